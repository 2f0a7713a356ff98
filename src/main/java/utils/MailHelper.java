/*
 * Builds a mailto intent addressed to the feedback address from resources, with the app's name as
 * subject, and starts it from the activity.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galnono.android.game.mahjong.R;
import f2.AppUtils;

public class MailHelper {
    /**
     * Starts a feedback mail to the app's feedback address with the given body.
     */
    public static void openMail(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.lib_feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppName(activity));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            // When no app handles a mailto intent, the error is only printed and the user sees
            // nothing.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
