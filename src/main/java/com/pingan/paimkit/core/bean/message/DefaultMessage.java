package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * @Title: DefaultMessage
 * @Description: 默认数据类型数据包
 **/

public class DefaultMessage extends MessageBean{

	/**
	 * 消息数据包
	 */
	private Object mObject;
	
	/**
	 * 构造方法
	 * @param jString 数据包
	 */
	public DefaultMessage(Object jString){
		// The data type is always MESSAGE_DATA_DEFAULT, and any object, including null, is
		// accepted.
		super(MESSAGE_DATA_DEFAULT);
		mObject = jString;
	}
	
	/**
	 * 获取数据对象
	 * @return 数据对象
	 */
	public Object getObject(){
		return mObject;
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
			DefaultMessage temp = (DefaultMessage)obj;
			// Null data equals only null data; otherwise the stored object's own equals decides.
			if(null == mObject){
				result = null == temp.getObject();
			}else if(mObject.equals(temp.getObject())){
				result = true;
			}
		}
		return result;
	}
}
