/*
 * Request for a user's group list. It identifies the caller either by device number or by login
 * token, chosen once in the constructor from the login state.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.model.Session;

/**
 * 获取用户群列表
 */

public class IMUserChatListRequestBean extends PABaseBean {

    /**
     * Stays empty when the login state is 0; body.deviceNum stays empty otherwise.
     */
    public String tokenId = "";
    public String appName = "AYLCAPP";

    public Body body;

    public class Body {
        public String deviceNum = "";//客户号
        /**
         * Not set by the constructor, so it is null unless the caller assigns it.
         */
        public String sceneId;//渠道的appName
    }

    public IMUserChatListRequestBean() {
        body = new Body();
        if (AccountUtil.getLoginState() == 0) {
            body.deviceNum = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
        } else {
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            tokenId = session.getPASession().getLoginToken();
        }

    }
}
