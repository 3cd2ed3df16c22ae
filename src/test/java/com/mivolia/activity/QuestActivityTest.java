/*
 * Tests QuestActivity as opened by the quests button, with QUD answered by quests(1, 5). A
 * claimable Win5 quest goes into the list, while the coupon quest is shown in its own panel
 * instead. The first test claims with QBC, expects the congratulation alert, and checks that a
 * pushed QDU resets the progress. The second pushes QI, QUD and AC in that order and expects the
 * coupon fly-in to appear instead of the alert. Tapping through the fly-in finishes the screen.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The quests (QUD) from the Dashboard: the list, a claim (QBC), progress (QI, QDU) and the won coupon (AC). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class QuestActivityTest {
    /**
     * complete 2 of total 3 appears as "2/3" in the coupon panel. Its card name matches the coupon
     * in the AC push.
     */
    static final String COUPON = "{\"quest\":\"QuestComplete1\",\"title\":\"Coupon\",\"img\":\"coupon.png\",\"total\":3,\"claim\":0,\"complete\":2,\"index\":9,\"card\":{\"name\":\"quest_coupon\"}}";
    GameServer server;
    QuestActivity quests;

    /**
     * The Win5 quest has total 5 and index 4. With complete 5 it reads "5 Out Of 5". claim 1
     * leaves it claimable, and claim 2 reads "All are claimed.".
     */
    static String quests(int claim, int complete) {
        return "{\"en\":\"QUD\",\"data\":[{\"quest\":\"Win5\",\"title\":\"Win 5 games\",\"img\":\"win.png\",\"total\":5,\"gems\":20,\"msg\":\"Win five\",\"claim\":" + claim
                + ",\"complete\":" + complete + ",\"lefttime\":3600,\"index\":4}," + COUPON + "]}";
    }

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP).reply("QUD", quests(1, 5));
        PrefrenceManager.setType("guest");
        App.start();
        // Screens.open taps the button and follows the screen that the QUD reply starts.
        quests = (QuestActivity) Screens.open(R.id.btn_quests);
    }

    @After
    public void stop() {
        App.stop(server);
        // The activity keeps this handler in a static, so it is cleared for the next test.
        QuestActivity.messageHandler = null;
    }

    private TextView text(int id) {
        return Screens.row(quests, R.id.quest_cycle, 0).findViewById(id);
    }

    @Test
    public void claimAFinishedQuest() throws Exception {
        // The list holds one quest because the coupon quest is kept out of it.
        assertFalse(server.received("QUD").get(0).getJSONObject("data").getBoolean("isplaying"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) quests.findViewById(R.id.quest_cycle)).getAdapter().getItemCount());
        assertEquals("Win 5 games", text(R.id.title).getText().toString());
        assertEquals("5 Out Of 5", text(R.id.complete_txt).getText().toString());
        assertEquals(View.VISIBLE, quests.findViewById(R.id.quest_coupon_bg).getVisibility());
        assertEquals("2/3", ((TextView) quests.findViewById(R.id.complete_txt)).getText().toString());

        server.reply("QBC", quests(2, 5));
        assertTrue(text(R.id.claim).isEnabled());
        text(R.id.claim).performClick();
        App.waitFor(() -> QuestActivity.alertDialog != null && QuestActivity.alertDialog.isShowing());
        JSONObject claim = server.received("QBC").get(0).getJSONObject("data");
        // The claim sends the quest's index, which is 4.
        assertEquals(4, claim.getInt("index"));
        assertEquals("Congratulations!!!", ((TextView) QuestActivity.alertDialog.findViewById(R.id.title)).getText().toString());
        assertEquals("All are claimed.", text(R.id.complete_txt).getText().toString());
        assertFalse(text(R.id.claim).isEnabled());
        QuestActivity.alertDialog.findViewById(R.id.yes).performClick();

        // a new quest day: every quest starts again
        server.push("{\"en\":\"QDU\",\"data\":{}}");
        // The push's data is empty, yet the count drops from 5 to 0 and the claim turns off.
        App.waitFor(() -> text(R.id.complete_txt).getText().toString().equals("0 Out Of 5"));
        assertFalse(text(R.id.claim).isEnabled());
    }

    @Test
    public void lastStepOfTheCouponQuestFliesTheCouponIn() throws Exception {
        // QI names the coupon quest. After the refreshed QUD, the AC coupon with the matching card
        // name starts the fly-in.
        server.push("{\"en\":\"QI\",\"data\":{\"questname\":\"QuestComplete1\"}}");
        server.push(quests(2, 5));
        server.push("{\"en\":\"AC\",\"data\":{\"coupon\":[{\"name\":\"quest_coupon\"}]}}");
        App.waitFor(() -> quests.findViewById(R.id.anim_frm).getVisibility() == View.VISIBLE);
        // the coupon's fly-in shows, not the claim popup
        assertTrue(QuestActivity.alertDialog == null || !QuestActivity.alertDialog.isShowing());
        App.tap(R.id.tap_to_continue);
        assertTrue(quests.isFinishing());
        // The activity clears its own handler when it finishes, before stop() does.
        assertEquals(null, QuestActivity.messageHandler);
    }
}
