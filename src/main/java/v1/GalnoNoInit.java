package v1;

import android.app.Application;

import app.core.AppContextHolder;
import platform.AdManager;

/**
 * What the app runs first: the application context goes into the holder, then the ad module
 * (with its remote config) starts.
 */
public class GalnoNoInit {
    public static void init(Application app) {
        AppContextHolder.setContext(app);
        AdManager.init(app);
    }
}
