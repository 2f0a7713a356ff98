/*
 * Sets up the application: onCreate hands itself to initialize, which stores the application in
 * two static fields, runs the library init, builds the mahjong dialog style and applies it, and
 * then selects the theme saved in the game settings. The static fields are set before any other
 * step in initialize. Every getResources call returns the base resources passed through
 * ResourceWrapper.wrap.
 */
package com.galnono.android.game.mahjong;

import app.core.AppContextHolder;

import android.app.Application;
import android.content.res.Resources;

import util.DimensionUtils;


import game.common.GameSettings;

import e2.ResourceWrapper;
import e2.ThemeManager;

import q0.BaseApplication;

import v1.GalnoNoInit;

public class App extends BaseApplication {
    public static Application application;

    public static void initialize(Application app) {
        application = app;
        AppContextHolder.application = app;
        GalnoNoInit.init(app);
        // The whole style is collected on one builder and handed over in a single applyDialogStyle
        // call.
        AppContextHolder.DialogStyleBuilder builder = new AppContextHolder.DialogStyleBuilder();
        builder
                .setBackground(R.drawable.mahjong_dialog_bg)
                .setBackgroundColor(R.color.white)
                .setSelector(R.drawable.mahjong_btn_click_yellow_selector)
                .setPositiveSelector(R.drawable.mahjong_btn_click_blue_selector)
                .setNegativeSelector(R.drawable.mahjong_btn_click_blue_selector)
                .setButtonTextColor(R.color.mahjong_button_text)
                .setRadioDrawable(R.drawable.mahjong_radio_button_drawable)
                .setContentBackground(R.drawable.mahjong_theme_content_bg)
                .setContentSelectedBackground(R.drawable.mahjong_theme_content_bg_select)
                .setToolbarIcons(R.drawable.mahjong_toolbar_diamond, R.drawable.mahjong_toolbar_play)
                .setButtonHeight(DimensionUtils.getPixelSize(R.dimen.lib_button_height))
                .setCancelable(true);
        AppContextHolder.applyDialogStyle(application, builder);

        // The theme is read from GameSettings on each initialize call rather than fixed here.
        ThemeManager.get().setTheme(GameSettings.getInstance().getTheme());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        initialize(this);
    }

    @Override
    public Resources getResources() {
        return ResourceWrapper.wrap(super.getResources());
    }
}
