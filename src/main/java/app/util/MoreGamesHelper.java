/*
 * Opens the Play Store page of the first app in the stored comma-separated list, and does nothing
 * when the list is null or empty.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import appbase.AppSettings;

/**
 * Opens the promotion: the store page of the first promoted app that remote config lists.
 */
public class MoreGamesHelper {
    public static void open(Context context) {
        String list = AppSettings.getInstance().getAdList();
        if (TextUtils.isEmpty(list)) return;
        // Only the first entry, trimmed, is used: "a.b, c.d" opens id a.b.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + list.split(",")[0].trim()));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
