/*
 * Holds a stock comment list response, declaring status, error text, request id and action field
 * itself because it extends PABaseBean rather than PAResponseBaseBean. Each comment gives image
 * addresses, server id, avatar, date, text, source and nickname.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

/**
 * 功能：股票留言返回信息
 */
public class StockCommentResponseBean extends PABaseBean {
    /***返回码*/
    public int status;
    /***信息错误码*/
    public String errmsg;
    /***请求id*/
    public String requestid;
    /***返回结果对象*/
    public Results result;
    /***处理动作*/
    public String actionAuth;

    public class Results {

        public List<StockLists> stockList;

        public class StockLists {
            /***留言图片地址*/
            public List<String> imgs;
            /***服务器留言id*/
            public String id;
            /*** 头像*/
            public String headPortrait;
            /***留言时间*/
            public String commentDate;
            /***留言描述*/
            public String description;
            /***留言来源  APP-App端   Web-web端*/
            public String source;
            /***微信昵称*/
            public String screenName;
        }
    }
}
