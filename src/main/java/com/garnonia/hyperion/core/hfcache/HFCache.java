/*
 * Routes WebView loads and resource requests for registered plugins through a local file cache
 * that is checked against each plugin's manifest. loadUrl and postUrl find the plugin that owns a
 * URL through CacheMemento and make it current. They also load that plugin's stored manifest. On
 * the first cache-enabled load of a different plugin, they run pending cache replacements and
 * start a background update check, then hand the URL to the WebView's own load.
 * shouldInterceptRequest serves each resource from disk when its short MD5 matches the manifest
 * entry, and otherwise downloads it into the cache path; in block mode it first polls every 100 ms
 * until the plugin's readiness flags are set or its timeouts pass.
 */
package com.garnonia.hyperion.core.hfcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfcache.interfaces.HFCacheWebViewInterface;
import com.garnonia.hyperion.core.hfcache.interfaces.HFUnzipCacheListener;
import com.garnonia.hyperion.core.hfcache.manager.HFUpdateManager;
import com.garnonia.hyperion.core.hfcache.manager.ManifestJSONManager;
import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.FetchManifestPlugin;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfdownloadmanager.HFDownloadClient;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内嵌缓存机制类
 *
 */
public class HFCache {
	private static final String TAG = HFCache.class.getSimpleName();
	/**
	 * Set on every loadOrPostUrl to the plugin matching the URL, or to null when none matches; the
	 * background update task and initManifestCache read it.
	 */
	private HFCachePlugin mPlugin; // 当前插件的配置
	/**
	 * Assigned only after a cache-enabled load. doManifestCache compares its id with the current
	 * plugin, so replacement and update checks run once per plugin switch rather than on every
	 * page of the same plugin.
	 */
	private HFCachePlugin mPrePlugin; // 缓存初始化以来的最后一个插件，用于判断和加载前后插件是否一致，不一致时需要重新根据插件加载manifest
	/**
	 * Used only by the block-mode wait loop to notice that the current plugin changed while a
	 * request was waiting.
	 */
	private HFCachePlugin mLastPlugin;
	private Context mContext;
	private String mAppId;
	/**
	 * Storage manager of the current plugin, reassigned by intercepted requests and cache-enabled
	 * loads; getResponseByType maps URLs to file paths through it, so it has to be set before any
	 * local response is built.
	 */
	private NativeStorageManager mStorageManager;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds HFCache; checkUpdate(ids) posts the manifest fetch there even when called from
	 * the background task.
	 */
	private final UIHandler mHandler = new UIHandler(this);
	private CacheMemento mCacheMemento; // 多重插件备忘录
	private ManifestPlugin mManifestPlugin;
	/**
	 * Written by the download callbacks and read by downloadResponse right after download returns.
	 */
	public boolean mDownloadSuccess = false;
	public boolean is30API = false;
	private static class UIHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the HFCache instance reachable.
		 */
		WeakReference<HFCache> hfCache;

