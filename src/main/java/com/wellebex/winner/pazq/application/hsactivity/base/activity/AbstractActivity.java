/*
 * Abstract base activity for the app's screens: it builds a shared page shell, tracks the session
 * and opens dialogs. onCreate checks for a server address and a duplicate process, registers the
 * screen with the state manager, and inflates a shell with an upper content area and a lower
 * bottom menu. It then calls the subclass hook onWellebexCreate and fills the title bar
 * afterwards. Subclass content passed to setContentView goes into the upper area, or into a tab
 * layout for HListCallback screens, and the bottom menu is rebuilt from the ActivityRegistry menu
 * items on each call. The shared SessionMonitor singleton is pointed back at a screen on create,
 * touch, resume and destroy, and onPause writes the session list to the cache. Dialogs use the
 * legacy showDialog, onCreateDialog and onPrepareDialog path, with titles, messages and listeners
 * supplied through overridable getters.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.hybrid.BaseActivity;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.MoreMenuAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.session.SessionMonitor;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.navigation.ActivityStructProvider;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.widget.TabWidget;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.ActivityHistoryManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.CipherUtils;
import com.wellebex.winner.pazq.util.ProcessChecker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.model.AnyDoorViewConfig;
import com.pingan.anydoor.module.login.PAAnydoorLogin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses must implement onWellebexCreate. ActivityStructProvider is served by looking
 * activityId up in ActivityRegistry. IDataCallBack is served by an empty onDataRefresh and by
 * onTokenExpired, which handles lost login states.
 */
public abstract class AbstractActivity extends BaseActivity implements ActivityStructProvider, IDataCallBack {

    /**
     * Screens that draw their own top area: no custom window title is requested for them (the
     * web page, home, account centre, trade login and trade screens).
     */
    public interface OwnTitleScreen {
    }

    /**
     * The account centre: when it is the top screen at a trade token error, the account page
     * "8-94-0" is opened again in its place.
     */
    public interface AccountScreen {
    }


    /**
     * Ids passed to showDialog. onCreateDialog has cases for RECEIVE_DATA, MORE_MENU, WARNING,
     * DATE, CONFIRM, SELF_DEFINE, SINGLE_DEFINE and TIME; any other id falls to the default branch
     * and yields a null dialog.
     */
    public static final int DIALOG_RECEIVE_DATA = 0;
    public static final int DIALOG_MORE_MENU = 1;
    public static final int DIALOG_SEARCH_STOCK = 2;
    public static final int DIALOG_WARNING = 3;
    public static final int DIALOG_DATE = 4;
    public static final int DIALOG_CONFIRM = 5;
    public static final int DIALOG_SELL_OR_BUY = 6;
    public static final int DIALOG_ZIXUANPAIXU = 7;
    public static final int DIALOG_TIME = 8;
    public static final int DIALOG_DIEJIA = 9;
    public static final int DIALOG_SELF_DEFINE = 10;
    public static final int DIALOG_BANKUAI = 11;
    public static final int DIALOG_DELETE_STOCK = 12;
    public static final int DIALOG_SINGLE_DEFINE = 13;
    public static final int MY_DIALOG_DATE = 14;
    /**
     * The bottom bar is built with exactly this many buttons. Menu items past the sixth are not
     * shown, and buttons without an item are set to GONE.
     */
    public static final int MENU_COUNT = 6;
    
    /**
     * Read from the "activity_id" extra in onCreate and onNewIntent. It is the key for registry,
     * menu and title lookups. updateMenuButtonState calls methods on it directly, so it must be
     * non-null whenever a bottom menu is built.
     */
    protected String activityId;
    protected ImageButton homeButton;
    protected ImageButton messageButton;
    protected ImageButton searchButton;
    protected ImageButton settingButton;
    protected ImageButton shareButton;

    /**
     * Filled by initBottomMenu. updateMenuButtonState scans the whole array when it decides
     * whether the quote tab may be marked selected.
     */
    protected Button[] menuButtons;

    /**
     * mainLayout is the root handed to super.setContentView. upLayout holds the subclass content
     * and downLayout holds the bottom menu buttons. All three stay null if onCreate leaves early.
     */
    public LinearLayout mainLayout;
    public LinearLayout upLayout;
    private LinearLayout downLayout;
    
    /**
     * Set by initBottomMenu to the tab whose jump id is 8-94, so setMineMenuItemEnable can change
     * it later. It stays null when no such tab exists.
     */
    protected Button mineMenuButton;
    private Button licaiMenuButton;
    
    protected TextView titleText;
    protected TextView childTitleText;
    protected GridView moreMenuGrid;
    protected InputMethodManager inputMethodManager;

    public RelativeLayout titleWidget;
    /**
     * Filled lazily from the "quote_function" config, one entry per comma-separated part, keeping
     * the text before the first colon.
     */
    private List<String> quoteFunctionIds;
    /**
     * Jump ids of the "general" and "margin" menu lists from ActivityHistoryManager, gathered
     * lazily in updateMenuButtonState.
     */
    private List<String> generalAndMarginIds;
    /**
     * onPause dismisses both keyboards but sets only softKeyBoard to null, so
     * handleRightHomeButton builds a fresh one afterwards while secondSoftKeyBoard is kept.
     */
    protected MySoftKeyBoard softKeyBoard;
    protected MySoftKeyBoard secondSoftKeyBoard;
    /**
     * Subclasses set this field before showing DIALOG_DATE or DIALOG_TIME. onPrepareDialog reads
     * its text, or for dates its String tag, to preset the picker.
     */
    protected EditText inputEditText;

    protected TabWidget tabWidget;
    /**
     * Read by createTabLayout. Subclasses must set it before setContentView builds the tab layout.
     * Style 0 adds a one-pixel divider under the TabWidget.
     */
    protected int tabStyle = 0;

