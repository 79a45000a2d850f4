/*
 * Draws one row of label and value pairs, each in its own color, and shrinks the font until the
 * row fits the view width. setValues stores the pairs and colors and requests a redraw, and onDraw
 * does the fitting and drawing. applyTheme only chooses the background, which is applied on the
 * next draw.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 指数项目值显示控件，宽度不足时自动缩小字号
 */
public class IndexCurrentDetailView extends View {

    private Paint paint;
    private int gap;
    private int textSize;

    /**
     * Each row is drawn as its first two entries joined, so every row needs at least two elements.
     */
    private String[][] values;
    /**
     * Parallel to values: colors[i] paints row i, so this array must be at least as long as
     * values.
     */
    private int[] colors;

    private Rect textBounds = new Rect();

    private int backgroundColor;

    public IndexCurrentDetailView(Context context) {
        super(context);
        init();
    }

    public IndexCurrentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The resource text size is the starting size for every draw; fitting never changes this
        // field.
        textSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        gap = ScreenUtil.getDimensionPixelSize(R.dimen.dip10);

        applyTheme(AppConfig.getInstance().getLookFace());
    }

    public void setValues(String[][] values, int[] color) {
        this.values = values;
        this.colors = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        setBackgroundColor(backgroundColor);
        if (values != null && values.length > 0) {
            // Each draw starts again from the full size, so a wider view lets the text grow back.
            int ts = textSize;
            paint.setTextSize(ts);

            int xTmp = getPaddingLeft() + 3;

            StringBuffer all = new StringBuffer();
            for (String[] s : values) {
                all.append(s[0] + s[1]);
            }
            paint.getTextBounds(all.toString(), 0, all.length(), textBounds);
            // The width estimate is the joined text width plus half a gap between neighbours; 3
            // pairs with a 20 px gap add 2 × 10 = 20 px.
            int strWidth = textBounds.width() + gap / 2 * (values.length - 1);
            // Lowers the size 1 px at a time until the row is narrower than the view or the size
            // reaches 1; a zero width before layout drives it down to 1.
            while (strWidth >= this.getWidth() && ts > 1) {
                --ts;
                paint.setTextSize(ts);

                paint.getTextBounds(all.toString(), 0, all.length(), textBounds);
                strWidth = textBounds.width() + gap / 2 * (values.length - 1);
            }

            float toty = getHeight() - getPaddingTop() - getPaddingBottom() - paint.getFontMetrics().top - paint.getFontMetrics().bottom;
            float y = toty / 2;
            for (int ii = 0; ii < values.length; ++ii) {
                String s = values[ii][0] + values[ii][1];
                paint.setColor(colors[ii]);

                final int START_Y = 10;
                // The baseline is 10 px minus the (negative) ascent, so the text top sits about 10
                // px below the view top. Pairs run left to right from paddingLeft + 3.
                canvas.drawText(s, xTmp, START_Y - paint.getFontMetrics().ascent, paint);
                paint.getTextBounds(s, 0, s.length(), textBounds);
                int w = textBounds.width();
                // Advances by the drawn pair's width plus half a gap, the same spacing used by the
                // fitting estimate.
                xTmp += gap / 2 + w;
            }
        }
        canvas.restore();
    }

    /**
     * Only WHITE gets a white background; every other face gets black.
     */
    public void applyTheme(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            this.backgroundColor = ColorUtil.getColor(R.color.white);
        } else {
            this.backgroundColor = ColorUtil.getColor(R.color.black);
        }
    }
}
