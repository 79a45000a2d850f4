/*
 * Runs the app's tab home screen, a vertical list of content widgets inside a scroll view,
 * configured by a home-config bean that is read from cache on every resume and replaced when the
 * server copy arrives in onDataRefresh. mHandler receives binary network replies keyed by function
 * id: it drives the version-update dialog, the download and unzip of a packaged file, the caching
 * of quote init data, and a chain of stock-group sync steps in which each reply sends the next
 * request. Login changes reach update() through the data store's Observer channel and start
 * user-detail, group-sync, first-trade and anydoor login fetches, whose results come back through
 * onDataRefresh. The anydoor SDK entry is set up once, and is collapsed or expanded as the list
 * scrolls.
 */
package com.wellebex.winner.pazq.pingan.activity;

import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.system.FileDownPacket;
import com.wellebex.sdk.net.protocol.packet.system.RegisterPacket;
import com.wellebex.sdk.net.protocol.packet.quote.init.entity.QuoteInitEntry;
import com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AdvertiseHelper;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.ZipManager;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.user.MyActivity2;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.HomeIconBean;
import com.wellebex.winner.pazq.pingan.beans.response.DownLoadPhotoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserIsFirstTradeBean;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsNewTeamNamePacket;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsSearchAllTeamPacket;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsTeamSearchPacket;
import com.wellebex.winner.pazq.pingan.data.CMSManager;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.PushManager2;
import com.wellebex.winner.pazq.pingan.format.WebRouter;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.model.ConfigRepository;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;
import com.wellebex.winner.pazq.ui.common.view.CustomerScrollView;
import com.wellebex.winner.pazq.pingan.widget.EntryNewWidget;
import com.wellebex.winner.pazq.pingan.widget.GuessYouLikeWidget;
import com.wellebex.winner.pazq.pingan.widget.HomeTitleWidget;
import com.wellebex.winner.pazq.pingan.widget.HorizontalIconBanner;
import com.wellebex.winner.pazq.pingan.widget.HotNewswidget;
import com.wellebex.winner.pazq.pingan.widget.MessageWidget;
import com.wellebex.winner.pazq.pingan.widget.QuickEntryWidget;
import com.wellebex.winner.pazq.pingan.widget.StockInfoWidget;
import com.wellebex.winner.pazq.pingan.widget.StockPeopleWidget;
import com.wellebex.winner.pazq.pingan.widget.StockSelectionWidget;
import com.wellebex.winner.pazq.service.AppUpgradeService;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.module.login.IPAADLoginListener;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;
import com.pingan.anydoor.module.push.PAAnydoorPush;
import com.pingan.anydoor.module.push.model.ADPushMsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;
import android.util.Base64;

/**
 * Implements four callback roles: an own title bar, a global layout listener whose own callback is
 * empty, an IDataCallBack that receives HTTP results by id in onDataRefresh, and an Observer of
 * the data store that receives login-state integers in update().
 */
public class PAHomeActivity extends AbstractActivity implements AbstractActivity.OwnTitleScreen, ViewTreeObserver.OnGlobalLayoutListener, IDataCallBack, Observer {

    /**
     * Vertical container inside scrollView. cancelNotification appends every widget to it, and the
     * order of those add calls is the on-screen order. Its first layout pass also supplies the
     * measured height used for anydoor's bottom padding.
     */
    private LinearLayout mainLayout;

    private HomeTitleWidget homeTitle;

    /**
     * Last config applied to the widgets. It is set from the CMS cache or the repository default
     * in loadHomeConfig, and from a server reply in case 3034.
     */
    private AppMainConfBean homeConfig;
    private EntryNewWidget entryWidget;

    private QuickEntryWidget quickEntryWidget;
    private StockInfoWidget stockInfoWidget;
    private StockPeopleWidget stockPeopleWidget;
    private StockSelectionWidget stockSelectionWidget;
    private HotNewswidget hotNewsWidget;
    private GuessYouLikeWidget guessYouLikeWidget;
    private PASApplication app;
    private CustomerScrollView scrollView;
    /** 上次收起、展开任意门入口的时间（向下、向上滚动各自记录），两次之间至少隔 clickIntervalMillis */
    private long lastClickTime;
    /**
     * Timestamp of the last scroll-up call to onScollHostView (first argument true); lastClickTime
     * holds the same for scroll-down calls.
     */
    private long lastTouchTime;
    /**
     * Minimum gap in milliseconds between two collapse calls, and between two expand calls, made
     * by the scroll listener.
     */
    private final long clickIntervalMillis = 500;
    /**
     * Guards initOnceOnResume so that its init requests and session load run on the first resume
     * only.
     */
    private boolean initialized;
    /**
     * User id of the logged-in session. syncUserStockGroups sets it, and every group request sent
     * from mHandler passes it.
     */
    private String userId;
    private MessageWidget messageWidget;

    /**
     * Copied from the config by applyConfig, together with appVersion below.
     */
    private AppMainConfBean.SwitchEntity switchConfig;
    /**
     * Read by the function-300 branch of mHandler; while it is null, that branch shows no update
     * dialog and marks neither login nor data as ready.
     */
    private AppMainConfBean.AppVerson appVersion;

    private Button helpButton;
    /**
     * Becomes true once a server config arrives in case 3034; until then loadHomeConfig asks for a
     * forced server fetch even when the cache has a config.
     */
    private boolean homeConfigLoaded;

    /**
     * Consumed by syncHoldingGroup: when true, the next call only resets it and returns without
     * touching the holding group.
     */
    private boolean skipGroupSync;
    /**
     * Built as "uid-usercode" in syncUserStockGroups and stored into stockGroupManager after an
     * upload, so that later syncs can tell whether the local groups belong to the same user.
     */
    private String userKey;
    /**
     * Local store of group names, group ids and each group's stocks, shared by every group method
     * below and by the mHandler branches.
     */
    private RuntimeConfig stockGroupManager = PASApplication.getInstance2().getUserDataStore();
    ArrayList<CodeInfo> codeInfos = new ArrayList<CodeInfo>();

    /**
     * Set first in onDestroy; the posted update dialog checks it so that show() is not called on a
     * finished activity.
     */
    private boolean destroyed = false;

