/*
 * Collects the string literals used to build and read chat protocol packets and their
 * configuration, grouped in nested interfaces by role. The groups cover configuration keys, packet
 * names and attributes, query names, namespaces, extension names, and the element names, attribute
 * names and values of XML items. Every field is a compile-time constant, so callers compile the
 * value into their own code and must be rebuilt after a value changes. Simple names such as
 * NameSpace, Attribute, Value and PAConfig recur at several levels, so references need the outer
 * interface to pick the right group.
 */
package com.pingan.core.im;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each
 * constant change nothing.
 */
public interface PAIMConstant {

    /**
     * Holds key names rather than setting values: SERVER_PORT is the text SERVER_PORT, not a port.
     * It shares its simple name with the PAConfig class that BaseWebView and BaseWebViewClient
     * call getConfig on, so a file using both must qualify one.
     */
    public static interface PAConfig {
        /**
         * The keys mix camelCase and upper-case styles, and lookups match the exact text, so each
         * key's case must stay as written.
         */
        public static final String KEEP_ALIVE_INTERVAL = "keepAliveInterval";
        public static final String SERVER_HOST = "SERVER_HOST";
        public static final String SERVER_NAME = "SERVER_NAME";
        public static final String SERVER_PORT = "SERVER_PORT";
        public static final String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";
        public static final String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        public static final String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
        public static final String CONFERENCE_HOST = "ConferenceHost";
        public static final String PUBLIC_SPACE_NAME = "PublicSpaceName";
        public static final String RESOURCE = "RESOURCE";
    }

    /**
     * PRESENCE is capitalised while IQ and MESSAGE are lower case, and string comparison against
     * these values is case-sensitive.
     */
    public static interface PacketType {
        public static final String IQ = "iq";
        public static final String MESSAGE = "message";
        public static final String PRESENCE = "Presence";
        
        public static final String STATUS = "status";

        public static interface Attribute {
            public static final String ID = "id";
            public static final String FROM = "from";
            public static final String TO = "to";

            public static final String TYPE = "type";


            public static final String CHANNEL = "channel";

            /**
             * Holds the standard XMPP type values for message and iq packets (chat, groupchat,
             * get, set, result, error), plus LOCAL_CONTACT_ONCHANGE and two channel names stored
             * alongside them.
             */
            public static interface Value {
                public static final String CHAT = "chat";
                public static final String GROUPCHAT = "groupchat";
                public static final String SET = "set";
                public static final String GET = "get";
                public static final String RESULT = "result";
                public static final String ERROR = "error";
                
                public static final String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";
                
                /**
                 * CHANNEL_HTTP and CHANNEL_TCP hold the same text as
                 * PAXmlItem.Value.ANDROID_PUSH_TYPE_HTTP and ANDROID_PUSH_TYPE_TCP, so either pair
                 * matches the same input, but changing one pair does not change the other.
                 */
                public static final String CHANNEL_HTTP = "http";
                public static final String CHANNEL_TCP = "tcp";
            }
        }
    }

    /**
     * Several query names are mixed case, for example MucListQuery and MUCPortrait, and must be
     * matched exactly as written.
     */
    public static interface QueryType {
        public static final String QUERY = "query";
        public static final String PROPERTIES = "properties";
        public static final String NODE_REQUEST = "nodeRequest";
        public static final String PING = "ping";
        public static final String LINK = "link";
        public static final String MUC_LIST_QUERY = "MucListQuery";
        public static final String MUC_INFO_QUERY = "MucInfoQuery";
        public static final String MUC_PORTRAIT = "MUCPortrait";
        public static final String REQTOKEN = "ReqToken";
    }

    /**
     * The PAIC_ constants share a colon-separated prefix and, except PAIC_MSG_UPDATE, an iq
     * segment. URN_XMPP_PING, JABBER_IQ_ROSTER, JABBER_IQ_REGISTER, MUC_ADMIN and MUC_OWNER are
     * standard XMPP namespaces.
     */
    public static interface NameSpace {
        public static final String PAIC_IQ_LOGIN = "paic:iq:login";
        public static final String PAIC_IQ_LOGOUT = "paic:iq:logout";
        public static final String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";
        public static final String URN_XMPP_PING = "urn:xmpp:ping";
        public static final String JABBER_IQ_ROSTER = "jabber:iq:roster";
        /**
         * QueryType.PROPERTIES and PAXmlItem.PROPERTIES both hold the text properties, alongside
         * this namespace.
         */
        public static final String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
        public static final String JABBER_IQ_REGISTER = "jabber:iq:register";
        public static final String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";
        public static final String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";

        public static final String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";
        public static final String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";
        public static final String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";
        public static final String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";
        public static final String PAIC_IQ_ROSTER = "paic:iq:roster";
        public static final String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
        public static final String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";
        public static final String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";
        public static final String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";
        public static final String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";
        public static final String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";
        public static final String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";
        public static final String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";
        public static final String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
        /**
         * The only namespace here with a msg segment instead of iq;
         * PAXmlItem.Attribute.Value.EXT_BODY and PAIC_MSG_STATE use the same msg form.
         */
        public static final String PAIC_MSG_UPDATE = "paic:msg:update";
        public static final String PAIC_IQ_EDITUSER = "paic:iq:edituser";
    }

