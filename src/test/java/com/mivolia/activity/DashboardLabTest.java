/*
 * Tests Dashboard features that open from server data: the lab dialog built from an LD reply,
 * stones from AS flying to the lab button, the magic box from MB scratched and collected with CMB,
 * and the spades-master list from SMD leading to the lab. Native graphics mode lets the scratch
 * view draw into a real bitmap. Tests wait on the Dashboard's static dialog, on its fields or on
 * received requests. Teardown resets rewardEndTime1, confirmDialog and isBetPlaced.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.GameServer;

/** The Dashboard's laboratory and coupons, the magic box and the spades-master dialog, each from its request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardLabTest {
    /**
     * LD reply with stones red 1, green 0 and blue 2, two coupons costing one or two of each
     * stone, and one active coupon with 3600 seconds left.
     */
    static final String LD = "{\"en\":\"LD\",\"data\":{\"red\":1,\"green\":0,\"blue\":2,\"coupon\":["
            + "{\"name\":\"quest_coupon\",\"title\":\"Quest Card\",\"detail\":\"Double quest rewards\",\"red\":1,\"green\":1,\"blue\":1,\"notes\":30,\"count\":0},"
            + "{\"name\":\"mega_coupon\",\"title\":\"Mega Card\",\"detail\":\"Mega draw\",\"red\":2,\"green\":2,\"blue\":2,\"notes\":60,\"count\":1}],"
            + "\"active\":[{\"name\":\"hollywood_coupon\",\"detail\":\"Hollywood x2\",\"lefttime\":3600}]}}";
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP).reply("LD", LD);
        PrefrenceManager.setType("guest");
    }

    @After
    public void stop() {
        App.stop(server);
        Dashboard.rewardEndTime1 = 0;
        Dashboard.confirmDialog = null;
        AppManager.isBetPlaced = false;
    }

    /**
     * Reads a TextView's text under any root view; the lab assertions pass the dialog's decor
     * view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theLabShowsStonesAndCouponsAndMakesABooster() throws Exception {
        Dashboard dash = (Dashboard) App.start();
        App.tap(R.id.btn_lab);
        // The lab opens in the static Dashboard.confirmDialog once the LD reply has been handled.
        App.waitFor(() -> Dashboard.confirmDialog != null && Dashboard.confirmDialog.isShowing());
        Dialog lab = Dashboard.confirmDialog;
        assertEquals("1", text(lab.getWindow().getDecorView(), R.id.lab_red));
        assertEquals("0", text(lab.getWindow().getDecorView(), R.id.lab_green));
        assertEquals("2", text(lab.getWindow().getDecorView(), R.id.lab_blue));
        RecyclerView cards = lab.findViewById(R.id.lab_cards);
        RecyclerView active = lab.findViewById(R.id.lab_active);
        // Idling lets both RecyclerViews lay out their rows before the children are counted.
        App.idle(Duration.ZERO);
        assertEquals(2, cards.getChildCount());
        assertEquals(1, active.getChildCount());
        // the active coupon's timer is set from its time left and counts down
        assertTrue(Dashboard.rewardEndTime1 > 3590 && Dashboard.rewardEndTime1 <= 3600);

        // long press on a card: its detail; "Make" without the green stone buys it with notes
        cards.getChildAt(0).findViewById(R.id.coupon_img).performLongClick();
        assertEquals(View.VISIBLE, lab.findViewById(R.id.lab_detail).getVisibility());
        lab.findViewById(R.id.detail_make).performClick();
        App.waitFor(() -> server.received("NCTS").size() == 1);
        // quest_coupon needs one of each stone. With red 1, green 0 and blue 2 only a green is
        // missing, so NCTS asks for 0 red, 1 green and 0 blue at the coupon's 30 notes.
        JSONObject ncts = server.received("NCTS").get(0).getJSONObject("data");
        assertEquals(0, ncts.getInt("red"));
        assertEquals(1, ncts.getInt("green"));
        assertEquals(0, ncts.getInt("blue"));
        assertEquals(30, ncts.getInt("notes"));
        // The server's NCTS push carries the new stone counts and notes. The lab then shows green
        // 1, and 70 notes are stored.
        server.push("{\"en\":\"NCTS\",\"data\":{\"red\":1,\"green\":1,\"blue\":2,\"notes\":70}}");
        App.waitFor(() -> text(lab.getWindow().getDecorView(), R.id.lab_green).equals("1"));
        assertEquals(70, PrefrenceManager.getNotes());
        // with the stones there, "Make" makes the booster
        lab.findViewById(R.id.detail_make).performClick();
        // With red 1, green 1 and blue 2 the coupon can be made, so CSTC sends its name and its
        // 1/1/1 cost.
        App.waitFor(() -> server.received("CSTC").size() == 1);
        JSONObject cstc = server.received("CSTC").get(0).getJSONObject("data");
        assertEquals("quest_coupon", cstc.getString("coupon"));
        assertEquals(1, cstc.getInt("red"));
        assertEquals(1, cstc.getInt("green"));
        assertEquals(1, cstc.getInt("blue"));
    }

    @Test
    public void wonStonesFlyToTheLab() throws Exception {
        Dashboard dash = (Dashboard) App.start();
        // Red is stored as 1 before AS adds 2 red, 0 green and 1 blue. The lab button should then
        // read 3, 0, 1.
        PrefrenceManager.setRedstone(1);
        server.push("{\"en\":\"AS\",\"data\":{\"red\":2,\"green\":0,\"blue\":1}}");
        App.waitFor(() -> dash.flyingStones.size() == 2);
        // After three seconds the flights have finished and the list is empty.
        App.idle(Duration.ofSeconds(3));
        assertTrue(dash.flyingStones.isEmpty());
        assertEquals(dash.getString(R.string.lab_button, 3, 0, 1), text(dash.getWindow().getDecorView(), R.id.btn_lab));
    }

    @Test
    public void theMagicBoxIsScratchedAndCollected() throws Exception {
        Dashboard dash = (Dashboard) App.start();
        server.push("{\"en\":\"MB\",\"data\":{\"gold\":2500}}");
        // MB reaches the Dashboard half a second after it arrives
        App.waitFor(() -> {
            App.idle(Duration.ofMillis(100));
            return dash.magicBox != null;
        });
        App.idle(Duration.ofSeconds(2));
        View collect = dash.magicBox.findViewById(R.id.magic_collect);
        View scratch = ((ViewGroup) dash.magicBox.findViewById(R.id.magic_scratch)).getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(scratch.getWidth(), scratch.getHeight(), Bitmap.Config.ARGB_8888);
        scratch.draw(new Canvas(frame));
        // Before any scratching, collect is hidden.
        assertEquals(View.GONE, collect.getVisibility());
        // the player scratches the cover in the middle of the screen, row by row
        long now = SystemClock.uptimeMillis();
        scratch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 60, 0));
        // Zigzag strokes: each pass goes right to x 490 at y and back to x 150 at y + 15. For y
        // from 60 to 300 in steps of 30, that makes nine passes over the middle band.
        for (int y = 60; y <= 300; y += 30) {
            scratch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 490, y, 0));
            scratch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, y + 15, 0));
        }
        scratch.draw(new Canvas(frame));
        // Once the scratched cover has been drawn, collect is visible.
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(dash.getString(R.string.collect), text(collect, R.id.magic_collect));

        collect.performClick();
        App.waitFor(() -> server.received("CMB").size() == 1);
        // video false means the box was collected without watching a video.
        assertFalse(server.received("CMB").get(0).getJSONObject("data").getBoolean("video"));
        server.push("{\"en\":\"CMB\",\"data\":{\"gold\":7500}}");
        // The CMB push closes the box, sets the gold to 7500, updates the Dashboard's gold text
        // and clears magicText.
        App.waitFor(() -> dash.magicBox == null);
        assertEquals(7500, PrefrenceManager.getGold());
        assertEquals(PrefrenceManager.formatAbbreviated(7500), text(dash.getWindow().getDecorView(), R.id.gold_txt));
        assertNull(Dashboard.magicText);
    }

    @Test
    public void spadesMasterCardsLeadOnMakeNowToTheLab() {
        server.reply("SMD", "{\"en\":\"SMD\",\"data\":{}}");
        App.start();
        App.tap(R.id.btn_spades_master);
        App.waitFor(() -> server.received("SMD").size() == 1 && ShadowDialog.getLatestDialog() != null);
        Dialog master = ShadowDialog.getLatestDialog();
        RecyclerView cards = master.findViewById(R.id.master_recycler);
        App.idle(Duration.ZERO);
        // The empty SMD data still gives five cards, with Make Now at position 3.
        assertEquals(5, cards.getAdapter().getItemCount());
        View makeNow = cards.getLayoutManager().findViewByPosition(3);
        // Position 3 may not be laid out in the 640x360 screen, so the list is scrolled to it
        // before the lookup is repeated.
        if (makeNow == null) {
            cards.scrollToPosition(3);
            App.idle(Duration.ZERO);
            makeNow = cards.getLayoutManager().findViewByPosition(3);
        }
        assertEquals("Make Now", text(makeNow, R.id.play_btn));
        makeNow.findViewById(R.id.play_btn).performClick();
        // Make Now closes the master dialog and opens the lab, which requests LD once.
        assertFalse(master.isShowing());
        App.waitFor(() -> Dashboard.confirmDialog != null && Dashboard.confirmDialog.isShowing());
        assertEquals(1, server.received("LD").size());
    }
}
