/*
 * Shows the day's bonus amount read from the launching intent and lets the player collect it. A
 * tap on Collect shows the loader and sends the check. Socket replies then arrive as numbered
 * messages on the static handler, which hides the loader, forwards the collect result or closes
 * the screen. onResume and onPause both make this screen the target of AppManager.uiHandler and
 * SocketManager. finish undoes the shared flags and sends the Dashboard 1051.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import api.GameEventSender;
import api.SocketManager;

/**
 * The day's bonus, opened by the reply to MDB ("data": the day and its gold). Collect sends CDB,
 * whose reply (1037) carries the player's gold on to the Dashboard. SocketManager drops an MDB
 * while the handler is set, so it stays set for the whole life of the screen.
 */
public class DailyBonus extends Activity implements View.OnClickListener {

    public static Handler handler;
    PreloaderDialog loader;
    SoundManager soundManager;
    /**
     * The gold amount on show; it is logged when the collect reply arrives and is 0 if the intent
     * JSON could not be read.
     */
    long bonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.daily_bonus);
        // Set true for the screen's lifetime; finish sets it back to false.
        AppManager.isRewarded = true;
        soundManager = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        initHandler();
        findViewById(R.id.collect).setOnClickListener(this);
        try {
            // A missing "data" object or a missing "gold" or "day" key throws JSONException; the
            // exception is reported and the remaining texts keep their layout values.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("data");
            bonus = data.getLong("gold");
            ((TextView) findViewById(R.id.day_txt)).setText(getString(R.string.daily_bonus_day, data.getInt("day")));
            ((TextView) findViewById(R.id.bonus_txt)).setText(PrefrenceManager.formatAbbreviated(bonus));
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DAILYBONUS", "MDB", e);
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1037:
                        loader.dismiss();
                        AppManager.logDailyBonusCollect(bonus);
                        if (Dashboard.uiHandler != null) {
                            // Message.obtain with a null target only packs the reply; sendMessage
                            // on the Dashboard's handler targets it and passes msg.obj on as what
                            // 1015.
                            Dashboard.uiHandler.sendMessage(Message.obtain(null, 1015, msg.obj));
                        }
                        finish();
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
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        loader.show();
        loader.setMessage("Please Wait...");
        // The loader stays up until a reply code (1037, 1051 or 1059) dismisses it or the screen
        // closes.
        GameEventSender.sendCheckDailyBonus(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = handler;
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
        // onPause registers the same targets as onResume, so replies that arrive while paused
        // still reach this screen's handler.
        AppManager.uiHandler = handler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // Nulled first, so a later MDB is no longer dropped; AppManager.uiHandler is not cleared
        // here.
        handler = null;
        loader.dismiss();
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
