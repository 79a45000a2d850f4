package com.pingan.paimkit.module.conversation.manager;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;
import com.pingan.paimkit.module.conversation.listerner.IConversationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话列表管理。收到或发出的聊天消息（消息总线上的界面刷新通知）更新对应会话的最后一条消息；
 * 收到的未读消息使会话未读数加一，标为已读或清除时归零。会话有变化时通知监听器。
 */
public class PMConversationManager extends BaseManager {
	private static final String TAG = PMConversationManager.class.getSimpleName();

	public static final String TYPE_FRIENDS = "friends";
	public static final String TYPE_ROOM = "room";
	public static final String TYPE_PUBLIC = "public";

	/** 消息总线上的命令：1 新消息（刷新界面），2 消息标为已读 */
	private static final int COMMAND_NEW_MESSAGE = 1;
	private static final int COMMAND_MESSAGE_READ = 2;

	private static PMConversationManager sInstance;

	private final CopyOnWriteArrayList<IConversationListener> mListeners = new CopyOnWriteArrayList<IConversationListener>();

	private PMConversationManager() {
		super(new BaseProcessor());
	}

	public static synchronized PMConversationManager getInstance() {
		if (sInstance == null) {
			sInstance = new PMConversationManager();
		}
		return sInstance;
	}

	private ConversationDao dao() {
		DBHelper helper = PMDataManager.defaultDbHelper();
		return helper == null ? null : new ConversationDao(helper);
	}

	private static String usernameOf(String jidOrUsername) {
		return JidManipulator.Factory.create().getUsername(jidOrUsername);
	}

	@Override
	protected void commandMessage(int pack_type, int cmd_type, Object msg_data, boolean isUpdate) {
		commandMessage(pack_type, cmd_type, msg_data);
	}

