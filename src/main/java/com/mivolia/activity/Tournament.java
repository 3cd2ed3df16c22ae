package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.GameEventSender;
import api.SocketManager;
import app.model.PlayerDetail;
import app.model.TournamentRounds;
import app.ui.adapters.WarUserAdapter;

/**
 * The tournaments. Opened with extra "data" = the reply to LT (the list: "data" = [TournamentRounds]),
 * to TD (the tournament I am in: "data" = TournamentRounds, whose round1 groups hold its players) or
 * WINTOUR (its end: "data" = the winners, "winbv" = what each wins). Join sends PT, answered by TD;
 * while I wait, TJ brings the tournament with a new player, TIMER and GST count down, Leave sends
 * EGT; SRJU brings the players of the second round. The round's table (GTI) closes this screen.
 */
public class Tournament extends Activity implements View.OnClickListener {

    /**
     * Static so other code can post to it; finish sets it to null.
     */
    public static Handler tournamentHandler;
    /**
     * Filled only by an LT reply; while it is null there is no list to go back to, so EGT closes
     * the screen.
     */
    ArrayList<TournamentRounds> tournaments;
    // The tournament I am in; null while I choose one, and after its end.
    String tournamentId;
    /**
     * Kept from TD or TJ because SRJU's room reuses it; it is still 0 if SRJU comes first.
     */
    long prize;
    /**
     * Only one panel is visible at a time: showList and showRoom each hide the other.
     */
    View listPanel, roomPanel;
    LinearLayout listLayout;
    TextView infoText, timerText, leaveButton;
    RecyclerView playerList;
    PreloaderDialog loader;
    SoundManager sound;
    /**
     * At most one countdown runs: each new one, WINTOUR, EGT and finish all cancel the current
     * one.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.logScreenView("TOURNAMENT");
        AppManager.isRewarded = true;
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        listPanel = findViewById(R.id.list_panel);
        roomPanel = findViewById(R.id.room_panel);
        listLayout = findViewById(R.id.tour_list);
        infoText = findViewById(R.id.info_txt);
        timerText = findViewById(R.id.timer_txt);
        leaveButton = findViewById(R.id.leave_btn);
        playerList = findViewById(R.id.war_recycler);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        leaveButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        initHandler();
        // the screens of the game this tournament follows close, as they do for LT
        if (WinnerScreen.winnerHandler != null) {
            WinnerScreen.winnerHandler.sendEmptyMessage(1052);
        }
        if (ResultScreen.resultHandler != null) {
            ResultScreen.resultHandler.sendEmptyMessage(1052);
        }
        // The start extra goes through the same path as later replies.
        show(getIntent().getStringExtra("data"));
    }

    /** Shows a reply: LT the list, TD and TJ the tournament I am in, SRJU the second round, WINTOUR the end. */
    void show(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            Gson gson = new Gson();
            // Any other en value matches no case and leaves the screen as it is.
            switch (reply.getString("en")) {
                case "LT":
                    tournaments = gson.fromJson(reply.getJSONArray("data").toString(), new TypeToken<ArrayList<TournamentRounds>>() {}.getType());
                    showList();
                    break;
                case "TD":
                case "TJ": {
                    TournamentRounds tournament = gson.fromJson(reply.getJSONObject("data").toString(), TournamentRounds.class);
                    // A non-null id turns Close, Leave and Back into an EGT request.
                    tournamentId = tournament.getItemId();
                    prize = tournament.getWinBv();
                    List<PlayerDetail> players = new ArrayList<>();
                    // All groups are merged into one list, so two groups of two players give four
                    // rows.
                    for (TournamentRounds.RoundPlayers group : tournament.getRounds()) {
                        players.addAll(group.getPlayers());
                    }
                    showRoom(tournament.getMode() + "   Prize " + PrefrenceManager.formatAbbreviated(prize), players, prize);
                    break;
                }
                case "SRJU":
                    // SRJU's data is a single group; its players replace the room's list.
                    showRoom("Round 2", gson.fromJson(reply.getJSONObject("data").toString(), TournamentRounds.RoundPlayers.class).getPlayers(), prize);
                    break;
                case "WINTOUR": {
                    List<PlayerDetail> winners = gson.fromJson(reply.getJSONArray("data").toString(), new TypeToken<ArrayList<PlayerDetail>>() {}.getType());
                    boolean won = false;
                    // won ends true if any winner's user id equals mine; the loop does not stop at
                    // the first match.
                    for (PlayerDetail winner : winners) {
                        won |= winner.getUserId().equals(PrefrenceManager.getUid());
                    }
                    // the tournament is over: its last table closes (as SocketManager's WINTOUR does with no screen open)
                    if (PlayingNew.uiHandler != null) {
                        PlayingNew.uiHandler.sendEmptyMessage(1052);
                    }
                    // Cleared so the next Close or Back just closes the screen; the button is
                    // relabelled to match.
                    tournamentId = null;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    timerText.setText("");
                    leaveButton.setText("Close");
                    // The room's amount is winbv, the same value named in the win message.
                    showRoom(won ? "You won " + PrefrenceManager.formatAbbreviated(reply.getLong("winbv")) + "!" : "You are out of the tournament",
                            winners, reply.getLong("winbv"));
                    break;
                }
            }
        } catch (JSONException e) {
            // On a bad reply the panels stay as they were; the error is only reported and printed.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "TOURNAMENT", "show", e);
            e.printStackTrace();
        }
    }

    void showList() {
        // Rows are rebuilt from scratch, so a second LT does not duplicate them.
        listLayout.removeAllViews();
        for (final TournamentRounds tournament : tournaments) {
            View row = getLayoutInflater().inflate(R.layout.item_open_table, listLayout, false);
            ((TextView) row.findViewById(R.id.item_title)).setText(tournament.getMode());
            ((TextView) row.findViewById(R.id.item_info)).setText("Entry " + PrefrenceManager.formatAbbreviated(tournament.getBetValue())
                    + "   Prize " + PrefrenceManager.formatAbbreviated(tournament.getWinBv()) + "   Players " + tournament.getCount());
            // Each row's listener captures its own tournament, so Join sends that tournament's id,
            // bet and prize.
            row.findViewById(R.id.item_join).setOnClickListener(v -> join(tournament));
            listLayout.addView(row);
        }
        findViewById(R.id.empty_txt).setVisibility(tournaments.isEmpty() ? View.VISIBLE : View.GONE);
        roomPanel.setVisibility(View.GONE);
        listPanel.setVisibility(View.VISIBLE);
    }

    void showRoom(String info, List<PlayerDetail> players, long gold) {
        infoText.setText(info);
        // A new adapter replaces the old one each time, with gold passed to it unchanged.
        playerList.setAdapter(new WarUserAdapter(this, players, gold));
        listPanel.setVisibility(View.GONE);
        roomPanel.setVisibility(View.VISIBLE);
    }

    void join(TournamentRounds tournament) {
        sound.playClick();
        showLoader();
        AppManager.logTournamentPlay(tournament.getBetValue());
        // The TD reply (1094) dismisses the loader and shows the room.
        GameEventSender.sendPlayTable(tournament.getBetValue(), tournament.getMode(), 0, tournament.getItemId(), tournament.getWinBv());
    }

    void countDown(Object reply, final String text) throws JSONException {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Time is in seconds: a Time of 10 gives 10000 ms with a tick every second. A missing data
        // or Time throws JSONException to the handler's catch.
        countDownTimer = new CountDownTimer(new JSONObject(reply.toString()).getJSONObject("data").getLong("Time") * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: the first tick at about 9999 ms shows 10, and 9400 ms
                // still shows 10.
                timerText.setText(text + (millisUntilFinished + 999) / 1000 + " sec");
            }

            public void onFinish() {
                // The label is blanked when the time runs out; nothing else happens.
                timerText.setText("");
            }
        }.start();
    }

    void showLoader() {
        loader.show();
        loader.setMessage("Please Wait...");
    }

    private void initHandler() {
        tournamentHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1094: // TD: the tournament I joined
                        case 1095: // TJ: a player joined it
                        case 1097: // LT: the list
                        case 1101: // SRJU: the second round's players
                        case 1102: // WINTOUR: the end
                            // Each of these replies ends a wait, so the loader goes before the
                            // reply is shown.
                            loader.dismiss();
                            show(msg.obj.toString());
                            break;
                        case 1096: // the wait for the start
                            // Both countdowns share one timer, so a round countdown replaces a
                            // running start countdown.
                            countDown(msg.obj, "Starts in ");
                            break;
                        case 1012: // the round's start
                            countDown(msg.obj, "Round starts in ");
                            break;
                        case 1098: // EGT: I left it
                            loader.dismiss();
                            // Leaving clears the id and the timer, so the screen is back in the
                            // choosing state.
                            tournamentId = null;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            timerText.setText("");
                            // Without an earlier LT reply there is no list to return to, so the
                            // screen closes; after LT the list comes back.
                            if (tournaments == null) {
                                finish();
                            } else {
                                showList();
                            }
                            break;
                        case 1051:
                        case 1059:
                            loader.dismiss();
                            break;
                        case 1052:
                            finish();
                            break;
                        case 1092:
                            showLoader();
                            break;
                        // The loader is dismissed and shown again so the dialog shows the
                        // reconnecting message instead.
                        case 1093:
                            loader.dismiss();
                            loader.show();
                            loader.setMessage(getString(R.string.reconnecting_msg));
                            break;
                    }
                } catch (JSONException e) {
                    // Reported under the message code that failed.
                    GameEventSender.sendExceptionWithScreen(getApplicationContext(), "TOURNAMENT", String.valueOf(msg.what), e);
                    e.printStackTrace();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /** Close and Leave: leave the tournament I wait in (EGT), or close. */
    @Override
    public void onClick(View v) {
        sound.playClick();
        // Leave, Close and Back all end here; with no tournament joined they close the screen.
        if (tournamentId == null) {
            finish();
            return;
        }
        showLoader();
        // The screen stays open until the EGT reply, 1098, clears the state.
        GameEventSender.sendEnterGameTable(tournamentId);
    }

    @Override
    public void onBackPressed() {
        onClick(leaveButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replies are routed to this screen whenever it is in front, and a pending rejoin is
        // resumed.
        AppManager.uiHandler = tournamentHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept registered while paused; only the session flag is cleared.
        AppManager.uiHandler = tournamentHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // The static handler is nulled, the loader dismissed and the timer cancelled before the
        // window closes.
        tournamentHandler = null;
        loader.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
