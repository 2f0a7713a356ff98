/*
 * Draws one mahjong tile of a GameBoard, either at its board slot or, while moving, at a target
 * rect with a sparkle overlay, and answers hit tests against the bounds it was last drawn at.
 * Bounds are rebuilt on every draw from the board's pan, scale and overlap, so hitTest follows the
 * last frame.
 */
package mahjong.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnono.android.game.mahjong.engine.MajiangSlot;
import com.galnono.android.game.mahjong.engine.MajiangTile;
import com.galnono.android.game.mahjong.view.GameBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TileView {
    public final int frameCount = 7;

    public MajiangTile tile;
    public Rect srcRect;
    public RectF bounds;
    public GameBoard board;
    public int sortKey;
    public boolean moving = false;

    public Rect targetRect;
    public float animProgress = -2;
    public Paint paint = new Paint();

    public List<int[]> sparkles;
    public Random random = new Random();

    public TileView(GameBoard board, MajiangTile tile) {
        this.board = board;
        this.tile = tile;
        // The face comes from tile.set() in a 9-column grid of tileWidth x tileHeight cells in
        // board.tileSheet.
        int x = (tile.set() % 9) * this.board.tileWidth;
        int y = (tile.set() / 9) * this.board.tileHeight;
        srcRect = new Rect(x, y, x + this.board.tileWidth, y + this.board.tileHeight);
        MajiangSlot slot = tile.slot;
        // higher layers draw last; within a layer, lower rows and left columns come later
        sortKey = slot.z * 10000 + slot.y - slot.x;
    }

    public final int gridX() {
        return tile.slot.x - board.panX;
    }

    public final int gridY() {
        return tile.slot.y - board.panY;
    }

    public void updateBounds() {
        // Slot units are half a tile; each layer up shifts the tile right by a tenth of tileScaleX
        // and up by a fourteenth of tileScaleY, and overlap pulls neighbours closer, e.g. gridX 4,
        // z 1, tileScaleX 100, overlapX 0.1 gives 200 + 10 - 20 = 190.
        float left = gridX() * board.tileScaleX / 2.0f + tile.slot.z * board.tileScaleX * 5 / 50.0f - (float) gridX() * board.tileScaleX * board.overlapX / 2.0f;
        float top = gridY() * board.tileScaleY / 2.0f - tile.slot.z * board.tileScaleY * 5 / 70.0f - (float) gridY() * board.tileScaleY * board.overlapY / 2.0f;
        bounds = new RectF(left, top, left + board.tileScaleX, top + board.tileScaleY);
    }

    public void draw(Canvas canvas) {
        if (moving && targetRect != null) {
            canvas.drawBitmap(board.tileSheet, srcRect, targetRect, null);
            // -2 is the starting value of animProgress and means no sparkles; the 24 sparkles are
            // placed on the first sparkle frame, each at a random offset within the target width
            // and with one of 7 light frames.
            if (animProgress != -2) {
                if (sparkles == null) {
                    sparkles = new ArrayList<>();
                    for (int i = 0; i < 24; ++i) {
                        sparkles.add(new int[]{random.nextInt(targetRect.width()), random.nextInt(targetRect.width()), random.nextInt(7)});
                    }
                }

                int fw = board.lightBitmap.getWidth() / 7;
                int fh = board.lightBitmap.getHeight();

                for (int[] pos : sparkles) {
                    Rect frameRect = new Rect(pos[2] * fw, 0, (pos[2] + 1) * fw, fh);
                    int left = (int) (targetRect.left + pos[0] + animProgress * targetRect.width());
                    int top = targetRect.top + pos[1];
                    Rect dstRect = new Rect(left, top, left + targetRect.width() / 4, top + targetRect.height() / 4);
                    // Fades with distance from progress 0, e.g. 0.5 gives alpha 127, while the
                    // sparkles slide right by progress times the target width.
                    paint.setAlpha((int) (255 * (1 - Math.abs(animProgress))));
                    canvas.drawBitmap(board.lightBitmap, frameRect, dstRect, paint);
                }
            }
            return;
        }

        // Dropping the sparkles here makes the next move place new ones.
        sparkles = null;

        // Invisible tiles keep their old bounds, but hitTest checks visibility first.
        if (!tile.visible) return;
        updateBounds();
        canvas.drawBitmap(board.tileSheet, srcRect, bounds, null);

        // A selected tile gets only the selection overlay and skips the match and blocked
        // overlays.
        if (board.selectBitmap != null && board.matcher.isSelected(this)) {
            canvas.drawBitmap(board.selectBitmap, board.selectRect, bounds, null);
            return;
        }

        if (board.highlightMatch != null &&
                (tile == board.highlightMatch.tile0 || tile == board.highlightMatch.tile1 || tile == board.highlightMatch.tile2)) {
            canvas.drawBitmap(board.selectBitmap, board.selectRect, bounds, null);
        } else if (board.autoHighlight && !board.game.tile_can_move(tile)) {
            canvas.drawBitmap(board.disableBitmap, board.selectRect, bounds, null);
        }

    }

    public boolean hitTest(int x, int y) {
        return tile.visible && bounds != null && bounds.contains(x, y);
    }


}
