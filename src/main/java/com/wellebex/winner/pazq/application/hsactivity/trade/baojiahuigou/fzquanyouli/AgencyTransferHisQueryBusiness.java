/*
 * Builds the history query for this page. loadHistroy copies the start and end date strings
 * unchanged into a new AgencyTransferHisQuery, and getGroup returns "init_date" as the field name
 * used for grouping. Both methods come from EntrustHistoryFactory, and neither keeps any state
 * between calls.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.packet.biz.trade.bjhg.AgencyTransferHisQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;

/**
 * 历史委托查询业务处理类
 *
 */

public class AgencyTransferHisQueryBusiness extends AbstractTradeBusiness 
	implements EntrustHistoryFactory{

	public AgencyTransferHisQueryBusiness(
			AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket loadHistroy(String startDate, String endDate) {
		AgencyTransferHisQuery bizPacket = new AgencyTransferHisQuery();
		bizPacket.setStartDate(startDate);		
		bizPacket.setEndDate(endDate);
		
		return bizPacket;
	}
	
	@Override
	public String getGroup() {
		return "init_date";
	}
	
}
