/*
 * A confirmation message dialog that is reached through repeated tick() calls. Each tick cancels
 * the pending reset, adds to the count and reposts the reset for 500 ms later, so only a fast
 * burst reaches maxCount. Reaching it shows the dialog as non-cancelable, and its confirm button
 * dismisses it.
 */
package app.dialog;

import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * 功能：每次调用 tick() 计数+1，计数达到一定次数就显示对话框，两次调用间隔超过0.5秒计数重置
 */
public class CountdownDialog extends MessageDialog {
    public int maxCount; // 最大计数
    public int count;
    /**
     * Bound to the looper of the thread that creates the dialog, so the reset runs on that thread.
     */
    public Handler handler = new Handler();

    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            count = 0;
        }
    };

    public CountdownDialog(Context context, String message) {
        this(context, 5, message);
    }

    public CountdownDialog(Context context, int maxCount, String message) {
        super(context, DimensionUtils.getString(R.string.lib_hint), message);
        setPositiveButton(R.string.lib_button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountdownDialog.this.dismiss();
            }
        });

        this.maxCount = maxCount;
    }

    public void tick() {
        handler.removeCallbacks(resetRunnable);
        count++;
        // With the default maxCount of 5, the fifth tick within the window shows the dialog.
        if (count >= maxCount) {
            setCancelable(false);
            show();
            // The count restarts immediately, so further ticks while the dialog is open begin a
            // new burst.
            count = 0;
        }

        handler.postDelayed(resetRunnable, 500);

    }

}
