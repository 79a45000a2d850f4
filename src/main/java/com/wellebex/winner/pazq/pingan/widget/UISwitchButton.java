/*
 * Draws an on/off switch from two track bitmaps and a thumb bitmap, scaled to an 82:50 aspect, and
 * keeps its own checked state instead of CheckBox's. A touch that barely moves and ends quickly
 * counts as a tap and animates toward the opposite state. A drag moves the thumb with the finger
 * and, on release, animates toward the side the thumb is nearer. Frames run through a Handler
 * about every 16 ms, moving the thumb at a density-scaled speed until it reaches an end. The new
 * state is then committed with a short delay; setChecked swaps the track bitmap and notifies the
 * listeners.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * A UISwitch button is a two-state, on/off switch.
 */
public class UISwitchButton extends CheckBox {

    /**
     * Despite its name this is the frame interval in milliseconds: 1000 / 60 gives 16 by integer
     * division.
     */
    private static final int FPS = 1000 / 60;

    /**
     * The speed in dp/s for the animation
     */
    private final float baseSpeedDp = 350;

    private boolean animating;
    private float animationSpeed;
    private float animVelocity;
    private float animPosition;

    /**
     * Layer alpha used in onDraw; a disabled switch uses 255 / 3 = 85.
     */
    private final int alphaEnabled = 255;
    private int alpha = alphaEnabled;

    /**
     * This widget's own state, separate from CheckBox's; it starts on, so the thumb rests at the
     * right end.
     */
    private boolean checked = true;
    /**
     * Set while listeners run, so a listener that calls setChecked updates the state without
     * triggering another round of notifications.
     */
    private boolean notifying;
    /**
     * Side the thumb will settle on after a drag, recomputed on each move.
     */
    private boolean targetChecked;

    private RectF bounds;
    private Paint paint;

    private Bitmap thumbBitmap;
    private Bitmap thumbNormal;
    private Bitmap thumbPressed;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap trackBitmap;

    private float bitmapWidth;//width of the track

    private float bitmapHeight;

    /**
     * Touch-down coordinates and the thumb's resting position at that moment; moves are measured
     * relative to these.
     */
    private float downX;
    private float downY;
    private float dragStartX;

    private float thumbMinX;
    private float thumbMaxX;

    private float thumbWidth;

    private float thumbX;

    private ClickRunnable clickRunnable;
    /**
     * longest press that still counts as a tap
     */
    private int clickTimeout;
    private int touchSlop;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Notified after checkedChangeListener on every real state change.
     */
    private OnCheckedChangeListener secondaryListener;


    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Default size in pixels, not density-scaled, used when the attributes are missing; it also
     * fixes the expected aspect ratio of 1.64.
     */
    private final int defaultWidth = 82;

    private final int defaultHeight = 50;


    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        Resources res = context.getResources();
        int targetWidth = 0, targerHeight = 0;
        // Width and height come from the first two entries of this styleable; a missing or
        // non-positive value in either falls back to the defaults.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StockRemindView);
        targetWidth = array.getDimensionPixelSize(0,0);
        targerHeight = array.getDimensionPixelSize(1,0);
        array.recycle();
        if(targetWidth <=0 || targerHeight <=0){
            targetWidth = defaultWidth;
            targerHeight = defaultHeight;
        } else {
            // The larger side is shrunk to keep the 82:50 ratio. For example, 100x100 has ratio
            // 1.0, which is below 1.64, so the height becomes (int)(100 / 1.64) = 60.
            float ratio = targetWidth * 1.0f / targerHeight;
            float ratioExpected = defaultWidth * 1.0f / defaultHeight;
            if (ratio > ratioExpected) {
                targetWidth = (int) (targerHeight * ratioExpected);
            } else if (ratio < ratioExpected){
                targerHeight = (int) (targetWidth / ratioExpected);
            }
        }

        // A tap must end within the pressed-state duration plus the tap timeout.
        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        onBitmap = FormatUtils.getBitmap(context, R.drawable.switch_btn_bg_green);
        offBitmap = FormatUtils.getBitmap(context, R.drawable.switch_btn_bg_black);
        thumbNormal = FormatUtils.getBitmap(context, R.drawable.switch_btn_normal);
        thumbPressed = FormatUtils.getBitmap(context, R.drawable.switch_btn_pressed);

        onBitmap = Bitmap.createScaledBitmap(onBitmap, targetWidth, targerHeight, true);
        offBitmap = Bitmap.createScaledBitmap(offBitmap, targetWidth, targerHeight, true);
        // Thumbs are scaled square to the track height.
        thumbNormal = Bitmap.createScaledBitmap(thumbNormal, targerHeight, targerHeight,true);
        thumbPressed = Bitmap.createScaledBitmap(thumbPressed, targerHeight, targerHeight,true);

        thumbBitmap = thumbNormal;
        trackBitmap = checked ? onBitmap : offBitmap;

        bitmapWidth = onBitmap.getWidth();//宽度为滑动条的宽度
        bitmapHeight = onBitmap.getHeight();
        thumbWidth = thumbNormal.getWidth();//滑块宽度
        thumbMinX = 0;
        // With an 82x50 track the thumb is 50 wide and travels from 0 to 32.
        thumbMaxX = bitmapWidth - thumbWidth;
        thumbX = checked ? thumbMaxX : thumbMinX;

