/*
 * Shows the value-added services menu and opens the chosen service. onResume reloads the current
 * session and margin flag from the data store each time the screen comes forward, then setVisible
 * hides or shows the service and position sections based on the session's trade type. onClick maps
 * each menu item to a page or URL with a title and logs a tracking event for most of them.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;

public class ZengZhiActivity extends PABaseActivity {

	private TextView lineText;
	private LinearLayout ganguLayout;
	private Session session;
	private Boolean marginFlag;
	private LinearLayout serviceLayout;
	private LinearLayout chicangLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zeng_zhi);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so changes to the current session made on other
		// screens show when returning here.
		session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		marginFlag = PASApplication.getInstance2().getDataStore().getMarginFlag();
		setVisible();//设置可视性
	}
	
	public void setVisible() {
		// Trade type value 3 hides both the service and position sections; with no session, or
		// with any other type, both are shown. The layouts must already be found by initViews,
		// which onCreate runs before onResume.
		if((session != null && session.getTradeType().getTypeValue() == 3)){
			serviceLayout.setVisibility(View.GONE);
			chicangLayout.setVisibility(View.GONE);
		}else{	
			serviceLayout.setVisibility(View.VISIBLE);
			chicangLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		lineText = (TextView) findViewById(R.id.line);
		ganguLayout = (LinearLayout) findViewById(R.id.ganggu_layout);
		serviceLayout = (LinearLayout) findViewById(R.id.service_layout);
		chicangLayout = (LinearLayout) findViewById(R.id.chicang_layout);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("增值服务", 0);
	}

	@Override
	public void onClick(View view) {
		// A new intent is made on each click; only the service-center branch uses it, to carry the
		// URL and title extras to page "8-94".
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.service_center:
			intent.putExtra("key_url", AppConstants.UrlConstants.serviceCenterUrl);
			intent.putExtra("activity_title_key", "服务中心");
			PageNavigator.openPage(this, "8-94", intent);
			EventTracker.onEvent(this, "servicecenter", "usercenter_service");
			break;
		case R.id.zhineng_tougu:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.positionDiagnoseUrl, "持仓诊断");
			EventTracker.onEvent(this,"position_diagnose","usercenter_service");
			break;
		case R.id.licai_fuli:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.welfareUrl, "理财福利");
			EventTracker.onEvent(this,"mywelfare","usercenter_service");
			break;
		case R.id.faxian_niugu:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.shareOrderUrl, "发现牛股");//显示H5页面
			EventTracker.onEvent(this,"shareorder","usercenter_service");
			break;
		case R.id.siren_guwen:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.personalAdviserUrl, "私人顾问");
			EventTracker.onEvent(this,"personal_adviser","usercenter_service");
			break;
		// The last two items open their pages without logging a tracking event.
		case R.id.zhineng_xuanji:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.stockSelectUrl, "智能选基");
			break;
		case R.id.zichang_peizhi:
			com.wellebex.winner.pazq.common.util.PageNavigator.openUrl(this, AppConstants.UrlConstants.assetConfigUrl, "资产配置");
			break;
		}
	}
}
