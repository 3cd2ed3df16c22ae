/*
 * Before each test, the player signs in with App.SP and taps the Dashboard's how-to-play button,
 * which opens HowToPlay without a server request. One test checks that tapping a title narrows the
 * rule list to that title's rules. The other stops the server and checks that a request sent
 * without a connection shows the screen's reconnecting loader.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.GameEventSender;
import api.SocketManager;
import standin.GameServer;

/** The rules screen from the Dashboard: the eight titles, a tapped title shows its rules; it takes the loader messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HowToPlayTest {
    GameServer server;
    HowToPlay screen;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        App.start();
        App.tap(R.id.btn_how_to_play);
        screen = (HowToPlay) App.follow();
    }

    @After
    public void stop() {
        App.stop(server);
    }

    @Test
    public void titleShowsItsRules() {
        RecyclerView titles = screen.findViewById(R.id.title_rv);
        RecyclerView rules = screen.findViewById(R.id.description_rv);
        // At first, 8 titles and 15 rule rows are listed.
        assertEquals(8, titles.getAdapter().getItemCount());
        assertEquals(15, rules.getAdapter().getItemCount());

        // Title row 1 is Solo; tapping it leaves one rule row, holding the solo_rule string.
        TextView solo = Screens.row(screen, R.id.title_rv, 1).findViewById(R.id.title_item);
        assertEquals("Solo", solo.getText().toString());
        solo.performClick();
        TextView rule = Screens.row(screen, R.id.description_rv, 0).findViewById(R.id.desc);
        assertEquals(1, rules.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.solo_rule), rule.getText().toString());

        App.tap(R.id.close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestWithoutTheServerShowsTheReconnectLoader() {
        // The test waits for the socket to report the disconnect, so the request below is sent
        // with no connection.
        server.stop();
        App.waitFor(() -> !SocketManager.socket.connected());
        // The session request is sent while HowToPlay is in front, so its loader is the one
        // expected to show.
        GameEventSender.sendTableSession("HOWTOPLAY");
        App.waitFor(() -> screen.loadingDialog.loading);
        assertEquals(screen.getString(R.string.reconnecting_msg), screen.loadingDialog.getMessage());
    }
}
