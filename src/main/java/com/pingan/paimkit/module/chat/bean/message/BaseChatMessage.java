/*
 * Base for every chat message type. It holds the envelope shared by all messages (database id,
 * packet id, direction, sender and receiver JIDs, group member, time, state and display flags).
 * Subclasses supply encode, decode and getShowContent, which turn their type-specific content into
 * a string and back. Equality and hashing use only the packet id together with the concrete class.
 * The conversation helpers pick the peer JID from the direction flag, parse it with JidManipulator
 * and compare its server part with hosts kept by PMDataManager to tell group, public-account and
 * one-to-one chats apart.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.Serializable;

/**
 * 聊天消息基类
 * 
 */
public abstract class BaseChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private int _id;//消息唯一id（数据库主键）
	private int isDisplay;//显示标志
	private boolean offLineMessage;//是否是离线消息

	/**
	 * Set by each subclass through the constructor; MsgContentType lists the values.
	 */
	protected int mContentType;//消息类型
	protected String msgPacketId;//消息id标识
	/**
	 * Compared against MsgProto. Its default 0 equals PROTO_SEND, so a message never given a
	 * direction counts as sent.
	 */
	protected int msgProto;//消息协议
	protected String msgFrom;//消息发送方  username@domain/resource
	protected String msgTo;//消息接收方  username@domain/resource
	protected String msgMemberId;// 消息发送人，群消息时使用 username@domain/resource
	protected long msgCreateCST;//消息创建时间
	protected int msgState;//消息状态
	protected int isUpload;//上传服务端标志
	
	
	/**
	 * Marks whether a time label is shown with this message; it is only stored here, never
	 * computed.
	 */
	private boolean timeFlag;//时间显示标志
	
	public BaseChatMessage(int contentType) {
		mContentType = contentType;
	}

	/**
	 * 设置消息内容
	 * @param id_str
	 * @param packet_id
	 * @param msg_proto
	 * @param from_str
	 * @param to_str
	 * @param msg_time
	 * @param msg_state
	 * @param isDisplay
	 */
	public void initValue(int id_str,String packet_id,int msg_proto,String from_str,String to_str,long msg_time,int msg_state,int isDisplay){
		// Leaves msgMemberId, isUpload, offLineMessage and the content type untouched. A received
		// group message therefore needs setMsgMemberId called separately before getSendUsername
		// can find its sender.
		_id=id_str;
		msgPacketId=packet_id;//XMPP消息ID
		this.msgProto=msg_proto;//消息协议
		msgFrom = from_str;
		msgTo = to_str;
		msgCreateCST=msg_time;
		this.msgState=msg_state;
		this.isDisplay=isDisplay;
		
	}
	/**
	 * 数据库唯一id
	 * @return
	 */
	public int get_Id() {
		return _id;
	}
	public void set_Id(int mId) {
		this._id = mId;
	}
	public String getMsgPacketId() {
		return msgPacketId;
	}
	public void setMsgPacketId(String msgPacketId) {
		this.msgPacketId = msgPacketId;
	}

	/**
	 * 消息协议  发送还是接收  0：自己  1：别人
	 * @return
	 */
	public int getMsgProto() {
		return msgProto;
	}

	public void setMsgProto(int msgProto) {
		this.msgProto = msgProto;
	}

	public String getMsgFrom() {
		return msgFrom;
	}
	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}
	public String getMsgTo() {
		return msgTo;
	}
	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}
	
	public String getMsgMemberId() {
		return msgMemberId;
	}
	public void setMsgMemberId(String msgMemberId) {
		this.msgMemberId = msgMemberId;
	}

	/**
	 * 获取消息类型
	 * @return  0:text 1:Image 2:audio 3:vidio 4: location 5:vCard 6:tietu 7:link
     */
	public int getMsgContentType() {
		return mContentType;
	}
	public void setmContentType(int mContentType) {
		this.mContentType = mContentType;
	}

	public long getMsgCreateCST() {
		return msgCreateCST;
	}
	public void setMsgCreateCST(long msgCreateCST) {
		this.msgCreateCST = msgCreateCST;
	}

	public int getMsgState() {
		return msgState;
	}
	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public int getIsDisplay() {
		return isDisplay;
	}
	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}

	public boolean isoffLineMessage() {
		return offLineMessage;
	}

	public void setoffLineMessage(boolean isoffLineMessage) {
		offLineMessage = isoffLineMessage;
	}
	
	public boolean isSendMessage(){
		return (msgProto == MsgProto.PROTO_SEND) ? true : false;
	}
	
	public boolean isReceiveMessage(){
		return (msgProto == MsgProto.PROTO_RECEIVE) ? true : false;
	}
	
	public interface  MsgContentType{
		int CONTENT_TYPE_NOTICE = -1;//通知
		int CONTENT_TYPE_TEXT = 0;  //文本
		int CONTENT_TYPE_IMAGE = 1;  //图片
		int CONTENT_TYPE_AUDIO = 2;  //语音
		int CONTENT_TYPE_VIDEO = 3;  //视频
		int CONTENT_TYPE_LOCATION = 4;  //地理位置
		int CONTENT_TYPE_VCARD = 5;  //名片
		int CONTENT_TYPE_TIETU = 6;  //贴图
		int CONTENT_TYPE_LINK = 7;  //链接
		int CONTENT_TYPE_MENU_EVENT = 8;  //事件
		int CONTENT_TYPE_HYPERLINK = 9;  //超链接
		int CONTENT_TYPE_WEBVIEW = 10;  //webView
		int CONTENT_TYPE_TEMPLATE = 12;  //模板
		int CONTENT_TYPE_SLINK =13 ;  //转链接
		int CONTENT_TYPE_FORWARDSLINK= 14;  //转分享
		int CONTENT_TYPE_THIRD_PART = 19;   //第三方
		int CONTENT_TYPE_EXTEND = 20;  //扩展
		int CONTENT_TYPE_VOIP = 21;//voip点对点消息
		int CONTENT_TYPE_CALL_LOG = 22;  //视频、语音通话记录
	}

	/**
	 * 消息状态
	 */
	public interface MsgState {
		int MSG_STATE_SENDING = 0;// 消息发送中
		int MSG_STATE_SEND_SUCCESSFUL = 1;// 消息发送成功
		int MSG_STATE_FAILED = -1;// 消息发送失败
		int MSG_STATE_READ = 2;// 消息已读
		int MSG_STATE_UNREAD = 3;// 消息未读
	}

	/**
	 * 消息方向
	 */
	public interface MsgProto {
		/**
		 * 发送
		 */
		int PROTO_SEND = 0;
		/**
		 * 收
		 */
		int PROTO_RECEIVE = 1;
	}

	/**
	 * 消息显示标志
	 */
	public interface MsgDisplay {
		int DISPLAY_NO = -1;
		int DISPLAY_NORMAL = 0;// 正常
		int DISPLAY_YES = 1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((msgPacketId == null) ? 0 : msgPacketId.hashCode());
		return result;
	}
	/**
	 * 判断：消息ID
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares the exact class, so a ChatMessageImage and a ChatMessageAudio with the same
		// packet id are not equal, and neither are a class and its subclass.
		if (getClass() != obj.getClass())
			return false;
		BaseChatMessage other = (BaseChatMessage) obj;
		// Two messages of the same class that both have a null packet id are equal, which matches
		// the 0 that hashCode gives for null.
		if (msgPacketId == null) {
			if (other.msgPacketId != null)
				return false;
		} else if (!msgPacketId.equals(other.msgPacketId))
			return false;
		return true;
	}
	/**
	 * 判断是否是群消息
	 * @return
	 */
	public boolean isGroupChat() {
		// For a sent message the peer is msgTo, otherwise msgFrom. Only the server part of that
		// JID decides the answer.
		String from = isSendMessage() ? msgTo : msgFrom;
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		String servername = jidManipulator.getServerName(from);
		
		return PMDataManager.getInstance().getConferenceHost().equals(servername);
	}
	/**
	 * 判断是否是公众号
	 * @return
	 */
	public boolean isPublicChat() {
		String from = isSendMessage() ? msgTo : msgFrom;
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		String servername = jidManipulator.getServerName(from);
		// Uses the same peer selection as isGroupChat but compares with the public-account server
		// name.
		return PMDataManager.getInstance().getPublicSpaceName().equals(servername);
	}
	
	/**
	 * 返回会话对方的username
	 * @return
	 */
	public String getToUsername(){
		String from =  isSendMessage() ? msgTo : msgFrom ;
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		return jidManipulator.getUsername(from);
	}
	/**
	 * 返回发送方的username
	 * @return
	 */
	public String getSendUsername(){
		// A sent message always takes msgFrom. In a received group message msgFrom is on the
		// conference server, so msgMemberId supplies the member who spoke. Any other received
		// message takes msgFrom.
		String from = "";
		if(isSendMessage()){
			from = msgFrom; 
		} else {
			if (isGroupChat()) {
				from = msgMemberId;
			} else {
				from = msgFrom;
			} 
		}
		
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		return jidManipulator.getUsername(from);
	}
	
	/**
	 * The subclasses here store their content as JSON, and decode must accept whatever encode
	 * produced.
	 */
	public abstract String encode();
	public abstract void decode(String encodeStr);
	public abstract String getShowContent();
	
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
	 * the primitive field.
	 */
	public void setTimeFlag(Boolean displayTime){
		timeFlag = displayTime;
	}
	/**
	 * 判断时间显示标志位
	 * @return
	 */
	public boolean isTimeFlag(){
		return timeFlag;
	}
}
