/*
 * Each test opens the Hollywood table from the Dashboard with a scripted SHG reply of six slots.
 * It then bets through the bet dialog and the per-slot plus and minus buttons, answering with
 * scripted TA deals. until() advances the looper in 100 ms steps while the deal and walkthrough
 * animations run, and tableFree() tells when a deal has finished. stop() clears the table's static
 * handler and click-time guard and the reward flag, which would otherwise outlast the activity.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.SocketManager;
import standin.GameServer;

/** The Hollywood table from the Dashboard's button: bets on the six slots, the deal, its help and first-visit walkthrough. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HollywoodTableTest {
    /**
     * There are six slots, with types A to F. yes and no are the plus and minus multipliers, sent
     * as strings. Slot n's views end in n, so King, slot 2 of type B, fills s_name2, plus_bet2
     * ("3") and minus_bet2 ("2").
     */
    static final String SLOTS = "[{\"_id\":\"1\",\"name\":\"Ace\",\"type\":\"A\",\"yes\":\"2\",\"no\":\"1.5\"},"
            + "{\"_id\":\"2\",\"name\":\"King\",\"type\":\"B\",\"yes\":\"3\",\"no\":\"2\"},"
            + "{\"_id\":\"3\",\"name\":\"Queen\",\"type\":\"C\",\"yes\":\"4\",\"no\":\"2.5\"},"
            + "{\"_id\":\"4\",\"name\":\"Jack\",\"type\":\"D\",\"yes\":\"5\",\"no\":\"3\"},"
            + "{\"_id\":\"5\",\"name\":\"Ten\",\"type\":\"E\",\"yes\":\"6\",\"no\":\"4\"},"
            + "{\"_id\":\"6\",\"name\":\"Nine\",\"type\":\"F\",\"yes\":\"7\",\"no\":\"5\"}]";
    GameServer server;
    HollywoodTable table;

    @After
    public void stop() {
        App.stop(server);
        HollywoodTable.messageHandler = null;
        HollywoodTable.lastClickTime = 0;
        AppManager.isRewarded = false;
    }

    /** A returning player (5,000 gold) opens the table from the Dashboard; the server answers SHG. */
    private void open(int isFirst) {
        // isfirst decides whether the table starts its first-visit walkthrough; only
        // firstVisitWalksThroughTheTableThenHelpShowsTheRules passes 1.
        server = App.server().reply("SP", App.SP).reply("SHG", "{\"en\":\"SHG\",\"data\":{\"isfirst\":" + isFirst + ",\"data\":" + SLOTS + "}}");
        PrefrenceManager.setType("guest");
        App.start();
        App.tap(R.id.btn_hollywood);
        // The test waits for the SHG request before following, so the table has been started with
        // the reply.
        App.waitFor(() -> server.received("SHG").size() == 1);
        table = (HollywoodTable) App.follow();
    }

    /** Runs the table's animations until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // At most 150 steps of 100 ms, 15 simulated seconds in all. The final assertion reports a
        // condition that never held.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            App.idle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) table.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the view's background was created from.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the bet dialog from the bet amount, types the bet and confirms with yes.
     */
    private void enterBet(String bet) {
        App.tap(R.id.bet_amt);
        ((EditText) table.editBetDialog.findViewById(R.id.editname)).setText(bet);
        table.editBetDialog.findViewById(R.id.yes).performClick();
    }

    /** The server's deal for a bet of 1,000 on slot B: the card h-12 opens there. */
    private static String deal(int action, int win, long gold, long upgold) {
        // action is 1 for a plus bet and 0 for a minus bet, matching the request. gold is the
        // change shown, and upgold is the player's new total. rcard h-12 is drawn as card_h_12.
        return "{\"en\":\"TA\",\"data\":{\"opencardtype\":\"B\",\"win\":" + win + ",\"gold\":" + gold + ",\"upgold\":" + upgold
                + ",\"action\":" + action + ",\"rcard\":\"h-12\",\"bet\":1000,\"betcutgold\":4000}}";
    }

    /**
     * True when the lock overlay is gone and both a bet button and the close button accept taps
     * again.
     */
    private boolean tableFree() {
        return table.findViewById(R.id.lock_frm).getVisibility() == View.GONE && table.findViewById(R.id.bet_plus1).isEnabled()
                && table.findViewById(R.id.close_btn).isEnabled();
    }

    @Test
    public void betOnASlotDealsTheCardAndPaysTheWin() throws Exception {
        open(0);
        assertEquals("King", text(R.id.s_name2));
        assertEquals("3", text(R.id.plus_bet2));
        assertEquals("2", text(R.id.minus_bet2));
        // 900 plus the one-step raise on m_right makes 1,000, shown with a thousands separator.
        enterBet("900");
        App.tap(R.id.m_right);
        assertEquals("1,000", text(R.id.bet_amt));

        // A win of 300 on the 5,000 gold at sign-in gives the new total of 5,300.
        server.reply("TA", deal(1, 1, 300, 5300));
        // The plus button of slot 2 sends King's type B with the 1,000 bet and action 1.
        App.tap(R.id.bet_plus2);
        App.waitFor(() -> server.received("TA").size() == 1);
        JSONObject bet = server.received("TA").get(0).getJSONObject("data");
        assertEquals("B", bet.getString("type"));
        assertEquals(1000, bet.getLong("bet"));
        assertEquals(1, bet.getInt("action"));

        // The test waits for the lock to appear before waiting for it to go. tableFree() alone
        // would already hold before the deal starts.
        until(() -> table.findViewById(R.id.lock_frm).getVisibility() == View.VISIBLE);
        until(this::tableFree);
        // the dealt card was turned over on slot B
        assertEquals(R.drawable.card_h_12, background(table.findViewById(R.id.card2)));
        assertEquals(R.drawable.you_won__hollywood, background(table.findViewById(R.id.won_loss_txt)));
        assertEquals("+300", text(R.id.chips_add_animation));
        assertEquals("5,300", text(R.id.user_chips));
        // The result strip's first entry shows the opened type B.
        assertEquals("B", text(R.id.status1));

        App.tap(R.id.close_btn);
        assertTrue(table.isFinishing());
    }

    @Test
    public void lostDealShowsTheLossAndARefusedBetFreesTheTable() throws Exception {
        open(0);
        enterBet("1000");
        // The scripted loss of 2,000 equals the stake times King's minus multiplier, 1,000 x 2,
        // and leaves 2,000 of the 5,000 gold.
        server.reply("TA", deal(0, 0, -2000, 2000));
        App.tap(R.id.bet_minus2);
        App.waitFor(() -> server.received("TA").size() == 1);
        assertEquals(0, server.received("TA").get(0).getJSONObject("data").getInt("action"));
        until(() -> table.findViewById(R.id.lock_frm).getVisibility() == View.VISIBLE);
        until(this::tableFree);
        assertEquals(R.drawable.you_loss_hollywood, background(table.findViewById(R.id.won_loss_txt)));
        assertEquals("-2,000", text(R.id.chips_add_animation));
        assertEquals("2,000", text(R.id.user_chips));

        // This reply carries flag, errcode and msg, with no deal data.
        server.reply("TA", "{\"en\":\"TA\",\"flag\":true,\"errcode\":1001,\"msg\":\"Table is closed\"}");
        App.tap(R.id.bet_plus3);
        App.waitFor(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        // After the refusal, the bet buttons work again and slot 3 shows no plus-bet star.
        assertTrue(table.findViewById(R.id.bet_plus1).isEnabled());
        assertEquals(View.GONE, table.findViewById(R.id.plus_star3).getVisibility());
        assertEquals("Table is closed", ((TextView) SocketManager.alertDialog.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void betsNeedEnoughGold() throws Exception {
        open(0);
        // Each rejected entry leaves the dialog open, so the test closes it before the next entry.
        enterBet("0");
        assertEquals("Please Enter Valid Bet.", ShadowToast.getTextOfLatestToast());
        table.editBetDialog.findViewById(R.id.close).performClick();
        enterBet("50");
        assertEquals("Min bet 100 required.", ShadowToast.getTextOfLatestToast());
        table.editBetDialog.findViewById(R.id.close).performClick();
        enterBet("300100");
        assertEquals("You can't Bet exceed 300,000.", ((TextView) table.alertDialog.findViewById(R.id.msg)).getText().toString());
        table.alertDialog.findViewById(R.id.yes).performClick();
        table.editBetDialog.findViewById(R.id.close).performClick();
        // None of the rejected entries changed the bet, which still reads 100.
        assertEquals("100", text(R.id.bet_amt));

        // a plus bet may not be more than the gold (5,000)
        enterBet("6000");
        App.tap(R.id.bet_plus1);
        Dialog note = table.noteDialog;
        assertTrue(note.isShowing());
        assertEquals("Not Enough Gold", ((TextView) note.findViewById(R.id.title)).getText().toString());
        note.findViewById(R.id.close).performClick();
        // a minus bet also needs its stake times the slot's multiplier: 2,500 x 1.5 > 5,000 - 2,500
        enterBet("2500");
        App.tap(R.id.bet_minus1);
        assertTrue(table.noteDialog.isShowing());
        assertTrue(((TextView) table.noteDialog.findViewById(R.id.desc_txt)).getText().toString().contains("exceed"));
        // Neither rejected bet reached the server.
        assertTrue(server.received("TA").isEmpty());

        server.reply("NGS", "{\"en\":\"NGS\",\"data\":{}}");
        // The store button sends NGS, and its reply opens the gold store.
        table.noteDialog.findViewById(R.id.go_to_store).performClick();
        App.waitFor(() -> server.received("NGS").size() == 1);
        assertTrue(App.follow() instanceof GoldStore);
        // The store is finished so it is not left open over the table.
        App.screen.finish();
    }

    @Test
    public void firstVisitWalksThroughTheTableThenHelpShowsTheRules() throws Exception {
        // isfirst 1 starts the walkthrough. The five tips come in the order of titles, each
        // pointing at the view at the same index in targets.
        open(1);
        String[] titles = {"Place Bet", "Decrease Bet 100", "Increase Bet 100", "Positive Section", "Negative Section"};
        int[] targets = {R.id.bet_amt, R.id.m_left, R.id.m_right, R.id.yes_frm, R.id.no_frm};
        for (int i = 0; i < targets.length; i++) {
            TapTargetView tip = tip(titles[i]);
            // the table's own buttons wait until the walkthrough ends
            table.findViewById(R.id.bet_amt).performClick();
            assertTrue(table.editBetDialog == null);
            // Touching a tip on its target moves the walkthrough to the next tip.
            tapOn(tip, table.findViewById(targets[i]));
        }
        // Two simulated seconds let the last tip leave before the help button is tapped.
        App.idle(Duration.ofSeconds(2));
        App.tap(R.id.help);
        Dialog help = table.helpDialog;
        assertTrue(help.isShowing());
        // The help pages appear through an animation, so the test waits for img3.
        until(() -> help.findViewById(R.id.img3).getVisibility() == View.VISIBLE);
        // The second arrow moves forward, showing img4 and hiding img1; the first arrow goes back.
        help.findViewById(R.id.arrow_img2).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.img4).getVisibility());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.img1).getVisibility());
        help.findViewById(R.id.arrow_img1).performClick();
        assertEquals(View.GONE, help.findViewById(R.id.img4).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.img1).getVisibility());
        help.findViewById(R.id.close).performClick();
        assertFalse(help.isShowing());
        // Once the walkthrough has ended, the bet amount opens its dialog again.
        App.tap(R.id.bet_amt);
        assertTrue(table.editBetDialog.isShowing());
    }

    /** The walkthrough tip with the given title, once it shows over the table. */
    private TapTargetView tip(String title) {
        // Tips are added as children of the window's decor view. If several children match the
        // title, the last match is kept.
        ViewGroup decor = (ViewGroup) table.getWindow().getDecorView();
        TapTargetView[] found = new TapTargetView[1];
        until(() -> {
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof TapTargetView && title((TapTargetView) decor.getChildAt(i)).equals(title)) {
                    found[0] = (TapTargetView) decor.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        // One simulated second lets the tip's show animation finish before it is touched.
        App.idle(Duration.ofSeconds(1));
        return found[0];
    }

    private static String title(TapTargetView tip) {
        try {
            // The title is read from TapTargetView's private titleLayout field through reflection.
            // A tip whose layout is not built yet gives an empty title, and any reflection failure
            // becomes an AssertionError.
            Field layout = TapTargetView.class.getDeclaredField("titleLayout");
            layout.setAccessible(true);
            Object text = layout.get(tip);
            return text == null ? "" : ((StaticLayout) text).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the tip at the middle of its target, as a user does. */
    private static void tapOn(TapTargetView tip, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        tip.getLocationOnScreen(origin);
        // The point is the target's centre in the tip's own coordinates: its screen position minus
        // the tip's, plus half its size. A 80x40 target at (200,100), over a tip at (0,0), is
        // touched at (240,120).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later make a tap; 500 ms of idle time then lets the
        // tip react.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle(Duration.ofMillis(500));
    }
}
