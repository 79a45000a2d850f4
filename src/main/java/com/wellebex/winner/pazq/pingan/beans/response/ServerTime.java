/*
 * Reply carrying the server time as a timestamp string inside a static, serializable Result held
 * in results.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 内容摘要：服务器时间请求返回Bean<br>
 */
public class ServerTime extends PAResponseBaseBean {
    public static class Result implements Serializable {
        public String timestamp;
    }

    public Result results;
}
