/*
 * Holds the center tile area, remembers an x offset supplied from outside, and relays state
 * refreshes to a single listener. reset clears both the stored offset and the view's own scroll.
 */
package com.pingan.anydoor.nativeui.home;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 首屏的磁贴容器：放磁贴条（PluginView），底色为磁贴栏的蒙板色。磁贴条随左屏拉开而移动时，
 * 容器记下移动到的位置（syncScrollX）；状态刷新（消息数变化等）时告诉监听者首屏可能已变。
 */
public class CenterLayout extends FrameLayout {

    /** 首屏状态变化的监听者 */
    public interface HomeActionListener {
        void onHomeChanged();
    }

    private HomeActionListener homeActionListener;
    private int syncedScrollX;

    public CenterLayout(Context context) {
        super(context);
    }

    public void setHomeActionListener(HomeActionListener listener) {
        this.homeActionListener = listener;
    }

    /** 状态刷新：通知监听者 */
    public void refreshState() {
        // With no listener set, a refresh does nothing.
        if (homeActionListener != null) {
            homeActionListener.onHomeChanged();
        }
    }

    /** 磁贴条移动到的位置 */
    public void syncScrollX(int x) {
        // The value is only stored; it does not move this view or its children.
        syncedScrollX = x;
    }

    public int getSyncedScrollX() {
        return syncedScrollX;
    }

    /** 回到首屏的初始位置 */
    public void reset() {
        syncedScrollX = 0;
        scrollTo(0, 0);
    }
}
