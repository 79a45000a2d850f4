/*
 * Builds one row of a dialog list from a ThirdMarketEntrustQuery. The row shows the looked-up
 * stock name, the stock code and the agreement number. Each bind moves the query to the row's
 * position before reading it. The two static strings are shared by every instance and end up
 * holding the last bound row's code and agreement number.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.packet.business.trade.thirdmarket.ThirdMarketEntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

public class ShareTransferDiaglogListView extends BaseItemView{
  
  private TextView nameView;
  private TextView codeView;
  private TextView agreementNoView;
  private static String stockName = "";
  private static String stockCode = ""; 
  
  public ShareTransferDiaglogListView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.trade_newthridmarket_dialog_item, this, true);
    
    nameView = (TextView)view.findViewById(R.id.tmt_item_stock_name);
    codeView = (TextView)view.findViewById(R.id.tmt_item_stock_code);
    agreementNoView = (TextView)view.findViewById(R.id.tmt_item_agreement_no);
  }

  @Override
  public void setDataSet(BizPacket dataSet, int pos) {
    // The data set must be a ThirdMarketEntrustQuery, or the cast throws ClassCastException.
    ThirdMarketEntrustQuery set = (ThirdMarketEntrustQuery) dataSet;
    super.setDataSet(dataSet, pos);   
    // The index is set before any getter so that every field below comes from row pos.
    set.setIndex(pos); 
 
    // Despite the names, stockName receives the stock code and stockCode receives the agreement
    // number.
    stockName = set.getStockCode();
    stockCode = set.getAgreementNo();
    String code = set.getStockCode();
    
    // The name is resolved from the code through ShareTransferEachBuyActivity, not read from the
    // query.
    nameView.setText(ShareTransferEachBuyActivity.getStockName(code));
    codeView.setText(code);
    agreementNoView.setText(set.getAgreementNo());
  }
 
}
