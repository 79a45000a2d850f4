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
	private String contractId;

	@Override
	public CharSequence getCustomeTitle() {
		// The trailing space is part of the returned title.
		return "补仓 ";
	}

	@Override
	protected TradeEntrustMainView createMainView() {
		// contractId is read from the launching intent; RepurchaseBucangActivity supplies it from
		// the selected row.
		mainLayout = (LinearLayout) findViewById(R.id.entrust_main);
		repurchaseNormalView = new RepurchaseBuchangView(this);

		// 获取数据并把数据传给repurchaseBuchangView
		contractId = getIntent().getStringExtra("contract_id");
		((RepurchaseBuchangView) repurchaseNormalView)
				.setContractId(contractId);

		repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen is opened only once stock info has loaded, since its market value
				// and exchange type are passed on.
				if (repurchaseNormalView != null
						&& ((RepurchaseBuchangView) repurchaseNormalView)
								.getStockInfo() != null) {
					// 清空已输入的数量
					if (editValues != null)
						editValues.clear();
					
					Intent intent = new Intent();
					// 市值
					intent.putExtra("shizhi",
							((RepurchaseBuchangView) repurchaseNormalView)
									.getStockInfo().getMarketValue());
					// 交易市场
					intent.putExtra("exchange_type",
							((RepurchaseBuchangView) repurchaseNormalView)
									.getStockInfo().getExchangeType());
					intent.setClass(RepurchaseBuCangEntrustPage.this,
							RepurchaseBucangAddActivity.class);
					// 300 is matched in onActivityResult; the add screen must finish with result
					// code 0 for its selection to be applied.
					startActivityForResult(intent, 300);
				}
			}
		});

		return repurchaseNormalView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Count and amount are reset before the returned total is shown; with no data or a total
		// of zero the total is cleared instead.
		if (300 == requestCode && resultCode == 0) {// 补仓添加
			repurchaseNormalView.setCount("");
			repurchaseNormalView.setAmount("");
			if (data != null) {
				String total = data.getStringExtra("total");
				repurchaseNormalView.setTotal(total);
			}

			if (data != null && repurchaseNormalView.getTotalMarketValue() > 0) {

				// Every entry with a quantity above zero sends one BuyBackOrderPacket immediately,
				// and pendingBuyCount counts them. Empty or zero quantities are skipped;
				// non-numeric ones throw.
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

							// tradeQuery is moved to the row named by the map key so stock_code is
							// read from that row.
							tradeQuery.setIndex(key);
							qty = val;
							BuyBackOrderPacket buyBackEntrustPacket = new BuyBackOrderPacket();
							buyBackEntrustPacket
									.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getExchangeType());

							buyBackEntrustPacket
									.setEntrustType(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getBizType());
							// 证券代码
							buyBackEntrustPacket.setStockCode(tradeQuery
									.getInfoByParam("stock_code"));

							// 资金账号
							buyBackEntrustPacket
									.setAccount(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getAccount());

							// 数量
							buyBackEntrustPacket.setQuantity(qty);

							// 价格
							buyBackEntrustPacket
									.setPrice(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getPrice());
							// 营业部代码
							buyBackEntrustPacket
									.setBranchCode(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getBranchCode());

							buyBackEntrustPacket
									.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getSeat());

							buyBackEntrustPacket
									.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
											.getStockInfo().getEntrustDate());

							// 发送请求
							TradeRequestSender.sendRequest(buyBackEntrustPacket,
									networkHandler);

							pendingBuyCount++;
						}
					}

				}
			} else {
				repurchaseNormalView.setTotal("");
			}

		}

	}

	@Override
	protected BizPacket createRequest() {

		return null;
	}

	@Override
	protected void submitEntrust() {
		String qty;
		// Spinner position 0 means per-stock share entry; any other position submits one
		// ReturnOrderPacket with the total market value as quantity.
		int selectIndex = ((RepurchaseBuchangView) repurchaseNormalView).spinner.getSelectedItemPosition();
		if (editValues == null
				|| repurchaseNormalView.getTotalMarketValue() <= 0) {

			showToast("请输入补仓股数");
			return;
		}
	
		else if (selectIndex != 0) {// 选择非第一项时按补仓金额委托
			
			showProgressDialog();
			ReturnOrderPacket returnOrderPacket = new ReturnOrderPacket();
			returnOrderPacket
					.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockInfo().getExchangeType());
			// 合约编号
			returnOrderPacket
					.setContractNo(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockInfo().getContractNo());
			// 数量
			returnOrderPacket.setQuantity(String
					.valueOf(((RepurchaseBuchangView) repurchaseNormalView)
							.getTotalMarketValue()));
			returnOrderPacket
					.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockInfo().getEntrustDate());

			returnOrderPacket
					.setDate(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockInfo().getDate());
			returnOrderPacket
					.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
							.getStockInfo().getSeat());

			TradeRequestSender.sendRequest(returnOrderPacket, networkHandler);
		} else {

			// Counters and the name map are reset per submission; each sent request ID maps to its
			// stock name so replies can be labelled in onEntrustEvent.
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
										.getStockInfo().getExchangeType());

						buyBackEntrustPacket
								.setEntrustType(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getBizType());
						// 证券代码
						buyBackEntrustPacket.setStockCode(tradeQuery
								.getInfoByParam("stock_code"));

						// 资金账号
						buyBackEntrustPacket
								.setAccount(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getAccount());
						// 开平标志
						buyBackEntrustPacket.setBizFlag("0");
						// 数量
						buyBackEntrustPacket.setQuantity(qty);

						// 价格
						buyBackEntrustPacket
								.setPrice(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getPrice());
						// 营业部代码
						buyBackEntrustPacket
								.setBranchCode(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getBranchCode());

						buyBackEntrustPacket
								.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getEntrustDate());

						buyBackEntrustPacket
								.setFlag(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getFlag());

						buyBackEntrustPacket.setRemark("");

						buyBackEntrustPacket
								.setLocation(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getLocation());

						buyBackEntrustPacket
								.setSeat(((RepurchaseBuchangView) repurchaseNormalView)
										.getStockInfo().getSeat());

						// 发送请求
						int requestId = TradeRequestSender.sendRequest(
								buyBackEntrustPacket, networkHandler);

						// The map must be filled before the reply for this request arrives, or the
						// result line reads "null".
						entrustStockNames.put(requestId,
								tradeQuery.getInfoByParam("stock_name"));
						pendingCount++;
					}
				}

			}
		}

	}

	@Override
	protected String buildConfirmMessage() {
		String text ;
		if (editValues == null
				|| repurchaseNormalView.getTotalMarketValue() <= 0) {

			return "";
		}
		text = "";
		int selectIndex = ((RepurchaseBuchangView) repurchaseNormalView).spinner
				.getSelectedItemPosition();
		if (selectIndex == 0) {// 选择第一项时逐只列出补仓股数
			// Shares are listed only for positive quantities, in map iteration order; the total is
			// printed with two decimals here but unformatted in amount mode.
			DecimalFormat mFormat = new DecimalFormat("0.00");
			// 协议编号
			text += "协议编号:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getAgreementNo() + "\n";
			text += "股票代码:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getStockCode() + "\n";
			text += "股票名称:"
					+ ((RepurchaseBuchangView) repurchaseNormalView)
							.getStockName() + "\n";
			text += "市值合计:"
					+ mFormat
							.format(repurchaseNormalView.getTotalMarketValue())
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
			text += "补仓金额:" + repurchaseNormalView.getTotalMarketValue()
					+ "\n";
		}
		text += "确认委托？";
		return text;
	}

	@Override
	protected void onEntrustEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		case 28538:
			StringUtils.showAlert(this, "委托成功");
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().onClear();
			break;
		
		// Each reply decrements pendingCount; the message is shown and the contract reloaded only
		// after the last one, when pendingCount reaches zero.
		case 7789:
			pendingCount--;
			resultMessage += entrustStockNames.get(event.getEventId()) + ":委托成功\n";
			if (pendingCount <= 0) {
				dismissProgressDialog();
				StringUtils.showAlert(this, resultMessage);
				entrustStockNames = null;

				// 重新加载合约信息
				((RepurchaseBuchangView) repurchaseNormalView)
						.setContractId(contractId);
			}
			// Inputs are cleared on every reply, not just the last.
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().onClear();
			break;
		default:
			super.onEntrustEvent(event);
		}
	}

	@Override
	protected boolean onActionEvent(NetworkEvent event) {
		// Any action event ends the wait and shows the server message; returning true marks the
		// event as handled.
		dismissProgressDialog();
		StringUtils.showAlert(this, event.getErrorInfo());
		return true;
	}
}
