package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;

public class LottoLandScreen extends Activity {

    public static Handler uiHandler;

    // Called by ScratchView while the ticket cover is still mostly present.
    public static void showScratchTicketPrice() {
    }

    // Called by ScratchView once scratching starts (false) and once less than a third is left (true).
    public static void onScratchResult(boolean done) {
    }
}
