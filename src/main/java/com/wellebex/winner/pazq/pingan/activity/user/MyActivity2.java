/*
 * Runs the personal centre screen: a header that switches between logged-in and logged-out
 * layouts, total and per-product asset figures, points, coupons, risk and membership badges, an
 * avatar, and three grids of configurable entries. onWellebexCreate binds every view before
 * anything else touches them, then onResume fills the screen from cached JSON and calls
 * refreshAll. Requests go out through UserManager, and their answers come back in onDataRefresh,
 * which tells them apart by an integer id, stores the parsed beans in fields and redraws the views
 * that depend on them. The app data store notifies update(), which resets the header and raises
 * the refresh flags so that refreshAll reloads on its next run. The session fields, the asset
 * beans and the three refresh flags are the state these methods share.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import com.wellebex.winner.pazq.common.util.DateUtil2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.CouponInfoBean;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.pingan.beans.response.BeusableCouponList;
import com.wellebex.winner.pazq.pingan.beans.response.DownLoadPhotoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIWalfareBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserInvestmentTypeBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserIsFirstTradeBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserSignInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.WLTPointsBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.PersonCenterManager;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.imchat.ImChatLauncher;
import com.wellebex.winner.pazq.ui.common.view.MsgView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.pazq.analytics.AnalyticsAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import android.util.Base64;

/**
 * 个人中心
 */

public class MyActivity2 extends AbstractActivity implements AbstractActivity.OwnTitleScreen, AbstractActivity.AccountScreen, View.OnClickListener, IDataCallBack, Observer {

    /**
     * Copied from the data store by refreshAll. The logged-in view, the trade-type layout and the
     * entry-click handler read it, so refreshAll must run before them. showLoggedOutView forces it
     * to false.
     */
    private Boolean loggedIn = false;
    private RelativeLayout headBodyLayout;
    private ImageView headImage;
    private RelativeLayout noEntryLayout;
    private RelativeLayout entryLayout;
    private Button quitEntryButton;
    private TextView phoneText;
    private TextView userChangeText;
    private TextView ticketText;
    private TextView walfareText;
    private TextView phoneNumberText;//我的手机号
    private TextView stockText;
    private TextView fundText;
    private TextView xianjinbaoText;     //现金宝
    private TextView wltPointsText;     //我的积分
    private TextView assetsText;     //我的资产

    /**
     * Session captured by refreshAll. The view updaters use this copy rather than querying the
     * store again, so they show whatever session was current at the last refreshAll.
     */
    private Session currentSession;
    /**
     * Last session in the store's list whose fund account matched the number being switched to.
     * The user_change click handler makes it the current session.
     */
    private Session selectedSession;

    private RelativeLayout totalAssetsLayout;       //总资产
    private ImageView zengzhiPointImage;
    private ImageView assetsPointImage;
    private TextView investmentTypeText;
    private TextView signText; //打卡

    private ImageView rankImage;

    private ImageButton toRightButton;
    private ImageView userIconView;

    private TextView orderLabelText;
    private TextView chicangLineText;
    private LinearLayout jijianLayout; // 基金layout
    private RelativeLayout huodongLayout;
    private ScrollView scrollView;

    private LinearLayout businessLayout;
    private RelativeLayout futureLayout;


    /**
     * Formats fund, stock, cash, ticket and coupon amounts with the pattern ###,##0.00. Built once
     * in onWellebexCreate.
     */
    private DecimalFormatter moneyFormatter;  //金额格式化，加逗号什么的
    /**
     * Image loader for entry icons. isActivityInMenu replaces it with a new instance, and getView
     * calls that method on every cell, so this holds whichever instance was built last.
     */
    private BitmapUtils bitmapUtils;


    /**
     * Unread message count from the message-centre SDK. Read on create and again on every resume,
     * then handed to msgView for its badge.
     */
    private int msgCount;// 消息
    private MsgView msgView; // 消息view
    private ImageView xiaoAnPointImage;//聊天消息点
    private MyGridView profitGrid;
    private MyGridView businessGrid;
    private MyGridView otherGrid;

    private final String initialCode = "0";

    private boolean refreshAssets = false;
    /**
     * When true, the next logged-in refresh requests points and sign-in info once and then clears
     * it. Set on create, on store updates and by the points and account-switch clicks.
     */
    private boolean refreshPoints = false;
    /**
     * When true, refreshAll rebuilds the three entry grids from PersonCenterManager and then
     * clears it. Without this flag the grids are built only once per set.
     */
    private boolean refreshCenterData = false;//个人中心列表数据

    /**
     * Account asset bean from the id 3021 response, or from the "_USER_myAssets" cache on resume.
     * Feeds the total, the fund, stock and cash labels, and the extras passed to the asset pages.
     */
    private MyAssetsBean assetData;
    /**
     * Fund-product asset bean from the id 3022 response or from the "_USER_licaiAssets" cache.
     * clearData creates an empty one when it is null, so that its zeroed fields can be summed.
     */
    private LICAIAssetsBean licaiAssetData;
    /**
     * Risk class and VIP class data behind investmentTypeText and rankImage. Null hides both
     * badges.
     */
    private UserInvestmentTypeBean investmentTypeData;
    private UserDetailInfoResponseBean userDetailResponse;

    /**
     * Source of the three entry lists, their per-entry lookups and icon names. Fetched once on
     * create with this activity passed to getInstance.
     */
    private PersonCenterManager personCenterManager;// 个人中心数据管理类

