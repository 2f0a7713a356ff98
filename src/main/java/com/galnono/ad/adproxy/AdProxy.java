/*
 * Base class for one ad network that keeps AdWrapper arrays in six maps, one per ad type code 0–5,
 * each keyed by entrance type, and sends load, check and show calls to them. registerAdInfos must
 * supply a non-empty AdInfo list before init does any work. init calls the subclass add* hook for
 * each entry and preloads the entries whose preload setting names this proxy's tag and whose
 * SlotGate slot is open. loadAd and isAdLoaded both refuse to act when ads are disabled or
 * removed, when the priority setting excludes this proxy, or when the probabilities turn the slot
 * off. mAdTimeMap records action, show, impression and click times per ad type and entrance pair,
 * and the duration getters are derived from them.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import c.b.ClickMonitor;
import c.b.Logger;
import c.b.AdSettings;
import c.b.AdToast;
import c.b.SlotGate;
import c.b.ViewUtils;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.AdTimeInfo;
import com.galnono.ad.AppAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;

import com.galnono.android.game.mahjong.R;

import game.common.MainThread;

import util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * class to provide way to show ads
 */
public abstract class AdProxy {
    public static final String TAG = "AdProxy";

    /**
     * getProxyTag maps getProxyType to one of these chars, and the AdSettings priority and preload
     * strings are searched for that char.
     */
    final public static char PROXY_ADMOB = 'A';
    final public static char PROXY_FACEBOOKE = 'F';
    final public static char PROXY_UNITY = 'U';
    final public static char PROXY_HUAWEI = 'H';
    final public static char PROXY_TOUTIAO = 'T';
    final public static char PROXY_IRONSOURCE= 'I';
    final public static char PROXY_APPLOVING = 'P';
    final public static char PROXY_START= 'S';


    public AdInnerProxyListener mListener;
    /**
     * Key is the entrance type; getAdWrapper chooses among these six maps by ad type code 0 to 5.
     */
    public HashMap<Integer, AdWrapper[]> mRewardedMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mInterstitialMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mNativeMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mBannerMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mOpenMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mRewardedInterMap = new HashMap<>();
    /**
     * Key is built by getTypeEntranceKey, so ad type 1 at entrance 3 is stored under "1_3".
     */
    public HashMap<String, AdTimeInfo> mAdTimeMap = new HashMap<>();
    public boolean mEnableNativeAd = true;
    public boolean mEnableRewardedAd = true;
    public boolean mEnableInterstitialAd = true;
    public boolean mEnableBannerAd = true;
    public boolean mEnableOpenAd = true;
    public boolean mIsTest = false;
    /**
     * Set true only at the end of a successful init; it blocks re-initialisation, and enableAd
     * needs it before it preloads.
     */
    public boolean mInited = false;
    public boolean mEnableAd = true;
    public Activity mActivity;
    /**
     * A positive value set through setActivity triggers preloading of the entries whose
     * mAppIdInCollection matches.
     */
    public int mAppIdInCollecion;
    /**
     * When true, init and enableAd skip preloading, and setActivity preloads only in this mode.
     */
    public boolean mIsCollection = false;
    public List<AdInfo> mAdInfoList;
    public AppAdInfo mAppAdInfo;

    public AdProxy() {
    }

    public abstract void setKey(String key);
    public abstract String getName();
    public abstract int getProxyType();

