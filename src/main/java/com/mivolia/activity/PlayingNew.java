package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.mivolia.util.AppManager;

public class PlayingNew extends Activity {

    public static Handler uiHandler;
    public static int NO_DEALER;
    public static String gameType;
    public static long betValue;
    public static int maxPoint;
    public static int maxBidValue;
    public static String giftTargetName;
    public static String resultJson = "";

    AppManager scaler = AppManager.getInstance();
    ImageView brokenImage;
    ImageView brokenImageAlt;
    ImageView backImage;
    ImageView[] cardSlots;
}
