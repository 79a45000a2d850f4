/*
 * Lets the user pick a server site from a list and measure each site's response time.
 * onWellebexCreate fills addressList from config keys, either directly or through a DNS lookup on
 * a background thread, then applyTextScale builds one row per address. The measure button runs
 * PingTester on a worker thread; its callback stores results in pingResults and posts
 * refreshPingRunnable to the UI thread. The confirm button moves the chosen address to the front
 * of the stored "site_current" list and closes the screen with a restart notice. The static
 * siteChanged flag carries that choice to later instances of this screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.sites;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.interfaces.callback.PingCallback;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.sdk.comm.net.base.NetworkAddress;
import com.wellebex.sdk.comm.net.ping.PingTester;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.util.AssetFileUtil;
import com.wellebex.winner.pazq.util.DataCleaner;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.GlobalKeys;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.common.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 站点选择。
 */
public class SiteSelectActivity extends AbstractActivity {

	/** 站点列表 */
	private List<NetworkAddress> addressList = new ArrayList<NetworkAddress>();

	/** 站点结果缓存 */
	private Map<String, String> pingResults = Collections.synchronizedMap(new HashMap<String, String>());

	/** 站点容器 */
	private LinearLayout sitesContainer;
	/** 测速按钮 */
	private Button velocimetryButton;

	/** 确定按钮 */
	private Button confirmButton;

	/** 选择的站点地址 */
	private String selectedAddress;

	/** 最快的响应时间 */
	private long fastestTime = -1;

	/** 最快的站点地址 */
	private String fastestAddress;

	private Handler uiHandler = new Handler();

	/** 是否已切换站点的共享状态 */
	private static boolean siteChanged = false;
	
	//DNS解析是否完成
	private boolean dnsChecked = false;
	
	private String previousAddress = null;

