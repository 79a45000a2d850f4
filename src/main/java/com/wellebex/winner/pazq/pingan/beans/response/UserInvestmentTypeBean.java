/*
 * Reply giving a user's investment type: a static, serializable Data holding userCode, vipClss and
 * riskClss, all as strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 内容摘要：用户的投资类型返回信息<br>
 */
public class UserInvestmentTypeBean extends PAResponseBaseBean{

    public static class Data implements Serializable{
        public String userCode;
        public String vipClss;
        public String riskClss;
    }

    public Data data;
}
