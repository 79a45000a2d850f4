/*
 * Collects the string literals the chat module works with: chat and group type names, group
 * notification and action codes, HTTP request and response keys with a JSON content-type header,
 * and XML element, attribute and value names that include XMPP multi-user-chat and data-form
 * terms. Every member is a compile-time String constant in a nested interface, so code that uses
 * one gets the literal inlined and must be recompiled when a value changes. Compared with
 * String.equals, these values are case-sensitive, and many members in different groups share a
 * literal, so the key a value arrives under decides what it means.
 */
package com.pingan.paimkit.module.chat;

/**
 * IM 的常量
 */
public interface ChatConstant {

    /**
     * 消息类型
     */
    public interface ChatType {
        /**
         * 聊天类型好友(单聊)
         */
        public static final String CAHT_CONTACT_FRIENDS = "friends";
        /**
         * 聊天类型群 （群聊）
         */
        public static final String CAHT_CONTACT_GROUP = "room";
        /**
         * 聊天类型公众账号(单聊)
         * public ---》 公众号，所有人
         * private ---》 私信，只有自己
         */
        public static final String CAHT_CONTACT_PUBLICACCOUNT = "public";
        /**
         * 聊天类型私聊(单聊) --账号 工作圈  秘密
         * private ---》 私信，只有自己
         */
        public static final String CAHT_CONTACT_PRIVATE = "private";
        /**
         * 聊天类型 自己的好友圈 (单聊，需要接收)
         */
        public static final String CAHT_CONTACT_MYSELF = "self";
        /**
         * 聊天类型 隐秘空间 (单聊，需要接收)
         */
        public static final String CAHT_CONTACT_SECRET = "secret";
        /**
         * 聊天类型 工作圈 (单聊，需要接收)
         */
        public static final String CAHT_CONTACT_WORK = "work";
        /**
         * 聊天类型 人事圈 (单聊，需要接收)
         */
        public static final String CAHT_CONTACT_PERSONNEL = "personnel";
    }

    /**
     * 群操作的消息类型
     */
    public interface NotifyMessageType {

        /**
         * Same literal as PAXmlItem.Value.JOIN_ROOM, so either constant matches the same incoming
         * text.
         */
        String JOIN_ROOM = "JOIN_ROOM";
        //被踢
        String KICK_ROOM = "KICK_ROOM";

        /**
         * This UPDATE_ROOM_NAME keeps an underscore between ROOM and NAME, while
         * PAXmlItem.Value.UPDATE_ROOM_NAME is "UPDATE_ROOMNAME". The two constants share a name
         * but never equal each other, so an equals check against one misses the other.
         */
        String UPDATE_ROOM_NAME  = "UPDATE_ROOM_NAME";//修改群名称

        /**
         * Differs from PAXmlItem.Value.UPDATE_ROOM_PORTRAIT ("UPDATE_ROOM_PORTRAIT"), so text that
         * matches one of them never matches the other.
         */
        String UPDATE_ROOM_IMG   = "UPDATE_ROOM_IMG";//修改群头像

    }

    /**
     * 公众账号的关注和取消关注动作
     */
    public interface PublicAssociateActoin {
        /**
         * Attention is "1" and cancel is "0", the same digits GroupSwitch uses for on and off.
         * Both are strings, so a check must use equals rather than comparing an int.
         */
        public static final String ACTOIN_ATTENTION = "1";
        public static final String ACTOIN_CANCEL = "0";
    }

    /**
     * FRIENDS and SELF hold the same literals as ChatType.CAHT_CONTACT_FRIENDS and
     * CAHT_CONTACT_MYSELF, and BLACKLIST equals PAXmlItem.Value.BLACKLIST, so a value that matches
     * one of these also matches its twin.
     */
    public interface ContactGroup {
        public static final String FRIENDS = "friends";
        public static final String BLACKLIST = "blacklist";
        public static final String SELF = "self";
    }

    /**
     * HTTP 接口的键值定义
     */
    public interface Http {

