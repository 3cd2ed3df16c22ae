package com.mivolia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;

/** Helpers for the tests of the screens that the Dashboard's buttons and the server's replies open. */
final class Screens {
    /**
     * Static helpers only.
     */
    private Screens() {
    }

    /** Taps a button of the current screen and returns the screen that the server's reply opens. */
    static Activity open(int button) {
        // The current screen is kept before the tap, so the wait is on the screen the reply starts
        // from.
        Activity from = App.screen;
        App.tap(button);
        return follow(from);
    }

    /** Waits until a reply has started a screen from the given one and returns it. */
    static Activity follow(Activity from) {
        // peek leaves the started intent in place for App.follow.
        App.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return App.follow();
    }

    /** The row view at a position of a list. */
    static View row(Activity screen, int list, int position) {
        // Runs pending layout first. Rows that are not laid out are not returned.
        App.idle(java.time.Duration.ZERO);
        return ((RecyclerView) screen.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }
}
