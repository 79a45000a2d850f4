/*
 * Trade business for an entrust page; it keeps a typed reference to the same page passed to the
 * superclass, so callers need no cast.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

public class EntrustBusiness extends AbstractTradeBusiness{
	private WinnerTradeEntrustPage entrustPage;

	public EntrustBusiness(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
		this.entrustPage=tradeActivity;
	}
	
	
	public WinnerTradeEntrustPage getEntrustPage(){
		return this.entrustPage;
	}
	

}
