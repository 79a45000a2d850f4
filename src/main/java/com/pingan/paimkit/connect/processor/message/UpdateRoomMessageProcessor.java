/*
 * Turns an incoming notify packet that reports a changed group name or group portrait into a
 * stored notice message, then passes it on to the client. accept admits only normal, non-receipt
 * packets whose notify child is in the paic:msg:note namespace and carries one of the two
 * commands. processPacket builds the notice and drops it if the same packet ID is already stored
 * for the group. Otherwise it stores the notice, sends a receipt and hands it to MessageFilter,
 * whose onSuccess callback calls sendMessage to update the group record and forward the message.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class UpdateRoomMessageProcessor extends MessagePacketProcessor {

	private static final String TAG = UpdateRoomMessageProcessor.class.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		// Every condition must hold, so a receipt packet or a notify with any other command is
		// left to other processors.
		return super.accept(packet) && isNormalMessage(packet)
				&& !isReciptMessage(packet)
				&& (isUpdateRoomNameMessage(packet) || isUpdateRoomImageMessage(packet));
	}

	/**
	 * Builds a new BaseProcessing on each call; true means a message with this packet ID is
	 * already stored under the given user name.
	 */
	public boolean isExistMsg(String username,String packetId){
		BaseProcessing baseProcessing=new BaseProcessing();
		return baseProcessing.isExistMsg(username,packetId);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.d("test", "群信息改变消息：" + packet.toXML());

		// The group user name is parsed from the full from attribute, while msgFrom below keeps
		// the whole bare JID for the notice.
		final String groupUserName = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
		final String newRoomName = packet.getValue("notify", "newroomname");
		final String newRoomImg = packet.getValue("notify", "newalbumurl");
		String msgFrom = packet.getAttribute("from");
		// Keeps the JID up to the first '/', dropping the resource; a from value without '/' is
		// kept whole.
		if (msgFrom.indexOf('/') >= 0) {
			msgFrom = msgFrom.substring(0,msgFrom.indexOf('/'));
		}
		ChatMessgeDao messageDao;
		String content=packet.getValue("notify", "content");
		BaseProcessing baseProcessing=new BaseProcessing();
		// Any packet that is not a name update is treated as an image update; accept ensures it is
		// one of the two.
		final String roomCommand = isUpdateRoomNameMessage(packet)?"UPDATE_ROOM_NAME":"UPDATE_ROOM_IMG";
		final ChatMessageNotice commonMsg=baseProcessing.getNoticeDroidMsg(msgFrom, content, packet.getPacketID(), roomCommand) ;
		// The key is "createcst" after lowercasing; a missing or non-numeric value makes
		// Long.valueOf throw NumberFormatException before anything is stored.
		String msgTime=packet.getValue("notify", "createCST".toLowerCase());
		commonMsg.setMsgCreateCST(Long.valueOf(msgTime));
		final boolean offlineNotify = isOfflineNotify(packet);
		commonMsg.setoffLineMessage(offlineNotify);
		// A duplicate returns true with no insert, no receipt and no client notification.
		if(isExistMsg(groupUserName,commonMsg.getMsgPacketId()))return true;
		messageDao=new ChatMessgeDao(PMDataManager.defaultDbHelper(),groupUserName);
		messageDao.insertMessage(commonMsg);
		// The receipt is sent only after the notice has been inserted.
		this.sendRecipt(packet);
		MessageFilter.getInstance().filterOffLineMessage(commonMsg, new MessageFilter.NotifyListener() {
			@Override
			public void onSuccess(BaseChatMessage message, boolean isExcuteService, boolean isUpdate) {
				PALog.e("notify", "------------发送客户端------------" + message.getShowContent());
				sendMessage(groupUserName, packet, newRoomName, newRoomImg, message, roomCommand, isExcuteService, isUpdate);
			}

			@Override
			public void onUpdate() {
				//通知界面更新
				String jID = PMDataManager.getInstance().getJid();
				// Event ID 1 addressed to the current user's own JID, carrying the text
				// "update_ui" as its data.
				EventMessage message_after = new EventMessage(1, jID, "update_ui");
				PAConnectManager.getInstace().sendClient(message_after, 1);
			}
		});
		return super.processPacket(packet);
	}

	/**
	 * Both branches end by forwarding msg to the client. Only the second branch, taken unless the
	 * packet is an offline notify with isExcuteService false, first writes the new name or image
	 * to the group record. An empty groupJid skips that write.
	 */
	public void sendMessage(String groupJid, PAPacket packet, String newRoomName, String newRoomImg, BaseChatMessage msg, String command, boolean isExcuteService, boolean isUpdate) {
		final boolean offlineNotify = isOfflineNotify(packet);
		if (offlineNotify && !isExcuteService) {
			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg, isUpdate);
		}else {
			if (!TextUtils.isEmpty(groupJid)) {
				ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
				if ("UPDATE_ROOM_NAME".equals(command)) {
					chatDao.updateGroupName(groupJid, newRoomName);
				} else if ("UPDATE_ROOM_IMG".equals(command)) {
					chatDao.updateGroupHeadImg(groupJid, newRoomImg);
				}
			}
			IMController.sendChatMessage(msg, isUpdate);
		}
	}
	
	/**
	 * 通知消息----修改群名称通知
	 */
	private boolean isUpdateRoomNameMessage(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		// A packet without a notify child yields false rather than failing.
		return notify != null && "paic:msg:note".equals(notify.getNamespace())
				&& "UPDATE_ROOMNAME".equals(notify.getValue("command"));
	}

	/**
	 * 通知消息----修改群头像通知
	 */
	private boolean isUpdateRoomImageMessage(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		return notify != null && "paic:msg:note".equals(notify.getNamespace())
				&& "UPDATE_ROOM_PORTRAIT".equals(notify.getValue("command"));
	}
}
