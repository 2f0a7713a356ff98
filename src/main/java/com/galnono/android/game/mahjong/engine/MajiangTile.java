/*
 * Tracks one tile: its slot, its number (which is also its set), whether it is still shown, and
 * the stamp of the move that removed it.
 */
package com.galnono.android.game.mahjong.engine;

public class MajiangTile {
    public int card_number;
    public int match_number;
    public int move_number;
    public int number;
    public MajiangSlot slot;
    public boolean visible = true;
    /**
     * Stays -1 unless shuffle_remaining copies in a placement step.
     */
    public int live_id = -1;

    public MajiangTile(MajiangSlot majiangSlot, int cardNumber, int matchNumber) {
        this.slot = majiangSlot;
        this.card_number = cardNumber;
        this.match_number = matchNumber;
    }

    /**
     * Copies the number, the slot reference, the move stamp and both counts; visible and live_id
     * take their defaults, true and -1, whatever the source holds.
     */
    public MajiangTile(MajiangTile majiangTile) {
        this.number = majiangTile.number;
        this.slot = majiangTile.slot;
        this.card_number = majiangTile.card_number;
        this.move_number = majiangTile.move_number;
        this.match_number = majiangTile.match_number;
    }

    public static int compare_tiles(MajiangTile tile0, MajiangTile tile1) {
        return MajiangSlot.compare(tile0.slot, tile1.slot);
    }

    public static boolean same_slot(MajiangTile majiangTile, MajiangTile majiangTile2) {
        return MajiangSlot.sameSlot(majiangTile.slot, majiangTile2.slot);
    }

    /**
     * Only the slots are exchanged, so each tile keeps its number; if either tile is hidden,
     * nothing changes and false is returned.
     */
    public static boolean switch_tiles(MajiangTile majiangTile, MajiangTile majiangTile2) {
        if (!majiangTile.visible || !majiangTile2.visible) {
            return false;
        }
        MajiangSlot majiangSlot = majiangTile.slot;
        majiangTile.slot = majiangTile2.slot;
        majiangTile2.slot = majiangSlot;
        return true;
    }

    public boolean matches(MajiangTile majiangTile) {
        return set() == majiangTile.set();
    }

    public int set() {
        return this.number;
    }
}
