package com.android.dzhlibjar.tencent.Model;

import java.util.List;

/**
 * 功能描述：id服务器相应消息基本功能
 */
public class CustomSysMsgVo<T> {

    public String Type;// string 必须 推送类型
    public int Counter;// int 必须 消息序号
    /**
     * The caller picks T to match Type, because one Type decides the shape of Data.
     */
    public T Data;// object 推送数据，结构根据 Type 而定

    /** @Type UserInfoPush
     * 获取用户详细信息列表
     */
    public static class UserInfoPushSys {
        /**
         * Declared String although its note says int, so parse it before doing any numeric use.
         */
        public String RoomId;// int 房间号
        public List<String> AccountTags;// 用户标签
        public String AccountLevel;// string 用户等级
    }

    /** @Type FollowPush
     * 关注信息更新推送
     */
    public static class FollowPushSys {
        public String Account;// string 关注者账号
        public String RoomId;// string 房间号
        public String FollowType;// string 0-关注，1-取消关注
    }

    /** @Type OwnerRankPush
     * 开播页主播排名变化推送
     */
    public static class OwnerRankPushSys {
        public int  NewRank;// int 新排名
    }

    /** @Type OwnerShowPresentPush
     * 开播页礼物推送
     */
    public static class OwnerShowPresentPushSys {
        public int Duration;// int 展示动画时长(单位秒)
    }

    /** @Type OwnerShowAdvertPush
     * 开播页公告推送
     */
    public static class OwnerShowAdvertPushSys {
        public String ShowType;// string “1-前端展示，只业务自行展示，不走融云
        public String AdvertURL;// string 公告地址
        public int Duration;// int 展示动画时长(单位秒)
    }

    /** @Type RoomMemberPush
     * 房间用户进出信息推送
     */
    public static class RoomMemberSys {
        public String RoomId;// string 房间号
        /**
         * Each item carries its own UpdateType, so one push can mix entries, leaves and kicks.
         */
        public List<MemberListItem> MemberList;// array 用户列表更新触发更新人列表
    }
    public static class MemberListItem {
        public String Account;// string 进入或者离开用户账号
        public String AccountName;// string 进入或者离开用户昵称
        public String AccountImg;// string 用户头像
        public String UpdateType;// string 1-进入，2-离开，3-踢出
        public String AccountLevel;// string 用户等级
        public String IsFollow;// string 用户关注(1-已关注，2-未关注)
        /**
         * An array here, whereas UserInfoPushSys holds tags as a List.
         */
        public String[] AccountTags;// string 用户标签
    }

    /** @Type RedEnvelopePush
     *  红包到账推送
     */
    public static class RedEnvelopeSys {
        public String EventID;// string 事件id
        public String HotURL;// string 幸运热度地址
    }
    /** @Type  AccountStatusPush
     * 用户状态更变推送
     */
    public static class AccountStatus {
        /**
         * Codes are compared as strings, "2" or "3".
         */
        public String AccountStatus;// string  2-被禁言，3-被踢线
        public String KickTips;// string  踢人提示语
        public int ShutUpLeftTime;// int 禁言剩余时间（单位秒）
    }

    /**@Type PresentPush
     * 礼物信息推送
     */
    public static class Present {
        public String OwnerAccount;// string  主播账号
        public String PresentId;// string  礼物id
        public String Account;// string  观众账号
        public String AccountName;// string  观众昵称
        public String AccountImg;// string  观众头像
        public String AccountLevel;// string  观众等级
        public int Count;// int  礼物数量
        public String IsLink;// bool  连麦端礼物
        public int LinkCount;// int  连麦时长
    }

    /** @Type RoomAccountChangePush
     * 房间用户信息变更(称号变动)
     */
    public static class RoomAccountChange {
        public String Account;// string  账号
        public String AccountName;// string  昵称
        public String UpdateType;// string  1-进入，2-离开
    }

    /**@Type  MsgPush
     * 聊天信息推送
     */
    public static class Msg {
        public String MsgType;// string 消息类型：1-用户上线，2-用户下线，3-用户踢出，4-聊天消息
        public String Msg;// string 聊天消息
    }

    /** @Type GetRoomInfo
     * 房间信息推送
     */
    public static class RoomInfo {
        public String RoomId;// string 房间号
        /**
         * RoomStatus, MemberNum, OwnerDiamond and StopReason are Strings despite their int notes.
         * Only UpNum is a real int.
         */
        public String RoomStatus;// int 房间状态
        public String MemberNum;// int 房间人数
        public String OwnerDiamond;// int 主播钻石数量
        public  int UpNum;// int 主播点赞数量
        public String StopReason;// int 房间不可用原因
        public List<CustomRspMsgVo.RoomUser> TopList;// array 房间用户列表
        public List<CustomRspMsgVo.ShowLink> ShowLinks;// array 直播中连麦人列表
        /**
         * A local flag that is not part of the pushed data. It stays false unless the client sets
         * it.
         */
        public boolean IsShowLinksDelete = false;// 是否全部更新由于当前字段并不是协议里有的所以为了不再创建对象直接用
    }




}