        /**
         * 响应中的键
         */
        public interface ResponseKey {
            /**
             * Some response keys differ from each other only in case or by one letter: PICTURE_URL
             * "pictureUrl" against PICTURE_URL_U_LOWERCASE "pictureurl", and HEARID "hearId"
             * against HEARTID "heartId". An exact lookup with one of them does not find the other.
             */
            public static final String ACTIVE = "active";
            public static final String ALBUMURL = "albumUrl";
            public static final String ATTENDUSERS = "attendusers";
            public static final String BEINTERESTED = "beInterested";
            public static final String BELONGTOLABELS = "belongToLabels";
            public static final String BODY = "body";
            public static final String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
            public static final String CONTACT_NAME = "contactName";
            public static final String CREATEJID = "createJid";
            public static final String CREATETIME = "createtime";
            public static final String CREATE_USERNAME = "createUsername";
            /**
             * The key text is "dateString", not the spelling in the constant's name; the value is
             * what a lookup uses.
             */
            public static final String DATA_STRING = "dateString";
            public static final String DESCRIPTION = "description";
            /**
             * Responses use camel case "endTime" and "startTime", while Key.ENDTIME and
             * Key.STARTTIME send "endtime" and "starttime". Read responses with this group and
             * build requests with Key, even when the constant names match.
             */
            public static final String ENDTIME = "endTime";
            public static final String ERROR_MESSAGES = "errorMessages";
            /**
             * The ${...} form means nothing to Java: the literal keeps the dollar sign and braces,
             * as do USERNAME_REPLACE and JID_PLACEHOLDER. Replacing it with text needs the whole
             * token, for example s.replace(FRIENDSESSION_REPLACE, value).
             */
            public static final String FRIENDSESSION_REPLACE = "${PATXT_friendsession}";
            public static final String GROUPTYPE = "groupType";
            public static final String GROUP_ID = "groupId";
            public static final String HASATTENDED = "hasattended";
            public static final String HEARID = "hearId";
            public static final String HEARTID = "heartId";
            /**
             * Lower-case "hideable" here, while PAXmlItem.HIDEABLE is "Hideable"; the two do not
             * match each other.
             */
            public static final String HIDEABLE = "hideable";
            public static final String HUDONG_LIST = "hudonglist";
            public static final String HUDONG_URL = "hudongurl";
            public static final String ID = "id";
            public static final String INTERESTINGAMOUNT = "interestingAmount";
            public static final String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            /**
             * Camel case "isRoster" here, while PAXmlItem.ISROSTER is all lower-case "isroster".
             */
            public static final String IS_ROSTER = "isRoster";
            public static final String IS_STICKY_ACTIVITY = "isStickyActivity";
            public static final String IS_SUBSCRIBED = "isSubscribed";
            public static final String JID_PLACEHOLDER = "${jid}";
            public static final String LIST = "list";
            public static final String LOCATION = "location";
            public static final String MAXUSERS = "maxUsers";
            public static final String MENU = "menu";
            public static final String MENU_EXISTED = "menuExisted";
            public static final String MSGSWITCH = "msgswitch";
            public static final String NAME = "name";
            public static final String NAMESTATUS = "nameStatus";
            public static final String NEED_VALIDATE = "needValidate";
            public static final String NUMBER = "number";
            public static final String OFF_MSG_RANDOM = "offmsgrandom";
            public static final String OPERATE = "operate";
            public static final String PHONE_NUMBER = "phoneNumber";
            public static final String PICTURE_URL = "pictureUrl";
            public static final String PICTURE_URL_U_LOWERCASE = "pictureurl";
            public static final String PORTRAITURL = "portraitUrl";
            public static final String PRIORITY = "priority";
            public static final String QUERY_ROSTER_LIST = "queryRosterList";
            public static final String RECOMMEND_USERNAME = "recommendUsername";
            public static final String RESULT_CODE = "resultCode";
            public static final String RESULT_MESSAGE = "resultMessage";
            public static final String ROSTER_USERNAME = "rosterUsername";
            public static final String STARTTIME = "startTime";
            public static final String STATUS = "status";
            public static final String TOTAL_PAGE = "totalPage";
            /**
             * Response "updatetime" is all lower-case, but Key.UPDATETIME sends "updateTime", so
             * the two groups are not interchangeable.
             */
            public static final String UPDATETIME = "updatetime";
            public static final String UPDATE_USERNAME = "updateUsername";
            public static final String USERNAME_REPLACE = "${PATXT_username}";
        }

