/*
 * Lists the user's signed fund contracts and lets them cancel one from a button on each row.
 * refreshView sends the contract-list query. handleQueryData keeps only rows whose ofund_type is
 * "m" and whose ofcash_status is "0", and an empty value passes either check. A click records the
 * row, then a confirmation dialog submits the cancellation with that row's fund code and company.
 * When the 7437 reply arrives, onRawData removes the row locally and redraws the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 基金二段式解约
 *
 */
public class FundEtcContractUnSignActivity extends TradeListActivity<SixTradeButtonView> {

	/**
	 * Row index of the contract being cancelled; the button click sets it, onRawData uses it to
	 * drop that row and then resets it to -1.
	 */
	private int selectedIndex;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 7439;
		emptyMessage = "当前您没有已签署基金！";
		setContentView(R.layout.trade_withdraw_activity);
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-15-6";
		
		useButtonAdapter = true;
	
	}
	
	@Override
	public String getButtonName() {
		return "解约";
	}
	
	private View.OnClickListener unSignClickListener;
	
	@Override
	public View.OnClickListener getListener() {
		if (unSignClickListener == null) {
			unSignClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// The button's tag holds its row index; making it the current row of
					// queryResult is what lets the positive dialog button read this row's
					// fund_code and fund_company.
					selectedIndex = (Integer)v.getTag();
					queryResult.setIndex(selectedIndex);
					showCancelConfirmDialog();
				}
			};
		}
		return unSignClickListener;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryEtcContractList(true, networkCallback);
		return true;
	}
	
	private void showCancelConfirmDialog() {

        String prompt = PASApplication.getInstance2().getConfigManager().getConfig("econtract_cancel_prompt");
        String title = "解约协议";
        // When no prompt is configured, both the title and the message fall back to the built-in
        // defaults.
        if(StringUtils.isEmpty(prompt)){
            title = "合同解约";
            prompt = "确认进行合同解约？";
        }

		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(prompt)
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}

				})

		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						String fundCode = queryResult.getInfoByParam("fund_code");
						String fundCompany = queryResult.getInfoByParam("fund_company");
						
						TradeRequestSender.submitEtcContract(fundCode, fundCompany, "1", networkCallback);
					}
				}).create().show();
	}
	
	@Override
	protected void handleQueryData(byte[] ansData, int functionId) {
		queryResult = new TradeQueryResult(ansData);
		queryResult.setFunctionId(functionId);
		// Walks from the last row down, so deleting row i never shifts rows not yet visited; with
		// four rows, deleting row 3 leaves rows 0 to 2 at their indexes.
		for (int i = queryResult.getRowCount() - 1;i >= 0;i--) {
        	queryResult.setIndex(i);
        	
        	// 只保留类型为 m 且状态为 0 的记录
        	String fundType = queryResult.getInfoByParam("ofund_type");
        	if (!TextUtils.isEmpty(fundType) && !fundType.equals("m")) 
        		queryResult.deleteRow(i);
        	else {
        		String otcStatus = queryResult.getInfoByParam("ofcash_status");
        		if (!TextUtils.isEmpty(otcStatus) &&!otcStatus.equals("0")) {
        			queryResult.deleteRow(i); 
        		}
        	}
		}
		showQueryResult(queryResult);
	}
	
	@Override
	protected void onRawData(byte[] data, int functionId) {
		if(functionId==7437){
			showToast("解约成功！");
			queryResult.deleteRow(selectedIndex);
			showQueryResult(queryResult);
			selectedIndex = -1;
		}
	}
}
