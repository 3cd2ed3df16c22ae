/*
 * Holds the app's shared state in public static fields that the rest of the app reads and writes:
 * session and table flags, seat, card and bet lists, user details, screen size and raw server
 * data. Around that state it provides Firebase Analytics event helpers, number formatting for chip
 * amounts, a store link, screen scaling, and two parsers of server JSON. One parser asks to rejoin
 * the user's seat and the other checks a tournament result. The scaling and display methods are
 * instance methods reached through getInstance, and all other members are static.
 * calculateDisplaySize must run before any scale call to replace the default size, and analytics
 * must be set before any log helper runs.
 */
package com.mivolia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.ads.AdCloseListener;
import api.GameEventSender;
import app.model.Promotion;
import app.model.ResultLists;
import app.model.StoreItem;
import app.model.TableConfig;
import app.model.UserProfile;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivolia.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object has no state of its own. It exists so that getInstance can hand out
 * calculateDisplaySize, the scale methods, getExternalDir and getBannerPath, which all read or
 * write the static fields.
 */
public class AppManager {
    public static AppManager instance;


    public static String userToken = "";

    public static ArrayList<ResultLists> eventQueue = new ArrayList<>();

    /**
     * Returns the folder named dirNameWithBuild inside the app's external files area. When the
     * first lookup does not give a directory, the same lookup is made again and that result is
     * returned without a further check.
     */
    public File getExternalDir(Context context, String dirNameWithBuild) {
        File EXTERNAL_STORAGE = context.getExternalFilesDir(dirNameWithBuild);
        if (EXTERNAL_STORAGE.isDirectory()) {
            return EXTERNAL_STORAGE;
        } else {
            return context.getExternalFilesDir(dirNameWithBuild);

        }
    }

    public static boolean isDebug = false;
    public static String baseUrl = "";
    public static boolean isSoundOn = false;
    /**
     * These defaults of 1280 by 720 equal the reference sizes that the scale methods divide by.
     * Until calculateDisplaySize replaces them, every scale method returns its input unchanged.
     */
    public static int screenHeight = 720;
    public static int baseScreenHeight = 720;
    public static int screenWidth = 1280;
    public static ArrayList<Promotion> tableList = new ArrayList<>();
    public static boolean isAdShowing = false;
    public static boolean isAdLoaded = false;
    public static int retryCount;
    public static int maxRetries = 10;
    public static int timeoutSeconds = 15;
    public static long lastUpdateTime;
    public static long lastPingTime;
    public static long sessionStartTime;
    public static long sessionEndTime;
    public static long lastActionTime;
    public static ArrayList<Long> timeList = new ArrayList<>();
    public static boolean isOnline, isPaused;
    public static int pendingCount = 0, selectedIndex = 0;
    public static ArrayList<String> messages = new ArrayList<>();
    public static ArrayList<Integer> seatIds;
    public static ArrayList<Integer> cardIds = new ArrayList<>();
    public static ArrayList<Integer> winIds = new ArrayList<>();
    public static ArrayList<Integer> pointList;
    public static ArrayList<Long> lapseTimes;
    public static ArrayList<Integer> coinList = new ArrayList<>();
    public static ArrayList<Integer> bidList = new ArrayList<>();
    public static ArrayList<Integer> bootValues, betValues;
    public static ArrayList<Integer> playerIds = new ArrayList<>();
    public static ArrayList<TableConfig> tournaments = new ArrayList<>();

    public static ArrayList<StoreItem> notifications = new ArrayList<>();

    public static String pendingAction = "", pendingBlock = "", pendingPlace = "", tableId;

    public static boolean isTableOpen = false;
    public static String accountName = "", email = "", avatarUrl = "";


    public static int level = 0;

    public static String userName;

    private static String logTag = "SIZE";

    public static boolean isGameOver = false;
    public static boolean isRoundActive = false;
    public static boolean isSpectator = false;
    public static boolean isTimerRunning = false;
    public static String currentTable;
    public static long retryDelay = 2000L;
    public static long animDuration = 600L;
    public static long startTime = 0, endTime = 0, elapsedTime = 0;

    public static ArrayList<StoreItem.RewardCard> listeners;

    public static boolean isPrivate, isVip, isMuted, isLocked,
            isConnected = false, isVisible = true,
            isFirstLaunch = false, isSplashShown = false,
            isReady = false, isRefreshing = false,
            isDialogOpen = false, isSoundEnabled = true,
            isNetworkError = false, isRewarded = false,
            isBanned = false;

