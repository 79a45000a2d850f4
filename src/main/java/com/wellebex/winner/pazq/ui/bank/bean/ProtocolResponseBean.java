/*
 * Response bean whose payload is one string result.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

public class ProtocolResponseBean extends PAResponseBaseBean {

	public String result;

}
