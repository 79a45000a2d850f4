/*
 * Serves as the single entry point for host code. It holds the application context, the selected
 * business module, and the navigation, tool box and URL filter settings built from that module's
 * files. init must run first, because it loads PAConfig, whose settings name those files and
 * switch MD5 checking on. initModuleConfig restores the module id saved under "last_mid" and
 * updateLastModule saves a new one. Both go through initCurrentModuleConfig, which loads the
 * scanner manifests, reads and MD5-checks the tab, tool box and host white-list files, and only
 * then parses them. Upgrade, module request, scan-listener and JavaScript UI calls are passed
 * straight to their managers.
 */
package com.pingan.core.happy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.entity.NavBar;
import com.pingan.core.happy.entity.ToolBox;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.happy.javascript.JSMozilla;
import com.pingan.core.happy.listener.AppDownloadListener;
import com.pingan.core.happy.listener.AppUpgradeListener;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.listener.ModuleUpgradeListener;
import com.pingan.core.happy.listener.ModulesRequestListener;
import com.pingan.core.happy.listener.ModulesScanListener;
import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.happy.network.AppUpgradeManager;
import com.pingan.core.happy.network.ModulesManager;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.URLInterceptor;

import org.json.JSONObject;

/**
 * 该类负责Happy的初始化工作，和各种对外调用的功能接口。
 */
public class PAHappy {

	private static PAHappy sInstance;

	private static String TAG = PAHappy.class.getSimpleName();

	/**
	 * Set once by init; an Activity is replaced by its application context.
	 */
	private Context applicationContext;

	private NavBar mNavBar;

	/**
	 * Cache for getLastModuleInfo, replaced by updateLastModule.
	 */
	private ModuleInfo mModuleInfo;
	/**
	 * 判断应用服务器资源是否被篡改值的标识
	 */
	private boolean isResourceModified;

	/**
	 * 记录不同的原生接口返回和更新应用服务器配置信息时的异常
	 */
	private StringBuilder mUpdateInfiBuilder;

	/**
	 * 工具箱的配置信息
	 */
	private ToolBox toolBox;

	private String mTestUrl;

	private String mLastModuleId;

	private String deviceId;

	private boolean isAnydoorInitialized;

	private PAHappy() {

	}

	public static PAHappy getInstance() {

		if (sInstance == null) {
			synchronized (PAHappy.class) {
				if (sInstance == null) {
					sInstance = new PAHappy();
				}
			}
		}
		return sInstance;
	}

	public void init(Context applicationContext) {
		// Only the first call takes effect; later calls are ignored even when they pass a
		// different context.
		if (this.applicationContext == null) {
			if (applicationContext instanceof Activity) {
				this.applicationContext = ((Activity) applicationContext).getApplicationContext();
			} else {
				this.applicationContext = applicationContext;
			}

			AppGlobal.getInstance().setApplicationContext(this.applicationContext);

			PAConfig.init(this.applicationContext);
		}
	}

