/*
 * ImageView that clips its drawing to a circle centered in the view, with the shorter side as its
 * diameter.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 评论列表的头像：图片按控件大小裁成圆形显示
 */
public class CustomImageView extends ImageView {

    private final Path clipPath = new Path();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, so it draws unclipped rather than clipping to an empty
        // circle.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // e.g. a 100 by 80 view gives center (50, 40) and radius 40.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from affecting later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
