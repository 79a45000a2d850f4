package com.pingan.paimkit.connect.processor.message;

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
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import java.util.List;

public class LeaveRoomMessageProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		// Leave and kick packets share this processor; sendMessage tells them apart again with the
		// same two predicates.
		return super.accept(packet) && isNormalMessage(packet) && (!isReciptMessage(packet)) && (isLeaveRoomMessage(packet)||isKickRoomMessage(packet));
	}	
	

	public boolean isExistMsg(String jid, String packetID) {
		BaseProcessing processing = new BaseProcessing();
		return processing.isExistMsg(jid, packetID);
	}
	
	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i("LeaveRoomMessageProcessor", "lika"+packet.toString());
		// The bare group JID becomes the notice sender; its username part (groupUserName) keys the
		// duplicate check and the message table.
		String groupJid = cutStringBySlash(packet.getAttribute("from"));
		PALog.i("LeaveRoomMessageProcessor", "groupJid"+groupJid);
		// leavejid is read as a full JID and reduced to a username further down, whereas ownerJid
		// is reduced immediately.
		String leaveJid = packet.getValue("notify", "leavejid");
		String ownerJid = JidManipulator.Factory.create().getUsername(packet.getValue("notify", "ownerJid"));
		String content = packet.getValue("notify", "content");

		BaseProcessing baseProcessing = new BaseProcessing();
		// Both leave and kick notices are tagged "KICK_ROOM".
		ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(groupJid, content, packet.getPacketID(), "KICK_ROOM");
		
		String timeCST = packet.getValue("notify", "createCST".toLowerCase());
		msg.setMsgCreateCST(Long.valueOf(timeCST));
		boolean isOffline = isOfflineNotify(packet);
		msg.setoffLineMessage(isOffline);
		
		final String groupUserName = JidManipulator.Factory.create().getUsername(groupJid);
		final String leaveUserName = JidManipulator.Factory.create().getUsername(leaveJid);
		// A stored packet id returns true before insert and receipt, so repeats are neither
		// duplicated nor re-acknowledged.
		if(isExistMsg(groupUserName,msg.getMsgPacketId())){//消息已存在
			return true;
		}

		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupUserName);
		chatMessgeDao.insertMessage(msg);
		
		// 向服务器回执
		sendRecipt(packet);	
		
		MessageFilter.getInstance().filterOffLineMessage(msg, new MessageFilter.NotifyListener() {
			
			@Override
			public void onSuccess(BaseChatMessage message,boolean isExcuteService,boolean isUpdate) {
				PALog.e("notify", "------------发送客户端------------"+ message.getShowContent());
				// Arguments follow sendMessage's order: group username, leaving username, packet,
				// owner, then the filtered message and flags.
				sendMessage(groupUserName, leaveUserName, packet, ownerJid,message,isExcuteService,isUpdate);
			}
			
			@Override
			public void onUpdate() {
				// update UI
				String sender = PMDataManager.getInstance().getJid();
				EventMessage message = new EventMessage(1, sender,"update_ui");
				PAConnectManager.getInstace().sendClient(message, 1);
			}
		});
		PALog.i("LeaveRoomMessageProcessor+最后返回结果", super.processPacket(packet)+"");
		return super.processPacket(packet);
	}

	/**
	 * Returns the input unchanged when it is null, empty or has no '/'; otherwise the part before
	 * the first '/', e.g. "g1@conf/bob" gives "g1@conf".
	 */
	private String cutStringBySlash(String jid) {
		String result = jid;
		if (!TextUtils.isEmpty(jid)) {
			if (jid.contains("/")) {
				int index = jid.indexOf("/");
				result = jid.substring(0, index);
			}
		}
		return result;
	}

	public void sendMessage(String groupUserName,String leaveUserName,PAPacket packet,String ownerJid,BaseChatMessage msg,boolean isExcuteService,boolean isUpdate){
		PALog.e(TAG, "是否处理业务...msg:"+msg.getShowContent() + ","+(!msg.isoffLineMessage() || isExcuteService));
		// An offline notice with isExcuteService false is only forwarded; no member or group row
		// changes.
		if (msg.isoffLineMessage()&&!isExcuteService) {
			PALog.i(TAG, "向客户端发送通知消息");
			IMController.sendChatMessage(msg,isUpdate);
		}else{
			GroupMemeberDao groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
			// If either username is empty, no rows change and the notice is not forwarded either.
			if (!TextUtils.isEmpty(groupUserName)&& !TextUtils.isEmpty(leaveUserName)) {
				if (isLeaveRoomMessage(packet)) {
					// The owner role and the name recalculation happen only when the member update
					// reports success.
					if (groupMemeberDao.updateGroupMemberLocal(groupUserName, leaveUserName, -1)) {
						if (!TextUtils.isEmpty(ownerJid)) {
							// After a leave, the member named by ownerJid gets member_role "owner"
							// in this group.
							groupMemeberDao.updateGroupMemberColumn("member_role", "owner", groupUserName, ownerJid);
						}
						/**
						 * 更改nickname.
						 */
						updateGroupNickName(groupUserName);
					}

				}else if (isKickRoomMessage(packet)) {
					
					// For the logged-in user, the group is marked local -1 first. The member row
					// and group name change only if that group update succeeded.
					if (CommonUtils.checkIsLoginUser(leaveUserName)) {
						PALog.i("LeaveRoomMessageProcessor", "被踢出群:groupid:"+groupUserName+",username:"+leaveUserName);
						GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
						if (groupDao.updateGroupLocal(groupUserName, -1)) {
							groupMemeberDao.updateGroupMemberLocal(groupUserName, leaveUserName, -1);
							/**
							 * 更改nickname.
							 */
							updateGroupNickName(groupUserName);
						}
					}else{						
						if (groupMemeberDao.updateGroupMemberLocal(groupUserName, leaveUserName, -1)) {
							/**
							 * 更改nickname.
							 */
							updateGroupNickName(groupUserName);
						}
					}
				}
				/**
				 * update UI
				 */
				IMController.sendChatMessage(msg,isUpdate);
			}			
		}
	}

	/**
	 * 更新nickname.的规则.
	 * 
	 * @param groupid
	 */
	private void updateGroupNickName(String groupid) {
		GroupMemeberDao memberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
		GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
		// If the group is not found, or its namestatus is not "0", the name is left as is.
		GroupContact group = groupDao.getGroup(groupid);
		String nickName = "";
		if (group != null) {
			if ("0".equals(group.getNamestatus())) {
				// 原先是自动生成的规则.
				List<GroupMemberContact> allMembers = memberDao.getAllMembersFilterLeave(groupid);
				// Takes the first three members whose local is not -1, joined by commas. For
				// example, members a, b(-1), c, d, e give "a,c,d". An empty list writes "".
				int count = 0;
				for (int i = 0; i < allMembers.size(); i++) {
					if (count < 3) {
						if (allMembers.get(i).getLoacl() != -1) {
							if (count == 0) {
								nickName = allMembers.get(i).getUserName();
							} else {
								nickName = nickName + "," + allMembers.get(i).getUserName();
							}
							count++;
						}
					}
				}
				PALog.e("NotifyMessage", "groupId:" + groupid + ",更新群名称:" + nickName);
				groupDao.updateGroupByColumnName(groupid, "nick_name", nickName);
			}
		}
	}
}
