/*
 * Reply wrapping one MsgInfoType in the field mMsgInfoType.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;

public class MsgInfoResponseBean extends PAResponseBaseBean {
	public MsgInfoType mMsgInfoType;
}
