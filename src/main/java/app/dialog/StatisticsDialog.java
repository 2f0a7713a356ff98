/*
 * Shows statistics split into tabs. Each StatisticsGroup becomes a label in a toolbar and a
 * ViewPager page listing its StatisticsLine rows in a RecyclerView. The constructor stores the
 * groups and colors, then setupViews builds the tabs, a page-change listener that restyles them,
 * and a pager adapter that creates pages on demand through createPage. Tapping a tab moves the
 * pager, and the remaining setters adjust the title, OK buttons, colors, current page and pager
 * height after construction. show() sizes the dialog from the shorter screen side.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import util.DimensionUtils;
import widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDialog extends BaseDialog {
    /**
     * Must be set before setupViews, since the number of tabs and pages comes from its size. Rows
     * are read from it again at each bind.
     */
    public List<StatisticsGroup> groups;
    public ViewPager pager;
    /**
     * Called after the pager has switched to the tapped tab.
     */
    public View.OnClickListener tabClickListener;
    public List<TextView> tabViews;
    public TextView titleView;
    /**
     * Also becomes the initial name and value color in the constructor.
     */
    public int selectedColor;
    public int valueColor;
    public int nameColor;
    /**
     * When zero, setupViews colors every tab with selectedColor at creation.
     */
    public int unselectedColor;
    /**
     * Applied to every tab on each page selection and to the OK button when showOkButton runs, so
     * a later change affects only the next of those calls.
     */
    public float tabAlpha = 1.0f;

    /**
     * Builds the vertical list for one group. The page index is captured, and groups is read again
     * on every bind, so lines added before a bind appear in the list.
     */
    public final RecyclerView createPage(final int page) {
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(AppContextHolder.context).inflate(R.layout.lib_recyclerview, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtils.dimenPx(R.dimen.dp12)));
        recyclerView.hasFixedSize();
        recyclerView.setAdapter(new RecyclerView.Adapter<LineViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public void onBindViewHolder(LineViewHolder holder, int position) {
                StatisticsGroup group = groups.get(page);
                StatisticsLine line = groups.get(page).lines.get(position);
                holder.name.setText(line.name);
                holder.value.setText(line.value);
                if (line.iconId != -1) {
                    // A line with iconId -1 has its icon set to GONE, so it takes no space in the
                    // row.
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(group.lines.get(position).iconId);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                // -2 means the line has no own color
                if (-2 != line.textColor) {
                    holder.name.setTextColor(line.textColor);
                    holder.value.setTextColor(line.textColor);
                } else {
                    holder.name.setTextColor(nameColor);
                    holder.value.setTextColor(valueColor);
                }
            }

            @Override
            public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(AppContextHolder.context);
                return new LineViewHolder(inflater.inflate(R.layout.lib_statistics_line, parent, false));
            }

            @Override
            public int getItemCount() {
                return groups.get(page).lines.size();
            }
        });
        return recyclerView;
    }

    /**
     * setContentView must come before the lookups. The tabs are built before the adapter because
     * getCount returns tabViews.size().
     */
    public final void setupViews() {
        tabViews = new ArrayList<TextView>();

        setContentView(R.layout.lib_dialog_statistics);
        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextColor(DimensionUtils.color(AppContextHolder.themeAttrs.titleTextColor));
        pager = (ViewPager) findViewById(R.id.viewpager);

        LinearLayout toolbarContainer = (LinearLayout) findViewById(R.id.v_toolbar_container);
        for (int i = 0; i < groups.size(); i++) {
            TextView tabbar = new BaseTextView(AppContextHolder.context);
            tabbar.setSingleLine(true);
            tabbar.setLines(1);
            // Only the first tab starts in the selected color unless unselectedColor is zero;
            // onPageSelected(0) below restyles all tabs right away.
            if (i == 0 || 0 == unselectedColor) {
                tabbar.setTextColor(selectedColor);
            } else {
                tabbar.setTextColor(unselectedColor);
            }
            tabbar.setIncludeFontPadding(false);
            tabbar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tabbar.setFocusable(true);
            tabbar.setMarqueeRepeatLimit(-1);
            tabbar.setHorizontallyScrolling(true);
            tabbar.setGravity(Gravity.CENTER);

            tabbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dimenPx(R.dimen.lib_button_text_size));
            tabbar.setText(groups.get(i).title);
            // The tab's index is stored as its tag and read back in the click handler to pick the
            // page.
            tabbar.setTag(i);
            tabbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem((int) v.getTag());
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v);
                    }
                }
            });
            tabViews.add(tabbar);
            // Width 0 with weight 1 shares the bar equally among the tabs.
            toolbarContainer.addView(tabbar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Pages within 5 of the current one stay instantiated, so with up to 6 groups each page is
        // created once and kept; with more, a page further away is removed and made again later.
        pager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            int padding = DimensionUtils.dimenPx(R.dimen.dp6);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets its group's tabBackground, the selected color, focus and
                // the selected state, which a marquee-ellipsized TextView needs to scroll. The
                // other tabs lose their background and selection.
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setBackgroundResource(groups.get(i).tabBackground);
                        tabViews.get(i).setTextColor(selectedColor);
                        tabViews.get(i).requestFocus();
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setBackground(null);
                        tabViews.get(i).setTextColor(unselectedColor);
                        tabViews.get(i).setSelected(false);
                    }
                    tabViews.get(i).setAlpha(tabAlpha);
                    tabViews.get(i).setPadding(padding, 0, padding, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Called directly so the first tab gets its selected styling before the user changes the
        // page.
        listener.onPageSelected(0);
        pager.addOnPageChangeListener(listener);
        // Each page is a fresh RecyclerView added with wrap_content height and removed again in
        // destroyItem. isViewFromObject compares by identity because instantiateItem returns the
        // view itself.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView view = createPage(position);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * setupViews runs here, so every view exists once the constructor returns. The name and value
     * colors both start as the selected color.
     */
    public StatisticsDialog(Context context, List<StatisticsGroup> groups, int selected, int unselected) {
        super(context);
        this.groups = groups;
        selectedColor = selected;
        valueColor = nameColor = selected;
        unselectedColor = unselected;
        setupViews();
    }

    /**
     * Passing -1 for txtColor, btnBackRes or iconId keeps what the layout defines. An icon also
     * reveals iv_ok_blank next to it. The text view is returned so callers can style it further.
     */
    public TextView showOkButton(String str, int iconId, int btnBackRes, int txtColor, boolean underline, View.OnClickListener listener) {
        View okBtn = findViewById(R.id.v_ok);
        okBtn.setVisibility(View.VISIBLE);
        TextView okTxt = (TextView) okBtn.findViewById(R.id.tv_ok);
        okTxt.setVisibility(View.VISIBLE);
        if (-1 != txtColor) {
            okTxt.setTextColor(txtColor);
        }
        okTxt.setText(str);
        if (-1 != btnBackRes) {
            okBtn.setBackgroundResource(btnBackRes);
        }
        if (-1 != iconId) {
            ImageView okIcon = (ImageView) okBtn.findViewById(R.id.iv_ok);
            okIcon.setVisibility(View.VISIBLE);
            okBtn.findViewById(R.id.iv_ok_blank).setVisibility(View.VISIBLE);
            okIcon.setImageResource(iconId);
        }

        okBtn.setOnClickListener(listener);
        okBtn.setAlpha(tabAlpha);
        if (underline) {
            // OR-ing the flag keeps the paint flags already set, such as antialiasing.
            okTxt.getPaint().setFlags(okTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        return okTxt;
    }

    /**
     * Passes -1 as the icon so the icon views keep their layout visibility.
     */
    public TextView showOkTextButton(String str, int btnBackRes, int txtColor, boolean underline, final View.OnClickListener listener) {
        return showOkButton(str, -1, btnBackRes, txtColor, underline, listener);
    }

    public void setSecondOkVisible(boolean visible) {
        findViewById(R.id.v_ok_2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The size is in dp and is set on both OK texts, even when the second button is hidden.
     */
    public void setOkTextSize(int size) {
        TextView btnTxt = (TextView) findViewById(R.id.tv_ok);
        btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        TextView btnTxt2 = (TextView) findViewById(R.id.tv_ok_2);
        btnTxt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Clamps the index into range, e.g. with 4 groups, 7 becomes 3 and -2 becomes 0.
     */
    public void setCurrentPage(int cur) {
        if (cur < 0) {
            cur = 0;
        }
        if (cur >= groups.size()) {
            cur = groups.size() - 1;
        }
        pager.setCurrentItem(cur);
    }

    /**
     * Affects only rows bound after the call. Lines with their own textColor keep it.
     */
    public void setNameAndValueColors(int nameColor, int valueColor) {
        this.nameColor = nameColor;
        this.valueColor = valueColor;
    }

    /**
     * Sets the pager's layout height in pixels. The null check covers a call made before
     * setupViews has assigned the pager.
     */
    public void setPagerHeight(int height) {
        if (pager == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
    }

    /**
     * Shows the text in the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(final CharSequence str) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(str);
    }

    @Override
    public void show() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int minSize = Math.min(screenSize.y, screenSize.x);
        // dialog height derived from the shorter screen side
        int h;
        if (landscape) {
            // For example, a 1080x1920 screen gives a minSize of 1080, so h is 972 in landscape
            // and 1296 in portrait. h is then passed to BaseDialog.show(int).
            h = (int) (minSize * 0.9f);
        } else {
            h = (int) (minSize * 1.2);
        }

        super.show(h);
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView value;
        public ImageView icon;

        public LineViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            value = (TextView) itemView.findViewById(R.id.tv_value);
            icon = (ImageView) itemView.findViewById(R.id.iv_name_icon);
        }
    }

    /**
     * One row of a page. An iconId of -1 hides the icon, and a textColor of -2 uses the dialog's
     * name and value colors. withTextColor returns the same line so calls can be chained at
     * construction.
     */
    public static class StatisticsLine {
        public String name;
        public String value;
        public int iconId = -1;
        public int textColor = -2;

        public StatisticsLine(String n, String v) {
            name = n;
            value = v;
        }

        public StatisticsLine withTextColor(int c) {
            textColor = c;
            return this;
        }
    }

    /**
     * One tab. The title labels it, tabBackground is set on the tab while its page is selected,
     * and lines supplies the page's rows.
     */
    public static class StatisticsGroup {
        public String title;
        public int tabBackground;
        public List<StatisticsLine> lines;
    }
}
