package ads;

import com.galnono.ad.adproxy.AdProxyListener;

/**
 * The game's ad events, each with the ad type and the entrance type (space). It is an
 * AdProxyListener: onAdLoaded, onAdOpened and onAdClosed are the ad module's own events, and the
 * defaults pass the module's other events on: show failed to onAdFailed, rewarded to onAdRequested
 * and onAdRewarded, click to onAdClicked, impression to onAdCompleted. A loaded ad is there to be
 * placed: onAdLoaded passes on to onAdShown. onAdDismissed has no module event.
 */
public interface AdListener extends AdProxyListener {
    @Override
    default void onAdLoaded(int type, int space) {
        AdListenerDefaults.onAdLoaded(this, type, space);
    }

    @Override
    default void onAdOpened(int type, int space) {
    }

    @Override
    default void onAdClosed(int type, int space) {
    }

    @Override
    default void onAdShowFailed(int type, int space) {
        onAdFailed(type, space);
    }

    @Override
    default void onRewarded(int type, int space) {
        onAdRequested(type, space);
        onAdRewarded(type, space);
    }

    @Override
    default void onAdLeftApplication(int type, int space) {
        onAdClicked(type, space);
    }

    @Override
    default void onAdImpression(int type, int space) {
        onAdCompleted(type, space);
    }

    default void onAdFailed(int type, int space) {
    }

    default void onAdRewarded(int type, int space) {
    }

    default void onAdRequested(int type, int space) {
    }

    default void onAdShown(int type, int space) {
    }

    default void onAdDismissed(int type, int space) {
    }

    default void onAdCompleted(int type, int space) {
    }

    default void onAdClicked(int type, int space) {
    }
}
