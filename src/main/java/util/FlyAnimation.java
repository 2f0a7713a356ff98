package util;

import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies count copies of an icon, one after another, from one screen rect to another in the
 * container; each copy is removed when it lands.
 */
public class FlyAnimation {
    public static void fly(final FrameLayout container, Rect from, Rect to, int count, int drawableRes) {
        int size = Math.max(from.width(), DimenUtil.dp(24));
        for (int i = 0; i < count; i++) {
            final ImageView icon = new ImageView(container.getContext());
            icon.setImageResource(drawableRes);
            icon.setX(from.left);
            icon.setY(from.top);
            container.addView(icon, new FrameLayout.LayoutParams(size, size));
            icon.animate().x(to.left).y(to.top).scaleX(0.5f).scaleY(0.5f).setStartDelay(i * 120L).setDuration(600)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(icon);
                        }
                    });
        }
    }
}
