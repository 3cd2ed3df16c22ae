/*
 * Shows a VIP level screen. onCreate inflates the layout, binds the views, scales their sizes from
 * a 720-pixel-high design to AppManager.baseScreenHeight, then fills a six-level by five-benefit
 * table and the user's progress from the JSON string in the launching intent's "data" extra.
 * setupLayout must run before setData, because setData writes into the view arrays that
 * setupLayout fills. A static Handler, published as AppManager.uiHandler on resume and pause, lets
 * other code show or hide the loader or close the screen by message code. finish dismisses this
 * screen's dialogs and the SocketManager dialogs, then sends 1051 to Dashboard.uiHandler.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import api.GameEventSender;
import api.SocketManager;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipLevel extends Activity implements View.OnClickListener {
	String jsonData;
	ImageView closeButton, titleImage;
	MagicTextView progressText, yourText, howToEarnText;
	FrameLayout currentLevelFrame, nextLevelFrame;
	ImageView currentLevelStone, nextLevelStone;
	LinearLayout table;
	/**
	 * One row per VIP level, level n at index n-1; setData highlights the row of the user's
	 * current level.
	 */
	LinearLayout[] rows = new LinearLayout[6];
	MagicTextView[] headerTexts = new MagicTextView[6];
	ImageView[] rankIcons = new ImageView[6];
	MagicTextView[] nameTexts = new MagicTextView[6];
	/**
	 * Each columnNTexts array holds the five benefit cells of level N, in the order gold, gems,
	 * daily, magic and rfl, as setData writes them.
	 */
	MagicTextView[] column1Texts = new MagicTextView[5];
	MagicTextView[] column2Texts = new MagicTextView[5];
	MagicTextView[] column3Texts = new MagicTextView[5];
	MagicTextView[] column4Texts = new MagicTextView[5];
	MagicTextView[] column5Texts = new MagicTextView[5];
	MagicTextView[] column6Texts = new MagicTextView[5];
	FontLoader fontManager;
	/**
	 * Static so that code outside this activity can post to it; onResume and onPause copy it into
	 * AppManager.uiHandler.
	 */
	public static Handler messageHandler;
	SoundManager soundManager;
	Dialog vipInfoDialog;
	PreloaderDialog loader;
	AppManager config = AppManager.getInstance();
	/**
	 * Indexed by VIP level minus one, so level 1 uses index 0 and level 6 uses index 5; setData
	 * depends on this order for both the current and next stone.
	 */
	int[] levelDrawables = { R.drawable.daimond, R.drawable.rhombus,
			R.drawable.trapezoid, R.drawable.hexagon, R.drawable.emerald,
			R.drawable.tonk_master };
	SeekBar progressBar;
	int sdkVersion;

	private void findViews() {
		// Binds only the fixed views; the per-row views are looked up by name inside setupLayout.
		titleImage = (ImageView) findViewById(R.id.txt);
		closeButton = (ImageView) findViewById(R.id.close);
		yourText = (MagicTextView) findViewById(R.id.your_txt);
		progressBar = (SeekBar) findViewById(R.id.progress);
		currentLevelFrame = (FrameLayout) findViewById(R.id.c_level_frm);
		currentLevelStone = (ImageView) findViewById(R.id.c_level_ston);
		nextLevelFrame = (FrameLayout) findViewById(R.id.next_level_frm);
		nextLevelStone = (ImageView) findViewById(R.id.next_level_ston);
		table = (LinearLayout) findViewById(R.id.table);
		progressText = (MagicTextView) findViewById(R.id.progress_txt);
		howToEarnText = (MagicTextView) findViewById(R.id.how_to_earn);

	}

	private void initHandler() {
		// The callback returns false for every code, so the Handler's own handleMessage also runs
		// after it.
		messageHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1051: {
					loader.dismiss();
					break;
				}

				case 1092:
					loader.show();
					break;

				case 1052: {
					finish();
					break;
				}

				// Dismisses and then shows the loader again, so it reappears with the reconnecting
				// message even if it was already visible.
				case 1093: {
					Logger.log(">>>VIPLEVEL  SHOWRECONNECTLOADER called");
					loader.dismiss();
					loader.show();
					loader.setMessage(getString(R.string.reconnecting_msg));
				}

				default:
					break;
				}

				return false;
			}

		});
	}

	private void showVipInfoDialog() {
		// If the info dialog is already showing, nothing happens; otherwise a new dialog is built
		// and sized from scratch on each call.
		if (vipInfoDialog != null && vipInfoDialog.isShowing()) {

		} else {
			vipInfoDialog = new Dialog(VipLevel.this, R.style.DailogTheme);
			vipInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			vipInfoDialog.setContentView(R.layout.vip_info);
			vipInfoDialog.setCancelable(false);
			vipInfoDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			ImageView titleImage = (ImageView) vipInfoDialog
					.findViewById(R.id.txt);
			FrameLayout.LayoutParams layoutParams = (LayoutParams) titleImage
					.getLayoutParams();
			layoutParams.width = config.scaleWidthInt(559);
			layoutParams.height = scaleHeight(57);
			layoutParams.topMargin = scaleHeight(20);
			ImageView closeButton = (ImageView) vipInfoDialog
					.findViewById(R.id.close);
			// Same result as scaleHeight(98), written inline.
			int closeButtonHeight = (98 * AppManager.baseScreenHeight) / 720;
			layoutParams = (LayoutParams) closeButton.getLayoutParams();
			layoutParams.width = closeButtonHeight;
			layoutParams.height = closeButtonHeight;
			layoutParams.topMargin = (10 * AppManager.baseScreenHeight) / 720;
			layoutParams.rightMargin = (10 * AppManager.baseScreenHeight) / 720;
			View centerTable = vipInfoDialog
					.findViewById(R.id.center_linear);

			layoutParams = (LayoutParams) centerTable.getLayoutParams();
			layoutParams.topMargin = scaleHeight(60);
			layoutParams.rightMargin = config.scaleWidthInt(90);
			layoutParams.height = scaleHeight(550);

			ImageView[] texts = new ImageView[5];
			MagicTextView[] textViews = new MagicTextView[5];

			// Looks up img1..img5 and txt1..txt5 by resource name, so the vip_info layout must
			// define ids with exactly those names.
			for (int i = 0; i < texts.length; i++) {
				texts[i] = (ImageView) vipInfoDialog.findViewById(getResources()
						.getIdentifier("img" + (i + 1), "id", getPackageName()));
				textViews[i] = (MagicTextView) vipInfoDialog.findViewById(
						getResources().getIdentifier("txt" + (i + 1), "id",
								getPackageName()));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) texts[i]
						.getLayoutParams();
				params.height = scaleHeight(119);
				// The fifth image gets a shorter height, 105 instead of 119 design pixels.
				if (i == 4) {
					params.height = scaleHeight(105);
				}

				textViews[i].setTypeface(FontLoader.robotoBold);
				textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(44));

			}
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					soundManager.playClick();
					vipInfoDialog.dismiss();
				}
			});
			vipInfoDialog.show();
		}
	}

	/**
	 * Converts a height in 720-pixel design units to screen pixels, multiplying before dividing so
	 * integer division loses at most one pixel; with baseScreenHeight 1080, 98 becomes 98*1080/720
	 * = 147, and with 1000, 57 becomes 57000/720 = 79.
	 */
	private int scaleHeight(int height) {
		return (AppManager.baseScreenHeight * height) / 720;
	}

	private void hideSystemUI() {
		Logger.log(">>>VIPLEVEL  hideSystemUI calledS");
		sdkVersion = Build.VERSION.SDK_INT;
		// Stores sdkVersion, which onWindowFocusChanged reads; until this runs the field is 0, so
		// focus changes do not reapply the flags.
		if (sdkVersion >= 19) {

			getWindow().getDecorView().setSystemUiVisibility(5894);
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int i) {
							// Reapplies the same visibility value whenever the fullscreen flag has
							// been cleared, for example after the system bars are shown.
							if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView.setSystemUiVisibility(5894);
							}
						}
					});
		}
	}

	/**
	 * Expects {"data":{"clubdata":[...],"userlevel":{...},"title":[...]}}; any missing key or
	 * wrong type throws JSONException, which skips the remaining steps and leaves the views partly
	 * filled.
	 */
	private void setData(String data) {
		Logger.log(">>>VIPLEVEL  setData called");
		JSONObject temp;

		try {
			temp = new JSONObject(data);
			temp = temp.getJSONObject("data");
			JSONArray dataArray = temp.getJSONArray("clubdata");

			// Entry i fills the name of row i and the benefit column of level i+1; clubdata may
			// hold at most six entries, as nameTexts has six slots.
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject levelObj = dataArray.getJSONObject(i);
				nameTexts[i].setText(levelObj.getString("lvl_name"));
				JSONObject benefit = levelObj.getJSONObject("ben");
				switch (i) {
				case 0:
					column1Texts[0].setText(benefit.getString("gold") + "%");
					column1Texts[1].setText(benefit.getString("gems") + "%");
					column1Texts[2].setText(benefit.getString("daily") + "%");
					column1Texts[3].setText(benefit.getString("magic") + "%");
					column1Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				case 1:
					column2Texts[0].setText(benefit.getString("gold") + "%");
					column2Texts[1].setText(benefit.getString("gems") + "%");
					column2Texts[2].setText(benefit.getString("daily") + "%");
					column2Texts[3].setText(benefit.getString("magic") + "%");
					column2Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				case 2:
					column3Texts[0].setText(benefit.getString("gold") + "%");
					column3Texts[1].setText(benefit.getString("gems") + "%");
					column3Texts[2].setText(benefit.getString("daily") + "%");
					column3Texts[3].setText(benefit.getString("magic") + "%");
					column3Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				case 3:
					column4Texts[0].setText(benefit.getString("gold") + "%");
					column4Texts[1].setText(benefit.getString("gems") + "%");
					column4Texts[2].setText(benefit.getString("daily") + "%");
					column4Texts[3].setText(benefit.getString("magic") + "%");
					column4Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				case 4:
					column5Texts[0].setText(benefit.getString("gold") + "%");
					column5Texts[1].setText(benefit.getString("gems") + "%");
					column5Texts[2].setText(benefit.getString("daily") + "%");
					column5Texts[3].setText(benefit.getString("magic") + "%");
					column5Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				case 5:
					column6Texts[0].setText(benefit.getString("gold") + "%");
					column6Texts[1].setText(benefit.getString("gems") + "%");
					column6Texts[2].setText(benefit.getString("daily") + "%");
					column6Texts[3].setText(benefit.getString("magic") + "%");
					column6Texts[4].setText(benefit.getString("rfl") + "%");
					break;

				default:
					break;
				}
			}
			JSONObject userLevel = temp.getJSONObject("userlevel");
			// The bar's max is the points needed for the next level and its progress is the
			// current points; the text shows both abbreviated, such as "point/nextLvpoint".
			progressBar.setMax(userLevel.getInt("nextLvpoint"));
			progressBar.setProgress(userLevel.getInt("point"));
			progressText.setText(PrefrenceManager.formatAbbreviated(userLevel
					.getInt("point"))
					+ "/"
					+ PrefrenceManager.formatAbbreviated(userLevel
							.getInt("nextLvpoint")));
			// vip_lvl must lie between 1 and 6, as it indexes levelDrawables and rows with
			// currentLevel - 1.
			int currentLevel = userLevel.getInt("vip_lvl");
			currentLevelStone.setBackgroundResource(levelDrawables[currentLevel - 1]);
			// Below the top level the next stone uses the following drawable, so level 3 shows
			// index 2 now and index 3 next.
			if (currentLevel != 6) {
				nextLevelStone
						.setBackgroundResource(levelDrawables[currentLevel]);
			} else { // set last level
				// At level 6 there is no next level, so the progress views are hidden and the
				// current level frame is centered.
				nextLevelStone.setVisibility(View.INVISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				nextLevelFrame.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				LayoutParams layoutParams = (LayoutParams) currentLevelFrame.getLayoutParams();
				layoutParams.gravity = Gravity.CENTER;
			}
			rows[currentLevel - 1].setBackgroundResource(R.drawable.selected_bg);

			JSONArray titleArray = temp.getJSONArray("title");
			// Starts at 1 and writes title i-1 into header i, the last title included.
			// headerTexts[0] keeps its layout text.
			for (int i = 1; i <= titleArray.length(); i++) {
				headerTexts[i].setText(titleArray.getString(i - 1));
			}
		} catch (JSONException e) {
			// Reports the parse failure with the screen and method name before printing the stack
			// trace.
			GameEventSender.sendExceptionWithScreen(getApplicationContext(),
					"VIPLEVEL", "Setdata", e);
			e.printStackTrace();
		}
	}

	private void setupLayout() {
		// Widths use config.scaleWidthInt and heights use scaleHeight; square items use
		// scaleHeight for both sides so they stay square on any screen.
		FrameLayout.LayoutParams layoutParams = (LayoutParams) titleImage
				.getLayoutParams();
		layoutParams.width = config.scaleWidthInt(577);
		layoutParams.height = scaleHeight(68);
		layoutParams.topMargin = scaleHeight(20);

		layoutParams = (LayoutParams) closeButton.getLayoutParams();
		layoutParams.width = scaleHeight(98);
		layoutParams.height = scaleHeight(98);
		layoutParams.topMargin = scaleHeight(10);
		layoutParams.rightMargin = scaleHeight(10);

		layoutParams = (LayoutParams) findViewById(R.id.center_linear)
				.getLayoutParams();
		layoutParams.topMargin = scaleHeight(130);

		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) yourText
				.getLayoutParams();
		linearLayoutParams.leftMargin = config.scaleWidthInt(180);
		yourText.setTypeface(FontLoader.robotoBold);
		yourText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				config.scaleBaseHeight(40));

		layoutParams = (LayoutParams) progressBar.getLayoutParams();
		layoutParams.width = config.scaleWidthInt(600);
		layoutParams.height = scaleHeight(60);

		layoutParams = (LayoutParams) currentLevelFrame.getLayoutParams();
		layoutParams.width = scaleHeight(106);
		layoutParams.height = scaleHeight(106);

		layoutParams = (LayoutParams) currentLevelStone.getLayoutParams();
		layoutParams.width = scaleHeight(65);
		layoutParams.height = scaleHeight(65);

		linearLayoutParams = (LinearLayout.LayoutParams) nextLevelFrame
				.getLayoutParams();
		linearLayoutParams.width = scaleHeight(106);
		linearLayoutParams.height = scaleHeight(106);
		// The negative left margin pulls the next level frame back over the view before it.
		linearLayoutParams.leftMargin = config.scaleWidthInt(-40);

		layoutParams = (LayoutParams) nextLevelStone.getLayoutParams();
		layoutParams.width = scaleHeight(65);
		layoutParams.height = scaleHeight(65);

		linearLayoutParams = (LinearLayout.LayoutParams) howToEarnText
				.getLayoutParams();
		linearLayoutParams.width = config.scaleWidthInt(197);
		linearLayoutParams.height = (54 * AppManager.baseScreenHeight) / 720;

		linearLayoutParams = (LinearLayout.LayoutParams) table
				.getLayoutParams();
		linearLayoutParams.height = scaleHeight(460);
		linearLayoutParams.width = config.scaleWidthInt(1017);
		linearLayoutParams.rightMargin = config.scaleWidthInt(20);

		// Six passes bind row, header, rank icon and name n from ids ending in n; the benefit
		// cells exist only five per level, so they are bound on the first five passes.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (LinearLayout) findViewById(getResources()
					.getIdentifier("row" + (i + 1), "id", getPackageName()));
			headerTexts[i] = (MagicTextView) findViewById(getResources()
					.getIdentifier("txt_header" + (i + 1), "id",
							getPackageName()));
			rankIcons[i] = (ImageView) findViewById(getResources()
					.getIdentifier("r" + (i + 1), "id", getPackageName()));
			nameTexts[i] = (MagicTextView) findViewById(getResources()
					.getIdentifier("name" + (i + 1), "id", getPackageName()));

			headerTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
					config.scaleBaseHeight(30));
			headerTexts[i].setTypeface(FontLoader.robotoBold);

			if (i < column1Texts.length) {
				// Cell i of level N comes from id txt_header_rN followed by i+1, such as
				// txt_header_r23 for the third benefit of level 2.
				column1Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r1" + (i + 1), "id",
								getPackageName()));
				column2Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r2" + (i + 1), "id",
								getPackageName()));
				column3Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r3" + (i + 1), "id",
								getPackageName()));
				column4Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r4" + (i + 1), "id",
								getPackageName()));
				column5Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r5" + (i + 1), "id",
								getPackageName()));
				column6Texts[i] = (MagicTextView) findViewById(getResources()
						.getIdentifier("txt_header_r6" + (i + 1), "id",
								getPackageName()));

				column1Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column1Texts[i].setTypeface(FontLoader.robotoBold);
				column2Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column2Texts[i].setTypeface(FontLoader.robotoBold);
				column3Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column3Texts[i].setTypeface(FontLoader.robotoBold);
				column4Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column4Texts[i].setTypeface(FontLoader.robotoBold);
				column5Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column5Texts[i].setTypeface(FontLoader.robotoBold);
				column6Texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(28));
				column6Texts[i].setTypeface(FontLoader.robotoBold);
			}
			linearLayoutParams = (LinearLayout.LayoutParams) rankIcons[i]
					.getLayoutParams();
			linearLayoutParams.width = scaleHeight(65);
			linearLayoutParams.height = scaleHeight(65);

			// Each case applies the same 26-unit bold style to that row's name.
			switch (i) {
			case 0:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			case 1:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			case 2:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			case 3:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			case 4:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			case 5:

				nameTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						config.scaleBaseHeight(26));
				nameTexts[i].setTypeface(FontLoader.robotoBold);
				break;

			default:
				break;
			}
		}

		// Disabled so the user cannot drag the progress bar; it only displays the value setData
		// sets.
		progressBar.setEnabled(false);

		RotateAnimation ra = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(3000);
		ra.setFillAfter(false);
		ra.setInterpolator(new LinearInterpolator());
		ra.setRepeatCount(Animation.INFINITE);

		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				config.scaleBaseHeight(25));
		progressText.setTypeface(FontLoader.robotoBold);
		progressText.setPadding(0, 0, 0, scaleHeight(10));
		closeButton.setOnClickListener(this);
		howToEarnText.setOnClickListener(this);

	}

	@Override
	public void finish() {
		// Runs super.finish before the cleanup, then dismisses the local loader and dialog.
		super.finish();
		loader.dismiss();
		if (Dashboard.uiHandler != null) {
			// Sends the same code, 1051, that this class's own handler treats as dismiss loader.
			Dashboard.uiHandler.sendEmptyMessage(1051);
		}
		if (vipInfoDialog != null) {
			if (vipInfoDialog != null)
				vipInfoDialog.dismiss();
		}

		// The SocketManager dialogs are static and shared with other screens; any exception while
		// closing them is reported and printed rather than thrown out of finish.
		try {
			if (SocketManager.challengeDialog != null
					&& SocketManager.challengeDialog.isShowing()) {
				SocketManager.challengeDialog.dismiss();
			}

			if (SocketManager.connectionLossDialog!=null && SocketManager.connectionLossDialog.isShowing()) {
				SocketManager.connectionLossDialog.dismiss();
			}

			if (SocketManager.loader != null) {
				SocketManager.loader.dismiss();
			}
		} catch (Exception e) {
			GameEventSender.sendExceptionWithScreen(VipLevel.this,
					">>>VIPLEVEL ", "Method-FINISH",e);
			e.printStackTrace();
		}

		// Sets the exit animation after the activity has been asked to finish.
		overridePendingTransition(0, R.anim.transition_out);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		// Plays the click sound for both buttons before acting on the view id.
		soundManager.playClick();
		switch (v.getId()) {
		case R.id.close:

			finish();
			// finish has already set a transition; this call sets the enter animation to
			// R.anim.none as well.
			overridePendingTransition(R.anim.none, R.anim.transition_out);
			break;

		case R.id.how_to_earn:
			showVipInfoDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, which looks up its views by id.
		setContentView(R.layout.activity_vip_level);
		// Replaces the process-wide default handler for uncaught exceptions with one bound to this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		GameEventSender.sendTableSession("VIPLEVEL");

		AppManager.logScreenView("VIPLEVEL");
		// The loader and sound manager are created before any view or message can use them.
		loader = new PreloaderDialog(VipLevel.this);
		fontManager = new FontLoader(VipLevel.this);
		soundManager = SoundManager.getInstance(VipLevel.this);
		initHandler();
		findViews();
		setupLayout();
		Intent data = getIntent();
		// With no "data" extra, jsonData is null and setData's JSONObject constructor throws,
		// which is caught and reported.
		if (data != null) {
			jsonData = data.getStringExtra("data");
			Logger.log(">>>VIPLEVEL  data " + jsonData);
			setData(jsonData);

		}

		hideSystemUI();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Publishes this screen's handler and itself to AppManager and SocketManager on both pause
		// and resume, so those fields keep pointing here while it is on screen or paused.
		AppManager.uiHandler = messageHandler;
		SocketManager.activity = VipLevel.this;
		SocketManager.context = VipLevel.this;
		// Clears the session flag on pause; onResume sets it again.
		PrefrenceManager.clearSessionFlag();

	}

	@Override
	protected void onResume() {

		super.onResume();
		AppManager.uiHandler = messageHandler;
		SocketManager.activity = VipLevel.this;
		SocketManager.context = VipLevel.this;
		PrefrenceManager.setSessionFlag();
		// On resume, the table is rejoined only when AppManager reports a pending rejoin.
		if (AppManager.isRejoining) {
			AppManager.callRejoinTable();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the hiding flags only after hideSystemUI has recorded an SDK level of 19 or
		// higher and the window has regained focus.
		if (sdkVersion >= 19) {
			if (hasFocus) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(5894);
			}
		}
	}
}
