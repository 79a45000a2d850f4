/*
 * Collects the string literals the messaging code uses for XMPP stanza names, attributes and
 * namespaces, message property keys, private protocol items and values, configuration keys, and
 * HTTP request and response keys. They are arranged as nested interfaces, so a reference reads as
 * a path such as Constant.PacketType.Attribute.Value.CHAT. Every field is implicitly public,
 * static and final, and every nested interface is implicitly static, so nothing here holds state
 * or needs a calling order. Each value is a compile-time constant that javac inlines into
 * referring classes, so an edited literal only takes effect in classes recompiled against it.
 */
package com.pingan.paimkit.common;

/**
 * A class that implements Constant inherits every nested name unqualified. Simple names such as
 * TYPE, ID, Attribute and Value appear at several levels with different texts, so inheriting or
 * statically importing more than one level can make a name ambiguous. Writing the full path avoids
 * that.
 */
public interface Constant {

    interface Xmlns {

        /**
         * This is the default namespace of client-side XMPP stanzas, so it is the xmlns expected
         * on the iq, message and presence elements named in PacketType.
         */
        public static final String JABBER_CLIENT = "jabber:client";// jabber:client

    }

    /**
     * packet type
     */
    interface PacketType {

        /**
         * Attribute names carried on every stanza element. The nested Value holds the texts that
         * the TYPE attribute can take.
         */
        interface Attribute {

            interface Value {

                /**
                 * CHAT and GROUPCHAT are message type values, while GET, SET, RESULT and ERROR
                 * below are iq type values. All of them sit in one interface, so the surrounding
                 * code has to know which stanza it is reading.
                 */
                public static final String CHAT = "chat";// 对话

                public static final String GROUPCHAT = "groupchat";// 群组对话

                public static final String GET = "get";

                public static final String SET = "set";

                public static final String RESULT = "result";

                public static final String ERROR = "error";

                /**
                 * This is not one of the standard XMPP type values, so it only matches where this
                 * code's own senders and receivers both use this text.
                 */
                public static final String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";
            }

            public static final String TO = "to";

            public static final String FROM = "from";

            public static final String TYPE = "type";

            public static final String ID = "id";

        }

        /**
         * These are the three XMPP stanza element names. XML names are case-sensitive, so "IQ" or
         * "Message" would not equal these values.
         */
        public static final String IQ = "iq";

        public static final String MESSAGE = "message";

        public static final String PRESENCE = "presence";
    }

    /**
     * query type
     *
     */
    interface QueryType {

        /**
         * Query names mix casing styles: "nodeRequest", "MucInfoQuery" and "MUCPortrait". Matching
         * is exact, so "MucInfoQuery".equals("mucinfoquery") is false even though the second text
         * is the suffix of NameSpace.PAIC_IQ_MUCINFOQUERY.
         */
        public static final String LINK = "link";

        public static final String MESSAGESWITCH = "messageswitch";

        public static final String MUC_INFO_QUERY = "MucInfoQuery";

        public static final String MUC_PORTRAIT = "MUCPortrait";

        public static final String MUC_LIST_QUERY = "MucListQuery";

        public static final String NODE_REQUEST = "nodeRequest";

        public static final String REQTOKEN = "ReqToken";

        public static final String PROPERTIES = "properties";

        public static final String QUERY = "query";

    }

    /**
     * 联系人
     * 联系人的组织都在这里
     */
    interface ContactGroup {

        /**
         * "blacklist" and "friends" are also the texts of PAXmlItem.Value.BLACKLIST and
         * PAXmlItem.Value.FRIENDS. Values compare equal whichever constant is used, but editing
         * one literal does not change the other.
         */
        public static final String BLACKLIST = "blacklist";

        public static final String SELF = "self";

        public static final String FRIENDS = "friends";// --存储friends成员

    }

    interface PAPacketExtension {

        interface NameSpace {

            /**
             * Holds the namespaces of the x extension element, whose element name is X below.
             */
            public static final String JABBER_X_CONFERENCE = "jabber:x:conference";

            public static final String MUC = "http://jabber.org/protocol/muc";

            /**
             * This text is MUC plus the suffix "#user", so a startsWith(MUC) test matches both
             * values and only equals tells them apart. It is the same string as
             * PAXmlItem.Attribute.Value.MUC_USER.
             */
            public static final String MUC_AND_USER = "http://jabber.org/protocol/muc#user";

        }
        /**
         * The same "x" text is also held by PAXmlItem.X.
         */
        public static final String X = "x";

    }

    /**
     * 消息体里面一些参数定义
     *
     */
    interface MessageProperty {

