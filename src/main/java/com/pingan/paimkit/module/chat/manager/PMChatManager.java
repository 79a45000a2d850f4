/*
 * Adds a lazily created singleton built with a null processor and overrides searchChatMsg with the
 * same ChatProcessing search the base class performs.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.processing.ChatProcessing;

import java.util.List;

public class PMChatManager extends PMChatBaseManager{

    private static PMChatManager chatManager;
    public PMChatManager(IBaseProcessor processor) {
        super(processor);
    }

    @Override
    public List<BaseChatMessage> searchChatMsg(String jid, String searchKey)
    {
        ChatProcessing chatProcessing = new ChatProcessing();
        return chatProcessing.searchChatMsg(jid, searchKey);
    }


    /**
     * Because the method is synchronized, concurrent callers create only one instance.
     */
    public synchronized static PMChatManager getInstance() {
        if (chatManager == null)
            chatManager = new PMChatManager(null);
        return chatManager;
    }
}
