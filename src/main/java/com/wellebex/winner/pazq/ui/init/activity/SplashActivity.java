/*
 * Holds the launch screen for 1.5 s and then routes onward. A first launch opens page "0-1", a
 * ready advertisement starts its countdown, and any other case opens "1-1" with launchIntent. A
 * launch whose intent carries a URI, while the state manager returns an activity, instead brings
 * that activity's task to the front, opens the URL and finishes. onDataRefresh handles three
 * responses: advertisement data that can cut the wait short, a login ticket passed to the login
 * SDK and cached, and user-centre data that is saved. The stay timer and onAdReady both call
 * navigateNext, whose navigated flag lets only the first of them proceed.
 */
package com.wellebex.winner.pazq.ui.init.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AppMainConfManager;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.AdvertisingBean;
import com.wellebex.winner.pazq.data.bean.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.data.model.PushCallbackManager;
import com.wellebex.winner.pazq.service.PASService;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.home.widget.FullScreenAdvertiseWidget;
import com.wellebex.winner.pazq.ui.user.presenter.UserCenterPresenter;
import com.wellebex.winner.pazq.ui.user.bean.PersonCenterDataBean;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.push.OnReceivePushMsgListener;
import com.pingan.anydoor.module.push.PAAnydoorPush;
import com.pingan.anydoor.module.push.model.ADPushMsgInfo;

import java.util.Random;

public class SplashActivity extends PABaseActivity implements FullScreenAdvertiseWidget.CountDownListener, Runnable {

    /**
     * 开屏广告
     */
    private FullScreenAdvertiseWidget advertiseWidget;

    /**
     * The time run() is posted to wait in onAttachedToWindow before navigateNext is tried.
     */
    private final int splashDelayMillis = 1500; // 欢迎页面停留时长

    /**
     * Created in onCreate, before onAttachedToWindow posts to it.
     */
    private Handler handler;

    /**
     * 是否准备好了
     */
    private boolean adReady = false;

    /**
     * The original intent when it carries a URI, otherwise an empty one. Both "1-1" openings pass
     * it on. It is assigned in onAttachedToWindow.
     */
    private Intent launchIntent;

