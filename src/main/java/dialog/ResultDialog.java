package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.android.game.mahjong.engine.MajiangMap;
import com.galnono.android.game.mahjong.engine.MapThumbnail;

import app.dialog.BaseDialog;
import com.galnono.android.game.mahjong.R;
import app.mahjong.MahjongPaths;
import game.common.GameSettings;
import platform.ToastHelper;
import util.DimensionUtils;
import util.TimeFormatter;

/**
 * The end of a game: outcome, score, time and best score of the difficulty, with close, next,
 * new game (tv_retry: the mode list), theme and retry (tv_new_game: the same map) buttons. The
 * result is saved into the statistics, and a win earns one diamond. With forceShowList only the
 * mode list leads on.
 */
public class ResultDialog extends BaseDialog {
    public ImageView iconView;
    public TextView nextView;

    public ResultDialog(Activity activity, int difficulty, long time, int undoCount, int shuffleCount, boolean gameOver,
                        boolean win, boolean random, boolean forceShowList, int totalScore, int tileSize, MajiangMap map) {
        super(activity);
        setContentView(R.layout.mahjong_dialog_result);
        long score = computeScore(difficulty, time, undoCount, shuffleCount, totalScore, tileSize);
        saveScore(difficulty, score, time, win);
        ((TextView) findViewById(R.id.tv_title)).setText(DimensionUtils.getString(win ? R.string.lib_win : R.string.lib_game_over));
        ((TextView) findViewById(R.id.tv_score)).setText(DimensionUtils.getString(R.string.lib_score) + ": " + score);
        ((TextView) findViewById(R.id.tv_time)).setText(DimensionUtils.getString(R.string.lib_time) + ": " + TimeFormatter.format(time / 1000));
        ((TextView) findViewById(R.id.tv_best)).setText(DimensionUtils.getString(R.string.lib_statistics_high_scores) + ": "
                + GameSettings.getInstance().getHighestScore(MahjongPaths.currentBg, difficulty));
        if (map != null) {
            ((MapThumbnail) findViewById(R.id.v_map_thum)).setMajiangMap(map);
        }
        iconView = findViewById(R.id.iv_icon);
        nextView = findViewById(R.id.tv_next);
        setRandom(random);
        if (forceShowList) {
            nextView.setVisibility(View.GONE);
            findViewById(R.id.tv_new_game).setVisibility(View.GONE);
        }
        if (win) {
            ToastHelper.show(activity, DimensionUtils.getString(R.string.lib_wins), 1);
        }
    }

    /**
     * The points of the matches plus 10 per tile for each level above the first, less 100 per
     * undo, 200 per shuffle and 1 per second; never below 0.
     */
    public static long computeScore(int difficulty, long time, int undoCount, int shuffleCount, int totalScore, int tileSize) {
        long score = totalScore + 10L * tileSize * Math.max(1, difficulty - 1) - 100L * undoCount - 200L * shuffleCount - time / 1000;
        return Math.max(0, score);
    }

    /**
     * Counts the game in the statistics of its difficulty; wins update the average time and the
     * best score.
     */
    public static void saveScore(int difficulty, long score, long time, boolean win) {
        GameSettings s = GameSettings.getInstance();
        int type = MahjongPaths.currentBg;
        s.setTotalTimes(type, difficulty, s.getTotalTimes(type, difficulty) + 1);
        if (!win) {
            s.setLoseTimes(type, difficulty, s.getLoseTimes(type, difficulty) + 1);
            return;
        }
        int wins = s.getWinTimes(type, difficulty) + 1;
        s.setWinTimes(type, difficulty, wins);
        s.setAvgTime(type, difficulty, (int) ((s.getAvgTime(type, difficulty) * (wins - 1L) + time / 1000) / wins));
        if (score > s.getHighestScore(type, difficulty)) {
            s.setHighestScore(type, difficulty, score);
        }
    }

    public void setRandom(boolean random) {
        nextView.setText(DimensionUtils.getString(random ? R.string.lib_random : R.string.lib_next));
    }

    public void setCloseListener(View.OnClickListener l) {
        findViewById(R.id.tv_close).setOnClickListener(l);
    }

    public void setNextListener(View.OnClickListener l) {
        nextView.setOnClickListener(l);
    }

    public void setRetryListener(View.OnClickListener l) {
        findViewById(R.id.tv_retry).setOnClickListener(l);
    }

    public void setThemeListener(View.OnClickListener l) {
        findViewById(R.id.v_theme).setOnClickListener(l);
    }

    public void setNewGameListener(View.OnClickListener l) {
        findViewById(R.id.tv_new_game).setOnClickListener(l);
    }
}
