/*
 * Holds one string payload as a MESSAGE_DATA_STR message. Its equality treats null and the empty
 * string as the same value.
 */
package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * @Title: StrMessage
 * @Description: 字符串消息实体
 **/

public class StrMessage extends MessageBean{

	/**
	 * 消息数据包
	 */
	private String mJsonString;
	
	/**
	 * 构造方法
	 * @param jString 数据包
	 */
	public StrMessage(String jString){
		super(MESSAGE_DATA_STR);
		mJsonString = jString;
	}
	
	/**
	 * 获取消息数据包字符串
	 * @return 数据包字符串
	 */
	public String getString(){
		return mJsonString;
	}

	/**
	 * 判断是否相等
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if(super.equals(obj)){
			StrMessage temp = (StrMessage)obj;
			// Reached when either side is null or empty. The result is true only when both sides
			// are empty: null against "" is true, and "a" against null is false.
			if(isEmptyString(mJsonString)  || null == temp.getString() || "".equals(temp.getString())){
				if(isEmptyString(mJsonString)){
					result = isEmptyString(temp.getString());
				}
			}else{
				if(mJsonString.equals(temp.getString())){
					result = true;
				}
			}
		}
		return result;
	}
	
	private boolean isEmptyString(String jsonString){
		return ( null == jsonString || 0 == jsonString.length());
	}
}
