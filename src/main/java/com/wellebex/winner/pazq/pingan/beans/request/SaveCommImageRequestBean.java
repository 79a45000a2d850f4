/*
 * Image upload request; the caller fills a Body with device, user, size and picture strings, and
 * body is null until then.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class SaveCommImageRequestBean extends TradeRequestBaseBean{
    public static class Body{
        public String deviceNum;
        public String userId;
        public String userType;
        public String pictureSize;
        public String picture;
    }

    public Body body;
}
