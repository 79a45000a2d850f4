/*
 * Adds nothing to TradeMainActivity; it only gives that screen another class name.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;

public class HuGongTongActivity extends TradeMainActivity {
}
