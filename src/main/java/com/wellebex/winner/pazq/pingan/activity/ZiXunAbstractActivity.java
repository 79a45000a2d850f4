/*
 * Wraps each subclass page in a shared frame: a vertical main layout whose upper part holds the
 * page content, whose lower part holds a bottom navigation bar built from the page's registered
 * menu items, and an optional custom title bar. onCreate checks the token and process, inflates
 * the frame and then calls the subclass hook onWellebexCreate; a later setContentView puts the
 * subclass layout into the upper part, builds the bottom menu and installs the frame. While logged
 * in, the SessionMonitor singleton is re-pointed and restarted on create, touch, resume and
 * destroy, and onPause writes the session list and current index to the cache. It also builds the
 * numbered managed dialogs and a grid dialog for menu items that only carry sub items, taking
 * their text and listeners from overridable hooks.
 */
package com.wellebex.winner.pazq.pingan.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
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
import com.wellebex.winner.pazq.pingan.activity.user.MyActivity2;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.ActivityHistoryManager;
import com.wellebex.winner.pazq.util.ProcessChecker;
import com.wellebex.hybrid.BaseActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.CipherUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.pingan.anydoor.module.login.PAAnydoorLogin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses supply the page by implementing onWellebexCreate. It runs after mainLayout, upLayout
 * and downLayout exist but before the title bar is set up. The other overridable hooks
 * (showSearch, isSimpleTitle, hasNoTitleBar, the dialog getters) all have defaults in this class.
 */
public abstract class ZiXunAbstractActivity extends BaseActivity implements ActivityStructProvider, IDataCallBack {

    /**
     * Ids passed to showDialog. onCreateDialog builds only DIALOG_WARNING, DIALOG_RECEIVE_DATA,
     * DIALOG_MORE_MENU, DIALOG_DATE, DIALOG_TIME, DIALOG_CONFIRM, DIALOG_SELF_DEFINE and
     * DIALOG_SINGLE_DEFINE. For the other ids declared here it returns null.
     */
    public static final int DIALOG_WARNING = 3;
    public static final int DIALOG_RECEIVE_DATA = 0;
    public static final int DIALOG_MORE_MENU = 1;
    public static final int DIALOG_SEARCH_STOCK = 2;

    /**
     * 删除股票
     */
    public static final int DIALOG_DELETE_STOCK = 12;

    public static final int DIALOG_DATE = 4;
    public static final int MY_DIALOG_DATE = 14;
    public static final int DIALOG_CONFIRM = 5;
    public static final int DIALOG_SELL_OR_BUY = 6;
    public static final int DIALOG_ZIXUANPAIXU = 7;
    public static final int DIALOG_TIME = 8;
    public static final int DIALOG_DIEJIA = 9;
    public static final int DIALOG_SELF_DEFINE = 10;
    /**
     * Holds the part before the first ':' of each comma-separated entry in the "quote_function"
     * config string. For example, "a:x,b:y" gives [a, b]. updateMenuSelection fills it lazily and
     * rebuilds it whenever it is empty.
     */
    private List<String> quoteFunctionIds;
    /**
     * Jump ids of the "general" and "margin" menu lists from ActivityHistoryManager.
     * updateMenuSelection builds this lazily, and only when the top running activity is not
     * HomeConfigActivity.
     */
    private List<String> marginMenuIds;
    // 版块选择
    public static final int DIALOG_BANKUAI = 11;

    public static final int DIALOG_SINGLE_DEFINE = 13;

    /**
     * Root view inflated in onCreate from abstract_activity_main_layout. Both setContentView
     * overloads hand this view to super.setContentView, so the subclass layout always ends up
     * inside it.
     */
    public LinearLayout mainLayout;

    public LinearLayout upLayout;

    /**
     * Bottom bar container. initBottomMenu clears it and refills it with MENU_COUNT buttons, or
     * hides it when there is nothing to show. createMoreMenuDialog reads its height to lift the
     * grid dialog above the bar.
     */
    private LinearLayout downLayout;

    public RelativeLayout titleWidget;

    protected TextView titleText;

    protected TextView childTitleText;

    protected ImageButton searchButton;

    protected ImageButton messageButton;

    protected ImageButton homeButton;

    protected ImageButton setButton;

    protected ImageButton shareButton;

    /**
     * Point at whichever bottom button carries jump id "8-94" or "8-93". initBottomMenu sets them,
     * and they stay null when no such item exists. The two set...MenuItemEnable methods do nothing
     * while they are null.
     */
    private Button mineMenuButton; // 我的
    private Button licaiMenuButton; // 理财
    
    /**
     * Fixed number of bottom buttons created on every build. Extra menu items are dropped and
     * unused buttons are hidden; for example, 4 items leave buttons 4 and 5 hidden.
     */
    public static final int MENU_COUNT = 6;

    protected Button[] menuButtons;

    /**
     * Sub items of the bottom item clicked most recently. It is read only when that item has no
     * jump id, to fill the more-menu grid.
     */
    private List<MenuItem2> subMenuItems;

    /**
     * Page id taken from the "activity_id" extra, first in onCreate and again in onNewIntent. It
     * is the key for ActivityRegistry lookups in getMenuItems and getActivityStruct, and it is
     * compared against jump ids to decide which bottom button is highlighted.
     */
    protected String activityId;

    protected InputMethodManager inputMethodManager;

    /**
     * Message returned by getWaringDialogMessage for the warning, confirm and single-define
     * dialogs. Managed dialogs are reused after the first show, and only DIALOG_WARNING rereads
     * this text in onPrepareDialog. A change made after the first show therefore does not reach
     * the confirm or single-define dialog.
     */
    public String WaringDialogMessage = "提示";

    /**
     * Source for presetting the date and time pickers in onPrepareDialog. When it is null or
     * unparsable, both pickers fall back to the current date or time.
     */
    protected EditText inputEditText;

    /**
     * Created by createTitleTabs, and only when a tab page has more than one title. Otherwise it
     * stays null.
     */
    protected TabWidget tabWidget;

    protected GridView moreMenuGrid;

    /**
     * Built lazily by handleRightHomeButton, and dismissed and set to null in onPause so the next
     * use builds a new one. altSoftKeyBoard is dismissed in onPause but kept. onKeyDown and
     * hideKeyBoard check both.
     */
    protected MySoftKeyBoard softKeyBoard;
    /**
     * 备用键盘
     */
    protected MySoftKeyBoard altSoftKeyBoard;

    
    /**
     * @return activityId
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * flag is a View visibility constant such as View.VISIBLE or View.GONE. These three setters
     * need onCreate to have inflated the frame.
     */
    public void setMainVisibility(int flag) {
        mainLayout.setVisibility(flag);
    }

    public void setUpVisibility(int flag) {
        upLayout.setVisibility(flag);
    }

    public void setDownVisibility(int flag) {
        downLayout.setVisibility(flag);
    }

