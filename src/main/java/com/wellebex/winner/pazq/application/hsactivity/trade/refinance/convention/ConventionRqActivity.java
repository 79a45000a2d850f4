/*
 * Order form for convention securities lending (约定式融券). Typing a stock code of at least six
 * characters starts a stock lookup. A single-row answer fills the stock name, selects the matching
 * stock account, stores exchangeType and fires the rate and lendable-amount queries. Changing the
 * term repeats those two queries once a code is present. handleEvent routes every reply by
 * function id, and doSubmit sends a ConventionRqRequest combining the stored exchangeType with the
 * form fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionAmountQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionRateQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionRqQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionRqRequest;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ConventionRqEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 约定式业务交易-->约定式融券
 */
public class ConventionRqActivity extends WinnerTradeEntrustPage {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);

		// The term spinner shows dayLabels. Its selected index is later mapped through dayValues
		// by doSubmit, queryRateInfo and queryEnableBalance.
		ArrayAdapter<CharSequence> dayAdapter = new ArrayAdapter<CharSequence>(this,
		        R.layout.spinner_item_mktbuy, dayLabels);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setSpinnerAdapter(EntrustField.date, dayAdapter);

		// 设置起止时间为当前时间
		setValue(EntrustField.start_date, StringUtils.formatDate(Calendar.getInstance()));
        setValue(EntrustField.end_date, StringUtils.formatDate(Calendar.getInstance()));
        // Tapping either date field opens the date dialog bound to that same field, so each field
        // gets its own picker.
        getView(EntrustField.start_date).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog(EntrustField.start_date);	
			}
		});
		
		getView(EntrustField.end_date).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog(EntrustField.end_date);	
			}
		});
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new ConventionRqEntrustView(this);
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		// There is no super call and no default case, so actions other than QUERY_CODE and
		// CONVENTION_DATE_CHANGE get no handling here.
		switch (action) {
			case QUERY_CODE:
				String stockCode = getValue(EntrustField.code);
				// The lookup starts only at six or more characters. For example, "60000" sends
				// nothing and "600000" sends the stock query.
				if (stockCode != null && stockCode.length() >= 6) {
					TradeRequestSender.queryStockCode(messageHandler, 4, stockCode);
				}
				break;
			case CONVENTION_DATE_CHANGE:
				// Both follow-up queries need a stock code. A term change made before any code is
				// entered therefore sends nothing.
				if (!StringUtils.isEmpty((CharSequence) getValue(EntrustField.code))) {
					queryRateInfo();
					queryEnableBalance();
				}
				break;
		}
	}

	@Override
	protected void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		super.handleEvent(event);
		// Replies are told apart only by function id, and each branch parses the message body into
		// the packet type that matches that id.
		if (event.getFunctionId() == 217) {
			// 根据股票代码查询
			handleStockQuery(event);
		} else if (event.getFunctionId() == 9014) { // 约定式融券
			ConventionRqRequest conventionRq = new ConventionRqRequest(event.getMessageBody());
			// The failure alert needs a non-empty error number other than "0"; an empty number or
			// "0" shows the serial number.
			if (!StringUtils.isEmpty((CharSequence) conventionRq.getErrorNo()) && !"0".equals(conventionRq.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + conventionRq.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，申请编号：" + conventionRq.getSerialNo());
			}
		} else if (event.getFunctionId() == 9010) { // 可融券数量
			ConventionAmountQuery conventionEnableBalance = new ConventionAmountQuery(event.getMessageBody());
			String text = conventionEnableBalance.getEnableAmount();
			// An empty lendable amount leaves the field and its row untouched, so the row becomes
			// visible only after a non-empty value arrives.
			if (!StringUtils.isEmpty((CharSequence) text)) {
				setValue(EntrustField.enable_balance, text);
				getTableRow(EntrustField.enable_row).setVisibility(View.VISIBLE);
			}
		} else if (event.getFunctionId() == 9003) { // 费率信息
			ConventionRateQuery rateInfo = new ConventionRateQuery(event.getMessageBody());
			String text = rateInfo.getRate();
			// The rate row likewise appears only once a non-empty rate has come back.
			if (!StringUtils.isEmpty((CharSequence) text)) {
				setValue(EntrustField.rate, text);
				getTableRow(EntrustField.rate_row).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the exchange type from the last single-row stock lookup. It stays null until such a
	 * reply arrives, and it is sent by doSubmit, queryRateInfo and queryEnableBalance.
	 */
	private String exchangeType;

	private void handleStockQuery(ResponseEvent event) {
		StockQueryResponse stockQuery = new StockQueryResponse(event.getMessageBody());
		// Only replies with data and at least one row are handled. Any other reply is dropped
		// without a message.
		if (stockQuery != null && stockQuery.getAnsDataObj() != null && stockQuery.getRowCount() > 0) {
			// Exactly one row is needed to bind the stock. Two or more rows show the "not unique"
			// toast and leave exchangeType as it was.
			if (1 == stockQuery.getRowCount()) {
				exchangeType = stockQuery.getExchangeType();
				setValue(EntrustField.name, stockQuery.getStockName());
				// The name is written before this check, so a blank name still replaces what was
				// shown. A blank name or exchange type is treated as an unknown code. Otherwise
				// the account spinner follows the exchange type, and both queries go out with the
				// new exchangeType.
				if (stockQuery.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0) {
					setSpinnerSelection(EntrustField.stockaccount, AccountUtils.getAccountIndex(exchangeType));
					queryRateInfo();
					queryEnableBalance();
				} else {
					showToast("无此证券代码");
				}
			} else if (stockQuery.getRowCount() <= 0) {
				showToast("输入的股票代码不存在！");
			} else {
				showToast("输入的股票代码不唯一！");
			}
		}
	}

	@Override
	protected BizPacket createListPacket() {
		return new ConventionRqQuery();
	}

	@Override
	protected String getConfirmMsg() {
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		ConventionRqRequest refinanceConventionRq = new ConventionRqRequest();
		// exchangeType comes from the last successful lookup. A submit made before any lookup
		// sends it unset, and a later code edit without a new lookup keeps the old value.
		refinanceConventionRq.setExchangeType(exchangeType);
		refinanceConventionRq.setStockCode(getValue(EntrustField.code));
		// The same index mapping applies here: a term selection of "0" sends "3" and "4" sends
		// "182".
		refinanceConventionRq.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		refinanceConventionRq.setType(getSpinnerSelection(EntrustField.type));
		refinanceConventionRq.setAmount(getValue(EntrustField.amount));
		refinanceConventionRq.setStartDate(getValue(EntrustField.start_date));
		refinanceConventionRq.setEndDate(getValue(EntrustField.end_date));
		TradeRequestSender.sendRequest(refinanceConventionRq, messageHandler);
	}

	private void queryRateInfo() {
		ConventionRateQuery rateInfo = new ConventionRateQuery();
		// The rate query uses convention kind "1" and query mode "1", plus stock code, exchange
		// type and term. The financing page instead uses kind "0" and sends no stock fields.
		rateInfo.setConventionKind("1");
		rateInfo.setQueryMode("1");
		rateInfo.setStockCode(getValue(EntrustField.code));
		rateInfo.setExchangeType(exchangeType);
		rateInfo.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		TradeRequestSender.sendRequest(rateInfo, messageHandler);
	}

	private void queryEnableBalance() {
		// The lendable-amount query is keyed by stock code, exchange type, the type spinner and
		// the term. Its reply is read by the handleEvent branch that parses ConventionAmountQuery.
		ConventionAmountQuery conventionEnableBalance = new ConventionAmountQuery();
		conventionEnableBalance.setStockCode(getValue(EntrustField.code));
		conventionEnableBalance.setExchangeType(exchangeType);
		conventionEnableBalance.setType(getSpinnerSelection(EntrustField.type));
		conventionEnableBalance.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		TradeRequestSender.sendRequest(conventionEnableBalance, messageHandler);
	}

	/**
	 * These are parallel arrays that must stay aligned: each label index maps to the day count at
	 * the same index.
	 */
	private static String[] dayLabels = {"3天", "7天", "14天", "28天", "182天"};
	private static String[] dayValues = {"3", "7", "14", "28", "182"};
}
