// Stand-in for Google Mobile Ads (not served on Maven Central): a load error (never raised here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
