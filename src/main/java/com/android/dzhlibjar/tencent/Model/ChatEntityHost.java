/*
 * Same message record as ChatEntity with one more code; the constructor fixes messageType and
 * callers set the remaining public fields directly.
 */
package com.android.dzhlibjar.tencent.Model;

/**
 * 功能描述：消息对象
 */
public class ChatEntityHost {

    public static int CHAT_TEXT = 1;
    public static int CHAT_GIFT = 2;
    public static int CHAT_SYSTEM = 3;
    public static int CHAT_ERROR = 4;
    public static int CHAT_MEMBER = 5;
    public static int CHAT_FORCE_QUIT = 6;
    public static int CHAT_C2C_TEXT = 7;
    /**
     * The only code missing from ChatEntity, so a value of 8 has no matching constant there.
     */
    public static int CHAT_FOLLOW_PUSH = 8;

    public String user;
    public int messageType;
    public String event;
    public String userImg;
    public String AccountLevel;
    public String userAccount;
    public ChatEntityHost(int messageType){
        this.messageType = messageType;
    }
}
