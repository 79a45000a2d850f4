/*
 * Callback for profile changes that names the field changed, or ALL after a full reload from the
 * server, along with the outcome.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

public interface SetUserListener {
	
	public enum UserSetType {
		
		ALL, //全部更新
		NICK_NAME,  //更改昵称
		REAL_NAME,  //更改真实姓名
		MOBILE_PHONE,  //更改电话号码
		SEX,        //更改性别
		ALBUMURL,   //更改头像地址
		SIGNATURE,  //更改个性签名
		REGION      //更改地区信息
		
	}
	
	public void onSetUserResult(UserSetType setType, InfoUpdateResultBean resultBean);
}
