/*
 * Reply for daily check-in. Its results hold whether today is marked, the day count, the server
 * date, and the per-day history as a list of string codes.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.List;

/**
 * 签到返回bean.
 */
public class UserSignInfoBean extends PAResponseBaseBean {
    public static class Result implements Serializable {
        public boolean isMark; // 用户当天是否签到
        public int markDate; // 签到的第几天
        public String currentDate; // 当前系统日期（YYYYMMDD）
        public List<String> status; //签到历史 -9 -表示当天未到签到时间（次日零点），0 - 未签到，1-签到
    }

    public Result results;
}