	public void initInfoTask(CheckInitAppListener checkInitAppListener) {
		InitTask mInitTask=new InitTask(checkInitAppListener);
		mInitTask.start();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Stores the running app version under "app_version" when none is stored or the stored one
	 * differs, so isExistAppUpdate returns false afterwards until the version changes again.
	 */
	public void persistAppVersion() {
		String curApkVersion = ApplicationUtil.getAppVersion(getApplicationContext());
		// 上次最新客户端版本号
		String lastApkVersion = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("app_version");

		if (TextUtils.isEmpty(lastApkVersion) || !lastApkVersion.equals(curApkVersion)) {

			FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("app_version", curApkVersion);
		}
	}

	/**
	 * 是否存在App升级。在获取模块配置前调用
	 * 
	 * @return
	 */
	public boolean isExistAppUpdate() {
		// True only when a version was stored earlier and differs from the running one: stored
		// "1.0" with running "1.1" gives true, while no stored value, as on a first run, gives
		// false. It must be read before persistAppVersion overwrites the stored value.
		boolean flag = false;

		String curApkVersion = ApplicationUtil.getAppVersion(getApplicationContext());
		// 上次最新客户端版本号
		String lastApkVersion = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("app_version");
		if (!TextUtils.isEmpty(lastApkVersion) && !lastApkVersion.equals(curApkVersion)) {
			flag = true;
		}

		return flag;
	}

	public void checkInitApp(CheckInitAppListener checkInitAppListener) {
	}

	/**
	 * 初始化模块配置。如果存在最后一次更新的模块，则初始化其 tab.json和工具箱配置文件
	 * 
	 * @return boolean 成功失败
	 */
	public boolean initModuleConfig() {
		// With no saved module id nothing is loaded and the result is still true.
		boolean flag = true;
		// 获取最后一次更新的模块id
		String lastMID = getLastModuleId();
		if (!TextUtils.isEmpty(lastMID)) {
			// 如果存在该模块
			flag = initCurrentModuleConfig(lastMID);
		}
		return flag;
	}
	
	public String getLastModuleId(){
		// Only a non-empty value is cached, so an empty result is fetched from the database again
		// on the next call.
		if (TextUtils.isEmpty(mLastModuleId)) {

			mLastModuleId = FinanceDBController.getInstance()
					.getFinanceConfigDao()
					.getConfig("last_mid");
		}
		return mLastModuleId;
	}
	
	public ModuleInfo getLastModuleInfo(){
		// Returns the cached module when there is one; otherwise it looks the module up by the
		// saved id, and a null lookup is retried on the next call.
		if(mModuleInfo!=null){
			return mModuleInfo;
		}else{
			String lastMID = getLastModuleId();
			if(TextUtils.isEmpty(lastMID)){
				return null;
			}else{
				mModuleInfo = FinanceDBController.getInstance().getModuleDao().getModule(lastMID);
				return mModuleInfo;
			}
		}
	}

	/**
	 * 记录最新模块ID到database，并初始化该模块
	 * 
	 * @see {@link #initModuleConfig()}
	 * @param bid
	 */
	public boolean updateLastModule(String bid) {
		// The id is cached and saved before the module is loaded, so it stays recorded even when
		// initCurrentModuleConfig then returns false.
		mLastModuleId = bid;

		// 保存最新模块id
		FinanceDBController.getInstance().getFinanceConfigDao()
				.updateConfig("last_mid", bid);

		mModuleInfo = FinanceDBController.getInstance().getModuleDao().getModule(mLastModuleId);

		return initCurrentModuleConfig(bid);
	}

	/**
	 * 初始化当前模块 生成tab 和 工具箱 加载扫描清单
	 * 
	 * @param moduleId
	 *            业务模块ID
	 * @return boolean 初始化是否成功
	 */
	private boolean initCurrentModuleConfig(String moduleId) {
		boolean flag = false;
		// A fresh empty NavBar replaces the old one before any check, so after a failure getNavBar
		// returns an empty bar rather than the previous module's.
		mNavBar = new NavBar();
		try {
			ModuleInfo m = FinanceDBController.getInstance().getModuleDao().getModule(moduleId);
			// An unknown module id counts as success, with nothing loaded.
			if (m == null) {
				// 如果模块不存在，则直接返回
				return flag = true;
			}
			// 加载对应模块的主清单
			ModulesScaner.getInstance().loadManifest(m);
			// 加载tab.json数据
			String modulePath = m.getAbsolutePath(PAConfig.getConfig("tab_json"));
			// The manifests were loaded just above so that validateFileMD5 can find these files'
			// digests; a manifest decryption failure goes to the catch and yields false.
			PALog.i(TAG, "tab.json的路径是：" + modulePath);
			byte[] contents = FileUtil.readStream(FileUtil.readFile(modulePath));
			//数据校验MD5
			if(!(flag = validateFileMD5(contents,modulePath))){
				return flag;
			}
			String content = new String(contents, "UTF-8");
			PALog.i(TAG, "tab.json的内容是：" + content);
			// toolBox is replaced before its file is checked, so a failed tool box or white-list
			// check leaves an empty ToolBox.
			toolBox=new ToolBox();
			String toolboxPath=m.getAbsolutePath(PAConfig.getConfig("tool_box_json"));
			byte[] toolContents = FileUtil.readStream(FileUtil.readFile(toolboxPath));
			//校验MD5
			if(!(flag = validateFileMD5(toolContents,toolboxPath))){
				return flag;
			}
			// 添加来源url拦截信息
			String hostwhitePath=m.getAbsolutePath(PAConfig.getConfig("host_White"));
			byte[] whiteContents = FileUtil.readStream(FileUtil.readFile(hostwhitePath));
			//校验MD5
			if(!(flag = validateFileMD5(whiteContents,hostwhitePath))){
				return flag;
			}
			// The white list is applied before the tool box and tab JSON are parsed, so a JSON
			// error afterwards returns false with the new URL rules already in place.
			URLInterceptor.getInstance().parseInterceptorStr(new String(whiteContents, "UTF-8"));
			String toolContent = new String(toolContents, "UTF-8");
			// An empty tool box file leaves the new ToolBox unparsed.
			if (!TextUtils.isEmpty(toolContent)) {
				toolBox.prase(new JSONObject(toolContent));
			}
			// 生成tab
			mNavBar.parse(new JSONObject(content));
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	private boolean validateFileMD5(byte[] contents,String filePath){
		boolean flag=false;
		//如果为true时，校验文件数据有效性。
		if("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))){ 
			String filePathURL="file://"+filePath;
			String localMD5=MD5.GetMD5Code(contents);
			//从扫描清单中获取的MD5值
			String serverMD5=ModulesScaner.getInstance().getFileMD5(filePathURL);
			if(localMD5!=null){
				if(serverMD5!=null&&localMD5.equals(serverMD5)){
					flag=true;
				}
			}else{
				flag=false;
			}
			
		}else{
			flag=true;
		}
		return flag;
	}

	/**
	 * 检测程序更新
	 */
	public void checkAppUpgrade(AppUpgradeListener appUpgradeListener) {
		AppUpgradeManager mAppUpgradeManager = AppUpgradeManager.getInstance();
		mAppUpgradeManager.checkAppUpgrade(appUpgradeListener);
	}

	/**
	 * 下载程序更新
	 */
	public void downloadApp(AppDownloadListener appDownloadListener) {
		AppUpgradeManager mAppUpgradeManager = AppUpgradeManager.getInstance();
		mAppUpgradeManager.downloadApp(appDownloadListener);
	}

	/**
	 * 下载模块更新。
	 */
	public void downloadModule(ModuleUpgradeListener upgradeListener) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		mModulesManager.downLoadModle(upgradeListener);
	}

	/**
	 * 请求模块信息
	 */
	public void requestModules(ModulesRequestListener modulesRequestListener) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		// Passes 0 for both coordinates to the same manager call that the coordinate version uses.
		mModulesManager.requestModules(0, 0, modulesRequestListener);
	}

	/**
	 * 按经纬度请求模块信息
	 */
	public void requestModules(double longitude, double latitude,
			ModulesRequestListener modulesRequestListener) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		mModulesManager.requestModules(longitude, latitude,
				modulesRequestListener);
	}

