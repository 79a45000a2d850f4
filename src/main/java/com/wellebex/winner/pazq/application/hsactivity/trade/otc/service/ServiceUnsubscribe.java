/*
 * Lists the user's service-product holdings and sends an unsubscribe for a chosen row.
 * onCreatePacket supplies the holding query behind the table page. onSubmit takes a row position,
 * reads that row's prod_code, original_appno and prodta_no, and sends the unsubscribe request. A
 * reply with function id 10011, the same id getWithdrawFunctionId returns, shows a success alert.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.service;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.protocol.biz.packet.trade.service.ServiceHoldQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 服务直销退订
 */
public class ServiceUnsubscribe extends AbstractTradeBusiness implements
		WithdrawListener {
	public ServiceUnsubscribe(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new ServiceHoldQuery();
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the owning page to be a WinnerTradeTablePage; row values are read by
		// their reply column names.
		TradeQueryResult packet = ((WinnerTradeTablePage) getTradePage())
				.getDataSet(position);
		String prod_code = packet.getInfoByParam("prod_code");
		String original_appno = packet.getInfoByParam("original_appno");
		String prodta_no = packet.getInfoByParam("prodta_no");
		TradeRequestSender.unsubscribeService(prod_code, original_appno, prodta_no,
				getHandler());
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		// Only 10011 replies are handled here; other ids pass with no action.
		if (10011 == event.getFunctionId()) {
			StringUtils.showAlert(getContext(), "退订成功！");
		}
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "确认退订?";
	}

	@Override
	public int getWithdrawFunctionId() {
		return 10011;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		OptionAdapter adapter = new OptionAdapter(getContext());
		adapter.setMode(0);
		// The adapter offers a single option, used to trigger the unsubscribe.
		adapter.addOption("退订");
		return adapter;
	}
}
