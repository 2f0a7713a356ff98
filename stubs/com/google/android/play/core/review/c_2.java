// Stand-in for Play In-App Review's ReviewManager (under the name the project calls): its tasks complete at once.
package com.google.android.play.core.review;

import android.app.Activity;

import reviewtasks.ReviewTask;

public class c_2 {
    /**
     * Requests the review info.
     */
    public ReviewTask<ReviewInfo> a() {
        return new ReviewTask<>(true, new ReviewInfo());
    }

    /**
     * Launches the review flow; the stand-in shows no dialog.
     */
    public ReviewTask<Void> b(Activity activity, ReviewInfo info) {
        return new ReviewTask<>(true, null);
    }
}
