/*
 * Outgoing text message payload filled from a UserInfo when it is built.
 */
package com.android.dzhlibjar.tencent.Model;

import com.android.dzhlibjar.tencent.control.UserInfo;

import java.util.List;

/**
 * 功能描述：{操作类型：0-发送消息，2-踢出公告}
 */
public class TextMsgVo {
    public int Type;
    public String Account;
    public String AccountName;
    public String Msg;
    public String AccountImg;
    public String AccountLevel;
    public List<String> Tags;
    /**
     * Puts the user's phone number into Account, along with name, level and avatar. Msg and Tags
     * stay unset for the caller, and a null mUserInfo throws NullPointerException.
     */
    public TextMsgVo(UserInfo mUserInfo, int type) {
        this.Account = mUserInfo.getUserPhone();
        this.AccountName = mUserInfo.getUserName();
        this.AccountLevel = mUserInfo.getAccountLevel();
        this.AccountImg = mUserInfo.getHeadImagePath();
        this.Type = type;
    }
}
