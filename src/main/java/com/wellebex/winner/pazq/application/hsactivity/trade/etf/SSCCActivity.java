/*
 * Lists withdrawable orders and cancels the one the user picks. The activity_id extra maps to
 * entrustType "4", "5" or "1", and that value chooses which query and which cancel request are
 * sent. refreshView sends the query, and handleQueryData either shows the returned list or reacts
 * to a cancel reply. A row button moves queryResult's index to its row, and the confirm dialog's
 * positive button reads entrust_no and exchange_type from that row to build the cancel request.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsNameForETF;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 撤单界面
 */

public class SSCCActivity extends TradeListActivity<SixInfoButtonViewBsNameForETF>{
	/**
	 * Built once in getListener and shared by every row button; the rows are told apart only by
	 * each view's tag.
	 */
	private View.OnClickListener cancelClickListener;
	
	/**
	 * 撤单时按钮的index
	 */
	private int selectedIndex;
	
	/**
	 * 委托类型，由 activity_id 决定：4、5，其余为 1
	 */
	private String entrustType;
	
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// These fields must be set before super.onWellebexCreate runs at the end of this method,
		// since the base class reads them during its own setup.
		this.queryFunctionId = 7723;
		this.emptyMessage = "当前您没有可撤单！";
		this.setContentView(R.layout.trade_withdraw_activity);
		this.useButtonAdapter = true;
		((TextView) findViewById(R.id.operate)).setText("操作");
		
		entrustType = this.getIntent().getStringExtra("activity_id");
		// Example: "1-21-13-2-7" becomes "4", "1-21-13-2-8" becomes "5", and any other id becomes
		// "1".
		if(entrustType.equals("1-21-13-2-7"))entrustType = "4"; else
		if(entrustType.equals("1-21-13-2-8"))entrustType = "5"; else
			entrustType = "1";
		
		super.onWellebexCreate(savedInstanceState);
	}
	
	/**
	 * 按委托类型发送可撤单查询
	 */
	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// entrustType only ever holds "1", "4" or "5" after onWellebexCreate, so this parse cannot
		// fail.
		int temp = Integer.valueOf(entrustType);
		// All three query replies are handled alike in handleQueryData (7723, 9836, 9838), so each
		// type ends in the same list display.
		if(temp == 4)TradeRequestSender.queryEtfPurchaseWithdrawable(networkCallback, null); else
		if(temp == 5)TradeRequestSender.queryEtfRedemptionWithdrawable(networkCallback, null); else
			TradeRequestSender.queryOfflineWithdrawable(networkCallback, null);
		return true;
	}
	
	@Override
	protected void handleQueryData(byte[] bytes, int funcID) {
		switch (funcID) {
		case 7723:
		case 9836:
		case 9838:
			// Replaces the shared queryResult that the row listener and the positive-button
			// listener both read.
			queryResult = new TradeQueryResult(bytes);
			showQueryResult(queryResult);
			break;
		case 7711:
		case 28430:
		case 28431:
			BizPacket p1 = new BizPacket(bytes);
			// A reply carrying answer data counts as accepted. The current list is redrawn and
			// refreshView sends a new query, so the list is rebuilt from fresh data.
			if(p1.getAnsDataObj()!=null){
				showToast("撤单委托提交成功！");
				showQueryResult(queryResult);
				refreshView();
			}else{
				showToast("撤单委托提交失败！");
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void withdraw(BizPacket tablePacket) {
		TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
		// The entrust number is appended only when it is non-blank; the message is read by the
		// dialog shown with id 3.
		WaringDialogMessage = "确认撤单？";
		String dx_en = tradeQuery.getInfoByParam("entrust_no");
		if (dx_en != null && dx_en.trim().length() > 0) {
			WaringDialogMessage += "委托号：" + dx_en;
		}
		showDialog(3);
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// -1 is DialogInterface.BUTTON_POSITIVE, so any other button closes the dialog
				// without sending anything.
				if (arg1 == -1) {
					// Reads the row chosen in getListener, because queryResult's index was set
					// there before the dialog opened.
					String dx_en = queryResult.getInfoByParam("entrust_no");
					
					int temp = Integer.valueOf(entrustType);
					// Cancels of type 4 or 5 are sent even without an entrust number; only type 1
					// stops with an error toast when it is blank.
					if(temp==4||temp==5){
						//do nothing
					}else 
					if (dx_en == null || dx_en.trim().length() <= 0) {
						showToast("数据错误！缺少委托号");
						return;
					}

					showProgressDialog();
					String dx_exchtype = queryResult.getInfoByParam("exchange_type");
					if(temp==4)TradeRequestSender.withdrawEtfPurchase(networkCallback, dx_exchtype, dx_en, queryResult); else
					if(temp==5)TradeRequestSender.withdrawEtfRedemption(networkCallback, dx_exchtype, dx_en, queryResult); else
						TradeRequestSender.withdrawOfflineEntrust(networkCallback, dx_exchtype, dx_en, queryResult);
				}
			}
		};
		return listener;
	}
	
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		return listener;
	}

	@Override
	public String getButtonName() {
		return "撤单";
	}

	@Override
	public View.OnClickListener getListener() {
		if (cancelClickListener == null) {
			cancelClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's tag holds its row index. setIndex makes the following
					// getInfoByParam calls read that row's fields.
					selectedIndex = (Integer) v.getTag();
					queryResult.setIndex(selectedIndex);
					AlertDialog.Builder builder = new AlertDialog.Builder(SSCCActivity.this);
					builder.setTitle("提示");
					String aMsg = "是否撤单?";
					String dx_en = queryResult.getInfoByParam("entrust_no");
					if (dx_en != null && dx_en.trim().length() > 0) {
						aMsg += " 委托号：" + dx_en;
					}
					builder.setMessage(aMsg);
					builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
					builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
					builder.show();
				}
			};
		}
		return cancelClickListener;
	}
	
	@Override
	protected void onRawData(byte[] bytes, int funcId) {
		// Raw replies go through handleQueryData, which branches on the function id.
		handleQueryData(bytes, funcId);
	}
}
