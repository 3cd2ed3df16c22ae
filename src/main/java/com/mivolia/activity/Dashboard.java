/*
 * Runs the hub screen a signed-in player sees. It stores the player's reply in PrefrenceManager,
 * shows the balances, and makes each button a server request shown behind a loader. Server events
 * arrive as message codes on the static uiHandler, which onResume publishes to AppManager and
 * SocketManager; handleHubEvent takes one set of codes and the switch in initHandler takes the
 * rest. The screen also owns the billing client, whose purchase callback routes by the screen in
 * front, a one-second tick that counts down static offer and coupon timers, and the popups for
 * offers, purchases, the laboratory, the magic box, spades master, settings and hub messages.
 * onCreate must build the handler before initShopAndAds posts to it, and finish clears the static
 * references so the tick stops.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.FullScreenAds;
import app.ads.VideoAdManager;
import app.model.Promotion;
import app.model.RewardDetail;
import app.model.StoreItem;
import app.model.TableConfig;
import app.ui.adapters.BoosterInfoAdapter;
import app.ui.adapters.CardAdapter;
import app.ui.adapters.CouponAdapter;
import app.ui.adapters.SpadeMasterAdapter;
import app.ui.adapters.SpecialModeAdapter;
import app.ui.adapters.TreasureMineAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.ScratchView;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import api.GameEventSender;
import api.SocketManager;

/**
 * The hub a player reaches after signing in (SplashScreen and LogIn open it with the SP reply as
 * "SPDATA"): the player's name, picture and balances, the game modes and a button for each screen.
 */
public class Dashboard extends Activity implements View.OnClickListener {

    /**
     * Built in initHandler and set to null in finish; timerTick reposts itself only while it is
     * non-null, and onDestroy removes the tick from it.
     */
    public static Handler uiHandler;
    /**
     * Static so that onPurchasesUpdated, its listener, can route a purchase begun on whatever
     * screen is in front; each onCreate of this screen builds a new one.
     */
    public static BillingClient billingClient;
    /**
     * Its finish callback is onRewardFinished, which routes the reward by AppManager's flags.
     */
    public static VideoAdManager rewardedAd;
    /**
     * Holds the laboratory dialog: showLab creates it while it is null and reuses it after,
     * showStones writes the stone counts into it when set, and initShopAndAds resets it to null so
     * a new instance of this screen builds its own.
     */
    public static Dialog confirmDialog;
    // Index-aligned with AppManager.tableList.
    public static List<SkuDetails> allSkus = new ArrayList<>();
    /**
     * Each of these two keeps its last value when a query finds no matching product, since
     * queryPromotionSkus assigns them only for non-null products.
     */
    public static SkuDetails pendingSku;
    public static SkuDetails pendingSkuDetails;
    /**
     * Read when showPurchased reports a purchase for tracking; no method of this class assigns it.
     */
    public static String pendingProductId;
    public static String lastMessage = "";
    public static boolean isRewardActive;
    // Message badge counts.
    public static int coinsBonus;
    public static int gemsBonus;
    // SystemClock.elapsedRealtime() of the last click, for debouncing.
    public static long lastClickTime;
    // Seconds left on the offer and coupon timers.
    public static long lastClickTime2;
    /**
     * setCouponTimer fills these from an active coupon's name, one field per name, while
     * lastClickTime2 gets a "Timer" offer's seconds in queryPromotionSkus; timerTick lowers each
     * by one a second down to zero.
     */
    public static long rewardEndTime1;
    public static long rewardEndTime2;
    public static long rewardEndTime3;
    public static long lastSyncTime;
    public static long lastPromoTime;
    public static long timeH;
    public static long timeI;
    public static long timeJ;
    public static long countdownStart;
    public static long lastActionTime;

    /**
     * Length in milliseconds of the popup frame's fade-in; showBonus sets it to 600 before each
     * popup.
     */
    long animDuration;
    /**
     * True when the MB reply's isdouble is 1; it decides whether the double frame or the intro
     * frame of the magic box shows.
     */
    boolean isDoubleMagicBox;
    /**
     * Set false when a magic box opens, and true when it closes and on code 1162, when a table or
     * the slot machine opens.
     */
    boolean animationStopped;
    /**
     * The parent frame of the popup's box; showBonus makes this frame visible and fades it in.
     */
    FrameLayout bonusFrame;
    /**
     * The magic box's double frame (altFrame) and intro frame (avatarFrame2); showMagicBox makes
     * exactly one of the two visible, by isDoubleMagicBox.
     */
    FrameLayout altFrame;
    FrameLayout avatarFrame2;
    /**
     * The magic box's hint image and claim icon; the claim icon is the view the slide-in animation
     * runs on.
     */
    ImageView hintImage;
    ImageView claimIcon;

    ImageView userImage;
    TextView nameText, goldText, gemsText, notesText;
    /**
     * Horizontal list of game modes; code 1177 clicks the image of its first item.
     */
    RecyclerView modeRecycler;
    SpecialModeAdapter modeAdapter;
    PreloaderDialog loader;
    SoundManager soundManager;
    // The hub's events: the popup that shows what an event carries, the info line, the promo
    // banner, the booster last won and the badges of the messages, buddies and quests buttons.
    Dialog bonusDialog;
    TextView infoText;
    ImageView promoBanner, couponImage;
    /**
     * Online friends shown on the buddies button, from code 1049's count.
     */
    int onlineFriends;
    /**
     * Set by 1129 and 1134 and cleared by 1136; showBadges picks the quests label by it.
     */
    boolean questBadge;

