package util;

import com.galnono.android.game.mahjong.App;

import java.io.InputStream;

/**
 * A raw resource as UTF-8 text; a read error gives "".
 */
public class RawResources {
    public static String readText(int rawResId) {
        try (InputStream in = App.application.getResources().openRawResource(rawResId)) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
