package com.mivolia.activity;

import android.app.Activity;

public class WeeklyWinner extends Activity {
}
