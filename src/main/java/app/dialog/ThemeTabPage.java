/*
 * A tab page whose view is a PieceSetDialogView built from items, callback, columns and
 * selectIconRes. Those values are passed only when createView runs, so the setters must be called
 * before the pager instantiates the page. refresh forwards to the most recently created view and
 * does nothing before any view exists.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ThemeTabPage extends TabbedSettingsDialog.TabPage {
    public List<ThemeTabPage.ThemeItem> items;
    public IntValueListener callback;
    public int selectIconRes;
    public int columns;
    public PieceSetDialogView pageView;

    public ThemeTabPage() {
        // -1 is what PieceSetDialogView receives when setSelectIconRes is never called.
        selectIconRes = -1;
        // One column unless setColumns is called before createView.
        columns = 1;
    }

    @Override
    public View createView(Context context, ViewGroup pager) {
        // Each call replaces pageView, so refresh always reaches the newest view.
        pageView = new PieceSetDialogView(context, items, callback, columns, selectIconRes);
        return pageView.getView();
    }

    @Override
    public void refresh() {
        if (pageView != null)
            pageView.refresh();
    }

    public void setItems(List<ThemeTabPage.ThemeItem> items) {
        this.items = items;
    }

    public void setCallback(IntValueListener callback) {
        this.callback = callback;
    }

    public void setSelectIconRes(int selectIconRes) {
        this.selectIconRes = selectIconRes;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Inherits the TabStyle fields and adds per-item point values and icons.
     */
    public static class ThemeItem extends TabbedSettingsDialog.TabStyle {
        public List<Integer> points;
        public List<Drawable> icons;
    }

}
