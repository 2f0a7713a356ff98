// Stand-in for Unity Ads' UnityAds: initialising completes at once, with no network; a load asks no server, so no ad arrives.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {
    public static boolean initialized;

    public enum UnityAdsLoadError {
    }

    public enum UnityAdsShowError {
    }

    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED, SKIPPED
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
    }
}
