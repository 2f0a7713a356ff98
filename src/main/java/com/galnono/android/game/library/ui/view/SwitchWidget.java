/*
 * Wraps an inflated Switch and its two label TextViews, which are looked up by id once inflation
 * finishes, so callers deal with a single view. Each toggle goes first to an optional outside
 * listener and then restyles the labels. With no colors set, the active label is drawn opaque and
 * the other at half alpha; otherwise the two colors are traded between the labels. setChecked
 * repeats the same styling, and every member that touches the child views needs onFinishInflate to
 * have run first.
 */
package com.galnono.android.game.library.ui.view;

import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import util.DimensionUtils;

public class SwitchWidget extends FrameLayout {

    public Switch switchView;
    public CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * -1 in both color fields selects the alpha styling; setting either one to any other value
     * switches both labels to explicit text colors.
     */
    public int uncheckedColor = -1;
    public int checkedColor = -1;

    public void setColors(int uncheckedColor, int checkedColor) {
        this.uncheckedColor = uncheckedColor;
        this.checkedColor = checkedColor;
    }

    /**
     * Needs onFinishInflate to have run, since both labels are null until then.
     */
    public void setTexts(String onText, String offText) {
        this.onText.setText(onText);
        this.offText.setText(offText);
    }

    public TextView onText;
    public TextView offText;

    public SwitchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        switchView = findViewById(R.id.v_switch);
        onText = findViewById(R.id.tv_on_text);
        offText = findViewById(R.id.tv_off_text);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }

                if (checkedColor == -1 && uncheckedColor == -1) {
                    offText.setAlpha(isChecked ? 0.5f : 1f);
                    onText.setAlpha(isChecked ? 1f : 0.5f);
                } else {
                    // In the color branch a checked switch gives the off label checkedColor and
                    // the on label uncheckedColor; an unchecked switch reverses that.
                    offText.setTextColor(isChecked ? checkedColor : uncheckedColor);
                    onText.setTextColor(isChecked ? uncheckedColor : checkedColor);
                }

            }
        });
    }

    public void setChecked(boolean checked) {
        // The styling below is applied directly because CompoundButton only calls its listener
        // when the state actually changes, so a repeat call with the current value still restyles
        // the labels.
        switchView.setChecked(checked);
        if (checkedColor == -1 && uncheckedColor == -1) {
            offText.setAlpha((checked ? 0.5f : 1f));
            onText.setAlpha(checked ? 1f : 0.5f);
        } else {
            offText.setTextColor(checked ? checkedColor : uncheckedColor);
            onText.setTextColor(checked ? uncheckedColor : checkedColor);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The View constructor applies a layout's description before onFinishInflate has found
        // the Switch; that one stays on the frame itself.
        if (switchView == null)
            super.setContentDescription(contentDescription);
        else
            switchView.setContentDescription(contentDescription);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setSwitchThumbResource(int resId) {
        Drawable drawable = DimensionUtils.getDrawable(resId);
        if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is drawn into a square ARGB bitmap whose sides use the dp48 dimension
            // and is set as a plain bitmap thumb; any other drawable type is set by resource id.
            int drawableSize = DimensionUtils.getPixelSize(R.dimen.dp48);
            Bitmap bitmap = Bitmap.createBitmap(drawableSize,
                    drawableSize,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            // 将Bitmap转换为Drawable
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            switchView.setThumbDrawable(bitmapDrawable);
        } else {
            switchView.setThumbResource(resId);
        }
    }

    public void setTextColor(int textColor) {
        // Zero is ignored, and a null onText means the layout is not inflated yet, so the call
        // does nothing then. The color lasts until the next toggle or setChecked restyles the
        // labels.
        if (textColor != 0 && onText != null) {
            onText.setTextColor(textColor);
            offText.setTextColor(textColor);
        }
    }
}
