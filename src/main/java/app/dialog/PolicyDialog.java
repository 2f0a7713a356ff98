/*
 * Shows the user-agreement dialog: a message built from a string resource with the app name and a
 * clickable policy link, themed buttons, and back presses passed to skipBackPress(true). The
 * button clicks go through wrappers that call listeners stored by setPositiveButton and
 * setNegativeButton. A button tapped before its setter is called does nothing.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import f2.AppUtils;
import util.DimensionUtils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class PolicyDialog extends BaseDialog {
    public TextView confirmButton;
    public TextView cancelButton;
    public View buttonLayout;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public PolicyDialog(Context context) {
        super(context);
        setContentView(R.layout.lib_dialog_policy);
        String policyUrl;
        // The region decides which policy link is used. Outside that region, the link carries the
        // default locale's language code, such as "fr".
        if (f2.RegionUtils.isChina()) {
            policyUrl = "http://www.app-policy.example/privay-policy-cn/";
        } else {
            policyUrl = "http://www.app-policy.example/policy?lang=" + Locale.getDefault().getLanguage();
        }

        // The anchor tag is built into the formatted string so Html.fromHtml turns it into a link
        // span.
        Spanned s = Html.fromHtml(DimensionUtils.formatString(R.string.user_agreement_content,
                AppUtils.getAppName(context),
                "<a href=\"" + policyUrl + "\">" + DimensionUtils.getString(R.string.user_agreement) + "</a>"));
        TextView messageView = findViewById(R.id.tv_message);
        messageView.setText(s);
        // Without LinkMovementMethod, the link span would be drawn but taps on it would not open
        // it.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.ThemeAttrs.dialogBackground);

        buttonLayout = findViewById(R.id.bottom_btn_layout);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setBackgroundResource(AppContextHolder.ThemeAttrs.confirmButtonBackground);
        confirmButton.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.buttonTextColor));
        // A buttonHeight of 0 or less keeps the height from the layout.
        if (AppContextHolder.ThemeAttrs.buttonHeight > 0) {
            confirmButton.getLayoutParams().height = AppContextHolder.ThemeAttrs.buttonHeight;
        }
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setTextColor(DimensionUtils.getColor(AppContextHolder.ThemeAttrs.buttonTextColor));

        // The wrappers read the listener fields at click time, so the setters can run after
        // construction.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
            }
        });

        skipBackPress(true);
    }

    public void setConfirmBackground(int res) {
        confirmButton.setBackgroundResource(res);
    }

    /**
     * Makes both the shared button row and this button visible, so calling either setter alone
     * shows the row.
     */
    public void setNegativeButton(String name, View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(name);
        negativeListener = listener;
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(name);
        positiveListener = listener;
    }
}
