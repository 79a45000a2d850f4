/*
 * Runs the form that locks and unlocks covered securities. VIEW_INIT fills the covered spinner
 * with the two directions, and QUERY_CODE sends a stock code lookup. The 217 response writes the
 * stock name and type into the page and then queries the available quantity, which the 9130
 * response shows. onSubmit sends the transfer, and the 9131 response reports its entrust number.
 * onSubmit picks the account by the stock type that the 217 handler wrote, so the code lookup has
 * to finish before submitting.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionCoveredPacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionCoveredResultPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.OptionCoveredView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

/**
 * 功能：期权备兑划转
 */
public class OptionCovered extends EntrustBusiness implements EntrustBusinessListener {

	public OptionCovered(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		// No extra entrust views are made: the whole form is the OptionCoveredView from
		// onCreateEntrustMain.
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new OptionCoveredView(getContext());
	}

	@Override
	public BizPacket onListQuery() {
		// No list query is made, and getListParam also returns null, so this page has nothing to
		// list.
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public String getEntrustConfirmMsg() {
		// The confirm message names the direction, code, name and amount, in that order.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[] {
				EntrustField.covered,
				EntrustField.code, EntrustField.name, EntrustField.amount });
	}

	@Override
	public void onSubmit() {
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		// Both fund accounts are read from the session's user info by key. handleEvent reads the
		// same two keys again for the availability query.
		String cust_code = session.getUserInfo().get("fund_account_comm");
		String cust_type = session.getUserInfo().get("fund_account_opt");
		String stockType = getEntrustPage().getValue(EntrustField.type);
		// The account is looked up by the stock type that the 217 response wrote into the page,
		// with index 0.
		String account_id = session.getStockAccount(stockType, 0);
		String stock_code = getEntrustPage().getValue(EntrustField.code);
		// 锁定为"1"，解锁为"2"
		String adjust_flag = getEntrustPage().getSpinner(EntrustField.covered).getSelectedItemPosition() % 2 == 0 ? "1" : "2";
		String draw_balance = getEntrustPage().getValue(EntrustField.amount);
		
		// The amount field is sent as the transfer quantity, together with the direction flag
		// worked out above.
		TradeRequestSender.sendCoveredTransfer(cust_code, cust_type, account_id, stock_code, stockType, adjust_flag, draw_balance, getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		if (action == EntrustViewAction.VIEW_INIT) {
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
					new String[] { "备兑证券锁定", "备兑证券解锁" });
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getEntrustPage().setSpinnerAdapter(EntrustField.covered, spinnerAdapter);
		}
		else if (action == EntrustViewAction.QUERY_CODE) {
			String stock_code = getEntrustPage().getValue(EntrustField.code);
			TradeRequestSender.queryStockCode(getHandler(), 4, stock_code);
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (event.getFunctionId() == 217) {
			StockQueryResponse mse = new StockQueryResponse(event.getMessageBody());
			getEntrustPage().setValue(EntrustField.name, mse.getStockName());
			getEntrustPage().setValue(EntrustField.type, String.valueOf(mse.getStockType()));
			
			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			String cust_code = session.getUserInfo().get("fund_account_comm");
			String cust_type = session.getUserInfo().get("fund_account_opt");
			// Same mapping as in onSubmit. Position 0, the first entry "备兑证券锁定", gives 0 % 2 == 0
			// and so "1"; position 1 gives "2".
			String adjust_flag = getEntrustPage().getSpinner(EntrustField.covered).getSelectedItemPosition() % 2 == 0 ? "1" : "2";
			// The stock type is taken straight from the response here. It is the same value just
			// written into the page's type field.
			String account_id = session.getStockAccount(String.valueOf(mse.getStockType()), 0);
			TradeRequestSender.queryCoveredAvailable(cust_code, cust_type, mse.getStockCode(), adjust_flag, mse.getStockType(), account_id, getHandler());
		}
		else if (9130 == event.getFunctionId()) {
			OptionCoveredPacket packet = new OptionCoveredPacket(event.getMessageBody());
			// Shows the quantity available for the chosen direction in the available amount field.
			getEntrustPage().setValue(EntrustField.available_buy_amount, packet.getAvailableAmount());
		}
		else if (9131 == event.getFunctionId()) {
			OptionCoveredResultPacket packet = new OptionCoveredResultPacket(event.getMessageBody());
			String resultString = null;
			String entrust_no = packet.getEntrustNo();
			// With entrust number "123" the text is "划转成功. 委托编号:123". With an empty or null number
			// it stops at "划转成功.".
			resultString = "划转成功." + (TextUtils.isEmpty(entrust_no) ? "" : " 委托编号:" + entrust_no);
			StringUtils.showToast(getContext(), resultString);
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public boolean checkEtcContract() {
		// Returns false for this page.
		return false;
	}

}
