/*
 * Lists game tables as rows built by hand into a LinearLayout; each row shows the mode, the bet,
 * the point limits and the seated player names, and carries a Join button. Tab, refresh and close
 * taps all show the loader and send a request. The reply comes back on the static uiHandler, which
 * redraws the list under the matching tab, hides the loader or finishes the screen. The back key
 * goes through the same path as close, so the screen stays until the leave reply or 1052 arrives.
 * onResume and onPause register this screen with AppManager and SocketManager.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import api.GameEventSender;
import api.SocketManager;
import app.model.ScreenData;
import app.model.TournamentInfo;

/**
 * The live tables, opened by the reply to LOPT with extra "data" = that reply ("data.table" =
 * [TournamentInfo]). Refresh and the first tab ask LOPT again (1110), the second tab LOTS (1117, the
 * same shape). A table's Join sends ST, whose GTI opens the table and closes this screen; close
 * leaves the room (RGR, 1111). AppManager.isTableOpen stays set while this screen is open.
 */
public class LiveTable extends Activity implements View.OnClickListener {

    public static Handler uiHandler;
    LinearLayout listLayout;
    TextView[] tabs = new TextView[2];
    PreloaderDialog loader;
    SoundManager sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_table);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.logScreenView("LIVETABLE");
        AppManager.isRewarded = true;
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        listLayout = findViewById(R.id.table_list);
        tabs[0] = findViewById(R.id.tab1);
        tabs[1] = findViewById(R.id.tab2);
        // Tab 1, tab 2, refresh and close share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.tab1, R.id.tab2, R.id.refresh, R.id.close}) {
            findViewById(id).setOnClickListener(this);
        }
        initHandler();
        // The launching reply is shown under tab 1.
        showTables(tabs[0], getIntent().getStringExtra("data"));
    }

    void showTables(View tab, String response) {
        // The highlight moves first, and the old rows are removed only after "data.table" parses;
        // so a malformed reply leaves the old rows on screen under the new tab.
        for (TextView t : tabs) {
            t.setBackgroundResource(t == tab ? R.drawable.tab_msg_select : R.drawable.tab_msg_unselect);
        }
        try {
            ArrayList<TournamentInfo> tables = new Gson().fromJson(new JSONObject(response).getJSONObject("data").getJSONArray("table").toString(),
                    new TypeToken<ArrayList<TournamentInfo>>() {}.getType());
            listLayout.removeAllViews();
            for (final TournamentInfo table : tables) {
                StringBuilder players = new StringBuilder();
                for (ScreenData seat : table.getPlayers()) {
                    // Seats without a uiState are skipped, and a comma goes before every name but
                    // the first: seats A, empty, B give "A, B".
                    if (seat.getUiState() != null) {
                        players.append(players.length() == 0 ? "" : ", ").append(seat.getUiState().getPlayerName());
                    }
                }
                // The info text reads, for example, "Points 101 / 61" for maxPoint 101 and
                // minPoint 61, with the player names on a second line.
                View row = getLayoutInflater().inflate(R.layout.item_open_table, listLayout, false);
                ((TextView) row.findViewById(R.id.item_title)).setText(table.getMode());
                ((TextView) row.findViewById(R.id.item_info)).setText("Bet " + PrefrenceManager.formatAbbreviated(table.getBetValue())
                        + "   Points " + table.getMaxPoint() + " / " + table.getMinPoint() + "\n" + players);
                // The lambda captures this row's table, so each Join sends that table's own
                // values.
                row.findViewById(R.id.item_join).setOnClickListener(v -> join(table));
                listLayout.addView(row);
            }
            // The empty message shows only for an empty list; a parse failure leaves it as it was.
            findViewById(R.id.empty_txt).setVisibility(tables.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "LIVETABLE", "showTables", e);
            e.printStackTrace();
        }
    }

    void join(TournamentInfo table) {
        sound.playClick();
        // The loader stays until 1051 or 1059 dismisses it or the screen finishes.
        showLoader();
        AppManager.logLiveTableJoin("LIVETABLE");
        // Passes the mode, the id, the bet, both point limits and the bag limit exactly as the
        // list reply gave them.
        GameEventSender.sendSetTable(table.getMode(), table.getItemId(), table.getBetValue(), table.getMaxPoint(), table.getMinPoint(), table.getBagLimit());
    }

    void showLoader() {
        loader.show();
        loader.setMessage("Please Wait...");
    }

    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1110: // LOPT: the playing tables
                    case 1117: // LOTS: the open ones
                        loader.dismiss();
                        // Refresh also sends LOPT, so a refresh from tab 2 is answered with 1110
                        // and moves the highlight back to tab 1.
                        showTables(tabs[msg.what == 1110 ? 0 : 1], msg.obj.toString());
                        break;
                    case 1111: // RGR: out of the room
                    case 1052:
                        finish();
                        break;
                    case 1051:
                    case 1059:
                        loader.dismiss();
                        break;
                    case 1092:
                        showLoader();
                        break;
                    case 1093:
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        sound.playClick();
        // The loader shows for close too; it ends when 1111 or 1052 finishes the screen.
        showLoader();
        if (v.getId() == R.id.close) {
            GameEventSender.sendRematchRequest();
        } else if (v.getId() == R.id.tab2) {
            GameEventSender.sendLeaveOpenTables();
        } else {
            GameEventSender.sendLeaveOpenTable();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once: it sends the same request as close and waits for the reply.
        onClick(findViewById(R.id.close));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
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
        // Same targets as onResume, so replies that arrive while paused still reach this screen.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // Nulling uiHandler does not clear AppManager.uiHandler.
        uiHandler = null;
        // closed: the next LOPT opens this screen again
        AppManager.isTableOpen = false;
        loader.dismiss();
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
