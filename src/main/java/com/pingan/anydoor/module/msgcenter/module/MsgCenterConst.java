/*
 * Collects the keys and codes shared by the message center. These include JSON and request field
 * names for messages and signed web API calls, parameter names for H5 calls, pull-source codes,
 * status and filter codes, and integer event ids and results. Codes are strings, and the same
 * value recurs across groups: "0" is none, all, public or not-protected depending on the group. A
 * code therefore only means something together with the field it is sent in.
 */
package com.pingan.anydoor.module.msgcenter.module;

public class MsgCenterConst {

    /**
     * 24*60*60*1000 = 86,400,000 fits in an int, but 25 days (2,160,000,000) exceeds
     * Integer.MAX_VALUE, so multiples beyond 24 must be computed in long.
     */
    public static final int ONE_DAY_MIL = 24 * 60 * 60 * 1000;//一天的时间毫秒数

    public static final String IS_TIME_LIMIT = "isTimeLimit";
    public static final String PUSH_APP_ID = "pushAppId";
    /**
     * Same value as TOKEN below, so both name the "token" parameter.
     */
    public static final String PUSH_RANDOM = "token";
    public static final String PUSH_REQUEST_MSGCENTER = "pushRequestMsgCenter";
    public static final String PUSH_REQUEST_MSGCENTER_COUNT = "pushRequestMsgCenterCount";

    public static final String KEY_PULL_TIME = "pullTime";

    //用户配置消息中心本地DB名称
    public static final String MSG_CENTER_DB_NAME = "anydoor_msg";

    /**
     * Source of a read or pull; PAAnydoorMsg.changeMsgState passes PULL_MSG_SDK.
     */
    public static class PullType {
        public static final String PULL_MSG_H5 = "1";
        public static final String PULL_MSG_SDK = "2";
        public static final String PULL_MSG_HOST = "3";
    }

    /**
     * These 19 names match the JSON names in MsgItem$$JsonObjectMapper and cover every MsgItem
     * field except ex.
     */
    public static class MsgItemKey {
        public static final String USER_ID = "userId";              //消息接受者ID
        public static final String USER_TYPE = "userType";          //消息接受者类型
        public static final String PULL_MESSAGE_ID = "pullMessageId";//拉取的消息ID
        public static final String APP_ID = "appId";                //消息接收者EUA ID
        public static final String MSG_TITLE = "msgTitle";          //消息标题
        public static final String MSG_CONTENT = "msgContent";      //消息内容
        public static final String BUSINESS_TYPE = "businessType";  //消息业务类型
        public static final String MSG_TYPE = "msgType";            //消息类型：1公共消息，2私有消息
        public static final String IMG_URL = "imgUrl";              //图片url，图标/大图
        public static final String TAG = "tag";                     //消息子目录
        public static final String ACTION_TYPE = "actionType";      //动作类型
        public static final String ACTION_VALUE = "actionValue";    //动作类型值
        public static final String IS_READED = "isReaded";          //是否已读
        public static final String MSG_TIME = "msgTime";            //消息时间
        public static final String IS_DISPLAYED = "isDisplayed";    //不显示/显示
        public static final String BUSINESS_TYPE_TXT = "businessTypeTxt";//业务类型文本
        public static final String PULL_MSGTIME = "pullMsgTime";    //拉取消息的时间
        public static final String EX_PARAMS = "exParams";          //业务扩展参数
        public static final String IS_PROTECTED = "isProtected";    //是否需要被保护
    }

    /**
     * Same value as MsgItemKey.EX_PARAMS.
     */
    public static final String H5_INVOKE_HOST_PARAMS = "exParams";
    public static final String H5_KEYWORD = "keyword";
    public static final String H5_STATUS = "status";
    public static final String H5_PAGENUM = "pageNum";
    public static final String H5_PULLMESSAGEID = "pullMessageId";
    public static final String H5_ID = "id";
    public static final String H5_TIMESTAMP = "timestamp";
    public static final String H5_HOSTTYPE = "hostType";
    public static final String H5_BUSINESSTYPE = "businessType";

