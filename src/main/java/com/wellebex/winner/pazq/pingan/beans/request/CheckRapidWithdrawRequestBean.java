/*
 * Pre-check for a fast withdrawal; beyond the inherited header it records the client platform and
 * app version at construction.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.os.Build;


/**
 * description:快速取款前置检查
 */
public class CheckRapidWithdrawRequestBean extends TradeRequestBaseBean
{
    public static class MyBody
    {
        public int bankCode;
    }

    public MyBody body;

    /**
     * Built from the OS release, so release 10 gives "Android 10".
     */
    public String cltplt = "Android "+ Build.VERSION.RELEASE;

    public String cltver = "APP " + AppCacheConfig.appVersion;

}
