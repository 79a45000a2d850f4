/*
 * Screen for placing a margin stock-return order, with MarginXQHQEntrustWidget holding the inputs.
 * The confirmation dialog's confirm button calls submitEntrust, which copies account, code,
 * exchange type and amount from the widget into a MarginStockReturnPacket and sends it. Successful
 * network events are split by function id: 708 shows the returned order number and clears the
 * inputs, and 706 is parsed into tradeQuery and shown in tradeListView. Tapping a list row then
 * copies that row's stock code from tradeQuery into the widget.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.bank.EntrustResultPacket;
import com.wellebex.armo.sdk.packet.trade.entrust.MarginStockReturnPacket;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.BaseEntrustActivity;
import com.wellebex.winner.pazq.ui.trade.widget.MarginXQHQEntrustWidget;

/**
 * description: 融资融券现券还券
 */
public class MarginXQHQActivity extends BaseEntrustActivity {

	/**
	 * Last parsed list result, read by onItemClick; it stays null until the first successful 706
	 * event.
	 */
	private TradeQueryPacket tradeQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate and registered with setEntrustWidget; every other method
		// here reaches the inputs through this field.
		entrustWidget = new MarginXQHQEntrustWidget(this);
		setEntrustWidget(entrustWidget);
		setEntrustType(1);
	}
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stock accounts are reloaded each time the screen returns to the foreground.
		entrustWidget.loadStockAccount();
	}

	@Override
	protected void initData() {
		super.initData();
		TradeRequests.queryStockQuote(this);
	}

	@Override
	public void submitEntrust() {
		super.submitEntrust();
		MarginStockReturnPacket packet = new MarginStockReturnPacket();
		packet.setStockAccount(entrustWidget.getStockAccount());
		packet.setStockCode(entrustWidget.getCode());
		packet.setExchangeType(entrustWidget.getExchangeType());
		packet.setEntrustAmount(entrustWidget.getAmount());
		TradeRequests.sendRequest(packet, this, false);
	}

	@Override
	public void showSubmitAlertDialog() {
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.entrust_confirm_margin_dialog, null);
		final PAAlertDialog dialog = DialogUtil.createDialog(this, layout);
		// The dialog's own button bar is hidden, so the confirm and cancel buttons from the
		// inflated layout below close it instead.
		dialog.hideButtonLayout();
		TextView title = (TextView) layout.findViewById(R.id.entrust_dialog_title);
		TextView stockAccount = (TextView) layout.findViewById(R.id.entrust_dialog_stock_account);
		TextView stockNo = (TextView) layout.findViewById(R.id.entrust_dialog_stock_no);
		TextView stockName = (TextView)layout.findViewById(R.id.entrust_dialog_stock_name);
		TextView entrustPrice = (TextView) layout.findViewById(R.id.entrust_dialog_price);
		TextView entrustAmount = (TextView) layout.findViewById(R.id.entrust_dialog_amount);
		TextView entrustType = (TextView) layout.findViewById(R.id.entrust_dialog_entrust_type);
		TextView entrustDirection = (TextView) layout.findViewById(R.id.entrust_dialog_entrust_direction);
		Button btnConfirm = (Button) layout.findViewById(R.id.entrust_dialog_btn_confirm);
		Button btnCancel = (Button) layout.findViewById(R.id.entrust_dialog_btn_cancel);

		LinearLayout priceLayout = (LinearLayout) layout.findViewById(R.id.entrust_dialog_price_layout);
		// submitEntrust sends no price, so the price row is hidden; the price text is still filled
		// in below but stays invisible.
		priceLayout.setVisibility(View.GONE);

		title.setText(R.string.sell_confirm);
		stockAccount.setText(entrustWidget.getStockAccount());
		stockNo.setText(entrustWidget.getCode());
		stockName.setText(entrustWidget.getStockName());
		entrustPrice.setText(entrustWidget.getPrice());
		entrustAmount.setText(entrustWidget.getAmount());
		entrustType.setText("现券还券");

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is sent before the dialog closes; cancel only closes it.
				submitEntrust();
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		super.onNetworkEvent(event);
		// Null events and events with a nonzero return code get only the superclass handling.
		if (event != null && event.getReturnCode() == 0) {
			if (event.getFunctionId() == 708) {
				// 下单成功
				EntrustResultPacket packet = new EntrustResultPacket(event.getMessageBody());
				String message = getString(R.string.entrust_submit_with_number, packet.getEntrustNo());
				DialogUtil.showMessage(this, message);
				entrustWidget.clearInputs(true);
			} else if (event.getFunctionId() == 706) {
				// 刷新列表数据
				handleQuotePacket(event);
			}
		}
	}

	@Override
	public void onItemClick(ScrollListView listView, int position) {
		super.onItemClick(listView, position);
		// setIndex moves the result to the tapped row so getStockCode reads that row's code; the
		// page is then scrolled back to the top.
		if (tradeQuery != null) {
			tradeQuery.setIndex(position);
			entrustWidget.setCode(tradeQuery.getStockCode());
			scrollView.scrollTo(0, 0);
		}
	}

	private void handleQuotePacket(NetworkEvent event) {
		// The packet is parsed on the calling thread and stored in the field first. The list
		// update is then posted with runOnUiThread, because views may only be changed on the UI
		// thread.
		tradeQuery = new TradeQueryPacket(event.getMessageBody());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tradeListView.updateData(tradeQuery, -1);
			}
		});
	}
}
