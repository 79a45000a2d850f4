/*
 * Carries a check-in status: whether marked, the date as a yyyyMMdd int, a list of status strings
 * and the server's current date as text.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：服务器返回签到状态
 */
public class UserSignInfoBean extends PAResponseBaseBean {
    /***签到信息结果*/
    public Result results;


    public static class Result implements Serializable {
        /***是否签收*/
        public boolean isMark;
        /***当前签到日期, yyyyMMdd*/
        public int markDate;

        //签到状态
        public List<String> status;
        //签到服务器时间
        public String currentDate;
    }
}