        /**
         * Property keys stored inside a message body. ID, FROM and TO carry a "msg" prefix
         * ("msgId", "msgFrom", "msgTo"), so they never collide with the stanza attributes "id",
         * "from" and "to" in PacketType.Attribute.
         */
        public static final String ISGIF = "isGif";

        public static final String GIFNAME = "gifName";

        public static final String ID = "msgId";

        public static final String FROM = "msgFrom";

        public static final String TO = "msgTo";

        /**
         * This is the same "contentType" text as PAXmlItem.CONTENT_TYPE. The codes it can carry
         * are the CONTENT_TYPE_* strings in PAXmlItem.Value.
         */
        public static final String CONTENT_TYPE = "contentType";

        public static final String MSGTYPE = "msgType";

        public static final String STATE = "state";// 消息的状态

        public static final String RETRANSMIT = "retransmit";

        /**
         * "createCST" equals PAXmlItem.CREATE_CST. PAXmlItem.CREATECST is "createcst", which is a
         * different key under exact matching.
         */
        public static final String CREATE_CST = "createCST";

        public static final String PROTO = "msgProto";

        public static final String TOTAL_TIME = "totalTime";

        public static final String ORIGINJID = "originJid";

        public static final String ORIGIN = "origin";

        public static final String CMDCODE = "cmdCode";

        public static final String PRIVATE_LETTER_JID = "privateLetterJid";

        interface Type {

            /**
             * Type names for properties. Only "string" is defined here.
             */
            public static final String STRING = "string";

        }

    }

    /**
     * McuServer状态值
     *
     */
    interface McuStatus {

        /**
         * The code is held as the text "100". A status read as an int has to go through
         * String.valueOf before equals can match it.
         */
        public static final String WELCOME_CODE = "100";

    }

    interface NameSpace {

        public static final String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";

        /**
         * This is the standard XMPP in-band registration namespace.
         */
        public static final String JABBER_IQ_REGISTER = "jabber:iq:register";

        public static final String PAIC_IQ_EDITUSER = "paic:iq:edituser";

        public static final String PAIC_IQ_PWDMGR = "paic:iq:pwdmgr";

        public static final String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";

        public static final String PAIC_IQ_PWDVALIDATE = "paic:iq:pwdvalidate";

        public static final String PAIC_IQ_LOGIN = "paic:iq:login";

        public static final String PAIC_IQ_LOGOUT = "paic:iq:logout";

        public static final String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";

        /**
         * This holds the same text as PAIC_IQ_MUCINFOQUERY further down. A switch on a namespace
         * may list "paic:iq:mucinfoquery" only once, because two case labels with equal constant
         * values do not compile.
         */
        public static final String PAIC_IQ_GROUPSEARCH = "paic:iq:mucinfoquery";
        /**
         * The value starts with "paic:iq:" despite the PAIC_MSG prefix of the name. A
         * startsWith("paic:msg:") test therefore does not select it.
         */
        public static final String PAIC_MSG_MESSAGESWITCH = "paic:iq:messageswitch";
        public static final String PAIC_MSG_NOTE = "paic:msg:note";

        public static final String PAIC_MSG_CLEAR = "paic:msg:clear";
        public static final String PAIC_MSG_PANOTICE = "paic:msg:panotice"; //可关闭通知
        public static final String PAIC_MSG_FRIENDSCIRCLE = "paic:msg:friendscircle"; //朋友圈消息通知


        public static final String PAIC_IQ_INVITE = "paic:iq:invite";

        /**
         * PAIC_MSG_ROSTER ("paic:msg:roster") is a prefix of this value and of
         * PAIC_MSG_ROSTER_PHONENOTIFY. A startsWith test on the shorter value matches all three,
         * so exact equals is needed to tell them apart.
         */
        public static final String PAIC_MSG_ROSTER_CHAT = "paic:msg:roster:chat";

        public static final String PAIC_MSG_ROSTER_PHONENOTIFY = "paic:msg:roster:phonenotify";

        public static final String PAIC_MSG_THIRD_PART = "paic:msg:third-party";

        public static final String PAIC_MSG_ROSTER = "paic:msg:roster";

        /**
         * This private roster namespace is distinct from the standard JABBER_IQ_ROSTER below. A
         * handler for one does not match the other.
         */
        public static final String PAIC_IQ_ROSTER = "paic:iq:roster";

        public static final String PAIC_IQ_RELATIVEBINDING = "paic:iq:relativebinding";

        public static final String PAIC_IQ_PHONEBINDING = "paic:iq:phonebinding";

        public static final String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";

        /**
         * Two namespace forms for delayed-delivery information: the urn form and the older
         * jabber:x form. The timestamp attribute name is PAXmlItem.Attribute.STAMP.
         */
        public static final String URN_XMPP_DELAY = "urn:xmpp:delay";