        /**
         * 请求参数的键
         */
        public interface Key {
            /**
             * Request parameter names. Several have the same constant name as a ResponseKey entry
             * but a different case in the value, so each side must use its own group.
             */
            public static final String ACTIVITY_ID = "activityid";
            public static final String BODY = "body";
            public static final String CODE = "code";
            public static final String CONTACT_PARAM = "contactparam";
            public static final String CONTENT = "content";
            /**
             * Same literal "key" as KEY below. Both names produce the same parameter, so putting
             * both into one map leaves a single entry, and the second put overwrites the first.
             */
            public static final String CONVERT_AUDIO_KEY = "key";
            public static final String ENDTIME = "endtime";
            public static final String FIELD = "field";
            public static final String FRIENDSESSION = "friendsession";
            public static final String GROUP = "group";
            /**
             * Sent as "groupid", while ResponseKey.GROUP_ID reads "groupId".
             */
            public static final String GROUPID = "groupid";
            public static final String GROUPNAME = "groupname";
            /**
             * Three casings of one word exist: "grouptype" here, "groupType" in
             * ResponseKey.GROUPTYPE and "GroupType" in PAXmlItem.GROUP_TYPE. Only the exact
             * spelling matches.
             */
            public static final String GROUPTYPE = "grouptype";
            public static final String HM_SESSIONID = "hm_sessionid";
            public static final String HUDONG_ID = "hudongid";
            public static final String INVITE_USERNAMES = "invite_usernames";
            public static final String ISASC = "isAsc";
            public static final String JID = "jid";
            /**
             * Capitalised "Jids", while LOWERCASE_JIDS is "jids"; a case-sensitive map treats them
             * as two distinct parameters.
             */
            public static final String JIDS = "Jids";
            public static final String KEY = "key";
            public static final String KEY_5 = "k5";
            public static final String KICK = "kick";
            public static final String LABEL_ID = "labelID";
            public static final String LATITUDE = "latitude";
            public static final String LIMIT = "limit";
            public static final String LOGINSESSION = "loginsession";
            public static final String LONGITUDE = "longitude";
            public static final String LOWERCASE_JIDS = "jids";
            public static final String MESSAGE = "message";
            public static final String MODULE_ATTACH = "moduleAttach";
            public static final String MODULE_NAME = "moduleName";
            public static final String MSG_TYPE = "msgType";
            public static final String NEW_PASSWORD = "newpassword";
            public static final String NICKNAME = "nickname";
            public static final String OPERATION_TIME = "operationTime";
            public static final String ORDERBY = "orderBy";
            public static final String OS_VERSION = "version";
            public static final String PAGE = "page";
            public static final String PAGENO = "pageno";
            public static final String PAGENUMBER = "pageNumber";
            public static final String PAGESIZE = "pagesize";
            public static final String PAGINATIONBEG_TIME = "paginationbegtime";
            public static final String PAGINATIONEND_TIME = "paginationendtime";
            public static final String PARAMLIST = "paramList";
            public static final String PASSWORD = "password";
            public static final String PLATFORM = "platform";
            /**
             * Lower-case "portraiturl" here, while ResponseKey.PORTRAITURL and
             * PAXmlItem.PORTRAIT_URL are both "portraitUrl".
             */
            public static final String PORTRAITURL = "portraiturl";
            public static final String PRECODES = "precodes";
            public static final String PUBLIC_ACCOUNT_ID = "publicAccountId";
            public static final String QUERY_USERNAME = "queryusername";
            /**
             * Mixed-case "receiptmsgRandom", unlike the all-lower-case ResponseKey.OFF_MSG_RANDOM
             * "offmsgrandom".
             */
            public static final String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            public static final String REFID = "refid";
            /**
             * Same literal "resultCode" as ResponseKey.RESULT_CODE, so a request and a response
             * use one spelling for this key.
             */
            public static final String RESULT_CODE = "resultCode";
            public static final String ROSTER_STATUS = "rosterstatus";
            public static final String SDK_VERSION = "sdk";
            public static final String SOURCE = "source";
            public static final String STARTTIME = "starttime";
            public static final String STATE = "state";
            public static final String STATUS = "status";
            public static final String TD_DEVICEID = "tddeviceid";
            public static final String TYPE = "type";
            public static final String UPDATETIME = "updateTime";
            public static final String USERNAME = "username";
            public static final String USERNAMELIST = "usernameList";
            public static final String USERNAME_FOR_SEARCH = "usernameForSearch";
            public static final String USERSOURCE = "usersource";
            public static final String V = "v";
            public static final String VALUE = "value";
            /**
             * The constant named VERSION sends "gversion", while OS_VERSION sends "version" and
             * SDK_VERSION sends "sdk". The value, not the constant name, is what goes into the
             * request.
             */
            public static final String VERSION = "gversion";
            public static final String VIEW_USERNAME = "viewusername";
            public static final String VOLUMN = "volumn";
            public static final String WANLITONG_JIFEN = "wanlitongjifen";

            /**
             * 请求参数的取值
             */
            public interface Value {
                /**
                 * Capitalised "Agree" here but "agree" in PAXmlItem.Value.AGREE, while DENY is
                 * "deny" in both, so the two AGREE constants cannot stand in for each other.
                 */
                public static final String AGREE = "Agree";
                public static final String DENY = "deny";
                /**
                 * Single upper-case letters. Inputs such as "t", "f" or "true" equal neither of
                 * them.
                 */
                public static final String ISASC_FALSE = "F";
                public static final String ISASC_TRUE = "T";
                public static final String REMOVE = "remove";
            }
        }

