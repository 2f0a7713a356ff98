/*
 * Writes analytics events, screen changes and session pauses and resumes to the Android log under
 * the tag "EventTracker", through one shared instance.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics events go to the Android log.
 */
public class EventTracker {
    public static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void logEvent(String event, Bundle params) {
        // With null params only the event name is logged; otherwise the Bundle's text follows
        // after a space.
        Log.i("EventTracker", params == null ? event : event + " " + params);
    }

    /**
     * The screen now in front.
     */
    public void setActivity(Activity activity) {
        Log.i("EventTracker", "screen " + activity.getClass().getSimpleName());
    }

    public void onPause() {
        Log.i("EventTracker", "session paused");
    }

    public void onResume() {
        Log.i("EventTracker", "session resumed");
    }
}
