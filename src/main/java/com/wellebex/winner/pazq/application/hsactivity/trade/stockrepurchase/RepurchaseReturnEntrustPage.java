/*
 * Return screen for repurchase contracts: it shows the withdrawable balance and opens
 * RepurchaseReturnAddActivity to choose contracts and amounts. It then previews the principal,
 * rate and compensation to be paid, and submits one return order per contract. Amounts come from
 * the shared editValues map keyed by adapter position, and each key is turned into a contract row
 * through RepurchaseReturnAddActivity.returnEditAdapter before tradeQuery is read. Checks and
 * orders go out in batches; pendingBuyCount and pendingCount count outstanding replies, and
 * handleEvent shows results once the matching counter reaches zero.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.ReturnCheckPacket;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.ReturnOrderPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseNormalView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseReturnView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 归还界面
 */
public class RepurchaseReturnEntrustPage extends RepurchaseNormalEntrustPage {

	/**
	 * Running sums of the return-check replies, reset before each batch and shown with two
	 * decimals once the last reply of the batch arrives.
	 */
	private double totalPrincipal;
	private double totalRate;
	private double totalCompensation;

	@Override
	public CharSequence getCustomeTitle() {
		return "归还";
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);

		showProgressDialog();
		// The reply arrives as function 405 and fills the withdrawable balance.
		TradeRequestSender.queryCapital(0, messageHandler);
	}

	@Override
	protected void initTradeBusiness() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		((RepurchaseReturnView) repurchaseNormalView).setPrincipal("");
		((RepurchaseReturnView) repurchaseNormalView).setRate("");
		((RepurchaseReturnView) repurchaseNormalView).setCompensation("");
		// Clears the preview and total and drops any typed amounts, so each resume starts from an
		// empty selection, then re-reads the balance.
		repurchaseNormalView.setTotalMoney("");
		editValues = new HashMap<Integer, String>();

		showProgressDialog();
		TradeRequestSender.queryCapital(0, messageHandler);

	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		mainLayout = (LinearLayout) findViewById(com.wellebex.winner.pazq.R.id.entrust_main);
		repurchaseNormalView = new RepurchaseReturnView(this);
		repurchaseNormalView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RepurchaseReturnEntrustPage.this, RepurchaseReturnAddActivity.class);
				// Started through the parent, so the result reaches StockRepurchaseTabActivity,
				// which forwards it here only while the return tab is current.
				getParent().startActivityForResult(intent, 300);
			}
		});
		return repurchaseNormalView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result for request 300 is handled. The total comes from the "total"
		// extra; a missing intent or a total of zero or less clears the field and sends nothing.
		if (300 == requestCode && resultCode == RESULT_CANCELED) {
			((RepurchaseReturnView) repurchaseNormalView).setPrincipal("");
			((RepurchaseReturnView) repurchaseNormalView).setRate("");
			((RepurchaseReturnView) repurchaseNormalView).setCompensation("");
			if (data != null)
				repurchaseNormalView.setTotalMoney(data.getStringExtra("total"));
			if (data == null || repurchaseNormalView.getTotalMoneyValue() <= 0) {
				repurchaseNormalView.setTotalMoney("");
			} else {
				pendingBuyCount = 0;
				totalPrincipal = 0;
				totalRate = 0;
				totalCompensation = 0;
				// One return check is sent per entry above zero; e.g. entries {0:"100", 1:"",
				// 2:"50"} send two checks and leave pendingBuyCount at 2. setIndex must run before
				// getInfoByParam so contract_id comes from that entry's row.
				Iterator iter = editValues.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
					int key = entry.getKey();
					String val = entry.getValue();
					if (!StringUtils.isEmpty(val) && Double.parseDouble(val) > 0) {
						showProgressDialog();
						tradeQuery.setIndex(RepurchaseReturnAddActivity.returnEditAdapter.getDataIndex(key));
						ReturnCheckPacket entrust = new ReturnCheckPacket();
						entrust.setReturnBalance(val);
						entrust.setInfoByParam("contract_id", tradeQuery.getInfoByParam("contract_id"));
						TradeRequestSender.sendRequest(entrust, messageHandler);
						pendingBuyCount++;
					}
				}
			}
		}
	}

	@Override
	protected BizPacket createListPacket() {
		return null;
	}

	@Override
	protected void doSubmit() {
		if (editValues == null || repurchaseNormalView.getTotalMoneyValue() <= 0) {
			showToast("请输入金额");
		} else {
			// Each order's request id maps to its stock name so every reply can be labelled with
			// the right contract.
			pendingCount = 0;
			entrustStockNames = new HashMap<Integer, String>();
			resultMessage = "";
			Iterator iter = editValues.entrySet().iterator();
			showProgressDialog();
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
				int key = entry.getKey();
				String val = entry.getValue();
				if (!StringUtils.isEmpty(val) && Double.parseDouble(val) > 0) {
					tradeQuery.setIndex(RepurchaseReturnAddActivity.returnEditAdapter.getDataIndex(key));
					ReturnOrderPacket entrust = new ReturnOrderPacket();
					entrust.setExchangeType(tradeQuery.getInfoByParam("exchange_type"));
					entrust.setStockCode(tradeQuery.getInfoByParam("stock_code"));
					entrust.setEntrustBalance(val);
					entrust.setSrpKind(tradeQuery.getInfoByParam("srp_kind"));
					entrust.setContractId(tradeQuery.getInfoByParam("contract_id"));
					entrust.setEntrustPrice("");
					entrust.setEntrustAmount("");
					// The id returned by sendRequest is the key later looked up with
					// event.getEventId().
					int id = TradeRequestSender.sendRequest(entrust, messageHandler);
					entrustStockNames.put(id, tradeQuery.getInfoByParam("stock_name"));
					pendingCount++;
				}
			}
		}
	}

	@Override
	protected String getConfirmMsg() {
		String result = "";

		// With nothing to return the message is empty; otherwise it gives the total with two
		// decimals, e.g. 150 becomes "还款合计:150.00", then one line per contract with a positive
		// amount.
		if (editValues == null || repurchaseNormalView.getTotalMoneyValue() <= 0) {

		} else {
			DecimalFormat mFormat = new DecimalFormat("0.00");
			result += "还款合计:" + mFormat.format(repurchaseNormalView.getTotalMoneyValue()) + "\n";
			Iterator iter = editValues.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
				int key = entry.getKey();
				String val = entry.getValue();
				tradeQuery.setIndex(RepurchaseReturnAddActivity.returnEditAdapter.getDataIndex(key));
				if (!StringUtils.isEmpty(val) && Double.parseDouble(val) > 0)
					result += tradeQuery.getInfoByParam("stock_name") + "   归还金额:" + val + "\n";
			}
			result += "确认委托？";
		}
		return result;
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		case 405: {
			dismissProgressDialog();
			// Reads fetch_balance from the first row of the capital reply.
			TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
			tradeQuery.setIndex(0);
			((RepurchaseReturnView) repurchaseNormalView).setEnableMoney(tradeQuery.getInfoByParam("fetch_balance"));
			break;
		}
		case 28538:
			// Each order reply appends one success line; when the last outstanding reply arrives
			// the lines are shown, the name map is dropped and the balance is re-queried. Every
			// reply also empties editValues and clears the entry views.
			pendingCount--;
			resultMessage += entrustStockNames.get(event.getEventId()) + ":委托成功" + "\n";
			if (pendingCount <= 0) {
				dismissProgressDialog();
				StringUtils.showAlert(this, resultMessage);
				entrustStockNames = null;
				TradeRequestSender.queryCapital(0, messageHandler);
			}
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().onClear();
			if (repurchaseNormalView instanceof RepurchaseNormalView) {
				repurchaseNormalView.onClear();
			}
			break;
		case 28541:
			pendingBuyCount--;
			// Each check reply adds its principal, rate and compensation to the sums; the view is
			// updated only when the last reply of the batch arrives.
			ReturnCheckPacket check = new ReturnCheckPacket(event.getMessageBody());
			totalPrincipal += Double.parseDouble(check.getPrincipal());
			totalRate += Double.parseDouble(check.getRate());
			totalCompensation += Double.parseDouble(check.getCompensation());
			if (pendingBuyCount <= 0) {
				dismissProgressDialog();
				DecimalFormat mFormat = new DecimalFormat("0.00");
				((RepurchaseReturnView) repurchaseNormalView).setPrincipal(mFormat.format(totalPrincipal));
				((RepurchaseReturnView) repurchaseNormalView).setRate(mFormat.format(totalRate));
				((RepurchaseReturnView) repurchaseNormalView).setCompensation(mFormat.format(totalCompensation));
			}
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}
}
