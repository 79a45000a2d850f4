/*
 * Takes over link handling from TextView so that tapping and long-pressing links goes through the
 * shared LinkTouchMethod. At construction the framework auto-link mask is moved into a private
 * field and then cleared, so links come only from LinkifyUtils inside setText. Touch and
 * long-press events go to the LinkTouchMethod first whenever the text is Spannable. A task posted
 * at construction can then switch the gravity based on the line count.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 支持自动添加超链接的TextView，可通过dynamicGravity属性按行数调整对齐方式。
 *
 * @see LinkTouchMethod
 * @see LinkifyUtils
 * @see TextView
 */
public class LinkifyTextView extends TextView {

    /**
     * Linking is on for web addresses and phone numbers unless an android:autoLink value from XML
     * replaces this in initLinkify.
     */
    private int autoLinkMask = Linkify.WEB_URLS | Linkify.PHONE_NUMBERS; // on by default

    private LinkTouchMethod movementMethod;


    /**
     * Stays false in the Context-only constructor, so only views inflated with attributes get the
     * line-count gravity.
     */
    private boolean dynamicGravity;

    public LinkifyTextView(Context context) {
        super(context);
        initLinkify();
        postDynamicGravity();
    }

    public LinkifyTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read from the app's own resource namespace; a missing attribute counts
        // as true.
        String nameSpace = "http://schemas.android.com/apk/res/com.wellebex.winner.pazq.pingan.im.wetalk";
        //init params
        dynamicGravity = attrs.getAttributeBooleanValue(nameSpace,"dynamicGravity",true);
        initLinkify();
        postDynamicGravity();
    }

    private void initLinkify() {
        // A non-zero framework mask, e.g. from android:autoLink, replaces the default field value;
        // clearing it afterwards stops TextView from adding its own links.
        int linkMask = getAutoLinkMask();
        if (linkMask != 0) {
            setLinkMask(linkMask);
            setAutoLinkMask(0);  // reset the flag so we don't get built in linkify
        }
        // No framework movement method is set; link taps reach LinkTouchMethod through
        // onTouchEvent instead.
        setMovementMethod(null);
        setLinksClickable(true);
        setClickable(true);
        setLongClickable(true);
        setLineSpacing(1.1f, 1.1f);
    }

    public void setLinkMask(int mask) {
        autoLinkMask = mask;
    }

    public void setLinkMovement(LinkTouchMethod movementMethod) {
        this.movementMethod = movementMethod;
    }

    public LinkTouchMethod getLinkMovement() {
        return movementMethod;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // While TextView's constructor is still running, field initializers have not run, so
        // autoLinkMask is 0 and any text set then passes through unlinked.
        if (autoLinkMask != 0 && text != null) {
            //这里的Editable并不是Edittext；
            Spannable s2;
            // Already spannable text is cast and linked in place; other text is copied
            // into a new Spannable so spans can be attached.
            if (!(text instanceof Spannable)) {
                s2 = Spannable.Factory.getInstance().newSpannable(text);
            } else {
                s2 = (Spannable) text;
            }
            if (getLinksClickable()) { //返回true，表明允许点击并添加超链接;
                setLinkMovement( LinkTouchMethod.getInstance() );
            }
            // Any type other than EDITABLE, e.g. NORMAL, becomes SPANNABLE so that the added link
            // spans are kept.
            if (type == BufferType.EDITABLE) {
                type = BufferType.EDITABLE;
            } else {
                type = BufferType.SPANNABLE;
            }

            // If no links are found, the original text is passed on, but with the adjusted buffer
            // type.
            if( LinkifyUtils.addLinks(s2, autoLinkMask) ) { //自动添加超链接；
                text = s2;
            }
        }
        super.setText(text, type);
    }

    @Override public boolean performLongClick() {
        // Marks the gesture as long-pressed on the link handler and lets it act on the current
        // spans before the normal long-click listeners run.
        if( getLinkMovement() != null && getText() != null && getText() instanceof Spannable) {
            getLinkMovement().setLongPressed(true);
            getLinkMovement().handleLongPress( (Spannable) getText());
        }
        return super.performLongClick();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if( getLinkMovement() != null && getText() != null && getText() instanceof Spannable) {
            int action = event.getAction();
            // Each new gesture starts by clearing the long-press flag left over from an earlier
            // press.
            if (action == MotionEvent.ACTION_DOWN) {
                getLinkMovement().setLongPressed(false);
            }
            // When the link handler consumes the event, TextView's own touch handling is skipped.
            if( getLinkMovement().onTouchEvent(this, (Spannable) getText(), event) ) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    private void postDynamicGravity() {
        // Posting delays the check until after layout, when getLineCount reflects the text. A
        // count of 0 leaves the gravity alone. This runs once per construction, so later setText
        // calls do not change the gravity.
        post(new Runnable() {
            @Override
            public void run() {
                //如果文本行数为一，那么文本居中显示；超过一行，风格设置为左对齐；
                if (dynamicGravity) {
                    int linesCount = getLineCount();
                    if (linesCount == 1) {
                        setGravity(Gravity.CENTER);
                    } else if (linesCount > 1) {
                        setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    }
                }
            }
        });
    }





}
