/*
 * Margin order-entry screen built on EntrustActivity, with tradeMode 3 and its own
 * EntrustListAdapter. Query results fill the adapter and build a list header that joins six short
 * column titles into three "first/second" pairs. Tapping a row copies its stock code into
 * entrustWidget. The confirm dialog shows the widget's account, code, name, price and amount
 * before submitEntrust is called.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.EntrustActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.EntrustListAdapter;

import java.util.Map;

public class MarginEntrustActivity extends EntrustActivity {
	private EntrustListAdapter entrustAdapter;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		tradeMode = 3;
		entrustAdapter = new EntrustListAdapter(MarginEntrustActivity.this, null);
		listView.setShowDivideLine(true);
		listView.setAdapter(entrustAdapter);
	}
	
	@Override
	protected void onTradeQuery(TradeQueryResult queryResult) {
		entrustAdapter.setQueryResult(queryResult);
		listView.refresh();
		// Assumes at least six short title indexes, and only the first six are used. Example:
		// titles "Name" and "Code" become "Name/Code" in head1[0].
		int[] idx = queryResult.getShortTitleIndexes();
		if (idx != null) {
			String[] headArray = new String [idx.length];
			for (int i = 0; i < idx.length; i++) {
				headArray[i] = queryResult.getTitle(idx[i]);
			}
			String[] head1=new String[3]; 
			head1[0]=headArray[0]+"/"+headArray[1];
			head1[1]=headArray[2]+"/"+headArray[3];
			head1[2]=headArray[4]+"/"+headArray[5];
			listHeadView.setVisibility(View.VISIBLE);
			listHeadView.setHeadView(head1);
			listHeadView.setCombinedTitle(true);
		}
		else {
			// With no short title indexes the header is hidden.
			listHeadView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(ScrollListView l, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) entrustAdapter.getItem(position);
		// Each adapter item is a map whose "stock_code" value is a String.
		String code = (String) data.get("stock_code");
		entrustWidget.setCode(code);
		scrollView.scrollTo(0, 0);
	}
	
	@Override
	protected void showSubmitAlertDialog() {
		LinearLayout view = null;
		// Market-price orders use a separate confirm layout.
		if (entrustWidget.getIsMarketPriceEntrust()) {
			view = (LinearLayout) getLayoutInflater().inflate(R.layout.market_entrust_confirm_dialog, null);
		}
		else {
			view = (LinearLayout) getLayoutInflater().inflate(R.layout.entrust_confirm_dialog, null);
		}
		
		final PAAlertDialog dialog = DialogUtil.createDialog(this, view);
		// The layout's own confirm and cancel buttons take the place of the dialog's button row.
		dialog.hideButtonLayout();
		
		TextView title = (TextView) view.findViewById(R.id.entrust_dialog_title);
		TextView stockAccount = (TextView) view.findViewById(R.id.entrust_dialog_stock_account);
		TextView code = (TextView) view.findViewById(R.id.entrust_dialog_stock_no);
		TextView stockName = (TextView) view.findViewById(R.id.entrust_dialog_stock_name);
		TextView price = (TextView) view.findViewById(R.id.entrust_dialog_price);
		TextView amount = (TextView) view.findViewById(R.id.entrust_dialog_amount);
		
		Button confirmButton = (Button) view.findViewById(R.id.entrust_dialog_btn_confirm);
		Button cancleButton = (Button) view.findViewById(R.id.entrust_dialog_btn_cancel);
		
		LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.entrust_dialog_price_layout);
		// The price row shows in both cases; a market-price order shows the entrust property name
		// instead of a price.
		if (entrustWidget.getIsMarketPriceEntrust()) {
			priceLayout.setVisibility(View.VISIBLE);
			price.setText(entrustWidget.getEntrustPropName());
		}
		else {
			priceLayout.setVisibility(View.VISIBLE);
			price.setText(entrustWidget.getPrice());
		}
		
		// Entrust type 0 gets the buy title; any other value gets the sell title.
		if (getEntrustType() == 0) {
			title.setText(R.string.buy_confirm);
		}
		else {
			title.setText(R.string.sell_confirm);
		}
		
		stockAccount.setText(entrustWidget.getStockAccount());
		code.setText(entrustWidget.getCode());
		stockName.setText(entrustWidget.getStockName());
		amount.setText(entrustWidget.getAmount());
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entrusting flag is set before submitEntrust runs, and the dialog closes
				// after it returns.
				setEntrusting(true);
				submitEntrust();
				dialog.dismiss();
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
