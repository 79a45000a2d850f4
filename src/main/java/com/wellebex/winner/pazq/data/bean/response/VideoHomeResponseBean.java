/*
 * Holds a live-stream host list response whose fields use capitalized names such as Data and
 * OutPut; the room list arrives as one string and the next page is given as a url.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * @项目: PAZQ
 * @类描述：utu直播主播请求列表
 */
public class VideoHomeResponseBean extends PABaseBean{

    public String Qid;

    public Content Data;
    public String Err;
    public String Counter;

    public static class Content {
        public int code;
        public String desc;
        public String stack;

        public ContentTwo OutPut;

        public static class ContentTwo {

            public int TotalCount;
            public String RoomList; //主播列表,这字段不完整
            public String NextPageUrl; //下一页url地址
        }
    }
}