        /**
         * 请求头
         */
        public interface Header {
            /**
             * Together with Value.APPLICATION_JSON below, this gives the header pair that marks a
             * request body as JSON.
             */
            public static final String CONTENT_TYPE = "Content-Type";

            public interface Value {
                public static final String APPLICATION_JSON = "application/json";
            }
        }
    }

    /**
     * 群类型定义，后台定义
     */
    public interface Group {

        // 群 人事圈 工作圈 隐秘圈
        public interface GroupType {
            // 群类型 room
            String GROUP_TYPE_ROOM = "room";
            // 群类型 人事
            String GROUP_TYPE_PERSONNEL = "personnel";
            // 群类型 工作圈
            String GROUP_TYPE_WORK = "work";
            // 群类型 隐秘圈
            String GROUP_TYPE_SECRET = "secret";
        }

        // 成员角色
        public interface GroupMemberRole {
            // 成员角色 群主
            String GROUP_OWNER = "owner";
            // 成员角色 成员
            String GROUP_MEMBER = "member";
        }

        // 群消息免打扰开关
        public interface GroupSwitch {
            /**
             * OFF is "0" and ON is "1". PAXmlItem.Value.STATE_VALUES_ON and STATE_VALUES_OFF use
             * the reverse ("0" for on, "1" for off), so compare against the constant of the group
             * in use, never a bare digit.
             */
            String GROUP_SWITCH_OFF = "0";
            String GROUP_SWITCH_ON = "1";
        }

    }

    /**
     * 结构体定义和需求模型定义
     */
    public interface PAXmlItem {

        /**
         * Declared without public, but every interface field is implicitly public static final, so
         * this constant is as visible and fixed as the others.
         */
        static final String AUTH_IMG_URL = "authImgUrl";

        static final String MSGSWITCH = "msgswitch";

        /**
         * Lower-case "maxusers" here, while ResponseKey.MAXUSERS is "maxUsers".
         */
        static final String MAX_NUMBER = "maxusers";

        static final String CANCELABLE_FLAG = "defaultLink";

        /**
         * 错误
         */
        String ERROR = "error";

        /**
         * xml 服务器参数
         */
        public static final String SERVER_TYPE = "servertype";

        /**
         * 终端流水号
         */
        public static final String MSGID = "msgID";

        public static final String COMMAND = "command";

        /**
         * Same literal as OP_TYPE below, so either name reads or writes the same element or
         * attribute.
         */
        public static final String OPTYPE = "optype";

        public static final String URL = "url";

        public static final String CALLRATE = "callrate";

        public static final String PHONE = "phone";

        public static final String SIPNUMBER = "sipnumber";

        public static final String OFFLINE_MESSAGE = "offlinemessage";

        public static final String RN = "rn";

        public static final String SOURCESYS = "sourcesys";

        public static final String PHONETYPE = "phonetype";

        /**
         * Declared without final, but interface fields are final anyway: assigning TYPE,
         * APPSOURCE, DECLINE, OPPOSITE_USER or OPPOSITE_SIP anywhere will not compile.
         */
        public static String TYPE = "type";

        public static String APPSOURCE = "appsource";

        public static String DECLINE = "decline";

        public static String OPPOSITE_USER = "oppositeuser";

        public static String OPPOSITE_SIP = "oppositesip";
        /**
         * MessageItem
         */
        public static final String MESSAGE = "message";

        /**
         * 操作类型
         */
        public static final String OP_TYPE = "optype";

        /**
         * 房间id
         */
        public static final String ROOM_ID = "roomId";

        /**
         * 消息类型
         */
        public static final String MSG_TYPE = "msgType";

        /**
         * 消息内容类型
         */
        public static final String CONTENT_TYPE = "contentType";

        /**
         * 群类型
         */
        public static final String GROUP_TYPE = "GroupType";

        /**
         * 房间名称
         */
        public static final String GROUP_NAME = "groupName";

        /**
         * 房间类型
         */
        public static final String ROOM_TYPE = "roomType";

        /**
         * 踢自己
         */
        public static final String LEAVE_JID = "leavejid";

        /**
         * The Muc names MucItem, MucList, MucName, MucID and MucExt are mixed case. XML names are
         * case-sensitive, so MUC_NAME "MucName" and muc_name "mucname" are different tags.
         */
        public static final String MUC_ITEM = "MucItem";

        public static final String MUC_LIST = "MucList";

        public static final String MUC_NAME = "MucName";

        public static final String MUC_ID = "MucID";

        /**
         * Same literal as PAXmlItem.Value.ACCOUNT_HEARTID ("heartid"), but not the same as
         * PUBLIC_ACC_HEART_ID "HeartID".
         */
        public static final String HEART_ID = "heartid";

