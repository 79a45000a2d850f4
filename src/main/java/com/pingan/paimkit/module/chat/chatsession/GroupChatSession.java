/*
 * A group chat session in which getContact returns the own user information for the own username
 * and otherwise asks the manager for that member of the group named by getUserName. getGroupInfo
 * looks the group up by the full JID instead. No contact is fetched in the constructor, so the
 * cache fills only when names are requested.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * 群聊天
 */
public class GroupChatSession extends BaseChatSession {

    public GroupChatSession(String jid_str, PMChatBaseManager chatBaseManager) {
        super(jid_str, chatBaseManager);
    }

    protected GroupContact getGroupInfo() {
        return mChatBaseManager.getGroupInfo(getJID());
    }

    public GroupMemberContact getGroupMemberInfo(String username) {
        return mChatBaseManager.getGroupMemberInfo(getUserName(), username);
    }

    @Override
    protected IContact findContactToUserName(String username) {
        PMDataManager dataManager = PMDataManager.getInstance();

        return (CommonUtils.isEquUserName(dataManager.getUsername(), username)) ? dataManager
                .getUserInformation() : getGroupMemberInfo(username);
    }
}
