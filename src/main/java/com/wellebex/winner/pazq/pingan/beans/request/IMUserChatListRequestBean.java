/*
 * Chat list request that identifies the caller by device number when logged out and by login token
 * otherwise.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;

public class IMUserChatListRequestBean extends PABaseBean {

    public IMUserChatListRequestBean() {
        // The field initializers below run before this body, so body already exists here. tokenId
        // starts as an empty string and is replaced only when logged in.
        if (LoginState.getState() == LoginState.STATE_LOGOUT) {
            //未登录
            body.deviceNum = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
        } else {
            // Any state other than logged out reads the current session's token, so a session must
            // exist in that case.
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            tokenId = session.getPASession().getLoginToken();
        }
    }

    public class Body {
        public String deviceNum = "";

        public String sceneId;
    }

    public String tokenId = "";
    public String appName = "AYLCAPP";
    public Body body = new Body();


}
