package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

import java.util.List;

/**
 * 用户协议请求头：登录用户的 token 和用户号；修改资料时另带修改项和验证码.
 */
public class UserRequestBaseBean extends PABaseBean {

    public String version;
    public String appName;
    public String channel;
    public String requestId;
    public String tokenId;
    public String userId;
    public String userCode;

    /** 修改的资料项 */
    public List<Field> field;
    /** 验证码 */
    public String validatecode;

    /**
     * 没有登录会话时 tokenId、userId、userCode 为 null.
     */
    public UserRequestBaseBean() {
        version = "2.0";
        appName = "AYLCAPP";
        channel = "native";
        requestId = appName + System.currentTimeMillis();
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            tokenId = session.getPASession().getLoginToken();
            userId = session.getPASession().getUserId();
            userCode = session.getClientId();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Field> getField() {
        return field;
    }

    public void setField(List<Field> field) {
        this.field = field;
    }

    public String getValidatecode() {
        return validatecode;
    }

    public void setValidatecode(String validatecode) {
        this.validatecode = validatecode;
    }

    /**
     * 一项资料：名称和新值（字段见 data.bean.request.UserRequestBaseBean.Field）.
     */
    public static class Field extends com.wellebex.winner.pazq.data.bean.request.UserRequestBaseBean.Field {
    }
}
