/*
 * Tests LottoLandScreen as reached from the Dashboard's lotto button. openTable signs in with a
 * chosen number of gems and the GLL table list, opens the screen, taps the second table and then
 * the first, and waits for the ticket panel. Each test picks a ticket number and buys it with
 * gems, gold or a video, then checks the OTN request the screen sent and what the screen shows.
 * scratch() draws the ScratchView into a bitmap and swipes across it. NATIVE graphics mode makes
 * that drawing actually render. Teardown clears Dashboard.rewardedAd and finishes the screen while
 * its uiHandler is still set.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.ScratchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import api.SocketManager;
import standin.GameServer;

/** LottoLand from the Dashboard's lotto button: a table, its tickets, buying one and scratching it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LottoLandTest {
    /**
     * Two tables: l1 is open, and l2 is marked over:true. openTable asserts that both rows are
     * listed.
     */
    static final String GLL = "{\"en\":\"GLL\",\"data\":[{\"_id\":\"l1\",\"name\":\"Mega\",\"wamt\":50000,\"pcount\":12,\"over\":false},"
            + "{\"_id\":\"l2\",\"name\":\"Bumper\",\"wamt\":9000,\"pcount\":3,\"over\":true}]}";
    GameServer server;
    LottoLandScreen lotto;

    @After
    public void stop() {
        App.stop(server);
        Dashboard.rewardedAd = null;
        if (LottoLandScreen.uiHandler != null) {
            lotto.finish();
        }
    }

    /** From the start to the tickets of the table whose LLTI reply is given, as the player taps them. */
    private void openTable(int gems, String table) {
        // Splices gems in right after gold, so gems 100 gives "gold":5000,"gems":100. This relies
        // on App.SP containing "gold":5000; otherwise no gems field is added.
        server = App.server().reply("SP", App.SP.replace("\"gold\":5000", "\"gold\":5000,\"gems\":" + gems)).reply("GLL", GLL);
        PrefrenceManager.setType("guest");
        App.start();
        App.tap(R.id.btn_lotto);
        lotto = (LottoLandScreen) App.follow();
        assertEquals(2, lotto.lottoList.getChildCount());
        // Tapping the second row sends no LLTI request, as the next line checks.
        lotto.lottoList.getChildAt(1).performClick();
        assertTrue(server.received("LLTI").isEmpty());
        // The LLTI reply is queued only after that tap, so the earlier tap cannot consume it.
        server.reply("LLTI", "{\"en\":\"LLTI\",\"data\":" + table + "}");
        lotto.lottoList.getChildAt(0).performClick();
        App.waitFor(() -> lotto.tablePanel.getVisibility() == View.VISIBLE);
    }

    /**
     * Clicks every ticket whose text equals the number. When no ticket matches, nothing is
     * clicked.
     */
    private void pick(String ticket) {
        for (int i = 0; i < lotto.ticketList.getChildCount(); i++) {
            if (((TextView) lotto.ticketList.getChildAt(i)).getText().toString().equals(ticket)) {
                lotto.ticketList.getChildAt(i).performClick();
            }
        }
    }

    /** Scratches across the cover as a finger does, a frame drawn before and after each stroke. */
    private void scratch(ScratchView view) {
        // The bitmap matches the view's size. Drawing once before any touch lays down the cover.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // Idling for zero runs the posted tasks without moving the clock.
        App.idle(java.time.Duration.ZERO);
        // the win shows under the cover once the cover is drawn
        assertEquals(View.VISIBLE, lotto.prizeText.getVisibility());
        long now = SystemClock.uptimeMillis();
        // After a down at (180, 40), each y from 40 to 320 in steps of 40 gets two moves across x
        // 180 to 460. The direction alternates: y 40 goes 180 then 460, and y 80 goes 460 then
        // 180. That makes eight zigzag rows, each followed by a drawn frame. No ACTION_UP is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 180, 40, 0));
        for (int y = 40; y <= 320; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, y % 80 == 0 ? 460 : 180, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, y % 80 == 0 ? 180 : 460, y, 0));
            view.draw(new Canvas(frame));
        }
    }

    @Test
    public void ticketBoughtWithGemsIsScratchedAndItsWinCountedOnce() throws Exception {
        // The table costs 20 gems and offers tickets 3, 7 and 9. The player holds 100 gems.
        openTable(100, "{\"_id\":\"l1\",\"name\":\"Mega\",\"gems\":20,\"tno\":[3,7,9]}");
        assertEquals("l1", server.received("LLTI").get(0).getJSONObject("data").getString("ltid"));
        // Buy stays disabled until a ticket is picked.
        assertFalse(lotto.buyButton.isEnabled());
        server.reply("LTD", "{\"en\":\"LTD\",\"data\":{\"_id\":\"l1\",\"name\":\"Mega\",\"lsd\":\"1 May\",\"led\":\"7 May\",\"pcount\":12}}");
        App.tap(R.id.details_btn);
        // The LTD reply's lsd, led and pcount fill in the details line.
        App.waitFor(() -> lotto.detailsText.getText().toString().equals("Draw from 1 May to 7 May, 12 players"));

        // This OTN reply makes ticket 7 worth 500 gold.
        server.reply("OTN", "{\"en\":\"OTN\",\"data\":{\"ltid\":\"l1\",\"tno\":7,\"wamt\":500}}");
        pick("7");
        App.tap(R.id.buy_btn);
        App.waitFor(() -> lotto.scratchView != null);
        JSONObject otn = server.received("OTN").get(0).getJSONObject("data");
        assertEquals(7, otn.getInt("tno"));
        assertEquals(20, otn.getInt("gems"));
        assertFalse(otn.getBoolean("isvideo"));
        // After ticket 7 is bought, three tickets drop to two. A bet counts as placed while the
        // ticket is unscratched, and the prize stays hidden until then.
        assertEquals(2, lotto.ticketList.getChildCount());
        assertTrue(AppManager.isBetPlaced);
        assertEquals(View.INVISIBLE, lotto.prizeText.getVisibility());

        // ScratchView reports the result on every frame once most of the cover is gone
        scratch(lotto.scratchView);
        // Runs the tasks that scratching posted. Gold is 5000 + 500 = 5500 exactly, even though
        // the result is reported on more than one frame.
        App.idle(java.time.Duration.ZERO);
        assertFalse(AppManager.isBetPlaced);
        assertEquals(null, lotto.scratchView);
        assertEquals("You won 500 gold!", lotto.prizeText.getText().toString());
        assertEquals(5500, PrefrenceManager.getGold());
        assertEquals(View.VISIBLE, lotto.ticketOk.getVisibility());
    }

    @Test
    public void notEnoughGemsOffersTheGemsStoreAndOpensNoTicket() {
        // 5 gems are short of the 20 needed, so the gems dialog opens. Its store button sends
        // GEMSS, and no OTN request goes out.
        openTable(5, "{\"_id\":\"l1\",\"name\":\"Mega\",\"gems\":20,\"tno\":[3,7,9]}");
        pick("3");
        App.tap(R.id.buy_btn);
        assertTrue(lotto.gemsDialog.isShowing());
        lotto.gemsDialog.findViewById(R.id.go_to_store).performClick();
        App.waitFor(() -> server.received("GEMSS").size() == 1);
        assertTrue(server.received("OTN").isEmpty());
    }

    @Test
    public void notEnoughGoldOffersTheGoldStoreAndLottoLandStays() throws Exception {
        // This table costs 8000 gold and no gems, against the 5000 gold from App.SP. The OTN reply
        // is an error flag, and NGS is given a reply too.
        openTable(0, "{\"_id\":\"l1\",\"name\":\"Mega\",\"amt\":8000,\"tno\":[3]}");
        server.reply("OTN", "{\"en\":\"OTN\",\"flag\":true,\"errcode\":3005,\"msg\":\"\"}");
        server.reply("NGS", "{\"en\":\"NGS\",\"data\":{}}");
        pick("3");
        App.tap(R.id.buy_btn);
        App.waitFor(() -> SocketManager.notEnoughGoldDialog != null && SocketManager.notEnoughGoldDialog.isShowing());
        // The OTN request is still sent, carrying amt 8000.
        assertEquals(8000, server.received("OTN").get(0).getJSONObject("data").getLong("amt"));
        SocketManager.notEnoughGoldDialog.findViewById(R.id.go_to_store).performClick();
        GoldStore store = (GoldStore) App.follow();
        assertFalse(lotto.isFinishing());
        // The store is finished here, since teardown only finishes LottoLand.
        store.finish();
    }

    @Test
    public void ticketForAVideo() throws Exception {
        // With 0 gems, the video button still opens a ticket. Its OTN request sets isvideo and
        // sends gems 0.
        openTable(0, "{\"_id\":\"l1\",\"name\":\"Mega\",\"gems\":20,\"tno\":[3,7,9]}");
        server.reply("OTN", "{\"en\":\"OTN\",\"data\":{\"ltid\":\"l1\",\"tno\":9,\"wamt\":0}}");
        pick("9");
        App.tap(R.id.video_btn);
        App.waitFor(() -> lotto.scratchView != null);
        JSONObject otn = server.received("OTN").get(0).getJSONObject("data");
        assertTrue(otn.getBoolean("isvideo"));
        assertEquals(0, otn.getInt("gems"));
        assertEquals(9, otn.getInt("tno"));
    }
}
