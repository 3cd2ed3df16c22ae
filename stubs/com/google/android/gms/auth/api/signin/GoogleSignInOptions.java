// Stand-in for Play services' GoogleSignInOptions and its builder a_2, under the names the code
// uses. The options change nothing here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions v = new GoogleSignInOptions();

    public static class a_2 {
        public a_2(GoogleSignInOptions base) {
        }

        public a_2 b() {
            return this;
        }

        public a_2 d(String clientId) {
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
