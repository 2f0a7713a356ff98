/*
 * A settings row that pairs a name label with a SwitchWidget; the switch's state, texts, colours,
 * thumb and listeners are stored in fields and applied when createView inflates the row.
 * setSwitchStyle restyles a live switch, but only when it is given a non-zero text colour. The
 * track colours start from the theme's secondary and primary text colours, and setColors is
 * skipped only when both are -1.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnono.android.game.library.ui.view.SwitchWidget;

public class SwitchItem extends SettingItem {
    public SwitchItem(String title) {
        super(title);
    }

    /**
     * Only the initial state; toggling the widget does not write back to this field.
     */
    public boolean checked;
    public String textOn;
    public String textOff;
    /**
     * Passed to the widget unchanged in createView, even when it is 0.
     */
    public int switchTextColor = 0;
    public SwitchWidget switchView = null;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Applied to the switch only, not to the name label.
     */
    public float alpha = 1.0f;
    /**
     * Attached to the name label, not to the switch.
     */
    public View.OnClickListener clickListener;
    public int trackColorOn = DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorSecondary);
    public int trackColorOff = DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary);
    /**
     * -1 keeps the widget's default thumb.
     */
    public int thumbRes = -1;

    public SwitchItem setChecked(boolean c) {
        // Does not touch a switch that already exists; the value takes effect at the next
        // createView.
        this.checked = c;
        return this;
    }

    public SwitchItem setSwitchStyle(String textOn, String textOff, int textColor, int trackColorOn, int trackColorOff) {
        this.textOn = textOn;
        this.textOff = textOff;
        this.switchTextColor = textColor;
        this.trackColorOn = trackColorOn;
        this.trackColorOff = trackColorOff;
        if (switchView != null) {
            // With a text colour of 0, a live switch keeps its old colours even if the track
            // colours changed; the new values apply only at the next createView.
            if (textColor != 0) {
                switchView.setTextColor(textColor);
                // The field and the parameter hold the same value at this point, since they were
                // assigned above.
                if (this.trackColorOn != -1 || this.trackColorOff != -1)
                    switchView.setColors(this.trackColorOn, trackColorOff);
            }
        }
        return this;

    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        this.checkedListener = l;
    }


    public SwitchItem setThumbRes(int thumbRes) {
        this.thumbRes = thumbRes;
        return this;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.appContext);
        View itemView = inflater.inflate(R.layout.lib_setting_item_switch, parent, false);
        TextView nameView = itemView.findViewById(R.id.tv_name);
        nameView.setText(title);
        if (textColor != 0) {
            nameView.setTextColor(textColor);
        } else {
            nameView.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.textColorPrimary));
        }

        if (clickListener != null) {
            nameView.setOnClickListener(clickListener);
        }

        switchView = itemView.findViewById(R.id.v_switch_widget);
        switchView.setTextColor(switchTextColor);
        if (trackColorOn != -1 || trackColorOff != -1)
            switchView.setColors(trackColorOn, trackColorOff);
        // The texts are null unless setSwitchStyle was called.
        switchView.setTexts(textOn, textOff);
        switchView.setContentDescription(title);
        // The state is set before the listener is attached, so the initial value does not fire
        // checkedListener.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(checkedListener);
        switchView.setAlpha(alpha);
        if (-1 != thumbRes) {
            switchView.setSwitchThumbResource(thumbRes);
        }

        return itemView;
    }
}
