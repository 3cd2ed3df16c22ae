/*
 * Runs a six-slot card betting table: the player sets a bet amount, taps a plus or minus button on
 * one slot labelled A to F, and the choice goes to the server through GameEventSender while every
 * bet button is disabled. The reply arrives as message 1120 on the static messageHandler, and
 * handleTakeAction parses it into shared outcome fields. It then starts a fixed chain:
 * animateChipsLoss, flipCardAnimation, revealCard, animateResult and returnCardToDeck, each
 * started from the end callback of the one before. When inBackground is set, each step skips its
 * animation and applies its end state directly, so the chain still ends with controls re-enabled.
 * onCreate must run applyLayout before loadTableData, because the data loader writes into view
 * arrays that applyLayout fills.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.GameEventSender;
import api.SocketManager;
import app.model.YesNoPrompt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the bet amount, the two bet step arrows, the close button, the
 * help button and the frozen overlay; the per-slot plus and minus buttons use their own listeners
 * instead.
 */
public class HollywoodTable extends Activity implements OnClickListener {
	ImageView forzenImage;
	ImageView closeButton;
	/**
	 * Slot arrays share one index from 0 to 5, which matches the position of the slot's label in
	 * tableLabels and cardLabels.
	 */
	ImageView[] cardViews = new ImageView[6];
	TextView[] playerNameViews = new TextView[6];
	TextView[] plusBetViews = new TextView[6];
	TextView[] betPlusButtons = new TextView[6];
	ImageView[] plusStarViews = new ImageView[6];
	TextView[] minusBetViews = new TextView[6];
	TextView[] betMinusButtons = new TextView[6];
	ImageView[] minusStarViews = new ImageView[6];
	/**
	 * Holds five boxes for recent results; box 0 always shows the newest result.
	 */
	TextView[] statusViews = new TextView[5];

	TextView userChips;
	FrameLayout deckFrame;
	ImageView backCard;
	LinearLayout doubleRewardLayout;
	ImageView animImage;
	TextView timerCoupon;

	TextView chipsAddAnimation;
	TextView betAmount;
	ImageView betLeftButton, betRightButton;

	ImageView lockFrame;
	ImageView wonLossText;
	LinearLayout lineLayout;
	TextView helpButton;

	SoundManager soundManager;
	FontLoader appFonts;
	PreloaderDialog loadingDialog;
	Dialog helpDialog;
	Dialog editBetDialog;
	Dialog noteDialog;

