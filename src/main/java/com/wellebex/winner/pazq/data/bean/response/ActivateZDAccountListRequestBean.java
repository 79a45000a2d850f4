/*
 * Request holder whose payload is an account and market pair nested under body; body stays null
 * until assigned.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean;

public class ActivateZDAccountListRequestBean extends TradeRequestBaseBean {
    public Body body;

    public static class Body {
        public String account;
        public String market;
    }
}
