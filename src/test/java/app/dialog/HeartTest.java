/*
 * Checks the heart system through a heart dialog's views and through the HeartManager singleton,
 * whose count and recovery timer are kept in HeartPrefs between calls. The offline tests write a
 * past saved time into the prefs and then rebuild the singleton, so the new manager credits the
 * elapsed time. The reward test pairs the manager with an activity that implements its reward
 * listener.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import com.galnono.android.game.mahjong.R;

@RunWith(RobolectricTestRunner.class)
public class HeartTest extends DialogTestBase {
    @Test
    public void heartDialogShowsCountTimeAndButtons() {
        AtomicInteger bought = new AtomicInteger();
        HeartDialog dialog = new HeartDialog(activity, 3, 125000, 10, false);
        dialog.setConfirmTwoListener(v -> bought.incrementAndGet());
        View root = dialog.getContentView();
        assertEquals("3", text(root, R.id.tv_heart_num));
        // 125000 ms is 125 s, shown as minutes and zero-padded seconds: 2:05.
        assertEquals("2:05", text(root, R.id.tv_heart_time));
        assertFalse(root.findViewById(R.id.v_confirm_1).isEnabled());
        root.findViewById(R.id.v_confirm_2).performClick();
        assertEquals(1, bought.get());
        // Once the count reaches 10, the second confirm button is disabled, so its click listener
        // can no longer fire from the dialog.
        dialog.updateHearts(10, 0);
        assertFalse(root.findViewById(R.id.v_confirm_2).isEnabled());
    }

    @Test
    public void offlineTimeRecoversOneHeartPerTenMinutes() {
        HeartManager hm = HeartManager.getInstance();
        hm.setHeartCount(2);
        hm.setRecoveryMillis(200000, true);
        // 400000 ms into the cycle when saved, then 1300000 ms offline: two hearts, 100000 ms left
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis() - 1300000);
        // Replacing the holder's instance mimics a fresh app start: the next getInstance builds a
        // new manager that reads the saved time.
        HeartManager.HeartManagerHolder.instance = new HeartManager();
        hm = HeartManager.getInstance();
        // Worked: the 200000 ms left finish heart three, 600000 ms more give heart four, and the
        // remaining 500000 ms leave 100000 of the next cycle. The 50 ms delta absorbs the clock
        // moving between the put and the read.
        assertEquals(100000, hm.getRecoveryMillis(true), 50);
        assertEquals(4, hm.getHeartCount());
        // the saved time is used once
        assertEquals(100000, hm.getRecoveryMillis(true), 50);
        assertEquals(4, hm.getHeartCount());
    }

    @Test
    public void recoveryStopsAtTheCap() {
        HeartManager hm = HeartManager.getInstance();
        hm.setHeartCount(9);
        hm.setRecoveryMillis(600000, true);
        // 3600000 ms covers six cycles of 600000, which would add six hearts to nine, more than
        // the cap allows.
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis() - 3600000);
        hm.getRecoveryMillis(true);
        assertEquals(HeartManager.maxHearts, hm.getHeartCount());
    }

    public static class RewardedActivity extends android.app.Activity implements HeartManager.HeartRewardListener {
        public int rewarded;

        @Override
        public void onHeartsRewarded() {
            rewarded++;
        }
    }

    @Test
    public void rewardHeartsPassesTheCapByTenAndShowsThePopup() {
        RewardedActivity act = org.robolectric.Robolectric.buildActivity(RewardedActivity.class).setup().get();
        HeartManager hm = HeartManager.getInstance();
        hm.setHeartCount(8);
        hm.rewardHearts(act, "Video", 1);
        assertEquals(9, hm.getHeartCount());
        assertEquals("Video +1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, act.rewarded);
        // Fifty hearts on top of nine are clamped to ten above maxHearts, a higher ceiling than
        // recovery uses, and the listener still counts the reward.
        hm.rewardHearts(act, "Video", 50);
        assertEquals(HeartManager.maxHearts + 10, hm.getHeartCount());
        assertTrue(act.rewarded == 2);
    }
}
