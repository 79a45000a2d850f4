/*
 * Builds a one-level menu screen. onCreate inflates a ScrollListView, fills an EntryAdapter with
 * whatever getListData returns, and listens for item clicks and for the first global layout. A
 * click turns the row position back into its EntryBean and hands it to openEntry, which by default
 * navigates through PageNavigator. After the first layout pass, each row that starts a new group
 * gets a wider top margin, because only then do the row views exist.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.adapter.EntryAdapter;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;

import java.util.List;

/**
 * 包含多项菜单的基类
 *
 */
public abstract class BaseMenuActivity extends TradeBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        ScrollListView.ItemClickListener {
    protected ScrollListView listView;

    protected EntryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scroll_listview_activity);
        initViews2();
    }

    private void initViews2() {
        listView = (ScrollListView) findViewById(R.id.listview);
        listView.setShowDivideLine(true);
        listView.setDividerMargins(getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0, 0);
        List<EntryBean> entryBeans = getListData();
        adapter = new EntryAdapter(this, entryBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Row views only exist after layout, so the group spacing is applied from onGlobalLayout
        // and not here.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onItemClick(ScrollListView view, int position) {
        EntryBean bean = adapter.getEntry(position);
        openEntry(bean);
    }

    /**
     * Overridable hook; by default the entry is passed to PageNavigator.
     */
    protected void openEntry(EntryBean bean) {
        PageNavigator.openEntry(this, bean);
    }

    /**
     * 获取数据
     */
    public abstract List<EntryBean> getListData();

    @Override
    public void onGlobalLayout() {
        // 移除监听
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        EntryAdapter adapter = (EntryAdapter) listView.getAdapter();
        // Row 0 is skipped because there is no row above it. Example: groups 0,0,1,1 give only row
        // 2 the extra margin, since only there does the group differ from the row above.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                EntryBean current = adapter.getEntry(i);
                EntryBean above = adapter.getEntry(i - 1);

                // 分组变化时加大上边距
                if (current.group != above.group) {
                    // Looks the row up by a tag equal to the boxed position, so rows must be
                    // tagged with their index; the cast below also requires LinearLayout
                    // parameters.
                    View itemView = listView.findViewWithTag(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.topMargin = adapter.getGroupSpacing();
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
