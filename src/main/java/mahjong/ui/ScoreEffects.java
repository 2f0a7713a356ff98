/*
 * Builds and animates short-lived score feedback as views added to a caller's FrameLayout: digit
 * views for points, a 3-2-1 countdown that ends by moving a clock onto a target rect, and bursts
 * of fire images. The static maps turn a digit or frame number into a drawable resource for the
 * effect methods. Each effect adds its own views and removes them from an animator listener when
 * it ends, so callers pass a laid-out parent and a rectangle in its coordinates.
 */
package mahjong.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnono.android.game.mahjong.App;

import game.common.MainThread;
import android.view.LayoutInflater;
import com.galnono.android.game.mahjong.R;
import sound.SoundManager;
import util.DimenUtil;

import java.util.HashMap;
import java.util.Random;

public class ScoreEffects {
    /**
     * Digit images keyed 0 to 9; createPointView looks up each decimal digit here, so every digit
     * it asks for must be in this range.
     */
    public static HashMap<Integer, Integer> pointImages = new HashMap<>();
    /**
     * Six fire frames keyed 0 to 5; playFireEffect picks a key with nextInt(size()), so the keys
     * must stay contiguous from 0.
     */
    public static HashMap<Integer, Integer> fireImages = new HashMap<>();
    /**
     * Countdown numerals keyed 1 to 3, one for each step of playCountdown.
     */
    public static HashMap<Integer, Integer> largePointImages = new HashMap<>();

    static {
        pointImages.put(0, R.drawable.mahjong_point_0);
        pointImages.put(1, R.drawable.mahjong_point_1);
        pointImages.put(2, R.drawable.mahjong_point_2);
        pointImages.put(3, R.drawable.mahjong_point_3);
        pointImages.put(4, R.drawable.mahjong_point_4);
        pointImages.put(5, R.drawable.mahjong_point_5);
        pointImages.put(6, R.drawable.mahjong_point_6);
        pointImages.put(7, R.drawable.mahjong_point_7);
        pointImages.put(8, R.drawable.mahjong_point_8);
        pointImages.put(9, R.drawable.mahjong_point_9);

        largePointImages.put(1, R.drawable.mahjong_point_1_large);
        largePointImages.put(2, R.drawable.mahjong_point_2_large);
        largePointImages.put(3, R.drawable.mahjong_point_3_large);

        fireImages.put(0, R.drawable.mahjong_fire_01);
        fireImages.put(1, R.drawable.mahjong_fire_02);
        fireImages.put(2, R.drawable.mahjong_fire_03);
        fireImages.put(3, R.drawable.mahjong_fire_04);
        fireImages.put(4, R.drawable.mahjong_fire_05);
        fireImages.put(5, R.drawable.mahjong_fire_06);
    }

    /**
     * Inflates a fresh layout with four digit slots, iv_1 to iv_4 from thousands to units; e.g.
     * 345 hides iv_1 and sets iv_2 to 3, iv_3 to 345 % 100 / 10 = 4 and iv_4 to 5, while 10000 and
     * above skip every branch and leave iv_1 to iv_3 as the layout defines them.
     */
    public static View createPointView(int point, boolean showClock) {
        View vv = LayoutInflater.from(App.application).inflate(R.layout.mahjong_point_layout, null, false);
        // showClock only adds the clock icon; the digits are the same either way.
        if (showClock) {
            vv.findViewById(R.id.iv_clock).setVisibility(View.VISIBLE);
        }

        // one image per decimal digit, unused leading digits are hidden
        if (point < 10) {
            vv.findViewById(R.id.iv_1).setVisibility(View.GONE);
            vv.findViewById(R.id.iv_2).setVisibility(View.GONE);
            vv.findViewById(R.id.iv_3).setVisibility(View.GONE);
        } else if (point < 100) {
            vv.findViewById(R.id.iv_1).setVisibility(View.GONE);
            vv.findViewById(R.id.iv_2).setVisibility(View.GONE);
            ((ImageView) vv.findViewById(R.id.iv_3)).setImageResource(pointImages.get(point / 10));
        } else if (point < 1000) {
            vv.findViewById(R.id.iv_1).setVisibility(View.GONE);
            ((ImageView) vv.findViewById(R.id.iv_2)).setImageResource(pointImages.get(point / 100));
            ((ImageView) vv.findViewById(R.id.iv_3)).setImageResource(pointImages.get(point % 100 / 10));
        } else if (point < 10000) {
            ((ImageView) vv.findViewById(R.id.iv_1)).setImageResource(pointImages.get(point / 1000));
            ((ImageView) vv.findViewById(R.id.iv_2)).setImageResource(pointImages.get(point % 1000 / 100));
            ((ImageView) vv.findViewById(R.id.iv_3)).setImageResource(pointImages.get(point % 100 / 10));
        }
        ((ImageView) vv.findViewById(R.id.iv_4)).setImageResource(pointImages.get(point % 10));

        return vv;
    }

