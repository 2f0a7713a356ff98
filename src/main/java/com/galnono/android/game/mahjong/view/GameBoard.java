/*
 * Draws a mahjong board of stacked tiles and runs play on it: touch selection, matched-set removal
 * with fly-out animations and combo scoring, hints, undo, shuffles and automatic zoom. The model
 * lives in game; rebuildTiles wraps each model tile in a TileView sorted by sortKey, fitViewport
 * turns the visible tiles' slot range into a grid size and pan, layoutTiles turns that grid into a
 * tile pixel size and a board origin (boardX, boardY), and dispatchDraw paints every TileView
 * translated by that origin. A completed set goes to removeTiles, which animates the tiles out and
 * only then updates the model, checks for a win, rescales the board and looks for remaining moves.
 * The shuffling, animating and busyAnimating flags, plus the fragment's overlay state, form
 * isBusy, which keeps hints, undo and shuffles from starting mid-animation. setGameFragment has to
 * be called before any load, touch or animation, since nearly every path reads gameFragment.
 */
package com.galnono.android.game.mahjong.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galnono.android.game.mahjong.App;
import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.GuideMap;
import com.galnono.android.game.mahjong.engine.MajiangGame;
import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MajiangMatch;
import com.galnono.android.game.mahjong.engine.MajiangTile;
import com.galnono.android.game.mahjong.engine.Match2;
import com.galnono.android.game.mahjong.engine.Match3;
import com.galnono.android.game.mahjong.engine.TileMatcher;
import com.galnono.android.game.mahjong.engine.maps.BaseMap;
import com.galnono.android.game.mahjong.fragment.GuideView;

