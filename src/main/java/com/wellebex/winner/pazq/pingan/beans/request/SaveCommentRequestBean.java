/*
 * Comment posting request whose Body names the symbol, the comment text, picture ids and the
 * parent comment and user; every value is a String set by the caller, and body is null until
 * assigned.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class SaveCommentRequestBean extends TradeRequestBaseBean{
    public static class Body{
        public String deviceNum;
        public String userId;
        public String userType;
        public String symbolCode;
        public String symbolType;
        public String symbolName;
        public String commentContent;
        public String commentSourceId;
        public String commentParentId;
        public String parentUserId;
        public String pictureIds;
        public String parentUserType;


    }

    public Body body;
}
