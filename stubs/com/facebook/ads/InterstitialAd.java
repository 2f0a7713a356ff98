// Stand-in for Facebook Audience Network's InterstitialAd.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
    }
}
