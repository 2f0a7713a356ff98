/*
 * Tracks one selected tile for pair matching: select stores the tile and reset clears it.
 * match2disappear reports whether a different tile with the same set() value completes the pair.
 * The selection count is only ever 0 or 1, so isLastOne is true whenever a tile is held.
 */
package com.galnono.android.game.mahjong.engine;

import mahjong.ui.TileView;

public class Match2 extends TileMatcher {

    public TileView mStart;


    public Match2() {

    }

    @Override
    public TileView getFirstTile() {
        return mStart;
    }

    @Override
    public TileView getSecondTile() {
        return null;
    }

    @Override
    public int getSelectCount() {
        return mStart == null ? 0 : 1;
    }

    @Override
    public boolean isLastOne() {
        return getSelectCount() == 1;
    }

    @Override
    public boolean isSelected(TileView start) {
        return mStart == start;
    }

    @Override
    public boolean match2disappear(TileView start) {
        return (mStart != null && mStart != start && mStart.tile.set() == start.tile.set());
    }

    @Override
    public void reset() {
        mStart = null;
    }

    @Override
    public boolean select(TileView start) {
        // Replaces any earlier selection without comparing sets, so any tile is accepted and this
        // always returns true.
        mStart = start;
        return true;
    }

    @Override
    public int getMatchCount() {
        return 2;
    }
    

}
