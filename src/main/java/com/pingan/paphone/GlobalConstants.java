package com.pingan.paphone;

/**
 * Values the account-opening and video-call screens share: the server address the account-opening
 * requests go to (the SDK's settings, or the upload address a page gives), the user and the
 * server type.
 */
public class GlobalConstants {
	public static String SERVICE_URL_TYPE = "0";
	public static String serverPath = "";
	public static String user_id = "";
}
