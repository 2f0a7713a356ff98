package com.galnono.android.game.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import app.dialog.TimeOverDialog;
import app.mahjong.ResIds;
import app.mahjong.ResourceIds;
import dialog.ResultDialog;
import game.common.GameSettings;
import mahjong.fragment.GameFragment;
import sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class BoardTest extends GameTestBase {
    public static final int[] TILES = {0, 0, 24, 30, 36, 48, 48};

    @Test
    public void dealsEachDifficultyFromItsMap() {
        startPlaying();
        for (int level = 2; level <= 6; level++) {
            activity.startGame(level, null, true);
            waitForBoard();
            MajiangGame game = board().game;
            assertEquals(TILES[level], game.tiles.size());
            assertEquals(level == 6 ? 3 : 2, game.match_number);
            assertEquals(level == 6, game.map.mapName.startsWith("m3_"));
        }
        activity.startGame(3, MajiangMap.NAME_ABC_B, true);
        waitForBoard();
        assertEquals(MajiangMap.NAME_ABC_B, board().getCurrentMapName());
    }

    @Test
    public void aTapSelectsAFreeTileAndAMatchIsRemovedWithComboScores() {
        startPlaying();
        MajiangTile blocked = null;
        for (MajiangTile t : board().game.tiles) if (!board().game.tile_can_move(t)) blocked = t;
        tap(blocked);
        assertEquals(0, board().matcher.getSelectCount());
        MajiangTile[] pair = freeMatch();
        tap(pair[0]);
        assertTrue(board().matcher.isSelected(view(pair[0])));
        tap(pair[1]);
        idle(1500);
        assertFalse(pair[0].visible || pair[1].visible);
        MajiangTile[] next = freeMatch();
        tap(next[0]);
        tap(next[1]);
        idle(1500);
        assertEquals(List.of(100, 200), board().comboScores);
    }
}
