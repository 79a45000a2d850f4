/*
 * Lists service-product purchase records and sends a cancel for a chosen row. onCreatePacket
 * builds a buy-flow query with query mode "1" for the table page. onSubmit reads the chosen row's
 * prod_code and allot_no and sends the withdraw request. A reply with function id 10012, which
 * getWithdrawFunctionId also returns, shows a success alert. It follows the same pattern as
 * ServiceUnsubscribe but keys the request on allot_no rather than original_appno and prodta_no.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.service;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.protocol.biz.packet.trade.service.ServiceBuyFlowQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 服务直销 撤销
 */
public class ServiceWithdraw extends AbstractTradeBusiness implements
		WithdrawListener {

	public ServiceWithdraw(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		ServiceBuyFlowQuery servicPRBuyFlowQuery = new ServiceBuyFlowQuery();
		servicPRBuyFlowQuery.setQueryMode("1");
		return servicPRBuyFlowQuery;
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the owning page to be a WinnerTradeTablePage; row values are read by
		// their reply column names.
		TradeQueryResult packet = ((WinnerTradeTablePage) getTradePage())
				.getDataSet(position);
		String prod_code = packet.getInfoByParam("prod_code");
		String allot_no = packet.getInfoByParam("allot_no");
		TradeRequestSender.withdrawServiceEntrust(prod_code, allot_no, getHandler());
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		// Only 10012 replies are handled here; other ids pass with no action.
		if (10012 == event.getFunctionId()) {
			StringUtils.showAlert(getContext(), "撤销成功！");
		}
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "确认撤销?";
	}

	@Override
	public int getWithdrawFunctionId() {
		// Returns the same id that handleOtherEvent reacts to.
		return 10012;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		OptionAdapter adapter = new OptionAdapter(getContext());
		adapter.setMode(0);
		// The adapter offers a single option, used to trigger the cancel.
		adapter.addOption("撤销");
		return adapter;
	}
}
