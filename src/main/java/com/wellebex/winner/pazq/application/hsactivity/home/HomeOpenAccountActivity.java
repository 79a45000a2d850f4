/*
 * Menu of account-opening entries that onClick routes by button id: most open a fixed URL, two
 * start the online account-opening action, and one starts the ChiNext (GEM) re-signing flow. That
 * flow checks the session, trade type and login type, then sends a status query with
 * UserManager.getChuangYeStatus. The reply comes back through onDataRefresh under type 3002, and
 * chuangYeStatus turns the returned status into a page or a dialog.
 */
package com.wellebex.winner.pazq.application.hsactivity.home;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class HomeOpenAccountActivity extends PATradeAbstractActivity {

	private CYStatusResponseBean gemStatusResponse;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.home_open_account_main);
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share one action, and this activity closes afterwards.
		case R.id.home_open_btn:   //网上开户
		case R.id.self_account_btn:    // 自助开户
			FormatUtils.handleAction(HomeOpenAccountActivity.this,"", "", "", "");
			finish();
			break;
		
		case R.id.finance_opening: // 理财开户
			PageNavigator.openUrl(this, AppConstants.UrlConstants.FINANCE_OPEN_URL, "理财账户开通");
			break;

		case R.id.and_signed_gem: // 转签创业板
			// With no session the user is sent to login, and the intent carries "next_activity_id"
			// "1-21-15-19" to the login page.
			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			if (session == null) {
                Intent intent=new Intent();
                intent.putExtra("next_activity_id", "1-21-15-19");
                PageNavigator.toLogin(this, intent);
			} else if (session.getTradeType().getTypeValue() == 3) {
				DialogUtils.showMessage(this, "两融用户请登录普通资金帐号进行操作");
			} else {
				// Under login type 1, a session with an empty fund account, an empty PA account
				// number and no forget-bind status restarts login. Otherwise the trade login page
				// opens. Any other login type goes straight to the status query.
				if (LoginState.getLoginType() == 1) {
		            if (TextUtils.isEmpty(session.getFundAccount()) && TextUtils.isEmpty(session.getPASession().getAccountNo())
					        && !session.isForgetBindStatus()) {
		                LoginState.startLogin(this);
		                return;
		            } else {
		            	PageNavigator.openTradeLogin(HomeOpenAccountActivity.this, "current", null);
		            }
		        } else {
		        	isActivityInMenu();
		        }
				
			}
		
			break;
		case R.id.futures_appointment:   //期货预约开户
			PageNavigator.openUrl(this, AppConstants.UrlConstants.FUTURES_OPEN_URL, "期货预约开户");
			EventTracker.onEvent(this, "futureopenaccount", "business_management");
			break;
		case R.id.margin_kh: //两融预约开户
			PageNavigator.openUrl(this, AppConstants.UrlConstants.MARGIN_OPEN_URL, "两融预约开户");
			break;
		case R.id.baodan_opening: // 保单开户
			PageNavigator.openUrl(this, AppConstants.UrlConstants.INSURANCE_OPEN_URL, "保单开户");
			break;
		case R.id.quanerong_openning: // 券e融开通
			Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
			// True only when a session exists and it is margin type.
			boolean isMargin = mSession != null && mSession.isMarginType() ? true : false;
			if (isMargin) {
				DialogUtils.showMessage(this, R.string.tip_not_support_margin);
			} else {
				PageNavigator.openUrl(this, AppConstants.UrlConstants.QUANERONG_URL, "券e融");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only sends the query; the answer arrives later in onDataRefresh.
	 */
	private void isActivityInMenu(){
		UserManager.getChuangYeStatus(HomeOpenAccountActivity.this, true);
	}
	
	
	/**
	 * Null data is ignored. A status other than 1 shows the server's error message. Only type 3002
	 * is acted on, and its data is cast to the GEM status response.
	 */
	@Override
	public void onDataRefresh(int typeId, Object data) {
		if (data == null) return;
		PAResponseBaseBean response = (PAResponseBaseBean) data;
		if (response.status == 1) {
			switch (typeId) {
			case 3002:   // 创业板查询
				gemStatusResponse = (CYStatusResponseBean) data;
				if (gemStatusResponse != null) {
					chuangYeStatus();
				}
				break;
			}
		} else {
			StringUtils.showToast(response.errmsg);
		}
	}
	
	/**
	 * Status 0 opens the GEM sign-up URL. Status 1 reports the application as under review, 2 as
	 * already opened, and 3 as rejected, with a button that reopens the same URL and a cancel with
	 * no listener. Other values do nothing.
	 */
	public void chuangYeStatus() {
		switch (gemStatusResponse.gemstatus) {
		case 0:
			PageNavigator.openUrl(this, AppConstants.UrlConstants.GEM_OPEN_URL, null);
			break;
		case 1:
			DialogUtils.showMessage(this, "您提交的申请正在审核中，我们会尽快处理并短信通知您结果");
			break;
		case 2:
			DialogUtils.showMessage(this, "您已经成功开通创业板，无需再次申请");
			break;
		case 3:
			DialogUtils.showDialog(this, null, "您上次提交的申请未通过，请重新申请转签创业板", "重新申请", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PageNavigator.openUrl(HomeOpenAccountActivity.this, AppConstants.UrlConstants.GEM_OPEN_URL, null);
				}
			}, "取消", null);
			break;
		default:
			break;
		}
	}


}
