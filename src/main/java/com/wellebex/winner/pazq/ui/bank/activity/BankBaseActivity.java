package com.wellebex.winner.pazq.ui.bank.activity;

import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;

/**
 * 第三方存管模块Activity的基类
 */
public abstract class BankBaseActivity extends PABaseActivity {

}