        public static final String JABBER_X_DELAY = "jabber:x:delay";

        /**
         * This is the standard XMPP roster namespace.
         */
        public static final String JABBER_IQ_ROSTER = "jabber:iq:roster";

        public static final String PAIC_IQ_MUCUSERACTIV = "paic:iq:mucuseractiv";

        public static final String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";

        public static final String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";

        public static final String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";

        public static final String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";

        public static final String PAIC_IQ_PUBLICCUSTOMLIST = "paic:iq:publiccustomizablelist";

        public static final String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";

        public static final String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";

        public static final String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";

        /**
         * These are the standard multi-user chat owner and admin namespaces. The room
         * configuration form fields they go with are in PAXmlItem.Attribute.Value.
         */
        public static final String MUC_OWNER = "http://jabber.org/protocol/muc#owner";

        public static final String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";

        public static final String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";

        public static final String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";

        public static final String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";

        public static final String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";

    }

    /**
     * Configuration keys whose texts mix styles, such as "SERVER_NAME" and "packetReplyTimeout". A
     * lookup must use the exact text, because a key differing only in case is a different key.
     */
    interface PAConfig {

        public static final String RESOURCE = "RESOURCE";

        public static final String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";

        public static final String CONFERENCE_HOST = "ConferenceHost";

        public static final String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";

        public static final String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";

        public static final String KEEP_ALIVE_INTERVAL = "keepAliveInterval";

        public static final String PUBLIC_SPACE_NAME = "PublicSpaceName";

        public static final String SERVER_NAME = "SERVER_NAME";

        public static final String SERVER_HOST = "SERVER_HOST";

        public static final String SERVER_PORT = "SERVER_PORT";
    }

    /**
     * Element and item names used inside the private payloads. Some pairs share one text: OP_TYPE
     * and OPTYPE are both "optype", and SUSPENSION_URL and SUSPENSIONURL are both "suspensionurl".
     * Others differ only in case and are distinct, such as CREATE_CST "createCST" and CREATECST
     * "createcst".
     */
    interface PAXmlItem {

        public static final String BODY = "body";

        public static final String AUTH_IMG_URL = "authImgUrl";

        public static final String REF = "ref";

        public static final String REGISTER_ID = "registerid";

        public static final String USER_TYPE = "usertype";

        public static final String PUSH_ID = "pushid";

        /**
         * OPTYPE further down holds the same "optype" text, so either name produces equal strings.
         */
        public static final String OP_TYPE = "optype";

        public static final String QTYPE = "qtype";

        public static final String QVALUE = "qvalue";

        public static final String TYPE = "type";

        public static final String DOMAIN = "domain";

        public static final String SOURCESYS = "sourcesys";

        public static final String FRIENDSESSION = "friendsession";

        public static final String CUSTOM_ID = "customid";

        public static final String DEVICE_ID = "deviceid";

        public static final String PHONETYPE = "phonetype";

        public static final String SCALE = "scale";

        public static final String URL_LIST = "urllist";

        public static final String LINK_NAME = "linkname";

        public static final String URL_NEW = "urlnew";

        public static final String URL = "url";

        public static final String ALBUM_URL = "albumurl";

        public static final String EXTCONTENT = "ext-content";

        public static final String SUB = "sub";

        public static final String SEX = "sex";

        public static final String MAINPART = "mainpart";

        /**
         * "createcst" is all lower case, unlike CREATE_CST ("createCST") below. Under exact
         * matching the two never equal each other.
         */
        public static final String CREATECST = "createcst";

        public static final String ACTION = "action";

        public static final String CALLRATE = "callrate";

        public static final String OPPOSITE_USER = "oppositeuser";

        public static final String OPPOSITE_SIP = "oppositesip";

        public static final String PROXYSERVER = "proxyserver";

        public static final String STATE = "state";

        public static final String VALUE = "value";

        public static final String CONTACT = "contact";

        public static final String PORTRAIT = "portrait";

        public static final String LONGITUDE = "longitude";

        public static final String LATITUDE = "latitude";

        public static final String SUSPENSION_URL = "suspensionurl";

        public static final String DATE_TIME = "datetime";

        public static final String DESC = "desc";

        public static final String REGION = "region";

        public static final String RN = "rn";

        /**
         * These paging names use upper camel case ("KeyWord", "FetchCount", "Offset"), unlike most
         * lower-case items here. Their case must be kept when matching.
         */
        public static final String KEY_WORD = "KeyWord";

        public static final String FETCH_COUNT = "FetchCount";

        public static final String OFFSET = "Offset";

        public static final String NODE_NAME = "nodeName";

