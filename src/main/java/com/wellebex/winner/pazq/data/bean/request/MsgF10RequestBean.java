/*
 * Public-field request naming a function number, an info code and a security code.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

public class MsgF10RequestBean extends PABaseBean {
    public String funcNo;
    public String infoCode;//信息编码（消息编码、研报编码）
    public String securityCode;//证券码
}
