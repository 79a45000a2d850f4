/*
 * Shows the static no_third_party layout and adds no title changes or behaviour of its own.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class ThirdPartyNoContent extends PABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_third_party);
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

}
