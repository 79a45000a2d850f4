/*
 * Shows the value-added services screen: onCreate inflates the layout and looks up its sections,
 * and every onResume re-reads the session and login state from the application config before
 * setVisible decides which sections to show. Taps arrive in onClick, which maps each entry's view
 * id to a web URL or an in-app page through PageNavigator and records one analytics event under
 * the usercenter_service category. The visibility rule is recomputed on each resume, so a session
 * change made on another screen takes effect when the user comes back here.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 增值服务
 */
public class ZengZhiActivity extends PABaseActivity {

	private LinearLayout gangguLayout;
	private LinearLayout serviceLayout;
	private LinearLayout positionLayout;

    private TextView lineText;


	private Session session;
	private Boolean hasAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zeng_zhi);
		initViews2();
	}

	/**
	 * Reads the session here rather than in onCreate, so a login, logout or trade-type change made
	 * elsewhere is picked up each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		session = PASApplication.getInstance2().getAppConfig().getSession();
		hasAccount = PASApplication.getInstance2().getAppConfig()
				.isLogin();
		setVisible();
	}

	/**
	 * Precondition: initViews2 must have run, since both layouts are used without a null check. A
	 * session whose trade type value is 3 hides the service and position sections, and any other
	 * value shows them. With no session at all, the outer else shows both. getTradeType() is
	 * called unguarded, so a non-null session must carry a trade type.
	 */
	public void setVisible() {
		if (session != null) {
			if (session.getTradeType().getTypeValue() == 3) {
				serviceLayout.setVisibility(View.GONE);
				positionLayout.setVisibility(View.GONE);

			} else {
				serviceLayout.setVisibility(View.VISIBLE);
				positionLayout.setVisibility(View.VISIBLE);

			}
		} else {
			serviceLayout.setVisibility(View.VISIBLE);
			positionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs once from onCreate after setContentView; looking the views up before the layout is set
	 * would leave these fields null.
	 */
	private void initViews2() {

        lineText = (TextView)findViewById(R.id.line);

        gangguLayout = (LinearLayout) findViewById(R.id.ganggu_layout);
		serviceLayout = (LinearLayout) findViewById(R.id.service_layout);
		positionLayout = (LinearLayout) findViewById(R.id.chicang_layout);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitle("增值服务", 0);
	}

	@Override
	public void onClick(View v) {
		// Only the live video case passes this Intent on; the URL cases ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.zhineng_tougu: // 智能投顾
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.POSITION_DIAGNOSE, "持仓诊断");
			EventTracker.onEvent(this, "position_diagnose", "usercenter_service");
			break;
		case R.id.zhineng_xuanji: // 智能选基
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.FUND_SELECTION, "智能选基");
			EventTracker.onEvent(this, "zhinengxuanji", "usercenter_service");
			break;
		case R.id.live_video: // 财富直播
			// Opens an in-app page by its page code rather than by URL, handing over the empty
			// Intent built above.
			PageNavigator.openPage(this, "2-2-1-8", intent);
			EventTracker.onEvent(this, "caifuzhibo", "usercenter_service");
			break;
		case R.id.moni_chaogu: // 模拟炒股
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.IMITATE_STOCK, "模拟炒股");
			EventTracker.onEvent(this, "imitatestock", "usercenter_service");
			break;
		case R.id.siren_guwen: // 私人顾问

			PageNavigator.openUrl(this, UrlConstants.WebUrls.PERSONAL_ADVISER, "私人顾问");
			EventTracker.onEvent(this, "personal_adviser", "usercenter_service");
			break;

		case R.id.faxian_niugu: // 发现牛股
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.FIND_BULL_STOCK, "发现牛股");
			EventTracker.onEvent(this, "shareorder", "usercenter_service");
			break;

		case R.id.offer_superior: // 实盘高手
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.OFFER_SUPERIOR, "实盘高手");
			EventTracker.onEvent(this, "shipangaoshou", "usercenter_service");
			break;

		case R.id.zichang_peizhi: // 资产配置
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.ASSET_CONFIGURATION, "资产配置");
			EventTracker.onEvent(this, "zcpzlicai", "usercenter_service");
			break;

		case R.id.service_center: // 客服中心
			// Passes null instead of a title string, unlike the other cases.
			PageNavigator.openUrl(this, UrlConstants.WebUrls.SERVICE_CENTER, null);
			EventTracker.onEvent(this, "servicecenter", "usercenter_service");
			break;
		case R.id.level2: // level2
			PageNavigator.openUrl(this, UrlConstants.FeatureConstants.LEVEL2, "level2");
			EventTracker.onEvent(this, "level2", "usercenter_service");
			break;
		case R.id.education_centre: // 投教中心
			PageNavigator.openUrl(this, "https://securities.example/huodong/gamecenter/index.html", "游戏赚积分");
			EventTracker.onEvent(this, "investoreducate", "usercenter_service");
			break;
		// Clicks on any other view id are ignored and log no event.
		default:
			break;
		}
	}
}
