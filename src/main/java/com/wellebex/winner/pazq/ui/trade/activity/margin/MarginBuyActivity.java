package com.wellebex.winner.pazq.ui.trade.activity.margin;

/**
 * 融资买入
 */
public class MarginBuyActivity extends MarginEntrustActivity
{
}
