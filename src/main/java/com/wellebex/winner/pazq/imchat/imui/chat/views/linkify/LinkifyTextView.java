/*
 * A TextView that finds links itself on each setText instead of using the platform's autoLink.
 * Touches and long presses go to a LinkifyMovementMethod held in a field, not to the view's
 * movement method. The constructors move any XML autoLink mask into the private mask and clear the
 * platform mask, so links are added only by Linkify.addLinks in setText. A task posted after
 * construction centres single-line text and left-aligns multiline text, but only when
 * dynamicGravity is on.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 修改了底层实现的TextView
 *
 */
public class LinkifyTextView extends TextView {

    /**
     * Handler that onTouchEvent and performLongClick route to. setText installs it whenever it
     * runs link detection with clickable links; while it is null, touches go straight to TextView.
     */
    private LinkifyMovementMethod movementMethod;
    /**
     * Mask passed to Linkify.addLinks on every setText, where 0 turns link detection off.
     * setupLinkify replaces it with a nonzero XML autoLink value.
     */
    private int autoLinkMask = 5;
    /**
     * Only the attribute constructor reads this, with true when the attribute is absent. The
     * one-argument constructor leaves it false, so gravity is never adjusted there.
     */
    private boolean dynamicGravity;

    public LinkifyTextView(Context context) {
        super(context);
        setupLinkify();
        adjustGravity();
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //NOte: 要手动取得这个属性
        String namespace = "http://schemas.android.com/apk/res/com.wellebex.winner.pazq.imchat.wetalk";
        dynamicGravity = attrs.getAttributeBooleanValue(namespace, "dynamicGravity", true);

        setupLinkify();
        adjustGravity();
    }

    /**
     * Zeroing the platform mask stops TextView from adding links on its own. Clearing the platform
     * movement method leaves link taps to the handler in onTouchEvent. Links must stay clickable
     * because setText installs the handler only in that case.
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

        // Adds 1.1 px of extra spacing and scales line height by 1.1.
        this.setLineSpacing(1.1f, 1.1f);


    }

    public void setNewAutoLinkMask(int autoLinkMask) {
        this.autoLinkMask = autoLinkMask;
    }

    public void setNewMovementMethod(LinkifyMovementMethod movementMethod) {
        this.movementMethod = movementMethod;
    }

    public LinkifyMovementMethod getNewMovementMethod() {
        return this.movementMethod;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null text or a zero mask passes through unchanged.
        if (autoLinkMask != 0 && text != null) {

            Spannable s;    // possible need for cast: text || spannable
            // Already spannable text gets its links added in place, on the caller's object. Any
            // other text is copied into a new Spannable first.
            if (text instanceof Spannable) {
                s = (Spannable) text;
            } else {
                s = Spannable.Factory.getInstance().newSpannable(text);
            }

            if (this.getLinksClickable()) {
                setNewMovementMethod(LinkifyMovementMethod.getInstance());
            }

            // Forced to SPANNABLE, or kept EDITABLE, even when no link is found, so getText()
            // returns a Spannable, which the touch and long-press paths check for.
            type = type == BufferType.EDITABLE ? BufferType.EDITABLE : BufferType.SPANNABLE;

            // A false result means no link was found, and the original text object is kept.
            if (Linkify.addLinks(s, autoLinkMask)) {
                text = s;
            }
        }

        super.setText(text, type);
    }

    @Override
    public boolean performLongClick() {
        // Lets the link handler mark the press as long and act on it before super runs the normal
        // long-click listeners.
        if (getNewMovementMethod() != null && getText() != null
                && getText() instanceof Spannable) {
            getNewMovementMethod().setLongPressed(true);
            getNewMovementMethod().handleLongPress((Spannable) getText());
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getNewMovementMethod() != null && getText() != null
                && getText() instanceof Spannable) {
            int action = event.getAction();
            // Each new gesture clears the long-press flag left by an earlier performLongClick.
            if (action == MotionEvent.ACTION_DOWN) {
                getNewMovementMethod().setLongPressed(false);
            }

            // When the handler consumes the event, TextView's own click and long-click detection
            // never sees it.
            if (getNewMovementMethod().onTouchEvent(this,
                    (Spannable) getText(), event)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }


    private void adjustGravity() {
        // Posted so it runs after layout, since getLineCount() is 0 before a layout exists and
        // then neither branch applies. It runs once per construction, so later text changes do not
        // re-run it.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (dynamicGravity) {
                    int lines = getLineCount();
                    if (lines == 1) {
                        // 单行模式居中
                        setGravity(Gravity.CENTER);
                    } else if (lines > 1) {
                        // 多行模式居左
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
            }
        });
    }

}
