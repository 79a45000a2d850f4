/*
 * Order form for convention financing (约定式融资). Create sets up the term spinner and the two date
 * fields, then immediately asks for the available financing balance and the rate. After that, a
 * type change repeats only the balance query and a term change repeats only the rate query.
 * handleEvent uses the function id of each reply to fill the balance and rate rows or to report
 * the order result. doSubmit sends a ConventionRzRequest built from the form, with no stock code
 * or exchange type.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionBalanceQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionEntrustQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionRateQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionRzRequest;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ConventionRzEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 约定式业务交易-->约定式融资
 */
public class ConventionRzActivity extends WinnerTradeEntrustPage {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);
		ArrayAdapter<CharSequence> dayAdapter = new ArrayAdapter<CharSequence>(this,
		        R.layout.spinner_item_mktbuy, dayLabels);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setSpinnerAdapter(EntrustField.date, dayAdapter);

		// 设置起止时间为当前时间
		setValue(EntrustField.start_date, StringUtils.formatDate(Calendar.getInstance()));
        setValue(EntrustField.end_date, StringUtils.formatDate(Calendar.getInstance()));
        // Each date field opens the date dialog for itself when tapped, while the two fields keep
        // the default values set just above.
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
        // These queries run last in create because queryRateInfo reads the term spinner, which has
        // an adapter only after the setSpinnerAdapter call above.
        queryEnableBalance();
        queryRateInfo();
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new ConventionRzEntrustView(this);
	}

	@Override
	protected void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		super.handleEvent(event);
		if( event.getFunctionId() == 9013){ // 约定式融资
			ConventionRzRequest conventionRz= new ConventionRzRequest(event.getMessageBody());
			// The order counts as failed only for a non-empty error number other than "0". For
			// example, "-1" shows the error info, while "0" shows the serial number.
			if (!StringUtils.isEmpty((CharSequence) conventionRz.getErrorNo()) && !"0".equals(conventionRz.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + conventionRz.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，申请编号：" + conventionRz.getSerialNo());
			}
		}else if(event.getFunctionId() == 9011){ // 可融资金额
			ConventionBalanceQuery conventionEnableBalance = new ConventionBalanceQuery(event.getMessageBody());
			String text = conventionEnableBalance.getEnableBalance();
			// An empty balance leaves the field and its row unchanged, so the row is revealed only
			// by a non-empty reply.
			if (!StringUtils.isEmpty((CharSequence) text)) {
				setValue(EntrustField.enable_balance, text);
				getTableRow(EntrustField.enable_row).setVisibility(View.VISIBLE);
			}
		}else if(event.getFunctionId() == 9003){ // 融资费率信息
			ConventionRateQuery rateInfo = new ConventionRateQuery(event.getMessageBody());
			String text = rateInfo.getRate();
			if (!StringUtils.isEmpty((CharSequence) text)) {
				setValue(EntrustField.rate, text);
				getTableRow(EntrustField.rate_row).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected BizPacket createListPacket() {
		// The page's list packet is a ConventionEntrustQuery, not the ConventionContractQuery used
		// by the exchange, refer and return pages.
		return new ConventionEntrustQuery();
	}

	@Override
	protected String getConfirmMsg() {
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		ConventionRzRequest refinanceConventionRz = new ConventionRzRequest();
		// The term is looked up by spinner index: a selection of "2" sends "14". A money type from
		// the moneytype spinner is sent as well, unlike on the securities lending page.
		refinanceConventionRz.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		refinanceConventionRz.setType(getSpinnerSelection(EntrustField.type));
		refinanceConventionRz.setAmount(this.getValue(EntrustField.amount));
		refinanceConventionRz.setMoneyType(getSpinnerSelection(EntrustField.moneytype));
		refinanceConventionRz.setStartDate(getValue(EntrustField.start_date));
		refinanceConventionRz.setEndDate(getValue(EntrustField.end_date));
		TradeRequestSender.sendRequest(refinanceConventionRz, messageHandler);
	}

	private void queryEnableBalance() {
		// Queries the available financing balance for the selected
		// type.
		ConventionBalanceQuery conventionEnableBalance = new ConventionBalanceQuery();
		conventionEnableBalance.setType(this.getSpinnerSelection(EntrustField.type));
		// Only the type is sent. The reply is read by the handleEvent branch that parses
		// ConventionBalanceQuery and fills enable_balance.
		TradeRequestSender.sendRequest(conventionEnableBalance, messageHandler);
	}

	private void queryRateInfo() {
		ConventionRateQuery rateInfo = new ConventionRateQuery();
		// Kind "0" is used here, against "1" on the securities lending page. Apart from kind and
		// mode, only the term is sent.
		rateInfo.setConventionKind("0");
		rateInfo.setQueryMode("1");
		rateInfo.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		TradeRequestSender.sendRequest(rateInfo, messageHandler);
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		// Base handling runs first. Then each spinner change refreshes only the query that reads
		// it: the balance depends on the type alone and the rate on the term alone.
		super.dispatchViewAction(action);
		if(EntrustViewAction.CONVENTION_TYPE_CHANGE == action){
			queryEnableBalance();
		}else if(EntrustViewAction.CONVENTION_DATE_CHANGE == action){
			queryRateInfo();
		}
	}
	
	/**
	 * These parallel arrays must stay aligned: the spinner shows dayLabels[i], and dayValues[i] is
	 * what gets sent for that choice.
	 */
	private static String[] dayLabels = {"3天", "7天", "14天", "28天", "182天"};
	private static String[] dayValues = {"3", "7", "14", "28", "182"};
}
