/*
 * Keeps one conversation's in-memory message page, outgoing-message tracking and contact cache in
 * front of a PMChatBaseManager, which does the sending, storing and querying. An outgoing message
 * is stamped by fillingChatMessage, handed to the manager, recorded in mSendingMap under its
 * packet id and added to mChatMessagesList. Later send, file, read, delete and clear events come
 * back through processingTheMessage, which edits that same list. Paging methods grow the list from
 * the manager by message _Id and load the newest page when the list is empty. Sending, inserting,
 * paging and processing with isUpdate true end in onUpdate, which notifies each non-null listener;
 * subclasses only supply how a username maps to a contact.
 */
package com.pingan.paimkit.module.chat.chatsession;

import android.text.TextUtils;

import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatMessageList;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天Session管理
 */
public abstract class BaseChatSession {

    /**
     * 消息接收
     */
    public static final int MSG_RECEIV = 0;

    /**
     * 消息发送成功
     */
    public static final int MSG_SEND_SUCCES = 1;

    /**
     * 消息发送失败
     */
    public static final int MSG_SEND_FAILURE = 2;

    /**
     * HTTP文件传输成功
     */
    public static final int MSG_FILE_TRANSMISSION_SUCC = 3;

    /**
     * HTTP文件传输失败
     */
    public static final int MSG_FILE_TRANSMISSION_FAIL = 4;

    /**
     * 消息状态更新
     */
    public static final int MSG_UPDATE_STATE = 5;

    /**
     * 消息已读
     */
    public static final int MSG_UPDATE_HASREAD = 6;

    /**
     * 消息删除
     */
    public static final int MSG_DELETE = 7;

    /**
     * 清空消息
     */
    public static final int MSG_CLEAR = 8;

    /** ID */
    private static long s_id = 0;

    /** 聊天Model对象 */
    protected PMChatBaseManager mChatBaseManager;

    /**
     * Number of messages fetched per page by lastMessage, next and previous.
     */
    private int mPageSize = 10;

    /**
     * JID of the other party; the manager keys storage and queries by it, and getUserName derives
     * the username from it through JidManipulator.
     */
    private String mJID_Str;

    /**
     * The page returned by loadChatMessage: paging appends to the end or inserts at the front, and
     * processingTheMessage edits entries in place.
     */
    private ChatMessageList mChatMessagesList = new ChatMessageList(); //消息

    private List<BaseChatMessage> allMsgList = new ChatMessageList(); //全部消息

    /** 正在发送的消息列表 */
    private final Map<String, BaseChatMessage> mSendingMap = new HashMap<String, BaseChatMessage>(
            2);

    /** 联系人列表 */
    private final Map<String, IContact> mContactMap = new HashMap<String, IContact>(2);

    /**
     * Listeners are told of page changes through onUpdate and of notice messages through
     * onCommandUpdate; colseSession empties this list.
     */
    protected List<IChatSessionListener> mListeners = new ArrayList<IChatSessionListener>();

    /**
     * Subclass constructors may call getContact right after this, so findContactToUserName must
     * work with only the JID and manager set.
     */
    public BaseChatSession(String jid_str, PMChatBaseManager chatBaseManager) {
        mJID_Str = jid_str;

        mChatBaseManager = chatBaseManager;
    }

    /**
     * 关闭Session
     */
    public void colseSession() {
        // The null check lets a session without a manager still close; the steps that follow empty
        // the listeners, the page, the sending map and the contact cache.
        if (null != mChatBaseManager) {
            mChatBaseManager.removeChatSession(this);
        }

        mListeners.clear();

        clearChatMessage();

        mSendingMap.clear();

        mContactMap.clear();
    }

    /**
     * 清除消息状态
     */
    public void clearMsgState() {
        // Only received messages in the current page whose state is 3 are marked read; see
        // updateMessageStateRead.
        if (null != mChatMessagesList)
            updateMessageStateRead(mChatMessagesList);
    }

    public String getJID() {
        return mJID_Str;
    }

    public String getUserName() {
        JidManipulator jidManipulator = JidManipulator.Factory.create();

        String user_name = jidManipulator.getUsername(mJID_Str);

        return user_name;
    }

    public IContact getContact(String username) {
        IContact contact = mContactMap.get(username);

        // A null result is stored as well, but since get then returns null again, the lookup
        // repeats on every call for that name.
        if (null == contact) {
            contact = findContactToUserName(username);

            mContactMap.put(username, contact);
        }

        return contact;
    }

