package com.galnono.ad;

/**
 * The channel without ad networks: no proxies, so no ads.
 */
public class AdDummyChannelAdapter extends AdChannelAdapter {
    @Override
    public void initAdProxies(String proxyTags, boolean isDebug) {
    }
}
