/*
 * Request checking rapid withdrawal for one bank code, tagged with the platform and app version.
 */
package com.wellebex.winner.pazq.data.bean.request;

import android.os.Build;

import com.wellebex.winner.pazq.common.analytics.EntrustConstants;

/**
 * 校验是否可进行快速提现
 *
 */
public class CheckRapidWithdrawRequestBean extends TradeRequestBaseBean {

    public String cltplt = "Android " + Build.VERSION.RELEASE;    // 客户端平台
    public String cltver = "APP " + EntrustConstants.appVersion;    // 客户端版本号

    public static class MyBody {
        public int bankCode; // 银行代码
    }

    /**
     * Stays null until the caller assigns a MyBody with its bank code.
     */
    public MyBody body;
}
