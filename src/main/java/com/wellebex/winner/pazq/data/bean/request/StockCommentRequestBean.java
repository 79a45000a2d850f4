/*
 * Paged quality-comment request. Its serializable body carries stock code, type, page size and
 * page number as strings.
 */
package com.wellebex.winner.pazq.data.bean.request;

import java.io.Serializable;

/**
 * 优质评论 接口
 */

public class StockCommentRequestBean extends TradeRequestBaseBean {
    public  Body body;
    public static class Body implements Serializable {
        public String stockCode;//股票代码
        public String stockType;//股票类别
        public String pageSize;//每页条数
        public String pageNumber;//页码
    }
}