        /**
         * Differs from ABLUM_URL ("ablumurl", with two letters swapped), from MUC_ALBUM_URL
         * "MucAlbumUrl" and from PUBLIC_ACC_ALBUM_URL. Only the exact text matches.
         */
        public static final String ALBUM_URL = "albumurl";

        public static final String MUC_EXT = "MucExt";

        public static final String INVITE = "invite";

        public static final String STAKEHOLDERS = "stakeholders";

        public static final String INVITEEPHONE = "inviteephone";

        public static final String INVITERUSERNAME = "inviterusername";

        public static final String NEW_ROOM_NAME = "newroomname";

        public static final String NEW_ROOM_IMAGE = "newalbumurl";

        /**
         * PAXmlItem.Value defines IS_AGREE_LOGIN "L" and IS_AGREE_DEFAULT "Y", which are single
         * upper-case letters and are matched exactly.
         */
        public static final String IS_AGREE = "isagree";

        public static final String ACCESSTOKEN = "accesstoken";

        public static final String MUC_ALBUM_URL = "MucAlbumUrl";

        public static final String VERIFICATION_CONTENT = "verificationContent";

        public static final String VERIFICATION_TYPE = "verificationType";

        /**
         * 错误码
         */
        public static final String CODE = "code";

        /**
         * 消息数量
         */
        public static final String MESSAGE_NUM = "messagenum";

        /**
         * 圈子
         */
        public static final String FRIENDSCIRCLE = "friendscircle";

        /**
         * Same word as Key.FRIENDSESSION. ResponseKey.FRIENDSESSION_REPLACE wraps this same word
         * in a ${PATXT_...} token.
         */
        public static final String FRIENDSESSION = "friendsession";

        /**
         * Lower-case "userid", while USER_ID is "UserID"; the two are distinct names.
         */
        public static final String FRIEND_USERID = "userid";

        public static final String OTP_CODE = "otpcode";

        /**
         * 状态码
         */
        public static final String STATE = "state";

        /**
         * 圈子URL
         */
        public static final String SUSPENSIONURL = "suspensionurl";

        /**
         * 设备唯一ID
         */
        public static final String DEVICE_ID = "deviceid";

        /**
         * 推送ID
         */
        public static final String PUSH_ID = "pushid";

        /**
         * 注册设备ID
         */
        public static final String REGISTER_ID = "registerid";

        /**
         * JID
         */
        public static final String JID = "jid";

        /**
         * 用户注册id
         */
        public static final String USER_ID = "UserID";

        /**
         * 密码
         */
        public static final String PASSWORD = "password";

        /**
         * 验证码
         */
        public static final String TOKEN = "token";

        /**
         * 用户名字
         */
        public static final String USER_NAME = "username";

        public static final String ADDRBSTATUS = "addrbstatus";

        /**
         * 昵称
         */
        public static final String NICK_NAME = "nickname";

        /**
         * 电话号码
         */
        public static final String MOBILE_PHONE = "mobilephone";

        public static final String REAL_NAME = "realname";

        /**
         * Email 邮箱
         */
        public static final String EMAIL = "email";

        /**
         * sex 性别
         */
        public static final String SEX = "sex";

        /**
         * signature 签名
         */
        public static final String SIGNATURE = "signature";

        /**
         * PAXmlItem.Value.USER_TYPE_DEFAULT gives "0" as the default text for this name.
         */
        public static final String USER_TYPE = "usertype";

        /**
         * 域名
         */
        public static final String DOMAIN = "domain";

        /**
         * 个人相册URI
         */
        public static final String ALBUM = "album";

        /**
         * 头像URL
         */
        public static final String PORTRAIT_URL = "portraitUrl";

        /**
         * action
         */
        public static final String ACTION = "action";

        /**
         * 内容
         */
        public static final String CONTENT = "content";

        /**
         * 名称
         */
        public static final String NAME = "name";

        /**
         * 第三方客户CUSTOM ID
         */
        public static final String CUSTOM_ID = "customid";

        /**
         * Differs from CREATE_CST ("createCST") only in case, so each one matches only its own
         * spelling.
         */
        public static final String CREATECST = "createcst";

        public static final String CREATE_CST = "createCST";

        /**
         * 私有属性前缀
         */
        public static final String X = "x";

        /**
         * 通知
         */
        public static final String NOTIFY = "notify";

        public static final String MORE = "more";

        /**
         * 字段
         */
        public static final String FIELD = "field";

        /**
         * 消息VALUE
         */
        public static final String VALUE = "value";

        /**
         * Capitalised "Hideable", unlike ResponseKey.HIDEABLE "hideable".
         */
        public static final String HIDEABLE = "Hideable";

        public static final String SESSION = "session";

        public static final String BODY = "body";
        
        public static final String DATE_TIME = "datetime";

