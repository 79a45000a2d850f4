/*
 * Registers a user by mobile number and SMS code, then builds a new trading session and opens the
 * next page. onCreate reads the launch source and blanks the current session's fund account and
 * password, and onDestroy puts them back. Taps go through onClick, which sends requests through
 * UserManager with this activity as the callback. Every reply comes back in onDataRefresh, keyed
 * by an integer id, and the loading dialog is dismissed first. A reply with status -2 to the SMS
 * request reveals the picture-code row and fetches an image, whose requestNo then goes with later
 * SMS requests. Success on either register request replaces the stored sessions, resets the trade
 * manager and finishes this screen.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.comm.core.model.base.TradeEventHandler;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.LoginOrCreateUseResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.pingan.view.CountDownView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.util.Base64;

/**
 * 注册页面
 */
public class RegisterViewActivity extends PABaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, IDataCallBack {
    
    private EditText accountInput;
    private EditText pincodeInput;
    public TradeType curTradeType;
	private EditText verifyCodeInput;
	private CountDownView verifyCodeButton;
	private ImageView pincodeImage;
	private TableRow pincodeLayout;
	private CheckBox protocolCheckBox;
	private Button nextStepButton;
	
	private TextView tipView;

	private int source = 0;//0:默认流程    1:一账通流程
	/**
	 * Serial sent with the picture-code request and with every SMS request. It is null until a
	 * picture code is first requested and is set to empty when the phone number changes after a
	 * picture code was demanded.
	 */
	private String requestNo;
	/**
	 * Set only when source is 1, from the memory cache, and used only to prefill the phone field.
	 */
	private CheckUserInfoAndLoginResponseBean checkUserInfoBean;
	
	/**
	 * Launch intent. The success branch of the register-and-bind reply writes extras into this
	 * same object and passes it on. The other success branch builds a fresh local Intent of the
	 * same name instead.
	 */
	private Intent intent;
	private Map<String, List<String>> sessions;
	
	/**
	 * Phone number held when the picture-code row was shown. It stays empty until a -2 reply to
	 * the SMS request, so afterTextChanged leaves the row alone before then.
	 */
	private String lastPhone = "";
	private LinearLayout rootLayout;
	//保存原来的资金账号和密码
	private String fundAccount = "";
	private String password = "";
	/**
	 * Session whose credentials were blanked in onCreate. onDestroy restores them and nulls this
	 * field, so the restore happens once.
	 */
	private Session originalSession;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	intent = getIntent();
    	// Defaults to 0 when the extra is absent. It decides both the phone prefill in initViews3
    	// and which register request the next-step button sends.
    	source = intent.getIntExtra("source", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_register_layout);
        
        // Must follow setContentView, because every view is looked up with findViewById.
        initViews3();
        // Blank the stored fund account and password for the time this page is open, keeping
        // copies for onDestroy. With no current session, nothing is saved or restored.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if(session != null){
        	originalSession = session;
        	fundAccount = session.getFundAccount();
    		password = session.getPassword();
    		
