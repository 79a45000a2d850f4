/*
 * Models a registration reply whose payload sits in results. The nested Result is static, so it
 * can be created without an outer instance.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 内容摘要：平安注册返回Bean<br>
 */
public class RegisterResponseBean extends PAResponseBaseBean{

    public static class Result{
        public String userId;
        public String mobileNo;
        public String userName;
        public ArrayList<String> accounts;
        public String returnAccountNo;
        public String userState;
        public int age;
        public String returnAccountType;
        public String isExsits;
        public String hasSetPwd;

        /**
         * Serializes the whole Result with fastjson, so logs show every public field, the accounts
         * list included, as JSON text.
         */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }

    public Result results;

}
