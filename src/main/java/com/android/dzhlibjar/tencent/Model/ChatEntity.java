/*
 * Plain chat message record; the constructor fixes messageType, to be compared with the CHAT_*
 * codes 1 to 7, and callers set the other public fields directly.
 */
package com.android.dzhlibjar.tencent.Model;

/**
 * 功能描述：消息对象
 */
public class ChatEntity {

    /**
     * These codes are not final, so any code can reassign them.
     */
    public static int CHAT_TEXT = 1;
    public static int CHAT_GIFT = 2;
    public static int CHAT_SYSTEM = 3;
    public static int CHAT_ERROR = 4;
    public static int CHAT_MEMBER = 5;
    public static int CHAT_FORCE_QUIT = 6;
    public static int CHAT_C2C_TEXT = 7;

    public String user;
    public int messageType;
    public String event;
    public String userImg;
    public String AccountLevel;
    public String userAccount;
    public ChatEntity(int messageType){
        this.messageType = messageType;
    }
}
