/*
 * Tests SevanslotMachine as opened from the Dashboard's slot button. open() signs in a returning
 * player and answers SD with a heart count, a refill time in seconds, one info entry and three
 * heart packs. until() advances the clock in steps, which is enough for reel animations and
 * countdowns. symbol() reads which drawable resource a view was given. One test spins and checks
 * the reels and lines. One removes the player mid-spin. One buys hearts with notes. One lets a
 * countdown refill the hearts.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/** The slot machine from the Dashboard's button: a spin paid in hearts, its reels and lines won, hearts refilled and bought with notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SevanslotMachineTest {
    GameServer server;
    /**
     * Set by open(). The statics it changes are reset in stop().
     */
    SevanslotMachine slot;
    /** A spin that wins 500 on the middle line. */
    static final String WIN = "{\"en\":\"SMI\",\"data\":{\"r1\":1,\"r2\":1,\"r3\":2,\"wingold\":500,\"sdata\":{\"EasyObj\":["
            + "[\"slot_seven\",\"slot_bell\",\"slot_cherry\"],[\"slot_cherry\",\"slot_bell\",\"slot_seven\"],[\"slot_seven\",\"slot_cherry\",\"slot_bell\",\"slot_seven\"]]},"
            + "\"l1p\":0,\"l2p\":500,\"l3p\":0,\"l4p\":0,\"l5p\":0,\"l6p\":0,\"l7p\":0,\"l8p\":0,\"l9p\":0}}";

    @After
    public void stop() {
        App.stop(server);
        SevanslotMachine.messageHandler = null;
        AppManager.isRewarded = false;
    }

    /** A returning player opens the slot machine from the Dashboard with the hearts given; a spin costs one. */
    private void open(String sp, int hearts, int refillSeconds) {
        // min is the refill countdown in seconds. The heartstore packs are 5 hearts for 10 notes,
        // 12 for 20 and 25 for 40.
        server = App.server().reply("SP", sp).reply("SD", "{\"en\":\"SD\",\"data\":{\"slotheart\":1,\"heart\":" + hearts
                + ",\"min\":" + refillSeconds + ",\"info\":[{\"_id\":\"i1\",\"txt\":\"Three sevens pay 50 times\",\"img\":\"slot_seven\",\"isavatar\":0,\"price\":0}],"
                + "\"heartstore\":[{\"heart\":5,\"notes\":10},{\"heart\":12,\"notes\":20},{\"heart\":25,\"notes\":40}]}}");
        PrefrenceManager.setType("guest");
        App.start();
        App.tap(R.id.btn_slot);
        App.waitFor(() -> server.received("SD").size() == 1);
        slot = (SevanslotMachine) App.follow();
    }

    private static void until(BooleanSupplier condition) {
        // At most 150 steps of 100 ms, so a condition gets 15 seconds of clock before the
        // assertion fails.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            App.idle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) slot.findViewById(id)).getText().toString();
    }

    private String symbol(int id) {
        View view = slot.findViewById(id);
        // Maps the view's background back to the resource it was created from, such as slot_seven.
        return slot.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void spinShowsTheReelsAndPaysTheLinesWon() throws Exception {
        open(App.SP, 3, 600);
        assertEquals("3", text(R.id.life_txt));
        App.tap(R.id.rule_txt);
        assertEquals(View.VISIBLE, slot.findViewById(R.id.info).getVisibility());
        assertEquals("slot_seven", symbol(R.id.icon1));
        assertEquals("Three sevens pay 50 times", text(R.id.desc1));
        App.tap(R.id.close);

        server.reply("SMI", WIN);
        App.tap(R.id.spin_btn);
        // The button stays disabled until the reels stop, and until() waits for that.
        assertFalse(slot.findViewById(R.id.spin_btn).isEnabled());
        App.waitFor(() -> server.received("SMI").size() == 1);
        // UG sets the gold to 5500. It shows as "5,500" and is stored in the preferences.
        server.push("{\"en\":\"UG\",\"data\":{\"gold\":5500,\"goldAdded\":500}}");
        until(() -> slot.findViewById(R.id.spin_btn).isEnabled());

        // each reel stops on its own row's symbols around its index: the middle line is bell, bell, bell
        String[][] reels = {{"slot_seven", "slot_bell", "slot_cherry"}, {"slot_cherry", "slot_bell", "slot_seven"}, {"slot_cherry", "slot_bell", "slot_seven"}};
        int[][] views = {{R.id.img1_1, R.id.img1_2, R.id.img1_3}, {R.id.img2_1, R.id.img2_2, R.id.img2_3}, {R.id.img3_1, R.id.img3_2, R.id.img3_3}};
        for (int reel = 0; reel < 3; reel++) {
            for (int row = 0; row < 3; row++) {
                assertEquals(reels[reel][row], symbol(views[reel][row]));
            }
        }
        // Only l2p is non-zero, so line2 shows and line1 stays hidden. value3 is expected to show
        // the 500 won.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.line2).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.line1).getVisibility());
        assertEquals("500", text(R.id.value3));
        assertEquals("5,500", text(R.id.user_chips));
        assertEquals(5500, PrefrenceManager.getGold());

        App.tap(R.id.back_frm);
        assertTrue(slot.isFinishing());
    }

    @Test
    public void aRemovalFromTheTableWhileAWinningSpinRunsClosesTheMachine() throws Exception {
        open(App.SP, 3, 600);
        server.reply("SMI", WIN);
        App.tap(R.id.spin_btn);
        // the spin reply is in and the reels turn
        App.waitFor(() -> slot.winGold == 500);
        server.push("{\"en\":\"EG\",\"data\":{\"UID\":\"u1\",\"auto\":1}}");
        // The test fails if any callback still due throws on the finished screen during the six
        // seconds that follow.
        App.waitFor(slot::isFinishing);
        // the reels' stops and the win display that were due are dropped with the screen
        App.idle(Duration.ofSeconds(6));
    }

    @Test
    public void withoutHeartsASpinOffersHeartsForNotes() throws Exception {
        // Adds 15 notes to the sign-in reply and starts with no hearts at all.
        open(App.SP.replace("\"gold\":5000", "\"gold\":5000,\"notes\":15"), 0, 600);
        App.tap(R.id.spin_btn);
        // Without hearts, a spin opens the heart store instead, and the button stays usable.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.purchased_life_rel).getVisibility());
        assertTrue(slot.findViewById(R.id.spin_btn).isEnabled());

        // 12 hearts cost 20 notes: more than the player has
        App.tap(R.id.buy_btn_lin2);
        assertEquals("Not Enough Notes", ((TextView) slot.dialog.findViewById(R.id.title)).getText().toString());
        server.reply("NOTESS", "{\"en\":\"NOTESS\",\"data\":{}}");
        // The store button sends NOTESS, and its reply opens GemsStore.
        slot.dialog.findViewById(R.id.go_to_store).performClick();
        App.waitFor(() -> server.received("NOTESS").size() == 1);
        assertTrue(App.follow() instanceof GemsStore);
        App.screen.finish();
        // Closing the store and pointing App.screen back at the machine makes the next App.tap
        // reach the slot screen.
        App.screen = slot;

        // 5 hearts for 10 notes; the server adds them (UH)
        App.tap(R.id.buy_btn_lin1);
        App.waitFor(() -> server.received("NCTH").size() == 1);
        JSONObject buy = server.received("NCTH").get(0).getJSONObject("data");
        assertEquals(10, buy.getInt("notes"));
        assertEquals(5, buy.getInt("heart"));
        // UH sets the total to 5, which hides the store panel and lets the next spin send SMI.
        server.push("{\"en\":\"UH\",\"data\":{\"totalheart\":5,\"heart\":5,\"min\":600}}");
        until(() -> text(R.id.life_txt).equals("5"));
        assertEquals(View.GONE, slot.findViewById(R.id.purchased_life_rel).getVisibility());
        App.tap(R.id.spin_btn);
        App.waitFor(() -> server.received("SMI").size() == 1);
    }

    @Test
    public void heartsRefillWhenTheCountdownEnds() {
        // 24 hearts with a 3-second countdown, so the HEART request is due well within until()'s
        // 15 seconds.
        open(App.SP, 24, 3);
        server.reply("HEART", "{\"en\":\"HEART\",\"data\":{\"totalheart\":25,\"heart\":1,\"min\":600}}");
        until(() -> server.received("HEART").size() == 1);
        // The reply's totalheart of 25 shows as the count, and value1 reads "Full".
        until(() -> text(R.id.life_txt).equals("25"));
        assertEquals("Full", text(R.id.value1));
    }
}
