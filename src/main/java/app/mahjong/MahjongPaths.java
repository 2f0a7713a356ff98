/*
 * Holds two file paths under the app's files directory, built once at class load, and a mutable
 * background index that starts at 0.
 */
package app.mahjong;

import com.galnono.android.game.mahjong.App;

public class MahjongPaths {
    public static String bgImagePath = App.application.getFilesDir().getPath() + "/mahjong_/bg.png";
    public static String videoPath = App.application.getFilesDir().getPath() + "/mahjong_/video";
    public static int currentBg = 0;
}
