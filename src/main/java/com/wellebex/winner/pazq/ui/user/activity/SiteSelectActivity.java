/*
 * Lists the known server sites as radio rows, measures their latency on request and saves the
 * chosen site first in the stored site list. onCreate loads sites from SiteManager and picks the
 * preselected address. initViews2 builds one row per site, tagged with its address, and
 * itemClickListener moves the check mark and selectedAddress. Pings run on a background thread:
 * pingCallback records results in pingResults and posts updatePingRunnable to the main thread,
 * which writes each result into the row whose tag matches. The confirm button rewrites the cached
 * list and closes the page with a restart hint.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.site.AddressManager;
import com.wellebex.armo.sdk.common.site.SiteAddress;
import com.wellebex.sdk.comm.net.base.NetworkAddress;
import com.wellebex.armo.sdk.common.ping.SitePinger;
import com.wellebex.armo.sdk.interfaces.callback.PingCallback;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.SiteManager;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.net.connection.NetworkManager3;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 站点选择界面
 */
public class SiteSelectActivity extends PABaseActivity {
	// 站点选择布局
	private LinearLayout sitesList;
	private Button velocimetryButton, confirmButton;
	private Properties settings;
	// 当前选中站点
	private String selectedAddress;
	// ping结果最快站点
	private String fastestAddress;
	// ping线程
	private Thread pingThread;
	// 站点数据管理类
	private SiteManager siteManager;
	// 站点实体列表
	private List<SiteAddress> siteList = new ArrayList<SiteAddress>();
	/**
	 * Synchronized because the ping thread writes results while the main thread reads them. Values
	 * are the delay as text, or "--" on timeout.
	 */
	private Map<String, String> pingResults = Collections.synchronizedMap(new HashMap<String, String>());
	// 最快速度
	private long fastestDiff = -1;
	/**
	 * Created with the activity, so runnables posted to it update views on the activity's thread.
	 */
	private Handler handler = new Handler();

