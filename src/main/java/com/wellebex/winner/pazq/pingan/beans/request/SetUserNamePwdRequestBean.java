/*
 * Sets the user name and login password for the signed-in user; the token and ids come from the
 * UserRequestBaseBean constructor.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 设置用户名和登录密码
 */
public class SetUserNamePwdRequestBean extends UserRequestBaseBean {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
