/*
 * Maps a zero-based face index to its face value from 1 to 6, e.g. index 2 gives 3; any index
 * outside 0 to 5 returns 1.
 */
package play.services.verify;

public final class DiceUtils {
    public static int toFaceValue(int faceIdx) {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; i++) {
            int value = values[i];
            int index = value - 1;
            if (value == 0) {
                throw null;
            }
            if (index == faceIdx) {
                return value;
            }
        }
        return 1;
    }
}
