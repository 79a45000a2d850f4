/*
 * Runs the user-center screen. It shows the signed-in user's name, phone, risk and membership
 * level, sign-in state, points, coupons and asset totals, plus three grids of entry shortcuts
 * supplied by UserCenterPresenter. Lifecycle callbacks and the app-config observer call
 * loadAccountData, refreshAssets and refreshUserInfo, which either read cached JSON from the data
 * manager or fire AccountBusiness requests; replies return through onDataRefresh keyed by a
 * numeric id, where they are cached and drawn. The flags needRefresh and skipResume decide when
 * the sign-in and points queries run again and whether onReEnter repeats work already done in
 * onCreate. bindViews must run before any method that touches a view, and the theme colors set by
 * applyTheme are read both by initWidgets and by EntryAdapter each time it binds a grid cell.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.CouponInfoBean;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.data.bean.response.DownLoadPhotoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserInvestmentTypeBean;
import com.wellebex.winner.pazq.data.bean.response.UserSignInfoBean;
import com.wellebex.winner.pazq.data.bean.response.WLTPointsBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.imchat.ImChatLauncher;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.util.MyDecimalFormat;
import com.wellebex.winner.pazq.ui.common.view.MsgView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.presenter.UserCenterPresenter;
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

/**
 * Registered with the app config as an Observer in onCreate and removed in onDestroy, so
 * login-state changes published there arrive in update while the activity exists.
 */
public class UserCenterActivity extends PABaseActivity implements Observer {
    @Override
    public void setTitleView(PATitleView titleView){
        // The title bar of this screen shows no back button.
        titleView.setBackVisible(false);
    }

    /**
     * Latest licai and my-assets replies. They are filled from the cache in refreshAssets or from
     * replies 3022 and 3021 in onDataRefresh, zeroed in place by clearData, and read by
     * calcAssets, broadcastAssets and the total_assets click, which passes them on as extras.
     */
    private GetLiCaiAssetsResponseBean licaiAssets;
    private GetMyAssetsResponseBean myAssets;
    private TextView userChangeText; //普通账户-两融切换
    private TextView ticketText; //礼金券 ， 代金券
    private TextView walfareText; //福利金

    private TextView chicangStockText;//持仓
    private TextView fundManageText;//基金理财
    private TextView xianjinbaoText;//现金宝
    private TextView phoneText;//手机号
    //内嵌扩展入口
    private EntryAdapter profitAdapter;
    /**
     * Each of the three adapters stays null until refreshEntries first receives a non-empty list
     * for its grid, which is why initWidgets checks each one for null before asking it to redraw.
     */
    private EntryAdapter businessAdapter;
    private EntryAdapter otherAdapter;
    /**
     * Obtained from UserCenterPresenter.getInstance with this activity, initialised once in
     * onCreate and destroyed in onDestroy; it supplies the three entry lists and resolves each
     * entry before it is drawn or clicked.
     */
    private UserCenterPresenter presenter;
    /**
     * Result of the last lookup in refreshUserInfo; when it has no results, the session's stored
     * detail is drawn instead.
     */
    private UserDetailInfoResponseBean userDetail;
    private UserInvestmentTypeBean investmentType;

    /**
     * Built by initImageCache, which getView calls before each image load, so it is set whenever
     * display is reached.
     */
    private BitmapUtils bitmapUtils;
    private MyGridView profitGrid;
    private MyGridView businessGrid;
    private MyGridView otherGrid;

    private ImageView xiaoAnPoint;//小安点点点
    private ImageView assetsPoint; //点
    private ImageView zengzhiPoint; //点
    /**
     * Unread count from the message center, read in setupMsgView, onResume and onReEnter and
     * passed to msgView.setMsgViewStyle each time.
     */
    private int msgCount;

    /**
     * Only assigned in the user_change click, where it holds the stored session whose fund account
     * matched before that session is made current; onClick's local variable of the same name
     * shadows it.
     */
    private Session session;
    /**
     * Shared formatter for coupon figures and per-product asset figures; its pattern asks for
     * thousands grouping, at least one integer digit and two fraction digits.
     */
    private MyDecimalFormat moneyFormat;

    //UI变色
    private LinearLayout userLayout;
    private RelativeLayout totalAssetsLayout;
    private LinearLayout jijianLayout;
    private LinearLayout jtlLayout;
    private LinearLayout orderBankLayout;
    private RelativeLayout zengzhiLayout;
    private RelativeLayout businessLayout;

    private TextView myAssetsText;
    private TextView wltPointsText;
    private TextView orderLabel;
    private TextView yizhengLabel;
    private TextView vasText;
    private TextView businessText;
    private TextView assetsDetailText;
    private TextView zengzhiMoreText;
    private TextView businessMoreText;

    private TextView line1View;
    private TextView chicangLine;
    private TextView line3View;
    private TextView line4View;
    private TextView line5View;
    private TextView line6View;
    private TextView line7View;
    private TextView line8View;
    private TextView line9View;
    private TextView line10View;
    private TextView line11Text;
    private TextView line12Text;

    /**
     * The six theme colors are set together by applyTheme and stay fixed until it runs again.
     * initWidgets paints the page with them, and EntryAdapter.getView reads cardColor,
     * tertiaryTextColor and dividerColor on every bind, so a theme change reaches grid cells
     * already on screen only after notifyDataSetChanged.
     */
    private int bgColor;
    private int cardColor;
    private int primaryTextColor;
    private int tertiaryTextColor;
    private int secondaryTextColor;
    private int dividerColor;
    /**
     * Value written into every amount field by resetAssetsBean and resetLicaiBean, so calcAssets
     * parses the reset amounts as 0.
     */
    private final String zeroValue = "0";

    private RelativeLayout headBody;
    private ImageView headImage;
    private RelativeLayout noEntryLayout;
    private RelativeLayout entryLayout;
    private Button quitButton;
    private TextView userPhoneText;
    private TextView investmentTypeText;
    private ImageView rankingIcon;
    private TextView growthValueText;
    private MsgView msgView;
    private ImageView userIcon;
    private ImageButton toRightButton;
    private ScrollView scrollView;
    private LinearLayout myBusinessLayout;
    private TextView signText;


    /** 是否需要在刷新用户信息时重新请求签到、积分等数据 */
    private boolean needRefresh = false;


