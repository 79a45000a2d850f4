/*
 * Handles a sale order on the entrust page. When the page asks for the sellable amount, it sends a
 * lot query for the entered code, and handleEvent writes the available amount from the 10451 reply
 * into the page. onSubmit sends an order built from the code and prodta_no fields. The order reply
 * (10430) shows the entrust number and then calls onSubmitEx on the page. Replies come back
 * through the handler passed with each request. The list, confirm-message, contract-check and
 * extra-view hooks only return null or false here.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuLotQuery;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ThridMarketSaleEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class SecuritiesPriceSale extends EntrustBusiness implements
		EntrustBusinessListener {

	public SecuritiesPriceSale(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction viewAction) {
		switch (viewAction) {
		case QUERY_CODE:

			break;
		case QUERY_AVAILABLE_SALE_AMOUNT:
			// Only QUERY_AVAILABLE_SALE_AMOUNT sends a request, and its reply is handled in
			// handleEvent under function 10451.
			TradeRequestSender.queryFinanceSecuLot(getEntrustPage().getValue(
					EntrustField.code), getHandler());
			break;

		default:
			break;
		}
	}

	@Override
	public String getEntrustConfirmMsg() {
		return null;
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new ThridMarketSaleEntrustView(getContext());
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		// Only the lot-query and sale-order replies are handled; any other function id is ignored here.
		if(10451==event.getFunctionId()){
			FinanceSecuLotQuery packet = new FinanceSecuLotQuery(event.getMessageBody());
			// The available amount is written as returned. Unlike SecuritiesRedeem, an empty value
			// is not replaced with "0".
			getEntrustPage().setValue(EntrustField.available_sale_amount, packet.getAvailableAmount());
		} else if (10430 == event.getFunctionId()) {// 委托卖出
			// The entrust number is read from the generic query result by the "entrust_no" key,
			// not from a typed packet.
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + new TradeQueryResult(event.getMessageBody()).getInfoByParam("entrust_no"));
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		String prodCode = getEntrustPage().getValue(EntrustField.code);
		String prodtaNo = getEntrustPage().getValue(EntrustField.prodta_no);
		// The other four order parameters are always sent as empty strings, so only code and
		// prodta_no come from the page.
		String prodProp = "";
		String relationName = "";
		String relationTel = "";
		String secumAccount = "";
	    TradeRequestSender.submitEntrust(prodCode, prodtaNo, prodProp, relationName, relationTel, secumAccount, getHandler());
	}

}
