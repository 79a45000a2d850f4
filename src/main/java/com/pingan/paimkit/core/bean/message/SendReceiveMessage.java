/*
 * Wraps a payload with an index ID. The message is typed as a send package, or as a receive
 * package when isSendReceive is false. Equality needs the same class and type, the same index ID,
 * and equal payloads, where null matches only null.
 */
package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

import java.util.Random;

/**
 * @Title: SendReceiveMessage
 * @Description: 发送消息回执
 **/

public class SendReceiveMessage extends MessageBean{

	/**
	 * 包ID
	 */
	private int mIndexID;
	
	/**
	 * 对象
	 */
	private Object mObject;
	
	/**
	 * 构造方法
	 * @param indexID 包请求流水ID
	 * @param data 数据对象
	 */
	public SendReceiveMessage(int indexID, boolean isSendReceive, Object data){
		super(MESSAGE_DATA_SEND_PACKAGE);
		// The base type starts as MESSAGE_DATA_SEND_PACKAGE and is switched only for receipts, so
		// (7, false, x) gives type 5.
		if(!isSendReceive){
			setType(MESSAGE_DATA_RECEIVE_PACKAGE);
		}
		// An index of 0 means none was given and is replaced by a random int.
		if(0 == indexID) {
	    	Random random = new Random();
	    	indexID = random.nextInt();
	    }
		mIndexID = indexID;
		mObject = data;
	}
	
	/**
	 * 获取数据对象
	 * @return 数据对象
	 */
	public Object getDataObject(){
		return mObject;
	}
	
	/**
	 * 获取流水ID
	 * @return 流水ID
	 */
	public int getIndexID(){
		return mIndexID;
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
			SendReceiveMessage temp = (SendReceiveMessage)obj;
			if(mIndexID == temp.getIndexID()){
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
