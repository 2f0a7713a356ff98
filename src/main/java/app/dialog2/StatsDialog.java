/*
 * Builds a tabbed statistics dialog with one tab per fixed difficulty, 2 through 6, each listing
 * wins, losses, average time and high score read from GameSettings. The constructor runs
 * initItems, which asks the four line builders for each mode, titles each tab with
 * SettingsDialog.getModeLabel and creates the StatisticsDialog kept in statsList. selectTab and
 * show then act on that dialog, so callers construct, optionally pick a tab, then show. The reset
 * button asks for confirmation before clearing all stored statistics.
 */
package app.dialog2;

import android.app.Activity;
import android.view.View;

import app.dialog.CustomDialog;
import app.dialog.StatisticsDialog;

import com.galnono.android.game.mahjong.R;

import util.DimenUtil;
import util.DimensionUtils;
import util.DisplayHelper;
import util.TimeFormatter;

import game.common.GameSettings;

import java.util.ArrayList;
import java.util.List;

public class StatsDialog {
    public StatisticsDialog statsList;
    public Activity activity;

    /**
     * Each line builder reads one statistic for the mode with a first argument of 0 and wraps it
     * in a white-text line; the value is captured as text when the line is built.
     */
    public final StatisticsDialog.StatisticsLine avgTimeItem(int mode) {
        int elapseTime = GameSettings.getInstance().getAvgTime(0, mode);
        // The stored average time goes through TimeFormatter rather than being shown as a raw
        // number.
        return new StatisticsDialog.StatisticsLine(DimensionUtils.getString(R.string.lib_avg_time), TimeFormatter.format(elapseTime)).withTextColor(DimensionUtils.getColor(R.color.white));

    }

    public final StatisticsDialog.StatisticsLine highScoreItem(int mode) {
        long highScore = GameSettings.getInstance().getHighestScore(0, mode);
        // The long score becomes text by concatenation with an empty string.
        return new StatisticsDialog.StatisticsLine(DimensionUtils.getString(R.string.lib_statistics_high_scores), "" + highScore).withTextColor(DimensionUtils.getColor(R.color.white));

    }

    public final StatisticsDialog.StatisticsLine loseItem(int mode) {
        int val = GameSettings.getInstance().getLoseTimes(0, mode);
        return new StatisticsDialog.StatisticsLine( DimensionUtils.getString(R.string.lib_lose), val+"").withTextColor(DimensionUtils.getColor(R.color.white));
    }

    public final StatisticsDialog.StatisticsLine winsItem(int mode) {
        int val = GameSettings.getInstance().getWinTimes(0, mode);
        return new StatisticsDialog.StatisticsLine(DimensionUtils.getString(R.string.lib_wins), val+"").withTextColor(DimensionUtils.getColor(R.color.white));
    }

