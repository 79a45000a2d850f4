package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

public class ValidModificationBean extends PAResponseBaseBean {
    /**
     * Per the field comments, 0 means off and 1 means on. An unset value is 0, so off.
     */
    public int loginType; //登录前弹框控制 0 关闭 1 开启
    public int unloginType;//登录后弹框控制 0 关闭 1 开启
}
