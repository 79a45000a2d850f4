/*
 * A thin progress bar drawn inside the rectangle given to setRect. The filled length is width
 * times progress over 100. start resets it to 0 and shows it; end fills it to 100 and hides it 300
 * ms later.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class DzhProgressCtrl extends View {
    private int x;
    private int y;
    private int width;
    private int height;
    private int progress;//当前进度

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DzhProgressCtrl(Context context) {
        super(context);
    }

    public void start()
    {
        setVisibility(VISIBLE);
        progress = 0;

        postInvalidate();
    }

    public void end()
    {
        progress = 100;
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 300);
    }

    public void setProgress(int p)
    {
        progress = p;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas g) {
        super.onDraw(g);

        g.save();
        setClip(x, y, width, height, g);
        fillRect(x, y, width, height, 0x00000000, g);
        // Example: width 200 and progress 50 give a fill of 100 px. The square rect starts 6 px
        // left of x and is clipped away there, and the round rect ends 6 px further right, so only
        // the right end shows the 6 px rounding.
        fillRect(x-6, y, width*(progress*100/100)/100, height, 0xff0A60FE, g);
        fillRoundRect(x, y, width*(progress*100/100)/100, height, 6, 6, 0xff0A60FE, g);
        g.restore();
    }

    /**
     * Values are copied, so later changes to the rectangle have no effect until setRect is called
     * again; nothing here redraws.
     */
    public void setRect(DzhRectangle rt){
        width = rt.getWidth();
        height = rt.getHeight();
        x  = rt.getX();
        y  = rt.getY();
    }

    public static void setClip(int x,int y,int width, int height,Canvas g){
        g.clipRect(x,y,x+width,y+height);
    }

    private void fillRect(int x,int y,int w,int h,int rgb,Canvas g)
    {
        mPaint.setColor(rgb);
        mPaint.setStyle(Paint.Style.FILL);
        g.drawRect(x,y,x+w,y+h,mPaint);
    }

    private void fillRoundRect(int x, int y, int w,int h,int rx,int ry, int rgb,Canvas g){
        mPaint.setColor(rgb);
        mPaint.setStyle(Paint.Style.FILL);
        g.drawRoundRect(new RectF(x,y,x+w,y+h),rx,ry,mPaint);
    }
}
