// Stand-in for the Facebook SDK's AccessToken. Only tests create one (see
// LoginManager.setTestLogin); "me" is the JSON a me-request then answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String token;
    final JSONObject me;

    public AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    public String getToken() {
        return token;
    }
}
