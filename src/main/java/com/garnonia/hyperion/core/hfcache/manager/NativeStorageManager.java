/*
 * Manages the on-device copies of web plugin caches. Each plugin has a live directory and a "_tmp"
 * staging directory, and zip archives are unzipped into one of them. On first launch, the manifest
 * and zip bundled in assets are copied in, and a version comparison can skip the copy. Later
 * updates come from zip files in the shared "pluginCache" directory or from a given path. Staged
 * content is swapped in by renaming directories; this is refused while the plugin is current, and
 * a replace-later flag is stored through ManifestTools instead. The two AsyncTask subclasses run
 * this work off the main thread and update persisted flags such as copy-done and first-launch.
 */
package com.garnonia.hyperion.core.hfcache.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfcache.CacheMemento;
import com.garnonia.hyperion.core.hfcache.ManifestTools;
import com.garnonia.hyperion.core.hfcache.interfaces.HFUnzipCacheListener;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;
import com.garnonia.hyperion.core.hfutils.HFFileUtils;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地缓存管理<br>
 */
public class NativeStorageManager {
    private static final String TAG = NativeStorageManager.class.getSimpleName();
    /**
     * Plugin this instance serves. Several methods return early or return false when it is null,
     * but isCopyFileDone and AsyncInitCacheTask use it directly, so they require it to be set.
     */
    private HFCachePlugin mPlugin;
    private Context mContext;

    /**
     * Start and end times of the latest initPluginCache run, as timed by AsyncInitCacheTask. They
     * live on the outer instance, so every task started from this manager writes the same two
     * fields.
     */
    private long mStartMili ;
    private long mEndMili  ;

    public NativeStorageManager(Context context, HFCachePlugin hfPlugin) {
        this.mPlugin = hfPlugin;
        this.mContext = context;
    }

    /**
     * 得到更新完成后存放的插件目录
     *
     * @param pluginid 插件号
     * @return path
     */
    public String getPathWwwrootTemp(String pluginid) {
        // Staging directory named "<pluginId>_tmp" under the plugin cache root. Updates are
        // unzipped here first and later renamed over the live directory by replacePluginCache. A
        // failed mkdirs is only logged, so callers still get the path and must check that it
        // exists, as initPluginCache does.
        File file = HFDeviceUtils.getPluginCacheDir(mContext, pluginid + "_tmp");

        if (file.exists() || file.isDirectory()) {
        } else {
            boolean created = file.mkdirs();
            if (created) {
                HFLogger.d("创建文件夹成功：", file.getPath());
            } else {
                HFLogger.e("创建文件夹失败：", file.getPath());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 得到从asset中获得插件的目录
     *
     * @param pluginid 插件号
     * @return path
     */
    public String getPathWwwroot(String pluginid) {
        // Live directory, named by the plugin id alone. Calling this creates the folder again if
        // it was removed, which initPluginCache relies on after it clears wwwroot.
        File file = HFDeviceUtils.getPluginCacheDir(mContext, pluginid);
        if (file.exists() || file.isDirectory()) {
        } else {
            boolean created = file.mkdirs();
            if (created) {
                HFLogger.d("创建文件夹成功：", file.getPath());
            } else {
                HFLogger.e("创建文件夹失败：", file.getPath());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs the asset copy for mPlugin on an AsyncTask and returns at once, so the outcome reaches
     * the listener only from the task. AsyncTask.execute is meant to be called from the main
     * thread.
     */
    public void initCache(CacheMemento cacheMemento, HFUnzipCacheListener listener) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return;
        }

        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }

        AsyncInitCacheTask task = new AsyncInitCacheTask(mContext, cacheMemento, listener);
        task.execute();

    }

    /**
     * Unzips the archive at filePath for pluginId in the background. isOverride targets the live
     * directory, otherwise the staging one; isApply asks the task to swap staged files in right
     * away.
     */
    public void unzipCache(CacheMemento cacheMemento, String pluginId, String filePath,
                           boolean isOverride, boolean isApply) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return;
        }

        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }


        AsyncUnzipCacheTask task = new AsyncUnzipCacheTask(mContext, cacheMemento, pluginId,
                filePath, isOverride, isApply);
        task.execute();
    }

