/*
 * Shows a full-screen invite screen with three tabs of players in a three-column grid, and sends a
 * table-play invite for any player whose button is tapped. onCreate parses the pl_list and fr_list
 * arrays of the "data" extra into the player and friend lists, then builds the grid over
 * displayedPlayers, the one list the adapter reads; showList copies a chosen list into it and
 * refreshes. The third tab clears the grid and shows a search box whose id is sent out, and the
 * static handler's reply case puts the single found player in inviteListData and shows it. The
 * handler and this activity are published to AppManager and SocketManager on pause and resume, and
 * finish tears the handler down with the shared dialogs.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.GameEventSender;
import api.SocketManager;

import app.model.TableSummary;

import com.mivolia.R;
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

public class InviteToPlay extends Activity implements View.OnClickListener {
    SoundManager soundManager;
    /**
     * Static so it can be reached without this instance; finish sets it to null, and the delayed
     * re-enable case checks for null before posting.
     */
    public static Handler handler;
    /**
     * The adapter's own list: showList and the search tab only clear and refill this object and
     * never replace it, so the adapter, which keeps the same reference, sees every change.
     */
    ArrayList<TableSummary> displayedPlayers = new ArrayList<>();
    /**
     * Backing lists for the three tabs; the player and friend lists are replaced in onCreate by
     * Gson results, and the invite list holds at most the one player from the last search.
     */
    ArrayList<TableSummary> playerListData = new ArrayList<>();
    ArrayList<TableSummary> friendListData = new ArrayList<>();
    ArrayList<TableSummary> inviteListData = new ArrayList<>();
    /**
     * Chooses which backing list an invite click marks as sent: 0 for players, 1 for friends, and
     * -1 (search tab), which falls to the default branch, the invite list.
     */
    int listSelector = 0;
    FrameLayout header;
    MagicTextView titleText;
    ImageView closeButton;
    LinearLayout centerMainLayout;
    LinearLayout inviteTextFrame;
    /**
     * Filled in layoutViews from ids txt1 to txt3, so index i is the tab that tabIndex i
     * highlights.
     */
    TextView[] tabViews = new TextView[3];
    RecyclerView playerList;
    InviteAdapter adapter;
    LinearLayout searchFrame;
    ImageView searchIcon;
    EditText searchEdit;
    TextView doneButton;
    String dataJson;
    private String logTag = ">>>INVITE";
    private String logTagShort = "INVITE";
    FontLoader fontManager;
    AppManager screenConfig = AppManager.getInstance();
    PreloaderDialog loaderDialog;
    /**
     * Drives only the tab highlight, from 0 to 2; listSelector is kept separately for the list
     * choice.
     */
    int tabIndex = 0;
    /**
     * Set in hideSystemUI; it stays 0 until then, so the check in onWindowFocusChanged fails
     * before onCreate reaches that call.
     */
    int sdkVersion;

    /**
     * RecyclerView adapter for displaying invite list items.
     */
    public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {

        Context context;
        /**
         * Holds the reference passed to the constructor, which is displayedPlayers in onCreate, so
         * refills of that list show up here.
         */
        ArrayList<TableSummary> items;

        public InviteAdapter(ArrayList<TableSummary> itemList, Context context) {
            this.items = itemList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(InviteViewHolder holder, final int itemPosition) {
            // The position indexes items; because displayedPlayers is filled from whichever
            // backing list is showing, the same position picks the same player in that backing
            // list, which the click handler relies on.
            TableSummary itemData = items.get(itemPosition);
            holder.nameText.setText(itemData.getPlayerName());
            // The picture path is made absolute through AppManager before Glide loads it into the
            // round image.
            Glide.with(context).load(AppManager.toAbsoluteUrl(itemData.getPicture())).into(holder.profileImage);
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    soundManager.playClick();
                    // Sends the invite with this player's id plus the table settings held in
                    // static fields of PlayingNew and AppManager; the spectator flag goes out as 1
                    // or 0.
                    GameEventSender.sendInitTablePlay(
                            itemData.getItemId(),
                            PlayingNew.gameType,
                            PlayingNew.betValue,
                            AppManager.pendingBlock,
                            AppManager.isSpectator ? 1 : 0,
                            PlayingNew.maxPoint,
                            PlayingNew.maxBidValue);
                    // Disables the tapped button at once so it cannot be pressed again before the
                    // rebind below.
                    holder.inviteButton.setEnabled(false);

                    // addAll copied references, so the object marked here is the same one the grid
                    // shows, and the sent state survives switching tabs and back.
                    switch (listSelector) {
                        case 0:
                            playerListData.get(itemPosition).setEnabled(false);
                            break;
                        case 1:
                            friendListData.get(itemPosition).setEnabled(false);
                            break;
                        default:
                            inviteListData.get(itemPosition).setEnabled(false);
                            break;
                    }
                    // Rebinds every row; each bind then reads the stored flag at the end of
                    // onBindViewHolder.
                    adapter.notifyDataSetChanged();
                }
            });
            // Set last because holders are recycled and carry the previous row's button state; for
            // example, a holder reused from a sent row is re-enabled when this row's flag is true.
            holder.inviteButton.setEnabled(itemData.isEnabled());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public InviteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with the parent and false gives the item the parent's layout params
            // without attaching it; the RecyclerView attaches it later.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_item_model, viewGroup, false);
            return new InviteViewHolder(view);
        }

        public class InviteViewHolder extends RecyclerView.ViewHolder {
            TextView inviteButton;
            CircleImageView profileImage;
            MagicTextView nameText;

            public InviteViewHolder(View itemView) {
                super(itemView);
                View inviteFrame = itemView.findViewById(R.id.frm_invite);
                FrameLayout.LayoutParams inviteFrameParams = (FrameLayout.LayoutParams) inviteFrame.getLayoutParams();
                // Widths use AppManager's width scaling while heights use scaleHeight; at a base
                // height of 1080 the frame height is 196 * 1080 / 720 = 294 px.
                inviteFrameParams.width = screenConfig.scaleWidthInt(376);
                inviteFrameParams.height = scaleHeight(196);

                View profileFrame = itemView.findViewById(R.id.profile_frm);
                LinearLayout.LayoutParams profileFrameParams = (LinearLayout.LayoutParams) profileFrame.getLayoutParams();
                // Both sides come from height scaling so the frame stays square, for example 148
                // becomes 222 px at a base height of 1080.
                profileFrameParams.width = scaleHeight(148);
                profileFrameParams.height = scaleHeight(148);
                profileFrameParams.leftMargin = screenConfig.scaleWidthInt(10);

                profileImage = (CircleImageView) itemView.findViewById(R.id.user_img);
                FrameLayout.LayoutParams profileImageParams = (FrameLayout.LayoutParams) profileImage.getLayoutParams();
                profileImageParams.width = scaleHeight(130);
                profileImageParams.height = scaleHeight(130);

                View nameFrame = itemView.findViewById(R.id.name_linear);
                @SuppressWarnings("unused") LinearLayout.LayoutParams nameFrameParams = (LinearLayout.LayoutParams) nameFrame.getLayoutParams();

                nameText = (MagicTextView) itemView.findViewById(R.id.user_name);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(30));
                nameText.setTypeface(fontManager.robotoBold);

                inviteButton = (TextView) itemView.findViewById(R.id.btn_invite);
                LinearLayout.LayoutParams inviteButtonParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                inviteButtonParams.width = screenConfig.scaleWidthInt(158);
                // The same formula as scaleHeight(65), written inline: 65 * 1080 / 720 = 97 px.
                inviteButtonParams.height = 65 * AppManager.baseScreenHeight / 720;
                inviteButtonParams.topMargin = 10 * AppManager.baseScreenHeight / 720;
                inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(30));
                inviteButton.setTypeface(fontManager.robotoBold);
            }
        }
    }

    /**
     * Creates the main handler for UI updates and invite responses.
     */
    private void createHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1051:
                    case 1059: {
                        // These two cases only close the loader.
                        loaderDialog.dismiss();
                        break;
                    }
                    // result of a player id search
                    case 1021: {
                        loaderDialog.dismiss();
                        Logger.log(logTag + "data " + message.obj.toString());
                        try {
                            // The message text is parsed as JSON, and its "data" object is taken
                            // as the found player.
                            JSONObject messageObject = new JSONObject(message.obj.toString());
                            JSONObject playUser = messageObject.getJSONObject("data");

                            // Gson maps that single object onto one TableSummary.
                            TableSummary pUser = new Gson().fromJson(playUser.toString(), new TypeToken<TableSummary>() {
                            }.getType());

                            // Replaces any earlier result so the list holds only this player;
                            // showList then displays it whichever tab is active.
                            inviteListData.clear();
                            inviteListData.add(pUser);
                            showList(inviteListData);

                        } catch (JSONException e) {
                            // Only JSONException is caught; on failure the loader is already
                            // dismissed and the invite list is left unchanged.
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(), logTagShort, "FFBU", e);
                            e.printStackTrace();
                        }
                        break;
                    }

                    // connection is being re-established
                    case 1093: {
                        Logger.log(logTag + " SHOWRECONNECTLOADER called");
                        // Dismissing first and showing again reopens the dialog with the
                        // reconnecting text even when it was already visible.
                        loaderDialog.dismiss();
                        loaderDialog.show();
                        loaderDialog.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    }

                    // re-enable the done button after a short delay
                    case 1119: {
                        if (handler != null) {
                            // Runs after 1000 ms; the null check is needed because finish clears
                            // the static handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doneButton.setEnabled(true);
                                }
                            }, 1000);
                        }
                        break;
                    }
                    case 1052: {
                        finish();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });
    }

    /**
     * Scales a pixel value proportionally to the current screen height.
     *
     * @param size the original size in pixels
     * @return the scaled value based on 720px base height
     */
    private int scaleHeight(int size) {
        // Multiplies before dividing so integer division keeps precision; for example 1080 * 14 /
        // 720 = 21, and a base of 1440 turns 6 into 12.
        return (AppManager.baseScreenHeight * size) / 720;
    }

    /**
     * Finishes the activity and cleans up resources including pending handlers and displayed dialogs.
     */
    @Override
    public void finish() {
        super.finish();
        // Undoes the flag that onCreate sets to true.
        AppManager.isRewarded = false;
        loaderDialog.dismiss();
        // Clearing the static reference makes the delayed re-enable check and any later lookups
        // find it null.
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }

        try {
            // Closes the dialogs held by SocketManager; any exception from them is reported and
            // swallowed so the seat reset and exit animation still run.
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
                SocketManager.challengeDialog.dismiss();

            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing())
                SocketManager.connectionLossDialog.dismiss();

            if (SocketManager.loader != null) SocketManager.loader.dismiss();
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, logTag, "Method-FINISH", e);
            e.printStackTrace();
        }

        AppManager.selectedSeat = -1;
        // Called right after super.finish so this exit animation replaces the default one.
        overridePendingTransition(0, R.anim.transition_out);
    }

    /**
     * Handles back button press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles click events for various invite screen UI elements.
     *
     * @param view the view that was clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // Trimmed, so an id made only of spaces counts as empty and shows the toast.
                String searchId = searchEdit.getText().toString().trim();
                if (!searchId.equals("")) {
                    loaderDialog.show();
                    loaderDialog.setMessage("Please Wait.");
                    // The prefix is added when missing and written back so the field shows what
                    // was sent, e.g. "123" becomes "SO123" while "SO123" is sent unchanged.
                    if (!searchId.startsWith("SO")) {
                        searchId = "SO" + searchId;
                        searchEdit.setText(searchId);
                    }
                    // Once a reply arrives, the handler's 1021 case dismisses the loader shown
                    // above and displays the returned player.
                    GameEventSender.sendBonusUnid(searchId);
                } else {
                    Toast.makeText(getApplicationContext(), "INVALID Id.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txt1:
                soundManager.playClick();
                listSelector = 0;
                tabIndex = 0;
                updateTabSelection();
                showList(playerListData);
                searchFrame.setVisibility(View.GONE);
                break;

            case R.id.txt2:
                soundManager.playClick();
                listSelector = 1;
                tabIndex = 1;
                updateTabSelection();
                showList(friendListData);
                searchFrame.setVisibility(View.GONE);
                break;

            case R.id.txt3:
                soundManager.playClick();
                // -1 makes invite clicks in this tab fall to the default branch and mark
                // inviteListData.
                listSelector = -1;
                tabIndex = 2;
                updateTabSelection();
                searchFrame.setVisibility(View.VISIBLE);
                // Empties the grid until a search result is shown; inviteListData itself is kept,
                // so an earlier result is not cleared here.
                displayedPlayers.clear();
                adapter.notifyDataSetChanged();
                LinearLayout.LayoutParams playerListParams = (LinearLayout.LayoutParams) playerList.getLayoutParams();
                playerListParams.topMargin = 14 * AppManager.baseScreenHeight / 720;
                playerListParams.width = screenConfig.scaleWidthInt(1114);
                break;

            case R.id.close:
                soundManager.playClick();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Updates the selected state of the tab views based on the current tab index.
     */
    private void updateTabSelection() {
        // Exactly one tab gets the selected background; a value outside 0 to 2 changes nothing.
        switch (tabIndex) {
            case 0:
                tabViews[0].setBackgroundResource(R.drawable.i_select);
                tabViews[1].setBackgroundResource(R.drawable.i_deselect);
                tabViews[2].setBackgroundResource(R.drawable.i_deselect);
                break;
            case 1:
                tabViews[0].setBackgroundResource(R.drawable.i_deselect);
                tabViews[1].setBackgroundResource(R.drawable.i_select);
                tabViews[2].setBackgroundResource(R.drawable.i_deselect);
                break;
            case 2:
                tabViews[0].setBackgroundResource(R.drawable.i_deselect);
                tabViews[1].setBackgroundResource(R.drawable.i_deselect);
                tabViews[2].setBackgroundResource(R.drawable.i_select);
                break;
            default:
                break;
        }
    }

    /**
     * Initializes and configures all UI views with appropriate sizes, margins, and layouts.
     */
    private void layoutViews() {
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) header.getLayoutParams();
        // Header, title and margins below scale from a 720 px base height, e.g. 120 becomes 180 px
        // at a base of 1080.
        headerParams.height = 120 * AppManager.baseScreenHeight / 720;

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.bottomMargin = 10 * AppManager.baseScreenHeight / 720;
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(60));
        titleText.setTypeface(fontManager.robotoBold);

        int buttonSize = 98 * AppManager.baseScreenHeight / 720;
        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParams.width = buttonSize;
        closeButtonParams.height = buttonSize;
        closeButtonParams.bottomMargin = scaleHeight(6);
        closeButtonParams.rightMargin = screenConfig.scaleWidthInt(10);

        FrameLayout.LayoutParams centerMainParams = (FrameLayout.LayoutParams) centerMainLayout.getLayoutParams();
        centerMainParams.topMargin = 60 * AppManager.baseScreenHeight / 720;

        LinearLayout.LayoutParams inviteTextFrameParams = (LinearLayout.LayoutParams) inviteTextFrame.getLayoutParams();
        inviteTextFrameParams.width = screenConfig.scaleWidthInt(749);
        inviteTextFrameParams.height = scaleHeight(86);
        inviteTextFrameParams.topMargin = scaleHeight(80);

        // Tabs are found by resource name, so loop index i maps to txt(i + 1), matching the cases
        // in onClick and updateTabSelection.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = (TextView) findViewById(getResources().getIdentifier("txt" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabViews[i].getLayoutParams();
            tabParams.width = screenConfig.scaleWidthInt(240);
            tabParams.height = scaleHeight(70);
            tabParams.leftMargin = screenConfig.scaleWidthInt(6);
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(30));
            tabViews[i].setTypeface(fontManager.robotoBold);
            tabViews[i].setOnClickListener(this);
        }

        LinearLayout.LayoutParams playerListParams = (LinearLayout.LayoutParams) playerList.getLayoutParams();
        playerListParams.topMargin = scaleHeight(14);
        playerListParams.width = screenConfig.scaleWidthInt(1114);
        playerListParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        playerList.setLayoutParams(playerListParams);

        closeButton.setOnClickListener(this);

        LinearLayout.LayoutParams searchFrameParams = (LinearLayout.LayoutParams) searchFrame.getLayoutParams();
        searchFrameParams.topMargin = scaleHeight(20);
        searchFrameParams.width = screenConfig.scaleWidthInt(486);
        searchFrameParams.height = scaleHeight(59);
        searchFrame.setPadding(0, 0, 0, scaleHeight(6));

        LinearLayout.LayoutParams searchIconParams = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        searchIconParams.height = scaleHeight(29);
        searchIconParams.width = scaleHeight(29);
        searchIconParams.leftMargin = screenConfig.scaleWidthInt(8);

        LinearLayout.LayoutParams searchEditParams = (LinearLayout.LayoutParams) searchEdit.getLayoutParams();
        searchEditParams.leftMargin = screenConfig.scaleWidthInt(12);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(28));
        searchEdit.setTypeface(fontManager.robotoBold);
        // Seeds the field with the prefix and moves the cursor to the end so typing continues
        // after it.
        searchEdit.setText("SO");
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                Logger.log(logTag + " search called ");
                // && binds before ||, so this fires on any Enter key event or on the Done action,
                // whatever the event is.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || keyCode == EditorInfo.IME_ACTION_DONE) {
                    String searchId = searchEdit.getText().toString().trim();
                    Logger.log(logTag + " search call " + searchId);
                    if (!searchId.equals("")) {
                        loaderDialog.show();
                        loaderDialog.setMessage("Please Wait.");
                        if (!searchId.startsWith("SO")) {
                            searchId = "SO" + searchId;
                            searchEdit.setText(searchId);
                        }
                        GameEventSender.sendBonusUnid(searchId);
                    } else {
                        Toast.makeText(getApplicationContext(), "INVALID Id.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the action unconsumed so the default editor handling
                // still runs.
                return false;
            }
        });

        LinearLayout.LayoutParams doneButtonParams = (LinearLayout.LayoutParams) doneButton.getLayoutParams();
        doneButtonParams.width = screenConfig.scaleWidthInt(104);
        doneButtonParams.height = scaleHeight(44);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleBaseHeight(28));
        doneButton.setTypeface(fontManager.robotoBold);
        doneButton.setOnClickListener(this);
    }

    /**
     * Called when the activity is being created. Sets up the UI, loads player data, and configures handlers.
     *
     * @param savedInstanceState the saved instance state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_to_play);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // Reports a session and a screen view under this screen's log tags before any view setup.
        GameEventSender.sendTableSession(logTag);
        AppManager.logScreenView(logTagShort);

        soundManager = SoundManager.getInstance(this);
        loaderDialog = new PreloaderDialog(this);
        fontManager = new FontLoader(this);
        // bindViews must run before layoutViews, which reads those fields and fills tabViews;
        // fontManager must already exist because layoutViews applies its typeface.
        bindViews();
        layoutViews();

        Intent intent = getIntent();
        if (intent != null) {
            // Left null when there is no intent or no "data" extra.
            dataJson = intent.getStringExtra("data");
        }

        try {
            // Only JSONException is caught; lists assigned before a failure keep their values,
            // e.g. a missing fr_list leaves the friend list empty while the player list is filled.
            JSONObject messageObject = new JSONObject(dataJson);
            JSONObject dataObject = messageObject.getJSONObject("data");

            JSONArray playerArray = dataObject.getJSONArray("pl_list");
            // Gson builds a new list of TableSummary from the array, replacing the initial empty
            // list object.
            playerListData = new Gson().fromJson(playerArray.toString(), new TypeToken<List<TableSummary>>() {
            }.getType());

            JSONArray friendArray = dataObject.getJSONArray("fr_list");
            friendListData = new Gson().fromJson(friendArray.toString(), new TypeToken<List<TableSummary>>() {
            }.getType());

        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), logTagShort, "oncreate", e);
            e.printStackTrace();
        }

        // Created here so onResume, which runs after onCreate, publishes a live handler.
        createHandler();
        // Three columns per row in the grid.
        playerList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter must exist before showList, which calls notifyDataSetChanged on it.
        adapter = new InviteAdapter(displayedPlayers, this);
        playerList.setAdapter(adapter);
        showList(playerListData);
        // Registers this activity as SocketManager's current context and activity.
        SocketManager.context = this;
        SocketManager.activity = this;
        // Reset to false again in finish.
        AppManager.isRewarded = true;
        hideSystemUI();
    }

    /**
     * Binds layout views to their respective objects.
     */
    private void bindViews() {
        header = (FrameLayout) findViewById(R.id.header);
        titleText = (MagicTextView) findViewById(R.id.invite_play_txt);
        closeButton = (ImageView) findViewById(R.id.close);
        centerMainLayout = (LinearLayout) findViewById(R.id.center_main_linear);
        inviteTextFrame = (LinearLayout) findViewById(R.id.invite_txt_frm);
        playerList = (RecyclerView) findViewById(R.id.player_profile);
        searchFrame = (LinearLayout) findViewById(R.id.search_frm);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchEdit = (EditText) findViewById(R.id.editname);
        doneButton = (TextView) findViewById(R.id.done);
    }

    /**
     * Sets the display list and updates the RecyclerView with new data.
     *
     * @param displayList the list of items to display
     */
    private void showList(ArrayList<TableSummary> displayList) {
        // Clear then addAll keeps the same list object the adapter holds; only references are
        // copied, not the player objects.
        displayedPlayers.clear();
        displayedPlayers.addAll(displayList);
        LinearLayout.LayoutParams playerListParams = (LinearLayout.LayoutParams) playerList.getLayoutParams();
        // The grid's size and margins are reapplied on every call.
        playerListParams.topMargin = screenConfig.scaleHeightInt(15);
        playerListParams.width = screenConfig.scaleWidthInt(1114);
        playerListParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        playerList.setLayoutParams(playerListParams);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called when the activity is paused. Clears session flag and updates handler reference.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume publish the same handler and activity; only the session flag differs,
        // cleared here and set on resume.
        AppManager.uiHandler = handler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.clearSessionFlag();
    }

    /**
     * Called when the activity is resumed. Sets session flag and updates handler reference.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = handler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.setSessionFlag();
    }

    /**
     * Hides system UI elements for a fullscreen experience.
     */
    private void hideSystemUI() {
        Logger.log(logTag + " hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            // Applies the fixed flag value 5894 to the decor view when the SDK is at least 19.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-applies the same value whenever bit 4 of the reported visibility is
                    // clear.
                    if ((visibility & 4) == 0) decorView.setSystemUiVisibility(5894);
                }
            });
        }
    }

    /**
     * Called when the window focus changes. Re-hides system UI when gaining focus.
     *
     * @param hasFocus true if the window gained focus, false otherwise
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the value when focus returns; before hideSystemUI has set sdkVersion nothing
        // happens here.
        if (sdkVersion >= 19 && hasFocus) getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
