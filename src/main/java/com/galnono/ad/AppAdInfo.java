package com.galnono.ad;

/**
 * The app id a network gives this app (Unity, IronSource, Toutiao, StartApp).
 */
public class AppAdInfo {
    public String mAppID;

    public AppAdInfo(String appId) {
        mAppID = appId;
    }
}