    protected abstract IContact findContactToUserName(String username);

    /**
     * 发送消息
     * 
     * @param message
     * @return
     */
    public boolean sendChatMessage(BaseChatMessage message) {
        return sendChatMessage(message, true);
    }

    public boolean sendChatMessage(BaseChatMessage message, boolean isNeedCache) {
        if (null == message)
            return false;

        // Overwrites any packet id, addresses, state and time already on the message, so callers
        // need not fill them.
        fillingChatMessage(message);

        mChatBaseManager.sendChatMessage(message);

        // Tracked under the freshly stamped packet id, so a later MSG_SEND_SUCCES or
        // MSG_SEND_FAILURE for that id updates this same object.
        mSendingMap.put(message.getMsgPacketId(), message);

        // With isNeedCache false the message is sent and tracked but never shown in the page.
        if (isNeedCache)
            mChatMessagesList.add(message);

        onUpdate();

        return true;
    }

    /**
     * 插入发送消息，不走网络
     * 
     * @param message
     * @return
     */
    public boolean insertSendMessage(BaseChatMessage message) {
        if (null == message)
            return false;

        // s_id is static, so all sessions share the counter; the id is eight random characters, a
        // dash and the counter, so the fifth id made in the process ends in "-5".
        s_id++;
        String prefix_message_id = StringUtils.randomString(8) + "-"
                + String.valueOf(s_id);

        message.setMsgPacketId(prefix_message_id);
        message.setMsgTo(mJID_Str);
        message.setMsgFrom(PMDataManager.getInstance().getJid());
        // Same stamping as fillingChatMessage except for state 1; the message is stored through
        // insertMessage rather than sent, so it never enters mSendingMap.
        message.setMsgProto(0);
        message.setMsgState(1);
        message.setMsgCreateCST(System.currentTimeMillis());

        // insert
        mChatBaseManager.insertMessage(message);

        // add list
        mChatMessagesList.add(message);

        onUpdate();

        return true;
    }

    /**
     * 插入接收消息，不走网络
     * 
     * @param message
     * @return
     */
    public boolean insertReceiveMessage(BaseChatMessage message) {
        if (null == message)
            return false;

        s_id++;
        String prefix_message_id = StringUtils.randomString(8) + "-"
                + String.valueOf(s_id);

        // Mirror of insertSendMessage: from and to are swapped, proto is 1 and state is 2.
        message.setMsgPacketId(prefix_message_id);
        message.setMsgTo(PMDataManager.getInstance().getJid());
        message.setMsgFrom(mJID_Str);
        message.setMsgProto(1);
        message.setMsgState(2);
        message.setMsgCreateCST(System.currentTimeMillis());

        // insert
        mChatBaseManager.insertMessage(message);

        // add list
        mChatMessagesList.add(message);

        onUpdate();

        return true;
    }

    /**
     * 组装消息
     * 
     * @param message
     * @return
     */
    private BaseChatMessage fillingChatMessage(BaseChatMessage message) {
        s_id++;
        String prefix_message_id = StringUtils.randomString(8) + "-"
                + String.valueOf(s_id);

        message.setMsgPacketId(prefix_message_id);
        message.setMsgTo(mJID_Str);
        message.setMsgFrom(PMDataManager.getInstance().getJid());
        message.setMsgProto(0);
        // State 0 is also the value resendChatMessage resets to; processingTheMessage later sets 1
        // on success or -1 on failure.
        message.setMsgState(0);
        message.setMsgCreateCST(System.currentTimeMillis());

        return message;
    }

    /**
     * 重新发送消息
     * 
     * @param message
     * @return
     */
    public boolean resendChatMessage(BaseChatMessage message) {
        if (null == message)
            return false;

        // The packet id is kept, so success or failure events for the old id find this object
        // again in mSendingMap.
        message.setMsgState(0);

        mChatBaseManager.resendChatMessage(message);

        mSendingMap.put(message.getMsgPacketId(), message);

        // indexOf uses equals, so an equal entry in the page is replaced by this instance; if none
        // is found, the page is left as it is.
        int index = mChatMessagesList.indexOf(message);
        if (index >= 0)
            mChatMessagesList.set(index, message);

        onUpdate();

        return true;
    }

