/*
 * Registration view for the third-party flow: the phone number comes from the base view and the
 * user types a verification code into verifyInput. On activation it checks both values, then shows
 * progress and sends the activation and recommend requests. The custom keyboard is bound to the
 * code field as well as the base view's fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.register.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;

/**
 * 第三方登陆
 */
public class ThirdPartyLoginView extends RegisterView {

	private EditText verifyInput;

	public ThirdPartyLoginView(Context context) {
		super(context);
		initView();
	}

	public ThirdPartyLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register_third_party_view;
	}

	/**
	 * Passing the current phone runs onPhoneChanged once for the initial number. The recommend row
	 * is hidden for this flow.
	 */
	private void initView() {
		verifyInput = (EditText) findViewById(R.id.register_verify);
		onPhoneChanged(getPhone());
		hideView(R.id.recommend_row);
	}

	@Override
	protected String getHelpText() {
		return config.getConfig("reg_help");
	}

	@Override
	protected void onActivationClick() {
		String phone = getPhone();
		// A phone is accepted when it has at least 11 characters, so longer values are not
		// rejected here.
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			showToast("手机号码输入不正确！");
			return;
		}
		String verifycode = verifyInput.getText().toString();
		if (TextUtils.isEmpty(verifycode)) {
			showToast("请输入验证码！");
			return;
		}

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
