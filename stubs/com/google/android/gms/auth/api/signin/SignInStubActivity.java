// Stand-in for the Play services sign-in screen: finishes at once, RESULT_OK only if a test set
// an account (a_2.setTestAccount), otherwise RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInStubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(a_2.getTestAccount() != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
