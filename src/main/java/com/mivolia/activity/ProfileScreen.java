/*
 * Shows a player's profile in a full-screen activity: onCreate binds and scales the views, then
 * renders the JSON profile passed in the launching intent's "data" extra. Server replies reach the
 * screen as Message codes on the static uiHandler, which onPause and onResume publish to
 * AppManager and SocketManager; the handler dismisses the shared loader and updates friend, block,
 * chat, avatar and profile state. On one's own profile the user can edit the name and change the
 * picture, either from an avatar list or from a gallery or camera image that is saved as JPEG and
 * uploaded with Volley. On another player's profile it shows friend, block and report buttons,
 * plus a private chat dialog fed by history and incoming messages. Tab clicks re-read the stats
 * JSON cached by renderProfile for each game mode.
 */
package com.mivolia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import app.ui.adapters.ChatAdapter;
import app.model.PlayerEntry;
import app.model.ShopItem;
import api.GameEventSender;
import api.SocketManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.MultipartImageRequest;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the close button, the edit-avatar text, the invite
 * frames and icons, and the tab texts all route to the one onClick switch keyed by view id.
 */
public class ProfileScreen extends Activity implements
		View.OnClickListener {

	/**
	 * Indexed by the server's vip_lvl minus one in renderProfile, so levels 1 to 6 map to these
	 * six drawables in order: level 1 picks the first entry and level 6 the last.
	 */
	int[] vipIcons = new int[] {
			R.drawable.daimond,
			R.drawable.rhombus,
			R.drawable.trapezoid,
			R.drawable.hexagon,
			R.drawable.emerald,
			R.drawable.tonk_master };

	FrameLayout progressFrm;
	FrameLayout headerFrm;
	MagicTextView titleTxt;
	ImageView closeBtn;
	LinearLayout centerMainLinear;
	FrameLayout userBackFrm;
	CircleImageView userImage;
	TextView editAvatarTxt;
	TextView levelTxt;
	/**
	 * Filled by id pattern in applyLayoutSizes: avatarLinears from frm2 and frm3, avatarIcons from
	 * icon2 and icon3, and infoTxts from txt1 to txt3. renderProfile writes name, gold and gems
	 * into infoTxts in that order.
	 */
	LinearLayout[] avatarLinears = new LinearLayout[2];
	ImageView[] avatarIcons = new ImageView[2];
	TextView[] infoTxts = new TextView[3];
	MagicTextView playerStatisticTxt;
	CheckBox flagCheckBox;
	TextView uniqueIdTxt;
	SeekBar levelBar;
	TextView percentTxt;
	TextView pointTxt;
	/**
	 * Five result slots, bound from ids win1 to win5; showLastFiveResults writes list entry i into
	 * slot i.
	 */
	MagicTextView[] lastFiveTxts = new MagicTextView[5];
	MagicTextView counterTxt;
	/**
	 * Bound from icon_invite_frm1..4 and icon_invite1..4. In onClick, index 0 adds or removes a
	 * friend, index 1 calls sendOfferChoice, index 2 blocks or unblocks and index 3 opens the
	 * report dialog.
	 */
	FrameLayout[] inviteFrms = new FrameLayout[4];
	ImageView[] inviteIcons = new ImageView[4];
	/**
	 * Tab texts p_txt1..p_txt4; onClick maps them to the PARTNER, SOLO, DOUBLENIL and Tournament
	 * keys of selectTab.
	 */
	TextView[] tabTxts = new TextView[4];
	/**
	 * Seven rows, enough for the longest label set; selectTab hides the rows a shorter label set
	 * leaves unused.
	 */
	LinearLayout[] statRows = new LinearLayout[7];
	MagicTextView[] statTitles = new MagicTextView[7];
	MagicTextView[] statPoints = new MagicTextView[7];
	TextView memberSinceTxt;
	ImageView lineImage;
	FrameLayout vipBack;
	ImageView vipStone;
	ImageView flagImage;
	Dialog chatDialog;
	Dialog feedbackDialog;
	Dialog avatarDialog;
	Dialog profilePicDialog;
	Dialog editNameDialog;
	ChatAdapter chatAdapter;
	RecyclerView avatarRecycler;
	RecyclerView chatRecycler;
	AvatarAdapter avatarAdapter;
	Bitmap selectedBitmap;
	/**
	 * Relationship flags set by renderProfile and changed by handler replies and clicks; onClick
	 * reads isFriend and isBlockedByMe to choose between request or remove and between block or
	 * unblock.
	 */
	boolean isOpponentBlocked = false;
	boolean isBlockedByMe = false;
	boolean isFriend = false;
	boolean friendRequestSent = false;
	FontLoader fontHolder;
	int sdkVersion;
	/**
	 * Replaced by Gson-built lists when the profile carries a "track" object; onClick shows the
	 * games list on three tabs and the tournament list on the Tournament tab.
	 */
	ArrayList<String> lastFiveGames = new ArrayList<>();
	ArrayList<String> lastFiveTournaments = new ArrayList<>();
	LinearLayout msgLinear;
	LinearLayout tapLinear;

	AppManager appConfig = AppManager.getInstance();
	private String logPrefix = ">>PROFILE ";
	private String logTag = "PROFILE";
	PreloaderDialog loadingDialog;
	/**
	 * Static so code outside this activity can post to it; it is created in onCreate, handed to
	 * AppManager in onPause and onResume, and cleared in finish.
	 */
	public static Handler uiHandler;
	/**
	 * Per-mode stats JSON cached as strings by renderProfile and parsed again by selectTab on
	 * every tab change.
	 */
	String normalStatsJson;
	String soloStatsJson;
	String doubleNillStatsJson;
	String tournamentStatsJson;

	ArrayList<ShopItem> avatarList = new ArrayList<>();
	/**
	 * Taken from flags._iscom when present; sent as 1 or 0 with friend requests and reports.
	 */
	boolean isCom = false;

	/**
	 * Row titles per tab. The length of each array decides how many of the seven stat rows
	 * selectTab shows.
	 */
	String[] tournamentLabels = new String[]{ "Tournament Played", "Tournament Won" };
	String[] soloLabels = new String[]{ "Game Played", "Game Won", "Success Rate", "Nil", "Nil Success" };
	String[] partnerLabels = new String[]{ "Game Played", "Game Won", "Success Rate", "Nil", "Nil Success", "Blind Nil", "Blind Nil Success" };
	String[] doubleNillLabels = new String[]{ "Game Played", "Game Won", "Success Rate", "Nil", "Nil Success", "Double Nil", "Double Nil Success" };

	String uploadUrl = AppManager.baseUrl + "profileUpload";
	/**
	 * Static, so at most one alert popup from this class shows at a time; showAlertPopup returns
	 * early while it is showing.
	 */
	public static Dialog alertDialog;
	/**
	 * The list handed to ChatAdapter; every add or clear in this class is followed by
	 * notifyDataSetChanged once the adapter exists.
	 */
	ArrayList<PlayerEntry> chatMessages = new ArrayList<>();
	String userId;
	/**
	 * Static timestamp from SystemClock.elapsedRealtime, shared by every instance, used to limit
	 * gallery picks to one per 2000 ms.
	 */
	public static long lastPickTime;
	SoundManager soundManager;

	/**
	 * Requested together through Dexter; only index 0 is checked again after the user returns from
	 * app settings.
	 */
	String[] storagePermissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Gallery and camera request codes; onActivityResult matches them as the literal cases 1001
	 * and 1002.
	 */
	int galleryRequestCode = 1001;
	int cameraRequestCode = 1002;

	/**
	 * Writes the bitmap as a JPEG into a Spades folder under the app's external files directory,
	 * then uploads the file. The name is "Image-" + folderName + ".jpg", so with the one folder
	 * name used here each new picture replaces the previous file.
	 */
	private void saveAndUploadBitmap(Bitmap bitmap, String folderName) {

		File root = new File(getExternalFilesDir(null) + "/Spades");
		// mkdirs does nothing when the folder already exists, so this is safe to repeat on every
		// save.
		root.mkdirs();
		final String fileName = "Image-" + folderName + ".jpg";
		File imageFile = new File(root, fileName);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(imageFile);
			// JPEG at quality 90. Any stream error is caught and printed below.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The upload call sits outside the try, so it runs after the write attempt whatever its
		// outcome.
		uploadImageFile(imageFile);
	}

	/**
	 * Opens this app's details page in system settings. Request code 101 brings control back to
	 * the non-OK branch of onActivityResult, where the storage permission is checked again.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 101);
	}

	/**
	 * Scales a size from a 720-pixel-high design to the device height using integer math. For
	 * example, with baseScreenHeight 1080, size 120 gives 1080 * 120 / 720 = 180. The product is
	 * computed before the division, so fractions are truncated only once.
	 */
	private int scaleHeight(int size) {
		return AppManager.baseScreenHeight * size / 720;
	} 
	
	/**
	 * Enters sticky immersive mode and records the SDK level in sdkVersion, which
	 * onWindowFocusChanged reads. Until this runs, sdkVersion is 0 and the focus handler does
	 * nothing.
	 */
	private void hideSystemUi() {
		Logger.log(logPrefix + " hideSystemUI calledS");
		sdkVersion = Build.VERSION.SDK_INT;
		// API 19 is the first level that has SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
		if (sdkVersion >= 19) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(
								int visibility) {

							// When the system clears the fullscreen bit, for example because the
							// user revealed the bars, the same flag set is applied again so the
							// screen returns to immersive mode.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView
										.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
							}
						}
					});
		}

	}

	/**
	 * Sizes the screen's views for a 720-pixel-high design and binds the view arrays by id
	 * pattern. It must run after bindViews, because it dereferences the fields bound there, and
	 * before renderProfile, which writes into the arrays bound here.
	 */
	private void applyLayoutSizes() {

		FrameLayout.LayoutParams param;
		LinearLayout.LayoutParams lparam;
		param = (FrameLayout.LayoutParams) headerFrm.getLayoutParams();
		param.height = scaleHeight(120);
		// Unit 0 in setTextSize is TypedValue.COMPLEX_UNIT_PX, so the scaled value is used as raw
		// pixels with no further density scaling.
		titleTxt.setTextSize(0, appConfig.scaleBaseHeight(60));
		titleTxt.setTypeface(FontLoader.robotoBold);
		param = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
		param.width = param.height = scaleHeight(98);
		param.rightMargin = appConfig.scaleWidthInt(10);

		param = (FrameLayout.LayoutParams) centerMainLinear.getLayoutParams();
		param.topMargin = scaleHeight(120);

		lparam = (LinearLayout.LayoutParams) userBackFrm.getLayoutParams();
		lparam.width = lparam.height = scaleHeight(276);
		param = (FrameLayout.LayoutParams) userImage.getLayoutParams();
		param.width = param.height = scaleHeight(240);
		param = (FrameLayout.LayoutParams) editAvatarTxt.getLayoutParams();
		// Written out like scaleHeight: at height 1080 the edit label becomes 303 by 82 pixels.
		param.width = AppManager.baseScreenHeight * 202 / 720;
		param.height = AppManager.baseScreenHeight * 55 / 720;
		param.bottomMargin = scaleHeight(20);

		param = (FrameLayout.LayoutParams) levelBar.getLayoutParams();
		param.width = appConfig.scaleWidthInt(250);
		param.height = AppManager.baseScreenHeight * 26  / 720;
		param = (FrameLayout.LayoutParams) percentTxt.getLayoutParams();
		param.width = param.height = scaleHeight(45);
		param.topMargin = scaleHeight(-10);
		percentTxt.setTextSize(0, appConfig.scaleBaseHeight(14));
		percentTxt.setTypeface(FontLoader.robotoBold);

		// the level bar only displays progress, it ignores touches
		levelBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				return true;
			}

		});

		// pointTxt is bound here rather than in bindViews, so renderProfile depends on this method
		// having run first.
		pointTxt = (TextView) findViewById(R.id.point_txt);
		pointTxt.setTextSize(0, appConfig.scaleBaseHeight(16));
		pointTxt.setTypeface(FontLoader.robotoBold);
		lparam = (LinearLayout.LayoutParams) progressFrm.getLayoutParams();
		lparam.topMargin = AppManager.baseScreenHeight * 6 / 720;
		lparam.bottomMargin = AppManager.baseScreenHeight * 6 / 720;

		editAvatarTxt.setPadding(0, 0, 0,AppManager.baseScreenHeight * 10 / 720);
		editAvatarTxt.setTextSize(0, appConfig.scaleBaseHeight(20));
		editAvatarTxt.setTypeface(FontLoader.robotoBold);

		levelTxt.setTextSize(0, appConfig.scaleBaseHeight(22));
		levelTxt.setTypeface(FontLoader.robotoBold);

		int size;
		// The flag checkbox is bound from id icon1 and made square, 50 design pixels per side,
		// which is 75 at height 1080.
		flagCheckBox = (CheckBox) findViewById(R.id.icon1);
		size = AppManager.baseScreenHeight * 50 / 720;
		FrameLayout.LayoutParams parma = (FrameLayout.LayoutParams) flagCheckBox.getLayoutParams();
		parma.width = size;
		parma.height = size;
		lparam = (LinearLayout.LayoutParams) findViewById(R.id.player_chips_linear).getLayoutParams();
		lparam.leftMargin = appConfig.scaleWidthInt(80);

		lparam = (LinearLayout.LayoutParams) findViewById(R.id.frm1).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(210);
		lparam.height = scaleHeight(56);
		parma = (FrameLayout.LayoutParams) findViewById(R.id.frm).getLayoutParams();
		parma.width = appConfig.scaleWidthInt(186);
		parma.height = scaleHeight(56);

		// A single loop over infoTxts binds three parallel arrays. For i = 0 it binds frm2 and
		// txt1; for i = 1 it binds frm3, icon2 and txt2; for i = 2 it binds icon3 and txt3. The
		// index guards keep the two shorter arrays within bounds.
		for (int i = 0; i < infoTxts.length; i++) {
			if (i < avatarLinears.length) {
				avatarLinears[i] = (LinearLayout) findViewById(getResources()
						.getIdentifier("frm" + (i + 2), "id",
								getPackageName()));
			}
			if (i > 0) {
				avatarIcons[i - 1] = (ImageView) findViewById(getResources()
						.getIdentifier("icon" + (i + 1), "id",
								getPackageName()));
			}

			infoTxts[i] = (TextView) findViewById(getResources().getIdentifier(
					("txt" + (i + 1)), "id", getPackageName()));
			// Each index has its own layout: case 0 sizes the first frame, case 1 sizes the second
			// frame and first icon, and case 2 sizes only the second icon. Those frames and icons
			// must already be bound by the code above in the same pass.
			switch (i) {
				case 0:
					((FrameLayout.LayoutParams) infoTxts[i].getLayoutParams()).leftMargin = appConfig.scaleWidthInt(12);
					lparam = (LinearLayout.LayoutParams) avatarLinears[i].getLayoutParams();
					lparam.width = appConfig.scaleWidthInt(186);
					lparam.height = AppManager.baseScreenHeight * 56 / 720;
					break;

				case 1:
					LinearLayout.LayoutParams lParma = (LinearLayout.LayoutParams) avatarLinears[i].getLayoutParams();
					lParma.width = appConfig.scaleWidthInt(186);
					lParma.height = AppManager.baseScreenHeight * 56 / 720;

					lParma = (LinearLayout.LayoutParams) avatarIcons[0].getLayoutParams();
					lParma.width = AppManager.baseScreenHeight * 42 / 720;
					lParma.height = AppManager.baseScreenHeight * 42 / 720;
					lParma.leftMargin = appConfig.scaleWidthInt(8);
					((LinearLayout.LayoutParams) infoTxts[i].getLayoutParams()).width = appConfig.scaleWidthInt(142);
					break;

				case 2:
					lParma = (LinearLayout.LayoutParams) avatarIcons[1].getLayoutParams();
					lParma.width = AppManager.baseScreenHeight * 42 / 720;
					lParma.height = AppManager.baseScreenHeight * 37 / 720;
					lParma.leftMargin = appConfig.scaleWidthInt(8);
					((LinearLayout.LayoutParams) infoTxts[i].getLayoutParams()).width = appConfig.scaleWidthInt(150);
					break;
			}
			infoTxts[i].setTextSize(0, appConfig.scaleBaseHeight(24));
			infoTxts[i].setTypeface(FontLoader.robotoBold);
		}

		lparam = (LinearLayout.LayoutParams) findViewById(R.id.linear_five_game).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(268);
		lparam.height = scaleHeight(118);
		findViewById(R.id.linear_five_game).setPadding(appConfig.scaleWidthInt(10), 0, 0, 0);
		MagicTextView social_txt = (MagicTextView) findViewById(R.id.last_five_txt);
		((LinearLayout.LayoutParams) social_txt.getLayoutParams()).topMargin = scaleHeight(12);
		lparam = (LinearLayout.LayoutParams) findViewById(R.id.win_loss_linear).getLayoutParams();
		lparam.topMargin = scaleHeight(12);
		social_txt.setTextSize(0, appConfig.scaleBaseHeight(30));
		social_txt.setTypeface(FontLoader.robotoBold);

		// Binds win1..win5 and sizes them as 36-pixel design squares, with an 8-unit gap before
		// every slot except the first.
		for (int i = 0; i < lastFiveTxts.length; i++) {
			lastFiveTxts[i] = (MagicTextView) findViewById(getResources().getIdentifier("win" + (i + 1), "id",getPackageName()));

			lparam = (LinearLayout.LayoutParams) lastFiveTxts[i].getLayoutParams();
			lparam.width = lparam.height = scaleHeight(36);
			if (i > 0) {
				lparam.leftMargin = appConfig.scaleWidthInt(8);
			}
			lastFiveTxts[i].setTextSize(0, appConfig.scaleBaseHeight(24));
			lastFiveTxts[i].setTypeface(FontLoader.robotoBold);
		}

		// Fires on every toggle, whether checked or unchecked, and always opens the edit-name
		// dialog; showEditNameDialog ignores repeat calls while its dialog is showing.
		flagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				Logger.log(logPrefix + "flag " + isChecked);
				soundManager.playClick();
				showEditNameDialog();
			}

		});

		lparam = (LinearLayout.LayoutParams) findViewById(R.id.frnd_linear).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(268);
		lparam.height = scaleHeight(118);
		lparam.leftMargin = appConfig.scaleWidthInt(40);
		findViewById(R.id.frnd_linear).setPadding(
				appConfig.scaleWidthInt(10), 0, 0, 0);
		MagicTextView counter_txt = (MagicTextView) findViewById(R.id.counter_txt);
		((LinearLayout.LayoutParams) counter_txt.getLayoutParams()).topMargin = scaleHeight(12);
		counter_txt.setTextSize(0, appConfig.scaleBaseHeight(30));
		counter_txt.setTypeface(FontLoader.robotoBold);
		counterTxt = (MagicTextView) findViewById(R.id.counter);
		((LinearLayout.LayoutParams) counterTxt.getLayoutParams()).topMargin = scaleHeight(12);
		counterTxt.setTextSize(0, appConfig.scaleBaseHeight(30));
		counterTxt.setTypeface(FontLoader.robotoBold);

		((LinearLayout.LayoutParams) msgLinear.getLayoutParams()).height = AppManager.baseScreenHeight * 90 / 720;
		// Binds and sizes the four invite buttons. Only index 1 gets a left margin, which opens a
		// gap between the first and second buttons.
		for (int i = 0; i < inviteFrms.length; i++) {
			inviteFrms[i] = (FrameLayout) findViewById(getResources().getIdentifier(
					"icon_invite_frm" + (i + 1), "id", getPackageName()));
			inviteIcons[i] = (ImageView) findViewById(getResources().getIdentifier(
					("icon_invite" + (i + 1)), "id", getPackageName()));

			lparam = (LinearLayout.LayoutParams) inviteFrms[i].getLayoutParams();
			lparam.width = AppManager.baseScreenHeight * 88 / 720;
			lparam.height = AppManager.baseScreenHeight * 88 / 720;
			if (i == 1) {
				lparam.leftMargin = appConfig.scaleWidthInt(20);
			}

			parma = (FrameLayout.LayoutParams) inviteIcons[i].getLayoutParams();
			parma.width = AppManager.baseScreenHeight * 50 / 720;
			parma.height = AppManager.baseScreenHeight * 50 / 720;
			// Both the frame and the icon inside it are registered, so a tap on either one reaches
			// the same onClick case.
			inviteFrms[i].setOnClickListener(this);
			inviteIcons[i].setOnClickListener(this);
		}

		lparam = (LinearLayout.LayoutParams) tapLinear.getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(615);
		lparam.height = AppManager.baseScreenHeight * 64 / 720;
		lparam.topMargin = AppManager.baseScreenHeight * 10 / 720;
		tapLinear.setPadding(appConfig.scaleWidthInt(4), 0, appConfig.scaleWidthInt(4), 0);
		// Tabs are 50 design pixels high, with a 3-unit gap before each tab except the first; taps
		// go to onClick, which calls selectTab.
		for (int i = 0; i < tabTxts.length; i++) {
			tabTxts[i] = (TextView) findViewById(getResources().getIdentifier("p_txt" + (i + 1), "id",getPackageName()));

			lparam = (LinearLayout.LayoutParams) tabTxts[i].getLayoutParams();
			lparam.height = scaleHeight(50);
			lparam.leftMargin = appConfig.scaleWidthInt(i == 0 ? 0 : 3);
			tabTxts[i].setTextSize(0, appConfig.scaleBaseHeight(24));
			tabTxts[i].setTypeface(FontLoader.robotoBold);
			tabTxts[i].setOnClickListener(this);
		}

		((LinearLayout.LayoutParams) findViewById(R.id.row_linear).getLayoutParams()).topMargin = scaleHeight(20);
		// Binds row, title and point views for all seven stat rows by id pattern. Each row after
		// the first gets a 4-pixel design gap above it.
		for (int i = 0; i < statRows.length; i++) {
			statRows[i] = (LinearLayout) findViewById(getResources().getIdentifier("row" + (i + 1), "id", getPackageName()));
			statTitles[i] = (MagicTextView) findViewById(getResources().getIdentifier("title" + (i + 1), "id",getPackageName()));
			statPoints[i] = (MagicTextView) findViewById(getResources().getIdentifier("point" + (i + 1), "id",getPackageName()));

			lparam = (LinearLayout.LayoutParams) statRows[i].getLayoutParams();
			lparam.width = appConfig.scaleWidthInt(501);
			lparam.height = AppManager.baseScreenHeight * 58 / 720;
			if (i != 0) {
				lparam.topMargin = scaleHeight(4);
			}
			statTitles[i].setTextSize(0, appConfig.scaleBaseHeight(28));
			statTitles[i].setTypeface(FontLoader.robotoBold);
			statTitles[i].setPadding(appConfig.scaleWidthInt(10), 0, 0, 0);
			statPoints[i].setTextSize(0, appConfig.scaleBaseHeight(28));
			statPoints[i].setTypeface(FontLoader.robotoBold);
			statPoints[i].setPadding(appConfig.scaleWidthInt(10), 0, 0, 0);
		}

		((LinearLayout.LayoutParams) memberSinceTxt.getLayoutParams()).topMargin = AppManager.baseScreenHeight * 10 / 720;
		((LinearLayout.LayoutParams) lineImage.getLayoutParams()).height = scaleHeight(580);
		parma = (FrameLayout.LayoutParams) flagImage.getLayoutParams();
		parma.height = AppManager.baseScreenHeight * 40 / 720;
		parma.width = AppManager.baseScreenHeight * 60 / 720;
		parma.leftMargin = appConfig.scaleWidthInt(-10);
		memberSinceTxt.setTextSize(0, appConfig.scaleBaseHeight(30));
		memberSinceTxt.setTypeface(FontLoader.robotoBold);
		playerStatisticTxt.setTextSize(0, appConfig.scaleBaseHeight(30));
		playerStatisticTxt.setTypeface(FontLoader.robotoBold);
		uniqueIdTxt.setTextSize(0, appConfig.scaleBaseHeight(40));
		uniqueIdTxt.setTypeface(FontLoader.robotoBold);

		// The negative top and right margins pull the VIP badge up and out past its anchor's
		// corner.
		parma = (FrameLayout.LayoutParams) vipBack.getLayoutParams();
		parma.width = parma.height = scaleHeight(74);
		parma.topMargin = scaleHeight(-70);
		parma.rightMargin = appConfig.scaleWidthInt(-10);

		parma = (FrameLayout.LayoutParams) vipStone.getLayoutParams();
		parma.width = parma.height = scaleHeight(50);

		closeBtn.setOnClickListener(this);
		editAvatarTxt.setOnClickListener(this);
	}

	/**
	 * Parses one incoming chat message and appends it to chatMessages. The text in "body" goes
	 * through setUserId, and the picture in "pp" is made absolute. The message takes seat 0 when
	 * sender "s" is the local uid and seat 1 otherwise.
	 */
	private void addIncomingMessage(String data) {
		JSONObject jObj;
		try {
			jObj = new JSONObject(data);
			PlayerEntry msg = new PlayerEntry();
			msg.setUserId(jObj.getString("body"));
			msg.setPlayerName(jObj.getString("pn"));
			msg.setPictureUrl(AppManager.toAbsoluteUrl(jObj.getString("pp")));

			if (jObj.getString("s").equals(PrefrenceManager.getUid())) {
				msg.setSeat(0);
			} else {
				msg.setSeat(1);
			}

			chatMessages.add(msg);
			// If the chat dialog has not been built yet, the message is only stored; it appears
			// once showChatDialog creates the adapter over the same list.
			if (chatAdapter != null && chatRecycler != null) {
				chatAdapter.notifyDataSetChanged();
				// Scrolls to the newest entry, the last index: with three messages that is
				// position 2.
				chatRecycler.scrollToPosition(chatMessages.size() - 1);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills chatMessages from a history payload, which the 1029 handler case clears first. Each
	 * "msg" entry gets a seat (0 for the local uid, 1 otherwise), a sender name from "spn", a
	 * picture from "spp" and its text from "body".
	 */
	private void loadChatHistory(String data) {
		JSONObject jObj;
		try {
			jObj = new JSONObject(data);
			// An empty history object still opens the chat dialog, with no messages.
			if (jObj.length() == 0) {
				showChatDialog();
				return;
			}
			// The value is discarded, but a missing or non-array "uid" throws a JSONException
			// here, which skips the whole history.
			jObj.getJSONArray("uid");
			Logger.log(logPrefix + "getid " + PrefrenceManager.getUid());

			JSONArray msgArray = jObj.getJSONArray("msg");
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject msgObj = msgArray.getJSONObject(i);
				PlayerEntry msg = new PlayerEntry();
				if (PrefrenceManager.getUid().equals(msgObj.getString("s"))) {
					msg.setSeat(0);

				} else {
					msg.setSeat(1);
				}

				msg.setPlayerName(msgObj.getString("spn"));
				msg.setPictureUrl(AppManager.toAbsoluteUrl(msgObj.getString("spp")));
				msg.setUserId(msgObj.getString("body"));
				chatMessages.add(msg);
				// Builds and shows the dialog on the first entry. Later calls return early at
				// showChatDialog's isShowing check once the dialog is up, so only the list and
				// adapter are updated.
				showChatDialog();
				if (chatAdapter != null && chatRecycler != null) {
					chatAdapter.notifyDataSetChanged();
					chatRecycler.scrollToPosition(chatMessages.size() - 1);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all five slots to hidden with no background, then shows one W or L slot per entry.
	 * Any entry other than "w", compared without case, counts as a loss. For example,
	 * ["w","l","W"] shows W, L, W in slots 0 to 2. The list is expected to hold at most five
	 * entries.
	 */
	private void showLastFiveResults(ArrayList<String> trackList) {

		for (int i = 0; i < lastFiveTxts.length; i++) {
			lastFiveTxts[i].setBackgroundResource(0);
			lastFiveTxts[i].setVisibility(View.GONE);
		}

		// An empty list shows a single "-" in the first slot instead of leaving the strip blank.
		if (trackList.size() == 0) {
			lastFiveTxts[0].setVisibility(View.VISIBLE);
			lastFiveTxts[0].setText("-");
		}

		for (int i = 0; i < trackList.size(); i++) {
			lastFiveTxts[i].setVisibility(View.VISIBLE);
			if (trackList.get(i).equalsIgnoreCase("w")) {
				lastFiveTxts[i].setText("W");
				lastFiveTxts[i].setBackgroundResource(R.drawable.bg_w);
			} else {
				lastFiveTxts[i].setText("L");
				lastFiveTxts[i].setBackgroundResource(R.drawable.bg_l);
			}
		}

	}

	/**
	 * Highlights tab pos and fills the stat rows from the cached JSON for that mode. The key is
	 * matched case-sensitively, so "Tournament" differs in case from the others; any other key
	 * only restyles the tabs. A parse error leaves the earlier values in the rows.
	 */
	private void selectTab(String key, int pos) {

		for (int i = 0; i < tabTxts.length; i++) {
			tabTxts[i].setBackgroundResource(i == pos ? R.drawable.p_select
					: R.drawable.p_deselect);
		}

		JSONObject jObj;
		switch (key) {
			case "PARTNER":
				try {
					jObj = new JSONObject(normalStatsJson);

					// Counts go through formatAbbreviated; rates are taken as strings with "%"
					// appended.
					statPoints[0].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gp")));
					statPoints[1].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gw")));
					statPoints[2].setText(jObj.getString("sr") + "%");
					statPoints[3].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("nill")));
					statPoints[4].setText(jObj.getString("nsr") + "%");
					statPoints[5].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("bnill")));
					statPoints[6].setText(jObj.getString("bnsr") + "%");

					// All seven partner labels are set, so every row is made visible again,
					// including rows another tab hid.
					for (int i = 0; i < partnerLabels.length; i++) {
						statRows[i].setVisibility(View.VISIBLE);
						statTitles[i].setText(partnerLabels[i]);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case "SOLO":
				try {
					jObj = new JSONObject(soloStatsJson);

					statPoints[0].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gp")));
					statPoints[1].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gw")));
					statPoints[2].setText(jObj.getString("sr") + "%");
					statPoints[3].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("nill")));
					statPoints[4].setText(jObj.getString("nsr") + "%");

					// Solo has five labels, so rows 0 to 4 show and rows 5 and 6 are hidden.
					for (int i = 0; i < statPoints.length; i++) {
						if (soloLabels.length > i) {
							statRows[i].setVisibility(View.VISIBLE);
							statTitles[i].setText(soloLabels[i]);
						} else {
							statRows[i].setVisibility(View.GONE);
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case "DOUBLENIL":
				try {
					jObj = new JSONObject(doubleNillStatsJson);
					statPoints[0].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gp")));
					statPoints[1].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("gw")));
					statPoints[2].setText(jObj.getString("sr") + "%");
					statPoints[3].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("nill")));
					statPoints[4].setText(jObj.getString("nsr") + "%");
					statPoints[5].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("dnill")));
					statPoints[6].setText(jObj.getString("dnsr") + "%");

					// Like PARTNER, seven labels fill every row; only the last two values differ,
					// read from "dnill" and "dnsr".
					for (int i = 0; i < doubleNillLabels.length; i++) {
						statRows[i].setVisibility(View.VISIBLE);
						statTitles[i].setText(doubleNillLabels[i]);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case "Tournament":
				try {
					jObj = new JSONObject(tournamentStatsJson);
					// Tournament data has only two counts, read from "thtp" and "thtw".
					statPoints[0].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("thtp")));
					statPoints[1].setText(PrefrenceManager.formatAbbreviated(jObj.getLong("thtw")));

					// With two tournament labels, rows 0 and 1 show and rows 2 to 6 are hidden.
					for (int i = 0; i < statPoints.length; i++) {
						if (i < tournamentLabels.length) {
							statRows[i].setVisibility(View.VISIBLE);
							statTitles[i].setText(tournamentLabels[i]);
						} else {
							statRows[i].setVisibility(View.GONE);
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Renders the profile JSON object "data" into the screen, sets the relationship flags and
	 * button states, and caches the four stats objects. It then selects the first tab. Any JSON
	 * error stops rendering at that point, reports the exception, and sends the raw payload in a
	 * second report.
	 */
	private void renderProfile(String data) {

		try {
			JSONObject jObject = new JSONObject(data);
			JSONObject dataObj = jObject.getJSONObject("data");
			JSONObject flagObj;
			// "flags" is optional; without it isCom keeps its earlier value, which starts as
			// false.
			if (dataObj.has("flags")) {
				flagObj = dataObj.getJSONObject("flags");
				isCom = flagObj.getInt("_iscom") == 1;
			}
			String flagPath = dataObj.getString("ccf");
			flagPath = AppManager.toAbsoluteUrl(flagPath);
			Logger.log(logPrefix + " flag image " + flagPath);
			Glide.with(getApplicationContext()).load(flagPath)
					.into(flagImage);

			userId = dataObj.getString("_id");
			// Another player's profile: editing controls are hidden, the message row is shown, and
			// the relationship buttons are set from four server booleans.
			if (!userId.equals(PrefrenceManager.getUid())) {
				editAvatarTxt.setVisibility(View.GONE);
				flagCheckBox.setVisibility(View.INVISIBLE);
				msgLinear.setVisibility(View.VISIBLE);
				uniqueIdTxt.setVisibility(View.GONE);

				// Runs to length - 1, so only indices 0 to 2 are forced visible here; index 3
				// keeps its layout visibility.
				for (int i = 0; i < inviteFrms.length - 1; i++) {
					inviteFrms[i].setVisibility(View.VISIBLE);
				}

				isFriend = dataObj.getBoolean("MyFreind");
				friendRequestSent = dataObj.getBoolean("SendFreindRequest");
				isOpponentBlocked = dataObj.getBoolean("OppUserBlock");
				isBlockedByMe = dataObj.getBoolean("IBlockOppUser");
				Logger.log(logPrefix + isFriend + " " + friendRequestSent + " "
						+ isOpponentBlocked + " " + isBlockedByMe);

				// The checks below run in order, and later ones override earlier ones. For
				// example, if isBlockedByMe is true and isFriend is false, the friend button is
				// disabled, the index 1 button is disabled and icon 2 shows unblock. If
				// friendRequestSent is also true, the friend icon ends up as add-user whatever
				// isFriend says.
				if (isOpponentBlocked || isBlockedByMe) {
					Logger.log(logPrefix + "condition 1");
					inviteIcons[0].setImageResource(R.drawable.ic_add_user);
					if (!isFriend) {
						inviteFrms[0]
								.setBackgroundResource(R.drawable.btn_disable_profile);
						inviteFrms[0].setEnabled(false);
						inviteIcons[0].setEnabled(false);
					}
				}
				if (isBlockedByMe) {
					Logger.log(logPrefix + "condition 2 a");
					inviteIcons[2].setImageResource(R.drawable.ic_unblock);
					inviteFrms[1]
							.setBackgroundResource(R.drawable.btn_disable_profile);
					inviteFrms[1].setEnabled(false);
					inviteIcons[1].setEnabled(false);
				} else {
					Logger.log(logPrefix + "condition 2 b");
					inviteIcons[2].setImageResource(R.drawable.ic_block);
					inviteFrms[1]
							.setBackgroundResource(R.drawable.btn_enable_profiel);
					inviteFrms[1].setEnabled(true);
					inviteIcons[1].setEnabled(true);
				}
				// Runs after the else branch above, so a block from the other player disables the
				// index 1 button even when the local user has not blocked them.
				if (isOpponentBlocked) {
					inviteFrms[1]
							.setBackgroundResource(R.drawable.btn_disable_profile);
					inviteFrms[1].setEnabled(false);
					inviteIcons[1].setEnabled(false);
				}
				if (isFriend) {
					Logger.log(logPrefix + "condition 3");
					inviteIcons[0].setImageResource(R.drawable.ic_remove);
				}
				if (friendRequestSent) {
					Logger.log(logPrefix + "condition 4");
					inviteFrms[0]
							.setBackgroundResource(R.drawable.btn_disable_profile);
					inviteIcons[0].setImageResource(R.drawable.ic_add_user);
					inviteFrms[0].setEnabled(false);
					inviteIcons[0].setEnabled(false);
				}

			} else {
				// Own profile: shows the edit-avatar label, the flag checkbox and the player ID,
				// and hides the message row.
				editAvatarTxt.setVisibility(View.VISIBLE);
				flagCheckBox.setVisibility(View.VISIBLE);
				msgLinear.setVisibility(View.GONE);
				uniqueIdTxt.setVisibility(View.VISIBLE);
			}

			// While AppManager.isDebug is set, the editing controls stay hidden even on one's own
			// profile; finish resets that flag to false.
			if (AppManager.isDebug) {
				editAvatarTxt.setVisibility(View.GONE);
				flagCheckBox.setVisibility(View.INVISIBLE);
			}

			// Sets AppManager.isRoundOver whenever PlayingNew has a live handler.
			if (PlayingNew.uiHandler != null) {
				AppManager.isRoundOver = true;
			}
			if (userId.equals(PrefrenceManager.getUid())) {
				// The own name is stored in preferences; the edit-name dialog prefills it, and the
				// chat and report dialogs read it back.
				PrefrenceManager.setFriendName(dataObj.getString("pn"));
			}

			infoTxts[0].setText(dataObj.getString("pn"));
			// Gold is abbreviated with formatAbbreviated, while gems go through formatLong.
			infoTxts[1].setText(PrefrenceManager.formatAbbreviated(dataObj.getLong("gold")));
			infoTxts[2].setText(PrefrenceManager.formatLong(dataObj.getLong("gems")));
			memberSinceTxt.setText("Member Since : " + dataObj.getString("cd"));
			uniqueIdTxt.setText("Player ID : " + dataObj.getString("unique_id"));

			JSONObject counterObj = dataObj.getJSONObject("counters");
			counterTxt.setText(PrefrenceManager.formatAbbreviated(counterObj.getLong("fc")));
			JSONObject levelObj = dataObj.getJSONObject("level");
			levelTxt.setText("Level : " + levelObj.getString("clvl"));
			// "per" drives the bar, its label and the label's position. For example, per = 40
			// gives a progress of 40, the text "40%" and a design left margin of 2.5 * 40 - 24 =
			// 76 before width scaling; per = 0 gives -24.
			int percentage = levelObj.getInt("per");
			percentTxt.setText(percentage + "%");
			levelBar.setProgress(percentage);

			pointTxt.setText(levelObj.getInt("cp") + "/" + levelObj.getInt("nlvp"));
			// The "cp/nlvp" label is hidden when the next-level points are 0.
			pointTxt.setVisibility(levelObj.getInt("nlvp") == 0 ? View.GONE : View.VISIBLE);

			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) percentTxt.getLayoutParams();
			param.leftMargin = appConfig.scaleWidthInt((int) (2.5 * percentage - 24));
			String profileImg = dataObj.getString("pp");
			profileImg = AppManager.toAbsoluteUrl(profileImg);
			Glide.with(getApplicationContext()).load(profileImg)
					.into(userImage);

			JSONObject vipObj = dataObj.getJSONObject("vip_level");
			// vip_lvl 1 picks vipIcons[0], and level 6 picks vipIcons[5].
			vipStone.setBackgroundResource(vipIcons[vipObj.getInt("vip_lvl") - 1]);

			// Without "track", the last-five lists keep their earlier values and the strip keeps
			// its layout state.
			if (dataObj.has("track")) {
				JSONObject trackObject = dataObj.getJSONObject("track");
				com.google.gson.Gson gson = new com.google.gson.Gson();
				lastFiveGames = gson.fromJson(trackObject.getJSONArray("lastWL").toString(), new com.google.gson.reflect.TypeToken<List<String>>() {
				}.getType());
				showLastFiveResults(lastFiveGames);
				lastFiveTournaments = gson.fromJson(trackObject.getJSONArray("lastTWL").toString(), new com.google.gson.reflect.TypeToken<List<String>>() {
				}.getType());
				Logger.log(logPrefix + " last five game trace set " + lastFiveGames.toString() + " tournament "
						+ lastFiveTournaments.toString());

				// The final visibility of the five slots follows the game count: with three games,
				// slots 0 to 2 show and slots 3 and 4 are hidden.
				for (int i = 0; i < 5; i++) {
					lastFiveTxts[i].setVisibility(i < lastFiveGames.size() ? View.VISIBLE : View.GONE);
				}
			}

			vipObj = dataObj.getJSONObject("vip_level");
			vipObj.getInt("vip_lvl");

			// The four stats objects are kept as strings so selectTab can parse the one it needs
			// on each tab click; each is required, and a missing one ends rendering in the catch.
			normalStatsJson = dataObj.getJSONObject("normal").toString();
			soloStatsJson = dataObj.getJSONObject("solo").toString();
			doubleNillStatsJson = dataObj.getJSONObject("doublenill").toString();
			tournamentStatsJson = dataObj.getJSONObject("tournament").toString();

			// Always opens on the partner tab after a render, including re-renders from the 1039
			// handler case.
			selectTab("PARTNER", 0);

		} catch (JSONException e) {
			// Reports the exception with this screen's tag and method name, then tries to send the
			// raw payload as a JSON object in a second report.
			GameEventSender.sendExceptionWithScreen(getApplicationContext(), logTag, "SetProfileData", e);
			e.printStackTrace();
			try {
				GameEventSender.sendExceptionSpecial(this, new JSONObject(data));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Builds the static handler that receives the message codes listed below. It is created on
	 * onCreate's thread, the main thread, so the Handler uses that thread's looper and the
	 * callbacks may touch views. Every case with a payload expects msg.obj to be a JSON string.
	 */
	private void createMessageHandler() {
		ProfileScreen.uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
					// hide loader
					case 1122:
						loadingDialog.dismiss();
						break;

					// reconnecting
					case 1093:
						Logger.log(logPrefix + " SHOWRECONNECTLOADER called");
						// Dismissing first and then showing restarts the shared loader so it
						// carries the reconnect text.
						loadingDialog.dismiss();
						loadingDialog.show();
						loadingDialog.setMessage(getString(R.string.reconnecting_msg));
						break;

					// friend request response
					case 1020:
						loadingDialog.dismiss();
						try {
							JSONObject jObject = new JSONObject(msg.obj.toString());
							JSONObject dataObj = jObject.getJSONObject("data");
							Logger.log(logPrefix + " data " + dataObj.getBoolean("flag"));

							// A true flag clears isFriend and restores the enabled add-friend look
							// on button 0; a false flag changes nothing.
							if (dataObj.getBoolean("flag")) {
								isFriend = dataObj.getBoolean("flag") ? false : true;
								inviteFrms[0].setBackgroundResource(R.drawable.btn_enable_profiel);
								inviteIcons[0].setImageResource(R.drawable.ic_add_user);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// profile updated
					case 1039:
						Logger.log(logPrefix + "UPDATEUSERPROFILE called " + msg.obj.toString());
						loadingDialog.dismiss();
						// The reply is a full profile, so the screen is rendered again before any
						// open edit-name or avatar dialog is closed.
						renderProfile(msg.obj.toString());
						if (editNameDialog != null && editNameDialog.isShowing()) {
							PrefrenceManager.dismissDialogSafely(editNameDialog);
						}

						if (avatarDialog != null && avatarDialog.isShowing()) {
							PrefrenceManager.dismissDialogSafely(avatarDialog);
						}
						break;

					// profile picture changed
					case 1040:
						loadingDialog.dismiss();
						if (avatarDialog != null && avatarDialog.isShowing()) {
							PrefrenceManager.dismissDialogSafely(avatarDialog);
						}

						try {
							JSONObject jObject = new JSONObject(msg.obj.toString());
							JSONObject dataObj = jObject.getJSONObject("data");
							// The uploaded image path is sent back as the "pp" profile field,
							// shown in the avatar view and stored in preferences.
							String ppath = dataObj.getString("img");
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("pp", ppath);
							GameEventSender.sendUpdateProfile(jsonObject);
							Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(ppath))
									.into(userImage);
							PrefrenceManager.setFriendImage(dataObj.getString("img"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// leave the screen
					case 1052:
						loadingDialog.dismiss();
						// Closes the screen; the finish override also dismisses the loader and the
						// other dialogs.
						finish();
						break;

					// This case and 1059 below only dismiss the loader.
					case 1051:
						loadingDialog.dismiss();
						break;

					// new chat message
					case 1027:
						loadingDialog.dismiss();
						try {
							JSONObject jObj = new JSONObject(msg.obj.toString());
							// Only the inner "data" object is passed on, as a string, to
							// addIncomingMessage.
							addIncomingMessage(jObj.getJSONObject("data").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// report sent
					case 1045:
						loadingDialog.dismiss();
						Logger.log(logPrefix + "handle FEEDBACK");
						if (feedbackDialog != null && feedbackDialog.isShowing()) {
							feedbackDialog.dismiss();
						}
						// The report dialog is closed before the confirmation alert opens.
						showAlertPopup("Report",
								"Thank For Reporting us. We can take appropriate action on it.",
								"OK");
						break;

					// chat history
					case 1029:
						loadingDialog.dismiss();
						// Cleared first so the history replaces, rather than extends, whatever the
						// list held before.
						chatMessages.clear();
						try {
							JSONObject jObj = new JSONObject(msg.obj.toString());
							loadChatHistory(jObj.getJSONObject("data").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					case 1059:

						loadingDialog.dismiss();
						break;

					// show loader
					case 1092:
						loadingDialog.show();
						loadingDialog.setMessage("Please Wait...");
						break;

					// friend request declined
					case 1056:
						loadingDialog.dismiss();
						// Disables friend button 0 without changing its icon.
						inviteFrms[0].setEnabled(false);
						inviteIcons[0].setEnabled(false);
						inviteFrms[0].setBackgroundResource(R.drawable.btn_disable_profile);
						break;

					// player blocked
					case 1023:
						loadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							JSONObject data = jsonObject.getJSONObject("data");
							// A true flag marks the player as blocked by me, switches icon 2 to
							// unblock and disables buttons 0 and 1; onClick then sends an unblock
							// on the next tap of button 2.
							if (data.getBoolean("flag")) {
								isBlockedByMe = true;
								inviteIcons[2].setImageResource(R.drawable.ic_unblock);
								inviteFrms[1].setBackgroundResource(R.drawable.btn_disable_profile);
								inviteFrms[1].setEnabled(false);
								inviteIcons[1].setEnabled(false);
								inviteFrms[0].setBackgroundResource(R.drawable.btn_disable_profile);
								inviteFrms[0].setEnabled(false);
								inviteIcons[0].setEnabled(false);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;

					// player unblocked
					case 1022:
						loadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							JSONObject data = jsonObject.getJSONObject("data");
							// A true flag undoes the 1023 state: icon 2 shows block again, and
							// buttons 0 and 1 are re-enabled.
							if (data.getBoolean("flag")) {
								inviteIcons[2].setImageResource(R.drawable.ic_block);
								isBlockedByMe = false;
								inviteFrms[1].setBackgroundResource(R.drawable.btn_enable_profiel);
								inviteFrms[1].setEnabled(true);
								inviteIcons[1].setEnabled(true);
								inviteFrms[0].setBackgroundResource(R.drawable.btn_enable_profiel);
								inviteFrms[0].setEnabled(true);
								inviteIcons[0].setEnabled(true);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;

					// avatar list
					case 1038:
						loadingDialog.dismiss();
						JSONObject jObject;
						try {
							jObject = new JSONObject(msg.obj.toString());
							// The dialog opens even if parsing fails, in which case it shows
							// whatever avatarList held before.
							parseAvatarList(jObject.getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showAvatarDialog();
						break;
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}

	/**
	 * Binds the single views used by applyLayoutSizes and renderProfile. The view arrays, pointTxt
	 * and flagCheckBox are bound later, in applyLayoutSizes, and counterTxt is bound again there.
	 */
	private void bindViews() {
		headerFrm = (FrameLayout) findViewById(R.id.header);
		titleTxt = (MagicTextView) findViewById(R.id.invite_play_txt);
		closeBtn = (ImageView) findViewById(R.id.close);
		centerMainLinear =  findViewById(R.id.center_main_linear);
		userBackFrm =  findViewById(R.id.user_back_frm);
		userImage = (CircleImageView) findViewById(R.id.user_img);
		editAvatarTxt = (TextView) findViewById(R.id.edit_avatar);
		levelTxt = (TextView) findViewById(R.id.level_txt);
		msgLinear =  findViewById(R.id.msg_linear);
		tapLinear =  findViewById(R.id.tap_linear);
		memberSinceTxt = (TextView) findViewById(R.id.mem_txt);
		lineImage = (ImageView) findViewById(R.id.line);
		playerStatisticTxt = (MagicTextView) findViewById(R.id.player_statistic);
		uniqueIdTxt = (TextView) findViewById(R.id.unique_id);
		progressFrm = (FrameLayout) findViewById(R.id.progress_frm);
		levelBar = (SeekBar) findViewById(R.id.seekBar);
		percentTxt = (TextView) findViewById(R.id.star);
		flagImage = (ImageView) findViewById(R.id.flag);
		vipBack = (FrameLayout) findViewById(R.id.vip_back);
		vipStone = (ImageView) findViewById(R.id.vip_stone);
		counterTxt = (MagicTextView) findViewById(R.id.counter);
	}

	/**
	 * Shows a one-button alert with the given title, message and button text. Sizes come from the
	 * same 720-pixel design: at height 1080 the 744 by 424 background becomes 1116 by 636.
	 */
	private void showAlertPopup(String title, String msg, String btnTitle) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		int dialogRootWidth = 744;
		int dialogRootHeight = 424;
		int closeSize = 74;
		int topMargin = 30;
		int titleSize = 44;
		alertDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert_popup);
		// Not cancelable, so only the button, which plays a click and dismisses, closes the popup.
		alertDialog.setCancelable(false);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) alertDialog
				.findViewById(R.id.background).getLayoutParams();
		param.width = AppManager.baseScreenHeight * dialogRootWidth / 720;
		param.height = AppManager.baseScreenHeight * dialogRootHeight / 720;
		TextView text = (TextView) alertDialog.findViewById(R.id.title);
		param = (FrameLayout.LayoutParams) text.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * topMargin / 720;
		text.setTextSize(0, appConfig.scaleBaseHeight(titleSize));
		text.setTypeface(FontLoader.robotoBold);

		ImageView close = (ImageView) alertDialog.findViewById(R.id.close);
		param = (FrameLayout.LayoutParams) close.getLayoutParams();
		param.width = param.height = AppManager.baseScreenHeight * closeSize / 720;
		param.topMargin = AppManager.baseScreenHeight * 24 / 720;
		param.rightMargin = AppManager.baseScreenHeight * 24 / 720;

		View linearLayout = alertDialog.findViewById(R.id.center_linear);
		param = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * 100 / 720;

		TextView message = (TextView) alertDialog.findViewById(R.id.msg);
		LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) message.getLayoutParams();
		lparam.height = AppManager.baseScreenHeight * 211 / 720;
		lparam.width = AppManager.baseScreenHeight * 678 / 720;
		message.setTextSize(0, appConfig.scaleBaseHeight(34));
		message.setTypeface(FontLoader.robotoBold);

		lparam = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button_linear).getLayoutParams();
		lparam.topMargin = AppManager.baseScreenHeight * 10 / 720;

		TextView btn1 = (TextView) alertDialog.findViewById(R.id.yes);
		lparam = (LinearLayout.LayoutParams) btn1.getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(200);
		lparam.height = AppManager.baseScreenHeight * 79 / 720;
		btn1.setTextSize(0, appConfig.scaleBaseHeight(34));
		btn1.setTypeface(FontLoader.robotoBold);

		// The second button is only sized and styled here; no listener is attached to it.
		TextView btn2 = (TextView) alertDialog.findViewById(R.id.no);
		lparam = (LinearLayout.LayoutParams) btn2.getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(200);
		lparam.height = AppManager.baseScreenHeight * 79 / 720;
		btn2.setTextSize(0, appConfig.scaleBaseHeight(34));
		btn2.setTypeface(FontLoader.robotoBold);

		btn1.setText(btnTitle);
		btn1.setTextSize(0, appConfig.scaleBaseHeight(34));
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playClick();
				alertDialog.dismiss();

			}
		});

		text.setText(title);
		message.setText(msg);
		// A failure in show is caught and printed, leaving the dialog built but not shown.
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows the private chat dialog over chatMessages. Enter, IME done or the send
	 * button sends the trimmed text to userId and appends a local seat 0 entry. Returns early
	 * while a chat dialog is already showing.
	 */
	private void showChatDialog() {

		if (chatDialog != null && chatDialog.isShowing()) {
			return;
		}

		int dialogRootWidth = 934;
		int dialogRootHeight = 655;
		int closeSize = 74;
		int msgWidth = 880;
		int msgHeight = 500;
		int contentMargin = 40;
		int scrollHeight = 435;
		int editLeftMargin = 34;
		int titleSize = 40;
		int editnameSize = 28;

		chatDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chatDialog.setContentView(R.layout.personal_chat_popup);
		chatDialog.setCancelable(false);
		chatDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) chatDialog
				.findViewById(R.id.main_bg).getLayoutParams();
		param.width = appConfig.scaleWidthInt(dialogRootWidth);
		param.height = scaleHeight(dialogRootHeight);
		MagicTextView text = (MagicTextView) chatDialog.findViewById(R.id.title);
		param = (FrameLayout.LayoutParams) text.getLayoutParams();
		param.topMargin = appConfig.scaleHeightInt(contentMargin);

		text.setTextSize(0, appConfig.scaleBaseHeight(titleSize));
		text.setTypeface(FontLoader.robotoBold);

		ImageView close = (ImageView) chatDialog.findViewById(R.id.close);
		param = (FrameLayout.LayoutParams) close.getLayoutParams();
		param.width = param.height = appConfig.scaleHeightInt(closeSize);
		param.topMargin = scaleHeight(30);
		param.rightMargin = appConfig.scaleWidthInt(30);

		View linearLayout = chatDialog.findViewById(R.id.msg_linear);
		param = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
		param.width = appConfig.scaleWidthInt(msgWidth);
		param.height = scaleHeight(msgHeight);
		param.topMargin = scaleHeight(120);

		chatRecycler = (RecyclerView) chatDialog.findViewById(R.id.msg_recycler);
		LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) chatRecycler.getLayoutParams();
		lparam.height = scaleHeight(scrollHeight);
		lparam.leftMargin = lparam.rightMargin = appConfig.scaleWidthInt(5);

		lparam = (LinearLayout.LayoutParams) chatDialog.findViewById(R.id.chat_frm).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(606);
		lparam.height = scaleHeight(59);
		lparam.bottomMargin = scaleHeight(-10);

		final EditText nameEdit = (EditText) chatDialog.findViewById(R.id.editname);
		lparam = (LinearLayout.LayoutParams) nameEdit.getLayoutParams();
		lparam.leftMargin = appConfig.scaleWidthInt(editLeftMargin);
		nameEdit.setPadding(0, 0, 0, scaleHeight(6));
		nameEdit.setTextSize(0, appConfig.scaleBaseHeight(editnameSize));
		nameEdit.setTypeface(FontLoader.robotoBold);
		nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Both a hardware Enter and the IME done action send. The listener returns false
				// on every path, so the editor's default handling still runs.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					String message = nameEdit.getText().toString().trim();
					// Whitespace-only input sends nothing.
					if (message.equals("")) {
						return false;
					}
					// The server gets the trimmed text, while the local entry stores the text as
					// typed.
					GameEventSender.sendPrivateChat(userId, message);
					PlayerEntry msg = new PlayerEntry();
					msg.setUserId(nameEdit.getText().toString());
					msg.setPlayerName(PrefrenceManager.getFriendName());
					// The local entry uses the name and picture stored in preferences, so it shows
					// the current user's own details.
					msg.setPictureUrl(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage()));
					msg.setSeat(0);
					chatMessages.add(msg);
					chatAdapter.notifyDataSetChanged();
					chatRecycler.scrollToPosition(chatMessages.size() - 1);
					nameEdit.setText("");
				}

				return false;
			}
		});


		TextView sendBtn = (TextView) chatDialog.findViewById(R.id.send);
		lparam = (LinearLayout.LayoutParams) sendBtn
				.getLayoutParams();
		lparam.height = appConfig.scaleHeightInt(44);
		lparam.bottomMargin = scaleHeight(3);
		sendBtn.setTextSize(0, appConfig.scaleBaseHeight(editnameSize));
		sendBtn.setTypeface(FontLoader.robotoBold);

		// Closing clears the message list, so the next history load starts empty.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playClick();
				chatMessages.clear();
				PrefrenceManager.dismissDialogSafely(chatDialog);

			}
		});

		// Works like the Enter path, with a click sound; empty input returns before the sound
		// plays.
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (nameEdit.getText().toString().trim().equals("")) {
					return;
				}
				soundManager.playClick();
				GameEventSender.sendPrivateChat(userId, nameEdit.getText().toString().trim());
				PlayerEntry msg = new PlayerEntry();
				msg.setUserId(nameEdit.getText().toString());
				msg.setPlayerName(PrefrenceManager.getFriendName());
				msg.setPictureUrl(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage()));
				msg.setSeat(0);
				chatMessages.add(msg);
				chatAdapter.notifyDataSetChanged();
				chatRecycler.scrollToPosition(chatMessages.size() - 1);
				nameEdit.setText("");

			}
		});
		chatRecycler.setLayoutManager(new LinearLayoutManager(this));

		// A new adapter is made over the shared chatMessages list on every build, so entries added
		// while the dialog was closed show at once.
		chatAdapter = new ChatAdapter(chatMessages, this);
		chatRecycler.setAdapter(chatAdapter);
		chatRecycler.scrollToPosition(chatMessages.size() - 1);
		PrefrenceManager.showDialogSafely(chatDialog);
	}

	/**
	 * Grid adapter over the avatar shop items. Each cell loads the item image with Glide, shows
	 * the price or "FREE", and on tap either sets the avatar directly or sends the item id to the
	 * server.
	 */
	public class AvatarAdapter extends
			RecyclerView.Adapter<AvatarAdapter.GraphicsViewHolder> {

		@Override
		public GraphicsViewHolder onCreateViewHolder(ViewGroup parent,
									int viewType) {

			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.changed_avatar_item, parent,
							false);
			GraphicsViewHolder gvh = new GraphicsViewHolder(v);
			return gvh;
		}

		ArrayList<ShopItem> avatars;
		Context context;

		public AvatarAdapter(ArrayList<ShopItem> avatars, Context ctx) {
			this.avatars = avatars;
			this.context = ctx;
		}

		@Override
		public void onBindViewHolder(GraphicsViewHolder holder, int position) {

			// skipMemoryCache keeps avatar images out of Glide's memory cache, while
			// DiskCacheStrategy.ALL stores both the source and the transformed files on disk.
			Glide.with(context).load(AppManager.toAbsoluteUrl(avatars.get(position).getImage()))
					.apply(new com.bumptech.glide.request.RequestOptions()
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(holder.profileImage);

			// A price of 0 or below shows "FREE" and hides the gold icon; for example, 1500 shows
			// the abbreviated amount beside the icon.
			if (avatars.get(position).getPrice() > 0) {
				holder.goldIcon.setVisibility(View.VISIBLE);
				holder.ammountTxt.setText(PrefrenceManager.formatAbbreviated(avatars.get(position).getPrice()));
			} else {
				holder.goldIcon.setVisibility(View.GONE);
				holder.ammountTxt.setText("FREE");
			}

			holder.profileImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					soundManager.playClick();
					// The loader is shown before the branch and is dismissed by a later handler
					// message.
					loadingDialog.show();
					loadingDialog.setMessage("Please Wait.");

					// The null check comes first because getIsAvatar is compared as a boxed value,
					// and comparing null with 0 would throw while unboxing.
					if (avatars.get(position).getIsAvatar() != null && avatars.get(position).getIsAvatar() == 0) {
						// Price-free items with isAvatar 0 are applied at once: the image path
						// goes out as the "pp" profile field, shows in the avatar view and is
						// stored in preferences.
						String imgUrl = avatars.get(position).getImage();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("pp", imgUrl);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						GameEventSender.sendUpdateProfile(jsonObject);
						Glide.with(getApplicationContext())
								.load(AppManager.toAbsoluteUrl(imgUrl))
								.into(userImage);
						PrefrenceManager.setFriendImage(avatars.get(position).getImage());
					} else {
						// Otherwise, if the stored picture path contains either checked host word,
						// that path is first sent through sendGameImage; then the item id goes to
						// sendAdPlayed.
						if (PrefrenceManager.getFriendImage().contains("facebook")
								|| PrefrenceManager.getFriendImage().contains("google")) {
							GameEventSender.sendGameImage(PrefrenceManager.getFriendImage());
						}
						GameEventSender.sendAdPlayed(avatars.get(position).getItemId());
					}

				}

			});
		}

		@Override
		public int getItemCount() {
			return avatars.size();
		}

		/**
		 * Looks up and sizes the cell's views once per inflated row, so recycled rows keep their
		 * layout and onBindViewHolder only sets content.
		 */
		class GraphicsViewHolder extends RecyclerView.ViewHolder {
			ImageView profileImage;
			TextView ammountTxt;
			ImageView goldIcon;

			public GraphicsViewHolder(View row) {
				super(row);
				profileImage = (ImageView) row
						.findViewById(R.id.profile_pic);

				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) row
						.findViewById(R.id.main_linear).getLayoutParams();
				param.leftMargin = param.rightMargin = appConfig.scaleWidthInt(20);
				param.topMargin = appConfig.scaleHeightInt(20);

				LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
				lparam.width = appConfig.scaleWidthInt(151);
				lparam.height = appConfig.scaleHeightInt(151);

				lparam = (LinearLayout.LayoutParams) row.findViewById(R.id.gold_linear).getLayoutParams();
				lparam.topMargin = scaleHeight(10);

				goldIcon = (ImageView) row.findViewById(R.id.icon_gold);
				lparam = (LinearLayout.LayoutParams) goldIcon.getLayoutParams();
				lparam.width = appConfig.scaleWidthInt(35);
				lparam.height = appConfig.scaleHeightInt(35);

				ammountTxt = (TextView) row.findViewById(R.id.ammount);
				lparam = (LinearLayout.LayoutParams) ammountTxt.getLayoutParams();
				lparam.leftMargin = appConfig.scaleWidthInt(10);
				ammountTxt.setTextSize(0, appConfig.scaleBaseHeight(28));
				ammountTxt.setTypeface(FontLoader.robotoBold);

			}
		}
	}

	/**
	 * Gson builds a new list from the array and assigns it to avatarList. The clear before that
	 * empties the old list object, which an existing adapter may still hold. showAvatarDialog
	 * passes the new list to a new adapter.
	 */
	private void parseAvatarList(JSONArray jsonArray) {
		avatarList.clear();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		avatarList = gson.fromJson(jsonArray.toString(), new com.google.gson.reflect.TypeToken<List<ShopItem>>() {
		}.getType());
	}

	/**
	 * Builds the avatar picker as a four-column grid over avatarList. It returns early while
	 * already showing, so a dialog that stays open keeps the adapter it was built with.
	 */
	private void showAvatarDialog() {

		if (avatarDialog != null && avatarDialog.isShowing()) {
			return;
		}

		int dialogRootWidth = 1280;
		int headerHeight = 120;
		int headerTxtSize = 60;

		int closeBtnWidth = 90;
		int closeBtnHeight = 90;
		int closeBtntopMargin = 10;
		int closeBtnRightMargin = 30;
		int avatarRecyclerWidth = 1100;

		avatarDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		avatarDialog
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		avatarDialog.setContentView(R.layout.select_avatar);
		avatarDialog.setCancelable(false);
		avatarDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) avatarDialog.findViewById(R.id.header).getLayoutParams();
		// The header width is scaled with scaleHeightInt, not scaleWidthInt, so it tracks the
		// device height like most sizes here.
		param.width = appConfig.scaleHeightInt(dialogRootWidth);
		param.height = appConfig.scaleHeightInt(headerHeight);
		TextView title = (TextView) avatarDialog.findViewById(R.id.invite_play_txt);
		title.setTextSize(0, appConfig.scaleBaseHeight(headerTxtSize));
		title.setTypeface(FontLoader.robotoBold);

		ImageView close = (ImageView) avatarDialog.findViewById(R.id.close);
		FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) close.getLayoutParams();
		param2.width = appConfig.scaleWidthInt(closeBtnWidth);
		param2.height = appConfig.scaleHeightInt(closeBtnHeight);
		param2.bottomMargin = appConfig.scaleHeightInt(closeBtntopMargin);
		param2.rightMargin = appConfig.scaleWidthInt(closeBtnRightMargin);

		avatarRecycler = (RecyclerView) avatarDialog.findViewById(R.id.avatar_recycler);
		param = (LinearLayout.LayoutParams) avatarRecycler.getLayoutParams();
		param.width = appConfig.scaleWidthInt(avatarRecyclerWidth);

		avatarRecycler.setLayoutManager(new GridLayoutManager(this, 4));
		avatarAdapter = new AvatarAdapter(avatarList, this);
		avatarRecycler.setAdapter(avatarAdapter);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				PrefrenceManager.dismissDialogSafely(avatarDialog);
			}
		});
		PrefrenceManager.showDialogSafely(avatarDialog);
	}

	/**
	 * Builds the report dialog for the viewed player. The name field is hidden, the disabled email
	 * field shows the reported player's userId, and send submits the free text.
	 */
	private void showFeedbackDialog() {
		if (feedbackDialog != null && feedbackDialog.isShowing()) {
			return;
		}

		int headerHeight = 120;

		int closeBtnWidth = 98;
		int closeBtntopMargin = 6;
		int closeBtnRightMargin = 10;

		feedbackDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		feedbackDialog.setContentView(R.layout.feedback_dialogue);
		feedbackDialog.setCancelable(false);
		feedbackDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) feedbackDialog.findViewById(R.id.header).getLayoutParams();
		param.height = AppManager.baseScreenHeight * headerHeight / 720;
		TextView title = (TextView) feedbackDialog.findViewById(R.id.invite_play_txt);
		title.setText("Report");
		param = (FrameLayout.LayoutParams) title.getLayoutParams();
		param.bottomMargin = appConfig.scaleHeightInt(6);
		title.setTypeface(FontLoader.robotoBold);

		ImageView close = (ImageView) feedbackDialog.findViewById(R.id.close);
		param = (FrameLayout.LayoutParams) close
				.getLayoutParams();
		param.width = param.height = AppManager.baseScreenHeight * closeBtnWidth / 720;
		param.bottomMargin = AppManager.baseScreenHeight * closeBtntopMargin / 720;
		param.rightMargin = appConfig.scaleWidthInt(closeBtnRightMargin);

		View linearLayout = feedbackDialog.findViewById(R.id.center_main_linear);

		param = (FrameLayout.LayoutParams) linearLayout
				.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * 60 / 720;
		LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) feedbackDialog
				.findViewById(R.id.top_linear).getLayoutParams();
		lparam.topMargin = AppManager.baseScreenHeight * 60 / 720;

		feedbackDialog.findViewById(R.id.username_frm).setVisibility(
				View.GONE);
		final EditText nameEdit = (EditText) feedbackDialog.findViewById(R.id.username);
		nameEdit.setText(PrefrenceManager.getFriendName());
		nameEdit.setEnabled(false);
		param = (FrameLayout.LayoutParams) nameEdit.getLayoutParams();
		param.width = appConfig.scaleWidthInt(433);
		param.leftMargin = appConfig.scaleWidthInt(71);
		param.height = appConfig.scaleHeightInt(64);
		nameEdit.setTextSize(0, appConfig.scaleBaseHeight(26));
		nameEdit.setTypeface(FontLoader.robotoBold);

		lparam = (LinearLayout.LayoutParams) feedbackDialog.findViewById(R.id.email_frm).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(504);
		lparam.height = AppManager.baseScreenHeight * 64 / 720;

		final EditText emailEdit = (EditText) feedbackDialog.findViewById(R.id.email);

		param = (FrameLayout.LayoutParams) emailEdit.getLayoutParams();
		param.width = appConfig.scaleWidthInt(433);
		param.height = AppManager.baseScreenHeight * 64 / 720;
		param.leftMargin = appConfig.scaleWidthInt(71);
		Logger.log(logPrefix + " User" + " email " + PrefrenceManager.getFriendEmail());

		nameEdit.setVisibility(View.GONE);
		emailEdit.setEnabled(false);
		emailEdit.setText(userId);
		emailEdit.setTextSize(0, appConfig.scaleBaseHeight(26));
		emailEdit.setTypeface(FontLoader.robotoBold);

		lparam = (LinearLayout.LayoutParams) feedbackDialog
				.findViewById(R.id.textarea).getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(1036);
		lparam.height = AppManager.baseScreenHeight * 264 / 720;
		lparam.topMargin = appConfig.scaleHeightInt(30);
		final EditText feedbackEdit = (EditText) feedbackDialog
				.findViewById(R.id.feedback);

		param = (FrameLayout.LayoutParams) feedbackEdit.getLayoutParams();
		param.width = appConfig.scaleWidthInt(1030);
		param.height = AppManager.baseScreenHeight * 260 / 720;

		feedbackEdit.setPadding(appConfig.scaleWidthInt(20), AppManager.baseScreenHeight * 20 / 720, appConfig.scaleWidthInt(20), AppManager.baseScreenHeight * 20 / 720);

		feedbackEdit.setTextSize(0, appConfig.scaleBaseHeight(26));
		feedbackEdit.setTypeface(FontLoader.robotoBold);

		MagicTextView sendBtn = (MagicTextView) feedbackDialog
				.findViewById(R.id.send);
		lparam = (LinearLayout.LayoutParams) sendBtn.getLayoutParams();
		lparam.width = appConfig.scaleWidthInt(258);
		lparam.height = AppManager.baseScreenHeight * 88 / 720;
		lparam.topMargin = scaleHeight(16);

		sendBtn.setTextSize(0, appConfig.scaleBaseHeight(36));
		sendBtn.setTypeface(FontLoader.robotoBold);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				loadingDialog.setMessage("Please Wait.");
				loadingDialog.show();
				// The text is sent as typed, together with the local uid, the flag true, the
				// reported userId and isCom as 1 or 0. The 1045 handler case closes this dialog on
				// reply.
				String feedback = feedbackEdit.getText().toString();
				String name = PrefrenceManager.getUid();

				GameEventSender.sendFacebookEvent(feedback, name, true, userId, isCom ? 1 : 0);

			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				PrefrenceManager.dismissDialogSafely(feedbackDialog);
			}
		});

		PrefrenceManager.showDialogSafely(feedbackDialog);
	}

	/**
	 * Opens the rename dialog, prefilled with the stored name. OK validates the name and sends it
	 * as the "pn" profile field; the 1039 reply re-renders the screen and closes this dialog.
	 */
	private void showEditNameDialog() {

		if (editNameDialog != null && editNameDialog.isShowing()) {
			return;
		}
		int dialogRootWidth = 744;
		int dialogRootHeight = 424;
		int topMargin = 30;
		int closeSize = 74;
		int titleSize = 44;
		int editnameWidth = 650;
		int editnameHeight = 80;
		int okbtnWidth = 158;
		int okbtnHeight = 79;
		int editnameSize = 34;

		editNameDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editNameDialog.setContentView(R.layout.editname_dialog);
		editNameDialog.setCancelable(false);
		editNameDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) editNameDialog
				.findViewById(R.id.background).getLayoutParams();
		param.width = appConfig.scaleHeightInt(dialogRootWidth);
		param.height = AppManager.baseScreenHeight * dialogRootHeight / 720;
		TextView text = (TextView) editNameDialog.findViewById(R.id.title);
		param = (FrameLayout.LayoutParams) text.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * topMargin / 720;

		text.setTextSize(0, appConfig.scaleBaseHeight(titleSize));
		text.setTypeface(FontLoader.robotoBold);

		ImageView close = (ImageView) editNameDialog.findViewById(R.id.close);
		param = (FrameLayout.LayoutParams) close.getLayoutParams();
		param.width = param.height = AppManager.baseScreenHeight * closeSize / 720;
		param.topMargin = AppManager.baseScreenHeight * 24 / 720;
		param.rightMargin = AppManager.baseScreenHeight * 24 / 720;

		View linearLayout = editNameDialog.findViewById(R.id.center_linear);
		param = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * 100 / 720;

		final EditText nameEdit = (EditText) editNameDialog
				.findViewById(R.id.editname);
		LinearLayout.LayoutParams llparam = (LinearLayout.LayoutParams) nameEdit.getLayoutParams();
		llparam.width = appConfig.scaleWidthInt(editnameWidth);
		llparam.height = AppManager.baseScreenHeight * editnameHeight / 720;

		nameEdit.setText(PrefrenceManager.getFriendName());
		nameEdit.setPadding(AppManager.baseScreenHeight * 20 / 720, 0, 0, 0);

		TextView btn1 = (TextView) editNameDialog.findViewById(R.id.yes);
		llparam = (LinearLayout.LayoutParams) btn1.getLayoutParams();
		llparam.width = appConfig.scaleWidthInt(okbtnWidth);
		llparam.height =AppManager.baseScreenHeight*okbtnHeight/720;
		llparam.topMargin = AppManager.baseScreenHeight * 100 / 720;
		btn1.setTextSize(0, appConfig.scaleBaseHeight(editnameSize));
		btn1.setTypeface(FontLoader.robotoBold);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				PrefrenceManager.dismissDialogSafely(editNameDialog);
			}
		});

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				String name = nameEdit.getText().toString().trim();
				// Only letters, digits, dot, underscore and space pass, and a blank name is
				// rejected. For example, "Ann_1" is accepted, while "Ann!" or "   " gets the
				// toast.
				if (!name.matches("[a-zA-Z0-9._ ]*") || name.equals("")) {
					Toast.makeText(ProfileScreen.this,
							"Please Enter Valid Name without Special Character!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jsonObject = new JSONObject();
				try {
					loadingDialog.setMessage("Please Wait.");
					loadingDialog.show();
					jsonObject.put("pn", name);
					GameEventSender.sendUpdateProfile(jsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		PrefrenceManager.showDialogSafely(editNameDialog);
	}

	/**
	 * Uploads the saved JPEG to uploadUrl as a Volley multipart request. On success it stores the
	 * returned "path" and sends it as the "pp" profile field; on error it only hides the loader.
	 */
	private void uploadImageFile(File imageFile) {

		Logger.log(logPrefix + "upload file " + uploadUrl);

		// With no network it returns before showing the loader, so the user gets no feedback.
		if (!PrefrenceManager.isNetworkConnected(this)) {
			Logger.log(logPrefix
					+ " network nathi");
			return;
		}
		// If the stored picture path contains either checked host word, that path is first sent
		// through sendGameImage.
		if (PrefrenceManager.getFriendImage().contains("facebook")
				|| PrefrenceManager.getFriendImage().contains("google")) {
			GameEventSender.sendGameImage(PrefrenceManager.getFriendImage());
		}

		loadingDialog.show();
		loadingDialog.setMessage("Uploading...");
		com.android.volley.Request<String> volleyMultipartRequest = new MultipartImageRequest(this,
				uploadUrl, imageFile, imageFile.getName(),
				new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}

				},

				new com.android.volley.Response.Listener() {

					@Override
					public void onResponse(Object response) {

						Logger.log(logPrefix + "response " + response.toString());
						try {
							loadingDialog.dismiss();
							JSONObject respObj = new JSONObject(response
									.toString());
							String path = respObj.getString("path");

							JSONObject object = new JSONObject();
							object.put("pp", path);
							PrefrenceManager.setFriendImage(path);
							GameEventSender.sendUpdateProfile(object);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Volley's default policy here means a 60000 ms timeout, one retry and a backoff of 1.0.
		// Volley adds timeout times multiplier on each retry, so the retry waits up to 120000 ms.
		volleyMultipartRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
				60000,
				1,
				1.0f));
		// The request runs on the shared Volley queue that PrefrenceManager holds; the listeners
		// are called back on the main thread.
		PrefrenceManager.getInstance().addRequest(volleyMultipartRequest);

	}

	/**
	 * Asks for both storage permissions through Dexter. A full grant opens the picture dialog, and
	 * a permanent denial offers the settings page.
	 */
	private void requestStoragePermissions() {
		Dexter.withContext(ProfileScreen.this)
				.withPermissions(storagePermissions)
				.withListener(new MultiplePermissionsListener() {

					@Override
					public void onPermissionRationaleShouldBeShown(
							List<PermissionRequest> permissions,
							PermissionToken token) {
						// Continues straight to the system prompt without showing a custom
						// explanation first.
						token.continuePermissionRequest();
					}

					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						// The two checks are independent; a partial grant with no permanent denial
						// does nothing visible.
						if (report.areAllPermissionsGranted()) {
							showChangePictureDialog();
						}
						// permanently denied permissions can only be granted in the app settings
						if (report.isAnyPermissionPermanentlyDenied()) {
							showPermissionDeniedDialog();
						}
					}
				}).withErrorListener(new PermissionRequestErrorListener() {
			@Override
			public void onError(DexterError error) {

			}
		})
				.onSameThread()
				.check();
	}

	/**
	 * Offers three options, gallery, camera and avatar list, in frames linear1..3 and frm1..3. The
	 * frame and the image inside it run the same switch, so a tap on either behaves the same.
	 */
	private void showChangePictureDialog() {

		if (profilePicDialog != null && profilePicDialog.isShowing()) {
			return;
		}

		int dialogRootWidth = 744;
		int dialogRootHeight = 424;
		int closeSize = 74;
		int titleSize = 44;
		int topMargin = 30;
		int linearHeight = 295;
		int linearTopMargin = 100;
		int frmSize = 180;
		int imgSize = 110;
		int textSize = 34;

		profilePicDialog = new Dialog(ProfileScreen.this, R.style.DailogTheme);
		profilePicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profilePicDialog.setContentView(R.layout.changed_profile);
		profilePicDialog.setCancelable(false);
		profilePicDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) profilePicDialog
				.findViewById(R.id.background).getLayoutParams();
		param.width = appConfig.scaleWidthInt(dialogRootWidth);
		param.height = AppManager.baseScreenHeight * dialogRootHeight / 720;

		TextView text = (TextView) profilePicDialog.findViewById(R.id.title);
		param = (FrameLayout.LayoutParams) text.getLayoutParams();
		param.topMargin = AppManager.baseScreenHeight * topMargin / 720;

		ImageView close = (ImageView) profilePicDialog.findViewById(R.id.close);
		param = (FrameLayout.LayoutParams) close.getLayoutParams();
		param.width = param.height = AppManager.baseScreenHeight * closeSize / 720;
		param.topMargin = AppManager.baseScreenHeight * 24 / 720;
		param.rightMargin = AppManager.baseScreenHeight * 24 / 720;

		text.setTextSize(0, appConfig.scaleBaseHeight(titleSize));
		text.setTypeface(FontLoader.robotoBold);

		View linearLayout = profilePicDialog
				.findViewById(R.id.center_linear);
		param = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
		param.height = AppManager.baseScreenHeight * linearHeight / 720;
		param.topMargin = AppManager.baseScreenHeight * linearTopMargin / 720;

		TextView gallrytTxt = (TextView) profilePicDialog
				.findViewById(R.id.gallary);

		gallrytTxt.setTextSize(0, appConfig.scaleBaseHeight(textSize));
		gallrytTxt.setTypeface(FontLoader.robotoBold);

		TextView cameraTxt = (TextView) profilePicDialog
				.findViewById(R.id.camera);
		cameraTxt.setTextSize(0, appConfig.scaleBaseHeight(textSize));
		cameraTxt.setTypeface(FontLoader.robotoBold);

		TextView avtarTxt = (TextView) profilePicDialog
				.findViewById(R.id.avatar);
		avtarTxt.setTextSize(0, appConfig.scaleBaseHeight(textSize));
		avtarTxt.setTypeface(FontLoader.robotoBold);

		LinearLayout[] linears = new LinearLayout[3];
		FrameLayout[] frms = new FrameLayout[3];
		ImageView[] images = new ImageView[3];
		for (int i = 0; i < images.length; i++) {
			linears[i] = (LinearLayout) profilePicDialog
					.findViewById(getResources().getIdentifier(
							"linear" + (i + 1), "id", getPackageName()));
			frms[i] = (FrameLayout) profilePicDialog
					.findViewById(getResources().getIdentifier(
							"frm" + (i + 1), "id", getPackageName()));
			images[i] = (ImageView) profilePicDialog.findViewById(getResources()
					.getIdentifier("image" + (i + 1), "id", getPackageName()));

			if (i > 0) {
				LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) linears[i]
						.getLayoutParams();
				lparam.leftMargin = AppManager.baseScreenHeight * 30 / 720;
			}

			LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) frms[i]
					.getLayoutParams();
			lparam.width = AppManager.baseScreenHeight * frmSize / 720;
			lparam.height = AppManager.baseScreenHeight * frmSize / 720;

			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) images[i]
					.getLayoutParams();
			param2.height = AppManager.baseScreenHeight * imgSize / 720;
			param2.width = AppManager.baseScreenHeight * imgSize / 720;

			// A per-iteration copy of i, which the anonymous listeners below capture; the loop
			// variable itself changes and cannot be captured.
			int option = i;

			frms[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					soundManager.playClick();
					switch (option) {
						case 0:
							// The pick is ignored if the last one was under 2000 ms ago. For
							// example, taps at 10 000 ms and 11 500 ms open the gallery once,
							// since 1500 < 2000. lastPickTime is static, so the limit also applies
							// across instances.
							long elapsedSinceLastClick = SystemClock.elapsedRealtime() - lastPickTime;

							if (elapsedSinceLastClick < 2000) return; // at most one pick every two seconds
							lastPickTime = SystemClock.elapsedRealtime();

							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_PICK);
							startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
							break;

						case 1:
							// No output Uri is passed, so the camera app may return only a small
							// bitmap in the "data" extra; the 1002 branch of onActivityResult
							// handles both forms.
							Intent cameraIntent = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, cameraRequestCode);
							break;

						case 2:
							// Closes this dialog and shows the loader before calling sendAllLobby;
							// a later handler message dismisses the loader.
							PrefrenceManager.dismissDialogSafely(profilePicDialog);
							loadingDialog.show();
							loadingDialog.setMessage("Please Wait.");
							GameEventSender.sendAllLobby();
							break;
					}
				}
			});

			images[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					soundManager.playClick();
					switch (option) {
						case 0:

							long elapsedSinceLastClick = SystemClock.elapsedRealtime() - lastPickTime;

							if (elapsedSinceLastClick < 2000) return; // at most one pick every two seconds
							lastPickTime = SystemClock.elapsedRealtime();

							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_PICK);
							startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
							break;

						case 1:
							Intent cameraIntent = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, cameraRequestCode);
							break;

						case 2:
							PrefrenceManager.dismissDialogSafely(profilePicDialog);
							loadingDialog.show();
							loadingDialog.setMessage("Please Wait.");
							GameEventSender.sendAllLobby();
							break;
					}

				}

			});
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playClick();
				PrefrenceManager.dismissDialogSafely(profilePicDialog);
			}
		});

		text.setText("Profile Pic!");

		PrefrenceManager.showDialogSafely(profilePicDialog);
	}

	/**
	 * Tells the user that permissions were permanently denied. "GOTO SETTINGS" opens the app
	 * settings with request code 101, while Cancel only closes.
	 */
	private void showPermissionDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
		builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				openAppSettings();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {

		// Only successful results reach the image cases, and any other request code with RESULT_OK
		// is ignored. A non-OK result is only acted on for code 101, the settings screen.
		if (resultCode == Activity.RESULT_OK) {
			Logger.log(logPrefix + "IMAGE DATA : " + intent.toString());
			switch (requestCode) {

				// cropped image
				case 203:
					// The cropped image's Uri is read from the result intent and decoded into
					// selectedBitmap.
					Uri resultUri = com.theartofdev.edmodo.cropper.d_2.b(intent).g();

					try {

						// API 28 (Build.VERSION_CODES.P) added ImageDecoder; older devices use
						// MediaStore.Images.Media.getBitmap.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
							selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
						} else {
							ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), resultUri);
							selectedBitmap = ImageDecoder.decodeBitmap(source);
						}

						// Any decode or save error is caught and printed, and nothing is uploaded.
						saveAndUploadBitmap(selectedBitmap, "MivoLia");

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// picked from gallery
				case 1001:
					Logger.log(logPrefix + " REQUESTCODE_GALLARY called");
					// The picture dialog closes before the crop step starts.
					if (profilePicDialog != null) {
						PrefrenceManager.dismissDialogSafely(profilePicDialog);
					}

					// The picked image Uri goes to the crop helper; the cropped result comes back
					// through the 203 case above.
					com.theartofdev.edmodo.cropper.d_2.b_2 cropIntent = com.theartofdev.edmodo.cropper.d_2.a(
							intent.getData()
					);
					cropIntent.c(true);
					cropIntent.d(this);
					break;

				// taken with camera
				case 1002:
					Logger.log(logPrefix + " Action TAKE_PICTURE called");
					// The camera result is read from the intent's data Uri, or else from the
					// bitmap in its "data" extra. Decoding errors show "Failed to load".
					Uri data = intent.getData();
					try {

						if (data == null) {
							selectedBitmap = (Bitmap) intent.getExtras().get("data");
						} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
							selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);
						} else {
							ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), data);
							selectedBitmap = ImageDecoder.decodeBitmap(source);
						}
						// A camera image skips the crop step and is saved and uploaded directly; a
						// decode failure shows the "Failed to load" toast.
						saveAndUploadBitmap(selectedBitmap, "MivoLia");
					} catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(ProfileScreen.this, "Failed to load", Toast.LENGTH_SHORT).show();
					}
					break;

			}
		} else if (requestCode == 101) {
			// Only READ_EXTERNAL_STORAGE, index 0, is checked again after returning from settings.
			// If it is granted, the avatar dialog opens.
			boolean result = androidx.core.content.ContextCompat.checkSelfPermission(ProfileScreen.this, storagePermissions[0]) ==
					PackageManager.PERMISSION_GRANTED;
			if (result) {
				showAvatarDialog();
			}
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Plays a click, then dispatches on the view id. Network actions show the loader first, and
	 * the matching handler case dismisses it on reply.
	 */
	@Override
	public void onClick(View view) {

		soundManager.playClick();
		switch (view.getId()) {

			case R.id.close:
				finish();
				break;

			case R.id.edit_avatar:
				requestStoragePermissions();
				break;

			case R.id.icon_invite1:
			case R.id.icon_invite_frm1:
				// Not a friend: sends a request with isCom as 1 or 0 and sets friendRequestSent
				// before the reply arrives. A friend: sends a friend removal instead.
				if (!isFriend) {
					loadingDialog.show();
					loadingDialog.setMessage("Please Wait.");
					GameEventSender.sendFriendRequest(PrefrenceManager.getUid(), userId, isCom ? 1 : 0);
					inviteFrms[0].setBackgroundResource(R.drawable.btn_bg);
					inviteIcons[0].setImageResource(R.drawable.ic_add_user);
					friendRequestSent = true;
				} else {
					loadingDialog.show();
					loadingDialog.setMessage("Please Wait.");
					GameEventSender.sendRemoveFriend(userId);
				}
				break;

			case R.id.icon_invite_frm2:
			case R.id.icon_invite2:
				loadingDialog.show();
				loadingDialog.setMessage("Please Wait...");
				GameEventSender.sendOfferChoice(userId);
				break;

			case R.id.icon_invite_frm3:
			case R.id.icon_invite3:
				loadingDialog.show();
				loadingDialog.setMessage("Please Wait.");
				// isBlockedByMe decides whether the tap blocks or unblocks; the 1023 and 1022
				// handler cases flip it on a true reply.
				if (!isBlockedByMe) {
					GameEventSender.sendBlockUser(userId);
				} else {
					GameEventSender.sendUnblockUser(userId);
				}
				break;

			case R.id.icon_invite_frm4:
			case R.id.icon_invite4:
				showFeedbackDialog();
				break;

			// The three game-mode tabs show the games result strip, and only the Tournament tab
			// shows the tournament strip.
			case R.id.p_txt1:
				selectTab("PARTNER", 0);
				showLastFiveResults(lastFiveGames);
				break;
			case R.id.p_txt2:
				selectTab("SOLO", 1);
				showLastFiveResults(lastFiveGames);
				break;
			case R.id.p_txt3:
				selectTab("DOUBLENIL", 2);
				showLastFiveResults(lastFiveGames);
				break;
			case R.id.p_txt4:
				selectTab("Tournament", 3);
				showLastFiveResults(lastFiveTournaments);
				break;

		}

	}

	/**
	 * The order matters: the handler exists before any message can arrive, bindViews comes before
	 * applyLayoutSizes, and both come before renderProfile, which writes into the views and arrays
	 * they bind. hideSystemUi then records sdkVersion for the focus handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);

		// Installs a process-wide handler for uncaught exceptions on every thread, built with this
		// activity as its context.
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashHandler(ProfileScreen.this));
		GameEventSender.sendTableSession(logPrefix);
		AppManager.logScreenView(logTag);
		soundManager = SoundManager.getInstance(this);
		loadingDialog = new PreloaderDialog(this);
		fontHolder = new FontLoader(this);
		createMessageHandler();
		bindViews();
		applyLayoutSizes();
		Intent intent = null;
		try {
			intent = this.getIntent();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (intent != null) {
			// The shared socket loader is dismissed before the profile payload from the "data"
			// extra is rendered.
			if (SocketManager.loader != null) {
				SocketManager.loader.dismiss();
			}
			renderProfile(intent.getStringExtra("data"));
		}
		hideSystemUi();
		// Sends code 1051 to PlayingNew's handler if it exists, otherwise to Dashboard's.
		if (PlayingNew.uiHandler != null) {
			PlayingNew.uiHandler.sendEmptyMessage(1051);
		} else if (Dashboard.uiHandler != null) {
			Dashboard.uiHandler.sendEmptyMessage(1051);
		}
	}

	/**
	 * Closes the screen and then cleans up: it dismisses the loader, clears the static handler,
	 * closes the shared socket dialogs and this screen's dialogs, notifies Dashboard with 1051 and
	 * plays the exit animation.
	 */
	@Override
	public void finish() {

		super.finish();
		loadingDialog.dismiss();
		if (uiHandler != null) {
			// The static field is cleared so code that checks it for null finds no handler for
			// this closing screen.
			uiHandler.removeCallbacks(null);
			uiHandler = null;
		}

		try {

			if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
				SocketManager.challengeDialog.dismiss();
			}

			if (SocketManager.connectionLossDialog != null
					&& SocketManager.connectionLossDialog.isShowing()) {
				SocketManager.connectionLossDialog.dismiss();
			}

			if (SocketManager.loader != null) {
				SocketManager.loader.dismiss();

			}
		} catch (Exception e) {
			// A failure while closing the shared dialogs is reported with the method name and does
			// not stop the rest of the cleanup.
			GameEventSender.sendExceptionWithScreen(this, logPrefix, "Method-FINISH", e);
			e.printStackTrace();
		}
		if (Dashboard.uiHandler != null) {
			Dashboard.uiHandler.sendEmptyMessage(1051);
		}

		if (profilePicDialog != null && profilePicDialog.isShowing()) {
			profilePicDialog.dismiss();
		}

		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}

		if (editNameDialog != null && editNameDialog.isShowing()) {
			editNameDialog.dismiss();
		}

		if (feedbackDialog != null && feedbackDialog.isShowing()) {
			feedbackDialog.dismiss();
		}

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		overridePendingTransition(0, R.anim.transition_out);
		// Resets the flag that renderProfile uses to hide editing controls, so the next profile
		// screen opens without it.
		AppManager.isDebug = false;

	}

	/**
	 * Publishes this screen's handler and activity in the shared AppManager and SocketManager
	 * fields, then clears the session flag through PrefrenceManager.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		AppManager.uiHandler = uiHandler;
		SocketManager.context = ProfileScreen.this;
		SocketManager.activity = ProfileScreen.this;
		PrefrenceManager.clearSessionFlag();
	}

	/**
	 * Republishes this screen's handler and activity and sets the session flag. A pending rejoin
	 * (the isRejoining flag) triggers callRejoinTable from here.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		AppManager.uiHandler = uiHandler;
		SocketManager.context = ProfileScreen.this;
		SocketManager.activity = ProfileScreen.this;
		PrefrenceManager.setSessionFlag();

		// Rejoins a table only while a rejoin is pending.
		if (AppManager.isRejoining) {
			AppManager.callRejoinTable();
		}

	}

	/**
	 * Reapplies the immersive flags each time the window gains focus; this is skipped while
	 * sdkVersion is still 0, before hideSystemUi has run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (sdkVersion >= 19 && hasFocus) {
			this.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

}
