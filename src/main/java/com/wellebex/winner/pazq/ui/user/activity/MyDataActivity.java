/*
 * Shows the user's profile fields, masking the phone, account and ID numbers, and links to web
 * pages and a validity page for editing them. Each onResume asks AccountBusiness for the user
 * info: a non-null result is shown at once, otherwise a loading dialog appears and the reply
 * reaches onDataRefresh, which dismisses it and fills the views or toasts the server message. The
 * unmasked ID number is kept in idNo for the video-info entry.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.UserInfoType;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.UserInfoResponseBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 我的资料
 */
public class MyDataActivity extends PABaseActivity implements View.OnClickListener,
		DataRefreshListener {
	private TextView nameView;
	private TextView sexView;
	private TextView moneyView;
	private TextView phoneView;
	private TextView cardTypeView;
	private TextView cardNumView;
	private TextView gradeView;
    /**
     * Unmasked ID number from the last shown user info; null until one has been shown, then passed
     * on as the IdCardNo extra.
     */
    private String idNo;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data);
		// No data is loaded here; onResume, which follows onCreate, does that.
		initWidgets();
	}

	private void initViews2() {
        UserInfoResponseBean responseBean = AccountBusiness.getUserInfo(this, true);
        if(responseBean != null){
            showUserInfo(responseBean);
        }else{
            // With no data yet, the loading dialog stays up until onDataRefresh or onReceiveError
            // dismisses it.
            LoadingUtil.showLoading(this);
        }
	}

	private void initWidgets() {
		nameView = (TextView) findViewById(R.id.my_data_name);
		sexView = (TextView) findViewById(R.id.my_data_sex);
		moneyView = (TextView) findViewById(R.id.my_data_money);
		phoneView = (TextView) findViewById(R.id.my_data_phone_num);
		cardTypeView = (TextView) findViewById(R.id.my_data_card_type);
		cardNumView = (TextView) findViewById(R.id.my_data_card_num);
		gradeView = (TextView) findViewById(R.id.my_data_grade);
	}

	@Override
	public void onClick(View v) {
		// The Intent is only filled and used in the video-info case.
		Intent intent =new Intent();
		switch (v.getId()) {
		case R.id.my_data_test:
			// Each web-entry case opens a fixed URL and logs an event under the same second label;
			// unmatched ids do nothing.
			PageNavigator.openUrl(MyDataActivity.this, UrlConstants.WebUrls.riskTestUrl, null);
            EventTracker.onEvent(MyDataActivity.this, "retest", "wanSanGuDongZiliao");
			break;
		case R.id.my_data_base_info:
			PageNavigator.openUrl(MyDataActivity.this, UrlConstants.WebUrls.basicInfoUrl, null);
            EventTracker.onEvent(MyDataActivity.this, "Basic information", "wanSanGuDongZiliao");
			break;
		case R.id.my_data_connection_info:
			PageNavigator.openUrl(MyDataActivity.this, UrlConstants.WebUrls.contactInfoUrl, null);
            EventTracker.onEvent(MyDataActivity.this, "Contact Information", "wanSanGuDongZiliao");
			break;
		case R.id.my_data_card_info:
			PageNavigator.openUrl(MyDataActivity.this, UrlConstants.WebUrls.certificateInfoUrl, null);
            EventTracker.onEvent(MyDataActivity.this, "Information documents", "wanSanGuDongZiliao");
			break;
		case R.id.my_data_video_info:
            // Passes the unmasked ID number, which is still null if the user taps before any user
            // info has been shown.
            intent.putExtra("IdCardNo", idNo);
            PageNavigator.openPage(this, "2-1-1-5", intent);
            EventTracker.onEvent(MyDataActivity.this, "Validity modify Securities", "business_management");
			break;
		}
	}

	@Override protected void onResume() {
		super.onResume();
        // Runs on every return to the front, so the fields are fetched again each time.
        initViews2();
	}

	@Override public void setTitleView(PATitleView titleView) {
		titleView.setTitle("我的资料", 0);
	}
	
	/**
	 * 显示用户信息
	 * 
	 * @param responseBean
	 */
	private void showUserInfo(UserInfoResponseBean responseBean) {
		if(responseBean == null) return;
		UserInfoType userInfo = responseBean.userinfo;
		if(userInfo == null) return;
		String phoneNum =userInfo.contactinfo.phones.mobile ;
        phoneNum = ShareHelper.maskAccount(phoneNum);
		
		String cardId = userInfo.idno;
        idNo = userInfo.idno;
		cardId = ShareHelper.maskAccount(cardId);
		nameView.setText(userInfo.name);
        // sex 0 shows 男; any other value shows 女.
        sexView.setText((userInfo.sex == 0) ? "男" : "女");
        moneyView.setText(ShareHelper.maskAccount(userInfo.account));
        phoneView.setText(phoneNum);
        cardTypeView.setText(userInfo.idtype);
        cardNumView.setText(cardId);
        gradeView.setText(userInfo.risk);
        
	}

	@Override public boolean onReceiveError(int id, PABaseBean data) {
		LoadingUtil.dismiss();
		// Dismisses the loading dialog, then leaves the error handling and the return value to the
		// base class.
		return super.onReceiveError(id, data);
	}

	@Override
	public void onDataRefresh(int id, Object response) {
		// Casting null is allowed, so a null reply only dismisses the dialog and changes nothing
		// else.
		PAResponseBaseBean baseBean = (PAResponseBaseBean) response;
		LoadingUtil.dismiss();
		if (baseBean != null) {
			if (baseBean.status == 1) {
				// Status 1 is read as user info, the only request this page sends.
				UserInfoResponseBean responseBean = (UserInfoResponseBean) response;
				showUserInfo(responseBean);
			} else {
				StringUtil.showToast(baseBean.errmsg);
			}
		}
	}

}
