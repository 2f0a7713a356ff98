/*
 * Builds the mission summary dialog: it shows the overall completion of all maps. When every map
 * is complete, it opens the box, spins a light behind it, shows a more-games link and gives a
 * one-time reward toast. Each time it is built, it logs the formatted progress. The detail icon
 * opens a list of maps with progress. Five quick taps on the box open a full, clickable map list;
 * picking a map there closes both dialogs and starts a game on that map through the hosting
 * GameActivity.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.BaseDialog;
import analytics.EventTracker;
import platform.ToastHelper;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import app.util.MoreGamesHelper;

import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.MajiangMap;

import game.common.GameSettings;
import game.common.MainThread;

public class MissionDialog extends BaseDialog {
    public MissionDialog(final Context context) {
        super(context);
        setContentView(R.layout.mahjong_dialog_mission);

        TextView tvProgress = findViewById(R.id.tv_progress);
        // The progress is a fraction in which 1 means all maps are complete, and the same value
        // drives both the text and the completed branch below.
        float progress = MajiangMap.getAllMapsPercent();
        String progressStr = MajiangMap.formatPercent(progress, false);
        tvProgress.setText(progressStr);

        final View ivDetail = findViewById(R.id.iv_detail);
        ImageView ivBox = findViewById(R.id.iv_box);
        // Only an exact value of 1 switches to the completed look; any lower fraction keeps the
        // closed box and the message, with the light and the link left as the layout defines them.
        if (progress == 1) {
            ivBox.setImageResource(R.drawable.mahjong_box_open);
            ImageView ivLight = findViewById(R.id.iv_light);
            ivLight.setVisibility(View.VISIBLE);

            findViewById(R.id.tv_message).setVisibility(View.GONE);
            findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreGamesHelper.open(context);
                    EventTracker.getInstance().logEvent("Click_Recomm", null);
                }
            });

            // The pivot sits at half the view's width and height, so the light turns about its own
            // center; the linear interpolator and the 3000 ms duration give one steady turn every
            // three seconds, repeated without end.
            RotateAnimation anim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(3000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setFillAfter(true);
            ivLight.startAnimation(anim);

            // The flag is written before the toast, so the reward toast appears only the first
            // time a completed state is seen, in this or any later dialog, while the setting is
            // kept.
            if (!GameSettings.getInstance().getBoolean("KEY_ULTIMATE_REWARD", false)) {
                GameSettings.getInstance().setBoolean("KEY_ULTIMATE_REWARD", true);
                ToastHelper.show(context, DimensionUtils.getString(R.string.lib_ultimate_mission), 1000);
            }

        }

        Bundle bundle = new Bundle();
        bundle.putString("progress", progressStr);
        EventTracker.getInstance().logEvent("mission_progress", bundle);


        ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissionListDialog dialog = new MissionListDialog(context, false, false);
                dialog.show();
            }
        });

        ivBox.setOnClickListener(new View.OnClickListener() {

            long[] mHits = new long[5];

            @Override
            public void onClick(View v) {
                final MissionListDialog dialog;
                // Shifts the window left to drop the oldest time, then stores the newest. For
                // example, taps at 10000, 10400, 10800, 11200 and 11600 leave 10000 at index 0,
                // and 11600 − 10000 = 1600 ≤ 2000 opens the list; a sixth tap at 11900 compares
                // against 10400 and opens it again.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();

                // five taps within two seconds open the selectable map list
                if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
                    // true makes the list show all maps, not only those with progress. Its items
                    // are clickable through the listener below.
                    dialog = new MissionListDialog(context, true, MainThread.isTestMode());
                    dialog.setListener(new MissionListDialog.OnMapSelectedListener() {
                        @Override
                        public void onMapSelected(MajiangMap map) {
                            // Set before either dialog is dismissed, so anything that reads the
                            // public flag after this dialog closes sees that a map was picked.
                            mapChosen = true;
                            dialog.dismiss();
                            MissionDialog.this.dismiss();
                            // The game starts at the map's highest level, which is also saved as
                            // the current difficulty; the context must be a GameActivity for the
                            // start call.
                            int difficulty = MajiangMap.getMapMaxLevel(map.mapName);
                            GameSettings.getInstance().setDifficulty(difficulty);
                            ((GameActivity) context).startGame(difficulty, map.mapName, true);
                        }
                    });
                    dialog.show();
                }


            }
        });


    }

    /**
     * Starts false and becomes true only through the selection listener of the hidden full list.
     */
    public boolean mapChosen = false;


}
