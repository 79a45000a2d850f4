/*
 * One page of finance articles; the fields are public and filled directly, and newsList is null
 * until set.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.util.List;

/**
 * 理财资讯、公众号文章列表：一页文章，nt 为下一页的游标
 */
public class MsgLiCaiAll extends PAResponseBaseBean {
    /** 本页条数 */
    public int ps;
    /** 下一页游标，没有更多时为空 */
    public String nt;
    /**
     * Its element type is the subclass below, which adds nothing to its parent.
     */
    public List<LicaiContentNews> newsList;

    /** 一篇文章，字段见 data.bean.response.MsgLiCaiAll.LicaiContentNews */
    public static class LicaiContentNews extends com.wellebex.winner.pazq.data.bean.response.MsgLiCaiAll.LicaiContentNews {
    }
}
