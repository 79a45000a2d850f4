/*
 * Nests a non-static inner Data, holding one text timestamp, under the YZT response base.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * @类名称 GetYZTTimeResponseBean
 */

public class GetYZTTimeResponseBean extends YZTResponseBaseBean {

    public Data data;

    public class Data implements Serializable{
        public String timestamp;
    }
}
