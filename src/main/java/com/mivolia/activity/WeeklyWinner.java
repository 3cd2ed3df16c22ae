/*
 * Turns the reply in the start extra into a list of LeagueEntry rows and hands it to
 * WeeklyWinnerAdapter, with a flag that tells the adapter which points to show. Its handler is
 * registered with AppManager in onResume and onPause and reacts only to 1052, by closing. A tap on
 * close also closes the screen, and finish sends 1051 to Dashboard's handler.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.GameEventSender;
import api.SocketManager;
import app.model.LeagueEntry;
import app.ui.adapters.WeeklyWinnerAdapter;

/**
 * The winners, opened by the reply to DWL or NWWL (its "data" lists the winners). NWWL's list
 * shows each winner's weekly points (wxp), DWL's the daily ones (dxp).
 */
public class WeeklyWinner extends Activity implements View.OnClickListener {

    /**
     * Not static, so it is reached only through the AppManager registration.
     */
    Handler uiHandler;
    SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.weekly_winner);
        // Raised here and lowered again in finish.
        AppManager.isRewarded = true;
        soundManager = SoundManager.getInstance(this);
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1052) {
                    finish();
                }
                return false;
            }
        });
        findViewById(R.id.close).setOnClickListener(this);
        RecyclerView winnerRecycler = findViewById(R.id.winner_recycler);
        winnerRecycler.setLayoutManager(new LinearLayoutManager(this));
        try {
            JSONObject reply = new JSONObject(getIntent().getStringExtra("data"));
            // Gson builds the list from the reply's data array; if data is missing or not an
            // array, this throws and the list gets no adapter.
            ArrayList<LeagueEntry> winners = new Gson().fromJson(reply.getJSONArray("data").toString(),
                    new TypeToken<ArrayList<LeagueEntry>>() {}.getType());
            // True only when en is exactly NWWL; DWL, or any other value, gives false.
            winnerRecycler.setAdapter(new WeeklyWinnerAdapter(this, winners, reply.getString("en").equals("NWWL")));
        } catch (JSONException e) {
            // Reported under DWL whichever reply opened the screen.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "WEEKLYWINNER", "DWL", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        finish();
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
        // Left registered while paused; only the session flag is cleared.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // There is no static handler to null here, because uiHandler is an instance field.
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
