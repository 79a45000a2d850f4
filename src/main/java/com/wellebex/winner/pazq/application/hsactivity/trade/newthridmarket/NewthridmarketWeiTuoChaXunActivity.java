/*
 * Lists entrusts through a ThirdMarketEntrustQuery with mode "0" and function 333. The screen
 * reuses the quote-query layout and hides its operate column.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.packet.business.trade.thirdmarket.ThirdMarketEntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class NewthridmarketWeiTuoChaXunActivity extends TradeAbstractListActivity
{
  @Override
  protected boolean refreshView()
  {
    ThirdMarketEntrustQuery query = new ThirdMarketEntrustQuery();
    // The cancel screen sends the same query with mode "1", and both send direction "1" and sort
    // "1".
    query.setQueryMode("0");
    query.setQueryDirection("1");
    query.setSortType("1");
    TradeRequestSender.sendRequest(query, networkCallback, true);
    return true;
  }

  @Override
  public void onWellebexCreate(Bundle savedInstanceState)
  {
    queryFunctionId = 333; 
    setContentView(R.layout.trade_newthridmarket_quotequery_activity);
    super.onWellebexCreate(savedInstanceState);
    extraText = "1-21-8-7";    
    // Hiding the operate column leaves this list without a row action header.
    findViewById(R.id.operate).setVisibility(View.GONE);
  }
}
