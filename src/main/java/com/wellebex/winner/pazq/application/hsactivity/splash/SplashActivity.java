/*
 * Runs the app's launch screen, which decides where the user goes first. onCreate starts
 * prefetches and a background thread that connects to the server, checks the client certificate
 * and an optional trade scheme, and loads config. Server replies come back through mHandler as
 * NetworkEvent messages, grouped by function id. They set readiness flags on PASApplication and
 * call proceedToNextPage, which sends the user on once every flag is set. The active flag makes
 * that hand-off happen at most once. A timeout runnable forces the flags when replies are slow,
 * and an optional advertising countdown runs before the main page opens.
 */
package com.wellebex.winner.pazq.application.hsactivity.splash;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.system.FileDownPacket;
import com.wellebex.comm.protocol.packet.common.macs.MacsQueryStockTypePacket;
import com.wellebex.comm.protocol.packet.common.macs.MacsRegOrActivePacket;
import com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket;
import com.wellebex.sdk.net.protocol.packet.quote.init.entity.QuoteInitEntry;
import com.wellebex.hybrid.BaseActivity;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.DataCleaner;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.CipherUtils;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.ZipManager;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PAHomeActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AdvertisingBean;
import com.wellebex.winner.pazq.pingan.beans.AppAdBean;
import com.wellebex.winner.pazq.pingan.beans.PersonCenterDataBean;
import com.wellebex.winner.pazq.pingan.beans.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.PersonCenterManager;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.PushManager2;
import com.wellebex.winner.pazq.pingan.format.WebRouter;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;
import com.wellebex.winner.pazq.service.AppUpgradeService;
import com.wellebex.winner.pazq.service.TuffyService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.push.OnReceivePushMsgListener;
import com.pingan.anydoor.module.push.PAAnydoorPush;
import com.pingan.anydoor.module.push.model.ADPushMsgInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplashActivity extends BaseActivity implements IDataCallBack {
    /**
     * Static, so it outlives this activity. proceedToNextPage sets it from upgradeLaunch, and
     * handleAdvertisingResponse reads it to choose the download delay.
     */
    private static boolean lastUpgradeLaunch = false;

    private PASApplication app;

    private Intent nextIntent;

    /**
     * Filled from the default display in onCreate; the deprecated getWidth/getHeight calls give
     * raw pixels.
     */
    public static int screenWidth = 0;

    public static int screenHeight = 0;

    private ImageView adImageView;

    private TextView secondsText;

    private PersonCenterManager personCenterManager;

    final int retryLimit = 3;

    /**
     * Gate for proceedToNextPage and the dialogs. It is cleared by the first successful hand-off
     * and by onDestroy, so later replies and dialogs do nothing.
     */
    private boolean active = true;

    /**
     * Stays true while the connect-failed dialog is pending or shown, so repeated network errors
     * do not stack dialogs.
     */
    private boolean connectErrorShowing = false;

    /**
     * Set only when the installed version is newer than the stored one and no launcher shortcut
     * was found; it sends proceedToNextPage to page "0-1".
     */
    private boolean upgradeLaunch = false;

    /**
     * Taken in onCreate; scheduleNextPage reports the difference from it as the launch time.
     */
    private long startTimeMillis = 0;

    /**
     * The advertisement image is downloaded here first and only renamed to adImagePath on success.
     * A failed download therefore never replaces the image that gets shown.
     */
    private String tmpAdImagePath;

    private String adImagePath;

    private TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SplashActivity", "***START***");
        // A deep link with PAHomeActivity already open is handed straight to WebRouter, and the
        // splash finishes without any setup.
        Uri openURI = getIntent().getData();
        if (openURI != null) {
            Activity activity = PASApplication.getInstance2().getStateManager().findActivity(PAHomeActivity.class);
            if (activity != null) {
                String url = openURI.toString();
                WebRouter.open(this, url);
                finish();
                return;
            }
        }

        startTimeMillis = System.currentTimeMillis();
        app = (PASApplication) getApplication();
        setContentView(R.layout.splash_activity);
        // 预先获取广告信息和个人中心数据
        UserManager.getAdvertisingBean(this, AppConstants.UrlConstants.ADVERTISING_URL);
        UserManager.getPersonCenterInfo(this, AppConstants.UrlConstants.PERSON_CENTER_URL);
        personCenterManager = PersonCenterManager.getInstance(this);
        // 启动tuffy
        Intent intentTuffy = new Intent(this, TuffyService.class);
        startService(intentTuffy);
        WindowManager wm = this.getWindowManager();
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // 广告位的图片
        adImagePath = getFilesDir().getPath() + "/advertising.jpg";
        tmpAdImagePath = getFilesDir().getPath() + "/tmp.jpg";
        // 检测第一次启动，显示引导页
        SharedPreferences sf = this.getSharedPreferences("version", Context.MODE_PRIVATE);
        // The default "0" makes any real version compare as newer on a device with no stored
        // value.
        String lastClientVer = sf.getString("clientversion", "0");
        if (StringUtils.compareVersion(AppCacheConfig.appVersion, lastClientVer) > 0) {
            if (!hasLauncherShortcut()) {
                StringUtils.createShortcut(this);
                app.getUserDataStore().putString("first_time", "false");
                upgradeLaunch = true;
            }
        }
        // The network work runs on its own thread; its results reach the UI through mHandler and
        // runOnUiThread.
        initSiteInBackground();
        // 恢复联合登录缓存的session
        restoreCachedSessions();
        PushManager2.getInstance().setEnabled(true);
    }

    /**
     * 由缓存恢复session
     */
    private void restoreCachedSessions() {
        // 由缓存中恢复session
        CacheManager cm = PASApplication.getInstance2().getDataManager();
        // Cache area 2 holds the encrypted session list and the index of the current session as
        // separate keys.
        String cachedSessions = cm.get(2, "_USER_sessions");
        String sessionsJson = CipherUtils.decrypt(cachedSessions,
                "1qaz2wsx3edc4rfv");
        String sessionIndex = cm.get(2,
                "_USER_sessionindex");
        if (!TextUtils.isEmpty(sessionsJson)) {
            try {
                List<Session> sessions = JSON.parseArray(sessionsJson,
                        Session.class);
                if (sessions != null && sessions.size() > 0) {
                    PASApplication.getInstance2().getDataStore()
                            .setSessions(sessions);
                    // The index picks the current session only when it is in range. For example,
                    // "1" with two sessions picks the second, while "2" with two sessions is
                    // skipped.
                    if (!TextUtils.isEmpty(sessionIndex)) {
                        int index = Integer.parseInt(sessionIndex);
                        if (sessions.size() > index) {
                            Session session = sessions.get(index);
                            PASApplication.getInstance2().getDataStore()
                                    .setCurrentSession(session);
                            CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                            String ssoTicket = cacheManager.get(2, "rym_ssoticket");
                            String sessionSecret = cacheManager.get(2, "rym_sessionsecret");
                            String mamcId = cacheManager.get(2, "rym_mamcId");
                            // The cached login is restored only when all three values are present;
                            // a fresh copy is then requested below.
                            if (ssoTicket != null && sessionSecret != null && mamcId != null) {
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.key = sessionSecret;
                                loginInfo.mamcID = mamcId;
                                loginInfo.mamcSsoTicket = ssoTicket;
                                loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
                                PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                            }
                            //同步任意门的交易session
                            HttpListenerImpl listener = new HttpListenerImpl(RenYiMenResponseBean.class, this);
                            // The reply arrives in onDataRefresh as id 3005, which replaces the
                            // three cached values.
                            HttpManager.getRymInfoAction(listener);

                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The value is removed before it is put, so the key always ends up as "1".
        cm.remove(2, "myAssstsTip");
        cm.put(2, "myAssstsTip", "1");

        //接收消息
        registerPushListener();
    }

    /**
     * Looks for a launcher favorite whose title equals app_name. The provider authority depends on
     * the SDK: below 8 it is the launcher one, otherwise launcher2.
     */
    private boolean hasLauncherShortcut() {
        String url = "";
        int sdkVersion = getSdkVersion();
        if (sdkVersion < 8) {
            url = "content://com.android.launcher.settings/favorites";
        } else {
            url = "content://com.android.launcher2.settings/favorites";
        }
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(url), new String[]{
                "title", "iconResource"}, "title=?", new String[]{
                getString(R.string.app_name)}, null);
        // A null cursor, for example from a launcher without this provider, counts as no shortcut.
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (found) {
            return true;
        } else {
            return false;
        }
    }

    private static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Opens trade home only when the launching intent uses the configured trade scheme and passes
     * two checks. The signing certificate digest of the package named in "From" must equal a fixed
     * value. "VerifyCode" must also match a digest of that value plus an hour stamp.
     */
    private void checkTradeSchema() {
        String schema = this.getIntent().getScheme();
        String schema_name = PASApplication.getInstance2().getConfigManager()
                .getConfig("trade_schema_name");
        if (schema != null && schema.equals(schema_name)) {
            Uri myURI = this.getIntent().getData();
            String strFrom = myURI.getQueryParameter("From");
            String strUrlVerifyCode = myURI.getQueryParameter("VerifyCode");
            try {
                PackageInfo packageInfo = this
                        .getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(strFrom,
                                PackageManager.GET_SIGNATURES);
                Signature[] signs = packageInfo.signatures;
                // Only the first signature of the calling package is compared.
                Signature sign = signs[0];

                String sysPortfolioMd5 = StringUtils
                        .toDigestHex(sign.toByteArray());
                // The hour stamp has hour precision, and a second stamp is taken ten minutes
                // earlier. At 14:05 the two stamps are hours 14 and 13, so both are accepted; at
                // 14:30 both are hour 14.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy年MM月dd日HH");

                Date curDate = new Date(System.currentTimeMillis());
                Date oldDate = new Date(System.currentTimeMillis() - 10 * 60
                        * 1000);

                String strCurTime = formatter.format(curDate);
                String strOldTime = formatter.format(oldDate);

                String localVerifyCode1 = StringUtils.toDigestHex(
                        ("98A6788BEEAEAA9446E0A7D146D222BE" + strCurTime)
                                .getBytes());
                String localVerifyCode2 = StringUtils.toDigestHex(
                        ("98A6788BEEAEAA9446E0A7D146D222BE" + strOldTime)
                                .getBytes());

                if (sysPortfolioMd5
                        .equals("98A6788BEEAEAA9446E0A7D146D222BE")
                        && (localVerifyCode1.equals(strUrlVerifyCode) || localVerifyCode2
                        .equals(strUrlVerifyCode))) {
                    // The "entry" flag is recorded before the trade home page opens.
                    app.getUserDataStore().putString("entry", "trade");
                    PageNavigator.openTradeHome(SplashActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initSiteInBackground() {
        Thread thread = new Thread() {
            public void run() {
                // Clearing the flags first means a retry from the connect-failed dialog starts
                // from a clean state.
                PASApplication.getInstance2().resetReadyFlags();
                String host = app.getUserDataStore().getString("site_current");
                boolean usedns = false;
                // In the "pro" environment with use_dns on, the stored site is ignored and the
                // default site is taken and saved again.
                if ("pro".equalsIgnoreCase(AppConstants.environment) && PASApplication.getInstance2().getConfigManager().getBoolean("use_dns")) {
                    usedns = true;
                }
                if (TextUtils.isEmpty(host) || usedns) {
                    DataCleaner cleaner = DataCleaner.getInstance();
                    host = cleaner.getDefaultSite();
                    PASApplication.getInstance2().getUserDataStore().putString("site_current", host);

                }
                // A stored "tcp" selects connection mode 1; any other value selects 0.
                boolean http = app.getUserDataStore().getString("network_type")
                        .equals("tcp") ? true : false;
                RequestSender.connect(host, http ? 1 : 0);
                // When certificate data is on file, this sends a request whose reply comes back to
                // mHandler as function 210.
                checkClientCert();
                app.getConfigManager().load(getApplicationContext());
                checkTradeSchema();
                // With all flags set, the proceedToNextPage call just after can already move on,
                // unless onDestroy or an earlier call has cleared active.
                PASApplication.getInstance2().setAllReady();
                proceedToNextPage();
                // The timeout is read from config in seconds; for example, 5 gives 5000 ms. When
                // it fires, timeoutRunnable forces readiness.
                mHandler.postDelayed(timeoutRunnable, app.getConfigManager()
                        .getInt("splash_out_time") * 1000);
            }
        };
        thread.start();
    }

    /**
     * Fallback for a failed or empty quote-init reply. It parses the Base64 "quote_init_data"
     * cached by an earlier success. On a decode or parse failure it returns false and does not
     * mark permission ready. When there is no cache, or parsing works, it marks permission ready
     * and returns true.
     */
    private boolean loadQuoteInitData() {
        String initStr = app.getConfigManager().getConfig("quote_init_data");
        if (!TextUtils.isEmpty(initStr)) {
            byte[] initData;
            try {
                initData = android.util.Base64.decode(initStr, android.util.Base64.NO_WRAP);
                new QuoteSimpleInitPacket(initData);
            } catch (Exception e) {
                return false;
            }
        }
        app.markPermissionReady();
        return true;
    }

    /**
     * 客户端证书检查，如果没有证书的话，则发送注册请求
     */
    public void checkClientCert() {
        String phoneNum = app.getUserDataStore().getString("user_telephone");
        String cert = app.getUserDataStore().getString("user_cert");
        // Without a stored phone number or certificate, the user is treated as unregistered and
        // login readiness is granted at once.
        if (StringUtils.isBlank(phoneNum) || StringUtils.isBlank(cert)) {
            app.markLoginReady();
            app.getUserDataStore().putString("is_registed", "false");
            proceedToNextPage();
        } else {
            MacsRegOrActivePacket regQryPkt = new MacsRegOrActivePacket();
            regQryPkt.setMobile(phoneNum);
            // The request carries the stored phone number and certificate, register type 3, app
            // type "Aph", the app version and the device IMEI and IMSI.
            regQryPkt.setRegisterType(3L);
            regQryPkt.setCert(cert);
            regQryPkt.setAppType("Aph");
            regQryPkt.setClientVersion(AppCacheConfig.appVersion);
            TelephonyManager tm = (TelephonyManager) app
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            regQryPkt.setImei(imei);
            regQryPkt.setImsi(imsi);
            RequestSender.send(regQryPkt, mHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Cuts the connection and cancels the timers before the default back handling closes
            // the activity.
            shutdown();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean shutdown() {
        RequestSender.disconnect();
        mHandler.removeCallbacks(timeoutRunnable);
        uiDelayHandler.removeCallbacks(countdownRunnable);
        return true;
    }

    /**
     * The bytes in column "vc_file_content" are saved as cpsc.zip in the files directory, then
     * unzipped into files/src.
     */
    private void unpackCpscFile(FileDownPacket downPkt) {
        byte[] data = downPkt.getDataset().getBytes("vc_file_content");
        String dirPathStr = getFilesDir().getPath();
        String destFileStr = dirPathStr + "/src";
        String cpsc = dirPathStr + "/cpsc.zip";
        ZipManager.getInstance().saveFile(data, cpsc, dirPathStr);
        ZipManager.getInstance().unzip(cpsc, destFileStr);

    }

    /**
     * Synchronized because it is called from the background thread, from mHandler and from the
     * timeout. The first call that finds every flag ready and active still true clears active, so
     * the navigation below runs only once.
     */
    private synchronized void proceedToNextPage() {
        if (app.isAllReady() && active) {
            active = false;
            mHandler.removeCallbacks(timeoutRunnable);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = getIntent().getData();
                    nextIntent = new Intent();
                    nextIntent.setData(uri);

                    // Recorded here so later advertising downloads can skip their delay after an
                    // upgrade launch.
                    lastUpgradeLaunch = upgradeLaunch;
                    if (upgradeLaunch) {
                        PageNavigator.openPage(SplashActivity.this, "0-1", nextIntent);
                        finish();
                        // With && above ||, this reads: (not logged in and registration forbidden)
                        // or logged in.
                        if (!app.getUserDataStore().isUserLoggedIn()
                                && app.getConfigManager().getBoolean("is_forbidden_reg")
                                || app.getUserDataStore().isUserLoggedIn()) {
                            MessageCenter.refresh(SplashActivity.this, mHandler);
                        }
                    } else if (app.getConfigManager()
                            .getBoolean("is_forbidden_reg")
                            || "true".equals(app.getUserDataStore()
                            .getString("is_registed"))) {
                        if (StringUtils.isBlank(app.getUserDataStore().getString("user_telephone"))) {
                            app.getUserDataStore().putString("user_telephone", app.getUserDataStore().getTelephone());
                        }
                        MessageCenter.refresh(SplashActivity.this, mHandler);
                        if (app.getDataStore().hasCurrentSession()) {
                            PageNavigator.openTradeHome(SplashActivity.this);
                            finish();
                        } else {
                            scheduleNextPage();
                        }
                    } else {
                        // An unregistered user goes to page "1-3". "next_activity_id" names what
                        // follows: "1-21-1" with a trade session, "1-4" without one.
                        if (app.getDataStore().hasCurrentSession()) {
                            nextIntent.putExtra("next_activity_id", "1-21-1");
                        } else {
                            nextIntent.putExtra("next_activity_id", "1-4");
                        }
                        PageNavigator.openPage(SplashActivity.this, "1-3", nextIntent);
                        finish();
                    }
                }
            });
        }
    }

    private void scheduleNextPage() {
        // Reports the time since onCreate, then waits one second before showing the main page or
        // the advertisement.
        EventTracker.onEvent(this, "launch", "time", null, System.currentTimeMillis() - startTimeMillis);
        if (FormatUtils.shouldSkipAd()) {
            uiDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainPage();
                }
            }, 1000);
        } else {
            uiDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAdvertisingPage();
                }
            }, 1000);
        }
    }

    private void openMainPage() {
        PageNavigator.openPage(this, "1-4", nextIntent);
        finish();
    }

    private void showAdvertisingPage() {
        skipView = (TextView) findViewById(R.id.tv_skip);
        secondsText = (TextView) findViewById(R.id.tv_seconds);
        adImageView = (ImageView) findViewById(R.id.iv_advertising);
        // The advertisement appears only if an earlier run already downloaded advertising.jpg;
        // otherwise the main page opens at once.
        boolean exists = (new File(adImagePath)).exists();
        if (exists && adImageView != null) {
            final BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(adImageView, adImagePath, new BitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadFailed(ImageView v, String s, Drawable drawable) {

                }

                @Override
                public void onLoadCompleted(ImageView v, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_advertising);
                    v.setImageBitmap(bitmap);
                    // The advertising layout stays hidden until the bitmap has loaded. The
                    // countdown then starts 200 ms later.
                    rl.setVisibility(TextView.VISIBLE);
                    Message advertisingMessage = Message.obtain();
                    advertisingMessage.obj = "show_advertising";
                    bitmapUtils.clearCache();
                    uiDelayHandler.postDelayed(countdownRunnable, 200);
                }
            });
        } else {
            openMainPage();
        }
    }

    protected void showConnectFailedDialog() {
        // Retry runs the whole background setup again; exit finishes and ends the app.
        if (!connectErrorShowing) {
            connectErrorShowing = true;
            final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
                    this).setIcon(
                    android.R.drawable.ic_dialog_alert);
            mAlertDialog.setTitle("信息提示").setMessage("连接服务器失败，再次尝试连接？");
            DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                        app.exitApp();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        initSiteInBackground();
                    }
                    connectErrorShowing = false;
                }
            };
            mAlertDialog.setPositiveButton("连接", mOnClickListener);
            mAlertDialog.setNegativeButton("退出", mOnClickListener);
            // The show is posted and checked against active again when it runs, so a dialog never
            // appears after the hand-off or onDestroy.
            if (!isFinishing()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (active) {
                            mAlertDialog.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Records the unregistered state, then asks the user to confirm; confirming calls
     * proceedToNextPage again.
     */
    private void markNotRegistered() {
        app.getUserDataStore().putString("is_registed", "false");
        showCertExpiredDialog();
    }

    /**
     * 判断错误号是否属于证书校验失败的错误号
     */
    private boolean isCertErrorNo(long errNo) {
        // Reads a comma list from config. For example, "1001,1002" with errNo 1002 gives true. In
        // "1001,x,1002", parsing stops at "x", so 1002 is never reached and the result is false.
        String errorNos = app.getConfigManager().getConfig("cert_verify_error_no");
        String[] errorNoArray = errorNos.split(",");
        for (String error : errorNoArray) {
            try {
                long errorNo = Long.valueOf(error);
                if (errorNo == errNo) {
                    return true;
                }
            } catch (Exception e) {
                break;
            }
        }
        return false;
    }

    private void showCertExpiredDialog() {
        final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
                this).setIcon(
                android.R.drawable.ic_dialog_alert);
        mAlertDialog.setTitle("信息提示").setMessage("证书失效，请重新注册！");
        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    proceedToNextPage();
                }
            }
        };
        mAlertDialog.setPositiveButton("确定", mOnClickListener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    mAlertDialog.show();
                }
            }
        });
    }

    /**
     * A connected active network whose extra info contains "wap" in any case counts as a WAP
     * connection.
     */
    private boolean isWapConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo netinfo = manager.getActiveNetworkInfo();
            if (netinfo != null && netinfo.getExtraInfo() != null
                    && netinfo.isConnected()) {
                if (netinfo.getExtraInfo().toLowerCase().contains("wap")) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Does nothing when netconnected is true. Otherwise it shows a no-network message, or WAP
     * instructions when isWapConnected matches. Either button finishes the activity, and "设置" also
     * disconnects and opens wireless settings.
     */
    private void showNetworkError(boolean netconnected) {
        String msg_nonet = "网络连接不可用,请到系统设置中打开网络连接!";
        String msg_wap_conn = "当前连接为WAP连接，请到系统设置中打开移动网络设置，进入接入点名称，设置接入点为NET。";
        if (!netconnected) {
            if (isWapConnected(getApplicationContext()))
                msg_nonet = msg_wap_conn;
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setTitle("网络不可用").setMessage(msg_nonet);
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            shutdown();
                            Intent intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                            SplashActivity.this.startActivity(intent);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                        SplashActivity.this.finish();
                    }
                };
                builder.setPositiveButton("设置", l);
                builder.setNegativeButton(android.R.string.cancel, l);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            builder.show();

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only NetworkEvent payloads are handled; other messages are dropped.
            if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
                return;
            }
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (event.getReturnCode() != 0) {
                String errMsg = event.getErrorInfo();
                String errNoStr = event.getErrorNo();
                StringUtils.showToast(errMsg);
                // The error number is parsed as an int to choose a case. -10500, -10300 and -10200
                // give the retry dialog, and -10400 and -101 give the no-network dialog.
                int errno = Integer.parseInt(errNoStr);
                switch (errno) {
                    case -10500:
                    case -10300:
                    case -10200:
                        Log.e("Error Message", "ErrorConstant.other " + errno);
                        showConnectFailedDialog();
                        break;
                    case -10400:
                    case -101:
                        Log.e("Error Message",
                                "ErrorConstant.MOBILE_NETWORK_DISABLE");
                        showNetworkError(false);
                        break;
                    default:
                        // Other errors: a function 210 error still carries a packet, so a
                        // certificate error in it marks the user unregistered. A quote-init (5006)
                        // error falls back to the cached init data.
                        if (event.getFunctionId() == 210) {
                            MacsRegOrActivePacket regActivePkt = new MacsRegOrActivePacket(
                                    event.getMessageBody());
                            if (isCertErrorNo(Long.parseLong(regActivePkt.getErrorNo()))) {
                                markNotRegistered();
                            }
                        } else if (event.getFunctionId() == 5006) {
                            loadQuoteInitData();
                            proceedToNextPage();
                        }
                        break;
                }

            } else {
                if (event.getFunctionId() == 5006) {
                    QuoteSimpleInitPacket data = null;
                    byte[] buf = event.getMessageBody();
                    if (buf != null && buf.length > 0) {
                        try {
                            data = new QuoteSimpleInitPacket(buf);
                            // The init date comes from the first init entry. The encoded answer
                            // data is stored under "quote_init_data" for loadQuoteInitData to use
                            // on a later failure.
                            app.getConfigManager().setConfig("quote_init_date",
                                    String.valueOf(((QuoteInitEntry) data.getInitEntries().get(0)).initDate));
                            String encodeStr = StringUtils.encodeData(data
                                    .getAnsData());
                            app.getConfigManager().setConfig("quote_init_data",
                                    encodeStr);
                            LogUtil.debug(
                                    "初始化 市场数量",
                                    data.getMarkets() != null ? data.getMarkets().size() + ""
                                            : "null");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            loadQuoteInitData();
                        }
                        app.markPermissionReady();
                    }
                    // An empty body or a parse failure both leave data null, so the cache fallback
                    // runs before the hand-off is tried.
                    if (data == null) {
                        loadQuoteInitData();
                    }
                    proceedToNextPage();
                } else if (event.getFunctionId() == 300) {
                    app.getConfigManager().handleEvent(event);
                    // The config reply arrived, so the timeout no longer applies. From here the
                    // upgrade decision controls when data readiness is set.
                    mHandler.removeCallbacks(timeoutRunnable);
                    // 升级
                    final DbUtils dbUtils = DbUtils
                            .getInstance(getApplicationContext());
                    String path = dbUtils.getValue("url_cpsc_home_file");
                    // A stored home-file URL starts a download whose reply arrives as function
                    // 303.
                    if (!TextUtils.isEmpty(path)) {
                        TradeRequestSender.downloadFile(path, mHandler);
                    }
                    String suggestVer = app.getConfigManager().getConfig(
                            "c_update_sug_ver");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            SplashActivity.this).setIcon(
                            android.R.drawable.ic_dialog_alert).setTitle("版本升级");
                    String message = app.getConfigManager().getConfig("c_update_str");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    String forceVer = app.getConfigManager().getConfig(
                            "c_update_force_ver");
                    // Below "c_update_force_ver", only an upgrade button is offered. Data
                    // readiness is never set then, so the splash cannot move on. For example, with
                    // force 3.0 and suggest 3.2, version 2.9 is forced, 3.1 gets the optional
                    // dialog and 3.2 goes straight through.
                    if (StringUtils.compareVersion(AppCacheConfig.appVersion, forceVer) >= 0) {
                        if (StringUtils.compareVersion(AppCacheConfig.appVersion, suggestVer) < 0) {
                            builder.setPositiveButton("确认升级",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            String downloadUrl = app
                                                    .getConfigManager()
                                                    .getConfig("c_update_url");
                                            Intent intent = new Intent(
                                                    SplashActivity.this,
                                                    AppUpgradeService.class);
                                            intent.putExtra(
                                                    "mDownloadUrl",
                                                    downloadUrl);
                                            startService(intent);
                                            dialog.dismiss();
                                            // Either button of the optional dialog marks data
                                            // ready and re-runs the certificate check, which leads
                                            // to proceedToNextPage.
                                            app.markDataReady();
                                            checkClientCert();
                                        }
                                    });
                            builder.setNegativeButton("继续使用",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            app.markDataReady();
                                            checkClientCert();
                                        }
                                    });
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    builder.show();
                                }
                            });
                        } else {
                            app.markDataReady();
                            proceedToNextPage();
                        }
                    } else {
                        // For a forced upgrade the connection is dropped before the dialog is
                        // shown.
                        RequestSender.disconnect();
                        builder.setPositiveButton("确认升级",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        String downloadUrl = app
                                                .getConfigManager().getConfig(
                                                        "c_update_url");
                                        Intent intent = new Intent(
                                                SplashActivity.this,
                                                AppUpgradeService.class);
                                        intent.putExtra(
                                                "mDownloadUrl",
                                                downloadUrl);
                                        startService(intent);
                                        dialog.dismiss();
                                    }
                                });
                        post(new Runnable() {
                            @Override
                            public void run() {
                                builder.show();
                            }
                        });
                    }
                } else if (event.getFunctionId() == 210) {
                    MacsRegOrActivePacket regActivePkt = new MacsRegOrActivePacket(
                            event.getMessageBody());
                    // Login readiness is set whatever the outcome. A result code outside the
                    // configured certificate error list counts as registered.
                    app.markLoginReady();
                    if (!isCertErrorNo(Long.parseLong(regActivePkt.getErrorNo()))) {
                        app.getUserDataStore().putString("is_registed", "true");
                        proceedToNextPage();
                    } else {
                        markNotRegistered();
                    }
                } else if (event.getFunctionId() == 231) {
                    byte[] buf = event.getMessageBody();
                    MacsQueryStockTypePacket resultPacket = new MacsQueryStockTypePacket(buf);
                    if (resultPacket != null && resultPacket.getAnsDataObj() != null) {
                        String ans = "";
                        // Rows are joined as "stock-market" pairs. For example, rows (A, 1) and
                        // (B, 2) give "A-1,B-2" once the trailing comma is cut.
                        for (int i = 0; i < resultPacket.getRowCount(); i++) {
                            resultPacket.setIndex(i);
                            String stockCode = resultPacket.getStockCode();
                            String marketCode = resultPacket.getMarketCode();
                            ans += stockCode + "-" + marketCode + ",";
                        }
                        if (ans.length() > 0 && ans.endsWith(",")) {
                            ans = ans.substring(0, ans.length() - 1);
                        }
                        app.getUserDataStore().setMyStocks(ans);
                        // The server list now owns the user's stocks, so the local "my_stock_key"
                        // value is emptied.
                        app.getUserDataStore().putString("use_macs_mystocks", "false");
                        // 重置用户自选股
                        SharedPreferences.Editor mSharedPrefEditor = getSharedPreferences("pre_my_stock_key",
                                Context.MODE_PRIVATE).edit();
                        mSharedPrefEditor.putString("my_stock_key", "");
                        mSharedPrefEditor.commit();
                    }
                } else if (event.getFunctionId() == 731001) {
                    MessageCenter.refresh();
                } else if (event.getFunctionId() == 303) {
                    FileDownPacket downPkt = new FileDownPacket(
                            event.getMessageBody());
                    final DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                    // Only the download matching the stored home-file URL is unpacked, and that
                    // URL is then dropped. Any 303 reply still marks the home download as passed.
                    if (downPkt.getFileUrl().equals(
                            dbUtils.getValue("url_cpsc_home_file"))) {
                        unpackCpscFile(downPkt);
                        // 文件下载成功后,删除表中的url
                        dbUtils.remove("url_cpsc_home_file");
                    }
                    app.setHomeDownloadPassed(true);
                    proceedToNextPage();
                }
            }
        }

    };

    /**
     * Fires after the configured splash time. It forces every readiness flag so the user is never
     * stuck waiting on a reply.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            app.setAllReady();
            proceedToNextPage();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing active stops pending dialogs and any later proceedToNextPage call from acting
        // on a destroyed activity.
        active = false;
    }

    /**
     * Runs the delayed steps on the UI thread: the one-second page delay, the advertising
     * countdown and the advertising download.
     */
    Handler uiDelayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ("show_advertising".equals(msg.obj)) {
                Message advertisingMessage = Message.obtain();
                advertisingMessage.obj = "show_advertising";
                uiDelayHandler.sendMessage(advertisingMessage);
            }
        }
    };

    /**
     * Cancels the countdown first so openMainPage cannot run twice.
     */
    public void skipRedirectHome(View v) {
        uiDelayHandler.removeCallbacks(countdownRunnable);
        openMainPage();
    }

    private Runnable countdownRunnable = new Runnable() {
        // Starts one above the configured seconds and is kept across runs of this single runnable.
        // With 3, the screen shows 3 after 200 ms, then 2 and 1 one second apart, and the main
        // page opens when 1 is shown.
        int secondsShow = FormatUtils.getCountdownSeconds() + 1;

        @Override
        public void run() {
            secondsShow--;
            if (secondsShow < 1) {
                return;
            }
            secondsText.setText("" + secondsShow);
            switch (secondsShow) {
                case 1:
                    uiDelayHandler.removeCallbacks(countdownRunnable);
                    openMainPage();
                    break;
                default:
                    Message advertisingMessage = Message.obtain();
                    advertisingMessage.obj = "show_advertising";
                    uiDelayHandler.postDelayed(this, 1000);
                    break;
            }
        }
    };

    @Override
    public void onTokenExpired(String cmdId) {

    }

    @Override
    public void onDataRefresh(int id, Object responseBean) {
        switch (id) {
            case 3005: {
                if (responseBean != null) {
                    RenYiMenResponseBean listResponseBean = (RenYiMenResponseBean) responseBean;
                    // The RYM login is applied only for code "0" with all three values present.
                    // They are then written to cache area 2 for restoreCachedSessions on the next
                    // launch.
                    if ("0".equals(listResponseBean.getCode()) && listResponseBean.getSsoTicket() != null && listResponseBean.getSessionSecret() != null && listResponseBean.getMamcId() != null) {
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.key = listResponseBean.getSessionSecret();
                        loginInfo.mamcID = listResponseBean.getMamcId();
                        loginInfo.mamcSsoTicket = listResponseBean.getSsoTicket();
                        loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
                        PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);

                        CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                        cacheManager.remove(2, "rym_ssoticket");
                        cacheManager.remove(2, "rym_sessionsecret");
                        cacheManager.remove(2, "rym_mamcId");
                        cacheManager.put(2, "rym_ssoticket", listResponseBean.getSsoTicket());
                        cacheManager.put(2, "rym_sessionsecret", listResponseBean.getSessionSecret());
                        cacheManager.put(2, "rym_mamcId", listResponseBean.getMamcId());
                    }
                }
                break;
            }
            case 3046: {
                handleAdvertisingResponse(responseBean);
                break;
            }
            case 3050: {
                if (responseBean != null) {
                    PersonCenterDataBean dataBean = (PersonCenterDataBean) responseBean;
                    // The old "person_center" entry in cache area 4 is removed before the new data
                    // is stored.
                    PASApplication.getInstance2().getDataManager().remove(4, "person_center");
                    personCenterManager.updateCache(dataBean.toString());

                }

                break;
            }
        }
    }

    private void handleAdvertisingResponse(Object responseBean) {
        if (responseBean != null) {
            AdvertisingBean adBean = (AdvertisingBean) responseBean;
            AppAdBean appad = adBean.getAppAd();
            // Nothing is downloaded and no timing is saved unless the update time shows a changed
            // advertisement.
            final boolean isChanged = FormatUtils.isAdUpdated(appad.getUpdateTime());
            if (isChanged) {
                final String imgUrl = appad.getImgUrl().getAndroid();
                final HttpUtils httpUtils = new HttpUtils();
                uiDelayHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        httpUtils.download(imgUrl, tmpAdImagePath, new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                                File file = new File(tmpAdImagePath);
                                if (file.exists()) {
                                    // The new image replaces advertising.jpg only after a finished
                                    // download, so a future launch shows it.
                                    file.renameTo(new File(adImagePath));
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                            }
                        });
                    }
                }, lastUpgradeLaunch ? 0 : 1000);

                // The period and show time are saved for FormatUtils, which decides later whether
                // to skip the advertisement and how long to count down.
                FormatUtils.setAdAvailablePeriod(appad.getAvailablePeriod());
                FormatUtils.setAdShowTime(appad.getShowTime());
            }
        }
    }

    /**
     * 注册接收消息监听器
     */
    private void registerPushListener() {
        PAAnydoorPush.getInstance().setPushListener(new OnReceivePushMsgListener() {
            @Override
            public void onReceivePushMsg(Object pushMsgInfo, String type, String msg) {
                if (pushMsgInfo instanceof ADPushMsgInfo) {
                    ADPushMsgInfo info = (ADPushMsgInfo) pushMsgInfo;

                }
                // Only ADPushMsgInfo messages, matched by class name without regard to case, are
                // forwarded. They go to the PushManager2 handler, if one is set.
                if (ADPushMsgInfo.class.getCanonicalName().equalsIgnoreCase(pushMsgInfo.getClass().getCanonicalName())) {
                    if (PushManager2.getInstance().getPushHandler() != null) {
                        PushManager2.getInstance().getPushHandler().dispatch(pushMsgInfo, type);
                    }
                }
            }
        });
    }
}
