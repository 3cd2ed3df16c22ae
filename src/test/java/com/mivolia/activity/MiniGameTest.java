/*
 * Plays both mini games that the Dashboard opens, with every server reply scripted before the tap
 * that triggers it. The biskit test covers a won TTFB round that lights the first chip, a lost
 * round that uses up the chances, and the BGCWA collect. The spade-and-heart test covers a
 * UserTurn reveal, the timed collect and CWA. A third test starts MiniGame with no data and
 * expects a free SBG request. Animations run on the idled clock, so until() polls a condition
 * while time advances.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Both mini games from the Dashboard's buttons, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MiniGameTest {
    /**
     * Seven chip steps shared by both games; a win at winIndex 0 pays the first step, 100.
     */
    static final String CHIPS = "\"chips\":[100,200,400,800,1600,3200,6400]";
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        App.start();
    }

    @After
    public void stop() {
        App.stop(server);
        // A non-null MiniGame.mainHandler means a game screen is still up, so it is finished
        // before the next test starts.
        if (MiniGame.mainHandler != null) {
            ((MiniGame) App.screen).finish();
        }
    }

    /** Lets the game's clock run (animations and the delays between them) until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Advances the clock at most 100 times by 100 ms, 10 seconds in all, stopping early once
        // the condition holds. A final assert fails the test if it never did.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            App.idle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the drawable resource that a view's background was built from, so card faces and
     * chip highlights can be compared as resource ids.
     */
    static int face(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void biskitRoundsClimbTheLadderThenTheWinIsCollected() throws Exception {
        server.reply("SBG", "{\"en\":\"SBG\",\"data\":{\"bgid\":\"b1\",\"oc\":\"h-5\",\"playTry\":3,\"winIndex\":-1," + CHIPS + "}}");
        App.tap(R.id.btn_mini_game);
        MiniGame game = (MiniGame) App.follow();
        // Opened from the Dashboard button, SBG asks for a paid game (IsFree false). The no-data
        // start below asks with IsFree true.
        assertFalse(server.received("SBG").get(0).getJSONObject("data").getBoolean("IsFree"));
        assertEquals("6,400", game.chipTexts[6].getText().toString());
        until(() -> game.cardsReady);
        // The open card is the "h-5" from the SBG reply, drawn as card_h_5.
        assertEquals(R.drawable.card_h_5, face(game.openCard));
        App.tap(R.id.help_btn);
        TextView help = game.helpRecycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.txt);
        assertEquals(game.getResources().getStringArray(R.array.mini_game_help)[0], help.getText().toString());
        App.tap(R.id.help_close);

        // a won round: the cards turn, the first step lights up, then the cards are dealt again
        server.reply("TTFB", "{\"en\":\"TTFB\",\"data\":{\"cards\":[\"s-9\",\"d-2\",\"c-4\",\"h-11\"],\"result\":\"W\",\"winIndex\":0,\"playTry\":3,\"oc\":\"s-9\"}}");
        App.tap(R.id.close_card2);
        App.waitFor(() -> server.received("TTFB").size() == 1);
        JSONObject turn = server.received("TTFB").get(0).getJSONObject("data");
        // TTFB sends the current open card h-5 and the game id b1 from SBG.
        assertEquals("h-5", turn.getString("oc"));
        assertEquals("b1", turn.getString("bgid"));
        // The reply's cards fill the four closed cards in order, so c-4 at index 2 shows on
        // closeCards[2].
        until(() -> game.closeDeck.size() == 4 && face(game.closeCards[2]) == R.drawable.card_c_4);
        assertEquals(R.drawable.bg_select, face(game.chipTexts[0]));
        assertEquals(R.drawable.light_select, face(game.shapeViews[1]));
        // winIndex 0 selects chip 0 and lights shapeViews[1]. The win text shows that chip's
        // value, 100.
        assertEquals("Win: 100", game.winText.getText().toString());
        until(() -> game.cardsReady);
        // After the redeal, the reply's oc "s-9" becomes the open card and the closed cards show
        // their backs again.
        assertEquals(R.drawable.card_s_9, face(game.openCard));
        assertEquals(R.drawable.back_cardp, face(game.closeCards[3]));

        // a lost round that uses up the chances ends the game: collect
        server.reply("TTFB", "{\"en\":\"TTFB\",\"data\":{\"cards\":[\"c-1\",\"d-7\",\"s-3\",\"h-2\"],\"result\":\"L\",\"winIndex\":0,\"playTry\":0,\"oc\":\"c-1\"}}");
        App.tap(R.id.close_card1);
        until(() -> game.collectButton.getVisibility() == View.VISIBLE);
        // playTry 0 after a loss ends the game: collect shows and the chance views turn off.
        assertFalse(game.chanceBiskit2.isEnabled());
        App.tap(R.id.close_card1);
        // A tap on a closed card once the game has ended sends no third TTFB.
        assertEquals(2, server.received("TTFB").size());

        server.reply("BGCWA", "{\"en\":\"BGCWA\",\"data\":{\"win\":100}}");
        App.tap(R.id.collect_btn);
        App.waitFor(() -> game.playAgainButton.getVisibility() == View.VISIBLE);
        assertEquals("b1", server.received("BGCWA").get(0).getJSONObject("data").getString("gid"));
        // BGCWA is sent with the game id under the key gid, and the stored gold reads 5100 after
        // the reply reports a win of 100.
        assertEquals(5100, PrefrenceManager.getGold());
        assertEquals("You won 100 gold!", game.winText.getText().toString());
        // A UGE push still updates the gems shown while the mini game is open.
        server.push("{\"en\":\"UGE\",\"data\":{\"gems\":30,\"gemsAdded\":10}}");
        App.waitFor(() -> game.gemsText.getText().toString().equals("30"));
    }

    @Test
    public void spadeAndHeartTurnRevealsItsCardsThenTheTimeCollects() throws Exception {
        server.reply("SSAH", "{\"en\":\"SSAH\",\"data\":{\"gid\":\"g1\",\"playTry\":3,\"winIndex\":-1," + CHIPS + "}}");
        App.tap(R.id.btn_spade_heart);
        MiniGame game = (MiniGame) App.follow();
        assertEquals(View.VISIBLE, game.spadePanel.getVisibility());

        server.reply("UserTurn", "{\"en\":\"UserTurn\",\"data\":{\"cards\":[\"d-3\",\"s-12\"],\"playTry\":2,\"winIndex\":0}}");
        App.tap(R.id.spade_btn);
        App.waitFor(() -> server.received("UserTurn").size() == 1);
        JSONObject turn = server.received("UserTurn").get(0).getJSONObject("data");
        // The spade button sends type "spade" with the SSAH game id under the key id.
        assertEquals("spade", turn.getString("type"));
        assertEquals("g1", turn.getString("id"));
        // the lost diamond slides out, the spade stays
        until(() -> game.timerText.getVisibility() == View.VISIBLE);
        // Of the two returned cards, the spade s-12 is the one revealed on revealFront.
        assertEquals(R.drawable.card_s_12, shadowOf(((ImageView) game.revealFront).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, game.revealFront.getVisibility());
        assertEquals(R.drawable.bg_select, face(game.chipTexts[0]));
        // playTry 2 turns off the first of the three chance views and leaves the third on.
        assertFalse(game.chance1.isEnabled());
        assertTrue(game.chance3.isEnabled());
        assertEquals(View.VISIBLE, game.sourceCard.getVisibility());

        // no draw within 7 seconds: the step reached is collected
        App.idle(Duration.ofSeconds(8));
        assertEquals(View.VISIBLE, game.collectButton.getVisibility());
        App.tap(R.id.heart_btn);
        // Once collect is showing, the heart button sends no further UserTurn.
        assertEquals(1, server.received("UserTurn").size());
        server.reply("CWA", "{\"en\":\"CWA\",\"data\":{\"win\":100}}");
        App.tap(R.id.collect_btn);
        App.waitFor(() -> game.playAgainButton.getVisibility() == View.VISIBLE);
        assertEquals("g1", server.received("CWA").get(0).getJSONObject("data").getString("gid"));
        assertEquals(5100, PrefrenceManager.getGold());
    }

    @Test
    public void startedWithNoDataItAsksForAFreeGame() throws Exception {
        server.reply("SBG", "{\"en\":\"SBG\",\"data\":{\"bgid\":\"b2\",\"oc\":\"d-1\",\"playTry\":3,\"winIndex\":-1," + CHIPS + "}}");
        // as the "Mini Game" notification of MessageScreen starts it
        MiniGame game = Robolectric.buildActivity(MiniGame.class).setup().get();
        // App.screen is set by hand because this screen was not reached through App.follow().
        App.screen = game;
        App.waitFor(() -> game.biskitPanel.getVisibility() == View.VISIBLE);
        assertTrue(server.received("SBG").get(0).getJSONObject("data").getBoolean("IsFree"));
        assertEquals("b2", game.gameId);
    }
}
