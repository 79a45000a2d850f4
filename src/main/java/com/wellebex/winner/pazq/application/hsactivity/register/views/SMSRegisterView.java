/*
 * Lets the user register by sending an SMS from the phone, with the destinations and message
 * bodies read from the "reg_no" config. loadNumbers parses that config once at construction into
 * four two-entry arrays and makes only the matching send buttons visible. All four buttons share
 * sendClickListener. A click first starts a countdown on every visible button through
 * applyProtectTime, then sends the chosen array's body to its number through SmsManager. The
 * arrays are the only state shared between parsing and clicking, and a null array means that
 * button has nothing to send.
 */
package com.wellebex.winner.pazq.application.hsactivity.register.views;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 短信验证
 */
public class SMSRegisterView extends RegisterView {

	/**
	 * Each send button pairs with the array of the same prefix below. loadNumbers only ever makes
	 * buttons visible, never hides them, and applyProtectTime counts down only the visible ones.
	 */
	private Button ydSendButton;

	protected Button allSendButton;

	private Button ltSendButton;

	private Button dxSendButton;

	/**
	 * Once set, each array holds exactly two entries: index 0 is the destination number and index
	 * 1 is the message body passed to sendSms. Null means no usable config entry filled it.
	 */
	private String[] ydNumbers;

	private String[] ltNumbers;

	private String[] dxNumbers;

	private String[] allNumbers;

	public SMSRegisterView(Context context) {
		super(context);
		initView();
	}

