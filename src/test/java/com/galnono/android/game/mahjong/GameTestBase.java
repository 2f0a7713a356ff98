package com.galnono.android.game.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnono.ad.AdTestSupport;
import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.MajiangTile;
import com.galnono.android.game.mahjong.view.GameBoard;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.dialog.HeartManager;
import app.dialog.HeartPrefs;
import app.dialog.PolicyManager;
import app.dialog.RateDialog;
import game.common.GameSettings;
import mahjong.ui.TileView;
import sound.SoundManager;
import util.DateUtils;

/**
 * Starts GameActivity as the program does, after the app has started afresh with the process-wide
 * singletons pointed at this test's application; helpers wait for the board and tap its tiles.
 */
public abstract class GameTestBase {
    public Application app;
    public ActivityController<GameActivity> controller;
    public GameActivity activity;

    @Before
    public void resetSingletons() {
        app = AdTestSupport.start();
        App.initialize(app);
        GameSettings.SettingsHolder.instance = new GameSettings(app);
        HeartPrefs.HeartPrefsHolder.instance = new HeartPrefs(app);
        HeartManager.HeartManagerHolder.instance = new HeartManager();
        PolicyManager.InstanceHolder.INSTANCE = new PolicyManager();
        SoundManager.InstanceHolder.instance = new SoundManager(app);
        RateDialog.prefs = null;
    }

    public GameActivity start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        waitForBoard();
        return activity;
    }

    /**
     * Starts on a finished guide with today's login reward taken, so the saved game or a new one
     * of the default difficulty loads and no dialog comes up.
     */
    public GameActivity startPlaying() {
        GameSettings.getInstance().setBoolean("KEY_GUIDE_FINISHED", true);
        GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", "" + DateUtils.dayIndex(System.currentTimeMillis()));
        return start();
    }

    public GameBoard board() {
        return activity.gameFragment.gameBoard;
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the board has dealt and its opening spread is over. */
    public void waitForBoard() {
        for (int i = 0; i < 400 && (board().tiles == null || board().tiles.isEmpty() || board().loading || board().busyAnimating); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            idle(50);
        }
        frame();
    }

    /** 100 ms pass and the board draws a frame, as a screen would. */
    public void frame() {
        idle(100);
        board().draw(new Canvas(Bitmap.createBitmap(Math.max(1, board().getWidth()), Math.max(1, board().getHeight()), Bitmap.Config.ARGB_8888)));
    }

    public TileView view(MajiangTile tile) {
        for (TileView t : board().tiles) {
            if (t.tile == tile) return t;
        }
        return null;
    }

    /** A finger on the tile, through the window as a player's tap comes. */
    public void tap(MajiangTile tile) {
        TileView t = view(tile);
        t.updateBounds();
        tapBoard(t.bounds.centerX() + board().boardX, t.bounds.centerY() + board().boardY);
    }

    public void tapBoard(float x, float y) {
        int[] at = new int[2];
        board().getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + at[0], y + at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + at[0], y + at[1], 0));
    }

    /** The first two (three in match-3) free tiles of one face, or null. */
    public MajiangTile[] freeMatch() {
        int n = activity.gameFragment.isMatch3Mode() ? 3 : 2;
        for (MajiangTile a : board().game.tiles) {
            MajiangTile[] found = new MajiangTile[n];
            int k = 0;
            for (MajiangTile b : board().game.tiles) {
                if (b.set() == a.set() && board().game.tile_can_move(b) && k < n) found[k++] = b;
            }
            if (k == n) return found;
        }
        return null;
    }
}
