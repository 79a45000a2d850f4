/*
 * Shows the detail card for one fund-style wealth product. loadProduct sends a 721002 request with
 * the fund code, messageHandler turns the reply into a packet, and showProduct fills the labels on
 * that handler's thread. The reply's profit mode decides which packet fields feed the rate and
 * earnings lines, with their decimals, units and colours, and whether the nav block is shown. The
 * reply's status, together with the stored fund code and company, drives the submit button, whose
 * click opens one of two pages.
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
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *理财详情
 */
public class FinanceDetailView extends LinearLayout {

	private TextView riskLevelText;
	private TextView timeText;
	private TextView msg1Text;
	private TextView msg2Text;
	private TextView beginMoneyText;
	private TextView msg3Text;
	private TextView explainText;
	private Button submitButton;
	
	/**
	 * Taken from prod_ta_code in the latest reply and forwarded on click as "fund_company".
	 */
	private String fundCompany;
	
	/**
	 * Made visible only for profit mode "0" or "1"; nothing in this class hides it again.
	 */
	private RelativeLayout navLayout;
	private TextView rateText;
	private TextView rateNameText;
	private TextView tenThousandText;
	private TextView tenThousandEarningsText;
	private TextView navTimeText;
	
	/**
	 * Starts empty, so a click before any reply matches neither "0" nor "1" and opens nothing.
	 */
	private String productStatus = "";
	/**
	 * Code from the latest loadProduct call, forwarded on click as "fund_code".
	 */
	private String fundCode;
	
	public FinanceDetailView(Context context) {
		super(context);
		initViews();
	}
	
