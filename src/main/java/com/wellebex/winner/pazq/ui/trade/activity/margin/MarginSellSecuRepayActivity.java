/*
 * Entrust screen for selling securities to repay. It swaps in a SellSecuRepayFundEntrustWidget and
 * asks for a repay-fund list when its data is initialised. A successful reply with f() 403 is
 * wrapped in b_2 and shown in tradeListView. Clicking a row copies that row's code and
 * "prev_price" value into the widget and scrolls to the top. The confirm dialog shows the pending
 * entrust. Its confirm button builds an n packet from the widget's values and sends it.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.a.a.b.n;
import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.BaseEntrustActivity;
import com.wellebex.winner.pazq.ui.trade.widget.SellSecuRepayFundEntrustWidget;

public class MarginSellSecuRepayActivity extends BaseEntrustActivity {

	/**
	 * Latest reply with id 403. It is null until one arrives, and onItemClick reads it.
	 */
	private b_2 queryResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate and handed to setEntrustWidget. The dialog's cast to this
		// widget type depends on it.
		entrustWidget = new SellSecuRepayFundEntrustWidget(this);
		setEntrustWidget(entrustWidget);

		// Entrust mode 3 and entrust type 1 are fixed for this screen.
		entrustMode = 3;
		setEntrustType(1);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitleVisible(false);
	}

	@Override
	protected void initData() {
		super.initData();
		// The base class's data setup runs before the repay-fund query is sent.
		TradeRequests.queryRepayFund(null, true, this);
	}

	@Override
	public void submitEntrust() {
		// The base submit runs first, then the packet is filled from the widget with the fixed
		// values "6" and "2".
		super.submitEntrust();

		n packet = new n();
		packet.r(entrustWidget.getStockAccount());
		packet.s(entrustWidget.getCode());
		packet.k(entrustWidget.getExchangeType());
		packet.d(entrustWidget.getAmount());
		packet.q("6");
		packet.e("2");
		// Only the limit-price prop sends the typed price. Any other prop sends the fixed value
		// "1". For example, a limit entrust at "10.50" sends "10.50", and another prop sends "1".
		if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustWidget
				.getEntrustProp())) {
			packet.f(entrustWidget.getPrice());
		} else {
			packet.f("1");
		}
		packet.l(entrustWidget.getEntrustProp());
		TradeRequests.sendRequest(packet, this, false);
	}

	@Override
	public void showSubmitAlertDialog() {
		LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.entrust_confirm_margin_dialog, null);

		// The dialog's own buttons are hidden, so the confirm and cancel buttons in the inflated
		// layout are the ones wired below.
		final PAAlertDialog dialog = DialogUtil.createDialog(this, mainLayout);
		dialog.hideButtonLayout();

		TextView titleTV = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_title);
		TextView stockAccountTV = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_stock_account);
		TextView stockCodeTV = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_stock_no);
		TextView stockNameTV = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_stock_name);
		TextView entrustPriceTV = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_price);

		TextView entrustAmount = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_amount);
		TextView entrustType = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_entrust_type);

		TextView entrustDirection = (TextView) mainLayout
				.findViewById(R.id.entrust_dialog_entrust_direction);
		Button positiveBtn = (Button) mainLayout
				.findViewById(R.id.entrust_dialog_btn_confirm);
		Button negativeBtn = (Button) mainLayout
				.findViewById(R.id.entrust_dialog_btn_cancel);
		titleTV.setText(R.string.sell_confirm);
		stockAccountTV.setText(entrustWidget.getStockAccount());
		stockCodeTV.setText(entrustWidget.getCode());
		stockNameTV.setText(entrustWidget.getStockName());
		// A limit-price entrust shows the typed price. Any other prop shows the widget's prop name
		// instead.
		if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustWidget
				.getEntrustProp())) {
			entrustPriceTV.setText(entrustWidget.getPrice());
		} else {
			entrustPriceTV
					.setText(((SellSecuRepayFundEntrustWidget) entrustWidget)
							.getEntrustPropName());
		}
		entrustType.setText(entrustWidget.getSelected());
		entrustDirection.setText(entrustTitle);
		entrustAmount.setText(entrustWidget.getAmount());

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entrust is sent before the dialog closes. Cancel closes it without sending.
				submitEntrust();
				dialog.dismiss();
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		super.onNetworkEvent(event);
		// The base class sees every event. Null events, or events whose c() is not 0, stop here.
		if (event == null || event.c() != 0) {
			return;
		}
		switch (event.f()) {
		case 403:
			handleQuotePacket(event);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(ScrollListView parent, int position) {
		super.onItemClick(parent, position);
		// Clicks before the first 403 reply only reach the base class. Otherwise the stored
		// reply's c() receives the position before l() and b("prev_price") are read into the code
		// and price fields.
		if (queryResult != null) {
			queryResult.c(position);

			entrustWidget.setCode(queryResult.l());
			entrustWidget.setPrice(queryResult.b("prev_price"));

			scrollView.scrollTo(0, 0);
		}
	}

	private void handleQuotePacket(a event) {
		queryResult = new b_2(event.g());
		// The list update is posted to the UI thread, whatever thread delivered the event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tradeListView.updateData(queryResult, -1);
			}
		});
	}
}
