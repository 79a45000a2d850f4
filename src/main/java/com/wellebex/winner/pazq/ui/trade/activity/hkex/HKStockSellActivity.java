/*
 * Configures the entrust screen from HKEntrustBaseActivity with entrust type 1 and hides the title
 * bar; unlike the buy screen, it sets no divided mod.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 港股通卖出界面
 */
public class HKStockSellActivity extends HKEntrustBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setEntrustType(1);
	}

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(false);
    }
}
