package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

/**
 * 融资融券、港股通等交易的委托页面基类：与普通委托页面相同的委托框、行情及提交流程.
 */
public class HsEntrustActivity extends EntrustActivity {
}
