/*
 * Sticker message with base type code 6. It stores one sticker string, given to the constructor or
 * the setter, and always shows "[贴图]" as its preview text.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 贴图model
 */
public class ChatMessageTietu extends BaseChatMessage {

    private static final long serialVersionUID = 1L;

    private String mTieTuImage;// 贴图

    public ChatMessageTietu() {
	super(6);
    }

    /**
     * The id argument is stored in mTieTuImage and read back through getTieTuImage.
     */
    public ChatMessageTietu(String TieTuId) {
	super(6);

	this.mTieTuImage = TieTuId;
    }

    public String getTieTuImage() {
	return mTieTuImage;
    }

    public void setmTieTuImage(String TieTuImage) {
	this.mTieTuImage = TieTuImage;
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
        return "[贴图]";
    }

}
