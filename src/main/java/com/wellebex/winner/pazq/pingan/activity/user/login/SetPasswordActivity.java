/*
 * Collects a username and a twice-typed login password for the user id and phone passed in the
 * launching intent, then sends them through UserManager.setUserNamePwd. Replies arrive in
 * onDataRefresh: a 3009 reply with status 1 triggers a user-detail fetch, and the 3011 reply
 * stores those details on the current session. It then leaves by the route picked by the "source"
 * extra (0, 1 or 2). The loading dialog shown on submit stays up across both requests and is
 * dismissed on failure or once 3011 arrives.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class SetPasswordActivity extends PABaseActivity implements TextWatcher, View.OnClickListener, IDataCallBack {
	public TradeType curTradeType;
	private int source;
	private Intent intent;
	private RegisterAndBindResponseBean bean = new RegisterAndBindResponseBean();
	private EditText usernameView;
	private EditText loginPwdView;
	private EditText confirmPwdView;
	private TextView phoneView;
	private Button finishButton;
	private String userId;
	private String phone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_login_password_activity);
		intent = getIntent();
		// Missing "source" defaults to 0, which onDataRefresh routes to page "8-94-0".
		source  = intent.getIntExtra("source",0);
		// getSerializableExtra returns null when the extra is absent, so this can replace the
		// instance created at the field declaration with null.
		bean = (RegisterAndBindResponseBean) intent.getSerializableExtra("bean");
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getStringExtra("userid");
		initViews3();
	}

	@Override
	public void setTitleView(PATitleView mTitleView) {
	}

	private void initViews3() {
		phoneView = (TextView) findViewById(R.id.phone_number);
		usernameView = (EditText) findViewById(R.id.username);
		usernameView.addTextChangedListener(this);
		loginPwdView = (EditText) findViewById(R.id.login_pwd);
		loginPwdView.addTextChangedListener(this);
		confirmPwdView = (EditText) findViewById(R.id.confim_pwd);
		confirmPwdView.addTextChangedListener(this);
		finishButton = (Button) findViewById(R.id.finish);
		phoneView.setText(phone);
	}

	/**
	 * Clears the application state manager and user data store and blanks the trade account id
	 * before routing, so the next page starts without the previous login's data.
	 */
	private void navigateNext(Intent intent) {
		PASApplication.getInstance2().getStateManager().clear();
        PASApplication.getInstance2().getUserDataStore().clear();
		TradeManager2.getInstance().setAccountId("");
		String toActivityId = intent.getStringExtra("next_activity_id");
		// With no "next_activity_id" extra, falls back to page "1-21-4-0".
		if (toActivityId == null){
			toActivityId = "1-21-4-0";
		}
		// 这几个页面以网页方式打开
		if (toActivityId.equals("1-90") || toActivityId.equals("8-94") || toActivityId.equals("8-95") || toActivityId.equals("8-93") || toActivityId.equals("8-91") ){
			PageNavigator.openUrl(PASApplication.getInstance2().getStateManager().getTopActivity(), intent.getStringExtra("key_url"), intent.getStringExtra("activity_title_key"));
		}else {
			// Passes the whole launching intent on, so its extras reach the next page.
			PageNavigator.openPage(PASApplication.getInstance2().getStateManager().getTopActivity(), toActivityId, intent);
		}
	}
	@Override
	public void onClick(View v) {
		// Values are trimmed, so input made only of spaces counts as empty in the checks below.
		String username = usernameView.getText().toString().trim();
		String password = loginPwdView.getText().toString().trim();
		String repeatPwd = confirmPwdView.getText().toString().trim();
		switch (v.getId()){
		case R.id.finish:
			// Checks run in order (username, password, confirmation, then match); the first
			// failure shows its message and returns before any request is sent.
			if (TextUtils.isEmpty(username)) {
				DialogUtils.showMessage(this, "请输入用户名");
				return;
			}
			if (TextUtils.isEmpty(password)){
				DialogUtils.showMessage(this, "请输入登录密码");
				return;
			}
			if (TextUtils.isEmpty(repeatPwd)) {
				DialogUtils.showMessage(this, "请输入确认密码");
				return;
			}
			if (!password.equals(repeatPwd)) {
				DialogUtils.showMessage(this, "前后输入的密码不一致，请重新输入");
				return;
			}
			// The dialog is shown before the request and is dismissed only in onDataRefresh.
			LoadingDialogUtils.show(this);
			try {
				UserManager.setUserNamePwd(this, userId, username, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTitleClick(int buttonId, View v) {
		switch (buttonId){
			case 1:
				// Button id 1 always finishes this screen; for source 2 it opens "8-94-0" first.
				if (source == 2){
                    PageNavigator.openPage(this, "8-94-0");
				}
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// A null reply of any id dismisses the dialog here, since the cases below skip their
		// dismiss calls when the reply is null.
		if (responseBean == null){
			LoadingDialogUtils.dismiss();
		}
		switch (httpId){

			case 3009:
					if (null != responseBean){
						if (((PAResponseBaseBean) responseBean).status == 1){
							// On success the dialog stays up and the chained detail request
							// continues the flow.
							UserManager.getUserDetailInfo(this, userId, true);
						}else{
							LoadingDialogUtils.dismiss();
							DialogUtils.showMessage(this,((PAResponseBaseBean) responseBean).errmsg);
						}
					}
				break;

			case 3011:
				LoadingDialogUtils.dismiss();
				// The details are stored only when a session is current, but the routing below
				// runs whatever the reply held.
				if (null != responseBean) {
					UserDetailInfoResponseBean userResponseBean = (UserDetailInfoResponseBean) responseBean;
					if (userResponseBean != null) {
						Session session = PASApplication.getInstance2()
								.getDataStore().getCurrentSession();
						if (session != null) {
							session.setUserDetailInfo(userResponseBean.results);
						}
					}
				}
				if (source == 0){
					PageNavigator.openPage(this, "8-94-0");
					finish();
				}else if (source == 1){
					navigateNext(intent);
					finish();
				}else if (source == 2){
					// For source 2, navigation and finish wait until the user confirms the dialog.
					DialogUtils.showConfirmDialog(this, "您已经设置成功", "确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PageNavigator.openPage(SetPasswordActivity.this, "8-94-0");
							SetPasswordActivity.this.finish();
						}
					}, null, null, false);
				}
                break;
			default:
				break;
		}
	}
}
