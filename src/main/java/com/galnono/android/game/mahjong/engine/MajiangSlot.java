/*
 * Stores one tile position as x, y and layer z, with comparison by value and an ordering that puts
 * lower layers first.
 */
package com.galnono.android.game.mahjong.engine;

public class MajiangSlot {
    public int x;
    public int y;
    public int z;

    public MajiangSlot(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Within a layer, the slot with the larger x - y comes first: (4,0) sorts before (0,0), while
     * (2,2) and (4,4) compare equal.
     */
    public static int compare(MajiangSlot majiangSlot, MajiangSlot majiangSlot2) {
        int dz = majiangSlot.z - majiangSlot2.z;
        if (dz != 0) {
            return dz;
        }
        int dx = majiangSlot.x - majiangSlot2.x;
        int dy = majiangSlot.y - majiangSlot2.y;
        if (dx > dy) {
            return -1;
        }
        return dx < dy ? 1 : 0;
    }

    public static boolean sameSlot(MajiangSlot majiangSlot, MajiangSlot majiangSlot2) {
        return majiangSlot.x == majiangSlot2.x && majiangSlot.y == majiangSlot2.y && majiangSlot.z == majiangSlot2.z;
    }
}
