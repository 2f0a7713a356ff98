/*
 * Holds the tiles of one match found by find_matches: two for a pair, with tile2 left null, or
 * three for a triple.
 */
package com.galnono.android.game.mahjong.engine;

public class MajiangMatch {
    public MajiangTile tile0;
    public MajiangTile tile1;
    public MajiangTile tile2;

    public MajiangMatch(MajiangTile majiangTile, MajiangTile majiangTile2) {
        this.tile0 = majiangTile;
        this.tile1 = majiangTile2;
    }

    public MajiangMatch(MajiangTile majiangTile, MajiangTile majiangTile2, MajiangTile majiangTile3) {
        this.tile0 = majiangTile;
        this.tile1 = majiangTile2;
        this.tile2 = majiangTile3;
    }
}
