package com.pingan.paimkit.core.interfaces;

import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * Processors join and leave through register and unregister. sendMessage carries the
 * PackageEventMessage type that the processors take.
 */
public interface IBusManger {
	/**
	 * 发送消息
	 * @param subMessage
	 */
	public void sendMessage(PackageEventMessage subMessage);
	
	/**
	 * 注册
	 * @param iBaseProcessor
	 */
	public void register(IBaseProcessor iBaseProcessor);
	
	/**
	 * 註銷
	 * @param iBaseProcessor
	 */
	public void unregister(IBaseProcessor iBaseProcessor);


}
