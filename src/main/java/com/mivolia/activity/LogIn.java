/*
 * Runs the sign-in screen: the player chooses Facebook, Google or guest login, and then waits for
 * the server's player data before moving on to the dashboard. Each choice first stores profile
 * fields through PrefrenceManager and then calls GameEventSender.sendPlayerProfile. Results come
 * back in two ways: as activity results routed by onActivityResult, and as messages on the static
 * uiHandler, which onResume and onPause also hand to AppManager. A message 1001 whose JSON parses
 * fills userData, and openDashboard then starts Dashboard with that JSON before the screen
 * finishes. Every button is scaled from AppManager.baseScreenHeight against a 720-pixel reference.
 */
package com.mivolia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import c.d.a.c.h.d_2;
import c.d.a.c.h.i;

import api.GameEventSender;
import api.SocketManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.b_2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own click handling, the class implements the two GoogleApiClient callback
 * interfaces, whose methods O, L and T only log.
 */
public class LogIn extends Activity implements View.OnClickListener, GoogleApiClient.c_2, GoogleApiClient.b_2{
    /**
     * Static so code outside this instance can post to it; initHandler creates it, onResume and
     * onPause copy it into AppManager.uiHandler, and finish sets it back to null.
     */
    public static Handler uiHandler;
    AppManager appState = AppManager.getInstance();


    ImageView lineImage, fbTextImage, getTextImage, loginIcon, orTextImage;
    TextView fbButton, guestButton, googleButton;
    LoginButton loginButton;
    RadioGroup genderGroup;

    private CallbackManager callbackManager;
    private b_2 googleSignInClient;

    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;

    PreloaderDialog loader;
    MagicTextView[] amountTexts = new MagicTextView[3];
    ImageView[] coinImages = new ImageView[3];

    /**
     * Arrays.asList turns this array into the permission list given to loginButton in onCreate.
     */
    private static final String[] facebookPermissions = {"public_profile, email,user_friends"};

    public Dialog dialog;
    SoundManager clickHelper;

    /**
     * Stays empty until a 1001 message parses without error, and openDashboard returns at once
     * while it is empty, so the call in onResume has no effect before then.
     */
    String userData = "";
    /**
     * Lets onActivityResult tell the Google sign-in result apart from every other result, which it
     * forwards to the Facebook callbackManager.
     */
    private int signInRequestCode = 1001;
    /**
     * Static, so the one-second click debounce in onClick carries across instances of this screen.
     */
    public static long lastClickTime = 0;
    /**
     * Filled in by hideSystemUi; until then it is 0, so onWindowFocusChanged leaves the system
     * bars alone.
     */
    int sdkVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before anything else, so a crash in the rest of onCreate already reaches
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        requestStoragePermissions();

        // Must exist before loginButton.registerCallback and before onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_log_in);

        AppManager.logScreenView("LOGIN");

        // Both providers are signed out each time the screen is created, so a login always begins
        // signed out.
        LoginManager.getInstance().logOut();

        // On a new instance googleSignInClient is still null, so this returns without signing out.
        signOutGoogle();


        printHashKey2(this);
        loader = new PreloaderDialog(this);
        clickHelper = SoundManager.getInstance(this);
        initHandler();

        // Stays true while this screen is alive; finish sets it back to false.
        AppManager.isRewarded = true;
        fontManager = new FontLoader(this);
        // bindViews has to run before applyLayout, which reads the view fields it fills.
        bindViews();
        applyLayout();

