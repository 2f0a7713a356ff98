/*
 * Shows a dialog with three themed option rows and a give-up label that counts down from 10
 * seconds. The countdown starts in the constructor, not on show: countdownTask runs on a
 * main-looper Handler, lowers remainingMillis by 1000 each second and refreshes the label through
 * updateRemaining. At zero it sets timedOut and dismisses; lockGiveUp or dismiss stops it earlier
 * by removing the pending task. Callers wire clicks through the setters and record rewardGranted
 * for later reading. Back presses and outside touches cannot cancel the dialog.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import util.DisplayHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TimeOverDialog
        extends BaseDialog
{
    /**
     * Starting value for the countdown; updateRemaining overwrites it, so calling that method from
     * outside resets the count.
     */
    public long    remainingMillis = 10000L;
    public boolean    dismissFlag = false;
    // Ticks once per second; dismisses the dialog when the countdown reaches zero
    public Runnable countdownTask = new Runnable()
    {
        public void run()
        {
            // From 10000 the label reads 10, then 9 after the first tick; the tenth tick reaches
            // 0, shows 0 and dismisses.
            remainingMillis -= 1000L;
            updateRemaining(remainingMillis);
            if (remainingMillis <= 0L)
            {
                handler.removeCallbacks(countdownTask);
                timedOut = true;
                dismiss();
            }
            else
            {
                handler.postDelayed(countdownTask, 1000L);
            }
        }
    };
    public TextView tvGiveUp;
    public Handler           handler;
    /**
     * Plain flag with no effect inside this class; callers set it and read it.
     */
    public boolean           rewardGranted;
    /**
     * Set to true only when the countdown reaches zero, not on other dismissals.
     */
    public boolean           timedOut      = false;
    public  ImageView ivFailIcon;
    public  ImageView ivFailIconSecond;

    public TimeOverDialog(Context context, int failIconResId, int rewardIconResId, String rewardLabel, boolean adaptiveLayout, int bgResId)
    {
        super(context);
        // Bound to the main looper, so ticks run on the UI thread and can update views.
        handler = new Handler(context.getMainLooper());
        setContentView(R.layout.lib_dialog_time_over);
        findViewById(R.id.v_dialog_container).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);
        ((TextView)findViewById(R.id.tv_title)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));
        ivFailIcon = ((ImageView)findViewById(R.id.iv_fail_icon));
        ivFailIcon.setImageResource(failIconResId);
        ivFailIconSecond = ((ImageView)findViewById(R.id.iv_fail_icon2));
        ivFailIconSecond.setImageResource(failIconResId);
        findViewById(R.id.v_video).setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        findViewById(R.id.v_diamond).setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        findViewById(R.id.v_magic_wand).setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        ((TextView)findViewById(R.id.tv_video)).setText(rewardLabel);
        ((TextView)findViewById(R.id.tv_video)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        ((TextView)findViewById(R.id.tv_diamond)).setText(rewardLabel);
        ((TextView)findViewById(R.id.tv_diamond)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        ((TextView)findViewById(R.id.tv_magic_wand)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        ((TextView)findViewById(R.id.tv_magic_wand_price)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        ((ImageView)findViewById(R.id.iv_video)).setImageResource(rewardIconResId);
        ((ImageView)findViewById(R.id.iv_diamond)).setImageResource(AppContextHolder.themeAttrs.diamondIcon);
        ((TextView)findViewById(R.id.tv_diamond_price)).setText("-2");
        ((TextView)findViewById(R.id.tv_diamond_price)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        tvGiveUp = ((TextView)findViewById(R.id.tv_give_up));
        tvGiveUp.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));
        tvGiveUp.setAlpha(0.5F);
        // Shows the starting value at once; the first tick follows one second later.
        updateRemaining(remainingMillis);
        handler.postDelayed(countdownTask, 1000L);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Sizes scale with the smaller screen side: at 1080 the image gets a bottom margin of 135
        // and a width of 360.
        if (adaptiveLayout)
        {
            int size;
            // Activities use the real display size; other contexts fall back to
            // DisplayHelper.getScreenSize.
            if ((context instanceof Activity))
            {
                Point point = DisplayHelper.getRealSize((Activity)context);
                size = Math.min(point.x, point.y);
            }
            else
            {
                DisplayHelper.ScreenSize screenSize = DisplayHelper.getScreenSize(context);
                size = Math.min(screenSize.width, screenSize.height);
            }
            ImageView ivBombLight = ((ImageView)findViewById(R.id.iv_bomb_light));
            ivBombLight.setImageResource(bgResId);
            ((FrameLayout.LayoutParams)ivBombLight.getLayoutParams()).bottomMargin = (size / 8);
            ivBombLight.getLayoutParams().width = (size * 2 / 6);
            findViewById(R.id.v_dialog_container).getLayoutParams().width = generateDialogWidth();
            setFullScreenDialog(true);
        }
    }

    public TimeOverDialog(Context context, int failIconResId, int rewardIconResId, String rewardLabel)
    {
        this(context, failIconResId, rewardIconResId, rewardLabel, false, -1);
    }

    public void dismiss()
    {
        super.dismiss();
        // Removes the pending tick, so the countdown stops on any dismissal and not only on the
        // timed one.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Stops the countdown without dismissing the dialog and drops the seconds from the label.
     */
    public void lockGiveUp()
    {
        handler.removeCallbacks(countdownTask);
        tvGiveUp.setText(DimensionUtils.getString(R.string.lib_give_up));
    }

    public boolean isRewardGranted()
    { return rewardGranted; }

    public void setRewardGranted(boolean rewardGranted)
    { this.rewardGranted = rewardGranted; }

    public void setDiamondClickListener(View.OnClickListener listener)
    { findViewById(R.id.v_diamond).setOnClickListener(listener); }

    public void setGiveUpClickListener(View.OnClickListener listener)
    { tvGiveUp.setOnClickListener(listener); }

    public void updateRemaining(long millis)
    {
        remainingMillis = millis;
        // Integer division, so 9500 ms shows as 9.
        tvGiveUp.setText(DimensionUtils.getString(R.string.lib_give_up) + " (" + millis / 1000L + ")");
    }

    public void setVideoClickListener(View.OnClickListener listener)
    { findViewById(R.id.v_video).setOnClickListener(listener); }

    /**
     * GONE takes the row out of the layout, not just out of sight.
     */
    public void setVideoVisible(boolean visible)
    { findViewById(R.id.v_video).setVisibility(visible ? View.VISIBLE : View.GONE); }
}
