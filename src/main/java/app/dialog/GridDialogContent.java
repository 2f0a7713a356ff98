/*
 * Describes one tab page that shows a grid of selectable items. createView builds a GridPanel over
 * this object. The panel's adapter reads items, listener and scaleTypes on every bind, so set them
 * before the page appears and call refresh after changing them.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import util.DisplayHelper;

import java.util.List;

public class GridDialogContent extends TabbedSettingsDialog.TabPage {
    public List<GridItem> items;
    public IntValueListener listener;
    public List<ImageView.ScaleType> scaleTypes;
    /**
     * Read only in createView; a value of zero or less picks the default there, and a change has
     * no effect on a grid that has already been built.
     */
    public int columnCount = -1;

    public static class GridItem extends TabbedSettingsDialog.TabStyle {
        public boolean deletable = false;
        public boolean playable = false;
        public Drawable background;
        public int playIconRes;
        public int iconRes;
        public Drawable iconDrawable;
        /**
         * The value -1 makes the grid hide the foreground overlay for this item; any other value
         * is painted as the overlay's background color.
         */
        public int foregroundColor = -1;
    }

    public GridPanel gridPanel;

    @Override
    public View createView(Context context, ViewGroup container) {
        int colCount = columnCount;
        // a non-positive column count picks a default
        if (colCount <= 0) {
            colCount = DisplayHelper.isTablet(context) ? 3 : 5;
        }
        gridPanel = new GridPanel(context, this, title, colCount);
        return gridPanel.getView();
    }

    @Override
    public void refresh() {
        if (gridPanel != null) {
            gridPanel.refresh();
        }
    }

    public void setItems(List<GridItem> objItems) {
        items = objItems;
    }

    public void setListener(IntValueListener l) {
        listener = l;
    }

    public void setScaleTypes(List<ImageView.ScaleType> scaleTypes) {
        this.scaleTypes = scaleTypes;
    }
}
