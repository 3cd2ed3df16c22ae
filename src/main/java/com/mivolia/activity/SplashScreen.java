package com.mivolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;

import api.GameEventSender;
import api.SocketManager;

/**
 * The launcher. It connects to the game server named in the settings; once connected, a player who
 * has logged in before signs in again and goes to the Dashboard, and a new player goes to LogIn.
 */
public class SplashScreen extends Activity {

    public static Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification opened while a session is live: the screens already open come back to the front.
        if (AppManager.isReady) {
            finish();
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_splash_screen);

        SocketManager.secretKey = getString(R.string.secret_key);
        AppManager.baseUrl = getString(R.string.base_url);
        SocketManager.activity = this;
        SocketManager.context = this;

        splashHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // socket connected
                    case 1104: {
                        if (!PrefrenceManager.getType().equals("")) {
                            GameEventSender.sendPlayerProfile(PrefrenceManager.getType());
                        } else {
                            startActivity(new Intent(SplashScreen.this, LogIn.class));
                            finish();
                        }
                        break;
                    }
                    // login response carrying the player data
                    case 1001: {
                        Intent intent = new Intent(SplashScreen.this, Dashboard.class);
                        intent.putExtra("SPDATA", msg.obj.toString());
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
                return true;
            }
        });
        SocketManager.connectToSocket(false, getString(R.string.socket_url));
    }

    @Override
    public void finish() {
        // From here on SocketManager hands the connection and the SP reply to LogIn and Dashboard.
        splashHandler = null;
        super.finish();
        overridePendingTransition(R.anim.transition_in, R.anim.none);
    }
}
