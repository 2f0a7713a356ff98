/*
 * Wraps one shared AdManager for a single game product and turns the product's ad slots into
 * registrations with several ad networks. A subclass supplies its slots through createAdInfoList,
 * its id within the game collection, and a default remote-config resource. When the object is
 * constructed, every network id field is filled by getDecryptedId using the static mContext, so
 * init must have run first. setActivity binds the activity and applies remote-config defaults. If
 * the manager has no registrations yet, it builds one AdInfo list per network, fills each list
 * with unit ids from remote config or from the local fields, and registers them. Many of the
 * remaining public methods only guard against a null manager and then delegate.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import c.b.Logger;
import c.b.m;
import c.b.q.c_2;
import c.b.r.RemoteConfig;

import com.galnono.ad.adproxy.AdOnClosedListener;
import com.galnono.ad.adproxy.AdOnLoadedListener;
import com.galnono.ad.adproxy.AdOnOpenedListener;
import com.galnono.ad.adproxy.AdOnRewardedListener;
import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsProductBaseAd {
    public static final int AD_TYPE_REWARDED=0;
    public static final int AD_TYPE_INTERSTITIAL=1;
    public static final int AD_TYPE_NATIVE=2;
    public static final int AD_TYPE_BANNER=3;
    public static final int AD_TYPE_OPEN=4;
    public static final int AD_TYPE_REWARDED_INTER=5;

    /**
     * Static, so every instance shares it. The m constructor reads it while the id fields are
     * being initialized, and Toast messages in setAdTypeIds use it.
     */
    public static Context mContext;

    /**
     * Must run before any subclass is constructed, because the id field initializers pass mContext
     * to the m constructor.
     */
    public static void init(Context context) {
        mContext = context;
        AdManager.init(context, false, false);
    }

    public static final String TAG = "AbsProductBaseAd";
    public AdManager mAdManager;


    /**
     * In Java the field initializers below run before this body, so every getDecryptedId call
     * happens before mAdManager is assigned.
     */
    public AbsProductBaseAd() {
        mAdManager = AdManager.getInstance();
    }

    /**
     * Each key matches its field name. A field is an empty string when mSecretInfo.a returns null
     * or throws, and that empty value then appears in the unit id arrays built by
     * getProxyAdUnitIds.
     */
    public String ADMOB_AD_ID_REWARDED = getDecryptedId("ADMOB_AD_ID_REWARDED");
    public String ADMOB_AD_ID_INTERSTITIAL = getDecryptedId("ADMOB_AD_ID_INTERSTITIAL");
    public String ADMOB_AD_ID_BANNER = getDecryptedId("ADMOB_AD_ID_BANNER");
    public String ADMOB_AD_ID_NATIVE = getDecryptedId("ADMOB_AD_ID_NATIVE");
    public String ADMOB_AD_ID_OPEN = getDecryptedId("ADMOB_AD_ID_OPEN");


    public String ADMOB_AD_ID_REWARDED_HIGH = getDecryptedId("ADMOB_AD_ID_REWARDED_HIGH");
    public String ADMOB_AD_ID_INTERSTITIAL_HIGH = getDecryptedId("ADMOB_AD_ID_INTERSTITIAL_HIGH");
    public String ADMOB_AD_ID_BANNER_HIGH = getDecryptedId("ADMOB_AD_ID_BANNER_HIGH");
    public String ADMOB_AD_ID_NATIVE_HIGH = getDecryptedId("ADMOB_AD_ID_NATIVE_HIGH");
    public String ADMOB_AD_ID_OPEN_HIGH = getDecryptedId("ADMOB_AD_ID_OPEN_HIGH");

    public String FACEBOOK_AD_ID_REWARDED = getDecryptedId("FACEBOOK_AD_ID_REWARDED");
    public String FACEBOOK_AD_ID_INTERSTITIAL = getDecryptedId("FACEBOOK_AD_ID_INTERSTITIAL");
    public String FACEBOOK_AD_ID_BANNER = getDecryptedId("FACEBOOK_AD_ID_BANNER");

    public String FACEBOOK_AD_ID_REWARDED_HIGH = getDecryptedId("FACEBOOK_AD_ID_REWARDED_HIGH");
    public String FACEBOOK_AD_ID_INTERSTITIAL_HIGH = getDecryptedId("FACEBOOK_AD_ID_INTERSTITIAL_HIGH");
    public String FACEBOOK_AD_ID_BANNER_HIGH = getDecryptedId("FACEBOOK_AD_ID_BANNER_HIGH");

    public String UNITY_APP_ID = getDecryptedId("UNITY_APP_ID");
    public String UNITY_AD_ID_INTERSTITIAL = getDecryptedId("UNITY_AD_ID_INTERSTITIAL");
    public String UNITY_AD_ID_REWARDED = getDecryptedId("UNITY_AD_ID_REWARDED");
    public String UNITY_AD_ID_BANNER = getDecryptedId("UNITY_AD_ID_BANNER");
    public String UNITY_AD_ID_NATIVE = getDecryptedId("UNITY_AD_ID_NATIVE");


    public String HUAWEI_APP_ID = getDecryptedId("HUAWEI_APP_ID");
    public String HUAWEI_AD_ID_INTERSTITIAL = getDecryptedId("HUAWEI_AD_ID_INTERSTITIAL");
    public String HUAWEI_AD_ID_REWARDED = getDecryptedId("HUAWEI_AD_ID_REWARDED");
    public String HUAWEI_AD_ID_BANNER = getDecryptedId("HUAWEI_AD_ID_BANNER");
    public String HUAWEI_AD_ID_NATIVE = getDecryptedId("HUAWEI_AD_ID_NATIVE");

    public String TOUTIAO_APP_ID = getDecryptedId("TOUTIAO_APP_ID");
    public String TOUTIAO_AD_ID_INTERSTITIAL = getDecryptedId("TOUTIAO_AD_ID_INTERSTITIAL");
    public String TOUTIAO_AD_ID_REWARDED = getDecryptedId("TOUTIAO_AD_ID_REWARDED");
    public String TOUTIAO_AD_ID_BANNER = getDecryptedId("TOUTIAO_AD_ID_BANNER");
    public String TOUTIAO_AD_ID_NATIVE = getDecryptedId("TOUTIAO_AD_ID_NATIVE");

    public String IRONSOURCE_APP_ID = getDecryptedId("IRONSOURCE_APP_ID");
    public String IRONSOURCE_AD_ID_INTERSTITIAL = getDecryptedId("IRONSOURCE_AD_ID_INTERSTITIAL");
    public String IRONSOURCE_AD_ID_REWARDED = getDecryptedId("IRONSOURCE_AD_ID_REWARDED");
    public String IRONSOURCE_AD_ID_BANNER = getDecryptedId("IRONSOURCE_AD_ID_BANNER");

    public String APPLOVIN_AD_ID_INTERSTITIAL = getDecryptedId("APPLOVIN_AD_ID_INTERSTITIAL");
    public String APPLOVIN_AD_ID_REWARDED = getDecryptedId("APPLOVIN_AD_ID_REWARDED");
    public String APPLOVIN_AD_ID_BANNER = getDecryptedId("APPLOVIN_AD_ID_BANNER");

    public Activity mActivity;

    /**
     * Has no initializer, so declaring it after the id fields does not reset the instance that the
     * first getDecryptedId call creates.
     */
    public m mSecretInfo;
    public static final int COLLACTION_ID_NONE = 0;
    public static final int COLLACTION_ID_SUDOKU = 1;
    public static final int COLLACTION_ID_COLORLINE = 2;
    public static final int COLLACTION_ID_CHECKERS = 3;
    public static final int COLLACTION_ID_REVERSI = 4;
    public static final int COLLACTION_ID_FOUR = 5;
    public static final int COLLACTION_ID_MAHJONG = 6;
    public static final int COLLACTION_ID_LINK = 7;
    public static final int COLLACTION_ID_CHESS = 8;
    public static final int COLLACTION_ID_TriPeaks = 9;
    public static final int COLLACTION_ID_Pyramid = 10;
    public static final int COLLACTION_ID_Freecell = 11;
    public static final int COLLACTION_ID_Solitaire = 12;
    public static final int COLLACTION_ID_Spider = 13;
    public static final int COLLACTION_ID_PUZZLE_NUMBER = 14;
    public static final int COLLACTION_ID_PUZZLE_JIGSAW = 15;
    public static final int COLLACTION_ID_PUZZLE_EXCHANGE = 16;
    public static final int COLLACTION_ID_MINESWEEPER = 17;
    public static final int COLLACTION_ID_PUZZLE_ROTATING = 18;
    /**
     * Width of the entrance-type window for each collection member; isEntranceTypeValid reads it.
     * It is static but not final, so changing it affects every instance.
     */
    public static int COLLECTION_ID_RANGE = 1000;
    /**
     * A value of 0 or less disables the entrance-type range check. A positive value must be a key
     * of collectionIdMap.
     */
    public abstract int getAppIdInCollection();
    /**
     * The result is handed to c_2.b().a in setActivity. This default returns null.
     */
    public String getGoogleSubscribeSkuId() {
        return null;
    }

    /**
     * Maps each collection id n to the base entrance type n * 1000; for example,
     * COLLACTION_ID_CHESS (8) maps to 8000. COLLACTION_ID_NONE has no entry.
     */
    public static HashMap<Integer, Integer> collectionIdMap = new HashMap<>();
    static {
        collectionIdMap.put(COLLACTION_ID_SUDOKU, 1000);
        collectionIdMap.put(COLLACTION_ID_COLORLINE, 2000);
        collectionIdMap.put(COLLACTION_ID_CHECKERS, 3000);
        collectionIdMap.put(COLLACTION_ID_REVERSI, 4000);
        collectionIdMap.put(COLLACTION_ID_FOUR, 5000);
        collectionIdMap.put(COLLACTION_ID_MAHJONG, 6000);
        collectionIdMap.put(COLLACTION_ID_LINK, 7000);
        collectionIdMap.put(COLLACTION_ID_CHESS, 8000);
        collectionIdMap.put(COLLACTION_ID_TriPeaks, 9000);
        collectionIdMap.put(COLLACTION_ID_Pyramid, 10000);
        collectionIdMap.put(COLLACTION_ID_Freecell, 11000);
        collectionIdMap.put(COLLACTION_ID_Solitaire, 12000);
        collectionIdMap.put(COLLACTION_ID_Spider, 13000);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_NUMBER, 14000);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_JIGSAW, 15000);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_EXCHANGE, 16000);
        collectionIdMap.put(COLLACTION_ID_MINESWEEPER, 17000);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_ROTATING, 18000);
    }
    /**
     * Passed to AdManager.registerAdInfos together with the per-network lists.
     */
    public abstract boolean isCollection();
    /**
     * A resource id passed to RemoteConfig.setDefaults in getAdInfoList, setActivity and
     * registerAdInfos.
     */
    public abstract int getDefaultRemoteConfigRes();

    private boolean isEntranceTypeValid(AdInfo adInfo) {
        // Slots with an id of 0 or less skip the check and always count as valid, so the map is
        // only consulted for positive ids.
        if (adInfo.mAppIdInCollection > 0) {
            int idOfType = collectionIdMap.get(adInfo.mAppIdInCollection);
            // Both bounds are inclusive. For Sudoku (base 1000), entrance types 1000 through 2000
            // pass and 2001 fails, so 2000 is also valid for Colorline, whose base is 2000.
            if (adInfo.mEntranceType < idOfType || adInfo.mEntranceType > (idOfType + COLLECTION_ID_RANGE))
                return false;
        }
        return true;
    }

    /**
     * Returns a fresh list from createAdInfoList. The remote ad rule is only applied here while
     * the manager is unregistered.
     */
    public List<AdInfo> getAdInfoList() {
        List<AdInfo> retList = createAdInfoList();
        for (AdInfo adInfo : retList) {
            // Slots that already carry a positive collection id keep it; only unset ones take the
            // product's own id.
            if (adInfo.mAppIdInCollection <= 0)
                adInfo.setAppIdInCollection(getAppIdInCollection());
        }

        // Once registration has happened, this path is skipped, so the ad rule string is no longer
        // re-read here.
        if (!mAdManager.isRegistered()) {
            int resId = getDefaultRemoteConfigRes();
            RemoteConfig.getInstance().setDefaults(resId);
            String schema = RemoteConfig.getInstance().getString(RemoteConfig.getAdRuleKey());
            // mAdSchema starts as null, so the first non-null rule always reaches updateAdProb. A
            // later rule that differs only in letter case is ignored.
            if (schema != null && !schema.equalsIgnoreCase(mAdSchema)) {
                mAdManager.updateAdProb(schema);
                mAdSchema = schema;
            }
        }

        return retList;
    }

    /**
     * Called once per network in registerAdInfos and again in several other methods. Each call
     * needs to return new AdInfo objects, because setAdTypeIds writes unit ids into them; reusing
     * the same objects would let the last network's ids overwrite the earlier ones.
     */
    public abstract List<AdInfo> createAdInfoList();

    public String mAdSchema;

    /**
     * Order matters here. The manager gets the activity and collection id first, then defaults are
     * applied, then registration runs at most once while isRegistered is false, and finally the
     * c_2 calls receive the SKU id and the activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mAdManager.setActivity(activity, getAppIdInCollection());
        RemoteConfig.getInstance().setDefaults(getDefaultRemoteConfigRes());
        if (!mAdManager.isRegistered())
            registerAdInfos();

        c_2.b().a(getGoogleSubscribeSkuId());
        c_2.b().a(activity);
    }

    /**
     * Creates the m instance lazily on the first id lookup; every later call finds it already set.
     */
    private void initDecryptedIds() {
        if (mSecretInfo == null) {
            mSecretInfo = new m(mContext);
        }
    }

    /**
     * Returns the value from mSecretInfo.a(key). Any exception is printed and turned into an empty
     * string, as is a null result.
     */
    public String getDecryptedId(String key) {
        try {
            initDecryptedIds();
            if (mSecretInfo == null) {
                return "";
            }

            String id = mSecretInfo.a(key);
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Registers six networks in this order: AdMob, Facebook, Unity, ironSource, AppLovin, Start.
     * Huawei and Toutiao get no entry. AdMob and Facebook carry a null app info, while the other
     * four get the result of getAppAdInfo.
     */
    private void registerAdInfos() {
        List<ProxyAdInfo> proxyInfos = new ArrayList<>();
        // A separate list per network lets each one hold its own unit ids for the same slots.
        List<AdInfo> admobInfos = createAdInfoList();
        setAdTypeIds(admobInfos, getInnerProxyAdUnitIds(PROXY_TYPE_ADMOB));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_ADMOB, null, admobInfos));

        List<AdInfo> fbInfos = createAdInfoList();
        setAdTypeIds(fbInfos, getInnerProxyAdUnitIds(PROXY_TYPE_FACEBOOK));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_FACEBOOK, null, fbInfos));

        List<AdInfo> unityInfos = createAdInfoList();
        setAdTypeIds(unityInfos, getInnerProxyAdUnitIds(PROXY_TYPE_UNITY));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_UNITY, getAppAdInfo(PROXY_TYPE_UNITY), unityInfos));

        List<AdInfo> ironsrcList = createAdInfoList();
        setAdTypeIds(ironsrcList, getInnerProxyAdUnitIds(PROXY_TYPE_IRONSOURCE));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_IRONSOURCE, getAppAdInfo(PROXY_TYPE_IRONSOURCE), ironsrcList));

        List<AdInfo> applovinList = createAdInfoList();
        setAdTypeIds(applovinList, getInnerProxyAdUnitIds(PROXY_TYPE_APPLOVIN));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_APPLOVIN, getAppAdInfo(PROXY_TYPE_APPLOVIN), applovinList));

        List<AdInfo> startList = createAdInfoList();
        setAdTypeIds(startList, getInnerProxyAdUnitIds(PROXY_TYPE_START));
        proxyInfos.add(new ProxyAdInfo(PROXY_TYPE_START, getAppAdInfo(PROXY_TYPE_START), startList));

        // Defaults are applied again right before registering, because AdManager may read remote
        // config during registerAdInfos.
        RemoteConfig.getInstance().setDefaults(getDefaultRemoteConfigRes());
        mAdManager.registerAdInfos(proxyInfos, isCollection());
    }

    /**
     * Fills the unit ids of each slot from the array matching its ad type. If adUnitIds is null,
     * for example when getInnerProxyAdUnitIds declined, the slots keep whatever ids
     * createAdInfoList gave them.
     */
    private void setAdTypeIds(List<AdInfo> adInfos, AdUnitIds adUnitIds) {
        if (adUnitIds == null || adInfos == null)
            return;

        for (AdInfo adInfo : adInfos) {
            // An out-of-range entrance type is only logged, and shown as a toast in test mode; the
            // slot still receives unit ids below.
            if (!isEntranceTypeValid(adInfo)) {
                String msg = "invalid entranceType " + adInfo.mEntranceType + ", collectionAppId " + adInfo.mAppIdInCollection;
                Logger.w(TAG, msg);
                if (mAdManager.isTest()) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
            // An ad type outside the six AD_TYPE_* values matches no case and is left unchanged.
            switch (adInfo.mAdType) {
                case AD_TYPE_BANNER:
                    adInfo.setUnitIds(adUnitIds.bannerIds);
                    break;
                case AD_TYPE_INTERSTITIAL:
                    adInfo.setUnitIds(adUnitIds.interstitialIds);
                    break;
                case AD_TYPE_NATIVE:
                    adInfo.setUnitIds(adUnitIds.nativeIds);
                    break;
                case AD_TYPE_REWARDED:
                    adInfo.setUnitIds(adUnitIds.rewardedIds);
                    break;
                case AD_TYPE_OPEN:
                    adInfo.setUnitIds(adUnitIds.openIds);
                    break;
                case AD_TYPE_REWARDED_INTER:
                    adInfo.setUnitIds(adUnitIds.rewardedInterIds);
                    break;
            }
        }
    }

    /**
     * Returns null when mSecretInfo exists but its a() check is false. Otherwise it prefers the
     * manager's remote config for this network and falls back to the local fields from
     * getProxyAdUnitIds.
     */
    private AdUnitIds getInnerProxyAdUnitIds(int proxyType) {
        if (mSecretInfo != null && !mSecretInfo.a()) {
            return null;
        }

        // The object returned here is changed in place below, so its null fields are filled with
        // the local defaults.
        AdManager.RemoteAdUnitIdConfig remoteConfig = AdManager.getInstance().getInnerProxyAdUnitIds(proxyType);

        if (remoteConfig == null) {
            Logger.d(TAG, "getInnerProxyAdUnitIds proxyType " + proxyType + ", use default ad unit");
            return getProxyAdUnitIds(proxyType);
        }

        // use default ad units where the remote config defines none
        AdUnitIds defaultUnitIds = getProxyAdUnitIds(proxyType);
        // Only the rewarded, interstitial, native, banner and open arrays get defaults. A network
        // whose local AdUnitIds has a null array, such as Facebook's native array, leaves that
        // slot null.
        if (defaultUnitIds != null) {
            if (remoteConfig.rewardedIds == null) {
                remoteConfig.rewardedIds = defaultUnitIds.rewardedIds;
            }
            if (remoteConfig.interstitialIds == null) {
                remoteConfig.interstitialIds = defaultUnitIds.interstitialIds;
            }
            if (remoteConfig.nativeIds == null) {
                remoteConfig.nativeIds = defaultUnitIds.nativeIds;
            }
            if (remoteConfig.bannerIds == null) {
                remoteConfig.bannerIds = defaultUnitIds.bannerIds;
            }
            if (remoteConfig.openIds == null) {
                remoteConfig.openIds = defaultUnitIds.openIds;
            }
        }

        Logger.d(TAG, "getInnerProxyAdUnitIds proxyType " + proxyType + ",  update adUnit \n" + remoteConfig.toString());

        // Builds a new AdUnitIds from the five merged arrays, which hold remote values where
        // present and local ones otherwise.
        return new AdUnitIds(remoteConfig.rewardedIds, remoteConfig.interstitialIds, remoteConfig.nativeIds, remoteConfig.bannerIds, remoteConfig.openIds);
    }

    /**
     * Gives an app-level id only to networks that need one at startup. The other proxy types,
     * including AdMob, Facebook, Huawei and AppLovin, get null.
     */
    public AppAdInfo getAppAdInfo(int type) {
        if (type == AbsProductBaseAd.PROXY_TYPE_UNITY) {
            return new AppAdInfo(UNITY_APP_ID);
        } else if (type == AbsProductBaseAd.PROXY_TYPE_IRONSOURCE) {
            return new AppAdInfo(IRONSOURCE_APP_ID);
        } else if (type == AbsProductBaseAd.PROXY_TYPE_TOUTIAO) {
            return new AppAdInfo(TOUTIAO_APP_ID);
        } else if (type == AbsProductBaseAd.PROXY_TYPE_START) {
            return new AppAdInfo(START_APP_ID);
        }

        return null;
    }
    /**
     * Any proxy type not matched below, including PROXY_TYPE_ADMOB, falls through to the AdMob
     * ids.
     */
    public AdUnitIds getProxyAdUnitIds(int proxyType) {
        // For AdMob and Facebook, each array lists the HIGH id before the normal one, in that
        // order.
        if (PROXY_TYPE_FACEBOOK == proxyType) {
            return new AdUnitIds(
                    new String[]{FACEBOOK_AD_ID_REWARDED_HIGH, FACEBOOK_AD_ID_REWARDED},
                    new String[]{FACEBOOK_AD_ID_INTERSTITIAL_HIGH, FACEBOOK_AD_ID_INTERSTITIAL},
                    null,
                    new String[]{FACEBOOK_AD_ID_BANNER_HIGH, FACEBOOK_AD_ID_BANNER});
        } else if (PROXY_TYPE_UNITY == proxyType) {
            return new AdUnitIds(new String[]{UNITY_AD_ID_REWARDED}, new String[]{UNITY_AD_ID_INTERSTITIAL}, new String[]{UNITY_AD_ID_NATIVE}, new String[]{UNITY_AD_ID_BANNER});
        } else if (PROXY_TYPE_HUAWEI == proxyType) {
            return new AdUnitIds(new String[]{HUAWEI_AD_ID_REWARDED}, new String[]{HUAWEI_AD_ID_INTERSTITIAL}, new String[]{HUAWEI_AD_ID_NATIVE}, new String[]{HUAWEI_AD_ID_BANNER});
        } else if (PROXY_TYPE_TOUTIAO == proxyType) {
            return new AdUnitIds(new String[]{TOUTIAO_AD_ID_REWARDED}, new String[]{TOUTIAO_AD_ID_INTERSTITIAL}, new String[]{TOUTIAO_AD_ID_NATIVE}, new String[]{TOUTIAO_AD_ID_BANNER});
        } else if (PROXY_TYPE_IRONSOURCE == proxyType) {
            // ironSource, AppLovin and Start get an empty native array rather than null, so the
            // merge in getInnerProxyAdUnitIds keeps it empty.
            return new AdUnitIds(new String[]{IRONSOURCE_AD_ID_REWARDED}, new String[]{IRONSOURCE_AD_ID_INTERSTITIAL}, new String[0], new String[]{IRONSOURCE_AD_ID_BANNER});
        } else if (PROXY_TYPE_APPLOVIN == proxyType) {
            return new AdUnitIds(new String[]{APPLOVIN_AD_ID_REWARDED}, new String[]{APPLOVIN_AD_ID_INTERSTITIAL}, new String[0], new String[]{APPLOVIN_AD_ID_BANNER});
        } else if (PROXY_TYPE_START == proxyType) {
            return new AdUnitIds(new String[]{START_AD_ID_REWARDED}, new String[]{START_AD_ID_INTERSTITIAL}, new String[0], new String[]{START_AD_ID_BANNER});
        } else {
            // This is the only branch that uses the five-argument constructor with open-ad ids;
            // the others pass four arrays.
            return new AdUnitIds(new String[]{ADMOB_AD_ID_REWARDED_HIGH, ADMOB_AD_ID_REWARDED}, new String[]{ADMOB_AD_ID_INTERSTITIAL_HIGH, ADMOB_AD_ID_INTERSTITIAL}, new String[]{ADMOB_AD_ID_NATIVE_HIGH, ADMOB_AD_ID_NATIVE}, new String[]{ADMOB_AD_ID_BANNER_HIGH, ADMOB_AD_ID_BANNER}, new String[]{ADMOB_AD_ID_OPEN_HIGH, ADMOB_AD_ID_OPEN});
        }
    }

    /**
     * show ad by using AdManager's internal implementation
     */
    public boolean showAd(int adType, int entranceType) {
        // The cast picks the ViewGroup overload and passes no container.
        return showAd((ViewGroup) null, adType, entranceType);
    }
    public boolean showAd(ViewGroup adContainer, int adType, int entranceType) {
        return showAd(adContainer, adType, entranceType, false);
    }
    /**
     * Passes mActivity, which stays null until setActivity has been called. Returns false when
     * there is no manager.
     */
    public boolean showAd(ViewGroup adContainer, int adType, int entranceType, boolean waitForAdPlayed) {
        if (mAdManager == null)
            return false;

        return mAdManager.showAd(mActivity, adContainer, adType, entranceType, waitForAdPlayed);
    }

    public boolean canShow(int adType, int entranceType) {
        if (mAdManager == null)
            return false;

        return mAdManager.canShow(adType, entranceType);
    }

    public void addAdOnLoadedListener(AdOnLoadedListener adOnLoadedListener) {
        if (mAdManager == null)
            return;
        mAdManager.addAdOnLoadedListener(adOnLoadedListener);
    }

    public void addAdProxyListener(AdProxyListener adProxyListener) {
        if (mAdManager == null)
            return;
        mAdManager.addAdProxyListener(adProxyListener);
    }

    public void removeAdOnLoadedListener(AdOnLoadedListener adOnLoadedListener) {
        if (mAdManager == null)
            return;
        mAdManager.removeAdOnLoadedListener(adOnLoadedListener);
    }

    /**
     * Method name spelled as the manager's removeAdProxyLister; any rename must change both.
     */
    public void removeAdProxyLister(AdProxyListener adProxyListener) {
        if (mAdManager == null)
            return;
        mAdManager.removeAdProxyLister(adProxyListener);
    }

    public void clearAdProxyListers() {
        if (mAdManager == null)
            return;
        mAdManager.clearProxyListeners();
    }

    public void addAdOnClosedListener(AdOnClosedListener adOnClosedListener) {
        if (mAdManager == null)
            return;
        mAdManager.addAdOnClosedListener(adOnClosedListener);
    }

    public void removeAdOnClosedListener(AdOnClosedListener adOnClosedListener) {
        if (mAdManager == null)
            return;
        mAdManager.removeAdOnClosedListener(adOnClosedListener);
    }

    public void addAdOnRewardedListener(AdOnRewardedListener adOnRewardedListener) {
        if (mAdManager == null)
            return;
        mAdManager.addAdOnRewardedListener(adOnRewardedListener);
    }

    public void removeAdOnRewardedListener(AdOnRewardedListener adOnRewardedListener) {
        if (mAdManager == null)
            return;
        mAdManager.removeAdOnRewardedListener(adOnRewardedListener);
    }

    public void addAdOnOpenedListener(AdOnOpenedListener adOnOpenedListener) {
        if (mAdManager == null)
            return;
        mAdManager.addAdOnOpenedListener(adOnOpenedListener);
    }

    public void removeAdOnOpenedListener(AdOnOpenedListener adOnOpenedListener) {
        if (mAdManager == null)
            return;
        mAdManager.removeAdOnOpenedListener(adOnOpenedListener);
    }

    public void loadAd(int adType, int entranceType) {
        if (mAdManager == null)
            return;
        mAdManager.loadAd(adType, entranceType);
    }

    /**
     * Unlike most methods here, this forwards without a null check on mAdManager; enableAd,
     * onDestroy, getNoAdShownReason, isTimeBlock, isAdRemoved, isAdInited and
     * getCurrentProbability do the same.
     */
    public boolean isAdEnabled() {
        return mAdManager.isAdEnabled();
    }

    public void enableAd(boolean enabled) {
        mAdManager.enableAd(enabled);
    }

    /**
     * A null array is ignored. Each type is checked in turn with the same entrance type.
     */
    public void checkLoaded(int [] adTypes, int entranceType) {
        if (adTypes == null)
            return;

        for (int adType : adTypes) {
            checkLoaded(adType, entranceType);
        }
    }

    /**
     * Discards the boolean, so the only effect is whatever AdManager.isAdLoaded does when queried.
     */
    public void checkLoaded(int adType, int entranceType) {
        isAdLoaded(adType, entranceType);
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        if (mAdManager == null)
            return false;
        return mAdManager.isAdLoaded(adType, entranceType);
    }

    // checks every type without stopping early, so each one is queried
    public boolean isAllAdLoaded(int[] adTypes, int entranceType) {
        // An empty array returns true; for types {0, 1} with only 0 loaded, the result is false
        // after both are queried.
        boolean allLoaded = true;
        for (int adType : adTypes) {
            boolean loaded = isAdLoaded(adType, entranceType);
            if (allLoaded && !loaded)
                allLoaded = false;
        }
        return allLoaded;
    }

    /**
     * Stops at the first loaded type. An empty array returns false.
     */
    public boolean isOneAdLoaded(int[] adTypes, int entranceType) {
        for (int adType : adTypes) {
            if (isAdLoaded(adType, entranceType))
                return true;
        }
        return false;
    }

    /**
     * A null array is ignored; otherwise each type gets its own load request for the same entrance
     * type.
     */
    public void loadAd(int[] adTypes, int entranceType) {
        if (adTypes == null)
            return;

        for (int adType : adTypes) {
            loadAd(adType, entranceType);
        }
    }

    public boolean showComposeAd(int[] adTypes, int entranceType) {
        return showComposeAd(null, adTypes, entranceType);
    }
    public boolean showComposeAd(ViewGroup viewGroup, int[] adTypes, int entranceType) {
        if (mAdManager == null)
            return false;
        return mAdManager.showComposeAd(mActivity, viewGroup, adTypes, entranceType);
    }

    /**
     * Returns -1 when there is no manager. getAdAbbr maps -1 to "composed".
     */
    public int getComposeAdType(int[] adTypes, int entranceType) {
        if (mAdManager == null)
            return -1;
        return mAdManager.getComposeAdType(adTypes, entranceType);
    }

    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        if (mAdManager == null)
            return;
        mAdManager.setNativeAdStyle(adType, entranceType, style);
    }

    /**
     * Declared down here but still initialized before the constructor body runs, like the id
     * fields above.
     */
    public String START_APP_ID = getDecryptedId("START_APP_ID");
    /**
     * These three are fixed literals rather than getDecryptedId results, and getProxyAdUnitIds
     * hands them to the Start network.
     */
    public String START_AD_ID_INTERSTITIAL = "inter_dummy";
    public String START_AD_ID_REWARDED = "rewarded_dummy";
    public String START_AD_ID_BANNER = "banner_dummy";

    /**
     * The proxy type values are used both in registerAdInfos and as the keys compared in
     * getProxyAdUnitIds and getAppAdInfo.
     */
    public static final int PROXY_TYPE_ADMOB = 0;
    public static final int PROXY_TYPE_FACEBOOK = 1;
    public static final int PROXY_TYPE_UNITY = 2;
    public static final int PROXY_TYPE_HUAWEI = 3;
    public static final int PROXY_TYPE_TOUTIAO = 4;
    public static final int PROXY_TYPE_IRONSOURCE = 5;
    public static final int PROXY_TYPE_APPLOVIN = 6;
    public static final int PROXY_TYPE_START = 7;

    public void onDestroy() {
        mAdManager.onDestroy();
    }

    public void onPause() {
        if (mAdManager == null)
            return;
        mAdManager.onPause();
    }

    public void onResume() {
        if (mAdManager == null)
            return;
        mAdManager.onResume();
    }

    public String getNoAdShownReason(boolean highProb) {
        return mAdManager.getNoAdShownReason(highProb);
    }

    public boolean isTimeBlock() {
        return mAdManager.isTimeBlock();
    }

    public boolean isAdRemoved() {
        return mAdManager.isAdRemoved();
    }

    public boolean isAdInited() {
        return mAdManager.isAdInited();
    }

    /**
     * Returns 0 when there is no manager.
     */
    public long getPlayingTime() {
        if (mAdManager == null)
            return 0;
        return mAdManager.getPlayingTime();
    }

    public boolean isAdShown(int adType, int entranceType) {
        if (mAdManager == null)
            return false;
        return mAdManager.isAdShown(adType, entranceType);
    }

    public float getCurrentProbability(int adType, int entranceType) {
        return mAdManager.getCurrentProbability(adType, entranceType);
    }

    /**
     * Walks a fresh slot list, so every (ad type, entrance type) pair declared by the subclass is
     * restored. Any exception is printed and stops the loop.
     */
    public void resetAdProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            if (adInfos == null)
                return;

            for (AdInfo adInfo : adInfos) {
                mAdManager.restoreInitProbability(adInfo.mAdType, adInfo.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void zeroAdProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            if (adInfos == null)
                return;

            for (AdInfo adInfo : adInfos) {
                // Setting the probability to 0 for each declared pair; resetAdProbability restores
                // the initial values.
                mAdManager.setCurrentProbability(adInfo.mAdType, adInfo.mEntranceType, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the probability once for each declared pair. Any exception, including one from the
     * list itself, is printed rather than thrown.
     */
    public void increaseShowProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            for (AdInfo adInfo : adInfos) {
                increaseShowProbability(adInfo.mAdType, adInfo.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips quietly when there is no manager.
     */
    private void increaseShowProbability(int adType, int entranceType) {
        if (mAdManager == null) {
            return;
        }

        mAdManager.increaseShowProbability(adType, entranceType);
    }

    /**
     * A short label for each ad type. Any other value, including -1 from getComposeAdType, maps to
     * "composed".
     */
    public static String getAdAbbr(int type) {
        switch (type) {
            case (AD_TYPE_REWARDED):
                return "reward";
            case (AD_TYPE_NATIVE):
                return "native";
            case (AD_TYPE_BANNER):
                return "banner";
            case (AD_TYPE_INTERSTITIAL):
                return "inter";
            case (AD_TYPE_OPEN):
                return "openad";
            case (AD_TYPE_REWARDED_INTER):
                return "rewarded_inter";
            default:
                return "composed";
        }
    }
}