    // 按功能号分发网络应答
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final NetworkEvent event = (NetworkEvent) msg.obj;
            if (msg.obj instanceof NetworkEvent) {
                // On function 300, a download URL stored under url_cpsc_home_file is requested
                // first; the 303 branch unzips the FileDownPacket whose URL matches this key. The
                // update check follows and needs appVersion from a config applied earlier.
                if (event.getFunctionId() == 300) {
                    DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                    String cpscLoadFile = dbUtils.getValue("url_cpsc_home_file");
                    if (!TextUtils.isEmpty(cpscLoadFile)) {
                        TradeRequestSender.downloadFile(cpscLoadFile, mHandler);
                    }
                    if (appVersion != null) {
                        String suggVersion = appVersion.android_ver;
                        String update = appVersion.tips;
                        final String updateUrl = appVersion.android_url;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(PAHomeActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("示例应用(" + suggVersion + ")");
                        builder.setMessage(update);
                        builder.setCancelable(false);
                        // A negative comparison of the installed version with the suggested one is
                        // treated as an update being available. The dialog cannot be cancelled, so
                        // the user must pick a button, and both buttons mark login ready and check
                        // the client certificate. Otherwise login is marked ready at once, without
                        // a dialog.
                        if (StringUtils.compareVersion(AppCacheConfig.appVersion, suggVersion) < 0) {
                            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With an empty or null URL the dialog only closes, and the
                                    // login-ready and certificate steps still run.
                                    if (updateUrl != null && !"".equals(updateUrl)) {
                                        Intent intent = new Intent(PAHomeActivity.this, AppUpgradeService.class);
                                        intent.putExtra("mDownloadUrl", updateUrl);
                                        startService(intent);
                                    }
                                    dialog.dismiss();
                                    app.markLoginReady();
                                    checkClientCert();
                                }
                            });
                            builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    app.markLoginReady();
                                    checkClientCert();
                                }
                            });
                            // The dialog is shown through a posted runnable that checks destroyed
                            // first, because showing a dialog on a window that is gone raises an
                            // error.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed) {
                                        builder.show();
                                    }
                                }
                            });
                        } else {
                            app.markLoginReady();
                        }
                        // Data is marked ready whenever appVersion is set, whichever branch above
                        // ran.
                        app.markDataReady();
                    }
                } else if (event.getFunctionId() == 5006) {
                    byte[] data = event.getMessageBody();
                    if (data != null && data.length > 0) {
                        try {
                            QuoteSimpleInitPacket quoteSimpleInitPacket = new QuoteSimpleInitPacket(data);
                            app.getConfigManager().setConfig("quote_init_date",
                                    String.valueOf(((QuoteInitEntry) quoteSimpleInitPacket.getInitEntries().get(0)).initDate));
                            String dataInit = StringUtils.encodeData(quoteSimpleInitPacket.getAnsData());
                            app.getConfigManager().setConfig("quote_init_data", dataInit);
                            LogUtil.debug("初始化 市场数量", quoteSimpleInitPacket.getMarketList() != null
                                    ? quoteSimpleInitPacket.getMarketList().size() + ""
                                    : "null");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        app.markPermissionReady();
                    }
                } else if (event.getFunctionId() == 303) {
                    FileDownPacket fileDownPacket = new FileDownPacket(event.getMessageBody());
                    DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                    if (fileDownPacket.getFileUrl().equals(dbUtils.getValue("url_cpsc_home_file"))) {
                        handleCpscDownload(fileDownPacket);
                        dbUtils.remove("url_cpsc_home_file");
                    }
                    app.setHomeDownloadPassed(true);
                } else if (event.getFunctionId() == 10101) {
                    Log.e("mystock", "getFunctionId() == MacsNewTeamNamePacket.FUNCTION_ID");
                    ArrayList<String> idAndNames = new MacsNewTeamNamePacket(event.getMessageBody()).getModuleIdAndName();
                    if (idAndNames.size() != 0) {
                        for (int i = 0; i < idAndNames.size(); i++) {
                            String[] team = idAndNames.get(i).split("-");
                            if (stockGroupManager.getGroupNames().contains(team[1])) {
                                stockGroupManager.setGroupId(team[1], team[0]);
                            }
                        }
                    }
                    uploadStockGroups();
                } else if (event.getFunctionId() == 10102) {
                    TradeRequestSender.requestGroupList(userId, mHandler);
                } else if (event.getFunctionId() == 10401) {
                    if (event.getReturnCode() == 0) {
                        ArrayList<String> idAndName = new MacsTeamSearchPacket(event.getMessageBody()).getModuleIdAndName();
                        if (idAndName.size() != 0) {
                            stockGroupManager.clearGroups();
                            for (int i = 0; i < idAndName.size(); i++) {
                                String[] team = idAndName.get(i).split("-");
                                stockGroupManager.initGroup(team[1]);
                                if (!team[1].equals("我的自选")
                                        && !stockGroupManager.getGroupNames().contains(team[1])) {
                                    stockGroupManager.addGroup(team[1], team[0]);
                                }
                            }
                        }
                        stockGroupManager.setGroupId("我的自选", "1");
                    }
                    TradeRequestSender.requestGroupStocks(userId, mHandler);
                } else {
                    // Ids other than 10403 return here, before the dismissProgressDialog call at
                    // the end of the method.
                    if (event.getFunctionId() != 10403) {
                        return;
                    }
                    if (event.getReturnCode() == 0) {
                        // Parsing and saving run on a new worker thread, so stockGroupManager is
                        // written off the main thread, and syncHoldingGroup also runs on this
                        // thread.
                        new Thread() {
                            @Override
                            public void run() {
                                MacsSearchAllTeamPacket macsSearchAllTeamPacket = new MacsSearchAllTeamPacket(event.getMessageBody());
                                ArrayList<String> nameAndCodeinfo = macsSearchAllTeamPacket.getModuleNameAndCodeinfo();
                                ArrayList<String> groupNames = new ArrayList<String>();
                                ArrayList<String> codeInfos = new ArrayList<String>();
                                ArrayList<Integer> indexs = new ArrayList<Integer>();
                                // Each entry is "name code", split on one space, and the entries
                                // are read back to front while indexs keeps their original
                                // positions. For entries ["A x1", "B y2"], groupNames becomes [B,
                                // A], codeInfos [y2, x1] and indexs [1, 0].
                                for (int i = nameAndCodeinfo.size() - 1; i >= 0; i--) {
                                    String[] nc = nameAndCodeinfo.get(i).split(" ");
                                    groupNames.add(nc[0]);
                                    codeInfos.add(nc[1]);
                                    indexs.add(Integer.valueOf(i));
                                }
                                stockGroupManager.saveGroupStocks(groupNames, codeInfos, indexs);
                                syncHoldingGroup();
                            }
                        }.start();
                    }
                }
            }
            // Reached by every id except those that return early; failures of the dismiss are
            // swallowed.
            try {
                dismissProgressDialog();
            } catch (Exception e1) {
            }
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pa_home_activity);
        app = (PASApplication) getApplication();
        HsNetworkClient.getInstance().init(getApplicationContext());
        // The system time defaults to now, formatted. A stored value made only of digits is read
        // as epoch milliseconds and formatted; any other stored value is kept as it is.
        String sysTime = StringUtils.formatTime(System.currentTimeMillis());
        String tmpSysTime = getWinnerApplication().getSysTime();
        if (tmpSysTime != null) {
            sysTime = TextUtils.isDigitsOnly(tmpSysTime)
                    ? StringUtils.formatTime(Long.parseLong(tmpSysTime)) : tmpSysTime;
        }
        getWinnerApplication().setSysTime(sysTime);
        cancelNotification();

        // On SDK levels above 10 the anydoor set-up is posted to run after onCreate returns; older
        // levels run it at once. Both paths end in applyTextScale, which guards itself with
        // isStarted.
        if (Build.VERSION.SDK_INT > 10) {
            mHandler.post(anydoorInitTask);
        } else {
            applyTextScale();
        }
        // This listener removes itself on the first layout pass. By then the views are measured,
        // so getDownLayoutHeight gives a real value for anydoor's bottom padding, and a user who
        // is already logged in gets the first-trade check.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //防止调用多次   
                PAAnydoor.getInstance().setBottomPadding(getDownLayoutHeight());
                if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
                    isUserFirstTrade();
                }
            }
        });
        // Login-state changes arrive through update() from now on.
        PASApplication.getInstance2().getDataStore().addObserver(this);

        //处理deeplink
        Intent intent = getIntent();
        final Uri uri = intent.getData();
        if (uri != null) {
            // The deep link opens 100 ms later on mHandler, following the same path as
            // onNewIntent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openUri(uri);
                }
            }, 100);
        }

        //监听anydoor通知栏
        PushManager2.getInstance().addListener(new PushManager2.PushListener() {
            @Override
            public void onPush(Object o, String type) {
                if (!"com.pingan.anydoor.module.push.model.ADPushMsgInfo".equalsIgnoreCase(o.getClass()
                        .getCanonicalName())) {
                    return;
                }
                if ("0".equalsIgnoreCase(type)) {
                    PAAnydoorPush.getInstance().doPushAction(true, PAHomeActivity.this, o);

                } else if ("2".equalsIgnoreCase(type)) {
                    PAAnydoorPush.getInstance().doPushAction(true, PAHomeActivity.this, o);

                    return;

                } else if ("1".equalsIgnoreCase(type)) {
                    PAAnydoorPush.getInstance().doPushAction(false, PAHomeActivity.this, o);

                    ADPushMsgInfo msgInfo = (ADPushMsgInfo) o;
                    ADPushMsgInfo.Extra extra = msgInfo.getEx();
                    if (extra != null) {
                        String url = extra.getAdrUrl();
                        if (!TextUtils.isEmpty(url)) {
                            if (UrlParser.isAppLink(url)) {
                                WebRouter.open(PAHomeActivity.this, url);
                            } else {
                                PageNavigator.openUrl(PAHomeActivity.this, url, null);
                            }
                        }
                    }
                }

            }
        });
        // Runs after the widgets are built. The migration runs once, guarded by a flag, and then
        // the "我的持仓" group with id "2" is made to exist locally.
        migrateStockTeams();
        ensureHoldingGroup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The base onNewIntent does not replace getIntent(), so the link is read from the new
        // intent that is passed in.
        super.onNewIntent(intent);
        final Uri uri = intent.getData();
        if (uri != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openUri(uri);
                }
            }, 100);
        }
    }

    private void cancelNotification() {
        // Binds the title, the scroll view and the main layout, then appends the widgets in
        // on-screen order. Every later method that touches the widget fields (onResume,
        // applyConfigToWidgets, update) needs this to have run.
        homeTitle = (HomeTitleWidget) findViewById(R.id.home_title);
        scrollView = (CustomerScrollView) findViewById(R.id.scroll_main_layout);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        isActivityInMenu();
        addEntryWidget();
        addHotNews();

        addStockInfo();
        addStockSelection();
        addGuessYouLike();
        addStockPeople();
        addHorizontalBanner();
        addQuickEntry();
        ensureMoreMenuDialog();
    }

    private void isActivityInMenu() {
        // The message widget goes at the top; its visibility decides whether refreshPeriodicConfig
        // fetches anything.
        messageWidget = new MessageWidget(this);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        mainLayout.addView(messageWidget, lp);
    }

    private void ensureMoreMenuDialog() {
        LayoutParams lp;
        // The help button is the last child. Its click handler is attached again on each onResume,
        // not here.
        helpButton = new Button(this);
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.size_100);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);

        helpButton.setMinHeight(getResources().getDimensionPixelSize(R.dimen.size_39));
        helpButton.setGravity(Gravity.CENTER);
        helpButton.setTextSize(17);
        helpButton.setText("帮助与反馈");
        helpButton.setTextColor(getResources().getColor(R.color.c_999));
        helpButton.setBackgroundResource(R.drawable.home_help_btn_bg);
        mainLayout.addView(helpButton, lp);
    }

    private void addQuickEntry() {
        // Its entries come from config.AppMainConf in applyConfigToWidgets.
        quickEntryWidget = new QuickEntryWidget(this);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(quickEntryWidget, lp);
    }

    private void addStockInfo() {
        // Its refresh interval and its mode come from config.news in applyConfigToWidgets.
        stockInfoWidget = new StockInfoWidget(this);
        stockInfoWidget.setBackgroundResource(R.color.c_fff);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(stockInfoWidget, lp);
    }

    private void addStockPeople() {
        // Its visibility is switched by the guess-you-like callback set in addGuessYouLike.
        stockPeopleWidget = new StockPeopleWidget(this);
        stockPeopleWidget.setBackgroundResource(R.color.c_fff);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(stockPeopleWidget, lp);
    }

    private void addStockSelection() {
        stockSelectionWidget = new StockSelectionWidget(this);
        stockSelectionWidget.setBackgroundResource(R.color.c_fff);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(stockSelectionWidget, lp);
    }

    private void addGuessYouLike() {
        guessYouLikeWidget = new GuessYouLikeWidget(this);
        guessYouLikeWidget.setBackgroundResource(R.color.c_fff);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(guessYouLikeWidget, lp);
        // Only one of the two widgets is visible at a time: a true result shows guess-you-like and
        // hides the stock-people widget, false does the reverse. While stockPeopleWidget is still
        // null, no switch happens.
        guessYouLikeWidget.setCallback(new GuessYouLikeWidget.GuessRefreshCallback() {
            @Override
            public void onRefreshResult(boolean isLike) {
                if (stockPeopleWidget != null) {
                    if (isLike) {
                        stockPeopleWidget.setVisibility(View.GONE);
                        guessYouLikeWidget.setVisibility(View.VISIBLE);
                    } else {
                        stockPeopleWidget.setVisibility(View.VISIBLE);
                        guessYouLikeWidget.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void addHorizontalBanner() {
        // The banner is not kept in a field, so nothing in this class refreshes or configures it
        // after it is added.
        HorizontalIconBanner horizontalIconBanner = new HorizontalIconBanner(this);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(horizontalIconBanner, lp);
    }

    private void addEntryWidget() {
        // Its icons are refreshed on reply 3043, and isUserFirstTrade changes entry 102.
        entryWidget = new EntryNewWidget(this);
        entryWidget.setBackgroundResource(R.color.c_fff);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(entryWidget, lp);
    }

    private void addHotNews() {
        // Loads its data on every resume.
        hotNewsWidget = new HotNewswidget(this);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.addView(hotNewsWidget, lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no stored "clientversion", the installed version is compared with "0". The guide
        // shows when the comparison is positive.
        String lastVersion = this.getSharedPreferences("version", MODE_PRIVATE).getString("clientversion", "0");
        if (StringUtils.compareVersion(AppCacheConfig.appVersion, lastVersion) > 0) {
            showGuideImage();
        }

        getSharedPreferences("version", Context.MODE_PRIVATE);
        AdvertiseHelper advertiseHelper = AdvertiseHelper.getInstance(this);

        if (advertiseHelper != null && advertiseHelper.isAdReady()) {
        }
    }

    private void showGuideImage() {
        // Covers the whole window with a guide image on the decor view's root FrameLayout, and a
        // tap removes it. If the root is not a FrameLayout, no guide is shown.
        View rootView = getWindow().getDecorView().getRootView();
        // 添加引导页
        if (rootView != null && rootView instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) rootView;

            final ImageView guideImage = new ImageView(this);
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            guideImage.setLayoutParams(params);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageBitmap(BitmapResUtil.decodeResource(R.drawable.home_guide));

            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 移除引导页
                    frameLayout.removeView(guideImage);
                }
            });
            frameLayout.addView(guideImage);
        }
    }

    private void loadHomeConfig() {
        // Reads the cached config without forcing. On a cache hit, a forced server fetch follows
        // only until case 3034 has set homeConfigLoaded. On a miss, the repository default is
        // cached as JSON under "new_home_config" and a server fetch is always requested. Server
        // results arrive in onDataRefresh case 3034.
        homeConfig = CMSManager.getHomeConfig(this, false);
        if (homeConfig != null) {
            if (!homeConfigLoaded) {
                CMSManager.getHomeConfig(this, true);
            }
            applyConfigToWidgets(homeConfig);
            applyConfig(homeConfig);
        } else {
            homeConfig = ConfigRepository.getInstance().getHomeConfig();
            CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
            cacheManager.put(2, "new_home_config", JSON.toJSONString(homeConfig));
            CMSManager.getHomeConfig(this, true);
        }
        applyConfigToWidgets(homeConfig);
        applyConfig(homeConfig);
    }

    @Override
    protected boolean isTabPage() {
        // Reports this screen to AbstractActivity as a tab page.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        codeInfos.clear();
    }

    @Override
    protected void onResume() {
        // Re-applies the cached config, refreshes each widget and runs the first-resume
        // initialisation. Anydoor's resume hook is called only when the push-ready flag was set,
        // and the flag is then cleared, so later resumes skip it until it is set again.
        super.onResume();
        loadHomeConfig();
        homeTitle.refreshLoginState();
        stockInfoWidget.refreshIfStale();
        stockSelectionWidget.refresh();
        guessYouLikeWidget.refreshIfNeeded();
        stockPeopleWidget.refresh();
        hotNewsWidget.loadData();
        initOnceOnResume();
        if (PushManager2.getInstance().isPushReady()) {
            PAAnydoor.getInstance().onActivityResume();
        }
        PushManager2.getInstance().setPushReady(false);

        // Rebinding on each resume replaces the previous listener, so clicks open the help page
        // once and log a single event.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator.openUrl(PAHomeActivity.this,  AppConstants.UrlConstants.helpFeedbackUrl,  "帮助与反馈");
                EventTracker.onEvent(PAHomeActivity.this, "helpfeedback", "pahomepage");
            }
        });
        // Runs last, after the config has had a chance to change the message widget's visibility.
        refreshPeriodicConfig();
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before the process ends, so a dialog runnable still queued does not
        // show. Closing this screen ends the whole process through System.exit and killProcess on
        // its own pid.
        super.onDestroy();
        destroyed = true;
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void initOnceOnResume() {
        // When the data-ready flag is already set, loadQuoteInit sends an init request; another
        // init request is sent in any case. The device info and the session are loaded in the same
        // first pass.
        if (!initialized) {
            if (app.isDataReadyFlag()) {
                loadQuoteInit();
                app.isDataReadyFlag();
            }
            TradeRequestSender.requestInitData(null, "1");
            DeviceInfoUtil.getInstance(this);
            PASApplication.getInstance2().getDataStore().loadSession();
            initialized = true;
        }
    }

    private void loadQuoteInit() {
        // Compares the quote_init_date written by the 5006 branch with today's formatted date.
        String today = StringUtils.formatDate(Calendar.getInstance());
        String date = app.getConfigManager().getConfig("quote_init_date");
        if (date != null && date.equals(today)) {
            TradeRequestSender.requestInitData(null, "1");
        } else {
            TradeRequestSender.requestInitData(null, "1");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it hides whichever soft keyboard is showing, or else exits the
        // app. Other keys return false without calling super.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (softKeyBoard != null && softKeyBoard.isKeyboardShowing() || secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing()) {
                hideSoftKeyBoards();
            } else {
                ShareHelper.exitApp(this);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onGlobalLayout() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void openUri(Uri uri) {
        // Links that UrlParser accepts as in-app links go to WebRouter; any other URL opens
        // through PageNavigator with no title.
        if (uri != null) {
            String url = uri.toString();

            if (UrlParser.isAppLink(url)) {
                WebRouter.open(this, url);
            } else {
                PageNavigator.openUrl(this, url, null);
            }
        }
    }

    private void handleCpscDownload(FileDownPacket packet) {
        // Writes the vc_file_content bytes to cpsc.zip in the app's files directory, then unzips
        // it into files/src. The caller removes the stored URL key afterwards.
        byte[] datas = packet.getDataset().getBytes("vc_file_content");
        String dirPathStr = getFilesDir().getPath();
        String destFileStr = dirPathStr + "/src";
        String filePathStr = dirPathStr + "/cpsc.zip";
        ZipManager.getInstance().saveFile(datas, filePathStr, dirPathStr);
        ZipManager.getInstance().unzip(filePathStr, destFileStr);

    }

    public void checkClientCert() {
        // Without both a stored phone number and a stored certificate, login is marked ready,
        // is_registed is stored as "false", and nothing is sent. Otherwise a register packet of
        // type "3" goes out with phone, certificate, product code, client version and the device
        // and subscriber ids, and its reply goes to mHandler.
        String phoneNum = app.getUserDataStore().getString("user_telephone");
        String cert = app.getUserDataStore().getString("user_cert");
        if (StringUtils.isBlank(phoneNum) || StringUtils.isBlank(cert)) {
            app.markLoginReady();
            app.getUserDataStore().putString("is_registed", "false");
            return;
        }
        RegisterPacket packet = new RegisterPacket();
        packet.setPhoneNumber(phoneNum);
        packet.setRegisterType("3");
        packet.setCert(cert);
        packet.setProductCode("Aph");// 产品号
        packet.setClientVersion(AppCacheConfig.appVersion);
        TelephonyManager telephonyManager = (TelephonyManager) app.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        packet.setImei(imei);
        packet.setImsi(imsi);
        RequestSender.send(packet, mHandler);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            int state = (Integer) data;
            if (state == 1) {
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                if (session != null) {
                    String userId = session.getPASession().getUserId();
                    UserManager.getUserDetailInfo(this, userId, true);

                }
                syncUserStockGroups();
                isUserFirstTrade();
                CacheManager cache = PASApplication.getInstance2().getDataManager();
                cache.remove(2, "_USER_userInvestmentType");
                if (session != null && session.getTradeType().getTypeValue() != 3) {
                    UserManager.getUserInvestmentType(this, true);
                }
                String lastLoginType = cache.get("_USER_lastLoginType");
                if (TextUtils.isEmpty(lastLoginType) || !"2".equals(lastLoginType)) {
                    HttpListenerImpl httpListener = new HttpListenerImpl(RenYiMenResponseBean.class, this);
                    HttpManager.getRymInfoAction(httpListener);
                    guessYouLikeWidget.reloadOnNext = true;
                }
            } else {
                guessYouLikeWidget.reloadPending = true;
            }
        }

    }

    /**
     * 从svr加载自选股分组
     */
    private void syncUserStockGroups() {
        Session session = null;
        if (LoginState.getState() != LoginState.STATE_LOGOUT) {
            session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            this.userId = session.getPASession().getUserId();
        }
        //userKey：uid-usercode
        String userid = session.getPASession().getUserId() == null ? " " : session.getPASession().getUserId();
        String userCode = session.getPASession().getUserCode() == null ? " " : session.getPASession().getUserCode();
        userKey = userid + "-" + userCode;
        //仅请求已登录用户
        if (!StringUtils.isEmpty(this.userId)) {
            //当前无登录用户
            if (stockGroupManager.getUserKey() == null) {
                ArrayList<String> names = stockGroupManager.getGroupNames(); //无登录用户时的名称，原始名称
                names.add(0,"我的自选");
                stockGroupManager.setGroupId("我的自选","1");
                //上传数据，idStr1需要上传到server的字符串，可以作为参数传入请求
                StringBuffer idStr1 = new StringBuffer();
                //上传数据，nameStr1需要上传到server的字符串，可以作为参数传入请求
                StringBuffer nameStr1 = new StringBuffer();
                if(names.size()!=0){
                    for(int i=0;i<names.size();i++){ //拼接名称和id，上传到服务器
                        if(i!=names.size()-1){
                            nameStr1.append(names.get(i)+",");
                            idStr1.append(stockGroupManager.getGroupId(names.get(i))+",");
                        }else{
                            nameStr1.append(names.get(i));
                            idStr1.append(stockGroupManager.getGroupId(names.get(i)));
                        }
                    }
                }
                // Cleared before the upload so that the syncHoldingGroup reached through the later
                // 10403 reply runs in full.
                skipGroupSync = false;
                TradeRequestSender.uploadGroups(userId, idStr1.toString(), nameStr1.toString(), mHandler);
            } else if (!stockGroupManager.getUserKey().equals(userKey)&&!stockGroupManager.getUserKeys().contains(userKey)){ //切换用户，不同与同源
                if (!stockGroupManager.getUserKey().equals(userKey)&&!stockGroupManager.getUserKeys().contains(userKey)) {
                    stockGroupManager.setUserKey(userKey);
                    TradeRequestSender.requestGroupList(userId, mHandler);
                }
            } else { //同一用户或同源登录
                stockGroupManager.setUserKey(userKey);
                ArrayList<String> names = stockGroupManager.getGroupNames(); //无登录用户时的名称，原始名称
                names.add(0,"我的自选");
                stockGroupManager.setGroupId("我的自选","1");
                //上传数据，idStr1需要上传到server的字符串，可以作为参数传入请求
                StringBuffer idStr1 = new StringBuffer();
                //上传数据，nameStr1需要上传到server的字符串，可以作为参数传入请求
                StringBuffer nameStr1 = new StringBuffer();
                if(names.size()!=0){
                    for(int i=0;i<names.size();i++){ //拼接名称和id，上传到服务器
                        if(i!=names.size()-1){
                            nameStr1.append(names.get(i)+",");
                            idStr1.append(stockGroupManager.getGroupId(names.get(i))+",");
                        }else{
                            nameStr1.append(names.get(i));
                            idStr1.append(stockGroupManager.getGroupId(names.get(i)));
                        }
                    }
                }
                skipGroupSync = false;
                TradeRequestSender.uploadGroups(userId, idStr1.toString(), nameStr1.toString(), mHandler);
            }

        }
    }

    /**
     * 上传分组
     */
    private void uploadStockGroups() {
        //上传数据，idStr需要上传到server的字符串，可以作为参数传入请求
        String idStr = "";
        //上传数据，codeStr需要上传到server的字符串，可以作为参数传入请求
        String codeStr = "";
        //上传数据，typeStr需要上传到server的字符串，可以作为参数传入请求
        String typeStr = "";

        ArrayList<String> names = stockGroupManager.getGroupNames();
        names.add(0,"我的自选");
        for (int i = 0; i < names.size(); i++){
            ArrayList<CodeInfo> codeInfos = stockGroupManager.getTeamCodeInfos(names.get(i)); //拿到组下面包含的股票
            String id = stockGroupManager.getGroupId(names.get(i)); //拿到分组id
            if (codeInfos.size() != 0){ //股票不为零
                for (int j = 0; j < codeInfos.size(); j++){ //遍历股票
                    CodeInfo codeInfo = codeInfos.get(j);
                    String stockCode = codeInfo.getCode();
                    String stockType = codeInfo.getCodeType()+"";

                    //最后一个组的最后一个股票，末尾不加","
                    if (i == names.size() - 1 && j == codeInfos.size()-1){
                        idStr += id;
                        codeStr += stockCode;
                        typeStr += stockType;
                    }else {
                        idStr += id + ",";
                        codeStr += stockCode + ",";
                        typeStr += stockType + ",";
                    }
                }
            }
        }
        // If the last group has no stocks, the lists end with a comma, and it is cut from all
        // three so they stay aligned. With no stocks at all, three empty strings are sent.
        if (idStr.endsWith(",")) {
            idStr = idStr.substring(0, idStr.length() - 1);
            codeStr = codeStr.substring(0, codeStr.length() - 1);
            typeStr = typeStr.substring(0, typeStr.length() - 1);
        }
        TradeRequestSender.uploadStocks(userId, idStr, codeStr, typeStr, mHandler);
        // The key is stored after the upload, so a later sync for this user takes the same-user
        // case.
        stockGroupManager.setUserKey(userKey);
    }


    @Override
    public void onDataRefresh(int httpId, Object dataSource) {
        switch (httpId) {
            // Only code "0" with ticket, secret and mamc id all present is cached under the rym_*
            // keys and passed to anydoor as success. A null result reports status -1. A non-"0"
            // code or a missing field reports nothing.
            case 3005: { //对接口获取到数据
                LoginInfo loginInfo = new LoginInfo();
                if (dataSource != null) {
                    RenYiMenResponseBean bean = (RenYiMenResponseBean) dataSource;
                    if ("0".equals(bean.getCode())) {
                        if (bean.getSsoTicket() != null && bean.getSessionSecret() != null && bean.getMamcId() != null) {
                            loginInfo.key = bean.getSessionSecret();
                            loginInfo.mamcID = bean.getMamcId();
                            loginInfo.mamcSsoTicket = bean.getSsoTicket();
                            CacheManager manager = PASApplication.getInstance2().getDataManager();
                            manager.remove(2, "rym_ssoticket");
                            manager.remove(2, "rym_sessionsecret");
                            manager.remove(2, "rym_mamcId");
                            manager.put(2, "rym_ssoticket", bean.getSsoTicket());
                            manager.put(2, "rym_sessionsecret", bean.getSessionSecret());
                            manager.put(2, "rym_mamcId", bean.getMamcId());
                            loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
                            PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                        }
                    }
                } else {
                    //无数据时调用setLoginInfo接口，回传失败状态码
                    loginInfo.status = -1;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }

            }
            break;
            case 3011: {
                // Stores the detail on the session. The photo file name comes from the head-photo
                // update time, so a newer photo time misses the local file and starts a download,
                // whose result is case 3013.
                if (dataSource != null) {
                    UserDetailInfoResponseBean userDetailInfoResponseBean = (UserDetailInfoResponseBean) dataSource;
                    if (userDetailInfoResponseBean != null) {
                        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                        if (session != null) {
                            session.setUserDetailInfo(userDetailInfoResponseBean.results);
                            String photoUpdateTime = session.getUserDetailInfo().getHeadPhotoUpdateTime();
                            if (photoUpdateTime != null && photoUpdateTime.length() > 0) {
                                String fileName = DateUtil2.formatFileName(photoUpdateTime);
                                File file = new File(FormatUtils.getImageDir() + "/" + fileName + ".jpg");
                                if (!file.exists()) {
                                    UserManager.downloadHeadPhoto(this);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3013: {
                // A null bean is skipped.
                DownLoadPhotoResponseBean downLoadPhotoResponseBean = (DownLoadPhotoResponseBean) dataSource;
                if (downLoadPhotoResponseBean != null) {
                    saveHeadPhoto(downLoadPhotoResponseBean);
                }
                break;
            }
            case 3034: {
                // A server config replaces the one from cache, checks the icon version and sets
                // homeConfigLoaded, which stops the forced fetches in loadHomeConfig.
                homeConfig = (AppMainConfBean) dataSource;
                if (homeConfig != null) {
                    applyConfigToWidgets(homeConfig);
                    applyConfig(homeConfig);
                    checkIconVersion(homeConfig.iconVerson);
                    homeConfigLoaded = true;
                }
                break;
            }
            case 3043:
                // Saves the new icons and redraws the entry widget so they show at once.
                HomeIconBean homeIconBean = (HomeIconBean) dataSource;
                if (homeIconBean != null) {
                    ConfigRepository.getInstance().saveHomeIcons(homeIconBean.AppMainIcon);
                    entryWidget.refresh();
                }
                break;
            case 3042: {
                // The cache key is the user id plus "isFirstTrade", so user "u1" gives
                // "u1isFirstTrade", and an empty id is used without a session. Results 1 and 0
                // with status 1 are cached, and isUserFirstTrade then reads the cache instead of
                // requesting again. Other results are not cached, so the next check asks again.
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                String uid = "";
                if (session != null) {
                    if (session.getPASession() != null) {
                        uid = session.getPASession().getUserId();
                    }
                }
                UserIsFirstTradeBean userIsFirstTradeBean = (UserIsFirstTradeBean) dataSource;
                if (userIsFirstTradeBean != null) {
                    if (userIsFirstTradeBean.status == 1) {
                        if (userIsFirstTradeBean.result == 1) {
                            PASApplication.getInstance2().getDataManager().put(2, uid + "isFirstTrade", String.valueOf(userIsFirstTradeBean.result));
                            isUserFirstTrade();
                        } else if (userIsFirstTradeBean.result == 0) {
                            PASApplication.getInstance2().getDataManager().put(2, uid + "isFirstTrade", String.valueOf(userIsFirstTradeBean.result));
                            isUserFirstTrade();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    private void saveHeadPhoto(DownLoadPhotoResponseBean responseBean) {
        // On status 1, whitespace is removed from the Base64 text before decoding, and the bitmap
        // is saved as a jpg at the same path that case 3011 checks for existence.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            if (responseBean.status == 1) {
                byte[] data = Base64.decode(responseBean.results.replaceAll("\\s", ""), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                BitmapFileUtil.saveBitmap(bitmap,
                        FormatUtils.getImageDir() + "/" + DateUtil2.formatFileName(session.getUserDetailInfo()
                                .getHeadPhotoUpdateTime()) + ".jpg");
            }
        }
    }

    /**
     * 校验图标版本是否为最新版本
     * @param iconVerson 新版本的版本号
     */
    private void checkIconVersion(int iconVerson) {
        // With no cached config the old version is 0. For a cached version 3 and a new version 4
        // the icons are fetched (reply 3043); an equal or lower version fetches nothing.
        AppMainConfBean bean = CMSManager.getHomeConfig(null, false);
        int oldVerson = 0;
        if (bean != null) {
            oldVerson = bean.iconVerson;
        }
        //缓存图标的版本号,最新的版本号(新版本的)
        if (iconVerson > oldVerson) {
            CMSManager.getHomeIcon(this, true);
        }
    }

    /**
     * 向SharedPreferences中写入配置文件
     * @param config
     */
    private void applyConfig(AppMainConfBean config) {
        // The stored appVersion is what the function-300 branch reads when it decides on the
        // update dialog.
        if (config != null) {
            this.switchConfig = config.Switch;
            this.appVersion = config.appVerson;
            wroteToSP(this, switchConfig, appVersion);
        }
    }

    /**
     * 向sp里写入各种配置信息
     * @param Switch
     * @param appVerson
     */
    public void wroteToSP(Context context, AppMainConfBean.SwitchEntity Switch, AppMainConfBean.AppVerson appVerson) {

        // APP统一配置文件switch字段 里面的子项
        int f10Switch = 0;
        // newF10 is written as "isNew", and 0 is written when Switch is null.
        if (Switch != null) {
            f10Switch = Switch.newF10;
        }

        // 记录客户端版本信息更新相关数据
        SharedPreferences sp = context.getSharedPreferences("CMSConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("isNew", f10Switch);
        // Without version info, the previous suggVersion, update and updateUrl values stay in the
        // "CMSConfig" preferences.
        if (appVerson != null) {

            editor.putString("suggVersion", appVerson.android_ver);
            editor.putString("update", appVerson.tips);
            editor.putString("updateUrl", appVerson.android_url);

        }
        // commit writes the preferences synchronously on the calling thread.
        editor.commit();
    }

    private void applyConfigToWidgets(AppMainConfBean config) {
        if (config != null) {
            // config.news is read without a null check, so any config applied here must carry a
            // news section.
            quickEntryWidget.setEntries(config.AppMainConf);
            stockInfoWidget.setRefreshInterval(config.news.refreshTime); //设置资讯自动刷新间隔
            stockInfoWidget.setMode(config.news.from);
            stockPeopleWidget.setRefreshInterval(config.news.refreshTime);
            messageWidget.setNote(config.note);
        }
    }

    //用户是否首次交易回调，如果是首次交易，随时改变首页图标
    public void isUserFirstTrade() {
        // A cached "1" replaces entry 102's icon with home_trading, and a cached "0" changes
        // nothing. With no cached value and a trade type other than 3, it requests the status;
        // case 3042 caches the reply and calls back here.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            String uid = session.getPASession().getUserId();
            String isFirstTrade = PASApplication.getInstance2().getDataManager().get(2, uid + "isFirstTrade");
            if (isFirstTrade == null) {
                if (session.getTradeType().getTypeValue() != 3) { //请求是否首次交易接口
                    UserManager.isFirstTrade(this, true);
                }
            } else {
                if (isFirstTrade.equals("1")) { //首次交易时更新入口图标
                    entryWidget.updateEntryView(102, R.drawable.home_trading, null);
                }
            }
        }
    }

    private void refreshPeriodicConfig() {
        // Fetches only while the message widget is visible, every 3 minutes in the "fat"
        // environment and every 30 minutes otherwise. The first call just records the time,
        // because loadHomeConfig has already fetched. For example, outside "fat", a resume 31
        // minutes after the recorded time fetches and resets it; a resume after 10 minutes does
        // nothing.
        if (messageWidget == null || messageWidget.getVisibility() == View.GONE) {
            return;
        }
        double curTime = System.currentTimeMillis();
        double intervalMs = "fat".equalsIgnoreCase(AppConstants.environment) ? 3 * 60 * 1000 : 30 * 60 * 1000;
        if (curTime - lastRefreshTime >= intervalMs) {
            if (lastRefreshTime != -1) {
                CMSManager.getHomeConfig(this, true);
            }
            lastRefreshTime = curTime;
        }
    }

    /**
     * -1 marks that no refresh time has been recorded yet.
     */
    private double lastRefreshTime = -1;

    //确保肯定有一个"我的持仓"分组
    private void ensureHoldingGroup() {
        // Adds the group with id "2" locally only; syncHoldingGroup uploads it.
        if (!stockGroupManager.getGroupNames().contains("我的持仓")) {
            stockGroupManager.addGroup("我的持仓");
            stockGroupManager.setGroupId("我的持仓", "2");
        }
    }



    //同步我的持仓分组
    private void syncHoldingGroup() {
        // Runs on the 10403 worker thread. A missing "我的持仓" group is added with id "2" and
        // uploaded. A group found below the top is moved to the top, and the new order is uploaded
        // with "1," in front for "我的自选". For example, groups [A(5), 我的持仓(2)] become [我的持仓, A] and
        // send "1,2,5". A group already at the top sends nothing.
        if (skipGroupSync) {
            skipGroupSync = false;
            return;
        }

        ArrayList<String> groupNames = stockGroupManager.getGroupNames();
        String userId = null;
        if (LoginState.getState() != LoginState.STATE_LOGOUT) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            userId = session.getPASession().getUserId();
        }
        if (!groupNames.contains("我的持仓")) {
            stockGroupManager.addGroup("我的持仓");
            stockGroupManager.setGroupId("我的持仓", "2");
            TradeRequestSender.uploadGroups(userId, "2", "我的持仓", mHandler);
        } else {
            stockGroupManager.setGroupId("我的持仓", "2");
            int index = groupNames.indexOf("我的持仓");
            if (index != 0) {
                stockGroupManager.moveGroupToTop(index);
                groupNames = stockGroupManager.getGroupNames();
                String id = "1,";
                for (int i = 0; i < groupNames.size(); i++) {
                    if (i != groupNames.size() - 1) {
                        id += stockGroupManager.getGroupId(groupNames.get(i)) + ",";
                    } else {
                        id += stockGroupManager.getGroupId(groupNames.get(i));
                    }
                }
                TradeRequestSender.uploadGroupOrder(userId, id, mHandler);
            }
        }
    }

    //将本地保存的自选分组和代码迁移一次，成功后记录标识
    private void migrateStockTeams() {
        SharedPreferences sp = this.getSharedPreferences("stockTeams_config", Context.MODE_PRIVATE);
        // Lists "我的自选" plus the local groups, makes sure the store has them, then saves each
        // group's non-empty codes. Empty codes are dropped, so ["x1", ""] keeps ["x1"]. The flag
        // is written only when both ensureGroups and saveStockCodes return true, so a failed run
        // is retried on the next create.
        boolean bClear = sp.getBoolean("clear", false); //false if not set
        if (bClear) return;
        ArrayList<String> groups = stockGroupManager.getGroupNames();
        groups.add(0, "我的自选");

        boolean bModify = stockGroupManager.ensureGroups(groups);
        HashMap<String, ArrayList<String>> stockTeamsHm = new HashMap<String, ArrayList<String>>();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<String> tempStockCodeList = new ArrayList<String>();
            String groupName = groups.get(i);
            String[] stockCodes = stockGroupManager.getGroupStocks(groupName).toArray(new String[0]);
            for (int j = 0; j < stockCodes.length; j++) {
                String stockCode = stockCodes[j];
                if (!StringUtils.isEmpty(stockCode)) {
                    tempStockCodeList.add(stockCode);
                }

            }
            stockTeamsHm.put(groupName, tempStockCodeList);
        }
        bModify &= stockGroupManager.saveStockCodes(stockTeamsHm);
        if (bModify) {
            sp.edit().putBoolean("clear", true).commit();
        }
    }

    /**
     * Posted from onCreate on SDK levels above 10 and ends in applyTextScale.
     */
    Runnable anydoorInitTask = new Runnable() {

        @Override
        public void run() {
            if (PASApplication.getInstance2().getConfigManager().getConfig("anydoor_enable").equals("true")) {
            }
            applyTextScale();
        }
    };

    protected void applyTextScale() {
        // The isStarted check makes the body run once, whether it is reached through the posted
        // task or the direct call. Everything below needs the "anydoor_enable" config to be
        // "true"; otherwise the scroll listener is not attached, and scrolling neither moves
        // anydoor nor restyles the title.
        if (isStarted) {
            return;
        }
        isStarted = true;

        if (PASApplication.getInstance2().getConfigManager().getConfig("anydoor_enable").equals("true")) {
            //展示AnyDoor小开关入口
            if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                showAnydoorView(true);
            } else {
                showAnydoorView(false);
            }
            PAAnydoor.getInstance().setBottomPadding(getDownLayoutHeight());
            //实现IPAADLoginListener接口，让anydoor回调到宿主app进行免密登录
            PAAnydoorLogin.getInstance().setIPAADLoginListener(new IPAADLoginListener() {
                @Override
                public void onCallbackLogin() {
                    if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
                        //请求任意门数据
                        //此处需要请求接口获取参数
                        HttpListenerImpl httpListener = new HttpListenerImpl(RenYiMenResponseBean.class, PAHomeActivity.this);
                        HttpManager.getRymInfoAction(httpListener);
                    } else {
                        //跳转到登录
                        Intent loginIntent = new Intent();
                        loginIntent.putExtra("isRenYiMenLogin", true);
                        PAHomeActivity.this.startActivity(loginIntent);
                    }

                }
            });
            //实现OnCallAppFunctionListener接口，获取点击任意门的信息
            PAAnydoor.getInstance().setOnCallAppFunctionListener(new PAAnydoor.OnCallAppFunctionListener() {

                @Override
                public void onCallAppFunction(final String s) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //关闭消息中心
                            PAAnydoorMsg.getInstance().closeMsgCenter();
                            //等待关闭之后跳转到响应的adrUrl页面
                            Map<String, String> map = (Map<String, String>) JSON.parse(s);
                            String url = map.get("adrUrl");
                            if (!TextUtils.isEmpty(url)) {
                                Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
                                if (!(activity instanceof PAHomeActivity) && !(activity instanceof MyActivity2)) {
                                    Activity pahomeActivity = PASApplication.getInstance2().getStateManager().findActivity(PAHomeActivity.class);
                                    Activity myActivity = PASApplication.getInstance2().getStateManager().findActivity(MyActivity2.class);
                                    if (myActivity != null) {    //如果能找到MyActivity，表示MyActivity在栈中，则必须在MyActivity中打开任意门页面
                                        activity = myActivity;
                                    } else {
                                        activity = pahomeActivity;
                                    }

                                }
                                if (UrlParser.isAppLink(url)) {
                                    WebRouter.open(activity, url);
                                } else {
                                    PageNavigator.openUrl(activity, url, null);
                                }
                            }
                        }
                    });

                }
            });
            scrollView.setScrollViewListener(new CustomerScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(CustomerScrollView scrollView, int x, int y, int oldx, int oldy) {

                    //小开关动画
                    int distance = 30;
                    // Negative positions are ignored, and so are positions equal to the view's top
                    // or bottom coordinate. Scrolling down collapses at most once per 500 ms.
                    // Scrolling up expands only after a move of more than 30 px and 500 ms since
                    // the last expand: from oldy 215, y 200 (15 px) does nothing, while y 180 (35
                    // px) expands. The third argument is true above SDK level 10.
                    if (y >= 0 && oldy >= 0) {
                        if (y != scrollView.getTop() && y != scrollView.getBottom()) {
                            if (y > oldy) {
                                if (System.currentTimeMillis() - lastClickTime > clickIntervalMillis) {
                                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                                        PAAnydoor.getInstance().onScollHostView(false, 500, true);
                                    } else {
                                        PAAnydoor.getInstance().onScollHostView(false, 500, false);
                                    }
                                    lastClickTime = System.currentTimeMillis();
                                }
                            } else if (y < oldy) {
                                if (Math.abs(y - oldy) > distance
                                        && System.currentTimeMillis() - lastTouchTime > clickIntervalMillis) {
                                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                                        PAAnydoor.getInstance().onScollHostView(true, 500, true);
                                    } else {
                                        PAAnydoor.getInstance().onScollHostView(true, 500, false);
                                    }
                                    lastTouchTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onPageSelected(int position) {

                    // Positions 0, 1 and 2 give the title style 1 and make it visible; other
                    // positions leave it unchanged.
                    if (position == 0) {
                        homeTitle.setStyle(1);
                        homeTitle.setVisibility(View.VISIBLE);

                    } else if (position != -1 && (position == 2 || position == 1)) {
                        homeTitle.setStyle(1);
                        homeTitle.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrollEnd(int x, int y) {
                    homeTitle.getHeight();
                }
            });
        }
    }
}
