package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

    void applyConfig(JSONObject config1, JSONObject config2, JSONObject config3, JSONObject config4, JSONObject config5) {
    }

    void animateAddToLabo(int count) {
    }
}
