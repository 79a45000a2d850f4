/*
 * Base class for agency pages. It keeps a typed BjhgAgencyPage reference next to the generic one
 * given to super, and gives subclasses productName and an empty sendPacket to override.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class BjhgAgencyBusiness extends AbstractTradeBusiness {

	private BjhgAgencyPage entrustPage;

	protected String productName;

	public BjhgAgencyBusiness(BjhgAgencyPage tradeActivity) {
		super(tradeActivity);
		this.entrustPage = tradeActivity;
	}

	protected BjhgAgencyPage getEntrustPage() {
		return entrustPage;
	}

	protected void sendPacket() {
		
	}
	
}