    // Offers, the laboratory, the magic box and the spades-master dialog.
    static View offerButton;
    /**
     * Static, like offerButton, so the static hideOfferUi and showMagicText can reach them without
     * an instance; finish sets both to null, and closeMagicBox clears magicText.
     */
    static TextView magicText;
    TextView labButton;
    Dialog offerDialog, shopDialog, masterDialog, settingsDialog;
    View magicBox;
    /**
     * offers and offerSkus are kept in step: showOffers refills both in the same loop, so index i
     * of one pairs with index i of the other in TreasureMineAdapter.
     */
    final ArrayList<StoreItem> offers = new ArrayList<>();
    final ArrayList<SkuDetails> offerSkus = new ArrayList<>();
    /**
     * labCoupons are the laboratory's coupon cards and activeCoupons the running ones; showLab
     * clears and refills both in place, so the adapters built over them were handed these same
     * list objects.
     */
    final ArrayList<RewardDetail> labCoupons = new ArrayList<>();
    final ArrayList<RewardDetail> activeCoupons = new ArrayList<>();
    /**
     * Names of the active coupons: rebuilt from activeCoupons in showLab and extended at once when
     * the player activates a coupon, before the server's next LD reply.
     */
    final ArrayList<String> activeNames = new ArrayList<>();
    /**
     * Stone views in flight to the laboratory button, oldest first; flyStones appends them and
     * animateAddToLabo removes them from the front.
     */
    final ArrayList<View> flyingStones = new ArrayList<>();
    CardAdapter cardAdapter;
    CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the crash handler for every thread of the process that has no handler of its
        // own, before any view is set up.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_dashboard);
        soundManager = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        userImage = findViewById(R.id.user_img);
        nameText = findViewById(R.id.user_name);
        goldText = findViewById(R.id.gold_txt);
        gemsText = findViewById(R.id.gems_txt);
        notesText = findViewById(R.id.notes_txt);
        modeRecycler = findViewById(R.id.mode_recycler);
        // Every id here must exist in activity_dashboard, since findViewById returns null for a
        // missing one and setOnClickListener on it would throw; each click goes to onClick.
        for (int id : new int[]{R.id.user_img, R.id.gold_plus, R.id.gems_plus, R.id.notes_plus, R.id.btn_buddies, R.id.btn_messages,
                R.id.btn_quests, R.id.btn_vip, R.id.btn_history, R.id.btn_league, R.id.btn_battle, R.id.btn_tournament, R.id.btn_live,
                R.id.btn_private, R.id.btn_hollywood, R.id.btn_slot, R.id.btn_mini_game, R.id.btn_spade_heart, R.id.btn_lotto,
                R.id.btn_leaderboard, R.id.btn_weekly_winner, R.id.btn_new_winner, R.id.btn_converter, R.id.btn_how_to_play, R.id.btn_settings}) {
            findViewById(id).setOnClickListener(this);
        }
        infoText = findViewById(R.id.info_txt);
        promoBanner = findViewById(R.id.promo_banner);
        couponImage = findViewById(R.id.coupon_img);
        // Must come before initShopAndAds, which posts the splash ad and timerTick on uiHandler.
        initHandler();
        // readPlayer's notifyDataSetChanged is skipped on this first call because modeAdapter is
        // still null; the adapter is built and attached just after.
        readPlayer(getIntent().getStringExtra("SPDATA"));
        modeAdapter = new SpecialModeAdapter(this, loader);
        modeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        modeRecycler.setAdapter(modeAdapter);
        initShopAndAds();
    }

    /**
     * Stores the player of an SP reply as LogIn does (a returning player's SPDATA comes unparsed
     * from SplashScreen), with the game modes and the offers that come with it, and shows them.
     */
    void readPlayer(String spData) {
        try {
            // The fields read with get* are required: a missing _id, pn, pp, ult, gold or fid
            // throws and leaves every field after it unstored.
            JSONObject obj = new JSONObject(spData).getJSONObject("data");
            PrefrenceManager.setUid(obj.getString("_id"));
            PrefrenceManager.setFriendName(obj.getString("pn"));
            PrefrenceManager.setFriendImage(obj.getString("pp"));
            PrefrenceManager.setType(obj.getString("ult"));
            PrefrenceManager.setGold(obj.getLong("gold"));
            PrefrenceManager.setFriendId(obj.getString("fid"));
            // gems, notes, rfc and inviteFriendGold fall back to the stored value, so a reply
            // without "gems" leaves, say, 250 stored gems at 250.
            PrefrenceManager.setGems(obj.optLong("gems", PrefrenceManager.getGems()));
            PrefrenceManager.setNotes(obj.optLong("notes", PrefrenceManager.getNotes()));
            PrefrenceManager.setRfcCode(obj.optString("rfc", PrefrenceManager.getRfcCode()));
            AppManager.inviteFriendGold = obj.optLong("inviteFriendGold", AppManager.inviteFriendGold);
            Gson gson = new Gson();
            // The tournament and table lists are replaced only when the reply carries them;
            // otherwise AppManager keeps the earlier lists.
            if (obj.has("tournaments")) {
                AppManager.tournaments = gson.fromJson(obj.getJSONArray("tournaments").toString(), new TypeToken<ArrayList<TableConfig>>() {}.getType());
            }
            if (obj.has("tableList")) {
                AppManager.tableList = gson.fromJson(obj.getJSONArray("tableList").toString(), new TypeToken<ArrayList<Promotion>>() {}.getType());
            }
        } catch (Exception e) {
            // Any failure is reported under screen "DASHBOARD" and event "SP", and the screen
            // still shows whatever PrefrenceManager holds.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", "SP", e);
            e.printStackTrace();
        }
        // Runs even after a failed parse, so the stored player shows and the mode list is told to
        // redraw.
        showPlayer();
        if (modeAdapter != null) {
            modeAdapter.notifyDataSetChanged();
        }
    }

    void showPlayer() {
        nameText.setText(PrefrenceManager.getFriendName());
        goldText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
        gemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
        notesText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getNotes()));
        // With no stored picture path the layout's own image stays; otherwise Glide shows
        // default_user until the picture loads.
        if (!PrefrenceManager.getFriendImage().equals("")) {
            Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage()))
                    .placeholder(R.drawable.default_user).into(userImage);
        }
    }

    /**
     * Published as AppManager.uiHandler while this screen is in front, and always as uiHandler, so
     * SocketManager and the other screens drive this one with message codes.
     */
    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs for every message before the switch below; the two sets of codes do not
                // overlap, so each code is handled in exactly one of the two places.
                handleHubEvent(msg);
                switch (msg.what) {
                    // a new SP after a reconnect
                    case 1001:
                        loader.dismiss();
                        // Re-reads the whole player, as onCreate did with the intent's SPDATA.
                        readPlayer(msg.obj.toString());
                        break;
                    case 1051:
                    case 1050:
                        loader.dismiss();
                        break;
                    case 1092:
                        loader.show();
                        loader.setMessage("Please Wait...");
                        break;
                    case 1093:
                        // The loader is dismissed before it is shown so it comes up again with the
                        // reconnect text even when it was already up, for example from 1092.
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1059:
                        loader.dismiss();
                        break;
                    case 1015:
                        // 1015, 1048 and 1170 each store one balance from the reply's data; a
                        // reply without it is only logged, and showPlayer still redraws from the
                        // stored values.
                        try {
                            PrefrenceManager.setGold(data(msg).getLong("gold"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    case 1048:
                        try {
                            PrefrenceManager.setGems(data(msg).getLong("gems"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    case 1170:
                        try {
                            PrefrenceManager.setNotes(data(msg).getLong("notes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    // maintenance: MM's reply goes on to the Maintenance screen
                    case 1060: {
                        Intent intent = new Intent(Dashboard.this, Maintenance.class);
                        // The reply goes on unparsed as the "data" extra.
                        intent.putExtra("data", msg.obj.toString());
                        startActivity(intent);
                        break;
                    }
                    // a purchase confirmed by the server (HPG / HPGEMS) while no store screen was open
                    case 1057:
                    case 1058:
                        loader.dismiss();
                        // The code tells showPurchased whether gold (1057) or gems (1058) were
                        // bought.
                        showPurchased(msg.what, msg.obj.toString());
                        break;
                    // the offers (EO)
                    case 1107:
                        showOffers(msg.obj.toString());
                        break;
                    // an offer's billing flow could not start
                    case 1157:
                        showShopAlert(getString(R.string.error), getString(R.string.google_err));
                        break;
                    // the laboratory (LD), and a booster made ready (MCR)
                    case 1165:
                    case 1168:
                        loader.dismiss();
                        // Both replies rebuild the laboratory popup from their data, reusing
                        // confirmDialog if it already exists.
                        showLab(msg.obj.toString());
                        break;
                    // stones won (AS)
                    case 1167:
                        flyStones(msg.obj.toString());
                        break;
                    // stones bought with notes (NCTS)
                    case 1169:
                        try {
                            // setStones runs first, so a reply missing a stone colour throws
                            // before notes are stored; showStones and showPlayer still run after
                            // the catch.
                            JSONObject data = data(msg);
                            setStones(data);
                            PrefrenceManager.setNotes(data.getLong("notes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showStones();
                        showPlayer();
                        break;
                    // the magic box (MB) and its claim (CMB)
                    case 1033:
                        showMagicBox(msg.obj.toString());
                        break;
                    case 1034:
                        loader.dismiss();
                        try {
                            // The claimed gold is stored before the box is removed; a malformed
                            // reply still closes the box.
                            PrefrenceManager.setGold(data(msg).getLong("gold"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        closeMagicBox();
                        break;
                    // the spades-master dialog (SMD), and its first card's "Play Now": the first game mode
                    case 1171:
                        loader.dismiss();
                        showSpadesMaster();
                        break;
                    case 1177: {
                        // findViewByPosition gives null when the first mode is not laid out, for
                        // instance scrolled out of view, and then nothing is clicked.
                        View mode = modeRecycler.getLayoutManager().findViewByPosition(0);
                        if (mode != null) {
                            mode.findViewById(R.id.img).performClick();
                        }
                        break;
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every button, including those that open a screen or the
        // settings without a request.
        soundManager.playClick();
        switch (v.getId()) {
            case R.id.gold_plus:
                // Each request case below shows the loader first, and it stays up until a handler
                // code that dismisses it arrives; of all these buttons, only this one also sets
                // AppManager.isDealt.
                AppManager.isDealt = true;
                showLoader();
                GameEventSender.sendNewGameStart();
                break;
            case R.id.gems_plus:
                showLoader();
                GameEventSender.sendGemsStatus();
                break;
            case R.id.notes_plus:
                showLoader();
                GameEventSender.sendNotesStatus();
                break;
            case R.id.user_img:
                showLoader();
                GameEventSender.sendMyProfile();
                break;
            case R.id.btn_buddies:
                showLoader();
                GameEventSender.sendBlockHistory();
                break;
            case R.id.btn_messages:
                showLoader();
                GameEventSender.sendNewDeal();
                break;
            case R.id.btn_quests:
                showLoader();
                GameEventSender.sendUserPlaying(false);
                break;
            case R.id.btn_vip:
                showLoader();
                GameEventSender.sendVideoCardDone(false);
                break;
            case R.id.btn_history:
                showLoader();
                GameEventSender.sendUserGameHistory();
                break;
            case R.id.btn_league:
                showLoader();
                GameEventSender.sendMyLobbyList();
                break;
            case R.id.btn_battle:
                showLoader();
                GameEventSender.sendLeaveInvite();
                break;
            case R.id.btn_tournament:
                showLoader();
                GameEventSender.sendLeaveTable();
                break;
            case R.id.btn_live:
                showLoader();
                GameEventSender.sendLeaveOpenTable();
                break;
            case R.id.btn_private:
                showLoader();
                GameEventSender.sendViewVip();
                break;
            case R.id.btn_hollywood:
                showLoader();
                GameEventSender.sendShowHall();
                break;
            case R.id.btn_slot:
                showLoader();
                GameEventSender.sendShutdown();
                break;
            case R.id.btn_mini_game:
                showLoader();
                GameEventSender.sendSetBonusGame(false, 0);
                break;
            case R.id.btn_spade_heart:
                showLoader();
                GameEventSender.sendSetShowAdHome(false, 0);
                break;
            case R.id.btn_lotto:
                showLoader();
                GameEventSender.sendGetLobbyList();
                break;
            case R.id.btn_leaderboard:
                showLoader();
                GameEventSender.sendLobbyNew(1);
                break;
            case R.id.btn_weekly_winner:
                showLoader();
                GameEventSender.sendDownloadLink();
                break;
            case R.id.btn_new_winner:
                showLoader();
                GameEventSender.sendNewWheelSpin();
                break;
            // The converter and how-to-play screens open directly, with no request and no loader.
            case R.id.btn_converter:
                startActivity(new Intent(this, GemsConverter.class));
                break;
            case R.id.btn_how_to_play:
                startActivity(new Intent(this, HowToPlay.class));
                break;
            case R.id.btn_settings:
                showSettings();
                break;
        }
    }

    private void showLoader() {
        // Same wait text that code 1092 shows.
        loader.show();
        loader.setMessage("Please Wait...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the target of server events and of the purchase routing, which reads
        // SocketManager.activity.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        // Paired with clearSessionFlag in onPause.
        PrefrenceManager.setSessionFlag();
        // isRewarded is reset each time the hub comes to the front.
        AppManager.isRewarded = false;
        showPlayer();
        // Redraws the badges from the static counts, which may have changed while another screen
        // was in front.
        showBadges();
        // A table rejoin left pending is retried once the hub is in front.
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the same references again, so events keep reaching this hub while it is paused
        // until another screen sets its own.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // With uiHandler null, timerTick stops reposting itself and onDestroy skips
        // removeCallbacks; a tick already posted still runs once, then ends.
        uiHandler = null;
        // The static view fields are cleared so that static methods called later do nothing
        // instead of touching this finished screen's views.
        offerButton = null;
        magicText = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // the shared handler would run this screen's timer beside the next screen's own
        if (uiHandler != null) {
            uiHandler.removeCallbacks(timerTick);
        }
        super.onDestroy();
    }

    /** Once the popup has hidden (DashboardHideRunnable): stores the level that the closed popup's replies carry. */
    void applyConfig(JSONObject config1, JSONObject config2, JSONObject config3, JSONObject config4, JSONObject config5) {
        // The configs are checked in order, so the last one with clvl wins: clvl 5 in config1 and
        // 7 in config3 stores 7; null entries are passed over.
        for (JSONObject config : new JSONObject[]{config1, config2, config3, config4, config5}) {
            if (config != null && config.has("clvl")) {
                PrefrenceManager.setCurrentLevel(config.optLong("clvl"));
            }
        }
        // bonusDialog must exist here, which holds when the popup's OK led to this call, since
        // showBonus creates it.
        bonusDialog.dismiss();
        showPlayer();
    }

    /**
     * Builds the one billing client the stores use and the ads, asks for the offers (EO), starts
     * the offer and coupon timers, and after the splash ad asks for the daily bonus (MDB).
     */
    private void initShopAndAds() {
        // A static confirmDialog left from an earlier instance belongs to that instance's window,
        // so it is cleared and showLab builds a new one.
        confirmDialog = null;
        offerButton = findViewById(R.id.btn_offers);
        labButton = findViewById(R.id.btn_lab);
        // The offer button opens a dialog over offers and offerSkus as they stand; showOffers
        // shows or hides the button.
        offerButton.setOnClickListener(v -> showOfferDialog());
        labButton.setOnClickListener(v -> {
            soundManager.playClick();
            showLoader();
            // The loader stays up until the handler's 1165 case dismisses it and opens the
            // laboratory.
            GameEventSender.sendLoadDone();
        });
        findViewById(R.id.btn_spades_master).setOnClickListener(v -> {
            soundManager.playClick();
            showLoader();
            // The spades-master request; the handler's 1171 case dismisses the loader and opens
            // showSpadesMaster.
            GameEventSender.sendMusicDisabled();
        });
        // Purchases made on every screen come back through this listener to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The promotion products are queried as soon as setup finishes, whatever the
                // result's code.
                queryPromotionSkus();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The rewarded-video manager reports a finished video through onRewardFinished.
        rewardedAd = new VideoAdManager(this, this, this::onRewardFinished);
        // The full-screen ad manager is not kept in a field; its splash ad is shown one second
        // later through the static showSplash.
        new FullScreenAds(this, this, true);
        uiHandler.postDelayed(FullScreenAds::showSplash, 1000);
        // The first tick comes one second after creation; each tick then posts the next.
        uiHandler.postDelayed(timerTick, 1000);
        // The offers come back as code 1107 and go to showOffers.
        GameEventSender.sendEndOffer();
    }

    /** Counts the offer and coupon timers (seconds left) down each second while this screen lives. */
    final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Each timer drops by one per tick and rests at zero, e.g. 3, 2, 1, 0, 0.
            lastClickTime2 = countDown(lastClickTime2);
            lastSyncTime = countDown(lastSyncTime);
            rewardEndTime1 = countDown(rewardEndTime1);
            rewardEndTime2 = countDown(rewardEndTime2);
            rewardEndTime3 = countDown(rewardEndTime3);
            lastPromoTime = countDown(lastPromoTime);
            timeH = countDown(timeH);
            timeI = countDown(timeI);
            timeJ = countDown(timeJ);
            countdownStart = countDown(countdownStart);
            lastActionTime = countDown(lastActionTime);
            // The tick ends itself once uiHandler is null, as after finish.
            if (uiHandler != null) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    static long countDown(long seconds) {
        // A negative input also comes out as 0, so no timer goes below zero.
        return seconds > 0 ? seconds - 1 : 0;
    }

    /** Sets the timer of an active coupon (booster), by its name as CouponAdapter reads them. */
    static void setCouponTimer(String name, long seconds) {
        // A name not listed here sets no timer; ("mega_coupon", 90) sets lastPromoTime to 90,
        // which timerTick brings to 0 after 90 ticks.
        switch (name) {
            case "bumper_coupon": lastSyncTime = seconds; break;
            case "convetor_coupon": rewardEndTime3 = seconds; break;
            case "hollywood_coupon": rewardEndTime1 = seconds; break;
            case "minigame_coupon": rewardEndTime2 = seconds; break;
            case "mega_coupon": lastPromoTime = seconds; break;
            case "lottotexas_coupon": timeH = seconds; break;
            case "dailygrand_coupon": timeI = seconds; break;
            case "jackpot_coupon": timeJ = seconds; break;
            case "playing_coupon": countdownStart = seconds; break;
            case "quest_coupon": lastActionTime = seconds; break;
        }
    }

    /**
     * Finds the Play products of the offers in AppManager.tableList: allSkus holds one entry per
     * offer, in the same order (null where Play has none), pendingSku is the product of the last
     * offer other than "Stock" and pendingSkuDetails that of the "Stock" one. A "Timer" offer starts
     * lastClickTime2 with its seconds left.
     */
    void queryPromotionSkus() {
        // A copy is queried so that a later readPlayer replacing AppManager.tableList cannot
        // change the list the callback walks, which keeps allSkus aligned with the ids sent.
        final ArrayList<Promotion> promotions = new ArrayList<>(AppManager.tableList);
        List<String> ids = new ArrayList<>();
        for (Promotion promotion : promotions) {
            ids.add(inAppId(promotion));
            // With several "Timer" offers, the last one's seconds are kept.
            if ("Timer".equals(promotion.getOfferText())) {
                lastClickTime2 = promotion.getTimeDiff();
            }
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.INAPP).build(), (result, found) -> {
            // A new list is assigned rather than the old one cleared, so code still holding the
            // old list keeps its contents.
            allSkus = new ArrayList<>();
            for (Promotion promotion : promotions) {
                SkuDetails sku = null;
                // There is no break: if several products share the id, the last one found is kept.
                for (SkuDetails details : found) {
                    if (details.getSku().equals(inAppId(promotion))) {
                        sku = details;
                    }
                }
                allSkus.add(sku);
                // Over the whole loop, the last matching offer wins for each of the two fields.
                if (sku != null && promotion.getOfferText().equals("Stock")) {
                    pendingSkuDetails = sku;
                } else if (sku != null) {
                    pendingSku = sku;
                }
            }
        });
    }

    /** The Play product of an offer; a promotion without offer data has none. */
    static String inAppId(Promotion promotion) {
        // The empty id is still sent in the query, and that offer's allSkus entry stays null
        // unless Play returns a product with that id.
        return promotion.getOfferData() == null ? "" : promotion.getOfferData().getInAppId();
    }

    /**
     * Play's answer to a purchase from any screen. The purchase is kept in the pref "purchase"
     * (under the keys GoldStore's 1112 re-sends; flag = it goes out as HPG) until the server's reply
     * clears it, is sent to the server for the store it was bought in (pack id AppManager.email,
     * extra AppManager.level), and is consumed.
     */
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed purchase, or a result without a list, stores and sends nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // The store is chosen from the screen SocketManager last registered, which this screen
            // sets in onResume.
            Activity front = SocketManager.activity;
            boolean gems = front instanceof GemsStore && ((GemsStore) front).storeType.equals("GEMSS");
            try {
                // The record is written before sending, so a purchase whose send fails or whose
                // reply never comes is still kept in the pref.
                PrefrenceManager.setPurchase(new JSONObject().put("flag", !(front instanceof GemsStore || front instanceof PrivateTable))
                        .put("packId", AppManager.email).put("inapp", purchase.getSku()).put("reciepData", purchase.getOriginalJson())
                        .put("reciepSignature", purchase.getSignature()).put("orderId", purchase.getOrderId()).put("isPromo", AppManager.level).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (gems) {
                GameEventSender.sendPurchaseGems(AppManager.email, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
            } else if (front instanceof GemsStore) {
                GameEventSender.sendPurchaseNotes(AppManager.email, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
            } else if (front instanceof PrivateTable) {
                GameEventSender.sendUpdatePurchase(AppManager.email, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
            } else {
                // Any other screen, the hub included, sends a package purchase; the avatar URL
                // goes along only while MessageScreen has a handler, otherwise an empty string.
                GameEventSender.sendPurchasePackage(AppManager.email, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(),
                        AppManager.level, MessageScreen.uiHandler != null ? AppManager.avatarUrl : "");
            }
            // the extra belongs to this purchase; the stores that set none then send 0
            AppManager.level = 0;
            // The purchase is consumed right after sending, without waiting for the server's
            // reply, so Play lets the same product be bought again; the consume result is not
            // checked.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (consumed, token) -> {
            });
        }
    }

    /** The purchase dialog, as the stores show it: 1057 gold (HPG), 1058 gems (HPGEMS). */
    void showPurchased(int what, String reply) {
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            // An isremove of 1 turns the ads off if they were on.
            if (PrefrenceManager.getShowAdd() && data.getInt("isremove") == 1) {
                PrefrenceManager.setShowAdd(false);
            }
            long[] values;
            if (what == 1057) {
                // A gold reply with isoffer 1 resets AppManager.retryCount.
                if (data.getInt("isoffer") == 1) {
                    AppManager.retryCount = 0;
                }
                // The five values fill value1 to value5 in order: for gold, base, VIP, promo,
                // total gems and total gold.
                values = new long[]{data.getLong("initgold"), data.getLong("VIPGold"), data.getLong("promogold"), data.getLong("totolgems"), data.getLong("totoalgold")};
                GameEventSender.sendPurchaseTracking(this, "TreasureMine-Purchased", pendingProductId);
            } else {
                // For gems the promo slot is 0 and the fourth slot is -1, a marker that hides that
                // row (lin4 and p3) below.
                values = new long[]{data.getLong("initgems"), data.getLong("VIPGems"), 0, -1, data.getLong("totolgems")};
                AppManager.logChipsPurchased("GEMSPURCHASED");
                GameEventSender.sendPurchaseTracking(this, "GemsStore-Direct", pendingProductId);
            }
            FirebaseMessaging.getInstance().subscribeToTopic("PURCHASEDGOLD");
            // The previous shop dialog is closed before the new one replaces it, as showShopAlert
            // also does, so one shop dialog is open at a time.
            PrefrenceManager.dismissDialogSafely(shopDialog);
            shopDialog = newDialog(R.layout.purchased_gold);
            ((TextView) shopDialog.findViewById(R.id.title)).setText(R.string.purchased_gold_msg);
            // Each view id is looked up by its name, "value1" to "value5", so the layout must keep
            // those names.
            for (int i = 0; i < values.length; i++) {
                ((TextView) shopDialog.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getPackageName())))
                        .setText(PrefrenceManager.formatAbbreviated(values[i]));
            }
            if (values[3] == -1) {
                shopDialog.findViewById(R.id.lin4).setVisibility(View.GONE);
                shopDialog.findViewById(R.id.p3).setVisibility(View.GONE);
            }
            shopDialog.show();
        } catch (JSONException e) {
            // Only JSON errors are caught here; they are reported under "HANDLEPAYMENT" and no
            // dialog shows.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", "HANDLEPAYMENT", e);
            e.printStackTrace();
        }
    }

    /** A dialog of the given layout whose close view dismisses it. */
    Dialog newDialog(int layout) {
        // Back presses and outside touches do not close it; the close view does, where the layout
        // has one.
        final Dialog dialog = new Dialog(this, R.style.DailogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        View close = dialog.findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(v -> {
                soundManager.playClick();
                PrefrenceManager.dismissDialogSafely(dialog);
            });
        }
        return dialog;
    }

    void showShopAlert(String title, String message) {
        PrefrenceManager.dismissDialogSafely(shopDialog);
        shopDialog = newDialog(R.layout.alert_popup);
        ((TextView) shopDialog.findViewById(R.id.title)).setText(title);
        ((TextView) shopDialog.findViewById(R.id.msg)).setText(message);
        // OK closes the alert, and so does the close view wired by newDialog if the layout has
        // one.
        shopDialog.findViewById(R.id.yes).setOnClickListener(v -> PrefrenceManager.dismissDialogSafely(shopDialog));
        shopDialog.show();
    }

    /** The offers of EO (StoreItem) that Play sells, index-aligned with their products, for TreasureMineAdapter. */
    void showOffers(String reply) {
        try {
            // The offers sit under data.data of the EO reply.
            final ArrayList<StoreItem> list = new Gson().fromJson(new JSONObject(reply).getJSONObject("data").getJSONArray("data").toString(),
                    new TypeToken<ArrayList<StoreItem>>() {}.getType());
            List<String> ids = new ArrayList<>();
            for (StoreItem item : list) {
                ids.add(item.getInAppId());
            }
            // Only the offers Play knows are kept, in the reply's order: for items A, B and C with
            // products for A and C, offers becomes [A, C] and offerSkus their two products.
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.INAPP).build(), (result, found) -> {
                offers.clear();
                offerSkus.clear();
                for (StoreItem item : list) {
                    for (SkuDetails details : found) {
                        if (details.getSku().equals(item.getInAppId())) {
                            offers.add(item);
                            offerSkus.add(details);
                            break;
                        }
                    }
                }
                // With no sellable offer the button hides; offerButton is null-checked because
                // finish may have cleared it before this callback runs.
                if (offers.isEmpty()) {
                    hideOfferUi();
                } else if (offerButton != null) {
                    offerButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", "EO", e);
            e.printStackTrace();
        }
    }

    /**
     * Static and public so it can be called without an instance; it does nothing once finish has
     * cleared the field.
     */
    public static void hideOfferUi() {
        if (offerButton != null) {
            offerButton.setVisibility(View.GONE);
        }
    }

    void showOfferDialog() {
        soundManager.playClick();
        // A new dialog is built on each tap, over the current offers.
        offerDialog = newDialog(R.layout.dialog_offers);
        RecyclerView recycler = offerDialog.findViewById(R.id.offer_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new TreasureMineAdapter(this, offers, offerSkus));
        offerDialog.show();
    }

    /** A rewarded video watched to its end: the reward goes to the screen that showed it, by the flags it set. */
    void onRewardFinished() {
        // The flags are checked in order and the first one set takes the reward; the tutorial's
        // goes to LeagueMaster as 1154.
        if (AppManager.isTutorial) {
            AppManager.isTutorial = false;
            if (LeagueMaster.messageHandler != null) {
                LeagueMaster.messageHandler.sendEmptyMessage(1154);
            }
        } else if (AppManager.isGameStarted || AppManager.isAllIn || AppManager.isPassed || AppManager.isBlind) {
            // The reward name follows the first flag set: isGameStarted gives "Hourly Bonus",
            // isAllIn "daily bonus", isPassed "levelUP", otherwise "Magic bonus".
            GameEventSender.sendVideoReward(AppManager.isGameStarted ? "Hourly Bonus" : AppManager.isAllIn ? "daily bonus"
                    : AppManager.isPassed ? "levelUP" : "Magic bonus", AppManager.lastMoveTime);
            // All four flags are cleared together, so the next video starts with none set.
            AppManager.isGameStarted = AppManager.isAllIn = AppManager.isPassed = AppManager.isBlind = false;
            if (MessageScreen.uiHandler != null) {
                MessageScreen.uiHandler.sendEmptyMessage(1137);
            }
        } else if (AppManager.isBetPlaced && LottoLandScreen.uiHandler != null) {
            // isBetPlaced is also true while a magic box is open, set by showMagicBox and cleared
            // by closeMagicBox.
            LottoLandScreen.uiHandler.sendEmptyMessage(1154);
        }
    }

    static void setStones(JSONObject data) throws JSONException {
        // The three colours are stored one by one, so a reply missing green stores red and then
        // throws, leaving green and blue as they were.
        PrefrenceManager.setRedstone(data.getInt("red"));
        PrefrenceManager.setGreenStone(data.getInt("green"));
        PrefrenceManager.setBlueStone(data.getInt("blue"));
    }

    void showStones() {
        // The button shows all three counts through the lab_button format; the laboratory dialog's
        // fields are updated only while it exists.
        labButton.setText(getString(R.string.lab_button, PrefrenceManager.getRedstone(), PrefrenceManager.getGreenStone(), PrefrenceManager.getBlueStone()));
        if (confirmDialog != null) {
            ((TextView) confirmDialog.findViewById(R.id.lab_red)).setText(String.valueOf(PrefrenceManager.getRedstone()));
            ((TextView) confirmDialog.findViewById(R.id.lab_green)).setText(String.valueOf(PrefrenceManager.getGreenStone()));
            ((TextView) confirmDialog.findViewById(R.id.lab_blue)).setText(String.valueOf(PrefrenceManager.getBlueStone()));
        }
    }

    /**
     * The laboratory popup (Dashboard.confirmDialog, so that notes bought from it count for the
     * laboratory): the stones, the coupon cards, the active coupons with their timers, and the help pages.
     */
    void showLab(String reply) {
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            setStones(data);
            Gson gson = new Gson();
            labCoupons.clear();
            // A missing coupon or active array throws after its list was cleared, leaving that
            // list empty.
            labCoupons.addAll(gson.fromJson(data.getJSONArray("coupon").toString(), new TypeToken<ArrayList<RewardDetail>>() {}.getType()));
            activeCoupons.clear();
            activeCoupons.addAll(gson.fromJson(data.getJSONArray("active").toString(), new TypeToken<ArrayList<RewardDetail>>() {}.getType()));
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", "LD", e);
            e.printStackTrace();
        }
        // activeNames and the timers are rebuilt from whatever activeCoupons holds, even after a
        // failed parse.
        activeNames.clear();
        for (RewardDetail coupon : activeCoupons) {
            activeNames.add(coupon.getName());
            // Each active coupon restarts its timer from the reply's time left.
            setCouponTimer(coupon.getName(), coupon.getLeftTime());
        }
        if (confirmDialog == null) {
            confirmDialog = newDialog(R.layout.dialog_lab);
            cardAdapter = new CardAdapter(this, labCoupons, activeNames, this);
            couponAdapter = new CouponAdapter(this, activeCoupons);
            // The three adapters and the three ids are paired by index: cards, active coupons,
            // help pages.
            RecyclerView.Adapter<?>[] adapters = {cardAdapter, couponAdapter, new BoosterInfoAdapter(this)};
            int[] ids = {R.id.lab_cards, R.id.lab_active, R.id.lab_info};
            for (int i = 0; i < ids.length; i++) {
                RecyclerView recycler = confirmDialog.findViewById(ids[i]);
                recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recycler.setAdapter(adapters[i]);
            }
            confirmDialog.findViewById(R.id.lab_notes).setOnClickListener(v -> {
                soundManager.playClick();
                GameEventSender.sendNotesStatus();
            });
            // Closing the detail panel hides it and keeps the laboratory open.
            confirmDialog.findViewById(R.id.detail_close).setOnClickListener(v -> showCouponDetail(false, null));
        }
        // Runs on every reply, including the first, once the adapters are attached.
        cardAdapter.notifyDataSetChanged();
        couponAdapter.notifyDataSetChanged();
        showStones();
        PrefrenceManager.showDialogSafely(confirmDialog);
    }

    /**
     * A coupon card's detail (long press): "Make" makes its booster from the stones it needs (CSTC),
     * or buys the missing stones with notes (NCTS); "Activate" activates a coupon the player holds (UC).
     */
    public void showCouponDetail(boolean show, final RewardDetail coupon) {
        // Needs confirmDialog, the laboratory dialog, which holds the panel.
        View panel = confirmDialog.findViewById(R.id.lab_detail);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        // The picture is the drawable named after the coupon with "_big" appended.
        panel.findViewById(R.id.detail_img).setBackgroundResource(getResources().getIdentifier(coupon.getName() + "_big", "drawable", getPackageName()));
        ((TextView) panel.findViewById(R.id.detail_title)).setText(coupon.getTitle());
        ((TextView) panel.findViewById(R.id.detail_text)).setText(coupon.getDetail());
        ((TextView) panel.findViewById(R.id.detail_need)).setText(getString(R.string.lab_need, coupon.getRed(), coupon.getGreen(), coupon.getBlue(), coupon.getNotes()));
        panel.findViewById(R.id.detail_make).setOnClickListener(v -> {
            soundManager.playClick();
            // Each shortfall is need minus stones held: needing red 3, green 2, blue 0 with 1, 5
            // and 0 held gives 2, -3 and 0; as red is short, notes buy 2 red, 0 green and 0 blue.
            int red = coupon.getRed() - PrefrenceManager.getRedstone();
            int green = coupon.getGreen() - PrefrenceManager.getGreenStone();
            int blue = coupon.getBlue() - PrefrenceManager.getBlueStone();
            if (red <= 0 && green <= 0 && blue <= 0) {
                GameEventSender.sendChatStyleColor(coupon.getRed(), coupon.getGreen(), coupon.getBlue(), coupon.getName());
            } else {
                GameEventSender.sendNotesCountStars(Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0), coupon.getNotes());
            }
        });
        View activate = panel.findViewById(R.id.detail_activate);
        // Activate shows for a coupon the player holds at least once and that is not already
        // active.
        activate.setVisibility(coupon.getCount() > 0 && !activeNames.contains(coupon.getName()) ? View.VISIBLE : View.GONE);
        activate.setOnClickListener(v -> {
            soundManager.playClick();
            // The server is told the coupon's position in labCoupons.
            GameEventSender.sendUserCoupon(labCoupons.indexOf(coupon));
            // The name is added at once so the card redraws as active and Activate stays hidden
            // before the server's next LD reply.
            activeNames.add(coupon.getName());
            cardAdapter.notifyDataSetChanged();
            showCouponDetail(false, null);
        });
    }

    /** Stones won (AS: the red, green and blue added) fly one after another to the laboratory button. */
    void flyStones(String reply) {
        int[] art = {R.drawable.red, R.drawable.green, R.drawable.blue};
        // Zeros by default, so a malformed reply adds no stones and nothing flies.
        int[] added = new int[3];
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            added = new int[]{data.getInt("red"), data.getInt("green"), data.getInt("blue")};
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The counts are stored now; the button shows them only when animateAddToLabo runs.
        PrefrenceManager.setRedstone(PrefrenceManager.getRedstone() + added[0]);
        PrefrenceManager.setGreenStone(PrefrenceManager.getGreenStone() + added[1]);
        PrefrenceManager.setBlueStone(PrefrenceManager.getBlueStone() + added[2]);
        ArrayList<View> stones = new ArrayList<>();
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // One view per colour won, whatever the amount: red 2, green 0 and blue 5 give a red
            // stone and a blue stone.
            if (added[i] > 0) {
                ImageView stone = new ImageView(this);
                stone.setImageResource(art[i]);
                // 48 by 48 pixels, added to the window's decor view so it flies over every layout.
                root.addView(stone, new FrameLayout.LayoutParams(48, 48));
                stones.add(stone);
            }
        }
        flyingStones.addAll(stones);
        for (int i = 0; i < stones.size(); i++) {
            // From the centre of the window to the laboratory button's horizontal centre, ending
            // half the button's height above the window's bottom.
            TranslateAnimation fly = new TranslateAnimation(root.getWidth() / 2f, labButton.getLeft() + labButton.getWidth() / 2f,
                    root.getHeight() / 2f, root.getHeight() - labButton.getHeight() / 2f);
            fly.setDuration(800);
            // Stones leave 300 ms apart: the second waits 300 ms, the third 600 ms.
            fly.setStartOffset(300L * i);
            // fillAfter keeps each stone at its end point until animateAddToLabo clears its
            // animation and removes it.
            fly.setFillAfter(true);
            fly.setAnimationListener(new DashboardPopupListener(this, i, stones));
            stones.get(i).startAnimation(fly);
        }
    }

    /** The stones have reached the laboratory: they go, and the button shows the new counts. */
    void animateAddToLabo(int count) {
        // Removes up to count stones from the front of flyingStones, stopping early when the list
        // runs out.
        for (int i = 0; i < count && !flyingStones.isEmpty(); i++) {
            View stone = flyingStones.remove(0);
            stone.clearAnimation();
            ((ViewGroup) stone.getParent()).removeView(stone);
        }
        showStones();
        // Grows the button to 120% around its centre in 250 ms and back again in one reversed
        // repeat, 500 ms in all.
        ScaleAnimation pop = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(250);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        labButton.startAnimation(pop);
    }

    /**
     * The magic box (MB: data.gold, data.isdouble) over the whole screen: its claim icon slides in,
     * then the hint shows (or, doubled, the icon keeps sliding); once the player has scratched half
     * of its cover off, the ScratchView calls showMagicText, whose "Collect" claims it (CMB).
     */
    void showMagicBox(String reply) {
        // The reward shows 0 if the reply is malformed.
        long gold = 0;
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            gold = data.getLong("gold");
            isDoubleMagicBox = data.optInt("isdouble") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any box already open is removed first, so at most one magic box is on screen.
        closeMagicBox();
        // Added to the activity's content frame, so it covers the whole screen.
        ViewGroup content = findViewById(android.R.id.content);
        magicBox = getLayoutInflater().inflate(R.layout.magic_box, content, false);
        content.addView(magicBox);
        ((TextView) magicBox.findViewById(R.id.magic_reward)).setText(PrefrenceManager.formatAbbreviated(gold));
        avatarFrame2 = magicBox.findViewById(R.id.magic_intro);
        altFrame = magicBox.findViewById(R.id.magic_double);
        avatarFrame2.setVisibility(isDoubleMagicBox ? View.GONE : View.VISIBLE);
        altFrame.setVisibility(isDoubleMagicBox ? View.VISIBLE : View.GONE);
        claimIcon = magicBox.findViewById(R.id.magic_claim);
        hintImage = magicBox.findViewById(R.id.magic_hint);
        magicText = magicBox.findViewById(R.id.magic_collect);
        // Collect shows the loader and claims; code 1034 then stores the gold and closes the box.
        magicText.setOnClickListener(v -> {
            soundManager.playClick();
            showLoader();
            GameEventSender.sendClaimMatchBonus();
        });
        ((ViewGroup) magicBox.findViewById(R.id.magic_scratch)).addView(new ScratchView(BitmapFactory.decodeResource(getResources(), R.drawable.scratch_cover), this, 240));
        // Set while the box is open; onRewardFinished reads it when choosing LottoLandScreen.
        AppManager.isBetPlaced = true;
        animationStopped = false;
        // The claim icon slides in from one parent width to the right to its place in 800 ms.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(800);
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        // The 400 ms grow from nothing is handed, with the slide, to the slide's listener.
        slide.setAnimationListener(new DashboardMagicBoxListener(this, slide, scale));
        claimIcon.startAnimation(slide);
    }

    void closeMagicBox() {
        // With no box open this only resets the flags and magicText, which is why showMagicBox can
        // call it first.
        animationStopped = true;
        AppManager.isBetPlaced = false;
        // With magicText cleared, later calls to showMagicText from the scratch view do nothing.
        magicText = null;
        if (magicBox != null) {
            ((ViewGroup) magicBox.getParent()).removeView(magicBox);
            magicBox = null;
        }
    }

    /** Called by the magic box's ScratchView on each frame once less than half of its cover is left. */
    public static void showMagicText(String text) {
        // The first call sets the text and shows it; later per-frame calls do nothing once it is
        // visible.
        if (magicText != null && magicText.getVisibility() != View.VISIBLE) {
            magicText.setText(text);
            magicText.setVisibility(View.VISIBLE);
        }
    }

    /** The spades-master dialog (SMD): five cards, each starting another part of the game. */
    void showSpadesMaster() {
        // The previous spades-master dialog is closed first, so repeated replies do not stack
        // dialogs.
        PrefrenceManager.dismissDialogSafely(masterDialog);
        masterDialog = newDialog(R.layout.dialog_spades_master);
        RecyclerView recycler = masterDialog.findViewById(R.id.master_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new SpadeMasterAdapter(this, masterDialog, loader));
        masterDialog.show();
    }

    /** Sound, vibration, notifications (SU, stored by its reply 1127) and a promo code (GCB, whose reply 1115 shows). */
    void showSettings() {
        settingsDialog = newDialog(R.layout.dialog_settings);
        // Each switch gets its stored value before its listener is set, so the initial state
        // triggers no save or request.
        CompoundButton sound = settingsDialog.findViewById(R.id.sound_switch);
        sound.setChecked(PrefrenceManager.getSound());
        // Sound and vibration are stored the moment they flip; the push switch stores nothing
        // locally and only sends the request.
        sound.setOnCheckedChangeListener((button, on) -> PrefrenceManager.setSound(on));
        CompoundButton vibrate = settingsDialog.findViewById(R.id.vibrate_switch);
        vibrate.setChecked(PrefrenceManager.getVibrate());
        vibrate.setOnCheckedChangeListener((button, on) -> PrefrenceManager.setVibrate(on));
        CompoundButton push = settingsDialog.findViewById(R.id.push_switch);
        push.setChecked(PrefrenceManager.getNotification());
        push.setOnCheckedChangeListener((button, on) -> GameEventSender.sendSetPush(on));
        EditText code = settingsDialog.findViewById(R.id.promo_code);
        settingsDialog.findViewById(R.id.promo_submit).setOnClickListener(v -> {
            soundManager.playClick();
            // The code is sent as typed, even when empty.
            GameEventSender.sendCodeBonus(code.getText().toString());
        });
        settingsDialog.show();
    }

    // ---- The hub's events: results, quests, badges and what the server pushes to the hub ----

    /** Handles the codes of the hub's own events; the codes of the other cases go by. */
    void handleHubEvent(Message msg) {
        try {
            switch (msg.what) {
                // reconnecting; the gems or notes store opened
                case 1053:
                case 1176:
                    loader.dismiss();
                    break;
                // a table or the slot machine opens
                case 1162:
                    // Sets animationStopped, as closeMagicBox does.
                    animationStopped = true;
                    loader.dismiss();
                    break;
                // seated at a table while none is open: rejoin it
                case 1003:
                    // The reply is kept in AppManager for the rejoin to use.
                    AppManager.jsonResponse = msg.obj.toString();
                    AppManager.callRejoinTable();
                    break;
                case 1067:
                    // This code carries a JSONObject in msg.obj, cast directly, while the other
                    // codes parse msg.obj's text.
                    showBonus(getString(R.string.error), ((JSONObject) msg.obj).getString("msg"), null);
                    break;
                case 1070:
                    showBonus(getString(R.string.alert), getString(R.string.dash_removed), null);
                    break;
                // the special offer of the OFFER mode tile
                case 1118: {
                    loader.dismiss();
                    // The OFFER tile's promotion shows its offer text as title, and its gold,
                    // price and hint as text.
                    Promotion offer = new Gson().fromJson(data(msg).toString(), Promotion.class);
                    showBonus(offer.getOfferText(), getString(R.string.dash_offer, PrefrenceManager.formatAbbreviated(offer.getOfferData().getGold()),
                            offer.getOfferData().getPrice()) + "\n" + offer.getHintMessage(), null);
                    break;
                }
                // games that ended while the app was in the background
                case 1109:
                    // 1109 passes the string "1" for a win, while 1146 passes a Boolean.
                    showBonus(getString(R.string.dash_tournament), getString("1".equals(msg.obj) ? R.string.dash_won : R.string.dash_lost), null);
                    break;
                case 1146:
                    showBonus(getString(R.string.dash_league), getString((Boolean) msg.obj ? R.string.dash_won : R.string.dash_lost), null);
                    break;
                case 1142:
                    showBonus(getString(R.string.dash_league), getString(R.string.dash_league_end), null);
                    break;
                case 1172:
                    showBonus(getString(R.string.dash_spades_master), describe(msg), null);
                    break;
                // quests
                case 1129:
                case 1136:
                    // 1129 turns the quest badge on and 1136 turns it off.
                    questBadge = msg.what == 1129;
                    showBadges();
                    break;
                case 1134:
                    questBadge = true;
                    showBadges();
                    showBonus(getString(R.string.dash_quest_done), data(msg).optString("title"), null);
                    break;
                // a booster won: it flies in
                case 1179: {
                    // Only the first coupon won is shown, by the drawable named after it with
                    // "_big".
                    String name = data(msg).getJSONArray("coupon").getJSONObject(0).getString("name");
                    couponImage.setBackgroundResource(getResources().getIdentifier(name + "_big", "drawable", getPackageName()));
                    couponImage.setVisibility(View.VISIBLE);
                    // Grows from 20% to full size around its centre over 1.5 s; the image stays
                    // visible afterwards.
                    ScaleAnimation flyIn = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    flyIn.setDuration(1500);
                    couponImage.startAnimation(flyIn);
                    break;
                }
                // badges: notifications and unread messages (read by MessageScreen's tabs), online friends
                case 1016:
                    // Stored in the static badge counts that showBadges sums.
                    coinsBonus = data(msg).getInt("count");
                    showBadges();
                    break;
                case 1028:
                    gemsBonus = data(msg).getInt("msg_unread");
                    showBadges();
                    break;
                case 1049:
                    onlineFriends = data(msg).getInt("count");
                    showBadges();
                    break;
                case 1043:
                    // The level-up data is passed as config, so applyConfig stores its clvl once
                    // the popup closes.
                    showBonus(getString(R.string.dash_level_up), getString(R.string.dash_level, data(msg).getString("clvl")), data(msg));
                    break;
                case 1063:
                    showBonus(getString(R.string.dash_vip), getString(R.string.dash_level, data(msg).getString("vip_lvl")), null);
                    break;
                // The VIP button shows the points, abbreviated.
                case 1066:
                    ((TextView) findViewById(R.id.btn_vip)).setText(getString(R.string.dash_vip_points, PrefrenceManager.formatAbbreviated(data(msg).getLong("vpoint"))));
                    break;
                case 1031:
                    showBonus(getString(R.string.dash_weekly), describe(msg), null);
                    break;
                case 1106:
                    showBonus(getString(R.string.dash_gift), getString(R.string.dash_gift_msg, data(msg).getString("value"), data(msg).getString("type")), null);
                    break;
                case 1115:
                    showBonus(getString(R.string.dash_promo_code), data(msg).getString("msg"), null);
                    break;
                case 1045:
                    showBonus(getString(R.string.dash_feedback), getString(R.string.dash_feedback_msg), null);
                    break;
                case 1127:
                    // The push setting is stored from the server's reply, not from the switch.
                    PrefrenceManager.setNotification(data(msg).getBoolean("_ispush"));
                    Toast.makeText(this, PrefrenceManager.getNotification() ? R.string.dash_push_on : R.string.dash_push_off, Toast.LENGTH_SHORT).show();
                    break;
                case 1149:
                    // The banner path is stored, then loaded with default_mode as placeholder.
                    PrefrenceManager.setPromoBanner(data(msg).getString("bannerimg"));
                    promoBanner.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(PrefrenceManager.getPromoBanner()))
                            .placeholder(R.drawable.default_mode).into(promoBanner);
                    break;
                // the own profile changed
                case 1039:
                    PrefrenceManager.setFriendName(data(msg).getString("pn"));
                    PrefrenceManager.setFriendImage(data(msg).getString("pp"));
                    showPlayer();
                    break;
                // OC, LINFO, UENG, STORE, OSM: the info line shows what they carry
                case 1126:
                case 1046:
                case 1094:
                case 1147:
                case 1175:
                    // These codes replace the info line with their data as "key: value" lines.
                    infoText.setText(describe(msg));
                    break;
            }
        } catch (JSONException e) {
            // Any JSON error is reported with the message code as its event name, and the rest of
            // that case is skipped.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", String.valueOf(msg.what), e);
            e.printStackTrace();
        }
    }

    private static JSONObject data(Message msg) throws JSONException {
        // Parses msg.obj's text, so the object's toString must give the whole reply; it throws
        // when data is missing or not an object.
        return new JSONObject(msg.obj.toString()).getJSONObject("data");
    }

    /** The values of a reply's data, "key: value" each, for events whose keys the code names nowhere. */
    private static String describe(Message msg) throws JSONException {
        Object data = new JSONObject(msg.obj.toString()).opt("data");
        if (!(data instanceof JSONObject)) {
            // Missing data gives the text "null"; a string or number gives its own text.
            return String.valueOf(data);
        }
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = ((JSONObject) data).keys(); keys.hasNext(); ) {
            String key = keys.next();
            // {"data":{"a":1,"b":"x"}} gives "a: 1" and "b: x" on two lines, in the order the keys
            // come back.
            text.append(text.length() == 0 ? "" : "\n").append(key).append(": ").append(((JSONObject) data).get(key));
        }
        return text.toString();
    }

    void showBadges() {
        // 3 notifications and 2 unread messages put 5 on the messages button; a sum of zero shows
        // the plain label.
        int messages = coinsBonus + gemsBonus;
        ((TextView) findViewById(R.id.btn_messages)).setText(messages > 0 ? getString(R.string.dash_messages_count, messages) : getString(R.string.dash_messages));
        ((TextView) findViewById(R.id.btn_buddies)).setText(onlineFriends > 0 ? getString(R.string.dash_buddies_online, onlineFriends) : getString(R.string.dash_buddies));
        ((TextView) findViewById(R.id.btn_quests)).setText(questBadge ? R.string.dash_quests_new : R.string.dash_quests);
    }

    /**
     * Shows a title and a text in the hub's popup: the frame fades in and its box pops in 500 ms before
     * the fade ends (DashboardFadeInListener); OK pops the box out and hides the frame, then
     * applyConfig stores what the config carries (DashboardHideListener).
     */
    void showBonus(String title, String text, final JSONObject config) {
        // Built once and reused, so a new event while the popup shows overwrites its title and
        // text.
        if (bonusDialog == null) {
            bonusDialog = new Dialog(this, R.style.DailogTheme);
            bonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bonusDialog.setContentView(R.layout.alert_popup);
            bonusDialog.setCancelable(false);
        }
        final FrameLayout box = bonusDialog.findViewById(R.id.background);
        // The box's parent must be a FrameLayout, as the cast requires.
        bonusFrame = (FrameLayout) box.getParent();
        ((TextView) bonusDialog.findViewById(R.id.title)).setText(title);
        ((TextView) bonusDialog.findViewById(R.id.msg)).setText(text);
        // The listener is replaced on each call, so OK applies the config of the latest event.
        bonusDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                Animation popOut = AnimationUtils.loadAnimation(Dashboard.this, R.anim.popup_out);
                popOut.setAnimationListener(new DashboardHideListener(Dashboard.this, box, true, config, null, null, null, null));
                box.startAnimation(popOut);
            }
        });
        bonusFrame.setVisibility(View.VISIBLE);
        // The box stays invisible until the fade-in's listener pops it in.
        box.setVisibility(View.INVISIBLE);
        animDuration = 600;
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(animDuration);
        fadeIn.setAnimationListener(new DashboardFadeInListener(this, box, (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.popup_in)));
        // The dialog is shown before the fade starts on its frame.
        bonusDialog.show();
        bonusFrame.startAnimation(fadeIn);
    }
}
