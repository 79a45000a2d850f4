/*
 * Lets a WeChat user log in with a securities account and password and bind the two in one
 * request, showing the avatar and nickname passed in the launching intent. onClick starts either
 * the bind call or a captcha refresh through UserManager, and the replies come back to
 * onDataRefresh, keyed by request id. A successful bind builds a new Session from the reply,
 * installs it in the application data store, resets trade state, opens the next page and finishes
 * this screen. A background thread then loads the avatar and hands it to imageHandler, which saves
 * it locally. The launching intent is kept in a field because its extras are read here and it is
 * also passed on to the account-creation page.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import com.wellebex.winner.pazq.common.util.DateUtil2;
import android.app.Activity;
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
import com.wellebex.sdk.common.core.trade.packet.TradePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.LoginImageCodeResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UpLoadPhotoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxCheckLoginBindResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.http.file.FileHttpListener;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import android.util.Base64;

/**
 * 绑定证券账号
 */
public class BindWxAccountActivity extends PABaseActivity implements IDataCallBack,
		FileHttpListener {
	private CircleImageView userImage;
	private TextView nicknameText;
	private EditText accountInput;
	private EditText pwdInput;
	private ImageView pwdToggle;
	/**
	 * Whether the password is shown as plain text; it starts hidden and only the pwd_show click
	 * flips it.
	 */
	private Boolean pwdVisible = false;
	private ImageView clearPwdButton;
	private ImageView pincodeImage;
	private TableRow pincodeLayout;
	private EditText pincodeInput;
	private Intent intent;
	/**
	 * Avatar URL after buildThumbUrl has rewritten it; it is reused for the account-creation page
	 * and for the background avatar load.
	 */
	private String headImgUrl;

	/**
	 * Trade-type template picked from the data store during a successful bind; it is read again
	 * afterwards to decide whether existing sessions are cleared.
	 */
	private TradeType tradeType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_wx_account_layout);
		intent = getIntent();
		initViews();
		EventTracker.onEvent(this, "bindingwechat", "land");
	}
	@Override
	public void setTitleView(PATitleView titleView) {

	}

	private void initViews() {
		userImage = (CircleImageView) findViewById(R.id.user_img);
		nicknameText = (TextView) findViewById(R.id.nickname);
		accountInput = (EditText) findViewById(R.id.bind_account);
		pwdInput = (EditText) findViewById(R.id.account_pwd);
		pwdToggle = (ImageView) findViewById(R.id.pwd_show);
		clearPwdButton = (ImageView) findViewById(R.id.clear_pwd);
		pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
		pincodeImage = (ImageView) findViewById(R.id.pincode_img);
		pincodeInput = (EditText) findViewById(R.id.pincode_text);

		headImgUrl = buildThumbUrl(intent.getStringExtra("headImgUrl"));

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// With no usable URL the avatar view is hidden rather than left blank.
		if (TextUtils.isEmpty(headImgUrl)) {
			userImage.setVisibility(View.GONE);
		} else {
			bitmapUtils.display(userImage, headImgUrl);
		}

		nicknameText.setText("微信用户 " + intent.getStringExtra("nickName") + " 您好");
	}

	/**
	 * Replaces everything after the last slash with 132, so "a/b/0" becomes "a/b/132". Null or
	 * empty input leaves lastIndex at 0 and is returned unchanged, as is a URL whose only slash is
	 * its first character.
	 */
	private String buildThumbUrl(String headImgUrl) {
		int lastIndex = 0;
		if (!TextUtils.isEmpty(headImgUrl)) {
			lastIndex = headImgUrl.lastIndexOf("/");
		}

		if (lastIndex == 0) {
			return headImgUrl;
		}

		return headImgUrl.substring(0, lastIndex + 1) + "132";
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pincode_img:
			refreshValidationCode();
			break;
		case R.id.clear_pwd:
			pwdInput.setText("");
			break;
		case R.id.pwd_show:
			// Switches between masked and plain display and swaps the icon to match; the cursor is
			// then put back at the end of the text.
			if (pwdVisible) {
				pwdVisible = false;
				pwdToggle.setImageBitmap(BitmapResUtil.decodeResource(R.drawable.hide_pwd));
				pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

				EventTracker.onEvent(this, "notshowpassword", "land");
			} else {
				pwdVisible = true;
				pwdToggle.setImageBitmap(BitmapResUtil.decodeResource(R.drawable.show_pwd));
				pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

				EventTracker.onEvent(this, "displaypassword", "land");
			}
			pwdInput.setSelection(pwdInput.getText().length());
			break;
		case R.id.login_and_bind:
			submitBinding();
			EventTracker.onEvent(this, "loginandbind", "land");
			break;
		case R.id.create_account:
			//创建新账户
			intent.putExtra("headImgUrl", headImgUrl);
			// Forwards the same launching intent, now carrying the rewritten avatar URL, so the
			// next page gets the nickname and other extras too.
			PageNavigator.openPage(this, "1-22-5", intent);

			EventTracker.onEvent(this, "createaccount", "land");
			break;
		}
	}

	/**
	 * 刷新验证码
	 */
	private void refreshValidationCode() {
		// The trimmed account text is sent with the captcha request; the reply is handled in
		// onDataRefresh as id 3060.
		UserManager.getAppLoginImageCodeCommon(this, accountInput.getText().toString().trim());
	}

	/**
	 * 提交绑定操作
	 */
	private void submitBinding() {
		// The account is trimmed but the password is taken as typed, so spaces in a password are
		// kept. The account is checked first, so with both fields empty only the account prompt
		// appears.
		String account = accountInput.getText().toString().trim();
		String pwd = pwdInput.getText().toString();

		if (TextUtils.isEmpty(account)) {
			DialogUtils.showMessage(this, "请输入绑定账号！");
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			DialogUtils.showMessage(this, "请输入密码！");
			return;
		}

		bindWxAccount(account, pwd);
	}

	/**
	 * 显示验证码
	 */
	private void showValidationImage(String data) {
		// All whitespace, such as line breaks inside the Base64 text, is stripped before decoding
		// the bytes into a bitmap.
		byte[] imageData = Base64.decode(data.replaceAll("\\s", ""), Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		pincodeImage.setImageBitmap(bitmap);
	}

	/**
	 * 绑定微信与证券账号
	 */
	private void bindWxAccount(String account, String pwd) {
		// The loading dialog is dismissed at the top of onDataRefresh whatever the reply. The
		// captcha field's current text is sent even while the captcha row is hidden.
		LoadingDialogUtils.show(this);
		UserManager.WxCheckLoginAndBind(this, intent.getStringExtra("nickName"),
				intent.getStringExtra("thirdAccount"), account, pwd, pincodeInput.getText()
						.toString());
	}

	@Override
	public void onDataRefresh(int httpId, Object response) {
		// Runs before the switch, so the dialog also closes for null replies and for ids not
		// handled here.
		LoadingDialogUtils.dismiss();
		switch (httpId) {
		// User-detail reply: the details are stored on the current session, and an avatar file
		// saved earlier by imageHandler is renamed using the head-photo update time.
		case 3011:
			if (response != null) {
				Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				if (session != null) {
					UserDetailInfoResponseBean userDetailInfoResponseBean = (UserDetailInfoResponseBean) response;
					if (userDetailInfoResponseBean.results != null) {
						session.setUserDetailInfo(userDetailInfoResponseBean.results);
						File imgFile = new File(FormatUtils.getImageDir() + "/user_wx_img.jpg");
						if (imgFile.exists()) {
							File newFile = new File(FormatUtils.getImageDir() + "/"
									+ DateUtil2.formatFileName(session.getUserDetailInfo()
											.getHeadPhotoUpdateTime()) + ".jpg");
							imgFile.renameTo(newFile);
						}

					}
				}
			}

			break;
		// Login-and-bind reply. If it carries a captcha image, the captcha row is shown, the image
		// is drawn and the password is cleared, whatever the status, so the user has to enter both
		// again.
		case 3058:
			if (response == null) {
				StringUtils.showToast("登录绑定失败！");
				return;
			}

			final WxCheckLoginBindResponseBean wxCheckLoginBindResponseBean = (WxCheckLoginBindResponseBean) response;

			if (!TextUtils.isEmpty(wxCheckLoginBindResponseBean.results.validationImg)) {
				pincodeLayout.setVisibility(View.VISIBLE);
				showValidationImage(wxCheckLoginBindResponseBean.results.validationImg);
				pwdInput.setText("");
				pincodeInput.setFocusable(true);
				pincodeInput.setCursorVisible(true);
			}

			PAResponseBaseBean baseResponse = (PAResponseBaseBean) response;
			switch (baseResponse.status) {
			case 1:
				// A new Session is filled in here, and it is only added to the data store after
				// the existing sessions have been dealt with.
				Session session = new Session();
				WxCheckLoginBindResponseBean.Results.UserInfo userInfo = wxCheckLoginBindResponseBean.results.userInfo;
				final String fundAccount = userInfo.account;

				Map<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("input_content", "1");
				userInfoMap.put("content_type", "0");
				userInfoMap.put("UserParam1", userInfo.kdSession);
				userInfoMap.put("entrust_safety", "1");
				session.setUserInfo(userInfoMap);
				session.setFundAccount(userInfo.account); //资金账号
				session.setAccountContent(userInfo.account);
				session.setBranchNo(userInfo.branchNo); //营业部代码
				session.setClientId(userInfo.userCode); //客户编号
				session.setClientName(userInfo.realName); //客户名称
				session.setTokenId(wxCheckLoginBindResponseBean.results.tokenId);

				// The first stored trade type is used by default, as normal trading with value 1.
				// When assetType is "1", the second stored type is used as margin trading with
				// value 3, and the login type becomes "5". Names and values are set on the clone
				// that becomes the session's trade type.
				TradeType currTradeType = new TradeType();
				final String assetType = wxCheckLoginBindResponseBean.results.userInfo.assetType;
				tradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
				currTradeType = tradeType.clone();
				currTradeType.setTypeName("普通交易");
				currTradeType.setTypeValue(1);
				session.setAccountType("1");
				session.setAccountName("资金账号");
				if (!StringUtils.isEmpty((CharSequence) assetType) && "1".equals(assetType)) {
					{
						tradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(1);
						currTradeType = tradeType.clone();
						currTradeType.setTypeName("融资融券");
						currTradeType.setTypeValue(3);
						session.setAccountType("3");
						session.setAccountName("融资融券");
						wxCheckLoginBindResponseBean.results.loginType = "5";
					}
				}

				// Account details for parsePASession; the login token and login type are then set
				// on the PA session it builds.
				Map<String, String> userInfoMap2 = new HashMap<String, String>();
				userInfoMap2.put("userId", userInfo.userId);
				userInfoMap2.put("userName",userInfo.userName);
				userInfoMap2.put("realName", userInfo.realName);
				userInfoMap2.put("idNo", userInfo.idNo);
				userInfoMap2.put("idType", userInfo.idType);
				userInfoMap2.put("userCode", userInfo.userCode);
				userInfoMap2.put("mobileNo", userInfo.mobileNo);
				userInfoMap2.put("accountNo", userInfo.accountNo);
				userInfoMap2.put("accountType", userInfo.accountType);
				userInfoMap2.put("hasSetPwd", userInfo.hasSetPwd);
				userInfoMap2.put("creditNo", userInfo.creditNo);
				session.parsePASession(userInfoMap2);
				session.getPASession().setLoginToken(wxCheckLoginBindResponseBean.results.tokenId);
				session.getPASession().setLoginType(wxCheckLoginBindResponseBean.results.loginType);

				session.setTradeType(currTradeType);

				// This runs only when the normal-trading template was chosen and a user is already
				// logged in. With more than one session the data store's logout is called;
				// otherwise the session list is cleared directly.
				if (tradeType.getTypeValue() == 1
						&& PASApplication.getInstance2().getDataStore().getCurrentSession() != null
						&& LoginState.getState() == LoginState.STATE_USER) {
					if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1) {
						PASApplication.getInstance2().getDataStore().logout();
					} else {
						PASApplication.getInstance2().getDataStore().getSessions().clear();
					}
				}
				PASApplication.getInstance2().getDataStore().addSession(session, true);

				// Any config value other than 4 or 0 attaches an empty stock session to whichever
				// session is current after the add.
				int type = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
				if (type != 4 && type != 0) {
					Session stockSession = new Session();
					PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(stockSession);
				}
				// Account info is only awaited when the reply has an account; no callback is
				// passed.
				if (!TextUtils.isEmpty(userInfo.account)) {
					AccountUtils.waitForAccountInfo((AccountUtils.AccountCallback) null);
				}

				// Clears the trade manager so no packet or state from an earlier login is carried
				// into the new session.
				TradeManager2.getInstance().setTradePacket(null);
				TradeManager2.getInstance().reset();
				DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
				TradeRequestSender.recordLogin(fundAccount, "2", true);
				MessageCenter.refresh(this, null);
				PageNavigator.openPage(this, "8-94-0");

				// Finishes the activity held in ActivityHolder, if any, and clears the reference
				// so it is not finished a second time.
				if (ActivityHolder.activity != null) {
					((Activity) ActivityHolder.activity).finish();
					ActivityHolder.activity = null;
				}

				finish();

				// Loads the avatar on its own thread after finish(); the bitmap is posted to
				// imageHandler, and nothing is sent if loading returns null.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//头像信息处理：保存到本地
						Bitmap imgBitmap = FormatUtils.loadBitmap(headImgUrl);
						if (null != imgBitmap) {
							Message m = new Message();
							m.obj = imgBitmap;
							imageHandler.sendMessage(m);
						}
					}
				}).start();
				break;
			// Any status other than 1 shows the server's error text in a dialog.
			default:
				DialogUtils.showMessage(this, wxCheckLoginBindResponseBean.errmsg);
			}

			break;
		// Captcha refresh reply: on status 1 the new image is drawn, otherwise the error text is
		// shown as a toast.
		case 3060:
			if (response == null) {
				StringUtils.showToast("刷新验证码失败！");
				return;
			}

			LoginImageCodeResponseBean loginImageCodeResponseBean = (LoginImageCodeResponseBean) response;
			if (loginImageCodeResponseBean.status == 1) {
				showValidationImage(loginImageCodeResponseBean.results.validationImg);
			} else {
				StringUtils.showToast(loginImageCodeResponseBean.errmsg);
			}
		}
	}

	private final String imageFileName = "user_wx_img.jpg";
	/**
	 * Created while the activity is being built on the main thread, so saving runs on the main
	 * looper. When saving succeeds, the file path is stored under "imageData", and that file is
	 * the one the user-detail reply later renames.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (BitmapFileUtil.saveBitmap((Bitmap) msg.obj, FormatUtils.getImageDir() + "/user_wx_img.jpg")) {
				FormatUtils.saveString(
						BindWxAccountActivity.this,
						"imageData",
						FormatUtils.getImageDir() + "/user_wx_img.jpg");
			}
		}
	};

	@Override
	public void onHttpStart() {
	}

	@Override
	public void onHttpFinished(int httpStatusCode, String response) {
		// Only a 200 reply is parsed, and a parse failure is logged and ignored. Status "0000"
		// triggers a user-detail request for the current session's user.
		if (httpStatusCode == 200) {
			UpLoadPhotoResponseBean resp = null;
			try {
				resp = JSON.parseObject(response, UpLoadPhotoResponseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if ("0000".equals(resp.status)) {
				Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				UserManager.getUserDetailInfo(this, session
						.getUserDetailInfo().getUserId(), true);
			}
		}
	}
}