        public static final String CONTENT = "content";

        public static final String CONTENT_TYPE = "contentType";

        public static final String CREATE_CST = "createCST";

        public static final String ENCODEJID = "encodejid";

        public static final String PROVIDER = "provider";

        public static final String GROUP = "group";

        public static final String TITLE = "title";

        public static final String REASON = "reason";

        public static final String CODE = "code";

        public static final String INVITERUSERNAME = "inviterusername";

        public static final String DELAY = "delay";

        public static final String FRIENDSCIRCLE = "friendscircle";

        public static final String ERROR = "error";

        public static final String TOKEN = "token";

        public static final String DECLINE = "decline";

        public static final String GROUP_TYPE = "GroupType";

        public static final String MSGSWITCH = "msgswitch";

        public static final String ALBUM = "album";

        public static final String INVITE = "invite";

        public static final String COLOR = "color";

        public static final String MESSAGE_NUM = "messagenum";

        public static final String AUTHORIZATION_NAME = "authorizationname";

        public static final String ADDRBSTATUS = "addrbstatus";

        public static final String MOBILE_PHONE = "mobilephone";

        /**
         * The muc and public-account list names ("MucList", "MucItem", "PublicAccID" and the rest)
         * are upper camel case and must be matched with that exact casing.
         */
        public static final String MUC_LIST = "MucList";

        public static final String PUBLIC_LIST = "PublicList";

        public static final String MUC_ITEM = "MucItem";

        public static final String PUBLIC_ACTION = "Action";

        public static final String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";

        public static final String PUBLIC_ACC_DESC = "PublicAccDesc";

        public static final String PUBLIC_ACC_NAME = "PublicAccName";

        public static final String PUBLIC_ACC_ID = "PublicAccID";

        public static final String PUBLIC_ACC_HEART_ID = "HeartID";

        public static final String MUC_ID = "MucID";

        public static final String MUC_NAME = "MucName";

        public static final String MUC_ALBUM_URL = "MucAlbumUrl";

        public static final String SERVER_TYPE = "servertype";

        /**
         * The text ends "resources", spelled differently from the field name. The text is what
         * gets matched.
         */
        public static final String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";

        public static final String ACCESSTOKEN = "accesstoken";

        public static final String SIPNUMBER = "sipnumber";

        public static final String REFTYPE = "reftype";

        public static final String MESSAGE = "message";

        public static final String INVITEEPHONE = "inviteephone";

        public static final String APPSOURCE = "appsource";

        public static final String SOURCE = "source";

        public static final String SIGNATURE = "signature";

        public static final String LOGINTOKEN = "logintoken";

        public static final String OTP_CODE = "otpcode";

        public static final String NOTIFY = "notify";

        public static final String USER_NAME = "username";

        public static final String MENUS = "menus";

        public static final String ITEM_PUBLIC = "Item";

        public static final String MSG_TIME = "msgtime";

        public static final String MSG_TYPE = "msgType";

        public static final String MSGID = "msgID";

        public static final String OWNER_JID = "ownerJid";

        /**
         * FRIEND_USERID is "userid" and USER_ID below is "UserID". Under equals they are two
         * different names.
         */
        public static final String FRIEND_USERID = "userid";

        public static final String EMAIL = "email";

        public static final String PHONE = "phone";

        public static final String NICK_NAME = "nickname";

        public static final String REAL_NAME = "realname";

        public static final String ADDRESSES = "addresses";

        public static final String USER_ID = "UserID";

        public static final String ROOM_ID = "roomId";

        public static final String OFFLINE_MESSAGE = "offlinemessage";

        public static final String STAKEHOLDERS = "stakeholders";

        public static final String PORTRAIT_URL = "portraitUrl";

        public static final String GROUP_NAME = "groupName";

        public static final String SESSION = "session";

        /**
         * The field name is lower case, unlike its neighbours, but it is referenced exactly as
         * written. Its value is "mucname".
         */
        public static final String muc_name = "mucname";

        public static final String ROSTER_ITEM = "rosteritem";

        public static final String ROSTER_STATUS = "rosterstatus";

        public static final String HEART_ID = "heartid";

        public static final String MORE = "more";

        public static final String PASSWORD = "password";

        public static final String NEW_PASSWORD = "newpassword";

        public static final String TRANSPORT = "transport";

        public static final String IS_AGREE = "isagree";

        public static final String ISRIGHT = "isright";

        public static final String OPTYPE = "optype";

        public static final String SUSPENSIONURL = "suspensionurl";

        public static final String UM = "um";

        public static final String JID = "jid";

        public static final String LABEL = "label";

        public static final String TOUSER = "touser";

