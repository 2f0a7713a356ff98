/*
 * Shows one themed message and a single confirm button whose click is forwarded to
 * confirmListener; with no listener set, a click does nothing.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoNetworkDialog
        extends BaseDialog
{
    public TextView        confirmButton;
    /**
     * Read at click time, so setConfirmListener may be called before or after the dialog is shown.
     */
    public View.OnClickListener confirmListener;

    public NoNetworkDialog(Context context, String message, String confirmText)
    {
        super(context);
        setContentView(R.layout.lib_dialog_no_network);

        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);
        TextView tvMessage = (TextView)findViewById(R.id.tv_message);
        tvMessage.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));
        tvMessage.setText(message);
        confirmButton = ((TextView)findViewById(R.id.tv_confirm));
        confirmButton.setText(confirmText);
        confirmButton.setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        confirmButton.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (confirmListener != null)
                { confirmListener.onClick(view); }
            }
        });
        // A positive theme height is written into the button's existing params; the cast requires
        // the button's parent to be a LinearLayout.
        if (AppContextHolder.themeAttrs.confirmButtonHeight > 0)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)confirmButton.getLayoutParams();
            layoutParams.height = AppContextHolder.themeAttrs.confirmButtonHeight;
        }
    }

    /**
     * A disabled button is also drawn at half alpha; enabling it restores full opacity.
     */
    public void setConfirmEnabled(boolean enabled)
    {
        confirmButton.setEnabled(enabled);
        confirmButton.setAlpha(enabled ? 1.0F : 0.5F);
    }

    public void setConfirmListener(View.OnClickListener listener)
    { confirmListener = listener; }
}
