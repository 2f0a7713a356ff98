/*
 * Changes the saved diamond balance and shows the change in a short toast. show adds the amount,
 * showCostToast subtracts it, and both go through changeDiamonds. A GameActivity context also gets
 * its diamond counter refreshed.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.galnono.android.game.mahjong.activity.GameActivity;

import game.common.GameSettings;

/**
 * Moves the diamond balance and says so in a toast: show credits, showCostToast spends.
 */
public class ToastHelper {
    public static void show(Context context, String title, long diamonds) {
        // Example: show(ctx, "Win", 1) adds 1 to the balance and toasts "Win +1".
        changeDiamonds(context, diamonds, title + " +" + diamonds);
    }

    public static void showCostToast(Activity activity, int diamonds) {
        // Example: a cost of 5 lowers the balance by 5 and toasts "-5".
        changeDiamonds(activity, -diamonds, "-" + diamonds);
    }

    public static void rewardDiamonds(Activity activity, int diamonds) {
        showCostToast(activity, diamonds);
    }

    public static void changeDiamonds(Context context, long change, String text) {
        // The balance is read and written in one step, so each change builds on the stored value.
        GameSettings.getInstance().setDiamondNum(GameSettings.getInstance().getDiamondNum() + change);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        if (context instanceof GameActivity) {
            ((GameActivity) context).updateDiamondCount();
        }
    }
}
