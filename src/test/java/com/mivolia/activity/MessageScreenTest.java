/*
 * Exercises MessageScreen as the Dashboard's messages button opens it. open() scripts the ND and
 * profile replies, pushes the NC and URMC badge counts, taps the button and keeps the screen that
 * follows. Tests tap rows of R.id.player_notification by their index in the ND list. They read the
 * request each tap sends through sent() and the static alert dialog through alert(). The tabs
 * cover notifications, chats, offers and the referral code. An HPG push covers the purchase dialog
 * and its tracking request to the web server.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.GameServer;
import standin.WebServer;

/** MessageScreen's jobs from the Dashboard's messages button, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MessageScreenTest {
    /**
     * Eight rows, read by index in the tests: 0 league gold 3000, 1 quest with 5 gems and type
     * "2", 2 friend_req, 3 InviteToPlaying, 4 Playing with mode 2 and bv 1000, 5
     * Champions_league_noti gold 4000, 6 friend_res, 7 levelUP.
     */
    static final String ND = "{\"en\":\"ND\",\"errcode\":0,\"data\":["
            + "{\"_id\":\"n1\",\"t\":\"league_noti\",\"pp\":\"\",\"img\":\"\",\"gold\":3000,\"hmsg\":\"You won the league\"},"
            + "{\"_id\":\"n2\",\"t\":\"quest\",\"pp\":\"\",\"img\":\"\",\"gold\":0,\"gems\":5,\"type\":\"2\",\"hmsg\":\"Quest done\"},"
            + "{\"_id\":\"n3\",\"t\":\"friend_req\",\"pp\":\"\",\"hmsg\":\"Bob asks to be friends\"},"
            + "{\"_id\":\"n4\",\"t\":\"InviteToPlaying\",\"pp\":\"\",\"msg\":\"Bob invites you\",\"bv\":500,\"type\":\"SOLO\","
            + "\"minpoint\":100,\"maxpoint\":250,\"hmsg\":\"\"},"
            + "{\"_id\":\"n5\",\"t\":\"Playing\",\"pp\":\"\",\"mode\":2,\"bv\":1000,\"totalgame\":5,\"playgame\":2,\"hmsg\":\"Private game\"},"
            + "{\"_id\":\"n6\",\"t\":\"Champions_league_noti\",\"pp\":\"\",\"img\":\"\",\"gold\":4000,\"hmsg\":\"Champion!\"},"
            + "{\"_id\":\"n7\",\"t\":\"friend_res\",\"pp\":\"\",\"hmsg\":\"Cy is your friend now\"},"
            + "{\"_id\":\"n8\",\"t\":\"levelUP\",\"pp\":\"\",\"gold\":200,\"hmsg\":\"Level up\"}]}";
    GameServer server;
    WebServer web;
    MessageScreen messages;

    /** The Dashboard, signed in with a referral code and one offer, opens the messages. */
    private void open() throws Exception {
        open(0, 0);
    }

    /** As open(), with the numbers of notifications and unread messages the server pushes to the Dashboard first. */
    private void open(int notifications, int unread) throws Exception {
        // The profile reply is App.SP with extra fields spliced in after its empty fid: referral
        // code RFC9, inviteFriendGold 2500 and one offer priced "0.99". This works only while
        // App.SP contains that exact "fid":"" text.
        server = App.server().reply("ND", ND).reply("SP", App.SP.replace("\"fid\":\"\"", "\"fid\":\"\",\"rfc\":\"RFC9\",\"inviteFriendGold\":2500,\"tableList\":["
                + "{\"_id\":\"p1\",\"offer\":\"Normal\",\"hmsg\":\"Gold pack\",\"pp\":\"\","
                + "\"offerdata\":{\"inapp\":\"gold_1\",\"_id\":\"o1\",\"price\":\"0.99\",\"gold\":10000}}]"));
        Social.start();
        server.push("{\"en\":\"NC\",\"data\":{\"count\":" + notifications + "}}");
        server.push("{\"en\":\"URMC\",\"data\":{\"msg_unread\":" + unread + "}}");
        // The NC count lands in Dashboard.coinsBonus and the URMC unread count in
        // Dashboard.gemsBonus. Waiting on both puts the tap on the messages button after the
        // badges are set.
        App.waitFor(() -> Dashboard.coinsBonus == notifications && Dashboard.gemsBonus == unread);
        App.tap(R.id.btn_messages);
        // Opening the screen sends exactly one ND request, so a later count of 2 means the screen
        // asked again.
        App.waitFor(() -> server.received("ND").size() == 1);
        messages = (MessageScreen) App.follow();
    }

    @After
    public void stop() {
        App.stop(server);
        if (web != null) {
            web.stop();
        }
        // Social.reset() pairs with the Social.start() call in open(), and runs even if the test
        // failed midway.
        Social.reset();
    }

    /**
     * Waits until exactly count requests named en have arrived and returns the data of the latest
     * one. count must be at least 1, and a repeat call with the same count returns at once.
     */
    private JSONObject sent(String en, int count) throws Exception {
        App.waitFor(() -> server.received(en).size() == count);
        return server.received(en).get(count - 1).getJSONObject("data");
    }

    private String alert() {
        // alertDialog is a static field on MessageScreen. Dismissing it after reading means the
        // next alert() call waits for a newly shown dialog instead of reusing this one.
        App.waitFor(() -> MessageScreen.alertDialog != null && MessageScreen.alertDialog.isShowing());
        String text = Social.text(MessageScreen.alertDialog, R.id.msg);
        MessageScreen.alertDialog.dismiss();
        return text;
    }

    @Test
    public void tabsShowNotificationsWithTheirBadges() throws Exception {
        open(8, 1);
        // The first two badges repeat the pushed NC count 8 and URMC unread count 1; the third is
        // expected to read 1 as well.
        assertEquals("8 1 1", Social.text(messages.findViewById(R.id.txt_counter1)) + " "
                + Social.text(messages.findViewById(R.id.txt_counter2)) + " " + Social.text(messages.findViewById(R.id.txt_counter3)));
        assertEquals("You won the league", Social.text(Social.row(R.id.player_notification, 0, R.id.msg)));
        // Row 3 is n4, the InviteToPlaying notification, whose accept button reads "Join".
        assertEquals("Join", Social.text(Social.row(R.id.player_notification, 3, R.id.btn_accept)));

        // Leaving for tab 4 and coming back to tab 1 makes the screen send a second ND request.
        // The preloader must close before the rebuilt rows are read.
        App.tap(R.id.tab_text4);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.header_back).getVisibility());
        App.tap(R.id.tab_text1);
        App.waitFor(() -> server.received("ND").size() == 2);
        App.waitFor(() -> !PreloaderDialog.sShowing);
        assertEquals("Quest done", Social.text(Social.row(R.id.player_notification, 1, R.id.msg)));
    }

    @Test
    public void rewardsAreCollectedAndCredited() throws Exception {
        open();
        // CR is answered with a UG event and QBC with a UGE event. Their gold, goldAdded/gemsAdded
        // and tp values feed the credit alert and the stored gold checked below.
        server.reply("CR", "{\"en\":\"UG\",\"data\":{\"gold\":8000,\"goldAdded\":3000,\"tp\":\"League Reward\"}}")
                .reply("QBC", "{\"en\":\"UGE\",\"data\":{\"gems\":17,\"gemsAdded\":5,\"tp\":\"Quest Reward\"}}");
        Social.tapRow(R.id.player_notification, 0, R.id.btn_collect);
        assertEquals("n1 3000", sent("CR", 1).getString("nid") + " " + sent("CR", 1).getLong("gold"));
        // The alert formats goldAdded 3000 as "3,000" after the tp text "League Reward", and the
        // stored gold takes the UG total 8000.
        assertTrue(alert().startsWith("Your League Reward 3,000 was successfully credited"));
        assertEquals(8000, PrefrenceManager.getGold());

        Social.tapRow(R.id.player_notification, 1, R.id.btn_collect);
        // The quest row n2 sends index 2, the same number as its type field, along with isnoti 1.
        assertEquals("2 1", sent("QBC", 1).getInt("index") + " " + sent("QBC", 1).getInt("isnoti"));
        assertTrue(alert().startsWith("Your Quest Reward 5 was successfully credited"));

        // Row 5 is n6, the Champions league row, and it sends MCR instead of CR. No reply is
        // scripted for it, so no alert is read.
        Social.tapRow(R.id.player_notification, 5, R.id.btn_collect);
        assertEquals("n6 4000", sent("MCR", 1).getString("nid") + " " + sent("MCR", 1).getLong("gold"));
    }

    @Test
    public void requestsAndInvitesAreAnswered() throws Exception {
        open();
        Social.tapRow(R.id.player_notification, 2, R.id.btn_accept);
        // Row 2 is n3, the friend request: accept sends res 1 and reject sends res 0 with the same
        // nid. That is why the second read waits for the second RFR.
        assertEquals("n3 1", sent("RFR", 1).getString("nid") + " " + sent("RFR", 1).getInt("res"));
        Social.tapRow(R.id.player_notification, 2, R.id.btn_reject);
        assertEquals("n3 0", sent("RFR", 2).getString("nid") + " " + sent("RFR", 2).getInt("res"));

        Social.tapRow(R.id.player_notification, 3, R.id.btn_accept);
        assertEquals("n4", sent("HN", 1).getString("nid"));
        Social.tapRow(R.id.player_notification, 4, R.id.btn_accept);
        JSONObject play = sent("PLAYGAME", 1);
        // The Playing row n5 copies its mode 2 and bv 1000 and carries its own id as isnotiid.
        // point is -1, and n5 has no point fields.
        assertEquals("2 1000 -1 n5", play.getInt("mode") + " " + play.getLong("bv") + " " + play.getInt("point") + " " + play.getString("isnotiid"));
        // Row 6 is n7, friend_res, whose reject button sends RND with the row's nid.
        Social.tapRow(R.id.player_notification, 6, R.id.btn_reject);
        assertEquals("n7", sent("RND", 1).getString("nid"));
    }

    @Test
    public void chatsAreReadAnsweredAndDeleted() throws Exception {
        open(0, 1);
        // IS lists one conversation, cv1 with Bob. GMAM returns two uids and one earlier message
        // from u2.
        server.reply("IS", "{\"en\":\"IS\",\"data\":[{\"_id\":\"c1\",\"pn\":\"Bob\",\"pp\":\"\",\"cov_id\":\"cv1\",\"last_msg_body\":\"hi\"}]}")
                .reply("GMAM", "{\"en\":\"GMAM\",\"data\":{\"uid\":[\"u1\",\"u2\"],\"msg\":[{\"s\":\"u2\",\"spn\":\"Bob\",\"spp\":\"\",\"body\":\"hi\"}]}}");
        App.tap(R.id.tab_text2);
        App.waitFor(() -> server.received("IS").size() == 1);
        assertEquals("Bob hi", Social.text(Social.row(R.id.player_notification, 0, R.id.user_name)) + " "
                + Social.text(Social.row(R.id.player_notification, 0, R.id.msg)));

        Social.tapRow(R.id.player_notification, 0, R.id.btn_accept);
        assertEquals("cv1", sent("GMAM", 1).getString("conId"));
        App.waitFor(() -> messages.chatDialog != null && messages.chatDialog.isShowing());
        ((EditText) messages.chatDialog.findViewById(R.id.editname)).setText("hello");
        messages.chatDialog.findViewById(R.id.send).performClick();
        // The reply goes to u2, the sender of the earlier message, with the typed body.
        assertEquals("u2 hello", sent("PC", 1).getString("r") + " " + sent("PC", 1).getString("body"));
        // Two PC pushes arrive, one from u3 and one from u2. The wait ends when the chat list
        // holds three messages, and the newest row must be Bob's "yo".
        server.push("{\"en\":\"PC\",\"data\":{\"body\":\"not here\",\"pn\":\"Cy\",\"pp\":\"\",\"s\":\"u3\"}}");
        server.push("{\"en\":\"PC\",\"data\":{\"body\":\"yo\",\"pn\":\"Bob\",\"pp\":\"\",\"s\":\"u2\"}}");
        App.waitFor(() -> messages.chatMessages.size() == 3);
        // The short idle lets the RecyclerView lay out the new row, so
        // findViewHolderForAdapterPosition(2) returns a bound holder.
        App.idle(Duration.ofMillis(100));
        assertEquals("yo", Social.text(messages.msgRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.msg)));
        messages.chatDialog.findViewById(R.id.close).performClick();

        Social.tapRow(R.id.player_notification, 0, R.id.btn_reject);
        assertEquals("cv1", sent("DCM", 1).getString("conId"));
        // gemsBonus was set to 1 by the URMC push in open(0, 1) and reads 0 once the chat has been
        // opened and deleted.
        assertEquals(0, Dashboard.gemsBonus);
    }

    @Test
    public void referralCodeIsShared() throws Exception {
        open();
        App.tap(R.id.tab_text4);
        // The invite text begins with inviteFriendGold 2500 from the profile reply, passed through
        // PrefrenceManager.formatAbbreviated.
        assertTrue(Social.text(messages.findViewById(R.id.msg)).startsWith(PrefrenceManager.formatAbbreviated(2500) + " Gold for each friend"));
        App.tap(R.id.chips_offer);
        // The share button starts a chooser whose wrapped intent carries only the referral code
        // RFC9 as its text.
        Intent chooser = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("RFC9", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offerAndVideoWithoutBillingOrAdsSaySo() throws Exception {
        open();
        // With no rewarded ad loaded, the watch-video button on row 7 (n8, levelUP) shows the
        // sorry alert instead of a video.
        Dashboard.rewardedAd = null;
        Social.tapRow(R.id.player_notification, 7, R.id.btn_watch_video_frm);
        assertEquals("Sorry, video is not loading right now, Please try after some time.", alert());

        App.tap(R.id.tab_text3);
        // The offers tab lists the profile's single offer; its price "0.99" is shown with a "$ "
        // prefix.
        assertEquals("$ 0.99", Social.text(Social.row(R.id.player_notification, 0, R.id.offer_value)));
        Social.tapRow(R.id.player_notification, 0, R.id.btn_collect);
        // Collecting the offer with no purchase from BillingClient shows google_err and sends no
        // HPG request.
        assertEquals(messages.getString(R.string.google_err), alert());
        assertFalse(server.received("HPG").size() > 0);
    }

    @Test
    public void serversGoldCreditShowsThePurchaseAndIsTracked() throws Exception {
        open();
        // The web server is started before the HPG push so it is already listening when the
        // tracking request is sent.
        web = App.web();
        server.push("{\"en\":\"HPG\",\"data\":{\"initgold\":10000,\"promogold\":2000,\"VIPGold\":500,\"totoalgold\":12500,\"totolgems\":3}}");
        App.waitFor(() -> messages.purchasedDialog != null && messages.purchasedDialog.isShowing());
        StringBuilder values = new StringBuilder();
        for (int id : new int[]{R.id.value1, R.id.value2, R.id.value3, R.id.value4, R.id.value5}) {
            values.append(Social.text(messages.purchasedDialog, id)).append(' ');
        }
        // The dialog's five values are initgold, VIPGold, promogold, gems and total, in that order
        // and formatted with thousands separators. So value2 shows the VIP gold 500 and value3 the
        // promo gold 2,000.
        assertEquals("10,000 500 2,000 3 12,500 ", values.toString());
        App.waitFor(() -> web.received.size() == 1);
        assertTrue(web.received.get(0).startsWith("trackingpurchase "));
    }
}
