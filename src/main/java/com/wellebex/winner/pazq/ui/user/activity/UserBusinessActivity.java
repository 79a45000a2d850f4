/*
 * Shows the account-business menu and sends each tapped entry to a native page, a web page or a
 * login or binding flow, recording a tracking event for most entries. onCreate registers with the
 * app config as an observer, finds the views and applies the config flags for the third-party and
 * asset rows once. onResume re-reads the session and login state, switches the rows that depend on
 * login, and may load the cy status. Replies to requests come back through onDataRefresh and
 * onReceiveError, keyed by numeric type codes (3002, 3030, 3058, 3082). update() reacts to config
 * and session notifications, and onDestroy removes both registrations.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.data.bean.response.AssetEvaluateResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.bean.ValidModificationBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBusinessActivity extends PABaseActivity implements View.OnClickListener, DataRefreshListener, Observer {
	private View resetTradePwdView;
	private View modifyFundPwdView;
	private View findStockAccView;
	private TextView cyeStatusText;
	private Session session;
	private LinearLayout updateLayout;//身份证更新
	private LinearLayout changePasswordLayout;//修改两融密码
	private LinearLayout changePasswordLine;
	private LinearLayout thirdWrapLayout;//第三方
	private LinearLayout thirdWrapLine;
	private LinearLayout businessUpdateLine;
	private LinearLayout zczmLayout;//资产证明
	
	/**
	 * Set only by a successful type 3058 reply; its loginType or unloginType then decides whether
	 * the ID-update row is shown.
	 */
	private ValidModificationBean validModification;
	/**
	 * Refreshed on every resume, and forced to false by initWidgets when there is no session, so
	 * the layout falls back to its logged-out form.
	 */
	private Boolean loggedIn = false; //是否登录 

	 /**
	  * Defaults to 1 and is overwritten from the session in initWidgets; 1 is the only value that
	  * lets the cy status be loaded.
	  */
	 private int tradeType = 1; 
	 
	/**
	 * Holds the last cy status reply; while it is null, a zhuanqian tap at login state 2 only
	 * records the tracking event.
	 */
	private CYStatusResponseBean cyStatus;
	//待处理的操作，如合格投资者评估
	private String pendingAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pazq_user_business_activity);
		// Paired with deleteObserver in onDestroy; without that removal the config's observer list
		// would keep a reference to the finished activity.
		PASApplication.getInstance2().getAppConfig().addObserver(this);
		resetTradePwdView = findViewById(R.id.user_business_reset_trade_pwd_view);
		modifyFundPwdView = findViewById(R.id.user_business_modify_fund_pwd_view);
		findStockAccView = findViewById(R.id.user_business_find_stock_acc_view);
		cyeStatusText = (TextView) findViewById(R.id.my_cye_status);
		updateLayout = (LinearLayout) findViewById(R.id.user_business_update);
		changePasswordLayout = (LinearLayout) findViewById(R.id.user_balance_change_password);
		changePasswordLine =  (LinearLayout) findViewById(R.id.chang_password_line);
		thirdWrapLayout =  (LinearLayout) findViewById(R.id.third_wrap);
		thirdWrapLine =  (LinearLayout) findViewById(R.id.third_wrap_line);
		businessUpdateLine =  (LinearLayout) findViewById(R.id.business_update_line);
		zczmLayout = (LinearLayout) findViewById(R.id.zczm_cl_wrap);
		// Runs only at creation, so the third-party and asset flags are read once, unlike the
		// ID-update flag, which validUpdate re-reads on each resume.
		initViews2();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume because the user may log in or out on another page.
		session = PASApplication.getInstance2().getAppConfig().getSession();
		loggedIn = PASApplication.getInstance2().getAppConfig().isLogin();
		// Clears any loading view left by a request made before the user left this page.
		LoadingUtil.dismiss();
		// Must run before the visibility block, because it can force loggedIn to false when the
		// session is null.
		initWidgets();
		// 设置view的显示状态，展示两种不同状态的布局
		if (loggedIn) {
			findStockAccView.setVisibility(View.GONE);
			resetTradePwdView.setVisibility(View.GONE);
			changePasswordLayout.setVisibility(View.VISIBLE);
			changePasswordLine.setVisibility(View.VISIBLE);
		} else {
			resetTradePwdView.setVisibility(View.VISIBLE);
			findStockAccView.setVisibility(View.VISIBLE);
			changePasswordLayout.setVisibility(View.GONE);
			changePasswordLine.setVisibility(View.GONE);
		}
		// Runs last, so the config flag sets the ID-update row on each resume; a later 3058 reply
		// can still change it through setValidModification.
		validUpdate();
	}
	
	
	public void validUpdate() {
		// The default {"strategyValue":true} shows the row when no value is stored; a stored
		// {"strategyValue":false} hides both the row and its divider.
		String value =ConfigManager.getInstance().getString("modify_idcard_change", "{\"strategyValue\":true}");
		 JSONObject json;
		try {
			json = new JSONObject(value);
			if(json.getBoolean("strategyValue")) {
				updateLayout.setVisibility(View.VISIBLE);
				businessUpdateLine.setVisibility(View.VISIBLE);
			} else{
				updateLayout.setVisibility(View.GONE);
				businessUpdateLine.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private void initViews2() {
		 ConfigManager tuffyUtils =  ConfigManager.getInstance();
		 
		 com.alibaba.fastjson.JSONObject  json_param = new com.alibaba.fastjson.JSONObject();
		 com.alibaba.fastjson.JSONObject  json = new com.alibaba.fastjson.JSONObject();
		 // Fallback for both lookups below; when a key has no stored value, both rows stay
		 // visible.
		 json_param.put("strategyValue", "true");
		 json = tuffyUtils.getJson("third_party_change", json_param);
		 com.alibaba.fastjson.JSONObject  asset_result = tuffyUtils.getJson("asset_evaluate", json_param);
		 //如果返回false 第三方
		 if("false".equals(json.getString("strategyValue"))) {
			thirdWrapLayout.setVisibility(View.GONE);
			thirdWrapLine.setVisibility(View.GONE);
		 } else {
			thirdWrapLayout.setVisibility(View.VISIBLE);
			thirdWrapLine.setVisibility(View.VISIBLE);
		 }
		 
		 //如果返回false 资产证明
		 if("false".equals(asset_result.getString("strategyValue"))) {
			zczmLayout.setVisibility(View.GONE);
		 } else {
			zczmLayout.setVisibility(View.VISIBLE);
		 }
	}

	private void initWidgets() {
		// Loads the cy status only when a session exists, the user is logged in, the trade type is
		// 1 and AccountUtil reports login state 2. update() also calls this when the config sends
		// the integer 1.
		if (session != null) {
			if (loggedIn) {
				 tradeType = session.getTradeType().getTypeValue();
				 if (tradeType == 1 && AccountUtil.getLoginState() == 2) {
					loadCyStatus();		
				 }
			}
		} else {
			loggedIn = false;
		}
	}
	
	public void setValidModification(int loginType){
		
		// 0 hides the ID-update row and its divider; any other value shows them.
		if(loginType==0){
			updateLayout.setVisibility(View.GONE);
			businessUpdateLine.setVisibility(View.GONE);
		}else{
			updateLayout.setVisibility(View.VISIBLE);
			businessUpdateLine.setVisibility(View.VISIBLE);
			
		}
	}

	@Override
	public void onClick(View v) {
		// Cleared first so that only the zczm_cl case leaves an action pending; tapping any other
		// entry cancels a waiting one.
		pendingAction = null;
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.user_business_kaihu:
			// Reads "home_config" from store 2 of the data manager. An openAccount switch of 0, a
			// config that fails to parse or a missing Switch all use openAccount with empty
			// arguments; any other switch value opens the dedicated page.
			String lbs = PASApplication.getInstance2().getDataManager().get(2, "home_config");
			AppMainConfBean appMainConfBean = JSON.parseObject(lbs, AppMainConfBean.class);
			if (appMainConfBean !=null && appMainConfBean.Switch != null) {
				if (appMainConfBean.Switch.openAccount == 0) {
					ShareHelper.openAccount(this, "", "", "", "");
				} else {
					ShareHelper.openAccountPage(UserBusinessActivity.this);
				}
				
			} else {
				ShareHelper.openAccount(this, "", "", "", "");
			}
			
			EventTracker.onEvent(this, "openaccount", "business_management");
			break;
		case R.id.user_business_kaihujd:
			PageNavigator.openUrl(this, "https://broker.example/ydkh/query/queryStatus.html", "开户进度查询");
			EventTracker.onEvent(this, "queryopenaccount", "business_management");
			break;
		case R.id.user_business_quanerong:
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.FINANCING_URL, "融资");
			EventTracker.onEvent(this, "certificateE", "business_management");
			break;
		case R.id.user_business_yyqhkh:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.FUTURES_OPEN_ACCOUNT_URL, "期货预约开户");
			EventTracker.onEvent(this, "futureopenaccount", "business_management");
			break;
		case R.id.user_business_zhuanqian:
			// Login state 0 goes to login. State 1 opens page "1-1:1" when the fund account or
			// account number is set or the forget-bind status is true, and goes to binding
			// otherwise. Any other state uses the cached cy status.
			if (AccountUtil.getLoginState() == 0) {
				PageNavigator.toLogin(this, null);
			} else if (AccountUtil.getLoginState() == 1) {
				if (! TextUtils.isEmpty(session.getFundAccount()) || ! TextUtils.isEmpty(session.getPASession().getAccountNo()) || session.isForgetBindStatus()) {
					PageNavigator.openPage(this, "1-1:1", null);
				} else {
					AccountUtil.toBindAccount(this);
				}
			} else {
				if (cyStatus != null) {
					// Statuses 0, 1 and 3 each open their own web page and remove
					// "_USER_cy_status" from store 2. Status 2 and any other value do nothing, but
					// the event below is still recorded.
					switch (cyStatus.gemstatus) {
						case 0:
							PageNavigator.openUrl(this, UrlConstants.WebUrls.GEM_SIGN_URL, null);
							PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
							break;
						case 1:
							PageNavigator.openUrl(this, UrlConstants.WebUrls.GEM_SIGN_AUDITING_URL, null);
							PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
							break;
						case 3:
							PageNavigator.openUrl(this, UrlConstants.WebUrls.GEM_SIGN_FAILED_URL, null);
							PASApplication.getInstance2().getDataManager().remove(2, "_USER_cy_status");
							break;
						default:
							break;
					}
				}
			}
			EventTracker.onEvent(this, "gemboardsign", "business_management");
			break;
		case R.id.user_business_hksh:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.HK_CONNECT_OPEN_URL, "港股通开通");
			EventTracker.onEvent(this, "openganggutong", "business_management");
			break;
		case R.id.user_business_sfcg:
			Map<String, Object> param = new HashMap<String,Object>();
			param.put("TuffyVersionId", ConfigManager.getInstance().getString("third_party_change"));
			PageNavigator.openPage(this, "8-9-1-2", null);
			EventTracker.onEvent(this, "changebankcard", "business_management");
			break;
		case R.id.user_business_update_cert:
			PageNavigator.openPage(this, "2-1-1-5", null);
			EventTracker.onEvent(this, "idcardupload", "business_management");
			break;
		case R.id.user_business_modify_trade_pwd:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.MODIFY_TRADE_PWD_URL, "修改股票密码");
			EventTracker.onEvent(this, "changestocktradepwd", "business_management");
			break;
		case R.id.user_business_reset_trade_pwd:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.RESET_TRADE_PWD_URL, "重置股票密码");
			EventTracker.onEvent(this, "resetpassword", "business_management");
			break;
		case R.id.user_business_find_stock_acc:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.FIND_FUND_ACCOUNT_URL, "找回资金账号");
			EventTracker.onEvent(this, "findAccount", "business_management");
			break;
		case R.id.user_business_wsgdzl:
			PageNavigator.openPage(this, "2-1-1-2", null);
			EventTracker.onEvent(this, "myinformation", "business_management");
			break;
		case R.id.my_shareholders:
			PageNavigator.openUrl(this, UrlConstants.WebUrls.MY_SHAREHOLDER_ACCOUNT_URL, "我的股东户");
			EventTracker.onEvent(this, "mystockaccount", "business_management");
			break;
		case R.id.user_business_zdxmhjh:
			// Only login state 2 sends the request. Its reply comes back as type 3030 to
			// onDataRefresh or onReceiveError, and both of them dismiss the loading view.
			if (AccountUtil.getLoginState() == 0) {
				// 未登录
				PageNavigator.toLogin(this, null);
			} else if (AccountUtil.getLoginState() == 1) {
				PageNavigator.openPage(this, "1-1:1", null);
			} else {
				LoadingUtil.showLoading(this);
				AccountBusiness.requestZdAccountList(this);
			}
			EventTracker.onEvent(this, "zhongdengActiveAction", "business_management");
			break;
		case R.id.bonds_qualified://债券合格投资者准入
			PageNavigator.openUrl(this, UrlConstants.WebUrls.BOND_QUALIFIED_INVESTOR_URL, "债券合格投资者准入");
			EventTracker.onEvent(this, "bound", "business_management");
			break;
		case R.id.stock_risk_Warning://风险警示股票交易风险揭示书
			PageNavigator.openUrl(this, UrlConstants.WebUrls.RISK_WARNING_STOCK_URL, "风险警示股票交易风险揭示书");
			EventTracker.onEvent(this, "riskcaution","business_management");
			break;
		case R.id.stock_sign_back://签署退市整理股票风险揭示书
			PageNavigator.openUrl(this, UrlConstants.WebUrls.DELISTING_STOCK_URL, "签署退市整理股票风险揭示书");
			EventTracker.onEvent(this, "quitmarket","business_management");
			break;
		case R.id.offer_buyback_open://天添利（报价回购）协议开通
			PageNavigator.openUrl(this, UrlConstants.WebUrls.QUOTE_REPO_URL, "天添利(报价回购)协议开通");
			EventTracker.onEvent(this,"tiantianli","business_management");
			break;
		case R.id.user_business_modify_fund_pwd://理财修改交易密码
			PageNavigator.openUrl(this, UrlConstants.LicaiUrls.MODIFY_FUND_TRADE_PWD_URL, "修改理财交易密码");
			EventTracker.onEvent(this, "changelicaitradepwd", "business_management");
			break;	
		case R.id.user_business_fund_bank_card://理财银行卡管理
			PageNavigator.openUrl(this, UrlConstants.LicaiUrls.FUND_BANK_CARD_URL, "理财银行卡管理");
			EventTracker.onEvent(this, "licaibankcardmanage", "business_management");
			break;
		case R.id.jijin_dingtou:// 基金定投
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.FUND_INVESTMENT_PLAN_URL, "基金定投");
			EventTracker.onEvent(this,"jijindingtou","business_management");
			break;
		case R.id.zczm_cl:
			// Set before the check so that if the user detail must be fetched first, update() can
			// re-run the check once the detail arrives.
			pendingAction = "investEvaluate";
			checkInvestEvaluate();
			EventTracker.onEvent(this,"hegetouzi","business_management");
			break;
		}
	}


	private void loadCyStatus() {
		// A non-null result is shown at once. On null, a second call with true is made and its
		// return value is ignored; the status is filled in when type 3002 reaches onDataRefresh,
		// which also dismisses the loading view.
		cyStatus = AccountBusiness.getCyStatus(this, false);
		if (cyStatus != null) {
			showCyStatus(cyStatus.gemstatus);
		} else {
			AccountBusiness.getCyStatus(this, true);
			LoadingUtil.showLoading(this);
		}
	}

	private void showCyStatus(int gemstatus) {
		// All states use the same grey. Statuses 1, 2 and 3 each get their own label, and 0 or any
		// other value falls through to the last label.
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
	public void setTitleView(PATitleView titleView) {
	}

	@Override
	public void onDataRefresh(int type, Object obj) {
		// Dismisses the loading view before anything else, so even a null reply clears it. Every
		// non-null reply is cast to PAResponseBaseBean.
		LoadingUtil.dismiss();
		if (obj != null) {
			PAResponseBaseBean response = (PAResponseBaseBean) obj;
			// 账户列表查询结果
			if (type == 3030) {
				GetZdAccountListResponseBean getZdAccountListResponseBean = (GetZdAccountListResponseBean) response;
				if (response.status == 1) {
					Intent intent = new Intent();
					intent.putExtra("zdAccountList", getZdAccountListResponseBean.result);
					PageNavigator.openPage(this, "2-1-2-7", intent);
				} else {
					DialogUtil.showMessage(this, getZdAccountListResponseBean.errmsg);
				}
			}
			if (response.status == 1) {
				switch (type) {
					case 3002:
						this.cyStatus = (CYStatusResponseBean) obj;
						if (cyStatus != null) {
							showCyStatus(cyStatus.gemstatus);
						}
					break;
				case 3058://修改身份证
					validModification = (ValidModificationBean) obj;
					if(validModification!=null){
						// With no session, the reply's unloginType decides the row instead of
						// loginType.
						if(session!=null){
							setValidModification(validModification.loginType);
						}else{
							setValidModification(validModification.unloginType);
						}
					}	
				
					break;
				// Only status 1 reaches goToAssets from here; other 3082 statuses come through
				// onReceiveError, which calls goToAssets for any status.
				case 3082:
					goToAssets(type, obj);
					break;
				}
			}
		}
	}
	
	/**
	 * 合格投资者
	 */
	private void checkInvestEvaluate() {
		// Login state 0 goes to login. Otherwise an account of type "00" or "01" starts the asset
		// request, answered as type 3082, and no such account leads to binding. A null user detail
		// is requested with the session's user id, and update() retries this method when it
		// arrives while pendingAction is still "investEvaluate".
		if (AccountUtil.getLoginState() == 0) {
			PageNavigator.toLogin(this,null);
		} else {
			UserDetailInfo userDetail = AccountUtil.getCurrentSession().getUserDetailInfo();
			if(userDetail != null){
				if(hasAccountType(userDetail, "00") || hasAccountType(userDetail, "01")) {
					LoadingUtil.showLoading(UserBusinessActivity.this);
					AccountBusiness.requestAssetEvaluate(UserBusinessActivity.this);
				}else {
					AccountUtil.toBindAccount(UserBusinessActivity.this);
				}
			} else {
				AccountBusiness.requestUserDetailInfo(this, session.getPASession().getUserId(), true);
			}
		}
	}
	
	/**
	 * 是否有指定账户类型
	 * @param userDetail
	 * @param typeStr
	 * @return
	 */
	private boolean hasAccountType(UserDetailInfo userDetail, String typeStr) {
		// Scans the accounts in order and returns at the first match; null or empty accounts give
		// false. For accounts typed "02" and "01" and typeStr "01", it returns true on the second.
		if (userDetail != null && userDetail.getAccounts() != null && userDetail.getAccounts().size() > 0) {
			List<UserDetailInfo.Account> costTypeList = userDetail.getAccounts();
			for (UserDetailInfo.Account costType : costTypeList) {
				if (typeStr.equals(costType.getAccountType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 合格投资者评估结果处理
	 * @param type
	 * @param obj
	 */
	public void goToAssets(int type, Object obj) {
		LoadingUtil.dismiss();
		// The type check keeps other callers out. results is parsed as JSON only when it is
		// present; only status 3 reads from it, taking effectiveDate as the "time" extra.
		if (obj != null && type == 3082) {
			AssetEvaluateResponseBean assetEvaluateRepsonseBean = (AssetEvaluateResponseBean) obj;
			com.alibaba.fastjson.JSONObject jObject = null;
			if (null != assetEvaluateRepsonseBean.results) {
				jObject = JSON.parseObject(assetEvaluateRepsonseBean.results);
			}
			// Status 1 opens "8-9-2-1" and 2 opens "8-9-2-2". Statuses 3, 4 and 5 all open
			// "8-9-2-3" with the flag "success", "fail" or "expire". Any other status shows
			// errmsg.
			if (1 == assetEvaluateRepsonseBean.status) {
				
				PageNavigator.openPage(UserBusinessActivity.this, "8-9-2-1", null);

			} else if (2 == assetEvaluateRepsonseBean.status) {
				Intent intent = new Intent();
				PageNavigator.openPage(UserBusinessActivity.this, "8-9-2-2", intent);

			} else if (3 == assetEvaluateRepsonseBean.status) {
				Intent intent = new Intent();
				intent.putExtra("flag", "success");
				intent.putExtra("time", jObject.getString("effectiveDate"));
				PageNavigator.openPage(UserBusinessActivity.this, "8-9-2-3", intent);

			} else if (4 == assetEvaluateRepsonseBean.status) {
				Intent intent = new Intent();
				intent.putExtra("flag", "fail");
				PageNavigator.openPage(UserBusinessActivity.this, "8-9-2-3", intent);
			} else if (5 == assetEvaluateRepsonseBean.status) {// 已过期
				Intent intent = new Intent();
				intent.putExtra("flag", "expire");
				PageNavigator.openPage(UserBusinessActivity.this, "8-9-2-3", intent);
			} else {
				ShareHelper.show(assetEvaluateRepsonseBean.errmsg);
			}

		}
	}

	@Override
	public boolean onReceiveError(int type, PABaseBean responseBean) {

		// Dismisses the loading view on every error and returns false for a null bean. It returns
		// true for 3082 and 3030, which it handles itself, and passes every other type to the base
		// class.
		LoadingUtil.dismiss();
		if (responseBean == null) {
			return false;
		}
		if (type == 3082) {

			goToAssets(type, responseBean);
			return true;

		} 
		else if (type == 3030) {
			GetZdAccountListResponseBean getZdAccountListResponseBean = (GetZdAccountListResponseBean) responseBean;
			// A single button labelled with the given text; every other optional argument is
			// passed as null.
			DialogUtil.showDialog(this, null, getZdAccountListResponseBean.errmsg, "知道了", null, null, null);
			return true;
		} else {

			return super.onReceiveError(type, responseBean);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		
		// Called by both the app config and the session. The integer 1 re-runs initWidgets and
		// registers with the session. A UserDetailInfo resumes the investor check only while it is
		// pending.
		if (data != null) {
			if(data instanceof Integer) {
				if(((Integer) data).intValue() == 1){					
					initWidgets(); 
					Session session = getSession();					
					session.addObserver(this);
				}
			} else if(data instanceof UserDetailInfo) {
				if("investEvaluate".equals(pendingAction)) {
					// Cleared before the retry, so a further UserDetailInfo notification does not
					// repeat the check unless the entry is tapped again.
					pendingAction = null;
					checkInvestEvaluate();
				}
			} 
	
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the app config and, when there is a session, from the session, matching
		// both addObserver calls.
		PASApplication.getInstance2().getAppConfig().deleteObserver(this);
		if(getSession() != null) {
			getSession().deleteObserver(this);
		}
	}
	

	
}
