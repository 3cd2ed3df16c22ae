/*
 * Tests the Dashboard's ads for a guest player. The first test installs recording handlers for
 * LeagueMaster and LottoLandScreen and shows the shared Dashboard.rewardedAd under different
 * AppManager flags, checking which handler gets the reward. It then watches a notification's video
 * and checks the VR and RND requests. The second test checks that after the splash ad, the MDB
 * reply leads to a DailyBonus start carrying that reply. Teardown clears the static handlers and
 * flags so they cannot reach later tests.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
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
        LottoLandScreen.uiHandler = null;
        AppManager.isTutorial = AppManager.isBetPlaced = false;
        Social.reset();
    }

    @Test
    public void aWatchedVideoRewardsTheScreenThatShowedIt() throws Exception {
        // ND reply holding one levelUP notification, n8, worth 200 gold.
        server.reply("ND", "{\"en\":\"ND\",\"errcode\":0,\"data\":[{\"_id\":\"n8\",\"t\":\"levelUP\",\"pp\":\"\",\"gold\":200,\"hmsg\":\"Level up\"}]}");
        Dashboard dash = (Dashboard) App.start();
        List<Integer> league = new CopyOnWriteArrayList<>();
        List<Integer> lotto = new CopyOnWriteArrayList<>();
        // Each handler records the what of every message it receives on the main looper.
        LeagueMaster.messageHandler = new Handler(Looper.getMainLooper(), msg -> league.add(msg.what));
        LottoLandScreen.uiHandler = new Handler(Looper.getMainLooper(), msg -> lotto.add(msg.what));
        App.idle(Duration.ofSeconds(1));
        // LeagueMaster's "play free" video
        AppManager.isTutorial = true;
        Dashboard.rewardedAd.showAd(dash);
        // With isTutorial set, the reward reaches LeagueMaster's handler and not LottoLand's.
        App.waitFor(() -> league.contains(1154));
        assertTrue(lotto.isEmpty());
        // LottoLand's video ticket
        AppManager.isBetPlaced = true;
        Dashboard.rewardedAd.showAd(dash);
        App.waitFor(() -> lotto.contains(1154));
        AppManager.isBetPlaced = false;
        // Clearing the flag and the handler keeps the notification video below from reaching
        // LottoLand, so lotto stays at one entry.
        LottoLandScreen.uiHandler = null;

        // the level-up video of a notification in the messages: its reward (VR), then the notification goes (RND)
        App.tap(R.id.btn_messages);
        App.waitFor(() -> server.received("ND").size() == 1);
        MessageScreen messages = (MessageScreen) App.follow();
        App.idle(Duration.ofSeconds(1));
        RecyclerView list = messages.findViewById(R.id.player_notification);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_watch_video_frm).performClick();
        // The wait needs both requests: VR for the reward, and RND to remove the notification.
        App.waitFor(() -> server.received("VR").size() == 1 && server.received("RND").size() == 1);
        JSONObject vr = server.received("VR").get(0).getJSONObject("data");
        assertEquals("levelUP", vr.getString("type"));
        // The reward amount is the notification's 200 gold.
        assertEquals(200, vr.getLong("vr"));
        assertEquals("n8", server.received("RND").get(0).getJSONObject("data").getString("nid"));
        // Each screen received exactly one message in total, so the notification video rewarded
        // neither of them.
        assertEquals(1, league.size());
        assertEquals(1, lotto.size());
    }

    @Test
    public void theSplashAdLeadsToTheDailyBonus() {
        String bonus = "{\"en\":\"MDB\",\"data\":{\"day\":2}}";
        server.reply("MDB", bonus);
        Dashboard dash = (Dashboard) App.start();
        App.idle(Duration.ofSeconds(1));
        App.waitFor(() -> server.received("MDB").size() == 1);
        Intent[] next = new Intent[1];
        // The start may be recorded on the Dashboard or on the application, so both are polled.
        // The one-element array holds whichever intent is found, because the lambda cannot assign
        // a local variable.
        App.waitFor(() -> (next[0] = shadowOf(dash).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DailyBonus.class.getName(), next[0].getComponent().getClassName());
        // The extra is exactly the MDB reply string.
        assertEquals(bonus, next[0].getStringExtra("data"));
    }
}
