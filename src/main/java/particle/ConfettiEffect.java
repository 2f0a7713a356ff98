/*
 * Simulates a confetti burst. init gives each of COUNT pieces a random direction, speed and hue
 * scaled to the width, setOrigin puts them all at one point, and each draw call moves, pulls down
 * and paints every piece, counting one frame. init and setOrigin must come before drawing;
 * isFinished turns true after FRAMES draws.
 */
package particle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A burst of coloured confetti from an origin, falling under gravity; it is finished after
 * FRAMES drawn frames.
 */
public class ConfettiEffect {
    public static final int COUNT = 80, FRAMES = 90;
    public float[] x = new float[COUNT], y = new float[COUNT], vx = new float[COUNT], vy = new float[COUNT];
    public int[] colors = new int[COUNT];
    public int frame, width, height;
    public Paint paint = new Paint();

    public void init(Context context, int w, int h) {
        width = w;
        height = h;
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            double a = random.nextDouble() * 2 * Math.PI;
            // Example: a width of 800 gives 800 / 40 = 20, so speeds run from 4 to 24 px per
            // frame; the max with 1 keeps a zero width from freezing every piece.
            float speed = (0.2f + random.nextFloat()) * Math.max(w, 1) / 40f;
            vx[i] = (float) Math.cos(a) * speed;
            // The sine term spans plus and minus speed, so subtracting speed gives vy from
            // -2·speed to 0: every piece starts moving upward or level, since canvas y grows
            // downward.
            vy[i] = (float) Math.sin(a) * speed - speed;
            // A random hue at saturation 0.8 and full brightness gives each piece a vivid colour.
            colors[i] = Color.HSVToColor(new float[]{random.nextInt(360), 0.8f, 1f});
        }
    }

    public void setOrigin(int ox, int oy) {
        for (int i = 0; i < COUNT; i++) {
            x[i] = ox;
            y[i] = oy;
        }
    }

    public boolean isFinished() {
        return frame >= FRAMES;
    }

    public void draw(Canvas canvas) {
        // Example: a width of 800 gives pieces about 15.3 px wide and 9.2 px tall.
        float size = Math.max(width, 1) / 60f + 2;
        for (int i = 0; i < COUNT; i++) {
            x[i] += vx[i];
            y[i] += vy[i];
            // Gravity is size / 8 per frame, about 1.9 px per frame each frame at width 800, so
            // the rising pieces turn and fall.
            vy[i] += size / 8;
            paint.setColor(colors[i]);
            canvas.drawRect(x[i], y[i], x[i] + size, y[i] + size * 0.6f, paint);
        }
        frame++;
    }
}
