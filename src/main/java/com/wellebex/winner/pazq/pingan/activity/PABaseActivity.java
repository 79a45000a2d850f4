/*
 * Base activity that puts every subclass screen inside a shared layout with a title bar and a body
 * frame, and ties the screen to the app's activity registry and state manager. onCreate reads the
 * "activity_id" extra, adds the activity to the state manager unless its registered struct has
 * type 100, builds the default title, and then lets the subclass adjust it. setContentView is
 * overridden so subclass layouts land in the body frame. onPause hides the soft keyboard and
 * caches the encrypted session list and the current session index. onTokenExpired reacts to an
 * expired login by account type, and both finish and onDestroy remove the activity from the state
 * manager.
 */
package com.wellebex.winner.pazq.pingan.activity;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.navigation.ActivityStructProvider;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.CipherUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.pingan.anydoor.module.login.PAAnydoorLogin;

import java.util.List;

public abstract class PABaseActivity extends FragmentActivity implements
		View.OnClickListener, ActivityStructProvider, IDataCallBack,
		PATitleView.TitleClickListener {

	private FrameLayout bodyLayout;
	private PATitleView titleView;
	private String activityId;

	public static final int MY_DIALOG_DATE = 1;// 选择日期
	protected MySoftKeyBoard softKeyboard;// 键盘

	public abstract void setTitleView(PATitleView titleView);// 设置顶部标题栏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, since window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// super is called directly because this class's own setContentView writes into bodyLayout,
		// which is still null at this point.
		super.setContentView(R.layout.pa_trade_activity);

		// activityId is the key for the ActivityRegistry lookup in getActivityStruct, so it has to
		// be set before the check just below.
		activityId = getIntent().getStringExtra("activity_id");
		if (getActivityStruct() != null
				&& getActivityStruct().getType() != 100) {
			// 添加到堆栈用于会话控制
			PASApplication.getInstance2().getStateManager().addActivity(this);
		}

		// Views are looked up first; setDefaultTitleView and the subclass's setTitleView both use
		// titleView and would hit a null reference otherwise.
		initViews3();
		setDefaultTitleView();
		setTitleView(titleView);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updated so getActivityStruct follows the new intent; the title is not rebuilt here.
		activityId = intent.getStringExtra("activity_id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onPageStart(this);
	}

	@Override
	public ActivityStruct getActivityStruct() {
		return ActivityRegistry.getInstance().getActivityStruct(activityId);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// onDestroy repeats the removal, which covers activities destroyed without finish being
		// called.
		PASApplication.getInstance2().getStateManager().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PASApplication.getInstance2().getStateManager().removeActivity(this);
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 * **/
	public boolean isAppOnForeground() {
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Each running process name is compared with this literal; true is returned only when a
		// matching process reports foreground importance.
		String packageName = "com.wellebex.winner.pazq";
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	// 初始化标题栏和内容区域
	private void initViews3() {
		titleView = (PATitleView) findViewById(R.id.title_view);
		bodyLayout = (FrameLayout) findViewById(R.id.body_layout);
		titleView.setOnTitleClickListener(this);
	}

	protected FrameLayout getBodyLayout() {
		return bodyLayout;
	}

	public void setDefaultTitleView() {
		// 设置默认标题栏
		titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titleView.setLeftButton(null, R.drawable.home_title_btn_back);
		String activityId = getIntent().getStringExtra("activity_id");
		ActivityStruct activityStruct = ActivityRegistry.getInstance()
				.getActivityStruct(activityId);
		// The app name is used when no struct is registered for the id or the struct has no title.
		String title = getResources().getString(R.string.app_name);
		if (activityStruct != null && activityStruct.getTitle() != null) {
			title = activityStruct.getTitle();
		}
		titleView.setCenterTitle(title, 0);
		titleView.setRightButton(null, 0);
		titleView.setTitleVisible(true);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only the body contents are replaced and the title bar stays, so subclasses calling
		// setContentView after super.onCreate get their layout inside bodyLayout.
		bodyLayout.removeAllViews();
		this.getLayoutInflater().inflate(layoutResID, bodyLayout);
	}

	@Override
	public void setContentView(View view) {
		bodyLayout.removeAllViews();
		bodyLayout.addView(view);
	}

	@Override
	public void onTitleClick(int whichSide, View whichView) {
		switch (whichSide) {
		// Only side 1 is handled, closing the screen; any other value does nothing here.
		case 1:
			finish();
			break;
		}
	}

	public PATitleView getTitleView() {
		return titleView;
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressWarnings("deprecation")
	public void setTitle(String title) {
		titleView.setCenterTitle(title, 0);
	}

	protected void hideKeyboard() {
		if (softKeyboard != null && softKeyboard.isKeyboardShowing()) {
			softKeyboard.dismissKeyboard();
		}
	}

	@Override
	protected void onPause() {
		if (softKeyboard != null && softKeyboard.isKeyboardShowing()) {
			softKeyboard.dismissKeyboard();
		}
		// Cleared on every pause, so hideKeyboard and onKeyDown see no keyboard until a subclass
		// assigns one again.
		softKeyboard = null;
		super.onPause();
		EventTracker.onPageEnd(this);

		List<Session> sessions = PASApplication.getInstance2().getDataStore()
				.getSessions();
		Session currentSession = PASApplication.getInstance2()
				.getDataStore().getCurrentSession();

		CacheManager cacheManager = PASApplication
				.getInstance2().getDataManager();
		// Sessions are written only when at least one exists; a null or empty list leaves the
		// cached entry untouched.
		if (sessions != null && sessions.size() > 0) {
			cacheManager
					.remove(2, "_USER_sessions");
			try {
				// The list is serialised to JSON and encrypted with CipherUtils before it goes
				// into store 2; if this throws, the error is swallowed after the old entry was
				// already removed, so no sessions remain cached.
				String json = JSONArray.toJSONString(sessions);
				String string = json;
				String key = "1qaz2wsx3edc4rfv";
				String value = CipherUtils.encrypt(string,
						key);
				cacheManager.put(2,
						"_USER_sessions", value);
			} catch (Exception e) {
			}
		}

		// indexOfSession gives -1 for a session not in the list; the index is saved only for a
		// non-null session that is present, as a decimal string, for example position 2 becomes
		// "2".
		int position = PASApplication.getInstance2().getDataStore()
				.indexOfSession(currentSession);
		if (currentSession != null && position != -1) {
			cacheManager.remove(2,
					"_USER_sessionindex");
			String positionStr = position + "";
			cacheManager.put(2,
					"_USER_sessionindex", positionStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// A first menu press is always consumed: handled stays true whether or not the context
		// menu view exists, so super never receives it.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			View v = findViewById(R.id.context_menu_ll);
			if (v == null) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && softKeyboard != null
				&& softKeyboard.isKeyboardShowing()) {
			// 若键盘展现，返回用于隐藏键盘
			hideKeyboard();
		} else {
			// Every key not handled by the two branches above is passed to the superclass, which
			// decides the result.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	@Override
	public void onDataRefresh(int id, Object bean) {
	}

	@Override
	public void onTokenExpired(String auth) {
		// 检测到"Token过期错误"
		if ("Z".equals(auth)) { // 资金账户
			StringUtils.showToast("资金账号登录态失效");
			Session curSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
			if (curSession != null) {
				curSession.getPASession().setLoginType("1");
				Activity topAct = PASApplication.getInstance2().getStateManager().getTopActivity();
				PageNavigator.openTradeLogin(topAct, null, null);
			}
		} else if ("R".equals(auth)) { // 两融账户
			StringUtils.showToast("两融登录态失效");
			Session curSession = PASApplication.getInstance2().getDataStore()
					.getCurrentSession();
			if (curSession != null) {
				curSession.getPASession().setLoginType("1");
				Activity topAct = PASApplication.getInstance2().getStateManager().getTopActivity();
				PageNavigator.openTradeLogin(topAct, null, null);
			}
		} 
		else {
			// The full logout clears the external login info, the data store's login state and the
			// cache, all before the state manager is cleared.
			PAAnydoorLogin.getInstance().clearLoginInfo();
			PASApplication.getInstance2().getDataStore().logout();
			PASApplication.getInstance2().getDataManager().clear();
			// Read after clearActivities, so topAct may be null and the account centre branch is then
			// skipped.
			PASApplication.getInstance2().getStateManager().clear();
			Activity topAct = PASApplication.getInstance2().getStateManager().getTopActivity();
			if (topAct instanceof AbstractActivity.AccountScreen) {// 当前界面为资金账户界面时，跳转后关闭该界面
				PageNavigator.openPage(topAct, "8-94-0", null);
				topAct.finish();
			}
			StringUtils.showToast(R.string.tip_trade_token_error);
		}
	}

}
