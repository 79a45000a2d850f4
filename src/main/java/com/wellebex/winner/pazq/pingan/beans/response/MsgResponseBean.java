/*
 * Message page reply: counts and a minimum id as text, a list of Android Bitmap images and a list
 * of MsgInfoType nodes.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import android.graphics.Bitmap;

import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;

import java.util.List;

public class MsgResponseBean extends PAResponseBaseBean {
	public String allCount;
	public String minID;
	public String pageCount;
	public List<Bitmap> bitmaps;
	public List<MsgInfoType> nodeList;
}
