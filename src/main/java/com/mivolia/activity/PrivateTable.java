/*
 * Builds the private-table screen from the unlock flag and the Play product named in its start
 * data, then turns taps into server requests while a shared loader covers the wait for each reply.
 * Replies reach it through uiHandler, which onResume and onPause register as AppManager.uiHandler,
 * with this activity set as SocketManager's activity and context. The unlocked flag picks which
 * create request goes out, and whether the bag-limit row or the unlock button is shown. finish
 * nulls the static handler, dismisses the loader and sends 1051 to Dashboard's handler when there
 * is one.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import api.GameEventSender;
import api.SocketManager;

/**
 * The private tables, opened by the reply to CVIP with extra "data" = that reply ("data": isvip =
 * the custom table is unlocked, inapp = the Play product that unlocks it). Create sends CPT (mode,
 * boot value, points), or once unlocked CPCT with the bag limit too; Join sends a table's code
 * (JTOFFC). Their GTI opens the table and closes this screen. The unlock is bought through
 * Dashboard.billingClient, whose listener sends UPT while this screen is in front; UPT's reply
 * (1061) unlocks it.
 */
public class PrivateTable extends Activity implements View.OnClickListener {

    /**
     * Static so finish can null it; onResume and onPause hand it to AppManager.uiHandler.
     */
    public static Handler uiHandler;
    String[] modes;
    /**
     * Index into modes. It starts at 0 and each tap on mode_txt advances it, so private_modes
     * needs at least one entry for onCreate to show the first mode.
     */
    int mode;
    /**
     * Set only by showUnlocked; true makes Create send the request that carries the bag limit.
     */
    boolean unlocked;
    /**
     * Stays null until the Play query returns the product; the unlock tap checks for null before
     * starting a purchase.
     */
    SkuDetails unlock;
    TextView modeText;
    PreloaderDialog loader;
    SoundManager sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_table);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.logScreenView("PRIVATETABLE");
        AppManager.isRewarded = true;
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        modes = getResources().getStringArray(R.array.private_modes);
        modeText = findViewById(R.id.mode_txt);
        modeText.setText(modes[mode]);
        for (int id : new int[]{R.id.mode_txt, R.id.create_btn, R.id.unlock_btn, R.id.join_btn, R.id.close}) {
            findViewById(id).setOnClickListener(this);
        }
        initHandler();
        try {
            // The extra holds the whole reply, so the flags sit one level down, in its own data
            // object.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("data");
            // optBoolean gives false when isvip is missing, so the locked layout is the default.
            showUnlocked(data.optBoolean("isvip"));
            // If inapp is missing, getString throws before the query starts; the unlock state
            // above is already applied, and the catch below reports the error.
            Dashboard.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(data.getString("inapp")))
                    .setType(BillingClient.SkuType.INAPP).build(), (result, found) -> {
                // An empty result leaves unlock null and the button with its layout text, so a tap
                // only shows the error toast.
                if (!found.isEmpty()) {
                    unlock = found.get(0);
                    ((TextView) findViewById(R.id.unlock_btn)).setText("Unlock Bag Limit " + unlock.getPrice());
                }
            });
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(getApplicationContext(), "PRIVATETABLE", "CVIP", e);
            e.printStackTrace();
        }
    }

    void showUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        findViewById(R.id.bag_row).setVisibility(unlocked ? View.VISIBLE : View.GONE);
        findViewById(R.id.unlock_btn).setVisibility(unlocked ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads an EditText as an int. Empty, non-numeric or out-of-range text gives 0, so "", "12a"
     * and "99999999999" are all sent as 0.
     */
    int number(int id) {
        try {
            return Integer.parseInt(((EditText) findViewById(id)).getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void showLoader() {
        loader.show();
        loader.setMessage("Please Wait...");
    }

    private void initHandler() {
        // Created in onCreate on the main thread, so the callback runs there; returning false lets
        // the Handler's own handleMessage run after it.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1061: // UPT: the unlock is bought
                        loader.dismiss();
                        PrefrenceManager.setPurchase("");
                        AppManager.logPrivateTableUnlock();
                        // Shows the bag row, so the next Create sends the request that carries the
                        // bag limit.
                        showUnlocked(true);
                        break;
                    case 1051:
                    case 1059:
                        loader.dismiss();
                        break;
                    case 1052:
                        finish();
                        break;
                    case 1092:
                        showLoader();
                        break;
                    // The loader is dismissed and shown again so the dialog carries the
                    // reconnecting message in place of Please Wait.
                    case 1093:
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        sound.playClick();
        switch (v.getId()) {
            case R.id.mode_txt:
                // Cycles through the modes and wraps: with three modes the index goes 0, 1, 2, 0.
                mode = (mode + 1) % modes.length;
                modeText.setText(modes[mode]);
                break;
            case R.id.create_btn:
                showLoader();
                AppManager.logPrivateTable(modes[mode], number(R.id.boot_edit));
                if (unlocked) {
                    // The two create calls take their arguments in different orders: here the boot
                    // value comes before the mode, and the locked call has them the other way
                    // round.
                    GameEventSender.sendCreatePlayTable(number(R.id.boot_edit), modes[mode], true, number(R.id.plus_edit), number(R.id.minus_edit), number(R.id.bag_edit));
                } else {
                    GameEventSender.sendPlayTableCreate(modes[mode], number(R.id.boot_edit), number(R.id.plus_edit), number(R.id.minus_edit));
                }
                break;
            case R.id.unlock_btn:
                // no price came from Play, or Play refused: the Google error, as the stores show it
                if (unlock == null || Dashboard.billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(unlock).build()).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(this, R.string.google_err, Toast.LENGTH_SHORT).show();
                } else {
                    AppManager.email = unlock.getSku();
                }
                break;
            case R.id.join_btn:
                showLoader();
                // The code is sent exactly as typed, with no trimming or check, and the loader
                // stays up until a reply arrives.
                GameEventSender.sendJoinTableFromCode(((EditText) findViewById(R.id.code_edit)).getText().toString());
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routes replies to this screen whenever it comes to the front, and resumes a pending
        // rejoin.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the same registration while paused, so replies that arrive then still reach this
        // screen; only the session flag is cleared.
        AppManager.uiHandler = uiHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    public void finish() {
        // The static handler is nulled and the loader dismissed before the window closes.
        uiHandler = null;
        loader.dismiss();
        if (Dashboard.uiHandler != null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        AppManager.isRewarded = false;
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }
}
