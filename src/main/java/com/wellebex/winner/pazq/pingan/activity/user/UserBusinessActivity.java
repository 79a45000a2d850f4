/*
 * Builds the business-handling menu: password, account, sign-up and evaluation rows that open
 * pages by id or web URLs, each tap logging a tracking event. onResume re-reads the session and
 * login flag from the application data store and switches the rows between a logged-in set and a
 * logged-out set. It also asks UserManager for the gem-board status and the edit-entry switch,
 * using a cached copy when one comes back and otherwise sending a request. Requested results come
 * back through onDataRefresh, keyed by request id. The activity observes the data store from
 * creation to destruction, and an asset-evaluation query can start from a tap or, at creation,
 * from an intent extra.
 */
package com.wellebex.winner.pazq.pingan.activity.user;


import com.wellebex.winner.pazq.util.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.pingan.beans.ValidModificationBean;
import com.wellebex.winner.pazq.pingan.beans.response.AssetEvaluateResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 业务办理
 */

public class UserBusinessActivity extends AbstractActivity implements View.OnClickListener,IDataCallBack, Observer {
	private View resetTradePwdView;// 重置交易密码
	private View modifyFundPwdView;// 修改理财交易密码
	private View fgtFundPwdView;// 忘记理财密码
	private View findStockAccView;// 找回资金账号

	private TextView cyeStatusText;

	/**
	 * Last gem-board status, set from a cached copy in refreshGemStatus or from a 3002 reply;
	 * while it is null, tapping the transfer-sign row in trade state does nothing.
	 */
	private CYStatusResponseBean cyStatusResponse;
	private ValidModificationBean validModification;
	private Session session;
	/**
	 * Re-read on every onResume; isActivityInMenu forces it to false when there is no session, and
	 * that then selects the logged-out row set.
	 */
	private Boolean loggedIn = false;
	/**
	 * Keeps 1 until a logged-in session supplies its trade type; only type 1 fetches the gem-board
	 * status.
	 */
	private int tradeType = 1;

