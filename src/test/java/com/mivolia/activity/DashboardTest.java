/*
 * Robolectric tests drive the Dashboard through the App helpers. App.server() scripts a reply for
 * each request name, push() sends unrequested events, and the checks read views, PrefrenceManager
 * and the static AppManager lists. Each test signs in first, either with returning() or through
 * the new-player screen, and then taps buttons or pushes events. It waits with App.waitFor or
 * App.idle before asserting, because the socket replies arrive asynchronously. stop() runs after
 * every test and clears the static state the Dashboard, PlayingNew and AppManager keep; that state
 * outlives the activity and would otherwise carry into the next test.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.SocketManager;
import standin.GameServer;
import standin.WebServer;

/** The Dashboard's jobs, from the start against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DashboardTest {
    /** A sign-in with balances, three game modes (an offer, a gold offer, a table) and an offer of the message screen. */
    static final String SP = "{\"en\":\"SP\",\"data\":{\"_id\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\",\"ult\":\"guest\",\"gold\":5000,\"fid\":\"f1\","
            + "\"gems\":12,\"notes\":3,\"tournaments\":[{\"mode\":\"OFFER\"},{\"mode\":\"Gold_OFFER\"},"
            + "{\"mode\":\"PARTNER\",\"maxpoint\":250,\"minpoint\":-100,\"baglimit\":10}],\"tableList\":[{\"_id\":\"p1\",\"offer\":\"Normal\"}]}}";
    /**
     * Set by returning() or by the test itself; stop() hands it to App.stop.
     */
    GameServer server;
    /**
     * Set by returning() or App.follow(); popupShows and started() read it, so they need a
     * signed-in hub.
     */
    Dashboard dash;

    @After
    public void stop() {
        // The statics below hold handlers, bonuses, the click-time guard, lists and flags. They
        // are reset so that one test's events, open table or popup do not leak into the next.
        App.stop(server);
        Dashboard.uiHandler = null;
        PlayingNew.uiHandler = null;
        // The chained assignment zeroes both bonus counters.
        Dashboard.coinsBonus = Dashboard.gemsBonus = 0;
        Dashboard.lastClickTime = 0;
        AppManager.tournaments = new ArrayList<>();
        AppManager.tableList = new ArrayList<>();
        AppManager.isTableOpen = AppManager.openingPlaying = AppManager.isRejoining = AppManager.isDealt = false;
        AppManager.jsonResponse = "";
    }

    /** A returning player: SplashScreen signs in and opens the Dashboard with the unparsed reply. */
    private Dashboard returning(String sp) {
        // With the type set to guest, the app signs in at once. Without it, the first screen waits
        // for a gender and the guest button, as in newPlayerEndsTheSame.
        PrefrenceManager.setType("guest");
        // Scripts the SP reply so the sign-in request gets exactly the given JSON.
        server = App.server().reply("SP", sp);
        // The cast fails if the app does not end on the Dashboard after signing in.
        return dash = (Dashboard) App.start();
    }

    /**
     * Reads the text of the TextView with this id under root. A view of another type raises
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void push(String en, String data) throws Exception {
        // Wraps data in the event envelope without quoting it, so data must be JSON; push("LE",
        // "{}") sends {"en":"LE","data":{}}.
        server.push("{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    /** Waits until the hub's popup shows the title and text, and lets its box pop in. */
    private void popupShows(String title, String msg) {
        // The hub reuses one bonusDialog for its popups, so matching both title and message tells
        // successive popups apart. gamesEndedInTheBackgroundSayWonOrLost shows four popups in a
        // row this way.
        App.waitFor(() -> dash.bonusDialog != null && dash.bonusDialog.isShowing()
                && text(dash.bonusFrame, R.id.title).equals(title) && text(dash.bonusFrame, R.id.msg).equals(msg));
        // One simulated second lets the box's pop-in animation finish before its background is
        // checked.
        App.idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dash.bonusFrame.findViewById(R.id.background).getVisibility());
    }

    /** The screen the app started last, from the Dashboard or the application. */
    private Intent started() {
        // Some screens are started from the Dashboard and others from the application context, so
        // both are checked. getNextStartedActivity consumes the intent, so repeated calls return
        // successive screens and null once none is left.
        Intent next = shadowOf(dash).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Every expected value comes from SP. Gold is compared through formatAbbreviated, so the check
     * does not depend on the number format. The third tournament is PARTNER, and the table's _id
     * p1 is read back through getPromotionId.
     */
    private void assertShowsAnn() {
        assertEquals("u1", PrefrenceManager.getUid());
        assertEquals("f1", PrefrenceManager.getFriendId());
        assertEquals("Ann", text(dash.getWindow().getDecorView(), R.id.user_name));
        assertEquals(PrefrenceManager.formatAbbreviated(5000), text(dash.getWindow().getDecorView(), R.id.gold_txt));
        assertEquals("12", text(dash.getWindow().getDecorView(), R.id.gems_txt));
        assertEquals("3", text(dash.getWindow().getDecorView(), R.id.notes_txt));
        assertEquals(3, AppManager.tournaments.size());
        assertEquals("PARTNER", AppManager.tournaments.get(2).getMode());
        assertEquals("p1", AppManager.tableList.get(0).getPromotionId());
    }

    @Test
    public void returningPlayerIsShownFromTheSignIn() {
        returning(SP);
        assertShowsAnn();
    }

    @Test
    public void newPlayerEndsTheSame() {
        // No type is stored, so the app opens the new-player screen. The test picks male, taps
        // guest, waits until that screen finishes and follows to the Dashboard.
        server = App.server().reply("SP", SP);
        App.start();
        ((RadioButton) App.screen.findViewById(R.id.male)).setChecked(true);
        App.tap(R.id.guest);
        App.waitFor(() -> App.screen.isFinishing());
        dash = (Dashboard) App.follow();
        assertShowsAnn();
    }

    @Test
    public void unreadableSignInIsReportedAndTheHubOpens() throws Exception {
        // App.web() records the requests the app makes to the web service; it is stopped in the
        // finally block even if an assertion fails.
        WebServer web = App.web();
        try {
            // The reply carries only _id, with no name, balances or lists.
            returning("{\"en\":\"SP\",\"data\":{\"_id\":\"u1\"}}");
            App.waitFor(() -> web.received.size() == 1);
            // The unreadable reply is reported as a single request starting with "EXEInsert ".
            assertTrue(web.received.get(0).startsWith("EXEInsert "));
            // With no gold in the reply, the hub shows 100,000 gold.
            assertEquals(PrefrenceManager.formatAbbreviated(100000), text(dash.getWindow().getDecorView(), R.id.gold_txt));
        } finally {
            web.stop();
        }
    }

    @Test
    public void loginElsewhereOnTheHubShowsTheMultiLoginDialog() throws Exception {
        // App.SP is the shared sign-in reply, not this class's SP.
        returning(App.SP);
        // No UGH reply is scripted, so the history request leaves the loader showing until the ODL
        // event arrives.
        App.tap(R.id.btn_history);
        assertTrue(dash.loader.loading);
        push("ODL", "{}");
        App.waitFor(() -> SocketManager.multiLoginDialog != null && SocketManager.multiLoginDialog.isShowing());
        // The dialog's base context is the Dashboard, so the multi-login dialog is attached to the
        // hub that received ODL.
        assertSame(dash, ((ContextWrapper) SocketManager.multiLoginDialog.getContext()).getBaseContext());
        // ODL also dismisses the loader left by the unanswered request.
        assertFalse(dash.loader.loading);
    }

    @Test
    public void eachScreenButtonSendsItsRequestAndTheReplyStartsTheScreen() throws Exception {
        returning(App.SP);
        // Each row holds a button id, the request name it sends and the screen that must open. A
        // null name means the button opens its screen without a request, so no reply is scripted
        // for it and no request is awaited.
        Object[][] buttons = {
                {R.id.gold_plus, "NGS", GoldStore.class}, {R.id.gems_plus, "GEMSS", GemsStore.class},
                {R.id.notes_plus, "NOTESS", GemsStore.class}, {R.id.user_img, "MP", ProfileScreen.class},
                {R.id.btn_buddies, "BH", BuddieScreen.class}, {R.id.btn_messages, "ND", MessageScreen.class},
                {R.id.btn_quests, "QUD", QuestActivity.class}, {R.id.btn_vip, "VCD", VipLevel.class},
                {R.id.btn_history, "UGH", ChipsHistory.class}, {R.id.btn_league, "MLI", LeagueMaster.class},
                {R.id.btn_battle, "LI", BettleEventActivity.class}, {R.id.btn_tournament, "LT", Tournament.class},
                {R.id.btn_live, "LOPT", LiveTable.class}, {R.id.btn_private, "CVIP", PrivateTable.class},
                {R.id.btn_hollywood, "SHG", HollywoodTable.class}, {R.id.btn_slot, "SD", SevanslotMachine.class},
                {R.id.btn_mini_game, "SBG", MiniGame.class}, {R.id.btn_spade_heart, "SSAH", MiniGame.class},
                {R.id.btn_lotto, "GLL", LottoLandScreen.class}, {R.id.btn_leaderboard, "LBNEW", LeaderBoard.class},
                {R.id.btn_weekly_winner, "DWL", WeeklyWinner.class}, {R.id.btn_new_winner, "NWWL", WeeklyWinner.class},
                {R.id.btn_converter, null, GemsConverter.class}, {R.id.btn_how_to_play, null, HowToPlay.class}};
        for (Object[] button : buttons) {
            String en = (String) button[1];
            // The reply string is built for every row, but it is only scripted for rows with a
            // request name.
            String reply = "{\"en\":\"" + en + "\",\"data\":{\"table\":{}}}";
            if (en != null) {
                server.reply(en, reply);
            }
            App.tap((Integer) button[0]);
            if (en != null) {
                // Every request name in the table is distinct, so exactly one request per name is
                // expected even when two buttons open the same screen class.
                App.waitFor(() -> server.received(en).size() == 1);
            }
            // A one-element array lets the lambda hand the started intent out of App.waitFor.
            Intent[] screen = new Intent[1];
            App.waitFor(() -> (screen[0] = started()) != null);
            // The request name is the assertion message, so a failure shows which button went
            // wrong.
            assertEquals(en, ((Class<?>) button[2]).getName(), screen[0].getComponent().getClassName());
            if (en != null) {
                // The screen receives the unparsed reply as its "data" extra.
                assertEquals(reply, screen[0].getStringExtra("data"));
            }
        }
        // The leaderboard button asks for type 1.
        assertEquals(1, server.received("LBNEW").get(0).getJSONObject("data").getInt("type"));
    }

    @Test
    public void modeTilesSendTheirRequests() throws Exception {
        // SP's three tournaments are OFFER, Gold_OFFER and PARTNER, in that order. Tiles 0, 1 and
        // 2 therefore expect CMSO, NGS and PLAYGAME.
        returning(SP);
        // PLAYGAME is answered with a GTI event rather than a PLAYGAME one.
        server.reply("CMSO", "{\"en\":\"CMSO\",\"data\":{\"offer\":\"Weekend Offer\",\"hmsg\":\"Today only\",\"offerdata\":{\"price\":\"$1.99\",\"gold\":50000}}}")
                .reply("NGS", "{\"en\":\"NGS\",\"data\":{}}")
                .reply("PLAYGAME", "{\"en\":\"GTI\",\"data\":{}}");
        RecyclerView modes = dash.findViewById(R.id.mode_recycler);
        for (int tile = 0; tile < 3; tile++) {
            // Idle time passes before each tile is tapped; the tiles are then tapped in list
            // order.
            App.idle(Duration.ofSeconds(2));
            modes.getChildAt(tile).findViewById(R.id.img).performClick();
            App.idle(Duration.ZERO);
        }
        // The offer popup puts the abbreviated gold, " gold for ", the price, a line break and
        // hmsg together: 50,000 gold for $1.99, then "Today only".
        popupShows("Weekend Offer", PrefrenceManager.formatAbbreviated(50000) + " gold for $1.99\nToday only");
        App.waitFor(() -> server.received("NGS").size() == 1 && server.received("PLAYGAME").size() == 1);
        JSONObject play = server.received("PLAYGAME").get(0).getJSONObject("data");
        // The PARTNER tile sends its mode, with maxpoint 250 as pointplus, minpoint -100 as
        // pointminus and baglimit 10 unchanged.
        assertEquals("PARTNER", play.getString("mode"));
        assertEquals(250, play.getInt("pointplus"));
        assertEquals(-100, play.getInt("pointminus"));
        assertEquals(10, play.getInt("baglimit"));
        List<String> screens = new ArrayList<>();
        // The store and the game screen can start in either order, so both class names are
        // collected and compared as a set. ArrayList.add always returns true, so only the count
        // ends the wait.
        App.waitFor(() -> {
            Intent next = started();
            return next != null && screens.add(next.getComponent().getClassName()) && screens.size() == 2;
        });
        assertTrue(screens.containsAll(Arrays.asList(GoldStore.class.getName(), PlayingNew.class.getName())));
    }

    @Test
    public void balanceUpdatesAreStoredAndShown() throws Exception {
        returning(App.SP);
        // Each balance event carries the new total and the amount added.
        push("UG", "{\"gold\":7000,\"goldAdded\":2000,\"tp\":\"Bonus\"}");
        push("UGE", "{\"gems\":40,\"gemsAdded\":28,\"tp\":\"Quest\"}");
        push("UUN", "{\"notes\":9,\"notesAdded\":6}");
        // The stored balances are the totals (7000, 40, 9), not the added amounts.
        App.waitFor(() -> PrefrenceManager.getGold() == 7000 && PrefrenceManager.getGems() == 40 && PrefrenceManager.getNotes() == 9);
        assertEquals(PrefrenceManager.formatAbbreviated(7000), text(dash.getWindow().getDecorView(), R.id.gold_txt));
        assertEquals("40", text(dash.getWindow().getDecorView(), R.id.gems_txt));
        assertEquals("9", text(dash.getWindow().getDecorView(), R.id.notes_txt));
    }

    @Test
    public void tableEventsOnTheHub() throws Exception {
        returning(App.SP);
        // seated at a table while none is open: the table is rejoined
        push("JT", "{\"_id\":\"t1\",\"pi\":[{},{\"ui\":{\"uid\":\"u1\",\"si\":\"1\"}}]}");
        App.waitFor(() -> server.received("RGTI").size() == 1);
        assertEquals("t1", server.received("RGTI").get(0).getJSONObject("data").getString("tbid"));
        // removed from the table
        push("EG", "{\"UID\":\"u1\",\"auto\":1}");
        popupShows("Alert!", "You were removed from the table.");
        // an error reply to a table event while a table is open
        PlayingNew.uiHandler = new Handler(Looper.getMainLooper());
        // Error replies carry flag, errcode and msg beside en, with no data object, so the event
        // is pushed whole.
        server.push("{\"en\":\"GTI\",\"flag\":true,\"errcode\":2001,\"msg\":\"Table is full\"}");
        popupShows("Error", "Table is full");
    }

    @Test
    public void gamesEndedInTheBackgroundSayWonOrLost() throws Exception {
        returning(App.SP);
        // WIN carries isleague beside data, so it is pushed whole. Its w of 1 for u1 gives the
        // "won" text, and isleague 1 gives the League title.
        server.push("{\"en\":\"WIN\",\"isleague\":1,\"data\":[{\"uid\":\"u1\",\"w\":1}]}");
        popupShows("League", "You won your game.");
        // With isleague 0 and istournamnet true, the title is Tournament; w 0 gives the "lost"
        // text.
        server.push("{\"en\":\"WIN\",\"isleague\":0,\"istournamnet\":true,\"data\":[{\"uid\":\"u1\",\"w\":0}]}");
        popupShows("Tournament", "You lost your game.");
        push("LE", "{}");
        popupShows("League", "The league has ended.");
        push("SMP", "{\"point\":5}");
        // SMP's popup shows its field as "key: value".
        popupShows("Spades Master", "point: 5");
    }

    @Test
    public void questsShowTheirBadgeAndTheBoosterWon() throws Exception {
        returning(App.SP);
        push("QU", "{}");
        // QU adds "(new)" to the Quests label.
        App.waitFor(() -> text(dash.getWindow().getDecorView(), R.id.btn_quests).equals("Quests (new)"));
        push("QC", "{\"title\":\"Win 3 games\"}");
        popupShows("Quest completed", "Win 3 games");
        push("AC", "{\"coupon\":[{\"name\":\"quest_coupon\"}]}");
        App.waitFor(() -> dash.couponImage.getVisibility() == View.VISIBLE);
        // A coupon named quest_coupon shows the quest_coupon_big drawable on couponImage.
        assertEquals(R.drawable.quest_coupon_big, shadowOf(dash.couponImage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void levelUpPopsInAndStoresTheLevelWhenClosed() throws Exception {
        returning(App.SP);
        push("LUP", "{\"clvl\":7}");
        popupShows("Level Up!", "You reached level 7.");
        // The new level is not stored while the popup is still open.
        assertEquals(0, PrefrenceManager.getCurrentLevel());
        dash.bonusFrame.findViewById(R.id.yes).performClick();
        // One simulated second lets the close animation finish before the frame is checked.
        App.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, dash.bonusFrame.getVisibility());
        assertFalse(dash.bonusDialog.isShowing());
        // Tapping yes stores the level, 7, from the LUP event.
        assertEquals(7, PrefrenceManager.getCurrentLevel());
    }

    @Test
    public void hubEventsShowWhatTheyCarry() throws Exception {
        returning(App.SP);
        View hub = dash.getWindow().getDecorView();
        // The test waits only for UUP's effect, the last push, and then checks the earlier ones
        // directly. This relies on the events being handled in the order they were pushed.
        push("NC", "{\"count\":2}");
        push("URMC", "{\"msg_unread\":3}");
        push("OFC", "{\"count\":4}");
        push("UVLP", "{\"vpoint\":1500}");
        push("SU", "{\"_ispush\":false}");
        push("PB", "{\"bannerimg\":\"img/banner.png\"}");
        push("UUP", "{\"pn\":\"Bea\",\"pp\":\"\"}");
        App.waitFor(() -> text(hub, R.id.user_name).equals("Bea"));
        // After NC's count of 2 and URMC's 3 unread messages, the label reads "Messages (5)".
        assertEquals("Messages (5)", text(hub, R.id.btn_messages));
        assertEquals(2, Dashboard.coinsBonus);
        assertEquals("Buddies (4 online)", text(hub, R.id.btn_buddies));
        assertEquals("VIP\n" + PrefrenceManager.formatAbbreviated(1500) + " points", text(hub, R.id.btn_vip));
        assertEquals("Notifications are off.", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefrenceManager.getNotification());
        assertEquals("img/banner.png", PrefrenceManager.getPromoBanner());
        assertEquals(View.VISIBLE, dash.promoBanner.getVisibility());

        // Each of these events carries its own lowercase name as the key. LINFO, for example,
        // sends {"linfo":1}, and info_txt should read "linfo: 1".
        for (String en : new String[]{"OC", "LINFO", "UENG", "STORE", "OSM"}) {
            push(en, "{\"" + en.toLowerCase() + "\":1}");
            // The same text view is reused, so the test waits for each event before pushing the
            // next.
            App.waitFor(() -> text(hub, R.id.info_txt).equals(en.toLowerCase() + ": 1"));
        }

        // Each row holds the event, its data, the popup title and the message. GIFT builds its
        // message from type and value: 500 and gold give "You got 500 gold."
        String[][] popups = {{"UVL", "{\"vip_lvl\":3}", "VIP Level Up!", "You reached level 3."},
                {"WWV", "{\"pn\":\"Cy\"}", "Weekly Winners", "pn: Cy"},
                {"GIFT", "{\"type\":\"gold\",\"value\":\"500\"}", "Gift", "You got 500 gold."},
                {"GCB", "{\"msg\":\"Code accepted\"}", "Promo Code", "Code accepted"},
                {"FB", "{}", "Feedback", "Thank you for your feedback."}};
        for (String[] popup : popups) {
            push(popup[0], popup[1]);
            popupShows(popup[2], popup[3]);
        }
    }

    @Test
    public void settingsTurnSoundVibrationAndNotificationsOffAndRedeemACode() throws Exception {
        // Clearing the instance makes the sound manager start again for this activity, so its pool
        // can be watched.
        SoundManager.instance = null;
        returning(App.SP);
        server.reply("SU", "{\"en\":\"SU\",\"data\":{\"_ispush\":false}}").reply("GCB", "{\"en\":\"GCB\",\"data\":{\"msg\":\"Code accepted\"}}");
        // The returned shadow records which sounds the pool played while the Dashboard is in
        // front.
        ShadowSoundPool pool = SoundTest.inFront(dash);
        App.tap(R.id.btn_settings);
        // Opening settings plays the click sound, which shows that sound is on at the start.
        assertTrue(pool.wasResourcePlayed(R.raw.bclick));
        Dialog settings = dash.settingsDialog;
        settings.findViewById(R.id.sound_switch).performClick();
        settings.findViewById(R.id.vibrate_switch).performClick();
        // Each switch starts on, and one click turns it off.
        assertFalse(PrefrenceManager.getSound() || PrefrenceManager.getVibrate());
        // The push switch sends SU. The scripted reply's _ispush false is what raises the toast
        // and clears the stored setting.
        settings.findViewById(R.id.push_switch).performClick();
        App.waitFor(() -> "Notifications are off.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.received("SU").get(0).getJSONObject("data").getBoolean("_ispush"));
        assertFalse(PrefrenceManager.getNotification());
        // a code, with no click sound now
        pool.clearPlayed();
        ((EditText) settings.findViewById(R.id.promo_code)).setText("SPADES10");
        // The typed code is sent in a GCB request, and the scripted reply's msg is shown in the
        // promo popup.
        settings.findViewById(R.id.promo_submit).performClick();
        popupShows("Promo Code", "Code accepted");
        assertEquals("SPADES10", server.received("GCB").get(0).getJSONObject("data").getString("code"));
        // Sound was switched off above, so the submit tap plays no click.
        assertFalse(pool.wasResourcePlayed(R.raw.bclick));
    }
}
