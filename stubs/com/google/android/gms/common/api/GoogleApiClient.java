// Stand-in for Play services' GoogleApiClient; only its two listener interfaces are used, under
// the names the code uses.
package com.google.android.gms.common.api;

import android.os.Bundle;

public abstract class GoogleApiClient {
    public interface b_2 {
        void T(Bundle bundle);

        void L(int cause);
    }

    public interface c_2 {
        void O(com.google.android.gms.common.b_2 result);
    }
}
