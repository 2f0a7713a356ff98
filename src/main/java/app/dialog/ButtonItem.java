/*
 * A settings row with a name label and a button area (a BadgeLinearLayout) that carries text, an
 * optional icon, a description line, a badge image and a dot. Values are kept in public fields and
 * applied when createView inflates the row. The setters that have a view counterpart check the
 * view reference for null, so after createView they also update the live views. Colours left at 0
 * fall back to the theme's primary colour for the name and its secondary colour for the button and
 * description.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BadgeLinearLayout;

public class ButtonItem extends SettingItem {
    public TextView nameView;
    public BadgeLinearLayout badgeLayout;
    public TextView buttonView;
    public TextView descView;
    public String buttonText;
    public View.OnClickListener clickListener;

    public View.OnClickListener nameClickListener;

    /**
     * 0 means unset, and createView then uses the theme's secondary text colour for both the
     * button text and the description.
     */
    public int buttonTextColor = 0;
    /**
     * 0 leaves the icon view's visibility untouched.
     */
    public int iconRes = 0;
    /**
     * A top margin in pixels for the description, applied only when it is non-zero and a
     * description is shown.
     */
    public int descTopMargin = 0;
    public ImageView iconView;
    public String descText;
    /**
     * Applied to the button area in createView; changing the field later does not affect a view
     * that already exists.
     */
    public float alpha = 1;
    /**
     * Set by createView to the most recently inflated row.
     */
    public View itemView;
    public boolean nameHidden = false;
    public Bitmap badgeBitmap;
    public int badgeWidth;
    public int badgeOffsetX;
    public int badgeOffsetY;
    public boolean showDot;

    public ButtonItem(String title) {
        super(title);
    }

    /**
     * -1 keeps the layout's own background.
     */
    public int backgroundRes = -1;

    public ButtonItem setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
        return this;
    }

    public ButtonItem setBackgroundRes(int res) {
        this.backgroundRes = res;
        // Only the live view is updated here; before createView, the stored value is applied
        // during inflation.
        if (badgeLayout != null) {
            badgeLayout.setBackground(DimensionUtils.getDrawable(res));
        }
        return this;
    }

    public ButtonItem setButtonText(String s) {
        this.buttonText = s;
        if (buttonView != null) {
            // Empty or null text hides the button text on a live view, whereas createView only
            // skips setting the text.
            if (TextUtils.isEmpty(s)) {
                buttonView.setVisibility(View.GONE);
            } else {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(s);
            }
        }

        return this;
    }

    public ButtonItem setButtonTextColor(int textColor) {
        // The description gets the same colour, as in createView.
        this.buttonTextColor = textColor;
        if (buttonView != null) {
            buttonView.setTextColor(textColor);
        }

        if (descView != null) {
            descView.setTextColor(textColor);
        }

        return this;
    }

    /**
     * The stored values are passed to the badge layout in createView, so a badge set before
     * inflation still appears.
     */
    public void setBadge(Bitmap badge, int badgeWidth, int offsetX, int offsetY) {
        this.badgeBitmap = badge;
        this.badgeWidth = badgeWidth;
        this.badgeOffsetX = offsetX;
        this.badgeOffsetY = offsetY;
        if (badgeLayout != null) {
            badgeLayout.setBadge(badge, badgeWidth, offsetX, offsetY);
        }
    }

    public ButtonItem setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        if (badgeLayout != null)
            badgeLayout.setOnClickListener(listener);
        return this;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        if (badgeLayout != null) {
            badgeLayout.setShowDot(showDot);
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflates through the application context held by AppContextHolder.
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.appContext);
        itemView = inflater.inflate(R.layout.lib_setting_item_button, parent, false);
        badgeLayout = itemView.findViewById(R.id.v_button);
        iconView = itemView.findViewById(R.id.button_icon);
        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(DimensionUtils.getDrawable(iconRes));
        }

        if (-1 != backgroundRes) {
            badgeLayout.setBackground(DimensionUtils.getDrawable(backgroundRes));
        }

        // With the name hidden, the button area stretches across the whole row.
        if (nameHidden) {
            itemView.findViewById(R.id.tv_name).setVisibility(View.GONE);
            badgeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // The fixed width applies only when the name is shown.
            if (AppContextHolder.ThemeAttrs.fixedWidthButtons) {
                badgeLayout.getLayoutParams().width = DimensionUtils.getDimension(R.dimen.dp104);
            }

            nameView = itemView.findViewById(R.id.tv_name);
            nameView.setText(title);
            if (textColor != 0) {
                nameView.setTextColor(textColor);
            } else {
                nameView.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary));
            }

            if (nameClickListener != null) {
                itemView.findViewById(R.id.tv_name).setOnClickListener(nameClickListener);
            }
        }

        // The row height always comes from the theme, whatever the layout declares.
        badgeLayout.getLayoutParams().height = AppContextHolder.ThemeAttrs.itemHeight;

        buttonView = itemView.findViewById(R.id.tv_button);
        // Empty button text keeps whatever text the layout provides.
        if (!TextUtils.isEmpty(buttonText)) {
            buttonView.setText(buttonText);
        }

        if (buttonTextColor != 0) {
            buttonView.setTextColor(buttonTextColor);
        } else {
            buttonView.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorSecondary));
        }

        descView = itemView.findViewById(R.id.tv_button_desc);
        if (!TextUtils.isEmpty(descText)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(descText);
            if (descTopMargin != 0) {
                // The cast requires the description to sit in a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descView.getLayoutParams();
                lp.topMargin = descTopMargin;
                descView.setLayoutParams(lp);
            }
        }
        if (buttonTextColor != 0) {
            descView.setTextColor(buttonTextColor);
        } else {
            descView.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorSecondary));
        }

        // The stored badge, dot and click listener are applied to the new view, so setters called
        // before createView take effect here.
        badgeLayout.setBadge(badgeBitmap, badgeWidth, badgeOffsetX, badgeOffsetY);
        badgeLayout.setShowDot(showDot);
        badgeLayout.setOnClickListener(clickListener);
        // The button text doubles as the accessibility description, and null clears it.
        badgeLayout.setContentDescription(buttonText);
        badgeLayout.setAlpha(alpha);
        return itemView;
    }
}