	@Override
	protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
		if (!(msg_data instanceof BaseChatMessage)) {
			return;
		}
		BaseChatMessage message = (BaseChatMessage) msg_data;
		if (cmd_type == COMMAND_NEW_MESSAGE) {
			onChatMessage(message);
		} else if (cmd_type == COMMAND_MESSAGE_READ) {
			clearUnreadCount(message.getMsgTo());
		}
	}

	/**
	 * 一条消息写入会话：对方为发出消息的接收方或收到消息的发送方。
	 */
	void onChatMessage(BaseChatMessage message) {
		ConversationDao dao = dao();
		if (dao == null || message.getIsDisplay() == BaseChatMessage.MsgDisplay.DISPLAY_NO) {
			return;
		}
		String peer = message.isSendMessage() ? message.getMsgTo() : message.getMsgFrom();
		if (TextUtils.isEmpty(peer)) {
			return;
		}
		String username = usernameOf(peer);
		ChatConversation conversation = new ChatConversation();
		conversation.setmUsername(JidManipulator.Factory.create().getJid(peer));
		conversation.setmConversationType(message.isGroupChat() ? TYPE_ROOM : message.isPublicChat() ? TYPE_PUBLIC : TYPE_FRIENDS);
		conversation.setmLastPacketId(message.getMsgPacketId());
		conversation.setmLastTime(message.getMsgCreateCST() > 0 ? message.getMsgCreateCST() : System.currentTimeMillis());
		boolean unread = message.isReceiveMessage() && message.getMsgState() == BaseChatMessage.MsgState.MSG_STATE_UNREAD;
		ChatConversation old = dao.getConversation(username);
		conversation.setmUnreadCount(old == null && unread ? 1 : 0);
		dao.insertOrUpdateConversation(username, conversation);
		if (old != null && unread && !message.getMsgPacketId().equals(old.getmLastPacketId())) {
			dao.increaseUnreadCount(username);
		}
		notifyListeners();
	}

	/**
	 * 写入一个会话（如新建的群）。addUnread 为 true 时未读数在原值上加一，否则取 conversation 的未读数。
	 * lastMessageTo 为最后一条消息所在的聊天对象，用于取消息时间。
	 */
	public boolean insertOrUpdateConversation(ChatConversation conversation, String lastMessageTo, boolean addUnread) {
		ConversationDao dao = dao();
		if (dao == null || conversation == null || TextUtils.isEmpty(conversation.getmUsername())) {
			return false;
		}
		String username = usernameOf(conversation.getmUsername());
		if (conversation.getmLastTime() <= 0) {
			BaseChatMessage last = getMessage(lastMessageTo, conversation.getmLastPacketId());
			conversation.setmLastTime(last != null ? last.getMsgCreateCST() : System.currentTimeMillis());
		}
		boolean exists = dao.getConversation(username) != null;
		boolean result = dao.insertOrUpdateConversation(username, conversation);
		if (exists) {
			if (addUnread) {
				dao.increaseUnreadCount(username);
			} else {
				dao.updateUnreadCount(username, conversation.getmUnreadCount());
			}
		}
		notifyListeners();
		return result;
	}

	private BaseChatMessage getMessage(String jid, String packetId) {
		DBHelper helper = PMDataManager.defaultDbHelper();
		if (helper == null || TextUtils.isEmpty(jid) || TextUtils.isEmpty(packetId)) {
			return null;
		}
		return new ChatMessgeDao(helper, usernameOf(jid)).getChatMessageByPacketId(packetId);
	}

	/**
	 * 全部会话，带显示名、头像和最后一条消息。
	 */
	public List<ChatConversation> getAllConversation() {
		ConversationDao dao = dao();
		if (dao == null) {
			return new ArrayList<ChatConversation>();
		}
		List<ChatConversation> list = dao.getAllConversation();
		for (ChatConversation c : list) {
			fillDisplayInfo(c);
			c.setmLastMessage(getMessage(c.getmUsername(), c.getmLastPacketId()));
		}
		return list;
	}

	private void fillDisplayInfo(ChatConversation c) {
		String username = usernameOf(c.getmUsername());
		String nickname = null;
		String head = null;
		try {
			if (TYPE_ROOM.equals(c.getmConversationType())) {
				GroupContact group = PMGroupManager.getInstance().getGroupInfo(username);
				if (group != null) {
					nickname = group.getNickname();
					head = group.getImagePath();
				}
			} else if (TYPE_PUBLIC.equals(c.getmConversationType())) {
				PublicAccountContact account = PMPublicAccountManager.getInstance().getPublicAccount(username);
				if (account != null) {
					nickname = account.getNickname();
					head = account.getImagePath();
				}
			} else {
				FriendsContact friend = PMContactManager.getInstance().getUserInfoFromDB(username);
				if (friend != null) {
					nickname = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickname() : friend.getRemarkName();
					head = friend.getImagePath();
				}
			}
		} catch (Exception e) {
			PALog.w(TAG, "读取会话显示信息出错：" + e.toString());
		}
		c.setmNickname(TextUtils.isEmpty(nickname) ? username : nickname);
		c.setmUserHeadImg(head);
	}

	/**
	 * 重新读取所有会话（联系人、群资料可能已更新）并通知刷新。
	 */
	public void updateConversationAll() {
		notifyListeners();
	}

	/**
	 * 会话的最后一条消息改为 lastPacketId（如该消息被撤回或删除后）。
	 */
	public boolean updateConversation(String username, String lastPacketId) {
		ConversationDao dao = dao();
		if (dao == null) {
			return false;
		}
		boolean result = dao.updateLastPacketId(usernameOf(username), lastPacketId);
		notifyListeners();
		return result;
	}

	public int getUnreadCountByUsername(String username) {
		ConversationDao dao = dao();
		return dao == null ? 0 : dao.getUnreadCount(usernameOf(username));
	}

	public int getAllUnreadCount() {
		ConversationDao dao = dao();
		return dao == null ? 0 : dao.getAllUnreadCount();
	}

	/**
	 * 未读数归零；有变化时才通知（监听器里再次清零不会循环）。
	 */
	public boolean clearUnreadCount(String username) {
		ConversationDao dao = dao();
		if (dao == null || TextUtils.isEmpty(username)) {
			return false;
		}
		String name = usernameOf(username);
		if (dao.getUnreadCount(name) == 0) {
			return true;
		}
		boolean result = dao.updateUnreadCount(name, 0);
		notifyListeners();
		return result;
	}

	/**
	 * 群会话上记录的私信来源清除。
	 */
	public boolean deletePrivateLetterJid(String groupUsername) {
		ConversationDao dao = dao();
		return dao != null && dao.updatePrivateLetterJid(usernameOf(groupUsername), null);
	}

	/**
	 * 置顶（记当前时间）或取消置顶（0）。
	 */
	public boolean setConversationStick(String username, boolean stick) {
		ConversationDao dao = dao();
		return dao != null && dao.updateStickTime(usernameOf(username), stick ? System.currentTimeMillis() : 0);
	}

	public boolean deleteConversation(String username) {
		ConversationDao dao = dao();
		return dao != null && dao.deleteConversationByUsername(usernameOf(username));
	}

	/**
	 * 通知刷新未读数的显示。
	 */
	public void updateUnreadCountShow() {
		notifyListeners();
	}

	public void addListener(IConversationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(IConversationListener listener) {
		mListeners.remove(listener);
	}

	public void removeAllListener() {
		mListeners.clear();
	}

	private void notifyListeners() {
		for (IConversationListener l : mListeners) {
			try {
				l.onUpdate();
			} catch (Exception e) {
				PALog.e(TAG, "会话监听出错：" + e.toString());
			}
		}
	}
}
