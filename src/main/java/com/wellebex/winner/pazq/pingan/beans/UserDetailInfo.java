package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户详细信息
 */
public class UserDetailInfo implements Serializable {
    private String userId;
    private String userName;
    private String realName;
    private String mobileNo;
    private String idNo;
    /** 头像更新时间，头像文件以它命名 */
    private String headPhotoUpdateTime;
    /** 绑定的账户 */
    private ArrayList<Account> accounts;

    public static class Account implements Serializable {
        private String accountType;
        private String accountNo;

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getHeadPhotoUpdateTime() {
        return headPhotoUpdateTime;
    }

    public void setHeadPhotoUpdateTime(String headPhotoUpdateTime) {
        this.headPhotoUpdateTime = headPhotoUpdateTime;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }
}
