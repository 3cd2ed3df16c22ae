/*
 * Shows a full-screen buddy panel with four tabs: three lists built from the JSON in the launching
 * intent's "data" extra (keys online_list, offline_list, block_list) and a search tab that looks
 * up one player by an id forced to begin with "SO". onCreate parses the JSON into three lists,
 * then showList copies the chosen list into buddyList, the same list object the grid adapter
 * reads, and refreshes the grid. Replies from the socket layer arrive as Message codes on the
 * static handler, which onResume and onPause publish through AppManager.uiHandler and which finish
 * sets to null. Row buttons send join, unblock or friend-request events through GameEventSender.
 * The `tabpos` field, shared by the click handlers, the adapter and the handler, decides which
 * list and which button style apply.
 */
package com.mivolia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Selection;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.mivolia.R;
import api.GameEventSender;
import api.SocketManager;
import app.model.TableSummary;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddieScreen extends Activity implements View.OnClickListener {

    FrameLayout header;
    MagicTextView invitePlayText;
    ImageView closeButton;

    LinearLayout centerMainLinear, inviteTxtFrm, searchFrame;
    TextView[] tabButtons = new TextView[4];

    RecyclerView playerProfileList;
    TextView noFriendText;
    ImageView searchIcon;
    EditText nameInput;
    TextView doneButton;

    SoundManager soundManager;
    AppManager layoutScaler = AppManager.getInstance();
    FontLoader fontLoader;
    PreloaderDialog loader;
    private String logPrefix = ">>BUDDIES ", logTag = "BUDDIES";
    int sdkVersion;
    /**
     * Backing list handed to BuddyAdapter in onCreate; it must be changed in place (clear/addAll)
     * rather than reassigned, or the adapter keeps showing the old object.
     */
    ArrayList<TableSummary> buddyList = new ArrayList<>();
    /**
     * Static so socket-side code can post replies here; it is null before createHandler runs and
     * after finish, which is why delayed work checks it first.
     */
    public static Handler handler;
    /**
     * Raw JSON text that parseLists reads; set from the intent extra in onCreate and replaced by
     * each 1024 reply.
     */
    String responseData;

    /**
     * Characters removePrefixChars drops, through filterPrefixChar, wherever they appear in a
     * search id.
     */
    char prefixChars[] = {'S', 'O'};
    /**
     * Selected tab: 0 online, 1 offline, 2 blocked, 3 search. The adapter reads it at bind and
     * click time to choose button text and action.
     */
    int tabpos = 0;
    BuddyAdapter buddyAdapter;

    /**
     * Replaced as whole objects by each parseLists call; showList copies from them, so buddyList
     * never aliases these.
     */
    ArrayList<TableSummary> onlineList = new ArrayList<>(), offlineList = new ArrayList<>(),
            blockedList = new ArrayList<>();


    //--------------------------------------------------------------------------------------------------

    private void parseLists() {
        try {
            // Expects {"data":{"online_list":[...],"offline_list":[...],"block_list":[...]}}. A
            // JSONException is reported and swallowed, so lists assigned before the failing key
            // hold new data while the rest keep their previous contents.
            JSONObject data = new JSONObject(responseData);
            JSONObject dataObject = data.getJSONObject("data");

            JSONArray onlineArray = dataObject.getJSONArray("online_list");
            // One Gson instance serves all three arrays; each array is re-serialised to a string
            // because Gson parses text, not org.json objects.
            Gson gson = new Gson();
            onlineList = gson.fromJson(onlineArray.toString(), new TypeToken<List<TableSummary>>() {
            }.getType());

            JSONArray offlineArray = dataObject.getJSONArray("offline_list");
            offlineList = gson.fromJson(offlineArray.toString(), new TypeToken<List<TableSummary>>() {
            }.getType());

            JSONArray blockArray = dataObject.getJSONArray("block_list");
            blockedList = gson.fromJson(blockArray.toString(), new TypeToken<List<TableSummary>>() {
            }.getType());

        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this.getApplicationContext(), logTag, "CreateDataFromJSON", e);
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------------------------

    private void bindViews() {
        header = findViewById(R.id.header);
        invitePlayText = findViewById(R.id.invite_play_txt);
        closeButton = findViewById(R.id.close);
        centerMainLinear = findViewById(R.id.center_main_linear);
        inviteTxtFrm = findViewById(R.id.invite_txt_frm);
        playerProfileList = findViewById(R.id.player_profile);
        searchFrame = findViewById(R.id.search_frm);
        searchIcon = findViewById(R.id.search_icon);
        nameInput = findViewById(R.id.editname);
        doneButton = findViewById(R.id.done);
        noFriendText = findViewById(R.id.not_found);
    }

    //--------------------------------------------------------------------------------------------------

    private void createHandler() {
        // Messages are handled on the thread that created the Handler (the UI thread in onCreate),
        // so view and loader calls below are safe to make here. Returning false leaves the message
        // to any default handling.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Re-enables the search button one second later; the null check covers finish
                    // having cleared the static handler before this message arrives.
                    case 1119:
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doneButton.setEnabled(true);
                                }
                            }, 1000);
                        }
                        break;
                    // result of an id search
                    case 1021:
                        // Search reply: shows the single found player as a one-item list and
                        // re-enables the button disabled in onClick.
                        Logger.log(logPrefix + "data " + msg.obj.toString());
                        PrefrenceManager.dismissActiveDialog();
                        loader.dismiss();
                        doneButton.setEnabled(true);
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            JSONObject dataObject = data.getJSONObject("data");
                            Gson gson = new Gson();
                            TableSummary summary = gson.fromJson(dataObject.toString(), new TypeToken<TableSummary>() {
                            }.getType());
                            // Marks the result selectable only when all four flags are false.
                            // Example: MyFreind true with the other three false gives
                            // setSelected(false), so onBindViewHolder on tab 3 shows a disabled
                            // add button.
                            if (!dataObject.getBoolean("OppUserBlock") && !dataObject.getBoolean("IBlockOppUser") && !dataObject.getBoolean("SendFreindRequest") && !dataObject.getBoolean("MyFreind")) {
                                summary.setSelected(true);
                            } else {
                                summary.setSelected(false);
                            }
                            ArrayList<TableSummary> list = new ArrayList<>();
                            list.add(summary);
                            showList(list);
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(BuddieScreen.this.getApplicationContext(), logTag, "FFBU", e);
                            e.printStackTrace();
                        }
                        break;
                    // All three codes only hide the loader.
                    case 1051:
                    case 1056:
                    case 1059:
                        Logger.log(logPrefix + " dismissloader ");
                        loader.dismiss();
                        break;
                    case 1092:
                        Logger.log(logPrefix + " showloader ");
                        loader.show();
                        // The message is set after show(), so the dialog exists when its text is
                        // written.
                        loader.setMessage("Please Wait...");
                        break;
                    // result of unblocking a user
                    case 1022:
                        PrefrenceManager.dismissActiveDialog();
                        Logger.log(logPrefix + "UNBLOCKUSER " + msg.obj.toString());
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            JSONObject dataObject = data.getJSONObject("data");
                            if (dataObject.getBoolean("flag")) {
                                GameEventSender.sendBlockHistory();
                            }
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(BuddieScreen.this.getApplicationContext(), logTag, "UBU", e);
                            e.printStackTrace();
                        }
                        break;
                    // refreshed buddy lists
                    case 1024:
                        Logger.log(logPrefix + "BUDDIESHUB " + msg.obj.toString());
                        loader.dismiss();
                        responseData = msg.obj.toString();
                        parseLists();
                        switch (tabpos) {
                            case 0:
                                showList(onlineList);
                                break;
                            case 1:
                                showList(offlineList);
                                break;
                            case 2:
                                showList(blockedList);
                                break;
                        }
                        break;
                    // Closes the screen through the overridden finish, so its cleanup runs.
                    case 1052:
                        finish();
                        break;
                    case 1093:
                        Logger.log(logPrefix + " SHOWRECONNECTLOADER called");
                        // dismiss then show restarts the loader with the reconnect text even if it
                        // was already open.
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
    }

    //--------------------------------------------------------------------------------------------------

    private void showList(ArrayList<TableSummary> list) {

        // Copies rather than assigns so the adapter, which holds a reference to buddyList, sees
        // the new rows after notifyDataSetChanged. An empty list shows the "not found" text
        // instead.
        buddyList.clear();
        buddyList.addAll(list);
        if (list.size() == 0) {
            noFriendText.setVisibility(View.VISIBLE);

        } else {
            noFriendText.setVisibility(View.GONE);
        }

        // Reapplies the grid's top margin and width each time a list is shown, since the search
        // tab uses its own margin value.
        FrameLayout.LayoutParams buddyListParam = (FrameLayout.LayoutParams) playerProfileList.getLayoutParams();
        buddyListParam.topMargin = layoutScaler.scaleHeightInt(15);
        buddyListParam.width = layoutScaler.scaleWidthInt(1114);

        // Requires buddyAdapter to exist, so onCreate must create the adapter before the first
        // showList call.
        buddyAdapter.notifyDataSetChanged();
    }


    //--------------------------------------------------------------------------------------------------

    private void setupLayout() {

        // main screen
        FrameLayout.LayoutParams headerparam = (FrameLayout.LayoutParams) header.getLayoutParams();
        // Sizes come from layoutScaler helpers or from scale(), whose arithmetic is shown below;
        // numbers are given in a 720-high design space.
        headerparam.height = layoutScaler.scaleHeightInt(120);
        FrameLayout.LayoutParams titleparam = (FrameLayout.LayoutParams) invitePlayText.getLayoutParams();
        // Same formula as scale(8): with baseScreenHeight 1080 this is 1080*8/720 = 12 px.
        titleparam.bottomMargin = layoutScaler.baseScreenHeight * 8 / 720;
        invitePlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(60));
        invitePlayText.setTypeface(FontLoader.robotoBold);

        int closeSize = (layoutScaler.baseScreenHeight * 98) / 720;
        FrameLayout.LayoutParams closeButtonParam = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParam.width = closeSize;
        closeButtonParam.height = closeSize;
        closeButtonParam.bottomMargin = scale(6);
        closeButtonParam.rightMargin = layoutScaler.scaleWidthInt(10);

        int maincenterLinear = scale(80);
        FrameLayout.LayoutParams centerMainLinearParam = (FrameLayout.LayoutParams) centerMainLinear.getLayoutParams();
        centerMainLinearParam.topMargin = maincenterLinear;

        LinearLayout.LayoutParams inviteTxtFrmparam = (LinearLayout.LayoutParams) inviteTxtFrm.getLayoutParams();
        inviteTxtFrmparam.width = layoutScaler.scaleWidthInt(749);
        inviteTxtFrmparam.height = scale(86);
        inviteTxtFrmparam.topMargin = scale(60);

        // Tabs are looked up by the resource names txt1..txt4, so tabButtons[i] is txt(i+1) and
        // matches tabpos i in onClick and updateTabBackgrounds.
        for (int i = 0; i < 4; i++) {
            tabButtons[i] = (TextView) findViewById(getResources().getIdentifier("txt" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams quicktextfrmparam = (LinearLayout.LayoutParams) tabButtons[i].getLayoutParams();
            quicktextfrmparam.width = layoutScaler.scaleWidthInt(180);
            quicktextfrmparam.height = scale(70);
            quicktextfrmparam.leftMargin = layoutScaler.scaleWidthInt(5);
            tabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(36));
            tabButtons[i].setTypeface(FontLoader.robotoBold);
            tabButtons[i].setOnClickListener(this);
        }

        FrameLayout.LayoutParams playerProfileListParam = (FrameLayout.LayoutParams) playerProfileList.getLayoutParams();
        playerProfileListParam.topMargin = scale(14);
        playerProfileListParam.width = layoutScaler.scaleWidthInt(1114);

        closeButton.setOnClickListener(this);

        LinearLayout.LayoutParams searchFrameParam = (LinearLayout.LayoutParams) searchFrame.getLayoutParams();
        searchFrameParam.topMargin = layoutScaler.scaleHeightInt(20);
        searchFrameParam.width = layoutScaler.scaleWidthInt(486);
        searchFrameParam.height = layoutScaler.scaleHeightInt(59);
        // Padding only at the bottom, scaled the same way as the other vertical sizes.
        searchFrame.setPadding(0, 0, 0, scale(6));
        LinearLayout.LayoutParams searchIconParam = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        searchIconParam.width = searchIconParam.height = layoutScaler.scaleHeightInt(29);
        searchIconParam.leftMargin = layoutScaler.scaleWidthInt(8);

        LinearLayout.LayoutParams nameInputParam = (LinearLayout.LayoutParams) nameInput.getLayoutParams();
        nameInputParam.leftMargin = layoutScaler.scaleWidthInt(12);
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(28));
        nameInput.setTypeface(fontLoader.robotoBold);
        // Starts the field with "SO" and puts the cursor after it so the user types only the rest
        // of the id.
        nameInput.setText("SO");
        Selection.setSelection(nameInput.getText(), nameInput.getText().length());
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Fires on a hardware Enter key or the keyboard's Done action; returning false
                // lets the editor carry on with its default handling, such as closing the
                // keyboard.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Perform action on key press
                    Logger.log(logPrefix + "Enter pressed");
                    String s = nameInput.getText().toString().trim();
                    if (!s.equals("")) {
                        loader.show();
                        loader.setMessage("Please Wait.");
                        // Every 'S' and 'O' is stripped and "SO" is put back in front. Example:
                        // "SO123" gives "123", then "SO123". Because removePrefixChars leaves no S
                        // or O, the startsWith check below always passes and the field is
                        // rewritten.
                        String removedprefix = removePrefixChars(s);
                        if (!removedprefix.startsWith("SO")) {
                            removedprefix = "SO" + removedprefix;
                            nameInput.setText(removedprefix);
                        }
                        // Unlike the Done button path, this path leaves doneButton enabled; the
                        // reply arrives as message 1021.
                        GameEventSender.sendBonusUnid(removedprefix);
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid Id.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        LinearLayout.LayoutParams doneButtonParam = (LinearLayout.LayoutParams) doneButton.getLayoutParams();
        doneButtonParam.width = layoutScaler.scaleWidthInt(104);
        doneButtonParam.height = layoutScaler.scaleHeightInt(44);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(22));
        doneButton.setTypeface(fontLoader.robotoBold);
        doneButton.setOnClickListener(this);

        noFriendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(36));
        noFriendText.setTypeface(fontLoader.robotoBold);
        // Hidden until showList finds an empty list.
        noFriendText.setVisibility(View.GONE);

    }

    //--------------------------------------------------------------------------------------------------

    private int scale(int height) {
        // Multiplies before dividing so integer division loses less. Example with baseScreenHeight
        // 1080: scale(86) = 92880/720 = 129; with 700, scale(6) = 4200/720 = 5 (truncated).
        int scaledHeight = layoutScaler.baseScreenHeight * height / 720;
        return scaledHeight;
    }

    //--------------------------------------------------------------------------------------------------

    @SuppressLint("NewApi")
    private void hideSystemUi() {
        Logger.log(logPrefix + " hideSystemUI calledS");
        // Stored in a field because onWindowFocusChanged reads it; until this runs the field is 0
        // and that check fails.
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the immersive flags whenever the system bars come back, i.e. when
                    // the fullscreen bit is cleared.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                }
            });
        }
    }

    //------------------------------------------------------------------------------------------------------

    private void updateTabBackgrounds() {
        // Only the button for tabpos gets the selected background; all three others are reset so a
        // previous selection cannot linger.
        switch (tabpos) {
            case 0:

                tabButtons[0].setBackgroundResource(R.drawable.b_select);
                tabButtons[1].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[2].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[3].setBackgroundResource(R.drawable.b_deselect);

                break;
            case 1:

                tabButtons[0].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[1].setBackgroundResource(R.drawable.b_select);
                tabButtons[2].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[3].setBackgroundResource(R.drawable.b_deselect);

                break;
            case 2:

                tabButtons[0].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[1].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[2].setBackgroundResource(R.drawable.b_select);
                tabButtons[3].setBackgroundResource(R.drawable.b_deselect);


                break;
            case 3:

                tabButtons[0].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[1].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[2].setBackgroundResource(R.drawable.b_deselect);
                tabButtons[3].setBackgroundResource(R.drawable.b_select);

                break;
        }
    }
    
    //------------------------------------------------------------------------------------------------------

    @Override
    public void finish() {
        // Clearing the static handler stops later socket replies from reaching this closing
        // screen.
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        loader.dismiss();
        // Tells the dashboard handler, if present, with the same 1051 code used in onCreate.
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        // Dismissals are wrapped so a failure closing a shared dialog is reported but does not
        // stop the screen from finishing.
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
        } catch (Exception ex) {
            GameEventSender.sendExceptionWithScreen(this, logPrefix, "Method-FINISH", ex);
            ex.printStackTrace();
        }
        // Undoes the true set in onCreate and onResume before the activity closes.
        AppManager.isRewarded = false;
        super.finish();
        // Called after super.finish so the exit animation applies to this closing transition.
        overridePendingTransition(0, R.anim.transition_out);
    }

    //------------------------------------------------------------------------------------------------------

    // Returns 0 for a prefix character, otherwise the character itself
    public char filterPrefixChar(char input) {
        // Returns the char value 0 as a "drop" marker for 'S' or 'O'; any other char comes back
        // unchanged. Example: 'S' gives 0, '7' gives '7'.
        for (int i = 0; i < prefixChars.length; i++) {
            if (input == prefixChars[i]) {
                return (char) 0;
            }
        }
        return input;
    }

    //------------------------------------------------------------------------------------------------------

    public String removePrefixChars(String input) {
        // Keeps only characters whose filtered value is non-zero, so a literal char 0 in the input
        // is dropped too. Example: "S1O2" gives "12"; an empty string gives "".
        char prefixChar;
        char[] ch = input.toCharArray();

        StringBuilder builder = new StringBuilder();

        // Copy every character that is not a prefix character
        for (int i = 0; i < ch.length; i++) {

            prefixChar = filterPrefixChar(ch[i]);
            if (prefixChar != 0) {
                builder.append(prefixChar);
            }
        }
        return builder.toString();
    }

    //------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //------------------------------------------------------------------------------------------------------

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close:
                soundManager.playClick();
                finish();
                break;

            case R.id.done:

                // Id search from the Done button. An id already starting with "SO" is sent as
                // typed; otherwise S and O are stripped and "SO" added, e.g. "12" becomes "SO12".
                // The button stays disabled until message 1021 or 1119.
                String s = nameInput.getText().toString().trim();
                if (!s.equals("")) {
                    loader.show();
                    loader.setMessage("Please Wait.");
                    if (!s.startsWith("SO")) {
                        String removedprefix=removePrefixChars(s);
                        s = "SO" + removedprefix;
                        nameInput.setText(s);
                    }
                    GameEventSender.sendBonusUnid(s);
                    doneButton.setEnabled(false);
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Id.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txt1:
                // Tapping the tab already open does nothing, not even the click sound.
                if (tabpos == 0)
                    return;
                soundManager.playClick();
                tabpos = 0;
                updateTabBackgrounds();
                // The loader stays up until a handler message closes it (1024 does after parsing);
                // the current cached list is shown at once meanwhile.
                loader.show();
                loader.setMessage("Please Wait.");
                searchFrame.setVisibility(View.GONE);
                GameEventSender.sendBlockHistory();
                showList(onlineList);
                break;
            case R.id.txt2:
                if (tabpos == 1)
                    return;
                soundManager.playClick();
                tabpos = 1;
                updateTabBackgrounds();
                loader.show();
                loader.setMessage("Please Wait.");
                searchFrame.setVisibility(View.GONE);
                GameEventSender.sendBlockHistory();
                showList(offlineList);
                break;
            case R.id.txt3:
                if (tabpos == 2)
                    return;
                soundManager.playClick();
                tabpos = 2;
                updateTabBackgrounds();
                loader.show();
                loader.setMessage("Please Wait.");
                searchFrame.setVisibility(View.GONE);
                GameEventSender.sendBlockHistory();
                showList(blockedList);
                break;
            case R.id.txt4:
                // Search tab: clears the grid and resets the input to "SO" rather than sending any
                // request; nothing is listed until a search reply (1021) arrives.
                if (tabpos == 3) {
                    return;
                }
                soundManager.playClick();
                tabpos = 3;
                nameInput.setText("SO");
                updateTabBackgrounds();
                noFriendText.setVisibility(View.GONE);
                buddyList.clear();
                searchFrame.setVisibility(View.VISIBLE);
                buddyList.clear();
                buddyAdapter.notifyDataSetChanged();
                FrameLayout.LayoutParams buddyListParam = (FrameLayout.LayoutParams) playerProfileList.getLayoutParams();
                buddyListParam.topMargin = layoutScaler.scaleHeightInt(14);
                buddyListParam.width = layoutScaler.scaleWidthInt(1114);
                break;

            default:
                break;
        }
    }

    //------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddies_screen);
        // Installed first so crashes during the setup below are caught by CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.isRewarded = true;
        GameEventSender.sendTableSession(logTag);
        AppManager.logScreenView(logTag);
        soundManager = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        fontLoader = new FontLoader(this);
        // Order matters: views must be bound before setupLayout sizes them, and the lists must be
        // parsed and the adapter set before showList, which calls notifyDataSetChanged.
        createHandler();
        bindViews();
        setupLayout();

        Intent i = getIntent();
        if (i != null){
            // If the intent is null, responseData stays null and parseLists has nothing valid to
            // parse.
            responseData = i.getStringExtra("data");
        }
        parseLists();

        // Three-column grid; all rows come from buddyList, which the adapter holds by reference.
        playerProfileList.setLayoutManager(new GridLayoutManager(this, 3));
        buddyAdapter = new BuddyAdapter(buddyList, this);
        playerProfileList.setAdapter(buddyAdapter);
        showList(onlineList);



        hideSystemUi();
        // Sends 1051 to whichever screen is present, preferring PlayingNew; at most one of the two
        // gets it.
        if (PlayingNew.uiHandler != null) {
            PlayingNew.uiHandler.sendEmptyMessage(1051);
        } else {
            if (Dashboard.uiHandler != null) {
                Dashboard.uiHandler.sendEmptyMessage(1051);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();
        // The handler and this activity stay registered while paused, so replies that arrive in
        // the background still land here.
        AppManager.uiHandler = handler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.clearSessionFlag();
    }

    //------------------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen as the target for socket traffic each time it returns to the
        // foreground, then starts any pending rejoin.
        PrefrenceManager.setSessionFlag();
        Logger.log(logPrefix + " onresume called.");
        AppManager.isRewarded = true;
        AppManager.uiHandler = handler;
        SocketManager.context = this;
        SocketManager.activity = BuddieScreen.this;
        // After returning to this screen, the table is rejoined when a rejoin is pending.
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    //--------------------------------------------------------------------------------------------------

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores immersive mode whenever focus returns, for example after a dialog closes.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    //------------------------------------------------------------------------------------------------------

    public class BuddyAdapter extends RecyclerView.Adapter<BuddyAdapter.BuddyViewHolder> {
        /**
         * Same object as the activity's buddyList, so changes made by showList are visible here.
         */
        ArrayList<TableSummary> items;
        Context context;

        public BuddyAdapter(ArrayList<TableSummary> items, Context context) {
            this.items = items;
            this.context = context;
            Logger.log(logPrefix + "size of arraylist " + items.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class BuddyViewHolder extends RecyclerView.ViewHolder {
            MagicTextView userNameText, goldText;
            CircleImageView avatarImage;
            TextView inviteButton;

            public BuddyViewHolder(@NonNull View itemView) {
                // All sizing is done once when a holder is created, not on every bind, since the
                // values depend only on screen size.
                super(itemView);
                View inviteFrame = itemView.findViewById(R.id.frm_invite);
                FrameLayout.LayoutParams inviteFrameParam = (FrameLayout.LayoutParams) inviteFrame.getLayoutParams();
                inviteFrameParam.width = layoutScaler.scaleWidthInt(376);
                inviteFrameParam.height = scale(196);

                View profileFrame = itemView.findViewById(R.id.profile_frm);
                LinearLayout.LayoutParams profileFrameParam = (LinearLayout.LayoutParams) profileFrame.getLayoutParams();
                profileFrameParam.width = profileFrameParam.height = scale(148);
                profileFrameParam.leftMargin = layoutScaler.scaleWidthInt(10);

                avatarImage = itemView.findViewById(R.id.user_img);
                FrameLayout.LayoutParams avatarImageParam = (FrameLayout.LayoutParams) avatarImage.getLayoutParams();
                avatarImageParam.width = avatarImageParam.height = scale(130);

                View nameLinear = itemView.findViewById(R.id.name_linear);
                LinearLayout.LayoutParams nameLinearParam = (LinearLayout.LayoutParams) nameLinear.getLayoutParams();
                nameLinearParam.width = layoutScaler.scaleWidthInt(210);

                userNameText = itemView.findViewById(R.id.user_name);
                userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(30));
                userNameText.setTypeface(fontLoader.robotoBold);

                View goldImage = itemView.findViewById(R.id.gold_icon);
                LinearLayout.LayoutParams goldImageParam = (LinearLayout.LayoutParams) goldImage.getLayoutParams();
                goldImageParam.width = goldImageParam.height = scale(39);

                goldText = itemView.findViewById(R.id.gold_txt);
                LinearLayout.LayoutParams goldTextParam = (LinearLayout.LayoutParams) goldText.getLayoutParams();
                goldTextParam.leftMargin = layoutScaler.scaleWidthInt(10);
                goldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleBaseHeight(30));
                goldText.setTypeface(fontLoader.robotoBold);

                inviteButton = itemView.findViewById(R.id.btn_invite);
                LinearLayout.LayoutParams inviteButtonParam = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                inviteButtonParam.width = layoutScaler.scaleWidthInt(178);
                inviteButtonParam.height = layoutScaler.baseScreenHeight * 65 / 720;
                inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,  layoutScaler.scaleBaseHeight(23));
                inviteButton.setTypeface(fontLoader.robotoBold);
            }
        }

        @Override
        public BuddyAdapter.BuddyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.budies_item_model,
                            parent, false);

            return new BuddyAdapter.BuddyViewHolder(view);
        }

        /**
         * Button style depends on tabpos and the item: tab 3 shows an add button enabled by
         * isSelected; an unlocked item with a non-null table id shows join, enabled only for a
         * non-empty id; anything else shows unblock, enabled by isEnabled.
         */
        @Override
        public void onBindViewHolder(@NonNull final BuddyAdapter.BuddyViewHolder holder, final int position) {

            // position is captured as final, so the listeners below act on the row index at bind
            // time.
            final TableSummary tableSummary = items.get(position);
            holder.userNameText.setText(tableSummary.getPlayerName());
            holder.goldText.setText(PrefrenceManager.formatAbbreviated(tableSummary.getGold()));
            Glide.with(context).load(AppManager.toAbsoluteUrl(tableSummary.getPicture())).into(holder.avatarImage);
            if (tabpos == 3) {
                holder.inviteButton.setText(getString(R.string.add_buddie));
                holder.inviteButton.setEnabled(tableSummary.isSelected());
            } else if (!tableSummary.isLocked() && tableSummary.getTableId() != null) {
                if (!tableSummary.getTableId().equals("")) {
                    holder.inviteButton.setText(getString(R.string.join_table));
                    holder.inviteButton.setEnabled(true);
                } else {
                    Logger.log(logPrefix + "log " + position);
                    holder.inviteButton.setText(getString(R.string.join_table));
                    holder.inviteButton.setEnabled(false);
                }
            } else {
                holder.inviteButton.setVisibility(View.VISIBLE);
                holder.inviteButton.setText(getString(R.string.un_block));
                holder.inviteButton.setEnabled(tableSummary.isEnabled());
            }
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-second debounce using elapsedRealtime, which keeps counting through
                    // sleep and ignores wall-clock changes.
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    soundManager.playClick();
                    // On tabs 0 to 2 the item in the source list is marked disabled so a later
                    // rebind shows the button off; on tab 3 only the visible button is changed.
                    switch (tabpos) {
                        case 0:
                            onlineList.get(position).setEnabled(false);
                            break;
                        case 1:
                            offlineList.get(position).setEnabled(false);
                            break;
                        case 2:
                            blockedList.get(position).setEnabled(false);
                            break;
                        case 3:
                            holder.inviteButton.setEnabled(false);
                            break;
                    }
                    if (tabpos == 3) {
                        loader.show();
                        loader.setMessage("Please Wait.");
                        GameEventSender.sendFriendRequest(PrefrenceManager.getUid(), tableSummary.getItemId(), 0);
                    } else if (tableSummary.getTableId() == null) {
                        holder.inviteButton.setText(getString(R.string.block));
                        GameEventSender.sendUnblockUser(tableSummary.getItemId());
                    } else {
                        loader.show();
                        loader.setMessage("Please Wait...");
                        holder.inviteButton.setEnabled(false);
                        // Join request for the friend's table; the loader stays until a handler
                        // message closes it.
                        GameEventSender.sendJoinTableFriend(tableSummary.getTableId(), tableSummary.getItemId(), "bh", -1);
                    }
                }
            });

            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    soundManager.playClick();
                    loader.show();
                    loader.setMessage("Please Wait...");
                    // Asks for the tapped player's profile by item id, with the same debounce as
                    // the row button.
                    GameEventSender.sendOpenUserProfile(tableSummary.getItemId());
                }
            });
        }
    }

}
