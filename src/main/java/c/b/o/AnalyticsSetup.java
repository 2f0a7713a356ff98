package c.b.o;

import android.content.Context;

/**
 * Start-up of the ad module's analytics. Its events go to the Android log through
 * analytics.EventTracker, which needs no set-up, in test runs as in others.
 */
public class AnalyticsSetup {
    public static void init(Context context, boolean isTest) {
    }
}
