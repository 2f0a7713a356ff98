// Stand-in for the load configs of Facebook Audience Network's ads (buildLoadAdConfig().withAdListener(l).build()).
package com.facebook.ads;

public class LoadAdConfig {
    public LoadAdConfig withAdListener(AdListener listener) {
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }
}
