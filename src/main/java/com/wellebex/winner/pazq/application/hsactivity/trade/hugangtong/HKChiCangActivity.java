/*
 * Lists the user's Hong Kong Connect holdings together with an asset summary view.
 * onWellebexCreate sets the inherited list fields and resolves the shareholder account for
 * exchange type "G". Each refreshView then clears and re-requests the asset view and sends a
 * position query for that account through the inherited networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeHKZiChanView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 港股通持仓查询 。
 *
 * @see TradeListActivity
 */
public class HKChiCangActivity extends TradeListActivity<SixInfoViewIncome>{
	private String stockAccount;
	private TradeHKZiChanView ziChanView;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Set before super.onWellebexCreate so the function id and the empty-list message are in
		// place when the base setup runs.
		queryFunctionId = 7766;
		emptyMessage="当前您没有持仓！";
		// The layout must be set before the findViewById calls and the list view setup below.
		setContentView(R.layout.trade_hk_chicang_activity);
		ziChanView = (TradeHKZiChanView) findViewById(R.id.trade_zichan_view);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		super.onWellebexCreate(savedInstanceState);
		
		extraText = "1-21-4-6";
		
		tableHeaderLabels[0] = (TextView) findViewById(R.id.leftview);
		tableHeaderLabels[1] = (TextView)findViewById(R.id.centerview);
		tableHeaderLabels[2] = (TextView)findViewById(R.id.rightview);
		
		// Callers that pass needzichan "1" get the list without the asset summary.
		if(getIntent()!=null && "1".equals(getIntent().getStringExtra("needzichan"))){
			ziChanView.setVisibility(View.GONE);
		}

		stockAccount=PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccount("G", 0);
		// A missing account becomes an empty string, so the position query is still sent, with a
		// blank account.
		if (stockAccount == null) {
			stockAccount = "";
		}
	}

	@Override
	protected boolean refreshView(){
		// Runs on every refresh with no cached result, so each call sends both requests and
		// returns true.
		ziChanView.clearView();
				ziChanView.requestAssets();
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(stockAccount);
		TradeRequestSender.sendRequest(mHkPositionQueryPacket,
				networkCallback, true);

		return true;
	}
}
