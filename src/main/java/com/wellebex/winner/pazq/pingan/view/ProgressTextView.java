/*
 * Draws a bubble bitmap with a line of text centred on a horizontal position that setProgress
 * supplies. A pre-draw listener records the measured height and creates the paint and bitmap
 * before frames are drawn, and drawText places both at fixed pixel offsets above the bottom edge.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;

public class ProgressTextView extends View {

    private Paint mPaint;

    private int mHeight;

    private String mProgressText = "";

    private int mLeft;

    private Bitmap mBuble;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObserver();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private void initObserver() {
        final ViewTreeObserver vto = this.getViewTreeObserver();
        // onPreDraw runs before each frame, so the height, paint and decoded bitmap are refreshed
        // every time; returning true lets the frame proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHeight = getMeasuredHeight();
                initPaint();
                return true;
            }
        });
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(26);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color._af292e));
        mPaint.setAntiAlias(true);
        mBuble = BitmapResUtil.decodeResource(R.drawable.buble);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
        super.onDraw(canvas);
    }

    private void drawText(Canvas canvas) {
        // Example: height 200, left 300 and a bitmap 80 wide put the bitmap's top-left at (260,
        // 100) and the centred text baseline at (300, 144).
        canvas.drawBitmap(mBuble, mLeft - mBuble.getWidth() / 2, mHeight - 100, mPaint);
        canvas.drawText(mProgressText, mLeft, mHeight - 56, mPaint);
    }

    /**
     * invalidate schedules a redraw, so the new position and text appear on the next frame.
     */
    public void setProgress(int left, String showText) {
        mProgressText = showText;
        mLeft = left;
        invalidate();
    }
}