    /**
     * Only activityId is refreshed. The title, bottom menu and highlighted button built from the
     * earlier id are not rebuilt here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activityId = intent.getStringExtra("activity_id");

    }

    /**
     * The order of steps matters. activityId is read before getActivityStruct, which looks it up.
     * The frame layouts are inflated before onWellebexCreate, so a setContentView from there has
     * upLayout and downLayout to fill. The title bar comes after, and the search-button check
     * comes last because it needs initTitleBar's result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session checks run before any layout work. Without a token the page redirects to
        // login and finishes. When another process of the app is already running the notification is
        // cancelled and this process is killed. In both cases mainLayout and the buttons stay null.
        String token = RequestSender.getToken();
        if (token == null) {
            PageNavigator.toLogin(this, null);
            finish();
        } else if (ProcessChecker.isDuplicateProcess(getApplicationContext())) {
            cancelNotification();
            Process.killProcess(Process.myPid());
        } else {
            Intent intent = getIntent();
            activityId = intent.getStringExtra("activity_id");

            // 注册activity
            String isView = intent.getStringExtra("isview");
            // A page joins the state manager's stack only if it was not opened with isview "true",
            // has a registered struct, and that struct's type is not 100. onDestroy calls
            // removeActivity for every page whether it joined or not.
            if (!"true".equals(isView) && getActivityStruct() != null && getActivityStruct().getType() != 100) {

                PASApplication.getInstance2().getStateManager().addActivity(this);
            }
            // 加载布局文件
            mainLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.abstract_activity_main_layout, null);
            upLayout = (LinearLayout) mainLayout.findViewById(R.id.main_up_layout);
            downLayout = (LinearLayout) mainLayout.findViewById(R.id.main_down_layout);
            onWellebexCreate(savedInstanceState);
            // 如果是显示activity 就不加布局
            if (!"true".equals(isView)) {
                // An embedded view gets no title bar, so homeButton and searchButton stay null
                // there. The searchButton.setVisibility call at the end of onCreate checks for it.
                initTitleBar();
            }
            // 初始化头部信息

            setLeftHomeButtonText(homeButton);
            setRightHomeButtonText(searchButton);

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Starting the watcher and then clearing needCheck means onResume will only prompt for
            // an expiry that is flagged after this point.
            if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
                SessionMonitor.getInstance().activity = this;
                SessionMonitor.getInstance().context = getApplicationContext();
                SessionMonitor.getInstance().start();
                SessionMonitor.getInstance().needCheck = false;
            }

            // When the quote number formatter singleton is not built yet, it is built from the
            // cached "quote_init_data" config string after conversion to bytes. The new instance
            // is not stored here. Any failure is swallowed and the singleton stays unset, so the
            // next page created tries again.
            if (NumberFormats.getInstance() == null) {
                String initDataStr = getWinnerApplication().getConfigManager().getString("quote_init_data");
                if (!TextUtils.isEmpty(initDataStr)) {
                    try {
                        byte[] bytes = StringUtils.toBytes(initDataStr);
                        new NumberFormats(bytes);
                    } catch (Exception e) {

                    }
                }
            }
            // The search button is hidden when the subclass returns false from showSearch or the
            // "search_hidden" config flag is true. The null check covers pages that have no title
            // bar.
            if (searchButton != null && (!showSearch() || PASApplication.getInstance2().getConfigManager().getBoolean("search_hidden"))) {
                searchButton.setVisibility(View.GONE);

            }
        }

    }

    /**
     * On each touch while logged in with an unlocked current session, the watcher is re-pointed at
     * this page and restarted, and needCheck is cleared. The event always goes on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
            if (!PASApplication.getInstance2().getDataStore().getCurrentSession().isLock()) {
                SessionMonitor.getInstance().activity = this;
                SessionMonitor.getInstance().context = getApplicationContext();
                SessionMonitor.getInstance().start();
                SessionMonitor.getInstance().needCheck = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Writes the user's scale straight into scaledDensity of the shared DisplayMetrics, as pixels
     * per sp, not multiplied by density. For example, a scale of 3.0 makes 12sp text 36px.
     * onResume calls it before super.onResume, so views laid out afterwards pick it up.
     */
    private void applyTextScale() {
        float scale = PASApplication.getInstance2().getUserDataStore().getTextScale();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dm.scaledDensity = scale;
    }

    /**
     * The notification id is the int value of R.drawable.app_icon, so only a notification posted
     * under that same id is removed.
     */
    private void cancelNotification() {
        NotificationManager noMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        noMgr.cancel(R.drawable.app_icon);
    }

