/*
 * Fetches plugin update manifests from each plugin's update server, then downloads, verifies and
 * unpacks the zip packages those manifests list. fetchManifest merges the requested plugins into a
 * pending list, groups them by update server and posts one JSON request per server. Each response
 * goes to parse, which drops replies to older requests, writes per-plugin manifests and hands the
 * plugin list to continueDownload. continueDownload queues one download task per zip that is not
 * yet marked downloaded, and tracks byte progress per plugin in a shared map. The singleton's
 * pending list, request ids and progress map are shared by the request callbacks and the download
 * listeners.
 */
package com.garnonia.hyperion.core.hfcache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfcache.CacheMemento;
import com.garnonia.hyperion.core.hfcache.ManifestTools;
import com.garnonia.hyperion.core.hfcache.UnzipAssets;
import com.garnonia.hyperion.core.hfcache.model.ExtraInfo;
import com.garnonia.hyperion.core.hfcache.model.FetchManifest;
import com.garnonia.hyperion.core.hfcache.model.FetchManifestPlugin;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.Manifest;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPluginZipFile;
import com.garnonia.hyperion.core.hfcache.model.PluginDownloadProgress;
import com.garnonia.hyperion.core.hfdownloadmanager.HFDownloadListener;
import com.garnonia.hyperion.core.hfdownloadmanager.HFDownloadTask;
import com.garnonia.hyperion.core.hfdownloadmanager.HFDownloadTaskManager;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFAppUtils;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;
import com.garnonia.hyperion.core.hfutils.HFFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 类功能描述：管理 HFUpdateManager 生命周期和集成接口
 *
 */
public class HFUpdateManager {

	private static String TAG = HFUpdateManager.class.getSimpleName();
	/**
	 * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
	 * calls still create only one instance.
	 */
	private static HFUpdateManager updateManager;
	/**
	 * One HTTP client, shared by every manifest request the singleton sends.
	 */
	private static HFHttpClient sHFHttpClient = new HFHttpClient();

	/**
	 * Optional outside listener; every download callback below is forwarded to it when it is
	 * non-null.
	 */
	private HFDownloadListener mListener = null;
	/**
	 * Holds the id of the request built last in the most recent fetchManifest call.
	 */
	private String mRequestId = "";
	/**
	 * Request ids of the latest fetchManifest call; it is cleared before each round, so parse
	 * rejects replies to earlier rounds.
	 */
	private ArrayList<String> mRequestIds = new ArrayList<String>();

	//tmp plugin list
	private ArrayList<FetchManifestPlugin> mPluginList = new ArrayList<FetchManifestPlugin>();
	//plugin download progress
	private HashMap<String, PluginDownloadProgress> mPluginDownloadProgressMap = new HashMap<String, PluginDownloadProgress>();

	private HFUpdateManager() {
		HFDownloadTaskManager.getInstance();
	}

	public synchronized static HFUpdateManager getInstance() {

		if (updateManager == null) {
			updateManager = new HFUpdateManager();
		}

		return updateManager;
	}

	public synchronized void setUpdateListener(HFDownloadListener listener) {
		this.mListener = listener;
	}

