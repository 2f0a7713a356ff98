/*
 * Checks that PlayRemark tells its RemarkListener it is ready after checkReady and complete after
 * remark, in that order.
 */
package com.galnono.remark;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRemarkTest {
    @Test
    public void reviewGetsReadyAndCompletes() {
        final StringBuilder heard = new StringBuilder();
        PlayRemark remark = new PlayRemark();
        remark.setRemarkListener(new RemarkListener() {
            @Override
            public void onReady() {
                heard.append("ready ");
            }

            @Override
            public void onComplete() {
                heard.append("complete");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        remark.checkReady(activity);
        remark.remark(activity);
        // No looper time is idled before this assertion, so both callbacks must already have run
        // by the time remark returns.
        assertEquals("ready complete", heard.toString());
    }
}