	public FinanceDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.product_finance_detail_view, this, true);
		riskLevelText = (TextView) findViewById(R.id.risk_level);
		timeText = (TextView) findViewById(R.id.time);
		beginMoneyText = (TextView) findViewById(R.id.begin_money);
		explainText = (TextView) findViewById(R.id.product_explain);
		
		rateText = (TextView) findViewById(R.id.rate);
		navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
		rateNameText = (TextView) findViewById(R.id.rate_name_tv);
		tenThousandText = (TextView) findViewById(R.id.ten_thousand_tv);
		tenThousandEarningsText = (TextView) findViewById(R.id.ten_thousand_earnings);
		navTimeText = (TextView) findViewById(R.id.nav_time);
		tenThousandText = (TextView) findViewById(R.id.ten_thousand_tv);
		
		msg1Text = (TextView) findViewById(R.id.msg_1);
		msg2Text = (TextView) findViewById(R.id.msg_2);
		msg3Text = (TextView) findViewById(R.id.msg_3);
		
		
	  	submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(submitClickListener);
	}
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Status "0" opens "1-21-5-1", "1" opens "1-21-5-2", and any other status does
			// nothing.
			if (v.getId() == R.id.submit) {
				String pageId = null;
				if (productStatus.equals("0")) {
					pageId = "1-21-5-1";	
				}else if (productStatus.equals("1")) {
					pageId = "1-21-5-2";
				}
				if (pageId != null) {
					Intent intent = new Intent();
					intent.putExtra("fund_code", fundCode);
					intent.putExtra("fund_company", fundCompany);
					PageNavigator.openPage(getContext(), pageId, intent);	
				}
			}
		}
	};
	
	/**
	 * Only function id 721002 is shown; errorResult is empty, so a failed request leaves the
	 * labels unchanged.
	 */
	Handler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			if (event.getFunctionId() == 721002) {
				BizPacket tablePacket = new BizPacket(event.getMessageBody());
				showProduct(tablePacket);
			}			
		}

		@Override
		public void errorResult() {
		
		}
	};

	/**
	 * The code is stored before sending so the click can forward it; the reply arrives through
	 * messageHandler.
	 */
	public void loadProduct(String fund_code) {
		BizPacket packet = new BizPacket(115, 721002);
		packet.setInfoByParam("prod_code", fund_code);
		this.fundCode = fund_code;
		RequestSender.send(packet, messageHandler);
	}
	
	private void showProduct(final BizPacket packet) {
		// Runs the label updates on messageHandler's thread rather than inside the reply callback.
		messageHandler.post(new Runnable() {

			@Override
			public void run() {
				fundCompany = packet.getInfoByParam("prod_ta_code");
				String riskLevel = StringUtils.addPrefixSuffix(StringUtils.getRiskLevelName(packet.getInfoByParam("prod_risk_level")), "", "风险");
				riskLevelText.setText(riskLevel);
				String limit = StringUtils.addPrefixSuffix(packet.getInfoByParam("prod_term"), "限期", "天");
				timeText.setText(limit);
				// The profit mode picks the packet field names used for the rate and earnings
				// lines, and each field name sets its own decimal digits; the values are then read
				// by those names below.
				String extraRateMode = packet.getInfoByParam("prod_profit_mode");
				String baseField = StringUtils.getRateField(extraRateMode);
				String baseTableField = StringUtils.getEarningsField(extraRateMode);
				int funddotnum = StringUtils.getDecimalDigits(baseField);
				int tabledotnum = StringUtils.getDecimalDigits(baseTableField);
				// A null, empty or other mode leaves the nav block's visibility as it was.
				if(!TextUtils.isEmpty(extraRateMode) && (extraRateMode.equals("0") || extraRateMode.equals("1"))){
					navLayout.setVisibility(View.VISIBLE);
				}
				rateNameText.setText(StringUtils.getRateName(extraRateMode));
				// The rate is formatted, passed through defaultText and given a unit suffix chosen
				// from the field name and the value; its colour comes from the same pair.
				String base_field = StringUtils.formatNumber(packet.getInfoByParam(baseField), funddotnum);
				base_field = StringUtils.defaultText(base_field) + StringUtils.getUnitSuffix(baseField, base_field);
				rateText.setText(base_field);
				rateText.setTextColor(StringUtils.getValueColor(baseField, base_field));
				tenThousandText.setText(StringUtils.getEarningsName(extraRateMode));
				String tableField = StringUtils.formatNumber(packet.getInfoByParam(baseTableField), tabledotnum);
				// The unit suffix is worked out from the earnings field.
				tableField = StringUtils.defaultText(tableField) + StringUtils.getUnitSuffix(baseTableField, tableField);
				tenThousandEarningsText.setText(tableField);
				// The earnings colour is computed against the earnings value.
				tenThousandEarningsText.setTextColor(StringUtils.getValueColor(baseTableField, tableField));
				// The raw date goes through defaultText before formatDate sees it.
				String date = StringUtils.defaultText(packet.getInfoByParam("data_date"));
				navTimeText.setText(StringUtils.formatDate(date));
				String moneyStr = packet.getInfoByParam("prod_start_balance");
				// If formatMoney throws, the raw starting amount is shown instead.
				try {
					moneyStr = StringUtils.formatMoney(moneyStr);
				}catch (Exception e) {
				}
				beginMoneyText.setText(moneyStr);
				String size = packet.getInfoByParam("prod_scale");
				if (TextUtils.isEmpty(size)) {
					msg1Text.setText("--");
				} else {
					msg1Text.setText(StringUtils.formatWithUnit(size, 2));
				}
				msg2Text.setText(StringUtils.getProductTypeName(packet.getInfoByParam("prod_type")));
				msg3Text.setText(StringUtils.getProductStatusName(packet.getInfoByParam("prod_status")));
				
				// Unlike the scale, the description has no placeholder and is shown as received.
				explainText.setText(packet.getInfoByParam("prod_desc"));
				// Stored for the click listener; the button is enabled only for the two statuses
				// whose click opens a page.
				productStatus = packet.getInfoByParam("prod_status");
				submitButton.setText(StringUtils.getStatusActionName(packet.getInfoByParam("prod_status")));
				submitButton.setEnabled(productStatus.equals("0") || productStatus.equals("1"));
			}});		
	}
}