    public boolean reDownloadChatMessage(BaseChatMessage message) {
        if (null == message)
            return false;

        // The message also goes back into mSendingMap, as in a resend, before listeners are
        // notified.
        message.setIsUpload(2);

        mChatBaseManager.reDownloadChatMessage(message);

        mSendingMap.put(message.getMsgPacketId(), message);

        int index = mChatMessagesList.indexOf(message);
        if (index >= 0)
            mChatMessagesList.set(index, message);

        onUpdate();

        return true;
    }

    public boolean sendChatMenuEvent(BaseChatMessage message) {
        if (null == message)
            return false;

        fillingChatMessage(message);

        // Menu events go through sendChatMessageToServers and are not tracked in mSendingMap or
        // added to the page, and no listener is notified.
        mChatBaseManager.sendChatMessageToServers(message);

        return true;
    }

    /**
     * 消息加到ArrayList中
     * 
     * @param packet_id
     * @param message
     * @param proc_type
     * @param isUpdate
     *            true 通知更新
     */
    public void processingTheMessage(String packet_id, BaseChatMessage message,
            int proc_type, boolean isUpdate) {
        // Starts at 1 for success and becomes -1 only in the failure case.
        int status = 1;
        switch (proc_type) {
        case MSG_RECEIV:
            mChatMessagesList.add(message);
            break;

        // There is no break, so failure falls into the success case with status -1 and both update
        // the tracked message the same way.
        case MSG_SEND_FAILURE:
            status = -1; // 失败就是-1

        case MSG_SEND_SUCCES: {
            // A known packet id updates the tracked object's state; an unknown id adds the passed
            // message as a new entry if it is not null. For example, a failure for a tracked id
            // sets its state to -1 and passes it to the list's update.
            BaseChatMessage send_message = mSendingMap.get(packet_id);
            if (null != send_message) {
                send_message.setMsgState(status);
                mChatMessagesList.update(send_message);
            } else {
                if (null != message)
                    mChatMessagesList.add(message);
            }
            break;
        }

        // These events replace the equal entry in the page with the passed object, which carries
        // the changed fields; messages not in the page are ignored.
        case MSG_FILE_TRANSMISSION_SUCC:
        case MSG_FILE_TRANSMISSION_FAIL:
        case MSG_UPDATE_HASREAD: {
            int index = mChatMessagesList.indexOf(message);
            if (index >= 0)
                mChatMessagesList.set(index, message);
            break;
        }
        // Removes only the first equal entry; nothing happens if the message is not in the page.
        case MSG_DELETE:
            int position = mChatMessagesList.indexOf(message);
            if (position >= 0) {
                mChatMessagesList.remove(position);
            }
            break;
        case MSG_CLEAR:
            clearChatMessage();
            break;

        // State updates leave the page unchanged but still notify listeners when isUpdate is true.
        case MSG_UPDATE_STATE:
        default:
            break;
        }

        if (isUpdate) {
            onUpdate();
            // instanceof is false for null, so only non-null notice messages reach
            // onChatMessageNotice.
            if (message instanceof ChatMessageNotice) {
                onCommandUpdate((ChatMessageNotice)message);
            }
        }
    }

    /**
     * 发送文本消息
     * 
     * @param context_str 消息内容
     * @param privateJid 私聊的jid
     * @return
     */
    public boolean sendTextMessage(String context_str, String privateJid) {
        // Null or empty text is rejected before any message is built.
        if (TextUtils.isEmpty(context_str))
            return false;

        ChatMessageText text_message = new ChatMessageText();

        text_message.setMsgContent(context_str);

        text_message.setPrivateJid(privateJid);

        return sendChatMessage(text_message);
    }

    /**
     * 发送扩展消息
     * 
     * @param content
     * @return
     */
    public boolean sendExtendMessage(String content) {
        if (TextUtils.isEmpty(content))
            return false;
        ChatMessageExtend message = new ChatMessageExtend(content);

        return sendChatMessage(message);
    }

    /**
     * 获取消息
     * 
     * @return
     */
    public List<BaseChatMessage> loadChatMessage() {
        // The first call on an empty page loads the newest page; every call returns the same list
        // object, so callers see later edits.
        int size_max = mChatMessagesList.size();
        if (size_max == 0) {
            lastMessage();
        }
        return mChatMessagesList;
    }

    /**
     * 移除消息
     */
    public void clearChatMessage() {
        // Empties only the in-memory page; nothing is deleted through the manager and listeners
        // are not notified.
        if (null != mChatMessagesList)
            mChatMessagesList.clear();
    }

