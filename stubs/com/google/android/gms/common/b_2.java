// Stand-in for Play services' ConnectionResult, under the name the code uses (only a parameter type).
package com.google.android.gms.common;

public class b_2 {
}
