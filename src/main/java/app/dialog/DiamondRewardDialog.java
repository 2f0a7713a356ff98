/*
 * Builds a diamond balance dialog from the current theme attributes: title, current label,
 * balance, description and two or three mission rows, each with name, value and diamond icon. The
 * confirm area forwards clicks to confirmListener. setReward and setRewardAction show a "+N"
 * reward and make the area clickable only when a listener is given. showVideoDesc shows the area
 * dimmed and not clickable, with a text. missions must hold at least two items, and the third row
 * is hidden when there are fewer than three.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DiamondRewardDialog extends BaseDialog {

    /**
     * Read when the click happens, so reassigning it takes effect without registering a new click
     * handler.
     */
    public View.OnClickListener confirmListener;
    public ImageView videoIcon;
    public ImageView diamondIcon;
    public View confirmView;

    /**
     * Display strings for one mission row; value is shown exactly as given.
     */
    public static class RewardItem {
        public String name;
        public String value;

        public RewardItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * hasVideo only decides whether the video icon inside the confirm area is shown or GONE.
     */
    public DiamondRewardDialog(Context context, String title, String currentStr, long diamondNum, String infoStr, List<RewardItem> missions, boolean hasVideo) {
        super(context);
        setContentView(R.layout.lib_dialog_diamond);
        View parent = findViewById(R.id.v_root);
        parent.setBackgroundResource(AppContextHolder.themeAttrs.backgroundRes);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        titleView.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        TextView tv = (TextView) findViewById(R.id.tv_current);
        tv.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        tv.setText(currentStr);
        tv = (TextView) findViewById(R.id.tv_diamond_num);
        tv.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        // Concatenating with "" renders the long in plain decimal.
        tv.setText(diamondNum + "");
        tv = (TextView) findViewById(R.id.tv_desc);
        tv.setText(infoStr);
        tv.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        // 0.6 alpha dims the description, the same as the mission rows styled by styleTextView.
        tv.setAlpha(0.6f);

        ImageView iv = (ImageView) findViewById(R.id.iv_diamond);
        iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);

        confirmView = findViewById(R.id.v_confirm);
        videoIcon = (ImageView) confirmView.findViewById(R.id.iv_video);
        videoIcon.setImageResource(AppContextHolder.themeAttrs.videoIconRes);
        videoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        diamondIcon = (ImageView) confirmView.findViewById(R.id.iv_diamond_btn);
        diamondIcon.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);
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
        // A confirmHeight of 0 or less keeps the layout's own height for the confirm area.
        if (AppContextHolder.themeAttrs.confirmHeight > 0) {
            confirmView.getLayoutParams().height = AppContextHolder.themeAttrs.confirmHeight;
        }

        tv = (TextView) findViewById(R.id.tv_name_1);
        // Rows 1 and 2 are always filled, so a list with fewer than two items throws
        // IndexOutOfBoundsException here.
        styleTextView(tv).setText(missions.get(0).name);
        tv = (TextView) findViewById(R.id.tv_value_1);
        styleTextView(tv).setText(missions.get(0).value);
        iv = (ImageView) findViewById(R.id.iv_diamond_1);
        iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);

        tv = (TextView) findViewById(R.id.tv_name_2);
        styleTextView(tv).setText(missions.get(1).name);
        tv = (TextView) findViewById(R.id.tv_value_2);
        styleTextView(tv).setText(missions.get(1).value);
        iv = (ImageView) findViewById(R.id.iv_diamond_2);
        iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);
        // Example: two missions hide the whole v_mission_3 row; four missions fill three rows and
        // ignore the fourth.
        if (missions.size() >= 3) {
            tv = (TextView) findViewById(R.id.tv_name_3);
            styleTextView(tv).setText(missions.get(2).name);
            tv = (TextView) findViewById(R.id.tv_value_3);
            styleTextView(tv).setText(missions.get(2).value);
            iv = (ImageView) findViewById(R.id.iv_diamond_3);
            iv.setImageResource(AppContextHolder.themeAttrs.diamondIconRes);
        } else {
            findViewById(R.id.v_mission_3).setVisibility(View.GONE);
        }
    }

    /**
     * Gives mission text the theme text color and 0.6 alpha, and returns the same view so setText
     * can be chained.
     */
    public final TextView styleTextView(TextView tv) {
        tv.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.textColor));
        tv.setAlpha(0.6f);
        return tv;
    }

    /**
     * Shows the area at 0.5 alpha and not clickable, with the description visible. confirmListener
     * and the "+N" text are left as they were.
     */
    public void showVideoDesc(String desc) {
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setAlpha(0.5f);
        confirmView.setClickable(false);
        TextView tvVideoDesc = confirmView.findViewById(R.id.tv_video_desc);
        tvVideoDesc.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));
        tvVideoDesc.setText(desc);
        tvVideoDesc.setVisibility(View.VISIBLE);
    }

    public void setDiamondTextColor(int color) {
        ((TextView) confirmView.findViewById(R.id.tv_diamond_num2)).setTextColor(color);
    }

    /**
     * Passes a null description, so the video description text stays hidden.
     */
    public void setReward(long diamonds, View.OnClickListener listener) {
        setRewardAction(null, diamonds, listener);
    }

    public void setRewardAction(String desc, long diamonds, View.OnClickListener listener) {
        confirmView.setVisibility(View.VISIBLE);
        // Example: a null listener gives 0.5 alpha and no clicks; a non-null one gives full
        // opacity and forwards clicks through confirmListener.
        confirmView.setAlpha(listener != null ? 1.0f : 0.5f);
        confirmView.setClickable(listener != null);
        TextView tvDesc = confirmView.findViewById(R.id.tv_diamond_num2);
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText("+" + diamonds);
        diamondIcon.setVisibility(View.VISIBLE);
        // Hidden first and shown again only for a non-empty desc, so text from an earlier call
        // does not linger.
        confirmView.findViewById(R.id.tv_video_desc).setVisibility(View.GONE);
        confirmListener = listener;

        if (desc != null && desc.length() > 0) {
            TextView tvVideoDesc = confirmView.findViewById(R.id.tv_video_desc);
            tvVideoDesc.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.accentTextColor));
            tvVideoDesc.setText(desc);
            tvVideoDesc.setVisibility(View.VISIBLE);
        }
    }

}
