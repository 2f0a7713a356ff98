/*
 * Robolectric tests that build each game dialog on the fresh activity from DialogTestBase and
 * drive it with clicks, main-looper time and hand-made layout. They assert the texts, visibility
 * and callback counts that result. Callbacks are counted in AtomicInteger or collected in lists,
 * so each test can check that a listener ran exactly once and in the right order. RecyclerView and
 * ViewPager create children only after a layout pass, so the layout and pageFar helpers force one
 * before any getChildAt call.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.galnono.android.game.mahjong.R;
import com.galnono.android.game.library.ui.view.SwitchWidget;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends DialogTestBase {
    @Test
    public void messageDialogShowsTextAndCallsItsButtons() {
        // Each counter must end at exactly 1, which shows that each button calls only its own
        // listener, and only once.
        AtomicInteger confirmed = new AtomicInteger(), cancelled = new AtomicInteger();
        MessageDialog dialog = new MessageDialog(activity, "End game?", "The board is lost.");
        dialog.setPositiveButton("Yes", v -> confirmed.incrementAndGet());
        dialog.setNegativeButton("No", v -> cancelled.incrementAndGet());
        dialog.show();
        View root = dialog.getContentView();
        assertEquals("End game?", text(root, R.id.tv_title));
        assertEquals("The board is lost.", text(root, R.id.tv_message));
        // The test clicks confirm and then cancel; the isShowing check afterwards expects that
        // neither button dismisses the dialog by itself.
        root.findViewById(R.id.tv_confirm).performClick();
        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, confirmed.get());
        assertEquals(1, cancelled.get());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void settingsListBuildsEachKindOfRow() {
        AtomicInteger clicks = new AtomicInteger();
        List<Boolean> changes = new ArrayList<>();
        ButtonItem button = new ButtonItem("Statistics").setButtonText("View").setOnClickListener(v -> clicks.incrementAndGet());
        SwitchItem sound = new SwitchItem("Sound").setChecked(true);
        sound.setOnCheckedChangeListener((b, checked) -> changes.add(checked));
        TextItem text = new TextItem("Rate us");
        // Four items give four rows in list order; the SpaceItem also becomes a row, at index 2,
        // which is why the switch is at index 1.
        SettingsDialog dialog = new SettingsDialog(activity, Arrays.asList(button, sound, new SpaceItem(R.drawable.mahjong_dialog_bg), text));
        LinearLayout rows = dialog.findViewById(R.id.v_container);
        assertEquals(4, rows.getChildCount());
        assertEquals("View", text(rows.getChildAt(0), R.id.tv_button));
        rows.getChildAt(0).findViewById(R.id.v_button).performClick();
        assertEquals(1, clicks.get());
        Switch sw = rows.getChildAt(1).findViewById(R.id.v_switch);
        assertTrue(sw.isChecked());
        // The switch was set checked before the listener was attached and before the rows were
        // built, so no change may be reported yet.
        assertTrue(changes.isEmpty());
        sw.performClick();
        // A single click flips the switch from true to false and reports that change once.
        assertEquals(Arrays.asList(false), changes);
        assertEquals("Rate us", text.getTextView().getText().toString());
        assertNotNull(dialog.getAdLayout());
        // SwitchWidget must take android:contentDescription from its XML attributes, here from a
        // built attribute set.
        SwitchWidget described = new SwitchWidget(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription, "Sound").build());
        assertEquals("Sound", described.getContentDescription());
    }

    @Test
    public void diamondDialogsShowBalanceMissionsAndPrice() {
        AtomicInteger rewarded = new AtomicInteger();
        DiamondRewardDialog reward = new DiamondRewardDialog(activity, "Diamonds", "Current:", 12, "Ways to earn",
                Arrays.asList(new DiamondRewardDialog.RewardItem("First game", "+10"), new DiamondRewardDialog.RewardItem("Each win", "+1")), false);
        reward.setReward(2, v -> rewarded.incrementAndGet());
        View root = reward.getContentView();
        assertEquals("12", text(root, R.id.tv_diamond_num));
        assertEquals("Each win", text(root, R.id.tv_name_2));
        // Only two missions are given, so the third mission row is expected to stay GONE.
        assertEquals(View.GONE, root.findViewById(R.id.v_mission_3).getVisibility());
        // setReward(2, ...) shows the amount with a plus sign and wires the confirm view to the
        // listener.
        assertEquals("+2", text(root, R.id.tv_diamond_num2));
        root.findViewById(R.id.v_confirm).performClick();
        assertEquals(1, rewarded.get());
        // Clearing the action with null must leave the confirm view not clickable.
        reward.setRewardAction(null, 2, null);
        assertFalse(root.findViewById(R.id.v_confirm).isClickable());

        DiamondUnlockDialog unlock = new DiamondUnlockDialog(activity, "Unlock", "Current:", 3, "Not enough diamonds");
        unlock.setPositiveButton("-10", v -> { });
        root = unlock.getContentView();
        // The shortage text is expected wrapped in parentheses.
        assertEquals("(Not enough diamonds)", text(root, R.id.tv_not_enough_diamonds));
        assertEquals(View.GONE, root.findViewById(R.id.iv_diamond_2).getVisibility());
        assertEquals("-10", text(root, R.id.tv_diamond_num2));
    }

    @Test
    public void dailyLoginShowsSevenDaysAndTodaysReward() {
        AtomicInteger confirmed = new AtomicInteger();
        // Today is day 3 and the rewards are 1 to 7, so the big value is +3 and the fifth cell, at
        // index 4, shows +5.
        DailyLoginDialog dialog = new DailyLoginDialog(activity, "Daily reward", 3, Arrays.asList(1, 2, 3, 4, 5, 6, 7),
                Arrays.asList("Day 1", "Day 2", "Day 3", "Day 4", "Day 5", "Day 6", "Day 7"));
        dialog.setPositiveButton("Collect", v -> confirmed.incrementAndGet());
        dialog.show();
        View root = dialog.getContentView();
        ViewGroup days = root.findViewById(R.id.v_list_container);
        assertEquals(7, days.getChildCount());
        assertEquals("+5", text(days.getChildAt(4), R.id.tv_point_value));
        assertEquals("+3", text(root, R.id.tv_point_value_big));
        // The big icon must be created from the diamond drawable resource.
        assertEquals(R.drawable.lib_toolbar_diamond, shadowOf(((android.widget.ImageView) root.findViewById(R.id.iv_icon_big)).getDrawable()).getCreatedFromResId());
        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, confirmed.get());
        // Dismissing and showing again must not add the day cells a second time, so the count
        // stays 7.
        dialog.dismiss();
        dialog.show();
        assertEquals(7, days.getChildCount());
    }

    @Test
    public void noNetworkConfirmCanBeDisabled() {
        AtomicInteger clicks = new AtomicInteger();
        NoNetworkDialog dialog = new NoNetworkDialog(activity, "No network", "Retry");
        dialog.setConfirmListener(v -> clicks.incrementAndGet());
        View confirm = dialog.findViewById(R.id.tv_confirm);
        dialog.setConfirmEnabled(false);
        assertFalse(confirm.isEnabled());
        // A disabled confirm is also dimmed to half alpha.
        assertEquals(0.5f, confirm.getAlpha(), 0);
        dialog.setConfirmEnabled(true);
        // After re-enabling, the click reaches the listener once.
        confirm.performClick();
        assertEquals(1, clicks.get());
    }

    @Test
    public void statisticsDialogShowsTabsPagesLinesAndOk() {
        AtomicInteger ok = new AtomicInteger();
        List<StatisticsDialog.StatisticsGroup> groups = new ArrayList<>();
        // Two groups, Easy and Hard, each with two lines, so the second line on each page has the
        // value 900.
        for (String name : new String[]{"Easy", "Hard"}) {
            StatisticsDialog.StatisticsGroup g = new StatisticsDialog.StatisticsGroup();
            g.title = name;
            g.lines = Arrays.asList(new StatisticsDialog.StatisticsLine("Wins", "3"), new StatisticsDialog.StatisticsLine("High score", "900"));
            groups.add(g);
        }
        StatisticsDialog dialog = new StatisticsDialog(activity, groups, 0xffffffff, 0xff888888);
        dialog.showOkTextButton("OK", -1, -1, false, v -> ok.incrementAndGet());
        dialog.show(-1);
        // Idling the main looper lets the posted setup of tabs and pages run before the views are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // One tab is expected per group.
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.v_toolbar_container)).getChildCount());
        ViewPager pager = dialog.findViewById(R.id.viewpager);
        dialog.setCurrentPage(7);
        // There are only two pages, so page 7 is expected to clamp to the last index, 1.
        assertEquals(1, pager.getCurrentItem());
        // Child 1 of the pager is taken as the Hard page; it is measured and laid out by hand so
        // that its RecyclerView creates rows, and row 1 is High score.
        RecyclerView page = (RecyclerView) pager.getChildAt(1);
        page.measure(1000, 1000);
        page.layout(0, 0, 1000, 1000);
        assertEquals("900", text(page.getChildAt(1), R.id.tv_value));
        dialog.findViewById(R.id.v_ok).performClick();
        assertEquals(1, ok.get());

        // Seven copies of one group give seven pages, enough for pageFar to jump beyond the pages
        // that exist at first.
        StatisticsDialog seven = new StatisticsDialog(activity, Collections.nCopies(7, groups.get(0)), 0xffffffff, 0xff888888);
        seven.show(-1);
        pageFar(seven.findViewById(R.id.viewpager));
    }

    /** Lays the pager out, then moves to its last page, past the offscreen limit of the first. */
    public static void pageFar(ViewPager pager) {
        // Idling first runs any posted setup, so the pager has its adapter and pages before it is
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        layout(pager);
        // Jumping without a smooth scroll goes straight to the last page; for seven pages that is
        // index 6.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // A second layout lets the pager create the far page and settle on it, so the assertion
        // sees the new index.
        layout(pager);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    }

    @Test
    public void tabbedSettingsGridAndPiecePagesSelectAndShowPrices() {
        List<Integer> picked = new ArrayList<>();
        // Records each value reported through onValueChanged; isValueAccepted answers true only
        // for 0.
        IntValueListener listener = new IntValueListener() {
            public void onValueChanged(int v) { picked.add(v); }
            public boolean isValueAccepted(int v) { return v == 0; }
        };
        GridDialogContent grid = new GridDialogContent();
        List<GridDialogContent.GridItem> cells = new ArrayList<>();
        // Two cells: price 0 at index 0 and price 10 at index 1.
        for (int price : new int[]{0, 10}) {
            GridDialogContent.GridItem cell = new GridDialogContent.GridItem();
            cell.iconRes = R.drawable.mahjong_dialog_bg;
            cell.priceAmount = price;
            cell.priceIcon = R.drawable.mahjong_toolbar_diamond;
            cells.add(cell);
        }
        grid.setItems(cells);
        grid.setListener(listener);
        grid.setTitle("Background");
        ThemeTabPage pieces = new ThemeTabPage();
        ThemeTabPage.ThemeItem row = new ThemeTabPage.ThemeItem();
        row.icons = Arrays.<Drawable>asList(new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3));
        row.priceAmount = 10;
        pieces.setItems(Arrays.asList(row));
        pieces.setCallback(listener);
        pieces.setTitle("Pieces");
        pieces.setSelectIconRes(R.drawable.mahjong_toolbar_play);
        TabbedSettingsDialog dialog = new TabbedSettingsDialog(activity, Arrays.asList(grid, pieces), 0xffffffff, 0xff888888);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView gridList = grid.gridPanel.recyclerView;
        // Lays the grid out by hand so the RecyclerView has cell children to inspect.
        layout(gridList);
        View locked = gridList.getChildAt(1);
        assertEquals("10", text(locked, R.id.tv_price));
        // Cell 0 is expected to carry a background, and cell 1 its price 10.
        assertNotNull(gridList.getChildAt(0).getBackground());
        // Clicking the icon of cell 1 is expected to report index 1.
        locked.findViewById(R.id.iv_icon).performClick();

        RecyclerView rows = pieces.pageView.recyclerView;
        layout(rows);
        View pieceRow = rows.getChildAt(0);
        // Three icons in the row give three cells in its cell list.
        assertEquals(3, ((ViewGroup) pieceRow.findViewById(R.id.v_cell_list)).getChildCount());
        // A price of 10 is expected to show the unlock part with the price text.
        assertEquals(View.VISIBLE, pieceRow.findViewById(R.id.v_unlock_part).getVisibility());
        assertEquals("10", text(pieceRow, R.id.tv_price));
        pieceRow.performClick();
        // The grid click reported 1, then the row click reported 0, the row's index, in that
        // order.
        assertEquals(Arrays.asList(1, 0), picked);

        List<TabbedSettingsDialog.TabPage> tabs = new ArrayList<>();
        // Seven grid tabs let pageFar check paging to a far tab.
        for (int i = 0; i < 7; i++) {
            GridDialogContent page = new GridDialogContent();
            page.setItems(cells);
            page.setListener(listener);
            page.setTitle("Tab " + i);
            tabs.add(page);
        }
        TabbedSettingsDialog seven = new TabbedSettingsDialog(activity, tabs, 0xffffffff, 0xff888888);
        seven.show();
        pageFar(seven.pager);
    }

    public static void layout(View v) {
        // Both dimensions are measured at exactly 1000 pixels before the view is laid out at the
        // origin, which makes RecyclerView bind its visible items.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 1000);
    }

    @Test
    public void customDialogHidesItsButtonBarUntilAButtonIsSet() {
        AtomicInteger confirmed = new AtomicInteger();
        CustomDialog dialog = new CustomDialog(activity, "Reset?", 0);
        View bar = dialog.findViewById(R.id.bottom_btn_layout);
        // Before any button is set, the bottom bar is GONE; setting buttons makes it VISIBLE by
        // the time the dialog shows.
        assertEquals(View.GONE, bar.getVisibility());
        dialog.setPositiveButton("OK", v -> confirmed.incrementAndGet());
        dialog.setNegativeButton("Cancel", v -> { });
        dialog.show();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Reset?", text(dialog.getContentView(), R.id.tv_title));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, confirmed.get());
    }

    @Test
    public void countdownDialogShowsOnlyAfterFiveQuickTaps() {
        CountdownDialog dialog = new CountdownDialog(activity, "2023-12-15 19:17:41");
        // Four quick taps, then a 600 ms pause, so the next tap starts a new run and, counted
        // alone, does not open the dialog.
        for (int i = 0; i < 4; i++) dialog.tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        dialog.tick();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 4; i++) dialog.tick();
        // That tap plus four more makes five quick taps, and the dialog shows.
        assertTrue(dialog.isShowing());
        // The message is the string given to the constructor, unchanged.
        assertEquals("2023-12-15 19:17:41", text(dialog.getContentView(), R.id.tv_message));
    }

    @Test
    public void timeOverDialogCountsDownTenSecondsAndOffersVideoAndDiamonds() {
        AtomicInteger video = new AtomicInteger(), diamond = new AtomicInteger();
        TimeOverDialog dialog = new TimeOverDialog(activity, R.drawable.lib_toolbar_heart, R.drawable.mahjong_toolbar_play, "+45s");
        dialog.setVideoClickListener(v -> video.incrementAndGet());
        dialog.setDiamondClickListener(v -> diamond.incrementAndGet());
        dialog.show();
        // The give-up label starts its countdown at 10.
        assertEquals("Give up (10)", dialog.tvGiveUp.getText().toString());
        dialog.findViewById(R.id.v_video).performClick();
        dialog.findViewById(R.id.v_diamond).performClick();
        assertEquals(1, video.get());
        // The video and diamond clicks each call their own listener without closing the dialog, as
        // the check after 9 seconds confirms.
        assertEquals(1, diamond.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(dialog.isShowing());
        // Two more seconds take the total past 10 seconds, so the dialog marks timedOut and
        // dismisses itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.timedOut);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogSpinsItsIconWhileShown() {
        ProgressLoadingDialog dialog = new ProgressLoadingDialog(activity, activity.getDrawable(R.drawable.mahjong_toolbar_play));
        dialog.show();
        View icon = dialog.contentView.findViewById(R.id.iv_loading);
        assertTrue(dialog.isShowing());
        // The spinning is checked by an animation being attached to the loading icon.
        assertNotNull(icon.getAnimation());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countdownTimerTicksEverySecondUntilCancelled() {
        AtomicInteger ticks = new AtomicInteger();
        CountdownTimer timer = new CountdownTimer(ticks::incrementAndGet);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3.5 seconds give exactly 3 ticks, at 1, 2 and 3 seconds, so no tick fires at start.
        assertEquals(3, ticks.get());
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After cancel, five more seconds add no ticks.
        assertEquals(3, ticks.get());
    }
}
