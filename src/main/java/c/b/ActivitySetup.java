package c.b;

import android.app.Activity;

/**
 * Per-activity set-up of the ad module, run on the UI thread when an activity binds the module.
 * Nothing in this build needs it: the network SDKs take the activity from the proxies.
 */
public class ActivitySetup {
    public static void setUp(Activity activity) {
    }
}
