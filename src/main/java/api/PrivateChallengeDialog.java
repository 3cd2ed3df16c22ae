/*
 * Builds and shows the popup for a private-table invite and wires its four controls. run reuses
 * the static SocketManager.challengeDialog slot and sizes each view from fixed numbers through the
 * scaling helpers. It fills in the table name, boot amount, invite text, sender name and picture,
 * then shows the dialog and starts the countdown. Accept and reject go to PrivateAcceptListener
 * and PrivateRejectListener, which read the sender, table and request type back from this object;
 * the never and close handlers are inline. Each handler dismisses challengeDialog and cancels
 * SocketManager.challengeTimer when it is set.
 */
package api;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable holder for one invite. run touches views, so it has to execute on the UI thread; a
 * second run while the first dialog still shows does nothing.
 */
final class PrivateChallengeDialog implements Runnable {
    /**
     * The first five fields are only displayed by run, while fromId, tableId and requestType are
     * read by the button listeners to answer the invite.
     */
    final String tableName;
    final long bootAmount;
    final String inviteText;
    final String userName;
    final String imageUrl;
    final String fromId;
    final String tableId;
    final int requestType;

    /**
     * Stores the values as given, with no checks; they reach the views and the server calls
     * unchanged.
     */
    PrivateChallengeDialog(String tableName, long bootAmount, String inviteText,
                           String userName, String imageUrl, String fromId,
                           String tableId, int requestType) {
        this.tableName = tableName;
        this.bootAmount = bootAmount;
        this.inviteText = inviteText;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.fromId = fromId;
        this.tableId = tableId;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // The new dialog replaces the shared static reference, which every button handler
        // dismisses. An invite that arrives while another still shows is dropped, as the caller
        // drops it, so the reference stays on the dialog on screen.
        if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
            return;
        }
        // A fresh Dialog overwrites the static reference, so every handler that later calls
        // challengeDialog.dismiss acts on this one.
        SocketManager.challengeDialog = new Dialog(SocketManager.context, R.style.DailogTheme);
        // The platform requires window features to be requested before setContentView, so this
        // order must stay.
        SocketManager.challengeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SocketManager.challengeDialog.setContentView(R.layout.challange_popup_private);
        // Back presses and outside taps cannot close it; only the handlers below, or other code
        // holding challengeDialog, dismiss it.
        SocketManager.challengeDialog.setCancelable(false);
        SocketManager.challengeDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams paramss;

        LinearLayout.LayoutParams params;
        // The local alias and its later reassignments all point at the same challengeDialog
        // object.
        Dialog dialog = SocketManager.challengeDialog;
        int layoutResId = R.id.background;
        View layoutView = dialog.findViewById(layoutResId);
        // Each cast must match the parent container in challange_popup_private: FrameLayout here,
        // LinearLayout for text_linear, invite, pack1/pack2 and the buttons, RelativeLayout for
        // row2 and row3. Changing a parent in the layout without changing the cast throws
        // ClassCastException.
        paramss = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
        // Width and height both go through scaleHeight here, whereas some views below take their
        // widths from scaleWidthInt.
        paramss.width = SocketManager.scaleHeight(846);
        paramss.height = SocketManager.scaleHeight(488);

        dialog = SocketManager.challengeDialog;
        // The view with id title must be a MagicTextView in this layout, or the cast fails.
        TextView title = (MagicTextView) dialog.findViewById(R.id.title);
        paramss = (FrameLayout.LayoutParams) title.getLayoutParams();
        paramss.width = SocketManager.scaleHeight(632);
        paramss.height = SocketManager.scaleHeight(162);
        paramss.topMargin = SocketManager.scaleHeight(60);
        title.setPadding(0, 0, 0, SocketManager.appState.scaleHeightInt(40));
        // Sizes in COMPLEX_UNIT_PX are applied as raw pixels, so the scaled value is used as is.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(40));
        title.setTypeface(SocketManager.fontManager.robotoBold);