    /**
     * When ads go from disabled to enabled after init, each preloadable entry with an open slot
     * goes through isAdLoaded, which calls loadAd on every wrapper not yet loaded.
     */
    public void enableAd(boolean enable) {
        try {
            boolean oldEnable = mEnableAd;
            // Assigned before the loop, because isAdLoaded returns false without loading anything
            // while mEnableAd is false.
            mEnableAd = enable;
            if (!oldEnable && enable && mInited) {
                for (AdInfo info : mAdInfoList) {
                    if (!mIsCollection && isSupportPreload(info.mAdType, info.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(info.mAdType, info.mEntranceType)) {
                            isAdLoaded(info.mAdType, info.mEntranceType);
                        }
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        mEnableAd = enable;
    }

    /**
     * Keeps the list reference as given; init and setActivity iterate it later.
     */
    public void registerAdInfos(AppAdInfo appAdInfo, List<AdInfo> infos, boolean isCollection) {
        mAdInfoList = infos;
        mAppAdInfo = appAdInfo;
        mIsCollection = isCollection;
    }

    public abstract void addRewawrdedAd(int entranceType, String[] adId);
    public abstract void addInterstitialAd(int entranceType, String[] adId);
    public abstract void addNativeAd(int entranceType, String[] adId, AdInfo adInfo);
    public abstract void addOpenAd(int entranceType, String[] adId);
    public abstract void addRewardedInterAd(int entranceType, String[] adId);
    public abstract void addBannerAd(int entranceType, String[] adId);

    /**
     * Starts a new show cycle: show, impression and click fields and the click count go back to 0,
     * so durations from an earlier show of the same slot do not carry over.
     */
    public void setAdActionTime(int adType, int enType, long time) {
        AdTimeInfo timeInfo = makeSureTimeInfoExist(adType, enType);
        timeInfo.actionTime = time;
        timeInfo.showTime = 0;
        timeInfo.impressionTime = 0;
        timeInfo.clickTime = 0;
        timeInfo.clickCount = 0;
    }

    public void setAdShownTime(int adType, int enType, long time) {
        AdTimeInfo timeInfo = makeSureTimeInfoExist(adType, enType);
        timeInfo.showTime = time;
    }

    public void setAdImpressionTime(int adType, int enType, long time) {
        AdTimeInfo timeInfo = makeSureTimeInfoExist(adType, enType);
        timeInfo.impressionTime = time;
    }

    /**
     * A click counts only when its time is strictly later than the stored click time, so a
     * repeated timestamp is not counted twice. The time is stored in every case, so an earlier
     * timestamp lowers clickTime without being counted.
     */
    public void setAdClickTime(int adType, int enType, long time) {
        AdTimeInfo timeInfo = makeSureTimeInfoExist(adType, enType);
        if (time > timeInfo.clickTime) {
            timeInfo.clickCount ++;
        }
        timeInfo.clickTime = time;
    }

    /**
     * Each of these getters returns 0 when the type and entrance pair has no time record yet.
     */
    public long getAdActionTime(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType , enType);
        return timeInfo != null ? timeInfo.actionTime : 0;
    }

    public long getAdClickCount(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType , enType);
        return timeInfo != null ? timeInfo.clickCount : 0;
    }

    public long getAdClickTime(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType , enType);
        return timeInfo != null ? timeInfo.clickTime : 0;
    }

    public long getAdImpressionTime(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType , enType);
        return timeInfo != null ? timeInfo.impressionTime : 0;
    }

