package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class LiveTable extends Activity {

    public static Handler uiHandler;
}
