/*
 * Menu-click event message with base type code 8. Its text is held in msgContent, given to the
 * constructor or the setter.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 菜单点击事件触发的消息
 *
 */
public class ChatMessageMenuEvent extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	
	protected String msgContent;

	public ChatMessageMenuEvent() {
		super(8);
	}

	/**
	 * Sets the same type code as the no-argument constructor and stores the text as given.
	 */
	public ChatMessageMenuEvent(String msgContent) {
		super(8);
		this.msgContent = msgContent;
	}	
	
	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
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
        return null;
    }

}
