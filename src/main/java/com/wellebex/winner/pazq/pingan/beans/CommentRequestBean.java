/*
 * Trade request for a page of stock comments. The body carries the stock code, page number, page
 * size and security type, all held as strings.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.request.TradeRequestBaseBean;

import java.io.Serializable;

/**
 * 评论请求bean
 */
public class CommentRequestBean extends TradeRequestBaseBean {
    public Body body;

    /**
     * Even the page number and page size are strings, so callers must format them as text.
     */
    public static class Body implements Serializable {
        public String stockCode;// 股票代码
        public String pageNumber;// 页号
        public String pageSize;// 每页记录数
        public String stockType;// 证券类别
    }

}
