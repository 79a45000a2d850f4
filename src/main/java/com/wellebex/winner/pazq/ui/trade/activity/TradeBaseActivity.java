package com.wellebex.winner.pazq.ui.trade.activity;

import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;

/**
 * 交易类基础Activity
 */
public abstract class TradeBaseActivity extends PABaseActivity {

}