    /**
     * X holds the same text as PAXmlItem.X, and the nested NameSpace holds the standard conference
     * and multi-user-chat namespaces.
     */
    public static interface PAPacketExtension {
        public static final String X = "x";

        public static interface NameSpace {
            public static final String JABBER_X_CONFERENCE = "jabber:x:conference";
            public static final String MUC = "http://jabber.org/protocol/muc";
            /**
             * Holds the same text as PAXmlItem.Attribute.Value.MUC_USER, so either constant
             * matches the same namespace.
             */
            public static final String MUC_AND_USER = "http://jabber.org/protocol/muc#user";
        }
    }

    public static interface Xmlns {
        /**
         * Default namespace of client stanzas in XMPP.
         */
        public static final String JABBER_CLIENT = "jabber:client";
    }

    /**
     * Element and field names for XML items, matched as exact case-sensitive text. Some similar
     * pairs differ only in case or spelling, such as OP_TYPE (OpType) and OPTYPE (optype), ACTION
     * (action) and PUBLIC_ACTION (Action), and ITEM (item) and ITEM_PUBLIC (Item). The right one
     * depends on which payload is being read or written.
     */
    public interface PAXmlItem {
        public static final String NODE_NAME = "nodeName";
        public static final String OP_TYPE = "OpType";
        public static final String USER_TYPE = "usertype";
        public static final String HID = "hid";
        public static final String ROOM_TYPE = "roomType";
        public static final String NICK_NAME = "nickname";
        public static final String PORTRAIT_URL = "portraitUrl";
        public static final String PUBLIC_LIST = "PublicList";
        public static final String PUBLIC_ACTION = "Action";
        /**
         * USER_ID, PUBLIC_ACC_ID, FETCH_COUNT, OFFSET, KEY_WORD and the Muc names use capitalised
         * text, unlike most entries, so keep the text exactly as written.
         */
        public static final String USER_ID = "UserID";
        public static final String PUBLIC_ACC_ID = "PublicAccID";
        public static final String SOURCESYS = "sourcesys";
        public static final String ACTION = "action";
        public static final String CREATE_CST = "createCST";
        public static final String MSGID = "msgID";
        public static final String ALBUM_URL = "albumurl";
        public static final String HEART_ID = "heartid";
        public static final String MESSAGE_NUM = "messagenum";
        public static final String METHOD = "method";
        public static final String PASSWORD = "password";
        public static final String NEW_PASSWORD = "newpassword";
        public static final String PHONE = "phone";
        public static final String OFFLINE_MESSAGE = "offlinemessage";
        public static final String QTYPE = "qtype";
        public static final String QVALUE = "qvalue";
        public static final String DEVICE_ID = "deviceid";
        public static final String PUSH_ID = "pushid";
        public static final String TOKEN = "token";
        public static final String ACCESSTOKEN = "accesstoken";
        public static final String USER_NAME = "username";
        public static final String LABEL = "label";
        public static final String IS_AGREE = "isagree";
        public static final String REASON = "reason";
        public static final String JID = "jid";
        public static final String NAME = "name";
        public static final String INVITE = "invite";
        public static final String PROVIDER = "provider";
        public static final String NOTIFY = "notify";
        public static final String RN = "rn";
        public static final String FETCH_COUNT = "FetchCount";
        public static final String OFFSET = "Offset";
        public static final String KEY_WORD = "KeyWord";
        public static final String MUC_EXT = "MucExt";
        public static final String MUC_ITEM = "MucItem";
        public static final String MUC_LIST = "MucList";
        public static final String MUC_ID = "MucID";
        public static final String SEX = "sex";
        public static final String SIGNATURE = "signature";
        public static final String REAL_NAME = "realname";
        public static final String REGION = "region";
        public static final String ERROR = "error";
        public static final String BODY = "body";
        public static final String ITEM = "item";
        public static final String ITEM_PUBLIC = "Item";
        public static final String PROPERTY = "property";
        public static final String PROPERTIES = "properties";
        public static final String RESOURCE = "resource";
        public static final String FIELD = "field";
        public static final String FRIENDSESSION = "friendsession";
        public static final String EMAIL = "email";
        public static final String MOBILE_PHONE = "mobilephone";
        public static final String OTP_CODE = "otpcode";
        public static final String TOUSER = "touser";
        public static final String GROUP = "group";
        public static final String LINK = "link";
        public static final String ALBUM = "album";
        public static final String OPTYPE = "optype";
        public static final String DECLINE = "decline";
        public static final String CODE = "code";
        public static final String X = "x";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String SCALE = "scale";
        public static final String DATE_TIME = "datetime";
        public static final String CONTACT = "contact";
        public static final String ROOM_ID = "roomId";
        public static final String UM = "um";
        public static final String CONTENT_TYPE = "contentType";
        public static final String OPPOSITE_USER = "oppositeuser";
        public static final String ANDROID_PUSH_TYPE = "AndroidPushType";
        public static final String STATE = "state";
        public static final String VALUE = "value";
        

