/*
 * Carries the server timestamp as text inside results, so it needs parsing before use as a number.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * 功能：获取服务器时间
 */
public class ServerTime extends PAResponseBaseBean {
    /***返回实体*/
    public Result results;

    public static class Result implements Serializable {
        /***服务器时间戳*/
        public String timestamp;
    }
}
