/*
 * Draws its drawable through one matrix that fit() resets, centred and fitted, whenever the view
 * size or the drawable changes; gestures then change that matrix in place. Pinches go through the
 * scale detector, which clamps the cumulative zoom to 1–4 and scales about the gesture focus.
 * One-finger drags translate by the movement since the previous event. After every scale or drag,
 * keepInside() maps the picture bounds through the matrix and shifts the picture back so it either
 * fills the view or is centred. The zoom field holds the scale relative to the fitted state, and
 * fit() resets it to 1.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** A picture fitted to the view that the user zooms with two fingers (1x to 4x) and moves with one. */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaler;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The product is clamped first, so by is only the ratio needed to reach the
                // clamped value; e.g. zoom 3.5 with a factor of 1.5 gives to=4 and by≈1.14, so a
                // pinch past the limit stops exactly at it.
                float to = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
                float by = to / zoom;
                zoom = to;
                matrix.postScale(by, by, d.getFocusX(), d.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** Fits the whole picture in the view, centred, at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        // Without a laid-out size or a positive intrinsic width the rectangles would be
        // degenerate; onSizeChanged calls fit again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** No gap at an edge while the picture is larger than the view; centred while it is smaller. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // If the mapped width fits, the picture is shifted to centre it; otherwise a gap on the
        // left is closed by moving left by r.left, and a gap on the right by moving right. E.g.
        // view 1000, picture from 50 to 1250 gives dx=-50.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while no pinch is in progress and exactly one finger is down, so focus
                // movement during a pinch does not also pan.
                if (!scaler.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // The reference point is updated even during a pinch, so the first drag after it
                // does not jump by the distance moved while scaling.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, another pointer's position becomes the reference: index 1
                // if pointer 0 left, otherwise index 0, so the drag continues without a jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
