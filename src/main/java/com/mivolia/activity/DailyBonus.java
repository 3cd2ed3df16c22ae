package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class DailyBonus extends Activity {

    public static Handler handler;
}
