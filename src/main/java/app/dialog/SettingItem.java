/*
 * Base class for rows that SettingsDialog stacks: each subclass builds its view in createView,
 * while this class holds the title, the name colour and the margins the dialog applies between
 * rows.
 */
package app.dialog;

import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.DimensionUtils;

public abstract class SettingItem {
    public String title;
    /**
     * Subclasses treat 0 as unset and fall back to the theme's primary text colour.
     */
    public int textColor = 0;
    public int topMargin = DimensionUtils.getDimension(R.dimen.dp8);
    public int bottomMargin = 0;

    public SettingItem(String title) {
        this.title = title;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public SettingItem setTopMargin(int margin) {
        this.topMargin = margin;
        return this;
    }

    public abstract View createView(Context context, ViewGroup parent);

    public LinearLayout.LayoutParams getLayoutParams() {
        // null lets SettingsDialog create match-parent, wrap-content params for the row.
        return null;
    }

}
