/*
 * Carries an integer result code and a message text for a chat operation, with constants for five
 * error codes and the matching Chinese messages.
 */
package com.pingan.paimkit.module.chat.bean;

public class ChatProcessResult {
	/**
	 * Each code pairs by name with an ERROR_MESSAGE_ string below, for example PARSE_ERROR 251
	 * with ERROR_MESSAGE_PARSE_ERROR.
	 */
	public static final int NETWORK_ERROR = 101;

	// 参数错误
	public static final int PARAMETER_ERROR = 250;

	// 解析错误
	public static final int PARSE_ERROR = 251;

	// 存储错误
	public static final int SAVEDB_ERROR = 252;

	// 服务器错误
	public static final int SERVER_ERROR = 253;

	public static final String ERROR_MESSAGE_NETWORK_ERROR = "网络错误";
	public static final String ERROR_MESSAGE_PARAMETER_ERROR = "参数错误";
	public static final String ERROR_MESSAGE_PARSE_ERROR = "请求处理错误";
	public static final String ERROR_MESSAGE_SAVEDB_ERROR = "数据存储错误";
	public static final String ERROR_MESSAGE_SERVER_ERROR = "服务器错误";

	private int mResultCode;
	private String mMassage;

	/**
	 * Stores both values as given; nothing checks that the code and the message belong to the same
	 * pair.
	 */
	public ChatProcessResult(int resultCode, String massage) {
		mResultCode = resultCode;
		mMassage = massage;
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public void setmResultCode(int mResultCode) {
		this.mResultCode = mResultCode;
	}

	public String getmMassage() {
		return mMassage;
	}

	public void setmMassage(String mMassage) {
		this.mMassage = mMassage;
	}

}
