/*
 * Plays short game sound effects through one shared SoundPool. getInstance creates one
 * SoundManager. Its constructor loads the raw clips and keeps the returned sample IDs in static
 * fields. It also reads the music stream volume once and registers a phone-state listener that
 * sets inCall. Each play method checks the user's sound preference and isSoundAllowed, then calls
 * SoundPool.play with its stored ID. Exceptions are caught, and some methods also report them
 * through GameEventSender. Because soundPool, the IDs and inCall are static, every caller shares
 * them.
 */
package com.mivolia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivolia.R;

import api.GameEventSender;

import java.util.List;

/**
 * The load-complete callback is registered but its handler is empty, so nothing waits for the
 * samples to finish loading before they are played.
 */
public class SoundManager implements SoundPool.OnLoadCompleteListener {

    /**
     * One pool holds every sample. getInstance also treats a null pool as a reason to call
     * initInstance.
     */
    public static SoundPool soundPool;
    /**
     * Set only by initInstance, and only while it is still null.
     */
    public static SoundManager instance;

    /**
     * These are the sample IDs returned by SoundPool.load. They mean something only to the pool
     * that returned them, and playing one before its sample has loaded produces no sound.
     */
    static int userTurnSound;
    static int clickSound;
    static int magicCollectSound;
    static int minigameWonSound;
    static int cardDealtSound;
    static int spinnerSound;
    static int looseSound;
    static int spadeBrokenSound;
    static int challengeSound;
    static int playerSearchCompleteSound;
    static int cardSwapSound;
    static int gameStartSound;
    static int hollywoodCardOpenSound;
    static int progressIncreaseSound;
    static int multiplierIncreasedSound;
    static int minigameCardPickSound;
    static int miniGameCollectSound;
    static int winnerSoundGameSound;
    static int loserSoundGameSound;
    static int convertChipsSound;
    static int converterMachineStartSound;

    static int multiplierDecreaseSound;
    static int offerComeSound;
    static int offerChangedSound;
    static int searchCompleteSound;
    static int stayMultiplierSound;
    static int slotMachineSound;
    static int slotStopSound;
    static int dailySpinSound;
    static int lifeAddSound;
    static int questRewardSound;
    static int pettiDragSound;
    /**
     * The phone-state listener writes this and isSoundAllowed reads it first. It stays false if
     * the listener could not be registered.
     */
    public static boolean inCall;
    /**
     * The constructor replaces this with the music stream's current level as a fraction of its
     * maximum. It is not updated later, so changes the user makes to the volume afterwards are not
     * reflected.
     */
    float volume = 0.99f;
    Context context;
    AudioManager audioManager;

