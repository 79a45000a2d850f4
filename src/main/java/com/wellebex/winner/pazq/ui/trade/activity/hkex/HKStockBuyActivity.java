/*
 * Configures the entrust screen from HKEntrustBaseActivity with entrust type 0 and a divided mod
 * of 100, and hides the title bar.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 港股通买入界面
 */
public class HKStockBuyActivity extends HKEntrustBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setEntrustType(0);
		entrustWidget.setDividedMod(100);
	}

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(false);
    }
}
