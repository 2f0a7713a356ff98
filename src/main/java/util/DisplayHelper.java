package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.galnono.android.game.mahjong.R;

public class DisplayHelper {
    public static class ScreenSize {
        public int width;
        public int height;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Activity activity) {
        return !isPortrait(activity);
    }

    /**
     * A tablet is a screen whose shorter side is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = dm.widthPixels;
        size.height = dm.heightPixels;
        return size;
    }

    public static Point getRealSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The height of the activity's window; before the first layout this is the screen height.
     */
    public static int getActivityHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height() > 0 ? r.height() : getScreenHeight(activity);
    }

    public static int getAvailableHeight(Activity activity) {
        return getActivityHeight(activity);
    }

    /**
     * Opens the link of the banner on the screen: the ad view while it shows and carries a link as
     * its tag. No banner loads in this build, so a tap on the background stays in the game.
     */
    public static void openBannerLink(Activity activity) {
        View banner = activity.findViewById(R.id.v_ad);
        if (banner == null || !banner.isShown() || !(banner.getTag() instanceof String)) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) banner.getTag())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
