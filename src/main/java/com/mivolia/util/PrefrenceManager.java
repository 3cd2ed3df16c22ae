/*
 * Android Application subclass that opens one private SharedPreferences store in onCreate and
 * keeps it, with a single shared editor, in static fields, so the many static getters and setters
 * can be called from anywhere afterwards; each setter commits synchronously. onCreate also starts
 * the OneSignal push SDK, the Facebook and Google ad SDKs, Firebase and the AppManager analytics
 * holder, then publishes the instance for getInstance. The class also holds a lazily built Volley
 * queue with a fixed retry policy, helpers that abbreviate large amounts, a connectivity check,
 * and dialog show and dismiss wrappers that log exceptions instead of throwing them. Every static
 * accessor depends on onCreate having run first.
 */
package com.mivolia.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.mivolia.activity.SplashScreen;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class PrefrenceManager extends MultiDexApplication {

    /**
     * Assigned near the end of onCreate; getInstance returns null until then.
     */
    static PrefrenceManager instance;
    /**
     * Set in onCreate; every static accessor dereferences this or the editor, so calling one
     * before Application.onCreate throws NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * One editor is shared by all setters, so a commit also writes any edits another caller staged
     * but had not yet committed.
     */
    static SharedPreferences.Editor editor;
    /**
     * Held only in memory and toggled by setSessionFlag and clearSessionFlag, so it is false again
     * whenever the process restarts.
     */
    public static boolean sessionFlag = false;

    /**
     * Filled in onCreate with the AppManager singleton, whose analytics field onCreate then sets.
     */
    AppManager analytics;

    public static void setType(String type) {
        // commit writes to disk on the calling thread before returning, so calls from the main
        // thread block it for the duration of the write.
        editor.putString("TYPE", type).commit();
    }

    public static String getType() {
        return preferences.getString("TYPE", "");
    }

    public static void setFriendId(String type) {
        editor.putString("FID", type).commit();
    }

    public static String getFriendId() {
        return preferences.getString("FID", "");
    }

    public static void setRflCode(String type) {
        editor.putString("RFL_CODE", type).commit();
    }

    public static void setTrackUser(boolean isTrackUser) {
        editor.putBoolean("ISTRACKUSER", isTrackUser).commit();
    }

    public static boolean getTrackUser() {
        // Defaults to true, so a user who has never chosen a setting is treated as tracked.
        return preferences.getBoolean("ISTRACKUSER", true);
    }

    public static String getRflCode() {
        return preferences.getString("RFL_CODE", "");
    }

    public static void setPlayerId(String type) {
        editor.putString("PLAYER_ID", type).commit();
    }

    public static String getPlayerId() {
        return preferences.getString("PLAYER_ID", "");
    }

    public static void setRfcCode(String type) {
        editor.putString("RFC_CODE", type).commit();
    }

    public static String getRfcCode() {
        return preferences.getString("RFC_CODE", "");
    }

    public static void setDeviceId(String device_id) {
        editor.putString("D_ID", device_id).commit();
    }

    // Not named getDeviceId: a static method cannot hide Context.getDeviceId() (API 34).
    public static String getSavedDeviceId() {
        return preferences.getString("D_ID", "");
    }
    public static void setGender(int gender) {
        // Stored as an int; the getter widens it to long.
        editor.putInt("GENDER", gender).commit();
    }

    public static long getGender() {
        // getInt throws ClassCastException if the GENDER key ever holds a value of another type.
        return preferences.getInt("GENDER", 0);
    }

    public static void setToken(String token) {
        editor.putString("TOKEN", token).commit();
    }

    public static String getToken() {
        return preferences.getString("TOKEN", "");
    }

    public static void setUid(String uid) {
        editor.putString("UID", uid).commit();
    }

    public static void setCountryCode(String countryCode) {
        editor.putString("COUNTRYCODE", countryCode).commit();
    }

    public static String getUid() {
        return preferences.getString("UID", "");
    }

    public static String getCountryCode() {
        return preferences.getString("COUNTRYCODE","");
    }

    public static void setGameId(String gameId) {
        editor.putString("GID", gameId).commit();
    }

    public static String getGameId() {
        return preferences.getString("GID", "");
    }

    public static void setCoupon(int coupon) {
        editor.putInt("COUPON", coupon).commit();
    }

    public static int getCoupon() {
        return preferences.getInt("COUPON", 0);
    }

    public static void setFiveGameComplete(long value) {
        // Stored as a long; getLong on a key holding an int would throw ClassCastException, so
        // this key must always be written through this setter.
        editor.putLong("FIVEGAMECOMPLETE", value).commit();
    }

    public static long getFiveGameComplete() {
        return preferences.getLong("FIVEGAMECOMPLETE", 0);
    }

    public static void setGold(long gold) {
        editor.putLong("GOLD", gold).commit();
    }

    public static long getGold() {
        // On a fresh install the key is absent, so this returns 100000 rather than 0.
        return preferences.getLong("GOLD", 100000L);
    }

    public static void setRedstone(int gold) {
        // Red, green and blue stones are stored as ints, while gold, gems and notes are stored as
        // longs.
        editor.putInt("REDSTONE", gold).commit();
    }

    public static int getRedstone() {
        return preferences.getInt("REDSTONE", 0);
    }

    public static void setGreenStone(int gold) {
        // Unlike most keys here, this key is mixed case; getGreenStone must read exactly the same
        // string.
        editor.putInt("GreenStone", gold).commit();
    }

    public static int getGreenStone() {
        return preferences.getInt("GreenStone", 0);
    }

    public static void setGems(long gold) {
        editor.putLong("GEMS", gold).commit();
    }

    public static long getGems() {
        return preferences.getLong("GEMS", 0);
    }

    public static long getNotes() {
        return preferences.getLong("Notes", 0);
    }

    public static void setNotes(long notes) {
        editor.putLong("Notes", notes).commit();
    }

    public static void setBlueStone(int stone) {
        editor.putInt("BlueStone", stone).commit();
    }

    public static int getBlueStone() {
        return preferences.getInt("BlueStone", 0);
    }

    public static void setIsRated(boolean isRated) {
        editor.putBoolean("IS_RATED", isRated).commit();
    }

    public static boolean getIsRated() {
        return preferences.getBoolean("IS_RATED", false);
    }

    public static void setModeIntro(Boolean value) {
        // Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed
        // for putBoolean.
        editor.putBoolean("MODEINTRO", value).commit();
    }

    public static boolean getModeIntro() {
        return preferences.getBoolean("MODEINTRO", false);
    }

    public static void setDayWatchVideoCount(int watchVideo){
        // Only stores the count it is given; nothing in this class increments or resets the daily,
        // weekly or session counters.
        editor.putInt("SetDayWatchVideoCount", watchVideo).commit();
    }

    public static int getDayWatchVideoCount(){
        return preferences.getInt("SetDayWatchVideoCount", 0);
    }

    public static void setWeeklyWatchVideoCount(int watchVideo){
        editor.putInt("SetWeeklyWatchVideoCount", watchVideo).commit();
    }

    public static int getWeeklyWatchVideoCount(){
        return preferences.getInt("SetWeeklyWatchVideoCount", 0);
    }

    public static void setSessionWatchVideoCount(int watchVideo){
        editor.putInt("SetSessionWatchVideoCount", watchVideo).commit();
    }

    public static int getSessionWatchVideoCount(){
        return preferences.getInt("SetSessionWatchVideoCount", 0);
    }


    public static void setDayGamePlayCount(int gamePlay){
        editor.putInt("SetDayGamePlayCount", gamePlay).commit();
    }

    public static int getDayGamePlayCount(){
        return preferences.getInt("SetDayGamePlayCount", 0);
    }

//    <-------------------user repeat count----------------------------->

    public static void setDayUserRepeatCount(int userRepeat){
        // Same store-only rule as the game-play counters: any rollover is up to the caller.
        editor.putInt("SetDayUserRepeatCount", userRepeat).commit();
    }

    public static int getDayUserRepeatCount(){
        return preferences.getInt("SetDayUserRepeatCount", 0);
    }

    public static void setWeeklyUserRepeatCount(int userRepeat){
        editor.putInt("SetWeeklyUserRepeatCount", userRepeat).commit();
    }

    public static int getWeeklyUserRepeatCount(){
        return preferences.getInt("SetWeeklyUserRepeatCount", 0);
    }


    public static void setSessionGamePlayCount(int gamePlay){
        editor.putInt("SetSessionGamePlayCount", gamePlay).commit();
    }

    public static int getSessionGamePlayCount(){
        return preferences.getInt("SetSessionGamePlayCount", 0);
    }

    public static void setWeeklyGamePlayCount(int gamePlay){
        editor.putInt("SetWeeklyGamePlayCount", gamePlay).commit();
    }

    public static int getWeeklyGamePlayCount(){
        return preferences.getInt("SetWeeklyGamePlayCount", 0);
    }

//    <-------------------friend manage----------------------------->

    public static void setFriendName(String fname) {
        editor.putString("FNAME", fname).commit();
    }

    public static String getFriendName() {
        return preferences.getString("FNAME", "");
    }

    public static void setFriendImage(String fimage) {
        editor.putString("FIMG", fimage).commit();
    }

    public static String getFriendImage() {
        return preferences.getString("FIMG", "");
    }

    public static void setFriendEmail(String fEmail) {
        editor.putString("FEMAIL", fEmail).commit();
    }

    public static String getFriendEmail() {
        return preferences.getString("FEMAIL", "");
    }

    public static void setPromoBanner(String type) {
        editor.putString("PromoBanner", type).commit();
    }

    public static String getPromoBanner() {
        return preferences.getString("PromoBanner", "");
    }


    public static void setCurrentLevel(long level) {
        editor.putLong("CURRENTLEVEL", level).commit();
    }



    public static long getCurrentLevel() {
        return preferences.getLong("CURRENTLEVEL", 0);
    }


    public static void setVibrate(boolean vibrate) {
        editor.putBoolean("VIBRATE", vibrate).commit();
    }

    public static boolean getVibrate() {
        // Vibration, notifications, ads, challenges and sound all default to true when their key
        // has never been written.
        return preferences.getBoolean("VIBRATE", true);
    }

    public static void setTournamentTblIntro(Boolean value) {
        // Boxed parameter like setModeIntro, so null also throws on unboxing.
        editor.putBoolean("TOURNAMENTTBLINTRO", value).commit();
    }

    public static boolean getTournamentTblIntro() {
        return preferences.getBoolean("TOURNAMENTTBLINTRO", false);
    }


    public static String getPurchase() {
        return preferences.getString("purchase", "");
    }

    public static void setPurchase(String purchase) {
        editor.putString("purchase", purchase).commit();
    }


    /*----lotto land**/
    public static void setLottoLandTutorial(int value)
    {
        // Tutorial state is an int, not a boolean, so callers can record more than a done/not-done
        // state; it starts at 0.
        editor.putInt("LOTTOLANDTUTORIAL",value).commit();
    }

    public static int getLottoLandTutorial()
    {
        return preferences.getInt("LOTTOLANDTUTORIAL", 0);
    }

    /*---PotLimit*/

    public static void setPotLimitTutorial(int value)
    {
        editor.putInt("PotLimitTUTORIAL",value).commit();
    }
    public static int getPotLimitTutorial()
    {
        return preferences.getInt("PotLimitTUTORIAL", 0);
    }



    public static void setLiveTblIntro(Boolean value) {
        editor.putBoolean("LIVETBLINTRO", value).commit();
    }

    public static boolean getLiveTblIntro() {
        return preferences.getBoolean("LIVETBLINTRO", false);
    }



    /////////// Notification /////////////

    public static void setNotification(boolean value) {
        editor.putBoolean("NOTIFICATION", value).commit();
    }

    public static boolean getNotification() {
        return preferences.getBoolean("NOTIFICATION", true);
    }



    public static void setShowAdd(boolean value) {
        editor.putBoolean("ISHOWADD", value).commit();
    }

    public static boolean getShowAdd() {
        return preferences.getBoolean("ISHOWADD", true);
    }

    public static void setChallenge(boolean value) {
        editor.putBoolean("CHALLANGE", value).commit();
    }

    public static boolean getChallenge() {
        return preferences.getBoolean("CHALLANGE", true);
    }

    public static void setSound(boolean sound) {
        editor.putBoolean("SOUND", sound).commit();
    }

    public static boolean getSound() {
        return preferences.getBoolean("SOUND", true);
    }

    /**
     * Created on first use by getRequestQueue, not in onCreate.
     */
    private RequestQueue requestQueue;


    public <T> void addRequest(Request<T> request) {
        // The policy uses a 30-second timeout, one retry and a backoff multiplier of 1.0, so
        // Volley lengthens the retry's timeout to 60 seconds. It replaces any policy the caller
        // set on the request.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context so the queue is not tied to any activity; callers
        // reach this instance method through getInstance().
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything else in onCreate, because the OneSignal id callback started
        // below writes through the editor.
        preferences = getSharedPreferences("SpadesPrefrence", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // The first level controls logcat output and the second controls on-screen alerts, which
        // are turned off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.Builder builder = OneSignal.startInit(this);
        // Notifications that arrive while the app is in the foreground are still shown in the
        // notification tray.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.setNotificationReceivedHandler(new EmptyNotificationHandler());
        builder.setNotificationOpenedHandler(new SplashRedirectHandler());
        builder.init();
       // Passes false, so the callback only saves the player id and sends no profile.
       generateOneSignalIds(false,"");

        //calling this to setupDisplay constants.
        analytics = AppManager.getInstance();
        analytics.calculateDisplaySize(this);
        //calling this to Enable FirebaseAnalytics
        analytics.analytics = FirebaseAnalytics.getInstance(this);
        // Ad SDKs and Firebase are initialised with the application context once per process.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        FirebaseApp.initializeApp(this);
        // Any code that calls getInstance earlier in this method receives null.
        instance = this;
        new FontLoader(this);
        NotificationManager nMgr = (NotificationManager)(getSystemService(Context.NOTIFICATION_SERVICE));

    }

    /**
     * Registers a callback rather than returning ids; OneSignal calls it once the ids are ready,
     * so the player id may be saved after this method returns.
     */
    public static void generateOneSignalIds(final boolean sendProfile, final String profileId) {
        Logger.log(">>APPLICATION  GenrateOneSignalIds called.");
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override
            public void idsAvailable(String playerId, String registrationId) {
                Logger.log(">>APPLICATION  player id set thai gai che.");
                // Persists the id through the shared editor, which works because onCreate opens
                // the preferences before calling this.
                PrefrenceManager.setPlayerId(playerId);

                // Sends the profile only when the caller asks for it, forwarding the profileId it
                // was given.
                if (sendProfile){
                 api.GameEventSender.sendPlayerProfile(profileId);
                }
            }
        });
    }

    /**
     * Its empty body means a received notification causes no app-side action beyond what the SDK
     * itself does.
     */
    private class EmptyNotificationHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification result) {
        }
    }

    /**
     * Sends every tapped notification to SplashScreen, whatever the notification's payload.
     */
    private class SplashRedirectHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Intent mainIntent = new Intent(getApplicationContext(), SplashScreen.class);
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
            // REORDER_TO_FRONT brings an existing SplashScreen in the task to the front instead of
            // stacking a new one.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
    }

    /**
     * Values below 1000, including every negative value, come back unchanged: -5000 returns
     * "-5000". Thousands are written in full with grouping, 1500 returns "1,500", and millions and
     * above get a space and a suffix, 1234567 returns "1.23 M".
     */
    public static String formatAbbreviated(long resultVal) {
        double result = 0;
        String suffix = null;
        Integer resultInt;

        try {
            // Checks run from the largest unit down, so each value takes the first threshold it
            // meets.
            if (resultVal >= 1000000000000L) {
                result = ((double) resultVal / 1000000000000L);
                suffix = "T";
            } else if (resultVal >= 1000000000) {
                result = ((double) resultVal / 1000000000);
                suffix = "B";
            } else if (resultVal >= 1000000) {
                result = ((double) resultVal / 1000000);
                suffix = "M";
            } else if (resultVal >= 1000) {
                // thousands are written out with grouping separators below
            } else {
                return String.valueOf(resultVal);
            }

            // Holds only when result is a whole number: 2000000 gives 2.0, and 20 % 10 is 0, so
            // this returns "2.0 M". 1050000 gives 10.5 % 10, which is 0.5, so it falls through.
            if (result != 0 && ((result * 10) % 10 == 0 /*0 after decimal*/)) {
                return (result * 10) / 10.0 + " " + suffix;
            }
            // A result of 0 here can only come from the thousands branch, which leaves result
            // unset.
            if (result == 0) {
                // The int cast is lossless because this branch only sees values below 1,000,000.
                resultInt = (int) resultVal;
                return formatInt(resultInt);
            } else {
                // Fractional results are cut to at most two decimals, e.g. 1.234567 becomes "1.23
                // M".
                return roundToTwoDecimals(result) + " " + suffix;
            }

        } catch (Exception ex) {
            // Any exception falls back to the plain digits of the input.
            ex.printStackTrace();
            return String.valueOf(resultVal);
        }
    }

    public static String formatInt(int resultLong) {
        // Locale.US fixes the grouping separator as a comma whatever the device locale, e.g. 1500
        // becomes "1,500".
        return NumberFormat.getNumberInstance(Locale.US).format(resultLong);
    }

    public static String formatLong(long resultLong) {
        return NumberFormat.getNumberInstance(Locale.US).format(resultLong);
    }


    public static double roundToTwoDecimals(double d) {
        // The Locale.US symbols make the output use '.' as the decimal point, which Double.valueOf
        // needs in order to parse it back. The pattern drops trailing zeros, so 1.5 stays 1.5, and
        // DecimalFormat rounds half-even by default.
        DecimalFormat twoDForm = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * synchronized guards only the read; the field is written in onCreate without the lock.
     */
    public static synchronized PrefrenceManager getInstance() {
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            // Any exception, including a null manager, is logged and the method reports false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // True only when there is an active network that reports itself connected; no active
            // network returns false.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showDialogSafely(Dialog dialog) {
        try {
            // Unwraps one ContextWrapper layer, since a dialog's context is usually a theme
            // wrapper around its activity. A context that is not a ContextWrapper throws
            // ClassCastException, the outer catch logs it, and the dialog is not shown.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            // For a non-activity base context the only check is that the dialog is not already
            // showing.
            if (!(context instanceof Activity)) {
                try{
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                // Showing a dialog on a finishing or destroyed activity makes the window manager
                // throw, so those states skip the call; a dialog already showing is not shown
                // twice.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed() && !dialog.isShowing()) {
                    try{
                        dialog.show();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Package-visible; dismissActiveDialog acts only when it holds a dialog that is showing.
     */
    static Dialog activeDialog;

    public static void dismissActiveDialog() {
        if (activeDialog != null && activeDialog.isShowing())
            activeDialog.dismiss();
    }

    public static final void dismissDialogSafely(Dialog dialog) {
        try {
            // Same one-layer unwrap as showDialogSafely, with the same outer catch for contexts
            // that are not wrappers.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (!(context instanceof Activity)) {
                try{
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed() && dialog.isShowing()) {
                        try{
                            dialog.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // On these older versions a destroyed but not finishing activity still gets
                    // the dismiss call, which is wrapped in its own catch.
                    if (!((Activity) context).isFinishing()  && dialog.isShowing()) {
                        try{
                            dialog.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void setSessionFlag() {
        // Nothing persists this flag, so it lasts only as long as the process.
        sessionFlag = true;
    }

    public static void clearSessionFlag() {
        sessionFlag = false;
    }
}
