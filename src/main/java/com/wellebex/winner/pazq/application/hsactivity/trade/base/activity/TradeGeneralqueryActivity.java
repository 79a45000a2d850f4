/*
 * Runs a general trade query whose settings come from the menu entry stored under this activity's
 * id. The entry's action string gives a numeric function id and an optional sub function id, and
 * its date range flag shows or hides the date inputs. loadSearchData picks a subsystem number from
 * the session's trade type, adds the dates when enabled and sends the request with the inherited
 * network callback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeGeneralqueryActivity  extends TradeWithDateActivity {

	TradeMenuConfig.TradeMenuItem queryItem = null;
	int functionId = 0; 
	String subFunctionId = null;

	@Override
	public void onWellebexCreate(Bundle arg0) {
		String id = getActivityId();
		// The function id is parsed and copied to queryFunctionId before super.onWellebexCreate,
		// so it is already set while the parent creates the screen.
		queryItem = (TradeMenuConfig.TradeMenuItem) PASApplication.getInstance2().getStockDataManager().getMenuMap().get(id);
		parseFunctionId(queryItem);
		queryFunctionId = functionId;
		super.onWellebexCreate(arg0);
		if (!hasDateRange()) {
			dateInputLayout.setVisibility(View.GONE);
		}
	}
	
	private boolean hasDateRange() {
		return queryItem != null ? queryItem.isDateRangeEnabled() : false;
	}

	private void parseFunctionId(TradeMenuConfig.TradeMenuItem item) {
		String action = item != null ? item.getAction() : null;
		
		if(action==null){
			StringUtils.showToast("未配置功能号!");
		}else{
			// The action is split on "-": for "1234-5", functionId becomes 1234 and subFunctionId
			// becomes "5". For "abc" a toast is shown and functionId stays 0.
			String[] temps = action.split("-");
			try {
				functionId = Integer.valueOf(temps[0]);
			} catch (Exception e) {
				StringUtils.showToast("功能号配置错误!");
			}
			if (temps.length > 1) {
				subFunctionId = temps[1];
			}
		}	
	}
	

	@Override
	protected boolean loadSearchData() {
		// Defaults to trade type 1 when there is no session, which maps to subsystem 103.
		int mTradeType = 1;
		
		int subSysNo = 103;
		
		if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			mTradeType =  PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		
		// Trade type 3 maps to 112, type 2 maps to 111, and any other value keeps 103.
		if(mTradeType == 3){
			subSysNo = 112;
		}else if(mTradeType == 2){
			subSysNo = 111;
		}
		
		TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, functionId);
		
		if(hasDateRange()){
			String startdate =  startDateEdit.getText().toString();
			String enddate =  endDateEdit.getText().toString();
			
			tradeQuery.setInfoByParam("start_date", startdate);
			tradeQuery.setInfoByParam("end_date", enddate);
		}
		
		// The sub function id is passed only when the action had a non-empty part after the dash.
		if(!StringUtils.isEmpty(subFunctionId)){
			TradeRequestSender.sendRequest(tradeQuery, networkCallback, true, subFunctionId);
		}else{
			TradeRequestSender.sendRequest(tradeQuery, networkCallback, true);
		}
		return true;
	}
}
