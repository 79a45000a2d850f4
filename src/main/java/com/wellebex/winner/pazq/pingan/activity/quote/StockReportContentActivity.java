/*
 * Shows the body of one research report or announcement for a stock. The intent supplies the
 * stock, info code, title, date and a "state" flag, in the form StockReportMoreActivity sends
 * them. Title and date are shown at once, the body is requested through UserManager with this
 * activity as the callback, and onDataRefresh fills in the source and body text. State "1" selects
 * function 10010 and the report title; any other value, including null, selects 10011 and the
 * announcement title.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.sdk.quote.code.CodeTypeUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.MsgReportContentResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.HashMap;
import java.util.Map;

public class StockReportContentActivity extends PATradeAbstractActivity implements IDataCallBack {

    private StockInfo stockInfo;
    private final int reportFuncNo = 10010;
    private final int announcementFuncNo = 10011;
    private Map<String, String> requestParams = new HashMap<String, String>();
    private String infoCode = null;
    private String reportTitle = null;
    private String publishDate = null;
    private TextView titleText3, timeText, fromText, contentText;
    private String reportState;
    private MsgReportContentResponseBean contentResponse;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.pazq_quote_report_details);
        Intent intent = getIntent();
        stockInfo = (StockInfo) intent.getSerializableExtra("stock_key");
        infoCode = intent.getStringExtra("infocode");
        reportTitle = intent.getStringExtra("reporttitle");
        publishDate = intent.getStringExtra("publishdate");
        reportState = intent.getStringExtra("state");
        initViews();
        requestReportContent();
    }

    private void initViews() {
        titleText3 = (TextView) findViewById(R.id.pazq_quote_report_details_tv_title);
        timeText = (TextView) findViewById(R.id.pazq_quote_report_details_tv_time);
        fromText = (TextView) findViewById(R.id.pazq_quote_report_details_tv_from);
        contentText = (TextView) findViewById(R.id.pazq_quote_report_details_tv_content);
        // Missing extras show as empty text rather than "null".
        titleText3.setText(reportTitle == null ? "" : reportTitle);
        timeText.setText(publishDate == null ? "" : publishDate);
    }

    /**
     * The security code gets a market suffix: code 600000 with market 4352 is sent as "600000.SH",
     * and market 4608 gives ".SZ". For any other market no request is made, so source and body
     * stay empty.
     */
    private void requestReportContent() {
        if (4352 == CodeTypeUtils.getMarketType(stockInfo.getCodeType())) {
            requestParams.put("securityCode", stockInfo.getCode() + ".SH");
            if ("1".equals(reportState)) {
                requestParams.put("funcNo", reportFuncNo + "");
            } else {
                requestParams.put("funcNo", announcementFuncNo + "");
            }
            // Passed as is, so a missing "infocode" extra is sent as null.
            requestParams.put("infoCode", infoCode);
            UserManager.getMsgReportContentInfo(this, requestParams);
        } else if (4608 == CodeTypeUtils.getMarketType(stockInfo.getCodeType())) {
            requestParams.put("securityCode", stockInfo.getCode() + ".SZ");
            if ("1".equals(reportState)) {
                requestParams.put("funcNo", reportFuncNo + "");
            } else {
                requestParams.put("funcNo", announcementFuncNo + "");
            }
            requestParams.put("infoCode", infoCode);
            UserManager.getMsgReportContentInfo(this, requestParams);
        }
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        if ("1".equals(reportState)) {
            titleView.setCenterTitle("研报", 0);
        } else {
            titleView.setCenterTitle("公告", 0);
        }
    }

    /**
     * The callback id is ignored. Status 1 fills the views when results exist, status 0 shows a
     * toast, and any other status or a null object changes nothing.
     */
    @Override
    public void onDataRefresh(int type, Object object) {
        if (object != null) {
            contentResponse = (MsgReportContentResponseBean) object;
            if (1 == contentResponse.status) {
                if (contentResponse.results != null) {
                    fromText.setText(contentResponse.results.FROMS);
                    contentText.setText(contentResponse.results.INFOBODYCONTENT);
                }
            } else if (contentResponse.status == 0) {
                StringUtils.showToast("数据请求失败");
            }
        }
    }
}
