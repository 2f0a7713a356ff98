/*
 * Runs the Play in-app review flow in two asynchronous steps. checkReady creates the ReviewManager
 * and requests a ReviewInfo, storing it and calling onReady on success or clearing it on failure.
 * remark then launches the flow with the stored ReviewInfo. checkReady must run before remark
 * because the manager is created only there.
 */
package com.galnono.remark;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import c.b.Logger;

public class PlayRemark implements RemarkProxy {
    private static final String TAG = "PlayRemark";
    private ReviewManager mReviewManager;
    private ReviewInfo mReviewInfo;
    /**
     * Set this before checkReady completes to receive onReady, because it is read when each task
     * finishes, not when the task starts.
     */
    private RemarkListener mListener;

    @Override
    public void checkReady(Context context) {
        mReviewManager = ReviewManagerFactory.create(context);
        Logger.i(TAG, "to check ready");
        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    mReviewInfo = task.getResult();
                    if (mListener != null) {
                        mListener.onReady();
                    }
                } else {
                    mReviewInfo = null;
                }
            }
        });
    }

    @Override
    public void remark(Activity activity) {
        Logger.i(TAG, "to remark");
        Task<Void> flow = mReviewManager.launchReviewFlow(activity, mReviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // onComplete fires whether or not the flow succeeded, since the task result is not
                // checked.
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
    }

    @Override
    public void setRemarkListener(RemarkListener listener) {
        mListener = listener;
    }
}