    public SoundManager(Context context) {
        this.context = context;

        // At most three sounds play at once. A fourth play call has to take over one of those
        // streams.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(this);
        // Loading is asynchronous: load returns an ID straight away and the sample becomes
        // playable some time later.
        userTurnSound = soundPool.load(context, R.raw.userturn, 1);
        clickSound = soundPool.load(context, R.raw.bclick, 1);
        magicCollectSound = soundPool.load(context, R.raw.magic_collect, 1);
        minigameWonSound = soundPool.load(context, R.raw.minigame_won, 1);
        cardDealtSound = soundPool.load(context, R.raw.card_dealt, 1);
        spinnerSound = soundPool.load(context, R.raw.spinner, 1);
        looseSound = soundPool.load(context, R.raw.loose, 1);
        spadeBrokenSound = soundPool.load(context, R.raw.spade_broken, 1);
        challengeSound = soundPool.load(context, R.raw.chellange, 1);
        playerSearchCompleteSound = soundPool.load(context, R.raw.player_search_complete_event, 1);
        cardSwapSound = soundPool.load(context, R.raw.card_swap, 1);
        gameStartSound = soundPool.load(context, R.raw.game_start, 1);
        hollywoodCardOpenSound = soundPool.load(context, R.raw.hollywood_card_open, 1);
        progressIncreaseSound = soundPool.load(context, R.raw.progress_increase, 1);
        multiplierIncreasedSound = soundPool.load(context, R.raw.multiplier_increased, 1);
        multiplierDecreaseSound = soundPool.load(context, R.raw.multiplier_decrease, 1);
        stayMultiplierSound = soundPool.load(context, R.raw.stay_multiplier, 1);
        searchCompleteSound = soundPool.load(context, R.raw.search_complete, 1);
        offerComeSound = soundPool.load(context, R.raw.offer_come, 1);
        soundPool.load(context, R.raw.hand_loss, 1);
        soundPool.load(context, R.raw.quest_alert, 1);
        minigameCardPickSound = soundPool.load(context, R.raw.minigame_card_pick, 1);
        miniGameCollectSound = soundPool.load(context, R.raw.mini_gane_collect, 1);
        winnerSoundGameSound = soundPool.load(context, R.raw.winner_sound_game, 1);
        loserSoundGameSound = soundPool.load(context, R.raw.losser_sound_game, 1);
        offerChangedSound = soundPool.load(context, R.raw.offer_changed, 1);
        slotMachineSound = soundPool.load(context, R.raw.slote_machine, 1);
        slotStopSound = soundPool.load(context, R.raw.slot_stop, 1);
        converterMachineStartSound = soundPool.load(context, R.raw.converter_machin_start, 1);
        convertChipsSound = soundPool.load(context, R.raw.convert_chips_sound, 1);
        dailySpinSound = soundPool.load(context, R.raw.daily_spin, 1);
        lifeAddSound = soundPool.load(context, R.raw.life_add, 1);
        questRewardSound = soundPool.load(context, R.raw.quest_reward, 1);
        pettiDragSound = soundPool.load(context, R.raw.petti_drag, 1);


        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Example: a music stream at level 9 of a maximum 15 gives 9 / 15 = 0.6. The float casts
        // keep this from becoming integer division, which would give 0.
        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Ringing and off-hook both count as being in a call. Only the idle state clears it again.
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    Logger.log("state 1: Pause music");
                    inCall = true;
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call
                    Logger.log("state 2: Pause music");
                    inCall = false;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    Logger.log("state 3: Pause music");
                    inCall = true;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // From Android 12 the system refuses this to an app that targets it without READ_PHONE_STATE.
        try {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // If registration fails, the sounds still play during calls because inCall is never
            // set to true.
            e.printStackTrace();
        }
    }

