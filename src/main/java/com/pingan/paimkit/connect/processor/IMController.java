/*
 * Static bridge between PAConnectManager and the IM API. It hands chat messages to client modules
 * or sends them as packets, turning the reply into status events 2, 3 or 4. It also performs login
 * and logout against the IM service and registers the packet processors and listeners that parse
 * incoming traffic.
 */
package com.pingan.paimkit.connect.processor;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.addfriend.NewFriendProcessor;
import com.pingan.paimkit.connect.processor.iq.KickIQPacketProcessor;
import com.pingan.paimkit.connect.processor.listener.GroupKickedListener;
import com.pingan.paimkit.connect.processor.message.ChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.FriendJoinBlackListProcessor;
import com.pingan.paimkit.connect.processor.message.GroupChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.JoinRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.LeaveRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.PublicMenuPushPacketProcessor;
import com.pingan.paimkit.connect.processor.message.ReciptMessageProcessor;
import com.pingan.paimkit.connect.processor.message.ThirdPartMessageProcessor;
import com.pingan.paimkit.connect.processor.message.UpdateRoomMessageProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

public class IMController
{
	/**
	 * 发送消息 交给客户端的处理模块
	 * @param msg
	 * @return
	 */
	public static boolean sendChatMessage(BaseChatMessage msg){
		return PAConnectManager.getInstace().sendChatMessageToClient(msg);
	}


	public static boolean sendChatMessage(BaseChatMessage msg, boolean isUpdate){
		return PAConnectManager.getInstace().sendChatMessageToClient(msg,isUpdate);
	}

	/**
	 * 异步发送回执 不等待超时
	 * @param packet
	 */
	public static void sendReciptToIM(PAPacket packet){
		// The packet goes out only when IMClientMessagePush had no pending entry to remove for
		// this packet ID. A successful removal means nothing is sent.
		boolean removePushPacket = IMClientMessagePush.getInstance().removePushPacket(packet.getPacketID());
		if(!removePushPacket){
			PAIMApi.getInstance().sendPacketAsyn(packet);
		}
	}

	/**
	 * 消息
	 * 
	 * @param msg
	 */
	public static boolean sendChatMessageToIM(BaseChatMessage msg)
	{
		boolean sent = false;
		if (msg != null)
		{
			// A message the adapter cannot turn into a packet is reported as status 3 and the
			// method returns false.
			PAPacket packet = MessagePacketAdapter.Create.getAdapter().buildPacket(msg);
			if (packet == null)
			{
				PAConnectManager.getInstace().sendChatStatus2Client(3, msg.getMsgTo(), msg.getMsgPacketId());
			}
			else
			{
				// sendPacket returns the reply packet, and a null reply is treated as a timeout
				// and reported as status 4.
				PAPacket t_packet = PAIMApi.getInstance().sendPacket(packet);
				if (t_packet == null)
				{
					// 超时
					PALog.d ( "test" , "发送超时 ------------------------" );
					PAConnectManager.getInstace().sendChatStatus2Client(4, msg.getMsgTo(), msg.getMsgPacketId());
				}
				else
				{
					// Status 2 needs a reply whose body is in the receipt namespace; any other
					// reply reports status 3.
					if (isReciptMessage(t_packet)) {
						// 发送消息 成功
						PALog.d ( "test" , "发送成功 ------------------------" );
						PAConnectManager.getInstace().sendChatStatus2Client(2, msg.getMsgTo(),
								msg.getMsgPacketId());
					}
					else {
						// 发送消息 失败
						PALog.d ( "test" , "发送失败 ------------------------" );
						PAConnectManager.getInstace().sendChatStatus2Client(3, msg.getMsgTo(), msg.getMsgPacketId());
					}
				}
				// True means a packet was built and sent, whatever status was reported. Status
				// events reach clients only if the target and packet id are non-empty, because
				// sendChatStatus2Client drops them otherwise.
				sent = true;
			}
		}
		return sent;
	}

