/*
 * Shows the details of one product from a network reply. handler takes NetworkEvent messages and
 * turns only those with function id 729002 into a BizPacket. showProductInfo then posts a Runnable
 * that fills the text views and the submit button from that packet's fields. The submit click
 * opens page "1-21-5-2" with the fund code and company only when profitMode equals "1"; any other
 * value leaves the click without effect. Error results are ignored, so a failed request leaves the
 * inflated layout as it is.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class InsuranceDetailView extends LinearLayout {

    private TextView riskLevelTv;
    private TextView timeTv;
    private TextView rateTv;
    private TextView beginMoneyTv;
    private TextView productExplainTv;
    private TextView rateNameTv;
    private TextView tenThousandTv;
    private TextView tenThousandEarningsTv;
    private TextView navTimeTv;
    private RelativeLayout navLayout;
    private Button submitBtn;
    private TextView msgTv1, msgTv2, msgTv3;

    private String fundCompany, fundCode;
    /**
     * Starts as an empty string, not null, so the equals calls in the click listener can run
     * before any value is set.
     */
    private String profitMode = "";
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.submit) {
                String requestCode = null;
                // A profitMode of "0" chooses no request code, so the same path is followed as for
                // any unknown mode and no page is opened.
                if (profitMode.equals("0")) {
                } else if (profitMode.equals("1")) {
                    requestCode = "1-21-5-2";
                }
                if (requestCode != null) {
                    Intent i = new Intent();
                    i.putExtra("fund_code", fundCode);
                    i.putExtra("fund_company", fundCompany);
                    PageNavigator.openPage(getContext(), requestCode, i);
                }
            }
        }
    };

    public InsuranceDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates product_finance_detail_view into this layout, caches its views and wires only the
     * submit button to the click listener.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_finance_detail_view, this, true);
        riskLevelTv = (TextView) findViewById(R.id.risk_level);
        timeTv = (TextView) findViewById(R.id.time);
        beginMoneyTv = (TextView) findViewById(R.id.begin_money);
        productExplainTv = (TextView) findViewById(R.id.product_explain);
        rateTv = (TextView) findViewById(R.id.rate);
        navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
        rateNameTv = (TextView) findViewById(R.id.rate_name_tv);
        tenThousandTv = (TextView) findViewById(R.id.ten_thousand_tv);
        tenThousandEarningsTv = (TextView) findViewById(R.id.ten_thousand_earnings);
        navTimeTv = (TextView) findViewById(R.id.nav_time);
        tenThousandTv = (TextView) findViewById(R.id.ten_thousand_tv);
        msgTv1 = (TextView) findViewById(R.id.msg_1);
        msgTv2 = (TextView) findViewById(R.id.msg_2);
        msgTv3 = (TextView) findViewById(R.id.msg_3);
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(clickListener);
    }

    /**
     * All reads of the packet and writes to the views happen inside the posted Runnable. The
     * fields are therefore not yet filled when this method returns.
     */
    private void showProductInfo(final BizPacket packet) {
        handler.post(new Runnable() {
            public void run() {
                // Saved for the submit click, which passes it on as the "fund_company" extra.
                fundCompany = packet.getInfoByParam("prod_ta_code");
                // 风险等级
                String riskLevel = packet.getInfoByParam("prod_risk_level");
                // Converts the level code into its display name and appends the "风险" suffix, using
                // an empty prefix.
                riskLevel = StringUtils.addPrefixSuffix(StringUtils.getRiskLevelName(riskLevel), "", "风险");
                riskLevelTv.setText(riskLevel);
                // 产品期限
                String timeStr = packet.getInfoByParam("prod_term");
                timeStr = StringUtils.addPrefixSuffix(timeStr, "限期", "天");
                timeTv.setText(timeStr);
                // 产品状态
                String status = packet.getInfoByParam("prod_status");
                status = StringUtils.getProductStatusName(status);
                rateTv.setText(status);
                // 起购金额
                String beginMoneyStr = packet.getInfoByParam("prod_parvalue");
                // If formatMoney throws, the exception is swallowed and the raw prod_parvalue
                // string is shown unchanged.
                try {
                    beginMoneyStr = StringUtils.formatMoney(beginMoneyStr);
                } catch (Exception e) {

                }
                beginMoneyTv.setText(beginMoneyStr);
                // 发行规模
                String scale = packet.getInfoByParam("prod_scale");
                // An empty scale is shown as "--". Otherwise the value goes through
                // StringUtils.formatNumber with argument 2.
                if (TextUtils.isEmpty(scale)) {
                    msgTv1.setText("--");
                } else {
                    scale = StringUtils.formatNumber(scale, 2);
                    msgTv1.setText(scale);
                }
                // 产品类型
                msgTv2.setText(StringUtils.getProductTypeName(packet.getInfoByParam("prod_type")));
                // 状态
                msgTv3.setText(StringUtils.getProductStatusName(packet.getInfoByParam("prod_status")));
                // 产品说明
                productExplainTv.setText(packet.getInfoByParam("prod_desc"));

                // Status is read again here because the earlier status variable now holds the
                // display name, not the raw code.
                status = packet.getInfoByParam("prod_status");// 0 / 1：可购买
                submitBtn.setText(StringUtils.getStatusActionName(packet.getInfoByParam("prod_status")));
                // The button is only ever enabled here, for the raw codes "0" and "1". Other
                // statuses leave it in whatever state the layout gave it.
                if (status.equals("0") || status.equals("1")) {
                    submitBtn.setEnabled(true);
                }
            }
        });

    }

    Handler handler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            // Replies with any other function id are dropped without comment.
            if (event.getFunctionId() == 729002) {
                BizPacket packet = new BizPacket(event.getMessageBody());
                showProductInfo(packet);
            }
        }

        @Override
        public void errorResult() {
        }

    };
}
