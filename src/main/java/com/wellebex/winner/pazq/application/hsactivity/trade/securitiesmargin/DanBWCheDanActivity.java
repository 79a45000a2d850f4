/*
 * Lists the entrusts placed today that can still be cancelled and lets the user cancel one at a
 * time. refreshView sends the query, and handleQueryData keeps the result in the shared
 * queryResult, drops the rows that cannot be cancelled and shows the rest with one button per row.
 * A button click stores the row in selectedIndex and opens a confirm dialog. Confirming builds a
 * 719 request from that row and sends it. cancelHandler clears the list on the 719 reply and
 * reloads it once the user acknowledges the success alert.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.EntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 单笔委托撤单
 */
public class DanBWCheDanActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		extraText = "1-21-9-4-3";
		super.onWellebexCreate(savedInstanceState);
		useButtonAdapter = true;
		queryFunctionId = 713;
	}

	@Override
	protected boolean refreshView() {
		EntrustQuery request = new EntrustQuery();
		request.setQueryType("1");
		// Both dates come from the current time, so the query covers only today's entrusts.
		request.setStartDate(StringUtils.formatDate(Calendar.getInstance()));
		request.setEndDate(StringUtils.formatDate(Calendar.getInstance()));
		TradeRequestSender.sendRequest(request, networkCallback, true);
		return true;
	}

	@Override
	public String getButtonName() {
		return "撤单";
	}

	@Override
	public OnClickListener getListener() {
		return cancelClickListener;
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {

		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);
		if (queryResult.getRowCount() > 0) {
			int count = queryResult.getRowCount();
			// The loop walks backwards so that deleting a row never shifts the rows not yet
			// visited. With three rows, deleting index 2 leaves indexes 1 and 0 unchanged; a
			// forward walk would skip the row after each deletion.
			for (int i = count - 1; i > -1; i--) {
				queryResult.setIndex(i);
				String cancel_flag = queryResult.getInfoByParam("cancel_flag");
				// A row is dropped only when cancel_flag is exactly "0". A missing or null flag
				// keeps the row.
				if ("0".equals(cancel_flag)) {
					queryResult.deleteRow(i);
				}
			}
			// If every row was filtered out, the toast is shown and the empty result is still
			// passed to showQueryResult below.
			if (queryResult.getRowCount() <= 0) {
				showToast(emptyMessage);
			}
		} else {
			showToast(emptyMessage);
		}
		showQueryResult(queryResult);
	}

	// 撤单确认
	private int selectedIndex;
	private AlertDialog confirmDialog;
	private final OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked button's tag must hold an Integer row index. A null tag throws
			// NullPointerException on unboxing, and any other type throws ClassCastException.
			selectedIndex = (Integer) v.getTag();
			queryResult.setIndex(selectedIndex);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					DanBWCheDanActivity.this);
			builder.setTitle("提示");
			String aMsg = "是否撤单?";
			String dx_en = queryResult.getInfoByParam("entrust_no");
			// The entrust number is added to the prompt only when it is non-blank.
			if (dx_en != null && dx_en.trim().length() > 0) {
				aMsg = aMsg + " 委托号：" + dx_en;
			}
			builder.setMessage(aMsg);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmDialog.dismiss();
					showProgressDialog();
					// 定位到所选的行
					queryResult.setIndex(selectedIndex);

					// The cancel request copies stock_account, entrust_no and exchange_type from
					// the selected row and sets batch_flag to "0".
					TradeQueryResult aEntruestParameter = new TradeQueryResult(
							112, 719);
					aEntruestParameter.setInfoByParam(
							"stock_account",
							queryResult.getInfoByParam("stock_account"));
					aEntruestParameter.setInfoByParam("batch_flag", "0");
					aEntruestParameter.setInfoByParam("stock_account",
							queryResult.getInfoByParam("stock_account"));
					aEntruestParameter.setInfoByParam("entrust_no",
							queryResult.getInfoByParam("entrust_no"));
					aEntruestParameter.setInfoByParam("exchange_type",
							queryResult.getInfoByParam("exchange_type"));

					TradeRequestSender.sendRequest(aEntruestParameter, cancelHandler);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmDialog.dismiss();
				}
			});

			// The shown dialog is kept in confirmDialog so that both button handlers can dismiss
			// it.
			confirmDialog = builder.show();
		}
	};

	private HsMessageHandler cancelHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is closed for every reply, including function ids that the
			// switch ignores.
			dismissProgressDialog();
			NetworkEvent notification = (NetworkEvent) msg.obj;
			switch (notification.getFunctionId()) {
			case 719:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The old rows are removed at once so a cancelled entrust does not stay
						// visible. Pressing OK on the alert calls refreshView to fetch the new
						// list.
						setListAdapter(null);
					}
				});
				StringUtils.showAlert(DanBWCheDanActivity.this,
						"撤单委托提交成功！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								refreshView();
							}
						});
				break;
			default:
				break;
			}
		}

		@Override
		public void errorResult() {
			// On error only the progress dialog is closed, and the current list stays as it was.
			dismissProgressDialog();
		};
	};
}
