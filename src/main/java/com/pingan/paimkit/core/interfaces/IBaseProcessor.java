/*
 * Declares a module processor that takes a single callback through register and drops it through
 * unRegister, which takes no argument and so cannot name a particular callback. Bus events arrive
 * through notifiMessage, receiveMessage and receiveDataMessage, whose boolean result tells the
 * caller whether to keep broadcasting. sendMessage returns a MessageBean for a message tagged with
 * a module number and key, and getModuleType reports the processor's own module number.
 */
package com.pingan.paimkit.core.interfaces;

import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;

/**
 * Class:基础 IBaseProcessor
 */
public interface IBaseProcessor {
	
	/**
	 * register
	 */
	public void register(IBaseProcessorCallBack iBaseProcessorCallBack);
	
	/**
	 * unRegister
	 */
	public void unRegister();
	
	/**
	 * 通知消息
	 */
	public void notifiMessage(final PackageEventMessage subMessage);
	
	/**
	 * 接收消息
	 */
	public void receiveMessage(final PackageEventMessage subMessage);
	
	/**
	 * 接收消息对象
	 * @param subMessage
	 * @return 返回是否要继续发送广播
	 */
	public boolean receiveDataMessage(final PackageEventMessage subMessage);
	
	 /**
     * register im
     */
    public void registerIM();
    
    /**
     * unRegister im
     */
    public void unRegisterIM();
    
    public MessageBean sendMessage(MessageBean message, int module, int whatKey);
    
    /**
     * 此模块
     */
    public int getModuleType();
	
}
