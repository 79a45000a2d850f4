/*
 * Handles third-party notify packets. processPacket reads content, ext-content, msgtime and
 * command, unescapes XML entities, and builds a ChatMessageThirdPart from the from JID. It skips
 * packet ids already stored under that JID's username. Otherwise it stores the message, sends a
 * receipt and forwards it to the client.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class ThirdPartMessageProcessor extends MessagePacketProcessor {

	private static final String TAG = ThirdPartMessageProcessor.class.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isThirdPartMessage(packet) && (!isReciptMessage(packet));
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		String content = packet.getValue("notify", "content");
		String extContent = packet.getValue("notify", "ext-content");
		String timeCST = packet.getValue("notify", "msgtime".toLowerCase());
		// Long.parseLong throws NumberFormatException when msgtime is absent or not numeric, so
		// such packets fail before anything is stored.
		long msgTime = Long.parseLong(timeCST);
		String command = packet.getValue("notify", "command");
		String from = packet.getAttribute("from");

		content = contentDecode(content);

		extContent = contentDecode(extContent);

		BaseChatMessage msgObj = getThirdPartMsg(from, content, extContent, packet.getPacketID(), command, msgTime);
		msgObj.setoffLineMessage(isOfflineNotify(packet));

		// The username of from selects both the duplicate check and the message table, whether it
		// names a user or a group.
		String jid = JidManipulator.Factory.create().getUsername(from);// 是单聊还是群聊 .from 作jid
		// An existing packet id returns true without insert, receipt or forwarding.
		if (isExistMsg(jid, msgObj.getMsgPacketId())) {// 消息已存在
			return true;
		} else {
			ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), jid);
			chatMessgeDao.insertMessage(msgObj);
			// Order is store, then receipt, then client delivery.
			sendRecipt(packet);
			IMController.sendChatMessage(msgObj);
			return super.processPacket(packet);
		}
	}

	/**
	 * 还原XML转义字符，内容为空时返回null
	 * 
	 * @param cotent
	 */
	private String contentDecode(String cotent) {
		// Returns null for null or empty input. Otherwise it replaces the five XML entities in
		// this order, for example "a &lt; b" becomes "a < b".
		String temp = null;
		if (TextUtils.isEmpty(cotent)) {
			return temp;
		} else {
			// Replacing &amp; last keeps an escaped entity literal: "&amp;lt;" becomes "&lt;", not
			// "<".
			temp = cotent.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&apos;", "\'").replaceAll("&amp;", "&");
			return temp;
		}
	}

	/**
	 * Builds the message with fixed values: id -2, proto 1, state 2, content type 19, display 1.
	 * It is addressed to the current user's JID.
	 */
	public ChatMessageThirdPart getThirdPartMsg(String from, String content, String extContent, String packId, String command, long msgTime) {
		ChatMessageThirdPart chatMessage = new ChatMessageThirdPart();
		chatMessage.set_Id(-2);
		chatMessage.setMsgTo(PMDataManager.getInstance().getJid());
		chatMessage.setMsgFrom(from);
		chatMessage.setMsgProto((short) 1);
		chatMessage.setMsgState(2);
		chatMessage.setmContentType((short) 19);
		chatMessage.setMsgContent(content);
		chatMessage.setMsgPacketId(packId);
		chatMessage.setIsDisplay(1); // 聊天记录是否被用户删除 不删除1 删除0
		chatMessage.setMsgCreateCST(msgTime);
		chatMessage.setmCommand(command);
		chatMessage.setmExtContent(extContent);
		return chatMessage;
	}

	/**
	 * 根据packetid判断是否已经存在
	 * @param jid 用户id或群id
	 * @param packetId 消息ID
	 */
	public boolean isExistMsg(String jid, String packetId){
		BaseProcessing processing = new BaseProcessing();
		return processing.isExistMsg(jid,packetId);
	}
}
