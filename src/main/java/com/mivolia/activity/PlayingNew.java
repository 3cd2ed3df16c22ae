/*
 * Runs the Spades table from server events. onCreate reads the table into the four seats and my
 * hand. uiHandler then applies each event by its message number: joins and leaves, the start
 * timer, the deal, bids, turns, played cards and tricks, the double-nil exchange, results, chat,
 * gifts, friends and quests. Seats are kept by server seat index and drawn through view(), which
 * puts my seat, NO_DEALER, at the bottom. Most taps show the loader and send a request through
 * GameEventSender, and a reply's case dismisses the loader.
 */
package com.mivolia.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LabelPair;
import app.model.Quest;
import app.model.ResultLists;
import app.model.StoreProduct;
import app.model.TableSummary;
import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.GiftAdapter;
import app.ui.adapters.MsgAdapter;
import app.ui.adapters.PlayingMsgAdapter;
import app.ui.adapters.QuestAdapter2;
import api.GameEventSender;
import api.SocketManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spades table: four seats, the deal, the bids and tricks of each round, then the round's
 * result (ResultScreen) and the game's winner (WinnerScreen). SocketManager opens it after GTI,
 * RGTI or a GST that brings a table, with no extras: the table is read from
 * AppManager.jsonResponse, and the events arrive through uiHandler. Events name a seat by its seat
 * index "si"; my own seat is drawn at the bottom, the others clockwise.
 */
public class PlayingNew extends Activity implements View.OnClickListener {

    /**
     * The target for events while the table is open; onResume and onPause hand it to AppManager,
     * and finish sets it to null.
     */
    public static Handler uiHandler;
    // My seat index; SocketManager reads its parity as my team (seats 0 and 2 are team 1).
    public static int NO_DEALER;
    /**
     * Holds the table's "mode"; readTable keeps the earlier value when the key is missing, and so
     * do betValue and maxPoint for "bv" and "maxpoint".
     */
    public static String gameType;
    public static long betValue;
    public static int maxPoint;
    // The table's lower point limit ("minpoint"), sent with an invite.
    public static int maxBidValue;
    // The uid of the seat whose gift button was tapped.
    public static String giftTargetName;
    // The result that ResultScreen reads; "" when there is none.
    public static String resultJson = "";

    AppManager scaler = AppManager.getInstance();
    ImageView brokenImage;
    ImageView brokenImageAlt;
    ImageView backImage;
    /**
     * Twelve card backs, 20 by 28 dp each, hidden and stacked at the center of the scatter frame.
     */
    ImageView[] cardSlots = new ImageView[12];

    /**
     * The highest bid the plus button allows; the minus button stops at 0, which is nil.
     */
    static final int MAX_BID = 13;
    String tableId = "";
    int bagLimit, league, round;
    boolean isTournament;
    // The seats' "ui" objects by seat index; null for an empty seat.
    JSONObject[] seats = new JSONObject[4];
    /**
     * A bid of -1 means that seat has not bid yet; tricks counts the tricks each seat has won this
     * round.
     */
    int[] bids = new int[4], tricks = new int[4];
    // The seat whose turn to play / to bid it is, -1 for none.
    int turn = -1, bidTurn = -1, bid = 1;
    boolean myTurn, cardsShown, exchanging;
    ArrayList<String> hand = new ArrayList<>();
    /**
     * Uids of players known to be friends. The list is only ever added to, so a friend button,
     * once hidden, stays hidden.
     */
    ArrayList<String> friends = new ArrayList<>();
    ArrayList<LabelPair> chatLog = new ArrayList<>();
    ArrayList<Quest> quests = new ArrayList<>();

