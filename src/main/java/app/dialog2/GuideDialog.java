package app.dialog2;

import android.content.Context;

import app.dialog.BaseDialog;
import com.galnono.android.game.mahjong.R;

/**
 * How to play; a tap outside or back closes it.
 */
public class GuideDialog extends BaseDialog {
    public GuideDialog(Context context) {
        super(context);
        setContentView(R.layout.mahjong_dialog_guide);
    }
}
