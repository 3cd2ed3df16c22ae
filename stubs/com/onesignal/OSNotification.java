// Stand-in for OneSignal 3.x push: a received notification (none ever arrives here).
package com.onesignal;

public final class OSNotification {
}
