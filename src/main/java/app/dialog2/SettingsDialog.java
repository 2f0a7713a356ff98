/*
 * Builds and shows the game's settings panel and a separate mode picker, both as
 * app.dialog.SettingsDialog instances fed with lists of SettingItem rows. The constructor calls
 * initItems, which seeds five switches from the GameSettings singleton, adds buttons that open the
 * statistics, guide, mission, rating and recommendation screens, and builds the dialog kept in the
 * dialog field; the small wrapper methods then delegate to that dialog. Switch listeners write
 * each change straight to GameSettings and raise settingsChanged, which callers can read through
 * getSettingsChanged. showModeDialog is static and independent: it maps the tapped button to a
 * mode id, updates difficulty, random and time challenge settings, then runs the caller's
 * callbacks.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import platform.AdManager;
import analytics.EventTracker;

import app.dialog.ButtonItem;
import app.dialog.CountdownDialog;
import app.dialog.SettingItem;
import app.dialog.SpaceItem;
import app.dialog.SwitchItem;
import app.dialog.TextItem;

import com.galnono.android.game.mahjong.R;

import promo.AdClickRecorder;

import util.DimenUtil;
import util.DimensionUtils;
import util.DisplayHelper;
import app.util.MoreGamesHelper;

import com.galnono.android.game.mahjong.activity.GameActivity;
import com.galnono.android.game.mahjong.engine.MajiangMap;

import game.common.GameSettings;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog {
    /**
     * Host activity, reached from the anonymous listeners through getActivity; the highlight
     * switch and the rate button cast it to GameActivity, so it must be one for those actions to
     * work.
     */
    public Activity activity;
    /**
     * Raised by any switch listener. The constructor and showDialog both reset it, so it only reflects
     * changes made since the dialog was last shown.
     */
    public boolean settingsChanged = false;
    /**
     * Assigned by initItems; dismiss, isShowing, setDismissListener and showDialog all delegate to
     * it, so they depend on the constructor having built it.
     */
    public app.dialog.SettingsDialog dialog;

    /**
     * Builds every row in display order and then the dialog itself. Each switch gets its stored
     * value through setChecked before its listener is attached, and all five share the same on/off
     * labels, colours and thumb drawable. The three key-based switches read their value with a
     * default of true, so they show as on when nothing has been stored yet.
     */
    public final void initItems() {
        List<SettingItem> items = new ArrayList<>();
        SwitchItem soundSwitch = new SwitchItem(DimensionUtils.getString(R.string.lib_settings_sounds_title)).setChecked(GameSettings.getInstance().isSoundEnabled())
                .setSwitchStyle(DimensionUtils.getString(R.string.lib_on), DimensionUtils.getString(R.string.lib_off), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_window_text_color));
        soundSwitch.setThumbRes(R.drawable.mahjong_switch_bg);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsChanged = true;
                // Saved at once rather than on close, so the change persists however the panel is
                // dismissed.
                GameSettings.getInstance().setSoundEnabled(isChecked);
            }
        });
        items.add(soundSwitch);

        SwitchItem animSwitch = new SwitchItem(DimensionUtils.getString(R.string.lib_animation)).setChecked(GameSettings.getInstance().isAnimationEnabled())
                .setSwitchStyle(DimensionUtils.getString(R.string.lib_on), DimensionUtils.getString(R.string.lib_off), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_window_text_color));
        animSwitch.setThumbRes(R.drawable.mahjong_switch_bg);
        animSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsChanged = true;
                GameSettings.getInstance().setAnimationEnabled(isChecked);
            }
        });
        items.add(animSwitch);

        SwitchItem autoZoomSwitch = new SwitchItem(DimensionUtils.getString(R.string.lib_auto_zoom)).setChecked(GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_ZOOM", true))
                .setSwitchStyle(DimensionUtils.getString(R.string.lib_on), DimensionUtils.getString(R.string.lib_off), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_window_text_color));
        autoZoomSwitch.setThumbRes(R.drawable.mahjong_switch_bg);
        autoZoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsChanged = true;
                // This key string must match the one used for setChecked above, or the switch
                // would display one stored value and write another.
                GameSettings.getInstance().setBoolean("KEY_ENABLE_AUTO_ZOOM", isChecked);
            }
        });
        items.add(autoZoomSwitch);

        SwitchItem highLightSwitch = new SwitchItem(DimensionUtils.getString(R.string.lib_auto_high_light)).setChecked(GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_HIGH_LIGHT", true))
                .setSwitchStyle(DimensionUtils.getString(R.string.lib_on), DimensionUtils.getString(R.string.lib_off), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_window_text_color));
        highLightSwitch.setThumbRes(R.drawable.mahjong_switch_bg);
        highLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsChanged = true;
                GameSettings.getInstance().setBoolean("KEY_ENABLE_AUTO_HIGH_LIGHT", isChecked);
                // The board is refreshed only when a game fragment exists; toggling without one
                // just stores the value.
                if (((GameActivity)getActivity(SettingsDialog.this)).gameFragment != null)
                    ((GameActivity)getActivity(SettingsDialog.this)).gameFragment.gameBoard.refreshAutoHighlight();
            }
        });
        items.add(highLightSwitch);

        SwitchItem autoShuffleSwitch = new SwitchItem(DimensionUtils.getString(R.string.lib_auto_shuffle)).setChecked(GameSettings.getInstance().getBoolean("KEY_ENABLE_AUTO_SHUFFLE", true))
                .setSwitchStyle(DimensionUtils.getString(R.string.lib_on), DimensionUtils.getString(R.string.lib_off), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_button_text), DimensionUtils.getColor(R.color.mahjong_window_text_color));
        autoShuffleSwitch.setThumbRes(R.drawable.mahjong_switch_bg);
        autoShuffleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsChanged = true;
                GameSettings.getInstance().setBoolean("KEY_ENABLE_AUTO_SHUFFLE", isChecked);
            }
        });
        items.add(autoShuffleSwitch);

        //项目2：按钮显示
        ButtonItem statsButton = new ButtonItem(DimensionUtils.getString(R.string.lib_title_activity_statistics))
                .setButtonText(DimensionUtils.getString(R.string.lib_action_view)).setBackgroundRes(R.drawable.mahjong_btn_click_yellow_selector);
        statsButton.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsDialog statsDialog = new StatsDialog(getActivity(SettingsDialog.this));
                // Statistics tabs run in difficulty order starting at 2, so the stored difficulty
                // minus 2 picks the tab: difficulty 2 opens tab 0, 5 opens tab 3, 6 opens tab 4,
                // and anything below 2 is clamped to tab 0.
                statsDialog.selectTab(Math.max(GameSettings.getInstance().getDifficulty() - 2, 0));
                statsDialog.show();
            }
        });
        items.add(statsButton);

        ButtonItem guideButton = new ButtonItem(DimensionUtils.getString(R.string.lib_app_guide))
                .setButtonText(DimensionUtils.getString(R.string.lib_action_view)).setBackgroundRes(R.drawable.mahjong_btn_click_red_selector);
        guideButton.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through showMessage to showPopup, which opens the guide dialog.
                showMessage(getActivity(SettingsDialog.this), DimensionUtils.getString(R.string.lib_button_confirm), null);
            }
        });
        items.add(guideButton);

        ButtonItem missionButton = new ButtonItem(DimensionUtils.getString(R.string.lib_ultimate_mission))
                .setButtonText(MajiangMap.getAllMapsProgress()).setBackgroundRes(R.drawable.mahjong_btn_click_red_selector);
        missionButton.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        missionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MissionDialog missionDialog = new MissionDialog(getActivity(SettingsDialog.this));
                missionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Choosing a map in the mission dialog also closes this panel; closing the
                        // mission dialog without a choice leaves the settings open.
                        if (missionDialog.mapChosen) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }
                });
                missionDialog.show();
            }
        });
        items.add(missionButton);

        SettingItem spacer;
        // A divider line with 24 dp of space above it separates the option rows from the rating
        // section.
        spacer = new SpaceItem(R.drawable.mahjong_line_input);
        spacer.setTopMargin(DimenUtil.dp2px(24));
        items.add(spacer);

        TextItem textItem = new TextItem(DimensionUtils.getString(R.string.lib_app_rate_hint));
        textItem.setTopMargin(DimenUtil.dp2px(16));
        items.add(textItem);

        ButtonItem rateButton = new ButtonItem(DimensionUtils.getString(R.string.lib_app_rate)).setNameHidden(true)
                .setButtonText(DimensionUtils.getString(R.string.lib_app_rate)).setBackgroundRes(R.drawable.mahjong_btn_click_blue_selector);
        rateButton.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        // Hands off to the activity's review request; like the highlight switch, this needs
        // activity to be a GameActivity.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GameActivity)getActivity(SettingsDialog.this)).requestReview();
            }
        });

        // setTopMargin returns the item, so the margined button is what gets added.
        items.add(rateButton.setTopMargin(DimenUtil.dp2px(16)));

        // The recommendation button is added only if the recorder was enabled when the items were
        // built; enabling it later does not change an already built panel.
        if (AdClickRecorder.isEnabled()) {
            ButtonItem moreGamesButton  = new ButtonItem(DimensionUtils.getString(R.string.lib_more_games)).setNameHidden(true);
            moreGamesButton.setBadge(DimensionUtils.loadBitmap(R.drawable.lib_dot), DimenUtil.dp2px(8), DimenUtil.dp2px(6), DimenUtil.dp2px(20));

            // The badge dot is turned on only while a new recommendation is flagged.
            if (AdClickRecorder.hasNewRecommend())
                moreGamesButton.setShowDot(true);

            moreGamesButton.setButtonText(DimensionUtils.getString(R.string.lib_more_games))
                    .setBackgroundRes(R.drawable.mahjong_btn_click_blue_selector);
            moreGamesButton.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
            moreGamesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the visible dot and the stored flag are cleared, so the dot stays off
                    // here and on any later rebuild until the flag is raised again.
                    moreGamesButton.setShowDot(false);
                    AdClickRecorder.setHasNewRecommend(false);
                    MoreGamesHelper.open(getActivity(SettingsDialog.this));
                    EventTracker.getInstance().logEvent("Click_Recomm", null);
                }
            });
            items.add(moreGamesButton);
        }

        // The version row is the label plus a fixed suffix, centred and half transparent below;
        // tapping it opens the about dialog.
        TextItem versionText = new TextItem(DimensionUtils.getString(R.string.lib_version) + " 1.8");
        versionText.setTopMargin(DimenUtil.dp2px(16));
        versionText.setTextColor(DimensionUtils.getColor(R.color.mahjong_window_text_color));
        items.add(versionText);

        // Overwrites any earlier dialog reference, so running initItems again builds a fresh panel
        // with current settings and the old one is no longer reached by dismiss or isShowing.
        dialog = new app.dialog.SettingsDialog(activity, items);
        versionText.getTextView().setGravity(Gravity.CENTER);
        versionText.getTextView().setAlpha(0.5f);
        versionText.getTextView().setOnClickListener((parent)->{
            showInfoDialog(parent);
        });

    }

    /**
     * Creates the countdown dialog on the first tap, using the tapped view's context and a fixed
     * timestamp string, and keeps it in aboutDialog; every tap, the first included, calls tick on
     * that one instance, so whatever it counts carries across taps.
     */
    private void showInfoDialog(View parent) {
        if (aboutDialog == null) {
            aboutDialog = new CountdownDialog(parent.getContext(), "2023-12-15 19:17:41");
            aboutDialog.setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
        }
        aboutDialog.tick();
    }

    public CountdownDialog aboutDialog;
    /**
     * Shared by the mode picker's button labels and the statistics tab titles; ids with no case
     * here get an empty label.
     */
    public static String getModeLabel(int mode) {

        switch (mode) {
            case 101:
                return DimensionUtils.getString(R.string.lib_random);
            case 2:
                return DimensionUtils.getString(R.string.lib_level_easy);
            case 3:
                return DimensionUtils.getString(R.string.lib_level_normal);
            case 4:
                return DimensionUtils.getString(R.string.lib_level_hard);
            case 5:
                return DimensionUtils.getString(R.string.lib_level_expert);
            case 6:
                return DimensionUtils.getString(R.string.mahjong_level_match_3);
            case 102:
                return DimensionUtils.getString(R.string.lib_replay);
            case 103:
                return DimensionUtils.getString(R.string.lib_time_challenge);
        }
        return "";
    }

    /**
     * Builds the whole panel eagerly, so stored settings are read once here and not again when
     * showDialog runs.
     */
    public SettingsDialog(Activity activity) {
        this.activity = activity;
        initItems();
        settingsChanged = false;
    }

    /**
     * Shows a picker with one button per mode id and returns it already showing. modeIds and items
     * are filled in the same order, so a button's list index is also its index into modeIds.
     * onReplay, when not null, takes the place of onSelected for the replay button; cancelable
     * goes to setCancelable.
     */
    public static app.dialog.SettingsDialog showModeDialog(Activity activity, Runnable onSelected, Runnable onReplay, boolean cancelable) {
        // 101: random, 102: replay, 103: time challenge, 2..6: fixed difficulties
        List<Integer> modeIds = new ArrayList<>();
        modeIds.add(101);
        modeIds.add(2);
        modeIds.add(3);
        modeIds.add(4);
        modeIds.add(5);
        modeIds.add(6);
        modeIds.add(103);
        modeIds.add(102);

        List<SettingItem> items = new ArrayList<>();
        ButtonItem randomButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem easyButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem normalButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem hardButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem expertButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem match3Button = new ButtonItem(null).setNameHidden(true);
        ButtonItem timeChallengeButton = new ButtonItem(null).setNameHidden(true);
        ButtonItem replayButton = new ButtonItem(null).setNameHidden(true);

        randomButton.setButtonText(getModeLabel(modeIds.get(0))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_gray_selector);
        easyButton.setButtonText(getModeLabel(modeIds.get(1))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_green_selector);
        normalButton.setButtonText(getModeLabel(modeIds.get(2))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_yellow_selector);
        hardButton.setButtonText(getModeLabel(modeIds.get(3))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_red_selector);
        expertButton.setButtonText(getModeLabel(modeIds.get(4))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_blue_selector);
        match3Button.setButtonText(getModeLabel(modeIds.get(5))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_blue_selector);
        timeChallengeButton.setButtonText(getModeLabel(modeIds.get(6))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_gray_selector);
        replayButton.setButtonText(getModeLabel(modeIds.get(7))).setButtonTextColor(DimensionUtils.getColor(R.color.mahjong_button_text)).setBackgroundRes(R.drawable.mahjong_btn_click_gray_selector);

        items.add(randomButton);
        items.add(easyButton);
        items.add(normalButton);
        items.add(hardButton);
        items.add(expertButton);
        items.add(match3Button);
        items.add(timeChallengeButton);
        items.add(replayButton);

        // One-element array so each button's listener can pass its index to the shared listener
        // from inside anonymous classes; each tap writes it just before the shared handler reads
        // it.
        final int[] val = new int[1];
        app.dialog.SettingsDialog settingsDialog = new app.dialog.SettingsDialog(activity, items);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before any setting is written, whichever mode was chosen.
                settingsDialog.dismiss();
                int mode = modeIds.get(val[0]);
                // Random and time challenge both store a random level and set the random flag. For
                // example, tapping index 6 gives mode 103, which stores a random level with time
                // challenge on, while index 0 gives 101 with time challenge off.
                if (mode == 101 || mode == 103) {
                    int level = GameSettings.getInstance().randomLevel();
                    GameSettings.getInstance().setDifficulty(level);
                    GameSettings.getInstance().setRandomDifficulty(true);
                    if (mode == 103)
                        GameSettings.getInstance().setTimeChallenge(true);
                    else
                        GameSettings.getInstance().setTimeChallenge(false);
                } else if (mode == 102) {
                    // With an onReplay callback, replay runs it and returns without calling
                    // onSelected; with a null onReplay, no setting changes and control falls
                    // through to onSelected.
                    if (onReplay != null){
                        onReplay.run();
                        return;
                    }
                }
                else {
                    GameSettings.getInstance().setRandomDifficulty(false);
                    GameSettings.getInstance().setTimeChallenge(false);
                    // Fixed modes clear both special flags; difficulty is written only when it
                    // differs, so picking 4 while 4 is stored leaves it untouched.
                    if (GameSettings.getInstance().getDifficulty() != mode)
                        GameSettings.getInstance().setDifficulty(mode);
                }

                if (onSelected != null)
                    onSelected.run();
            }
        };


        // Every item in this list is a ButtonItem, so the cast holds; each listener captures its
        // own index in a final local.
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ((ButtonItem)items.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    val[0] = index;
                    onClickListener.onClick(view);
                }
            });

        }
        settingsDialog.setCancelable(cancelable);
        settingsDialog.show();

        // Show the ad container only if an ad was placed in it
        FrameLayout adLayout = settingsDialog.getAdLayout();
        boolean success = AdManager.getInstance().showComposeAd(adLayout, new int[]{2, 3}, 6001);
        adLayout.setVisibility(success ? View.VISIBLE : View.GONE);
        return settingsDialog;
    }

    /**
     * Opens a GuideDialog 13/20 of the screen width wide, e.g. 702 px on a 1080 px screen; the
     * integer multiply runs before the divide, so the fraction is not truncated to zero.
     */
    public static void showPopup(Context context, String text,  DialogInterface.OnDismissListener listener) {
        new GuideDialog(context).show(DisplayHelper.getScreenWidth(context) * 13 / 20);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Static accessor the anonymous listeners use to reach the outer instance's activity.
     */
    public static Activity getActivity(SettingsDialog dlg) {
        return dlg.activity;
    }

    /**
     * Forwards its arguments unchanged to showPopup.
     */
    public static void showMessage(Context context, String text,  DialogInterface.OnDismissListener listener) {
        showPopup(context, text, listener);
    }

    public boolean getSettingsChanged() {
        return settingsChanged;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Lets callers clear or raise the flag themselves, for example after acting on a change.
     */
    public void setSettingsChanged(boolean val) {
        settingsChanged = val;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener){
         dialog.setOnDismissListener(listener);
    }

    /**
     * Clears the flag, shows the prebuilt panel and requests the same composed ad as the mode
     * picker on every show, hiding the ad area when none was placed.
     */
    public void showDialog() {
        settingsChanged = false;
        dialog.show();
        FrameLayout adLayout = dialog.getAdLayout();
        boolean success = AdManager.getInstance().showComposeAd(adLayout, new int[]{2, 3}, 6001);
        adLayout.setVisibility(success ? View.VISIBLE : View.GONE);
    }

}
