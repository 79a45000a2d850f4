/*
 * Holds, as named string literals in nested interfaces, the keys and values for this contact
 * module's HTTP requests and JSON responses, its configuration keys, its roster group names, and
 * the XMPP stanza, attribute and namespace strings with their coded values. Every field is
 * implicitly public, static and final, and every nested interface is implicitly public and static,
 * so callers reach a value by its full path, such as ContactConstant.Http.Key.USERNAME. No member
 * holds state and no call order applies. The fields are compile-time constants, so the compiler
 * copies each value into the classes that use it, and a changed value reaches only classes that
 * are recompiled.
 */
package com.pingan.paimkit.module.contact.http;

/**
 * 联系人常量配置
 *
 */
public interface ContactConstant {

    /**
     * Has no public modifier, but as a member of an interface it is still public and static, like
     * every other nested group here.
     */
    interface Http {

        /**
         * Header names and their values are kept apart, so a request header is set as the pair
         * Header.CONTENT_TYPE and Header.Value.APPLICATION_JSON.
         */
        public interface Header {
            String CONTENT_TYPE = "Content-Type";

            public interface Value {
                String APPLICATION_JSON = "application/json";
            }
        }

        /**
         * Parameter names for outgoing requests. Matching on them is exact and case-sensitive, so
         * a key whose case differs from its ResponseKey counterpart, such as "endtime" here and
         * "endTime" there, is a different key.
         */
        public interface Key {
            /**
             * Holds the same literal "key" as KEY further down, so either name produces the same
             * parameter, and a lookup by one also matches the other.
             */
            String CONVERT_AUDIO_KEY = "key";
            String CONTACT_PARAM = "contactparam";
            String PARAMLIST = "paramList";
            String KEY_5 = "k5";
            String CUSTOM_ID = "customid";
            String USERNAME = "username";
            String PASSWORD = "password";
            String NEW_PASSWORD = "newpassword";
            String STATE = "state";
            String TYPE = "type";
            String SOURCE_SYS = "sourcesys";
            String LOGINSESSION = "loginsession";
            String HM_SESSIONID = "hm_sessionid";
            String VALUE = "value";
            String CODE = "code";
            String CONTENT = "content";
            String MESSAGE = "message";
            String PORTRAITURL = "portraiturl";
            String LIMIT = "limit";
            String ACTIVITY_ID = "activityid";
            String TD_DEVICEID = "tddeviceid";
            String HUDONG_ID = "hudongid";
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            String STARTTIME = "starttime";
            String ROSTER_STATUS = "rosterstatus";
            String ENDTIME = "endtime";
            String ORDERBY = "orderBy";
            String KEY = "key";
            String JID = "jid";
            /**
             * Differs from LOWERCASE_JIDS only by its capital letter ("Jids" against "jids").
             * Choose the one the receiving side expects, because string comparison does not ignore
             * case.
             */
            String JIDS = "Jids";
            String LABEL_ID = "labelID";
            String REFID = "refid";
            String V = "v";
            String INVITE_USERNAMES = "invite_usernames";
            String KICK = "kick";
            String GROUPID = "groupid";
            String GROUPNAME = "groupname";
            String GROUP = "group";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";
            String LOWERCASE_JIDS = "jids";
            String BODY = "body";
            String PAGE = "page";
            String PAGESIZE = "pagesize";
            String PAGINATIONBEG_TIME = "paginationbegtime";
            String PAGINATIONEND_TIME = "paginationendtime";
            String PAGENO = "pageno";
            String SOURCE = "source";
            String STATUS = "status";
            String RESULT_CODE = "resultCode";
            String UPDATETIME = "updateTime";
            String NICKNAME = "nickname";
            String FRIENDSESSION = "friendsession";
            String USERNAME_FOR_SEARCH = "usernameForSearch";
            String FIELD = "field";
            String VOLUMN = "volumn";

            String USERSOURCE = "usersource";
            String WANLITONG_JIFEN = "wanlitongjifen";
            String GROUPTYPE = "grouptype";
            String PAGENUMBER = "pageNumber";

