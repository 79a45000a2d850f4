/*
 * Clips normal ImageView drawing to a circle centered in the view, with a radius of half the
 * shorter side; a 48x60 view gets a radius of 24.
 */
package com.pingan.anydoor.nativeui.pcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * 个人中心的用户头像：图像裁成圆形显示。
 */
public class PortraitView extends ImageView {

    private final Path clip = new Path();

    public PortraitView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // save and restore limit the clip to this one draw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