        public static final String PROPERTY = "property";

        /**
         * The name mentions versions, but the text is just "types".
         */
        public static final String VERSION_TYPES = "types";

        public static final String MUC_EXT = "MucExt";

        public static final String NEW_ROOM_NAME = "newroomname";

        /**
         * The text is "newalbumurl", so a lookup by "newroomimage" would not find it.
         */
        public static final String NEW_ROOM_IMAGE = "newalbumurl";

        public static final String LINK = "link";

        public static final String VERIFICATION_TYPE = "verificationType";

        public static final String VERIFICATION_CONTENT = "verificationContent";

        public static final String AUTHENTICATION = "authInfo";

        public static final String SUBJECT = "subject";

        public static final String X = "x";

        public static final String FIELD = "field";

        public static final String MAX_NUMBER = "maxusers";

        public static final String NAME = "name";

        public static final String METHOD = "method";

        public static final String HIDEABLE = "Hideable";

        public static final String ABLUM_URL = "ablumurl";

        public static final String COMMAND = "command";

        public static final String ENABLE = "enable";

        public static final String HID = "hid";

        public static final String ISROSTER = "isroster";

        public static final String ITEM = "item";

        public static final String LEAVE_JID = "leavejid";

        public static final String PROPERTIES = "properties";

        public static final String RESOURCE = "resource";

        public static final String ROOM_TYPE = "roomType";

        /**
         * Attribute names inside the private payloads. TO, FROM, TYPE, ID and CODE have the same
         * texts as the matching names elsewhere in Constant, so they compare equal across paths.
         */
        interface Attribute {

            public static final String CODE = "code";

            public static final String FROM = "from";

            public static final String ID = "id";

            public static final String JID = "jid";

            public static final String NAME = "name";

            public static final String NICK = "nick";

            public static final String ROLE = "role";

            public static final String STAMP = "stamp";

            public static final String SUBSCRIPTION = "subscription";

            public static final String TO = "to";

            public static final String TYPE = "type";

            public static final String VAR = "var";

            public static final String XMLNS = "xmlns";

            /**
             * Attribute values. Most are standard XMPP data-form and room-configuration
             * vocabulary; the rest are this protocol's own values.
             */
            interface Value {

                public static final String BOOLEAN = "boolean";

                public static final String BOTH = "both";

                public static final String CANCEL = "cancel";

                /**
                 * The error codes are held as strings so that they compare directly with the text
                 * of a code attribute. No meaning is attached to them here.
                 */
                public static final String ERROR_CODE_651 = "651";

                public static final String ERROR_CODE_652 = "652";

                public static final String ERROR_CODE_851 = "851";

                public static final String ERROR_CODE_852 = "852";

                public static final String ERROR_CODE_853 = "853";

                /**
                 * This namespace-shaped value sits among attribute values. It is meant to be
                 * compared with an xmlns attribute's text.
                 */
                public static final String EXT_BODY = "paic:msg:extbody";

                /**
                 * FORM_TYPE, JABBER_X_DATA, HIDDEN, TEXT_SINGLE, BOOLEAN, SUBMIT and CANCEL
                 * together describe an XMPP data form, with its type marker, field kinds and
                 * submit or cancel outcomes.
                 */
                public static final String FORM_TYPE = "FORM_TYPE";

                public static final String HIDDEN = "hidden";

                public static final String JABBER_X_DATA = "jabber:x:data";

                /**
                 * Standard multi-user chat room configuration field names, matched against a
                 * field's var attribute (VAR).
                 */
                public static final String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";

                public static final String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";

                public static final String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";

                public static final String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";

                public static final String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";

                /**
                 * This is the same text as PAXmlItem.Value.MUC_ROOM_CONFIG, so either reference
                 * gives an equal string.
                 */
                public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

                public static final String MUC_USER = "http://jabber.org/protocol/muc#user";

                /**
                 * Here "0" means no and YES below is "1". PAXmlItem.Value.STATE_VALUES_ON reverses
                 * that pairing.
                 */
                public static final String NO = "0";

                public static final String NONE = "none";

                public static final String PAIC_MSG_STATE = "paic:msg:state";

                public static final String PA_ERROR = "PAERROR";

                public static final String REMOVE = "remove";

                public static final String SUBMIT = "submit";

                public static final String TEXT_SINGLE = "text-single";

                /**
                 * The "x-" prefix makes this text differ from the standard "muc#roomconfig_" field
                 * names, so a startsWith("muc#roomconfig_") test skips it.
                 */
                public static final String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";

                public static final String YES = "1";

            }

        }

        /**
         * Values for the private payload items. Many of them are short digit strings whose meaning
         * depends on which item carries them.
         */
        interface Value {

