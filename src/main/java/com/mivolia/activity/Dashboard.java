package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.VideoAdManager;
import app.model.Promotion;
import app.model.RewardDetail;
import app.model.TableConfig;
import app.ui.adapters.SpecialModeAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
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

    public static Handler uiHandler;
    public static BillingClient billingClient;
    public static VideoAdManager rewardedAd;
    public static Dialog confirmDialog;
    // Index-aligned with AppManager.tableList.
    public static List<SkuDetails> allSkus = new ArrayList<>();
    public static SkuDetails pendingSku;
    public static SkuDetails pendingSkuDetails;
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

    long animDuration;
    boolean isDoubleMagicBox;
    boolean animationStopped;
    FrameLayout bonusFrame;
    FrameLayout altFrame;
    FrameLayout avatarFrame2;
    ImageView hintImage;
    ImageView claimIcon;

    ImageView userImage;
    TextView nameText, goldText, gemsText, notesText;
    RecyclerView modeRecycler;
    SpecialModeAdapter modeAdapter;
    PreloaderDialog loader;
    SoundManager soundManager;
    // The hub's events (issue 7): the popup that shows what an event carries, the info line, the promo
    // banner, the booster last won and the badges of the messages, buddies and quests buttons.
    Dialog bonusDialog;
    TextView infoText;
    ImageView promoBanner, couponImage;
    int onlineFriends;
    boolean questBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        for (int id : new int[]{R.id.user_img, R.id.gold_plus, R.id.gems_plus, R.id.notes_plus, R.id.btn_buddies, R.id.btn_messages,
                R.id.btn_quests, R.id.btn_vip, R.id.btn_history, R.id.btn_league, R.id.btn_battle, R.id.btn_tournament, R.id.btn_live,
                R.id.btn_private, R.id.btn_hollywood, R.id.btn_slot, R.id.btn_mini_game, R.id.btn_spade_heart, R.id.btn_lotto,
                R.id.btn_leaderboard, R.id.btn_weekly_winner, R.id.btn_new_winner, R.id.btn_converter, R.id.btn_how_to_play}) {
            findViewById(id).setOnClickListener(this);
        }
        infoText = findViewById(R.id.info_txt);
        promoBanner = findViewById(R.id.promo_banner);
        couponImage = findViewById(R.id.coupon_img);
        initHandler();
        readPlayer(getIntent().getStringExtra("SPDATA"));
        modeAdapter = new SpecialModeAdapter(this, loader);
        modeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        modeRecycler.setAdapter(modeAdapter);
    }

    /**
     * Stores the player of an SP reply as LogIn does (a returning player's SPDATA comes unparsed
     * from SplashScreen), with the game modes and the offers that come with it, and shows them.
     */
    void readPlayer(String spData) {
        try {
            JSONObject obj = new JSONObject(spData).getJSONObject("data");
            PrefrenceManager.setUid(obj.getString("_id"));
            PrefrenceManager.setFriendName(obj.getString("pn"));
            PrefrenceManager.setFriendImage(obj.getString("pp"));
            PrefrenceManager.setType(obj.getString("ult"));
            PrefrenceManager.setGold(obj.getLong("gold"));
            PrefrenceManager.setFriendId(obj.getString("fid"));
            PrefrenceManager.setGems(obj.optLong("gems", PrefrenceManager.getGems()));
            PrefrenceManager.setNotes(obj.optLong("notes", PrefrenceManager.getNotes()));
            PrefrenceManager.setRfcCode(obj.optString("rfc", PrefrenceManager.getRfcCode()));
            Gson gson = new Gson();
            if (obj.has("tournaments")) {
                AppManager.tournaments = gson.fromJson(obj.getJSONArray("tournaments").toString(), new TypeToken<ArrayList<TableConfig>>() {}.getType());
            }
            if (obj.has("tableList")) {
                AppManager.tableList = gson.fromJson(obj.getJSONArray("tableList").toString(), new TypeToken<ArrayList<Promotion>>() {}.getType());
            }
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", "SP", e);
            e.printStackTrace();
        }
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
                handleHubEvent(msg);
                switch (msg.what) {
                    // a new SP after a reconnect
                    case 1001:
                        loader.dismiss();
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
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1059:
                        loader.dismiss();
                        break;
                    case 1015:
                        try {
                            PrefrenceManager.setGold(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("gold"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    case 1048:
                        try {
                            PrefrenceManager.setGems(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("gems"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    case 1170:
                        try {
                            PrefrenceManager.setNotes(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("notes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPlayer();
                        break;
                    // maintenance: MM's reply goes on to the Maintenance screen
                    case 1060: {
                        Intent intent = new Intent(Dashboard.this, Maintenance.class);
                        intent.putExtra("data", msg.obj.toString());
                        startActivity(intent);
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        switch (v.getId()) {
            case R.id.gold_plus:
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
            case R.id.btn_converter:
                startActivity(new Intent(this, GemsConverter.class));
                break;
            case R.id.btn_how_to_play:
                startActivity(new Intent(this, HowToPlay.class));
                break;
        }
    }

    private void showLoader() {
        loader.show();
        loader.setMessage("Please Wait...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        AppManager.isRewarded = false;
        showPlayer();
        showBadges();
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        uiHandler = null;
        super.finish();
    }

    public static void hideOfferUi() {
    }

    public static void showMagicText(String text) {
    }

    public void showCouponDetail(boolean show, RewardDetail coupon) {
    }

    /** Once the popup has hidden (DashboardHideRunnable): stores the level that the closed popup's replies carry. */
    void applyConfig(JSONObject config1, JSONObject config2, JSONObject config3, JSONObject config4, JSONObject config5) {
        for (JSONObject config : new JSONObject[]{config1, config2, config3, config4, config5}) {
            if (config != null && config.has("clvl")) {
                PrefrenceManager.setCurrentLevel(config.optLong("clvl"));
            }
        }
        bonusDialog.dismiss();
        showPlayer();
    }

    void animateAddToLabo(int count) {
    }

    // ---- The hub's events (issue 7): results, quests, badges and what the server pushes to the hub ----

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
                    animationStopped = true;
                    loader.dismiss();
                    break;
                // seated at a table while none is open: rejoin it
                case 1003:
                    AppManager.jsonResponse = msg.obj.toString();
                    AppManager.callRejoinTable();
                    break;
                case 1067:
                    showBonus(getString(R.string.error), ((JSONObject) msg.obj).getString("msg"), null);
                    break;
                case 1070:
                    showBonus(getString(R.string.alert), getString(R.string.dash_removed), null);
                    break;
                // the special offer of the OFFER mode tile
                case 1118: {
                    loader.dismiss();
                    Promotion offer = new Gson().fromJson(data(msg).toString(), Promotion.class);
                    showBonus(offer.getOfferText(), getString(R.string.dash_offer, PrefrenceManager.formatAbbreviated(offer.getOfferData().getGold()),
                            offer.getOfferData().getPrice()) + "\n" + offer.getHintMessage(), null);
                    break;
                }
                // games that ended while the app was in the background
                case 1109:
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
                    String name = data(msg).getJSONArray("coupon").getJSONObject(0).getString("name");
                    couponImage.setBackgroundResource(getResources().getIdentifier(name + "_big", "drawable", getPackageName()));
                    couponImage.setVisibility(View.VISIBLE);
                    ScaleAnimation flyIn = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    flyIn.setDuration(1500);
                    couponImage.startAnimation(flyIn);
                    break;
                }
                // badges: notifications and unread messages (read by MessageScreen's tabs), online friends
                case 1016:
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
                    showBonus(getString(R.string.dash_level_up), getString(R.string.dash_level, data(msg).getString("clvl")), data(msg));
                    break;
                case 1063:
                    showBonus(getString(R.string.dash_vip), getString(R.string.dash_level, data(msg).getString("vip_lvl")), null);
                    break;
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
                    PrefrenceManager.setNotification(data(msg).getBoolean("_ispush"));
                    Toast.makeText(this, PrefrenceManager.getNotification() ? R.string.dash_push_on : R.string.dash_push_off, Toast.LENGTH_SHORT).show();
                    break;
                case 1149:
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
                    infoText.setText(describe(msg));
                    break;
            }
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "DASHBOARD", String.valueOf(msg.what), e);
            e.printStackTrace();
        }
    }

    private static JSONObject data(Message msg) throws JSONException {
        return new JSONObject(msg.obj.toString()).getJSONObject("data");
    }

    /** The values of a reply's data, "key: value" each, for events whose keys the code names nowhere. */
    private static String describe(Message msg) throws JSONException {
        Object data = new JSONObject(msg.obj.toString()).opt("data");
        if (!(data instanceof JSONObject)) {
            return String.valueOf(data);
        }
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = ((JSONObject) data).keys(); keys.hasNext(); ) {
            String key = keys.next();
            text.append(text.length() == 0 ? "" : "\n").append(key).append(": ").append(((JSONObject) data).get(key));
        }
        return text.toString();
    }

    void showBadges() {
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
        if (bonusDialog == null) {
            bonusDialog = new Dialog(this, R.style.DailogTheme);
            bonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bonusDialog.setContentView(R.layout.alert_popup);
            bonusDialog.setCancelable(false);
        }
        final FrameLayout box = bonusDialog.findViewById(R.id.background);
        bonusFrame = (FrameLayout) box.getParent();
        ((TextView) bonusDialog.findViewById(R.id.title)).setText(title);
        ((TextView) bonusDialog.findViewById(R.id.msg)).setText(text);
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
        box.setVisibility(View.INVISIBLE);
        animDuration = 600;
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(animDuration);
        fadeIn.setAnimationListener(new DashboardFadeInListener(this, box, (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.popup_in)));
        bonusDialog.show();
        bonusFrame.startAnimation(fadeIn);
    }
}
