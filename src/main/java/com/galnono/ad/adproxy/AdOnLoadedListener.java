/*
 * Callback from an ad proxy after an ad finishes loading.
 */
package com.galnono.ad.adproxy;

public interface AdOnLoadedListener {
    void onAdLoaded(int adType, int entranceType);
}
