/*
 * Keeps the IM client's process-wide connection and login settings in one lazily created instance.
 * initConfig reads server and timing settings from PAConfig into a ConnectionConfiguration, builds
 * the login and send URLs, and loads the current user and stored credentials from the client
 * database. It then registers this instance as a listener on the conversation and config tables.
 * onDatabaseChange refreshes the same fields when those tables change, so callers read current
 * values through the HttpData getters. Host, URLs and connectionConfig stay null until initConfig
 * has run.
 */
package com.pingan.core.im.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.db.IMClientConfigDao;
import com.pingan.core.im.client.db.IMClientConversationDao;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.ConnectionConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class IMClientConfig implements HttpData, BaseDbHelper.OnDbEventListener {
	
	private static final String TAG = IMClientConfig.class.getSimpleName();
	private static IMClientConfig instance = null;
	// IM的主机地址
	private String host;
	// IM登陆成功返回的token
	private String accesstoken;
	// IM登陆成功返回的session
	private LoginSession loginsession;
	// 加密key
	private String encryptkey;
	// 设备唯一标识
	private String deviceid;
	// 来源
	private String resource;
	// 当前登录用户
	private String username;
	// 推送唯一标识
	private String pushid;
	// 登陆token登陆地址接口
	private String loginwithaccesstokenurl;
	// 发送消息接口
	private String sendMessageUrl;
	// IM连接的配置信息
	private ConnectionConfiguration connectionConfig;

	// 连接状态
	private int imConnectState;
	
	// VIP用户
	private int vip;
	/**
	 * 获取发送消息接口
	 */
	@Override
	public String getSendMessageUrl() {
		return sendMessageUrl;
	}

	private IMClientConfig() {
	}

	/**
	 * The second null check inside the class lock keeps two threads that both saw null from each
	 * creating an instance.
	 */
	public static IMClientConfig getInstance() {
		if (instance == null) {
			synchronized (IMClientConfig.class) {
				if (instance == null) {
					instance = new IMClientConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化IM配置信息
	 */
	public void initConfig(Context context) {
		PALog.i(TAG, "初始化核心配置信息\t\t开始", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		// 默认值，解析失败时保留
		int pro = 8080;
		int keepalive = 10000;
		int replytimeout = 10000;
		// Parsing stops at the first bad number. A bad SERVER_PORT leaves all three values at
		// their defaults, while a bad packetReplyTimeout keeps the parsed port and keepalive.
		try {
			String temp = PAConfig.getConfig("SERVER_PORT");
			pro = Integer.parseInt(temp);
			temp = PAConfig.getConfig("keepAliveInterval");
			keepalive = Integer.parseInt(temp);
			temp = PAConfig.getConfig("packetReplyTimeout");
			replytimeout = Integer.parseInt(temp);
		} catch (Exception e) {
		}
		connectionConfig = new ConnectionConfiguration();
		// The host is picked from the VIP flag in shared preferences that checkVip reads; the flag
		// counts as false when it is missing or unreadable.
		if (checkVip(context)) {
			connectionConfig.setHost(PAConfig.getConfig("SERVER_HOST_VIP"));
		} else {
			connectionConfig.setHost(PAConfig.getConfig("SERVER_HOST"));
		}
		
		connectionConfig.setPort(pro);
		connectionConfig.setServiceName(PAConfig.getConfig("SERVER_NAME"));
		connectionConfig.setKeepAliveInterval(keepalive);
		connectionConfig.setPacketReplyTimeout(replytimeout);
		
		// Both URLs are the shared host followed by each endpoint's path from config.
		host = PAConfig.getConfig("PersistRsaLoginUsertokensession_Host");
		loginwithaccesstokenurl = host + PAConfig.getConfig("PersistRsaLoginUsertokensession_URL");
		sendMessageUrl = host + PAConfig.getConfig("sendMessage_URL");
		resource = PAConfig.getConfig("RESOURCE");
		// Loaded once here before the listeners are registered; later changes arrive through
		// onDatabaseChange.
		initLoginInfo();

		IMClientDBController.getInstance().getIMClientConversationDao().addDbEventListener(this);
		IMClientDBController.getInstance().getIMClientConfigDao().addDbEventListener(this);

		PALog.i(TAG, "初始化核心配置信息\t\tsocket信息：", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		PALog.v(TAG, connectionConfig.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		PALog.i(TAG, "初始化核心配置信息\t\t其他信息：", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		PALog.v(TAG, this.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		PALog.i(TAG, "初始化核心配置信息\t\t结束", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

	}

	/**
	 * Reads the first conversation row for the login user and connection state, then loads that
	 * user's key/value config rows into the matching fields, ignoring other keys. String
	 * concatenation turns a missing column into the text "null", so username becomes "null" rather
	 * than null. A state that fails to parse keeps its previous value.
	 */
	public void initLoginInfo() {
		ArrayList<HashMap<String, Object>> dataC = IMClientDBController.getInstance().getIMClientConversationDao()
				.queryToHashMap();
		if (dataC != null && dataC.size() > 0) {
			HashMap<String, Object> map = dataC.get(0);
			username = "" + map.get("login_user");
			String s = "" + map.get("connect_state");
			try {
				imConnectState = Integer.parseInt(s);
			} catch (Exception e) {
			}
		}

		IMClientConfigDao configDao = IMClientDBController.getInstance().getIMClientConfigDao();
		String where = "config_user=?";
		ArrayList<HashMap<String, Object>> data = null;
		data = configDao.queryToHashMap(where, new String[] { username });
		if (data != null) {
			for (HashMap<String, Object> d : data) {
				String key = "" + d.get("config_key");
				String value = "" + d.get("config_value");
				if ("accesstoken".equals(key)) {
					accesstoken = value;
				} else if ("loginsession".equals(key)) {
					loginsession = new LoginSession(value);
				} else if ("encryptkey".equals(key)) {
					encryptkey = value;
				} else if ("deviceid".equals(key)) {
					deviceid = value;
				} else if ("pushid".equals(key)) {
					pushid = value;
				}
			}
		}
	}

	public ConnectionConfiguration getConnectionConfig() {
		return connectionConfig;
	}


	/**
	 * Returns this instance as its HttpData view.
	 */
	public HttpData getHttpData() {
		return this;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String getAccesstoken() {
		return accesstoken;
	}

	/**
	 * Never returns null: without a session, it creates an empty one with a null value and zero
	 * times and keeps it for later calls.
	 */
	@Override
	public LoginSession getLoginSession() {
		if (loginsession == null) {
			loginsession = new LoginSession(null, 0L, 0L);
		}
		return loginsession;
	}

	@Override
	public String getEncryptkey() {
		return encryptkey;
	}

	@Override
	public String getDeviceId() {
		return deviceid;
	}

	@Override
	public String getResource() {
		return resource;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPushId() {
		return pushid;
	}

	@Override
	public String getLoginWithAccesstokenUrl() {
		return loginwithaccesstokenurl;
	}

	/**
	 * 0 until a conversation row with a parsable connect_state has been read.
	 */
	public int getIMConnectState() {
		return imConnectState;
	}

	/**
	 * Picks the changed table by the DAO's type and ignores tableName. Conversation changes
	 * refresh username and connect state the same way initLoginInfo does. Config changes reload
	 * the current user's credentials and are skipped with a warning when no user is known.
	 */
	@Override
	public void onDatabaseChange(BaseDbHelper dbMan, String tableName) {
		if (dbMan instanceof IMClientConversationDao) {
			ArrayList<HashMap<String, Object>> data = ((IMClientConversationDao) dbMan).queryToHashMap();
			if (data != null && data.size() > 0) {
				HashMap<String, Object> map = data.get(0);
				username = "" + map.get("login_user");
				String s = "" + map.get("connect_state");
				try {
					imConnectState = Integer.parseInt(s);
				} catch (Exception e) {
				}
			}
		} else if (dbMan instanceof IMClientConfigDao) {
			if (TextUtils.isEmpty(username)) {
				PALog.w(TAG, "IMClientConfigDao改变    当前登陆用户不存在，无法查询", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			} else {
				IMClientConfigDao configDao = (IMClientConfigDao) dbMan;
				String where = "config_user=?";
				ArrayList<HashMap<String, Object>> data = configDao.queryToHashMap(where, new String[] { username });
				if (data == null) {
					PALog.w(TAG, "IMClientConfigDao改变  没有查询到任何数据", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				} else {
					for (HashMap<String, Object> d : data) {
						String key = "" + d.get("config_key");
						String value = "" + d.get("config_value");
						if ("accesstoken".equals(key)) {
							accesstoken = value;
						} else if ("loginsession".equals(key)) {
							// Compared by getSaveString, so an unchanged session keeps its object
							// and HTTP cookies; only a new or changed session is rebuilt and
							// triggers resetHttpCookie.
							if (loginsession == null || !loginsession.getSaveString().equals(value)) {
								loginsession = new LoginSession(value);
								AppGlobal.getInstance().resetHttpCookie();
							}
						} else if ("encryptkey".equals(key)) {
							encryptkey = value;
						} else if ("deviceid".equals(key)) {
							deviceid = value;
						} else if ("pushid".equals(key)) {
							pushid = value;
						}
					}
				}
			}
		}
	}

	/**
	 * Multi-line summary that initConfig writes to the log after setup.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("UM主机地址：" + host);
		// 敏感信息不输出明文
		sb.append("\r\n\t登陆Token：" + (accesstoken == null ? null : "***"));
		sb.append("\r\n\t登陆Session：" + (loginsession == null ? null : "***"));
		sb.append("\r\n\t加密key：" + (encryptkey == null ? null : "***"));
		sb.append("\r\n\t设备唯一标示：" + deviceid);
		sb.append("\r\n\t来源：" + resource);
		sb.append("\r\n\t用户唯一标示：" + username);
		sb.append("\r\n\t推送唯一标示：" + pushid);
		sb.append("\r\n\t连接状态：" + imConnectState);
		return sb.toString();
	}

	/**
	 * Setters change memory only; a later config table change for the current user overwrites
	 * these fields through onDatabaseChange.
	 */
	public void setLoginsession(LoginSession loginsession) {
		this.loginsession = loginsession;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setEncryptkey(String encryptkey) {
		this.encryptkey = encryptkey;
	}
	
	public int getVip() {
		return vip;
	}

	/**
	 * This field is separate from the preference that checkVip reads; setting it does not change
	 * the host, which initConfig picks once.
	 */
	public void setVip(int vip) {
		this.vip = vip;
	}
	
	/**
	 * Read from PAConfig on each call rather than cached.
	 */
	public String getServerName(){
		return PAConfig.getConfig("SERVER_NAME");
	}
	
	public String getPublicSpaceName(){
		return PAConfig.getConfig("PublicSpaceName");
	}
	
	public String getConferenceHost(){
		return PAConfig.getConfig("ConferenceHost");
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	
	/**
	 * Reads key_isvip from the user_info_ preferences in multi-process mode, so a value written by
	 * another process is picked up. Any exception is printed and treated as not VIP.
	 */
	private boolean checkVip(Context context) {
		boolean vip = false;
		try {
			SharedPreferences sharedPre = context.getSharedPreferences("user_info_",
					Context.MODE_MULTI_PROCESS);
			vip = sharedPre.getBoolean("key_isvip", Boolean.valueOf(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vip;
		
	}

}