            String QUERY_USERNAME = "queryusername";
            String VIEW_USERNAME = "viewusername";
            String ISASC = "isAsc";

            String MSG_TYPE = "msgType";
            String PRECODES = "precodes";
            String PUBLIC_ACCOUNT_ID = "publicAccountId";

            /**
             * Values for the keys above. AGREE here is "Agree" with a capital letter, and
             * PAXmlItem.Value.AGREE is "agree", so the two never compare equal.
             */
            public interface Value {
                String AGREE = "Agree";
                String DENY = "deny";
                /**
                 * The sort flag for ISASC is sent as the single letters "T" or "F", not as the
                 * strings "true" or "false".
                 */
                String ISASC_TRUE = "T";
                String ISASC_FALSE = "F";
                String REMOVE="remove";
            }

        }

        /**
         * JSON field names read from responses. Several of them repeat a Key name with different
         * case ("updateTime" in Key, "updatetime" here), so a reader must use the constant from
         * this group when parsing.
         */
        public interface ResponseKey {
            String RESULT_CODE = "resultCode";
            String RESULT_MESSAGE = "resultMessage";
            String STATUS = "status";
            String RECOMMEND_USERNAME = "recommendUsername";
            String ROSTER_USERNAME = "rosterUsername";
            String NAME = "name";
            String BODY = "body";
            String ID = "id";
            String GROUP_ID = "groupId";
            String NEED_VALIDATE = "needValidate";
            String DESCRIPTION = "description";
            String LOCATION = "location";
            String CREATETIME = "createtime";
            String UPDATETIME = "updatetime";
            String CREATE_USERNAME = "createUsername";
            String UPDATE_USERNAME = "updateUsername";
            String PRIORITY = "priority";
            String ERROR_MESSAGES = "errorMessages";
            String LIST = "list";
            String MSGSWITCH = "msgswitch";
            String NAMESTATUS = "nameStatus";
            String ENDTIME = "endTime";
            String STARTTIME = "startTime";
            String ACTIVE = "active";
            /**
             * Two spellings of the picture field exist, "pictureUrl" and "pictureurl". A reader
             * that accepts either must check both, because a JSON lookup is exact.
             */
            String PICTURE_URL= "pictureUrl";
            String PICTURE_URL_U_LOWERCASE ="pictureurl";
            String PORTRAITURL = "portraitUrl";
            String BEINTERESTED = "beInterested";
            String INTERESTINGAMOUNT = "interestingAmount";
            String HEARTID = "heartId";
            String ALBUMURL = "albumUrl";
            String IS_ROSTER = "isRoster";
            /**
             * HEARTID is "heartId" and HEARID is "hearId". They are separate keys, and one does
             * not stand in for the other.
             */
            String HEARID = "hearId";
            String ATTENDUSERS = "attendusers";
            String HUDONG_LIST = "hudonglist";
            String GROUPTYPE = "groupType";
            String PHONE_NUMBER = "phoneNumber";
            String CONTACT_NAME = "contactName";
            String CREATEJID = "createJid";
            String MAXUSERS = "maxUsers";
            String IS_STICKY_ACTIVITY = "isStickyActivity";
            /**
             * The literal is "dateString", and that literal is what is matched, whatever the
             * constant's name says.
             */
            String DATA_STRING = "dateString";
            String BELONGTOLABELS = "belongToLabels";
            String HASATTENDED = "hasattended";
            String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
            String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            String HUDONG_URL = "hudongurl";
            String IS_SUBSCRIBED = "isSubscribed";
            String MENU = "menu";
            String OFF_MSG_RANDOM = "offmsgrandom";
            /**
             * The three placeholders are literal markers meant to be replaced inside a template
             * string. String.replace treats them as plain text, but String.replaceAll reads its
             * first argument as a regular expression, where "$" and the braces are special, so
             * such a call has to quote them.
             */
            String USERNAME_REPLACE = "${PATXT_username}";
            String FRIENDSESSION_REPLACE = "${PATXT_friendsession}";
            String JID_PLACEHOLDER = "${jid}";
            String OPERATE = "operate";
            String MENU_EXISTED = "menuExisted";
            String HIDEABLE = "hideable";
            String TOTAL_PAGE = "totalPage";
            String QUERY_ROSTER_LIST = "queryRosterList";

        }
    }

