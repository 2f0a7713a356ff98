/*
 * Draws a badge drawable at an ImageView's top right corner. setDot gives its size and inset,
 * setShowDot turns it on or off, and both redraw the view.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a dot drawable at its top right corner while the dot is on.
 */
public class BadgeImageView extends ImageView {
    public Drawable dot;
    public int size, offsetX, offsetY;
    public boolean showDot;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDot(Drawable drawable, int size, int offsetX, int offsetY) {
        dot = drawable;
        this.size = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void setShowDot(boolean show) {
        showDot = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot && dot != null) {
            // Example: a width of 100, size 20 and offsetX 4 give bounds 76 to 96 across and
            // offsetY to offsetY + 20 down.
            int left = getWidth() - size - offsetX;
            dot.setBounds(left, offsetY, left + size, offsetY + size);
            // Drawn after super.onDraw, so the dot sits on top of the image.
            dot.draw(canvas);
        }
    }
}
