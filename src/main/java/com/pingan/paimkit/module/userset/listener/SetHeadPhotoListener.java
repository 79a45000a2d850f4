/*
 * Callback for the end of a head-photo update, with its result code and message.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

public interface SetHeadPhotoListener {

	/**
	 * 头像修改完成
	 * @param resultBean
	 */
	public void OnUpdatePhotoFinish(InfoUpdateResultBean resultBean);
	
}
