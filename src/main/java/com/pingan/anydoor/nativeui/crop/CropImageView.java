/*
 * Shows an image through one matrix built from the scale, an absolute rotation and a drag offset,
 * all anchored at the view centre. Touch events feed a scale detector for pinch zoom and a
 * one-finger drag. The scale and rotation setters, size changes and drags all call apply, which
 * rebuilds the matrix and then shifts the image so it still covers the rectangle the bounds
 * listener supplies. getDisplayRect maps the drawable's bounds through that matrix.
 */
package com.pingan.anydoor.nativeui.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.pingan.anydoor.module.crop.imagecrop.photoview.PhotoViewAttacher;

/**
 * 裁剪界面的图片：可拖动、双指缩放（在最小和最大比例之间），可按角度旋转。拖动和缩放后图片仍须
 * 盖住监听者给出的区域（裁剪框）。getDisplayRect 为图片当前在视图中的位置。
 */
public class CropImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private PhotoViewAttacher.IGetImageBounds boundsListener;
    private float minScale = 1f;
    /**
     * Only stored and returned; scaling clamps between minScale and maxScale only.
     */
    private float mediumScale = 3f;
    private float maxScale = 10f;
    private float scale = 1f;
    private float rotation;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        // A pinch multiplies the current scale by the gesture factor. For example, scale 9 with
        // factor 1.5 asks for 13.5, which setScale clamps to the default maxScale of 10.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** 始终按矩阵显示 */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public void addListener(PhotoViewAttacher.IGetImageBounds listener) {
        this.boundsListener = listener;
    }

    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public void setScale(float newScale) {
        // If minScale exceeds maxScale, minScale wins because the max is applied last.
        scale = Math.max(minScale, Math.min(maxScale, newScale));
        apply();
    }

    /** 图片回到视图中央（第一次显示或换了比例、角度时） */
    public void setFirsttime() {
        // Scale and rotation are kept; only the drag offset returns to zero.
        offsetX = 0;
        offsetY = 0;
        apply();
    }

    /** 图片转到的角度 */
    public void setRotationBy(float degrees) {
        // Sets the angle rather than adding to it.
        rotation = degrees;
        apply();
    }

    /** 图片当前在视图中的位置 */
    public RectF getDisplayRect() {
        // The same RectF is reused and overwritten by every call, including calls inside apply, so
        // a caller that keeps it will see it change.
        Drawable d = getDrawable();
        if (d == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(displayRect);
        }
        return displayRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix depends on the view's width and height, so it is rebuilt after a resize.
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch can start while one finger is already
        // down.
        scaleDetector.onTouchEvent(event);
        // The last position is updated on every single-finger event, including DOWN, so the first
        // MOVE shifts the image by the distance from the touch point.
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                apply();
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        // Always consumes the event so the rest of the gesture arrives here.
        return true;
    }

    /** 按比例、角度和拖动量排好图片，再把它推回到盖住裁剪框的位置 */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The order matters: move the image centre to the origin, rotate and scale about it, then
        // place it at the view centre plus the drag offset.
        matrix.reset();
        matrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        if (boundsListener != null) {
            Rect bounds = boundsListener.getImageBounds();
            RectF r = getDisplayRect();
            float dx = 0;
            float dy = 0;
            // Left and right are checked as alternatives, so an image narrower than the box is
            // matched to the box's left edge only (top and bottom work the same way). For example,
            // r.left 120 and bounds.left 100 give dx -20.
            if (r.left > bounds.left) {
                dx = bounds.left - r.left;
            } else if (r.right < bounds.right) {
                dx = bounds.right - r.right;
            }
            if (r.top > bounds.top) {
                dy = bounds.top - r.top;
            } else if (r.bottom < bounds.bottom) {
                dy = bounds.bottom - r.bottom;
            }
            // The correction is added to the offsets, so the next drag starts from the corrected
            // position.
            offsetX += dx;
            offsetY += dy;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
