/*
 * Runs ad loading and showing across several ad proxies held by an AdChannelAdapter, and decides
 * from a remote JSON rule and stored settings whether and how often ads may appear. init must run
 * first, because the constructor, reached through getInstance, reads the static context.
 * registerAdInfos then gives each proxy its ad info and applies the remote rule through
 * updateAdRule and parseAdProbInfos, which write block times and per-slot probabilities into
 * AdSettings and start the proxies. Proxy events arrive through mAdProxyListenr, which records
 * timings and analytics events and forwards them to the registered listeners on the main thread.
 * Show and load calls pass through SlotGate before reaching the adapter.
 */
package com.galnono.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import c.b.AdLoadCounter;
import c.b.CountryDetector;
import c.b.SlotShowTimes;
import c.b.ClickMonitor;
import c.b.Logger;
import c.b.AdSettings;
import c.b.AdToast;
import c.b.SlotGate;
import c.b.ViewUtils;
import c.b.ActivitySetup;
import c.b.o.AnalyticsSetup;
import c.b.r.RemoteConfig;

import analytics.EventTracker;

import game.common.MainThread;

import com.galnono.ad.adproxy.AdInnerProxyListener;
import com.galnono.ad.adproxy.AdOnClosedListener;
import com.galnono.ad.adproxy.AdOnLoadedListener;
import com.galnono.ad.adproxy.AdOnOpenedListener;
import com.galnono.ad.adproxy.AdOnRewardedListener;
import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Holds the rule that parseAdProbInfos chose for the current country. It is an inner class
     * with a private constructor, so only AdManager creates it. updateAdRule keeps the last
     * accepted one in mRemoteAdProbConfig, where the country listener and isAdValidCountry read
     * it.
     */
    public class RemoteAdProbConfig {
        public String adRule = "";
        public String country = "";
        public String excludes = "";
        /**
         * Filled from the rule's "time" and "minute_time" values. getRemainBlockTime lets a
         * positive minute count replace the hours, so 2 hours with 30 minutes gives a 30-minute
         * block.
         */
        public long blockHours = 0;
        public long blockMinutes = 0;
        /**
         * When this differs from the stored restore version, updateAdRule restores the stored show
         * probabilities and then stores this value, so each new version triggers one restore.
         */
        public long restoreVersion = 0;
        /**
         * Set once the rule walk in parseAdProbInfos finishes. It may be empty when no matching
         * rule carried an "adprob" array.
         */
        public List<AdProbInfo> probInfoList = null;

        private RemoteAdProbConfig() {}
    }

    /**
     * Per-proxy ad unit ids parsed from the "ad_unit_ids" remote string. Each array comes from one
     * semicolon-separated string and stays null when that key is missing or empty.
     */
    public class RemoteAdUnitIdConfig {
        public String[] rewardedIds;
        public String[] interstitialIds;
        public String[] nativeIds;
        public String[] bannerIds;
        public String[] openIds;

        /**
         * Builds a dump for logging, with one labelled line per non-null array and each id
         * followed by a semicolon: ids a and b give "rewarded:a;b;".
         */
        @Override
        public String toString() {
            String result = "";

            if (rewardedIds != null) {
                result += "rewarded:";
                for (String id : rewardedIds) {
                    result += id + ";";
                }
            }

            if (interstitialIds != null) {
                result += "\ninterstitial:";
                for (String id : interstitialIds) {
                    result += id + ";";
                }
            }

            if (nativeIds != null) {
                result += "\nnative:";
                for (String id : nativeIds) {
                    result += id + ";";
                }
            }

            if (bannerIds != null) {
                result += "\nbanner:";
                for (String id : bannerIds) {
                    result += id + ";";
                }
            }

            return result;
        }
    }

    /**
     * Ad type codes. Together with an entrance type (ettype) they identify one ad slot in every
     * AdSettings, SlotGate and adapter call, and createAdKey joins the two as "type_ettype".
     */
    public static final int AD_TYPE_REWARDED = 0;
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_OPEN = 4;
    public static final int AD_TYPE_REWARDED_INTER = 5;

    /**
     * Proxy type codes, used as keys of mUnitIdMap and of the daily click counters in AdSettings.
     */
    public static final int PROXY_TYPE_ADMOB = 0;
    public static final int PROXY_TYPE_FACEBOOK = 1;
    public static final int PROXY_TYPE_UNITY = 2;
    public static final int PROXY_TYPE_HUAWEI = 3;
    public static final int PROXY_TYPE_TOUTIAO = 4;
    public static final int PROXY_TYPE_IRONSOURCE = 5;
    public static final int PROXY_TYPE_APPlOVIN = 6;
    public static final int PROXY_TYPE_START = 7;

    /**
     * Keys that initUnitIdMap looks up in the "ad_unit_ids" JSON; each maps to the PROXY_TYPE_
     * code with the same suffix.
     */
    public static final String PROXY_STRING_ADMOB = "admob";
    public static final String PROXY_STRING_UNITY = "unity";
    public static final String PROXY_STRING_IRONSOURCE = "ironsource";
    public static final String PROXY_STRING_FACEBOOK = "facebook";
    public static final String PROXY_STRING_HUAWEI = "huawei";
    public static final String PROXY_STRING_TOUTIAO = "toutiao";
    public static final String PROXY_STRING_APPLOVIN = "applovin";
    public static final String PROXY_STRING_START = "start";

    public static final char CONFIG_PROXY_A = 'A';
    public static final char CONFIG_PROXY_F = 'F';
    public static final char CONFIG_PROXY_U = 'U';

    /**
     * Values returned by getNoAdShownReason, one for each check it performs in order.
     */
    public static final String NOAD_REASON_TIMEBLOCK = "timePolicyLimit";
    public static final String NOAD_REASON_ADUNINIT = "adUninited";
    public static final String NOAD_REASON_ADDISABLE = "adDisable";
    public static final String NOAD_REASON_PROBABILITY = "probability";
    public static final String NOAD_REASON_FORBIDDEN = "adForbidden";
    public static final String NOAD_REASON_NONETWORK = "noNetwork";
    public static final String NOAD_REASON_UNLOADED = "unloaded";
    public static final String NOAD_REASON_EXCEPTION = "exception";

    public static final String TAG = "AdManager";
    /**
     * Created lazily by getInstance and cleared by onDestroy. mAdProxyListenr reads it on every
     * event and drops the event while it is null.
     */
    public static AdManager instance;
    /**
     * Set by init and read by the constructor, so getInstance must not be called before init.
     */
    public static Context mContext;
    /**
     * Starts true and is replaced by init. While it is true, getRemainBlockTime always returns 0
     * and Logger runs in debug mode.
     */
    public static boolean mIsTest = true;
    /**
     * Once true, isAdEnabled is false and registerAdInfos and registerAdProbInfos return early.
     * init, forceDisableAd and the constructor's monkey check set it.
     */
    public static boolean mForceDisableAd = false;
    public static boolean mInited = false;

    public CountryDetector mCountryDetector;
    /**
     * All five lists are notified from runnables posted to the main thread, and the add methods
     * never insert null.
     */
    public List<AdProxyListener> mListeners = new ArrayList<AdProxyListener>();
    public List<AdOnLoadedListener> mOnLoadedListeners = new ArrayList<AdOnLoadedListener>();
    public List<AdOnRewardedListener> mOnRewardedListeners = new ArrayList<AdOnRewardedListener>();
    public List<AdOnOpenedListener> mOnOpenedListeners = new ArrayList<AdOnOpenedListener>();
    public List<AdOnClosedListener> mOnClosedListeners = new ArrayList<AdOnClosedListener>();
    /**
     * Both timestamps use uptimeMillis, so time the device spends in deep sleep is not counted.
     * mOnResumeTime starts at construction, which is why getPlayingTime counts from there before
     * the first onResume.
     */
    public long mOnResumeTime = SystemClock.uptimeMillis();
    /**
     * Reset by onResume after a long pause; getColdStartTime measures from it.
     */
    public long mColdStartTimeStamp = SystemClock.uptimeMillis();
    public boolean mRegistered = false;
    public boolean mIsAppCollection = false;
    /**
     * Obtained from AdChannelAdapter in the constructor. All load, show and enable requests go
     * through it.
     */
    public AdChannelAdapter mChannelAdapter;
    public String mUpdatedAdRule;
    /**
     * The last configuration accepted by updateAdRule. It is null until then, and while it is null
     * the country listener never disables ads.
     */
    public RemoteAdProbConfig mRemoteAdProbConfig;
    /**
     * Filled lazily by getInnerProxyAdUnitIds. A proxy with no usable ids has no entry, so get
     * returns null for it.
     */
    public HashMap<Integer, RemoteAdUnitIdConfig> mUnitIdMap = new HashMap<Integer, RemoteAdUnitIdConfig>();
    /**
     * Holds createAdKey strings, added on open and removed on close. Duplicates are kept, so an ad
     * opened twice needs two closes before isAdShown reports false.
     */
    public List<String> mShownAds = new ArrayList<String>();
    /**
     * True from a successful rewarded or interstitial show until that kind of ad closes or fails
     * to show. While it is true, showAd refuses every request.
     */
    public boolean mIsInterVideoShowing = false;
    /**
     * Wall-clock time of construction, read only by the updateAdRule log to report how long the
     * rule took to arrive. It stays 0 when ads are force-disabled.
     */
    public long mInitTimestmap;

    public AdManager() {
        // Because the inner listener is registered here, every proxy event flows back through
        // mAdProxyListenr, even before registerAdInfos runs.
        mChannelAdapter = AdChannelAdapter.getChannelAdapter(mContext);
        mChannelAdapter.setAdProxyListener(mAdProxyListenr);

        //force disable ad when monkey testing
        if (ActivityManager.isUserAMonkey() && !mForceDisableAd) {
            mForceDisableAd = true;
        }

        // The callback acts only when ads are enabled, a rule with a non-empty "ad" value has been
        // accepted, and the newly detected country fails isAdValidCountry. It then disables the
        // proxies without setting mForceDisableAd, so a later enableAd(true) can turn them back
        // on.
        mCountryDetector = new CountryDetector(mContext, new CountryDetector.Listener() {
            @Override
            public void onDiffCountryDetected(String country) {
                try {
                    if (!TextUtils.isEmpty(country) && isAdEnabled() && mRemoteAdProbConfig != null) {
                        if (!TextUtils.isEmpty(mRemoteAdProbConfig.adRule) &&
                                !isAdValidCountry(country)) {
                            enableAd(false);
                            Logger.d(TAG, "onDiffCountryDetected block ad, country " + country);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The detector is created before this return, so mCountryDetector is set even when ads are
        // force-disabled.
        if (mForceDisableAd) {
            return;
        }

        mInitTimestmap = System.currentTimeMillis();
    }

    /**
     * Sends "ad_schema7" at most once per 24 h of wall-clock time from getSchemaTime(). The
     * ADB event is sent only together with it, outside test mode.
     */
    private void checkAdSchemaSend() {
        try {
            long lastSchemaTime = AdSettings.getInstance().getSchemaTime();
            long cur = System.currentTimeMillis();
            if (cur - lastSchemaTime > 24 * 60 * 60 * 1000L) {
                EventTracker.getInstance().logEvent("ad_schema7", null);
                // Storing the send time starts the next 24 h window from this call.
                AdSettings.getInstance().setSchemaTime(System.currentTimeMillis());

                if (!isTest() && ViewUtils.isAdbEnabled(mContext) && ViewUtils.isDevelopmentSettingsEnabled(mContext)) {
                    EventTracker.getInstance().logEvent("admodule_adb_enabled", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the gap since getDailyTime(). Under 24 h it does nothing. From 24 h to 48 h it sends
     * per-proxy click counts (only counts above 0, and only if any exist) and then resets. Over 48
     * h it resets without sending. For example, 25 h sends, 60 h only resets.
     */
    private void checkDailyInfo() {
        try {
            long lastTime = AdSettings.getInstance().getDailyTime();
            long cur = System.currentTimeMillis();
            // Both ends are inclusive: a gap of exactly 24 h or exactly 48 h takes this branch.
            if (cur - lastTime >= 24 * 60 * 60 * 1000L && cur - lastTime <= 2 * 24 * 60 * 60 * 1000L) {
                Bundle bundle = new Bundle();
                boolean isNeedSend = false;
                // Each proxy with clicks adds one bundle entry under its name, holding its stored
                // click count for the current window.
                for (AdProxy proxy : mChannelAdapter.getAdProxyList()) {
                    int clickCount = AdSettings.getInstance().getDailyClicks(proxy.getProxyType());
                    if (clickCount > 0) {
                        bundle.putInt(proxy.getName(), clickCount);
                        isNeedSend = true;
                    }
                }

                if (isNeedSend) {
                    EventTracker.getInstance().logEvent("admodule_ad_daily_click", bundle);
                }
                // The reset comes after the send so the reported counts are read first. The new
                // window starts at this call, not at the old time plus 24 h.
                AdSettings.getInstance().setDailyTime(System.currentTimeMillis());
                AdSettings.getInstance().clearDailyClicks(mChannelAdapter.getAdProxyList());
                Logger.d(TAG, "checkDailyInfo send daily click");
            } else if (cur - lastTime > 2 * 24 * 60 * 60 * 1000L) {
                AdSettings.getInstance().setDailyTime(System.currentTimeMillis());
                AdSettings.getInstance().clearDailyClicks(mChannelAdapter.getAdProxyList());
                Logger.d(TAG, "checkDailyInfo clear daily info");
            }

            // Runs on every call, whichever branch was taken, so the schema event follows its own
            // 24 h timer.
            checkAdSchemaSend();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a comma-separated list, trims each item and compares without case: "US, gb" contains
     * "GB" but not "G". An empty list or an empty country gives false.
     */
    private boolean containsCountry(String countries, String country) {
        if (!TextUtils.isEmpty(countries) && !TextUtils.isEmpty(country) && countries != null) {
            try {
                String[] items = countries.split(",");
                if (items == null)
                    return false;

                for (String item : items) {
                    item = item.trim();
                    Logger.d(TAG, "check country " + item);
                    if (country.equalsIgnoreCase(item)) {
                        Logger.d(TAG, "find same country " + item);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Type 1 with ettype 3 gives "1_3". Only mShownAds uses these keys.
     */
    private String createAdKey(int type, int ettype) {
        return type + "_" + ettype;
    }

    /**
     * Not synchronized. The first call must come after init because the constructor reads
     * mContext. After onDestroy, the next call builds a fresh manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads the "rewarded", "interstitial", "native" and "banner" keys, each a semicolon-separated
     * id list, so "a;b" gives ["a","b"]. Returns null when all four are missing or empty, or when
     * parsing throws, and initUnitIdMap then stores no entry for that proxy.
     */
    private RemoteAdUnitIdConfig getRemoteAdUnitIdConfig(JSONObject jsonObject) {
        boolean isValid = false;
        RemoteAdUnitIdConfig remoteAdUnitIdConfig = new RemoteAdUnitIdConfig();
        try {
            String rewarded = jsonObject.optString("rewarded");
            if (!TextUtils.isEmpty(rewarded)) {
                isValid = true;
                remoteAdUnitIdConfig.rewardedIds = rewarded.split(";");
            }

            String interstitial = jsonObject.optString("interstitial");
            if (!TextUtils.isEmpty(interstitial)) {
                isValid = true;
                remoteAdUnitIdConfig.interstitialIds = interstitial.split(";");
            }

            String nativeStr = jsonObject.optString("native");
            if (!TextUtils.isEmpty(nativeStr)) {
                isValid = true;
                remoteAdUnitIdConfig.nativeIds = nativeStr.split(";");
            }

            String banner = jsonObject.optString("banner");
            if (!TextUtils.isEmpty(banner)) {
                isValid = true;
                remoteAdUnitIdConfig.bannerIds = banner.split(";");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return isValid ? remoteAdUnitIdConfig : null;
    }

    /**
     * Only the first call has any effect, and a later call with different arguments is ignored.
     * AdSettings is initialized before its first-time value is read. mInited is set before
     * ClickMonitor.init, so a second call returns early even if that step threw.
     */
    public static void init(Context context, boolean isTest, boolean forceDisableAd) {
        if (mInited) {
            return;
        }

        mContext = context;
        mIsTest = isTest;
        mForceDisableAd = forceDisableAd;
        Logger.setDebug(mIsTest);
        AdSettings.init(mContext);
        AdToast.init(mContext);
        // Writes the current time through setFirstTime only while getFirstTime() reads 0. The ADB
        // branch of getRemainBlockTime measures from getFirstTime().
        if (AdSettings.getInstance().getFirstTime() == 0) {
            AdSettings.getInstance().setFirstTime(System.currentTimeMillis());
        }
        ViewUtils.init(mContext);
        AnalyticsSetup.init(mContext, mIsTest);
        RemoteConfig.init(mContext, mIsTest);
        mInited = true;

        ClickMonitor.init(mContext);

        // The init event carries a build-time value in its bundle. A failure while logging it is
        // caught and does not undo init.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_build_time", "2022-10-29 17:59:27");
            EventTracker.getInstance().logEvent("admodule_ad_init", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object whose keys are the PROXY_STRING_ names, each holding an object for
     * getRemoteAdUnitIdConfig. An empty remote string leaves the map empty. A malformed value, or
     * a non-object under a key, throws into the catch and keeps only the entries already put for
     * proxies checked earlier.
     */
    private void initUnitIdMap() {
        try {
            String unitIdConfigStr = RemoteConfig.getInstance().getString("ad_unit_ids");
            if (TextUtils.isEmpty(unitIdConfigStr)) {
                return;
            }

            JSONObject obj = new JSONObject(unitIdConfigStr);
            JSONObject proxyJson = null;

            if (obj.has(PROXY_STRING_ADMOB)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_ADMOB);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_ADMOB, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_FACEBOOK)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_FACEBOOK);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_FACEBOOK, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_UNITY)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_UNITY);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_UNITY, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_TOUTIAO)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_TOUTIAO);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_TOUTIAO, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_HUAWEI)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_HUAWEI);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_HUAWEI, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_IRONSOURCE)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_IRONSOURCE);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_IRONSOURCE, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_APPLOVIN)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_APPLOVIN);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_APPlOVIN, adUnitConfig);
                }
            }

            if (obj.has(PROXY_STRING_START)) {
                proxyJson = obj.getJSONObject(PROXY_STRING_START);
                RemoteAdUnitIdConfig adUnitConfig = getRemoteAdUnitIdConfig(proxyJson);
                if (adUnitConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_START, adUnitConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exclusions win over inclusions: with excludes "CN" and country "*", "CN" is refused and "FR"
     * is accepted. Returns false when no config has been accepted or the country is empty.
     */
    private boolean isAdValidCountry(String localCountry) {
        if (!TextUtils.isEmpty(localCountry) && mRemoteAdProbConfig != null) {
            if (containsCountry(mRemoteAdProbConfig.excludes, localCountry)) {
                return false;
            }
            return "*".equalsIgnoreCase(mRemoteAdProbConfig.country) ||
                    containsCountry(mRemoteAdProbConfig.country, localCountry);
        }

        return false;
    }

    private boolean isInRemoteConfig(RemoteAdProbConfig config, AdInfo info) {
        for (AdProbInfo probInfo : config.probInfoList) {
            if (probInfo.mAdType == info.mAdType && probInfo.mEntranceType == info.mEntranceType) {
                return true;
            }
        }

        return false;
    }

    private boolean isMatchRemoteConfig(RemoteAdProbConfig config, List<ProxyAdInfo> proxyAdInfos) {
        if (config == null || proxyAdInfos == null || proxyAdInfos.size() == 0) {
            return true;
        }

        ProxyAdInfo proxyAdInfo = proxyAdInfos.get(0);
        for (AdInfo info : proxyAdInfo.mAdInfos) {
            if (isInRemoteConfig(config, info)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the slot key on the caller's thread before posting, so isAdShown turns false at once
     * while listeners learn of the close later on the main thread. AdProxyListener listeners run
     * before AdOnClosedListener ones, and an exception from any listener skips the rest of that
     * dispatch.
     */
    private void onAdClosed(int adType, int ettype) {
        mShownAds.remove(createAdKey(adType, ettype));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onAdClosed(adType, ettype);
                    }
                    for (AdOnClosedListener listener : mOnClosedListeners) {
                        listener.onAdClosed(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the AdProxyListener list receives impressions; no other listener list has an impression
     * callback here.
     */
    private void onAdImpression(int adType, int ettype) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onAdImpression(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards clicks that leave the app to the AdProxyListener list only.
     */
    private void onAdLeftApplication(int adType, int ettype) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (AdProxyListener listener : mListeners) {
                    listener.onAdLeftApplication(adType, ettype);
                }
            }
        });
    }

    /**
     * The key is added before posting, so isAdShown is true as soon as the proxy reports the open.
     */
    private void onAdOpened(int adType, int ettype) {
        mShownAds.add(createAdKey(adType, ettype));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onAdOpened(adType, ettype);
                    }
                    for (AdOnOpenedListener listener : mOnOpenedListeners) {
                        listener.onAdOpened(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onAdShowFailed(int adType, int ettype) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onAdShowFailed(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rewards reach the AdProxyListener list first, then the AdOnRewardedListener list.
     */
    private void onRewarded(int adType, int ettype) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onRewarded(adType, ettype);
                    }
                    for (AdOnRewardedListener listener : mOnRewardedListeners) {
                        listener.onRewarded(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Walks the "rule" array in order and uses only rules whose comma-separated "country" names
     * the detected country or is "*". Settings come from each such rule until one naming the
     * current country has been applied. Probability lists replace each other whenever they are
     * non-empty, and the walk stops at the first current-country rule that has one. Returns null
     * for a null rule, a missing "rule" array or any other parse failure, and when the top-level
     * "excludes" names the current country.
     */
    private RemoteAdProbConfig parseAdProbInfos(String adRule) {
        if (adRule == null) {
            return null;
        }

        RemoteAdProbConfig config = new RemoteAdProbConfig();
        String curCountry;
        JSONObject jsonObject;

        try {
            List<AdProbInfo> adProbInfos = new ArrayList<AdProbInfo>();
            // An empty detected country matches no named rule, so only "*" rules apply.
            curCountry = mCountryDetector.getCountry();

            jsonObject = new JSONObject(adRule);
            JSONArray rules = jsonObject.optJSONArray("rule");
            int rulesCnt = rules.length();
            boolean valid = false;
            for (int i = 0; i < rulesCnt; ++i) {
                JSONObject rule = rules.optJSONObject(i);
                if (rule == null) {
                    continue;
                }

                String country = rule.optString("country");
                // Each default is the value taken from an earlier applied rule, so a rule that
                // omits "ad" or "time" inherits it. Before any rule is applied, these start at ""
                // and 0.
                String ruleAd = rule.optString("ad", config.adRule);
                long blockTimes = rule.optLong("time", config.blockHours);
                long minuteBlockTimes = rule.optLong("minute_time", config.blockMinutes);
                long restoreVersion = rule.optLong("restore_version", config.restoreVersion);

                // With country US, rules ["*" with list A] then ["US" with list B] take the "*"
                // settings, then the US settings and list B, and stop there. With ["US" with no
                // list] then ["*" with list A], the US settings stay and list A is used.
                if (containsCountry(country, curCountry)  || "*".equals(country)) {
                    List<AdProbInfo> infos = new ArrayList<AdProbInfo>();
                    boolean isCurCountry = containsCountry(country, curCountry);

                    // rule settings are taken until a rule naming the current country has been applied
                    if (!valid) {
                        config.country = country;
                        config.adRule = ruleAd;
                        config.blockHours = blockTimes;
                        config.blockMinutes = minuteBlockTimes;
                        config.restoreVersion = restoreVersion;
                    }

                    if (isCurCountry) {
                        valid = true;
                    }

                    JSONArray array = rule.optJSONArray("adprob");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int j = 0; j < size; ++j) {
                            JSONObject item = array.optJSONObject(j);
                            if (item != null) {
                                int type = item.optInt("adtype");
                                int ettype = item.optInt("ettype");
                                // Missing probabilities default to 0 and a missing weight to -1,
                                // which updateAdProbInfos treats as not set. Missing priority or
                                // preload values stay null for the same reason.
                                float probinit = item.has("probinit") ? (float) item.optDouble("probinit") : 0;
                                float probinc = item.has("probinc") ? (float) item.optDouble("probinc") : 0;
                                float weight = item.has("weight") ? (float) item.optDouble("weight") : -1;
                                String priorty = item.optString("priority", null);
                                String preload = item.optString("preload", null);
                                AdProbInfo info = new AdProbInfo(type, ettype, probinit, probinc, weight, priorty, preload);
                                // Remote values are in seconds, so "interval": 30 becomes 30,000
                                // ms. Absent keys keep whatever AdProbInfo sets.
                                if (item.has("interval"))
                                    info.mIntervaMs = item.optLong("interval", 0) * 1000L;
                                if (item.has("playblock"))
                                    info.mPlayBlockMs = item.optLong("playblock", 0) * 1000L;
                                if (item.has("coldblock"))
                                    info.mColdBlockMs = item.optLong("coldblock", 0) * 1000L;

                                infos.add(info);
                            }
                        }
                    }

                    Logger.d(TAG, "updateAdRule:" + i + " " + country + " " + ruleAd + " " + blockTimes
                            + " CountryZipCode=" + curCountry + " " + adProbInfos.size());

                    if (!infos.isEmpty()) {
                        adProbInfos = infos;
                    }

                    if (isCurCountry && !infos.isEmpty()) {
                        break;
                    }
                }
            }

            config.probInfoList = adProbInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The exclusion check runs after parsing and uses the top-level key, so an excluded
            // country rejects the whole rule whatever the per-country rules say.
            config.excludes = jsonObject.optString("excludes");
            if (containsCountry(config.excludes, curCountry)) {
                Logger.d(TAG, "exclude block country ad " + curCountry);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * updateAdRule calls this only when the rule's restore version differs from the stored one.
     */
    private void restoreCurProbabilities() {
        AdSettings.getInstance().restoreShowProbabilities();
    }

    /**
     * Writes each field only when it differs from the stored one. The current probability is
     * raised to the init value when below it and never lowered: init 0.3 lifts current 0.1 to 0.3
     * but leaves 0.5 unchanged.
     */
    private synchronized void updateAdProbInfos(List<AdProbInfo> infos) {
        if (infos == null) {
            return;
        }

        for (AdProbInfo info : infos) {
            float oldProbInit = AdSettings.getInstance().getInitProb(info.mAdType, info.mEntranceType);
            if (oldProbInit != info.mProbInit) {
                AdSettings.getInstance().setInitProb(info.mAdType, info.mEntranceType, info.mProbInit);
            }
            float oldProbInc = AdSettings.getInstance().getIncProb(info.mAdType, info.mEntranceType);
            if (oldProbInc != info.mProbInc) {
                AdSettings.getInstance().setIncProb(info.mAdType, info.mEntranceType, info.mProbInc);
            }

            float curProb = AdSettings.getInstance().getShowProbability(info.mAdType, info.mEntranceType);
            if (curProb < info.mProbInit) {
                AdSettings.getInstance().setShowProbability(info.mAdType, info.mEntranceType, info.mProbInit);
            }

            float oldWeight = AdSettings.getInstance().getWeight(info.mAdType, info.mEntranceType);
            // A negative weight means the rule gave none, so the stored weight is kept.
            if (info.mWeight >= 0.0f && info.mWeight != oldWeight) {
                AdSettings.getInstance().setWeight(info.mAdType, info.mEntranceType, info.mWeight);
            }

            String oldPriority = AdSettings.getInstance().getPriority(info.mAdType, info.mEntranceType);
            // A null priority means none was given. The comparison ignores case, so "High" does
            // not overwrite a stored "high"; preload below follows the same rule.
            if (info.mPriority != null && !info.mPriority.equalsIgnoreCase(oldPriority)) {
                AdSettings.getInstance().setPriority(info.mAdType, info.mEntranceType, info.mPriority);
            }

            String oldPreload = AdSettings.getInstance().getPreload(info.mAdType, info.mEntranceType);
            if (info.mPreload != null && !info.mPreload.equalsIgnoreCase(oldPreload)) {
                AdSettings.getInstance().setPreload(info.mAdType, info.mEntranceType, info.mPreload);
            }

            long oldIntervalMs = AdSettings.getInstance().getInterval(info.mAdType, info.mEntranceType);
            // A negative interval is skipped.
            if (info.mIntervaMs >= 0 && info.mIntervaMs != oldIntervalMs) {
                AdSettings.getInstance().setInterval(info.mAdType, info.mEntranceType, info.mIntervaMs);
            }

            long playBlockMs = AdSettings.getInstance().getPlayBlock(info.mAdType, info.mEntranceType);
            // Play and cold block times are written on any difference; no value is treated as not
            // given.
            if (info.mPlayBlockMs != playBlockMs) {
                AdSettings.getInstance().setPlayBlock(info.mAdType, info.mEntranceType, info.mPlayBlockMs);
            }

            long coldBlockMs = AdSettings.getInstance().getColdBlock(info.mAdType, info.mEntranceType);
            if (info.mColdBlockMs != coldBlockMs) {
                AdSettings.getInstance().setColdBlock(info.mAdType, info.mEntranceType, info.mColdBlockMs);
            }
        }

        // This method and registerAdProbInfos both check isSeeded() and then call setSeeded(). Both
        // are synchronized on this manager.
        if (!AdSettings.getInstance().isSeeded()) {
            AdSettings.getInstance().setSeeded();
        }
    }

    /**
     * Receives events from every proxy through the adapter. Each handler forwards through the
     * static instance, so events that arrive after onDestroy are dropped, apart from clearing
     * mIsInterVideoShowing.
     */
    public AdInnerProxyListener mAdProxyListenr = new AdInnerProxyListener() {

        @Override
        public void onAdClosed(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            // The flag is cleared before the null check, so a close of a full-screen ad always
            // unblocks showAd, even when no instance is live.
            if (adType == AD_TYPE_REWARDED ||
                    adType == AD_TYPE_INTERSTITIAL) {
                mIsInterVideoShowing = false;
            }

            if (instance == null) {
                return;
            }
            instance.onAdClosed(adType, ettype);

            // ClickMonitor and SlotShowTimes are told once listener dispatch has been posted, not
            // after it has run.
            ClickMonitor.onAdClosed(proxy, adType, ettype);
            SlotShowTimes.getInstance().onAdClosed(proxy, adType, ettype);
        }

        @Override
        public void onAdLeftApplication(AdProxy proxy, int adType, int ettype) {
            try {
                final AdManager instance = AdManager.instance;
                if (instance == null) {
                    return;
                }

                // The click time is stored before the bundle is built and before the proxy's click
                // count is read.
                proxy.setAdClickTime(adType, ettype, System.currentTimeMillis());
                instance.onAdLeftApplication(adType, ettype);
                Logger.d(TAG, "onAdLeftApplication " + adType + ", ettype " + ettype);

                Bundle bundle = new Bundle();
                bundle.putString("ad_channel", proxy.getName());
                bundle.putString("ad_unit", adType + "_" + ettype);
                bundle.putLong("ad_act_open_dura", proxy.getActionOpenDuration(adType, ettype));
                bundle.putLong("ad_open_imp_dura", proxy.getOpenImpressionDuration(adType, ettype));

                // The impression-to-click duration is reported only on the first click of that
                // slot, going by the proxy's count.
                if (proxy.getAdClickCount(adType, ettype) == 1) {
                    bundle.putLong("ad_imp_click_dura", proxy.getImpressionClickDuration(adType, ettype));
                }

                // The click is counted before the comparison, so the ban event fires on the click
                // that brings the count up to the maximum. With a maximum of 5, the fifth click
                // sends it and the sixth does not.
                AdSettings.getInstance().addDailyClick(proxy.getProxyType());
                long lastTime = AdSettings.getInstance().getDailyTime();
                // The ban event is sent only for admob, within 24 h of getDailyTime(), and only
                // when getDailyClicks(type) equals getAdDailyClickMax() exactly.
                if (System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000L &&
                        proxy.getProxyType() == PROXY_TYPE_ADMOB) {
                    int dayCount = AdSettings.getInstance().getAdDailyClickMax();
                    if (AdSettings.getInstance().getDailyClicks(proxy.getProxyType()) == dayCount) {
                        EventTracker.getInstance().logEvent("admodule_ad_daily_click_ban", bundle);
                    }
                }
                // The click event is sent for every click, after any ban event, with the same
                // bundle.
                EventTracker.getInstance().logEvent("admodule_ad_click", bundle);

                ClickMonitor.onAdClicked(proxy, adType, ettype);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoaded(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }

            // Load events go to listeners and then to AdLoadCounter; no analytics event is sent
            // for a load.
            instance.onAdLoaded(adType, ettype);

            AdLoadCounter.getInstance().onAdLoaded(proxy, adType, ettype);
            Logger.d(TAG, "admanager onAdLoaded adType " + adType + ", ettype " + ettype);
        }

        @Override
        public void onAdOpened(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }

            // The shown time is stored on the proxy before listeners are notified.
            proxy.setAdShownTime(adType, ettype, System.currentTimeMillis());
            instance.onAdOpened(adType, ettype);

            ClickMonitor.onAdOpened(proxy, adType, ettype);
            Bundle bundle = new Bundle();
            bundle.putString("ad_channel", proxy.getName());
            bundle.putString("ad_unit", adType + "_" + ettype);
            EventTracker.getInstance().logEvent("admodule_ad_shown", bundle);
        }

        @Override
        public void onRewarded(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }
            instance.onRewarded(adType, ettype);
        }

        @Override
        public void onAdImpression(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }
            // The impression time is stored before the durations for the event bundle are read.
            proxy.setAdImpressionTime(adType, ettype, System.currentTimeMillis());
            instance.onAdImpression(adType, ettype);

            Bundle bundle = new Bundle();
            bundle.putString("ad_channel", proxy.getName());
            bundle.putString("ad_unit", adType + "_" + ettype);
            bundle.putLong("ad_act_open_dura", proxy.getActionOpenDuration(adType, ettype));
            bundle.putLong("ad_open_imp_dura", proxy.getOpenImpressionDuration(adType, ettype));
            EventTracker.getInstance().logEvent("admodule_ad_impression", bundle);
        }

        @Override
        public void onAdShowFailed(AdProxy proxy, int adType, int ettype) {
            final AdManager instance = AdManager.instance;
            // As with a close, a failed rewarded or interstitial show releases the flag that
            // blocks showAd.
            if (adType == AD_TYPE_REWARDED ||
                    adType == AD_TYPE_INTERSTITIAL) {
                mIsInterVideoShowing = false;
            }

            if (instance == null) {
                return;
            }

            instance.onAdShowFailed(adType, ettype);
            Bundle bundle = new Bundle();
            bundle.putString("ad_channel", proxy.getName());
            bundle.putString("ad_unit", adType + "_" + ettype);
            EventTracker.getInstance().logEvent("admodule_ad_show_failed", bundle);
        }
    };

    /**
     * Null listeners are ignored. The same listener added twice is notified twice.
     */
    public void addAdOnClosedListener(AdOnClosedListener listener) {
        if (listener != null) {
            mOnClosedListeners.add(listener);
        }
    }

    public void addAdOnLoadedListener(AdOnLoadedListener listener) {
        if (listener != null) {
            mOnLoadedListeners.add(listener);
        }
    }

    public void addAdOnOpenedListener(AdOnOpenedListener listener) {
        if (listener != null) {
            mOnOpenedListeners.add(listener);
        }
    }

    public void addAdOnRewardedListener(AdOnRewardedListener listener) {
        if (listener != null) {
            mOnRewardedListeners.add(listener);
        }
    }

    public void addAdProxyListener(AdProxyListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * SlotGate is checked first, so a closed slot reports false without asking the adapter.
     */
    public boolean canShow(int type, int ettype) {
        if (!SlotGate.getInstance().isOpen(type, ettype)) {
            return false;
        }

        return mChannelAdapter.canShow(type, ettype);
    }

    /**
     * Empties all five lists; the proxies themselves stay registered with the adapter.
     */
    public void clearProxyListeners() {
        mListeners.clear();
        mOnLoadedListeners.clear();
        mOnRewardedListeners.clear();
        mOnOpenedListeners.clear();
        mOnClosedListeners.clear();
    }

    /**
     * A request to enable becomes a disable whenever isAdRemoved() returns true, and disabling
     * always passes through. The force flag is not read here, but isAdEnabled still reports false
     * while it is set.
     */
    public void enableAd(boolean enable) {
        if (enable && isAdRemoved()) {
            enable = false;
        }
        mChannelAdapter.enableAd(enable);
    }

    /**
     * After init has run, nothing in this class clears the static flag, so managers created after
     * onDestroy stay disabled too.
     */
    public void forceDisableAd() {
        mForceDisableAd = true;
        enableAd(false);
    }

    /**
     * Milliseconds of uptime since construction, or since the last onResume that followed a pause
     * longer than getAdPauseLimitMs.
     */
    public long getColdStartTime() {
        return SystemClock.uptimeMillis() - mColdStartTimeStamp;
    }

    /**
     * Draws randNum from 1 to 100 and walks adTypes, adding weight times 100 to an int total; the
     * first type whose running total reaches randNum wins. Weights 0.3 and 0.7 on types {0,1} with
     * randNum 45 give totals 30 and then 100, so type 1 wins. When the weights sum below 1, high
     * draws return -1: a single weight of 0.5 with randNum 80 gives -1.
     */
    public int getComposeAdType(int[] adTypes, int ettype) {
        Random rand = new Random();
        int randNum = rand.nextInt(100) + 1;

        int result = -1;
        int total = 0;
        for (int adType : adTypes) {
            float weight = AdSettings.getInstance().getWeight(adType, ettype);
            Logger.d(TAG, "getComposedAdType type " + adType + ", weight " + weight + ", value " + randNum);
            // The compound assignment truncates each step to int, so 0 plus 33.3 becomes 33.
            total += weight * 100;
            if (randNum <= total) {
                result = adType;
                break;
            }
        }

        Logger.d(TAG, "getComposedAdType is " + result);
        return result;
    }

    public float getCurrentProbability(int type, int ettype) {
        return AdSettings.getInstance().getShowProbability(type, ettype);
    }

    /**
     * Parses lazily on the first call. If nothing usable was found, the map stays empty and the
     * remote string is parsed again on every call. Returns null for a proxy with no entry.
     */
    public RemoteAdUnitIdConfig getInnerProxyAdUnitIds(int proxyType) {
        if (mUnitIdMap.isEmpty()) {
            initUnitIdMap();
        }

        return mUnitIdMap.get(proxyType);
    }

    /**
     * Reports the first check that fails, in branch order. probabilityCheck only chooses between
     * the last two reasons once every other check has passed. If a check throws,
     * NOAD_REASON_EXCEPTION is returned.
     */
    public String getNoAdShownReason(boolean probabilityCheck) {
        String errCode = NOAD_REASON_EXCEPTION;
        try {
            if (!ViewUtils.isNetworkConnected(mContext)) {
                errCode = NOAD_REASON_NONETWORK;
            } else if (isTimeBlock()) {
                errCode = NOAD_REASON_TIMEBLOCK;
            } else if (!isAdInited()) {
                errCode = NOAD_REASON_ADUNINIT;
            } else if (!isAdEnabled()) {
                errCode = NOAD_REASON_ADDISABLE;
            } else if (probabilityCheck) {
                errCode = NOAD_REASON_PROBABILITY;
            } else {
                errCode = NOAD_REASON_UNLOADED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errCode;
    }

    /**
     * Adds the time since the last resume to the stored playing time. For example, 60,000 plus
     * 20,000 ms since resume gives 80,000. Before the first onResume, the count starts from
     * construction.
     */
    public long getPlayingTime() {
        return AdSettings.getInstance().getPlayingTime() + (SystemClock.uptimeMillis() - mOnResumeTime);
    }

    /**
     * Turns the stored block settings into remaining milliseconds. Two hours give 7,200,000 ms,
     * and 30 minutes replace that with 1,800,000 ms. Normally the accumulated playing time is
     * subtracted, so 1,800,000 minus 600,000 played leaves 1,200,000. The result is clamped at 0,
     * an exception gives 0, and test mode returns 0 after the computation.
     */
    public long getRemainBlockTime() {
        long blockTime = (long) AdSettings.getInstance().getBlockHours() * 60 * 60 * 1000;
        long blockMinuteTime = (long) AdSettings.getInstance().getBlockMinutes() * 60 * 1000;
        if (blockMinuteTime > 0) {
            blockTime = blockMinuteTime;
        }

        try {
            long adbBlockMinus = RemoteConfig.getInstance().getLong("Ad_ADB_Block_Time_M");
            // The branch based on "Ad_ADB_Block_Time_M" is used only when no hour or minute block
            // is set, the remote value is positive, the build is not debuggable, and USB debugging
            // or the developer options are on. It counts wall-clock time since getFirstTime(): 60 min
            // set and 20 min elapsed leaves 40 min.
            if (ViewUtils.isDebuggable() || blockTime != 0 || adbBlockMinus <= 0 ||
                    (!ViewUtils.isAdbEnabled(mContext) && !ViewUtils.isDevelopmentSettingsEnabled(mContext))) {
                // With no block configured, this goes negative and is clamped to 0 below.
                long playingTime = getPlayingTime();
                blockTime -= playingTime;
            } else {
                blockTime = adbBlockMinus * 60 * 1000;
                Logger.d(TAG, "set ADB block time mins " + blockTime);
                long curTime = System.currentTimeMillis();
                long alive = curTime - AdSettings.getInstance().getFirstTime();
                blockTime -= alive;
            }
        } catch (Exception e) {
            e.printStackTrace();
            blockTime = 0;
        }

        if (mIsTest) {
            return 0;
        }

        return blockTime > 0 ? blockTime : 0;
    }

    public String getUpdatedAdRule() {
        return mUpdatedAdRule;
    }

    public void increaseShowProbability(int type, int ettype) {
        float inc = AdSettings.getInstance().getIncProb(type, ettype);
        increaseShowProbability(type, ettype, inc);
    }

    /**
     * Both the static force flag and the adapter must allow ads.
     */
    public boolean isAdEnabled() {
        return !mForceDisableAd && mChannelAdapter.isAdEnabled();
    }

    public boolean isAdInited() {
        return mChannelAdapter.isInited();
    }

    /**
     * Same order as canShow: SlotGate first, then the adapter.
     */
    public boolean isAdLoaded(int type, int ettype) {
        if (!SlotGate.getInstance().isOpen(type, ettype)) {
            return false;
        }
        return mChannelAdapter.isAdLoaded(type, ettype);
    }

    public boolean isAdRemoved() {
        return AdSettings.getInstance().u();
    }

    /**
     * Compares against the createAdKey strings kept in mShownAds.
     */
    public boolean isAdShown(int type, int ettype) {
        if (mShownAds.isEmpty()) {
            return  false;
        }

        return mShownAds.contains(createAdKey(type, ettype));
    }

    public boolean isAppCollectiion() {
        return mIsAppCollection;
    }

    /**
     * Returns on the first loaded type in array order; an empty array gives false.
     */
    public boolean isOneAdLoaded(int[] adTypes, int ettype) {
        for (int adType : adTypes) {
            if (isAdLoaded(adType, ettype)) {
                return true;
            }
        }

        return false;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public boolean isTest() {
        return mIsTest;
    }

    /**
     * True while getRemainBlockTime is positive, which in test mode is never.
     */
    public boolean isTimeBlock() {
        long remainTime = getRemainBlockTime();
        return remainTime > 0;
    }

    /**
     * Requests are dropped without notice while ads are disabled or the slot is closed, and
     * nothing is reported to listeners.
     */
    public void loadAd(int type, int ettype) {
        if (!isAdEnabled() ||
            !SlotGate.getInstance().isOpen(type, ettype)) {
            return;
        }

        mChannelAdapter.loadAd(type, ettype);
    }

    /**
     * Public so the inner listener can reach it through the static instance. It runs the
     * AdProxyListener list and then the AdOnLoadedListener list on the main thread.
     */
    public void onAdLoaded(final int adType, final int ettype) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (AdProxyListener listener : mListeners) {
                        listener.onAdLoaded(adType, ettype);
                    }

                    for (AdOnLoadedListener listener : mOnLoadedListeners) {
                        listener.onAdLoaded(adType, ettype);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Once instance is cleared, the next getInstance builds a new manager. Registered listeners
     * and mRegistered belong to the old object and go with it.
     */
    public void onDestroy() {
        mChannelAdapter.onDestroy();
        instance = null;

        AdLoadCounter.getInstance().clear();
    }

    /**
     * Saves the stored time plus the time since the last resume. Once onResume moves mOnResumeTime
     * forward, the next getPlayingTime starts from that saved total.
     */
    public void onPause() {
        if (mOnResumeTime > 0) {
            long playingTime = getPlayingTime();
            AdSettings.getInstance().setPlayingTime(playingTime);
        }

        mChannelAdapter.onPause();
        EventTracker.getInstance().onPause();
    }

    public void onResume() {
        Logger.d(TAG, "Admanager onResume");
        long curTime = SystemClock.uptimeMillis();
        long timeLimit = AdSettings.getInstance().getAdPauseLimitMs();
        // The gap is measured from the previous resume, not from the pause. With a limit of 30,000
        // ms and 45,000 ms since the last resume, the cold-start time resets. A limit of 0 or less
        // turns the reset off.
        if (timeLimit > 0 && curTime - mOnResumeTime > timeLimit) {
            Logger.d(TAG,"Reset cold start time: " + curTime + ", time " + (curTime - mOnResumeTime)
                    + ", limit:" + AdSettings.getInstance().getAdPauseLimitMs());
            mColdStartTimeStamp = curTime;
        }

        // Must follow the check above, which needs the previous resume time.
        mOnResumeTime = curTime;
        mChannelAdapter.onResume();
        EventTracker.getInstance().onResume();
    }

    /**
     * Wraps one proxy's info in a one-element list for the list-based overload.
     */
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo,
                                List<AdInfo> adInfos, boolean appCollection) {
        List<ProxyAdInfo> proxyAdInfos = new ArrayList<ProxyAdInfo>();
        proxyAdInfos.add(new ProxyAdInfo(proxyType, appAdInfo, adInfos));
        registerAdInfos(proxyAdInfos, appCollection);
    }

    /**
     * Seeds init and increment values only while isSeeded() is false, then calls setSeeded().
     */
    public synchronized void registerAdProbInfos(List<AdProbInfo> infos) {
        // Current show probabilities, weights, priorities and block times are not written here;
        // remote rules set those through updateAdProbInfos.
        if (mForceDisableAd) {
            return;
        }

        if (infos == null) {
            return;
        }

        try {
            if (!AdSettings.getInstance().isSeeded()) {
                for (AdProbInfo info : infos) {
                    AdSettings.getInstance().setInitProb(info.mAdType, info.mEntranceType, info.mProbInit);
                    AdSettings.getInstance().setIncProb(info.mAdType, info.mEntranceType, info.mProbInc);
                }
                AdSettings.getInstance().setSeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAdOnClosedListener(AdOnClosedListener listener) {
        if (listener != null) {
            mOnClosedListeners.remove(listener);
        }
    }

    public void removeAdOnLoadedListener(AdOnLoadedListener listener) {
        if (listener != null) {
            mOnLoadedListeners.remove(listener);
        }
    }

    public void removeAdOnOpenedListener(AdOnOpenedListener listener) {
        if (listener != null) {
            mOnOpenedListeners.remove(listener);
        }
    }

    public void removeAdOnRewardedListener(AdOnRewardedListener listener) {
        if (listener != null) {
            mOnRewardedListeners.remove(listener);
        }
    }

    /**
     * Removes every entry equal to the listener, whereas the other remove methods use List.remove
     * and drop only the first match.
     */
    public void removeAdProxyLister(AdProxyListener listener) {
        if (listener != null) {
            Iterator<AdProxyListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                AdProxyListener cur = iterator.next();
                if (cur.equals(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Resets the slot's current probability to its stored init value.
     */
    public void restoreInitProbability(int type, int ettype) {
        float initProb = AdSettings.getInstance().getInitProb(type, ettype);
        AdSettings.getInstance().setShowProbability(type, ettype, initProb);
    }

    /**
     * Call on each activity start. It gives the activity to the adapter and tracker, runs the
     * daily and schema checks, posts ActivitySetup to the main thread, and starts a country
     * detection whose result may disable ads through the constructor's listener.
     */
    public void setActivity(final Activity activity, int appIdInCollection) {
        mChannelAdapter.setActivity(activity, appIdInCollection);

        EventTracker.getInstance().setActivity(activity);
        checkDailyInfo();

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ActivitySetup.setUp(activity);
            }
        });

        mCountryDetector.detect();
    }

    public void setCurrentProbability(int type, int ettype, float prob) {
        AdSettings.getInstance().setShowProbability(type, ettype, prob);
    }

    public void setKey(int proxyType, String apiKey) {
        mChannelAdapter.setKey(proxyType, apiKey);
    }

    /**
     * Styles for types other than AD_TYPE_NATIVE are ignored.
     */
    public void setNativeAdStyle(int type, int ettype, NativeAdStyle style) {
        if (type != AD_TYPE_NATIVE) {
            return;
        }

        mChannelAdapter.setNativeAdStyle(type, ettype, style);
    }

    public boolean showAd(ViewGroup container, int type, int ettype) {
        return showAd(container, type, ettype, false);
    }

    /**
     * Uses mContext as the activity only when init received an Activity; otherwise the adapter
     * gets null.
     */
    public boolean showAd(ViewGroup container, int type, int ettype, boolean canReload) {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        return showAd(activity, container, type, ettype, canReload);
    }

    public boolean showComposeAd(ViewGroup container, int[] adTypes, int ettype) {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        return showComposeAd(activity, container, adTypes, ettype);
    }

    /**
     * Applies only the probability part of a rule. Block times, the restore version, the stored
     * config and the proxies are untouched, and mUpdatedAdRule is not set, so the same string can
     * be applied again. A rule equal to the last accepted one, ignoring case, is skipped, and a
     * null parse result, including an excluded country, changes nothing.
     */
    public void updateAdProb(String adRule) {
        if (adRule == null || adRule.equalsIgnoreCase(mUpdatedAdRule)) {
            return;
        }

        RemoteAdProbConfig config = parseAdProbInfos(adRule);
        if (config == null) {
            return;
        }

        updateAdProbInfos(config.probInfoList);

        Logger.d(TAG, "updateAdProbInfos " + adRule);
    }

    /**
     * Steps run in order: parse and reject, then block times, probabilities, restore, stored
     * config and proxy start, and only then is the string remembered. An exception midway keeps
     * the earlier writes, and because the string was not remembered the same rule is processed
     * again on the next call.
     */
    public void updateAdRule(String newRule) {
        try {
            if (newRule != null && !newRule.equalsIgnoreCase(mUpdatedAdRule)) {
                RemoteAdProbConfig config = parseAdProbInfos(newRule);
                if (config == null) {
                    return;
                }

                // An empty "ad" value stores nothing and leaves mUpdatedAdRule unchanged, so the
                // same rule is parsed again on the next call.
                if (TextUtils.isEmpty(config.adRule)) {
                    Logger.d(TAG, "updateAdRule adRule block");
                    return;
                }

                AdSettings.getInstance().setBlockHours(config.blockHours);
                AdSettings.getInstance().setBlockMinutes(config.blockMinutes);

                updateAdProbInfos(config.probInfoList);

                // The restore runs after the new probability values are written, and the version
                // is stored only after the restore.
                if (AdSettings.getInstance().getRestoreVersion() != config.restoreVersion) {
                    restoreCurProbabilities();
                    AdSettings.getInstance().setRestoreVersion(config.restoreVersion);
                }

                mRemoteAdProbConfig = config;
                // The config is stored before the proxies start, so the country listener can
                // already check against it. initAdProxies receives the rule's "ad" string.
                mChannelAdapter.initAdProxies(config.adRule, mIsTest);
                mUpdatedAdRule = newRule;

                Logger.d(TAG, "updateAdRule " + (System.currentTimeMillis() - mInitTimestmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.getInstance().logEvent("admodule_ad_config_error", null);
        }
    }

    /**
     * Runs once: mRegistered blocks repeat calls even when no rule was available. Each proxy gets
     * its ad info before the remote rule is applied, because updateAdRule starts the proxies.
     */
    public void registerAdInfos(List<ProxyAdInfo> proxyAdInfos, boolean appCollection) {
        if (mForceDisableAd || mRegistered) {
            return;
        }

        for (ProxyAdInfo info : proxyAdInfos) {
            mChannelAdapter.registerAdInfos(info.mProxyType, info.mAppAdInfo,
                    info.mAdInfos, appCollection);
        }

        String adRuleStr = RemoteConfig.getInstance().getString(RemoteConfig.getAdRuleKey());
        Logger.d(TAG, "register: " + adRuleStr);
        adRuleStr = RemoteConfig.getInstance().getString(RemoteConfig.getAdRuleKey());
        // A null remote string skips the rule update but still marks registration done, so a rule
        // that arrives later must go through updateAdRule directly.
        if (adRuleStr != null) {
            updateAdRule(adRuleStr);
        }

        mRegistered = true;
        mIsAppCollection = appCollection;
    }

    public boolean showAd(Activity activity, ViewGroup container, int type, int ettype) {
        return showAd(activity, container, type, ettype, false);
    }

    /**
     * Checks run in order: network, slot gate, full-screen flag, then the adapter. If the network
     * check itself throws, the failure is ignored and the show goes ahead. Only a successful
     * rewarded or interstitial show sets the flag, and the close or show-failed event clears it.
     */
    public boolean showAd(Activity activity, ViewGroup container, int type, int ettype, boolean canReload) {
        try {
            if (!ViewUtils.isNetworkConnected(mContext)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!SlotGate.getInstance().isOpen(type, ettype)) {
            return false;
        }

        if (mIsInterVideoShowing) {
            Logger.d(TAG, "showAd failed. Ad is showing now!!!");
            return false;
        }

        boolean isShown = mChannelAdapter.showAd(activity, container, type, ettype, canReload);
        if (isShown) {
            if (type == AD_TYPE_REWARDED ||
                    type == AD_TYPE_INTERSTITIAL) {
                mIsInterVideoShowing = true;
            }
            // Records the show for the slot only when the adapter reports success.
            SlotShowTimes.getInstance().onAdShown(type, ettype);
        }
        return isShown;
    }

    public void increaseShowProbability(int type, int ettype, float increment) {

    }

    /**
     * Enables or disables one proxy by its PROXY_TYPE_ code, without the isAdRemoved check that
     * the one-argument form applies.
     */
    public void enableAd(int proxyType, boolean enable) {
        mChannelAdapter.enableAd(proxyType, enable);
    }

    /**
     * Picks a type with getComposeAdType and shows it if it is loaded. Otherwise it requests that
     * type and walks the other positive-weight types in array order, showing the first loaded one
     * and requesting a load for each unloaded one before it. For types {0,1,2} with 0 drawn, 0 and
     * 1 unloaded and 2 loaded, it loads 0 and 1 and shows 2. A draw of -1 returns false with no
     * loads.
     */
    public boolean showComposeAd(Activity activity, ViewGroup container, int[] adTypes, int ettype) {
        int adType = getComposeAdType(adTypes, ettype);
        if (adType < 0) {
            return false;
        }

        if (isAdLoaded(adType, ettype)) {
            // The four-argument showAd passes canReload as false.
            return showAd(activity, container, adType, ettype);
        }

        loadAd(adType, ettype);
        for (int cur : adTypes) {
            if (cur != adType) {
                float weight = AdSettings.getInstance().getWeight(cur, ettype);
                // Types with zero weight are never used as fallbacks, even when they are loaded.
                if (weight > 0) {
                    if (isAdLoaded(cur, ettype)) {
                        Logger.d(TAG, "showComposeAd alter " + cur);
                        return showAd(activity, container, cur, ettype);
                    }
                    loadAd(cur, ettype);
                }
            }
        }

        Logger.d(TAG, "showComposedAd not ad ready");
        return false;
    }
}