    /**
     * This is the entry point the rest of the app uses. A new object is built only when instance
     * is null. If only soundPool is null, initInstance keeps the existing instance and returns it.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null||soundPool==null) {
            Logger.log(">>>SOUND null object malo");
            initInstance(context);
        }
        return instance;
    }

    /**
     * This is where the first Context passed in is stored. The constructor keeps it for the
     * lifetime of the singleton.
     */
    private static void initInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
    }

    /**
     * Gives false during a call, when the ringer is silent or on vibrate, or when the front task
     * belongs to another package. inCall is checked first so that no system services are looked up
     * during a call.
     */
    private boolean isSoundAllowed(Context context) {
        if (inCall)
            return false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the first entry is used, and it is taken to be the task in front. An empty list
        // would make get(0) throw; every caller catches that, so no sound plays.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(Integer.MAX_VALUE);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audio.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT ||
                ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return false;
        }
        // The package names are compared without regard to case. The sound plays only while this
        // app's activity is on top.
        if (!task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
            return false;
        }
        return true;
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    /**
     * The play arguments are left and right volume, priority 1, loop 0 (play once) and rate 1
     * (normal speed). A volume of 1 plays at the full level of the music stream.
     */
    public void playClick() {
        try {
            // The preference is checked before isSoundAllowed. When sound is switched off, no
            // system services are queried at all.
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(clickSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playCardDealt() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(cardDealtSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playLoose() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(looseSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playMagicCollect() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(magicCollectSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playMinigameWon() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(minigameWonSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSpadeBroken() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(spadeBrokenSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUserTurn() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(userTurnSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the volume field rather than 1. SoundPool scales this on top of the stream level,
     * so with volume at 0.6 the clip plays at 0.6 of the stream level.
     */
    public void playCardSwap() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(cardSwapSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playChallenge() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(challengeSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the methods after it, this reports exceptions to GameEventSender with the tag
     * ">>>SOUND" and a short label, then prints the stack trace.
     */
    public void playConvertChips() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(convertChipsSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","ConvertChips",e);
            e.printStackTrace();
        }
    }
    public void playConverterMachine() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(converterMachineStartSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","ConverterMachine",e);
            e.printStackTrace();
        }
    }
    /**
     * The label sent on failure is the string written in the catch block.
     */
    public void playDailySpin() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(dailySpinSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","ConvertChips",e);
            e.printStackTrace();
        }
    }

    public void playGameStart() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(gameStartSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is reported under the "GiveUpSound" label as written, together with the screen
     * context.
     */
    public void playOfferCome() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(offerComeSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }

    public void playHollywoodCardOpen() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(hollywoodCardOpenSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This plays at the stored volume fraction, not at full level.
     */
    public void playLoserSound() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(loserSoundGameSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }

    public void playMinigameCardPick() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(minigameCardPickSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }
    /**
     * The catch reports through GameEventSender and then prints, so a failure is both sent and
     * logged.
     */
    public void playMiniGameCollect() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(miniGameCollectSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }

    /**
     * This uses the same preference and permission checks, with the stored volume on both
     * channels.
     */
    public void playMultiplierDecrease() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(multiplierDecreaseSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","MultiplierDecreased",e);
            e.printStackTrace();
        }
    }

    public void playMultiplierIncrease() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(multiplierIncreasedSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","MultiplierIncreased",e);
            e.printStackTrace();
        }
    }

    public void playOfferChanged() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(offerChangedSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }

    /**
     * The exception is reported with the "QuestReward" label, as written.
     */
    public void playPettiDrag() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(pettiDragSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","QuestReward",e);
            e.printStackTrace();
        }
    }

    public void playSearchComplete() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(searchCompleteSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","PlayerCame",e);
            e.printStackTrace();
        }
    }

    /**
     * This plays once at the stored volume. Errors are reported under the label written in the
     * catch block.
     */
    public void playLifeAdd() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(lifeAddSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","ConvertChips",e);
            e.printStackTrace();
        }
    }

    public void playProgressIncrease() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(progressIncreaseSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playQuestReward() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(questRewardSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","QuestReward",e);
            e.printStackTrace();
        }
    }

    /**
     * Only the stack trace is printed here; nothing is sent to GameEventSender.
     */
    public void playPlayerSearchComplete() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(playerSearchCompleteSound, volume, volume, 1, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is played with loop 0, so the clip sounds once per call rather than repeating.
     */
    public void playSlotMachine() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(slotMachineSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","SlotMachineSound",e);
            e.printStackTrace();
        }
    }
    public void playSlotStop() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(slotStopSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","SlotStopSound",e);
            e.printStackTrace();
        }
    }

    /**
     * This uses a fixed volume of 1 instead of the stored fraction, so it plays at the full stream
     * level.
     */
    public void playSpinner() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(spinnerSound, 1, 1, 1, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored volume is used on both channels. The failure label is "StayMultiplier".
     */
    public void playStayMultiplier() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(stayMultiplierSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","StayMultiplier",e);
            e.printStackTrace();
        }
    }

    /**
     * This is like the other play methods: checks first, then a single play at the stored volume,
     * with the exception reported and printed.
     */
    public void playWinnerSound() {
        try {
            if (PrefrenceManager.getSound() && isSoundAllowed(context))
                soundPool.play(winnerSoundGameSound, volume, volume, 1, 0, 1);

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(context,">>>SOUND","GiveUpSound",e);
            e.printStackTrace();
        }
    }

}
