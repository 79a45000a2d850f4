/*
 * Request with a page-size body and platform strings fixed at construction.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;

public class PeopleRequstBean extends TradeRequestBaseBean {
    public Body body;
    public String cltplt = "aph";//平台（必填）android或者aph
    /**
     * No space follows APP, so version 1.2 gives "APP1.2".
     */
    public String cltverl = "APP" + AppCacheConfig.appVersion;

    public static class Body{
        public int ps;
    }
}
