/*
 * Runs one mahjong game session on a board view: it restores or starts a game, drives the clock,
 * gates the undo, shuffle and hint buttons, and carries the end of a game through win animations,
 * a time-over offer, an optional ad and the result dialog. newInstance calls restoreState, which
 * reads either the bundle or the saved game state. bindViews then wires the views and registers
 * layoutListener, whose first pass loads the saved board or a new map. startCountdown, reached
 * through refreshState or guideOverlay, arms the clock, and updateTimeLabel calls onGameEnd once
 * the time-attack clock reaches zero. onGameEnd leads to endGame and then showResultDialog. The
 * gameOver and canInteract flags gate all player input, and overlayActive guards the win overlays
 * that are added to and removed from the board.
 */
package mahjong.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ads.AdListener;
import ads.AdListenerDefaults;

import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.MapThumbnail;
import com.galnono.android.game.mahjong.view.GameBoard;

import game.common.GameSettings;
import game.common.IntHolder;
import app.mahjong.MahjongPaths;
import game.common.MainThread;

import config.ConfigKeys;

import dialog.ResultDialog;
import app.dialog2.SettingsDialog;

import mahjong.ui.ScoreEffects;
import mahjong.ui.TileSprite;


import particle.ConfettiEffect;

import platform.AdManager;
import analytics.EventTracker;
import platform.ToastHelper;

import com.galnono.android.game.mahjong.R;

import sound.SoundManager;

import timer.GameTimer;

import util.DimensionUtils;
import util.TimeFormatter;
import util.ToastUtils;

import app.dialog.DiamondUnlockDialog;
import app.dialog.HeartManager;
import app.dialog.RateDialog;
import app.dialog.TimeOverDialog;

/**
 * As an Animator listener, animation start blocks input and disables undo, and animation end
 * restores both unless the game is over.
 */
public class GameFragment implements Animator.AnimatorListener
{
    /**
     * Non-null only while a result dialog exists; its dismiss listener sets it back to null, so
     * the button callbacks check it before use.
     */
    public ResultDialog resultDialog;
    public View fragmentView;
    public GameBoard gameBoard;
    public FrameLayout animContainer;
    public ImageView tile1;
    public ImageView tile2;
    public ImageView tile3;
    public View tile3Bg;
    public boolean startSound;
    /**
     * Replaced by a new timer on every restoreState; all values read from and written to it are
     * milliseconds.
     */
    public GameTimer gameTimer;
    /**
     * Values 2 to 6 pick a time factor in getDifficultyFactor, 6 also turns on match-3 mode, and
     * 102 leaves the game_end event without its event string.
     */
    public int difficulty;
    public String mapName;
    public TextView difficultyView;
    public MapThumbnail mapThumbnail;
    public TextView timeView;
    public ProgressBar timeProgress;
    /**
     * Read from settings in restoreState; bindViews uses it to choose which label container, and
     * so which time views, get bound.
     */
    public boolean timeChallenge;
    public ImageView clockIcon;
    /**
     * Gates every button handler, hint, undo and the time-up check in updateTimeLabel; it is set
     * on any end path and cleared by grantExtraTime or a failed saved-board load.
     */
    public boolean gameOver = false;
    public boolean hasSavedGame; // game saved by last session
    /**
     * True from startCountdown until 3.8 s later, while the countdown effect plays.
     */
    public boolean countdownRunning;

    public View undoButton;
    public View shuffleButton;
    public View hintButton;
    public IntHolder counter;

    public int undoTicks = 0;
    public int undoCount = 0;
    /**
     * Milliseconds granted by addBonusTime; it is persisted as KEY_REWARD_TIME and added to the
     * elapsed time shown in the result dialog.
     */
    public long bonusTime = 0;

    /**
     * Cleared while a board Animator runs and set again when it ends, so taps cannot land
     * mid-animation.
     */
    public boolean canInteract;
    /**
     * Makes isStarting true from the start of a time-attack countdown until 4.7 s later, which
     * keeps the background time bar at zero.
     */
    public boolean starting;
    public int shuffleCount = 0;
    /**
     * Starts at 1 and becomes 2 through onRandomModeChanged; only 1 allows the new-game ad in
     * startNewGame, and 2 marks the result as random.
     */
    public int randomMode = 1;
    public int roundTimes = 0;
    public int validRoundTimes = 0;
    public boolean restored = false;
    /**
     * Makes reportGameEnd act once; restoring a saved game that had already ended sets it, so that
     * game is not reported again.
     */
    public boolean endReported = false;
    /**
     * Loaded from remote config on every restoreState.
     */
    public long shuffleAdLimit = 2;
    public Activity activity;

    /**
     * A difficulty of 0 or less restores the saved game from settings. Otherwise the bundle sets
     * difficulty and map, and the KEY_SOUND value goes into startSound.
     */
    public static GameFragment newInstance(Activity activity, int difficulty, String mapName, boolean sound) {
        GameFragment fragment = new GameFragment();

        fragment.setActivity(activity);
        // restoreState takes the saved-game path whenever the bundle is null or lacks
        // KEY_DIFFICULTY, so a null bundle is how the saved game is chosen. The activity is set
        // first so later view code can reach it.
        if (difficulty > 0) {
            Bundle args = new Bundle();
            args.putInt("KEY_DIFFICULTY", difficulty);
            args.putString("KEY_MAP_NAME", mapName);
            args.putBoolean("KEY_SOUND", sound);

            fragment.restoreState(args);
        } else {
            fragment.restoreState(null);
        }
        return fragment;
    }

    /**
     * True while a box-unlock or new-record overlay is on the board; handleWin uses it to avoid
     * stacking a second overlay.
     */
    public boolean overlayActive = false;

    /**
     * Returns at once when no overlay is up, so repeated calls are harmless.
     */
    public void clearOverlay() {
        if (!overlayActive) {
            return;
        }
        overlayActive = false;

        // Stops each child's view animation, including the endless light rotation from
        // playBoxUnlock, before the views are dropped.
        for (int i = 0; i < gameBoard.getChildCount(); i++) {
            View v = gameBoard.getChildAt(i);
            if (v != null) {
                v.clearAnimation();
            }
        }
        // Every child of the board is removed here, not only the overlay views.
        gameBoard.removeAllViews();
    }

