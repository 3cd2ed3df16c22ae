/*
 * Reject-button handler for the private invite popup. It plays a click, dismisses the shared
 * dialog, sends a notification-invite request with the table and sender ids, and cancels the
 * countdown if one is set.
 */
package api;

import android.view.View;

class PrivateRejectListener implements View.OnClickListener {
    final PrivateChallengeDialog dialog;

    PrivateRejectListener(PrivateChallengeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SocketManager.soundManager.playClick();
        SocketManager.challengeDialog.dismiss();
        GameEventSender.sendRequestNotificationInvite(dialog.tableId, dialog.fromId);
        if (SocketManager.challengeTimer != null) {
            SocketManager.challengeTimer.cancel();
        }
    }
}
