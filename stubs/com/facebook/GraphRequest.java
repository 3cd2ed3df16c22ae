// Stand-in for the Facebook SDK's GraphRequest: a me-request answers at once, on the calling
// thread, with the JSON the test put in the AccessToken (an empty object if none).
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Ignored here; the answer is always the whole test JSON.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        JSONObject me = token != null && token.me != null ? token.me : new JSONObject();
        callback.onCompleted(me, new GraphResponse());
    }
}
