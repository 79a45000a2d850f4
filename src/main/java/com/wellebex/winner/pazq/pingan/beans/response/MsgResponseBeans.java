/*
 * Reply wrapping a MsgResponseBean, with a getter that returns the same reference.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class MsgResponseBeans extends PAResponseBaseBean {
	public MsgResponseBean MMsgInfoType;

	public MsgResponseBean getMMsgInfoType() {
		return MMsgInfoType;
	}

}
