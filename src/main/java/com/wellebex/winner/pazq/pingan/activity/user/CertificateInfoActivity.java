/*
 * Shows identity-document details from the intent (number, start date and end date) and lets the
 * user submit an update after entering a captcha. A captcha is requested on creation and whenever
 * its image is tapped. Its reply, id 3003, supplies both the image and the session parameters that
 * are stored and sent back with the update. The update reply, id 3004, either shows a success
 * dialog that returns to an earlier page and closes this one, or fetches a new captcha and shows
 * the error.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UpdateCertificateResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.List;
import java.util.Map;
import android.util.Base64;

/**
 * 身份信息更新页面
 * 
 */
public class CertificateInfoActivity extends PABaseActivity implements IDataCallBack {
	/* UI组件 */
	private TextView certNoText; //证件号码
	private TextView certTypeText; //证件类型
	private TextView startDateText; //开始日期
	private TextView endDateText; //结束日期
	private EditText verifyCodeInput; //验证码输入框
	private ImageView verifyCodeImage; //验证码

	/* non-ui组件 */
	private String idCardNo; //证件号码
	private String startDate; //证件开始日期
	private String expiredDate; //证件结束日期
	/**
	 * Session data from the latest captcha reply, sent by submitCertUpdate. It stays null until a
	 * captcha reply arrives, and each new reply replaces it.
	 */
	private Map<String, List<String>> sessionParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_confirm_activity);
		initViews();
		// Must follow initViews, because it writes into the text views found there.
		initData();
		requestVerifyCode();
	}

	public void setTitleView(PATitleView titleView) {

	}

	private void initData() {
		idCardNo = getIntent().getStringExtra("IdCardNo");
		startDate = getIntent().getStringExtra("StartDate");
		expiredDate = getIntent().getStringExtra("ExpiredDate");

		certNoText.setText(idCardNo);
		startDateText.setText(startDate);
		endDateText.setText(expiredDate);
	}

	private void initViews() {
		certNoText = (TextView) findViewById(R.id.cert_no);
		certTypeText = (TextView) findViewById(R.id.cert_type);
		startDateText = (TextView) findViewById(R.id.cert_start_date);
		endDateText = (TextView) findViewById(R.id.cert_end_date);
		verifyCodeInput = (EditText) findViewById(R.id.cert_verify_code);
		verifyCodeImage = (ImageView) findViewById(R.id.icon_verify_code);
	}

	private void requestVerifyCode() {
		UserManager.getIdentifyCode(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			checkVerifyInput();
			break;
		case R.id.icon_verify_code:
			requestVerifyCode();
			break;
		default:
			break;
		}
	}

	private void checkVerifyInput() {
		String verifyCode = verifyCodeInput.getText().toString().trim();

		// An empty captcha stops the submit before any request or loading dialog.
		if (TextUtils.isEmpty(verifyCode)) {
			StringUtils.showToast("请输入验证码！");
			return;
		}

		submitCertUpdate();
	}

	public void onDataRefresh(int id, Object object) {
		LoadingDialogUtils.dismiss();
		switch (id) {
		case 3003:
			if (object == null) {
				StringUtils.showToast("刷新验证码失败！");
				return;
			}
			// sessionParams is taken even when the status is not 1, because it is assigned before
			// showVerifyCode checks the status.
			PAResponseBaseBean res = (PAResponseBaseBean) object;
			sessionParams = res.session;
			showVerifyCode(res);
			break;
		case 3004:
			UpdateCertificateResponseBean resp = (UpdateCertificateResponseBean) object;
			if (resp != null) {
				if (resp.status == 1) {
					// Only after the user dismisses the success dialog does the app go back to the
					// earlier page and close this one.
					View.OnClickListener op = new View.OnClickListener() {
						public void onClick(View v) {
							PASApplication.getInstance2().getStateManager().backTo("8-94-1-1");
							CertificateInfoActivity.this.finish();
						}
					};
					DialogUtils.showMessage(this, "身份证信息更新成功！", op);
				} else {
					// A failed or null reply fetches a new captcha, so the user has a fresh image
					// to retry with.
					requestVerifyCode();
					DialogUtils.showMessage(this, resp.errmsg);
				}
			} else {
				requestVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	private void submitCertUpdate() {
		LoadingDialogUtils.show(this);
		String verifyCode = verifyCodeInput.getText().toString().trim();
		UserManager.updateCertificate(this, verifyCode, expiredDate, startDate, sessionParams);
	}

	private void showVerifyCode(PAResponseBaseBean res) {
		if (res.status == 1) {
			// On success the Base64 image arrives in the errmsg field, and whitespace is stripped
			// before decoding; otherwise errmsg holds the message shown as a toast.
			byte[] imageData = Base64.decode(res.errmsg.replaceAll("\\s", ""), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			verifyCodeImage.setImageBitmap(bitmap);
		} else {
			StringUtils.showToast(res.errmsg);
		}
	}
}
