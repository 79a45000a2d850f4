/*
 * Adds a single text results field to the shared reply fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class DownLoadPhotoResponseBean extends PAResponseBaseBean {
	// 下载图片的base64编码
	public String results;
}