    private boolean navigated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);
        handler = new Handler();
        initViews2();

        AppMainConfManager.init(this);
        registerPushListener();
		// Enabled only after registerPushListener has installed the listener that forwards to this
		// manager's callback.
		PushCallbackManager.getInstance().setEnabled(true);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // 隐藏标题
        titleView.setVisibility(View.GONE);
    }


    private void initViews2() {
        advertiseWidget = findViewById(R.id.splash_advertise);
        advertiseWidget.setCountDownListener(this);
    }

    @Override
    public void onDataRefresh(int requestId, Object responseBean) {
        switch (requestId) {
            // The response is cast to AdvertisingBean, and a null response shows no advertisement.
            case 3033:
                AdvertisingBean advertisingBean = (AdvertisingBean) responseBean;
                if (responseBean != null) {
                    showAdvertise(advertisingBean);
                }
                break;
            case 3005:
                if (responseBean != null) {
                    RenYiMenResponseBean response = (RenYiMenResponseBean) responseBean;
                    // Login data is accepted only with code "0" and all three values present. It
                    // is marked LOGIN_SUCCESS before it is handed to the login SDK.
                    if ("0".equals(response.getCode()) && response.getSsoTicket() != null && response.getSessionSecret() != null && response.getMamcId() != null) {
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.key = response.getSessionSecret();
                        loginInfo.mamcID = response.getMamcId();
                        loginInfo.mamcSsoTicket = response.getSsoTicket();
                        loginInfo.status = PAAnydoorLogin.LOGIN_SUCCESS;
                        PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                        // 存本地数据
                        CacheManager rymCacheManager = PASApplication.getInstance2().getDataManager();
                        // Each key is removed and then written again, so the cache holds only the
                        // newest ticket, secret and ID.
                        rymCacheManager.remove(2, "rym_ssoticket");
                        rymCacheManager.remove(2, "rym_sessionsecret");
                        rymCacheManager.remove(2, "rym_mamcId");
                        rymCacheManager.put(2, "rym_ssoticket", response.getSsoTicket());
                        rymCacheManager.put(2, "rym_sessionsecret", response.getSessionSecret());
                        rymCacheManager.put(2, "rym_mamcId", response.getMamcId());
                    }
                }
                break;
            case 3050:
                if (null != responseBean) {
                    PersonCenterDataBean bean = (PersonCenterDataBean) responseBean;
                    // Clears the cached "user_center" entry in region 4, then passes the bean's
                    // string form to the presenter's save.
                    PASApplication.getInstance2().getDataManager().remove(4, "user_center");
                    UserCenterPresenter.getInstance(SplashActivity.this).save(bean
                            .toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 启动服务
        if (PASApplication.getInstance2().isMainProcess()) {
            // Starting the service 100 ms later, and only in the main process, keeps it out of the
            // launch path and out of other processes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PASService.start(getApplicationContext());
                }
            }, 100l);
        }

        final Uri uri = getIntent().getData();
        final Activity activity = PASApplication.getInstance2().getStateManager().getActivity(this);
        if (uri != null) {
            launchIntent = getIntent();
        } else {
            launchIntent = new Intent();
        }
        // A URI alone is not enough; an existing activity is also needed to take the deep-link
        // path. Otherwise the URI intent is kept and forwarded after the normal wait.
        if (uri != null && (activity != null)) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            String url = uri.toString();
            WebNavigator.openUrl(this, url);
            // No stay timer is posted on this branch, so finishing here ends the splash screen
            // entirely.
            finish();
        } else {
            // The 1.5 s stay starts when the window is attached, not in onCreate.
            handler.postDelayed(this, splashDelayMillis);
        }
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean errorBean) {
        return false;
    }

    /**
     * 显示开屏广告
     *
     * @param advertisingBean 广告信息
     */
    private void showAdvertise(final AdvertisingBean advertisingBean) {
        // An empty or missing list leaves adReady false, so the timer later opens "1-1".
        if (advertisingBean.getAppAd() == null || advertisingBean.getAppAd().size() == 0) {
            return;
        }
        int size = advertisingBean.getAppAd().size();
        Random randomId = new Random();
        // Picks one index in [0, size); for example, three advertisements give 0, 1 or 2.
        int number = randomId.nextInt(size);

        CacheManager dataManager = PASApplication.getInstance2().getDataManager();
        String advertise1 = dataManager.get(2, "launch_advertise");
        AdvertisingBean advertisingBean1 = BeanFormatter.parse(advertise1, AdvertisingBean.class);
        String updateTime = null;
        // The cached time is compared only when the cached list has the same length. Otherwise
        // updateTime stays null, and any non-null new time counts as changed.
        if (advertisingBean1 != null && advertisingBean1.getAppAd().size() == size) {
            updateTime = advertisingBean1.getAppAd().get(number).getUpdateTime();
        }
        if (advertisingBean.getAppAd().get(number).getUpdateTime() != null && !advertisingBean.getAppAd().get(number).getUpdateTime().equals(updateTime)) {
            // Starts one SplashService per advertisement, each with its own paths. For i = 0 these
            // are advertise + "0launchAdvertise.jpg" and advertise + "0temp.jpg".
            for (int i = 0; i < size; i++) {
                final String advertisePath = AppCacheConfig.Paths.advertise + i + "launchAdvertise.jpg";
                final String tempPath = AppCacheConfig.Paths.advertise + i + "temp.jpg";
                final String downloadUrl = advertisingBean.getAppAd().get(i).getImgUrl().getAndroid();
                Intent downloadService = new Intent(SplashActivity.this, SplashService.class);
                downloadService.putExtra("advertisePath", advertisePath);
                downloadService.putExtra("downloadUrl", downloadUrl);
                downloadService.putExtra("tempPath", tempPath);
                startService(downloadService);
            }
            advertiseWidget.setAppAdBean(advertisingBean.getAppAd());
            // 存一个全局变量广告对象
            dataManager.put(2, "launch_advertise", advertisingBean.toString());
            advertiseWidget.setNumber(number);
            // 停止超时处理
            onAdReady();
        } else if (advertisingBean1 != null) {
            advertiseWidget.setAppAdBean(advertisingBean1.getAppAd());
            adReady = true;
            advertiseWidget.setNumber(number);
        }
    }

    /**
     * 广告已经准备好
     */
    private void onAdReady() {
        adReady = true;
        handler.removeCallbacks(this);
        navigateNext();
    }

    /**
     * 跳转下一页
     */
    private void navigateNext() {
        // the ad's answer and the stay's end each lead on: only the first does
        if (navigated) {
            return;
        }
        navigated = true;
        // A first launch always takes the "0-1" page, even when an advertisement is ready.
        if (ScreenUtil.isFirstLaunch()) {
            Log.i(simpleName, "首次运行，跳转到运行向导");
            PageNavigator.openPage(this, "0-1", null);
            finish();
        } else if (adReady) {
            // The activity stays open; onCountDownFinish does the navigation when the countdown
            // ends.
            advertiseWidget.start();
        } else {
            PageNavigator.openPage(this, "1-1", launchIntent);
            finish();
        }
    }

    @Override
    public void run() {
        // Drops any other queued post of this runnable before navigating.
        handler.removeCallbacks(this);
        navigateNext();
    }

    @Override
    public void onDestroy() {
        // Stops a pending run() from navigating after the activity is destroyed.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onCountDownFinish() {
        Log.i(simpleName, "广告倒计时结束，跳转~");
        PageNavigator.openPage(this, "1-1", launchIntent);
        finish();
    }

	/**
	 * 设置推送监听
	 */
	private void registerPushListener() {
		PAAnydoorPush.getInstance().setPushListener(new OnReceivePushMsgListener() {

			@Override
			public void onReceivePushMsg(Object paADPushMsgInfo, String pushGroupName, String message) {

					if (paADPushMsgInfo instanceof ADPushMsgInfo) {
						ADPushMsgInfo pushMsgInfo = (ADPushMsgInfo) paADPushMsgInfo;
					}
				// Only messages whose class's canonical name matches ADPushMsgInfo, compared
				// without case, are forwarded, and only when a callback is registered.
				if("com.pingan.anydoor.module.push.model.ADPushMsgInfo".equalsIgnoreCase(paADPushMsgInfo.getClass().getCanonicalName()) &&
						PushCallbackManager.getInstance().getCallback()!=null)
				{
					PushCallbackManager.getInstance().getCallback().onPush(paADPushMsgInfo, pushGroupName);
				}

			}
		});
	}
}
