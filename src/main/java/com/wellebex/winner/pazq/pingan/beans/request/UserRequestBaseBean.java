/*
 * Builds the common header for user requests at construction time. It sets a fixed version, app
 * name and channel, a request id made from the app name plus the current time in milliseconds, and
 * the login token and ids from the current session. Subclasses add their own fields on top of what
 * this constructor has set.
 */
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
     * 登录会话取老版页面的（DataStore），没有时取新版页面的（SessionManager）；都没有时
     * tokenId、userId、userCode 为 null.
     */
    public UserRequestBaseBean() {
        version = "2.0";
        appName = "AYLCAPP";
        channel = "native";
        // For example, at time 1000 ms the id is AYLCAPP1000; two beans built in the same
        // millisecond get the same id.
        requestId = appName + System.currentTimeMillis();
        // When getInstance2 returns null, both session lookups are skipped and the login fields
        // stay null.
        PASApplication app = PASApplication.getInstance2();
        Session session = app == null ? null : app.getDataStore().getCurrentSession();
        com.wellebex.winner.pazq.data.model.Session newer = app == null ? null : app.getAppConfig().getSession();
        // The older session wins when both exist; the newer one is read only when the older one is
        // null.
        if (session != null) {
            // Relies on the session's PASession being present; getPASession is dereferenced
            // directly.
            tokenId = session.getPASession().getLoginToken();
            userId = session.getPASession().getUserId();
            userCode = session.getClientId();
        } else if (newer != null) {
            tokenId = newer.getPASession().getLoginToken();
            userId = newer.getPASession().getUserId();
            userCode = newer.getClientId();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the list itself, which is null unless set.
     */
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
     * 一项资料：名称和新值.
     */
    public static class Field {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
