/*
 * Draws one line of text centred on a given x position with its baseline near the view's bottom
 * edge. showText stores both values and requests a redraw.
 */
package com.wellebex.winner.pazq.ui.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 拖动条上方的数值：文字以 left（本控件内的横坐标）为中心画在底部
 */
public class ProgressTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int left;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(StringUtil.dip2px(14));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ColorUtil.COLOR_UP);
    }

    public void showText(int left, String text) {
        this.left = left;
        // Null becomes an empty string, so measureText and drawText never receive null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x is clamped so the whole text stays inside the view. For example, with a width of 200
        // and text 40 px wide, left 5 becomes 20 and left 195 becomes 180.
        float x = Math.max(paint.measureText(text) / 2, Math.min(getWidth() - paint.measureText(text) / 2, left));
        // Placing the baseline at the height minus descent puts the lowest parts of the glyphs on
        // the bottom edge.
        canvas.drawText(text, x, getHeight() - paint.descent(), paint);
    }
}