    /**
     * 清除联系人列表信息
     */
    public void clearContact() {
        if (null != mContactMap) {
            mContactMap.clear();
        }
    }

    /**
     * 获取最后10条消息，并加载至内存中
     */
    protected void lastMessage() {
        // Replaces the whole page with mPageSize messages from offset 0 with isDesc true, without
        // notifying listeners.
        mChatMessagesList.clear();
        List<BaseChatMessage> list_message = getMessageList(mPageSize, 0, true);
        mChatMessagesList.addAll(list_message);
    }

    /**
     * A negative id returns null; if the manager returns no messages, the current page is returned
     * unchanged rather than cleared.
     */
    public List<BaseChatMessage> loadMessageById(int id) {
        if (id < 0) {
            return null;
        }

        List<BaseChatMessage> list_message = mChatBaseManager.getMessageListById(mJID_Str, id, true);
        if (null != list_message && list_message.size() > 0) {
            mChatMessagesList.clear();
            mChatMessagesList.addAll(list_message);
        }

        return mChatMessagesList;
    }

    /**
     * 下一页
     */
    public void next() {

        int size_max = mChatMessagesList.size();

        if (size_max == 0) {
            lastMessage();
        } else { // 向下读取消息记录
            // The last entry's _Id is the offset for the next page with isDesc true, which is
            // appended after it.
            BaseChatMessage _message = mChatMessagesList.get(size_max - 1);
            int offset = _message.get_Id();
            List<BaseChatMessage> list_message = getMessageList(mPageSize, offset, true);
            mChatMessagesList.addAll(list_message);
        }

        onUpdate();
    }

    /**
     * 上一页
     * 
     * @return
     */
    public boolean previous() {
        int size_max = mChatMessagesList.size();

        boolean hasMore = false;

        // An empty page is filled from offset 0 and reported as having more.
        if (size_max == 0) {
            lastMessage();
            hasMore = true;
        } else { // 向上读取消息记录
            // The first entry's _Id is the offset for a query with isDesc false whose results go
            // in front. An offset of 0 or less skips the query: a first _Id of 0 returns false
            // without calling the manager.
            BaseChatMessage _message = mChatMessagesList.get(0);
            int offset = _message.get_Id();

            if (offset > 0) {
                List<BaseChatMessage> list_message = getMessageList(mPageSize, offset, false);

                if (list_message.size() > 0) {
                    hasMore = true;
                }
                mChatMessagesList.addAll(0, list_message);
            }
        }

        onUpdate();

        return hasMore;
    }

    /**
     * 更新消息, 将所有指定ID的消息转为已读
     * 
     * @param baseChatMessage
     */
    public void updateMessageAll(String username, BaseChatMessage baseChatMessage) {
        // isUpdate is false, so listeners are not told; the page entry is swapped before the
        // manager updates storage.
        processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage,
                MSG_UPDATE_HASREAD, false);

