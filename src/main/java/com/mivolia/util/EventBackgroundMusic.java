package com.mivolia.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.mivolia.R;

// Loops the event screens' music while the service runs (started/stopped by the event activities).
public class EventBackgroundMusic extends Service {
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Like every game sound, the music obeys the sound setting.
        if (player == null && PrefrenceManager.getSound()) {
            player = MediaPlayer.create(this, R.raw.player_search_complete_event);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
