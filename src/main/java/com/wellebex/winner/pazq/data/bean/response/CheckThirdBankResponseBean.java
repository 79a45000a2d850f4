/*
 * Declares no fields; all of its state is inherited from PAResponseBaseBean.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class CheckThirdBankResponseBean extends PAResponseBaseBean {
}
