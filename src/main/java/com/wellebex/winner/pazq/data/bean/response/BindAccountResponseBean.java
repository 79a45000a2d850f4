/*
 * Holds a code and message pair, both as text, on top of PABaseBean.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * @类名称 BindAccountResponseBean
 * @功能描述 绑定账号数据bean
 */
public class BindAccountResponseBean extends PABaseBean {
    public String code;
    public String msg;
}
