// Stand-in for AppLovin's AppLovinSdk: initialising completes at once, with no network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final AppLovinSdk instance = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Calls back synchronously; the real SDK answers later, once initialised.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public AppLovinSdkSettings getSettings() {
        return new AppLovinSdkSettings();
    }

    public void setMediationProvider(String provider) {
    }

    public void showMediationDebugger() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
