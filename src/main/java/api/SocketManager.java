/*
 * Keeps one static Socket.IO connection and turns server traffic into screen updates.
 * connectToSocket builds the socket and its listeners. sendEvent encrypts outgoing JSON and emits
 * it as "req". responseListener decrypts each "res" payload, restarts the idle timer, and passes
 * it either to the error path (startDeadlockTimer, handleErrorMessage) or to handleSocketEvent,
 * which posts Android Messages to whichever screen handlers are set or starts activities. Loss of
 * connection is handled by the disconnect listener, handleReconnect's 25-second timer and the idle
 * timer, which share static flags here and in AppManager, so activity and context must be set
 * before any of it runs.
 */
package api;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.OkHttpClient;

import com.mivolia.R;
import com.mivolia.activity.BettleEventActivity;
import com.mivolia.activity.BuddieScreen;
import com.mivolia.activity.ChipsHistory;
import com.mivolia.activity.DailyBonus;
import com.mivolia.activity.Dashboard;
import com.mivolia.activity.GemsConverter;
import com.mivolia.activity.GemsStore;
import com.mivolia.activity.GoldStore;
import com.mivolia.activity.HollywoodTable;
import com.mivolia.activity.InviteToPlay;
import com.mivolia.activity.LeaderBoard;
import com.mivolia.activity.LeagueMaster;
import com.mivolia.activity.LiveTable;
import com.mivolia.activity.LogIn;
import com.mivolia.activity.LottoLandScreen;
import com.mivolia.activity.Maintenance;
import com.mivolia.activity.MessageScreen;
import com.mivolia.activity.MiniGame;
import com.mivolia.activity.PlayingNew;
import com.mivolia.activity.PrivateTable;
import com.mivolia.activity.ProfileScreen;
import com.mivolia.activity.QuestActivity;
import com.mivolia.activity.ResultScreen;
import com.mivolia.activity.SevanslotMachine;
import com.mivolia.activity.SplashScreen;
import com.mivolia.activity.Tournament;
import com.mivolia.activity.VipLevel;
import com.mivolia.activity.WeeklyWinner;
import com.mivolia.activity.WinnerScreen;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the process holds one connection, one loader and one of each dialog.
 * Other classes read and write these fields directly, and every method here does the same rather
 * than passing state around.
 */
public class SocketManager {

    /**
     * Null until connectToSocket runs and again after disconnectSocket. sendEvent and sendPing
     * check for null, and sendEvent treats a null socket as grounds to raise the connection-loss
     * dialog.
     */
    public static Socket socket;
    static SoundManager soundManager;
    /**
     * Used for runOnUiThread, startActivity and overridePendingTransition almost everywhere, and
     * no method checks it for null, so it must be assigned before the socket is created.
     */
    public static Activity activity;
    public static Context context;
    /**
     * Set true by the connect listener; within this class it is otherwise only written to the log
     * in showConnectionLoss.
     */
    public static boolean connected;
    static FontLoader fontManager;
    /**
     * Shared progress dialog. connectToSocket, sendReconnectEvent and handleReconnect may replace
     * it with a new PreloaderDialog, and most success and error paths dismiss whichever instance
     * is current.
     */
    public static PreloaderDialog loader;
    /**
     * Countdown restarted by responseListener on every response except PONG and OFC; when it
     * finishes with no game or tournament screen handler set, the socket is closed and the idle
     * dialog shown.
     */
    static CountDownTimer idleTimer;
    static Dialog reconnectDialog;
    /**
     * Holds the last countdown started by startChallengeCountdown; its onFinish closes
     * challengeDialog if it is still up.
     */
    static CountDownTimer challengeTimer;
    /**
     * showConnectionLoss dismisses the previous instance before building a new one, so at most one
     * stays on screen; sendEvent reads isShowing on it to decide between raising the dialog again
     * and only sending a handler code.
     */
    public static Dialog connectionLossDialog;
    /**
     * alertDialog and multiLoginDialog are rebuilt only when no earlier instance is showing, so a
     * request that arrives while one is up is dropped rather than queued. challengeDialog is also
     * checked by the challenge gates and dismissed by several error paths.
     */
    public static Dialog alertDialog, multiLoginDialog, challengeDialog, notEnoughGoldDialog;

    /**
     * Set by the SR event. While true, sendEvent skips its connection-loss handling for one failed
     * send, and that send clears it again, so the grace lasts for exactly one attempt.
     */
    static boolean serverRestarting = false;
    /**
     * Counts onTick calls of reconnectTimer. The SP handler and the tick that sees isGameOver
     * cleared reset it to 0, so the every-fifth-tick profile resend starts counting from zero next
     * time.
     */
    static int reconnectTicks = 0;

    /**
     * Passed unchanged to CipherUtil for both encryptMessage and decryptMessage, together with the
     * UTF-8 bytes of secretKey, so both directions use the same IV.
     */
    private static byte[] cipherIv = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Created by handleReconnect. The SP handler, the SP error path and the next handleReconnect
     * cancel it, so a new reconnect stops the earlier countdown before starting its own.
     */
    public static CountDownTimer reconnectTimer ;
    /**
     * Its UTF-8 bytes are read on every encryptMessage and decryptMessage call, so a new value
     * takes effect on the very next message in either direction.
     */
    public static  String secretKey = "";
    public static String cachedEvent = "";
    /**
     * Supplies width and base-height scaling for the dialogs; handleReconnect fetches the instance
     * again before reconnecting.
     */
    static AppManager appState = AppManager.getInstance();
    /**
     * Scales a size designed for a 720-pixel-high screen to the current height with integer math.
     * With baseScreenHeight 1080, scaleHeight(436) is 436 * 1080 / 720 = 654; the division
     * truncates, so 95 gives 142 rather than 142.5.
     */
    static int scaleHeight(int size) {
        return (size * AppManager.baseScreenHeight) / 720;
    }

    /**
     * True only when an active network exists and reports itself connected. Any exception,
     * including one from a null ctx, is caught and turned into false, so callers never see an
     * error from this check.
     */
    public static boolean isNetworkConnected(Context ctx){
        try {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Either emits jsonObject encrypted on the "req" channel or, when it cannot, decides whether
     * to show the connection-loss dialog. event is used only for these checks and is not added to
     * the payload, so jsonObject must already carry everything the server reads.
     */
    public static void sendEvent(JSONObject jsonObject, String event) {
        Logger.log(">>SOCKET event sent "+jsonObject.toString()+" spGot "+AppManager.isReady);
        // Until the SP reply sets isReady, only SP may go out while SplashScreen has a handler;
        // anything else is dropped with no dialog and no handler code.
        if (!AppManager.isReady && !event.equals("SP") && SplashScreen.splashHandler != null) {
            return;
        }
        try {
            if (isNetworkConnected(context)) {

                // The device has a network, but the socket is missing or not connected, so this
                // call emits nothing and only decides what the user sees.
                if (socket == null || !socket.connected()) {

                    Logger.log(">>SOCKET Socket disconnect che " + serverRestarting);
                    // Events in socketExemptSet and sends during a server restart never raise
                    // anything here. Otherwise, with a socket present and no dialog up, AppManager
                    // only gets code 1093; with no socket, or with the dialog already showing,
                    // showConnectionLoss runs again. Example: JT with socket null shows the
                    // dialog, OFC with socket null shows nothing.
                    if (!socketExemptSet.contains(event) && !serverRestarting) {
                        if (socket != null && (connectionLossDialog == null || !connectionLossDialog.isShowing())) {
                            if (AppManager.uiHandler != null) {
                                AppManager.uiHandler.sendEmptyMessage(1093);
                            }
                        } else {
                            showConnectionLoss("I Am Here");
                            if (AppManager.uiHandler != null) {
                                AppManager.uiHandler.sendEmptyMessage(1051);
                            }
                        }
                    }
                    // Cleared after one failed send, so the SR grace covers only the next attempt,
                    // whether or not that attempt was exempt.
                    serverRestarting = false;

                    // When reconnectDialog is up, dismissLoader also closes the socket if it is
                    // not connected, and Dashboard is sent code 1050.
                    if(reconnectDialog != null && reconnectDialog.isShowing()){
                        dismissLoader();
                        if( Dashboard.uiHandler != null) {
                            Dashboard.uiHandler.sendEmptyMessage(1050);
                        }
                    } else {
                        Logger.log(">>SOCKET reconnect dialog null ");
                    }
                    return;
                }
                // While a reconnect is pending (handleReconnect set isGameOver and SP has not yet
                // set isReady), only SP may be sent; anything else is dropped and AppManager gets
                // both codes.
                if (AppManager.isGameOver && !AppManager.isReady && !event.equals("SP")) {
                    Logger.log(">>SOCKET  sp ni event got nathi thai.");
                    if(AppManager.uiHandler != null) {
                        AppManager.uiHandler.sendEmptyMessage(1051);
                        AppManager.uiHandler.sendEmptyMessage(1093);
                    }
                    return;
                }
                try {
                    // encryptMessage returns the text unencrypted if encryption throws, so an emit
                    // still happens in that case; an exception from emit itself is only logged.
                    socket.emit("req", encryptMessage(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log(">>SOCKET SOCKET IS CONNECTED ");

            } else if(!event.contains("SP")) {
                if (!socketExemptSet.contains(event) && !serverRestarting) {
                    Logger.log(">>SOCKET  Socket disconnect che " + (socket == null) + " popup " + (connectionLossDialog != null && connectionLossDialog.isShowing()));
                    // Unlike the socket-down branch above, the dialog is raised here only when the
                    // socket is null or the dialog is already showing; a present socket with no
                    // dialog falls through to code 1093.
                    if (socket == null || (connectionLossDialog != null && connectionLossDialog.isShowing())) {
                        showConnectionLoss("I Am Here");
                        if (AppManager.uiHandler != null) {
                            AppManager.uiHandler.sendEmptyMessage(1051);
                        }
                        return;
                    }
                }
                serverRestarting = false;
                if(AppManager.uiHandler != null){
                    AppManager.uiHandler.sendEmptyMessage(1093);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits on the "PING" channel with the JSON object as it is, skipping encryptMessage and every
     * network and readiness check of sendEvent; without a socket it returns at once.
     */
    public static void sendPing(final JSONObject jsonObject) {
        if(socket == null) {return;}
        socket.emit("PING", jsonObject);
    }

    /**
     * Shows the reconnecting loader unless the user has logged out. It neither creates a socket
     * nor sends anything; handleReconnect's timer does the resending.
     */
    public static void sendReconnectEvent() {
        Logger.log(">>SOCKET sendReconnectEvent called "+AppManager.isLoggedOut);
        if(AppManager.isLoggedOut){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(">>SOCKET  loader show che "+loader.loading);
                // A loader that is already on screen is reused and only its text corrected, so
                // repeated disconnects do not stack progress dialogs.
                if(loader != null && loader.loading){
                    if(!loader.getMessage().equals(context.getString(R.string.reconnecting_msg))) {
                        loader.setMessage(context.getString(R.string.reconnecting_msg));
                    }
                    return;
                }
                loader = new PreloaderDialog(activity);

                loader.show();
                loader.setMessage(context.getString(R.string.reconnecting_msg));
            }
        });

    }

    /**
     * Parses an invite and shows one of two challenge dialogs: ip equal to 1 goes to
     * showTableChallenge, any other value to showChallengePopup. Every key is read with a get
     * method, so one missing key throws JSONException and no dialog appears. The whole call is
     * skipped while AppManager.isRefreshing is true.
     */
    private static void showInvitePopup(String jsonData) {
        Logger.log(">>SOCKET  Video loading "+AppManager.isRefreshing);
        if(AppManager.isRefreshing){return;}
        try {
            JSONObject jsObj = new JSONObject(jsonData);
            String s = jsObj.getString("s");
            String tbId = jsObj.getString("tbid");
            String gameType = jsObj.getString("type");
            long betVal = jsObj.getLong("bv");
            String message = jsObj.getString("msg");
            String userName = jsObj.getString("un");
            String profilePic = jsObj.getString("pp");
            int sortIndex = jsObj.getInt("si");
            int isFriend = jsObj.getInt("ip");

            if (isFriend == 1) {
                showTableChallenge(userName, profilePic, betVal, message, tbId, s, gameType, sortIndex);
            } else {
                showChallengePopup(userName, profilePic, betVal, message, tbId, s, gameType, sortIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the standard challenge dialog unless one is already up, challenges are turned off in
     * PrefrenceManager, or a blocking flag such as isRewarded, isRoundOver or a visible loader is
     * set. Blocked invites are dropped, not saved. The sound plays on the calling thread; the
     * dialog is built on the UI thread.
     */
    private static void showChallengePopup(final String userName, String profilePic,
                                           final long betVal, final String message, final String tbId,
                                           final String s, final String gameType, final int sortIndex) {
        Logger.log(">>SOCKET challange popup "+!PrefrenceManager.getChallenge()+" "+AppManager.isRewarded+" "+AppManager.isRoundOver+" loader "+PreloaderDialog.sShowing+" "+Dashboard.isRewardActive);
        if((challengeDialog != null && challengeDialog.isShowing()) || !PrefrenceManager.getChallenge() || AppManager.isRewarded
                || AppManager.isRoundOver || AppManager.isRefreshing || PreloaderDialog.sShowing || Dashboard.isRewardActive) {
            Logger.log(">>SOCKET  challenge return.");
            return;
        }

        soundManager.playChallenge();
        activity.runOnUiThread(new StandardChallengeDialog(gameType, betVal, message, userName, profilePic, tbId, s, sortIndex));
    }

    /**
     * Same gates as showChallengePopup except AppManager.isRefreshing, which this public method
     * does not check itself; showInvitePopup checks it before calling either method.
     */
    public static void showTableChallenge(final String userName, String profilePic,
                                          final long betVal, final String message, final String tbId,
                                          final String s, final String gameType, final int sortIndex) {
        Logger.log(">>SOCKET challange popup "+!PrefrenceManager.getChallenge()+" "+AppManager.isRewarded+" "+AppManager.isRoundOver+" loader "+PreloaderDialog.sShowing);
        if((challengeDialog != null && challengeDialog.isShowing()) || !PrefrenceManager.getChallenge() || AppManager.isRewarded
                || AppManager.isRoundOver || PreloaderDialog.sShowing || Dashboard.isRewardActive) {
            return;
        }

        soundManager.playChallenge();
        activity.runOnUiThread(new PrivateChallengeDialog( gameType, betVal, message, userName, profilePic, tbId, s, sortIndex));
    }

    /**
     * Closes challengeDialog after remaining seconds if it is still showing. For remaining 15 the
     * timer runs 15000 ms with one-second ticks that do nothing; only onFinish acts.
     */
    static void startChallengeCountdown(long remaining){
        challengeTimer = new CountDownTimer(remaining * 1000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(challengeDialog != null && challengeDialog.isShowing()){
                    PrefrenceManager.dismissDialogSafely(challengeDialog);
                }
            }
        }.start();
    }
    /**
     * Copied into gameEventSet by each connectToSocket call, so a change to this array affects
     * error routing only from the next connect on.
     */
    static String[] gameEventCodes = {"GTI", "JT", "en", "EG", "SMC", "UTS", "TCOD","WIN","GST",
                                    "SDC","CBV","UG"};
    /**
     * Cleared and refilled on every connect, so repeated connects never leave duplicates; it stays
     * empty until the first connect, and until then no error counts as a game event.
     */
    static ArrayList<String> gameEventSet = new ArrayList<>();
    /**
     * Creates a new socket for url, registers its listeners and connects. With reconnect true, the
     * current loader is replaced by one reading Reconnecting.... Any earlier socket is simply
     * replaced in the field; disconnectSocket is the method that closes one.
     */
    public static void connectToSocket(final boolean reconnect, final String url) {
        Logger.log(">>SOCKET ConnectToSocket called "+url);
        // The font, loader and sound helpers are created here, so the dialog builders further down
        // depend on connectToSocket having run at least once.
        fontManager = new FontLoader(context);
        loader = new PreloaderDialog(activity);
        soundManager = SoundManager.getInstance(context);
        // The loader swap is posted to the UI thread because dialogs must be shown there, while
        // the socket setup below carries on at once on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reconnect) {
                    try {
                        if (loader != null) {
                            loader.dismiss();
                        }
                        Logger.log(">>SOCKET Reconnecting loader show");
                        loader = new PreloaderDialog(activity);
                        loader.setMessage("Reconnecting...");
                        loader.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        });
        try {
            // IO.socket only builds the client object; nothing is sent over the network until
            // socket.connect at the end of this method.
            socket = IO.socket(url);
            Logger.log(">>SOCKET <<<<<<<<IIIIIIIIIII:" + url);

            //Initializing Listeners
            socket.on("res", responseListener);

            // Socket.IO's manager retries up to five times, five seconds apart, and each attempt
            // times out after five seconds. The disconnect listener below starts this app's own
            // handleReconnect independently of those retries.
            socket.io().reconnection(true);
            socket.io().reconnectionAttempts(5);
            socket.io().reconnectionDelay(5000L);
            socket.io().timeout(5000L);

            //Game events whose errors are routed to the playing screen
            gameEventSet.clear();
            gameEventSet.addAll(Arrays.asList(gameEventCodes));

            //Assigning codes which are exempted from showing network error popup in case of socket loss
            socketExemptSet.clear();
            socketExemptSet.addAll(Arrays.asList(socketExemptCodes));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


        // Runs on every successful connect, including Socket.IO's automatic reconnects. With no
        // reconnect pending it dismisses the loader and, once SplashScreen has no handler,
        // requests the profile; while a reconnect is pending, handleReconnect's timer requests it
        // instead. A pong is sent in every case.
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Logger.log(">>SOCKET socket connected "+url+" "+args+" reconnect "+AppManager.isGameOver);
                connected = true;
                // An alert is removed on connect only while isVisible is false; handleReconnect
                // and startIdleTimer set isVisible true, so alerts raised in those states stay up.
                if(alertDialog != null && alertDialog.isShowing() && !AppManager.isVisible) {
                    PrefrenceManager.dismissDialogSafely(alertDialog);
                }
                if(!AppManager.isGameOver) {
                    if (loader != null) {
                        loader.dismiss();
                    }
                    if(SplashScreen.splashHandler == null) {
                        GameEventSender.sendPlayerProfile(PrefrenceManager.getType());
                    }
                }
                // During the splash screen the profile is not requested here; SplashScreen is
                // notified with code 1104 instead.
                if(SplashScreen.splashHandler != null){
                    SplashScreen.splashHandler.sendEmptyMessage(1104);
                }
                GameEventSender.sendPong();
            }

        });

        // Only logs; server data arrives on the "res" channel, not here.
        socket.on("message",new Emitter.Listener(){
            @Override
            public void call(Object... args) {
                Logger.log(">>SOCKET socket event message"+args[0].toString());

            }

        });

        // connect_timeout and connect_error are deliberately empty; recovery comes from
        // Socket.IO's retries and from the disconnect listener below.
        socket.on("connect_timeout", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
            }

        });

        socket.on("connect_error", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
            }

        });

        // Starts handleReconnect only when isVisible is false and Maintenance has no handler.
        // handleReconnect sets isVisible true, so further disconnects during a reconnect do not
        // start a second one; the SP handler clears it again.
        socket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Logger.log(">>SOCKET EVENT_DISCONNECT " + args.toString()+" flag "+AppManager.isVisible+" handler "+(Maintenance.uiHandler == null));
                if (!AppManager.isVisible){
                    if (Maintenance.uiHandler == null) {
                        triggerReconnect();
                    }
                }
            }
        });

        //Now connecting to server, once every listener is on (a quick connect would otherwise pass unheard)
        socket.connect();
    }


