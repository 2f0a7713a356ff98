/*
 * Static copies of AdListener's default bodies, so an override can still run the default
 * behaviour; only onAdLoaded does anything.
 */
package ads;

/**
 * The default bodies of AdListener's methods, for overrides that run them too.
 */
public class AdListenerDefaults {
    /**
     * Forwards a loaded ad to the listener's onAdShown with the same type and space.
     */
    public static void onAdLoaded(AdListener listener, int type, int space) {
        listener.onAdShown(type, space);
    }

    public static void onAdOpened(AdListener listener, int type, int space) {
    }

    public static void onAdDismissed(AdListener listener, int type, int space) {
    }

    public static void onAdCompleted(AdListener listener, int type, int space) {
    }

    public static void onAdClicked(AdListener listener, int type, int space) {
    }

    public static void onAdRewarded(AdListener listener, int type, int space) {
    }
}
