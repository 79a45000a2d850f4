package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

/**
 * 融资融券、港股通等交易的卖出委托页面基类：卖出按钮、按买一价等填价及可卖数量查询即普通卖出（SellEntrustActivity）的.
 */
public class HsSellEntrustActivity extends SellEntrustActivity {
}
