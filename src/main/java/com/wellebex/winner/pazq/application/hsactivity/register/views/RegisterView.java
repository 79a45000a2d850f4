/*
 * Base for the registration pages: it inflates the subclass layout, wires the phone and optional
 * recommender fields, and sends activation and recommendation packets when the activation view is
 * clicked. Replies reach eventHandler, which ends progress and passes successful events to
 * handleEvent, which dispatches on function id. A good activation reply stores phone, certificate
 * and a registered flag, reports the phone when tracking is on and tells the RegisterListener.
 * Subclasses supply the layout and help text and may override the phone-change hook, the handler
 * and the activation handling.
 */
package com.wellebex.winner.pazq.application.hsactivity.register.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.customer.CustomerUserInfoAccomplishPacket;
import com.wellebex.sdk.comm.packet.biz.register.ActivePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class RegisterView extends LinearLayout {

	/**
	 * Looked up by R.id.register_phone, so every layout from getLayoutId needs that view, as well
	 * as activation and register_info.
	 */
	protected EditText phoneInput;
	/**
	 * Null unless reg_recommend is true; sendRecommend and bindKeyBoard skip it when null.
	 */
	protected EditText recommendInput;
	protected ConfigManager config;
	/**
	 * May be null; showProgress, dismissProgress and notifySuccess then do nothing.
	 */
	private RegisterListener registerListener;
	/**
	 * Last phone read by onActivationClick or getPhone; handleActivationPacket stores this value,
	 * so it must be read before the reply arrives.
	 */
	private String phone;
	private OnClickListener activationClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activation:
				onActivationClick();
			}
		}
	};
	/**
	 * 注册手机接收事件handler
	 */
	protected Handler eventHandler = new HsMessageHandler() {
		// Progress ends on every reply, good or bad. An event counts as good when its return code
		// is 0 or its error number is "0"; otherwise its error info is shown.
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			dismissProgress();
			if (event.getReturnCode() == 0 || event.getErrorNo().equals("0")) {
				handleEvent(event);
			} else {
				showToast(event.getErrorInfo());
			}
		};

		@Override
		public void errorResult() {
			dismissProgress();
		}
	};

	public RegisterView(Context context) {
		super(context);
		initRegisterView();
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRegisterView();
	}

	private void initRegisterView() {
		config = PASApplication.getInstance2().getConfigManager();
		// Runs from the constructor, so getLayoutId and getHelpText are called before subclass
		// fields are initialised and must not rely on them.
		inflate(getContext(), getLayoutId(), this);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		TelephonyManager phoneManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

		boolean showRecommend = config.getBoolean("reg_recommend");
		if (showRecommend) {
			findViewById(R.id.recommend_row).setVisibility(View.VISIBLE);
			recommendInput = (EditText) findViewById(R.id.recommend_phone);
		}
		findViewById(R.id.activation).setOnClickListener(activationClickListener);
		TextView helpInfoText = (TextView) findViewById(R.id.register_info);
		helpInfoText.setText(getHelpText());
		// The watcher's change callback passes the text to onPhoneChanged, a hook that does
		// nothing here.
		InputLengthWatcher watcher = new InputLengthWatcher(1, 11);
		watcher.setTextChangeListener(new TextChangeListener() {
			@Override
			public void onTextChanged(CharSequence s) {
				onPhoneChanged(s.toString());

			}
		});
		phoneInput.addTextChangedListener(watcher);
	}

	protected void onPhoneChanged(String phone) {

	}

	protected abstract String getHelpText();

	protected abstract int getLayoutId();

	protected void hideView(int viewID) {
		findViewById(viewID).setVisibility(View.GONE);
	}

	public void setRegisterListener(RegisterListener registerListener) {
		this.registerListener = registerListener;
	}

	protected final void showToast(String msg) {
		StringUtils.showToast(msg);
	}

	protected final void showProgress() {
		if (registerListener != null) {
			registerListener.onProgressStart();
		}
	}

	protected final void dismissProgress() {
		if (registerListener != null) {
			registerListener.onProgressEnd();
		}
	}

	protected final void notifySuccess() {
		if (registerListener != null) {
			registerListener.onComplete();
		}
	}

	/**
	 * myKeyBoard must not be null because it is dereferenced; the recommender field is bound only
	 * when it exists.
	 */
	public void bindKeyBoard(MySoftKeyBoard myKeyBoard) {
		myKeyBoard.bindEditText(phoneInput);
		if (recommendInput != null) {
			myKeyBoard.bindEditText(recommendInput);
		}
	}

	/**
	 * A null body shows a toast. Function id 210 is parsed as an activation reply; 51206 is a
	 * recommender reply whose only effect is a toast when its error number is not "0"; other ids
	 * are ignored.
	 */
	protected void handleEvent(NetworkEvent msg) {
		byte[] data = msg.getMessageBody();
		if (data == null) {
			showToast("无返回数据");
		} else {
			switch (msg.getFunctionId()) {
			case 210: {
				handleActivationPacket(data);
			}
				break;
			case 51206: {
				CustomerUserInfoAccomplishPacket packet = new CustomerUserInfoAccomplishPacket(data);
				if (!"0".equals(packet.getErrorNo())) {
					showToast("推荐人信息发送失败！");
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An error is shown in a dialog posted to the UI thread. With error number "0" but an empty
	 * certificate nothing happens. Otherwise storing, toast, tracking and the listener call run in
	 * that order.
	 */
	protected void handleActivationPacket(final byte[] data) {
		final ActivePacket packet = new ActivePacket(data);
		if (!"0".equals(packet.getErrorNo())) {

			post(new Runnable() {
				public void run() {
					String errorInfo = packet.getErrorInfo();
					android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(true).setTitle(R.string.dialog_title_waring_defalut).setMessage(errorInfo);

					builder.setPositiveButton(android.R.string.ok, null);

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else if (!TextUtils.isEmpty(packet.getUserCert())) {
			PASApplication.getInstance2().getUserDataStore().putString("user_telephone", phone);
			PASApplication.getInstance2().getUserDataStore().putString("user_cert", packet.getUserCert());
			PASApplication.getInstance2().getUserDataStore().putString("is_registed", "true");
			showToast("激活成功！");
			reportMobile(phone);
			notifySuccess();
		}
	}

	/**
	 * Sends the phone under "mno" to EventTracker only when the tracking setting is exactly
	 * "true".
	 */
	private void reportMobile(String phone) {
		ConfigManager getQuoteManager = PASApplication.getInstance2().getConfigManager();
		if (getQuoteManager.getString("talkingdata_enabled").equals("true")) {
			Map<String, String> talkingKey = new HashMap<String, String>();
			talkingKey.put("mno", phone);
			EventTracker.onEvent(getContext(), "registerMobile", "trade", talkingKey);
		}
	}

	/**
	 * Also updates the phone field, so handleActivationPacket later stores the value read here.
	 */
	protected final String getPhone() {
		phone = phoneInput.getText().toString();
		return phone;
	}

	/**
	 * Needs at least 11 characters: "12345" shows a toast, while an 11-digit number starts
	 * progress and sends both packets. Longer input is also accepted.
	 */
	protected void onActivationClick() {

		phone = phoneInput.getText().toString();

		if (TextUtils.isEmpty(phone) || phone.length() < 11) {

			showToast("手机号码输入不正确！");
		} else {
			showProgress();
			sendActivation(null);
			sendRecommend();
		}
	}

	/**
	 * Type 2; the verify code and flag "0" are added only when a code is given, and
	 * onActivationClick passes null. IMEI and IMSI come from TelephonyManager and the platform
	 * falls back to "Aph".
	 */
	protected void sendActivation(String verify) {
		ActivePacket activePacket = new ActivePacket();
		activePacket.setActiveType(2L);
		activePacket.setMobile(phone);
		if (verify != null) {
			activePacket.setVerifyCode(verify);
			activePacket.setVerifyFlag("0");
		}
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
	 * Sent only when the recommender field exists and is not empty, paired with the phone read
	 * last.
	 */
	protected void sendRecommend() {
		if (recommendInput != null) {
			String recommendPhone = recommendInput.getText().toString();
			if (!TextUtils.isEmpty(recommendPhone)) {
				CustomerUserInfoAccomplishPacket cuiPacket = new CustomerUserInfoAccomplishPacket();
				cuiPacket.setRecommendMobile(recommendPhone);
				cuiPacket.setMobile(phone);
				RequestSender.send(cuiPacket, eventHandler);
			}
		}
	}

	/**
	 * Implemented by the hosting screen: onProgressStart and onProgressEnd bracket a request, and
	 * onComplete follows a stored activation.
	 */
	public interface RegisterListener {

		void onProgressStart();

		void onComplete();

		void onProgressEnd();
	}
}
