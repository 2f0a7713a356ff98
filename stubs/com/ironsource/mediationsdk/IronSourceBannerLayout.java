// Stand-in for IronSource's IronSourceBannerLayout: an empty view.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    /**
     * Drops the listener, unlike the library.
     */
    public void setBannerListener(BannerListener listener) {
    }
}
