/*
 * Keeps one cached chat session per JID, stores outgoing and incoming messages through
 * BaseProcessing, and sends CommandMessage notifications through sendNotifiMessage so the UI
 * refreshes. Sending stores the message first, then notifies, then either hands files to
 * HttpUploadOrDownload or sends straight to the server. Incoming events arrive in eventMessage,
 * which updates message state and passes each event on to the cached session for the target JID
 * through processingTheMessage. The session map is the only shared state, and every access to it
 * locks on the map itself. Most other methods create a new BaseProcessing, ChatProcessing or DAO
 * for each call and pass their arguments straight through.
 */
package com.pingan.paimkit.module.chat.manager;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.chatsession.FriendChatSession;
import com.pingan.paimkit.module.chat.chatsession.GroupChatSession;
import com.pingan.paimkit.module.chat.chatsession.PublicChatSession;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.ChatProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PMChatBaseManager extends BaseManager {

    /**
     * Callback for incoming messages. eventMessage calls it only when the content type is neither
     * 21 nor -1 and an access token is set.
     */
    public interface MessageNotificationListener {
        void notification(String jid, BaseChatMessage baseChatMessage);
    }

    /**
     * Maps a full JID string to its session. HashMap is not thread-safe, so every read and write
     * here is done while holding the map's own lock.
     */
    private final Map<String, BaseChatSession> mChatMap = new HashMap<String, BaseChatSession>(1);

    /**
     * Holds at most one listener. The setter replaces it, the remover clears it, and notification
     * checks it for null before each call.
     */
    private MessageNotificationListener messageNotificationListener;

    /**
     * Created lazily by getInstace. PMChatManager keeps its own static instance, and each instance
     * has its own mChatMap, so the two singletons do not share sessions.
     */
    private static PMChatBaseManager s_chat_mamager;

    // =======================================================================================================

    public PMChatBaseManager(IBaseProcessor processor) {
        super(processor);
    }

    /**
     * 获取PMChatBaseManager单例
     *
     * @return PMChatBaseManager
     */
    public static PMChatBaseManager getInstace() {
        // Double-checked creation. The outer test avoids taking the lock once the instance exists,
        // and the inner test stops two threads that both passed the first check from each building
        // an instance.
        if (s_chat_mamager == null) {
            synchronized (PMChatBaseManager.class) {
                if (s_chat_mamager == null)
                    s_chat_mamager = new PMChatBaseManager(new BaseProcessor());
            }
        }
        return s_chat_mamager;
    }

    /**
     * 创建单聊、群聊或公众号会话
     *
     * @param jid_str 用户JID
     * @return BaseChatSession
     */
    public BaseChatSession createChatSession(String jid_str) {
        // The session type depends only on the server part of the JID. If that part is empty,
        // nothing is created or cached and null is returned.
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String server_name = jidManipulator.getServerName(jid_str);
        if (TextUtils.isEmpty(server_name)) {
            return null;
        }
        synchronized (mChatMap) {
            // Fast path: the session already cached for this exact JID string is returned as is.
            BaseChatSession _session = mChatMap.get(jid_str);
            if (_session != null) {
                return _session;
            }
        }
        BaseChatSession _session = null;
        PMDataManager pmDataManager = PMDataManager.getInstance();
        // The server name is compared with three configured hosts: the conference host gives a
        // group session, the user's own server gives a friend session, and the public space gives
        // a public-account session. For example, "bob@" plus getServerName() yields a
        // FriendChatSession.
        if (server_name.equals(pmDataManager.getConferenceHost())) {
            _session = new GroupChatSession(jid_str, this);
        } else if (server_name.equals(pmDataManager.getServerName())) {
            _session = new FriendChatSession(jid_str, this);
        } else if (server_name.equals(pmDataManager.getPublicSpaceName())) {
            _session = new PublicChatSession(jid_str, this);
        }
        // 未知服务器的JID不放入缓存，避免分发消息时取到空会话
        if (_session == null)
            return _session;
        // The map is checked again under the lock because another thread may have stored a session
        // for the same JID after the first check. If so, that stored session wins and the new one
        // is dropped, so callers share one instance per JID.
        synchronized (mChatMap) {
            BaseChatSession _existing = mChatMap.get(jid_str);
            if (_existing != null) {
                return _existing;
            }
            mChatMap.put(jid_str, _session);
        }
        return _session;
    }

    /**
     * 移除聊天消息体
     *
     * @param jid_str 用户Jid
     * @return 是否移除成功
     */
    public boolean removeChatSession(String jid_str) {
        // A null or empty JID returns false without taking the lock.
        if (!TextUtils.isEmpty(jid_str)) {
            synchronized (mChatMap) {
                // remove returns the previous value, so the result is true only if a session was
                // actually cached.
                BaseChatSession _session = mChatMap.remove(jid_str);
                if (_session == null) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 移除聊天消息体
     *
     * @param chat_session 聊天消息体
     * @return 是否移除成功
     */
    public boolean removeChatSession(BaseChatSession chat_session) {
        // Searches by reference identity (==), not equals, and stops at the first key holding this
        // exact instance.
        synchronized (mChatMap) {
            Set<String> _keys = mChatMap.keySet();
            if (!_keys.isEmpty()) {
                String _key = null;
                for (String key : _keys) {
                    BaseChatSession _session = mChatMap.get(key);
                    if (_session == chat_session) {
                        _key = key;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(_key)) {
                    // The removal happens after the loop has ended, so the key set is not changed
                    // while it is being iterated.
                    mChatMap.remove(_key);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 添加聊天消息体
     *
     * @param jid_str 用户Jid
     * @param chat_session 聊天消息体
     * @return 添加是否成功
     */
    public boolean addChatSession(String jid_str, BaseChatSession chat_session) {
        // Never overwrites: if a session is already cached for the JID, it is kept and the call
        // returns false.
        synchronized (mChatMap) {
            BaseChatSession _session = mChatMap.get(jid_str);
            if (_session != null) {
                return false;
            }
            mChatMap.put(jid_str, chat_session);
            return true;
        }
    }

    // =======================================================================================================

    /**
     * 发送聊天消息
     *
     * @param message 聊天消息
     */
    public void sendChatMessage(BaseChatMessage message) {

        // 更新，插入消息到数据库
        String to = message.getMsgTo();
        // Order matters here: the message is stored under the recipient JID, then the UI is
        // notified with command 1 and the update flag set, and only then is it transmitted. The UI
        // therefore shows the message before any network result arrives.
        insertOrUpdateMessage(to, message);

        // 刷新ui
        CommandMessage commandMessage = new CommandMessage(1, message, true);
        sendNotifiMessage(commandMessage);

        sendChatMessageToServers(message);
    }

    /**
     * 插入一条消息到数据库，不会发给服务器
     *
     * @param message
     */
    public void insertMessage(BaseChatMessage message) {
        // 更新，插入消息到数据库
        String to = message.getMsgTo();
        // If the recipient is the current user, the message is filed under its sender instead, so
        // the row lands in the conversation with the other party. Nothing is sent to the server.
        if (PMDataManager.getInstance().getJid().equals(to)) {
            to = message.getMsgFrom();
        }
        insertOrUpdateMessage(to, message);

        // 刷新ui
        CommandMessage commandMessage = new CommandMessage(1, message, true);
        sendNotifiMessage(commandMessage);
    }

    public void resendChatMessage(BaseChatMessage message) {
        // 更新msg_id数据到数据库
        String to = message.getMsgTo();
        // Resending rewrites the whole stored row instead of inserting a new one and sends no UI
        // notification before transmitting.
        updateMessageAll(to, message);

        sendChatMessageToServers(message);
    }

    /**
     * 发送聊天消息
     *
     * @param message
     */
    public void sendChatMessageToServers(BaseChatMessage message) {
        // Content types 1, 2 and 3 are cast to ChatMessageNetData. A local path sends the message
        // to HttpUploadOrDownload, which is given this manager. Without a local path, a URL sends
        // the message directly, and with neither the message is not sent at all. Every other type
        // is sent directly.
        int msg_type = message.getMsgContentType();
        switch (msg_type) {
            case 1:
            case 2:
            case 3:
                ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message;
                String local_path = chatMessageNetData.getmLocalPath();
                String url_path = chatMessageNetData.getmUrlPath();
                if (!TextUtils.isEmpty(local_path)) {
                    HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(
                            this);
                    httpUploadOrDownload.httpUploadFile(local_path, msg_type, chatMessageNetData);
                } else {
                    if (!TextUtils.isEmpty(url_path)) {
                        sendChatMessageToServer(message);
                    }
                }
                break;
            default:
                sendChatMessageToServer(message);
                break;
        }
    }

    public void reDownloadChatMessage(BaseChatMessage message) {
        // 更新msg_id数据到数据库
        String from = message.getMsgFrom();
        // The row is updated under the sender JID because a re-download concerns a received
        // message. Types other than 1, 2 and 3 only get this database update.
        updateMessageAll(from, message);

        int msg_type = message.getMsgContentType();
        switch (msg_type) {
            case 1:
            case 2:
            case 3:
                ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message;
                String net_url = chatMessageNetData.getmUrlPath();
                HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(
                        this);
                httpUploadOrDownload.httpDownFile(net_url, msg_type, chatMessageNetData);
                break;
        }
    }

    /**
     * 插入或更新消息
     *
     * @param message 聊天消息
     * @param jid 用户Jid
     * @return 插入或更新消息是否成功
     */
    public boolean insertOrUpdateMessage(String jid, BaseChatMessage message) {
        // A new BaseProcessing is created for each call, so no state is kept between calls.
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.insertMessage(jid, message);
    }

    /**
     * 获取历史聊天消息记录
     *
     * @param jid 用户Jid
     * @param pageSize
     * @param offset
     * @param isDesc 是否为倒序
     * @return 聊天历史消息
     */
    public List<BaseChatMessage> getMessageList(String jid, int pageSize, int offset,
            boolean isDesc) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageList(jid, pageSize, offset, isDesc);
    }

    /**
     * 将消息标记为已读，并通知刷新
     *
     * @param username
     * @param ids
     * @return 更新是否成功
     */
    public boolean updateMessageStateRead(String username, List<String> ids) {
        // The refresh (command 2, with a placeholder text message that carries only the recipient)
        // is sent before the database update and whatever its result.
        BaseProcessing baseProcessing = new BaseProcessing();
        ChatMessageText chatMessageText = new ChatMessageText();
        chatMessageText.setMsgTo(username);
        CommandMessage commandMessage = new CommandMessage(2, chatMessageText);
        sendNotifiMessage(commandMessage);
        return baseProcessing.updateMessageStateRead(username, ids);
    }

    /**
     * 通过userName，msgId获取到一小段的消息列表
     * @param jid
     * @param msgId
     * @param isDesc 是否为倒序
     * @return
     */
    public List<BaseChatMessage> getMessageListById(String jid, int msgId, boolean isDesc) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageListById(jid, msgId, isDesc);
    }

    /**
     * 将聊天消息分发到各自的消息体
     */
    @Override
    protected void eventMessage(int pack_type, int event_id, int event_type, String to_jid,
            Object data, boolean isUpdate) {
        // Dispatches on event_type: 1 is a received message or a UI command, 2 is a send success,
        // 3 and 4 are send failures, and 7 is a disconnect. Every other value is ignored.
        switch (event_type) {
            // 接收到人家发过来的消息
            case 1:
                if (data instanceof BaseChatMessage) {
                    BaseChatMessage message = (BaseChatMessage) data;

                    int msg_type = message.getMsgContentType();
                    // A message of type 21 is skipped entirely here: no listener call, no UI
                    // refresh, no download and no passing on to the session. Type -1 skips only
                    // the listener.
                    if (21 != msg_type) {
                        if (-1 != msg_type) {
                            // The listener is called only while an access token is set.
                            if (!TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
                                notification(to_jid, message);
                            }
                        }

                        // 刷新ui
                        CommandMessage commandMessage = new CommandMessage(1, message, isUpdate);
                        sendNotifiMessage(commandMessage);

                        int msgType = message.getMsgContentType();
                        // Incoming types 2 and 3 start a download at once; type 1 does not.
                        if (2 == msgType
                                || 3 == msgType) {
                            ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message;
                            String net_url = chatMessageNetData.getmUrlPath();
                            HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(
                                    this);
                            httpUploadOrDownload.httpDownFile(net_url, msgType, chatMessageNetData);
                        }
                        PALog.d("test", "收到消息  to："+message.getMsgTo()+"  form:"+message.getMsgFrom()+" --- "+to_jid);
                        // Sending type 0 marks a received message for the session.
                        processingTheMessage(to_jid, 0, message.getMsgPacketId(), message, isUpdate);
                    }
                } else if (data instanceof String) {
                    String comm = (String) data;
                    // Of the string payloads, only "update_ui" has an effect: a command 4 refresh.
                    if ("update_ui".equals(comm)) {
                        CommandMessage commandMessage = new CommandMessage(4, "update", true);
                        sendNotifiMessage(commandMessage);
                    }
                }
                break;
            // 发送成功
            case 2:
                if (data instanceof String) {
                    String packet_id = (String) data;
                    PALog.d("test","发送成功："+to_jid);
                    // The session is told first, with sending type 1, and the stored state is then
                    // set to 1.
                    processingTheMessage(to_jid, 1, packet_id, null, true);
                    updateMessageState(to_jid, packet_id, 1);
                }
                break;
            // 发送失败
            case 3:
            // Events 3 and 4 are handled the same way: sending type 2 for the session and stored
            // state -1.
            case 4:
                if (data instanceof String) {
                    String packet_id = (String) data;
                    PALog.d("test","发送失败："+to_jid);
                    processingTheMessage(to_jid, 2, packet_id, null, true);
                    updateMessageState(to_jid, packet_id, -1);
                }
                break;
            // IM服务掉线
            case 7:
                // On disconnect, the stored states of unsent messages are updated, the message
                // filter cache is reset, and all conversation listeners are removed.
                updateAllMessageState();

                // 解锁
                MessageFilter.getInstance().resetCache();

                // 清空发送界面
                PMConversationManager.getInstance().removeAllListener();
                break;
            default:
                break;
        }
    }

    /**
     * 向聊天会话发送聊天消息
     *
     * @param to_jid 用户Jid
     * @param sending_type
     * @param packet_id 包ID
     * @param message 聊天消息
     * @param isUpdate 是否为更新
     */
    private void processingTheMessage(String to_jid, int sending_type, String packet_id,
            BaseChatMessage message, boolean isUpdate) {
    	PALog.e("DEMO", "开始到分发。。。");
        // Sending types used in this class: 0 received, 1 sent, 2 failed, 3 ack success, 4 ack
        // failure, 8 history cleared.
        BaseChatSession _session;
        // The lock is held only for the lookup, so the session's own handling runs after the lock
        // is released.
        synchronized (mChatMap) {
            _session = mChatMap.get(to_jid);
        }
        // With no cached session for the JID, the event is silently dropped. Any database update
        // made by the caller still takes effect.
        if (_session != null) {
            PALog.e("DEMO", "找到session");
            _session.processingTheMessage(packet_id, message, sending_type, isUpdate);
        }
    }

    /**
     * 通讯成功（Ack）
     *
     * @param to_jid 用户Jid
     * @param packet_id 包ID
     * @param message 聊天消息
     */
    public void updateTransmissionSuccess(String to_jid, String packet_id,
            BaseChatMessage message) {
        // Sending type 3 with the update flag always true.
        processingTheMessage(to_jid, 3, packet_id, message, true);
    }

    /**
     * Ack失败
     *
     * @param to_jid 用户Jid
     * @param packet_id 包ID
     * @param message 聊天消息
     */
    public void updateTransmissionFailed(String to_jid, String packet_id, BaseChatMessage message) {
        // Sending type 4 with the update flag always true.
        processingTheMessage(to_jid, 4, packet_id, message,true);
    }

    /**
     * 更新未发送消息的状态
     */
    public void updateAllMessageState() {
        // Does nothing when no username is set in PMDataManager.
        if (!TextUtils.isEmpty(PMDataManager.getInstance().getUsername())) {
            BaseProcessing baseProcessing = new BaseProcessing();
            baseProcessing.updateAllMessageState();
        }
    }

    /**
     * 更新消息状态
     *
     * @param packet_id 包ID
     * @return 更新消息是否成功
     */
    public boolean updateMessageState(String jid, String packet_id, int state) {
        // Any exception is logged under the "DB" tag and reported as false, so callers cannot tell
        // a failure from no update.
        try {
            BaseProcessing baseProcessing = new BaseProcessing();
            return baseProcessing.updateMsgState(jid, packet_id, state);
        } catch (Exception e) {
            PALog.e("DB", e.getMessage());
        }
        return false;
    }

    public int getLastMesssageId(String jid) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastMesssageId(jid);
    }

    public int getFirstUnreadMsgId(String jid) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getFirstUnreadMsgId(jid);
    }

    /**
     * 获取最后一条消息的PacketID
     *
     * @return PacketID
     */
    public String getLastPacketId(String jid) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastPacketId(jid);
    }

    /**
     * 获取聊天背景图片
     *
     * @param userName
     * @return
     */
    public String getChatBackground(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getChatBackground(userName);
    }

    /**
     * 获取草稿箱的数据
     *
     * @param userName
     * @return
     */
    public String getDraft(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getDraft(userName);
    }

    /**
     * 保存草稿箱的数据
     *
     * @param userName
     * @return
     */
    public boolean setDraft(String userName, String draftJson) {
        BaseProcessing baseProcessing = new BaseProcessing();
        boolean isSucess = baseProcessing.setDraft(userName, draftJson);

        // 发送通知，刷新草稿箱
        CommandMessage commandMessage = new CommandMessage(4, null);
        // The draft-refresh command 4 carries null data and is sent whether or not the save
        // succeeded.
        sendNotifiMessage(commandMessage);
        return isSucess;
    }

    /**
     * 获取上一次的键盘属性设置
     *
     * @param userName
     * @return
     */
    public int getLastInputStyle(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastInputStyle(userName);
    }

    /**
     * 保存上一次的键盘输入法的类型
     *
     * @param userName
     * @return
     */
    public boolean setLastInputStyle(String userName, int inputStyle) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.setLastInputStyle(userName, inputStyle);
    }

    /**
     * 获取聊天设置类
     *
     * @param userName
     * @return
     */
    public ChatSetting getChatSetting(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getChatSetting(userName);
    }

	/**
     * 获取用户是否置顶
     *
     * @return
     */
    public boolean getStick(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getStick(userName);
    }

    /**
     * 设置聊天背景图片
     *
     * @param userName
     * @param path （图片为空则表示删除）
     * @return
     */
    public boolean setChatBackground(String userName, String path) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.setChatBackground(userName, path);
    }

    /**
     * 置顶
     *
     * @param username
     * @param isStick
     * @return
     */
    public boolean setStick(String username, boolean isStick) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.setStick(username, isStick);
    }

    /**
     * 删除消息 单聊或者群聊里边的某一条消息
     *
     * @param username
     * @param packet_id
     * @return
     */
    public boolean deleteChatMessage(String username, String packet_id) {
        // The argument is reduced to its username part with JidManipulator before deleting, so the
        // call reaches the store keyed by username.
        username = JidManipulator.Factory.create().getUsername(username);
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.deleteChatMessage(username, packet_id);
    }

    /**
     * 清空聊天消息
     *
     * @param username
     * @param type 标记是群聊或者单聊,
     * @return
     */
    public boolean deleteAllChatMessage(String username, String type) {
        BaseProcessing baseProcessing = new BaseProcessing();
        boolean isSucess = baseProcessing.deleteAllChatMessage(username);
        // 清空ui
        if (isSucess) {
            // The session JID is rebuilt from type: "friends" appends the user's server, "public"
            // appends the public space, and any other value, null included, appends the conference
            // host. For example, username "g1" with type "group" gives "g1@" plus the conference
            // host. The session then receives sending type 8 with no packet or message, and only
            // when the delete succeeded.
            processingTheMessage(
                    "friends".equals(type) ? username + "@"
                            + PMDataManager.getInstance().getServerName()
                            : "public".equals(type) ? username + "@"
                                    + PMDataManager.getInstance().getPublicSpaceName() : username
                                    + "@" + PMDataManager.getInstance().getConferenceHost(),
                    8, null,
                    null, isSucess);
        }
        return isSucess;
    }

    public boolean updateMessageUpload(String jid, String packet_id, int loadValue) {
        BaseProcessing baseProcessing = new BaseProcessing();

        // A command 2 carrying the packet id is sent before the upload state is stored, whatever
        // the result of the update.
        CommandMessage commandMessage = new CommandMessage(2, packet_id);
        sendNotifiMessage(commandMessage);

        return baseProcessing.updateMsgUploadState(jid, packet_id, loadValue);
    }

    public boolean updateMessageAll(String jid, BaseChatMessage baseChatMessage) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.updateMessageAll(jid, baseChatMessage);
    }

    /**
     * 搜索聊天消息
     *
     * @param searchKey 搜索关键词
     * @return 查询消息的列表
     */
    public List<BaseChatMessage> searchChatMsg(String jid, String searchKey) {
        ChatProcessing chatProcessing = new ChatProcessing();
        return chatProcessing.searchChatMsg(jid, searchKey);
    }

    /**
     * 通过群Id获取群基本信息
     *
     * @param groupId
     * @return 群基本信息
     */
    public GroupContact getGroupInfo(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupInfo(groupId);
    }
    

    /**
     * 获取好友信息
     * @param userName 好友username
     * @return 好友信息Bean，查询不到则返回null
     */
    public FriendsContact getFriendInfo(String userName) {
        FriendsDao friendsDao = new FriendsDao(PMDataManager.defaultDbHelper());
        return friendsDao.getUserInfoByUsername(userName);
    }
    
    /**
     * 获取群成员信息
     * @param groupName 所在群ID
     * @param userName 成员ID
     * @return
     */
    public GroupMemberContact getGroupMemberInfo(String groupName,String userName) {
    	GroupMemeberDao dao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
    	return dao.getGroupMember(groupName, userName, true);
    }
    

    /**
     * 查询公共号详情
     *
     * @param account_id
     */
    public PublicAccountContact queryPublicAccountInfo(String account_id) {
        PublicAccountDao publicAccountDao = new PublicAccountDao(
                PMDataManager.defaultDbHelper());

        return publicAccountDao.getPublicAccount(account_id);
    }

    /**
     * 删除所有消息
     *
     * @return
     */
    public boolean deleteAllMessage() {
        BaseProcessing baseProcessing = new BaseProcessing();
        boolean isSucess = baseProcessing.deleteAllMessage();
        // The command 2 "delete" refresh is sent only when the delete succeeded.
        if (isSucess) {
            MessageBean message = new CommandMessage(2, "delete");
            sendNotifiMessage(message);
        }

        return isSucess;
    }

    /**
     * @Description: 设置消息通知监听
     * @param messageNotificationListener
     */
    public void setMessageNotificationListener(
            MessageNotificationListener messageNotificationListener) {
        this.messageNotificationListener = messageNotificationListener;
    }

    /**
     * @Description: 移除通知
     */
    public void removeMessageNotificationListener() {
        // Clearing only when the field is set leaves the same result as always assigning null.
        if (messageNotificationListener != null) {
            messageNotificationListener = null;
        }
    }

    /**
     * @Description: 消息通知
     * @param jid
     * @param baseChatMessage
     */
    private void notification(String jid, BaseChatMessage baseChatMessage) {
        // Nothing happens when no listener is registered.
        if (messageNotificationListener != null) {
            messageNotificationListener.notification(jid, baseChatMessage);
        }
    }
}
