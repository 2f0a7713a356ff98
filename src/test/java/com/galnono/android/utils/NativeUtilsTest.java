/*
 * Runs without the native library loaded and expects the signature check to report not ready and
 * invalid, and to kill the current process.
 */
package com.galnono.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeUtilsTest {
    @Test
    public void withoutTheNativeLibraryTheSignatureCheckFailsAndEndsTheProcess() {
        assertFalse(NativeUtils.isReady());
        assertFalse(NativeUtils.isValid(RuntimeEnvironment.getApplication()));
        // Robolectric's ShadowProcess records the kill instead of ending the JVM, so it can be
        // asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
