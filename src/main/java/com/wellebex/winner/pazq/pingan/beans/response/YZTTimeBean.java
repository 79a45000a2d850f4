/*
 * Reply carrying the server time as a timestamp string in the inner Data object.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 内容摘要：一账通服务器时间 返回Bean<br>
 */
public class YZTTimeBean extends YZTResponseBaseBean {

    public class Data implements Serializable {
        public String timestamp;
    }

    public Data data;
}
