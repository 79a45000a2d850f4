/*
 * Holds one voice-command match response: a status code, its message and a VoiceData body, each
 * marked with @HFJsonField. It has plain getters and setters.
 */
package com.pingan.anydoor.module.voice.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonField;
import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

/**
 * 口令匹配成功后的具体响应对象数据信息.
 */
@HFJsonObject
public class VoiceCommadContent {
	/**
	 * 具体的data数据.
	 */
	@HFJsonField
	private VoiceData body;
	/**
	 * 请求的返回状态码.
	 */
	@HFJsonField
	private String code;
	/**
	 * 返回码的描述状态.
	 */
	@HFJsonField
	private String message;

	public VoiceData getBody() {
		return body;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setBody(final VoiceData body) {
		this.body = body;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// A null body prints as "null". Otherwise the body's own toString is nested here, which
		// prints its whole mapping list.
		return "VoiceCommadContent [code=" + code + ", message=" + message + ", body=" + body + "]";
	}
}
