/*
 * Shows the current heart count and a recovery time text with three option rows, all styled from
 * the shared theme attributes. The constructor stores maxHearts and videoAvailable before its
 * final updateHearts call, because that call reads both to decide which rows are enabled. Callers
 * attach click handlers through the setters and call updateHearts again whenever the count or the
 * time changes. The third row is hidden at construction and gets no handler here.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import util.TimeFormatter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class HeartDialog
        extends BaseDialog
{
    /**
     * Count at or above which both the first and second rows are disabled.
     */
    public long maxHearts;
    public TextView heartNumText;
    public View     heartTimeContainer;
    public TextView timeText;
    public View confirmOneView;
    public View confirmTwoView;
    /**
     * Gates only the first row and is read on every updateHearts call.
     */
    public boolean videoAvailable = false;
    public Rect bounds = new Rect();

    public HeartDialog(Context context, long hearts, long recoveryMillis, long maxHearts, boolean isVideoAvailable)
    {
        super(context);
        this.maxHearts = maxHearts;
        videoAvailable = isVideoAvailable;

        setContentView(R.layout.lib_dialog_heart);
        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);
        ((TextView)findViewById(R.id.tv_title)).setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));

        heartNumText = ((TextView)findViewById(R.id.tv_heart_num));
        heartNumText.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));

        confirmOneView = findViewById(R.id.v_confirm_1);
        confirmOneView.setBackgroundResource(AppContextHolder.themeAttrs.confirmButtonBackground);
        ((TextView)findViewById(R.id.tv_heart_1_x)).setText("X1");
        // A positive theme height overrides the layout height of each row; zero or below keeps the
        // layout value.
        if (AppContextHolder.themeAttrs.confirmButtonHeight > 0)
        { confirmOneView.getLayoutParams().height = AppContextHolder.themeAttrs.confirmButtonHeight; }

        confirmTwoView = findViewById(R.id.v_confirm_2);
        confirmTwoView.setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        ((TextView)findViewById(R.id.tv_heart_2_x)).setText("X1");
        ((TextView)findViewById(R.id.tv_text_2)).setText("-2");
        if (AppContextHolder.themeAttrs.confirmButtonHeight > 0)
        { confirmTwoView.getLayoutParams().height = AppContextHolder.themeAttrs.confirmButtonHeight; }

        // Hidden, though it is still styled and labelled below.
        findViewById(R.id.v_confirm_3).setVisibility(View.GONE);
        findViewById(R.id.v_confirm_3).setBackgroundResource(AppContextHolder.themeAttrs.secondaryButtonBackground);
        ((TextView)findViewById(R.id.tv_heart_3_x)).setText("X5");
        ((TextView)findViewById(R.id.tv_text_3)).setText("0.99");
        if (AppContextHolder.themeAttrs.confirmButtonHeight > 0)
        { findViewById(R.id.v_confirm_3).getLayoutParams().height = AppContextHolder.themeAttrs.confirmButtonHeight; }

        heartTimeContainer = findViewById(R.id.v_heart_time_container);
        timeText = (TextView)heartTimeContainer.findViewById(R.id.tv_heart_time);
        updateHearts(hearts, recoveryMillis);
    }

    /**
     * A null listener hides the second row instead of attaching a handler, and nothing here shows
     * it again.
     */
    public void setConfirmTwoListener(View.OnClickListener listener)
    {
        if (listener == null)
        {
            confirmTwoView.setVisibility(View.GONE);
            return;
        }
        confirmTwoView.setOnClickListener(listener);
    }

    public void setHeartNumColor(int color)
    { heartNumText.setTextColor(color); }

    public void setTimeContainerBackground(Drawable drawable)
    { heartTimeContainer.setBackground(drawable); }

    public void setTimeTextColor(int color)
    { timeText.setTextColor(color); }

    public void setConfirmOneListener(View.OnClickListener listener)
    { confirmOneView.setOnClickListener(listener); }

    /**
     * The time is formatted from whole seconds, so 540000 ms becomes 540 before TimeFormatter sees
     * it.
     */
    public void updateHearts(long hearts, long recoveryMillis)
    {
        heartNumText.setText("" + hearts);
        timeText.setText(TimeFormatter.formatDuration(recoveryMillis / 1000L));
        // With maxHearts 10, hearts of 10 or more disable both rows at half alpha; hearts of 3
        // enable the second row and enable the first only when videoAvailable is true.
        if (hearts >= maxHearts)
        {
            confirmOneView.setEnabled(false);
            confirmOneView.setAlpha(0.5F);
            confirmTwoView.setEnabled(false);
            confirmTwoView.setAlpha(0.5F);
        }
        else
        {
            if (videoAvailable)
            {
                confirmOneView.setEnabled(true);
                confirmOneView.setAlpha(1.0F);
            }
            else
            {
                confirmOneView.setEnabled(false);
                confirmOneView.setAlpha(0.5F);
            }
            confirmTwoView.setEnabled(true);
            confirmTwoView.setAlpha(1.0F);
        }
    }
}