    /**
     * Names of configuration entries, not their values. The case differs from entry to entry
     * ("SERVER_HOST" against "packetReplyTimeout"), so a lookup must use these strings exactly.
     */
    interface PAConfig {
        String SERVER_HOST = "SERVER_HOST";
        String SERVER_PORT = "SERVER_PORT";
        String SERVER_NAME = "SERVER_NAME";
        String RESOURCE = "RESOURCE";
        String CONFERENCE_HOST = "ConferenceHost";
        String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";
        String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
        String KEEP_ALIVE_INTERVAL = "keepAliveInterval";
        String PUBLIC_SPACE_NAME = "PublicSpaceName";
    }

    /**
     * The same three group names, apart from "self", also appear in PAXmlItem.Value as "friends"
     * and "blacklist", so values from either group compare equal.
     */
    interface ContactGroup {
        String FRIENDS = "friends";
        String BLACKLIST = "blacklist";
        String SELF = "self";
    }

    interface Xmlns {
        String JABBER_CLIENT = "jabber:client";
    }

    /**
     * The three top-level XMPP stanza names, iq, message and presence, used as element names.
     */
    interface PacketType {
        String IQ = "iq";
        String MESSAGE = "message";
        String PRESENCE = "presence";

        interface Attribute {
            String TYPE = "type";
            String ID = "id";
            String FROM = "from";
            String TO = "to";

            /**
             * "get", "set", "result" and "error" are the type values of an iq stanza, and "chat"
             * and "groupchat" are message types. LOCAL_CONTACT_ONCHANGE sits in the same group as
             * one more type string.
             */
            interface Value {
                String ERROR = "error";
                String GET = "get";
                String SET = "set";
                String RESULT = "result";
                String CHAT = "chat";
                String GROUPCHAT = "groupchat";
                String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";
            }
        }


    }


    /**
     * Property names carried with a message. They are camel-case ("msgId", "msgFrom"), unlike most
     * of the lowercase item names in PAXmlItem.
     */
    interface MessageProperty {
        String ID = "msgId";
        String FROM = "msgFrom";
        String TO = "msgTo";
        String CONTENT_TYPE = "contentType";
        String MSGTYPE = "msgType";
        String GIFNAME = "gifName";
        String RETRANSMIT = "retransmit";
        String STATE = "state";
        String PRIVATE_LETTER_JID = "privateLetterJid";
        String ISGIF = "isGif";
        String CREATE_CST = "createCST";
        String TOTAL_TIME = "totalTime";
        String ORIGIN = "origin";
        String ORIGINJID = "originJid";
        String PROTO = "msgProto";
        /**
         * The only declared property value type is "string".
         */
        interface Type {
            String STRING = "string";
        }
    }

    /**
     * Query element names. Their case is mixed ("ReqToken", "MucInfoQuery", "query"), and XML
     * element names are case-sensitive.
     */
    interface QueryType {
        String QUERY = "query";
        String NODE_REQUEST = "nodeRequest";
        String REQTOKEN = "ReqToken";
        String MUC_INFO_QUERY = "MucInfoQuery";
        String MUC_LIST_QUERY = "MucListQuery";
        String LINK = "link";
        String MESSAGESWITCH = "messageswitch";
        String MUC_PORTRAIT = "MUCPortrait";
        String PROPERTIES = "properties";
    }

    /**
     * Element and attribute names used inside the XML payloads, with two nested groups for
     * attribute names and coded values. Many literals here repeat those in Http.Key or
     * MessageProperty, which is harmless, but a change to one copy leaves the others as they are.
     */
    interface PAXmlItem {

        String TYPE = "type";
        String DOMAIN="domain";
        String REGION="region";
        String REF="ref";

