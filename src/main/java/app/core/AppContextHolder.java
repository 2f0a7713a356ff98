/*
 * Holds the application context and the dialog style as static state shared by the whole app.
 * applyDialogStyle first stores the context, then copies one DialogStyleBuilder into ThemeAttrs,
 * writing each builder value into every alias field that dialogs read. Because ThemeAttrs' fields
 * are static, the themeAttrs instance and the class name reach the same values, and a later
 * applyDialogStyle call overwrites them for all dialogs at once.
 */
package app.core;

import android.app.Application;
import android.content.Context;

/**
 * The application context and the dialog style that every dialog of the app reads. setContext
 * sets the context under all three names (application, appContext, context).
 */
public class AppContextHolder {
    public static Application application;
    public static Context appContext;
    public static Context context;
    /**
     * ThemeAttrs' fields are all static, so this instance holds no state of its own; it is only a
     * second path to the same values.
     */
    public static ThemeAttrs themeAttrs = new ThemeAttrs();

    /**
     * The dialog style, read both as AppContextHolder.ThemeAttrs.x and AppContextHolder.themeAttrs.x.
     * Drawable and colour values are resource ids; heights are pixels.
     */
    public static class ThemeAttrs {
        public static int dialogBackground, dialogBackgroundRes, backgroundRes;
        public static int buttonBackground;
        public static int confirmButtonBackground, confirmBackgroundRes;
        public static int cancelButtonBackground, secondaryButtonBackground, cancelBackgroundRes;
        public static int buttonTextColor, accentTextColor;
        public static int titleTextColor, textColor, textColorPrimary, textColorSecondary;
        public static int confirmButtonHeight, confirmHeight, buttonHeight, itemHeight;
        public static int diamondIcon, diamondIconRes, videoIconRes;
        public static int selectedItemBackground, itemSelectedBackground;
        public static int deleteIcon;
        public static int lastItemBackground = -1; // -1: the last grid cell has no own background
        /**
         * Fields that applyDialogStyle never assigns, such as these flags, deleteIcon and
         * lastItemBackground, keep their declared defaults unless code sets them directly.
         */
        public static boolean dimBackground = true, windowDimEnabled = true;
        public static boolean fixedWidthButtons = false;
    }

    /**
     * Collects style values for applyDialogStyle. Every setter returns this for chaining, e.g. new
     * DialogStyleBuilder().setBackground(bg).setButtonHeight(96). Unset int fields stay 0, and
     * cancelable starts true.
     */
    public static class DialogStyleBuilder {
        public int background, backgroundColor, selector, positiveSelector, negativeSelector, buttonTextColor;
        public int radioDrawable, contentBackground, contentSelectedBackground, diamondIcon, playIcon, buttonHeight;
        public boolean cancelable = true;

        public DialogStyleBuilder setBackground(int res) { background = res; return this; }
        public DialogStyleBuilder setBackgroundColor(int color) { backgroundColor = color; return this; }
        public DialogStyleBuilder setSelector(int res) { selector = res; return this; }
        public DialogStyleBuilder setPositiveSelector(int res) { positiveSelector = res; return this; }
        public DialogStyleBuilder setNegativeSelector(int res) { negativeSelector = res; return this; }
        public DialogStyleBuilder setButtonTextColor(int color) { buttonTextColor = color; return this; }
        public DialogStyleBuilder setRadioDrawable(int res) { radioDrawable = res; return this; }
        public DialogStyleBuilder setContentBackground(int res) { contentBackground = res; return this; }
        public DialogStyleBuilder setContentSelectedBackground(int res) { contentSelectedBackground = res; return this; }
        public DialogStyleBuilder setToolbarIcons(int diamond, int play) { diamondIcon = diamond; playIcon = play; return this; }
        public DialogStyleBuilder setButtonHeight(int px) { buttonHeight = px; return this; }
        public DialogStyleBuilder setCancelable(boolean b) { cancelable = b; return this; }
    }

    /**
     * Stores the same Application under all three fields. AppSettings and AdSettings read
     * appContext when they first build themselves, so this must run before them.
     */
    public static void setContext(Application app) {
        application = app;
        appContext = app;
        context = app;
    }

    /**
     * Text drawn on the dialog background takes the builder's background colour.
     */
    public static void applyDialogStyle(Application app, DialogStyleBuilder b) {
        setContext(app);
        // Chained assignment: every alias field in a line gets the same builder value, so the
        // aliases agree after this call.
        ThemeAttrs.dialogBackground = ThemeAttrs.dialogBackgroundRes = ThemeAttrs.backgroundRes = b.background;
        ThemeAttrs.buttonBackground = b.selector;
        ThemeAttrs.confirmButtonBackground = ThemeAttrs.confirmBackgroundRes = b.positiveSelector;
        ThemeAttrs.cancelButtonBackground = ThemeAttrs.secondaryButtonBackground = ThemeAttrs.cancelBackgroundRes = b.negativeSelector;
        ThemeAttrs.buttonTextColor = ThemeAttrs.accentTextColor = b.buttonTextColor;
        ThemeAttrs.titleTextColor = ThemeAttrs.textColor = ThemeAttrs.textColorPrimary = ThemeAttrs.textColorSecondary = b.backgroundColor;
        ThemeAttrs.confirmButtonHeight = ThemeAttrs.confirmHeight = ThemeAttrs.buttonHeight = ThemeAttrs.itemHeight = b.buttonHeight;
        ThemeAttrs.diamondIcon = ThemeAttrs.diamondIconRes = b.diamondIcon;
        // playIcon comes from the second argument of setToolbarIcons.
        ThemeAttrs.videoIconRes = b.playIcon;
        ThemeAttrs.selectedItemBackground = ThemeAttrs.itemSelectedBackground = b.contentSelectedBackground;
    }
}
