package com.android.dzhlibjar.tencent.Model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能描述：自定义消息
 */
public class CustomReqMsgVo<T> {
    private String Service;// string 必须 请求协议字
    private String Qid;// string 必须 上行请求 Qid，长整型数字，例如 78778，服务器下行响应会带上 Qid，用于标识自己的请求。
    public T Params;

    /**
     * Service stays null until setType is called, so call setType before sending.
     */
    public CustomReqMsgVo() {
        //请求标志
        SimpleDateFormat dateFormat = new SimpleDateFormat("ssSSS", Locale.getDefault());
        // Qid is seconds plus milliseconds of the current minute, five digits; 12.345 s past the
        // minute gives "12345". It repeats every minute, and two requests in the same millisecond
        // share it.
        String time = dateFormat.format(new Date());
        this.Qid = time;
    }
    public void setType(CustomType type){
        // Each wire string is spelled the same as its enum constant name.
        this.Service = type.getValue();
    }

    public enum CustomType {

        Ping("Ping"),// 心跳发送
        Buy("Buy"),//-- 发送足球请求
        SendGift("SendGift"),  //--发送礼物请求
        Follow("Follow"),//-- 关注
        Up("Up"), //-- 点赞
        GetOwnerInfo("GetOwnerInfo"),//   -- 主播信息
        QueryAccount("QueryAccount"),//--请求用户称号
        GetRoomInfo("GetRoomInfo"),// -- 直播间用户信息
        GetRoomMember("GetRoomMember"),// --获取房间用户列表
        ClientUpLoadInfo("ClientUpLoadInfo"),// --业务数据上报
        MoneyEvent("MoneyEvent"),// --申请红包
        Login("Login"),//-- 进入房间
        Pay("Pay");// --下单请求

        CustomType(String val) {
            this.value = val;

        }

        private final String value;

        public String getValue() {
            return value;
        }

    }

    /**
     * @Service Buy
     */
    public static class BuyGift {
        public String OwnerAccount;// string 必须 主播账号
        public String PresentId;// string 必须 礼物id
        public String Account;// string 必须 观众账号
        public String AccountName;// string 必须 观众昵称
        public String AccountImg;// string 必须 观众头像
        public int Count;// int 必须 礼物数量
        /**
         * A string field, although its note says bool.
         */
        public String IsLink;// bool 必须 连麦端礼物
        public int LinkCount;// int 连麦时长（此字段为购买连麦礼物的时候填写）
    }

    /**
     * @Service Follow
     */
    public static class Follow {
        /**
         * Holds the text "0" or "1", not a number.
         */
        public String FollowType;// string 必须 0-关注，1-取消关注
        public String OwnerAccount;// string 必须 主播账号
        public String Account;// string 必须 用户账号
    }

    /**
     * @Service Up
     */
    public static class UpReq {
        public String Account;// string 必须 用户账号
        public int UpNum;// int 必须 点赞数量
    }


    /**
     * @Service GetOwnerInfo
     */
    public static class OwnerReq {
        public String OwnerAccount;// string 必须   主播账号
    }

    /**
     * @Service ClientUpLoadInfo
     */
    public static class UpLoadInfo {
        public String Account;// string 必须   账号
        public String IsGetVideoTimeout;// string 必须   0-登录时未触发扭蛋独立计时,1-是触发
        public int GetVideoTime;// int 必须   领取时间
    }

    /**
     * @Service MoneyEvent
     */
    public static class RedEnvelopeReq {
        public String EventName;// sting 必须   随心红包
        public String Account;// string 必须   账号
        public int HotType;// int 必须   1-热度,2-打赏
        public int Strategy;// int 必须   1-红包,2-全馈
        public int Min;// int 必须   最小值
        public int Max;// int 必须   最大值
        public int Numbers;// int 必须   金额
        public int Diamond;// int 必须   最低钻石（service为MoneyEvent时可选）
    }

    /**
     * @Service QueryAccount
     */
    public static class Login {
        public String Account;// string 必须   账号
        public String AccountName;// string 必须   昵称
        /**
         * Stays 0 unless the caller sets it.
         */
        public int AccountType = 0;// int 必须   未知这个用处
    }

    /**
     * @Service GetRoomInfo
     */
    public static class RoomInfoReq {
        public String Account;// string 必须   账号
        public String AccountName;// string 必须   昵称
        /**
         * Both default to "1", Android, so a caller on Android need not set them.
         */
        public String ClientPlatform = "1";// sting 必须  1-安卓,2-ios
        public String AppSource = "1";// sting 必须  1-安卓,2-ios
        public String ClientVersion;// sting 若为空,默认为1.0.0
        public String RequestSrc;// string 请求来源（service为GetRoomInfo时可选）
    }

    /**
     * @Service Pay
     */
    public static class PayReq {
        public String Account;// string 必须  账号
        public String OrderNo;// string 必须  订单号
    }

    /** @Service  Login
     * @Service GetRoomInfo
     */
    public static class LoginReq {
        /**
         * Spelled ClientPlatfrom, unlike ClientPlatform in RoomInfoReq. The two field names are
         * not interchangeable.
         */
        public String ClientPlatfrom = "1";// string 必须  1-安卓,2-ios(service为Login时必填)
        public String Account;// string 必须  账号(service为Login或GetRoomInfo时必填)
        public String AccountName;// string 必须  昵称(service为Login或GetRoomInfo时必填)
        public String AppSource = "1";// string 必须  Android：1 iOS:2
        public String ClientVersion;// string 必须  客户端版本号
    }




}
