package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import java.util.function.BooleanSupplier;

import standin.GameServer;
import standin.WebServer;

/** The league: from the Dashboard's league button (MLI) to a league game, and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LeagueMasterTest {
    GameServer server;
    LeagueMaster league;
    Dashboard dash;

    /** The league as the server sends it: at multiplier win, lose and tlp, with bet 1000 and a rank of 45. */
    static String mli(int multiplier, int win, int tlp) {
        // Both multiplier fields take the same value; with win at 0 the screen offers a paid stay.
        return "{\"en\":\"MLI\",\"data\":{\"leagueOffer\":{\"_id\":\"o1\",\"inapp\":\"league_gold\",\"price\":\"1.99\",\"gold\":50000,\"isextra\":20},"
                + "\"lb\":[{\"_id\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\",\"gold\":120,\"rank\":1,\"slote\":0,\"rw\":{\"red\":2,\"gold\":500},\"counters\":{\"tlp\":4}}],"
                + "\"leagueinfo\":{\"info\":[\"Win to climb\",\"Lose and drop\"],\"game\":{\"mode\":\"SOLO\",\"isnew\":false,\"bv\":1000,\"pointminus\":-100,"
                + "\"pointplus\":250,\"baglimit\":10},\"rejoin_leage\":[500,1000,2000,4000,8000]},"
                + "\"user_info\":{\"multiplier_league_muliplier\":" + multiplier + ",\"multiplier_l_league_muliplier\":" + multiplier
                + ",\"multiplier_leaguewin\":" + win + ",\"counters\":{\"tlp\":" + tlp + "},\"leaderboard_no\":45,\"multiplier_league_point\":70,"
                + "\"rangewinpoint\":30},\"ttlwg\":90000,\"time\":90000}}";
    }

    /** A league table (GTI) as the stand-in sends it: TableTest's table with isleague. */
    static String gti(int isleague) {
        // Relies on TableTest.GTI holding exactly "isleague":0; if that text differs, replace
        // changes nothing and the table stays a non-league one.
        return TableTest.GTI.replace("\"isleague\":0", "\"isleague\":" + isleague);
    }

    @After
    public void stop() {
        App.stop(server);
        // league stays null when open() never got as far as the league screen.
        if (league != null) {
            league.finish();
        }
        // These statics outlive the test, so each goes back to its default.
        LeagueMaster.messageHandler = null;
        Dashboard.uiHandler = null;
        WinnerScreen.winnerHandler = null;
        PlayingNew.uiHandler = null;
        AppManager.isRejoining = AppManager.openingPlaying = AppManager.isTutorial = AppManager.isSpectator = AppManager.isRewarded = false;
        AppManager.jsonResponse = AppManager.email = "";
        AppManager.level = 0;
        // Billing test state is static too: product details, the purchase flag and owned items are
        // emptied.
        BillingClient.testSkuDetails.clear();
        BillingClient.testPurchase = false;
        BillingClient.owned.clear();
    }

    /** Runs the main looper, moving the clock on a frame at a time, until the condition holds. */
    static void until(BooleanSupplier condition) {
        App.waitFor(() -> {
            // Each check first moves the clock 20 ms, so the paused Choreographer lets one frame
            // through per poll.
            App.idle(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Signs in with the given gold, taps the league button and follows the reply to the league screen. */
    private void open(long gold, String reply) {
        PrefrenceManager.setType("guest");
        server = App.server().reply("SP", App.SP).reply("MLI", reply);
        dash = (Dashboard) App.start();
        PrefrenceManager.setGold(gold);
        // Frames only as the clock moves on (until() moves it): the screen's robot and bounce animations restart at their end, forever.
        ShadowChoreographer.setPaused(true);
        App.tap(R.id.btn_league);
        // The MLI reply arrives through the looper, so the league screen is not there straight
        // after the tap.
        until(() -> App.follow() instanceof LeagueMaster);
        league = (LeagueMaster) App.screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(league.getWindow().getDecorView(), id);
    }

    private static View view(Dialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void leagueGameStartsFromTheLeagueScreen() throws Exception {
        open(5000, mli(3, 1, 12));
        assertEquals("2 DAY", text(R.id.league_timer));
        // Compared through formatAbbreviated so the test holds whatever the abbreviation looks
        // like; 1000 is bv in leagueinfo.game.
        assertEquals(PrefrenceManager.formatAbbreviated(1000), text(R.id.entry_chip));
        RecyclerView list = league.findViewById(R.id.info_recycle);
        assertEquals("Bob", text(list.getChildAt(0), R.id.player_name));
        assertEquals("45", text(R.id.rank));
        // Opening the league starts the background music service; finding a game stops it again
        // further down.
        Intent music = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventBackgroundMusic.class.getName(), music.getComponent().getClassName());
        App.tap(R.id.help_btn);
        // Help replaces the leaderboard rows with the two info lines.
        until(() -> list.getChildCount() == 2 && text(list.getChildAt(1), R.id.info_txt).equals("Lose and drop"));
        assertEquals("SOLO", text(R.id.mode1));
        assertEquals("-100/250", text(R.id.mode3));
        // Gold and gems pushed while the screen is open update its counters.
        server.push("{\"en\":\"UG\",\"data\":{\"gold\":7000}}");
        server.push("{\"en\":\"UGE\",\"data\":{\"gems\":40,\"gemsAdded\":28}}");
        until(() -> text(R.id.user_chips).equals(PrefrenceManager.formatAbbreviated(7000)) && text(R.id.user_gems).equals("40"));

        // Answered with GTIFL instead of a table, so the screen stays and shows the search with
        // Ann in the first slot.
        server.reply("PLAYGAME", "{\"en\":\"GTIFL\",\"data\":[{\"ui\":{\"uid\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\"}},{}]}");
        App.tap(R.id.player_chips_lin);
        until(() -> league.findViewById(R.id.searching_frm).getVisibility() == View.VISIBLE);
        JSONObject play = server.received("PLAYGAME").get(0).getJSONObject("data");
        // League games go out with isleague 2, the same value the league table (gti(2)) carries.
        assertEquals(2, play.getInt("isleague"));
        assertEquals(1000, play.getLong("bv"));
        assertEquals("SOLO", play.getString("mode"));
        assertEquals("Ann", text(R.id.player_name1));
        assertEquals(EventBackgroundMusic.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // JTFL fills the second slot; only the table (GTI) then closes the screen for PlayingNew.
        server.push("{\"en\":\"JTFL\",\"data\":{\"ui\":{\"ui\":{\"uid\":\"u3\",\"pn\":\"Cid\",\"pp\":\"\"}}}}");
        until(() -> text(R.id.player_name2).equals("Cid"));
        server.push(gti(2));
        until(() -> league.isFinishing());
        until(() -> App.follow() instanceof PlayingNew);
    }

    /** Back from a league game: the winner screen's back asks for the league (MLI), which comes back and closes the winner screen. */
    @Test
    public void winnerScreenLeadsBackToTheLeague() throws Exception {
        open(5000, mli(3, 1, 12));
        // Here PLAYGAME is answered with the table at once, skipping the search.
        server.reply("PLAYGAME", gti(2));
        App.tap(R.id.player_chips_lin);
        until(() -> App.follow() instanceof PlayingNew);
        server.push("{\"en\":\"WIN\",\"isleague\":2,\"istournamnet\":false,\"isleave\":0,\"data\":[{\"uid\":\"u1\",\"si\":0,\"pn\":\"Ann\",\"pp\":\"\",\"points\":110,\"w\":1}]}");
        until(() -> App.follow() instanceof WinnerScreen);
        WinnerScreen winner = (WinnerScreen) App.screen;
        assertEquals("League", text(winner.getWindow().getDecorView(), R.id.back_btn));
        // This reply is set before back is tapped; back sends the second MLI the server gets, the
        // first being the one from open().
        server.reply("MLI", mli(4, 1, 13));
        App.tap(R.id.back_btn);
        until(() -> App.follow() instanceof LeagueMaster);
        league = (LeagueMaster) App.screen;
        until(winner::isFinishing);
        assertEquals(2, server.received("MLI").size());
    }

    /** A league game that ended with no table open (WIN): the league screen closes and the Dashboard tells the result (1146). */
    @Test
    public void gameEndedInTheBackgroundReachesTheDashboard() throws Exception {
        open(5000, mli(3, 1, 12));
        // WIN with no table open; the result goes to the Dashboard's bonus dialog.
        server.push("{\"en\":\"WIN\",\"isleague\":2,\"data\":[{\"uid\":\"u1\",\"w\":1}]}");
        until(() -> league.isFinishing());
        until(() -> dash.bonusDialog != null && dash.bonusDialog.isShowing());
        assertEquals(dash.getString(R.string.dash_won), text(dash.bonusFrame, R.id.msg));
    }

    /** The league ends (LE) while the screen is open: both entries go and back leaves at once. */
    @Test
    public void leagueEndClosesTheEntries() throws Exception {
        open(5000, mli(1, 1, 0));
        assertEquals(View.VISIBLE, league.findViewById(R.id.play_free).getVisibility());
        server.push("{\"en\":\"LE\",\"data\":{}}");
        until(() -> league.findViewById(R.id.play_free).getVisibility() == View.GONE);
        assertEquals(View.GONE, league.findViewById(R.id.player_chips_lin).getVisibility());
        App.tap(R.id.back_btn);
        assertTrue(league.isFinishing());
        // Back after LE never builds the give-up dialog.
        assertTrue(league.giveUpDialog == null);
    }

    /** Back while the league runs offers to give up: the prize and the points still missing, and giving up leaves. */
    @Test
    public void backOffersToGiveUp() throws Exception {
        open(5000, mli(3, 1, 12));
        App.tap(R.id.back_btn);
        assertTrue(league.giveUpDialog.isShowing());
        assertEquals(PrefrenceManager.formatAbbreviated(90000), text(league.giveUpDialog, R.id.gold_txt));
        // The spaces around 30 keep a longer number such as 130 or 300 from matching.
        assertTrue(text(league.giveUpDialog, R.id.txt_point_away).contains(" 30 "));
        view(league.giveUpDialog, R.id.giveup_btn).performClick();
        until(() -> league.isFinishing());
        // Giving up only leaves: neither a game nor a stay is sent.
        assertTrue(server.received("PLAYGAME").isEmpty() && server.received("LLA").isEmpty());
    }

    /** A lost game (no win) offers to stay at the multiplier for the rejoin fee, which goes out with LLA. */
    @Test
    public void lostGameOffersToStayForAFee() throws Exception {
        open(5000, mli(3, 0, 12));
        // The stay dialog opens by itself when the league comes back with win at 0.
        until(() -> league.breakDialog != null && league.breakDialog.isShowing());
        assertEquals("STAY 3X", text(league.breakDialog, R.id.play_now));
        // At multiplier 3 the fee is 2000, the third entry of rejoin_leage (500, 1000, 2000, 4000,
        // 8000).
        assertEquals(PrefrenceManager.formatAbbreviated(2000), text(league.breakDialog, R.id.entry_chip));
        assertEquals(View.VISIBLE, view(league.breakDialog, R.id.select_multiplayer3).getVisibility());
        view(league.breakDialog, R.id.play_now_frm).performClick();
        until(() -> server.received("LLA").size() == 1);
        JSONObject stay = server.received("LLA").get(0).getJSONObject("data");
        // Staying sends isover false with the fee as gold.
        assertFalse(stay.getBoolean("isover"));
        assertEquals(2000, stay.getLong("gold"));
        assertFalse(league.breakDialog.isShowing());
    }

    /** The free game of a watched video (Dashboard.rewardedAd): its reward (1154) starts a league game with no bet. */
    @Test
    public void watchedVideoPlaysForFree() throws Exception {
        // With multiplier 1 and tlp 0 the free-play button is shown.
        open(5000, mli(1, 1, 0));
        App.tap(R.id.play_free);
        until(() -> server.received("PLAYGAME").size() == 1);
        JSONObject play = server.received("PLAYGAME").get(0).getJSONObject("data");
        // A free game carries bv 0 and is still a league game (isleague 2).
        assertEquals(0, play.getLong("bv"));
        assertEquals(2, play.getInt("isleague"));
        assertFalse(AppManager.isTutorial);
    }

    /** Without the gold for the bet the offer opens with its Play product; billing answers unpaid, so buying only shows the store's error. */
    @Test
    public void unpaidOfferShowsTheStoreError() throws Exception {
        // Registered before open(); 500 gold is short of the 1000 bet, so the tap below opens the
        // offer, not a game.
        BillingClient.testSkuDetails.add(new SkuDetails("league_gold", "$1.99"));
        open(500, mli(3, 1, 12));
        App.tap(R.id.player_chips_lin);
        assertTrue(league.offerDialog.isShowing());
        // The price from billing shows with a space after the currency sign.
        assertEquals("$ 1.99", text(league.offerDialog, R.id.yes));
        assertEquals(PrefrenceManager.formatAbbreviated(50000) + " Golds.", text(league.offerDialog, R.id.gold_txt));
        view(league.offerDialog, R.id.yes).performClick();
        until(() -> league.alertDialog != null && league.alertDialog.isShowing());
        assertEquals(league.getString(R.string.google_err), text(league.alertDialog, R.id.msg));
        assertTrue(server.received("PLAYGAME").isEmpty());
        assertEquals("", AppManager.email);
    }

    /** The offer bought (a test's purchase): the Dashboard sends it (HPG) and the server's reply shows the gold on the league screen. */
    @Test
    public void boughtOfferShowsItsGold() throws Exception {
        WebServer web = App.web();
        try {
            BillingClient.testSkuDetails.add(new SkuDetails("league_gold", "$1.99"));
            BillingClient.testPurchase = true;
            open(500, mli(3, 1, 12));
            App.tap(R.id.player_chips_lin);
            view(league.offerDialog, R.id.yes).performClick();
            until(() -> server.received("HPG").size() == 1);
            JSONObject hpg = server.received("HPG").get(0).getJSONObject("data");
            // packid, inapp and isextra come from leagueOffer in mli().
            assertEquals("o1", hpg.getString("packid"));
            assertEquals("league_gold", hpg.getString("inapp"));
            assertEquals(20, hpg.getInt("isextra"));
            // The purchased dialog shows totoalgold (60000), not initgold.
            server.push("{\"en\":\"HPG\",\"data\":{\"isoffer\":1,\"isremove\":0,\"initgold\":50000,\"promogold\":0,\"VIPGold\":0,\"totoalgold\":60000}}");
            until(() -> league.purchasedDialog != null && league.purchasedDialog.isShowing());
            assertFalse(league.offerDialog.isShowing());
            assertEquals(PrefrenceManager.formatAbbreviated(60000), text(league.purchasedDialog, R.id.value5));
            until(() -> web.received.stream().anyMatch(post -> post.startsWith("trackingpurchase ") && post.contains("League-Offer")));
        } finally {
            // Stopped in finally so a failed assertion does not leave the web server running.
            web.stop();
        }
    }
}
