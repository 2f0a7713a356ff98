/*
 * Dims everything except one rectangle, covers that rectangle with a clickable child view and
 * shows a blinking hand at its center. After inflation, callers aim it with setTarget or
 * setTargetRect, fill the text with setText and may reveal the start view. Each new target moves
 * the hole, the click area and the hand together. Touches outside the children are swallowed, and
 * dismissal removes the layer from its parent before notifying the dismiss listener.
 */
package com.galnono.android.game.mahjong.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.DimensionUtils;
import util.DisplayHelper;

import com.galnono.android.game.mahjong.R;

public class GuideView extends FrameLayout {
    public View targetView;
    public ImageView handView;
    public TextView guideText;
    public View startView;
    /**
     * The hole left undimmed, in this view's coordinates; null skips the dimming step, and an
     * empty rect dims the whole view.
     */
    public Rect targetRect;
    public OnClickListener targetClickListener;
    public PopupWindow.OnDismissListener dismissListener;
    public AlphaAnimation blinkAnimation;

    // Dims the whole view except the target rectangle.
    @Override
    public void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        // Integer.MIN_VALUE as an ARGB color is 0x80000000, which is black at half alpha.
        paint.setColor(Integer.MIN_VALUE);
        if (this.targetRect != null) {
            Path wholePath = new Path();
            wholePath.addRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);
            Path targetPath = new Path();
            targetPath.addRect(new RectF(this.targetRect), Path.Direction.CCW);
            // The target lies inside the full rectangle, so XOR leaves the full area minus the
            // target; with an empty target the whole view stays dimmed.
            wholePath.op(targetPath, Path.Op.XOR);
            canvas.drawPath(wholePath, paint);
        }
        super.dispatchDraw(canvas);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts below need these children to use FrameLayout parameters, so they must sit
        // directly in this layout.
        this.targetView = findViewById(R.id.v_target);
        this.handView = findViewById(R.id.iv_hand);
        this.guideText = findViewById(R.id.tv_guide);
        this.startView = findViewById(R.id.v_start);
        this.blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.blinkAnimation.setDuration(1000L);
        this.blinkAnimation.setRepeatCount(Animation.INFINITE);
        // The hand fades in over one second, fades out over one second, and repeats.
        this.blinkAnimation.setRepeatMode(Animation.REVERSE);
        this.targetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GuideView.this.targetClickListener != null) {
                    GuideView.this.targetClickListener.onClick(view);
                }
            }
        });
        this.startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideView.this.dismiss();
            }
        });
        LayoutParams params = (LayoutParams) this.guideText.getLayoutParams();
        // On a screen 1920 pixels high the text starts 320 pixels down, and the start view sits
        // the dp72 dimension below that.
        params.topMargin = DisplayHelper.getScreenHeight(getContext()) / 6;
        this.guideText.requestLayout();
        LayoutParams startParams = (LayoutParams) this.startView.getLayoutParams();
        startParams.topMargin = params.topMargin + DimensionUtils.getDimensionPixelSize(R.dimen.dp72);
        this.startView.requestLayout();
    }

    // Consumes all touches so the views below cannot be reached.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void dismiss() {
        // Detaching first means the listener runs after the overlay is gone; if it is already
        // detached, only the listener is called.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public void setTarget(View target) {
        if (target == null) {
            this.targetView.setTag(null);
            // The empty rect keeps dispatchDraw dimming everything, and the hand is hidden with
            // its blinking stopped.
            this.targetRect = new Rect(0, 0, 0, 0);
            this.handView.setVisibility(View.INVISIBLE);
            this.handView.clearAnimation();
            return;
        }
        Rect rect = new Rect();
        // Screen coordinates are used as they are, so they line up with this view only when it
        // starts at the screen's top-left corner.
        target.getGlobalVisibleRect(rect);
        setTargetRect(rect);
    }

    public void showStartView() {
        this.startView.setVisibility(View.VISIBLE);
    }

    public void setTargetOnClickListener(OnClickListener listener) {
        this.targetClickListener = listener;
    }

    public void setTargetRect(Rect rect) {
        this.targetRect = rect;
        LayoutParams params = (LayoutParams) this.targetView.getLayoutParams();
        // The margins place the click view exactly over the hole, so taps on the highlighted area
        // reach the target listener.
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        params.width = this.targetRect.width();
        params.height = this.targetRect.height();
        this.targetView.requestLayout();
        postInvalidate();
        centerHand();
        this.handView.setVisibility(View.VISIBLE);
        this.handView.setAnimation(this.blinkAnimation);
        this.blinkAnimation.start();
    }

    public void setText(String text) {
        this.guideText.setText(text);
    }

    public final void centerHand() {
        // Puts the hand's top-left corner at the target's center using integer halves: a rect from
        // (100,200) to (300,260) gives x 200 and y 230.
        this.handView.setX(this.targetRect.left + (this.targetRect.width() / 2));
        this.handView.setY(this.targetRect.top + (this.targetRect.height() / 2));
    }
}
