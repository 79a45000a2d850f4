/*
 * A one-to-one chat session whose contact lookup knows two names: the own username yields the own
 * user information, and a name that CommonUtils.isEquUserName matches with the session JID yields
 * the friend record from the manager. Any other name yields null. The constructor fills the
 * contact cache for the peer's username right away.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * 好友聊天
 */
public class FriendChatSession extends BaseChatSession {

    public FriendChatSession(String jid_str, PMChatBaseManager chatBaseManager) {
        super(jid_str, chatBaseManager);

        getContact(getUserName());    // 提前查询
    }

    public FriendsContact getFriendInfo() {
        return mChatBaseManager.getFriendInfo(getUserName());
    }

    @Override
    protected IContact findContactToUserName(String username) {
        PMDataManager dataManager = PMDataManager.getInstance();

        return (CommonUtils.isEquUserName(dataManager.getUsername(), username)) ? dataManager.getUserInformation() :
        (CommonUtils.isEquUserName(getJID(), username)) ? getFriendInfo() : null;
    }
}