    public static boolean isInvited = false;

    public static boolean isRoundOver = false;

    public static boolean isDealt = false, isBoosted = false, isChatOn = false;
    public static boolean isTutorial = false;

    public static int selectedSeat = -1;
    public static boolean isBetPlaced = false,
            isSeated = false,
            isReconnecting = false,
            isSoundPlaying = false,
            isAutoPlay = false,
            isTimedOut = false,
            isGameStarted = false,
            isAllIn = false,
            isPassed = false,
            isBlind = false,
            isSpadesBroken = false;

    public static long lastRoundTime = 0, lastMoveTime = 0;

    public static boolean isDoubleDown = false;
    public static int roundCount = 0;
    /**
     * Target for the status messages sent by callRejoinTable. It may be null, and each send checks
     * for that first.
     */
    public static Handler uiHandler;

    /**
     * Each log helper builds a new Bundle, fills in any parameters as strings and passes it to
     * analytics under a fixed event name. So analytics must be assigned before the first call, and
     * only logScreenView catches the exception thrown when it is not.
     */
    public static void logPromoAppLink(String promoAppLink) {
        Bundle params = new Bundle();
        params.putString("AppLink", promoAppLink);
        analytics.logEvent("PromoApp", params);
    }

    public static void logRoundComplete() {
        Bundle params = new Bundle();
        analytics.logEvent("RoundComplete", params);
    }

    public static void logScreenView(String screenName) {
        try {
            Bundle params = new Bundle();
            params.putString("Screen_name", screenName);
            analytics.logEvent("ScreenView", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPerSession5GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerSession5GamePlayed", params);
    }

    public static void logPerSession10GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerSession10GamePlayed", params);
    }

    public static void logPerSessionWatchVideo(int watchVideo) {
        Bundle params = new Bundle();
        params.putString("SessionWatchVideo", String.valueOf(watchVideo));
        analytics.logEvent("PerSessionWatchVideoed", params);
    }

    public static void logTournamentPlay(long bootValue) {
        Bundle params = new Bundle();
        params.putString("BootValue", String.valueOf(bootValue));
        analytics.logEvent("TournamentPlay", params);
    }

    public static void logTournamentWin(long bootValue) {
        Bundle params = new Bundle();
        params.putString("BootValue", String.valueOf(bootValue));
        analytics.logEvent("TournamentWin", params);
    }

    public static void logPerWeekRepeatUser(int repeatUser) {
        Bundle params = new Bundle();
        params.putString("WeekRepeatUser", String.valueOf(repeatUser));
        analytics.logEvent("PerWeekRepeatUser", params);
    }

    public static void logPerWeekWatchVideo(int watchVideo) {
        Bundle params = new Bundle();
        params.putString("WeekWatchVideo", String.valueOf(watchVideo));
        analytics.logEvent("PerWeekWatchVideoed", params);
    }

    public static void logPerWeekly100GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerWeekly100GamePlayed", params);
    }

