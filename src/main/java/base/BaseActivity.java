/*
 * Activity base with one loading dialog, created on the first showLoading and reused afterwards.
 */
package base;

import android.app.Activity;

import app.dialog.ProgressLoadingDialog;
import com.galnono.android.game.mahjong.R;

public class BaseActivity extends Activity {
    public ProgressLoadingDialog loadingDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog(this, getDrawable(R.drawable.lib_loading));
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Before any showLoading there is no dialog, so hiding does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
