// Stand-in for StartApp's Banner: an empty view; a load asks no server, so no ad arrives.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
    }

    public void loadAd() {
    }
}