	public SMSRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register_sms;
	}

	/**
	 * Called from both constructors after super(...) returns, which is when the sendClickListener
	 * field initializer has already run, so the listener attached here is non-null. loadNumbers
	 * runs last because it changes the visibility of the buttons looked up first.
	 */
	protected void initView() {
		ydSendButton = (Button) findViewById(R.id.yd_send_btn);
		ltSendButton = (Button) findViewById(R.id.lt_send_btn);
		dxSendButton = (Button) findViewById(R.id.dx_send_btn);
		allSendButton = (Button) findViewById(R.id.all_send_btn);
		ydSendButton.setOnClickListener(sendClickListener);
		ltSendButton.setOnClickListener(sendClickListener);
		dxSendButton.setOnClickListener(sendClickListener);
		allSendButton.setOnClickListener(sendClickListener);
		loadNumbers();
	}

	@Override
	protected String getHelpText() {
		return config.getConfig("reg_help_sms");
	}

	/**
	 * 解析 "类型:号码:内容" 格式的配置, 类型 0 表示三家运营商共用同一号码
	 */
	private void loadNumbers() {
		String regisNo = PASApplication.getInstance2().getConfigManager()
				.getConfig("reg_no");
		if (regisNo != null && regisNo.trim().length() > 0) {

			String[] typeStrings = regisNo.split(",");
			if (typeStrings != null && typeStrings.length > 0) {
				for (int i = 0; i < typeStrings.length; i++) {
					String[] detailStrings = typeStrings[i].split(":");
					// Entries that do not split into exactly three parts are skipped. "1:123:abc"
					// gives {"1","123","abc"} and fills ydNumbers, but a body containing a colon
					// is ignored, and so is an empty body: String.split drops trailing empties, so
					// "1:123:" gives two parts.
					if (detailStrings != null && detailStrings.length == 3) {
						if (detailStrings[0].equals("0")) {
							ydNumbers = new String[2];
							ltNumbers = new String[2];
							dxNumbers = new String[2];
							for (int n = 0; n < 2; n++) {
								ydNumbers[n] = detailStrings[n + 1];
								ltNumbers[n] = detailStrings[n + 1];
								dxNumbers[n] = detailStrings[n + 1];
							}
							ydSendButton.setVisibility(View.VISIBLE);
							ltSendButton.setVisibility(View.VISIBLE);
							dxSendButton.setVisibility(View.VISIBLE);
							// Type 0 ends the scan, so later entries are ignored, while arrays and
							// buttons set by earlier entries keep their values.
							break;
						}

						// For types 1 to 4, a repeated type overwrites the earlier pair, and any
						// other type code is skipped silently.
						if (detailStrings[0].equals("1")) {
							ydNumbers = new String[2];
							for (int n = 0; n < 2; n++) {
								ydNumbers[n] = detailStrings[n + 1];
							}
							ydSendButton.setVisibility(View.VISIBLE);
						} else if (detailStrings[0].equals("2")) {
							ltNumbers = new String[2];
							for (int n = 0; n < 2; n++) {
								ltNumbers[n] = detailStrings[n + 1];
							}
							ltSendButton.setVisibility(View.VISIBLE);
						} else if (detailStrings[0].equals("3")) {
							dxNumbers = new String[2];
							for (int n = 0; n < 2; n++) {
								dxNumbers[n] = detailStrings[n + 1];
							}
							dxSendButton.setVisibility(View.VISIBLE);
						} else if (detailStrings[0].equals("4")) {
							allNumbers = new String[2];
							for (int n = 0; n < 2; n++) {
								allNumbers[n] = detailStrings[n + 1];
							}
							allSendButton.setVisibility(View.VISIBLE);
							// Only type 4 also hides the SMS tip text.
							findViewById(R.id.regist_sms_tip).setVisibility(
									View.GONE);
						}
					}
				}
			}
		}

		// When no entry was usable, including a missing or blank config, the whole button area and
		// the tip are hidden.
		if (ydNumbers == null && ltNumbers == null && dxNumbers == null
				&& allNumbers == null) {
			findViewById(R.id.mobile_conpany_layout)
					.setVisibility(View.GONE);
			findViewById(R.id.regist_sms_tip).setVisibility(View.GONE);
		}
	}

	private OnClickListener sendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yd_send_btn:
				// The null check covers a button whose array was never filled. The countdown
				// starts before sending, so it runs even if the send then fails.
				if (ydNumbers != null) {
					applyProtectTime();
					sendSms(ydNumbers[0], ydNumbers[1]);
				}
				break;
			case R.id.lt_send_btn:
				if (ltNumbers != null) {
					applyProtectTime();
					sendSms(ltNumbers[0], ltNumbers[1]);
				}
				break;
			case R.id.dx_send_btn:
				if (dxNumbers != null) {
					applyProtectTime();
					sendSms(dxNumbers[0], dxNumbers[1]);
				}
				break;
			case R.id.all_send_btn:
				if (allNumbers != null) {
					applyProtectTime();
					sendSms(allNumbers[0], allNumbers[1]);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Every visible send button gets the same countdown, not only the one clicked. A blank,
	 * non-numeric or "0" config value means no countdown at all.
	 */
	private void applyProtectTime() {
		String time = PASApplication.getInstance2().getConfigManager()
				.getConfig("reg_protect_time");
		if (!StringUtils.isBlank(time) && StringUtils.isNumeric(time)) {
			if (!time.equals("0")) {
				if (ydSendButton != null
						&& ydSendButton.getVisibility() == View.VISIBLE) {
					TradeAdapterFactory.startCountDown(ydSendButton,
							Integer.parseInt(time), true);
				}
				if (ltSendButton != null
						&& ltSendButton.getVisibility() == View.VISIBLE) {
					TradeAdapterFactory.startCountDown(ltSendButton,
							Integer.parseInt(time), true);
				}
				if (dxSendButton != null
						&& dxSendButton.getVisibility() == View.VISIBLE) {
					TradeAdapterFactory.startCountDown(dxSendButton,
							Integer.parseInt(time), true);
				}
				if (allSendButton != null
						&& allSendButton.getVisibility() == View.VISIBLE) {
					TradeAdapterFactory.startCountDown(allSendButton,
							Integer.parseInt(time), true);
				}
			}
		}
	}

	/**
	 * With a null service-center address and null sent and delivery intents, nothing reports back
	 * here. The success toast therefore only means the call returned without an exception.
	 */
	protected void sendSms(String no, String content) {
		try {
			SmsManager.getDefault()
					.sendTextMessage(no, null, content, null, null);
			showToast("短信发送完成");
		} catch (Exception ex) {
			showToast("短信发送失败");
		}
	}
}