    public static void logPerWeekly25GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerWeekly25GamePlayed", params);
    }

    public static void logPerWeekly50GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerWeekly50GamePlayed", params);
    }

    public static int minBet2 = 1;
    public static int dealerIndex = 0, turnIndex = 0;

    public static String lastMessage = "";
    public static String loginType = "FB";
    public static int tableStatus;
    public static String defaultUserType = "guest";
    public static String loginProvider = "google";
    public static String profileImageUrl = "";
    public static String fullName = "";
    public static String languageCode = "";
    public static int soundLevel = 1, maxPlayers;
    /**
     * 1000 / 30 is integer division and gives 33, the same value that frameRate holds.
     */
    public static long frameInterval = 1000 / 30, frameRate = 33, animFrames = 13L;
    public static boolean isGameMatched = false;
    public static FirebaseAnalytics analytics;
    public static int tableMinPlayer = 3;

    public static ArrayList<UserProfile> activeTables;
    public static ArrayList<UserProfile> finishedTables;
    public static long toastDuration = 5000;
    public static String pendingData = "";
    public static String debugInfo = "";
    public static boolean isLoggedOut = false, isFirstRun = false, isUpdateAvailable = false, isRejoining = false;
    /**
     * Raw table data read by callRejoinTable. It must contain a data object with a pi array of
     * players, and an empty string tells that method there is nothing to rejoin.
     */
    public static String jsonResponse = "";
    public static boolean openingPlaying = false, dashLoaderShowing = false, serverRunning = true,
            pendingRestart = false, dailyBonusPending = false, videoIsTrue = false;
    // Kept from a server-restart notice ("SR") for a later rejoin.
    public static String restartTableId = "", restartSeatIndex = "";
    public static long inviteFriendGold;
    public static ArrayList<UserProfile> waitingTables;
    public static String sessionId;
    public static boolean isSplashEnabled = true;
    public static boolean isRateShown = false;

    public static boolean isCoinsShown = true;

    /**
     * Unlike the other helpers, this one uses Firebase's predefined select-content event with the
     * item-name parameter instead of a custom event name.
     */
    public static void logKeyFetch() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "GetKeyFromFirebace");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void logShareClick() {
        Bundle params = new Bundle();
        analytics.logEvent("ShareClick", params);
    }

    public static void logWatchVideo(String from) {
        Logger.log(logTag + " from " + from);
        Bundle params = new Bundle();
        params.putString("FROM", from);
        analytics.logEvent("WatchVideo", params);
    }

    public static void logChipsPurchased(String amount) {
        Bundle params = new Bundle();
        params.putString("from", amount);
        analytics.logEvent("ChipsPurchased", params);
    }

    public static void logCodeClaim() {
        Bundle params = new Bundle();
        analytics.logEvent("CodeClaim", params);
    }

    public static void logDailyBonusCollect(long chips) {
        Bundle params = new Bundle();
        analytics.logEvent("DailyBonusCollect", params);
    }

    public static void logPerDay5GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerDay5GamePlayed", params);
    }

    public static void logPerDayRepeatUser(int repeatUser) {
        Bundle params = new Bundle();
        params.putString("DayRepeatUser", String.valueOf(repeatUser));
        analytics.logEvent("PerDayRepeatUser", params);
    }

    public static void logPerDay10GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerDay10GamePlayed", params);
    }

    public static void logPerDay20GamePlayed() {
        Bundle params = new Bundle();
        analytics.logEvent("PerDay20GamePlayed", params);
    }

    public static void logPerDayWatchVideo(int watchVideo) {
        Bundle params = new Bundle();
        params.putString("DayWatchVideo", String.valueOf(watchVideo));
        analytics.logEvent("PerDayWatchVideoed", params);
    }

    public static void logHollyWoodTable() {
        Bundle params = new Bundle();
        analytics.logEvent("HollyWoodTable", params);
    }

    /**
     * RedBlue is sent under the Action key and amount under the Block key, both as given; only
     * bootValue is converted to a string.
     */
    public static void logHollyWoodTablePlace(String RedBlue, String amount, long bootValue) {
        Bundle params = new Bundle();
        params.putString("Action", RedBlue);
        params.putString("Block", amount);
        params.putString("BootValue", String.valueOf(bootValue));
        analytics.logEvent("HollyWoodTablePlace", params);
    }

    public static void logHollyWoodTableWin(long bootValue) {
        Bundle params = new Bundle();
        params.putString("BootValue", String.valueOf(bootValue));
        analytics.logEvent("HollyWoodTableWin", params);
    }

    public static void logLiveTableJoin(String place) {
        Bundle params = new Bundle();
        params.putString("Place", place);
        analytics.logEvent("LiveTableJoin", params);
    }

    public static void logBiskitWonGame(String Won) {
        Bundle params = new Bundle();
        params.putString("Chips", String.valueOf(Won));
        analytics.logEvent("BiskitWonGame", params);
    }

    public static void logSpadesHeartWon(String Win) {
        Bundle params = new Bundle();
        params.putString("Chips", String.valueOf(Win));
        analytics.logEvent("SpadesHeartWon", params);
    }

    public static void logPlaying(long boot, String name) {
        Bundle params = new Bundle();
        params.putString("mode", name);
        params.putString("Gold", String.valueOf(boot));
        analytics.logEvent("Playing", params);
    }

    public static void logPrivateTable(String name, long boot) {
        Bundle params = new Bundle();
        params.putString("mode", name);
        params.putString("Gold", String.valueOf(boot));
        analytics.logEvent("PrivateTable", params);
    }

    public static void logPrivateTableUnlock() {
        Bundle params = new Bundle();
        analytics.logEvent("PrivateTableUnlock", params);
    }

    /**
     * Creates the shared instance through createInstance on the first call and returns that same
     * object on every later call.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * A string containing https anywhere is returned unchanged, and any other string gets baseUrl
     * prepended, so img/a.png becomes baseUrl followed by img/a.png. A null argument throws.
     */
    public static String toAbsoluteUrl(String absolute) {
        if (!absolute.contains("https")) {
            absolute = baseUrl + absolute;
        }
        return absolute;
    }

    public static void createInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
    }

    /**
     * Shortens chip amounts with B, M or K, testing billions first, then millions, then thousands.
     * Values below 1000, including every negative value, come back as plain digits, and any
     * exception during formatting also falls back to plain digits.
     */
    public static String formatNumber(long number) {
        Log.d(logTag, "value " + number);
        try {
            if (number >= 1_000_000_000) {
                double result = (double) number / 1_000_000_000.0;
                // Each branch tests only the first decimal digit. For 2,000,000,000 the result is
                // 2.0, 20 % 10 is 0, and the output is "2 B" with a space. For 1,500,000,000 the
                // result is 1.5, 15 % 10 is 5, and roundToTwoDecimals gives "1.5B" with no space.
                return result * 10 % 10 == 0
                        ? (int) (result * 10 / 10) + " B"
                        : roundToTwoDecimals(result) + "B";
            } else if (number >= 1_000_000) {
                double result = (double) number / 1_000_000.0;
                return result * 10 % 10 == 0
                        ? (int) (result * 10 / 10) + " M"
                        : roundToTwoDecimals(result) + "M";
            } else if (number >= 1_000) {
                // For example, 1,234 gives 1.234; since 12.34 % 10 is not 0, the output is 1.23K.
                // 5,000 gives "5 K".
                double result = (double) number / 1_000.0;
                return result * 10 % 10 == 0
                        ? (int) (result * 10 / 10) + " K"
                        : roundToTwoDecimals(result) + "K";
            } else {
                return String.valueOf(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(number);
        }
    }

    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros, so 1.256 becomes
     * 1.26 and 1.50 becomes 1.5. The output always uses a dot decimal separator, so parseDouble
     * can read it whatever the default locale.
     */
    public static double roundToTwoDecimals(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decimalFormat.format(number));
    }

    /**
     * Opens the store page for pgkName in a store app through a market link. If no app handles
     * that link, it offers a chooser, titled with the open_in string, for the same page as a web
     * address.
     */
    public static void openPlayStore(Activity activity, String pgkName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pgkName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pgkName)),
                    activity.getString(R.string.open_in)
            ));
        }
    }

    /**
     * Looks up the current user's seat in the stored table data and asks the server to rejoin it.
     */
    public static void callRejoinTable() {
        Logger.log(logTag + " CalledRejoinTable called ");
        // The flag is cleared before any outcome, so it ends up false whether the request is sent,
        // the data is missing or parsing fails.
        isRejoining = false;
        // When there is no stored data, message 1051 goes to uiHandler if one is set, and nothing
        // is sent to the server.
        if (jsonResponse.equals("")) {
            Logger.log(logTag + " CalledRejoinTable called empty data");
            Handler handler = AppManager.uiHandler;
            if (handler != null) {
                handler.sendEmptyMessage(1051);
            }
            return;
        }
        try {
            JSONObject data = new JSONObject(jsonResponse).getJSONObject("data");
            Logger.log(logTag + " value of data " + data.toString());
            JSONArray players = data.getJSONArray("pi");
            for (int i = 0; i < players.length(); i++) {
                // Empty objects in pi are skipped. Any other entry must carry a ui object with a
                // uid, or the JSONException ends the search.
                if (players.getJSONObject(i).length() != 0) {
                    JSONObject userInfo = players.getJSONObject(i).getJSONObject("ui");
                    // Only the first entry whose uid equals the stored user id is used. Message
                    // 1092 is sent first, then the table id from _id and that entry's si value go
                    // into the invite request, and the method returns. If no entry matches,
                    // neither a message nor a request is sent.
                    if (PrefrenceManager.getUid().equals(userInfo.getString("uid"))) {
                        Handler handler = AppManager.uiHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(1092);
                        }
                        GameEventSender.sendRequestGameTableInvite(data.getString("_id"), userInfo.getString("si"));
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed data is only printed to the stack trace, and no handler message is sent in
            // that case.
            e.printStackTrace();
        }
    }

    /**
     * Reads the display's pixel size and stores it in landscape form, with the longer side as
     * screenWidth and the shorter side as baseScreenHeight. screenHeight then becomes 9/16 of the
     * width, whatever the device's real shorter side is.
     */
    public void calculateDisplaySize(Context context) {
        Log.d(logTag, "CalculateDisplaySize called");
        try {
            AppManager.baseScreenHeight = AppManager.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            AppManager.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // In portrait the values are swapped. A display 1080 wide and 2340 high therefore
            // stores 2340 as the width and 1080 as both heights before the next step.
            if (AppManager.screenHeight > AppManager.screenWidth) {
                AppManager.screenWidth = context.getResources().getDisplayMetrics().heightPixels;
                AppManager.baseScreenHeight = AppManager.screenHeight = context.getResources().getDisplayMetrics().widthPixels;
            }
        } catch (Exception e) {
            // A failure is reported to the server with these screen tags, and the 16:9 step below
            // still runs on whatever values were already stored.
            GameEventSender.sendExceptionWithScreen(context, "APPDATA", "CALUCLATESIZE", e);
        }
        Log.d(logTag, "GCD of the tag " + gcd(screenWidth, screenHeight));
        // For width 2340 this gives 2340 × 0.5625 = 1316.25, cast to 1316, while baseScreenHeight
        // keeps 1080.
        screenHeight = (int) (screenWidth * 0.5625);
        Log.d("SIZE", "height " + screenHeight + " width " + screenWidth);
    }

    /**
     * Scales a height laid out for a 720-pixel design to the device's real shorter side, so with
     * baseScreenHeight 1080, an input of 100 becomes 150. A zero value is first reset to 720,
     * which makes the result equal the input.
     */
    public float scaleBaseHeight(float inputHeight) {
        if (AppManager.baseScreenHeight == 0) {
            AppManager.baseScreenHeight = 720;
        }
        return ((AppManager.baseScreenHeight * inputHeight) / 720);
    }

    /**
     * Uses the same proportion against the 16:9 screenHeight. With screenHeight 1316, an input of
     * 100 becomes 131600 / 720, about 182.8.
     */
    public float scaleHeight(float inputHeight) {
        if (AppManager.screenHeight == 0) {
            AppManager.screenHeight = 720;
        }
        return ((AppManager.screenHeight * inputHeight) / 720);
    }

    /**
     * The integer division truncates. With screenHeight 1316, an input of 50 gives 65800 / 720 =
     * 91, not 91.4.
     */
    public int scaleHeightInt(int inputHeight) {
        int outputHeight;
        if (AppManager.screenHeight == 0) {
            AppManager.screenHeight = 720;
        }
        outputHeight = ((AppManager.screenHeight * inputHeight) / 720);
        return outputHeight;
    }

    /**
     * Resolves the Banner folder through getExternalDir and returns its absolute path.
     */
    public String getBannerPath(Context context) {
        File ROOT_DRAWABLE = getExternalDir(context, "Banner");
        return ROOT_DRAWABLE.getAbsolutePath();
    }

    /**
     * Scales a width laid out for a 1280-wide design and truncates like scaleHeightInt. With
     * screenWidth 2340, an input of 100 gives 234000 / 1280 = 182. A zero width is first reset to
     * 1280.
     */
    public int scaleWidthInt(int inputWidth) {
        int outputWidth;
        if (AppManager.screenWidth == 0) {
            AppManager.screenWidth = 1280;
        }
        outputWidth = ((AppManager.screenWidth * inputWidth) / 1280);
        return outputWidth;
    }

    /**
     * Euclid's algorithm. gcd(1280, 720) passes through (720, 560), (560, 160), (160, 80) and (80,
     * 0), then returns 80. The result is only written to the log.
     */
    private int gcd(int p, int q) {
        return q == 0 ? p : gcd(q, p % q);
    }

    /**
     * Returns true when any entry in the response's data array has w equal to 1 and a uid equal to
     * the stored user id. In every other case, including malformed JSON, it returns false.
     */
    public static boolean hasWonTournament(String response) {


        Logger.log(logTag + " checkIwinInTournament called " + response);
        try {
            JSONObject object = new JSONObject(response);
            JSONArray res = object.getJSONArray("data");
            for (int i = 0; i < res.length(); i++) {
                // Entries are checked in order. A missing w or uid in an earlier entry throws and
                // ends the check with false, even if a later entry would match.
                if (res.getJSONObject(i).getInt("w") == 1 &&
                        res.getJSONObject(i).getString("uid").equals(PrefrenceManager.getUid())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shared listener for ad close events. When the ad closes, the dashboard match request is sent
     * through GameEventSender.
     */
    public static AdCloseListener listener = new AdCloseListener() {
        @Override
        public void onClose() {
            Logger.log(logTag + " Splash ads close");
            GameEventSender.sendMatchDashboard();
        }
    };
}
