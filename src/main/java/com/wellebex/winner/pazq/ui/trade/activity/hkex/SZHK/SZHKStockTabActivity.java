/*
 * Tab container on HKStockTabActivity that takes its title from szhk_center_title and supplies six
 * tab ids, "17-1:0" through "17-1:5", in tab order.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex.SZHK;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.hkex.HKStockTabActivity;

public class SZHKStockTabActivity extends HKStockTabActivity {
    @Override
    public void setTitleView(PATitleView titleView) {
    	titleView.setTitle(getString(R.string.szhk_center_title), 0);  
    }
    
    @Override
    protected String[] getTabActivityIds()
    {
    	return new String[] {"17-1:0", "17-1:1", "17-1:2","17-1:3","17-1:4","17-1:5"};
    }
 }
