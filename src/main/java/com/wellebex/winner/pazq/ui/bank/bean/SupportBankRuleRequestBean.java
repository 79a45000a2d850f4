/*
 * Trade request bean that adds client platform and version strings, each built when an instance is
 * created, such as "Android " followed by the OS release.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import android.os.Build;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean;

public class SupportBankRuleRequestBean extends TradeRequestBaseBean {

	public String cltplt = "Android " + Build.VERSION.RELEASE;
	public String cltver = "APP " + AppCacheConfig.appVersion;


}
