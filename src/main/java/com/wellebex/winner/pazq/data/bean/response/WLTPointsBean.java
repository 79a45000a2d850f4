/*
 * Carries a points query result: a code, a message and the current points, all as text.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * @ 类描述：积分bean
 */
public class WLTPointsBean extends PABaseBean {

    public String code;
    public String msg;
    public String points;//客户当前积分
}
