/*
 * Base for IM fragments. onCreate makes a Handler whose messages reach handleMessage only while
 * the fragment is added, and back presses delivered through BackHandler go to the overridable
 * onBackPressed. Images share the host activity's workspace.
 */
package com.wellebex.winner.pazq.imchat.imui.commonbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.BackHandler;

/**
 * IM 页面 Fragment 的基类：提供主线程 handler，消息交给 handleMessage；返回键先交给 onBackPressed。
 */
public abstract class BaseFragment extends Fragment implements BackHandler {
    protected String tag = this.getClass().getSimpleName();

    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the fragment has been removed are dropped instead of
                // touching a detached fragment.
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

    /** 主线程 handler（条目视图在后台线程完成后用它回到界面） */
    public Handler getUiHandler() {
        return handler;
    }

    /**
     * 本页图片的画布（所在 Activity 的），随页面回收
     */
    public ImageWorkspace getImageTag() {
        // Casts the host activity, so the fragment must be attached to a BaseActivity; otherwise
        // this throws.
        return ((BaseActivity) getActivity()).getWorkspace();
    }

    /**
     * 子类重写以先处理返回键（如退出搜索）；返回 true 表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Connects the BackHandler callback to the overridable onBackPressed hook.
        return onBackPressed();
    }
}