        public static final String ABLUM_URL = "ablumurl";

        public static final String ADDRESSES = "addresses";

        public static final String AUTHENTICATION = "authInfo";

        public static final String AUTHORIZATION_NAME = "authorizationname";

        public static final String CONTACT = "contact";

        public static final String DELAY = "delay";

        public static final String DESC = "desc";

        public static final String ENABLE = "enable";

        public static final String ENCODEJID = "encodejid";

        /**
         * Capitalised, like OFFSET "Offset" and KEY_WORD "KeyWord", whereas most names in this
         * group are lower-case.
         */
        public static final String FETCH_COUNT = "FetchCount";

        public static final String GROUP = "group";

        public static final String HID = "hid";

        public static final String ISRIGHT = "isright";

        public static final String ISROSTER = "isroster";

        /**
         * Lower-case "item", while ITEM_PUBLIC is "Item"; in XML these are two different names.
         */
        public static final String ITEM = "item";

        public static final String ITEM_PUBLIC = "Item";

        public static final String KEY_WORD = "KeyWord";

        public static final String LABEL = "label";

        public static final String LATITUDE = "latitude";

        public static final String LINK = "link";

        public static final String LOGINTOKEN = "logintoken";

        public static final String LONGITUDE = "longitude";

        public static final String MAINPART = "mainpart";

        public static final String METHOD = "method";

        public static final String NEW_PASSWORD = "newpassword";

        public static final String NODE_NAME = "nodeName";

        public static final String OFFSET = "Offset";

        public static final String OWNER_JID = "ownerJid";

        public static final String PROPERTIES = "properties";

        public static final String PROPERTY = "property";

        public static final String PROVIDER = "provider";

        public static final String PROXYSERVER = "proxyserver";

        public static final String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";

        public static final String PUBLIC_ACC_DESC = "PublicAccDesc";

        public static final String PUBLIC_ACC_HEART_ID = "HeartID";

        public static final String PUBLIC_ACC_ID = "PublicAccID";

        public static final String PUBLIC_ACC_NAME = "PublicAccName";

        /**
         * Capitalised "Action", while ACTION is "action".
         */
        public static final String PUBLIC_ACTION = "Action";

        public static final String PUBLIC_LIST = "PublicList";

        public static final String QTYPE = "qtype";

        public static final String QVALUE = "qvalue";

        public static final String REASON = "reason";

        public static final String REF = "ref";

        public static final String REFTYPE = "reftype";

        public static final String REGION = "region";

        public static final String RESOURCE = "resource";

        public static final String ROSTER_ITEM = "rosteritem";

        public static final String ROSTER_STATUS = "rosterstatus";

        public static final String SCALE = "scale";

        public static final String SOURCE = "source";

        public static final String SUB = "sub";

        public static final String SUBJECT = "subject";

        /**
         * Same literal "suspensionurl" as SUSPENSIONURL above, so either constant names the same
         * item.
         */
        public static final String SUSPENSION_URL = "suspensionurl";

        public static final String TITLE = "title";

        public static final String TOUSER = "touser";

        public static final String TRANSPORT = "transport";

        public static final String UM = "um";

        public static final String VERSION_TYPES = "types";

        /**
         * PAXmlItem.Value.ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES gives "861" for this name.
         */
        public static final String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";

        /**
         * Lower-case "mucname", not the same tag as MUC_NAME "MucName".
         */
        public static final String muc_name = "mucname";

        /**
         * 取值定义
         */
        public interface Value {

        	/**
        	 * Content types are the decimal strings "0" to "10". Compare them with equals, because
        	 * sorting them as text puts "10" before "2". Integer.parseInt gives 0 through 10 when
        	 * a numeric order is needed.
        	 */
        	public static final String CONTENT_TYPE_TEXT = "0";

        	public static final String CONTENT_TYPE_IMG = "1";

        	public static final String CONTENT_TYPE_AUDIO = "2";

        	public static final String CONTENT_TYPE_VIDEO = "3";

        	public static final String CONTENT_TYPE_LOCATION = "4";

        	public static final String CONTENT_TYPE_VCARD = "5";

        	public static final String CONTENT_TYPE_MIMG = "6";

        	public static final String CONTENT_TYPE_LINK = "7";

        	public static final String CONTENT_TYPE_MENUEVENT = "8";

        	public static final String CONTENT_TYPE_GROUPCHAT_HREF = "9";

        	public static final String CONTENT_TYPE_CHAT_WEBVIEW = "10";

            
            public static final String BIND_YZT = "bindyzt";

            public static final String UNBIND_YZT = "unbindyzt";
            
            public static final String READY = "ready";

            public static final String QUERY = "query";

            public static final String ANDROID = "android";