    /**
     * 第一次创建skipResume为true 跳过onReEnter中的刷新处理
     */
    private boolean skipResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center3);
        // This registration pairs with deleteObserver in onDestroy.
        PASApplication.getInstance2().getAppConfig().addObserver(this);
        // The presenter is initialised before refreshLoginView, which calls
        // presenter.updateEntries and refreshEntries.
        presenter = UserCenterPresenter.getInstance(this);
        presenter.init();
        moneyFormat = new MyDecimalFormat("###,##0.00");
        // bindViews has to come before applyTheme and every refresh call below, because each of
        // them writes to the view fields that bindViews assigns.
        bindViews();

        applyTheme(LookFace.WHITE);
        // loadAccountData starts the trade SSO and coupon requests; their replies come back
        // through onDataRefresh.
        loadAccountData();
        refreshLoginView();
        refreshRedDots();
        setupMsgView();
        checkSetPwdIntent(getIntent());
        // needRefresh lets the first refreshUserInfo, from onResume, query sign info and points;
        // skipResume makes the next onReEnter only clear the flag, since onCreate has already
        // loaded this data.
        needRefresh = true;
        skipResume = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent forces the sign-info and points queries on the next refreshUserInfo, may
        // switch to the main account, restarts the account requests and checks the set-password
        // extra, as onCreate does for the first intent.
        needRefresh = true;
        handleAccountSwitch(intent);
        loadAccountData();
        checkSetPwdIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-reads cached assets, user detail and unread counts; the sign and points
        // queries inside refreshUserInfo run only if needRefresh was set since the last refresh.
        refreshAssets();
        refreshUserInfo();
        refreshUnreadDot();
        msgCount = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
        msgView.setMsgViewStyle(msgCount);
    }


    public void onReEnter() {
        // Repeats the onResume refresh plus loadAccountData, with needRefresh forced; the first
        // call after onCreate only clears skipResume.
        if(!skipResume) {
            needRefresh = true;
            loadAccountData();
            refreshAssets();
             refreshUserInfo();
            refreshUnreadDot();
            msgCount = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
            msgView.setMsgViewStyle(msgCount);
        }else {
            skipResume = false;
        }
    }

    /**
     * 页面刷新
     *
     * 登录状态变化时重新加载账户数据并刷新页面
     */
    @Override
    public void update(Observable observable, Object data) {
        // Visible figures are blanked first, so values of the previous account are not left on
        // screen while new requests are pending.
        initViews2();
        needRefresh = true;
        // Only an Integer payload is treated as a login state: 1 reloads account data, 0 refreshes
        // the optional-stock group, and any other integer only redraws through refreshState; a
        // non-Integer notification just blanks the views and sets needRefresh.
        if (data != null && data instanceof Integer) {
            int loginState = ((Integer) data).intValue();
            if (loginState == 1) {
                loadAccountData();
            }else if(loginState == 0){
                OptionalStockManager.getInstance().refreshGroup("我的自选");
            }
            refreshState();
        }
    }

    private void initViews2() {
        // Resets the asset total to "--", empties the name, phone and account-switch texts and
        // restores the default avatar; points, coupons and product figures keep their text until a
        // reply or refreshLoginView replaces them.
        myAssetsText.setText("--");
        userPhoneText.setText("");
        phoneText.setText("");
        userChangeText.setText("");
        userIcon.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.my_user_icon));
    }

    /**
     * 处理是否切换至主账户
     */
    private void handleAccountSwitch(Intent intent) {
        // Acts only when the login state is not 0 and the intent carries setMainAccount equal to
        // "1"; once the switch logs the current account out, the listener zeroes the asset beans
        // and scrolls back to the top.
        if (AccountUtil.getLoginState() != 0) {
            String setMainAccount = intent.getStringExtra("setMainAccount");
            if("1".equals(setMainAccount)){
                ShareHelper.switchToMainAccount(this, new AccountChangeListener() {
                    @Override
                    public void onLogout() {
                        clearData();
                        scrollView.scrollTo(0, 0);
                    }
                });
            }

        }
    }

    protected void applyTheme(LookFace face) {
        // Any face other than WHITE gets the dark palette, in which the primary, secondary and
        // tertiary text colors are the same; initWidgets then applies whichever palette was
        // chosen.
        if (face == LookFace.WHITE) {
            bgColor = ColorUtil.getColor(R.color.c_f5f5f5);
            cardColor = ColorUtil.getColor(R.color.c_fff);
            primaryTextColor = ColorUtil.getColor(R.color.c_111);
            tertiaryTextColor = ColorUtil.getColor(R.color.c_333);
            secondaryTextColor = ColorUtil.getColor(R.color.c_666);
            dividerColor = ColorUtil.getColor(R.color.c_ededed);
        } else {
            bgColor = ColorUtil.getColor(R.color.c_101419);
            cardColor = ColorUtil.getColor(R.color.c_1e212a);
            primaryTextColor = ColorUtil.getColor(R.color.c_ededed);
            tertiaryTextColor = ColorUtil.getColor(R.color.c_ededed);
            secondaryTextColor = ColorUtil.getColor(R.color.c_ededed);
            dividerColor = ColorUtil.getColor(R.color.c_333746);
        }

        initWidgets();
    }

    private void initWidgets() {
        // Paints the page background, the card blocks, the label texts and the twelve divider
        // views; grid cells repaint through their adapters because getView reads the color fields.
        userLayout.setBackgroundColor(bgColor);

        totalAssetsLayout.setBackgroundColor(cardColor);
        jijianLayout.setBackgroundColor(cardColor);
        jtlLayout.setBackgroundColor(cardColor);
        orderBankLayout.setBackgroundColor(cardColor);
        zengzhiLayout.setBackgroundColor(cardColor);
        businessLayout.setBackgroundColor(cardColor);


        myAssetsText.setTextColor(primaryTextColor);
        wltPointsText.setTextColor(tertiaryTextColor);
        ticketText.setTextColor(tertiaryTextColor);
        walfareText.setTextColor(tertiaryTextColor);
        orderLabel.setTextColor(primaryTextColor);
        yizhengLabel.setTextColor(primaryTextColor);
        vasText.setTextColor(primaryTextColor);
        businessText.setTextColor(primaryTextColor);
        assetsDetailText.setTextColor(secondaryTextColor);
        zengzhiMoreText.setTextColor(secondaryTextColor);
        businessMoreText.setTextColor(secondaryTextColor);

        if(profitAdapter != null) {
            profitAdapter.notifyDataSetChanged();
        }
        if(businessAdapter != null) {
            businessAdapter.notifyDataSetChanged();
        }
        if(otherAdapter != null) {
            otherAdapter.notifyDataSetChanged();
        }

        line1View.setBackgroundColor(dividerColor);
        chicangLine.setBackgroundColor(dividerColor);
        line3View.setBackgroundColor(dividerColor);
        line4View.setBackgroundColor(dividerColor);
        line5View.setBackgroundColor(dividerColor);
        line6View.setBackgroundColor(dividerColor);
        line7View.setBackgroundColor(dividerColor);
        line8View.setBackgroundColor(dividerColor);
        line9View.setBackgroundColor(dividerColor);
        line10View.setBackgroundColor(dividerColor);
        line11Text.setBackgroundColor(dividerColor);
        line12Text.setBackgroundColor(dividerColor);
    }

    private void refreshAssets() {
        // Cached figures are used only for a logged-in, non-visitor user with a current session;
        // anyone else gets clearData, which zeroes the beans but changes no text here.
        if (PASApplication.getInstance2().getAppConfig().isLogin() && AccountUtil.getCurrentSession() != null && !AccountUtil.isVisitor()) {
            String myAssetStr = PASApplication.getInstance2().getDataManager()
                    .get(1, "_USER_myAssets");
            GetMyAssetsResponseBean tempMyAssets = JSON.parseObject(myAssetStr,
                    GetMyAssetsResponseBean.class);

            String licaiAssetsStr = PASApplication.getInstance2().getDataManager()
                    .get(1, "_USER_licaiAssets");
            // These two bucket-1 keys are the ones onDataRefresh writes for replies 3021 and 3022,
            // so the screen shows the last fetched values until fresh replies arrive.
            myAssets = tempMyAssets;
            licaiAssets = JSON.parseObject(licaiAssetsStr, GetLiCaiAssetsResponseBean.class);

            // The total is calcAssets, the my-assets asset plus the licai balanceFund, passed
            // through ShareHelper.formatAssets; the sign-in label is made visible at the same
            // time.
            myAssetsText.setText(ShareHelper.formatAssets(calcAssets()));
            signText.setVisibility(View.VISIBLE);
        }else {
            clearData();
        }
    }

    private void refreshState() {
        // Redraws the login-dependent layout and the entry grids first, then the user details.
        refreshLoginView();
        refreshUserInfo();
    }

    /**
     * The presenter returns three lists: index 0 feeds profitGrid, 1 feeds businessGrid and 2
     * feeds otherGrid. A null or empty list leaves that grid's adapter and data as they were. The
     * click listener is attached again with each new list.
     */
    private void refreshEntries() {
        // The presenter must return at least three lists, because indexes 0 to 2 are read without
        // a size check.
        List<List<EntryBean>> results = presenter.getEntryLists();
        List<EntryBean> entryList1 = results.get(0);
        List<EntryBean> entryList2 = results.get(1);
        List<EntryBean> entryList3 = results.get(2);

        if (entryList1 != null && entryList1.size() > 0) {
            if (profitAdapter != null) {
                profitAdapter.setData(entryList1);
                profitAdapter.notifyDataSetChanged();
            } else {
                profitAdapter = new EntryAdapter();
                profitAdapter.setData(entryList1);
                profitGrid.setAdapter(profitAdapter);
            }
            // A fresh listener captures the new list, so click positions index the same list the
            // adapter draws.
            profitGrid.setOnItemClickListener(new EntryClickListener(entryList1, 0));
        }
        if (entryList2 != null && entryList2.size() > 0) {
            if (businessAdapter != null) {
                businessAdapter.setData(entryList2);
                businessAdapter.notifyDataSetChanged();
            } else {
                businessAdapter = new EntryAdapter();
                businessAdapter.setData(entryList2);
                businessGrid.setAdapter(businessAdapter);
            }
            businessGrid.setOnItemClickListener(new EntryClickListener(entryList2, 1));
        }
        if (entryList3 != null && entryList3.size() > 0) {
            if (otherAdapter != null) {
                otherAdapter.setData(entryList3);
                otherAdapter.notifyDataSetChanged();
            } else {
                otherAdapter = new EntryAdapter();
                otherAdapter.setData(entryList3);
                otherGrid.setAdapter(otherAdapter);
            }
            otherGrid.setOnItemClickListener(new EntryClickListener(entryList3, 2));
        }
    }

    private void handleEntryClick(EntryBean centerBaseBean) {
        // An entry with id 999 does nothing on click, matching traceEvent, which logs no event for
        // that id.
        if (centerBaseBean.id!= 999) {
            Intent intent = new Intent();
            // Type 1 entries are built-in pages chosen by id, and an id missing from this switch
            // does nothing; types 0 and 2 go to EntryRouter, and any other type is ignored.
            if (centerBaseBean.type == 1) {
                switch (centerBaseBean.id) {
                    case 111: {
                        // Only this case passes the empty Intent created above; the other page
                        // cases pass null.
                        PageNavigator.openPage(UserCenterActivity.this, "2-2-1-8", intent);
                        break;
                    }
                    case 203: {
                        PageNavigator.openPage(UserCenterActivity.this, "2-1-1-5", null);
                        break;
                    }
                    case 205: {
                        PageNavigator.openPage(UserCenterActivity.this, "2-1-1-2", null);
                        break;
                    }
                    case 207: {
                        // The account-opening entry reads home_config from bucket 2: a
                        // Switch.openAccount of 0, or a missing config or Switch, calls
                        // ShareHelper.openAccount with four empty strings, while any other value
                        // opens the account page instead.
                        String sysConfig = PASApplication.getInstance2().getDataManager().get(2, "home_config");
                        AppMainConfBean tempSysConfigBean = JSON.parseObject(sysConfig, AppMainConfBean.class);

                        if (tempSysConfigBean != null && tempSysConfigBean.Switch != null) {
                            if (tempSysConfigBean.Switch.openAccount == 0) {
                                ShareHelper.openAccount(UserCenterActivity.this, "", "", "", "");
                            } else {
                                ShareHelper.openAccountPage(UserCenterActivity.this);
                            }

                        } else {
                            ShareHelper.openAccount(UserCenterActivity.this, "", "", "", "");
                        }

                        break;
                    }
                    case 303: {
                        PageNavigator.openPage(this, "2-3-1-1", null);
                        break;
                    }
                }

            } else if (centerBaseBean.type == 0 || centerBaseBean.type == 2) {
                EntryRouter.route(UserCenterActivity.this, centerBaseBean);
            }
        }
    }

    public void traceEvent(int id, int index, int sort) {
        // Each click on a non-999 entry logs two events: one named after the entry id and one
        // named after the grid and the 1-based position. For example, the third cell of the
        // business grid with id 205 logs myUserCenter_205 and businessmanagement_3. An index
        // outside 0 to 2 logs only the first.
        if (id !=999) {
            EventTracker.onEvent(this, "myUserCenter_" + id, "usercenter");
            switch (index) {
                case 0:
                    EventTracker.onEvent(this, "service_" + sort, "usercenter");
                    break;
                case 1:
                    EventTracker.onEvent(this, "businessmanagement_" + sort, "usercenter");
                    break;
                case 2:
                    EventTracker.onEvent(this, "other_" + sort, "usercenter");
                    break;
            }
        }
    }

    /**
     * 图片加载工具初始化
     */
    private void initImageCache() {
        // Without mounted external storage the app's cache directory is used. Either way the
        // same "/pazq/personcenter/entries" subpath is appended.
        String cacheDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory().getPath();
        } else {
            cacheDir = getCacheDir().getPath();// 保存到内部存储目录
        }

        cacheDir = cacheDir + "/pazq/personcenter/entries";
        // Disk and memory caching are both switched on for the entry icons stored under the
        // directory chosen above.
        bitmapUtils = new BitmapUtils(this, cacheDir);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(true);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // This does nothing when logged out or when there is no session. Otherwise it uses the
        // session's user id.
        boolean isLogin = PASApplication.getInstance2().getAppConfig().isLogin();
        Session session = AccountUtil.getCurrentSession();
        if (isLogin && session != null) {
            // The investment type is refreshed on every call, regardless of needRefresh.
            refreshInvestmentType();
            // needRefresh makes the sign-info and points queries one-shot: they run here and the
            // flag is cleared until a new intent, an observer update, onReEnter or the sign,
            // points or account-switch click sets it again.
            if (needRefresh) {
                AccountBusiness.querySignInfo(this);
                AccountBusiness.queryWltPoints(this, true);
                needRefresh = false;
            }
            // The user detail is looked up with false first; when that gives nothing usable, the
            // session's stored detail is drawn and a second call with true is made, whose return
            // value is not used here.
            userDetail = AccountBusiness.getUserDetailInfo(this, session.getPASession().getUserId(),
                    false);
            if (userDetail != null && userDetail.results != null) {
                updateUserDetail(userDetail.results);
            } else {
                UserDetailInfo bean = session.getUserDetailInfo();
                updateUserDetail(bean);
                AccountBusiness.getUserDetailInfo(this, session.getPASession().getUserId(), true);
            }
        }

    }

    private void updateUserDetail(UserDetailInfo bean) {
        // The avatar is loaded through ShareHelper.loadUserIcon after the phone and name texts are
        // set.
        updateMobile(bean);
        updateDisplayName(bean);
        ShareHelper.loadUserIcon(userIcon);
    }


    private void updateMobile(UserDetailInfo bean) {
        //更新手机号
        String mobile = bean.getMobileNo();
        if (mobile != null) {
            // A null mobile leaves the phone text as it was. A number that starts with "9", or one
            // ShareHelper.isMobileNo rejects, shows the not-bound label instead of the number.
            if (mobile.startsWith("9") || !ShareHelper.isMobileNo(mobile)) {
                phoneText.setText("未绑定");
            } else {
                phoneText.setText(mobile);
            }
        }
    }

    private void updateDisplayName(UserDetailInfo bean) {
        //更新用户姓名
        Session session = AccountUtil.getCurrentSession();
        String name = "";
        // The name falls back in order: the session's client name if not blank, then the detail's
        // real name, then its user name, else empty; with no usable session and a null bean the
        // text becomes empty.
        if (session != null && !StringUtil.isBlank(session.getClientName())) {
            name = session.getClientName();
        } else {
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getRealName())) {
                    name = bean.getRealName();
                } else if (!TextUtils.isEmpty(bean.getUserName())) {
                    name = bean.getUserName();
                } else {
                    name = "";
                }
            }
        }
        userPhoneText.setText(name);
    }


    private void refreshInvestmentType() {
        // Visitors never see the risk, level or growth views. For others the type is looked up
        // with false; if that gives null, a second call with true is made and the views keep their
        // current state until updateVipAndRisk runs, as it does for reply 3014.
        if (AccountUtil.isVisitor()) {
            //游客
            investmentTypeText.setVisibility(View.GONE);
            rankingIcon.setVisibility(View.GONE);
            growthValueText.setVisibility(View.GONE);
        }else {
            investmentType = AccountBusiness.getInvestmentType(this,false);
            if (investmentType == null) {
                AccountBusiness.getInvestmentType(this, true);
            } else {
                updateVipAndRisk(investmentType.data);
            }
        }
    }

    private void refreshLoginView() {
        // The scroll view is made focusable and takes focus each time this runs.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        boolean isLogin = PASApplication.getInstance2().getAppConfig().isLogin();
        Session session = AccountUtil.getCurrentSession();
        if (isLogin) {

            // Logged in: the login prompt hides and the quit button and user header show.
            noEntryLayout.setVisibility(View.GONE);
            quitButton.setVisibility(View.VISIBLE);
            entryLayout.setVisibility(View.VISIBLE);

            // This branch is taken when there is no session, or for a visitor whose account type
            // is not 1. It hides the asset, business and position blocks and offers a switch to
            // the common account when an account number exists. The condition's first half lets
            // session be null, so the account number is read only when a session exists.
            if (session == null || (AccountUtil.isVisitor() && AccountUtil.getLoginState() != 1)) {
                totalAssetsLayout.setVisibility(View.GONE);
                jijianLayout.setVisibility(View.GONE);
                chicangLine.setVisibility(View.GONE);
                myBusinessLayout.setVisibility(View.GONE);
                businessGrid.setVisibility(View.GONE);
                orderLabel.setText("我的持仓");
                if (session != null && !StringUtil.isEmpty(session.getPASession()
                        .getAccountNo())) {
                    userChangeText.setVisibility(View.VISIBLE);
                    userChangeText.setText("切换普通账户");
                } else {
                    userChangeText.setVisibility(View.GONE);
                }
            } else {
                // Here session is non-null and the user is not a visitor without login state 1, so
                // the full layout shows; the switch link offers the credit account only when the
                // session has a credit number.
                totalAssetsLayout.setVisibility(View.VISIBLE);
                jijianLayout.setVisibility(View.VISIBLE);
                chicangLine.setVisibility(View.VISIBLE);
                myBusinessLayout.setVisibility(View.VISIBLE);
                businessGrid.setVisibility(View.VISIBLE);
                orderLabel.setText("我的订单");
                if (!StringUtil.isEmpty(session.getPASession()
                        .getCreditNo())) {
                    userChangeText.setVisibility(View.VISIBLE);
                    userChangeText.setText("切换两融账户");
                } else {
                    userChangeText.setVisibility(View.GONE);
                }
            }
        } else {
            //未登录时重置显示
            totalAssetsLayout.setVisibility(View.VISIBLE);
            // Logged out: the asset card stays, but every figure resets to "--", the three product
            // figures turn black, the fund block and position divider hide, and the login prompt
            // replaces the header and avatar.
            jijianLayout.setVisibility(View.GONE);
            chicangLine.setVisibility(View.GONE);
            myBusinessLayout.setVisibility(View.VISIBLE);
            businessGrid.setVisibility(View.VISIBLE);
            orderLabel.setText("我的订单");
            wltPointsText.setText("--");
            myAssetsText.setText("--");
            xianjinbaoText.setText("--");
            ticketText.setText("--");
            walfareText.setText("--");
            xianjinbaoText.setTextColor(Color.BLACK);

            fundManageText.setText("--");
            fundManageText.setTextColor(Color.BLACK);

            chicangStockText.setText("--");
            chicangStockText.setTextColor(Color.BLACK);

            noEntryLayout.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
            entryLayout.setVisibility(View.GONE);
            userIcon.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.my_user_icon));
        }
        // Entries are rebuilt on every call, logged in or not; updateEntries runs first because
        // refreshEntries reads presenter.getEntryLists.
        presenter.updateEntries();
        refreshEntries();

    }

    private void refreshUnreadDot() {
        // The dot changes only when the IM client holds an access token; without one it keeps
        // whatever visibility it had.
        if (PAIMApi.getInstance().hasAccessToken()) {
            int totalUnreadCount = PMConversationManager.getInstance().getAllUnreadCount();
            if (totalUnreadCount > 0) {
                xiaoAnPoint.setVisibility(View.VISIBLE);
            } else {
                xiaoAnPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 验证是否需要设置密码
     */
    private void checkSetPwdIntent(Intent intent) {
        // An isSetPwd extra of 1 shows the set-password prompt; a missing extra or any other value
        // does nothing.
        int isSetPwd = intent.getIntExtra("isSetPwd", 0);
        if (isSetPwd == 1) {
            showSetPasswordDialog();
        }
    }

    private void loadAccountData() {
        // Only logged-in users trigger requests: visitors get the coupon query alone, others also
        // the trade SSO request, whose reply 3028 starts the asset queries.
        boolean isLogin = PASApplication.getInstance2().getAppConfig().isLogin();
        if (isLogin) {
            if (!AccountUtil.isVisitor()) {
                AccountBusiness.requestTradeSso(this);
            }
            AccountBusiness.queryCouponInfo(this);
        }
    }

    /**
     * 提示设置登录密码
     */
    private void showSetPasswordDialog() {
        View view = getLayoutInflater().inflate(R.layout.phone_registered, null);
        TextView phone_tv = (TextView) view.findViewById(R.id.phone_registered_number);
        TextView tip = (TextView) view.findViewById(R.id.phone_registered_tip);
        Session currentSession = PASApplication.getInstance2().getAppConfig().getSession();
        // The dialog needs a session with a PASession to show the phone number; without one
        // nothing is shown, but the setup event below is still logged.
        if (currentSession != null && currentSession.getPASession() != null) {
            phone_tv.setText(PASApplication.getInstance2().getAppConfig().getSession()
                    .getPASession().getMobileNo());
            tip.setText("您还未设置手机登录密码,马上去设置");

            // Confirming opens the set-login-password page and logs complete; cancelling only logs
            // skipsetup.
            DialogUtil.showDialog(this, null, view, "去设置", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 设置登录密码
                    PageNavigator.openUrl(UserCenterActivity.this,
                            UrlConstants.ConfigUrls.SET_LOGIN_PASSWORD, "设置登录密码");
                    EventTracker.onEvent(UserCenterActivity.this, "complete",
                            "land");

                }
            }, "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(UserCenterActivity.this, "skipsetup",
                            "land");

                }
            }, false);
        }
        EventTracker.onEvent(this, "setup", "land");
    }


    private void setupMsgView() {
        // The global layout listener is not removed, so it reapplies the margins on every layout
        // pass of the window, after msgView has measured its sizes. Example with integer division:
        // an image width of 40 and a button width of 60 give 40 / 4 = 10 in the first call and (60
        // - 20) / 2 = 20 in the second.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        msgView.setButtonMargins(0, msgView.getImgViewWidth() / 4, 0, msgView.getImgViewWidth() / 4, 0);
                        msgView.setButtonMargins((msgView.getImgBtnWidth() - msgView.getImgViewWidth() / 2) / 2, 0, 0, 0, 1);

                    }
                });
        // setFrom(1) is applied before the first style update with the current unread count.
        msgCount = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
        msgView.setFrom(1);
        msgView.setMsgViewStyle(msgCount);
    }

    private boolean refreshRedDots(){

        // A dot shows until its area is clicked: bucket 4 holds "1" under assetsClicked or
        // zengZhiClicked once the total_assets or zengzhi_layout click stores it, and null or any
        // other value keeps the dot. The method always returns true, and onCreate ignores the
        // result.
        String isMyAssetsClick = PASApplication.getInstance2().getDataManager().get(4, "assetsClicked");
        String isZengZhiClick = PASApplication.getInstance2().getDataManager().get(4,"zengZhiClicked");
        if (isMyAssetsClick == null || !"1".equals(isMyAssetsClick)) {
            assetsPoint.setVisibility(View.VISIBLE);
        }else{
            assetsPoint.setVisibility(View.GONE);
        }
        if(isZengZhiClick == null || !"1".equals(isZengZhiClick)) {
            //增值服务
            zengzhiPoint.setVisibility(View.VISIBLE);
        }else {
            zengzhiPoint.setVisibility(View.GONE);
        }
        return true;
    }

    private void bindViews() {
        // Only caches view references; every method that writes to views depends on this having
        // run in onCreate.
        scrollView = (ScrollView) this.findViewById(R.id.my_scroll);
        //初始化各个子view
        headBody = (RelativeLayout) this.findViewById(R.id.head_body);
        headImage = (ImageView) this.findViewById(R.id.head_img);
        noEntryLayout = (RelativeLayout) this.findViewById(R.id.my_head_no_entry);
        entryLayout = (RelativeLayout) this.findViewById(R.id.my_head_entry);
        quitButton = (Button) this.findViewById(R.id.my_quit_entry);
        userPhoneText = (TextView) this.findViewById(R.id.my_user_phone);
        investmentTypeText = (TextView) this.findViewById(R.id.my_user_investment_type);
        rankingIcon = (ImageView) this.findViewById(R.id.my_user_Ranking_of);
        growthValueText = (TextView) this.findViewById(R.id.usercenter_growth_value);
        msgView = (MsgView) this.findViewById(R.id.msgview);
        userIcon = (ImageView) this.findViewById(R.id.my_user_icon);
        wltPointsText = (TextView) this.findViewById(R.id.tv_user_center_wlt_points_label);
        myAssetsText = (TextView) this.findViewById(R.id.tv_user_center_myAssets_label);
        toRightButton = (ImageButton) this.findViewById(R.id.my_user_toright);
        myBusinessLayout = (LinearLayout) this.findViewById(R.id.my_business);
        signText = (TextView) this.findViewById(R.id.my_user_sign_icon);
        phoneText = (TextView) this.findViewById(R.id.phone_number);
        chicangStockText = (TextView) this.findViewById(R.id.chicang_stock);
        fundManageText = (TextView) this.findViewById(R.id.Fund_management);
        xianjinbaoText = (TextView) this.findViewById(R.id.xianjinbao);
        zengzhiPoint = (ImageView) this.findViewById(R.id.zengzhi_point);
        totalAssetsLayout = (RelativeLayout) this.findViewById(R.id.total_assets);
        jijianLayout = (LinearLayout) this.findViewById(R.id.jijian_layout);
        userChangeText = (TextView) this.findViewById(R.id.user_change);
        ticketText = (TextView) this.findViewById(R.id.ticket);
        walfareText = (TextView) this.findViewById(R.id.walfare_value);
        assetsPoint = (ImageView) this.findViewById(R.id.my_assets_point);
        orderLabel = (TextView) this.findViewById(R.id.tv_user_center_order_label);
        yizhengLabel = (TextView) this.findViewById(R.id.tv_user_center_yizheng_label);
        profitGrid = (MyGridView) this.findViewById(R.id.linear1);
        businessGrid = (MyGridView) this.findViewById(R.id.linear2);
        otherGrid = (MyGridView) this.findViewById(R.id.linear3);
        xiaoAnPoint = (ImageView) this.findViewById(R.id.xiao_an_point);
        userLayout = (LinearLayout) this.findViewById(R.id.my_user_layout);
        jtlLayout = (LinearLayout) this.findViewById(R.id.jtl_layout);
        orderBankLayout = (LinearLayout) this.findViewById(R.id.order_and_bank_layout);
        vasText = (TextView) this.findViewById(R.id.vas_text);
        businessText = (TextView) this.findViewById(R.id.business_text);
        zengzhiLayout = (RelativeLayout) this.findViewById(R.id.zengzhi_layout);
        businessLayout = (RelativeLayout) this.findViewById(R.id.business_layout);
        assetsDetailText = (TextView) this.findViewById(R.id.assets_detail);
        zengzhiMoreText = (TextView) this.findViewById(R.id.zengzhi_more);
        businessMoreText = (TextView) this.findViewById(R.id.business_more);
        line1View = (TextView) this.findViewById(R.id.user_center_line_1);
        chicangLine = (TextView) this.findViewById(R.id.line_chicang);
        line3View = (TextView) this.findViewById(R.id.user_center_line_3);
        line4View = (TextView) this.findViewById(R.id.user_center_line_4);
        line5View = (TextView) this.findViewById(R.id.user_center_line_5);
        line6View = (TextView) this.findViewById(R.id.user_center_line_6);
        line7View = (TextView) this.findViewById(R.id.user_center_line_7);
        line8View = (TextView) this.findViewById(R.id.user_center_line_8);
        line9View = (TextView) this.findViewById(R.id.user_center_line_9);
        line10View = (TextView) this.findViewById(R.id.user_center_line_10);
        line11Text = (TextView) this.findViewById(R.id.user_center_line_11);
        line12Text = (TextView) this.findViewById(R.id.user_center_line_12);
    }

    /**
     * 更新投资倾向视图
     */
    private void updateVipAndRisk(UserInvestmentTypeBean.Data data) {
        // A missing session or trade type 3 hides all three views; otherwise each view shows only
        // when its own field is present.
        Session session = AccountUtil.getCurrentSession();
        if (session != null && session.getTradeType().getTypeValue() != 3) {
            if (data != null && data.riskClss != null) {
                investmentTypeText.setVisibility(View.VISIBLE);
                // The five riskClss codes 01_01 to 01_05 map to the five type strings; an unknown
                // code keeps the view visible with its previous text.
                if (data.riskClss.equals("01_01")) {
                    investmentTypeText.setText(R.string.my_investment_type_safe);
                } else if (data.riskClss.equals("01_02")) {
                    investmentTypeText.setText(R.string.my_investment_type_conservative);
                } else if (data.riskClss.equals("01_03")) {
                    investmentTypeText.setText(R.string.my_investment_type_robust);
                } else if (data.riskClss.equals("01_04")) {
                    investmentTypeText.setText(R.string.my_investment_type_active);
                } else if (data.riskClss.equals("01_05")) {
                    investmentTypeText.setText(R.string.my_investment_type_aggresive);
                }
            } else {
                investmentTypeText.setVisibility(View.GONE);
            }


            if (data != null && data.vipClss != null) {
                rankingIcon.setVisibility(View.VISIBLE);
                // vipClss values "1" to "5" pick the five level icons; any other value keeps the
                // view visible with its previous icon.
                if (data.vipClss.equals("1")) {
                    rankingIcon.setImageResource(R.mipmap.ordinary_user);
                } else if (data.vipClss.equals("2")) {
                    rankingIcon.setImageResource(R.mipmap.bronze_user);
                } else if (data.vipClss.equals("3")) {
                    rankingIcon.setImageResource(R.mipmap.silver_user);
                } else if (data.vipClss.equals("4")) {
                    rankingIcon.setImageResource(R.mipmap.gold_user);
                } else if (data.vipClss.equals("5")) {
                    rankingIcon.setImageResource(R.mipmap.diamond_user);
                }
            } else {
                rankingIcon.setVisibility(View.GONE);
            }

            //成长值
            if (data != null && data.growthValue != null) {
                growthValueText.setVisibility(View.VISIBLE);
                // The growth value is appended after the fixed prefix, so a value of 120 shows as
                // 成长值:120.
                growthValueText.setText("成长值:" + data.growthValue);

            } else {
                growthValueText.setVisibility(View.GONE);
            }


        } else {
            investmentTypeText.setVisibility(View.GONE);
            rankingIcon.setVisibility(View.GONE);
            growthValueText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the presenter and removes the observer registered in onCreate, so the app
        // config no longer calls back into this activity.
        super.onDestroy();
        presenter.destroy();
        PASApplication.getInstance2().getAppConfig().deleteObserver(this);
    }

    @Override
    public void onDataRefresh(int id, Object response) {
        // Every reply arrives here with its request id; a null response is dropped, and the
        // current session is read once for all cases.
        if (response != null) {

            Session account = AccountUtil.getCurrentSession();
            switch(id) {
                // Reply 3011 carries the user detail: with a session, results are drawn and stored
                // on the session when present, and the avatar file is checked in either case.
                case 3011: {
                    if (account != null) {
                        UserDetailInfoResponseBean bean = (UserDetailInfoResponseBean) response;
                        if (bean.results != null) {
                            updateUserDetail(bean.results);
                            account.setUserDetailInfo(bean.results);
                        }
                        checkHeadPhoto(account);
                    }
                    break;
                }
                // Reply 3014 redraws the risk, level and growth views.
                case 3014: {
                    UserInvestmentTypeBean bean = (UserInvestmentTypeBean) response;
                    if (bean != null) {
                        updateVipAndRisk(bean.data);
                    }
                    break;
                }

                case 3028: {
                    TradeSsoResponseBean bean = (TradeSsoResponseBean) response;
                    // Reply 3028 with responseCode "0" starts the asset queries with the session
                    // it returns: the my-assets query only for a logged-in non-visitor, the licai
                    // query always; any other code requests nothing.
                    if (bean.responseCode.equals("0")) {
                        boolean mIsCommon = PASApplication.getInstance2().getAppConfig().isLogin() && !AccountUtil.isVisitor();
                        if (mIsCommon) {
                            AccountBusiness.queryMyAssets(this, true, bean.session);
                        }
                        AccountBusiness.queryLicaiAssets(this, true, bean.session);
                    }
                    break;
                }
                // Reply 3013 is the avatar download, handed to saveHeadPhoto.
                case 3013:
                    DownLoadPhotoResponseBean downloadBean = (DownLoadPhotoResponseBean) response;
                    saveHeadPhoto(downloadBean);
                    break;
                // Reply 3020 shows points only when code is "1" and points is not blank, otherwise
                // "--"; the pattern "###,###" groups thousands without fraction digits, so points
                // of "12345" would read 12,345.
                case 3020:
                    WLTPointsBean wltPointsBean = (WLTPointsBean) response;
                    if (wltPointsBean.code.equals("1")) {
                        if (!StringUtil.isBlank(wltPointsBean.points)) {
                            wltPointsText.setText(
                                    ShareHelper.formatNumber(StringUtil.toDouble(wltPointsBean.points), new MyDecimalFormat("###,###")));
                        }else {
                            wltPointsText.setText("--");
                        }
                    }else{
                        wltPointsText.setText("--");
                    }

                    break;
                case 3021:
                    // Reply 3021 replaces myAssets; with a session it is tagged with the session's
                    // fund account, cached as JSON under the bucket-1 key that refreshAssets
                    // reads, then redrawn and broadcast.
                    myAssets = (GetMyAssetsResponseBean) response;
                    if (account != null) {
                        myAssets = (GetMyAssetsResponseBean) response;
                        myAssets.account = account.getFundAccount();
                        PASApplication.getInstance2().getDataManager()
                                .put(1, "_USER_myAssets", JSON.toJSONString(myAssets));
                        broadcastAssets();
                    }
                    break;
                case 3022:
                    // Reply 3022 replaces licaiAssets even when it failed, but only a responseCode
                    // of "0" with a session is tagged, cached and broadcast.
                    licaiAssets = (GetLiCaiAssetsResponseBean) response;
                    if (account != null && "0".equals(licaiAssets.responseCode)) {
                        licaiAssets.account = account.getFundAccount();
                        PASApplication.getInstance2().getDataManager().put(1, "_USER_licaiAssets", JSON.toJSONString(licaiAssets));
                        broadcastAssets();
                    }
                    break;
                case 3051:
                    CouponInfoBean couponInfoBean = (CouponInfoBean) response;
                    // Reply 3051 fills the coupon count and value when responseCode is "0" and
                    // data exists; otherwise both texts keep their content.
                    if ("0".equals(couponInfoBean.responseCode) && couponInfoBean.data != null) {
                        double value = couponInfoBean.data.couponValue;
                        int count = couponInfoBean.data.ticketValue;
                        ticketText.setText(moneyFormat.format2(count));
                        walfareText.setText(moneyFormat.format2(value));
                    }
                    break;
                case 3015:
                    // Reply 3015 sets the sign-in label.
                    UserSignInfoBean signInfoBean = (UserSignInfoBean) response;
                    if (signInfoBean != null) {
                        updateSignState(signInfoBean);
                    }
                    break;

            }
        }
    }

    private void checkHeadPhoto(Session account) {
        // The avatar file name comes from the head-photo update time through
        // DateUtil2.formatFileName plus .jpg under HEAD_PHOTO_DIR; an existing file is shown, a
        // missing one triggers a download, and a null or empty time shows the default icon.
        String photoDate = account.getUserDetailInfo().getHeadPhotoUpdateTime();
        if (photoDate != null && photoDate.length() > 0) {
            String dateFor = DateUtil2.formatFileName(photoDate);
            File file = new File(AppCacheConfig.CacheDirConfig.HEAD_PHOTO_DIR + "/" + dateFor + ".jpg");
            if (!file.exists()) {
                // 获取头像资源文件
                AccountBusiness.downloadHeadPhoto(this);
            } else {
                ShareHelper.loadUserIcon(userIcon);
            }
        } else {
            // 显示默认
            userIcon.setImageBitmap(BitmapResUtil
                    .decodeResource(R.mipmap.my_user_icon));
        }
    }

    private void saveHeadPhoto(DownLoadPhotoResponseBean download) {
        // With no current session the reply is dropped; a status other than 1 shows errmsg as a
        // toast.
        Session account = AccountUtil.getCurrentSession();
        if (account != null) {
            if (download.status == 1) { // 首先判断返回状态 可用，有图片时保持本地并显示

                String base64 = download.results;
                // Whitespace, including line breaks, is removed from the payload before it is
                // Base64-decoded.
                base64 = base64.replaceAll("\\s", "");
                byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                // The decoded image is written under ShareHelper.getAppDir with the date-based
                // name, then read back, rounded by ShareHelper.toRoundBitmap and shown.
                BitmapFileUtil.saveBitmap(bitmap, ShareHelper.getAppDir() + "/"
                        + DateUtil2.formatFileName(account.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg");
                userIcon.setImageBitmap(ShareHelper.toRoundBitmap(BitmapResUtil.decodeFile(ShareHelper.getAppDir() + "/"
                        + DateUtil2.formatFileName(account.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg")));
                userIcon.setImageBitmap(ShareHelper.toRoundBitmap(BitmapResUtil.decodeFile(ShareHelper.getAppDir() + "/"
                        + DateUtil2.formatFileName(account.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg")));
            } else {
                StringUtil.showToast(download.errmsg);
            }
        }
    }

    private void updateSignState(UserSignInfoBean signInfo) {
        // A marked result shows the done label in white at half opacity (alpha 0x80); otherwise
        // the sign-in label in the c_fff color.
        if (signInfo.results.isMark){
            signText.setText("已签到");
            signText.setTextColor(0x80FFFFFF);
        }else{
            signText.setText("签到");
            signText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.c_fff));
        }
    }

    private void broadcastAssets() {
        // Updates the total only while logged in, then the per-product figures from myAssets, then
        // sends the assets to listeners.
        if (PASApplication.getInstance2().getAppConfig().isLogin()) {
            myAssetsText.setText(ShareHelper.formatAssets(calcAssets()));
        }
        Intent intent = new Intent("send_asset_to_balanceActivity");
        // setPackage limits delivery of this action to receivers in the app's own package; each
        // extra is added only when its bean exists, so a receiver can find either one missing.
        intent.setPackage(getPackageName());
        if (myAssets != null) {
            intent.putExtra("user_asset_data_key", myAssets);
        }
        if (licaiAssets != null) {
            intent.putExtra("user_licai_asset_data_key", licaiAssets);
        }
        if (myAssets != null) {
            // Stock and fund show "--" in black when null, otherwise their formatted value in the
            // c_e2233e color.
            final String stockStr = myAssets.results.rmb.stock;
            final String fundStr = myAssets.results.rmb.fund;
            String isOpenXianJinBao = myAssets.results.rmb.xjbOpenStatus;
            final String xianJinBaoStr = myAssets.results.rmb.xjb;

            if (stockStr == null) {
                chicangStockText.setText("--");
                chicangStockText.setTextColor(Color.BLACK);
            } else {
                chicangStockText.setText(moneyFormat.format2(StringUtil.toDouble(stockStr)));
                chicangStockText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.c_e2233e));
            }

            if (fundStr == null) {
                fundManageText.setText("--");
                fundManageText.setTextColor(Color.BLACK);
            } else {
                fundManageText.setText(moneyFormat.format2(StringUtil.toDouble(fundStr)));
                fundManageText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.c_e2233e));
            }

            // The xjb figure is drawn only when xjbOpenStatus is "1"; "0" shows the not-opened
            // label, and any other value leaves the text unchanged.
            if (isOpenXianJinBao != null && "1".equals(isOpenXianJinBao)) {
                if (xianJinBaoStr == null) {
                    xianjinbaoText.setText("--");
                    xianjinbaoText.setTextColor(Color.BLACK);
                } else {
                    xianjinbaoText.setText(moneyFormat.format2(StringUtil.toDouble(xianJinBaoStr)));
                    xianjinbaoText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.c_e2233e));
                }
            } else if("0".equals(isOpenXianJinBao)){
                xianjinbaoText.setText("未开通");
                xianjinbaoText.setTextColor(Color.BLACK);
            }
        }
        // The broadcast is sent even when both beans are null, in which case it carries no extras.
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // One handler for every clickable view on the page; after the switch, trackViewEvent logs
        // a per-view event, except for cases that return early.
        Intent intent = new Intent();
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        switch (view.getId()) {
            case R.id.my_entry:
                // Only a logged-out user is sent to login; a tap while logged in does nothing
                // here.
                boolean isLogin = PASApplication.getInstance2().getAppConfig().isLogin();;
                if (!isLogin) {
                    PageNavigator.toLogin(UserCenterActivity.this, null);
                }
                break;
            case R.id.my_quit_entry:
                // After logout the listener zeroes the asset beans, scrolls to the top and logs
                // logout.
                ShareHelper.logout(UserCenterActivity.this, new AccountChangeListener() {
                    @Override
                    public void onLogout() {
                        clearData();
                        scrollView.scrollTo(0, 0);
                        EventTracker.onEvent(UserCenterActivity.this, "logout", "usercenter");
                    }

                });
                break;
            case R.id.my_user_Ranking_of:
                PageNavigator.openUrl(UserCenterActivity.this, UrlConstants.WebUrls.MEMBER, null);
                EventTracker.onEvent(UserCenterActivity.this, "member", "usercenter");
                break;
            case R.id.my_business:
                PageNavigator.openPage(UserCenterActivity.this, "2-1-1", null);
                break;
            case R.id.my_user_investment_type:
                PageNavigator.openUrl(UserCenterActivity.this, UrlConstants.FeatureConstants.INVESTMENT_TYPE, null);
                break;
            // The settings icon, the avatar and the arrow open the same page; only the avatar and
            // the arrow are tracked in trackViewEvent.
            case R.id.iv_user_center_set:
            case R.id.my_user_icon://跳转到账户设置
            case R.id.my_user_toright:
                PageNavigator.openPage(UserCenterActivity.this, "2-1-2", null);
                break;
            case R.id.my_user_sign_icon:
                // needRefresh is set before leaving, so sign-in state and points are queried again
                // on return.
                needRefresh = true;
                //跳转到积分详情页
                PageNavigator.openUrl(UserCenterActivity.this, UrlConstants.WebUrls.POINTS, null);
                EventTracker.onEvent(UserCenterActivity.this, "intergralpunching", "usercenter");
                break;
            // The dot is hidden on screen and marked seen in bucket 4, so refreshRedDots keeps it
            // hidden later.
            case R.id.zengzhi_layout:
                PageNavigator.openPage(this, "2-2-1", intent);
                zengzhiPoint.setVisibility(View.GONE);
                PASApplication.getInstance2().getDataManager().put(4, "zengZhiClicked", "1");
                break;
            case R.id.usercenter_growth_value:
                PageNavigator.openUrl(this, UrlConstants.FeatureConstants.GROWTH_PRIVILEGE, "成长值特权");
                EventTracker.onEvent(UserCenterActivity.this, "growprivilege", "usercenter");
                break;
            case R.id.total_assets:
                // The assets dot is marked seen the same way, and the current asset beans travel
                // as extras to the page.
                PASApplication.getInstance2().getDataManager().put(4, "assetsClicked", "1");
                assetsPoint.setVisibility(View.GONE);

                if (myAssets != null) {
                    intent.putExtra("user_asset_data_key", myAssets);
                }
                if (licaiAssets != null) {
                    intent.putExtra("user_licai_asset_data_key", licaiAssets);
                }
                PageNavigator.openPage(this, "2-4-1", intent);
                break;
            case R.id.jjlc_layout:
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.FUND_POSITION, "基金理财持仓");
                EventTracker.onEvent(this, "myasset_2", "usercenter");
                break;
            case R.id.ccgp_layout:
                // The position page opens only if the cached user detail lists an account of type
                // 00; otherwise the user is sent to bind an account, and myasset_1 is logged in
                // both cases.
                if (hasAccountType("00")) {
                    PageNavigator.openPage(this, "3-1-1:3", null);
                } else {
                    AccountUtil.toBindAccount(this);
                }
                EventTracker.onEvent(this, "myasset_1", "usercenter");
                break;
            case R.id.xjb_layout:
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.XJB, "现金宝");
                EventTracker.onEvent(this, "myasset_3", "usercenter");
                break;
            case R.id.tiyanjian_layout:
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.EXPERIENCE_CASH, "体验金");
                EventTracker.onEvent(this, "myasset_5", "usercenter");
                break;
            case R.id.licai_layout:
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.FINANCING_TICKET, "理财券");
                EventTracker.onEvent(this, "myasset_6", "usercenter");
                break;
            case R.id.jifen_layout:
                needRefresh = true;//查看积分,打开标志
                PageNavigator.openUrl(this, UrlConstants.WebUrls.POINTS, "积分");
                EventTracker.onEvent(this, "myasset_4", "usercenter");
                break;
            case R.id.user_center_order:
                // For a trade type 3 session this case and the next open other pages and return,
                // so neither their own event nor trackViewEvent runs.
                if (session != null && session.getTradeType().getTypeValue() == 3) {
                    PageNavigator.openPage(this, "3-2-1:3", null);
                    return;
                }
                PageNavigator.openPage(this, "2-1", intent);
                EventTracker.onEvent(this, "myorder", "usercenter");
                break;
            case R.id.user_center_bank:
                if (session != null && session.getTradeType().getTypeValue() == 3) {
                    PageNavigator.openPage(this, "3-2-9", intent);
                    return;
                }
                PageNavigator.openPage(this, "4-1", intent);
                EventTracker.onEvent(this, "transfer", "usercenter");
                break;
            case R.id.user_change:
                needRefresh = true;
                List<Session> sessionList = PASApplication.getInstance2().getAppConfig().getSessions();
                boolean isFind = false;
                // From a type 1 session the switch looks for a stored session whose fund account
                // equals the credit number; the loop does not stop early, so the last match wins.
                // A match becomes current; with none, login opens with the credit number,
                // trade_type 3 and a next-activity id. A blank credit number does nothing. This
                // branch returns, so trackViewEvent is not reached.
                if (session.getTradeType().getTypeValue() == 1) {
                    String fundAccount0 = session.getPASession().getCreditNo();
                    if (!TextUtils.isEmpty(fundAccount0)) {

                        for (int i = 0; i < sessionList.size(); i++) {
                            String iFundStr = sessionList.get(i).getFundAccount();
                            if (fundAccount0.equals(iFundStr)) {
                                isFind = true;
                                this.session = sessionList.get(i);
                            }
                        }
                        if (isFind) {
                            PASApplication.getInstance2().getAppConfig().changeCurrentSession(this.session);
                            StringUtil.showToast("已切换至两融帐户");
                            OptionalStockManager.getInstance().refreshGroup("我的自选");
                            return;
                        } else {
                            intent.putExtra("account", fundAccount0);
                            intent.putExtra("trade_type", 3);
                            intent.putExtra("next_activity_id", "1-1:4"); PageNavigator.toLogin(this, intent);
                        }
                    }
                    return;
                }
                // The reverse switch for a type 3 session uses the account number and trade_type
                // 1; it ends with break, so the changeaccount event is logged.
                if (session.getTradeType().getTypeValue() == 3) {
                    String fundAccount0 = session.getPASession().getAccountNo();
                    if (!TextUtils.isEmpty(fundAccount0)) {

                        for (int i = 0; i < sessionList.size(); i++) {
                            String iFundStr = sessionList.get(i).getFundAccount();
                            if (fundAccount0.equals(iFundStr)) {
                                isFind = true;
                                this.session = sessionList.get(i);
                            }
                        }
                        if (isFind) {
                            PASApplication.getInstance2().getAppConfig().changeCurrentSession(this.session);
                            StringUtil.showToast("已切换至普通帐户");
                            OptionalStockManager.getInstance().refreshGroup("我的自选");
                            break;
                        } else {
                            intent.putExtra("account", fundAccount0);
                            intent.putExtra("trade_type", 1);
                            intent.putExtra("next_activity_id", "1-1:4"); PageNavigator.toLogin(this, intent);
                        }
                    }
                }
                break;
            case R.id.phone_number:// 手机号点击跳转修改手机号界面
                PageNavigator.openUrl(UserCenterActivity.this, UrlConstants.WebUrls.MODIFY_PHONE, "修改手机号码");
                // The cached _USER_userDetailInfo in bucket 1 is removed when the phone page
                // opens.
                PASApplication.getInstance2().getDataManager().remove(1, "_USER_userDetailInfo");
                break;
            case R.id.xiao_an_click:
                ImChatLauncher.launch(UserCenterActivity.this, null, null, null);
                break;
        }
        // Reached by every case that ends with break rather than return.
        trackViewEvent(view.getId());
    }

    /**
     * Maps view ids to event names; any id not listed logs nothing.
     */
    private void trackViewEvent(int id) {
        switch (id) {
            case R.id.xiao_an_click:
                EventTracker.onEvent(this, "im", "usercenter");
                break;
            case R.id.total_assets:
                EventTracker.onEvent(this, "myasset", "usercenter");
                break;
            case R.id.my_business:
                EventTracker.onEvent(this, "businessmanagement", "usercenter");
                break;
            case R.id.my_user_icon:
            case R.id.my_user_toright:
                EventTracker.onEvent(this, "accountsettings", "usercenter");
                break;
            case R.id.user_change:
                EventTracker.onEvent(this, "changeaccount", "usercenter");
                break;
            case R.id.ccgp_layout:
                EventTracker.onEvent(this, "position", "usercenter");
                break;
            case R.id.jjlc_layout:
                EventTracker.onEvent(this, "fund", "usercenter");
                break;
            case R.id.xjb_layout:
                EventTracker.onEvent(this, "cashprecious", "usercenter");
                break;
            case R.id.tiyanjian_layout:
                EventTracker.onEvent(this, "experiencecash", "usercenter");
                break;
            case R.id.licai_layout:
                EventTracker.onEvent(this, "financingticket", "usercenter");
                break;
            case R.id.jifen_layout:
                EventTracker.onEvent(this, "myintegral", "usercenter");
                break;
        }
    }

    /**
     * Reads the user detail cached in bucket 2 and returns true at the first account whose type
     * equals the argument; a missing cache, results or account list gives false.
     */
    private boolean hasAccountType(String accountType) {
        String str = PASApplication.getInstance2().getDataManager().get(2, "_USER_userDetailInfo");
        UserDetailInfoResponseBean userDetail = JSON.parseObject(str, UserDetailInfoResponseBean.class);
        if (userDetail != null && userDetail.results != null) {
            if (userDetail.results.getAccounts() != null && userDetail.results.getAccounts().size() > 0) {
                ArrayList<UserDetailInfo.Account> list = userDetail.results.getAccounts();
                for (int i = 0; i < list.size(); i++) {
                    UserDetailInfo.Account item = list.get(i);
                    if (accountType.equals(item.getAccountType())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sums myAssets.results.rmb.asset and licaiAssets.balanceFund after rounding each to four
     * decimals; a missing bean or a null balanceFund adds nothing, so with neither the result is
     * 0.0.
     */
    public Double calcAssets() {
        Double total = 0.0;
        // Locale.US fixes the decimal separator to a dot, so the formatted string parses back with
        // Double.valueOf in any device locale; the pattern has no grouping separator.
        DecimalFormat mDecimalFormat = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        if (myAssets != null) {
            // Example: an asset of "1234.56789" formats to "1234.5679" under the default half-even
            // rounding, and a balanceFund of "100" to "100.0000"; each rounded value is passed to
            // StringUtil.add in turn.
            String assetText = mDecimalFormat.format(Double.valueOf(myAssets.results.rmb.asset));

            total = StringUtil.add(total, Double.valueOf(assetText).doubleValue());
        }
        if (licaiAssets != null) {
            if (licaiAssets.balanceFund != null) {
                String balanceFundText = mDecimalFormat.format(Double.valueOf(licaiAssets.balanceFund));
                total = StringUtil.add(total, Double.valueOf(balanceFundText).doubleValue());
            }
        }
        return total;
    }

    /**
     * Zeroes the beans in place instead of dropping them: licaiAssets is created when null so the
     * reset always has a target, while myAssets is reset only if it exists. The analytics global
     * keys for account type and credit code are removed too, and no view changes here.
     */
    public void clearData() {

        if (licaiAssets == null) {
            licaiAssets = new GetLiCaiAssetsResponseBean();
        }
        if (myAssets != null) {
            resetAssetsBean(myAssets);
        }

        resetLicaiBean(licaiAssets);
        AnalyticsAgent.removeGlobalKV(AnalyticsKeys.ACCOUNT_TYPE);
        AnalyticsAgent.removeGlobalKV(AnalyticsKeys.CREDIT_CODE);

    }

    /**
     * Sets every rmb, hk and us amount to zeroValue; results and all three groups must be
     * non-null.
     */
    private void resetAssetsBean(GetMyAssetsResponseBean responseBBean) {
        responseBBean.results.rmb.stock = zeroValue;
        responseBBean.results.rmb.xjb = zeroValue;
        responseBBean.results.rmb.fund = zeroValue;
        responseBBean.results.rmb.balance = zeroValue;
        responseBBean.results.rmb.asset = zeroValue;
        responseBBean.results.rmb.availBalance = zeroValue;
        responseBBean.results.rmb.drawAvlCash = zeroValue;
        responseBBean.results.rmb.outstanding = zeroValue;
        responseBBean.results.rmb.trdFrozen = zeroValue;
        responseBBean.results.rmb.frozen = zeroValue;
        responseBBean.results.rmb.otdAvl = zeroValue;
        responseBBean.results.rmb.crAMT = zeroValue;
        responseBBean.results.rmb.drAMT = zeroValue;
        responseBBean.results.rmb.stockBalance = zeroValue;

        responseBBean.results.hk.availBalance = zeroValue;
        responseBBean.results.hk.drawAvlCash = zeroValue;
        responseBBean.results.hk.balance = zeroValue;
        responseBBean.results.hk.asset = zeroValue;
        responseBBean.results.hk.stock = zeroValue;
        responseBBean.results.hk.xjb = zeroValue;
        responseBBean.results.hk.fund = zeroValue;
        responseBBean.results.hk.outstanding = zeroValue;
        responseBBean.results.hk.trdFrozen = zeroValue;
        responseBBean.results.hk.frozen = zeroValue;
        responseBBean.results.hk.otdAvl = zeroValue;
        responseBBean.results.hk.crAMT = zeroValue;
        responseBBean.results.hk.drAMT = zeroValue;
        responseBBean.results.hk.stockBalance = zeroValue;

        responseBBean.results.us.availBalance = zeroValue;
        responseBBean.results.us.drawAvlCash = zeroValue;
        responseBBean.results.us.balance = zeroValue;
        responseBBean.results.us.asset = zeroValue;
        responseBBean.results.us.stock = zeroValue;
        responseBBean.results.us.xjb = zeroValue;
        responseBBean.results.us.fund = zeroValue;
        responseBBean.results.us.outstanding = zeroValue;
        responseBBean.results.us.trdFrozen = zeroValue;
        responseBBean.results.us.frozen = zeroValue;
        responseBBean.results.us.otdAvl = zeroValue;
        responseBBean.results.us.crAMT = zeroValue;
        responseBBean.results.us.drAMT = zeroValue;
        responseBBean.results.us.stockBalance = zeroValue;
    }

    /**
     * Zeroes the four licai amounts, so calcAssets then adds 0 for balanceFund.
     */
    private void resetLicaiBean(GetLiCaiAssetsResponseBean licaiBean) {
        licaiBean.availableFund = zeroValue;
        licaiBean.balanceFund = zeroValue;
        licaiBean.mkt_value = zeroValue;
        licaiBean.reflectFund = zeroValue;
    }

    /**
     * View references for one grid cell, stored as the cell's tag so recycled views skip
     * findViewById.
     */
    public class ViewHolder {
        public ImageView iconImage;
        public ImageView iconSmallImage;
        public TextView titleText;
        public TextView subtitleText;
        public TextView rightLine;
        public TextView bottomLine;
    }

    /**
     * Feeds one MyGridView from the list last given to setData; getItem and getItemId return
     * placeholders, so clicks read EntryClickListener's own list instead.
     */
    class EntryAdapter extends BaseAdapter {
        private List<EntryBean> entryList;

        public EntryAdapter() {

        }

        @Override
        public int getCount() {
            // setData must run before the grid asks for a count; refreshEntries calls it before
            // setAdapter.
            return entryList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private void setData(List<EntryBean> entryList) {
            this.entryList = entryList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Colors and dividers are applied on every bind, not only when the view is created, so
            // a theme change reaches recycled cells.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(UserCenterActivity.this, R.layout.person_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.layout1_title);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.layout1_subtitle);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.layout1_icon1);
                holder.iconSmallImage = (ImageView) convertView.findViewById(R.id.layout1_icon2);
                holder.rightLine = (TextView) convertView.findViewById(R.id.right_line);
                holder.bottomLine = (TextView) convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setBackgroundColor(cardColor);
            holder.titleText.setTextColor(tertiaryTextColor);
            holder.rightLine.setBackgroundColor(dividerColor);
            holder.bottomLine.setBackgroundColor(dividerColor);

            // Positions 1, 3 and 5 hide the right divider; every other position, including 6 and
            // beyond, shows it.
            if (!((position == 1 || position == 3 || position == 5))) {
                holder.rightLine.setVisibility(View.VISIBLE);
            } else {
                holder.rightLine.setVisibility(View.GONE);
            }

            EntryBean centerBaseBean = entryList.get(position);
            // Each entry first goes through presenter.resolveEntry; a null result leaves the
            // cell's text and icons as recycling left them, with only colors and dividers updated.
            centerBaseBean = presenter.resolveEntry(centerBaseBean);
            if (centerBaseBean != null) {
                // Null fields become empty strings, so an entry without a subtitle hides that line
                // and a missing URL falls through to the local icon.
                String title = centerBaseBean.title == null ? "" : centerBaseBean.title;
                String subtitle = centerBaseBean.subtitle == null ? "" : centerBaseBean.subtitle;
                String imgUrl = centerBaseBean.imgUrl == null ? "" : centerBaseBean.imgUrl;
                String iconSmallUrl = centerBaseBean.iconSmallUrl == null ? "" : centerBaseBean.iconSmallUrl;

                //设置文字
                holder.titleText.setText(title);
                if ("".equals(subtitle)) {
                    holder.subtitleText.setVisibility(View.GONE);
                } else {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(subtitle);
                }

                //加载图片
                initImageCache();
                // Only URLs starting with http load through bitmapUtils, and a failed load shows
                // center_default; otherwise a non-zero iconId sets a local resource, and with
                // neither the icon keeps its previous image.
                if (imgUrl.startsWith("http")) {
                    bitmapUtils.display(holder.iconImage, imgUrl, new BitmapLoadCallBack() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            this.showLoadedBitmap((ImageView) container, uri, bitmap, config, from);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            this.showFallbackImage((ImageView) container, uri, drawable);
                        }

                        public void showLoadedBitmap(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                        }

                        public void showFallbackImage(ImageView container, String uri, Drawable drawable) {
                            container.setImageResource(R.mipmap.center_default);
                        }
                    });
                } else if (centerBaseBean.iconId != 0) {
                    holder.iconImage.setImageResource(centerBaseBean.iconId);
                }
                // The small corner icon shows only for an http URL and is hidden otherwise.
                if (iconSmallUrl.startsWith("http")) {
                    holder.iconSmallImage.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.iconSmallImage, iconSmallUrl);
                } else {
                    holder.iconSmallImage.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }


    /**
     * Holds the list the grid was last bound with. index is the grid number passed to traceEvent.
     */
    private class EntryClickListener implements AdapterView.OnItemClickListener {

        private List<EntryBean> entries;
        private int index;

        public EntryClickListener(List<EntryBean> entryBeanList, int index) {
            this.index = index;
            entries = entryBeanList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // handleEntryClick and traceEvent are skipped for an entry the presenter resolves to
            // null.
            EntryBean centerBaseBean = entries.get(position);
            centerBaseBean = presenter.resolveEntry(centerBaseBean);
            if (centerBaseBean != null) {
                handleEntryClick(centerBaseBean);
                // position + 1 makes the reported sort 1-based, so the first cell logs sort 1.
                traceEvent(centerBaseBean.id, index, position + 1);
            }
        }
    }

}
