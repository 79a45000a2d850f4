/*
 * Sits between a manager's callback and an IBusManger, which is the PAConnectManager singleton
 * unless one is passed in. Outgoing MessageBeans are wrapped into a PackageEventMessage carrying
 * event type, module type and data type, and incoming packages are unwrapped and handed to the
 * callback. For request/reply, a type-4 SendReceiveMessage is sent with event type 3, and
 * receiveDataMessage writes the callback's reply into the same package with data type 5. The
 * sender reads it after the bus call returns.
 */
package com.pingan.paimkit.core;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.bean.message.DefaultMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.bean.message.StrMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.interfaces.IBusManger;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;

public class BaseProcessor implements IBaseProcessor {
	protected IBusManger mBusManger;
	/**
	 * Holds at most one callback: register keeps the first one until unRegister clears it.
	 */
	private IBaseProcessorCallBack mCallBack;
	public BaseProcessor() {
		PAConnectManager mConnectManager = PAConnectManager.getInstace();
		mBusManger = mConnectManager;
	}
	
	public BaseProcessor(IBusManger busManger){
		mBusManger=busManger;
	}
	
	@Override
	public void register(IBaseProcessorCallBack callBack) {
		if(mCallBack==null)mCallBack=callBack;
	}
	
	@Override
	public void unRegister() {
		if(mCallBack!=null)mCallBack=null;
	}

	@Override
	public void registerIM() {
		if(mBusManger!=null)mBusManger.register(this);
	}
	
	@Override
	public void unRegisterIM(){
		if(mBusManger!=null)mBusManger.unregister(this);
	}

	/**
	 * 向相关模块发送自己所产生的对象消息
	 */
	@Override
	public MessageBean sendMessage(MessageBean message, int event_type, int module_type) {
		// Without a bus nothing is sent; only event type 3 can return a non-null result.
		if (mBusManger != null) {
			if (event_type == 3) {
				return sendReceiveMessage(message, module_type);
			} else {
				PackageEventMessage packageMessageBase = defaultMessageProcessor(message, event_type, module_type);
				mBusManger.sendMessage(packageMessageBase);
			}
		}
		return null;
	}
	
	private MessageBean sendReceiveMessage(MessageBean message,int module_type){
		// Only type-4 beans are sent as requests; anything else returns null without touching the
		// bus.
		if(message!=null&&message.getType()==4){
			PackageEventMessage packageEventMessage = defaultMessageProcessor(message, 3, module_type);
			if(packageEventMessage==null)return null;
			mBusManger.sendMessage(packageEventMessage);
			// The package shows data type 5 only if a receiver replaced its data during the bus
			// call; otherwise the result is null.
			if(packageEventMessage.getDataType()==5){
				return defaultPackageProcessor(packageEventMessage);
			}
		}
		return null;
	}

	@Override
	public void receiveMessage(PackageEventMessage packageMessage) {
		if(mCallBack!=null&&packageMessage!=null&&accept(packageMessage)){
			MessageBean message=defaultPackageProcessor(packageMessage);
			mCallBack.receiveMsg(message);
		}
	}
	
	@Override
	public boolean receiveDataMessage(PackageEventMessage packageMessage) {
		// Returns true only after the callback has been asked for a reply, even if that reply is
		// null; the caller's package is modified in place.
		if(mCallBack!=null&&packageMessage!=null&&accept(packageMessage)){
			MessageBean message=defaultPackageProcessor(packageMessage);
			if(message!=null&&message instanceof SendReceiveMessage){
				SendReceiveMessage sMessage=(SendReceiveMessage)message;
				if(sMessage.getType()==4){
					SendReceiveMessage rMessage=mCallBack.receiveDataMsg(sMessage);
					// Setting data type 5 is what lets the sender's check in sendReceiveMessage
					// accept the reply.
					packageMessage.setDataType(5);
					packageMessage.setData(rMessage);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void notifiMessage(PackageEventMessage packageMessage) {
		if(mCallBack!=null&&packageMessage!=null&&accept(packageMessage)){
			MessageBean message=defaultPackageProcessor(packageMessage);
			mCallBack.notifiMsg(message);
		}
	}

	/**
	 * Types 1, 4 and 6 wrap the whole bean, type 2 wraps its string and type 0 wraps its inner
	 * object. A bean whose class does not match its type, or any other type, falls to
	 * toPackageMessage, which returns null unless overridden.
	 */
	protected PackageEventMessage defaultMessageProcessor(MessageBean message, int event_type, int module_type) {
		PackageEventMessage packageMessage = null;
		if (message == null) return null;
		int type=message.getType();
		if(type==1){
			packageMessage = new PackageEventMessage(event_type, module_type, type, message);
		}else if(type==2){
			if (message instanceof StrMessage) {
				StrMessage jsonMessage = (StrMessage) message;
				packageMessage = new PackageEventMessage(event_type, module_type, type, jsonMessage.getString());
			}
		}else if(type==0){
			if (message instanceof DefaultMessage) {
				DefaultMessage defaultMessage = (DefaultMessage) message;
				packageMessage = new PackageEventMessage(event_type, module_type, type, defaultMessage.getObject());
			}
		}else if(type==4){
			if (message instanceof SendReceiveMessage) {
				packageMessage = new PackageEventMessage(event_type, module_type, type, message);
			}
		}else if(type==6){
			if (message instanceof EventMessage) {
				packageMessage = new PackageEventMessage(event_type, module_type, type, message);
			}
		}
		if (packageMessage == null) {
			packageMessage = toPackageMessage(message, event_type, module_type);
		}
		return packageMessage;
	}

	/**
	 * Reverses the wrapping for data types 1, 2, 0, 5 and 6; any other data type, or data of the
	 * wrong class, falls to toMessageBean, which returns null unless overridden.
	 */
	protected MessageBean defaultPackageProcessor(PackageEventMessage packageMessage) {
		MessageBean message = null;
		int type = packageMessage.getDataType();
		Object data = packageMessage.getData();
		if(type==1){
			if (data != null && data instanceof CommandMessage) {
				message = (CommandMessage) data;
			}
		}else if(type==2){
			if (data != null && data instanceof String) {
				message = new StrMessage((String) data);
			}
		}else if(type==0){
			if (data != null) {
				message = new DefaultMessage(data);
			}
		}else if(type==5){
			if(data != null&&data instanceof SendReceiveMessage){
				message=(SendReceiveMessage) data;
			}
		}else if(type==6){
			if(data != null&&data instanceof EventMessage){
				message=(EventMessage) data;
			}
		}
		if (message == null) {
			message = toMessageBean(packageMessage);
		}
		return message;
	}
	
	/**
	 * Accepts every package by default; the receive methods drop any package a subclass rejects
	 * here.
	 */
	protected boolean accept(PackageEventMessage packet) {
		return true;
	}
	
	protected PackageEventMessage toPackageMessage(MessageBean message, int event_type, int module_type){
		return null;
	}
	
	protected MessageBean toMessageBean(PackageEventMessage packageMessage){
		return null;
	}
	
	/**
	 * Reports the default module type 0 unless overridden.
	 */
	public int getModuleType(){
		return BaseManager.MODULE_DEFAULT;
	}

}
