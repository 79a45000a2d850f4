/*
 * Shows an entrust report as tabs over one list: four radio tabs choose which EntrustRow group
 * from an EntrustReportModel the shared adapter displays. setModel labels and tags the tabs with
 * the model's tab names, then checks the first tab. That drives checkedListener to load the tab's
 * rows into the adapter and notify the ReportListener. refresh re-renders the current rows through
 * the view's handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeReportAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustReportModel;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustRow;

import java.util.List;

public class TradeTReportView extends LinearLayout {
    private RadioButton[] tabButtons;
    private ListView listView;
    private TradeReportAdapter adapter;
    private EntrustReportModel model;

    private ReportListener tabChangeListener;

    public interface ReportListener{
        void onTabChanged(String tag, List<EntrustRow> entrustRows);
    }

    public TradeTReportView(Context context) {
        super(context);
        initViews();
    }

    public TradeTReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.trade_treport_view, this);

        tabButtons = new RadioButton[4];
        tabButtons[0] = (RadioButton) findViewById(R.id.trade_treport_tab_cur_month);
        tabButtons[1] = (RadioButton) findViewById(R.id.trade_treport_tab_next_month);
        tabButtons[2] = (RadioButton) findViewById(R.id.trade_treport_tab_cur_season);
        tabButtons[3] = (RadioButton) findViewById(R.id.trade_treport_tab_next_season);
        listView = (ListView) findViewById(R.id.trade_treport_list);

        adapter = new TradeReportAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * 设置数据模型并初始化各标签页
     *
     * @param model 数据模型
     */
    public void setModel(EntrustReportModel model) {
        this.model = model;
        String[] tabs = this.model.getTabs();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                // The model must supply at most four tab names, one per button; buttons beyond the
                // names get no label, tag or listener.
                tabButtons[i].setText(tabs[i]);
                tabButtons[i].setTag(tabs[i]);
                tabButtons[i].setOnCheckedChangeListener(checkedListener);
            }
            // 先取消再选中，确保触发选中监听
            if (tabButtons[0].isChecked()) {
                tabButtons[0].setChecked(false);
            }
            tabButtons[0].setChecked(true);
        }
    }

    public void setDataListener(DataListener l) {
        adapter.setDataListener(l);
    }

    public void refresh() {
        // getHandler is only available once the view is attached to a window; posting moves the
        // notify onto that handler's thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public interface DataListener {
        void onDataChanged(String type);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored, so a tab switch loads rows once, for the newly checked
            // button only.
            if (model != null && isChecked) {
                // The tag is the tab name set in setModel and serves as the key for model.getRows.
                final String tag = buttonView.getTag().toString();
                List<EntrustRow> entrustRows = model.getRows(tag);
                adapter.setRows(entrustRows);
                adapter.notifyDataSetChanged();
                if (tabChangeListener != null){
                    tabChangeListener.onTabChanged(tag, entrustRows);
                }
            }
        }
    };

    public void setTabChangeListener(ReportListener l) {
        this.tabChangeListener = l;
    }

}
