/*
 * Runs a buy order screen for one fixed entrust property, "a". On creation it installs the
 * special-property layout, runs the base setup, and passes the property to the entrust view. Each
 * non-empty price change sends a buyable query with direction "1". Submitting first checks the
 * price editor flag and the input. It then builds a ThirdMarketEntrustPacket and shows it for
 * confirmation. The entrust number is read back from the response body.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeSpecialPropEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class NewthridmarketIntentBuyActivity extends BuyEntrustActivity {

  public static final String ENTRUST_PROP = "a";
  
  @Override
  public void onWellebexCreate(Bundle savedInstanceState) {
    // The layout is installed before the superclass setup, and that setup runs before entrustView
    // is cast and used below.
    setContentView(R.layout.trade_special_prop_entrust_activity); 
    super.onWellebexCreate(savedInstanceState);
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
    // Because of short-circuit evaluation, validateInput is never called while
    // priceEditorEnabledFlag is false, so nothing is validated or shown.
    if (priceEditorEnabledFlag && validateInput()) {
      ThirdMarketEntrustPacket info = new ThirdMarketEntrustPacket();
      info.setExchangeType(entrustView.getExchangeType());
      info.setStockCode(entrustView.getCode());
      info.setEntrustAmount(entrustView.getAmount());
      info.setEntrustPrice(entrustView.getPrice());
      // Direction "1" is sent both here and in the buyable query below; the sell screen sends "2".
      info.setEntrustBs("1");
      info.setEntrustProp(ENTRUST_PROP);
      info.setStockAccount(entrustView.getStockAccount());
      showConfirmDialog(info);
    } 
  }
  
  @Override
  protected void onPriceUpdated(String price) {
    // A null or empty price returns without a request or a message.
    if (price != null && price.length() != 0) {
      String stockAccount = entrustView.getStockAccount();
      // With no stock account the toast replaces the request, so no buyable query goes out.
      if (stockAccount != null && stockAccount.length() > 0) {
        // The property comes from the view here, while doSubmit uses the ENTRUST_PROP constant.
        String entrustProp = entrustView.getEntrustProp();
        BuyablePacket buy = new BuyablePacket();
        buy.setStockAccount(stockAccount);
        buy.setExchangeType(entrustView.getExchangeType());
        // The code is taken from the stock field, not from entrustView.getCode() as in doSubmit.
        buy.setStockCode(stock.getCode());
        buy.setEntrustPrice(price);
        buy.setEntrustProp(entrustProp);
        buy.setEntrustBs("1");        
        TradeRequestSender.sendRequest(buy, responseHandler);
      } else {
        showToast("股东代码不存在!");
      }
    }
  }
  
  /**
   * 处理其它的事件
   */
  @Override
  protected boolean handleOtherEvent(NetworkEvent dataEvent) {
    // The superclass handles the event, but its result is discarded and this method returns false
    // either way.
    if(!super.handleOtherEvent(dataEvent)){ 
    }
    return false;
  }  
}
