/*
 * Paged comment request. The body holds stock code, type, page size and page number, all as
 * strings, and stays null until assigned.
 */
package com.wellebex.winner.pazq.data.bean.request;

import java.io.Serializable;

/**
 * 更多评价 接口
 */

public class CommentRequestBean extends TradeRequestBaseBean {
    public Body body;
    public static class Body implements Serializable{
        public String stockCode;//股票代码
        public String stockType;//股票类别
        public String pageSize;//每页条数
        public String pageNumber;//页码
    }
}
