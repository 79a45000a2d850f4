/*
 * Receives one-to-one chat messages, excluding receipts and new-friend notifications, stores them
 * per peer and acknowledges them to the server. processPacket parses the packet through
 * MessagePacketAdapter. A message whose sender is the current user's JID only gets a receipt; any
 * other message is checked for duplicates by the peer's username plus packet id. A new message is
 * inserted and then pushed to the client. Public-account senders are pushed at once, while other
 * senders are pushed only after their contact is confirmed locally or fetched. createSendRecipt
 * builds the acknowledgement that every path sends.
 */
package com.pingan.paimkit.connect.processor.message;

import android.content.Context;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.ImData;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 接收 普通消息
 */
public class ChatMessageProcessor extends MessagePacketProcessor {

  @Override
  public void setContext(Context context) {
    super.setContext(context);
  }

  @Override
  public boolean accept(PAPacket packet) {
    // The filter expression is evaluated once for the log and again for the return, so each accept
    // call runs the checks twice.
    PALog.d("test",
      "过滤  ："+(super.accept(packet) && isChatMessage(packet) && !isReciptMessage(packet)
        && !isNewFriendMessage(packet)));
    return super.accept(packet) && isChatMessage(packet) && !isReciptMessage(packet)
      && !isNewFriendMessage(packet);
  }

  public boolean isExistMsg(String other, String packetId) {
    return new BaseProcessing().isExistMsg(other, packetId);
  }

  @Override
  protected boolean processPacket(PAPacket packet) {
    // Never changed, so every call returns true whichever branch runs.
    boolean ret = true;
    String from = packet.getAttribute("from");
    PALog.d("test", "mmmmm   "+packet.toXML());
    // The receipt is built before parsing so the same packet object can be sent from whichever
    // branch runs below.
    PAPacket pk = createSendRecipt(packet); // 创建回执
    // 解析包
    boolean offLineMessage = isOfflineNotify(packet);
    BaseChatMessage chatMessage = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
    chatMessage.setoffLineMessage(offLineMessage);

    // A message whose parsed sender equals the current user's JID is only acknowledged, never
    // stored or pushed.
    if (PMDataManager.getInstance().getJid().equals(chatMessage.getMsgFrom())) {
      IMController.sendReciptToIM(pk);
    } else {
      // 获取聊天另一方的用户名
      String other = JidManipulator.Factory.create().getUsername(from);

      //数据库塞入消息
      boolean isExist = isExistMsg(other, chatMessage.getMsgPacketId());
      //判断数据库是否已经存在该条消息
      if (!isExist) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), other);
        chatMessgeDao.insertMessage(chatMessage);
        //判断是否公共号
        //公共账号
        if (PMDataManager.getInstance().getPublicSpaceName().equals(JidManipulator.Factory.create().getServerName(
          chatMessage.getMsgFrom()))) {
          IMController.sendChatMessage(chatMessage);
          IMController.sendReciptToIM(pk);
        } else {
          // The lookup uses the parsed message's getToUsername, and a null result means that
          // contact is not stored locally.
          FriendsContact friend = PMContactManager.getInstance().getUserInfoFromDB(
            chatMessage.getToUsername());
          //本地无该联系人数据，需要从后台拉取
          if (friend == null) {
            // The fetch is asynchronous: the client push happens only in onQueryFinish, even when
            // the query returns null, and the receipt below is sent without waiting for it.
            PMContactManager.getInstance()
              .getUserInfo(chatMessage.getToUsername(), new FriendProcessListener() {

                @Override
                public void onFinishFriend(int action, ContactProcessResult result) {

                }

                @Override
                public void onQueryFinish(FriendsContact contact) {
                  if (contact != null) {
                    FriendsDao fd =
                      new FriendsDao(PMDataManager.defaultDbHelper(), null, null);
                    // A fetched contact is inserted, so the next message from this peer finds it
                    // locally and takes the other branch.
                    fd.insertFriendContact(contact);
                  }
                  PALog.e("commandMessage",
                    "单聊普通离线消息，请求完成:msg,"+chatMessage
                      + ", ----msgid----:"
                      + chatMessage.getMsgPacketId());
                  IMController.sendChatMessage(chatMessage);
                }

                @Override
                public void onQueryByMixFinish(List<FriendsContact> contacts) {

                }
              });
          } else {
            PALog.e("commandMessage",
              "单聊聊普通离线消息,本地有该人信息,msg:"+chatMessage
                + ", --------msg.getMsgPacketId():"
                + chatMessage.getMsgPacketId());
            IMController.sendChatMessage(chatMessage);
          }
          IMController.sendReciptToIM(pk);
        }
      } else {
        // A duplicate packet id is acknowledged again but is neither stored nor pushed a second
        // time.
        IMController.sendReciptToIM(pk);
      }
    }
    return ret;
  }

  /**
   * 创建发送回执报文
   */
  @Override
  public PAPacket createSendRecipt(PAPacket p) {
    ImData db = PMDataManager.getInstance();
    // 定义回执报文
    PAPacket pk = new PAPacket("message");
    // 设置id
    pk.setPacketID(p.getPacketID());
    // The receipt reverses direction, with from set to the original recipient and to set to the
    // server name; the type is copied, and the packet id is reused both as the receipt id and as
    // the msgID child.
    pk.addAttribute("from", p.getAttribute("to"));
    pk.addAttribute("to", db.getServerName());
    pk.addAttribute("type", p.getAttribute("type"));
    XmlItem item = new XmlItem("body");
    // The body carries the paic:msg:state namespace, a state value of "1", the recipient's
    // username taken from the original to JID, and the original packet id.
    item.addAttribute("xmlns", "paic:msg:state");
    item.addChild(new XmlItem("state", "1"));
    item.addChild(new XmlItem("touser", CommonUtils.getUsernameByJid(p.getAttribute("to"))));
    item.addChild(new XmlItem("msgID", p.getPacketID()));
    pk.addChild(item);
    return pk;
  }
}