        String MUC_ID = "MucID";
        String MUC_NAME = "MucName";
        String MUC_ALBUM_URL = "MucAlbumUrl";
        String USER_ID = "UserID";
        String ROOM_TYPE = "roomType";
        String PUBLIC_ACC_ID = "PublicAccID";
        String PUBLIC_ACC_NAME = "PublicAccName";
        String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";
        String PUBLIC_ACC_DESC = "PublicAccDesc";
        String PUBLIC_ACC_HEART_ID = "HeartID";
        String PUBLIC_ACTION = "Action";

        String ITEM = "item";
        String USER_NAME = "username";
        String NICK_NAME = "nickname";
        String NEW_PASSWORD = "newpassword";
        String HIDEABLE = "Hideable";
        String COMMAND = "command";
        String VERSION_TYPES = "types";

        String REGISTER_ID = "registerid";
        String APPSOURCE = "appsource";

        String PUSH_ID = "pushid";
        String CONTACT = "contact";
        String REASON = "reason";
        String EMAIL = "email";

        String REAL_NAME = "realname";
        String STAKEHOLDERS = "stakeholders";
        String REFTYPE = "reftype";
        String CALLRATE = "callrate";

        String QTYPE = "qtype";
        String QVALUE = "qvalue";

        String SIGNATURE = "signature";
        String SEX = "sex";
        String STATE = "state";
        String AUTHORIZATION_NAME = "authorizationname";
        String DELAY = "delay";

        String DEVICE_ID = "deviceid";

        String LINK = "link";
        String HID = "hid";
        String SIPNUMBER = "sipnumber";
        String VALUE = "value";
        String DESC = "desc";
        String SCALE = "scale";
        String URL = "url";

        String PROPERTIES = "properties";
        String PROPERTY = "property";
        String TRANSPORT = "transport";
        String ADDRESSES = "addresses";
        String VERIFICATION_CONTENT = "verificationContent";

        String VERIFICATION_TYPE = "verificationType";

        String SUBJECT = "subject";
        String PROVIDER = "provider";
        String MAINPART = "mainpart";
        String INVITE = "invite";
        String IS_AGREE = "isagree";
        String OPPOSITE_SIP = "oppositesip";
        String OPPOSITE_USER = "oppositeuser";
        String DECLINE = "decline";



        String AUTH_IMG_URL = "authImgUrl";

        String LOGINTOKEN = "logintoken";
        String SOURCESYS = "sourcesys";

        String SERVER_TYPE = "servertype";
        /**
         * OPTYPE and OP_TYPE both hold "optype", so code using either name writes and reads the
         * same element.
         */
        String OPTYPE = "optype";
        String OP_TYPE = "optype";
        String ACTION = "action";
        String HEART_ID = "heartid";
        String OTP_CODE = "otpcode";
        String TOKEN = "token";
        String PROXYSERVER = "proxyserver";


        String MOBILE_PHONE = "mobilephone";
        String ADDRBSTATUS = "addrbstatus";

        String ISRIGHT = "isright";

        String INVITEEPHONE = "inviteephone";
        String INVITERUSERNAME = "inviterusername";
        String SOURCE = "source";

        String MSG_TYPE = "msgType";

        String ROSTER_ITEM = "rosteritem";

        String ACCESSTOKEN = "accesstoken";

        String ROOM_ID = "roomId";
        String CUSTOM_ID = "customid";

        String FRIENDSESSION = "friendsession";
        String ISROSTER = "isroster";
        String GROUP = "group";
        String OFFLINE_MESSAGE = "offlinemessage";
        String JID = "jid";
        String GROUP_NAME = "groupName";

        String AUTHENTICATION = "authInfo";

        String PHONETYPE = "phonetype";
        String PHONE = "phone";

        String ENCODEJID = "encodejid";

        String LEAVE_JID ="leavejid" ;

        String  METHOD ="method" ;

        String MSGID = "msgID";
        String CREATE_CST = "createCST";

        String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";

        String ROSTER_STATUS = "rosterstatus";
        /**
         * The only lowercase constant name in this group. Its value is "mucname", which is not the
         * same as MUC_NAME above ("MucName").
         */
        String muc_name = "mucname";

        String OFFSET = "Offset";
        String FETCH_COUNT = "FetchCount";
        String X = "x";

        String ERROR = "error";
        String CODE = "code";