    public final boolean shouldRate() {

        // Loads the review thresholds from config; any exception is swallowed and the check below
        // still runs.
        try {
            RateDialog.configure(ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_review_min_play_times)),
                    ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_review_max_re_ask_times)));
        } catch (Exception e) {
        }
        // A rating prompt is due only when the stored star rating is below 5 and RateDialog
        // agrees.
        return GameSettings.getInstance().getInt("KEY_STAR", 0) < 5 && RateDialog.shouldShow();
    }

    public void updateTimeLabel(boolean invalidate) {
        // Does nothing before views are bound or after the activity is gone.
        if (timeView == null || getActivity() == null) {
            return;
        }
        timeView.setText(TimeFormatter.format(gameTimer.getRemaining() / 1000));
        if (timeChallenge) {
            // The bar fills as time runs out: with max 432 and 120000 ms left, progress is 432 -
            // 120 = 312. Bonus time can push the remaining seconds above max, so the value is
            // clamped at 0.
            int progress = timeProgress.getMax() - (int) (gameTimer.getRemaining() / 1000);
            if (progress<0){
                progress=0;
            }
            timeProgress.setProgress(progress);
            // The sound and bar colour change only on invalidating calls; at 5 s or less each such
            // call plays the countdown sound again and switches to the red bar.
            if (invalidate) {
                if (gameTimer.getRemaining() <= 5 * 1000) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.COUNTDOWN2);
                    timeProgress.setProgressDrawable(DimensionUtils.getDrawable(R.drawable.mahjong_progressbar_red));
                } else {
                    timeProgress.setProgressDrawable(DimensionUtils.getDrawable(R.drawable.mahjong_progressbar));
                }
            }

            // This ends the game only once: onGameEnd sets gameOver, and the check fails after that.
            // It also waits for board animations to finish and needs a loaded map.
            if (gameTimer.getRemaining() <= 0 && !gameBoard.animating && !gameOver && mapThumbnail.getMajiangMap() != null) {
                onGameEnd(false, false, gameBoard.getTotalScore(), gameBoard.getTilesSize(), false);
            }
            // The background gets the filled fraction and the fraction one step ahead, for example
            // 312/432 ≈ 0.722 and 313/432 ≈ 0.725. Both are 0 while a dialog is pending, during
            // the start countdown, or on a non-invalidating call.
            boolean visual = !dialogPending && !isStarting() && invalidate;
            ((GameActivity) getActivity()).background
                    .updateTimeProgress(visual ? (float) timeProgress.getProgress() / timeProgress.getMax() : 0.0f,
                            visual ? (timeProgress.getProgress() + 1.0f) / timeProgress.getMax() : 0.0f);
        } else {
            ((GameActivity) getActivity()).background.updateTimeProgress(0.2f, 0);
        }
    }

    /**
     * The reward is marked as granted before the dismiss, so the dismiss listener skips the
     * end-game runnable. The timer is set to 45 s, not increased by 45 s, which matches the "+45s"
     * label. Clearing gameOver lets play and the time-up check resume.
     */
    public void grantExtraTime() {
        // Marking the reward first keeps the dismiss listener in showTimeOverDialog from running
        // the end-game runnable.
        if (timeOverDialog != null) {
            timeOverDialog.setRewardGranted(true);
            if (timeOverDialog.isShowing()) {
                timeOverDialog.dismiss();
            }
        }
        gameOver = false;
        gameTimer.setRemaining(45000);
    }

    public void reportGameEnd() {
        if (endReported) {
            return;
        }
        endReported = true;
        // Adds the timer's current value in milliseconds to the stored total game time.
        long playedTime = GameSettings.getInstance().getLong("KEY_TOTAL_GAME_TIME", 0);
        long timeRemaining = gameTimer.getRemaining();
        GameSettings.getInstance().setLong("KEY_TOTAL_GAME_TIME", playedTime + timeRemaining);

        Bundle bundle = new Bundle();

        // Converts milliseconds to whole minutes and caps the result at 90: 150000 ms gives 2.
        int timeUsed = (int) Math.min(90, gameTimer.getRemaining() / 60000);

        // For difficulty 102 the bundle stays empty, but game_end is still logged.
        if (difficulty != 102) {
            bundle.putString("event", difficulty + "_" + gameBoard.getCurrentMapName() + "_" + timeUsed);
        }

        EventTracker.getInstance().logEvent("game_end", bundle);
    }

    public void showHint() {
        // Ignored once the game is over or while a board animation runs.
        if (gameOver || !canInteract) {
            return;
        }

        gameBoard.showNextHint();
    }

    public void undo() {
        if (gameOver || !canInteract) {
            return;
        }

        // The counters change only when the board reports that a move was undone, so an empty undo
        // stack costs nothing.
        if (gameBoard.undo()) {
            undoCount++;
            undoTicks--;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each difficulty from 2 to 6 reads its own factor from config; any other value keeps the
     * factor at 1.
     */
    public final double getDifficultyFactor() {
        double factor = 1;
        if (difficulty == 2) {
            factor = ConfigKeys.getInstance().getDouble(DimensionUtils.getString(R.string.mahjong_Difficulty_Factor_Easy));
        } else if (difficulty == 3) {
            factor = ConfigKeys.getInstance().getDouble(DimensionUtils.getString(R.string.mahjong_Difficulty_Factor_Medium));
        } else if (difficulty == 4) {
            factor = ConfigKeys.getInstance().getDouble(DimensionUtils.getString(R.string.mahjong_Difficulty_Factor_Hard));
        } else if (difficulty == 5) {
            factor = ConfigKeys.getInstance().getDouble(DimensionUtils.getString(R.string.mahjong_Difficulty_Factor_Expert));
        } else if (difficulty == 6) {
            factor = ConfigKeys.getInstance().getDouble(DimensionUtils.getString(R.string.mahjong_Difficulty_Factor_Match3));
        }
        return factor;
    }

    /**
     * Read once at construction, and read again on every computeTimeLimit call so config changes
     * take effect.
     */
    public long timeLimit = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_Time_Limit));
    /**
     * The time budget in milliseconds is tiles × per-tile limit × difficulty factor: 144 tiles, a
     * limit of 2000 and a factor of 1.5 give 432000 ms, or 432 s.
     */
    public final long computeTimeLimit() {
        timeLimit = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_Time_Limit));
        return (long) (gameBoard.getTilesSize() * timeLimit * getDifficultyFactor());
    }

    /**
     * Screen coordinates of the time label; addBonusTime shifts them up to place the floating
     * bonus text.
     */
    public Rect getTimeViewRect() {
        Rect out = new Rect();
        timeView.getGlobalVisibleRect(out);
        return out;
    }

    public void failGame() {
        // forceEnd is true, so a time-attack loss skips the time-over offer and ends at once.
        onGameEnd(false, false, gameBoard.getTotalScore(), gameBoard.getTilesSize(), true);
    }

    public boolean isBlocked() {
        // With no activity nothing counts as blocking.
        if (getActivity() == null) {
            return false;
        }

        // Blocked while any activity dialog is open or the mode dialog from startNewGame is
        // showing.
        if (((GameActivity) getActivity()).isAnyDialogOpen() || modeDialog != null && modeDialog.isShowing()) {
            return true;
        }

        return false;
    }

    public void animateBoxOut(final Runnable onEnd) {
        View iconView = null;
        // Looks for the overlay added by playBoxUnlock through its tag. iconView is null only when
        // the board has no children, and then onEnd runs at once.
        for (int i = 0; i < gameBoard.getChildCount(); i++) {
            iconView = gameBoard.getChildAt(i);
            Object t = iconView.getTag();
            if (t instanceof String && "boxIconView".equalsIgnoreCase((String) t)) {
                break;
            }
        }
        if (iconView == null) {
            onEnd.run();
            return;
        }

        final View boxView = iconView;
        // The pivot uses the same 80% of board width as playBoxUnlock, so it falls on the box's
        // centre: a 1000 px board gives an 800 px box and a pivot at (400, 400).
        int iw = (int) (gameBoard.getWidth() * 0.8f);
        final int half = iw / 2;
        Animation anim = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, half, half);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(80);

        // Two stages: an 80 ms pulse from 1.0 to 1.6, then a 300 ms shrink from 1.6 to 0, after
        // which onEnd runs.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pulse is cleared before the shrink is attached, so the shrink starts from
                // the enlarged 1.6 size.
                boxView.clearAnimation();
                Animation outAnim = new ScaleAnimation(1.6f, 0f, 1.6f, 0f, half, half);
                outAnim.setInterpolator(new AccelerateInterpolator());
                outAnim.setDuration(300);
                boxView.setAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                outAnim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        boxView.setAnimation(anim);
        anim.start();
        // Asks the board to redraw so the attached animation begins.
        gameBoard.postInvalidate();
    }

    public void animateVictoryOut(final Runnable onEnd) {
        View iconView = null;
        // Finds the record icon from playVictoryIcon by its tag; the same child search as
        // animateBoxOut.
        for (int i = 0; i < gameBoard.getChildCount(); i++) {
            iconView = gameBoard.getChildAt(i);
            Object t = iconView.getTag();
            if (t instanceof String && "victorIconView".equalsIgnoreCase((String) t)) {
                break;
            }
        }
        if (iconView == null) {
            onEnd.run();
            return;
        }

        final ImageView boxView = (ImageView) iconView;
        // The image is set again here to read the drawable's intrinsic size, which makes the pivot
        // its centre, as in playVictoryIcon.
        boxView.setImageResource(R.drawable.mahjong_icon_newrecord);

        Drawable d = boxView.getDrawable();
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();

        final int halfw = iw / 2;
        final int halfh = ih / 2;
        Animation anim = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, halfw, halfh);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(80);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boxView.clearAnimation();
                Animation outAnim = new ScaleAnimation(1.6f, 0f, 1.6f, 0f, halfw, halfh);
                outAnim.setInterpolator(new AccelerateInterpolator());
                outAnim.setDuration(300);
                boxView.setAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                outAnim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        boxView.setAnimation(anim);
        anim.start();
        gameBoard.postInvalidate();
    }

    public TimeOverDialog timeOverDialog;

    @Override
    public void onAnimationStart(Animator animation) {
        // Undo is disabled without changing its alpha, so the button does not flicker during short
        // animations.
        updateUndoEnabled(false, false);
        canInteract = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Undo returns with a faded or full alpha, but only while the game is not over.
        updateUndoEnabled(!gameOver, true);
        canInteract = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * The mode dialog opened by startNewGame; endGame dismisses it, and isBlocked treats it as
     * blocking.
     */
    public app.dialog.SettingsDialog modeDialog;

    /**
     * Set while the mode dialog is open; updateTimeLabel then sends zero progress to the
     * background.
     */
    public boolean dialogPending = false;

    /**
     * Integer.MAX_VALUE widened to long, so updateUndoEnabled's cap does not bind in practice.
     */
    public static long noLimit() {
        return Integer.MAX_VALUE;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isStarting() {
        return starting;
    }

    public boolean isCountdownRunning() {
        return countdownRunning;
    }

    public boolean isGameOverAndAdWatched() {
        // startNewGame refuses to run while this holds.
        return gameOver && adWatched;
    }

    public boolean isOverlayActive() {
        return overlayActive;
    }

    public boolean isBusy() {
        return gameBoard.isBusy();
    }

    public boolean isMatch3Mode() {
        return difficulty == 6;
    }

    public boolean isTimeAttack() {
        return timeChallenge;
    }

    public void refreshTileSheet(boolean refresh) {
        // Reloads the board's tile images, then refreshes the result dialog's icon if it is
        // showing.
        gameBoard.loadTileSheet(refresh);
        if (resultDialog != null && resultDialog.isShowing()) {
            // The random-style icon is shown when two or more piece styles are chosen; otherwise
            // the icon is the sprite of tile 0 from the board's sheet.
            resultDialog.iconView.setImageDrawable(GameSettings.getInstance().getPieceStyles().size() >= 2 ? DimensionUtils.getDrawable(R.drawable.mahjong_toolbar_random) : new TileSprite(gameBoard.tileSheet, 0));
        }
    }

    public void restoreState(Bundle state) {
        // Resets the per-session flags before the new or saved state is applied.
        hasSavedGame = false;
        gameOver = false;
        gameTimer = new GameTimer(this);

        difficulty = GameSettings.getInstance().getDifficulty();
        startSound = true;
        timeChallenge = GameSettings.getInstance().isTimeChallenge();
        // A bundle with KEY_DIFFICULTY means a fresh game; its sound flag defaults to true when
        // missing.
        if (state != null && state.containsKey("KEY_DIFFICULTY")) {
            difficulty = state.getInt("KEY_DIFFICULTY");
            mapName = state.getString("KEY_MAP_NAME");
            startSound = state.getBoolean("KEY_SOUND", true);
        } else {
            // Saved state layout: [difficulty, undo count, shuffle count, random mode, 1 if the
            // game had ended].
            int[] gameState = GameSettings.getInstance().getSavedGameState();
            difficulty = gameState[0];
            undoCount = gameState[1];
            shuffleCount = gameState[2];
            randomMode = gameState[3];
            // A saved game that had ended comes back with gameOver set.
            gameOver = gameState[4] == 1;
            // A saved game counts only when a saved board string exists; layoutListener loads it
            // on the first layout.
            hasSavedGame = GameSettings.getInstance().getSavedField() != null;

            resumed = hasSavedGame;

            if (gameOver) {
                endReported = true;
            }

            bonusTime = GameSettings.getInstance().getLong("KEY_REWARD_TIME", 0);
        }

        restored = false;

        roundTimes = GameSettings.getInstance().getInt("KEY_ROUND_TIMES", 0);
        validRoundTimes = GameSettings.getInstance().getInt("KEY_VALID_ROUND_TIMES", 0);
        GameSettings.getInstance().getLong("KEY_TOTAL_GAME_TIME", 0);
        // New counter holder for each restored session.
        counter = new IntHolder(0);
        canInteract = true;

        shuffleAdLimit = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_Max_Shuffle_Ad_Limit));
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true the inflater adds the layout to parent and returns parent, not
        // the inflated layout.
        return inflater.inflate(R.layout.mahjong_fragment_game, parent, true);
    }

    public void pauseGame() {
        gameTimer.pause();
    }

    /**
     * winGame and forceShowList are passed on to endGame. The fail sound and the time-over offer
     * apply only to a loss.
     */
    public void onGameEnd(final boolean winGame, final boolean forceShowList, final int totalScore, final int tilesSize, boolean forceEnd) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // This runnable is the real end: it locks the game, disables every helper button
                // and opens the result path with canDismiss true and bigOne false.
                gameOver = true;
                updateUndoEnabled(false, true);
                setHintEnabled(false);
                setShuffleEnabled(false);
                endGame(winGame, true, forceShowList, totalScore, tilesSize, false);
            }
        };
        // gameOver is set before the time-over dialog opens. A later timer tick then fails the !gameOver
        // check in updateTimeLabel and won't end the game a second time.
        if (!winGame) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.FAIL);
            // in time attack the player may buy extra time before the game really ends
            if (!forceEnd && isTimeAttack()) {
                gameOver = true;
                showTimeOverDialog(r);
                return;
            }
        }

        // Wins, forced losses and losses outside time attack end at once.
        r.run();
    }

    public void startCountdown() {
        // Outside time attack the timer starts from 0 with no countdown effect.
        if (!timeChallenge) {
            gameTimer.setRemaining(0);
            gameTimer.start();
            return;
        }
        starting = true;
        countdownRunning = true;
        // The limit is computed twice, once in milliseconds for the timer and once in whole
        // seconds for the bar max: 432000 ms gives a max of 432.
        gameTimer.setRemaining(computeTimeLimit());
        timeProgress.setMax((int) (computeTimeLimit() / 1000));
        // Posted so the effect starts after this call returns; it is drawn at the clock icon's
        // screen position.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                clockIcon.getGlobalVisibleRect(rect);
                ScoreEffects.playCountdown(gameBoard, rect);
            }
        });

        // The countdown flag clears at 3.8 s. starting, which gates isStarting, clears later
        // at 4.7 s.
        MainThread.postAfter(new Runnable() {
            @Override
            public void run() {
                countdownRunning = false;
            }
        }, 3800L);

        MainThread.postAfter(new Runnable() {
            @Override
            public void run() {
                starting = false;
                countdownRunning = false;
                gameTimer.setRemaining(computeTimeLimit());
            }
        }, 4700L);

        gameTimer.start();
    }

    public void resetBoard() {
        // Reloads the current map at the current difficulty, without the start sound.
        gameBoard.loadMap(difficulty, gameBoard.getCurrentMapName(), false);
    }

    public void startNewGame(boolean forced, final boolean switchSound, boolean showList, boolean postExecute) {
        // Nothing starts while the board is busy or when an ended game has its ad already watched.
        if (isGameOverAndAdWatched() || gameBoard.isBusy()) {
            return;
        }

        // One-slot holder so cancelRunnable can pass a map name into r; when r runs by itself the
        // slot stays null and startGame receives null.
        final String filename[] = new String[1];
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                // The result dialog is closed here only while hearts remain.
                if (resultDialog != null && resultDialog.isShowing() && HeartManager.getInstance().getHeartCount() > 0) {
                    resultDialog.dismiss();
                    resultDialog = null;
                }

                // A game left unfinished still has its score computed and saved, with the win flag
                // false.
                if (!gameOver && gameBoard.isInProgress()) {
                    long score = ResultDialog.computeScore(difficulty, gameTimer.getRemaining(), undoCount, shuffleCount, gameBoard.getTotalScore(), gameBoard.getTilesSize());
                    ResultDialog.saveScore(difficulty, score, gameTimer.getRemaining(), false);
                }

                modeDialog = null;

                // The ad is tried only when switchSound is set and randomMode is still 1; && binds
                // before ?:.
                boolean adShown = switchSound && randomMode == 1 ? AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6003) : false;
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", adShown ? "1" : "0");
                EventTracker.getInstance().logEvent("new_game", bundle);
                // When an ad shows, the map name is parked on the activity instead of starting the
                // game now. The game itself uses the difficulty stored in settings, which the Next
                // listener may have changed just before.
                if (adShown) {
                    ((GameActivity) getActivity()).pendingTag = filename[0];
                } else {
                    ((GameActivity) getActivity()).startGame(GameSettings.getInstance().getDifficulty(), filename[0], !adShown);
                }
            }
        };

        final Runnable cancelRunnable = new Runnable() {
            @Override
            public void run() {
                // Cancelling the mode dialog replays the current map by filling the holder before
                // running r.
                filename[0] = gameBoard.getCurrentMapName();
                r.run();
            }
        };
        // With postExecute the mode dialog asks first, with r as its confirm action and
        // cancelRunnable as its cancel action; dialogPending stays set until the dialog is
        // dismissed.
        if (postExecute) {
            new SettingsDialog(getActivity());
            modeDialog = SettingsDialog.showModeDialog(getActivity(), r, cancelRunnable, showList);
            markDialogPending();
            modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearDialogPending();
                }
            });
        } else {
            r.run();
        }
    }

    public void pauseAndSave() {
        // The guide map is not saved until the guide is finished; all other maps always take the
        // save path.
        if (!"guide_map".equals(gameBoard.getCurrentMapName()) || GameSettings.getInstance().getBoolean("KEY_GUIDE_FINISHED", false)) {
            String savedField = gameBoard.saveGame();
            // Game state and combo scores are saved only when the board returns a field string,
            // but the pause time and reward time are stored either way.
            if (savedField != null) {
                gameBoard.comboScores.save();

                GameSettings.getInstance().saveGame(savedField, difficulty, undoCount, shuffleCount, gameTimer.getRemaining(), randomMode, gameOver, undoTicks);
            }
            GameSettings.getInstance().setLong("KEY_LAST_PAUSE_TIME", System.currentTimeMillis());
            GameSettings.getInstance().setLong("KEY_REWARD_TIME", bonusTime);
        }

        gameTimer.pause();
        // Set after pausing, whether or not anything was saved.
        resumed = true;
    }

    public void resumeGame() {
        gameTimer.start();
    }

    public void cancelShuffle() {
        gameBoard.cancelPendingShuffle();
    }

    public void updateUndoVisibility() {
        // Undo shows unless the setting is turned off; it defaults to visible.
        boolean visible = GameSettings.getInstance().getBoolean("KEY_ENABLE_UNDO", true);
        undoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bindViews(View fragmentView) {
        // The field holds the inner v_game_fragment view rather than the view passed in;
        // layoutListener measures this inner view.
        this.fragmentView = fragmentView.findViewById(R.id.v_game_fragment);
        gameBoard = fragmentView.getRootView().findViewById(R.id.field);
        // Gives the board its back-reference to this session before any listener can fire.
        gameBoard.setGameFragment(this);
        animContainer = fragmentView.getRootView().findViewById(R.id.v_anim_container);
        tile1 = fragmentView.findViewById(R.id.iv_tile_1);
        tile2 = fragmentView.findViewById(R.id.iv_tile_2);
        tile3 = fragmentView.findViewById(R.id.iv_tile_3);
        tile3Bg = fragmentView.findViewById(R.id.v_tile_3_bg);
        undoButton = fragmentView.getRootView().findViewById(R.id.v_undo);
        updateUndoVisibility();

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gameOver || !canInteract) {
                    return;
                }
                if ("guide_map".equals(gameBoard.getCurrentMapName())) {
                    undo();
                    return;
                }
                // A tap on the guide map undoes directly; elsewhere the undo happens here only
                // when no ad was shown.
                boolean adShown = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6009);
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", adShown ? "1" : "0");
                EventTracker.getInstance().logEvent("click_undo", bundle);
                if (!adShown) {
                    undo();
                }
            }
        });
        // Undo starts disabled and faded until the first board animation ends.
        updateUndoEnabled(false, true);

        shuffleButton = fragmentView.getRootView().findViewById(R.id.v_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameOver || !canInteract) {
                    return;
                }
                // A shuffle is counted only when the board reports that it shuffled.
                if (gameBoard.shuffleTiles(true, true, true)) {
                    shuffleCount++;
                }
            }
        });
        // Long press asks the board for a shuffle, and lifting or cancelling the touch sends
        // requestShuffle(false). onTouch returns false so the click and long-click handlers still
        // fire.
        shuffleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (gameOver || !canInteract) {
                    return true;
                }
                if (gameBoard.requestShuffle(true)) {
                    shuffleCount++;
                }
                return true;
            }
        });
        shuffleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    gameBoard.requestShuffle(false);
                }
                return false;
            }
        });
        hintButton = fragmentView.findViewById(R.id.v_hint);
        // Hint starts disabled when a restored game had already ended.
        applyHintEnabled(!gameOver);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameOver || !canInteract) {
                    return;
                }
                // As with undo, the hint shows at once only when no ad was shown.
                boolean adShown = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6010);
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", adShown ? "1" : "0");
                EventTracker.getInstance().logEvent("click_hint", bundle);
                if (!adShown) {
                    showHint();
                }
            }
        });

        // The first layout pass of this listener loads the board, so bindViews must run before the
        // view is laid out.
        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Time attack swaps in the second label container with the clock and progress bar;
        // timeProgress and clockIcon are bound only here, and the uses of them shown in this class
        // sit under timeChallenge checks.
        if (!timeChallenge) {
            View container = fragmentView.findViewById(R.id.v_game_label_container);
            difficultyView = container.findViewById(R.id.tv_difficulty);
            mapThumbnail = container.findViewById(R.id.v_map_thum);
            timeView = container.findViewById(R.id.tv_time);
        } else {
            final View container = fragmentView.findViewById(R.id.v_game_label_container_2);
            container.setVisibility(View.VISIBLE);
            clockIcon = fragmentView.findViewById(R.id.iv_clock);
            fragmentView.findViewById(R.id.v_game_label_container).setVisibility(View.GONE);

            difficultyView = container.findViewById(R.id.tv_difficulty_2);
            mapThumbnail = container.findViewById(R.id.v_map_thum_2);
            timeView = container.findViewById(R.id.tv_time_2);
            timeProgress = container.findViewById(R.id.pb_time_progress);
        }

        difficultyView.setText(SettingsDialog.getModeLabel(difficulty));
        // false keeps the first label update from playing sounds or changing the bar colour.
        updateTimeLabel(false);
    }

    public void markDialogPending() {
        dialogPending = true;
    }

    public void clearDialogPending() {
        dialogPending = false;
    }

    /**
     * gameOver is set first, so all input and the time-up end stop while the win animations play. onDone
     * runs at the end of each path.
     */
    public void handleWin(final Runnable onDone, final int totalScore, final int tileSize, final boolean showBonus) {
        gameOver = true;

        // A win that completes all maps plays the box overlay instead, with no
        // high-score check.
        if (showBonus) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // If an overlay is already up, this call only clears it and returns without
                    // running onDone.
                    if (overlayActive) {
                        clearOverlay();
                        return;
                    }
                    overlayActive = true;

                    // playBoxUnlock calls back after a fixed 3 s; the box then shrinks away, the
                    // overlay is cleared and onDone runs.
                    playBoxUnlock(new Runnable() {
                        @Override
                        public void run() {
                            animateBoxOut(new Runnable() {
                                @Override
                                public void run() {
                                    clearOverlay();
                                    onDone.run();
                                }
                            });
                        }
                    });
                }
            });
            return;
        }

        // The score uses the current timer value and counters, and counts as a record only if it
        // beats the stored best for the current background and difficulty.
        final long score = ResultDialog.computeScore(difficulty, gameTimer.getRemaining(), undoCount, shuffleCount, totalScore, tileSize);
        final boolean newRecord = score > GameSettings.getInstance().getHighestScore(MahjongPaths.currentBg, difficulty);

        if (!newRecord) {
            onDone.run();
            return;
        }

        SoundManager.getInstance().playSound(SoundManager.SoundEffect.NEW_RECORD);

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // With animations turned off in settings, a record still plays its sound but skips
                // the overlay.
                if (!GameSettings.getInstance().isAnimationEnabled()) {
                    onDone.run();
                    return;
                }

                if (overlayActive) {
                    clearOverlay();
                    return;
                }

                overlayActive = true;
                // Order: record icon, then confetti, then icon shrink, then clear the overlay,
                // then onDone.
                playVictoryIcon(new Runnable() {
                    @Override
                    public void run() {
                        playConfetti(new Runnable() {
                            @Override
                            public void run() {
                                animateVictoryOut(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearOverlay();
                                        onDone.run();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void onRandomModeChanged() {
        // Mode 2 stops startNewGame from offering the new-game ad and marks the result as random.
        randomMode = 2;
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.setRandom(true);
        }
    }

    public void addBonusTime() {
        // Bonus applies only at 5 s or less: 3000 ms becomes 8000 ms, and a further call then
        // returns early until the clock drops back to 5000.
        if (gameTimer.getRemaining() > 5000) {
            return;
        }
        if (isTimeAttack() && !gameOver) {
            gameTimer.setRemaining(gameTimer.getRemaining() + 5000);
            Rect timeViewRect = getTimeViewRect();
            // The +5 text floats from a point 56 dp above the time label.
            timeViewRect.offset(0, -DimensionUtils.getDimension(R.dimen.dp56));
            ScoreEffects.showFloatingPoints(gameBoard, timeViewRect, 5, 1, true);
            bonusTime += 5000;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHintEnabled(boolean enabled) {
        // Same effect as applyHintEnabled: disabled buttons are shown at half alpha.
        hintButton.setEnabled(enabled);
        hintButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setShuffleEnabled(boolean enabled) {
        shuffleButton.setEnabled(enabled);
        shuffleButton.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * The button's enabled state always follows the argument. The alpha changes only when animate
     * is set. undoCount is compared with Integer.MAX_VALUE from noLimit.
     */
    public void updateUndoEnabled(boolean enabled, boolean animate) {
        boolean enableUndo = enabled && undoCount < noLimit();
        undoButton.setEnabled(enableUndo);
        if (animate) {
            undoButton.setAlpha(enableUndo ? 1f : 0.5f);
        }
    }

    public final void applyHintEnabled(boolean enabled) {
        hintButton.setEnabled(enabled);
        hintButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void playBoxUnlock(Runnable runnable) {
        View iconView = LayoutInflater.from(getActivity()).inflate(R.layout.mahjong_box_unlock, null, false);

        iconView.setTag("boxIconView");
        final View boxView = iconView;
        // The box is a square of 80% of board width, centred: a 1000×1600 board gives an 800 px
        // square at left 100 and top 400.
        int iw = (int) (gameBoard.getWidth() * 0.8f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iw, iw);
        int half = iw / 2;
        int centerX = (gameBoard.getWidth() - iw) / 2;
        int centerY = (gameBoard.getHeight() - iw) / 2;
        params.leftMargin = centerX;
        params.topMargin = centerY;
        gameBoard.addView(iconView, params);

        final View lightView = iconView.findViewById(R.id.iv_light);

        // The box grows from 0 to 1.2 over 500 ms about its centre.
        Animation anim = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, half, half);
        anim.setDuration(500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                boxView.clearAnimation();

                // The mission toast appears only the first time any box unlock finishes.
                if (!GameSettings.getInstance().getBoolean("KEY_ULTIMATE_REWARD", false)) {
                    GameSettings.getInstance().setBoolean("KEY_ULTIMATE_REWARD", true);
                    ToastHelper.show(getActivity(), DimensionUtils.getString(R.string.lib_ultimate_mission), 1000L);
                }

                // The light spins about its own center and repeats without end.
                Animation rotateLight = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                rotateLight.setInterpolator(new LinearInterpolator());

                rotateLight.setDuration(3000);
                rotateLight.setRepeatCount(Animation.INFINITE);
                rotateLight.setFillAfter(true);
                lightView.startAnimation(rotateLight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        boxView.setAnimation(anim);
        // The callback is timed from now and does not wait for the animations, so the box shrink
        // in handleWin starts 3 s after the grow begins.
        MainThread.postAfter(runnable, 3000L);
        anim.start();
    }

    public final void endGame(final boolean winGame, boolean canDismiss, final boolean forceShowList, final int totalScore, final int tileSize, final boolean bigOne) {
        // Any open mode dialog is closed before the result appears, even when the activity is
        // already gone.
        if (modeDialog != null && modeDialog.isShowing()) {
            modeDialog.dismiss();
            modeDialog = null;
        }

        if (getActivity() == null) {
            return;
        }

        if (winGame) {
            // Only wins count toward the review prompt's play count.
            RateDialog.recordGamePlayed();
        }

        ((GameActivity) getActivity()).dismissDialogs();

        boolean adShown = false;
        // With canDismiss the end is reported, and an ad is tried only when no rating prompt is
        // due.
        if (canDismiss) {
            reportGameEnd();
            boolean rateCheck = shouldRate();
            if (!rateCheck) {
                adShown = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6006);
            }
        }

        // After an ad the result waits for that ad to close or fail; otherwise it shows at once.
        if (adShown) {
            // show the result once the game-end ad has gone
            AdManager.getInstance().addAdProxyListener(new AdListener() {
                // The listener removes itself before showing the result, so one ad close shows one
                // result dialog.
                private void showResultAfterAd(boolean winGame, boolean forceShowList, int totalScore, int tileSize, boolean bigOne) {
                    AdManager.getInstance().removeAdProxyLister(this);
                    showResultDialog(winGame, forceShowList, totalScore, tileSize, bigOne);
                }

                @Override
                public void onAdFailed(int type, int posId) {
                    onRewardResult(type, posId);
                }

                @Override
                public void onAdClosed(int type, int posId) {
                    onRewardResult(type, posId);
                }

                public final void onRewardResult(int type, int posId) {
                    // Callbacks for any position other than the 6006 passed above are ignored and
                    // leave the listener registered.
                    if (posId == 6006) {
                        // Posted to the main thread because the dialog is built from the ad
                        // callback.
                        MainThread.post(() -> showResultAfterAd(winGame, forceShowList, totalScore, tileSize, bigOne));
                    }
                }

                @Override
                public void onAdLoaded(int type, int posId) {
                    AdListenerDefaults.onAdLoaded(this, type, posId);
                }

                @Override
                public void onAdOpened(int type, int posId) {
                    AdListenerDefaults.onAdOpened(this, type, posId);
                }

                @Override
                public void onAdCompleted(int type, int posId) {
                    AdListenerDefaults.onAdCompleted(this, type, posId);
                }

                @Override
                public void onAdClicked(int type, int posId) {
                    AdListenerDefaults.onAdClicked(this, type, posId);
                }

                @Override
                public void onAdRewarded(int type, int posId) {
                    AdListenerDefaults.onAdRewarded(this, type, posId);
                }
            });
        } else {
            showResultDialog(winGame, forceShowList, totalScore, tileSize, bigOne);
        }
    }

    public final void showResultDialog(final boolean winGame, boolean forceShowList, int totalScore, int tileSize, final boolean bigOne) {
        // In time attack the dialog gets elapsed time: limit 432000, 100000 left and 5000 bonus
        // give 337000 ms. Otherwise the timer value is passed unchanged.
        long remaining = timeChallenge ? (computeTimeLimit() - gameTimer.getRemaining()) + bonusTime : gameTimer.getRemaining();
        resultDialog = new ResultDialog(getActivity(), difficulty, remaining, undoCount, shuffleCount, gameOver, winGame, randomMode == 2, forceShowList, totalScore, tileSize, mapThumbnail.getMajiangMap());
        // An ended game's result cannot be dismissed with back or an outside tap.
        if (gameOver) {
            resultDialog.setCancelable(false);
        }

        resultDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialog == null) {
                    return;
                }
                resultDialog.dismiss();
                // bigOne adds one more ad after closing; the onGameEnd path always passes false.
                if (bigOne) {
                    AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6005);
                }
            }
        });
        resultDialog.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With random difficulty on, a new level is stored first, so startNewGame's
                // startGame picks it up from settings.
                if (GameSettings.getInstance().isRandomDifficulty()) {
                    int newLevel = GameSettings.getInstance().randomLevel();
                    GameSettings.getInstance().setDifficulty(newLevel);
                }
                // Next starts at once without the mode dialog, while Retry below opens it.
                startNewGame(true, true, true, false);
            }
        });

        resultDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame(true, true, true, true);
            }
        });

        resultDialog.iconView.setImageDrawable(GameSettings.getInstance().getPieceStyles().size() >= 2 ? DimensionUtils.getDrawable(R.drawable.mahjong_toolbar_random) : new TileSprite(gameBoard.tileSheet, 0));
        resultDialog.setThemeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                ((GameActivity) getActivity()).showThemeDialog();
            }
        });
        resultDialog.setNewGameListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                boolean adShown = AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6003);
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", adShown ? "1" : "0");
                EventTracker.getInstance().logEvent("new_game", bundle);
                if (adShown) {
                    ((GameActivity) getActivity()).pendingTag = gameBoard.getCurrentMapName();
                } else {
                    ((GameActivity) getActivity()).startGame(GameSettings.getInstance().getDifficulty(), gameBoard.getCurrentMapName(), !adShown);
                }
            }
        });
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field here makes later button callbacks return early.
                resultDialog = null;
            }
        });
        resultDialog.show();
        ((GameActivity) getActivity()).updateBoxProgress();

        // On a win with fewer than 5 stars a due review resets the play count and asks the
        // activity for a review.
        if (winGame && GameSettings.getInstance().getInt("KEY_STAR", 0) < 5) {
            try {
                RateDialog.configure(ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_review_min_play_times)),
                        ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_review_max_re_ask_times)));
            } catch (Exception e) {
            }
            if (RateDialog.shouldShow()) {
                RateDialog.recordReviewShown();
                RateDialog.resetGameCount();
                ((GameActivity) getActivity()).requestReview();
            }
        }
    }

    public void playConfetti(final Runnable runnable) {
        final ConfettiEffect effect = new ConfettiEffect();
        effect.init(getActivity(), gameBoard.getWidth(), gameBoard.getHeight());
        final View[] holder = new View[1];
        // A full-board view draws the confetti itself; the invalidate task reaches this view
        // through holder.
        holder[0] = new View(getActivity()) {
            public boolean drawn = false;

            public Runnable invalidateTask = new Runnable() {
                @Override
                public void run() {
                    holder[0].invalidate();
                }
            };

            @Override
            public void onDraw(Canvas canvas) {
                // Once the effect is finished the view stops redrawing, and drawn makes sure the
                // callback is posted only once, 1.2 s later.
                if (effect.isFinished()) {
                    if (!drawn && runnable != null) {
                        drawn = true;
                        MainThread.postAfter(runnable, 1200L);
                    }
                    return;
                }

                // redraw roughly every 20 ms
                long time = System.currentTimeMillis();
                effect.draw(canvas);
                long offset = System.currentTimeMillis() - time;
                // The next frame waits 20 ms minus the draw time: a 7 ms draw waits 13 ms, and any
                // draw over 20 ms redraws at once.
                long delay = offset > 20 ? 0 : (20 - offset);
                gameBoard.postDelayed(invalidateTask, delay);
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gameBoard.addView(holder[0], params);
        // The confetti starts from the board's centre.
        effect.setOrigin(gameBoard.getWidth() / 2, gameBoard.getHeight() / 2);
        holder[0].invalidate();
    }

    public final void showTimeOverDialog(final Runnable onContinue) {
        if (getActivity() == null) {
            return;
        }

        timeOverDialog = new TimeOverDialog(getActivity(), R.drawable.mahjong_icon_fail, R.drawable.mahjong_toolbar_play,
                "+45s");

        // The video button is hidden unless an ad is already loaded for 6012.
        if (!AdManager.getInstance().isAdLoaded(0, 6012)) {
            timeOverDialog.setVideoVisible(false);
        } else {
            timeOverDialog.setVideoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeOverDialog == null) {
                        return;
                    }
                    // Any choice locks the give-up option first.
                    timeOverDialog.lockGiveUp();
                    boolean adShown = AdManager.getInstance().showAd(null, 0, 6012);
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_shown", adShown ? "1" : "0");
                    EventTracker.getInstance().logEvent("time_over_dialog_ad_btn", bundle);
                    // If the ad fails to show, the player gets a try-later toast and the dialog
                    // stays open.
                    if (!adShown) {
                        ToastUtils.showRes(R.string.lib_try_later, Toast.LENGTH_LONG);
                    }
                }
            });
        }
        timeOverDialog.setDiamondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeOverDialog == null) {
                    return;
                }
                EventTracker.getInstance().logEvent("time_over_dialog_diamond_btn", null);
                timeOverDialog.lockGiveUp();

                // Extra time costs at least 2 diamonds; with fewer, an unlock dialog offers the
                // diamond store or cancel, and the time-over dialog stays open.
                if (GameSettings.getInstance().getDiamondNum() < 2) {
                    final DiamondUnlockDialog dialog = new DiamondUnlockDialog(getActivity(), DimensionUtils.getString(R.string.lib_unlock),
                            DimensionUtils.getString(R.string.lib_current),
                            GameSettings.getInstance().getDiamondNum(),
                            DimensionUtils.getString(R.string.lib_not_enough_diamonds)
                    );
                    dialog.setDiamondTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
                    dialog.setPositiveButton(DimensionUtils.getString(R.string.lib_get_diamond), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GameActivity) getActivity()).showDiamondDialog();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(DimensionUtils.getString(R.string.lib_button_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                ToastHelper.rewardDiamonds(getActivity(), 2);
                //  consume the diamond
                timeOverDialog.setRewardGranted(true);
                timeOverDialog.dismiss();

                grantExtraTime();
            }
        });
        timeOverDialog.setGiveUpClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeOverDialog == null) {
                    return;
                }
                // Giving up dismisses with no reward granted, so the dismiss listener runs
                // onContinue and the game ends.
                timeOverDialog.lockGiveUp();
                timeOverDialog.dismiss();
            }
        });

        timeOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onContinue runs on any dismiss without a granted reward, including a cancel.
                if (timeOverDialog != null && !timeOverDialog.isRewardGranted()) {
                    onContinue.run();
                }
                timeOverDialog = null;
            }
        });
        timeOverDialog.show();
    }

    public void playVictoryIcon(final Runnable runnable) {
        final ImageView boxView = new ImageView(getActivity());

        boxView.setTag("victorIconView");
        boxView.setImageResource(R.drawable.mahjong_icon_newrecord);
        Drawable d = boxView.getDrawable();
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();
        // The icon view takes its drawable's intrinsic size and is centred on the board.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iw, ih);
        int halfw = iw / 2;
        int halfh = ih / 2;
        int centerX = (gameBoard.getWidth() - iw) / 2;
        int centerY = (gameBoard.getHeight() - ih) / 2;
        params.leftMargin = centerX;
        params.topMargin = centerY;
        gameBoard.addView(boxView, params);

        // The icon grows from 0 to 1.6 over 300 ms, then settles back to 1.0 over 80 ms before
        // runnable runs.
        Animation anim = new ScaleAnimation(0.0f, 1.6f, 0.0f, 1.6f, halfw, halfh);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boxView.clearAnimation();
                Animation anim = new ScaleAnimation(1.6f, 1, 1.6f, 1, halfw, halfh);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(80);
                boxView.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        boxView.setAnimation(anim);
        anim.start();
    }

    public boolean boardComplete = false;

    /**
     * Single callback fired when the guide overlay is dismissed.
     */
    public interface GuideOverlay {
        void onDismissed();
    }

    /**
     * Once the player closes the guide, the guide board is played on and its clock starts afresh.
     */
    public GuideOverlay guideOverlay = this::startCountdown;

    /**
     * Starts the clock once a board has loaded.
     */
    public void refreshState() {
        startCountdown();
    }

    /**
     * The hint is offered only while a free match is left.
     */
    public void showNoMove(boolean movesLeft) {
        applyHintEnabled(movesLeft && !gameOver);
    }

    /**
     * A board cleared without undo or shuffle also earns the map's finish bit.
     */
    public boolean getFinishProgress() {
        return undoCount == 0 && shuffleCount == 0;
    }

    /**
     * The board takes the back key while an overlay or a board animation runs.
     */
    public boolean handleBack() {
        return overlayActive || gameBoard.isBusy();
    }

    /**
     * Set when a saved game is restored and on every pauseAndSave.
     */
    public boolean resumed = false;
    public boolean adWatched = false;

    /**
     * Makes the map load in layoutListener happen only on the first measured layout.
     */
    public boolean layoutDone = false;

    /**
     * Last measured width and height of the inner game view; starting at 0×0 means a first layout
     * of zero size is skipped.
     */
    public int[] windowSize=new int[2];

    // on each size change: measure the board area; on the first layout also load the saved or new map
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int curWidth = fragmentView.getWidth();
            int curHeight = fragmentView.getHeight();
            // Work runs only when the size has changed since the last pass.
            if (!(curWidth == windowSize[0] && curHeight == windowSize[1])) {
                windowSize[0] = curWidth;
                windowSize[1] = curHeight;

                final View fieldView = fragmentView.findViewById(R.id.fl_field_container);

                Rect area1 = new Rect();
                Rect area2 = new Rect();
                Rect area3 = new Rect();

                // Screen rectangles of the three tile slots, passed to the board.
                tile1.getGlobalVisibleRect(area1);
                tile2.getGlobalVisibleRect(area2);
                tile3.getGlobalVisibleRect(area3);
                gameBoard.setTileRects(area1, area2, area3);

                int[] location2 = new int[2];
                int[] location3 = new int[2];

                fieldView.getLocationInWindow(location2);
                fragmentView.getRootView().findViewById(R.id.v_root).getLocationInWindow(location3);
                // Passes the field's height and its vertical offset from v_root in window
                // coordinates: a field top of 300 with a root top of 75 gives 225.
                gameBoard.setAreaBounds(fieldView.getHeight(), location2[1] - location3[1]);

                if (!layoutDone) {
                    layoutDone = true;

                    boolean loaded = true;
                    String savedField = GameSettings.getInstance().getSavedField();
                    if (hasSavedGame && savedField != null) {
                        loaded = gameBoard.loadSavedGame(savedField);
                        // If a saved board fails to load, a fresh map replaces it and every
                        // per-game counter goes back to its starting value. A leftover gameOver flag
                        // would otherwise keep all input blocked.
                        if (!loaded) {
                            // Clears a leftover end flag so input is not blocked on the fresh map.
                            gameOver = false;
                            gameTimer.pause();
                            gameBoard.loadMap(difficulty, null, startSound);
                            startSound=true;
                            undoCount = 0;
                            bonusTime = 0;
                            shuffleCount = 0;
                            randomMode = 1;
                        } else {
                            gameBoard.comboScores.load();
                            // The clock resumes from the saved time, and the bar max is rebuilt
                            // from the current tile count.
                            gameTimer.setRemaining(GameSettings.getInstance().getSavedTime());
                            if (timeChallenge) {
                                timeProgress.setMax((int) (computeTimeLimit() / 1000));
                            }

                            if (gameOver) {
                                // A restored game that had ended goes straight to the mode dialog
                                // for a new game, without the level list.
                                startNewGame(false, true, false, true);
                            }
                        }
                    } else {
                        gameTimer.pause();
                        // A fresh game loads the requested map with the requested start sound.
                        // Both values are then reset so later loads do not reuse them.
                        gameBoard.loadMap(difficulty, mapName, startSound);
                        startSound=true;
                        mapName = null;
                    }
                } else {
                    // Later size changes only rescale the board.
                    gameBoard.refreshZoom();
                }

                // The third slot's background shows only in match-3 mode, difficulty 6.
                if (isMatch3Mode()) {
                    tile3Bg.setVisibility(View.VISIBLE);
                } else {
                    tile3Bg.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
}
