/*
 * Runs the mahjong board screen. onCreate reads remote config and stored settings, builds a
 * GameFragment in fragment_container through startGame, and wires toolbar buttons that open the
 * theme, settings, diamond, mission and heart dialogs. Each dialog pauses the fragment while it is
 * open, resumes it on dismiss, and sets a flag that isAnyDialogOpen combines. startGame charges
 * one heart whenever its difficulty is positive, and onTick from the CountdownTimer refills hearts
 * over time. One AdListener registered on the shared AdManager turns closed-ad events into
 * follow-up actions, and rewardCheck grants a daily login reward on a seven-day streak.
 */
package com.galnono.android.game.mahjong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import app.dialog.MessageDialog;
import app.dialog.CountdownTimer;
import app.dialog.DailyLoginDialog;
import app.dialog.DiamondRewardDialog;
import app.dialog.HeartDialog;
import app.dialog.HeartManager;
import app.dialog.NoNetworkDialog;
import app.dialog.PolicyManager;
import app.dialog.RateDialog;

import app.dialog2.MissionDialog;
import app.dialog2.SettingsDialog;
import app.dialog2.ThemeDialog;

import com.galnono.android.game.mahjong.R;
import app.mahjong.MahjongPaths;
import app.mahjong.PieceData;

import app.core.AppContextHolder;

import ads.AdListenerDefaults;
import ads.AdListener;

import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.library.ui.fooclasses.BadgeImageView;
import com.galnono.android.game.mahjong.engine.MajiangMap;

import util.DimenUtil;
import util.DimensionUtils;
import util.DisplayHelper;
import util.NetworkUtils;
import util.SecurityHandler;
import util.DateUtils;
import util.AppInfo;
import app.util.MoreGamesHelper;
import util.FlyAnimation;
import util.ToastUtils;

import game.common.GameSettings;
import game.common.MainThread;

import platform.AdManager;
import analytics.EventTracker;
import platform.ToastHelper;

import mahjong.fragment.GameFragment;

import config.ConfigKeys;

import promo.AdClickRecorder;

import sound.SoundManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import bg.BackgroundController;

/**
 * The activity passes itself as the listener to the CountdownTimer created in initHeartViews and
 * to HeartManager.rewardHearts, so onTick and onHeartsRewarded run here.
 */
public class GameActivity extends BaseActivity implements HeartManager.HeartRewardListener, CountdownTimer.CountdownListener {
    /**
     * applyBackground returns the id it actually applied, and onCreate stores that id back into
     * settings.
     */
    public GameBackground background;
    /**
     * Created in onCreate with the same media paths given to GameBackground; onActivityResult
     * hands picked media to it.
     */
    public BackgroundController backgroundController;
    /**
     * Overlay that FlyAnimation draws into when the daily reward icons fly toward the toolbar.
     */
    public FrameLayout topAnimContainer;
    /**
     * Emptied and refilled on every startGame, so it only ever holds the current board's views.
     */
    public FrameLayout fragmentContainer;
    /**
     * Set first by the startGame call in onCreate and replaced on each later call. Several dismiss
     * listeners and ad callbacks use it without a null check, so they rely on onCreate having
     * already run.
     */
    public GameFragment gameFragment;
    public TextView diamondNumView;
    public TextView boxProgressView;
    public ThemeDialog themeDialog;
    public SettingsDialog settingDialog;
    public View bottomAdContainer;
    public View rootView;
    /**
     * Starts at 2 and is overwritten in onCreate from remote config. The startGame parameter with
     * the same name hides this field inside that method.
     */
    public static int difficulty = 2;
    public FrameLayout adContainer;
    /**
     * Delay in milliseconds before afterStartup runs and the root view fades in. Zero or less
     * means no delay, and it is forced to 1000 when the startup ad can be shown.
     */
    public long startupTime;
    /**
     * Created in onCreate, so it posts to the main thread's looper.
     */
    public Handler handler;
    /**
     * Becomes true after the first successful banner placement on space 6000. onAdShown returns
     * early for that space from then on.
     */
    public boolean bannerPlaced = false;
    /**
     * Map name that the space-6003 close handler passes to startGame. It is reset to null only
     * after startGame returns without throwing.
     */
    public String pendingTag = null;
    /**
     * Set when a tap on the diamond button started the daily reward flow instead. The reward
     * dialog's dismiss listener then opens the diamond dialog and clears the flag.
     */
    public boolean rewardPending = false;
    /**
     * onResume schedules rewardCheck only while this is false.
     */
    public boolean rewardChecked = false;
    public TextView heartNumView;
    public TextView heartTimeView;
    /**
     * Started in onResume and cancelled in onPause, so hearts only refill through onTick while the
     * screen is in the foreground.
     */
    public CountdownTimer heartTimer;
    /**
     * At most one instance is kept. Its dismiss listener sets the field to null, so a non-null
     * value means a heart dialog is showing or is being replaced.
     */
    public HeartDialog heartDialog;

    static {
        GameBackground.registerBackground(1, new int[]{R.drawable.lib2_bg_01, R.drawable.lib2_bg_01_thumbnail});
        GameBackground.registerBackground(17, new int[]{R.drawable.lib2_bg_17, R.drawable.lib2_bg_17_thumbnail});
        GameBackground.registerBackground(15, new int[]{R.drawable.lib2_bg_15, R.drawable.lib2_bg_15_thumbnail});
        GameBackground.registerBackground(12, new int[]{R.drawable.lib2_bg_12, R.drawable.lib2_bg_12_thumbnail});
        GameBackground.registerBackground(14, new int[]{R.drawable.lib2_bg_14, R.drawable.lib2_bg_14_thumbnail});
        GameBackground.registerBackground(53, new int[]{R.drawable.lib2_bg_53, R.drawable.lib2_bg_53_thumbnail});
        GameBackground.registerBackground(7, new int[]{R.drawable.lib2_bg_07, R.drawable.lib2_bg_07_thumbnail});
        GameBackground.registerBackground(3, new int[]{R.drawable.lib2_bg_03, R.drawable.lib2_bg_03_thumbnail});
        GameBackground.registerBackground(2, new int[]{R.drawable.lib2_bg_02, R.drawable.lib2_bg_02_thumbnail});
        GameBackground.registerBackground(4, new int[]{R.drawable.lib2_bg_04, R.drawable.lib2_bg_04_thumbnail});
        GameBackground.registerBackground(8, new int[]{R.drawable.lib2_bg_08, R.drawable.lib2_bg_08_thumbnail});
        GameBackground.registerBackground(11, new int[]{R.drawable.lib2_bg_11, R.drawable.lib2_bg_11_thumbnail});
        GameBackground.registerBackground(37, new int[]{R.drawable.lib2_bg_37, R.drawable.lib2_bg_37_thumbnail});
        GameBackground.registerBackground(44, new int[]{R.drawable.lib2_bg_44, R.drawable.lib2_bg_44_thumbnail});
    }

