/*
 * Runs the lotto in three panels: the list of lotto tables, one table's free ticket numbers with
 * its buy buttons, and a scratch panel for a bought ticket. Server replies reach the static
 * uiHandler as numbered messages and move the player forward. A list row sends LLTI, and the table
 * reply fills the ticket panel; a buy or a watched video sends OTN, and its reply lays a
 * ScratchView over the result. ScratchView reports progress through the static methods, which post
 * 1126, 1127 and 1128 once each per ticket; the last of these adds the win to the stored gold.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TicketDetail;
import app.ui.adapters.LottolandInfoAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PageIndicatorDecoration;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.ScratchView;
import com.mivolia.util.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.GameEventSender;
import api.SocketManager;

/**
 * The lotto: the lotto tables of a GLL reply; a table (LLTI) with its free ticket numbers and its
 * details (LTD); a picked ticket bought for the table's price (OTN) or for a rewarded video
 * (Dashboard.rewardedAd, then OTN with isvideo); the bought ticket is scratched (ScratchView) and
 * shows its win, which goes to the player's gold once. An LLTI reply also starts this screen on
 * its own table.
 */
public class LottoLandScreen extends Activity implements View.OnClickListener {

    /**
     * Static so that ScratchView's static callbacks can post to it; they need it to be non-null,
     * which holds from onCreate until finish.
     */
    public static Handler uiHandler;
    // what ScratchView has reported of the ticket on show, each passed on once
    static boolean priceShown, scratchStarted, scratchDone;

    SoundManager soundManager;
    PreloaderDialog loader;
    LinearLayout lottoList, ticketList;
    View listPanel, tablePanel, infoPanel;
    FrameLayout scratchPanel;
    TextView goldText, gemsText, tableName, detailsText, buyButton, videoButton, prizeText, hintText, ticketOk;
    ScratchView scratchView;
    Dialog alertDialog, gemsDialog;
    // the table on show, its ticket prices and the ticket picked (-1: none)
    String ltid;
    long ticketGold;
    int ticketGems;
    int ticketNo = -1;
    /**
     * The win of the ticket on show, read from "wamt"; it is added to the stored gold once, in
     * showTicketWin.
     */
    long prize;

    // Called by ScratchView while the ticket cover is still mostly present.
    public static void showScratchTicketPrice() {
        // Only the first call per ticket posts 1126, which makes the prize text visible;
        // showTicket resets the flag for the next ticket.
        if (!priceShown) {
            priceShown = true;
            uiHandler.sendEmptyMessage(1126);
        }
    }

