/*
 * Recognizes XMPP message stanzas, classifies them with static predicates over the type attribute,
 * child elements and their namespaces and command values, and builds the delivery receipt sent
 * back for a received message. accept admits only non-null packets named "message"; the finer
 * checks are left to callers, which branch on which predicate matches. sendRecipt turns a received
 * packet into a receipt with createSendRecipt and passes it to IMController.
 */
package com.pingan.paimkit.connect.processor;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.ImData;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;

public class MessagePacketProcessor extends BasePacketProcessor {
    public static final String NEW_FRIEND_MSG_PACKETID_PREFIX = "newfriendmessage&";
    public static final int YOU_ARE_IN_BLACKLIST = 777;//被对方加入黑名单
    protected JidManipulator jidManipulator = JidManipulator.Factory.create();

    public MessagePacketProcessor() {
        super();
    }

    @Override
    public boolean accept(PAPacket packet) {
        if (packet == null) {
            return false;
        }
        return isMessagePacket(packet);
    }

    /**
     * 消息包判断
     */
    public static boolean isMessagePacket(PAPacket packet) {
        String packetName = packet.getElementName();
        return "message".equals(packetName);
    }

    /**
     * 普通聊天信息
     */
    public static boolean isChatMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "chat".equals(type);
    }

    /**
     * 群组聊天信息
     */
    public static boolean isGroupChatMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "groupchat".equals(type);
    }

    /**
     * 普通聊天
     */
    public static boolean isNormalMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "normal".equals(type);
    }

    /**
     * 错误消息type
     */
    public static boolean isErrorMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "error".equals(type);
    }


    /**
     * 聊天消息 and 群组聊天消息
     */
    public static boolean isMessage(PAPacket packet) {
        // Matches on the serialized XML text, so a packet is excluded if the fixed welcome phrase
        // or the literal code="100" appears anywhere in it, in attributes and body alike.
        return !packet.toXML().contains("欢迎加入群") && !packet.toXML().contains("code=\"100\"");
    }

    /**
     * 消息状态回执
     */
    public static boolean isReciptMessage(PAPacket packet) {
        // Uses the same namespace that createSendRecipt puts on its body, so receipts built by
        // this class match this check.
        XmlItem body = packet.getChild("body");
        if (body != null) {
            String bodyXmlns = body.getNamespace();
            return "paic:msg:state".equals(bodyXmlns);
        }
        return false;
    }

    /**
     * 新的好友验证信息(客服聊天)
     */
    public static boolean isNewFriendMessage(PAPacket packet) {
        return false;
    }

    /**
     * 离开群组通知
     */
    public static boolean isLeaveRoomMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        // Leave and kick need an exact command; getCommandValue turns a missing command into "",
        // which never matches.
        return notify != null && "paic:msg:note".equals(notify.getNamespace()) && "LEAVE_ROOM"
                .equals(getCommandValue(notify, "command"));
    }

    /**
     * 踢出群组通知
     */
    public static boolean isKickRoomMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && "paic:msg:note".equals(notify.getNamespace()) && "KICK_ROOM"
                .equals(getCommandValue(notify, "command"));

    }

    /**
     * 加入群组通知
     */
    public static boolean isJoinRoomMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        // JOIN_ROOM must match exactly, but JOIN_STAFF_ROOM matches in any letter case;
        // toUpperCase cannot hit null because getCommandValue returns "" instead.
        return notify != null && "paic:msg:note".equals(notify.getNamespace()) && ("JOIN_ROOM"
                .equals(getCommandValue(notify, "command")) || "JOIN_STAFF_ROOM".equals(getCommandValue(notify, "command").toUpperCase()));
    }

    /**
     * 第三方信息或是透传信息
     */
    public static boolean isThirdPartMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && "paic:msg:third-party".equals(notify.getNamespace());
    }

    public static boolean isGroupCleanVersion(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && "paic:msg:clear".equals(notify.getNamespace()) && "CLEAR_VERSION"
                .equals(getCommandValue(notify, "command"));
    }


    /**
     * 是否被对方加入黑名单
     */
    public static boolean isErrorJoinBlackList(PAPacket packet){
        // Only an error child with code "777" and type "cancel" counts; comparing against
        // String.valueOf of the constant avoids parsing a missing or non-numeric code.
        XmlItem error = packet.getChild("error");
        if (error == null) {
            return false;
        }
        String code = error.getAttribute("code");
        String type = error.getAttribute("type");
        return String.valueOf(YOU_ARE_IN_BLACKLIST).equals(code) && "cancel".equals(type);
    }

    /**
     * 离线通知消息
     */
    public static boolean isOfflineNotify(PAPacket packet) {
        XmlItem delayItem = packet.getChild("delay");
        XmlItem xItem = packet.getChild("x");
        // Requires both a delay and an x child, but checks only the namespace of delay
        // (urn:xmpp:delay, the XMPP delayed-delivery marker).
        return null != delayItem && null != xItem && "urn:xmpp:delay".equals(delayItem.getNamespace());
    }

    /**
     * Normalizes null or empty to "", so the equals and toUpperCase calls in the predicates above
     * always get a non-null string.
     */
    public static String getCommandValue(XmlItem notify, String leap) {
        String value = notify.getValue(leap);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public void sendRecipt(PAPacket p) {
        PAPacket recipt = createSendRecipt(p);
        IMController.sendReciptToIM(recipt);
    }

    /**
     * The receipt mirrors the received packet: it keeps the same packet ID and type, goes from
     * that packet's recipient to the server, and carries a paic:msg:state body with state "1", the
     * recipient's username as touser, and the original ID as msgID.
     */
    public PAPacket createSendRecipt(PAPacket p) {
        ImData imData = PMDataManager.getInstance();
        PAPacket result = new PAPacket("message");
        result.setPacketID(p.getPacketID());
        result.addAttribute("from", p.getAttribute("to"));
        result.addAttribute("to", imData.getServerName());
        result.addAttribute("type", p.getAttribute("type"));

        XmlItem body = new XmlItem("body");
        body.addAttribute("xmlns", "paic:msg:state");

        body.addChild(new XmlItem("state", "1"));
        body.addChild(new XmlItem("touser", CommonUtils.getUsernameByJid(p.getAttribute("to"))));
        body.addChild(new XmlItem("msgID", p.getPacketID()));

        result.addChild(body);

        return result;
    }
}
