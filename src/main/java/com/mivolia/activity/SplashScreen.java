package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class SplashScreen extends Activity {

    public static Handler splashHandler;
}