    /**
     * 初始化插件信息
     *
     * @param context 当前运行的上下文
     * @return 是否复制成功
     */
    public boolean initPluginCache(Context context, CacheMemento cacheMemento) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return false;
        }

        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return false;
        }

        HFLogger.d(TAG, "initPluginCache");
        // Starts true so that the unzip step decides the result. A failed manifest copy below sets
        // it false, and the && on the asset-unzip line keeps that failure.
        boolean zipSuccess = true;
        String wwwroot = null, wwwroottmp = null;
        if (null != mPlugin) {
            //设置编号，获得到真实应用插件的目录
            wwwroot = getPathWwwroot(mPlugin.getPluginId());
            //设置编号，获得到更新后复制缓存的插件的目录
            wwwroottmp = getPathWwwrootTemp(mPlugin.getPluginId());
        }
        // The paths stay null without a plugin, so this return must come before wwwroottmp is used
        // to build a File.
        if (null == mPlugin) {
            return false;
        }
        // Looking up the temp path has already tried to create it. If that failed there is nowhere
        // to stage files, so the method gives up.
        File tmpCacheDir = new File(wwwroottmp);
        if (!tmpCacheDir.exists()) {
            return false;
        }

        // 为 true 时直接解压到插件缓存目录，否则解压到临时目录
        boolean isOverride = false;

        // 首次启动直接从 assets 中复制 manifest 文件
        if (ManifestTools.isFirstLaunch(context)) {
            try {
                AssetManager am = context.getAssets();
                // 首次启动，则需要复制 assets 目录下的 manifest 文件
                String pluginAssetFileName = "pluginCache" + File.separator
                        + mPlugin.getManifest();
                HFLogger.d("首次启动，则需要复制 assets 目录下的 manifest 文件：" + pluginAssetFileName);

                // 物理目录（wwwroot） 不存在或者为空
                if (wwwroot == null || wwwroot.isEmpty()) {
                    // 直接解压插件包到 pluginCache 目录
                    HFLogger.d(TAG, "缓存目录为空，直接解压到缓存目录");
                    isOverride = true;
                } else {

                    File manifestFile = ManifestTools.getPluginManifest(mContext, mPlugin);
                    // Both helpers return -1 for a missing or unreadable manifest. Example: live
                    // version 3 and asset version 5 fall through, so the asset manifest is copied
                    // and the zip goes to staging. Live 5 and asset 5 return true with nothing
                    // copied.
                    float currentVersion = getVersionFromManifest(manifestFile);
                    float newVersion = getVersionFromAsset(am, pluginAssetFileName);
                    // With no usable live manifest, the live directory is cleared and the archive
                    // is unzipped straight into it. If the folder itself is gone, getPathWwwroot
                    // creates it again before the existence check below.
                    if(currentVersion == -1) {
                        // 当前无 manifest 文件，清空缓存目录后直接解压
                        HFFileUtils.delete(wwwroot);
                        isOverride = true;
                    } else if(newVersion == -1) {
                        // assets 读取失败
                        HFLogger.d(TAG, "assets 中的 manifest 文件读取失败，assets 缓存可能不完整。不复制缓存");
                        return false;
                    } else if (currentVersion >= newVersion) {
                        // 当前版本存在且大于等于 assets 中的新版本，不复制缓存
                        HFLogger.d(TAG, "缓存目录中的插件版本比 assets 中的新，不复制缓存");
                        return true;
                    }
                }

                // Copies the asset manifest byte for byte over the plugin's manifest path, reading
                // it fully into memory first.
                InputStream inputStream = am.open(pluginAssetFileName);

                String pathOut = ManifestTools.getPluginManifest(mContext, mPlugin)
                        .getAbsolutePath();
                HFLogger.i(TAG, "复制插件" + mPlugin.getPluginId() + "的manifest");
                // A null from newFileWithPath ends the method with false before any unzip happens.
                File receiveFile = HFFileUtils.newFileWithPath(pathOut);
                if (receiveFile == null) {
                    return false;
                }
                FileOutputStream fout = new FileOutputStream(receiveFile);
                byte[] bt = HFIOUtils.readAllBytes(inputStream);
                fout.write(bt);
                inputStream.close();
                fout.close();
            } catch (Exception e) {
                HFLogger.d(TAG, "从 assets 复制插件 " + mPlugin.getPluginId() + " 的 Manifest 文件失败：catch " + e);
                zipSuccess = false;
            }
        }

        // Second phase: unzip into staging, or into the live directory when isOverride was set
        // above. On any later launch isOverride stays false, so updates always pass through
        // staging.
        try {
            boolean hasZipFile = false;

            String targetWwwroot;
            if (!isOverride) {
                // 先解压到临时目录，再替换
                targetWwwroot = getPathWwwrootTemp(mPlugin.getPluginId());
            } else {
                // 直接解压到wwwroot
                targetWwwroot = getPathWwwroot(mPlugin.getPluginId());
            }

            File doc = new File(targetWwwroot);
            if (!doc.exists()) {
                return false;
            }

            // The first-launch flag is read again. On first launch the archive is
            // "pluginCache/<pluginId>.zip" from assets.
            if (ManifestTools.isFirstLaunch(context)) {
                String pluginCacheDirName = "pluginCache";
                String fileToBeUnzipArchive = pluginCacheDirName + File.separator
                        + mPlugin.getPluginId() + ".zip";
                HFLogger.d(TAG, "首次启动，从 assets 目录解压 zip 包: " + fileToBeUnzipArchive);
                AssetManager am = context.getAssets();
                InputStream is = am.open(fileToBeUnzipArchive);
                zipSuccess = unzipInputStreamWithRename(is, targetWwwroot) && zipSuccess;
            } else {
                HFLogger.d(TAG, "zip 更新，将所有以 appid 开头，后缀为 .zip 的文件解压到 temp 目录");
                // On other launches, every file in the "pluginCache" cache directory whose name
                // starts with the plugin id and ends in ".zip" is unzipped into the same target in
                // listFiles order. Each file is deleted once its unzip returns true; for id "p1",
                // "p1.zip" and "p1_2.zip" both qualify.
                File pluginDir = HFDeviceUtils.getPluginCacheDir(context, "pluginCache");

                if (pluginDir != null && pluginDir.isDirectory()) {
                    File[] fileList = pluginDir.listFiles();
                    for (File file : fileList) {
                        if (file.getName().startsWith(mPlugin.getPluginId()) && file.getName().endsWith(".zip")) {
                            hasZipFile = true;
                            InputStream is = new FileInputStream(file);
                            zipSuccess = unzipInputStreamWithRename(is, targetWwwroot);
                            if (zipSuccess) file.delete();
                        }
                    }
                }
                // Finding no matching archive counts as failure, so the staged swap below is not
                // attempted.
                if (!hasZipFile) zipSuccess = false;
            }

            // 解压到临时目录后，再替换原有缓存
            if (zipSuccess && !isOverride) {
                HFLogger.d(TAG, "替换" + mPlugin.getPluginId() + "插件的原有缓存");
                // A swap that fails, for example because the plugin is the one in use, leaves the
                // staged files in place and records replace-later. On success the copy-done flag
                // is set and replace-later is cleared.
                if (replacePluginCache(mPlugin.getPluginId(), cacheMemento)) {
                    // 修改复制完成标志位
                    ManifestTools.setPluginCopyFileDone(context, mPlugin.getPluginId(), true);
                    ManifestTools.setReplaceLater(context, mPlugin.getPluginId(), false);
                } else {
                    // 修改替换稍后处理标志位
                    ManifestTools.setReplaceLater(context, mPlugin.getPluginId(), true);
                }
                HFLogger.d(TAG, "解压copy文件====结束 zipSuccess=" + true);
            }
        } catch (Exception e) {
            // Any exception in either unzip path, such as a missing asset zip, makes the result
            // false. A manifest already copied in the first phase stays as written.
            HFLogger.d(TAG, "解压插件" + mPlugin.getPluginId() + "zip包失败：catch " + e);
            zipSuccess = false;
        }

        // 删除空的临时目录
        if (tmpCacheDir.exists() && tmpCacheDir.isDirectory()) {
            if (tmpCacheDir != null && tmpCacheDir.listFiles().length == 0) {
                tmpCacheDir.delete();
            }
        }

        return zipSuccess;
    }

    // 编号为pluginid的插件，执行缓存替换
    public boolean replacePluginCache(String pluginid, CacheMemento cacheMemento) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return false;
        }

        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return false;
        }

        HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(pluginid);
        if (hfPlugin == null) {
            HFLogger.d(TAG, "不存在插件" + pluginid);
            return false;
        }

        // The plugin currently in use is never swapped, so its files do not change under it. The
        // callers shown then set replace-later.
        HFCachePlugin curHFCachePlugin = cacheMemento.getCurHFCachePlugin();
        if (curHFCachePlugin != null && pluginid.equals(curHFCachePlugin.getPluginId())) {
            HFLogger.d(TAG, pluginid + "为当前插件，等切换插件再尝试替换");
            return false;
        }

        // A is the live directory, B the staging directory and C a side path made by appending
        // "ofd" to B; for id "p1", B ends in "p1_tmp" and C in "p1_tmpofd". Both lookups create
        // their directory if it is missing.
        String rootA = getPathWwwroot(pluginid);
        String rootB = getPathWwwrootTemp(pluginid);
        String rootC = getPathWwwrootTemp(pluginid) + "ofd";
        File dirA = new File(rootA);
        File dirB = new File(rootB);
        File dirC = new File(rootC);

        // Order matters. C must be free before A can be renamed to it, and A must be moved aside
        // before B can take its name.
        if (dirC.exists() && !HFFileUtils.delete(rootC)) {
            HFLogger.e(TAG, rootC + "待删除缓存目录删除失败，等切换插件再尝试替换");
            return false;
        }

        if (dirA.exists() && !dirA.renameTo(dirC)) {
            HFLogger.e(TAG, rootA + "原始目录重命名为" + rootC + "失败，后者可能已存在！");
            return false;
        }

        if (dirB.exists()) {
            if (!dirB.renameTo(dirA)) {
                HFLogger.e(TAG, rootB + "缓存文件夹重命名失败，等切换插件再尝试替换");
                return false;
            } else {
                HFLogger.d(TAG, pluginid + "插件缓存替换成功: " + rootB + " -> " + rootA);
            }
        } else {
            HFLogger.d(TAG, rootB + "临时缓存目录不存在，替换失败！");
            return false;
        }

        // The old copy is deleted last, only after B is live. A true result needs this deletion to
        // succeed.
        if (dirC.exists()) {
            if (!HFFileUtils.delete(rootC)) {
                HFLogger.e(TAG, rootC + "待删除缓存目录删除失败，等切换插件再尝试删除");
                return false;
            }
            HFLogger.d(TAG, rootC + "过期缓存数据删除成功！");
            return true;
        }

        return false;
    }

    // 用临时 manifest 文件替换插件的 manifest 文件
    public boolean replaceManifest(String pluginid, CacheMemento cacheMemento) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return false;
        }

        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return false;
        }

        HFCachePlugin hfPlugin = cacheMemento.getHFCachePluginById(pluginid);
        if (hfPlugin == null) {
            HFLogger.d(TAG, "不存在插件" + pluginid);
            return false;
        }

        // Manifests of plugins whose host webroot ManifestTools does not treat as local are not
        // handled here, so the call reports success without touching any file.
        if (!ManifestTools.isLocalPlugin(hfPlugin.getHostWebroot())) {
            return true;
        }

        HFLogger.i(TAG, "替换插件" + pluginid + "的 Manifest 文件");

        File manFile = ManifestTools.getPluginManifest(mContext, hfPlugin);
        File tmpmanFile = ManifestTools.getTempPluginManifest(mContext, hfPlugin);

        // The old manifest is removed so the rename has a free target. If no temp manifest exists,
        // this returns false and the old one stays.
        if (manFile.exists() && tmpmanFile.exists()) {
            manFile.delete();
        }

        if (tmpmanFile.exists()) {
            return tmpmanFile.renameTo(manFile);
        }

        return false;
    }

    /**
     * 从 Manifest 文件获取插件版本，失败时返回 -1
     */
    private int getVersionFromManifest(File manifestFile) {
        // Starts at -1, the unknown value initPluginCache tests for. It stays -1 when the file is
        // missing, cannot be read, or has no pluginVersion. A pluginVersion that is not an integer
        // string makes parseInt throw NumberFormatException, which is not caught here and reaches
        // the caller's catch.
        int pluginVersion = -1;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(manifestFile);
            ManifestPlugin manifestPlugin = HFJson.parse(fis, ManifestPlugin.class);
            if (manifestPlugin != null && manifestPlugin.pluginVersion != null) {
                pluginVersion = Integer.parseInt(manifestPlugin.pluginVersion);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return pluginVersion;
    }

    /**
     * 从 assest 中获取 Manifest 文件获取插件版本，失败时返回 -1
     */
    private int getVersionFromAsset(AssetManager am, String assetsFileName) {
        // Same contract as getVersionFromManifest, but reads the manifest from the APK assets by
        // name, such as "pluginCache/" plus the plugin's manifest name.
        int pluginVersion = -1;
        InputStream inputStream = null;
        try {
            inputStream = am.open(assetsFileName);
            ManifestPlugin manifestPlugin = HFJson.parse(inputStream, ManifestPlugin.class);
            if (manifestPlugin != null && manifestPlugin.pluginVersion != null) {
                pluginVersion = Integer.parseInt(manifestPlugin.pluginVersion);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return pluginVersion;
    }

    /**
     * 从url获得缓冲的路径
     */
    public String urlToCache(String url) {
        if (mPlugin == null) {
            HFLogger.e(TAG, "Current plugin is null");
            return null;
        }

        String webRoot = mPlugin.getHostWebroot();

        String ret = null;
        // url and webroot go through the same header trim so they are compared in the same form.
        // Parameters are trimmed only from url.
        url = ManifestTools.trimHTTPHeader(url);
        url = ManifestTools.trimParams(url);
        String tempHostUrl = ManifestTools.trimHTTPHeader(webRoot);

        // 只处理包含插件域名的 url，取域名之后的部分作为缓存路径
        if (url.contains(tempHostUrl)) {
            // Everything after the first occurrence of the trimmed webroot becomes a path under
            // the live directory. Example: trimmed webroot "h/app" and trimmed url "h/app/js/a.js"
            // give the live directory path, a separator, then "/js/a.js".
            ret = HFDeviceUtils.getPluginCacheDir(mContext, mPlugin.getPluginId()).getAbsolutePath()
                    + File.separator
                    + url.substring(url.indexOf(tempHostUrl) + tempHostUrl.length());
        }
        // null means the url does not contain this plugin's webroot, or there is no plugin.
        return ret;
    }

    /**
     * 创建文件夹子目录
     */
    public void mkdirs(String cacheUrl) {
        // Creates the parent of the last "/" in cacheUrl, so "/a/b/c.js" yields "/a/b". A string
        // without "/" is treated as a directory itself. The mkdirs result is ignored.
        File dirs;
        int index = cacheUrl.lastIndexOf('/');
        if (index != -1) {
            String parentPath = cacheUrl.substring(0, index);
            dirs = new File(parentPath);
        } else {
            dirs = new File(cacheUrl);
        }
        dirs.mkdirs();
    }

    /**
     * 是否完成预置资源复制
     */
    public boolean isCopyFileDone() {
        // Reads the per-plugin flag persisted by ManifestTools; mPlugin must be non-null here.
        return ManifestTools.getPluginCopyFileDone(mContext, mPlugin.getPluginId());
    }

    /**
     * 解压InputStream的文件包到指定路径
     *
     * @param is 文件流
     * @param output 解压路径
     * @return boolean
     * @throws java.io.IOException
     */
    public static Boolean unzipInputStreamWithRename(InputStream is, String output) throws IOException {

        // The caller hands over the stream: is is closed in the finally block whether unzipping
        // returns or throws.
        ZipInputStream zis = new ZipInputStream(is);// 输入源zip路径
        FileOutputStream fout;
        ZipEntry zipEntity;
        File receiveFile;
        // Entry bytes are copied in 256-byte chunks.
        byte[] b = new byte[256];
        String filePath;

        try {
        while ((zipEntity = zis.getNextEntry()) != null) {
            String fileName = zipEntity.getName();
            // 去掉 .encrypted 后缀
            if (fileName.endsWith(".encrypted")) {
                // Only the first ".encrypted" occurrence is cut, so "js/app.js.encrypted" becomes
                // "js/app.js". The bytes are written exactly as read.
                fileName = fileName.substring(0, fileName.indexOf(".encrypted"));
            }

            filePath = output + "/" + fileName;

            // Entries whose resolved path leaves output, such as "../x", are logged and skipped
            // rather than written.
            if (!isInsideDir(new File(output), new File(filePath))) {
                HFLogger.e(TAG, "zip entry outside target directory: " + zipEntity.getName());
                zis.closeEntry();
                continue;
            }

            // When newFileWithPath gives null or an existing directory, the entry is closed
            // without writing anything.
            receiveFile = HFFileUtils.newFileWithPath(filePath);

            if (receiveFile != null && !receiveFile.isDirectory()) {

                // Each entry goes to its own file. That file is closed in finally even if a read
                // fails, and the IOException still reaches the caller.
                fout = new FileOutputStream(receiveFile);
                try {
                    int l;
                    while ((l = zis.read(b)) != -1) {
                        fout.write(b, 0, l);
                    }
                    zis.closeEntry();
                } finally {
                    fout.close();
                }
            } else {
                zis.closeEntry();
            }
        }

        } finally {
            is.close();
            zis.close();
        }

        // Failures surface only as exceptions, so a normal return is always true.
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base gets a trailing
     * separator so a sibling with a longer name does not pass. Example: base "/c/p1" becomes
     * "/c/p1/"; "/c/p1/a" passes, but "/c/p10/a" does not.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }

    /**
     * 异步复制解压缓存，用于处理指定路径的 zip 文件
     */
    class AsyncUnzipCacheTask extends AsyncTask<Object, Void, Object> {
        private boolean isOverride;// 是否覆盖缓存
        private boolean isApply;// 是否应用
        private String pluginId;// 插件id
        private String filePath; // 文件路径
        private Context context; // 上下文
        private CacheMemento cacheMemento; // 插件缓存记忆

        public AsyncUnzipCacheTask(Context context, CacheMemento cacheMemento, String pluginId,
                                   String filePath, boolean isOverride, boolean isApply) {
            this.context = context;
            this.pluginId = pluginId;
            this.filePath = filePath;
            this.isOverride = isOverride;
            this.isApply = isApply;
            this.cacheMemento = cacheMemento;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                HFLogger.e(TAG, "context is null");
                return null;
            }

            if (cacheMemento == null) {
                HFLogger.e(TAG, "cacheMemento is null");
                return null;
            }

            // A plugin already marked copy-done is left alone, and the zip at filePath stays in
            // place.
            if (ManifestTools.getPluginCopyFileDone(context, pluginId)) {
                return null;
            }
            File zipFile = new File(filePath);
            String wwwRootPath = null;
            // isOverride unzips straight into the live directory; otherwise files go to staging
            // and wait for a swap.
            if (isOverride) {
                wwwRootPath = getPathWwwroot(pluginId);
            } else {
                wwwRootPath = getPathWwwrootTemp(pluginId);
            }
            try {
                //解压文件到指定路径
                InputStream is = new FileInputStream(zipFile);
                boolean isUnzip = unzipInputStreamWithRename(is, wwwRootPath);
                if (isUnzip) {
                    HFLogger.d(TAG, "解压文件" + filePath + "成功！");
                    // The source zip is deleted only after a successful unzip.
                    zipFile.delete();
                    //修改复制完成标志位
                    if (isOverride) {
                        ManifestTools.setPluginCopyFileDone(context, pluginId, true);
                    }

                    // With isApply the staged files are swapped in and the manifest replaced, and
                    // replaceManifest runs only if the swap returned true. Without isApply the
                    // staged files stay in staging.
                    if (!isOverride && isApply) {
                        // 替换成功，更新相应的 Manifest 文件
                        if (replacePluginCache(pluginId, cacheMemento)
                                && replaceManifest(pluginId, cacheMemento)) {
                            ManifestTools.setPluginCopyFileDone(context, pluginId, true);
                            ManifestTools.setReplaceLater(context, pluginId, false);
                        } else {
                            ManifestTools.setReplaceLater(context, pluginId, true);
                        }
                    }
                } else {
                    HFLogger.d(TAG, "解压文件" + filePath + "失败！");
                }
            } catch (Exception e) {
                // Exceptions are only logged. The task returns null either way and reports nothing
                // back.
                HFLogger.d(TAG, "复制和替换文件" + filePath + "失败!");
            }

            return null;

        }
    }

    /**
     * 异步复制解压缓存，用于处理 assets 中的预装文件
     */
    class AsyncInitCacheTask extends AsyncTask<Object, Void, Object> {

        private Context context;
        private CacheMemento cacheMemento;
        /**
         * Plugin count taken when the task is built; getPluginIndex searches only this many
         * entries.
         */
        private int mPluginNum;
        private HFUnzipCacheListener mListener;

        public AsyncInitCacheTask(Context context, CacheMemento cacheMemento,
                                  HFUnzipCacheListener listener) {
            this.context = context;
            this.cacheMemento = cacheMemento;
            this.mPluginNum = cacheMemento.getHFCachePlugins().size();
            this.mListener = listener;
        }

        /**
         * Linear search for mPlugin's id in the memento's plugin list, giving -1 when it is
         * absent.
         */
        private int getPluginIndex() {
            int indexPlugin = -1;
            for (int i = 0; i < mPluginNum; i++) {
                HFCachePlugin pluginConfig = cacheMemento.getHFCachePlugins().get(i);
                if (mPlugin.getPluginId().equals(pluginConfig.getPluginId())) {
                    indexPlugin = i;
                    break;
                }
            }
            return indexPlugin;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                HFLogger.e(TAG, "context is null");
                return null;
            }

            if (cacheMemento == null) {
                HFLogger.e(TAG, "cacheMemento is null");
                return null;
            }

            boolean isAllSuccess = true;
            // The whole copy is skipped when this plugin is already marked copy-done, and in that
            // case the listener is not called either.
            if (!ManifestTools.getPluginCopyFileDone(context, mPlugin.getPluginId())) {
                mStartMili = System.currentTimeMillis();
                boolean copySuccess = initPluginCache(context, cacheMemento);
                mEndMili = System.currentTimeMillis();
                HFLogger.d("Timing", mPlugin.getPluginId() + "缓存初始化耗时为："
                        + (mEndMili - mStartMili) + "毫秒");
                if (copySuccess) {
                    HFLogger.d(TAG, "复制文件成功！");
                    //修改复制完成标志位
                    ManifestTools.setPluginCopyFileDone(context, mPlugin.getPluginId(), true);
                } else {
                    isAllSuccess = false;
                    HFLogger.d(TAG, "复制文件失败！");
                }
                // The unapplied-update flag is cleared only when mPlugin is the last plugin in the
                // list. Example: with three plugins, index 2 clears it, while indexes 0 and 1 do
                // not.
                int index = getPluginIndex();
                if (index >= 0 && index == mPluginNum - 1) {
                    ManifestTools.setUnAppliedUpdate(context, false);
                }
                // The version code is recorded and first-launch cleared only once ManifestTools
                // reports every plugin copied. Until then, tasks for earlier plugins leave
                // first-launch set, so initPluginCache keeps reading from assets.
                if (ManifestTools.hasAllCacheCopy(context, cacheMemento)) {
                    //保存最近启动版本号
                    int versionCode = ManifestTools.getCurrentVersionCode(context);
                    ManifestTools.setLastVersionCode(context, versionCode);
                    ManifestTools.setFirstLaunch(context, false);
                    // The listener is called only here, from doInBackground on a worker thread.
                    // isAllSuccess reflects this plugin's copy alone.
                    if (mListener != null) {
                        if (isAllSuccess) {
                            mListener.onSuccess();
                        } else {
                            mListener.onFailure();
                        }
                    }

                }
            }

            return null;


        }
    }

}
