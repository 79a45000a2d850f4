/*
 * Loads and lists up to five company notices or research reports for one stock, and opens a detail
 * page when a row is tapped. The state field chooses between notices ("0") and reports ("1"). It
 * sets the funcNo of the request, the adapter's state and the tracked event name. initViews picks
 * theme colors and sends the request. The result arrives in onDataRefresh, which fills reportList,
 * copies its first five entries into displayList, builds a new adapter and only then binds the
 * click listener.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.quotation.adapter.ReportListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class StockReportFragment extends BaseFragment implements AdapterView.OnItemClickListener, DataRefreshListener {

    private NoScrollListView reportListView;
    private ReportListAdapter reportAdapter;
    /**
     * Full result list from the last response that had status 1 and non-null results; other
     * responses leave it unchanged.
     */
    private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reportList = new ArrayList();
    private MsgReportResponseBean response;
    /**
     * Prefix of reportList of at most five entries; every adapter is built on this list.
     */
    private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> displayList = new ArrayList();

    private LookFace lookFace;
    private int textColor;
    private int dividerColor;
    private int backgroundColor;
    private Bundle args;
    private final int reportFuncNo = 10010;//个股研报查询
    private final int noticeFuncNo = 10011;//个股业绩预告公告查询
    /**
     * Request parameters; each request puts securityCode and, for a known state, funcNo.
     */
    private Map<String, String> params = new HashMap();
    private String stockNumber;
    private String state = "0";// 0为公告，1为研报

    public StockReportFragment() {
    }

    /**
     * With the no-argument constructor, state stays "0", so notices are loaded.
     */
    public StockReportFragment(String state) {
        this.state = state;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pazq_quote_report_view;
    }

    @Override
    protected void initViews() {
        reportListView = (NoScrollListView) rootView.findViewById(R.id.pazq_quote_report_lv);
        lookFace = AppConfig.getInstance().getLookFace();
        if (lookFace == LookFace.WHITE) {
            textColor = ColorUtil.getColor(R.color.c_111);
            dividerColor = ColorUtil.getColor(R.color.c_ededed);
            backgroundColor = ColorUtil.getColor(R.color.white);
        } else {
            textColor = ColorUtil.getColor(R.color.c_ccc);
            dividerColor = ColorUtil.getColor(R.color.c_333746);
            backgroundColor = ColorUtil.getColor(R.color.c_1e212a);
        }
        // The request is sent after reportListView is assigned, so refreshAdapter in the callback
        // has a view to fill.
        requestData();
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {

    }

    private void requestData() {
        args = getArguments();
        String stockCode = args.getString("code");
        // Example: code "SH600000" gives stockNumber "600000" and securityCode "600000.SH"; a code
        // containing neither "SH" nor "SZ" sends no request.
        if (stockCode != null && stockCode.length() > 2) {
            stockNumber = stockCode.substring(2);
        }
        String stockName = args.getString("name");
        int stockType = args.getInt("type");
        if (stockCode != null && stockCode.contains("SH")) {
            params.put("securityCode", stockNumber + ".SH");
            // A state other than "0" or "1" puts no funcNo into the request.
            if ("0".equals(state)) params.put("funcNo", noticeFuncNo + "");
            else if ("1".equals(state)) params.put("funcNo", reportFuncNo + "");
            NetworkRequester.request(this, params);
        } else if (stockCode != null && stockCode.contains("SZ")) {
            params.put("securityCode", stockNumber + ".SZ");
            if ("0".equals(state)) params.put("funcNo", noticeFuncNo + "");
            else if ("1".equals(state)) params.put("funcNo", reportFuncNo + "");
            NetworkRequester.request(this, params);
        }
    }

    @Override
    public void onDataRefresh(int funcNum, Object pazqBaseEntity) {
        // A null result is ignored entirely; a non-null one is assumed to be a
        // MsgReportResponseBean.
        if (null != pazqBaseEntity) {
            response = (MsgReportResponseBean) pazqBaseEntity;
            // If the status is not 1 or results is null, the previous reportList is shown again.
            if (1 == response.status) {
                if (null != response.results) {
                    reportList.clear();
                    reportList.addAll(response.results.reportList);
                }
            }
            displayList.clear();
            // Example: 8 entries show indices 0 to 4; 3 entries show all 3.
            if (reportList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    displayList.add(reportList.get(i));
                }
            } else {
                displayList.addAll(reportList);
            }
            refreshAdapter();
            // The listener is attached only after the first result arrives, so rows cannot be
            // tapped before then.
            bindListeners();
        }
    }

    @Override
    public boolean onReceiveError(int funcNum, PABaseBean pazqBaseEntity) {
        return super.onReceiveError(funcNum, pazqBaseEntity);
    }

    private void bindListeners() {
        reportListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes reportList, which matches the displayed row because displayList is its
        // first-five prefix.
        if (reportList != null && !reportList.isEmpty()) {
            Intent intent = new Intent();
            // Carries the original arguments (code, name, type) to the detail page, alongside the
            // entry's own fields.
            intent.putExtras(args);
            intent.putExtra("infocode", reportList.get(position).INFOCODE);
            intent.putExtra("reporttitle", reportList.get(position).REPORTTITLE);
            intent.putExtra("publishdate", reportList.get(position).PUBLISHDATE);
            // 0为公告，1为研报
            intent.putExtra("state", state);
            PageNavigator.openPage(getContext(), "6-2-3", intent);

            if ("0".equals(state)) {
                EventTracker.onEvent(getContext(), "numberofopennotice", "stock_detail");
            } else if ("1".equals(state)) {
                EventTracker.onEvent(getContext(), "numberofopenreport", "stock_detail");
            }
        }
    }

    @Override
    public void applyTheme(LookFace lookFace) {
        super.applyTheme(lookFace);
        // A null face keeps the stored one, but the color choice below uses the parameter, so null
        // selects the dark colors.
        if (null != lookFace && lookFace != this.lookFace) {
            this.lookFace = lookFace;
        }
        if (lookFace == LookFace.WHITE) {
            textColor = ColorUtil.getColor(R.color.c_111);
            dividerColor = ColorUtil.getColor(R.color.c_ededed);
            backgroundColor = ColorUtil.getColor(R.color.white);
        } else {
            textColor = ColorUtil.getColor(R.color.c_ccc);
            dividerColor = ColorUtil.getColor(R.color.c_333746);
            backgroundColor = ColorUtil.getColor(R.color.c_1e212a);
        }
        // Rebuilds the adapter so every row picks up the new colors.
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (reportListView != null) {
            reportListView.setBackgroundColor(backgroundColor);
            // A new adapter is created on each call; before initViews this method does nothing.
            reportAdapter = new ReportListAdapter(getContext(), displayList);
            reportAdapter.setState(state);
            reportAdapter.setColors(textColor, dividerColor);
            reportListView.setAdapter(reportAdapter);
        }
    }

    /**
     * Returns the live list, so callers see later updates.
     */
    public List<MsgReportResponseBean.ResultsEntity.ReportListEntity> getReportList() {
        return reportList;
    }
}
