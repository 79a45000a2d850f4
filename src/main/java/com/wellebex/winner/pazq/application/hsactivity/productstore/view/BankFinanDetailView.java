/*
 * Shows the detail card for one bank wealth product. loadProduct sends a 729002 request with the
 * product code, messageHandler turns the reply into a packet, and showProduct fills the labels on
 * that handler's thread. The reply's status is kept in productStatus, which sets the submit
 * button's text and enabled state. On click, the status picks the page to open, and the stored
 * product code is forwarded to it.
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
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class BankFinanDetailView extends LinearLayout {
	private TextView topValueText;
	private TextView msg1Text;
	private TextView msg2Text;
	private TextView msg3Text;
	private TextView msg4Text;
	private TextView msg5Text;
	private TextView productExplainText;
	private Button submitButton;
	/**
	 * Product code from the latest loadProduct call, forwarded to the opened page as
	 * "finance_code".
	 */
	private String financeCode;
	
	/**
	 * Status from the latest reply; it chooses the button text, whether the button is enabled and
	 * which page a click opens.
	 */
	private String productStatus;
	
	public BankFinanDetailView(Context context) {
		super(context);
		initViews();
	}

	public BankFinanDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout lets the findViewById calls below find the inflated children.
		mInflater.inflate(R.layout.product_service_detail_view, this, true);
		topValueText = (TextView) findViewById(R.id.top_value);
		TextView topNameText = (TextView) findViewById(R.id.top_name);
		// The top value shows a bare yield number, so its label and its "%" unit are fixed here.
		topNameText.setText("预期年收益");
		TextView topUnitText = (TextView) findViewById(R.id.top_unit);
		topUnitText.setText("%");
		productExplainText = (TextView) findViewById(R.id.product_explain);

		msg1Text = (TextView) findViewById(R.id.msg_1);
		msg2Text = (TextView) findViewById(R.id.msg_2);
		msg3Text = (TextView) findViewById(R.id.msg_3);
		msg4Text = (TextView) findViewById(R.id.msg_4);
		msg5Text = (TextView) findViewById(R.id.msg_5);
		
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(submitClickListener);
	}
	
	/**
	 * Status "0" opens page "1-21-21-3-3" and "1" opens "1-21-21-3-4"; any other status leaves
	 * pageId null and the click does nothing.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.submit) {
				String pageId = null;
				if (productStatus.equals("0")) {
					pageId = "1-21-21-3-3";	
				}else if (productStatus.equals("1")) {
					pageId = "1-21-21-3-4";
				}
				if (pageId != null) {
					Intent intent = new Intent();
					intent.putExtra("finance_code", financeCode);
					PageNavigator.openPage(getContext(), pageId, intent);	
				}
			}
		}
	};
	
	/**
	 * Handles replies to requests sent with this handler; only function id 729002 is turned into a
	 * packet and shown, and errorResult does nothing, so a failed request leaves the view as it
	 * was.
	 */
	Handler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			if (event.getFunctionId() == 729002) {
				BizPacket tablePacket = new BizPacket(event.getMessageBody());
				showProduct(tablePacket);
			}			
		}

		@Override
		public void errorResult() {
		
		}
	};
	
	/**
	 * Stores the code before sending so a later click can forward it; the reply comes back through
	 * messageHandler, not as a return value.
	 */
	public void loadProduct(String product_code) {
		BizPacket packet = new BizPacket(115, 729002);
		packet.setInfoByParam("prod_code", product_code);
		packet.setInfoByParam("prod_kind", "6");
		this.financeCode = product_code;
		RequestSender.send(packet, messageHandler);		
	}
	
	private void showProduct(final BizPacket packet) {
		// Posting to messageHandler runs the label updates on that handler's thread rather than
		// inside the reply callback.
		messageHandler.post(new Runnable() {

			@Override
			public void run() {
				String rate = StringUtils.formatNumber(packet
						.getInfoByParam("prod_year_yield_rate"), 3);
				topValueText.setText(rate);
				String risk = StringUtils.addPrefixSuffix(StringUtils.getRiskLevelName(packet.getInfoByParam("prod_risk_level")), "", "风险");
				msg1Text.setText(risk);
				String limit = StringUtils.addPrefixSuffix(packet.getInfoByParam("prod_term"), "限期", "天");
				msg2Text.setText(limit); 
				// The purchase period is worked out from the product code, then shown with a
				// months suffix: if getBuyPeriod returns "6", the label reads "6个月".
				String period = StringUtils.getBuyPeriod(packet.getInfoByParam("prod_code"));
				msg3Text.setText(period + "个月");
				String size = packet.getInfoByParam("prod_scale");
				// An empty or missing scale shows "--" instead of a formatted amount.
				if (TextUtils.isEmpty(size)) {
					msg4Text.setText("--");
				} else {
					msg4Text.setText(StringUtils.formatWithUnit(size, 2));
				}
				// Stored here for the click listener, which reads it later.
				productStatus = packet.getInfoByParam("prod_status");
				msg5Text.setText(StringUtils.getProductStatusName(productStatus));
				String productExplain = packet.getInfoByParam("prod_desc");
				// A missing description falls back to a fixed "no description yet" text.
				if (TextUtils.isEmpty(productExplain)) {
					productExplainText.setText("暂无说明");
				} else {
					productExplainText.setText(productExplain);
				}
				submitButton.setText(StringUtils.getStatusActionName(productStatus));
				// The button is enabled only for status "0" or "1", whose clicks open a page.
				submitButton.setEnabled(productStatus.equals("0") || productStatus.equals("1"));
			}});		
	}
}
