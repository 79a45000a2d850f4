/*
 * Plugs the offline endpoints into IMDataProcessBase: the fetch hook calls the blocking offline
 * fetch with isFetch true, and the receipt hook calls the blocking offline receipt.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

public class IMOfflineMessageDataProcess extends IMDataProcessBase {

    private IMMessageDataSync messageDataSync = new IMMessageDataSync();

    @Override
    protected HttpResponse fetcheMessageSync(String flag, String msgRandom) {
        return messageDataSync.fetchOfflineMessageSync(flag, msgRandom, true);
    }

    @Override
    protected HttpResponse receiptMessage(String msgRandom) {
        return messageDataSync.receiptOfflineMessageSync(msgRandom);
    }

}
