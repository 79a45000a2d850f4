/*
 * Carries the server timestamp as text under data, with the string return code from
 * YZTResponseBaseBean.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * 服务器时间
 */
public class YZTTimeBean extends YZTResponseBaseBean {

    public Data data;

    public class Data implements Serializable {

        public String timestamp;
    }
}
