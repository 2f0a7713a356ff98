/*
 * Drives the main game screen end to end under Robolectric, one scenario per test. Each test
 * starts GameActivity through the base helpers, start or startPlaying, after the base class's
 * @Before has rebuilt the shared settings, heart, policy and sound singletons. It then acts
 * through real clicks, dialog buttons or direct calls on the activity, and checks saved settings
 * and on-screen text. Dialogs are read as the latest one Robolectric saw shown, so each check has
 * to follow the action that opens it. The tick, reward and network checks are run by hand, and the
 * looper is idled wherever a step is delayed.
 */
package com.galnono.android.game.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BadgeImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

import app.dialog.CountdownDialog;
import app.dialog.DailyLoginDialog;
import app.dialog.DiamondRewardDialog;
import app.dialog.DiamondUnlockDialog;
import app.dialog.HeartDialog;
import app.dialog.MessageDialog;
import app.dialog.NoNetworkDialog;
import app.dialog.PolicyDialog;
import app.dialog.RateDialog;
import app.dialog.SettingsDialog;
import app.dialog.StatisticsDialog;
import app.dialog.ThemeTabPage;
import app.dialog2.MissionListDialog;
import app.mahjong.MahjongPaths;
import app.mahjong.PieceData;
import app.dialog.HeartManager;
import app.dialog.HeartPrefs;
import game.common.GameSettings;
import promo.AdClickRecorder;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends GameTestBase {
    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreLocale can put back the JVM-wide locale that the first-launch test sets to China;
     * without it, later tests in the same JVM would run in that locale.
     */
    public Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is absent from the activity.
     */
    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Day number as stored under KEY_SAVED_REWARD_DAYS; several days are joined with "-", as
     * dailyAfterStart shows.
     */
    public static long today() {
        return DateUtils.dayIndex(System.currentTimeMillis());
    }

    @Test
    public void firstLaunchAsksForThePolicyWhereNeededThenPlaysTheGuide() {
        // With the default locale set to China, start is expected to show the policy dialog first;
        // confirming it must close it and leave the guide map loaded.
        Locale.setDefault(Locale.CHINA);
        start();
        PolicyDialog policy = (PolicyDialog) ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.tv_confirm).performClick();
        assertFalse(policy.isShowing());
        assertEquals("guide_map", board().getCurrentMapName());
        assertEquals("9", text(R.id.tv_heart_num));
        // Time may pass between start and the read, so the timer may read a full 10:00 or already
        // be counting down; the pattern accepts 10:00 and 9:00 through 9:59.
        assertTrue(text(R.id.tv_heart_time).matches("(10:00|9:[0-5][0-9])"));
        assertEquals("10", text(R.id.tv_diamond_num));
        assertEquals("0.0%", text(R.id.tv_box_progress));
    }

    @Test
    public void aGameCostsAHeartAndWithoutHeartsTheHeartDialogOpens() {
        startPlaying();
        // Starting a game is expected to leave 9 hearts.
        activity.startGame(3, null, true);
        assertEquals(9, HeartManager.getInstance().getHeartCount());
        HeartManager.getInstance().setHeartCount(0);
        // With no hearts, the second start must not replace the fragment; the old reference is
        // kept to check that with assertSame.
        Object board = activity.gameFragment;
        activity.startGame(3, null, true);
        assertSame(board, activity.gameFragment);
        HeartDialog hearts = (HeartDialog) ShadowDialog.getLatestDialog();
        // The second confirm button buys a heart with diamonds, so the balance goes from 10 to 8
        // and the count from 0 to 1; after that, the first button is expected to be disabled.
        hearts.findViewById(R.id.v_confirm_2).performClick();
        assertEquals(1, HeartManager.getInstance().getHeartCount());
        assertEquals(8, GameSettings.getInstance().getDiamondNum());
        assertFalse(hearts.findViewById(R.id.v_confirm_1).isEnabled());
    }

    @Test
    public void aHeartComesBackEveryTenMinutesUpToTheCap() {
        startPlaying();
        HeartManager.getInstance().setHeartCount(3);
        // Recovery is due in 1000 ms, so the next tick grants a heart (3 to 4) and restarts the
        // countdown at 10:00; one more tick shows 9:59.
        HeartManager.getInstance().setRecoveryMillis(1000, false);
        activity.onTick();
        assertEquals(4, HeartManager.getInstance().getHeartCount());
        assertEquals("10:00", text(R.id.tv_heart_time));
        activity.onTick();
        assertEquals("9:59", text(R.id.tv_heart_time));
        // At the cap, a tick adds nothing and the timer stays at 10:00.
        HeartManager.getInstance().setHeartCount(HeartManager.maxHearts);
        activity.onTick();
        assertEquals(HeartManager.maxHearts, HeartManager.getInstance().getHeartCount());
        assertEquals("10:00", text(R.id.tv_heart_time));
        HeartManager.getInstance().setHeartCount(5);
        // Pausing and then backdating the saved time by 25 minutes models time spent away: on
        // resume, 25 / 10 gives 2 whole recoveries, so 5 hearts become 7.
        controller.pause();
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis() - 25 * 60000L);
        controller.resume();
        assertEquals("7", text(R.id.tv_heart_num));
    }

    /** Starts on a finished guide with the given rewarded days; the login check runs 1 s after start. */
    public DailyLoginDialog dailyAfterStart(String rewardedDays) {
        GameSettings.getInstance().setBoolean("KEY_GUIDE_FINISHED", true);
        GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", rewardedDays);
        start();
        idle(1000);
        // The cast fails the test if the latest dialog is not the daily login one.
        return (DailyLoginDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDailyLoginRewardFollowsTheStreakOnceADayAndOnlyOnline() {
        // Rewards on the two previous days make today the third day of the streak, shown as +3;
        // confirming it adds 3 to the 10 diamonds, giving 13.
        DailyLoginDialog daily = dailyAfterStart((today() - 2) + "-" + (today() - 1));
        assertEquals("+3", ((TextView) daily.findViewById(R.id.tv_point_value_big)).getText().toString());
        daily.findViewById(R.id.tv_confirm).performClick();
        idle(100);
        assertEquals("13", text(R.id.tv_diamond_num));
        // Running the check again on the same day must show nothing new, so the latest dialog is
        // still the one just confirmed.
        activity.rewardCheck.run();
        assertSame(daily, ShadowDialog.getLatestDialog());

        // Even with a due reward, since the last one was three days ago, no active network means
        // the check must not open a dialog.
        GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", "" + (today() - 3));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.rewardCheck.run();
        assertSame(daily, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBrokenStreakStartsAgainAtDayOne() {
        // Yesterday is missing, so the streak is broken, the reward falls back to +1 and the saved
        // days are reset to today alone.
        DailyLoginDialog daily = dailyAfterStart((today() - 3) + "-" + (today() - 2));
        assertEquals("+1", ((TextView) daily.findViewById(R.id.tv_point_value_big)).getText().toString());
        assertEquals("" + today(), GameSettings.getInstance().getString("KEY_SAVED_REWARD_DAYS", ""));
    }

    @Test
    public void theDiamondDialogShowsTheBalanceAndWaitsForAVideo() {
        startPlaying();
        activity.findViewById(R.id.v_diamond).performClick();
        DiamondRewardDialog diamonds = (DiamondRewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) diamonds.findViewById(R.id.tv_diamond_num)).getText().toString());
        assertEquals("Waiting for a video", ((TextView) diamonds.findViewById(R.id.tv_video_desc)).getText().toString());
        // With no video loaded, the confirm button is expected not to be clickable.
        assertFalse(diamonds.findViewById(R.id.v_confirm).isClickable());
    }

    @Test
    public void newGameAsksFirstWhileAGameRuns() {
        startPlaying();
        // While a game runs, the new-game button asks first; confirming it opens the mode dialog,
        // whose second row starts difficulty 2, and after the deal every tile must be visible.
        activity.findViewById(R.id.iv_new).performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("End the current game?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        SettingsDialog modes = activity.gameFragment.modeDialog;
        ((ViewGroup) modes.findViewById(R.id.v_container)).getChildAt(1).findViewById(R.id.v_button).performClick();
        waitForBoard();
        assertEquals(2, activity.gameFragment.difficulty);
        assertEquals(board().game.tiles.size(), board().game.visible_tile_number());
    }

    /**
     * Matches a row by its tv_name title, by its tv_button text, or, for a bare TextView row, by
     * the start of its text, as with the Version row whose text runs past the name. Because &&
     * binds tighter than ||, these are three separate tests. Returns null when no row matches.
     */
    public View row(SettingsDialog dialog, String name) {
        ViewGroup rows = dialog.findViewById(R.id.v_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_name);
            TextView button = rows.getChildAt(i).findViewById(R.id.tv_button);
            if (title != null && name.equals(title.getText().toString()) || button != null && name.equals(button.getText().toString())
                    || rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void settingsSwitchesAreSavedAndItsButtonsOpenTheirDialogs() {
        startPlaying();
        idle(300);
        activity.findViewById(R.id.iv_setting).performClick();
        SettingsDialog settings = activity.settingDialog.dialog;
        // Each switch click flips and saves its setting; one click is expected to turn both sound
        // and blocked-tile highlighting off.
        row(settings, "Sound").findViewById(R.id.v_switch).performClick();
        row(settings, "Highlight blocked tiles").findViewById(R.id.v_switch).performClick();
        assertFalse(GameSettings.getInstance().isSoundEnabled());
        assertFalse(board().autoHighlight);
        row(settings, "Statistics").findViewById(R.id.v_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatisticsDialog);
        row(settings, "How to play").findViewById(R.id.v_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog2.GuideDialog);
        row(settings, "Rate us").findViewById(R.id.v_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // The mission row opens a dialog whose detail button then opens the mission list.
        row(settings, "Ultimate mission").findViewById(R.id.v_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_detail).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MissionListDialog);
        row(settings, "More games").findViewById(R.id.v_button).performClick();
        assertEquals("market://details?id=com.example.moregames", shadowOf(activity).getNextStartedActivity().getDataString());
        View version = row(settings, "Version");
        // Five clicks on the Version row are expected to open the countdown dialog.
        for (int i = 0; i < 5; i++) version.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog);
    }

    @Test
    public void statisticsShowEachDifficultyAndCanBeReset() {
        startPlaying();
        // Stores a count of 4 under the key pair (0, 3); v_ok and the confirm in the dialog it
        // opens must reset that count to 0.
        GameSettings.getInstance().setWinTimes(0, 3, 4);
        app.dialog2.StatsDialog stats = new app.dialog2.StatsDialog(activity);
        stats.show();
        // The toolbar container is expected to hold five entries.
        assertEquals(5, ((ViewGroup) stats.statsList.findViewById(R.id.v_toolbar_container)).getChildCount());
        stats.statsList.findViewById(R.id.v_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, GameSettings.getInstance().getWinTimes(0, 3));
    }

    public ThemeTabPage piecePage() {
        return (ThemeTabPage) activity.themeDialog.dialog.tabPages.get(0);
    }

    @Test
    public void themePiecesAreChosenAndLockedOnesArePaidOrRefused() {
        startPlaying();
        activity.showThemeDialog();
        // The callback takes a position in PieceData.getPieceIds(), not an id, hence indexOf;
        // choosing id 2 adds it beside the default style 1.
        int index = PieceData.getPieceIds().indexOf(2);
        piecePage().callback.onValueChanged(index);
        assertTrue(GameSettings.getInstance().getPieceStyles().containsAll(java.util.List.of(1, 2)));
        // Piece 4 is locked and costs 10, so confirming the unlock spends the whole balance of 10
        // and adds the style.
        int locked = PieceData.getPieceIds().indexOf(4);
        piecePage().callback.onValueChanged(locked);
        DiamondUnlockDialog unlock = (DiamondUnlockDialog) ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.v_confirm).performClick();
        assertEquals(0, GameSettings.getInstance().getDiamondNum());
        assertTrue(GameSettings.getInstance().getPieceStyles().contains(4));
        // With 0 diamonds, piece 10 cannot be paid for: the dialog says so, its confirm opens the
        // diamond reward dialog instead, and the style is not added.
        piecePage().callback.onValueChanged(PieceData.getPieceIds().indexOf(10));
        unlock = (DiamondUnlockDialog) ShadowDialog.getLatestDialog();
        assertEquals("(Not enough diamonds)", ((TextView) unlock.findViewById(R.id.tv_not_enough_diamonds)).getText().toString());
        unlock.findViewById(R.id.v_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondRewardDialog);
        assertFalse(GameSettings.getInstance().getPieceStyles().contains(10));
        // An empty style list is expected to read back as the default style 1.
        GameSettings.getInstance().setPieceStyles(new java.util.ArrayList<>());
        assertEquals(java.util.List.of(1), GameSettings.getInstance().getPieceStyles());
    }

    @Test
    public void aPickedPictureBecomesTheBackground() throws Exception {
        startPlaying();
        activity.showThemeDialog();
        app.dialog.GridDialogContent backgrounds = (app.dialog.GridDialogContent) activity.themeDialog.dialog.tabPages.get(1);
        // Position 1 in the background grid is expected to select background 17.
        backgrounds.listener.onValueChanged(1);
        assertEquals(17, GameSettings.getInstance().getBackground());
        File file = new File(app.getCacheDir(), "picked.png");
        // Three bytes are enough, since the test checks only that the file is copied to
        // MahjongPaths.bgImagePath and that the background becomes 99999, not that it decodes as
        // an image.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        Uri picture = Uri.fromFile(file);
        activity.onActivityResult(801, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(new File(MahjongPaths.bgImagePath).exists());
        assertEquals(99999, GameSettings.getInstance().getBackground());
    }

    @Test
    public void fiveStarsOpenTheStoreAndAskForTheInAppReview() {
        startPlaying();
        activity.requestReview();
        // Five stars are expected to store the rating, start a view intent and count one rate
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_star5).performClick();
        assertEquals(5, GameSettings.getInstance().getInt("KEY_STAR", 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, GameSettings.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0));
    }

    @Test
    public void offlineTheNoNetworkDialogIsLockedForItsSkipTime() {
        startPlaying();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the check opens the no-network dialog, whose confirm stays
        // disabled until 3000 ms of looper time have passed.
        activity.networkCheck.run();
        NoNetworkDialog dialog = (NoNetworkDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.tv_confirm).isEnabled());
        idle(3000);
        assertTrue(dialog.findViewById(R.id.tv_confirm).isEnabled());
    }

    @Test
    public void thePromotionIconCarriesADotUntilClicked() {
        startPlaying();
        idle(300);
        View icon = activity.findViewById(R.id.iv_game_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(AdClickRecorder.shouldShowDot());
        // The first click opens the store page and clears the dot. After two more clicks the icon
        // is gone and the dot moves to the settings button; it clears once More games is opened
        // from settings and the dialog is closed.
        icon.performClick();
        assertEquals("market://details?id=com.example.moregames", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(AdClickRecorder.shouldShowDot());
        icon.performClick();
        icon.performClick();
        BadgeImageView settingsButton = activity.findViewById(R.id.iv_setting);
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(settingsButton.showDot);
        settingsButton.performClick();
        row(activity.settingDialog.dialog, "More games").findViewById(R.id.v_button).performClick();
        activity.settingDialog.dismiss();
        idle(100);
        assertFalse(settingsButton.showDot);
    }

    @Test
    public void theBackKeyGoesToTheBoardFirst() {
        startPlaying();
        // While the board has an overlay, back is expected to leave the activity running; without
        // one, back finishes it.
        activity.gameFragment.overlayActive = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.gameFragment.overlayActive = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpgradeSkipsTheGuideAndDropsAPieceStyleThatIsGone() {
        // A first-launch time of 1 marks an earlier install, so start is expected to skip the
        // guide, record the current version code and reset the unknown style 99 to 1. Today's
        // reward is marked as taken so that no login dialog appears.
        GameSettings.getInstance().setFirstLaunchTime(1);
        GameSettings.getInstance().setPieceStyle(99);
        GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", "" + today());
        start();
        assertTrue(GameSettings.getInstance().getBoolean("KEY_GUIDE_FINISHED", false));
        assertEquals(util.AppInfo.getVersionCode(activity), GameSettings.getInstance().getInt("KEY_LAST_APP_VERSION", 0));
        assertEquals(1, GameSettings.getInstance().getPieceStyle());
        assertNotSame("guide_map", board().getCurrentMapName());
    }

    @Test
    public void unlockPricesFollowTheCurrentChoiceAndPastUnlocks() {
        startPlaying();
        // Worked costs: piece 1 is free; piece 4 costs 10 until KEY_UNLOCKED_PIECE4 is set;
        // background 37 costs 10 until it is the current one; the picked-picture background 99999
        // costs 50.
        assertEquals(0, PieceData.getPieceUnlockCost(1));
        assertEquals(10, PieceData.getPieceUnlockCost(4));
        GameSettings.getInstance().setBoolean("KEY_UNLOCKED_PIECE4", true);
        assertEquals(0, PieceData.getPieceUnlockCost(4));
        assertEquals(10, PieceData.getBgUnlockCost(37));
        assertEquals(50, PieceData.getBgUnlockCost(99999));
        GameSettings.getInstance().setBackground(37);
        assertEquals(0, PieceData.getBgUnlockCost(37));
    }
}
