/*
 * Activation check request; the caller fills a Body with account and market, and body stays null
 * until then.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 判断是否激活掌动账号
 */

public class ActivateZDAccountListRequestBean extends TradeRequestBaseBean{

    public Body body;

    public static class Body{

        public String account;//金账户
        public String market;//市场代码

    }
}
