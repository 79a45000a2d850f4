/*
 * Holds code, msg and points, all as text, on PABaseBean rather than on the shared response base.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * @类名称 GetWLTPointsResponseBean
 * @功能描述  获取完成任务的接口
 */

public class GetWLTPointsResponseBean extends PABaseBean {
    public String code;
    public String msg;
    public String points;
}
