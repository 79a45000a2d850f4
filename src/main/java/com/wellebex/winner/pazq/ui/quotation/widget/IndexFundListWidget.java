/*
 * Shows a two-tab list of fund-flow rows, one tab for plate rows and one for stock rows, under a
 * fixed four-column header. The row lists arrive through setPlateData and setStockData and are
 * kept in fields. Each setter, and every tab change, calls refreshList, which loads the rows for
 * the checked tab into an adapter and puts that adapter on the list. checkedIndex is the shared
 * state: refreshList, onClick and onItemClick all branch on it, so the adapter read when a row is
 * tapped is the one refreshList installed for that tab. Screens are opened through the
 * MinChartContainer given by setHolder, which must be set before any tap.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.BaseListAdapter;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuBar;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;

import java.util.List;
import java.util.Vector;

public class IndexFundListWidget extends BaseWidget implements View.OnClickListener, ScrollListView.ItemClickListener, ScrollMenuOnCheckedListener {
    private MinChartContainer holder;
    private ScrollMenuBar scrollMenuBar;
    private ListHeadView headView;
    private ScrollListView listView;
    private Button moreButton;

    private int tabBgColor;
    private int upColor;
    private int titleColor;

    private int subTextColor;
    private int dividerColor;

    private BaseListAdapter stockAdapter;
    private BaseListAdapter plateAdapter;
    private List<TableLayoutGroup.RowModel> stockData;
    private List<TableLayoutGroup.RowModel> plateData;

    /**
     * Tab positions compared against checkedIndex; plateTab 0 is the first title in tabTitles and
     * is the tab checked at start.
     */
    private final int plateTab = 0;
    private final int stockTab = 1;
    private int checkedIndex = 0;

    private String[] tabTitles = {"板块资金", "个股资金"};
    private String[] headTitles = {"名称", "净额", "占成交额", "涨幅%"};

    public IndexFundListWidget(Context context) {
        super(context);
        initView();
    }

    public IndexFundListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.index_fund_list, this);
        scrollMenuBar = (ScrollMenuBar) findViewById(R.id.index_fund_list_scrollmenubar);
        headView = (ListHeadView) findViewById(R.id.listview_head);
        listView = (ScrollListView) findViewById(R.id.listview);
        moreButton = (Button) findViewById(R.id.index_fund_list_more);
        listView.setShowDivideLine(true);
        // This colour is temporary: applyLookFace at the end of initView calls applyColors, which
        // replaces it with dividerColor.
        listView.setDividerColor(ColorUtil.getColor(R.color.c_999));
        scrollMenuBar.setText(tabTitles);
        headView.setHeadView(headTitles);//抬头信息
        headView.setShowFootLine(true);

        scrollMenuBar.setCheckedListener(this);
        moreButton.setOnClickListener(this);

        // Both adapters must exist before applyLookFace below, because it calls applyLookFace on
        // each of them. They hold no rows until a data setter runs.
        plateAdapter = new BaseListAdapter(getContext(), null);
        stockAdapter = new BaseListAdapter(getContext(), null);
        listView.setAdapter(plateAdapter);
        scrollMenuBar.setChecked(plateTab);
        applyLookFace(AppConfig.getInstance().getLookFace());
    }

    public void applyLookFace(LookFace lookFace) {
        // Only WHITE selects the light colours; any other value, null included, takes the dark
        // branch. upColor and dividerColor come out the same in both branches.
        if (lookFace == LookFace.WHITE) {
            tabBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_white);
            upColor = ColorUtil.getColor(R.color.trade_red);
            titleColor = ColorUtil.getColor(R.color.c_111);

            subTextColor = ColorUtil.getColor(R.color.c_999);
            dividerColor = ColorUtil.getColor(R.color.c_ccc);
        } else {
            tabBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_black);
            upColor = ColorUtil.getColor(R.color.trade_red);
            titleColor = ColorUtil.getColor(R.color.c_ededed);

            subTextColor = ColorUtil.getColor(R.color.c_ededed);
            dividerColor = ColorUtil.getColor(R.color.c_ccc);
        }
        plateAdapter.applyLookFace(lookFace);
        stockAdapter.applyLookFace(lookFace);
        applyColors();
    }

    private void applyColors() {
        scrollMenuBar.setBackgroundColor(tabBgColor);
        scrollMenuBar.setTextColor(upColor, titleColor);
        headView.setTextColor(subTextColor);
        headView.setFootLineColor(dividerColor);
        listView.setDividerColor(dividerColor);
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // The id is stored as a tab position and compared with 0, so any value other than 0 is
        // handled as the stock tab.
        checkedIndex = checkId;
        refreshList();
    }

    public void setStockData(List<TableLayoutGroup.RowModel> stockData) {
        this.stockData = stockData;
        refreshList();
    }

    public void setPlateData(List<TableLayoutGroup.RowModel> plateData) {
        this.plateData = plateData;
        refreshList();
    }

    public void refreshList() {
        // On the plate tab the plate rows go into stockAdapter; otherwise the stock rows go into
        // plateAdapter. onItemClick picks the adapter by the same rule, so the two must change
        // together.
        if (checkedIndex == plateTab) {
            stockAdapter.setDataList(plateData);
            listView.setAdapter(stockAdapter);
        } else {
            plateAdapter.setDataList(stockData);
            listView.setAdapter(plateAdapter);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The screen id passed to openScreen depends only on the checked tab. holder and both
        // getHolder results are used without a null check.
        if (checkedIndex == plateTab) {
            StockNavigator.openScreen(holder.getHolder().getHolder().getActivity(), null, 38);
        } else {
            StockNavigator.openScreen(holder.getHolder().getHolder().getActivity(), null, 34);
        }
    }

    @Override
    public void onItemClick(ScrollListView parent, int position) {
        BaseListAdapter adapter;
        if (checkedIndex == plateTab) {
            adapter = stockAdapter;
        } else {
            adapter = plateAdapter;
        }
        // Nothing opens when the tapped tab has had no rows set.
        List<TableLayoutGroup.RowModel> dataList = adapter.getDataList();
        if (dataList != null) {
            Vector<StockVo> stockVoVector = new Vector<StockVo>();
            // Every row becomes a StockVo so the detail screen gets the whole list. tags[0] must
            // hold a String or the cast fails.
            for (TableLayoutGroup.RowModel data : dataList) {
                StockVo stockVo = new StockVo(data.texts[0],
                        (String) data.tags[0],
                        data.type,
                        data.loanable);
                stockVoVector.add(stockVo);
            }
            Bundle bundle = new Bundle();
            // position indexes both the row list and the vector because they are built in the same
            // order. For example, a tap on the third row sends stockVoVector.get(2) with position
            // 2.
            bundle.putParcelable("stock_vo", stockVoVector.get(position));
            StockNavigator.openStockDetail(holder.getHolder().getHolder().getActivity(), stockVoVector, position, bundle);
        }
    }
}
