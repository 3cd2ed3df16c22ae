/*
 * Builds and shows the popup for a standard challenge and wires its four controls. It follows the
 * same path as the private invite popup, using the challange_popup layout. run reuses the static
 * SocketManager.challengeDialog slot, scales each view, fills in the table name, boot amount,
 * invite text, sender name and picture, and shows the dialog before starting the countdown. Accept
 * and reject go to StandardAcceptListener and StandardRejectListener, which read the sender, table
 * and request type from this object; the never and close handlers are inline and, like those
 * listeners, dismiss the dialog and cancel SocketManager.challengeTimer when it is set.
 */
package api;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable holder for one challenge. run touches views, so it has to execute on the UI thread; a
 * second run while the first dialog still shows does nothing.
 */
final class StandardChallengeDialog implements Runnable {
    /**
     * tableName, bootAmount, inviteText, userName and imageUrl are displayed by run, while fromId,
     * tableId and requestType are read by the button listeners.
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
     * Stores the values as given, with no checks.
     */
    StandardChallengeDialog(
            String tableName, long bootAmount, String inviteText,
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
        // Replaces the shared static dialog that every handler dismisses. A challenge that arrives
        // while another still shows is dropped, as the caller drops it.
        if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
            return;
        // A fresh Dialog overwrites the static reference, so each later dismiss call targets this
        // one.
        SocketManager.challengeDialog = new Dialog(SocketManager.context, R.style.DailogTheme);
        // Window features have to be requested before setContentView, so this order must stay.
        SocketManager.challengeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SocketManager.challengeDialog.setContentView(R.layout.challange_popup);
        // Back presses and outside taps cannot close it; only the handlers below, or other code
        // holding challengeDialog, dismiss it.
        SocketManager.challengeDialog.setCancelable(false);
        SocketManager.challengeDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        FrameLayout.LayoutParams paramss;
        LinearLayout.LayoutParams params;

        Dialog dialog = SocketManager.challengeDialog;
        View layout = dialog.findViewById(R.id.background);
        // The casts must match the parent containers in challange_popup: FrameLayout here and for
        // title, close, center_main_linear and user_img, and LinearLayout elsewhere, including
        // row3. A mismatch throws ClassCastException.
        paramss = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Unlike the private popup, the width comes from scaleWidthInt and the height from
        // scaleHeight.
        paramss.width = SocketManager.appState.scaleWidthInt(744);
        paramss.height = SocketManager.scaleHeight(494);

        TextView title = (TextView) SocketManager.challengeDialog.findViewById(R.id.title);
        paramss = (FrameLayout.LayoutParams) title.getLayoutParams();
        paramss.topMargin = SocketManager.scaleHeight(30);

        // Sizes in COMPLEX_UNIT_PX are applied as raw pixels, so the scaled value is used as is.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(44));
        title.setTypeface(SocketManager.fontManager.robotoBold);

        ImageView cross = (ImageView) SocketManager.challengeDialog.findViewById(R.id.close);
        paramss = (FrameLayout.LayoutParams) cross.getLayoutParams();
        // The chained assignment keeps the close button square.
        paramss.width = paramss.height = SocketManager.scaleHeight(74);
        paramss.topMargin = SocketManager.appState.scaleHeightInt(20);
        paramss.rightMargin = SocketManager.appState.scaleWidthInt(26);

        layout = SocketManager.challengeDialog.findViewById(R.id.center_main_linear);
        paramss = (FrameLayout.LayoutParams) layout.getLayoutParams();
        paramss.topMargin = SocketManager.appState.scaleHeightInt(120);

        layout = SocketManager.challengeDialog.findViewById(R.id.user_back);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The 136 frame is larger than the 110 picture placed inside it.
        params.width = params.height = SocketManager.scaleHeight(136);

        ImageView userImage = (ImageView) SocketManager.challengeDialog.findViewById(R.id.user_img);
        paramss = (FrameLayout.LayoutParams) userImage.getLayoutParams();
        paramss.width = paramss.height = SocketManager.scaleHeight(110);

        layout = SocketManager.challengeDialog.findViewById(R.id.text_linear);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.leftMargin = SocketManager.appState.scaleWidthInt(20);

        TextView name = (TextView) SocketManager.challengeDialog.findViewById(R.id.user_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(40));
        name.setTypeface(SocketManager.fontManager.robotoBold);

        TextView invite = (TextView) SocketManager.challengeDialog.findViewById(R.id.invite_txt);
        params = (LinearLayout.LayoutParams) invite.getLayoutParams();
        params.topMargin = SocketManager.appState.scaleHeightInt(10);
        invite.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(28));
        invite.setTypeface(SocketManager.fontManager.robotoBold);

