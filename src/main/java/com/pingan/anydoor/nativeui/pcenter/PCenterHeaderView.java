/*
 * Draws a rounded handle, optionally with a badge dot; its right edge and extra width are set from
 * outside. A click posts BusEvent 26 on the default EventBus. Height is fixed by the constructor
 * and width comes from the parent. Nothing is drawn until setShowSlide(true) is called.
 */
package com.pingan.anydoor.nativeui.pcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;

/**
 * 个人中心右边的把手：左屏收起时，左屏只露出这个把手（在屏幕左边缘）。把手画在 slidePosition 左侧，
 * 宽度随左屏拉开的程度变化（setWidthRatio，最宽 getMaxWidth），红点由左屏按它的规则显示或隐藏。
 * 点一下把手打开左屏（个人中心）。
 */
public class PCenterHeaderView extends View {

    /** 点击打开个人中心的把手的 tag */
    public static final String TAG_SLIDER = "pcenter_slider";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int height;
    private final int handleWidth;
    private int slidePosition;
    private float extraWidth;
    private boolean showSlide;
    private boolean redDotVisible;

    public PCenterHeaderView(Context context, int height) {
        super(context);
        this.height = height;
        handleWidth = (int) AppResources.getResources().getDimension(R.dimen.rym_arcview_dis);
        // The fixed tag lets other code find this view by TAG_SLIDER.
        setTag(TAG_SLIDER);
        setContentDescription(AppResources.getResources().getString(R.string.rym_pcenter));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BusEvent(26, null));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is always the value passed to the
        // constructor.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    public void setShowSlide(boolean showSlide) {
        // This does not invalidate, so the change appears on the next redraw.
        this.showSlide = showSlide;
    }

    /** 把手右边的位置（本视图坐标） */
    public void setSlidePosition(int slidePosition) {
        this.slidePosition = slidePosition;
        invalidate();
    }

    /** 把手最多加宽的宽度 */
    public int getMaxWidth() {
        return handleWidth;
    }

    /** 把手加宽的宽度（0 到 getMaxWidth） */
    public void setWidthRatio(float width) {
        // The argument is in pixels, not a 0..1 ratio. With handleWidth 40, an input of 55 becomes
        // 40 and -5 becomes 0.
        extraWidth = Math.max(0, Math.min(width, handleWidth));
        invalidate();
    }

    public void setRedDotVisible(boolean visible) {
        // Redraws only when the value actually changes.
        if (redDotVisible != visible) {
            redDotVisible = visible;
            invalidate();
        }
    }

    public boolean isRedDotVisible() {
        return redDotVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showSlide) {
            return;
        }
        // A non-positive slidePosition falls back to the full width, which puts the handle at the
        // right edge.
        float right = slidePosition > 0 ? slidePosition : getWidth();
        // Example: handleWidth 40, extra 20, width 300 and slidePosition 0 give a rect from 240 to
        // 300 with a corner radius of 20.
        rect.set(right - handleWidth - extraWidth, 0, right, getHeight());
        paint.setColor(AppResources.getResources().getColor(R.color.rym_pcenter_background));
        canvas.drawRoundRect(rect, handleWidth / 2f, handleWidth / 2f, paint);
        if (redDotVisible) {
            paint.setColor(AppResources.getResources().getColor(R.color.rym_badge_background));
            // The dot sits at the top of the handle's rightmost handleWidth; in the example above
            // its center is (280, 20) and its radius is 8.
            canvas.drawCircle(right - handleWidth / 2f, handleWidth / 2f, handleWidth / 5f, paint);
        }
    }
}
