/*
 * Shows a full-screen, scrollable history of gold transactions. onCreate inflates the layout,
 * sizes the header, close button and column titles, attaches ChipsAdapter to the RecyclerView, and
 * parses the intent's "data" JSON string into historyList, which the adapter reads directly on
 * every call. In onPause and onResume the activity's Handler and the activity itself are published
 * to AppManager and SocketManager, so socket code can show or hide the loader, or close the
 * screen, by message code. Closing dismisses this screen's dialogs and SocketManager's dialogs,
 * and notifies the dashboard through its handler.
 */
package com.mivolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import api.GameEventSender;
import api.SocketManager;
import app.model.GoldTransaction;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

public class ChipsHistory extends AppCompatActivity implements View.OnClickListener {

  FrameLayout headerLayout;
  MagicTextView invitePlayText;
  ImageView   closeButton;
  LinearLayout centerLinear, titleLinear;
  RecyclerView  goldRecycler;
  PreloaderDialog loadingDialog;
  FontLoader fontHolder;
  /**
   * Four column-title views, looked up by the ids txt1 to txt4 in setupLayout; the array length
   * sets how many that loop fetches.
   */
  TextView[] goldTexts = new TextView[4];
  AppManager appSettings = AppManager.getInstance();
  ChipsAdapter adapter;
  /**
   * loadHistory replaces this list as a whole rather than filling it in place; the adapter reads
   * this field on each call, so it sees the new list.
   */
  ArrayList<GoldTransaction> historyList = new ArrayList<>();
  /**
   * Set in hideSystemUi and read again in onWindowFocusChanged, so it stays 0 until onCreate has
   * run that method.
   */
  int sdkVersion;
  SoundManager helper;
  /**
   * Published to AppManager.uiHandler in onPause and onResume, so other code can drive this screen
   * by sending message codes.
   */
  Handler handler;

  /**
   * Must run after setContentView, because findViewById only searches the layout that has already
   * been inflated.
   */
  private void findViews() {
    headerLayout = (FrameLayout) findViewById(R.id.header);
    invitePlayText = (MagicTextView) findViewById(R.id.invite_play_txt);
    closeButton = (ImageView)findViewById(R.id.close);
    centerLinear =(LinearLayout)findViewById(R.id.center_linear);
    titleLinear =(LinearLayout)findViewById(R.id.title_linear);
    goldRecycler = (RecyclerView) findViewById(R.id.gold_recycler);


  }

  /**
   * The Handler is built in onCreate, so it runs on the main thread: 1052 finishes the screen,
   * 1051 hides the loader, 1092 shows the loader with a wait message, and 1093 shows it again with
   * the reconnecting text. Unknown codes match no case. Returning false lets the Handler's own
   * handleMessage run afterwards.
   */
  private void initHandler() {
    handler = new Handler(new Handler.Callback() {
      @Override public boolean handleMessage(Message msg) {
        switch (msg.what) {
          case 1052: finish(); break;
          case 1051: loadingDialog.dismiss(); break;
          case 1092: //SHOWLOADER
            loadingDialog.show();
            loadingDialog.setMessage("Please Wait...");
            break;
          case 1093://SHOWRECONNECTLOADER
              Logger.log(">>>ChipsHistory  SHOWRECONNECTLOADER called");
            // The dialog is dismissed before it is shown again, so the reconnect message replaces
            // any loader already on screen.
            loadingDialog.dismiss();
            loadingDialog.show();
            loadingDialog.setMessage(getString(R.string.reconnecting_msg));
            break;
        }
        return false;
      }
    });
  }

  /**
   * Scales a length set for a 720-pixel-high reference by baseScreenHeight. It multiplies before
   * dividing so integer division loses less; with baseScreenHeight 1080, 84 becomes 84 * 1080 /
   * 720 = 126.
   */
  private int scaleByWidth(int baseWidth) {
    return baseWidth * appSettings.baseScreenHeight / 720;
  }