        View boot_lyi = SocketManager.challengeDialog.findViewById(R.id.boot_linear);
        params = (LinearLayout.LayoutParams) boot_lyi.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(265);
        params.height = SocketManager.scaleHeight(92);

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

        layout = SocketManager.challengeDialog.findViewById(R.id.type_linear);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The boot and type boxes get the same size, and the 20 left margin on the type box
        // separates the two.
        params.width = SocketManager.appState.scaleWidthInt(265);
        params.height = SocketManager.scaleHeight(92);
        params.leftMargin = SocketManager.appState.scaleWidthInt(20);

        TextView tableType = (TextView) SocketManager.challengeDialog.findViewById(R.id.table_name);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(27));
        tableType.setTypeface(SocketManager.fontManager.robotoBold);

        layout = SocketManager.challengeDialog.findViewById(R.id.row3);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = SocketManager.appState.scaleHeightInt(10);

        TextView accept = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_accept);
        TextView reject = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_reject);
        TextView never = (TextView) SocketManager.challengeDialog.findViewById(R.id.btn_never);

        layout = SocketManager.challengeDialog.findViewById(R.id.btn_accept);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);
        // Unlike the private popup, button height here goes through scaleHeight(88) rather than a
        // direct screen-height formula.
        params.height = SocketManager.scaleHeight(88);
        accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(32));
        accept.setTypeface(SocketManager.fontManager.robotoBold);

        layout = SocketManager.challengeDialog.findViewById(R.id.btn_reject);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);
        params.height = SocketManager.scaleHeight(88);
        // Reject and never get a 10 left margin while accept has none, so the gaps fall only
        // between buttons.
        params.leftMargin = SocketManager.appState.scaleWidthInt(10);
        reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(32));
        reject.setTypeface(SocketManager.fontManager.robotoBold);

        layout = SocketManager.challengeDialog.findViewById(R.id.btn_never);
        params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = SocketManager.appState.scaleWidthInt(198);
        params.height = SocketManager.scaleHeight(88);
        params.leftMargin = SocketManager.appState.scaleWidthInt(10);
        never.setTextSize(TypedValue.COMPLEX_UNIT_PX, SocketManager.appState.scaleBaseHeight(32));
        never.setTypeface(SocketManager.fontManager.robotoBold);

        // Text is filled in only after all sizing; the boot amount is shown in abbreviated form.
        tableType.setText(tableName);
        bootValue.setText(PrefrenceManager.formatAbbreviated(bootAmount));
        invite.setText(inviteText);
        name.setText(userName);
        // Glide loads the picture asynchronously, so the dialog may appear before the image.
        Glide.with(SocketManager.context)
                .load(AppManager.toAbsoluteUrl(imageUrl))
                .into(userImage);

        // The listener keeps this object to read fromId, tableId and requestType when tapped.
        accept.setOnClickListener(new StandardAcceptListener(this));

        reject.setOnClickListener(new StandardRejectListener(this));

        // Never: sends "_ch" = 1 as a profile update, clears the local challenge preference, then
        // closes like the others.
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
                    if (SocketManager.challengeTimer != null)
                        SocketManager.challengeTimer.cancel();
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
                if (SocketManager.challengeTimer != null)
                    SocketManager.challengeTimer.cancel();
            }
        });
        try {
            // show is called directly first; a BadTokenException, which the platform throws when
            // the window has no valid token, is only logged.
            SocketManager.challengeDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        try {
            // showDialogSafely is still called on the same dialog afterwards; an
            // IllegalStateException from it is only logged.
            PrefrenceManager.showDialogSafely(SocketManager.challengeDialog);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Starts the countdown with 5 whether or not showing succeeded; challengeTimer is
        // null-checked in the handlers because it may not have been set.
        SocketManager.startChallengeCountdown(5);
    }
}
