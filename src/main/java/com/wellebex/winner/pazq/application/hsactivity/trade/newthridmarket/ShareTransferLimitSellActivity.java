/*
 * Fixed-price sell screen whose constructor sets ENTRUST_PROP to "d".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

public class ShareTransferLimitSellActivity extends NewthridmarketFixPriceSellActivity {

	public ShareTransferLimitSellActivity(){
		ENTRUST_PROP = "d";
	}
	
}
