package util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog without leaving the game's full screen: the window is not focusable while it
 * opens, so the system bars stay hidden, and it takes the immersive flags before focus returns.
 */
public class WindowUtils {
    public static void prepareWindow(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void applyWindowStyle(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void restoreWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
