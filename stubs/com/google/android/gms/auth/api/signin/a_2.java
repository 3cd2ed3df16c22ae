// Stand-in for Play services' GoogleSignIn, under the name the code uses. Nobody is signed in
// unless a test calls setTestAccount; otherwise a sign-in ends as cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import c.d.a.c.h.i;

public class a_2 {
    private static GoogleSignInAccount testAccount;

    /** For tests: the account the next sign-in gives; null = sign-in is cancelled. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    static GoogleSignInAccount getTestAccount() {
        return testAccount;
    }

    public static b_2 a(Activity activity, GoogleSignInOptions options) {
        return new b_2(activity);
    }

    public static i<GoogleSignInAccount> c(Intent data) {
        // The intent is ignored here; only the test account decides.
        if (testAccount != null)
            return new i<>(testAccount, null);
        return new i<>(null, new com.google.android.gms.common.api.b_2(12501));
    }
}
