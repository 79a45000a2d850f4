/*
 * Computes the crop box when the view is sized and dims everything around it. The box edges are
 * written to the shared Edge coordinates in onSizeChanged and read back in onDraw, so any other
 * code that reads Edge sees the same box.
 */
package com.pingan.anydoor.nativeui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge.Edge;

/**
 * 裁剪框：在视图中央按宽高比（aspectX:aspectY）取尽量大的框（四周留边），框外调暗。框的四条边
 * 记在 Edge 里，供图片视图和裁剪时使用。
 */
public class CropOverlayView extends View {

    private static final float MARGIN_RATIO = 0.1f;

    private final int aspectX;
    private final int aspectY;
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context, int aspectX, int aspectY) {
        super(context);
        // Ratio parts that are zero or negative fall back to 1, which also keeps the divisions
        // below from dividing by zero.
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
        dim.setColor(0x99000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Starts from the full width minus a 10% margin on each side, then shrinks to fit the
        // height if needed. For example, w 1000, h 800 and a 1:1 ratio give maxW 800 and maxH 640;
        // boxH 800 exceeds 640, so the box becomes 640 by 640 at left 180, right 820, top 80,
        // bottom 720.
        float maxW = w * (1 - 2 * MARGIN_RATIO);
        float maxH = h * (1 - 2 * MARGIN_RATIO);
        float boxW = maxW;
        float boxH = boxW * aspectY / aspectX;
        if (boxH > maxH) {
            boxH = maxH;
            boxW = boxH * aspectX / aspectY;
        }
        Edge.LEFT.setCoordinate((w - boxW) / 2);
        Edge.RIGHT.setCoordinate((w + boxW) / 2);
        Edge.TOP.setCoordinate((h - boxH) / 2);
        Edge.BOTTOM.setCoordinate((h + boxH) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // The top and bottom strips span the full width and the side strips only the box height,
        // so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), t, dim);
        canvas.drawRect(0, b, getWidth(), getHeight(), dim);
        canvas.drawRect(0, t, l, b, dim);
        canvas.drawRect(r, t, getWidth(), b, dim);
        canvas.drawRect(l, t, r, b, border);
    }
}
