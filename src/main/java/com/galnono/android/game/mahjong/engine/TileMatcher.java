/*
 * Abstract selection contract implemented by Match2 and Match3. Callers select tiles, query the
 * held tiles and count, test a candidate with match2disappear, and clear the selection with reset.
 */
package com.galnono.android.game.mahjong.engine;

import mahjong.ui.TileView;

public abstract class TileMatcher {

    public abstract TileView getFirstTile();

    public abstract int getMatchCount();

    public abstract TileView getSecondTile();

    public abstract int getSelectCount();

    public abstract boolean isLastOne();

    public abstract boolean isSelected(TileView v);

    public abstract boolean match2disappear(TileView v);

    public abstract void reset();

    public abstract boolean select(TileView v);
}
