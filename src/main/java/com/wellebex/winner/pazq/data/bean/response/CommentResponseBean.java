/*
 * Holds a status int plus text fields, and a result whose stockList carries comment entries, each
 * with its own list of image strings.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

/**
 *
 * @类名称 CommentResponseBean
 */

public class CommentResponseBean extends PABaseBean {

    public Results result;
    public String actionAuth;
    public String errmsg;
    public String requestid;
    public int status;

    /**
     * Results and StockLists are non-static inner classes; replyCount is text, not a number, so
     * counts need parsing before any arithmetic.
     */
    public class Results {
        public List<StockLists> stockList;


        public  class StockLists {

            public String commentDate;
            public String description;
            public String headPortrait;
            public String id;
            public String replyCount;
            public String screenName;
            public String source;
            public List<String> imgs;


        }
    }
}
