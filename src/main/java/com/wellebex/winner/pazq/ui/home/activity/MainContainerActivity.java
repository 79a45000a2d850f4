/*
 * Hosts the bottom-tab home screen: a BottomTabBar of five tabs whose page view is swapped into a
 * FrameLayout body, plus an AnyDoor overlay and a floating live-room window. onCreate builds the
 * tabs, selects the tab named by the intent's index extra and sets up the floating window, and
 * onNewIntent repeats the selection for later intents. onTabSelect is the central path: it
 * notifies the leaving page, runs login checks for page "1-1:1", builds or reuses the page view,
 * caches it in tabViews and calls onReEnter on the new page by reflection. firstLaunch keeps
 * onResume from calling onReEnter until the window has been attached.
 */
package com.wellebex.winner.pazq.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dzhlibjar.LiveLibApplication;
import com.android.dzhlibjar.tencent.control.UserilvbManager;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.service.PASService;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.view.BottomTabBar;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.TabItem;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.model.AnyDoorViewConfig;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.tencent.avsdkguest.widget.FloatingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContainerActivity extends BaseTabActivity implements BottomTabBar.OnTabSelectListener {

  private BottomTabBar bottomTabBar;
  private FrameLayout bodyContainer;
  /**
   * tabViews stays index-aligned with tabItems: it is filled with nulls in initViews and
   * overwritten at tab.getIndex() on each selection, so a null entry means that tab's page has not
   * been built yet.
   */
  private List<TabItem> tabItems;
  private List<View> tabViews;

  private View currentView;
  /**
   * The intent waiting for the next selected tab page; onTabSelect hands it over once and then
   * sets it to null.
   */
  private Intent currentIntent;
  private boolean fromIntent = false;
  private TabItem currentTab;
  /**
   * The pagetype extra of the consumed intent; a value of "1" lets login state 1 open page "1-1:1"
   * without being sent to login.
   */
  private String pageType;

  /** 当前是否是第一次启动 */
  private boolean firstLaunch;

  private FloatingView floatingView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before anything else so the first onResume skips setOnReEnter; onAttachedToWindow clears
    // it afterwards.
    firstLaunch = true;
    setContentView(R.layout.main_container_activity);

    initViews();
    // currentIntent must be set before selectTabByIntent so that the first selection passes the
    // launching intent to the tab page.
    currentIntent = getIntent();
    selectTabByIntent(currentIntent);
    initViews2();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // A new intent means the activity already exists, so the following onResume does call
    // setOnReEnter.
    firstLaunch = false;
    super.onNewIntent(intent);
    currentIntent = intent;
    selectTabByIntent(intent);
  }

  @Override
  public void setTitleView(PATitleView titleView) {
    titleView.setTitleVisible(false);
    titleView.setBackVisible(false);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Above API level 10, AnyDoor setup is posted to the main-thread queue and runs after the
    // current work; on older versions it runs at once.
    if (Build.VERSION.SDK_INT > 10) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          initAnyDoor();
        }
      });
    } else {
      initAnyDoor();
    }
    // The tab bar height is 0 before layout, so createAnyDoorView may get no padding; this
    // listener removes itself and sets the real height once after the first layout pass.
    bottomTabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        bottomTabBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        PAAnydoor.getInstance().setBottomPadding(getBottomTabHeight());
      }
    });
    firstLaunch = false;
  }

  private void initViews() {
    bodyContainer = (FrameLayout) findViewById(R.id.main_container_body);
    bottomTabBar = (BottomTabBar) findViewById(R.id.main_container_bottom_tab);

    tabItems = createTabItems();
    bottomTabBar.setItems(tabItems);
    bottomTabBar.setOnTabSelectListener(this);

    // The null placeholders let onTabSelect remove and insert at any tab index without an
    // IndexOutOfBoundsException.
    tabViews = new ArrayList<View>();
    for (int i = 0; i < tabItems.size(); ++i) {
      tabViews.add(null);
    }
  }

  private int getBottomTabHeight() {
    return bottomTabBar == null ? 0 : bottomTabBar.getHeight();
  }

  private void initAnyDoor() {
    // 初始化任意门（已初始化过时不再初始化），之后才能创建任意门视图
    AnydoorInfo anydoorInfo = new AnydoorInfo();
    anydoorInfo.appId = getString(R.string.rym_app_id);
    PAAnydoor.getInstance().initAnydoorInfo(this, anydoorInfo);
    // The AnyDoor view starts visible only above API level 10.
    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
      createAnyDoorView(true);
    } else {
      createAnyDoorView(false);
    }
  }

  protected void initViews2() {
    // The floating window is created lazily and reused. When the sound state changes it is
    // released if this activity is finishing, shown while saved room info exists, and hidden
    // otherwise.
    UserilvbManager.getInstance().addIlvbOnlySoundListener(new UserilvbManager.OnIlvbOnlySoundListener() {

      @Override
      public void onIlvbOnlySoundChange() {
        if (isFinishing()) {
          // 当前界面已经销毁
          if (floatingView != null) {
            floatingView.release();
            floatingView = null;
          }
        } else {
          // 当前界面还在
          if (UserilvbManager.getInstance().getSavedRoomInfo() != null) {
            // 有房间信息,显示上浮窗
            if (floatingView == null) {
              floatingView = new FloatingView(MainContainerActivity.this);
            }
            floatingView.show();
          } else {
            // 没有房间信息,隐藏小浮窗
            if (floatingView != null) {
              floatingView.hide();
            }
          }
        }
      }
    });
    // Covers a room that already exists at start, before any change notification arrives.
    if (UserilvbManager.getInstance().getSavedRoomInfo() != null) {
      // 有房间信息,显示浮窗
      if (floatingView == null) {
        floatingView = new FloatingView(this);
      }
      floatingView.show();
    }
  }

  private void createAnyDoorView(boolean flag) {
    AnyDoorViewConfig anyDoorViewConfig = new AnyDoorViewConfig();
    anyDoorViewConfig.setmPosition("bottom");
    anyDoorViewConfig.setmBottomPadding(getBottomTabHeight());
    anyDoorViewConfig.setmTopPadding(0);
    anyDoorViewConfig.setVisible(flag);
    anyDoorViewConfig.setSingleLine(true);
    anyDoorViewConfig.setFullScreenShade(false);
    PAAnydoor.getInstance().createAnydoorView(this, anyDoorViewConfig);
  }

  private void selectTabByIntent(Intent intent) {
    // A missing index extra selects index 0, the home tab.
    int pageIndex = intent.getIntExtra("index", 0);
    bottomTabBar.selectTab(pageIndex, true);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // After the guide is shown, the current app version is written to cacheManager under
    // "appVersion".
    if (ScreenUtil.shouldShowGuide()) {
      showGuideOverlay();
      cacheManager.put(8, "appVersion", "" + ScreenUtil.getAppVersion());
    }
    if (!firstLaunch) {
      setOnReEnter();
    }
    if (currentTab != null) {
      updateAnyDoorForTab(currentTab);
    }
  }


  /**
   * Calls a public no-argument onLeave on the page activity of currentTab by reflection; a page
   * without it only prints a NoSuchMethodException stack trace. currentTab must be non-null, which
   * onTabSelect checks before calling.
   */
  protected void initWidgets() {

    Activity activity = getActivity(currentTab.getPageId());
    if (activity != null) {
      try {
        activity.getClass().getMethods();
        Method method = activity.getClass().getMethod("onLeave");
        try {
          method.invoke(activity);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds a full-screen guide image on top of the decor view, and tapping the image removes it;
   * nothing happens unless the decor root is a FrameLayout.
   */
  private void showGuideOverlay() {
    View view = getWindow().getDecorView().getRootView();
    if (null != view && view instanceof FrameLayout) {
      final FrameLayout decorView = (FrameLayout) view;
      final ImageView imageView = new ImageView(this);
      FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      imageView.setLayoutParams(vParams);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.home_guide));
      imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          decorView.removeView(imageView);
        }
      });
      decorView.addView(imageView);

    }
  }

  /**
   * Each TabItem index equals its list position, which tabViews and onBackPressed (index 0) rely
   * on.
   */
  private List<TabItem> createTabItems() {
    List<TabItem> items = new ArrayList<TabItem>();
    items.add(new TabItem(0, "首页", R.mipmap.btn_homepage_highlighted, R.mipmap.btn_homepage, 1, "1-1:0"));
    items.add(new TabItem(1, "交易", R.mipmap.btn_trade_highlighted, R.mipmap.btn_trade, 1, "1-1:1"));
    items.add(new TabItem(2, "自选", R.mipmap.btn_mystock_highlighted, R.mipmap.btn_mystock, 1, "1-1:2"));
    items.add(new TabItem(3, "理财", R.mipmap.btn_licai_highlighted, R.mipmap.btn_licai, 1, "1-1:3"));
    items.add(new TabItem(4, "我的", R.mipmap.btn_mine_highlighted, R.mipmap.btn_mine, 1, "1-1:4"));
    return items;
  }

  @Override
  public boolean onTabSelect(TabItem tab) {
    if (currentTab != null) {
      initWidgets();
    }
    updateAnyDoorForTab(tab);
    currentView = tabViews.get(tab.getIndex());
    pageType = null;
    fromIntent = false;
    if (currentIntent != null) {
      pageType = currentIntent.getStringExtra("pagetype");
      currentView = startTabActivity(tab.getPageId(), currentIntent);
      currentIntent = null;
      fromIntent = true;
    }
    // For page "1-1:1", login state 2 builds the page view anew on each selection, state 1 passes
    // only when pagetype is "1", and any other state goes to login.
    if (tab.getPageId().equals("1-1:1")) {
      if (AccountUtil.getLoginState() == 2) {
        currentView = startTabActivity(tab.getPageId(), currentIntent);
      } else if (AccountUtil.getLoginState() == 1) {
        if (!"1".equals(pageType)) {
          PageNavigator.toLogin(this, null);
          return false;
        }
      } else {
        PageNavigator.toLogin(this, null);
        return false;
      }
    }
    currentTab = tab;
    // Page "1-1:3" is rebuilt on every selection not driven by an intent, while other tabs reuse
    // their cached view.
    if ((currentView == null || tab.getPageId().equals("1-1:3")) && !fromIntent) {
      currentView = startTabActivity(tab.getPageId(), getIntent());
    }
    if (fromIntent) {
      fromIntent = false;
    }
    bodyContainer.removeAllViews();
    bodyContainer.addView(currentView);
    // Removing and then inserting at the same index replaces the cached view without shifting the
    // other tabs.
    tabViews.remove(tab.getIndex());
    tabViews.add(tab.getIndex(), currentView);
    setOnReEnter();
    trackTabClick(tab.getPageId());
    return true;
  }

  /**
   * The home tab shows AnyDoor at once; any other tab hides it after 200 ms if it is then still the
   * current tab.
   */
  private void updateAnyDoorForTab(final TabItem tab) {
    if (tab.getPageId().equals("1-1:0")) {
      PAAnydoor.getInstance().setAnyDoorVisible(true);
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // The identity check skips hiding when the user has moved to another tab within the 200
          // ms.
          if (currentTab == tab) {
            PAAnydoor.getInstance().setAnyDoorVisible(false);
          }
        }
      }, 200);
    }
  }

  private void trackTabClick(String page) {
    Map<String, Object> postData = new HashMap<String, Object>();
    // postData is attached only to the events for "1-1:4" and "9-1"; the other pages log without
    // it.
    postData.put("TuffyVersionId", ConfigManager.getInstance().getString("center_or_message"));
    if (page != null) {
      if (page.equals("1-1:0")) {
        EventTracker.onEvent(this, "home", "bottom_nav");
      } else if (page.equals("1-1:1")) {
        EventTracker.onEvent(this, "trade", "bottom_nav");
      } else if (page.equals("1-1:2")) {
        EventTracker.onEvent(this, "mystock", "bottom_nav");
      } else if (page.equals("1-1:3")) {
        EventTracker.onEvent(this, "finacing", "bottom_nav");
      } else if (page.equals("1-1:4")) {
        EventTracker.onEvent(this, "usercenter", "bottom_nav", postData);
      } else if (page.equals("9-1")) {
        EventTracker.onEvent(this, "information", "bottom_nav", postData);
      }
    }
  }

  /**
   * Calls onReEnter on the current tab's page by reflection, in the same way as initWidgets calls
   * onLeave; it does nothing before a tab has been selected.
   */
  public void setOnReEnter() {
    if (currentTab == null) {
      return;
    }
    Activity activity = getActivity(currentTab.getPageId());
    if (activity != null) {
      try {
        Method method = activity.getClass().getMethod("onReEnter");
        try {
          method.invoke(activity);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the floating window, exits the live library, stops PASService and then ends the
    // process, so nothing in this process runs after it.
    super.onDestroy();
    onAppStatusChanged();
    if (floatingView != null) {
      floatingView.release();
      floatingView = null;
    }
    LiveLibApplication.getAppInstance().onExitApp();
    PASService.stop(this);
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  @Override
  public void onBackPressed() {
    // Back on any other tab returns to the home tab, and back on the home tab goes to
    // ShareHelper.exitApp.
    if (bottomTabBar.getSelectedIndex() != 0) {
      bottomTabBar.selectTab(0, true);
    } else {
      ShareHelper.exitApp(this);
    }
  }

  /**
   * Uses the same event names as trackTabClick but never attaches postData.
   */
  private void trackTabSelected(TabItem tab) {
    switch (tab.getPageId()) {
      case "1-1:0":
        EventTracker.onEvent(this, "home", "bottom_nav");
        break;
      case "1-1:1":
        EventTracker.onEvent(this, "trade", "bottom_nav");
        break;
      case "1-1:2":
        EventTracker.onEvent(this, "mystock", "bottom_nav");
        break;
      case "1-1:3":
        EventTracker.onEvent(this, "finacing", "bottom_nav");
        break;
      case "1-1:4":
        EventTracker.onEvent(this, "usercenter", "bottom_nav");
        break;
    }
  }
}