	/**
	 * 点击事件监听类。
	 * <p>
	 * 所有按钮点击事件均由此对象监听
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		/** 点击事件处理 */
		@Override
		public void onClick(View v) {
			if (v.getId() == velocimetryButton.getId()) {
				// 站点测速按钮
				previousAddress = HsNetworkClient.getInstance().getCurrentAddress();
				// Starts the ping run; the current address is read before and written back after
				// so that it ends up the same as before the run started.
				cancelNotification();
				HsNetworkClient.getInstance().setCurrentAddress(previousAddress);
			} else if (v.getId() == confirmButton.getId()) {
				// 确定按钮
				if (selectedAddress == null) {
					// 没有选中的站点
					Toast.makeText(SiteSelectActivity.this, "请选择一个地址.", Toast.LENGTH_SHORT).show();
					return;
				}else if(DataCleaner.getInstance().isSiteUpdated()){
					showToast("站点更新，请重启后修改");
					finish();
					return;
				}
				// 把选中的放到最前面
				String[] ayAddress = PASApplication.getInstance2().getUserDataStore().getString("site_current").split(",");
				String address = selectedAddress + ",";
				for (int i = 0; i < ayAddress.length; i++) {
					if (!selectedAddress.equals(ayAddress[i])) {
						address += ayAddress[i] + ",";
					}
				}
				// Set before saving so that onWellebexCreate in a later instance reads the default
				// selection from "site_current" rather than from RequestSender.
				siteChanged = true;
				DataCleaner.getInstance().clear();
				PASApplication.getInstance2().getUserDataStore().putString("site_current", address.substring(0, address.length() - 1));

				SiteSelectActivity.this.isActivityInMenu();
			}
		}
	};

	/**
	 * Ping回调。
	 * <p>
	 * 获得Ping结果。
	 */
	private PingCallback pingCallback = new PingCallback() {
		@Override
		public void onPingResult(NetworkAddress addr, long diffTime, boolean error) {
			System.err.println(error);
			// The first callback seeds the fastest values whether or not it failed, so later
			// results are compared against that first time.
			if (fastestTime == -1) {
				// 记录响应最快的单位，默认第一个为最快
				fastestTime = diffTime;
				fastestAddress = addr.getAddress();
			}

			if (error) {
				pingResults.put(addr.getAddress(), "--");
			} else {
				// Example: results of 120 then 80 leave fastestTime at 80 and fastestAddress at
				// the second site; a failed result never replaces the fastest entry.
				if (diffTime < fastestTime) {
					fastestTime = diffTime;
					fastestAddress = addr.getAddress();
					
					LogUtil.debug("SiteSelect", fastestAddress);
				}
				pingResults.put(addr.getAddress(), String.valueOf(diffTime));
			}
			// Callbacks arrive on the ping thread, so the view update is posted to the UI thread
			// through uiHandler.
			uiHandler.post(refreshPingRunnable);
		}
	};

	/** 刷新测速结果显示的任务 */
	Runnable refreshPingRunnable = new Runnable() {
		@Override
		public void run() {
			// Rows are matched to results through the address stored in each row's tag; rows with
			// no result yet keep their current text.
			for (int i = 0; i < sitesContainer.getChildCount(); i++) {
				View item = sitesContainer.getChildAt(i);
				String diff = pingResults.get(item.getTag());
				if (diff != null) {
					TextView tvSitePing = (TextView) item.findViewById(R.id.site_ping);
					tvSitePing.setText(diff);
				}
			}
		}
	};

	/**
	 * 站点条目点击监听类。
	 * <p>
	 * 选中被点击的站点，取消其他站点的选中
	 */
	private View.OnClickListener siteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The radio buttons are made non-clickable in applyTextScale, so selection changes
			// only through this row listener, which keeps exactly the tapped row checked.
			RadioButton rbSite = (RadioButton) v.findViewById(R.id.site_radiobtn);
			for (int i = 0; i < sitesContainer.getChildCount(); i++) {
				View item = sitesContainer.getChildAt(i);
				RadioButton site = (RadioButton) item.findViewById(R.id.site_radiobtn);
				if (site.equals(rbSite)) {
					site.setChecked(true);
					selectedAddress = site.getTag().toString();
				} else {
					site.setChecked(false);
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.siteselect_activity);
		sitesContainer = (LinearLayout) findViewById(R.id.sites_list);

		velocimetryButton = (Button) findViewById(R.id.sites_velocimetry);
		velocimetryButton.setOnClickListener(buttonClickListener);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(buttonClickListener);

		PASApplication.getInstance2().getConfigManager().getBoolean("use_dns");
		if("pro".equalsIgnoreCase(AppConstants.environment) && PASApplication.getInstance2().getConfigManager().getBoolean("use_dns")){//如果是生产环境并且开启了动态域名的AB测试
			//替换站点
			ensureMoreMenuDialog();
		}else{
			// 读取站点列表
			loadSiteAddresses("site_cm", R.string.site_cm);
			loadSiteAddresses("site_ct", R.string.site_ct);
			loadSiteAddresses("site_un", R.string.site_un);
		}

		// 读取默认选择站点
		if (RequestSender.getSiteAddresses() != null) {
			// The first address in the comma-separated list becomes the preselected row;
			// applyTextScale falls back to the first listed site when this stays null.
			String[] addrsStrings = RequestSender.getSiteAddresses().split(",");
			if (siteChanged) {
				addrsStrings = PASApplication.getInstance2().getUserDataStore().getString("site_current").split(",");
			}
			if(addrsStrings.length > 0){
				selectedAddress = addrsStrings[0];
			}
			
			// Clears the cached asset properties so that a later getConfigValue call reloads the
			// file.
			fallbackProperties = null;
		}
		applyTextScale();
	}

	@Override
	public String getCustomeTitle() {
		return "站点选择";
	}

	/** 生成站点列表[刷新UI] */
	private void applyTextScale() {
		if (sitesContainer.getChildCount() > 0) {
			sitesContainer.removeAllViews();
		}
		List<NetworkAddress> sites;
		// Copied under the list's lock because the DNS thread may still be adding to addressList
		// while the rows are built.
		synchronized (addressList) {
			sites = new ArrayList<NetworkAddress>(addressList);
		}
		for (int i = 0; i < sites.size(); i++) {
			NetworkAddress address = sites.get(i);
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.siteselect_sitelist_item, null);
			RadioButton rbSite = (RadioButton) item.findViewById(R.id.site_radiobtn);
			TextView tvSiteName = (TextView) item.findViewById(R.id.site_name);
			TextView tvDivider = (TextView) item.findViewById(R.id.site_divider);

			if (selectedAddress == null && i == 0) {
				selectedAddress = address.getAddress();
				rbSite.setChecked(true);
			} else if (selectedAddress != null && selectedAddress.equals(address.getAddress())) {
				rbSite.setChecked(true);
			} else {
				rbSite.setChecked(false);
			}

			tvSiteName.setText(address.getName());
			item.setOnClickListener(siteClickListener);
			rbSite.setClickable(false);
			// The address tags on the row and on its radio button are the keys used by
			// refreshPingRunnable and siteClickListener.
			item.setTag(address.getAddress());
			rbSite.setTag(address.getAddress());
			// -1 is MATCH_PARENT for the width, and the gravity value 16 is CENTER_VERTICAL.
			item.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) getResources().getDimension(R.dimen.site_item_height)));
			int padding = StringUtils.dip2px(10.0F);
			item.setPadding(padding, 0, padding, 0);
			item.setGravity(16);

			sitesContainer.addView(item);

			if (i == sites.size() - 1) {
				tvDivider.setVisibility(View.GONE);
			}
		}

		// Reapplies any ping results already collected to the new rows.
		uiHandler.post(refreshPingRunnable);
	}

	private Thread velocimetryThread;

	/**
	 * 站点测速。
	 * <p>
	 * 没有正在运行的测速线程时，启动线程对所有站点测速。
	 */
	private void cancelNotification() {
		// Allows only one ping run at a time; taps while a run is alive are ignored.
		if (velocimetryThread == null || !velocimetryThread.isAlive()) {
			velocimetryThread = new Thread() {
				@Override
				public void run() {
					PingTester.pingAll(addressList, pingCallback);
				}
			};
			velocimetryThread.start();
		}
	}

	/**
	 * 读取加载站点。
	 * 
	 * @param site
	 *            站点类型
	 */
	private void loadSiteAddresses(String site, int siteNameRid) {
		String addAllStr = getConfigValue(site, null);
		if (addAllStr != null) {
			// Each comma-separated entry becomes one NetworkAddress; entries the constructor
			// rejects are dropped silently, so a bad entry removes only itself.
			String[] ayAddr = addAllStr.split(",");
			for (String addStr : ayAddr) {
				try {
					NetworkAddress networkAddr = new NetworkAddress(addStr);
					synchronized (addressList) {
						addressList.add(networkAddr);
					}
				} catch (Exception e) {
					//站点格式不正确
				}
			}
		}
	}

	/** 提示重启后生效并关闭页面 */
	private void isActivityInMenu() {
		Toast.makeText(this, "重启软件后生效.", Toast.LENGTH_LONG).show();
		finish();
	}
	
	private ConfigManager prefsStore;
	private DbUtils settingsStore;
	private Properties fallbackProperties;

	/**
	 * 取配置字符串 优先寻找内部的key value存储。如果没有找到则找assets
	 * 
	 * @param key
	 *            键
	 * @param def
	 *            默认值
	 * @return 值
	 */
	private String getConfigValue(String key, String def) {
		{ // 尝试从软件的内存中获取
			String value = ((PASApplication) this.getApplication()).getDataManager().get(key);
			if (value != null) {
				return value;
			}
		}

		{ // 尝试从手机的ConfigStore获取
			if (prefsStore == null) {
				prefsStore = ConfigManager.getInstance();
			}
			String value = prefsStore.getString(key, null);
			if (value != null) {
				return value;
			}
		}

		{ // 尝试从手机数据库获取
			if (settingsStore == null) {
				settingsStore = DbUtils.getInstance(getApplicationContext());
			}
			String value = settingsStore.getValue(key);
			if (value != null) {
				return value;
			}
		}

		{
			// The asset file is loaded once, then kept until onWellebexCreate sets it back to null.
			if (fallbackProperties == null) {
				fallbackProperties = new Properties();
				InputStream is = null;
				try {
					is = AssetFileUtil.openConfigStream(this);
					// If opening or reading the asset fails, the Properties object stays empty but
					// remains cached, so later lookups skip the file and return def.
					fallbackProperties.load(is);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}

			String temp = fallbackProperties.getProperty(key);
			if (temp != null) {
				try {
					// Properties.load reads the stream as ISO 8859-1, so re-encoding the text with
					// that charset and decoding it as UTF-8 restores non-Latin values stored in
					// UTF-8.
					return new String(temp.getBytes("ISO8859-1"), "UTF-8");
				} catch (Exception e) {
					//系统不支持UTF-8
				}
			}
		}

		return def;
	}

	/**
	 * Writes only to application memory and ConfigManager, which are the first two sources
	 * getConfigValue checks, so the new value takes effect on the next read.
	 */
	public void setConfig(String key, String value) {
		((PASApplication) this.getApplication()).getDataManager().put(key, value);
		if (prefsStore == null) {
			prefsStore = ConfigManager.getInstance();
		}
		prefsStore.setConfig(key, value);
	}
	
	/**
	 * 系统按键处理方法。
	 * <p>
	 * 重写系统的后退键；
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the event; every other key returns false without
		// reaching the superclass.
		boolean result = false;
		// 判断KEYCODE_BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 可以正常返回
			this.finish();
			result = true;
		}
		return result;
	}
	
	/** 根据站点域名的DNS解析结果加载站点，解析失败则加载全部站点 */
	private void ensureMoreMenuDialog() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//启动用dns解析获取ip
					InetAddress myServer = InetAddress.getByName(GlobalKeys.siteHost);
					String hostAddress =myServer.getHostAddress();
					// The resolved address is compared with a fixed literal to decide which site
					// key to load; any other result loads "site_cm".
					if(hostAddress.equals("203.0.113.10")){
						loadSiteAddresses("site_ct", R.string.site_ct);
					}else if(hostAddress.equals("203.0.113.10")){
						loadSiteAddresses("site_un", R.string.site_un);
					}else{
						loadSiteAddresses("site_cm", R.string.site_cm);
					}
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					// If the host cannot be resolved, all three site groups are loaded, as in the
					// non-DNS path.
					loadSiteAddresses("site_cm", R.string.site_cm);
					loadSiteAddresses("site_ct", R.string.site_ct);
					loadSiteAddresses("site_un", R.string.site_un);
				} finally {
					// The finally block runs on success and on failure alike, so the list is
					// always rebuilt on the UI thread once the lookup ends.
					dnsChecked = true;
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							applyTextScale();
						}
					});
				}
			}
		}).start();
		
		// The lookup runs on its own thread, so this waits at most 200 ms once; if it is still
		// running, the list may be built from a partly filled addressList and the later additions
		// are drawn again when the lookup ends.
		if (!dnsChecked) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Resets the flag after the wait, so a later call to this method will wait again.
			dnsChecked = false;
		}
	}
}
