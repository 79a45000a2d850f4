/*
 * Lists cash-product holdings and earnings. On creation it sends a 7411 query for fund type "m"
 * with 10 rows, and the inherited networkCallback feeds the reply to the TradeListActivity base as
 * SixInfoViewIncome rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 产品持仓及收益
 */
public class ProductPositionAndBenefitInfoActivity extends TradeListActivity<SixInfoViewIncome> {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must be set before super.onWellebexCreate so the base list can bind its views.
		setContentView(R.layout.trade_list_six_info_activity);
		super.onWellebexCreate(bundle);
		// This is assigned after super.onWellebexCreate and before the request, so the reply is
		// matched against 7411.
		this.queryFunctionId = 7411;	
		loadPositionList();
	}

	private void loadPositionList(){
		showProgressDialog();
		TradeQueryResult packet = new TradeQueryResult(103,7411);
		packet.setInfoByParam("ofund_type", "m");
		packet.setInfoByParam("request_num","10");
		
		TradeRequestSender.sendRequest(packet, networkCallback, true);
	}
}
