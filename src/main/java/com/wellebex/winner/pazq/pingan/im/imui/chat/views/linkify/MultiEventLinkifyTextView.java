/*
 * Combines the same setText link handling as LinkifyTextView with its own detection of single
 * clicks, double clicks and long presses. onTouchEvent keeps the gesture state. DOWN counts a
 * press and schedules the long-press task, and a move beyond 20 pixels cancels that task. UP
 * inside the view schedules handleSingleClick after 300 ms, which runs a click or a double click
 * depending on how many presses were counted. Every event is also forwarded to the LinkTouchMethod
 * when the text is Spannable, and the view always consumes the event.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class MultiEventLinkifyTextView extends TextView {
	
	
	//增加基本的动作识别
	
	private long longPressTimeout;
    /**
     * Scheduled on each DOWN and cancelled by UP, CANCEL or movement beyond the slop.
     */
    private Runnable longPressRunnable;
    private Runnable singleClickRunnable;
    private float downX;
    private float downY;
    private boolean moved;
    /**
     * Set when a long click was consumed, so the following UP skips click handling; it is cleared
     * on every UP and CANCEL.
     */
    protected boolean pressHandled;

    private long doubleClickInterval;
    /**
     * Counts DOWNs in the current click sequence: 0 is idle, 1 means a single click and 2 or more
     * means a double click.
     */
    private int clickState;
    private DoubleClickListener doubleClickListener;
	
	
	
	
	
	/**
	 * 
	 *         增加识别动作 
	 *         长时间触发
	 *         双击识别
	 *         单击识别
	 *         滑动识别
	 *         
	 */
	

    public interface DoubleClickListener {
        /**
         * Called from handleSingleClick when a second press arrived before the pending
         * single-click check ran.
         */
        void onDoubleClick(View v);
    }
    
    
    private LinkTouchMethod linkMovementMethod;
    
    public MultiEventLinkifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MultiEventLinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiEventLinkifyTextView(Context context) {
        super(context);
        init();
    }
    
    public long getLongPressTimeout() {
        return longPressTimeout;
    }

    public void setLinkMovement(LinkTouchMethod movementMethod) {
        this.linkMovementMethod = movementMethod;
    }

    public LinkTouchMethod getLinkMovement() {
        return linkMovementMethod;
    }
    
    public void setLinkMask(int mask) {
        autoLinkMask = mask;
    }
    
    /**
     * Linking is on for web addresses and phone numbers unless an XML autoLink value replaces this
     * in initLinkify.
     */
    private int autoLinkMask = Linkify.WEB_URLS  | Linkify.PHONE_NUMBERS; // on by default

    private void initLinkify() {
        int linkMask = getAutoLinkMask();
        if( linkMask != 0 ) {
            setLinkMask(linkMask);
            setAutoLinkMask(0 ); // reset the flag so we don't get built in linkify
        }
        setMovementMethod( null );
        setLinksClickable(true);
        setClickable(true);
        setLongClickable(true);
        setLineSpacing(1.1f, 1.1f);
    }
    
    
    /**
     * The long-press delay comes from the system ViewConfiguration, and the double-click window is
     * a fixed 300 ms.
     */
    private void init() {
        // in millis
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        doubleClickInterval = 300;

        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // A consumed long click resets the counter so the release does nothing. Otherwise
                // the counter is forced to 1, so after an ignored long press the release still
                // performs a plain click.
                if (performLongClick()) {
                    pressHandled = true;
                    clickState = 0;
                } else {
                    clickState = 1;
                }
            }
        };

        singleClickRunnable = new Runnable() {
            @Override
            public void run() {
                handleSingleClick();
            }
        };
        
        initLinkify();
    }
    
    
    
    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included. For
     * example, with the view at x=100 and width 50, a raw X of 150 is inside and 151 is outside.
     */
    private boolean isInsideView(View v, MotionEvent e) {
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        return !(e.getRawX() < x || e.getRawX() > x + v.getWidth() || e.getRawY() < y || e.getRawY() > y
                + v.getHeight());
    }
    
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
		if( getLinkMovement() != null && getText() != null && getText() instanceof Spannable) {
			getLinkMovement().setLongPressed(false);
		}
            // Trace of a double tap: the first DOWN sets 1 and its UP posts check A. The second
            // DOWN, 150 ms later, raises the count to 2 and its UP posts check B. A then fires a
            // double click and resets to 0, so B returns without doing anything.
            clickState++;

            downX = event.getX();
            downY = event.getY();
            moved = false;
            postDelayed(longPressRunnable, getLongPressTimeout());
            break;
        case MotionEvent.ACTION_UP:
            removeCallbacks(longPressRunnable);

            if (!pressHandled) {
                if (isInsideView(this, event)) {
                    // postDelayed returns false when the task could not be queued, and the click
                    // is then handled at once.
                    if (!postDelayed(singleClickRunnable, doubleClickInterval)) {
                        handleSingleClick();
                    }
                } else {
                    // Releasing outside the view abandons the whole click sequence.
                    clickState = 0;
                }
            }

            pressHandled = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressRunnable);
            clickState = 0;
            pressHandled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Once set, moved stays set until the next DOWN, so slop checks stop for this gesture.
            if (moved) {
                break;
            }

            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX = currentX - downX;
            float deltaY = currentY - downY;
            // The slop is a fixed 20 pixels and is not scaled by density. A 25-pixel drag cancels
            // only the long press; a later UP inside the view still counts as a click.
            final float clickSlop = 20;

            if (Math.abs(deltaX) > clickSlop || Math.abs(deltaY) > clickSlop) {
                removeCallbacks(longPressRunnable);
                moved = true;
            }

            break;
    }
		
		// The link handler sees every event after this class's own handling, and its return value
		// is ignored.
		if( getLinkMovement() != null && getText() != null && getText() instanceof Spannable) {
			getLinkMovement().onTouchEvent(this, (Spannable) getText(), event);
		}

		
		// Returning true keeps MOVE and UP events coming. Because super.onTouchEvent is never
		// called, TextView's own click detection is bypassed and clicks come only from
		// handleSingleClick.
		return true;
	}

    private void handleSingleClick() {
        // 0 means a previous check already handled this sequence.
        if (clickState == 0) {
            return;
        }

        if (clickState == 1) {
            performClick();
        } else if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick(this);
        }

        clickState = 0;
    }
  
    
	@Override
    public void setText(CharSequence text, BufferType type) {
        // Unlike LinkifyTextView, null text becomes an empty string whenever linking is on.
        if (autoLinkMask != 0) {
            //这里的Editable并不是Edittext；
            Spannable s2;
            if (text == null) {
                text = "";
            }
            if (!(text instanceof Spannable)) {
                s2 = Spannable.Factory.getInstance().newSpannable(text);
            } else {
                s2 = (Spannable) text;
            }
            if (getLinksClickable()) { //返回true，表明允许点击并添加超链接;
                setLinkMovement( LinkTouchMethod.getInstance() );
            }
            if (type == BufferType.EDITABLE) {
                type = BufferType.EDITABLE;
            } else {
                type = BufferType.SPANNABLE;
            }

            if( LinkifyUtils.addLinks(s2, autoLinkMask) ) { //自动添加超链接；
                text = s2;
            }
        }
        super.setText(text, type);
    }
	
	
	/**
	 * Reached from the long-press task, so the link handler is told about the long press before
	 * the listeners run.
	 */
	@Override public boolean performLongClick() {
        if( getLinkMovement() != null && getText() != null && getText() instanceof Spannable) {
            getLinkMovement().setLongPressed(true);
            getLinkMovement().handleLongPress( (Spannable) getText());
        }
        return super.performLongClick();
    }
	
	public void setDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }
    
    
}
