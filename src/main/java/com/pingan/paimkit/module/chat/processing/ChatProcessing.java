/*
 * Extends the message and settings operations of BaseProcessing with a message search that builds
 * a ChatMessgeDao for the given contact and passes it the search key.
 */
package com.pingan.paimkit.module.chat.processing;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;

import java.util.List;

public class ChatProcessing extends BaseProcessing {

    public List<BaseChatMessage> searchChatMsg(String from, String searchKey) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), from);
        return chatMessgeDao.searchMsg(searchKey);
    }
}
