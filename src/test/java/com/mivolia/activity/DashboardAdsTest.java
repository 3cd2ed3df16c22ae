package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mivolia.App;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServer;

/** The Dashboard's ads: the rewarded video's reward reaches the screen that showed it; the splash ad leads to the daily bonus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DashboardAdsTest {
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
    }

    @After
    public void stop() {
        App.stop(server);
        LeagueMaster.messageHandler = null;
        MessageScreen.uiHandler = null;
        AppManager.isTutorial = AppManager.isAllIn = false;
        AppManager.lastMoveTime = 0;
    }

    @Test
    public void aWatchedVideoRewardsTheScreenThatShowedIt() throws Exception {
        Dashboard dash = (Dashboard) App.start();
        List<Integer> league = new CopyOnWriteArrayList<>();
        List<Integer> messages = new CopyOnWriteArrayList<>();
        LeagueMaster.messageHandler = new Handler(Looper.getMainLooper(), msg -> league.add(msg.what));
        MessageScreen.uiHandler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        App.idle(Duration.ofSeconds(1));
        // LeagueMaster's "play free" video
        AppManager.isTutorial = true;
        Dashboard.rewardedAd.showAd(dash);
        App.waitFor(() -> league.contains(1154));
        assertTrue(messages.isEmpty());
        // MessageScreen's daily-bonus video of 500 gold
        AppManager.isAllIn = true;
        AppManager.lastMoveTime = 500;
        Dashboard.rewardedAd.showAd(dash);
        App.waitFor(() -> messages.contains(1137));
        App.waitFor(() -> server.received("VR").size() == 1);
        JSONObject vr = server.received("VR").get(0).getJSONObject("data");
        assertEquals("daily bonus", vr.getString("type"));
        assertEquals(500, vr.getLong("vr"));
        assertEquals(1, league.size());
    }

    @Test
    public void theSplashAdLeadsToTheDailyBonus() {
        String bonus = "{\"en\":\"MDB\",\"data\":{\"day\":2}}";
        server.reply("MDB", bonus);
        Dashboard dash = (Dashboard) App.start();
        App.idle(Duration.ofSeconds(1));
        App.waitFor(() -> server.received("MDB").size() == 1);
        Intent[] next = new Intent[1];
        App.waitFor(() -> (next[0] = shadowOf(dash).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DailyBonus.class.getName(), next[0].getComponent().getClassName());
        assertEquals(bonus, next[0].getStringExtra("data"));
    }
}
