/*
 * Exception whose toString prints the wrapped exception's trace and returns a fixed message naming
 * onHttpFinish.
 */
package com.pingan.core.happy.http;

public class HttpOperateException extends Exception {

	private Exception mException;

	public HttpOperateException(Exception ex) {
		mException = ex;
	}

	public String toString() {
		mException.printStackTrace();
		return "您的程序崩溃了!请注意检查代码  onHttpFinish";
	}

	public void printStackTrace() {
		this.mException.printStackTrace();
	}
}
