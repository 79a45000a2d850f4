/*
 * Lists the user's pending refinance convention orders and withdraws one on request. refreshView
 * sends a ConventionEntrustQuery; replies reach handleQueryData directly or through onRawData,
 * where a 9018 reply becomes queryResult and is displayed. A row button's listener stores the row
 * in selectedIndex, points queryResult at it and asks for confirmation. Confirming sends a
 * ConventionWithdrawPacket carrying that row's refpreapply_id. A 9017 reply drops the row locally
 * and queries again. queryResult and selectedIndex are shared between these steps, so a button
 * press only works after a 9018 reply has filled queryResult.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionEntrustQuery;
import com.wellebex.sdk.common.business.packet.trade.convention.ConventionWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 转融通约定-撤单
 */
public class ConventionWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/** 当前撤单项选中的index */
	private int selectedIndex;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 401;
		emptyMessage = "当前您没有可撤单！";
		// queryFuncId and emptyMessage are assigned before super.onWellebexCreate runs; extraText
		// and useButtonAdapter are assigned only after it.
		setContentView(R.layout.trade_withdraw_activity);
		super.onWellebexCreate(bundle);

		extraText = "1-21-22-2-4";
		useButtonAdapter = true;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// Query type "1" is the only filter set here; the method always returns true once the
		// request is sent.
		ConventionEntrustQuery p = new ConventionEntrustQuery();
		p.setQueryType("1");
		TradeRequestSender.sendRequest(p, networkCallback, true);
		return true;
	}

	@Override
	protected void handleQueryData(byte[] datas, int functionId) {
		// 9018 carries the order list and 9017 the withdraw result; every other function id is
		// ignored.
		switch (functionId) {
		case 9018:
			queryResult = new TradeQueryResult(datas);
			displayQueryResult(queryResult);
			break;
		case 9017:
			showToast("撤单委托提交成功！");
			// selectedIndex is the row the button click picked. Deleting it at once updates the
			// list before the fresh query below replaces it with server data.
			queryResult.deleteRow(selectedIndex);
			displayQueryResult(queryResult);
			// 刷新
			refreshView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 撤单
	 */
	public void withdraw(BizPacket tablePacket) {
		// The cast throws ClassCastException for any BizPacket that is not a TradeQueryResult. The
		// id is appended only when it is non-blank, so an id of "  " leaves just the plain prompt.
		TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
		WaringDialogMessage = "确认撤单？";
		String entrusNo = tradeQuery.getInfoByParam("refpreapply_id");
		if (entrusNo != null && entrusNo.trim().length() > 0) {
			WaringDialogMessage += "委托号：" + entrusNo;
		}
		// 弹框
		showDialog(3);
	}

	/**
	 * 除了获取撤单名称外，需要重写此事件
	 */
	@Override
	public View.OnClickListener getListener() {
		// One listener is built lazily and shared by every row. The row comes from the view tag,
		// which must hold an Integer for the cast to succeed.
		if (withdrawListener == null) {
			withdrawListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedIndex = (Integer) view.getTag();

					// 选择当前的那一条数据
					queryResult.setIndex(selectedIndex);
					AlertDialog.Builder ab = new AlertDialog.Builder(ConventionWithdrawActivity.this);
					ab.setTitle("提示");
					String aMsg = "是否撤单?";
					// The prompt shows entrust_no, while the request sent on confirm uses
					// refpreapply_id from the same row.
					String entrusNo = queryResult.getInfoByParam("entrust_no");
					if (entrusNo != null && entrusNo.trim().length() > 0) {
						aMsg += " 委托号：" + entrusNo;
					}
					ab.setMessage(aMsg);
					ab.setPositiveButton("确定", getPositiveButtonOnClickListener());
					// The shared listener acts only when which is BUTTON_POSITIVE, so pressing 取消
					// sends nothing.
					ab.setNegativeButton("取消", getPositiveButtonOnClickListener());
					ab.show();
				}
			};
		}
		return withdrawListener;
	}

	/**
	 * 撤单
	 */
	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// This reads from the row queryResult points at, which the button click set
					// just before the dialog opened.
					String entrusNo = queryResult.getInfoByParam("refpreapply_id");

					if (entrusNo != null && entrusNo.trim().length() > 0) {
						// 单个撤单事件
						showProgressDialog();
						ConventionWithdrawPacket packet = new ConventionWithdrawPacket();
						packet.setApplyId(entrusNo);
						TradeRequestSender.sendRequest(packet, networkCallback);

					} else {
						// A blank or missing id sends no request and only shows this toast.
						showToast("数据错误！缺少委托号");

					}
				}
			}
		};
	}

	/**
	 * 取消撤单
	 */
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 暂不做任何的处理
			}
		};

	};

	/**
	 * Label shown on each row's action button.
	 */
	@Override
	public String getButtonName() {
		return "撤单";
	}

	// 撤单监听事件
	private View.OnClickListener withdrawListener;
	/**
	 * Raw replies go through the same switch as query data, so 9017 and 9018 are handled the same
	 * way on both routes.
	 */
	@Override
	protected void onRawData(byte[] datas, int functionId) {
		handleQueryData(datas,functionId);
	}
}
