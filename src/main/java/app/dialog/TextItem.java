/*
 * A settings row made of a single BaseTextView created in code, showing the title with font
 * padding turned off. Size, gravity and colour are read from fields at createView time, and the
 * view is kept so getTextView can return it later.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

/**
 * 功能：显示文本的设置项
 */
public class TextItem extends SettingItem {
    public TextItem(String title) {
        super(title);
    }

    public TextView textView;
    /**
     * -1 keeps the view's default gravity.
     */
    public int gravity = -1;
    /**
     * In pixels, because createView applies it with COMPLEX_UNIT_PX.
     */
    public int textSize = DimensionUtils.getDimension(R.dimen.dp14);

    @Override
    public View createView(Context context, ViewGroup parent) {
        TextView tvTitle = new BaseTextView(context);
        tvTitle.setIncludeFontPadding(false);

        if (textColor != 0) {
            tvTitle.setTextColor(textColor);
        } else {
            tvTitle.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary));
        }

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvTitle.setText(title);
        if (gravity != -1) {
            tvTitle.setGravity(gravity);
        }
        // Holds the view from the latest createView; it is null before the first call.
        textView = tvTitle;
        return tvTitle;
    }

    public TextView getTextView() {
        return textView;
    }
}
