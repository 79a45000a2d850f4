/*
 * Binds a securities fund account to the logged-in user. onCreate resolves the user id once from
 * the current session, falling back to the app config session. The bind button validates both
 * inputs and sends them through UserManager, with this activity as the IDataCallBack.
 * onDataRefresh closes the loading dialog and, on status 1, writes the returned account number
 * into whichever session was used, updates the cached user details when a current session exists,
 * and finishes after the success dialog. The open-account button chooses between two
 * account-opening flows based on a stored JSON config.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.pingan.beans.response.BindStockAccountResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.ShareHelper;

import java.util.ArrayList;

/**
 * 绑定证券帐户
 *
 */

public class BindStockAccountActivity extends PABaseActivity implements IDataCallBack{
	
	private EditText accountInput;
	private EditText passwordInput;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_stock_account_activity);
		
		initViews3();
		
		// The id is read only once here, so a session change while the page is open does not
		// change the id sent with the bind request.
		userId = (PASApplication.getInstance2().getDataStore().getCurrentSession() != null ? PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession()
				: PASApplication.getInstance2().getAppConfig().getSession().getPASession()).getUserId();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		
	}
	

	private void initViews3() {
		accountInput = (EditText) findViewById(R.id.bind_account);
		passwordInput = (EditText) findViewById(R.id.bind_pwd);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_btn:
			validateAndSubmit();
			break;
		case R.id.open_account:
			String appMainConfigStr = PASApplication.getInstance2()
					.getDataManager()
					.get(2, "new_home_config");
			// If the config is missing, cannot be parsed, or has no Switch, the code falls back to
			// the same flow as openAccount 0.
			AppMainConfBean appMainConfBean = JSON.parseObject(
					appMainConfigStr, AppMainConfBean.class);
			if (appMainConfBean != null && appMainConfBean.Switch != null) {
				if (appMainConfBean.Switch.openAccount == 0) {

					ShareHelper.openAccount(this, "", "",
							"", "");

				} else {
					FormatUtils.startOpenAccountNew(this);
				}
			} else {
				ShareHelper.openAccount(this, "", "",
						"", "");
			}
			break;
		default:
			break;
		}
	}
	
	private void validateAndSubmit() {
		// Only the account is trimmed; the password is sent as typed, so any spaces in it count.
		String account = accountInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			DialogUtils.showMessage(this, "资金账号不能为空！");
			return;
		}
		
		if (TextUtils.isEmpty(pwd)) {
			DialogUtils.showMessage(this, "密码不能为空！");
			return;
		}
		
		bindStockAccount(account, pwd);
	}
	
	private void bindStockAccount(String account, String pwd) {
		// The dialog is dismissed in onDataRefresh when the response arrives.
		LoadingDialogUtils.show(this);
		try {
			UserManager.bindStockAccount(this, userId, account, pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDataRefresh(int requestId, Object data) {
		// A null response only closes the loading dialog and shows no message.
		LoadingDialogUtils.dismiss();
		BindStockAccountResponseBean bindStockAccountResponseBean = (BindStockAccountResponseBean) data;
		if (bindStockAccountResponseBean != null) {
			int status = bindStockAccountResponseBean.status;
			// Status 1 leads to the success dialog; any other status shows the server's errmsg.
			if (status == 1 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
				// a newer login's (the trade tab's bind tip opens this page): its session takes the account
				PASApplication.getInstance2().getAppConfig().getSession().getPASession().setAccountNo(bindStockAccountResponseBean.results.accountNo);
				PASApplication.getInstance2().getAppConfig().getSession().setFundAccount(bindStockAccountResponseBean.results.accountNo);
				DialogUtils.showMessage(this, "绑定成功！", v -> finish());
			} else if (status == 1) {

				PASApplication.getInstance2().getDataStore()
				.getCurrentSession().getPASession().setAccountNo(bindStockAccountResponseBean.results.accountNo);
				//为维护其他账号需要的资金账号
				PASApplication.getInstance2().getDataStore()
				.getCurrentSession().setFundAccount(bindStockAccountResponseBean.results.accountNo);
				
				
				
				// The new account is tagged with type "00" and appended to the user's account
				// list.
				UserDetailInfo.Account account = new UserDetailInfo.Account();
				account.setAccountNo(bindStockAccountResponseBean.results.accountNo);
				account.setAccountType("00");
				// If the detail bean or its results is null, the cached details stay as they were,
				// but the success dialog still shows.
				UserDetailInfoResponseBean result = UserManager.getUserDetailInfo(null, userId, false);
				if (result != null && result.results != null) {
					ArrayList<UserDetailInfo.Account> list = result.results.getAccounts();
					// A null or empty list is replaced by a new list holding only the new account;
					// in both cases the new account ends up in the list that is set back.
					if (list != null && list.size() > 0) {
						list.add(account);
						result.results.setAccounts(list);
					}else {
						list = new ArrayList<UserDetailInfo.Account>();
						list.add(account);
						result.results.setAccounts(list);
					}

					// The updated details are saved as JSON under "_USER_userDetailInfo" and also
					// set on the current session, so both copies match.
					PASApplication.getInstance2()
					.getDataManager()
					.put("_USER_userDetailInfo", JSON.toJSONString(result));
					PASApplication.getInstance2().getDataStore()
					.getCurrentSession().setUserDetailInfo(result.results);
				}
			
				DialogUtils.showMessage(this, "绑定成功！", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BindStockAccountActivity.this.finish();						
					}
				});
			}else {
				DialogUtils.showMessage(this, bindStockAccountResponseBean.errmsg);
			}
		}
	}

}
