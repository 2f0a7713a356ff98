/*
 * Builds a dialog whose body stacks SettingItem views vertically in a container from the settings
 * layout. The constructor runs buildItems, which inflates the layout, creates each item's view
 * with its margins, and joins the item titles into the root's accessibility description.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 功能：显示设置的dialog
 */
public class SettingsDialog extends BaseDialog {
    public List<? extends SettingItem> items;

    public LinearLayout container;

    public SettingsDialog(Context context, List<? extends SettingItem> items) {
        super(context);
        this.items = items;
        buildItems();
    }

    public FrameLayout getAdLayout() {
        return findViewById(R.id.ad_layout);
    }

    /**
     * setContentView replaces the root's child, so a second call inflates a fresh layout and
     * creates every item view again.
     */
    public final void buildItems() {
        setContentView(R.layout.lib_dialog_settings);
        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.ThemeAttrs.dialogBackgroundRes);
        container = findViewById(R.id.v_container);
        StringBuilder contentDesc = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout.LayoutParams lp = items.get(i).getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The first row never gets a top margin, so spacing appears only between rows.
            lp.topMargin = 0 == i ? 0 : items.get(i).topMargin;
            lp.bottomMargin = items.get(i).bottomMargin;
            container.addView(items.get(i).createView(getContext(), container), lp);
            contentDesc.append(items.get(i).title).append(" ");
        }

        findViewById(R.id.v_root).setContentDescription(contentDesc.toString());
    }

}
