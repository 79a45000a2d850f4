/*
 * Static drawing helpers for chart views that share five process-wide Paint objects. Helpers that
 * take a colour write it into the shared paint and leave it there, so a later call without a
 * colour reuses the last one. Style and text alignment, by contrast, are restored after use
 * wherever a helper changes them. Text helpers treat y as the top of the text and convert it to a
 * baseline. Measurement helpers return whole pixels and 0 for null text, and splitText wraps text
 * to a width.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表的绘制工具。paint、textPaint、valuePaint、linePaint、rectPaint是共用的画笔，
 * 调用者每次使用前自己设置颜色和大小。
 */
public class CanvasDrawUtil {

    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 背景色 */
    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;

    static {
        // Reading PriceFormat.fontSize runs PriceFormat's static setup first, so these sizes
        // follow its 12sp default.
        textPaint.setTextSize(PriceFormat.fontSize);
        valuePaint.setTextSize(PriceFormat.fontSize);
        linePaint.setStrokeWidth(1);
        rectPaint.setStyle(Paint.Style.STROKE);
    }

    /** 以(x, y)为文字顶部按对齐方式画文字 */
    public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas, Paint p) {
        if (text == null) {
            return;
        }
        Paint.Align old = p.getTextAlign();
        p.setTextAlign(align);
        // ascent is negative, so subtracting it moves the baseline below y and the top of the text
        // lands on y; alignment is then restored for the paint's other users.
        canvas.drawText(text, x, y - p.getFontMetrics().ascent, p);
        p.setTextAlign(old);
    }

    /** 用textPaint画文字 */
    public static void drawDefaultText(String text, int x, int y, Paint.Align align, Canvas canvas) {
        drawText(text, x, y, align, canvas, textPaint);
    }

    public static void drawLine(float x1, float y1, float x2, float y2, int color, Canvas canvas) {
        // The colour stays on linePaint, and the drawLine overload without a colour then uses it.
        linePaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, linePaint);
    }

    /** 用linePaint当前的颜色画线 */
    public static void drawLine(float x1, float y1, float x2, float y2, Canvas canvas) {
        canvas.drawLine(x1, y1, x2, y2, linePaint);
    }

    public static void drawColorLine(float x1, float y1, float x2, float y2, int color, Canvas canvas) {
        drawLine(x1, y1, x2, y2, color, canvas);
    }

    public static void drawPaintLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint p) {
        canvas.drawLine(x1, y1, x2, y2, p);
    }

    /** 用rectPaint的颜色画矩形框 */
    public static void drawRect(int x, int y, int width, int height, Canvas canvas) {
        // Style is set to stroke on every call in case another caller switched the shared
        // rectPaint to fill.
        rectPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, rectPaint);
    }

    public static void drawRect(int x, int y, int width, int height, int color, Canvas canvas) {
        rectPaint.setColor(color);
        drawRect(x, y, width, height, canvas);
    }

    /** 用paint当前的颜色填充矩形 */
    public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
        // Style is saved and restored so the shared paint keeps whatever mode other callers set;
        // the colour is not restored.
        Paint.Style old = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
        paint.setStyle(old);
    }

    public static void fillRect(int x, int y, int width, int height, int color, Canvas canvas) {
        paint.setColor(color);
        fillRect(x, y, width, height, canvas);
    }

    public static void drawBackground(int x, int y, int width, int height, Canvas canvas) {
        fillRect(x, y, width, height, BACKGROUND_COLOR, canvas);
    }

    /** 把图片拉伸画在(x, top)开始、宽width高height的条上 */
    public static void drawBitmapStrip(Bitmap bitmap, int x, int srcY, int width, int height, int srcHeight, int top, Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Source rows start at srcY and span at least one row, cut off at the bottom of the
        // bitmap. With srcY 10 and srcHeight 0, row 10 alone is stretched over the whole target
        // strip.
        Rect src = new Rect(0, srcY, bitmap.getWidth(), Math.min(bitmap.getHeight(), srcY + Math.max(1, srcHeight)));
        canvas.drawBitmap(bitmap, src, new Rect(x, top, x + width, top + height), null);
    }

    public static int getTextWidth(String text, Paint p) {
        // Rounding up keeps the result at least the measured width: 20.3px reports 21.
        return text == null ? 0 : (int) Math.ceil(p.measureText(text));
    }

    public static int getTextHeight(String text, Paint p) {
        if (text == null) {
            return 0;
        }
        Rect bounds = new Rect();
        // getTextBounds gives the tight box around the glyphs, so "ab" and "Ag" can differ in
        // height, unlike a height taken from font metrics.
        p.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** 指定字号的文字宽度 */
    public static int measureText(String text, int textSize) {
        // A copy of textPaint is used so that changing the size does not touch the shared paint.
        Paint p = new Paint(textPaint);
        p.setTextSize(textSize);
        return getTextWidth(text, p);
    }

    public static int measureTextWidth(String text, int textSize) {
        return measureText(text, textSize);
    }

    /** 按宽度把文字折成多行 */
    public static List<String> splitText(String text, int width, Paint p) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            return lines;
        }
        int start = 0;
        while (start < text.length()) {
            // breakText counts how many characters from start fit in the width; a width of 0 or
            // less is treated as 1px.
            int count = p.breakText(text, start, text.length(), true, Math.max(1, width), null);
            if (count <= 0) {
                // If not even one character fits, one is taken anyway so the loop always advances;
                // each such character ends up on its own line.
                count = 1;
            }
            lines.add(text.substring(start, start + count));
            start += count;
        }
        // Null or empty text gives an empty list.
        return lines;
    }
}
