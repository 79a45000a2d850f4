/*
 * Receives the account, public and group info packets that IMDataProcessBase.processPacket takes
 * out of each fetched batch. Every registered listener is offered every packet together with its
 * type. The two abstract adapters filter on type, copy the username, name and albumurl values into
 * a ContactsInfo, and pass it to their typed callback. Packets of any other type return false
 * without a callback. IMDataProcessBase ignores the boolean result.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

public interface IMMessageDataProcessListener {

    static final String TAG = IMMessageDataProcessListener.class.getSimpleName();

    public enum MsgDataType {
        ACCOUNT_INFO_TYPE, PUBLIC_INFO_TYPE, GROUP_INFO_TYPE
    }

    public boolean onMessageDataProcessResult(MsgDataType type, PAPacket result);

    /**
     * Holder built from packet values and never changed after construction.
     */
    public static class ContactsInfo {
        private String username;
        private String nickname;
        private String albumurl;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAlbumurl() {
            return albumurl;
        }

        public ContactsInfo(String username, String nickname, String albumurl) {
            this.username = username;
            this.nickname = nickname;
            this.albumurl = albumurl;
        }

        @Override
        public String toString() {
            // Starts with Object's class-and-hash text, then adds the three fields for logging.
            return super.toString() + "  username: " + username +
                    "  nickname: " + nickname + "  albumurl: " + albumurl;
        }
    }

    public static abstract class IMMSGDataAccountInfoListener implements IMMessageDataProcessListener {


        @Override
        public boolean onMessageDataProcessResult(MsgDataType type, PAPacket result) {
            boolean isSuccess = false;
            // Public and group packets reach this listener too and fall through to false.
            if (MsgDataType.ACCOUNT_INFO_TYPE == type) {
                String username = result.getValue("username");
                // The packet's name value is stored as the nickname.
                String nickname = result.getValue("name");
                String albumurl = result.getValue("albumurl");
                ContactsInfo info = new ContactsInfo(username, nickname, albumurl);
                PALog.i(TAG, "account: " + info.toString());
                isSuccess = onMsgDataAccountInfoProcessResult(info);
            }
            return isSuccess;
        }

        public abstract boolean onMsgDataAccountInfoProcessResult(ContactsInfo result);

    }


    /**
     * Also implements IMMessageDataListener, so a concrete subclass must supply those four fetch
     * hooks and can be installed with setMessageDataListener as well as added as a collector.
     */
    public static abstract class IMMSGDataPublicInfoListener implements IMMessageDataListener, IMMessageDataProcessListener {


        public boolean onMessageDataProcessResult(MsgDataType type, PAPacket result) {
            boolean isSuccess = false;
            // The log line below says account even though this branch handles public packets.
            if (MsgDataType.PUBLIC_INFO_TYPE == type) {
                String username = result.getValue("username");
                String nickname = result.getValue("name");
                String albumurl = result.getValue("albumurl");
                ContactsInfo info = new ContactsInfo(username, nickname, albumurl);
                PALog.i(TAG, "account: " + info.toString());
                isSuccess = onMsgDataPublicInfoProcessResult(info);
            }
            return isSuccess;
        }

        public abstract boolean onMsgDataPublicInfoProcessResult(ContactsInfo result);

    }

}