        String CREATECST = "createcst";

        String TITLE = "title";
        String USER_TYPE = "usertype";
        String FRIENDSCIRCLE = "friendscircle";
        String ALBUM = "album";
        String SESSION = "session";
        String MORE = "more";

        String MESSAGE_NUM = "messagenum";

        String MSGSWITCH = "msgswitch";

        String OWNER_JID = "ownerJid";

        String CONTENT_TYPE = "contentType";

        /**
         * SUSPENSION_URL and SUSPENSIONURL both hold "suspensionurl". ABLUM_URL ("ablumurl") and
         * ALBUM_URL ("albumurl") further down are separate strings.
         */
        String SUSPENSION_URL   = "suspensionurl";
        String SUSPENSIONURL   = "suspensionurl";
        String TOUSER   = "touser";

        String ABLUM_URL = "ablumurl";
        String ALBUM_URL = "albumurl";
        String BODY = "body";
        String CONTENT = "content";
        String DATE_TIME = "datetime";
        String ENABLE = "enable";
        String FIELD = "field";
        String FRIEND_USERID = "userid";
        String GROUP_TYPE = "GroupType";
        String ITEM_PUBLIC = "Item";
        String KEY_WORD = "KeyWord";
        String LABEL = "label";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String MAX_NUMBER = "maxusers";
        String MESSAGE = "message";
        String MUC_EXT = "MucExt";
        String MUC_ITEM = "MucItem";
        String MUC_LIST = "MucList";
        String NAME = "name";
        String NEW_ROOM_IMAGE = "newalbumurl";
        String NEW_ROOM_NAME = "newroomname";
        String NODE_NAME = "nodeName";
        String NOTIFY = "notify";
        String PASSWORD = "password";
        String PORTRAIT_URL = "portraitUrl";
        String PUBLIC_LIST = "PublicList";
        String RESOURCE = "resource";
        String RN = "rn";
        String SUB = "sub";
        String UM = "um";

        /**
         * Attribute names of the XML elements, with their allowed values in the nested Value
         * group.
         */
        interface Attribute {

            interface Value {

                /**
                 * Numeric error codes kept as strings, so they are compared with equals against
                 * attribute text rather than parsed as numbers.
                 */
                String ERROR_CODE_851 = "851";
                String ERROR_CODE_852 = "852";
                String ERROR_CODE_853 = "853";
                String ERROR_CODE_651 = "651";
                String ERROR_CODE_652 = "652";

                /**
                 * "text-single", "submit", "hidden" and "FORM_TYPE" are the field types and form
                 * type of a jabber:x:data form. They are used together with the multi-user-chat
                 * room configuration field names that follow.
                 */
                String TEXT_SINGLE = "text-single";
                String SUBMIT = "submit";
                String FORM_TYPE = "FORM_TYPE";
                String HIDDEN = "hidden";
                String JABBER_X_DATA = "jabber:x:data";
                String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";
                String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";

                String REMOVE = "remove";
                String CANCEL = "cancel";
                String NONE = "none";
                String BOTH = "both";

                String PAIC_MSG_STATE = "paic:msg:state";

                /**
                 * Flags written as "1" and "0". Value.STATE_VALUES_OFF further down also uses "1",
                 * but there it means off, so which group a flag comes from decides how it reads.
                 */
                String YES = "1";
                String NO = "0";

                /**
                 * The same literal as PAPacketExtension.NameSpace.MUC_AND_USER, and
                 * MUC_ROOM_CONFIG below is repeated in PAXmlItem.Value, so either name matches the
                 * namespace.
                 */
                String MUC_USER = "http://jabber.org/protocol/muc#user";


                String EXT_BODY = "paic:msg:extbody";
                String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

                String PA_ERROR = "PAERROR";

                String BOOLEAN = "boolean";


            }

            String ID = "id";
            String JID = "jid";
            String NAME = "name";

            String TO = "to";
            String FROM = "from";


            String STAMP = "stamp";
            String XMLNS = "xmlns";
            String SUBSCRIPTION = "subscription";
            String TYPE = "type";
            String NICK = "nick";
            String ROLE = "role";
            String VAR = "var";
            String CODE = "code";


        }