    // Dismiss all open dialogs (theme + settings)
    public void dismissDialogs() {
        // The pending flag is cleared before dismiss because the theme dialog's dismiss listener
        // checks getPending to decide whether to show the space-6004 ad. Clearing it closes the
        // dialog without that ad.
        if (themeDialog != null && themeDialog.isShowing()) {
            themeDialog.setPending(false);
            themeDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            // Clears the changed flag for the same reason: the settings dismiss listener shows the
            // space-6004 ad only when getSettingsChanged is true.
            settingDialog.setSettingsChanged(false);
            settingDialog.dismiss();
        }
    }

    /**
     * Spends one heart and returns true, or opens the heart dialog and returns false when none are
     * left. For example, a count of 3 becomes 2 and the toolbar counter refreshes, while a count
     * of 0 leaves everything unchanged and shows the dialog.
     */
    public boolean consumeHeart() {
        long count = HeartManager.getInstance().getHeartCount();
        if (count <= 0) {
            showHeartDialog();
            return false;
        }
        HeartManager.getInstance().setHeartCount(count - 1);
        onHeartsRewarded();
        return true;
    }

    public void startGame(int difficulty, String mapName, boolean startSound){
        // Only a positive difficulty costs a heart. The startGame(0, null, false) call in onCreate
        // is free, while the guide start with difficulty 2 is charged. With no hearts the call
        // returns before anything is replaced, so the old board stays.
        if (difficulty > 0 ) {
            if (!consumeHeart())
                return;
        }

        // The old board's clock stops and its overlay is cleared before the new one is created. When two or more
        // piece styles are chosen, the next game picks one of them at random.
        if (this.gameFragment != null) {
            this.gameFragment.pauseGame();
            List<Integer> styles = GameSettings.getInstance().getPieceStyles();
            if (styles.size() >= 2) {
                int index = new Random().nextInt(styles.size());
                GameSettings.getInstance().setPieceStyle(styles.get(index));
                // Only in the multi-style case is the old board's input switched off before the
                // fragment is replaced.
                this.gameFragment.canInteract = false;
            }

            this.gameFragment.clearOverlay();
        }

        // The container is emptied before the new view is inflated into it; otherwise the previous
        // board's views would stay stacked underneath. bindViews then attaches the fragment to the
        // views under rootView.
        this.gameFragment = GameFragment.newInstance(GameActivity.this, difficulty, mapName, startSound);

        this.fragmentContainer.removeAllViews();
        this.gameFragment.createView(LayoutInflater.from(GameActivity.this), this.fragmentContainer);
        this.gameFragment.bindViews(rootView);

        // Toolbar buttons are wired 200 ms later and again on each startGame. setOnClickListener
        // replaces the previous listener, so each button has only one. Any exception here is
        // printed and swallowed, so a missing view leaves the buttons unwired instead of crashing.
        MainThread.postAfter(new Runnable() {
            @Override
            public void run() {
                try {
                    BadgeImageView settingBtn = findViewById(R.id.iv_setting);
                    settingBtn.setContentDescription(DimensionUtils.getString(R.string.lib_menu_settings));
                    updateBadges();
                    settingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps are ignored while there is no board or while the fragment
                            // reports that it is busy.
                            if (gameFragment == null || gameFragment.isBusy()) return;
                            // A new SettingsDialog is built on every tap. The field is cleared in
                            // the dismiss listener, after the try block, so it is reset even when
                            // that block throws.
                            settingDialog = new SettingsDialog(GameActivity.this);
                            settingDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    try {
                                        gameFragment.resumeGame();
                                        settingOpen = false;
                                        // The space-6004 ad is shown only when the user changed a
                                        // setting and AdManager reports the space can show.
                                        if (settingDialog.getSettingsChanged()) {
                                            if (AdManager.getInstance().canShow(1, 6004))
                                                AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6004);

                                        }

                                        // Logs the current sound and undo settings as 1 or 0. Undo
                                        // defaults to enabled when the key is absent.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("sound_value", GameSettings.getInstance().isSoundEnabled()? 1 : 0);
                                        bundle.putInt("undo_value", GameSettings.getInstance().getBoolean("KEY_ENABLE_UNDO", true) ? 1 : 0);
                                        EventTracker.getInstance().logEvent("setting", bundle);
                                        updateBadges();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    settingDialog = null;
                                }
                            });
                            // Pausing after showing, and setting settingOpen, mirrors the dismiss
                            // listener that resumes the game and clears the flag.
                            settingDialog.showDialog();
                            gameFragment.pauseGame();
                            settingOpen = true;
                        }
                    });

                    final View themeBtn = findViewById(R.id.iv_theme);
                    themeBtn.setContentDescription(DimensionUtils.getString(R.string.lib_menu_theme));
                    themeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (gameFragment == null || gameFragment.isBusy()) return;
                            // Uses the same busy guard as the settings button.
                            showThemeDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 200);

    }

    public boolean isAnyDialogOpen() {
        // playActive is true while the policy flow started in onCreate is running, so that flow
        // counts as an open dialog too.
        return settingOpen || themeOpen || diamondOpen || boxOpen || playActive;
    }

    public final void registerAds() {
        // The activity is handed to AdManager before the listener is added. onPause removes the
        // listener only when the activity is finishing or being recreated.
        AdManager.getInstance().setActivity(this);
        AdManager.getInstance().addAdProxyListener(adListener);
    }

    /**
     * Runs rewardCheck synchronously and returns true only before any reward day has been stored
     * and while online. Callers treat true as "the reward flow took over" and skip their own
     * action. For example, on a fresh install with a network it returns true; once
     * KEY_SAVED_REWARD_DAYS exists it always returns false.
     */
    public final boolean tryDailyReward() {
        if (GameSettings.getInstance().contains("KEY_SAVED_REWARD_DAYS")) {
            return false;
        }
        if (!NetworkUtils.isConnected(this)) {
            return false;
        }
        rewardCheck.run();
        return true;
    }

    public final void initHeartViews() {
        // The heart button has no null check, unlike the two text views below, so the layout must
        // contain v_heart.
        findViewById(R.id.v_heart).setOnClickListener(v -> showHeartDialog());
        heartNumView = findViewById(R.id.tv_heart_num);
        heartTimeView = findViewById(R.id.tv_heart_time);
        if (heartTimeView != null)
            heartTimeView.setText(DateUtils.formatTime(HeartManager.getInstance().getRecoveryMillis(true) / 1000));
        onHeartsRewarded();
        // The timer is created here but started only in onResume. Because onCreate always runs
        // first, heartTimer is non-null by the time onPause cancels it.
        heartTimer = new CountdownTimer(this);
    }

    public void updateBackground() {
        // Re-applies whatever background id is currently stored; onActivityResult calls this after
        // saving a new id.
        background.applyBackground(GameSettings.getInstance().getBackground());
    }

    public void setBoardEnabled(boolean enabled) {
        // Writes straight to the fragment, so gameFragment must already exist.
        gameFragment.canInteract = enabled;
    }

    public void showAd() {
        // Returns early when the container is detached or already visible. The slide-in therefore
        // plays only on the change from hidden to visible.
        if (adContainer == null || adContainer.getParent() == null) {
            return;
        }
        if (adContainer.getVisibility() == View.VISIBLE)
            return;
        adContainer.setVisibility(View.VISIBLE);
        // The Y offset goes from one full height of the container (1 relative to self) to 0, so
        // the ad slides up into place over 200 ms and slows down near the end.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        adContainer.startAnimation(animation);
    }

    public void showDiamondDialog() {
        long last = GameSettings.getInstance().getLong("KEY_LAST_DIAMOND_AD_TIME", 0);
        long diff = Math.abs(System.currentTimeMillis() - last);
        // The watch-ad button is enabled only when AdManager reports that space 6007 can show with
        // type 0.
        boolean enableWatchAd = diff >= 0 && AdManager.getInstance().canShow(0, 6007);
        List<DiamondRewardDialog.RewardItem> rewards = new ArrayList<>();
        // Three fixed rows describe how diamonds are earned; the amounts are display text only.
        rewards.add(new DiamondRewardDialog.RewardItem(DimensionUtils.getString(R.string.lib_first_game), "+10"));
        rewards.add(new DiamondRewardDialog.RewardItem(DimensionUtils.getString(R.string.lib_text_login_everyday), "+1~+7"));
        rewards.add(new DiamondRewardDialog.RewardItem(DimensionUtils.getString(R.string.lib_wins), "+1"));
        DiamondRewardDialog diamondDialog = new DiamondRewardDialog(GameActivity.this,
                DimensionUtils.getString(R.string.lib_diamond),
                DimensionUtils.getString(R.string.lib_current),
                GameSettings.getInstance().getDiamondNum(),
                DimensionUtils.getString(R.string.lib_diamond_desc),
                rewards, enableWatchAd);
        if (enableWatchAd) {
            diamondDialog.setDiamondTextColor(DimensionUtils.getColor(R.color.mahjong_button_text));
            // Reward button 2 starts the space-6007 ad. When it shows, the dialog closes, and the
            // follow-up runs in adListener.onAdClosed once awaitingDiamondAd has been set. When it
            // does not show, a try-later toast appears.
            diamondDialog.setReward(2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdManager.getInstance().showAd(null, 0, 6007)) {
                        diamondDialog.dismiss();
                    } else {
                        ToastUtils.showToast(R.string.lib_try_later, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            // When the ad is unavailable, a waiting message is shown instead of the button.
            diamondDialog.showVideoDesc(DimensionUtils.getString(R.string.lib_waiting));
        }
        diamondDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                gameFragment.resumeGame();
                diamondOpen = false;
            }
        });
        // Shows the dialog, sets diamondOpen and pauses the game; the dismiss listener resumes and
        // clears the flag in reverse.
        diamondDialog.show();
        diamondOpen = true;
        gameFragment.pauseGame();
    }

    /**
     * Each flag is set true when its dialog opens and false in that dialog's dismiss listener.
     * isAnyDialogOpen ORs them with playActive.
     */
    public boolean settingOpen = false;
    public boolean themeOpen = false;
    public boolean diamondOpen = false;
    public boolean boxOpen = false;

    public void showHeartDialog() {
        if (heartDialog != null)
            heartDialog.dismiss();//Avoid several dialogs popping up
        // The watch-video button is enabled when either ad type 0 or type 1 is loaded for space
        // 6014.
        boolean enableWatchAd = AdManager.getInstance().isOneAdLoaded(new int[]{0, 1}, 6014);
        heartDialog = new HeartDialog(GameActivity.this,
                HeartManager.getInstance().getHeartCount(),
                HeartManager.getInstance().getRecoveryMillis(false),
                HeartManager.maxHearts, enableWatchAd);
        heartDialog.setTimeContainerBackground(DimensionUtils.getBackgroundDrawable(R.drawable.mahjong_toolbar_heart_bg));
        heartDialog.setTimeTextColor(DimensionUtils.getColor(R.color.white));
        heartDialog.setHeartNumColor(DimensionUtils.getColor(R.color.white));
        heartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                heartDialog = null;
            }
        });
        // The first button starts the space-6014 ad and logs whether it showed. The heart itself
        // is granted later, in the 6014 branch of adListener.onAdClosed.
        heartDialog.setConfirmOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean adShown = AdManager.getInstance().showComposeAd(new int[]{0, 1}, 6014);
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", adShown ? "1" : "0");
                EventTracker.getInstance().logEvent("click_heart_page_video", bundle);
                if (adShown) {
                    if (heartDialog != null)
                        heartDialog.dismiss();
                } else {
                    ToastUtils.showToast(R.string.lib_try_later, Toast.LENGTH_LONG);
                }
            }
        });
        heartDialog.setConfirmTwoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button requires at least 2 diamonds and then adds one heart,
                // refreshing the toolbar and the open dialog. For example, with 5 diamonds and 0
                // hearts the dialog updates to 1 heart; with 1 diamond the diamond dialog opens on
                // top instead.
                if (GameSettings.getInstance().getDiamondNum() >= 2) {
                    ToastHelper.showCostToast(GameActivity.this, 2);
                    HeartManager.getInstance().setHeartCount(HeartManager.getInstance().getHeartCount() + 1);
                    onHeartsRewarded();
                    if (heartDialog != null)
                        heartDialog.updateHearts(HeartManager.getInstance().getHeartCount(),
                                HeartManager.getInstance().getRecoveryMillis(false));
                } else {
                    showDiamondDialog();
                }
            }
        });
        heartDialog.show();
    }

    public void requestReview() {
        // The dialog starts from the last stored star rating, which is 0 if the user has never
        // rated.
        RateDialog.show(this, GameSettings.getInstance().getInt("KEY_STAR", 0), new RateDialog.RateListener() {
            @Override
            public void onRated(int star) {
                // The chosen rating is stored so the next review prompt starts from it, and it is
                // logged together with the country code.
                GameSettings.getInstance().setInt("KEY_STAR", star);
                Bundle bundle = new Bundle();
                bundle.putString("country", SecurityHandler.getCountry(AppContextHolder.context));
                bundle.putInt("star", star);
                EventTracker.getInstance().logEvent("review", bundle);
            }

            @Override
            public void onCancel() {
                // A cancel is logged as star 0, and the stored rating is left unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("country", SecurityHandler.getCountry(AppContextHolder.context));
                bundle.putInt("star", 0);
                EventTracker.getInstance().logEvent("review", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Counts calls to this runnable and asks for the in-app review only while the
                // count read before the increment is below 3. The first three calls (0, 1, 2)
                // request it; the fourth and later only increment the counter.
                int invokeTimes = GameSettings.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0);
                GameSettings.getInstance().setInt("KEY_RATE_CLICK_TIMES", invokeTimes + 1);
                if (invokeTimes < 3) {
                    AdManager.getInstance().showInAppReview();
                }
            }
        });
    }

    public void showThemeDialog() {
        // One ThemeDialog is reused across openings. Its dismiss listener is reassigned each time,
        // which replaces the previous one.
        if (themeDialog == null)
            themeDialog = new ThemeDialog(GameActivity.this);
        themeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                gameFragment.resumeGame();
                themeOpen = false;
                // As in the settings flow, the space-6004 ad follows only when the dialog reports
                // a pending change and the space can show.
                if (themeDialog.getPending() && AdManager.getInstance().canShow(1, 6004)) {
                    AdManager.getInstance().showComposeAd(new int[]{1, 0}, 6004);
                }

                Bundle bundle = new Bundle();
                bundle.putInt("theme", GameSettings.getInstance().getPieceStyle());
                EventTracker.getInstance().logEvent("theme", bundle);
            }
        });
        gameFragment.pauseGame();
        themeDialog.show();
        themeOpen = true;
        // If the daily reward flow starts, the method stops here. Otherwise the space-6004 ad is
        // preloaded when it is not yet ready, so it can show when the theme dialog closes.
        if (tryDailyReward())
            return;
        if (!AdManager.getInstance().canShow(1, 6004))
            AdManager.getInstance().loadAd(1, 6004);
    }

    public void updateBoxProgress() {
        // Progress over all maps is a fraction from which formatPercent builds the label. Only an
        // exact 1.0f switches the box image to open and hides the progress text; for example, 0.5
        // shows the formatted value with the closed box.
        float percent = MajiangMap.getAllMapsPercent();
        boxProgressView.setText("" + MajiangMap.formatPercent(percent, true));
        if (percent == 1.0f) {
            ((ImageView) findViewById(R.id.iv_box)).setImageResource(R.drawable.mahjong_box_open);
            boxProgressView.setVisibility(View.GONE);
        } else {
            ((ImageView) findViewById(R.id.iv_box)).setImageResource(R.drawable.mahjong_box_close);
        }
    }

    public void updateDiamondCount() {
        // Concatenating with an empty string turns the numeric count into text.
        diamondNumView.setText("" + GameSettings.getInstance().getDiamondNum());
    }

    public View.OnClickListener bannerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the background view in onCreate, so taps on the background open the
            // banner link.
            DisplayHelper.openBannerLink(GameActivity.this);
        }
    };

    public Runnable networkCheck = new Runnable() {
        @Override
        public void run() {
            try {
                // Shows the no-network dialog only when offline, and logs a no_network event each
                // time it does.
                if (!NetworkUtils.isConnected(GameActivity.this)) {
                    NoNetworkDialog dialog = new NoNetworkDialog(GameActivity.this, DimensionUtils.getString(R.string.mahjong_no_network_feature),
                            DimensionUtils.getString(R.string.lib_button_continue));
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // A positive skip time locks the dialog for that many milliseconds. For
                    // example, a value of 3000 makes both back and the continue button inert for 3
                    // seconds, after which they are enabled again. Zero or less leaves the dialog
                    // dismissable at once.
                    long skipTime = ConfigKeys.getInstance().getLong(DimensionUtils.getString(
                            R.string.mahjong_network_dlg_skip_button_time));
                    if (skipTime > 0) {
                        dialog.setCancelable(false);
                        dialog.setConfirmEnabled(false);
                        MainThread.postAfter(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setCancelable(true);
                                dialog.setConfirmEnabled(true);
                            }
                        }, skipTime);
                    }
                    EventTracker.getInstance().logEvent("no_network", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. The activity's default handling runs only when
        // no board exists or the fragment does not consume the press.
        if (this.gameFragment != null && this.gameFragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();

        // Ads are registered before config is fetched and before the layout exists. The listener
        // only touches views when ad events arrive.
        registerAds();

        ConfigKeys.getInstance().fetch();

        // Both values are read right after fetch is requested, so they reflect whatever ConfigKeys
        // holds at this moment.
        difficulty = ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_Default_Difficulty)).intValue();
        HeartManager.setMaxHearts(ConfigKeys.getInstance().getLong(DimensionUtils.getString(R.string.mahjong_heart_num_limit)).intValue());

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.mahjong_activity_main);
        this.rootView = this.findViewById(R.id.v_root);
        // Handle initial settings and version upgrade logic
        int currentVersionCode = AppInfo.getVersionCode(this);
        // On first launch, the launch time and current version code are recorded. A later launch
        // with a higher version code is an upgrade, which marks the guide as finished and stores
        // the new version.
        if (GameSettings.getInstance().getFirstLaunchTime() <= 0) {
            GameSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis());
            GameSettings.getInstance().setInt("KEY_LAST_APP_VERSION", currentVersionCode);
        } else {
            int pre = GameSettings.getInstance().getInt("KEY_LAST_APP_VERSION", 0);
            if (pre < currentVersionCode) {
                GameSettings.getInstance().setBoolean("KEY_GUIDE_FINISHED", true);
                GameSettings.getInstance().setInt("KEY_LAST_APP_VERSION", currentVersionCode);

                // On upgrade, a stored piece style that no longer exists is removed. For one
                // specific package name, users upgrading from version 2 or lower who have no style
                // list get a list containing just their current style.
                if (!PieceData.getPieceIds().contains(GameSettings.getInstance().getPieceStyle()))
                    GameSettings.getInstance().remove("PIECE_STYLE");
                else if ("com.example.android.game.mahjong".equals(getPackageName())) {
                    if (pre <= 2 && !GameSettings.getInstance().contains("PIECE_STYLE_S")) {
                        final List<Integer> values = new ArrayList<>();
                        values.add(GameSettings.getInstance().getPieceStyle());
                        GameSettings.getInstance().setPieceStyles(values);
                    }
                }
            }
        }

        // Falls back to style 1 whenever the stored style is not a known piece id, including after
        // the removal above.
        if (!PieceData.getPieceIds().contains(GameSettings.getInstance().getPieceStyle()))
            GameSettings.getInstance().setPieceStyle(1);

        // These views are looked up before startGame, which needs fragmentContainer to be set.
        bottomAdContainer = findViewById(R.id.v_bottom_ad_container);
        adContainer = findViewById(R.id.v_ad);
        background = findViewById(R.id.v_background);
        topAnimContainer = findViewById(R.id.v_top_anim_container);
        fragmentContainer = findViewById(R.id.fragment_container);

        // Until the guide is finished, the guide map starts at difficulty 2, which costs a heart.
        // Otherwise a free start with difficulty 0 and no map name is used.
        if (!GameSettings.getInstance().getBoolean("KEY_GUIDE_FINISHED", false)) {
            startGame(2, "guide_map", false);
        } else {
            startGame(0, null, false);
        }

        View newBtn = findViewById(R.id.iv_new);
        newBtn.setContentDescription(DimensionUtils.getString(R.string.lib_new_game));
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameFragment == null || gameFragment.isBusy()) return;

                // A game still in progress asks for confirmation first. A finished game restarts
                // at once with false as the first argument.
                if (!GameActivity.this.gameFragment.gameOver) {
                    MessageDialog closeDialog = new MessageDialog(GameActivity.this, null, DimensionUtils.getString(R.string.lib_end_game));
                    closeDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
                    closeDialog.setPositiveButton(DimensionUtils.getString(R.string.lib_button_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing first triggers the dismiss listener, which resumes the
                            // old game just before startNewGame replaces it.
                            closeDialog.dismiss();
                            if (gameFragment != null)
                                gameFragment.startNewGame(true, true, true, true);
                        }
                    });

                    closeDialog.setNegativeButton(DimensionUtils.getString(R.string.lib_button_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDialog.dismiss();
                        }
                    });
                    closeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            gameFragment.resumeGame();
                        }
                    });
                    closeDialog.show();
                    gameFragment.pauseGame();
                } else {
                    gameFragment.startNewGame(false, true, true, true);
                }
            }
        });

        // Media paths are set on GameBackground before the background view and its controller use
        // them.
        GameBackground.setMediaPaths(MahjongPaths.bgImagePath, MahjongPaths.videoPath, 1);
        background.setOnClickListener(bannerClick);
        background.setVideoView(findViewById(R.id.video_view));
        backgroundController = new BackgroundController(background, MahjongPaths.bgImagePath, MahjongPaths.videoPath);

        int newBg = GameSettings.getInstance().getBackground();
        // If the stored id cannot be applied, applyBackground returns a different one, and that id
        // is saved so settings match what is shown.
        int applied = background.applyBackground(newBg);
        if (newBg != applied) {
            GameSettings.getInstance().setBackground(applied);
        }

        findViewById(R.id.v_diamond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameFragment == null || gameFragment.isBusy()) return;
                // When the daily reward flow starts, rewardPending defers the diamond dialog until
                // the reward dialog closes.
                if (tryDailyReward()) {
                    rewardPending = true;
                    return;
                }
                showDiamondDialog();
                updateDiamondCount();
            }
        });

        diamondNumView = findViewById(R.id.tv_diamond_num);
        updateDiamondCount();
        boxProgressView = findViewById(R.id.tv_box_progress);
        updateBoxProgress();
        // Unlike the other buttons, the box button only checks that a board exists, not whether it
        // is busy.
        findViewById(R.id.v_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameFragment == null) return;
                MissionDialog missionDialog = new MissionDialog(GameActivity.this);
                missionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        gameFragment.resumeGame();
                        boxOpen = false;
                    }
                });
                missionDialog.show();
                gameFragment.pauseGame();
                boxOpen = true;
            }
        });

        startupTime = ConfigKeys.getInstance().getLong(DimensionUtils
                .getString(R.string.mahjong_startup_time));
        // If the startup ad (type 4, space 6013) can show, it is shown and the delay is fixed at
        // 1000 ms, whatever the config said.
        if (AdManager.getInstance().canShow(4, 6013)) {
            AdManager.getInstance().showAd(4, 6013);
            startupTime = 1000;
        }

        Runnable afterStartup = new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is finishing, or when a delay was used and the board
                // has not loaded a game yet.
                if (isFinishing() || (startupTime > 0 && gameFragment.gameBoard.game == null))
                    return;
                int launchTimes = GameSettings.getInstance().getLaunchTimes() + 1;
                GameSettings.getInstance().setLaunchTimes(launchTimes);
                final long checkNETTime = ConfigKeys.getInstance().getLong(DimensionUtils.getString(
                        R.string.mahjong_start_network_dlg_time));
                // The config value is in hours. Zero runs the network check on every launch, and a
                // positive value runs it only once that many hours have passed since first launch;
                // for example, 24 with a first launch 30 hours ago gives 30 ≥ 24, so it runs. A
                // negative value never runs it.
                if (checkNETTime == 0 || (checkNETTime > 0 && Math.abs(System.currentTimeMillis() - GameSettings
                        .getInstance().getFirstLaunchTime()) / (1000L * 60 * 60) >= checkNETTime)) {
                    networkCheck.run();
                }
            }
        };
        if (startupTime > 0)
            handler.postDelayed(afterStartup, startupTime);
        else
            afterStartup.run();
        // With a delay, the root view stays invisible and fades in over 300 ms after the same
        // delay that afterStartup uses.
        if (startupTime > 0) {
            rootView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(300);
                    rootView.startAnimation(animation);
                }
            }, startupTime);
        }
        int screenHeight = DisplayHelper.getScreenHeight(this);
        int bottomHeight = DisplayHelper.getAvailableHeight(this);
        // The bottom ad area is shown only when the available height is at least 1.1 times the
        // screen height. For example, a screen of 2000 with 2100 available is below 2200, so it is
        // hidden. The banner placement in onAdShown checks this visibility.
        if (bottomHeight < screenHeight * 1.1) {
            bottomAdContainer.setVisibility(View.GONE);
        } else {
            bottomAdContainer.setVisibility(View.VISIBLE);
        }

        // The returned instance is unused; the call exists only for what getInstance does on first
        // use.
        SoundManager.getInstance();
        initHeartViews();

        PolicyManager.getInstance().showPolicyIfNeeded(this, "play", new Runnable() {
            @Override
            public void run() {
                // The first runnable marks the policy flow as active. The second clears the flag
                // and schedules rewardCheck 300 ms later, cancelling any pending post first so
                // only one check is queued.
                playActive = true;
            }
        }, new Runnable() {
            @Override
            public void run() {
                playActive = false;
                MainThread.cancel(rewardCheck);
                MainThread.postAfter(rewardCheck, 300);
            }
        });
    }

    @Override
    public void onPause() {
        if (gameFragment != null) {
            // Board state is saved before the base pause and before the ad and heart state are
            // paused.
            gameFragment.pauseAndSave();
        }
        super.onPause();
        AdManager.getInstance().onPause();
        // A rewardCheck still waiting from onResume or the policy flow is dropped, so the reward
        // dialog cannot appear while the activity is in the background.
        MainThread.cancel(rewardCheck);
        HeartManager.getInstance().saveRecoveryState();
        // The ad listener is removed when finishing or when the activity is recreated. Across a
        // normal pause it stays registered on the shared AdManager.
        if (isFinishing() || isChangingConfigurations()) {
            AdManager.getInstance().removeAdProxyLister(adListener);
        }
        // The background is paused and the heart timer stopped, so onTick does not run while the
        // screen is not in the foreground.
        background.pause();
        heartTimer.cancel();
    }

    @Override
    public void onResume() {
        if (gameFragment != null) {
            // The game resumes before the base onResume runs, mirroring onPause.
            gameFragment.resumeGame();
        }
        super.onResume();
        AdManager.getInstance().onResume();
        // The return value is discarded. It is called with true, as in initHeartViews, before the
        // counter is refreshed.
        HeartManager.getInstance().getRecoveryMillis(true);
        onHeartsRewarded();
        // The reward check is not scheduled while the policy flow is active, because that flow
        // schedules it itself when it ends.
        if (!playActive && !rewardChecked) {
            // Check the daily login reward shortly after returning to the screen
            MainThread.cancel(rewardCheck);
            MainThread.postAfter(rewardCheck, 1000);
        }
        background.resume();
        // Restarts the countdown that onPause cancelled.
        heartTimer.start();
    }

    public Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            showAd();
        }
    };

    /**
     * Set and cleared by the policy runnables in onCreate; isAnyDialogOpen and onResume read it.
     */
    public boolean playActive = false;

    /**
     * Each flag is raised in onAdRequested for its type-0 space and consumed in the matching
     * branch of onAdClosed.
     */
    public boolean awaitingHeartAd = false;
    public boolean awaitingBoardAd = false;
    public boolean awaitingDiamondAd = false;
    public boolean awaitingThemeAd = false;
    public boolean awaitingUndoAd = false;
    public boolean awaitingHeartVideo = false;

    /**
     * The single listener registered in registerAds. It maps space numbers to follow-up actions on
     * the board and in the heart system.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdRewarded(int type, int space) {

        }

        @Override
        public void onAdRequested(int type, int space) {
            // Only type-0 requests raise a waiting flag. Other types reach onAdClosed through the
            // type == 1 checks there.
            if (type != 0) {
                return;
            }
            if (space == 6009) {
                awaitingHeartAd = true;
            } else if (space == 6010) {
                awaitingBoardAd = true;
            } else if (space == 6007) {
                awaitingDiamondAd = true;
            } else if (space == 6008) {
                awaitingThemeAd = true;
            } else if (space == 6012) {
                awaitingUndoAd = true;
            } else if (space == 6014) {
                awaitingHeartVideo = true;
            }
        }

        @Override
        public void onAdShown(int type, int space) {
            if (AdManager.getInstance() == null) {
                return;
            }
            // The banner is placed only while the bottom container is visible, and only once.
            // bannerPlaced is set after the first successful placement, so later calls return early.
            if (space == 6000) {
                // No banner is placed while the bottom area is hidden by the height rule in
                // onCreate.
                if (bottomAdContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (bannerPlaced) {
                    return;
                }
                // The banner is marked as placed only when showAd succeeds, so a failed attempt is
                // retried on the next event for space 6000.
                if (AdManager.getInstance().showAd(GameActivity.this.adContainer, type, space)) {
                    if (type == 3) {
                        // make sure "banner" width match parent
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                        lp.bottomMargin = 0;
                        lp.rightMargin = 0;
                        lp.leftMargin = 0;
                    }
                    bannerPlaced = true;
                    showAd();
                }
            } else if (type == 4) {
                // A type-4 ad event arriving while the root view is still hidden retries the
                // startup ad on the next loop pass, provided the root is still hidden then.
                if (rootView.getVisibility() != View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView.getVisibility() != View.VISIBLE) {
                                AdManager.getInstance().showAd(4, 6013);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onAdFailed(int type, int space) {

        }

        @Override
        public void onAdClosed(int type, int space) {
            // The branches are checked in order and only the first match runs. The first two test
            // their flag alone, so a pending 6009 or 6010 flag is consumed by the next close on
            // any space. Both post their board action after 500 ms.
            if (awaitingHeartAd || (type == 1 && space == 6009)) {
                awaitingHeartAd = false;
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        gameFragment.undo();
                    }
                }, 500);

            } else if (awaitingBoardAd || (type == 1 && space == 6010)) {
                awaitingBoardAd = false;
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        gameFragment.showHint();
                    }
                }, 500);

            } else if (awaitingDiamondAd && space == 6007) {
                awaitingDiamondAd = false;
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        GameSettings.getInstance().setLong("KEY_LAST_DIAMOND_AD_TIME", System.currentTimeMillis());
                        ToastHelper.show(GameActivity.this, DimensionUtils.getString(R.string.lib_view_ad), 2);
                    }
                }, 500);
            } else if ((awaitingThemeAd || type == 1) && space == 6008) {
                awaitingThemeAd = false;
                gameFragment.refreshTileSheet(true);
            } else if (awaitingUndoAd && space == 6012) {
                awaitingUndoAd = false;
                gameFragment.undo();
            } else if (space == 6011) {
                gameFragment.showHint();
            } else if (space == 6003) {
                // Starts a new game with the stored difficulty and pendingTag 300 ms later. If
                // that throws, it tries once more after another 300 ms, and a second failure is
                // silently ignored.
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startGame(GameSettings.getInstance().getDifficulty(), pendingTag, true);
                            pendingTag = null;
                        } catch (Exception e) {
                            MainThread.postAfter(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        startGame(GameSettings.getInstance().getDifficulty(), pendingTag, true);
                                        pendingTag = null;
                                    } catch (Exception e) {
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 300);
            } else if ((awaitingHeartVideo || type == 1) && space == 6014) {
                awaitingHeartVideo = false;
                MainThread.postAfter(new Runnable() {
                    @Override
                    public void run() {
                        HeartManager.getInstance().rewardHearts(GameActivity.this, DimensionUtils.getString(R.string.lib_view_ad), 1);
                        if (heartDialog != null && heartDialog.isShowing()) {
                            heartDialog.dismiss();
                        }
                    }
                }, 500);
            }
        }

        @Override
        public void onAdOpened(int type, int space) {
            // Opened and dismissed events are forwarded to shared default handling.
            AdListenerDefaults.onAdOpened(this, type, space);
        }

        @Override
        public void onAdDismissed(int type, int space) {
            AdListenerDefaults.onAdDismissed(this, type, space);
        }
    };

    /**
     * Works out the login streak from stored day indexes and shows or toasts the reward at most
     * once per day. Nothing happens while offline.
     */
    public Runnable rewardCheck = new Runnable() {
        @Override
        public void run() {
            if (!NetworkUtils.isConnected(GameActivity.this)) {
                return;
            }
            long date = DateUtils.dayIndex(System.currentTimeMillis());
            int loginTime = 0;
            // Rewarded days are stored as day indexes joined by "-"
            final String saved = GameSettings.getInstance().getString("KEY_SAVED_REWARD_DAYS", "");
            String[] savedDays = saved.split("-");
            // An empty string splits into one empty element, so it is checked directly. For
            // example, "" gives loginTime 1, and "100-101" gives 3.
            if (TextUtils.isEmpty(saved)) {
                loginTime = 1;
            } else {
                loginTime = savedDays.length + 1;
            }
            if (loginTime >= 2) {
                try {
                    // Compares today with the last stored index. A gap of more than one day
                    // restarts the streak at 1; if parsing fails, the streak is kept.
                    long lastDate = DateUtils.daysBetween(date + "", savedDays[savedDays.length-1]);
                    if (lastDate > 1) {
                        loginTime = 1;
                    }
                } catch (ParseException e) {
                }
            }
            try {
                // A day whose index text already appears in the saved string is skipped. After
                // seven stored days, loginTime becomes 8 and wraps back to 1, which starts a new
                // cycle.
                if (!saved.contains("" + date)) {
                    if (loginTime >= 8)
                        loginTime = 1;
                    if (loginTime <= 7) {
                        // With "don't remind" set, only the reward toast is shown for the streak
                        // day.
                        if (GameSettings.getInstance().getBoolean("KEY_NOT_REMIND_REWARD", false)) {
                            ToastHelper.show(GameActivity.this, DimensionUtils.getString(R.string.lib_text_login_everyday), loginTime);
                        } else {
                            List<Integer> icons = new ArrayList<>();
                            List<String> bottomText = new ArrayList<>();
                            // Builds seven icon values 1 to 7 with matching day labels for the
                            // dialog.
                            for (int i = 0; i < 7; i++) {
                                icons.add(i + 1);
                                bottomText.add(DimensionUtils.getFormattedString(R.string.lib_day_ordinal, (i + 1)));
                            }
                            // The inner class can only capture a variable that is never
                            // reassigned, so loginTime is copied here.
                            int finalLoginTime = loginTime;
                            DailyLoginDialog dayRewardedDialog = new DailyLoginDialog(GameActivity.this,
                                    DimensionUtils.getString(R.string.lib_text_login_everyday),
                                    loginTime, icons, bottomText);
                            dayRewardedDialog.setPositiveButton(DimensionUtils.getString(R.string.lib_button_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dayRewardedDialog.dismiss();
                                }
                            });
                            // The negative button only stores the "don't remind" flag; this
                            // listener does not close the dialog.
                            dayRewardedDialog.setNegativeButton(DimensionUtils.getString(R.string.lib_not_remind), new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  GameSettings.getInstance().setBoolean("KEY_NOT_REMIND_REWARD", true);
                              }
                            });
                            dayRewardedDialog.setDayTextColor(DimensionUtils.getColor(R.color.white));
                            // On dismiss, the game resumes, the reward toast shows, and any
                            // diamond dialog deferred by rewardPending opens. The reward icon then
                            // flies from the dialog's icon to the heart or diamond toolbar icon,
                            // depending on whether today's reward is a heart.
                            dayRewardedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    gameFragment.resumeGame();
                                    ToastHelper.show(GameActivity.this, DimensionUtils.getString(R.string.lib_text_login_everyday), finalLoginTime);
                                    if (rewardPending) {
                                        rewardPending = false;
                                        showDiamondDialog();
                                    }
                                    View target = GameActivity.this.findViewById(R.id.iv_diamond);
                                    if (dayRewardedDialog.isCurrentDayHeart()) {
                                        target = GameActivity.this.findViewById(R.id.iv_heart);
                                    }
                                    Rect targetRect = new Rect();
                                    target.getGlobalVisibleRect(targetRect);
                                    FlyAnimation.fly(topAnimContainer, dayRewardedDialog.getIconRect(), targetRect,
                                            finalLoginTime, dayRewardedDialog.isCurrentDayHeart() ? R.drawable.lib_toolbar_heart : R.drawable.lib_toolbar_diamond);
                                }
                            });
                            dayRewardedDialog.show();
                            gameFragment.pauseGame();
                        }

                        // The day is recorded right after the dialog or toast is shown, not when
                        // it is closed. Day 1 replaces the whole list; for example, a reset streak
                        // on day 105 stores "105", while a continuing streak appends it, turning
                        // "100-101" into "100-101-102".
                        if (loginTime == 1) {
                            GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", "" + date);
                        } else {
                            GameSettings.getInstance().setString("KEY_SAVED_REWARD_DAYS", saved + (TextUtils.isEmpty(saved) ? "" : "-") + date);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called once per tick of heartTimer, and a tick counts as 1000 ms. At the heart cap, the
     * countdown is pinned at 600000 ms, which displays as 10 minutes, and nothing else changes.
     */
    @Override
    public void onTick() {
        // Update number and timer
        if (HeartManager.getInstance().getHeartCount() >= HeartManager.maxHearts) {
            HeartManager.getInstance().setRecoveryMillis(600000L, false);
            long recovery = 600000L;
            if (heartTimeView != null)
                heartTimeView.setText(DateUtils.formatTime(recovery / 1000));
            if (heartDialog != null)
                heartDialog.updateHearts(HeartManager.getInstance().getHeartCount(), recovery);
            return;
        }

        long recovery = HeartManager.getInstance().getRecoveryMillis(false);
        // Below the cap, one second is subtracted. For example, 61000 becomes 60000 and the label
        // shows 60 seconds' worth.
        if (recovery > 0) {
            recovery -= 1000;
            if (heartTimeView != null) {
                heartTimeView.setText(DateUtils.formatTime(recovery / 1000));
            }
        }

        // When the countdown reaches zero, one heart is added and the countdown restarts at
        // 600000. For example, 1000 becomes 0, 3 hearts become 4, and the label resets. The value
        // is saved, and the counter refreshes in either case.
        if (recovery <= 0) {
            long count = HeartManager.getInstance().getHeartCount();
            if (count < HeartManager.maxHearts) {
                HeartManager.getInstance().setHeartCount(count + 1);
                recovery = 600000L;
                if (heartTimeView != null) {
                    heartTimeView.setText(DateUtils.formatTime(recovery / 1000));
                }
            }

            HeartManager.getInstance().setRecoveryMillis(recovery, false);
            onHeartsRewarded();
        } else {
            HeartManager.getInstance().setRecoveryMillis(recovery, false);
        }

        // An open heart dialog is kept in step with the same count and countdown shown on the
        // toolbar.
        if (heartDialog != null) {
            heartDialog.updateHearts(HeartManager.getInstance().getHeartCount(), recovery);
        }
    }

    @Override
    public void onHeartsRewarded() {
        // Only refreshes the toolbar number; it does nothing until initHeartViews has found the
        // view.
        if (heartNumView != null) {
            heartNumView.setText("" + HeartManager.getInstance().getHeartCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image-pick result carrying data is handled. Loading is shown and the
        // theme dialog is closed before the controller processes the file.
        if (requestCode == BackgroundController.REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            showLoading();
            if (themeDialog != null && themeDialog.isShowing())
                themeDialog.dismiss();

            // The controller calls exactly one of the first two runnables, which store the image
            // or video background id and re-apply it. The third hides loading and shows the
            // space-6004 ad. The current background id is passed along.
            backgroundController.handlePickResult(data, new Runnable() {
                @Override
                public void run() {
                    GameSettings.getInstance().setBackground(GameBackground.IMAGE_ID);
                    updateBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    GameSettings.getInstance().setBackground(GameBackground.VIDEO_ID);
                    updateBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    AdManager.getInstance().showComposeAd(null, new int[]{1, 0}, 6004);
                }
            }, GameSettings.getInstance().getBackground());
        }
    }

    public final void updateBadges() {
        final BadgeImageView gameBtn = findViewById(R.id.iv_game_icon);
        // When the more-games icon is allowed, it is shown and gets the dot if one is due. A click
        // clears the clicked state, opens the games page, records the click and recomputes the
        // badges.
        if (AdClickRecorder.shouldShowIcon()) {
            gameBtn.setVisibility(View.VISIBLE);
            if (AdClickRecorder.shouldShowDot()) {
                gameBtn.setShowDot(true);
                gameBtn.setDot(DimensionUtils.getDrawable(R.drawable.lib_dot),
                        DimenUtil.dp(8), DimenUtil.dp(6), DimenUtil.dp(2));
            } else
                gameBtn.setShowDot(false);

            gameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickRecorder.setClicked(false);
                    MoreGamesHelper.open(GameActivity.this);
                    AdClickRecorder.recordClick();
                    updateBadges();
                }
            });
        } else {
            // Otherwise the icon is hidden, and the settings button carries the dot instead, only
            // when both the settings-dot and dot checks pass.
            gameBtn.setVisibility(View.GONE);
            final BadgeImageView settingBtn = findViewById(R.id.iv_setting);
            if (AdClickRecorder.shouldShowSettingDot()) {
                if (AdClickRecorder.shouldShowDot()) {
                    settingBtn.setShowDot(true);
                    settingBtn.setDot(DimensionUtils.getDrawable(R.drawable.lib_dot),
                            DimenUtil.dp(8), DimenUtil.dp(6), DimenUtil.dp(6));
                } else {
                    settingBtn.setShowDot(false);
                }
            } else {
                settingBtn.setShowDot(false);
            }
        }
    }
}
