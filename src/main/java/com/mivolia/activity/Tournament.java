package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class Tournament extends Activity {

    public static Handler tournamentHandler;
}
