/*
 * Request to bind a fund account, adding account number and password to the user header fields
 * that the UserRequestBaseBean constructor fills.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 绑定资金账号
 */
public class BindStockAccountRequestBean extends UserRequestBaseBean {
    private String accountNo;
    private String password;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
