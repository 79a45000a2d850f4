package com.wellebex.winner.pazq.data.bean.request;

/**
 * 新增评论 接口
 */

public class SaveCommentRequestBean extends TradeRequestBaseBean {
    /**
     * Hides the inherited body. It is null until the caller assigns one.
     */
    public Body body;
    public static class Body{
        /**
         * Every field is a string with no default, including ids and types.
         */
        public String  symbolType;//股票类型
        public String  symbolCode;//股票代码
        public String  symbolName;//股票名称
        public String  deviceNum;//设备号
        public String  userId;//用户id
        public String  userType;//用户类型
        public String  commentContent;//评论内容
        public String  commentParentId;//parent的id
        public String  commentSourceId;//source的id
        public String  pictureIds;//图片id
        public String  parentUserId;//父评论用户id
        public String  parentUserType;//父评论用户类型

    }
}
