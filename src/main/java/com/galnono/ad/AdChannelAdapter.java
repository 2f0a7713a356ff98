/*
 * Routes ad calls from the app to a list of ad proxies: a static factory picks a channel adapter,
 * the subclass's initAdProxies sets up the proxies, and then each call walks mProxyList under its
 * lock. Load, query and show calls take their list from getPriorityProxyList, so list order
 * decides which proxy answers first. Settings, lifecycle and listener calls go to every proxy,
 * while enableAd and registerAdInfos can filter by proxy type. The enabled and initialized queries
 * instead read mWorkingProxyList and lock on that list.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.galnono.ad.adproxy.AdInnerProxyListener;
import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AdChannelAdapter {
    /**
     * Holds the proxies every forwarding call walks; most methods synchronize on this list, so
     * other code touching it should hold the same lock.
     */
    public List<AdProxy> mProxyList = new ArrayList<>();
    /**
     * Only isAdEnabled and isInited read this list, and they lock on it rather than on mProxyList;
     * while it is empty both return false.
     */
    public List<AdProxy> mWorkingProxyList = new ArrayList<>();
    /**
     * Holds the listener last given to setAdProxyListener; null until that is called.
     */
    public AdInnerProxyListener mAdProxyListenr;

    /**
     * Subclasses implement this; the other methods here only see proxies that end up in
     * mProxyList.
     */
    public abstract void initAdProxies(String proxyTags, boolean isDebug);

    /**
     * Any failure, whether the class is absent, has no constructor taking a Context, or its
     * constructor throws, is printed and falls through to the dummy adapter; setAccessible lets a
     * non-public constructor be used.
     */
    public static AdChannelAdapter getChannelAdapter(Context context) {
        try {
            // The Play adapter is loaded by reflection; without it a dummy adapter is used.
            Class adapterClass = Class.forName("com.galnono.ad.PlayAdapter");
            if (adapterClass != null) {
                Constructor constructor = adapterClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return (AdChannelAdapter) constructor.newInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AdDummyChannelAdapter();
    }

    /**
     * Returns the live list, not a copy; the lock covers only the return, so a caller iterating it
     * should synchronize on it too.
     */
    public List<AdProxy> getAdProxyList() {
        synchronized (mProxyList) {
            return mProxyList;
        }
    }

    public void setActivity(Activity activity, int appIdInCollection) {
        synchronized (this.mProxyList) {
            Iterator iterator = this.mProxyList.iterator();
            while (iterator.hasNext()) {
                ((AdProxy)iterator.next()).setActivity(activity, appIdInCollection);
            }
        }
    }

    public void enableAd(boolean enable) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.enableAd(enable);
            }
        }
    }

    /**
     * Only proxies whose getProxyType equals proxyType are switched; if none match, nothing
     * changes.
     */
    public void enableAd(int proxyType, boolean enable) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                if (proxyType == proxy.getProxyType()) {
                    proxy.enableAd(enable);
                }
            }
        }
    }

    /**
     * True as soon as one working proxy reports enabled; the assignment inside the condition keeps
     * the last value checked, so an empty list yields false.
     */
    public boolean isAdEnabled() {
        synchronized (mWorkingProxyList) {
            boolean ret = false;
            for (AdProxy proxy : mWorkingProxyList) {
                if (ret = proxy.isEnabled()) {
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Same first-true scan as isAdEnabled, over the same working list.
     */
    public boolean isInited() {
        synchronized (mWorkingProxyList) {
            boolean ret = false;
            for (AdProxy proxy : mWorkingProxyList) {
                if (ret = proxy.isInited()) {
                    break;
                }
            }
            return ret;
        }
    }

    public void setKey(int proxyType, String apiKey) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                // Every proxy gets the same key whatever its type.
                proxy.setKey(apiKey);
            }
        }
    }

    /**
     * Every proxy in priority order is asked to load, not just the first, so several may hold the
     * same ad at once.
     */
    public void loadAd(int adType, int entranceType) {
        List<AdProxy> proxyList;
        synchronized (mProxyList) {
            proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                proxy.loadAd(adType, entranceType);
            }
        }
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        List<AdProxy> proxyList;
        synchronized (mProxyList) {
            proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                if (proxy.isAdLoaded(adType, entranceType)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Needs one proxy that both has the ad loaded and allows showing it; a proxy that is loaded
     * but refuses does not stop the scan.
     */
    public boolean canShow(int adType, int entranceType) {
       List<AdProxy> proxyList;
        synchronized (mProxyList) {
            proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                if (proxy.isAdLoaded(adType, entranceType) && proxy.canShow(adType, entranceType)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the adapter's priority order; the list overload does the choosing.
     */
    public boolean showAd(Activity activity, ViewGroup rootView, int adType, int entrance, boolean step) {
        return showAd(getPriorityProxyList(adType, entrance), activity, rootView, adType, entrance, step);
    }

    /**
     * The first proxy that has the ad loaded and, unless step is true, permits a show wins, and
     * its showAd result is returned even if false, so later proxies get no try. Example: list [A,
     * B], A loaded but canShow false, B loaded and allowed: with step false B shows; with step
     * true A shows.
     */
    public boolean showAd(List<AdProxy> proxyList, Activity activity, ViewGroup rootView, int adType, int entrance, boolean step) {
        synchronized (mProxyList) {
            for (AdProxy proxy : proxyList) {
                if (proxy.isAdLoaded(adType, entrance) && (step || proxy.canShow(adType, entrance))) {
                    return proxy.showAd(activity, rootView, adType, entrance);
                }
            }
            return false;
        }
    }

    /**
     * Ad info goes only to proxies of the matching type.
     */
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfoList, boolean isCollection) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                if (proxy.getProxyType() == proxyType) {
                    proxy.registerAdInfos(appAdInfo, adInfoList, isCollection);
                }
            }
        }
    }

    /**
     * The default order is mProxyList itself, live and unchanged, for every ad type and entrance;
     * a subclass can override this to rank proxies, which changes which one loadAd, isAdLoaded,
     * canShow and showAd reach first.
     */
    public List<AdProxy> getPriorityProxyList(int adType, int entrance) {
        synchronized (mProxyList) {
            return mProxyList;
        }
    }

    /**
     * Keeps the listener in mAdProxyListenr and passes it to each proxy now in the list.
     */
    public void setAdProxyListener(AdInnerProxyListener adProxyListener) {
        synchronized (mProxyList) {
            mAdProxyListenr = adProxyListener;
            for (AdProxy proxy : mProxyList) {
                proxy.setAdProxyListener(adProxyListener);
            }
        }
    }

    public void setNativeAdStyle(int adType, int entrance, NativeAdStyle adStyle) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.setNativeAdStyle(adType, entrance, adStyle);
            }
        }
    }

    /**
     * Lifecycle calls are forwarded to every proxy in list order.
     */
    public void onResume() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onResume();
            }
        }
    }

    public void onPause() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onPause();
            }
        }
    }

    public void onDestroy() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onDestroy();
            }
        }
    }
}
