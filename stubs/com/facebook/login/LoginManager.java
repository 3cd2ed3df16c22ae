// Stand-in for the Facebook SDK's LoginManager. Nobody is signed in unless a test calls
// setTestLogin; that token is what the next login reports (logOut keeps it).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken testToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** For tests: the token a login click reports as success; null = login is cancelled. */
    public static void setTestLogin(AccessToken token) {
        testToken = token;
    }

    public static AccessToken getTestLogin() {
        return testToken;
    }

    public void logOut() {
    }
}
