// Stand-in for OneSignal 3.x push: nothing leaves the machine. It keeps the handlers it is given
// and hands idsAvailable a player id (a random UUID kept for the device in preferences of its
// own) and a null push token, on the main looper.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static OSInFocusDisplayOption inFocusDisplayOption;
    public static NotificationReceivedHandler notificationReceivedHandler;
    public static NotificationOpenedHandler notificationOpenedHandler;

    private static Context appContext;
    private static final List<IdsAvailableHandler> waiting = new ArrayList<>();

    private OneSignal() {
    }

    /**
     * Ignores both levels and logs nothing, whereas OneSignal 3.x sets the logcat and on-screen
     * log levels from them.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption;
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public void inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
        }

        public void setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
        }

        public void setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
        }

        public void init() {
            List<IdsAvailableHandler> pending;
            synchronized (OneSignal.class) {
                inFocusDisplayOption = displayOption;
                notificationReceivedHandler = receivedHandler;
                notificationOpenedHandler = openedHandler;
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                pending = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (IdsAvailableHandler handler : pending)
                idsAvailable(handler);
        }
    }

    /** Answers once init() has run; before that the handler waits for it. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        final Context context;
        synchronized (OneSignal.class) {
            if (appContext == null) {
                waiting.add(handler);
                return;
            }
            context = appContext;
        }
        // The registration id passed is always null here, whereas OneSignal passes the device's
        // push token once it has registered for push.
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(playerId(context), null));
    }

    private static synchronized String playerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("onesignal_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", id).commit();
        }
        return id;
    }
}