    /**
     * Values repeat across groups here: ADMSG_STATUS_UNREAD and ADMSG_STATUS_UNDISPLAY are both
     * "1", and five constants are "0". Compare a value only against the group that belongs to its
     * field.
     */
    public static class ConstDefine {
        public static final String ADMSG_NOT_PROTECT = "0";//不是需要被保护数据
        public static final String ADMSG_PROTECTTYPE_ALL = "0";//所有数据
        public static final String ADMSG_PROTECTTYPE_PROTECT = "1";//需要保护数据
        public static final String ADMSG_PROTECTTYPE_NOTPROTECT = "2";//不需要保护数据
        public static final String ADMSG_PUBLICMSG_MAMCID = "-1";//为公共消息统一设置mamcId字段的值
        public static final String ADMSG_MSGTYPE_NONE = "0";
        /**
         * These match MsgItem.msgType's documented 1 public / 2 private.
         */
        public static final String ADMSG_MSGTYPE_PUBLIC = "1";
        public static final String ADMSG_MSGTYPE_PRIVATE = "2";
        public static final String ADMSG_MSGTYPE_RYMSDK = "3";
        public static final String ADMSG_STATUS_UNREAD = "1";//未读
        public static final String ADMSG_STATUS_READED = "2";//已读
        public static final String ADMSG_STATUS_UNDISPLAY = "1";//未展示
        public static final String ADMSG_STATUS_DELETE = "3";//用户主动删除了此条消息
        public static final String ADMSG_PULLMSGTYPE_PUBLIC = "0";//只拉取公共消息
        public static final String ADMSG_PULLMSGTYPE_PRIVATEUNONE = "1";//拉取私有消息，并且过滤掉已读的私有消息
        public static final String ADMSG_PULLMSGTYPE_PRIVATEONE = "2";//拉取私有消息，并且只拉取一条
        public static final String ADMSG_PULLMSGTYPE_PRIVATEPROTECT = "3";//拉取私有消息，并且只拉取需要保护的消息
        public static final String ADMSG_BUSINESSTYPE_ALL = "0";
        public static final String ADMSG_HOSTTYPE_CURRENT = "1";//只拉取当前宿主私有消息
    }

    /**
     * Event ids are consecutive, from 0x2000 through 0x2003, and must stay distinct from each
     * other.
     */
    public static class EngineEvent {
        public static final int MSG_CENTER_START = 0x2000;
        public static final int MSG_CENTER_REQUEST_RETURNDATA = 0x2001;
        public static final int MSG_CENTER_REQUEST_FINISH = 0x2002;
        public static final int MSG_CENTER_REQUEST_FINISH_NEXT = 0x2003;
    }

    /**
     * Only 0x01 is success; 0 is the parse-failure code, not a neutral result.
     */
    public static class EngineParam {
        public static final int MSG_EVENT_PARAM_SUCCESS = 0x01;
        public static final int MSG_EVENT_PARAM_FAIL = -0x01;
        public static final int MSG_EVENT_PARAM_PARSE_FAIL = 0x00;
    }

    /**
     * 默认标志
     */
    public static final String DEFAULT_FLAG = "-1";

    /**
     * 消息排序
     */
    public static final String MSG_SORT = "0";

    //web API签名
    public static final String MC_SIGN = "mcSign";
    /**
     * Part of the signed web API parameter names that begin with MC_SIGN above.
     */
    public static final String MC_SECRET = "mcSecret";
    public static final String TOKEN = "token";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String USER_ID = "userId";
    public static final String MAMC_ID = "mamcId";
    public static final String PRIVATE_START_TIME = "privateStartTime";
    public static final String PRIVATE_END_TIME = "privateEndTime";
    public static final String PUBLIC_START_TIME = "publicStartTime";
    public static final String PUBLIC_END_TIME = "publicEndTime";
    public static final String PUBLIC_PAGE_NUM = "publicPageNum";
    public static final String PRIVATE_PAGE_NUM = "privatePageNum";
    public static final String OS_VERSION = "osVersion";
    public static final String MODEL = "model";
    public static final String SSO_TICKET = "ssoTicket";
    public static final String PROTECT_TYPE = "protectType";
    public static final String HOST_TYPE = "hostType";
    public static final String IS_H5 = "isH5";
    public static final String ACCESS_TICKET = "accessTicket";
    public static final String SIGNATURE = "signature";
    public static final String APP_ID = "appId";
    public static final String APP_VERSION = "appVersion";
    public static final String URL = "url";
    /**
     * Same string as LoginConstant.SHA1VALUE.
     */
    public static final String SHA1VALUE = "SHA1Value";
    public static final String TIMESTAMP = "timestamp";
    /**
     * Identical to TIMESTAMP, so either name yields the same key.
     */
    public static final String TIME_STAMP = "timestamp";
}
