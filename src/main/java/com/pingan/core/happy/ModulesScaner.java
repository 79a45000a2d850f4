/*
 * Checks module resource files against MD5 digests listed in RSA-encrypted manifest files. When
 * the "isCheckFileMD5" setting is "true", loadManifest decrypts the core module's manifest and
 * then the given module's on the caller's thread, and fills one map keyed by absolute file URL.
 * onLoadResource only queues a URL. A single background HandlerThread later recomputes that file's
 * digest and reports a mismatch to the listener, naming the module whose directory holds the file.
 * loadManifest must run before resources are checked, because URLs missing from the map are
 * skipped as needing no check.
 */
package com.pingan.core.happy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.listener.ModulesScanListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.RSA;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 扫描各模块资源文件是否有效。 从manifest.txt文件中快速查询文件的MD5值。<br>
 * 当每个模块资源文件回调onLoadResource时，会检测该资源文件的MD5值与扫描清单中的相等.<br>
 * 已经制定为单线程机制，每次扫描只能由一个线程执行。
 */
public class ModulesScaner {
	private static final String TAG = ModulesScaner.class.getSimpleName();

	private static ModulesScaner sInstance;

	private Looper mScanerLooper;
	private ScanerHandler mScanerHandler;

	private static final int HANDLER_DO_LOADMANIFEST = 0;
	private static final int HANDLER_DO_ONLOADRESOURCE = 1;

	/**
	 * 保存Module资源的绝对路径+相对路径的MD5清单值。如： 基础模块：file:///mnt/sdcard/happy/
	 * test/index.html=f60e499ef600384fa93de6c330652b81 file:///mnt/sdcard/happy/
	 * test/common/back.png=d2bd5ba1aeb3f9eedc519e717f4fd7dc
	 */
	private HashMap<String, String> manifestMD5Map = new HashMap<String, String>();

	private ModulesScanListener modulesScanListener;

	/** 核心模块 */
	private ModuleInfo mCore;
	/** 当前业务模块 */
	private ModuleInfo mCurrentModule;

	/**
	 * Starts one dedicated thread per instance, so resource checks run one at a time, in the order
	 * they were posted, away from the caller's thread.
	 */
	private ModulesScaner() {
		// 扫描在独立的HandlerThread中执行
		final HandlerThread thread = new HandlerThread(
				ModulesScaner.class.getSimpleName());
		thread.setName("ModulesScaner");
		thread.start();
		mScanerLooper = thread.getLooper();
		mScanerHandler = new ScanerHandler(mScanerLooper);
	}

