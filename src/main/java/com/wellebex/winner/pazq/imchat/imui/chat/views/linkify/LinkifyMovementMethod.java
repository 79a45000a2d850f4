/*
 * Handles taps on link spans in a TextView. A down on a link selects it, and an up opens the first
 * link under the finger unless the long-press flag is set. Touches that miss a link clear the
 * selection and return false. The long-press flag is state set from outside and read at release
 * time.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.linkify;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 聊天文字里的链接点击：只在手指抬起时打开链接，长按后抬起不打开（长按交给消息菜单）；
 * 没点在链接上的触摸不消费，留给消息条目处理。
 */
public class LinkifyMovementMethod extends LinkMovementMethod {
    /**
     * Created lazily and shared by every caller of getInstance, so the longPressed flag is shared
     * across those views too.
     */
    private static LinkifyMovementMethod instance;
    private boolean longPressed;

    public static LinkifyMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkifyMovementMethod();
        }
        return instance;
    }

    public void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    /** 长按：去掉链接的选中态 */
    public void handleLongPress(Spannable text) {
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and other actions are not consumed, which leaves scrolling and long-press detection
        // to the caller.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ClickableSpan[] links = linksAt(widget, buffer, event);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The flag is read here but not cleared, so whoever sets it has to reset it before
            // later taps can open links.
            if (!longPressed) {
                links[0].onClick(widget);
            }
            Selection.removeSelection(buffer);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }

    private static ClickableSpan[] linksAt(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return new ClickableSpan[0];
        }
        // Converts view coordinates to layout coordinates by removing padding and adding scroll,
        // then finds the character offset under the finger; spans that touch that offset count as
        // hits.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
