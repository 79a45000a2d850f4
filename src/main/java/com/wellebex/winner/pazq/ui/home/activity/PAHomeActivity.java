/*
 * Builds the home screen: it looks up the layout views, appends a fixed sequence of section
 * widgets to one vertical container, and observes the app config so that login-state changes and
 * DZHL2Session notifications arrive in update. Home configuration comes from the cache or a
 * default in loadConfig, and from responses in onDataRefresh (header 3034). There fillWidgets
 * pushes data into the widgets, and applyConfig keeps the switch, version and push-message
 * sections and may start a one-shot popup or update check. Wiring of the Anydoor login,
 * app-function and scroll listeners waits one second after onCreate, while the push callback is
 * registered at once. onReEnter reloads the config and refreshes the widgets.
 */
package com.wellebex.winner.pazq.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.CloudIdHolder;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dzhlibjar.UserManager;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.business.AppMainConfManager;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.model.AppConfigManager;
import com.wellebex.winner.pazq.data.model.DZHL2Session;
import com.wellebex.winner.pazq.data.model.PushCallbackManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.service.AppUpgradeService;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.CustomerScrollView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.home.bean.HomeIconBean;
import com.wellebex.winner.pazq.ui.home.widget.EntryNewWidget;
import com.wellebex.winner.pazq.ui.home.widget.GuessYouLikeWidget;
import com.wellebex.winner.pazq.ui.home.widget.HomeNoticeWidget;
import com.wellebex.winner.pazq.ui.home.widget.HomeTitleWidget;
import com.wellebex.winner.pazq.ui.home.widget.HotNewsWidget;
import com.wellebex.winner.pazq.ui.home.widget.InvestorsZoneWidget;
import com.wellebex.winner.pazq.ui.home.widget.MessageWidget;
import com.wellebex.winner.pazq.ui.home.widget.QuickEntryWidget;
import com.wellebex.winner.pazq.ui.home.widget.StockInfoWidget;
import com.wellebex.winner.pazq.ui.home.widget.StockPeopleWidget;
import com.wellebex.winner.pazq.ui.home.widget.StockSelectionWidget;
import com.wellebex.winner.pazq.ui.quotation.controller.QuoteController;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.module.login.IPAADLoginListener;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;
import com.pingan.anydoor.module.push.PAAnydoorPush;
import com.pingan.anydoor.module.push.model.ADPushMsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * 首页
 */
public class PAHomeActivity extends PABaseActivity implements View.OnClickListener, Observer {
    /**
     * Emptied in every onPause.
     */
    ArrayList<CodeInfo> codeInfos = new ArrayList();

    private RelativeLayout mainBgLayout;


    private HomeTitleWidget titleWidget;
    private CustomerScrollView scrollView;
    private LinearLayout mainLayout;
    private Button slidingBottomButton;

    private EntryNewWidget entryWidget;
    private QuickEntryWidget quickEntryWidget;
    private StockInfoWidget stockInfoWidget;
    private MessageWidget messageWidget;
    private HotNewsWidget hotNewsWidget;
    private StockSelectionWidget stockSelectionWidget;
    private StockPeopleWidget stockPeopleWidget;
    private GuessYouLikeWidget guessYouLikeWidget;
    private InvestorsZoneWidget investorsZoneWidget;

    /**
     * Built while the activity is being created on the main thread, so every runnable posted
     * through it runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * onCreate sets both pending flags, and applyConfig clears each one right after its action
     * runs. Config can arrive several times (cache, default, network), yet the update dialog and
     * the popup each appear at most once per activity instance.
     */
    private boolean updateCheckPending; // 表明版本更新检查(checkUpdate())尚未执行
    private boolean bombBoxPending; // 表明爆窗(showBombBox())尚未执行
    /**
     * Set only when a 3034 response carries a non-null config. loadConfig reads it to decide
     * whether another network request is needed.
     */
    private boolean iconsLoaded; // 表明已从网络获取首页配置

    private Button helpButton;

    private QuoteController quoteController;

    private AppMainConfBean mainConf; // 首页配置
    /**
     * Filled by applyConfig from the latest config: switchConf is read by the delayed notice check
     * in onAttachedToWindow, appVersion by checkUpdate and pushCMsg by showBombBox.
     */
    private AppMainConfBean.SwitchEntity switchConf;
    private AppMainConfBean.AppVerson appVersion;
    private AppMainConfBean.PushCMsg pushCMsg;


