package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivolia.App;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The launcher connects to the game server of the settings: a new player gets LogIn, a returning one the Dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartTest {
    GameServer server;

    @Before
    public void start() {
        // Only a returning player uses this reply; a new one never asks.
        server = App.server().reply("SP", App.SP);
    }

    @After
    public void stop() {
        App.stop(server);
    }

    @Test
    public void newPlayerGetsLogIn() {
        assertTrue(App.start() instanceof LogIn);
        // With no stored login type the launcher sends no SP.
        assertTrue(server.received("SP").isEmpty());
    }

    @Test
    public void returningPlayerSignsInAndGetsDashboard() throws Exception {
        PrefrenceManager.setType("guest");
        Activity screen = App.start();
        assertTrue(screen instanceof Dashboard);
        // The Dashboard gets the SP reply unchanged, as its SPDATA extra.
        assertEquals(App.SP, screen.getIntent().getStringExtra("SPDATA"));
        // the server could read the encrypted request with the settings' key
        JSONObject sp = server.received("SP").get(0).getJSONObject("data");
        // "ult" carries the stored login type.
        assertEquals("guest", sp.getString("ult"));
    }
}
