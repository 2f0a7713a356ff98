/*
 * Builds a themed dialog from the lib_dialog_custom layout with an optional title, an optional
 * content layout inflated into a frame, a bar of up to two text buttons and a row of image
 * buttons. The constructor looks up every view, applies theme resources from
 * AppContextHolder.themeAttrs and hides everything except the title and content. setPositiveButton
 * and setNegativeButton then reveal the bar and their own button, and give both buttons a small
 * inner margin once both are visible. Clicks pass through fixed handlers that forward to the
 * public listener fields, and show() enlarges the content's bottom margin when no button row is
 * visible.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;

import util.DimenUtil;
import util.DimensionUtils;

public class CustomDialog extends BaseDialog {

    /**
     * Read by the negative button's fixed handler at click time, so it can be replaced or cleared
     * at any moment; when null, a click does nothing.
     */
    public View.OnClickListener negativeListener;

    /**
     * Read by the positive button's fixed handler at click time; when null, a click does nothing.
     */
    public View.OnClickListener positiveListener;
    public LinearLayout bottomImageLayout;
    public ImageView bottomLastIcon;
    public ImageView bottomCenterIcon;
    public TextView positiveButton;
    public View buttonBar;
    public FrameLayout contentContainer;

    public LinearLayout titleContainer;
    public TextView titleView;
    public ImageView titleIcon;

    public ImageView bottomLeftIcon;
    public ImageView bottomRightIcon;
    public TextView negativeButton;

    /**
     * A null title hides the whole title row, and a contentRes of zero or less hides the content
     * frame. All buttons and both bottom rows start hidden until a setter reveals them.
     */
    public CustomDialog(@NonNull Context context, String title, int contentRes) {
        super(context);
        setContentView(R.layout.lib_dialog_custom);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);

        if (title != null) {
            titleView.setText(title);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        bottomImageLayout = (LinearLayout) findViewById(R.id.bottom_image_btn_layout);
        bottomImageLayout.setVisibility(View.GONE);
        bottomLeftIcon = (ImageView) bottomImageLayout.findViewById(R.id.iv_bottom_left);
        bottomCenterIcon = (ImageView) bottomImageLayout.findViewById(R.id.iv_bottom_center);
        bottomRightIcon = (ImageView) bottomImageLayout.findViewById(R.id.iv_bottom_right);
        bottomLastIcon = (ImageView) bottomImageLayout.findViewById(R.id.iv_bottom_last);

        // without content the title gets extra margins
        if (contentRes <= 0) {
            contentContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            titleParams.topMargin = DimensionUtils.dimenPx(R.dimen.dp36);
            titleParams.bottomMargin = DimensionUtils.dimenPx(R.dimen.dp12);
            titleContainer.setLayoutParams(titleParams);
        } else {
            // With attachToRoot set to true, the inflated views become children of
            // contentContainer directly.
            LayoutInflater.from(context).inflate(contentRes, contentContainer, true);
        }

        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);
        buttonBar = findViewById(R.id.bottom_btn_layout);
        positiveButton = (TextView) findViewById(R.id.tv_confirm);
        positiveButton.setBackgroundResource(AppContextHolder.themeAttrs.confirmButtonBackground);
        positiveButton.setTextColor(DimensionUtils.color(AppContextHolder.themeAttrs.buttonTextColor));

        negativeButton = (TextView) findViewById(R.id.tv_cancel);
        negativeButton.setBackgroundResource(AppContextHolder.themeAttrs.cancelButtonBackground);
        negativeButton.setTextColor(DimensionUtils.color(AppContextHolder.themeAttrs.buttonTextColor));
        negativeButton.setVisibility(View.GONE);

        // Starting hidden lets show() tell whether any setter revealed a button row.
        positiveButton.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);

        // Installed once here; because the field is read on each click, setPositiveButton can
        // change the listener later without rewiring the view.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces the theme's button text color on the title and on both buttons.
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Resolves the resource id through DimensionUtils.string and delegates to the String overload,
     * so the visibility and margin rules are the same.
     */
    public void setNegativeButton(int txt, View.OnClickListener listener) {
        String str = DimensionUtils.string(txt);
        setNegativeButton(str, listener);
    }

    public void setPositiveButton(int txt, View.OnClickListener listener) {
        String str = DimensionUtils.string(txt);
        setPositiveButton(str, listener);
    }

    @Override
    public void show() {
        // Applies only when both bottom rows are hidden. The margin is assigned rather than added,
        // so calling show() again gives the same value. For example, a topMargin of 20 and a
        // DimenUtil.dp(14) result of 28 give a bottomMargin of 48.
        if (bottomImageLayout.getVisibility() != View.VISIBLE && buttonBar.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            params.bottomMargin = params.topMargin + DimenUtil.dp(14);
            contentContainer.setLayoutParams(params);
        }
        super.show();
    }

    /**
     * Shows the bar and this button. If the positive button is already visible, it puts a dp4
     * margin on the inner side of each button. setPositiveButton runs the same check, so the gap
     * appears whichever setter is called second.
     */
    public void setNegativeButton(String str, View.OnClickListener listener) {
        buttonBar.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(str);
        if (positiveButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams positiveParam = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            positiveParam.leftMargin = DimensionUtils.dimenPx(R.dimen.dp4);
            positiveButton.setLayoutParams(positiveParam);

            LinearLayout.LayoutParams negativeParam = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
            negativeParam.rightMargin = DimensionUtils.dimenPx(R.dimen.dp4);
            negativeButton.setLayoutParams(negativeParam);
        }
        negativeListener = listener;

    }

    /**
     * Mirror of the String setNegativeButton, using the same margins. Calling it again replaces
     * the text and listener and sets the same margins again.
     */
    public void setPositiveButton(String str, View.OnClickListener listener) {
        buttonBar.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(str);
        if (negativeButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams positiveParam = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            positiveParam.leftMargin = DimensionUtils.dimenPx(R.dimen.dp4);
            positiveButton.setLayoutParams(positiveParam);

            LinearLayout.LayoutParams negativeParam = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
            negativeParam.rightMargin = DimensionUtils.dimenPx(R.dimen.dp4);
            negativeButton.setLayoutParams(negativeParam);
        }
        positiveListener = listener;
    }
}
