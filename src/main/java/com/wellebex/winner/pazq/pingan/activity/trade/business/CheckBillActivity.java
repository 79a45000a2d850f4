/*
 * Shows the statement layout on creation and does nothing more; the title hook is left empty.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.business;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 对账单
 */
public class CheckBillActivity extends PATradeAbstractActivity {

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.check_bill_activity);
    }

}
