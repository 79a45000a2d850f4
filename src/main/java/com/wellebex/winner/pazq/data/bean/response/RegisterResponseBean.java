package com.wellebex.winner.pazq.data.bean.response;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 功能：响应注册信息
 */
public class RegisterResponseBean extends PAResponseBaseBean {
    public Result results;

    /**
     * Static nested, so it can be built without an enclosing bean.
     */
    public static class Result {

        /***用户id*/
        public String userId;
        /***手机号*/
        public String mobileNo;
        /***用户姓名*/
        public String userName;
        /***用户年龄*/
        public int age;
        /***用户是否存在*/
        public String isExsits;


        /***用户最终返回类型*/
        public String returnAccountType;
        /***用户最终返回客户号*/
        public String returnAccountNo;
        /***是否设置交易密码 1-和会设置  2-未设置*/
        public String hasSetPwd;
        /***用户状态 0=正常  1=挂失  2=锁定  4=禁用  8=密码锁定 */
        public String userState;
        /***查询名下账号返回结果 <br>需要根据userState 来判断 "userState":"0"<br>  账号有多个时需要客户选择使用那个账号 */
        public ArrayList<String> accounts;
        @Override
        public String toString() {
            // Uses fastjson, so keys follow field names and null fields are skipped. An unset
            // Result prints {"age":0}.
            return JSON.toJSONString(this);
        }
    }
}
