/*
 * Bind reply with a text code and message instead of the shared int status.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

public class BindAccountResponseBean extends PABaseBean {

	public String	code		;
	public String	msg			;

}
