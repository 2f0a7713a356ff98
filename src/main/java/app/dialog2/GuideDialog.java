package app.dialog2;

import android.content.Context;

import app.dialog.BaseDialog;
import app.mahjong.LayoutRes;

/**
 * How to play; a tap outside or back closes it.
 */
public class GuideDialog extends BaseDialog {
    public GuideDialog(Context context) {
        super(context);
        setContentView(LayoutRes.mahjong_dialog_guide);
    }
}
