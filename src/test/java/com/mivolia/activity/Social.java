package com.mivolia.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import java.time.Duration;

import api.SocketManager;

/** Helpers of the social screens' tests: a returning player's start, list rows, dialog texts and statics. */
final class Social {
    private Social() {
    }

    /** A returning player starts the app and gets the Dashboard. */
    static Dashboard start() {
        // The stored "guest" type makes App.start sign in and open the Dashboard; without it the
        // first screen is LogIn and the cast fails.
        PrefrenceManager.setType("guest");
        return (Dashboard) App.start();
    }

    /** A view of the given row of a list on the current screen. */
    static View row(int list, int position, int view) {
        RecyclerView recycler = App.screen.findViewById(list);
        // A holder exists only once its row is laid out: without the scroll and the idle,
        // findViewHolderForAdapterPosition returns null for an off-screen row.
        recycler.scrollToPosition(position);
        App.idle(Duration.ofMillis(100));
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** Taps a view of a list row as a user does, a moment after the last tap. */
    static void tapRow(int list, int position, int view) {
        App.idle(Duration.ofSeconds(1));
        row(list, position, view).performClick();
        // Runs what the click posted before the caller looks at the screen.
        App.idle(Duration.ZERO);
    }

    static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    /** Forgets what the social screens leave behind in statics, for the next test. */
    static void reset() {
        BuddieScreen.handler = null;
        InviteToPlay.handler = null;
        ProfileScreen.uiHandler = null;
        ProfileScreen.alertDialog = null;
        ProfileScreen.lastPickTime = 0;
        MessageScreen.uiHandler = null;
        MessageScreen.alertDialog = null;
        SocketManager.challengeDialog = null;
        AppManager.isRewarded = false;
        AppManager.isRoundOver = false;
        AppManager.isInvited = false;
        AppManager.tableList.clear();
        Dashboard.coinsBonus = Dashboard.gemsBonus = 0;
    }
}
