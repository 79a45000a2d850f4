/*
 * Registration info request that sends a device number when logged out and a login token in any
 * other state, with a fixed app name.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;

public class IMUserRegInfoRequestBean extends PABaseBean {

    public IMUserRegInfoRequestBean() {
        // Field initializers run before this constructor body, so body is non-null here even
        // though it is declared further down.
        if (LoginState.getState() == LoginState.STATE_LOGOUT) {
            //未登录
            body.deviceNum = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
        } else {
            // In any state but logged out this reads the current session's token, so a session is
            // expected to exist. Otherwise tokenId keeps its empty-string default.
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            tokenId = session.getPASession().getLoginToken();
        }
    }

    public class Body {
        public String deviceNum = "";


    }

    public String tokenId = "";
    public String appName = "AYLCAPP";
    public IMUserRegInfoRequestBean.Body body = new IMUserRegInfoRequestBean.Body();


}
