package ui;

import android.graphics.PointF;

import com.galnono.android.game.mahjong.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The circling path of the shuffle: points on the ellipse that fills w x h, relative to its
 * centre, one frame apart.
 */
public class ShufflePointGenerator {
    public static final int POINTS = 144;
    public GameActivity activity;

    public ShufflePointGenerator(GameActivity activity) {
        this.activity = activity;
    }

    public List<PointF> generate(int w, int h) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < POINTS; i++) {
            double a = 2 * Math.PI * i / POINTS;
            points.add(new PointF((float) (Math.cos(a) * w / 2), (float) (Math.sin(a) * h / 2)));
        }
        return points;
    }
}
