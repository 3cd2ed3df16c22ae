/*
 * Runs a full-screen inbox with four tabs that share one RecyclerView, notificationList. Tab index
 * 0 lists PlayerInfo notifications, 1 lists ChatSummary conversations, 2 lists
 * AppManager.tableList promotions, and 3 hides the list to show an invite-and-share panel. A tab
 * click shows loaderDialog and sends a request through GameEventSender. Replies arrive as numbered
 * messages on the static uiHandler, which onPause and onResume publish as AppManager.uiHandler,
 * and its branches call loadTabData to swap in the matching adapter. The same handler feeds the
 * personal chat popup, the purchase and credit dialogs and live stock updates. Double taps are
 * filtered through the shared lastClickTime and lastNotiClickTime fields.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.ChatAdapter;
import api.GameEventSender;
import api.SocketManager;
import app.model.ChatSummary;
import app.model.PlayerEntry;
import app.model.PlayerInfo;
import app.model.Promotion;

import com.android.billingclient.api.BillingFlowParams;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageScreen extends Activity implements View.OnClickListener {
  /**
   * Singleton that supplies the scaleWidthInt, scaleHeightInt and scaleBaseHeight helpers used for
   * every size on this screen; the local scale() helper covers the height-only case.
   */
  AppManager appConfig = AppManager.getInstance();

  int sdkVersion;
  MessageAdapter messageAdapter;
  /**
   * Static so that code outside this instance can post to it. It is created in initHandler, copied
   * to AppManager.uiHandler in onPause and onResume, and set to null in finish, so anything
   * reading this field after the screen closes sees null.
   */
  public static Handler uiHandler;
  /**
   * Replaced, not just refilled, by the Gson result in loadTabData case 0. MessageAdapter reads
   * this field on every bind and count, so a new list is picked up once a new adapter is set or
   * notified.
   */
  ArrayList<ChatSummary> messages = new ArrayList<>();
  /**
   * Replaced by the Gson result in loadTabData case 1; NotificationAdapter reads this field
   * directly in onBindViewHolder and getItemCount.
   */
  ArrayList<PlayerInfo> notifications = new ArrayList<>();
  LinearLayout profileLayout;
  ImageView closeButton;
    MagicTextView chipsOffer;
    FrameLayout header;
    TextView notFoundText;
    LinearLayout centerMainLinear;
    RecyclerView notificationList;
  /**
   * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds. It is shared by
   * the close button, the tab buttons, the conversation row buttons and the offer buy button, so a
   * tap on one of them can block a tap on another for the next 500 to 2000 ms, depending on the
   * check.
   */
  long lastClickTime = 0;
  /**
   * Separate debounce clock for the notification row buttons, so a row tap is never blocked by a
   * recent tab or close tap.
   */
  long lastNotiClickTime = 0;
   OfferAdapter offerAdapter;

   FontLoader fontHelper;
  static Dialog alertDialog;
  NotificationAdapter notificationAdapter;
   RelativeLayout header_back;
   /**
    * One timer shared by every "Timer" offer row. Each bind cancels the previous one, so only the
    * most recently bound row keeps counting.
    */
   CountDownTimer offerTimer;
   /**
    * Drives the 10 second video cooldown started in startCooldownTimer; it is kept so that a
    * restart can cancel the old countdown.
    */
   CountDownTimer videoTimer;
  PreloaderDialog loaderDialog;
   /**
    * True for 10 seconds after startCooldownTimer runs; while it is set, the watch-video button
    * shows an alert instead of starting another video.
    */
   boolean videoCooldown = false;
  /**
   * Index 0 to 3 of the selected tab. Handler branches check it so that late replies for a tab
   * that is no longer shown are ignored (1017 loads only on 0, 1140 refreshes only on 2).
   */
  int currentTab = 0;
  RecyclerView msgRecycler;
   ChatAdapter chatAdapter;
   /**
    * Peer for the personal chat, chosen in handlePersonalData. Outgoing messages are sent to it,
    * and incoming ones whose "s" differs are dropped. While it is still null, handlePersonalChat
    * drops everything, because equals(null) is false.
    */
   String receiverId;
   /**
    * Backing list for the chat popup's ChatAdapter. The 1029 branch clears it before a reload and
    * the popup's close button clears it, so one conversation never carries into the next.
    */
   ArrayList<PlayerEntry> chatMessages = new ArrayList<PlayerEntry>();
   Dialog chatDialog;
  /**
   * getPlayerId of the notification whose rewarded video was last started. The 1137 branch sends
   * it to GameEventSender.sendRemoveNotification.
   */
  String pendingVideoId = "";
   Dialog purchasedDialog;
   /**
    * Badge views looked up as txt_counter1 to txt_counter3. onCreate fills slot 0 from
    * Dashboard.coinsBonus, slot 1 from Dashboard.gemsBonus and slot 2 from the offer count, so the
    * fourth tab has no badge.
    */
   TextView[] counters = new TextView[3];
     /**
      * Tab frames and their labels are looked up by name as tab_frm1..4 and tab_text1..4; array
      * index i matches currentTab value i.
      */
     FrameLayout[] tabFrms = new FrameLayout[4];
   TextView[] tab_text = new TextView[4];
   SoundManager feedbackHelper;
  /**
   * intentData is the "data" extra from the launching intent and is loaded as the first
   * notification list. offerTitle and offerType are stored after a billing flow launches and later
   * read by the 1057 branch for purchase tracking.
   */
  String intentData,offerTitle,offerType;
  /**
   * Must run before setupViews, which dereferences closeButton, notFoundText and notificationList.
   * For example, with a base height of 1080, scale(10) gives 15 px of vertical padding.
   */
  private void bindViews() {
    header = findViewById(R.id.header);
    closeButton = findViewById(R.id.close);
    centerMainLinear = findViewById(R.id.center_main_linear);
      centerMainLinear.setPadding(appConfig.scaleWidthInt(10),scale(10),appConfig.scaleWidthInt(10),scale(10));
    notificationList = findViewById(R.id.player_notification);
    notFoundText = findViewById(R.id.not_found);
  }

  /**
   * Builds the purchase summary dialog from the amounts in the 1057 branch. It returns at once
   * while a summary is already showing, so repeated purchase messages do not stack dialogs.
   */
  private void showGoldPurchased(long gold, long promoGold, long vipGold, long total, long totalGem) {
    if (purchasedDialog != null && purchasedDialog.isShowing()) {
      return;
    }
    purchasedDialog = new Dialog(this, R.style.DailogTheme);
    purchasedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    purchasedDialog.setContentView(R.layout.purchased_gold);
    purchasedDialog.setCancelable(false);
    // Changing the window attributes before show() makes the dialog open and close with the
    // PauseDialogAnimation style.
    purchasedDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    ImageView imgClose = purchasedDialog.findViewById(R.id.close);
    FrameLayout.LayoutParams pram_close = (FrameLayout.LayoutParams) imgClose.getLayoutParams();
    pram_close.width = scale(80);
    pram_close.height = scale(80);
    pram_close.topMargin = pram_close.rightMargin = scale(20);

    View bg = purchasedDialog.findViewById(R.id.background);
    FrameLayout.LayoutParams pram_bg = (FrameLayout.LayoutParams) bg.getLayoutParams();
    pram_bg.width = appConfig.scaleWidthInt(822);
    pram_bg.height = scale(603);

    TextView title = purchasedDialog.findViewById(R.id.title);
    FrameLayout.LayoutParams pram_title = (FrameLayout.LayoutParams) title.getLayoutParams();
    pram_title.topMargin = scale(120);

    View header = purchasedDialog.findViewById(R.id.header);
    FrameLayout.LayoutParams pram_header = (FrameLayout.LayoutParams) header.getLayoutParams();
    pram_header.width = scale(887);
    pram_header.height = appConfig.scaleWidthInt(252);
    pram_header.topMargin = scale(-40);

    View center_relative = purchasedDialog.findViewById(R.id.center_relative);
    FrameLayout.LayoutParams pram_center_relative = (FrameLayout.LayoutParams) center_relative.getLayoutParams();
    pram_center_relative.topMargin = scale(80);

    ImageView txt[] = new ImageView[5];
    TextView val[] = new TextView[5];

    // Builds five value rows, but only the first four have a p1..p4 image, hence the i < 4 test.
    // Views are resolved by name. getIdentifier returns 0 for an unknown name, and the
    // layout-param cast then fails on null, so the layout must define p1..p4, txt1..txt5 and
    // value1..value5.
    for (int i = 0; i < 5; i++) {
      if (i < 4) {
        View img = purchasedDialog.findViewById(getResources().getIdentifier("p" + (i + 1), "id", getPackageName()));
        RelativeLayout.LayoutParams pram_img = (RelativeLayout.LayoutParams) img.getLayoutParams();
        pram_img.height = pram_img.width = scale(46);
        pram_img.topMargin = scale(70);
      }
      txt[i] = purchasedDialog.findViewById(getResources().getIdentifier("txt" + (i + 1), "id", getPackageName()));

      val[i] = purchasedDialog.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getPackageName()));
      val[i].setPadding(0,0,0, scale(10));
      val[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(44));
      val[i].setTypeface(FontLoader.robotoBold);
      LinearLayout.LayoutParams pram_val = (LinearLayout.LayoutParams) val[i].getLayoutParams();
      pram_val.width = appConfig.scaleWidthInt(160);
      pram_val.height = scale(73);
    }

    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        feedbackHelper.playClick();
        PrefrenceManager.dismissDialogSafely(purchasedDialog);
      }
    });

    // Fields are matched by index, not by parameter order: value1 gets gold, value2 gets vipGold,
    // value3 gets promoGold (the second parameter), value4 gets totalGem and value5 gets total.
    val[0].setText(PrefrenceManager.formatAbbreviated(gold));
    val[1].setText(PrefrenceManager.formatAbbreviated(vipGold));
    val[2].setText(PrefrenceManager.formatAbbreviated(promoGold));
    val[3].setText(PrefrenceManager.formatAbbreviated(totalGem));
    val[4].setText(PrefrenceManager.formatAbbreviated(total));
    purchasedDialog.show();
  }

  /**
   * Besides hiding the bars, it stores sdkVersion, which onWindowFocusChanged reads. Until this
   * runs, sdkVersion is 0, so focus changes do not reapply the flags. onCreate calls it near its
   * end.
   */
  private void hideSystemUI() {
    Logger.log(">>>MessageScreen hideSystemUI calledS");
    // Set the immersive sticky flags so the content is laid out under the hidden system bars.
    sdkVersion = android.os.Build.VERSION.SDK_INT;
    if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      // Hide the nav bar and status bar
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

      // Hide the bars again whenever they become visible.
      final View decorView = getWindow().getDecorView();
      decorView
              .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                  // A cleared FULLSCREEN bit means the bars came back, for example after an edge
                  // swipe or while a dialog held focus. Setting the same flag set again hides
                  // them.
                  if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    // Hide the nav bar and status bar
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                  }
                }
              });
    }
  }

  /**
   * Appends one live chat message from the 1027 branch. The "body", "pn" and "pp" values go into
   * the entry's user id, name and picture fields. The message is kept only when its "s" matches
   * receiverId.
   */
  private void handlePersonalChat(String data) {
    try {
      JSONObject obj = new JSONObject(data);
      PlayerEntry entry = new PlayerEntry();
      entry.setUserId(obj.getString("body"));
      entry.setPlayerName(obj.getString("pn"));
      entry.setPictureUrl(AppManager.toAbsoluteUrl(obj.getString("pp")));
      String id = obj.getString("s");
      Logger.log(">>>MessageScreenid " + id);
      if (!id.equals(receiverId)) {
        return;
      }
      // Seat 0 marks the local user's own messages and 1 marks the peer's, using the same rule as
      // handlePersonalData.
      if (id.equals(PrefrenceManager.getUid())) {
        entry.setSeat(0);
      } else {
        entry.setSeat(1);
      }
      chatMessages.add(entry);
      // The message is stored even before the popup has built its adapter and recycler;
      // showPersonalChatPopup then hands the whole list to a new ChatAdapter, so nothing is lost.
      if (chatAdapter != null && msgRecycler != null) {
        chatAdapter.notifyDataSetChanged();
        msgRecycler.scrollToPosition(chatMessages.size() - 1);
      }
    } catch (JSONException e) {
      GameEventSender.sendExceptionWithScreen(getApplicationContext(), "MessageScreen", "HANDLEPERSONALCHAT", e);
      e.printStackTrace();
    }
  }
  /**
   * Loads a full conversation from the 1029 branch: it picks the peer id, converts each stored
   * message into a PlayerEntry, then opens or refreshes the popup.
   */
  private void handlePersonalData(String data) {

    try {

      JSONObject obj = new JSONObject(data);
      JSONArray arr = obj.getJSONArray("uid");
      Logger.log(">>>MessageScreengetid " + PrefrenceManager.getUid());
      // The last id that differs from the local uid wins. For example, with uid array ["A","B"]
      // and local uid "A", receiverId becomes "B". If every id equals the local uid, receiverId
      // keeps its previous value.
      for (int i = 0; i < arr.length(); i++) {
        String temp = (String) arr.get(i);
        if (!PrefrenceManager.getUid().equals(temp)) {
          receiverId = temp;
          Logger.log(">>>MessageScreenReciever id " + receiverId);
        }
      }
      // Each "msg" item maps "spn" to the name, "spp" through AppManager.toAbsoluteUrl to the
      // picture and "body" to the user id field. Seat is 0 when "s" equals the local uid and 1
      // otherwise.
      JSONArray array = obj.getJSONArray("msg");
      for (int i = 0; i < array.length(); i++) {
        JSONObject jsonObject = array.getJSONObject(i);
        PlayerEntry entry = new PlayerEntry();
        if (PrefrenceManager.getUid().equals(jsonObject.getString("s"))) {
          entry.setSeat(0);
        } else {
          entry.setSeat(1);
        }
        entry.setPlayerName(jsonObject.getString("spn"));
        entry.setPictureUrl(AppManager.toAbsoluteUrl(jsonObject.getString("spp")));
        entry.setUserId(jsonObject.getString("body"));
        chatMessages.add(entry);
      }
      // The popup is built before the notify call so that the adapter exists. If the popup is
      // already showing, it returns early and the notify below refreshes the existing adapter with
      // the reloaded list.
      showPersonalChatPopup();
      if (chatAdapter != null && msgRecycler != null) {
        chatAdapter.notifyDataSetChanged();
        msgRecycler.scrollToPosition(chatMessages.size() - 1);
      }
    } catch (JSONException e) {
      GameEventSender.sendExceptionWithScreen(getApplicationContext(), "MessageScreen", "HANDLEPERSONALDATA", e);
      e.printStackTrace();
    }
  }

  /**
   * Creates the handler on the thread running onCreate, the main thread, so every branch may touch
   * views directly. Each branch is keyed on msg.what, and most read a JSON string from msg.obj.
   */
  private void initHandler() {
    uiHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage( final Message msg) {
        switch (msg.what) {

          case 1072:
            // rewarded video could not be loaded
            loaderDialog.dismiss();
            showAlert("ALERT!", "Sorry, video is not loading right now, Please try after some time.", "OK");
            break;
          case 1017:
            // Handled only while tab index 0 is selected. The loader stays open when errcode is
            // 3008 or AppManager.isBoosted is set, and is dismissed otherwise. The payload is
            // loaded as the notification list (tabCode 1) either way.
            if (currentTab == 0) {
              try {
                JSONObject object = new JSONObject(msg.obj.toString());
                Logger.log(">>>MessageScreen errorcode " + object.getInt("errcode") + " code " + AppManager.isBoosted);
                if (object.has("errcode")) {
                  if (object.getInt("errcode") == 3008 || AppManager.isBoosted) {
                  } else {
                    loaderDialog.dismiss();
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
              loadTabData(msg.obj.toString(), 1);
            }
            break;
          // Closes the screen; the overridden finish also dismisses the loader and detaches the
          // handler.
          case 1052:
            loaderDialog.dismiss();
            finish();
            break;
          // Dismissing before showing makes the loader reappear with the reconnecting text even if
          // it was already visible with other text.
          case 1093:
            Logger.log(">>>MessageScreen SHOWRECONNECTLOADER called");
            loaderDialog.dismiss();
            loaderDialog.show();
            loaderDialog.setMessage(getString(R.string.reconnecting_msg));
            break;
          // The loader shows only on tab index 0, where the notification list lives. The
          // notification saved in pendingVideoId is removed on the server, and the 10 second
          // cooldown starts so another video cannot start at once.
          case 1137:
            Logger.log(">>>MessageScreen REMOVENOTIFICAITON called");
            if (currentTab == 0) {
              loaderDialog.setMessage(getString(R.string.loader_msg));
              loaderDialog.show();
            }
            GameEventSender.sendRemoveNotification(pendingVideoId);
            startCooldownTimer();
            break;
          case 1092:
            loaderDialog.show();
            loaderDialog.setMessage("Please Wait...");
            break;
          case 1156:
            showAlert(getString(R.string.warn_title), getString(R.string.bug_msg), getString(R.string.btn_ok));
            break;
          // Shows the purchase summary from the reply's "data" object, then logs the purchase.
          // Tracking joins offerType into the screen label, so a "Stock" offer is reported as
          // "MessageScreen-Stock" with offerTitle, the price string saved when the billing flow
          // launched.
          case 1057:
            Logger.log(">>>MessageScreenHANDLEPAYMENTGOLD called");
            loaderDialog.dismiss();
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              JSONObject dataObject = jsonObject.getJSONObject("data");
              // Keys are read exactly as the payload spells them ("totoalgold", "VIPGold",
              // "initgold", "promogold", "totolgems"); a missing key throws JSONException, and the
              // summary is then not shown.
              long total = dataObject.getLong("totoalgold");
              long vip_purchase = dataObject.getLong("VIPGold");
              showGoldPurchased(dataObject.getLong("initgold"), dataObject.getLong("promogold"), vip_purchase, total, dataObject.getLong("totolgems"));
              AppManager.logChipsPurchased("DASHBOARDPURCHASED");
              GameEventSender.sendPurchaseTracking(MessageScreen.this, "MessageScreen-" + offerType, offerTitle);
            } catch (JSONException e) {
              GameEventSender.sendExceptionWithScreen(MessageScreen.this, ">>>MessageScreen", "HANDLEPAYMENTGOLD", e);
              e.printStackTrace();
            }
            break;
          // The stored gold balance is updated for every credit. The congratulation alert appears
          // only when "tp" does not contain "Purchase"; the check is case-sensitive, so "purchase"
          // still shows the alert.
          case 1015:
            Logger.log(">>>MessageScreen UPDATEGOLD called");
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              JSONObject dataObject = jsonObject.getJSONObject("data");
              PrefrenceManager.setGold(dataObject.getLong("gold"));
              if (!dataObject.getString("tp").contains("Purchase")) {
                showAlert("Congratulations!!!", "Your " + dataObject.getString("tp") + " " + PrefrenceManager.formatAbbreviated(dataObject.getLong("goldAdded")) + " was successfully credited in your account. You can track it from your Gold-History.", "OK-FINE");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          // Gems credits show an alert only when "tp" contains "Quest"; unlike the gold branch,
          // nothing is stored locally here.
          case 1048:
            Logger.log(">>>MessageScreen UPDATEGEMS called");
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              JSONObject dataObject = jsonObject.getJSONObject("data");
              if (dataObject.getString("tp").contains("Quest")) {
                showAlert("Congratulations!!!", "Your " + dataObject.getString("tp") + " " + PrefrenceManager.formatAbbreviated(dataObject.getLong("gemsAdded")) + " was successfully credited in your account. You can track it from your Gold-History.", "OK-FINE");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          case 1051:
          case 1059:
            loaderDialog.dismiss();
            break;
          // Highlights tab index 1 and fills the list with conversations, which loadTabData knows
          // as tabCode 0; currentTab keeps the value set by the click that asked for it.
          case 1030:
            loaderDialog.dismiss();
            selectTab(1);
            loadTabData(msg.obj.toString(), 0);
            break;
          // Sends the same sendInitSession request that the second tab sends when it is clicked.
          case 1028:
            GameEventSender.sendInitSession();
            break;
          // Clearing first makes the reload replace the conversation rather than append to it;
          // handlePersonalData receives only the inner "data" object.
          case 1029:
            loaderDialog.dismiss();
            chatMessages.clear();
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              handlePersonalData(jsonObject.getJSONObject("data").toString());
            } catch (JSONException e) {
              GameEventSender.sendExceptionWithScreen(getApplicationContext(), "MessageScreen", "GMAM", e);
              e.printStackTrace();
            }
            break;
          // Any dialog tracked by PrefrenceManager is closed first, then the inner "data" object
          // goes to handlePersonalChat.
          case 1027:
            PrefrenceManager.dismissActiveDialog();
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              handlePersonalChat(jsonObject.getJSONObject("data").toString());
            } catch (JSONException e) {
              GameEventSender.sendExceptionWithScreen(getApplicationContext(), "MessageScreen", "PC", e);
              e.printStackTrace();
            }
            break;
          // Applies a live stock count to the matching "Stock" promotion: it is the first entry
          // whose promotion id equals "_id". Any exception, including a missing key, is caught and
          // printed.
          case 1140:
            Logger.log(">>>MessageScreen UPDATESTOCK called " + AppManager.tableList.size());
            try {
              JSONObject jsonObject = new JSONObject(msg.obj.toString());
              JSONObject dataObject = jsonObject.getJSONObject("data");

              for (int i = 0; i < AppManager.tableList.size(); i++) {
                if (AppManager.tableList.get(i).getOfferText().equals("Stock") && AppManager.tableList.get(i).getPromotionId().equals(dataObject.getString("_id"))) {
                  Logger.log(">>>MessageScreen Stock update");
                  AppManager.tableList.get(i).setUsedStock(dataObject.getInt("usestock"));
                  // When used stock reaches total stock (for example, stock 10 and usestock 10),
                  // the promotion is removed from AppManager.tableList and the entry at the same
                  // index is removed from Dashboard.allSkus. The break stops the loop right after,
                  // so the shifted index is not visited.
                  if (AppManager.tableList.get(i).getStock().intValue() == AppManager.tableList.get(i).getUsedStock()) {
                    AppManager.tableList.remove(i);
                    Dashboard.allSkus.remove(i);
                  }
                  break;
                }

              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Refreshes only while the offers tab is showing; otherwise the next click on that tab
            // builds a fresh OfferAdapter over the updated list.
            if (currentTab == 2)
              offerAdapter.notifyDataSetChanged();
            break;

          default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback; for a
        // plain Handler that is a no-op.
        return false;
      }

    });
  }

  /**
   * The dialog lives in a static field, so at most one alert shows at a time; a call made while
   * one is showing is dropped, message and all. Widths and heights scale by baseScreenHeight /
   * 720.
   */
  private void showAlert(String title, String message, String ok) {
    if (alertDialog != null && alertDialog.isShowing()) {
      return;
    }
    alertDialog = new Dialog(this, R.style.DailogTheme);
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertDialog.setContentView(R.layout.alert_popup);
    alertDialog.setCancelable(false);
    alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    View bg = alertDialog.findViewById(R.id.background);
    FrameLayout.LayoutParams pram_bg = (FrameLayout.LayoutParams) bg.getLayoutParams();
    // Worked example: with baseScreenHeight 1080, the background becomes 744 * 1080 / 720 = 1116
    // px wide and 424 * 1080 / 720 = 636 px tall.
    pram_bg.width = 744 * AppManager.baseScreenHeight /720;
    pram_bg.height = 424 * AppManager.baseScreenHeight /720;
    TextView title_txt = alertDialog.findViewById(R.id.title);
    FrameLayout.LayoutParams prams_title = (FrameLayout.LayoutParams) title_txt.getLayoutParams();
    prams_title.topMargin = 30 * AppManager.baseScreenHeight /720;
    title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(44));
    title_txt.setTypeface(FontLoader.robotoBold);

    ImageView imgClose = alertDialog.findViewById(R.id.close);
    FrameLayout.LayoutParams pram_close = (FrameLayout.LayoutParams) imgClose.getLayoutParams();
    pram_close.width = pram_close.height = 74 * AppManager.baseScreenHeight /720;
    pram_close.topMargin = 24 * AppManager.baseScreenHeight /720;
    pram_close.rightMargin = 24 * AppManager.baseScreenHeight /720;

    View center_linear = alertDialog.findViewById(R.id.center_linear);
    FrameLayout.LayoutParams pram_center = (FrameLayout.LayoutParams) center_linear.getLayoutParams();
    pram_center.topMargin = 100 * AppManager.baseScreenHeight /720;

    TextView msg_txt = alertDialog.findViewById(R.id.msg);
    LinearLayout.LayoutParams pram_msg = (LinearLayout.LayoutParams) msg_txt.getLayoutParams();
    pram_msg.height = 211 * AppManager.baseScreenHeight /720;
    pram_msg.width = 678 * AppManager.baseScreenHeight /720;
    msg_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(34));
    msg_txt.setTypeface(FontLoader.robotoBold);

    TextView val = alertDialog.findViewById(R.id.yes);
    LinearLayout.LayoutParams pram_val = (LinearLayout.LayoutParams) val.getLayoutParams();
    pram_val.width = appConfig.scaleWidthInt(200);
    pram_val.height = 79 * AppManager.baseScreenHeight /720;
    val.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(34));
    val.setTypeface(FontLoader.robotoBold);

    TextView txt = alertDialog.findViewById(R.id.no);
    LinearLayout.LayoutParams pram_txt = (LinearLayout.LayoutParams) txt.getLayoutParams();
    pram_txt.width = appConfig.scaleWidthInt(200);
    pram_txt.height = 79 * AppManager.baseScreenHeight /720;
    txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(34));
    txt.setTypeface(FontLoader.robotoBold);

    // The OK label is sized again after the 34 px set above, so its final text size is
    // scaleBaseHeight(28). Only this button gets a click listener that closes the alert.
    val.setText(ok);
    val.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
    val.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        feedbackHelper.playClick();
        alertDialog.dismiss();
      }
    });
    title_txt.setText(title);
    msg_txt.setText(message);
    // Any exception from show(), such as when the activity window is no longer valid, is caught
    // and printed, so an alert raised while closing cannot crash the screen.
    try {
      alertDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the personal chat dialog and binds msgRecycler and chatAdapter to chatMessages. It
   * returns early while the dialog is showing, so callers can use it to mean "make sure the popup
   * is open".
   */
  private void showPersonalChatPopup() {
    if (chatDialog != null && chatDialog.isShowing()) {
      return;
    }
    chatDialog = new Dialog(this, R.style.DailogTheme);
    chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    chatDialog.setContentView(R.layout.personal_chat_popup);
    chatDialog.setCancelable(false);
    chatDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    View bg = chatDialog.findViewById(R.id.main_bg);
    FrameLayout.LayoutParams pram_bg = (FrameLayout.LayoutParams) bg.getLayoutParams();
    pram_bg.width = appConfig.scaleWidthInt(934);
    pram_bg.height = scale(655);

    MagicTextView title_txt = chatDialog.findViewById(R.id.title);
    FrameLayout.LayoutParams prams_title = (FrameLayout.LayoutParams) title_txt.getLayoutParams();
    prams_title.topMargin = appConfig.scaleHeightInt(40);
    title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(40));
    title_txt.setTypeface(FontLoader.robotoBold);

    ImageView imgClose = chatDialog.findViewById(R.id.close);
    FrameLayout.LayoutParams pram_close = (FrameLayout.LayoutParams) imgClose.getLayoutParams();
    pram_close.width = pram_close.height = appConfig.scaleHeightInt(74);
    pram_close.topMargin = scale(30);
    pram_close.rightMargin = appConfig.scaleWidthInt(30);

    View msgLinear = chatDialog.findViewById(R.id.msg_linear);
    FrameLayout.LayoutParams pram_msglinear = (FrameLayout.LayoutParams) msgLinear.getLayoutParams();
    pram_msglinear.width = appConfig.scaleWidthInt(880);
    pram_msglinear.height = scale(500);
    pram_msglinear.topMargin = scale(120);

    msgRecycler = chatDialog.findViewById(R.id.msg_recycler);
    LinearLayout.LayoutParams pram_msgRecycler = (LinearLayout.LayoutParams) msgRecycler.getLayoutParams();
    pram_msgRecycler.height = scale(435);
    pram_msgRecycler.leftMargin = pram_msgRecycler.rightMargin = appConfig.scaleWidthInt(5);

    View chat_frm = chatDialog.findViewById(R.id.chat_frm);
    LinearLayout.LayoutParams prams_chat_frm = (LinearLayout.LayoutParams) chat_frm.getLayoutParams();
    prams_chat_frm.width = appConfig.scaleWidthInt(606);
    prams_chat_frm.height = scale(59);
    prams_chat_frm.bottomMargin = scale(-10);

    EditText input_text = chatDialog.findViewById(R.id.editname);
    LinearLayout.LayoutParams prams_input_text = (LinearLayout.LayoutParams) input_text.getLayoutParams();
    prams_input_text.leftMargin = appConfig.scaleWidthInt(34);
    input_text.setPadding(0,0,0, scale(6));
    input_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
    input_text.setTypeface(FontLoader.robotoBold);
    input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Sends on a hardware Enter key or the keyboard's Done action. A blank trimmed text
        // returns without sending. Returning false lets the default editor handling run as well.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
          String str = input_text.getText().toString().trim();
          if (str.equals("")) {
            return false;
          }
          // The trimmed text goes to receiverId, and the local copy is added at seat 0 with the
          // local name and picture, so the message appears before any server echo.
          GameEventSender.sendPrivateChat( receiverId, str);
          PlayerEntry entry = new PlayerEntry();
          entry.setUserId(input_text.getText().toString());
          entry.setPlayerName(PrefrenceManager.getFriendName());
          entry.setPictureUrl(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage()));
          entry.setSeat(0);
          chatMessages.add(entry);
          chatAdapter.notifyDataSetChanged();
          msgRecycler.scrollToPosition(chatMessages.size() - 1);
          input_text.setText("");
        }
        return false;

      }

    });

    TextView send = chatDialog.findViewById(R.id.send);
    LinearLayout.LayoutParams pram_send = (LinearLayout.LayoutParams) send.getLayoutParams();
    pram_send.height = appConfig.scaleHeightInt(44);
    pram_send.bottomMargin = scale(3);
    send.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
    send.setTypeface(FontLoader.robotoBold);

    // Clearing chatMessages on close means a later popup starts empty until handlePersonalData
    // refills it.
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        feedbackHelper.playClick();
        chatMessages.clear();
        PrefrenceManager.dismissDialogSafely(chatDialog);
      }
    });
    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same send path as the editor action: blank input is ignored, the trimmed text is sent,
        // and a seat 0 entry is appended and scrolled into view.
        if (input_text.getText().toString().trim().equals("")) {
          return;
        }
        feedbackHelper.playClick();
        GameEventSender.sendPrivateChat(receiverId, input_text.getText().toString().trim());
        PlayerEntry entry = new PlayerEntry();
        entry.setUserId(input_text.getText().toString());
        entry.setPlayerName(PrefrenceManager.getFriendName());
        entry.setPictureUrl(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage()));
        entry.setSeat(0);
        chatMessages.add(entry);
        chatAdapter.notifyDataSetChanged();
        msgRecycler.scrollToPosition(chatMessages.size() - 1);
        input_text.setText("");
      }
    });
    // A new ChatAdapter is created on each popup open over the same chatMessages list, and the
    // list is scrolled to its last index so the newest message is visible.
    msgRecycler.setLayoutManager(new LinearLayoutManager(this));
    chatAdapter = new ChatAdapter(chatMessages, this);
    msgRecycler.setAdapter(chatAdapter);
    msgRecycler.scrollToPosition(chatMessages.size() - 1);
    PrefrenceManager.showDialogSafely(chatDialog);
  }

  /**
   * tabCode does not equal the tab index: 1 parses notifications, 0 parses conversations and 2
   * shows offers. Each call builds a new adapter. A JSONException leaves the previous adapter and
   * empty text in place.
   */
  private void loadTabData(String data, int tabCode) {
    switch (tabCode) {
      case 1:
        Logger.log(">>>MessageScreen setdata Notification 1");
        try {
          JSONObject jsonObject = new JSONObject(data);
          Gson gson = new Gson();
          // Gson turns the "data" array into PlayerInfo objects. An empty array shows the
          // empty-notification text; anything else hides it.
          notifications = (ArrayList<PlayerInfo>) gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<PlayerInfo>>() {
          }.getType());
          if (notifications.size() == 0) {
            notFoundText.setText(getString(R.string.empty_noti_txt));
            notFoundText.setVisibility(View.VISIBLE);
          } else {
            notFoundText.setVisibility(View.GONE);
          }
          notificationAdapter = new NotificationAdapter(MessageScreen.this);
          notificationList.setLayoutManager(new LinearLayoutManager(MessageScreen.this));
          notificationList.setAdapter(notificationAdapter);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      // Offers ignore the data argument and read AppManager.tableList directly. The empty text
      // appears when that list has no entries.
      case 2:
        if (AppManager.tableList.size() == 0) {
          notFoundText.setText("There is no special offer for you.");
          notFoundText.setVisibility(View.VISIBLE);
          notificationList.setAdapter(null);
        } else {
          notFoundText.setVisibility(View.GONE);
        }
        offerAdapter = new OfferAdapter(MessageScreen.this);
        notificationList.setAdapter(offerAdapter);
       break;

     case 0:
       try {
          JSONObject jsonObject = new JSONObject(data);
          JSONArray array = jsonObject.getJSONArray("data");
          // Cleared before Gson builds a new list, which then replaces the field; the
          // empty-message text shows when the array has no items.
          messages.clear();
          Gson gson = new Gson();
          messages = (ArrayList<ChatSummary>) gson.fromJson(array.toString(), new TypeToken<List<ChatSummary>>() {
          }.getType());
          if (messages.size() == 0) {
            notFoundText.setText(getString(R.string.empty_msg_txt));
            notFoundText.setVisibility(View.VISIBLE);
          } else {
            notFoundText.setVisibility(View.GONE);
          }
          messageAdapter = new MessageAdapter(MessageScreen.this);
          notificationList.setLayoutManager(new LinearLayoutManager(MessageScreen.this));
          notificationList.setAdapter(messageAdapter);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Sizes the tab strip, badges and invite panel, and wires every clickable view to this
   * activity's onClick. It needs the views bound by bindViews.
   */
  private void setupViews() {
      View tap_frm = findViewById(R.id.tap_frm);
      FrameLayout.LayoutParams pram = (FrameLayout.LayoutParams)tap_frm.getLayoutParams();
      pram.topMargin = scale(14);
    FrameLayout.LayoutParams prams_close = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
    prams_close.height = prams_close.width = scale(72);

    notFoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(36));
    notFoundText.setTypeface(FontLoader.robotoBold);
    notFoundText.setVisibility(View.GONE);
    FrameLayout.LayoutParams margin =  (FrameLayout.LayoutParams) notFoundText.getLayoutParams();
    margin.topMargin = 40* AppManager.baseScreenHeight /720;

    closeButton.setOnClickListener(this);
    // Tab frames are 226 px wide (scaled by width), with left margins 8, 248, 488 and 728. Each
    // step of 240 leaves a 14 px gap between neighbouring tabs.
    for (int i = 0; i < tabFrms.length; i++) {
      tabFrms[i] = findViewById(getResources().getIdentifier("tab_frm" + (i + 1), "id", getPackageName()));
      FrameLayout.LayoutParams pram_tabFrm = (FrameLayout.LayoutParams) tabFrms[i].getLayoutParams();
      pram_tabFrm.width = appConfig.scaleWidthInt(226);
      pram_tabFrm.height = scale(67);
      switch (i) {
        case 0:
          pram_tabFrm.leftMargin = appConfig.scaleWidthInt(8);
          break;
        case 1:
          pram_tabFrm.leftMargin = appConfig.scaleWidthInt(248);
          break;
        case 2:
          pram_tabFrm.leftMargin = appConfig.scaleWidthInt(488);
          break;
        case 3:
          pram_tabFrm.leftMargin = appConfig.scaleWidthInt(728);
          break;
      }

      tab_text[i] = findViewById(getResources().getIdentifier("tab_text" + (i + 1), "id", getPackageName()));
      FrameLayout.LayoutParams pram_tabtext = (FrameLayout.LayoutParams) tab_text[i].getLayoutParams();
      pram_tabtext.width = appConfig.scaleWidthInt(226);
      pram_tabtext.height = scale(67);
      tab_text[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(30));
      tab_text[i].setTypeface(FontLoader.robotoBold);

      tab_text[i].setOnClickListener(this);
      tabFrms[i].setOnClickListener(this);

    }
    // Every badge starts hidden; onCreate makes a badge visible only when its count is at least 1.
    for (int i = 0; i < counters.length; i++) {
      counters[i] = findViewById(getResources().getIdentifier("txt_counter" + (i + 1), "id", getPackageName()));
      FrameLayout.LayoutParams pram_counter = (FrameLayout.LayoutParams) counters[i].getLayoutParams();
      pram_counter.topMargin = scale(-16);
      pram_counter.width = pram_counter.height = scale(44);
      pram_counter.rightMargin = appConfig.scaleWidthInt(-16);
      counters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(26));
      counters[i].setTypeface(FontLoader.robotoBold);
          counters[i].setVisibility(View.GONE);
    }
    closeButton.setOnClickListener(this);
    header_back = findViewById(R.id.header_back);
    FrameLayout.LayoutParams pram_head = (FrameLayout.LayoutParams) header_back.getLayoutParams();
    pram_head.width = appConfig.scaleWidthInt(1246);
    pram_head.height = scale(150);
    pram_head.topMargin = scale(10);

    profileLayout = findViewById(R.id.profile_lin);
    RelativeLayout.LayoutParams prams_layout= (RelativeLayout.LayoutParams)profileLayout.getLayoutParams();
    prams_layout.width = appConfig.scaleWidthInt(190);
    prams_layout.height = scale(134);
    prams_layout.leftMargin = appConfig.scaleWidthInt(6);
    prams_layout.topMargin = scale(5);
    LinearLayout.LayoutParams pram_img = (LinearLayout.LayoutParams) findViewById(R.id.img_icon).getLayoutParams();
    pram_img.width = appConfig.scaleWidthInt(161);
    pram_img.height = scale(125);
    RelativeLayout.LayoutParams pram_msg_lin = (RelativeLayout.LayoutParams) findViewById(R.id.msg_linear).getLayoutParams();
    pram_msg_lin.leftMargin = pram_msg_lin.rightMargin = appConfig.scaleWidthInt(40);
    MagicTextView user_name = findViewById(R.id.user_name);
    user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(36));
    user_name.setTypeface(FontLoader.robotoBold);

    MagicTextView msg = findViewById(R.id.msg);
    msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(32));
    msg.setTypeface(FontLoader.robotoBold);

    // The invite text is built from AppManager.inviteFriendGold, formatted with
    // PrefrenceManager.formatAbbreviated.
    msg.setText(PrefrenceManager.formatAbbreviated(AppManager.inviteFriendGold) + " Gold for each friend when they start playing, Much fun to beat your friends!");
    RelativeLayout.LayoutParams pram_but_lin = (RelativeLayout.LayoutParams)findViewById(R.id.button_linear).getLayoutParams();
    pram_but_lin.rightMargin = appConfig.scaleWidthInt(16);

    chipsOffer = findViewById(R.id.chips_offer);
    LinearLayout.LayoutParams pram_chips = (LinearLayout.LayoutParams)chipsOffer.getLayoutParams();
    pram_chips.width = appConfig.scaleWidthInt(174);
    pram_chips.height =  scale(86);
    chipsOffer.setPadding(0,0,0, scale(6));
    chipsOffer.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(24));
    chipsOffer.setTypeface(FontLoader.robotoBold);

    // Taps on chips_offer reach the share branch of onClick.
    chipsOffer.setOnClickListener(this);
  }

  /**
   * Plays the click sound before any debounce check, so a tap rejected for being too soon still
   * makes a sound.
   */
  @Override
  public void onClick(View v) {
    feedbackHelper.playClick();
    switch (v.getId()) {
      // Close needs 1000 ms since the last recorded click; tab switches need 500 ms, and sharing
      // needs 2000 ms.
      case R.id.close:
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
          return;
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        break;
      case R.id.tab_frm1:
      case R.id.tab_text1:

        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
          return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Tapping the tab already shown does nothing beyond recording the time; otherwise the
        // notifications are requested again and the loader waits for a handler branch to dismiss
        // it.
        if (currentTab == 0) {
          return;
        }
        header_back.setVisibility(View.GONE);
        notificationList.setVisibility(View.VISIBLE);
        currentTab = 0;
        loaderDialog.show();
        loaderDialog.setMessage(getString(R.string.loader_msg));
        GameEventSender.sendNewDeal();
        selectTab(0);
        break;
      case R.id.tab_frm2:
      case R.id.tab_text2:

        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
          return;
        if (currentTab == 1) {
          return;
        }
        // Opening the conversations tab hides the second badge before sending sendInitSession; the
        // loaded list arrives through the handler.
        counters[1].setVisibility(View.GONE);

        header_back.setVisibility(View.GONE);
        notificationList.setVisibility(View.VISIBLE);
        currentTab = 1;
        loaderDialog.show();
        loaderDialog.setMessage(getString(R.string.loader_msg));
        GameEventSender.sendInitSession();
        selectTab(1);

        break;
      case R.id.tab_frm3:
      case R.id.tab_text3:

        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
          return;
        if (currentTab == 2) {
          return;
        }
        // The offers tab needs no server round trip: it highlights the tab and loads
        // AppManager.tableList at once, with no loader.
        currentTab = 2;
        header_back.setVisibility(View.GONE);
        notificationList.setVisibility(View.VISIBLE);
        selectTab(2);
        loadTabData("", 2);
        break;
      case R.id.tab_frm4:
      case R.id.tab_text4:

        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
          return;
        if (currentTab == 3) {
          return;
        }
        // The invite tab swaps the list for header_back and clears the adapter and empty text, so
        // no earlier tab's rows or message remain visible.
        header_back.setVisibility(View.VISIBLE);
        notificationList.setVisibility(View.GONE);
        notificationList.setAdapter(null);
        currentTab = 3;
        notFoundText.setVisibility(View.GONE);
        selectTab(3);
        break;
      // Opens the system share chooser with the referral code from PrefrenceManager.getRfcCode as
      // plain text and a fixed subject.
      case R.id.btn_collect:
      case R.id.chips_offer:

        if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
          return;
        feedbackHelper.playClick();
        AppManager.logShareClick();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, PrefrenceManager.getRfcCode());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy FreeChips!");
        startActivity(Intent.createChooser(sendIntent, "Share"));
        break;

    }

  }

  /**
   * Only changes the tab backgrounds: the chosen index gets the selected drawable and all others
   * the unselected one. It does not change currentTab.
   */
  private void selectTab(int id) {
    for (int i = 0; i < tab_text.length; i++) {
      tab_text[i].setBackgroundResource((i == id) ? R.drawable.tab_msg_select : R.drawable.tab_msg_unselect);
    }
  }

  /**
   * Cancelling the previous timer first keeps an older countdown's onFinish from clearing
   * videoCooldown early. The flag stays true for 10000 ms; ticks every second do nothing.
   */
  private void startCooldownTimer() {
    if (videoTimer != null) videoTimer.cancel();
    videoCooldown = true;
    videoTimer = new CountDownTimer(10000, 1000) {
      public void onTick(long millisUntilFinished) {
                /* no-op */
      }

      public void onFinish() {
        videoCooldown = false;
      }
    }.start();
  }

  /**
   * Splits milliseconds into hours, minutes and seconds. For example, 3725000 ms gives 3725 s,
   * shown as "01:02:05". Hours are not wrapped at 24, so 90000000 ms shows "25:00:00".
   */
  private String formatDuration(long ms) {
    long s = ms / 1000;
    long sec = s % 60;
    long min = (s / 60) % 60;
    long hr = s / 3600;
    return twoDigits(hr) + ":" + twoDigits(min) + ":" + twoDigits(sec);
  }

  /**
   * Pads only single digits: 7 becomes "07", while 123 stays "123".
   */
  private String twoDigits(long n) {
    return n < 10 ? "0" + n : "" + n;
  }

  /**
   * Scales a size designed for a 720 px tall screen to the current baseScreenHeight. Multiplying
   * first keeps precision; for example, height 1000 gives scale(10) = 10000 / 720 = 13 after
   * integer truncation.
   */
  private int scale(final int px) {
    return AppManager.baseScreenHeight * px / 720;
  }

  /**
   * Reapplies the immersive flags whenever the window regains focus, for example after a dialog or
   * the share chooser closes. It relies on sdkVersion having been set by hideSystemUI.
   */
  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
      getWindow().getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      // Hide the nav bar and status bar
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Tears the screen down in order: it dismisses the loader, drops the static handler, sends
   * message 1051 to Dashboard.uiHandler, closes SocketManager's dialogs and the chat popup, then
   * resets AppManager.isRewarded before super.finish.
   */
  @Override
  public void finish() {
    loaderDialog.dismiss();
    if (uiHandler != null) {
      uiHandler.removeCallbacks(null);
      // Nulling the static field means no later code can reach this closing instance through
      // MessageScreen.uiHandler.
      uiHandler = null;
    }
    if (Dashboard.uiHandler != null) {
      Dashboard.uiHandler.sendEmptyMessage(1051);
    }
    // Any exception while closing SocketManager's dialogs is reported through GameEventSender and
    // printed, so super.finish still runs.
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
    }
    catch (Exception e) {
      GameEventSender.sendExceptionWithScreen(this, ">>>MessageScreen", "Method-FINISH", e);
      e.printStackTrace();
    }
    if(chatDialog != null && chatDialog.isShowing()){
      chatDialog.dismiss();
    }
    // Undoes the AppManager.isRewarded = true set in onCreate.
    AppManager.isRewarded = false;
    super.finish();
    overridePendingTransition(0, R.anim.transition_out);
  }



  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Order matters here. initHandler creates the handler before anything can post to it. bindViews
   * runs before setupViews, which needs its views. Badges are filled only after setupViews has
   * looked them up and hidden them. hideSystemUI sets sdkVersion for onWindowFocusChanged.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_screen);

    // Installs CrashHandler for every thread in the process, not just this screen.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    GameEventSender.sendTableSession(">>>MessageScreen");
    AppManager.logScreenView("MessageScreen");
    feedbackHelper = SoundManager.getInstance(this);
      loaderDialog = new PreloaderDialog(this);
      fontHelper = new FontLoader(this);

      // At this point AppManager.uiHandler still holds whatever handler was registered before;
      // this screen installs its own only in onPause and onResume.
      if (AppManager.uiHandler != null) {
      AppManager.uiHandler.sendEmptyMessage(1051);
    }
    Intent intent = getIntent();
    if (intent != null) {
      intentData = intent.getStringExtra("data");
    }

    initHandler();
    bindViews();
    setupViews();
    AppManager.isRewarded = true;
    notificationList.setLayoutManager(new LinearLayoutManager(this));
    if (Dashboard.coinsBonus >= 1) {
      counters[0].setVisibility(View.VISIBLE);
      counters[0].setText(PrefrenceManager.formatAbbreviated(Dashboard.coinsBonus));
    }
    Logger.log(">>>MessageScreen message_counter " + Dashboard.gemsBonus);
    if (Dashboard.gemsBonus >= 1) {
      counters[1].setVisibility(View.VISIBLE);
      counters[1].setText(PrefrenceManager.formatAbbreviated(Dashboard.gemsBonus));
    }
    // The third badge shows the number of promotions in AppManager.tableList, and only when there
    // is at least one.
    counters[2].setVisibility((AppManager.tableList.size() > 0) ? View.VISIBLE : View.GONE);
    counters[2].setText(String.valueOf(AppManager.tableList.size()));
    // The first list shown is the notification payload passed in by the launching intent, matching
    // tab index 0, which selectTab(0) highlights.
    loadTabData(intentData, 1);
    hideSystemUI();
    selectTab(0);
  }

  /**
   * The handler and context stay registered while paused, so replies that arrive while the share
   * chooser or a dialog covers the screen still reach it. The session flag is cleared here and set
   * again in onResume.
   */
  @Override
  protected void onPause() {
    super.onPause();
    AppManager.uiHandler = uiHandler;
    SocketManager.context = this;
    SocketManager.activity = this;
    PrefrenceManager.clearSessionFlag();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppManager.uiHandler = uiHandler;
    SocketManager.context = this;
    SocketManager.activity = this;
    PrefrenceManager.setSessionFlag();
    // Asks AppManager to rejoin a table when it has flagged a pending rejoin.
    if (AppManager.isRejoining)
      AppManager.callRejoinTable();
  }

  /**
   * Binds one notification per entry of the outer notifications field. Each row's title picks
   * which buttons, icons and progress views show and what each button sends.
   */
  public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;

    public NotificationAdapter(Context context) {
      this.context = context;
    }

    // Spins the glow and bounces the video icon of the watch-video button.
    private void startVideoAnimations(ImageView glow, ImageView icon) {
      // Pivot 0.5 with RELATIVE_TO_SELF spins the glow around its own center, one turn every 2000
      // ms, forever. The icon moves up by scale(10) px and back, 500 ms each way, because of
      // REVERSE mode.
      RotateAnimation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      rotate.setDuration(2000);
      rotate.setInterpolator(new LinearInterpolator());
      rotate.setRepeatCount(Animation.INFINITE);
      rotate.setFillAfter(false);
      glow.startAnimation(rotate);
      TranslateAnimation bounce = new TranslateAnimation(0.0F, 0.0F, 0.0F, scale(-10));
      bounce.setInterpolator(new LinearInterpolator());
      bounce.setFillAfter(false);
      bounce.setDuration(500);
      bounce.setRepeatCount(Animation.INFINITE);
      bounce.setRepeatMode(Animation.REVERSE);
      icon.startAnimation(bounce);
    }

    /**
     * Holders are recycled across titles, so the collect button, the special-offer block and any
     * running animations are reset at the start before the title switch sets visibility for the
     * row.
     */
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
      PlayerInfo model = notifications.get(position);
      holder.collectButton.setVisibility(View.GONE);
      Glide.with(context).load(AppManager.toAbsoluteUrl(model.getPictureUrl())).placeholder(R.drawable.bg_user)
              .into(holder.userImage);
      // "lotto_noti" and "quest" rows load the icon from getImageUrl; every other title reuses the
      // picture URL that also fills userImage.
      if (model.getTitle().equals("lotto_noti") || model.getTitle().equals("quest"))
        Glide.with(context).load(AppManager.toAbsoluteUrl(model.getImageUrl())).into(holder.icon);
      else
        Glide.with(context).load(AppManager.toAbsoluteUrl(model.getPictureUrl())).into(holder.icon);

      holder.chipsOffer.setText(getString(R.string.get_gold_noti,PrefrenceManager.formatLong(model.getGold())));
      holder.earnPointText.setText(getString(R.string.earn_gold_noti,PrefrenceManager.formatLong(model.getGold())));
      holder.offerValue.setText(PrefrenceManager.formatLong(model.getGold()));
      if (holder.videoIcon.getAnimation() != null) {
        holder.videoIcon.clearAnimation();
      }

      if (holder.videoGlow.getAnimation() != null) {
        holder.videoGlow.clearAnimation();
      }
      // Every title except "InviteToPlaying" shows its hint message as HTML.
      // FROM_HTML_MODE_COMPACT is used only from API 24, where that overload exists;
      // "InviteToPlaying" shows getMessage as plain text inside its case.
      if (!model.getTitle().equals("InviteToPlaying")) {
        if (Build.VERSION.SDK_INT >= 24) {
          holder.msgText.setText(Html.fromHtml(model.getHintMessage(), Html.FROM_HTML_MODE_COMPACT));
        } else {
          holder.msgText.setText(Html.fromHtml(model.getHintMessage()));
        }
      }
      holder.specialOfferLayout.setVisibility(View.GONE);
      switch (model.getTitle()) {
        case "levelUP":
        case "Magic bonus":
        case "daily bonus":
        case "Hourly Bonus":
          // The four bonus titles offer a watch-video button, start its animations and show the
          // reward icon instead of the user picture.
          holder.watchVideoLayout.setVisibility(View.VISIBLE);
          holder.actRejLayout.setVisibility(View.GONE);
          holder.collectButton.setVisibility(View.GONE);
          startVideoAnimations(holder.videoGlow, holder.videoIcon);
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          break;
        case "InviteToPlaying":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.msgText.setText(model.getMessage());
          holder.acceptButton.setText(getString(R.string.join));
          holder.rejectButton.setText(getString(R.string.decline));
          holder.rejectButton.setVisibility(View.VISIBLE);
          holder.acceptButton.setVisibility(View.VISIBLE);
          holder.bootLayout.setVisibility(View.VISIBLE);
          // The invite row shows the table's balance value, type and the "min/max" point range;
          // for example, 100 and 500 display as "100/500".
          holder.bootAmountValue.setText(PrefrenceManager.formatAbbreviated(model.getBalanceValue()));
          holder.tableType.setText(model.getType());
          holder.pointValue.setText(model.getMinPoint() + "/" + model.getMaxPoint());
          holder.icon.setVisibility(View.GONE);
          holder.userImage.setVisibility(View.VISIBLE);
          break;
        case "Invite to Friend Bonus":
        case "friend_res":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.icon.setVisibility(View.GONE);
          holder.userImage.setVisibility(View.VISIBLE);
          holder.rejectButton.setText(getString(R.string.delete));
          holder.acceptButton.setVisibility(View.GONE);
          holder.rejectButton.setVisibility(View.VISIBLE);
          holder.bootLayout.setVisibility(View.GONE);
          break;
        case "friend_req":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.bootLayout.setVisibility(View.GONE);
          holder.acceptButton.setVisibility(View.VISIBLE);
          holder.rejectButton.setVisibility(View.VISIBLE);
          holder.icon.setVisibility(View.GONE);
          holder.userImage.setVisibility(View.VISIBLE);
          holder.acceptButton.setText(getString(R.string.accept));
          holder.rejectButton.setText(getString(R.string.reject));
          break;
        case "league_noti":
        case "Champions_league_noti":
          // A league row with zero gold gets only a "Got It." dismiss button; with gold it gets
          // the collect button, labelled with the collect-reward string and showing the amount
          // beside a coin icon.
          holder.actRejLayout.setVisibility((model.getGold() == 0) ? View.VISIBLE : View.GONE);
          holder.collectButton.setVisibility((model.getGold() == 0) ? View.GONE : View.VISIBLE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.chipsOffer.setText(getString(R.string.collect_reward));
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          if (model.getGold() == 0) {
            holder.rejectButton.setText("Got It.");
            holder.acceptButton.setVisibility(View.GONE);
          }
          holder.goldIcon.setBackgroundResource(R.drawable.ic_coin);
          RelativeLayout.LayoutParams pram_goldIcon = (RelativeLayout.LayoutParams) holder.goldIcon.getLayoutParams();
          pram_goldIcon.width = scale(38);
          pram_goldIcon.height = scale(39);
          pram_goldIcon.leftMargin = appConfig.scaleWidthInt(8);
          pram_goldIcon.topMargin = scale(4);
          holder.offerValue.setText(PrefrenceManager.formatAbbreviated(model.getGold()));
          break;
        case "Playing":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          holder.rejectButton.setVisibility(View.GONE);
          holder.acceptButton.setText("PLAY");
          holder.specialOfferLayout.setVisibility(View.VISIBLE);
          // Progress uses played out of total games; for example, 3 of 5 fills 60% of the bar and
          // reads "Total Game : 3/5".
          holder.progressBar.setMax(model.getTotalGames());
          holder.progressBar.setProgress(model.getPlayedGames().intValue());
          holder.limitedOfferText.setText("Total Game : " + model.getPlayedGames() + "/" + model.getTotalGames());
          break;
        case "quest":
          holder.actRejLayout.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.collectButton.setVisibility(View.VISIBLE);
          holder.chipsOffer.setText(getString(R.string.collect_reward));
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          // Quest and mini-game rows show a coin when gold is nonzero and a gem otherwise. The
          // icon height changes between 39 and 34 design px, and the value shows gems when gold is
          // 0.
          holder.goldIcon.setBackgroundResource((model.getGold() != 0) ? R.drawable.ic_coin : R.drawable.ic_gems_d);
          RelativeLayout.LayoutParams pram_goldIcon1 = (RelativeLayout.LayoutParams) holder.goldIcon.getLayoutParams();
          pram_goldIcon1.width = scale(38);
          pram_goldIcon1.height = scale((model.getGold() != 0) ? 39 : 34);
          pram_goldIcon1.leftMargin = appConfig.scaleWidthInt(8);
          pram_goldIcon1.topMargin = scale(4);
          holder.offerValue.setText(PrefrenceManager.formatAbbreviated((model.getGold() == 0) ? model.getGems() : model.getGold()));
          break;
        case "Mini Game":
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.actRejLayout.setVisibility(View.GONE);
          holder.collectButton.setVisibility(View.VISIBLE);
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          holder.chipsOffer.setText("Play Game");
          holder.goldIcon.setBackgroundResource((model.getGold() != 0) ? R.drawable.ic_coin : R.drawable.ic_gems_d);
          RelativeLayout.LayoutParams pram_goldIcon2 = (RelativeLayout.LayoutParams) holder.goldIcon.getLayoutParams();
          pram_goldIcon2.width = scale(38);
          pram_goldIcon2.height = scale((model.getGold() != 0) ? 39 : 34);
          pram_goldIcon2.leftMargin = appConfig.scaleWidthInt(8);
          pram_goldIcon2.topMargin = scale(4);
          holder.offerValue.setText(PrefrenceManager.formatAbbreviated((model.getGold() == 0) ? model.getGems() : model.getGold()));
          break;
        case "admin":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.icon.setVisibility(View.GONE);
          holder.userImage.setVisibility(View.VISIBLE);
          holder.rejectButton.setVisibility(View.GONE);
          holder.acceptButton.setVisibility(View.VISIBLE);
          holder.acceptButton.setText("UPDATE");
          holder.bootLayout.setVisibility(View.GONE);
          break;
        case "lotto_noti":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          holder.bootLayout.setVisibility(View.GONE);

          holder.rejectButton.setText("Got It.");
          holder.acceptButton.setVisibility(View.GONE);
          break;
        case "unlockprivate":
          holder.actRejLayout.setVisibility(View.VISIBLE);
          holder.collectButton.setVisibility(View.GONE);
          holder.watchVideoLayout.setVisibility(View.GONE);
          holder.icon.setVisibility(View.VISIBLE);
          holder.userImage.setVisibility(View.GONE);
          holder.bootLayout.setVisibility(View.GONE);
          holder.rejectButton.setText(getString(R.string.delete));
          holder.acceptButton.setVisibility(View.GONE);
          holder.rejectButton.setVisibility(View.VISIBLE);
          break;
      }

      // Listeners capture this row's model, so a tap acts on the notification that was bound, not
      // on whatever the list holds later.
      holder.watchVideoLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastNotiClickTime < 1000) return;
          lastNotiClickTime = SystemClock.elapsedRealtime();
          feedbackHelper.playClick();
          switch (model.getTitle()) {
            case "levelUP":
            case "Magic bonus":
            case "daily bonus":
            case "Hourly Bonus":
              // During the 10 second cooldown, a new video is refused with an alert.
              if (videoCooldown) {
                showAlert("ALERT", "Next Video will be available after 10 sec.", "OK");
                return;
              }
              if (Dashboard.rewardedAd != null) {
                // Each of these flags is true only for its own title, so exactly one is set per
                // video. The gold amount goes into AppManager.lastMoveTime before the ad is shown,
                // and pendingVideoId records the notification for the 1137 branch.
                AppManager.isGameStarted = model.getTitle().equals("Hourly Bonus");
                AppManager.isAllIn = model.getTitle().equals("daily bonus");
                AppManager.isPassed = model.getTitle().equals("levelUP");
                AppManager.isBlind = model.getTitle().equals("Magic bonus");
                AppManager.lastMoveTime = model.getGold();
                pendingVideoId = model.getPlayerId();
                loaderDialog.show();
                loaderDialog.setMessage("Video Loading...");
                Dashboard.rewardedAd.showAd(MessageScreen.this);
              } else {
                showAlert("ALERT!", "Sorry, video is not loading right now, Please try after some time.", "OK");
              }
              break;
          }

        }

      });
      // Every server-bound action shows the loader first. "admin" opens the store listing for this
      // app's own package, "friend_req" responds with 1, and "Playing" starts a private game with
      // -1 and false as fixed arguments. Unlisted titles fall through to sendHideNotification.
      holder.acceptButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastNotiClickTime < 1000) return;
          lastNotiClickTime = SystemClock.elapsedRealtime();
          feedbackHelper.playClick();
          switch (model.getTitle()) {
            case "admin":
              AppManager.openPlayStore(MessageScreen.this, getPackageName());
              break;
            case "Invite to Friend Bonus":
            case "friend_res":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendRemoveNotification(model.getPlayerId());
              break;
            case "friend_req":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendRespondFriendRequest( model.getPlayerId(), 1);
              break;
            case "Playing":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendPlayGamePrivate(model.getMode(),model.getBalanceValue(),-1,false,model.getPlayerId());
              break;
            default:
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendHideNotification( model.getPlayerId());
              break;
          }

        }

      });

      // The reject button answers a friend request with 0; every other title removes the
      // notification through sendRemoveNotification.
      holder.rejectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastNotiClickTime < 1000) return;
          lastNotiClickTime = SystemClock.elapsedRealtime();
          feedbackHelper.playClick();
          switch (model.getTitle()) {
            case "friend_req":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendRespondFriendRequest( model.getPlayerId(), 0);
              break;
            default:
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendRemoveNotification( model.getPlayerId());
              break;
          }

        }
      });
      // Uses a shorter 500 ms debounce. "Mini Game" opens MiniGame and closes this screen. The two
      // league titles send different requests with the row's gold, and "quest" sends its box
      // choice.
      holder.collectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastNotiClickTime < 500) return;
          lastNotiClickTime = SystemClock.elapsedRealtime();
          feedbackHelper.playClick();
          switch (model.getTitle()) {
            case "Mini Game":
              startActivity(new Intent(MessageScreen.this, MiniGame.class));
              overridePendingTransition(R.anim.transition_in, 0);
              finish();
              break;
            case "Champions_league_noti":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendMoveCoins(model.getPlayerId(), model.getGold());
              break;
            case "quest":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              // The row's type must hold a decimal integer, or Integer.parseInt throws
              // NumberFormatException inside the click handler.
              GameEventSender.sendBoxChoice( Integer.parseInt(model.getType()), 1);
              break;
            case "league_noti":
              loaderDialog.show();
              loaderDialog.setMessage(getString(R.string.loader_msg));
              GameEventSender.sendCoinRequest(model.getPlayerId(), model.getGold());
              break;
          }

        }
      });

    }

    /**
     * All three adapters inflate item_notification_layout; each holder hides or resizes the parts
     * of it that its rows do not use.
     */
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_notification_layout, parent, false);
      return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
      return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout headerBack;
      TextView msgText;
      TextView limitedOfferText;
      CircleImageView userImage;
      LinearLayout bootLayout;
      MagicTextView bootAmountValue, tableType, pointValue;
      LinearLayout profileLayout, watchVideoLayout;
      MagicTextView rejectButton, acceptButton;
      FrameLayout collectButton;
      MagicTextView chipsOffer, offerValue;
      RelativeLayout goldFrame;
      ImageView icon, goldIcon, videoIcon, videoGlow;
      TextView watchVideoText, earnPointText;
      SeekBar progressBar;
      LinearLayout actRejLayout;
      LinearLayout specialOfferLayout;
      FrameLayout videoFrame;
      /**
       * Sizes every part of the shared row layout once per holder; the per-row visibility is left
       * to onBindViewHolder.
       */
      public NotificationViewHolder(View itemView) {

        super(itemView);
        headerBack = (RelativeLayout) itemView.findViewById(R.id.header_back);
        FrameLayout.LayoutParams pram_head = (FrameLayout.LayoutParams) headerBack.getLayoutParams();
        pram_head.width = appConfig.scaleWidthInt(1246);
        pram_head.height = scale(151);
        pram_head.topMargin = scale(10);

        userImage = (CircleImageView) itemView.findViewById(R.id.user_img);
        LinearLayout.LayoutParams pram_userImage = (LinearLayout.LayoutParams) userImage.getLayoutParams();
        pram_userImage.height = pram_userImage.width = scale(110);

        RelativeLayout.LayoutParams pram_button_linear= (RelativeLayout.LayoutParams)itemView.findViewById(R.id.button_linear).getLayoutParams();
        pram_button_linear.rightMargin = appConfig.scaleWidthInt(10);
        msgText = itemView.findViewById(R.id.msg);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(26));
        msgText.setTypeface(FontLoader.robotoBold);
        msgText.setPadding(appConfig.scaleWidthInt(5),0,appConfig.scaleWidthInt(5), 0);
        bootLayout = itemView.findViewById(R.id.boot_linear);
        LinearLayout.LayoutParams prams_bootLayout = (LinearLayout.LayoutParams) bootLayout.getLayoutParams();
        prams_bootLayout.topMargin = scale(10);
        TextView boot_amount_txt = itemView.findViewById(R.id.boot_ammount_txt);
        boot_amount_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        boot_amount_txt.setTypeface(FontLoader.robotoBold);
        bootAmountValue = itemView.findViewById(R.id.boot_ammount_value);
        bootAmountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        bootAmountValue.setTypeface(FontLoader.robotoBold);
        TextView table_type_txt = itemView.findViewById(R.id.table_type_txt);
        table_type_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        table_type_txt.setTypeface(FontLoader.robotoBold);
        tableType = itemView.findViewById(R.id.table_type);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        tableType.setTypeface(FontLoader.robotoBold);
        TextView point_txt = itemView.findViewById(R.id.point_txt);
        point_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        point_txt.setTypeface(FontLoader.robotoBold);
        pointValue = itemView.findViewById(R.id.point_value);
        pointValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(20));
        pointValue.setTypeface(FontLoader.robotoBold);
        profileLayout = (LinearLayout) itemView.findViewById(R.id.profile_lin);
        RelativeLayout.LayoutParams pram_profileLayout = (RelativeLayout.LayoutParams)profileLayout.getLayoutParams();
        pram_profileLayout.width = appConfig.scaleWidthInt(190);
        pram_profileLayout.height = scale(134);
        pram_profileLayout.leftMargin = appConfig.scaleWidthInt(6);
        pram_profileLayout.topMargin = scale(5);

        acceptButton = itemView.findViewById(R.id.btn_accept);
        LinearLayout.LayoutParams prams_accept_butt= (LinearLayout.LayoutParams)acceptButton.getLayoutParams();
        prams_accept_butt.width = appConfig.scaleWidthInt(170);
        prams_accept_butt.height =  appConfig.scaleHeightInt(81);
        prams_accept_butt.topMargin =  appConfig.scaleHeightInt(4);
        acceptButton.setPadding(0,0,0, appConfig.scaleHeightInt(8));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
        acceptButton.setTypeface(FontLoader.robotoBold);

        rejectButton = itemView.findViewById(R.id.btn_reject);
        LinearLayout.LayoutParams pram_decline_butt = (LinearLayout.LayoutParams)rejectButton.getLayoutParams();
        pram_decline_butt.width = appConfig.scaleWidthInt(170);
        pram_decline_butt.height =  appConfig.scaleHeightInt(81);
        pram_decline_butt.leftMargin = appConfig.scaleWidthInt(5);
        pram_decline_butt.topMargin =  scale(4);
        rejectButton.setPadding(0,0,0, appConfig.scaleHeightInt(8));
        rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
        rejectButton.setTypeface(FontLoader.robotoBold);
          actRejLayout = itemView.findViewById(R.id.btn_act_rej);
        collectButton = itemView.findViewById(R.id.btn_collect);
        LinearLayout.LayoutParams pram_collect = (LinearLayout.LayoutParams)collectButton.getLayoutParams();
        pram_collect.rightMargin = appConfig.scaleWidthInt(5);
        pram_collect.width = appConfig.scaleWidthInt(233);
        pram_collect.height = scale(124);
        icon = itemView.findViewById(R.id.img_icon);
        LinearLayout.LayoutParams pram_img = (LinearLayout.LayoutParams) icon.getLayoutParams();
        pram_img.width = appConfig.scaleWidthInt(177);
        pram_img.height = scale(121);

        goldFrame = itemView.findViewById(R.id.goldfrm);
        FrameLayout.LayoutParams prams_gold_frm = (FrameLayout.LayoutParams)goldFrame.getLayoutParams();
        prams_gold_frm.topMargin = scale(12);
        prams_gold_frm.width = appConfig.scaleWidthInt(164);
        prams_gold_frm.height = scale(41);
        goldIcon = itemView.findViewById(R.id.ic_gold);
        RelativeLayout.LayoutParams pram_gold = (RelativeLayout.LayoutParams) goldIcon.getLayoutParams();
        pram_gold.width = pram_gold.height = scale(32);
        pram_gold.leftMargin = appConfig.scaleWidthInt(8);
        pram_gold.topMargin = scale(4);
        chipsOffer = itemView.findViewById(R.id.chips_offer);
        FrameLayout.LayoutParams pram_chips = (FrameLayout.LayoutParams)chipsOffer.getLayoutParams();
        pram_chips.bottomMargin = scale(12);
        chipsOffer.setPadding(0,0,0, scale(10));
        chipsOffer.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(24));
        chipsOffer.setTypeface(FontLoader.robotoBold);

        offerValue = itemView.findViewById(R.id.offer_value);
        offerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(24));
        offerValue.setTypeface(FontLoader.robotoBold);
        watchVideoLayout = itemView.findViewById(R.id.btn_watch_video_frm);
          LinearLayout.LayoutParams pram_watch = (LinearLayout.LayoutParams)watchVideoLayout.getLayoutParams();
          pram_watch.width = appConfig.scaleWidthInt(230);
          pram_watch.height = scale(120);
          pram_watch.leftMargin = appConfig.scaleWidthInt(10);
          videoFrame = itemView.findViewById(R.id.video_frm);
          LinearLayout.LayoutParams prams_frm = (LinearLayout.LayoutParams)videoFrame.getLayoutParams();
          prams_frm.leftMargin = appConfig.scaleWidthInt(2);
          prams_frm.topMargin = scale(-10);

          videoGlow = itemView.findViewById(R.id.video_glow);
        FrameLayout.LayoutParams pram_glow = (FrameLayout.LayoutParams)videoGlow.getLayoutParams();
        pram_glow.width = scale(84);
        pram_glow.height = scale(83);

        videoIcon = itemView.findViewById(R.id.video_icon);
        FrameLayout.LayoutParams pram_video_ic = (FrameLayout.LayoutParams)videoIcon.getLayoutParams();
        pram_video_ic.width = scale(70);
        pram_video_ic.height = scale(64);

        watchVideoText = itemView.findViewById(R.id.txt_watch_video);
          LinearLayout.LayoutParams prams_watchtext = (LinearLayout.LayoutParams)watchVideoText.getLayoutParams();
          prams_watchtext.topMargin = scale(20);
          watchVideoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(22));
          watchVideoText.setTypeface(FontLoader.robotoBold);
          earnPointText = itemView.findViewById(R.id.txt_earn_point);
          LinearLayout.LayoutParams prams_earntext = (LinearLayout.LayoutParams) earnPointText.getLayoutParams();
          prams_earntext.topMargin = scale(-16);
          earnPointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(24));
          earnPointText.setTypeface(FontLoader.robotoBold);
        specialOfferLayout = itemView.findViewById(R.id.special_offer_frm);
        // The countdown text belongs to offer rows only, so notification rows keep it hidden.
        TextView timerText = itemView.findViewById(R.id.txt_timer);
        timerText.setVisibility(View.GONE);
        limitedOfferText = itemView.findViewById(R.id.txt_limited_offer);
        limitedOfferText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(16));
        limitedOfferText.setTypeface(FontLoader.robotoBold);
        progressBar = itemView.findViewById(R.id.seekbar_offer_progress);
        LinearLayout.LayoutParams prams_progress= (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        prams_progress.width = appConfig.scaleWidthInt(162);
        prams_progress.height = scale(17);
        prams_progress.leftMargin = appConfig.scaleWidthInt(10);
        prams_progress.topMargin = scale(4);
        // Consuming every touch keeps the user from dragging the bar; it only displays game
        // progress.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
      }

    }

  }
  /**
   * Binds the outer messages list of ChatSummary conversations into the shared row layout, with a
   * replay button that opens the conversation and a delete button that ends it.
   */
  public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    Context context;

    public MessageAdapter(Context context) {
      this.context = context;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
      final ChatSummary model = messages.get(position);
      Logger.log(">>>MessageScreen unread counter " + model.getMsgUnread());
      holder.msgText.setText((model.getLastMsgBody()));
      Logger.log(">>>MessageScreen sender message " + model.getPicture());
      Glide.with(context).load(model.getPicture()).placeholder(R.drawable.user)
              .into(holder.userImage);
      holder.userName.setText(model.getPlayerName());
      holder.acceptButton.setText(getString(R.string.replay));
      holder.rejectButton.setText(getString(R.string.delete));

      holder.acceptButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
          lastClickTime = SystemClock.elapsedRealtime();
          feedbackHelper.playClick();
          loaderDialog.show();
          loaderDialog.setMessage(getString(R.string.loader_msg));
          GameEventSender.sendConnectionMatch(model.getCovId());
          // After requesting the conversation, the row's unread count is set to 0 in place and the
          // list redrawn; the conversation itself comes back through the handler's 1029 branch.
          messages.get(position).setNewMsgUnread(0);
          messageAdapter.notifyDataSetChanged();
        }

      });

      holder.rejectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
          lastClickTime = SystemClock.elapsedRealtime();
          // The gems badge count is lowered by one per delete but never below zero, then the
          // server is asked to disconnect the conversation.
          if(Dashboard.gemsBonus!=0) {
            Dashboard.gemsBonus--;
          }
          feedbackHelper.playClick();
          loaderDialog.show();
          loaderDialog.setMessage(getString(R.string.loader_msg));
          GameEventSender.sendDisconnectMatch(model.getCovId());
        }
      });

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_notification_layout, parent, false);
      return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
      return messages.size();
    }

    /**
     * Only the avatar, name, message and two buttons are configured. The message is capped at two
     * lines and aligned left.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout headerBack;
      TextView msgText;
      CircleImageView userImage;
      MagicTextView userName;
      LinearLayout profileLayout;
      MagicTextView rejectButton, acceptButton;

      public MessageViewHolder(View itemView) {

        super(itemView);
        headerBack = (RelativeLayout) itemView.findViewById(R.id.header_back);
        FrameLayout.LayoutParams pram_head = (FrameLayout.LayoutParams) headerBack.getLayoutParams();
        pram_head.width = appConfig.scaleWidthInt(1246);
        pram_head.height = scale(150);
        pram_head.topMargin = scale(10);
        userImage = (CircleImageView) itemView.findViewById(R.id.user_img);
        userImage.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams pram_userImage = (LinearLayout.LayoutParams) userImage.getLayoutParams();
        pram_userImage.height = pram_userImage.width = scale(110);
        userName = itemView.findViewById(R.id.user_name);
        userName.setVisibility(View.VISIBLE);
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
        userName.setTypeface(FontLoader.robotoBold);
        msgText = itemView.findViewById(R.id.msg);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(26));
        msgText.setTypeface(FontLoader.robotoBold);
        msgText.setMaxLines(2);
        LinearLayout.LayoutParams prams_msg_txt = (LinearLayout.LayoutParams) msgText.getLayoutParams();
        prams_msg_txt.gravity = Gravity.LEFT;
        prams_msg_txt.leftMargin = appConfig.scaleWidthInt(10);
        acceptButton = itemView.findViewById(R.id.btn_accept);
        LinearLayout.LayoutParams prams_accept_butt= (LinearLayout.LayoutParams)acceptButton.getLayoutParams();
        prams_accept_butt.width = appConfig.scaleWidthInt(170);
        prams_accept_butt.height =  appConfig.scaleHeightInt(81);
        prams_accept_butt.topMargin =  appConfig.scaleHeightInt(4);
        acceptButton.setPadding(0,0,0, appConfig.scaleHeightInt(10));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
        acceptButton.setTypeface(FontLoader.robotoBold);

        profileLayout = (LinearLayout) itemView.findViewById(R.id.profile_lin);
        RelativeLayout.LayoutParams pram_profile_lin = (RelativeLayout.LayoutParams) profileLayout.getLayoutParams();
        pram_profile_lin.leftMargin = appConfig.scaleWidthInt(8);
        pram_profile_lin.width = appConfig.scaleWidthInt(190);
        pram_profile_lin.height = scale(134);
        pram_profile_lin.topMargin = scale(6);

        rejectButton = itemView.findViewById(R.id.btn_reject);
        LinearLayout.LayoutParams prams_decline= (LinearLayout.LayoutParams)rejectButton.getLayoutParams();
        prams_decline.width = appConfig.scaleWidthInt(170);
        prams_decline.height =  appConfig.scaleHeightInt(81);
        prams_decline.leftMargin = appConfig.scaleWidthInt(2);
        prams_decline.topMargin =  appConfig.scaleHeightInt(4);
        rejectButton.setPadding(0,0,0, appConfig.scaleHeightInt(10));
        rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(28));
        rejectButton.setTypeface(FontLoader.robotoBold);
          LinearLayout actRejLayout = itemView.findViewById(R.id.btn_act_rej);

      }

    }

  }
  /**
   * Lists AppManager.tableList promotions directly, so the handler's stock updates and removals
   * show up on the next notify. The buy button starts a Google Play billing flow for the row.
   */
  public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    Context context;

    public OfferAdapter(Context context) {
      this.context = context;
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, final int position) {
      final Promotion model = AppManager.tableList.get(position);
      if (Build.VERSION.SDK_INT >= 24) {
        holder.msgText.setText(Html.fromHtml(model.getHintMessage(), Html.FROM_HTML_MODE_COMPACT));
      } else {
        holder.msgText.setText(Html.fromHtml(model.getHintMessage()));
      }
      // "Stock" shows a used/total bar, "Timer" shows a countdown, and "Normal" hides the
      // special-offer block; other values leave it as the recycled holder had it.
      switch (model.getOfferText()) {
        case "Stock":
          holder.limitedOfferLayout.setVisibility(View.VISIBLE);
          holder.timerText.setVisibility(View.GONE);
          Logger.log(">>>MessageScreen iModel.getStock() " + model.getStock());
          holder.progressBar.setMax(model.getStock());
          holder.progressBar.setProgress(model.getUsedStock());
          holder.limitedOfferText.setText(getString(R.string.offer_quality_out_of, model.getUsedStock(), model.getStock()));
          holder.specialOfferLayout.setVisibility(View.VISIBLE);
          break;
        case "Timer":
          holder.limitedOfferLayout.setVisibility(View.GONE);
          holder.timerText.setVisibility(View.VISIBLE);
          if (offerTimer != null)
            offerTimer.cancel();
          Logger.log(">>>MessageScreen Offer Timer " + ((Dashboard.lastClickTime2)));
          // The value from Dashboard.lastClickTime2 is multiplied by 1000L so the product is
          // computed as long. For example, 3600 gives 3600000 ms, and the text counts down from
          // about "01:00:00" one second at a time.
          offerTimer = new CountDownTimer(1000L * Dashboard.lastClickTime2, 1000) {

            public void onTick(long millisUntilFinished) {
              holder.timerText.setText(formatDuration(millisUntilFinished));
            }

            public void onFinish() {

            }
          }.start();
          holder.specialOfferLayout.setVisibility(View.VISIBLE);
          break;
        case "Normal":
          holder.specialOfferLayout.setVisibility(View.GONE);
          break;
      }
      // Shows the price string after "$ " and the gold amount inside the grabnow string resource.
      holder.offerValue.setText("$ " + model.getOfferData().getPrice());
      holder.chipsOffer.setText(getString(R.string.grabnow,PrefrenceManager.formatAbbreviated(model.getOfferData().getGold())));
      Glide.with(context).load(AppManager.toAbsoluteUrl(model.getPictureUrl())).into(holder.icon);
      holder.collectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
          lastClickTime = SystemClock.elapsedRealtime();
          Logger.log(">>>MessageScreen btn_collect position " + position);
          feedbackHelper.playClick();
          // An empty offer list is reported through GameEventSender and the adapter redrawn
          // instead of indexing into it.
          if (AppManager.tableList.size() == 0) {
            GameEventSender.sendExceptionWithScreen(MessageScreen.this, ">>>MessageScreen", "onclick-offer", null);
            OfferAdapter.this.notifyDataSetChanged();
            return;
          }
          // "Stock" offers need Dashboard.pendingSkuDetails, and every other offer needs
          // Dashboard.pendingSku; if the one needed is null, an error alert shows and no billing
          // flow starts.
          if (model.getOfferText().equals("Stock") ? Dashboard.pendingSkuDetails == null : Dashboard.pendingSku == null) {
            showAlert(getString(R.string.error), getString(R.string.google_err), getString(R.string.btn_ok));
            return;
          }
          final Promotion offerModel = AppManager.tableList.get(position);
          BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
          builder.setSkuDetails(offerModel.getOfferText().equals("Stock") ? Dashboard.pendingSkuDetails : Dashboard.pendingSku);
          BillingFlowParams params =  builder.build();
          // A response code of 0 means Play Billing accepted the launch. Only then are the in-app
          // id and promotion id stored in AppManager.email and AppManager.avatarUrl, and the price
          // and offer text saved for the 1057 tracking call.
          int responseCode = Dashboard.billingClient.launchBillingFlow(MessageScreen.this, params).getResponseCode();
          Logger.log(">>>MessageScreen responsecode " + responseCode);
          if (responseCode != 0) {
            showAlert(getString(R.string.error),getString( R.string.google_err), getString(R.string.btn_ok));
          } else {
            AppManager.email = offerModel.getOfferData().getInAppId();
            AppManager.avatarUrl = offerModel.getPromotionId();
            offerTitle = offerModel.getOfferData().getPrice();
            offerType = offerModel.getOfferText();
          }
        }

      });
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_notification_layout, parent, false);
      return new OfferViewHolder(view);
    }

    @Override
    public int getItemCount() {
          return AppManager.tableList.size();
    }

    class OfferViewHolder extends RecyclerView.ViewHolder{
      RelativeLayout headerBack;
      TextView msgText;
      TextView timerText;
      TextView limitedOfferText;
      SeekBar progressBar;
      ImageView icon;
      LinearLayout specialOfferLayout, limitedOfferLayout;
      MagicTextView chipsOffer, offerValue;
      FrameLayout collectButton;
      /**
       * Fits the shared row layout for offers: the collect button and special-offer parts are
       * used, while the gold icon and accept/reject buttons are hidden.
       */
      public OfferViewHolder(View itemView) {

        super(itemView);
        headerBack = (RelativeLayout)itemView.findViewById(R.id.header_back);
        FrameLayout.LayoutParams pram_head = (FrameLayout.LayoutParams)headerBack.getLayoutParams();
        pram_head.width = appConfig.scaleWidthInt(1246);
        pram_head.height = scale(150);
        pram_head.topMargin = scale(10);

          RelativeLayout.LayoutParams pram_profileLayout = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.profile_lin).getLayoutParams();
          pram_profileLayout.width = appConfig.scaleWidthInt(190);
          pram_profileLayout.height = scale(134);
          pram_profileLayout.leftMargin = appConfig.scaleWidthInt(8);
          pram_profileLayout.topMargin = scale(6);
          icon = (ImageView) findViewById(R.id.img_icon);
          LinearLayout.LayoutParams pram_img = (LinearLayout.LayoutParams)icon.getLayoutParams();
          pram_img.width = appConfig.scaleWidthInt(161);
          pram_img.height = scale(125);
        msgText = itemView.findViewById(R.id.msg);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(25));
        msgText.setTypeface(FontLoader.robotoBold);
        msgText.setPadding(appConfig.scaleWidthInt(5),0,appConfig.scaleWidthInt(5), 0);
        icon = itemView.findViewById(R.id.img_icon);

        specialOfferLayout = itemView.findViewById(R.id.special_offer_frm);
        timerText = itemView.findViewById(R.id.txt_timer);
        LinearLayout.LayoutParams pram_timer = (LinearLayout.LayoutParams)timerText.getLayoutParams();
        pram_timer.width = appConfig.scaleWidthInt(142);
        pram_timer.height = scale(41);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(18));
        timerText.setTypeface(FontLoader.robotoBold);
        timerText.setPadding(appConfig.scaleWidthInt(44),scale(8),0,0);
        limitedOfferLayout = itemView.findViewById(R.id.limited_offer);
        limitedOfferText = itemView.findViewById(R.id.txt_limited_offer);
        limitedOfferText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(16));
        limitedOfferText.setTypeface(FontLoader.robotoBold);
        progressBar = itemView.findViewById(R.id.seekbar_offer_progress);
        LinearLayout.LayoutParams pram_seek = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        pram_seek.width = appConfig.scaleWidthInt(162);
        pram_seek.height = scale(17);
        pram_seek.topMargin = scale(4);

        RelativeLayout.LayoutParams pram_button_linear= (RelativeLayout.LayoutParams)itemView.findViewById(R.id.button_linear).getLayoutParams();
        pram_button_linear.rightMargin = appConfig.scaleWidthInt(10);
        collectButton = itemView.findViewById(R.id.btn_collect);

        LinearLayout.LayoutParams pram_collect = (LinearLayout.LayoutParams)collectButton.getLayoutParams();
        pram_collect.rightMargin = appConfig.scaleWidthInt(16);
        pram_collect.width = appConfig.scaleWidthInt(233);
        pram_collect.height = scale(124);
        collectButton.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams prams_gold_frm = (FrameLayout.LayoutParams)((RelativeLayout) itemView.findViewById(R.id.goldfrm)).getLayoutParams();
        prams_gold_frm.topMargin = scale(12);
        prams_gold_frm.width = appConfig.scaleWidthInt(124);
        prams_gold_frm.height = scale(41);
        ImageView goldIcon = itemView.findViewById(R.id.ic_gold);
        goldIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams pram_gold = (RelativeLayout.LayoutParams) goldIcon.getLayoutParams();
        pram_gold.width = pram_gold.height = scale(32);
        pram_gold.leftMargin = appConfig.scaleWidthInt(8);
        pram_gold.topMargin = scale(4);
        chipsOffer = itemView.findViewById(R.id.chips_offer);
        FrameLayout.LayoutParams prams_chips = (FrameLayout.LayoutParams)chipsOffer.getLayoutParams();
          prams_chips.bottomMargin = scale(12);
          chipsOffer.setPadding(0,0,0, scale(10));
          chipsOffer.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(24));
          chipsOffer.setTypeface(FontLoader.robotoBold);
          offerValue = itemView.findViewById(R.id.offer_value);
          offerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scaleBaseHeight(26));
          offerValue.setTypeface(FontLoader.robotoBold);
          ((LinearLayout) itemView.findViewById(R.id.btn_act_rej)).setVisibility(View.GONE);
        // As in notification rows, the stock bar swallows touches so it only displays progress.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });

      }

    }

  }
}