        ImageView cross = (ImageView) SocketManager.challengeDialog.findViewById(R.id.close);
        paramss = (FrameLayout.LayoutParams) cross.getLayoutParams();
        // The chained assignment keeps the close button square.
        paramss.width = paramss.height = SocketManager.scaleHeight(74);
        paramss.topMargin = SocketManager.scaleHeight(24);
        paramss.rightMargin = SocketManager.appState.scaleWidthInt(20);

        layoutResId = R.id.center_main_linear;
        layoutView = SocketManager.challengeDialog.findViewById(layoutResId);
        paramss = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
        paramss.width = SocketManager.scaleHeight(780);
        paramss.height = SocketManager.scaleHeight(380);
        paramss.topMargin = SocketManager.appState.scaleHeightInt(100);

        dialog = SocketManager.challengeDialog;
        ImageView userImage = (ImageView) dialog.findViewById(R.id.user_img);
        paramss = (FrameLayout.LayoutParams) userImage.getLayoutParams();
        paramss.width = SocketManager.scaleHeight(110);
        paramss.height = SocketManager.scaleHeight(110);

        dialog = SocketManager.challengeDialog;
        layoutResId = R.id.text_linear;
        layoutView = dialog.findViewById(layoutResId);
        params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        params.leftMargin = SocketManager.appState.scaleWidthInt(20);

        TextView name = (TextView) SocketManager.challengeDialog.findViewById(R.id.user_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(36));
        name.setTypeface(SocketManager.fontManager.robotoBold);

        TextView invite = (TextView) SocketManager.challengeDialog.findViewById(R.id.invite_txt);
        params = (LinearLayout.LayoutParams) invite.getLayoutParams();
        params.topMargin = SocketManager.appState.scaleHeightInt(10);
        invite.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        invite.setTypeface(SocketManager.fontManager.robotoBold);

        RelativeLayout.LayoutParams phead;
        // Sizes the two boxes pack1 and pack2 identically; only the first has no left margin.
        for(int index = 0; index < 2; index ++) {
            dialog = SocketManager.challengeDialog;
            // The id is looked up by name, so index 0 gives "pack1" and index 1 gives "pack2"; a
            // missing name yields id 0, findViewById returns null, and the next line throws.
            layoutView = dialog.findViewById(SocketManager.context.getResources().getIdentifier("pack" + (index + 1), "id", SocketManager.context.getPackageName()));
            params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            params.width = SocketManager.scaleHeight(265);
            params.height = SocketManager.scaleHeight(92);

            params.leftMargin = SocketManager.appState.scaleWidthInt(index == 0 ? 0 : 30);

        }

        TextView boot = (TextView) SocketManager.challengeDialog.findViewById(R.id.boot_ammount_txt);
        boot.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        boot.setTypeface(SocketManager.fontManager.robotoBold);

        TextView bootValue = (TextView) SocketManager.challengeDialog.findViewById(R.id.boot_ammount);
        bootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        bootValue.setTypeface(SocketManager.fontManager.robotoBold);

        // boot is reused here for the table type label.
        boot = (TextView) SocketManager.challengeDialog.findViewById(R.id.table_type_txt);
        boot.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        boot.setTypeface(SocketManager.fontManager.robotoBold);


        TextView tableType = (TextView) SocketManager.challengeDialog.findViewById(R.id.table_name);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        tableType.setTypeface(SocketManager.fontManager.robotoBold);
        tableType.setText(tableName);

        dialog = SocketManager.challengeDialog;
        layoutResId = R.id.row2;
        layoutView = dialog.findViewById(layoutResId);
        // row2 and row3 sit in a RelativeLayout, hence this params type.
        phead = (RelativeLayout.LayoutParams) layoutView.getLayoutParams();
        phead.topMargin = SocketManager.scaleHeight(30);
        phead.rightMargin = phead.leftMargin = SocketManager.appState.scaleWidthInt(20);

        layoutView = SocketManager.challengeDialog.findViewById(R.id.row3);
        phead = (RelativeLayout.LayoutParams) layoutView.getLayoutParams();
        phead.bottomMargin = SocketManager.scaleHeight(30);

