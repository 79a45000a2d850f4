package com.wellebex.winner.pazq.imchat.imui.commonbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * IM 页面 Fragment 的基类：提供主线程 handler，消息交给 handleMessage。
 */
public abstract class BaseFragment extends Fragment {
    protected String tag = this.getClass().getSimpleName();

    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    BaseFragment.this.handleMessage(msg);
                }
            }
        };
    }

    /**
     * 子类重写，处理 handler 收到的消息（Fragment 已从页面移除时不调用）
     */
    public void handleMessage(Message msg) {
    }
}
