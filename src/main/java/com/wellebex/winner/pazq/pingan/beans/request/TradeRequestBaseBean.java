/*
 * Base for trade requests. The constructor fills the fixed protocol fields and, when a current
 * session exists, the session, token, client and account type fields. Subclass constructors run it
 * first, so each request reads the session state at the moment it is built.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.armo.sdk.core.net.SessionManager;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

public class TradeRequestBaseBean extends PABaseBean
{
    public String version;
    public String appName;
    public String channel;
    public String requestId;
    public String sessionId;
    public String tokenId;
    public String userCode;

    //账户类型
    public String accounttype;


    public TradeRequestBaseBean() {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        version = "2.0";
        appName = "AYLCAPP";
        channel = "native";
        // The id comes from millisecond time, so 1234 gives "AYLCAPP1234"; two requests built in
        // the same millisecond share it.
        requestId = appName + System.currentTimeMillis();
        // Without a current session, sessionId, tokenId, userCode and accounttype stay null.
        if(session != null){
            sessionId = SessionManager.getInstance().getSessionId();
            tokenId = session.getPASession().getLoginToken();
            userCode = session.getClientId();
            //根据交易类型设置账户类型
            int tradeType = session.getTradeType().getTypeValue();
            // Trade type 1 maps to "2" and type 3 maps to "1"; any other type leaves accounttype
            // null.
            if(tradeType == 1){
                accounttype = "2";
            }else if(tradeType == 3){
                accounttype = "1";
            }
        }
    }

}
