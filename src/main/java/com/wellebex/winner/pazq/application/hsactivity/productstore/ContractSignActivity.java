/*
 * Declares a contract-signing screen on the trade base activity; its create hook is empty, so it
 * adds no content of its own.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.os.Bundle;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;

/**
 * 合同签署页面
 */

public class ContractSignActivity extends TradeAbstractActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
    }

}