            public static final String NORMAL = "normal";

            /**
             * 取消绑定
             */
            public static final String OPTYPE_LOGOUT = "1";

            /**
             * 默认绑定标识
             */
            public static final String OP_TYPE_DEFAULE = "0";

            /**
             * 账户中心默认值
             */
            public static final String SOURCESYS_DEFAULT = "10000";

            /**
             * The sourcesys codes are strings, some with a leading zero ("05" to "09") and some
             * with five digits ("10000", "10001", "10004"). Parsing "09" to an int gives 9, which
             * loses the two-character form, so keep them as text.
             */
            public static final String SOURCESYS_WLT = "09";

            public static final String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";

            public static final String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";

            public static final String ACCOUNT_ISBINGPWD = "isbingpwd";
            
            public static final String ACCOUNT_HEARTID = "heartid";

            /**
             * Lower-case "true". Boolean.parseBoolean accepts it in any case, but an equals check
             * accepts only this exact text, and Key.Value.ISASC_TRUE is "T".
             */
            public static final String TRUE = "true";

            public static final String APPSOURCE_WLT = "10002";

            public static final String INTALKING_DENY = "intalking-deny";

            public static final String REQUEST_CODE = "requestCode";

            public static final String AUDIO = "audio";

            public static final String VIDEO = "video";

            /**
             * SETTING_SINGGER_VALUES "0", SETTING_GROUP_VALUES "1" and SETTING_PUBLIC_VALUES "2"
             * reuse the same digits as STATE_VALUES_ON and STATE_VALUES_OFF between them. A bare
             * "1" on its own cannot tell a group setting from state off.
             */
            public static final String SETTING_SINGGER_VALUES = "0";

            /**
             * On is "0" and off is "1" here, the reverse of GroupSwitch and Attribute.Value
             * YES/NO.
             */
            public static final String STATE_VALUES_ON = "0";

            public static final String STATE_VALUES_OFF = "1";

            public static final String SETTING_GROUP_VALUES = "1";

            public static final String SETTING_PUBLIC_VALUES = "2";

            /**
             * JOIN_ROOM is a prefix of JOIN_STAFF_ROOM, so startsWith(JOIN_ROOM) matches both,
             * while equals tells them apart.
             */
            public static final String JOIN_ROOM = "JOIN_ROOM";

            public static final String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
            
            /**
             * 管理员踢出群
             */
            public static final String KICK_OUT = "kick out";

            /**
             * Contains a space, as does KICK_OUT "kick out". Splitting or trimming on whitespace
             * breaks these values into separate words.
             */
            public static final String INVITE_YOU = "invite you";

            public static final String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";

            public static final String TXT = "txt";

            public static final String STRANGERS = "strangers";

            public static final String SUBSCRIBE = "subscribe";

            public static final String ASK = "ask";

            public static final String FRIENDS = "friends";

            public static final String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";

            public static final String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";

            /**
             * "UPDATE_ROOMNAME" has no underscore between ROOM and NAME, unlike
             * NotifyMessageType.UPDATE_ROOM_NAME.
             */
            public static final String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";

            /**
             * Two names joined by a semicolon: split(";") gives "MobilePhone" and "AlbumUrl", each
             * capitalised.
             */
            public static final String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";

            /**
             * 群操作：分配
             */
            public static final String ASSIGN = "assign";

            /**
             * 群操作：同意
             */
            public static final String AGREE = "agree";

            /**
             * 群操作：拒绝
             */
            public static final String DENY = "deny";

            /**
             * Same literal as ContactGroup.BLACKLIST.
             */
            public static final String BLACKLIST = "blacklist";

            public static final String UNSUBSCRIBE = "unsubscribe";

            public static final String SOURCESYS_PHONE = "05";

            public static final String SOURCESYS_HEART = "06";

            public static final String SOURCESYS_LOGIN_TOKEN = "08";

            public static final String SOURCESYS_OTP = "07";

            public static final String SOURCESYS_MO = "10004";

            public static final String sourcesys_LOGIN_YZT = "10001";

            public static final String PINGAN = "pingan";

            public static final String HEARTBEAT = "heartbeat";

            public static final String IS_AGREE_LOGIN = "L";

            public static final String IS_AGREE_DEFAULT = "Y";

            public static final String RESPONSE_RECIPT = "1";

            /**
             * Shares "1" with RESPONSE_RECIPT, ROOM_TYPE_DEFAULT, SETTING_GROUP_VALUES and
             * STATE_VALUES_OFF. It also shares its constant name with PAXmlItem.OFFLINE_MESSAGE
             * ("offlinemessage"), which is a different string.
             */
            public static final String OFFLINE_MESSAGE = "1";

            public static final String OFFLINE_MESSAGE_DEFAULT = "0";

