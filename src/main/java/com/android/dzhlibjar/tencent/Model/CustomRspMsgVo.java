package com.android.dzhlibjar.tencent.Model;

/**
 * 功能描述：直播间自定义消息的应答数据（与CustomReqMsgVo对应），字段名与协议一致
 */
public class CustomRspMsgVo<T> {
    public String Service;// string 应答对应的请求协议字
    public String Qid;// string 请求带上的Qid
    public String Error;// string 错误码，"0"为成功
    public String ErrorMsg;// string 错误说明
    public T Data;// object 应答数据，结构根据 Service 而定

    /** 房间里的一个用户（房间信息、房间用户列表） */
    public static class RoomUser {
        public String Account;// string 用户账号
        public String AccountName;// string 用户昵称，为空时显示账号
        public String AccountLevel;// string 用户等级，"-1"为无等级
        public String AccountImg;// string 头像地址
    }

    /** 直播中的一个连麦人 */
    public static class ShowLink {
        public String Account;// string 连麦人账号
        public String AccountName;// string 连麦人昵称
        public String AccountImg;// string 头像地址
        public String LinkStatus;// string 连麦状态
    }
}