	/**
	 * Returns without doing anything when the list is null or empty, or when cacheMemento is null.
	 */
	public synchronized void fetchManifest(final Context context, final String appId, final CacheMemento cacheMemento, ArrayList<FetchManifestPlugin> pluginList) {

		if (pluginList == null || pluginList.size() == 0 || cacheMemento == null) {
			return;
		}

		//需要对pluginList去重
		for (FetchManifestPlugin plugin : pluginList) {
			// Checks against mPluginList, which grows inside this loop, so a pluginId repeated in
			// the incoming list is also added only once; plugins from earlier calls stay in the
			// list.
			boolean isRepeat = false;
			for (FetchManifestPlugin hfPlugin : mPluginList) {
				//除重
				if (plugin.pluginId.equals(hfPlugin.pluginId)) {
					isRepeat = true;
				}
			}
			if (!isRepeat) {
				mPluginList.add(plugin);
			}
		}

		// The merge above happens before this check, so plugins passed while offline stay queued
		// for the next call.
		if (!HFDeviceUtils.isNetworkAvailable(context)) {
			HFLogger.i(TAG, "当前无网络，更新失败");
			return;
		}
		
		// One entry per distinct update server, e.g. plugins A and B on server S1 and C on S2 give
		// two groups and so two POST requests.
		HashMap<String/*server*/, ArrayList<FetchManifestPlugin>> server2PluginMap = new HashMap<String, ArrayList<FetchManifestPlugin>>();
		// Each pending plugin is marked as not updated before lookup; a plugin with no cached
		// HFCachePlugin stays marked that way but joins no group.
		for (FetchManifestPlugin plugin : mPluginList) {
			//设置不可用
			cacheMemento.setPluginIsUpdate(plugin.pluginId, false);
			HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(plugin.pluginId);
			if (hfPlugin != null) {
 				//判断 update server 是否为空
				String url = hfPlugin.getUpdateServer();
				if (url == null || TextUtils.isEmpty(url)) {
					HFLogger.e("更新服务器 url 为空，跳过该更新请求");
					continue;
				}
				// A fresh list is used for a new server; for a known server the existing group is
				// reused and re-put under the same key.
				ArrayList<FetchManifestPlugin> pluginGroup = new ArrayList<FetchManifestPlugin>();
				if (server2PluginMap.containsKey(url)) {
					pluginGroup = server2PluginMap.get(url);
				} 
				pluginGroup.add(plugin);
				server2PluginMap.put(hfPlugin.getUpdateServer(), pluginGroup);
			}
		}
		// Built once and shared by all requests of this round.
		ExtraInfo extraInfo = new ExtraInfo();
		extraInfo.imei = HFDeviceUtils.getIMEI(context);
		extraInfo.os = "Android";
		extraInfo.systemVersion = HFDeviceUtils.getSystemVersion(context);
		extraInfo.provider = HFDeviceUtils.getProvider(context);
		extraInfo.model = HFDeviceUtils.getModel(context);
		mRequestIds.clear();
		for (final String url : server2PluginMap.keySet()) {
			ArrayList<FetchManifestPlugin> pluginGroup = server2PluginMap.get(url);
			//创建请求
			FetchManifest manifest = new FetchManifest();
			//request id 唯一标志，请求 id
			manifest.requestId = HFDeviceUtils.getUniqueCode(context) + System.currentTimeMillis();
			manifest.appId = appId;
			manifest.extraInfo = extraInfo;
			// If the version code cannot be read, appVersion is left unset and the request is
			// still sent.
			try {
				manifest.appVersion = String.valueOf(HFAppUtils.getVersionCode(context));
			} catch (Exception e2) {
				HFLogger.e(TAG, "Cannot convert version code!");
			}
			// The id is unique code plus current milliseconds; all ids of this round are kept so
			// replies to any of them are accepted.
			mRequestId = manifest.requestId;
			mRequestIds.add(manifest.requestId);
			manifest.plugins = pluginGroup; //不重复的插件列表

			try {
				final String json = HFJson.serialize(manifest);
				new StringEntity(json, "UTF-8");
				HFLogger.d(TAG, "发起更新请求：" + "url: " + url + " ; json: " + json);
				// The serialized manifest is sent as the JSON body of a POST to the group's
				// server; an IOException while building it skips only this server.
				HFRequestParam requestParam = new HFRequestParam();
				requestParam.setJsonString(json);
				//设置服务器地址，发送post请求
				sHFHttpClient.post(url, requestParam, new HFBaseCallback() {
					// The response body goes straight to parse along with the same context and
					// cacheMemento used for the request.
					@Override
					public void onSuccess(String content, Map<String, List<String>> headersMap, int statusCode) {
						HFLogger.i(TAG, "获取插件更新信息成功 statusCode:" + statusCode);
						HFLogger.d(TAG, "接收到报文：" + content);
						/* 返回报文 */
						HFUpdateManager.this.parse(content, context, cacheMemento);
					}
					
					// A failed request is only logged; its plugins keep the not-updated flag set
					// above.
					@Override
					public void onFail(String content, Map<String, List<String>> headersMap, int statusCode) {
						HFLogger.e(TAG, "获取插件更新信息失败 statusCode:" + statusCode + ", error:" + content);
					}
				});
			} catch (IOException e) {
				HFLogger.e(TAG, e);
			}
		}	
	}

