/*
 * Lists research reports or announcements for one stock and opens the chosen entry in
 * StockReportContentActivity. The stock and "state" come from the intent. The list request goes
 * through UserManager with this activity as the callback, and each response rebuilds the adapter.
 * State "1" selects function 10010 and any other value 10011.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.sdk.quote.code.CodeTypeUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.ReportListAdapter;
import com.wellebex.winner.pazq.pingan.beans.MsgReportResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockReportMoreActivity extends AbstractActivity implements AdapterView.OnItemClickListener, IDataCallBack {

    private ListView reportListView;
    private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reportList = new ArrayList<MsgReportResponseBean.ResultsEntity.ReportListEntity>();
    private MsgReportResponseBean reportResponse;
    private StockInfo stockInfo;
    private String reportState;
    private final int reportFuncNo = 10010;
    private final int announcementFuncNo = 10011;
    private Map<String, String> requestParams = new HashMap<String, String>();
    private String selectedInfoCode = null;

    /**
     * Does not call super.onWellebexCreate, unlike StockReportContentActivity.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pazq_quote_report_view);
        Intent intent = getIntent();
        stockInfo = (StockInfo) intent.getSerializableExtra("stock_key");
        reportState = intent.getStringExtra("state");
        initViews();
        requestReportList();
        setItemClickListener();
    }

    @Override
    public CharSequence getCustomeTitle() {
        // Reads stockInfo without a null check, so the "stock_key" extra must be present.
        return stockInfo.getStockName();
    }

    private void initViews() {
        reportListView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Same security-code rule as the content screen: market 4352 adds ".SH", 4608 adds ".SZ", and
     * any other market sends no request, leaving the list empty.
     */
    private void requestReportList() {
        if (4352 == CodeTypeUtils.getMarketType(stockInfo.getCodeType())) {
            requestParams.put("securityCode", stockInfo.getCode() + ".SH");
            if ("1".equals(reportState)) {
                requestParams.put("funcNo", reportFuncNo + "");
            } else {
                requestParams.put("funcNo", announcementFuncNo + "");
            }

            UserManager.getMsgReportInfo(this, requestParams);
        } else if (4608 == CodeTypeUtils.getMarketType(stockInfo.getCodeType())) {
            requestParams.put("securityCode", stockInfo.getCode() + ".SZ");
            if ("1".equals(reportState)) {
                requestParams.put("funcNo", reportFuncNo + "");
            } else {
                requestParams.put("funcNo", announcementFuncNo + "");
            }
            UserManager.getMsgReportInfo(this, requestParams);
        }


    }

    @Override
    public void onDataRefresh(int type, Object object) {
        if (object != null) {
            reportResponse = (MsgReportResponseBean) object;
            // On failure the previous list is kept, starting from the empty list, and a new
            // adapter is still set.
            if (1 == reportResponse.status) {
                if (reportResponse.results != null) {
                    reportList = reportResponse.results.reportList;
                }
            } else if (reportResponse.status == 0) {
                StringUtils.showToast("数据请求失败");
            }
            // A new adapter is made on every response, and it holds the same list that onItemClick
            // indexes into.
            ReportListAdapter reportAdapter = new ReportListAdapter(true, this, reportList, reportState);
            reportListView.setAdapter(reportAdapter);
        }
    }

    private void setItemClickListener() {
        reportListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes reportList, which is the list the current adapter was built from.
        selectedInfoCode = reportList.get(position).INFOCODE;
        Intent intent = new Intent(StockReportMoreActivity.this,
                StockReportContentActivity.class);
        intent.putExtra("stock_key", stockInfo);
        intent.putExtra("info_site", "FA");
        // The content screen reads "infocode", "reporttitle", "publishdate" and "state", and
        // reuses "state" to pick the same function number and title.
        intent.putExtra("infocode", selectedInfoCode);
        intent.putExtra("reporttitle", reportList.get(position).REPORTTITLE);
        intent.putExtra("publishdate", reportList.get(position).PUBLISHDATE);
        intent.putExtra("state", reportState);
        PageNavigator.openPage(this, "1-6-8", intent);
    }

}
