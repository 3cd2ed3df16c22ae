/*
 * Tests the DailyBonus screen that a pushed MDB opens over a guest Dashboard. Setup starts the
 * Dashboard, pushes an MDB for day 3 with 750 gold and follows to the DailyBonus it starts. One
 * test checks the CDB collect round trip and the new gold on the Dashboard; the other checks that
 * a repeated MDB starts nothing while the bonus is open. Teardown clears the static
 * DailyBonus.handler.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The daily bonus that the server's MDB opens over the Dashboard: collect (CDB) updates the gold; a second MDB is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DailyBonusTest {
    /**
     * Day 3 is shown as Day 3, and gold 750 as the plain 750.
     */
    static final String MDB = "{\"en\":\"MDB\",\"data\":{\"day\":3,\"gold\":750}}";
    GameServer server;
    Dashboard dash;
    DailyBonus bonus;

    @Before
    public void start() throws Exception {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        dash = (Dashboard) App.start();
        server.push(MDB);
        bonus = (DailyBonus) Screens.follow(dash);
    }

    @After
    public void stop() {
        App.stop(server);
        DailyBonus.handler = null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void collectUpdatesTheGold() throws Exception {
        assertEquals("Day 3", text(bonus, R.id.day_txt));
        assertEquals("750", text(bonus, R.id.bonus_txt));
        server.reply("CDB", "{\"en\":\"CDB\",\"data\":{\"gold\":5750}}");
        App.tap(R.id.collect);
        App.waitFor(() -> bonus.isFinishing());
        // isshare 0 means the bonus was collected without sharing.
        assertEquals(0, server.received("CDB").get(0).getJSONObject("data").getInt("isshare"));
        // Idling runs the work posted to the main looper before the gold is read.
        App.idle(java.time.Duration.ZERO);
        assertEquals(5750, PrefrenceManager.getGold());
        assertEquals(PrefrenceManager.formatAbbreviated(5750), text(dash, R.id.gold_txt));
        // After the bonus closes, DailyBonus.handler is null.
        assertNull(DailyBonus.handler);
    }

    @Test
    public void secondBonusWhileOpenIsDropped() throws Exception {
        int pings = server.pings.size();
        server.push(MDB);
        // the server's PONG is read after the MDB before it
        server.push("{\"en\":\"PONG\",\"data\":\"\"}");
        // A new ping after the PONG shows that the reader has passed the second MDB, so the checks
        // below see its full effect.
        App.waitFor(() -> server.pings.size() > pings);
        assertNull(shadowOf(bonus).peekNextStartedActivity());
        assertNull(shadowOf(dash).peekNextStartedActivity());
        // The open activity is still the same bonus screen.
        assertTrue(App.follow() == bonus);
    }
}