    /**
     * With hasNoTitleBar true, all title fields stay null and only the home-button check at the
     * end runs. Otherwise the custom title layout is set on the window and each control is looked
     * up by id; a control missing from that layout stays null.
     */
    protected void initTitleBar() {
        if (!hasNoTitleBar()) {
            int titleLayoutId = R.layout.winner_title;
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutId);
            titleWidget = (RelativeLayout) findViewById(R.id.screen);
            titleText = (TextView) findViewById(R.id.title_text);
            childTitleText = (TextView) findViewById(R.id.title_child);
            messageButton = (ImageButton) this.findViewById(R.id.message_button);
            homeButton = (ImageButton) this.findViewById(R.id.home_button);
            if (homeButton != null) {
                homeButton.setOnClickListener(getTopButtonClickListener());
                // In simple-title mode the message button is shown only when function "1-22" is
                // enabled in config, and a click opens that page. In other modes the layout's own
                // visibility for it is kept.
                if (this.isSimpleTitle()) {
                    if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-22")) {
                        messageButton.setImageResource(R.drawable.top_icon_message);
                        messageButton.setVisibility(View.VISIBLE);
                        messageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageNavigator.openPage(ZiXunAbstractActivity.this, "1-22");
                            }
                        });
                    } else {
                        messageButton.setVisibility(View.GONE);
                    }
                }

            }
            // The search and set buttons share topButtonClickListener, which tells them apart by
            // view id.
            searchButton = (ImageButton) this.findViewById(R.id.search_button);
            if (searchButton != null) {
                searchButton.setOnClickListener(topButtonClickListener);
            }
            shareButton = (ImageButton) this.findViewById(R.id.share_btn);
            setButton = (ImageButton) this.findViewById(R.id.set_button);

            if (setButton != null) {
                setButton.setOnClickListener(topButtonClickListener);
                if (this.isSimpleTitle()) {
                    setButton.setVisibility(View.VISIBLE);
                }
            }

            // A "title" extra takes precedence. Without it the title comes from getCustomeTitle,
            // which falls back to the app name.
            if (null != titleText) {
                String title = getIntent().getStringExtra("title");
                if (null != title) {
                    titleText.setText(title);
                } else {
                    titleText.setText(getCustomeTitle().toString().trim());
                }
            }
        }
        // isMenuSelected is true when this page is itself a bottom-menu target, so such a page
        // shows no back button.
        if (homeButton != null) {
            if (this.isMenuSelected()) {
                homeButton.setVisibility(View.GONE);
            }
        }

    }

    public void showShareBtn() {
        // Works only after initTitleBar has found share_btn in the title layout. Before that, or
        // without a title bar, the call does nothing.
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    share(view);
                }
            });
        }
    }
    
    protected void share(View view) {
        ShareHelper.share(this, view);
    }

    protected boolean isSimpleTitle() {
        return false;
    }

    /**
     * Always false in simple-title mode. Otherwise it is true when a menu item's jump id equals
     * this page id, or when the item's jump id is "trade" and this page is "1-21-4", "1-21-9" or
     * "1-21-24". For example, item "trade" on page "1-21-9" gives true.
     */
    private boolean isMenuSelected() {
        if (!this.isSimpleTitle()) {
            List<MenuItem2> menuItemList = this.getMenuItems();
            for (MenuItem2 menuItem : menuItemList) {
                String jumpPageId = menuItem.getJumpId();
                if (jumpPageId != null) {
                    if (jumpPageId.equals(getActivityId())) {
                        return true;
                    } else if (jumpPageId.equals("trade")
                            && ("1-21-4".equals(getActivityId()) || "1-21-9".equals(getActivityId()) || "1-21-24"
                                    .equals(getActivityId()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean hasNoTitleBar() {
        return false;
    }

    /**
     * @return 当前页面的底部菜单项
     */
    protected List<MenuItem2> getMenuItems() {
        // The result is the registered struct's menu list for activityId, or an empty list when no
        // struct is registered. Callers can therefore test size() without a null check.
        ActivityStruct activityStruct = null;
        List<MenuItem2> menuList = new ArrayList<MenuItem2>(1);

        PASApplication.getInstance2().getDataManager().get(2, "zixun");
        activityStruct = ActivityRegistry.getInstance().getActivityStruct(activityId);
        if (activityStruct != null) {
            menuList = activityStruct.getMenuItems();
        }
        return menuList;
    }

    /**
     * 点击底部下导航的时候，回调此方法
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.i("----nav-----", v.getId() + "----");
            MenuItem2 menuItem = (MenuItem2) v.getTag();
            String jumpPageId = menuItem.getJumpId();
            // Assigned before the history checks, so the field holds the latest click even when
            // that click ends up handled as history.
            subMenuItems = menuItem.getSubItems();
            if (handleRecentMenuItem(menuItem)) {
                return;
            } else if (handleRecentMenuItemView(v, menuItem)) {
                return;
            }
            trackNavigation(jumpPageId);

            // 如果点击的是我的
            if (jumpPageId != null && jumpPageId.equals("8-94")) {
                Intent it = new Intent();
                it.putExtra("key_url", AppConstants.UrlConstants.USER_CENTER_URL);
                PageNavigator.openPage(ZiXunAbstractActivity.this, "8-94", it);
            } else if (jumpPageId != null && jumpPageId.equals("8-93")) {
                // 理财页面，传相应的url
                Intent it = new Intent();
                it.putExtra("key_url", AppConstants.UrlConstants.FINANCING_URL);
                PageNavigator.openPage(ZiXunAbstractActivity.this, "8-93", it);
            } else if (jumpPageId != null && jumpPageId.equals("1-21-4-0")) {
                PageNavigator.openPage(ZiXunAbstractActivity.this, "1-21-4-0", null);
            } else if (jumpPageId != null) {
                PageNavigator.openPage(ZiXunAbstractActivity.this, jumpPageId);
            } else if (subMenuItems != null) {
                // The dialog and grid must exist before items are set. The items are filtered in
                // place by the same config rules as the bottom bar, then shown with text size 12
                // in 4 columns.
                ensureMoreMenu();
                filterMenuItems(subMenuItems);
                setMoreMenuItems(subMenuItems);
                showMoreMenuDialog();
            }
        }
    };

    /**
     * A null view counts as enabled. The grid dialog is dismissed before navigation starts. Jump
     * id "trade" goes to the trade home page instead of openPage.
     */
    private MoreMenuAdapter.OnMenuItemClickListener moreMenuItemListener = new MoreMenuAdapter.OnMenuItemClickListener() {

        @Override
        public void onMenuItemClick(MenuItem2 menuItem, View view) {
            if (view == null || view.isEnabled()) {
                dismissMoreMenu();
                String jumpPageId = menuItem.getJumpId();
                if (handleRecentMenuItem(menuItem)) {
                    return;
                } else if (handleRecentMenuItemView(view, menuItem)) {
                    return;
                }
                if (jumpPageId != null && jumpPageId.equals("trade")) {
                    PageNavigator.openTradeHome(ZiXunAbstractActivity.this);
                } else if (jumpPageId != null) {
                    PageNavigator.openPage(ZiXunAbstractActivity.this, jumpPageId);
                }
            }
        }

    };

    /**
     * Called by both setContentView overloads, and it rebuilds every button from scratch each
     * time. Page "8-94" gets a bottom bar even when opened as an embedded view, while other
     * embedded views hide the bar.
     */
    protected void initBottomMenu() {
        String isView = getIntent().getStringExtra("isview");
        String activityId = getActivityId();
        if ("8-94".equals(activityId) || !"true".equals(isView)) {
            List<MenuItem2> menuItems = this.getMenuItems();
            if (menuItems.size() == 0) {
                downLayout.setVisibility(View.GONE);
            } else {
                if (!this.isSimpleTitle()) {
                    filterMenuItems(menuItems);
                }
                downLayout.removeAllViews();

                // All buttons share one LayoutParams with weight 1, so visible buttons split the
                // bar's leftover width equally. If the color selector XML fails to parse, the
                // error is only printed and the button keeps its default text color.
                menuButtons = new Button[MENU_COUNT];

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(1, 1, 1, 1);
                lp.weight = 1;
                int i = 0;
                for (i = 0; i < MENU_COUNT; i++) {
                    menuButtons[i] = new Button(this);
                    menuButtons[i].setLayoutParams(lp);
                    menuButtons[i].setPadding(4, 4, 4, 4);
                    menuButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    try {
                        menuButtons[i].setTextColor(ColorStateList.createFromXml(getResources(),
                                getResources().getXml(R.drawable.menu_color_selector)));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    menuButtons[i].setBackgroundResource(R.drawable.munu_background_states);
                    menuButtons[i].setOnClickListener(this.menuItemClickListener);
                    downLayout.addView(menuButtons[i]);
                }
                // Capped at MENU_COUNT. For example, 8 items show the first 6.
                int userMenuSize = menuItems.size();
                if (userMenuSize > MENU_COUNT) {
                    userMenuSize = MENU_COUNT;
                }
                for (i = 0; i < userMenuSize; i++) {
                    MenuItem2 menuItem = menuItems.get(i);
                    if (menuItem != null) {
                        // A non-blank title wins over the string resource. The button id is set to
                        // the item's text resource id, so two items with the same text resource
                        // share an id.
                        if (menuItem.title != null && menuItem.title.trim().length() > 0) {
                            menuButtons[i].setText(menuItem.title.trim());
                        } else {
                            menuButtons[i].setText(menuItem.textResId);
                        }

                        menuButtons[i].setId(menuItem.textResId);

                        menuButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, menuItem.iconResId, 0, 0);
                        menuButtons[i].setTag(menuItem);

                        updateMenuSelection(menuItem, menuButtons[i]);

                    }
                    // 获取我的,理财 按钮
                    if ("8-94".equals(menuItem.getJumpId())) {
                        mineMenuButton = menuButtons[i];
                    } else if ("8-93".equals(menuItem.getJumpId())) {
                        licaiMenuButton = menuButtons[i];
                    }
                }

                // Buttons past the item count stay in the bar but are set to GONE.
                if (userMenuSize < MENU_COUNT) {
                    for (i = userMenuSize; i < MENU_COUNT; i++) {
                        menuButtons[i].setVisibility(View.GONE);
                    }
                }

            }
        } else {
            downLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置我的按钮状态
     * 
     * @param enable
     * @param select
     */
    public void setMineMenuItemEnable(boolean enable, boolean select) {
        // Enables or disables the remembered button and switches its top icon between the
        // highlighted and plain image to match select. Before initBottomMenu runs, or when the
        // menu has no such item, nothing happens.
        if (mineMenuButton != null) {
            mineMenuButton.setEnabled(enable);
            mineMenuButton.setSelected(select);

            if (select) {
                mineMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_mine_highlighted, 0, 0);
            } else {
                mineMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_mine, 0, 0);
            }
        }
    }

    /**
     * 设置理财按钮状态
     * 
     * @param enable
     * @param select
     */
    public void setLicaiMenuItemEnable(boolean enable, boolean select) {
        // Same behavior as setMineMenuItemEnable, for the "8-93" button and its own pair of icons.
        if (licaiMenuButton != null) {
            licaiMenuButton.setEnabled(enable);
            licaiMenuButton.setSelected(select);

            if (select) {
                licaiMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_licai_highlighted, 0, 0);
            } else {
                licaiMenuButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mi_btn_licai, 0, 0);
            }
        }
    }

    /**
     * Marks the current page's button. A disabled and selected button is the active tab; an
     * enabled and selected one is highlighted but still clickable. The rules are checked in order
     * and do not exclude each other, so a later rule can change what an earlier one set. For
     * example, on page "1-21-9" the "1-21-4-0" item ends up disabled and selected.
     */
    protected void updateMenuSelection(MenuItem2 menuItem, Button menu) {
        if (quoteFunctionIds == null || quoteFunctionIds.size() == 0) {
            quoteFunctionIds = new ArrayList<String>();
            String quoteFunction = PASApplication.getInstance2().getConfigManager().getString("quote_function");
            String[] quoteFunctions = quoteFunction.split(",");
            for (int i = 0; i < quoteFunctions.length; i++) {
                // Only the text before the first ':' is kept. For example, "1-7:x" adds "1-7".
                String functions = quoteFunctions[i].split(":")[0];
                quoteFunctionIds.add(functions);
            }
        }
        // Reads the class name of the top activity in the current task. The margin id list is
        // built only when that activity is not HomeConfigActivity.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo rti = mActivityManager.getRunningTasks(1).get(0);
        String activeActivityName = rti.topActivity.getClassName();
        if (!"com.wellebex.winner.pazq.application.hsactivity.home.HomeConfigActivity".equals(activeActivityName)) {
            if (marginMenuIds == null || marginMenuIds.size() == 0) {
                marginMenuIds = new ArrayList<String>();
                List<MenuItem2> generalList = ActivityHistoryManager.getInstance().getMenuItems("general");
                List<MenuItem2> marginList = ActivityHistoryManager.getInstance().getMenuItems("margin");
                for (MenuItem2 item : generalList) {
                    marginMenuIds.add(item.getJumpId());
                }
                for (MenuItem2 item : marginList) {
                    marginMenuIds.add(item.getJumpId());
                }
            }
        }
        // These three checks match substrings of the page id, so "8-94" also matches page
        // "8-94-0", and "1-21-9" matches any id containing it.
        if (menuItem != null && menu != null && "1-21-4-0".equals(menuItem.getJumpId())
                && activityId.contains("1-21-9")) {
            menu.setEnabled(false);
            menu.setSelected(true);
        }
        if (menuItem != null && menu != null && "1-21-4-0".equals(menuItem.getJumpId())
                && activityId.contains("1-21-39")) {
            menu.setEnabled(false);
            menu.setSelected(true);
        }
        if (menuItem != null && menu != null && "8-94-0".equals(menuItem.getJumpId())
                && activityId.contains("8-94")) {
            menu.setEnabled(false);
            menu.setSelected(true);
        }
        // An exact page match makes the active tab. Page "1-21-4" also lights any item whose jump
        // id starts with "1-21-4-0".
        if (menuItem != null && menu != null && activityId.equals(menuItem.getJumpId())) {
            menu.setEnabled(false);
            menu.setSelected(true);
        } else if (menuItem != null && menu != null && activityId.equals("1-21-4") // 资金详情跟智赢证券菜单高亮
                && menuItem.getJumpId() != null && menuItem.getJumpId().startsWith("1-21-4-0")) {
            menu.setEnabled(false);
            menu.setSelected(true);
        } else if (menuItem != null && menu != null) {
            String jump = menuItem.getJumpId();

            // On a quote page, the "1-21-31" button is highlighted only if no button is selected
            // yet. Buttons after the current index are still fresh and unselected during
            // initBottomMenu's loop, so in practice only earlier buttons count.
            if (quoteFunctionIds != null && quoteFunctionIds.size() != 0 && quoteFunctionIds.contains(activityId)) {
                if (jump != null && jump.equals("1-21-31")) {
                    boolean isSelected = false;
                    for (int i = 0; i < menuButtons.length; i++) {
                        isSelected = menuButtons[i].isSelected();
                        if (isSelected) {
                            break;
                        }
                    }
                    if (!isSelected) {
                        menu.setEnabled(true);
                        menu.setSelected(true);
                    }
                }

            }
            // On pages from the general or margin lists, the "trade" button is highlighted but
            // stays clickable.
            if (marginMenuIds != null && marginMenuIds.size() != 0 && marginMenuIds.contains(activityId)) {
                if (jump != null && jump.equals("trade")) {
                    menu.setEnabled(true);
                    menu.setSelected(true);
                }
            }
            // On page "1-21-32" the "trade" button becomes the active tab. Otherwise a button
            // whose sub items include this page is selected but left enabled, so its grid can
            // still be opened.
            if (activityId.equals("1-21-32") && jump != null && jump.equals("trade")) {
                menu.setEnabled(false);
                menu.setSelected(true);
            } else {
                MenuItem2[] items = menuItem.getSubItems() == null ? null : menuItem.getSubItems().toArray(new MenuItem2[0]);
                if (items != null && items.length > 0) {
                    for (MenuItem2 item : items) {
                        if (item != null && activityId.equals(item.getJumpId())) {
                            menu.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * getInterfaces lists only the interfaces declared directly on the runtime class. A page gets
     * tabs only if its own class names HListCallback or a sub-interface of it, not if only a
     * superclass does.
     */
    @Override
    public void setContentView(int layoutResID) {
        boolean inflate = false;
        for (Class<?> i : getClass().getInterfaces()) {
            if (HListCallback.class.isAssignableFrom(i)) {
                inflate = true;
                break;
            }
        }

        // On the tab path the layout is inflated into the tab container, which is then passed to
        // setContentView(View). That overload appends it to upLayout without clearing it, builds
        // the menu and installs the frame. The other path clears upLayout first.
        if (inflate) {
            ViewGroup l = ((HListCallback) this).getView();
            if (l == null) {// 可能存在在类中自己设置过view
                TitleClickListener listener = ((HListCallback) this).getOnClickListener();
                String[] titles = ((HListCallback) this).getTitles();
                ArrayList<Integer> excludeList = ((HListCallback) this).getExcludeList();

                // With fewer than two titles, createTitleTabs returns a bare LinearLayout without
                // tabs, and the layout is inflated into that.
                l = createTitleTabs(titles, listener, excludeList);
            }

            getLayoutInflater().inflate(layoutResID, l);

            setContentView(l);
        } else {
            LayoutInflater li = LayoutInflater.from(this);
            upLayout.removeAllViews();
            li.inflate(layoutResID, upLayout);

            initBottomMenu();
            super.setContentView(mainLayout);
        }
    }

    /**
     * Read by createTitleTabs, so it must be set before setContentView. Style 0 adds a 1px divider
     * under the tabs.
     */
    protected int tabStyle = 0;

    private ViewGroup createTitleTabs(String[] titles, TitleClickListener listener, ArrayList<Integer> excludeList) {
        LinearLayout l = new LinearLayout(this);

        // A single title gets no tab widget, and tabWidget keeps its previous value.
        if (titles.length > 1) {

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            layout.setMargins(0, 0, 0, 0);
            l.setLayoutParams(layout);
            l.setOrientation(LinearLayout.VERTICAL);

            tabWidget = new TabWidget(this);
            tabWidget.setStyle(tabStyle);
            if (excludeList != null) {
                tabWidget.setTitles(titles, listener, excludeList);
            } else {
                tabWidget.setTitles(titles, listener);
            }

            l.addView(tabWidget);

            if (tabStyle == 0) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                imageView.setBackgroundColor(getResources().getColor(R.color.quote_title_line_bg_color));
                l.addView(imageView);
            }
        }
        return l;
    }

    @Override
    public void setContentView(View view) {

        // The view is appended, not swapped, so calling this twice stacks both views. Each call
        // rebuilds the bottom menu.
        upLayout.addView(view);
        initBottomMenu();
        super.setContentView(mainLayout);
    }

    public PASApplication getWinnerApplication() {
        return (PASApplication) getApplication();
    }

    @Override
    protected void onResume() {
        // The text scale is applied before super.onResume so it is in place before the page is
        // drawn.
        applyTextScale();
        super.onResume();
        EventTracker.onPageStart(this);
        if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
            // When the watcher flagged an expiry that has not been prompted yet, status 1 logs out
            // and reroutes with this intent, defaulting the next page to "8-94-0". Any other
            // status opens login "5-1" once, guarded by checked.
            if (SessionMonitor.getInstance().needCheck && !SessionMonitor.getInstance().checked) {
                if (LoginState.getState() == LoginState.STATE_USER) {
                    PASApplication.getInstance2().getDataStore().logout();
                    Intent intent = getIntent();
                    // 没有指定下一个页面时，使用默认跳转页
                    if (intent.getStringArrayExtra("next_activity_id") == null && intent.getStringExtra("next_activity_id") == null) {
                        intent.putExtra("next_activity_id", "8-94-0");
                    }
                    PageNavigator.toLogin(this, intent);
                } else {
                    PageNavigator.openPage(this, "5-1");
                    SessionMonitor.getInstance().checked = true;
                }
            } else {
                // Same restart as in onCreate: needCheck is cleared so only a later expiry
                // triggers a prompt.
                SessionMonitor.getInstance().start();
                SessionMonitor.getInstance().needCheck = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 返回这个函数作为返回主页按钮的监听器回调
     * 
     * @return onClickListener
     */
    protected View.OnClickListener getTopButtonClickListener() {
        return topButtonClickListener;
    }

    /**
     * Dispatches by view id. The home button calls handleLeftHomeButton, which finishes by
     * default. The search button and home_search_textview call handleRightHomeButton2, which opens
     * "1-5-3" with name "stock". The set button opens "1-20".
     */
    protected View.OnClickListener topButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_button:
                    handleLeftHomeButton();
                    break;
                case R.id.search_button:
                case R.id.home_search_textview:
                    handleRightHomeButton2();
                    break;
                case R.id.set_button:
                    handlesetButton();
                    break;
                default:
                    break;
            }
        }
    };

    protected boolean isDoubleClickGuard = false;
    protected long lastClickTime = -1;
    protected long previousClickTime = -1;
    protected long clickIntervalMs = 500;
    protected boolean isClickBlocked = false;

    @Override
    protected void onPause() {
        // Visible custom keyboards are dismissed before super.onPause. Only softKeyBoard is then
        // dropped; altSoftKeyBoard is kept.
        if (softKeyBoard != null) {
            if (softKeyBoard.isKeyboardShowing()) {
                softKeyBoard.dismissKeyboard();
            }
        }
        if (altSoftKeyBoard != null) {
            if (altSoftKeyBoard.isKeyboardShowing()) {
                altSoftKeyBoard.dismissKeyboard();
            }
        }

        softKeyBoard = null;
        super.onPause();
        EventTracker.onPageEnd(this);
        List<Session> _sessions = PASApplication.getInstance2().getDataStore().getSessions();
        Session _currentSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        CacheManager _cacheManager = PASApplication.getInstance2().getDataManager();
        // The old entry is removed first, then the list is serialized to JSON with fastjson,
        // passed through CipherUtils.encrypt and stored under "_USER_sessions". A failure in
        // serialization or encryption leaves no entry, because the old one is already gone.
        if (_sessions != null && _sessions.size() > 0) {
            _cacheManager.remove(2, "_USER_sessions");
            try {
                String jsonString = JSONArray.toJSONString(_sessions);
                jsonString = CipherUtils.encrypt(jsonString, "1qaz2wsx3edc4rfv");
                _cacheManager.put(2, "_USER_sessions", jsonString);
            } catch (Exception e) {
            }
        }
        // Stored as a decimal string, so index 2 becomes "2". This happens only when a current
        // session exists and is found in the list.
        int currentSessionIndex = PASApplication.getInstance2().getDataStore().indexOfSession(_currentSession);
        if (_currentSession != null && currentSessionIndex != -1) {
            _cacheManager.remove(2, "_USER_sessionindex");
            String jsonString = currentSessionIndex + "";
            _cacheManager.put(2, "_USER_sessionindex", jsonString);
        }
    }

    public void setCustomeTitle(final String title) {
        // Posted to the UI thread so the title can be set from non-UI callbacks. Nothing happens
        // when there is no title bar.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (titleText != null) {
                    titleText.setText(title);
                }
            }
        });
    }

    public void setChildTitle(String childTitle) {

        if (childTitleText != null) {
            childTitleText.setText(childTitle);
        }
    }

    public boolean showSearch() {
        return true;
    }
    
    /**
     * Uses the stock data manager's title for this page id. The app name is used when that manager
     * is null or has no title for the id.
     */
    public CharSequence getCustomeTitle() {
        CharSequence sq;
        if (PASApplication.getInstance2().getStockDataManager() == null) {
            sq = this.getResources().getString(R.string.app_name);
        } else {
            sq = PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
            if (sq == null) {
                sq = this.getResources().getString(R.string.app_name);
            }
        }
        return sq;
    }

    /**
     * Assigned only inside onCreateDialog for DIALOG_RECEIVE_DATA, so it stays null until the
     * progress dialog has been shown once.
     */
    ProgressDialog progressDialog;

    /**
     * A task that, when posted to handler, shows the progress dialog. dismissProgressDialog
     * removes any pending post of it. The handler is bound to the thread that created the
     * activity.
     */
    Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            showDialog(DIALOG_RECEIVE_DATA);
        }
    };
    Handler handler = new Handler();

    /**
     * Runs once per id. After that the managed-dialog system reuses the instance, and
     * onPrepareDialog refreshes its contents before each show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_WARNING: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setTitle(getWarningDialogTitle()).setMessage(getWaringDialogMessage());
                // This call replaces the earlier setCancelable(true), so the warning dialog cannot
                // be closed with back and only its buttons close it.
                dialogBuilder.setCancelable(false);
                DialogInterface.OnClickListener listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    dialogBuilder.setPositiveButton(android.R.string.ok, listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
                }

                dialog = dialogBuilder.create();
                break;
            }
            case DIALOG_RECEIVE_DATA: {
                // The "关闭" button cancels the dialog, which fires any cancel listener attached by
                // showProgressDialog(listener).
                dialog = progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载数据,请稍候……");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                break;
            }
            case DIALOG_MORE_MENU: {
                // Built the same way as in ensureMoreMenu, but owned by the managed-dialog system
                // rather than moreMenuDialog. The moreMenuGrid field is overwritten to point at
                // this new grid.
                moreMenuGrid = (GridView) LayoutInflater.from(this).inflate(R.layout.winner_moremenu, null);
                dialog = createMoreMenuDialog(moreMenuGrid);
                break;
            }
            case ZiXunAbstractActivity.DIALOG_DATE: {
                // The placeholder date uses month 0, which is January in Calendar's zero-based
                // months. onPrepareDialog replaces it before each show. The dialog is its own
                // click listener, so pressing "确定" goes through its own date handling.
                DatePickerDialog dd = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                dd.setButton("确定", dd);
                dialog = dd;
                break;
            }
            case ZiXunAbstractActivity.DIALOG_TIME: {
                // A placeholder time on a 24-hour clock. onPrepareDialog replaces it before each
                // show.
                TimePickerDialog td = new TimePickerDialog(this, getTimeSetListener(), 9, 30, true);
                dialog = td;
                break;
            }
            case ZiXunAbstractActivity.DIALOG_CONFIRM: {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setTitle(getConfirmDialogTitle()).setMessage(getWaringDialogMessage());
                DialogInterface.OnClickListener listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    dialogBuilder.setPositiveButton(android.R.string.ok, listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
                }
                dialog = dialogBuilder.create();
                break;
            }
            case ZiXunAbstractActivity.DIALOG_SELF_DEFINE: {
                // The array is read by position: title, message, positive text, negative text. A
                // null entry leaves that part out.
                String[] infos = getDialogInfos();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setCancelable(true);
                if (infos[0] != null) {
                    dialogBuilder.setTitle(infos[0]);
                }
                if (infos[1] != null) {
                    dialogBuilder.setMessage(infos[1]);
                }
                if (infos[2] != null) {
                    dialogBuilder.setPositiveButton(infos[2], getInfoPositiveListener());
                }
                if (infos[3] != null) {
                    dialogBuilder.setNegativeButton(infos[3], getNegativeButtonOnClickListener());
                }

                dialog = dialogBuilder.create();
                break;
            }
            case DIALOG_SINGLE_DEFINE: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setTitle(getConfirmDialogTitle()).setMessage(getWaringDialogMessage());
                DialogInterface.OnClickListener listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    dialogBuilder.setPositiveButton(android.R.string.ok, listener);
                }
                dialog = dialogBuilder.create();
                break;
            }

        }
        return dialog;
    }

    protected Dialog createMoreMenuDialog(GridView gridView) {
        Dialog dialog;
        dialog = new Dialog(this, R.style.menuDialog);
        Window window = dialog.getWindow();
        // The dialog sits at the bottom of the screen, lifted by the bar height plus 3 px. If the
        // bar has not been laid out yet its height is 0, so the lift is 3 px.
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = downLayout.getHeight() + 3;
        window.setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(gridView);
        // Width is the screen width minus 20 px. For example, 1080 px gives 1060.
        dialog.addContentView(layout, new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()
                - 20, LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    public static final int DELAY_SHOWPROGRESS = 0;

    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        return null;
    }

    protected void dismissMoreMenu() {
        // Acts on the dialog built by ensureMoreMenu, not on the managed DIALOG_MORE_MENU.
        moreMenuDialog.dismiss();
    }

    protected TimePickerDialog.OnTimeSetListener getTimeSetListener() {
        return null;
    }

    /**
     * Runs before every show of a managed dialog. The warning, self-define, date and time dialogs
     * get fresh content here; the confirm and single-define dialogs keep what they had when first
     * created.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        DialogInterface.OnClickListener listener;
        switch (id) {
            case DIALOG_WARNING: {
                AlertDialog ad = (AlertDialog) dialog;
                ad.setTitle(getWarningDialogTitle());
                ad.setMessage(getWaringDialogMessage());
                listener = getPositiveButtonOnClickListener();
                if (listener != null) {
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok),
                            listener);
                }
                listener = getNegativeButtonOnClickListener();
                if (listener != null) {
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel),
                            listener);
                }
                break;
            }

            case ZiXunAbstractActivity.DIALOG_DATE: {

                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                // The tag, when set, replaces the field text. Only an 8-character value is split
                // 4/2/2 into year, month and day. The month has one subtracted for the zero-based
                // picker, so "03" becomes 2.
                if (inputEditText != null) {
                    String str = inputEditText.getText().toString();
                    if (inputEditText.getTag() != null) {
                        str = (String) inputEditText.getTag();
                    }

                    if (str.length() == 8) {
                        try {
                            mYear = Integer.parseInt(str.substring(0, 4));
                            mMonth = Integer.parseInt(str.substring(4, 6)) - 1;
                            mDay = Integer.parseInt(str.substring(6));
                        } catch (Exception e) {
                            mYear = 0;
                        }
                    }
                }
                // Year 0 means no usable value was found, whether from wrong length, a parse
                // failure or a missing field. In that case today's date is used.
                if (mYear == 0) {

                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                }
                DatePickerDialog dd = (DatePickerDialog) dialog;
                dd.updateDate(mYear, mMonth, mDay);
                break;
            }
            case ZiXunAbstractActivity.DIALOG_SELF_DEFINE: {
                String[] infos = getDialogInfos();
                AlertDialog ad = (AlertDialog) dialog;
                if (infos[0] != null) {
                    ad.setTitle(infos[0]);
                }
                if (infos[1] != null) {
                    ad.setMessage(infos[1]);
                }
                if (infos[2] != null) {
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, infos[2], getInfoPositiveListener());
                }
                if (infos[3] != null) {
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, infos[3], getNegativeButtonOnClickListener());
                }
                break;
            }
            case ZiXunAbstractActivity.DIALOG_TIME: {
                int hour = 0;
                int minute = 0;
                // Expects "H:mm"-style text split on ':'. An hour of 0 counts as unset, so "00:15"
                // shows the current time instead.
                if (inputEditText != null && inputEditText.getText().toString().trim().length() != 0) {
                    String str = inputEditText.getText().toString();
                    hour = Integer.parseInt(str.split(":")[0].trim());
                    minute = Integer.parseInt(str.split(":")[1].trim());
                }
                if (hour == 0) {

                    final Calendar c = Calendar.getInstance();

                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                }

                TimePickerDialog td = (TimePickerDialog) dialog;
                td.updateTime(hour, minute);
                break;
            }

        }
    }
    

    /**
     * 处理最近浏览的菜单项
     */
    private boolean handleRecentMenuItem(MenuItem2 menuItem) {
        // An item whose title id is R.string.mt_ZuiJin opens its jump page with "type" set to
        // "history". Returning true tells the caller the click was handled.
        boolean flag = false;
        int titleId = menuItem.getTitleId();
        switch (titleId) {
            case R.string.mt_ZuiJin: {
                Intent intent = new Intent();
                intent.putExtra("type", "history");
                PageNavigator.openPage(this, menuItem.getJumpId(), intent);
                flag = true;
                break;
            }
            default:
                break;
        }
        return flag;

    }

    private Dialog moreMenuDialog;

    public void showMoreMenuDialog() {
        // Relies on ensureMoreMenu having built moreMenuDialog first.
        moreMenuDialog.show();
    }

    private void ensureMoreMenu() {
        if (moreMenuDialog == null) {
            moreMenuGrid = (GridView) LayoutInflater.from(this).inflate(R.layout.winner_moremenu, null);
            moreMenuDialog = createMoreMenuDialog(moreMenuGrid);
        }
    }

    public void setMoreMenuItems(List<MenuItem2> menuItems, int textSize, int columnNumber) {
        // Builds a new adapter on each call, passing it the page id and the grid click listener. A
        // columnNumber of 0 keeps the grid's column count from its XML.
        ensureMoreMenu();
        MoreMenuAdapter moreMenuAdapter = new MoreMenuAdapter(getApplicationContext(), menuItems, textSize);
        moreMenuAdapter.setActivityId(activityId);
        moreMenuAdapter.setOnMenuItemClickListener(moreMenuItemListener);
        moreMenuGrid.setAdapter(moreMenuAdapter);
        if (columnNumber != 0) {
            moreMenuGrid.setNumColumns(columnNumber);
        }
    }

    public void setMoreMenuItems(List<MenuItem2> menuItems) {
        setMoreMenuItems(menuItems, 12, 4);
    }

    /**
     * 处理最近浏览的菜单项
     * 
     * @param v
     */
    protected boolean handleRecentMenuItemView(View v, MenuItem2 menuItem) {
        // Same history handling as handleRecentMenuItem, but protected so subclasses can override
        // it. The callers reach it only after handleRecentMenuItem has returned false.
        boolean flag = false;
        int titleId = menuItem.getTitleId();
        switch (titleId) {
            case R.string.mt_ZuiJin: {
                Intent intent = new Intent();
                intent.putExtra("type", "history");
                PageNavigator.openPage(this, menuItem.getJumpId(), intent);
                flag = true;
                break;
            }
            default:
                break;
        }
        return flag;

    }

    private void filterMenuItems(List<MenuItem2> menuItems) {
        // Removes items in place. An id is dropped when it is in the configured function set but
        // missing from the function map, or when it is "1-92" and config has no
        // "source_of_information" key. && binds tighter than ||, so the two tests are separate.
        // Null or empty ids are kept.
        Set<String> allFunAddSet = PASApplication.getInstance2().getConfigManager().getFunctionIds();
        HashMap<String, String> funAddHashMap = PASApplication.getInstance2().getConfigManager().getFunctionMap();
        boolean hasInfoSource = PASApplication.getInstance2().getConfigManager()
                .hasKey("source_of_information");
        for (int i = 0; i < menuItems.size(); i++) {
            String jumpPageId = menuItems.get(i).getJumpId();
            if(null != jumpPageId && !"".equals(jumpPageId)) {
	            if ((allFunAddSet.contains(jumpPageId) && !funAddHashMap.containsKey(jumpPageId) || "1-92".equals(jumpPageId)
	                    && !hasInfoSource)) {
	                menuItems.remove(i);
	                // Steps back after a removal so the item that shifted into this slot is
	                // checked. For example, removing index 0 of [a, b] moves i to -1, then to 0,
	                // which is b.
	                i--;
	            }
            }
        }
    }

    public void showProgressDialog() {
        // Shows the dialog only if it is not already showing. Any exception from showDialog is
        // printed and ignored.
        try {
            if (!(progressDialog != null && progressDialog.isShowing())) {
                showDialog(DIALOG_RECEIVE_DATA);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isProgressDialogShowing() {
        // False until the progress dialog has been created at least once.
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;

    }

    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        try {
            // The cancel listener can only be attached once the dialog exists. It is attached
            // after showDialog, which creates the dialog on the first call.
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

    public void dismissProgressDialog() {

        // Removing the pending post first stops a delayed show from appearing after the dismiss.
        // dismissDialog is skipped while the activity is finishing.
        handler.removeCallbacks(showProgressRunnable);

        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                this.dismissDialog(DIALOG_RECEIVE_DATA);
            }

        }
    }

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
     * Subclasses that show DIALOG_SELF_DEFINE return the four-entry array described in
     * onCreateDialog from this hook.
     */
    protected String[] getDialogInfos() {
        return null;
    }

    protected DialogInterface.OnClickListener getInfoPositiveListener() {
        return null;
    }

    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        // A null listener leaves out the matching button in the warning, confirm and single-define
        // dialogs.
        return null;
    }

    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return null;
    }

    public void showToast(int id) {
        StringUtils.showToast(id);
    }

    public void showToast(String msg) {
        StringUtils.showToast(msg);
    }

    /**
     * 监听back键
     */
    @Override
	public void onBackPressed() {
		// Back finishes the page directly. A keyboard that is showing is handled earlier, in
		// onKeyDown.
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the menu key opens DIALOG_MORE_MENU only when the layout contains
        // context_menu_ll. Back while a custom keyboard is showing hides that keyboard. Both cases
        // return true and consume the key; other keys go to super.
        boolean flag = true;
        // 监听menu键
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
            if (findViewById(R.id.context_menu_ll) != null) {
                showDialog(DIALOG_MORE_MENU);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && ((softKeyBoard != null && softKeyBoard.isKeyboardShowing()) || (altSoftKeyBoard != null && altSoftKeyBoard
                        .isKeyboardShowing()))) {
            hideKeyBoard();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    protected void hideKeyBoard() {
        // Dismisses at most one keyboard, preferring softKeyBoard.
        if (softKeyBoard != null && softKeyBoard.isKeyboardShowing()) {
            softKeyBoard.dismissKeyboard();
        } else if (altSoftKeyBoard != null && altSoftKeyBoard.isKeyboardShowing()) {
            altSoftKeyBoard.dismissKeyboard();
        }
    }

    public void disposeKeyBoard() {
        hideKeyBoard();
    }

    public void refresh() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onExitSoftBoard() {
    }

    public void onShowSoftKeyboard() {
    }

    @Override
    public ActivityStruct getActivityStruct() {
        // Looked up again on each call, and null when activityId has no registered struct.
        return ActivityRegistry.getInstance().getActivityStruct(activityId);
    }

    /**
     * 登录态失效时回调
     * 
     * @param actionAuth
     *            Z:资金账号登录态失效 R:两融登录态失效 其他:需要重新登录
     */
    @Override
    public void onTokenExpired(String actionAuth) {
        // "Z" and "R" are handled the same way apart from the toast. The current session's login
        // type is set to "1" and trade login is opened from the top activity. Without a current
        // session, only the toast is shown.
        if ("Z".equals(actionAuth)) {
            StringUtils.showToast("资金账号登录态失效");
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (session != null) {
                session.getPASession().setLoginType("1");
                Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
                PageNavigator.openTradeLogin(activity, null, null);
            }
        } else if ("R".equals(actionAuth)) {
            StringUtils.showToast("两融登录态失效");
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (session != null) {
                session.getPASession().setLoginType("1");
                Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
                PageNavigator.openTradeLogin(activity, null, null);
            }
        } else {
            // For any other value, the anydoor login info, data store session, cache and page
            // stack are all cleared. If the top activity is then a MyActivity2, page "8-94-0" is
            // opened and that activity is finished.
            PAAnydoorLogin.getInstance().clearLoginInfo();
            // 其他，不需要再次认证,需要重新登录
            PASApplication.getInstance2().getDataStore().logout();
            PASApplication.getInstance2().getDataManager().clear();
            PASApplication.getInstance2().getStateManager().clear();
            // 如果当前界面是我的中心.则关闭该界面
            Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
            if (activity instanceof MyActivity2) {
            	PageNavigator.openPage(this, "8-94-0", null);
                activity.finish();
            }
            StringUtils.showToast(R.string.tip_trade_token_error);
        }
    }

    /**
     * wellebex create的回调 每一个界面都必须重写
     * 
     * @param savedInstanceState
     */
    public abstract void onWellebexCreate(Bundle savedInstanceState);

    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        // On destroy the page leaves the page stack it joined in onCreate; the watcher is released, then
        // restarted against the top activity while still logged in, so session tracking continues after this page is gone.
        PASApplication.getInstance2().getStateManager().removeActivity(this);
        SessionMonitor.getInstance().release();
        if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
            SessionMonitor.getInstance().activity = PASApplication.getInstance2().getStateManager().getTopActivity();
            SessionMonitor.getInstance().start();
            SessionMonitor.getInstance().needCheck = false;
        }
        super.onDestroy();
    }
    /**
     * Empty default for the IDataCallBack data callback. Subclasses override it to react to
     * responses.
     */
    @Override
    public void onDataRefresh(int reqType, Object object) {}

    public void setLeftHomeButtonText(ImageButton homeBtn) {
        if (homeBtn != null) {
            // Puts the back-arrow image on the left title button. It does nothing when no title
            // bar exists.
            homeBtn.setImageResource(R.drawable.home_title_btn_back);
        }
    }

    public void handleLeftHomeButton() {
        finish();
    }

    public void setRightHomeButtonText(ImageButton serachBtn) {
        if (serachBtn != null) {
            serachBtn.setImageResource(R.drawable.home_title_btn_search);
        }
    }

    public void handleRightHomeButton() {
        // Builds the keyboard of type 1 on first use. Otherwise it resets an existing hidden
        // keyboard to type 1 and leaves a showing one alone. An event is logged either way.
        if (softKeyBoard == null) {
            softKeyBoard = new MySoftKeyBoard(this, 1);
            softKeyBoard.refreshLayout();
        } else {
            if (!softKeyBoard.isKeyboardShowing()) {
                softKeyBoard.setKeyboardType(1);
                softKeyBoard.refreshLayout();
            }
        }
        EventTracker.onEvent(this, "accountsettings", "top_nav");
    }

    public void handleRightHomeButton2() {
        // The route used by the search button: opens "1-5-3" with "name" set to "stock".
        Intent it = new Intent();
        it.putExtra("name","stock");
        PageNavigator.openPage(this, "1-5-3", it);
    }
    
    public void handlesetButton() {
    	PageNavigator.openPage(this, "1-20");
    }

    /**
     * track page click navigation
     * 
     * @param buttonId
     */
    private void trackNavigation(String buttonId) {
        // Only five jump ids map to event names. Null and all other ids are not tracked.
        if (buttonId != null) {
            if (buttonId.equals("1-4")) {
                EventTracker.onEvent(this, "home", "bottom_nav");
            } else if (buttonId.equals("1-21-4-0")) {
                EventTracker.onEvent(this, "trade", "bottom_nav");
            } else if (buttonId.equals("1-7")) {
                EventTracker.onEvent(this, "mystock", "bottom_nav");
            }

            else if (buttonId.equals("8-93")) {

                EventTracker.onEvent(this, "finacing", "bottom_nav");
            } else if (buttonId.equals("8-94-0")) {

                EventTracker.onEvent(this, "usercenter", "bottom_nav");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
