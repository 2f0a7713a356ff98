/*
 * Shows a seven-day login reward strip, with a confirm button that forwards to positiveListener
 * and a cancel link that forwards to negativeListener and then dismisses. Callers fill points,
 * dayLabels and currentDay, and may set heartDays and the colors, before show(). show() calls
 * fillDays to rebuild one column per day, shows the dialog full width, and posts a task that
 * stores the big icon's screen bounds in iconRect. Day numbers are 1-based, while list positions
 * are 0-based.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import android.view.LayoutInflater;
import util.DimensionUtils;
import game.common.MainThread;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DailyLoginDialog extends BaseDialog {
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * Tapping this outer view dismisses the dialog.
     */
    public View outsideView;
    public TextView titleView;
    /**
     * Entry i is the reward for day i+1; fillDays reads seven entries, so a shorter list throws
     * IndexOutOfBoundsException.
     */
    public List<Integer> points;
    public List<String> dayLabels;
    public ImageView bigIcon;
    /**
     * 1-based; a value outside 1..7 marks no column as today, and the big reward then reads "+0".
     */
    public int currentDay;
    /**
     * 1-based day numbers that use the heart icons; null means no heart days.
     */
    public List<Integer> heartDays;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    /**
     * Filled by the task posted in show(); it stays empty until that task runs, and getIconRect
     * returns this same instance.
     */
    public Rect iconRect = new Rect();
    /**
     * Used for both the per-day and the big point text; the public field lets callers override it
     * before show().
     */
    public int pointColor = DimensionUtils.getColor(R.color.setting_item_text);
    public int dayTextColor = DimensionUtils.getColor(R.color.setting_item_text);

    /**
     * points and dayLabels are only stored here; they are read on every show() through fillDays,
     * so later changes to those lists appear on the next show.
     */
    public DailyLoginDialog(Context context, String title, int currentDay, List<Integer> points, List<String> dayLabels) {
        super(context);
        setContentView(R.layout.lib_dialog_daily_login_v3);
        View parent = findViewById(R.id.v_root);
        parent.setBackgroundResource(AppContextHolder.themeAttrs.backgroundRes);

        // A clickable content view consumes its own taps, so only taps on the surrounding
        // outsideView reach the dismiss listener.
        parent.setClickable(true);
        outsideView = findViewById(R.id.v_root_parent);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyLoginDialog.this.dismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        this.currentDay = currentDay;
        this.points = points;
        this.dayLabels = dayLabels;

        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setBackgroundResource(AppContextHolder.themeAttrs.confirmBackgroundRes);
        confirmButton.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null)
                    positiveListener.onClick(v);
            }
        });

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // setFlags replaces the paint's whole flag set with only the underline flag.
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null)
                    negativeListener.onClick(v);
                // Dismisses after the listener returns, so the listener still runs while the
                // dialog is showing.
                DailyLoginDialog.this.dismiss();
            }

        });

    }

    /**
     * Ignores both arguments; negativeListener changes only when the field is assigned directly.
     */
    @Deprecated
    public void setNegativeButton(String text, View.OnClickListener listener) {
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        positiveListener = listener;
    }

    public Rect getIconRect() {
        return iconRect;
    }

    /**
     * Fills the container with seven equally weighted columns, replacing those of an earlier show.
     * reward stays 0 unless currentDay is within 1..7.
     */
    public final void fillDays() {
        // Example: currentDay 3 with points [10, 20, 30, ...] leaves reward at 30, and the big
        // text reads "+30".
        int reward = 0;
        ViewGroup parent = findViewById(R.id.v_list_container);
        // Clearing first keeps repeated show() calls from stacking a second set of seven columns.
        parent.removeAllViews();
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.lib_dialog_daily_login_item_v3, parent, false);
            // Zero width with weight 1 gives all seven columns equal widths.
            parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            int itemPoint = points.get(i);
            TextView tvPoint = (TextView) view.findViewById(R.id.tv_point_value);
            tvPoint.setText("+" + itemPoint);
            tvPoint.setTextColor(pointColor);
            TextView tvDay = (TextView) view.findViewById(R.id.tv_day_1);
            tvDay.setTextColor(dayTextColor);
            tvDay.setText(dayLabels.get(i));

            // today, past days and upcoming days each get their own icon
            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            // Example: currentDay 3 makes i=2 today, i=0 and 1 past, and i=3..6 upcoming.
            if (i == this.currentDay - 1) {
                reward = itemPoint;
                // i + 1 turns the 0-based column index into the 1-based day number that heartDays
                // holds.
                if (isHeartDay(i + 1))
                    iv.setImageResource(R.drawable.lib_daily_heart_01);
                else
                    iv.setImageResource(R.drawable.lib_daily_01);
            } else if (i < this.currentDay - 1) {
                if (isHeartDay(i + 1))
                    iv.setImageResource(R.drawable.lib_daily_heart_03);
                else
                    iv.setImageResource(R.drawable.lib_daily_03);
                // Past days use this fixed color in place of dayTextColor.
                tvDay.setTextColor(0xFFB9FF10);
            } else {
                if (isHeartDay(i + 1))
                    iv.setImageResource(R.drawable.lib_daily_heart_02);
                else
                    iv.setImageResource(R.drawable.lib_daily_02);
            }
        }
        bigIcon = (ImageView) findViewById(R.id.iv_icon_big);
        // The big icon follows only the current day: a heart when it is a heart day, a diamond
        // otherwise.
        bigIcon.setImageResource(isCurrentDayHeart() ? R.drawable.lib_toolbar_heart : R.drawable.lib_toolbar_diamond);
        TextView tvbig = (TextView) findViewById(R.id.tv_point_value_big);
        tvbig.setTextColor(pointColor);
        tvbig.setText("+" + reward);
    }

    public boolean isCurrentDayHeart() {
        return isHeartDay(currentDay);
    }

    public boolean isHeartDay(int day) {
        // The int is autoboxed, so contains matches by Integer value.
        return heartDays != null && heartDays.contains(day);
    }

    public void setDayTextColor(int color) {
        this.dayTextColor = color;
    }

    @Override
    public void show() {
        // Builds the columns before the window appears, so the first frame already has the day
        // strip.
        fillDays();
        super.show(ViewGroup.LayoutParams.MATCH_PARENT);
        // When the cancel link is visible, it is hidden for 1000 ms and then restored. INVISIBLE
        // keeps its space, so the layout does not shift when it comes back.
        if (cancelButton.getVisibility() == View.VISIBLE) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            };
            confirmButton.postDelayed(r, 1000);
            cancelButton.setVisibility(View.INVISIBLE);
        }
        // record the big icon's bounds in screen coordinates
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after the pending layout, so the icon has real bounds to read.
                bigIcon.getGlobalVisibleRect(iconRect);
                int[] location = new int[2];
                bigIcon.getLocationOnScreen(location);
                // Moves the rect so left/top equal the on-screen position while keeping its size.
                // Example: rect left 100, top 200 and location (100, 260) give an offset of (0,
                // 60).
                iconRect.offset(location[0] - iconRect.left, location[1] - iconRect.top);
            }
        });

    }

}
