// Stand-in for Firebase (not served on Maven Central): nothing to set up, nothing leaves the machine.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
    }
}
