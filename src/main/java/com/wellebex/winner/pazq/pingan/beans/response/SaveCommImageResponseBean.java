/*
 * Reply to a comment-image upload; the returned pictureId sits in the nested result object.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：社区上传评论图片返回BEAN<br>
 */
public class SaveCommImageResponseBean extends PAResponseBaseBean {

    public class Result{
        public String pictureId;
    }
    public Result result;
}