            public static final String ASK = "ask";

            /**
             * STATE_VALUES_ON is "0" and STATE_VALUES_OFF is "1", which is the reverse of
             * Attribute.Value YES "1" and NO "0". For a state, "1" therefore reads as off.
             */
            public static final String STATE_VALUES_ON = "0";

            public static final String STATE_VALUES_OFF = "1";

            /**
             * Setting kinds: "0" single, "1" group, "2" public. They compare as strings, so a
             * setting read as the int 2 needs String.valueOf first.
             */
            public static final String SETTING_GROUP_VALUES = "1";

            public static final String SETTING_PUBLIC_VALUES = "2";

            public static final String SETTING_SINGGER_VALUES = "0";

            /**
             * The video-talk error codes are kept as text for direct comparison with a code
             * attribute.
             */
            public static final String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";

            public static final String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";

            public static final String RN_DEFAULT = "84641";

            public static final String TRUE = "true";

            /**
             * "1" marks an offline message and "0" is the default. PAXmlItem.OFFLINE_MESSAGE is a
             * different name with the text "offlinemessage".
             */
            public static final String OFFLINE_MESSAGE = "1";

            public static final String OFFLINE_MESSAGE_DEFAULT = "0";

            public static final String PINGAN = "pingan";

            public static final String REQUEST_CODE = "requestCode";

            /**
             * The limit is text, so comparing it as a string misorders numbers:
             * "10000".compareTo("9999") is negative. A numeric check has to parse both sides with
             * Integer.parseInt.
             */
            public static final String MESSAGE_NUM_MAX = "9999";

            public static final String BIND_YZT = "bindyzt"; // 绑定云直通的客户端

            public static final String UNBIND_YZT = "unbindyzt"; // 解绑云直通

            public static final String LEAVE_ROOM = "leaveRoom"; // 用户离开

            /**
             * "leaveRoom" and "LEAVE_ROOM" are separate values, so a handler expecting one does
             * not match the other.
             */
            public static final String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM"; // 用户离开，用大写LEAVE_ROOM

            public static final String KICK_ROOM_CAPITAL = "KICK_ROOM"; // 踢出群组

            public static final String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION"; //打开更新界面

            /**
             * These codes keep a leading zero. Integer.parseInt("05") gives 5, and
             * String.valueOf(5) is "5", which no longer equals this value.
             */
            public static final String SOURCESYS_PHONE = "05"; // 手机号码

            public static final String SOURCESYS_HEART = "06"; // 心之间号

            public static final String SOURCESYS_OTP = "07";// OTP：同过OTP登陆token

            public static final String SOURCESYS_LOGIN_TOKEN = "08"; // 内部

            public static final String SOURCESYS_WLT = "09"; // 内部

            /**
             * The field name starts in lower case but is referenced exactly as written. Its code
             * is "10001".
             */
            public static final String sourcesys_LOGIN_YZT = "10001"; // 云直通

            public static final String APPSOURCE_WLT = "10002"; // 玩转生活通

            public static final String SOURCESYS_MO = "10004";// 内部：统一的来源

            public static final String NORMAL = "normal";

            public static final String FRIENDS = "friends";// -存储friends成员

            public static final String ACCOUNT_HEARTID = "heartid";

            public static final String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";

            public static final String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";

            public static final String ACCOUNT_ISBINGPWD = "isbingpwd";

            public static final String INVITE_YOU = "invite you";

            /**
             * "Y" and "L" are alternative texts for the same IS_AGREE item. Matching is
             * case-sensitive, so "y" would not equal "Y".
             */
            public static final String IS_AGREE_DEFAULT = "Y"; // 默认都是接受加群申请的

            public static final String IS_AGREE_LOGIN = "L"; // 登陆刷新数据

            public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";

            public static final String JOIN_ROOM = "JOIN_ROOM"; // 加入群组

            public static final String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM"; // 拒绝加入群组

            public static final String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT"; // 更新群组头像

            /**
             * The text is "UPDATE_ROOMNAME", with no underscore between ROOM and NAME, unlike the
             * field name.
             */
            public static final String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME"; // 更新群组名称

            public static final String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM"; // 加入公共帐号成员群（代理人）

            public static final String STRANGERS = "strangers";

            public static final String BLACKLIST = "blacklist";

            /**
             * OPTYPE_LOGOUT is "1" and OP_TYPE_DEFAULE is "0"; both are values for the "optype"
             * item.
             */
            public static final String OPTYPE_LOGOUT = "1";

            /**
             * Two names joined by a semicolon. Calling split(";") on this value gives
             * "MobilePhone" and "AlbumUrl".
             */
            public static final String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";

