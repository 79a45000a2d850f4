/*
 * Shared layout for trade query screens: three header text views over a ScrollListView backed by
 * TradeTitleAdapter. updateData stores the query result, rebuilds the headers, gives the adapter
 * the color type and the result, then refreshes the list. setListTitles is protected so that
 * subclasses can replace the header logic. It looks up column titles through the result's title
 * indexes, keeps them in shortTitles and shortTitleIndex for the getters, and pairs them into the
 * three headers with joinTitles. A null result hides the header row.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeTitleAdapter;

/**
 * 交易界面 交易查询的公用布局
 * <p>
 * 主要包含了通用标题栏和股票列表
 *
 */
public class TradeTitleListView extends LinearLayout {

    protected LinearLayout titleRoot;// 列表标题根布局
    protected TextView leftTitle;// 第一个标题
    protected TextView centerTitle;// 第二个标题
    protected TextView rightTitle;// 第三个标题
    protected ScrollListView listView;// 列表视图
    protected TradeTitleAdapter adapter;// 交易公用的适配器
    protected TradeQueryResult tradeQuery;// 交易查询结果
    protected String[] shortTitles;// 要显示的列表名称
    protected int[] shortTitleIndex;// 交易的公共列的索引

    public TradeTitleListView(Context context) {
        super(context);
        initViews();
    }

    public TradeTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 更新页面显示数据
     *
     * @param tradeQuery 查询的对象
     * @param colorType  颜色类型
     */
    public void updateData(TradeQueryResult tradeQuery, int colorType) {
        // Kept so that getTradeQuery can return the last shown result.
        this.tradeQuery = tradeQuery;
        // 更新列表标题
        setListTitles(tradeQuery);
        // The color type is set before the result, and both are set before the refresh, so the
        // redrawn rows use the new color type.
        adapter.setColorType(colorType);
        adapter.setQueryResult(tradeQuery);
        listView.refresh();
    }

    /**
     * 初始化视图
     *
     */
    private void initViews() {
        inflate(getContext(), R.layout.trade_title_list_view, this);
        listView = (ScrollListView) findViewById(R.id.trade_title_list_view_listview);
        titleRoot = (LinearLayout) findViewById(R.id.trade_title_list_view_title_root);
        leftTitle = (TextView) findViewById(R.id.trade_title_list_view_left_title);
        centerTitle = (TextView) findViewById(R.id.trade_title_list_view_center_title);
        rightTitle = (TextView) findViewById(R.id.trade_title_list_view_right_title);

        listView.requestFocus();
        listView.requestFocusFromTouch();
        listView.setScrollContainer(true);
        // The adapter is created here, during construction, so the other methods can use it
        // directly.
        adapter = new TradeTitleAdapter(getContext());
        listView.setAdapter(adapter);

    }

    /**
     * 获取列表的数量
     *
     * @return
     */
    public int getCount() {
        // Returns 0 only if there is no adapter; otherwise the adapter's row count.
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * 获取TradeQueryResult对象
     *
     * @return
     */
    public TradeQueryResult getTradeQuery() {
        return tradeQuery;
    }

    /**
     * 设置列表项的监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(ScrollListView.ItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 设置标题是否隐藏
     *
     * @param isHideTitle
     */
    public void setTitleHidden(boolean isHideTitle) {
        if (isHideTitle) {
            titleRoot.setVisibility(View.GONE);
        } else {
            titleRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取可以显示的列表名称串
     *
     * @return
     */
    public String[] getShortTitle() {
        // Null until setListTitles has run with a non-null result. The array itself is returned,
        // not a copy.
        return shortTitles;
    }

    /**
     * 获取标题列的索引
     *
     * @return
     */
    public int[] getShortTitleIndex() {
        return shortTitleIndex;
    }

    /**
     * 设置列表的标题栏,判断是否显示
     *
     * @param tradeQuery
     */
    protected void setListTitles(TradeQueryResult tradeQuery) {
        if (tradeQuery == null) {
            titleRoot.setVisibility(View.GONE);
        } else {
            titleRoot.setVisibility(View.VISIBLE);
            // For example, indexes [3, 5, 1] put titles 3, 5 and 1 in slots 0 to 2, and the rest
            // stay "". The headers then read "t3/t5", "t1" and "".
            this.shortTitles = new String[]{"", "", "", "", "", "", ""};
            shortTitleIndex = tradeQuery.getTitleIndexes();
            // The toast is shown and the method returns with shortTitles blank, shortTitleIndex
            // null and the header text unchanged.
            if (shortTitleIndex == null) {
                StringUtil.showToast(getResources().getString(
                        R.string.entrust_abnormal_title_info));
                return;
            }
            for (int i = 0; i < shortTitleIndex.length
                    && i < shortTitles.length; i++) {
                String shortTitle = tradeQuery.getTitle(shortTitleIndex[i]);
                shortTitles[i] = shortTitle;
            }
            // 设置列表的显示字段
            this.leftTitle.setText(joinTitles(shortTitles[0], shortTitles[1]));

            this.centerTitle.setText(joinTitles(shortTitles[2], shortTitles[3]));

            this.rightTitle.setText(joinTitles(shortTitles[4], shortTitles[5]));

        }
    }

    /**
     * 两个标题中间加/
     *
     * @param title1
     * @param title2
     * @return
     */
    public String joinTitles(String title1, String title2) {
        // Examples: ("A","B") gives "A/B", ("A","") gives "A", ("","B") gives "B", and two empty
        // or null titles give "".
        if (!TextUtils.isEmpty(title1)) {
            if (!TextUtils.isEmpty(title2)) {
                title1 += "/" + title2;
            }
        } else if (!TextUtils.isEmpty(title2)) {
            title1 = title2;
        } else {
            title1 = "";
        }
        return title1;
    }
}