	/**
	 * Static so that other screens and the socket layer can post to it through
	 * AppManager.uiHandler; finish sets it back to null.
	 */
	public static Handler messageHandler;
	/**
	 * Static, so the one-second debounce in onClick is shared by the bet amount and help buttons
	 * and by every instance of this screen.
	 */
	public static long lastClickTime = 0;
	CountDownTimer couponTimer;
	/**
	 * These four tooltip lists run in parallel: entry k of each list describes the k-th tooltip
	 * step shown by showTooltip.
	 */
	ArrayList<String> tooltipTitles;
	ArrayList<String> tooltipDescriptions;
	ArrayList<Integer> tooltipTargets;
	ArrayList<Integer> tooltipOffsets;
	/**
	 * Set from the server's isfirst flag; while true, onClick ignores every click so the guided
	 * tooltips cannot be skipped.
	 */
	boolean tooltipActive = false;
	/**
	 * Filled only by hideSystemUI; until that runs it stays 0, so onWindowFocusChanged does
	 * nothing.
	 */
	int sdkVersion;
	AppManager gameState = AppManager.getInstance();
	private String logPrefix = ">>HOLLYWOODTABLE ";
	String[] tableLabels = { "A", "B", "C", "D", "E", "F" };
	/**
	 * Filled with a copy of tableLabels in onCreate so that a server label such as "C" can be
	 * turned into slot index 2 with indexOf.
	 */
	ArrayList<String> cardLabels = new ArrayList<String>();
	/**
	 * Stays -1 until the first server action; returnCardToDeck indexes cardViews with it, so it
	 * must point to a valid slot by then.
	 */
	int openedCardIndex = -1;
	int actionType = -1;
	boolean isWin = false;
	String revealedCard = "";
	/**
	 * Signed gold change for the last round; 0 means no change, and the loss text shows its
	 * absolute value.
	 */
	long winGold = 0;
	long updatedGold = 0;
	ArrayList<String> recentResults = new ArrayList<String>();
	/**
	 * Handles a tap on any plus button by finding which slot's button was tapped, then placing a
	 * plus bet of betValue on that slot.
	 */
	OnClickListener plusClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The loop stops at the first match, so only one slot is acted on per tap.
			for (int i = 0; i < plusBetViews.length; i++) {
				if (v == betPlusButtons[i]) {
					soundManager.playClick();
					Logger.log(logPrefix + " multiplication " + betValue);
					// Example: with betValue 500 and 400 gold, 500 > 400, so the player is asked
					// to add gold and nothing is sent.
					if (betValue > PrefrenceManager.getGold()) {
						showNotEnoughGoldDialog("Would You Like To Add More Gold?");
					} else {
						// The final argument 1 in the sendTableAction call marks a plus action.
						// After sending, all bet buttons stay disabled until message 1121 or the
						// result animations enable them again.
						AppManager.logHollyWoodTablePlace("Y", tableLabels[i], betValue);
						loadingDialog.show();
						loadingDialog.setMessage("Please Wait...");
						GameEventSender.sendTableAction(tableLabels[i], betValue, 1);
						setBetButtonsEnabled(false);
						// Only this slot's plus star is shown, and every other plus star is
						// hidden, which marks the pending bet.
						setStarVisibility(true, i);
					}
					break;
				}
			}
		}
	};
	/**
	 * Handles a tap on any minus button; a minus bet must leave room for the bet times that slot's
	 * minus multiplier.
	 */
	OnClickListener minusClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < minusBetViews.length; i++) {
				if (v == betMinusButtons[i]) {
					soundManager.playClick();
					// The multiplier comes from minusMultipliers at the same slot index, filled in
					// loadTableData from the server's no values.
					float minusAmount = betValue * minusMultipliers.get(i);
					// Example: betValue 100, multiplier 2.5 and gold 300 give 250 against 300 -
					// 100 = 200; 250 > 200, so the exceed dialog is shown.
					if (minusAmount > PrefrenceManager.getGold() - betValue) {
						showNotEnoughGoldDialog("You can't exceed bet to the multiply with precedent value.In this section only");
					} else {

						long tempBet = betValue;
						AppManager.logHollyWoodTablePlace("N", tableLabels[i], tempBet);
						loadingDialog.show();
						loadingDialog.setMessage("Please Wait...");
						// Sends the same table action with 0 as the last argument, which marks a
						// minus action, and shows only this slot's minus star.
						GameEventSender.sendTableAction(tableLabels[i], betValue, 0);
						setBetButtonsEnabled(false);
						setStarVisibility(false, i);
					}
					break;
				}
			}
		}
	};
	/**
	 * Current bet amount. It starts at 100; the step arrows and the edit dialog keep it between
	 * 100 and 300000.
	 */
	long betValue = 100;
	/**
	 * Plus and minus multipliers per slot, in server order; they are appended once in
	 * loadTableData and never cleared.
	 */
	ArrayList<Float> plusMultipliers = new ArrayList<Float>();
	ArrayList<Float> minusMultipliers = new ArrayList<Float>();
	/**
	 * Base duration in milliseconds. The deck-to-slot move uses it directly, the return move uses
	 * half of it, and the win or lose banner uses twice it.
	 */
	long animationDuration = 1000;
	/**
	 * Set true in onPause and false in onResume; while true, every animation step applies its
	 * final state at once instead of animating.
	 */
	private boolean inBackground = false;
	public Dialog alertDialog;

	/**
	 * get id for card to set
	 */
	private int getCardResId(String card) {
		// Builds a drawable name from "card_" plus the card string with each '-' replaced by '_',
		// then looks it up at runtime. If no drawable matches, getIdentifier returns 0.
		Logger.log(logPrefix + "Card " + card);
		int resId = 0;
		resId = getResources().getIdentifier("card_" + card.replace("-", "_"), "drawable", getPackageName());
		return resId;
	}

	/**
	 * Scales a design value from a 720-unit height to AppManager.baseScreenHeight. It multiplies
	 * before dividing, so with a height of 1080 a value of 150 gives 1080 * 150 / 720 = 225, and
	 * the integer division truncates.
	 */
	private int scaledHeight(int value) {
		return AppManager.baseScreenHeight * value / 720;
	}

	/**
	 * Get absolute position of views
	 */
	private int absoluteLeft(View a) {
		// Adds the view's left offset to the offsets of each parent, recursing until the parent is
		// the root view; every parent in between must be a View for the cast to work.
		if (a.getParent() == a.getRootView())
			return a.getLeft();
		else
			return absoluteLeft((View) a.getParent()) + a.getLeft();
	}

	/**
	 * Get absolute position of views
	 */
	private int absoluteTop(View a) {
		// Same recursion as absoluteLeft, using top offsets. The two values are used as
		// differences between views, so only their relative values matter.
		if (a.getParent() == a.getRootView())
			return a.getTop();
		else
			return absoluteTop((View) a.getParent()) + a.getTop();
	}

	/**
	 * format timer to show on screen
	 */
	private String formatTime(long time) {
		// Splits milliseconds into h:m:s. For example, 3725000 gives 3725 seconds, then 62 % 60 =
		// 2 minutes, 1 hour and 5 seconds, which prints "01:02:05". Hours are not wrapped, so 100
		// hours prints as "100".
		long seconds = time / 1000;
		long minutes = seconds / 60 % 60;
		long hours = seconds / 3600;
		seconds = seconds % 60;

		return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}

	private String twoDigits(long n) {
		// Pads only single-digit values with a leading zero; negative values also fall below 10
		// and get a "0" prefix.
		return (n < 10) ? "0" + n : n + "";
	}

	private void hideSystemUI() {
		Logger.log(logPrefix + " hideSystemUI calledS");
		// Caches the SDK level for onWindowFocusChanged, then applies immersive sticky fullscreen,
		// which hides both the status bar and the navigation bar.
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the system clears the fullscreen bit, for example after the user swipes
					// the bars in, the same flag set is applied again so the bars hide.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
								View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});
		}
	}

	private void onGoToStoreClicked(View v) {
		soundManager.playClick();
		// Shows the loader, requests a new game start from the server, and then closes the
		// not-enough-gold dialog.
		loadingDialog.show();
		loadingDialog.setMessage("Please Wait...");
		GameEventSender.sendNewGameStart();
		noteDialog.dismiss();
	}

	private void onNoteCloseClicked(View v) {
		soundManager.playClick();
		noteDialog.dismiss();
	}

	/**
	 * Fade Out card slot images view
	 */
	private void fadeOutCardSlots(ImageView[] views) {
		// Fades out help images 0 to 2 over 300 ms and slides in image 3. showCardSlots does the
		// reverse, so the array must hold at least four images.
		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);

		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[0].startAnimation(animation1);
		// Visibility is set right after each animation starts, and fill-after is off, so once the
		// fade ends each view stays hidden.
		views[0].setVisibility(View.INVISIBLE);

		animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[1].startAnimation(animation1);
		views[1].setVisibility(View.INVISIBLE);

		animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[2].startAnimation(animation1);
		views[2].setVisibility(View.INVISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.transition_in);
		views[3].startAnimation(animation);
		views[3].setVisibility(View.VISIBLE);
	}

	/**
	 * Load Data for hollywood table
	 */
	private void loadTableData(String data) {
		// Expects a top-level "data" object holding an integer "isfirst" and an array, also named
		// "data", of prompt entries that Gson maps to YesNoPrompt.
		Logger.log(logPrefix + " steData " + data);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		try {
			JSONObject object = new JSONObject(data);
			JSONObject object2 = object.getJSONObject("data");
			// Only isfirst == 1 turns on the guided tooltips; any other value turns them off.
			if (object2.getInt("isfirst") == 1) {
				tooltipActive = true;
			} else {
				tooltipActive = false;
			}
			ArrayList<YesNoPrompt> list = (ArrayList<YesNoPrompt>) gson.fromJson(object2.getJSONArray("data").toString(), new com.google.gson.reflect.TypeToken<List<YesNoPrompt>>() {
			}.getType());
			// Entry i sets slot i's plus and minus multiplier text and its name, and appends both
			// multipliers. An entry past the sixth would index past the six-slot view arrays.
			for (int i = 0; i < list.size(); i++) {
				plusMultipliers.add(Float.parseFloat(list.get(i).getYes()));
				minusMultipliers.add(Float.parseFloat(list.get(i).getNo()));
				plusBetViews[i].setText(list.get(i).getYes());
				minusBetViews[i].setText(list.get(i).getNo());
				playerNameViews[i].setText(list.get(i).getName());
			}
			Logger.log(logPrefix + " plus " + plusMultipliers.toString() + " minus " + minusMultipliers.toString());
		} catch (JSONException e) {
			// A malformed payload is reported with the screen tag and then swallowed, so the slots
			// keep their layout text and the multiplier lists stay as they were.
			GameEventSender.sendExceptionWithScreen(this, logPrefix, "Setdata", e);
			e.printStackTrace();
		}
	}

	/**
	 * Show GIf of speed according to action type
	 */
	private void showSpeedGif(int type) {
		// Type 0 loads the fast GIF, type 1 the medium one and type 2 the slow one into animImage;
		// any other value shows nothing.
		switch (type) {
		case 0:
			Glide.with(this).asGif().load(getResources().getIdentifier("min_fast", "drawable", getPackageName())).listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {

				@Override
				public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
					// The GIF plays once, and the end callback hides the image again. Returning
					// false lets Glide still place the drawable into animImage.
					resource.setLoopCount(1);
					animImage.setVisibility(View.VISIBLE);
					resource.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {

						@Override
						public void onAnimationEnd(Drawable drawable) {
							animImage.setVisibility(View.INVISIBLE);
						}
					});
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
					// Returning false on failure leaves Glide's default failure handling in place,
					// and animImage keeps its prior visibility.
					return false;
				}
			}).into(animImage);
			break;
		case 1:
			Glide.with(this).asGif().load(getResources().getIdentifier("min_medium", "drawable", getPackageName())).listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {

				@Override
				public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
					resource.setLoopCount(1);
					animImage.setVisibility(View.VISIBLE);
					resource.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {

						@Override
						public void onAnimationEnd(Drawable drawable) {
							animImage.setVisibility(View.INVISIBLE);
						}
					});
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
					return false;
				}
			}).into(animImage);

			break;
		case 2:
			Glide.with(this).asGif().load(getResources().getIdentifier("min_slow", "drawable", getPackageName())).listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {

				@Override
				public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
					resource.setLoopCount(1);
					animImage.setVisibility(View.VISIBLE);
					resource.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {

						@Override
						public void onAnimationEnd(Drawable drawable) {
							animImage.setVisibility(View.INVISIBLE);
						}
					});
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
					return false;
				}
			}).into(animImage);
			break;
		default:
			break;
		}

	}

	/**
	 * Animate status 
	 */
	private void refreshLastFiveStatus() {
		Logger.log(logPrefix + " setLastFiveGameStatus called " + recentResults.size());
		// Walks backwards through recentResults to fill at most five boxes, newest first. For
		// example, with the list [A, C, F], box 0 shows F, box 1 shows C and box 2 shows A.
		int size = recentResults.size();
		int visibleBoxes = 0;
		// Boxes past the number of results are not touched, so they keep whatever text and
		// visibility they had before.
		while (size > 0) {
			statusViews[visibleBoxes].setVisibility(View.VISIBLE);
			statusViews[visibleBoxes].setText(recentResults.get(recentResults.size() - visibleBoxes - 1));
			visibleBoxes++;
			size--;
			if (visibleBoxes == 5) {
				break;
			}
		}
		// Only box 0, which now holds the newest result, gets the bounce.
		animateLastStatus();
	}

	/**
	 * Animate flip card animation
	 */
	private void flipCardAnimation(final String card, final int cardIndex) {
		Logger.log(logPrefix + " cardOpenAnimation " + cardIndex + " card " + card);

		// Offsets from the deck card to the target slot; the move is drawn on backCard itself, so
		// the slot view does not move.
		int absX = absoluteLeft(cardViews[cardIndex]) - absoluteLeft(backCard);
		int absY = absoluteTop(cardViews[cardIndex]) - absoluteTop(backCard);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, absX, 0, absY);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(animationDuration);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				soundManager.playHollywoodCardOpen();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the move ends, the slot shows a card back, and revealCard then flips it to
				// the face. The moving deck card is hidden, and the history row is refreshed
				// because handleTakeAction has already added this round's label.
				cardViews[cardIndex].setBackgroundResource(R.drawable.back_cardp);
				cardViews[cardIndex].setVisibility(View.VISIBLE);
				revealCard(card, cardIndex);
				backCard.setVisibility(View.INVISIBLE);
				refreshLastFiveStatus();
			}
		});
		if (!inBackground) {
			// Brings the deck frame to the front so the moving card draws above the table views
			// rather than under them.
			deckFrame.bringToFront();
			backCard.startAnimation(translateAnimation);
		} else {
			// In background, the same end state is applied at once, which keeps the chain going to
			// revealCard without running the animation.
			cardViews[cardIndex].setBackgroundResource(R.drawable.back_cardp);
			cardViews[cardIndex].setVisibility(View.VISIBLE);
			revealCard(card, cardIndex);
			backCard.setVisibility(View.INVISIBLE);
			refreshLastFiveStatus();
		}
	}

	/**
	 * Cut Chips Animation
	 */
	private void animateChipsLoss(final long value, final String card, final int cardIndex, final long remainGold) {
		Logger.log(logPrefix + " ChipsCutAnimation called");
		// Shows the stake as negative text in the loss colour, floating up by a scaled 150 units
		// over 2000 ms, before the card is dealt.
		chipsAddAnimation.setTextColor(Color.parseColor("#f44336"));
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, scaledHeight(-150));
		translateAnimation.setDuration(2000);
		translateAnimation.setFillAfter(false);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				soundManager.playMagicCollect();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only after the float ends does the chip counter change to the server's post-bet
				// balance and the card deal start.
				userChips.setText(PrefrenceManager.formatAbbreviated(remainGold));
				flipCardAnimation(card, cardIndex);
				chipsAddAnimation.setVisibility(View.INVISIBLE);
			}
		});
		if (!inBackground) {
			chipsAddAnimation.setText("-" + PrefrenceManager.formatAbbreviated(value));
			chipsAddAnimation.setVisibility(View.VISIBLE);
			chipsAddAnimation.startAnimation(translateAnimation);
		} else {
			// In background, the deal starts before the counter update, and the text is never
			// shown.
			flipCardAnimation(card, cardIndex);
			chipsAddAnimation.setVisibility(View.INVISIBLE);
			userChips.setText(PrefrenceManager.formatAbbreviated(remainGold));
		}
	}

	/**
	 * Enable or disable all bet buttons
	 */
	private void setBetButtonsEnabled(boolean isEnabled) {
		// Both arrays have six entries, so one loop covers the plus and minus button of every
		// slot.
		for (int i = 0; i < betMinusButtons.length; i++) {
			betMinusButtons[i].setEnabled(isEnabled);
			betPlusButtons[i].setEnabled(isEnabled);
		}
	}

	/**
	 * Show dialog to edit the bet value
	 */
	private void showEditBetDialog() {
		// Only one edit dialog can be open at a time; while one is showing, further calls return
		// at once.
		if (editBetDialog != null && editBetDialog.isShowing()) {
			return;
		} else {
			editBetDialog = new Dialog(this, R.style.DailogTheme);
			editBetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			editBetDialog.setContentView(R.layout.editchip_dialog);
			editBetDialog.setCancelable(false);
			editBetDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			View frameLayout = editBetDialog.findViewById(R.id.background);
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
			frameParams.width = gameState.scaleHeightInt(744);
			frameParams.height = AppManager.baseScreenHeight * 424 / 720;
			TextView title = (TextView) editBetDialog.findViewById(R.id.title);
			FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) title.getLayoutParams();
			titleParams.topMargin = AppManager.baseScreenHeight * 30 / 720;
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(44));
			title.setTypeface(FontLoader.robotoBold);

			final ImageView close = (ImageView) editBetDialog.findViewById(R.id.close);
			FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) close.getLayoutParams();
			closeParams.width = AppManager.baseScreenHeight * 74 / 720;
			closeParams.height = AppManager.baseScreenHeight * 74 / 720;
			closeParams.topMargin = AppManager.baseScreenHeight * 24 / 720;
			closeParams.rightMargin = AppManager.baseScreenHeight * 24 / 720;

			View linearLayout = editBetDialog.findViewById(R.id.center_linear);
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
			linearParams.topMargin = AppManager.baseScreenHeight * 100 / 720;

			final EditText input = (EditText) editBetDialog.findViewById(R.id.editname);
			LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) input.getLayoutParams();
			inputParams.width = gameState.scaleWidthInt(650);
			inputParams.height = AppManager.baseScreenHeight * 60 / 720;
			input.setPadding(AppManager.baseScreenHeight * 20 / 720, 0, 0, 0);
			// Pre-fills the field with the current bet so the player edits from the live value.
			input.setText(String.valueOf(betValue));

			TextView save = (TextView) editBetDialog.findViewById(R.id.yes);
			LinearLayout.LayoutParams saveParams = (LinearLayout.LayoutParams) save.getLayoutParams();
			saveParams.width = gameState.scaleWidthInt(158);
			saveParams.height = AppManager.baseScreenHeight * 79 / 720;
			saveParams.topMargin = AppManager.baseScreenHeight * 60 / 720;
			save.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			save.setTypeface(FontLoader.robotoBold);

			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					soundManager.playClick();
					editBetDialog.dismiss();
				}
			});
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					soundManager.playClick();
					String tempValue = input.getText().toString().trim();
					// Checks run in this order: "0" or an empty string gives the invalid message,
					// then any value under 100 gives the minimum message, then anything over
					// 300000 gives the warning alert. For example, "00" parses to 0 and gets the
					// minimum message, and "250" is accepted.
					if (tempValue.equals("0") || tempValue.equals("")) {
						Toast.makeText(HollywoodTable.this, "Please Enter Valid Bet.", Toast.LENGTH_SHORT).show();
					} else {
						if (Long.parseLong(tempValue) < 100) {
							Toast.makeText(HollywoodTable.this, "Min bet 100 required.", Toast.LENGTH_SHORT).show();
							return;
						} else {
							long enteredBet = Long.parseLong(tempValue);
							if (enteredBet > 300000) {
								showAlertDialog("Warning!!", "You can't Bet exceed " + PrefrenceManager.formatAbbreviated(300000) + ".", "OK");
								return;
							} else {
								// An accepted bet is applied and shown, and the dialog closes; a
								// rejected entry leaves the dialog open with the old bet kept.
								betValue = enteredBet;
								betAmount.setText(PrefrenceManager.formatAbbreviated(betValue));
								editBetDialog.dismiss();
							}
						}
					}
				}
			});
			editBetDialog.show();
		}
	}

	/**
	 * Apply Layout
	 */
	private void applyLayout() {
		// Sizes every table view from design units and binds the view fields; anything that reads
		// those fields, including loadTableData, must run after this.
		RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) findViewById(R.id.yes_frm).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(185);
		parameter.height = scaledHeight(232);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.no_frm).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(185);
		parameter.height = scaledHeight(232);

		closeButton = (ImageView) findViewById(R.id.close_btn);
		parameter = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		parameter.width = parameter.height = scaledHeight(90);
		parameter.rightMargin = gameState.scaleWidthInt(10);
		parameter.topMargin = scaledHeight(10);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.table_rel).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(1166);
		parameter.height = scaledHeight(463);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.title).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(321);
		parameter.height = scaledHeight(142);
		parameter.topMargin = scaledHeight(30);

		lineLayout = (LinearLayout) findViewById(R.id.line_lin);
		parameter = (RelativeLayout.LayoutParams) lineLayout.getLayoutParams();
		parameter.width = gameState.scaleWidthInt(456);
		parameter.height = scaledHeight(194);

		// Looks up sixteen numbered suit rows, texts and images by resource name; a missing name
		// would give id 0 and no view.
		TextView[] suitImagesTxt = new TextView[16];
		for (int i = 0; i < suitImagesTxt.length; i++) {
			parameter = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("suit_lin" + (i + 1), "id", getPackageName())).getLayoutParams();
			// Rows 0, 2, 3, 5, 6, 8, 10 to 12, 14 and 15 get their own top margin; the other rows
			// keep the margin set in the layout file.
			switch (i) {
			case 0:
				parameter.topMargin = scaledHeight(10);
				break;
			case 2:
				parameter.topMargin = scaledHeight(-12);
				break;
			case 3:
			case 5:
			case 6:
			case 8:
			case 14:
			case 15:
				parameter.topMargin = scaledHeight(-6);
				break;
			case 10:
			case 11:
			case 12:
				parameter.topMargin = scaledHeight(-14);
				break;
			}

			suitImagesTxt[i] = (TextView) findViewById(getResources().getIdentifier("suit_txt" + (i + 1), "id", getPackageName()));
			suitImagesTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(38));
			suitImagesTxt[i].setTypeface(FontLoader.robotoBold);

			LinearLayout.LayoutParams suitImageParams = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("sui_img" + (i + 1), "id", getPackageName())).getLayoutParams();
			suitImageParams.width = gameState.scaleWidthInt(29);
			suitImageParams.height = scaledHeight(31);
		}

		deckFrame = (FrameLayout) findViewById(R.id.deck_frm);
		parameter = (RelativeLayout.LayoutParams) deckFrame.getLayoutParams();
		parameter.rightMargin = gameState.scaleWidthInt(160);
		parameter.topMargin = scaledHeight(40);

		View deckUp = findViewById(R.id.deck_up);
		FrameLayout.LayoutParams deckParams = (FrameLayout.LayoutParams) deckUp.getLayoutParams();
		deckParams.width = gameState.scaleWidthInt(24);
		deckParams.height = scaledHeight(149);
		deckParams.rightMargin = gameState.scaleWidthInt(10);

		backCard = (ImageView) findViewById(R.id.back_card);
		deckParams = (FrameLayout.LayoutParams) backCard.getLayoutParams();
		deckParams.width = gameState.scaleWidthInt(80);
		deckParams.height = scaledHeight(106);

		View deckDown = findViewById(R.id.deck_down);
		deckParams = (FrameLayout.LayoutParams) deckDown.getLayoutParams();
		deckParams.width = gameState.scaleWidthInt(24);
		deckParams.height = scaledHeight(149);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.table_rel_lock).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(844);
		parameter.height = scaledHeight(264);
		parameter.topMargin = scaledHeight(-130);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.solo_score).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(844);
		parameter.height = scaledHeight(264);

		forzenImage = (ImageView) findViewById(R.id.lock_frm);
		parameter = (RelativeLayout.LayoutParams) forzenImage.getLayoutParams();
		parameter.width = gameState.scaleWidthInt(370);
		parameter.height = scaledHeight(232);
		forzenImage.setOnClickListener(this);

		wonLossText = (ImageView) findViewById(R.id.won_loss_txt);
		parameter = (RelativeLayout.LayoutParams) wonLossText.getLayoutParams();
		parameter.width = gameState.scaleWidthInt(431);
		parameter.height = scaledHeight(105);

		chipsAddAnimation = (TextView) findViewById(R.id.chips_add_animation);
		chipsAddAnimation.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
		chipsAddAnimation.setTypeface(FontLoader.robotoBold);

		// Binds the six card slots by resource name and hides them; a slot becomes visible only
		// when a card is dealt to it.
		TextView[] betsView = new TextView[cardViews.length];
		for (int i = 0; i < cardViews.length; i++) {
			betsView[i] = (TextView) findViewById(getResources().getIdentifier("block" + (i + 1), "id", getPackageName()));
			parameter = (RelativeLayout.LayoutParams) betsView[i].getLayoutParams();
			parameter.bottomMargin = scaledHeight(-4);
			betsView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(32));
			betsView[i].setTypeface(FontLoader.robotoBold);
			cardViews[i] = (ImageView) findViewById(getResources().getIdentifier("card" + (i + 1), "id", getPackageName()));
			parameter = (RelativeLayout.LayoutParams) cardViews[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(80);
			parameter.height = scaledHeight(106);
			cardViews[i].setVisibility(View.INVISIBLE);
		}

		TextView[] indexViews = new TextView[playerNameViews.length];
		// Binds all per-slot views for index i from names ending in i + 1. It hides both stars,
		// enables both bet buttons and attaches the shared plus and minus listeners.
		for (int i = 0; i < playerNameViews.length; i++) {
			indexViews[i] = (TextView) findViewById(getResources().getIdentifier("index" + (i + 1), "id", getPackageName()));
			playerNameViews[i] = (TextView) findViewById(getResources().getIdentifier("s_name" + (i + 1), "id", getPackageName()));
			plusBetViews[i] = (TextView) findViewById(getResources().getIdentifier("plus_bet" + (i + 1), "id", getPackageName()));
			betPlusButtons[i] = (TextView) findViewById(getResources().getIdentifier("bet_plus" + (i + 1), "id", getPackageName()));
			minusBetViews[i] = (TextView) findViewById(getResources().getIdentifier("minus_bet" + (i + 1), "id", getPackageName()));
			betMinusButtons[i] = (TextView) findViewById(getResources().getIdentifier("bet_minus" + (i + 1), "id", getPackageName()));
			plusStarViews[i] = (ImageView) findViewById(getResources().getIdentifier("plus_star" + (i + 1), "id", getPackageName()));
			minusStarViews[i] = (ImageView) findViewById(getResources().getIdentifier("minus_star" + (i + 1), "id", getPackageName()));

			parameter = (RelativeLayout.LayoutParams) plusStarViews[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(26);
			parameter.height = scaledHeight(28);

			parameter = (RelativeLayout.LayoutParams) minusStarViews[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(26);
			parameter.height = scaledHeight(28);

			plusStarViews[i].setVisibility(View.GONE);
			minusStarViews[i].setVisibility(View.GONE);
			betPlusButtons[i].setEnabled(true);
			betMinusButtons[i].setEnabled(true);

			parameter = (RelativeLayout.LayoutParams) plusBetViews[i].getLayoutParams();
			parameter.leftMargin = gameState.scaleWidthInt(20);
			parameter = (RelativeLayout.LayoutParams) minusBetViews[i].getLayoutParams();
			parameter.leftMargin = gameState.scaleWidthInt(20);

			parameter = (RelativeLayout.LayoutParams) betPlusButtons[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(59);
			parameter.height = scaledHeight(28);
			parameter.rightMargin = gameState.scaleWidthInt(20);
			parameter = (RelativeLayout.LayoutParams) betMinusButtons[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(59);
			parameter.height = scaledHeight(28);
			parameter.rightMargin = gameState.scaleWidthInt(20);

			indexViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
			indexViews[i].setTypeface(FontLoader.robotoBold);
			playerNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
			playerNameViews[i].setTypeface(FontLoader.robotoBold);
			plusBetViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
			plusBetViews[i].setTypeface(FontLoader.robotoBold);
			minusBetViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
			minusBetViews[i].setTypeface(FontLoader.robotoBold);

			betPlusButtons[i].setOnClickListener(plusClickListener);

			betMinusButtons[i].setOnClickListener(minusClickListener);
		}

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.bg_chips).getLayoutParams();
		parameter.width = gameState.scaleWidthInt(164);
		parameter.height = scaledHeight(54);
		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.chip_icon).getLayoutParams();
		parameter.width = parameter.height = scaledHeight(36);
		parameter.leftMargin = gameState.scaleWidthInt(4);
		parameter.topMargin = scaledHeight(-130);
		userChips = (TextView) findViewById(R.id.user_chips);
		userChips.setTypeface(FontLoader.robotoBold);
		userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(26));

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.bet_lin).getLayoutParams();
		parameter.topMargin = scaledHeight(14);

		TextView betText = (TextView) findViewById(R.id.title_txt1);
		betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(22));
		betText.setTypeface(FontLoader.robotoBold);

		View betLinear = findViewById(R.id.row_top1);
		LinearLayout.LayoutParams betLinearParams = (LinearLayout.LayoutParams) betLinear.getLayoutParams();
		betLinearParams.width = gameState.scaleWidthInt(260);
		betLinearParams.height = scaledHeight(52);

		betLeftButton = (ImageView) findViewById(R.id.m_left);
		FrameLayout.LayoutParams betButtonParams = (FrameLayout.LayoutParams) betLeftButton.getLayoutParams();
		betButtonParams.width = gameState.scaleWidthInt(46);
		betButtonParams.height = scaledHeight(46);
		betButtonParams.leftMargin = gameState.scaleWidthInt(2);
		betButtonParams.topMargin = scaledHeight(2);

		betRightButton = (ImageView) findViewById(R.id.m_right);
		betButtonParams = (FrameLayout.LayoutParams) betRightButton.getLayoutParams();
		betButtonParams.width = gameState.scaleWidthInt(46);
		betButtonParams.height = scaledHeight(46);
		betButtonParams.leftMargin = gameState.scaleWidthInt(2);
		betButtonParams.topMargin = scaledHeight(2);

		betAmount = (TextView) findViewById(R.id.bet_amt);
		FrameLayout.LayoutParams betAmountParams = (FrameLayout.LayoutParams) betAmount.getLayoutParams();
		betAmountParams.width = gameState.scaleWidthInt(164);
		betAmount.setPadding(0, 0, 0, scaledHeight(6));
		betAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
		betAmount.setTypeface(FontLoader.robotoBold);

		TextView minBetText = (TextView) findViewById(R.id.min_bet);
		TextView maxBetText = (TextView) findViewById(R.id.max_bet);
		minBetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(24));
		minBetText.setTypeface(FontLoader.robotoBold);
		maxBetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(24));
		maxBetText.setTypeface(FontLoader.robotoBold);

		betAmount.setOnClickListener(this);
		betLeftButton.setOnClickListener(this);
		betRightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		parameter = (RelativeLayout.LayoutParams) findViewById(R.id.last_five_game_status).getLayoutParams();
		parameter.topMargin = scaledHeight(20);
		parameter.width = gameState.scaleWidthInt(584);
		parameter.height = scaledHeight(90);

		TextView statusText = (TextView) findViewById(R.id.txt_status);
		RelativeLayout.LayoutParams statusTextparams = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
		statusTextparams.leftMargin = gameState.scaleWidthInt(10);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
		statusText.setTypeface(FontLoader.robotoBold);

		// All five history boxes start visible; refreshLastFiveStatus later overwrites only as
		// many boxes as there are results.
		for (int i = 0; i < statusViews.length; i++) {
			statusViews[i] = (TextView) findViewById(getResources().getIdentifier("status" + (i + 1), "id", getPackageName()));
			parameter = (RelativeLayout.LayoutParams) statusViews[i].getLayoutParams();
			parameter.width = gameState.scaleWidthInt(46);
			parameter.height = scaledHeight(46);
			parameter.leftMargin = gameState.scaleWidthInt(16);

			statusViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(30));
			statusViews[i].setTypeface(FontLoader.robotoBold);
			statusViews[i].setVisibility(View.VISIBLE);
		}

		helpButton = (TextView) findViewById(R.id.help);
		parameter = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
		parameter.width = gameState.scaleWidthInt(163);
		parameter.height = scaledHeight(64);
		helpButton.setPadding(gameState.scaleWidthInt(36), 0, 0, 0);
		helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(25));
		helpButton.setTypeface(FontLoader.robotoBold);

		helpButton.setOnClickListener(this);

		animImage = (ImageView) findViewById(R.id.anim_img);

		// The reward banner starts hidden; onCreate shows it only when a reward countdown is
		// running.
		doubleRewardLayout = (LinearLayout) findViewById(R.id.double_reward1);
		RelativeLayout.LayoutParams double_parameter = (RelativeLayout.LayoutParams) doubleRewardLayout.getLayoutParams();
		double_parameter.topMargin = scaledHeight(20);
		double_parameter.leftMargin = gameState.scaleWidthInt(40);
		doubleRewardLayout.setVisibility(View.GONE);

		TextView rewardesc = (TextView) findViewById(R.id.title_reward1);
		LinearLayout.LayoutParams reward_parameter = (LinearLayout.LayoutParams) rewardesc.getLayoutParams();
		reward_parameter.width = gameState.scaleWidthInt(226);
		reward_parameter.height = scaledHeight(36);
		rewardesc.setPadding(0, 0, 0, scaledHeight(6));
		rewardesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(24));
		rewardesc.setTypeface(FontLoader.robotoBold);

		View timerlayout = findViewById(R.id.timer_lin1);
		reward_parameter = (LinearLayout.LayoutParams) timerlayout.getLayoutParams();
		reward_parameter.width = gameState.scaleWidthInt(100);
		reward_parameter.height = scaledHeight(23);
		reward_parameter.topMargin = scaledHeight(-6);

		View timerIcon = findViewById(R.id.timer_icon1);
		LinearLayout.LayoutParams timerIconParams = (LinearLayout.LayoutParams) timerIcon.getLayoutParams();
		timerIconParams.width = timerIconParams.height = scaledHeight(16);

		timerCoupon = (TextView) findViewById(R.id.timer_coupon1);
		LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) timerCoupon.getLayoutParams();
		timerParams.leftMargin = gameState.scaleWidthInt(4);
		timerParams.bottomMargin = scaledHeight(2);
		timerCoupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(16));
		timerCoupon.setTypeface(FontLoader.robotoBold);

	}

	/**
	 * Animation for card
	 */
	private void revealCard(final String card, final int cardIndex) {
		Logger.log(logPrefix + " cardOpenAnimation called " + card);
		// Squeezes the card's width from 1 to 0 around its centre over 750 ms, then the reverse
		// repeat widens it back, for 1500 ms in total.
		ScaleAnimation flip = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flip.setDuration(750);
		flip.setRepeatCount(1);
		flip.setRepeatMode(Animation.REVERSE);
		flip.setFillAfter(false);
		// The face is swapped at 750 ms, the moment the card is edge-on, so the back turns into
		// the face without showing a jump. In background this post still runs and sets the same
		// face again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					cardViews[cardIndex].setBackgroundResource(getCardResId(card));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 750);
		// In the foreground, the result step starts from the flip's end callback. In background,
		// the face is set at once and the result step is called directly.
		if (!inBackground) {
			cardViews[cardIndex].startAnimation(flip);
		} else {
			cardViews[cardIndex].setBackgroundResource(getCardResId(card));
			animateResult();
		}
		flip.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				soundManager.playHollywoodCardOpen();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animateResult();
			}
		});

	}

	/**
	 * Returns true if any running task's top activity has this app's package name, compared
	 * case-insensitively; onPause uses this to decide whether to set inBackground.
	 */
	public static boolean isAppInForeground(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (int n = 0; n < runningTaskInfo.size(); n++) {
			if (runningTaskInfo.get(n).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handle take action of table
	 */
	private void handleTakeAction(String data) {
		// The close button stays disabled from here until returnCardToDeck finishes, so the screen
		// cannot be left mid-round.
		Logger.log(logPrefix + " HandleTackAction called " + data);
		closeButton.setEnabled(false);
		try {
			JSONObject object = new JSONObject(data);
			JSONObject action = object.getJSONObject("data");
			// Turns the server label into a slot index; a label outside A to F gives -1.
			openedCardIndex = cardLabels.indexOf(action.getString("opencardtype"));
			if (action.getInt("win") == 1) {
				isWin = true;
			} else {
				isWin = false;
			}
			winGold = action.getLong("gold");
			updatedGold = action.getLong("upgold");
			actionType = action.getInt("action");
			// The history list grows by one label each round and is never trimmed; only its last
			// five entries are shown.
			recentResults.add(action.getString("opencardtype"));
			forzenImage.setVisibility(View.VISIBLE);
			revealedCard = action.getString("rcard");
			// Starts the animation chain with the stake, the revealed card, the slot and the
			// balance after the stake was taken. The outcome fields above must be set first,
			// because later steps in the chain read them.
			animateChipsLoss(action.getLong("bet"), revealedCard, cardLabels.indexOf(action.getString("opencardtype")), action.getLong("betcutgold"));

			if (isWin) {
				AppManager.logHollyWoodTableWin(winGold);
			}  

		} catch (JSONException e) {
			GameEventSender.sendExceptionWithScreen(this, logPrefix, "TA", e);
			e.printStackTrace();
		}
	}

	/*
	 * Show Help Dialog
	 */
	private void showHelpDialog() {
		// Only one help dialog can be open at a time.
		if (helpDialog != null && helpDialog.isShowing()) {
			return;
		} else {
			helpDialog = new Dialog(HollywoodTable.this, R.style.DailogTheme);
			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			helpDialog.setContentView(R.layout.hollywood_help);
			// Cancelable is set false and then true, so the help dialog can be closed with back or
			// an outside touch.
			helpDialog.setCancelable(false);
			helpDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			helpDialog.setCancelable(true);
			// The focus flags are cleared and then NOT_FOCUSABLE is set, so the dialog window does
			// not take input focus.
			helpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			helpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) helpDialog.findViewById(R.id.title).getLayoutParams();
			titleParams.width = gameState.scaleWidthInt(664);
			titleParams.height = scaledHeight(65);
			titleParams.topMargin = scaledHeight(30);

			final ImageView close = (ImageView) helpDialog.findViewById(R.id.close);
			RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) close.getLayoutParams();
			closeParams.width = gameState.scaleWidthInt(90);
			closeParams.height = scaledHeight(94);
			closeParams.rightMargin = gameState.scaleWidthInt(16);
			closeParams.topMargin = scaledHeight(16);

			// Images 0 to 2 are the card slot panels, which are revealed one after another, and
			// image 3 is the single wide panel shown in their place by the second arrow.
			final ImageView[] helpImages = new ImageView[4];
			for (int i = 0; i < helpImages.length; i++) {
				helpImages[i] = (ImageView) helpDialog.findViewById(getResources().getIdentifier("img" + (i + 1), "id", getPackageName()));
				helpImages[i].setVisibility(View.INVISIBLE);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpImages[i].getLayoutParams();
				// Images 0 and 2 share one size; image 1 is wider and has side margins; image 3
				// spans the dialog width.
				if (i == 0 || i == 2) {
					params.width = gameState.scaleWidthInt(290);
					params.height = scaledHeight(561);
				} else if (i == 1) {
					params.width = gameState.scaleWidthInt(460);
					params.height = scaledHeight(561);
					params.rightMargin = gameState.scaleWidthInt(40);
					params.leftMargin = gameState.scaleWidthInt(40);
				} else if (i == 3) {
					params.width = gameState.scaleWidthInt(1090);
					params.height = scaledHeight(561);
				}
			}

			ImageView[] shadows = new ImageView[2];
			final ImageView[] arrowButtons = new ImageView[2];
			for (int i = 0; i < shadows.length; i++) {
				shadows[i] = (ImageView) helpDialog.findViewById(getResources().getIdentifier("shadow" + (i + 1), "id", getPackageName()));
				arrowButtons[i] = (ImageView) helpDialog.findViewById(getResources().getIdentifier("arrow_img" + (i + 1), "id", getPackageName()));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shadows[i].getLayoutParams();
				params.width = gameState.scaleWidthInt(79);
				params.height = scaledHeight(106);

				params = (FrameLayout.LayoutParams) arrowButtons[i].getLayoutParams();
				params.width = gameState.scaleWidthInt(59);
				params.height = scaledHeight(68);
				arrowButtons[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundManager.playHollywoodCardOpen();
						// The first arrow shows panels 0 to 2 and the second shows panel 3. Each
						// one disables itself, enables the other and moves the shadow, so a button
						// cannot repeat the view already shown.
						switch (v.getId()) {
						case R.id.arrow_img1:
							showCardSlots(helpImages);
							arrowButtons[0].setEnabled(false);
							arrowButtons[1].setEnabled(true);
							shadows[1].setVisibility(View.VISIBLE);
							shadows[0].setVisibility(View.INVISIBLE);
							break;
						case R.id.arrow_img2:
							fadeOutCardSlots(helpImages);
							arrowButtons[0].setEnabled(true);
							arrowButtons[1].setEnabled(false);
							shadows[1].setVisibility(View.INVISIBLE);
							shadows[0].setVisibility(View.VISIBLE);
							break;
						}
					}
				});
			}
			// The dialog opens on the slot panels, so the first arrow starts disabled and the
			// second starts enabled.
			arrowButtons[0].setEnabled(false);
			arrowButtons[1].setEnabled(true);
			shadows[0].setVisibility(View.INVISIBLE);
			shadows[1].setVisibility(View.VISIBLE);
			animateInfoIn(helpImages, 0);
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					soundManager.playClick();
					helpDialog.dismiss();
				}
			});
			helpDialog.show();
		}
	}

	/**
	 * Animate Information dialog
	 */
	private void animateInfoIn(final ImageView[] helpImages, final int startIndex) {
		// Starts the entry animation on one panel, then from its end callback starts the next,
		// stopping after panel 2, so panel 3 is never animated here.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_in);
		helpImages[startIndex].startAnimation(animation);
		helpImages[startIndex].setVisibility(View.VISIBLE);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The sound is played through the screen's handler 500 ms into each entry
				// animation. It is skipped after finish, which sets the handler to null.
				if (messageHandler != null) {
					messageHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							soundManager.playHollywoodCardOpen();
						}
					}, 500);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (startIndex < 2) {
					animateInfoIn(helpImages, startIndex + 1);
				}
			}
		});
	}

	/**
	 * Handler for this screen's messages
	 */
	private void createMessageHandler() {
		// Built on the thread that runs onCreate. Each case handles one message code from other
		// components; the callback always returns false.
		messageHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Code 1051 dismisses the loader, and code 1052 closes this screen through finish.
				case 1051:
					loadingDialog.dismiss();
					break;
				case 1052:
					finish();
					break;
				case 1093:
					// Dismissing first and then showing restarts the loader with the reconnect
					// text even if it is already up.
					Logger.log(logPrefix + " SHOWRECONNECTLOADER called");
					loadingDialog.dismiss();
					loadingDialog.show();
					loadingDialog.setMessage(getString(R.string.reconnecting_msg));
					break;
				case 1092:
					loadingDialog.show();
					loadingDialog.setMessage("Please Wait...");
					break;
				case 1121:
					// Resets a round without the animation chain: it hides the frozen overlay,
					// hides all stars and enables every bet button.
					Logger.log(logPrefix + " SETNORMALHOLLYWOOD called");
					forzenImage.setVisibility(View.GONE);
					setStarVisibility(true, -1);
					setStarVisibility(false, -1);
					setBetButtonsEnabled(true);
					break;
				case 1120:
					// msg.obj must hold the JSON text of the round result, which is handed to
					// handleTakeAction.
					Logger.log(logPrefix + " TAKEACTION called " + msg.obj);
					loadingDialog.dismiss();
					handleTakeAction(msg.obj.toString());
					break;
				}
				return false;
			}
		});
	}

	private void showAlertDialog(String title, String desc, String button) {
		// A second call while an alert is showing is ignored, so its title and text are not shown.
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		} else {
			alertDialog = new Dialog(this, R.style.DailogTheme);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.alert_popup);
			alertDialog.setCancelable(false);
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			View frameLayout = alertDialog.findViewById(R.id.background);
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
			frameParams.width = AppManager.baseScreenHeight * 744 / 720;
			frameParams.height = AppManager.baseScreenHeight * 424 / 720;
			TextView titleText = (TextView) alertDialog.findViewById(R.id.title);
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
			linearParams.topMargin = AppManager.baseScreenHeight * 30 / 720;
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(44));
			titleText.setTypeface(FontLoader.robotoBold);

			ImageView close = (ImageView) alertDialog.findViewById(R.id.close);
			FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) close.getLayoutParams();
			closeParams.width = AppManager.baseScreenHeight * 74 / 720;
			closeParams.height = AppManager.baseScreenHeight * 74 / 720;
			closeParams.topMargin = AppManager.baseScreenHeight * 24 / 720;
			closeParams.rightMargin = AppManager.baseScreenHeight * 24 / 720;

			View centerLinear = alertDialog.findViewById(R.id.center_linear);
			linearParams = (FrameLayout.LayoutParams) centerLinear.getLayoutParams();
			linearParams.topMargin = AppManager.baseScreenHeight * 100 / 720;

			TextView text = (TextView) alertDialog.findViewById(R.id.msg);
			LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();
			textParams.height = AppManager.baseScreenHeight * 211 / 720;
			textParams.width = AppManager.baseScreenHeight * 678 / 720;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			text.setTypeface(FontLoader.robotoBold);

			View buttonlinear = alertDialog.findViewById(R.id.button_linear);
			LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonlinear.getLayoutParams();
			buttonParams.topMargin = AppManager.baseScreenHeight * 10 / 720;

			TextView yes = (TextView) alertDialog.findViewById(R.id.yes);
			LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) yes.getLayoutParams();
			yesParams.width = gameState.scaleWidthInt(200);
			yesParams.height = AppManager.baseScreenHeight * 79 / 720;
			yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			yes.setTypeface(FontLoader.robotoBold);

			TextView no = (TextView) alertDialog.findViewById(R.id.no);
			yesParams = (LinearLayout.LayoutParams) no.getLayoutParams();
			yesParams.width = gameState.scaleWidthInt(200);
			yesParams.height = AppManager.baseScreenHeight * 79 / 720;
			no.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			no.setTypeface(FontLoader.robotoBold);

			yes.setText(button);
			// This button label gets a smaller text size than any other label.
			if (button.equals("I Am Back")) {
				yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(28));
			} else {
				yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			}

			yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					soundManager.playClick();
					alertDialog.dismiss();
				}
			});

			titleText.setText(title);
			text.setText(desc);
			// Showing is wrapped so that an exception thrown by show is logged and does not crash
			// the screen.
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Animate Result
	 */
	private void animateResult() {
		Logger.log(logPrefix + " LossChipsAnimation called " + winGold + " iswin " + isWin);
		// The win or lose banner starts right away, in parallel with the gold animation below.
		animateWinLose();
		// With no gold change, the card goes back to the deck and betting reopens without any gold
		// text.
		if (winGold == 0) {
			returnCardToDeck();
			setBetButtonsEnabled(true);
		} else {
			if (isWin) {
				// Action 0 always gets the slow GIF. Action 1 picks by slot: slots 0 and 3 fast,
				// 1, 2 and 5 medium, 4 slow. Other action types show no GIF.
				switch (actionType) {
				case 0:
					showSpeedGif(2);
					break;
				case 1:
					switch (openedCardIndex) {
					case 0:
						showSpeedGif(0);
						break;
					case 1:
					case 2:
						showSpeedGif(1);
						break;
					case 3:
						showSpeedGif(0);
						break;
					case 4:
						showSpeedGif(2);
						break;
					case 5:
						showSpeedGif(1);
						break;
					}
					break;
				}
			}
			chipsAddAnimation.setTextColor(Color.parseColor(!isWin ? "#f44336" : "#76FF03"));
			soundManager.playMagicCollect();
			// A win moves the text from a scaled 150 units above down to its place, as if falling
			// into the chip counter; a loss moves it from its place up 150 units.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, isWin ? scaledHeight(-150) : 0, isWin ? 0 : scaledHeight(-150));

			translateAnimation.setDuration(2000);
			translateAnimation.setFillAfter(false);
			translateAnimation.setInterpolator(new LinearInterpolator());

			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(2000);
			alphaAnimation.setFillAfter(false);
			alphaAnimation.setInterpolator(new LinearInterpolator());

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(translateAnimation);
			// The listener is attached to the translation inside the set, and its end callback is
			// what returns the card and shows the final balance.
			animationSet.getAnimations().get(0).setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					returnCardToDeck();
					setBetButtonsEnabled(true);
					chipsAddAnimation.setVisibility(View.INVISIBLE);
					userChips.setText(PrefrenceManager.formatAbbreviated(updatedGold));
				}
			});
			if (!inBackground) {
				// The loss text uses the absolute value, so a winGold of -300 is shown as "-300"
				// in abbreviated form, not "--300".
				chipsAddAnimation.setText(isWin ? "+" + PrefrenceManager.formatAbbreviated(winGold) : "-" + PrefrenceManager.formatAbbreviated(Math.abs(winGold)));
				chipsAddAnimation.startAnimation(animationSet);
			} else {
				// In background, the card returns, betting reopens and the final balance is shown
				// without the gold text.
				returnCardToDeck();
				setBetButtonsEnabled(true);
				userChips.setText(PrefrenceManager.formatAbbreviated(updatedGold));
			}
		}
	}

	/**
	 * No enough gold dialog
	 */
	private void showNotEnoughGoldDialog(String msg) {
		// Only one note dialog can be open at a time; a second message is dropped while one is
		// showing.
		if (noteDialog != null && noteDialog.isShowing()) {
			return;
		} else {
			noteDialog = new Dialog(this, R.style.DailogTheme);
			noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			noteDialog.setContentView(R.layout.note_enough_stone);
			noteDialog.setCancelable(false);
			noteDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			View frameLayout = noteDialog.findViewById(R.id.background);
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
			frameParams.width = gameState.scaleWidthInt(676);
			frameParams.height = scaledHeight(446);

			TextView title = (TextView) noteDialog.findViewById(R.id.title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(34));
			title.setTypeface(FontLoader.robotoBold);
			title.setText("Not Enough Gold");

			ImageView closeBtn = (ImageView) noteDialog.findViewById(R.id.close);
			RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
			parameter.width = parameter.height = scaledHeight(78);

			View parent = noteDialog.findViewById(R.id.bg_frm);
			parameter = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			parameter.width = gameState.scaleWidthInt(634);
			parameter.height = scaledHeight(283);

			TextView desc = (TextView) noteDialog.findViewById(R.id.desc_txt);
			parameter = (RelativeLayout.LayoutParams) desc.getLayoutParams();
			parameter.topMargin = scaledHeight(20);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(28));
			desc.setTypeface(FontLoader.robotoBold);
			desc.setText(msg);

			// Reuses a shared note layout: it hides the stone and buy rows and shows the coin icon
			// with this screen's message.
			noteDialog.findViewById(R.id.stone_lin).setVisibility(View.GONE);

			noteDialog.findViewById(R.id.note_icon_frm).setVisibility(View.VISIBLE);

			View iconFram = noteDialog.findViewById(R.id.note_icon);
			FrameLayout.LayoutParams iconParam = (FrameLayout.LayoutParams) iconFram.getLayoutParams();
			iconParam.width = gameState.scaleWidthInt(348);
			iconParam.height = scaledHeight(258);
			// The longer exceed message from the minus button gets a smaller bottom margin under
			// the icon than the add-gold message.
			iconParam.bottomMargin = scaledHeight(msg.contains("exceed") ? 10 : 20);

			noteDialog.findViewById(R.id.note_icon).setBackgroundResource(R.drawable.not_enough_coin);
			noteDialog.findViewById(R.id.buy_note_lin).setVisibility(View.GONE);

			TextView okBtn = (TextView) noteDialog.findViewById(R.id.go_to_store);
			parameter = (RelativeLayout.LayoutParams) okBtn.getLayoutParams();
			parameter.width = gameState.scaleWidthInt(230);
			parameter.height = scaledHeight(72);
			parameter.bottomMargin = scaledHeight(10);
			okBtn.setPadding(0, 0, 0, scaledHeight(4));
			okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleBaseHeight(28));
			okBtn.setTypeface(FontLoader.robotoBold);
			okBtn.setVisibility(View.VISIBLE);
			// The main button leads to onGoToStoreClicked and the close icon only dismisses; both
			// go through the handlers defined near the top of this class.
			okBtn.setOnClickListener(v -> onGoToStoreClicked(v));
			closeBtn.setOnClickListener(v -> onNoteCloseClicked(v));
			noteDialog.show();
		}
	}

	/**
	 * Show the card slots info
	 */
	private void showCardSlots(ImageView[] views) {
		// Reverses fadeOutCardSlots: panel 3 slides out and is removed from layout, and panels 0
		// to 2 fade in over 300 ms.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.transition_out);
		views[3].startAnimation(animation);
		views[3].setVisibility(View.GONE);

		AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[0].startAnimation(animation1);
		views[0].setVisibility(View.VISIBLE);

		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[1].startAnimation(animation1);
		views[1].setVisibility(View.VISIBLE);

		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setFillAfter(false);
		animation1.setDuration(300);
		animation1.setInterpolator(new LinearInterpolator());
		views[2].startAnimation(animation1);
		views[2].setVisibility(View.VISIBLE);
	}

	/**
	 * Return card to deck
	 */
	private void returnCardToDeck() {
		// Offsets from the slot back to the deck. The translation starts at the negated offset,
		// which is the slot position, and ends at 0, which is the deck.
		int absX = absoluteLeft(backCard) - absoluteLeft(cardViews[openedCardIndex]);
		int absY = absoluteTop(backCard) - absoluteTop(cardViews[openedCardIndex]);

		TranslateAnimation translateAnimation = new TranslateAnimation(-absX, 0, -absY, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		// With animationDuration at 1000, the return takes 500 ms and starts after a 2000 ms
		// delay, so the face stays visible at the slot first.
		translateAnimation.setDuration(animationDuration / 2);
		translateAnimation.setStartOffset(2000);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				soundManager.playHollywoodCardOpen();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the card lands it turns back to face-down, and the round's markers are
				// cleared. Closing is allowed again, while the bet buttons were already re-enabled
				// by animateResult.
				backCard.setBackgroundResource(R.drawable.back_cardp);
				forzenImage.setVisibility(View.GONE);
				setStarVisibility(true, -1);
				setStarVisibility(false, -1);
				closeButton.setEnabled(true);
			}
		});
		if (!inBackground) {
			cardViews[openedCardIndex].setVisibility(View.INVISIBLE);
			backCard.setVisibility(View.VISIBLE);
			// The slot is hidden, and the deck card shows the revealed face so that it looks like
			// the same card travelling back.
			backCard.setBackgroundResource(getCardResId(revealedCard));
			backCard.startAnimation(translateAnimation);
		} else {
			// In background, the face-down reset is not applied, so the deck card keeps whatever
			// background it last had.
			cardViews[openedCardIndex].setVisibility(View.INVISIBLE);
			backCard.setVisibility(View.VISIBLE);
			forzenImage.setVisibility(View.GONE);
			setStarVisibility(true, -1);
			setStarVisibility(false, -1);
			closeButton.setEnabled(true);
		}
	}

	/**
	 * Animate the latest status
	 */
	private void animateLastStatus() {
		// Shrinks the newest history box from 1.4 times its size to normal with a bounce over one
		// second.
		ScaleAnimation animation = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setFillAfter(false);
		animation.setInterpolator(new BounceInterpolator());
		statusViews[0].startAnimation(animation);
	}

	/**
	 * Position in the tooltip sequence; it only increases and is never reset, so the tour runs
	 * once per screen instance.
	 */
	int tooltipIndex = 0;

	/**
	 * Show table tooltip info
	 */
	private void showTooltip() {
		Logger.log(logPrefix + " ShoeToolTip called " + tooltipIndex);
		// Reads the same position from all four parallel lists, so the lists must stay the same
		// length; onCreate fills each with five entries.
		com.getkeepsafe.taptargetview.TapTarget builder = com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(tooltipTargets.get(tooltipIndex)), tooltipTitles.get(tooltipIndex), tooltipDescriptions.get(tooltipIndex));
		builder.outerCircleColor(R.color.transparent);
		builder.outerCircleAlpha(0.96f);
		builder.targetCircleColor(R.color.transparent);
		builder.titleTextSize(20);
		builder.titleTextColor(R.color.white);
		builder.descriptionTextSize(10);
		builder.descriptionTextColor(R.color.white);
		builder.textColor(R.color.white);
		builder.textTypeface(Typeface.SANS_SERIF);
		builder.dimColor(R.color.simpletooltip_text);
		builder.drawShadow(true);
		builder.cancelable(false);
		builder.tintTarget(true);
		builder.transparentTarget(true);
		builder.targetRadius(tooltipOffsets.get(tooltipIndex));
		com.getkeepsafe.taptargetview.TapTargetView.showFor(this, builder, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {

			@Override
			public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView simpleTooltip) {
				super.onOuterCircleClick(simpleTooltip);
				// A tap outside the target is treated as a tap on it, so any tap moves the tour
				// forward.
				onTargetClick(simpleTooltip);
			}

			@Override
			public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView simpleTooltip) {
				Logger.log(logPrefix + " TargetCircle click/");
				super.onTargetClick(simpleTooltip);
				tooltipIndex++;
				// After the fifth tooltip, the flag that blocks onClick is cleared and normal
				// controls work again.
				if (tooltipIndex < tooltipTargets.size()) {
					showTooltip();
				} else {
					tooltipActive = false;
				}
			}
		});
	}

	private void startCouponTimer() {
		Logger.log(logPrefix + " StartCouponTimer " + Dashboard.rewardEndTime1);

		// Any running countdown is cancelled first so that two timers never write to the same
		// label.
		if (couponTimer != null) {
			couponTimer.cancel();
		}
		doubleRewardLayout.setVisibility(View.VISIBLE);
		// The reward end value is taken as seconds and turned into milliseconds. The label updates
		// every second and the banner hides when the countdown reaches zero.
		couponTimer = new CountDownTimer(Dashboard.rewardEndTime1 * 1000L, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				timerCoupon.setText(formatTime(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				doubleRewardLayout.setVisibility(View.GONE);

			}
		}.start();
	}

	/**
	 * Show and hide stars
	 */
	private void setStarVisibility(boolean isPlus, int value) {
		Logger.log(logPrefix + " VisiableStar called " + isPlus + " value " + value);
		// Shows only the star at index value in the chosen column and hides the rest; a value of
		// -1 matches no slot, so it hides every star in that column.
		if (isPlus) {
			for (int i = 0; i < plusStarViews.length; i++) {
				plusStarViews[i].setVisibility(value == i ? View.VISIBLE : View.GONE);
			}
		} else {
			for (int i = 0; i < minusStarViews.length; i++) {
				minusStarViews[i].setVisibility(value == i ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * animate Win lose result
	 */
	private void animateWinLose() {
		// Grows the banner to 1.3 times its size while fading it to 0.4 opacity, both over twice
		// the base duration (2000 ms).
		ScaleAnimation anim = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(animationDuration * 2);
		anim.setFillAfter(false);
		final AlphaAnimation anim1 = new AlphaAnimation(1, 0.4f);
		anim1.setInterpolator(new LinearInterpolator());
		anim1.setDuration(animationDuration * 2);
		anim1.setFillAfter(false);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(anim);
		set.addAnimation(anim1);
		// In background the set is never started, so no banner appears and neither the win nor the
		// loss sound plays.
		if (!inBackground) {
			wonLossText.setBackgroundResource(isWin ? R.drawable.you_won__hollywood : R.drawable.you_loss_hollywood);
			wonLossText.setVisibility(View.VISIBLE);
			wonLossText.startAnimation(set);
		}
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (isWin) {
					soundManager.playMinigameWon();
				} else {
					soundManager.playLoose();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				wonLossText.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void finish() {
		// Stops the countdown and closes every dialog this screen or the socket layer may have
		// open before the activity goes away.
		if (couponTimer != null) {
			couponTimer.cancel();
		}
		if (helpDialog != null && helpDialog.isShowing()) {
			helpDialog.dismiss();
		}
		if (editBetDialog != null && editBetDialog.isShowing()) {
			editBetDialog.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (noteDialog != null && noteDialog.isShowing()) {
			noteDialog.dismiss();
		}
		// Failures while closing the socket layer's dialogs are reported and do not stop the
		// finish.
		try {
			if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
				SocketManager.challengeDialog.dismiss();
			}
			if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing()) {
				SocketManager.connectionLossDialog.dismiss();
			}

			if (SocketManager.loader != null) {
				SocketManager.loader.dismiss();
			}
		} catch (Exception e) {
			GameEventSender.sendExceptionWithScreen(this, logPrefix, "Method-FINISH", e);
			e.printStackTrace();
		}
		// The static handler is set to null so that later posts from other code and the delayed
		// help sound see null and skip.
		if (messageHandler != null) {
			messageHandler.removeCallbacks(null);
			messageHandler = null;
		}
		// Clears the flag that onCreate set when this screen opened.
		AppManager.isRewarded = false;
		super.finish();
		overridePendingTransition(0, R.anim.transition_out);
	}

	@Override
	public void onClick(View v) {
		// While the tooltip tour runs, every control routed here is ignored; the per-slot bet
		// buttons use their own listeners and are not affected.
		if (tooltipActive) {
			return;
		}
		switch (v.getId()) {
		case R.id.bet_amt:
			// Taps within one second of the last accepted tap on the bet amount or help button are
			// dropped, since both share lastClickTime.
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			soundManager.playClick();
			showEditBetDialog();
			break;
		case R.id.close_btn:
			soundManager.playClick();
			finish();
			break;
		case R.id.help:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			soundManager.playClick();
			showHelpDialog();
			break;
		case R.id.m_left:
			soundManager.playClick();
			// Steps down by 100 but never below 100: 200 becomes 100, and 100 stays 100.
			if (betValue > 100) {
				betValue = betValue - 100;
				betAmount.setText(PrefrenceManager.formatAbbreviated(betValue));
			}
			break;
		case R.id.m_right:
			soundManager.playClick();
			// Steps up by 100 while under 300000; at 300000 the value stays the same.
			if (betValue < 300000) {
				betValue = betValue + 100;
				betAmount.setText(PrefrenceManager.formatAbbreviated(betValue));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hollywood_table);
		// Installs a crash handler for every thread in the process, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		AppManager.logHollyWoodTable();
		loadingDialog = new PreloaderDialog(this);
		soundManager = SoundManager.getInstance(this);
		appFonts = new FontLoader(this);
		// The handler has to exist before the tooltip post below uses it, and applyLayout must run
		// before loadTableData writes into the slot views.
		createMessageHandler();
		applyLayout();
		hideSystemUI();
		// Tells whichever screen is currently registered as the UI handler that loading is done,
		// before this screen registers its own handler in onResume.
		if (AppManager.uiHandler != null) {
			AppManager.uiHandler.sendEmptyMessage(1051);
		}
		AppManager.isRewarded = true;
		cardLabels.addAll(Arrays.asList(tableLabels));
		Intent aIntent = getIntent();
		if (aIntent != null) {
			Logger.log(logPrefix + " data " + aIntent.getData());
			// The launching intent carries the table JSON as the "data" extra; loadTableData reads
			// the slot names and multipliers from it.
			loadTableData(aIntent.getStringExtra("data"));

		}

		userChips.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
		tooltipTitles = new ArrayList<>();
		tooltipDescriptions = new ArrayList<>();
		tooltipTargets = new ArrayList<>();
		tooltipOffsets = new ArrayList<>();
		// Target radii for the five tooltip steps, in the same order as the targets, titles and
		// descriptions below.
		tooltipOffsets.add(40);
		tooltipOffsets.add(45);
		tooltipOffsets.add(55);
		tooltipOffsets.add(80);
		tooltipOffsets.add(80);

		tooltipTargets.add(R.id.bet_amt);
		tooltipTargets.add(R.id.m_left);
		tooltipTargets.add(R.id.m_right);
		tooltipTargets.add(R.id.yes_frm);
		tooltipTargets.add(R.id.no_frm);

		tooltipTitles.add("Place Bet");
		tooltipTitles.add("Decrease Bet 100");
		tooltipTitles.add("Increase Bet 100");
		tooltipTitles.add("Positive Section");
		tooltipTitles.add("Negative Section");

		tooltipDescriptions.add(getString(R.string.discription1));
		tooltipDescriptions.add(getString(R.string.discription2));
		tooltipDescriptions.add(getString(R.string.discription3));
		tooltipDescriptions.add(getString(R.string.discription4));
		tooltipDescriptions.add(getString(R.string.discription5));
		// The tour starts one second after creation, and only when the server marked this as a
		// first visit.
		if (tooltipActive) {
			messageHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showTooltip();
				}
			}, 1000);
		}
		// A positive remaining reward time starts the countdown banner; otherwise the banner stays
		// hidden.
		if (Dashboard.rewardEndTime1 > 0) {
			startCouponTimer();
		} else {
			doubleRewardLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// inBackground is set only when one of this app's activities tops a running task;
		// otherwise it keeps its current value.
		if (isAppInForeground(this.getApplication())) {
			Logger.log(logPrefix + "on pause inner called");
			inBackground = true;
		}
		// Keeps this screen registered for socket and UI messages while paused, so a round result
		// that arrives then still reaches handleTakeAction.
		AppManager.uiHandler = messageHandler;
		SocketManager.context = HollywoodTable.this;
		SocketManager.activity = HollywoodTable.this;
		PrefrenceManager.clearSessionFlag();
		Logger.log(logPrefix + "check progress " + inBackground);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUI();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Clears every notification this app has posted; an exception thrown here is logged
			// and resume continues.
			manager.cancelAll();
		} catch (Exception e) {
			Logger.log(logPrefix + " onresume null pointer exception.");
			e.printStackTrace();
		}
		AppManager.uiHandler = messageHandler;
		SocketManager.context = HollywoodTable.this;
		SocketManager.activity = HollywoodTable.this;
		// Returning to the foreground turns animations back on for the next steps.
		if (inBackground) {
			inBackground = false;
		}
		// Sends code 1052 to the profile screen's handler when that handler exists.
		if (ProfileScreen.uiHandler != null) {
			ProfileScreen.uiHandler.sendEmptyMessage(1052);
		}
		// The chip counter is refreshed from stored gold each time the screen comes back.
		userChips.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
		PrefrenceManager.setSessionFlag();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Uses the SDK level that hideSystemUI cached, and applies the immersive flags again each
		// time the window gains focus.
		if (sdkVersion >= 19) {
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
								View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			}
		}
	}

	/**
	 * Back presses are ignored, so the close button is the only way to leave this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
