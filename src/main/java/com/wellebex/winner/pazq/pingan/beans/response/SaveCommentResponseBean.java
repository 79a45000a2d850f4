/*
 * Reply to saving a comment; the returned commentId sits in the nested results object.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：社区上传评论字符串返回BEAN<br>
 */

public class SaveCommentResponseBean extends PAResponseBaseBean{

    public class Result{
        public String commentId;
    }

    public Result results;
}