	/**
	 * 解析 manifest.json
	 * @param jsonString return string to manifest.json
	 * @param context application context
	 * @param cacheMemento CacheMemento
	 */
	public synchronized void parse(String jsonString, Context context, CacheMemento cacheMemento) {

		// Each of the three checks logs and returns without touching any state.
		if (context == null) {
			HFLogger.e(TAG, "context is null");
			return;
		}

		if (cacheMemento == null) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}
		
		if (TextUtils.isEmpty(jsonString)) {
			HFLogger.e(TAG, "jsonString is empty"); 
			return;
		}

		// If parseJson returns null, neither result-code check below matches and the method goes
		// on to write and download whatever plugin list ManifestJSONManager holds; a manifest
		// without a requestId also passes the id check.
		Manifest manifest = ManifestJSONManager.getInstance().parseJson(jsonString);

		//验证 requestId 是否属于最后一次更新发起的请求
		if ((manifest != null) && (manifest.requestId != null) && (!mRequestIds.contains(manifest.requestId))) {
			HFLogger.i(TAG, "Inconsistent requestId");
			return;
		}

		//请求结果状态，如果为 0 时，则操作 plugin
		if (manifest != null && manifest.resultCode == 21) {
			//无更新
			HFLogger.i(TAG, "manifest.json is update to date");

			// Code 21 is treated as up to date: no manifests are written, but continueDownload
			// still runs so packages left unfinished earlier can complete.
			ArrayList<ManifestPlugin> pluginList = ManifestJSONManager.getInstance().getPluginList();
			//没有更新的需要开启解压
			continueDownload(pluginList, context, cacheMemento);
			return;
		} else if (manifest != null && manifest.resultCode != 0) {
			//请求错误
			HFLogger.e(TAG, "request manifest.json error code :" + manifest.resultCode);
			// Any other nonzero code ends handling here; code 0 falls through to writing the
			// plugin manifests and then downloading.
			return;
		}

