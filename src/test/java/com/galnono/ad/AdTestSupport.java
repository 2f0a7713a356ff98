/*
 * Points the app context holders at Robolectric's application and clears the singletons and SDK
 * init flags the ad module uses. It then calls AbsProductBaseAd.init, so the module is rebuilt
 * from that cleared state.
 */
package com.galnono.ad;

import android.app.Application;

import app.core.AppContextHolder;
import appbase.AppSettings;
import c.b.SlotShowTimes;
import c.b.AdSettings;
import c.b.r.RemoteConfig;
import com.galnono.ad.adproxy.AppLovinAd;
import com.galnono.ad.adproxy.GoogleAd;
import com.galnono.ad.adproxy.StartAd;
import com.unity3d.ads.UnityAds;
import game.common.MainThread;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the ad module afresh, as the app does, with the statics a previous test left cleared.
 */
public class AdTestSupport {
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.application = app;
        AppContextHolder.appContext = app;
        AppContextHolder.context = app;
        // Nulling the instances makes the next getInstance build fresh objects instead of reusing
        // a previous test's.
        AdManager.instance = null;
        AdManager.mInited = false;
        platform.AdManager.instance = null;
        AdSettings.instance = null;
        RemoteConfig.instance = null;
        AppSettings.instance = null;
        MainThread.handler = null;
        // The show-times singleton itself is kept; only its recorded times are emptied, so
        // interval checks start clear.
        SlotShowTimes.getInstance().times.clear();
        GoogleAd.mInited = AppLovinAd.mInited = StartAd.mInited = UnityAds.initialized = false;
        // Must follow the resets, or init would start against the previous test's objects.
        AbsProductBaseAd.init(app);
        return app;
    }
}
