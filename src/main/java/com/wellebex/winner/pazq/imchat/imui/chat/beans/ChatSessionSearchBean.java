/*
 * Serializable holder for one search result on the message page, read by SearchResultAdapter to
 * fill a row. Besides identity and display fields, it carries the keyword to highlight and whether
 * this row shows its group header. For chat-record results it also carries the matched messages.
 * It has no logic: every field is a plain getter and setter pair.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.beans;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 消息页搜索结果的一项。searchType：1 联系人，3 群，4 公众号，5 聊天记录；
 * 同类结果的第一项显示分类标题（catalog）。
 */
public class ChatSessionSearchBean implements Serializable {
    /**
     * Fixed version id for Java serialization of this bean.
     */
    private static final long serialVersionUID = 1L;

    private int searchType;
    private String userName;
    private String nickName;
    /**
     * Preferred over nickName for display when non-empty.
     */
    private String remarkName;
    private String imagePath;
    /**
     * Drawable shown when imagePath is null or empty; it is also passed to the image loader as its
     * default image.
     */
    private int defaultHeadImgResId;
    private String contactType;
    private String chatType;
    private String catalog;
    private boolean showCatalog;
    /**
     * Highlighted case-insensitively in the shown name, or in the single matched message of a
     * chat-record result.
     */
    private String keyword;
    /**
     * Matched messages for a chat-record result. Exactly one message shows its content, and any
     * other size shows a count.
     */
    private List<BaseChatMessage> msgList;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getDefaultHeadImgResId() {
        return defaultHeadImgResId;
    }

    public void setDefaultHeadImgResId(int defaultHeadImgResId) {
        this.defaultHeadImgResId = defaultHeadImgResId;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public boolean isShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<BaseChatMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<BaseChatMessage> msgList) {
        this.msgList = msgList;
    }
}