	private boolean hasSwitched = false;
	// 测速前选中的站点
	private String pendingAddress = null;

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == velocimetryButton.getId()) {
				// 测速开始前，先标记原先选择的站点
				pendingAddress = AddressManager.getInstance().getCurrentAddress();
				initWidgets();// 开始测速
				AddressManager.getInstance().setCurrentAddress(pendingAddress);
			} else if (v.getId() == confirmButton.getId()) {// 确认按钮点击事件
				if (selectedAddress == null) {
					Toast.makeText(SiteSelectActivity.this, "请选择一个地址.",
							Toast.LENGTH_SHORT).show();
				} else {
					// 把当前选中地址放在第一位,然后其他站点串接在后
					CacheManager cacheManager = PASApplication.getInstance2()
							.getDataManager();
					String site_current = cacheManager.get(
							8, "site_current");
					if (site_current != null) {
						// The selected address goes first, then every other stored entry in its
						// original order, so "A,B,C" with B selected becomes "B,A,C". The trailing
						// comma is cut off before saving. If nothing is stored under site_current,
						// nothing is written, but the restart hint still shows.
						String[] addrs = site_current.split(",");
						// 选中站点放第一位
						String addrnew = selectedAddress + ",";
						for (int i = 0; i < addrs.length; i++) {
							// 其他站点串在后边,
							if (!selectedAddress.equals(addrs[i])) {
								addrnew += addrs[i] + ",";
							}
						}
						// This flag is static, so later instances of this page in the same process
						// read the updated cached list instead of NetworkManager3's addresses.
						sitesChanged = true;
						cacheManager.put(8,
								"site_current", addrnew.substring(0,
										addrnew.length() - 1));
					}
					showRestartHint();
				}
			}
		}
	};

	// 测速回调
	private PingCallback pingCallback = new PingCallback() {
		@Override
		public void onPingResult(NetworkAddress site, long diff, boolean timeout) {
			System.err.println(timeout);

			// The first result seeds the fastest entry even if it timed out. Later non-timeout
			// results replace it only when strictly faster.
			if (fastestDiff == -1) {
				fastestDiff = diff;
				fastestAddress = site.getAddress();
			}

			if (timeout) {
				pingResults.put(site.getAddress(), "--");
			} else {
				if (diff < fastestDiff) {
					fastestDiff = diff;
					fastestAddress = site.getAddress();
					Log.d("SiteSelect", fastestAddress);
				}
				pingResults.put(site.getAddress(), String.valueOf(diff));
			}
			// This callback runs on the ping thread, so row updates are posted to the handler.
			handler.post(updatePingRunnable);
		}
	};
	// 显示测试延时数据
	Runnable updatePingRunnable = new Runnable() {
		@Override
		public void run() {
			// Rows with no result yet keep their current text.
			for (int i = 0; i < sitesList.getChildCount(); i++) {
				View siteView = sitesList.getChildAt(i);
				String pingResult = pingResults
						.get(siteView.getTag());

				if (pingResult != null) {
					TextView tvSitePing = (TextView) siteView
							.findViewById(R.id.site_ping);
					tvSitePing.setText(pingResult);
				}
			}
		};
	};

	// 标记是否已更换站点
	private static boolean sitesChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siteselect_activity);
		sitesList = (LinearLayout) this.findViewById(R.id.sites_list);

		velocimetryButton = (Button) findViewById(R.id.sites_velocimetry);
		velocimetryButton.setOnClickListener(buttonListener);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(buttonListener);
		// 数据管理类
		siteManager = SiteManager.getInstance();
		// 加载站点
		siteManager.loadSites();
		// 获取所有站点
		siteList = siteManager.getSites();
		// 如果有地址存在
		if (NetworkManager3.getAddresses() != null) {
			// 获取当前选中地址
			String[] addrsStrings = NetworkManager3.getAddresses().split(",");
			// 站点已改变,取缓存中第一个地址为选中地址
			if (sitesChanged) {
				// 从缓存中获取最新站点
				String site_current = PASApplication.getInstance2()
						.getDataManager()
						.get(8, "site_current");
				addrsStrings = site_current.split(",");
			}
			// The first address of whichever list applies is preselected. If no address list
			// exists, initViews2 falls back to the first site.
			if (addrsStrings.length > 0) {
				selectedAddress = addrsStrings[0];
			}
			settings = null;
		}
		initViews2();
	}

	public String getCustomeTitle() {

		return "站点选择";
	}

	// 列表填充
	private void initViews2() {
		// 清空站点布局的所有内容
		if (sitesList.getChildCount() > 0) {
			sitesList.removeAllViews();
		}
		// 依次添加站点
		for (int i = 0; i < siteList.size(); i++) {
			// 站点实例
			SiteAddress site = siteList.get(i);
			// 一个站点一个布局
			LinearLayout grid = (LinearLayout) getLayoutInflater().inflate(
					R.layout.siteselect_sitelist_item, null);

			RadioButton radioButton = (RadioButton) grid
					.findViewById(R.id.site_radiobtn);
			// 站点显示
			TextView tvSiteName = (TextView) grid.findViewById(R.id.site_name);
			// 站点分割线
			TextView tvSitePing = (TextView) grid
					.findViewById(R.id.site_divider);

			// Only the row matching selectedAddress is checked. When nothing was chosen yet, the
			// first site becomes the selection.
			if (selectedAddress == null && i == 0) {
				selectedAddress = site.getAddress();
				radioButton.setChecked(true);
			} else if (selectedAddress != null
					&& selectedAddress.equals(site.getAddress())) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
			tvSiteName.setText(site.getName());
			grid.setOnClickListener(itemClickListener);
			// The radio button is made non-clickable so taps reach the row, whose listener keeps
			// exactly one button checked.
			radioButton.setClickable(false);
			grid.setTag(site.getAddress());
			radioButton.setTag(site.getAddress());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.largeTradeTitle));
			grid.setLayoutParams(lp);

			int p = StringUtil.dip2px(10.0F);
			grid.setPadding(p, 0, p, 0);
			grid.setGravity(Gravity.CENTER_VERTICAL);

			sitesList.addView(grid);
			// The last row hides its divider.
			if (i == siteList.size() - 1) {
				tvSitePing.setVisibility(View.GONE);
			}
		}
		// Rows are rebuilt from scratch, so any ping results already collected are written in
		// again.
		handler.post(updatePingRunnable);// 显示延时数据
	}

	private void initWidgets() {
		// A new ping thread starts only if none is running, so repeated taps do not start
		// overlapping measurements.
		if (pingThread == null || !pingThread.isAlive()) {
			pingThread = new Thread() {
				@Override
				public void run() {
					SitePinger.pingAll(siteList, pingCallback);// 开始测速
				}
			};
			pingThread.start();
		}
	}

	private void showRestartHint() {
		Toast.makeText(this, "重启软件后生效.", Toast.LENGTH_LONG).show();
		// Closes the page; the new order takes effect only after a restart.
		finish();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page and consumes the event. Other keys return false without reaching
		// the base class.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		}
		return ret;
	}

	// 站点布局点击事件
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped row's radio button is compared with every row's button. The check mark
			// and selectedAddress follow the tapped row through its address tag.
			RadioButton vp = (RadioButton) v.findViewById(R.id.site_radiobtn);
			for (int i = 0; i < sitesList.getChildCount(); i++) {
				View v1 = sitesList.getChildAt(i);
				RadioButton radioButton = (RadioButton) v1
						.findViewById(R.id.site_radiobtn);
				if (radioButton.equals(vp)) {
					radioButton.setChecked(true);
					selectedAddress = radioButton.getTag().toString();
				} else {
					radioButton.setChecked(false);

				}
			}
		}
	};
}