            public static final String USERSTATUS = "userstatus";

            public static final String SOURCESYS_DEFAULT = "10000";

            public static final String ROOM_TYPE_DEFAULT = "1";

            public static final String OP_TYPE_DEFAULE = "0";

            public static final String USER_TYPE_DEFAULT = "0";

            /**
             * Content type codes run from "0" to "10" as strings. A startsWith("1") test would
             * match both CONTENT_TYPE_IMG "1" and CONTENT_TYPE_CHAT_WEBVIEW "10", so equals is
             * needed.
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

            public static final String QUERY = "query";

            /**
             * The text contains a space ("kick out"), as does INVITE_YOU. Trimming or splitting on
             * whitespace would break the match.
             */
            public static final String KICK_OUT = "kick out";

            public static final String TXT = "txt";

            public static final String SUBSCRIBE = "subscribe";

            public static final String UNSUBSCRIBE = "unsubscribe";

            public static final String RESPONSE_RECIPT = "1";

            public static final String READY = "ready";

            public static final String BYE = "bye";

            public static final String AUDIO = "audio";

            public static final String VIDEO = "video";

            public static final String ASSIGN = "assign";

            /**
             * DENY equals Http.Key.Value.DENY. AGREE is "agree" here but "Agree" in
             * Http.Key.Value, and "agree".equals("Agree") is false.
             */
            public static final String DENY = "deny"; // 拒绝请求

            public static final String INTALKING_DENY = "intalking-deny"; // 在通话中拒绝

            public static final String AGREE = "agree";

            public static final String ANDROID = "android";

            public static final String HEARTBEAT = "heartbeat";

        }

    }

    /**
     * The field names are short, and their string values are the longer texts. Renaming a field
     * leaves the text unchanged, while editing a value changes what it matches.
     */
    interface Polycom {

        public static final String kssrs = "kSendSipRegisterSuccess";

        public static final String ksavr = "kSendAcceptVodioRequest";

        public static final String krvr = "kSendRejectVodioRequest";

        public static final String ksvr = "kSendVodioRequest";

        public static final String kshvo = "kSendHeartVedio";

        public static final String kscv = "kSendCloseVodio";

    }

    interface Http {
        interface Header {
            interface Value {
                /**
                 * This is the JSON media type, used as the value of the CONTENT_TYPE header below.
                 */
                String APPLICATION_JSON = "application/json";
            }

            /**
             * HTTP header field names are case-insensitive under the HTTP standard, unlike the XML
             * names elsewhere in this interface.
             */
            String CONTENT_TYPE = "Content-Type";
        }

        /**
         * Request parameter names. Fields declared without modifiers in an interface are still
         * public, static and final.
         */
        interface Key {
            interface Value {
                String REMOVE = "remove";
                String DENY = "deny";
                String AGREE = "Agree";
                /**
                 * The sort direction for ISASC is sent as the single letters "T" and "F", not as
                 * "true" or "false".
                 */
                String ISASC_TRUE = "T";
                String ISASC_FALSE = "F";
            }

            String V = "v";
            String KEY_5 = "k5";
            String SOURCE = "source";
            String JID = "jid";
            String TYPE = "type";
            String LIMIT = "limit";
            String PAGE = "page";
            String PRECODES = "precodes";
            String STARTTIME = "starttime";
            String ENDTIME = "endtime";
            String PAGINATIONBEG_TIME = "paginationbegtime";
            String PAGINATIONEND_TIME = "paginationendtime";
            /**
             * "Jids" and "jids" differ only in case and count as distinct parameter names.
             */
            String JIDS = "Jids";
            String LOWERCASE_JIDS = "jids"; //各个jid字符串数组
            String USERNAME = "username";
            String GROUPID = "groupid";
            String STATE = "state";
            String GROUPNAME = "groupname";
            String FIELD = "field";
            String VALUE = "value";
            String ORDERBY = "orderBy";
            String ISASC = "isAsc";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";
            String PAGENUMBER = "pageNumber";
            String LABEL_ID = "labelID";
            String GROUPTYPE = "grouptype";
            String MESSAGE = "message";
            String PORTRAITURL = "portraiturl";
            String MSG_TYPE = "msgType";
            String NICKNAME = "nickname";
            String INVITE_USERNAMES = "invite_usernames";
            String CONTENT = "content";
            String PASSWORD = "password";
            String NEW_PASSWORD = "newpassword";
            String ACTIVITY_ID = "activityid";
            String HUDONG_ID = "hudongid"; // 活动id
            String GROUP = "group";
            String REFID = "refid";
            String QUERY_USERNAME = "queryusername";
            String VIEW_USERNAME = "viewusername";
            String TD_DEVICEID = "tddeviceid";
            String USERSOURCE = "usersource";
            String KICK = "kick";
            String CONTACT_PARAM = "contactparam";
            String LOGINSESSION = "loginsession";
            String WANLITONG_JIFEN = "wanlitongjifen";
            String HM_SESSIONID = "hm_sessionid";
            /**
             * KEY and CONVERT_AUDIO_KEY below both hold "key", so either name produces the same
             * parameter.
             */
            String KEY = "key";
            String VOLUMN = "volumn";
            String CODE = "code";
            String BODY = "body";
            String CONVERT_AUDIO_KEY = "key";
            String FRIENDSESSION = "friendsession";
            String PAGENO = "pageno";
            String PAGESIZE = "pagesize";
            String PARAMLIST = "paramList";
            String PUBLIC_ACCOUNT_ID = "publicAccountId";
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            String RESULT_CODE = "resultCode";
            String ROSTER_STATUS = "rosterstatus";
            String STATUS = "status";
            /**
             * The request name is "updateTime", while ResponseKey.UPDATETIME is "updatetime".
             * Requests and responses need their own constants.
             */
            String UPDATETIME = "updateTime";
            String USERNAME_FOR_SEARCH = "usernameForSearch";
        }

