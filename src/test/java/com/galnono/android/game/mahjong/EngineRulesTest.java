/*
 * Checks the tile engine, mostly without the activity: which tiles are free, that a shuffle leaves
 * a solvable board, saving and loading, the score formula and statistics, and map progress. It
 * also checks where the countdown effect ends.
 */
package com.galnono.android.game.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnono.android.game.mahjong.engine.GuideMap;
import com.galnono.android.game.mahjong.engine.MajiangGame;
import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MajiangTile;
import com.galnono.android.game.mahjong.engine.Match2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dialog.ResultDialog;
import game.common.GameSettings;
import mahjong.ui.ScoreEffects;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest extends GameTestBase {
    public MajiangTile at(MajiangGame game, int x, int y, int z) {
        // Linear search by slot coordinates; returns null when no tile sits there.
        for (MajiangTile t : game.tiles) if (t.slot.x == x && t.slot.y == y && t.slot.z == z) return t;
        return null;
    }

    @Test
    public void aTileIsFreeUnlessCoveredOrBlockedOnBothSides() {
        // ABC_B dealt at level 3 in pairs; neighbouring tiles sit 2 apart in x, so (2, 0, 0) is
        // the left neighbour of (4, 0, 0).
        MajiangGame game = new MajiangGame(MajiangMap.getMap(MajiangMap.NAME_ABC_B, 3), 30, 2);
        assertFalse(game.tile_can_move(at(game, 4, 2, 0)));   // layer 1 lies on it
        assertFalse(game.tile_can_move(at(game, 4, 0, 0)));   // neighbours left and right
        assertTrue(game.tile_can_move(at(game, 0, 0, 0)));    // open left side
        at(game, 2, 0, 0).visible = false;
        assertTrue(game.tile_can_move(at(game, 4, 0, 0)));
        MajiangMap.getMap(MajiangMap.NAME_ABC_B, 2);   // another deal of the map keeps this one's layout
        assertEquals(30, game.map.slots.size());
    }

    /** Whether the visible tiles can all be cleared in free matches of the game's size. */
    public boolean solvable(MajiangGame game, Set<String> seen) {
        // Depth-first search over which tiles are visible. The visibility string keys each state,
        // and a state seen before has already failed, since any success returns at once.
        if (game.complete()) return true;
        StringBuilder key = new StringBuilder();
        for (MajiangTile t : game.tiles) key.append(t.visible ? '1' : '0');
        if (!seen.add(key.toString())) return false;
        for (MajiangTile a : game.tiles) {
            for (MajiangTile b : game.tiles) {
                // Only pairs are tried: each ordered pair of distinct free tiles with the same
                // face.
                if (a == b || a.set() != b.set() || !game.tile_can_move(a) || !game.tile_can_move(b)) continue;
                a.visible = b.visible = false;
                boolean ok = solvable(game, seen);
                // Restoring visibility after the recursive call leaves the game unchanged for the
                // caller.
                a.visible = b.visible = true;
                if (ok) return true;
            }
        }
        return false;
    }

    @Test
    public void theShuffleLeavesASolvableBoard() {
        MajiangGame game = new MajiangGame(MajiangMap.getMap(MajiangMap.NAME_EASY_1, 2), 12, 2);
        com.galnono.android.game.mahjong.engine.MajiangMatch match = game.find_matches(null, new Match2()).get(0);
        game.remove_pair(match.tile0, match.tile1);
        // Removing one pair from 24 leaves 22, and the shuffle must keep that count.
        game.shuffle_remaining(750, false);
        assertEquals(22, game.visible_tile_number());
        assertTrue(solvable(game, new HashSet<>()));
    }

    @Test
    public void aSavedGameLoadsBackTheSameBoard() {
        MajiangGame game = new MajiangGame(MajiangMap.getMap(MajiangMap.NAME_ABC_B, 3), 18, 2);
        List<com.galnono.android.game.mahjong.engine.MajiangMatch> match = game.find_matches(null, new Match2());
        game.remove_pair(match.get(0).tile0, match.get(0).tile1);
        // A save string loaded and saved again must come out identical; 30 tiles less the removed
        // pair leave 28 visible.
        MajiangGame loaded = MajiangGame.load(game.save());
        assertEquals(game.save(), loaded.save());
        assertEquals(28, loaded.visible_tile_number());

        MajiangGame guide = new MajiangGame(new GuideMap(), 10, 2);
        // The guide's own map, not a named one, must also survive the round trip with its six
        // slots.
        assertEquals(6, MajiangGame.load(guide.save()).map.slots.size());
    }

    @Test
    public void scoreWeighsTilesLevelUndoShuffleAndTime() {
        // The expected value is 220: 100 plus 10 × 24 × 2, less 100, 200 and 60. The test name
        // ties these terms to tiles and level, undo, shuffle and time.
        assertEquals(100 + 10 * 24 * 2 - 100 - 200 - 60, ResultDialog.computeScore(3, 60000, 1, 1, 100, 24));
        // Fifty undos would push the score below zero, and it comes out as 0.
        assertEquals(0, ResultDialog.computeScore(2, 60000, 50, 0, 0, 24));
        ResultDialog.saveScore(3, 500, 60000, true);
        ResultDialog.saveScore(3, 300, 120000, true);
        ResultDialog.saveScore(3, 900, 10000, false);
        assertEquals(2, GameSettings.getInstance().getWinTimes(0, 3));
        assertEquals(1, GameSettings.getInstance().getLoseTimes(0, 3));
        // Average time counts wins only: (60000 + 120000) / 2 ms is 90 s, and the losing 900 does
        // not set the best score either.
        assertEquals(90, GameSettings.getInstance().getAvgTime(0, 3));
        assertEquals(500, GameSettings.getInstance().getHighestScore(0, 3));
    }

    @Test
    public void progressBitsAddUpPerKindOfMap() {
        MajiangMap.getMap(MajiangMap.NAME_EASY_1, 2).setFinishProgress(false);
        assertEquals(50, MajiangMap.loadCurrentMissionProgress(MajiangMap.NAME_EASY_1));
        MajiangMap.getMap(MajiangMap.NAME_EASY_1, 2).setFinishProgress(true);
        assertEquals(100, MajiangMap.loadCurrentMissionProgress(MajiangMap.NAME_EASY_1));
        MajiangMap.getMap(MajiangMap.NAME_ABC_B, 3).setFinishProgress(false);
        MajiangMap.getMap(MajiangMap.NAME_ABC_B, 5).setFinishProgress(true);
        // Progress adds up per map across levels: an unfinished level 3 and a finished level 5 on
        // ABC_B give 75.
        assertEquals(75, MajiangMap.loadCurrentMissionProgress(MajiangMap.NAME_ABC_B));
        MajiangMap.getMap(MajiangMap.NAME_MATH3_1, 6).setFinishProgress(false);
        assertEquals(50, MajiangMap.loadCurrentMissionProgress(MajiangMap.NAME_MATH3_1));
        for (int level = 2; level <= 4; level++) MajiangMap.getMap(MajiangMap.NAME_SIGN_3, level).setFinishProgress(true);
        assertEquals(80, MajiangMap.loadCurrentMissionProgress(MajiangMap.NAME_SIGN_3));
    }

    @Test
    public void theCountdownClockEndsOnItsTargetInALandscapeParent() {
        FrameLayout parent = new FrameLayout(app);
        parent.layout(0, 0, 1000, 500);
        ScoreEffects.playCountdown(parent, new Rect(900, 20, 1000, 120));
        View clock = ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
        idle(5000);
        // After 5000 ms the effect has removed its container from the parent.
        assertEquals(0, parent.getChildCount());
        // The target rect's centre x is 950 in a 1000-wide parent, so 950 − 500 = 450: the clock
        // ends on the target's centre, measured from the parent's centre.
        assertEquals(450, clock.getTranslationX(), 1);
        assertEquals(0.2f, clock.getScaleX(), 0.01f);
    }
}
