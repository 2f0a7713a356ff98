package com.galnono.ad;

import java.util.List;

/**
 * The slots one network proxy serves, with the app's id at that network.
 */
public class ProxyAdInfo {
    public int mProxyType;
    public AppAdInfo mAppAdInfo;
    public List<AdInfo> mAdInfos;

    public ProxyAdInfo(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfos) {
        mProxyType = proxyType;
        mAppAdInfo = appAdInfo;
        mAdInfos = adInfos;
    }
}