    /**
     * presents, played and the seat views below are indexed by view slot, not by seat index.
     */
    ImageView[] seatImages = new ImageView[4], presents = new ImageView[4], played = new ImageView[4];
    TextView[] seatNames = new TextView[4], seatInfos = new TextView[4], giftButtons = new TextView[4], friendButtons = new TextView[4];
    TextView statusText, tableInfo, bidValue, seeCards;
    View bidPanel, chatPanel, giftPanel, questPanel;
    LinearLayout handLayout;
    CheckBox allCheckBox;
    RecyclerView chatList, giftCategories, giftList;
    PlayingMsgAdapter chatAdapter;
    QuestAdapter2 questAdapter;
    PreloaderDialog loader;
    SoundManager sound;
    CountDownTimer startTimer;
    Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_new);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.logScreenView("PLAYING");
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        initViews();
        initHandler();
        // -1 marks every seat as not bid, so the seat info shows "-" until a bid arrives.
        Arrays.fill(bids, -1);
        try {
            // a GTI or RGTI reply, or only the table of a GST
            JSONObject table = new JSONObject(AppManager.jsonResponse);
            // A reply carries the table under "data"; a bare table is read as it is.
            readTable(table.has("data") ? table.getJSONObject("data") : table);
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, "PLAYING", "onCreate", e);
            e.printStackTrace();
        }
        // the table is read: nothing is left to rejoin
        AppManager.isRejoining = false;
    }

    private void initViews() {
        int[] seatIds = {R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4};
        // View slot 0, seat1, is always my own seat, because view() maps NO_DEALER to 0.
        for (int v = 0; v < 4; v++) {
            View seat = findViewById(seatIds[v]);
            seatImages[v] = seat.findViewById(R.id.seat_img);
            presents[v] = seat.findViewById(R.id.seat_present);
            seatNames[v] = seat.findViewById(R.id.seat_name);
            seatInfos[v] = seat.findViewById(R.id.seat_info);
            giftButtons[v] = seat.findViewById(R.id.seat_gift);
            friendButtons[v] = seat.findViewById(R.id.seat_friend);
            // played1 to played4 show the card that each view slot played in the current trick.
            played[v] = findViewById(getResources().getIdentifier("played" + (v + 1), "id", getPackageName()));
            seatImages[v].setOnClickListener(this);
            giftButtons[v].setOnClickListener(this);
            friendButtons[v].setOnClickListener(this);
        }
        statusText = findViewById(R.id.status_txt);
        tableInfo = findViewById(R.id.table_info);
        bidValue = findViewById(R.id.bid_value);
        seeCards = findViewById(R.id.see_cards);
        bidPanel = findViewById(R.id.bid_panel);
        chatPanel = findViewById(R.id.chat_panel);
        giftPanel = findViewById(R.id.gift_panel);
        questPanel = findViewById(R.id.quest_panel);
        handLayout = findViewById(R.id.hand);
        allCheckBox = findViewById(R.id.gift_all);
        // The hand's card views share this listener too; onClick tells them apart by their String
        // tags.
        for (int id : new int[]{R.id.btn_exit, R.id.btn_score, R.id.btn_chat, R.id.btn_quest, R.id.btn_gold, R.id.see_cards,
                R.id.bid_minus, R.id.bid_plus, R.id.bid_ok, R.id.gift_close, R.id.quest_close}) {
            findViewById(id).setOnClickListener(this);
        }
        chatList = findViewById(R.id.chat_log);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new PlayingMsgAdapter(chatLog, this);
        chatList.setAdapter(chatAdapter);
        RecyclerView phrases = findViewById(R.id.msg_list);
        phrases.setLayoutManager(new LinearLayoutManager(this));
        phrases.setAdapter(new MsgAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.table_phrases))), this));
        giftCategories = findViewById(R.id.gift_category);
        giftCategories.setLayoutManager(new LinearLayoutManager(this));
        giftList = findViewById(R.id.gift_list);
        giftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView questList = findViewById(R.id.quest_list);
        questList.setLayoutManager(new LinearLayoutManager(this));
        questAdapter = new QuestAdapter2(quests, this, loader);
        questList.setAdapter(questAdapter);
        brokenImage = findViewById(R.id.broken_img);
        brokenImageAlt = findViewById(R.id.broken_img_alt);
        backImage = findViewById(R.id.back_img);
        FrameLayout scatter = findViewById(R.id.scatter_frame);
        for (int i = 0; i < cardSlots.length; i++) {
            cardSlots[i] = new ImageView(this);
            cardSlots[i].setImageResource(R.drawable.back_cardp);
            cardSlots[i].setVisibility(View.GONE);
            scatter.addView(cardSlots[i], new FrameLayout.LayoutParams(dp(20), dp(28), Gravity.CENTER));
        }
    }

    /** Reads the table's values and seats; a rejoin's table also brings my cards ("c"). */
    private void readTable(JSONObject table) throws JSONException {
        tableId = table.getString("_id");
        // The table id is also stored in AppManager.pendingBlock.
        AppManager.pendingBlock = tableId;
        gameType = table.optString("mode", gameType);
        betValue = table.optLong("bv", betValue);
        maxPoint = table.optInt("maxpoint", maxPoint);
        maxBidValue = table.optInt("minpoint", maxBidValue);
        bagLimit = table.optInt("baglimit", bagLimit);
        // These fall back to false or 0 when missing; they do not keep earlier values.
        isTournament = table.optBoolean("istour");
        league = table.optInt("isleague");
        round = table.optInt("round");
        // "pi" must hold four entries. getJSONObject past its end throws, and the rest of the read
        // is abandoned.
        JSONArray pi = table.getJSONArray("pi");
        for (int si = 0; si < 4; si++) {
            seats[si] = pi.getJSONObject(si).optJSONObject("ui");
            // My seat is found by uid. If no seat matches, NO_DEALER keeps its earlier value.
            if (seats[si] != null && seats[si].getString("uid").equals(PrefrenceManager.getUid())) {
                NO_DEALER = si;
            }
        }
        // Cards come in a rejoined table, and they are shown face up at once.
        if (table.has("c")) {
            deal(table.getJSONArray("c"));
            cardsShown = true;
        }
        showSeats();
        showHand();
        requestFriends();
    }

    /**
     * With my seat at 2: seat 2 maps to 0 (bottom), 3 to 1, 0 to 2 and 1 to 3. onClick's (v +
     * NO_DEALER) % 4 is the inverse.
     */
    private int view(int si) {
        return (si - NO_DEALER + 4) % 4;
    }

    /**
     * Returns "" for an empty seat.
     */
    private String name(int si) {
        return seats[si] == null ? "" : seats[si].optString("pn");
    }

    private void showSeats() {
        for (int si = 0; si < 4; si++) {
            int v = view(si);
            JSONObject ui = seats[si];
            seatNames[v].setText(ui == null ? "Invite" : ui.optString("pn"));
            // Shows the gold, then bid/tricks: a seat with no bid and no tricks shows "-/0", and a
            // bid of 4 with 2 tricks shows "4/2".
            seatInfos[v].setText(ui == null ? "" : PrefrenceManager.formatAbbreviated(ui.optLong("gold")) + "  " + (bids[si] < 0 ? "-" : bids[si]) + "/" + tricks[si]);
            loadPicture(seatImages[v], ui == null ? "" : ui.optString("pp"));
            giftButtons[v].setVisibility(ui == null ? View.GONE : View.VISIBLE);
            // The friend button shows only for an occupied seat of another player who is not yet a
            // friend.
            friendButtons[v].setVisibility(ui == null || si == NO_DEALER || friends.contains(ui.optString("uid")) ? View.GONE : View.VISIBLE);
            if (ui == null) {
                // An empty seat hides its gift image; occupied seats keep theirs.
                presents[v].setVisibility(View.GONE);
            }
        }
        // maxBidValue holds "minpoint", so the line reads maximum points over minimum points.
        tableInfo.setText(gameType + "   Bet " + PrefrenceManager.formatAbbreviated(betValue) + "   Points " + maxPoint + " / " + maxBidValue);
    }

    private void loadPicture(ImageView image, String picture) {
        if (picture.equals("")) {
            image.setImageResource(R.drawable.default_user);
        } else {
            // Relative paths are made absolute, and the default picture shows while Glide loads.
            Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(picture)).placeholder(R.drawable.default_user).into(image);
        }
    }

    /** Asks the friend state of the other players (GPFD). */
    private void requestFriends() {
        ArrayList<String> uids = new ArrayList<>();
        for (int si = 0; si < 4; si++) {
            if (seats[si] != null && si != NO_DEALER) {
                uids.add(seats[si].optString("uid"));
            }
        }
        // No request is sent when nobody else is seated.
        if (!uids.isEmpty()) {
            GameEventSender.sendFriendDataList(uids);
        }
    }

    /**
     * Replaces my hand, keeping the order given.
     */
    private void deal(JSONArray cards) throws JSONException {
        hand.clear();
        for (int i = 0; i < cards.length(); i++) {
            hand.add(cards.getString(i));
        }
    }

    /** My cards, face down until I see them (SMC) or have bid; a tap plays one. */
    private void showHand() {
        handLayout.removeAllViews();
        for (String card : hand) {
            ImageView image = new ImageView(this);
            // The tag holds the card name; onClick treats any String tag as a card tap.
            image.setImageResource(cardsShown ? cardFace(card) : R.drawable.back_cardp);
            image.setTag(card);
            image.setOnClickListener(this);
            handLayout.addView(image, new LinearLayout.LayoutParams(dp(40), dp(56)));
        }
        // The see-cards button shows only while there are face-down cards.
        seeCards.setVisibility(cardsShown || hand.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // a card "s-1" (suit c/d/h/s or j for a joker, then its rank, 1 for the ace) is drawn by card_s_1
    int cardFace(String card) {
        return getResources().getIdentifier("card_" + card.replace("-", "_"), "drawable", getPackageName());
    }

    /**
     * At density 2.625, 40 gives 105 and 56 gives 147; the fraction is dropped.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void showBid() {
        // bid 3 reads "3". A bid of 0 is nil, shown as "Blind Nil" while my cards are still face
        // down.
        bidValue.setText(bid > 0 ? String.valueOf(bid) : cardsShown ? "Nil" : "Blind Nil");
    }

    /** Clears the bids, tricks and cards of the last round. */
    private void newRound() {
        // Bids go back to -1 and tricks to 0, so the next deal starts from nothing.
        Arrays.fill(bids, -1);
        Arrays.fill(tricks, 0);
        hand.clear();
        cardsShown = myTurn = exchanging = false;
        turn = bidTurn = -1;
        bidPanel.setVisibility(View.GONE);
        clearTrick();
        showSeats();
        showHand();
    }

    private void clearTrick() {
        for (ImageView card : played) {
            card.setVisibility(View.INVISIBLE);
        }
    }

    private void playCard(String card) {
        // The exchange comes first: while exchanging, any card tap gives that card away, whoever's
        // turn it is.
        if (exchanging) {
            // the double-nil exchange: this card goes to my partner
            exchanging = false;
            // My partner sits two seats on: seat 3 gives to 1, and seat 0 to 2.
            GameEventSender.sendRemoveCard(card, (NO_DEALER + 2) % 4);
            return;
        }
        // A tap is ignored unless it is my turn and my cards are face up.
        if (!myTurn || !cardsShown) {
            return;
        }
        // Cleared before sending, so a second tap cannot send another card; a 1064 refusal gives
        // the turn back.
        myTurn = false;
        GameEventSender.sendTableCardDiscard(card);
    }

    /** Spades are broken: the ace of spades shakes, then its pieces scatter. */
    private void breakSpades() {
        sound.playSpadeBroken();
        Animation first = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        first.setDuration(600);
        Animation second = new AlphaAnimation(1, 0);
        second.setDuration(1000);
        brokenImage.setVisibility(View.VISIBLE);
        // The ace rocks 0, 15, -15 and back to 0 degrees over 400 ms; its listener gets the scale
        // and the fade for what follows.
        ObjectAnimator shake = ObjectAnimator.ofFloat(brokenImage, "rotation", 0, 15, -15, 0).setDuration(400);
        shake.addListener(new ScatterAnimListener(this, first, second));
        shake.start();
    }

    /** The round's result for ResultScreen: the round in AppManager.eventQueue, its view in resultJson. */
    private void showResult(JSONObject data) throws JSONException {
        // Gson maps the result data onto ResultLists by field name.
        ResultLists result = new Gson().fromJson(data.toString(), ResultLists.class);
        for (int si = 0; si < 4; si++) {
            // Appended in seat order 0 to 3, so entry i of each list belongs to seat i; empty
            // seats add "".
            result.playerNames.add(name(si));
            result.avatarUrls.add(seats[si] == null ? "" : seats[si].optString("pp"));
            result.messages.add(seats[si] == null ? "" : seats[si].optString("uid"));
        }
        // One entry per round, which the score button reads.
        AppManager.eventQueue.add(result);
        JSONObject json = new JSONObject();
        json.put("MODE", gameType);
        json.put("ISCORE", false);
        json.put("ISWIN", data.optBoolean("ISWIN"));
        json.put("TIME", data.optLong("TIME"));
        json.put("TIE", data.optBoolean("TIE"));
        json.put("IsTOURNAMENT", isTournament);
        json.put("BAGLIMIT", bagLimit);
        json.put("ROUND", round);
        json.put("LEAGUE", league);
        json.put("ShowAds", true);
        // Kept static for ResultScreen to read.
        resultJson = json.toString();
        if (ResultScreen.resultHandler != null) {
            // the scoreboard is open: it turns into this round's result
            Message message = new Message();
            message.what = 1083;
            message.obj = resultJson;
            ResultScreen.resultHandler.sendMessage(message);
        } else {
            startActivity(new Intent(this, ResultScreen.class));
            overridePendingTransition(R.anim.transition_in, R.anim.none);
        }
    }

    /** The status line shows an event's "msg", or the given text. */
    private void notice(Object obj, String text) {
        // A missing "data" or "msg", or an unparsable event, falls back to the given text.
        try {
            JSONObject data = new JSONObject(obj.toString()).optJSONObject("data");
            statusText.setText(data == null ? text : data.optString("msg", text));
        } catch (JSONException e) {
            statusText.setText(text);
        }
    }

    private void showAlert(String message) {
        // Only one alert is kept; a shown one is closed before it is replaced.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new Dialog(this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        ((TextView) alertDialog.findViewById(R.id.title)).setText(R.string.alert);
        ((TextView) alertDialog.findViewById(R.id.msg)).setText(message);
        alertDialog.findViewById(R.id.yes).setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    private void showLoader() {
        loader.show();
        loader.setMessage("Please Wait...");
    }

    private void showQuests(JSONArray list) {
        quests.clear();
        // The TypeToken keeps the element type for Gson; the list is replaced whole, and taps are
        // enabled again.
        quests.addAll(new Gson().<ArrayList<Quest>>fromJson(list.toString(), new TypeToken<ArrayList<Quest>>() {}.getType()));
        questAdapter.setClickEnabled(true);
        questAdapter.notifyDataSetChanged();
    }

    /**
     * Matched by quest text; returns null when no quest matches, and the event is then dropped.
     */
    private Quest quest(String questName) {
        for (Quest quest : quests) {
            if (questName.equals(quest.getQuestText())) {
                return quest;
            }
        }
        return null;
    }

    private void showGifts(JSONObject data) throws JSONException {
        ArrayList<TableSummary> categories = new ArrayList<>();
        // Each key of the data is one gift category.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            TableSummary category = new TableSummary();
            category.setTableName(keys.next());
            categories.add(category);
        }
        // The panel opens on the gifts of the first key the iterator yields, and stays empty when
        // there is none. CategoryAdapter gets the full data so it can switch categories.
        ArrayList<StoreProduct> gifts = categories.isEmpty() ? new ArrayList<>() : new Gson().fromJson(
                data.getJSONArray(categories.get(0).getTableName()).toString(), new TypeToken<ArrayList<StoreProduct>>() {}.getType());
        GiftAdapter giftAdapter = new GiftAdapter(gifts, this, allCheckBox);
        giftList.setAdapter(giftAdapter);
        giftCategories.setAdapter(new CategoryAdapter(categories, giftAdapter, data.toString(), scaler, sound, gifts));
        giftPanel.setVisibility(View.VISIBLE);
    }

    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Every event's payload is read from "data"; si is -1 when the event names no
                    // seat.
                    JSONObject data = msg.obj == null ? null : new JSONObject(msg.obj.toString()).optJSONObject("data");
                    int si = data == null ? -1 : data.optInt("si", -1);
                    switch (msg.what) {
                        // a new table (GTI), or the same one after a rejoin (RGTI)
                        case 1002:
                            // A new table starts a fresh result queue and round, then falls
                            // through to read the table as a rejoin does.
                            AppManager.eventQueue = new ArrayList<>();
                            newRound();
                        case 1032:
                            loader.dismiss();
                            readTable(data);
                            break;
                        case 1003: // a player joined
                            seats[data.getJSONObject("ui").getInt("si")] = data.getJSONObject("ui");
                            showSeats();
                            requestFriends();
                            break;
                        case 1004: // a player left; my own leave closes the table
                            loader.dismiss();
                            // My own leave closes the table; the break leaves the whole switch.
                            if (data.getString("UID").equals(PrefrenceManager.getUid())) {
                                finish();
                                break;
                            }
                            // Every seat that holds that uid is emptied.
                            for (int i = 0; i < 4; i++) {
                                if (seats[i] != null && seats[i].optString("uid").equals(data.getString("UID"))) {
                                    seats[i] = null;
                                }
                            }
                            showSeats();
                            break;
                        case 1012: // the game start timer
                            // The flag sits on the outer object; when it is set, the event changes
                            // nothing.
                            if (new JSONObject(msg.obj.toString()).optBoolean("flag")) {
                                break;
                            }
                            if (data.has("table")) {
                                readTable(data.getJSONObject("table"));
                            }
                            newRound();
                            sound.playGameStart();
                            if (startTimer != null) {
                                startTimer.cancel();
                            }
                            // "Time" is in seconds; the countdown rounds up, so 4200 ms left reads
                            // 5 sec.
                            startTimer = new CountDownTimer(data.getLong("Time") * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    statusText.setText("Game starts in " + (millisUntilFinished + 999) / 1000 + " sec");
                                }

                                public void onFinish() {
                                    statusText.setText("");
                                }
                            }.start();
                            break;
                        case 1013: // the deal: my cards, face down
                            deal(data.getJSONArray("c"));
                            cardsShown = false;
                            sound.playCardDealt();
                            showHand();
                            break;
                        case 1005: // see my cards
                            cardsShown = true;
                            showHand();
                            showBid();
                            break;
                        case 1073: // whose bid it is
                            bidTurn = si;
                            // The status line and the bid panel follow the seat that is bidding.
                            statusText.setText(si == NO_DEALER ? "Your bid" : name(si) + " is bidding");
                            bidPanel.setVisibility(si == NO_DEALER ? View.VISIBLE : View.GONE);
                            showBid();
                            break;
                        case 1074: // a bid
                            bids[si] = data.getInt("bid");
                            if (si == NO_DEALER) {
                                bidTurn = -1;
                                bidPanel.setVisibility(View.GONE);
                                cardsShown = true;
                                showHand();
                            }
                            showSeats();
                            break;
                        case 1006: // whose turn it is
                            turn = si;
                            // Only a turn event for my own seat allows playCard to send.
                            myTurn = si == NO_DEALER;
                            statusText.setText(myTurn ? "Your turn" : name(si) + "'s turn");
                            if (myTurn) {
                                sound.playUserTurn();
                            }
                            break;
                        case 1007: // a card played
                            // The card is drawn in the slot of the seat that played it.
                            played[view(si)].setImageResource(cardFace(data.getString("c")));
                            played[view(si)].setVisibility(View.VISIBLE);
                            sound.playPettiDrag();
                            if (si == NO_DEALER) {
                                turn = -1;
                                myTurn = false;
                                // Only my own play takes a card out of my hand.
                                hand.remove(data.getString("c"));
                                showHand();
                            }
                            break;
                        case 1008: // the trick's winner
                            tricks[si]++;
                            showSeats();
                            // The trick stays in view for one second after its winner is counted.
                            uiHandler.postDelayed(() -> clearTrick(), 1000);
                            break;
                        case 1010: // spades broken
                            breakSpades();
                            break;
                        case 1075: // the double-nil exchange: seat si gives its partner a card
                            // Only when the exchanging seat is mine does my next card tap go to my
                            // partner.
                            exchanging = si == NO_DEALER;
                            statusText.setText(exchanging ? "Pick a card for your partner" : name(si) + " is exchanging");
                            break;
                        case 1076: // a card got
                        case 1077: // a card given
                            if (si == NO_DEALER) {
                                sound.playCardSwap();
                                if (msg.what == 1076) {
                                    hand.add(data.getString("c"));
                                } else {
                                    hand.remove(data.getString("c"));
                                    GameEventSender.sendFdnTimestamp();
                                }
                                showHand();
                            }
                            break;
                        case 1078: // the exchange is over
                            exchanging = false;
                            statusText.setText("");
                            break;
                        case 1009: // the round's result
                            showResult(data);
                            break;
                        case 1011: // the winner, while ResultScreen is closed
                            JSONObject winner = new JSONObject();
                            // The whole event is wrapped under "WinData" for WinnerScreen.
                            winner.put("WinData", new JSONObject(msg.obj.toString()));
                            startActivity(new Intent(PlayingNew.this, WinnerScreen.class).putExtra("data", winner.toString()));
                            finish();
                            break;
                        case 1085: // the game is over (WinnerScreen follows)
                            finish();
                            break;
                        case 1086: // a new game from ResultScreen: wait for its start
                            newRound();
                            break;
                        case 1014: // the boot value
                            betValue = data.getLong("bv");
                            showSeats();
                            break;
                        case 1042:
                            notice(msg.obj, "Double!");
                            break;
                        case 1155:
                            notice(msg.obj, "Last round!");
                            break;
                        case 1175:
                            notice(msg.obj, "");
                            break;
                        case 1142:
                            notice(msg.obj, "The league has ended.");
                            break;
                        case 1026: // a chat line
                            LabelPair line = new LabelPair();
                            line.setKey(name(si));
                            line.setValue(data.getString("body"));
                            chatLog.add(line);
                            chatAdapter.notifyDataSetChanged();
                            statusText.setText(line.getKey() + ": " + line.getValue());
                            break;
                        case 1069: // my phrase is sent
                            chatPanel.setVisibility(View.GONE);
                            break;
                        case 1035: // the gifts
                            loader.dismiss();
                            showGifts(data);
                            break;
                        case 1036: // a gift sent
                            loader.dismiss();
                            giftPanel.setVisibility(View.GONE);
                            for (int i = 0; i < 4; i++) {
                                if (seats[i] != null && ("All".equals(data.optString("type")) || seats[i].optString("uid").equals(data.optString("rid")))) {
                                    presents[view(i)].setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(data.getString("img"))).into(presents[view(i)]);
                                }
                            }
                            break;
                        case 1113: // the seats that are my friends
                            JSONArray uids = data.getJSONArray("uid");
                            for (int i = 0; i < uids.length(); i++) {
                                friends.add(uids.getString(i));
                            }
                            showSeats();
                            break;
                        case 1056: // a friend request's answer
                        case 1114: // my friend request at the table
                            loader.dismiss();
                            friends.add(data.optString("r"));
                            showSeats();
                            break;
                        case 1128: // the quests
                            loader.dismiss();
                            questPanel.setVisibility(View.VISIBLE);
                        // 1128 opens the panel and falls through to fill the list; 1132 only
                        // refreshes it.
                        case 1132:
                            showQuests(new JSONObject(msg.obj.toString()).getJSONArray("data"));
                            break;
                        case 1133: // a quest's progress
                        case 1134: // a quest done
                            Quest quest = quest(data.getString("questname"));
                            if (quest != null) {
                                // A done event sets the progress to the total; a progress event
                                // adds one, so 2 of 3 becomes 3.
                                quest.setCompleteStatus(msg.what == 1134 ? quest.getTotal() : quest.getCompleteStatus() + 1);
                                // Reaching the total marks the quest claimable (status 1) and
                                // plays the reward sound.
                                if (quest.getCompleteStatus() >= quest.getTotal()) {
                                    quest.setClaimStatus(1);
                                    quest.setClaimed(true);
                                    sound.playQuestReward();
                                }
                                questAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 1135: // the quests start over
                            // Every quest goes back to no progress, with claim status -1.
                            for (Quest q : quests) {
                                q.setCompleteStatus(0);
                                q.setClaimStatus(-1);
                            }
                            questAdapter.notifyDataSetChanged();
                            break;
                        case 1015: // gold
                            // My seat's object is updated too, so my seat info shows the new gold.
                            PrefrenceManager.setGold(data.getLong("gold"));
                            if (seats[NO_DEALER] != null) {
                                seats[NO_DEALER].put("gold", data.getLong("gold"));
                            }
                            showSeats();
                            break;
                        case 1064: // a game event was refused: my turn or bid is back
                            loader.dismiss();
                            // After a refused play or bid, the turn comes back if it is still
                            // mine, and the bid panel comes back if the bid is.
                            myTurn = turn == NO_DEALER;
                            bidPanel.setVisibility(bidTurn == NO_DEALER ? View.VISIBLE : View.GONE);
                            showAlert(getString(R.string.bug_msg));
                            break;
                        case 1051:
                        case 1059:
                            loader.dismiss();
                            break;
                        case 1052:
                            finish();
                            break;
                        case 1092:
                            showLoader();
                            break;
                        case 1093:
                            loader.dismiss();
                            loader.show();
                            loader.setMessage(getString(R.string.reconnecting_msg));
                            break;
                    }
                } catch (JSONException e) {
                    GameEventSender.sendExceptionWithScreen(getApplicationContext(), "PLAYING", String.valueOf(msg.what), e);
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Hand cards carry their name as a tag; their taps skip the click sound and the seat
        // checks.
        if (view.getTag() instanceof String) {
            playCard((String) view.getTag());
            return;
        }
        sound.playClick();
        for (int v = 0; v < 4; v++) {
            // Turns the view slot back into a seat index: with my seat at 2, slot 1 is seat 3.
            int si = (v + NO_DEALER) % 4;
            if (view == seatImages[v] && seats[si] == null) {
                // invite a player to this empty seat
                AppManager.selectedSeat = si;
                showLoader();
                // For an empty seat, the seat is kept in AppManager.selectedSeat and the invite
                // starts from the boot value request.
                GameEventSender.sendInitTableBootValue(betValue);
            } else if (view == seatImages[v]) {
                showLoader();
                // My own picture opens my profile; another seat opens that player's profile by
                // uid.
                if (si == NO_DEALER) {
                    GameEventSender.sendMyProfile();
                } else {
                    GameEventSender.sendOpenUserProfile(seats[si].optString("uid"));
                }
            } else if (view == giftButtons[v]) {
                // The gift target is kept static for the gift screens to read.
                giftTargetName = seats[si].optString("uid");
                showLoader();
                GameEventSender.sendGetGameList();
            } else if (view == friendButtons[v]) {
                showLoader();
                GameEventSender.sendFriendRequestTo(seats[si].optString("uid"), seats[si].optInt("_iscom"));
            }
        }
        switch (view.getId()) {
            case R.id.btn_exit:
                showLoader();
                GameEventSender.sendEnableGame();
                break;
            case R.id.btn_score:
                // the scoreboard of the rounds played so far
                if (!AppManager.eventQueue.isEmpty()) {
                    // Built only when at least one round is queued, with ISCORE true and ShowAds
                    // false.
                    resultJson = "{\"MODE\":\"" + gameType + "\",\"ISCORE\":true,\"ISWIN\":false,\"TIME\":0,\"TIE\":false,\"IsTOURNAMENT\":"
                            + isTournament + ",\"BAGLIMIT\":" + bagLimit + ",\"ROUND\":" + round + ",\"LEAGUE\":" + league + ",\"ShowAds\":false}";
                    startActivity(new Intent(this, ResultScreen.class));
                }
                break;
            case R.id.btn_chat:
                chatPanel.setVisibility(chatPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_quest:
                showLoader();
                GameEventSender.sendUserPlaying(true);
                break;
            case R.id.btn_gold:
                // the gold store opens over the table
                AppManager.isDealt = true;
                showLoader();
                GameEventSender.sendNewGameStart();
                break;
            case R.id.see_cards:
                GameEventSender.sendMyCardRequest();
                break;
            case R.id.bid_minus:
                // The bid is kept between 0 and MAX_BID.
                bid = Math.max(0, bid - 1);
                showBid();
                break;
            case R.id.bid_plus:
                bid = Math.min(MAX_BID, bid + 1);
                showBid();
                break;
            case R.id.bid_ok:
                bidPanel.setVisibility(View.GONE);
                // The panel hides at once; a 1064 refusal brings it back.
                GameEventSender.sendBidTimestamp(bid, tableId);
                break;
            case R.id.gift_close:
                giftPanel.setVisibility(View.GONE);
                break;
            case R.id.quest_close:
                questPanel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the exit button: it shows the loader and sends a request instead of
        // closing the table directly.
        onClick(findViewById(R.id.btn_exit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        AppManager.isRewarded = true;
        AppManager.isRoundOver = false;
        // A pending rejoin comes first. Otherwise, when isFirstRun is set, the full table is
        // requested with my seat index.
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        } else if (AppManager.isFirstRun) {
            // events came while the app was away: ask for the whole table again
            GameEventSender.sendRequestGameTableInvite(tableId, String.valueOf(NO_DEALER));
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
        // Nulled first, so events that arrive while closing are not handled here.
        uiHandler = null;
        AppManager.isRewarded = false;
        AppManager.openingPlaying = false;
        // The rounds queued for the scoreboard are dropped along with the table.
        AppManager.eventQueue = new ArrayList<>();
        loader.dismiss();
        if (startTimer != null) {
            startTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
