/*
 * Shows a row of tab titles over a ViewPager, where each TabPage supplies a title, a background
 * and a view. The constructor runs initTabs, which creates one title view per page, a listener
 * that highlights the selected tab and records currentPage, and an adapter that asks pages for
 * views. Tapping a tab moves the pager unless its index is in lockedTabs. show() sizes the dialog
 * from the display, and show(int) refreshes the current page once the dialog is visible.
 * pageListener only receives onPageSelected.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import util.DisplayHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class TabbedSettingsDialog extends BaseDialog {

    public Context context;
    public List<TabbedSettingsDialog.TabPage> tabPages;

    public ViewPager pager;
    public List<TextView> tabViews;
    /**
     * Set by onPageSelected; themeRefreshRunnable uses it to decide which tab gets the selected
     * look.
     */
    public int currentPage = 0;
    /**
     * 0 means leave the color alone, so tabs keep the white set when they are created.
     */
    public int unselectedTextColor = 0;
    public int selectedTextColor = 0;
    /**
     * Set only after construction, so it misses the initial onPageSelected(0) that initTabs makes.
     */
    public ViewPager.OnPageChangeListener pageListener;
    /**
     * Tab indices whose title taps are ignored; swiping the pager is not checked against this
     * list.
     */
    public ArrayList<Integer> lockedTabs = new ArrayList<>();
    // re-applies the theme backgrounds and tab colors
    public Runnable themeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Looks the theme resources up again each run, so the backgrounds follow whatever
            // theme is current. Unlike onPageSelected, it leaves focus, selection and padding
            // untouched.
            findViewById(R.id.v_root).setBackground(DimensionUtils.getDrawable(AppContextHolder.themeAttrs.backgroundRes));
            for (int i = 0; i < tabViews.size(); i++) {
                if (i == currentPage) {
                    tabViews.get(i).setBackground(DimensionUtils.getDrawable(tabPages.get(i).backgroundRes));
                    if (selectedTextColor != 0) tabViews.get(i).setTextColor(selectedTextColor);
                } else {
                    tabViews.get(i).setBackground(null);
                    if (unselectedTextColor != 0) tabViews.get(i).setTextColor(unselectedTextColor);
                }
            }
        }
    };

    /**
     * The pages list is kept by reference; its size at initTabs fixes how many title views exist.
     */
    public TabbedSettingsDialog(Context context, List<TabbedSettingsDialog.TabPage> pages, int selectedColor, int unselectedColor) {
        super(context);
        selectedTextColor = selectedColor;
        unselectedTextColor = unselectedColor;
        this.context = context;
        tabPages = pages;
        initTabs();
    }

    /**
     * setContentView replaces the whole layout, and tabViews is rebuilt to match the new title
     * views.
     */
    public final void initTabs() {
        setContentView(R.layout.lib_dialog_theme_settings);
        tabViews = new ArrayList<>();
        View parent = findViewById(R.id.v_root);
        parent.setBackgroundResource(AppContextHolder.themeAttrs.backgroundRes);

        pager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout toolbarContainer = (LinearLayout) findViewById(R.id.v_toolbar_container);
        for (int i = 0; i < tabPages.size(); i++) {
            BaseTextView tv = new BaseTextView(AppContextHolder.context);
            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextColor(DimensionUtils.getColor(R.color.white));
            tv.setIncludeFontPadding(false);
            // Marquee scrolling only runs on a single-line, focusable view that is selected.
            // onPageSelected selects only the current tab, so only its title scrolls.
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setFocusable(true);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getDimension(R.dimen.lib_button_text_size));
            tv.setText(tabPages.get(i).title);
            // The tag holds the tab index; the click handler unboxes it to know which page to
            // open.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (!isTabUnlocked(pos)) {
                        return;
                    }
                    goToTab(pos);
                }
            });
            tabViews.add(tv);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            toolbarContainer.addView(tv, lp);
        }
        // Keeps up to five pages on each side alive, so with eleven or fewer pages none is
        // destroyed and refresh reaches pages already created.
        pager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            // Computed once per listener and applied to every tab on each selection.
            int padding = DimensionUtils.getDimension(R.dimen.dp6);

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setBackgroundResource(tabPages.get(i).backgroundRes);
                        if (selectedTextColor != 0) tabViews.get(i).setTextColor(selectedTextColor);
                        tabViews.get(i).requestFocus();
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setBackground(null);
                        if (unselectedTextColor != 0) tabViews.get(i).setTextColor(unselectedTextColor);
                        tabViews.get(i).setSelected(false);
                    }
                    // Applied to all tabs, selected or not, so widths do not change with
                    // selection.
                    tabViews.get(i).setPadding(padding, 0, padding, 0);
                }
                currentPage = position;
                if (pageListener != null) pageListener.onPageSelected(position);
            }
        };
        // Called by hand so tab 0 is highlighted and currentPage is 0 before any user action.
        // pageListener is still null here, so nothing is forwarded.
        listener.onPageSelected(0);
        pager.addOnPageChangeListener(listener);

        pager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                TabbedSettingsDialog.TabPage page = tabPages.get(position);
                // Called each time the pager instantiates the position; a page destroyed and
                // created again gets a new view.
                View view = page.createView(context, container);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages use their view itself as the key object, so identity comparison is enough.
                return view == o;
            }

            @Override
            public int getCount() {
                return tabPages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });

    }

    public boolean isTabUnlocked(int index) {
        return !lockedTabs.contains(index);
    }

    public void refreshCurrentTab() {
        // Uses the pager's current item rather than currentPage, so it reflects the pager even
        // before a selection callback.
        refreshTabs(pager.getCurrentItem());
    }

    /**
     * Indices of size or more are skipped. Example: with 3 pages, refreshTabs(1, 5) refreshes only
     * page 1; a negative index throws.
     */
    public void refreshTabs(int... index) {
        for (int i : index) {
            if (i < tabPages.size())
                tabPages.get(i).refresh();
        }
    }

    public void goToTab(int pos) {
        // Phones animate the page change; tablets, as judged by DisplayHelper.isTablet, jump
        // straight to the page.
        pager.setCurrentItem(pos, !DisplayHelper.isTablet(context));
    }

    public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void show() {
        // Example: a 1920x1080 landscape display gives 1080 * 0.9 = 972; a 1080x1920 portrait
        // display gives 1080.
        boolean land = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        float val;
        if (land)
            val = Math.min(size.y, size.x) * 0.9f;
        else
            val = Math.min(size.y, size.x) * 1f;
        // The cast truncates any fraction of a pixel.
        show((int) val);
    }

    @Override
    public void show(int height) {
        super.show(height);
        // Runs after the dialog is shown, so the visible page is refreshed whenever it opens.
        refreshCurrentTab();
    }

    /**
     * createView is called by the pager adapter for this page's position; refresh is called
     * through refreshTabs and refreshCurrentTab.
     */
    public abstract static class TabPage {
        public String title;
        public int backgroundRes;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public abstract void refresh();

        public abstract View createView(Context context, ViewGroup viewGroup);

    }

    public static class TabStyle {
        public int padding = 0;
        public int selectedColor;
        public int normalColor;
        public int id;
        public int priceAmount; // a positive price shows the lock overlay
        public int priceIcon;
    }


}
