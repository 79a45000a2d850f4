/*
 * Handles order withdrawal. It gives the page function id 10414 for cancel requests, and when a
 * 10414 reply reaches handleOtherEvent it shows a success alert. It builds no packet, returns null
 * for the confirm message and the option adapter, and onSubmit is empty, so this class itself
 * sends nothing when a row is chosen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.util.StringUtils;

public class SecuritiesWithdraw extends AbstractTradeBusiness implements WithdrawListener {

	public SecuritiesWithdraw(AbstractTradePage page) {
		super(page);
	}

	@Override
	public BizPacket onCreatePacket() {
		return null;
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		// Any 10414 reply shows the same success text without reading its body. Other function ids
		// are ignored.
		if (10414 == event.getFunctionId()) {// 委托撤单
			StringUtils.showAlert(getContext(), "撤单委托成功！");
		}
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public int getWithdrawFunctionId() {
		// This id must match the one checked in handleOtherEvent, or cancel replies would no
		// longer show the success alert.
		return 10414;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		return null;
	}

	@Override
	public void onSubmit(int selected) {
		
	}

}
