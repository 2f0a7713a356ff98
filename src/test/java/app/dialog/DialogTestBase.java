package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AppContextHolder;
import app.mahjong.ColorRes;
import app.mahjong.DrawableRes;

/**
 * The dialog style App.initialize applies, a fresh activity, and the process-wide singletons reset
 * to this test's application.
 */
@Config(application = Application.class)
public abstract class DialogTestBase {
    public Application app;
    public Activity activity;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.applyDialogStyle(app, new AppContextHolder.DialogStyleBuilder()
                .setBackground(DrawableRes.mahjong_dialog_bg).setBackgroundColor(ColorRes.white)
                .setSelector(DrawableRes.mahjong_btn_click_yellow_selector)
                .setPositiveSelector(DrawableRes.mahjong_btn_click_blue_selector)
                .setNegativeSelector(DrawableRes.mahjong_btn_click_blue_selector)
                .setButtonTextColor(ColorRes.mahjong_button_text)
                .setContentSelectedBackground(DrawableRes.mahjong_theme_content_bg_select)
                .setToolbarIcons(DrawableRes.mahjong_toolbar_diamond, DrawableRes.mahjong_toolbar_play)
                .setButtonHeight(100));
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
