/*
 * Holds up to two selected tiles for triple matching. A tile whose set() matches mFirst becomes
 * mSecond, and a tile from another set restarts the selection. match2disappear then reports
 * whether a third, distinct tile of the same set completes the triple.
 */
package com.galnono.android.game.mahjong.engine;

import mahjong.ui.TileView;

public class Match3 extends TileMatcher {

    public TileView mFirst;
    public TileView mSecond;
    
    public Match3() {

    }
    
    @Override
    public TileView getFirstTile() {
        return mFirst;
    }

    @Override
    public TileView getSecondTile() {
        return mSecond;
    }
    
    @Override
    public int getSelectCount() {
        return (mFirst == null ? 0 : (mSecond == null ? 1 : 2));
    }

    @Override
    public boolean isLastOne() {
        return (getSelectCount() == 2);
    }

    @Override
    public boolean isSelected(TileView start) {
        return (mSecond == start || mFirst == start);
    }

    @Override
    public boolean match2disappear(TileView start) {
        return (mSecond != null && mSecond != start && mFirst != start && mSecond.tile.set() == start.tile.set());
    }

    @Override
    public void reset() {
        mFirst = null;
        mSecond = null;
    }

    @Override
    public boolean select(TileView start) {
        if (isSelected(start)) {
            return true;
        }

        // Example: A and B share a set. After select(A) and select(B), B is held in mSecond. A
        // later same-set tile C then replaces B instead of being rejected.
        if (mFirst != null && mFirst.tile.set() == start.tile.set()) {
            mSecond = start;
            return true;
        }

        // The tile is from a different set, or nothing is held yet, so it starts over as first and
        // any second is dropped.
        mFirst = start;
        mSecond = null;
        return true;
    }

    @Override
    public int getMatchCount() {
        return 3;
    }

}
