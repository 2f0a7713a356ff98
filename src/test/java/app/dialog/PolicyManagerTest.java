/*
 * Checks when the policy dialog is shown. showPolicyIfNeeded returns whether it asks, which
 * depends on the default locale and the channel string. Cancelling the dialog finishes the
 * activity without recording consent.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import com.galnono.android.game.mahjong.R;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest extends DialogTestBase {
    /**
     * Captured when JUnit builds the test instance, before any test changes the default, so
     * restoreLocale puts back the original.
     */
    public Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void cancelClosesTheActivityAndAsksAgainNextTime() {
        Locale.setDefault(Locale.CHINA);
        PolicyManager.getInstance().showPolicyIfNeeded(activity, "play", null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(PolicyManager.getInstance().showPolicyIfNeeded(activity, "play", null, null));
    }

    @Test
    public void googlePlayOutsideChinaNeedsNoPolicy() {
        Locale.setDefault(Locale.US);
        assertFalse(PolicyManager.getInstance().showPolicyIfNeeded(activity, "play", null, null));
        // Only the "play" channel skips the dialog outside China; another channel string still
        // gets it.
        assertTrue(PolicyManager.getInstance().showPolicyIfNeeded(activity, "huawei", null, null));
    }
}
