/*
 * Login screen that checks an account, a password and a code typed to match an on-screen captcha
 * view, then sends a user verify request. Past accounts are kept as one comma-joined string under
 * winner_card_account and offered as auto-complete suggestions. mHandler receives the reply. On
 * failure it shows the error, clears both password fields and redraws the captcha. A success with
 * function id 710106 stores the account and password in the user data store, saves the account
 * history and opens the calling page or page 1-18. The remaining buttons open fixed pages or close
 * the screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.busi.info.packet.UserVerifyPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardLoginActivity extends AbstractActivity {

	private Button loginButton;
	private Button cancelButton;
	private EditText passwordEdit;
	private AutoCompleteTextView accountEdit;
	private EditText safetyPasswordEdit;
	private TextView captchaReload;
	private ImageAffix captchaView;
	private Button tradeLoginButton;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.card_login_activity);
		bindViews();
	}

	/**
	 * Suggestions are loaded last, after accountEdit is bound, because ensureMoreMenuDialog sets
	 * its adapter.
	 */
	private void bindViews() {
		accountEdit = (AutoCompleteTextView) findViewById(R.id.accountedit);
		accountEdit.setText("");
		passwordEdit = (EditText) findViewById(R.id.password);
		safetyPasswordEdit = (EditText) findViewById(R.id.safety_password);
		captchaReload = (TextView) findViewById(R.id.captcha_reload);
		loginButton = (Button) findViewById(R.id.login_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		captchaView = (ImageAffix) findViewById(R.id.captcha_view);

		cancelButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		captchaReload.setOnClickListener(clickListener);

		tradeLoginButton = (Button) findViewById(R.id.trade_login_btn);
		tradeLoginButton.setOnClickListener(clickListener);
		findViewById(R.id.apply_card).setOnClickListener(clickListener);
		findViewById(R.id.active_card).setOnClickListener(clickListener);
		findViewById(R.id.know_card).setOnClickListener(clickListener);

		initSoftKeyboard();
		ensureMoreMenuDialog();
	}

	/**
	 * All three inputs share one custom keyboard tied to the scroll view; secondSoftKeyBoard is
	 * not declared in this class.
	 */
	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		secondSoftKeyBoard.bindEditText(safetyPasswordEdit);
		secondSoftKeyBoard.bindEditText(accountEdit);
		secondSoftKeyBoard.bindEditText(passwordEdit);
	}

	/**
	 * A new account is put in front of the history, so the newest distinct account comes first.
	 * Wrapping both strings in commas makes the match whole-entry: history "111,222" and account
	 * "22" compare ",111,222," with ",22,", find no match, and store "22,111,222". An account
	 * already in the list leaves the history unchanged.
	 */
	private void saveAccountHistory() {
		String account = accountEdit.getText().toString();

		String histroy = DbUtils.getInstance(this).getValue("winner_card_account");
		// 没有历史记录的情况下
		if (histroy == null) {
			DbUtils.getInstance(this).putValue("winner_card_account", account, null);
		} else {
			// 账号不是历史记录里面的号码，则需要更新
			if (("," + histroy + ",").indexOf("," + account + ",") == -1) {
				account = account + "," + histroy;
				DbUtils.getInstance(this).putValue("winner_card_account", account, null);
			}
		}
	}

	/**
	 * Splits the history on commas and drops empty entries; with no stored history, no adapter is
	 * set.
	 */
	private void ensureMoreMenuDialog() {
		String histroy = DbUtils.getInstance(this).getValue("winner_card_account");
		if (histroy != null) {
			String[] accounts = histroy.split(",");
			List<String> accList = new ArrayList<String>();
			for (String account : accounts) {
				if (!StringUtils.isEmpty(account)) {
					accList.add(account);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.trade_login_account_dropdown_item, accList);
			accountEdit.setAdapter(adapter);
		}
	}

	/**
	 * Any empty field shows the invalid-login dialog. A code that differs from
	 * captchaView.getCode() clears the password and code fields and shows the captcha error. The
	 * code is only compared on the device; the packet carries just the account and the password.
	 */
	private void doLogin() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String safetyPwd = safetyPasswordEdit.getText().toString();

		if (account.length() == 0 || password.length() == 0 || safetyPwd.length() == 0) {
			new AlertDialog.Builder(this).setMessage(R.string.longin_invalid_dialog_text).setPositiveButton(R.string.dialog_ok_btn_text, null).show();
		} else if (!safetyPwd.equals(captchaView.getCode())) {
			passwordEdit.setText("");
			passwordEdit.requestFocus();
			safetyPasswordEdit.setText("");
			new AlertDialog.Builder(this).setMessage(R.string.longin_invalid_captcha_text).setPositiveButton(R.string.dialog_ok_btn_text, null).show();
		} else {

			showProgressDialog();
			UserVerifyPacket userVerifyPacket = new UserVerifyPacket();
			userVerifyPacket.setAccount(account);
			userVerifyPacket.setPassword(password);
			RequestSender.send(userVerifyPacket, mHandler);
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
			dismissProgressDialog();
			// A non-zero return code means failure. The field updates are posted with
			// runOnUiThread.
			if (iNetworkEvent.getReturnCode() != 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CardLoginActivity.this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
						passwordEdit.setText("");
						safetyPasswordEdit.setText("");
						captchaView.invalidate();
					}
				});
			} else {
				HsNetworkClient.getInstance().setSessionId("");
				// 登陆成功，跳转页面
				if (710106 == iNetworkEvent.getFunctionId()) {
					// The account and password are read from the fields again here, so they must
					// not be cleared between the send and this reply.
					StringUtils.showToast("登录成功");
					PASApplication.getInstance2().getUserDataStore().putString("experience_no", accountEdit.getText().toString());
					PASApplication.getInstance2().getUserDataStore().putString("experience_pwd", passwordEdit.getText().toString());
					saveAccountHistory();
					// A from_activity_id extra chooses the return page; without it, page 1-18
					// opens. The current intent is passed on in both cases.
					if (!StringUtils.isEmpty(getIntent().getStringExtra("from_activity_id"))) {
						PageNavigator.openPage(CardLoginActivity.this, getIntent().getStringExtra("from_activity_id"), getIntent());
					} else {
						PageNavigator.openPage(CardLoginActivity.this, "1-18", getIntent());
					}
				}

			}
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.card_login_titile);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// invalidate forces the captcha view to redraw.
			case R.id.captcha_reload:
				captchaView.invalidate();
				break;

			case R.id.trade_login_btn:
				PageNavigator.openPage(CardLoginActivity.this, "1-21-1", getIntent());
				break;
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.login_btn:
				doLogin();
				break;
			case R.id.apply_card:
				PageNavigator.openPage(CardLoginActivity.this,"1-47-1");
				break;
			case R.id.active_card:
				PageNavigator.openPage(CardLoginActivity.this,"1-47-2");
				break;
			case R.id.know_card:
				PageNavigator.openPage(CardLoginActivity.this,"1-47-3");
				break;
			}
		}
	};
}