		//获取插件列表
		ArrayList<ManifestPlugin> pluginList = ManifestJSONManager.getInstance().getPluginList();
		//写入 manifest
		writePluginListManifest(pluginList, context, cacheMemento);
		//继续无更新和需要更新的都需要解压
		continueDownload(pluginList, context, cacheMemento);
	}

	/**
	 * Per plugin: marks the update check done, decides whether to load online or download, and
	 * queues tasks for zips not yet downloaded.
	 */
	private synchronized void continueDownload(ArrayList<ManifestPlugin> pluginList, final Context context, final CacheMemento cacheMemento) {

		if (context == null) {
			HFLogger.e(TAG, "context is null");
			return;
		}

		if (cacheMemento == null) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}

		if (pluginList == null) {
			HFLogger.e(TAG, "request manifest.json pluginList is null");
			return;
		}

		//如果是当前的 plugin id,则设置为直接加载，修改 list
		final HFCachePlugin curPlugin = cacheMemento.getCurHFCachePlugin();

		// Entries that are null or have no cached HFCachePlugin are skipped without being removed
		// from the pending list.
		for (int i = 0; i < pluginList.size(); i++) {

			/*获取plugin相关信息*/
			final ManifestPlugin plugin = pluginList.get(i);
			if (plugin != null) {
				final HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(plugin.pluginId);
				if (hfPlugin != null) {
					HFLogger.d(TAG, "插件" + plugin.pluginId + "检查更新完成");
					//设置插件检查更新完成
					ManifestTools.setHasCheckedUpdate(context, plugin.pluginId, true);

					//如果是本地assets的，不使用在线直接走内置包^ ^
					boolean isLocalPlugin = ManifestTools.isLocalPlugin(hfPlugin.getHostWebroot());
					//是否直接走在线
					boolean loadDirect = false;

					//当前插件直接走在线
					if (curPlugin != null) {
						// The plugin currently in use starts with loadDirect true; the server flag
						// can set it to true too, never back to false.
						loadDirect = plugin.pluginId.equals(curPlugin.getPluginId());
					}

					// Local plugins read the temp manifest instead. When the chosen file does not
					// exist, nothing is downloaded and the plugin is still removed from the
					// pending list after this block.
					File manifestFile = ManifestTools.getPluginManifest(context, hfPlugin);
					//如果是本地assets的话，就不需要读取下载的json，覆盖内置的json记录
					if (ManifestTools.isLocalPlugin(hfPlugin.getHostWebroot())) {
						//本地plugin
						manifestFile = ManifestTools.getTempPluginManifest(context,hfPlugin);
					} 

					if (manifestFile.exists()) {
						//获取更新的 manifest 
						ManifestPlugin manifestPlugin = ManifestJSONManager.getInstance().readPluginFromFile(hfPlugin, manifestFile);
						// An unreadable stored manifest, one without a version, or an incoming
						// structure without a file list drops the plugin from the pending list
						// with no download.
						if (manifestPlugin == null || TextUtils.isEmpty(manifestPlugin.pluginVersion) || plugin.pluginStructure == null || plugin.pluginStructure.files == null){
							removePlugin(plugin.pluginId);
							continue;
						} else {
							//设置直接在线加载/非在线加载
							if (plugin.pluginStructure.loadDirect) {
								loadDirect = true;
							}
						}

						//直接判断是否走在线缓存的 plugin,如果不是 plugin
						if (loadDirect && !isLocalPlugin && !hfPlugin.isZipUpdateOnly()) {
							// Online loading is used only for non-local plugins that are not
							// zip-update-only; the manifest is saved with loadDirect set so the
							// flag persists.
							HFLogger.i(TAG, plugin.pluginId + "直接走在线，不下载该包");
							//设置为直接走在线
							plugin.pluginStructure.loadDirect = true;
							writePluginManifest(plugin, context, cacheMemento);

							//plugin 更新完成，移除这个plugin
							removePlugin(plugin.pluginId);
							continue;
						}

						final boolean incremental = plugin.pluginStructure.incremental;
						long pkgSize = plugin.pluginStructure.size;
						// The limit is multiplied by 1024, e.g. a limit of 500 gives 512000, so a
						// size of 600000 is skipped; this continue skips the removal below, so the
						// plugin stays pending.
						if (pkgSize > hfPlugin.getPkgSizeLimit() * 1024) {
							//如果包大小超过限制
							HFLogger.i(TAG, plugin.pluginId + "包大小超过限制，不下载该包");	
							continue;
						}
						//得到文件列表
						final ArrayList<ManifestPluginZipFile> zipFileList = plugin.pluginStructure.files;
						final int len = zipFileList.size();
						final File cacheDir = HFDeviceUtils.getPluginRootCacheDir(context);
						// This return ends the whole method, so plugins after this one in the list
						// are not processed either.
						if (!cacheDir.exists()) {
							//缓存目录不存在
							return;
						}

						//获取总共大小
						long totalSize = 0;
						//下载文件的大小及状态
						final PluginDownloadProgress progress = new PluginDownloadProgress();
						// downloadNum starts at the count of files already marked downloaded,
						// while totalSize sums all files, downloaded or not.
						progress.setBytesWritten(0);
						progress.setDownloadNum(0);
						for (int k = 0; k < len; k++) {
							totalSize += zipFileList.get(k).size;//压缩包列表大小
							if (zipFileList.get(k).state) {
								progress.setDownloadNum(progress.getDownloadNum()+1);
							} 
						}
						progress.setTotalSize(totalSize);
						mPluginDownloadProgressMap.put(plugin.pluginId, progress);

						// Tasks are queued per file and may finish in any order; curIndex ties
						// each listener to its own entry in the file list.
						for (int k = 0; k < len; k++) {
							//文件下载完之后,需要校验以及解压完毕
							final int curIndex = k;
							ManifestPluginZipFile zipFile = zipFileList.get(k);
							final String fileUrl = zipFile.uri;
							//判断文件是否下载过
							if (zipFile.state) {
								//如果已完成下载,则跳过这个文件
								HFLogger.i(TAG, "文件" + fileUrl + "已下载，跳过");
								continue;
							} else {
								zipFile.state = false;
							}
							final String fileName = ManifestTools.extractFileNameFromUrl(fileUrl);
							String taskId;
							// With one zip the task id is the plugin id; with several it gets an
							// index suffix, e.g. plugin p with three files gives p_0, p_1 and p_2.
							if (len == 1) {
								//单压缩包，使用 plugin id 作为 taskId
								taskId = plugin.pluginId;
							} else {
								//多压缩包，使用 plugin id + 下标
								taskId = plugin.pluginId + "_" + String.valueOf(k);
							}
							// Captured for the listener: the expected checksum and the plugin's
							// total size as summed above.
							final String manifestMD5 = zipFile.checksum;
							final long totalZipSize = totalSize;

							if (!TextUtils.isEmpty(fileName)) {
								final String destPath = cacheDir.getAbsolutePath() + File.separator + fileName;
								// The file name comes from the URL, so a name that resolves
								// outside the cache directory is skipped and no task is queued for
								// it.
								if (!isInsideDir(cacheDir, new File(destPath))) {
									HFLogger.e(TAG, "文件名无效，跳过：" + fileUrl);
									continue;
								}
								//保存在缓存目录里
								HFDownloadTask newTask = HFDownloadTaskManager.getInstance().requestTask(taskId, fileUrl, destPath, new HFDownloadListener() {
									// Listener field summed in onSuccess; onProgress uses its own
									// local total instead.
									private long hasDownload;

									// Runs when one zip finishes; the file is checked and unpacked
									// before the outside listener hears of it.
									@Override
									public void onSuccess(int statusCode, Map<String, List<String>> headersMap, File file) {//文件下载成功

										HFLogger.i(TAG, fileUrl + "下载成功");
										//判断校验值
										String zipMD5 = ManifestTools.getShortFileMD5(file.getAbsolutePath());
										// A checksum mismatch is routed through onFailure, so it
										// gets the same cleanup as a failed download.
										if (!zipMD5.equals(manifestMD5)) {
											HFLogger.e(TAG, file.getAbsolutePath() + "文件校验失败 (manifest: " + manifestMD5 + "; local: " + zipMD5 + ")");	
											onFailure(statusCode, headersMap, new IOException("文件校验失败"), file);
										} else {
											HFLogger.d(TAG, file.getAbsolutePath() + "文件校验成功");
										
											// The count and the stored state are updated and
											// written to the manifest before unpacking, so a later
											// run skips this file even if unpacking follows.
											progress.setDownloadNum(progress.getDownloadNum() + 1);
											//更新 plugin manifest
											plugin.pluginStructure.files.get(curIndex).state = true;
											writePluginManifest(plugin, context, cacheMemento);
											//解压缩 zip
											HFLogger.i(TAG, "解压zip包" + file.getAbsolutePath());
							
											/*
											 * 如果所有的下载都完成了，设置更新完成，然后将数据拷贝到plugin
											 * 								如果全量包，要先删除plugin下面的webroot,然后解压zip到webroot
											 *                  如果增量包，直接增量合并到webroot
											 */
											boolean isLast = false;
											// isLast depends on how many files are done, not on
											// which index finished, e.g. three files with one done
											// at start become last after two more successes in
											// either order.
											if (progress.getDownloadNum() == len) {
												isLast = true;
											}

											// The incremental flag and isLast are passed on so
											// unpacking can tell a full package from an
											// incremental one and whether every file is now in.
											UnzipAssets.unzipOnDownloadSuccess(context, cacheMemento, hfPlugin, file.getAbsolutePath(), incremental, isLast);

											//计算完成总下载信息
											//遍历查看下载完成的文件，将结果加起来
											for (int i = 0; i < len; i++) {
												ManifestPluginZipFile zfile = zipFileList.get(i);
												if (zfile.state) {
													//如果压缩包下载成功
													hasDownload = hasDownload + zfile.size;																		
												}
											}
											// Flags that an update has been unpacked but not yet
											// applied.
											ManifestTools.setUnAppliedUpdate(context, true);

											if (mListener != null) {
												mListener.onSuccess(statusCode, headersMap, file);
											}
										}
									}

									// Forwards the failure, deletes the plugin's temp cache
									// directory and removes every pending entry with this plugin
									// id.
									@Override
									public void onFailure(int statusCode, Map<String, List<String>> headersMap, Throwable throwable, File file) {
										HFLogger.e(TAG, fileUrl + "下载失败");
										if (mListener != null) {
											mListener.onFailure(statusCode, headersMap, throwable, file);
										}

										//删除对应的临时 plugin
										HFFileUtils.delete(HFDeviceUtils.getPluginCacheDir(context, plugin.pluginId + "_tmp").getAbsolutePath());
										
										//从当前 pluginlist 中移除
										Iterator<FetchManifestPlugin> iterator = mPluginList.iterator();
										// Uses the iterator so entries can be removed while
										// walking the list.
										while (iterator.hasNext()) {
											FetchManifestPlugin lplugin = iterator.next();
											if (lplugin.pluginId.equals(plugin.pluginId)) {
												iterator.remove();
											}
										}
									}

									// Reports progress for the whole plugin, not only the current
									// file.
									@Override
									public void onProgress(long bytesWritten, long totalSize) {
										//设置更新时的进度
										PluginDownloadProgress progress =  mPluginDownloadProgressMap.get(plugin.pluginId);
										// Recomputed on each call from files marked downloaded,
										// e.g. files of 100 and 200 with the first done and 50
										// bytes of the second written give 150 out of 300.
										long hasDownload = 0;
										for (int i = 0; i < len; i++) {
											ManifestPluginZipFile zfile = zipFileList.get(i);
											if (zfile.state) {
												hasDownload = hasDownload + zfile.size;
											}
										}
										// Updates the shared progress object read by
										// getPluginDownloadProgress.
										progress.setBytesWritten(hasDownload + bytesWritten);
										mPluginDownloadProgressMap.put(plugin.pluginId, progress);

										if (mListener != null) {
											mListener.onProgress(hasDownload + bytesWritten, totalZipSize);
										}
									}

									// Retry notices are only forwarded to the outside listener.
									@Override
									public void onRetry(int retryNo) {
										if (mListener != null) {
											mListener.onRetry(retryNo);
										}
									}
								});
								//设置 hf plugin 配置信息
								newTask.setTimeout(hfPlugin.getLoadTimeout());
								// The plugin's load timeout is used both as the read timeout and
								// as the connect timeout.
								newTask.setConnectTimeout(hfPlugin.getLoadTimeout());
								newTask.setMaxRetries(hfPlugin.getMaxRetries());

								// Tasks are only queued here; results arrive later through the
								// listener above.
								HFDownloadTaskManager.getInstance().addDownloadTask(newTask);
							}
						}
					}
					//更新完成一个插件
					removePlugin(plugin.pluginId);
				} 
			}
		}
	}

	/*判断文件是否位于指定目录内*/
	private static boolean isInsideDir(File dir, File file) {
		// Canonical paths resolve .. segments and links before comparing; an IOException counts as
		// outside, so the caller skips the file.
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling such as cache2 matching a base of cache, and
			// the directory itself does not count as inside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			HFLogger.e(TAG, e);
			return false;
		}
	}

	/*移除一个pluginId*/
	private synchronized void removePlugin(String pluginId) {
		// Only the last matching index is removed; fetchManifest keeps at most one entry per id,
		// so one removal is enough there.
		int pos = -1;
		for (int i = 0; i < mPluginList.size(); i++) {
			if(mPluginList.get(i).pluginId.equals(pluginId)) {
				pos = i;
			}
		}
		if (pos > -1) {
			mPluginList.remove(pos);
		}
	}

	/**
	 * 在请求完 manifest.json 之后，将 server 缓存到 plugin manifest 
	 * @param pluginList manifest.json中所有的插件列表
	 * @param context asset context
	 * @param cacheMemento CacheMemento
	 */
	private synchronized void writePluginListManifest(ArrayList<ManifestPlugin> pluginList, Context context, CacheMemento cacheMemento) {

		if (context == null) {
			HFLogger.e(TAG, "context is null");
			return;
		}

		if (cacheMemento == null) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}

		if (pluginList == null) {
			HFLogger.e(TAG, "request manifest.json pluginList is null");
			return;
		}

		// Plugins unknown to cacheMemento, with code 21, with an error code or with no file list
		// are all marked as updated and get no manifest written.
		for (int i = 0; i < pluginList.size(); i++) {
			//获取插件信息
			ManifestPlugin plugin = pluginList.get(i);
			if (plugin != null) { 
				HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(plugin.pluginId);
				if (hfPlugin != null) {
					//判断是否有更新，以及 zip 列表是否存在
					if (plugin.resultCode == 21) {
						//如果无更新，直接重置更新状态
						cacheMemento.setPluginIsUpdate(plugin.pluginId, true);
					} else if (plugin.resultCode != 0) {
						//如果错误状态，直接重置更新状态
						cacheMemento.setPluginIsUpdate(plugin.pluginId, true);
					} else {
						// Code 0 here means there is an update to store.
						if (plugin.pluginStructure.files == null) {
							cacheMemento.setPluginIsUpdate(plugin.pluginId, true);
						} else {
							// For the plugin currently in use, and only when it is not local,
							// cacheMemento's manifest plugin is replaced with the new one.
							HFCachePlugin hfCurPlugin = cacheMemento.getCurHFCachePlugin();
							if (hfCurPlugin != null && plugin.pluginId.equals(hfCurPlugin.getPluginId())) {
								//当前的 plugin 是 manifest.json 中的 plugin ，且不是本地插件
								if (!ManifestTools.isLocalPlugin(hfPlugin.getHostWebroot())) {
									//修改对应的插件信息
									cacheMemento.setManifestPlugin(plugin);
								}
							}
							//缓存所有的 zipfile 信息
							writePluginManifest(plugin, context, cacheMemento);
						}
					}
				} else {
					// A plugin in the reply but missing from cacheMemento is just marked updated.
					cacheMemento.setPluginIsUpdate(plugin.pluginId, true);
				}
			}
		}
	}

	/**
	 * 将 plugin manifest.json 写入指定的文件中
	 * @param plugin plugin 插件信息
	 * @param context asset context
	 * @param cacheMemento CacheMemento
	 */
	private synchronized void writePluginManifest(ManifestPlugin plugin, Context context, CacheMemento cacheMemento) {

		// Does nothing when the plugin is null or has no cached HFCachePlugin.
		if (context == null) {
			HFLogger.e(TAG, "context is null");
			return;
		}

		if (cacheMemento == null) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}

		if (plugin != null) {
			// The manifest written here is read back by continueDownload on later runs to decide
			// what to download.
			HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(plugin.pluginId);
			if (hfPlugin != null) {
				//缓存更新的 plugin 到指定的文件中，下次更新需要读取之前的 plugin 配置
				File manifestFile = ManifestTools.getPluginManifest(context, hfPlugin);

				//本地插件或仅 zip 更新的插件，写到 temp plugin manifest
				if (ManifestTools.isLocalPlugin(hfPlugin.getHostWebroot()) || hfPlugin.isZipUpdateOnly()) {
					// Local and zip-update-only plugins keep their default manifest file and get
					// the temp manifest written instead.
					manifestFile = ManifestTools.getTempPluginManifest(context, hfPlugin);
				}
				// Saves the whole plugin entry, including each zip's downloaded state.
				ManifestJSONManager.getInstance().writePluginToFile(plugin, hfPlugin, manifestFile);
			}
		}
	}

	/**
	 * 得到插件下载的百分比
	 * @param pluginId 插件 id
	 * @return 下载百分比，未找到时为 -1
	 */
	public float getPluginDownloadProgress(String pluginId) {
		// Returns a fraction rather than a percentage, e.g. 150 bytes written of 300 gives 0.5,
		// and -1 for a plugin with no progress entry.
		float progress = -1;
		if (mPluginDownloadProgressMap.containsKey(pluginId)) {
			PluginDownloadProgress pluginDownloadProgress = mPluginDownloadProgressMap.get(pluginId);
			// The double division does not throw on a zero total; it gives NaN or infinity
			// instead.
			progress = (float) ((pluginDownloadProgress.getBytesWritten() * 1.0) / (pluginDownloadProgress.getTotalSize()));
		}
		return progress;
	}

	/** 
	 * 获取当前更新插件列表
	 */
	public ArrayList<FetchManifestPlugin> getPluginList() {
		// Returns the internal list itself, so changes made through it change the pending plugins.
		return this.mPluginList;
	}
}
