/*
 * Drives the service-product purchase screen. It supplies OTCServiceEntrustView as the form,
 * answers that view's actions by sending requests through TradeRequestSender, and fills the form
 * from replies in handleEvent. A code of six or more characters triggers a product query; a
 * single-row reply sets name, price, prodta_no, term, contract details, buytime and a tip. Buytime
 * comes from a comma-separated config string, not from the reply, and
 * OTCServiceEntrustView.isValid reads it as the minimum number of price units. onSubmit sends
 * code, prodta_no, both dates and amount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.service;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuCodeQuery;
import com.wellebex.sdk.protocol.biz.packet.trade.service.ServicePurchaseEntrust;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 服务直销申购
 */
public class ServiceEntrust extends EntrustBusiness implements
		EntrustBusinessListener {
	public ServiceEntrust(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		OTCServiceEntrustView mView = new OTCServiceEntrustView(
				getContext(), this);
		return mView;
	}

	/**
	 * Prefills the code from the launching intent's serv_code extra and puts the cursor after it;
	 * a null intent or an empty extra leaves the field as it is.
	 */
	private void onInit() {
		Intent intent = getEntrustPage().getIntent();
		if (intent != null) {

			String servCode = intent.getStringExtra("serv_code");
			if (!TextUtils.isEmpty(servCode)) {
				getEntrustPage().setValue(EntrustField.code, servCode);
				// Relies on the code view being an EditText, which
				// OTCServiceEntrustView.getLabelView returns for code.
				Editable mEditable = ((EditText)getEntrustPage().getView(EntrustField.code)).getText();
				Selection.setSelection(mEditable, servCode.length());  
			}
		}
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		switch (action) {
		case VIEW_INIT:
			onInit();
			break;
		case QUERY_AVAILABLE_FUNDS:
			// The reply arrives in handleEvent under function id 405.
			TradeRequestSender.queryCapital("0",
					getHandler());
			break;
		case QUERY_CODE:
			String code = getEntrustPage().getValue(EntrustField.code);
			// Codes shorter than six characters send nothing. The old prodta_no is cleared right
			// after sending, so a previous product's value is not kept if the new reply does not
			// have exactly one row.
			if (code != null && code.length() >= 6) {
				TradeRequestSender.queryServiceProduct(code,
						getHandler(), false);
				getEntrustPage().setValue(EntrustField.prodta_no, null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Looks up the configured month count for a product code. Each comma-separated entry is split
	 * on '-' into code and months, and the first entry whose code matches ignoring case and whose
	 * months part is not empty wins. With config ABC-3,XYZ-6 and code xyz it returns "6"; an empty
	 * config, an empty code or no match gives "1".
	 */
	private String getBuyTime(FinanceSecuCodeQuery financeSecuCode, String prCode) {
		// configured as "code-months" entries separated by commas
		String products = PASApplication.getInstance2().getConfigManager()
				.getConfig("otc_service_products");
		if (!TextUtils.isEmpty(products) && !TextUtils.isEmpty(prCode)) {
			String[] codesList = products.split(",");
			for (int i = 0; i < codesList.length; i++) {
				String[] item = codesList[i].split("-");
				String code = item[0];
				String s = item[1];
				if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(prCode)
						&& !TextUtils.isEmpty(s)) {
					return s;
				}
			}
		}
		return "1";
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		// Replies are told apart by function id. For the product query, any row count other than
		// exactly one leaves the form untouched.
		if (event.getFunctionId() == 10000) { // query code
			FinanceSecuCodeQuery financeSecuCode = new FinanceSecuCodeQuery(
					event.getMessageBody());
			if (financeSecuCode.getRowCount() == 1) {
				getEntrustPage().setValue(EntrustField.name,
						financeSecuCode.getProductName());
				getEntrustPage().setValue(EntrustField.prodta_no,
						financeSecuCode.getProdtaNo());
				String buyTime = getBuyTime(financeSecuCode,
						getEntrustPage().getValue(EntrustField.code));
				String pricestr = financeSecuCode.getPrice();
				getEntrustPage().setValue(EntrustField.price, pricestr);
				getEntrustPage().setValue(EntrustField.term,
						financeSecuCode.getTerm());
				getEntrustPage().setValue(EntrustField.buytime, buyTime);
				getEntrustPage().setValue(EntrustField.econtract_flag,
						financeSecuCode.getEcontractFlag());
				getEntrustPage().setValue(EntrustField.econtract_content,
						financeSecuCode.getEcontractContent());
				// The tip repeats buytime, so it names the same minimum that isValid enforces.
				getEntrustPage()
						.setValue(EntrustField.tip,
								"本产品至少购买" + buyTime + "个月,请输入"
										+ buyTime + "或" + buyTime
										+ "以上整数倍产品单价的金额。");
			}
		} else if (event.getFunctionId() == 405) { // available funds
			BankCapitalQuery bankCapitalQuery = new BankCapitalQuery(
					event.getMessageBody());
			if (bankCapitalQuery.getRowCount() > 0) {
				getEntrustPage().setValue(EntrustField.available_funds,
						bankCapitalQuery.getAvailableFunds());
			}
		} else if (10010 == event.getFunctionId()) { // 申购
			ServicePurchaseEntrust servicePREntrst = new ServicePurchaseEntrust(
					event.getMessageBody());
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + servicePREntrst.getEntrustNo());
			getEntrustPage().onSubmitEx();
			EditText code = (EditText)getEntrustPage().getView(EntrustField.code);
			if(code!=null)
				code.requestFocus();
		}
	}

	/**
	 * The confirmation lists code, name, both dates and amount, in that order.
	 */
	@Override
	public String getEntrustConfirmMsg() {
		return getEntrustPage().getEntrustConfirmMsg(
				new EntrustField[] { EntrustField.code, EntrustField.name,
						EntrustField.begindate, EntrustField.enddate,
						EntrustField.amount });
	}

	/**
	 * Values are read from the page at call time; after isValid has passed, the dates are today
	 * and today plus the bought months.
	 */
	@Override
	public void onSubmit() {
		TradeRequestSender.submitServiceEntrust(
				getEntrustPage().getValue(EntrustField.code), getEntrustPage()
						.getValue(EntrustField.prodta_no), getEntrustPage()
						.getValue(EntrustField.begindate), getEntrustPage()
						.getValue(EntrustField.enddate), getEntrustPage()
						.getValue(EntrustField.amount), getHandler());
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	/**
	 * Always reports the contract check as passed.
	 */
	@Override
	public boolean checkEtcContract() {
		return true;
	}

	@Override
	public String getListParam() {
		return "";
	}

}
