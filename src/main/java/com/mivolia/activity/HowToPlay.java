/*
 * Shows the game's rules: a left list of eight rule titles and a right list of description
 * paragraphs for whichever title is chosen. onCreate binds the views and sizes them against the
 * screen height. It then fills the title names from titleArray, builds one StringList of HTML
 * strings per title with loadModels(0), and shows the first one. Tapping a title moves the
 * highlight and swaps the StringList held by the description adapter. On resume and pause the
 * activity publishes itself and its reconnect handler through static fields of SocketManager and
 * AppManager, and it keeps the system bars hidden.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.GameEventSender;
import api.SocketManager;
import app.model.StringList;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

public class HowToPlay extends Activity implements View.OnClickListener {

    /**
     * Shared singleton that supplies the width and base-height scaling helpers used by every
     * sizing step below.
     */
    AppManager appSettings = AppManager.getInstance();
    ImageView closeButton;
    FrameLayout titleFrame;
    RecyclerView titleList;
    RecyclerView descriptionList;
    /**
     * Filled from titleArray in onCreate; position i here must match position i in models, because
     * a title tap looks up models by the same index.
     */
    ArrayList<String> titleNames = new ArrayList();
    String[] titleArray = {"Primary Rule", "Solo", "Joker", "Double Nil", "Whiz", "Suicide", "Mirror", "Private Table"};
    /**
     * One StringList per title, in title order; onCreate's single call loadModels(0) adds all
     * eight entries.
     */
    ArrayList<StringList> models = new ArrayList();
    DescriptionAdapter descriptionAdapter;
    FontLoader fonts;
    SoundManager controller;
    MagicTextView title;
    /**
     * Stays 0 until hideSystemUi runs, so onWindowFocusChanged does nothing before then.
     */
    int sdkVersion;
    private String logTag = ">>HOWTOPLAY ";
    PreloaderDialog loadingDialog;
    private String pageName = "HOWTOPLAY";
    /**
     * Index of the highlighted title; it starts at 0 to match the description shown first in
     * onCreate.
     */
    int selectedIndex = 0;
    /**
     * Built in setupReconnectHandler and handed to AppManager.uiHandler on resume and pause, so
     * code holding that static field can post reconnect messages to this screen.
     */
    Handler uiHandler;

    private void bindViews() {
        title = findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);
        titleFrame = (FrameLayout) findViewById(R.id.title_frm);
        titleList = (RecyclerView) findViewById(R.id.title_rv);
        descriptionList = (RecyclerView) findViewById(R.id.description_rv);
    }

    // Falls through on purpose: starting at a position adds the models for it and every later title.
    private void loadModels(int position) {
        // With position 0, the eight cases run in turn and add eight StringLists, so models.get(i)
        // lines up with titleArray[i]; a position outside 0 to 7 adds nothing.
        switch (position) {
            case 0:
                StringList stringList = new StringList();
                stringList.getNames().add(getString(R.string.how_to_play1));
                stringList.getNames().add(getString(R.string.how_to_play2));
                stringList.getNames().add(getString(R.string.how_to_play3));
                stringList.getNames().add(getString(R.string.how_to_play4));
                stringList.getNames().add(getString(R.string.how_to_play5));
                stringList.getNames().add(getString(R.string.how_to_play6));
                stringList.getNames().add(getString(R.string.how_to_play7));
                stringList.getNames().add(getString(R.string.how_to_play8));
                stringList.getNames().add(getString(R.string.how_to_play9));
                stringList.getNames().add(getString(R.string.how_to_play10));
                stringList.getNames().add(getString(R.string.how_to_play11));
                stringList.getNames().add(getString(R.string.how_to_play12));
                stringList.getNames().add(getString(R.string.how_to_play13));
                stringList.getNames().add(getString(R.string.how_to_play14));
                stringList.getNames().add(getString(R.string.how_to_play15));
                models.add(stringList);
            case 1:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.solo_rule));
                models.add(stringList);
            case 2:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.joker_rule));
                models.add(stringList);
            case 3:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.double_nil_rule));
                models.add(stringList);
            case 4:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.whiz_rule));
                models.add(stringList);
            case 5:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.suicide_rule));
                models.add(stringList);
            case 6:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.mirror_rule));
                models.add(stringList);
            // The last case ends with break, so the fall-through stops here.
            case 7:
                stringList = new StringList();
                stringList.getNames().add(getString(R.string.how_to_play1));
                stringList.getNames().add(getString(R.string.how_to_play2));
                models.add(stringList);
                break;
            default:
                break;
        }
        Logger.log(this.logTag + " model item size " + this.models.size());
    }

    private void setupReconnectHandler() {

        // Runs on the main thread's looper because onCreate creates it there, so the dialog calls
        // below happen on the UI thread.
        uiHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // show reconnect loader
                    case 1093:
                        Logger.log(HowToPlay.this.logTag + " SHOWRECONNECTLOADER called");
                        // Dismissing first resets a dialog that is already showing before it is
                        // shown again with the reconnect text.
                        HowToPlay.this.loadingDialog.dismiss();
                        HowToPlay.this.loadingDialog.show();
                        HowToPlay.this.loadingDialog.setMessage(HowToPlay.this.getString(R.string.reconnecting_msg));
                        break;
                    // hide reconnect loader
                    case 1051:
                        HowToPlay.this.loadingDialog.dismiss();
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well; the plain Handler built
                // here does nothing more with the message.
                return false;
            }
        });
    }

    private int scale(int temp) {
        // Converts a size laid out for a 720-pixel-high screen to this screen's height.
        // Multiplying before dividing keeps precision in integer math: with baseScreenHeight 1080,
        // scale(97) = 104760 / 720 = 145, with the .5 dropped.
        return AppManager.baseScreenHeight * temp / 720;
    }

    private void hideSystemUi() {
        Logger.log(this.logTag + " hideSystemUI calledS");
        this.sdkVersion = Build.VERSION.SDK_INT;
        // The flags and the listener are applied only on API 19 and later.
        if (this.sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system clears bit 4 of the visibility flags, the full flag set is
                    // applied again so the bars hide once more.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    private void applyLayout() {
        ((LinearLayout.LayoutParams) findViewById(R.id.header).getLayoutParams()).height = scale(120);
        // Text size unit 0 is raw pixels, so the scaled value is used as is.
        this.title.setTextSize(0,this.appSettings.scaleBaseHeight(60));
        this.title.setTypeface(FontLoader.robotoBold);
        this.title.setPadding(0, 0, 0, scale(16));
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) this.closeButton.getLayoutParams();
        frameLayoutParams.width = scale(97);
        frameLayoutParams.height =scale(97) ;
        frameLayoutParams.topMargin = scale(10);
        frameLayoutParams.rightMargin = this.appSettings.scaleWidthInt(10);
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Resets the isRewarded flag that onCreate set to true, and plays the exit animation for this
     * screen.
     */
    public void finish() {

        super.finish();
        this.loadingDialog.dismiss();
        AppManager.isRewarded = false;
        overridePendingTransition(0, R.anim.transition_out);
    }

    public void onClick(View v) {


        // Only the close button is wired to this listener, in applyLayout.
        if (v == this.closeButton) {
            this.controller.playClick();
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);
        // Replaces the default handler for uncaught exceptions on every thread in the process, not
        // only on this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        GameEventSender.sendTableSession(this.pageName);
        AppManager.logScreenView(this.pageName);
        this.loadingDialog = new PreloaderDialog(this);
        this.fonts = new FontLoader(this);
        this.controller = SoundManager.getInstance(this);
        // The handler is created before onResume publishes it, so AppManager.uiHandler never
        // receives null from this activity.
        setupReconnectHandler();
        bindViews();
        applyLayout();
        // Must come before the title adapter first counts its items; getItemCount reads
        // titleNames.
        this.titleNames.addAll(Arrays.asList(this.titleArray));

        LinearLayout.LayoutParams frmParams = (LinearLayout.LayoutParams) this.titleFrame.getLayoutParams();
        frmParams.width = this.appSettings.scaleWidthInt(278);
        frmParams.height = scale(538);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) this.titleList.getLayoutParams();
        titleParams.topMargin =scale(10);
        titleParams.bottomMargin = scale(10);
        titleParams.rightMargin =this.appSettings.scaleWidthInt(10);
        titleParams.leftMargin =this.appSettings.scaleWidthInt(10);
        this.titleList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.titleList.setAdapter(new TitleAdapter());

        // Must run before models.get(0) below, which would throw on an empty list.
        loadModels(0);
        this.descriptionList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.descriptionAdapter = new DescriptionAdapter(this.models.get(0));
        this.descriptionList.setAdapter(this.descriptionAdapter);
        Logger.log(this.logTag + "discription count " + this.descriptionAdapter.getItemCount());
        // Stays true while this screen is open; finish sets it back to false.
        AppManager.isRewarded = true;
        hideSystemUi();
    }

    protected void onPause() {
        super.onPause();
        // Both pause and resume point the static fields at this activity; only the session flag
        // differs between the two: pause clears it and resume sets it.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the hiding flags whenever the window regains focus, for example after a
        // dialog closes.
        if (this.sdkVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {

        /**
         * Sizes each title cell once, when its holder is created; bound rows only change text,
         * click listener and background.
         */
        class TitleHolder extends RecyclerView.ViewHolder {
            MagicTextView titleText;

            public TitleHolder(View itemView) {
                super(itemView);

                this.titleText = (MagicTextView) itemView.findViewById(R.id.title_item);
                FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) this.titleText.getLayoutParams();
                textParams.width = HowToPlay.this.appSettings.scaleWidthInt(238);
                textParams.height =HowToPlay.this.scale(72);
                textParams.topMargin = HowToPlay.this.scale(10);
                textParams.bottomMargin = HowToPlay.this.scale(10);
                textParams.rightMargin =HowToPlay.this.appSettings.scaleWidthInt(10);
                textParams.leftMargin =HowToPlay.this.appSettings.scaleWidthInt(10);
                this.titleText.setTextSize(0,HowToPlay.this.appSettings.scaleBaseHeight(30));
                this.titleText.setTypeface(FontLoader.robotoBold);
            }
        }

        TitleAdapter() {
        }

        @Override
        public TitleHolder onCreateViewHolder(ViewGroup parent, int arg1) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TitleHolder viewHolder, final int position) {
            viewHolder.titleText.setText(HowToPlay.this.titleNames.get(position));
            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HowToPlay.this.controller.playClick();
                    HowToPlay.this.selectedIndex = position;
                    // Redraws every title so the old highlight is cleared and the new
                    // selectedIndex gets the selected background.
                    TitleAdapter.this.notifyDataSetChanged();
                    // Replaces the StringList in the existing description adapter instead of
                    // creating a new adapter; the notify call that follows makes the list rebind
                    // to the new entries.
                    HowToPlay.this.descriptionAdapter.setItem(HowToPlay.this.models.get(position));
                    HowToPlay.this.descriptionAdapter.notifyDataSetChanged();
                }
            });
            // Background is set in both branches because holders are recycled; a reused row would
            // otherwise keep the highlight of an earlier title.
            if (HowToPlay.this.selectedIndex == position) {
                viewHolder.titleText.setBackgroundResource(R.drawable.btn_submit);
            } else {
                viewHolder.titleText.setBackgroundResource(R.drawable.btn_see);
            }
        }

        @Override
        public int getItemCount() {
            return HowToPlay.this.titleNames.size();
        }
    }

    class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionHolder> {
        /**
         * Current StringList on display; setItem swaps it, and the caller must then notify the
         * adapter.
         */
        StringList item;

        class DescriptionHolder extends RecyclerView.ViewHolder {
            MagicTextView text;

            public DescriptionHolder(View v) {
                super(v);
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) v.findViewById(R.id.special_deal_icon).getLayoutParams();
                imgParams.width = scale(60);
                imgParams.height = scale(60);
                v.findViewById(R.id.row).setPadding(appSettings.scaleWidthInt(20), scale(20), appSettings.scaleWidthInt(20), scale(20));
                this.text = (MagicTextView) v.findViewById(R.id.desc);
                this.text.setTextSize(0,appSettings.scaleBaseHeight(30));
                this.text.setTypeface(FontLoader.robotoBold);
                ((LinearLayout.LayoutParams) this.text.getLayoutParams()).leftMargin = HowToPlay.this.appSettings.scaleWidthInt(10);

            }
        }

        DescriptionAdapter(StringList model) {
            this.item = model;
        }

        private void setItem(StringList item) {
            this.item = item;
        }

        @Override
        public DescriptionHolder onCreateViewHolder(ViewGroup parent, int arg1) {
            return new DescriptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discription_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DescriptionHolder viewHolder, int position) {
            // Each string resource is parsed as HTML, so markup in the text shows as styling and
            // is not printed literally.
            viewHolder.text.setText(Html.fromHtml((String) this.item.getNames().get(position)));
        }

        @Override
        public int getItemCount() {
            // Row count follows the current StringList. For example, title 0 shows fifteen rows
            // and title 1 shows one.
            return this.item.getNames().size();
        }
    }
}
