/*
 * Draws a small square preview of a map's bottom layer, one cell per layer-0 slot, and shades the
 * cells to show the map's progress. setMajiangMap measures that layer's extent once and requests a
 * redraw; onDraw then sizes square cells to fit inside the padding, centres the grid and colours
 * each cell by comparing it with a progress line.
 */
package com.galnono.android.game.mahjong.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import util.DimensionUtils;

import com.galnono.android.game.mahjong.R;

public class MapThumbnail extends View {
    private int minX, maxX, minY, maxY;
    private int cols, rows;
    /**
     * Trimmed from the right and bottom of each cell to leave a gap between neighbours.
     */
    private float divider = 0.5f;
    private MajiangMap majiangMap;
    private Paint paint;
    public int paintColor = DimensionUtils.getColor(R.color.white);
    public int blackColor = DimensionUtils.getColor(R.color.black);

    public boolean printInfo = false;

    public MapThumbnail(Context context) {
        super(context);
    }

    public MapThumbnail(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MapThumbnail(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MapThumbnail(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public MajiangMap getMajiangMap() {
        return this.majiangMap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.majiangMap == null) {
            return;
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setTextSize(DimensionUtils.getDimension(R.dimen.dp8));
        }

        float usedHeight = 1.0f * (canvas.getHeight() - getPaddingTop() - getPaddingBottom());

        // The progress line moves up from the bottom as currentProgress grows: with a usable
        // height of 200 and progress 25, top is 150.
        float top = (100 - this.majiangMap.currentProgress) * usedHeight / 100.0f;
        float usedWidth = 1.0f * (canvas.getWidth() - getPaddingLeft() - getPaddingRight()) / this.cols;
        float rowHeight = 1.0f * usedHeight / this.rows;
        // Cells are square, so their size is the smaller of column width and row height; a zero
        // row height leaves the column width in use.
        usedWidth = Math.min(usedWidth, rowHeight != 0.0f ? rowHeight : usedWidth);
        // The view is square, so the grid's shorter side is centred: with 10 columns and 6 rows
        // the grid shifts down by 2 cells.
        if (this.cols * usedWidth > this.rows * usedWidth) {
            canvas.translate(getPaddingLeft(), getPaddingTop() + ((this.cols * usedWidth) - (this.rows * usedWidth)) / 2.0f);
        } else {
            canvas.translate(getPaddingLeft() + ((this.rows * usedWidth) - (this.cols * usedWidth)) / 2.0f, getPaddingTop());
        }
        for (MajiangSlot majiangSlot : this.majiangMap.slots) {
            if (majiangSlot.z == 0) {
                float cellLeft = (majiangSlot.x - this.minX) * usedWidth;
                float cellTop = (majiangSlot.y - this.minY) * usedWidth;
                // Each tile covers 2 by 2 grid units, so a cell is twice the unit size.
                float cellBottom = (usedWidth * 2.0f) + cellTop;
                // Cells whose bottom reaches the progress line get paintColor and cells wholly
                // above it get black: with top at 150, a cell ending at 160 is painted and one
                // ending at 120 is black.
                if (top <= cellBottom - this.divider) {
                    this.paint.setColor(this.paintColor);
                } else {
                    this.paint.setColor(blackColor);
                }
                canvas.drawRect(new RectF(cellLeft, cellTop, (cellLeft + (2.0f * usedWidth)) - this.divider, cellBottom - this.divider), this.paint);
                // White is the colour the info text is drawn in.
                this.paint.setColor(Color.WHITE);
            }
        }
        if (printInfo) {
            canvas.drawText(this.majiangMap.mapName + " , " + MajiangMap.getProgressFlag(this.majiangMap.mapName), 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the measured width is used; the height spec has no effect on the final size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // square view: the measured width is used for both dimensions
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }

    /**
     * The bounds start at 999 and 0 and are tightened over layer-0 slots only; postInvalidate
     * requests a redraw and may be called off the UI thread.
     */
    public void setMajiangMap(MajiangMap majiangMap) {
        this.majiangMap = majiangMap;
        this.maxX = 0;
        this.minX = 999;
        this.maxY = 0;
        this.minY = 999;
        for (MajiangSlot majiangSlot : majiangMap.slots) {
            if (majiangSlot.z == 0) {
                this.minX = Math.min(this.minX, majiangSlot.x);
                this.maxX = Math.max(this.maxX, majiangSlot.x);
                this.minY = Math.min(this.minY, majiangSlot.y);
                this.maxY = Math.max(this.maxY, majiangSlot.y);
            }
        }
        // Tiles span 2 units, so x values from 0 to 10 give 12 columns.
        this.cols = (this.maxX - this.minX) + 2;
        this.rows = (this.maxY - this.minY) + 2;
        postInvalidate();
    }

    /**
     * Takes effect for painted cells on the next draw; it does not request a redraw itself.
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
        if (this.paint != null) {
            this.paint.setColor(color);
        }

    }

    public void setPrintInfo(boolean info) {
        this.printInfo = info;
    }
}
