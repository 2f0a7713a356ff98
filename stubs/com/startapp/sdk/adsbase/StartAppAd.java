// Stand-in for StartApp's StartAppAd: a load asks no server, so no ad arrives.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO, FULLPAGE
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /**
     * Never calls back, unlike the library's receive or fail callbacks.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
    }

    public boolean showAd(AdDisplayListener listener) {
        return false;
    }

    public void setVideoListener(VideoListener listener) {
    }
}
