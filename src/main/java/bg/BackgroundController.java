package bg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galnono.android.game.library.background.GameBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The player's own background: a picture or video picked from the gallery (request 801) is copied
 * to the app's media paths.
 */
public class BackgroundController {
    public static final int REQUEST_PICK = 801;
    public GameBackground background;
    public String imagePath, videoPath;

    public BackgroundController(GameBackground background, String imagePath, String videoPath) {
        this.background = background;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
    }

    public static void showNewBackgroundDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Copies the picked file; onImage or onVideo runs when the copy worked, onDone always. A
     * failed copy keeps the current background.
     */
    public void handlePickResult(Intent data, Runnable onImage, Runnable onVideo, Runnable onDone, int currentBg) {
        Uri uri = data.getData();
        String type = uri == null ? null : background.getContext().getContentResolver().getType(uri);
        boolean video = type != null && type.startsWith("video/");
        String target = video ? videoPath : imagePath;
        try (InputStream in = background.getContext().getContentResolver().openInputStream(uri)) {
            new File(target).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            }
            (video ? onVideo : onImage).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDone.run();
    }
}
