package e2;

import android.content.res.Resources;

/**
 * The app's resources as the current theme sees them. The app ships no themed resources, so the
 * built-in ones serve every theme.
 */
public class ResourceWrapper {
    public static Resources wrap(Resources resources) {
        return resources;
    }
}
