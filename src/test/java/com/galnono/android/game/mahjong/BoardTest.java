/*
 * Plays the mahjong game end to end in a Robolectric activity: dealing each difficulty, selecting
 * and matching tiles, winning and losing, timed mode, undo, hint and shuffle, the guide, saving on
 * pause, and sounds. Tests reach the board and fragment through GameTestBase helpers and advance
 * animations by idling the clock or stepping frames. Outcomes are read back through GameSettings
 * statistics, tile visibility and the dialog Robolectric last recorded.
 */
package com.galnono.android.game.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.galnono.android.game.mahjong.engine.MajiangGame;
import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MajiangTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.MessageDialog;
import app.dialog.TimeOverDialog;
import app.mahjong.ResourceIds;
import dialog.ResultDialog;
import game.common.GameSettings;
import mahjong.fragment.GameFragment;
import sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class BoardTest extends GameTestBase {
    /** The highest layer a level keeps: easy only the ground, expert and match-3 all four. */
    public static final int[] TOP_LAYER = {0, 0, 0, 1, 2, 3, 3};

    @Test
    public void dealsEachDifficultyFromItsMap() {
        startPlaying();
        // Levels 2 to 6: level 6 matches in threes, and the rest match pairs.
        for (int level = 2; level <= 6; level++) {
            activity.startGame(level, null, true);
            waitForBoard();
            MajiangGame game = board().game;
            int match = level == 6 ? 3 : 2;
            assertEquals(match, game.match_number);
            // Every slot of the map gets a tile, and the count splits into whole groups of the
            // match size.
            assertEquals(game.map.slots.size(), game.tiles.size());
            assertEquals(0, game.tiles.size() % match);
            int top = 0;
            // The highest z among the dealt tiles must not exceed the layer allowed for the level,
            // for example 1 at level 3.
            for (MajiangTile t : game.tiles) top = Math.max(top, t.slot.z);
            assertTrue(top <= TOP_LAYER[level]);
            assertEquals(level == 6, game.map.mapName.startsWith("m3_"));
        }
        // A named map replaces the level's own pick; ABC_B at level 3 deals 30 tiles.
        activity.startGame(3, MajiangMap.NAME_ABC_B, true);
        waitForBoard();
        assertEquals(MajiangMap.NAME_ABC_B, board().getCurrentMapName());
        assertEquals(30, board().game.tiles.size());
    }

    @Test
    public void aTapSelectsAFreeTileAndAMatchIsRemovedWithComboScores() {
        startPlaying();
        idle(300);
        MajiangTile blocked = null;
        // Keeps the last tile in the list that is not free, so the tap hits one that cannot be
        // selected.
        for (MajiangTile t : board().game.tiles) if (!board().game.tile_can_move(t)) blocked = t;
        tap(blocked);
        // Neither the blocked tile nor a tap at the board's left edge selects anything, and no
        // activity is started.
        tapBoard(1, board().getHeight() / 2);
        idle(100);
        assertEquals(0, board().matcher.getSelectCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        MajiangTile[] pair = freeMatch();
        tap(pair[0]);
        assertTrue(board().matcher.isSelected(view(pair[0])));
        tap(pair[1]);
        // 1500 ms lets the removal animation finish before visibility is checked.
        idle(1500);
        assertFalse(pair[0].visible || pair[1].visible);
        MajiangTile[] next = freeMatch();
        tap(next[0]);
        tap(next[1]);
        idle(1500);
        // Two matches in a row score 100 and then 200, so the second is worth twice the first.
        assertEquals(List.of(100, 200), board().comboScores);
    }

    /** Leaves only the given tiles on the board. */
    public void keepOnly(MajiangTile... keep) {
        List<MajiangTile> kept = List.of(keep);
        // Tiles are hidden rather than removed, so the list and the slots stay as the game dealt
        // them.
        for (MajiangTile t : board().game.tiles) t.visible = kept.contains(t);
    }

    @Test
    public void theLastMatchWinsWithResultStatisticsAndBestScore() {
        startPlaying();
        int level = activity.gameFragment.difficulty;
        MajiangTile[] pair = freeMatch();
        keepOnly(pair);
        tap(pair[0]);
        tap(pair[1]);
        // Steps up to 200 frames, stopping as soon as the result dialog appears.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ResultDialog); i++) {
            frame();
        }
        ResultDialog result = (ResultDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("You win!", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, GameSettings.getInstance().getWinTimes(0, level));
        assertTrue(GameSettings.getInstance().getHighestScore(0, level) > 0);
        assertEquals(11, GameSettings.getInstance().getDiamondNum());
        // Without pro status, the map's mission progress stays 0; in
        // mapProgressIsKeptForProPlayers the same kind of win records 100.
        assertEquals(0, MajiangMap.loadCurrentMissionProgress(board().getCurrentMapName()));
        result.findViewById(R.id.tv_close).performClick();
        activity.findViewById(R.id.iv_setting).performClick();
        assertNotNull(activity.settingDialog);
        activity.settingDialog.dismiss();
        activity.findViewById(R.id.iv_new).performClick();
        // After a finished game, the new-game button opens the mode dialog directly, with no
        // confirm message.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(activity.gameFragment.modeDialog.isShowing());
    }

    @Test
    public void mapProgressIsKeptForProPlayers() {
        // The flag is raised for the whole test and lowered in finally, so a failing test cannot
        // leave it raised for the next one.
        c.b.q.c_2.b().paid = true;
        try {
            startPlaying();
            activity.startGame(2, MajiangMap.NAME_EASY_1, true);
            waitForBoard();
            MajiangTile[] pair = freeMatch();
            keepOnly(pair);
            tap(pair[0]);
            tap(pair[1]);
            waitForDialog(ResultDialog.class);
            assertEquals(100, MajiangMap.loadCurrentMissionProgress(board().getCurrentMapName()));
        } finally {
            c.b.q.c_2.b().paid = false;
        }
    }

    @Test
    public void threeOfAFaceClearInMatchThree() {
        startPlaying();
        activity.startGame(6, null, true);
        waitForBoard();
        MajiangTile[] triple = freeMatch();
        tap(triple[0]);
        tap(triple[1]);
        // In match-three, two selected tiles of a face are not enough; the third completes the
        // group.
        assertTrue(triple[1].visible);
        tap(triple[2]);
        idle(1500);
        assertFalse(triple[0].visible || triple[1].visible || triple[2].visible);
    }

    public <T> T waitForDialog(Class<T> type) {
        // Up to 200 frames. If the wanted dialog never shows, cast throws ClassCastException on
        // another dialog type and returns null when there is no dialog.
        for (int i = 0; i < 200 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            frame();
        }
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public MajiangTile otherFace(MajiangTile[] pair) {
        // Returns the first tile whose face differs from the pair's, or null if every tile shares
        // it.
        for (MajiangTile t : board().game.tiles) if (t.set() != pair[0].set()) return t;
        return null;
    }

    @Test
    public void noFreeMatchLeftLosesTheGame() {
        startPlaying();
        int level = activity.gameFragment.difficulty;
        MajiangTile[] pair = freeMatch();
        // Leaving one odd tile means no free match exists after the pair, which ends the game as a
        // loss.
        keepOnly(pair[0], pair[1], otherFace(pair));
        tap(pair[0]);
        tap(pair[1]);
        ResultDialog result = waitForDialog(ResultDialog.class);
        assertEquals("Game over", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, GameSettings.getInstance().getLoseTimes(0, level));
    }

    public GameFragment startTimed() {
        // Set before startPlaying so the game starts in timed mode, and 5000 ms pass before the
        // caller adjusts the timer.
        GameSettings.getInstance().setTimeChallenge(true);
        startPlaying();
        idle(5000);
        return activity.gameFragment;
    }

    @Test
    public void timeRunningOutOffersFortyFiveSecondsForTwoDiamondsOrEnds() {
        GameFragment fragment = startTimed();
        // Zeroing the remaining time brings up the time-over dialog on a later frame.
        fragment.gameTimer.setRemaining(0);
        TimeOverDialog over = waitForDialog(TimeOverDialog.class);
        // The video option is hidden in this setup, leaving the diamond and give-up choices.
        assertEquals(View.GONE, over.findViewById(R.id.v_video).getVisibility());
        over.findViewById(R.id.v_diamond).performClick();
        assertFalse(over.isShowing());
        // Two diamonds are taken, leaving 8, and 45000 ms are put back on the timer within a
        // second's tolerance.
        assertEquals(8, GameSettings.getInstance().getDiamondNum());
        assertEquals(45000, fragment.gameTimer.getRemaining(), 1000);
        assertFalse(fragment.gameOver);

        fragment.gameTimer.setRemaining(0);
        over = waitForDialog(TimeOverDialog.class);
        // Giving up instead ends the game with the loss dialog.
        over.tvGiveUp.performClick();
        ResultDialog result = waitForDialog(ResultDialog.class);
        assertEquals("Game over", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void undoHintAndShuffleRunAtOnceWithoutAds() {
        startPlaying();
        GameFragment fragment = activity.gameFragment;
        MajiangTile[] pair = freeMatch();
        tap(pair[0]);
        tap(pair[1]);
        idle(1500);
        fragment.undoButton.performClick();
        assertTrue(pair[0].visible && pair[1].visible);
        assertEquals(1, fragment.undoCount);
        fragment.hintButton.performClick();
        assertNotNull(board().hintMatch);

        List<Integer> faces = faces();
        // faces was taken before the click, so the shuffle must rearrange tiles without changing
        // which faces remain.
        fragment.shuffleButton.performClick();
        assertTrue(board().busyAnimating);
        for (int i = 0; i < 20; i++) frame();
        assertEquals(faces, faces());
        assertEquals(1, fragment.shuffleCount);

        // A long press starts the continuous shuffle, which blocks interaction until it ends.
        fragment.shuffleButton.performLongClick();
        assertFalse(fragment.canInteract);
        // the circling runs to its end while the button is held
        for (int i = 0; i < 30 && board().shuffling; i++) frame();
        assertFalse(board().shuffling);
        assertTrue(fragment.canInteract);
        assertEquals(2, fragment.shuffleCount);
    }

    public List<Integer> faces() {
        List<Integer> faces = new ArrayList<>();
        // Sorting the faces of visible tiles makes two boards compare equal when positions differ
        // but the remaining faces are the same.
        for (MajiangTile t : board().game.tiles) if (t.visible) faces.add(t.set());
        Collections.sort(faces);
        return faces;
    }

    @Test
    public void aMatchInTheLastFiveSecondsAddsBonusTime() {
        GameFragment fragment = startTimed();
        // 3000 ms is inside the last five seconds, so the match earns the 5000 ms bonus.
        fragment.gameTimer.setRemaining(3000);
        MajiangTile[] pair = freeMatch();
        tap(pair[0]);
        tap(pair[1]);
        idle(500);
        assertEquals(5000, fragment.bonusTime);
        assertTrue(fragment.gameTimer.getRemaining() > 3000);
    }

    @Test
    public void theGuideLeadsThroughSelectMatchHintAndShuffle() {
        GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", "" + util.DateUtils.dayIndex(System.currentTimeMillis()));
        start();
        // start() opens the six-tile guide map, and each click on the guide's target performs the
        // step it points at.
        assertEquals("guide_map", board().getCurrentMapName());
        assertEquals(6, board().game.tiles.size());
        com.galnono.android.game.mahjong.fragment.GuideView guide = board().guideView;
        assertNotNull(guide.getParent());
        guide.targetView.performClick();
        assertEquals(1, board().matcher.getSelectCount());
        guide.targetView.performClick();
        idle(1500);
        // The first two target clicks select and match a pair, leaving four of the six tiles.
        assertEquals(4, board().game.visible_tile_number());
        guide.targetView.performClick();
        assertNotNull(board().hintMatch);
        idle(1600);
        // The 1600 ms idles let each guided step's animation end before the next click.
        guide.targetView.performClick();
        assertEquals(1, activity.gameFragment.shuffleCount);
        idle(1600);
        assertEquals(View.VISIBLE, guide.startView.getVisibility());
        guide.startView.performClick();
        assertNull(guide.getParent());
        assertTrue(GameSettings.getInstance().getBoolean("KEY_GUIDE_FINISHED", false));
    }

    @Test
    public void pauseSavesTheBoardAndTheNextStartResumesIt() {
        startPlaying();
        MajiangTile[] pair = freeMatch();
        tap(pair[0]);
        tap(pair[1]);
        idle(1500);
        String map = board().getCurrentMapName();
        // Pausing and stopping the activity saves the board, and start() recreates it from that
        // save.
        controller.pause().stop();
        start();
        assertEquals(map, board().getCurrentMapName());
        // The game resumes with the matched pair still gone and the combo list restored.
        assertEquals(board().game.tiles.size() - 2, board().game.visible_tile_number());
        assertEquals(List.of(100), board().comboScores);
    }

    @Test
    public void resultAndModeDialogsStartTheRightGame() {
        startPlaying();
        MajiangTile[] pair = freeMatch();
        keepOnly(pair);
        tap(pair[0]);
        tap(pair[1]);
        ResultDialog result = waitForDialog(ResultDialog.class);
        String map = board().getCurrentMapName();
        // After a win, the result's new-game button reads Retry and replays the same map in full.
        assertEquals("Retry", ((TextView) result.findViewById(R.id.tv_new_game)).getText().toString());
        result.findViewById(R.id.tv_new_game).performClick();
        waitForBoard();
        assertEquals(map, board().getCurrentMapName());
        assertEquals(board().game.tiles.size(), board().game.visible_tile_number());

        // Reopens the result dialog directly with these flags; here tv_retry reads New game and
        // leads to the mode dialog instead.
        activity.gameFragment.showResultDialog(true, false, 0, 0, false);
        result = activity.gameFragment.resultDialog;
        result.findViewById(R.id.v_theme).performClick();
        assertTrue(activity.themeDialog.isShowing());
        activity.themeDialog.dismiss();
        assertEquals("New game", ((TextView) result.findViewById(R.id.tv_retry)).getText().toString());
        result.findViewById(R.id.tv_retry).performClick();
        app.dialog.SettingsDialog modes = activity.gameFragment.modeDialog;
        android.view.ViewGroup rows = modes.findViewById(R.id.v_container);
        // The fourth row's button starts difficulty 4 on a fully dealt map.
        rows.getChildAt(3).findViewById(R.id.v_button).performClick();
        waitForBoard();
        assertEquals(4, activity.gameFragment.difficulty);
        assertEquals(board().game.map.slots.size(), board().game.tiles.size());
    }

    @Test
    public void soundsPlayUnlessSwitchedOff() {
        startPlaying();
        // The shadow records played resource ids, so a tap's select sound can be checked and then
        // cleared.
        org.robolectric.shadows.ShadowSoundPool pool = shadowOf(SoundManager.getInstance().soundPool);
        tap(freeMatch()[0]);
        assertTrue(pool.wasResourcePlayed(ResourceIds.mahjong_select));
        pool.clearPlayed();
        // With sound off, the same kind of tap plays nothing.
        GameSettings.getInstance().setSoundEnabled(false);
        tap(freeMatch()[0]);
        assertFalse(pool.wasResourcePlayed(ResourceIds.mahjong_select));
    }
}
