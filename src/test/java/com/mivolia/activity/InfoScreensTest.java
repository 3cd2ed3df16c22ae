/*
 * Before each test, the player signs in with App.SP. Each test then scripts the reply for one
 * Dashboard button's request, opens that screen with Screens.open and reads its views or list rows
 * with Screens.row. stop() also clears LeaderBoard.uiHandler, a static that outlives the screen.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The screens that the Dashboard's buttons open with the server's reply: VIP level, chips history, leaderboard, winners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class InfoScreensTest {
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
        LeaderBoard.uiHandler = null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void vipLevelShowsTheTableAndThePlayersPoints() {
        // Level i's benefits are gold i, gems 2i, daily 3i, magic 4i and rfl 5i. So 6% matches
        // level 2's daily (3 x 2), and 30% matches level 6's rfl (5 x 6).
        StringBuilder levels = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            levels.append(i > 1 ? "," : "").append("{\"lvl_name\":\"Level ").append(i).append("\",\"ben\":{\"gold\":").append(i)
                    .append(",\"gems\":").append(2 * i).append(",\"daily\":").append(3 * i).append(",\"magic\":").append(4 * i).append(",\"rfl\":").append(5 * i).append("}}");
        }
        server.reply("VCD", "{\"en\":\"VCD\",\"data\":{\"clubdata\":[" + levels + "],\"userlevel\":{\"point\":120,\"nextLvpoint\":300,\"vip_lvl\":2},"
                + "\"title\":[\"Gold\",\"Gems\",\"Daily\",\"Magic\",\"RFL\"]}}");
        Activity vip = Screens.open(R.id.btn_vip);
        assertTrue(vip instanceof VipLevel);
        assertEquals("Level 2", text(vip.getWindow().getDecorView(), R.id.name2));
        assertEquals("6%", text(vip.getWindow().getDecorView(), R.id.txt_header_r23));
        assertEquals("30%", text(vip.getWindow().getDecorView(), R.id.txt_header_r65));
        // userlevel's point and nextLvpoint give the "120/300" text and the progress bar's value
        // and maximum.
        assertEquals("120/300", text(vip.getWindow().getDecorView(), R.id.progress_txt));
        assertEquals(120, ((SeekBar) vip.findViewById(R.id.progress)).getProgress());
        assertEquals(300, ((SeekBar) vip.findViewById(R.id.progress)).getMax());
        App.tap(R.id.close);
        assertTrue(vip.isFinishing());
    }

    @Test
    public void chipsHistoryListsTheGoldTransactions() {
        // The first entry's previous 300 plus gold 500 gives total 800. The second entry shows its
        // negative change as "-200".
        server.reply("UGH", "{\"en\":\"UGH\",\"data\":[{\"_id\":\"g1\",\"tp\":\"Daily Bonus\",\"isgems\":0,\"isheart\":0,\"total_gold\":800,\"previous_gold\":300,\"gold\":500},"
                + "{\"_id\":\"g2\",\"tp\":\"Table Lost\",\"isgems\":1,\"isheart\":0,\"total_gold\":100,\"previous_gold\":300,\"gold\":-200}]}");
        Activity history = Screens.open(R.id.btn_history);
        assertTrue(history instanceof ChipsHistory);
        View won = Screens.row(history, R.id.gold_recycler, 0);
        assertEquals("Daily Bonus", text(won, R.id.title));
        assertEquals("300", text(won, R.id.previous));
        assertEquals("500", text(won, R.id.current_gold));
        assertEquals("800", text(won, R.id.total_gold));
        assertEquals("-200", text(Screens.row(history, R.id.gold_recycler, 1), R.id.current_gold));
    }

    /**
     * The player's gold becomes the points shown in the row.
     */
    private static String player(String id, String name, int rank, long points) {
        return "{\"_id\":\"" + id + "\",\"pn\":\"" + name + "\",\"pp\":\"\",\"slote\":-1,\"gold\":" + points + ",\"rank\":" + rank + ",\"counters\":{\"tlp\":12}}";
    }

    @Test
    public void leaderboardShowsEachTypesPlayers() throws Exception {
        // The board opens on type 1 and lists Bob at rank 1, then Ann with 700 points.
        server.reply("LBNEW", "{\"en\":\"LBNEW\",\"data\":[" + player("u2", "Bob", 1, 900) + "," + player("u1", "Ann", 2, 700) + "]}");
        Activity board = Screens.open(R.id.btn_leaderboard);
        assertTrue(board instanceof LeaderBoard);
        assertEquals(1, server.received("LBNEW").get(0).getJSONObject("data").getInt("type"));
        assertEquals("Bob", text(Screens.row(board, R.id.leader_recycler, 0), R.id.player_name));
        assertEquals("700", text(Screens.row(board, R.id.leader_recycler, 1), R.id.user_point));

        server.reply("LBNEW", "{\"en\":\"LBNEW\",\"data\":[" + player("u3", "Cid", 1, 5000) + "]}");
        // Tab 2 sends a second LBNEW request with type 2, and the one-row reply replaces the list.
        App.tap(R.id.tab2);
        App.waitFor(() -> ((RecyclerView) board.findViewById(R.id.leader_recycler)).getAdapter().getItemCount() == 1);
        assertEquals(2, server.received("LBNEW").get(1).getJSONObject("data").getInt("type"));
        assertEquals("Cid", text(Screens.row(board, R.id.leader_recycler, 0), R.id.player_name));
        // Switching tabs starts no new screen, so follow still returns the same board.
        assertTrue(App.follow() == board);
    }

    /**
     * wxp and dxp are the weekly and daily points. gems 0 hides the row's gems part, and notes 3
     * are shown.
     */
    private static String winners(String en) {
        return "{\"en\":\"" + en + "\",\"data\":[{\"_id\":\"u1\",\"pn\":\"Ann\",\"pp\":\"a.png\",\"wxp\":70,\"dxp\":9,\"slote\":1,\"rank\":1,"
                + "\"rw\":{\"gold\":5000,\"gems\":0,\"notes\":3}}]}";
    }

    @Test
    public void winnersShowWeeklyOrDailyPoints() throws Exception {
        server.reply("NWWL", winners("NWWL"));
        Activity weekly = Screens.open(R.id.btn_new_winner);
        View row = Screens.row(weekly, R.id.winner_recycler, 0);
        assertEquals("Ann", text(row, R.id.player_name));
        assertEquals("70", text(row, R.id.xp_value));
        assertEquals(View.GONE, row.findViewById(R.id.gems_lin).getVisibility());
        assertEquals("3", text(row, R.id.note_txt));

        // An unrequested DWL push opens a new WeeklyWinner screen, which shows the daily points,
        // 9.
        server.push(winners("DWL"));
        Activity daily = Screens.follow(weekly);
        assertTrue(daily instanceof WeeklyWinner && daily != weekly);
        assertEquals("9", text(Screens.row(daily, R.id.winner_recycler, 0), R.id.xp_value));
    }
}
