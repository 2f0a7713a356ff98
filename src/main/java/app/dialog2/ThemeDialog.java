/*
 * Builds and runs a two-tab theme picker: the first tab lists piece styles, several of which may
 * be selected at once, and the second lists backgrounds, of which one is current. The piece tab
 * reads the selected styles once when built, while the background tab reads the stored background
 * on each check; both listeners write changes straight back to GameSettings and tell the activity
 * to refresh. Items with a price above zero first go through showUnlockDialog, whose success
 * callback stores an unlock flag, applies the choice and zeroes the price so the tab redraws
 * unlocked. The pending flag records whether a choice changed anything during the current showing.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import bg.BackgroundController;
import app.dialog.DiamondUnlockDialog;
import app.dialog.GridDialogContent;
import app.dialog.IntValueListener;
import app.dialog.TabbedSettingsDialog;
import app.dialog.ThemeTabPage;
import platform.ToastHelper;
import com.galnono.android.game.mahjong.R;
import app.mahjong.PieceData;
import util.DimensionUtils;

import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.mahjong.App;
import com.galnono.android.game.mahjong.activity.GameActivity;

import game.common.GameSettings;

import mahjong.ui.TileSprite;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog {
    public GameActivity activity;
    /**
     * Set to true by the listener paths that change a setting or the board, and cleared by the
     * constructor and by show(), so it reflects only the current showing.
     */
    public boolean pending = false;

    /**
     * Created in setupPages, which the constructor calls, so every other method that uses it can
     * rely on it being set.
     */
    public TabbedSettingsDialog dialog;

    public static int selectedPage;

    public ThemeDialog(final GameActivity activity) {
        this.activity = activity;

        setupPages();

        pending = false;
    }

    public final GridDialogContent createBackgroundPage() {
        final GridDialogContent backgroundContent = new GridDialogContent();
        backgroundContent.setTitle(DimensionUtils.getString(R.string.lib_background));
        backgroundContent.setBackgroundRes(R.drawable.mahjong_button_bg_yellow);

        // This order is the order of cells in the grid; the 99999 entry must stay last, since the
        // scale-type list below gives the last cell a different scale type.
        final List<Integer> bgIds = new ArrayList<>();
        bgIds.add(1);
        bgIds.add(17);
        bgIds.add(15);
        bgIds.add(12);
        bgIds.add(14);
        bgIds.add(53);
        bgIds.add(7);
        bgIds.add(3);
        bgIds.add(2);
        bgIds.add(4);
        bgIds.add(8);
        bgIds.add(11);
        bgIds.add(37);
        bgIds.add(44);
        bgIds.add(99999);

        final List<GridDialogContent.GridItem> items = new ArrayList<>();
        for (int bgId : bgIds) {
            GridDialogContent.GridItem item = new GridDialogContent.GridItem();
            item.id = bgId;
            // The 99999 entry takes no icon from GameBackground and uses a toolbar drawable
            // instead.
            if (bgId == 99999)
                item.iconRes = R.drawable.mahjong_toolbar_new;
            else
                item.iconRes = GameBackground.getIconRes(bgId);

            // A price above zero marks the cell as locked, and onValueChanged routes such cells
            // through the unlock dialog.
            item.priceAmount = PieceData.getBgUnlockCost(bgId);
            item.priceIcon = R.drawable.mahjong_icon_lock;

            // Animated and video backgrounds get a play overlay icon.
            if(GameBackground.isAnimated(bgId) || GameBackground.isVideo(bgId)) {
                item.playable = true;
                item.playIconRes = R.drawable.lib2_theme_play;
            }

            items.add(item);
        }

        // One scale type per cell: with the 15 ids above, the loop adds 14 FIT_CENTER entries for
        // indices 0 to 13, and the final add gives index 14, the 99999 entry, CENTER_INSIDE.
        final List<ImageView.ScaleType> scaleTypes = new ArrayList<>();
        for (int i = 0; i < items.size() - 1; i++)
            scaleTypes.add(ImageView.ScaleType.FIT_CENTER);
        scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);

        backgroundContent.setItems(items);
        backgroundContent.setScaleTypes(scaleTypes);

        backgroundContent.setListener(new IntValueListener() {

            // Marks the cell whose id equals the stored background; ids in the list are distinct,
            // so at most one cell is shown as current.
            @Override
            public boolean isValueAccepted(int index) {
                int bgId = GameSettings.getInstance().getBackground();
                // a stored 99998 is shown as the 99999 entry
                if (bgId == 99998)
                    bgId = 99999;

                return items.get(index).id == bgId;
            }

            @Override
            public void onValueChanged(int index) {
                // A negative index means nothing was picked, so there is nothing to apply.
                if (index < 0)
                    return;

                final GridDialogContent.GridItem item = items.get(index);

                if (item.priceAmount > 0) {
                    // The runnable runs only when the player confirms with enough diamonds;
                    // cancelling, or lacking diamonds, leaves the item locked.
                    showUnlockDialog(item, new Runnable() {
                        @Override
                        public void run() {
                            // The flag key is the prefix plus the id, for example
                            // KEY_UNLOCKED_BG17 for background 17.
                            GameSettings.getInstance().setBoolean("KEY_UNLOCKED_BG" + item.id, true);
                            ToastHelper.showCostToast(activity, item.priceAmount);

                            if (item.id == 99999) {
                                BackgroundController.showNewBackgroundDialog(activity);
                                // Zeroing the price and refreshing redraws the cell as unlocked
                                // without rebuilding the item list.
                                item.priceAmount = 0;
                                dialog.refreshCurrentTab();
                            } else {
                                GameSettings.getInstance().setBackground(item.id);
                                activity.updateBackground();
                                pending = true;

                                item.priceAmount = 0;
                                dialog.refreshCurrentTab();
                            }
                        }
                    });
                } else if (item.id == 99999) {
                    BackgroundController.showNewBackgroundDialog(activity);
                } else {
                    // A free background is applied at once, and pending lets the caller see after
                    // dismissal that something changed.
                    GameSettings.getInstance().setBackground(item.id);
                    activity.updateBackground();
                    pending = true;
                }
            }
        });

        return backgroundContent;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Builds the piece tab and then the background tab, so they sit at positions 0 and 1, the
     * values the page listener stores in selectedPage.
     */
    public final void setupPages() {
        List<TabbedSettingsDialog.TabPage> pages = new ArrayList();

        final ThemeTabPage piecePage = new ThemeTabPage();
        piecePage.setColumns(1);
        piecePage.setTitle(DimensionUtils.getString(R.string.lib_piece));
        piecePage.setBackgroundRes(R.drawable.mahjong_button_bg_yellow);
        piecePage.setSelectIconRes(R.drawable.mahjong_theme_select);

        final List<ThemeTabPage.ThemeItem> items = new ArrayList<>();
        final List<Integer> pieceIds = new ArrayList<>();
        // Items are built in pieceIds order, so an index from the page is valid for both items and
        // pieceIds.
        pieceIds.addAll(PieceData.getPieceIds());
        for (int pieceId : pieceIds) {
            ThemeTabPage.ThemeItem item = new ThemeTabPage.ThemeItem();
            item.id = pieceId;

            // One thumbnail bitmap is decoded per piece and shared by its six sprites, which
            // differ only by the index 0 to 5.
            Bitmap bmp = BitmapFactory.decodeResource(App.application.getResources(), PieceData.getPieceThumb(pieceId));

            item.icons = new ArrayList<>();
            item.icons.add(new TileSprite(bmp, 0, true));
            item.icons.add(new TileSprite(bmp, 1, true));
            item.icons.add(new TileSprite(bmp, 2, true));
            item.icons.add(new TileSprite(bmp, 3, true));
            item.icons.add(new TileSprite(bmp, 4, true));
            item.icons.add(new TileSprite(bmp, 5, true));
            item.priceAmount = PieceData.getPieceUnlockCost(pieceId);
            item.priceIcon = R.drawable.mahjong_icon_lock;

            items.add(item);
        }

        piecePage.setItems(items);

        // Read once here; both callbacks below edit this list in place and save it back with
        // setPieceStyles, so the page marks and the stored styles change together.
        final List<Integer> selected = GameSettings.getInstance().getPieceStyles();
        piecePage.setCallback(new IntValueListener() {
            @Override
            public boolean isValueAccepted(int index) {
                // Several styles can be accepted at once: every id present in the selection list
                // is marked.
                return selected.contains(pieceIds.get(index));
            }

            @Override
            public void onValueChanged(int index) {
                // Indexes outside the item list are ignored.
                if (index < 0 || index >= items.size())
                    return;

                final ThemeTabPage.ThemeItem item = items.get(index);

                if (item.priceAmount > 0) {
                    showUnlockDialog(item, new Runnable() {
                        @Override
                        public void run() {
                            GameSettings.getInstance().setBoolean("KEY_UNLOCKED_PIECE" + item.id, true);
                            ToastHelper.showCostToast(activity, item.priceAmount);

                            // A freshly unlocked piece is added to the selection straight away.
                            selected.add(item.id);
                            GameSettings.getInstance().setPieceStyles(selected);
                            pending = true;

                            item.priceAmount = 0;
                            dialog.refreshCurrentTab();
                        }
                    });
                } else {
                    if (selected.contains(item.id)) {
                        // at least one piece style stays selected
                        if (selected.size() >= 2) {
                            // The cast picks List.remove(Object), removing the id value;
                            // remove(int) would treat the id as a position.
                            selected.remove((Integer) item.id);

                            GameSettings.getInstance().setPieceStyles(selected);
                            // If the removed style was the current one, the first remaining style
                            // takes over: with selection [3, 7] and current style 3, tapping 3
                            // leaves [7] and current style 7.
                            if (item.id == GameSettings.getInstance().getPieceStyle()) {
                                GameSettings.getInstance().setPieceStyle(selected.get(0));
                            }
                        }
                    } else {
                        selected.add(item.id);
                        GameSettings.getInstance().setPieceStyles(selected);
                    }

                    // Runs for every free tap, including a tap on the only selected style, which
                    // leaves the selection unchanged.
                    activity.setBoardEnabled(true);
                    pending = true;
                }
            }
        });
        pages.add(piecePage);

        pages.add(createBackgroundPage());

        dialog = new TabbedSettingsDialog(activity, pages, DimensionUtils.getColor(R.color.white), DimensionUtils.getColor(R.color.white));
        // Only onPageSelected stores anything. The static selectedPage it writes is shared by all
        // instances and keeps its value after this dialog is gone.
        dialog.setPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Shows a confirm dialog for unlocking the item at its price. The diamond check is made once,
     * when the dialog is built: with 20 diamonds and a price of 30 the message says diamonds are
     * short and the button opens the diamond dialog; with 50 diamonds the button reads -30 and
     * runs successCallback.
     */
    public final void showUnlockDialog(final TabbedSettingsDialog.TabStyle item, final Runnable successCallback) {
        final boolean diamondsNotEnough = GameSettings.getInstance().getDiamondNum() < item.priceAmount;
        final DiamondUnlockDialog dlg = new DiamondUnlockDialog(activity, DimensionUtils.getString(R.string.lib_unlock),
                DimensionUtils.getString(R.string.lib_current), GameSettings.getInstance().getDiamondNum(),
                diamondsNotEnough ? DimensionUtils.getString(R.string.lib_not_enough_diamonds) : "");

        dlg.setDiamondTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        dlg.setPositiveButton(
                diamondsNotEnough ? DimensionUtils.getString(R.string.lib_get_diamond) : "-" + item.priceAmount,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (diamondsNotEnough) {
                            activity.showDiamondDialog();
                        } else {
                            successCallback.run();
                        }
                        // Both branches close the unlock dialog after acting.
                        dlg.dismiss();
                    }
                });
        dlg.setNegativeButton(DimensionUtils.getString(R.string.lib_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean getPending() {
        return pending;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        // Cleared on every show so getPending reports only changes made during this showing.
        pending = false;

        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape uses the dialog's own size, while portrait passes a fixed height.
        if (!landscape) {
            // portrait: limit the height to about five and a half rows
            final int height = (int) (DimensionUtils.getDimension(R.dimen.dp48) +
                DimensionUtils.getDimension(R.dimen.dp16) +
                DimensionUtils.getDimension(R.dimen.dp48) +
                (DimensionUtils.getDimension(R.dimen.dp16) + DimensionUtils.getDimension(R.dimen.dp72)) * 5.5);

            // Taking the dimension names at face value: 48 + 16 + 48 = 112, plus (16 + 72) × 5.5 =
            // 484, gives 596 dp before the int cast truncates it.
            dialog.show(height);
        } else {
            dialog.show();
        }
    }
}