	private LinearLayout updateLayout;
	private LinearLayout balanceChangePwdLayout;//结算修改密码
	private LinearLayout changePasswordLine;
	private LinearLayout thirdWrapLayout;
    public static boolean asset_flag=false;//资产评估
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pazq_user_business_activity);
		// Registration here is paired with deleteObserver in onDestroy; while registered, each
		// data-store change calls update.
		PASApplication.getInstance2().getDataStore()//
				.addObserver(this);

		resetTradePwdView = findViewById(R.id.user_business_reset_trade_pwd_view);
		modifyFundPwdView = findViewById(R.id.user_business_modify_fund_pwd_view);
		fgtFundPwdView = findViewById(R.id.user_business_fgt_fund_pwd_view);
		findStockAccView = findViewById(R.id.user_business_find_stock_acc_view);

		cyeStatusText = (TextView)findViewById(R.id.my_cye_status);

		updateLayout = (LinearLayout) findViewById(R.id.user_business_update);
        balanceChangePwdLayout=  (LinearLayout)findViewById(R.id.user_balance_change_password);
        changePasswordLine= (LinearLayout)findViewById(R.id.chang_password_line);
        thirdWrapLayout = (LinearLayout)findViewById(R.id.third_wrap);
		// Runs once per creation rather than on each resume, so returning to the screen does not
		// restart the asset query.
		applyTextScale();
		// The config is read only here, so the block's visibility stays fixed for the life of this
		// activity.
		cancelNotification();
	}
	    // 从登录页带着资产评估标记返回时，继续资产评估
	    protected void applyTextScale() {
			// The extra is null when the activity was not started with it; the constant-first
			// equals treats that as no match.
			String flag=getIntent().getStringExtra("change_login");
	        Log.i("UserBusiness","asset_flag"+flag);
         if("asset".equals(flag)) {
			 //资产评估
			 queryAssetEstimate();
		 }
	    }
	@Override
	protected void onStart() {
		super.onStart();
		setCustomeTitle(getResources().getString(R.string.user_business));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both values are refreshed here rather than in create, so coming back from the login page
		// shows the rows for the new state.
		session = PASApplication.getInstance2()//
				.getDataStore().getCurrentSession();
		loggedIn = PASApplication.getInstance2()//
				.getDataStore().isLoggedIn();
		// isActivityInMenu must run before the visibility block below, because it may reset
		// loggedIn to false when the session is missing.
		isActivityInMenu();
		ensureMoreMenuDialog();
		// Logged in shows the fund-password change and settlement-password rows and hides the
		// reset, forgotten-password and account-recovery rows; logged out is the reverse.
		if (loggedIn) {
			modifyFundPwdView.setVisibility(View.VISIBLE);
			findStockAccView.setVisibility(View.GONE);
			resetTradePwdView.setVisibility(View.GONE);
			fgtFundPwdView.setVisibility(View.GONE);
			balanceChangePwdLayout.setVisibility(View.VISIBLE);
            changePasswordLine.setVisibility(View.VISIBLE);
		}else{
			resetTradePwdView.setVisibility(View.VISIBLE);
			fgtFundPwdView.setVisibility(View.VISIBLE);
			findStockAccView.setVisibility(View.VISIBLE);
			modifyFundPwdView.setVisibility(View.GONE);
			balanceChangePwdLayout.setVisibility(View.GONE);
            changePasswordLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog left open by a pending request, so it does not stay on screen
		// after the page is left.
		LoadingDialogUtils.dismiss();
	}

	/**
	 * Reads the third_party_change config as JSON, defaulting to {"strategyValue":"true"}; only
	 * the exact string "false" hides the block, so a missing config or a value such as "False"
	 * keeps it visible.
	 */
	private void cancelNotification() {
		ConfigManager config = ConfigManager.getInstance();
		JSONObject jsonObject = new JSONObject();
		JSONObject oldJsonObject = new JSONObject();
		oldJsonObject.put("strategyValue", "true");
		JSONObject dataJsonObject = config.getJson("third_party_change",
				oldJsonObject);
		String strategyValue = dataJsonObject.getString("strategyValue");
		if ("false".equals(strategyValue)) {
			thirdWrapLayout.setVisibility(View.GONE);

		} else {
			thirdWrapLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes the trade type from the session only when logged in, and fetches the gem-board status
	 * only for type 1 in trade login state; with no session it just clears loggedIn.
	 */
	private void isActivityInMenu() {
		if (session != null) {
			if (loggedIn) {
				tradeType = session.getTradeType().getTypeValue();
				if (tradeType == 1 && LoginState.getState() == LoginState.STATE_TRADE) {
					refreshGemStatus();
				}
			}
		} else {
			loggedIn = false;
		}
	}

	/**
	 * Asks UserManager for a cached switch first (false); if none comes back it sends a request
	 * (true) whose reply arrives as id 3048 in onDataRefresh. Which flag applies depends on
	 * whether a session exists, not on loggedIn.
	 */
	private void ensureMoreMenuDialog() {
		validModification = UserManager.getValidModification(this, false);
		if (validModification != null) {
			if (session != null) {
				setValidModification(validModification.loginType);
			} else {
				setValidModification(validModification.unloginType);
			}
		} else {
			UserManager.getValidModification(this, true);
		}
	}

	/**
	 * Only 0 hides the edit entry; any other value, negative ones included, shows it.
	 */
	public void setValidModification(int valid) {
		if (valid == 0) {
			updateLayout.setVisibility(View.GONE);
		} else {
			updateLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化导航条
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if(searchButton != null){
			// 8 is the value of View.GONE, so the search button is removed from the layout.
			searchButton.setVisibility(8);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.user_business_update_cert:// 证件上传及更新
				PageNavigator.openPage(this, "8-94-1-1", null);
				EventTracker.onEvent(this, "idcardupload", "business_management");
				break;
			case R.id.user_business_zhuanqian:// 转签
				// Three cases: logged out goes to login; user state prompts account binding when
				// the session has no fund account, no account number and no forget-bind flag, and
				// otherwise opens trade login; any other state opens a web page chosen by the
				// cached gem status.
				if (LoginState.getState() == LoginState.STATE_LOGOUT) {
					PageNavigator.toLogin(UserBusinessActivity.this, null);
				} else if (LoginState.getState() == LoginState.STATE_USER) {
					if(TextUtils.isEmpty(session.getFundAccount())&&TextUtils.isEmpty(session.getPASession().getAccountNo())&&!session.isForgetBindStatus()){
						LoginState.promptBindAccount(this);
					}else{
						PageNavigator.openTradeLogin(this, "current", null);
					}
				} else {
					if(cyStatusResponse!=null){
						// Only statuses 0, 1 and 3 open a page and drop the stored _USER_cy_status
						// entry; status 2, already transferred, matches no case and nothing
						// happens.
						switch (cyStatusResponse.gemstatus) {
							case 0:
								PageNavigator.openUrl(this, AppConstants.UrlConstants.A, null);
								PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
								break;
							case 1:
								PageNavigator.openUrl(this, AppConstants.UrlConstants.B, null);
								PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
								break;
							case 3:
								PageNavigator.openUrl(this, AppConstants.UrlConstants.C, null);
								PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
								break;
						}
					}
				}
				// Logged for every tap on this row, whichever branch ran.
				EventTracker.onEvent(this, "gemboardsign", "business_management");
				break;
			case R.id.user_business_modify_trade_pwd:// 修改交易密码
				PageNavigator.openUrl(this, AppConstants.UrlConstants.z, "修改股票密码");
				EventTracker.onEvent(this, "changestocktradepwd", "business_management");
				break;
			case R.id.user_business_reset_trade_pwd:// 重置交易密码
				PageNavigator.openUrl(this, AppConstants.UrlConstants.y, "重置股票密码");
				EventTracker.onEvent(this, "resetpassword", "business_management");
				break;
			case R.id.user_business_find_stock_acc:// 找回股票账号
				PageNavigator.openUrl(this, AppConstants.UrlConstants.x, "找回资金账号");
				EventTracker.onEvent(this, "findAccount", "business_management");
				break;
			case R.id.user_business_wsgdzl:// 完善资料
				PageNavigator.openPage(this, "8-94-1", null);
				EventTracker.onEvent(this, "myinformation", "business_management");
				break;
			case R.id.user_business_hksh:// 港股开通
				PageNavigator.openUrl(this, AppConstants.UrlConstants.N, "港股通开通");
				EventTracker.onEvent(this, "openganggutong", "business_management");
				break;
			case R.id.user_business_quanerong:// 券e融
				PageNavigator.openUrl(this, AppConstants.UrlConstants.af, "券e融");
				EventTracker.onEvent(this, "certificateE", "business_management");
				break;
			case R.id.user_business_yyqhkh:// 预约期货开户
				PageNavigator.openUrl(this, AppConstants.UrlConstants.l, "期货预约开户");
				EventTracker.onEvent(this, "futureopenaccount", "business_management");
				break;
			case R.id.user_business_kaihu:// 开户
				// Reads the stored home config; when it parses to no bean, or the bean has no
				// Switch, or openAccount is 0, the older account-opening page opens, and any other
				// openAccount value starts the new flow.
				String homeConfig =  PASApplication.getInstance2().getDataManager().get(2,"new_home_config");
				AppMainConfBean confBean = JSON.parseObject(homeConfig,AppMainConfBean.class);
				if(confBean!=null&&confBean.Switch!=null){
					if(confBean.Switch.openAccount==0){
						ShareHelper.openAccountPage(this);
					}else{
						FormatUtils.startNewOpenAccount(this);
					}
				}else{
					ShareHelper.openAccountPage(this);
				}
				EventTracker.onEvent(this, "openaccount", "business_management");
				break;
			case R.id.user_business_kaihujd:// 开户进度
				PageNavigator.openUrl(this, "file:///android_asset/www/query/queryStatus.html", "开户进度查询");
				EventTracker.onEvent(this, "queryopenaccount", "business_management");
				break;
			case R.id.user_business_zdxmhjh:// 中登业务激活查询
				// Only trade login state sends the request; its reply arrives as id 3030 and
				// closes the loading dialog shown here.
				if (LoginState.getState() == LoginState.STATE_LOGOUT) {
					PageNavigator.toLogin(UserBusinessActivity.this, null);
				} else if (LoginState.getState() == LoginState.STATE_USER) {
					PageNavigator.openTradeLogin(this, "current", null);
				} else {
					LoadingDialogUtils.show(this);
					UserManager.getZDAccountList(this);
				}
				EventTracker.onEvent(this, "zhongdengActiveAction", "business_management");
				break;
			case R.id.user_business_sfcg:// 修改支付存管账户绑卡
				// The map only carries the current third_party_change config value as an event
				// parameter; it is not passed to the page.
				Map<String, Object> datas = new HashMap<String, Object>();
				datas.put("TuffyVersionId",
						ConfigManager.getInstance()
								.getString("third_party_change"));
				PageNavigator.openPage(this, "8-9-1-2", null);
				EventTracker.onEvent(this, "changebankcard", "business_management",
						datas);
				break;
			case R.id.my_shareholders://我的股东账户
				PageNavigator.openUrl(this, AppConstants.UrlConstants.V,"我的股东户");
				EventTracker.onEvent(this, "mystockaccount", "businessmanagement");
				break;
			case R.id.user_business_modify_fund_pwd://修改理财密码
				PageNavigator.openUrl(this, AppConstants.UrlConstants.bP,"修改理财交易密码");
				EventTracker.onEvent(this, "changelicaitradepwd", "business_management");
				break;
			case R.id.user_business_fgt_fund_pwd://忘记理财密码
				PageNavigator.openUrl(this, AppConstants.UrlConstants.bP,"修改理财交易密码");
				EventTracker.onEvent(this, "changelicaitradepwd", "business_management");
				break;
			case R.id.user_business_fund_bank_card://理财银行卡管理（进行理财绑卡）
			   PageNavigator.openUrl(this,AppConstants.UrlConstants.bR,"理财银行卡管理");
				EventTracker.onEvent(this,"licaibankcardmanage","business_management");
				break;
			case R.id.jijin_dingtou://基金定投
				PageNavigator.openUrl(this,AppConstants.UrlConstants.L,"基金定投");
				break;
			case R.id.zczm_cl://资产评估
				queryAssetEstimate();
				break;
			default:
				break;
		}
	}

	/**
	 * A cached status is shown at once; otherwise a request is sent and the loading dialog stays
	 * up until its 3002 reply reaches onDataRefresh.
	 */
	private void refreshGemStatus() {
		cyStatusResponse = UserManager.getChuangYeStatus(this, false);
		if (cyStatusResponse != null) {
			showGemStatus(cyStatusResponse.gemstatus);
		} else {
			UserManager.getChuangYeStatus(this, true);
			LoadingDialogUtils.show(this);
		}
	}

	/**
	 * Always switches the text to the grey color, then maps 1, 2 and 3 to reviewing, transferred
	 * and failed; 0 and any other value read as not transferred.
	 */
	private void showGemStatus(int gemstatus) {
		cyeStatusText.setTextColor(getResources().getColor(R.color.c_999));
		if (gemstatus == 1) {
			cyeStatusText.setText("正在审核中");
		} else if (gemstatus == 2) {
			cyeStatusText.setText("已成功转签");
		} else if (gemstatus == 3) {
			cyeStatusText.setText("转签失败");
		} else {
			cyeStatusText.setText("未转签");
		}
	}

	@Override
	public void onDataRefresh(int id, Object data) {
		LoadingDialogUtils.dismiss();
		if (data != null) {
			PAResponseBaseBean result = (PAResponseBaseBean)data;
		    //查询股东账户，进入相应界面
			if(id==3030){
				GetZdAccountListResponseBean	 zdListResponse =(GetZdAccountListResponseBean) result;
				// Status 1 opens the account-list page with the result list in the zdAccountList
				// extra; any other status shows the server message.
				if (result.status == 1) {
					Intent intent = new Intent();
					intent.putExtra("zdAccountList", zdListResponse.result);
					PageNavigator.openPage(this, "8-94-0-2-1", intent);
				} else {
					DialogUtils.showMessage(this, zdListResponse.errmsg);
				}
		}else if(id == 3082){
				//资产评估
				AssetEvaluateResponseBean assentResponseBean=(AssetEvaluateResponseBean)data;
				// Parsed before the status is checked, but only status 3 reads a field from it.
				JSONObject resultjsonObj= JSON.parseObject(assentResponseBean.results);
				// Statuses 3, 4 and 5 share one result page, told apart by the flag extra
				// (success, fail, expire), and only success also passes the effective date; any
				// status outside 1 to 5 shows the server message as a toast.
				if(1==assentResponseBean.status){
					//资产评估为空（是新股东账户，未 评估）
					PageNavigator.openPage(this, "8-9-2-1", null);
				}else if(2 == assentResponseBean.status){
					//未查询到信息
					Intent intent = new Intent();
					PageNavigator.openPage(this, "8-9-2-2",intent);
				}else if(3 == assentResponseBean.status){
					//测评成功,跳转测评结果页

					Intent intent = new Intent();
					intent.putExtra("flag", "success");
					intent.putExtra("time", resultjsonObj.getString("effectiveDate"));
					PageNavigator.openPage(this, "8-9-2-3", intent);
				}else if(4 == assentResponseBean.status){
					//测评已失效
					Intent intent = new Intent();
					intent.putExtra("flag", "fail");
					PageNavigator.openPage(this, "8-9-2-3", intent);
				}else if(5 == assentResponseBean.status){
					//测评过期,跳转测评结果页
					Intent intent = new Intent();
					intent.putExtra("flag", "expire");
					PageNavigator.openPage(this, "8-9-2-3", intent);
				}else{
					StringUtils.showToast(assentResponseBean.errmsg);
				}
		    }
			// Runs for every id, 3030 and 3082 included, but the switch only matches 3002 and
			// 3048; for those two, a status other than 1 leaves the screen as it was.
			if (result.status == 1) {
				switch (id) {
					case 3002:// 创业板状态
						cyStatusResponse = (CYStatusResponseBean) data;
						if (cyStatusResponse != null) {
							showGemStatus(cyStatusResponse.gemstatus);
						}
						break;
					case 3048:// 资料修改入口开关
						validModification = (ValidModificationBean) data;
						if (validModification != null) {
							if (session != null) {
								setValidModification(validModification.loginType);
							} else {
								setValidModification(validModification.unloginType);
							}
						}
						break;
				}
			}
	  }
	}

	/**
	 * 查询资产评估
	 */
	private void queryAssetEstimate(){	
		// Sends the query only when checkAccountAndLogin allows it; the reply arrives as id 3082
		// in onDataRefresh.
		if (checkAccountAndLogin()) {
			Log.i("UserBusiness", "estimateAccount" + checkAccountAndLogin());
			LoadingDialogUtils.show(this);
			UserManager.queryInvestor(this);
		}
	}

	/**
	 * 判断如果登入，判断到底是机构户还是个人户
	 */
	private boolean checkAccountAndLogin(){

		// Returns true unless a step below redirects the user: no session sends them to login, and
		// user login state without a 00 or 01 account prompts binding.
		boolean isHasUserCode = true;
		// Re-reads the session instead of using the field, because this also runs from
		// onWellebexCreate before onResume has set the field.
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		if (session == null){
			Intent intent=new Intent();
			// change_login=asset is the value applyTextScale looks for at creation.
			intent.putExtra("next_activity_id","8-93-0-1");
			intent.putExtra("change_login","asset");
			PageNavigator.toLogin(this, intent);
			isHasUserCode = false;
		} else {
			if(LoginState.getState() == LoginState.STATE_USER){
				if(!reportBottomNav("00") && !reportBottomNav("01")){
					LoginState.promptBindAccount(this);
					// isHasUserCode is still true here, so this returns false; for example, a user
					// whose only account is type 02 gets the bind prompt and no query.
					return !isHasUserCode;
				}
			}
		}
		return isHasUserCode;
	}
	/**
	 * Parses the stored _USER_userDetailInfo JSON on each call and returns true as soon as one
	 * account's type equals accountType exactly; no stored info, no results or no accounts gives
	 * false.
	 */
	private boolean reportBottomNav(String accountType) {
		String userinfo = PASApplication.getInstance2().getDataManager()
				.get("_USER_userDetailInfo");
		UserDetailInfoResponseBean userInfoResponseBean = JSON.parseObject(
				userinfo, UserDetailInfoResponseBean.class);
		if(userInfoResponseBean !=null &&  userInfoResponseBean.results!=null && userInfoResponseBean.results.getAccounts()!=null){
			ArrayList<UserDetailInfo.Account> list = userInfoResponseBean.results.getAccounts();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					if(accountType.equals(list.get(i).getAccountType())){
						return true;
					}
				}
			}
		}
		return false;
	}
		@Override
		public void update(Observable observable, Object data) {
			// A data-store change refetches or redisplays the board status only for logged-in
			// users of trade type 1 at login state 2, as onResume does.
			Session current = PASApplication.getInstance2().getDataStore().getCurrentSession();
			if (current != null && PASApplication.getInstance2().getDataStore().isLoggedIn()
					&& current.getTradeType().getTypeValue() == 1 && LoginState.getState() == LoginState.STATE_TRADE) {
				refreshGemStatus();
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes the observer that onWellebexCreate added, so the data store does not keep
			// hold of this activity after it is gone.
			PASApplication.getInstance2().getDataStore()//
					.deleteObserver(this);
		}
	}
