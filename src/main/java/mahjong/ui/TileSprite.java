/*
 * Draws one cell of a tile sheet bitmap, scaled to fit the canvas with its aspect ratio kept and
 * centred; each constructor sets sourceRect for a different sheet layout.
 */
package mahjong.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TileSprite extends Drawable {
    public Bitmap bitmap;
    public Rect sourceRect;

    // picks a cell from a sheet with 9 tiles per row, each 7:5 high
    public TileSprite(Bitmap bm, int index) {
        bitmap = bm;
        // E.g. a 900 px wide sheet gives 100 x 140 cells, and index 12 selects row 1, column 3: x
        // = 300, y = 140.
        int w = bitmap.getWidth() / 9;
        int h = w * 7 / 5;
        int x = index % 9 * w;
        int y = (index / 9) * h;
        sourceRect = new Rect(x, y, x + w, y + h);
    }

    @Override
    public void draw(Canvas canvas) {

        // Fits by whichever side limits it: a 100 x 140 cell on a 200 x 200 canvas has ratio 0.71
        // < 1, so it is drawn 142 px wide at offset 29 with full height.
        double ratio = (float) sourceRect.width() / (float) sourceRect.height();
        float screenRatio = (float) canvas.getWidth() / (float) canvas.getHeight();
        if (ratio < screenRatio) {
            int w = (int) (canvas.getHeight() * ratio);
            int offset = (canvas.getWidth() - w) / 2;
            canvas.drawBitmap(bitmap, sourceRect, new Rect(offset, 0, offset + w, canvas.getHeight()), null);
        } else {
            int h = (int) (canvas.getWidth() / ratio);
            int offset = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, sourceRect, new Rect(0, offset, canvas.getWidth(), offset + h), null);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    // picks a cell from a sheet with 6 full-height cells per row
    public TileSprite(Bitmap bitmap, int i, boolean three) {
        this.bitmap = bitmap;
        int w = bitmap.getWidth() / 6;
        int h = bitmap.getHeight();
        int x = (i % 6) * w;
        // With full-height cells, only i from 0 to 5 falls inside the bitmap.
        int y = (i / 6) * h;
        sourceRect = new Rect(x, y, x + w, y + h);
    }
}