    /**
     * Copied into socketExemptSet on each connect. Separately, responseListener skips the
     * idle-timer restart only for OFC responses, not for the other two codes in this list.
     */
    static String[] socketExemptCodes = {"OFC", "SP", "AFGI"};
    static ArrayList<String> socketExemptSet = new ArrayList<>();
    /**
     * Dispatches one successful response by its en code; response is the whole decrypted JSON
     * text. It runs on the UI thread inside responseListener, which is why each new Handler()
     * below binds to the main looper and startActivity may be called directly. Codes not listed
     * fall to default and are ignored. Each target gets its own Message because an Android Message
     * can be queued only once.
     */
    private static void handleSocketEvent(String event, final String response) {
        switch(event) {
            // Dashboard is notified first when it has a handler, then GemsStore is started with
            // the raw response in its data extra.
            case "NOTESS" :
            {
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1176);
                }
                Intent intent = new Intent(context, GemsStore.class);
                intent.putExtra("data", response);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                break;
            }
            // Only MiniGame receives this; with no MiniGame handler set, the event is lost without
            // retry.
            case "UserTurn" :
            {
                Logger.log(">>SOCKET USERTURN data "+response);
                Message message = new Message();
                message.what = 1041;
                message.obj = response;
                if (MiniGame.mainHandler != null) {
                    MiniGame.mainHandler.sendMessage(message);
                }
                break;
            }
            // QuestActivity has priority; Dashboard gets the data only when QuestActivity has no
            // handler, so at most one of them is notified.
            case "AC" :
            {
                if(QuestActivity.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1179;
                    QuestActivity.messageHandler.sendMessage(message);
                } else if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1179;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Only ProfileScreen receives the list; with no handler set it is dropped.
            case "AL" :
            {
                Logger.log(">>SOCKET AVATARLIST data "+response);
                if(ProfileScreen.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1038;
                    message.obj = response;
                    ProfileScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard, and only if its handler exists.
            case "AS" :
            {
                Logger.log(">>SOCKET  AddStone "+response);
                if(Dashboard.uiHandler != null){
                    Message msg = new Message();
                    msg.what= 1167;
                    msg.obj=response;
                    Dashboard.uiHandler.sendMessage(msg);
                }
                break;
            }
            // An existing BuddieScreen handler is updated in place. Otherwise BuddieScreen is
            // started with the data, and AppManager gets code 1051 after the start; the log lines
            // mark which branch ran.
            case "BH" :
            {
                Logger.log(">>SOCKET BUDDIES data "+response);
                Message msg=new Message();
                msg.obj=response;
                msg.what=1024;
                if(BuddieScreen.handler != null) {
                    Logger.log(">>SOCKET condition 1");
                    BuddieScreen.handler.sendMessage(msg);
                }else {
                    Logger.log(">>SOCKET condition 4");
                    Intent intent = new Intent(context, BuddieScreen.class);
                    intent.putExtra("data", response);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                    if(AppManager.uiHandler != null){
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                }
                break;
            }
            // ProfileScreen first, BuddieScreen only when ProfileScreen has no handler.
            case "BU" :
            {
                Logger.log(">>SOCKET BLOCKUSER data "+response);
                if(ProfileScreen.uiHandler != null) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1023;
                    ProfileScreen.uiHandler.sendMessage(message);
                }else if(BuddieScreen.handler != null) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1023;
                    BuddieScreen.handler.sendMessage(message);
                }
                break;
            }
            // Logged only; no screen is told.
            case "CA" :
            {
                Logger.log(">>SOCKET COUPONADD ");
                break;
            }
            // With a PlayingNew handler the event goes straight there. Otherwise isSpectator is
            // set, and if the data's UID matches the stored uid and auto is 1, the pending rejoin
            // state is cleared and Dashboard told; the same msg is retried to PlayingNew after one
            // second. ResultScreen and WinnerScreen get their own copies in every case.
            case "EG" :
            {
                Logger.log(">>SOCKET  socket exit game");
                final Message msg=new Message();
                msg.what=1004;
                msg.obj=response;

                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(msg);
                } else {
                    AppManager.isSpectator = true;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        jsonObject = jsonObject.getJSONObject("data");

                        Logger.log(">>SOCKET  UID " + jsonObject.getString("UID").equals(PrefrenceManager.getUid()));
                        if (jsonObject.getString("UID").equals(PrefrenceManager.getUid())
                                && jsonObject.getInt("auto") == 1) {
                            Logger.log(">>SOCKET  message gyo ");
                            AppManager.isRejoining = false;
                            AppManager.isUpdateAvailable = false;
                            AppManager.openingPlaying = false;
                            AppManager.jsonResponse = "";
                            Dashboard.uiHandler.sendEmptyMessage(1070);
                            if(AppManager.uiHandler != null){
                                AppManager.uiHandler.sendEmptyMessage(1052);
                            }
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }

                    if (AppManager.uiHandler != null) {
                        // msg may be reused here because in this branch it was never sent; the
                        // delayed run looks up PlayingNew's handler at delivery time, not now.
                        AppManager.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PlayingNew.uiHandler != null) {
                                    PlayingNew.uiHandler.sendMessage(msg);
                                }
                            }
                        }, 1000);
                    }
                }
                // A new Message is built for each extra screen, since msg may already be queued on
                // PlayingNew.
                if(ResultScreen.resultHandler != null){
                    Logger.log(">>SOCKET  socket exit game result screen");
                    Message msg2=new Message();
                    msg2.what=1004;
                    msg2.obj=response;
                    ResultScreen.resultHandler.sendMessage(msg2);
                }
                if(WinnerScreen.winnerHandler != null){
                    Logger.log(">>SOCKET  socket exit game winner screen");
                    Message msg2=new Message();
                    msg2.what=1004;
                    msg2.obj=response;
                    WinnerScreen.winnerHandler.sendMessage(msg2);
                }
                break;
            }
            // Both GoldStore and Dashboard receive the offer, each through its own Message.
            case "EO" :
            {
                Logger.log(">>SOCKET  EXTRAOFFER data "+response);
                if(GoldStore.handler != null){
                    Message message = new Message();
                    message.what = 1107;
                    message.obj = response;
                    GoldStore.handler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1107;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // One Message goes to the first of ProfileScreen or Dashboard that has a handler, so
            // it is sent at most once.
            case "FB" :
            {
                Logger.log(">>SOCKET FEEDBACK data "+response);
                Message message = new Message();
                message.what = 1045;
                message.obj = response;
                if(ProfileScreen.uiHandler != null){
                    ProfileScreen.uiHandler.sendMessage(message);
                } else if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Dashboard only gets an empty code, while MessageScreen receives the data itself.
            case "IS" :
            {
                Logger.log(">>SOCKET INDEXSCREEN data "+response);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1030);
                }
                if(MessageScreen.uiHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1030;
                    MessageScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // PlayingNew takes the data and isFirstRun is cleared. Otherwise, with sessionFlag
            // false, the data is dropped and isFirstRun set true, returning at once; with
            // sessionFlag true, Dashboard gets a copy.
            case "JT" :
            {
                Message message = new Message();
                message.what = 1003;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                    AppManager.isFirstRun = false;
                    break;
                }
                if(Dashboard.uiHandler != null){
                    Logger.log(">>SOCKET  Background ma che check karo "+PrefrenceManager.sessionFlag);
                    if(!PrefrenceManager.sessionFlag){
                        Logger.log(">>SOCKET  Ane rejoin no call marvano che JT ");
                        AppManager.isFirstRun = true;
                        return;
                    }
                    Message message1 = new Message();
                    message1.what = 1003;
                    message1.obj = response;
                    Dashboard.uiHandler.sendMessage(message1);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "LD" :
            {
                Logger.log(">>SOCKET  LABORATORYDATA "+response);
                if(Dashboard.uiHandler != null){
                    Message msg = new Message();
                    msg.what=1165;
                    msg.obj=response;
                    Dashboard.uiHandler.sendMessage(msg);
                }
                break;
            }
            // Exactly one of PlayingNew, BettleEventActivity or LeagueMaster receives it, in that
            // order of priority, and Dashboard always gets its own copy as well.
            case "LE":
            {
                Logger.log(">>SOCKET  LEAGUEEND "+response);
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1142;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }else if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.what = 1142;
                    message.obj = response;
                    BettleEventActivity. messageHandler.sendMessage(message);
                }else if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.what = 1142;
                    message.obj = response;
                    LeagueMaster.messageHandler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1142;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Without a BettleEventActivity handler the activity is started with the data, and
            // WinnerScreen, or else Dashboard, gets code 1051. With a handler, the data updates
            // the open screen.
            case "LI":
            {
                if (BettleEventActivity.messageHandler == null) {
                    Intent intent = new Intent(context,BettleEventActivity.class);
                    intent.putExtra("data", response);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, R.anim.none);

                    if (WinnerScreen.winnerHandler != null) {
                        WinnerScreen.winnerHandler.sendEmptyMessage(1051);
                    }else if(Dashboard.uiHandler != null){
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                    }

                } else {
                    Message message = new Message();
                    message.what = 1141;
                    message.obj = response;
                    if(BettleEventActivity.messageHandler != null){
                        BettleEventActivity.messageHandler.sendMessage(message);
                    }
                }
                break;
            }
            // When PlayingNew has no handler yet, delivery is retried once after 1000 ms; if there
            // is still none then, the event is lost.
            case "LR" :
            {
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1155;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                Message message = new Message();
                                message.what = 1155;
                                message.obj = response;
                                PlayingNew.uiHandler.sendMessage(message);
                            }
                        }
                    },1000);
                }
                break;
            }
            // The winner or result screen is told first and isSpectator cleared. An existing
            // Tournament handler receives the list and the case ends; otherwise Tournament is
            // started with it and Dashboard gets code 1051.
            case "LT" :
            {
                Logger.log(">>SOCKET  LISTOFTOURNAMENT "+response);
                if(WinnerScreen.winnerHandler != null){
                    WinnerScreen.winnerHandler.sendEmptyMessage(1052);
                } else if(ResultScreen.resultHandler != null){
                    ResultScreen.resultHandler.sendEmptyMessage(1052);
                }
                AppManager.isSpectator = false;
                if(Tournament.tournamentHandler != null){
                    Message message = new Message();
                    message.what = 1097;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                    break;
                }
                Intent intent = new Intent(context, Tournament.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                Logger.log(">>SOCKET  Activiry Visible "+PrefrenceManager.sessionFlag);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Always delayed 500 ms, and Dashboard's handler is looked up when the delay ends
            // rather than now.
            case "MB" :
            {
                Logger.log(">>SOCKET MAGICBOX data "+response);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Dashboard.uiHandler != null){
                            Message message = new Message();
                            message.what = 1033;
                            message.obj = response;
                            Dashboard.uiHandler.sendMessage(message);
                        }
                    }
                },500);
                break;
            }
            // Dashboard and PlayingNew each get their own copy when their handlers exist.
            case "MM" :
            {
                Logger.log(">>SOCKET MANAGEMAINTANACE data");
                if(Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1060;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                if(PlayingNew.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1060;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Always starts ProfileScreen with the data, then AppManager gets code 1051.
            case "MP" :
            {
                Logger.log(">>SOCKET myprofile data "+response);
                Intent intent = new Intent(context,ProfileScreen.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if(AppManager.uiHandler != null){
                    AppManager.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "NC" :
            {
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1016;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // With no MessageScreen handler the screen is started with the data and the case ends
            // there; otherwise the existing screen is updated.
            case "ND" :
            {
                Logger.log(">>SOCKET notification data "+response);
                if(MessageScreen.uiHandler == null){
                    Intent intent = new Intent(context, MessageScreen.class);
                    intent.putExtra("data", response);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, R.anim.none);
                    if(AppManager.uiHandler != null){
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                    break;
                }
                Logger.log(">>SOCKET  notification data null malo.");
                Message message = new Message();
                message.obj = response;
                message.what = 1017;
                MessageScreen.uiHandler.sendMessage(message);
                break;
            }
            // Delivered only to Dashboard.
            case "OC" :
            {
                if(Dashboard.uiHandler != null){
                    Message msg = new Message();
                    msg.what= 1126;
                    msg.obj=response;
                    Dashboard.uiHandler.sendMessage(msg);
                }
                break;
            }
            // Delivered only to ProfileScreen.
            case "PA" :
            {
                Logger.log(">>SOCKET PURCHASEDAVATAR data "+response);
                if(ProfileScreen.uiHandler != null){
                    Message msg = new Message();
                    msg.what= 1040;
                    msg.obj=response;
                    ProfileScreen.uiHandler.sendMessage(msg);
                }
                break;
            }
            // The inner handler check repeats the outer one, so the banner reaches Dashboard only
            // when its handler is set.
            case "PB" :
            {
                Logger.log(">>SOCKET Promo Banner =>>>>>>>>>>>>>>>>>>>>>>>>>>>"+response);
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1149;
                    message.obj = response;
                    if(Dashboard.uiHandler != null){
                        Dashboard.uiHandler.sendMessage(message);
                    }
                }
                break;
            }
            // ProfileScreen has priority over MessageScreen; at most one receives the chat data.
            case "PC" :
            {
                Logger.log(">>SOCKET PERSONALCHAT data "+response);
                if(ProfileScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1027;
                    message.obj = response;
                    ProfileScreen.uiHandler.sendMessage(message);
                } else if(MessageScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1027;
                    message.obj = response;
                    MessageScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // PlayingNew, else HollywoodTable, receives it, and Dashboard always gets its own copy
            // too.
            case "QC":
            {
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1134;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(HollywoodTable.messageHandler != null){
                    Message message = new Message();
                    message.what = 1134;
                    message.obj = response;
                    HollywoodTable.messageHandler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1134;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // With neither PlayingNew nor HollywoodTable ready, one retry runs after 2000 ms and
            // checks the two handlers again in the same order; after that the event is lost.
            case "QD":
            {
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1132;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(HollywoodTable.messageHandler != null){
                    Message message = new Message();
                    message.what = 1132;
                    message.obj = response;
                    HollywoodTable.messageHandler.sendMessage(message);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                Message message = new Message();
                                message.what = 1132;
                                message.obj = response;
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(HollywoodTable.messageHandler != null){
                                Message message = new Message();
                                message.what = 1132;
                                message.obj = response;
                                HollywoodTable.messageHandler.sendMessage(message);
                            }
                        }
                    },2000);
                }
                break;
            }
            // A single Message goes to PlayingNew, or to QuestActivity when PlayingNew has no
            // handler.
            case "QI": {
                Message message = new Message();
                message.what = 1133;
                message.obj = response;
                if (PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendMessage(message);
                } else if (QuestActivity.messageHandler != null) {
                    QuestActivity.messageHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "QU":
            {
                Logger.log(">>SOCKET QUESTUPDATE data "+response);
                Message message = new Message();
                message.obj = response;
                message.what = 1129;
                if(Dashboard.uiHandler != null){Dashboard.uiHandler.sendMessage(message);}
                break;
            }
            // Delivered only to ProfileScreen.
            case "RF" :
            {
                Logger.log(">>SOCKET REMOVEFRIEND data "+response);
                if(ProfileScreen.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1020;
                    message.obj = response;
                    ProfileScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "SB" :
            {
                Message message = new Message();
                message.what = 1010;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Always starts SevanslotMachine with the data; Dashboard then gets codes 1162 and
            // 1051 in that order.
            case "SD":
            {
                Logger.log(">>SOCKET SLOTEDATA ");
                final Intent intent = new Intent(context,SevanslotMachine.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, R.anim.none);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1162);
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Only the first SP after each reconnect counts: while isReady is already true,
            // Dashboard just gets code 1051. The first one marks the session ready, clears
            // isGameOver and isVisible, stores the data in pendingAction, stops the reconnect
            // countdown and passes the data to the first of SplashScreen, LogIn or Dashboard that
            // has a handler.
            case "SP":
            {
                if(AppManager.isReady) {
                    Logger.log(">>SOCKET  singup mali gai bhaila sorry");
                    if (Dashboard.uiHandler != null) {
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                    }
                    return;
                }
                if(connectionLossDialog != null && connectionLossDialog.isShowing()){
                    connectionLossDialog.dismiss();
                }
                // Reset so the next 7007 error again gets two retries in startDeadlockTimer.
                deadlockCount = 0;
                AppManager.isReady = true;
                AppManager.isGameOver = false;
                // Clearing isVisible lets the disconnect listener start handleReconnect again on a
                // later drop, and clearing isGameOver ends the reconnect timer's resends.
                AppManager.isVisible = false;
                AppManager.pendingAction = response;

                // Cancelling here stops the 25-second countdown before its onFinish can show the
                // Retry dialog.
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                }
                reconnectTicks = 0;
                if (loader != null) {
                    loader.dismiss();
                }
                if(AppManager.uiHandler != null) {
                    AppManager.uiHandler.sendEmptyMessage(1051);
                }

                Message msg = new Message();
                msg.what = 1001;
                msg.obj = response;
                // Only one screen receives the data; GoldStore is nudged only on the Dashboard
                // path.
                if(SplashScreen.splashHandler != null){
                    Logger.log(">>SOCKET  Logger-1");
                    SplashScreen.splashHandler.sendMessage(msg);
                } else if (LogIn.uiHandler != null) {
                    Logger.log(">>SOCKET  Logger-2");
                    LogIn.uiHandler.sendMessage(msg);
                }else if( Dashboard.uiHandler != null){
                    Logger.log(">>SOCKET  Logger-3");
                    Dashboard.uiHandler.sendMessage(msg);
                    if(GoldStore.handler != null){
                        GoldStore.handler.sendEmptyMessage(1112);
                    }
                }
                break;
            }
            // Marks the server as restarting. With isReady set and a Dashboard handler, the table
            // in tbid and si is requested at once; otherwise both values are kept in AppManager
            // with pendingRestart set. If data is missing, JSONException is thrown before any flag
            // changes.
            case "SR" :
            {
                Logger.log(">>SOCKET SERVERRESTART "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    AppManager.serverRunning = false;
                    serverRestarting = true;
                    if(AppManager.isReady && Dashboard.uiHandler != null){
                        GameEventSender.sendRequestGameTableInvite(jsonObject.getString("tbid"), jsonObject.getString("si"));
                        break;
                    }
                    Logger.log(">>SOCKET  bhaila mali gyo bug");
                    AppManager.pendingRestart = true;
                    AppManager.restartTableId = jsonObject.getString("tbid");
                    AppManager.restartSeatIndex = jsonObject.getString("si");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Delivered only to Dashboard.
            case "SU" :
            {
                Message message = new Message();
                message.what = 1127;
                message.obj = response;
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to HollywoodTable.
            case "TA" :
            {
                if(HollywoodTable.messageHandler != null) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1120;
                    HollywoodTable.messageHandler.sendMessage(message);
                }
                break;
            }
            // With a Tournament handler, Dashboard gets code 1051 and Tournament the data. Without
            // one, Tournament is started only when sessionFlag is true; otherwise the data is
            // parked in jsonResponse with isUpdateAvailable set.
            case "TD" :
            {
                Logger.log(">>SOCKET  TOURNAMENTDATA "+response);
                AppManager.isSpectator = false;
                if(Tournament.tournamentHandler != null) {
                    if(Dashboard.uiHandler != null){
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                    }
                    Logger.log(">>SOCKET  tournament handler null nathi.");
                    Message message = new Message();
                    message.what = 1094;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  tournament handler null che. "+PrefrenceManager.sessionFlag);
                    if(PrefrenceManager.sessionFlag) {
                        Intent intent = new Intent(context, Tournament.class);
                        intent.putExtra("data", response);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.transition_in, 0);
                    }else {
                        AppManager.isUpdateAvailable = true;
                        AppManager.jsonResponse = response;
                        if(Dashboard.uiHandler != null){
                            Dashboard.uiHandler.sendEmptyMessage(1051);
                        }
                    }
                }
                break;
            }
            // Retried once after 500 ms through AppManager's handler; when AppManager has no
            // handler either, the event is dropped immediately.
            case "TJ" :
            {
                Logger.log(">>SOCKET  TOURNAMENTJOIN "+response);
                if(Tournament.tournamentHandler != null) {
                    Message message = new Message();
                    message.what = 1095;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                } else if(AppManager.uiHandler != null) {
                    AppManager.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Tournament.tournamentHandler != null) {
                                Message message = new Message();
                                message.what = 1095;
                                message.obj = response;
                                Tournament.tournamentHandler.sendMessage((message));
                            }
                        }
                    }, 500);
                }
                break;
            }
            // Logged only.
            case "TM" :
            {
                Logger.log(">>SOCKET  TREASUREMINE data");
                break;
            }
            // The first of five screens with a handler receives the data, and Dashboard always
            // gets its own copy.
            case "UG" :
            {
                if(PlayingNew.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }else  if(MessageScreen.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    MessageScreen.uiHandler.sendMessage(message);
                }else if(BettleEventActivity.messageHandler != null) {
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    BettleEventActivity. messageHandler.sendMessage(message);
                }else if(LeagueMaster.messageHandler != null) {
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    LeagueMaster.messageHandler.sendMessage(message);
                }else if(SevanslotMachine.messageHandler != null) {
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    SevanslotMachine.messageHandler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1015;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to SevanslotMachine.
            case "UH" :
            {
                Logger.log(">>SOCKET UPDATEHEART ");
                if (SevanslotMachine.messageHandler !=null) {
                    Message message = new Message();
                    message.what = 1160;
                    message.obj= response;
                    SevanslotMachine.messageHandler.sendMessage(message);
                }
                break;
            }
            // Without a MessageScreen handler, the first tableList entry whose offer text is Stock
            // and whose promotion id equals _id gets its used stock updated, and once used equals
            // stock that entry and the Dashboard.allSkus entry at the same index i are removed.
            // Any parse or lookup error is logged and ignored.
            case "US":{
                if(MessageScreen.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1140;
                    message.obj = response;
                    MessageScreen.uiHandler.sendMessage(message);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");
                        for (int i = 0; i < AppManager.tableList.size(); i++) {
                            if (AppManager.tableList.get(i).getOfferText().equals("Stock") &&
                                    AppManager.tableList.get(i).getPromotionId().equals(jsonObject.getString("_id"))) {
                                Logger.log(">>SOCKET  Stock update");
                                AppManager.tableList.get(i).setUsedStock(jsonObject.getInt("usestock"));
                                // Example: stock 10 with usestock 10 removes the entry; usestock 9
                                // keeps it.
                                if (AppManager.tableList.get(i).getStock().intValue() ==
                                        AppManager.tableList.get(i).getUsedStock()) {
                                    AppManager.tableList.remove(i);
                                    Dashboard.allSkus.remove(i);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
            // Delivered only to PlayingNew.
            case "CBV" :
            {
                Message message = new Message();
                message.what = 1014;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to DailyBonus.
            case "CDB" :
            {
                Logger.log(">>SOCKET COLLECTDAILYBONUS data "+response);
                if(DailyBonus.handler != null){
                    Message message=new Message();
                    message.what=1037;
                    message.obj=response;
                    DailyBonus.handler.sendMessage(message);
                }
                break;
            }
            // Delivered only to BettleEventActivity.
            case "CGA":
            {
                if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.what = 1143;
                    message.obj = response;
                    if(BettleEventActivity.messageHandler != null){
                        BettleEventActivity.messageHandler.sendMessage(message);
                    }
                }
                break;
            }
            // Delivered only to Dashboard.
            case "CMB" :
            {
                Logger.log(">>SOCKET COLLECTMAGICBOX data "+response);
                if(Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1034;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "COT" :
            {
                Message message = new Message();
                message.what = 1026;
                message.obj = response;
                if(PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to MiniGame.
            case "CWA" :
            {
                Message message = new Message();
                message.what = 1047;
                message.obj = response;
                if(MiniGame.mainHandler != null) {
                    MiniGame.mainHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to GoldStore.
            case "DOF" :
            {
                Logger.log(">>SOCKET  DASHBORDOFFER "+response);
                if(GoldStore.handler != null) {
                    Message message = new Message();
                    message.what= 1084;
                    message.obj = response;
                    GoldStore.handler.sendMessage(message);
                }
                break;
            }
            // DWL and NWWL share this case; both always start WeeklyWinner with the data.
            case "DWL" :
            case "NWWL" :
            {
                Logger.log(">>SOCKET WEEKLYWINNERLIST data "+response);
                Intent intent = new Intent(context,WeeklyWinner.class);
                intent.putExtra("data",response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in,0);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Delivered only to Tournament.
            case "EGT" :
            {
                Logger.log(">>SOCKET  EXITTOURNAMENT "+response);
                if(Tournament.tournamentHandler != null) {
                    Message message = new Message();
                    message.what = 1098;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                }
                break;
            }
            // When PlayingNew has no handler, delivery is retried once after 1000 ms and then
            // given up.
            case "EXC" :
            {
                Logger.log(">>SOCKET  EXCHANGED "+response);
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1075;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  thread sleep ma gyo.");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                Logger.log(">>SOCKET  thread masg gyo exchanged.");
                                Message message = new Message();
                                message.what = 1075;
                                message.obj = response;
                                PlayingNew.uiHandler.sendMessage(message);
                            }
                        }
                    },1000);
                }
                break;
            }
            // Like EXC but the retry is posted on AppManager's handler; with no AppManager handler
            // the event is dropped at once.
            case "FDN":
            {
                Logger.log(">>SOCKET  FINISHDOUBLENIL "+response);
                if (PlayingNew.uiHandler != null) {
                    Message message=new Message();
                    message.what= 1078;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }else if(AppManager.uiHandler != null){
                    Logger.log(">>SOCKET  delay thi event send thai");
                    AppManager.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Message message=new Message();
                            message.what= 1078;
                            message.obj = response;
                            if (PlayingNew.uiHandler != null) {
                                PlayingNew.uiHandler.sendMessage(message);
                            }
                        }
                    },1000);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "GCB" :
            {
                Logger.log(">>SOCKET  GetCodeBonus data "+response);
                if(Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1115;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "GGL" :
            {
                Logger.log(">>SOCKET GETGIFTDATA data "+response);
                if (PlayingNew.uiHandler != null) {
                    Message message=new Message();
                    message.what= 1035;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Always starts LottoLandScreen, then Dashboard gets code 1051.
            case "GLL" :
            {
                Logger.log(">>SOCKET  Get Lotto List "+response);
                final Intent intent = new Intent(context,LottoLandScreen.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // PlayingNew takes it; failing that, Tournament takes it, sets isSpectator and
            // returns, skipping the result and winner screens. Otherwise rejoin state is prepared
            // from the data's table object, and ResultScreen or WinnerScreen then gets a fresh
            // copy.
            case "GST" :
            {
                Message message = new Message();
                message.what = 1012;
                message.obj = response;
                Logger.log(">>SOCKET  GAMESTARTTIMER called "+PrefrenceManager.sessionFlag);
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(Tournament.tournamentHandler != null){
                    Tournament.tournamentHandler.sendMessage(message);
                    AppManager.isSpectator = true;
                    return;
                } else {
                    Logger.log(">>SOCKET  Ane rejoin no call marvano che ");
                    AppManager.isSpectator = true;
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        jsonObject = jsonObject.getJSONObject("data");

                        AppManager.isRejoining = true;
                        AppManager.isUpdateAvailable = false;
                        Logger.log(">>SOCKET  activity visible che k nai "+PrefrenceManager.sessionFlag);
                        if(jsonObject.has("table")) {
                            AppManager.jsonResponse = jsonObject.getJSONObject("table").toString();
                            // SDK_INT above O means API 27 or later. On API 26 and below with
                            // sessionFlag false neither branch runs, so isFirstRun keeps its
                            // current value.
                            if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O && !PrefrenceManager.sessionFlag) {
                                Logger.log(">>SOCKET  Return from background case. 10+");
                                AppManager.isFirstRun = true;

                            }else if(PrefrenceManager.sessionFlag) {
                                Logger.log(">>SOCKET  Return from background case. 10-");
                                AppManager.isFirstRun = false;
                                activity.startActivity(new Intent(activity, PlayingNew.class));
                                activity.overridePendingTransition(R.anim.transition_in, 0);
                            }
                        } else if(!PrefrenceManager.sessionFlag) {
                                AppManager.isFirstRun = true;
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new Message replaces the first, which may already sit in PlayingNew's or
                // Tournament's queue.
                message = new Message();
                message.what = 1012;
                message.obj = response;
                if(WinnerScreen.winnerHandler != null){
                    WinnerScreen.winnerHandler.sendMessage(message);
                } else if(ResultScreen.resultHandler != null){
                    ResultScreen.resultHandler.sendMessage(message);
                }
                break;
            }
            // Clears any active dialog, deadlockCount and isDealt. With sessionFlag false the data
            // is stored for a later rejoin, passed to PlayingNew if its handler exists, and the
            // case returns. With sessionFlag true the data goes to PlayingNew, or PlayingNew is
            // started with jsonResponse set.
            case "GTI" :
            {
                PrefrenceManager.dismissActiveDialog();
                deadlockCount = 0;
                AppManager.isDealt = false;
                Logger.log(">>SOCKET flag "+AppManager.isRoundOver+" mini "+AppManager.isRewarded+" Dashloader "+AppManager.dashLoaderShowing+" Activityvisible "
                        +PrefrenceManager.sessionFlag);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1162);
                }
                if(!PrefrenceManager.sessionFlag){
                    Logger.log(">>SOCKET  Return from background case.");
                    AppManager.isRejoining = true;
                    AppManager.isSpectator = true;
                    AppManager.isUpdateAvailable = false;
                    AppManager.jsonResponse = response;
                    if(PlayingNew.uiHandler != null){
                        Logger.log(">>SOCKET  Playing open che ane background ma gti avo moklo playing ma ");
                        Message message = new Message();
                        message.what = 1002;
                        message.obj = response;
                        PlayingNew.uiHandler.sendMessage(message);
                    }
                    return;
                }
                // Example: isRewarded true with PlayingNew open skips the code; isRewarded true
                // with PlayingNew closed sends it, as long as isRoundOver and dashLoaderShowing
                // are both false.
                if(AppManager.uiHandler != null && (!AppManager.isRewarded || PlayingNew.uiHandler == null)
                        && !AppManager.isRoundOver && !AppManager.dashLoaderShowing){
                    AppManager.uiHandler.sendEmptyMessage(1052);
                }
                Message message = new Message();
                message.what = 1002;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                    break;
                }
                Logger.log(">>SOCKET  Intent called GTI "+PrefrenceManager.sessionFlag);
                AppManager.isRejoining = true;
                AppManager.openingPlaying = true;
                AppManager.isUpdateAvailable = false;
                AppManager.jsonResponse = response;
                if(PrefrenceManager.sessionFlag){
                    Intent intent = new Intent(context,PlayingNew.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                }
                break;
            }
            // The stored purchase is cleared first, then exactly one target is chosen in the
            // listed order; GemsStore gets code 1058 where the others get 1057.
            case "HPG" :
            {
                Logger.log(">>SOCKET HANDLEPAYMENTGOLD data");
                PrefrenceManager.setPurchase("");
                if(MessageScreen.uiHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1057;
                    MessageScreen.uiHandler.sendMessage(message);
                }else if(GoldStore.handler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1057;
                    GoldStore.handler.sendMessage(message);
                }else if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1057;
                    BettleEventActivity.messageHandler.sendMessage(message);
                }else if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1057;
                    LeagueMaster.messageHandler.sendMessage(message);
                }else if(GemsStore.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1058;
                    GemsStore.messageHandler.sendMessage(message);
                }else {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1057;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to LeagueMaster.
            case "LLA" :
            {
                if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.what = 1151;
                    message.obj = response;
                    LeagueMaster.messageHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to LottoLandScreen.
            case "LTD":
            {
                Logger.log(">>SOCKET  Get Lotto details "+response);
                if(LottoLandScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1123;
                    message.obj = response;
                    LottoLandScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "LUP" :
            {
                Logger.log(">>SOCKET LEVELUP data "+response);
                Message message = new Message();
                message.what = 1043;
                message.obj = response;
                if(Dashboard.uiHandler != null)
                {
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "MCR" :
            {
                Logger.log(">>SOCKET  MakeCouponReady "+response);
                if(Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1168;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Ignored entirely when DailyBonus already has a handler. Otherwise the data is kept
            // in pendingData with dailyBonusPending set, and DailyBonus is started with it.
            case "MDB" :
            {
                Logger.log(">>SOCKET MYDAILYBONUS data "+response);
                if(DailyBonus.handler != null){
                    return;
                }
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                AppManager.pendingData = response;
                AppManager.dailyBonusPending = true;
                Intent intent = new Intent(context, DailyBonus.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                break;
            }
            // An existing LeagueMaster is updated; otherwise it is started, and AppManager gets
            // code 1051 first only when sessionFlag is false.
            case "MLI":
            {
                Logger.log(">>SOCKET  League Handler  "+(LeagueMaster.messageHandler != null)+" LEAGUEINFO "+response);
                if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.what = 1152;
                    message.obj = response;
                    LeagueMaster.messageHandler.sendMessage(message);
                }else {
                    if(!PrefrenceManager.sessionFlag && AppManager.uiHandler != null) {
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                    Intent intent = new Intent(activity, LeagueMaster.class);
                    intent.putExtra("data", response);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in,0);
                }
                break;
            }
            // Always starts GoldStore; AppManager's code is sent only on API 27 or later, because
            // SDK_INT must exceed O.
            case "NGS" :
            {
                Logger.log(">>SOCKET GOLDSTORE data ");
                Intent intent = new Intent(context,GoldStore.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, R.anim.none);

                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O && AppManager.uiHandler != null) {
                    Logger.log(">>SOCKET  Background ma che app loader remove karo 10 up ma");
                    AppManager.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Shows the multi-login dialog, then closes the socket; disconnectSocket nulls socket,
            // so later sendEvent calls take the no-socket path.
            case "ODL" :
            {
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1050);
                }
                showMultiLoginDialog();
                disconnectSocket();
                break;
            }
            // Delivered only to Dashboard.
            case "OFC" :
            {
                Logger.log(">>SOCKET ONLINEFRIENDCOUNTER data "+response);
                Message message = new Message();
                message.what = 1049;
                message.obj = response;
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // copyFrom gives Dashboard a separate Message with the same what and obj, since the
            // first may already be queued on PlayingNew.
            case "OSM" :
            {
                Message message = new Message();
                message.what = 1175;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message1 = new Message();
                    message1.copyFrom(message);
                    Dashboard.uiHandler.sendMessage(message1);
                }
                break;
            }
            // Delivered only to LottoLandScreen.
            case "OTN" :
            {
                Logger.log(">>SOCKET  Get OpenTicketNumber "+response);
                if(LottoLandScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1124;
                    message.obj = response;
                    LottoLandScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // AppManager gets code 1051 before ProfileScreen is started and, on API 27 or later,
            // once more after it.
            case "OUP" :
            {
                Logger.log(">>SOCKET Opponentuserprofile data "+response);
                if(AppManager.uiHandler != null){
                    AppManager.uiHandler.sendEmptyMessage(1051);
                }
                Intent intent = new Intent(context,ProfileScreen.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O){
                    if(AppManager.uiHandler != null){
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                }
                break;
            }
            // Empty code to PlayingNew, or to QuestActivity when PlayingNew has no handler.
            case "QDU":{
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendEmptyMessage(1135);
                } else if(QuestActivity.messageHandler != null){
                    QuestActivity.messageHandler.sendEmptyMessage(1135);
                }
                break;
            }
            // MessageScreen gets code 1052 first. PlayingNew then receives the data; failing that,
            // QuestActivity is started when it has no handler or updated when it has one.
            case "QUD":{
                if(MessageScreen.uiHandler != null) {
                    MessageScreen.uiHandler.sendEmptyMessage(1052);
                }

                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1128;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(QuestActivity.messageHandler == null){
                    Intent i = new Intent(context, QuestActivity.class);
                    i.putExtra("data", response);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.transition_in,R.anim.none);
                    if(Dashboard.uiHandler != null) {
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                    }

                } else {
                    Message message = new Message();
                    message.what = 1128;
                    message.obj = response;
                    if(QuestActivity.messageHandler != null){
                        QuestActivity.messageHandler.sendMessage(message);
                    }
                }
                break;
            }
            // Only an empty code to LiveTable.
            case "RGR" :
            {
                Logger.log(">>SOCKET  REMOVEGLOBALROOM ");
                if(LiveTable.uiHandler != null){
                    LiveTable.uiHandler.sendEmptyMessage(1111);
                }
                break;
            }
            // An existing MiniGame is updated; otherwise MiniGame is started with the data.
            case "SBG" :
            {
                Logger.log(">>SOCKET  STARTBISKITGAME "+response);
                if (MiniGame.mainHandler != null) {
                    Message message = new Message();
                    message.what = 1079;
                    message.obj = response;
                    MiniGame.mainHandler.sendMessage(message);
                } else {
                    Intent intent = new Intent(activity, MiniGame.class);
                    intent.putExtra("data", response);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "SDC" :
            {
                Message message = new Message();
                message.what = 1013;
                message.obj = response;
                Logger.log(">>SOCKET  STARTCARDDEALING called ");
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // One Message to the first of ProfileScreen, BuddieScreen or PlayingNew that has a
            // handler.
            case "SFR" :
            {
                Logger.log(">>SOCKET SENDFRIENDREQUEST data "+response);
                Message message = new Message();
                message.what = 1056;
                message.obj = response;
                if(ProfileScreen.uiHandler != null){
                    ProfileScreen.uiHandler.sendMessage(message);
                } else if(BuddieScreen.handler != null){
                    BuddieScreen.handler.sendMessage(message);
                } else if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Always starts HollywoodTable, then Dashboard gets code 1051.
            case "SHG" :
            {
                Intent intent = new Intent(context, HollywoodTable.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "SMC" :
            {
                Message message = new Message();
                message.what = 1005;
                message.obj = response;
                Logger.log(">>SOCKET  SEEMYCARD called ");
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "SMD" :
            {
                Logger.log(">>SOCKET  SPADESMASTER "+response);
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1171;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to SevanslotMachine.
            case "SMI" :
            {
                Logger.log(">>SOCKET SMI ");
                if(SevanslotMachine.messageHandler != null){
                    Logger.log(">>SOCKET SevenSlotSMI ");
                    Message message = new Message();
                    message.what = 1158;
                    message.obj = response;
                    SevanslotMachine.messageHandler.sendMessage(message);
                }
                break;
            }
            // ResultScreen has priority; Dashboard gets it only when ResultScreen has no handler.
            case "SMP" :
            {
                Logger.log(">>SOCKET  SPADESMASTERPOINT "+response);
                if(ResultScreen.resultHandler != null) {
                    Message message = new Message();
                    message.what = 1172;
                    message.obj = response;
                    ResultScreen.resultHandler.sendMessage(message);
                }else if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1172;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // ProfileScreen first, BuddieScreen otherwise.
            case "UBU" :
            {
                Logger.log(">>SOCKET UNBLOCKUSER data "+response);
                if(ProfileScreen.uiHandler != null) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1022;
                    ProfileScreen.uiHandler.sendMessage(message);
                }else if(BuddieScreen.handler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1022;
                    BuddieScreen.handler.sendMessage(message);
                }
                break;
            }
            // The first of six screens with a handler gets one Message, and Dashboard always gets
            // its own.
            case "UGE" :
            {
                Message message = new Message();
                message.what = 1048;
                message.obj = response;
                if(GemsStore.messageHandler != null){
                    GemsStore.messageHandler.sendMessage(message);
                } else if(MiniGame.mainHandler != null){
                    MiniGame.mainHandler.sendMessage(message);
                } else if(LottoLandScreen.uiHandler != null){
                    LottoLandScreen.uiHandler.sendMessage(message);
                } else if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(MessageScreen.uiHandler != null){
                    MessageScreen.uiHandler.sendMessage(message);
                } else if(LeagueMaster.messageHandler != null){
                    LeagueMaster.messageHandler.sendMessage(message);
                }
                if(Dashboard.uiHandler != null){
                    Message message1 = new Message();
                    message1.what = 1048;
                    message1.obj = response;
                    Dashboard.uiHandler.sendMessage(message1);
                }
                break;
            }
            // Always starts ChipsHistory, then Dashboard gets code 1051.
            case "UGH" :
            {
                Logger.log(">>SOCKET USERGOLDHISTORY data "+response);
                Intent intent = new Intent(context,ChipsHistory.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if (Dashboard.uiHandler != null) {
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // Delivered only to PrivateTable.
            case "UPT" :
            {
                Message message = new Message();
                message.what = 1061;
                message.obj = response;
                if(PrivateTable.uiHandler != null){
                    PrivateTable.uiHandler.sendMessage(message);
                }
                break;
            }
            // When PlayingNew has no handler, one retry runs after 1000 ms; if it still has none
            // and sessionFlag is false, isFirstRun is set true and the data is not kept.
            case "UTS" :
            {
                final Message message = new Message();
                message.what =  1006;
                message.obj = response;
                if(PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  delay thi event send thai UTS");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (PlayingNew.uiHandler != null) {
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(!PrefrenceManager.sessionFlag && !AppManager.isFirstRun) {
                                AppManager.isFirstRun = true;
                            }
                            Logger.log(">>SOCKET  delay thi event send thai UTS "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                        }
                    },1000);
                }
                Logger.log(">>SOCKET  USERTURNSTART "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                break;
            }
            // GemsStore gets a copy and Dashboard the original, so each handler holds its own
            // Message.
            case "UUN" :
            {
                Logger.log(">>SOCKET  UPDATEUSERNOTES "+response);
                Message message = new Message();
                message.what = 1170;
                message.obj = response;
                if(GemsStore.messageHandler != null){
                    Message msg = new Message();
                    msg.copyFrom(message);
                    GemsStore.messageHandler.sendMessage(msg);
                }
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // ProfileScreen first, Dashboard otherwise.
            case "UUP" :
            {
                Logger.log(">>SOCKET UPDATEUSERPROFILE data "+response);
                if(ProfileScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1039;
                    message.obj = response;
                    ProfileScreen.uiHandler.sendMessage(message);
                }else if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1039;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "UVL" :
            {
                Logger.log(">>SOCKET UPDATEVIPLEVEL "+response);
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1063;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Dashboard gets code 1051 first, then VipLevel is started with the data.
            case "VCD" :
            {
                Logger.log(">>SOCKET VIPCLUBDATA "+response);
                if(Dashboard.uiHandler != null) {
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                Intent intent = new Intent(activity, VipLevel.class);
                intent.putExtra("data", response);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                break;
            }
            // ResultScreen first, then PlayingNew. With neither, the data is read directly: for a
            // league result, rejoin state is cleared, the league screen is told, and Dashboard
            // gets code 1146 with true when the current user's w is 1. For a tournament result,
            // Dashboard is told of a loss instead.
            case "WIN" :
            {
                if(ResultScreen.resultHandler != null){
                    Message message = new Message();
                    message.what = 1011;
                    message.obj = response;
                    ResultScreen.resultHandler.sendMessage(message);
                    break;
                }
                if(PlayingNew.uiHandler != null){
                    Message message = new Message();
                    message.what = 1011;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                    break;
                }
                Logger.log(">>SOCKET  Tournament winner event avi.");
                try {
                    JSONObject json = new JSONObject(response);
                    // isleague and the data array are read with get methods, so a payload lacking
                    // them throws and only the stack trace is printed.
                    if(json.getInt("isleague") != 0){
                        AppManager.isRejoining = false;
                        AppManager.isFirstRun = false;
                        AppManager.jsonResponse = "";
                        if(BettleEventActivity.messageHandler != null){
                            BettleEventActivity.messageHandler.sendEmptyMessage(1052);
                        } else if(LeagueMaster.messageHandler != null){
                            LeagueMaster.messageHandler.sendEmptyMessage(1052);
                        }
                        JSONArray dataArray = json.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            if (dataArray.getJSONObject(i).getString("uid").equals(PrefrenceManager.getUid())
                                    && Dashboard.uiHandler != null) {
                                Message msg = new Message();
                                msg.what = 1146;
                                // obj is a Boolean here, unlike the "0" and "1" strings sent with
                                // code 1109 elsewhere.
                                msg.obj = dataArray.getJSONObject(i).getInt("w") == 1;
                                Dashboard.uiHandler.sendMessage(msg);
                                break;
                            }
                        }
                        break;
                    }
                    if(PlayingNew.uiHandler != null){
                        AppManager.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(ResultScreen.resultHandler != null){
                                    Message message = new Message();
                                    message.what = 1011;
                                    message.obj = response;
                                    ResultScreen.resultHandler.sendMessage(message);
                                }
                            }
                        }, 800);
                        break;
                    }
                    // Dashboard gets code 1109 with "0" for every data entry that is the current
                    // user with w other than 1; the loop has no break, so each such entry sends
                    // one message.
                    if(json.getBoolean("istournamnet")){
                        AppManager.isRejoining = false;
                        AppManager.isUpdateAvailable = false;
                        AppManager.jsonResponse = "";
                        JSONArray dataArray = json.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            if (dataArray.getJSONObject(i).getString("uid").equals(PrefrenceManager.getUid())
                                    && dataArray.getJSONObject(i).getInt("w") != 1 && Dashboard.uiHandler != null) {
                                Message msg = new Message();
                                msg.obj = "0";
                                msg.what = 1109;
                                Dashboard.uiHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Delivered only to Dashboard.
            case "WWV" :
            {
                Logger.log(">>SOCKET WEEKLYWINNERVIEW data "+response);
                if(Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1031;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "CMSO" :
            {
                if (Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1118;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Always starts PrivateTable with the data, then Dashboard gets code 1051.
            case "CVIP":
            {
                Logger.log(">>SOCKET CHECKVIP data "+response);
                Intent intent = new Intent(context,PrivateTable.class);
                intent.putExtra("data", response);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                if(Dashboard.uiHandler != null) {
                    Dashboard.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // InviteToPlay has priority over BuddieScreen.
            case "FFBU":
            {
                Logger.log(">>SOCKET FINDFRIENDBYUNIQUEID data "+response);
                if(InviteToPlay.handler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1021;
                    InviteToPlay.handler.sendMessage(message);
                } else if(BuddieScreen.handler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1021;
                    BuddieScreen.handler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "GIFT":
            {
                Message message = new Message();
                message.what = 1106;
                message.obj = response;
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // MessageScreen has priority over ProfileScreen.
            case "GMAM" :
            {
                Logger.log(">>SOCKET GETMYALLMSG data "+response);
                if(MessageScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1029;
                    message.obj = response;
                    MessageScreen.uiHandler.sendMessage(message);
                } else if(ProfileScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1029;
                    message.obj = response;
                    ProfileScreen.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "GPFD" :
            {
                Logger.log(">>SOCKET  GETPLAYERFRIENDDATA ");
                if (PlayingNew.uiHandler != null) {
                    Message message=new Message();
                    message.what= 1113;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // GoldStore has priority over BettleEventActivity.
            case "GSEO" :
            {
                if(GoldStore.handler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1116;
                    GoldStore.handler.sendMessage(message);
                }else  if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1116;
                    BettleEventActivity.messageHandler.sendMessage(message);
                }
                break;
            }
            // Same one-retry pattern as UTS, after 1000 ms, with isFirstRun set when PlayingNew is
            // still missing and sessionFlag is false.
            case "HWIN" :
            {
                final Message message = new Message();
                message.what = 1008;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  delay thi event send thai HWIN");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(!PrefrenceManager.sessionFlag && !AppManager.isFirstRun) {
                                AppManager.isFirstRun = true;
                            }
                            Logger.log(">>SOCKET  delay thi event send thai HWIN "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                        }
                    },1000);
                }
                break;
            }
            // PlayingNew gets code 1051 if it is open, then InviteToPlay is always started with
            // the data.
            case "ITPL" :
            {
                Logger.log(">>SOCKET data in handler "+response);
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendEmptyMessage(1051);
                }
                Intent intent = new Intent(context, InviteToPlay.class);
                intent.putExtra("data", response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, 0);
                break;
            }
            // Only the inner data object is passed on, and showInvitePopup parses that string
            // again.
            case "ITPP" :
            {
                Logger.log(">>SOCKET INVITETOPLAYINGPOPUP data "+response);
                try {
                    showInvitePopup(new JSONObject(response).getJSONObject("data").toString());
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // BettleEventActivity has priority over LeagueMaster.
            case "JTFL" :
            {
                Logger.log(">>SOCKET  JTFL "+response);
                if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.what = 1145;
                    message.obj = response;
                    BettleEventActivity.messageHandler.sendMessage(message);
                } else if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.what = 1145;
                    message.obj = response;
                    LeagueMaster.messageHandler.sendMessage(message);
                }
                break;
            }
            // Updates or starts LottoLandScreen; AppManager gets code 1051 only when sessionFlag
            // is false.
            case "LLTI" :
            {
                Logger.log(">>SOCKET  Get LOTTOLANDTABLEINFO "+response);
                if(LottoLandScreen.uiHandler != null){
                    Message message = new Message();
                    message.what = 1125;
                    message.obj = response;
                    LottoLandScreen.uiHandler.sendMessage(message);
                }else {
                    Intent intent = new Intent(context,LottoLandScreen.class);
                    intent.putExtra("data", response);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                }
                if(!PrefrenceManager.sessionFlag) {
                    if (AppManager.uiHandler != null) {
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                }
                break;
            }
            // Ignored while openingPlaying or isRoundOver is set. An existing LiveTable gets the
            // list. Otherwise, with sessionFlag false, isTableOpen is cleared and a rematch
            // requested; with sessionFlag true, isTableOpen keeps LiveTable from being opened
            // twice, and a payload without data.table sends a rematch request instead.
            case "LOPT" :
            {
                Logger.log(">>SOCKET  flag "+AppManager.openingPlaying+" Playing "+AppManager.isRoundOver+" \nLISTOFPLAYINGTABLE data "+response);
                if(!AppManager.openingPlaying && !AppManager.isRoundOver){
                    if(LiveTable.uiHandler != null){
                        Message message = new Message();
                        message.what = 1110;
                        message.obj = response;
                        LiveTable.uiHandler.sendMessage(message);
                        break;
                    }
                    Logger.log(">>SOCKET  check activity upper FLAG "+PrefrenceManager.sessionFlag+" flag "+AppManager.isTableOpen);
                    if(!PrefrenceManager.sessionFlag){
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                        AppManager.isTableOpen = false;
                        GameEventSender.sendRematchRequest();
                        return;
                    }
                    Logger.log(">>SOCKET  check activity upper LOPT flag "+AppManager.isTableOpen);
                    // isTableOpen is set before the table check, so a LOPT without table still
                    // leaves it true until a LOPT with sessionFlag false clears it.
                    if(!AppManager.isTableOpen){
                        AppManager.isTableOpen = true;
                        try {
                            if(!new JSONObject(response).getJSONObject("data").has("table")){
                                Logger.log(">>SOCKET  LOPT ma table key no mali");
                                if(Dashboard.uiHandler != null){
                                    Dashboard.uiHandler.sendEmptyMessage(1051);
                                }
                                GameEventSender.sendRematchRequest();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.log(">>SOCKET  LOPT ma activity "+PrefrenceManager.sessionFlag);
                        if(PrefrenceManager.sessionFlag){
                            Intent intent = new Intent(activity, LiveTable.class);
                            intent.putExtra("data", response);
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.transition_in, 0);
                        }else {
                            GameEventSender.sendRematchRequest();
                        }
                    }
                    if(Dashboard.uiHandler != null){
                        Dashboard.uiHandler.sendEmptyMessage(1051);
                    }
                }
                break;
            }
            // Delivered only to LiveTable.
            case "LOTS" :
            {
                if(LiveTable.uiHandler != null){
                    Message message = new Message();
                    message.what = 1117;
                    message.obj = response;
                    LiveTable.uiHandler.sendMessage(message);
                }
                break;
            }
            // Same code 1169 as NCTS, but sent to SevanslotMachine.
            case "NCTH" :
            {
                Logger.log(">>SOCKET  NotesConvertToHeart : "+response);
                if(SevanslotMachine.messageHandler != null){
                    Message message = new Message();
                    message.what = 1169;
                    message.obj = response;
                    SevanslotMachine.messageHandler.sendMessage(message);
                }
                break;
            }
            // Same code 1169 as NCTH, but sent to Dashboard.
            case "NCTS" :
            {
                Logger.log(">>SOCKET  NotesConvertToStone "+response);
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1169;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Clears rejoin state and deadlockCount. A finished tournament or league never reopens
            // PlayingNew: team results may go to Dashboard and open screens are closed. Any other
            // table goes to PlayingNew, or sets rejoin state and starts PlayingNew when
            // sessionFlag is true.
            case "RGTI" :
            {
                Logger.log(">>SOCKET REJOINTABLE data "+response);
                if(Tournament.tournamentHandler != null){
                    Tournament.tournamentHandler.sendEmptyMessage(1052);
                }
                AppManager.isUpdateAvailable = false;
                AppManager.isRejoining = false;
                AppManager.jsonResponse = "";
                deadlockCount = 0;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    // && binds tighter than ||, so FWinnerDeclaredStart counts only for leagues.
                    // Example: tou true, isleague 0 and t_status FWinnerDeclaredStart is false
                    // here, and the table is rejoined as normal.
                    if((jsonObject.getBoolean("tou") || jsonObject.getInt("isleague") != 0)
                            && ((jsonObject.getString("t_status").equals("FWinnerDeclared") ||
                            jsonObject.getInt("isleague") != 0 && jsonObject.getString("t_status").equals("FWinnerDeclaredStart")))){
                        if(!jsonObject.getString("mode").equals("SOLO")) {
                            Message message = new Message();
                            // Which side counts as the win depends on NO_DEALER parity. Example:
                            // team1 5 and team2 3 give "1" when NO_DEALER is 2 and "0" when it is
                            // 3; a tie gives "0" either way.
                            if (PlayingNew.NO_DEALER % 2 == 0) {
                                message.obj = jsonObject.getInt("team1") > jsonObject.getInt("team2") ? "1" : "0";
                                message.what = 1109;
                            } else {
                                message.obj = jsonObject.getInt("team1") < jsonObject.getInt("team2") ? "1" : "0";
                                message.what = 1109;
                            }

                            if (Dashboard.uiHandler != null) {
                                // A "0" result is always sent; a "1" result only when status is 3.
                                // Dashboard gets code 1051 in both cases.
                                if (message.obj.toString().equals("0") ||
                                        (message.obj.toString().equals("1") && jsonObject.getInt("status") == 3)) {
                                    Dashboard.uiHandler.sendMessage(message);
                                }
                                Dashboard.uiHandler.sendEmptyMessage(1051);
                            }
                        }
                        if(jsonObject.getInt("isleague") != 0){
                            if(Dashboard.uiHandler != null){
                                Dashboard.uiHandler.sendEmptyMessage(1051);
                            }
                        }
                        if(AppManager.uiHandler != null){
                            AppManager.uiHandler.sendEmptyMessage(1051);
                        }
                        if (PlayingNew.uiHandler != null) {
                            PlayingNew.uiHandler.sendEmptyMessage(1052);
                        }
                        Logger.log(">>SOCKET  Playing nai khule.");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (PlayingNew.uiHandler != null) {
                    Logger.log(">>SOCKET  handler ne msg gyo");
                    Message message = new Message();
                    message.obj = response;
                    message.what= 1032;
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    AppManager.isRejoining = true;
                    AppManager.isUpdateAvailable = false;
                    AppManager.isFirstRun = false;
                    AppManager.jsonResponse = response;
                    Logger.log(">>SOCKET  handler ne msg gyo nathi "+PrefrenceManager.sessionFlag);
                    if(PrefrenceManager.sessionFlag){
                        Intent intent = new Intent(context,PlayingNew.class);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.transition_in, 0);
                    }
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "RWIN":
            {
                Message message = new Message();
                message.what = 1009;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Same one-retry pattern as UTS, after 1000 ms.
            case "SBID" :
            {
                final Message message = new Message();
                message.what = 1074;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  delay thi event send thai SBID");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(!PrefrenceManager.sessionFlag && !AppManager.isFirstRun) {
                                AppManager.isFirstRun = true;
                            }
                            Logger.log(">>SOCKET  delay thi event send thai SBID "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                        }
                    },1000);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "SFRT" :
            {
                Logger.log(">>SOCKET  SENDFRIENDREQUESTINTABLE ");
                if (PlayingNew.uiHandler != null) {
                    Message message=new Message();
                    message.what= 1114;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "SGTU" :
            {
                Logger.log(">>SOCKET SENDGIFTTOUSER data "+response);
                if (PlayingNew.uiHandler != null) {
                    Message message=new Message();
                    message.what= 1036;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // When Tournament has no handler, one retry runs after 500 ms, and Tournament's
            // handler is looked up again at that time.
            case "SRJU" :
            {
                Logger.log(">>SOCKET  SECONDROUNDJOINTUSER "+response);
                if (Tournament.tournamentHandler!= null) {
                    Message message = new Message();
                    message.what= 1101;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                }else {
                    Logger.log(">>SOCKET  SRJU ma hold devanu che.");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what= 1101;
                            message.obj = response;
                            if (Tournament.tournamentHandler!= null) {
                                Tournament.tournamentHandler.sendMessage(message);
                            }
                        }
                    },500);

                }
                break;
            }
            // Updates MiniGame, or starts it with the data when it has no handler.
            case "SSAH" :
            {
                Logger.log(">>SOCKET STARTSPADEANDHEARTGAME data "+response);
                Message message = new Message();
                message.what = 1044;
                message.obj = response;
                if (MiniGame.mainHandler != null) {
                    MiniGame.mainHandler.sendMessage(message);
                } else {
                    Intent intent = new Intent(activity, MiniGame.class);
                    intent.putExtra("data", response);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                }
                break;
            }
            // Same one-retry pattern as UTS, after 1000 ms.
            case "TCOD" :
            {
                final Message message = new Message();
                message.what = 1007;
                message.obj = response;
                if(PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  delay thi event send thai TCOD");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null) {
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(!PrefrenceManager.sessionFlag && !AppManager.isFirstRun) {
                                AppManager.isFirstRun = true;
                            }
                            Logger.log(">>SOCKET  delay thi event send thai TCOD "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                        }
                    },1000);
                }
                Logger.log(">>SOCKET  TCOD "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                break;
            }
            // Delivered only to MiniGame.
            case "TTFB" :
            {
                Logger.log(">>SOCKET  TAKETURNFORBISKIT "+response);
                if (MiniGame.mainHandler !=null) {
                    Message message = new Message();
                    message.what= 1080;
                    message.obj = response;
                    MiniGame.mainHandler.sendMessage(message);
                }
                break;
            }
            // Same one-retry pattern as UTS, after 1000 ms.
            case "UBTS" :
            {
                final Message message = new Message();
                message.what = 1073;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                } else {
                    Logger.log(">>SOCKET  delay thi event send thai UBTS");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayingNew.uiHandler != null){
                                PlayingNew.uiHandler.sendMessage(message);
                            } else if(!PrefrenceManager.sessionFlag && !AppManager.isFirstRun) {
                                AppManager.isFirstRun = true;
                            }
                            Logger.log(">>SOCKET  delay thi event send thai "+PrefrenceManager.sessionFlag+" Flag "+AppManager.isFirstRun);
                        }
                    },1000);
                }
                break;
            }
            // Uses code 1094, the same number TD sends, but the target here is Dashboard rather
            // than Tournament.
            case "UENG" :
            {
                Logger.log(">>SOCKET  UPDATEeNTRYGOLD ");
                Message message = new Message();
                message.what = 1094;
                message.obj = response;
                if(Dashboard.uiHandler != null) {
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // MessageScreen has priority over Dashboard.
            case "URMC" :
            {
                Logger.log(">>SOCKET UNREADMESSAGECOUNT data "+response);
                if(MessageScreen.uiHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1028;
                    MessageScreen.uiHandler.sendMessage(message);
                } else if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1028;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "UVLP" :
            {
                Logger.log(">>SOCKET  UPDATEVIPLEVELPOINT "+response);
                if(Dashboard.uiHandler != null){
                    Message message = new Message();
                    message.what = 1066;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to MiniGame.
            case "BGCWA" :
            {
                Logger.log(">>SOCKET  BISKITGAMECOLLECTWINAMOUNT "+response);
                if (MiniGame.mainHandler !=null) {
                    Message message = new Message();
                    message.what= 1082;
                    message.obj = response;
                    MiniGame.mainHandler.sendMessage(message);
                }
                break;
            }
            // Same delayed path as FDN: one retry after 1000 ms through AppManager's handler.
            case "GCARD" :
            {
                Logger.log(">>SOCKET  GETCARD "+response);
                if(PlayingNew.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1076;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(AppManager.uiHandler != null){
                    Logger.log(">>SOCKET  delay thi event send thai");
                    AppManager.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1076;
                            message.obj = response;
                            if (PlayingNew.uiHandler != null) {
                                PlayingNew.uiHandler.sendMessage(message);
                            }
                        }
                    },1000);
                }
                break;
            }
            // Always starts GemsStore; AppManager's code is sent only on API 27 or later.
            case "GEMSS" :
            {
                Logger.log(">>SOCKET GEMSSTORE data");
                Intent intent=new Intent(context, GemsStore.class);
                intent.putExtra("data",response);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_in, R.anim.none);

                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O && AppManager.uiHandler != null) {
                    Logger.log(">>SOCKET  Background ma che app loader remove karo 10 up ma");
                    AppManager.uiHandler.sendEmptyMessage(1051);
                }
                break;
            }
            // BettleEventActivity has priority over LeagueMaster.
            case "GTIFL" :
            {
                if(BettleEventActivity.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1144;
                    BettleEventActivity.messageHandler.sendMessage(message);
                } else if(LeagueMaster.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1144;
                    LeagueMaster.messageHandler.sendMessage(message);
                }
                break;
            }
            // Always delayed 150 ms, and SevanslotMachine's handler is looked up when the delay
            // ends.
            case "HEART":
            {
                Logger.log(">>SOCKET HEART ");
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(SevanslotMachine.messageHandler != null) {
                            Message message=new Message();
                            message.what=1159;
                            message.obj=response;
                            SevanslotMachine.messageHandler.sendMessage(message);
                        }
                    }
                },150);
                break;
            }
            // An existing LeaderBoard is updated; otherwise it is started and AppManager gets code
            // 1051.
            case "LBNEW" :
            {
                Logger.log(">>SOCKET LEADERBOARD data ");
                if(LeaderBoard.uiHandler != null){
                    Message msg = new Message();
                    msg.what = 1025;
                    msg.obj = response;
                    LeaderBoard.uiHandler.sendMessage(msg);
                }else {
                    Intent intent = new Intent(context, LeaderBoard.class);
                    intent.putExtra("data", response);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_in, 0);
                    if(AppManager.uiHandler != null) {
                        AppManager.uiHandler.sendEmptyMessage(1051);
                    }
                }
                break;
            }
            // Delivered only to Dashboard.
            case "LINFO" :
            {
                Logger.log(">>SOCKET LINFO data "+response);
                Message msg = new Message();
                msg.what= 1046;
                msg.obj=response;
                if(Dashboard.uiHandler != null){
                    Dashboard.uiHandler.sendMessage(msg);
                }
                break;
            }
            // Same delayed path as GCARD, with code 1077.
            case "RCARD" :
            {
                Logger.log(">>SOCKET  REMOVECARD "+response);
                if(PlayingNew.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1077;
                    message.obj = response;
                    PlayingNew.uiHandler.sendMessage(message);
                } else if(AppManager.uiHandler != null){
                    Logger.log(">>SOCKET  delay thi event send thai");
                    AppManager.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1077;
                            message.obj = response;
                            if (PlayingNew.uiHandler != null) {
                                PlayingNew.uiHandler.sendMessage(message);
                            }
                        }
                    },1000);
                }
                break;
            }
            // Delivered only to Dashboard.
            case "STORE":
            {
                if (Dashboard.uiHandler != null) {
                    Message message = new Message();
                    message.what = 1147;
                    message.obj = response;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to Tournament.
            case "TIMER" :
            {
                Logger.log(">>SOCKET  TIMERTOURNAMENT "+response);
                if(Tournament.tournamentHandler != null) {
                    Message message = new Message();
                    message.what = 1096;
                    message.obj = response;
                    Tournament.tournamentHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to GemsConverter.
            case "GCTGEMS" :
            {
                Logger.log(">>SOCKET  GOLDCONVERTTOGEMS "+response);
                if(GemsConverter.uiHandler != null) {
                    Message msg = new Message();
                    msg.what= 1164;
                    msg.obj=response;
                    GemsConverter.uiHandler.sendMessage(msg);
                }
                break;
            }
            // The stored purchase is cleared even when GemsStore has no handler to receive the
            // data.
            case "HPNOTES" :
            {
                PrefrenceManager.setPurchase("");
                if(GemsStore.messageHandler != null){
                    Message message = new Message();
                    message.what = 1174;
                    message.obj = response;
                    GemsStore.messageHandler.sendMessage(message);
                }
                break;
            }
            // Delivered only to PlayingNew.
            case "Double" :
            {
                Logger.log(">>SOCKET GEMSSTORE data");
                Message message = new Message();
                message.what = 1042;
                message.obj = response;
                if(PlayingNew.uiHandler != null){
                    PlayingNew.uiHandler.sendMessage(message);
                }
                break;
            }
            // Tournament, then ResultScreen, gets the data. With neither, winbv goes to
            // AppManager.logTournamentWin; if the current user is in data, Dashboard gets "1" when
            // sessionFlag is false and PlayingNew is closed, then the method returns. Otherwise
            // Dashboard gets "0" when sessionFlag is false.
            case "WINTOUR" :
            {
                Logger.log(">>SOCKET  WINTOURNAMENT "+response);
                Message msg = new Message();
                msg.what = 1102;
                msg.obj = response;
                AppManager.isSpectator = false;
                if(Tournament.tournamentHandler != null){
                    Tournament.tournamentHandler.sendMessage(msg);
                }else if(ResultScreen.resultHandler != null){
                    ResultScreen.resultHandler.sendMessage(msg);
                }else {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray dataArray = json.getJSONArray("data");
                        AppManager.logTournamentWin(json.getLong("winbv"));
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJSOn = dataArray.getJSONObject(i);
                            if (dataJSOn.getString("uid").equals(PrefrenceManager.getUid())) {
                                if(!PrefrenceManager.sessionFlag) {
                                    if (Dashboard.uiHandler != null) {
                                        Message message = new Message();
                                        message.what = 1109;
                                        message.obj = "1";
                                        Dashboard.uiHandler.sendMessage(message);
                                    }
                                }
                                if (PlayingNew.uiHandler != null) {
                                    PlayingNew.uiHandler.sendEmptyMessage(1052);
                                }
                                return;
                            }
                        }
                        Logger.log(">>SOCKET  activity visible WinTour "+PrefrenceManager.sessionFlag);

                        if(!PrefrenceManager.sessionFlag) {
                            if (Dashboard.uiHandler != null) {
                                Message message = new Message();
                                message.what = 1109;
                                message.obj = "0";
                                Dashboard.uiHandler.sendMessage(message);
                            }
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Clears the stored purchase, then GemsStore gets the data, or Dashboard when
            // GemsStore has no handler.
            case "HPGEMS" :
            {
                Logger.log(">>SOCKET HANDLEPAYMENTGEMS data");
                PrefrenceManager.setPurchase("");
                if(GemsStore.messageHandler != null){
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1058;
                    GemsStore.messageHandler.sendMessage(message);
                }else {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 1058;
                    Dashboard.uiHandler.sendMessage(message);
                }
                break;
            }
            // Unknown codes are ignored without logging.
            default:
                break;
        }

    }

    /**
     * Shows the server's error text for event, with a few events handled specially, after
     * resetting the loader, online and deadlock state. Called from responseListener for responses
     * whose flag is true.
     */
    public static void handleErrorMessage(final String event, JSONObject response) {
        Logger.log(">>SOCKET  HandleErroMsg called.");
        AppManager.dashLoaderShowing = false;
        AppManager.isOnline = true;
        deadlockCount = 0;
        try {
            // msg is read before the switch, so a payload without msg shows nothing and skips the
            // final code 1051, although the flags above are already reset.
            final String message = response.getString("msg");
            // Error 3009 also clears AppManager.fullName before the alert is shown.
            if(response.getInt("errcode") == 3009){
                AppManager.fullName = "";
            }
            switch(event) {
                    case "SP":
                    {
                        // An SP error ends the reconnect countdown so its onFinish cannot replace
                        // this alert with the Retry dialog.
                        if (reconnectTimer != null) {
                            reconnectTimer.cancel();
                        }
                        showAlertDialog("Alert!", message, "OK", event);
                        break;
                    }
                    case "FFBU":
                    {
                        // FFBU shows a local string instead of the server's msg, after telling
                        // BuddieScreen or InviteToPlay.
                        String buddyError = context.getString(R.string.FFBU_ERROR_MSG);
                        if (BuddieScreen.handler != null) {
                            BuddieScreen.handler.sendEmptyMessage(1119);
                        } else if (InviteToPlay.handler != null) {
                            InviteToPlay.handler.sendEmptyMessage(1119);
                        }
                        showAlertDialog("Alert!", buddyError, "OK", event);
                        break;
                    }
                    // OTN errors only notify LottoLandScreen and show no alert.
                    case "OTN":
                    {
                        if(LottoLandScreen.uiHandler != null){
                            LottoLandScreen.uiHandler.sendEmptyMessage(1173);
                        }
                        break;
                    }
                    case "LI":{
                        // With a ResultScreen handler, that screen is sent code 1052 and the alert
                        // waits 500 ms; otherwise it shows at once.
                        if (ResultScreen.resultHandler != null) {
                            ResultScreen.resultHandler.sendEmptyMessage(1052);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertDialog("Alert!", message, "OK", event);
                                }
                            },500);
                        } else {
                            showAlertDialog("Alert!", message, "OK", event);
                        }
                        break;
                    }
                    default:
                        showAlertDialog("Alert!", message, "OK", event);
                        break;
            }
            // Sent after any branch, including OTN, so the loader code goes out whether or not an
            // alert was shown.
            if(AppManager.uiHandler != null){
                AppManager.uiHandler.sendEmptyMessage(1051);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts time seconds; example: time 30 gives a 30000 ms countdown with empty one-second
     * ticks. responseListener restarts it on most responses, so it finishes only after that long
     * without traffic.
     */
    private static void startIdleTimer(long time) {
        Logger.log(">>SOCKET HandleIdealState called");
        idleTimer = new CountDownTimer(time*1000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // While Tournament or PlayingNew has a handler, the countdown restarts for
                // animDuration seconds instead of disconnecting, and keeps doing so as long as
                // either stays set.
                if(Tournament.tournamentHandler != null || PlayingNew.uiHandler != null){
                    scheduleIdleCheck(AppManager.animDuration);
                    Logger.log(">>SOCKET  Tournament Chalu che");
                }else {
                    // isVisible is set before disconnectSocket, so the disconnect listener, which
                    // only reconnects while isVisible is false, does not start handleReconnect for
                    // this deliberate close.
                    AppManager.isVisible = true;
                    hideLoaderNow();
                    disconnectSocket();
                    showConnectionLoss("I Am Here");
                }
            }

        }.start();
    }

    /**
     * Starts a reconnect: marks the session not ready, shows the reconnect loader and runs a
     * 25-second countdown that resends the profile until SP arrives. Without SP in that time, the
     * Retry dialog is shown and the socket closed.
     */
    private static void handleReconnect() {
        Logger.log(">>SOCKET  HandleReconnect called "+AppManager.isDoubleDown);
        // Skipped during a double-down round. Example: isDoubleDown true, turnIndex 2 and
        // roundCount 5 returns here; turnIndex 5 proceeds.
        if(AppManager.isDoubleDown && AppManager.turnIndex < AppManager.roundCount){ return;}

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Failure to clear notifications is only logged and does not stop the reconnect.
        try {
            notificationManager.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        // isGameOver marks a pending reconnect for sendEvent, the connect listener and the timer
        // below; isVisible blocks further disconnect-triggered reconnects; isReady false limits
        // sendEvent to SP.
        AppManager.isGameOver = true;
        AppManager.isVisible = true;
        AppManager.isReady = false;
        appState = AppManager.getInstance();
        sendReconnectEvent();

        if(reconnectTimer != null){
            reconnectTimer.cancel();
        }
        if(AppManager.uiHandler != null) {
            AppManager.uiHandler.sendEmptyMessage(1059);
        }

        if(Dashboard.uiHandler != null){
            Dashboard.uiHandler.sendEmptyMessage(1053);
        }
        // The Thread object serves only as a Runnable; runOnUiThread calls its run method, so no
        // thread starts and the CountDownTimer is created on the UI thread.
        activity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                reconnectTimer = new CountDownTimer(25 *1000,1000) {

                    @Override
                    public void onTick(long l) {
                        reconnectTicks++;
                        Logger.log(">>SOCKET counter "+reconnectTicks+" isReconnect "+AppManager.isGameOver);
                        // Re-send the profile every fifth tick while still reconnecting
                        if(reconnectTicks%5 == 0 && AppManager.isGameOver){
                            GameEventSender.sendPlayerProfile(PrefrenceManager.getType());
                        }else if(!AppManager.isGameOver){
                            reconnectTimer.cancel();
                            reconnectTicks = 0;
                            if(idleTimer != null) {
                                idleTimer.cancel();
                                scheduleIdleCheck(AppManager.animDuration);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After 25 seconds: if SP has set isReady, only the loader is dismissed.
                        // Otherwise the Retry dialog is shown, the idle timer stopped, isGameOver
                        // cleared and the socket closed, while isVisible stays true so the
                        // disconnect listener does not reconnect again.
                        if (AppManager.isReady) {
                            if(loader != null) {
                                loader.dismiss();
                            }
                            return;
                        }
                        showConnectionLoss("Retry");
                        if (idleTimer != null) {
                            idleTimer.cancel();
                        }
                        AppManager.isGameOver = false;
                        disconnectSocket();
                    }
                }.start();
            }
        }));

    }

    /**
     * Entry point for the disconnect listener; it forwards straight to handleReconnect.
     */
    static void triggerReconnect() {
        handleReconnect();
    }
    /**
     * Every caller passes animDuration; the value is in seconds because startIdleTimer multiplies
     * it by 1000.
     */
    static void scheduleIdleCheck(long time) {
        startIdleTimer(time);
    }

    // Responses arrive as Base64 text of the encrypted payload
    public static String decryptMessage(String input){
        // Base64 without line wrapping is decoded, decrypted with cipherIv and secretKey, and read
        // back as UTF-8. Any failure returns input unchanged, and responseListener then tries to
        // parse that raw text as JSON.
        try { return new String(CipherUtil.decrypt(cipherIv, secretKey.getBytes("UTF-8"), Base64.decode(input.getBytes("UTF-8"), Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    public static String encryptMessage(String input){
        // The inverse of decryptMessage: UTF-8 bytes are encrypted and then Base64-encoded with
        // NO_WRAP. If anything throws, the original plaintext is returned and sent as it is.
        try {input = Base64.encodeToString(CipherUtil.encrypt(cipherIv, secretKey.getBytes("UTF-8"), input.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Dismisses the shared loader and, when the socket is no longer connected, also closes it
     * through disconnectSocket; nothing happens when loader is null.
     */
    private static void dismissLoader() {
        try{
            if(loader != null) {
                Logger.log(">>SOCKET Dismisloader called");
                loader.dismiss();
                if(!socket.connected()) {
                    disconnectSocket();
                }
            }else {
                Logger.log(">>SOCKET Socket loader Null");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts 7007 retries in a row. SP, GTI, RGTI, the 3005 error and handleErrorMessage reset it,
     * so a retry cycle ends whenever any of those intervene.
     */
    public static int deadlockCount = 0;
    /**
     * Handles error 7007 by re-sending the failed join up to two times, 2000 ms apart. Trace:
     * first 7007 at count 0 retries and makes it 1; the second retries and makes it 2; the third
     * sees 2, resets to 0 and shows the server's msg in an alert.
     */
    public static void startDeadlockTimer(final String response) {
        Logger.log(">>SOCKET  DeadLockRemoveTimer remove "+deadlockCount);
        if(deadlockCount != 2){
            AppManager.isDealt = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject json2 = json.getJSONObject("data");
                        Logger.log(">>SOCKET  deadlock no call lago."+AppManager.isGameOver+" count "+deadlockCount);
                        // Checked again after the delay, because a reconnect or another reset may
                        // have changed isGameOver or the count in the meantime.
                        if (!AppManager.isGameOver && deadlockCount != 2) {
                            deadlockCount++;
                            // Retry the join request that hit the deadlock
                            switch (json.getString("en")) {
                                // Only these four en values are retried, each with fields read
                                // from the error's data object; any other en sends nothing but
                                // still counts as a retry.
                                case "JTOGR":
                                    GameEventSender.sendJoinTableGroup(json2.getString("tbid"), json2.getString("type"), json2.getInt("si"));
                                    break;
                                case "JTOF":
                                    GameEventSender.sendJoinTableFriend(json2.getString("tbid"),json2.getString("s"), json2.getString("type"), json2.getInt("si"));
                                    break;
                                case "HN":
                                    GameEventSender.sendJoinTableFriend(json2.getString("tbid"), json2.getString("s"), "noti", json2.getInt("si"));
                                    break;
                                case "JTOFFC":
                                    GameEventSender.sendJoinTableFromCode(json2.getString("code"));
                                    break;
                            }
                        }else{
                            if(AppManager.uiHandler != null){
                                AppManager.uiHandler.sendEmptyMessage(1051);
                            }
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            },2000);
        } else {
            // Third 7007 in a row: the retry state is cleared and the loader code sent before the
            // alert appears.
            Logger.log(">>SOCKET  Dealock no call no lago else "+deadlockCount);
            AppManager.isOnline = true;
            deadlockCount = 0;
            AppManager.isDealt = false;
            if (AppManager.uiHandler != null) {
                AppManager.uiHandler.sendEmptyMessage(1051);
            }
            try {
                JSONObject json = new JSONObject(response);
                showAlertDialog("ALERT!",json.getString("msg"), "OK", "");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes and forgets the socket. The pending rejoin state is cleared first, so nothing waits
     * to rejoin a table after this.
     */
    public static void disconnectSocket() {
        Logger.log(">>SOCKET  DisconnectSocket called");
        AppManager.isUpdateAvailable = false;
        AppManager.isRejoining = false;
        AppManager.jsonResponse = "";
        try {
            if (socket != null) {
                // The res listener is removed before disconnecting, so a response that arrives
                // during the close does not reach handleSocketEvent.
                socket.off("res", responseListener);
                socket.disconnect();
                new OkHttpClient().dispatcher().executorService().shutdown();
                socket.close();
                // null makes sendEvent and sendPing see no socket, and leaves connectToSocket to
                // build a fresh one.
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every "res" payload. Socket.IO Java callbacks run off the main thread, so all
     * handling is posted to the UI thread: decrypt, parse, then route by en and by the flag field.
     */
    public static Emitter.Listener responseListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            final Object[] arrObjects = args;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first argument is the encrypted text; if decryption fails it is
                        // parsed as plain JSON, and any parse error lands in the final catch and
                        // is only logged.
                        String response = decryptMessage(arrObjects[0].toString());
                        JSONObject json = new JSONObject(response);
                        String event = json.getString("en");

                        // PONG is answered with another pong and returns before the idle timer is
                        // restarted, so keep-alive traffic alone does not hold off the idle
                        // timeout.
                        if (event.equals("PONG")) {
                            GameEventSender.sendPong();
                            return;
                        }

                        Logger.log(">>SOCKET response "+response);
                        // Every other response except OFC restarts the idle countdown for
                        // animDuration seconds.
                        if(!event.equals("OFC")) {
                            if (idleTimer != null) {
                                idleTimer.cancel();
                                scheduleIdleCheck(AppManager.animDuration);
                            } else {
                                scheduleIdleCheck(AppManager.animDuration);
                            }
                        }

                        // flag true marks an error response, which always carries errcode here;
                        // flag false or missing goes to handleSocketEvent.
                        if (json.has("flag") && json.getBoolean("flag")) {
                            int error = json.getInt("errcode");
                            // 7007 goes only to the deadlock retry, with no loader change or
                            // alert.
                            if (error == 7007) {
                                startDeadlockTimer(response);
                                return;
                            }

                            // Errors 3001 and 3007 on any event except SP take the else branch,
                            // which resends the profile instead of showing an error. Example: 3001
                            // on JT resends the profile; 3001 on SP reaches handleErrorMessage.
                            if(!((error == 3007 || error == 3001 ) && !event.equals("SP"))){
                                // 7012 closes the playing and winner screens and shows nothing
                                // else.
                                if(error == 7012){
                                    if(PlayingNew.uiHandler != null) {
                                        PlayingNew.uiHandler.sendEmptyMessage(1052);
                                    }
                                    if(WinnerScreen.winnerHandler != null){
                                        WinnerScreen.winnerHandler.sendEmptyMessage(1052);
                                    }
                                    return;
                                }
                                // From here on every path clears isDealt, sends AppManager code
                                // 1051 and dismisses the loader before choosing what to show.
                                AppManager.isDealt = false;
                                if(AppManager.uiHandler != null){
                                    AppManager.uiHandler.sendEmptyMessage(1051);
                                }
                                if(loader != null){
                                    Logger.log(">>SOCKET  loader not null called");
                                    loader.dismiss();
                                }
                                // 3005 on any event shows the not-enough-gold dialog instead of an
                                // alert.
                                if (error == 3005) {
                                    deadlockCount = 0;
                                    AppManager.isReconnecting = false;
                                    showNotEnoughGoldDialog();
                                    return;
                                }else if(event.equals("JTOF")) {
                                    if (challengeDialog != null && challengeDialog.isShowing()) {
                                        try {
                                            challengeDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Logger.log(">>SOCKET  JTOF ma msg call thase");
                                    handleErrorMessage(event, json);
                                    return;
                                } else if (gameEventSet.contains(event) || event.equals("RGTI")) {
                                    if (PlayingNew.uiHandler != null) {
                                        if(event.equals("RGTI")||event.equals("TRGTI")) {
                                            AppManager.jsonResponse ="";
                                            AppManager.isRejoining = false;
                                            AppManager.isUpdateAvailable = false;
                                            PlayingNew.uiHandler.sendEmptyMessage(1052);
                                        }
                                        PlayingNew.uiHandler.sendEmptyMessage(1064);
                                        // Dashboard gets the full error JSON except for codes 9000
                                        // and 3001; example: 9000 on GTI only sends 1064 to
                                        // PlayingNew.
                                        if(error != 9000 && error!=3001) {
                                            Message msg = new Message();
                                            msg.what = 1067;
                                            msg.obj = json;
                                            if (Dashboard.uiHandler != null) {
                                                Dashboard.uiHandler.sendMessage(msg);
                                            }
                                        }
                                        return;
                                    }else if(event.equals("RGTI")){
                                        if(AppManager.uiHandler != null){
                                            AppManager.uiHandler.sendEmptyMessage(1051);
                                        }
                                        AppManager.jsonResponse ="";
                                        AppManager.isRejoining = false;
                                        AppManager.isUpdateAvailable = false;
                                    }
                                } else if(event.equals("TA")) {
                                    if(HollywoodTable.messageHandler != null){
                                        HollywoodTable.messageHandler.sendEmptyMessage(1121);
                                    }
                                }

                                handleErrorMessage(event, json);
                            }else {
                                if(AppManager.uiHandler != null){
                                    AppManager.uiHandler.sendEmptyMessage(1092);
                                }
                                GameEventSender.sendPlayerProfile(PrefrenceManager.getType());
                            }
                        }else{
                            handleSocketEvent(event,response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Builds and shows the non-cancelable connection dialog. texts is both the button label and
     * the variant: "I Am Here" gives the idle images and message, anything else such as "Retry"
     * keeps the layout's defaults with its own sizes. The button always restarts the app.
     */
    public static void showConnectionLoss(final String texts) {
        Logger.log(">>SOCKET  ConnectionLoss called "+SocketManager.connected);
        if (connectionLossDialog != null && connectionLossDialog.isShowing()) {
            connectionLossDialog.dismiss();
        }
        if(loader != null){
            loader.dismiss();
        }
        if (AppManager.uiHandler != null) {
            AppManager.uiHandler.sendEmptyMessage(1051);
        }

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new dialog is built every call; the old one was dismissed above, so only
                    // one stays on screen.
                    connectionLossDialog = new Dialog(context, R.style.DailogTheme);
                    connectionLossDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    connectionLossDialog.setContentView(R.layout.connection_loss_popup);
                    connectionLossDialog.setCancelable(false);
                    connectionLossDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) connectionLossDialog.findViewById(R.id.background).getLayoutParams();
                    params.width = appState.scaleWidthInt(786);
                    params.height = scaleHeight(436);

                    ImageView img = (ImageView) connectionLossDialog.findViewById(R.id.title);
                    RelativeLayout.LayoutParams paramimg = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    // Only the "I Am Here" variant sets the images; the other variant keeps the
                    // layout's drawables and only changes size and top margin.
                    if(texts.equals("I Am Here")) {
                        paramimg.width = appState.scaleWidthInt(505);
                        paramimg.height = scaleHeight(96);
                        img.setBackgroundResource(R.drawable.txt_knock_knock);
                    }else{
                        paramimg.width = appState.scaleWidthInt(561);
                        paramimg.height = scaleHeight(96);
                        paramimg.topMargin = scaleHeight(-24);
                    }
                    img = (ImageView) connectionLossDialog.findViewById(R.id.icon);
                    paramimg = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    if(texts.equals("I Am Here")) {
                        paramimg.width = appState.scaleWidthInt(278);
                        paramimg.height = scaleHeight(213);
                        img.setBackgroundResource(R.drawable.icon_knock_knock);
                    }else{
                        paramimg.width = appState.scaleWidthInt(236);
                        paramimg.height = scaleHeight(250);
                        paramimg.leftMargin = appState.scaleWidthInt(80);
                    }

                    RelativeLayout.LayoutParams paramstxt = (RelativeLayout.LayoutParams) connectionLossDialog.findViewById(R.id.text_rel).getLayoutParams();
                    paramstxt.rightMargin = appState.scaleWidthInt(40);
                    paramstxt.bottomMargin = scaleHeight(60);


                    TextView message = (TextView) connectionLossDialog.findViewById(R.id.message);
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(30));
                    message.setTypeface(fontManager.robotoBold);
                    // The message text changes only for "I Am Here"; other variants show the
                    // layout's own text.
                    if(texts.equals("I Am Here")) {
                        message.setText(context.getString(R.string.ideal_msg));
                    }
                    TextView txt_retry = (TextView) connectionLossDialog.findViewById(R.id.retry);
                    RelativeLayout.LayoutParams paramstxt_retry = (RelativeLayout.LayoutParams) txt_retry.getLayoutParams();
                    paramstxt_retry.width = appState.scaleWidthInt(198);
                    paramstxt_retry.height = scaleHeight(78);

                    txt_retry.setText(texts);
                    txt_retry.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(30));
                    txt_retry.setTypeface(fontManager.robotoBold);
                    txt_retry.setOnClickListener(new View.OnClickListener() {
                        // Starts SplashScreen with CLEAR_TOP and then kills the process, so the
                        // statements after killProcess cannot be relied on to run.
                        @Override
                        public void onClick(View arg0) {
                            Intent i = new Intent(context,SplashScreen.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.transition_in, 0);
                            try{
                                soundManager.playClick();
                            } catch (Exception e1) {
                                GameEventSender.sendExceptionWithScreen(context, ">>SOCKET ", "Sound null", e1);
                                e1.printStackTrace();
                            }
                        }
                    });

                    // Shown from inside the UI-thread runnable, after every size and listener is
                    // set.
                    connectionLossDialog.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the idle timeout to dismiss the loader, which also closes the socket if it is not
     * connected.
     */
    static void hideLoaderNow() {
        dismissLoader();
    }

    /**
     * Shows a non-cancelable alert with title, msg and one button labelled text. errorcode only
     * matters when it equals MLI. Returns at once while another alert is showing, so the later
     * message is lost.
     */
    private static void showAlertDialog(final String title, final String msg,final String text,final String errorcode) {
        if(alertDialog != null && alertDialog.isShowing()){return;}
        activity.runOnUiThread(new Runnable() {
            public void run() {

                alertDialog = new Dialog(context, R.style.DailogTheme);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alert_popup);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                FrameLayout.LayoutParams paramBack = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.background).getLayoutParams();
                // Both width and height scale with screen height, keeping the shape of a 744 by
                // 424 design; at baseScreenHeight 1080 the box is 1116 by 636.
                paramBack.width = 744 * AppManager.baseScreenHeight / 720;
                paramBack.height = 424 * AppManager.baseScreenHeight / 720;

                TextView titileText = (TextView) alertDialog.findViewById(R.id.title);
                FrameLayout.LayoutParams paramCancel = (FrameLayout.LayoutParams) titileText.getLayoutParams();
                paramCancel.topMargin = 30 * AppManager.baseScreenHeight / 720;
                titileText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(44));
                titileText.setTypeface(fontManager.robotoBold);

                ImageView img = (ImageView) alertDialog.findViewById(R.id.close);
                paramCancel = (FrameLayout.LayoutParams) img.getLayoutParams();
                paramCancel.width = 74 * AppManager.baseScreenHeight / 720;
                paramCancel.height = 74 * AppManager.baseScreenHeight / 720;
                paramCancel.topMargin = 24 * AppManager.baseScreenHeight / 720;
                paramCancel.rightMargin = 24 * AppManager.baseScreenHeight / 720;

                FrameLayout.LayoutParams paramlinear = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.center_linear).getLayoutParams();
                paramlinear.topMargin = 100 * AppManager.baseScreenHeight / 720;
                paramlinear.height = 287 * AppManager.baseScreenHeight / 720;

                TextView txtmsg = (TextView) alertDialog.findViewById(R.id.msg);
                LinearLayout.LayoutParams paramlinearmsg = (LinearLayout.LayoutParams) txtmsg.getLayoutParams();
                paramlinearmsg.height = 211 * AppManager.baseScreenHeight / 720;
                paramlinearmsg.width = 678 * AppManager.baseScreenHeight / 720;
                txtmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
                txtmsg.setTypeface(fontManager.robotoBold);

                LinearLayout.LayoutParams param_linear_button = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button_linear).getLayoutParams();
                param_linear_button.topMargin = 5 * AppManager.baseScreenHeight / 720;

                TextView text_yes = (TextView) alertDialog.findViewById(R.id.yes);
                LinearLayout.LayoutParams paramYes = (LinearLayout.LayoutParams) text_yes.getLayoutParams();
                paramYes.width = appState.scaleWidthInt(200);
                paramYes.height = 79 * AppManager.baseScreenHeight / 720;
                text_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
                text_yes.setTypeface(fontManager.robotoBold);

                TextView text_no = (TextView) alertDialog.findViewById(R.id.no);
                LinearLayout.LayoutParams paramNo = (LinearLayout.LayoutParams) text_no.getLayoutParams();
                paramNo.width = appState.scaleWidthInt(158);
                paramNo.height = 79 * AppManager.baseScreenHeight / 720;
                text_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
                text_no.setTypeface(fontManager.robotoBold);
                text_yes.setText(text);
                // "I Am Back" gets 28-unit text, presumably to fit the label; every other label
                // uses 34.
                if(text.equals("I Am Back")) {
                    text_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
                }else {
                    text_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
                }
                text_yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            if (challengeDialog != null && challengeDialog.isShowing()) {
                                challengeDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // "Back To Home" clears isVisible and restarts the app from SplashScreen
                        // as a new task before killing the process; any other label only closes
                        // the alert.
                        if(text.equals("Back To Home")) {
                            AppManager.isVisible = false;
                            alertDialog.dismiss();
                            Intent i = new Intent(context, SplashScreen.class);
                            i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.transition_in, 0);
                        }else{
                            alertDialog.dismiss();
                        }
                        // For MLI errors AppManager also gets code 1052 after the alert closes.
                        if(errorcode.equals("MLI")){
                            if (AppManager.uiHandler != null) {
                                AppManager.uiHandler.sendEmptyMessage(1052);
                            }
                        }
                        try{
                            soundManager.playClick();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

                // Title and message are set last, after every view has been sized.
                titileText.setText(title);
                txtmsg.setText(msg);

                try {
                    // An exception from show is only logged, so the alert silently fails to
                    // appear.
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    //MultiLogin Dialog

    private static void showMultiLoginDialog() {
        // The multi-login dialog is shown at most once at a time. It cannot be cancelled and its
        // close icon is hidden, so the only way out is the button, which clears the stored type
        // and restarts the app.
        if (multiLoginDialog != null && multiLoginDialog.isShowing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {

                multiLoginDialog = new Dialog(context, R.style.DailogTheme);
                multiLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                multiLoginDialog.setContentView(R.layout.multilogin_popup);
                multiLoginDialog.setCancelable(false);
                multiLoginDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                LinearLayout.LayoutParams param_head = (LinearLayout.LayoutParams) multiLoginDialog.findViewById(R.id.header).getLayoutParams();
                param_head.height = appState.scaleHeightInt(120);

                TextView title = (TextView) multiLoginDialog.findViewById(R.id.invite_play_txt);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(60));
                title.setTypeface(fontManager.robotoBold);

                ImageView img =(ImageView) multiLoginDialog.findViewById(R.id.close);
                FrameLayout.LayoutParams param_img = (FrameLayout.LayoutParams)img.getLayoutParams();
                param_img.width = appState.scaleWidthInt(98);
                param_img.height = appState.scaleHeightInt(98);
                param_img.bottomMargin = appState.scaleHeightInt(6);
                param_img.rightMargin = appState.scaleWidthInt(16);

                LinearLayout.LayoutParams param_linear_main = (LinearLayout.LayoutParams) multiLoginDialog.findViewById(R.id.center_main_linear).getLayoutParams();
                param_linear_main.topMargin = 10 * AppManager.baseScreenHeight / 720;

                MagicTextView txt_msg = (MagicTextView) multiLoginDialog.findViewById(R.id.msg);
                txt_msg.setPadding(appState.scaleWidthInt(20), 0, appState.scaleWidthInt(20), 0);
                txt_msg.setTypeface(fontManager.robotoBold);
                txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(50));

                MagicTextView txt_yes = (MagicTextView) multiLoginDialog.findViewById(R.id.yes);
                LinearLayout.LayoutParams param_txt_yes = (LinearLayout.LayoutParams)txt_yes.getLayoutParams();
                param_txt_yes.width = appState.scaleWidthInt(190);
                param_txt_yes.height = 120 * AppManager.baseScreenHeight / 720;
                param_txt_yes.topMargin = 60 * AppManager.baseScreenHeight / 720;
                txt_yes.setTypeface(fontManager.robotoBold);
                txt_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));

                txt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the stored type before starting SplashScreen and killing the
                        // process, so the restarted app does not reuse it.
                        soundManager.playClick();
                        Intent i = new Intent(context,SplashScreen.class);
                        PrefrenceManager.setType("");
                        context.startActivity(i);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        activity.overridePendingTransition(R.anim.transition_in, 0);
                        PrefrenceManager.showDialogSafely(multiLoginDialog);
                    }
                });

                // Hiding the close icon together with setCancelable(false) leaves the yes button
                // as the only exit.
                img.setVisibility(View.GONE);
                PrefrenceManager.showDialogSafely(multiLoginDialog);
            }
        });
    }

    /**
     * Shows the not-enough-gold dialog on the calling thread; responseListener calls it from its
     * UI-thread runnable. Any open challenge dialog is closed first, and isOnline is set true on
     * every path.
     */
    private static void showNotEnoughGoldDialog() {
        if (challengeDialog != null && challengeDialog.isShowing()) {
            try {
                challengeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An already visible instance is kept and no second one is built.
        if (notEnoughGoldDialog != null && notEnoughGoldDialog.isShowing()) {
            AppManager.isOnline = true;
            return;
        }
        AppManager.isOnline = true;
        Logger.log(">>SOCKET  BuyGoldDialog inner gyu.");
        notEnoughGoldDialog = new Dialog(context, R.style.DailogTheme);
        notEnoughGoldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notEnoughGoldDialog.setContentView(R.layout.note_enough_stone);
        notEnoughGoldDialog.setCancelable(false);
        notEnoughGoldDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams paramBack = (FrameLayout.LayoutParams) notEnoughGoldDialog.findViewById(R.id.background).getLayoutParams();
        paramBack.width = appState.scaleWidthInt(676);
        paramBack.height = scaleHeight(446);

        TextView title = (TextView) notEnoughGoldDialog.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        title.setTypeface(fontManager.robotoBold);
        title.setText("Not Enough Gold");

        ImageView close = (ImageView) notEnoughGoldDialog.findViewById(R.id.close);
        RelativeLayout.LayoutParams paramClose = (RelativeLayout.LayoutParams) close.getLayoutParams();
        paramClose.width = paramClose.height = scaleHeight(78);

        RelativeLayout.LayoutParams paramFrame = (RelativeLayout.LayoutParams) notEnoughGoldDialog.findViewById(R.id.bg_frm).getLayoutParams();
        paramFrame.width = appState.scaleWidthInt(634);
        paramFrame.height = scaleHeight(283);

        TextView desc = (TextView) notEnoughGoldDialog.findViewById(R.id.desc_txt);
        ((RelativeLayout.LayoutParams) desc.getLayoutParams()).topMargin = scaleHeight(20);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
        desc.setTypeface(fontManager.robotoBold);
        desc.setText("Would You Like To Add More Gold?");

        notEnoughGoldDialog.findViewById(R.id.stone_lin).setVisibility(View.GONE);
        notEnoughGoldDialog.findViewById(R.id.note_icon_frm).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams paramIcon = (FrameLayout.LayoutParams) notEnoughGoldDialog.findViewById(R.id.note_icon).getLayoutParams();
        paramIcon.width = appState.scaleWidthInt(348);
        paramIcon.height = scaleHeight(258);
        paramIcon.bottomMargin = scaleHeight(20);
        notEnoughGoldDialog.findViewById(R.id.note_icon).setBackgroundResource(R.drawable.not_enough_coin);
        notEnoughGoldDialog.findViewById(R.id.buy_note_lin).setVisibility(View.GONE);

        TextView goToStore = (TextView) notEnoughGoldDialog.findViewById(R.id.go_to_store);
        RelativeLayout.LayoutParams paramStore = (RelativeLayout.LayoutParams) goToStore.getLayoutParams();
        paramStore.width = appState.scaleWidthInt(230);
        paramStore.height = scaleHeight(72);
        paramStore.bottomMargin = scaleHeight(10);
        goToStore.setPadding(0, 0, 0, scaleHeight(4));
        goToStore.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
        goToStore.setTypeface(fontManager.robotoBold);
        goToStore.setVisibility(View.VISIBLE);
        // Shows the shared loader, sends sendNewGameStart and closes the dialog; the loader stays
        // up until a response or error dismisses it.
        goToStore.setOnClickListener(v -> {
            soundManager.playClick();
            loader.show();
            loader.setMessage("Please Wait...");
            GameEventSender.sendNewGameStart();
            notEnoughGoldDialog.dismiss();
        });
        // Closing only dismisses the dialog; no request is sent.
        close.setOnClickListener(v -> {
            soundManager.playClick();
            notEnoughGoldDialog.dismiss();
        });
        notEnoughGoldDialog.show();
    }
}
