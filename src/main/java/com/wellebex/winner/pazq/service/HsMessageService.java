/*
 * Runs the push-message subscription for the logged-in user. The base class calls initialize,
 * which loads the phone number and config stores. It then calls isReadyToConnect, which needs
 * network, feature switch "1-22", a non-blank phone and no user opt-out, and then connectServer
 * and subscribe, which filters the topic by the device number. Events reach onMessage through
 * messageListener: each data-set cell is appended to a log file, a notification is built from the
 * first data set and a receipt is sent. On teardown, unsubscribe releases the stored subscription
 * ID before disconnectServer closes the connection.
 */
package com.wellebex.winner.pazq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.wellebex.common.model.message.body.dataset.DataSet;
import com.wellebex.common.model.message.body.event.MessageEvent;
import com.wellebex.push.PushConnection;
import com.wellebex.push.callback.SubscribeCallback;
import com.wellebex.push.exception.PushException;
import com.wellebex.push.subscribe.SubscribeParam;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.util.AssetFileUtil;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;

/**
 * 消息推送服务类
 * @tag HsMessageService
 */
public class HsMessageService extends MessageService {
					
	/**
	 * User data store, read for the stored phone number and the opt-out flag.
	 */
	private RuntimeConfig preferences;
	//用户手机号
	private String userPhone ;
	//本地配置参数类
	private ConfigManager settings;
	//用户令牌KEY
	private String tokenKey = "token";
	//功能开关类
	private ConfigManager featureControl;
	
	public int primaryPort = 62003;
	public int secondaryPort = 62005;
	public int tertiaryPort = 62001;
	public int retryLimit = 100;
	//订阅主题
	private String pushPackageName = "com.wellebex.cpsb.push";
	//用户token
	private String userToken  = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
	//用户订阅ID
	private int subscriptionId = -1;
	
