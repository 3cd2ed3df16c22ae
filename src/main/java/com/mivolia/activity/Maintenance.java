/*
 * Shows the server's maintenance message on a plain screen, which closes on its close button or
 * when a 1052 message reaches its handler. onResume and onPause point AppManager's handler and
 * SocketManager's activity and context at this screen. finish clears the static handler and
 * AppManager.isRewarded, both of which onCreate set.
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
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import api.GameEventSender;
import api.SocketManager;

/**
 * The server's maintenance message (the MM reply as "data", its message in data.msg). While the
 * handler is set, SocketManager does not reconnect by itself when the server goes away.
 */
public class Maintenance extends Activity implements View.OnClickListener {

    /**
     * Static, and non-null only from onCreate until finish.
     */
    public static Handler uiHandler;
    SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.maintenance);
        AppManager.isRewarded = true;
        soundManager = SoundManager.getInstance(this);
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every other message is ignored; returning false also lets the Handler's own
                // handleMessage run, and that does nothing here.
                if (msg.what == 1052) {
                    finish();
                }
                return false;
            }
        });
        findViewById(R.id.close).setOnClickListener(this);
        try {
            // The extra holds the whole reply, so the text sits one level down. A malformed reply
            // or a missing field goes to the catch, and the text stays as laid out.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("data");
            ((TextView) findViewById(R.id.msg_txt)).setText(data.getString("msg"));
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "MAINTENANCE", "MM", e);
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
        // This is set on pause as well as on resume, so socket events keep reaching this screen
        // while another window covers it.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // The handler is cleared before super.finish, so a late 1052 cannot call finish a second
        // time.
        uiHandler = null;
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
