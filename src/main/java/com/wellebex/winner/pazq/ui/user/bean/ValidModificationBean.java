/*
 * Adds two int flags, loginType and unloginType, each 0 by default, to PAResponseBaseBean.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

public class ValidModificationBean extends PAResponseBaseBean {
    public int loginType = 0;
    public int unloginType = 0;

}
