package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class LeaderBoard extends Activity {

    public static Handler uiHandler;
}
