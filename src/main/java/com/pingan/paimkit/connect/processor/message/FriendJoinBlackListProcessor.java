/*
 * Turns an error message reporting that the peer has put the user on a blacklist into a local
 * notice. accept requires an error message that is not a receipt and that isErrorJoinBlackList
 * recognises. processPacket writes a localized notice into the sender's chat table, pushes it to
 * the client, acknowledges the packet and returns the base class result.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.R;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 *接收 对方已将你移入黑名单的消息
 */
public class FriendJoinBlackListProcessor extends MessagePacketProcessor {

  @Override
  public boolean accept(PAPacket packet) {
    if (super.accept(packet)
      && isErrorMessage(packet)
      && !isReciptMessage(packet)
      && isErrorJoinBlackList(packet)) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean processPacket(PAPacket packet) {
    String from = packet.getAttribute("from");
    // 添加通知消息
    BaseProcessing baseProcessing = new BaseProcessing();
    // The notice gets a freshly generated id rather than the packet's id, so each handled packet
    // adds another notice row, and no duplicate check is made here.
    ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(from, PMDataManager.getInstance().getContext().getString(R.string.chat_send_error_in_black_list), PAPacket.nextID(), null);

    // 获取对方用户名并写入数据库
    String other = JidManipulator.Factory.create().getUsername(from);
    ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), other);
    chatMessgeDao.insertMessage(msg);
    IMController.sendChatMessage(msg);
    // 发送回执
    sendRecipt(packet);
    return super.processPacket(packet);
  }

  public boolean isExistMsg(String other,String packetId){
    BaseProcessing baseProcessing = new BaseProcessing();
    return baseProcessing.isExistMsg(other, packetId);
  }

}
