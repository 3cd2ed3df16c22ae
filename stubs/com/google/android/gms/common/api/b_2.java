// Stand-in for Play services' ApiException, under the name the code uses; b() is the status code.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int b() {
        return statusCode;
    }
}
