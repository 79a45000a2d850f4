/*
 * A public-account chat session whose contact lookup returns the own user information for the own
 * username, the public account's record when the name matches the session JID, and null otherwise.
 * The constructor fetches the contact for the account's username, so the cache already holds it
 * before first use.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * 公众号聊天
 */
public class PublicChatSession extends BaseChatSession {

    public PublicChatSession(String jid_str, PMChatBaseManager chatBaseManager) {
        super(jid_str, chatBaseManager);

        getContact(getUserName());    // 提前查询
    }

    public PublicAccountContact queryPublicAccountInfo() {
        return mChatBaseManager.queryPublicAccountInfo(getUserName());
    }

    @Override
    protected IContact findContactToUserName(String username) {
        PMDataManager dataManager = PMDataManager.getInstance();

        return (CommonUtils.isEquUserName(dataManager.getUsername(), username)) ? dataManager
                .getUserInformation() : (CommonUtils.isEquUserName(getJID(), username))
                        ? queryPublicAccountInfo() : null;
    }
}
