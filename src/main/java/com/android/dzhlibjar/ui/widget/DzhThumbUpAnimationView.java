/*
 * Plays a floating-heart "like" animation on a transparent SurfaceView stacked above the window. A
 * ParticleThread advances a simulated clock and recomputes each heart's position, size and alpha.
 * A DrawThread clears the surface and paints a copy of the same particle list. Both threads share
 * that list under the view's monitor and wait on it when there are no hearts and no queued likes.
 * setThumbUpNum adds the viewer's own likes at once and releases likes from others one at a time
 * through a Handler, while the surface callbacks start the threads on creation and stop them on
 * destruction.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gw.live.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞飘心动画View
 * */
public class DzhThumbUpAnimationView extends SurfaceView implements SurfaceHolder.Callback {
    private final static String TAG = "ThumbUpAnimationView";

    public DzhThumbUpAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public DzhThumbUpAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DzhThumbUpAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public int mWidth, mHeight;
    /**
     * Milliseconds between releases of queued likes from others.
     */
    private final static int DELAY = 200;
    private final static int MAX_NUM = 100;// 最大限定粒子总个数
    Paint mPaint = new Paint();
    DrawThread mDT;
    ParticleSet mPs;
    ParticleThread mPt;
    List<Bitmap> mBitmapArray = new ArrayList<Bitmap>();

    private int mBitmapWidth;// 粒子控件宽度
    private PaintFlagsDrawFilter pfd;

    /**
     * Seven heart drawables. mBitmapArray is filled in the same order, so a particle's bitmapIndex
     * selects the matching bitmap.
     */
    private int[] heartIds = {R.drawable.ilvb_heart0, R.drawable.ilvb_heart1, R.drawable.ilvb_heart2,
            R.drawable.ilvb_heart3, R.drawable.ilvb_heart4, R.drawable.ilvb_heart5, R.drawable.ilvb_heart6};

    /**
     * Stays -1 until the first own like picks a color. After that, every own like reuses that
     * color for the life of the view.
     */
    private int selfColorIndex = -1;// 自己所属粒子的颜色索引值

    RectF oval = new RectF();
    private ArrayList<Particle> drawParticleList;

    private void initView(Context context) {
        SurfaceHolder h = getHolder();
        h.addCallback(this);
        mPs = new ParticleSet();
        // Places the surface above the window and makes it transparent, so cleared pixels show the
        // content beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        if (mPaint == null) {
            mPaint = new Paint();
        }
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setAntiAlias(true);

