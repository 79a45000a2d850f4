/*
 * Call-control chat message with type code 21. It holds a command code, which is -1 unless one of
 * the four CODE constants or another value is given, and optional extension data. Only the
 * extension data goes through encode and decode; the command code is not part of the encoded
 * string.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import com.pingan.paimkit.module.voip.bean.ExtenssionData;

public class ChatMessageVoip extends BaseChatMessage {

	public final static int CODE_SEND_EXTENSSSION = 1;

	public final static int CODE_REGESITER_SUCESS = 2;

	public final static int CODE_REGESITER_FAILED = 3;
	
	public final static int CODE_BUSY = 4;
	
	private int cmdCode = -1;
	
	private int callType;
	
	
	private ExtenssionData extenssionData;

	public ChatMessageVoip() {
		super(21);
	}

	public ChatMessageVoip(int cmdCode) {
		super(21);
		this.cmdCode = cmdCode;
	}
	
	/**
	 * callType is not copied here, so getCallType returns 0 for messages built this way until
	 * decode runs.
	 */
	public ChatMessageVoip(int cmdCode, ExtenssionData extenssionData) {
		super(21);
		this.extenssionData = extenssionData;
		this.cmdCode = cmdCode;
	}

	@Override
	public String encode() {
		return extenssionData != null ? extenssionData.toJson() : "";
	}

	@Override
	public void decode(String jsonString) {
		// A null or empty string leaves the previous extension data and call type untouched.
		if(!TextUtils.isEmpty(jsonString)){
			extenssionData = ExtenssionData.parseJson(jsonString);
			// If parsing returns null, extenssionData is cleared but callType keeps its earlier
			// value.
			if(extenssionData != null)
				this.callType = extenssionData.callType;
		}
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getCallType() {
		return callType;
	}

	public ExtenssionData getExtenssionData() {
		return extenssionData;
	}

	@Override
	public int getIsDisplay() {
		return -1;
	}

	@Override
	public String getShowContent() {
		return "[\u901a\u8bdd]";
		
	}

}
