/*
 * Builds the home screen from a comma-separated list of module ids, creating one HomeComponent per
 * id and attaching it to the root layout, or to the separate pao layout for id 5, then drives
 * every created component through init, pause and resume along with the activity lifecycle. A
 * single Handler, mHandler, is given to each component and receives network events. Reply 300
 * feeds the config manager and decides on the upgrade dialog and then certificate registration.
 * Reply 5006 stores market-init data, reply 303 unpacks a downloaded zip, and each other event is
 * fanned out to the components. The activity also observes the application's data store for
 * session changes, routes deep links and push URLs, and sets up the PAAnydoor panel, which it
 * moves as the home scroll view scrolls.
 */
package com.wellebex.winner.pazq.application.hsactivity.home;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.system.FileDownPacket;
import com.wellebex.sdk.net.protocol.packet.system.RegisterPacket;
import com.wellebex.sdk.net.protocol.packet.quote.init.entity.QuoteInitEntry;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.home.components.AssetComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.BannerComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.CodeListComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.FundComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.HomeComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.ObservableScrollView;
import com.wellebex.winner.pazq.application.hsactivity.home.components.RedDotState;
import com.wellebex.winner.pazq.application.hsactivity.home.components.ScrollListener;
import com.wellebex.winner.pazq.application.hsactivity.home.components.ShortcutComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.ToolbarComponent;
import com.wellebex.winner.pazq.application.hsactivity.home.components.TopicComponent;
import com.wellebex.winner.pazq.application.hsactivity.splash.SplashActivity;
import com.wellebex.winner.pazq.broadcastReceiver.BaseBroadcastReceiver;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AdvertiseHelper;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.ZipManager;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.WebRouter;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.pingan.view.MsgView;
import com.wellebex.winner.pazq.service.AppUpgradeService;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeConfigActivity extends AbstractActivity implements
        View.OnClickListener, IDataCallBack, Observer {
    /**
     * Starts at 0 and is set to 1 only when a TopicComponent is created for id 10. Nothing in this
     * class sets it back to 0.
     */
    public static int textPostion = 0;
    /**
     * Ordered list filled by cancelNotification. onStart clears and rebuilds it unless an ad is
     * ready. The handler, the lifecycle callbacks and the keyboard callbacks all iterate it in
     * this order.
     */
    private ArrayList<HomeComponent> components = new ArrayList<HomeComponent>();
    /**
     * Union of the codes reported by components that implement AutoPushListener. It is rebuilt in
     * onResume and emptied in onPause, so each resume starts from an empty list.
     */
    private ArrayList<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
    /**
     * Read once in initTitleBar from the message center and passed to msgView to style its badge.
     */
    private int unreadMsgNum = 0;
    /**
     * Guards initDataOnce so its requests are sent at most once per activity object, even though
     * onResume runs many times.
     */
    private boolean homeInitialized = false;
    private PASApplication winnerApp;
    private TextView notLoginView;
    private MsgView msgView;
    /**
     * Static handle to the live activity. It is assigned in onWellebexCreate and cleared in
     * onDestroy only if it still points at that same object.
     */
    private static HomeConfigActivity instance;
    private LinearLayout rootLayout;
    /**
     * Holds the ToolbarComponent created for id 7, so refreshActiveComponent can resume it again.
     */
    private HomeComponent activeComponent; // 当前活动的组件
    private ImageView setButton;
    /**
     * cancelNotification replaces this value with "3,7" before splitting it. The list therefore
     * yields a NewsComponent (id 3) and a ToolbarComponent (id 7), both attached to rootLayout.
     */
    private static String moduleIds = "3,2,7,6,8";
    /**
     * Receives the component for id 5 when that id is listed, and is made visible once any module
     * entry is processed.
     */
    LinearLayout paoLayout;

    /**
     * Assigned only inside applyTextScale when anydoor_enable is "true", so it stays null
     * otherwise.
     */
    protected ObservableScrollView scrollView;
    /** 任意门随首页滚动收起、展开的最短间隔 */
    private final long clickIntervalMillis = 1000;
    /**
     * Time of the last onScollHostView call with true, made when content scrolls down. It is
     * compared with clickIntervalMillis to allow at most one such call per second.
     */
    private long lastClickTime;
    /**
     * Time of the last onScollHostView call with false, made on a large upward scroll. It is kept
     * apart from lastClickTime, so the two directions are rate-limited independently.
     */
    private long lastTouchTime;

    /**
     * Returns null before the first onWellebexCreate and after this activity is destroyed, so
     * callers must check for null.
     */
    public static HomeConfigActivity getInstance() {
        return instance;
    }

    /**
     * Sets up the screen in order. It loads the layout, prepares the network client, resolves the
     * displayed system time, fills missing screen sizes and builds the components. It then
     * schedules the anydoor setup, registers the observers, and routes any deep link or push URL
     * carried by the launching intent.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Later read by initDataOnce, the handler and checkClientCert, which all reach the
        // application through this field.
        winnerApp = (PASApplication) getApplication();
        setContentView(R.layout.home_activity);
        // Initialized with the application context before cancelNotification creates and
        // initializes the components.
        HsNetworkClient.getInstance().init(getApplicationContext());
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        if (PASApplication.getInstance2().getConfigManager().isEnabled())
            ;

        if (!PASApplication.getInstance2().getConfigManager()
                .getString("anydoor_enable").equals("true")
                || Integer.valueOf(android.os.Build.VERSION.SDK) > 10)
            ;

        paoLayout = (LinearLayout) findViewById(R.id.pao);

        // An alpha of 0 makes the container fully transparent, whatever RGB values are passed.
        paoLayout.setBackgroundColor(Color.argb(0, 255, 0, 0));

        // Server time is used when the application has one, and the local clock otherwise.
        // A stored value that is already formatted is kept as it is.
        String sysTime = StringUtils.formatTime(System.currentTimeMillis());
        String tmpSysTime = getWinnerApplication().getSysTime();
        if (tmpSysTime != null) {
            sysTime = TextUtils.isDigitsOnly(tmpSysTime)
                    ? StringUtils.formatTime(Long.parseLong(tmpSysTime)) : tmpSysTime;
        }
        // The resolved string is written back, so later reads of the application's system time get
        // the formatted form instead of raw epoch milliseconds.
        getWinnerApplication().setSysTime(sysTime);

        // Fills SplashActivity's static screen sizes only when either one is still zero, so sizes
        // stored earlier are kept as they are.
        if (SplashActivity.screenWidth == 0
                || SplashActivity.screenHeight == 0) {
            // init size
            Display display = getWindowManager().getDefaultDisplay();
            SplashActivity.screenWidth = display.getWidth();
            SplashActivity.screenHeight = display.getHeight();
        }

        // Builds, attaches and initializes the home components from moduleIds.
        cancelNotification();

        // Build.VERSION.SDK is a string and is parsed here. Above API 10, the anydoor setup is
        // posted to mHandler, so it runs after this method returns. On older releases,
        // applyTextScale runs at once.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
            mHandler.post(anydoorRunnable);

            Log.e("home", "------MyAsyncTask-----");
        } else {
            applyTextScale();

            if (PASApplication.getInstance2().getConfigManager()
                    .getString("anydoor_enable").equals("true")) {

            }
        }

        // The listener removes itself on its first call, so the anydoor bottom padding is set
        // once, after the first layout pass, when view sizes are known.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        PAAnydoor.getInstance().setBottomPadding(
                                getDownLayoutHeight());
                    }
                });
        // Makes update() receive the data store's notifications. onDestroy removes this observer.
        PASApplication.getInstance2().getDataStore().addObserver(this);
        // The static instance is set here and cleared in onDestroy.
        instance = this;

        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // 处理DeepLink（deep linking）
        Intent intent = getIntent();
        // A deep-link URI is handled 100 ms later through mHandler, not during creation.
        Uri uri = intent.getData();
        if (uri != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleDeepLink(uri);
                }
            }, 100);
        }

        // 从PUSH消息打开APP
        String url = intent.getStringExtra("messageUrl");
        // A push-message URL is opened through WebRouter only when UrlParser accepts it as a valid
        // URL.
        if (UrlParser.isValidUrl(url)) {
            WebRouter.open(this, url);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        if (uri != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleDeepLink(uri);
                }
            }, 100);
        }

        // 从PUSH消息打开APP
        String url = intent.getStringExtra("messageUrl");
        if (!TextUtils.isEmpty(url)) {

        }
    }

    /**
     * Reads the action from the URI string. Only the action "recommend" does anything, opening the
     * recommend URL with its page title. Every other action, and a null URI, is ignored.
     */
    private void handleDeepLink(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            String action = UrlParser.getAction(url);
            if ("recommend".equals(action)) {
                PageNavigator.openUrl(this, AppConstants.UrlConstants.recommendUrl,
                        "推荐有礼");
            }
        }
    }

    /**
     * Splits moduleIds and builds one component per non-empty entry. For "3,7", it creates
     * NewsComponent, then ToolbarComponent (which also becomes activeComponent), both under
     * rootLayout. Every component is attached before any is initialized, and init then runs in
     * list order.
     */
    private void cancelNotification() {
        moduleIds = "3,7";

        String[] modelStr = moduleIds.split(",");
        for (int i = 0; i < modelStr.length; i++) {
            String mStr = modelStr[i];
            if (!TextUtils.isEmpty(mStr)) {

                // Entries are trimmed first, so " 7" parses as 7. A non-numeric entry makes
                // parseModuleId throw.
                int modelIndex = parseModuleId(mStr.trim());
                // Id 5 goes into the separate pao container when it exists. Every other id is
                // attached to rootLayout.
                if (modelIndex == 5 && paoLayout != null) {

                    components
                            .add(createComponent(paoLayout, modelIndex));
                } else {
                    components.add(createComponent(rootLayout,
                            modelIndex));

                }

                if (paoLayout.getVisibility() == View.GONE) {
                    paoLayout.setVisibility(View.VISIBLE);
                }

            }
        }

        // init runs only after every listed component has been created and attached to its parent.
        for (HomeComponent tempDf : components) {
            tempDf.init();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Resumes activeComponent again, but only when it is a ToolbarComponent.
     */
    private void refreshActiveComponent() {
        if (activeComponent != null
                && activeComponent instanceof ToolbarComponent) {
            activeComponent.resume();
        }
    }

    /**
     * Lays a full-screen guide image over the window's decor view when that view is a FrameLayout.
     * A tap on the image removes it. If the decor view is not a FrameLayout, nothing is shown.
     */
    private void ensureMoreMenuDialog() {
        View rootView = getWindow().getDecorView().getRootView();
        if (rootView == null || !(rootView instanceof FrameLayout)) {
            return;
        }

        final FrameLayout frameLayout = (FrameLayout) rootView;

        final ImageView guideImage = new ImageView(HomeConfigActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        guideImage.setLayoutParams(params);
        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
        guideImage.setImageResource(R.drawable.home_guide);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeView(guideImage);
            }
        });

        frameLayout.addView(guideImage);
    }

    protected void onStart() {
        super.onStart();

        // Mode 0 is MODE_PRIVATE. A missing "clientversion" key reads as "0", which is then
        // compared with the running appVersion.
        SharedPreferences clientVersion = getSharedPreferences("version", 0);
        String version = clientVersion.getString("clientversion", "0");
        // The guide overlay is added only when the running appVersion compares greater than the
        // stored client version.
        if (StringUtils.compareVersion(AppCacheConfig.appVersion, version) > 0) {
            ensureMoreMenuDialog();
        }

        // When an ad is ready, onStart returns here and the current components are kept.
        // Otherwise, the views and the list are rebuilt from scratch.
        AdvertiseHelper advertiseHelper = AdvertiseHelper
                .getInstance(HomeConfigActivity.this);
        if (advertiseHelper != null && advertiseHelper.isAdReady()) {
            return;
        }

        // Old views are detached before the list is cleared and rebuilt, so rootLayout does not
        // end up holding two sets of component views.
        rootLayout.removeAllViews();
        components.clear();
        cancelNotification();
    }

    /**
     * Undoes the event-bus and observer registrations made in onWellebexCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PASApplication.getInstance2().getDataStore().deleteObserver(this);
        // The check keeps a newer activity's registration from being wiped when an older instance
        // is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Installs the custom title layout and looks up its views. It hides the plain search button,
     * shows the search box wired to toolbarClickListener, and styles the message badge with the
     * unread count.
     */
    @Override
    protected void initTitleBar() {
        int titleLayoutId = R.layout.home_title;
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutId);
        searchButton = (ImageButton) findViewById(R.id.search_button);
        notLoginView = (TextView) findViewById(R.id.not_login);
        msgView = (MsgView) findViewById(R.id.msgview);
        ImageButton button = (ImageButton) findViewById(R.id.user_button);
        TextView etSearch = (TextView) findViewById(R.id.home_search_textview);
        RelativeLayout home_search = (RelativeLayout) findViewById(R.id.home_search);
        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }
        if (home_search != null) {
            home_search.setVisibility(View.VISIBLE);
            if (etSearch != null) {
                etSearch.setOnClickListener(toolbarClickListener);
            }
        }
        setButton = (ImageView) findViewById(R.id.set_button);
        // The unread count comes from the message center under the key "msgUnreaded", and the
        // badge style follows it.
        unreadMsgNum = PAAnydoorMsg.getInstance().getMsgCenterNum(
                "msgUnreaded");
        msgView.setMsgViewStyle(unreadMsgNum);
    }

    /**
     * Called from onResume before super.onResume. Quote and market requests go out only if the
     * application data is ready at that moment. The flag is set either way, so a later resume will
     * not send them from here.
     */
    private void initDataOnce() {
        if (!homeInitialized) {

            if (winnerApp.isDataReadyFlag() == true) {
                winnerApp.getConfigManager().requestQuotes(mHandler);
                requestInitQuotes();
                if (winnerApp.isDataReadyFlag() == true) {

                }
            }

            setButton.setVisibility(View.VISIBLE);
            TradeRequestSender.requestInitData(null, "1");

            // 修改顶部任务栏样式
            StringUtils.applyWindowStyle(this);
            // Loads the stored session after the init-data request has been sent.
            PASApplication.getInstance2().getDataStore().loadSession();
            // 标识首页功能模块数据第一次加载完成
            homeInitialized = true;
        }

    }

    /*
     * 请求市场初始化数据
     */
    private void requestInitQuotes() {
        // quote_init_date is the value the 5006 reply writes into the config manager. Market data
        // is requested with mHandler as the reply target.
        String today = StringUtils.formatDate(Calendar.getInstance());
        String date = winnerApp.getConfigManager().getString("quote_init_date");
        if (date != null && date.equals(today)) {
            winnerApp.requestMarketData(mHandler);
        } else {
            winnerApp.requestMarketData(mHandler);
        }
    }

    /**
     * Returning true marks this activity as a tab page to the base activity.
     */
    protected boolean isTabPage() {
        return true;
    }

    /**
     * Attaches this activity to the application service only when that service exists.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (PASApplication.getInstance2().getAppService() != null) {
            PASApplication.getInstance2().getAppService()
                    .attach(this);
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text, so the caller trims each
     * entry first.
     */
    private int parseModuleId(String str) {
        return Integer.valueOf(str).intValue();
    }

    /**
     * Maps a module id to a new component built with this activity and mHandler, so component
     * requests reply through the shared handler. Id 7 also sets activeComponent, and id 10 sets
     * textPostion to 1. An unknown id yields null, which is returned without being attached.
     */
    private HomeComponent createComponent(ViewGroup parent, int id) {
        HomeComponent di = null;
        switch (id) {
            case 1:
                di = new BannerComponent(this, mHandler);
                break;
            case 2:
                di = new CodeListComponent(this, mHandler);
                break;
            case 3:
                di = new com.wellebex.winner.pazq.application.hsactivity.home.components.NewsComponent(this, mHandler);
                break;
            case 4:
                di = new RedDotState(this, mHandler);
                break;
            case 5:
                di = new com.wellebex.winner.pazq.application.hsactivity.home.components.MarqueeController(this, mHandler);
                break;

            case 6:
                di = new AssetComponent(this, mHandler);
                break;
            case 7:
                di = new ToolbarComponent(this, mHandler);
                activeComponent = (HomeComponent) di;
                break;
            case 8:
                di = new FundComponent(this, mHandler);
                break;

            case 9:
                di = new ShortcutComponent(this, mHandler);
                break;
            case 10:
                di = new TopicComponent(this, mHandler);
                textPostion = 1;
                break;

            default:
                break;
        }

        if (di != null) {
            di.attach(parent);
        }

        return di;
    }

    /*
     * 用于处理数据请求后的返回的显现的
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        // Dispatches each network event by its function id. 300 covers config and upgrade, 5006
        // market init, and 303 file download. Every other id is sent to all components, and that
        // branch returns before dismissProgressDialog. The other branches, and messages that are
        // not NetworkEvents, end by dismissing the progress dialog.
        public void handleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (msg.obj instanceof NetworkEvent) {
                if (event.getFunctionId() == 300) {
                    // The config manager takes in the 300 reply first, so the upgrade keys read
                    // below come from this reply.
                    winnerApp.getConfigManager().handleEvent(event);
                    DbUtils dbUtils = DbUtils
                            .getInstance(getApplicationContext());
                    // A non-empty url_cpsc_home_file asks for a download. The 303 branch compares
                    // the downloaded file's URL with this same key.
                    String cpscLoadFile = dbUtils.getValue("url_cpsc_home_file");
                    if (!TextUtils.isEmpty(cpscLoadFile)) {
                        TradeRequestSender.downloadFile(cpscLoadFile, mHandler);
                    }
                    final String suggVersion = winnerApp.getConfigManager()
                            .getString("c_update_sug_ver");
                    // One builder serves both the optional and the forced upgrade dialogs. Only
                    // the buttons added differ.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeConfigActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("版本升级");

                    String update = winnerApp.getConfigManager().getString(
                            "c_update_str");

                    builder.setMessage(update);
                    // A non-cancelable dialog cannot be dismissed with back, so the user has to
                    // pick a button.
                    builder.setCancelable(false);
                    String forceVersion = winnerApp.getConfigManager()
                            .getString("c_update_force_ver");

                    // This is the upgrade decision, compared against the running appVersion. If
                    // the app is at or above c_update_force_ver but below c_update_sug_ver, an
                    // optional dialog is shown. For example, with app 3.2, force 3.0 and suggested
                    // 3.5, both buttons appear. If the app is at or above both values, no dialog
                    // is shown, data is marked ready and the client certificate is checked. If the app is below the force
                    // version, the forced branch runs.
                    if (StringUtils.compareVersion(AppCacheConfig.appVersion,
                            forceVersion) >= 0) {
                        // The optional dialog appears only when the app is at or above the force
                        // version but below the suggested one.
                        if (StringUtils.compareVersion(AppCacheConfig.appVersion,
                                suggVersion) < 0) {
                            builder.setPositiveButton("确认升级",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                            String url = winnerApp
                                                    .getConfigManager()
                                                    .getString("c_update_url");

                                            Intent intent = new Intent(
                                                    HomeConfigActivity.this,
                                                    AppUpgradeService.class);
                                            intent.putExtra("mDownloadUrl", url);
                                            startService(intent);

                                            dialog.dismiss();

                                            // Both buttons mark data ready and check the client
                                            // certificate, so startup continues whichever choice
                                            // the user makes.
                                            winnerApp.markDataReady();
                                            checkClientCert();
                                        }
                                    });

                            builder.setNegativeButton("继续使用",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            winnerApp.markDataReady();
                                            checkClientCert();
                                        }
                                    });
                            // This post is the Handler's own post, so the dialog is shown on a
                            // later pass of the message loop.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    builder.show();
                                }
                            });
                        } else {

                            // No upgrade is needed, so startup moves straight to data-ready and
                            // certificate registration.
                            winnerApp.markDataReady();
                            checkClientCert();
                        }
                    } else {
                        // Below the force version, pending requests are cancelled. The only button
                        // starts the upgrade service and never marks data ready or checks the
                        // certificate, so startup does not go on from this dialog.
                        RequestSender.cancelPendingRequests();
                        builder.setPositiveButton("确认升级",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        String url = winnerApp.getConfigManager()
                                                .getString("c_update_url");

                                        Intent intent = new Intent(
                                                HomeConfigActivity.this,
                                                AppUpgradeService.class);
                                        intent.putExtra("mDownloadUrl", url);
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
                } else if (event.getFunctionId() == 5006) {
                    // A null or empty body skips this branch entirely, so permission is not marked
                    // ready.
                    byte[] data = event.getMessageBody();
                    if (data != null && data.length > 0) {
                        try {
                            NumberFormats packet = new NumberFormats(data);
                            // Stores the init date of the first init entry, then the encoded
                            // answer data. A parse failure is printed and skipped.
                            winnerApp
                                    .getConfigManager()
                                    .setConfig(
                                            "quote_init_date",
                                            String.valueOf(((QuoteInitEntry) packet
                                                    .getInitEntries().get(0)).initDate));
                            byte[] ansData = packet.getAnsData();
                            String encodeData = StringUtils.encodeData(ansData);
                            winnerApp.getConfigManager().setConfig(
                                    "quote_init_data", encodeData);
                            LogUtil.debug("初始化 市场数量", packet.getMarketList() != null ? packet
                                    .getMarketList().size() + "" : "null");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs after the try block, so permission is marked ready even when
                        // parsing fails, as long as the body was non-empty.
                        winnerApp.markPermissionReady();
                    }
                } else if (event.getFunctionId() != 303) {
                    // Each component gets every such event and filters it itself. The return skips
                    // dismissProgressDialog.
                    Iterator iterator = components.iterator();
                    while (iterator.hasNext()) {
                        HomeComponent d = (HomeComponent) iterator.next();
                        d.handleEvent(event);
                    }
                    return;
                } else {
                    FileDownPacket fileDownPacket = new FileDownPacket(
                            event.getMessageBody());
                    DbUtils dbUtils = DbUtils
                            .getInstance(getApplicationContext());
                    // The zip is saved and unpacked only when the URL matches the pending key. The
                    // key is then removed, so a later 300 reply does not ask for it again.
                    if (fileDownPacket.getFileUrl().equals(
                            dbUtils.getValue("url_cpsc_home_file"))) {
                        saveAndUnzipCpsc(fileDownPacket);
                        dbUtils.remove("url_cpsc_home_file");
                    }
                    // The flag is set whether or not the URL matched.
                    winnerApp.setHomeDownloadPassed(true);
                }
            }
            // Exceptions thrown while dismissing the progress dialog are swallowed.
            try {
                dismissProgressDialog();
            } catch (Exception e) {

            }
        }

    };

    @Override
    protected void onPause() {
        // Cleared before the components pause, so onResume collects codes from scratch.
        codeInfoList.clear();
        super.onPause();

        for (HomeComponent df : components) {
            df.pause();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and the component resumes, so the one-time requests go out
        // first.
        initDataOnce();
        super.onResume();

        for (HomeComponent df : components) {
            df.resume();
            // Merges codes from components that implement AutoPushListener, skipping any that
            // CodeInfo.equals finds already listed. For example, [X,Y] followed by [Y,Z] gives
            // [X,Y,Z].
            if (df instanceof AutoPushListener) {
                List<CodeInfo> codeInfos = ((AutoPushListener) df).getCodeInfos();
                if (codeInfos != null) {
                    if (codeInfoList.isEmpty()) {
                        codeInfoList.addAll(codeInfos);
                    } else {
                        for (CodeInfo codeInfo : codeInfos) {
                            if (!codeInfoList.contains(codeInfo)) {
                                codeInfoList.add(codeInfo);
                            }
                        }
                    }
                }
            }
        }
        // The merged codes are requested only when the config manager reports isEnabled false and
        // the list is non-empty.
        if (!PASApplication.getInstance2().getConfigManager().isEnabled()) {
            if (codeInfoList != null && !codeInfoList.isEmpty()) {
                TradeRequestSender.requestCodeInfos(codeInfoList,
                        CodeListComponent.codeType, null, mHandler);
            }
        }
        // The summary is requested on every resume, with replies coming through mHandler.
        TradeRequestSender.requestSummary(mHandler);
        // When the broadcast receiver holds pending extras, the page "1-22" is opened. A failure
        // there is printed, not thrown.
        if (BaseBroadcastReceiver.hasPendingExtras()) {
            try {
                PageNavigator.openPage(this, "1-22");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PAAnydoor.getInstance().onActivityResume();

        // Resumes the toolbar once more after the PAAnydoor resume call.
        refreshActiveComponent();

        // With a current session, the settings icon is shown and styled. Without one, the
        // not-logged-in label replaces it.
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            notLoginView.setVisibility(View.GONE);
            setButton.setVisibility(View.VISIBLE);
            FormatUtils.applyIconStyle(setButton);
        } else {
            notLoginView.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // && binds tighter than ||, so this reads as either keyboard being non-null and showing.
        // Back hides the keyboards if one is showing, or otherwise exits the app. Other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (softKeyBoard != null && softKeyBoard.isKeyboardShowing()
                    || secondSoftKeyBoard != null
                    && secondSoftKeyBoard.isKeyboardShowing()) {
                hideSoftKeyBoards();
            } else {
                ShareHelper.exitApp(this);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title is the app name string resource.
        return getResources().getString(R.string.app_name);
    }

    /**
     * The empty override leaves the home button as it is.
     */
    @Override
    public void setLeftHomeButtonText(ImageButton homeBtn) {

    }

    @Override
    public void onExitSoftBoard() {
        // When the soft keyboard closes, only RedDotState components are resumed.
        for (HomeComponent dataInterface : components) {
            if (dataInterface instanceof RedDotState) {
                dataInterface.resume();
            }
        }
    }

    @Override
    public void onShowSoftKeyboard() {

        // When the soft keyboard opens, only RedDotState components are paused.
        for (HomeComponent dataInterface : components) {
            if (dataInterface instanceof RedDotState) {
                dataInterface.pause();
            }
        }
    }

    /**
     * Writes the dataset column vc_file_content to cpsc.zip in the app files directory, then
     * unzips it into the src subfolder there.
     */
    private void saveAndUnzipCpsc(FileDownPacket fileDownPacket) {
        byte[] bos = fileDownPacket.getDataset().getBytes("vc_file_content");
        String dirPathStr = getFilesDir().getPath();
        String destFileStr = dirPathStr + "/src";
        String filePathStr = dirPathStr + "/cpsc.zip";
        ZipManager.getInstance().saveFile(bos, filePathStr, dirPathStr);
        ZipManager.getInstance().unzip(filePathStr, destFileStr);
    }

    /**
     * If either the stored phone number or the certificate is blank, login is marked ready and
     * is_registed is set to "false". Otherwise, a RegisterPacket is sent through mHandler, and
     * login is not marked ready here.
     */
    public void checkClientCert() {
        String phoneNum = winnerApp.getUserDataStore().getString(
                "user_telephone");
        String cert = winnerApp.getUserDataStore().getString("user_cert");
        if (StringUtils.isBlank(phoneNum) || StringUtils.isBlank(cert)) {
            winnerApp.markLoginReady();
            winnerApp.getUserDataStore().putString("is_registed", "false");
        } else {
            RegisterPacket registerPacket = new RegisterPacket();
            registerPacket.setPhone(phoneNum);
            registerPacket.setType(3L);
            registerPacket.setCert(cert);
            registerPacket.setSource("Aph");
            registerPacket.setVersion(AppCacheConfig.appVersion);
            TelephonyManager telephonyManager = (TelephonyManager) winnerApp
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            // Reading the device and subscriber ids needs the phone-state permission, and either
            // call can return null.
            String imei = telephonyManager.getDeviceId();
            String imsi = telephonyManager.getSubscriberId();
            registerPacket.setImei(imei);
            registerPacket.setImsi(imsi);
            RequestSender.send(registerPacket, mHandler);
        }
    }

    /**
     * Posted to mHandler from onWellebexCreate on API levels above 10, and runs applyTextScale.
     */
    Runnable anydoorRunnable = new Runnable() {

        @Override
        public void run() {

            if (PASApplication.getInstance2().getConfigManager()
                    .getString("anydoor_enable").equals("true")) {

            }
            applyTextScale();
        }
    };

    /**
     * The not-logged-in label opens login only when no user is logged in. The settings button
     * opens page "8-94-0" and records a tracking event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.not_login:
                if (!PASApplication.getInstance2().getDataStore()
                        .isLoggedIn()) {
                    PageNavigator.toLogin(this, null);
                }
                break;
            case R.id.set_button:
                PageNavigator.openPage(this, "8-94-0");
                EventTracker.onEvent(this, "accountsettings", "top_nav");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // For reply 3011, the user detail results are copied into the current session, if one
        // exists.
        switch (httpId) {
            case 3005:
                if (responseBean != null) {
                    RenYiMenResponseBean bean = (RenYiMenResponseBean) responseBean;
                }
                break;
            case 3011:
                if (responseBean != null) {
                    UserDetailInfoResponseBean userDetailInfoResponseBean = (UserDetailInfoResponseBean) responseBean;
                    if (userDetailInfoResponseBean != null) {
                        Session session = PASApplication.getInstance2()
                                .getDataStore().getCurrentSession();
                        if (session != null) {
                            session.setUserDetailInfo(userDetailInfoResponseBean.results);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The observable's argument must be an Integer, or the cast throws. For code 1, user details
     * are requested for the current session's user unless its trade type value is 3, with this
     * activity as the callback.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o != null) {
            int code = (Integer) o;
            if (code == 1) {
                Session session = PASApplication.getInstance2()
                        .getDataStore().getCurrentSession();
                if (session != null) {
                    String userId = session.getPASession().getUserId();
                    if (session.getTradeType().getTypeValue() != 3) {
                        UserManager.getUserDetailInfo(this, userId, true);
                    }
                }
            }
        }
    }

    /**
     * @Decription 滑动变换
     */

    /** 初始化任意门（已初始化过时不再初始化） */
    private void initAnydoor(boolean animated) {
        // Initializes PAAnydoor with an info object whose appId comes from the rym_app_id string
        // resource.
        com.pingan.anydoor.common.model.AnydoorInfo info = new com.pingan.anydoor.common.model.AnydoorInfo();
        info.appId = getString(R.string.rym_app_id);
        PAAnydoor.getInstance().initAnydoorInfo(this, info);
    }

    /**
     * The isStarted flag lets the body run only once, even though it is reached from two paths.
     * With anydoor_enable set to "true", it initializes PAAnydoor and sets its bottom padding. It
     * also registers a listener that opens URLs from the panel, and attaches a scroll listener
     * that moves the panel.
     */
    protected void applyTextScale() {

        if (!isStarted) {

            isStarted = true;
            if (PASApplication.getInstance2().getConfigManager()
                    .getString("anydoor_enable").equals("true")) {

                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                    initAnydoor(true);
                } else {
                    initAnydoor(false);
                }

                PAAnydoor.getInstance().setBottomPadding(getDownLayoutHeight());
                PAAnydoor.getInstance().setOnCallAppFunctionListener(new PAAnydoor.OnCallAppFunctionListener() {

                    @Override
                    public void onCallAppFunction(final String s) {
                        // The page is opened on the UI thread, whichever thread the SDK calls back
                        // on.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The payload must parse as a JSON object, or the cast throws. Its
                                // adrUrl value is opened only if UrlParser accepts it.
                                String url = (String) ((Map<String,
                                        Object>) JSON.parse(s)).get("adrUrl");
                                if (UrlParser.isValidUrl(url)) {
                                    WebRouter.open(HomeConfigActivity.this, url);
                                }
                            }
                        });
                    }
                });

                scrollView = (ObservableScrollView) findViewById(R.id.home_scroll);
                scrollView
                        .setOnScrollListener(new ScrollListener() {
                            @Override
                            public void onScrollChanged(
                                    ObservableScrollView scrollView, int x,
                                    int y, int oldx, int oldy) {

                                // 滑动变化
                                int distanceY = 30;

                                // Only non-negative offsets that differ from the scroll view's own
                                // top and bottom positions are acted on.
                                if (y >= 0 && oldy >= 0 && y != scrollView.getTop()
                                        && y != scrollView.getBottom()) {
                                    // Scrolling down by any amount triggers a call, at most once
                                    // per clickIntervalMillis. If the last call was at 0 ms, an
                                    // event at 400 ms is skipped and one at 1200 ms goes through.
                                    if (y > oldy) {

                                        // 间隔时间
                                        if (System.currentTimeMillis() - lastClickTime > clickIntervalMillis) {

                                            // The third argument is true only above API 10, the
                                            // same check used elsewhere in this class.
                                            if (Integer
                                                    .valueOf(android.os.Build.VERSION.SDK) > 10) {
                                                PAAnydoor
                                                        .getInstance()
                                                        .onScollHostView(true,
                                                                500, true);
                                            } else {
                                                PAAnydoor
                                                        .getInstance()
                                                        .onScollHostView(true,
                                                                500, false);
                                            }

                                            // The timestamp is updated only when the call is made,
                                            // so skipped events do not push the next allowed call
                                            // further away.
                                            lastClickTime = System
                                                    .currentTimeMillis();
                                        }

                                    } else if (y < oldy) {

                                        // 回滚距离超过阈值
                                        if (Math.abs(y - oldy) > distanceY) {
                                            // 间隔时间
                                            if (System.currentTimeMillis()
                                                    - lastTouchTime > clickIntervalMillis) {

                                                // An upward scroll counts only when a single event
                                                // moves more than 30 px, and then at most once per
                                                // second. For example, oldy 200 to y 160 is 40 px
                                                // and triggers a call, while 200 to 180 is 20 px and
                                                // is ignored.
                                                if (Integer
                                                        .valueOf(android.os.Build.VERSION.SDK) > 10) {
                                                    PAAnydoor
                                                            .getInstance()
                                                            .onScollHostView(
                                                                    false, 500,
                                                                    true);
                                                } else {
                                                    PAAnydoor
                                                            .getInstance()
                                                            .onScollHostView(
                                                                    false, 500,
                                                                    false);
                                                }

                                                // This timer is separate from lastClickTime, so an
                                                // upward call is not blocked by a recent downward
                                                // one.
                                                lastTouchTime = System
                                                        .currentTimeMillis();
                                            }
                                        }

                                    }

                                }

                            }
                        });

            }

        }

    }
}
