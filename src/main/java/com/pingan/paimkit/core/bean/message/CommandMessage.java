package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * @Title: CommandMessage
 * @Description: 命令消息体
 **/

public final class CommandMessage extends MessageBean{

	/**
	 * 命令请求类型-添加
	 */
	public static final int COMMAND_ADD = 1;
	
	/**
	 * 命令请求类型-修改
	 */
	public static final int COMMAND_UPDATE = 2;
	
	/**
	 * 命令请求类型-删除
	 */
	public static final int COMMAND_DEL = 3;
	
	/**
	 * 空命令
	 */
	public static final int COMMAND_NONE = 4;
	
	/**
	 * 命令请求类型
	 */
	private int mCommandType;
	
	/**
	 * 数据
	 */
	private Object mObject;
	
	private Object mUpdate;
	
	/**
	 * 构造方法
	 * @param cmd 子命令类型
	 * @param object 数据
	 */
	public CommandMessage(int cmd, Object object){
		// The data type is always MESSAGE_DATA_COMMAND. cmd is not checked against COMMAND_ADD to
		// COMMAND_NONE.
		super(MESSAGE_DATA_COMMAND);
		mCommandType = cmd;
		mObject = object;
	}
	
	/**
	 * 构造方法
	 * @param cmd 子命令类型
	 * @param object 数据
	 */
	public CommandMessage(int cmd, Object object, Object isUpdate){
		// Same as the two-argument form, plus an extra value returned by getmUpdate().
		super(MESSAGE_DATA_COMMAND);
		mCommandType = cmd;
		mObject = object;
		this.mUpdate = isUpdate;
	}

	/**
	 * 获取命令请求类型
	 * @return 类型
	 */
	public int getCommandType(){
		return mCommandType;
	}
	
	/**
	 * 获取数据对象
	 * @return 返回数据对象
	 */
	public Object getDataObject(){
		return mObject;
	}
	
	public Object getmUpdate(){
		return mUpdate;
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
			// super.equals passes only for exactly this class, so the cast cannot fail.
			CommandMessage temp = (CommandMessage)obj;
			// mUpdate is not compared. Null data equals only null data.
			if(mCommandType == temp.getCommandType()){
				if(null == mObject){
					result = null == temp.getDataObject();
				}else if(mObject.equals(temp.getDataObject())){
					result = true;
				}
			}
		}
		return result;
	}
}