        float density = res.getDisplayMetrics().density;
        // Converts dp/s to px/s, rounded; at density 2 this gives 700.
        animationSpeed = (int) (baseSpeedDp * density + 0.5f);

        bounds = new RectF(0, 0, bitmapWidth, bitmapHeight);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void setEnabled(boolean enabled) {
        alpha = enabled ? alphaEnabled : alphaEnabled / 3;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * The 10 ms delay commits the state outside the current animation step.
     */
    private void setCheckedDelayed(final boolean checked){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(checked);
            }
        },10);
    }

    @Override
    public void setChecked(boolean checked) {
    	
        // Unchanged values are ignored, so listeners fire only on real changes; the thumb and
        // track snap to the new state at once.
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? thumbMaxX : thumbMinX;
            trackBitmap = checked ? onBitmap : offBitmap;
            invalidate();
            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null){
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if(secondaryListener != null){
                    secondaryListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept here rather than passed to CheckBox, because setChecked calls it directly.
        checkedChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);


        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a parent, such as a scrolling container, from taking over the gesture
                    // during a drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                thumbBitmap = isEnabled() ? thumbPressed : thumbNormal;
                dragStartX = checked ? thumbMaxX : thumbMinX;
                targetChecked = checked;
                break;
            }
            case MotionEvent.ACTION_UP: {
                thumbBitmap = thumbNormal;
                long ev = event.getEventTime() - event.getDownTime();
                // A tap needs both axes under the touch slop and a duration under clickTimeout.
                // The click is posted so it runs after this event; if posting fails, it runs at
                // once.
                if (dy < touchSlop && dx < touchSlop && ev < clickTimeout) {
                    if (clickRunnable == null) {
                        clickRunnable = new ClickRunnable();
                    }
                    if (!post(clickRunnable)){
                        performClick();
                    }
                } else {
                    // Otherwise the thumb animates toward the side picked during moves. Without
                    // any move, targetChecked still equals checked, so the thumb settles back.
                    startAnimation(targetChecked);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                long ev = event.getEventTime() - event.getDownTime();

                // The thumb follows the finger's offset from the down point, clamped to the track.
                thumbX = dragStartX + event.getX() - downX;
                if (thumbX >= thumbMaxX) {
                    thumbX = thumbMaxX;
                }
                if (thumbX <= thumbMinX) {
                    thumbX = thumbMinX;
                }
                // The thumb counts as on when it is past the track center minus half the thumb
                // width. With a range of 0 to 32 the threshold is 41 - 25 = 16, so a thumb at 17
                // is on.
                targetChecked = thumbX > (bitmapWidth / 2.0f) - (thumbWidth / 2.0f);

                break;
            }
        }
        invalidate();
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Rather than toggling at once, this starts an animation toward the opposite state; the
        // state changes only when the animation reaches an end.
        startAnimation(!checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into one alpha layer dims the track and thumb together when the switch is
        // disabled.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(trackBitmap, 0, 0, paint);
        canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the track bitmap's, whatever the measure specs.
        setMeasuredDimension((int) bitmapWidth, (int) bitmapHeight);
    }

    private void startAnimation(boolean checked) {
        // Pending frames are cancelled so only one frame chain runs; the first step runs right
        // away in this call.
        handler.removeMessages(1000);
        animating = true;
        // A positive velocity moves right, toward on.
        animVelocity = checked ? animationSpeed : -animationSpeed;
        animPosition = thumbX;
        new AnimationRunnable().run();
    }

    private void stopAnimation() {
        animating = false;
    }

    private void stepAnimation() {
        // Per-frame step in px: at 700 px/s, 700 * 16 / 1000 = 11.2, so the 0 to 32 range takes
        // three frames.
        animPosition += animVelocity * FPS / 1000;
        // Reaching either end stops the animation, clamps the thumb and commits the matching state
        // after a delay.
        if (animPosition <= thumbMinX) {
            stopAnimation();
            animPosition = thumbMinX;
            setCheckedDelayed(false);
        } else if (animPosition >= thumbMaxX) {
            stopAnimation();
            animPosition = thumbMaxX;
            setCheckedDelayed(true);
        }
        thumbX = animPosition;
        invalidate();
    }
    
    /**
     * Runs frame messages with code 1000 by calling the Runnable carried in obj, on the thread
     * that created the view.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if(msg.obj != null){
					Runnable run = (Runnable)msg.obj;
					run.run();
				}
				break;

			default:
				break;
			}
		};
    };
    
    public void postFrame(Runnable run){
    	Message m = new Message();
    	m.what = 1000;
    	m.obj = run;
    	// Each frame is scheduled one frame interval after the previous one.
    	handler.sendMessageDelayed(m, FPS);
    }


    private final class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // Each run steps once and reposts itself; after the step that clears animating, the
            // next run does nothing and the chain ends.
            if (animating) {
                stepAnimation();
                postFrame(this);
            }
        }
    }


    private class ClickRunnable implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }
}
