package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galnono.android.game.mahjong.App;

/**
 * The app's start (App.initialize: context holder and dialog style) on a plain application, a fresh
 * activity, and the process-wide singletons reset to this test's application.
 */
@Config(application = Application.class)
public abstract class DialogTestBase {
    public Application app;
    public Activity activity;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        App.initialize(app);
        HeartPrefs.HeartPrefsHolder.instance = new HeartPrefs(app);
        HeartManager.HeartManagerHolder.instance = new HeartManager();
        PolicyManager.InstanceHolder.INSTANCE = new PolicyManager();
        RateDialog.prefs = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
