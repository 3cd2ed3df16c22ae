/*
 * Runs the two ladder mini games on one screen, driven by server replies. startGame resets the
 * seven steps, their lights and the chance marks from a start reply, then deals the biskit cards
 * or readies the Spade & Heart deck. mainHandler passes each later reply to showBiskitRound,
 * showSpadeTurn or showWin. A tap only sends a request and locks the input (cardsReady, the deck's
 * enabled state, gameOver) until the reply's animations unlock it. Chained animation listeners
 * carry each deal, return and reveal from card to card, and ChainEnd runs whatever step comes
 * after the last one.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.HelpAdapter;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.Rotate3dAnimation;
import com.mivolia.util.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import api.GameEventSender;
import api.SocketManager;

/**
 * The two mini games, on a ladder of seven steps with three chances. The biskit game (SBG): a tap
 * on a closed card plays a round against the open card (TTFB); the four cards turn, a won round
 * climbs a step, then the cards go back to the deck and are dealt again. Spade &amp; Heart (SSAH):
 * the player picks a suit (UserTurn) and the drawn cards are revealed, the lost ones sliding out;
 * the next draw must come within 7 seconds. When the chances run out, the top is reached or the
 * time is up, Collect asks for the win (BGCWA or CWA). SocketManager starts this screen with the
 * start reply as "data"; started with no data (a "Mini Game" notification) it asks for a free
 * biskit game itself.
 */
public class MiniGame extends Activity implements View.OnClickListener {

    /**
     * Non-null from onCreate until finish; onResume hands it to AppManager as the target for
     * socket events.
     */
    public static Handler mainHandler;

    AppManager config = AppManager.getInstance();
    SoundManager gameSounds;
    /**
     * The length in ms of one card step; the open card's turn takes twice as long.
     */
    long animDuration = 500;
    /**
     * The chances left, 0 to 3, as the last reply gave them.
     */
    int playTry;
    /**
     * The step reached, 0 to 6 on the seven-step ladder; a value below 0 means no step yet.
     */
    int winIndex;
    /**
     * Set once no chance is left, the top is reached or the time runs out; while it is set, card
     * and suit taps do nothing.
     */
    boolean gameOver;
    /**
     * The cards of the latest biskit round, replaced on each round.
     */
    ArrayList<String> closeDeck = new ArrayList<>();
    ImageView openCard;
    ImageView sourceCard;
    ImageView baseImage;
    /**
     * Filled in findViews: four closed cards, fourteen lights (two per step) and seven step
     * labels, each looked up by a numbered id name.
     */
    ImageView[] closeCards = new ImageView[4];
    ImageView[] shapeViews = new ImageView[14];
    TextView[] chipTexts = new TextView[7];
    ImageView chance1;
    ImageView chance2;
    ImageView chance3;
    ImageView chanceBiskit1;
    ImageView chanceBiskit2;
    ImageView chanceBiskit3;

    PreloaderDialog loader;
    View biskitPanel, spadePanel, helpPanel;
    ImageView revealBack, revealFront;
    TextView titleText, goldText, gemsText, winText, timerText, collectButton, playAgainButton;
    RecyclerView helpRecycler;
    CountDownTimer turnTimer;
    // which game is on, and its id (bgid or gid)
    boolean isBiskit;
    String gameId = "";
    // the biskit's closed cards are dealt and one may be tapped
    boolean cardsReady;
    /**
     * Kept because the round request sends it; the tapped card itself carries no name.
     */
    String openCardName;
    // the cards of a Spade & Heart turn, and the one being revealed
    ArrayList<String> drawnCards = new ArrayList<>();
    /**
     * The index in drawnCards of the card being revealed.
     */
    int revealIndex;

    /**
     * "h-12" becomes the drawable name card_h_12; getIdentifier returns 0 when no drawable has
     * that name.
     */
    int getCardResource(String card) {
        return getResources().getIdentifier("card_" + card.replace("-", "_"), "drawable", getPackageName());
    }

