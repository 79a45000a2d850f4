/*
 * Queries ETF entrust history over a date range on the dated-query screen. It sets function id 421
 * before the base setup, and loadSearchData sends a TradeQueryResult built with 103 and 7752 that
 * carries the start and end dates, replying to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * ETF历史委托查询
 *
 */
public class ETFHisEntrustQueryActivity extends TradeWithDateActivity 
{

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) 
	{
		// queryFunctionId must be set before super.onWellebexCreate, which runs after it.
		queryFunctionId = 421;
		
		super.onWellebexCreate(savedInstanceState);
		
		extraText = "1-21-4-23";
	}
	
	@Override
	protected boolean loadSearchData() 
	{
		showProgressDialog();
		// Both dates are sent exactly as typed in the date fields; no format or order check is
		// made here.
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeQueryResult tradeQuery = new TradeQueryResult(103,7752);
	  	tradeQuery.setInfoByParam("start_date", startdate);
	  	tradeQuery.setInfoByParam("end_date", enddate);
	  	TradeRequestSender.sendRequest(tradeQuery,networkCallback);
		return true;
	}
    
}
