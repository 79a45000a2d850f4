/*
 * Handles group notices that announce a new member. accept lets through only normal, non-receipt
 * join-room packets. processPacket builds a notice from the notify child and drops packets whose
 * id is already stored for the group. It then stores the notice in the group's message table,
 * sends a receipt and passes the notice to MessageFilter. The filter's onSuccess callback runs
 * sendMessage, which either only forwards an offline notice or first writes the member row (built
 * by getMember) and then forwards.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class JoinRoomMessageProcessor extends MessagePacketProcessor {
	
	private static final String TAG = JoinRoomMessageProcessor.class.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		// The && chain short-circuits, so isJoinRoomMessage runs only for packets that already
		// passed the base, normal-message and non-receipt checks.
		return super.accept(packet) && isNormalMessage(packet) && (!isReciptMessage(packet)) && isJoinRoomMessage(packet);
	}

	/**
	 * Delegates to a fresh BaseProcessing; the key is the group username plus the packet id, the
	 * same pair processPacket later inserts under.
	 */
	public boolean isExistMsg(String jid, String packetID) {
		BaseProcessing processing = new BaseProcessing();
		return processing.isExistMsg(jid, packetID);
	}
	
	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i(TAG, "--> 接收到新成员加入群的通知" + packet);
		// groupid is the username part of the from JID and keys both the duplicate check and the
		// per-group message table, while from below keeps the bare JID as the notice sender.
		String groupid = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
		
    	String joinId = JidManipulator.Factory.create().getUsername(packet.getValue("notify", "jid"));
    	String from = packet.getAttribute("from");
    	// The bare group JID before any '/' in the from attribute becomes the sender
    	// of the notice message.
    	if (from.indexOf('/') >= 0) {
    		from = from.substring(0,from.indexOf('/'));//获取群jid
    	}
    	String content = packet.getValue("notify", "content");
		
    	BaseProcessing baseProcessing = new BaseProcessing();
    	ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(from, content, packet.getPacketID(), "JOIN_ROOM");
    	
		// The attribute is looked up as "createcst"; its text is parsed to a Long and becomes the
		// notice's creation time.
		String timeCST = packet.getValue("notify", "createCST".toLowerCase());
		msg.setMsgCreateCST(Long.valueOf(timeCST));
		// The offline flag stored on the notice is what sendMessage later reads to decide whether
		// member tables are touched.
		boolean isOffline = isOfflineNotify(packet);
		msg.setoffLineMessage(isOffline);
		
		// Returning true before insert and receipt means a repeated packet is neither stored twice
		// nor acknowledged again.
		if(isExistMsg(groupid,msg.getMsgPacketId())){//消息已存在
			return true;
		}
		
		PALog.i(TAG, "--> groupUserName：" + groupid+ " 加入用户的ID："+ joinId + " 通知消息内容：" + content);
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupid);
		chatMessgeDao.insertMessage(msg);
		
		// 向服务器回执
		PALog.i(TAG, "向服务器发送回执...消息处理完毕");
		sendRecipt(packet);
		
		//通知过滤
		MessageFilter.getInstance().filterOffLineMessage(msg, new MessageFilter.NotifyListener() {
			
			@Override
			public void onSuccess(BaseChatMessage message,boolean isExcuteService,boolean isUpdate) {
				PALog.e("notify", "------------发送客户端------------"+ message.getShowContent());
				// The callback captures joinId, groupid and packet; the message it forwards is the
				// one MessageFilter hands back, not necessarily msg itself.
				sendMessage(joinId, groupid, message, packet,isExcuteService,isUpdate);
			}
			
			@Override
			public void onUpdate() {
				// update UI
				String sender = PMDataManager.getInstance().getJid();
				// onUpdate only posts a type-1 "update_ui" event from the current user's JID; no
				// data is written.
				EventMessage message_after = new EventMessage(1, sender,"update_ui");
				PAConnectManager.getInstace().sendClient(message_after, 1);
			}
		});		
		return super.processPacket(packet);
	}
	
	/**
	 * For an offline notice with isExcuteService false, only the client is notified; otherwise
	 * member and group rows are written first. Both branches end by forwarding with the same
	 * isUpdate flag.
	 */
	public void sendMessage(String joinId,String groupid,BaseChatMessage msg,PAPacket packet,boolean isExcuteService,boolean isUpdate){
		PALog.e(TAG, "是否处理业务...msg:"+msg.getShowContent() + ","+(msg.isoffLineMessage()&&!isExcuteService));
		if (msg.isoffLineMessage()&&!isExcuteService) {
			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg,isUpdate);
		}else{
			ContentValues member = getMember(packet,joinId);
			GroupMemeberDao memberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
			
			// 群操作放在插消息数据库后
			if (CommonUtils.checkIsLoginUser(joinId)) {
				GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
				groupDao.updateGroupLocal(groupid, 1);
				memberDao.updateGroupMemberLocal(groupid, joinId, 1);
			}
			// The row is located by the group_id and user_name values getMember put in; the
			// outcome is only logged and forwarding happens either way.
			if (memberDao.updateGroupMember(member, member.getAsString("group_id"), member.getAsString("user_name"))) {
				PALog.i(TAG, "--> 群成员存入数据库成功！");
			}else{
				PALog.e(TAG, "--> 警告  群成员存入数据库失败！！");
			}				
			
			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg,isUpdate);
		}
	}
	
	/**
	 * The nickname is the text after the first '/' in from, e.g. "g1@conf/Alice" gives "Alice";
	 * with no '/', indexOf is -1 and the whole string is kept. Returns null when jid is empty.
	 */
	private ContentValues getMember(PAPacket packet,String jid){
		PALog.i(TAG, "--> 解析群成员信息开始");
		
		String loacal_nickname = packet.getAttribute("from");
		loacal_nickname = loacal_nickname.substring(loacal_nickname.indexOf('/') + 1);
		String groupJid = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
		ContentValues values = null;
		if (TextUtils.isEmpty(jid)) {
			values = null;
		}else{
			values =new ContentValues();
			values.put("user_name", jid);
			values.put("member_nick", loacal_nickname);
			values.put("group_id", groupJid);
			values.put("image_pathm", packet.getValue("notify", "albumurl"));
			// Joiners are always stored with role "member" and local "1"; create_time is the same
			// createcst text used for the notice.
			values.put("member_role", "member");
			values.put("create_time", packet.getValue("notify", "createcst"));
			values.put("local", "1");
			PALog.i(TAG, "--> 解析群成员信息结束：" + values.toString());
		}
		return values;
	}
}
