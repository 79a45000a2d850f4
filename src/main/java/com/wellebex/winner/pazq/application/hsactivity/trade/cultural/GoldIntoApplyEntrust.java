/*
 * Builds the query for today's entrusts of business type 01, the same type GoldIntoApplyActivity
 * submits with. onCreatePacket uses the current date, formatted by StringUtils, as both begin and
 * end, so the list covers a single day. handleOtherEvent ignores every other event.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/** 
 * @Description: 委托列表
 */
public class GoldIntoApplyEntrust extends AbstractTradeBusiness implements EntrustBusinessListener2{

	public GoldIntoApplyEntrust(AbstractTradePage abstractTradePage) {
		super(abstractTradePage);
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {

	}

	@Override
	public BizPacket onCreatePacket() {
		EntrustQueryPacket packet = new EntrustQueryPacket();
		packet.setBusinessType("01");
		// Calendar.getInstance uses the device's default time zone, so "today" is the device's
		// current date.
		Calendar calendar = Calendar.getInstance();
		String date = StringUtils.formatDate(calendar);
		packet.setBeginDate(date);
		packet.setEndDate(date);
		return packet;
	}
}
