/*
 * Stores IM client settings through IMClientDBController, one fixed key per setter, and reads back
 * the connection state. Factory.create wraps a Context in ConfigEditorImpl. Each setter writes
 * straight away through the config DAO's updateConfig and then returns the same editor, so calls
 * can be chained. There is no buffer and no commit step. The connection state is the exception: it
 * goes through the conversation DAO, and getIMConnectState reads it back from that same DAO.
 */
package com.pingan.core.im.server.socket;

import android.content.Context;

import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.log.PALog;

/**
 * Fluent contract: every setter returns an editor, so writes can be chained, for example
 * setHost(h).setDeviceid(d).setPushid(p).
 */
public interface ConfigEditor{



	public ConfigEditor setAccesstoken(String accesstoken) ;
	public ConfigEditor setLoginsession(LoginSession loginsession) ;
	public ConfigEditor setEncryptkey(String encryptkey) ;
	public ConfigEditor setHost(String host);
	
	
	public ConfigEditor setDeviceid(String deviceid);
	public ConfigEditor setPushid(String pushid);
	
	public ConfigEditor setLoginwithaccesstokenurl(String loginwithaccesstokenurl);
	
	public ConfigEditor setIMConnectState(int state);
	
	public ConfigEditor setVIP(int vip);
	
	public int getIMConnectState();
	
	public static class Factory {
		
		/**
		 * A new ConfigEditorImpl is built on each call. Instances keep only the context, so any
		 * two editors write to the same stored configuration.
		 */
		public static ConfigEditor create(Context context){
			return new ConfigEditorImpl(context);
		}
		
		 static class ConfigEditorImpl implements ConfigEditor {
				private static final String TAG = ConfigEditor.class.getSimpleName();
				private Context context;
				
				public ConfigEditorImpl(Context context){
					this.context = context;
				}
				
				@Override
				public ConfigEditor setAccesstoken(String accesstoken) {
					// The DAO result only reaches the log. The caller always gets this editor
					// back, whether or not the write succeeded.
					boolean flag = IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("accesstoken", accesstoken);
					PALog.d(TAG, "setAccesstoken : "+flag);
					return this;
				}

				@Override
				public ConfigEditor setLoginsession(LoginSession loginsession) {
					boolean flag = false;
					
					// A null session is written as an empty string rather than skipped, so
					// clearing the session overwrites the stored value.
					if(loginsession != null){
						flag = IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("loginsession", loginsession.getSaveString());
					}else{
						flag = IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("loginsession", "");
					}
					PALog.d(TAG, "setLoginsession : "+loginsession+" : "+flag);
					return this;
				}

				@Override
				public ConfigEditor setEncryptkey(String encryptkey) {
					boolean flag = IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("encryptkey", encryptkey);
					PALog.d(TAG, "setEncryptkey : "+flag);
					return this;
				}
				@Override
				public ConfigEditor setHost(String host) {
					IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("host", host);
					return this;
				}

				@Override
				public ConfigEditor setDeviceid(String deviceid) {
					IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("deviceid", deviceid);
					return this;
				}

				@Override
				public ConfigEditor setPushid(String pushid) {
					IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("pushid", pushid);
					return this;
				}

				@Override
				public ConfigEditor setLoginwithaccesstokenurl(
						String loginwithaccesstokenurl) {
					IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("loginwithaccesstokenurl", loginwithaccesstokenurl);
					return this;
				}

				@Override
				public ConfigEditor setIMConnectState(int state) {
					// The state goes to the conversation DAO, not to the config table.
					// getIMConnectState reads from that same DAO, so it returns the value set
					// here.
					IMClientDBController.getInstance().getIMClientConversationDao().updateConnectState(state);
					return this;
				}

				@Override
				public ConfigEditor setVIP(int vip) {
					 // The int is stored as its decimal string, for example 2 becomes "2".
					 IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("vip", ""+vip);
					return this;
				}

				@Override
				public int getIMConnectState() {
					return IMClientDBController.getInstance().getIMClientConversationDao().getConnectState();
				}
		 }
	}
	
}
