/*
 * Tests the remote config object reached through RemoteConfig after AdTestSupport.start. It covers
 * the built-in defaults, how a fetch runs the registered ConfigEntry callbacks and copies values
 * into AdSettings and AppSettings, and the interval that limits how often fetches happen.
 */
package com.galnono.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import appbase.AppSettings;
import c.b.AdSettings;
import c.b.r.RemoteConfig;
import com.galnono.ad.AdManager;
import com.galnono.ad.AdTestSupport;
import config.ConfigKeys;
import remoteconfig.ConfigEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseConfigTest {
    @Test
    public void servesTheDefaultsAndAFetchPushesThemToTheSettings() {
        AdTestSupport.start();
        FirebaseConfig config = RemoteConfig.getInstance().config;
        assertEquals(Long.valueOf(5000), config.getLongValue("mahjong_Time_Limit"));
        assertEquals(1.3, config.getDoubleValue("mahjong_Difficulty_Factor_Medium"), 0);
        assertEquals("com.example.moregames", config.getString("FV_Ad_List"));
        assertFalse(config.getBoolean("Ad_Toast"));

        final Object[] fetched = new Object[1];
        ConfigEntry entry = new ConfigEntry();
        entry.key = "Ad_Daily_Click_Max";
        entry.type = 1;
        // The callback keeps the value only when needUpdate is set, so reading 10L back shows the
        // fetch delivered Ad_Daily_Click_Max as a long for type 1.
        entry.callback = (key, type, value, needUpdate) -> fetched[0] = needUpdate ? value : null;
        config.callbacks.add(entry);
        ConfigKeys.getInstance().fetch();
        assertEquals(10L, fetched[0]);
        assertEquals(10, AdSettings.getInstance().getAdDailyClickMax());
        assertEquals(30 * 60 * 1000L, AdSettings.getInstance().getAdPauseLimitMs());
        assertEquals("com.example.moregames", AppSettings.getInstance().getAdList());
        assertTrue(AdSettings.getInstance().getLastConfigFetchTime() > 0);

        // ConfigKeys is expected to serve the same defaults through its own getters.
        assertEquals(Long.valueOf(10), ConfigKeys.getInstance().getLong("mahjong_heart_num_limit"));
        assertEquals(1.5, ConfigKeys.getInstance().getDouble("mahjong_Difficulty_Factor_Easy"), 0);
    }

    @Test
    public void fetchesAgainOnlyAfterTheInterval() {
        AdTestSupport.start();
        FirebaseConfig config = RemoteConfig.getInstance().config;
        final int[] fetches = new int[1];
        ConfigEntry entry = new ConfigEntry();
        entry.callback = (key, type, value, needUpdate) -> fetches[0]++;
        config.callbacks.add(entry);
        // Fetches are limited to one per 5 hours. The second call right after the first is
        // skipped; backdating the last fetch time by exactly 5 hours lets a third call through;
        // test mode shortens the interval to 60000 ms.
        assertEquals(5 * 3600 * 1000L, config.getFetchIntervalMs());
        config.fetchConfig();
        config.fetchConfig();
        assertEquals(1, fetches[0]);
        AdSettings.getInstance().setLastConfigFetchTime(System.currentTimeMillis() - 5 * 3600 * 1000L);
        config.fetchConfig();
        assertEquals(2, fetches[0]);
        AdManager.mIsTest = true;
        assertEquals(60000, config.getFetchIntervalMs());
    }
}