        /**
         * Coded values for the items above. Most are short numeric strings whose meaning is set by
         * the exchange they belong to, and each is compared as text.
         */
        interface Value {
            /**
             * Kept as the string "9999", so a caller that needs a number has to parse it, and a
             * lexical comparison such as "10000" against "9999" orders wrongly.
             */
            String MESSAGE_NUM_MAX = "9999";

            String USERSTATUS = "userstatus";

            String INVITE_YOU = "invite you";

            String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";

            String OFFLINE_MESSAGE = "1";

            String KICK_OUT = "kick out";
            String INTALKING_DENY = "intalking-deny";

            String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";
            String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";
            String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";

            //加入房间
            String JOIN_ROOM = "JOIN_ROOM";
            String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";

            //踢除房间
            String KICK_ROOM_CAPITAL = "KICK_ROOM";

            String ACCOUNT_ISBINGPWD = "isbingpwd";
            String ACCOUNT_HEARTID = "heartid";
            String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";
            String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";
            String BIND_YZT = "bindyzt";
            String UNBIND_YZT = "unbindyzt";

            /**
             * Two field names joined into one string with a semicolon, so a reader must split on
             * ";" to recover "MobilePhone" and "AlbumUrl".
             */
            String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            String OPTYPE_LOGOUT = "1";

            String OFFLINE_MESSAGE_DEFAULT = "0";


            String HEARTBEAT = "heartbeat";
            /**
             * The source-system codes come in two lengths, five-digit ("10004", "10000", "10001")
             * and two-digit ("05" to "09"). The leading zero in the short ones is lost if they are
             * ever converted to integers.
             */
            String SOURCESYS_MO = "10004";

            String SOURCESYS_HEART = "06";
            String SOURCESYS_PHONE = "05";
            String SOURCESYS_OTP = "07";
            String SOURCESYS_LOGIN_TOKEN = "08";
            String SOURCESYS_WLT = "09";
            String FRIENDS = "friends";
            String STRANGERS = "strangers";
            String BLACKLIST = "blacklist";
            String ROOM_TYPE_DEFAULT = "1";
            String ASSIGN = "assign";
            String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

            String IS_AGREE_DEFAULT = "Y";
            String IS_AGREE_LOGIN = "L";
            String REQUEST_CODE = "requestCode";
            String USER_TYPE_DEFAULT = "0";
            String OP_TYPE_DEFAULE = "0";
            String SOURCESYS_DEFAULT = "10000";
            String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
            String LEAVE_ROOM = "leaveRoom";

            String ANDROID = "android";
            String NORMAL = "normal";


            /**
             * Content types "0" to "10" as strings. Parsed they give 0 to 10, but compared as
             * strings "10" sorts before "2", so only an equality test or a parsed value is
             * reliable.
             */
            String CONTENT_TYPE_TEXT = "0";
            String CONTENT_TYPE_IMG = "1";
            String CONTENT_TYPE_AUDIO = "2";
            String CONTENT_TYPE_VIDEO = "3";
            String CONTENT_TYPE_LOCATION = "4";
            String CONTENT_TYPE_VCARD = "5";
            String CONTENT_TYPE_MIMG = "6";
            String CONTENT_TYPE_LINK = "7";
            String CONTENT_TYPE_MENUEVENT = "8";
            String CONTENT_TYPE_GROUPCHAT_HREF = "9";
            String CONTENT_TYPE_CHAT_WEBVIEW = "10";

            String VIDEO = "video";
            String AUDIO = "audio";
            String QUERY = "query";

            String PINGAN = "pingan";

            String TXT = "txt";

            String APPSOURCE_WLT = "10002";

            String sourcesys_LOGIN_YZT = "10001";

            /**
             * OFF is "1" and ON is "0", the reverse of the YES and NO flags in Attribute.Value.
             */
            String STATE_VALUES_OFF = "1";
            String STATE_VALUES_ON = "0";


            String RN_DEFAULT = "84641";

            String ASK = "ask";
            String AGREE = "agree";
            String DENY = "deny";
            String READY = "ready";
            String BYE = "bye";

