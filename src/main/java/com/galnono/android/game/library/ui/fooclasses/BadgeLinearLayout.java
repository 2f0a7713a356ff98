/*
 * Draws a square badge bitmap at a LinearLayout's top right corner. setBadge gives its size and
 * inset, setShowDot turns it on or off, and both redraw the layout.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws a badge bitmap at its top right corner while the dot is on.
 */
public class BadgeLinearLayout extends LinearLayout {
    public Bitmap badge;
    public int badgeWidth, offsetX, offsetY;
    public boolean showDot;

    public BadgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the layout's willNotDraw flag.
        setWillNotDraw(false);
    }

    public void setBadge(Bitmap bitmap, int width, int offsetX, int offsetY) {
        badge = bitmap;
        badgeWidth = width;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void setShowDot(boolean show) {
        showDot = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The badge is painted after the children, so it covers any child under that corner.
        super.dispatchDraw(canvas);
        if (showDot && badge != null) {
            int left = getWidth() - badgeWidth - offsetX;
            // The whole bitmap is scaled into a square of badgeWidth. Example: a width of 200,
            // badgeWidth 24 and offsetX 6 give left 170 and right 194.
            canvas.drawBitmap(badge, null, new Rect(left, offsetY, left + badgeWidth, offsetY + badgeWidth), null);
        }
    }
}