    public long getAdShownTime(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType , enType);
        return timeInfo != null ? timeInfo.showTime : 0;
    }

    /**
     * Returns show time minus action time, or 0 when either is unset; action 1000 and show 1250
     * give 250.
     */
    public long getActionOpenDuration(int adType, int enType) {
        long actionTime = getAdActionTime(adType, enType);
        long showTime = getAdShownTime(adType, enType);
        if (actionTime > 0 && showTime > 0) {
            return showTime - actionTime;
        }
        return 0;
    }

    /**
     * Returns impression time minus show time; it is 0 when either is unset.
     */
    public long getOpenImpressionDuration(int adType, int enType) {
        long impTime = getAdImpressionTime(adType, enType);
        long showTime = getAdShownTime(adType, enType);
        if (impTime > 0 && showTime > 0) {
            return impTime - showTime;
        }
        return 0;
    }

    /**
     * Returns click time minus impression time; it is 0 when either is unset.
     */
    public long getImpressionClickDuration(int adType, int enType) {
        long impTime = getAdImpressionTime(adType, enType);
        long clickTime = getAdClickTime(adType, enType);
        if (impTime > 0 && clickTime > 0) {
            return clickTime - impTime;
        }
        return 0;
    }


    /**
     * Creates the record on first use under the same key that getAdTimeInfo reads, so the setters
     * never see null.
     */
    private AdTimeInfo makeSureTimeInfoExist(int adType, int enType) {
        AdTimeInfo timeInfo = getAdTimeInfo(adType, enType);
        if (timeInfo == null) {
            timeInfo = new AdTimeInfo();
            String key = getTypeEntranceKey(adType, enType);
            mAdTimeMap.put(key, timeInfo);
        }
        return timeInfo;
    }

    /**
     * Drops null and empty ids and keeps order, so {"a", "", null, "b"} becomes {"a", "b"}; the
     * array itself must not be null.
     */
    public String[] filterAdIds(String[] adUnitId) {
        List<String> idList = new ArrayList<>();
        for (String id : adUnitId) {
            if (!TextUtils.isEmpty(id)) {
                idList.add(id);
            }
        }
        return idList.toArray(new String[0]);
    }

    /**
     * Destroys every wrapper in all six maps and empties them. After that, getAdWrapper returns
     * null, so load and show calls return early. mInited stays true, so init does not rebuild the
     * maps.
     */
    public void onDestroy() {
        destroyAdMap(mRewardedMap);
        destroyAdMap(mBannerMap);
        destroyAdMap(mInterstitialMap);
        destroyAdMap(mNativeMap);
        destroyAdMap(mOpenMap);
        destroyAdMap(mRewardedInterMap);
    }

    /**
     * Each array in the map must hold non-null wrappers, because destroy is called on every
     * element.
     */
    private void destroyAdMap(HashMap<Integer, AdWrapper[]> adMap) {
        for (Integer key : adMap.keySet()) {
            AdWrapper[] list = adMap.get(key);
            for (AdWrapper adWrapper : list)
                adWrapper.destroy();
        }
        adMap.clear();
    }

    public void setAdProxyListener(AdInnerProxyListener listener) {
        mListener = listener;
    }

    public abstract void onResume();
    public abstract void onPause();


    /**
     * A second call after a successful init returns at once, so the test flag cannot be changed
     * later.
     */
    public void init(boolean isTest) {
        if (mInited)
            return;
        Logger.d(TAG, "init: " + getProxyTag() + ", " +
                "" +
                "isTest " +
                isTest);
        mIsTest = isTest;

        // Returns before mInited is set, so init can run again once ad infos have been registered.
        if (mAdInfoList == null || mAdInfoList.size() == 0) {
            Logger.w(TAG, "need to register ad infos");
            return;
        }

        for (AdInfo adInfo : mAdInfoList) {
            String[] adIDs = adInfo.mUnitId;
            // An entry without unit ids is skipped entirely: no add hook and no preload.
            if (adIDs == null)
                continue;
            // Ad type codes outside 0 to 5 match no case and are ignored.
            switch (adInfo.mAdType) {
                case 0: // rewarded
                    // Rewarded entries are dropped for every proxy when video is not supported.
                    if (!ViewUtils.isVideoSupported()) {
                        Logger.d(TAG, "Rewarded Ad not support entranceType " + adInfo.mEntranceType + ", unitId " + adInfo.mUnitId);
                        continue;
                    }
                    addRewawrdedAd(adInfo.mEntranceType, adIDs);
                    // Preload needs three things: the proxy is not in collection mode, the preload
                    // setting names this proxy's tag, and the SlotGate slot is open.
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
                case 1: // interstitial
                    // proxy type 2 is Unity
                    if (!ViewUtils.isVideoSupported() && getProxyType() == 2) {
                        Logger.d(TAG, "unity Interstitial Ad not support " + adInfo.mEntranceType + ", unitId " + adInfo.mUnitId);
                        continue;
                    }
                    addInterstitialAd(adInfo.mEntranceType, adInfo.mUnitId);
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
                case 2: // native
                    addNativeAd(adInfo.mEntranceType, adIDs, adInfo);
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
                case 3: // banner
                    addBannerAd(adInfo.mEntranceType, adIDs);
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
                case 4: // open
                    addOpenAd(adInfo.mEntranceType, adIDs);
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
                case 5: // rewarded interstitial
                    addRewardedInterAd(adInfo.mEntranceType, adIDs);
                    if (!mIsCollection && isSupportPreload(adInfo.mAdType, adInfo.mEntranceType)) {
                        if (SlotGate.getInstance().isOpen(adInfo.mAdType, adInfo.mEntranceType))
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    }
                    break;
            }
        }
        mInited = true;
    }

    /**
     * The activity and app id are stored first. Preloading then runs only when the app id is
     * positive and ad infos exist, and only in collection mode for entries of that app.
     */
    public void setActivity(Activity activity, int appIdInCollection) {
        mActivity = activity;
        mAppIdInCollecion = appIdInCollection;
        if (mAppIdInCollecion > 0 && mAdInfoList != null) { //start application in collection
            Logger.d(TAG, "start app in collection " + mAppIdInCollecion);
            for (AdInfo info : mAdInfoList) {
                if (!mIsCollection || info.mAppIdInCollection != mAppIdInCollecion) {
                    continue;
                }
                // Goes through isAdLoaded rather than loadAd, so the ban and priority gates apply
                // and only wrappers that are not loaded start a load.
                if (SlotGate.getInstance().isOpen(info.mAdType, info.mEntranceType) && isSupportPreload(info.mAdType, info.mEntranceType)) {
                    isAdLoaded(info.mAdType, info.mEntranceType);
                }
            }
        }
    }

    /**
     * Both a query and a trigger: it visits every wrapper and calls loadAd on each one that is not
     * loaded. It returns true when at least one wrapper is loaded. There is no early exit, so
     * every unloaded wrapper starts loading.
     */
    public boolean isAdLoaded(int adType, int entranceType) {
        // A proxy type banned by ClickMonitor, or disabled ads, gives false before any wrapper is
        // touched.
        if (ClickMonitor.isBanned(getProxyType()) || !mEnableAd)  {
            Logger.d(TAG, "isAdLoaded adbanned, proxyType " + getProxyType());
            return false;
        }

        if (AdManager.getInstance().isAdRemoved()) {
            Logger.d(TAG, "isAdLoaded ad removed");
            return false;
        }

        // according to ad type & entrance type, decide which adproxy can load ad
        String adProxyTags = AdSettings.getInstance().getPriority(adType, entranceType);
        // A null or empty priority string allows every proxy; otherwise the string must contain
        // this proxy's tag char, so "AF" allows only tags 'A' and 'F'.
        if (!TextUtils.isEmpty(adProxyTags) && !adProxyTags.contains(getProxyTag() + "")) {
            Logger.d(TAG, "isAdLoaded priority forbidden " + adProxyTags + ", " + getProxyTag() + ", adType " + adType + ", enType " + entranceType);
            return false;
        }

        // ad loading is disabled when both probabilities are zero
        float prob1 = AdSettings.getInstance().getInitProb(adType, entranceType);
        float prob2 = AdSettings.getInstance().getIncProb(adType, entranceType);
        // This gate blocks only when both values are exactly 0.
        if (prob1 == 0 && prob2 == 0) {
            Logger.d(TAG, "isAdLoaded disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
            return false;
        }

        AdWrapper[] adWrappers = getAdWrapper(adType, entranceType);
        if (adWrappers == null || adWrappers.length == 0) {
            return false;
        }

        boolean ret = false;
        for (AdWrapper adWrapper : adWrappers) {
            if (adWrapper.isLoaded())
                ret = true;
            else
                adWrapper.loadAd();
        }

        return ret;
    }

    /**
     * Returns true at the first wrapper whose probability roll passes. Load state is not checked
     * here, so callers pair this with isAdLoaded or showAd.
     */
    public boolean canShow(int adType, int entranceType) {
        AdWrapper[] adWrappers = getAdWrapper(adType, entranceType);
        if (adWrappers == null || adWrappers.length == 0)
            return false;

        for (AdWrapper adWrapper : adWrappers) {
            if (adWrapper.canShow())
                return true;
        }
        return false;
    }

    // only show loaded ad
    public boolean showAd(final Activity activity, final ViewGroup container, final int adType, final int entranceType) {
        // Wrappers are tried in array order. The first loaded one is shown. Unloaded wrappers
        // before it get loadAd on the way, and wrappers after it are not touched.
        AdWrapper[] adWrappers = getAdWrapper(adType, entranceType);
        if (adWrappers == null || adWrappers.length == 0) {
            return false;
        }

        for (final AdWrapper adWrapper : adWrappers) {
            if (adWrapper.isLoaded()) {
                // interstitial or rewarded
                if (AdToast.enabled && (adType == 1 || adType == 0)) {
                    ToastUtils.showRes(R.string.admodule_ad_hint, 0);
                }

                // The action time is recorded on the main thread just before show, which resets
                // the slot's timing record for this cycle.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        setAdActionTime(adType, entranceType, System.currentTimeMillis());
                        adWrapper.show(activity, container);
                    }
                });

                // true means a show was posted to the main thread; the show has not yet run when
                // this returns.
                return true;
            }
            adWrapper.loadAd();
        }

        return false;
    }

    /**
     * Runs the same disable, removal and priority gates as isAdLoaded, but without the
     * ClickMonitor ban check.
     */
    public void loadAd(int adType, int entranceType) {
        if (!mEnableAd) {
            Logger.d(TAG, "ad load disalbed.");
            return;
        }

        if (AdManager.getInstance().isAdRemoved()) {
            Logger.d(TAG, "loadAd ad removed .");
            return;
        }

        // according to ad type & entrance type, decide which adproxy can load ad
        String adProxyTags = AdSettings.getInstance().getPriority(adType, entranceType);
        if (!TextUtils.isEmpty(adProxyTags) && !adProxyTags.contains(getProxyTag() + "")) {
            Logger.d(TAG, "loadAd priority forbidden " + adProxyTags + ", " + getProxyTag() + ", adType " + adType + ", enType " + entranceType);
            return;
        }

        // ad loading is disabled when both probabilities are not positive
        float prob1 = AdSettings.getInstance().getInitProb(adType, entranceType);
        float prob2 = AdSettings.getInstance().getIncProb(adType, entranceType);
        // Unlike the gate in isAdLoaded, negative values also count as off here.
        if (prob1 <= 0 && prob2 <= 0) {
            Logger.d(TAG, "disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
            return;
        }

        AdWrapper[] adWrappers = getAdWrapper(adType, entranceType);
        if (adWrappers == null || adWrappers.length == 0) {
            return;
        }

        for (AdWrapper adWrapper : adWrappers) {
            // An exception from one wrapper is swallowed, so the remaining wrappers still get
            // their load call.
            try {
                adWrapper.loadAd();
            } catch (Exception e) {
            }
        }
        Logger.d(TAG, "load ad adType " + adType + ", entrance type " + entranceType);
    }

    /**
     * Forwards the style to every wrapper of the slot; the base AdWrapper ignores it unless a
     * subclass overrides it.
     */
    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        AdWrapper[] adWrappers = getAdWrapper(adType, entranceType);
        if (adWrappers == null || adWrappers.length == 0) {
            return;
        }

        for (AdWrapper adWrapper : adWrappers) {
            adWrapper.setNativeAdStyle(style);
        }
    }

    public char getProxyTag() {
        // Type codes 1 to 7 map to their tags; 0 and any other value fall through to 'A'.
        switch (getProxyType()) {
            case 1:
                return PROXY_FACEBOOKE;
            case 2:
                return PROXY_UNITY;
            case 3:
                return PROXY_HUAWEI;
            case 4:
                return PROXY_TOUTIAO;
            case 5:
                return PROXY_IRONSOURCE;
            case 6:
                return PROXY_APPLOVING;
            case 7:
                return PROXY_START;
        }
        return PROXY_ADMOB;
    }

    private AdTimeInfo getAdTimeInfo(int adType, int entranceType) {
        String key = getTypeEntranceKey(adType, entranceType);
        return mAdTimeMap.get(key);
    }

    /**
     * Returns null for an ad type outside 0 to 5 or for an entrance with nothing registered; every
     * caller checks for null and for an empty array.
     */
    private AdWrapper[] getAdWrapper(int adType, int entranceType) {
        AdWrapper[] adWrappers = null;
        if (adType == 0) { // rewarded
            adWrappers = mRewardedMap.get(entranceType);
        } else if (adType == 1) { // interstitial
            adWrappers = mInterstitialMap.get(entranceType);
        } else if (adType == 2) { // native
            adWrappers = mNativeMap.get(entranceType);
        } else if (adType == 3) { // banner
            adWrappers = mBannerMap.get(entranceType);
        } else if (adType == 4) { // open
            adWrappers = mOpenMap.get(entranceType);
        } else if (adType == 5) { // rewarded interstitial
            adWrappers = mRewardedInterMap.get(entranceType);
        }
        return adWrappers;
    }

    /**
     * For example, (1, 3) gives "1_3"; the underscore keeps pairs such as (1, 23) and (12, 3)
     * apart.
     */
    private String getTypeEntranceKey(int adType, int entranceType) {
        return adType + "_" + entranceType;
    }

    public boolean isInited() {
        return mInited;
    }


    public boolean isEnabled() {
        return mEnableAd;
    }

    /**
     * A null preload string means no preload; otherwise the string must contain this proxy's tag
     * char, so an empty string also gives false.
     */
    private boolean isSupportPreload(int adType, int enType) {
        boolean ret = false;
        // according to ad type & entrance type, decide which adproxy can be preloaded
        String adProxyTags = AdSettings.getInstance().getPreload(adType, enType);
        if (adProxyTags == null) {
            return false;
        }
        ret = adProxyTags.contains(getProxyTag() + "");
        if (ret) {
            Logger.d(TAG, "isSupportPreload to preload adType " + adType + ", entranceType" + enType + ", preloadProxy " + adProxyTags);
        }
        return ret;
    }

    public abstract boolean needStartActivtyToShowAd(int adType, int enType);

}
