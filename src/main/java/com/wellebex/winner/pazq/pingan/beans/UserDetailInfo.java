/*
 * Extends PASession with two more fields: the head photo update time and a list of bound accounts.
 * Each bound account is a nested Serializable Account holding its type and number.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.data.model.PASession;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户详细信息：通行证用户（用户id、用户名、真实姓名、手机号、证件号码等见 PASession），另带头像更新时间和绑定的账户
 */
public class UserDetailInfo extends PASession {
    /** 头像更新时间，头像文件以它命名 */
    private String headPhotoUpdateTime;
    /** 绑定的账户 */
    private ArrayList<Account> accounts;

    /**
     * One bound account, with both its type and its number kept as strings.
     */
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

    public String getHeadPhotoUpdateTime() {
        return headPhotoUpdateTime;
    }

    public void setHeadPhotoUpdateTime(String headPhotoUpdateTime) {
        this.headPhotoUpdateTime = headPhotoUpdateTime;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }
}
