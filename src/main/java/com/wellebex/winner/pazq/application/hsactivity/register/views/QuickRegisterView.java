/*
 * Registers without a typed phone number: sendSms texts the given content plus a request id, then
 * schedules three activation requests that carry the same id. Replies go through a replaced event
 * handler to handleActivationPacket, which counts failed replies, shows a failure dialog only once
 * the count reaches maxAttempts, and on the first good reply stores the returned phone and
 * certificate after the user confirms. The registerSucceeded flag makes later replies be ignored.
 */
package com.wellebex.winner.pazq.application.hsactivity.register.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.register.ActivePacket;
import com.wellebex.sdk.util.DelayedExecutor;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.UUID;

/**
 * 一键注册实现
 * 
 */
public class QuickRegisterView extends SMSRegisterView {
	/**
	 * Created on the first send and kept for the life of the view, so a later send reuses the same
	 * id.
	 */
	private String requestId;
	/**
	 * Set on the first good reply; from then on every reply is dropped.
	 */
	private boolean registerSucceeded = false;
	private int attemptCount = 0;
	/**
	 * Both the number of activation requests scheduled per send and the number of failed replies
	 * before the failure dialog.
	 */
	private int maxAttempts = 3;

	public QuickRegisterView(Context context) {
		super(context);
	}

	public QuickRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getHelpText() {
		return config.getString("reg_help_onekey");
	}

	@Override
	protected void initView() {
		super.initView();

		findViewById(R.id.phone_label).setVisibility(View.GONE);
		findViewById(R.id.register_phone).setVisibility(View.GONE);
		findViewById(R.id.recommend_row).setVisibility(View.GONE);
		findViewById(R.id.activation).setVisibility(View.GONE);
		TextView titleView = (TextView) findViewById(R.id.register_title);
		titleView.setText(getResources().getString(R.string.reg_quick));
		// Unlike the base handler, this one does not end the progress indicator, and its
		// errorResult does nothing.
		eventHandler = new HsMessageHandler() {
			@Override
			public void hsHandleMessage(Message msg) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if (event.getReturnCode() == 0 || event.getErrorNo().equals("0")) {
					handleEvent(event);
				} else {
					showToast(event.getErrorInfo());
				}
			}

			@Override
			public void errorResult() {
			}
		};
	}

	@Override
	protected void sendSms(String no, String content) {
		// A new send restarts the failure count, so the failure dialog again needs three failed
		// replies.
		attemptCount = 0;
		try {
			if (requestId == null) {
				requestId = UUID.randomUUID().toString();
				// A UUID string has 36 characters including four dashes, so 32 hex digits remain.
				requestId = requestId.replace("-", "");
			}
			String s = content + " " + requestId;
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(no, null, s, null, null);
			showToast("短信发送完成");
		} catch (Exception e) {
			showToast("短信发送失败");
			// If sending throws, nothing is scheduled.
			return;
		}
		int delayTime = 30000;
		String pro_time = PASApplication.getInstance2().getConfigManager().getString("reg_protect_time");
		if (!StringUtils.isEmpty((CharSequence) pro_time)) {
			// The setting is in seconds: "20" gives 20000. A value that is not a number makes
			// parseInt throw NumberFormatException here.
			delayTime = Integer.parseInt(pro_time) * 1000;
		}
		// Each delay is half the one before, so with the 30000 default the three requests are
		// scheduled with 30000, 15000 and 7500. The flag is checked only while scheduling, so once
		// scheduled all three run.
		for (int time = 0; !registerSucceeded && time < maxAttempts; time++) {
			new DelayedExecutor().schedule(new Thread() {
				@Override
				public void run() {
					sendActivePacket();
				}
			}, delayTime);
			delayTime = delayTime / 2;
		}
	}

	/**
	 * Activation type 4, with requestId in the mobile field, the same token appended to the SMS
	 * text; the platform falls back to "Aph" when the setting is empty.
	 */
	private void sendActivePacket() {
		ActivePacket activePacket = new ActivePacket();
		activePacket.setActiveType(4L);
		activePacket.setMobile(requestId);
		TelephonyManager phoneManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = phoneManager.getDeviceId();
		String imsi = phoneManager.getSubscriberId();
		activePacket.setImei(imei);
		activePacket.setImsi(imsi);
		String platfrom = PASApplication.getInstance2().getConfigManager().getString("platfrom_full_name");
		if (TextUtils.isEmpty(platfrom)) {
			platfrom = "Aph";
		}
		activePacket.setPlatform(platfrom);
		activePacket.setEntrustWay(EntrustPropConstants.ENTRUST_WAY);
		RequestSender.send(activePacket, eventHandler);
	}

	/**
	 * Success needs error number "0" plus a non-empty certificate and mobile in the reply;
	 * anything else counts as a failure.
	 */
	@Override
	protected void handleActivationPacket(final byte[] data) {
		if (registerSucceeded) {
			return;
		}
		attemptCount++;
		final ActivePacket packet = new ActivePacket(data);
		if (!"0".equals(packet.getErrorNo()) || TextUtils.isEmpty(packet.getUserCert()) || TextUtils.isEmpty(packet.getMobile())) {
			// Earlier failures stay silent; the dialog appears once the count reaches maxAttempts.
			if (attemptCount >= maxAttempts) {
				post(new Runnable() {
					public void run() {
						String errorInfo = packet.getErrorInfo();
						android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
								.setCancelable(true).setTitle(R.string.dialog_title_waring_defalut).setMessage(errorInfo + "一键注册失败，请手动注册");

						builder.setPositiveButton(android.R.string.ok, null);

						AlertDialog dialog = builder.create();
						dialog.show();

					}
				});
			}
		} else {
			// Set at once, before the dialog shows, so replies arriving meanwhile are dropped.
			registerSucceeded = true;
			post(new Runnable() {
				public void run() {
					android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_info)
							.setCancelable(false).setTitle(R.string.dialog_title_waring_defalut).setMessage("一键注册成功！");

					// Data is stored and success reported only when OK is pressed, and the dialog
					// is not cancelable, so OK is the only way out. The stored phone is the mobile
					// from the reply.
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PASApplication.getInstance2().getUserDataStore().putString("user_telephone", packet.getMobile());
							PASApplication.getInstance2().getUserDataStore().putString("user_cert", packet.getUserCert());
							PASApplication.getInstance2().getUserDataStore().putString("is_registed", "true");
							notifySuccess();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

		}
	}
}
