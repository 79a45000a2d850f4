/*
 * Lets a user bind a trading account with an account and password, then turns a successful bind
 * response into the app's logged-in trading session. onCreate shows the cached mobile number. The
 * next-step button checks the input and sends the request through UserManager with this activity
 * as callback, and onDataRefresh receives the result. On success it builds a Session, replaces or
 * clears existing sessions, caches login markers and sign-on ticket fields, finishes itself and
 * any activity held in ActivityHolder, and opens the page named by the launch intent.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.core.net.trade.callback.TradeCallback;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class YZTBindActivity extends PABaseActivity implements IDataCallBack {

	private EditText pwdEdit;
	private TextView mobileText;
	private EditText accountEdit;
	/**
	 * Labels for the forgot-password chooser; their order must match the index cases in onClick,
	 * where 0 opens the fund-password page and 1 the login-password page.
	 */
	private String[] forgetPwdOptions = {"忘记资金密码", "忘记登录密码"};
	/**
	 * Intent that started this screen; its extras are reused when opening the account-creation
	 * page and when navigating after a successful bind.
	 */
	private Intent launchIntent;
	private TradeType tradeType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yzt_bind);
		// Captured first so both the click handler and the success path see the caller's extras.
		launchIntent = getIntent();
		// Views must be found before showMobileNo, which writes to mobileText.
		initViews();
		showMobileNo();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.bind_account);
		pwdEdit = (EditText) findViewById(R.id.account_pwd);
		mobileText = (TextView) findViewById(R.id.mobile_no);
	}

	private void showMobileNo() {
		// Reads the check-user-info response left in the memory cache; when it is absent or its
		// mobile number is empty, the field is hidden instead of showing a blank line.
		CheckUserInfoAndLoginResponseBean checkUserInfoBean = (CheckUserInfoAndLoginResponseBean)PASApplication.getInstance2().getDataManager().getMemoryCache().get("_USER_yzt_check_user_info");
		if(checkUserInfoBean == null || TextUtils.isEmpty(checkUserInfoBean.data.userInfo.mobileNo)){//手机号码为空，暂时隐藏
			mobileText.setVisibility(View.GONE);
		}else{
			mobileText.setVisibility(View.VISIBLE);
			mobileText.setText(FormatUtils.formatPhone(checkUserInfoBean.data.userInfo.mobileNo));
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.create_account:
			// Adds source=1 to the original intent and forwards it, so the next page receives the
			// caller's extras plus this marker.
			launchIntent.putExtra("source", 1);
			PageNavigator.openPage(YZTBindActivity.this, "1-22-1", launchIntent);
			break;
		case R.id.next_step:
			validateAndSubmit();
			break;
		case R.id.forget_pwd:
			hideKeyboard();
			ChoiceDialogs.showChoiceDialog(this, null, forgetPwdOptions, null, new OnItemSelectedListener() {
				@Override
				public void onItemSelected(String selectText, int index) {
					switch (index) {
					case 0:
						String url = AppConstants.UrlConstants.forgetFundPwdUrl;
						com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(YZTBindActivity.this, url, "找回资金密码");
						break;
					case 1:
						url = AppConstants.UrlConstants.forgetLoginPwdUrl;
						com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(YZTBindActivity.this, url, "忘记登录密码");
						break;
					}
				}
			});
			break;
		}
	}

	private void validateAndSubmit() {
		// Only the account is trimmed; the password is sent exactly as typed. The account is
		// checked before the password, so only one message appears per tap.
		String account = accountEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		if(TextUtils.isEmpty(account)){
			DialogUtils.showMessage(this, "请输入绑定账号！");
		}else if(TextUtils.isEmpty(pwd)){//未输入密码
			DialogUtils.showMessage(this, "请输入密码！");
		}else{//提交
			requestLoginAndBind(account, pwd);
		}
	}

	private void requestLoginAndBind(String account,String pwd) {
		// The loading dialog is dismissed at the start of onDataRefresh, which UserManager calls
		// back because this activity is passed as the callback.
		LoadingDialogUtils.show(this);
		UserManager.yztCheckLoginAndBind(this,account,pwd);
	}

	/**
	 * Clears state, user data and the trade account id before opening the target page. With no
	 * next_activity_id extra the default page id is used; the five ids in the condition are opened
	 * as web pages from the key_url and activity_title_key extras, and any other id opens as a
	 * native page with the whole intent.
	 */
	private void navigateToNextActivity(Intent intent) {
		PASApplication.getInstance2().getStateManager().clear();
		PASApplication.getInstance2().getUserDataStore().clear();
		TradeManager2.getInstance().setAccountId("");
		String toActivityId = intent.getStringExtra("next_activity_id");
		if(toActivityId == null) toActivityId = "1-21-4-0";
		if(toActivityId.equals("1-90") || toActivityId.equals("8-94") || toActivityId.equals("8-95") || toActivityId.equals("8-93") || toActivityId.equals("8-91")){//这些页面以H5页面打开
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(PASApplication.getInstance2().getStateManager().getTopActivity(), intent.getStringExtra("key_url"), intent.getStringExtra("activity_title_key"));
		}else{
			com.wellebex.winner.pazq.common.util.PageNavigator.openPage(PASApplication.getInstance2().getStateManager().getTopActivity(), toActivityId, intent);
		}
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// Dismisses the loading dialog for every response, including ones that are not handled
		// below.
		LoadingDialogUtils.dismiss();
		switch (httpId) {
		case 3033:
			// A null bean means no usable response for request 3033, so only a toast is shown.
			if(responseBean == null){
				StringUtils.showToast("登录绑定失败！");
				break;
			}
			CheckLoginAndBindResponseBean bean = (CheckLoginAndBindResponseBean)responseBean;
			// An empty return code and any non-zero code both show the server's returnMsg; only
			// code 0 is treated as a successful bind.
			if(!TextUtils.isEmpty(bean.returnCode)){
				switch (Integer.parseInt(bean.returnCode)) {
				case 0:
					CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
					// The old value is removed before "2" is stored as the last login type; the
					// same "2" is passed to recordLogin below.
					cacheManager.remove("_USER_lastLoginType");
					cacheManager.put("_USER_lastLoginType", "2");
					
					Session session = new Session();
					CheckLoginAndBindResponseBean.Data.UserInfo userInfo = bean.data.userInfo;
					String dx_facc = userInfo.fund_account; 
					Map<String, String> userinfo = new HashMap<String, String>();
					userinfo.put("input_content", "1");
					userinfo.put("content_type", "0");
					userinfo.put("UserParam1", userInfo.UserParam1);
					userinfo.put("SessionNo", userInfo.sessionId);
					userinfo.put("entrust_safety", "1");
					session.setUserInfo(userinfo);
					session.setFundAccount(userInfo.fund_account);
					session.setAccountContent(userInfo.fund_account);
					session.setBranchNo(userInfo.branch_no);
					session.setClientId(userInfo.client_id);
					session.setClientName(userInfo.client_name);
					HsNetworkClient.getInstance().setSessionId(userInfo.sessionId);
					// Takes the first trade type from the data store and overwrites its name and
					// value on that stored object, so the change shows wherever that list entry is
					// used.
					tradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
					tradeType.setTypeName("普通交易");
					tradeType.setTypeValue(1);
					session.setTradeType(tradeType);
					session.setAccountType(userInfo.accountType);
					session.setAccountName("资金账号");

					// The type value was set to 1 just above, so this branch runs and the session
					// is parsed from userInfo before the login token is set on it.
					if(this.tradeType.getTypeValue() == 1){
						session.parsePASession(userInfo);
					}
					session.getPASession().setLoginToken(userInfo.loginToken);
					// When a user is already logged in with a current session, that session is
					// replaced: with more than one session only the current one is removed,
					// otherwise the list is emptied. Example: sessions [A, B] with B current leave
					// [A] before the new one is added; a single session [A] leaves an empty list.
					if(this.tradeType.getTypeValue() == 1 
							&& PASApplication.getInstance2().getDataStore().getCurrentSession() != null
							&& LoginState.getState() == LoginState.STATE_USER){
						if(PASApplication.getInstance2().getDataStore().getSessions().size() > 1){
							PASApplication.getInstance2().getDataStore().removeCurrentSession();
						}else{
							PASApplication.getInstance2().getDataStore().getSessions().clear();
						}
					}
					PASApplication.getInstance2().getDataStore().addSession(session, true);
					// For any configured value other than 0 and 4, the new current session gets an
					// empty stock session attached.
					int dbwType = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
					if(dbwType != 0 && dbwType != 4){
						PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());
					}
					// Waits for account info only when the response carried a fund account.
					if(!TextUtils.isEmpty(userInfo.fund_account)){
						AccountUtils.waitForAccountInfo(null);
					}
					TradeManager2.getInstance().setEventHandler(null);
					TradeManager2.getInstance().reset();
					// The returned instance is not kept; the call is made only for its side
					// effects.
					DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
					TradeRequestSender.recordLogin(dx_facc, "2", true);
					// 注册消息中心
					com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter.refresh(this, null);
					// 任意门登录票据
					CheckLoginAndBindResponseBean.Data.RymSsoTicket rymSsoTicket = bean.data.rymSsoTicket;
					// The ticket goes to the login SDK and into the cache only when all three
					// fields are present; old cached values under area 2 are removed before the
					// new ones are put.
					if (rymSsoTicket != null && rymSsoTicket.ssoTicket != null && rymSsoTicket.sessionSecret != null && rymSsoTicket.mamcId != null) {
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.key = rymSsoTicket.sessionSecret;
						loginInfo.mamcID = rymSsoTicket.mamcId;
						loginInfo.mamcSsoTicket = rymSsoTicket.ssoTicket;
						loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
						PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
						CacheManager rymCacheManager = PASApplication.getInstance2().getDataManager();
						rymCacheManager.remove(2, "rym_ssoticket");
						rymCacheManager.remove(2, "rym_sessionsecret");
						rymCacheManager.remove(2, "rym_mamcId");
						rymCacheManager.put(2, "rym_ssoticket", rymSsoTicket.ssoTicket);
						rymCacheManager.put(2, "rym_sessionsecret", rymSsoTicket.sessionSecret);
						rymCacheManager.put(2, "rym_mamcId", rymSsoTicket.mamcId);
					}
					// Finishes the activity parked in the static ActivityHolder slot and clears
					// the slot, so a later success does not finish it again.
					if(ActivityHolder.activity != null){
						((Activity)ActivityHolder.activity).finish();
						ActivityHolder.activity = null;
					}
					// This screen finishes before navigating; navigateToNextActivity opens the
					// target from the activity the state manager reports on top, not from this
					// one.
					this.finish();
					navigateToNextActivity(launchIntent);
					break;

				default:
					DialogUtils.showMessage(this, bean.returnMsg);
					break;
				}
			}else{
				DialogUtils.showMessage(this, bean.returnMsg);
			}
			break;
		}
	}
}