    		session.setFundAccount("");
    		session.setPassword("");
        } 
    }

	@Override
	public void onDestroy() {
		// Put back the credentials saved in onCreate before the base class tears down.
		if (originalSession != null) {
			originalSession.setFundAccount(fundAccount);
			originalSession.setPassword(password);
			originalSession = null;
		}
		super.onDestroy();
	}

	@Override
	public void setTitleView(PATitleView mTitleView) {
		
	}
    
	/**
	 * 初始化控件
	 */
    private void initViews3() {
    	accountInput = (EditText) findViewById(R.id.register_account);
    	pincodeInput = (EditText) findViewById(R.id.register_pincode_text);
    	pincodeImage = (ImageView) findViewById(R.id.register_pincode_img);
    	tipView = (TextView) findViewById(R.id.register_tip);
    	pincodeImage.setOnClickListener(this);
    	pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
    	verifyCodeInput = (EditText) findViewById(R.id.register_verify_code_text);
    	verifyCodeButton = (CountDownView) findViewById(R.id.register_verify_code_btn);
    	verifyCodeButton.setOnClickListener(this);
    	
    	protocolCheckBox = (CheckBox) findViewById(R.id.read_protocol);
		nextStepButton = (Button) findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
    	//初始化控件
    	verifyCodeButton.setCountDownSeconds(120);
    	// The picture-code row stays hidden until the server answers an SMS request with status
    	// -2.
    	pincodeLayout.setVisibility(View.GONE);
    	
    	//初始化监听
    	accountInput.addTextChangedListener(this);
    	pincodeInput.addTextChangedListener(this);
    	verifyCodeInput.addTextChangedListener(this);
    	rootLayout = (LinearLayout) findViewById(R.id.layout);
    	rootLayout.invalidate();
    	// Both calls redraw the layout after the row's visibility changed: one on the current
    	// thread and one posted to the UI queue.
    	rootLayout.postInvalidate();
    	
    	accountInput.setOnFocusChangeListener(this);
		pincodeInput.setOnFocusChangeListener(this);
		verifyCodeInput.setOnFocusChangeListener(this);
		
    	//自动填充一账通的手机号
    	if(source == 1){
    		// In the yzt flow the mobile number comes from the memory cache under this key; without
    		// an entry the field stays empty.
    		checkUserInfoBean = (CheckUserInfoAndLoginResponseBean)PASApplication.getInstance2().getDataManager().getMemoryCache().get("_USER_yzt_check_user_info");
    		// A missing cache entry leaves the field empty; the next-step path reads the same key
    		// again on its own.
    		if (checkUserInfoBean != null) {
    			accountInput.setText(checkUserInfoBean.data.userInfo.mobileNo);
    		}
    	}

    }
    
	/**
	 * 清除界面的数据
	 */
    public void clearData() {
    	accountInput.setText("");
    	pincodeInput.setText("");
    	verifyCodeInput.setText("");
    	verifyCodeButton.reset();
    	protocolCheckBox.setChecked(false);
	}
    
    //请求图形验证码
    private void requestImageCode(){
		// requestNo is "YYKH", then the current milliseconds, then "000". For example, 123 ms
		// gives YYKH123000, so each tap makes a new serial.
		String time=System.currentTimeMillis()+"";
		requestNo = "YYKH"+time+"000";
        // The reply is handled in the onDataRefresh branch that calls showImageCode.
        UserManager.getImgCode(this, requestNo);
	}
	
	//显示图形验证码
	private void showImageCode(PAResponseBaseBean data){
		// On status 1, errmsg carries the picture as Base64 text. All whitespace, line breaks
		// included, is stripped before decoding. Any other status shows errmsg as a toast and
		// keeps the old image.
		if(data.status == 1){
			byte[] imageBytes = Base64.decode(data.errmsg.replaceAll("\\s",""), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			pincodeImage.setImageBitmap(bitmap);
		}else{
			StringUtils.showToast(data.errmsg);
		}
	}
	
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// 判断验证码获取按钮是否可点击
    	boolean isClickable = false;
		// Runs for edits in any of the three fields but only looks at the phone. The SMS button is
		// enabled only at exactly 11 characters; 10 or 12 characters keep it disabled.
		if (!TextUtils.isEmpty(accountInput.getText().toString()) && (11 == accountInput.getText().toString().length())) {
			isClickable = true;
		}
    	
    	// While a countdown runs, the button stays disabled even for a valid number, so a second
    	// code can't be requested early.
    	if(isClickable && !verifyCodeButton.getIsStart()){
    		verifyCodeButton.setEnabled(true);
    	}else{
    		verifyCodeButton.setEnabled(false);
    	}
    }
    
    @Override
	public void afterTextChanged(Editable s) {
    	//如果手机号跟上次不一样，清空图形验证码
    	if(lastPhone.length() > 0 && !lastPhone.equals(accountInput.getText().toString().trim())){
    		requestNo="";
    		pincodeLayout.setVisibility(View.GONE);
    		rootLayout.invalidate();
    		rootLayout.postInvalidate();
    	}
    	
    }
    
	@Override
	public void onClick(View v) {
		
		// All three trimmed values are read up front so every case below sees the same snapshot.
		String phoneNumString = accountInput.getText().toString().trim();
		String pinCodeString = pincodeInput.getText().toString().trim();
		String verifyCodeString = verifyCodeInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_pincode_img:
			//刷新图形验证码
			requestImageCode();
			break;
		case R.id.register_verify_code_btn:
			//获取验证码
			if(TextUtils.isEmpty(phoneNumString)){
				DialogUtils.showMessage(this,"请输入手机号");
			}else if(pincodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pinCodeString)){
				DialogUtils.showMessage(this,"请输入验证码");
			}else{
				LoadingDialogUtils.show(RegisterViewActivity.this);
				// The reply lands in the onDataRefresh branch that starts the countdown or asks
				// for a picture code.
				UserManager.getMsgCode(this, phoneNumString, pinCodeString, requestNo);
			}
			break;
		case R.id.next_step:
			// 判断输入的手机号 和验证码
			if (TextUtils.isEmpty(phoneNumString)) {
				DialogUtils.showMessage(this, "请输入手机号");
			} else if (TextUtils.isEmpty(verifyCodeString)) {
				DialogUtils.showMessage(this, "请输入动态码");
			} else {
				LoadingDialogUtils.show(RegisterViewActivity.this);
				try {
					// If the cached bean is missing, dereferencing it throws inside the try. The
					// catch then closes the loading dialog and shows the generic failure message.
					if (source == 1) {
						CheckUserInfoAndLoginResponseBean checkUserInfoAndLoginResponseBean = (CheckUserInfoAndLoginResponseBean) PASApplication
								.getInstance2().getDataManager().getMemoryCache()
								.get("_USER_yzt_check_user_info");

						
						Map<String,Object> params = new HashMap<String, Object>();
						params.put("accountType", "02");
                    	params.put("mobileNo", phoneNumString);
                    	params.put("validCode", verifyCodeString);
                    	params.put("thirdAccount", checkUserInfoAndLoginResponseBean.data.userInfo.thirdAccount);
                    	params.put("idType", checkUserInfoAndLoginResponseBean.data.userInfo.idType);
                    	params.put("idNo", checkUserInfoAndLoginResponseBean.data.userInfo.idNo);
                    	params.put("realName", checkUserInfoAndLoginResponseBean.data.userInfo.realName);
                    	params.put("sex", checkUserInfoAndLoginResponseBean.data.userInfo.sex);
                    	params.put("birthday", checkUserInfoAndLoginResponseBean.data.userInfo.birthday);
                    	params.put("rymParam", checkUserInfoAndLoginResponseBean.data.rymParam);
						
						// The register-and-bind reply is read in onDataRefresh as a
						// RegisterAndBindResponseBean.
						UserManager.yztRegisterAndBind(this, params);
					} else {
						UserManager.createUserByMobileNoWithLogin(this, phoneNumString, verifyCodeString);
					}

				} catch (Exception e) {
					e.printStackTrace();
					LoadingDialogUtils.dismiss();
					DialogUtils.showMessage(this, "操作失败，请稍后重试");
				}
			}

			// Logged on every next-step tap, including taps stopped by the empty-field checks
			// above.
			EventTracker.onEvent(this, "registerMobile", "trade");

			break;
				
		default:
			break;
		}
	}
   
	@Override
	public void onDataRefresh(int httpId, Object bean) {
		// Dismissed for every reply id, including the picture-code reply, for which no dialog was
		// opened.
		LoadingDialogUtils.dismiss();
		switch (httpId) {
		case 3006:
			// A null bean is treated as a failed picture fetch; otherwise the reply's session map
			// is kept and the image is shown.
			if(bean == null){
				StringUtils.showToast("刷新验证码失败！");
			}else{
				PAResponseBaseBean response = (PAResponseBaseBean)bean;
				sessions = response.session;
				showImageCode(response);
			}
			break;
		case 3007:
			if(bean != null) {
				// 验证码获取
                if (1 == ((PAResponseBaseBean)bean).status) {
                	verifyCodeButton.start();
                	StringUtils.showToast(((PAResponseBaseBean)bean).errmsg);
                    
                } else if (-2 == ((PAResponseBaseBean)bean).status) {
                	lastPhone = accountInput.getText().toString().trim();
                	pincodeLayout.setVisibility(View.VISIBLE);
                	requestImageCode();
                	StringUtils.showToast(((PAResponseBaseBean)bean).errmsg);
                } else if (-1 == ((PAResponseBaseBean)bean).status) {
                	StringUtils.showToast(((PAResponseBaseBean)bean).errmsg);
                }
			}
			break;
		case 3008:
			if(bean != null){
				LoginOrCreateUseResponseBean response = (LoginOrCreateUseResponseBean)bean;
				// Status 1 builds a fresh Session from the reply's user info; status 2 and any
				// other status are handled at the end of this case.
				if (1 == ((PAResponseBaseBean)bean).status) {
					Session session = new Session();
					
					//解析数据
					com.wellebex.winner.pazq.pingan.beans.response.LoginOrCreateUseResponseBean.Results.UserInfo userInfo = response.results.userInfo;
					
					//用户身份
					Map<String, String> userinfo = new HashMap<String, String>();
                    // Fixed identity values that every session built here carries; the same three
                    // keys are set in the register-and-bind branch below.
                    userinfo.put("input_content", "1");
                    userinfo.put("content_type", "0");
                    userinfo.put("entrust_safety", "1");
                    session.setUserInfo(userinfo);
                    session.setFundAccount(userInfo.account);
                    session.setAccountContent(userInfo.account);
                    
                    session.setBranchNo(userInfo.branchNo);
                    session.setClientId(userInfo.userCode);
                    session.setClientName(userInfo.realName);
                    
                    // 保存tokenId
                    session.setTokenId(response.results.tokenId);
                    
                    // The first stored trade type is renamed 普通交易 and given value 1, so the checks
                    // below for value 1 hold.
                    curTradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                    curTradeType.setTypeName("普通交易");
                    curTradeType.setTypeValue(1);
                    session.setTradeType(curTradeType);
                    session.setAccountType(userInfo.accountType);
                    session.setAccountName("资金账号");
                    
                    //普通账户需要设置一些pasession
                    if (curTradeType.getTypeValue() == 1) {
                    	// The profile fields are copied into a string map, because parsePASession
                    	// is given a map here.
                    	Map<String, String> paSession = new HashMap<String, String>();
                    	paSession.put("userId", userInfo.userId);
                    	paSession.put("userName", userInfo.userName);
                    	paSession.put("realName", userInfo.realName);
                    	paSession.put("idNo", userInfo.idNo);
                    	paSession.put("idType", userInfo.idType);
                    	paSession.put("userCode", userInfo.userCode);
                    	paSession.put("mobileNo", userInfo.mobileNo);
                    	paSession.put("accountNo", userInfo.accountNo);
                    	paSession.put("accountType", userInfo.accountType);
                    	paSession.put("hasSetPwd", userInfo.hasSetPwd);
                        paSession.put("creditNo", userInfo.creditNo);
                        
                    	session.parsePASession(paSession);
                    }
                    
                    //设置密令相关数据
                    session.getPASession().setLoginType(response.results.loginType);
					// The reply's tokenId goes both into the session's tokenId and into the PA
					// session as its login token.
					session.getPASession().setLoginToken(response.results.tokenId);
                    
                    // When a current session exists and LoginState reports login type 1, old
                    // sessions are dropped before the new one is added. With 3 sessions,
                    // removeExtraSessions runs; with 1, the list is cleared.
                    if (curTradeType.getTypeValue() == 1
        				&& PASApplication.getInstance2().getDataStore().getCurrentSession() != null 
        				&& LoginState.getLoginType() == 1) {
        				if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1) {
        					PASApplication.getInstance2().getDataStore().removeExtraSessions();
        				} else {
        					PASApplication.getInstance2().getDataStore().getSessions().clear();
        				}
        			}
                    
					// The lines that follow reach this session again through getCurrentSession.
					PASApplication.getInstance2().getDataStore().addSession(session, true);
					
	        		// Config values 0 and 4 skip the stock session; any other value, for example
	        		// 1, attaches an empty Session as the stock session.
	        		int dbwType = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
	        		if (dbwType != 0 && dbwType != 4) {
	        			PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());
	    			}
	        		
	        		// Clearing the handler and resetting the trade manager keeps state from the
	        		// earlier session out of the new one.
	        		TradeManager2.getInstance().setEventHandler(null);
	        		TradeManager2.getInstance().reset();
	        		
					// 数据库数据更新
					DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
					
					//刷新消息中心
					MessageCenter.refresh(this, null);
					
					Intent intent = new Intent();
					
					// isFirstLogin "1" opens page 9-3-1-1 with source 0, the phone and the user
					// id. Otherwise page 8-94-0 opens, and when hasSetPwd is "0" a register result
					// is first stored in the data store and isSetPwd 1 is added.
					if(response.results.isFirstLogin.equals("1")){//是首次登录
						
						intent.putExtra("source", 0);
						intent.putExtra("phone", accountInput.getText().toString().trim());
						intent.putExtra("userid", response.results.userInfo.userId);
						PageNavigator.openPage(this, "9-3-1-1", intent);
						
					}else{//不是首次登录  
						if(response.results.userInfo.hasSetPwd.equals("0")){//未设置支付密码
							RegisterResponseBean.Result resultRegisterBean = new RegisterResponseBean.Result();
							resultRegisterBean.mobileNo = response.results.userInfo.mobileNo;
							resultRegisterBean.userId = response.results.userInfo.userId;
							resultRegisterBean.returnAccountNo = response.results.returnAccountNo;
							resultRegisterBean.returnAccountType = response.results.returnAccountType;
							intent.putExtra("isSetPwd", 1);
							
							PASApplication.getInstance2().getDataStore().setRegisterResult(resultRegisterBean);
						}
						PageNavigator.openPage(this, "8-94-0", intent);
					}
					
					// The activity kept in ActivityHolder is finished and its reference cleared
					// before this screen closes.
					if (ActivityHolder.activity != null) {
		    			((Activity)ActivityHolder.activity).finish();
		    			ActivityHolder.activity = null;
	    			}
					
					finish();
				}else if(response.status == 2){
					View view = getLayoutInflater().inflate(R.layout.phone_registered,null);
					TextView phone_tv = (TextView)view.findViewById(R.id.phone_number);
					TextView tip = (TextView)view.findViewById(R.id.tip);
					phone_tv.setText(accountInput.getText().toString().trim());
					tip.setText("当前手机号已注册，你可以直接登录");
					DialogUtils.showDialog(this,null,view,"直接登录",new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("account", accountInput.getText().toString().trim());//设置保存过的手机号
							intent.putExtra("next_activity_id", "8-94-0");
							PageNavigator.toLogin(RegisterViewActivity.this,intent);
						}
					},null,null,false);
				}else {
					// Any other status shows the server's errmsg.
					DialogUtils.showMessage(this,((PAResponseBaseBean)bean).errmsg);
				}
			}
			break;
		case 3032:
			if(bean != null){
				RegisterAndBindResponseBean checkUserBean = (RegisterAndBindResponseBean)bean;
				// Only returnCode "0000" counts as success. Success first records "2" as the last
				// login type in the cache, replacing any older value.
				if (checkUserBean.returnCode.equals("0000")) {
					CacheManager cache = PASApplication.getInstance2().getDataManager();
    				cache.remove("_USER_lastLoginType");
    				cache.put("_USER_lastLoginType", "2");
    				
    				Session session = new Session();
    				
    				com.wellebex.winner.pazq.pingan.beans.response.RegisterAndBindResponseBean.Data.UserInfo userInfo = checkUserBean.data.userInfo;
    				
    				//用户身份
					Map<String, String> userinfo = new HashMap<String, String>();
                    userinfo.put("input_content", "1");
                    userinfo.put("content_type", "0");
                    // The reply's sessionId is stored as SessionNo and also set on the network
                    // client, so later requests carry it.
                    userinfo.put("SessionNo", userInfo.sessionId);
                    userinfo.put("entrust_safety", "1");
                    session.setUserInfo(userinfo);
                    session.setClientId(userInfo.client_id);
                    
                    HsNetworkClient.getInstance().setSessionId(userInfo.sessionId);
                    
                    curTradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                    curTradeType.setTypeName("普通交易");
                    curTradeType.setTypeValue(1);
                    session.setTradeType(curTradeType);
                    session.setAccountType(userInfo.accountType);
                    session.setAccountName("资金账号");
                    
                    if (curTradeType.getTypeValue() == 1) {
                    	// parsePASession gets the user info object directly here, not a string map
                    	// as in the mobile-only branch.
                    	session.parsePASession(userInfo);
                    }
                    
                    //设置密令相关数据
					session.getPASession().setLoginToken(userInfo.loginToken);
                    
                    if (curTradeType.getTypeValue() == 1
        				&& PASApplication.getInstance2().getDataStore().getCurrentSession() != null 
        				&& LoginState.getLoginType() == 1) {
        				if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1) {
        					PASApplication.getInstance2().getDataStore().removeExtraSessions();
        				} else {
        					PASApplication.getInstance2().getDataStore().getSessions().clear();
        				}
        			}
                    
					PASApplication.getInstance2().getDataStore().addSession(session, true);
					
	        		int dbwType = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
	        		if (dbwType != 0 && dbwType != 4) {
	        			PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());
	    			}
	        		
	        		TradeManager2.getInstance().setEventHandler(null);
	        		TradeManager2.getInstance().reset();
	        		
					// 数据库数据更新
					DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
					
					//刷新消息中心
					MessageCenter.refresh(this, null);
					
					RegisterAndBindResponseBean.Data.RymSsoTicket rymSsoTicket = checkUserBean.data.rymSsoTicket;
					// The ticket is used only when the ticket object and all three of its fields
					// are non-null. It is handed to PAAnydoorLogin as a successful login and
					// cached under its three keys, each old value removed first.
					if (rymSsoTicket != null && rymSsoTicket.ssoTicket != null && rymSsoTicket.sessionSecret != null && rymSsoTicket.mamcId != null) {
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.key = rymSsoTicket.sessionSecret;
						loginInfo.mamcID = rymSsoTicket.mamcId;
						loginInfo.mamcSsoTicket = rymSsoTicket.ssoTicket;
						loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
						PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
						
						CacheManager rymCacheManager = PASApplication.getInstance2().getDataManager();
						// 登陆成功处理
						rymCacheManager.remove(2, "rym_ssoticket");
						rymCacheManager.remove(2, "rym_sessionsecret");
						rymCacheManager.remove(2, "rym_mamcId");
						
						rymCacheManager.put(2, "rym_ssoticket", rymSsoTicket.ssoTicket);
						rymCacheManager.put(2, "rym_sessionsecret", rymSsoTicket.sessionSecret);
						rymCacheManager.put(2, "rym_mamcId", rymSsoTicket.mamcId);
					}
					
					// Reuses the launch intent with source 1 and passes the whole reply bean,
					// unlike the first-login path, which sends source 0.
					intent.putExtra("source", 1);
					intent.putExtra("phone", accountInput.getText().toString().trim());
					intent.putExtra("bean",checkUserBean);
					intent.putExtra("userid", checkUserBean.data.userInfo.userId);
					PageNavigator.openPage(this, "9-3-1-1", intent);
					if (ActivityHolder.activity != null) {
		    			((Activity)ActivityHolder.activity).finish();
		    			ActivityHolder.activity = null;
	    			}
					// After finishing the held activity, state "1-22" is dropped from the state
					// manager before this screen finishes.
					PASApplication.getInstance2().getStateManager().removeState("1-22");
					finish();
				} else {
					// Code "1006" also resets the countdown so a new code can be requested at
					// once; both branches show returnMsg.
					if(checkUserBean.returnCode.equals("1006")){
						verifyCodeButton.reset();
						DialogUtils.showMessage(this,checkUserBean.returnMsg);
					}else{
						DialogUtils.showMessage(this,checkUserBean.returnMsg);
					}
				}
			}
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus hides the keyboard, so tabbing between fields hides it from the field
		// just left.
		if(!hasFocus) {//焦点不存在时，关闭软键盘
			closeSystemKeyboard(v);
		}
		
	}
	public void closeSystemKeyboard(View v) {
		//收起系统键盘
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only while the input method is active. The flag 2 is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		if(imm.isActive()) {
			IBinder token=v.getApplicationWindowToken();
			imm.hideSoftInputFromWindow(token,2);
		}
	}
}
