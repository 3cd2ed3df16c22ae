/*
 * Drives the battle event from the Dashboard. tapBattle signs a returning guest in against a local
 * game server, overrides the gold and taps the battle button; open then follows the LI reply to
 * BettleEventActivity. The tests check the leaderboard, rules and reward panels, joining and
 * starting a battle game, the way back from the winner screen, play stopping after LE, a refused
 * LI, and the gold offer when the fee cannot be paid. @After undoes the static handlers,
 * AppManager flags and billing test products that a test may have set.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.mivolia.util.AppManager;
import com.mivolia.util.EventBackgroundMusic;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/** The battle: from the Dashboard's battle button (LI) to a battle game, and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BettleEventTest {
    GameServer server;
    /**
     * Stays null in the test whose LI is refused, hence the null check in stop.
     */
    BettleEventActivity battle;

    /** The battle as the server sends it: joined or not, with a join fee of 2000, a winner on top and Ann fourth. */
    static String li(boolean joined) {
        // Both variants share a join fee of 2000, so gold of 5000 covers it and 1000 does not.
        // joined sets league_join and a join count of 1, which shows the play buttons instead of
        // the join button. The leaderboard puts Bob at rank 1 in the toppers list and Ann at rank
        // 4 in the others list. leagueOffer's inapp id is the product that the unpaid-offer test
        // registers with billing.
        return "{\"en\":\"LI\",\"data\":{\"leagueinfo\":{\"info\":[\"Play five games\",\"Top scores win\"],\"Winnerreward\":100000,\"join_fee\":2000,"
                + "\"game_info\":{\"mode\":\"PARTNER\",\"pointplus\":250,\"pointminus\":-100,\"baglimit\":10,\"isnew\":false}},"
                + "\"user_info\":{\"league_join_count\":" + (joined ? 1 : 0) + ",\"league_point\":0,\"league_join\":" + joined
                + ",\"league_game_count\":0,\"league_game\":[]},\"time\":90000,"
                + "\"leagueOffer\":{\"_id\":\"o2\",\"inapp\":\"battle_gold\",\"price\":\"0.99\",\"totalgold\":30000,\"isextra\":10},"
                + "\"lb\":[{\"rank\":1,\"pn\":\"Bob\",\"pp\":\"\",\"_id\":\"u2\",\"league_point\":900,\"slote\":0,\"rw\":{\"gold\":5000}},"
                + "{\"rank\":4,\"pn\":\"Ann\",\"pp\":\"\",\"_id\":\"u1\",\"league_point\":300,\"slote\":-1}]}}";
    }

    @After
    public void stop() {
        // App.stop closes the connection first; the screen is then finished and the static
        // handlers are cleared, so nothing bound to this test's screens handles the next test's
        // messages.
        App.stop(server);
        if (battle != null) {
            battle.finish();
        }
        BettleEventActivity.messageHandler = null;
        BettleEventActivity.lastClickTime = 0;
        Dashboard.uiHandler = null;
        WinnerScreen.winnerHandler = null;
        PlayingNew.uiHandler = null;
        AppManager.isRejoining = AppManager.openingPlaying = AppManager.isSpectator = AppManager.isRewarded = false;
        AppManager.jsonResponse = AppManager.email = "";
        // Clears the product that the unpaid-offer test adds.
        BillingClient.testSkuDetails.clear();
    }

    /** Signs in with the given gold and taps the battle button. */
    private void tapBattle(long gold, String reply) {
        // A saved guest type sends the launcher to the Dashboard, which signs in with App.SP.
        PrefrenceManager.setType("guest");
        server = App.server().reply("SP", App.SP).reply("LI", reply);
        App.start();
        // Set once the Dashboard has settled, so it overrides the gold from the sign-in reply:
        // 5000 covers the 2000 fee, 1000 falls short of it.
        PrefrenceManager.setGold(gold);
        // Frames only as the clock moves on (LeagueMasterTest.until() moves it): the screen's robot and bounce animations restart at their end, forever.
        ShadowChoreographer.setPaused(true);
        App.tap(R.id.btn_battle);
    }

    /** Signs in with the given gold, taps the battle button and follows the reply to the battle screen. */
    private void open(long gold, String reply) {
        tapBattle(gold, reply);
        // follow is polled until the LI reply has started the battle screen.
        LeagueMasterTest.until(() -> App.follow() instanceof BettleEventActivity);
        battle = (BettleEventActivity) App.screen;
    }

    /**
     * Three overloads read a text: under any view, under the battle screen's window, or inside a
     * dialog's window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(battle.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    /**
     * Returns a visibility constant such as View.VISIBLE or View.GONE, for comparison.
     */
    private int shown(int id) {
        return battle.findViewById(id).getVisibility();
    }

    @Test
    public void battleGameStartsAfterJoining() throws Exception {
        open(5000, li(false));
        assertEquals("2 DAY", text(R.id.txt_end_battle_timer));
        // Opening the battle starts the looping event music service.
        assertEquals(EventBackgroundMusic.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        App.tap(R.id.leader_frm);
        assertEquals(View.VISIBLE, shown(R.id.leader_board_frm));
        RecyclerView toppers = battle.findViewById(R.id.topper_recycle);
        RecyclerView others = battle.findViewById(R.id.recy_btl_list);
        // The lists fill on later frames, so the clock moves on until each list holds one row: Bob
        // among the toppers, Ann among the rest.
        LeagueMasterTest.until(() -> toppers.getChildCount() == 1 && others.getChildCount() == 1);
        assertEquals("Bob", text(toppers.getChildAt(0), R.id.player_name_topper));
        assertEquals("Ann", text(others.getChildAt(0), R.id.player_name));
        App.tap(R.id.close);
        App.tap(R.id.howto_frm);
        assertEquals(View.VISIBLE, shown(R.id.how_to_frm));
        RecyclerView rules = battle.findViewById(R.id.recycle_info);
        LeagueMasterTest.until(() -> rules.getChildCount() == 2);
        assertEquals("Play five games", text(rules.getChildAt(0), R.id.txt_pattie));
        App.tap(R.id.close_intro);
        App.tap(R.id.reward_frm);
        assertEquals(View.VISIBLE, shown(R.id.ll_reward_frm));
        // The reward is compared through the app's own abbreviation, not through a literal.
        assertEquals(PrefrenceManager.formatAbbreviated(100000), text(R.id.txt_rewar_point1));

        // JL answers with the joined battle, so the screen hides the join button and shows the
        // first stage's play button.
        server.reply("JL", li(true));
        App.tap(R.id.join_frm);
        LeagueMasterTest.until(() -> shown(R.id.join_frm) == View.GONE && shown(R.id.play1) == View.VISIBLE);
        // A GTIFL reply that lists only Ann opens the search frame.
        server.reply("PLAYGAME", "{\"en\":\"GTIFL\",\"data\":[{\"ui\":{\"uid\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\"}}]}");
        App.tap(R.id.play1);
        LeagueMasterTest.until(() -> shown(R.id.search_frm) == View.VISIBLE);
        // The PLAYGAME request carries isleague 1 and the mode from the battle's game_info.
        JSONObject play = server.received("PLAYGAME").get(0).getJSONObject("data");
        assertEquals(1, play.getInt("isleague"));
        assertEquals("PARTNER", play.getString("mode"));
        // JTFL fills the second player slot with Cid; gti(1) then starts the game, which finishes
        // the battle screen and opens PlayingNew.
        server.push("{\"en\":\"JTFL\",\"data\":{\"ui\":{\"ui\":{\"uid\":\"u3\",\"pn\":\"Cid\",\"pp\":\"\"}}}}");
        LeagueMasterTest.until(() -> text(R.id.player_name2).equals("Cid"));
        server.push(LeagueMasterTest.gti(1));
        LeagueMasterTest.until(() -> battle.isFinishing());
        LeagueMasterTest.until(() -> App.follow() instanceof PlayingNew);
    }

    /** Back from a battle game: the winner screen's back asks for the battle (LI), which comes back and closes the winner screen. */
    @Test
    public void winnerScreenLeadsBackToTheBattle() throws Exception {
        open(5000, li(true));
        server.reply("PLAYGAME", LeagueMasterTest.gti(1));
        App.tap(R.id.play1);
        LeagueMasterTest.until(() -> App.follow() instanceof PlayingNew);
        // A WIN flagged isleague 1 opens the winner screen, whose back button reads Battle.
        server.push("{\"en\":\"WIN\",\"isleague\":1,\"istournamnet\":false,\"isleave\":0,\"data\":[{\"uid\":\"u1\",\"si\":0,\"pn\":\"Ann\",\"pp\":\"\",\"points\":110,\"w\":1}]}");
        LeagueMasterTest.until(() -> App.follow() instanceof WinnerScreen);
        WinnerScreen winner = (WinnerScreen) App.screen;
        assertEquals("Battle", text(winner.getWindow().getDecorView(), R.id.back_btn));
        App.tap(R.id.back_btn);
        LeagueMasterTest.until(() -> App.follow() instanceof BettleEventActivity);
        battle = (BettleEventActivity) App.screen;
        LeagueMasterTest.until(winner::isFinishing);
        // Two LI requests: one from the Dashboard's battle button, one from the winner screen's
        // back button.
        assertEquals(2, server.received("LI").size());
    }

    /** The battle ends (LE): a stage's play button no longer starts a game. */
    @Test
    public void battleEndStopsPlay() throws Exception {
        open(5000, li(true));
        // After LE, tapping play1 must send no PLAYGAME.
        server.push("{\"en\":\"LE\",\"data\":{}}");
        App.idle(Duration.ofSeconds(1));
        App.tap(R.id.play1);
        App.idle(Duration.ofSeconds(1));
        assertTrue(server.received("PLAYGAME").isEmpty());
    }

    /** A battle that is closed: the server refuses LI, the Dashboard shows its message and no battle screen opens. */
    @Test
    public void closedBattleIsAnAlert() {
        // LI is refused with errcode 1000 and a message; the Dashboard alerts it and stays the
        // current screen.
        tapBattle(5000, "{\"en\":\"LI\",\"flag\":true,\"errcode\":1000,\"msg\":\"The battle is over\"}");
        LeagueMasterTest.until(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        assertEquals("The battle is over", text(SocketManager.alertDialog, R.id.msg));
        assertTrue(App.follow() instanceof Dashboard);
    }

    /** Without the gold for the join fee the offer opens with its Play product; billing answers unpaid, so buying only shows the store's error. */
    @Test
    public void unpaidOfferShowsTheStoreError() {
        // Registers the offer's product so that billing can price it; the dialog shows that price
        // as "$ 0.99".
        BillingClient.testSkuDetails.add(new SkuDetails("battle_gold", "$0.99"));
        // 1000 gold is below the 2000 fee, so the join tap opens the offer instead of sending JL.
        open(1000, li(false));
        App.tap(R.id.join_frm);
        assertTrue(battle.offerDialog.isShowing());
        assertEquals("$ 0.99", text(battle.offerDialog, R.id.price_tag));
        // A second passes before the buy tap, the same gap that App.tap leaves between taps.
        App.idle(Duration.ofSeconds(1));
        battle.offerDialog.getWindow().getDecorView().findViewById(R.id.buy_now).performClick();
        LeagueMasterTest.until(() -> battle.alertDialog != null && battle.alertDialog.isShowing());
        assertEquals(battle.getString(R.string.google_err), text(battle.alertDialog, R.id.msg));
        // An unpaid purchase never joins: no JL is sent and AppManager.email stays empty.
        assertTrue(server.received("JL").isEmpty());
        assertEquals("", AppManager.email);
    }
}