import game.common.GameSettings;
import android.view.LayoutInflater;
import game.common.MainThread;
import config.ConfigKeys;
import mahjong.fragment.GameFragment;
import com.galnono.android.game.mahjong.R;
import app.mahjong.PieceData;
import sound.SoundManager;
import platform.AdManager;
import analytics.EventTracker;
import mahjong.ui.SavedPoints;
import mahjong.ui.ScoreEffects;
import ui.ShufflePointGenerator;
import mahjong.ui.TileSprite;
import mahjong.ui.TileView;
import util.DimensionUtils;
import util.ProUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GameBoard extends FrameLayout {
    /**
     * Tiles flying out after a match. dispatchDraw draws them after the board tiles so they paint
     * on top, and each pair or triple animation removes its own tiles when it ends; removeTiles
     * only re-fits the board once this list is empty.
     */
    public LinkedList<TileView> flyingTiles = new LinkedList<>();
    /**
     * One TileView per model tile in game.tiles, ascending by sortKey. dispatchDraw walks it
     * forwards and the touch handler walks it backwards, so the tile drawn last is the first one
     * hit. It stays null until a map or save is loaded.
     */
    public List<TileView> tiles;
    public MajiangGame game;
    public float boardX;
    public float boardY;
    /**
     * Holds the current selection as TileViews. It is a Match3 for difficulty 6 or match-3 mode
     * and a Match2 otherwise; rebuildTiles resets it because a selection would still point at
     * TileViews of the replaced list.
     */
    public TileMatcher matcher;
    public int tileWidth;
    public int tileHeight;
    public Bitmap tileSheet;
    public Bitmap lightBitmap;
    public Bitmap selectBitmap;
    public Bitmap disableBitmap;
    public Rect selectRect;
    /**
     * On-screen tile size in pixels, set by layoutTiles and interpolated by animateLayout.
     * tileScaleY is kept at 1.4 times tileScaleX, the same 7:5 height-to-width ratio
     * onFinishInflate uses for tileHeight.
     */
    public float tileScaleX;
    public float tileScaleY;
    /**
     * Fraction of a tile's width (overlapX) or height (overlapY) that the next column or row
     * covers, so neighbours sit (1 - overlap) times the tile size apart: with a 100 px wide tile,
     * columns step 78 px.
     */
    public float overlapX = 0.22f;
    public float overlapY = 0.18571429f;
    public GameFragment gameFragment;
    /**
     * Rectangles the matched tiles finally fly into and shrink or grow to; pairs use only A and B.
     * The animations subtract boardX and boardY from them to reach the translated space the tiles
     * are drawn in.
     */
    public Rect slotRectA;
    public Rect slotRectB;
    public Rect slotRectC;
    /**
     * Score of each matched set in order. A combo doubles the last entry for the next one,
     * getTotalScore sums them all and undo drops the last entry.
     */
    public SavedPoints comboScores = new SavedPoints();
    /**
     * Cached from the KEY_ENABLE_AUTO_HIGH_LIGHT setting, which defaults to on, at construction
     * and in refreshAutoHighlight.
     */
    public boolean autoHighlight;
    /**
     * highlightMatch is the set currently lit and hintMatch the hint being blinked; hintBlinker
     * toggles the first between null and the second.
     */
    public MajiangMatch highlightMatch;
    public MajiangMatch hintMatch;
    /**
     * Counts selections whose tile belongs to a different set than the first selected tile; the
     * count resets on each removal, and five or more flash the hint or shuffle button.
     */
    public int comboCount = 0;
    /**
     * Set when a removal starts or an undo brings tiles back, and cleared only by loadMap and
     * loadSavedGame; isInProgress reports true while it is set.
     */
    public boolean removing = false;
    /**
     * True while a pair or triple removal animation set runs; it is one of the isBusy conditions.
     */
    public boolean animating = false;
    /**
     * True while animateShuffle's animator runs. It is one of the isBusy conditions, and a tap
     * during it cancels the animator to skip the animation.
     */
    public boolean shuffling = false;
    /**
     * Time of the last matched set in milliseconds. A pair within 3600 ms or a triple within 5000
     * ms of it doubles the score; selecting a tile of another set sets it to 0, which breaks the
     * chain.
     */
    public long lastPengTime;
    public int areaHeight;
    public int areaTop;
    /**
     * Slot offset of the viewport set by fitViewport. animateLayout keeps the old value for the
     * whole zoom animation and only switches to the new one on the last frame.
     */
    public int panX = 0;
    public int panY = 0;
    /**
     * Smallest grid fitViewport uses in either direction, so a handful of remaining tiles never
     * zooms in past an 8 by 8 grid.
     */
    public int minGrid = 8;
    /**
     * Grid size chosen by fitViewport and handed to layoutTiles. Loads set both to 0, so the first
     * fitViewport call sees a change of at least 16 and always applies the new grid.
     */
    public int gridCols = 0;
    public int gridRows = 0;
    /**
     * Animator started by animateShuffle and set back to null when it ends or when the touch
     * handler cancels it.
     */
    public ValueAnimator shuffleAnimator;
    /**
     * True while loadMap builds a map on its background thread; the touch handler swallows all
     * input while it is set.
     */
    public boolean loading = false;
    /**
     * Blinks the hint every 300 ms until blinkCount runs out or hintMatch is cleared. With
     * showHint(m, 5): lit at once, off at 300 ms (4 left), on at 600, off at 900, on at 1200, off
     * at 1500 (0 left), and at 1800 ms the else branch clears the highlight and hintShowing.
     */
    public Runnable hintBlinker = new Runnable() {
        @Override
        public void run() {
            if (hintMatch != null && blinkCount > 0) {
                blinkCount--;
                if (highlightMatch != null) {
                    highlightMatch = null;
                } else {
                    highlightMatch = hintMatch;
                }
                postInvalidate();
                MainThread.postAfter(this, 300);
            } else {
                highlightMatch = null;
                hintShowing = false;
                postInvalidate();
            }
        }
    };
    /**
     * Toggles left for hintBlinker: 5 after an undo, 99999999 for a requested hint, which keeps
     * blinking until a touch or shuffle clears hintMatch.
     */
    public int blinkCount = 0;
    /**
     * Flashes the hint button while it is enabled and the shuffle button otherwise;
     * scheduleToolbarBlink posts it.
     */
    public Runnable toolbarBlinker = new Runnable() {
        @Override
        public void run() {
            flashToolbarButton(gameFragment.hintButton.isEnabled() ? gameFragment.hintButton : gameFragment.shuffleButton);
        }
    };
    /**
     * True from the first background change of flashToolbarButton until its last step at 1500 ms;
     * scheduleToolbarBlink skips starting another flash meanwhile.
     */
    public boolean buttonFlashing = false;

    /**
     * Alternates the button background between the pressed drawable and its selector at 0, 300,
     * 600, 900, 1200 and 1500 ms, ending on the selector. The posted steps capture the button, so
     * they run on it even if another flash starts; exceptions while setting up are dropped.
     */
    public final void flashToolbarButton(final View button) {
        try {
            buttonFlashing = true;
            button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg);
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg_selector);
                }
            }, 300);
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg);
                }
            }, 600);
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg_selector);
                }
            }, 900);
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg);
                }
            }, 1200);
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(R.drawable.mahjong_toolbar_click_bg_selector);
                    buttonFlashing = false;
                }
            }, 1500);

        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Lights m at once and schedules the first blink 300 ms later. Cancelling any pending
     * hintBlinker first keeps a single blink loop running when hints are asked for again.
     */
    public final void showHint(MajiangMatch m, int blinks) {
        hintShowing = true;
        blinkCount = blinks;
        hintMatch = m;
        highlightMatch = m;
        MainThread.cancel(hintBlinker);
        MainThread.postAfter(hintBlinker, 300);
        postInvalidate();
    }

    private int getMatchNum() {
        // Match-3 mode removes three tiles at a time, otherwise two.
        return gameFragment.isMatch3Mode() ? 3 : 2;
    }

    /**
     * Looks for any match with no tile preselected, using a fresh matcher rather than the board's
     * own, so the player's current selection does not narrow the search.
     */
    public final void checkMoves() {
        TileMatcher matcher = getMatchNum() == 3 ? new Match3() : new Match2();
        List<MajiangMatch> moves = game.find_matches(null, matcher);
        if (moves.size() > 0) {
            //hint available
            setNoMoveState(true);
        } else {
            //no more moves
            if (GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_SHUFFLE", true)) {
                // With auto-shuffle on, a stuck board is shuffled at once with sound and without a
                // follow-up move check; shuffleTiles returns false and does nothing if an
                // animation is running.
                ToastUtils.showText(DimensionUtils.getString(R.string.lib_hint_no_move_cards) + " - " + DimensionUtils.getString(R.string.lib_auto_shuffle), Toast.LENGTH_LONG);
                shuffleTiles(false, true, false);
            } else {
                setNoMoveState(false);
            }
        }
    }

    /**
     * With movesLeft true this only forwards to the fragment; with false it also shows a toast
     * and, unless the fragment is blocked, flashes the shuffle button.
     */
    public final void setNoMoveState(boolean movesLeft) {
        if (!movesLeft) {
            ToastUtils.showRes(R.string.lib_hint_no_move_cards, Toast.LENGTH_LONG);
            if (!gameFragment.isBlocked()) {
                flashToolbarButton(gameFragment.shuffleButton);
            }
        }

        gameFragment.showNoMove(movesLeft);
    }

    public GameBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoHighlight = GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_HIGH_LIGHT", true);
    }

    public boolean isShuffling() {
        return shuffling;
    }

    /**
     * Only the map named guide_map counts; false while no game or map is loaded.
     */
    public boolean isGuideMap() {
        return game != null && game.map != null && "guide_map".equals(game.map.mapName);
    }

    /**
     * True once any tile has been removed, because visible_tile_number then differs from the
     * total, or while removing is set. With no game the count comparison is skipped, so only
     * removing counts.
     */
    public boolean isInProgress() {
        if (removing) return true;
        if (game != null && game.visible_tile_number() != getTilesSize()) {
            return true;
        }

        return false;
    }

    /**
     * Builds a quadratic curve from (x0, y0) to (x1, y1) whose control point is the midpoint moved
     * sideways by cx; a negative cx bows the path left. From (0, 200) to (100, 0) with cx = -300
     * the control point is (-250, 100).
     */
    public final PathMeasure makePathMeasure(float x0, float y0, float x1, float y1, float cx) {
        Path path = new Path();
        path.moveTo(x0, y0);
        float lcx = (x0 + x1) / 2 + cx;
        float lcy = (y0 + y1) / 2;
        path.quadTo(lcx, lcy, x1, y1);
        return new PathMeasure(path, false);
    }

    /**
     * Starts a new board. A missing mapName picks a random map for the difficulty; difficulty 6
     * plays match-3 and any other value pairs. Reloading the current map resets it synchronously;
     * any other map is built on a background thread, and its view work is posted back with the
     * spread-in animation.
     */
    public void loadMap(final int difficulty, final String mapName, final boolean showStart) {
        // Resets view and per-game state before either path below, so neither inherits pan, combo,
        // flying tiles or a pending hint from the previous board.
        boardX = 0;
        boardY = 0;
        panX = 0;
        panY = 0;
        flyingTiles.clear();
        gridCols = 0;
        gridRows = 0;
        comboCount = 0;
        removing = false;
        hintMatch = null;
        tiles = new ArrayList<>();
        matcher = difficulty == 6 ? new Match3() : new Match2();
        // Same map as now: the model is reset in place and rebuilt on this thread, with no
        // background load, start sound or spread-in animation.
        if (mapName != null && game != null && mapName.equals(getCurrentMapName())) {
            game.reset();
            comboScores.clear();
            rebuildTiles();
            fitViewport(true, false);
            layoutTiles(gridCols, gridRows);
            gameFragment.mapThumbnail.setMajiangMap(game.map);
            postInvalidate();
            gameFragment.refreshState();
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    final BaseMap map;
                    // The guide map always builds a GuideMap with 10 and pairs (2), ignoring the
                    // difficulty.
                    final boolean guideMap = "guide_map".equals(mapName);
                    if (guideMap) {//guide map
                        map = new GuideMap();
                        game = new MajiangGame(map, 10, 2);
                        ((GuideMap) map).setAsGuideTileNum(game);
                    } else {
                        if (mapName == null) {
                            map = MajiangMap.getRandomMap(difficulty);
                        } else {
                            map = MajiangMap.getMap(mapName, difficulty);
                        }
                        // The second argument comes from computeCardNumber.
                        game = new MajiangGame(map, (int) computeCardNumber(difficulty), difficulty == 6 ? 3 : 2);
                    }

                    // Tiles, layout and thumbnail are view work, so they run in a runnable posted
                    // to the main thread once the map is built.
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            comboScores.clear();
                            gameFragment.mapThumbnail.setMajiangMap(map);
                            rebuildTiles();
                            fitViewport(true, false);
                            layoutTiles(gridCols, gridRows);
                            postInvalidate();
                            if (showStart) {
                                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GAME_START);
                            }
                            // Tiles spread out from the centre; for the guide map the guide view
                            // is shown only after that animation finishes.
                            spreadTiles(guideMap ? new Runnable() {
                                @Override
                                public void run() {
                                    showGuideView();
                                }
                            } : null);
                            gameFragment.refreshState();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared whether the build succeeded or threw; after an exception nothing is
                    // posted and the board keeps the empty tile list set above.
                    loading = false;
                }
            }
        }.start();

        postInvalidate();
    }

    /**
     * Decodes the sheet for the current piece style. With refresh the board redraws and the undo
     * previews are rebuilt, since their sprites are made from tileSheet.
     */
    public void loadTileSheet(boolean refresh) {
        tileSheet = BitmapFactory.decodeResource(App.application.getResources(), PieceData.getPieceImage(GameSettings.getInstance().getPieceStyle()));
        if (refresh) {
            postInvalidate();
            refreshUndoButtons();
        }
    }

    public void refreshAutoHighlight() {
        autoHighlight = GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_HIGH_LIGHT", true);
        postInvalidate();
    }

    public boolean shuffleDeferred = false;
    public boolean busyAnimating = false;
    public boolean hintShowing = false;

    /**
     * Stops waiting for the shuffle ad. With an animation running its pending flag is cleared
     * after 1000 ms, which lets animateShuffle end once the background shuffle is also finished;
     * without one a plain silent shuffle runs and checks for moves afterwards.
     */
    public void cancelPendingShuffle() {
        shuffleDeferred = false;
        if (shuffleState != null) {
            MainThread.postAfter(new Runnable() {
                @Override
                public void run() {
                    if (shuffleState != null) {
                        shuffleState.pending = false;
                    }
                }
            }, 1000);
        } else {
            shuffleTiles(false, false, true);
        }
    }

    /**
     * Drops any queued flash and, unless one is already running, queues toolbarBlinker on the main
     * thread.
     */
    public final void scheduleToolbarBlink() {
        MainThread.cancel(toolbarBlinker);
        if (buttonFlashing) return;

        MainThread.post(toolbarBlinker);
    }

    /**
     * Passing true makes fitViewport recompute the grid even when the auto-zoom setting is off.
     */
    public void refreshZoom() {
        fitViewport(true, false);
        layoutTiles(gridCols, gridRows);
        postInvalidate();
    }

    /**
     * Restores a game from the string written by saveGame and lays it out. The matcher type
     * follows whatever match mode the fragment reports at this point; returns false if loading
     * throws, with the view state already reset.
     */
    public boolean loadSavedGame(String data) {
        try {
            boardX = 0;
            boardY = 0;
            panX = 0;
            panY = 0;
            flyingTiles.clear();
            gridCols = 0;
            gridRows = 0;
            comboCount = 0;
            removing = false;
            hintMatch = null;
            game = MajiangGame.load(data);
            matcher = gameFragment.isMatch3Mode() ? new Match3() : new Match2();
            tiles = new ArrayList<>();
            rebuildTiles();
            fitViewport(true, false);
            layoutTiles(gridCols, gridRows);
            postInvalidate();
            refreshUndoButtons();
            gameFragment.mapThumbnail.setMajiangMap(game.map);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for a board without a map name, which includes no game at all; otherwise the
     * model's own save string.
     */
    public String saveGame() {
        if (game == null || game.map == null || TextUtils.isEmpty(game.map.mapName)) return null;
        return game.save();
    }

    /**
     * Score-slot rectangles for the fly-out animations; they must be set before the first match is
     * removed.
     */
    public void setTileRects(Rect a, Rect b, Rect c) {
        slotRectA = a;
        slotRectB = b;
        slotRectC = c;
    }

    /**
     * Vertical band the board must fit in: layoutTiles uses 90% of height and centres the board
     * inside the band that starts at top.
     */
    public void setAreaBounds(int height, int top) {
        areaHeight = height;
        areaTop = top;
    }

    /**
     * Replaces every TileView with a new one for the same model tile; called after loads and after
     * shuffles, since a shuffle changes tile order and positions in the model.
     */
    public final void rebuildTiles() {
        tiles.clear();
        matcher.reset();
        for (MajiangTile t : game.tiles) {
            tiles.add(new TileView(this, t));
        }
        // Ascending sortKey fixes the draw order; the touch handler's reverse walk depends on it
        // to hit the tile on top first.
        Collections.sort(tiles, new Comparator<TileView>() {
            @Override
            public int compare(TileView o1, TileView o2) {
                return o1.sortKey - o2.sortKey;
            }
        });
    }

    public GuideView guideView;

    /**
     * Shows the guide overlay once per board view, stepping the player through one match, then the
     * hint button, then the shuffle button. guideNeeded is cleared before the root view is
     * checked, so if the root is not a FrameLayout the guide is skipped for good.
     */
    public final void showGuideView() {
        if (!guideNeeded) return;
        guideNeeded = false;
        guideView = (GuideView) LayoutInflater.from(getContext()).inflate(R.layout.mahjong_guide_view, null);
        guideView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                GameSettings.getInstance().setBoolean("KEY_GUIDE_FINISHED", true);
                gameFragment.guideOverlay.onDismissed();
            }
        });
        final GuideMap map = (GuideMap) game.map;
        // Step number in an array so the click listener and its posted runnables can change it.
        final int[] guideStep = {1};
        // A copy of the first target's rectangle, moved into view coordinates by adding boardX and
        // boardY and trimmed by small fractions of the tile size.
        Rect t = new Rect(map.getTargetTileRect(tiles, guideStep[0]));
        t.left = (int) (t.left + (tileScaleX * 0.15f + boardX));
        t.right = (int) (t.right + (boardX - tileScaleX * 0.05f));
        t.top = (int) (t.top + (tileScaleY * 0.05f + boardY));
        t.bottom = (int) (t.bottom + (boardY - tileScaleY * 0.12f));
        guideView.setTargetRect(t);
        guideView.setText(DimensionUtils.getString(R.string.mahjong_guide_text_1));
        boolean success = false;
        if (getRootView() instanceof FrameLayout) {
            success = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout) getRootView()).addView(guideView, params);
        }
        if (!success) {
            return;
        }
        // Each tap on the target advances one step: 1 selects the first target tile and moves the
        // frame to the second, 2 removes the pair, 3 presses the hint button, 4 presses the
        // shuffle button and then shows the start view. Step 0 ignores taps while the removal
        // plays.
        guideView.setTargetOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideStep[0] == 1) {
                    guideStep[0] = 2;
                    Rect t = map.getTargetTileRect(tiles, guideStep[0]);
                    t.left = (int) (t.left + (tileScaleX * 0.05f + boardX));
                    t.right = (int) (t.right + (boardX - tileScaleX * 0.05f));
                    t.top = (int) (t.top + (tileScaleY * 0.05f + boardY));
                    t.bottom = (int) (t.bottom + (boardY - tileScaleY * 0.09f));
                    guideView.setTargetRect(t);
                    matcher.reset();
                    matcher.select(map.getTargetTileView(tiles, 1));
                    postInvalidate();
                } else if (guideStep[0] == 2) {
                    // Removes whatever tiles the matcher holds together with the second target,
                    // through the same path as a normal tap.
                    removeTiles(matcher.getFirstTile(), matcher.getSecondTile(), map.getTargetTileView(tiles, 2));
                    guideStep[0] = 0;
                    guideView.setTarget(null);
                    // 1300 ms covers the 400 + 500 + 400 ms removal animation before the hint
                    // button becomes the target.
                    MainThread.postAfter(new Runnable() {
                        @Override
                        public void run() {
                            guideStep[0] = 3;
                            guideView.setTarget(gameFragment.hintButton);
                            guideView.setText(DimensionUtils.getString(R.string.mahjong_guide_text_1));
                        }
                    }, 1300);
                } else if (guideStep[0] == 3) {
                    guideStep[0] = 4;
                    gameFragment.hintButton.performClick();
                    guideView.setTarget(null);
                    MainThread.postAfter(new Runnable() {
                        @Override
                        public void run() {
                            guideView.setTarget(gameFragment.shuffleButton);
                            guideView.setText(DimensionUtils.getString(R.string.mahjong_guide_text_1));
                        }
                    }, 1500);
                } else if (guideStep[0] == 4) {
                    guideStep[0] = 5;
                    guideView.setTarget(null);
                    gameFragment.shuffleButton.performClick();
                    MainThread.postAfter(new Runnable() {
                        @Override
                        public void run() {
                            guideView.setText(DimensionUtils.getString(R.string.mahjong_guide_text_1));
                            guideView.showStartView();
                        }
                    }, 1500);
                }
            }
        });
    }

    /**
     * Limit passed to game.shuffle_remaining by both shuffle methods.
     */
    public final int shuffleTimeLimit = 750;
    /**
     * Cleared by showGuideView so the guide is shown at most once per instance.
     */
    public boolean guideNeeded = true;

    /**
     * Runs the long shuffle animation that waits on an ad. With initiative false this only reacts
     * while a shuffle is pending: it shows the ad, logs the click, and if no ad was shown clears
     * pending so the animation can end. With initiative true it starts a background shuffle plus
     * an animation of up to 60 s.
     */
    public boolean requestShuffle(boolean initiative) {
        if (!initiative) {
            if (shuffleState == null || !shuffleState.pending) {
                return false;
            }
            boolean show = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6011);
            Bundle bundle = new Bundle();
            bundle.putString("ad_shown", show ? "1" : "0");
            EventTracker.getInstance().logEvent("click_shuffle", bundle);
            if (!show) {
                if (shuffleState != null) {
                    shuffleState.pending = false;
                }
            }
            return true;
        }

        if (isBusy()) {
            return false;
        }
        highlightMatch = null;
        hintMatch = null;
        // done lets whichever finishes second do the final rebuild: the animation's end sets it,
        // and the background thread rebuilds again only if it finds it already set.
        final boolean[] done = {false};
        Runnable run = new Runnable() {
            @Override
            public void run() {
                done[0] = true;
                rebuildTiles();
                refreshUndoButtons();
                postInvalidate();
                checkMoves();
            }
        };

        // Shuffles the model off the main thread; finished is set through a posted runnable so
        // animateShuffle reads it on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                game.shuffle_remaining(shuffleTimeLimit, false);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shuffleState != null) {
                            shuffleState.finished = true;
                        }
                    }
                });

                // The animation has already ended and rebuilt the tiles, possibly before the model
                // shuffle completed, so the tiles are rebuilt again from the finished model.
                if (done[0]) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            rebuildTiles();
                            refreshUndoButtons();
                            postInvalidate();
                            checkMoves();
                        }
                    });
                }
            }
        }).start();

        shuffleState = new ShuffleState();
        shuffleState.pending = true;
        // Up to 60 s of animation; animateShuffle stops it early once this state is not pending
        // and finished is set.
        animateShuffle(run, 1000 * 60, shuffleState);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.SHUFFLE);
        return true;
    }

    /**
     * Shuffles the remaining tiles behind a gather-and-spread animation. initiative marks a player
     * request and may show an ad 375 ms later while the fragment's shuffleAdLimit is above 0,
     * spending one of them per ad shown; runCheck decides whether move detection runs afterwards.
     * Returns false without doing anything while busy.
     */
    public boolean shuffleTiles(boolean initiative, boolean playSound, final boolean runCheck) {
        if (isBusy()) return false;
        highlightMatch = null;
        hintMatch = null;

        // The ad is skipped on the guide map; shuffleDeferred records whether an ad was shown.
        if (initiative) {
            if (gameFragment.shuffleAdLimit > 0) {
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGuideMap()) {
                            boolean show = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6011);
                            Bundle bundle = new Bundle();
                            bundle.putString("ad_shown", show ? "1" : "0");
                            EventTracker.getInstance().logEvent("click_shuffle", bundle);
                            shuffleDeferred = show;
                            if (show) {
                                gameFragment.shuffleAdLimit--;
                            }
                        } else {
                            shuffleDeferred = false;
                        }
                    }
                }, 375);
            }
        }

        // Same handshake as in requestShuffle: if the gather animation finishes first, the
        // background thread rebuilds again once the model shuffle completes.
        final boolean[] done = {false};
        Runnable run = new Runnable() {
            @Override
            public void run() {
                done[0] = true;
                rebuildTiles();
                refreshUndoButtons();
                postInvalidate();
                if (runCheck) {
                    checkMoves();
                }
            }
        };

        // Runs when gatherAndSpreadTiles first passes its midpoint, with all tiles stacked at the centre.
        // The outward half then moves the rebuilt TileViews.
        Runnable run2 = new Runnable() {
            @Override
            public void run() {
                rebuildTiles();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                game.shuffle_remaining(shuffleTimeLimit, false);
                if (done[0]) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            rebuildTiles();
                            refreshUndoButtons();
                            postInvalidate();
                            if (runCheck) {
                                checkMoves();
                            }
                        }
                    });
                }
            }
        }).start();

        // The model shuffle and the 1500 ms animation run at the same time; run2 rebuilds at the
        // midpoint and run rebuilds again at the end.
        gatherAndSpreadTiles(run, run2);

        if (playSound) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.SHUFFLE);
        }
        return true;
    }

    /**
     * Sum of every matched set's score, including combo doubling.
     */
    public int getTotalScore() {
        int total = 0;
        for (Integer s : comboScores) {
            total += s;
        }

        return total;
    }

    /**
     * Picks a grid that frames the visible tiles and a pan that centres them. reserveGuide true
     * recomputes even with auto-zoom off; shrinkNow true only accepts a bigger grid and reacts to
     * a change of 1 instead of 2. Returns whether gridCols, gridRows and the pan changed.
     */
    public final boolean fitViewport(boolean reserveGuide, boolean shrinkNow) {
        if (reserveGuide || GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_ZOOM", true)) {
            int minCol = 999, maxCol = 0, minRow = 999, maxRow = 0;
            for (TileView t : tiles) {
                if (!t.tile.visible) {
                    continue;
                }
                minCol = Math.min(minCol, t.tile.slot.x);
                maxCol = Math.max(maxCol, t.tile.slot.x);
                minRow = Math.min(minRow, t.tile.slot.y);
                maxRow = Math.max(maxRow, t.tile.slot.y);
            }
            // Slot spans are halved, rounding up, into grid cells. Example: visible x from 4 to 17
            // gives pieceSpanX 15 and neededCols 8; y from 2 to 9 gives pieceSpanY 9 and
            // neededRows 5, raised to 8. With no visible tile the minimum and maximum stay at 999
            // and 0, the spans go negative and minGrid wins.
            int pieceSpanX = maxCol - minCol + 2;
            int neededCols = (pieceSpanX + 1) / 2;
            int pieceSpanY = maxRow - minRow + 2;
            int neededRows = (pieceSpanY + 1) / 2;

            if (neededCols < minGrid) neededCols = minGrid;
            if (neededRows < minGrid) neededRows = minGrid;
            // With shrinkNow, a board that already fits in the current grid keeps its zoom.
            if (shrinkNow && (neededCols <= gridCols && neededRows <= gridRows)) {
                return false;
            }
            // A change of 1 only counts with shrinkNow, so ordinary removals resize the board only
            // once the grid differs by at least 2 in total.
            int shrinkThreshold = shrinkNow ? 1 : 2;
            if (Math.abs(neededCols - gridCols) + Math.abs(neededRows - gridRows) >= shrinkThreshold) {
                gridCols = neededCols;
                gridRows = neededRows;
                // When the tiles need fewer cells than the grid, the pan moves back by the spare
                // cells: in the example above halfPieceX 7 gives panX = 4 - (8 - 7) = 3, and
                // halfPieceY 4 gives panY = 2 - (8 - 4) = -2.
                int halfPieceX = pieceSpanX / 2;
                int halfPieceY = pieceSpanY / 2;
                if (halfPieceX < neededCols) {
                    panX = minCol - (neededCols - halfPieceX);
                } else {
                    panX = minCol;
                }
                if (halfPieceY < neededRows) {
                    panY = minRow - (neededRows - halfPieceY);
                } else {
                    panY = minRow;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sizes tiles so boardCols overlapping columns fill 94% of the width, then, if boardRows rows
     * would be taller than 90% of areaHeight, sizes them by height instead and centres
     * horizontally. Example: width 1080, 8 by 8 grid, areaHeight 1400: width fit gives 157 by 219
     * px and a 1467 px board, too tall for 1260, so height fit gives about 188 by 134 px, boardX
     * about 107 and boardY areaTop + 70.
     */
    public final void layoutTiles(int boardCols, int boardRows) {
        int maxWidth = (int) (getWidth() * 0.94);
        int maxHeight = (int) (areaHeight * 0.9);
        int boardPixelW = (int) (maxWidth / (1.0f + (boardCols - 1) * (1f - overlapX)));
        tileScaleX = boardPixelW;
        tileScaleY = (int) (tileScaleX * 1.4);
        int boardH = (int) (tileScaleY + (1f - overlapY) * tileScaleY * (boardRows - 1));

        if (boardH > maxHeight) {
            tileScaleY = (int) (maxHeight / (1.0f + (1f - overlapY) * (boardRows - 1)));
            tileScaleX = (int) (tileScaleY / 1.4f);
            boardX = (int) ((getWidth() - (tileScaleX + (1f - overlapX) * tileScaleX * (boardCols - 1))) / 2);
            boardY = areaTop + (areaHeight - maxHeight) / 2;
        } else {
            boardX = (getWidth() - maxWidth) / 2;
            boardY = areaTop + (areaHeight - boardH) / 2;
        }
    }

    public List<TileView> shuffleTiles;

    /**
     * Tile count for a difficulty, read from configuration under a key named by a string resource:
     * 3, 4 and 5 have their own keys, 6 is match-3 and any other value uses the easy key. A value
     * of 0 or less, e.g. a key that is not set, falls back to 30.
     */
    public final long computeCardNumber(int difficulty) {
        long d;
        if (difficulty == 3) {
            d = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_card_num_Medium));
        } else if (difficulty == 4) {
            d = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_card_num_Hard));
        } else if (difficulty == 5) {
            d = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_card_num_Expert));
        } else if (difficulty == 6) {//match3
            d = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_card_num_Match3));
        } else {
            d = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_card_num_Easy));
        }
        return d <= 0 ? 30 : d;
    }

    /**
     * Animates every visible tile to the centre and back out over 1500 ms. run fires once when the
     * value first passes 1, while the tiles are stacked in the centre; onFinish fires once at the
     * end, before the tiles drop their targetRect and busyAnimating is cleared.
     */
    public final void gatherAndSpreadTiles(final Runnable onFinish, final Runnable run) {
        busyAnimating = true;

        // final position: tile centred in the view
        final float toLeft = (getWidth() - boardX * 2 - tileScaleX) / 2;
        final float toTop = (getHeight() - boardY * 2 - tileScaleY) / 2;
        final boolean[] finished = {false};
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) return;
                finished[0] = true;
                if (onFinish != null) {
                    onFinish.run();
                }
                for (TileView t : tiles) {
                    if (!t.tile.visible) continue;
                    t.targetRect = null;
                    t.moving = false;
                }
                busyAnimating = false;
            }
        };

        // The value runs from 0 to 2: up to 1 each tile moves from its bounds toward the centre,
        // past 1 it moves back using 2 - t, so t = 1.5 puts a tile halfway between the centre and
        // its bounds.
        ValueAnimator animator = ValueAnimator.ofFloat(2);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean midwayFired = false;
            boolean finishFired = false;

            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (finished[0]) return;
                float t = (float) ani.getAnimatedValue();
                // At this point every tile sits at the centre, so a rebuild that changes tile
                // positions is not visible; tiles read their new bounds from here on.
                if (t > 1 && !midwayFired) {
                    if (run != null) {
                        run.run();
                    }
                    midwayFired = true;
                }
                for (final TileView tile : tiles) {
                    if (!tile.tile.visible) continue;
                    tile.moving = true;
                    if (tile.targetRect == null) {
                        tile.targetRect = new Rect();
                    }
                    // Bounds are computed on demand for tiles that have never been laid out, such
                    // as those just created by a rebuild.
                    if (tile.bounds == null) {
                        tile.updateBounds();
                    }
                    if (t > 1) {
                        tile.targetRect.left = (int) (tile.bounds.left + (toLeft - tile.bounds.left) * (2f - t));
                        tile.targetRect.top = (int) (tile.bounds.top + (toTop - tile.bounds.top) * (2f - t));
                    } else {
                        tile.targetRect.left = (int) (tile.bounds.left + (toLeft - tile.bounds.left) * t);
                        tile.targetRect.top = (int) (tile.bounds.top + (toTop - tile.bounds.top) * t);
                    }
                    tile.targetRect.right = (int) (tile.targetRect.left + tile.bounds.width());
                    tile.targetRect.bottom = (int) (tile.targetRect.top + tile.bounds.height());
                }

                // finish and finishFired both guard against a second last frame running the end
                // work twice.
                if (1f == ani.getAnimatedFraction() && !finishFired) {
                    finish.run();
                    finishFired = true;
                }

                invalidate();
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Animates every visible tile from the centre of the view out to its bounds over 750 ms,
     * decelerating; finish runs once on the last frame, then onFinish, and the tiles drop their
     * targetRect.
     */
    public final void spreadTiles(final Runnable onFinish) {
        busyAnimating = true;
        final float toLeft = (getWidth() - boardX * 2 - tileScaleX) / 2;
        final float toTop = (getHeight() - boardY * 2 - tileScaleY) / 2;
        final boolean[] finished = {false};
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) return;
                finished[0] = true;
                if (onFinish != null) {
                    onFinish.run();
                }
                for (TileView t : tiles) {
                    if (!t.tile.visible) continue;
                    t.targetRect = null;
                    t.moving = false;
                }
                busyAnimating = false;
            }
        };

        ValueAnimator animator = ValueAnimator.ofFloat(1f);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (finished[0]) return;
                float t = (float) ani.getAnimatedValue();
                for (final TileView tile : tiles) {
                    if (!tile.tile.visible) continue;
                    tile.moving = true;
                    if (tile.targetRect == null) {
                        tile.targetRect = new Rect();
                    }
                    if (tile.bounds == null) {
                        tile.updateBounds();
                    }
                    // Uses 1 - t so the tile starts at the centre at t = 0 and reaches its bounds
                    // at t = 1.
                    tile.targetRect.left = (int) (tile.bounds.left + (toLeft - tile.bounds.left) * (1f - t));
                    tile.targetRect.top = (int) (tile.bounds.top + (toTop - tile.bounds.top) * (1f - t));
                    tile.targetRect.right = (int) (tile.targetRect.left + tile.bounds.width());
                    tile.targetRect.bottom = (int) (tile.targetRect.top + tile.bounds.height());
                }

                if (1f == ani.getAnimatedFraction()) {
                    finish.run();
                }

                invalidate();
            }
        });
        animator.setDuration(750);
        animator.start();
    }

    /**
     * Handshake between a long shuffle animation and its background work: pending stays true while
     * an ad decision is open, finished turns true once the model shuffle is done. animateShuffle
     * stops early only when pending is false and finished is true.
     */
    public class ShuffleState {
        public boolean pending = true;
        public boolean finished = false;
    }

    /**
     * Moves tiles along the points of a ShufflePointGenerator pattern, in view coordinates, for
     * duration milliseconds or until state says the shuffle is over. It is used both for
     * requestShuffle and for the win animation. afterShuffle runs from the end listener, and
     * dispatchDraw draws only shuffleTiles while this runs.
     */
    public final void animateShuffle(final Runnable afterShuffle, final long duration, final ShuffleState state) {
        shuffling = true;

        int w = getWidth();
        int h = getHeight();

        ShufflePointGenerator generator = new ShufflePointGenerator((GameActivity) gameFragment.getActivity());
        // The pattern is generated for the view size less two tiles each way and then shifted so
        // its origin lands at the view centre, less half a tile.
        final List<PointF> points = generator.generate((int) (w - tileScaleX * 2), (int) (h - tileScaleY * 2));
        for (int i = 0; i < points.size(); i++) {
            PointF pf = points.get(i);
            pf.set(pf.x + getWidth() / 2 - tileScaleX / 2, pf.y + getHeight() / 2 - tileScaleY / 2);
        }
        shuffleTiles = new ArrayList<>();
        // Use actual tiles; if more path points than tiles, include duplicates
        if (points.size() <= tiles.size()) {
            for (int i = 0; i < points.size(); i++) {
                shuffleTiles.add(tiles.get(i));
            }
        } else {
            shuffleTiles.addAll(tiles);
            for (int i = 0; i < points.size() - tiles.size(); i++) {
                // Extra TileViews reuse existing model tiles in turn: with 3 tiles and 5 points,
                // the fourth and fifth points get copies of tiles 0 and 1.
                shuffleTiles.add(new TileView(this, tiles.get(i % tiles.size()).tile));
            }
        }
        for (TileView t : shuffleTiles) {
            t.moving = true;
        }
        shuffleAnimator = ValueAnimator.ofFloat(1);
        // The fragment blocks undo and input from the start of the shuffle to its end, however it ends.
        shuffleAnimator.addListener(gameFragment);
        // ValueAnimator calls onAnimationEnd after a cancel as well, so this cleanup and
        // afterShuffle run whether the animation completes, is tapped away or is stopped early
        // below.
        shuffleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (int i = 0; i < shuffleTiles.size(); i++) {
                    shuffleTiles.get(i).moving = false;
                    shuffleTiles.get(i).targetRect = null;
                }
                shuffleTiles = null;
                afterShuffle.run();
                shuffling = false;
                shuffleAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each frame moves every tile one point further along the pattern: tile i goes to point
        // (offset + i) modulo the point count, so the speed follows the frame rate rather than the
        // elapsed fraction.
        shuffleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean finishedFlag = false;
            int offset = 0;

            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                for (int i = 0; i < shuffleTiles.size(); i++) {
                    int x = (int) points.get((offset + i) % points.size()).x;
                    int y = (int) points.get((offset + i) % points.size()).y;
                    shuffleTiles.get(i).targetRect = new Rect(x, y, (int) (x + tileScaleX), (int) (y + tileScaleY));
                }
                invalidate();
                offset++;
                if (!finishedFlag && ani.getAnimatedFraction() == 1f) {
                    finishedFlag = true;
                }
                if (!finishedFlag) {
                    // Ends the animation early once the background shuffle is done and no ad is
                    // pending; null state, as in the win animation, always runs the full duration.
                    if (state != null && !state.pending && state.finished) {
                        finishedFlag = true;
                        shuffling = false;
                        shuffleAnimator.cancel();
                        shuffleState = null;
                    }
                }
            }
        });
        shuffleAnimator.setDuration(duration);
        shuffleAnimator.start();
    }

    public ShuffleState shuffleState;

    /**
     * Animates the board from its current zoom to the one fitViewport picks. The new values are
     * computed first, then the old ones restored and interpolated over 350 ms; with shrink the
     * layout is redone even if fitViewport reports no change. If nothing differs, no animation
     * runs.
     */
    public final void animateLayout(boolean reserveGuide, boolean shrink) {
        final int oldPanX = panX, oldPanY = panY;
        if (!fitViewport(reserveGuide, shrink) && !shrink) return;
        final int panXTo = panX;
        final int panYTo = panY;
        final float scaleX = tileScaleX;
        final float scaleY = tileScaleY;
        final float onPanX = boardX;
        final float onPanY = boardY;
        layoutTiles(gridCols, gridRows);
        final float scaleXTo = tileScaleX;
        final float scaleYTo = tileScaleY;
        final float onPanXTo = boardX;
        final float onPanYTo = boardY;
        if (scaleX == scaleXTo && scaleY == scaleYTo && onPanX == onPanXTo && onPanY == onPanYTo) {
            return;
        }
        panX = oldPanX;
        panY = oldPanY;
        tileScaleX = scaleX;
        tileScaleY = scaleY;
        boardX = onPanX;
        boardY = onPanY;
        ValueAnimator animator = ValueAnimator.ofFloat(1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float t = valueAnimator.getAnimatedFraction();
                tileScaleX = scaleX + (scaleXTo - scaleX) * t;
                tileScaleY = scaleY + (scaleYTo - scaleY) * t;
                // While panX stays at its old value, the board origin is shifted by the pixel
                // distance of the pan change, at half a column step per slot, so tiles slide
                // toward their new places. A pan change from 3 to 1 moves the origin by one full
                // column step by t = 1.
                boardX = onPanX + (onPanXTo - onPanX) * t - (panXTo - oldPanX) / 2f * t * tileScaleX * (1 - overlapX);
                boardY = onPanY + (onPanYTo - onPanY) * t - (panYTo - oldPanY) / 2f * t * tileScaleY * (1 - overlapY);
                // On the last frame the pan and every layout value jump to their final values,
                // which replaces the interim shift with the real pan.
                if (t == 1) {
                    panX = panXTo;
                    panY = panYTo;
                    boardX = onPanXTo;
                    boardY = onPanYTo;
                    tileScaleX = scaleXTo;
                    tileScaleY = scaleYTo;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Asks the model for a match containing the selected tile, or any match if nothing is
     * selected, and blinks the first one until it is cleared. A selected tile without a match
     * drops the selection and searches again; with nothing selected and no match, the no-move
     * state is shown.
     */
    public void showNextHint() {
        if (isBusy()) return;

        MajiangTile sel = matcher.getFirstTile() != null ? matcher.getFirstTile().tile : null;
        List<MajiangMatch> hints = game.find_matches(sel, matcher);
        if (hints.size() > 0) {
            showHint(hints.get(0), 99999999);
        } else if (matcher.getFirstTile() != null) {
            // Current selection has no pair — reset and find a fresh hint
            matcher.reset();
            showNextHint();
        } else {
            setNoMoveState(false);
        }
    }

    /**
     * Three-tile removal animation run as three sequential phases of 400, 500 and 400 ms. Phase 1
     * arcs the tiles into a row at the average height of the outer two, phase 2 drives their
     * animProgress, and phase 3 flies and resizes them into the three score slots. onFinish runs
     * when the whole set ends.
     */
    public final void animateTriple(final TileView first, final TileView second, final TileView third, final Runnable onFinish) {
        // sort left to right by map X
        ArrayList<TileView> sorted = new ArrayList<>();
        sorted.add(first);
        sorted.add(second);
        sorted.add(third);
        Collections.sort(sorted, new Comparator<TileView>() {
            @Override
            public int compare(TileView a, TileView b) {
                return a.tile.slot.x - b.tile.slot.x;
            }
        });
        final TileView leftTile = sorted.get(0);
        final TileView midTile = sorted.get(1);
        final TileView rightTile = sorted.get(2);

        // addFirst puts the matched tiles at the front of flyingTiles, so they are drawn before
        // tiles that were already flying.
        flyingTiles.addFirst(leftTile);
        flyingTiles.addFirst(midTile);
        flyingTiles.addFirst(rightTile);

        leftTile.animProgress = -2;
        midTile.animProgress = -2;
        rightTile.animProgress = -2;

        final float left0x = leftTile.bounds.left;
        final float left0y = leftTile.bounds.top;
        final float mid0x = midTile.bounds.left;
        final float mid0y = midTile.bounds.top;
        final float right0x = rightTile.bounds.left;
        final float right0y = rightTile.bounds.top;

        // The row is centred on the outer two tiles. Left at 100, right at 300, width 60: pos1x =
        // (100 + 300 - 60) / 2 - 0.78 * 60 / 2 = 146.6, then 193.4 and 240.2, each one overlapped
        // column step apart.
        final float pos1x = (left0x + right0x - leftTile.bounds.width()) / 2
                - (1f - overlapX) * leftTile.bounds.width() / 2;
        final float centerY = (left0y + right0y) / 2;
        final float pos2x = pos1x + (1f - overlapX) * leftTile.bounds.width();
        final float pos3x = pos1x + (1f - overlapX) * leftTile.bounds.width() * 2;

        // Phase 1: fly to positions 1/2/3 with arcs
        final PathMeasure arcLeft = makePathMeasure(left0x, left0y, pos1x, centerY, -leftTile.bounds.width() * 3);
        final PathMeasure arcMid = makePathMeasure(mid0x, mid0y, pos2x, centerY, -leftTile.bounds.width() * 3);
        final PathMeasure arcRight = makePathMeasure(right0x, right0y, pos3x, centerY, leftTile.bounds.width() * 3);

        // Phase 3: fly to score slots
        final float slot1x = slotRectA.left - boardX, slot1y = slotRectA.top - boardY;
        final float slot2x = slotRectB.left - boardX, slot2y = slotRectB.top - boardY;
        final float slot3x = slotRectC.left - boardX, slot3y = slotRectC.top - boardY;
        // Each flight to a slot bows by two tile widths, while the arcs of phase 1 bow by three.
        final PathMeasure slotLeft = makePathMeasure(pos1x, centerY, slot1x, slot1y, leftTile.bounds.width() * 2);
        final PathMeasure slotMid = makePathMeasure(pos2x, centerY, slot2x, slot2y, leftTile.bounds.width() * 2);
        final PathMeasure slotRight = makePathMeasure(pos3x, centerY, slot3x, slot3y, leftTile.bounds.width() * 2);

        ValueAnimator phase1 = ValueAnimator.ofFloat(1f);
        phase1.setInterpolator(new AccelerateInterpolator(1f));
        phase1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean pengPlayed = false;

            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                float t = ani.getAnimatedFraction();
                leftTile.moving = true;
                midTile.moving = true;
                rightTile.moving = true;

                float[] pos = new float[2];
                arcLeft.getPosTan(arcLeft.getLength() * t, pos, null);
                int lx = (int) pos[0], ly = (int) pos[1];
                float[] pos2 = new float[2];
                arcMid.getPosTan(arcMid.getLength() * t, pos2, null);
                int mx = (int) pos2[0], my = (int) pos2[1];
                float[] pos3 = new float[2];
                arcRight.getPosTan(arcRight.getLength() * t, pos3, null);
                int rx = (int) pos3[0], ry = (int) pos3[1];

                // The last frame snaps to the exact row positions so rounding along the path does
                // not leave a tile a pixel off before phase 2.
                if (t == 1) {
                    lx = (int) pos1x;
                    ly = (int) centerY;
                    mx = (int) pos2x;
                    my = (int) centerY;
                    rx = (int) pos3x;
                    ry = (int) centerY;
                }
                leftTile.targetRect = new Rect(lx, ly, (int) (lx + leftTile.bounds.width()), (int) (ly + leftTile.bounds.height()));
                midTile.targetRect = new Rect(mx, my, (int) (mx + midTile.bounds.width()), (int) (my + midTile.bounds.height()));
                rightTile.targetRect = new Rect(rx, ry, (int) (rx + rightTile.bounds.width()), (int) (ry + rightTile.bounds.height()));

                invalidate();

                if (t == 1 && !pengPlayed) {
                    pengPlayed = true;
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.PENG);
                    // The effect rectangle adds the board origin back, placing the score in view
                    // coordinates over the row.
                    Rect r = new Rect((int) (lx + boardX), (int) (ly + boardY),
                            (int) (rightTile.targetRect.right + boardX), (int) (rightTile.targetRect.bottom + boardY));
                    // 100 points, or double the previous set within 5000 ms, capped at 1600:
                    // successive sets score 100, 200, 400, 800, 1600, 1600. Reaching the cap also
                    // plays the fire effect.
                    int score = 100;
                    if ((System.currentTimeMillis() - lastPengTime < 5000) && comboScores.size() > 0) {
                        score = Math.min(1600, comboScores.getLast() * 2);
                    }
                    lastPengTime = System.currentTimeMillis();
                    comboScores.add(score);
                    ScoreEffects.showFloatingPoints(GameBoard.this, r, score, 1, false);
                    if (score == 1600) {
                        ScoreEffects.playFireEffect(gameFragment.animContainer, r, score);
                    }
                    gameFragment.addBonusTime();
                }
            }
        });

        // Phase 2: stack (positions preserved)
        ValueAnimator phase2 = ValueAnimator.ofFloat(1f);
        phase2.setInterpolator(new DecelerateInterpolator(1f));
        phase2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                // All three tiles get the same animProgress, running from 0 down to -1.
                float t = -ani.getAnimatedFraction();
                rightTile.animProgress = t;
                midTile.animProgress = t;
                leftTile.animProgress = t;
                invalidate();
            }
        });

        // Phase 3: fly to score slots
        ValueAnimator phase3 = ValueAnimator.ofFloat(1f);
        phase3.setInterpolator(new AccelerateInterpolator(1f));
        phase3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                rightTile.animProgress = -2;
                midTile.animProgress = -2;
                leftTile.animProgress = -2;
                leftTile.moving = true;
                midTile.moving = true;
                rightTile.moving = true;

                float[] pos = new float[2];
                slotLeft.getPosTan(slotLeft.getLength() * ani.getAnimatedFraction(), pos, null);
                int lx = (int) pos[0], ly = (int) pos[1];
                int lw = (int) (leftTile.bounds.width() + (slotRectA.width() - leftTile.bounds.width()) * ani.getAnimatedFraction());
                int lh = (int) (leftTile.bounds.height() + (slotRectA.height() - leftTile.bounds.height()) * ani.getAnimatedFraction());
                leftTile.targetRect = new Rect(lx, ly, lx + lw, ly + lh);

                float[] pos2 = new float[2];
                slotMid.getPosTan(slotMid.getLength() * ani.getAnimatedFraction(), pos2, null);
                int mx2 = (int) pos2[0], my2 = (int) pos2[1];
                int mw = (int) (midTile.bounds.width() + (slotRectB.width() - midTile.bounds.width()) * ani.getAnimatedFraction());
                int mh = (int) (midTile.bounds.height() + (slotRectB.height() - midTile.bounds.height()) * ani.getAnimatedFraction());
                midTile.targetRect = new Rect(mx2, my2, mx2 + mw, my2 + mh);

                float[] pos3 = new float[2];
                slotRight.getPosTan(slotRight.getLength() * ani.getAnimatedFraction(), pos3, null);
                int rx2 = (int) pos3[0], ry2 = (int) pos3[1];
                int rw = (int) (rightTile.bounds.width() + (slotRectC.width() - rightTile.bounds.width()) * ani.getAnimatedFraction());
                int rh = (int) (rightTile.bounds.height() + (slotRectC.height() - rightTile.bounds.height()) * ani.getAnimatedFraction());
                rightTile.targetRect = new Rect(rx2, ry2, rx2 + rw, ry2 + rh);

                animating = false;
                if (ani.getAnimatedFraction() == 1) {
                    leftTile.moving = false;
                    midTile.moving = false;
                    rightTile.moving = false;
                    flyingTiles.remove(leftTile);
                    flyingTiles.remove(midTile);
                    flyingTiles.remove(rightTile);
                }
                invalidate();
            }
        });

        phase1.setDuration(400);
        phase2.setDuration(500);
        phase3.setDuration(400);

        // animating covers the whole sequence; the end listener removes the tiles from flyingTiles
        // again and hands over to onFinish, which updates the model.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(phase1, phase2, phase3);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                flyingTiles.remove(leftTile);
                flyingTiles.remove(midTile);
                flyingTiles.remove(rightTile);
                if (onFinish != null) onFinish.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Two-tile version of animateTriple with the same three phases and timings. The tiles are
     * ordered by slot x, arc in opposite directions into a pair centred between their starting
     * points, then fly to slots A and B.
     */
    public final void animatePair(final TileView first, final TileView second, final Runnable onFinish) {
        final TileView leftTile, rightTile;
        if (first.tile.slot.x < second.tile.slot.x) {
            leftTile = first;
            rightTile = second;
        } else {
            leftTile = second;
            rightTile = first;
        }

        flyingTiles.addFirst(leftTile);
        flyingTiles.addFirst(rightTile);

        leftTile.animProgress = -2;
        rightTile.animProgress = -2;

        final float left0x = leftTile.bounds.left;
        final float left0y = leftTile.bounds.top;
        final float right0x = rightTile.bounds.left;
        final float right0y = rightTile.bounds.top;
        // Left at 100, right at 300, width 60: leftMidX = (100 + 300 - 60) / 2 = 170 and rightMidX
        // = 170 + 0.78 * 60 = 216.8.
        final float leftMidX = (left0x + right0x - leftTile.bounds.width()) / 2;
        final float rightMidX = leftMidX + (1f - overlapX) * leftTile.bounds.width();
        final float centerY = (left0y + right0y) / 2;

        final PathMeasure curveLeftPath = makePathMeasure(left0x, left0y, leftMidX, centerY, -leftTile.bounds.width() * 3);
        final PathMeasure curveRightPath = makePathMeasure(right0x, right0y, rightMidX, centerY, leftTile.bounds.width() * 3);

        final float slot1X = slotRectA.left - boardX, slot1Y = slotRectA.top - boardY;
        final float slot2X = slotRectB.left - boardX, slot2Y = slotRectB.top - boardY;
        final PathMeasure lineLeftPath = makePathMeasure(leftMidX, centerY, slot1X, slot1Y, leftTile.bounds.width() * 2);
        final PathMeasure lineRightPath = makePathMeasure(rightMidX, centerY, slot2X, slot2Y, leftTile.bounds.width() * 2);

        ValueAnimator phase1 = ValueAnimator.ofFloat(1f);
        phase1.setInterpolator(new AccelerateInterpolator(1f));
        phase1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean pengPlayed = false;

            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                float t = ani.getAnimatedFraction();
                leftTile.moving = true;
                rightTile.moving = true;

                float[] pos = new float[2];
                curveLeftPath.getPosTan(curveLeftPath.getLength() * t, pos, null);
                int lx = (int) pos[0], ly = (int) pos[1];
                float[] pos2 = new float[2];
                curveRightPath.getPosTan(curveRightPath.getLength() * t, pos2, null);
                int rx = (int) pos2[0], ry = (int) pos2[1];

                if (t == 1) {
                    lx = (int) leftMidX;
                    ly = (int) centerY;
                    rx = (int) rightMidX;
                    ry = (int) centerY;
                }
                leftTile.targetRect = new Rect(lx, ly, (int) (lx + leftTile.bounds.width()), (int) (ly + leftTile.bounds.height()));
                rightTile.targetRect = new Rect(rx, ry, (int) (rx + rightTile.bounds.width()), (int) (ry + rightTile.bounds.height()));

                invalidate();

                if (t == 1 && !pengPlayed) {
                    pengPlayed = true;
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.PENG);
                    Rect r = new Rect((int) (lx + boardX), (int) (ly + boardY),
                            (int) (rightTile.targetRect.right + boardX), (int) (rightTile.targetRect.bottom + boardY));
                    int score = 100;
                    // Pairs chain within 3600 ms, against 5000 ms for triples; the doubling and
                    // the 1600 cap are the same.
                    if ((System.currentTimeMillis() - lastPengTime < 3600) && comboScores.size() > 0) {
                        score = Math.min(1600, comboScores.getLast() * 2);
                    }
                    lastPengTime = System.currentTimeMillis();
                    comboScores.add(score);
                    ScoreEffects.showFloatingPoints(GameBoard.this, r, score, 1, false);
                    if (score == 1600) {
                        ScoreEffects.playFireEffect(gameFragment.animContainer, r, score);
                    }
                    gameFragment.addBonusTime();
                }
            }
        });

        ValueAnimator phase2 = ValueAnimator.ofFloat(1f);
        phase2.setInterpolator(new DecelerateInterpolator(1f));
        phase2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                // Unlike the triple, the two tiles run opposite ways: the left from 0 to -1 and
                // the right from 0 to 1.
                leftTile.animProgress = -ani.getAnimatedFraction();
                rightTile.animProgress = ani.getAnimatedFraction();
                invalidate();
            }
        });

        ValueAnimator phase3 = ValueAnimator.ofFloat(1f);
        phase3.setInterpolator(new AccelerateInterpolator(1f));
        phase3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator ani) {
                if (leftTile == null) return;
                leftTile.animProgress = -2;
                rightTile.animProgress = -2;
                leftTile.moving = true;
                rightTile.moving = true;

                float[] pos = new float[2];
                lineLeftPath.getPosTan(lineLeftPath.getLength() * ani.getAnimatedFraction(), pos, null);
                int lx = (int) pos[0], ly = (int) pos[1];
                int lw = (int) (leftTile.bounds.width() + (slotRectA.width() - leftTile.bounds.width()) * ani.getAnimatedFraction());
                int lh = (int) (leftTile.bounds.height() + (slotRectA.height() - leftTile.bounds.height()) * ani.getAnimatedFraction());
                leftTile.targetRect = new Rect(lx, ly, lx + lw, ly + lh);

                float[] pos2 = new float[2];
                lineRightPath.getPosTan(lineRightPath.getLength() * ani.getAnimatedFraction(), pos2, null);
                int rx2 = (int) pos2[0], ry2 = (int) pos2[1];
                int rw = (int) (rightTile.bounds.width() + (slotRectB.width() - rightTile.bounds.width()) * ani.getAnimatedFraction());
                int rh = (int) (rightTile.bounds.height() + (slotRectB.height() - rightTile.bounds.height()) * ani.getAnimatedFraction());
                rightTile.targetRect = new Rect(rx2, ry2, rx2 + rw, ry2 + rh);

                animating = false;
                if (ani.getAnimatedFraction() == 1) {
                    leftTile.moving = false;
                    rightTile.moving = false;
                    flyingTiles.remove(leftTile);
                    flyingTiles.remove(rightTile);
                }
                invalidate();
            }
        });

        phase1.setDuration(400);
        phase2.setDuration(500);
        phase3.setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(phase1, phase2, phase3);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                flyingTiles.remove(leftTile);
                flyingTiles.remove(rightTile);
                if (onFinish != null) onFinish.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Removes a matched set: two tiles when p2 is null, otherwise p1, p2 and third. The tiles are
     * hidden at once so hit tests, drawing and the completion check skip them; the model is only
     * updated after the fly-out animation, which then handles the win, too few movable tiles,
     * rescaling and move checking.
     */
    public void removeTiles(final TileView p1, final TileView p2, final TileView third) {
        removing = true;
        matcher.reset();

        p1.tile.visible = false;
        if (p2 != null) {
            p2.tile.visible = false;
        }
        third.tile.visible = false;

        // Computed now, with the set already hidden, so it tells whether this removal clears the
        // board.
        final boolean isComplete = game.complete();
        Runnable afterRemove = new Runnable() {
            @Override
            public void run() {
                // The tiles are visible again only around the remove_pair call and hidden again
                // right after it, so the model is updated from the same state it had before the
                // touch.
                p1.tile.visible = true;
                if (p2 != null) {
                    p2.tile.visible = true;
                }
                third.tile.visible = true;
                if (p2 != null) {
                    game.remove_pair(p1.tile, p2.tile, third.tile);
                } else {
                    game.remove_pair(p1.tile, third.tile);
                }
                p1.tile.visible = false;
                if (p2 != null) {
                    p2.tile.visible = false;
                }
                third.tile.visible = false;
                refreshUndoButtons();
                if (isComplete) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.END);

                    boolean bonus = false;
                    // The bonus is shown when this win, for Pro users who record map progress,
                    // takes the all-maps percentage from below 1 to 1 or more.
                    float beforePercent = MajiangMap.getAllMapsPercent();
                    float afterPercent = beforePercent;
                    if (ProUtils.isPro(App.application)) {
                        game.map.setFinishProgress(gameFragment.getFinishProgress());
                        afterPercent = MajiangMap.getAllMapsPercent();
                    }
                    bonus = beforePercent < 1 && afterPercent >= 1;
                    final boolean showBonus = bonus;
                    gameFragment.boardComplete = true;
                    if (GameSettings.getInstance().isAnimationEnabled()) {
                        // With animations on, the win plays the shuffle pattern for 3000 +
                        // min(200, 1200 / 5 * 3) = 3200 ms before the win screen; a null state
                        // lets it run the full time.
                        animateShuffle(new Runnable() {
                            @Override
                            public void run() {
                                //success animation
                                gameFragment.handleWin(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameFragment.onGameEnd(true, isGuideMap(), getTotalScore(), getTilesSize(), false);
                                    }
                                }, getTotalScore(), getTilesSize(), showBonus);
                            }
                        }, 1000 * 3 + Math.min(200, 1200 / 5 * 3), null);
                    } else {
                        gameFragment.handleWin(new Runnable() {
                            @Override
                            public void run() {
                                gameFragment.onGameEnd(true, isGuideMap(), getTotalScore(), getTilesSize(), false);
                            }
                        }, getTotalScore(), getTilesSize(), showBonus);
                    }
                    return;
                }

                // Rescales only when no other set is still in flight.
                if (flyingTiles.size() <= 0) {
                    animateLayout(false, false);
                }

                int moveableNum = game.can_move_tile_number();
                int matchNum = 2;
                if (gameFragment.isMatch3Mode()) {
                    matchNum = 3;
                }
                // One movable tile in pair mode, or one or two in match-3 mode, can never form a
                // set: the board is shuffled with a toast and sound, and after 2000 ms the game
                // ends as not won. Zero movable tiles does not take this path.
                if (moveableNum > 0 && moveableNum < matchNum) {
                    ToastUtils.showText(DimensionUtils.getString(R.string.lib_hint_no_move_cards), Toast.LENGTH_LONG);
                    shuffleTiles(false, true, false);
                    MainThread.postAfter(new Runnable() {
                        @Override
                        public void run() {
                            gameFragment.onGameEnd(false, isGuideMap(), getTotalScore(), getTilesSize(), true);
                        }
                    }, 2000);
                    return;
                }

                // Looks for the next move only while tiles remain; checkMoves may auto-shuffle or
                // flag no moves.
                if (!game.complete()) {
                    checkMoves();
                }
            }
        };

        if (p2 != null) {
            animateTriple(p1, p2, third, afterRemove);
        } else {
            animatePair(p1, third, afterRemove);
        }
    }

    /**
     * Draws the board itself instead of relying on child views; children are drawn last through
     * super.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering so scaled tiles do not look jagged.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // During a shuffle only the shuffle copies are drawn, untranslated because their targets
        // are in view coordinates, and child views are skipped.
        if (shuffleTiles != null) {
            for (TileView t : shuffleTiles) {
                t.draw(canvas);
            }
            return;
        }
        canvas.save();
        canvas.translate(boardX, boardY);

        if (tiles != null) {
            for (TileView t : tiles) {
                t.draw(canvas);
            }
        }
        for (TileView t : flyingTiles) {
            t.draw(canvas);
        }

        canvas.restore();

        super.dispatchDraw(canvas);
    }

    /**
     * True during any shuffle, removal, gather or spread animation, or while the fragment shows an
     * overlay; hints, shuffles and undo refuse to start then.
     */
    public final boolean isBusy() {
        return shuffling || animating || busyAnimating || gameFragment.isOverlayActive();
    }

    /**
     * Reverts the last removal in the model, blinks the returned set five times and drops its
     * score, returning true only when two or three tiles came back. The layout is re-fitted with
     * both flags true, so the board only zooms out when the restored tiles fall outside the
     * current grid.
     */
    public boolean undo() {
        if (isBusy()) return false;
        List<MajiangTile> undoneTiles = game.undo();
        matcher.reset();
        boolean result = false;
        refreshUndoButtons();
        animateLayout(true, true);
        hintMatch = null;
        if (undoneTiles != null) {
            if (undoneTiles.size() == 2) {
                removing = true;
                showHint(new MajiangMatch(undoneTiles.get(0), undoneTiles.get(1)), 5);
                setNoMoveState(true);

                if (comboScores.size() > 0) {
                    comboScores.removeLast();
                }
                result = true;
            } else if (undoneTiles.size() == 3) {
                removing = true;
                showHint(new MajiangMatch(undoneTiles.get(0), undoneTiles.get(1), undoneTiles.get(2)), 5);
                setNoMoveState(true);

                if (comboScores.size() > 0) {
                    comboScores.removeLast();
                }
                result = true;
            }
        }

        postInvalidate();

        return result;
    }

    /**
     * Enables undo from the model and fills the preview slots with the tile that undo would bring
     * back: two slots, or three in match-3 mode. A negative id leaves the previews as they were;
     * with no undo all three are cleared.
     */
    public final void refreshUndoButtons() {
        boolean enableUndo = game.can_undo();
        gameFragment.updateUndoEnabled(enableUndo, true);
        if (enableUndo) {
            int nextUndoId = game.get_next_undo_id();
            if (nextUndoId >= 0) {
                gameFragment.tile1.setImageDrawable(new TileSprite(tileSheet, nextUndoId));
                gameFragment.tile2.setImageDrawable(new TileSprite(tileSheet, nextUndoId));
                if (gameFragment.isMatch3Mode()) {
                    gameFragment.tile3.setImageDrawable(new TileSprite(tileSheet, nextUndoId));
                }
            }
        } else {
            gameFragment.tile1.setImageDrawable(null);
            gameFragment.tile2.setImageDrawable(null);
            gameFragment.tile3.setImageDrawable(null);
        }
    }

    public String getCurrentMapName() {
        return game != null && game.map != null ? game.map.mapName : null;
    }

    /**
     * Falls back to 144 tiles, a 12 by 12 count, when no game is loaded.
     */
    public int getTilesSize() {
        return game != null && game.tiles != null ? game.tiles.size() : 12 * 12;
    }

    /**
     * Loads the sheet and overlay bitmaps once the layout is inflated and installs the touch
     * handler.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tileSheet = BitmapFactory.decodeResource(App.application.getResources(), PieceData.getPieceImage(GameSettings.getInstance().getPieceStyle()));
        lightBitmap = DimensionUtils.loadBitmap(R.drawable.mahjong_animation_light);
        // The sheet is nine tiles wide, and tiles are 7:5 tall: a 1000 px sheet gives tileWidth
        // 111 and tileHeight 155 after integer division.
        tileWidth = tileSheet.getWidth() / 9;
        tileHeight = tileWidth * 7 / 5;
        selectBitmap = DimensionUtils.loadBitmap(R.drawable.mahjong_chess_select);
        disableBitmap = DimensionUtils.loadBitmap(R.drawable.mahjong_chess_disable);
        selectRect = new Rect(0, 0, selectBitmap.getWidth(), selectBitmap.getHeight());
        // A press selects tiles and completes matches; a release only completes matches. While
        // loading or while the fragment is blocked every event is consumed and ignored.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (loading || gameFragment.isBlocked()) {
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A tap during a shuffle animation only skips the animation; the end
                        // listener still runs afterShuffle.
                        if (shuffling && shuffleAnimator != null) {
                            shuffleAnimator.cancel();
                            shuffleAnimator = null;
                            return true;
                        }
                        int idx = event.getActionIndex();
                        int x = (int) event.getX(idx);
                        int y = (int) event.getY(idx);
                        if (tiles == null) return false;
                        // Walks from the top of the draw order so the tile drawn over others is
                        // the one hit; touch points are moved into board coordinates first, and
                        // only tiles the model says can move are taken.
                        for (int i = tiles.size() - 1; i >= 0; i--) {
                            TileView t = tiles.get(i);
                            if (!t.tile.visible) continue;
                            if (t.hitTest((int) (x - boardX), (int) (y - boardY)) && game.tile_can_move(t.tile)) {
                                // The tapped tile completes the set, so the held tiles and this
                                // one are removed.
                                if (matcher.isLastOne() && matcher.match2disappear(t)) {
                                    removeTiles(matcher.getFirstTile(), matcher.getSecondTile(), t);
                                    matcher.reset();
                                    comboCount = 0;
                                } else {
                                    // Choosing a tile from another set than the first selected one
                                    // breaks the score chain and adds to the count that flashes
                                    // the toolbar at five.
                                    if (matcher.getSelectCount() > 0 && matcher.getFirstTile() != null
                                            && matcher.getFirstTile().tile.set() != t.tile.set()) {
                                        lastPengTime = 0;
                                        comboCount++;
                                        if (comboCount >= 5) {
                                            scheduleToolbarBlink();
                                        }
                                    }
                                    matcher.select(t);
                                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.SELECT);
                                }
                                hintMatch = null;
                                postInvalidate();
                                return true;
                            }
                        }
                        break;
                    }
                    // A release over a movable tile that completes the set removes it; it never
                    // adds a selection and does not play the select sound.
                    case MotionEvent.ACTION_UP:
                        int idx = event.getActionIndex();
                        int x = (int) event.getX(idx);
                        int y = (int) event.getY(idx);
                        if (tiles == null) return false;
                        for (int i = tiles.size() - 1; i >= 0; i--) {
                            TileView t = tiles.get(i);
                            if (!t.tile.visible) continue;
                            if (t.hitTest((int) (x - boardX), (int) (y - boardY)) && game.tile_can_move(t.tile)) {
                                if (matcher.isLastOne() && matcher.match2disappear(t)) {
                                    removeTiles(matcher.getFirstTile(), matcher.getSecondTile(), t);
                                    matcher.reset();
                                    comboCount = 0;
                                }
                                postInvalidate();
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Must be set before loading a map or handling touches, since those paths read the fragment.
     */
    public void setGameFragment(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }
}
