/*
 * Plays the table screen, PlayingNew, through whole games and through single events against a
 * GameServer. Each test starts at a table opened from the Dashboard's first mode tile. It then
 * pushes events or registers replies by name and checks the seats, the hand, the status text, the
 * screens started and the requests sent. Helpers map a seat's drawn place to its view, read a
 * card's face from its drawable's resource, and tap with idle time around the click. After each
 * test, the statics shared by the table, the result and winner screens and the socket are reset,
 * including one private flag set through reflection.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/**
 * The table, opened as a player does: SplashScreen, the Dashboard, a mode tile (PLAYGAME), the
 * stand-in's GTI. What the stand-in answers and pushes (the keys of each event):
 *   GTI/RGTI {_id, mode, bv, maxpoint, minpoint, baglimit, isleague, pi:[{ui:{uid,si,pn,pp,_iscom,gold}} | {} x4], c?:[my cards]}
 *   JT {ui}; EG {UID, auto}; GST {Time, table?}; SDC {c:[cards]}; SMC {}; UBTS/UTS/HWIN {si}; SBID {si, bid}; TCOD {si, c};
 *   EXC {si}; RCARD/GCARD {si, c}; FDN {}; RWIN {the ResultLists lists by seat, ISWIN, TIME}; WIN {isleague, istournamnet,
 *   isleave, data:[{uid, si, pn, pp, points, w}]}; COT {si, body}; GGL {category:[{_id, img, price}]}; SGTU {img, rid, type};
 *   GPFD {uid:[friends]}; SFRT {r}; QUD/QD [quests]; QI/QC {questname}; UG {gold}; CBV {bv}; a notice (LR, OSM, Double) {msg}.
 * A card is "suit-rank": suit c, d, h, s (j: joker), rank 1..13 (1: the ace).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TableTest {
    /**
     * The sign-in reply for u1 Ann, with 5000 gold and one PARTNER tournament; the first mode
     * tile's PLAYGAME request is checked for mode PARTNER and pointplus 100.
     */
    static final String SP = "{\"en\":\"SP\",\"data\":{\"_id\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\",\"ult\":\"guest\",\"gold\":5000,\"fid\":\"\","
            + "\"tournaments\":[{\"mode\":\"PARTNER\",\"maxpoint\":100,\"minpoint\":-100,\"baglimit\":10,\"imgUrl\":\"\"}]}}";
    /**
     * si 0 is me (u1, _iscom 0) and si 1 is Bob (u2, _iscom 1, 800 gold). The two empty objects
     * are free seats, drawn as Invite.
     */
    static final String SEATS = "\"pi\":[{\"ui\":{\"uid\":\"u1\",\"si\":0,\"pn\":\"Ann\",\"pp\":\"\",\"_iscom\":0,\"gold\":5000}},"
            + "{\"ui\":{\"uid\":\"u2\",\"si\":1,\"pn\":\"Bob\",\"pp\":\"\",\"_iscom\":1,\"gold\":800}},{},{}]";
    /**
     * Table T1 with bet 100 and points from -100 to 100; betValue and maxBidValue are asserted to
     * be 100 and -100.
     */
    static final String GTI = "{\"en\":\"GTI\",\"data\":{\"_id\":\"T1\",\"mode\":\"PARTNER\",\"bv\":100,\"maxpoint\":100,\"minpoint\":-100,"
            + "\"baglimit\":10,\"isleague\":0," + SEATS + "}}";
    /**
     * A round result by seat or by team. goldAmounts [3,2,4,3] is what the first row of the result
     * board shows for each seat.
     */
    static final String ROUND = "\"goldAmounts\":[3,2,4,3],\"gemAmounts\":[4,2,4,3],\"pointValues\":[1,0,0,0],\"ranks\":[0,0,0,0],"
            + "\"levels\":[31,20,40,30],\"xpValues\":[0,0,0,0],\"seatNumbers\":[1,0,0,0],\"teamNumbers\":[31,20,40,30],\"bonusValues\":[7,5],"
            + "\"minPoints\":[8,5],\"maxPoints\":[1,0],\"totalGames\":[0,0],\"playedGames\":[71,50],\"winCounts\":[0,0],\"lossCounts\":[1,0],\"streaks\":[71,50]";
    GameServer server;
    Activity table;

    @Before
    public void openTable() throws Exception {
        // PLAYGAME is answered with GTI, so tapping the tile opens table T1.
        server = App.server().reply("SP", SP).reply("PLAYGAME", GTI);
        PrefrenceManager.setType("guest");
        Activity dash = App.start();
        // Two seconds of idle let the Dashboard fill its mode list before the first tile is
        // tapped.
        App.idle(Duration.ofSeconds(2));
        RecyclerView modes = dash.findViewById(R.id.mode_recycler);
        modes.getChildAt(0).findViewById(R.id.img).performClick();
        table = next(PlayingNew.class);
    }

    @After
    public void stop() throws Exception {
        App.stop(server);
        // a pushed SR (server restart) leaves the session expecting one
        Field restarting = SocketManager.class.getDeclaredField("serverRestarting");
        // The field is private and static, so setAccessible is needed and set takes null as the
        // instance. If the field were renamed, every teardown would fail with
        // NoSuchFieldException.
        restarting.setAccessible(true);
        restarting.set(null, false);
        // Every other static the table touches goes back to its default: handlers null, no queued
        // events, every flag false, no selected seat (-1) and no last click time.
        AppManager.serverRunning = true;
        PlayingNew.uiHandler = null;
        ResultScreen.resultHandler = null;
        WinnerScreen.winnerHandler = null;
        PlayingNew.resultJson = "";
        AppManager.eventQueue.clear();
        AppManager.isRejoining = AppManager.isFirstRun = AppManager.isDealt = AppManager.openingPlaying = AppManager.isRewarded = AppManager.isSpectator = false;
        AppManager.selectedSeat = -1;
        Dashboard.lastClickTime = 0;
    }

    /**
     * Waits until the screen that App.follow() yields is an instance of the class, then returns
     * App.screen.
     */
    static Activity next(Class<? extends Activity> screen) {
        App.waitFor(() -> screen.isInstance(App.follow()));
        return App.screen;
    }

    /**
     * Wraps data as the payload of event en. For example, push("UTS", "{\"si\":0}") sends
     * {"en":"UTS","data":{"si":0}}.
     */
    void push(String en, String data) throws Exception {
        server.push("{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    /**
     * The same wrapping, registered as the answer to a request of that name. Answers that have
     * another event name (SMCR answered by SMC) or keys beside data (flag, errcode) go through
     * server.reply directly.
     */
    void reply(String en, String data) {
        server.reply(en, "{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    /** A view of the seat drawn at the given place (0 = mine, at the bottom, then clockwise). */
    View seat(int place, int id) {
        // place must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        int[] seats = {R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4};
        return table.findViewById(seats[place]).findViewById(id);
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    String text(int id) {
        return text(table.findViewById(id));
    }

    ViewGroup hand() {
        return table.findViewById(R.id.hand);
    }

    /**
     * The resource the card's drawable was made from, such as R.drawable.card_s_1 for s-1 face up
     * or R.drawable.back_cardp face down. The view must be an ImageView, or the cast fails.
     */
    static int face(View card) {
        return shadowOf(((ImageView) card).getDrawable()).getCreatedFromResId();
    }

    /**
     * A second of idle before the click lets pending timed work run first, and the zero idle after
     * it runs what the click posted.
     */
    void tap(View view) {
        App.idle(Duration.ofSeconds(1));
        view.performClick();
        App.idle(Duration.ZERO);
    }

    /** Deals me three cards and lets me see them. */
    void dealAndSee() throws Exception {
        push("SDC", "{\"c\":[\"s-1\",\"h-2\",\"d-10\"]}");
        App.waitFor(() -> hand().getChildCount() == 3);
        // SMCR is answered with an SMC event, after which the cards show face up.
        server.reply("SMCR", "{\"en\":\"SMC\",\"data\":{}}");
        App.tap(R.id.see_cards);
        App.waitFor(() -> face(hand().getChildAt(0)) == R.drawable.card_s_1);
    }

    @Test
    public void aWholeGameFromTheModeTileToTheWinner() throws Exception {
        // The tile sent PLAYGAME with the tournament's mode and pointplus 100.
        JSONObject play = server.received("PLAYGAME").get(0).getJSONObject("data");
        assertEquals("PARTNER", play.getString("mode"));
        assertEquals(100, play.getInt("pointplus"));
        assertEquals("Ann", text(seat(0, R.id.seat_name)));
        assertEquals("Bob", text(seat(1, R.id.seat_name)));
        // Seat 2 is empty, so its name reads Invite.
        assertEquals("Invite", text(seat(2, R.id.seat_name)));
        // NO_DEALER equals my seat: 0 here, and 2 after the rejoin in the restart test.
        assertEquals(0, PlayingNew.NO_DEALER);
        assertEquals(100, PlayingNew.betValue);
        // maxBidValue matches GTI's minpoint of -100.
        assertEquals(-100, PlayingNew.maxBidValue);
        assertEquals("T1", AppManager.pendingBlock);
        // the others join
        push("JT", "{\"ui\":{\"uid\":\"u3\",\"si\":2,\"pn\":\"Cy\",\"pp\":\"\",\"_iscom\":1,\"gold\":700}}");
        push("JT", "{\"ui\":{\"uid\":\"u4\",\"si\":3,\"pn\":\"Di\",\"pp\":\"\",\"_iscom\":1,\"gold\":900}}");
        // Waiting for the later join means both joins have been drawn.
        App.waitFor(() -> text(seat(3, R.id.seat_name)).equals("Di"));
        assertEquals("Cy", text(seat(2, R.id.seat_name)));
        // the start timer and the deal, face down until I see my cards
        push("GST", "{\"Time\":3}");
        App.waitFor(() -> text(R.id.status_txt).startsWith("Game starts in"));
        push("SDC", "{\"c\":[\"s-1\",\"h-2\",\"d-10\"]}");
        App.waitFor(() -> hand().getChildCount() == 3);
        // Dealt cards show back_cardp until see_cards is tapped.
        assertEquals(R.drawable.back_cardp, face(hand().getChildAt(0)));
        server.reply("SMCR", "{\"en\":\"SMC\",\"data\":{}}");
        App.tap(R.id.see_cards);
        App.waitFor(() -> face(hand().getChildAt(0)) == R.drawable.card_s_1);
        // my bid
        push("UBTS", "{\"si\":0}");
        App.waitFor(() -> table.findViewById(R.id.bid_panel).getVisibility() == View.VISIBLE);
        reply("SBID", "{\"si\":0,\"bid\":3}");
        // Two steps up from the starting bid give 3. SBID sends that bid with T1 as tbid, and
        // seat_info then ends in 3/0, bid over tricks.
        App.tap(R.id.bid_plus);
        App.tap(R.id.bid_plus);
        App.tap(R.id.bid_ok);
        App.waitFor(() -> text(seat(0, R.id.seat_info)).endsWith("3/0"));
        JSONObject sbid = server.received("SBID").get(0).getJSONObject("data");
        assertEquals(3, sbid.getInt("bid"));
        assertEquals("T1", sbid.getString("tbid"));
        // a trick: I lead the ace of spades and take it
        push("UTS", "{\"si\":0}");
        App.waitFor(() -> text(R.id.status_txt).equals("Your turn"));
        reply("TCOD", "{\"si\":0,\"c\":\"s-1\"}");
        // The echoed TCOD lets the hand drop to two cards and played1 show s-1.
        tap(hand().getChildAt(0));
        App.waitFor(() -> hand().getChildCount() == 2);
        assertEquals("s-1", server.received("TCOD").get(0).getJSONObject("data").getString("c"));
        assertEquals(R.drawable.card_s_1, face(table.findViewById(R.id.played1)));
        // Bob's card goes to played2, the slot for seat 1.
        push("TCOD", "{\"si\":1,\"c\":\"s-2\"}");
        App.waitFor(() -> table.findViewById(R.id.played2).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.card_s_2, face(table.findViewById(R.id.played2)));
        // HWIN for seat 0 adds a trick, so 3/0 becomes 3/1.
        push("HWIN", "{\"si\":0}");
        App.waitFor(() -> text(seat(0, R.id.seat_info)).endsWith("3/1"));
        // the last round's result, then the winner
        push("RWIN", "{" + ROUND + ",\"ISWIN\":true,\"TIME\":1}");
        // RWIN opens ResultScreen with the partner header. Its event joins eventQueue with the
        // player names by seat (Cy at 2), and PlayingNew.resultJson keeps the raw data.
        Activity result = next(ResultScreen.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.hdr_partner).getVisibility());
        assertEquals(1, AppManager.eventQueue.size());
        assertEquals("Cy", AppManager.eventQueue.get(0).playerNames.get(2));
        assertTrue(new JSONObject(PlayingNew.resultJson).getBoolean("ISWIN"));
        // WIN carries isleague and its other flags at the top level beside data, so it is pushed
        // as written instead of through push(). u1 with w 1 makes me the winner.
        server.push("{\"en\":\"WIN\",\"isleague\":0,\"istournamnet\":false,\"isleave\":0,\"data\":["
                + "{\"uid\":\"u1\",\"si\":0,\"pn\":\"Ann\",\"pp\":\"\",\"points\":110,\"w\":1},{\"uid\":\"u2\",\"si\":1,\"pn\":\"Bob\",\"pp\":\"\",\"points\":40,\"w\":0}]}");
        Activity winner = next(WinnerScreen.class);
        // The winner screen closes the table and clears the table's handler.
        assertTrue(table.isFinishing());
        assertNull(PlayingNew.uiHandler);
        assertEquals("You Won!", text(winner.findViewById(R.id.title)));
        // The row shows points 110, then two spaces, then WINNER.
        assertEquals("110  WINNER", text(winner.findViewById(R.id.row1).findViewById(R.id.player_point)));
        // back leaves the table
        reply("EG", "{\"UID\":\"u1\",\"auto\":0}");
        App.tap(R.id.back_btn);
        App.waitFor(winner::isFinishing);
        assertEquals(1, server.received("EG").size());
    }

    /** The class of the screen that the table started. */
    String started() {
        // A one-element array is used because a lambda can capture only effectively final locals
        // yet must keep the Intent it found. getNextStartedActivity removes each intent it
        // returns, so each call sees the next start.
        Intent[] next = new Intent[1];
        App.waitFor(() -> (next[0] = shadowOf(table).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void noPlayOutOfTurnAndNoBidOutsideTheLimits() throws Exception {
        push("SDC", "{\"c\":[\"s-1\",\"h-2\",\"d-10\"]}");
        App.waitFor(() -> hand().getChildCount() == 3);
        // A tap before my turn; the check at the end shows that no card was sent.
        tap(hand().getChildAt(0));
        // my bid before I see my cards: 0 is a blind nil, and the bid stays within 0..13
        push("UBTS", "{\"si\":0}");
        App.waitFor(() -> table.findViewById(R.id.bid_panel).getVisibility() == View.VISIBLE);
        // From the starting 1 (two steps up give 3 in the main game), two steps down reach 0 and
        // stay there. Fourteen steps up from 0 would make 14 but stop at 13.
        App.tap(R.id.bid_minus);
        App.tap(R.id.bid_minus);
        assertEquals("Blind Nil", text(R.id.bid_value));
        for (int i = 0; i < 14; i++) {
            App.tap(R.id.bid_plus);
        }
        assertEquals("13", text(R.id.bid_value));
        reply("SBID", "{\"si\":0,\"bid\":13}");
        // Bidding also turns the cards face up, so s-1 shows without see_cards.
        App.tap(R.id.bid_ok);
        App.waitFor(() -> face(hand().getChildAt(0)) == R.drawable.card_s_1);
        assertEquals(13, server.received("SBID").get(0).getJSONObject("data").getInt("bid"));
        // another player's turn
        push("UTS", "{\"si\":1}");
        App.waitFor(() -> text(R.id.status_txt).equals("Bob's turn"));
        // On Bob's turn a tap sends no TCOD, and all three cards stay in the hand.
        tap(hand().getChildAt(0));
        App.idle(Duration.ofSeconds(1));
        assertEquals(0, server.received("TCOD").size());
        assertEquals(3, hand().getChildCount());
    }

    @Test
    public void aRefusedPlayShowsAnAlertAndGivesTheTurnBack() throws Exception {
        dealAndSee();
        push("UTS", "{\"si\":0}");
        App.waitFor(() -> text(R.id.status_txt).equals("Your turn"));
        // An error answer carries flag and errcode beside data, so it is registered whole. The
        // alert shows the app's own bug_msg, not the reply's msg, and the card stays in the hand.
        server.reply("TCOD", "{\"en\":\"TCOD\",\"flag\":true,\"errcode\":1,\"msg\":\"Follow suit\"}");
        tap(hand().getChildAt(0));
        PlayingNew playing = (PlayingNew) table;
        App.waitFor(() -> playing.alertDialog != null && playing.alertDialog.isShowing());
        assertEquals(table.getString(R.string.bug_msg), text(playing.alertDialog.findViewById(R.id.msg)));
        assertEquals(3, hand().getChildCount());
        // The next answer is registered after the refusal, so the retried h-2 is accepted.
        // received keeps both TCOD requests, with the retry at index 1.
        reply("TCOD", "{\"si\":0,\"c\":\"h-2\"}");
        tap(hand().getChildAt(1));
        App.waitFor(() -> hand().getChildCount() == 2);
        assertEquals("h-2", server.received("TCOD").get(1).getJSONObject("data").getString("c"));
    }

    @Test
    public void playersLeaveAndILeaveTheTable() throws Exception {
        // Bob leaves, and his seat goes back to Invite.
        push("EG", "{\"UID\":\"u2\",\"auto\":0}");
        App.waitFor(() -> text(seat(1, R.id.seat_name)).equals("Invite"));
        reply("EG", "{\"UID\":\"u1\",\"auto\":0}");
        // My own exit sends EG with isEg 1, finishes the table, and clears its handler and
        // openingPlaying.
        App.tap(R.id.btn_exit);
        App.waitFor(table::isFinishing);
        assertEquals(1, server.received("EG").get(0).getJSONObject("data").getInt("isEg"));
        assertNull(PlayingNew.uiHandler);
        assertTrue(!AppManager.openingPlaying);
    }

    @Test
    public void aServerRestartRejoinsAndRebuildsTheTable() throws Exception {
        // the rebuilt table seats me at 2: my seat is still drawn at the bottom
        server.reply("RGTI", "{\"en\":\"RGTI\",\"data\":{\"tou\":false,\"isleague\":0,\"_id\":\"T1\",\"mode\":\"PARTNER\",\"pi\":["
                + "{\"ui\":{\"uid\":\"u3\",\"si\":0,\"pn\":\"Cy\",\"pp\":\"\"}},{},{\"ui\":{\"uid\":\"u1\",\"si\":2,\"pn\":\"Ann\",\"pp\":\"\"}},{}],"
                + "\"c\":[\"c-5\",\"d-7\"]}}");
        // si arrives as the string 2 and goes back unchanged in the RGTI request, together with
        // tbid T1.
        push("SR", "{\"tbid\":\"T1\",\"si\":\"2\"}");
        App.waitFor(() -> text(seat(2, R.id.seat_name)).equals("Cy"));
        JSONObject rgti = server.received("RGTI").get(0).getJSONObject("data");
        assertEquals("T1", rgti.getString("tbid"));
        assertEquals("2", rgti.getString("si"));
        assertEquals(2, PlayingNew.NO_DEALER);
        assertEquals("Ann", text(seat(0, R.id.seat_name)));
        assertEquals("Invite", text(seat(3, R.id.seat_name)));
        // My hand comes from RGTI's c: two cards, with c-5 first.
        assertEquals(2, hand().getChildCount());
        assertEquals(R.drawable.card_c_5, face(hand().getChildAt(0)));
        // a tap on a seat still reaches the player drawn there
        reply("OUP", "{}");
        // Tapping place 2 asks for u3's profile, the player now drawn there.
        tap(seat(2, R.id.seat_img));
        App.waitFor(() -> server.received("OUP").size() == 1);
        assertEquals("u3", server.received("OUP").get(0).getJSONObject("data").getString("oppid"));
    }

    @Test
    public void theSeatsInviteShowProfilesAndMakeFriends() throws Exception {
        reply("ITPL", "{\"pl_list\":[],\"fr_list\":[]}");
        // Tapping the empty seat 2 starts InviteToPlay, sends ITPL with bet value 100, and stores
        // 2 as the selected seat.
        tap(seat(2, R.id.seat_img));
        assertEquals(InviteToPlay.class.getName(), started());
        assertEquals(100, server.received("ITPL").get(0).getJSONObject("data").getLong("bv"));
        assertEquals(2, AppManager.selectedSeat);
        reply("OUP", "{}");
        // Bob's seat opens his profile through OUP with oppid u2; my own seat uses MP instead.
        tap(seat(1, R.id.seat_img));
        assertEquals(ProfileScreen.class.getName(), started());
        assertEquals("u2", server.received("OUP").get(0).getJSONObject("data").getString("oppid"));
        reply("MP", "{}");
        tap(seat(0, R.id.seat_img));
        assertEquals(ProfileScreen.class.getName(), started());
        // a joining player who is already my friend gets no friend button
        reply("GPFD", "{\"uid\":[\"u3\"]}");
        push("JT", "{\"ui\":{\"uid\":\"u3\",\"si\":2,\"pn\":\"Cy\",\"pp\":\"\",\"_iscom\":0}}");
        // The join sends GPFD again, and waiting for the second one means the friend list
        // containing u3 has arrived before the buttons are checked.
        App.waitFor(() -> server.received("GPFD").size() == 2);
        App.waitFor(() -> text(seat(2, R.id.seat_name)).equals("Cy"));
        App.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, seat(2, R.id.seat_friend).getVisibility());
        // Bob is not in that list, so his friend button stays visible.
        assertEquals(View.VISIBLE, seat(1, R.id.seat_friend).getVisibility());
        reply("SFRT", "{\"r\":\"u2\"}");
        // SFRT sends r u2 with iscom 1, taken from Bob's _iscom in SEATS, and the reply hides his
        // button.
        tap(seat(1, R.id.seat_friend));
        App.waitFor(() -> seat(1, R.id.seat_friend).getVisibility() == View.GONE);
        JSONObject sfrt = server.received("SFRT").get(0).getJSONObject("data");
        assertEquals("u2", sfrt.getString("r"));
        assertEquals(1, sfrt.getInt("iscom"));
    }

    @Test
    public void theDoubleNilExchangeSwapsACardWithMyPartner() throws Exception {
        dealAndSee();
        // EXC for my seat asks me to pick a card. The pick sends RCARD with oppsi 2, the seat
        // across from mine, then sends FDN, and the status clears.
        push("EXC", "{\"si\":0}");
        App.waitFor(() -> text(R.id.status_txt).equals("Pick a card for your partner"));
        reply("RCARD", "{\"si\":0,\"c\":\"h-2\"}");
        reply("FDN", "{}");
        tap(hand().getChildAt(1));
        App.waitFor(() -> text(R.id.status_txt).equals(""));
        JSONObject rcard = server.received("RCARD").get(0).getJSONObject("data");
        assertEquals("h-2", rcard.getString("c"));
        assertEquals(2, rcard.getInt("oppsi"));
        assertEquals(1, server.received("FDN").size());
        // GCARD gives me s-3 from my partner, added as the third card after h-2 has left the hand.
        push("GCARD", "{\"si\":0,\"c\":\"s-3\"}");
        App.waitFor(() -> hand().getChildCount() == 3);
        assertEquals(R.drawable.card_s_3, face(hand().getChildAt(2)));
    }

    @Test
    public void spadesBreakAndTheTableShowsItsNotices() throws Exception {
        // SB starts the animation in scatter_frame.
        push("SB", "{}");
        ViewGroup scatter = table.findViewById(R.id.scatter_frame);
        // the ace of spades shakes, its pieces fly off and the flash goes
        App.waitFor(() -> {
            // Each poll idles 100 ms, so the animation clock moves between checks.
            App.idle(Duration.ofMillis(100));
            return scatter.getChildAt(3).getVisibility() == View.VISIBLE;
        });
        App.idle(Duration.ofSeconds(2));
        assertEquals(View.GONE, table.findViewById(R.id.broken_img).getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.back_img).getVisibility());
        // Child 14 of scatter_frame ends fully transparent, so the frame holds at least fifteen
        // children.
        assertEquals(0f, scatter.getChildAt(14).getAlpha(), 0f);
        // CBV changes the bet to 500 in both table_info and PlayingNew.betValue.
        push("CBV", "{\"bv\":500}");
        App.waitFor(() -> text(R.id.table_info).contains("Bet 500"));
        assertEquals(500, PlayingNew.betValue);
        // Double and OSM show in status_txt; OSM shows the text of its msg.
        push("Double", "{}");
        App.waitFor(() -> text(R.id.status_txt).equals("Double!"));
        push("OSM", "{\"msg\":\"Servers restart at noon\"}");
        App.waitFor(() -> text(R.id.status_txt).equals("Servers restart at noon"));
    }

    @Test
    public void aRoundResultTheScoreboardAndTheNextGame() throws Exception {
        // ISWIN false with TIME 0 gives a result that shows new_game.
        push("RWIN", "{" + ROUND + ",\"ISWIN\":false,\"TIME\":0}");
        Activity result = next(ResultScreen.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.new_game).getVisibility());
        // each team's total beside its own two seats (0+2, 1+3), each name over its column
        ViewGroup bids = (ViewGroup) ((ViewGroup) result.findViewById(R.id.board)).getChildAt(0);
        StringBuilder row = new StringBuilder();
        // Reads the first row from child 1 onwards. With goldAmounts [3,2,4,3], the row holds seat
        // 0's 3, seat 2's 4, their sum 7, then seat 1's 2, seat 3's 3 and their sum 5.
        for (int i = 1; i < bids.getChildCount(); i++) row.append(text(bids.getChildAt(i))).append(' ');
        assertEquals("3 4 7 2 3 5 ", row.toString());
        assertTrue(((ViewGroup) result.findViewById(R.id.hdr_partner)).getChildAt(2).findViewById(R.id.p_u_name3) != null);
        // the next round's timer closes the result
        push("GST", "{\"Time\":1}");
        // GST with Time 1 shows the timer, and two more seconds close the result.
        App.waitFor(() -> result.findViewById(R.id.timer).getVisibility() == View.VISIBLE);
        App.idle(Duration.ofSeconds(2));
        assertTrue(result.isFinishing());
        // The table is made App's current screen again, because the result screen that was current
        // has closed.
        App.screen = table;
        // btn_score opens ResultScreen as a scoreboard, which shows close and hides new_game.
        App.tap(R.id.btn_score);
        Activity scores = next(ResultScreen.class);
        assertEquals(View.VISIBLE, scores.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, scores.findViewById(R.id.new_game).getVisibility());
        App.tap(R.id.close);
        // the winner while no result shows, then another game at a new table
        App.screen = table;
        // A WIN that lists only Bob gives the title You Lost.
        server.push("{\"en\":\"WIN\",\"isleague\":0,\"istournamnet\":false,\"isleave\":0,\"data\":[{\"uid\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\",\"points\":120,\"w\":1}]}");
        Activity winner = next(WinnerScreen.class);
        assertTrue(table.isFinishing());
        assertEquals("You Lost", text(winner.findViewById(R.id.title)));
        // GST with a table starts a new PlayingNew for T2, seated from SEATS, and the winner
        // screen closes.
        push("GST", "{\"Time\":1,\"table\":{\"_id\":\"T2\",\"mode\":\"PARTNER\"," + SEATS + "}}");
        Activity again = next(PlayingNew.class);
        App.idle(Duration.ofSeconds(2));
        assertTrue(winner.isFinishing());
        assertEquals("T2", AppManager.pendingBlock);
        assertEquals("Bob", text(again.findViewById(R.id.seat2).findViewById(R.id.seat_name)));
    }

    @Test
    public void chatAndGifts() throws Exception {
        // The first chat phrase sends COT with body Hello! and hides the chat panel.
        App.tap(R.id.btn_chat);
        RecyclerView phrases = table.findViewById(R.id.msg_list);
        tap(phrases.getChildAt(0).findViewById(R.id.single_msg));
        App.waitFor(() -> server.received("COT").size() == 1);
        assertEquals("Hello!", server.received("COT").get(0).getJSONObject("data").getString("body"));
        assertEquals(View.GONE, table.findViewById(R.id.chat_panel).getVisibility());
        // Bob's COT shows as his name, a colon, then the body.
        push("COT", "{\"si\":1,\"body\":\"Hi Ann\"}");
        App.waitFor(() -> text(R.id.status_txt).equals("Bob: Hi Ann"));
        // gifts: a category's gifts, one sent to Bob, and one too dear to send to all
        reply("GGL", "{\"Flowers\":[{\"_id\":\"g1\",\"img\":\"rose.png\",\"price\":2000}],\"Drinks\":[{\"_id\":\"g2\",\"img\":\"tea.png\",\"price\":9000}]}");
        tap(seat(1, R.id.seat_gift));
        App.waitFor(() -> table.findViewById(R.id.gift_panel).getVisibility() == View.VISIBLE);
        RecyclerView categories = table.findViewById(R.id.gift_category);
        RecyclerView gifts = table.findViewById(R.id.gift_list);
        App.idle(Duration.ZERO);
        tap(categories.getChildAt(1).findViewById(R.id.item));
        App.idle(Duration.ZERO);
        assertEquals("9,000", text(gifts.getChildAt(0).findViewById(R.id.value)));
        tap(categories.getChildAt(0).findViewById(R.id.item));
        // SGTUNEW is answered by an SGTU event, so server.reply is called directly. The rose goes
        // to u2 at T1, Bob's seat shows the present, and the panel closes.
        server.reply("SGTUNEW", "{\"en\":\"SGTU\",\"data\":{\"img\":\"rose.png\",\"rid\":\"u2\",\"type\":\"\"}}");
        tap(gifts.getChildAt(0).findViewById(R.id.img));
        App.waitFor(() -> seat(1, R.id.seat_present).getVisibility() == View.VISIBLE);
        JSONObject gift = server.received("SGTUNEW").get(0).getJSONObject("data");
        assertEquals("u2", gift.getString("rid"));
        assertEquals("T1", gift.getString("tbid"));
        assertEquals(View.GONE, table.findViewById(R.id.gift_panel).getVisibility());
        tap(seat(1, R.id.seat_gift));
        App.waitFor(() -> table.findViewById(R.id.gift_panel).getVisibility() == View.VISIBLE);
        // gift_all followed by the rose shows a Not Enough Gold!! toast, and no second SGTUNEW
        // goes out.
        App.tap(R.id.gift_all);
        tap(gifts.getChildAt(0).findViewById(R.id.img));
        assertEquals("Not Enough Gold!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("SGTUNEW").size());
    }

    @Test
    public void questsBalancesTheGoldStoreAndMaintenance() throws Exception {
        // QUD is answered with a plain list, and the request itself carries isplaying true.
        reply("QUD", "[{\"quest\":\"Win3\",\"title\":\"Win 3 games\",\"total\":2,\"complete\":1,\"claim\":-1,\"gems\":5,\"index\":4,\"pimg\":\"\"}]");
        App.tap(R.id.btn_quest);
        RecyclerView quests = table.findViewById(R.id.quest_list);
        App.waitFor(() -> quests.getChildCount() == 1);
        assertTrue(server.received("QUD").get(0).getJSONObject("data").getBoolean("isplaying"));
        // QI for Win3 shows the quest's collect frame. Collecting sends QBC with the quest's index
        // 4, and QDU, which has no data, hides the frame again.
        push("QI", "{\"questname\":\"Win3\"}");
        App.waitFor(() -> quests.getChildAt(0).findViewById(R.id.collect_frm).getVisibility() == View.VISIBLE);
        tap(quests.getChildAt(0).findViewById(R.id.collect_back));
        App.waitFor(() -> server.received("QBC").size() == 1);
        assertEquals(4, server.received("QBC").get(0).getJSONObject("data").getInt("index"));
        server.push("{\"en\":\"QDU\"}");
        App.waitFor(() -> quests.getChildAt(0).findViewById(R.id.collect_frm).getVisibility() == View.GONE);
        // gold and gems
        push("UG", "{\"gold\":7000,\"goldAdded\":2000,\"tp\":\"\"}");
        App.waitFor(() -> text(seat(0, R.id.seat_info)).startsWith("7,000"));
        assertEquals(7000, PrefrenceManager.getGold());
        push("UGE", "{\"gems\":40,\"gemsAdded\":5,\"tp\":\"\"}");
        App.waitFor(() -> PrefrenceManager.getGems() == 40);
        // the gold store opens over the table
        reply("NGS", "{}");
        // btn_gold starts GoldStore from the table and sets isDealt true, which the Dashboard's
        // gold button leaves false.
        App.tap(R.id.btn_gold);
        assertEquals(GoldStore.class.getName(), started());
        assertTrue(AppManager.isDealt);
        // MM starts Maintenance from the table.
        push("MM", "{\"msg\":\"Back soon\"}");
        assertEquals(Maintenance.class.getName(), started());
        // once: the Dashboard below the table opens it
        App.idle(Duration.ZERO);
        // getNextStartedActivity has already taken both starts, so null here means the table
        // started nothing more.
        assertNull(shadowOf(table).getNextStartedActivity());
    }
}
