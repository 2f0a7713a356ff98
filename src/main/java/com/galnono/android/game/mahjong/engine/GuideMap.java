/*
 * Builds the tutorial board from six slots. setAsGuideTileNum gives the tiles on those slots
 * numbers so that each value appears twice. getTargetTileView and its Rect form then find the
 * tiles the guide points at. The constructor runs initSlots before setting the map name.
 */
package com.galnono.android.game.mahjong.engine;

import android.graphics.Rect;

import com.galnono.android.game.mahjong.engine.maps.BaseMap;

import java.util.List;

import mahjong.ui.TileView;

public class GuideMap extends BaseMap {
    public static final String GUIDE_MAP_NAME = "guide_map";

    public GuideMap() {
        super(false);
        initSlots();

        mapName = GUIDE_MAP_NAME;
    }

    private void addTestTiles() {

        add(0, 8, 5);

        add(0, 2, 5);
        add(0, 3, 5);
        add(0, 4, 5);
        add(0, 5, 5);
        add(0, 6, 5);
        add(0, 7, 5);
        add(0, 8, 5);
        add(0, 9, 5);
        add(0, 10, 5);
        add(0, 11, 5);
        add(0, 12, 5);

        add(0, 0, 6);

        add(0, 1, 7);
        add(0, 2, 7);
        add(0, 3, 7);
        add(0, 4, 7);
        add(0, 5, 7);
        add(0, 6, 7);
        add(0, 7, 7);
        add(0, 8, 7);
        add(0, 9, 7);
        add(0, 10, 7);

        add(0, 4, 0);
        add(0, 4, 1);
        add(0, 4, 2);
        add(0, 4, 3);
        add(0, 4, 4);
        add(0, 4, 5);
        add(0, 4, 6);
        add(0, 4, 7);
        add(0, 4, 8);
        add(0, 4, 9);
        add(0, 4, 10);
        add(0, 4, 11);

        add(0, 3, 2);
        add(0, 3, 3);
        add(0, 3, 4);
        add(0, 3, 5);
        add(0, 3, 6);
        add(0, 3, 7);
        add(0, 3, 8);
        add(0, 3, 9);
        add(0, 3, 10);
        add(0, 3, 11);
        add(0, 3, 12);
    }

    public Rect getTargetTileRect(List<TileView> tiles, int num) {
        TileView tv = getTargetTileView(tiles, num);
        if (tv != null) {
            // The float bounds are cast, so each edge is truncated toward zero; for example a left
            // of 12.7 gives 12.
            return new Rect((int) tv.bounds.left, (int) tv.bounds.top, (int) tv.bounds.right, (int) tv.bounds.bottom);
        }

        return null;
    }

    /**
     * num 1 picks the tile at slot y 0, x 4 and num 2 the one at y 2, x 0; setAsGuideTileNum gives
     * both of them number 2, so they form a matching pair. The first match in list order wins, and
     * any other num, or a list without such a tile, returns null.
     */
    public TileView getTargetTileView(List<TileView> tiles, int num) {
        for (TileView tv : tiles) {
            if (num == 1
                    && tv.tile.slot.y == 0 && tv.tile.slot.x == 4) {
                return tv;
            }
            if (num == 2
                    && tv.tile.slot.y == 2 && tv.tile.slot.x == 0) {
                return tv;
            }
        }

        return null;
    }

    @Override
    public void initSlots() {
        // Cleared first: getMap runs this again on a map that the constructor has already filled.
        slots.clear();
        add(0, 0, 0);
        add(0, 0, 2);
        add(0, 0, 4);

        add(0, 2, 0);
        add(0, 2, 2);
        add(0, 2, 4);
    }

    public void setAsGuideTileNum(MajiangGame game) {
        // Numbers by slot position: (y 0, x 0) and (y 2, x 4) get 0, (y 0, x 2) and (y 2, x 2) get
        // 1, and (y 0, x 4) and (y 2, x 0) get 2, so each number lands on two tiles. Tiles at any
        // other slot keep their number.
        for (MajiangTile mt : game.tiles) {
            if (mt.slot.y == 0 && mt.slot.x == 0
                    || mt.slot.y == 2 && mt.slot.x == 4) {
                if (mt.slot.y == 0 && mt.slot.x == 0) {
                    mt.number = 0;
                } else {
                    mt.number = 0;
                }
            } else if (mt.slot.y == 0 && mt.slot.x == 2
                    || mt.slot.y == 2 && mt.slot.x == 2) {
                if (mt.slot.y == 0 && mt.slot.x == 1) {
                    mt.number = 1;
                } else {
                    mt.number = 1;
                }
            } else if (mt.slot.y == 0 && mt.slot.x == 4
                    || mt.slot.y == 2 && mt.slot.x == 0) {
                if (mt.slot.y == 0 && mt.slot.x == 2) {
                    mt.number = 2;
                } else {
                    mt.number = 2;
                }
            }
        }
    }
}
