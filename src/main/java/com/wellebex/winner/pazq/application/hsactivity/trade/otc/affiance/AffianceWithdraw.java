/*
 * Cancels trust reservations from a table page. onCreatePacket supplies a TrustEntrustQuery for
 * the list. onSubmit reads prod_code, prodta_no and allot_no from the chosen row and sends the
 * withdraw request, and an 8112 event shows a success alert. The confirm message, withdraw
 * function id and option adapter hooks return null or zero.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustEntrustQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 信托预约的撤单
 * 
 * 
 */
public class AffianceWithdraw extends AbstractTradeBusiness implements WithdrawListener{

	public AffianceWithdraw(AbstractTradePage activity) {
		super(activity);
	}
	
	@Override
	public BizPacket onCreatePacket() {
		// 信托预约撤单
		return new TrustEntrustQuery();
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires getTradePage() to return a WinnerTradeTablePage; any other page type
		// makes this line throw ClassCastException.
		TradeQueryResult dataSet = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);
		String valueParam = dataSet.getInfoByParam("prod_code");
		String valueParam1 = dataSet.getInfoByParam("prodta_no");
		String allotno = dataSet.getInfoByParam("allot_no");
		TradeRequestSender.withdrawTrustReservation(valueParam, valueParam1, allotno, getHandler());
	}
	
	@Override
	public void handleOtherEvent(NetworkEvent event) {
		// Only function id 8112 triggers the alert, and other events routed here are ignored.
		if (8112 == event.getFunctionId()) {
			StringUtils.showAlert(getContext(), "撤单委托成功！");
		}
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public int getWithdrawFunctionId() {
		return 0;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		return null;
	}

}
