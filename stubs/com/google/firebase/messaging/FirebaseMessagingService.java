// Stand-in for Firebase Cloud Messaging (not served on Maven Central): the service that Play services
// starts with a received message (action com.google.firebase.MESSAGING_EVENT). As the SDK does, a
// message with a notification (extras gcm.notification.title and .body) that arrives while the app is
// not in front is shown as a notification that opens the app's launcher screen; any other message
// goes to onMessageReceived. Nothing leaves the machine.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import java.util.List;

public class FirebaseMessagingService extends Service {

    /**
     * Never called here; no token is ever issued.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent.getStringExtra("gcm.notification.title");
        if (title != null && !inFront()) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("fcm_fallback_notification_channel", "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this, "fcm_fallback_notification_channel");
            }
            Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            manager.notify(startId, builder.setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title)
                    .setContentText(intent.getStringExtra("gcm.notification.body")).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, startId, open, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build());
        } else {
            // The message is passed empty here; Firebase fills RemoteMessage from the intent's
            // extras.
            onMessageReceived(new RemoteMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private boolean inFront() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
