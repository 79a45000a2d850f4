/*
 * Upload callbacks: one at the start, one at the end with the HTTP status code and response text.
 */
package com.wellebex.winner.pazq.pingan.http.file;

public interface FileHttpListener {

	public void onHttpStart();

	public void onHttpFinished(int httpCode, String resJson);
}
