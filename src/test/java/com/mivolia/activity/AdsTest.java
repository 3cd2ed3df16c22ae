package com.mivolia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ads.FullScreenAds;
import standin.GameServer;

/** The interstitial after a round (ResultScreen): shown once loaded, the next one loaded as it closes; none once ads are removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AdsTest {
    GameServer server;
    Activity table;

    @Before
    public void start() {
        // These statics outlive a test; with none loaded, each test starts from the same place.
        FullScreenAds.fullAd = FullScreenAds.newAd = FullScreenAds.splashAd = null;
        // The table's sign-in and game replies come from TableTest.
        server = App.server().reply("SP", TableTest.SP).reply("PLAYGAME", TableTest.GTI);
        PrefrenceManager.setType("guest");
    }

    @After
    public void stop() throws Exception {
        // TableTest's teardown, pointed at this server.
        TableTest table = new TableTest();
        table.server = server;
        table.stop();
        FullScreenAds.fullAd = FullScreenAds.newAd = FullScreenAds.splashAd = null;
        AppManager.isMuted = false;
        // Topics subscribed here, such as PURCHASEDGOLD, would otherwise stay for the next test.
        FirebaseMessaging.getInstance().subscribedTopics.clear();
    }

    /** A round's result; the next round's timer closes it. */
    private void round() throws Exception {
        // The result is followed from the table screen.
        App.screen = table;
        server.push("{\"en\":\"RWIN\",\"data\":{" + TableTest.ROUND + ",\"ISWIN\":false,\"TIME\":0}}");
        Activity result = TableTest.next(ResultScreen.class);
        // A one-second timer: two seconds on the clock let it run out and close the result.
        server.push("{\"en\":\"GST\",\"data\":{\"Time\":1}}");
        App.waitFor(() -> result.findViewById(R.id.timer).getVisibility() == View.VISIBLE);
        App.idle(Duration.ofSeconds(2));
        assertTrue(result.isFinishing());
        // as the system does with a finished screen (Robolectric leaves it be): its pager would see the next round's data
        result.getWindowManager().removeViewImmediate(result.getWindow().getDecorView());
    }

    @Test
    public void theInterstitialAfterARoundAndRemovingAds() throws Exception {
        Activity dash = App.start();
        App.idle(Duration.ofSeconds(2));
        RecyclerView modes = dash.findViewById(R.id.mode_recycler);
        // The first mode's image starts a table.
        modes.getChildAt(0).findViewById(R.id.img).performClick();
        table = TableTest.next(PlayingNew.class);
        // none loaded yet: the result goes on at once and loads one
        round();
        App.waitFor(() -> FullScreenAds.fullAd != null);
        InterstitialAd first = FullScreenAds.fullAd;
        // shown after the next round; its close loads the next
        round();
        // A new ad object is how the first one's close shows.
        App.waitFor(() -> FullScreenAds.fullAd != null && FullScreenAds.fullAd != first);
        assertTrue(first.shown);
        InterstitialAd second = FullScreenAds.fullAd;

        // a purchase that removes the ads
        server.push("{\"en\":\"HPG\",\"data\":{\"isoffer\":0,\"isremove\":1,\"initgold\":50000,\"promogold\":0,\"VIPGold\":5000,"
                + "\"totoalgold\":60000,\"totolgems\":10,\"card\":[]}}");
        // isremove 1 in HPG turns the ads off.
        App.waitFor(() -> !PrefrenceManager.getShowAdd());
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("PURCHASEDGOLD"));
        round();
        App.idle(Duration.ofSeconds(2));
        // With ads removed, the loaded ad is kept but never shown.
        assertSame(second, FullScreenAds.fullAd);
        assertFalse(second.shown);
    }
}
