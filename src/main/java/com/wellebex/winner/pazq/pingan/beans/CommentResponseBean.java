/*
 * Response to the comment request. It carries a status, an error message, a request id and a
 * Results wrapper. The wrapper holds a list of comment entries with date, author name, id, text,
 * reply count, avatar, source and image list.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

/**
 * 评论返回bean
 */
public class CommentResponseBean extends PABaseBean {
    public int status;// 状态 0：成功，非0错误
    public String errmsg;//错误信息
    public String actionAuth;//无效
    public String requestid;
    public Results result;

    /**
     * Results and StockLists are inner classes, so each instance needs an enclosing instance.
     */
    public class Results {
        public List<StockLists> stockList;

        public class StockLists {

            public String commentDate;
            public String screenName;
            public String id;
            public String description;
            public String replyCount;
            public String headPortrait;
            public String source;
            public List<String> imgs;
        }
    }
}
