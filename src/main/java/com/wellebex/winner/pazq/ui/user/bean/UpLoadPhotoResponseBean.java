/*
 * Adds a status string and an error message to the fields of PABaseBean.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

public class UpLoadPhotoResponseBean extends PABaseBean {
    public String status;

    public String errmsg;
}
