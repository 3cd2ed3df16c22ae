/*
 * Reacts to an uncaught exception by printing the trace, asking the held activity to start
 * SplashScreen with the clear-top flag, and then killing the app's own process.
 */
package com.mivolia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.mivolia.R;
import com.mivolia.activity.SplashScreen;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        throwable.printStackTrace();
        Intent in = new Intent(activity, SplashScreen.class);
        // The clear-top flag removes activities above an existing SplashScreen in the task instead
        // of stacking a new one on top.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
        Process.killProcess(Process.myPid());
        System.exit(0);
        activity.finish();
        activity.overridePendingTransition(R.anim.transition_in, R.anim.none);
    }
}
