/*
 * Shows a one-line scrolling notice bar with a clock icon and a close button. setNote stores the
 * text and shows the bar unless the user has closed it; every visibility change goes through
 * messageHandler as a tagged message. Tapping the clock or the text opens a dialog with the full
 * note, and tapping close hides the bar and blocks further popups for this instance. Each action
 * logs a tracking event.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.MarqueeTextView;

public class MessageWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so that tracking calls and the dialog can use the construction context.
     */
    private Context context;
    
    private View root;

    private ImageView closeButton;

    private ImageView clockIcon;

    private View msgLayout;

    private MarqueeTextView msgText;
    
    private String note;
    
    /**
     * 用户关闭消息后为false
     */
    private boolean popupEnabled = true;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the widget. On
     * "show_msg" it copies the note as it is when the message is handled, so the newest text wins.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                if ("show_msg".equals(msg.obj)) {
                    msgText.setText(note);
                    msgLayout.setVisibility(VISIBLE);
                } else if ("close_msg".equals(msg.obj)) {
                    msgLayout.setVisibility(GONE);
                }
            }
        }

    };

    public MessageWidget(Context context) {
        super(context);
        init(context);
    }

    public MessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is attached to this widget, so root is the widget itself and findViewById
        // searches its inflated children.
        root = LayoutInflater.from(context).inflate(R.layout.home_msg, this, true);
        closeButton = (ImageView) root.findViewById(R.id.iv_close_msg);
        clockIcon = (ImageView) root.findViewById(R.id.iv_clock);
        msgLayout = root.findViewById(R.id.ll_msg);
        msgText = (MarqueeTextView) root.findViewById(R.id.tv_msg);
        closeButton.setOnClickListener(this);
        clockIcon.setOnClickListener(this);
        msgText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clock icon and the message text fall through to the same handler.
            case R.id.iv_clock:
            case R.id.tv_msg:
                EventTracker.onEvent(context, "messageBox", "pahomepage");
                // A single-button dialog shows the whole note, which the scrolling line may not
                // fit. The second button is passed as null.
                DialogUtils.showDialog(context, "重要消息", note, "确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(context, "messageOk", "pahomepage");
                    }
                }, null, null);
                break;
            case R.id.iv_close_msg:
                postVisibility(false);
                // Lasts for the life of this instance. Later setNote calls still update the text
                // the dialog shows, but they no longer reopen the bar.
                popupEnabled = false;
                EventTracker.onEvent(context, "messageClose", "pahomepage");
                break;
            default:
                break;
        }
    }
    
    private void postVisibility(boolean isShow) {
        final Message msg = Message.obtain();
        msg.obj = isShow ? "show_msg" : "close_msg";
        messageHandler.sendMessage(msg);
    }
    
    public void setNote(String note) {
        this.note = note;
        // A null or empty note does not hide a bar that is already showing; it only leaves the
        // visibility unchanged.
        if (!StringUtils.isEmpty(note) && popupEnabled) {
            postVisibility(true);
        }
    }
}
