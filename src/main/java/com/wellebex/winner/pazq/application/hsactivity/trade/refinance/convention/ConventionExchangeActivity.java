/*
 * Order form for a convention exchange on an existing contract. Create adds a five-entry term
 * spinner to the date field. createListPacket supplies a ConventionContractQuery for the page's
 * list, and getListParamName names precompact_id as its parameter. doSubmit builds a
 * ConventionExchangeRequest from the code, amount, term and type fields and sends it through
 * messageHandler. handleEvent then alerts success or failure for replies with function id 9015.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionContractQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionExchangeRequest;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ConventionExchangeEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class ConventionExchangeActivity extends WinnerTradeEntrustPage {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);

		ArrayAdapter<CharSequence> dayAdapter = new ArrayAdapter<CharSequence>(this,
		        R.layout.spinner_item_mktbuy, dayLabels);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setSpinnerAdapter(EntrustField.date, dayAdapter);
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new ConventionExchangeEntrustView(this);
	}

	@Override
	protected BizPacket createListPacket() {
		return new ConventionContractQuery();
	}

	@Override
	protected String getListParamName() {
		return "precompact_id";
	}

	@Override
	protected String getConfirmMsg() {
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		ConventionExchangeRequest refinanceConventionExchange = new ConventionExchangeRequest();
		refinanceConventionExchange.setCompactId(this.getValue(EntrustField.code));
		refinanceConventionExchange.setAmount(this.getValue(EntrustField.amount));
		// The date spinner's selection comes back as a string index into dayValues. A selection of
		// "3" therefore sends "28". A non-numeric selection, or an index outside 0 to 4, throws
		// instead of sending.
		refinanceConventionExchange.setDays(dayValues[Integer.parseInt(getSpinnerSelection(EntrustField.date))]);
		refinanceConventionExchange.setType(getSpinnerSelection(EntrustField.type));

		TradeRequestSender.sendRequest(refinanceConventionExchange, messageHandler);
	}

	@Override
	protected void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		super.handleEvent(event);
		if (event.getFunctionId() == 9015) { // 委托返回
			ConventionExchangeRequest refinanceConventionExchange = new ConventionExchangeRequest(event.getMessageBody());
			// The reply counts as a failure only when its error number is non-empty and not "0".
			// For example, "-1" shows the error info, while "" or "0" shows the serial number.
			if (!StringUtils.isEmpty((CharSequence) refinanceConventionExchange.getErrorNo())
					&& !"0".equals(refinanceConventionExchange.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + refinanceConventionExchange.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，申请编号：" + refinanceConventionExchange.getSerialNo());
			}
		}

	}

	/**
	 * dayLabels and dayValues are parallel arrays: the label at index i is what the spinner shows,
	 * and the value at the same index is what gets sent. Both arrays must keep the same order and
	 * length.
	 */
	private static String[] dayLabels = {"3天", "7天", "14天", "28天", "182天"};
	private static String[] dayValues = {"3", "7", "14", "28", "182"};
}
