/*
 * Wraps a private SharedPreferences file that holds two long counters: games since the last reset
 * and reviews shown in total. Each update writes with apply, so the disk write is asynchronous
 * while later reads in the same process already see the new value.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class ReviewPrefs {
    public SharedPreferences prefs;

    public ReviewPrefs(Context context) {
        prefs = context.getSharedPreferences("review", Context.MODE_PRIVATE);
    }

    public void incrementGameTimes() {
        SharedPreferences.Editor editor=prefs.edit();
        // Read-modify-write: the current value plus one.
        editor.putLong("times_game_after_last_review", getTimesAfterLastReview() + 1);
        editor.apply();
    }

    public void incrementTotalReviews() {
        SharedPreferences.Editor editor=prefs.edit();
        editor.putLong("total_review_times", getTotalReviews() + 1);
        editor.apply();
    }

    public long getTimesAfterLastReview() {
        // A missing key reads as 0, as does the other counter.
        return prefs.getLong("times_game_after_last_review", 0);
    }

    public long getTotalReviews() {
        return prefs.getLong("total_review_times", 0);
    }

    public void resetTimesAfterLastReview() {
        SharedPreferences.Editor editor=prefs.edit();
        editor.putLong("times_game_after_last_review", 0);
        editor.apply();
    }
}
