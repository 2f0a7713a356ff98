// Stand-in for Google Mobile Ads' banner AdView: an empty view; a load asks no server, so no ad arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