    // Called by ScratchView once scratching starts (false) and once less than a third is left (true).
    public static void onScratchResult(boolean done) {
        // Picks the flag that matches the call, so a repeated false or a repeated true returns
        // here. Trace: the calls false, false, true post 1127 once and then 1128 once, so the win
        // is credited only once per ticket.
        if (done ? scratchDone : scratchStarted) {
            return;
        }
        if (done) {
            scratchDone = true;
        } else {
            scratchStarted = true;
        }
        uiHandler.sendEmptyMessage(done ? 1128 : 1127);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotto_land);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.isRewarded = true;
        AppManager.logScreenView("LOTTOLAND");
        soundManager = SoundManager.getInstance(this);
        new FontLoader(this);
        loader = new PreloaderDialog(this);
        initHandler();
        findViews();
        String data = getIntent().getStringExtra("data");
        Logger.log(">>>LOTTO data " + data);
        // With no extra, nothing is drawn and the layout's starting panel shows as it is.
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                // A GLL reply carries an array of tables; any other "en", such as LLTI, is read as
                // one table object.
                if (obj.getString("en").equals("GLL")) {
                    showLottos(obj.getJSONArray("data"));
                } else {
                    showTable(obj.getJSONObject("data"));
                }
            } catch (JSONException e) {
                // A malformed intent is reported, and the screen stays open with its panels empty.
                GameEventSender.sendExceptionWithScreen(this, ">>>LOTTO ", "DATA", e);
                e.printStackTrace();
            }
        }
    }

    private void findViews() {
        listPanel = findViewById(R.id.list_panel);
        tablePanel = findViewById(R.id.table_panel);
        scratchPanel = findViewById(R.id.scratch_panel);
        infoPanel = findViewById(R.id.info_panel);
        lottoList = findViewById(R.id.lotto_list);
        ticketList = findViewById(R.id.ticket_list);
        goldText = findViewById(R.id.gold_txt);
        gemsText = findViewById(R.id.gems_txt);
        tableName = findViewById(R.id.table_name);
        detailsText = findViewById(R.id.details_txt);
        buyButton = findViewById(R.id.buy_btn);
        videoButton = findViewById(R.id.video_btn);
        prizeText = findViewById(R.id.prize_txt);
        hintText = findViewById(R.id.hint_txt);
        ticketOk = findViewById(R.id.ticket_ok);
        for (int id : new int[]{R.id.back, R.id.gems_plus, R.id.info_btn, R.id.info_close, R.id.details_btn, R.id.buy_btn,
                R.id.video_btn, R.id.ticket_ok}) {
            findViewById(id).setOnClickListener(this);
        }
        RecyclerView infoRecycler = findViewById(R.id.info_recycler);
        // The info cards scroll sideways, and PagerSnapHelper stops each fling on a single card.
        infoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        infoRecycler.setAdapter(new LottolandInfoAdapter(this));
        infoRecycler.addItemDecoration(new PageIndicatorDecoration("#FFFFFF", "#66FFFFFF", 8));
        new PagerSnapHelper().attachToRecyclerView(infoRecycler);
        // Fills gold and gems from the stored values before any reply arrives.
        showBalance();
    }

    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // One try covers every case, so a bad reply of any kind is reported with its
                // message code as the tag, and the screen keeps its state.
                try {
                    switch (msg.what) {
                        case 1125:
                            loader.dismiss();
                            // The reply to a row tap (LLTI) swaps in that table's panel.
                            showTable(new JSONObject(msg.obj.toString()).getJSONObject("data"));
                            break;
                        case 1123: {
                            loader.dismiss();
                            JSONObject data = new JSONObject(msg.obj.toString()).getJSONObject("data");
                            // The details reply's "lsd", "led" and "pcount" fill the details
                            // string; a missing key throws, and the text stays as blank as
                            // showTable left it.
                            detailsText.setText(getString(R.string.lotto_details, data.getString("lsd"), data.getString("led"), data.getInt("pcount")));
                            break;
                        }
                        case 1124:
                            loader.dismiss();
                            showTicket(new JSONObject(msg.obj.toString()).getJSONObject("data"));
                            break;
                        // the ticket was not opened (the reason is not passed on)
                        case 1173:
                            loader.dismiss();
                            // Clears the flag set by the video button or by showTicket.
                            AppManager.isBetPlaced = false;
                            Toast.makeText(LottoLandScreen.this, R.string.lotto_ticket_error, Toast.LENGTH_SHORT).show();
                            break;
                        // the rewarded video was watched: the picked ticket is opened for it
                        case 1154:
                            loader.show();
                            loader.setMessage("Please Wait...");
                            // Uses the still-picked ticketNo and the table id, with both prices 0
                            // and the video flag set.
                            GameEventSender.sendOpenTableNow(ltid, ticketNo, 0, 0, true);
                            break;
                        case 1048:
                            // Stores the gems from the reply and redraws both balances.
                            PrefrenceManager.setGems(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("gems"));
                            showBalance();
                            break;
                        case 1126:
                            prizeText.setVisibility(View.VISIBLE);
                            break;
                        case 1127:
                            hintText.setVisibility(View.GONE);
                            break;
                        case 1128:
                            // Credits the win; onScratchResult lets this message arrive only once
                            // per ticket.
                            showTicketWin();
                            break;
                        case 1072:
                            loader.dismiss();
                            // A failed video load hides the loader that the video button left up
                            // and explains the failure with an alert.
                            showAlert(getString(R.string.video_load_err));
                            break;
                        case 1051:
                        case 1059:
                            loader.dismiss();
                            break;
                        case 1052:
                            finish();
                            break;
                        case 1092:
                            loader.show();
                            loader.setMessage("Please Wait...");
                            break;
                        case 1093:
                            loader.dismiss();
                            loader.show();
                            loader.setMessage(getString(R.string.reconnecting_msg));
                            break;
                    }
                } catch (JSONException e) {
                    GameEventSender.sendExceptionWithScreen(LottoLandScreen.this, ">>>LOTTO ", String.valueOf(msg.what), e);
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void showBalance() {
        goldText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
        gemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
    }

    /** The lotto tables of a GLL reply; a table whose draw is over can't be opened. */
    void showLottos(JSONArray array) {
        // Gson maps each array element to a TicketDetail, and the list is rebuilt from scratch on
        // each call.
        ArrayList<TicketDetail> lottos = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<TicketDetail>>() {}.getType());
        lottoList.removeAllViews();
        for (final TicketDetail lotto : lottos) {
            View row = getLayoutInflater().inflate(R.layout.item_lotto_table, lottoList, false);
            ((TextView) row.findViewById(R.id.lotto_name)).setText(lotto.getName());
            ((TextView) row.findViewById(R.id.lotto_prize)).setText(getString(R.string.lotto_prize, PrefrenceManager.formatAbbreviated(lotto.getWinAmount())));
            ((TextView) row.findViewById(R.id.lotto_players)).setText(getString(R.string.lotto_players, lotto.getPlayerCount()));
            // Boolean.TRUE.equals treats a null over flag as open; a finished table is dimmed to
            // half opacity and gets no click listener.
            if (Boolean.TRUE.equals(lotto.getOver())) {
                row.setAlpha(0.5f);
            } else {
                row.setOnClickListener(v -> {
                    soundManager.playClick();
                    loader.show();
                    loader.setMessage("Please Wait...");
                    // Asks for this table by item id; the reply (1125) calls showTable.
                    GameEventSender.sendLeaveLobbyTableId(lotto.getItemId());
                });
            }
            lottoList.addView(row);
        }
    }

    /** A table of an LLTI reply: its prices and its free ticket numbers, none picked yet. */
    void showTable(JSONObject data) throws JSONException {
        ltid = data.getString("_id");
        // optLong and optInt give 0 for a missing price, so a table without "gems" is priced in
        // gold.
        ticketGold = data.optLong("amt");
        ticketGems = data.optInt("gems");
        tableName.setText(data.getString("name"));
        detailsText.setText("");
        // Gems win when both prices are set: gems 5 with amt 500 gives the gems label, and gems 0
        // with amt 500 gives the gold label.
        buyButton.setText(ticketGems > 0 ? getString(R.string.lotto_buy_gems, ticketGems)
                : getString(R.string.lotto_buy_gold, PrefrenceManager.formatAbbreviated(ticketGold)));
        ticketList.removeAllViews();
        JSONArray numbers = data.getJSONArray("tno");
        for (int i = 0; i < numbers.length(); i++) {
            TextView ticket = (TextView) getLayoutInflater().inflate(R.layout.item_lotto_ticket, ticketList, false);
            ticket.setText(String.valueOf(numbers.getInt(i)));
            // The tag is a boxed Integer; showTicket finds the bought number again with
            // findViewWithTag, which compares by equals.
            ticket.setTag(numbers.getInt(i));
            ticket.setOnClickListener(v -> {
                soundManager.playClick();
                pickTicket(v);
            });
            ticketList.addView(ticket);
        }
        // Starts with nothing picked, which also disables both buy buttons.
        pickTicket(null);
        listPanel.setVisibility(View.GONE);
        tablePanel.setVisibility(View.VISIBLE);
    }

    private void pickTicket(View ticket) {
        for (int i = 0; i < ticketList.getChildCount(); i++) {
            // Selects only the tapped view; passing null clears every ticket.
            ticketList.getChildAt(i).setSelected(ticketList.getChildAt(i) == ticket);
        }
        // ticketNo is -1 exactly when both buttons are disabled, so neither button can send -1.
        ticketNo = ticket == null ? -1 : (Integer) ticket.getTag();
        buyButton.setEnabled(ticket != null);
        videoButton.setEnabled(ticket != null);
    }

    /** An OTN reply: the bought ticket, its win hidden under a cover to scratch. */
    void showTicket(JSONObject data) throws JSONException {
        prize = data.getLong("wamt");
        // The bought number leaves the list so it can't be picked again; a number that isn't
        // listed is simply skipped.
        View bought = ticketList.findViewWithTag(data.getInt("tno"));
        if (bought != null) {
            ticketList.removeView(bought);
        }
        pickTicket(null);
        prizeText.setText(prize > 0 ? getString(R.string.lotto_won, PrefrenceManager.formatAbbreviated(prize)) : getString(R.string.lotto_no_win));
        // INVISIBLE keeps the prize text's space in the layout while the cover is drawn; 1126
        // reveals it.
        prizeText.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.VISIBLE);
        ticketOk.setVisibility(View.GONE);
        // Reset before the new ScratchView exists, so its callbacks post 1126, 1127 and 1128
        // afresh for this ticket.
        priceShown = scratchStarted = scratchDone = false;
        scratchView = new ScratchView(BitmapFactory.decodeResource(getResources(), R.drawable.scratch_cover), this, 300);
        // over the ticket, under the hint
        scratchPanel.addView(scratchView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scratchPanel.setVisibility(View.VISIBLE);
        // Stays true until finish or a 1173 clears it.
        AppManager.isBetPlaced = true;
    }

    /** The ticket is scratched: its win is shown and goes to the player's gold. */
    private void showTicketWin() {
        // Removing the view ends scratching, and scratchView is nulled so the old cover is not
        // kept.
        scratchPanel.removeView(scratchView);
        scratchView = null;
        prizeText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        // Updates the stored gold locally; a prize of 0 leaves it unchanged but still plays the
        // loser sound.
        PrefrenceManager.setGold(PrefrenceManager.getGold() + prize);
        showBalance();
        if (prize > 0) {
            soundManager.playMinigameWon();
        } else {
            soundManager.playLoserSound();
        }
        ticketOk.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        switch (v.getId()) {
            case R.id.back:
                // Back goes from the table panel to the list first, and finishes only from the
                // list.
                if (tablePanel.getVisibility() == View.VISIBLE) {
                    tablePanel.setVisibility(View.GONE);
                    listPanel.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.gems_plus:
                loader.show();
                loader.setMessage("Please Wait...");
                // The plus button and the store button of the gems dialog send the same request.
                GameEventSender.sendGemsStatus();
                break;
            case R.id.info_btn:
                infoPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.info_close:
                infoPanel.setVisibility(View.GONE);
                break;
            case R.id.details_btn:
                loader.show();
                loader.setMessage("Please Wait...");
                // Asks for the picked table's details; 1123 fills detailsText.
                GameEventSender.sendLeaveTableDetail(ltid);
                break;
            case R.id.buy_btn:
                // Only the gems price is checked locally: 3 gems against a price of 5 opens the
                // dialog, and a gold-priced table (gems 0) always passes.
                if (PrefrenceManager.getGems() < ticketGems) {
                    showNotEnoughGems();
                } else {
                    loader.show();
                    loader.setMessage("Please Wait...");
                    // Sends both prices with the video flag false; the OTN reply (1124) opens the
                    // scratch panel.
                    GameEventSender.sendOpenTableNow(ltid, ticketNo, ticketGold, ticketGems, false);
                }
                break;
            case R.id.video_btn:
                if (Dashboard.rewardedAd != null) {
                    // Dashboard's video listener reads this flag to hand the reward back here (1154)
                    AppManager.isBetPlaced = true;
                    loader.show();
                    loader.setMessage("Video Loading...");
                    // The loader stays until the reward arrives as 1154 or a failure arrives as
                    // 1072.
                    Dashboard.rewardedAd.showAd(this);
                } else {
                    showAlert(getString(R.string.video_load_err));
                }
                break;
            case R.id.ticket_ok:
                // Hides the result panel only; the ticket list stays as showTicket left it.
                scratchPanel.setVisibility(View.GONE);
                break;
        }
    }

    private void showAlert(String message) {
        // A new dialog is made for each alert; the field keeps the latest so that finish can
        // dismiss it.
        alertDialog = new Dialog(this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        ((TextView) alertDialog.findViewById(R.id.title)).setText(R.string.alert);
        ((TextView) alertDialog.findViewById(R.id.msg)).setText(message);
        alertDialog.findViewById(R.id.yes).setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /** Offers the gems store (GEMSS) when the player's gems don't cover the ticket. */
    private void showNotEnoughGems() {
        // Like showAlert, a fresh dialog whose field lets finish dismiss it.
        gemsDialog = new Dialog(this, R.style.DailogTheme);
        gemsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gemsDialog.setContentView(R.layout.note_enough_stone);
        ((TextView) gemsDialog.findViewById(R.id.title)).setText(R.string.not_enough_gems);
        ((TextView) gemsDialog.findViewById(R.id.desc_txt)).setText(R.string.add_more_gems);
        gemsDialog.findViewById(R.id.note_icon).setBackgroundResource(R.drawable.not_enough_gems);
        gemsDialog.findViewById(R.id.go_to_store).setOnClickListener(v -> {
            soundManager.playClick();
            gemsDialog.dismiss();
            loader.show();
            loader.setMessage("Please Wait...");
            GameEventSender.sendGemsStatus();
        });
        gemsDialog.findViewById(R.id.close).setOnClickListener(v -> gemsDialog.dismiss());
        gemsDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        // Set again on every resume, since finish on any of these screens clears it, for instance
        // on one opened over this one.
        AppManager.isRewarded = true;
        // Balances are redrawn because another screen may have changed the stored gold or gems
        // while this one was paused.
        showBalance();
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same targets as onResume, so replies that arrive while paused still reach this screen.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        uiHandler = null;
        // Clears the bet flag so that no video reward is handed back to a closed lotto screen.
        AppManager.isBetPlaced = false;
        loader.dismiss();
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        // Closing this screen also dismisses SocketManager's shared dialogs and loader; any
        // exception here is reported, and finish still completes.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (gemsDialog != null && gemsDialog.isShowing()) {
                gemsDialog.dismiss();
            }
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
                SocketManager.challengeDialog.dismiss();
            }
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing()) {
                SocketManager.connectionLossDialog.dismiss();
            }
            if (SocketManager.loader != null) {
                SocketManager.loader.dismiss();
            }
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>LOTTO ", "Method-FINISH", e);
            e.printStackTrace();
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