  /**
   * On KitKat and later, switches to sticky immersive full-screen, and stores the SDK level in
   * sdkVersion for onWindowFocusChanged.
   */
  private void hideSystemUi() {
    Logger.log(">>>ChipsHistory  hideSystemUI calledS");
    sdkVersion = android.os.Build.VERSION.SDK_INT;
    if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
     getWindow().getDecorView().setSystemUiVisibility(
              SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | SYSTEM_UI_FLAG_FULLSCREEN
                      | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      final View decorView = getWindow().getDecorView();
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

        public void onSystemUiVisibilityChange(int visibility) {
          // Whenever the system clears the fullscreen bit, for example when it reveals the bars,
          // the same flags are applied again so the screen returns to immersive mode.
          if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
          }
        }
      });
    }
  }


  /**
   * Expects a JSON object whose "data" array holds the transactions; Gson maps that array's JSON
   * text to GoldTransaction objects. On a JSONException (the value is not an object, or it has no
   * "data" array), the error is reported with the screen name and historyList keeps its earlier
   * contents, which start out empty.
   */
  private void loadHistory(String value) {
    Logger.log(">>>ChipsHistory chis-history data " + value);
    try {
      JSONObject object = new JSONObject(value);
      final JSONArray records=object.getJSONArray("data");
      Gson gson = new Gson();
      historyList = gson.fromJson(records.toString(), new TypeToken<List<GoldTransaction>>(){}.getType());
      // The adapter must already exist, which is why onCreate creates it before it calls this
      // method.
      adapter.notifyDataSetChanged();
    } catch (JSONException e) {
      GameEventSender.sendExceptionWithScreen(getApplicationContext(), "CHIPSHISTORY", "preparedata", e);
      e.printStackTrace();
    }
  }

  /**
   * Sizes the views that findViews found, so it must run after that method; the layout params are
   * changed in place while onCreate runs, before the first layout pass.
   */
  private void setupLayout() {

    //HEADER LAYOUT
    LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
    layoutParams.height =  appSettings.scaleHeightInt(120);

    FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) invitePlayText.getLayoutParams();
    textParams.bottomMargin = appSettings.scaleHeightInt(6);
    invitePlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(60));
    invitePlayText.setTypeface(FontLoader.robotoBold);

    //CloseButton

    int closeBtnSize = 98 * appSettings.baseScreenHeight / 720;
    // The close button is 98 by 98 at the 720 reference; at baseScreenHeight 1080 it becomes 147
    // pixels, with a bottom margin of 9 and a right margin of 15.
    FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
    params.height = closeBtnSize;
    params.width = closeBtnSize;
    params.bottomMargin = 6 * appSettings.baseScreenHeight / 720;
    params.rightMargin = 10 * appSettings.baseScreenHeight / 720;


    LinearLayout.LayoutParams  param = (LinearLayout.LayoutParams)centerLinear.getLayoutParams();
    param.topMargin = appSettings.scaleHeightInt(20);
    param.width =    appSettings.scaleWidthInt(1150);

    LinearLayout.LayoutParams  rowParam = (LinearLayout.LayoutParams)titleLinear.getLayoutParams();
    rowParam.height =    appSettings.scaleHeightInt(70);

    // Requires views with the ids txt1 to txt4 in the layout, because they are found by resource
    // name at run time.
    for (int i = 0; i < goldTexts.length; i++) {
      goldTexts[i] = (TextView) findViewById((getResources().getIdentifier("txt"+ (i + 1), "id", getPackageName())));
      goldTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(40));
      goldTexts[i].setTypeface(FontLoader.robotoBold);


    }


    // The activity itself handles the click, and onClick compares the view with closeButton.
    closeButton.setOnClickListener(this);

  }



  /**
   * super.finish() runs first; after it, every loader and socket dialog this screen may have left
   * open is dismissed.
   */
  @Override public void finish() { super.finish();
    loadingDialog.dismiss();

    // The SocketManager dialogs are dismissed inside a try, so a failure is reported as an
    // exception event and the rest of finish still runs.
    try {
      if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) { SocketManager.challengeDialog.dismiss();  }
      if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing()) { SocketManager.connectionLossDialog.dismiss(); }
      if (SocketManager.loader != null) { SocketManager.loader.dismiss(); }
    } catch (Exception e) {
      GameEventSender.sendExceptionWithScreen(ChipsHistory.this, ">>>ChipsHistory ", "Method-FINISH", e);
      e.printStackTrace();
    }
    if (SocketManager.loader != null) { SocketManager.loader.dismiss(); }
    // Sends code 1051 to the dashboard, the same code this screen's handler uses to hide its
    // loader.
    if (Dashboard.uiHandler != null) { Dashboard.uiHandler.sendEmptyMessage(1051); }
    // Exit transition: no animation for the screen returning to view, and transition_out for this
    // one.
    overridePendingTransition(0, R.anim.transition_out);

  }

  /**
   * Plays the click sound and then closes the screen.
   */
  @Override public void onClick(View v) {

    //CLOSEBUTTONS
    if(v == closeButton) {
      helper.playClick();
      finish();
    }

  }

  /**
   * The order matters: views are found before setupLayout sizes them, the loader dialog exists
   * before the handler can show it, and the adapter is attached before loadHistory notifies it.
   */
  @Override  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chips_history);
    // Sets CrashHandler as the default handler for uncaught exceptions on any thread that has no
    // handler of its own.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    GameEventSender.sendTableSession("CHIPSHISTORY");
    AppManager.logScreenView("CHIPSHISTORY");

    //INIT
    helper = SoundManager.getInstance(this);
    fontHolder = new FontLoader(this);
    loadingDialog = new PreloaderDialog(this);
    findViews();
    setupLayout();
    initHandler();

    Intent recievedIntent = getIntent();
    goldRecycler.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ChipsAdapter(this);
    goldRecycler.setAdapter(adapter);

    // The history arrives as a JSON string in the "data" extra.
    if(recievedIntent != null) {
      loadHistory(recievedIntent.getStringExtra("data"));

    }

    hideSystemUi();
  }

  /**
   * Keeps this screen registered as the socket and UI target even while it is paused, but clears
   * the session flag that onResume sets.
   */
  @Override protected void onPause() {
    super.onPause();

    AppManager.uiHandler = handler;
    SocketManager.context = this;
    SocketManager.activity = this;
    PrefrenceManager.clearSessionFlag();

  }

  /**
   * Registers again on each resume, so that after another screen has taken over SocketManager and
   * AppManager.uiHandler, messages come back here.
   */
  @Override protected void onResume() { super.onResume();

    AppManager.uiHandler = handler;
    SocketManager.context = this;
    SocketManager.activity = this;
    PrefrenceManager.setSessionFlag();
    // Rejoins the table on resume when a rejoin is pending.
    if (AppManager.isRejoining) { AppManager.callRejoinTable(); }


  }



  /**
   * Applies the immersive flags again each time the window regains focus; sdkVersion comes from
   * hideSystemUi.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
      getWindow().getDecorView().setSystemUiVisibility(
              SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | SYSTEM_UI_FLAG_FULLSCREEN
                      | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  /**
   * Binds historyList entries to item_chipsstore rows; it keeps no data of its own, and the
   * Context argument is not stored.
   */
  public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipViewHolder> {
    public ChipsAdapter(Context context) {

    }

    /**
     * Reads the outer field when called, so a list that loadHistory has replaced is picked up
     * after notifyDataSetChanged.
     */
    @Override  public int getItemCount() {
      return historyList.size();
    }

    @Override  public void onBindViewHolder(ChipViewHolder holder, int position) {
      GoldTransaction item = historyList.get(position);
      holder.titleText.setText(item.getTp());
      holder.previousText.setText(PrefrenceManager.formatAbbreviated(item.getPreviousGold()));
      holder.totalGoldText.setText(PrefrenceManager.formatAbbreviated(item.getTotalGold()));
      // Only a strictly positive amount gets the green indicator. Zero and negative amounts get
      // the red one and a minus sign: -2500 shows as "-" followed by the abbreviated 2500, and 0
      // shows as "-" followed by the abbreviated 0.
      if (item.getGold()> 0) {
        holder.currentGoldText.setText(PrefrenceManager.formatAbbreviated(item.getGold()));
        holder.indicatorIcon.setBackgroundResource(R.drawable.greeen);
      }  else {
        holder.currentGoldText.setText("-" + PrefrenceManager.formatAbbreviated(Math.abs(item.getGold())));
        holder.indicatorIcon.setBackgroundResource(R.drawable.red_indicatore);
      }

      LinearLayout.LayoutParams  params;
      // All three icons get the same picture and size, chosen by getIsGems; for type 0, getIsHeart
      // picks the life icon (41 by 35) over the chip icon (41 by 42). For a value outside 0 to 5,
      // an icon keeps the background and size it already had.
      for (int i = 0; i < holder.gemIcons.length; i++) {
        params = (LinearLayout.LayoutParams) holder.gemIcons[i].getLayoutParams();
        // The middle icon's left margin is set on every bind, the same value the view holder
        // constructor already applied.
        if(i == 1) {
          params.leftMargin = appSettings.scaleWidthInt(10);
        }

        switch (item.getIsGems()) {
          case 0:
            if(item.getIsHeart() == 1) {
              holder.gemIcons[i].setBackgroundResource(R.drawable.slot_life);
              params.width = appSettings.scaleWidthInt(41);
              params.height = appSettings.scaleHeightInt(35);
            }  else {
              holder.gemIcons[i].setBackgroundResource(R.drawable.ic_chips);
              params.width = appSettings.scaleWidthInt(41);
              params.height = appSettings.scaleHeightInt(42);
            }
            break;
          case 1:
            holder.gemIcons[i].setBackgroundResource(R.drawable.ic_gems);
            params.width = appSettings.scaleWidthInt(46);
            params.height = appSettings.scaleHeightInt(36);
            break;
          case 2:
            holder.gemIcons[i].setBackgroundResource(R.drawable.red);
            params.width = appSettings.scaleWidthInt(41);
            params.height = appSettings.scaleHeightInt(42);
            break;
          case 3:
            holder.gemIcons[i].setBackgroundResource(R.drawable.green);
            params.width = appSettings.scaleWidthInt(41);
            params.height = appSettings.scaleHeightInt(42);
            break;
          case 4:
            holder.gemIcons[i].setBackgroundResource(R.drawable.blue);
            params.width = appSettings.scaleWidthInt(41);
            params.height = appSettings.scaleHeightInt(42);
            break;
          case 5:
            holder.gemIcons[i].setBackgroundResource(R.drawable.note_background);
            params.width = appSettings.scaleWidthInt(49);
            params.height = appSettings.scaleHeightInt(39);
            break;
        }
      }

      // Even positions use tap_back1 and odd positions use tap_back2, which alternates the row
      // backgrounds.
      if (position % 2 == 0) {
        holder.itemBack.setBackgroundResource(R.drawable.tap_back1);
      } else {
        holder.itemBack.setBackgroundResource(R.drawable.tap_back2);
      }
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row view itself.
     */
    @Override  public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view = layoutInflater.inflate(R.layout.item_chipsstore, parent, false);
      return new ChipViewHolder(view);
    }

    /**
     * Finds and sizes one row's views once, when the holder is created, so binding only sets text,
     * images and icon sizes.
     */
    public class ChipViewHolder extends RecyclerView.ViewHolder {

      TextView titleText, previousText, currentGoldText, totalGoldText;
      ImageView[] gemIcons;
      ImageView indicatorIcon;
      LinearLayout itemBack;


      public ChipViewHolder(final View itemView) {
        super(itemView);
        // Three icon slots, looked up by the ids g1 to g3.
        gemIcons = new ImageView[3];
        itemBack = (LinearLayout) itemView.findViewById(R.id.item_back);
        FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams) itemBack.getLayoutParams();
        params.width = appSettings.scaleWidthInt(1150);
        // The row height scales with screen height through scaleByWidth: 84 at the 720 reference,
        // 168 at 1440.
        params.height =scaleByWidth(84);

        titleText = (TextView) itemView.findViewById(R.id.title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(28));
        titleText.setTypeface(FontLoader.robotoBold);


        LinearLayout.LayoutParams   layoutParams;

        for (int i = 0; i < gemIcons.length; i++) {
          gemIcons[i] = (ImageView) itemView.findViewById((getResources().getIdentifier("g"+ (i + 1), "id", getPackageName())));
          // Default size is 41 by 42, the same size the chip icon gets in onBindViewHolder.
          layoutParams = (LinearLayout.LayoutParams) gemIcons[i].getLayoutParams();
          layoutParams.width = appSettings.scaleWidthInt(41);
          layoutParams.height = appSettings.scaleHeightInt(42);
          if(i == 1) {
            layoutParams.leftMargin = appSettings.scaleWidthInt(10);
          }
        }

        LinearLayout previousGoldLinear = (LinearLayout) itemView.findViewById(R.id.previoud_gold_linear);
        previousGoldLinear.setPadding(appSettings.scaleWidthInt(40), 0,0,0);

        previousText = (TextView) itemView.findViewById(R.id.previous);
        layoutParams = (LinearLayout.LayoutParams) previousText.getLayoutParams();
        layoutParams.leftMargin = appSettings.scaleWidthInt(6);
        previousText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(28));
        previousText.setTypeface(FontLoader.robotoBold);

        indicatorIcon = (ImageView) itemView.findViewById(R.id.indicator);
        layoutParams = (LinearLayout.LayoutParams) indicatorIcon.getLayoutParams();
        // The indicator is 36 by 38 at the 720 reference and 54 by 57 at 1080.
        layoutParams.width = 36 * appSettings.baseScreenHeight / 720;
        layoutParams.height = 38 * appSettings.baseScreenHeight / 720;

        currentGoldText = (TextView) itemView.findViewById(R.id.current_gold);
        layoutParams = (LinearLayout.LayoutParams) currentGoldText.getLayoutParams();
        layoutParams.leftMargin = appSettings.scaleWidthInt(6);
        currentGoldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(30));
        currentGoldText.setTypeface(FontLoader.robotoBold);

        totalGoldText = (TextView) itemView.findViewById(R.id.total_gold);
        layoutParams = (LinearLayout.LayoutParams) totalGoldText.getLayoutParams();
        layoutParams.leftMargin = appSettings.scaleWidthInt(6);
        totalGoldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appSettings.scaleBaseHeight(30));
        totalGoldText.setTypeface(FontLoader.robotoBold);


      }

    }
  }


}
