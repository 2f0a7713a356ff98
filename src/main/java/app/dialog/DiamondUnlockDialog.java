/*
 * Builds a diamond unlock dialog showing title, current label and balance, with confirm and cancel
 * areas that forward clicks to confirmListener and cancelListener. A non-empty notEnoughStr shows
 * a parenthesized warning and hides the diamond icon inside the confirm area. setPositiveButton
 * and setNegativeButton set each area's text and listener, and setDiamondNum rewrites the balance.
 * Neither area dismisses the dialog, so listeners must do that.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DiamondUnlockDialog extends BaseDialog {

    public TextView diamondNumView;
    public View.OnClickListener confirmListener;
    public View confirmView;
    public TextView cancelText;
    public View.OnClickListener cancelListener;
    public View cancelView;

    /**
     * notEnoughStr may be null or empty; either leaves the warning hidden and the confirm diamond
     * icon shown.
     */
    public DiamondUnlockDialog(Context context, String title, String currentStr, long diamondNum, String notEnoughStr) {
        super(context);
        setContentView(R.layout.lib_dialog_diamond_unlock);
        View parent = findViewById(R.id.v_root);
        parent.setBackgroundResource(AppContextHolder.themeAttrs.backgroundRes);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        titleView.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        TextView tv = (TextView) findViewById(R.id.tv_current);
        tv.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        tv.setText(currentStr);
        diamondNumView = (TextView) findViewById(R.id.tv_diamond_num);
        diamondNumView.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        // Must come after diamondNumView is assigned, since setDiamondNum writes into that view.
        setDiamondNum(diamondNum);

        ImageView iv = (ImageView) findViewById(R.id.iv_diamond);
        iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);

        confirmView = findViewById(R.id.v_confirm);
        // Example: "Not enough" is shown as "(Not enough)", and the confirm area's diamond icon is
        // set to GONE.
        if (!TextUtils.isEmpty(notEnoughStr)) {
            TextView notEn = (TextView) findViewById(R.id.tv_not_enough_diamonds);
            // The warning uses this fixed color, not the theme text color.
            notEn.setTextColor(0xffff0000);
            notEn.setText("(" + notEnoughStr + ")");
            notEn.setVisibility(View.VISIBLE);
            confirmView.findViewById(R.id.iv_diamond_2).setVisibility(View.GONE);
        } else {
            iv = (ImageView) confirmView.findViewById(R.id.iv_diamond_2);
            iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);
        }

        confirmView.setBackgroundResource(AppContextHolder.themeAttrs.confirmBackgroundRes);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onClick(v);
            }
        });

        TextView tvDesc = (TextView) confirmView.findViewById(R.id.tv_diamond_num2);
        tvDesc.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));

        cancelView = findViewById(R.id.v_cancel);
        cancelView.setBackgroundResource(AppContextHolder.themeAttrs.cancelBackgroundRes);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));
        // Only forwards the click; the dialog stays open unless cancelListener closes it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });

    }

    public void setDiamondTextColor(int color){
        ((TextView) confirmView.findViewById(R.id.tv_diamond_num2)).setTextColor(color);
    }

    /**
     * Plain decimal text, with no "+" prefix, unlike the reward dialog's button.
     */
    public void setDiamondNum(long diamondNum) {
        diamondNumView.setText(diamondNum + "");
    }

    /**
     * The text goes into cancelText; cancelView, which wraps it, keeps the click handler set in
     * the constructor.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText(text);
        cancelListener = listener;
    }

    /**
     * The text is placed in tv_diamond_num2 as given, in the accent color set in the constructor.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        confirmView.setVisibility(View.VISIBLE);
        ((TextView) confirmView.findViewById(R.id.tv_diamond_num2)).setText(text);
        confirmListener = listener;
    }

}