    private LookFace lookFace;
    private PASApplication app;
    /**
     * Guards initViews2 so the Anydoor and scroll listeners are installed only once, even if the
     * method runs again.
     */
    private boolean listenersSet = false;

    /**
     * Time of the last accepted scroll in each direction. Starting at -1 lets the first event pass
     * the throttle. Example: a down-scroll at t=1000 is accepted, one at t=1300 is dropped (300 ≤
     * 500), and one at t=1600 is accepted.
     */
    private long lastScrollDownTime = -1l;
    private long lastScrollUpTime = -1l;
    private long scrollThrottleMs = 500l; // 滚动事件节流阀

    /**
     * Volatile so the double-checked lazy creation in getHomeNotice publishes a fully built widget
     * to every thread.
     */
    private volatile HomeNoticeWidget homeNotice;
    private int counter = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_home_activity);

        app = (PASApplication) getApplication();

        /** 初始化 **/
        initWidgets();
        // initWidgets and this controller must exist before the observer registration and the
        // logged-in check below, because update dereferences guessYouLikeWidget and calls
        // quoteController.start().
        quoteController = new QuoteController();
        // From here the app config delivers Integer login states and DZHL2Session objects to
        // update. onDestroy removes this observer again.
        PASApplication.getInstance2().getAppConfig().addObserver(this);

        /* 如果已登录，则立即调用成功登录回调方法 */
        if (getSession() != null) {
            // Replays a "logged in" notification (status 1) so an existing session gets the same
            // setup as a fresh login. The null observable is ignored by update.
            update(null, 1);
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // A launch URI is opened 100 ms later through the handler rather than during onCreate.
            handler.postDelayed(new Runnable() {
                public void run() {
                    handleDeepLink(uri);
                }
            }, 100);
        }

        /** 设置标志位 **/
        updateCheckPending = true;
        // Arm the one-shot popup and update check that applyConfig fires on the first matching
        // config.
        bombBoxPending = true;

        /** 初始化首页未完成的初始化操作, 如设置listener等 **/
        handler.postDelayed(new Runnable() {
            public void run() {
                // Listener wiring is deferred by one second. Until it runs, scroll events and
                // Anydoor login or app-function calls are not handled here.
                initViews2();
            }
        }, 1 * 1000);

        // The push callback, unlike the listeners above, is registered immediately.
        registerPushCallback();
    }

    @Override
    public void setTitleView(PATitleView mATitleView) {
        mATitleView.setBackVisible(false);
    }

    private void initViews2() {
        if (!listenersSet) {
            listenersSet = true;

            // 无密登录回调方法
            PAAnydoorLogin.getInstance().setIPAADLoginListener(new IPAADLoginListener() {
                @Override
                public void onCallbackLogin() {
                    if (PASApplication.getInstance2().getAppConfig().isLogin()) {
                        AccountBusiness.requestRenYiMenLogin(PAHomeActivity.this);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isRenYiMenLogin", true); // 表明从智能人易门点击登录
                        PageNavigator.toLogin(PAHomeActivity.this, intent);
                    }
                }
            });

            // 调用App功能的回调方法
            PAAnydoor.getInstance().setOnCallAppFunctionListener(new PAAnydoor.OnCallAppFunctionListener() {


                @Override
                public void onCallAppFunction(final String json) {
                    // The handling is posted to the UI thread because it closes the message center
                    // and starts screens.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PAAnydoorMsg.getInstance().closeMsgCenter();
                            // Expects the callback payload to be a JSON object. Only its adrUrl
                            // entry is used, and a missing or empty value opens nothing.
                            Map<String, String> messages = (Map<String, String>) JSON.parse(json);
                            String url = messages.get("adrUrl");
                            if (!TextUtils.isEmpty(url)) {
                                // Opens over whichever activity is currently on top, not
                                // necessarily this one.
                                Activity topActivity = PASApplication.getInstance2().getStateManager().getTopActivity();
                                // Web URLs go to the web view navigator. Anything else is treated
                                // as an in-app page route.
                                if (UrlParser.isWebUrl(url)) {
                                    WebNavigator.openUrl(topActivity, url);
                                } else {
                                    PageNavigator.openPage(topActivity, url, null);
                                }
                            }
                        }
                    });
                }

            });

            CustomerScrollView.ScrollViewListener scrollLsn = new CustomerScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(CustomerScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Applies only to upward scrolls. Downward scrolls are limited by the time
                    // throttle alone.
                    int SCROLL_THRESHOLD = 30;
                    // Events with a negative current or previous position are ignored entirely.
                    if (y >= 0 && oldy >= 0) {
                        // The scroll offset is compared with the view's top and bottom edge
                        // positions in its parent, and the event is skipped when they match.
                        if (y == scrollView.getTop() || y == scrollView.getBottom()) {
                            // 页面滑动至最顶端或者最下端时不处理
                            return;
                        }

                        // 向下滑动滚动条
                        if (y > oldy) {
                            // At most one downward notification per scrollThrottleMs (500 ms).
                            if (System.currentTimeMillis() - lastScrollDownTime > scrollThrottleMs) {
                                // Build.VERSION.SDK is the API level as a string. Example: "19"
                                // parses to 19 > 10, so the host-view call gets true as its last
                                // argument and the scroll-to-bottom button is hidden. On API 10 or
                                // lower it gets false and the button stays.
                                if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 10) {
                                    PAAnydoor.getInstance().onScollHostView(false, 500, true);
                                    slidingBottomButton.setVisibility(View.GONE);
                                } else {
                                    PAAnydoor.getInstance().onScollHostView(false, 500, false);
                                }

                                lastScrollDownTime = System.currentTimeMillis();
                            }
                        }
                        // 向上滑动滚动条
                        else if (y < oldy) {
                            // An upward event must move more than 30 px at once. Example: oldy 200
                            // to y 180 (20 px) is ignored, while 200 to 160 (40 px) is accepted if
                            // 500 ms have passed since the last accepted up-scroll.
                            if (SCROLL_THRESHOLD < Math.abs(y - oldy)) {
                                if (System.currentTimeMillis() - lastScrollUpTime > scrollThrottleMs) {
                                    if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 10) {
                                        PAAnydoor.getInstance().onScollHostView(true, 500, true);
                                    } else {
                                        PAAnydoor.getInstance().onScollHostView(true, 500, false);
                                    }

                                    lastScrollUpTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrollEnd(int x, int y) {
                }

                @Override
                public void onPageSelected(int which) {
                    // Pages 0, 1 and 2 all get background style 1 and a visible title. -1 and any
                    // other value leave the title as it was.
                    if (which == 0) {
                        titleWidget.setBackGroundStyle(1);
                        titleWidget.setVisibility(View.VISIBLE);
                    } else if (which != -1) {
                        if (which == 2) {
                            titleWidget.setBackGroundStyle(1);
                            titleWidget.setVisibility(View.VISIBLE);
                        } else if (which == 1) {
                            titleWidget.setBackGroundStyle(1);
                            titleWidget.setVisibility(View.VISIBLE);
                        }
                    }

                    // The title colour is re-read from the current look on every page selection,
                    // including which == -1. Looks other than BLACK and WHITE leave the colour
                    // unchanged.
                    lookFace = AppConfig.getInstance().getLookFace();
                    if (lookFace == LookFace.BLACK) {
                        titleWidget.setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    } else if (lookFace == LookFace.WHITE) {
                        titleWidget.setBackgroundColor(getResources().getColor(R.color.title_bg));
                    }
                }

            };

            scrollView.setScrollViewListener(scrollLsn);
        }
    }

    /**
     * 注册推送消息回调
     */
    private void registerPushCallback() {
        PushCallbackManager.getInstance().setPushCallback(new PushCallbackManager.PushCallback() {
            @Override
            public void onPush(Object pushInfo, String type) {
                // 仅处理人易门的推送消息
                if (!"com.pingan.anydoor.module.push.model.ADPushMsgInfo"
                        .equalsIgnoreCase(pushInfo.getClass().getCanonicalName())) {
                    return;
                }
                // Types "0" and "2" run the push action with true. Type "1" runs it with false and
                // then also opens the attached link. Any other type does nothing.
                if ("0".equalsIgnoreCase(type) || "2".equalsIgnoreCase(type)) {
                    PAAnydoorPush.getInstance().doPushAction(true, PAHomeActivity.this, pushInfo);
                } else if ("1".equalsIgnoreCase(type)) {
                    PAAnydoorPush.getInstance().doPushAction(false, PAHomeActivity.this, pushInfo);
                    // 打开推送消息附带的链接
                    ADPushMsgInfo.Extra extra = ((ADPushMsgInfo) pushInfo).getEx();
                    if (extra != null) {
                        String link = extra.getAdrUrl();
                        if (!TextUtils.isEmpty(link)) {
                            // Same routing as the app-function callback: web URLs open in the web
                            // view, other strings as in-app pages.
                            if (UrlParser.isWebUrl(link)) {
                                WebNavigator.openUrl(PAHomeActivity.this, link);
                            } else {
                                PageNavigator.openPage(PAHomeActivity.this, link, null);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initWidgets() {
        // A value from 0 to 9. Outside debug mode the scroll-to-bottom button is made visible only
        // when it is 5, a one-in-ten chance per creation. Otherwise it keeps the visibility set in
        // the layout.
        int val = new Random().nextInt(10);

        titleWidget = (HomeTitleWidget) findViewById(R.id.home_title);

        scrollView = (CustomerScrollView) findViewById(R.id.home_scroll_main_layout);
        mainLayout = (LinearLayout) findViewById(R.id.home_main_layout);

        mainBgLayout = (RelativeLayout) findViewById(R.id.home_main_bg);

        slidingBottomButton = (Button) findViewById(R.id.sliding_bottom);
        slidingBottomButton.setOnClickListener(this);
        /* 如果debug模式，始终显示滑动到底部按钮 */
        if (ScreenUtil.isDebugMode()) {
            slidingBottomButton.setVisibility(View.VISIBLE);
        } else {
            if (val == 5) {
                slidingBottomButton.setVisibility(View.VISIBLE);
            }
        }

        // Each init method appends to mainLayout, so this call order is the top-to-bottom order of
        // the home sections. The help button comes last, and stock-people is created before
        // guess-you-like so its callback can find it.
        initMessageWidget();
        initEntryWidget();
        initHotNews();
        initStockInfo();
        initStockSelection();
        initStockPeople();
        initGuessYouLike();
        initInvestorsZone();
        initQuickEntry();
        initHelpButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sliding_bottom:
                // Posted rather than run inline, so the jump to the bottom happens after the
                // current click handling finishes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 滑动至底端并隐藏按钮
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        slidingBottomButton.setVisibility(View.GONE);
                        EventTracker.onEvent(PAHomeActivity.this, "dh_jiantou", "pahomepage");
                    }
                });
                break;
        }
    }

    /**
     * 精彩资讯及公示
     */
    private void initMessageWidget() {
        messageWidget = new MessageWidget(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.addView(messageWidget, lp);
    }

    /**
     * 帮助与反馈
     */
    private void initHelpButton() {
        helpButton = new Button(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Besides the 15 dp side and top margins, a 100 dp bottom margin leaves extra space below
        // the last item in the scroll view.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_100dp);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        helpButton.setMinHeight(getResources().getDimensionPixelSize(R.dimen.size_39));
        helpButton.setGravity(Gravity.CENTER);
        // Interpreted in scaled pixels (sp) by the single-argument setTextSize.
        helpButton.setTextSize(17);
        helpButton.setText("帮助与反馈");
        helpButton.setTextColor(getResources().getColor(R.color.c_999));
        helpButton.setBackgroundResource(R.drawable.home_help_btn_bg);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator.openUrl(PAHomeActivity.this, UrlConstants.WebUrls.HELP_FEEDBACK, "帮助与反馈");
                EventTracker.onEvent(PAHomeActivity.this, "helpfeedback", "pahomepage");
            }
        });
        mainLayout.addView(helpButton, lp);
    }

    /**
     * 快速入口
     */
    private void initQuickEntry() {
        quickEntryWidget = new QuickEntryWidget(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(quickEntryWidget, lp);
    }

    /**
     * 图标入口
     */
    private void initEntryWidget() {
        entryWidget = new EntryNewWidget(this);
        entryWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(entryWidget, lp);
    }

    /**
     * 热点新闻
     */
    private void initHotNews() {
        hotNewsWidget = new HotNewsWidget(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(hotNewsWidget, lp);
    }

    /**
     * 今日股市
     */
    private void initStockInfo() {
        stockInfoWidget = new StockInfoWidget(this);
        stockInfoWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(stockInfoWidget, lp);
    }

    /**
     * 选股
     */
    private void initStockSelection() {
        stockSelectionWidget = new StockSelectionWidget(this);
        stockSelectionWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(stockSelectionWidget, lp);
    }

    /**
     * 人气会员、人气话题
     */
    private void initStockPeople() {
        stockPeopleWidget = new StockPeopleWidget(this);
        stockPeopleWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(stockPeopleWidget, lp);
    }

    /**
     * 猜你喜欢
     */
    private void initGuessYouLike() {
        guessYouLikeWidget = new GuessYouLikeWidget(this);
        guessYouLikeWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(guessYouLikeWidget, lp);

        // A successful refresh shows guess-you-like and hides stock-people. A failed one does the
        // reverse, so one of the two is visible after each load.
        guessYouLikeWidget.setStatusChangeCallback(new GuessYouLikeWidget.StatusChangeCallback() {
            @Override
            public void onDataLoaded(boolean refreshSuccess) {
                if (stockPeopleWidget != null) {
                    if (refreshSuccess) {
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

    /**
     * 投资者专区
     */
    private void initInvestorsZone() {
        investorsZoneWidget = new InvestorsZoneWidget(this);
        investorsZoneWidget.setBackgroundResource(R.color.c_fff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The only section given an extra top gap (10 dp).
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_10dp);

        mainLayout.addView(investorsZoneWidget, lp);
    }


    /**
     * Created lazily with double-checked locking on this activity. It is given the application
     * context, while show later receives the activity itself.
     */
    public HomeNoticeWidget getHomeNotice() {
        if (homeNotice == null) {
            synchronized (this) {
                if (homeNotice == null) {
                    homeNotice = new HomeNoticeWidget(getApplicationContext());
                }
            }
        }
        return homeNotice;
    }

    /**
     * 加载首页配置
     */
    private void loadConfig() {
        // 先获取缓存数据
        mainConf = AppMainConfManager.getMainConf(this, false);
        if (mainConf != null && mainConf.pushCMsg != null) {
            // The cached copy's updateType is forced to -1. applyConfig acts only on 0 or 1, so a
            // cached push message never triggers the popup or update check.
            mainConf.pushCMsg.updateType = -1;
        }

        if (mainConf != null) {
            // 如果尚未从网络获取过，则请求网络数据
            if (!iconsLoaded) {
                AppMainConfManager.getMainConf(this, true);
            }
            fillWidgets(mainConf);
            applyConfig(mainConf);
        } else {
            // 缓存数据为空时使用默认配置，并请求网络数据
            mainConf = AppConfigManager.getInstance().getMainConf();
            AppMainConfManager.getMainConf(this, true);
        }
        // Safe with a null config, since both methods check for null first.
        fillWidgets(mainConf);
        applyConfig(mainConf);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 爆窗
        handler.postDelayed(new Runnable() {
            public void run() {
                if (switchConf != null && switchConf.Notice == 1) {
                    if (getHomeNotice() != null) {
                        getHomeNotice().show(PAHomeActivity.this);
                    }
                }
            }
        }, 5);
    }

    private void applyConfig(AppMainConfBean conf) {
        if (conf != null) {
            switchConf = conf.Switch;
            appVersion = conf.appVerson;
            pushCMsg = conf.pushCMsg;

            if (pushCMsg != null) {
                int updateType = pushCMsg.updateType;

                // updateType 0 shows the popup and 1 runs the version check, each only while its
                // flag is armed. Example: the first config with updateType 1 calls checkUpdate and
                // clears updateCheckPending, so a later config with 1 does nothing.
                if ((updateType == 0) && bombBoxPending) {
                    showBombBox();
                    bombBoxPending = false;
                } else if (updateType == 1 && updateCheckPending) {
                    checkUpdate();
                    updateCheckPending = false;
                }
            }
        }
    }

    /**
     * 弹爆窗
     */
    private void showBombBox() {
        // Reads pushCMsg as set by applyConfig just before this call.
        String title = pushCMsg.title;
        String contentTxt = pushCMsg.contentTxt;
        final String link = pushCMsg.link;
        // 弹出对话框
        DialogUtil.showDialog(this, title, contentTxt, "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNavigator.openUrl(PAHomeActivity.this, link);
                EventTracker.onEvent(PAHomeActivity.this, "bombbox_see", "pahomepage");
            }
        }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(PAHomeActivity.this, "bombbox_cancel", "pahomepage");
            }
        }, false);
    }

    private void fillWidgets(AppMainConfBean conf) {
        if (conf != null) {
            // conf.news is dereferenced without a check, so any non-null config passed here must
            // carry a news section.
            quickEntryWidget.setData(conf.AppMainConf);
            stockInfoWidget.setRefreshInterval(conf.news.refreshTime);
            stockInfoWidget.setFrom(conf.news.from);
            messageWidget.setTipMsg(conf.note);
            investorsZoneWidget.setData(conf.investmentArea);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        codeInfos.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detached before the superclass teardown so that no login or level-2 notification reaches
        // update afterwards.
        PASApplication.getInstance2().getAppConfig().deleteObserver(this);
        super.onDestroy();
    }

    public void onReEnter() {
        // Reloads config from the cache or default, then refreshes the widgets that fetch their
        // own data.
        loadConfig();

        // 如果有Push消息待处理
        if (PushCallbackManager.getInstance().hasPendingPush()) {
            PAAnydoor.getInstance().onActivityResume();
        }
        // Cleared whether or not it was set, so each pending push is forwarded to onActivityResume
        // at most once.
        PushCallbackManager.getInstance().setPendingPush(false);

        titleWidget.onResume();
        hotNewsWidget.refresh();
        entryWidget.onResume();
        stockSelectionWidget.refresh();
        stockPeopleWidget.refresh();
        guessYouLikeWidget.refresh();
    }

    @Override
    public void onDataRefresh(int headerId, Object responseBean) {
        switch (headerId) {
            // 人易门登录票据返回
            case 3005: {
                // A null response sends status -1 to Anydoor. A non-null response that lacks code
                // "0" or any of the three fields sends nothing.
                LoginInfo loginInfo = new LoginInfo();
                if (responseBean != null) {
                    // 仅当返回成功且登录参数完整时，才将登录信息设置给人益门
                    RenYiMenResponseBean rym = (RenYiMenResponseBean) responseBean;
                    if ("0".equals(rym.getCode()) && rym.getSsoTicket() != null
                            && rym.getSessionSecret() != null && rym.getMamcId() != null) {
                        loginInfo.key = rym.getSessionSecret();
                        loginInfo.mamcID = rym.getMamcId();
                        loginInfo.mamcSsoTicket = rym.getSsoTicket();
                        // 更新本地缓存的无密登录参数
                        CacheManager manager = PASApplication.getInstance2().getDataManager();
                        // Section 2 of the data cache holds the ticket, session secret and mamc
                        // id. Old values are removed before the new ones are stored.
                        manager.remove(2, "rym_ssoticket");
                        manager.remove(2, "rym_sessionsecret");
                        manager.remove(2, "rym_mamcId");

                        manager.put(2, "rym_ssoticket", rym.getSsoTicket());
                        manager.put(2, "rym_sessionsecret", rym.getSessionSecret());
                        manager.put(2, "rym_mamcId", rym.getMamcId());

                        loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
                        PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                    }
                } else {
                    loginInfo.status = -1;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }
                break;
            }
            // 用户详细信息
            case 3011:
                if (responseBean != null) {
                    UserDetailInfoResponseBean rBean = (UserDetailInfoResponseBean) responseBean;
                    if (rBean != null) {
                        Session session = PASApplication.getInstance2().getAppConfig().getSession();
                        if (session != null) {
                            //应用远程用户信息实体
                            session.setUserDetailInfo(rBean.results);
                            // 本地不存在对应的头像文件时下载头像
                            String remoteTimeStr = session.getUserDetailInfo().getHeadPhotoUpdateTime();
                            // A null or empty update time skips the check. Otherwise it becomes a
                            // file name, and the photo is downloaded only if <appDir>/<name>.jpg
                            // does not exist yet.
                            if (remoteTimeStr != null && remoteTimeStr.length() > 0) {
                                remoteTimeStr = DateUtil2.formatFileName(remoteTimeStr);
                                File file = new File(ShareHelper.getAppDir() + "/" + remoteTimeStr + ".jpg");
                                if (!file.exists()) {
                                    // 下载头像
                                    AccountBusiness.downloadHeadPhoto(this);
                                }
                            }
                        }
                    }
                }
                break;

            case 3034:
                // 加载首页配置
                mainConf = (AppMainConfBean) responseBean;
                if (mainConf != null) {
                    fillWidgets(mainConf);
                    applyConfig(mainConf);
                    // Compares the new icon version with the cached config's before iconsLoaded is
                    // set.
                    updateIconVersion(mainConf.iconVerson);
                    iconsLoaded = true;
                }
                break;
            case 3043:
                HomeIconBean bean = (HomeIconBean) responseBean;
                if (bean != null) {
                    // Icons are saved first so refreshIcons can read the new set.
                    AppConfigManager.getInstance().saveIcons(bean.AppMainIcon);
                    entryWidget.refreshIcons();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查图标版本
     */
    private void updateIconVersion(int remoteIconVer) {
        AppMainConfBean conf = AppMainConfManager.getMainConf(null, false);
        // Without a cached config the local version counts as 0. Example: remote 5 against local 3
        // (or none) requests icons again, while remote 3 against local 3 does not.
        int localIconVer = 0;
        if (conf != null) {
            localIconVer = conf.iconVerson;
        }
        // 远程图标版本大于本地缓存图标版本时，重新获取图标
        if (remoteIconVer > localIconVer) {
            AppMainConfManager.requestMainIcons(this, true);
        }
    }


    @Override
    public void update(Observable observable, Object data) {

        // Handles two payload kinds, an Integer login status and a DZHL2Session. Other payloads
        // and null are ignored, and the observable argument is never read.
        if (data != null) {

            // 登录状态变化
            if (data instanceof Integer) {
                int status = (Integer) data;

                // 已登录
                if (status == 1) {
                    Session pa = PASApplication.getInstance2().getAppConfig().getSession();
                    if (pa != null) {
                        // The session is observed too, so its notifications also reach this
                        // method.
                        pa.addObserver(this);
                        String userId = pa.getPASession().getUserId();
                        AccountBusiness.requestUserDetailInfo(this, userId, true);
                        quoteController.start();
                    }
                    // Guess-you-like is marked to reload for the logged-in user.
                    guessYouLikeWidget.refreshPending = true;

                    // 如果上次登录类型不是"2"，则进行无密登录
                    String lastLoginType = cacheManager.get(2, "_USER_lastLoginType");
                    if (TextUtils.isEmpty(lastLoginType) || !"2".equals(lastLoginType)) {
                        AccountBusiness.requestRenYiMenLogin(PAHomeActivity.this);
                    }
                }
                // 未登录
                else {
                    // 标志位置true，以使能够重新刷新
                    guessYouLikeWidget.refreshOnResume = true;

                    if (UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().logout();
                    }
                    // 行情清理
                    if (NetworkManager2.getInstance().isBigWisdomServer() || !NetworkManager2.getInstance().isConnected()) {
                        CloudIdHolder.getInstance().clear();
                        quoteController.stop();
                    }
                }
            }
            // 获得level2权限
            else if (data instanceof DZHL2Session) {
                boolean hasL2Authority = ((DZHL2Session) data).getLevel2();
                // The level-2 hint shows only when the session grants level-2 rights and
                // isBigWisdomServer is false.
                if (hasL2Authority && !NetworkManager2.getInstance().isBigWisdomServer()) {
                    Log.d(simpleName, "有level2权限，当前连接为非大智慧服务器！");
                    quoteController.showLevel2Hint();
                }
            }

        }
    }

    private void handleDeepLink(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            // The whole URI, whatever its scheme, is handed to the web view navigator.
            WebNavigator.openUrl(this, url);
        }
    }

    public void checkUpdate() {
        if (appVersion != null) {
            final String suggVersion = appVersion.android_ver;
            String update = appVersion.tips;
            final String updateUrl = appVersion.android_url;

            // 比较版本号
            int compareResult = ShareHelper.compareVersion(AppCacheConfig.appVersion, suggVersion);
            if (compareResult < 0) {
                // The title is the fixed app label plus the suggested version, and the server's
                // tips text is the body. "稍后更新" has no listener and only closes the dialog.
                DialogUtil.showDialog(this, "瑞丰财富(" + suggVersion + ")", update, "立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apk下载链接为空时不作操作
                        if (!(updateUrl == null || "".equals(updateUrl))) {
                            Intent intent = new Intent(PAHomeActivity.this, AppUpgradeService.class);
                            intent.putExtra("mDownloadUrl", updateUrl);
                            startService(intent);
                        }
                    }
                }, "稍后更新", null, false);
            }
        }
    }

}
