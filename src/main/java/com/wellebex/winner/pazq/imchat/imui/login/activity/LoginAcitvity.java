/*
 * Logs a user in through a third-party flow from a custom id, an optional nickname and a source
 * system id picked in a radio-button dialog. The selected id is held both in sourceSysId and in
 * the tag of sourceSysText, and the dialog reads the tag to pre-check its button. On login, the
 * fields and the current time are signed and handed to the login manager with this activity as
 * listener. Success opens the main screen and follows a public account chosen from the source
 * system id.
 */
package com.wellebex.winner.pazq.imchat.imui.login.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.data.bean.response.IMUserRegResponseBean;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

/**
 * Third-party login: signs customId, nickname, source system and timestamp with HMAC-SHA1, then
 * calls loginFromThird. The result callbacks are posted back through uiHandler.
 */
public class LoginAcitvity extends BaseActivity implements View.OnClickListener, ILoginManagerListener {
	private EditText customIdInput, nickNameInput;
	private RelativeLayout sourceSysLayout;
	private TextView sourceSysText;
	private RadioGroup sysRadioGroup;
	/**
	 * Holds the selected source system id and must stay equal to sourceSysText's tag, because both
	 * the signature and the public account choice use it.
	 */
	private String sourceSysId = "30001";

	private Dialog loadingDialog;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_content);
		initViews();

		// The handler is created on the UI thread, so runnables posted from the login callbacks
		// run there.
		uiHandler = new Handler();
	}

	private void initViews() {
		goneHeadView();

		customIdInput = (EditText) findViewById(R.id.input_customid);
		nickNameInput = (EditText) findViewById(R.id.input_nickname);

		sourceSysLayout = (RelativeLayout) findViewById(R.id.select_sourcesys);
		sourceSysText = (TextView) findViewById(R.id.login_sourcesys);
		sourceSysText.setTag(sourceSysId);
		sourceSysLayout.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);

		// Maps the current id to its label, and an id not listed here is replaced by "7002" with
		// an unknown label.
		String sysTitle = "";
		if("30001".equals(sourceSysId)){
			sysTitle = "宿主B30001";
		}else if("4001".equals(sourceSysId)){
			sysTitle = "编号C4001";
		}else if("17001".equals(sourceSysId)){
			sysTitle = "PAZQ17001";
		}else{
			sysTitle = "编号未知";
			sourceSysId = "7002";
		}
		sourceSysText.setText(sysTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_sourcesys:
			showSelectSysDialog();
			break;

		case R.id.btn_login:
			// Login goes ahead only when a registration bean is returned; otherwise the click does
			// nothing.
			IMUserRegResponseBean imUserRegBean = CommentBusiness.getRegisterBean(null, false);
			if(imUserRegBean != null){
				// The loading dialog is built once and reused across attempts, and both callbacks
				// dismiss it.
				if (loadingDialog == null) {
					loadingDialog = DialogUtils.showLoadingDialog(this, "正在登陆...");
				}
				loadingDialog.show();

				String customId = customIdInput.getText().toString();
				String nikeName = nickNameInput.getText().toString();
				// An id under 4 characters dismisses the dialog that was just shown and stops
				// before any request.
				if (customId.length() < 4) {
					loadingDialog.dismiss();
					Toast.makeText(this, "输入的customId太短，要大于4个字符", Toast.LENGTH_LONG).show();
					return;
				}
				if (DensityUtils.isEmpty(nikeName)) {
					// An empty nickname becomes the id's last four characters, so "user1234" gives
					// "1234"; the length check above keeps the substring in range.
					nikeName = customId.substring(customId.length() - 4, customId.length());
				}
				long timestamp = System.currentTimeMillis();
				// 加密因子
				String secretKey = PAConfig.getConfig("SECRET_KEY" + sourceSysId);
				if (TextUtils.isEmpty(secretKey)) {
					secretKey = PAConfig.getConfig("SECRET_KEY");
				}
				// The signed text joins the fields without separators, and the same timestamp goes
				// to loginFromThird as a string: id "abcd", nickname "abcd", system "30001" and
				// time 1000 give "abcdabcd300011000".
				String hmac = customId + nikeName + sourceSysId + timestamp;
				String token = PMSHA1.getHmacSHA1(hmac, secretKey);
				PMLoginManager.getInstance().loginFromThird(token, customId, sourceSysId, nikeName,
						String.valueOf(timestamp), this);
			}
			break;

		default:
			break;
		}

	}

	private void showSelectSysDialog() {
		final Dialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		final Window window = alertDialog.getWindow();
		// The layout is set after show() so it replaces the content the dialog installs when it is
		// first shown.
		window.setContentView(R.layout.login_select_sys);
		WindowManager.LayoutParams lay = window.getAttributes();
		// Dialog width is 80% of the screen width, so 864 px on a 1080 px screen.
		lay.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
		window.setAttributes(lay);

		window.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		sysRadioGroup = (RadioGroup) window.findViewById(R.id.radioGroup1);
		// The pre-checked button follows the stored tag, and any unmatched id selects radio3.
		String sysId = sourceSysText.getTag().toString();
		RadioButton defaultSelect;
		if ("30001".equals(sysId)) {
			defaultSelect = (RadioButton) window.findViewById(R.id.radio0);
		} else if ("7002".equals(sysId)) {
			defaultSelect = (RadioButton) window.findViewById(R.id.radio1);
		} else if ("4001".equals(sysId)) {
			defaultSelect = (RadioButton) window.findViewById(R.id.radio2);
		} else if ("17001".equals(sysId)) {
			defaultSelect = (RadioButton) window.findViewById(R.id.radio4);
		} else {
			defaultSelect = (RadioButton) window.findViewById(R.id.radio3);
		}
		Drawable imitemdrawable = getResources().getDrawable(R.mipmap.select_icon);
		// setCompoundDrawables draws with the bounds it is given, so they are set here to the
		// drawable's minimum size.
		imitemdrawable.setBounds(0, 0, imitemdrawable.getMinimumWidth(), imitemdrawable.getMinimumHeight());
		defaultSelect.setCompoundDrawables(null, null, imitemdrawable, null);
		defaultSelect.setChecked(true);

		sysRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first change copies the button's text and tag into the label and
				// sourceSysId, then closes the dialog.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) window.findViewById(radioButtonId);
				sourceSysText.setText(rb.getText());
				sourceSysText.setTag(rb.getTag());
				sourceSysId = rb.getTag().toString();
				alertDialog.dismiss();
			}
		});
	};

	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing the login screen.
		moveTaskToBack(true);
	}

	@Override
	public void onLoginSuccess(final String userName) {
		// Listener callbacks may arrive off the UI thread, so all UI work is posted through
		// uiHandler.
		uiHandler.post(new Runnable() {
		
			@Override
			public void run() {
				loadingDialog.dismiss();
				Intent intent = new Intent(LoginAcitvity.this, MainActivity.class);
				startActivity(intent);
				Toast.makeText(LoginAcitvity.this, "登录成功：" + userName, Toast.LENGTH_LONG).show();
			
				// Any source system id not listed keeps the default account "10001"; the follow
				// result is only logged.
				String pId = "10001";
				if (sourceSysId.equals("30001")) {
					pId = "10001";

				}else if (sourceSysId.equals("7002")) {
					pId = "10003";

				} else if (sourceSysId.equals("4001")) {
					pId = "10005";
				}else if(sourceSysId.equals("17001")){
					pId = "17001";
				}
				PALog.v("login", "需要关注公众号：" + pId);
				PMPublicAccountManager.getInstance().attentionPublicAccount(pId, new PublicAccountListener() {
					@Override
					public void onExecuteSuccess(int methodType) {
						PALog.v("login", "需要关注的公众号成功：" + methodType);
					}

					@Override
					public void onExecuteError(int methodType, ChatProcessResult result) {
						PALog.v("login",
								"需要关注公众号失败：" + "methodType" + methodType + "||" + "message：" + result.getmMassage());
					}
				});
			}
		});
	}

	@Override
	public void onLoginError(final LoginErrorBean errorBean) {
		// The error runnable is also posted because the callback thread is not guaranteed; the
		// bean's toString() becomes the toast text.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
				Toast.makeText(LoginAcitvity.this, errorBean.toString(), Toast.LENGTH_LONG).show();
			}
		});

	}

}
