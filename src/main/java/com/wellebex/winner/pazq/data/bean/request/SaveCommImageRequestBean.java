/*
 * Image upload request. The body carries user type, id, device number, the picture and its size as
 * strings, and is null until assigned.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 保存评论图片 接口
 */

public class SaveCommImageRequestBean extends TradeRequestBaseBean {
    public  Body body;
    public static class Body{
        public String userType;//用户类型
        public String userId;//用户id
        public String deviceNum;//用户设备号
        public String picture;//图片
        public String pictureSize;//图片大小
    }

}
