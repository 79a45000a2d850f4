/*
 * Keeps one process-wide instance that starts the SDK and attaches its floating AnydoorView to a
 * host activity. initAnydoorInfo must succeed first: it stores the application context, loads
 * configuration, sets up statistics, the image fetcher and the message center, and starts a
 * background thread that prepares preferences, the database and the data managers and then
 * registers a connectivity receiver. Many public calls check three gates in order (mToggle,
 * isInitAnydoorInfo, AppResources.isReady()) and return 0, null or false, or do nothing, when any
 * gate fails. createAnydoorView builds or reuses the view for one activity, and onActivityDestroy
 * detaches it again. Two static maps hold per-module enable and visibility flags for all callers.
 */
package com.pingan.anydoor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.garnonia.hyperion.core.hfbitmapfun.util.ImageCache;
import com.garnonia.hyperion.core.hfbitmapfun.util.ImageFetcher;
import com.garnonia.hyperion.core.hfengine.jni.HFEngineCommonJNI;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogLevel;
import com.garnonia.hyperion.core.hflog.HFLogcatTree;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfstatistics.HFStatistics;
import com.garnonia.hyperion.core.hfstatistics.HFTalkingDataInstance;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.ADWebCacheManager;
import com.pingan.anydoor.common.AnydoorSettings;
import com.pingan.anydoor.common.InitialConfig;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher.TalkingDataHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.model.AnyDoorViewConfig;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.common.utils.uikit.UiKitUtils;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybrid.bridge.ADH5IfManager;
import com.pingan.anydoor.module.app.AppManager;
import com.pingan.anydoor.module.location.PAAnydoorLocationManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.MessageCenter;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.pmsg.PushMessageManager;
import com.pingan.anydoor.nativeui.frame.AnydoorView;
import com.pingan.anydoor.nativeui.plugin.secondmenu.SecondMenuDialog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PAAnydoor {

    public static final String ANYDOORINFO_ENV_PRD = "prd";
    public static final String ANYDOORINFO_ENV_STG1 = "stg1";
    public static final String ANYDOORINFO_ENV_STG2 = "stg2";
    public static final String ANYDOORINFO_ENV_STG3 = "stg3";
    public static final String ANYDOORINFO_LOGSTATE_COLSE = "close";
    public static final String ANYDOORINFO_LOGSTATE_OPEN = "open";
    public static final String BOTTOM = "bottom";
    private static final String IMAGE_CACHE_DIR = "images";
    public static final String TOP = "top";
    /**
     * Module id to enabled flag. isModuleEnable falls back to the caller's default for ids not in
     * the map. onActivityDestroy clears the map.
     */
    public static Map<String, Boolean> mEnableModules = new HashMap();
    /**
     * Module id to view-visibility flag. setModuleEnable(id, false) also writes false here.
     * onActivityDestroy clears the map.
     */
    public static Map<String, Boolean> mEnableModuleViews = new HashMap();
    /**
     * Built by initImageFetcher during init. It stays null before init, or if building it threw.
     */
    private static ImageFetcher mImageFetcher;

    private static final String TAG = "PAAnydoor";
    /**
     * The host that last received the view. isNewActivity compares against this reference so one
     * activity never gets a second view. onActivityDestroy sets it to null.
     */
    private Activity mActivity;
    private AddRecord mAddRecord;
    private AnydoorInfo mAnydoorInfo;
    private AnydoorView mAnydoorView;
    /**
     * The application context, set in initAnydoorInfo and null before that. The receiver and most
     * helper calls depend on it.
     */
    Context mContext;
    private String mEncryptkey;
    private H5OpenHostAppListener mH5OpenHostAppListener;
    private H5OpenHostAppWithClosePluginListener mH5OpenHostAppWithClosePluginListener;
    private HostAppOpenH5Listener mHostAppOpenH5Listener;
    private LoginInfo mLoginInfo;
    private OnCallAppFunctionResultListener mOnCallAppFunctionResultListener;
    private OnCallAppFunctionListener onCallAppFunctionListener;

    /**
     * 单行还是双行
     */
    private boolean mSingleLine = false;
    /**
     * 当前的位置是在顶部还是底部
     */
    private String mPosition = TOP;
    /**
     * 是否铺满状态栏
     */
    private boolean mIsFullScreenShade = false;

    /**
     * 当前哪一个页面
     */
    private int mCurrentScreen = 2;
    /**
     * Preference key that stays true until the first database creation succeeds.
     */
    private String RUN_FIRST = "runFirst";
    private int num4Unreaded;

    /**
     * Starts true and is reset to true by each init. The first connectivity refresh sets it to
     * false, and after that refreshes are skipped while the app is in the background.
     */
    boolean isRequest = true;
    /**
     * Set to true only at the end of a successful initAnydoorInfo. Only setIsInitAnydoorInfoFalse
     * sets it back to false, so init runs once until that is called.
     */
    private boolean isInitAnydoorInfo = false;
    /**
     * Set to true by createAnydoorView and back to false by onActivityDestroy or
     * setIsCreateAnydoorViewFalse.
     */
    private boolean isCreateAnydoorView = false;
    private AnydoorHidden mAnydoorHidden;
    /**
     * Non-null once registration succeeds. initSysComponentCallbacks checks it so it never
     * registers twice.
     */
    private SysComponentCallbacks mSysComponentCallbacks;
    /**
     * 开关
     */
    private boolean mToggle = true;

    /**
     * 是否允许dragView能够滑动到边界
     */
    private boolean mEnableEdgeTouch;
    /**
     * AnydoorView 是否enable
     */
    private boolean mAnydoorViewEnable = true;

    /**
     * Listens for CONNECTIVITY_ACTION once the init thread has registered it. When the network is
     * up, it refreshes app data, initial config, settings, the plugin list and push messages. Any
     * exception inside onReceive is caught and logged.
     */
    private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if (mContext != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        // The availability check and the requests are handed to UiKitUtils.execute
                        // instead of running inside onReceive.
                        UiKitUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (ScreenUtils.isNetworkAvailable(mContext)) {
                                    // Example: the first event after init has isRequest true, so
                                    // it requests even in the background and then clears the flag.
                                    // Later events in the background return here. Events in the
                                    // foreground always request.
                                    if (ScreenUtils.isAppInBackground(mContext) && !isRequest) {
                                        HFLogger.i(TAG, " NET CONNECTION --当前处于后台不会检查请求机制 ");
                                        return;
                                    }
                                    // 避免同时多次请求
                                    isRequest = false;
                                    HFLogger.i(TAG, " NET CONNECTION ---- 开始请求 ---- ");
                                    AppManager.getInstance().requestData();
                                    InitialConfig.getInstance().requestInitialConfig();
                                    AnydoorSettings.getInstance(mContext).requestUpdate();
                                    HFLogger.i(TAG, "开始更新 app/plugin/信息条/通用消息 数据...");
                                    PluginManager2.getInstance().checkAndUpdatePluginList();
                                    PushMessageManager.getInstance().requestData();
                                }

                            }
                        });
                    }
                }
            } catch (Exception e) {
                HFLogger.e(TAG, "net BroadcastReceiver  failed!");
            }
        }
    };

    /**
     * Lazy holder idiom. SingletonHolder is initialized on the first call, and class
     * initialization runs once, so every caller gets the same instance.
     */
    public static final PAAnydoor getInstance() {

        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final PAAnydoor instance = new PAAnydoor();

        private SingletonHolder() {
        }
    }

    /**
     * Does nothing before init. Otherwise it clears the module maps and the login callback,
     * detaches and drops the view, clears the location listener, removes log trees if logging was
     * on, unregisters the network receiver and forgets the host activity.
     */
    public void onActivityDestroy() {
        HFLogger.i(TAG, "onActivityDestroy start");
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            mEnableModules.clear();
            mEnableModuleViews.clear();
            // Without this, the login manager would keep a callback that belongs to the destroyed
            // host.
            LoginManager.getInstance().loginCallback = null;
            if (mAnydoorView != null) {
                // The view was added with addContentView, so it is removed through whatever parent
                // holds it; a view without a parent is just dropped.
                ViewParent parent = mAnydoorView.getParent();
                if (parent != null && parent instanceof ViewManager) {
                    ViewManager manager = (ViewManager) parent;
                    manager.removeView(mAnydoorView);
                }
                mAnydoorView = null;
            }

            isCreateAnydoorView = false;

            PAAnydoorLocationManager.getInstance().setRequestLocationListener(null);//清空定位监听器，防止onDestroy后还在监听

            // Trees are removed only when the log switch is "open", the same condition under which
            // the init thread planted a logcat tree.
            String logSwitch = ADConfigManager.getInstance().getConfig("logSwitch");
            if ((logSwitch != null) && (logSwitch.equalsIgnoreCase("open"))) {
                HFLogger.uprootAll();
            }
            if (mNetChangeReceiver != null) {
                try {
                    if (mContext != null) {
                        // unregisterReceiver throws IllegalArgumentException if the receiver is
                        // not registered, for example when this method runs a second time or
                        // before the init thread has registered it. The catch turns that into a
                        // log line.
                        mContext.unregisterReceiver(mNetChangeReceiver);
                    }
                    // The field is kept, so a later init can register the same receiver again.
                } catch (Exception e) {
                    HFLogger.e(TAG, " NetChangeReceiver unRegister failed!");
                }
            }


            // With this reset, the next createAnydoorView passes isNewActivity for any activity,
            // including the one used before.
            mActivity = null;
        }

    }

    /**
     * Before init, only logs. After init, it posts events with codes 64 and 75 and no payload to
     * the default EventBus for subscribers elsewhere.
     */
    public void onActivityResume() {
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            EventBus.getDefault().post(new BusEvent(64, null));
            EventBus.getDefault().post(new BusEvent(75, null));
            HFLogger.i(TAG, "发送广播，处理推送缓存消息");
        }
    }

    /**
     *
     * @param activity  当前的宿主页面
     * @param anyDoorViewConfig     当前 anydoor所支持的一系列的配置
     */
    public AnydoorView createAnydoorView(Activity activity, AnyDoorViewConfig anyDoorViewConfig) {
        // Returns null when the config is null, init has not run, resources are not ready, the
        // activity is null or finishing, or this activity was the last one served. Otherwise it
        // records the activity, settles the line mode and position, builds or reuses the view,
        // sets its visibility and margins, attaches it when portrait, and schedules
        // component-callback registration.
        AnydoorView anydoorView;
        long startTime = System.currentTimeMillis();
        HFLogger.i("processTime", "createAnydoorView------->start");
        if (anyDoorViewConfig == null) {

            anydoorView = null;
            return anydoorView;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
            anydoorView = null;
            return anydoorView;
        }
        if (!AppResources.isReady()) {

            anydoorView = null;
            return anydoorView;
        }
        if (activity == null || activity.isFinishing()) {
            anydoorView = null;
            return anydoorView;
        }
        if (!isNewActivity(activity)) {
            HFLogger.d(TAG, "AnydoorView has already been launched to this activity!");
            anydoorView = null;
            return anydoorView;
        }
        mActivity = activity;

        mPosition = anyDoorViewConfig.getmPosition();
        mSingleLine = anyDoorViewConfig.isSingleLine();
        ADControlAnimaManager.getInstance().setIsGuidanceAnimEnable(anyDoorViewConfig.IsGuidanceAnimaEnable());

        String anydoorDisplayState = ScreenUtils.getString(mContext, "shared_display_state");
        // A stored display state overrides the config. Example: a stored "false" gives double line
        // even if the config asked for single, while an empty string keeps the config value.
        if (!"".equals(anydoorDisplayState)) {
            mSingleLine = "true".equals(anydoorDisplayState);
        }

        // The plugin manager gets the settled line mode before the view is built.
        PluginManager2.getInstance().updateDisplayState(mContext, mSingleLine);

        mPosition = anyDoorViewConfig.getmPosition();
        // 如果当前的Activity还没有初始化anydoorView或者当前的Activity不是预先所保存的，那么重新
        // 重新生成一个anydoorview,否则使用原有的视图

        if (mAnydoorView == null || activity != this.mAnydoorView.getContext()) {
            mAnydoorView = new AnydoorView(activity);
        }

        // mToggle is read again from settings on every create. When it is off, the view is still
        // built and returned, but the caller's config is changed to invisible.
        mToggle = AnydoorSettings.getInstance(mContext).isToggle();
        if (!mToggle) {
            anyDoorViewConfig.setVisible(false);
        }
        mIsFullScreenShade = anyDoorViewConfig.isFullScreenShade();
        // Frame delay is 33 ms, about 30 frames per second. This setting is global for all
        // animators of this animation library.
        ObjectAnimator.setFrameDelay(33);

        // The view fills its parent, and the config paddings become margins. getTopPadding and
        // getBottomPadding later read these margins back.
        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        params.topMargin = anyDoorViewConfig.getmTopPadding();
        params.bottomMargin = anyDoorViewConfig.getmBottomPadding();

        if (mAnydoorView != null) {
            mAnydoorView.setVisibility(anyDoorViewConfig.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        // In landscape, or when addInWindow is false, nothing is attached and the caller must add
        // the returned view.
        if (isPortraitScreen(activity) && anyDoorViewConfig.isAddInWindow()) {
            Window window = activity.getWindow();
            window.addContentView(mAnydoorView, params);
        }

        isCreateAnydoorView = true;

        long endTime = System.currentTimeMillis();
        long processTime = endTime - startTime;
        HFLogger.i("processTime", "processTime init create AnydoorView Time = " + (processTime));
        // Registration waits 2000 ms after creation. Only the first call registers a
        // SysComponentCallbacks instance.
        mAnydoorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                initSysComponentCallbacks(mContext);
            }
        }, 2000L);
        return mAnydoorView;
    }

    /**
     * Builds the shared fetcher on the application context with a trust manager that forwards each
     * check to the platform's default X509 manager. It sets the memory cache and turns off
     * fade-in. Any exception, including a missing trust manager, is swallowed and leaves
     * mImageFetcher as it was.
     */
    private void initImageFetcher() {
        try {
            DeviceInfoUtils.getInstance();
            // The default manager is looked up once and captured, so the anonymous wrapper
            // validates certificates exactly as the platform would.
            final X509TrustManager systemTrustManager = getSystemTrustManager();
            mImageFetcher = new ImageFetcher(getContext(), 152,
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] chain, String authType)
                                throws CertificateException {
                            systemTrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain, String authType)
                                throws CertificateException {
                            systemTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return systemTrustManager.getAcceptedIssuers();
                        }
                    });
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
            // The ImageFetcher takes care of loading images into our ImageView children asynchronously
            mImageFetcher.addImageCache(cacheParams);
            mImageFetcher.setImageFadeIn(false);
        } catch (Exception e) {

        }
    }

    // The platform's default trust manager, validating against the system certificate store
    private static X509TrustManager getSystemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first X509TrustManager the factory offers. If there is none, the exception
        // below is caught by initImageFetcher.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    static {
        // Both native libraries load once, when the class is first initialized. Any Throwable,
        // including UnsatisfiedLinkError, is swallowed, so loading the class still succeeds.
        try {
            System.loadLibrary("hfenginelib");
            System.loadLibrary("nativemodulelib");
        } catch (Throwable e) {
        }
    }

    /**
     * False for null and for the same reference as mActivity. Any other activity returns true,
     * whether or not the stored one is still alive.
     */
    private boolean isNewActivity(Activity activity) {
        HFLogger.d(TAG, "isCreateAnydoorView = " + isCreateAnydoorView);
        HFLogger.d(TAG, "The old activity is " + mActivity + ", the new activity is " + activity);
        if (activity == mActivity || activity == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only for ORIENTATION_PORTRAIT. Landscape, undefined and a null activity all give false.
     */
    private boolean isPortraitScreen(Activity activity) {
        boolean portrait = false;
        if (activity == null) {
            return portrait;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        return portrait;
    }

    /**
     * The second-menu dialog is dismissed before any gate is checked, so it closes even when the
     * method then returns false. After that, false comes from a failed gate or a missing view, and
     * otherwise the view's own result is returned.
     */
    public Boolean switchToCenterScreen() {

        SecondMenuDialog secondMenuDialog = SecondMenuDialog.getInstance();
        if (secondMenuDialog.isShowing()) {
            secondMenuDialog.dismiss();
        }
        Boolean canSwtichScreen = false;
        if (!mToggle) {
            return false;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
            canSwtichScreen = false;
        } else {
            if (!AppResources.isReady()) {
                canSwtichScreen = false;
            } else {
                if (mAnydoorView != null) {
                    canSwtichScreen = mAnydoorView.switchToCenterScreen();
                } else {
                    return false;
                }
            }
        }
        return canSwtichScreen;

    }

    /**
     * Clears the shared data in preferences only when all three gates pass; otherwise it returns
     * silently.
     */
    public void clearShareData() {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {

            } else {
                PreferenceUtils.clearShareData(mContext);
            }
        }
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public AddRecord getAddRecord() {
        return this.mAddRecord;
    }

    /**
     * Creates an empty AnydoorInfo on first use so callers never get null. A successful
     * initAnydoorInfo replaces it with the caller's object.
     */
    public synchronized AnydoorInfo getAnydoorInfo() {
        if (mAnydoorInfo == null) {
            mAnydoorInfo = new AnydoorInfo();
        }
        return mAnydoorInfo;
    }

    public AnydoorView getAnydoorView() {

        return mAnydoorView;
    }

    /**
     * Returns the view's current bottom margin, first set from the config padding. It returns 0
     * when a gate fails, the view is missing or it has no layout params.
     */
    public int getBottomPadding() {
        int bottomPadding = 0;
        if (!mToggle) {
            return bottomPadding;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {

                if (mAnydoorView != null) {
                    LayoutParams layoutParams = (LayoutParams) mAnydoorView.getLayoutParams();
                    if (layoutParams != null) {
                        bottomPadding = layoutParams.bottomMargin;
                    }
                }
            }
        }
        return bottomPadding;
    }

    public Context getContext() {
        return this.mContext;
    }

    public String getEncryptkey() {
        return this.mEncryptkey;
    }

    public H5OpenHostAppListener getH5OpenHostAppListener() {
        return this.mH5OpenHostAppListener;
    }

    public H5OpenHostAppWithClosePluginListener getH5OpenHostAppWithClosePluginListener() {
        return this.mH5OpenHostAppWithClosePluginListener;
    }

    public HostAppOpenH5Listener getHostAppOpenH5Listener() {
        return this.mHostAppOpenH5Listener;
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    /**
     * getDimension gives pixels as a float, and the cast truncates them, so 48.75 px becomes 48. A
     * failed resource lookup is logged and gives 0.
     */
    public int getInfoBarHeight() {
        int heigth = 0;
        if (!mToggle) {
            return heigth;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                try {
                    heigth = (int) AppResources.getResources().getDimension(R.dimen.rym_bule_height);
                } catch (Exception e) {
                    HFLogger.i(TAG, "Exception=" + e);
                }

            }
        }
        return heigth;
    }

    public OnCallAppFunctionListener getOnCallAppFunctionListener() {
        return this.onCallAppFunctionListener;
    }

    public OnCallAppFunctionResultListener getOnCallAppFunctionResultListener() {
        return this.mOnCallAppFunctionResultListener;
    }

    /**
     * No gates here; the height comes straight from DeviceInfoUtils.
     */
    public int getPluginHeight() {
        return DeviceInfoUtils.getInstance().getPluginHeight();
    }

    public String getPosition() {
        return mPosition;
    }

    public String getSDKVersion() {
        return ADConfigManager.getInstance().getConfig("version");
    }

    /**
     * Returns null when a gate fails; otherwise the stored value for the key.
     */
    public String getShareData(String key) {
        String shareData = null;
        if (!mToggle) {
            return shareData;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                shareData = PreferenceUtils.getShareData(mContext, key);
            }
        }
        return shareData;
    }

    public boolean getSingleLine() {
        return mSingleLine;
    }

    /**
     * Same as getBottomPadding, but for the top margin.
     */
    public int getTopPadding() {
        int topPadding = 0;
        if (!mToggle) {
            return topPadding;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
                if (layoutParams != null) {
                    topPadding = layoutParams.topMargin;
                }
            }
        }
        return topPadding;
    }

    public int getmCurrentScreen() {
        return mCurrentScreen;
    }

    public boolean isAnydoorViewEnable() {
        return mAnydoorViewEnable;
    }

    public boolean isEnableEdgeTouch() {
        return mEnableEdgeTouch;
    }

    public boolean isFullScreenShade() {
        return mIsFullScreenShade;
    }

    public boolean isInitAnydoorInfo() {
        return isInitAnydoorInfo;
    }

    /**
     * A stored flag wins over the default. Example: after setModuleEnable("x", false),
     * isModuleEnable("x", true) is false; for an unknown id, the default is returned.
     */
    public boolean isModuleEnable(String moduleId, boolean defalt) {
        boolean enable = true;
        Boolean tempEnable = mEnableModules.get(moduleId);
        if (tempEnable != null) {
            enable = tempEnable.booleanValue();
        } else {
            enable = defalt;
        }
        return enable;
    }

    /**
     * Same lookup as isModuleEnable, on the visibility map.
     */
    public boolean isModuleViewVisible(String moduleId, boolean defalt) {
        boolean enable = true;
        Boolean tempEnable = mEnableModuleViews.get(moduleId);
        if (tempEnable != null) {
            enable = tempEnable.booleanValue();
        } else {
            enable = defalt;
        }
        return enable;
    }

    public boolean isToggle() {
        return mToggle;
    }

    /**
     * The whole body runs under the class lock, so concurrent calls run one at a time. It returns
     * false for null arguments, an Activity context not in portrait, a second init, or resources
     * not ready. None of these early returns sets the init flag, so a later call can retry.
     */
    public boolean initAnydoorInfo(Context context, AnydoorInfo anydoorInfo) {
        boolean ret = false;
        HFLogger.i(TAG, "初始化任意门initAnydoorInfo");
        synchronized (PAAnydoor.class) {
            long startTime = System.currentTimeMillis();

            if (context == null || anydoorInfo == null) {
                return false;
            }
            // A non-Activity context skips the orientation check.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!isPortraitScreen(activity)) {
                    return false;

                }
            }
            if (isInitAnydoorInfo) {
                return false;
            }
            // The application context is stored so the singleton never keeps an activity alive.
            mContext = context.getApplicationContext();
            // This must come before the isReady check because it may switch AppResources to jar
            // mode.
            initJarUtils(mContext);

            if (!AppResources.isReady()) {
                return false;
            }

            // Resetting the flag lets the first connectivity event after this init refresh even in
            // the background.
            isRequest = true;

            // Configuration must be loaded before the getConfig reads below.
            ADConfigManager.getInstance().init(anydoorInfo.environment,
                    anydoorInfo.logState);
            PluginManager2.getInstance().prepare();
            final String logSwitch = ADConfigManager.getInstance().getConfig(
                    "logSwitch");

            final String sdkVersion = ADConfigManager.getInstance().getConfig(
                    "version");
            String date = ADConfigManager.getInstance().getConfig(
                    "date");
            final String environment = ADConfigManager.getInstance().getConfig(
                    "environment");

            String appId = anydoorInfo.appId;
            HFStatistics.setStatisticsInstance(new HFTalkingDataInstance());
            Context talkData = getInstance().getContext();
            // The appId is split on "_" and its last part goes to HFStatistics.init. Example:
            // "a_b_c" gives "c", and an id without "_" is passed whole. "_" splits to an empty
            // array, which is why len > 0 is checked.
            if ((!TextUtils.isEmpty(appId)) && (talkData != null)) {
                // 配置
                String[] s = appId.split("_");
                com.garnonia.hyperion.core.hfstatistics.HFStatistics.setReportUncaughtExceptions(true);
                String talkingDataAPPIId = ADConfigManager.getInstance().getConfig("talkingDataAppId");
                int len = s.length;
                if ((talkingDataAPPIId != null) && (len > 0)) {
                    HFStatistics.init(talkData, talkingDataAPPIId, s[(len - 1)]);
                }
            }

            // The caller's object is kept and changed in place: the device id, type, OS version
            // and SDK version are written into it.
            mAnydoorInfo = anydoorInfo;

            // 设置默认值
            mAnydoorInfo.devicedId = com.garnonia.hyperion.core.hfstatistics.HFStatistics.getDeviceId(mContext);
            mAnydoorInfo.deviceType = "android";
            mAnydoorInfo.osVersion = ScreenUtils.getOsVersion();
            mAnydoorInfo.sdkVersion = ADConfigManager.getInstance().getConfig("version");
            // 清空PAAnydoorLogin类中的临时变量
            PAAnydoorLogin.getInstance().clearLoginInfo();

            AnydoorSettings _instance = AnydoorSettings.getInstance(mContext);
            _instance.setAppId(mAnydoorInfo.appId);

            // This thread runs alongside the remaining steps, so the method can return true before
            // the database, managers and receiver are ready. The receiver is registered last,
            // after the managers are initialized.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String _sdkVersion = PreferenceUtils.getString(
                            mContext, "version", "0.0");
                    // The stored version defaults to "0.0", so a first run, or any version change,
                    // resets preferences and stores the current version.
                    if (!_sdkVersion.equals(sdkVersion)) {
                        PreferenceUtils.reset();
                        PreferenceUtils.putString(mContext, "version",
                                sdkVersion);
                    }

                    DatabaseManager.getInstance().init(mContext);
                    PluginManager2.getInstance().initData();
                    AppManager.getInstance().initData();
                    AppManager.getInstance().requestData();
                    PushMessageManager.getInstance().initData();


                    // Log switch "open", in any case: existing trees are replaced with a logcat
                    // tree at full level and native engine logging turns on. Any other value, or
                    // none, turns native logging off.
                    if ((logSwitch != null) && (logSwitch.equalsIgnoreCase("open"))) {
                        HFLogger.uprootAll();
                        HFLogcatTree tree = new HFLogcatTree();
                        HFLogcatTree.init().setLogLevel(HFLogLevel.FULL).setMethodCount(1);
                        HFLogger.plant(tree);
                        HFEngineCommonJNI.setEngineLogStatus(true);
                    } else {
                        HFEngineCommonJNI.setEngineLogStatus(false);
                    }

                    ADH5IfManager.initNativeFun();

                    try {// 第一次运行需要导库
                        // RUN_FIRST defaults to true, so a fresh install creates the database
                        // once. If creation throws, the flag stays true and the next init tries
                        // again.
                        if (PreferenceUtils.getBoolean(mContext, RUN_FIRST, true)) {
                            new DatabaseHelper(mContext).getWritableDatabase();
                            PreferenceUtils.putBoolean(mContext, RUN_FIRST, false);
                        }
                    } catch (Exception e) {
                        HFLogger.i(TAG, "数据库导库出错==" + e);
                    }

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mContext.registerReceiver(mNetChangeReceiver, filter);

                }

            }).start();

            // These run on the caller's thread while the background thread is still working.
            ADWebCacheManager.getInstance().init(mContext, anydoorInfo.appId);

            initImageFetcher();
            MessageCenter.getInstance().init(mContext);
            // Set only after every synchronous step. An exception from any step above reaches the
            // caller and leaves the flag false.
            isInitAnydoorInfo = true;


            HFLogger.i(TAG, "logSwitch=" + logSwitch + "; sdkVersion="
                    + sdkVersion + "; date=" + date + "; environment="
                    + environment);

            long endTime = System.currentTimeMillis();
            long processTime = endTime - startTime;
            HFLogger.i("processTime", "processTime init InfoTime" + (processTime));
            ret = true;

        }

        return ret;
    }

    /**
     * Checks for an asset with the jar name and closes the stream at once. If the open succeeds,
     * AppResources switches to jar mode; any exception leaves it unchanged.
     */
    private void initJarUtils(Context context) {
        boolean isJar = false;
        try {
            context.getAssets().open(AppResources.getJarName()).close();
            isJar = true;
        } catch (Exception e) {
            isJar = false;
        }

        if (isJar) {
            AppResources.setAsJar(context);
        }

    }

    /**
     * Returns if callbacks are already registered. Registration uses the application context on
     * API 14 and up, where Context.registerComponentCallbacks exists. The field is set only after
     * success, so a failed attempt is tried again on a later create.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initSysComponentCallbacks(Context context) {
        if (mSysComponentCallbacks != null) {
            return;
        }
        SysComponentCallbacks sysComponentCallbacks = new SysComponentCallbacks();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                context.getApplicationContext().registerComponentCallbacks(
                        sysComponentCallbacks);
                mSysComponentCallbacks = sysComponentCallbacks;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores configuration changes. On low memory it asks for garbage collection, which the VM
     * may or may not do.
     */
    static class SysComponentCallbacks implements ComponentCallbacks {

        private SysComponentCallbacks() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            System.gc();
        }
    }

    /**
     * childHight is the content height minus the viewport, which is the largest scroll offset.
     * firstID at or below 0 pins the host to the top and at or above that offset pins it to the
     * bottom; otherwise the AnydoorView scrolls with the host. Example: child 2000, viewport 800,
     * firstID 1300 pins the host to 1200. A null scrollView always goes to scrollWithHost with a
     * range of 0.
     */
    public void onScollHostView(int dx, ScrollView scrollView, int firstID,
                                int scrollDy) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                if (mAnydoorView != null
                        && mAnydoorView.getVisibility() == View.VISIBLE) {
                    int childHight = 0;
                    if (scrollView != null && scrollView.getChildCount() > 0) {
                        childHight = scrollView.getChildAt(0).getHeight()
                                - scrollView.getHeight();
                    }

                    if (firstID <= 0 && scrollView != null) {
                        scrollView.scrollTo(scrollView.getScrollX(), 0);
                    } else if (firstID >= childHight && scrollView != null) {
                        scrollView.scrollTo(scrollView.getScrollX(),
                                childHight);
                    } else {
                        mAnydoorView.scrollWithHost(dx, 0,
                                childHight, firstID, scrollDy);
                    }
                }
            }
        }
    }

    /**
     * dx picks between two fixed scrollWithHost calls whose fourth and fifth arguments swap
     * between 0 and 20.
     */
    public void onScollHostView(boolean dx, int top, boolean needInt) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                if (dx) {
                    if (mAnydoorView != null) {
                        mAnydoorView.scrollWithHost(-1, 0, 20, 0, 20);
                    }

                } else {
                    if (mAnydoorView != null) {
                        mAnydoorView.scrollWithHost(-1, 0, 20, 20, 0);
                    }
                }
            }
        }

    }

    /**
     * View.scrollTo moves the view's content, not the view's position in its parent.
     */
    public void scrollAnydoorViewTo(int x, int y) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else {
                this.mAnydoorView.scrollTo(x, y);
            }
        }

    }

    /**
     * Overwrites what isNewActivity treats as already served, so setting the current host makes
     * the next createAnydoorView for it return null.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Hiding uses INVISIBLE, which keeps the view's layout space, unlike GONE.
     */
    public void setAnyDoorVisible(boolean visible) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else {
                mAnydoorView.setVisibility(visible ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }

    /**
     * 任意门的显示和隐藏,目的是把任意门浮层放置外部
     *
     * @param anydoorHidden 接口的实现者，内部实现anydoorHidden
     */
    public void setAnydoorHidden(AnydoorHidden anydoorHidden) {
        mAnydoorHidden = anydoorHidden;
    }

    public void setAnydoorViewEnable(boolean enable) {
        this.mAnydoorViewEnable = enable;
    }

    /**
     * The margin is changed in place, and the params are set again so the view lays itself out
     * anew.
     */
    public void setBottomPadding(int bottomPadding) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else {
                LayoutParams layoutParams = (LayoutParams) mAnydoorView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.bottomMargin = bottomPadding;
                    mAnydoorView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 设置 dragView 是否能够滑动到顶部或者底部
     *
     * @param enableEdgeTouch
     */
    public void setEnableEdgeTouch(boolean enableEdgeTouch) {
        this.mEnableEdgeTouch = enableEdgeTouch;
    }

    public void setEncryptkey(String encryptkey) {
        this.mEncryptkey = encryptkey;
    }

    public void setFullScreenShade(boolean isFullScreenShade) {
        this.mIsFullScreenShade = isFullScreenShade;
    }

    public void setH5OpenHostAppListener(H5OpenHostAppListener h5OpenHostAppListener) {
        this.mH5OpenHostAppListener = h5OpenHostAppListener;
    }

    public void setH5OpenHostAppWithClosePluginListener(H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener) {
        this.mH5OpenHostAppWithClosePluginListener = h5OpenHostAppWithClosePluginListener;
    }

    public void setHostAppOpenH5Listener(HostAppOpenH5Listener hostAppOpenH5Listener) {
        this.mHostAppOpenH5Listener = hostAppOpenH5Listener;
    }

    public void setIsCreateAnydoorViewFalse() {
        isCreateAnydoorView = false;
    }

    /**
     * Once the flag is cleared, initAnydoorInfo can run again instead of returning false.
     */
    public void setIsInitAnydoorInfoFalse() {
        isInitAnydoorInfo = false;
    }

    public void setIsfullScreenShade(boolean isFullScreen) {
        this.mIsFullScreenShade = isFullScreen;
    }

    /**
     * Disabling also hides the module view, but enabling leaves the visibility flag alone.
     * Example: disable then enable "x", and isModuleViewVisible("x", true) is still false until
     * setModuleViewVisible("x", true).
     */
    public void setModuleEnable(String moduleId, boolean isEnable) {
        mEnableModules.put(moduleId, Boolean.valueOf(isEnable));
        if (!isEnable) {
            mEnableModuleViews.put(moduleId, isEnable);
        }
    }

    public void setModuleViewVisible(String moduleId, boolean isEnable) {
        mEnableModuleViews.put(moduleId, Boolean.valueOf(isEnable));
    }

    /**
     * @param isVisible true 显示 false 不显示
     * @Title: setNavigationBarVisible
     * @Description: 设置任意门静态页面的状态栏是否显示
     * @return: void
     */
    public void setNavigationBarVisible(boolean isVisible) {
        CacheableWebViewActivity.setNavigationBarVisible(isVisible);
    }

    public void setOnCallAppFunctionListener(OnCallAppFunctionListener onCallAppFunctionListener) {
        this.onCallAppFunctionListener = onCallAppFunctionListener;
    }

    public void setOnCallAppFunctionResultListener(OnCallAppFunctionResultListener onCallAppFunctionResultListener) {
        this.mOnCallAppFunctionResultListener = onCallAppFunctionResultListener;
    }

    /**
     * Writes through PreferenceUtils only when all three gates pass.
     */
    public void setShareData(String key, String value) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                PreferenceUtils.setShareData(mContext, key, value);
            }
        }
    }

    /**
     * Sends the event to the statistics helper only when all three gates pass.
     */
    public void setTalkingData(String eventId, String eventName, Map<String, String> params) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady()) {
            } else {
                TalkingDataHelper.setTalkingData(eventId, eventName, params);
            }
        }
    }

    /**
     * Mirror of setBottomPadding, for the top margin.
     */
    public void setTopPadding(int topPadding) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = topPadding;
                    mAnydoorView.setLayoutParams(layoutParams);
                }
            }

        }
    }

    /**
     * Stores the tracker that getAddRecord returns.
     */
    public void setmAddRecor(AddRecord addRecord) {
        this.mAddRecord = addRecord;
    }

    /**
     * Stored as given, with no range check; the field starts at 2.
     */
    public void setmCurrentScreen(int currentScreen) {
        mCurrentScreen = currentScreen;
    }

    /**
     * Forwarded only while the view is VISIBLE, so calls made while it is hidden are ignored.
     */
    public void showMainScreenPluginView(int index, boolean visible) {
        if (!mToggle) {
            return;
        }
        if (!isInitAnydoorInfo) {
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            if (!AppResources.isReady() || (mAnydoorView == null)) {
            } else if (mAnydoorView.getVisibility() == View.VISIBLE) {
                mAnydoorView.showMainScreenPluginView(index, visible);
            }
        }
    }

    /**
     * Implemented by the host to receive an event as two strings and an attribute map.
     */
    public interface AddRecord {
        public void trackEvent(String ec, String ea, HashMap<String, String> attributes);
    }

    public interface AnydoorHidden {

        public void AnydoorHidden(boolean isHidden);

    }

    public interface H5OpenHostAppListener {
        public void h5OpenHostApp(String param);
    }

    public interface H5OpenHostAppWithClosePluginListener {
        public void h5OpenHostAppWithClosePlugin(String param);
    }

    public interface HostAppOpenH5Listener {
        public void hostAppOpenH5(boolean ison, String param);
    }

    public interface OnCallAppFunctionListener {
        public void onCallAppFunction(String param);
    }

    /**
     * Reports whether an app-function call succeeded, together with its result string.
     */
    public interface OnCallAppFunctionResultListener {
        public void onCallResult(boolean success, String result);
    }

    public interface RequestLocationUpdatesListener {
        public void requestLocation();
    }

    public interface UpdateLocationListener {
        public void updateLocation(String address, String msgKey);
    }

}
