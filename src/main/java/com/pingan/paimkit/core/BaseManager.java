/*
 * Links a module manager to an IBaseProcessor. The constructor registers an inner callback with
 * the processor and then asks the processor to register with IM. Outgoing helpers pass messages to
 * the processor with event type 1 for send, 2 for notify, 0 for the plain extension and 3 for a
 * blocking request that expects a reply. Incoming messages reach the callback, which routes
 * non-null ones through dispatchMessage to empty hook methods that subclasses override.
 */
package com.pingan.paimkit.core;

import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.bean.message.DefaultMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.bean.message.StrMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

public abstract class BaseManager {
	private IBaseProcessor mProcessor;
	/**
	 * Null messages are dropped here, and receiveDataMsg answers null data with a null reply.
	 */
	private IBaseProcessorCallBack mCallBack=new IBaseProcessorCallBack() {
		
		@Override
		public void receiveMsg(MessageBean message) {
			if(message!=null){
				receiveMessage(message);
			}
			
		}
		
		@Override
		public void notifiMsg(MessageBean message) {
			if(message!=null){
				notifiMessage(message);
			}
		}
		
		@Override
		public SendReceiveMessage receiveDataMsg(SendReceiveMessage data) {
			SendReceiveMessage message=null;
			if(data!=null){
				message=receiveDataMessage(data);
			}
			return message;
		}
	};
	
	public static final int MODULE_DEFAULT = 0; 
	
	/**
	 * With a null processor nothing is registered. The callback is attached before IM
	 * registration, and because both calls are overridable, any subclass override runs before the
	 * subclass's own fields are initialised.
	 */
	public BaseManager(IBaseProcessor processor){
		mProcessor=processor;
		if(mProcessor!=null){
			registerProcessor();
			registerIM();
		}
	}
	
	protected void registerIM(){
		if(mProcessor!=null){
			mProcessor.registerIM();
		}
	}
	
	protected void unRegisterIM(){
		if(mProcessor!=null){
			mProcessor.unRegisterIM();
		}
	}
	
	protected void registerProcessor(){
		if(mProcessor!=null)mProcessor.register(mCallBack);
	}
	
	/**
	 * Attaches the callback to the new processor and replaces mProcessor, without unregistering
	 * the old one or calling registerIM.
	 */
	protected void registerProcessor(IBaseProcessor processor){
		if(processor!=null){
			processor.register(mCallBack);
			mProcessor=processor;
		}
	}
	
	protected void unRegisterProcessor(){
		if(mProcessor!=null)mProcessor.unRegister();
	}
	
	public void sendChatMessageToServer(BaseChatMessage msg){
		if(msg!=null){
			// Wrapped as event ID 1 addressed to the message's recipient and sent with event type
			// 1 and the default module.
			EventMessage event_msg=new EventMessage(1, msg.getMsgTo(), msg);
			sendMessage(event_msg);
		}
	}
	
	protected boolean sendNotifiMessage(MessageBean message){
		return sendNotifiMessage(message, MODULE_DEFAULT);
	}
	
	protected boolean sendNotifiMessage(MessageBean message,int module_type){
		// Event type 2 marks a notification rather than a plain send.
		return sendMessageExt(message, 2, module_type);
	}
	
	protected boolean sendMessage(MessageBean message){
		return sendMessage(message, MODULE_DEFAULT);
	}
	
	protected boolean sendMessage(MessageBean message,int module_type){
		return sendMessageExt(message,1, module_type);
	}
	
	protected boolean sendMessageExt(MessageBean message,int module_type){
		// Event type 0 is used when only a module type is given.
		return sendMessageExt(message,0, module_type);
	}
	
	/**
	 * Returns true whenever a processor is set, whatever the processor did with the message.
	 */
	protected boolean sendMessageExt(MessageBean message, int event_type,int module_type) {
		boolean result=false;
		if(mProcessor!=null){
			mProcessor.sendMessage(message, event_type, module_type);
			result=true;
		}
		return result;
	}
	
	/**
	 * Request/reply: data is wrapped in a SendReceiveMessage and sent with event type 3. The
	 * reply's data is returned only when the reply has type 5 and the same index ID. For example,
	 * a request with index 7 accepts a type-5 reply with index 7; a reply with index 8, or with
	 * type 4, gives null.
	 */
	protected Object sendMessage(Object data,int module_type) {
		if(data!=null&&mProcessor!=null){
			SendReceiveMessage sMessage=new SendReceiveMessage(0,true, data);
			int indexID=sMessage.getIndexID();
			MessageBean bMessage=mProcessor.sendMessage(sMessage, 3, module_type);
			if(bMessage!=null&&bMessage instanceof SendReceiveMessage){
				SendReceiveMessage rMessage= (SendReceiveMessage) bMessage;
				if(rMessage.getType()==5&&indexID==rMessage.getIndexID()){
					return rMessage.getDataObject();
				}
			}
		}
		return null;
	}
	

	protected void receiveMessage(MessageBean message){
		dispatchMessage(message, 1);
	}
	
	protected void notifiMessage(MessageBean message){
		dispatchMessage(message, 2);
	}
	
	/**
	 * pack_type is 1 for received and 2 for notified messages. Types 1, 0, 2 and 6 are cast to
	 * their message classes, so a bean whose type code does not match its class throws
	 * ClassCastException; any other type is ignored.
	 */
	private void dispatchMessage(MessageBean message, int pack_type){
		int type=message.getType();
		switch (type) {
		case 1: {
			CommandMessage cmd_msg=(CommandMessage)message;
			Object object=cmd_msg.getmUpdate();
			// When the command carries a Boolean update flag the four-argument overload is called,
			// otherwise the three-argument one, so a subclass must override the overload it
			// expects.
			if(object!=null&&object instanceof Boolean){
				commandMessage(pack_type, cmd_msg.getCommandType(), cmd_msg.getDataObject(),(Boolean)object);
			}else{
				commandMessage(pack_type, cmd_msg.getCommandType(), cmd_msg.getDataObject());
			}
			break;
		}
		
		case 0:{
			DefaultMessage def_msg=(DefaultMessage)message;
			defaultMessage(pack_type, def_msg.getObject());
			break;
		}
		case 2:{
			StrMessage msg=(StrMessage)message;
			stringMessage(pack_type, msg.getString());
			break;
		}
		case 6:{
			EventMessage event_msg=(EventMessage)message;
			eventMessage(pack_type, event_msg.getEventID(), event_msg.getEventType(), event_msg.getToJID(), event_msg.getData(),event_msg.ismIsUpdate());
			break;
		}
		}
	}
	
	/**
	 * Hooks below do nothing by default; subclasses override the ones their module handles.
	 */
	protected void commandMessage(int pack_type,int cmd_type,Object msg_data){
		
	}
	protected void commandMessage(int pack_type,int cmd_type,Object msg_data,boolean isUpdate){

	}
	protected void defaultMessage(int pack_type,Object defaultMessage){
		
	}

	protected void eventMessage(int pack_type, int eventID, int event_type,String to_jid, Object data,boolean isUpdate) {

	}

	protected void stringMessage(int pack_type,String str_msg){
		
	}
	
	/**
	 * The default null becomes the reply that BaseProcessor stores for a data request.
	 */
	protected SendReceiveMessage receiveDataMessage(SendReceiveMessage data){
		return null;
	}
}
