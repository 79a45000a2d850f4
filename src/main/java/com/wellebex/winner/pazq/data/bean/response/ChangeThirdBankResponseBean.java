/*
 * Declares no fields of its own; everything comes from PAResponseBaseBean.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class ChangeThirdBankResponseBean extends PAResponseBaseBean {
}
