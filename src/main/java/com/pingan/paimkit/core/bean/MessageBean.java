package com.pingan.paimkit.core.bean;

/**
 * @Title: MessageBean
 * @Description: 所有消息实体基类
 **/

public class MessageBean{

    /**
     * 未知数据类型
     */
	public static final int MESSAGE_DATA_DEFAULT = 0;
	
	/**
	 * 命令数据类型
	 */
	public static final int MESSAGE_DATA_COMMAND = 1;
	
	/**
	 * 字符串数据类型
	 */
	public static final int MESSAGE_DATA_STR = 2;
	
	/**
	 * IMPacket数据类型
	 */
	public static final int MESSAGE_DATA_PACKAGE = 3;
	
	/**
	 * 消息发送包
	 */
	public static final int MESSAGE_DATA_SEND_PACKAGE = 4;
	
	/**
	 * 消息接收包
	 */
	public static final int MESSAGE_DATA_RECEIVE_PACKAGE = 5;
	
	/**
	 * 事件消息类型
	 */
	public static final int MESSAGE_DATA_EVENT = 6;
	
	/**
	 * 其他类型
	 */
	public static final int MESSAGE_DATA_OTHER = 100;
	
	/**
	 * 类型
	 */
	private int mType;
	
	/**
	 * 构造方法
	 * @param _data_type 类型
	 */
	public MessageBean(int _data_type){
		// The type code is stored unchecked and is the only field that base equality compares.
		mType = _data_type;
	}
	
	/**
	 * 获取类型
	 * @return 类型
	 */
	public int getType(){
		return mType;
	}
	
	/**
	 * 设置新类型
	 * @param _type 类型
	 */
	protected void setType(int _type){
		// Lets a subclass change its code after super(); SendReceiveMessage uses it to mark
		// receive packages.
		mType = _type;
	}
	
	/**
	 * 判断是否相等
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if(null != obj){
			if(this == obj){
				result = true;
			}else{
				// Needs an exact class match, so subclasses can cast obj without a check and two
				// classes never compare equal.
				if(getClass() == obj.getClass()){
					MessageBean temp = (MessageBean)obj;
					if(mType == temp.getType()){
						result = true;
					}
				}
			}
		}
		return result;
	}
}
