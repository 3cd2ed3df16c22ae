// Stand-in for OneSignal 3.x push: an opened notification (none ever arrives here).
package com.onesignal;

public final class OSNotificationOpenResult {
}
