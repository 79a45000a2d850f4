/*
 * Fixed-price buy screen whose constructor sets the entrust property to "d".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

public class ShareTransferLimitBuyActivity extends NewthridmarketFixPriceBuyActivity {

	public ShareTransferLimitBuyActivity(){
		entrustProp = "d";
	}
	
}
