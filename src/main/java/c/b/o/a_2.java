package c.b.o;

import android.content.Context;

/**
 * Start-up of the ad module's analytics. Its events go to the Android log through
 * analytics.EventTracker, which needs no set-up, in test runs as in others.
 */
public class a_2 {
    public static void a(Context context, boolean isTest) {
    }
}
