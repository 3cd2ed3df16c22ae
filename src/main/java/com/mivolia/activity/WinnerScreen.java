package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class WinnerScreen extends Activity {

    public static Handler winnerHandler;
}
