/*
 * Builds a FrameLayout that holds a centred spinner with the subclass content view on top of it,
 * and toggles which of the two is visible. contentShown keeps the last requested state, so calls
 * made before or during onCreateView take effect once both views exist.
 */
package com.wellebex.winner.pazq.imchat.imui.commonbase;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 内容加载完成前显示进度圈的 Fragment：子类在 createContentView 里建内容，
 * 用 setContentShown / setProgressShown 切换。
 */
public abstract class BaseProgressFragment extends BaseFragment {
    private View progressView;
    private View contentView;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progress = new ProgressBar(inflater.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressView = progress;
        root.addView(progress, lp);
        // Passing root as the container lets the subclass inflate with proper layout params; it
        // must not attach the view itself, because the next line adds it and a view that already
        // has a parent cannot be added again.
        contentView = createContentView(inflater, root, savedInstanceState);
        if (contentView != null) {
            root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // createContentView 里可能已调用 setContentShown，此时视图才齐全
        setContentShown(contentShown);
        return root;
    }

    /**
     * Starts false, so a fresh view shows the spinner until setContentShown(true) is called.
     */
    private boolean contentShown = false;

    /**
     * true 显示内容、隐藏进度圈；false 反之
     */
    public void setContentShown(boolean shown) {
        contentShown = shown;
        // Either view may be null before onCreateView or when createContentView returns null; the
        // state is still recorded for later.
        if (progressView != null) {
            progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inverse alias: setProgressShown(true) hides the content and shows the spinner.
     */
    public void setProgressShown(boolean shown) {
        setContentShown(!shown);
    }
}
