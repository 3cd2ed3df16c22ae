package com.mivolia.activity;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolia.util.AppManager;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;

public class MiniGame extends Activity {

    public static Handler mainHandler;

    AppManager config = AppManager.getInstance();
    SoundManager gameSounds;
    long animDuration;
    int playTry;
    int winIndex;
    boolean gameOver;
    ArrayList<String> closeDeck = new ArrayList<>();
    ImageView openCard;
    ImageView sourceCard;
    ImageView baseImage;
    ImageView[] closeCards;
    ImageView[] shapeViews;
    TextView[] chipTexts;
    ImageView chance1;
    ImageView chance2;
    ImageView chance3;
    ImageView chanceBiskit1;
    ImageView chanceBiskit2;
    ImageView chanceBiskit3;

    int getCardResource(String card) {
        return getResources().getIdentifier("card_" + card.replace("-", "_"), "drawable", getPackageName());
    }

    int scaleSize(int value) {
        return AppManager.baseScreenHeight * value / 720;
    }

    void highlightWin(int index) {
    }

    void startTurnTimer(int seconds) {
    }

    void startCollectPulse() {
    }

    void slideOutCard(ImageView backView, String frontName, ImageView frontView, String backName) {
    }

    void resetBiskitAnimation(String cardName) {
    }
}
