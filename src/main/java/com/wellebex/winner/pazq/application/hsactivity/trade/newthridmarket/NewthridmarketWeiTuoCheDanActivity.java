/*
 * Lists cancellable entrusts and cancels them one at a time. A query with mode "1" (function 333)
 * fills the list, and each row has a "撤单" button. A click records the row and asks for
 * confirmation. The confirm listener builds a cancel packet from that row's entrust_no,
 * exchange_type and stock_account. The reply, function 334, shows a toast, removes the row and
 * repeats the query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.packet.business.trade.thirdmarket.ThirdMarketEntrustQuery;
import com.wellebex.sdk.common.packet.business.trade.thirdmarket.ThirdMarketCancelEntrustPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.NewThridmarketTradeView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class NewthridmarketWeiTuoCheDanActivity extends TradeListActivity<NewThridmarketTradeView>{
  
  @Override
  protected boolean refreshView()
  {
    ThirdMarketEntrustQuery query = new ThirdMarketEntrustQuery();
    query.setQueryMode("1");
    query.setQueryDirection("1");
    query.setSortType("1");
    TradeRequestSender.sendRequest(query, networkCallback, true);
    return true;
  }

  @Override
  public void onWellebexCreate(Bundle savedInstanceState)
  {
    queryFunctionId = 333; 
    // This message is shown when the query returns no rows.
    emptyMessage = "今天没有可以撤单委托！";    
    setContentView(R.layout.trade_newthridmarket_quotequery_activity);
    ((TextView) findViewById(R.id.operate)).setText("操作");
    super.onWellebexCreate(savedInstanceState);
    extraText = "1-21-8-9";     
  }

  @Override
  protected void onRawData(byte[] data, int funcID)
  {
    // Only the cancel reply, 334, is handled here; any other function id falls through with no
    // action.
    if (funcID == 334)
    {
      ThirdMarketCancelEntrustPacket response = new ThirdMarketCancelEntrustPacket(data);
      String message = "撤单委托提交成功！";
      // The entrust number is appended only when it is non-blank after trimming; otherwise just
      // the success text is shown.
      if (!StringUtils.isBlank(response.getEntrustNo().trim()))
      {
        message = message + "委托号：" + response.getEntrustNo();
      }
      showToast(message);
      // selectedRow is removed from the local result first, then refreshView sends the query again
      // to reload the list.
      queryResult.deleteRow(selectedRow);
      refreshView();
    }
  }

  /**
   * Stays -1 until a row button is clicked, and onRawData deletes whatever row it holds.
   */
  private int selectedRow = -1;
  private View.OnClickListener clickListener;

  @Override
  public View.OnClickListener getListener()
  {
    if (clickListener == null)
    {
      clickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(final View v)
        {
          // The tag must be an Integer row position, and setIndex makes the dialog listener read
          // that row's fields.
          selectedRow = (Integer) v.getTag();
          queryResult.setIndex(selectedRow);

          AlertDialog.Builder builder = new AlertDialog.Builder(
              NewthridmarketWeiTuoCheDanActivity.this);
          builder.setTitle("提示");
          builder.setMessage("是否进行撤单？");

          builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
          // The cancel button gets this same listener, so the BUTTON_POSITIVE check inside it is
          // what keeps cancel from sending a request.
          builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
          builder.show();
        }
      };
    }
    return clickListener;
  }

  @Override
  public DialogInterface.OnClickListener getPositiveButtonOnClickListener()
  {

    return new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // which is BUTTON_NEGATIVE for the "取消" button, so only "确定" goes on.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
          ThirdMarketCancelEntrustPacket packet = new ThirdMarketCancelEntrustPacket();
          String aEntrustNo = queryResult.getInfoByParam("entrust_no");
          String dx_exchtype = queryResult.getInfoByParam("exchange_type");
          String aStockAccount = queryResult.getInfoByParam("stock_account");
          // A row with no entrust number stops here with a toast, before any request or progress
          // dialog.
          if (TextUtils.isEmpty(aEntrustNo))
          {
            showToast("数据错误,缺少委托号!!!");
            return;
          }
          packet.setExchangeType(dx_exchtype);
          packet.setEntrustNo(aEntrustNo);
          packet.setCancelFlag("0");
          // The account check runs after the packet is partly filled; on failure that packet is
          // dropped and nothing is sent.
          if (TextUtils.isEmpty(aStockAccount))
          {
            showToast("该股东没有委托记录!");
            return;
          }
          packet.setStockAccount(aStockAccount);
          // The progress dialog is shown before the request is sent.
          showProgressDialog();
          TradeRequestSender.sendRequest(packet, networkCallback);
        }
      }
    };
  }

  @Override
  public DialogInterface.OnClickListener getNegativeButtonOnClickListener()
  {
    // Does nothing when clicked; the dialog in getListener does not use it for either button.
    return new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        
      }
    }; 
  }

  @Override
  public String getButtonName()
  {
    return "撤单";
  } 
}