    /**
     * Sets up the screen once. The steps run in a fixed order: the layout is inflated, this
     * activity is registered as an observer, the views are bound by ensureMoreMenuDialog, the red
     * dots are set, and only then are msgView and the other fields used. Calling isFirstVisible or
     * the msgView methods before ensureMoreMenuDialog would hit null fields. If the user is logged
     * in, it also starts the asset and SSO requests. Two intent extras can then start a switch to
     * the main account or show the set-password dialog.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.person_center3);
        PASApplication.getInstance2().getDataStore().addObserver(this);
        personCenterManager = PersonCenterManager.getInstance(this);
        refreshAssets = true;
        refreshPoints = true;
        refreshCenterData = true;
        moneyFormatter = new DecimalFormatter("###,##0.00");
        ensureMoreMenuDialog();
        isFirstVisible();

        // -------------添加监听事件------------

        ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
        // The margins depend on measured widths, which are only known after layout. The listener
        // is never removed, so it recomputes on every layout pass. With an image view 40 wide and
        // a button 60 wide, the first call passes 10 twice and the second call passes (60 - 20) /
        // 2 = 20.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                msgView.setButtonMargins(0, msgView.getImgViewWidth() / 4, 0, msgView.getImgViewWidth() / 4, 0);
                msgView.setButtonMargins((msgView.getImgBtnWidth() - msgView.getImgViewWidth() / 2) / 2, 0, 0, 0, 1);
            }
        });

        // 初始化消息
        msgCount = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
        msgView.setFrom(1);
        // Shows the unread count read just above. onResume repeats these steps so that the badge
        // follows messages read on other screens.
        msgView.setMsgViewStyle(msgCount);

        // The assets request is skipped for trade type 3, the type whose sessions the switch
        // toasts call the margin account. The SSO check runs for every logged-in type.
        // onDataRefresh uses its TradeSsoResponseBean reply (id 3028) to request fund-product
        // assets and coupons.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if(PASApplication.getInstance2().getDataStore().isLoggedIn()){//已经登录
            if (session.getTradeType().getTypeValue() != 3) {           //非融资融券账户，查询我的资产
                UserManager.getMyAssets(MyActivity2.this);
            }
            UserManager.checkSsoLogin(MyActivity2.this);

            String extra = getIntent().getStringExtra("setMainAccount");
            // Only the exact text "1" starts the switch. On logout, the listener redraws the
            // screen first, then zeroes the cached figures and scrolls back to the top.
            if("1".equals(extra)){
                ShareHelper.switchToMainAccount(MyActivity2.this, new AccountChangeListener() {
                    @Override
                    public void onLogout() {
                        refreshAll();
                        MyActivity2.this.clearData();
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }

        // A missing extra defaults to 0, so the set-password dialog appears only when the caller
        // passes 1.
        int isHasSetPwd = getIntent().getIntExtra("isSetPwd",0);
        if(isHasSetPwd==1){
            showSetPwdDialog();
        }
    }
     /**
      * Builds a dialog from the phone_registered layout. It fills in the current mobile number and
      * offers to open the set-password page. Each button logs its own event: "complete" for going
      * to the page, "skipsetup" for cancelling.
      */
     public void showSetPwdDialog(){
            View v = getLayoutInflater().inflate(R.layout.phone_registered, null);
            TextView phone_tv = (TextView) v.findViewById(R.id.phone_number);
            TextView tip= (TextView) v.findViewById(R.id.tip);
            Session currentSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
            // No dialog is shown without a session that carries a PASession, because the number
            // comes from there.
            if(currentSession!=null && currentSession.getPASession()!=null) {
                phone_tv.setText(PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getMobileNo());//设置数据
                tip.setText("您还未设置手机登录密码,马上去设置");
                DialogUtils.showDialog(MyActivity2.this, null, v, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openUrl(MyActivity2.this, AppConstants.UrlConstants.SET_LOGIN_PASSWORD, "设置登录密码");
                        EventTracker.onEvent(MyActivity2.this, "complete", "land");
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(MyActivity2.this, "skipsetup", "land");

                    }
                }, false);
            }
            // Sits outside the null check, so the "setup" event is logged even when no dialog was
            // shown.
            EventTracker.onEvent(MyActivity2.this, "setup", "land");
    }

    /**
     * Observer callback from the app data store. It blanks the header and raises all refresh
     * flags, so the next refreshAll reloads the centre data and points. When the notification
     * carries the Integer 1 and a session exists, it also repeats the asset and SSO requests made
     * on create, with the same trade-type-3 exception.
     */
    @Override
    public void update(Observable observable, Object data) {
        applyTextScale();
        refreshAssets = true;
        refreshPoints = true;
        refreshCenterData = true;
        if (data != null && data instanceof Integer) {
            int value = (Integer) data;
            if (value == 1) {
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                if (session != null) {
                    if (session.getTradeType().getTypeValue() != 3) {
                        UserManager.getMyAssets(MyActivity2.this);
                    }
                    UserManager.checkSsoLogin(MyActivity2.this);
                }
            }
        }
    }

    /**
     * Blanks the header: total assets show "--", name, phone and account-switch text become empty,
     * and the avatar returns to the default round icon. Called from update() before new data
     * arrives, so old account details are not left on screen.
     */
    private void applyTextScale() {
        assetsText.setText("--");
        phoneText.setText("");
        phoneNumberText.setText("");
        userChangeText.setText("");
        userIconView.setImageBitmap(ShareHelper.toRoundBitmap(BitmapResUtil.decodeResource(R.drawable.my_user_icon)));
    }

    /**
     * Draws the totals from cached JSON first, so the figures appear before any network answer. If
     * the user is not logged in, or the account is trade type 3, the cached figures are zeroed
     * instead. It then redraws everything through refreshAll and refreshes the message badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();

        if(PASApplication.getInstance2().getDataStore().isLoggedIn()
                && session.getTradeType().getTypeValue() != 3) { //已登录且不是融资融券账号
                // Both caches live in data-manager store 1 and are written in onDataRefresh for
                // ids 3021 and 3022. If a parse yields null, calculateTotalAssets skips that part
                // of the sum.
                String cache =PASApplication.getInstance2().getDataManager().get(
                        1, "_USER_myAssets");
                MyAssetsBean asset = JSON.parseObject(cache, MyAssetsBean.class);
                cache =PASApplication.getInstance2().getDataManager().get(
                        1, "_USER_licaiAssets");
                assetData = asset;
                licaiAssetData = JSON.parseObject(cache, LICAIAssetsBean.class);
                // The sign-in button appears only on this path. Nothing in this class hides it
                // again.
                assetsText.setText(FormatUtils.formatAmount(calculateTotalAssets().doubleValue()));
                signText.setVisibility(View.VISIBLE);
        } else {
            clearData();
        }
        // Runs on every resume, so returning from login, logout or an account switch redraws the
        // header and the grids.
        refreshAll();
        msgCount = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
        msgView.setMsgViewStyle(msgCount);
    }

    // 为三组入口列表设置适配器和点击事件
    private void cancelNotification() {
        // getCenterData must return at least three lists, one for each grid. A null or empty list
        // leaves that grid with its previous adapter and listener. Each listener gets the grid's
        // index (0, 1 or 2), which traceEvent turns into an event prefix.
        List<List<EntryBean>> datas = personCenterManager.getCenterData();
        List<EntryBean>entryBeenList1 = datas.get(0);
        List<EntryBean>entryBeenList2 = datas.get(1);
        List<EntryBean>entryBeenList3 = datas.get(2);
        if (entryBeenList1 != null && entryBeenList1.size() > 0) {
            EntryAdapter adapter1 = new EntryAdapter(entryBeenList1);
            profitGrid.setAdapter(adapter1);
            profitGrid.setOnItemClickListener(new EntryClickListener(entryBeenList1,0));
        }
        if (entryBeenList2 != null && entryBeenList2.size() > 0) {
            EntryAdapter adapter1 = new EntryAdapter(entryBeenList2);
            businessGrid.setAdapter(adapter1);
            businessGrid.setOnItemClickListener(new EntryClickListener(entryBeenList2,1));
        }

        if (entryBeenList3 != null && entryBeenList3.size() > 0) {
            EntryAdapter adapter1 = new EntryAdapter(entryBeenList3);
            otherGrid.setAdapter(adapter1);
            otherGrid.setOnItemClickListener(new EntryClickListener(entryBeenList3,2));
        }

    }

    /**
     *自定义个人中心 item 埋点事件 ，
     */
    public void traceEvent(int id, int categoryIndex, int jump) {
        // Entries with id 999 log nothing, the same rule handleEntryClick uses to ignore them.
        // Example: entry 205, clicked as the second cell of the first grid, logs
        // "myUserCenter_205" and then "service_2". The business grid's name has no underscore, so
        // the same click there gives "businessmanagement2". An index other than 0, 1 or 2 logs
        // only the first event.
        if(id != 999){
            EventTracker.onEvent(MyActivity2.this, "myUserCenter_" + id, "usercenter");
            switch (categoryIndex){
                case 0:
                    EventTracker.onEvent(MyActivity2.this, "service_" + jump, "usercenter");
                    break;
                case 1:
                    EventTracker.onEvent(MyActivity2.this, "businessmanagement" + jump, "usercenter");
                    break;
                case 2:
                    EventTracker.onEvent(MyActivity2.this, "other_" + jump, "usercenter");
                    break;
            }
        }
    }

    /**
     * Shows or hides the red dots on the asset and value-added entries. A dot disappears for good
     * once onClick has written "1" under its key in data-manager store 4. A missing key or any
     * other value keeps the dot visible. Always returns true.
     */
    public boolean isFirstVisible() {
        String assetsClicked = PASApplication.getInstance2().getDataManager().get(4, "assetsClicked");
        String zengZhiClicked = PASApplication.getInstance2().getDataManager().get(4, "zengZhiClicked");
        if (assetsClicked != null && "1".equals(assetsClicked)) {
            assetsPointImage.setVisibility(View.GONE);
        } else {
            assetsPointImage.setVisibility(View.VISIBLE);
        }
        if (zengZhiClicked != null && "1".equals(zengZhiClicked)) {
            zengzhiPointImage.setVisibility(View.GONE);
        } else {
            zengzhiPointImage.setVisibility(View.VISIBLE);
        }
        return true;

    }

    /**
     * Creates the entry-icon loader, with memory and disk caching both on.
     */
    private void isActivityInMenu() {
        String path1;

        // Uses external storage when its state is exactly MEDIA_MOUNTED. In every other state,
        // including read-only mounts, it falls back to the app's private cache directory.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {

            path1 = Environment.getExternalStorageDirectory().getPath();

        } else {

            path1 = getCacheDir().getPath();

        }

        // The disk cache folder is the same relative path under whichever root was chosen above.
        String cachDir = path1 + "/pazq/personcenter/entries";
        bitmapUtils = new BitmapUtils(this, cachDir);
        // 设置缓存到SD卡

        bitmapUtils.configDiskCacheEnabled(true);
        // 设置缓存到内存

        bitmapUtils.configMemoryCacheEnabled(true);

    }

    /**
     * Binds every view field from the person_center3 layout. It must run after setContentView and
     * before any method that writes to these fields, since they stay null until this runs.
     */
    private void ensureMoreMenuDialog() {


        scrollView = (ScrollView) findViewById(R.id.my_scroll);
        headBodyLayout = (RelativeLayout) findViewById(R.id.head_body);
        headImage = (ImageView) findViewById(R.id.head_img);
        noEntryLayout = (RelativeLayout) findViewById(R.id.my_head_no_entry);
        entryLayout = (RelativeLayout) findViewById(R.id.my_head_entry);
        quitEntryButton = (Button) findViewById(R.id.my_quit_entry);
        phoneText = (TextView) findViewById(R.id.my_user_phone);
        investmentTypeText = (TextView) findViewById(R.id.my_user_investment_type);
        rankImage = (ImageView) findViewById(R.id.my_user_Ranking_of);
        msgView = (MsgView) findViewById(R.id.msgview);
        userIconView = (ImageView) findViewById(R.id.my_user_icon);

        wltPointsText = (TextView) findViewById(R.id.tv_user_center_wlt_points_label);
        assetsText = (TextView) findViewById(R.id.tv_user_center_myAssets_label);
        toRightButton = (ImageButton) findViewById(R.id.my_user_toright);

        businessLayout = (LinearLayout) findViewById(R.id.my_business);
        futureLayout = (RelativeLayout) findViewById(R.id.my_future);
        huodongLayout = (RelativeLayout) findViewById(R.id.my_huodong);

        signText = (TextView) findViewById(R.id.my_user_sign_icon);
        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        stockText = (TextView) findViewById(R.id.chicang_stock);
        fundText = (TextView) findViewById(R.id.Fund_management);
        xianjinbaoText = (TextView) findViewById(R.id.xianjinbao);
        zengzhiPointImage = (ImageView) findViewById(R.id.zengzhi_point);
        totalAssetsLayout = (RelativeLayout) findViewById(R.id.total_assets);                 //总资产
        jijianLayout = (LinearLayout) findViewById(R.id.jijian_layout);
        userChangeText = (TextView) findViewById(R.id.user_change);
        ticketText = (TextView) findViewById(R.id.ticket);
        walfareText = (TextView) findViewById(R.id.walfare_value);

        assetsPointImage = (ImageView) findViewById(R.id.my_assets_point);
        orderLabelText = (TextView) findViewById(R.id.tv_user_center_order_label);
        chicangLineText = (TextView) findViewById(R.id.line_chicang);

        profitGrid = (MyGridView) findViewById(R.id.linear1);
        businessGrid = (MyGridView) findViewById(R.id.linear2);
        otherGrid = (MyGridView) findViewById(R.id.linear3);

        xiaoAnPointImage = (ImageView) findViewById(R.id.xiao_an_point);//小安小红点
    }


    /**
     * Acts on a grid entry. Type 1 entries with one of five ids are handled here, and the other
     * type 1 ids do nothing. Type 0 and type 2 entries go to EntryRouter.route. Entries of any
     * other type, and all entries with id 999, are ignored.
     */
    private void handleEntryClick(EntryBean item) {
        if(item.id!=999) {
            Intent data = new Intent();
            if (item.type == 1) {
                switch (item.id) {
                    case 203:
                        PageNavigator.openPage(MyActivity2.this, "8-94-1-1", null);
                        break;
                    case 205:
                        PageNavigator.openPage(MyActivity2.this, "8-94-1", null);
                        break;
                    case 303:
                        PageNavigator.openPage(MyActivity2.this, "1-20");
                        break;
                    case 207:

                        // The open-account choice comes from the home config cached as JSON in
                        // data-manager store 2. If that config, or its Switch part, is missing, or
                        // if openAccount is 0, ShareHelper.openAccount is called with empty
                        // strings. Any other value opens the open-account page instead.
                        String cache = PASApplication.getInstance2().getDataManager().get(
                                2, "new_home_config");
                        AppMainConfBean mainConfBean = JSON.parseObject(cache, AppMainConfBean.class);
                        if (mainConfBean != null && mainConfBean.Switch != null) {
                            if (mainConfBean.Switch.openAccount == 0) {
                                ShareHelper.openAccount(MyActivity2.this,"","","","");
                            } else {
                                ShareHelper.openAccountPage(MyActivity2.this);
                            }
                        } else {
                            ShareHelper.openAccount(MyActivity2.this,"","","","");
                        }
                        break;
                    // The only case that fills the Intent: it adds a URL and a title for the page
                    // it opens.
                    case 101:
                        data.putExtra("key_url", AppConstants.UrlConstants.SERVICE_CENTER);
                        data.putExtra("activity_title_key", "服务中心");
                        PageNavigator.openPage(MyActivity2.this, "8-94", data);
                        break;
                    default:
                        break;
                }
            } else if (item.type == 0) {
                EntryRouter.route(MyActivity2.this,item);
            }else if(item.type == 2){
                EntryRouter.route(MyActivity2.this,item);
            }
        }
    }

    /**
     * Central redraw. It first copies the current session and login state into fields, because the
     * header and trade-type methods read those fields rather than the store. It then updates the
     * chat dot and the header. The entry grids are rebuilt only while refreshCenterData is set,
     * and the flag is cleared afterwards, so a later call does nothing to them until something
     * sets it again.
     */
    private void refreshAll() {
        currentSession = PASApplication.getInstance2().getDataStore()
                .getCurrentSession();
        loggedIn = PASApplication.getInstance2().getDataStore().isLoggedIn();
        updateImUnreadBadge();
        refreshLoginView();
        if (refreshCenterData) {
            personCenterManager.initCenterData(currentSession);
            cancelNotification();
            refreshCenterData = false;
        }
    }

    /**
     * Shows the chat dot when any conversation has unread messages and hides it at zero. Without
     * an IM access token, the dot is left exactly as it was.
     */
    private void updateImUnreadBadge() {
        if (PAIMApi.getInstance().hasAccessToken()) {
            int unread = PMConversationManager.getInstance().getAllUnreadCount();
            if (unread > 0) {
                xiaoAnPointImage.setVisibility(View.VISIBLE);
            } else {
                xiaoAnPointImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A null session always gives the logged-out view, even if the store reports that the user is
     * logged in.
     */
    private void refreshLoginView() {
        if (currentSession != null) {
            if (loggedIn) {
                showLoggedInView();
            } else {
                showLoggedOutView();
            }
        } else {
            showLoggedOutView();
        }
    }

    /**
     * Picks the display name in this order: the session's client name, the detail's real name, the
     * detail's user name, and otherwise an empty string. Example: with no client name, an empty
     * real name and user name "abc", the label shows "abc". An empty client name still wins over
     * the detail, since only null is checked for it.
     */
    private void showUserName(UserDetailInfo userDetail) {

        String data = "";
        // A non-null client name is used even when it is empty.
        if( currentSession != null && currentSession.getClientName() != null) {
            data = currentSession.getClientName();//优先使用会话中的姓名
        } else if(userDetail != null) {
            if (!TextUtils.isEmpty(userDetail.getRealName())){
                data = userDetail.getRealName();
            }else if(!TextUtils.isEmpty(userDetail.getUserName())){
                data = userDetail.getUserName();
            }
        }
        phoneText.setText(data);
    }
    /* 刷新已登录页面 */

    private void showLoggedInView() {
        // Redraws the logged-in header. The layout and badges are drawn first from the data
        // already held, and fresh data is requested afterwards. Callers must pass through
        // refreshLoginView, which guarantees a non-null currentSession.
        updateTradeTypeViews();
        updateInvestmentTypeViews();
        // Points and sign-in are fetched once for each time the flag is raised. Their answers
        // arrive in onDataRefresh as ids 3020 and 3015.
        if (refreshPoints) {
            UserManager.getWLTPoints(this);
            UserManager.getUserSingInfo(this, true);
            refreshPoints = false;
        }

        // The call with false returns a response whose results, if present, are bound at once.
        // Without results, the session's own detail info fills the header so that it is not left
        // blank, and the call is repeated with true.
        userDetailResponse = UserManager.getUserDetailInfo(this, currentSession.getPASession().getUserId(), false);

        if (userDetailResponse != null && userDetailResponse.results != null) {
            bindUserDetail(userDetailResponse.results);
        } else {
            UserDetailInfo userDetail = currentSession.getUserDetailInfo();
            bindUserDetail(userDetail);
            UserManager.getUserDetailInfo(this,
                    currentSession.getPASession().getUserId(), true);
        }

        // Trade type 3 neither reads nor requests the investment type, and
        // updateInvestmentTypeViews hides both badges for that type anyway.
        if (currentSession.getTradeType().getTypeValue() != 3) {
            investmentTypeData = UserManager.getUserInvestmentType(
                    this, false);
            if (investmentTypeData != null && investmentTypeData.data != null && investmentTypeData.data.vipClss != null) {
                updateInvestmentTypeViews();
            } else {
                UserManager.getUserInvestmentType(this, true);
            }
        }

        this.headImage.setImageBitmap(BitmapResUtil
                .decodeResource(R.drawable.bg_islogin));
        this.noEntryLayout.setVisibility(View.GONE);
        this.quitEntryButton.setVisibility(View.VISIBLE);
        this.entryLayout.setVisibility(View.VISIBLE);

        // A total of zero leaves assetsText unchanged, so a "--" from applyTextScale or
        // showLoggedOutView stays until a non-zero figure exists.
        Double ast= calculateTotalAssets();
        if (ast.doubleValue() != 0){
            assetsText.setText(FormatUtils.formatAmount (ast.doubleValue()));
        }
    }

    /**
     * Fills the phone number and the name from the same detail object, then loads the avatar with
     * ShareHelper. Used for cached details and for fresh id 3011 results.
     */
    private void bindUserDetail(UserDetailInfo userDetail) {
        showMobileNo(userDetail);
        showUserName(userDetail);
        ShareHelper.loadUserIcon(userIconView);
    }

    /**
     * Chooses one of three layouts. A logged-in account that is not trade type 3, or any account
     * while LoginState reports login type 1, gets the full asset and business area and "我的订单". Any
     * other logged-in account gets the reduced area and "我的持仓". Logged-out users see the total
     * asset row and the business area, with the fund row hidden. The switch link appears only when
     * the session holds the other account's number.
     */
    private void updateTradeTypeViews() {
        if (loggedIn) {
            if (currentSession != null && (currentSession
                    .getTradeType().getTypeValue() != 3 || LoginState
                    .getLoginType() == 1)) {
                totalAssetsLayout.setVisibility(View.VISIBLE);
                jijianLayout.setVisibility(View.VISIBLE);
                businessLayout.setVisibility(View.VISIBLE);
                businessGrid.setVisibility(View.VISIBLE);
                chicangLineText.setVisibility(View.VISIBLE);
                orderLabelText.setText("我的订单");
                if (!StringUtils.isEmpty(currentSession.getPASession().getCreditNo())) {
                    userChangeText.setVisibility(View.VISIBLE);
                    userChangeText.setText("切换两融账户");
                } else {
                    userChangeText.setVisibility(View.GONE);
                }
            } else {
                // The reduced layout shows the switch back to the ordinary account only when
                // getAccountNo is non-empty. That matches the lookup the user_change click uses
                // for type 3.
                totalAssetsLayout.setVisibility(View.GONE);
                jijianLayout.setVisibility(View.GONE);
                chicangLineText.setVisibility(View.GONE);

                businessLayout.setVisibility(View.GONE);
                businessGrid.setVisibility(View.GONE);
                orderLabelText.setText("我的持仓");
                if (!StringUtils.isEmpty(currentSession.getPASession().getAccountNo())) {
                    userChangeText.setVisibility(View.VISIBLE);
                    userChangeText.setText("切换普通账户");
                } else {
                    userChangeText.setVisibility(View.GONE);
                }
            }
        } else {
            // The logged-out branch leaves userChangeText as it was. applyTextScale or a previous
            // logged-in draw decides its text.
            totalAssetsLayout.setVisibility(View.VISIBLE);
            jijianLayout.setVisibility(View.GONE);
            chicangLineText.setVisibility(View.GONE);

            businessLayout.setVisibility(View.VISIBLE);
            businessGrid.setVisibility(View.VISIBLE);
            orderLabelText.setText("我的订单");
        }
    }

    /**
     * The detail must not be null, because getMobileNo is called on it directly. A null number
     * leaves the previous label. A number starting with "9", or one that ShareHelper.isMobileNo
     * rejects, shows "未绑定". Any other number is shown as it is.
     */
    private void showMobileNo(UserDetailInfo userDetail) {
        String tempPhoneNo = userDetail.getMobileNo();
        if (tempPhoneNo != null) {
            if (tempPhoneNo.startsWith("9")
                    || !ShareHelper.isMobileNo(tempPhoneNo)) {
                phoneNumberText.setText("未绑定");
            } else {
                phoneNumberText.setText(tempPhoneNo);
            }
        }
    }

    /**
     * Writes "0" to the four balance fields so that calculateTotalAssets can still parse them
     * after logout.
     */
    private void resetLicaiAssets(LICAIAssetsBean licaiAssets) {
        licaiAssets.availableFund = "0";
        licaiAssets.balanceFund = "0";
        licaiAssets.mkt_value = "0";
        licaiAssets.reflectFund = "0";
    }

    /**
     * Sets every numeric field of the rmb, hk and us groups to "0". The results object and all
     * three groups must be non-null. xjbOpenStatus and account are left untouched, so
     * updateAssetViews still reads the old open status.
     */
    private void resetMyAssets(MyAssetsBean assets) {
        String zero = "0";
        assets.results.rmb.stock = zero;
        assets.results.rmb.xjb = zero;
        assets.results.rmb.fund = zero;
        assets.results.rmb.balance = zero;
        assets.results.rmb.asset = zero;
        assets.results.rmb.availBalance = zero;
        assets.results.rmb.drawAvlCash = zero;
        assets.results.rmb.outstanding = zero;
        assets.results.rmb.trdFrozen = zero;
        assets.results.rmb.frozen = zero;
        assets.results.rmb.otdAvl = zero;
        assets.results.rmb.crAMT = zero;
        assets.results.rmb.drAMT = zero;
        assets.results.rmb.stockBalance = zero;

        assets.results.hk.availBalance = zero;
        assets.results.hk.drawAvlCash = zero;
        assets.results.hk.balance = zero;
        assets.results.hk.asset = zero;
        assets.results.hk.stock = zero;
        assets.results.hk.xjb = zero;
        assets.results.hk.fund = zero;
        assets.results.hk.outstanding = zero;
        assets.results.hk.trdFrozen = zero;
        assets.results.hk.frozen = zero;
        assets.results.hk.otdAvl = zero;
        assets.results.hk.crAMT = zero;
        assets.results.hk.drAMT = zero;
        assets.results.hk.stockBalance = zero;

        assets.results.us.availBalance = zero;
        assets.results.us.drawAvlCash = zero;
        assets.results.us.balance = zero;
        assets.results.us.asset = zero;
        assets.results.us.stock = zero;
        assets.results.us.xjb = zero;
        assets.results.us.fund = zero;
        assets.results.us.outstanding = zero;
        assets.results.us.trdFrozen = zero;
        assets.results.us.frozen = zero;
        assets.results.us.otdAvl = zero;
        assets.results.us.crAMT = zero;
        assets.results.us.drAMT = zero;
        assets.results.us.stockBalance = zero;
    }

    /**
     * Called on logout and when the screen shows no assets. It zeroes both asset beans and drops
     * the user id and user code from the analytics global key-values.
     */
    public void clearData () {
        // An empty fund-product bean is created here so that later sums parse "0". assetData is
        // reset only if it was ever loaded.
        if (null == licaiAssetData) {
            licaiAssetData = new LICAIAssetsBean();
        }
        if (null != assetData) {
            resetMyAssets(assetData);
        }
        resetLicaiAssets(licaiAssetData);

        AnalyticsAgent.removeGlobalKV(AnalyticsKeys.USER_ID);
        AnalyticsAgent.removeGlobalKV(AnalyticsKeys.USER_CODE);
    }


    /**
     * Puts "--" on every figure and turns the figures black again, since updateAssetViews colours
     * real values #E2233E. It also switches to the not-logged-in header, hides the logout button
     * and shows the default avatar. updateTradeTypeViews runs first, while loggedIn still holds
     * the value refreshAll read.
     */
    private void showLoggedOutView() {
        updateTradeTypeViews();
        wltPointsText.setText("--");
        assetsText.setText("--");
        xianjinbaoText.setText("--");
        ticketText.setText("--");
        walfareText.setText("--");
        xianjinbaoText.setTextColor(Color.BLACK);
        fundText.setText("--");
        fundText.setTextColor(Color.BLACK);
        stockText.setText("--");
        stockText.setTextColor(Color.BLACK);
        this.loggedIn = false;
        this.headImage.setImageBitmap(BitmapResUtil
                .decodeResource(R.drawable.bg_nologin));
        this.noEntryLayout.setVisibility(View.VISIBLE);
        this.quitEntryButton.setVisibility(View.GONE);
        this.entryLayout.setVisibility(View.GONE);
        userIconView.setImageBitmap(ShareHelper.toRoundBitmap(BitmapResUtil
                .decodeResource(R.drawable.my_user_icon)));
    }

    /**
     * Handles every clickable view in the layout by id. Most cases open a page or URL and may
     * raise a refresh flag for when the screen resumes. After the switch, traceViewClick logs a
     * second event for the ids it knows. The cases that return early skip that extra event.
     */
    @Override
    public void onClick(View v) {
        Intent data = new Intent();

        // Read fresh here, not from the field, so a click after a switch made on another screen
        // sees the live session.
        Session currentSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        switch (v.getId()) {

            case R.id.my_quit_entry:// 退出
                // Within the logout callback the order matters: refreshAll draws the logged-out
                // layout, and clearData then zeroes the cached figures that the next resume would
                // otherwise sum.
                ShareHelper.logout(this, new AccountChangeListener() {
                    @Override
                    public void onLogout() {
                        refreshAll();
                        MyActivity2.this.clearData();
                        scrollView.scrollTo(0, 0);
                        EventTracker.onEvent(MyActivity2.this,"logout", "usercenter");
                    }
                });
                break;
            case R.id.total_assets:     //总资产
                // 进入资产详情
                PASApplication.getInstance2().getDataManager().put(4,
                        "assetsClicked", "1");
                // Together with the store-4 flag written just above, this removes the dot at once
                // and keeps it hidden on later launches through isFirstVisible.
                assetsPointImage.setVisibility(View.GONE);
                // The beans are passed only when loaded. The receiving page gets neither extra
                // before the first asset response or cache read.
                if (null != assetData) {
                    data.putExtra("user_asset_data_key", assetData);
                }
                if (null != licaiAssetData) {
                    data.putExtra("user_licai_asset_data_key",
                            licaiAssetData);
                }

                PageNavigator.openPage(MyActivity2.this,
                        "8-94-0-3", data);
                break;
            case R.id.licai_layout:     //理财卡券
                refreshAssets = true;
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.FINANCE_COUPON, "理财券");
                EventTracker.onEvent(MyActivity2.this,"myasset_6", "usercenter");
                break;
            case R.id.my_entry:  //登录
                // Re-reads the login state and opens login only when the user is logged out. A
                // logged-in tap does nothing here.
                loggedIn = PASApplication.getInstance2().getDataStore().isLoggedIn();
                if (!loggedIn) {
                    PageNavigator.toLogin(this, null);
                }
                break;
            case R.id.my_user_icon:   //头像
            case R.id.my_user_toright:   //头像
                PageNavigator.openPage(MyActivity2.this, "8-94-2");
                break;
            case R.id.iv_user_center_set:  //设置
                PageNavigator.openPage(MyActivity2.this, "1-20");
                break;
            case R.id.my_user_sign_icon://打卡
                refreshPoints = true;
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.POINTS, null);
                EventTracker.onEvent(MyActivity2.this,"intergralpunching", "usercenter");
                break;
            case R.id.my_user_Ranking_of://会员等级
                PageNavigator.openUrl(this, AppConstants.UrlConstants.MEMBER_LEVEL, null);
                EventTracker.onEvent(MyActivity2.this,"member", "usercenter");
                break;
            case R.id.my_user_investment_type://风险等级测评
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.RISK_ASSESSMENT, null);
                break;
            case R.id.user_center_order:  //我的订单，我的持仓
                //判断是否是融资融券，是的话跳转融资融券界面

                if (currentSession != null && currentSession.getTradeType().getTypeValue() == 3) {
                    // Trade type 3 opens a different page with index 3 and returns, so neither the
                    // "myorder" event nor traceViewClick fires on that path.
                    data.putExtra("index",3);
                    PageNavigator.openPage(MyActivity2.this, "1-21-9-1-7", data);
                    return;
                } else {
                    PageNavigator.openPage(MyActivity2.this, "8-94-0-1", data);
                }
                EventTracker.onEvent(MyActivity2.this,"myorder", "usercenter");
                break;
            case R.id.user_center_bank:   //出入金
                // Same split as the order entry: trade type 3 returns early after opening its own
                // transfer page, and only the other types log "transfer".
                if (currentSession != null && currentSession.getTradeType().getTypeValue() == 3) {
                    PageNavigator.openPage(this, "1-21-6", data);
                    return;
                } else {
                    PageNavigator.openPage( MyActivity2.this, "9-2-3", data);
                }
                EventTracker.onEvent(MyActivity2.this,"transfer", "usercenter");
                break;
            case R.id.my_business:   //业务管理
                PageNavigator.openPage(MyActivity2.this, "8-93-0-1");
                break;
            case R.id.xiao_an_click:
                // im 入口 小安
                ImChatLauncher.launch(MyActivity2.this, null, null, null);
                break;
            case R.id.phone_number:

                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.CHANGE_MOBILE, "修改手机号码");
                break;
            case R.id.user_change: {// 切换账号
                // Switching accounts raises both flags, so the next logged-in refresh reloads
                // points.
                refreshPoints = true;
                refreshAssets = true;
                Boolean flag = false;
                // The target session is found by matching each stored session's fund account
                // against a number from the current PASession. The loop does not stop at a match,
                // so if several sessions match, the last one is chosen.
                List<Session> sessions = PASApplication.getInstance2().getDataStore().getSessions();
                // Type 1 looks up the credit number. A matching session becomes current and the
                // screen is redrawn in place. With no match, the account page opens with
                // CenterType "1" and a labelled account, presumably to log that account in. This
                // branch returns, so traceViewClick does not log "changeaccount" for it.
                if (currentSession.getTradeType().getTypeValue() == 1) {
                    String fundAccount = currentSession.getPASession().getCreditNo();//得到信用账号
                    if (!TextUtils.isEmpty(fundAccount)) {
                        for (int i = 0; i < sessions.size(); i++) {
                            String accountNo = sessions.get(i).getFundAccount();
                            if (fundAccount.equals(accountNo)) {
                                flag = true;
                                selectedSession = sessions.get(i);

                            }
                        }
                        if (flag) {
                            PASApplication.getInstance2().getDataStore().setCurrentSession(selectedSession);
                            refreshAll();

                            StringUtils.showToast("已切换至两融帐户");
                        } else {
                            data.putExtra("CenterType", "1");//融资融券
                            data.putExtra(
                                    "account",
                                    fundAccount + "(融资融券)");
                            PageNavigator.openPage(this,
                                    "8-94-0", data);
                        }
                    }
                    // An empty credit number does nothing here, yet still returns.
                    return;
                } else if (currentSession.getTradeType().getTypeValue() == 3) {

                    // Type 3 mirrors the branch above, using the ordinary account number and
                    // CenterType "3". It ends with break, so the switch event is logged.
                    String fundAccount = currentSession.getPASession()
                            .getAccountNo();
                    if (!TextUtils.isEmpty(fundAccount)) {
                        for (int i = 0; i < sessions.size(); i++) {
                            String accountNo = sessions.get(i).getFundAccount();
                            if (fundAccount.equals(accountNo)) {
                                flag = true;
                                selectedSession = sessions.get(i);

                            }
                        }

                        if (flag) {
                            PASApplication.getInstance2().getDataStore().setCurrentSession(selectedSession);
                            refreshAll();
                            StringUtils.showToast("已切换至普通帐户");
                        } else {
                            data.putExtra("CenterType", "3");//普通交易
                            data.putExtra(
                                    "account",
                                    fundAccount + "(普通交易)");
                            PageNavigator.openPage(this,
                                    "8-94-0", data);
                        }
                    }

                }
                break;
            }
            case R.id.ccgp_layout://我的持仓
                // Opens the holdings table only if the cached user detail lists an account of type
                // "00". Otherwise it starts the login flow.
                if (reportBottomNav("00")) {
                    PageNavigator.openPage(MyActivity2.this, "1-21-4-6", null);//表格形式的持仓页面
                } else {
                    LoginState.startLogin(this);
                }
                EventTracker.onEvent(MyActivity2.this,"myasset_1", "usercenter");
                break;
            case R.id.jjlc_layout://基金理财持仓
                data.putExtra("activity_title_key", "基金理财持仓");
                // The title goes through the Intent only to be read back at once. The Intent
                // itself is never started.
                PageNavigator.openUrl(MyActivity2.this, AppConstants.UrlConstants.FUND_POSITION, data.getStringExtra("activity_title_key"));//跳转持仓列表
                EventTracker.onEvent(MyActivity2.this,"myasset_2", "usercenter");
                break;
            case R.id.xjb_layout://现金宝
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.CASH_TREASURE, "现金宝");
                EventTracker.onEvent(MyActivity2.this,"myasset_3", "usercenter");
                break;
            case R.id.jifen_layout://积分
                refreshPoints = true;
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.POINTS, "积分");
                EventTracker.onEvent(MyActivity2.this,"myasset_4", "usercenter");
                break;
            case R.id.tiyanjian_layout://体验金
                refreshAssets = true;
                PageNavigator.openUrl(this,
                        AppConstants.UrlConstants.EXPERIENCE_FUND, "体验金");
                EventTracker.onEvent(MyActivity2.this,"myasset_5", "usercenter");
                break;

            // Also clears the value-added red dot for good, as the total-assets case does for its
            // own dot.
            case R.id.zengzhi_layout:  //增值服务
                PageNavigator.openPage(this, "8-93-0-2", data);

                zengzhiPointImage.setVisibility(View.GONE);
                PASApplication.getInstance2().getDataManager().put(4,
                        "zengZhiClicked", "1");
                break;
        }
        // Reached by every case that ends in break. Ids that traceViewClick does not list log
        // nothing more.
        traceViewClick(v.getId());
    }

    /**
     * 判断账号类型是否存在
     *
     * @param accountType 账号类型
     */
    private boolean reportBottomNav(String accountType) {
        // Reads the user detail JSON cached under "_USER_userDetailInfo" through the
        // single-argument get, and returns true on the first account whose type equals
        // accountType. A missing or unparsable cache, or an empty account list, returns false.
        String cache = PASApplication.getInstance2().getDataManager().get(
                "_USER_userDetailInfo");
        UserDetailInfoResponseBean userDetailInfo = JSON.parseObject(cache, UserDetailInfoResponseBean.class);
        // Each step of this chain is checked, so a partial cache entry gives false rather than an
        // exception.
        if (userDetailInfo != null && userDetailInfo.results != null && userDetailInfo.results.getAccounts() != null && userDetailInfo.results.getAccounts().size() > 0) {
            ArrayList<UserDetailInfo.Account> accounts = userDetailInfo.results.getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                if (accountType.equals(accounts.get(i).getAccountType())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Turns a downloaded avatar into a saved file and the displayed icon. Status 1 means success:
     * the text is Base64-decoded, saved as a JPEG, then read back from that file and shown
     * rounded. Any other status shows the server's error message. Nothing happens without a
     * current session.
     */
    private void handlePhotoDownload(DownLoadPhotoResponseBean response) {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            if (response.status == 1) {
                // Every whitespace character, including line breaks, is removed before
                // Base64.decode, so wrapped server text decodes as one block.
                String photos = response.results.replaceAll("\\s", "");
                byte[] bitmapArray;
                bitmapArray = Base64.decode(photos, Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                        bitmapArray.length);

                // The file name comes from the detail's head-photo update time. The id 3011
                // handler builds the same path to decide whether a download is needed, so a new
                // update time means a new file.
                BitmapFileUtil.saveBitmap(bitmap, FormatUtils
                        .getImageDir()
                        + "/"
                        + DateUtil2.formatFileName(session
                        .getUserDetailInfo()
                        .getHeadPhotoUpdateTime()) + ".jpg");

                userIconView.setImageBitmap(ShareHelper.toRoundBitmap(BitmapResUtil
                        .decodeFile(FormatUtils.getImageDir()
                                + "/"
                                + DateUtil2
                                .formatFileName(session
                                        .getUserDetailInfo()
                                        .getHeadPhotoUpdateTime()) + ".jpg")));
            } else {
                StringUtils.showToast(response.errmsg);
            }
        }
    }

    /**
     * Receives every UserManager answer and tells them apart by httpId. A null response is
     * ignored. Ids 3020, 3028, 3022, 3014, 3045 and 3051 are cast to their own bean types. Every
     * other id is cast to PAResponseBaseBean, and its specific handling runs only when status is
     * 1; otherwise its errmsg is toasted. A new id added to the request code needs a branch here
     * with the right cast.
     */
    @Override
    public void onDataRefresh(int httpId, Object response) {

        if (response != null) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (httpId == 3020) {

                // Points are shown grouped with no decimals, through a new "###,###" formatter,
                // only when code is "1" and points is not blank. Otherwise the label shows "--".
                WLTPointsBean wltPoints = (WLTPointsBean) response;
                if (wltPoints.code.equals("1")
                        && !StringUtils.isBlank(wltPoints.points)) {
                    wltPointsText.setText(
                            FormatUtils.formatDecimal(wltPoints.points, new DecimalFormatter("###,###")));
                } else {
                    wltPointsText.setText("--");
                }

            } else if (httpId == 3028) {
                TradeSsoResponseBean tradeSso = (TradeSsoResponseBean) response;
                // On SSO success ("0"), fund-product assets are requested only for a logged-in
                // user who is not trade type 3, while coupons are requested in every case. Both
                // requests carry the SSO session from this reply.
                if (tradeSso.responseCode.equals("0")) {
                    if (PASApplication.getInstance2().getDataStore().isLoggedIn() && session.getTradeType().getTypeValue() != 3) {
                        UserManager.getLICAIAssets(this, true,
                                tradeSso.session);
                    }
                        UserManager.getCouponInfo(this, true,
                            tradeSso.session);
                }
            } else if (httpId == 3022) {
                LICAIAssetsBean assetsBean = (LICAIAssetsBean) response;
                // Only a "0" response code with a current session replaces the bean. The account
                // is stamped from the current session before the bean is cached, so the cache read
                // on resume belongs to that account.
                if (session != null && assetsBean != null && "0".equals(assetsBean.responseCode)) {
                    licaiAssetData = assetsBean;
                    licaiAssetData.account = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
                    PASApplication.getInstance2().getDataManager().put(
                            1,
                            "_USER_licaiAssets", JSON.toJSONString(licaiAssetData));
                    updateAssetViews();
                }
            } else if (httpId == 3014) {
                // Stored without checks; updateInvestmentTypeViews handles null data or null codes
                // by hiding the badges.
                investmentTypeData = (UserInvestmentTypeBean) response;
                updateInvestmentTypeViews();
            }
            else if (httpId == 3045) {
                LICAIWalfareBean licaiWalfareBean =(LICAIWalfareBean)response;
                List<BeusableCouponList> list =licaiWalfareBean.beusableCouponList;
                if(list!=null && list.size()>0){
                    double couponValue =0.0d;
                    for (int i = 0; i < list.size(); i++) {

                        if (!StringUtils.isBlank(list.get(i).couponValue) && StringUtils.isNumeric(list.get(i).couponValue))
                            couponValue += Double.valueOf(list.get(i).couponValue).intValue();

                    }
                }
            }else if (httpId == 3051){
                CouponInfoBean couponInfoBean =(CouponInfoBean) response;
                // A non-"0" code or missing data leaves both labels unchanged.
                if(!"0".equals(couponInfoBean.responseCode) || couponInfoBean.data==null)
                    return;
                // ticketValue is an int and couponValue a double, and both pass through the same
                // two-decimal money formatter.
                double couponValue =couponInfoBean.data.couponValue;
                int ticketValue = couponInfoBean.data.ticketValue;
                ticketText.setText(moneyFormatter.format(ticketValue));
                walfareText.setText(moneyFormatter.format(couponValue));
            }

            else {
                PAResponseBaseBean baseResponse  = (PAResponseBaseBean)response;
                if (baseResponse.status == 1) {
                        switch (httpId) {
                            case 3011:
                                if (session != null) {
                                    // Fresh results are bound and also stored on the session, so
                                    // the session fallback in showLoggedInView uses them next
                                    // time.
                                    UserDetailInfoResponseBean userDetailResponse = (UserDetailInfoResponseBean) response;
                                    if (userDetailResponse.results != null) {
                                        bindUserDetail(userDetailResponse.results);
                                        session.setUserDetailInfo(userDetailResponse.results);
                                    }
                                    // A non-empty head-photo update time selects a JPEG named
                                    // after it. If the file is missing, a download is requested,
                                    // whose id 3013 answer goes to handlePhotoDownload; if it
                                    // exists, the avatar loads from it. An empty or null time
                                    // falls back to the default round icon.
                                    String updatetime = session
                                            .getUserDetailInfo()
                                            .getHeadPhotoUpdateTime();
                                    if (updatetime != null
                                            && updatetime.length() > 0) {
                                        String filename = DateUtil2
                                                .formatFileName(updatetime);
                                        File file = new File(FormatUtils
                                                .getImageDir()
                                                + "/"
                                                + filename + ".jpg");
                                        if (!file.exists()) {
                                            UserManager
                                                    .downloadHeadPhoto(MyActivity2.this);
                                        } else {
                                            ShareHelper.loadUserIcon(userIconView);
                                        }
                                    } else {
                                        userIconView.setImageBitmap(ShareHelper
                                                .toRoundBitmap(BitmapResUtil
                                                        .decodeResource(R.drawable.my_user_icon)));
                                    }
                                }
                                break;
                            case 3013:
                                // The reassignment changes nothing; only the cast passed to
                                // handlePhotoDownload matters.
                                response = (DownLoadPhotoResponseBean) response;
                                handlePhotoDownload((DownLoadPhotoResponseBean) response);
                                break;
                            case 3021:

                                if (session != null) {
                                    MyAssetsBean beans = (MyAssetsBean) response;
                                    // Same caching rule as id 3022: the bean is stamped with the
                                    // session's fund account, saved as JSON in store 1 under
                                    // "_USER_myAssets", and then drawn.
                                    assetData = beans;
                                    assetData.account = session.getFundAccount();
                                    PASApplication.getInstance2().getDataManager().put(
                                            1,
                                            "_USER_myAssets",
                                            JSON.toJSONString(assetData));
                                    updateAssetViews();
                                }
                                break;

                            case 3015:
                                // 查询用户签到信息
                            UserSignInfoBean userSignInfoBean = (UserSignInfoBean) response;
                                // The response reaches here only with status 1, since it takes the
                                // PAResponseBaseBean path.
                                updateSignInView(userSignInfoBean);
                                break;
                            case 3042:
                                String accountNo = session.getPASession().getUserId();

                                UserIsFirstTradeBean userIsFirstTradeBean = (UserIsFirstTradeBean) response;
                                break;
                            default:
                                break;
                        }

                } else {
                    StringUtils.showToast(baseResponse.errmsg);
                }
            }
        }
    }

    /**
     * Sums the account's rmb asset and the fund-product balanceFund. Each is rounded to four
     * decimals before being added with StringUtils.add. Both strings must hold numeric text,
     * because Double.valueOf throws on null or non-numeric values. Example: asset "1234.5" formats
     * to "1234.5000", and balanceFund "0.123456" rounds to "0.1235". The sum is then 1234.6235. A
     * null bean counts as 0.
     */
    private Double calculateTotalAssets() {//计算总资产
        Double rmb = 0.0;
        // This format uses US symbols, and Double.valueOf parses its output again. The round trip
        // therefore always sees a dot as the decimal separator.
        DecimalFormat validFormat = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        if (assetData != null) {
            // Only the rmb group counts; the hk and us figures never enter the total.
            String assetStr = validFormat.format(Double.valueOf((assetData.results.rmb.asset)));
            rmb = StringUtils.add(rmb, Double.valueOf(assetStr));
        }
        if (licaiAssetData != null) {
            String balanceStr = validFormat.format(Double.valueOf((licaiAssetData.balanceFund)));
            rmb = StringUtils.add(rmb, Double.valueOf(balanceStr));
        }

        return rmb;
    }

    /**
     * Redraws the figures after either asset bean changes. The total is written only while logged
     * in. An in-package broadcast carries whichever beans are loaded, so a listening balance
     * screen can update. It is sent even when neither bean is present.
     */
    private void updateAssetViews() {
        if (PASApplication.getInstance2().getDataStore().isLoggedIn()){
            assetsText.setText(FormatUtils.formatAmount(calculateTotalAssets() .doubleValue()));
        }
        Intent intent = new Intent("send_asset_to_balanceActivity");
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        if (assetData != null)
            intent.putExtra("user_asset_data_key", assetData);
        if (licaiAssetData != null)
            intent.putExtra("user_licai_asset_data_key", licaiAssetData);


        // Stock, fund and cash labels are filled only from the account bean. A null value shows a
        // black "--", and a present value is formatted and shown in #E2233E.
        if (assetData != null) {
            String stockResult = assetData.results.rmb.stock;
            String fundResult = assetData.results.rmb.fund;
            String xjbOpenStatus = assetData.results.rmb.xjbOpenStatus;//现金宝开通状态
            String xianjinbaoResult = assetData.results.rmb.xjb;
            if (stockResult == null) {
                stockText.setText("--");
                stockText.setTextColor(Color.BLACK);
            } else {

                stockText.setText(moneyFormatter.format(StringUtils.toDouble(stockResult)));
                stockText.setTextColor(Color.parseColor("#E2233E"));
            }
            if (fundResult == null) {
                fundText.setText("--");
                fundText.setTextColor(Color.BLACK);
            } else {
                fundText.setText(moneyFormatter.format(StringUtils.toDouble(fundResult)));
                fundText.setTextColor(Color.parseColor("#E2233E"));
            }
            // Open status "1" shows the cash amount, and "0" shows "未开通" in black. A null status,
            // or any other value, leaves the label as it was.
            if(xjbOpenStatus!=null){
                if("1".equals(xjbOpenStatus)) {
                    if (xianjinbaoResult == null) {
                        xianjinbaoText.setText("--");
                        xianjinbaoText.setTextColor(Color.BLACK);
                    } else {
                        xianjinbaoText.setText(moneyFormatter.format(StringUtils.toDouble(xianjinbaoResult)));
                        xianjinbaoText.setTextColor(Color.parseColor("#E2233E"));
                    }
                }else if("0".equals(xjbOpenStatus)){
                    xianjinbaoText.setText("未开通");
                    xianjinbaoText.setTextColor(Color.BLACK);
                }
            }
        }
        // Sent on every call, whether the extras above were added or not.
        sendBroadcast(intent);

    }

    /**
     * Draws two badges from investmentTypeData. Each is hidden when its code is null, when there
     * is no session, or for trade type 3. riskClss codes "01_01" to "01_05" pick one of five risk
     * texts, and vipClss "1" to "5" pick one of five rank icons. An unknown code makes the badge
     * visible but keeps its previous text or image.
     */
    private void updateInvestmentTypeViews() {
        if (investmentTypeData == null
                || investmentTypeData.data == null
                || investmentTypeData.data.riskClss == null) {
            investmentTypeText.setVisibility(View.GONE);
        } else {
            if (currentSession != null
                    && currentSession.getTradeType().getTypeValue() != 3) {
                // Background alpha is on the 0 to 255 scale, so 75 makes the background about 29%
                // opaque.
                investmentTypeText.getBackground().setAlpha(75);
                investmentTypeText.setVisibility(View.VISIBLE);
                if (investmentTypeData.data.riskClss.equals("01_01")) {
                    investmentTypeText
                            .setText(R.string.my_investment_type_safe);
                } else if (investmentTypeData.data.riskClss.equals("01_02")) {
                    investmentTypeText
                            .setText(R.string.my_investment_type_conservative);
                } else if (investmentTypeData.data.riskClss.equals("01_03")) {
                    investmentTypeText
                            .setText(R.string.my_investment_type_robust);
                } else if (investmentTypeData.data.riskClss.equals("01_04")) {
                    investmentTypeText.setText(R.string.my_investment_type_active);
                } else if (investmentTypeData.data.riskClss.equals("01_05")) {
                    investmentTypeText
                            .setText(R.string.my_investment_type_aggresive);
                }
            } else {
                investmentTypeText.setVisibility(View.GONE);
            }
        }

        if (investmentTypeData == null
                || investmentTypeData.data == null
                || investmentTypeData.data.vipClss == null) {
            rankImage.setVisibility(View.GONE);
        } else {
            if (currentSession != null
                    && currentSession.getTradeType().getTypeValue() != 3) {
                rankImage.setVisibility(View.VISIBLE);
                if (investmentTypeData.data.vipClss.equals("1")) {
                    rankImage
                            .setImageResource(R.drawable.ordinary_user);
                } else if (investmentTypeData.data.vipClss.equals("2")) {
                    rankImage.setImageResource(R.drawable.bronze_user);
                } else if (investmentTypeData.data.vipClss.equals("3")) {
                    rankImage.setImageResource(R.drawable.silver_user);
                } else if (investmentTypeData.data.vipClss.equals("4")) {
                    rankImage.setImageResource(R.drawable.gold_user);
                } else if (investmentTypeData.data.vipClss.equals("5")) {
                    rankImage.setImageResource(R.drawable.diamond_user);
                }
            } else {
                rankImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bean's results must be non-null. A marked day shows "已打卡" with the signed background.
     * Otherwise the label shows "打卡" with the unsigned background and the c_fff colour.
     */
    private void updateSignInView(UserSignInfoBean result) {
        if (result.results.isMark) {
            signText.setText("已打卡");
            // The colour int is ARGB, so 0x80ffffff is white at alpha 128, about half opaque.
            signText.setTextColor(0x80ffffff);
            signText.setBackgroundResource(R.drawable.finger_sign);

        } else {
            signText.setText("打卡");
            signText.setTextColor(this.getResources().getColor(R.color.c_fff));
            signText.setBackgroundResource(R.drawable.finger_unsign);

        }
    }

    /**
     * Logs a second analytics event for clicks that onClick has already handled. Some cases in
     * onClick log their own event too, so one tap can produce two events. Ids not listed here log
     * nothing in this step.
     */
    private void traceViewClick(int id) {
        switch (id) {
            case R.id.total_assets:     //总资产
                EventTracker.onEvent(MyActivity2.this,"myasset", "usercenter");

                break;
            case R.id.licai_layout:     //理财卡券
                EventTracker.onEvent(MyActivity2.this,"financingticket", "usercenter");

                break;
            case R.id.my_user_toright:
            case R.id.my_user_icon:   //头像
                EventTracker.onEvent(MyActivity2.this,"accountsettings", "usercenter");

                break;
            case R.id.iv_user_center_set:  //设置
                EventTracker.onEvent(MyActivity2.this,"systemsettings", "usercenter");

                break;
            case R.id.my_business:   //业务管理
                EventTracker.onEvent(MyActivity2.this,"businessmanagement", "usercenter");
                break;
            case R.id.xiao_an_click://im
                EventTracker.onEvent(MyActivity2.this,"im", "usercenter");
                break;
            case R.id.user_change: {// 切换账号
                EventTracker.onEvent(MyActivity2.this,"changeaccount", "usercenter");
                break;
            }
            case R.id.ccgp_layout://我的持仓
                EventTracker.onEvent(MyActivity2.this,"position", "usercenter");
                break;
            case R.id.jjlc_layout://基金理财持仓
                EventTracker.onEvent(MyActivity2.this,"fund", "usercenter");
                break;
            case R.id.xjb_layout://现金宝
                EventTracker.onEvent(MyActivity2.this,"cashprecious", "usercenter");
                break;
            case R.id.jifen_layout://积分
                EventTracker.onEvent(MyActivity2.this,"myintegral", "usercenter");
                break;
            case R.id.tiyanjian_layout://体验金
                EventTracker.onEvent(MyActivity2.this,"experiencecash", "usercenter");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in onWellebexCreate, so the store stops holding a reference to
        // this activity.
        PASApplication.getInstance2().getDataStore().deleteObserver(this);
    }

    /**
     * Adapter for one entry grid. Each cell comes from person_item and is filled from the entry as
     * resolved by personCenterManager.getBean. The list passed in is kept, not copied.
     */
    class EntryAdapter extends BaseAdapter {
        /**
         * Scratch field rewritten for each cell, holding the parts of the entry's icon name split
         * on "_".
         */
        String[] iconNameArray = null;
        private List<EntryBean> entryList;
        public EntryAdapter(List<EntryBean> list ) {
            entryList = list;
        }

        /**
         * Example: a list of 6 entries shows 4 cells, and a list of 3 shows 3.
         */
        @Override
        public int getCount() {
            //show at most four items
            return entryList.size()<=4? entryList.size():4;
        }

        /**
         * Always null, and getItemId always 0. EntryClickListener indexes its own copy of the list
         * instead, so clicks do not depend on these.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the ViewHolder kept in the view's tag when Android passes back a recycled cell;
         * otherwise inflates a new one. A null entry from getBean leaves a recycled cell showing
         * its old content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(MyActivity2.this, R.layout.person_item, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.layout1_title);
                viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.layout1_subtitle);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.layout1_icon1);
                viewHolder.icon2View = (ImageView) convertView.findViewById(R.id.layout1_icon2);
                viewHolder.rightLineView = (TextView) convertView.findViewById(R.id.right_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //if position is 1, 3 or 5, hide right line
            if (position == 1 || position == 3 ||position == 5) {
                viewHolder.rightLineView.setVisibility(View.GONE);
            } else {
                viewHolder.rightLineView.setVisibility(View.VISIBLE);
            }

            // The raw list entry is only a key; getBean returns the bean whose fields are drawn,
            // and it may return null.
            EntryBean entry = entryList.get(position);
            entry = personCenterManager.getBean(entry);

            if(entry != null){
                String title = "";
                String subtitle = "";
                String imgUrl = "";
                String iconSmallUrl = "";
                // Null text fields become empty strings, so the startsWith and equals checks below
                // never see null.
                if(entry.title == null){
                    title = "";
                }else{
                    title = entry.title;
                }
                if(entry.subTitle == null){
                    subtitle = "";
                }else{
                    subtitle = entry.subTitle;
                }
               if(entry.imgUrl == null){
                    imgUrl = "";
                }else{
                   imgUrl = entry.imgUrl;
                }
                if(entry.iconSmallUrl == null){
                    iconSmallUrl = "";
                }else{
                    iconSmallUrl = entry.iconSmallUrl;
                }
                int id = entry.id;
                // The text before the first "_" is parsed as an int and used directly as a
                // drawable resource id, unless it is "-1". A name without "_" is used whole.
                // Non-numeric text makes Integer.parseInt throw.
                String iconName = personCenterManager.getIconId(id);
                if(iconName != null){
                    iconNameArray = iconName.split("_");
                } else{
                    iconNameArray = null;
                }

                viewHolder.titleView.setText(title);
                // An empty subtitle collapses its view, so the title can take the space.
                if("".equals(subtitle)){
                    viewHolder.subtitleView.setVisibility(View.GONE);
                }else{
                    viewHolder.subtitleView.setVisibility(View.VISIBLE);
                    viewHolder.subtitleView.setText(subtitle);
                }
                // bitmapUtils is rebuilt on every getView call. Its disk cache goes to the entries
                // folder on external storage when that is mounted, and under the app's cache
                // directory otherwise.
                isActivityInMenu();
                // Only text starting with "http" is loaded over the network, with center_default
                // shown if loading fails. Otherwise the local resource id from the icon name is
                // used. If both are missing, the icon is left as it was.
                if(imgUrl.startsWith("http")){
                    bitmapUtils.display(viewHolder.iconView, imgUrl, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView view, String s,
                                                    Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                                                    BitmapLoadFrom bitmapLoadFrom) {
                            view.setImageBitmap(bitmap);
                        }
                        @Override
                        public void onLoadFailed(ImageView view, String s,
                                                 Drawable drawable) {
                            view.setImageResource(R.drawable.center_default);

                        }
                    });

                }else if (iconNameArray != null && !"-1".equals(iconNameArray[0])){
                    viewHolder.iconView.setImageResource(Integer.parseInt(iconNameArray[0]));
                }

                // The small badge icon is shown and loaded only for an http URL, using the same
                // loader instance as the main icon.
                if(iconSmallUrl.startsWith("http")){

                        viewHolder.icon2View.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.icon2View, iconSmallUrl);

                }
            }
            return convertView;
        }


    }

    /**
     * Holds the five views of one grid cell, so that recycled cells skip findViewById.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
        public ImageView icon2View;
        public TextView rightLineView;
    }

    /**
     * Click handler for one grid. It keeps the same list as the adapter and the grid's index for
     * analytics.
     */
    private class EntryClickListener implements AdapterView.OnItemClickListener {
        private int categoryIndex;
        private List<EntryBean> entryBeanList;

        public EntryClickListener(List<EntryBean> list,int i) {
            categoryIndex = i;
            entryBeanList = list;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the listener's own list, which the adapter shows in the same
            // order. The entry is resolved through getBean, and a null result makes the click do
            // nothing.
            EntryBean entry = entryBeanList.get(position);
            entry = personCenterManager.getBean(entry);
            if(entry!=null) {
                handleEntryClick(entry);
                // Positions count from 1 in analytics, so the first cell reports jump 1.
                traceEvent(entry.id, categoryIndex, position + 1);
            }
        }
    }
}
