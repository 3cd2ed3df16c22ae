/*
 * Accept-button handler for the private invite popup. It plays a click, posts message 1092 to the
 * UI handler if one is set, and flags the app as invited. It then sends a join request with the
 * dialog's sender, table and request type, dismisses the shared dialog and cancels its countdown.
 */
package api;

import android.os.Handler;
import android.view.View;

import com.mivolia.util.AppManager;

class PrivateAcceptListener implements View.OnClickListener {
    final PrivateChallengeDialog dialog;

    PrivateAcceptListener(PrivateChallengeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SocketManager.soundManager.playClick();
        Handler LogicHandler = AppManager.uiHandler;
        if(LogicHandler!=null)
            LogicHandler.sendEmptyMessage(1092);
        AppManager.isInvited = true;
        GameEventSender.sendJoinTableFriend(dialog.fromId, dialog.tableId, "noti",dialog.requestType);
        SocketManager.challengeDialog.dismiss();
        if (SocketManager.challengeTimer != null) {
            SocketManager.challengeTimer.cancel();
        }
    }
}
