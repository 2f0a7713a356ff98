/*
 * Hosts any content view inside a full-window FrameLayout root, so that taps on the empty area
 * around the content can close the dialog. setContentView swaps the root's single child and
 * records it for enableNightMode and getContentView. show(height, canTab) sizes that child from
 * the screen size and picks the dim flag from dlgBkDim or the theme default. It then runs the
 * prepare, show and restore window steps in that order, and an exception in any of those three is
 * caught and ignored.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DisplayHelper;
import util.WindowUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseDialog extends Dialog {
    /**
     * Fills the whole window, and its click listener handles outside taps; the content sits inside
     * it, centred by rootLP.
     */
    private FrameLayout rootView;
    /**
     * The single child's layout params; show() rewrites their width and height before each
     * display.
     */
    private FrameLayout.LayoutParams rootLP;

    private Context mContext;

    public View dlgContentView = null;
    public boolean nightModeViewAdded = false;
    public FrameLayout nightModeView = null;
    public int dlgBkDim = 0; // 0 = default, 1 = true, 2 = false
    public boolean isFullScreenDialog = false;
    private boolean skipBackPress = false;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        rootView = new FrameLayout(context);
        rootLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLP.gravity = Gravity.CENTER;

        // super is called so that the root becomes the window content; the overridden
        // setContentView methods below only replace the root's child.
        super.setContentView(rootView);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window fills the screen, so rootView covers everything around the content and can
        // catch outside taps.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.noAnimationDialog);
        // Goes through the override below, which installs the root's click listener.
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is printed and swallowed, so callers never see a
        // failure here.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public void enableNightMode(boolean enable, int color) {
        // The overlay is created once, and only when the content is a FrameLayout; later calls
        // just recolour it, and a disable before any enable does nothing.
        if (!nightModeViewAdded && enable && dlgContentView instanceof FrameLayout) {
            nightModeView = new FrameLayout(getContext());
            ((FrameLayout) dlgContentView).addView(nightModeView);
            nightModeViewAdded = true;
        }

        if (nightModeView != null) {
            // Disabling sets colour 0, which is transparent, and keeps the overlay in place.
            nightModeView.setBackgroundColor(enable ? color : 0);
        }
    }



    public int generateDialogWidth() {
        float ratio;
        int w;
        // landscape is true when not portrait. Then the longer side times 0.85 is used, otherwise
        // the shorter side times 0.90. For example, 1080x1920 portrait gives 972, and 1920x1080
        // landscape gives 1632.
        boolean landscape = !DisplayHelper.isPortrait(getContext());
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (landscape) {
            w = Math.max(size.y, size.x);
            ratio = 0.85f;
        } else {
            w = Math.min(size.y, size.x);
            ratio = 0.90f;
        }
        return (int) (w * ratio);
    }

    public View getContentView() {
        return dlgContentView;
    }

    @Override
    public void onBackPressed() {
        // After skipBackPress(true), the back key neither cancels nor dismisses the dialog.
        if (skipBackPress) return;
        super.onBackPressed();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Making the dialog non-cancelable also turns off outside taps, but passing true does not
        // turn them back on.
        if (!flag) {
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // An outside tap calls dismiss directly, not cancel.
        if (cancel) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.this.dismiss();
                }
            });
        } else {
            // The root becomes non-clickable, so an earlier listener stays attached but no longer
            // fires.
            rootView.setClickable(false);
        }
    }

    @Override
    public void setContentView(View view) {
        rootView.removeAllViews();
        // Replaces any earlier child; the content always uses rootLP, which is centred and
        // wrap-content until show() resizes it.
        rootView.addView(view, rootLP);
        dlgContentView = view;
        // A clickable content view consumes its own taps, so only taps outside it reach the root's
        // dismiss listener.
        view.setClickable(true);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Uses the application context when the dialog's context is null.
        LayoutInflater inflater = LayoutInflater.from(mContext != null ? mContext : AppContextHolder.appContext);

        // Inflating with a null parent drops the layout root's own layout params, so rootLP
        // applies instead.
        View view = inflater.inflate(layoutResID, null);
        setContentView(view);
    }

    public void setDlgBkDim(boolean dlgBkDim) {
        // Stores 1 or 2; after this call, show() no longer uses the theme default.
        this.dlgBkDim = dlgBkDim ? 1 : 2;
    }

    public void setFullScreenDialog(boolean fullScreenDialog) {
        isFullScreenDialog = fullScreenDialog;
    }

    @Override
    public void show() {
        // -1 means no fixed height, so the window gets 5% vertical padding instead.
        show(-1);
    }

    public void skipBackPress(boolean ignore) {
        skipBackPress = ignore;
    }

    public void show(int height) {
        show(height, false);
    }

    public void show(int height, boolean canTab) {
        rootLP.width = generateDialogWidth();
        int screenHeight = (getContext() instanceof Activity) ? DisplayHelper.getActivityHeight((Activity) getContext()) : DisplayHelper.getScreenHeight(getContext());

        if (height > 0) {
            // A fixed height is capped at 90% of the screen height; for example, 2000 on a 1920 px
            // screen gives 1728.
            rootLP.height = (int) Math.min(height, 0.9f * screenHeight);
        } else {
            if (!isFullScreenDialog) {
                View decorView = getWindow().getDecorView();
                int p = (int) (screenHeight * 0.05f);
                // 5% top and bottom, for example 96 px each on a 1920 px screen.
                decorView.setPadding(0, p, 0, p);
            }
        }

        // A full-screen dialog overrides both the computed width and any fixed height.
        if (isFullScreenDialog) {
            rootLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            rootLP.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        Window window = getWindow();
        boolean dim = false;
        // dlgBkDim 0 defers to the theme, 1 forces dimming, and 2 leaves dim false.
        if (dlgBkDim == 0) {
            dim = AppContextHolder.ThemeAttrs.dimBackground;
        } else if (dlgBkDim == 1) {
            dim = true;
        }

        if (dim)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        try {
            WindowUtils.prepareWindow(window);
        } catch (Exception ignored) {
        }

        WindowUtils.applyWindowStyle(window);
        try {
            super.show();
        } catch (Exception ignored) {
        }
        try {
            WindowUtils.restoreWindow(window);
        } catch (Exception ignored) {
        }
    }

}
