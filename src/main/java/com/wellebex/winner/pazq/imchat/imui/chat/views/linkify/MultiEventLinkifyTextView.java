/*
 * A link-detecting TextView with its own gesture logic, which tells a single click, a double click
 * and a long press apart. ACTION_DOWN counts a press and schedules longPressRunnable after
 * longPressTimeout. An UP inside the view cancels that and schedules pendingClick after
 * clickSpaceTime. handleClick then calls performClick for one press or the DoubleClickListener for
 * more. Every event is also passed to the LinkifyMovementMethod, and onTouchEvent always returns
 * true, so TextView's own touch handling never runs. Link setup and setText work as in
 * LinkifyTextView, without the gravity adjustment.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class MultiEventLinkifyTextView extends TextView {
    /**
     * Delay before a held press counts as long; it starts at the system long-press timeout.
     */
    private long longPressTimeout;
    /**
     * Defaults to 300 ms in initState; each release inside the view waits this long before
     * handleClick decides between a single and a double click.
     */
    private long clickSpaceTime; //双击的间隔时间
    private LinkifyMovementMethod movementMethod;
    /**
     * Nonzero by default, so setText runs link detection unless this is set to 0.
     */
    private int autoLinkMask = 5;

    /**
     * @param context 上下文
     */
    public MultiEventLinkifyTextView(Context context) {
        super(context);
        initState();

    }

    public long getLongPressTimeout() {
        return longPressTimeout;
    }

    public void setLongPressTimeout(long longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    public long getClickSpaceTime() {
        return clickSpaceTime;
    }

    public void setClickSpaceTime(long clickSpaceTime) {
        this.clickSpaceTime = clickSpaceTime;
    }

    public void setNewMovementMethod(LinkifyMovementMethod movementMethod) {
        this.movementMethod = movementMethod;
    }

    public LinkifyMovementMethod getNewMovementMethod() {
        return this.movementMethod;
    }

    public void setNewAutoLinkMask(int autoLinkMask) {
        this.autoLinkMask = autoLinkMask;
    }

    /**
     * Moves the XML autoLink mask into the private field and clears the platform one. It also
     * removes the platform movement method, so links are driven only through the handler in
     * onTouchEvent.
     */
    private void setupLinkify() {

        //  save static linkify mask values
        int systemAutoLinkMask = getAutoLinkMask();

        if (systemAutoLinkMask != 0) {
            this.setNewAutoLinkMask(systemAutoLinkMask);
            // clear static mask settings
            this.setAutoLinkMask(0);
        }

        this.setMovementMethod(null);

        this.setLinksClickable(true);

        this.setClickable(true);

        this.setLongClickable(true);

        this.setLineSpacing(1.1f, 1.1f);


    }

    /**
     * @param context 上下文
     * @param attrs   自定义属性
     */
    public MultiEventLinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public MultiEventLinkifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    /**
     * Set when a listener consumed a long press. It makes the next UP skip click handling and is
     * cleared at that UP or on CANCEL.
     */
    protected boolean longPressed;
    private float downX;
    private float downY;
    private Runnable longPressRunnable;
    private Runnable pendingClick;
    /**
     * Presses in the current click sequence. Each DOWN increments it and handleClick reads it. It
     * drops to 0 after a handled click, a consumed long press, an UP outside the view or a CANCEL.
     */
    private int clickCount;

    private void initState() {
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        clickSpaceTime = 300;
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // A consumed long press drops the count, so the finger's UP posts no click. If no
                // listener consumed it, the count becomes 1 and the UP still yields a single
                // click.
                if (MultiEventLinkifyTextView.this.performLongClick()) {
                    MultiEventLinkifyTextView.this.longPressed = true;
                    clickCount = 0;
                } else {
                    clickCount = 1;
                }
            }
        };
        pendingClick = new Runnable() {
            @Override
            public void run() {
                handleClick();
            }
        };
        // All three constructors end here, so link setup runs after the timers exist.
        setupLinkify();

    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included. For a
     * view at (100, 200) sized 50×40, a release at raw (150, 240) is inside and one at (151, 240)
     * is not.
     */
    private boolean isInsideView(View v, MotionEvent event) {
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(event.getRawX() < x || event.getRawX() > x
                + v.getWidth() || event.getRawY() < y || event.getRawY() > y
                + v.getHeight());
    }

    /**
     * True once the finger has moved more than 20 px from the DOWN point on either axis in this
     * gesture; later MOVE events then skip the distance check.
     */
    private boolean moved;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getNewMovementMethod() != null && getText() != null
                        && getText() instanceof Spannable) {
                    getNewMovementMethod().setLongPressed(false);
                }
                clickCount++;
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Runs performLongClick unless an UP, a CANCEL or a large move removes it first.
                postDelayed(longPressRunnable, getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_UP: {
                removeCallbacks(longPressRunnable);

                if (!longPressed) {
                    if (isInsideView(this, event)) {
                        // Each release inside the view posts another pendingClick. Double tap
                        // trace: DOWN makes the count 1 and UP posts a click; a second DOWN within
                        // clickSpaceTime makes it 2 and its UP posts again. The first run sees 2,
                        // calls onDoubleClick and zeroes the count; the second sees 0 and returns.
                        // If posting fails, the click is decided at once.
                        if (!postDelayed(pendingClick, clickSpaceTime)) {
                            handleClick();
                        }
                    } else {
                        // Releasing outside the view discards the sequence, so no click follows.
                        clickCount = 0;
                    }
                }
                longPressed = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(longPressRunnable);
                clickCount = 0;
                longPressed = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (moved) {
                    break;
                }
                float currentX = event.getX();
                float currentY = event.getY();
                float deltaX = currentX - downX;
                float deltaY = currentY - downY;
                // Only the long press is cancelled; a click still follows if the release lands
                // inside the view.
                if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
                    removeCallbacks(longPressRunnable);
                    moved = true;
                }
                break;
        }
        // Every event also reaches the link handler, whatever the switch did, and its result is
        // ignored.
        if (getNewMovementMethod() != null && getText() instanceof Spannable) {
            getNewMovementMethod().onTouchEvent(this,
                    (Spannable) getText(), event);
        }

        // Consuming every event means clicks come only from handleClick, never from TextView.
        return true;
    }

    private void handleClick() {
        // A count of 0 means the sequence was already handled or cancelled, as for the second of
        // two posted runs.
        if (clickCount == 0) {
            return;
        }
        // Exactly one press makes a normal click; two or more go to the double-click listener if
        // one is set.
        if (clickCount == 1) {
            performClick();
        } else {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(this);
            }
        }
        clickCount = 0;
    }

    private DoubleClickListener doubleClickListener;

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        if (autoLinkMask != 0 && text != null) {

            Spannable s;    // possible need for cast: text || spannable
            if (text instanceof Spannable) {
                s = (Spannable) text;
            } else {
                s = Spannable.Factory.getInstance().newSpannable(text);
            }

            if (this.getLinksClickable()) {
                setNewMovementMethod(LinkifyMovementMethod.getInstance());
            }

            // Keeps getText() Spannable so the touch and long-press paths reach the link handler.
            type = type == BufferType.EDITABLE ? BufferType.EDITABLE : BufferType.SPANNABLE;

            if (Linkify.addLinks(s, autoLinkMask)) {
                text = s;
            }
        }

        super.setText(text, type);
    }

    @Override
    public boolean performLongClick() {
        if (getNewMovementMethod() != null && getText() != null
                && getText() instanceof Spannable) {
            getNewMovementMethod().setLongPressed(true);
            getNewMovementMethod().handleLongPress((Spannable) getText());
        }
        return super.performLongClick();
    }

    public interface DoubleClickListener {
        void onDoubleClick(View v);
    }

}
