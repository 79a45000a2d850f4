/*
 * Returns the server id of a saved market chart picture, inside result.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * 功能：保存行情图片信息
 */
public class SaveCommImageResponseBean extends PAResponseBaseBean {
    /***返回实体*/
    public Result result;

    public class Result {
        /***图片id*/
        public String pictureId;
    }
}
