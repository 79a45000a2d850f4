/*
 * Handles the entrust business for changing the financing-debt repayment mode. The page shows a
 * FinancingRepaymentChangeView. The confirm message quotes the chosen spinner text, and onSubmit
 * turns the spinner position into repaid_type and sends request 28573 with money_type "0".
 * handleEvent shows a success alert only when a 28573 reply arrives. This business has no list
 * query, and it returns null, false or nothing from the other hooks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.widget.Spinner;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.CreditRequestPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 融资负债偿还模式调整
 */
public class FinancingRepaymentChangeBusiness extends EntrustBusiness
		implements EntrustBusinessListener {

	public FinancingRepaymentChangeBusiness(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		 FinancingRepaymentChangeView view = new FinancingRepaymentChangeView(
			    		getContext());
		return view;
	}

	@Override
	public BizPacket onListQuery() {
		// Returning null means no list query is made for this page.
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public String getEntrustConfirmMsg() {
		StringBuffer msg = new StringBuffer();
		msg.append("偿还模式:");
		// The text of the selected spinner item is quoted back, so the user sees the option
		// wording rather than the code that is sent.
		msg.append(getEntrustPage().getSpinnerValue(EntrustField.spinner));
		msg.append("\n");
		return msg.toString();
	}

	/**
	 * 实际提交委托
	 */
	@Override
	public void onSubmit() {
		Spinner agreementIdSp = getEntrustPage().getSpinner(
				EntrustField.spinner);
		int selectdPosition = agreementIdSp.getSelectedItemPosition();
		CreditRequestPacket request = new CreditRequestPacket(28573);
		// The code is the position plus one, so the first option sends "1" and the third sends
		// "3". With no selection, getSelectedItemPosition returns AdapterView.INVALID_POSITION
		// (-1), which gives "0".
		request.setInfoByParam("repaid_type", String.valueOf(selectdPosition+1));
		request.setInfoByParam("money_type", "0");
		TradeRequestSender.sendRequest(request, getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		// Replies with any other function id are ignored.
		if (event.getFunctionId() == 28573) {
			StringUtils.showAlert(getContext(),
					"融资负债偿还模式已提交!");
		}
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

}
