/*
 * Drives the tournament screens in Robolectric against a scripted game server. Each test opens the
 * list from the Dashboard, registers replies to the client's requests and pushes events, then
 * checks the views and the requests the client sent. The helpers wrap data in the {en, data}
 * envelope, join the first listed tournament, open a round's table and play a round out to a win
 * or a loss. Static handlers, queues and AppManager flags outlive the activities, so stop() resets
 * them after each test. Each test pushes events in the server's order: join, the wait, the table,
 * then its result.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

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

import java.time.Duration;

import standin.GameServer;

/**
 * Tournaments, from the Dashboard's button: the list (LT), a join (PT, answered by TD), the wait
 * (TJ, TIMER, GST, EGT), each round's table (GTI with istour and round), the round's result and
 * winner (RWIN, WIN) through ResultScreen, the second round (TD, SRJU, or TRGTI from a TD stashed
 * while away) and the end (WINTOUR {data:[winners], winbv}).
 * TournamentRounds: {_id, mode, bv, winbv, count, round1:[{player:[{uid, pn, pp}]}]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TournamentTest {
    /**
     * Two player entries with uid, pn and pp; Ann (u1) is the one the WINTOUR event names as the
     * winner.
     */
    static final String ANN = "{\"uid\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\"}", BOB = "{\"uid\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\"}";
    /**
     * count 2 and a round1 with both players; bv 500 and winbv 1800 come back as "Entry 500" and
     * "Prize 1,800" in the list item and as bv and winbv in the PT request.
     */
    static final String TOURNAMENT = "{\"_id\":\"TR1\",\"mode\":\"SOLO\",\"bv\":500,\"winbv\":1800,\"baglimit\":10,\"maxpoint\":100,"
            + "\"minpoint\":-100,\"count\":2,\"round1\":[{\"player\":[" + ANN + "," + BOB + "]}]}";
    /**
     * The two %d fill Ann's and Bob's w flags: playOut(true) gives Ann 1 and Bob 0, playOut(false)
     * gives Ann 0 and Bob 1. The istournamnet key stands as written.
     */
    static final String WIN = "{\"en\":\"WIN\",\"isleague\":0,\"istournamnet\":true,\"isleave\":0,\"data\":["
            + "{\"uid\":\"u1\",\"si\":0,\"pn\":\"Ann\",\"pp\":\"\",\"points\":110,\"w\":%d},{\"uid\":\"u2\",\"si\":1,\"pn\":\"Bob\",\"pp\":\"\",\"points\":90,\"w\":%d}]}";
    GameServer server;

    @Before
    public void start() {
        // SP's reply is registered before App.start, so it is already in place whenever SP is
        // sent.
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        App.start();
    }

    @After
    public void stop() {
        App.stop(server);
        // Each static screen handler is nulled so the next test does not start with a handler from
        // this test's activities.
        Tournament.tournamentHandler = null;
        PlayingNew.uiHandler = null;
        ResultScreen.resultHandler = null;
        WinnerScreen.winnerHandler = null;
        PlayingNew.resultJson = "";
        AppManager.eventQueue.clear();
        AppManager.jsonResponse = "";
        // The chained assignment sets all seven flags to false.
        AppManager.isRejoining = AppManager.isFirstRun = AppManager.isDealt = AppManager.openingPlaying = AppManager.isRewarded
                = AppManager.isSpectator = AppManager.isUpdateAvailable = false;
        // Zeroed so the next test's Dashboard click is not compared with this test's last click
        // time.
        Dashboard.lastClickTime = 0;
    }

    /**
     * data is inserted as raw JSON text, not quoted, so callers pass an object or an array such as
     * "[]".
     */
    void reply(String request, String en, String data) {
        server.reply(request, "{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    /**
     * Same envelope as reply, but sent unprompted rather than as the answer to a request.
     */
    void push(String en, String data) throws Exception {
        server.push("{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    /**
     * Assumes the view is a TextView; any other view throws ClassCastException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The Dashboard's tournament button, with the list that LT answers. */
    Tournament openList(String list) {
        // The LT reply must be registered before the tap, because opening the screen is what asks
        // for the list.
        reply("LT", "LT", list);
        return (Tournament) Screens.open(R.id.btn_tournament);
    }

    /** Joins the first tournament of the list; TD answers. */
    void join(Tournament tour) {
        // PT is answered with a TD event, which is what shows the room panel that the wait below
        // checks.
        reply("PT", "TD", TOURNAMENT);
        LinearLayout list = tour.findViewById(R.id.tour_list);
        // The idle gives the list time to be filled before its first row's join button is clicked.
        App.idle(Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.item_join).performClick();
        App.waitFor(() -> tour.findViewById(R.id.room_panel).getVisibility() == View.VISIBLE);
    }

    /** The round's table opens (GTI). */
    Activity table(int round) throws Exception {
        // The round number goes into both _id (T1, T2) and round; TableTest.SEATS is spliced in as
        // further key-value text inside the braces.
        push("GTI", "{\"_id\":\"T" + round + "\",\"mode\":\"SOLO\",\"bv\":500,\"maxpoint\":100,\"minpoint\":-100,\"baglimit\":10,\"isleague\":0,"
                + "\"istour\":true,\"round\":" + round + "," + TableTest.SEATS + "}");
        return TableTest.next(PlayingNew.class);
    }

    /** The round's last result, then its winner: I win it or lose it. */
    Activity playOut(boolean won) throws Exception {
        // RWIN with ISWIN true brings up the ResultScreen; WIN is then sent through server.push
        // because its extra top-level keys do not fit the push helper's {en, data} envelope.
        push("RWIN", "{" + TableTest.ROUND + ",\"ISWIN\":true,\"TIME\":0}");
        Activity result = TableTest.next(ResultScreen.class);
        server.push(String.format(WIN, won ? 1 : 0, won ? 0 : 1));
        return result;
    }

    @Test
    public void theListAJoinTheWaitAndLeaving() throws Exception {
        Tournament tour = openList("[" + TOURNAMENT + "]");
        LinearLayout list = tour.findViewById(R.id.tour_list);
        assertEquals("SOLO", text(list.getChildAt(0).findViewById(R.id.item_title)));
        // bv and winbv are shown with thousands separators: 1800 becomes "1,800".
        assertEquals("Entry 500   Prize 1,800   Players 2", text(list.getChildAt(0).findViewById(R.id.item_info)));
        join(tour);
        // The join request carries the tournament's _id as touId plus its bv, winbv and mode.
        JSONObject pt = server.received("PT").get(0).getJSONObject("data");
        assertEquals("TR1", pt.getString("touId"));
        assertEquals(500, pt.getLong("bv"));
        assertEquals(1800, pt.getLong("winbv"));
        assertEquals("SOLO", pt.getString("mode"));
        // the players, each with the prize, my own row marked
        assertEquals("SOLO   Prize 1,800", text(tour.findViewById(R.id.info_txt)));
        // Row index 1 is Bob; his rank shows "2", one more than the index, and his gold shows the
        // prize.
        View bob = Screens.row(tour, R.id.war_recycler, 1);
        assertEquals("Bob", text(bob.findViewById(R.id.txt_name)));
        assertEquals("1,800", text(bob.findViewById(R.id.txt_gold)));
        assertEquals("2", text(bob.findViewById(R.id.rank)));
        // Replacing the closing "]}]}" adds Cy (u3) to round1's player array, so the wait grows
        // the recycler from 2 to 3 rows.
        push("TJ", TOURNAMENT.replace("]}]}", ",{\"uid\":\"u3\",\"pn\":\"Cy\",\"pp\":\"\"}]}]}"));
        App.waitFor(() -> ((RecyclerView) tour.findViewById(R.id.war_recycler)).getAdapter().getItemCount() == 3);
        push("TIMER", "{\"Time\":30}");
        // TIMER's Time of 30 reads "Starts in 30 sec", unlike GST's "Round starts in" text.
        App.waitFor(() -> text(tour.findViewById(R.id.timer_txt)).equals("Starts in 30 sec"));
        // leaving while I wait: back to the list
        reply("EGT", "EGT", "{}");
        App.tap(R.id.leave_btn);
        App.waitFor(() -> tour.findViewById(R.id.list_panel).getVisibility() == View.VISIBLE);
        assertEquals("TR1", server.received("EGT").get(0).getJSONObject("data").getString("touId"));
        assertEquals(View.GONE, tour.findViewById(R.id.room_panel).getVisibility());
        App.tap(R.id.close);
        assertTrue(tour.isFinishing());
        // Closing the list clears the static handler.
        assertNull(Tournament.tournamentHandler);
    }

    @Test
    public void noTournamentsShowsThatThereAreNone() {
        // An empty array leaves the list with no rows and shows the empty text.
        Tournament tour = openList("[]");
        assertEquals(View.VISIBLE, tour.findViewById(R.id.empty_txt).getVisibility());
        assertEquals(0, ((LinearLayout) tour.findViewById(R.id.tour_list)).getChildCount());
    }

    @Test
    public void aTournamentWonRoundByRound() throws Exception {
        Tournament tour = openList("[" + TOURNAMENT + "]");
        join(tour);
        push("GST", "{\"Time\":5}");
        App.waitFor(() -> text(tour.findViewById(R.id.timer_txt)).equals("Round starts in 5 sec"));
        // Opening the round's table finishes the waiting Tournament screen.
        Activity first = table(1);
        assertTrue(tour.isFinishing());
        // round 1 won: its table closes, the tournament's next data opens the tournament over the result
        Activity result = playOut(true);
        App.waitFor(first::isFinishing);
        // TD pushed after the table closes opens a new Tournament over the result, which then
        // finishes.
        push("TD", TOURNAMENT);
        Tournament second = (Tournament) TableTest.next(Tournament.class);
        assertTrue(result.isFinishing());
        // SRJU replaces the players for round 2: Ann and Di, with the info text reading "Round 2".
        push("SRJU", "{\"player\":[" + ANN + ",{\"uid\":\"u4\",\"pn\":\"Di\",\"pp\":\"\"}]}");
        App.waitFor(() -> text(second.findViewById(R.id.info_txt)).equals("Round 2"));
        assertEquals("Di", text(Screens.row(second, R.id.war_recycler, 1).findViewById(R.id.txt_name)));
        Activity last = table(2);
        assertTrue(second.isFinishing());
        // the final round won, then the tournament's end
        Activity lastResult = playOut(true);
        // WINTOUR carries winbv beside data, so it is sent raw; 1800 shows as "You won 1,800!".
        App.idle(Duration.ofSeconds(1));
        server.push("{\"en\":\"WINTOUR\",\"data\":[" + ANN + "],\"winbv\":1800}");
        Tournament end = (Tournament) TableTest.next(Tournament.class);
        assertTrue(lastResult.isFinishing());
        assertTrue(last.isFinishing());
        assertEquals("You won 1,800!", text(end.findViewById(R.id.info_txt)));
        assertEquals("Ann", text(Screens.row(end, R.id.war_recycler, 0).findViewById(R.id.txt_name)));
        App.tap(R.id.leave_btn);
        assertTrue(end.isFinishing());
        // Leaving from the end screen sends no EGT, unlike leaving during the wait.
        assertEquals(0, server.received("EGT").size());
    }

    @Test
    public void aTournamentDataThatCameWhileAwayRejoinsOnReturn() throws Exception {
        join(openList("[" + TOURNAMENT + "]"));
        table(1);
        Activity result = playOut(true);
        // Waits until the table's uiHandler is cleared before the result screen is paused.
        App.waitFor(() -> PlayingNew.uiHandler == null);
        // away: the tournament's data is kept; back on the result, TRGTI asks for the next round's table
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(result);
        push("TD", TOURNAMENT);
        App.waitFor(() -> AppManager.isUpdateAvailable);
        App.idle(Duration.ofSeconds(1));
        assertNull(Tournament.tournamentHandler);
        // On resume the client sends TRGTI with tuid TR1; the GTI answer opens round 2's table,
        // finishes the result, sets pendingBlock to that GTI's _id "T2" and clears the flag.
        reply("TRGTI", "GTI", "{\"_id\":\"T2\",\"mode\":\"SOLO\",\"istour\":true,\"round\":2," + TableTest.SEATS + "}");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(result);
        TableTest.next(PlayingNew.class);
        assertEquals("TR1", server.received("TRGTI").get(0).getJSONObject("data").getString("tuid"));
        assertTrue(result.isFinishing());
        assertEquals("T2", AppManager.pendingBlock);
        assertFalse(AppManager.isUpdateAvailable);
    }

    @Test
    public void aLoserGoesFromTheWinnerBackToTheTournaments() throws Exception {
        join(openList("[" + TOURNAMENT + "]"));
        Activity first = table(1);
        // A lost round leads to the WinnerScreen titled "You Lost"; its back button asks LT again
        // and reopens the list with one row.
        playOut(false);
        Activity winner = TableTest.next(WinnerScreen.class);
        assertTrue(first.isFinishing());
        assertEquals("You Lost", text(winner.findViewById(R.id.title)));
        reply("LT", "LT", "[" + TOURNAMENT + "]");
        App.tap(R.id.back_btn);
        Tournament tour = (Tournament) TableTest.next(Tournament.class);
        assertTrue(winner.isFinishing());
        assertEquals(1, ((LinearLayout) tour.findViewById(R.id.tour_list)).getChildCount());
    }
}
