/*
 * Base class that adds returnCode and returnMsg; RegisterAndBindResponseBean and YZTTimeBean
 * extend it.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 一账通返回体基类Bean
 */

public class YZTResponseBaseBean extends PABaseBean {

    public String returnCode;
    public String returnMsg;

}