	/**
	 * The second null check inside the lock keeps two racing callers from each creating a scanner
	 * and starting its thread.
	 */
	public static ModulesScaner getInstance() {

		if (sInstance == null) {
			synchronized (ModulesScaner.class) {
				if (sInstance == null) {
					sInstance = new ModulesScaner();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Quits the scanner thread and drops the shared instance, so the next getInstance builds a new
	 * scanner with a new thread, an empty digest map and no listener; a second close does nothing
	 * because the looper is already null.
	 */
	public void close() {
		if (mScanerLooper != null) {
			mScanerLooper.quit();
			mScanerLooper = null;
			sInstance = null;
		}
	}

	/**
	 * Unless this setting equals "true" ignoring case, nothing is loaded, so every later lookup
	 * misses and no file is checked. The core manifest is loaded before the module's, so a later
	 * put of the same key wins. Decryption and parse failures propagate to the caller.
	 */
	public void loadManifest(ModuleInfo m) throws Exception {
		if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
			mCore = FinanceDBController.getInstance().getModuleDao()
					.getModule("core");// 核心模块
			this.mCurrentModule = m;
			doLoadManifest(mCore);
			doLoadManifest(this.mCurrentModule);

		}
	}

	/**
	 * Returns at once; the digest check for this URL runs later on the scanner thread through
	 * ScanerHandler.
	 */
	public void onLoadResource(String url) {
		Message msg = Message.obtain(mScanerHandler);
		msg.what = HANDLER_DO_ONLOADRESOURCE;
		msg.obj = url;
		msg.sendToTarget();
	}

	public ModulesScanListener getModulesScanListener() {
		return modulesScanListener;
	}

	public void setModulesScanListener(ModulesScanListener modulesScanListener) {
		this.modulesScanListener = modulesScanListener;
	}

	/**
	 * 从manifest.txt文件中快速查询文件的MD5值
	 * 
	 * @param m
	 * @throws Exception
	 */
	private void doLoadManifest(ModuleInfo m) throws Exception {
		String manifestPath = m.getAbsolutePath(PAConfig.getConfig("module_manifest"));
		long time = System.currentTimeMillis();
		String data = readManifest(manifestPath);
		PALog.i(TAG, "readManifest time:" + (System.currentTimeMillis() - time)
				+ "  " + manifestPath);
		if (data != null) {
			parseManifest(data, m);
		}
	}

	/**
	 * 读取manifest.txt文件，并用RSA公钥解密
	 * 
	 * @param manifestPath
	 * @return
	 * @throws Exception
	 */
	private String readManifest(String manifestPath) throws Exception {
		try {
			String data = FileUtil.readFileToString(manifestPath);
			String content =null;
			// Empty text yields null, which doLoadManifest treats as nothing to add; otherwise the
			// trimmed text is decrypted with a public key built from the "rsa_modulus" and
			// "rsa_exponent" settings.
			if(!TextUtils.isEmpty(data)){
				String modulus=PAConfig.getConfig("rsa_modulus");
				String exponent=PAConfig.getConfig("rsa_exponent");
				RSAPublicKey publickey=RSA.getPublicKey(modulus, exponent);
				content=RSA.decryptByPublicKey(data.trim(), publickey);
			}
			return content;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 从manifest.txt文件中快速查询文件的MD5值
	 * 
	 * @param data
	 * @throws Exception
	 */
	private void parseManifest(String data, ModuleInfo m) throws Exception {
		try {
			// The decrypted text is a JSON object that maps relative paths to digests. Each path
			// is resolved with getFileAbsolutePath, so the keys take the same form as the URLs
			// passed to onLoadResource. Entries accumulate across calls.
			JSONObject json = new JSONObject(data);
			Iterator<?> it = json.keys();
			if (it != null) {
				while (it.hasNext()) {
					String key = "" + it.next();
					String value = json.optString(key);
					manifestMD5Map.put(m.getFileAbsolutePath(key), value);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 【在扫描线程中调用】<br>
	 * 扫描资源文件MD5是否与清单中的一致
	 * 
	 * @param url
	 */
	private void doOnLoadResource(String url) {
		String md5 = manifestMD5Map.get(url);
		if (TextUtils.isEmpty(md5)) {
			// 如果没找到，则认为该文件不需要校验MD5
			PALog.v(TAG, "文件清单中，找不到该文件的MD5值，则认为该文件不需要校验MD5:" + url);
		} else {
			String localFileMD5 = calculationMD5(url);
			if (!md5.equals(localFileMD5)) {
				PALog.w(TAG, "资源被篡改：" + url);
				if (modulesScanListener != null) {
					// The core prefix is tested first, so a file under both directories is
					// attributed to the core module; a file under neither is reported with a null
					// module.
					if (url.startsWith(mCore.getAbsolutePath(""))) {
						modulesScanListener.onModuleScanException(
								2,
								"资源被篡改", mCore, url);
					} else if (url.startsWith(mCurrentModule
							.getAbsolutePath(""))) {
						modulesScanListener.onModuleScanException(
								2,
								"资源被篡改", mCurrentModule, url);
					} else {
						modulesScanListener.onModuleScanException(
								2,
								"资源被篡改", null, url);
					}
				}
			} else {
				PALog.i(TAG, "资源扫描安全：" + url);
			}
		}
	}

	private String calculationMD5(String filePath) {
		if (filePath.startsWith("file://")) {
			filePath = filePath.replaceFirst("file://", "");
		}
		String md5 = "";
		try {
			byte[] bs = FileUtil.readStream(FileUtil.readFile(filePath));
			md5 = MD5.GetMD5Code(bs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5;
	}

	public String getFileMD5(String filePath) {
		return manifestMD5Map==null?null:manifestMD5Map.get(filePath);
	}

	public final class ScanerHandler extends Handler {

		public ScanerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only resource-check messages are handled and any other what value is ignored;
			// msg.obj + "" turns a null URL into the text "null", which matches no key.
			switch (msg.what) {
			case HANDLER_DO_ONLOADRESOURCE:
				ModulesScaner.this.doOnLoadResource(msg.obj + "");
				break;
			}
		}

	}

}