            public static final String RN_DEFAULT = "84641";

            public static final String ROOM_TYPE_DEFAULT = "1";

            /**
             * Camel case "leaveRoom", while LEAVE_ROOM_CAPITAL is "LEAVE_ROOM"; KICK_ROOM_CAPITAL
             * below equals NotifyMessageType.KICK_ROOM.
             */
            public static final String LEAVE_ROOM = "leaveRoom";

            public static final String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";

            public static final String KICK_ROOM_CAPITAL = "KICK_ROOM";

            /**
             * Held as text, so code that needs a numeric bound must parse it:
             * Integer.parseInt(MESSAGE_NUM_MAX) is 9999.
             */
            public static final String MESSAGE_NUM_MAX = "9999";

            public static final String BYE = "bye";

            public static final String USERSTATUS = "userstatus";

            public static final String USER_TYPE_DEFAULT = "0";

            /**
             * 对讲资源不足，不能聊天
             */
            public static final String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";

            /**
             * 视频时对方不在线
             */
            public static final String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";

            /**
             * MUC room config
             */
            public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

        }

        /**
         * 子类型
         */
        public interface Attribute {
            
            /**
             * Attribute names here are lower-case. NAME, CODE, JID and TYPE repeat literals
             * already defined in PAXmlItem; for example, PAXmlItem.JID is also "jid".
             */
            public static final String ID = "id";
            
            /**
             * name 名字
             */
            public static final String NAME = "name";
            
            /**
             * code 错误码
             */
            public static final String CODE = "code";
            
            /**
             * jid
             */
            public static final String JID = "jid";
            
            /**
             * stamp
             */
            public static final String STAMP = "stamp";
            
            /**
             * type
             */
            public static final String TYPE = "type";

            /**
             * to
             */
            public static final String TO = "to";

            /**
             * from
             */
            public static final String FROM = "from";

            /**
             * nick
             */
            public static final String NICK = "nick";

            /**
             * role
             */
            public static final String ROLE = "role";

            /**
             * subscription
             */
            public static final String SUBSCRIPTION = "subscription";
            
            /**
             * Namespace strings in Attribute.Value, such as JABBER_X_DATA and MUC_USER, are the
             * kind of text carried in an xmlns attribute, and var is the attribute that names a
             * data-form field.
             */
            public static final String XMLNS = "xmlns";
            public static final String VAR = "var";

            /**
             * 标识xml 属性的值
             */
            public interface Value {

                /**
                 * Error codes are kept as strings, so "651" must be compared with equals rather
                 * than as an int.
                 */
                String ERROR_CODE_651 = "651";

                String ERROR_CODE_652 = "652";

                /**
                 * Shares the "paic:msg:" prefix with PAIC_MSG_STATE; only the last segment tells
                 * the two apart.
                 */
                String EXT_BODY = "paic:msg:extbody";

                /**
                 * FORM_TYPE, "hidden", "submit", "text-single" and "boolean" are XMPP data-form
                 * terms: a field var, three field types and the submit form type.
                 */
                String FORM_TYPE = "FORM_TYPE";
                
                String HIDDEN = "hidden";
                
                String SUBMIT = "submit";
                
                String TEXT_SINGLE = "text-single";
                
                String BOOLEAN = "boolean";
                
                String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                
                String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                
                String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                
                String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";

                /**
                 * Same namespace string as PAXmlItem.Value.MUC_ROOM_CONFIG, so either constant
                 * gives identical text.
                 */
                String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

                String MUC_USER = "http://jabber.org/protocol/muc#user";

                String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                
                /**
                 * Unlike the other room-config vars, this one starts with "x-", so
                 * startsWith("muc#") is false for it.
                 */
                String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";

                /**
                 * Together with BOTH, these are values of the XMPP roster subscription attribute
                 * named by SUBSCRIPTION. REMOVE also equals Key.Value.REMOVE.
                 */
                String NONE = "none";

                String REMOVE = "remove";

                String CANCEL = "cancel";

                String JABBER_X_DATA = "jabber:x:data";

                String ERROR_CODE_853 = "853";

                String ERROR_CODE_852 = "852";

                String ERROR_CODE_851 = "851";

                /**
                 * YES "1" and NO "0" use the same polarity as GroupSwitch, the opposite of
                 * PAXmlItem.Value.STATE_VALUES_ON and STATE_VALUES_OFF.
                 */
                String YES = "1";

                String NO = "0";

                String PAIC_MSG_STATE = "paic:msg:state";

                String BOTH = "both";
                
                /**
                 * Upper-case "PAERROR", a different string from PAXmlItem.ERROR "error".
                 */
                String PA_ERROR = "PAERROR";
            }
            
            
        }
    }
}
