/*
 * Keeps a process-wide PolicyManager that shows PolicyDialog until the user agrees, recording
 * agreement in the private "policy" preferences file. Declining dismisses the dialog and finishes
 * the activity. Agreeing stores policy_dlg_shown, so later calls return false without showing
 * anything.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;
import util.SecurityHandler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

public class PolicyManager {
    public SharedPreferences prefs;

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    public static final class InstanceHolder {
        public static PolicyManager INSTANCE = new PolicyManager();

        public static PolicyManager getInstance() {
            return INSTANCE;
        }
    }

    public static PolicyManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public PolicyManager() {
        prefs = AppContextHolder.appContext.getSharedPreferences("policy", Context.MODE_PRIVATE);
    }

    /**
     * Returns true only when the dialog was shown. The url is lowercased before SecurityHandler
     * decides whether it needs the dialog, so url must not be null. onShow runs right after show,
     * and onDismiss runs on any dismissal, including after agree or cancel.
     */
    public boolean showPolicyIfNeeded(Activity activity, String url, Runnable onShow, Runnable onDismiss) {
        if (null == prefs) {
            return false;
        }
        boolean block = SecurityHandler.needsPolicyDialog(url.toLowerCase());

        if (block && !prefs.getBoolean("policy_dlg_shown", false)) {
            PolicyDialog dialog = new PolicyDialog(activity);
            dialog.setNegativeButton(DimensionUtils.getString(R.string.user_agreement_cancel), v -> {
                onCancelClicked(dialog, activity, v);
            });
            dialog.setPositiveButton(DimensionUtils.getString(R.string.user_agreement_ok), v -> onAgreeClicked(dialog, v));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != onDismiss) {
                        onDismiss.run();
                    }
                }
            });
            // With outside touches ignored, only the two buttons close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmBackground(AppContextHolder.ThemeAttrs.confirmButtonBackground);
            dialog.show();
            if (null != onShow) {
                onShow.run();
            }
            return true;
        }
        return false;
    }

    public static void onCancelClicked(PolicyDialog dialog, Activity activity, View v) {
        dialog.dismiss();
        activity.finish();
    }

    private void onAgreeClicked(PolicyDialog dialog, View v) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // next check already sees true.
        prefs.edit().putBoolean("policy_dlg_shown", true).apply();
        dialog.dismiss();
    }
}
