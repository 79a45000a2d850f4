/*
 * One screen shows both unsettled and settled contracts, sharing function 28501. The intent extra
 * query_type, read before the base setup call, picks the mode and title. The date range is shown
 * and sent only in mode "1" when the margin_finish_contract_ishistory config is true, and both
 * create and loadSearchData test that same condition.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 未了结合约查询和已了结合约查询，使用同一个功能号
 *	query_type：0 查询未了结	1 查询已了结  
 */
public class UnFinishContractQueryActivity extends TradeWithDateActivity {
	/**
	 * Defaults to mode "0" with the unsettled title resource, and both are used when no extra is
	 * given.
	 */
	protected String queryType = "0";
	protected int titleResId = com.wellebex.winner.pazq.R.string.rr_wljhy;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		String type = getIntent().getStringExtra("query_type");
		// A missing or empty extra keeps the defaults. Any non-empty value becomes queryType, but
		// only "1" also switches the title to rr_yljhy.
		if (!TextUtils.isEmpty(type)) {
			queryType = type;
			if (queryType.equals("1")) {
				titleResId = com.wellebex.winner.pazq.R.string.rr_yljhy;
			}
		}
		queryFunctionId = 28501;
		super.onWellebexCreate(bundle);
		// The date inputs are shown only in mode "1" with the history config on, and are hidden
		// otherwise.
		if (this.queryType.equals("1") &&  PASApplication.getInstance2().getConfigManager().getBoolean("margin_finish_contract_ishistory")) {
			dateInputLayout.setVisibility(View.VISIBLE);
		} else {
			dateInputLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		TradeQueryResult packet = new TradeQueryResult(112, 28501);
		packet.setInfoByParam("query_type", this.queryType);
		// The dates are sent only under the same condition that shows the date inputs, so hidden
		// fields never reach the request.
		if ("1".equals(this.queryType) && PASApplication.getInstance2().getConfigManager().getBoolean("margin_finish_contract_ishistory")) {
			packet.setInfoByParam("begin_date", startDateEdit.getText().toString());
			packet.setInfoByParam("end_date", endDateEdit.getText().toString());
		}
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(titleResId);
	}
}