	//订阅返回消息处理监听类
	SubscribeCallback messageListener = new SubscribeCallback() {
		@Override
		public void onSubscribeError(SubscribeParam statusMsg, String errorMsg) {

		}

		// Forwards each received event with its topic key to onMessage; subscribe errors are
		// ignored.
		@Override
		public void onReceived(String key, MessageEvent b2) {
			onMessage(key, b2);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void initialize() {
		// settings and featureControl come from the same getConfigManager call.
		settings = PASApplication.getInstance2().getConfigManager();
		preferences = PASApplication.getInstance2().getUserDataStore();
		userPhone = preferences.getString("user_telephone");
		featureControl = PASApplication.getInstance2().getConfigManager();

	}

	@Override
	protected boolean isReadyToConnect() {
		// All four checks must pass; isBlank trims, so a phone of only spaces blocks the
		// connection too.
		return StringUtils.isNetworkConnected()
				&& featureControl.isFunctionEnabled("1-22") && !isBlank(userPhone)
				&& !isMessageServiceDisabled();
	}

	@Override
	protected boolean connectServer() {
		boolean isSuccess = false;

		// 消息中心通讯地址
		String host = settings.getConfig("message_center_server");

		if (!StringUtils.isEmpty((CharSequence) host)) {
			String[] addr = host.split("\\:");
			host = addr[0] + ":" + addr[1] + ":" + addr[1] + ":" + addr[1]
					+ ":" + addr[1];
			if (null != host && host.length() >= 5) {

				// One is passed to PushConnection.connect as the try count.
				int maxTry = 1;
				isSuccess = PushConnection.connect(host, maxTry, context);

			}
		}
		return isSuccess;
	}
	
	/**
	 * <br>作用:消息处理
	 */
	private void onMessage(final String topic, final MessageEvent b2) {
		// builder stays null when there are no data sets, which skips the log write, notification
		// and receipt below.
		StringBuilder builder = null;
		int dataSizeCount = b2.getDataSetList().getDataSetCount();
		if (dataSizeCount != 0) {
			builder = new StringBuilder();
		}
		for (int i = 0; i < dataSizeCount; i++) {
			DataSet dataSet = b2.getDataSetList().getDataSet(i);
			// Rows and columns are read 1-based, up to and including their counts.
			for (int row = 1; row <= dataSet.getRowCount(); row++) {
				for (int col = 1; col <= dataSet.getColumnCount(); col++) {
					// Each cell becomes one "name:value" line, so 2 rows of 3 columns give six
					// lines per data set.
					builder.append(dataSet.getColumnName(col) + ":"
							+ dataSet.getValue(row, col) + "\r\n");
				}
			}
		}

		if (builder != null) {
			// The trailing line break leaves a blank line between messages in the log file.
			final String result = builder.toString() + "\r\n";
			AssetFileUtil.getInstance().writeFile("log.txt",result);
			// Only the first data set supplies the notification fields and the gate ID for the
			// receipt.
			DataSet ds1 = b2.getDataSetList().getDataSet(0);
			final String content = ds1.getString("content");
			final int biz_type = ds1.getInt("biz_type");
			final int msg_id = ds1.getInt("msg_id");
			final String msg_time = ds1.getString("msg_time");
			final int optype =  ds1.getInt("optype");
			final String extend = ds1.getString("extend");
			final String title  =  ds1.getString("title");
			final String push_user_id = ds1.getString("push_user_id");
			final String gateId = ds1.getString("gate_id");

			showNotification(content, msg_id, title, msg_time,biz_type, optype, extend, push_user_id);
			HashMap<String, String> info = new HashMap<String, String>();
			// The receipt sends back the message's gate ID with status "2".
			info.put("push_user_gate_id", gateId);
			info.put("push_receipt_status","2");
			PushConnection.sendReceipt(info);
		}
	}


    private void showNotification(String content,int msgId,String title,String msgTime,int bizType,int optype,String extend,String pushUserId){
        // A blank content shows nothing; a blank title falls back to the app's display name.
        if (!isBlank(content)) {
            if(isBlank(title)){
                title = "投资赢家";
            }
            Bundle extras = new Bundle(2);
            extras.putString("ACCESS","PUSH");
            extras.putInt("msg_id",msgId);
            extras.putString("title",title);
            extras.putString("content", content);
            extras.putString("msg_time",msgTime);
            extras.putInt("biz_type",bizType);
            extras.putInt("optype",optype);
            extras.putString("extend",extend);
            extras.putString("push_user_id",pushUserId);
            Intent intent=new Intent();
            intent.setAction("com.wellebex.winner.pazq.message.view");
            intent.putExtras(extras);
            int iconId = R.drawable.app_icon;
            Notification notification=new Notification(iconId, content, System.currentTimeMillis());
            notification.flags =
                    notification.flags // 增加标记
                            | Notification.FLAG_AUTO_CANCEL;
            // 在系统的 “Notifications” 中自动清除已选的标记
            notification.flags =
                    notification.flags | Notification.FLAG_SHOW_LIGHTS;
            notification.defaults = Notification.DEFAULT_SOUND; // 消息来时播放默认声音
            notification.ledOnMS = 1000; // 1秒亮，1秒灭
            notification.ledOffMS = 1000;
            RemoteViews contentView = new RemoteViews(context
                    .getPackageName(), R.layout.view_push_status);
            contentView.setTextViewText(R.id.content, content);
            notification.contentView = contentView;
            // msgId as request code gives each message its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras when the same msgId arrives again.
            PendingIntent pi = PendingIntent.getBroadcast(context, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title, content, pi);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed ID 1 makes each new push replace the previous notification.
            manager.notify(1, notification);
        }
    }
	@Override
	protected void subscribe() {

		try {
			// 初始化业务消息订阅
			SubscribeParam subscribeParam = new SubscribeParam();

			// The token filter limits delivery to this device's number; on PushException the stack
			// trace is printed and subscriptionId keeps its old value.
			subscribeParam.setTopicName(pushPackageName);
			subscribeParam.addFilter(tokenKey, userToken);
			subscribeParam.setEnabled(true);
			// 添加订阅
			subscriptionId = PushConnection.subscribe(userPhone, subscribeParam, messageListener);

		} catch (PushException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onReady() {

	}

	@Override
	protected void onStarted() {

	}

	@Override
	protected void onStopping() {

	}

	/**
	 * Passes the stored ID, which is still -1 if no subscribe call succeeded.
	 */
	@Override
	protected void unsubscribe() {
		//退订通知
		PushConnection.unsubscribe(subscriptionId);
	}

	@Override
	protected void disconnectServer() {
		PushConnection.disconnect();
	}
	
	/**
	 * 是否禁用消息推送
	 * @return false:不禁用，true：禁用
	 */
	private boolean isMessageServiceDisabled() {
		// true means the user has turned push messages off.
		return preferences.getBoolean("disable_message_service");
	}
	
	private boolean isBlank(final CharSequence s) {
		// null, empty and whitespace-only text all count as blank.
		return null == s || TextUtils.isEmpty((s.toString()).trim());

	}

}