    /**
     * Tabs are added in difficulty order 2 to 6, so a tab's index equals its difficulty minus 2,
     * the rule the settings panel uses when choosing a tab.
     */
    public final void initItems() {
        List<StatisticsDialog.StatisticsGroup>  groups = new ArrayList<>();
        StatisticsDialog.StatisticsGroup group = new StatisticsDialog.StatisticsGroup();
        group.title = SettingsDialog.getModeLabel(2);
        group.tabBackground = R.drawable.mahjong_button_bg_green;
        group.lines = new ArrayList<>();
        group.lines.add(winsItem(2));
        group.lines.add(loseItem(2));
        group.lines.add(avgTimeItem(2));
        group.lines.add(highScoreItem(2));

        StatisticsDialog.StatisticsGroup group1 = new StatisticsDialog.StatisticsGroup();
        group1.title = SettingsDialog.getModeLabel(3);
        group1.tabBackground = R.drawable.mahjong_button_bg_yellow;
        group1.lines = new ArrayList<>();
        group1.lines.add(winsItem(3));
        group1.lines.add(loseItem(3));
        group1.lines.add(avgTimeItem(3));
        group1.lines.add(highScoreItem(3));

        StatisticsDialog.StatisticsGroup group2 = new StatisticsDialog.StatisticsGroup();
        group2.title = SettingsDialog.getModeLabel(4);
        group2.tabBackground = R.drawable.mahjong_button_bg_red;
        group2.lines = new ArrayList<>();
        group2.lines.add(winsItem(4));
        group2.lines.add(loseItem(4));
        group2.lines.add(avgTimeItem(4));
        group2.lines.add(highScoreItem(4));

        StatisticsDialog.StatisticsGroup group3 = new StatisticsDialog.StatisticsGroup();
        group3.title = SettingsDialog.getModeLabel(5);
        group3.tabBackground = R.drawable.mahjong_button_bg_blue;
        group3.lines = new ArrayList<>();
        group3.lines.add(winsItem(5));
        group3.lines.add(loseItem(5));
        group3.lines.add(avgTimeItem(5));
        group3.lines.add(highScoreItem(5));

        StatisticsDialog.StatisticsGroup group4 = new StatisticsDialog.StatisticsGroup();
        group4.title = SettingsDialog.getModeLabel(6);
        // Difficulty 6 reuses the blue tab background of difficulty 5.
        group4.tabBackground = R.drawable.mahjong_button_bg_blue;
        group4.lines = new ArrayList<>();
        group4.lines.add(winsItem(6));
        group4.lines.add(loseItem(6));
        group4.lines.add(avgTimeItem(6));
        group4.lines.add(highScoreItem(6));

        groups.add(group);
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        groups.add(group4);

        statsList = new StatisticsDialog(activity, groups, DimensionUtils.getColor(R.color.white), DimensionUtils.getColor(R.color.white));
        statsList.showOkTextButton(DimensionUtils.getString(R.string.lib_reset), -1, DimensionUtils.getColor(R.color.mahjong_reset_text_color), true,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset button opens this confirmation titled with the reset label and a
                // question mark.
                CustomDialog confirm = new CustomDialog(statsList.getContext(), DimensionUtils.getString(R.string.lib_reset) + "?", 0);
                confirm.setPositiveButton(R.string.lib_button_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The statistics dialog closes along with the confirmation; its lines hold
                        // values formatted at construction and would otherwise keep showing the
                        // numbers from before the reset.
                        statsList.dismiss();
                        confirm.dismiss();
                        GameSettings.getInstance().resetAllStats();
                    }
                });
                confirm.setNegativeButton(R.string.lib_button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes only the confirmation, leaving the statistics open.
                        confirm.dismiss();
                    }
                });
                confirm.setTextColor(DimensionUtils.getColor(R.color.mahjong_setting_dlg_btn_txt_color));
                confirm.setTitleTextColor(DimensionUtils.getColor(R.color.white));
                confirm.show();
            }
        });
        statsList.setNameAndValueColors(DimensionUtils.getColor(R.color.mahjong_window_text_color), DimensionUtils.getColor(R.color.mahjong_setting_dlg_btn_txt_color));
        statsList.setOkTextSize(16);
        // Pager height fits four rows, 48 dp each on a non-tablet in landscape and 32 dp
        // otherwise, converted to pixels before multiplying; for example 32 dp at 2x density is 64
        // px, giving 256 px.
        statsList.setPagerHeight(DimenUtil.dp2px((DisplayHelper.isLandscape(activity) && !DisplayHelper.isTablet(activity)  ? 48 : 32)) * 4);
        statsList.setDlgBkDim(true);
        statsList.setSecondOkVisible(false);

    }

    /**
     * Builds all tabs eagerly, so the figures shown are those stored when the dialog was created.
     */
    public StatsDialog(Activity activity) {
        this.activity = activity;
        initItems();
    }

    /**
     * Passes the index straight to the pager; the settings panel computes it as difficulty minus
     * 2.
     */
    public void selectTab(int tabIndex) {
        statsList.setCurrentPage(tabIndex);
    }

    public void show() {
        statsList.show(-1);
    }
}