        mChatBaseManager.updateMessageAll(username, baseChatMessage);
    }

    /**
     * 删除消息, 只删除指定ID的消息.
     * 
     * @param baseChatMessage
     */
    public void deleteMessage(String username, BaseChatMessage baseChatMessage) {
        // Listeners are notified of the removal before the manager deletes the stored copy by
        // packet id.
        processingTheMessage(baseChatMessage.getMsgPacketId(), baseChatMessage,
                MSG_DELETE, true);
        mChatBaseManager.deleteChatMessage(username, baseChatMessage.getMsgPacketId());
    }

    /**
     * 获取消息列表
     * 
     * @param pageSize
     * @param offset
     * @param isDesc
     * @return
     */
    public List<BaseChatMessage> getMessageList(int pageSize,
            int offset, boolean isDesc) {
        return mChatBaseManager.getMessageList(mJID_Str, pageSize, offset, isDesc);
    }

    /**
     * 更新消息状态-全部已读
     * 
     * @param list
     * @return
     */
    public boolean updateMessageStateRead(
            List<BaseChatMessage> list) {
        if (null == list || 0 == list.size()) {
            return false;
        }

        // Only received messages with state 3 are collected, and the manager is called even when
        // none match; a page of two sent messages passes an empty id list.
        List<String> ids = new ArrayList<String>();
        for (BaseChatMessage msg : list) {
            if (msg.isReceiveMessage()
                    && 3 == msg.getMsgState()) {
                ids.add(msg.getMsgPacketId());
            }
        }

        return mChatBaseManager.updateMessageStateRead(mJID_Str, ids);
    }

    /**
     * 查询消息
     * 
     * @param content
     * @return
     */
    public List<BaseChatMessage> searchChatMsg(String content) {
        return mChatBaseManager.searchChatMsg(mJID_Str, content);
    }

    /**
     * 删除消息
     * 
     * @param msgId
     * @return
     */
    public boolean deleteChatMessage(String msgId) {
        // Removes only the stored message; the page is not touched and listeners are not told.
        return mChatBaseManager.deleteChatMessage(mJID_Str, msgId);
    }

    public void addListener(IChatSessionListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IChatSessionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 更新信息
     */
    private void onUpdate() {
        // Null entries are skipped, and each listener is called in the order it was added, on the
        // calling thread.
        for (IChatSessionListener listener : mListeners) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

    /**
     * 更新命令消息
     * 
     * @param msg
     */
    private void onCommandUpdate(ChatMessageNotice msg) {
        for (IChatSessionListener listener : mListeners) {
            if (listener != null) {
                listener.onChatMessageNotice(msg);
            }
        }
    }

    /**
     * 发送图片
     * 
     * @param imagePath 图片地址
     * @return
     */
    public boolean sendImageMessage(String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return false;

        ChatMessageImage img_message = new ChatMessageImage();

        // A path that FileUtil.isFile accepts becomes the local path; anything else is taken as a
        // URL.
        if (FileUtil.isFile(imagePath)) {
            img_message.setmLocalPath(imagePath);
        } else {
            img_message.setmUrlPath(imagePath);
        }

        return sendChatMessage(img_message);
    }

    /**
     * 发送语音
     * 
     * @param mLocalPath
     * @param mTotalTime
     * @return
     */
    public boolean sendAudioMessage(String mLocalPath, int mTotalTime) {
        // Rejects a missing path, a zero duration or a path that is not a file; a negative
        // duration passes.
        if (TextUtils.isEmpty(mLocalPath) || 0 == mTotalTime
                || !FileUtil.isFile(mLocalPath))
            return false;

        ChatMessageAudio audio_message = new ChatMessageAudio();

        audio_message.setmLocalPath(mLocalPath);

        audio_message.setmTotalTime(mTotalTime);

        return sendChatMessage(audio_message);
    }

    /**
     * 发送视频
     * 
     * @param mLocalPath
     * @return
     */
    public boolean sendVideoMessage(String mLocalPath) {
        // Both checks must pass, or false is returned without building a message.
        if (!TextUtils.isEmpty(mLocalPath) && FileUtil.isFile(mLocalPath)) {
            ChatMessageVideo audio_message = new ChatMessageVideo();

            audio_message.setmLocalPath(mLocalPath);

            return sendChatMessage(audio_message);
        }

        return false;
    }

    /**
     * 发送位置信息
     * 
     * @param mLongitude 经线
     * @param mLatitude 纬线
     * @param mZoomSize 缩放
     * @param mAdressInfo 地址
     * @return
     */
    public boolean sendLocationMessage(double mLongitude, double mLatitude,
            double mZoomSize, String mAdressInfo) {
        // An exact 0.0 for any coordinate or for the zoom, or an empty address, is rejected, so a
        // point with longitude exactly 0.0 cannot be sent.
        if (0.0 == mLongitude || 0.0 == mLatitude || 0.0 == mZoomSize
                || TextUtils.isEmpty(mAdressInfo)) {
            return false;
        }

        ChatMessageLocation location_message = new ChatMessageLocation();

        location_message.setmLongitude(mLongitude);

        location_message.setmLatitude(mLatitude);

        location_message.setmAdressInfo(mAdressInfo);

        location_message.setmZoomSize(mZoomSize);

        return sendChatMessage(location_message);
    }

    /**
     * 
     * 发送响应菜单事件
     * 
     * @param keyValue
     * @return
     */
    public boolean sendMenueventMessage(String keyValue) {

        // Empty keys are rejected; valid ones go through sendChatMenuEvent and so stay out of the
        // page.
        if (TextUtils.isEmpty(keyValue))
            return false;

        ChatMessageMenuEvent menuevent_messge = new ChatMessageMenuEvent();

        menuevent_messge.setMsgContent(keyValue);

        return sendChatMenuEvent(menuevent_messge);
    }
}
