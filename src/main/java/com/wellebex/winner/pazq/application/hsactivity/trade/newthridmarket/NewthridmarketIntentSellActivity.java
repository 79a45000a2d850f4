/*
 * Runs the sell counterpart of the intent buy screen, with direction "2" and the same entrust
 * property, "a". The direction type is set after the base setup, and the confirmation packet
 * carries "2" as well. On a stock change the base handling runs and then the price handler is
 * called with null. Price edits are overridden to do nothing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeSpecialPropEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.model.StockInfo;

public class NewthridmarketIntentSellActivity extends SellEntrustActivity {

  public static final String ENTRUST_PROP = "a";
  
  @Override
  public void onWellebexCreate(Bundle savedInstanceState) {
    setContentView(R.layout.trade_special_prop_entrust_activity); 
    super.onWellebexCreate(savedInstanceState);
    // This call follows super.onWellebexCreate, so the base setup runs before the direction is set
    // to "2".
    setEntrustBsType("2");
    priceChangedRequestCode = 332;
    ((TradeSpecialPropEntrustView)entrustView).setProp(ENTRUST_PROP);
  } 
  
  @Override
  protected void refreshData() {  
    TradeRequestSender.requestEntrustInfo(responseHandler, null, false);
  }
  
  /**
   * 获取委托号 
   */
  @Override
  protected String getEntrustContractNo(NetworkEvent event) { 
    ThirdMarketEntrustPacket packet = new ThirdMarketEntrustPacket(event.getMessageBody());
    return packet.getEntrustNo();
  }
  
  /**
   * 提交
   */
  @Override
  protected void doSubmit() {
    if (priceEditorEnabledFlag && validateInput()) {
      ThirdMarketEntrustPacket info = new ThirdMarketEntrustPacket();
      info.setExchangeType(entrustView.getExchangeType());
      info.setStockCode(entrustView.getCode());
      info.setEntrustAmount(entrustView.getAmount());
      info.setEntrustPrice(entrustView.getPrice());
      // This matches the "2" given to setEntrustBsType during creation.
      info.setEntrustBs("2");
      info.setEntrustProp(ENTRUST_PROP);
      info.setStockAccount(entrustView.getStockAccount());
      showConfirmDialog(info);
    } 
  }
  
  @Override
  protected void onStockChanged(StockInfo stockInfo) {
    super.onStockChanged(stockInfo);
    // A null price is passed on purpose after every stock change; what it does depends on the
    // inherited onPriceUpdated.
    onPriceUpdated(null); 
  }
    
  /**
   * The empty body replaces the inherited reaction to edits, so typing a price starts nothing from
   * this screen.
   */
  @Override
  protected void onPriceEdited(String price) {
  }
  
  /**
   * 处理其它的事件
   */
  @Override
  protected boolean handleOtherEvent(NetworkEvent dataEvent) {
    if(!super.handleOtherEvent(dataEvent)){ 
    }
    return false;
  }  
}
