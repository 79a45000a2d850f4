/*
 * Base screen for the app: onCreate fixes portrait with no system title, installs a shared layout
 * of title bar plus body frame, and routes every setContentView variant into that body, so
 * subclasses supply content and implement setTitleView. The page id comes from the "activity_id"
 * intent extra and selects the registered title; top-level screens register with the application's
 * StateManager, and every instance removes itself on destroy. Reflection collects the concrete
 * subclass's BaseWidget fields, which then get resume, pause and destroy calls. When the app
 * leaves the foreground the session list is encrypted and cached with the current session index,
 * and status 998 errors trigger re-login or full logout.
 */
package com.wellebex.winner.pazq.ui.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.common.activity.StateManager;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.CipherUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.trade.view.KeyboardHelper;
import com.pingan.anydoor.module.login.PAAnydoorLogin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public abstract class PABaseActivity extends FragmentActivity implements View.OnClickListener, DataRefreshListener, PATitleView.TitleClickListener {

    /**
     * Shared by all instances: set after the background save runs and cleared by any resume, so
     * one trip to the background saves the sessions once even though several stacked activities
     * receive onStop.
     */
    private static boolean appStatusNotified = false;

    private PATitleView titleView;
    private FrameLayout bodyLayout;

    // 当前的activityId
    private String currentActivityId;
    // 页面中所有的widget
    private List<BaseWidget> widgets;

    protected StateManager lifecycleManager;
    protected CacheManager cacheManager;
    protected ConfigManager commonManager;

    /**
     * 当前的标题
     */
    protected String currentTitle;

    /**
     * 弹出软键盘的弹窗
     */
    protected KeyboardHelper popupWindow;

    /**
     * Read in onCreate to choose the base layout, so a subclass must set it before super.onCreate
     * runs, for example in a field initializer.
     */
    protected boolean useScrollLayout = false;

    protected final String simpleName = this.getClass().getSimpleName();
    
    /**
     * 换肤广播
     */
    public BroadcastReceiver changeSkinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pazq.changeSkin")) {
               // A missing skin extra falls back to LookFace.WHITE; subclasses react by overriding
               // changeLookFace, which does nothing here.
               LookFace lookFace = (LookFace) intent.getSerializableExtra("skin");
               if (lookFace == null) {
                   lookFace = LookFace.WHITE;
               }
               changeLookFace(lookFace);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 关闭系统默认标题
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// 竖屏显示
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before the layout exists, so dismissPopup and onKeyDown can rely on it for the
        // whole life of the page.
        popupWindow = new KeyboardHelper(this);
        // 获取当前的activityId
        currentActivityId = getIntent().getStringExtra("activity_id");
        
        lifecycleManager = PASApplication.getInstance2().getStateManager();
        cacheManager = PASApplication.getInstance2().getDataManager();
        commonManager = PASApplication.getInstance2().getConfigManager();
        
        // Only top-level activities are added to the StateManager; pages embedded in a tab host
        // have a parent and stay off it.
        if (getParent() == null) {
            lifecycleManager.addActivity(this);
        }
        // The window feature and orientation requests come first, since a window feature must be
        // requested before any content is set.
        super.onCreate(savedInstanceState);
        
        if (useScrollLayout) {
            // The superclass setter is called directly because this class's own setContentView
            // writes into bodyLayout, which has not been looked up yet.
            super.setContentView(R.layout.pa_base_scroll_activity);
        } else {
            super.setContentView(R.layout.pa_base_activity);
        }
    	
        // 初始化View
        initViews2();
        // The default title is applied first and setTitleView runs after it, so the subclass's
        // title settings win.
        setDefaultTitleView();
        setTitleView(titleView);
        // Runs inside super.onCreate, so widget fields a subclass assigns only after
        // super.onCreate returns are still null here and are never collected.
        initWidgets();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is registered again and the id re-read from the new intent; only
        // setTitleView is rerun, not the default title.
        if (getParent() == null) {
            lifecycleManager.addActivity(this);
        }
        currentActivityId = intent.getStringExtra("activity_id");
        setTitleView(titleView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the next move to the background save the sessions again.
        appStatusNotified = false;
        
        //统计该页面
        EventTracker.onPageStart(this);
        
        // 通知所有widget
        for (BaseWidget w : widgets) {
            // widgets is filled in onCreate, so these callbacks assume onCreate has completed.
            w.onResume();
        }
    }

    /**
     * 获取当前的ActivityStruct
     */
    public ActivityStruct getActivityStruct() {
        // Uses the same registry lookup as setDefaultTitleView, keyed by the id taken from the
        // intent.
        return ActivityRegistry.getInstance().getActivityStruct(currentActivityId);
    }
    
    /**
     * 获取当前的ActivityId
     */
    public String getActivityId() {
        return currentActivityId;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销Activity
        lifecycleManager.removeActivity(this);
        // 调用Widget的销毁响应
        for (BaseWidget w : widgets) {
            w.onDestroy();
        }
    }

    /**
     * 初始化TitleView和BodyLayout
     */
    private void initViews2() {
        titleView = (PATitleView) findViewById(R.id.pa_base_title_view);
        bodyLayout = (FrameLayout) findViewById(R.id.pa_base_body_layout);
        // Title bar clicks are routed to onTitleClick.
        titleView.setOnTitleClickListener(this);
    }
    
    private void initWidgets() {
        // 初始化所有的Widget
        widgets = new ArrayList<BaseWidget>();
        // Only fields declared on the runtime class are scanned, not those of intermediate
        // superclasses. Each field is made accessible before it is read. Fields still null at
        // this point are skipped.
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                Object o = null;
                try {
                    f.setAccessible(true);
                    // If reading the field throws IllegalAccessException, o stays null and the
                    // instanceof check below skips it.
                    o = f.get(this);
                } catch (IllegalAccessException e) {
                }
                if (o instanceof BaseWidget) {
                    widgets.add((BaseWidget) o);
                }
            }
        }
    }

    protected FrameLayout getBodyLayout() {
        return bodyLayout;
    }

    public void setDefaultTitleView() {
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setLeftButton(null, R.mipmap.btn_back);
        ActivityStruct activityStruct = ActivityRegistry.getInstance().getActivityStruct(currentActivityId);
        String title = getResources().getString(R.string.app_name);
        // An id with no registered struct, or a struct with a null title, leaves the title as
        // app_name.
        if (activityStruct != null && activityStruct.getTitle() != null) {
            title = activityStruct.getTitle();
        }
        currentTitle = title;
        titleView.setTitle(title, 0);
        titleView.setRightButton(null, 0);
        titleView.setBackVisible(true);

    }
    
    /**
     * 重写了contentView设置,添加到bodyLayout
     */
    @Override
    public void setContentView(int layoutResID) {
        // Only the body's children are replaced; the title bar stays.
        bodyLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, bodyLayout);
    }

    @Override
    public void setContentView(View view) {
        bodyLayout.removeAllViews();
        bodyLayout.addView(view);
    }
    
    /**
     * 将Fragment添加到body中，替换原有的Fragment
     * @param fCls
     */
    public void setContentView(Class<? extends Fragment> fCls) {
    	setContentView(fCls, null);
    }

    /**
     * 将Fragment添加到body中，替换原有的Fragment
     * @param fragmentClass
     * @param args
     */
	public void setContentView(Class<? extends Fragment> fragmentClass, Bundle args) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// A new fragment is instantiated on every call; args may be null.
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
		fragment.setArguments(args);
		
		// replace removes whatever fragments were added to the body container; commit schedules
		// the change rather than applying it at once.
		ft.replace(R.id.pa_base_body_layout, fragment);
		ft.commit();
	}

    // 左按钮默认关闭页面
    @Override
    public void onTitleClick(int which, View view) {
        switch (which) {
            // Only value 1 finishes the page; other title clicks do nothing unless a subclass
            // overrides this method.
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    public PATitleView getTitleView() {
        return titleView;
    }

    /**
     * 默认不处理,子类按需覆盖
     */
    @Override
    public void onClick(View v) {
    }

    public void setTitle(String title) {
        titleView.setTitle(title, 0);
    }

    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // The popup is closed first, then widgets are paused, and the page end is recorded last,
        // the reverse of onResume, which records the page start before resuming widgets.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onPause();
        for (BaseWidget w : widgets) {
            w.onPause();
        }
        
        EventTracker.onPageEnd(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Every stopping instance checks this; the static flag inside onAppStatusChanged(boolean)
        // limits the save to once per trip to the background.
        boolean isAppForground = ScreenUtil.isAppForeground();
        
        /* 仅在app退到后台时处理 */
        if(!isAppForground){
        	onAppStatusChanged(isAppForground);        	
        }
    }

    
    /**
     * 当退向后台时要做的事情
     */
    public void onAppStatusChanged() {
        // Performs the same session save as the boolean overload but neither checks nor sets
        // appStatusNotified.
        List<Session> sessions = PASApplication.getInstance2().getAppConfig().getSessions();
        Session session = PASApplication.getInstance2().getAppConfig().getSession();

        CacheManager cacheManger = PASApplication.getInstance2().getDataManager();
        if(sessions != null && sessions.size() > 0){
            // The old entry is removed before the new one is built, so if serializing or
            // encrypting throws, the exception is swallowed and the key stays absent.
            cacheManger.remove(2, "_USER_sessions");
            try {
                String encodeString = JSONArray.toJSONString(sessions);
                encodeString = CipherUtils.encrypt(encodeString, "CHANGE_ME_SESSION_KEY");
                cacheManger.save(2, "_USER_sessions", encodeString);
            } catch (Exception e) {
            }

        }
        // 保存最新的session
        int sessionIndex=PASApplication.getInstance2().getAppConfig().indexOf(session);
        // The index is stored as a decimal string, e.g. a session at position 2 is saved as "2";
        // nothing is written when there is no current session or it is not in the list.
        if(session != null && sessionIndex != -1){
            cacheManger.remove(2, "_USER_sessionindex");
            String encodeString =sessionIndex+"";
            cacheManger.save(2, "_USER_sessionindex", encodeString);

        }
    }

    /**
     * app退到后台的监听，当退向后台的时候要做的事情
     */
    public void onAppStatusChanged(boolean isAppForground) {

        // Skips the save if another activity already saved during this trip to the background.
        if (!appStatusNotified) {
            Log.d("PABaseActivity", "App退到后台 ");
            List<Session> sessions = PASApplication.getInstance2().getAppConfig().getSessions();
            Session session = PASApplication.getInstance2().getAppConfig().getSession();

            CacheManager cacheManger = PASApplication.getInstance2().getDataManager();
            if(sessions!=null&&sessions.size()>0){
                // The old cached list is dropped first; a failure in JSON conversion or encryption
                // leaves no list saved.
                cacheManger.remove(2, "_USER_sessions");
                try {
                    String encodeString = JSONArray.toJSONString(sessions);
                    encodeString = CipherUtils.encrypt(encodeString, "CHANGE_ME_SESSION_KEY");
                    cacheManger.save(2, "_USER_sessions", encodeString);
                } catch (Exception e) {
                }

            }
            // 保存最新的session
            int sessionIndex=PASApplication.getInstance2().getAppConfig().indexOf(session);
            // Same rule as the other overload: a null session or an index of -1 leaves the stored
            // index untouched.
            if(session!=null&&sessionIndex!=-1) {
                cacheManger.remove(2, "_USER_sessionindex");
                String encodeString =sessionIndex+"";
                cacheManger.save(2, "_USER_sessionindex", encodeString);
            }
            // Set once the save has been attempted, whether or not the list was written, and
            // cleared again by the next onResume.
            appStatusNotified = true;

        }


    }


    @Override
    public void onDataRefresh(int actionIdentity, Object data) {
    }


    @Override
    public boolean onReceiveError(int actionIdentity, PABaseBean baseBean) {
        // Returns true only for a PAResponseBaseBean with status 998, telling the caller the error
        // was handled; every other error is left to the caller.
        boolean hasProcessed = false;
        // 处理failed, 登录信息过期
        if (baseBean instanceof PAResponseBaseBean) {
            if (((PAResponseBaseBean)baseBean).status == 998){
                String actionAuth=((PAResponseBaseBean)baseBean).actionAuth;
                //重新登录账户
                if("Z".equals(actionAuth)){
                    // For "Z" and "R" the current session's login type is set to "1" and the login
                    // page opens over the top activity; nothing else is cleared.
                    ShareHelper.show("资金账号登录态失效");
                    Session session = getSession();
                    if(session!=null){
                        session.getPASession().setLoginType("1");
                        Activity topActivity = PASApplication.getInstance2().getStateManager().getTopActivity();
                        PageNavigator.toLogin(topActivity, null);
                    }
                } else if("R".equals(actionAuth)){
                    ShareHelper.show("两融登录态失效");
                    Session session = PASApplication.getInstance2().getAppConfig().getSession();
                    if (session != null) {
                        session.getPASession().setLoginType("1");
                        Activity topActivity = PASApplication.getInstance2().getStateManager().getTopActivity();
                        PageNavigator.toLogin(topActivity, null);
                    }

                } else{
                    //清空登录态
                    PAAnydoorLogin.getInstance().clearLoginInfo();
                    //清空session
                    PASApplication.getInstance2().getAppConfig().clearSessions();
                    //清除缓存
                    PASApplication.getInstance2().getDataManager().clear();
                    // Any other actionAuth under status 998 clears login info, sessions, cached
                    // data and tracked activities before opening the page with id "1-1:4".
                    PASApplication.getInstance2().getStateManager().clear();
                    
                    PageNavigator.openPage(PASApplication.getInstance2().getStateManager().getTopActivity(), "1-1:4", null);
                    StringUtil.showToast(R.string.tip_trade_token_error);
                }
                hasProcessed = true;
            }
        }

        return hasProcessed;
    }

    
    public Session getSession() {
    	return PASApplication.getInstance2().getAppConfig().getSession();
    }
    
    /**
     * Activity下的Activity执行onActivityResult时，父Activity捕获子Activity的响应
     */
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {};

    /**
     * 刷新回调,子类按需覆盖
     */
    public void onRefresh() {

    }

    /**
     * 获取最顶层的Activity
     *
     * @return
     */
    public Activity getTopLevelActivity() {
        Activity topActivity = this;

        // Climbs the parent chain; a top-level activity returns itself.
        while (topActivity.getParent() != null) {
            topActivity = topActivity.getParent();
        }

        return topActivity;
    }

    @Override
    public void onBackPressed() {
        // 如果有ParentActivity，执行最顶级Activity的onBackPressed操作
        if (this.getParent() != null) {
            // Embedded pages hand Back to the outermost host so the whole tab screen reacts, not
            // just the inner page.
            getTopLevelActivity().onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    protected void changeLookFace(LookFace lookFace) {
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a showing keyboard popup and consumes the key; otherwise default
            // handling runs.
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissPopup();
                processed = true;
            }
        }
        if (!processed) {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    /**
     * 设置titleview 子类实现
     * 
     * @param titleView
     */
    public abstract void setTitleView(PATitleView titleView);

}