        for (int i = 0; i < heartIds.length; i++) {
            Drawable drawable = getResources().getDrawable(heartIds[i]);
            // Throws ClassCastException unless each drawable is a BitmapDrawable.
            mBitmapArray.add(((BitmapDrawable) drawable).getBitmap());
        }
        mBitmapWidth = this.getResources().getDimensionPixelSize(R.dimen.dip12);
        updateArgumentsByeMode();
    }

    int mRadius;
    int mSpeedVertical;// 垂直速度
    int mSpeedVerticalRange;// 垂直速度的误差范围
    int mSpeedHorizontal;// 水平速度
    int mSpeedHorizontalRange;

    private void updateArgumentsByeMode() {
        mRadius = 0;
        // Vertical speed falls in [30, 120) and horizontal speed in [-50, -10), so hearts always
        // rise and drift left. mRadius 0 makes new hearts start at zero size.
        mSpeedVertical = 30;
        mSpeedVerticalRange = 90;
        mSpeedHorizontal = -50;
        mSpeedHorizontalRange = 40;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A zero dimension is ignored, so the previous size is kept.
        if (width != 0) {
            mWidth = width;
        }
        if (height != 0) {
            mHeight = height;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "ThumbUpAnimationView : surfaceCreated()");
        // Starts the worker threads, or wakes them if they are already running, whenever a surface
        // exists.
        startAnimation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "ThumbUpAnimationView : surfaceDestroyed()");
        stopAnimation();
        // Drops pending release messages, so no queued like is added while there is no surface.
        mHandler.removeMessages(0);
    }

    public void startAnimation() {
        // If either thread is missing or finished, both are created anew. Otherwise both are woken
        // from their wait on the view's monitor.
        if (mDT == null || !mDT.isAlive() || mPt == null || !mPt.isAlive()) {
            mDT = new DrawThread(this, getHolder());
            mPt = new ParticleThread(this);
            mDT.start();
            mPt.start();
        } else {
            synchronized (DzhThumbUpAnimationView.this) {
                DzhThumbUpAnimationView.this.notifyAll();
            }
        }
    }

    public void stopAnimation() {
        if (mDT != null && mDT.isAlive()) {
            mDT.isRunning = false;
            mDT.interrupt();
        }
        if (mPt != null && mPt.isAlive()) {
            mPt.isRunning = false;
            mPt.interrupt();
        }
        // Along with interrupt, this wakes threads blocked in wait() so they see isRunning as
        // false and leave their loops.
        synchronized (DzhThumbUpAnimationView.this) {
            DzhThumbUpAnimationView.this.notifyAll();
        }
        if (mDT != null) {
            try {
                // Waits up to one second for the draw thread. On exit, that thread clears the
                // particles and posts a blank frame while the surface still exists.
                mDT.join(1000);
            } catch (Exception e) {
            }
        }
    }

    private class ParticleThread extends Thread {
        /**
         * Each pass advances the simulated clock by span (0.01) and then sleeps sleepSpan ms, so
         * time grows by at most about 2 units per second.
         */
        int sleepSpan = 5;
        double time = 0;
        double span = 0.01;
        boolean isRunning = true;
        DzhThumbUpAnimationView mParticleView;

        public ParticleThread(DzhThumbUpAnimationView view) {
            mParticleView = view;
        }

        public void setThumbUpNum(int num, boolean selfThumbUp) {
            synchronized (DzhThumbUpAnimationView.this) {
                // The whole batch is refused if it would reach MAX_NUM: 98 hearts plus 1 is added,
                // but 98 plus 2 is not.
                if (mParticleView != null && mParticleView.mPs.particleSet.size() + num < MAX_NUM)
                    mParticleView.mPs.addParticle(num, time, selfThumbUp);
            }
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    ArrayList<Particle> tempSet = mParticleView.mPs.particleSet;
                    tempSet.size();
                    double timeSpan;
                    float tempx;
                    float tempy;
                    List<Particle> deleteElements = new ArrayList<Particle>();
                    synchronized (DzhThumbUpAnimationView.this) {
                    for (Particle particle : tempSet) {
                        timeSpan = time - particle.startTime;
                        // tempy is the height above the bottom edge: a constant upward speed plus
                        // 0.5 * 20 * t^2, so hearts accelerate upward while x drifts by hor_v per
                        // time unit. Example: ver_v 60 at t = 1 gives tempy = 60 + 10 = 70.
                        tempx = (float) (particle.startX + particle.hor_v * timeSpan);
                        tempy = (float) (particle.startY + particle.ver_v * timeSpan + 0.5 * 20 * timeSpan * timeSpan);
                        // 设置粒子图片大小，在底部1/5高度内从0放大至mBitmapWidth
                        if (tempy < mHeight / 5) {
                            // Example: mHeight 500 gives a 100px zone, so at tempy 50, r is half
                            // of mBitmapWidth. The drawn square is 2r wide.
                            particle.r = (int) (mBitmapWidth * tempy / (mHeight / 5));
                        } else {
                            particle.r = mBitmapWidth;
                        }
                        // 设置alpha,超过2/3高度后逐渐淡出,到顶部消失
                        if (tempy >= mHeight * 2 / 3) {
                            // Falls linearly from 200 at two thirds of the height to 0 at the top.
                            // For example, mHeight 600 and tempy 500 give 200 * 100 / 200 = 100.
                            particle.alpha = (int) (200 * (mHeight - tempy) / (mHeight / 3));
                        }
                        // Below the fade zone, alpha still holds its initial 255, which this
                        // clamps to 200.
                        if (particle.alpha > 200) {
                            particle.alpha = 200;
                        }
                        if (tempy > mHeight || particle.alpha < 0) {
                            particle.alpha = 0;
                        }
                        if (tempy > mHeight) {
                            // Removed after the loop, because removing from an ArrayList during
                            // for-each iteration throws ConcurrentModificationException.
                            deleteElements.add(particle);
                        }

                        particle.x = tempx;
                        // Converts to screen coordinates, where y grows downward. The heart's
                        // square is drawn from this point down and to the right.
                        particle.y = mHeight - tempy;
                    }

                    time += span;
                    if (deleteElements.size() > 0) {
                        tempSet.removeAll(deleteElements);
                    }
                    // 没有粒子且没有排队的点赞时,线程等待
                    if (tempSet.size() == 0 && mCurrentSetNum < 1) {
                        // The monitor is already held, so this nested lock is re-entrant. wait()
                        // releases it until a notifyAll, and continue then skips the sleep.
                        synchronized (DzhThumbUpAnimationView.this) {
                            try {
                                DzhThumbUpAnimationView.this.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        continue;
                    }
                    }

                } catch (Exception e) {
                    // A failure in any pass is logged, and the loop retries after the usual sleep.
                    e.printStackTrace();
                    try {
                        Thread.sleep(sleepSpan);
                    } catch (Exception e2) {
                    }
                    continue;
                }
                try {
                    Thread.sleep(sleepSpan);
                } catch (Exception e) {
                }

            }
            super.run();
        }
    }

    private class DrawThread extends Thread {
        long lastTime;
        int sleepSpan = 10;
        boolean isRunning = true;

        WeakReference<DzhThumbUpAnimationView> pv;
        SurfaceHolder suraceHolder;

        public DrawThread(DzhThumbUpAnimationView pv, SurfaceHolder suraceHolder) {
            // The weak reference lets the view be garbage-collected while this thread runs, and
            // the loop ends once it is.
            this.pv = new WeakReference<DzhThumbUpAnimationView>(pv);
            this.suraceHolder = suraceHolder;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            while (isRunning && pv != null && pv.get() != null) {
                try {
                    // lockCanvas returns null when the surface is not ready. doDraw ignores a null
                    // canvas, and unlocking is skipped for it.
                    canvas = suraceHolder.lockCanvas();
                    synchronized (suraceHolder) {
                        if (pv != null && pv.get() != null)
                            pv.get().doDraw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        try {
                            suraceHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 没有粒子时再绘制一帧清空画面,然后让线程等待
                if (mPs.particleSet.size() == 0 && mCurrentSetNum < 1) {

                    try {
                        // One extra frame with no particles wipes the last heart from the surface
                        // before the thread waits.
                        canvas = suraceHolder.lockCanvas();
                        synchronized (suraceHolder) {
                            if (pv != null && pv.get() != null)
                                pv.get().doDraw(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            try {
                                suraceHolder.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    synchronized (DzhThumbUpAnimationView.this) {
                        try {
                            // Rechecked under the monitor. Particles are added and notifyAll is
                            // called while holding it, so a like added after the first check is
                            // seen here and the wait is skipped.
                            if (mPs.particleSet.size() == 0 && mCurrentSetNum < 1)
                                DzhThumbUpAnimationView.this.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    continue;
                }

                // lastTime starts at 0, so the first pass sleeps. Later passes sleep sleepSpan ms
                // only when more than that has passed since the previous sleep began.
                if (System.currentTimeMillis() - lastTime > sleepSpan) {
                    lastTime = System.currentTimeMillis();
                    try {
                        Thread.sleep(sleepSpan);
                    } catch (Exception e) {

                    }
                }
            }

            synchronized (DzhThumbUpAnimationView.this) {
                // Empties the list on exit so the final frame below draws nothing and leaves the
                // surface transparent.
                mPs.particleSet.clear();
            }
            try {
                canvas = suraceHolder.lockCanvas();
                synchronized (suraceHolder) {
                    if (pv != null && pv.get() != null)
                        pv.get().doDraw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        suraceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (pv != null) {
                pv.clear();
                pv = null;
            }
        }
    }

    private void doDraw(Canvas canvas) {
        if (canvas == null) {
        } else {
            try {
                // Mode CLEAR with color 0 wipes the previous frame to transparent pixels.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (mPs.particleSet != null && mPs.particleSet.size() > 0) {
                    synchronized (DzhThumbUpAnimationView.this) {
                        // Drawing iterates over a copy taken under the monitor, so ParticleThread
                        // can update and remove particles in the meantime.
                        drawParticleList = new ArrayList<Particle>(mPs.particleSet);
                    }
                    // Enables anti-aliasing and bitmap filtering, since each heart bitmap is
                    // scaled into its square.
                    canvas.setDrawFilter(pfd);
                    for (Particle p : drawParticleList) {
                        oval.set(p.x, p.y, p.x + (p.r * 2), p.y + (p.r * 2));
                        mPaint.setAlpha(p.alpha);
                        // The whole bitmap is scaled into the 2r square and drawn at the
                        // particle's alpha.
                        canvas.drawBitmap(mBitmapArray.get(p.bitmapIndex), null, oval, mPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private class ParticleSet {
        ArrayList<Particle> particleSet = new ArrayList<Particle>();

        public ParticleSet() {
        }

        public void addParticle(int count, double time, boolean selfThumbUp) {
            for (int i = 0; i < count; i++) {
                int r = mRadius;
                double ver_v = mSpeedVertical + mSpeedVerticalRange * Math.random();//垂直速度
                double hor_v = mSpeedHorizontal + mSpeedHorizontalRange * Math.random();//水平方向速度

                // Hearts start 2 * mBitmapWidth left of the right edge, at the bottom (y = -r = 0
                // with mRadius 0). mWidth stays 0 until surfaceChanged reports a width.
                float x = mWidth - mBitmapWidth * 2;//起点靠右偏移
                float y = -r;
                //随机选取粒子颜色
                Random rand = new Random();
                // The index falls in [0, heartIds.length), matching mBitmapArray.
                int index = rand.nextInt(heartIds.length);
                if (selfThumbUp) {
                    // 赋予自己的粒子相同的颜色,保持一致
                    if (selfColorIndex == -1) {
                        selfColorIndex = index;
                    } else {
                        index = selfColorIndex;
                    }
                }
                Particle particle = new Particle(r, ver_v, hor_v, x, y, time, index);
                particleSet.add(particle);
            }
        }
    }

    private class Particle {
        /**
         * The update loop replaces the initial alpha of 255 and recomputes r from the height on
         * each pass.
         */
        int r, alpha = 255, bitmapIndex = 0;
        double ver_v;
        double hor_v;
        float startX;
        float startY;
        float x;
        float y;
        /**
         * Simulated clock value when the particle was added. The update loop uses time - startTime
         * as its elapsed time.
         */
        double startTime;

        public Particle(int r, double ver_v, double hor_v, float startX, float startY, double startTime, int index) {
            this.r = r;
            this.ver_v = ver_v;
            this.hor_v = hor_v;
            this.startX = startX;
            this.startY = startY;
            this.x = startX;
            this.y = startY;
            this.startTime = startTime;
            this.bitmapIndex = index;
        }
    }

    /**
     * Count of likes from others that are still waiting to be shown. While it is above 0, neither
     * thread waits.
     */
    private int mCurrentSetNum;

    /**
     * 赞个
     *
     * @param num 点赞数
     * @param self 是否属于自己的点赞
     */
    public void setThumbUpNum(int num, boolean self) {

        if (self) {
            // 自己的点赞直接显示,不进入队列
            if (mPt != null && mPt.isAlive()) {
                // Own likes are added at once as one batch, limited by MAX_NUM.
                mPt.setThumbUpNum(num, self);
            }
        } else {
            if (mPt != null && mPt.isAlive() && num > 0) {
                // Example: num 3 with nothing queued shows one heart now and leaves 2 counted. The
                // handler then shows one at once and the last one 200 ms later. num 1 shows one
                // heart and sends no message.
                mPt.setThumbUpNum(1, false);// 先显示第一个
            }

            mCurrentSetNum += num;
            if (num > 0) {
                mCurrentSetNum--;
            }
            if (mCurrentSetNum > 0) {// 避免只有一个点赞的时候,再发送一次消息,延时
                // Removing pending messages first keeps a single release chain running when likes
                // arrive repeatedly.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }
        }
        synchronized (DzhThumbUpAnimationView.this) {
            // Wakes both threads so they resume drawing the new or queued hearts.
            DzhThumbUpAnimationView.this.notifyAll();
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that creates
     * the view and runs its callback there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message adds one queued heart if the thread is alive and then reschedules
            // itself every DELAY ms until the count reaches 0. The count drops even when no heart
            // is added.
            if (mPt != null && mPt.isAlive()) {
                mPt.setThumbUpNum(1, false);
            }
            mCurrentSetNum--;
            if (mCurrentSetNum > 0) {
                mHandler.sendEmptyMessageDelayed(0, DELAY);
            }
            return false;
        }
    });

}
