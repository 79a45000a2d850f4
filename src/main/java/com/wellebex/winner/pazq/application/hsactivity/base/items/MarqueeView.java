/*
 * Hosts the quote marquee and ties its controller's lifetime to visibility. Becoming visible with
 * an activity set creates and starts a MarqueeController bound to this view and the handler. Any
 * other visibility stops the controller, clears the child views and drops it. Network events the
 * controller sends to the handler are passed back to the current controller on the thread that
 * built this view.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.home.components.MarqueeController;

/**
 * 行情走马灯<br>
 * 使用方法：<br>
 * 在Layout.xml中添加com.wellebex.winner.pazq.application.hsactivity.base.items.MarqueeView
 */
public class MarqueeView extends LinearLayout {
    private MarqueeController controller;
    private AbstractActivity activity;

    public MarqueeView(Context context) {
        super(context);
        initView(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Must be called before the view is made visible; without an activity, setVisibility(VISIBLE)
     * creates no controller.
     */
    public void setActivity(AbstractActivity activity) {
        this.activity = activity;
    }

    public void initView(Context context) {

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
            NetworkEvent event = (NetworkEvent) msg.obj;
            // Messages that arrive after the controller was stopped and cleared are dropped.
            if (controller != null) {
                controller.onEvent(event);
            }
        }

    };

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (controller == null && activity != null) {
                controller = new MarqueeController(activity, handler);
                controller.setMarqueeView(this);
                controller.start();
            }
        } else {
            if (controller != null) {
                controller.stop();
                this.removeAllViews();
                controller = null;
            }
        }
        super.setVisibility(visibility);
    }
}
