/*
 * Gives app code one entry point for contacts: each call builds a new FriendProcessing and
 * delegates to it, either returning database rows directly or starting a request that reports back
 * through a FriendProcessListener. Methods that pass this manager in as the processing's
 * ContactManagerListener have their success paths arrive at onUpdateContact, which forwards them
 * to the single registered FriendContactListener. Server-pushed contact commands reach
 * commandMessage and go to the same listener. Methods using the no-argument FriendProcessing never
 * trigger that listener.
 */
package com.pingan.paimkit.module.contact.manager;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.ContactManagerListener;
import com.pingan.paimkit.module.contact.listener.ContactProcessingType;
import com.pingan.paimkit.module.contact.listener.FriendContactListener;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.processing.FriendProcessing;
import com.pingan.paimkit.plugins.emoji.EmojiParser;

import java.util.List;

public class PMContactManager extends BaseManager implements ContactManagerListener {
    /**
     * Lazily created shared instance; the public constructor still allows separate managers, each
     * with its own listener.
     */
    private static PMContactManager pMContactManager;
    /**
     * Single app-level listener: setFriendListener replaces any earlier one, and once
     * removeFriendListener clears it, updates are dropped.
     */
    private FriendContactListener mContactListener;

    public PMContactManager(IBaseProcessor processor) {
        super(processor);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each on its own
     * BaseProcessor.
     */
    public static synchronized PMContactManager getInstance() {
        if (pMContactManager == null) {
            pMContactManager = new PMContactManager(new BaseProcessor());
        }
        return pMContactManager;
    }

    /**
     * 描述：查询好友列表
     */
    public List<FriendsContact> getFriendsContactList() {
        FriendProcessing friendController = new FriendProcessing();
        return friendController.getFriendsContactList();
    }

    /**
     * 描述：根据关键字查询好友列表
     */
    public List<FriendsContact> getFriendsListByKey(String key, boolean isSelf) {
        FriendProcessing friendProcessing = new FriendProcessing();
        return friendProcessing.getFriendsListByKey(key, isSelf);
    }

    /**
     * 描述：查询黑名单好友列表
     */
    public List<FriendsContact> getBlackFriendsList() {
        FriendProcessing friendController = new FriendProcessing();
        return friendController.getBlackFriendsList();
    }

    /**
     * 描述：通知网络添加该用户为好友
     */
    public void addFriend(String username, FriendProcessListener processListener) {
        // Passing this makes a successful add flow into onUpdateContact as FRIEND_ADD_FRIEND.
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.addFriend(username, processListener);
    }

    /**
     * 描述：删除某个好友
     */
    public void deleteFriend(String username, FriendProcessListener processListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.deleteFriend(username, processListener);
    }

    /**
     * 描述：把某个联系人加入黑名单
     */
    public void addToBlackList(String username, FriendProcessListener processListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.addToBlackList(username, processListener);
    }

    /**
     * 描述：把某个联系人从黑名单移除出去
     */
    public void removeBlackList(String username, FriendProcessListener processListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.removeBlackList(username, processListener);
    }

    /**
     * 描述：获取用户详细信息
     */
    public void getUserInfo(String username, FriendProcessListener processListener) {
        // With onlyServer false, a stored contact that has a nickname is returned without a
        // network request.
        new FriendProcessing(this).getUserInfo(username, processListener, false);
    }

    /**
     * 描述：从服务器获取用户详细信息
     */
    public void getUserInfoFromServer(String username, FriendProcessListener processListener) {
        // With onlyServer true, the database lookup is skipped and the server answer is stored and
        // announced as FRIEND_UPDATE.
        new FriendProcessing(this).getUserInfo(username, processListener, true);
    }

    /**
     * 描述：从DB获取用户详细信息
     */
    public FriendsContact getUserInfoFromDB(String username) {
        FriendProcessing friendController = new FriendProcessing();
        return friendController.getUserInfoFromDB(username);
    }

    /**
     * 描述：设置好友备注名
     */
    public void setRemarkNmae(String username, String remarkName, FriendProcessListener processListener) {
        // Remark names the emoji check flags are rejected locally: the listener gets code 500 with
        // FRIEND_REMARKNAME and no request is sent.
        if (EmojiParser.isEmojiFace(null, remarkName)) {
            ContactProcessResult bean = new ContactProcessResult(500, "含有非法字符，比如Emoji表情");
            if (processListener != null) {
                processListener.onFinishFriend(ContactProcessingType.FRIEND_REMARKNAME, bean);
            }
        } else {
            FriendProcessing friendController = new FriendProcessing(this);
            friendController.setRemarkNmae(username, remarkName, processListener);
        }
    }

    /**
     * 描述：模糊查询
     */
    public void queryUserByMix(String searchContent, FriendProcessListener processListener) {
        // Uses the no-argument processing, since searches neither store contacts nor notify the
        // listener.
        FriendProcessing fc = new FriendProcessing();
        fc.queryUserByMix(searchContent, processListener);
    }

    /**
     * 描述：根据客户ID精确查询
     */
    public void queryUserByCustomID(String customID, String sourcesys, FriendProcessListener processListener) {
        FriendProcessing fc = new FriendProcessing();
        fc.queryUserByCustomID(customID, sourcesys, processListener);
    }

    @Override
    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
        PALog.d("test", "收到：msg_data:" + msg_data + "|cmd_type:" + cmd_type + "|pack_type:" + pack_type);
        // Only FriendsContact payloads with a registered listener are forwarded; other payloads
        // and any cmd_type other than 1, 2 or 3 are ignored, and pack_type is only logged.
        if (msg_data instanceof FriendsContact) {
            if (mContactListener != null) {
                FriendsContact friendsContact = (FriendsContact) msg_data;
                // 服务端联系人命令：1 添加，2 修改，3 删除
                switch (cmd_type) {
                    case 1:
                        mContactListener.onUpdate(friendsContact, ContactProcessingType.FRIEND_ADD_FRIEND);
                        break;
                    case 2:
                        mContactListener.onUpdate(friendsContact, ContactProcessingType.FRIEND_UPDATE);
                        break;
                    case 3:
                        mContactListener.onUpdate(friendsContact, ContactProcessingType.FRIEND_DELETE_FRIEND);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public void setFriendListener(FriendContactListener friendListener) {
        mContactListener = friendListener;
    }

    public void removeFriendListener() {
        mContactListener = null;
    }

    @Override
    public void onUpdateContact(FriendsContact contact, int type) {
        // May run on a worker thread, because addFriend and getUserInfo call it from
        // AsyncTask.doInBackground, so the listener must handle its own threading.
        if (mContactListener != null) {
            mContactListener.onUpdate(contact, type);
        }
    }

}
