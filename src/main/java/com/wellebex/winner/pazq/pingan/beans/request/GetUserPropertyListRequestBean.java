/*
 * Holdings query with a type and ss body, plus client platform and version strings fixed at
 * construction.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.os.Build;


/**
 * description: 查询用户持仓
 */
public class GetUserPropertyListRequestBean extends TradeRequestBaseBean
{
    public static class Body
    {
        public String type;
        public String ss;
    }

    public Body body;

    /**
     * No space follows the platform name, so release 10 gives "Android10".
     */
    public String cltplt = "Android"+ Build.VERSION.RELEASE;

    public String cltverl = "APP " + AppCacheConfig.appVersion;
}
