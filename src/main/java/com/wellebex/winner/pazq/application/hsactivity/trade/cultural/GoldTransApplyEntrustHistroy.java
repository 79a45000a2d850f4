/*
 * Builds the history query for entrusts of business type 02 over a date range the caller supplies,
 * and names init_date as its group key. The begin and end strings are passed through unchanged, so
 * their format is whatever the caller produces.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustHistoryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;

public class GoldTransApplyEntrustHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

	public GoldTransApplyEntrustHistroy(
			AbstractTradePage winnerTradeHistoryActivity) {
		super(winnerTradeHistoryActivity);
	}

	@Override
	public BizPacket loadHistroy(String begin, String end) {

		EntrustHistoryPacket packet = new EntrustHistoryPacket();
		packet.setBusinessType("02");
		packet.setBeginDate(begin);
		packet.setEndDate(end);

		return packet;
	}

	@Override
	public String getGroup() {
		// The type-01 history class returns the same key.
		return "init_date";
	}

}
