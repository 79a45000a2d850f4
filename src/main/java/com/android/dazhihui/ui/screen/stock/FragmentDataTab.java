/*
 * Builds a vertical list of plain text rows from the chart container's stock model. setContainer
 * must be called before the view is created; otherwise onDataUpdated leaves the list empty.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

/**
 * 个股的数据面：列出行情的统计数字（StockVo的表格文字）
 */
public class FragmentDataTab extends BaseFragment {

    private StockChartContainer container;
    private LinearLayout list;

    public void setContainer(StockChartContainer container) {
        this.container = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        onDataUpdated();
        return list;
    }

    @Override
    public View getContentView() {
        return list;
    }

    @Override
    public void onDataUpdated() {
        if (list == null || container == null) {
            return;
        }
        // The list is rebuilt on every update and the old rows are removed first, so a model
        // without table texts leaves the list empty rather than stale.
        list.removeAllViews();
        StockVo vo = container.getDataModel();
        String[] texts = vo == null ? null : vo.getTableTexts();
        if (texts == null) {
            return;
        }
        for (String text : texts) {
            TextView tv = new TextView(getActivity());
            // A missing cell shows "--" instead of an empty row.
            tv.setText(text == null ? "--" : text);
            list.addView(tv);
        }
    }
}
