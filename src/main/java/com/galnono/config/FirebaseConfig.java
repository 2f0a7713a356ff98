/*
 * Adapts Firebase Remote Config to the RemoteConfigProxy interface. The constructor initializes
 * Firebase and loads XML defaults. fetchConfig then pulls fresh values no more often than a fixed
 * interval, activates them and hands each registered ConfigEntry its typed value. It also copies
 * app and ad settings into AppSettings and AdSettings before notifying AdClickRecorder. The last
 * successful fetch time is kept in AdSettings.
 */
package com.galnono.config;

import android.content.Context;

import com.galnono.AdUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import remoteconfig.ConfigEntry;
import config.ConfigKeys;
import remoteconfig.RemoteConfigProxy;

import c.b.Logger;
import c.b.AdSettings;

import appbase.AppSettings;

import promo.AdClickRecorder;

import analytics.EventTracker;

public class FirebaseConfig implements RemoteConfigProxy {
    public FirebaseRemoteConfig remoteConfig;
    public static final byte[] lock = new byte[0];
    /**
     * These fields are static, so each new instance replaces the context and debug flag for every
     * user of the class.
     */
    public static Context appContext;
    public static boolean debugEnabled;
    /**
     * The entries are read each time a fetch completes, and an entry with a null callback is
     * skipped.
     */
    public List<ConfigEntry> callbacks = new ArrayList<>();

    public FirebaseConfig(Context context, Boolean debug) {
        appContext = context;
        debugEnabled = debug;
        FirebaseApp.initializeApp(appContext);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        Logger.i("FirebaseConfig", "FirebaseProxy enable");
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(app.mahjong.XmlResourceIds.remote_config_defaults);
    }

    @Override
    public void setDefaults(Map<String, Object> defaultsMap) {
        remoteConfig.setDefaultsAsync(defaultsMap);
        // setDefaultsAsync returns before the store completes. The 100 ms sleep blocks the calling
        // thread and gives the store a head start before later reads, but it does not guarantee
        // the store has finished.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDefaultsResId(int resId) {
        remoteConfig.setDefaultsAsync(resId);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchConfig() {
        long now = System.currentTimeMillis();
        long last = AdSettings.getInstance().getLastConfigFetchTime();
        long delta = getFetchIntervalMs();
        // For example, with the 5-hour interval a call made 4 hours after the last recorded fetch
        // returns here, while a last time of 0 always passes.
        if (now - last < delta) {
            Logger.i("FirebaseConfig", "no need fetch the config");
            return;
        }
        Logger.d("FirebaseConfig", "to fetch the new remote config");
        // A cache expiration of 0 makes Firebase go to the server rather than reuse a cached
        // fetch, so throttling is done only by the check above.
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean needUpdate = false;
                // An exception in any step skips every step after it, including the timestamp
                // update.
                try {
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                        Logger.i("FirebaseConfig", "fetch remote config succeed");
                        needUpdate = true;
                    }

                    // Callbacks run even when the fetch failed, in which case they get needUpdate
                    // false and the currently active or default values.
                    for (ConfigEntry e : callbacks) {
                        if (e.callback != null) {
                            e.callback.onConfigFetched(e.key, e.type, getValueByType(e.key, e.type), needUpdate);
                        }
                    }

                    AppSettings.getInstance().setAppConfig(remoteConfig.getString(ConfigKeys.getAppConfigKey()));
                    AppSettings.getInstance().setAdList(remoteConfig.getString("FV_Ad_List"));
                    AdSettings.getInstance().setNativeAdTimeoutSec((int) remoteConfig.getLong("Native_Ad_Timeout_Sec"));
                    AdSettings.getInstance().setAdInvalidClickTimeMs((int) remoteConfig.getLong("Ad_Invalid_Click_Time_MS"));
                    AdSettings.getInstance().setAdInvalidClickImpressionMs((int) remoteConfig.getLong("Ad_Invalid_Click_Impression_MS"));
                    // This converts hours to milliseconds, so 2 becomes 7,200,000.
                    AdSettings.getInstance().setAdBanTimeMs((int) remoteConfig.getLong("Ad_Ban_Time_Hour") * 3600 * 1000);

                    AdSettings.getInstance().setAdInvalidClickThreshold((int) remoteConfig.getLong("Ad_Invalid_Click_Threshold"));
                    AdSettings.getInstance().setAdOnceClickThreshold((int) remoteConfig.getLong("Ad_Once_Click_Threshold"));
                    AdSettings.getInstance().setAdDailyClickMax((int) remoteConfig.getLong("Ad_Daily_Click_Max"));
                    AdSettings.getInstance().setAdClickMonitor(remoteConfig.getString("Ad_Click_Monitor"));
                    // Unlike the ban time, this multiplies in long, so 5 minutes becomes 300,000
                    // ms.
                    AdSettings.getInstance().setAdPauseLimitMs(remoteConfig.getLong("Ad_Pause_Limit_Minute") * 60 * 1000);
                    AdSettings.getInstance().setAdToast(remoteConfig.getBoolean("Ad_Toast"));

                    AdClickRecorder.onConfigUpdated();

                    // Only a successful fetch moves the timestamp, so after a failure the next
                    // call fetches again instead of waiting the full interval.
                    if (needUpdate) {
                        AdSettings.getInstance().setLastConfigFetchTime(System.currentTimeMillis());
                        EventTracker.getInstance().logEvent("admodule_config_fetch", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final long getFetchIntervalMs() {
        // 18,000,000 ms is 5 hours; debug or internal-test builds use 60,000 ms, which is one
        // minute.
        long delta = 18000000;
        if (AdUtils.isDebugOrInnerTest()) {
            delta = 60000;
        }
        return delta;
    }

    @Override
    public double getDoubleValue(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public Long getLongValue(String key) {
        // The primitive long from Firebase is boxed here.
        return remoteConfig.getLong(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    // type: 0 = string, 1 = long, 2 = double, 3 = boolean
    public final Object getValueByType(String key, int type) {
        Object value = null;
        // Any other type code leaves the value null; numeric and boolean results are boxed.
        switch (type) {
            case 0:
                value = remoteConfig.getString(key);
                break;
            case 1:
                value = remoteConfig.getLong(key);
                break;
            case 2:
                value = remoteConfig.getDouble(key);
                break;
            case 3:
                value = remoteConfig.getBoolean(key);
                break;
        }
        return value;
    }
}