	public static void sendChatMessageToIM(PAPacket packet){
		PAIMApi.getInstance().sendPacketAsyn(packet);
	}

	public static boolean isReciptMessage(PAPacket packet)
	{
		boolean isRecipt = false;
		PALog.d ( "test" , "为空吗？------------------------" + packet);
		// Requires a non-null packet. A reply without a body, or with a body in another namespace,
		// is not a receipt.
		XmlItem body = packet.getChild("body");
		if (body != null)
		{
			String bodyXmlns = body.getNamespace();
			isRecipt = "paic:msg:state".equals(bodyXmlns);
		}
		return isRecipt;
	}

	public static void loginIM(LoginInfoBean userInfo){
		// Credentials go to the IM API before the storage paths are set from PMDataManager's
		// context and username.
		PAIMApi.getInstance().loginSuccess(userInfo.getAccesstoken(), userInfo.getJsession(),
				userInfo.getEncryptkey(), userInfo.getUsername(), userInfo.isPull());

		FileKitUtil.initAppStoragePath(PMDataManager.getInstance().getContext());
		// 初始化登录的文件地址
		FileKitUtil.initLoginStoragePath(PMDataManager.getInstance().getUsername());
	}

	/**
	 * 登出客户端
	 */
	public static void sendingLogoutClient(){
		// Sends event 7 and then event 8, both notify-only. Event 8 is the type PAConnectManager's
		// callback answers by calling LogoutIM.
		String jid = PMDataManager.getInstance().getJid();
		// 断开连接 通知UI
		EventMessage message_before = new EventMessage(7, jid, "TT");
		PAConnectManager.getInstace().sendClient(message_before, 2);

		EventMessage message_after = new EventMessage(8, jid, "TT");
		PAConnectManager.getInstace().sendClient(message_after, 2);
	}

	public static void LogoutIM(){
		// The access token is dropped and the connection closed before local login data is cleared
		// and the service stopped.
		PAIMApi.getInstance().removeAccessToken();
		PAIMApi.getInstance().requestDisconnect();
		PMDataManager.getInstance().exitLogin();
		// 停止掉IM服务
		PAIMApi.getInstance().stopService();
	}


	/**
	 * 初始化 监听器
	 * 
	 * @param context
	 * @param handler
	 */
	public static void initPacketProcessor(Context context, Handler handler)
	{
		PacketProcessorManager pm = PacketProcessorManager.getInstance();
		// The handler is set before any processor is added.
		pm.setHandler(handler);
		// 错误Packet
		pm.addPacketProcessor(ErrorPacketProcessor.class, context);
		// Chat消息接收
		pm.addPacketProcessor(ChatMessageProcessor.class, context);
		// GroupChat 消息接收
		pm.addPacketProcessor(GroupChatMessageProcessor.class, context);
		// 消息回执
		pm.addPacketProcessor(ReciptMessageProcessor.class, context);
		// 被踢出房间
		pm.addPacketProcessor(KickIQPacketProcessor.class, context);
		// 加入聊天室
		pm.addPacketProcessor(JoinRoomMessageProcessor.class, context);
		// 离开聊天室
		pm.addPacketProcessor(LeaveRoomMessageProcessor.class, context);
		// 更新聊天室数据
		pm.addPacketProcessor(UpdateRoomMessageProcessor.class, context);
		// 新朋友
		pm.addPacketProcessor(NewFriendProcessor.class, context);
		// 公众号
		pm.addPacketProcessor(PublicMenuPushPacketProcessor.class, context);
		// 好友加入黑名单 被加入黑名单的好友
		pm.addPacketProcessor(FriendJoinBlackListProcessor.class, context);
		// 第三方消息监听
		pm.addPacketProcessor(ThirdPartMessageProcessor.class, context);


		/**
		 * 绑定 监听
		 */
		// 被提出房间提醒
		pm.bindPacketProcessorListener(ErrorPacketProcessor.class, new GroupKickedListener());
	}
}
