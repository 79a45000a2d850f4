/*
 * Shows the user's stock holdings in a list, beside an asset summary view. onWellebexCreate picks
 * the query function id from configuration, binds the views and derives credit mode from the
 * current session's trade type. refreshView and refreshData both send the holdings query, and
 * results reach setupAdapter through showQueryResult. The flags adapterReady and refreshPending
 * decide whether a result rebuilds the adapter or updates the existing one in place;
 * stopRefreshData clears both.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.adapter.HoldStockAdapter;
import com.wellebex.winner.pazq.pingan.view.PANineTradeButtonView;
import com.wellebex.winner.pazq.pingan.view.PATradeZiChanView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 股票持仓
 */
public class STChiCangActivity extends TradeListActivity<PANineTradeButtonView> {
	protected LinearLayout searchNullLayout;
	protected TextView searchNullText;
	private PATradeZiChanView assetView;
	/**
	 * False for trade type 1 and true for type 3; any other type leaves the earlier value, which
	 * on a new instance is false.
	 */
	private boolean isCreditMode;
	/**
	 * Set once setupAdapter has built an adapter; refreshView and stopRefreshData reset it so the
	 * next result builds a fresh one.
	 */
	private boolean adapterReady;
	/**
	 * Set by refreshData so that a later result with an unchanged row count refreshes the current
	 * adapter instead of replacing it.
	 */
	private boolean refreshPending;

	private HoldStockAdapter<PANineTradeButtonView> positionAdapter;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		//功能号设置
		queryFunctionId=403;
		if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set1500")){
			queryFunctionId=1503;
		} else if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set13000")){
			queryFunctionId=13008;
		}
		emptyMessage = "当前您没有持仓！";
		setContentView(R.layout.trade_stock_chicang_activity);		
		assetView = (PATradeZiChanView) findViewById(R.id.trade_zichan_view);
		assetView.setVisibility(View.VISIBLE);		
		searchNullLayout = (LinearLayout) findViewById(R.id.search_null_view);
		searchNullText = (TextView) findViewById(R.id.search_null_text);
		getListView().setOnCreateContextMenuListener(this);//长按功能设置
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		
		super.onWellebexCreate(bundle);
		// Stays 1, giving non-credit mode, when there is no current session.
		int curTradeType = 1;
		if(PASApplication.getInstance2().getDataStore().getCurrentSession() !=null){
			curTradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		if (curTradeType == 1) {
			isCreditMode = false;
		} else if (curTradeType == 3) {
			isCreditMode = true;
		}
		extraText = "1-21-4-6";
		tableHeaderLabels[0] = (TextView)findViewById(R.id.leftview);
		tableHeaderLabels[1] = (TextView)findViewById(R.id.centerview);
		tableHeaderLabels[2] = (TextView)findViewById(R.id.rightview);
	}

	@Override
	protected void showQueryResult(TradeQueryResult queryresult) {
		setupAdapter(queryresult);
	}

	@Override
	protected void setupAdapter(TradeQueryResult queryresult) {
		// The in-place update needs all four conditions. For example, after refreshData a list of
		// 5 rows and a new result of 5 rows reuses the adapter, while 6 rows builds a new one, as
		// does any result after refreshView.
		if (adapterReady && refreshPending && positionAdapter != null && positionAdapter.getCount() == queryresult.getRowCount()) {
			if(refreshPending){
				positionAdapter.setData(queryresult);
				positionAdapter.notifyDataSetChanged();				
			}			
		} else {
			positionAdapter = new HoldStockAdapter<>(getApplicationContext(), PANineTradeButtonView.class);
			positionAdapter.setData(queryresult);
			setListAdapter(positionAdapter);
			positionAdapter.initialize();
			adapterReady = true;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	protected void onProfitCalculated() {
		if (assetView != null) assetView.updateProfitLoss();		
	}

	@Override
	protected boolean refreshView() {		
		// Clearing this sends the coming result down the rebuild branch of setupAdapter.
		adapterReady = false;
		assetView.clear();
		assetView.request();
		// Under function_set13000 the query goes out with two null strings and no credit flag;
		// otherwise isCreditMode is passed along.
		if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set13000")){
			TradeRequestSender.queryHoldings((Handler)this.networkCallback, (String) null, (String) null);
		}else{
			TradeRequestSender.queryHoldings(this.networkCallback, null, isCreditMode);
		}
		return true;
	}
	
	public void refreshData() {
		assetView.refreshData();
		// Unlike refreshView, adapterReady is left as it is, so a result with the same row count
		// updates the current adapter.
		refreshPending = true;
		if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set13000")){
			TradeRequestSender.queryHoldings((Handler)this.networkCallback, (String) null, (String) null);
		}else{
			TradeRequestSender.queryHoldings(this.networkCallback, null, isCreditMode);
		}
	}

	@Override
	protected void onPostQuery() {
		super.onPostQuery();
		searchNullText.setText(getText(R.string.chicang_search_null_msg));
		searchNullLayout.setVisibility(View.VISIBLE);
	}
	
	public void stopRefreshData(){
		// With both flags cleared, the next result rebuilds the adapter rather than updating it.
		adapterReady = false;
		refreshPending = false;
	}
}