	/**
	 * 比较模块数据库与模块管理服务器上的资源版本，判断是否有可更新的模块
	 * 
	 * @param moduleInfo
	 * @param modulesRequestListener
	 * @return
	 */
	public boolean checkModuleUpgrade(ModuleInfo moduleInfo,
			ModulesRequestListener modulesRequestListener) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		return mModulesManager.checkModuleUpgrade(moduleInfo,
				modulesRequestListener);
	}

	/**
	 * 比较模块资源文件清单，判断是否需要升级模块包
	 * 
	 * @param moduleInfo
	 */
	public boolean checkModuleUpgrade(ModuleInfo moduleInfo) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		return mModulesManager.checkModuleUpgrade(moduleInfo);
	}

	/**
	 * <p>
	 * 业务模块包升级
	 * </p>
	 * <p>
	 * 触发升级模块包前，需要调用checkModuleUpgrade()方法
	 * </p>
	 * 
	 * @param moduleInfo
	 *            ，其中checkModuleUpgrade的最新版本信息moduleInfo
	 * @param moduleUpgradeListener
	 *            ，比较版本之后决定是否需要升级
	 * @param forceUpgrade
	 */
	public void upgradeModule(ModuleInfo moduleInfo,
			ModuleUpgradeListener moduleUpgradeListener, boolean forceUpgrade) {
		ModulesManager mModulesManager = ModulesManager.getInstance();
		mModulesManager.upgradeModule(moduleInfo, moduleUpgradeListener,
				forceUpgrade);
	}

	/**
	 * <p>
	 * 用于监听离线模板包是否发生了篡改
	 * </p>
	 * @param modulesScanListener
	 */
	public void setModulesScanListener(ModulesScanListener modulesScanListener) {
		// The listener is stored on the scanner instance, so after ModulesScaner.close it must be
		// set again on the new instance.
		ModulesScaner.getInstance().setModulesScanListener(modulesScanListener);
	}

	public NavBar getNavBar() {
		return mNavBar;
	}

	/**
	 * 添加Js调用本地UI的监听器
	 * 
	 * @param nativeJSUIListener
	 */
	public void addNativeJSUIListener(NativeJSUIListener nativeJSUIListener) {
		// Listeners are kept by JSMozilla; this method and the next two only forward to it.
		JSMozilla.getInstance().addNativeJSUIListener(nativeJSUIListener);
	}

	/**
	 * 移除Js调用本地UI的监听器
	 * 
	 * @param nativeJSUIListener
	 */
	public void removeNativeJSUIListener(NativeJSUIListener nativeJSUIListener) {
		JSMozilla.getInstance().removeNativeJSUIListener(nativeJSUIListener);
	}

	/**
	 * 清空Js调用本地UI的监听器
	 */
	public void clearNativeJSUIListener() {
		JSMozilla.getInstance().clearNativeJSUIListener();
	}

	/**
	 * 切换tab
	 * 
	 * @param id
	 */
	public void changeTab(String id) {
		JSMozilla.getInstance().changeTab(id);
	}

	public ToolBox getToolBox() {
		return toolBox;
	}

	public String getmTestUrl() {
		if (TextUtils.isEmpty(mTestUrl)) {
			mTestUrl = FinanceDBController.getInstance().getFinanceConfigDao()
					.getConfig("testpath_setting");
		}
		return mTestUrl;
	}
	public void setmTestUrl(String mTestUrl){
		this.mTestUrl = mTestUrl;
	}

	/**
	 * 资源是否被篡改
	 * 
	 * @return
	 */
	public boolean isResourceModified() {
		// Only setResourceModified changes this flag; neither the scan listener nor
		// validateFileMD5 updates it.
		return isResourceModified;
	}

	/**
	 * 设置资源是否被篡改
	 * 
	 * @param isResourceModified
	 */
	public void setResourceModified(boolean isResourceModified) {
		this.isResourceModified = isResourceModified;
	}

	/**
	 * 记录不同的原生接口返回和更新应用服务器配置信息时的异常
	 * 
	 * @param info
	 */
	public void appendUpdateInf(String info) {
		// Entries are appended without separators, and getUpdateInfo returns null until the first
		// append.
		if (mUpdateInfiBuilder == null) {
			mUpdateInfiBuilder = new StringBuilder();
		}
		mUpdateInfiBuilder.append(info);
	}

	public String getUpdateInfo() {
		String updateInfo = null;
		if (mUpdateInfiBuilder != null) {
			updateInfo = mUpdateInfiBuilder.toString();
		}
		return updateInfo;
	}

	
	/**
	 * The flag only ever goes from false to true; nothing here resets it.
	 */
	public void onAnydoorInitialized() {
		isAnydoorInitialized = true;
	}
	public boolean isAnydoorInitialized() {
		return isAnydoorInitialized;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
