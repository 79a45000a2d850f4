/*
 * Receives group chat messages, excluding receipts and new-friend notifications, stores each new
 * one under the group's username and forwards it to the client through MessageFilter. Online and
 * offline messages are stored the same way, and the offline flag is only carried on the message. A
 * new message is inserted and acknowledged first, then handed to filterOffLineMessage. Its
 * onSuccess callback pushes the message via sendMessage, and its onUpdate callback sends an
 * update_ui event for the current JID.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.Context;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * 接收 群聊消息
 */
public class GroupChatMessageProcessor extends MessagePacketProcessor {

  @Override
  public void setContext(Context context) {
    super.setContext(context);
  }

  @Override
  public boolean accept(PAPacket packet) {
    PALog.d("test",
      "过滤  ："+(super.accept(packet) && isGroupChatMessage(packet) && !isReciptMessage(packet)
        && !isNewFriendMessage(packet)));
    return super.accept(packet) && isGroupChatMessage(packet) && !isReciptMessage(packet)
      && !isNewFriendMessage(packet);
  }

  public boolean isExistMsg(String other, String packetId) {
    return new BaseProcessing().isExistMsg(other, packetId);
  }

  @Override
  protected boolean processPacket(PAPacket packet) {
    //存储离线消息和在线消息
    boolean ret = true;
    PALog.d("test", "mmmmm   "+packet.toXML());
    // 解析包
    BaseChatMessage chatMessage =
      MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
    //from 群id
    String other = JidManipulator.Factory.create().getUsername(chatMessage.getMsgFrom());
    //群成员id
    String groupMemberID = JidManipulator.Factory.create().getUsername(chatMessage.getMsgMemberId());
    PALog.i(TAG, "-->"+"看看是谁？"+other+"==="+groupMemberID);
    // 解析包
    BaseChatMessage chatMessage_before =
      MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
    //是否离线消息
    boolean offLineMessage = isOfflineNotify(packet);
    chatMessage_before.setoffLineMessage(offLineMessage);
    //判断数据库是否已经存在该条消息
    boolean isExist = isExistMsg(other, chatMessage_before.getMsgPacketId());
    // A packet id already stored for this group is a duplicate and gets only a receipt, no client
    // push.
    if (!isExist) {
      if (chatMessage_before != null) {
        ChatMessgeDao messageDao = new ChatMessgeDao(
          PMDataManager.defaultDbHelper(),
          other);
        //数据库插入本条离线消息，离线消息和在线消息在群聊中是没区分的
        messageDao.insertMessage(chatMessage_before);
        // The receipt goes out right after the insert and before MessageFilter runs, so
        // acknowledgement does not wait on client delivery.
        PAPacket pk = createSendRecipt(packet); // 创建回执
        IMController.sendReciptToIM(pk);
      }
      // Delivery to the client happens in the listener callbacks, and the method returns true
      // after registering them, regardless of whether or when they run.
      MessageFilter.getInstance()
        .filterOffLineMessage(chatMessage_before, new MessageFilter.NotifyListener() {

          @Override
          public void onSuccess(BaseChatMessage msg, boolean isExcuteService,
                                boolean mIsUpdate) {
            PALog.e("notify",
              "------------发送客户端------------"+msg.getShowContent()
                +",isExcuteService:"
                +isExcuteService
                +",isUpdate:"
                +mIsUpdate);
            PALog.e("commandMessage",
              "群聊普通离线消息:"+msg+", --------packet:"
                + packet);
            // Passes the original packet along with the two flags that MessageFilter reported.
            GroupChatMessageProcessor.this.sendMessage(msg, packet, isExcuteService,
              mIsUpdate);
          }

          @Override
          public void onUpdate() {
            String currentJid =
              PMDataManager.getInstance().getJid();
            EventMessage message_after =
              new EventMessage(1,
                currentJid, "update_ui");
            PAConnectManager.getInstace()
              .sendClient(message_after,
                1);
          }
        });
    } else {
      IMController.sendReciptToIM(createSendRecipt(packet));
    }
    return ret;
  }

  public void sendMessage(BaseChatMessage msg, PAPacket packet, boolean isExcuteService,
                          boolean isUpdate) {

    // Both branches make the same call, so only msg and isUpdate affect the outcome, while packet
    // and isExcuteService do not.
    if (msg.isoffLineMessage() && !isExcuteService) {
      IMController.sendChatMessage(msg, isUpdate);
    } else {
      IMController.sendChatMessage(msg, isUpdate);
    }
  }
}