    /**
     * Shared by the search and settings buttons and returned by getTitleClickListener for the home
     * button. A view id with no case is ignored.
     */
    protected View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The search button and the home search text view both open the search page, passing
            // the runtime class name of this screen.
            switch (v.getId()) {
                case R.id.home_button:
                    handleLeftHomeButton();
                    break;
                case R.id.search_button:
                case R.id.home_search_textview:
                    handleRightHomeButton2(getClass().getName());
                    break;
                case R.id.set_button:
                    handlesetButton();
                    break;
            }
        }
    };
    // 底部菜单点击监听
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // Handles taps on the bottom bar buttons. Each button carries the MenuItem2 that
        // initBottomMenu stored as its tag.
        @Override
        public void onClick(View v) {
            Log.i("----yf-----", v.getId() + "----");
            MenuItem2 item = (MenuItem2) v.getTag(); // 当前的TAB的数据信息
            String jumpId = item.getJumpId(); // jumpActId
            // Overwritten on every tap, so a more-menu dialog always lists the sub-items of the
            // tab tapped last.
            moreMenuItems = item.getSubItems();
            // An item whose title id is mt_ZuiJin opens its jump page with type=history. Handling
            // stops there, and nothing is reported for it.
            if (handleHistoryMenuItem(item) || handleHistoryMenuItem(v, item)) {
                return;
            }
            // Reporting runs before navigation for every tap that was not handled as a history
            // item, including taps that end by showing the more menu.
            reportBottomNav(jumpId);// 上报底部菜单
            // The checks run in this order. 8-94 and 8-93 open with a URL extra, 1-21-4-0 opens
            // with a null intent, and any other non-null id opens directly. A null id opens the
            // more menu when the item has sub-items; with no sub-items the tap does nothing.
            if (jumpId != null && jumpId.equals("8-94")) {
                Intent intent = new Intent();
                intent.putExtra("key_url", AppConstants.UrlConstants.USER_CENTER_URL);
                PageNavigator.openPage(AbstractActivity.this, "8-94", intent);
            }else if(jumpId != null && jumpId.equals("8-93")){
            	Intent intent = new Intent();
            	intent.putExtra("key_url", AppConstants.UrlConstants.FINANCING_URL);
            	PageNavigator.openPage(AbstractActivity.this, "8-93", intent);
            }else {
            	if (jumpId != null && jumpId.equals("1-21-4-0")){// 点击交易的TAB
            		PageNavigator.openPage(AbstractActivity.this, "1-21-4-0", null);
            	}else{
            		if (jumpId != null) { // 跳转的的activityId
            				PageNavigator.openPage(AbstractActivity.this, jumpId);
                    } else {
                        if (moreMenuItems != null) { // 没有跳转的activityId时显示更多菜单
                            // ensureMoreMenuDialog must run first, because setMoreMenuItems fills
                            // moreMenuGrid and showMoreMenuDialog shows moreMenuDialog.
                            // filterMenuItems removes entries in place from the list returned by
                            // getSubItems.
                            ensureMoreMenuDialog();
                            filterMenuItems(moreMenuItems);
                            setMoreMenuItems(moreMenuItems);
                            showMoreMenuDialog();
                        }
                    }
            	}
               
            }
        }
    };
    // 更多菜单点击监听
    private MoreMenuAdapter.OnMenuItemClickListener moreMenuItemListener = new MoreMenuAdapter.OnMenuItemClickListener() {
    	
        // Taps inside the more-menu grid. A null view counts as enabled, and a tap on a disabled
        // view is ignored. This listener is attached only in setMoreMenuItems, which creates
        // moreMenuDialog first, so the dismiss below has a dialog to act on.
        @Override
        public void onMenuItemClick(MenuItem2 item, View v) {
            if (v == null || v.isEnabled()) {
                dismissMoreMenuDialog();
                String jumpId = item.getJumpId();
                if (handleHistoryMenuItem(item) || handleHistoryMenuItem(v, item)) {
                    return;
                } else if (jumpId != null && jumpId.equals("trade")) {
                	PageNavigator.openTradeHome(AbstractActivity.this);
				} else if (jumpId != null) {
                    PageNavigator.openPage(AbstractActivity.this, jumpId);
                }

            }
        }
    };
    
    public String getActivityId() {
		return activityId;
	}

	protected boolean isStarted = false;
    protected long timestampStart = -1L;
    protected long timestampEnd = -1L;
    protected long timeInterval = 500L;
    /**
     * Created lazily by ensureMoreMenuDialog. It is not the same dialog that onCreateDialog builds
     * for DIALOG_MORE_MENU.
     */
    private Dialog moreMenuDialog;
    /**
     * Message used by the warning, confirm and single-define dialogs. onPrepareDialog reads it
     * again only for DIALOG_WARNING, so CONFIRM and SINGLE_DEFINE keep the value they had when
     * first created.
     */
    public String WaringDialogMessage = "提示";

    /**
     * These three setters need the layouts that onCreate's normal path inflates.
     */
    public void setMainVisibility(int visibility) {
        mainLayout.setVisibility(visibility);
    }

    public void setUpVisibility(int visibility) {
        upLayout.setVisibility(visibility);
    }

    public void setDownVisibility(int visibility) {
        downLayout.setVisibility(visibility);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the id is updated here. The title bar and bottom menu keep what was built for the
        // earlier intent until setContentView or initTitleBar runs again.
        activityId = intent.getStringExtra("activity_id");

    }

    /**
     * Sequence: validate the process, register the screen, inflate the shell, request the title
     * feature, run the subclass hook, then fill the title bar and start the session monitor.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null server address relaunches the app and finishes this screen without inflating the
        // shell or calling onWellebexCreate.
        String token = RequestSender.getServerAddress();
        if (token == null) {
            PageNavigator.relaunch(this);
            finish();
        } else {
            // When ProcessChecker reports a duplicate process, the notification is cancelled and
            // the process kills itself.
            if (ProcessChecker.isDuplicateProcess(getApplicationContext())) {
                cancelNotification();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                Intent thisIntent = getIntent();
                activityId = thisIntent.getStringExtra("activity_id");

                // An "isview" extra of "true" marks an embedded view. Such a screen is not
                // registered, gets no custom title and skips initTitleBar.
                String isView = thisIntent.getStringExtra("isview");
                // Screens whose struct type is 100, or that have no registered struct, are also
                // kept off the state manager's list.
                if (!"true".equals(isView) && getActivityStruct() != null && getActivityStruct().getType() != 100) {
                    PASApplication.getInstance2().getStateManager().addActivity(this);
                }

                // The shell must exist before onWellebexCreate, because the overridden
                // setContentView methods put content into upLayout and the menu into downLayout.
                mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.abstract_activity_main_layout, null);
                upLayout = (LinearLayout) mainLayout.findViewById(R.id.main_up_layout);
                downLayout = (LinearLayout) mainLayout.findViewById(R.id.main_down_layout);

                // The custom title feature must be requested before the subclass sets content in
                // onWellebexCreate, and it is requested only for screens that draw their own top
                // area. initTitleBar then fills that title through setFeatureInt.
                if (!(this instanceof OwnTitleScreen) && !"true".equals(isView)) {
                    // When a subclass overrides hasCustomTitleBar to return true, the feature is
                    // still requested here, but initTitleBar leaves it unfilled.
                    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
                }
                // The subclass hook normally calls setContentView, which also builds the bottom
                // menu.
                onWellebexCreate(savedInstanceState);

                if (!"true".equals(isView)) {
                    // initTitleBar finds its views through findViewById on the window, so it runs
                    // after the subclass has set its content.
                    initTitleBar();
                }
                // homeButton and searchButton are still null when initTitleBar was skipped. Both
                // setters accept null, and the searchButton.setVisibility call further down checks
                // for it.
                setLeftHomeButtonText(homeButton);
                // Subclasses can override these two setters to change the icons. Both accept null.
                setRightHomeButtonText(searchButton);
                // Kept for subclasses; nothing in this class reads it.
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // With an active session, the shared monitor is pointed at this screen and
                // restarted, and needCheck is cleared. onDestroy later moves it to the new top
                // screen.
                if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
                    SessionMonitor.getInstance().activity = AbstractActivity.this;
                    SessionMonitor.getInstance().context = getApplicationContext();
                    SessionMonitor.getInstance().start();
                    SessionMonitor.getInstance().needCheck = false;
                }
                
                //查看是否已有报价表
                if (NumberFormats.getInstance() == null) {  
                    // When no NumberFormats instance exists yet, one is built from the hex-like
                    // string cached under "quote_init_data". Any exception while converting or
                    // parsing is swallowed and startup continues.
                    String str = getWinnerApplication().getConfigManager().getString("quote_init_data");
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            byte[] aData = StringUtils.toBytes(str);
                            new NumberFormats(aData);
                        } catch (Exception ex) {
                         // do nothing
                        }
                    }
                }
                // The search button is hidden when the subclass returns false from showSearch or
                // the "search_hidden" config flag is set.
                if (searchButton != null && (!showSearch() || PASApplication.getInstance2().getConfigManager().getBoolean("search_hidden"))) {
                    searchButton.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * 动态控制模块的显示
     * @param isVisible
     */
    protected void showAnydoorView(boolean isVisible){
    	// The entry's bottom padding is the current height of the bottom bar. That height is 0
    	// before the first layout pass, so call this after layout if the entry should sit above
    	// the bar.
    	AnyDoorViewConfig mAnyDoorViewConfig=new AnyDoorViewConfig();
		mAnyDoorViewConfig.setmPosition("bottom");//设置入口的位置
		mAnyDoorViewConfig.setmTopPadding(0);//设置入口距离屏幕顶部的高度
		mAnyDoorViewConfig.setmBottomPadding(getDownLayoutHeight());//设置入口距离屏幕底部的高度
		mAnyDoorViewConfig.setVisible(isVisible);//设置入口是否展示
		mAnyDoorViewConfig.setSingleLine(true);//设置入口是否为单行展示
		mAnyDoorViewConfig.setFullScreenShade(false);
		PAAnydoor.getInstance().createAnydoorView(this, mAnyDoorViewConfig);
    }
    
    /**
     * Every touch while a session exists and is not locked repoints and restarts the shared
     * monitor at this screen. The event is then passed on to super unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
            if (!PASApplication.getInstance2().getDataStore().getCurrentSession().isLock()) {
                SessionMonitor.getInstance().activity = AbstractActivity.this;
                SessionMonitor.getInstance().context = getApplicationContext();
                SessionMonitor.getInstance().start();
                SessionMonitor.getInstance().needCheck = false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置字体缩放比例
     */
    @SuppressWarnings("deprecation")
	private void applyTextScale() {
        // Writes the user's text scale straight into the shared DisplayMetrics. Sizes computed in
        // sp afterwards use it; a scale of 2.0 turns 12sp into 24px. onResume calls this before
        // super so resumed views pick it up.
        float textScale = PASApplication.getInstance2().getUserDataStore().getTextScale();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = textScale;
    }

    /**
     * 取消通知
     */
    private void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id used here is the app icon drawable resource id, so only a
        // notification posted under that id is cancelled.
        mNotificationManager.cancel(R.drawable.app_icon);
    }

    /**
     * Setting the feature layout needs FEATURE_CUSTOM_TITLE to have been requested in onCreate.
     * The button lookups return null when the title layout does not contain those ids.
     */
    @SuppressWarnings("deprecation")
    protected void initTitleBar() {
        if (!hasCustomTitleBar()) {
            // title-bar
            int enableCustomTitle = R.layout.winner_title;

            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, enableCustomTitle);

            titleWidget = (RelativeLayout) findViewById(R.id.screen);

            titleText = (TextView) findViewById(R.id.title_text);
            childTitleText = (TextView) findViewById(R.id.title_child);

            messageButton = (ImageButton) findViewById(R.id.message_button);
            homeButton = (ImageButton) findViewById(R.id.home_button);
            if (homeButton != null) {
                homeButton.setOnClickListener(getTitleClickListener());
                // On tab pages the message button is shown and opens 1-22 when that function is
                // enabled, and is hidden otherwise. This happens only when a home button was
                // found.
                if (isTabPage()) {
                    if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-22")) {
                        messageButton.setImageResource(R.drawable.top_icon_message);
                        messageButton.setVisibility(View.VISIBLE);
                        messageButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PageNavigator.openPage(AbstractActivity.this, "1-22");
                            }
                        });
                    } else {
                        messageButton.setVisibility(View.GONE);
                    }
                }
            }
            // Search and settings share toolbarClickListener. Settings is made visible here only
            // on tab pages.
            searchButton = (ImageButton) findViewById(R.id.search_button);
            if (searchButton != null) {
                searchButton.setOnClickListener(toolbarClickListener);
            }
            shareButton = (ImageButton) findViewById(R.id.share_btn);
            settingButton = (ImageButton) findViewById(R.id.set_button);
            if (settingButton != null) {
                settingButton.setOnClickListener(toolbarClickListener);
                if (isTabPage()) {
                    settingButton.setVisibility(View.VISIBLE);
                }
            }
            if (titleText != null) {
                // A "title" extra takes precedence over the registry title from getCustomeTitle,
                // which is trimmed.
                String title = getIntent().getStringExtra("title");
                if (null != title) {
                    titleText.setText(title);
                } else {
                    titleText.setText(getCustomeTitle().toString().trim());
                }
            }
        }

        // This check also runs when hasCustomTitleBar is true, using whatever homeButton the
        // subclass assigned. A screen reachable from its own bottom menu loses the back button.
        if (homeButton != null && isActivityInMenu()) {
            homeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Works only after initTitleBar has found share_btn. Otherwise nothing happens.
     */
    public void showShareBtn() {
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    share(view);
                }
            });
        }
    }

    /**
     * Subclasses override this to change what is shared. The default hands the tapped view to
     * ShareHelper.
     */
    protected void share(View view) {
        ShareHelper.share(this, view);
    }

    /**
     * Returns 0 when the shell was not inflated, and also before the bar has been laid out, since
     * getHeight is 0 until then.
     */
    protected int getDownLayoutHeight() {
        if (downLayout == null) {
            return 0;
        } else {
            downLayout.getMeasuredHeight();
            return downLayout.getHeight();
        }
    }

    /**
     * 是否为Tab页面; Tab页面不会隐藏返回按钮
     * 
     * @return
     */
    protected boolean isTabPage() {
        // Tab pages override this to return true. They keep the back button, show the message and
        // settings buttons and keep their bottom items unfiltered.
        return false;
    }

    /**
     * True when a bottom item jumps to this screen's id. It is also true when an item jumps to
     * "trade" and this screen is 1-21-4, 1-21-9 or 1-21-24. For example, screen 1-7 with a tab
     * jumping to 1-7 returns true, and the home button is hidden.
     */
    private boolean isActivityInMenu() {
        if (isTabPage())
            return false;

        List<MenuItem2> menus = getMenuItems();
        for (MenuItem2 item : menus) {
            String jumpId = item.getJumpId();
            if (jumpId != null && jumpId.equals(getActivityId()))
                return true;
            else if ("trade".equals(jumpId) && ("1-21-4".equals(getActivityId()) || "1-21-9".equals(getActivityId()) || "1-21-24".equals(getActivityId()))) {
                return true;

            }

        }
        return false;
    }

    /**
     * Subclasses that provide their own title views return true. initTitleBar then skips the
     * winner_title setup.
     */
    protected boolean hasCustomTitleBar() {
        return false;
    }

    /**
     * Returns a new empty list when activityId has no registered struct. Otherwise it returns
     * whatever the struct gives.
     */
    protected List<MenuItem2> getMenuItems() {
        ActivityStruct as = ActivityRegistry.getInstance().getActivityStruct(activityId);
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        if (as != null)
            items = as.getMenuItems();
        return items;
    }

    /**
     * Runs on every setContentView call. In view mode the bar is hidden, except on screen 8-94.
     */
    protected void initBottomMenu() {

        String isView = getIntent().getStringExtra("isview");
        String activityId = getActivityId();
        if (!"8-94".equals(activityId) && "true".equals(isView)) {
            downLayout.setVisibility(View.GONE);
        } else {
            List<MenuItem2> menuList = getMenuItems();
            // With no menu items the whole bar is hidden, and menuButtons keeps its previous
            // value.
            if (menuList.size() == 0) {
                downLayout.setVisibility(View.GONE);
                return;
            }

            // Non-tab pages drop items switched off by configuration. Tab pages show their list as
            // registered.
            if (!isTabPage()) {
                filterMenuItems(menuList);
            }

            // Clearing first makes repeated setContentView calls rebuild the bar instead of
            // appending another row of buttons.
            downLayout.removeAllViews();
            menuButtons = new Button[MENU_COUNT];

            // All buttons share one params object. Weight 1 spreads the spare width of the bar
            // evenly among the visible buttons.
            LinearLayout.LayoutParams menuLoyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            menuLoyParams.setMargins(1, 1, 1, 1);
            menuLoyParams.weight = 1;

            for (int i = 0; i < MENU_COUNT; i++) {
                menuButtons[i] = new Button(this);
                menuButtons[i].setLayoutParams(menuLoyParams);
                menuButtons[i].setPadding(4, 4, 4, 4);
                menuButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // If the colour selector cannot be read, the stack trace is printed and the button
                // keeps its default text colour.
                try {
					menuButtons[i].setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.menu_color_selector)));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
                menuButtons[i].setBackgroundResource(R.drawable.munu_background_states);

                menuButtons[i].setOnClickListener(menuClickListener);

                downLayout.addView(menuButtons[i]);
            }

            // Only the first six items get buttons. With 8 items, items 7 and 8 are left out; with
            // 4 items, buttons at index 4 and 5 are set to GONE below.
            int menuSize = menuList.size();
            if (menuSize > MENU_COUNT) {
                menuSize = MENU_COUNT;
            }
            for (int i = 0; i < menuSize; i++) {
                MenuItem2 item = menuList.get(i);
                if (item != null) {
                    // 这里判断是否为null
                    if (item.title != null && item.title.trim().length() > 0) {
                        menuButtons[i].setText(item.title.trim());
                    } else {
                        menuButtons[i].setText(item.textResId);
                    }
                    menuButtons[i].setId(item.textResId);
                    menuButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
                    menuButtons[i].setTag(item);
                    updateMenuButtonState(item, menuButtons[i]);
                }
                
                // The tabs jumping to 8-94 and 8-93 are kept so setMineMenuItemEnable and
                // setLicaiMenuItemEnable can change them later.
                if("8-94".equals(item.getJumpId())){
                	mineMenuButton = menuButtons[i];
                }else if("8-93".equals(item.getJumpId())){
                	licaiMenuButton = menuButtons[i];
                }
            }

            if (menuSize < MENU_COUNT) {
                for (int i = menuSize; i < MENU_COUNT; i++) {
                    menuButtons[i].setVisibility(View.GONE);
                }
            }
        }
    }

    //我的tab（Button）可用
    public void setMineMenuItemEnable(boolean isEnable,boolean isSelect){
    	// No effect when the bottom menu has no 8-94 tab. Selecting swaps in the highlighted icon
    	// and deselecting restores the plain one, replacing the item's own icon.
    	if(mineMenuButton != null){
    		mineMenuButton.setEnabled(isEnable);
    		mineMenuButton.setSelected(isSelect);
    		if(isSelect){
    			mineMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_mine_highlighted, 0, 0);
    		}else{
    			mineMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_mine, 0, 0);
    		}
    	}    	
    }
    
    //理财tab（Button）可用
    public void setLicaiMenuItemEnable(boolean isEnable,boolean isSelect){
    	// Same pattern as the mine tab, for the tab jumping to 8-93.
    	if(licaiMenuButton != null){
    		licaiMenuButton.setEnabled(isEnable);
    		licaiMenuButton.setSelected(isSelect);
    		if(isSelect){
    			licaiMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_licai_highlighted, 0, 0);
    		}else{
    			licaiMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_licai, 0, 0);
    		}
    	} 
    }
    
    /**
     * 判断Tab是否需要置灰处理
     * 
     * @param item
     * @param menuBtn
     */
    protected void updateMenuButtonState(MenuItem2 item, Button menuBtn) {
    	
        // The list is rebuilt whenever it is empty. For example, "1-21-31:a,1-7:b" becomes 1-21-31
        // and 1-7. A missing config value would be split as null, so "quote_function" must be
        // present.
        if (quoteFunctionIds == null || quoteFunctionIds.size() == 0) {
            quoteFunctionIds = new ArrayList<String>();
            String quoteFunction = PASApplication.getInstance2().getConfigManager().getConfig("quote_function");
            String[] arr = quoteFunction.split(",");
            for (int i = 0; i < arr.length; i++) {
                String ff = arr[i].split(":")[0];
                quoteFunctionIds.add(ff);
            }
        }
        // The general and margin ids are gathered only while the top task activity is not
        // HomeConfigActivity. They are gathered once the list has entries.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topActivityClassName = cn.getClassName();
        if (!topActivityClassName.equals("com.wellebex.winner.pazq.application.hsactivity.home.HomeConfigActivity") && (generalAndMarginIds == null || generalAndMarginIds.size() == 0)) {
            generalAndMarginIds = new ArrayList<String>();
            List<MenuItem2> generals = ActivityHistoryManager.getInstance().getMenuItems("general");
            List<MenuItem2> margins = ActivityHistoryManager.getInstance().getMenuItems("margin");

            for (MenuItem2 item2 : generals) {
                generalAndMarginIds.add(item2.getJumpId());
            }
            for (MenuItem2 item2 : margins) {
                generalAndMarginIds.add(item2.getJumpId());
            }
        }

        if (item != null && menuBtn != null) {
            // The first three rules match the screen id with contains. Screen 8-94-0 contains
            // "8-94", so an item jumping to 8-94-0 is disabled and selected there.
            if ("1-21-4-0".equals(item.getJumpId()) && activityId.contains("1-21-9")) {
                menuBtn.setEnabled(false);
                menuBtn.setSelected(true);
            }
        }
        if (item != null && menuBtn != null) {
            if ("1-21-4-0".equals(item.getJumpId()) && activityId.contains("1-21-39")) {
                menuBtn.setEnabled(false);
                menuBtn.setSelected(true);
            }
        }
        if (item != null && menuBtn != null) {
            if ("8-94-0".equals(item.getJumpId()) && activityId.contains("8-94")) {
                menuBtn.setEnabled(false);
                menuBtn.setSelected(true);
            }
        }

        // An exact match between the screen id and the item's jump id greys that tab. On screen
        // 1-21-4 the same happens to an item whose jump id starts with 1-21-4-0. Only when neither
        // applies do the rules below run, and those can select a tab without disabling it.
        if (item != null && menuBtn != null && activityId.equals(item.getJumpId())) {
            menuBtn.setEnabled(false);
            menuBtn.setSelected(true);
        } else if (item != null && menuBtn != null && activityId.equals("1-21-4") && item.getJumpId() != null && item.getJumpId().startsWith("1-21-4-0")) {
            menuBtn.setEnabled(false);
            menuBtn.setSelected(true);
        } else if (item != null && menuBtn != null) {
            String jumpId = item.getJumpId();

            // On screens listed in quote_function, the 1-21-31 tab is selected but left enabled,
            // unless another button is already selected. Buttons later in the array have not been
            // processed yet and still read as unselected.
            if (quoteFunctionIds != null && quoteFunctionIds.size() != 0) {
                if (quoteFunctionIds.contains(activityId)) {
                    if (jumpId != null && jumpId.equals("1-21-31")) {

                        boolean selected = false;// 是否有选中
                        for (int i = 0; i < menuButtons.length; i++) {
                            selected = menuButtons[i].isSelected();
                            if (selected)
                                break;
                        }
                        if (!selected) {
                            menuBtn.setEnabled(true);
                            menuBtn.setSelected(true);
                        }
                    }
                }

            }

            // On screens listed in the general or margin menus, the "trade" tab is selected and
            // stays enabled.
            if (generalAndMarginIds != null && generalAndMarginIds.size() != 0) {
                if (generalAndMarginIds.contains(activityId)) {
                    if (jumpId != null && jumpId.equals("trade")) {

                        menuBtn.setEnabled(true);
                        menuBtn.setSelected(true);
                    }
                }
            }
            // 专为ActivityId:1-21-32定制的（对其进行做置灰处理）
            if (activityId.equals("1-21-32")) {
                // Screen 1-21-32 greys the "trade" tab and skips the sub-item check below.
                if (jumpId != null && jumpId.equals("trade")) {
                    menuBtn.setEnabled(false);
                    menuBtn.setSelected(true);
                }
            } else {
                // A tab whose sub-items include this screen's id is marked selected but stays
                // tappable, so its more menu can still open.
                final MenuItem2[] sourceItems = item.getSubItems() == null ? null : item.getSubItems().toArray(new MenuItem2[0]);

                if (sourceItems != null && sourceItems.length > 0) {
                    for (MenuItem2 menuItem2 : sourceItems) {
                        if (menuItem2 != null && activityId.equals(menuItem2.getJumpId())) {
                            menuBtn.setSelected(true);
                            continue;
                        }

                    }
                }
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only interfaces that the runtime class declares directly are checked. A screen that gets
        // HListCallback through a superclass takes the plain path.
        Class<?>[] val = getClass().getInterfaces();
        boolean isTabClazz = false;
        for (Class<?> clazz : val) {
            if (HListCallback.class.isAssignableFrom(clazz)) {
                isTabClazz = true;
                break;
            }
        }

        if (isTabClazz) {
            // A container returned by getView is used as it is. Otherwise one is built from the
            // titles, listener and exclude list. Either way the layout is inflated into it and
            // passed to setContentView(View), which appends it to upLayout and builds the bottom
            // menu.
            ViewGroup tabContent = ((HListCallback) this).getView();
            if (tabContent == null) {
                TitleClickListener listener = ((HListCallback) this).getOnClickListener();
                String[] titles = ((HListCallback) this).getTitles();
                ArrayList<Integer> excludeList = ((HListCallback) this).getExcludeList();
                tabContent = createTabLayout(titles, listener, excludeList);
            }
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(layoutResID, tabContent);
            setContentView(tabContent);
        } else {
            // The resource path replaces the upper area's contents, unlike setContentView(View),
            // which appends.
            LayoutInflater inflater = LayoutInflater.from(this);
            upLayout.removeAllViews();
            inflater.inflate(layoutResID, upLayout);
            initBottomMenu();

            super.setContentView(mainLayout);
        }

    }

    /**
     * With fewer than two titles this returns an empty LinearLayout with no TabWidget, and
     * tabWidget keeps its earlier value. With titles such as {"A","B"} the result is a vertical
     * layout holding the tab row, then the divider when tabStyle is 0; the inflated content
     * follows.
     */
    private ViewGroup createTabLayout(String[] titles, TitleClickListener listener, ArrayList<Integer> excludeList) {
        LinearLayout tabContent = new LinearLayout(this);
        if (titles.length > 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            tabContent.setLayoutParams(params);

            tabContent.setOrientation(LinearLayout.VERTICAL);

            tabWidget = new TabWidget(this);
            tabWidget.setStyle(tabStyle);
            if (excludeList != null)
                tabWidget.setTitles(titles, listener, excludeList);
            else
                tabWidget.setTitles(titles, listener);

            tabContent.addView(tabWidget);

            if (tabStyle == 0) {

                ImageView line = new ImageView(this);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(getResources().getColor(R.color.quote_title_line_bg_color));
                tabContent.addView(line);
            }
        }
        return tabContent;
    }

    /**
     * Appends the view to upLayout, rebuilds the bottom menu and sets the shell as content. It
     * needs onCreate's normal path, since upLayout is null otherwise.
     */
    @Override
    public void setContentView(View view) {
        // in some cases, it needs setContentView more than once, so rather then
        // remove all the views
        upLayout.addView(view);

        initBottomMenu();
        super.setContentView(mainLayout);
    }

    /**
     * The cast assumes the application class is PASApplication.
     */
    public PASApplication getWinnerApplication() {
        return (PASApplication) getApplication();
    }

    protected boolean isRefreshLocked = false;

    @Override
    protected void onResume() {
    	// The text scale is applied before super.onResume so views redrawn on resume use it.
    	applyTextScale();
        super.onResume();
        EventTracker.onPageStart(this);
        if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
            // When the monitor has flagged a check that has not been handled, login state 1 logs
            // out and opens login with this screen's intent. Any other state opens 5-1 once and
            // marks the check as done, so the next resume restarts the monitor instead.
            if (SessionMonitor.getInstance().needCheck && !SessionMonitor.getInstance().checked) {
                if (LoginState.getState() == 1) {
                    PASApplication.getInstance2().getDataStore().logout();
                    // The screen's own intent is changed and forwarded, so the login flow receives
                    // its extras plus a next_activity_id.
                    Intent intent = getIntent();
                    // The extra may be a String array or a String. A default of "8-94-0" is set
                    // only when neither is present.
                    if (intent.getStringArrayExtra("next_activity_id") == null && intent.getStringExtra("next_activity_id") == null) {
                        intent.putExtra("next_activity_id", "8-94-0");
                    }
                    PageNavigator.toLogin(this, intent);
                } else {
                    PageNavigator.openPage(this, "5-1");
                    SessionMonitor.getInstance().checked = true;

                }
            } else {
                SessionMonitor.getInstance().start();
                SessionMonitor.getInstance().needCheck = false;
            }
        }
    }

    /**
     * Subclasses override this to give the home button its own handler. The default sends it to
     * handleLeftHomeButton through toolbarClickListener.
     */
    protected View.OnClickListener getTitleClickListener() {
        return toolbarClickListener;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The keyboards are dismissed before super.onPause.
        if (softKeyBoard != null && softKeyBoard.isKeyboardShowing()) {
            softKeyBoard.dismissKeyboard();
        }
        if (secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing()) {
            secondSoftKeyBoard.dismissKeyboard();
        }
        softKeyBoard = null;
        super.onPause();

        EventTracker.onPageEnd(this);
        // The session list and the current session's index are saved on every pause, so they can
        // be read back from cache slot 2.
        List<Session> sessions = PASApplication.getInstance2().getDataStore().getSessions();

        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        CacheManager cacheManager = PASApplication.getInstance2().getDataManager();

        if (sessions != null && sessions.size() > 0) {
            // The old entry is removed before writing. If serializing or encrypting throws, the
            // exception is swallowed and the entry stays removed.
            cacheManager.remove(2, "_USER_sessions");
            try {
                // Sessions are stored as a JSON array encrypted with CipherUtils, not as plain
                // JSON.
                String jSessions = JSONArray.toJSONString(sessions);
                String encrypt = CipherUtils.encrypt(jSessions, "1qaz2wsx3edc4rfv");
                cacheManager.put(2, "_USER_sessions", encrypt);
            } catch (Exception e) {
            }
        }
        // The index is saved as a decimal string, so index 2 becomes "2". Nothing is written when
        // there is no current session or it is not in the list.
        int index = PASApplication.getInstance2().getDataStore().indexOfSession(session);
        if (session != null && index != -1) {
            cacheManager.remove(2, "_USER_sessionindex");
            String i = "" + index;
            cacheManager.put(2, "_USER_sessionindex", i);
        }
    }

    /**
     * Posted to the UI thread, so background callbacks may call it. setChildTitle sets its view
     * directly and must be called on the UI thread.
     */
    public void setCustomeTitle(final String title) {

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (titleText != null) {
                    titleText.setText(title);
                }
            }
        });
    }

    public void setChildTitle(final String childTitle) {
        if (childTitleText != null) {
            childTitleText.setText(childTitle);
        }
    }

    /**
     * Subclasses return false to hide the search button in onCreate.
     */
    public boolean showSearch() {
        return true;
    }

    /**
     * Falls back to app_name when there is no stock data manager or it has no title for this id.
     */
    public CharSequence getCustomeTitle() {
        CharSequence org;
        if (PASApplication.getInstance2().getStockDataManager() == null) {
            org = getResources().getString(R.string.app_name);
        } else {
            org = PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
            if (org == null) {
                org = getResources().getString(R.string.app_name);
            }
        }
        return org;
    }

    /**
     * The legacy dialog API calls this once per id and caches the result. Per-show changes belong
     * in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener listener;
        switch (id) {

            case DIALOG_SINGLE_DEFINE:
                // The single-define dialog gets an OK button only when
                // getPositiveButtonOnClickListener returns one. Its title and message are read
                // once, since onPrepareDialog has no case for this id.
                builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle(getConfirmDialogTitle()).setMessage(getWaringDialogMessage());
                listener = getPositiveButtonOnClickListener();
                if (listener != null) {

                    builder.setPositiveButton(android.R.string.ok, listener);
                }
                dialog = builder.create();
                break;
            case DIALOG_DATE:
                // The picker opens on January 1, 2010 (months count from 0), and onPrepareDialog
                // moves it before each show. Passing the dialog as the button listener keeps
                // DatePickerDialog's own handling, which reports the date to getDateSetListener.
                dialog = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                ((DatePickerDialog) dialog).setButton("确定", (DatePickerDialog) dialog);
                break;
            case DIALOG_MORE_MENU:
                // This overwrites moreMenuGrid, so a later setMoreMenuItems fills whichever grid
                // was inflated last.
                GridView menuPanel = (GridView) LayoutInflater.from(this).inflate(R.layout.winner_moremenu, null);
                moreMenuGrid = menuPanel;
                dialog = createMoreMenuDialog(menuPanel);

                break;
            case DIALOG_WARNING:
                builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle(getWarningDialogTitle()).setMessage(getWaringDialogMessage());
                // setCancelable(false) overrides the earlier true. With both listener getters
                // returning null the warning dialog has no buttons and back cannot close it.
                builder.setCancelable(false);
                listener = getPositiveButtonOnClickListener();
                if (listener != null) {

                    builder.setPositiveButton(android.R.string.ok, listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    builder.setNegativeButton(android.R.string.cancel, listener);
                }
                dialog = builder.create();

                break;
            case DIALOG_SELF_DEFINE:
                // getDialogInfos must return at least four entries: title, message, positive text
                // and negative text. A null entry leaves that part out. The default returns null,
                // so a screen showing this dialog must override it.
                String[] arr = getDialogInfos();
                builder = new AlertDialog.Builder(this).setCancelable(true);
                if (arr[0] != null) {
                    builder.setTitle(arr[0]);
                }
                if (arr[1] != null) {
                    builder.setMessage(arr[1]);
                }

                if (arr[2] != null) {
                    builder.setPositiveButton(arr[2], getDialogPositiveListener());
                }
                if (arr[3] != null) {
                    builder.setNegativeButton(arr[3], getNegativeButtonOnClickListener());
                }
                dialog = builder.create();

                break;
            case DIALOG_CONFIRM:
                builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle(getConfirmDialogTitle()).setMessage(getWaringDialogMessage());

                listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    builder.setPositiveButton(android.R.string.ok, listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    builder.setNegativeButton(android.R.string.cancel, listener);
                }
                dialog = builder.create();
                break;
            case DIALOG_RECEIVE_DATA:
                ProgressDialog dialogBuilder = new ProgressDialog(this);

                dialogBuilder.setMessage("加载数据,请稍候……");
                dialogBuilder.setIndeterminate(true);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                dialog = dialogBuilder;
                // Kept so showProgressDialog and dismissProgressDialog can check whether it is
                // showing.
                progressDialog = dialogBuilder;
                break;

            case DIALOG_TIME:
                // Opens at 9:30 in 24-hour mode, and onPrepareDialog moves it before each show.
                dialog = new TimePickerDialog(this, getTimeSetListener(), 9, 30, true);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * The dialog sits at the bottom, raised by the bottom bar height plus 3 pixels; a 120-pixel
     * bar gives y = 123. Called before layout, the height is 0 and y is 3. The content is the
     * screen width minus 20 pixels wide.
     */
    protected Dialog createMoreMenuDialog(GridView menuPanel) {
        Dialog dialog = new Dialog(this, R.style.menuDialog);
        int downLayoutheight = downLayout.getHeight();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = downLayoutheight + 3;
        dialogWindow.setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(menuPanel);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() - 20, LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * Subclasses return the listener that receives the picked date. Null means the choice is not
     * reported.
     */
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        return null;
    }

    /**
     * Needs ensureMoreMenuDialog to have run, since moreMenuDialog is created only there.
     */
    protected void dismissMoreMenuDialog() {
        moreMenuDialog.dismiss();
    }

    protected TimePickerDialog.OnTimeSetListener getTimeSetListener() {
        return null;
    }

    /**
     * Runs before every show of a cached dialog. Button listeners are replaced only when the
     * getters return non-null, so a button set earlier stays otherwise.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_SELF_DEFINE:
                // The dialog infos are read again on each show, so a subclass can change the text
                // between calls to showDialog.
                String[] arr = getDialogInfos();
                AlertDialog alertDialog = (AlertDialog) dialog;
                if (arr[0] != null) {
                    alertDialog.setTitle(arr[0]);
                }
                if (arr[1] != null) {
                    alertDialog.setMessage(arr[1]);
                }
                if (arr[2] != null) {
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, arr[2], getDialogPositiveListener());
                }
                if (arr[3] != null) {
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, arr[3], getNegativeButtonOnClickListener());
                }
                break;
            case DIALOG_WARNING:
                AlertDialog ad = (AlertDialog) dialog;
                ad.setTitle(getWarningDialogTitle());
                ad.setMessage(getWaringDialogMessage());

                DialogInterface.OnClickListener listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), listener);
                }
                break;
            case DIALOG_DATE:
                // A String tag on the field takes precedence over its text, and the tag must be a
                // String. An 8-character value splits into 4, 2 and 2 digits, with 1 taken from
                // the month for Calendar's 0-based months. Any other length, or a parse failure,
                // leaves year at 0.
                int year = 0, month = 0, day = 0;
                if (inputEditText != null) {
                    String date = inputEditText.getText().toString();
                    if (inputEditText.getTag() != null) {
                        date = (String) inputEditText.getTag();
                    }
                    // yyyyMMdd
                    if (date.length() == 8) {
                        try {
                            year = Integer.parseInt(date.substring(0, 4));
                            month = Integer.parseInt(date.substring(4, 6)) - 1;
                            day = Integer.parseInt(date.substring(6));
                        } catch (Exception e) {
                            year = 0;
                        }
                    }
                }
                // A year of 0 means no usable input, and today's date is used instead.
                if (year == 0) {
                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog dd = (DatePickerDialog) dialog;
                dd.updateDate(year, month, day);
                break;
            case DIALOG_TIME:
                int hour = 0, minute = 0;
                // Non-empty text must hold integers on both sides of a colon, because parse errors
                // are not caught here.
                if (inputEditText != null && inputEditText.getText().toString().trim().length() != 0) {
                    String time = inputEditText.getText().toString();
                    hour = Integer.parseInt(time.split(":")[0].trim());
                    minute = Integer.parseInt(time.split(":")[1].trim());
                }

                // Hour 0 counts as no input, so a value such as "00:15" is replaced by the current
                // time.
                if (hour == 0) {
                    final Calendar c = Calendar.getInstance();
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                }
                TimePickerDialog tpd = (TimePickerDialog) dialog;
                tpd.updateTime(hour, minute);
                break;
        }

    }

    /**
     * Only items whose title id is mt_ZuiJin are handled. They open their jump page with
     * type=history.
     */
    private boolean handleHistoryMenuItem(final MenuItem2 item) {
        boolean result = false;
        switch (item.getTitleId()) {
            case R.string.mt_ZuiJin: {
                Intent intent = new Intent();
                intent.putExtra("type", "history");
                PageNavigator.openPage(this, item.getJumpId(), intent);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 显示更多菜单的dialog
     */
    public void showMoreMenuDialog() {
        // Needs ensureMoreMenuDialog to have run first.
        moreMenuDialog.show();
    }

    private void ensureMoreMenuDialog() {
        if (moreMenuDialog == null) {
            GridView menuPanel = (GridView) LayoutInflater.from(this).inflate(R.layout.winner_moremenu, null);
            moreMenuGrid = menuPanel;
            moreMenuDialog = createMoreMenuDialog(menuPanel);
        }
    }

    /**
     * A column count of 0 keeps the grid's current column setting. The adapter gets the current
     * activityId and the shared moreMenuItemListener.
     */
    public void setMoreMenuItems(List<MenuItem2> menuItems, int textSize, int columnCount) {
        ensureMoreMenuDialog();
        final MoreMenuAdapter adapter = new MoreMenuAdapter(getApplicationContext(), menuItems, textSize);
        adapter.setActivityId(activityId);
        adapter.setOnMenuItemClickListener(moreMenuItemListener);
        moreMenuGrid.setAdapter(adapter);
        if (columnCount != 0) {
            moreMenuGrid.setNumColumns(columnCount);
        }
    }

    /**
     * Default form with text size 12 and 4 columns.
     */
    public void setMoreMenuItems(List<MenuItem2> menuItems) {
        setMoreMenuItems(menuItems, 12, 4);
    }

    private List<MenuItem2> moreMenuItems;

    /**
     * Same rule as the private overload. It is protected so subclasses can add cases that use the
     * tapped button.
     */
    protected boolean handleHistoryMenuItem(final View button, final MenuItem2 item) {
        boolean result = false;
        switch (item.getTitleId()) {
            case R.string.mt_ZuiJin: {
                Intent intent = new Intent();
                intent.putExtra("type", "history");
                PageNavigator.openPage(this, item.getJumpId(), intent);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Removes items in place. An item goes when its id is in the configured function set but not
     * in the function map, or when it is 1-92 while source_of_information is false. Items with a
     * null or empty jump id are kept.
     */
    private void filterMenuItems(List<MenuItem2> menuItems) {
        Set<String> set = PASApplication.getInstance2().getConfigManager().getFunctionIds();
        HashMap<String, String> funAddMap = PASApplication.getInstance2().getConfigManager().getFunctionMap();

        boolean is2115 = PASApplication.getInstance2().getConfigManager().getBoolean("source_of_information");

        for (int i = 0; i < menuItems.size(); i++) {
            String activity = menuItems.get(i).getJumpId();
            if (activity != null && !"".equals(activity)) {
                // && binds tighter than ||, so the 1-92 rule applies on its own. After a removal,
                // i-- rechecks the index: removing B from [A, B, C] leaves C at index 1, and it is
                // checked next.
                if (set.contains(activity) && !funAddMap.containsKey(activity) || ("1-92".equals(activity) && !is2115)) {
                    menuItems.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Does nothing while the dialog is showing. Exceptions from showDialog are printed rather than
     * thrown.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            showDialog(DIALOG_RECEIVE_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until DIALOG_RECEIVE_DATA has been created once.
     */
    public boolean isProgressDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    /**
     * Set in onCreateDialog the first time DIALOG_RECEIVE_DATA is created.
     */
    ProgressDialog progressDialog;

    /**
     * A second call while the dialog is showing only replaces the cancel listener.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        try {
            // The listener is attached only once the dialog exists, so it is attached after
            // showDialog, which creates the dialog on the first call.
            if (!(progressDialog != null && progressDialog.isShowing())) {
                showDialog(DIALOG_RECEIVE_DATA);
            }
            if (progressDialog != null) {
                progressDialog.setOnCancelListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int DELAY_SHOWPROGRESS = 0;

    /**
     * Shows the loading dialog when run through handler. dismissProgressDialog removes any pending
     * run.
     */
    Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            showDialog(DIALOG_RECEIVE_DATA);
        }
    };

    /**
     * Created when the activity is constructed, so it posts to that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * Removing the pending runnable first stops a delayed show from appearing after this dismiss.
     * dismissDialog is skipped while the activity is finishing.
     */
    public void dismissProgressDialog() {
        handler.removeCallbacks(showProgressRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                dismissDialog(DIALOG_RECEIVE_DATA);

            }
        }
    }

    /**
     * The title getters default to shared string resources. Subclasses override them to change
     * what the next created or prepared dialog shows.
     */
    public int getConfirmDialogTitle() {
        return R.string.confirm_title;
    }

    public int getWarningDialogTitle() {
        return R.string.dialog_title_waring_defalut;
    }

    public String getWaringDialogMessage() {
        return WaringDialogMessage;
    }

    /**
     * Default null. DIALOG_SELF_DEFINE reads index 0 to 3 of the result.
     */
    protected String[] getDialogInfos() {
        return null;
    }

    /**
     * Positive listener for DIALOG_SELF_DEFINE only. The other dialogs use
     * getPositiveButtonOnClickListener.
     */
    protected DialogInterface.OnClickListener getDialogPositiveListener() {
        return null;
    }

    /**
     * Null leaves out the OK button on the warning, confirm and single-define dialogs.
     */
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return null;
    }

    /**
     * Null leaves out the cancel button. DIALOG_SELF_DEFINE also uses this for its negative
     * button.
     */
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return null;
    }

    public void showToast(int str) {
        StringUtils.showToast(str);
    }

    public void showToast(String str) {
        StringUtils.showToast(str);
    }

    /**
     * Finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The first menu key press opens DIALOG_MORE_MENU only when the layout contains
        // context_menu_ll. The press is consumed either way, while repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            if (findViewById(R.id.context_menu_ll) != null) {
                showDialog(DIALOG_MORE_MENU);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && (softKeyBoard != null && softKeyBoard.isKeyboardShowing() || secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing())) {
            // Back closes a showing custom keyboard instead of leaving the screen.
            hideSoftKeyBoards();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Closes at most one keyboard per call, the first one taking priority.
     */
    protected void hideSoftKeyBoards() {
        if (softKeyBoard != null && softKeyBoard.isKeyboardShowing()) {
            softKeyBoard.dismissKeyboard();
        } else if (secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing()) {
            secondSoftKeyBoard.dismissKeyboard();
        }
    }

    public void disposeKeyBoard() {
        hideSoftKeyBoards();
    }

    /**
     * No-op by default; subclasses override it to reload their data.
     */
    public void refresh() {

    }

    /**
     * Called from onCreate after the shell is inflated and the title feature requested.
     * Implementations set their content here.
     */
    public abstract void onWellebexCreate(Bundle savedInstanceState);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onExitSoftBoard() {

    }

    public void onShowSoftKeyboard() {

    }

    /**
     * Looked up on every call. Null when activityId is not registered.
     */
    @Override
    public ActivityStruct getActivityStruct() {
        return ActivityRegistry.getInstance().getActivityStruct(activityId);
    }

    @Override
    protected void onDestroy() {
        // The screen leaves the page stack it joined in onCreate. The monitor is released from this
        // screen and, if a session is still active, re-attached to the top trade screen so the idle
        // timeout keeps running.
        PASApplication.getInstance2().getStateManager().removeActivity(this);
        SessionMonitor.getInstance().release();
        if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
            // The top activity is read after this screen has been removed from the list.
            SessionMonitor.getInstance().activity = PASApplication.getInstance2().getStateManager().getTopActivity();
            SessionMonitor.getInstance().start();
            SessionMonitor.getInstance().needCheck = false;
        }
        super.onDestroy();
    }

    /**
     * Sets the back icon. Subclasses override this to use another image.
     */
    public void setLeftHomeButtonText(ImageButton homeBtn) {
        if (null != homeBtn) {
            homeBtn.setImageResource(R.drawable.home_title_btn_back);
        }
    }

    /**
     * The default home action closes this screen. Subclasses override it for other behaviour.
     */
    public void handleLeftHomeButton() {
        finish();
    }

    public void setRightHomeButtonText(ImageButton serachBtn) {
        if (null != serachBtn) {
            serachBtn.setImageResource(R.drawable.home_title_btn_search);
        }
    }

    /**
     * The first call creates a type-1 keyboard and shows it. Later calls switch to type 1 and show
     * it only if hidden. The search event is tracked only when the keyboard is opened, but the
     * accountsettings event is tracked on every call.
     */
    public void handleRightHomeButton() {
        if (softKeyBoard == null) {
            softKeyBoard = new MySoftKeyBoard(this, 1);
            softKeyBoard.showKeyboard(0);
            EventTracker.onEvent(this, "searchbox", "oldsearch");
        } else if (!softKeyBoard.isKeyboardShowing()) {
            softKeyBoard.setKeyboardType(1);
            softKeyBoard.showKeyboard(0);
            EventTracker.onEvent(this, "searchbox", "oldsearch");
        }
        EventTracker.onEvent(this, "accountsettings", "top_nav");

    }

    /**
     * Opens the search page 1-5-3 with name "stock" and the caller's class name.
     */
    public void handleRightHomeButton2(String className) {
        Intent intent = new Intent();
        intent.putExtra("name", "stock");
        intent.putExtra("className", className);
        PageNavigator.openPage(this, "1-5-3", intent);

    }

    /**
     * Settings button action: opens page 1-20.
     */
    public void handlesetButton() {
        PageNavigator.openPage(this, "1-20");
    }

    /**
     * Empty hook for subclasses that receive results forwarded from child screens.
     */
    public void onChildActivityResult(int requestCode, int resultCode, final Intent data) {
    }

    /**
     * Empty default; subclasses override it to handle data callbacks.
     */
    @Override
    public void onDataRefresh(int httpid, Object bean) {
    	
    }


    /**
     * Tags Z and R show a toast, set login type "1" on the current session and open trade login
     * from the top screen. Without a session only the toast appears. Any other tag, null included,
     * clears the library login, the data store session, the cache and the state manager list.
     */
    @Override
    public void onTokenExpired(String tag) {//token失效处理
        if ("Z".equals(tag)) {
            StringUtils.showToast("资金账号登录态失效");
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (session != null) {
                session.getPASession().setLoginType("1");

                Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();

                PageNavigator.openTradeLogin(activity, null, null);
            }
        } else if ("R".equals(tag)) {// 两融
            // Same handling as Z, with a different toast text.
            StringUtils.showToast("两融登录态失效");
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (session != null) {
                session.getPASession().setLoginType("1");

                Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();

                PageNavigator.openTradeLogin(activity, null, null);
            }
        } else {
            PAAnydoorLogin.getInstance().clearLoginInfo();
            PASApplication.getInstance2().getDataStore().logout();
            PASApplication.getInstance2().getDataManager().clear();

            // The activity list is cleared before the top activity is read, so the "8-94-0"
            // redirect happens only if getTopActivity still returns the account centre.
            PASApplication.getInstance2().getStateManager().clear();
            Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
            if (activity instanceof AccountScreen) {
                // The new page is opened from this screen, and then the account screen that was on
                // top is finished.
                PageNavigator.openPage(this, "8-94-0", null);
                activity.finish();
            }
            StringUtils.showToast(R.string.tip_trade_token_error);
        }

    }

    /**
     * Events go out only for the ids listed. The version map is attached only for 8-94-0 and
     * 1-92-1. The tab that jumps to plain 8-94 sends no event.
     */
    private void reportBottomNav(String item) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("TuffyVersionId", PASApplication.getInstance2().getConfigManager().getString("center_or_message"));

        if (null != item) {
            if (item.equals("1-4")) {
                EventTracker.onEvent(this, "home", "bottom_nav");
            } else if (item.equals("1-21-4-0")) {
                EventTracker.onEvent(this, "trade", "bottom_nav");
            } else if (item.equals("1-7")) {
                EventTracker.onEvent(this, "mystock", "bottom_nav");
            } else if(item.equals("8-93")){
            	EventTracker.onEvent(this, "finacing", "bottom_nav");
            } else if (item.equals("8-94-0")) {
                EventTracker.onEvent(this, "usercenter", "bottom_nav", map);
            }else if(item.equals("1-92-1")){
                EventTracker.onEvent(this, "information", "bottom_nav", map);
            }
        }
    }

    /**
     * Only calls super. onBackPressed and handleLeftHomeButton both close the screen through it.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
