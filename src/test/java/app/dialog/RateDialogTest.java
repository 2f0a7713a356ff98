/*
 * Checks the rating dialog's star handling and the static counters in RateDialog that decide
 * whether to ask. The show helper opens a dialog whose listener records each score, with 0
 * standing for a cancel. Its runnable counts the after-rate calls.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.galnono.android.game.mahjong.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest extends DialogTestBase {
    public List<Integer> rated = new ArrayList<>();
    public int afterRate;

    public RateDialog show() {
        RateDialog.show(activity, 0, new RateDialog.RateListener() {
            public void onRated(int score) { rated.add(score); }
            public void onCancel() { rated.add(0); }
        }, () -> afterRate++);
        // The dialog is fetched from Robolectric's latest-dialog record and cast, so show must
        // have opened a RateDialog.
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fewerStarsOpenMailAndClosingUnratedCancels() {
        show().findViewById(R.id.iv_star3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertTrue(intent.getDataString().startsWith("mailto:"));
        // A three-star score opens a mail intent and does not run the after-rate callback.
        assertEquals(0, afterRate);
        show().dismiss();
        assertEquals(List.of(3, 0), rated);
    }

    @Test
    public void gameAndReviewCountersDecideWhenToAsk() {
        // With these settings, three recorded games allow the prompt, one recorded review still
        // allows it, and a second review blocks it.
        RateDialog.configure(3, 1);
        RateDialog.recordGamePlayed();
        RateDialog.recordGamePlayed();
        assertFalse(RateDialog.shouldShow());
        RateDialog.recordGamePlayed();
        assertTrue(RateDialog.shouldShow());
        RateDialog.resetGameCount();
        assertFalse(RateDialog.shouldShow());
        for (int i = 0; i < 3; i++) RateDialog.recordGamePlayed();
        RateDialog.recordReviewShown();
        assertTrue(RateDialog.shouldShow());
        RateDialog.recordReviewShown();
        assertFalse(RateDialog.shouldShow());
    }
}
