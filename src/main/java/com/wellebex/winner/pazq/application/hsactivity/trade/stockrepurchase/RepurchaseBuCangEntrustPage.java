/*
 * Places top-up orders on a repurchase contract. The entry view is loaded from the contract_id
 * extra, and tapping it opens RepurchaseBucangAddActivity for request 300, where the per-row
 * quantities are collected into editValues. When the picker returns, onActivityResult stores the
 * returned total as the deposit and sends one BuyBackOrderPacket for each positive quantity.
 * doSubmit sends either a single ReturnOrderPacket by amount or one BuyBackEntrustPacket per
 * positive quantity, remembering each stock name by request id. handleEvent counts the entrust
 * responses down and shows one combined result.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.BuyBackEntrustPacket;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.BuyBackOrderPacket;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.ReturnOrderPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseBuchangView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepurchaseBuCangEntrustPage extends
		RepurchaseNormalEntrustPage {
	/**
	 * Read from the intent while the view is built, and reused after every entrust has been
	 * answered to reload the contract.
	 */
	private String contractId;

	@Override
	public CharSequence getCustomeTitle() {
		return "补仓 ";
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		mainLayout = (LinearLayout) findViewById(R.id.entrust_main);
		repurchaseNormalView = new RepurchaseBuchangView(this);

		// 获取数据并把数据传给repurchaseBuchangView
		contractId = getIntent().getStringExtra("contract_id");
		((RepurchaseBuchangView) repurchaseNormalView)
				.setStockCode(contractId);

		// The picker opens only once the view holds a contract query. editValues is cleared first
		// so quantities from an earlier pick do not carry into the new one.
		repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repurchaseNormalView != null
						&& ((RepurchaseBuchangView) repurchaseNormalView)
								.getStockQuery() != null) {
					// 清空已输入的数量
					if (editValues != null)
						editValues.clear();
					
					Intent intent = new Intent();
					// 市值
					intent.putExtra("shizhi",
							((RepurchaseBuchangView) repurchaseNormalView)
									.getStockQuery().getMarketValue());
					// 交易市场
					intent.putExtra("exchange_type",
							((RepurchaseBuchangView) repurchaseNormalView)
									.getStockQuery().getExchangeType());
					intent.setClass(RepurchaseBuCangEntrustPage.this,
							RepurchaseBucangAddActivity.class);
					// Request code 300 must match the check in onActivityResult.
					startActivityForResult(intent, 300);
				}
			}
		});

		return repurchaseNormalView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (300 == requestCode && resultCode == 0) {// 补仓添加
			repurchaseNormalView.setCommission("");
			repurchaseNormalView.setTransactionFee("");
			if (data != null) {
				String total = data.getStringExtra("total");
				repurchaseNormalView.setDeposit(total);
			}

			if (data != null && repurchaseNormalView.getDeposit() > 0) {

				pendingBuyCount = 0;
				returnedAmount = 0;
				executedAmount = 0;
				String qty;
				Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					int key = ((Integer) entry.getKey()).intValue();
					String val = (String) entry.getValue();

				
					if (!StringUtils.isEmpty(val)) {
						if (Double.parseDouble(val) > 0) {
							showProgressDialog();

							// Moving tradeQuery to the row's index makes getInfoByParam read that
							// row's stock code. The remaining fields come from the contract query.
							tradeQuery.setIndex(key);
							qty = val;
							BuyBackOrderPacket buyBackEntrustPacket = new BuyBackOrderPacket();
							buyBackEntrustPacket
									.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getExchangeType());

							buyBackEntrustPacket
									.setEntrustType(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getBizType());
							// 证券代码
							buyBackEntrustPacket.setStockCode(tradeQuery
									.getInfoByParam("stock_code"));

							// 资金账号
							buyBackEntrustPacket
									.setAccount(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getAccount());

							// 数量
							buyBackEntrustPacket.setQuantity(qty);

							// 价格
							buyBackEntrustPacket
									.setPrice(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getPrice());
							// 营业部代码
							buyBackEntrustPacket
									.setBranchCode(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getBranchCode());

							buyBackEntrustPacket
									.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getSeat());

							buyBackEntrustPacket
									.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockQuery().getEntrustDate());

							// 发送请求
							TradeRequestSender.sendRequest(buyBackEntrustPacket,
									messageHandler);

							pendingBuyCount++;
						}
					}

				}
			} else {
				repurchaseNormalView.setDeposit("");
			}

		}

	}

	@Override
	protected BizPacket createListPacket() {

		return null;
	}

	@Override
	protected void doSubmit() {
		String qty;
		int selectIndex = ((RepurchaseBuchangView) repurchaseNormalView).methodSpinner.getSelectedItemPosition();
		if (editValues == null
				|| repurchaseNormalView.getDeposit() <= 0) {

			showToast("请输入补仓股数");
			return;
		}
	
		else if (selectIndex != 0) {// 选择非第一项时按补仓金额委托
			
			showProgressDialog();
			ReturnOrderPacket returnOrderPacket = new ReturnOrderPacket();
			returnOrderPacket
					.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockQuery().getExchangeType());
			// 合约编号
			returnOrderPacket
					.setContractNo(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockQuery().getContractNo());
			// 数量
			returnOrderPacket.setQuantity(String
					.valueOf(((RepurchaseBuchangView) repurchaseNormalView)
							.getDeposit()));
			returnOrderPacket
					.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockQuery().getEntrustDate());

			returnOrderPacket
					.setDate(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockQuery().getDate());
			returnOrderPacket
					.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockQuery().getSeat());

			TradeRequestSender.sendRequest(returnOrderPacket, messageHandler);
		} else {

			// The counters and the name map are reset on each submit, so handleEvent only counts
			// responses to this batch.
			pendingCount = 0;
			entrustStockNames = new HashMap<Integer, String>();
			resultMessage = "";
			Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet()
					.iterator();

			showProgressDialog();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				int key = ((Integer) entry.getKey()).intValue();
				String val = (String) entry.getValue();
				
				if (!StringUtils.isEmpty(val)) {
					if (Double.parseDouble(val) > 0) {
						tradeQuery.setIndex(key);
						qty = val;
						BuyBackEntrustPacket buyBackEntrustPacket = new BuyBackEntrustPacket();
						buyBackEntrustPacket
								.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getExchangeType());

						buyBackEntrustPacket
								.setEntrustType(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getBizType());
						// 证券代码
						buyBackEntrustPacket.setStockCode(tradeQuery
								.getInfoByParam("stock_code"));

						// 资金账号
						buyBackEntrustPacket
								.setAccount(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getAccount());
						// 开平标志
						buyBackEntrustPacket.setBizFlag("0");
						// 数量
						buyBackEntrustPacket.setQuantity(qty);

						// 价格
						buyBackEntrustPacket
								.setPrice(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getPrice());
						// 营业部代码
						buyBackEntrustPacket
								.setBranchCode(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getBranchCode());

						buyBackEntrustPacket
								.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getEntrustDate());

						buyBackEntrustPacket
								.setFlag(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getFlag());

						buyBackEntrustPacket.setRemark("");

						buyBackEntrustPacket
								.setLocation(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getLocation());

						buyBackEntrustPacket
								.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockQuery().getSeat());

						// 发送请求
						int requestId = TradeRequestSender.sendRequest(
								buyBackEntrustPacket, messageHandler);

						// The stock name is stored under the returned request id so that
						// handleEvent can find it again by event id.
						entrustStockNames.put(requestId,
								tradeQuery.getInfoByParam("stock_name"));
						pendingCount++;
					}
				}

			}
		}

	}

	@Override
	protected String getConfirmMsg() {
		String text ;
		if (editValues == null
				|| repurchaseNormalView.getDeposit() <= 0) {

			return "";
		}
		text = "";
		int selectIndex = ((RepurchaseBuchangView) repurchaseNormalView).methodSpinner
				.getSelectedItemPosition();
		if (selectIndex == 0) {// 选择第一项时逐只列出补仓股数
			DecimalFormat mFormat = new DecimalFormat("0.00");
			// 协议编号
			text += "协议编号:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getAgreementText() + "\n";
			text += "股票代码:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getCodeText() + "\n";
			text += "股票名称:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getNameText() + "\n";
			text += "市值合计:"
					+ mFormat
							.format(repurchaseNormalView.getDeposit())
					+ "\n";

			String qty;
			Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				int key = ((Integer) entry.getKey()).intValue();
				String val = (String) entry.getValue();

				tradeQuery.setIndex(key);
				if (!StringUtils.isEmpty(val)) {
					if (Double.parseDouble(val) > 0) {
						qty = val;
						text += tradeQuery.getInfoByParam("stock_name")
								+ "   补仓股数:" + qty  + "\n";
					}
				}

			}
		} else {
			// 补仓金额
			text += "补仓金额:" + repurchaseNormalView.getDeposit()
					+ "\n";
		}
		text += "确认委托？";
		return text;
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		case 28538:
			StringUtils.showAlert(this, "委托成功");
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().onClear();
			break;
		
		case 7789:
			pendingCount--;
			resultMessage += entrustStockNames.get(event.getEventId()) + ":委托成功\n";
			if (pendingCount <= 0) {
				dismissProgressDialog();
				StringUtils.showAlert(this, resultMessage);
				entrustStockNames = null;

				// 重新加载合约信息
				((RepurchaseBuchangView) repurchaseNormalView)
						.setStockCode(contractId);
			}
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().onClear();
			break;
		default:
			super.handleEvent(event);
		}
	}

	@Override
	protected boolean handleNetworkError(NetworkEvent event) {
		dismissProgressDialog();
		StringUtils.showAlert(this, event.getErrorInfo());
		return true;
	}
}
