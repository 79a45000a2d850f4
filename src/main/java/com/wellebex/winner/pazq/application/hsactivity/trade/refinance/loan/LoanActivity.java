/*
 * Places a refinance loan order. Once the code field holds at least six characters, a stock lookup
 * runs. Its 217 reply fills the name and the shared exchangeType, then triggers a rate query
 * (9003) and an available-amount query (9050), whose replies fill their fields. doSubmit sends a
 * RefinanceLoanEntrust built from the fields, the spinners, exchangeType and the first account for
 * that exchange type, and its 9051 reply is shown in an alert. exchangeType stays unset until a
 * lookup succeeds, so the queries and the submit depend on a lookup having finished first.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.business.packet.trade.general.EntrustListQuery;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanAmountQuery;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanEntrust;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanRateQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.LoanTradeEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

public class LoanActivity extends WinnerTradeEntrustPage {
	/**
	 * dayLabels and dayValues are parallel arrays: the date spinner position picks the term value,
	 * for example position 2, "14天", sends "14". Both arrays must keep the same length and order.
	 */
	private static String dayLabels[] = { "3天", "7天", "14天", "28天", "182天" };

	private static String dayValues[] = { "3", "7", "14", "28", "182" };

	/** 委托时会用到 */
	private String exchangeType;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy,
				dayLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The date spinner shows dayLabels, and its selection is later read as an index into
		// dayValues.
		setSpinnerAdapter(EntrustField.date, adapter);
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new LoanTradeEntrustView(this);
	}

	@Override
	protected BizPacket createListPacket() {
		return new EntrustListQuery();
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		// Only QUERY_CODE is handled. A code shorter than six characters, such as "60051", sends
		// no lookup.
		switch (action) {
		case QUERY_CODE:
			String code = getValue(EntrustField.code);
			if (code != null && code.length() >= 6) {
				TradeRequestSender.queryStockCode(messageHandler, 4, code);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		// Base handling runs first. Then 217 is the stock lookup, 9051 the order reply, 9003 the
		// rate reply and 9050 the available amount.
		super.handleEvent(event);
		if (event.getFunctionId() == 217) {
			handleStockQueryResult(event);
		} else if (event.getFunctionId() == 9051) {
			RefinanceLoanEntrust contractPacket = new RefinanceLoanEntrust(event.getMessageBody());
			// Failure needs a non-empty error number other than "0"; an empty or "0" error number
			// is reported as success with the entrust number.
			if (!StringUtils.isEmpty((CharSequence) contractPacket.getErrorNo())
					&& !"0".equals(contractPacket.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + contractPacket.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，委托编号：" + contractPacket.getEntrustNo());
			}
		} else if (event.getFunctionId() == 9003) {
			RefinanceLoanRateQuery packet = new RefinanceLoanRateQuery(event.getMessageBody());
			setValue(EntrustField.rate, packet.getRate());
		} else if (event.getFunctionId() == 9050) {
			RefinanceLoanAmountQuery packet = new RefinanceLoanAmountQuery(event.getMessageBody());
			// The available amount is passed through StringUtils.formatNumber with 0 as its first
			// argument before display.
			setValue(EntrustField.enableamount,StringUtils.formatNumber(0,packet.getEnableAmount()));
		}
	}

	/**
	 * 处理个股查询的结果
	 */
	private void handleStockQueryResult(NetworkEvent event) {
		StockQueryResponse aMacsStockExQuery = new StockQueryResponse(event.getMessageBody());
		if (aMacsStockExQuery != null && aMacsStockExQuery.getAnsDataObj() != null) {
			// The row count decides the case: exactly 1 accepts the stock, more than 1 reports a
			// non-unique code, and 0 clears the name and reports an unknown code.
			int amacsCount = aMacsStockExQuery.getRowCount();
			// Zero rows falls through to the not-found message.
			if (amacsCount >= 0) {
				if (amacsCount == 1) {
					// Stored before the checks below, so it holds this reply's exchange type even
					// when the follow-up queries are skipped.
					exchangeType = aMacsStockExQuery.getExchangeType();
					setValue(EntrustField.name, aMacsStockExQuery.getStockName());
					// 发起请求
					if (aMacsStockExQuery.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0) {
						queryLoanRate();
						queryEnableAmount();
					} else {
						showToast("无此证券代码");
					}
				} else if (aMacsStockExQuery.getRowCount() > 0) {
					// 请求的数据多于一条
					showToast("输入的股票代码不唯一！");
				} else {
					// 请求的数据小于一条
					setValue(EntrustField.name, "");
					showToast("输入的股票代码不存在！");
				}
			}
		}
	}

	private void queryLoanRate() {
		RefinanceLoanRateQuery packet = new RefinanceLoanRateQuery();
		packet.setQueryFlag("1");
		packet.setLoanType("2");
		// The spinner selection is parsed as a position in dayValues, for example "3" gives "28".
		// The rate therefore matches the term selected when the lookup reply arrived.
		packet.setTerm(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		packet.setStockCode(this.getValue(EntrustField.code));
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	private void queryEnableAmount() {
		RefinanceLoanAmountQuery packet = new RefinanceLoanAmountQuery();
		packet.setStockCode(getValue(EntrustField.code));
		packet.setExchangeType(exchangeType);
		// Uses the first account returned for exchangeType.
		packet.setStockAccount((String) AccountUtils.getAccountsByExchangeType(exchangeType).get(0));
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	@Override
	protected String getConfirmMsg() {
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		RefinanceLoanEntrust packet = new RefinanceLoanEntrust();
		packet.setStockCode(getValue(EntrustField.code));
		packet.setRate(getValue(EntrustField.rate));
		packet.setAmount(getValue(EntrustField.amount));
		packet.setStockAccount((String) AccountUtils.getAccountsByExchangeType(exchangeType).get(0));
		packet.setExchangeType(exchangeType);
		// Only type selection "1" sends the entrust number from the form; any other type sends
		// none.
		if (getSpinnerSelection(EntrustField.type).equals("1")) {
			packet.setEntrustNo(getValue(EntrustField.entrustno));
		}
		// The term is looked up the same way as in queryLoanRate, from the current date spinner
		// position.
		packet.setTerm(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		TradeRequestSender.sendRequest(packet, messageHandler);
	}
}