        TextView accept = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_accept);
        TextView reject = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_reject);
        TextView never = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_never);

        dialog = SocketManager.challengeDialog;
        layoutResId = R.id.btn_accept;
        layoutView = dialog.findViewById(layoutResId);
        params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);
        // Button height is computed straight from screen height in integer math, multiplying first
        // so nothing truncates early: for a height of 1080, 83 * 1080 = 89640, and 89640 / 720 =
        // 124.
        params.height = 83 * AppManager.screenHeight / 720;

        accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(34));
        accept.setTypeface(SocketManager.fontManager.robotoBold);
        accept.setPadding(0, 0, 0, SocketManager.appState.scaleHeightInt(4));

        dialog = SocketManager.challengeDialog;
        layoutResId = R.id.btn_reject;
        layoutView = dialog.findViewById(layoutResId);
        params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);
        params.height = 83 * AppManager.screenHeight / 720;

        // Reject and never get a 30 left margin while accept has none, so the gaps fall only
        // between buttons.
        params.leftMargin = SocketManager.appState.scaleWidthInt(30);
        reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(34));
        reject.setTypeface(SocketManager.fontManager.robotoBold);
        reject.setPadding(0, 0, 0, SocketManager.appState.scaleHeightInt(4));

        dialog = SocketManager.challengeDialog;
        layoutResId = R.id.btn_never;
        layoutView = dialog.findViewById(layoutResId);
        params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);

        params.height = 83 * AppManager.screenHeight / 720;
        params.leftMargin = SocketManager.appState.scaleWidthInt(30);
        never.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(34));
        never.setTypeface(SocketManager.fontManager.robotoBold);
        never.setPadding(0, 0, 0, SocketManager.appState.scaleHeightInt(4));

        ImageView sward = (ImageView) SocketManager.challengeDialog.findViewById(R.id.sward);
        paramss = (FrameLayout.LayoutParams) sward.getLayoutParams();
        paramss.width = SocketManager.appState.scaleWidthInt(385);
        paramss.height = SocketManager.scaleHeight(188);

        // Text is filled in only after all sizing; the boot amount is shown in abbreviated form.
        bootValue.setText(PrefrenceManager.formatAbbreviated(bootAmount));
        invite.setText(inviteText);
        name.setText(userName);

        // Glide loads the picture asynchronously, so the dialog may appear before the image.
        Glide.with(SocketManager.context)
                .load(AppManager.toAbsoluteUrl(imageUrl))
                .into(userImage);

        // The listener keeps this object to read fromId, tableId and requestType when tapped.
        accept.setOnClickListener(new PrivateAcceptListener(this));

        reject.setOnClickListener(new PrivateRejectListener(this));

        // Never: records the opt-out by sending "_ch" = 1 as a profile update and clearing the
        // local challenge preference, then closes like the others.
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocketManager.soundManager.playClick();
                JSONObject object = new JSONObject();
                // If put throws, nothing after it runs, so the dialog stays open and the timer
                // keeps going.
                try {
                    object.put("_ch", 1);
                    GameEventSender.sendUpdateProfile(object);
                    PrefrenceManager.setChallenge(false);
                    SocketManager.challengeDialog.dismiss();
                    if (SocketManager.challengeTimer != null) {
                        SocketManager.challengeTimer.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Close: dismisses and stops the timer without sending anything to the server.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocketManager.soundManager.playClick();
                SocketManager.challengeDialog.dismiss();
                if (SocketManager.challengeTimer != null) {
                    SocketManager.challengeTimer.cancel();
                }
            }
        });

        try {
            // A failure to show is only logged, and the countdown below still starts.
            PrefrenceManager.showDialogSafely(SocketManager.challengeDialog);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Starts the countdown with 5; challengeTimer is null-checked in the handlers because it
        // may not have been set.
        SocketManager.startChallengeCountdown(5);
    }
}
