/*
 * Reply with the user's traffic points. It extends PABaseBean directly, and points, code and msg
 * are all kept as strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 内容摘要：获取用户流量积分 返回BEAN<br>
 */
public class WLTPointsBean extends PABaseBean{
    public String code;
    public String msg;
    public String points;
}
