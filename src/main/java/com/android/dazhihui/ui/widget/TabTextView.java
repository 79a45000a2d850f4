/*
 * A TextView that draws up to three marks on top of its text in onDraw: an underline, a small
 * triangle to the right of the text, and a red dot near the top-right corner. Each setter stores
 * its state and calls invalidate, so the next draw shows the change. The underline and triangle
 * use the current text color.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 选项卡的文字：选中时下面画一条线，可以在右下角画一个小三角（有下拉菜单），
 * 右上角可以画一个红点（有新内容）。
 */
public class TabTextView extends TextView {

    /** 在选项卡行里的位置 */
    public int index;
    /**
     * Every mark is drawn only while its state is set: the underline when true, the triangle when
     * the size is above 0, and the dot when redHot is not 0.
     */
    private boolean showUnderline;
    private int triangle;
    private int redHot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 标签在标签条里的位置 */
    public int getIndex() {
        return index;
    }

    public void setShowUnderline(boolean show) {
        // Redraws only when the value actually changes.
        if (showUnderline != show) {
            showUnderline = show;
            invalidate();
        }
    }

    public boolean isShowUnderline() {
        return showUnderline;
    }

    /** 右下角小三角的边长（dp），0为不画 */
    public void setTriangle(int size) {
        triangle = size;
        invalidate();
    }

    /** 红点：0为不显示 */
    public void setRedHot(int type) {
        redHot = type;
        invalidate();
    }

    public int getRedHot() {
        return redHot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(getCurrentTextColor());
        if (showUnderline) {
            // The line is as wide as the text plus 8dp, no wider than the view, centered, and 2dp
            // tall at the bottom edge: with width 200px, text 60px and density 2, it runs from
            // x=62 to x=138.
            float lineWidth = Math.min(w, getPaint().measureText(String.valueOf(getText())) + 8 * density);
            canvas.drawRect((w - lineWidth) / 2, h - 2 * density, (w + lineWidth) / 2, h, paint);
        }
        if (triangle > 0) {
            float s = triangle * density;
            // Assumes the text is centered. The triangle starts half its size to the right of the
            // text, has its right angle at bottom-right, and reaches from mid-height down by its
            // size.
            float textRight = (w + getPaint().measureText(String.valueOf(getText()))) / 2;
            Path path = new Path();
            path.moveTo(textRight + s / 2, h / 2f + s);
            path.lineTo(textRight + s / 2 + s, h / 2f + s);
            path.lineTo(textRight + s / 2 + s, h / 2f);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (redHot != 0) {
            // The same red dot, radius 3dp and centered 6dp from the top and right edges, is drawn
            // for any non-zero type; the color is set again at the start of each draw.
            paint.setColor(0xffe2233e);
            canvas.drawCircle(w - 6 * density, 6 * density, 3 * density, paint);
        }
    }
}