    /**
     * Plays a 3-2-1 countdown over floatingParent, then moves the clock onto startPos; each
     * numeral gets its own AnimatorSet, started from a staggered MainThread.postAfter instead of
     * one chained animation.
     */
    public static void playCountdown(final FrameLayout floatingParent, final Rect startPos) {
        // The numerals are a quarter of the parent's smaller side.
        int size = Math.min(floatingParent.getWidth(), floatingParent.getHeight());

        final FrameLayout countdownLayout = new FrameLayout(App.application);
        ImageView clockIv = new ImageView(App.application);
        clockIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        clockIv.setImageResource(R.drawable.mahjong_icon_clock);
        // The clock is square, half the parent's width on each side, centred in a full-size
        // overlay that holds every countdown view and is removed after the last step.
        countdownLayout.addView(clockIv, new FrameLayout.LayoutParams(floatingParent.getWidth() / 2, floatingParent.getWidth() / 2, Gravity.CENTER));
        floatingParent.addView(countdownLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        for (int i = 3; i >= 1; --i) {
            final ImageView iv = new ImageView(floatingParent.getContext());
            iv.setImageResource(largePointImages.get(i));

            final int size0 = size / 4;
            iv.setScaleX(1);
            iv.setScaleY(1);
            final AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iv, View.SCALE_X, 1, 1.5f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iv, View.SCALE_Y, 1, 1.5f);
            scaleXAnim.setInterpolator(new DecelerateInterpolator(1.5f));
            scaleYAnim.setInterpolator(new DecelerateInterpolator(1.5f));
            final int index = i;
            scaleXAnim.setDuration(1000);
            scaleYAnim.setDuration(1000);
            animatorSet.playTogether(scaleXAnim, scaleYAnim);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Each numeral joins the overlay only when its set starts, so it is not
                    // visible before its turn; the countdown sound plays once, with 3.
                    countdownLayout.addView(iv, new FrameLayout.LayoutParams(size0, size0, Gravity.CENTER));
                    if (index == 3) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.COUNTDOWN);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Every numeral removes itself when its set ends or is cancelled; only the
                    // step for 1 also removes the whole overlay, taking the clock with it.
                    try {
                        countdownLayout.removeView(iv);
                    } catch (Exception e) {
                    }
                    try {
                        if (index == 1) {
                            floatingParent.removeView(countdownLayout);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        countdownLayout.removeView(iv);
                    } catch (Exception e) {
                    }
                    try {
                        if (index == 1) {
                            floatingParent.removeView(countdownLayout);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(iv, View.ALPHA, 1, 0);
            hideAnimator.setDuration(600);
            if (index == 1) {
                // on the last step the clock shrinks and moves to the target rect
                float maxScale = startPos.width() / (0.5f * floatingParent.getWidth());

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(clockIv, View.SCALE_X, 1, maxScale);
                scaleXAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                scaleXAnimator.setDuration(1000);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(clockIv, View.SCALE_Y, 1, maxScale);
                scaleYAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                scaleYAnimator.setDuration(1000);
                // Moves the clock's centre from the parent's centre to the rect's centre: left +
                // width / 2 - parentWidth / 2 equals left - (parentWidth - width) / 2.
                ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(clockIv, View.TRANSLATION_X, 0, startPos.left - (floatingParent.getWidth() - startPos.width()) / 2);
                transXAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                transXAnimator.setDuration(1000);
                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(clockIv, View.TRANSLATION_Y, 0, startPos.top - (floatingParent.getHeight() - startPos.height()) / 2);
                transYAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                transYAnimator.setDuration(1000);

                // The clock animators run together with the fade, and the fade follows the
                // numeral's X scale, so the clock starts moving once 1 has finished growing.
                animatorSet.playTogether(hideAnimator, scaleXAnimator, scaleYAnimator, transXAnimator, transYAnimator);
                animatorSet.playSequentially(scaleXAnim, hideAnimator);
            } else {
                // Each step grows for 1000 ms, then fades for 600 ms; scaleYAnim still runs
                // alongside scaleXAnim from the earlier playTogether.
                animatorSet.playSequentially(scaleXAnim, hideAnimator);
            }

            // Delays are (3 - index) * 1000 + 600 ms, i.e. 600 for 3, 1600 for 2 and 2600 for 1,
            // so each numeral starts just as the one before it begins to fade.
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    animatorSet.start();
                }
            }, (3 - index) * 1000 + 600);
        }
    }

    /**
     * Scatters eight randomly chosen fire frames around the centre of bounds, 200 ms apart; each
     * grows from nothing to 1.8 times its size over 1600 ms, fades from 1080 ms to 2280 ms and
     * then removes itself, so the burst lasts about 3680 ms.
     */
    public static void playFireEffect(FrameLayout parent, Rect bounds, int len) {
        // Random.nextInt needs a positive bound, so the parent's smaller side must be at least 8
        // px for size / 8 to be valid.
        int size = Math.min(parent.getWidth(), parent.getHeight());
        for (int i = 0; i <= 7; ++i) {
            ImageView iv = new ImageView(parent.getContext());
            int key = new Random().nextInt(fireImages.size());
            iv.setImageResource(fireImages.get(key));

            // Side length is random in [size / 8, size / 4).
            int s = size / 8 + new Random().nextInt(size / 8);
            parent.addView(iv, new FrameLayout.LayoutParams(s, s, Gravity.LEFT | Gravity.TOP));
            // The point is offset by up to a quarter of size either way from the centre of bounds,
            // then shifted by s / 2 so the image is centred on it.
            int x = bounds.centerX() + new Random().nextInt(size / 2) - size / 4;
            x -= (s / 2);
            int y = bounds.centerY() + new Random().nextInt(size / 2) - size / 4;
            y -= (s / 2);
            // Clamped to stay inside the parent; x is capped by the smaller side, not the width,
            // e.g. a 1080 x 1920 parent with s = 200 keeps x at or below 880.
            x = Math.max(x, 0);
            x = Math.min(x, size - s);
            y = Math.max(y, 0);
            y = Math.min(y, parent.getHeight() - s);
            iv.setX(x);
            iv.setY(y);
            iv.setScaleX(0f);
            iv.setScaleY(0f);
            final AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iv, View.SCALE_X, 0f, 1.8f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iv, View.SCALE_Y, 0f, 1.8f);
            scaleXAnim.setInterpolator(new DecelerateInterpolator(1.5f));
            scaleYAnim.setInterpolator(new DecelerateInterpolator(1.5f));
            scaleXAnim.setDuration(1600);
            scaleYAnim.setDuration(1600);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    parent.removeView(iv);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(iv, View.ALPHA, 1, 0);
            hideAnimator.setStartDelay(1080);
            hideAnimator.setDuration(1200);
            animatorSet.setStartDelay(i * 200);
            animatorSet.playTogether(scaleXAnim, scaleYAnim, hideAnimator);
            animatorSet.start();
        }
    }

    /**
     * Adds len copies of the same point view at startPos, each starting 300 ms after the previous,
     * and floats each one up while it fades; each view is removed when its set ends.
     */
    public static void showFloatingPoints(final FrameLayout floatingParent, final Rect startPos, int points, int len, boolean showClock) {
        for (int i = 0; i < len; ++i) {
            final View vv = ScoreEffects.createPointView(points, showClock);
            ObjectAnimator anim0 = ObjectAnimator.ofFloat(vv, View.ALPHA, 1, 0);
            anim0.setStartDelay(500);
            anim0.setDuration(500);
            // Wide enough for two or more digits at 90 dp or one at 60 dp, or the rect's width if
            // larger; height is a fixed 120 dp.
            int w = Math.max(DimenUtil.dp2px(points >= 10 ? 90 : 60), startPos.width());
            floatingParent.addView(vv, new FrameLayout.LayoutParams(w, DimenUtil.dp2px(120), Gravity.LEFT | Gravity.TOP));
            // Centres the view over startPos, then keeps it from passing the parent's right edge
            // or going left of 0.
            int x = startPos.left - (w - startPos.width()) / 2;
            if (x + w > floatingParent.getRight()) {
                x = floatingParent.getRight() - w;
            } else if (x < 0) {
                x = 0;
            }
            vv.setX(x);
            vv.setY(startPos.top);
            // Hidden until its start delay passes, so later copies don't sit still at the start
            // position; the post uses the same i * 300 ms as the set.
            vv.setAlpha(0);
            vv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vv.setAlpha(1);
                }
            }, i * 300);

            final AnimatorSet animatorSet = new AnimatorSet();
            // Rises to one rect height plus 100 px above startPos.top over 1800 ms, while anim0
            // fades it from 500 ms to 1000 ms, so it is invisible for the last 800 ms of travel.
            ObjectAnimator anim = ObjectAnimator.ofFloat(vv, View.Y, startPos.top - startPos.height() - 100);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.setDuration(1800);
            animatorSet.playTogether(anim, anim0);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    floatingParent.removeView(vv);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setStartDelay(i * 300);
            animatorSet.start();
        }
    }
}
