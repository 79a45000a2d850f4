package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.packet.biz.macs.MacsSiteInfoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * 软件版本信息
 * 
 */
public class About extends AbstractActivity implements View.OnClickListener {
	private String clientVersion;
	private String productVersion;
	private String aboutText;
	private TextView quoteSiteTextView, tradeSiteTextView, productVersionTextView;
	private TextView clientVersionTextView, copyrightTextView;
	private TextView aboutTextView, channelTextView;
	/**
	 * Static, so site names fetched once stay available to later instances; they show empty until
	 * a reply arrives.
	 */
	private static String quoteSiteInfo = "", tradeSiteInfo = "";
	/**
	 * Stays true until both site requests have been answered; ensureMoreMenuDialog sends requests
	 * only while it is true.
	 */
	private static boolean siteInfoPending = true;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);

		productVersionTextView = (TextView) findViewById(R.id.help_product_version_tx);
		tradeSiteTextView = (TextView) findViewById(R.id.help_server_app_version_tx);
		quoteSiteTextView = (TextView) findViewById(R.id.help_server_version_tx);
		ConfigManager config = PASApplication.getInstance2().getConfigManager();
		// 显示交易与行情站点配置
		if (!config.getBoolean("setting_tradesite_show")) {
			tradeSiteTextView.setVisibility(View.GONE);
		}
		if (!config.getBoolean("setting_quotesite_show")) {
			quoteSiteTextView.setVisibility(View.GONE);
		}

		clientVersionTextView = (TextView) findViewById(R.id.help_client_version_tx);
		copyrightTextView = (TextView) findViewById(R.id.help_all_rights_reserved_tx);
		aboutTextView = (TextView) findViewById(R.id.help_about_tx);
		channelTextView = (TextView) findViewById(R.id.help_channel_tx);

		ensureMoreMenuDialog();

		isActivityInMenu();
	}

	private void isActivityInMenu() {

		// Reads productVersion set by ensureMoreMenuDialog, so that call must come first in
		// onWellebexCreate.
		productVersionTextView.setText("产品版本号：" + productVersion);
		quoteSiteTextView.setText("当前行情站点信息：" + quoteSiteInfo);
		tradeSiteTextView.setText("当前交易站点信息：" + tradeSiteInfo);

		String client_version = "客户端版本号: " + clientVersion;

		// The build tag is appended in parentheses only when present, e.g. client version V and
		// build B give "客户端版本号: V(B)".
		if (!TextUtils.isEmpty(FormatUtils.getBuildVersion())) {
			String build = "(" + FormatUtils.getBuildVersion() + ")";
			client_version += build;
		}

		clientVersionTextView.setText(client_version);
		copyrightTextView.setText("版权所有: Example Corp.");
		channelTextView.setText("渠道编号：" + FormatUtils.getMetaData("TD_CHANNEL_ID"));
		// INVISIBLE keeps the row's space in the layout; tapping a version row or the channel row
		// makes it visible.
		channelTextView.setVisibility(View.INVISIBLE);

		channelTextView.setOnClickListener(this);
		productVersionTextView.setOnClickListener(this);
		clientVersionTextView.setOnClickListener(this);
		aboutTextView.setText(aboutText);
		copyrightTextView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		clickCount = 0;
	}

	private long firstClickTime = 0L;
	private int clickCount = 0;

	private void ensureMoreMenuDialog() {
		clientVersion = StringUtils.getVersionName(this);
		productVersion = StringUtils.getVersionName(this);
		aboutText = getWinnerApplication().getConfigManager().getString("about");
		if (siteInfoPending) {
			// Both requests use the same call and listener; only the returned event ids tell which
			// reply fills which field.
			tradeSiteRequestId = TradeRequestSender.requestSiteInfo(siteInfoListener);
			quoteSiteRequestId = TradeRequestSender.requestSiteInfo(siteInfoListener);
		}
	}

	// 站点信息请求ID
	private int tradeSiteRequestId = -1;
	private int quoteSiteRequestId = -1;
	HsMessageHandler siteInfoListener = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			NetworkEvent event = (NetworkEvent) msg.obj;
			// Replies with function 204 are passed to the config manager; function 232 carries a
			// site-info packet.
			if (204 == event.getFunctionId())
				getWinnerApplication().getConfigManager().handleEvent(event);
			else if (232 == event.getFunctionId()) {
				MacsSiteInfoPacket macsSiteInfoePacket = new MacsSiteInfoPacket(event.getMessageBody());
				String name = macsSiteInfoePacket.getSiteName();
				if (event.getEventId() == tradeSiteRequestId) {
					// Setting the id to -1 marks this request as answered, which
					// updateSiteQueryState relies on.
					tradeSiteRequestId = -1;
					tradeSiteInfo = name;
					// The view change is posted through runOnUiThread so the TextView is updated
					// on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tradeSiteTextView.setText("当前交易站点信息：" + tradeSiteInfo);

						}
					});
				} else if (event.getEventId() == quoteSiteRequestId) {
					quoteSiteRequestId = -1;
					quoteSiteInfo = name;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							quoteSiteTextView.setText("当前行情站点信息：" + quoteSiteInfo);

						}
					});
				}
			}
			// Runs after every reply, including 204 replies, so the pending flag clears as soon as
			// both site ids are -1.
			updateSiteQueryState();
		}

		@Override
		public void errorResult() {
		}
	};

	/**
	 * 交易与行情站点请求均已返回时，不再重复请求站点信息
	 */
	private void updateSiteQueryState() {
		// Both ids also stay -1 when no request was sent, which leaves the flag false.
		if (tradeSiteRequestId == -1 && quoteSiteRequestId == -1) {
			siteInfoPending = false;
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "关于";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_product_version_tx:
		case R.id.help_client_version_tx:
		case R.id.help_channel_tx:
			channelTextView.setVisibility(View.VISIBLE);
			break;
		case R.id.help_all_rights_reserved_tx:
			// Taps one to five only count, and the first tap records the time. On the sixth tap,
			// with the first at t=0: a sixth at 2500 ms opens the page and one at 3200 ms does
			// nothing. Either way the counter and time reset.
			clickCount++;
			if (clickCount < 6) {
				if (clickCount == 1) {
					firstClickTime = System.currentTimeMillis();
				}
				break;
			}
			if (System.currentTimeMillis() - firstClickTime < 3000) {
				PageNavigator.openPage(this, "8-94-1-2-1");
			}
			clickCount = 0;
			firstClickTime = 0;
			break;
		default:
			break;
		}

	}
}
