/*
 * Lists ranked players in a RecyclerView, first from the launching intent's JSON and then from
 * each tab's reply. A tab tap highlights that tab, shows the loader and sends the tab's numeric
 * tag. The static uiHandler receives socket replies as numbered messages: it rebuilds the list on
 * 1025, and on the shared status codes it hides the loader or closes the screen. onResume and
 * onPause both register this screen with AppManager and SocketManager, and finish clears the
 * handler and the isRewarded flag.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.GameEventSender;
import api.SocketManager;
import app.model.UserProfile;
import app.ui.adapters.LeaderboardAdapter;

/**
 * The leaderboard, opened by the reply to LBNEW (its "data" lists the ranked players). Each tab
 * asks for its type's list (LBNEW with the tab's tag), which comes back as 1025.
 */
public class LeaderBoard extends Activity implements View.OnClickListener {

    public static Handler uiHandler;
    RecyclerView leaderRecycler;
    /**
     * Fixed at two entries, and both are filled in onCreate before selectTab first loops over
     * them.
     */
    TextView[] tabs = new TextView[2];
    PreloaderDialog loader;
    SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.leader_board);
        AppManager.isRewarded = true;
        soundManager = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        initHandler();
        leaderRecycler = findViewById(R.id.leader_recycler);
        leaderRecycler.setLayoutManager(new LinearLayoutManager(this));
        tabs[0] = findViewById(R.id.tab1);
        tabs[1] = findViewById(R.id.tab2);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // The Dashboard asks for type 1.
        selectTab(tabs[0]);
        showPlayers(getIntent().getStringExtra("data"));
    }

    /**
     * Gson maps each element of the top-level "data" array to a UserProfile; a new adapter
     * replaces the old one, so rows from two replies never mix.
     */
    void showPlayers(String response) {
        try {
            ArrayList<UserProfile> players = new Gson().fromJson(new JSONObject(response).getJSONArray("data").toString(),
                    new TypeToken<ArrayList<UserProfile>>() {}.getType());
            leaderRecycler.setAdapter(new LeaderboardAdapter(this, 1, players, new ArrayList<String>()));
        } catch (JSONException e) {
            // On a malformed reply the current list stays on screen, although the tab highlight
            // has already moved.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "LEADERBOARD", "LBNEW", e);
            e.printStackTrace();
        }
    }

    void selectTab(View selected) {
        for (TextView tab : tabs) {
            // Only the tab equal to selected is highlighted; a view outside tabs would leave both
            // tabs unselected.
            tab.setBackgroundResource(tab == selected ? R.drawable.tab_msg_select : R.drawable.tab_msg_unselect);
        }
    }

    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1025:
                        loader.dismiss();
                        // The whole reply goes to showPlayers, which reads its "data" array
                        // itself.
                        showPlayers(msg.obj.toString());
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
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        // Close finishes at once and sends no server request, unlike the tabs.
        if (v.getId() == R.id.close) {
            finish();
            return;
        }
        selectTab(v);
        loader.show();
        loader.setMessage("Please Wait...");
        // Each tab's tag must be integer text; a missing tag throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        GameEventSender.sendLobbyNew(Integer.parseInt(v.getTag().toString()));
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
        // Same targets as onResume, so replies that arrive while paused still reach this handler.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // Nulling the static handler leaves AppManager.uiHandler still pointing at it; after that,
        // the Dashboard's handler, if set, gets 1051.
        uiHandler = null;
        loader.dismiss();
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