            String TRUE = "true";
            String SUBSCRIBE = "subscribe";
            String UNSUBSCRIBE = "unsubscribe";

            /**
             * Setting kinds: "0" for single, "1" for group, "2" for public, by the constant names.
             */
            String SETTING_SINGGER_VALUES = "0";
            String SETTING_GROUP_VALUES = "1";
            String SETTING_PUBLIC_VALUES = "2";

            String RESPONSE_RECIPT = "1";

            /**
             * Video-talk error codes as strings. They are matched with equals against the error
             * code text, alongside the Attribute.Value codes.
             */
            String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";
            String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";

        }

    }

    /**
     * Namespace strings for xmlns attributes. The standard jabber and protocol namespaces sit
     * beside custom "paic:" ones, and each is matched as an exact string.
     */
    interface NameSpace {
        String JABBER_IQ_ROSTER = "jabber:iq:roster";
        String JABBER_IQ_REGISTER = "jabber:iq:register";
        /**
         * Legacy and current namespaces for the delayed-delivery timestamp. Both hold the
         * timestamp in the "stamp" attribute, so a reader that handles delayed messages checks
         * both.
         */
        String JABBER_X_DELAY = "jabber:x:delay";
        String URN_XMPP_DELAY = "urn:xmpp:delay";
        String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
        String PAIC_MSG_CLEAR = "paic:msg:clear";
        String PAIC_MSG_ROSTER = "paic:msg:roster";
        String PAIC_MSG_ROSTER_CHAT = "paic:msg:roster:chat";
        String PAIC_MSG_ROSTER_PHONENOTIFY = "paic:msg:roster:phonenotify";
        String PAIC_MSG_NOTE = "paic:msg:note";
        String PAIC_MSG_FRIENDSCIRCLE = "paic:msg:friendscircle";
        String PAIC_MSG_PANOTICE = "paic:msg:panotice";
        String PAIC_MSG_MESSAGESWITCH = "paic:iq:messageswitch";

        /**
         * PAIC_IQ_GROUPSEARCH and PAIC_IQ_MUCINFOQUERY hold the same "paic:iq:mucinfoquery", so a
         * query built with one is matched by a check on the other.
         */
        String PAIC_IQ_GROUPSEARCH = "paic:iq:mucinfoquery";
        String PAIC_IQ_MUCUSERACTIV = "paic:iq:mucuseractiv";
        String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";
        String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";
        String PAIC_IQ_INVITE = "paic:iq:invite";

        String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
        String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
        String PAIC_IQ_EDITUSER = "paic:iq:edituser";
        String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";
        String PAIC_IQ_LOGOUT = "paic:iq:logout";
        String PAIC_IQ_LOGIN = "paic:iq:login";
        String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";
        String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";
        String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";
        String PAIC_IQ_PUBLICCUSTOMLIST = "paic:iq:publiccustomizablelist";
        String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";
        String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";
        String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";

        String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";
        String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";
        String PAIC_IQ_ROSTER = "paic:iq:roster";
        String PAIC_IQ_RELATIVEBINDING = "paic:iq:relativebinding";
        String PAIC_IQ_PWDMGR = "paic:iq:pwdmgr";

        String PAIC_IQ_PWDVALIDATE = "paic:iq:pwdvalidate";
        String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";
        String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";
        String PAIC_IQ_PHONEBINDING = "paic:iq:phonebinding";
        String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";

    }

    /**
     * Names for the "x" extension element and the multi-user-chat namespaces it can carry.
     * MUC_AND_USER repeats PAXmlItem.Attribute.Value.MUC_USER.
     */
    interface PAPacketExtension {

        String X = "x";

        interface NameSpace {
            String MUC_AND_USER = "http://jabber.org/protocol/muc#user";
            String MUC = "http://jabber.org/protocol/muc";
            String JABBER_X_CONFERENCE = "jabber:x:conference";
        }
    }

    /**
     * One status code, held as the string "100" and compared as text.
     */
    interface McuStatus {

        String WELCOME_CODE = "100";

    }

}
