/*
 * Registration view where the user asks the server for a verification code and then activates with
 * it. The get-code button is enabled only while the phone has exactly 11 characters and its
 * Boolean tag is true. requestVerifyCode starts an optional countdown, then sends a RegisterPacket
 * carrying the phone, platform, app code, device IMEI and IMSI, and any recommend code.
 * handleEvent toasts only on a successful reply with function id 210. onActivationClick checks the
 * phone and the typed code before sending the activation and recommend requests.
 */
package com.wellebex.winner.pazq.application.hsactivity.register.views;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.system.RegisterPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 验证码注册
 */
public class VerifyCodeRegisterView extends RegisterView {

	private Button verifyButton;

	private EditText verifyInput;

	public VerifyCodeRegisterView(Context context) {
		super(context);
		initView();
	}

	public VerifyCodeRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register_verify;
	}

	private void initView() {
		verifyButton = (Button) findViewById(R.id.register_get_verify);
		verifyButton.setOnClickListener(verifyClickListener);
		// The tag is the Boolean gate read in onPhoneChanged. It must be set before onPhoneChanged
		// is called below, because a missing tag would fail when unboxed.
		verifyButton.setTag(true);
		verifyInput = (EditText) findViewById(R.id.register_verify);
		onPhoneChanged(getPhone());
	}

	private OnClickListener verifyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_get_verify:
				requestVerifyCode();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onPhoneChanged(String phone) {
		// Enabled only for exactly 11 characters with the gate true. A 10-character phone disables
		// the button, while requestVerifyCode itself accepts 11 or more.
		if (phone.length() == 11 && (Boolean) verifyButton.getTag()) {
			verifyButton.setEnabled(true);
		} else {
			verifyButton.setEnabled(false);
		}
	}

	@Override
	protected String getHelpText() {
		return config.getConfig("reg_help");
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		// The base handler runs first. A toast appears only when the packet reports error number
		// "0" with empty error text, so a failed reply shows nothing from this method.
		super.handleEvent(event);
		switch (event.getFunctionId()) {
		// 手机验证码
		case 210:
			RegisterPacket packet = new RegisterPacket(event.getMessageBody());
			if ("0".equals(packet.getErrorNo()) && TextUtils.isEmpty(packet.getErrorInfo())) {
				showToast("验证码已发送，请查收！");
			}
			break;
		default:
			break;
		}
	}

	private void requestVerifyCode() {
		String phone = getPhone();
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			showToast("手机号码输入不正确！");
			return;
		}
		String time = PASApplication.getInstance2().getConfigManager()
				.getConfig("reg_protect_time");
		// The countdown starts on the button before the request is sent, unless reg_protect_time
		// is blank, non-numeric or "0".
		if (!StringUtils.isBlank(time) && StringUtils.isNumeric(time)) {
			if (!time.equals("0")) {
				TradeAdapterFactory.startCountDown(verifyButton,
						Integer.parseInt(time), true);
			}
		}
		RegisterPacket request = new RegisterPacket();
		request.setMobile(phone);
		request.setRequestType(1L);
		String platfrom = PASApplication.getInstance2().getConfigManager()
				.getConfig("platfrom_full_name");
		// A missing or empty platform config falls back to "Aph".
		if(TextUtils.isEmpty(platfrom)){
			platfrom = "Aph";
		}
		request.setPlatform(platfrom);
		request.setAppCode(EntrustPropConstants.APP_CODE);
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		String imeicode = tm.getDeviceId();
		String imsicode = tm.getSubscriberId();
		request.setImei(imeicode);
		request.setImsi(imsicode);
		// recommendInput belongs to the base view and may be null, in which case no recommend code
		// is set.
		if (null != recommendInput) {
			request.setRecommendCode(recommendInput.getText().toString());
		}
		RequestSender.send(request, eventHandler);
	}

	@Override
	protected void onActivationClick() {
		String phone = getPhone();
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			showToast("手机号码输入不正确！");
			return;
		}
		String verifycode = verifyInput.getText().toString();
		if (TextUtils.isEmpty(verifycode)) {
			showToast("请输入验证码！");
			return;
		}

		// Progress is shown before the activation and recommend requests go out.
		showProgress();
		sendActivation(verifycode);
		sendRecommend();
	}

	@Override
	public void bindKeyBoard(MySoftKeyBoard keyBoard) {
		super.bindKeyBoard(keyBoard);
		keyBoard.bindEditText(verifyInput);
	}
}
