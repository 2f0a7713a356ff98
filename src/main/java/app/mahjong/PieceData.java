/*
 * Holds the piece style catalogue: static maps from piece id to full image and thumbnail
 * drawables, a display order of ids, and lists that set unlock prices. The cost methods combine
 * these lists with GameSettings. They first treat the currently selected background or piece style
 * as free, then read per-id boolean unlock flags, so a caller gets 0 for anything selected or
 * unlocked and a coin price otherwise.
 */
package app.mahjong;

import com.galnono.android.game.mahjong.R;
import com.galnono.android.game.library.background.GameBackground;
import java.util.ArrayList;
import java.util.HashMap;

import game.common.GameSettings;

public class PieceData {
    /**
     * Keyed by piece ids 1 to 15; read through getPieceImage and getPieceThumb.
     */
    public static HashMap<Integer, Integer> pieceImages = new HashMap<>();
    public static HashMap<Integer, Integer> pieceThumbs = new HashMap<>();

    /**
     * Holds the same 15 ids as the maps, but lists 7, 6, 5 and 4 right after 3.
     */
    public final static ArrayList<Integer> pieceIds = new ArrayList<>();

    /**
     * Ids in these lists are priced by getPieceUnlockCost; any other id costs nothing.
     */
    public final static ArrayList<Integer> tenCoinPieceIds = new ArrayList<>();
    public final static ArrayList<Integer> twentyCoinPieceIds = new ArrayList<>();

    public final static ArrayList<Integer> bgPriceIds = new ArrayList<>();

    static {
        // The static block runs once, on first use of the class, so every getter sees fully filled
        // collections.
        pieceImages.put(1, R.drawable.mahjong_chess01);
        pieceImages.put(2, R.drawable.mahjong_chess02);
        pieceImages.put(3, R.drawable.mahjong_chess03);
        pieceImages.put(4, R.drawable.mahjong_chess04);
        pieceImages.put(5, R.drawable.mahjong_chess05);
        pieceImages.put(6, R.drawable.mahjong_chess06);
        pieceImages.put(7, R.drawable.mahjong_chess07);
        pieceImages.put(8, R.drawable.mahjong_chess08);
        pieceImages.put(9, R.drawable.mahjong_chess09);
        pieceImages.put(10, R.drawable.mahjong_chess10);
        pieceImages.put(11, R.drawable.mahjong_chess11);
        pieceImages.put(12, R.drawable.mahjong_chess12);
        pieceImages.put(13, R.drawable.mahjong_chess13);
        pieceImages.put(14, R.drawable.mahjong_chess14);
        pieceImages.put(15, R.drawable.mahjong_chess15);

        pieceThumbs.put(1, R.drawable.mahjong_chess01_thumb);
        pieceThumbs.put(2, R.drawable.mahjong_chess02_thumb);
        pieceThumbs.put(3, R.drawable.mahjong_chess03_thumb);
        pieceThumbs.put(4, R.drawable.mahjong_chess04_thumb);
        pieceThumbs.put(5, R.drawable.mahjong_chess05_thumb);
        pieceThumbs.put(6, R.drawable.mahjong_chess06_thumb);
        pieceThumbs.put(7, R.drawable.mahjong_chess07_thumb);
        pieceThumbs.put(8, R.drawable.mahjong_chess08_thumb);
        pieceThumbs.put(9, R.drawable.mahjong_chess09_thumb);
        pieceThumbs.put(10, R.drawable.mahjong_chess10_thumb);
        pieceThumbs.put(11, R.drawable.mahjong_chess11_thumb);
        pieceThumbs.put(12, R.drawable.mahjong_chess12_thumb);
        pieceThumbs.put(13, R.drawable.mahjong_chess13_thumb);
        pieceThumbs.put(14, R.drawable.mahjong_chess14_thumb);
        pieceThumbs.put(15, R.drawable.mahjong_chess15_thumb);

        pieceIds.add(1);
        pieceIds.add(2);
        pieceIds.add(3);
        pieceIds.add(7);
        pieceIds.add(6);
        pieceIds.add(5);
        pieceIds.add(4);
        pieceIds.add(8);
        pieceIds.add(9);
        pieceIds.add(10);
        pieceIds.add(11);
        pieceIds.add(12);
        pieceIds.add(13);
        pieceIds.add(14);
        pieceIds.add(15);

        tenCoinPieceIds.add(4);
        tenCoinPieceIds.add(10);
        tenCoinPieceIds.add(11);
        tenCoinPieceIds.add(12);
        tenCoinPieceIds.add(13);
        tenCoinPieceIds.add(14);
        tenCoinPieceIds.add(15);

        bgPriceIds.add(11);
        bgPriceIds.add(37);
        bgPriceIds.add(44);

    }

    /**
     * Checks run in this order. The background already selected in GameSettings is free. An id in
     * bgPriceIds costs 10 unless the flag KEY_UNLOCKED_BG plus the id is set.
     * GameBackground.IMAGE_ID costs 50 under the same flag. Anything else is free. For example,
     * bgId 37 with KEY_UNLOCKED_BG37 false gives 10, and 0 once the flag is true.
     */
    public static int getBgUnlockCost(int bgId) {
        if (GameSettings.getInstance().getBackground() == bgId) {
            return 0;
        }
        if (bgPriceIds.contains(bgId)) {
            if (!GameSettings.getInstance().getBoolean("KEY_UNLOCKED_BG" + bgId, false)) {
                return 10;
            }
        } else {
            // Reached only for ids outside bgPriceIds, so a listed id never gets the 50 price.
            if (bgId == GameBackground.IMAGE_ID && !GameSettings.getInstance().getBoolean("KEY_UNLOCKED_BG" + bgId, false)) {
                return 50;
            }
        }
        return 0;
    }



    /**
     * Follows the same pattern for piece styles. The current style is free, then ids in
     * tenCoinPieceIds cost 10 and ids in twentyCoinPieceIds cost 20 while KEY_UNLOCKED_PIECE plus
     * the id is false. For example, piece 4, neither selected nor unlocked, gives 10, and piece 1
     * gives 0.
     */
    public static int getPieceUnlockCost(int pieceId) {
        if (GameSettings.getInstance().getPieceStyle() == pieceId) {
            return 0;
        }
        if (tenCoinPieceIds.contains(pieceId)) {
            if (!GameSettings.getInstance().getBoolean("KEY_UNLOCKED_PIECE" + pieceId, false)) {
                return 10;
            }
        } else {
            if (twentyCoinPieceIds.contains(pieceId)) {
                if (!GameSettings.getInstance().getBoolean("KEY_UNLOCKED_PIECE" + pieceId, false)) {
                    return 20;
                }
            }
        }
        return 0;
    }



    /**
     * Returns the shared list itself, so a caller that changes it changes the order every other
     * caller sees.
     */
    public static final ArrayList<Integer> getPieceIds() {
        return pieceIds;
    }

    /**
     * HashMap.get gives null for any id outside 1 to 15, so a caller unboxing the result to int
     * must check it first.
     */
    public static final Integer getPieceImage(int pieceId) {
        return pieceImages.get(pieceId);
    }

    public static final Integer getPieceThumb(int pieceId) {
        return pieceThumbs.get(pieceId);
    }
}
