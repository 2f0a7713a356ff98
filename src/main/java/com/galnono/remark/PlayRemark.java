package com.galnono.remark;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.c_2;
import com.google.android.play.core.review.d_2;

import reviewtasks.ReviewCompleteListener;
import reviewtasks.ReviewTask;

import c.b.Logger;

public class PlayRemark implements RemarkProxy {
    private static final String TAG = "PlayRemark";
    private c_2 mReviewManager;
    private ReviewInfo mReviewInfo;
    private RemarkListener mListener;

    @Override
    public void checkReady(Context context) {
        // The manager is created only here, so checkReady must run before remark.
        mReviewManager = d_2.a(context);
        Logger.i(TAG, "to check ready");
        ReviewTask<ReviewInfo> request = mReviewManager.a();
        request.addOnCompleteListener(new ReviewCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(ReviewTask<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    mReviewInfo = task.getResult();
                    // onReady fires only on success; a failure just clears mReviewInfo, and the
                    // listener is not told.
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
        ReviewTask<Void> flow = mReviewManager.b(activity, mReviewInfo);
        flow.addOnCompleteListener(new ReviewCompleteListener<Void>() {
            @Override
            public void onComplete(ReviewTask<Void> task) {
                // onComplete fires whether or not the review flow succeeded.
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