		UIHandler(HFCache hfCache) {
			this.hfCache = new WeakReference<HFCache>(hfCache);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HFCache hfCache = this.hfCache.get();
		}
	}

	/**
	 * 缓存机制构造函数
	 * 
	 * @param context
	 * @param appId
	 */
	public HFCache(String appId, Context context) {
		// On a null context or empty appId, the constructor returns leaving mContext, mAppId and
		// mCacheMemento null.
		if (context == null || TextUtils.isEmpty(appId)) {
			HFLogger.e(TAG, "context 或appId 为空。HFCache 缓存机制启动失败！");
			return;
		}
		this.mContext = context;
		this.mAppId = appId;
		this.mCacheMemento = new CacheMemento(context);
	}

	/**
	 * 增加要管理的插件（只是加入管理，并不会立即生效）
	 * 
	 * @param hfplugin
	 */
	public void addHFCachePlugin(HFCachePlugin hfplugin) {
		if (mCacheMemento != null)
			mCacheMemento.addHFCachePlugin(hfplugin);
	}

	/**
	 * 删除管理的插件
	 * 
	 * @param hfplugin
	 */
	public void delHFCachePlugin(HFCachePlugin hfplugin) {
		mCacheMemento.delHFCachePlugin(hfplugin);
	}

	/**
	 * 销毁缓存
	 */
	public void destroy() {
		mCacheMemento.clean();
	}

	/**
	 * Same as initCache(listener) with no listener.
	 */
	public void initCache() {
		initCache(null);

	}

	/**
	 * 初始化资源拷贝到sd卡，并解压
	 */
	public void initCache(HFUnzipCacheListener listener) {
		// Both guards only log, so nothing is copied or unzipped when the constructor returned
		// early.
		if (mContext == null) {
			HFLogger.e(TAG, "mContext is null");
			return;
		}

		if (mCacheMemento == null) {
			HFLogger.e(TAG, "mCacheMemento is null");
			return;
		}

		UnzipAssets.init(mContext, mCacheMemento, listener);
	}

	/**
	 * 根据url加载内容
	 * 
	 * @param webView
	 * @param url
	 * @param isOpenHFCache
	 */
	public void loadUrl(HFCacheWebViewInterface webView, String url, boolean isOpenHFCache) {
		// Type 0 makes superLoadOrPostUrl call superLoadUrl.
		loadOrPostUrl(webView, url, null, isOpenHFCache, 0);
	}

	/**
	 * 根据url发送post请求
	 * 
	 * @param webView
	 * @param url
	 * @param isOpenHFCache
	 * @param postData
	 */
	public void postUrl(HFCacheWebViewInterface webView, String url, boolean isOpenHFCache, byte[] postData) {
		// Type 1 makes superLoadOrPostUrl call superPostUrl with postData.
		loadOrPostUrl(webView, url, postData, isOpenHFCache, 1);
	}

	/**
	 * 拦截 WebView 的资源请求，返回 null 时走在线请求
	 *
	 * @param view
	 * @param url
	 * @return
	 */
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView fetch the resource itself, so every early exit in this
		// method means an online request.
		if (mCacheMemento == null || !mCacheMemento.isOpenCache()) {
			HFLogger.i(TAG, "系统不支持缓存，直接在线请求：" + url);
			return null;
		}
		// Falls back to the WebView's context when none was given, since the ManifestTools calls
		// below need one.
		if (mContext == null) {
			mContext = view.getContext();
		}
		long timeout = 0;
		// Only views implementing HFCacheWebViewInterface are served through the cache; any other
		// WebView gets null.
		if (view instanceof HFCacheWebViewInterface) {
			HFCachePlugin plugin = mCacheMemento.getCurHFCachePlugin();
			if (plugin == null) {
				HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
				return null;
			}
			if (!plugin.isInterceptUrlFiles(url)) {
				HFLogger.i(TAG, "非可缓存格式，直接在线请求：" + url);
				return null;
			}

			// trimUrl, with scheme and query parameters removed, is the key for manifest MD5
			// lookups, while the host check below uses the full url.
			String trimUrl = ManifestTools.trimHTTPHeader(url);
			trimUrl = ManifestTools.trimParams(trimUrl);
			if (!ManifestTools.isConfigHostURL(url, plugin.getHostWebroot())) {
				HFLogger.i(TAG, "不属于站点内链接，直接在线请求：" + url);
				return null;
			}
			mStorageManager = mCacheMemento.getPluginNativeStorageByAppId(plugin.getPluginId());

			boolean coexist = false;

			// Block mode holds this request thread until the plugin is ready or its timeouts
			// expire, so the page can come from local files instead of the network.
			if (plugin.isBlockMode()) {
				boolean bUpdateSuccess = false;
				while (true) {
					// Re-read on every pass because a load of another plugin's URL can change the
					// current plugin while this thread sleeps.
					plugin = mCacheMemento.getCurHFCachePlugin();
					if (plugin == null) {
						HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
						return null;
					}
					String pluginId = plugin.getPluginId();
					String pluginUrl = plugin.getHostWebroot();
					// Once the plugin's files are copied, the plugin counts as ready if it is
					// updated, or if the device is offline and the plugin is offline-enabled or
					// local; clearing the init-timeout flag lets later requests wait again.
					if (ManifestTools.getPluginCopyFileDone(mContext, pluginId)) {
						if (plugin != null && plugin.isUpdated()) {
							bUpdateSuccess = true;
							ManifestTools.setInitTimeout(mContext, pluginId, false);
						}
						if (!HFDeviceUtils.isNetworkAvailable(mContext)
								&& ((plugin != null && plugin.isOfflineEnable()) || ManifestTools.isLocalPlugin(pluginUrl))) {
							bUpdateSuccess = true;
							coexist = true;
							ManifestTools.setInitTimeout(mContext, pluginId, false);
						}
						if (plugin == null) {
							HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
							return null;
						}
					}

					// After the update check has finished, local files may be used (coexist), and
					// the update-timeout flag is reset for later requests.
					if (ManifestTools.hasCheckedUpdate(mContext, pluginId)) {
						coexist = true;
						ManifestTools.setCheckUpdateTimeout(mContext, pluginId, false);
					}

					if (plugin == null) {
						HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
						return null;
					}

					// The loop ends when neither wait is pending. The init wait applies only while
					// the plugin is not updated, initTimeout is above 0, not all caches are copied
					// and no init timeout is recorded. The update wait applies only while coexist
					// is false, loadTimeout is above 0 and no update timeout is recorded. With
					// both timeouts at 0, the first pass breaks.
					if (!(!bUpdateSuccess && plugin.getInitTimeout() > 0 && !ManifestTools.hasAllCacheCopy(mContext, mCacheMemento) && !ManifestTools.isInitTimeout(mContext, pluginId))) {
						if (!(!coexist && plugin.getLoadTimeout() > 0 && !ManifestTools.isCheckUpdateTimeout(mContext, pluginId))) {
							break;
						}
					}
					// Each pass sleeps 100 ms and adds 100, so with initTimeout 3000 the init
					// timeout fires when timeout reaches 3100, the first value above 3000.
					try {
						HFLogger.d(TAG, "等待资源准备就绪...(" + timeout + "ms)");
						Thread.sleep(100);
						timeout += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupted sleep retries the pass without adding to timeout.
						continue;
					}
					if (plugin == null) {
						HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
						return null;
					}
					if (mLastPlugin == null)
						mLastPlugin = plugin;
					// On a plugin switch, the flags, the counter and the storage manager are
					// reset, so the new plugin gets its full timeouts.
					if (mLastPlugin != null && !mLastPlugin.getPluginId().equals(pluginId)) {
						HFLogger.d(TAG, "发生插件更换，退出当前插件");
						coexist = false;
						bUpdateSuccess = false;
						timeout = 0;
						mLastPlugin = plugin;
						mStorageManager = mCacheMemento.getPluginNativeStorageByAppId(pluginId);
						plugin.isBlockMode();
					} else {
						// Local plugins skip the timeout checks, so only the readiness conditions
						// at the top of the loop can end their wait.
						if (ManifestTools.isLocalPlugin(pluginUrl))
							continue;
						// The init timeout is checked only while the copy is unfinished. Recording
						// it makes later requests for this plugin skip the init wait until
						// doManifestCache clears the flag on a plugin switch.
						if (!ManifestTools.getPluginCopyFileDone(mContext, pluginId)) {
							if (plugin.getInitTimeout() > 0 && timeout > plugin.getInitTimeout()) {
								HFLogger.i(TAG, pluginId + "插件缓存初始化超时");
								ManifestTools.setInitTimeout(mContext, pluginId, true);
								break;
							}
						}
						// Breaking on the update timeout leaves coexist false, so a non-local
						// plugin then takes the network branch below.
						if (plugin.getLoadTimeout() > 0 && timeout > plugin.getLoadTimeout()) {
							HFLogger.i(TAG, pluginId + "检查更新超时");
							ManifestTools.setCheckUpdateTimeout(mContext, pluginId, true);
							break;
						}
					}
				}
			}
			// Local files are used only when coexist is set or the plugin is local; otherwise the
			// resource is downloaded into its cache path.
			if (coexist || ManifestTools.isLocalPlugin(plugin.getHostWebroot())) {
				if (plugin == null) {
					HFLogger.d("当前不处于任何插件，直接在线请求：" + url);
					return null;
				}
				ManifestPlugin curMPlugin = mCacheMemento.getManifestPlugin();
				// Reparses the stored manifest's file list with this plugin's webroot, so the
				// shared ManifestJSONManager answers the lookup below with this plugin's entries.
				if (curMPlugin != null && !TextUtils.isEmpty(curMPlugin.pluginVersion)) {
					ManifestJSONManager.getInstance().parsePluginFileList(curMPlugin, plugin.getHostWebroot());
				}
				// A null MD5 means the resource has no manifest entry; it is still downloaded into
				// the cache, and downloadResponse then skips the MD5 comparison.
				String manifestMD5 = ManifestJSONManager.getInstance().getManifestFileMD5(trimUrl);
				String path = null;
				if (manifestMD5 != null) {
					path = mStorageManager.urlToCache(url);
					// When urlToCache gives no path, control falls through to the final return
					// null.
					if (path != null) {
						File resourceFile = new File(path);
						// A missing file has its directories created and is then downloaded into
						// that path.
						if (!resourceFile.exists()) {
							mStorageManager.mkdirs(path);
							HFLogger.i(TAG, "没找到本地对应的缓存文件，走网络请求");
							return downloadResponse(url, resourceFile);
						}
						/*
						 * 已存在，先校验MD5
						 */
						String localMD5 = ManifestTools.getShortFileMD5(path);
						// An empty local MD5 counts as a mismatch, so the file is downloaded
						// again.
						if (!TextUtils.isEmpty(localMD5) && manifestMD5.equals(localMD5)) {
							HFLogger.i(TAG, "文件 " + path + " MD5检验成功！直接加载本地资源");
							return getResponseByType(url, resourceFile);
						} else {
							HFLogger.i(TAG, "文件 " + path + " MD5检验失败(local:" + localMD5 + "; manifest: " + manifestMD5 + ")，走网络请求");
							return downloadResponse(url, resourceFile);
						}
					}

				} else {
					HFLogger.d(TAG, "没找到 Manifest 文件对应的条目 ，走网络请求:" + url);
					path = mStorageManager.urlToCache(url);
					if (path != null) {
						File resourceFile = new File(path);
						return downloadResponse(url, resourceFile);
					}
				}
			} else {
				HFLogger.d(TAG, "未完成更新检查，走网络请求:" + url);
				String path = mStorageManager.urlToCache(url);
				if (path != null) {
					File resourceFile = new File(path);
					return downloadResponse(url, resourceFile);
				}
			}
		}
		return null;
	}

	public HFCachePlugin getHFPlugin() {
		return mPlugin;
	}

	public NativeStorageManager getPluginNativeStorage() {
		return mStorageManager;
	}

	public ManifestPlugin getManifestPlugin() {
		return mManifestPlugin;
	}

	private void superLoadOrPostUrl(HFCacheWebViewInterface webView, String url, byte[] postData, int type) {
		if (type == 0) {
			webView.superLoadUrl(url);
		} else {
			webView.superPostUrl(url, postData);
		}
	}

	/**
	 * 加载或提交
	 * 
	 * @param webView
	 * @param url
	 * @param postData
	 * @param isOpenManifestCache
	 * @param type
	 *            0为loadurl,1为post
	 */
	private void loadOrPostUrl(HFCacheWebViewInterface webView, String url, byte[] postData, boolean isOpenManifestCache, int type) {
		// An empty url triggers no load at all.
		if (TextUtils.isEmpty(url))
			return;

		boolean isLocalTag = false;
		// With no matching plugin, mPlugin becomes null but the memento's current plugin is left
		// unchanged.
		mPlugin = mCacheMemento.getHFCachePluginByUrl(url);
		if (mPlugin == null) {
			superLoadOrPostUrl(webView, url, postData, type);
			return;
		} else {
			mCacheMemento.setHFCachePlugin(mPlugin);
			// The manifest is loaded before the scheme check, so any URL matched to a plugin
			// updates the memento's manifest.
			File localmf = ManifestTools.getPluginManifest(mContext, mPlugin);
			if (localmf.exists()) {
				ManifestPlugin mp = ManifestJSONManager.getInstance().readPluginFromFile(mPlugin, localmf);
				mCacheMemento.setManifestPlugin(mp);
			}
		}

		if (url.startsWith("http:") || url.startsWith("https:")) {
			// http/https 链接继续走后续缓存流程
		} else if ((url.startsWith("ftp:") || url.startsWith("ftps:") || url.startsWith("about:") || url.startsWith("javascript:"))) {
			superLoadOrPostUrl(webView, url, postData, type);
			return;
		} else {
			if (!url.contains("://")) {
				isLocalTag = true;
				url = "local://" + url;
			}
			if (!isLocalTag) {
				HFLogger.d(TAG, "URL " + url + " 没有对应的插件，走在线请求");
				superLoadOrPostUrl(webView, url, postData, type);
				return;
			}
		}

		// Only cache-enabled loads update mPrePlugin, so plugin switches are detected relative to
		// the last cache-enabled load.
		if (isOpenManifestCache) {
			if (!mCacheMemento.isOpenCache()) {
				superLoadOrPostUrl(webView, url, postData, type);
			} else {
				// doManifestCache also finishes with a direct load; the cache only changes how
				// intercepted resources are answered.
				doManifestCache(webView, url, postData, type);
			}
			mPrePlugin = mPlugin;
		} else {
			superLoadOrPostUrl(webView, url, postData, type);
		}
	}

	/**
	 * 初始化当前插件的本地存储管理
	 */
	private void initManifestCache() {
		if (mPlugin == null) {
			return;
		}

		String appid = mPlugin.getPluginId();
		mStorageManager = mCacheMemento.getPluginNativeStorageByAppId(appid);
	}

	/**
	 * 对当前插件以外、标记为待替换的插件执行缓存替换
	 */
	private void checkReplace() {
		// The current plugin is skipped. For every other plugin flagged replace-later, both the
		// cache and manifest replacements must succeed to clear the flag and mark its copy done.
		// Because of the short-circuit, the manifest is not replaced when the cache replacement
		// fails, and the flag stays set for a later switch.
		ArrayList<String> list = mCacheMemento.getPluginIdList();
		if (list != null && list.size() > 0) {
			HFCachePlugin pl = mCacheMemento.getCurHFCachePlugin();
			for (String id : list) {
				if (pl != null && id.equals(pl.getPluginId())) {
					continue;
				}
				HFCachePlugin p = mCacheMemento.getHFCachePluginById(id);
				if (p != null) {
					boolean isreplace = ManifestTools.getReplaceLater(mContext, id);
					if (isreplace) {
						NativeStorageManager ns = new NativeStorageManager(mContext, p);
						if (!ns.replacePluginCache(id, mCacheMemento) || !ns.replaceManifest(id, mCacheMemento)) {
							ManifestTools.setReplaceLater(mContext, id, true);
						} else {
							ManifestTools.setPluginCopyFileDone(mContext, id, true);
							ManifestTools.setReplaceLater(mContext, id, false);
						}
					}
				}
			}
		}
	}

	/**
	 * 缓存实现
	 * 
	 * @param webview
	 * @param url
	 * @param postData
	 */
	private void doManifestCache(HFCacheWebViewInterface webview, String url, byte[] postData, int type) {
		HFLogger.i(TAG, "doManifestCache : " + url);
		initManifestCache();
		HFCachePlugin plugin = mCacheMemento.getCurHFCachePlugin();
		if (plugin == null) {
			superLoadOrPostUrl(webview, url, postData, type);
		} else {
			// Runs only on the first cache-enabled load or when the plugin id differs from the
			// previous one.
			if (mPrePlugin == null || !mPrePlugin.getPluginId().equals(plugin.getPluginId())) {
				checkReplace();
				checkUpdate();
				// Clearing both timeout flags gives the new plugin's block-mode requests a fresh
				// wait.
				ManifestTools.setInitTimeout(mContext, plugin.getPluginId(), false);
				ManifestTools.setCheckUpdateTimeout(mContext, plugin.getPluginId(), false);
			}
			superLoadOrPostUrl(webview, url, postData, type);
		}
	}

	public ArrayList<String> getPluginIdList() {
		return mCacheMemento.getPluginIdList();
	}

	/**
	 * 读取指定插件的本地 manifest，并请求获取最新的 manifest
	 * 
	 * @param ids
	 */
	public void checkUpdate(ArrayList<String> ids) {
		// One fetch entry is built per id that resolves to a registered plugin; unknown ids are
		// dropped. Version "0" is sent when the manifest is missing or has no version.
		final ArrayList<FetchManifestPlugin> list = new ArrayList<FetchManifestPlugin>();
		for (String id : ids) {

			FetchManifestPlugin u = new FetchManifestPlugin();
			u.pluginId = id;

			HFCachePlugin plugin = mCacheMemento.getHFCachePluginById(id);
			if (plugin != null) {
				// Resetting this flag keeps block-mode requests from setting coexist until it is
				// set again.
				ManifestTools.setHasCheckedUpdate(mContext, id, false);
				File localmf = ManifestTools.getPluginManifest(mContext, plugin);
				if (localmf.exists()) {
					// Overwritten for each id, so after several ids it holds the result for the
					// last one that had a manifest file.
					mManifestPlugin = ManifestJSONManager.getInstance().readPluginFromFile(plugin, localmf);
					if (mManifestPlugin == null || TextUtils.isEmpty(mManifestPlugin.pluginVersion)) {
						HFLogger.e(TAG, "manifest 文件：" + localmf.getAbsolutePath() + "解析失败。\r\n将使用 version=0 请求该插件的 manifest ");
						u.pluginVersion = "0";
						list.add(u);
					} else {
						u.pluginVersion = mManifestPlugin.pluginVersion;
						list.add(u);
						ManifestJSONManager.getInstance().parsePluginFileList(mManifestPlugin, plugin.getHostWebroot());
						mCacheMemento.setManifestPlugin(mManifestPlugin);
					}
				} else {
					HFLogger.i(TAG, "找不到 manifest 文件：" + localmf.getAbsolutePath() + "\r\n将使用 version=0 请求该插件的 manifest ");
					u.pluginVersion = "0";
					list.add(u);
				}
			}
		}

		// The fetch is posted to mHandler's thread instead of running on the caller's thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				HFUpdateManager.getInstance().fetchManifest(mContext, mAppId, mCacheMemento, list);
			}
		});

	}

	/**
	 * 启动异步任务检查当前插件的更新
	 */
	private void checkUpdate() {
		AsyncCheckUpdateTask task = new AsyncCheckUpdateTask();
		task.execute();
	}

	/**
	 * 异步检查更新
	 */
	class AsyncCheckUpdateTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// With a context and a plugin, the task waits in 100 ms steps while the manifest file
			// is missing, up to initTimeout; when initTimeout is 0 it stops after one sleep, and
			// when initTimeout is 2000 it stops at 2100. Without a context or plugin it waits up
			// to 1000 ms.
			long timeout = 0;
			// 等待本地 manifest 就绪，超时后继续检查更新
			while (true) {
				if (mContext != null && mPlugin != null) {
					File mf = ManifestTools.getPluginManifest(mContext, mPlugin);
					if (!mf.exists()) {
						try {
							Thread.sleep(100);
							timeout += 100;
							if (mPlugin == null) {
								continue;
							}
							if (mPlugin.getInitTimeout() == 0) {
								break;
							}
							if (timeout <= mPlugin.getInitTimeout()) {
								continue;
							}
						} catch (Exception e) {
							HFLogger.e(TAG, e);
							continue;
						}
					}
				} else {
					try {
						Thread.sleep(100);
						timeout += 100;
						if (timeout <= 1000) {
							continue;
						}
					} catch (Exception e) {
						HFLogger.e(TAG, e);
						continue;
					}
				}
				break;
			}
			ArrayList<String> ids = new ArrayList<String>();
			// mPlugin is read when the wait ends, so it may belong to a later load than the one
			// that started the task.
			if (mPlugin != null && mContext != null) {
				ids.add(mPlugin.getPluginId());
				checkUpdate(ids);
			}
			return null;
		}
	}

	/**
	 * 根据url下载文件到本地，并封装成WebResourceResponse
	 * 
	 * @param url
	 * @return
	 */
	private WebResourceResponse downloadResponse(String url, File resourceFile) {
		WebResourceResponse response = null;
		if (!url.startsWith("local://")) {
			final String uri = ManifestTools.trimParams(url);
			HFRequestParam param = new HFRequestParam();
			param.addDownloadFile(resourceFile);
			HFDownloadClient.download(uri, param, new HFProgressCallback() {

				@Override
				public void onSuccess(String content, Map<String, List<String>> headersMap, int statusCode) {
					HFLogger.i(TAG, "请求文件成功:, statusCode:" + statusCode + "\r\nuri：" + uri + "\r\n保存路径：" + resourceFile.getAbsolutePath());
					mDownloadSuccess = true;
				}

				@Override
				public void onFail(String content, Map<String, List<String>> headersMap, int statusCode) {
					HFLogger.i(TAG, "请求文件失败:, statusCode:" + statusCode + ", error:" + content + "\r\nuri:" + uri);
					mDownloadSuccess = false;
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
				}
			});
			// A response is built only when a callback has already set the flag by the time
			// download returns.
			if (mDownloadSuccess) {
				String trimUrl = ManifestTools.trimParams(ManifestTools.trimHTTPHeader(url));
				String expectedMD5 = ManifestJSONManager.getInstance().getManifestFileMD5(trimUrl);
				// The MD5 is computed only when the manifest has an entry. A mismatch deletes the
				// downloaded file and returns null, so the WebView loads the resource online.
				String downloadedMD5 = expectedMD5 == null ? null : ManifestTools.getShortFileMD5(resourceFile.getAbsolutePath());
				if (expectedMD5 != null && !expectedMD5.equals(downloadedMD5)) {
					HFLogger.i(TAG, "文件 " + resourceFile.getAbsolutePath() + " MD5检验失败(local:" + downloadedMD5 + "; manifest: " + expectedMD5 + ")，走网络请求");
					resourceFile.delete();
				} else {
					response = getResponseByType(url, resourceFile); // 加载文件，并封装WebResourceResponse
				}
			}
		}
		return response;
	}

	/**
	 * 根据URL加载本地文件，并封装成WebResourceResponse
	 * 
	 * @param url
	 * @return
	 */
	@SuppressLint("NewApi")
	private WebResourceResponse getResponseByType(String url, File resourceFile) {
		WebResourceResponse response = null;
		String trimUrl = ManifestTools.trimHTTPHeader(url);
		trimUrl = ManifestTools.trimParams(trimUrl);
		// The path is used only in log messages; the bytes come from resourceFile.
		String path = mStorageManager.urlToCache(url);
		HFCachePlugin plugin = mCacheMemento.getCurHFCachePlugin();
		if (plugin == null) {
			HFLogger.e("Current plugin is null");
		} else {
			try {
				InputStream localCopy = new FileInputStream(resourceFile);

				byte[] buff = HFIOUtils.readAllBytesAndClose(localCopy);
				// The whole file is read into memory, then decrypted with the plugin key when the
				// manifest marks it encrypted; the decrypted String is turned back into bytes with
				// the default charset.
				boolean encrypt = ManifestJSONManager.getInstance().isFileEncrypted(trimUrl);
				if (encrypt) {
					buff = AESCoder.decryptBytes(buff, plugin.getPluginKey()).getBytes();
				}

				if (trimUrl.endsWith(".css")) {
					response = new WebResourceResponse("text/css", "UTF-8", new ByteArrayInputStream(buff));
				} else if (trimUrl.endsWith(".js")) {
					response = new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(buff));
				} else {
					response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(buff));
				}

				HFLogger.i("使用文件缓存：" + path);
			} catch (FileNotFoundException e) {
				HFLogger.e("文件：" + path + "没找到");
			} catch (IOException e) {
				HFLogger.e("文件：" + path + "读取失败");
			}
		}
		return response;
	}
}
