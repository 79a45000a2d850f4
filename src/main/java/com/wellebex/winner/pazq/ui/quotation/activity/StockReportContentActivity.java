/*
 * Shows the detail of a research report or an announcement. The title and publish date come
 * straight from the intent, while the source and body are fetched with one request and filled in
 * when the response arrives. The intent's "state" extra selects the kind, 1 for a report and
 * anything else for an announcement, which decides both the title and the function number sent.
 * The request is built from the stock code's exchange and the "infocode" extra.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.quotation.bean.MsgReportContentResponseBean;

import java.util.HashMap;
import java.util.Map;

public class StockReportContentActivity extends PABaseActivity implements DataRefreshListener {
    private Bundle extras;
    private TextView titleView2;
    private TextView timeView;
    private TextView fromView;
    private TextView contentView;
    private MsgReportContentResponseBean responseBean;
    private String pageState;
    /**
     * Function numbers sent as funcNo: 10010 for reports, 10011 for announcements.
     */
    private final int reportFuncNo = 10010;
    private final int announcementFuncNo = 10011;
    private Map<String, String> requestParams = new HashMap<>();
    private String infoCode = null;
    private String reportTitle = null;
    private String publishDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pazq_quote_report_details);
        extras = getIntent().getExtras();
        infoCode = getIntent().getStringExtra("infocode");
        reportTitle = getIntent().getStringExtra("reporttitle");
        publishDate = getIntent().getStringExtra("publishdate");
        initViews2();
        initWidgets();
    }

    private void initViews2() {
        titleView2 = findViewById(R.id.pazq_quote_report_details_tv_title);
        timeView = findViewById(R.id.pazq_quote_report_details_tv_time);
        fromView = findViewById(R.id.pazq_quote_report_details_tv_from);
        contentView = findViewById(R.id.pazq_quote_report_details_tv_content);

        // A missing title or date extra shows as empty text.
        titleView2.setText(reportTitle == null ? "" : reportTitle);
        timeView.setText(publishDate == null ? "" : publishDate);
    }

    private void initWidgets() {
        String code = extras.getString("code");
        // symbol drops the first two characters, e.g. "SH600000" gives "600000".
        String symbol = code.substring(2);
        String name = extras.getString("name");
        int type = extras.getInt("type");

        // The exchange is found with contains, not as a prefix. A code containing "SH" is sent as
        // symbol + ".SH", otherwise one containing "SZ" is sent as symbol + ".SZ". Any other code
        // sends no request, and the body stays empty.
        if (code == null || !code.contains("SH")) {// 上证股票
            if (code == null || !code.contains("SZ")) {// 深证股票
            } else {
                requestParams.put("securityCode", symbol + ".SZ");
                // pageState is assigned in setTitleView; if it is still null here, the
                // announcement number is used.
                if ("1".equals(pageState)) {
                    requestParams.put("funcNo", reportFuncNo + "");
                } else {
                    requestParams.put("funcNo", announcementFuncNo + "");
                }
                requestParams.put("infoCode", infoCode);
                NetworkRequester.request(this, requestParams);
            }
        } else {
            requestParams.put("securityCode", symbol + ".SH");
            if ("1".equals(pageState)) {
                requestParams.put("funcNo", reportFuncNo + "");
            } else {
                requestParams.put("funcNo", announcementFuncNo + "");
            }
            requestParams.put("infoCode", infoCode);
            NetworkRequester.request(this, requestParams);
        }
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        pageState = getIntent().getStringExtra("state");//页面状态，1为研报，其余为公告
        // Only "1" gives the report title; any other value, including null, gives the announcement
        // title.
        if ("1".equals(pageState)) {
            titleView.setTitle("研报", 0);
        } else {
            titleView.setTitle("公告", 0);
        }
    }

    @Override
    public void onDataRefresh(int funcNo, Object result) {
        // The response is read as report content whatever funcNo is. Only status 1 with non-null
        // results fills the source and body; any other response leaves them unchanged.
        if (result != null) {
            responseBean = (MsgReportContentResponseBean) result;
            if (1 == responseBean.status) {
                if (responseBean.results != null) {
                    fromView.setText(responseBean.results.FROMS);
                    contentView.setText(responseBean.results.INFOBODYCONTENT);
                }
            }
        }
    }
}
