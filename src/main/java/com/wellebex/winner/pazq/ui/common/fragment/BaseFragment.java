/*
 * Base for pages: onCreateView inflates getLayoutId() and calls initViews(). Entering happens from
 * onResume, from onHiddenChanged when a hidden page is first shown after resuming, or from
 * setPageVisible(true). Each entry calls onFirstEnter, passing true only the first time, and
 * setPageVisible(false) calls onPageLeave if the page had been entered. releaseResources runs
 * before the view is torn down, and rootView is null afterwards.
 */
package com.wellebex.winner.pazq.ui.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 页面片段的基类：布局为 getLayoutId()，建好后 initViews()；宿主用 setPageVisible 切换显示，
 * 每次显示时 onFirstEnter(是否第一次显示)，离开时 onPageLeave()，销毁视图时 releaseResources()。
 */
public abstract class BaseFragment extends Fragment implements DataRefreshListener {

    protected View rootView;
    /**
     * Starts true, so a page that never gets setPageVisible still enters on its first resume.
     */
    private boolean pageVisible = true;
    /**
     * Set on first entry and never reset, so onFirstEnter(true) happens once per fragment
     * instance, even across view recreation.
     */
    private boolean entered;

    /** 布局资源 */
    protected abstract int getLayoutId();

    /** 视图建好后初始化控件（rootView 已有） */
    protected void initViews() {
    }

    /** 页面显示；isFirstEnter 为第一次显示 */
    protected void onFirstEnter(boolean isFirstEnter) {
    }

    /** 页面不再显示 */
    protected void onPageLeave() {
    }

    /** 视图销毁时释放资源 */
    protected void releaseResources() {
    }

    /** 换肤：宿主把当前的 LookFace 传给页面 */
    public void applyTheme(LookFace face) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the host's flag and the fragment manager's hidden state must allow showing; a
        // hidden page waits for onHiddenChanged.
        if (pageVisible && !isHidden()) {
            enter();
        }
    }

    /** 宿主在本页已恢复之后才把它显示出来（如起初隐藏着加入的那页）：这时进入 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The !entered check limits this path to the first showing; later un-hides do not enter
        // here.
        if (!hidden && pageVisible && !entered && isResumed()) {
            enter();
        }
    }

    /**
     * 宿主切换页面时设置是否显示
     */
    public void setPageVisible(boolean visible) {
        boolean wasVisible = pageVisible;
        pageVisible = visible;
        // Without a view or before resume nothing happens now, and onResume enters later; calling
        // this again on a resumed, visible page enters again with first false.
        if (visible && rootView != null && isResumed()) {
            enter();
        } else if (!visible && wasVisible && entered) {
            onPageLeave();
        }
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    private void enter() {
        boolean first = !entered;
        entered = true;
        onFirstEnter(first);
    }

    @Override
    public void onDestroyView() {
        // Runs before super, so subclasses can still reach rootView while releasing.
        releaseResources();
        super.onDestroyView();
        rootView = null;
    }

    protected void showLoading() {
        LoadingUtil.showLoading(getActivity());
    }

    protected void dismissLoading() {
        LoadingUtil.dismiss();
    }

    @Override
    public void onDataRefresh(int requestId, Object data) {
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean errorBean) {
        return false;
    }
}
