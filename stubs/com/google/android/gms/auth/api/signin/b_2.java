// Stand-in for Play services' GoogleSignInClient, under the name the code uses: r() sign-in
// intent (opens SignInStubActivity), t() sign-out, s() revoke; both finish at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import c.d.a.c.h.i;

public class b_2 {
    private final Activity activity;

    b_2(Activity activity) {
        this.activity = activity;
    }

    public Intent r() {
        return new Intent(activity, SignInStubActivity.class);
    }

    public i<Void> t() {
        return new i<>(null, null);
    }

    public i<Void> s() {
        return new i<>(null, null);
    }
}
