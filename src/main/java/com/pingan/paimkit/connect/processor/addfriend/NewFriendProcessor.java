/*
 * Handles roster notifications that report a completed friend addition. accept lets a packet
 * through only when the base filter passes, it is a normal message, and its notify child carries
 * the paic:msg:roster namespace. processPacket acknowledges the packet and builds a FriendsContact
 * from the rosteritem fields under notify. It then upserts that contact through FriendsDao and
 * records a localized notice in the sender's chat table. The notice is keyed by the incoming
 * packet id, so a redelivered notification refreshes the contact again but does not store or push
 * a second notice.
 */
package com.pingan.paimkit.connect.processor.addfriend;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.R;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;

/**
 * 加新好友，解析通知
 */
public class NewFriendProcessor extends MessagePacketProcessor{
    private static final String TAG = NewFriendProcessor.class.getSimpleName();

    @Override
    public boolean accept(PAPacket packet) {
        return super.accept(packet) && isMessage(packet) && isNormalMessage(packet) && isAddFriendMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        // Stays true unless a new notice row is written and pushed, so a duplicate packet id makes
        // the method return true.
        boolean handle = true;
        PALog.i(TAG,"收到加好友成功的通知消息");
        // The receipt goes out before parsing and storage, so the sender is acknowledged before
        // any of the later steps run.
        sendRecipt(packet);

        // 解析好友信息
        FriendsContact newFrend = getContact(packet);

        PALog.i(TAG,"解析报文得到好友信息" + newFrend);

        FriendsDao fd = new FriendsDao(PMDataManager.defaultDbHelper());
        // Update-or-insert means a repeat notification for an existing friend refreshes the stored
        // fields instead of adding a second row.
        fd.updateOrInsertFriendContact(newFrend);

        //获得jid
        String msgFrom = packet.getAttribute("from");
        // 添加通知消息
        BaseProcessing baseProcessing = new BaseProcessing();
        // Reusing the incoming packet id as the notice id is what lets the isExistMsg check below
        // catch a redelivered notification.
        ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(msgFrom,
                getContext().getResources().getString(R.string.add_friend_finish_msg_text,newFrend.getNickname() ),
                packet.getPacketID(),
                null);

        PALog.i(TAG,"拼装通知消息" + msg);

        // 插入聊天表
        String username = JidManipulator.Factory.create().getUsername(msgFrom);
        // The existence check and the DAO both use the bare username of the sender, so the lookup
        // and the insert target the same per-user chat table.
        boolean isExist = isExistMsg(username,msg.getMsgPacketId());
        if(!isExist) {
            ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
            chatMessgeDao.insertMessage(msg);
            IMController.sendChatMessage(msg);
            handle = false;
        }
        return handle;
    }

    /**
     * 判断是否为加好友通知消息
     * @param packet
     * @return
     */
    private boolean isAddFriendMessage(PAPacket packet) {
        XmlItem noticeChs = packet.getChild("notify");
        if (noticeChs != null && "paic:msg:roster".equals(noticeChs.getNamespace())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得好友信息，从notify中获得
     * @param packet
     * @return
     */
    private FriendsContact getContact(PAPacket packet) {
        if (packet == null) {
            return null;
        }
        FriendsContact contact = new FriendsContact();

        // Each field is read by the path notify/rosteritem/<name>, but the username comes from the
        // packet's from JID rather than from the roster item.
        String name = packet.getValue("notify" ,"rosteritem","name");
        String albumurl = packet.getValue("notify" ,"rosteritem","albumurl");
        String sex = packet.getValue("notify" ,"rosteritem","sex");
        String heartid = packet.getValue("notify" ,"rosteritem","heartid");
        String signature = packet.getValue("notify" ,"rosteritem","signature");
        String region = packet.getValue("notify" ,"rosteritem","region");
        String source = packet.getValue("notify" ,"rosteritem","source");
        String group = packet.getValue("notify" ,"rosteritem","group");
        String sub = packet.getValue("notify" ,"rosteritem","rosterstatus");
        String from = packet.getAttribute("from");
        String userName = JidManipulator.Factory.create().getUsername(from);


        contact.setNickname(name);
        contact.setImagePath(albumurl);
        contact.setSex(sex);
        contact.setHeartid(heartid);
        contact.setSignContent(signature);
        contact.setRegion(region);
        contact.setSource(source);
        contact.setContactGroup(group);
        contact.setSubscription(sub);
        contact.setUsername(userName);

        return contact;
    }

    public boolean isExistMsg(String username,String packetId) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return  baseProcessing.isExistMsg(username, packetId);
    }
}
