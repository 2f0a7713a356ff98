/*
 * Keeps the game clock in milliseconds, counting down to 0 in time-challenge mode and up
 * otherwise. advance folds the time since lastTick into remaining, and every read, pause and tick
 * goes through it. While running, a main-thread Runnable refreshes the fragment's time label once
 * a second.
 */
package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import mahjong.fragment.GameFragment;

/**
 * The game clock in milliseconds: it counts down in time-challenge mode (stopping at 0) and up
 * otherwise, and refreshes the fragment's time label once a second while it runs.
 */
public class GameTimer {
    public GameFragment fragment;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long remaining;
    public long lastTick;
    public boolean running;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The clock is brought up to date before the label reads it.
            advance();
            fragment.updateTimeLabel(true);
            // Each tick posts the next one, so the chain runs until pause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public GameTimer(GameFragment fragment) {
        this.fragment = fragment;
    }

    public final void advance() {
        long now = SystemClock.uptimeMillis();
        if (running) {
            long passed = now - lastTick;
            // Example: in time-challenge mode, 5000 remaining with 1200 ms passed leaves 3800;
            // 6000 ms passed leaves 0, not a negative time.
            remaining = fragment.timeChallenge ? Math.max(0, remaining - passed) : remaining + passed;
        }
        // lastTick moves even while paused, so paused time is never counted later.
        lastTick = now;
    }

    public long getRemaining() {
        advance();
        return remaining;
    }

    public void setRemaining(long millis) {
        remaining = millis;
        // Restarting the reference point keeps earlier elapsed time off the new value.
        lastTick = SystemClock.uptimeMillis();
    }

    public void start() {
        // Prevents a second tick chain from being posted.
        if (running) return;
        lastTick = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        // The time up to the pause is counted before running turns false.
        advance();
        running = false;
        handler.removeCallbacks(tick);
    }
}