    /**
     * Scales a size from a 720-high design: at a height of 1080, 196 gives 294. Multiplying before
     * dividing keeps the integer result from losing precision.
     */
    int scaleSize(int value) {
        return AppManager.baseScreenHeight * value / 720;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_game);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.isRewarded = true;
        AppManager.logScreenView("MINIGAME");
        gameSounds = SoundManager.getInstance(this);
        new FontLoader(this);
        loader = new PreloaderDialog(this);
        initHandler();
        findViews();
        String data = getIntent().getStringExtra("data");
        Logger.log(">>>MINIGAME data " + data);
        // With no data the screen asks for a free game, and the loader stays until the start reply
        // reaches mainHandler.
        if (data == null) {
            loader.show();
            loader.setMessage("Please Wait...");
            GameEventSender.sendSetBonusGame(true, 0);
        } else {
            startGame(data);
        }
    }

    private void findViews() {
        titleText = findViewById(R.id.title);
        goldText = findViewById(R.id.gold_txt);
        gemsText = findViewById(R.id.gems_txt);
        winText = findViewById(R.id.win_txt);
        timerText = findViewById(R.id.timer_txt);
        collectButton = findViewById(R.id.collect_btn);
        playAgainButton = findViewById(R.id.play_again);
        biskitPanel = findViewById(R.id.biskit_panel);
        spadePanel = findViewById(R.id.spade_panel);
        helpPanel = findViewById(R.id.help_panel);
        helpRecycler = findViewById(R.id.help_recycler);
        helpRecycler.setLayoutManager(new LinearLayoutManager(this));
        openCard = findViewById(R.id.open_card);
        baseImage = findViewById(R.id.base_image);
        sourceCard = findViewById(R.id.source_card);
        revealBack = findViewById(R.id.reveal_back);
        revealFront = findViewById(R.id.reveal_front);
        chance1 = findViewById(R.id.chance1);
        chance2 = findViewById(R.id.chance2);
        chance3 = findViewById(R.id.chance3);
        chanceBiskit1 = findViewById(R.id.chance_biskit1);
        chanceBiskit2 = findViewById(R.id.chance_biskit2);
        chanceBiskit3 = findViewById(R.id.chance_biskit3);
        // close_card1 to close_card4 all share this activity as their listener, so onClick's
        // default branch handles them.
        for (int i = 0; i < closeCards.length; i++) {
            closeCards[i] = findViewById(getResources().getIdentifier("close_card" + (i + 1), "id", getPackageName()));
            closeCards[i].setOnClickListener(this);
        }
        for (int i = 0; i < chipTexts.length; i++) {
            chipTexts[i] = findViewById(getResources().getIdentifier("chip_txt" + (i + 1), "id", getPackageName()));
        }
        for (int i = 0; i < shapeViews.length; i++) {
            shapeViews[i] = findViewById(getResources().getIdentifier("shape" + (i + 1), "id", getPackageName()));
        }
        // the size CardRevealListener gives the deck back after each turn
        ViewGroup.LayoutParams params = sourceCard.getLayoutParams();
        // The deck is sized at 196 by 148 design units, with its height scaled by screen height
        // and its width by scaleWidthInt.
        params.height = scaleSize(196);
        params.width = config.scaleWidthInt(148);
        for (int id : new int[]{R.id.back, R.id.help_btn, R.id.help_close, R.id.collect_btn, R.id.play_again, R.id.spade_btn, R.id.heart_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        // The balance is shown from the stored values before any reply arrives.
        showBalance();
    }

    private void initHandler() {
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // 1051 and 1059 only dismiss the loader; 1092 shows it, and 1093 swaps it for
                    // the reconnecting message.
                    switch (msg.what) {
                        // a new game while this screen is open (play again, or the no-data start)
                        case 1079:
                        case 1044:
                            startGame(msg.obj.toString());
                            break;
                        case 1080:
                            showBiskitRound(new JSONObject(msg.obj.toString()).getJSONObject("data"));
                            break;
                        case 1041:
                            showSpadeTurn(new JSONObject(msg.obj.toString()).getJSONObject("data"));
                            break;
                        case 1082:
                        case 1047:
                            // Both games' win replies carry the amount at data.win.
                            showWin(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("win"));
                            break;
                        case 1048:
                            // A gem total arrives, and it replaces the stored gems rather than
                            // being added to them.
                            PrefrenceManager.setGems(new JSONObject(msg.obj.toString()).getJSONObject("data").getLong("gems"));
                            showBalance();
                            break;
                        case 1051:
                        case 1059:
                            loader.dismiss();
                            break;
                        case 1052:
                            finish();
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
                    }
                } catch (JSONException e) {
                    GameEventSender.sendExceptionWithScreen(MiniGame.this, ">>>MINIGAME ", String.valueOf(msg.what), e);
                    e.printStackTrace();
                }
                // Returning false also lets the Handler's default handleMessage run, and that does
                // nothing.
                return false;
            }
        });
    }

    private void showBalance() {
        goldText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
        gemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
    }

    /** Sets up the game of an SBG or SSAH reply: the ladder, the chances and the first deal. */
    void startGame(String response) {
        loader.dismiss();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject data = obj.getJSONObject("data");
            // Only "SBG" selects the biskit game; any other event name is played as Spade & Heart.
            isBiskit = obj.getString("en").equals("SBG");
            // The id key differs per game. The id is kept for every later request of this game: a
            // round, a turn, collect.
            gameId = data.getString(isBiskit ? "bgid" : "gid");
            playTry = data.getInt("playTry");
            winIndex = data.getInt("winIndex");
            JSONArray chips = data.getJSONArray("chips");
            // the steps reached so far lit, two lights a step, as the round listeners light them
            for (int i = 0; i < chipTexts.length; i++) {
                // chips must hold at least seven values. getLong past its end throws, and the
                // catch abandons the rest of the setup.
                chipTexts[i].setText(PrefrenceManager.formatAbbreviated(chips.getLong(i)));
                // With winIndex 2, labels 0, 1 and 2 are highlighted; with -1, none is.
                chipTexts[i].setBackgroundResource(i <= winIndex ? R.drawable.bg_select : 0);
            }
            for (int j = 0; j < shapeViews.length; j++) {
                // With winIndex 2, the first 6 of the 14 lights are on; -1 lights none and 6
                // lights all.
                shapeViews[j].setBackgroundResource(j < 2 * (winIndex + 1) ? R.drawable.light_select : R.drawable.light_off);
            }
            // These are reset for play again. cardsReady stays false until the deal's last card
            // lands.
            gameOver = false;
            cardsReady = false;
            winText.setText("");
            // A pulse left over from the previous game's collect would otherwise keep running.
            collectButton.clearAnimation();
            collectButton.setVisibility(View.GONE);
            playAgainButton.setVisibility(View.GONE);
            titleText.setText(isBiskit ? R.string.mini_game_title : R.string.spade_heart_title);
            biskitPanel.setVisibility(isBiskit ? View.VISIBLE : View.GONE);
            spadePanel.setVisibility(isBiskit ? View.GONE : View.VISIBLE);
            // Only the marks of the game being played change; the other set keeps its state.
            ImageView[] chances = isBiskit ? new ImageView[]{chanceBiskit1, chanceBiskit2, chanceBiskit3}
                    : new ImageView[]{chance1, chance2, chance3};
            // the rule of RoundResultListener and CardRevealListener: 3 all, 2 the last two, 1 the middle one
            chances[0].setEnabled(playTry >= 3);
            chances[1].setEnabled(playTry >= 1 && playTry <= 3);
            chances[2].setEnabled(playTry == 2 || playTry == 3);
            // Shows the value of the step already reached, or clears the text when winIndex is
            // below zero.
            highlightWin(winIndex);
            if (isBiskit) {
                // The closed cards are hidden so the deal can bring them in one at a time.
                for (ImageView card : closeCards) {
                    card.setVisibility(View.INVISIBLE);
                }
                // "oc" is the first open card, and the deal turns it up.
                dealBiskit(data.getString("oc"));
            } else {
                // The reveal views are hidden, and the deck is shown and enabled, so a suit tap is
                // accepted.
                revealBack.setVisibility(View.INVISIBLE);
                revealFront.setVisibility(View.GONE);
                sourceCard.setVisibility(View.VISIBLE);
                sourceCard.setEnabled(true);
            }
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>MINIGAME ", "START", e);
            e.printStackTrace();
        }
    }

    /** Deals the four closed cards face down, one after the other, and turns the open card up. */
    void dealBiskit(String cardName) {
        openCardName = cardName;
        baseImage.setVisibility(View.VISIBLE);
        AnimationSet[] deals = new AnimationSet[4];
        for (int i = 0; i < deals.length; i++) {
            deals[i] = new AnimationSet(true);
            deals[i].addAnimation(new Rotate3dAnimation(0, 0, 90, 0, 0, 0));
            deals[i].setDuration(animDuration);
        }
        // Each listener is given the next set, so card 1's end starts card 2 and so on; only
        // deals[0] is started here.
        deals[0].setAnimationListener(new CardFlipBackListener(this, deals[1]));
        deals[1].setAnimationListener(new CardFlipTwoListener(this, deals[2]));
        deals[2].setAnimationListener(new CardFlipThreeListener(this, deals[3]));
        deals[3].setAnimationListener(new ChainEnd(() -> {
            closeCards[3].setVisibility(View.VISIBLE);
            baseImage.setVisibility(View.INVISIBLE);
            // If the game ended during the deal, the cards stay locked.
            cardsReady = !gameOver;
        }));
        closeCards[0].setBackgroundResource(R.drawable.back_cardp);
        closeCards[0].startAnimation(deals[0]);
        // The open card turns for 1000 ms with animDuration at 500, and CardBackListener gets its
        // name.
        Animation turn = new Rotate3dAnimation(0, 0, 0, 180, 0, 0);
        turn.setDuration(2 * animDuration);
        turn.setAnimationListener(new CardBackListener(this, cardName));
        openCard.setBackgroundResource(R.drawable.back_cardp);
        openCard.startAnimation(turn);
    }

    /** A TTFB reply: the four cards turn up (the faces show halfway), the first one settles the round. */
    void showBiskitRound(JSONObject data) throws JSONException {
        JSONArray cards = data.getJSONArray("cards");
        // Cleared first, so the deck holds only this round's cards, in reply order.
        closeDeck.clear();
        for (int i = 0; i < cards.length(); i++) {
            closeDeck.add(cards.getString(i));
        }
        // The counts are updated before the turns start, so everything that runs from them sees
        // this round's values.
        playTry = data.getInt("playTry");
        winIndex = data.getInt("winIndex");
        for (int i = 0; i < closeCards.length; i++) {
            Animation turn = new Rotate3dAnimation(0, 0, 0, 180, 0, 0);
            turn.setDuration(1000);
            // Each card gets its own listener with its index, the round's result and the next open
            // card.
            turn.setAnimationListener(new RoundResultListener(this, i, data.getString("result"), data.getString("oc")));
            closeCards[i].startAnimation(turn);
        }
    }

    /** After a round with chances left: the cards fly back into the deck, then the next deal. */
    void resetBiskitAnimation(String cardName) {
        AnimationSet[] slides = new AnimationSet[4];
        for (int i = 0; i < slides.length; i++) {
            slides[i] = new AnimationSet(true);
            // The offsets come from layout positions, so each card slides onto the deck: a deck at
            // left 100 and a card at left 340 give -240 px. This needs the views to be laid out
            // already.
            slides[i].addAnimation(new TranslateAnimation(0, baseImage.getLeft() - closeCards[i].getLeft(),
                    0, baseImage.getTop() - closeCards[i].getTop()));
            slides[i].setDuration(animDuration);
        }
        slides[0].setAnimationListener(new CardSlideListener(this, slides[1]));
        slides[1].setAnimationListener(new CardSlideTwoListener(this, slides[2]));
        slides[2].setAnimationListener(new CardSlideThreeListener(this, slides[3]));
        // After the last card arrives it is hidden, and the next deal starts with the new open
        // card.
        slides[3].setAnimationListener(new ChainEnd(() -> {
            closeCards[3].setVisibility(View.INVISIBLE);
            dealBiskit(cardName);
        }));
        closeCards[0].startAnimation(slides[0]);
    }

    /** A UserTurn reply: the deck gives its cards, revealed one by one. */
    void showSpadeTurn(JSONObject data) throws JSONException {
        // The turn's cards replace the previous turn's cards, in reply order.
        JSONArray cards = data.getJSONArray("cards");
        drawnCards.clear();
        for (int i = 0; i < cards.length(); i++) {
            drawnCards.add(cards.getString(i));
        }
        playTry = data.getInt("playTry");
        winIndex = data.getInt("winIndex");
        // Index 6 is the seventh and top step; reaching it, or having no chance left, ends the
        // game.
        gameOver = playTry == 0 || winIndex == 6;
        sourceCard.setVisibility(View.INVISIBLE);
        // The reveal restarts from the first card of this turn.
        revealIndex = 0;
        revealCard();
    }

    /**
     * Expects revealIndex to point at a card of drawnCards, so a turn must bring at least one
     * card.
     */
    private void revealCard() {
        // With three cards, indices 0 and 1 are not last and index 2 is. The listener gets the
        // next card's name, or null on the last card.
        boolean last = revealIndex == drawnCards.size() - 1;
        revealFront.setVisibility(View.GONE);
        revealBack.setVisibility(View.VISIBLE);
        Animation turn = new Rotate3dAnimation(0, 0, 0, 90, 0, 0);
        turn.setDuration(animDuration);
        turn.setAnimationListener(new CardRevealListener(this, revealFront, drawnCards.get(revealIndex), revealBack, last,
                last ? null : drawnCards.get(revealIndex + 1)));
        revealBack.startAnimation(turn);
    }

    /** A lost card of a turn slides away and the next card of the turn is revealed. */
    void slideOutCard(ImageView backView, String frontName, ImageView frontView, String backName) {
        // The front moves right by twice its width, which is enough to leave its slot.
        Animation slide = new TranslateAnimation(0, 2 * frontView.getWidth(), 0, 0);
        slide.setDuration(animDuration);
        // When the slide ends, the next card of the turn is revealed.
        slide.setAnimationListener(new ChainEnd(() -> {
            revealIndex++;
            revealCard();
        }));
        frontView.startAnimation(slide);
    }

    void highlightWin(int index) {
        // index must lie within the seven labels; the text uses that label's shown value.
        winText.setText(index < 0 ? "" : getString(R.string.mini_game_win, chipTexts[index].getText()));
    }

    /** The next draw must come within the given time; then the step reached is collected. */
    void startTurnTimer(int seconds) {
        // Any earlier countdown is cancelled first, so two never run at once.
        stopTurnTimer();
        timerText.setVisibility(View.VISIBLE);
        turnTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 6001 ms left shows 7, and 5000 ms shows 5.
                timerText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // When time is up, the deck locks and collect is offered for the step reached.
                timerText.setVisibility(View.GONE);
                sourceCard.setEnabled(false);
                startCollectPulse();
            }
        }.start();
    }

    /**
     * May be called before any timer was made; it then only hides the text.
     */
    private void stopTurnTimer() {
        if (turnTimer != null) {
            turnTimer.cancel();
        }
        timerText.setVisibility(View.GONE);
    }

    void startCollectPulse() {
        // Ends the game on this side, so card and suit taps are ignored from here on.
        gameOver = true;
        cardsReady = false;
        collectButton.setVisibility(View.VISIBLE);
        // The button shrinks to 90 % around its center and back, every 500 ms, until the collect
        // tap clears the animation.
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        collectButton.startAnimation(pulse);
    }

    /** A BGCWA or CWA reply: the win goes to the player's gold (its gems come as UGE). */
    void showWin(long win) {
        loader.dismiss();
        // The stored gold grows by the win: 1000 plus a win of 250 gives 1250.
        PrefrenceManager.setGold(PrefrenceManager.getGold() + win);
        showBalance();
        winText.setText(getString(R.string.mini_game_won, PrefrenceManager.formatAbbreviated(win)));
        gameSounds.playMiniGameCollect();
        if (isBiskit) {
            AppManager.logBiskitWonGame(String.valueOf(win));
        } else {
            AppManager.logSpadesHeartWon(String.valueOf(win));
        }
        // Play again is offered only once the win has arrived.
        playAgainButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        gameSounds.playClick();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.help_btn:
                helpRecycler.setAdapter(new HelpAdapter(new ArrayList<>(Arrays.asList(getResources()
                        .getStringArray(isBiskit ? R.array.mini_game_help : R.array.spade_heart_help))), this));
                helpPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.help_close:
                helpPanel.setVisibility(View.GONE);
                break;
            case R.id.spade_btn:
            case R.id.heart_btn:
                // All three must hold: the deck is shown, no turn is waiting for a reply, and the
                // game is not over. A second tap before the reply sends nothing.
                if (sourceCard.getVisibility() == View.VISIBLE && sourceCard.isEnabled() && !gameOver) {
                    sourceCard.setEnabled(false);
                    stopTurnTimer();
                    GameEventSender.sendUserTurn(gameId, v.getId() == R.id.spade_btn ? "spade" : "heart");
                }
                break;
            case R.id.collect_btn:
                collectButton.clearAnimation();
                collectButton.setVisibility(View.GONE);
                loader.show();
                loader.setMessage("Please Wait...");
                // The loader stays up until a win reply or a dismissing message takes it down.
                if (isBiskit) {
                    GameEventSender.sendBackgroundCardAck(gameId);
                } else {
                    GameEventSender.sendCardWait(gameId);
                }
                break;
            case R.id.play_again:
                playAgainButton.setVisibility(View.GONE);
                loader.show();
                loader.setMessage("Please Wait...");
                // Asks for a new game of the same kind; its start reply reaches mainHandler and
                // goes through startGame.
                if (isBiskit) {
                    GameEventSender.sendSetBonusGame(false, 0);
                } else {
                    GameEventSender.sendSetShowAdHome(false, 0);
                }
                break;
            default:
                // a closed card of the biskit game
                if (cardsReady) {
                    // Cleared before sending, so a second tap during the round sends nothing; the
                    // next deal sets it again.
                    cardsReady = false;
                    GameEventSender.sendTableTimeFromBg(openCardName, gameId);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = mainHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        AppManager.isRewarded = true;
        // A pending rejoin is started as soon as this screen is in front.
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = mainHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        if (mainHandler != null) {
            // Pending messages are dropped and the handler is nulled, so no reply is handled after
            // the screen is gone.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // A running turn timer would otherwise fire after the screen closes.
        stopTurnTimer();
        loader.dismiss();
        // 1051 goes to the dashboard only when it has a handler.
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        // A failing dismissal is reported and swallowed, so finish still completes.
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
            GameEventSender.sendExceptionWithScreen(this, ">>>MINIGAME ", "Method-FINISH", e);
            e.printStackTrace();
        }
        // Cleared here; onCreate and onResume set it.
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }

    /** Ends an animation chain (the last card of a deal, a slide or a lost card) with the given step. */
    static class ChainEnd implements Animation.AnimationListener {
        final Runnable step;

        ChainEnd(Runnable step) {
            this.step = step;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            step.run();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
