/*
 * Shows the identity document number and validity dates passed in through the launching Intent,
 * loads an image verify code, and submits the dates with the typed code. refreshVerifyCode sends a
 * request whose reply reaches onDataRefresh under id 3003, which stores the reply's session and
 * draws the image. submitCertificate sends that stored session back with the update. The update
 * reply comes back under id 3004, in onDataRefresh or in onReceiveError.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import android.util.Base64;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.UpdateCertificateResponseBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.List;
import java.util.Map;

/**
 * 证件信息确认页
 */
public class CertificateInfoActivity extends PABaseActivity implements
		DataRefreshListener {
	private TextView certNoView;
	private TextView certTypeView;
	private TextView startDateView;
	private TextView endDateView;
	private ImageView verifyCodeImage;
	private EditText verifyCodeEdit;

	private String idCardNo;
	private String startDate;
	private String expiredDate;
	/**
	 * Session from the latest successful verify-code reply; null until the first 3003 reply
	 * arrives, and sent back unchanged with the certificate update.
	 */
	private Map<String, List<String>> session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cert_confirm_activity);
		initWidgets();
		initViews2();
		// The first code is requested after the widgets are bound, because the reply draws into
		// verifyCodeImage.
		refreshVerifyCode();

	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	private void initViews2() {
		// Each value comes only from the launching Intent; a missing extra stays null and its view
		// shows empty text.
		idCardNo = getIntent().getStringExtra("IdCardNo");
		startDate = getIntent().getStringExtra("StartDate");
		expiredDate = getIntent().getStringExtra("ExpiredDate");

		certNoView.setText(idCardNo);
		startDateView.setText(startDate);
		endDateView.setText(expiredDate);
	}

	private void initWidgets() {
		certNoView = (TextView) findViewById(R.id.cert_no);
		certTypeView = (TextView) findViewById(R.id.cert_type);
		startDateView = (TextView) findViewById(R.id.cert_start_date);
		endDateView = (TextView) findViewById(R.id.cert_end_date);
		verifyCodeEdit = (EditText) findViewById(R.id.cert_verify_code);
		verifyCodeImage = (ImageView) findViewById(R.id.icon_verify_code);
	}

	private void refreshVerifyCode() {
 		// Only sends the request; the image and session are set later in onDataRefresh under id
 		// 3003, or a toast shows if that reply is null.
 		AccountBusiness.requestVerifyCode(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_verify_code:
			// 刷新验证码
			refreshVerifyCode();
			break;
		case R.id.btn_submit:
			// 提交验证码
			submitVerifyCode();
			break;
		default:
			break;
		}
	}

	private void submitVerifyCode() {
		String strVerifyCode = verifyCodeEdit.getText().toString().trim();
		// Input made only of spaces is empty after trim, so it stops here with a toast and no
		// request is sent.
		if (TextUtils.isEmpty(strVerifyCode)) {
			StringUtil.showToast("请输入验证码！");
            return;
		}
		submitCertificate();
	}

	@Override
	public void onDataRefresh(int id, Object response) {
		// Dismisses the loading dialog for every id, including the verify-code reply, which is
		// requested without showing one.
		LoadingUtil.dismiss();
		switch (id) {
		case 3003:
			// 获取验证码
			if(response == null){
				StringUtil.showToast("刷新验证码失败！");
				break;
			}
			// 设置验证码
			PAResponseBaseBean responseBaseBean = (PAResponseBaseBean) response;
			// The session is replaced on each non-null reply, so the submitted session matches the
			// newest image.
			session = responseBaseBean.session;
			showVerifyCode(responseBaseBean);
			break;
		case 3004:
			// 更新证件信息
			UpdateCertificateResponseBean responseBean = (UpdateCertificateResponseBean) response;
			if (responseBean != null) {
				// Status 1 shows a success dialog whose button closes this page; any other status
				// loads a new image and shows the server's errmsg.
				if (responseBean.status == 1) {
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CertificateInfoActivity.this.finish();
						}
					};
					DialogUtil.showMessage(CertificateInfoActivity.this,
							"身份证信息更新成功！", onClickListener);
				} else {
					// 从服务器获取图形验证码并显示
					refreshVerifyCode();
					DialogUtil.showMessage(CertificateInfoActivity.this,
							responseBean.errmsg);
				}
			} else {
				// A null reply shows no message but still loads a new image.
				refreshVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onReceiveError(int id, PABaseBean data) {
		LoadingUtil.dismiss();
		switch (id) {
		case 3004:
			UpdateCertificateResponseBean responseBean = (UpdateCertificateResponseBean) data;
            // The confirm button opens the contact-info web page and logs an event; the cancel
            // button's handler does nothing. Any other status shows errmsg in a plain message
            // dialog.
            if(responseBean.status == 317){//state 317 提示完善资料
            	DialogUtil.showDialog(this, null, responseBean.errmsg,"去完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	PageNavigator.openUrl(CertificateInfoActivity.this, UrlConstants.WebUrls.contactInfoUrl, null);
                    	EventTracker.onEvent(CertificateInfoActivity.this, "Contact Information", "wanSanGuDongZiliao");
                    }
                },"取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true);
            }else{
            	DialogUtil.showMessage(CertificateInfoActivity.this,
						responseBean.errmsg);
            }
			break;
		default:
			break;
		}
		// Returns true for every id, whether or not it was handled here.
		return true;
	}
	
	private void submitCertificate() {
		// The loading dialog is dismissed by onDataRefresh or onReceiveError when the 3004 reply
		// comes back.
		LoadingUtil.showLoading(this);
 		String strVerifyCode = verifyCodeEdit.getText().toString().trim();
		// The expiry date goes before the start date, and the session is null if no verify-code
		// reply has arrived yet.
		AccountBusiness.updateCertificate(this, strVerifyCode, expiredDate, startDate, session);
	}

	/**
	 * 设置验证码
	 * 
	 * @param responseBaseBean
	 */
	private void showVerifyCode(PAResponseBaseBean responseBaseBean) {
		// On status 1 the errmsg field carries the image as Base64 text, not a message; all
		// whitespace is stripped before decoding, and the bytes become a Bitmap. Other statuses
		// show errmsg in a dialog.
		if (responseBaseBean.status == 1) {
			String strImage = responseBaseBean.errmsg;
			byte[] buffer = Base64.decode(strImage.replaceAll("\\s", ""), Base64.DEFAULT);
			Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			verifyCodeImage.setImageBitmap(bmp);
		} else {
			DialogUtil.showMessage(this, responseBaseBean.errmsg);

		}
	}
}
