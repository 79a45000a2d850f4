/*
 * Holds one event as a MESSAGE_DATA_EVENT message: an event kind from the constants below, a
 * target ID string, an arbitrary payload, a numeric event ID and an update flag. Each constructor
 * fixes the base type to MESSAGE_DATA_EVENT and sets every field, and the class has only getters,
 * so an instance does not change after construction.
 */
package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

import java.util.Random;

public class EventMessage extends MessageBean {

    /**
     * 消息
     */
    public static final int EVENT_MSG = 1;

    /**
     * 消息发送成功
     */
    public static final int EVENT_MSG_SUCCESS = 2;

    /**
     * 消息发送失败
     */
    public static final int EVENT_MSG_FAILURE = 3;

    /**
     * 消息发送超时
     */
    public static final int EVENT_MSG_TIMEOUT = 4;

    /**
     * 登陆前置
     */
    public static final int EVENT_LOGIN_BEFORE = 5;

    /**
     * 后置登陆
     */
    public static final int EVENT_LOGIN_AFTER = 6;

    /**
     * 退出前置
     */
    public static final int EVENT_LOGOUT_BEFORE = 7;

    /**
     * 退出后置
     */
    public static final int EVENT_LOGOUT_AFTER = 8;

    /**
     * 服务状态
     */
    public static final int EVENT_SERVICE_STATE = 9;

    /**
     * 其他
     */
    public static final int EVENT_OTHER = 99;

    /**
     * 事件类别
     */
    private int mEventType;

    /**
     * ID
     */
    private int mEventID;

    /**
     * 目标ID
     */
    private String mToJID;

    /**
     * 数据对象
     */
    private Object mData;

    /**
     * Every constructor overwrites this initializer: the three-argument and int-ID forms set it to
     * true, and the boolean form sets it to the value it is given.
     */
    private boolean mIsUpdate = false;

    /**
     * Draws a new ID from a fresh Random on each call. nextInt covers the whole int range, so the
     * ID may be negative or zero, and two events can share an ID.
     */
    public EventMessage(int event_type, String to_jid, Object data) {
        super(MESSAGE_DATA_EVENT);
        Random random = new Random();
        // 生成消息ID
        mEventID = random.nextInt();
        mEventType = event_type;
        mToJID = to_jid;
        mData = data;
        mIsUpdate = true;
    }

    /**
     * Works the same as the three-argument form, except that the caller chooses the update flag
     * instead of it being true.
     */
    public EventMessage(int event_type, String to_jid, Object data, boolean isUpdate) {
        super(MESSAGE_DATA_EVENT);
        Random random = new Random();
        // 生成消息ID
        mEventID = random.nextInt();
        mEventType = event_type;
        mToJID = to_jid;
        mData = data;
        mIsUpdate = isUpdate;
    }

    public EventMessage(int event_type, int event_id, String to_jid, Object data) {
        super(MESSAGE_DATA_EVENT);
        mEventType = event_type;
        mEventID = event_id;
        mToJID = to_jid;
        mData = data;
        // An ID of 0 counts as unset and is replaced by a random int. Any other value, negative
        // ones included, is kept: for example, 42 stays 42.
        if (0 == event_id) {
            Random random = new Random();
            // 生成消息ID
            mEventID = random.nextInt();
        }
        mIsUpdate = true;
    }

    /**
     * 获取事件类型
     *
     * @return
     */
    public int getEventType() {
        return mEventType;
    }

    /**
     * 获取事件ID
     *
     * @return
     */
    public int getEventID() {
        return mEventID;
    }

    public String getToJID() {
        return mToJID;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Returns the flag fixed at construction. Only the boolean constructor can make it false.
     */
    public boolean ismIsUpdate() {
        return mIsUpdate;
    }

}
