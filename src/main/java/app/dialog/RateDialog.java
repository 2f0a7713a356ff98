/*
 * Shows a five-star rating dialog and keeps persistent counters, through a lazily created
 * ReviewPrefs, that decide when it should appear. Callers record each game played and each review
 * shown through the static helpers, and shouldShow compares those counters with the limits set by
 * configure. Tapping a star marks the dialog as rated and passes the score to the listener; with
 * no listener, it opens the store for 5 stars or a feedback mail below that. The static show wraps
 * the caller's listener, routes to the store or mail, runs afterRate only for 5 stars, and then
 * dismisses the dialog.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import utils.MailHelper;
import utils.StoreHelper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 软件评分对话框
 */
public class RateDialog extends BaseDialog {

    /**
     * The number of games since the last reset that shouldShow needs before it returns true.
     */
    public static long minGameTimes = 3;
    /**
     * shouldShow refuses only once the stored total exceeds this value, so with 1 the dialog can
     * still be offered until two reviews have been recorded.
     */
    public static long maxTotalReviews = 1;
    /**
     * Created on first use from the application context by whichever static method runs first.
     */
    public static ReviewPrefs prefs;

    public static void recordGamePlayed() {
        if (prefs == null)
            prefs = new ReviewPrefs(AppContextHolder.appContext);
        prefs.incrementGameTimes();
    }

    public static void recordReviewShown() {
        if (prefs == null)
            prefs = new ReviewPrefs(AppContextHolder.appContext);
        prefs.incrementTotalReviews();
    }

    public static void resetGameCount() {
        if (prefs == null)
            prefs = new ReviewPrefs(AppContextHolder.appContext);
        prefs.resetTimesAfterLastReview();
    }

    public static void configure(long minGameTimes, long defMaxTotalReviews) {
        RateDialog.minGameTimes = minGameTimes;
        RateDialog.maxTotalReviews = defMaxTotalReviews;
    }

    public interface RateListener {
        void onRated(int score);

        void onCancel();
    }

    public RateListener listener;
    public boolean rated = false;
    public List<ImageView> starViews;

    public RateDialog(Activity activity, String content, int defaultScore) {
        super(activity);
        // The inflated view is placed inside BaseDialog's root, and the findViewById calls below
        // look it up there.
        setContentView(R.layout.lib_dialog_review);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary));

        messageView = findViewById(R.id.tv_message);
        messageView.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary));
        messageView.setText(content);
        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.ThemeAttrs.dialogBackgroundRes);
        // A null message hides the message line entirely.
        if (content == null) {
            TextView tv_message = findViewById(R.id.tv_message);
            tv_message.setVisibility(View.GONE);
        }

        starViews = new ArrayList<>();
        starViews.add((ImageView) findViewById(R.id.iv_star1));
        starViews.add((ImageView) findViewById(R.id.iv_star2));
        starViews.add((ImageView) findViewById(R.id.iv_star3));
        starViews.add((ImageView) findViewById(R.id.iv_star4));
        starViews.add((ImageView) findViewById(R.id.iv_star5));

        for (int i = 0; i < starViews.size(); i++) {
            ImageView v = starViews.get(i);
            // Stars are numbered 1 to 5; those up to defaultScore get lib_star_01 and the rest get
            // lib_star_02, so defaultScore 3 marks the first three.
            int count = i + 1;
            if (count <= defaultScore)
                v.setImageResource(R.drawable.lib_star_01);
            else
                v.setImageResource(R.drawable.lib_star_02);
            // The tag carries each star's score to the shared click handler.
            v.setTag(count);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int score = (int) v.getTag();
                    // Set before the listener runs, so a dismiss triggered from onRated does not
                    // report a cancel.
                    rated = true;
                    if (listener != null) {
                        listener.onRated(score);
                    } else {
                        // Without a listener, the dialog stays open after routing to the store or
                        // mail.
                        if (score >= 5) {
                            StoreHelper.openStore(activity, activity.getPackageName());
                        } else {
                            MailHelper.openMail(activity, StoreHelper.feedbackContent(activity));
                        }
                    }
                }
            });
        }
    }

    public static boolean shouldShow() {
        if (prefs == null)
            prefs = new ReviewPrefs(AppContextHolder.appContext);
        // Both counters must allow it; with the defaults, 3 games since the reset and at most 1
        // recorded review give true.
        if (prefs.getTotalReviews() > maxTotalReviews) {
            return false;
        }
        return prefs.getTimesAfterLastReview() >= minGameTimes;
    }

    public TextView messageView;

    @Override
    public void dismiss() {
        // onCancel fires for any dismiss that happens before a star is tapped, including outside
        // taps and back presses.
        if (!rated && listener != null) {
            listener.onCancel();
        }
        super.dismiss();
    }

    public void setListener(RateListener l) {
        this.listener = l;
    }

    /**
     * appRate sets the initially marked stars; listener and afterRate are called without null
     * checks, so both must be non-null.
     */
    public static void show(Activity activity, int appRate, RateListener listener, Runnable afterRate) {
        RateDialog rateDialog = new RateDialog(activity, DimensionUtils.getString(R.string.lib_app_rate_hint), appRate);
        rateDialog.setListener(new RateListener() {
            @Override
            public void onRated(int score) {
                // The caller's listener is told first, then the dialog routes by score and
                // dismisses itself.
                listener.onRated(score);
                if (score >= 5) {
                    StoreHelper.openStore(activity, activity.getPackageName());
                    afterRate.run();
                } else {
                    MailHelper.openMail(activity, StoreHelper.feedbackContent(activity));
                }
                rateDialog.dismiss();

            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        rateDialog.show();
    }
}