        // When the current token becomes null, the stored user type falls back to
        // AppManager.defaultUserType.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Logger.log("LOGIN AccessToken " + oldAccessToken + " " + currentAccessToken);
                if(currentAccessToken == null){
                    PrefrenceManager.setType(AppManager.defaultUserType);
                  }
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Logger.log("LOGIN profile " + oldProfile + " " + currentProfile);

            }
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        loginButton.setPermissions(Arrays.asList(facebookPermissions));
        // Success starts an asynchronous Graph "me" request. Cancel and error undo what onClick
        // did before the login: they hide the loader and re-enable the three buttons.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                Logger.log("LOGIN Log-in Success " + loginResult.toString());

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Logger.log("LOGIN Responnse " + object.toString() + " " + response.toString());
                                fbButton.setText("Log Out");
                                // The token is saved before the JSON is read, so it is kept even
                                // when reading "id" throws.
                                PrefrenceManager.setToken(loginResult.getAccessToken().getToken());
                                try {
                                    // "id" is read with getString, so if it is missing a
                                    // JSONException skips every store below and is reported
                                    // instead; the picture URL is built from the same id.
                                    String url = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
                                    Logger.log("LOGIN user image url " + url);
                                    PrefrenceManager.setType(AppManager.loginType);
                                    PrefrenceManager.setFriendId(object.getString("id"));
                                    PrefrenceManager.setFriendImage(url);
                                    // Name and email are optional, and each is stored only when
                                    // the response has it.
                                    if (object.has("name"))
                                        PrefrenceManager.setFriendName(object.getString("name"));
                                    if (object.has("email"))
                                        PrefrenceManager.setFriendEmail(object.getString("email"));

                                    GameEventSender.sendPlayerProfile("FB");
                                } catch (JSONException e) {
                                    GameEventSender.sendExceptionWithScreen(getApplicationContext(), "LOGIN", "FB-LOGIN", e);
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the request to these fields; the callback reads only id, name and email.
                parameters.putString("fields", "id,name,email,gender, birthday,picture");

                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Logger.log("LOGIN Log-in cancel");

                loader.dismiss();
                guestButton.setEnabled(true);
                fbButton.setEnabled(true);
                googleButton.setEnabled(true);
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log("LOGIN Log-in onError " + error.toString());
                loader.dismiss();
                guestButton.setEnabled(true);
                fbButton.setEnabled(true);
                googleButton.setEnabled(true);
            }
        });


        guestButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        hideSystemUi();
   }

    /**
     * For each signing certificate of the installed package, the bytes are hashed with "SHA",
     * Base64-encoded and logged; any failure is logged rather than thrown.
     */
    public void printHashKey2(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Logger.log("LOGIN printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.log("LOGIN printHashKey() " + e);
        } catch (Exception e) {
            Logger.log("LOGIN printHashKey() " + e);
        }
    }

    /**
     * super.finish runs first and the cleanup follows: the flag is cleared, the loader and any
     * open alert are dismissed so their windows close with the activity, and the static handler is
     * dropped.
     */
    @Override
    public void finish() {
        Logger.log("LOGIN  finish called.");
        super.finish();
        AppManager.isRewarded = false;
        loader.dismiss();

        if (uiHandler != null) {
            uiHandler.removeCallbacks(null);
            uiHandler = null;
        }

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        overridePendingTransition(R.anim.transition_in, 0);
    }

    /**
     * Built on the thread that runs onCreate, so each message is handled on that thread's looper.
     * Returning false also lets Handler.handleMessage run, and it does nothing by default.
     */
    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // The loader is dismissed and shown again so it appears fresh with the
                    // reconnecting text, even if it was already showing.
                    case 1093: {
                        Logger.log("LOGIN  SHOWRECONNECTLOADER called");
                        loader.dismiss();

                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));

                        break;
                    }
                    // login response carrying the player data
                    case 1001: {

                        loader.dismiss();
                        try {
                            // msg.obj is turned into text and parsed. A missing key in "data"
                            // throws before userData is set, so no dashboard opens, but finish
                            // below still runs.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            JSONObject obj = jsonObject.getJSONObject("data");
                            PrefrenceManager.setUid(obj.getString("_id"));
                            PrefrenceManager.setFriendName(obj.getString("pn"));
                            PrefrenceManager.setFriendImage(obj.getString("pp"));
                            PrefrenceManager.setType(obj.getString("ult"));
                            PrefrenceManager.setGold(obj.getLong("gold"));
                            PrefrenceManager.setFriendId(obj.getString("fid"));

                            // Set only after every preference above has been stored, because
                            // openDashboard does nothing while this is empty.
                            userData = msg.obj.toString();
                            openDashboard();
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "LOGIN", "SP", e);
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so a 1001 message always closes
                        // this screen.
                        finish();

                        break;
                    }

                    // 1051 and 1059 only hide the loader and leave the buttons as they are.
                    case 1051: {
                        loader.dismiss();
                        break;
                    }
                    case 1059: {
                        loader.dismiss();

                        break;
                    }
                }
                return false;
            }
        });
    }

    // Handle Controls

    @Override
    public void onClick(View view) {

        // Clicks less than 1000 ms after the last accepted click are dropped. For example, with an
        // accepted click at 5000 ms, a click at 5800 is ignored and lastClickTime stays 5000, so a
        // click at 6100 goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        clickHelper.playClick();


       // Checked once per click; every branch below shows the no-internet alert instead of logging
       // in when this is false.
       boolean isConnected = isNetworkAvailable(this);
        switch (view.getId()) {
            case R.id.fb_btn: {

                // The three buttons stay disabled until a cancel, an error or a non-OK activity
                // result enables them again.
                if(isConnected){
                    loader.show();
                    loader.setMessage("Connecting.");
                    guestButton.setEnabled(false);
                    fbButton.setEnabled(false);
                    googleButton.setEnabled(false);
                    connectWithFacebook();
                }else {
                    showAlertDialog(getString(R.string.no_internat), getString(R.string.no_internet_msg), "OK");
                }
                break;
            }

            case R.id.guest: {
                // Gender 0 means no radio button has been chosen yet; the listener in applyLayout
                // stores 1 or 2. The check comes before the network test, so no loader appears.
                if (PrefrenceManager.getGender() == 0) {
                    Toast.makeText(this, "Please Select Gender First", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isConnected) {
                    loader.show();
                    loader.setMessage("Connecting.");
                    guestButton.setEnabled(false);
                    fbButton.setEnabled(false);
                    googleButton.setEnabled(false);

                    // Guest login clears the token, ids, type, name and image left by any earlier
                    // provider login, then sends a profile tagged "guest".
                    PrefrenceManager.setToken( "");
                    PrefrenceManager.setFriendId("");
                    PrefrenceManager.setGameId("");
                    PrefrenceManager.setType("");
                    PrefrenceManager.setFriendName("");
                    PrefrenceManager.setFriendImage("");

                    GameEventSender.sendPlayerProfile("guest");
                }else {
                    showAlertDialog(getString(R.string.no_internat), getString(R.string.no_internet_msg), "OK");
                }

                break;
            }

            case R.id.google: {

                // The buttons are disabled and the loader shown before the sign-in intent starts;
                // onActivityResult undoes both if the result is not OK.
                if(isConnected) {
                    guestButton.setEnabled(false);
                    fbButton.setEnabled(false);
                    googleButton.setEnabled(false);
                    loader.show();
                    loader.setMessage("Please Wait...");
                    startGoogleSignIn();
                }else {
                    showAlertDialog(getString(R.string.no_internat), getString(R.string.no_internet_msg), "OK");
                }
                break;
            }
        }
    }

    /**
     * Empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The loader is already showing from onClick, which only changes its text. Clicking
     * loginButton starts the SDK login, which reports through the callback registered in onCreate.
     */
    private void connectWithFacebook() {
            loader.show();
            loader.setMessage("Connecting.");
            loginButton.performClick();
    }

    /**
     * Sizes are scaled by width through appState.scaleWidthInt and by height through scaleY. For
     * example, with baseScreenHeight 1080 the Facebook text image gets height 52 * 1080 / 720 =
     * 78.
     */
    private void applyLayout() {

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) fbTextImage.getLayoutParams();
        params1.width = appState.scaleWidthInt(590);
        params1.height = scaleY(52);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) getTextImage.getLayoutParams();
        params2.width = appState.scaleWidthInt(178);
        params2.height = scaleY(74);
        params2.topMargin = scaleY(60);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) loginIcon.getLayoutParams();
        params3.width = appState.scaleWidthInt(628);
        params3.height = scaleY(689);

        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) lineImage.getLayoutParams();
        params4.height = scaleY(580);
        params4.leftMargin = appState.scaleWidthInt(-80);

        FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) findViewById(R.id.data_linear).getLayoutParams();
        params5.rightMargin = scaleY(20);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(R.id.btn_linear).getLayoutParams();
        params6.topMargin = scaleY(20);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) fbButton.getLayoutParams();
        params7.width = appState.scaleWidthInt(298);
        params7.height = scaleY(98);

        // Views named coin1..coin3 and txt1..txt3 are looked up by resource name, so the layout
        // must define all three of each, or the cast below fails on null.
        for (int i = 0; i < coinImages.length; i++) {
            coinImages[i] = findViewById(getResources().getIdentifier("coin" + (i + 1), "id", getPackageName()));
            amountTexts[i] = findViewById(getResources().getIdentifier("txt" + (i + 1), "id", getPackageName()));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coinImages[i].getLayoutParams();
            // Written out inline rather than with scaleY, but it works the same way: 80 * 1080 /
            // 720 = 120 pixels on a 1080-high base.
            params.width = AppManager.baseScreenHeight * 80 / 720;
            params.height = AppManager.baseScreenHeight * 80 / 720;

            LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) amountTexts[i].getLayoutParams();
            params12.leftMargin = appState.scaleWidthInt(10);
            amountTexts[i].setTextSize(0, appState.scaleBaseHeight(40));
            amountTexts[i].setTypeface(FontLoader.robotoBold);
        }
        fbButton.setPadding(appState.scaleWidthInt(60), 0, 0, scaleY(10));
        fbButton.setTextSize(0, appState.scaleBaseHeight(36));
        fbButton.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) orTextImage.getLayoutParams();
        params8.width = scaleY(83);
        params8.height = scaleY(57);
        params8.leftMargin = params8.rightMargin = scaleY(10);
        params8.bottomMargin = 20 * AppManager.baseScreenHeight / 720;

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) guestButton.getLayoutParams();
        params9.width = appState.scaleWidthInt(298);
        params9.height = scaleY(98);
        guestButton.setPadding(appState.scaleWidthInt(60), 0, 0, scaleY(10));
        guestButton.setTextSize(0, appState.scaleBaseHeight(36));
        guestButton.setTypeface(FontLoader.robotoBold);


        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) googleButton.getLayoutParams();
        params10.width = appState.scaleWidthInt(298);
        params10.height = scaleY(98);
        googleButton.setPadding(appState.scaleWidthInt(60), 0, 0, scaleY(10));
        googleButton.setTextSize(0, appState.scaleBaseHeight(36));
        googleButton.setTypeface(FontLoader.robotoBold);


        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) findViewById(R.id.row3).getLayoutParams();
        params11.topMargin = scaleY(20);

        LinearLayout.LayoutParams params13 = (LinearLayout.LayoutParams) findViewById(R.id.gender_lin).getLayoutParams();
        params13.topMargin = scaleY(30);
        params13.bottomMargin = scaleY(10);

        TextView selectGender = findViewById(R.id.select_gender);
        selectGender.setTextSize(0, appState.scaleBaseHeight(24));
        selectGender.setTypeface(FontLoader.robotoBold);

        genderGroup = findViewById(R.id.radioGroup);


        LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) genderGroup.getLayoutParams();
        params14.leftMargin = appState.scaleWidthInt(20);
        // Reads the group's checked id instead of checkedId; an id that is neither male nor female
        // leaves the stored gender unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.male: {
                        Logger.log("LOGIN  male ");
                        PrefrenceManager.setGender(1);
                        break;
                    }
                    case R.id.female: {
                        Logger.log("LOGIN  female ");
                        PrefrenceManager.setGender(2);
                        break;
                    }

                }
            }
        });

        // Only the Facebook and guest buttons get their listener here; onCreate also sets it on
        // the Google button.
        fbButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);

    }

    FontLoader fontManager;

    /**
     * Must run after setContentView, because each lookup searches the layout already inflated.
     */
    private void bindViews() {

        lineImage = (ImageView) findViewById(R.id.line);
        fbTextImage = (ImageView) findViewById(R.id.fb_txt);
        getTextImage = (ImageView) findViewById(R.id.get_txt);
        loginIcon = (ImageView) findViewById(R.id.login_icon);
        fbButton = (TextView) findViewById(R.id.fb_btn);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        orTextImage = (ImageView) findViewById(R.id.or_txt);
        guestButton = (TextView) findViewById(R.id.guest);
        googleButton = (TextView) findViewById(R.id.google);
    }


    /**
     * The raw JSON from the 1001 message goes to Dashboard as the "SPDATA" extra. This is called
     * from that message and from onResume, and the empty check keeps onResume from opening
     * anything early.
     */
    private void openDashboard() {
        if (userData.equals(""))
            return;
        Intent intent = new Intent(this, Dashboard.class);
        intent.putExtra("SPDATA", userData);
        startActivity(intent);

        overridePendingTransition(R.anim.transition_in, R.anim.none);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code other than signInRequestCode goes to the Facebook callbackManager,
        // including 101 from openAppSettings. A non-OK result in either branch hides the loader
        // and re-enables the buttons.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("LOGIN  anactivity result called. " + requestCode + " resultcode " + resultCode);
        // Result of the Google sign-in intent
        if (requestCode == signInRequestCode) {
            if (resultCode == RESULT_OK) {
                // The task built from the result intent is handed to handleGoogleSignInResult,
                // which reads the account from it.
                i<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.c(data);
                handleGoogleSignInResult(task);
            } else {
                loader.dismiss();
                fbButton.setEnabled(true);
                guestButton.setEnabled(true);
                googleButton.setEnabled(true);
            }
        } else {

            Logger.log("LOGIN  onactivity result else called");
            callbackManager.onActivityResult(requestCode, resultCode, data);

            if (resultCode != RESULT_OK) {
                loader.dismiss();
                fbButton.setEnabled(true);
                guestButton.setEnabled(true);
                googleButton.setEnabled(true);
            }
        }
    }

    /**
     * The client built here is kept in googleSignInClient, which is the only thing signOutGoogle
     * can act on. The intent is started with signInRequestCode so its result takes the Google
     * branch of onActivityResult.
     */
    private void startGoogleSignIn() {
        Logger.log("LOGIN  start google GoogleLogin.");
        GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.v);
        optionsBuilder.b();
        optionsBuilder.d(getString(R.string.default_client_id));

        googleSignInClient = com.google.android.gms.auth.api.signin.a_2.a(this, optionsBuilder.a());

        Intent signInIntent = googleSignInClient.r();
        startActivityForResult(signInIntent, signInRequestCode);

    }

    /**
     * Values read from the account are stored as image (only when K() is non-null), name, email
     * and game id. The type is set to AppManager.loginProvider, and friend id and token are
     * blanked before the profile is sent as "google". The caught exception is only logged with its
     * b() code.
     */
    private void handleGoogleSignInResult(i<GoogleSignInAccount> completedTask) {
        Logger.log("LOGIN  handleSignInResult called.");
        try {
            GoogleSignInAccount account = completedTask.m(com.google.android.gms.common.api.b_2.class);
            Logger.log("LOGIN  user account info " + account.K() + " " + account.E() + " " + account.F() + " " + account.I());
            if (account.K() != null)
                PrefrenceManager.setFriendImage(account.K().toString());

            PrefrenceManager.setFriendName(account.E());
            PrefrenceManager.setFriendEmail(account.F());
            PrefrenceManager.setGameId(account.I());
            PrefrenceManager.setType(AppManager.loginProvider);

            PrefrenceManager.setFriendId("");
            PrefrenceManager.setToken("");
            GameEventSender.sendPlayerProfile("google");

        } catch (com.google.android.gms.common.api.b_2 e) {
            e.printStackTrace();
            Logger.log("LOGIN signInResult:failed code=" + e.b());
        }
    }

    /**
     * O, L and T are the GoogleApiClient callbacks, and each one only logs.
     */
    @Override
    public void O(com.google.android.gms.common.b_2 connectionResult) {
        Logger.log("LOGIN  onConnectionFailed called.");
    }

    @Override
    public void L(int i) {
        Logger.log("LOGIN  onConnectionSuspended called.");
    }

    @Override
    public void T(Bundle bundle) {
        Logger.log("LOGIN  onConnected called.");
    }

    /**
     * Access is revoked only from inside the sign-out completion listener, so the revoke always
     * runs after sign-out ends, and the Google button is re-enabled at that point.
     */
    private void signOutGoogle() {
        Logger.log("LOGIN  handleSignOut called.");
        if (googleSignInClient == null)
            return;
        googleSignInClient
                .t()
                .b(this, new d_2<Void>() {
                    @Override
                    public void a(i<Void> task) {
                        Logger.log("LOGIN  logout success called.");
                        googleButton.setEnabled(true);
                        revokeGoogleAccess();
                    }
                });
    }

    private void revokeGoogleAccess() {
        Logger.log("LOGIN  revokeAccess called");
        googleSignInClient.s()
                .b(this, new d_2<Void>() {
                    @Override
                    public void a(i<Void> task) {
                        Logger.log("LOGIN  revokeAccess success.");
                    }
                });
    }

    /**
     * Returns false for a null context or when there is no active network. The check is made only
     * for the active network.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The activity and its handler are registered with SocketManager and AppManager so socket
     * replies reach this screen. openDashboard covers a 1001 reply that was handled while the
     * screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        SocketManager.activity = this;
        SocketManager.context = this;
        AppManager.uiHandler = uiHandler;
        PrefrenceManager.setSessionFlag();
        openDashboard();
    }

    /**
     * The same registration is kept while paused, so replies still reach uiHandler; only the
     * session flag is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SocketManager.activity = this;
        SocketManager.context = this;
        AppManager.uiHandler = uiHandler;
        PrefrenceManager.clearSessionFlag();
    }

    /**
     * Only one alert is shown at a time: a call made while one is showing is dropped. Every size
     * is scaled from baseScreenHeight, so on a 1080 base the background becomes 744 * 1080 / 720 =
     * 1116 by 424 * 1080 / 720 = 636.
     */
    private void showAlertDialog(final String title, String message, final String buttonText) {

        if (dialog != null && dialog.isShowing())
            return;

        dialog = new Dialog(this, R.style.DailogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.background).getLayoutParams();
        backgroundParams.width = 744 * AppManager.baseScreenHeight / 720;
        backgroundParams.height = 424 * AppManager.baseScreenHeight / 720;

        TextView titleText = dialog.findViewById(R.id.title);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.topMargin = 30 * AppManager.baseScreenHeight / 720;
        titleText.setTextSize(0, appState.scaleBaseHeight(44));
        titleText.setTypeface(FontLoader.robotoBold);

        ImageView closeButton = dialog.findViewById(R.id.close);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width = closeParams.height = 74 * AppManager.baseScreenHeight / 720;
        closeParams.topMargin = 24 * AppManager.baseScreenHeight / 720;
        closeParams.rightMargin = 24 * AppManager.baseScreenHeight / 720;

        FrameLayout.LayoutParams center = (FrameLayout.LayoutParams) dialog.findViewById(R.id.center_linear).getLayoutParams();
        center.topMargin = AppManager.baseScreenHeight * 100 / 720;
        center.height = AppManager.baseScreenHeight * 287 / 720;

        TextView messageText = dialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
        messageParams.height = 211 * AppManager.baseScreenHeight / 720;
        messageParams.width = 678 * AppManager.baseScreenHeight / 720;
        messageText.setTextSize(0, appState.scaleBaseHeight(34));
        messageText.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams buttonparams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.button_linear).getLayoutParams();
        buttonparams.topMargin = AppManager.baseScreenHeight * 5 / 720;

        TextView textyes = dialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) textyes.getLayoutParams();
        yesParams.width = appState.scaleWidthInt(200);
        yesParams.height = 79 * AppManager.baseScreenHeight / 720;
        textyes.setTextSize(0, appState.scaleBaseHeight(34));
        textyes.setTypeface(FontLoader.robotoBold);

        TextView textno = dialog.findViewById(R.id.no);
        LinearLayout.LayoutParams noParams = (LinearLayout.LayoutParams) textno.getLayoutParams();
        noParams.width = appState.scaleWidthInt(158);
        noParams.height = 79 * AppManager.baseScreenHeight / 720;
        textno.setTextSize(0, appState.scaleBaseHeight(34));
        textno.setTypeface(FontLoader.robotoBold);

        textyes.setText(buttonText);

        // The longer "I Am Back" label uses the smaller size 28 so it fits the same button width.
        if (buttonText.equals("I Am Back"))
            textyes.setTextSize(0, appState.scaleBaseHeight(28));
        else
            textyes.setTextSize(0, appState.scaleBaseHeight(34));

        textyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelper.playClick();
                dialog.dismiss();
                // The dialog is dismissed before anything else; "UPDATE" also opens the store page
                // for this package.
                if (buttonText.equals("UPDATE")) {
                    AppManager.openPlayStore(LogIn.this, getPackageName());
                }
            }
        });


        titleText.setText(title);
        messageText.setText(message);

        // Exceptions thrown by show are caught and printed, so a failed show does not crash the
        // screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 19 and later this hides both bars in sticky immersive mode. The listener puts the
     * flags back whenever the system clears the fullscreen bit, for example after the user swipes
     * the bars into view.
     */
    private void hideSystemUi() {
        Logger.log("LOGIN  hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                }
            });

        }
    }

    /**
     * The flags are set again whenever the window regains focus, because closing a dialog or
     * returning to the screen can bring the bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final View decorView = getWindow().getDecorView();
        if (sdkVersion >= 19 && hasFocus) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Multiplying before dividing keeps integer precision. For example, 20 on a 1080 base gives
     * 30, and on an 800 base 16000 / 720 truncates to 22.
     */
    private int scaleY(int value) {
        return value * AppManager.baseScreenHeight / 720;
    }


    /**
     * Opens this package's system settings page with request code 101; its result ends up in the
     * non-Google branch of onActivityResult.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Requests read and write storage access through Dexter. When a rationale is due the request
     * simply goes on, and errors are ignored. Only a permanent denial leads to the settings
     * dialog.
     */
    private void requestStoragePermissions() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.isAnyPermissionPermanentlyDenied())
                            showPermissionDialog();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * The positive button closes the dialog and then opens this app's settings page, where
     * permissions can be granted by hand; Cancel only closes it.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
