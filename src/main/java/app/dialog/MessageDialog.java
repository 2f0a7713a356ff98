/*
 * Builds a themed dialog with a title, a message and up to two buttons. Each button's own click
 * handler forwards to a listener field, so listeners can be set or replaced at any time after
 * construction, and a null listener makes the click do nothing. The cancel button starts hidden;
 * setPositiveButton and setNegativeButton show their button along with the bottom row and store
 * the label and the listener.
 */
package app.dialog;

import app.core.AppContextHolder;
import com.galnono.android.game.mahjong.R;
import util.DimensionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog
        extends BaseDialog
{
    /**
     * Null until setNegativeButton is called; read on each click.
     */
    private View.OnClickListener negativeBtnListener;
    private View.OnClickListener positiveBtnListener;
    public TextView tvTitle;
    private ImageView ivTitle;
    public LinearLayout titleRow;
    private TextView tvMessage;
    private View                  vBottomBtnLayout;
    private TextView              tvConfirm;
    public TextView               tvCancel;

    public MessageDialog(Context context, String title, String msg)
    {
        super(context);
        setContentView(R.layout.lib_dialog_message);

        // TextUtils.isEmpty hides the title for both null and "".
        if (TextUtils.isEmpty(title))
        { ((TextView)findViewById(R.id.tv_title)).setVisibility(View.GONE); }
        else
        { ((TextView)findViewById(R.id.tv_title)).setText(title); }

        ivTitle = ((ImageView)findViewById(R.id.iv_title));
        titleRow = (LinearLayout)findViewById(R.id.title_row);

        tvMessage = ((TextView)findViewById(R.id.tv_message));
        tvMessage.setText(msg);
        findViewById(R.id.v_root).setBackgroundResource(AppContextHolder.themeAttrs.dialogBackground);
        tvConfirm = ((TextView)findViewById(R.id.tv_confirm));
        vBottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        tvConfirm.setBackgroundResource(AppContextHolder.themeAttrs.buttonBackground);
        tvConfirm.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));

        tvCancel = ((TextView)findViewById(R.id.tv_cancel));
        tvCancel.setBackgroundResource(AppContextHolder.themeAttrs.secondaryButtonBackground);
        tvCancel.setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.buttonTextColor));

        // The wrapper reads the field at click time, so a later setPositiveButton takes effect
        // without rebinding.
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (positiveBtnListener != null)
                {
                    positiveBtnListener.onClick(view);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (negativeBtnListener != null)
                {
                    negativeBtnListener.onClick(view);
                }
            }
        });
        // Hidden until setNegativeButton is called; the confirm button keeps its layout
        // visibility.
        tvCancel.setVisibility(View.GONE);
        // Only null hides the message; an empty string leaves an empty, visible row.
        if (msg == null)
        { ((TextView)findViewById(R.id.tv_message)).setVisibility(View.GONE); }

        // Title and message both take the theme's title color; setTextColor and
        // setTitleAndMsgColor later override both in the same way.
        setTextColor(DimensionUtils.getColor(AppContextHolder.themeAttrs.titleTextColor));
    }

    public TextView getNegativeButton()
    { return tvCancel; }

    public TextView getPositiveButton()
    { return tvConfirm; }

    /**
     * setPositiveButton and setNegativeButton make the row visible again, so hiding it must come
     * after them.
     */
    public void setBottomBtnLayoutVisibility(boolean visibility)
    { vBottomBtnLayout.setVisibility(visibility ? View.VISIBLE : View.GONE); }

    public void setButtonTextColor(int color)
    {
        tvCancel.setTextColor(color);
        tvConfirm.setTextColor(color);
    }

    public void setMessageGravity(int gravity)
    { tvMessage.setGravity(gravity); }

    /**
     * Resolves the resource id to text and defers to the String overload.
     */
    public void setNegativeButton(int labelId, View.OnClickListener listener)
    { setNegativeButton(DimensionUtils.getString(labelId), listener); }

    public void setPositiveButton(int labelId, View.OnClickListener listener)
    { setPositiveButton(DimensionUtils.getString(labelId), listener); }

    public void setTextColor(int color)
    {
        ((TextView)findViewById(R.id.tv_title)).setTextColor(color);
        ((TextView)findViewById(R.id.tv_message)).setTextColor(color);
    }

    /**
     * The cast requires title_row to sit in a FrameLayout.
     */
    public void setTitleAlignToLeft()
    {
        // Guards against a layout without title_row, where findViewById yields null.
        if (titleRow != null)
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)titleRow.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            titleRow.setLayoutParams(layoutParams);
        }
    }

    public void setTitleAndMsgColor(int color)
    {
        ((TextView)findViewById(R.id.tv_title)).setTextColor(color);
        ((TextView)findViewById(R.id.tv_message)).setTextColor(color);
    }

    /**
     * The icon view is only made visible here; without this call it keeps its layout visibility.
     */
    public void setTitleIcon(int iconResId)
    {
        if (ivTitle != null)
        {
            ivTitle.setImageResource(iconResId);
            ivTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also reveals the bottom row, even if it was hidden earlier.
     */
    public void setNegativeButton(String label, View.OnClickListener listener)
    {
        vBottomBtnLayout.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(label);
        negativeBtnListener = listener;
    }

    public void setPositiveButton(String label, View.OnClickListener listener)
    {
        vBottomBtnLayout.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(label);
        positiveBtnListener = listener;
    }
}
