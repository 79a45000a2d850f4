/*
 * Contact-card message with base type code 5 that holds a jid, a nickname, an id value and an
 * album string. Its preview text is always "[名片]".
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * vCard Model
 */
public class ChatMessageVcard extends BaseChatMessage {
    private static final long serialVersionUID = 1L;
    private String mJid;// jid
    private String mNickName;// 昵称
    private String mHeartId;
    private String mAlbum;

    public ChatMessageVcard() {
	super(5);
    }

    /**
     * The arguments run jid, heartId, nickName, album, which differs from the field order above,
     * so callers must pass heartId second.
     */
    public ChatMessageVcard(String mJid, String mHeartId, String mNickName, String mAlbum) {
	super(5);
	this.mJid = mJid;
	this.mHeartId = mHeartId;
	this.mNickName = mNickName;
	this.mAlbum = mAlbum;
    }

    public String getmJid() {
	return mJid;
    }

    public void setmJid(String mJid) {
	this.mJid = mJid;
    }

    public String getmHeartId() {
	return mHeartId;
    }

    public void setmHeartId(String mHeartId) {
	this.mHeartId = mHeartId;
    }

    public String getmNickName() {
	return mNickName;
    }

    public void setmNickName(String mNickName) {
	this.mNickName = mNickName;
    }

    public String getmAlbum() {
	return mAlbum;
    }

    public void setmAlbum(String mAlbum) {
	this.mAlbum = mAlbum;
    }

    @Override
    public String encode() {
	return null;
    }

    @Override
    public void decode(String contentJsonString) {

    }

    @Override
    public String getShowContent() {
        return "[名片]";
    }

}
