// Stand-in for Google Mobile Ads' AdError. No ad network is reached in this build.
package com.google.android.gms.ads;

public class AdError {
}
