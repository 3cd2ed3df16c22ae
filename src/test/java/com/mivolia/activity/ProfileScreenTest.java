/*
 * Drives ProfileScreen through Robolectric in a landscape mdpi window with native graphics, so
 * bitmaps are really drawn, cropped and decoded. own() opens the player's own profile from the
 * Dashboard's picture, and other() opens a buddy's profile from the first row of the buddies list.
 * Each helper sets the server's canned replies, starts a returning player and returns the screen
 * that App.follow() yields. Tests then drive taps and dialogs, and use sent() to read what reached
 * the server. stop() tears down the servers and the statics after every test, so each test begins
 * with a fresh app.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.GameServer;
import standin.WebServer;

/** ProfileScreen's jobs: the own profile (Dashboard's picture) and another player's (a buddy's picture). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileScreenTest {
    /** A profile reply for the player of the given id and name, with the given relation flags. */
    static String profile(String en, String id, String name, String pp, boolean friend, boolean blocked) {
        // Builds a profile reply whose en, _id, pn and pp come from the arguments. MyFreind and
        // IBlockOppUser carry the two relation flags. The rest is fixed: level clvl 4, cp 40 and
        // nlvp 100 become "Level : 4" and "40/100". The normal stats gp 10, sr 60 and bnsr 100
        // become "10 60% 100%", and unique_id SO1 becomes "Player ID : SO1".
        return "{\"en\":\"" + en + "\",\"data\":{\"ccf\":\"flag.png\",\"_id\":\"" + id + "\",\"MyFreind\":" + friend
                + ",\"SendFreindRequest\":false,\"OppUserBlock\":false,\"IBlockOppUser\":" + blocked + ",\"pn\":\"" + name
                + "\",\"gold\":5000,\"gems\":12,\"cd\":\"01-01-2024\",\"unique_id\":\"SO1\",\"counters\":{\"fc\":3},"
                + "\"level\":{\"clvl\":4,\"per\":40,\"cp\":40,\"nlvp\":100},\"pp\":\"" + pp + "\",\"vip_level\":{\"vip_lvl\":2},"
                + "\"track\":{\"lastWL\":[\"w\",\"l\"],\"lastTWL\":[\"w\"]},"
                + "\"normal\":{\"gp\":10,\"gw\":6,\"sr\":60,\"nill\":2,\"nsr\":50,\"bnill\":1,\"bnsr\":100},"
                + "\"solo\":{\"gp\":5,\"gw\":1,\"sr\":20,\"nill\":0,\"nsr\":0},"
                + "\"doublenill\":{\"gp\":3,\"gw\":1,\"sr\":33,\"nill\":1,\"nsr\":0,\"dnill\":1,\"dnsr\":0},"
                + "\"tournament\":{\"thtp\":4,\"thtw\":1}}}";
    }

    /**
     * Set by own() or other() in every test and stopped in stop().
     */
    GameServer server;
    /**
     * Only the upload tests create it, so it can still be null when stop() runs.
     */
    WebServer web;

    @After
    public void stop() {
        App.stop(server);
        if (web != null) {
            web.stop();
        }
        // Clears the static handlers, dialogs, pick time and flags that the social screens keep,
        // so none of them carries over into the next test.
        Social.reset();
    }

    private ProfileScreen own() {
        // The MP reply sends an empty pp, so the stored friend image starts as "". The
        // failed-upload test relies on that value.
        server = App.server().reply("SP", App.SP).reply("MP", profile("MP", "u1", "Ann", "", false, false));
        Social.start();
        App.tap(R.id.user_img);
        // Waiting for exactly one MP means the screen has been started from the reply before
        // App.follow() picks it up.
        App.waitFor(() -> server.received("MP").size() == 1);
        return (ProfileScreen) App.follow();
    }

    /** A buddy's profile, opened from the buddies list. */
    private ProfileScreen other(boolean friend, boolean blocked) {
        // BH fills the buddies list. OUP answers the tap on a buddy row, and its friend and
        // blocked flags come from the arguments.
        server = App.server().reply("SP", App.SP).reply("BH", BuddieScreenTest.BH)
                .reply("OUP", profile("OUP", "u2", "Bob", "", friend, blocked));
        Social.start();
        App.tap(R.id.btn_buddies);
        App.waitFor(() -> server.received("BH").size() == 1);
        // Moves App.screen to the buddies screen, because tapRow looks up the list on the current
        // screen.
        App.follow();
        Social.tapRow(R.id.player_profile, 0, R.id.user_img);
        App.waitFor(() -> server.received("OUP").size() == 1);
        return (ProfileScreen) App.follow();
    }

    private String text(int id) {
        return Social.text(App.screen.findViewById(id));
    }

    /**
     * count is 1-based and must match exactly. sent("UUP", 2) waits until two UUP messages have
     * arrived and returns the data of the second. An extra message of the same event makes the
     * wait fail.
     */
    private JSONObject sent(String en, int count) throws Exception {
        App.waitFor(() -> server.received(en).size() == count);
        return server.received(en).get(count - 1).getJSONObject("data");
    }

    @Test
    public void ownProfileShowsStatsAndLevels() throws Exception {
        ProfileScreen profile = own();
        assertEquals("Ann", text(R.id.txt1));
        assertEquals("Level : 4", text(R.id.level_txt));
        assertEquals("40/100", text(R.id.point_txt));
        assertEquals("Player ID : SO1", text(R.id.unique_id));
        assertEquals(View.GONE, profile.findViewById(R.id.msg_linear).getVisibility());
        // The normal tab is shown first. The values come from gp, sr and bnsr of the "normal"
        // block.
        assertEquals("10 60% 100%", text(R.id.point1) + " " + text(R.id.point3) + " " + text(R.id.point7));
        assertEquals("W L", text(R.id.win1) + " " + text(R.id.win2));

        // p_txt2 switches to the solo stats, which have gp 5 and no row6.
        App.tap(R.id.p_txt2);
        assertEquals("5", text(R.id.point1));
        assertEquals(View.GONE, profile.findViewById(R.id.row6).getVisibility());
        // p_txt4 switches to the tournament stats, with thtp 4 and thtw 1. That tab hides row3,
        // and since lastTWL holds a single result, the second marker is expected to be hidden.
        App.tap(R.id.p_txt4);
        assertEquals("4 1", text(R.id.point1) + " " + text(R.id.point2));
        assertEquals(View.GONE, profile.findViewById(R.id.row3).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.win2).getVisibility());
    }

    @Test
    public void nameIsEditedAndAnEmptyOrSpecialNameRefused() throws Exception {
        ProfileScreen profile = own();
        // The reply is registered before the edit, so the UUP answer echoes the new name "Ann B".
        server.reply("UUP", profile("UUP", "u1", "Ann B", "", false, false));
        ((CheckBox) profile.findViewById(R.id.icon1)).toggle();
        // The dialog exists only after the icon1 checkbox has been toggled.
        EditText name = profile.editNameDialog.findViewById(R.id.editname);
        // A blank name and a name with "!" both get the same toast. sent("UUP", 1) later holds
        // only if neither refused name reached the server.
        for (String refused : new String[]{"  ", "Ann!"}) {
            name.setText(refused);
            profile.editNameDialog.findViewById(R.id.yes).performClick();
            assertEquals("Please Enter Valid Name without Special Character!", ShadowToast.getTextOfLatestToast());
        }
        name.setText("Ann B");
        profile.editNameDialog.findViewById(R.id.yes).performClick();
        assertEquals("Ann B", sent("UUP", 1).getString("pn"));
        // The dialog closes only after the UUP reply. The name then shows on screen and is stored
        // as the friend name.
        App.waitFor(() -> !profile.editNameDialog.isShowing());
        assertEquals("Ann B", text(R.id.txt1));
        assertEquals("Ann B", PrefrenceManager.getFriendName());
    }

    @Test
    public void avatarIsChosenFreeOrBought() throws Exception {
        ProfileScreen profile = own();
        // a1 has price 0 and should read "FREE". a2 has price 2000 and should read "2,000", with
        // grouping. PA answers the purchase with the image to use.
        server.reply("AL", "{\"en\":\"AL\",\"data\":[{\"_id\":\"a1\",\"img\":\"av/1.png\",\"isavatar\":0,\"price\":0},"
                + "{\"_id\":\"a2\",\"img\":\"av/2.png\",\"isavatar\":1,\"price\":2000}]}")
                .reply("PA", "{\"en\":\"PA\",\"data\":{\"img\":\"av/2.png\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App.tap(R.id.edit_avatar);
        // frm3 asks for the avatar list, so the test waits for the dialog that the AL reply
        // builds.
        profile.profilePicDialog.findViewById(R.id.frm3).performClick();
        App.waitFor(() -> profile.avatarDialog != null && profile.avatarDialog.isShowing());
        assertEquals("FREE", Social.text(profile.avatarRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ammount)));
        assertEquals("2,000", Social.text(profile.avatarRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ammount)));

        // A free avatar goes straight into a UUP with its own img.
        profile.avatarRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_pic).performClick();
        assertEquals("av/1.png", sent("UUP", 1).getString("pp"));
        // A paid avatar first sends a PA with its _id as aid. Only after that does a second UUP
        // send the img from the PA reply, and the dialog closes.
        profile.avatarRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.profile_pic).performClick();
        assertEquals("a2", sent("PA", 1).getString("aid"));
        assertEquals("av/2.png", sent("UUP", 2).getString("pp"));
        assertEquals("av/2.png", PrefrenceManager.getFriendImage());
        assertFalse(profile.avatarDialog.isShowing());
    }

    /** Picks a picture from the gallery, as the chooser answers it, and runs the cropper on it. */
    private void pickPicture(ProfileScreen profile) throws Exception {
        // frm1 starts a chooser for a result. The test answers the chooser with the Uri of an
        // 80x40 PNG written to the cache. The screen then starts the cropper. That cropper is run
        // for real and its result is handed back to the profile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App.tap(R.id.edit_avatar);
        profile.profilePicDialog.findViewById(R.id.frm1).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = new File(profile.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        ProfileScreen profile = own();
        web = App.web();
        server.reply("UUP", profile("UUP", "u1", "Ann", "upload/1.jpg", false, false));
        pickPicture(profile);
        // The web server records each request as its path followed by the body, so the first entry
        // should be a multipart upload to profileUpload.
        App.waitFor(() -> web.received.size() == 1);
        assertTrue(web.received.get(0).startsWith("profileUpload "));
        assertTrue(web.received.get(0).contains("filename=\"Image-MivoLia.jpg\""));
        // The 80x40 picture is saved as 40x40, so the crop comes out square at the picture's
        // height.
        Bitmap uploaded = BitmapFactory.decodeFile(profile.getExternalFilesDir(null) + "/Spades/Image-MivoLia.jpg");
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        // The UUP sent after the upload carries upload/1.jpg, the same path the UUP reply echoes,
        // and that path becomes the friend image.
        assertEquals("upload/1.jpg", sent("UUP", 1).getString("pp"));
        assertEquals("upload/1.jpg", PrefrenceManager.getFriendImage());
        // Waits for the preloader to hide so that no dialog stays open past the test.
        App.waitFor(() -> !PreloaderDialog.sShowing);
    }

    @Test
    public void aCameraPictureIsUploaded() throws Exception {
        ProfileScreen profile = own();
        web = App.web();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App.tap(R.id.edit_avatar);
        // frm2 starts the camera capture for a result.
        profile.profilePicDialog.findViewById(R.id.frm2).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // without an output location the camera hands back a small picture in "data"
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        // The small bitmap from "data" is enough to produce one upload under the same file name.
        App.waitFor(() -> web.received.size() == 1);
        assertTrue(web.received.get(0).contains("filename=\"Image-MivoLia.jpg\""));
    }

    @Test
    public void failedUploadLeavesThePictureAndTheScreenUsable() throws Exception {
        ProfileScreen profile = own();
        // No web server is started here, so the upload after the crop has nothing to answer it.
        pickPicture(profile);
        App.idle(Duration.ofSeconds(1));
        // The preloader still hides. Because no UUP is sent, the friend image keeps the empty pp
        // from the MP reply.
        App.waitFor(() -> !PreloaderDialog.sShowing);
        assertTrue(server.received("UUP").isEmpty());
        assertEquals("", PrefrenceManager.getFriendImage());
    }

    @Test
    public void friendRequestBlockUnblockAndReport() throws Exception {
        ProfileScreen profile = other(false, false);
        assertEquals("Bob", text(R.id.txt1));
        // Another player's profile shows the message bar and hides the avatar edit button.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.msg_linear).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.edit_avatar).getVisibility());

        server.reply("SFR", "{\"en\":\"SFR\",\"data\":{\"flag\":true}}");
        App.tap(R.id.icon_invite1);
        // s is the player's own id and r is the profile's _id. Once the SFR reply arrives, the
        // invite frame is disabled.
        assertEquals("u1 u2", sent("SFR", 1).getString("s") + " " + sent("SFR", 1).getString("r"));
        App.waitFor(() -> !profile.findViewById(R.id.icon_invite_frm1).isEnabled());

        server.reply("BU", "{\"en\":\"BU\",\"data\":{\"flag\":true}}").reply("UBU", "{\"en\":\"UBU\",\"data\":{\"flag\":true}}");
        // icon_invite3 toggles the block. The first tap sends BU, and chat is disabled while the
        // player is blocked. The second tap sends UBU and enables chat again.
        App.tap(R.id.icon_invite3);
        assertEquals("u2", sent("BU", 1).getString("oppid"));
        App.waitFor(() -> profile.isBlockedByMe);
        assertFalse("no chat with a blocked player", profile.findViewById(R.id.icon_invite_frm2).isEnabled());
        App.tap(R.id.icon_invite3);
        assertEquals("u2", sent("UBU", 1).getString("oppid"));
        App.waitFor(() -> !profile.isBlockedByMe && profile.findViewById(R.id.icon_invite_frm2).isEnabled());

        server.reply("FB", "{\"en\":\"FB\",\"data\":{}}");
        // icon_invite4 opens the feedback dialog. FB carries the text as body, the own id as ue
        // and the reported player as report.uid.
        App.tap(R.id.icon_invite4);
        ((EditText) profile.feedbackDialog.findViewById(R.id.feedback)).setText("rude");
        profile.feedbackDialog.findViewById(R.id.send).performClick();
        JSONObject report = sent("FB", 1);
        assertEquals("rude u1 u2", report.getString("body") + " " + report.getString("ue") + " " + report.getJSONObject("report").getString("uid"));
        // The FB reply closes the feedback dialog and shows the static "Report" alert.
        App.waitFor(() -> ProfileScreen.alertDialog != null && ProfileScreen.alertDialog.isShowing());
        assertEquals("Report", Social.text(ProfileScreen.alertDialog, R.id.title));
        assertFalse(profile.feedbackDialog.isShowing());
    }

    @Test
    public void friendIsRemovedAndChattedWith() throws Exception {
        ProfileScreen profile = other(true, false);
        // With friend true, icon_invite1 removes the friend with RF instead of sending a request.
        server.reply("RF", "{\"en\":\"RF\",\"data\":{\"flag\":true}}");
        App.tap(R.id.icon_invite1);
        assertEquals("u2", sent("RF", 1).getString("oppid"));
        App.waitFor(() -> !profile.isFriend);

        // OCH is answered with a GMAM event holding one message from u2, and that reply opens the
        // chat dialog.
        server.reply("OCH", "{\"en\":\"GMAM\",\"data\":{\"uid\":[\"u1\",\"u2\"],\"msg\":[{\"s\":\"u2\",\"spn\":\"Bob\",\"spp\":\"\",\"body\":\"hi\"}]}}");
        App.tap(R.id.icon_invite2);
        assertEquals("u2", sent("OCH", 1).getString("r"));
        App.waitFor(() -> profile.chatDialog != null && profile.chatDialog.isShowing());
        ((EditText) profile.chatDialog.findViewById(R.id.editname)).setText("hello");
        profile.chatDialog.findViewById(R.id.send).performClick();
        assertEquals("u2 hello", sent("PC", 1).getString("r") + " " + sent("PC", 1).getString("body"));
        server.push("{\"en\":\"PC\",\"data\":{\"body\":\"yo\",\"pn\":\"Bob\",\"pp\":\"\",\"s\":\"u2\"}}");
        // The three messages are the one from history, the own "hello" sent as PC, and the pushed
        // "yo" from u2. idle(ZERO) then lets the list lay out position 2 before it is read.
        App.waitFor(() -> profile.chatMessages.size() == 3);
        App.idle(Duration.ZERO);
        assertEquals("yo", Social.text(profile.chatRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.msg)));
    }
}
