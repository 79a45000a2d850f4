/*
 * Holds the outcome of a contact operation as an integer result code plus an optional message; the
 * code is meant to be compared with PROCESS_SUCCESS or PROCESS_ERROR.
 */
package com.pingan.paimkit.module.contact.bean;

/**
 * 联系人处理结果对象
 */
public class ContactProcessResult {
	
	/**
	 * 处理完成
	 */
	public static final int PROCESS_SUCCESS = 200;
	
	/**
	 * 处理过程中出现异常
	 */
	public static final int PROCESS_ERROR = 500;
	
	/**
	 * 给出处理结果,如果result==200.则massage=null,否则massage=服务器处理异常时给出的错误信息
	 */
	private int mResultCode;
	
	/**
	 * 服务器给出的处理结果描述
	 */
	private String mMassage;
	
	public ContactProcessResult(){}
	
	/**
	 * Stores both values as given, without checking that the code is one of the two constants or
	 * that the message is null on success.
	 */
	public ContactProcessResult(int iResuletCode,String iMassage){
		this.mResultCode = iResuletCode;
		this.mMassage = iMassage;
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

	@Override
	public String toString() {
		return "ContactProcessResultBean [mResultCode=" + mResultCode
				+ ", mMassage=" + mMassage + "]";
	}
	
}
