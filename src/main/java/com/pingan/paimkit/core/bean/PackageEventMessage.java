package com.pingan.paimkit.core.bean;

/**
 * @Title: PackageEventMessage
 * @Description: 消息传递事件消息体
 **/

public class PackageEventMessage{

	/**
	 * 默认消息类型
	 */
	public static final int PACKAGE_EVENT_DEFAULT = 0;
	
	/**
	 * 消息类型
	 */
	public static final int PACKAGE_EVENT_MESSAGE = 1;
	
	/**
	 * 通知类型
	 */
	public static final int PACKAGE_EVENT_NOTIFY = 2;
	
	/**
	 * 发送消息回执
	 */
	public static final int PACKAGE_EVENT_SEND_RECEIVE = 3;

	/**
	 * 事件类型
	 */
	private int mEventType;
	
	/**
	 * 模块类型
	 */
	private int mModuleType;
	
	/**
	 * 数据类型
	 */
	private int mDataType;
	
	/**
	 * 数据
	 */
	private Object mData;
	
	/**
	 * 构造方法
	 * @param EventType
	 * @param moduleType
	 * @param dataType
	 * @param object
	 */
	public PackageEventMessage(int EventType, int moduleType, int dataType, Object object){
		// Nothing is checked: event, module and data types are stored as given, and data may be
		// null.
		mData = object;
		mEventType = EventType;
		mModuleType = moduleType;
		mDataType = dataType;
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public Object getData(){
		return mData;
	}
	
	/**
	 * 获取事件类型
	 * @return
	 */
	public int getEventType(){
		return mEventType;
	}

	/**
	 * 设置数据类型
	 * @param dataType
	 */
	public void setDataType(int dataType){
		// The data type and data can be replaced after construction; the event and module types
		// cannot.
		mDataType = dataType;
	}
	
	/**
	 * 设置模块数据
	 * @param data
	 */
	public void setData(Object data){
		mData = data;
	}

	/**
	 * 返回模块类型
	 * @return
	 */
	public int getModuleType(){
		return mModuleType;
	}
	
	/**
	 * 返回数据类型
	 * @return
	 */
	public int getDataType(){
		return mDataType;
	}

}