        /**
         * Most of these are standard XMPP attribute names such as jid, nick, subscription and
         * role. ID, TYPE, FROM and TO hold the same text as PacketType.Attribute.
         */
        public static interface Attribute {
            public static final String ID = "id";
            public static final String CODE = "code";
            public static final String TYPE = "type";
            public static final String XMLNS = "xmlns";
            public static final String VAR = "var";
            public static final String JID = "jid";
            public static final String NICK = "nick";
            public static final String NAME = "name";
            public static final String SUBSCRIPTION = "subscription";
            public static final String FROM = "from";
            public static final String TO = "to";
            public static final String ROLE = "role";

            /**
             * FORM_TYPE, JABBER_X_DATA, SUBMIT, HIDDEN, BOOLEAN and TEXT_SINGLE are standard XMPP
             * data-form words. BOTH, NONE and REMOVE are standard roster subscription values.
             */
            public static interface Value {
                public static final String EXT_BODY = "paic:msg:extbody";
                public static final String PA_ERROR = "PAERROR";
                public static final String PAIC_MSG_STATE = "paic:msg:state";
                public static final String FORM_TYPE = "FORM_TYPE";
                public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
                public static final String MUC_USER = "http://jabber.org/protocol/muc#user";
                public static final String JABBER_X_DATA = "jabber:x:data";
                public static final String SUBMIT = "submit";
                public static final String HIDDEN = "hidden";
                public static final String BOOLEAN = "boolean";
                public static final String BOTH = "both";
                public static final String NONE = "none";
                public static final String REMOVE = "remove";
                public static final String TEXT_SINGLE = "text-single";
                /**
                 * Boolean form values are the strings 0 and 1, distinct from
                 * PAXmlItem.Value.IS_AGREE_DEFAULT, which uses Y; each field needs the form it
                 * expects.
                 */
                public static final String NO = "0";
                public static final String YES = "1";
                /**
                 * Field var names for room configuration forms. X_MUC_ROOMCONFIG_CANCHANGENICK
                 * carries an x- prefix, and MUC_ROOM_CONFIG above holds the same text as
                 * PAXmlItem.Value.MUC_ROOM_CONFIG.
                 */
                public static final String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                public static final String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                public static final String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                public static final String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                public static final String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";
                public static final String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
            }
        }

        /**
         * All of these are held as strings, so they compare with equals and need parsing before
         * any arithmetic.
         */
        public static interface Value {
            public static final String IS_AGREE_DEFAULT = "Y";
            public static final String OFFLINE_MESSAGE_DEFAULT = "0";
            /**
             * The CONTENT_TYPE codes run from "0" to "10" as text, so "10" sorts before "2". "1"
             * also equals ROOM_TYPE_DEFAULT, RESPONSE_RECIPT and OPTYPE_LOGOUT, so the field name,
             * not the value, tells them apart.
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
            public static final String ROOM_TYPE_DEFAULT = "1";
            public static final String RESPONSE_RECIPT = "1";
            public static final String OP_TYPE_DEFAULE = "0";
            /**
             * One literal holding two names separated by a semicolon.
             */
            public static final String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            public static final String PINGAN = "pingan";
            public static final String STRANGERS = "strangers";
            public static final String UNSUBSCRIBE = "unsubscribe";
            public static final String SUBSCRIBE = "subscribe";
            public static final String DENY = "deny";
            public static final String BLACKLIST = "blacklist";
            public static final String NORMAL = "normal";
            public static final String ASK = "ask";
            public static final String FRIENDS = "friends";
            public static final String QUERY = "query";
            public static final String AGREE = "agree";
            /**
             * INVITE_YOU and KICK_OUT contain a space, which is part of the exact match.
             */
            public static final String INVITE_YOU = "invite you";
            public static final String KICK_OUT = "kick out";
            public static final String LEAVE_ROOM = "leaveRoom";
            public static final String OPTYPE_LOGOUT = "1";
            /**
             * The SOURCESYS values differ in length and are compared as text, so leading zeros
             * such as the one in 05 are significant.
             */
            public static final String SOURCESYS_MO = "10004";
            public static final String SOURCESYS_PHONE = "05";
            public static final String SOURCESYS_HEART = "06";
            public static final String SOURCESYS_LOGIN_TOKEN = "08";
            public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            public static final String RN_DEFAULT = "84641";
            public static final String SOURCESYS_DEFAULT = "10000";
            public static final String REQUEST_CODE = "requestCode";
            public static final String USER_TYPE_DEFAULT = "0";
            /**
             * Kept as text, so a numeric limit check must parse it first; 9999 fits easily in an
             * int.
             */
            public static final String MESSAGE_NUM_MAX = "9999";
            public static final String ANDROID_PUSH_TYPE_HTTP = "http";
            public static final String ANDROID_PUSH_TYPE_TCP = "tcp";
        }
    }
}
