/*
 * Plugs the online endpoints into IMDataProcessBase, routing its fetch and receipt hooks to the
 * blocking online fetch and online receipt calls of its own IMMessageDataSync.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

public class IMOnlineMessageDataProcess extends IMDataProcessBase {

    private IMMessageDataSync messageDataSync = new IMMessageDataSync();

    @Override
    protected HttpResponse fetcheMessageSync(String flag, String msgRandom) {
        return messageDataSync.fetchOnlineMessageSync(flag, msgRandom);
    }

    @Override
    protected HttpResponse receiptMessage(String msgRandom) {
        return messageDataSync.receiptOnlineMessageSync(msgRandom);
    }

}
