// Stand-in for the Facebook SDK's LoginButton. A click reports to the registered callback at
// once: onSuccess if a test set a token (LoginManager.setTestLogin), otherwise onCancel.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the Facebook SDK asks the user for these permissions.
     */
    public void setPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            AccessToken token = LoginManager.getTestLogin();
            if (token != null)
                callback.onSuccess(new LoginResult(token));
            else
                callback.onCancel();
        }
        return true;
    }
}
