/*
 * Reads the WIN reply from the start extra once, in onCreate. It fills up to four player rows,
 * sets the title from AppManager.hasWonTournament and plays the matching sound, and stores league
 * and tournament so that the back button's label and its request agree. Replies arrive on
 * winnerHandler: a leave for my own UID, a 1052, or the end of a next-game countdown closes the
 * screen. onResume registers the handler with AppManager and SocketManager and raises
 * AppManager.isRewarded; finish nulls the handler, lowers the flag and cancels the timer.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.GameEventSender;
import api.SocketManager;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's winner: ResultScreen (or the table) opens it with extra "data" =
 * {"WinData": the WIN reply, "SMPData": the SMP reply if one came}. It lists the players with their
 * points and marks the winner. Back leaves the table (EG), or goes back to the battle (LI), the league
 * (MLI) or the tournaments (LT) the game was played in; a GST counts down to the next game.
 */
public class WinnerScreen extends Activity implements View.OnClickListener {

    /**
     * Static so other screens, such as Tournament, can post 1052 to close it; null once finished.
     */
    public static Handler winnerHandler;

    /**
     * optInt gives 0 when isleague is missing; 1 and 2 pick the Battle and League paths.
     */
    int league;
    /**
     * Read from the key istournamnet, spelled as it stands in the reply.
     */
    boolean tournament;
    TextView timerText;
    PreloaderDialog loader;
    SoundManager sound;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_screen);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.logScreenView("WINNER");
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        timerText = findViewById(R.id.timer);
        initHandler();
        findViewById(R.id.back_btn).setOnClickListener(this);
        try {
            JSONObject win = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("WinData");
            league = win.optInt("isleague");
            tournament = win.optBoolean("istournamnet");
            ((TextView) findViewById(R.id.back_btn)).setText(league == 1 ? "Battle" : league == 2 ? "League" : tournament ? "Tournaments" : "Exit");
            JSONArray players = win.getJSONArray("data");
            boolean won = AppManager.hasWonTournament(win.toString());
            int[] rows = {R.id.row1, R.id.row2, R.id.row3, R.id.row4};
            // At most four rows are filled: six players show the first four, and with two players
            // rows three and four keep their layout visibility.
            for (int i = 0; i < players.length() && i < rows.length; i++) {
                JSONObject player = players.getJSONObject(i);
                View row = findViewById(rows[i]);
                row.setVisibility(View.VISIBLE);
                ((TextView) row.findViewById(R.id.player_name)).setText(player.optString("pn"));
                ((TextView) row.findViewById(R.id.player_point)).setText(player.optInt("points") + (player.optInt("w") == 1 ? "  WINNER" : ""));
                // Only non-empty picture paths are loaded; otherwise the row keeps its layout
                // image.
                if (!player.optString("pp").equals("")) {
                    Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(player.optString("pp")))
                            .placeholder(R.drawable.default_user).into((ImageView) row.findViewById(R.id.player_img));
                }
            }
            ((TextView) findViewById(R.id.title)).setText(won ? "You Won!" : "You Lost");
            if (won) {
                sound.playWinnerSound();
            } else {
                sound.playLoserSound();
            }
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, "WINNER", "onCreate", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        sound.playClick();
        // The loader stays up until a 1051 or a 1004 reply arrives.
        loader.show();
        loader.setMessage("Please Wait...");
        // Same precedence as the label, so the request always matches what the button says.
        if (league == 1) {
            GameEventSender.sendLeaveInvite();
        } else if (league == 2) {
            GameEventSender.sendMyLobbyList();
        } else if (tournament) {
            GameEventSender.sendLeaveTable();
        } else {
            GameEventSender.sendEnableGame();
        }
    }

    private void initHandler() {
        winnerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1004: // my own leave closes this screen
                            loader.dismiss();
                            // Another player's leave only takes the loader down; the screen stays.
                            if (new JSONObject(msg.obj.toString()).getJSONObject("data").getString("UID").equals(PrefrenceManager.getUid())) {
                                finish();
                            }
                            break;
                        case 1012: { // the next game starts: count down and close
                            JSONObject object = new JSONObject(msg.obj.toString());
                            // A reply with flag true starts no countdown.
                            if (object.optBoolean("flag")) {
                                break;
                            }
                            final long time = object.getJSONObject("data").getLong("Time");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Time is in seconds: 5 gives 5000 ms with a tick each second, and a
                            // new reply replaces a running timer.
                            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // Adding 999 rounds up, so the first tick at about 4999 ms
                                    // shows 5, not 4.
                                    timerText.setText("Next game starts in " + (millisUntilFinished + 999) / 1000 + " sec...");
                                }

                                public void onFinish() {
                                    // The screen closes itself when the countdown runs out.
                                    finish();
                                }
                            }.start();
                            break;
                        }
                        case 1051:
                            loader.dismiss();
                            break;
                        case 1052:
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    GameEventSender.sendExceptionWithScreen(getApplicationContext(), "WINNER", String.valueOf(msg.what), e);
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = winnerHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        // Raised on each resume rather than in onCreate; finish lowers it.
        AppManager.isRewarded = true;
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = winnerHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // Nulled first, so screens that check this field, such as Tournament, see this screen as
        // gone.
        winnerHandler = null;
        AppManager.isRewarded = false;
        loader.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
