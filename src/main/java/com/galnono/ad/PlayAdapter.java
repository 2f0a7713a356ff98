package com.galnono.ad;

import android.app.Activity;
import android.content.Context;

import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.AppLovinAd;
import com.galnono.ad.adproxy.FacebookAd;
import com.galnono.ad.adproxy.GoogleAd;
import com.galnono.ad.adproxy.IronSourceAd;
import com.galnono.ad.adproxy.StartAd;
import com.galnono.ad.adproxy.UnityAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play channel. The ad rule's "ad" names its networks, one proxy tag each in priority order;
 * initAdProxies builds those proxies with the slots registered for them, binds the activity and
 * initialises them. The slots and the activity arrive before the rule, so they are kept here.
 */
public class PlayAdapter extends AdChannelAdapter {
    public Context mContext;
    public Activity mActivity;
    public int mAppIdInCollection;
    public boolean mIsCollection;
    public List<ProxyAdInfo> mAdInfos = new ArrayList<>();

    public PlayAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        mActivity = activity;
        mAppIdInCollection = appIdInCollection;
        super.setActivity(activity, appIdInCollection);
    }

    @Override
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfoList, boolean isCollection) {
        mAdInfos.add(new ProxyAdInfo(proxyType, appAdInfo, adInfoList));
        mIsCollection = isCollection;
        super.registerAdInfos(proxyType, appAdInfo, adInfoList, isCollection);
    }

    /**
     * Proxies named before are kept; a network the rule no longer names is dropped.
     */
    @Override
    public void initAdProxies(String proxyTags, boolean isDebug) {
        List<AdProxy> proxies = new ArrayList<>();
        synchronized (mProxyList) {
            for (char tag : proxyTags.toCharArray()) {
                AdProxy proxy = null;
                for (AdProxy cur : mProxyList) {
                    if (cur.getProxyTag() == tag) {
                        proxy = cur;
                    }
                }
                if (proxy == null) {
                    proxy = createProxy(tag, isDebug);
                }
                if (proxy != null && !proxies.contains(proxy)) {
                    proxies.add(proxy);
                }
            }
            mProxyList.clear();
            mProxyList.addAll(proxies);
        }
        synchronized (mWorkingProxyList) {
            mWorkingProxyList.clear();
            mWorkingProxyList.addAll(proxies);
        }
    }

    /**
     * Huawei (H) and Toutiao (T) have no proxy in this build.
     */
    private AdProxy createProxy(char tag, boolean isDebug) {
        AdProxy proxy;
        switch (tag) {
            case AdProxy.PROXY_ADMOB:
                proxy = new GoogleAd(mContext);
                break;
            case AdProxy.PROXY_FACEBOOKE:
                proxy = new FacebookAd(mContext);
                break;
            case AdProxy.PROXY_UNITY:
                proxy = new UnityAd(mActivity);
                break;
            case AdProxy.PROXY_IRONSOURCE:
                proxy = new IronSourceAd(mContext);
                break;
            case AdProxy.PROXY_APPLOVING:
                proxy = new AppLovinAd(mContext);
                break;
            case AdProxy.PROXY_START:
                proxy = new StartAd(mContext);
                break;
            default:
                return null;
        }
        proxy.setAdProxyListener(mAdProxyListenr);
        for (ProxyAdInfo info : mAdInfos) {
            if (info.mProxyType == proxy.getProxyType()) {
                proxy.registerAdInfos(info.mAppAdInfo, info.mAdInfos, mIsCollection);
            }
        }
        if (mActivity != null) {
            proxy.setActivity(mActivity, mAppIdInCollection);
        }
        proxy.init(isDebug);
        return proxy;
    }
}
