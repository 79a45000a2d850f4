/*
 * Returns the server id of a saved comment, under results next to the inherited status fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * 功能：保存评论信息返回
 */
public class SaveCommentResponseBean extends PAResponseBaseBean {
    /***返回实体*/
    public Result results;

    public class Result {
        /***留言信息服务器id*/
        public String commentId;
    }
}
