/*
 * Keeps the heart count and the milliseconds left until the next heart, cached in memory and
 * written through to HeartPrefs. One heart is earned per 600000 ms. saveRecoveryState stamps the
 * remaining time with the wall clock, and a later getRecoveryMillis credits the hearts earned
 * meanwhile, caps them at maxHearts and clears the stamp so the credit is applied once.
 */
package app.dialog;

import android.app.Activity;
import reward.RewardTask;

public class HeartManager
{
    public static long maxHearts = 10L;
    /**
     * -1 marks each cache as not yet loaded from storage.
     */
    public long cachedHeartCount      = -1L;
    public long cachedRecoveryMillis  = -1L;

    public static final class HeartManagerHolder
    {
        public static HeartManager instance = new HeartManager();

        public static HeartManager getInstance()
        {
            return instance;
        }
    }

    public static HeartManager getInstance()
    {
        return HeartManagerHolder.getInstance();
    }

    /**
     * Zero or negative values are ignored and the current maximum stays.
     */
    public static void setMaxHearts(int max)
    {
        if (max > 0)
            maxHearts = max;
    }

    public long getRecoveryMillis(boolean force)
    {
        // Refreshes only on first use or when forced; otherwise the cached value is returned
        // untouched.
        if ((this.cachedRecoveryMillis == -1L) || (force))
        {
            if (this.cachedRecoveryMillis == -1L)
            { this.cachedRecoveryMillis = HeartPrefs.getInstance().getLong("KEY_HEART_LAST_MILLI_SECOND", 600000L); }
            if (this.cachedRecoveryMillis > 600000L)
            { this.cachedRecoveryMillis = 600000L; }

            long savedTime = HeartPrefs.getInstance().getLong("KEY_HEART_SAVED_TIME", -1L);

            // Credit one heart per 10 minutes elapsed since the state was saved
            if (savedTime > 0L)
            {
                this.cachedRecoveryMillis = HeartPrefs.getInstance().getLong("KEY_HEART_LAST_MILLI_SECOND", 600000L);
                // Elapsed time is counted from the start of the current interval: 240000 ms left
                // at save time and 900000 ms away give 900000 + 360000 = 1260000, so 2 hearts and
                // 600000 - 60000 = 540000 ms left. An exact multiple leaves a full 600000.
                long totalElapsed = System.currentTimeMillis() - savedTime + (600000L - this.cachedRecoveryMillis);
                long recovered     = totalElapsed / 600000L;
                this.cachedRecoveryMillis = (600000L - totalElapsed % 600000L);
                // Hearts only grow here when below maxHearts, and never past it.
                if (getHeartCount() < maxHearts)
                {
                    setHeartCount(Math.min(maxHearts, getHeartCount() + recovered));
                }
                HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", -1L);
            }
        }

        return this.cachedRecoveryMillis;
    }

    public long getHeartCount()
    {
        if (this.cachedHeartCount == -1L)
        { this.cachedHeartCount = HeartPrefs.getInstance().getLong("KEY_HEART_NUMBER", maxHearts); }
        return this.cachedHeartCount;
    }

    public void rewardHearts(Activity activity, String title, long amount)
    {
        // Starts from the stored count, not the cache, and may exceed maxHearts by up to 10: with
        // maxHearts 10, 8 stored and 5 rewarded give 13.
        setHeartCount(Math.min(maxHearts + 10L, HeartPrefs.getInstance().getLong("KEY_HEART_NUMBER", maxHearts) + amount));
        new RewardTask(activity, title, amount).show();
        if ((activity instanceof HeartRewardListener))
        { ((HeartRewardListener)activity).onHeartsRewarded(); }
    }

    public void saveRecoveryState()
    {
        HeartPrefs.getInstance().putLong("KEY_HEART_LAST_MILLI_SECOND", this.cachedRecoveryMillis);
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis());
    }

    public void setRecoveryMillis(long millis, boolean persist)
    {
        this.cachedRecoveryMillis = millis;
        if (persist)
        {
            HeartPrefs.getInstance().putLong("KEY_HEART_LAST_MILLI_SECOND", this.cachedRecoveryMillis);
            HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis());
        }
    }

    public void setHeartCount(long count)
    {
        this.cachedHeartCount = count;
        HeartPrefs.getInstance().putLong("KEY_HEART_NUMBER", count);
    }

    public abstract interface HeartRewardListener
    {
        void onHeartsRewarded();
    }
}
