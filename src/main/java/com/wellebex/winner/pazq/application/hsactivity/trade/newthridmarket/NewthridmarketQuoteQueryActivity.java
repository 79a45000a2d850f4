/*
 * Shows a paged list of quotes fetched with function 393, and each row has a "交易" button. A click
 * stores the row index, points currentPage at that row and caches the page under that index. It
 * then opens one of two trade pages, chosen from the row's trans_type. More rows load on scroll
 * only when the last result carried a non-empty position_str.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.NewThridmarketQuoteView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.NewThridmarketTradeView;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.DataSetCache;

public class NewthridmarketQuoteQueryActivity extends TradePagingListActivity{
  private View.OnClickListener clickListener;
  private int selectedIndex;
  /**
   * Reads trans_type from the row that currentPage points at, so the click handler must call
   * setIndex first. With "6B" it opens "1-21-30-6" in mode IS, and with "6S" it opens "1-21-30-5"
   * in mode IB. Any other value leaves pageId empty and adds no mode, but the page is still cached
   * and openPage still runs.
   */
  private void setupPaging(){
    Intent intent = new Intent(); 
    // This is the same index used as the DataSetCache key below, so the extra and the cached page
    // match.
    intent.putExtra("dataset_index", selectedIndex);
    String pageId = ""; 
    String aEntrustBs = currentPage.getInfoByParam("trans_type");
    if("6B".equals(NewThridmarketTradeView.toTransType(aEntrustBs)))
    {
      pageId = "1-21-30-6";
      intent.putExtra("tradeType", NewthridmarketEntrustBaseActivity.TradeMode.IS);
    }
    else if("6S".equals(NewThridmarketTradeView.toTransType(aEntrustBs)))
    {
      pageId = "1-21-30-5";
      intent.putExtra("tradeType", NewthridmarketEntrustBaseActivity.TradeMode.IB);
    }
    DataSetCache.putDataSet(selectedIndex, currentPage);
    PageNavigator.openPage(this, pageId, intent);
}
  @Override
  public View.OnClickListener getListener(){
    if(clickListener==null){
      clickListener = new View.OnClickListener(){
        
        @Override
        public void onClick(final View v)
        {  
          // The tag is cast straight to Integer, so each button must carry its row position as an
          // Integer tag.
          selectedIndex = (Integer) v.getTag();
          currentPage.setIndex(selectedIndex);
          setupPaging();
        }
      };
    }
    return clickListener;
  }
  
  @Override
  public String getButtonName()
  { 
    return "交易";
  }

  @Override
  public void onWellebexCreate(Bundle savedInstanceState)
  {
    
    setContentView(R.layout.trade_newthridmarket_quotequery_activity);
    ((TextView) findViewById(R.id.operate)).setText("操作");
    // These fields are assigned before the superclass setup runs, while extraText is assigned
    // after it.
    useButtonAdapter = true;
    queryFunctionId = 393;
    super.onWellebexCreate(savedInstanceState);
    extraText = "1-21-30-8"; 
  }

  @Override
  protected boolean refreshView()
  {
    // Both filters are sent as empty strings; the result comes back through networkCallback, and
    // true is returned as soon as the request is sent.
    TradeRequestSender.queryThirdMarketQuotes("", "", networkCallback, true);
    return true;
  }
   
 
  @Override
  protected void handleQueryData(byte[] data, int funcID)
  {
    // The raw bytes become the current result, tagged with the function id that produced them.
    this.queryResult = new TradeQueryResult(data);
    this.queryResult.setFunctionId(funcID);
    DataTableAdapter<NewThridmarketQuoteView> adapter = new DataTableAdapter<NewThridmarketQuoteView>(getApplicationContext(), NewThridmarketQuoteView.class);
    adapter.setData(this.queryResult,getListener(), getButtonName());
    setListAdapter(adapter);
    
    // A zero-row result still gets its empty adapter installed before the toast.
    if (this.queryResult.getRowCount() == 0)
      showToast(emptyMessage);
  }
  
  /**
   * Holds only the outcome of the latest showQueryResult call, and shouldLoadOnScroll returns it.
   */
  private boolean hasPosition = false;
  
  @Override
  protected void showQueryResult(TradeQueryResult tradeQuery)
  {    
    String position_str = tradeQuery.getInfoByParam("position_str");
    // A null or empty position_str turns scroll loading off.
    hasPosition = !TextUtils.isEmpty(position_str);
    fillTableHeader(tradeQuery);
    DataTableAdapter<NewThridmarketQuoteView> adapter = new DataTableAdapter<NewThridmarketQuoteView>(getApplicationContext(), NewThridmarketQuoteView.class);
    adapter.setData(tradeQuery,getListener(), getButtonName());
    setListAdapter(adapter);
  }
  
  @Override
  protected boolean shouldLoadOnScroll()
  {
    return hasPosition;
  }
  
  
  
}
