/*
 * Lets a user arriving from a third-party sign-in log in with an existing account so the
 * third-party id passed in as "thirdAccount" gets bound to it. The avatar and nickname come from
 * the launching Intent. Taps in onClick open account creation, fetch a fresh pincode image, toggle
 * password masking or send the login-and-bind request. Replies come back through onDataRefresh and
 * onReceiveError keyed by httpId. A successful bind (3062) builds a Session, registers it with the
 * app config, sets analytics keys, navigates away, and downloads the avatar for imageHandler to
 * save. An upload reply in onHttpFinished queries user detail, and its 3011 reply renames that
 * saved file.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.LoginImageCodeResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.WxCheckLoginBindResponseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.net.http.file.FileHttpListener;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.widget.CircleImageView;
import com.wellebex.winner.pazq.ui.user.bean.UpLoadPhotoResponseBean;
import com.lidroid.xutils.BitmapUtils;
import com.pingan.pazq.analytics.AnalyticsAgent;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class BindWxAccountActivity extends PABaseActivity implements DataRefreshListener, FileHttpListener {

	private EditText accountInput;
	private EditText pwdInput;
	private ImageView pwdShowIcon;
	private TextView nicknameText;
	private EditText pincodeText;
	private ImageView pincodeImg;
	private TableRow pincodeLayout;

	/**
	 * The launching Intent is kept so later steps can read the nickname, third-party id and avatar
	 * URL; create_account also adds extras to it and forwards it.
	 */
	private Intent intent;
	private CircleImageView userImg;
	/**
	 * Holds the avatar URL after toThumbnailUrl; it is displayed, forwarded on account creation
	 * and downloaded after a successful bind.
	 */
	private String headImgUrl;
	/**
	 * This is a boxed Boolean that is auto-unboxed in onClick; it starts false, so the password
	 * field begins masked.
	 */
	private Boolean passwordVisible = false;
	/**
	 * Holds the last TradeType looked up from the app config while a bind reply is handled; it is
	 * only used as a source to clone from.
	 */
	private TradeType tradeType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_wx_account_layout);
		// This must be assigned before initViews2, which reads extras from it.
		intent = getIntent();
		initViews2();
		EventTracker.onEvent(this, "bindingwechat", "land");
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		// do nothing
	}

	private void initViews2() {
		userImg = (CircleImageView) findViewById(R.id.user_img);
		nicknameText = (TextView) findViewById(R.id.nickname);
		accountInput = (EditText) findViewById(R.id.bind_account);
		pwdInput = (EditText) findViewById(R.id.account_pwd);
		pwdShowIcon = (ImageView) findViewById(R.id.pwd_show);
		pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
		pincodeImg = (ImageView) findViewById(R.id.pincode_img);
		pincodeText = (EditText) findViewById(R.id.pincode_text);

		headImgUrl = toThumbnailUrl(intent.getStringExtra("headImgUrl"));
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// An empty URL hides the avatar view instead of trying to load it.
		if (TextUtils.isEmpty(headImgUrl)) {
			userImg.setVisibility(View.GONE);
		} else {
			bitmapUtils.display(userImg, headImgUrl);
		}
		// MessageFormat puts the nickname extra in place of {0}; a missing extra is formatted as
		// "null".
		nicknameText.setText(MessageFormat.format("微信用户 {0} 您好",
				intent.getStringExtra("nickName")));
	}

	// 将头像url的最后一段替换为"132"
	private String toThumbnailUrl(String headImgUrl) {
		int lastIndex = 0;
		if (!TextUtils.isEmpty(headImgUrl)) {
			lastIndex = headImgUrl.lastIndexOf("/");
		}
		if (lastIndex != 0) {
			headImgUrl = headImgUrl.substring(0, lastIndex + 1) + "132";
		}
		return headImgUrl;
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first, so its shared views keep working.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.clear_pwd:
			pwdInput.setText("");
			break;
		case R.id.create_account:
			// The thumbnail URL overwrites the original extra in the same Intent, and source 2 is
			// added before the Intent is handed to page "12-1".
			intent.putExtra("headImgUrl", headImgUrl);
			intent.putExtra("source", 2);
			PageNavigator.openPage(BindWxAccountActivity.this, "12-1", intent);
			EventTracker.onEvent(BindWxAccountActivity.this, "createaccount", "land");
			break;
		case R.id.login_and_bind:
			validateAndLogin();
			EventTracker.onEvent(BindWxAccountActivity.this, "loginandbind", "land");
			break;
		case R.id.pincode_img:
			// Requests a new pincode image for the typed account; the reply arrives in
			// onDataRefresh as 3063.
			initWidgets();
			break;
		case R.id.pwd_show:
			if (passwordVisible){
				passwordVisible = false;
				pwdShowIcon.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.hide_pwd));
				pwdInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				EventTracker.onEvent(BindWxAccountActivity.this, "notshowpassword", "land");
			} else {
				passwordVisible = true;
				pwdShowIcon.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.show_pwd));
				pwdInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				EventTracker.onEvent(BindWxAccountActivity.this, "displaypassword", "land");
			}
			// Changing the transformation method moves the cursor, so it is put back at the end of
			// the text.
			pwdInput.setSelection(pwdInput.getText().length());
			break;
		}
	}

	private void initWidgets(){
		AccountBusiness.requestPincodeImage(this, accountInput.getText().toString().trim());
	}

	private void validateAndLogin(){
		String account = accountInput.getText().toString().trim();
		// The password is not trimmed, unlike the account, so leading and trailing spaces are sent
		// as typed.
		String pwd = pwdInput.getText().toString();

		if(TextUtils.isEmpty(account)){
			DialogUtil.showMessage(this, "请输入绑定账号！");
		}else if(TextUtils.isEmpty(pwd)){
			DialogUtil.showMessage(this, "请输入密码！");
		}else{
			loginAndBind(account, pwd);
		}
	}

	private void showPincode(String validationImg){
		// All whitespace, including line breaks inside the Base64 text, is stripped before
		// decoding; bytes that are not an image make decodeByteArray return null, which clears the
		// view.
		byte[] codeImg = android.util.Base64.decode(validationImg.replaceAll("\\s",""), android.util.Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(codeImg, 0, codeImg.length);
		pincodeImg.setImageBitmap(bitmap);
	}

	private void loginAndBind(String account, String pwd){
		LoadingUtil.showLoading(this);
		String nickname = intent.getStringExtra("nickName");
		String openid = intent.getStringExtra("thirdAccount");
		// The pincode is sent even while its row is hidden; it stays empty until a failed bind
		// reveals the row.
		String pincode = pincodeText.getText().toString();
		AccountBusiness.wxLoginAndBind(this, nickname, openid, account, pwd, pincode);

	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// The loading indicator is dismissed for every reply, before the bean is checked.
		LoadingUtil.dismiss();
		if(responseBean != null) {

			switch (httpId){
				case 3011:
					if (responseBean != null) {
						// 3011 is the user-detail reply to the query made in onHttpFinished; the
						// details go onto the current session, and nothing happens if there is no
						// session.
						Session currentsession = PASApplication.getInstance2().getAppConfig().getSession();
						if (currentsession != null) {
							UserDetailInfoResponseBean detailBean = (UserDetailInfoResponseBean) responseBean;
							if (detailBean.results != null) {
								currentsession.setUserDetailInfo(detailBean.results);
								// 将已下载的头像文件改名为按头像更新时间命名的文件
								File oldFile = new File(com.wellebex.winner.pazq.pingan.format.FormatUtils.getImageDir() + "/" + imageFileName);
								if (oldFile.exists()) {
									File newFile = new File(com.wellebex.winner.pazq.pingan.format.FormatUtils.getImageDir() + "/"
											+ DateUtil2.formatFileName(currentsession.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg");
									oldFile.renameTo(newFile);
								}
							}
						}
					}
					break;

				case 3063:
					// 3063 is the reply to requestPincodeImage.
					LoginImageCodeResponseBean loginImageCodeResponseBean = (LoginImageCodeResponseBean) responseBean;
					showPincode(loginImageCodeResponseBean.results.validationImg);
					break;

				case 3062:
					// 3062 is a successful login-and-bind; the rest of this case turns the reply
					// into the app's active session.
					WxCheckLoginBindResponseBean bean = (WxCheckLoginBindResponseBean) responseBean;
					Session session = new Session();
					WxCheckLoginBindResponseBean.Results.UserInfo userInfo = bean.results.userInfo;
					// Fixed flags plus kdSession under "UserParam1" form the trading user-info
					// map.
					Map<String, String> userinfo = new HashMap<String, String>();
					userinfo.put("input_content","1");
					userinfo.put("content_type","0");
					userinfo.put("UserParam1",userInfo.kdSession);
					userinfo.put("entrust_safety","1");
					session.setUserInfo(userinfo);
					session.setFundAccount(userInfo.account);
					session.setAccountContent(userInfo.account);
					session.setBranchNo(userInfo.branchNo);
					session.setClientId(userInfo.userCode);
					session.setClientName(userInfo.realName);
					session.setTokenId(bean.results.tokenId);
					//普通交易
					TradeType tradeType = new TradeType();
					String assetType = bean.results.userInfo.assetType;
					this.tradeType = PASApplication.getInstance2().getAppConfig().getTradeType(1);
					if (this.tradeType != null) {
						tradeType = this.tradeType.clone();
					}
					tradeType.setTypeName("普通交易");
					tradeType.setTypeValue(1);
					session.setAccountType("1");
					session.setAccountName("资金账号");
					// Only assetType "1" switches to margin type 3 and forces loginType "5" before
					// it is copied into the PA session. Null or any other value keeps account type
					// "1".
					if (!StringUtil.isEmpty((CharSequence) assetType) && "1".equals(assetType)) {
						this.tradeType = PASApplication.getInstance2().getAppConfig().getTradeType(3);
						if (this.tradeType != null) {
							tradeType = this.tradeType.clone();
						}
						tradeType.setTypeName("融资融券");
						tradeType.setTypeValue(3);
						session.setAccountType("3");
						session.setAccountName("融资融券");
						bean.results.loginType = "5";
					}

					// These fields are handed to parsePASession, which builds the PA session that
					// receives the token and login type below.
					Map<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("userId", userInfo.userId);
					userInfoMap.put("userName", userInfo.userName);
					userInfoMap.put("realName", userInfo.realName);
					userInfoMap.put("idNo", userInfo.idNo);
					userInfoMap.put("idType", userInfo.idType);
					userInfoMap.put("userCode", userInfo.userCode);
					userInfoMap.put("mobileNo", userInfo.mobileNo);
					userInfoMap.put("accountNo", userInfo.accountNo);
					userInfoMap.put("accountType", userInfo.accountType);
					userInfoMap.put("hasSetPwd", userInfo.hasSetPwd);
					userInfoMap.put("creditNo", userInfo.creditNo);
					session.parsePASession(userInfoMap);
					session.getPASession().setLoginToken(bean.results.tokenId);
					session.getPASession().setLoginType(bean.results.loginType);
					session.setTradeType(tradeType);
					MatchNumRequest.send(userInfo.account ,"2",true);
					// With login state 1, every earlier session is cleared before the new one is
					// added; with state 2, they are kept and accounts are reloaded after the add.
					if(AccountUtil.getLoginState() == 1){
						PASApplication.getInstance2().getAppConfig().clearSessions(); //清除上一个会话
					}
					PASApplication.getInstance2().getAppConfig().addSession(session,true);
					if(AccountUtil.getLoginState() == 2){
						com.wellebex.winner.pazq.ui.common.util.AccountLoader.loadAccounts((com.wellebex.winner.pazq.ui.common.util.AccountLoader.Callback) null);
					}
					// Ids are read back from the current session after addSession; a blank id
					// removes the global analytics key so an earlier user's value is not left
					// behind.
					Session currentSession = PASApplication
							.getInstance2().getAppConfig().getSession();
					if (currentSession != null
							&& currentSession.getPASession() != null) {
						String userId = currentSession.getPASession().getUserId();
						String userCode = currentSession.getPASession().getUserCode();
						if(!StringUtil.isBlank(userId)){
							AnalyticsAgent
									.addGlobalKV(AnalyticsKeys.USER_ID, userId);
						}else{
							analytics.pazq.pingan.AnalyticsCore.getInstance().removeGlobalKV(AnalyticsKeys.USER_ID);
						}
						if(!StringUtil.isBlank(userCode)){
							AnalyticsAgent
									.addGlobalKV(AnalyticsKeys.USER_CODE, userCode);
						}else{
							analytics.pazq.pingan.AnalyticsCore.getInstance().removeGlobalKV(AnalyticsKeys.USER_CODE);
						}
					}
					// Navigation and finish happen before the avatar download starts on its own
					// thread.
					PageNavigator.openPage(BindWxAccountActivity.this, "1-1:4", null);
					finish();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 下载头像url对应的图片,交给handler保存.
							Bitmap imgBitmap = com.wellebex.winner.pazq.pingan.format.FormatUtils.loadBitmap(headImgUrl);
							// Only a non-null bitmap is posted to imageHandler, which saves it on
							// the thread the handler was created on.
							if (imgBitmap != null) {
								Message message = new Message();
								message.obj = imgBitmap;
								imageHandler.sendMessage(message);
							}
						}
					}).start();
					break;
			default:
				break;
			}

		}
	}

	@Override
	public boolean onReceiveError(int httpId, PABaseBean bean) {
		// b reports whether the error was handled; it stays false when bean is null, and the base
		// class is not consulted in that case.
		boolean b = false;
		LoadingUtil.dismiss();
		if (bean != null) {
			switch (httpId) {
				case 3062:
					WxCheckLoginBindResponseBean bean2 = (WxCheckLoginBindResponseBean) bean;
					// A validation image in the error reply means a pincode is now required, so
					// the row is shown and the password is cleared for re-entry.
					if (bean2.results != null && !TextUtils.isEmpty(bean2.results.validationImg)){
						pincodeLayout.setVisibility(View.VISIBLE);
						showPincode(bean2.results.validationImg);
						pwdInput.setText("");
						pincodeText.setFocusable(true);
						pincodeText.setCursorVisible(true);
					}
					// The server's errmsg is shown for every 3062 error, whether or not a pincode
					// came with it.
					DialogUtil.showMessage(this, ((PAResponseBaseBean) bean).errmsg);
					b = true;
					break;
				default:
					// Any other httpId falls back to the base class's error handling.
					b = super.onReceiveError(httpId, bean);
					break;
			}
		}

		return b;
	}

	@Override
	public void onHttpStart() {

	}

	@Override
	public void onHttpFinished(int statusCode, String responseBody) {
		// 微信圖片上傳
		if (statusCode == 200) {
			UpLoadPhotoResponseBean bean;
			try {
				bean = JSON.parseObject(responseBody,
						UpLoadPhotoResponseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if ("0000".equals(bean.status)) {
				Session session = PASApplication.getInstance2().getAppConfig().getSession();
				AccountBusiness.queryUserDetail(this, session.getUserDetailInfo()
						.getUserId(), true);
			}
		}
	}

	/**
	 * This fixed name is shared by imageHandler, which writes the file, and the 3011 branch, which
	 * renames it.
	 */
	private final String imageFileName = "user_wx_img.jpg";
	/**
	 * Saves the posted bitmap into the image directory; only when the save succeeds is the path
	 * stored under "imageData".
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 保存获取到的bitmap到本地文件.
			if (BitmapFileUtil.saveBitmap((Bitmap) msg.obj, com.wellebex.winner.pazq.pingan.format.FormatUtils.getImageDir()
					+ "/" + imageFileName)) {
				com.wellebex.winner.pazq.pingan.format.FormatUtils.putString(BindWxAccountActivity.this, "imageData", com.wellebex.winner.pazq.pingan.format.FormatUtils.getImageDir()
						+ "/" + imageFileName);
			}
		}
	};

}
