/*
 * Shows a spinning image over an optionally dimmed window. The content view is inflated in the
 * constructor but only attached by show, after super.show(). dismiss stops the spin and show
 * restarts it. Both methods swallow any exception by printing its stack trace.
 */
package app.dialog;

import com.galnono.android.game.mahjong.R;
import app.core.AppContextHolder;
import android.view.LayoutInflater;
import util.WindowUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * A ProgressDialog that shows a custom spinning image. Dimming is chosen from dimMode and dimAmount
 * when the dialog is shown.
 */
public class ProgressLoadingDialog
        extends ProgressDialog
{
    /**
     * Only values above 0 are applied; the default -1 leaves the window's own dim amount.
     */
    public float dimAmount = -1.0F;
    public Context context;
    public View    contentView;
    /**
     * Plain field with no setter here, so it must be set before show.
     */
    public  int dimMode = 0;

    public ProgressLoadingDialog(Context context, Drawable drawable)
    {
        super(context, R.style.foo_progress_dialog);
        this.context = context;
        // Inflated with the application context and no parent, so it stays detached until show
        // sets it as content.
        contentView = LayoutInflater.from(AppContextHolder.appContext).inflate(R.layout.lib_dialog_progress, null);
        final Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        ImageView ivLoading = (ImageView)contentView.findViewById(R.id.iv_loading);
        ivLoading.setImageDrawable(drawable);
        ivLoading.startAnimation(loadingAnimation);
    }

    public void setDimAmount(float dimAmount)
    { this.dimAmount = dimAmount; }

    public void dismiss()
    {
        try
        {
            // Dismissing is skipped entirely when the owning Activity is already destroyed, which
            // also leaves the animation running.
            if ((context != null) && ((context instanceof Activity)) && (((Activity)context).isDestroyed()))
            { return; }
            super.dismiss();
            contentView.findViewById(R.id.iv_loading).clearAnimation();
            return;
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    public void show()
    {
        try
        {
            Window window = getWindow();
            // dimMode 0 follows the theme setting, 1 always dims, anything else never dims
            boolean isDimEnabled;
            if (dimMode == 0)
            { isDimEnabled = AppContextHolder.themeAttrs.windowDimEnabled; }
            else if (dimMode == 1)
            { isDimEnabled = true; }
            else
            { isDimEnabled = false; }
            // The dim flag is set or cleared on every show, so changes to dimMode or dimAmount
            // between shows take effect.
            if (isDimEnabled)
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dimAmount > 0)
                { window.setDimAmount(dimAmount); }
            }
            else
            { window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); }
            // prepareWindow and applyWindowStyle run before super.show(), and restoreWindow runs
            // right after it, bracketing the show call.
            WindowUtils.prepareWindow(window);
            WindowUtils.applyWindowStyle(window);
            super.show();
            WindowUtils.restoreWindow(window);
            // Set after super.show(), so the inflated view replaces the content the ProgressDialog
            // set up while showing.
            setContentView(contentView);
            // dismiss clears the spin, so each show starts it again
            contentView.findViewById(R.id.iv_loading).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
            return;
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }
}
