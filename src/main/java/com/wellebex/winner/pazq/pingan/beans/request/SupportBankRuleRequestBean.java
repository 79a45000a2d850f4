/*
 * Adds client platform and version strings, set at construction, to the inherited header, for
 * example "Android 10" and "APP 1.2".
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.os.Build;


public class SupportBankRuleRequestBean extends TradeRequestBaseBean {

    public String cltplt = "Android "+ Build.VERSION.RELEASE;

    public String cltver = "APP " + AppCacheConfig.appVersion;
}
