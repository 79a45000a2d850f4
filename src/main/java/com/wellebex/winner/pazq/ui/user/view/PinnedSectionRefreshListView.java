/*
 * Extends the refresh list so that each scroll callback, after the parent's own onScroll handling,
 * also passes the first visible position to a PinnedScrollListener. The nested adapter and refresh
 * interfaces only declare types here, and this class does not call isItemViewTypePinned.
 */
package com.wellebex.winner.pazq.ui.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;

/**
 * 按日期分段的直播列表：下拉刷新、上拉加载更多（ReflashListView），
 * 滚动时把第一条可见行交给 PinnedScrollListener（页面据此显示当前分段的日期）
 */
public class PinnedSectionRefreshListView extends ReflashListView {

    /** 滚动到的第一条可见行 */
    public interface PinnedScrollListener {
        void onListScroll(int firstVisibleItem);
    }

    /** 分段列表的适配器：某类行（如日期行）是否为分段标题 */
    public interface PinnedSectionListAdapter extends android.widget.ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** 刷新、加载更多 */
    public interface RefreshListener extends ReflashListView.OnRefreshListener {
    }

    /**
     * When null, scroll positions are not forwarded.
     */
    private PinnedScrollListener pinnedScrollListener;

    public PinnedSectionRefreshListView(Context context) {
        super(context);
    }

    public PinnedSectionRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedSectionOnScrollListener(PinnedScrollListener listener) {
        pinnedScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // super runs first so the refresh list finishes its own handling before the listener sees
        // the position. As with any ListView, firstVisibleItem counts header views, so callers
        // mapping it to data rows must allow for them.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (pinnedScrollListener != null) {
            pinnedScrollListener.onListScroll(firstVisibleItem);
        }
    }
}
