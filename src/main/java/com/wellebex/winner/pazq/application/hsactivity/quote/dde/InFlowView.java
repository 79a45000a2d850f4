/*
 * Paints a solid bar from the left edge whose width is the view's width times the stored
 * proportion, in the stored colour. Both setters only store their values and do not invalidate, so
 * callers must trigger a redraw themselves. Until they are called, the proportion is 0 and the
 * colour transparent, so nothing visible is drawn.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.dde;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义view绘制矩形
 */
public class InFlowView extends View {
    private Paint paint;
    /**
     * 占控件的比例
     */
    private float proportion;
    private int color;

    public InFlowView(Context context) {
        super(context);
        init();
    }

    public InFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        proportion = 0f;
        color = getResources().getColor(
                android.R.color.transparent);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setProportion(float proprtion) {
        // Only the magnitude is kept, so -0.25 and 0.25 draw the same bar.
        this.proportion = Math.abs(proprtion);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        // 比例计算
        int drawWidth = (int) ((float) getWidth() * this.proportion);
        // For example, a width of 200 and a proportion of 0.3 give 60; a result truncated to 0
        // skips drawing.
        if (drawWidth > 0) {
            // 左上角横坐标
            int left = 0;
            // 左上角竖坐标
            int top = 0;
            // 右下角横坐标
            int right = drawWidth;
            // 右下角竖坐标
            int bottom = this.getBottom();
            Rect r = new Rect(left, top, right, bottom);
            canvas.drawRect(r, paint);
        }
    }
}
