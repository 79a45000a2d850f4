package com.wellebex.winner.pazq.pingan.beans.request;

import android.os.Build;

import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;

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
     * Unlike the other beans, there is no space between "Android" and the release. The field name
     * cltverl also differs from cltver.
     */
    public String cltplt = "Android"+ Build.VERSION.RELEASE;

    public String cltverl = "APP " + EntrustPropConstants.appVersion;
}
