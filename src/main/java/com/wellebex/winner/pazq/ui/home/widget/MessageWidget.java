/*
 * Shows a dismissible, scrolling notice banner with a close icon, a clock icon and marquee text.
 * setTipMsg stores the text and, if it is non-empty and the banner has not been dismissed, posts a
 * show request through the handler. The close icon posts a hide request and clears msgVisible, so
 * later notices are stored but not shown. Tapping the clock or the text opens a dialog with the
 * full notice. The handler applies each visibility change and recolors the banner for the current
 * theme.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.MarqueeTextView;

/**
 * App内的消息提示
 */

public class MessageWidget extends LinearLayout implements View.OnClickListener {
    private MarqueeTextView msgText;
    private ImageView closeIcon, clockIcon;
    private View msgLayout;
    private View rootView;
    private String msgContent;
    /**
     * Starts true and is set false only by the close button; nothing in this class sets it back to
     * true.
     */
    private boolean msgVisible = true;
    private Context context;
    private LookFace lookFace;

    public MessageWidget(Context context) {
        super(context);
        init(context);
    }

    public MessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attachToRoot set to true adds the layout to this widget and returns the
     * widget itself, so the view lookups search inside this widget.
     */
    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.home_msg, this, true);
        closeIcon = (ImageView) rootView.findViewById(R.id.iv_close_msg);
        clockIcon = (ImageView) rootView.findViewById(R.id.iv_clock);
        msgLayout = rootView.findViewById(R.id.ll_msg);
        msgText = (MarqueeTextView) rootView.findViewById(R.id.tv_msg);

        //添加事件
        closeIcon.setOnClickListener(this);
        clockIcon.setOnClickListener(this);
        msgText.setOnClickListener(this);
    }

    /**
     * Closing hides the banner and blocks later notices from showing. The clock icon and the text
     * both open the same dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_msg:
                postMessage(false);
                msgVisible = false;
                EventTracker.onEvent(context, "messageClose", "pahomepage");
                break;
            case R.id.iv_clock:
            case R.id.tv_msg:
                EventTracker.onEvent(context, "messageBox", "pahomepage");
                // The dialog shows msgContent as it is at the moment of the click, which is the
                // latest note passed to setTipMsg.
                DialogUtil.showDialog(context,
                        "重要消息",
                        msgContent,
                        "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventTracker.onEvent(context, "messageOk", "pahomepage");
                            }
                        }, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * @param show true显示，false隐藏
     */
    private void postMessage(boolean show) {
        Message msg = Message.obtain();
        msg.obj = show ? SHOW_MSG : CLOSE_MSG;
        handler.sendMessage(msg);
    }

    /**
     * 设置滚动条显示的消息
     */
    public void setTipMsg(String note) {
        msgContent = note;
        if (!StringUtil.isEmpty(msgContent) && msgVisible) {
            postMessage(true);
        }
    }


    private static final String SHOW_MSG = "show_msg";
    private static final String CLOSE_MSG = "close_msg";


    /**
     * The handler is bound to the looper of the thread that constructs the widget. Messages with a
     * null obj are ignored. Both show and hide also recolor the widget and banner for the current
     * theme.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                if (SHOW_MSG.equals(msg.obj)) {
                    // The text comes from msgContent when the message is handled, so if several
                    // notes are posted, the latest one is shown.
                    msgText.setText(msgContent);
                    msgLayout.setVisibility(View.VISIBLE);
                } else if (CLOSE_MSG.equals(msg.obj)) {
                    msgLayout.setVisibility(View.GONE);
                }
                lookFace = AppConfig.getInstance().getLookFace();
                if (lookFace == LookFace.BLACK) {
                    setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    msgLayout.setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                } else {
                    setBackgroundColor(getResources().getColor(R.color.c_fff));
                    msgLayout.setBackgroundColor(getResources().getColor(R.color.c_fdfadb));
                }
            }
        }
    };
}
