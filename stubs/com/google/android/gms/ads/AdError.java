// Stand-in for Google Mobile Ads (not served on Maven Central): an ad error (never raised here).
package com.google.android.gms.ads;

public class AdError {
}
