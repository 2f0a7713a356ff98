/*
 * Loads a native library once per process and runs a check through it. A failed check or a missing
 * library marks the app invalid and reports to SecurityHandler. Once a check has run with the
 * library loaded, isValid returns the stored flag.
 */
package com.galnono.android.utils;

import android.content.Context;
import android.util.Log;

import util.SecurityHandler;

public class NativeUtils {
  private static boolean isValid = true;
  private static boolean libReady = false;
  private static boolean checked = false;

  static {
    try {
      System.loadLibrary("fvutils");
      libReady = true;
    } catch (Throwable th) {
      th.printStackTrace();
      libReady = false;
    }
  }

  public static boolean isReady() {
    return libReady;
  }

  public static native int check(Context context);

  public static boolean isValid(Context context) {
    // Without the library, checked stays false, so each call repeats the failure report.
    if (!checked)
      signatureCheck(context);
    return isValid;
  }

  public static void onResult(Context context, int result) {
    Log.e("NativeUtils", "onResult " + result);
    if (result != 0) {
      isValid = false;
      SecurityHandler.onCheckFailed(context);
    }
  }

  // Runs the native check; a missing library or a failing call counts as a failed check.
  public static void signatureCheck(Context context) {
    if (!libReady) {
      isValid = false;
      SecurityHandler.onCheckFailed(context);
      return;
    }
    checked = true;
    boolean ret = false;
    try {
      // Only a thrown error counts as failure here, because the returned int is ignored; a
      // non-zero result changes isValid only through onResult.
      check(context);
      ret = true;
    } catch (Throwable th) {
    }
    if (!ret) {
      isValid = false;
      SecurityHandler.onCheckFailed(context);
    }
  }
}
