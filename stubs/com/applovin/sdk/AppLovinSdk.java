// Stand-in for AppLovin's AppLovinSdk: initialising completes at once, with no network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final AppLovinSdk instance = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public Settings getSettings() {
        return new Settings();
    }

    public void setMediationProvider(String provider) {
    }

    public void showMediationDebugger() {
    }

    public static class Settings {
        public void setVerboseLogging(boolean verbose) {
        }
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