        /**
         * Keys read from responses. Several share a name with an Http.Key entry but differ in
         * case, such as STARTTIME ("startTime" versus "starttime") and PORTRAITURL ("portraitUrl"
         * versus "portraiturl").
         */
        interface ResponseKey {
            String CONTACT_NAME = "contactName";
            String IS_ROSTER = "isRoster";
            String OFF_MSG_RANDOM = "offmsgrandom";
            String ERROR_MESSAGES = "errorMessages";
            /**
             * The text is "dateString", although the field name says DATA. Lookups use the text.
             */
            String DATA_STRING = "dateString";
            String STATUS = "status";
            /**
             * These placeholder tokens contain "$", "{" and "}". String.replace treats them
             * literally, but replaceAll would read them as regular-expression syntax, so they
             * would need Pattern.quote there.
             */
            String FRIENDSESSION_REPLACE = "${PATXT_friendsession}";
            String USERNAME_REPLACE = "${PATXT_username}";
            String JID_PLACEHOLDER = "${jid}";
            String NAME = "name";
            String OPERATE = "operate";
            String CREATEJID = "createJid"; //建议者的UsersourceJid
            String BELONGTOLABELS = "belongToLabels"; // 所属标签
            String LIST = "list";
            String ID = "id";
            String NAMESTATUS = "nameStatus";
            String HIDEABLE = "hideable";
            String CREATETIME = "createtime";
            String STARTTIME = "startTime";
            String ENDTIME = "endTime";
            String LOCATION = "location"; // 地理位置
            String DESCRIPTION = "description"; // 标签的描述信息
            String GROUP_ID = "groupId";
            String MAXUSERS = "maxUsers";
            String ATTENDUSERS = "attendusers";
            String ALBUMURL = "albumUrl";
            String HASATTENDED = "hasattended";
            String BEINTERESTED = "beInterested";
            String INTERESTINGAMOUNT = "interestingAmount";
            String QUERY_ROSTER_LIST = "queryRosterList";
            String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
            String RESULT_CODE = "resultCode";
            String RESULT_MESSAGE = "resultMessage";
            String IS_SUBSCRIBED = "isSubscribed";
            String HUDONG_URL = "hudongurl";
            String CREATE_USERNAME = "createUsername";
            String UPDATE_USERNAME = "updateUsername";
            String HEARID = "hearId";
            String ROSTER_USERNAME = "rosterUsername";
            String NEED_VALIDATE = "needValidate";
            String IS_STICKY_ACTIVITY = "isStickyActivity";
            String RECOMMEND_USERNAME = "recommendUsername";
            String MENU_EXISTED = "menuExisted";
            String MENU = "menu";
            String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            String ACTIVE = "active";
            String PRIORITY = "priority";
            String HEARTID = "heartId";
            String HUDONG_LIST = "hudonglist";
            String BODY = "body";
            String GROUPTYPE = "groupType";
            String MSGSWITCH = "msgswitch";
            String PHONE_NUMBER = "phoneNumber";
            String PICTURE_URL = "pictureUrl";
            /**
             * This holds the all-lower-case "pictureurl", next to PICTURE_URL's "pictureUrl", for
             * responses that spell the key that way.
             */
            String PICTURE_URL_U_LOWERCASE = "pictureurl";
            String PORTRAITURL = "portraitUrl";
            String TOTAL_PAGE = "totalPage";
            String UPDATETIME = "updatetime";
        }

    }

}
