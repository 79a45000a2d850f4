/*
 * Runs the trade login screen. Tabs pick the trading module (type value 1 or 3, plus 4 when
 * function "1-21-24" is enabled), remembered accounts are filled in, and account and password are
 * typed through a custom numeric keyboard. A submit goes handleRightHomeButton, then prepareLogin,
 * then doLogin, which sends a normal or a margin login packet to responseHandler. On success the
 * reply becomes the active Session, the remembered account is saved and the next page opens once
 * account info has loaded. An error reply with code 716044 switches to a second token step, and
 * the fields needDynamicToken, safetyType, account and password carry that state into the next
 * submit.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.comm.packet.biz.core.margin.MarginLoginPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;
import com.wellebex.winner.pazq.application.items.HsNumSoftKeyBoard;
import com.wellebex.winner.pazq.application.widget.HsTabView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易登录页面
 */
public class FzzqLoginActivity extends TradeAbstractActivity {

    /**
     * Compared with == in errorResult, so the captcha row appears exactly once, on the third
     * errorResult since the last successful reply; dispatchLoginResult is the only place
     * errorCount returns to 0.
     */
    public static final int MAX_ERROR_COUNT = 3;

    // TitleBar
    private ImageButton titleHomeButton;
    /**
     * Title-bar login button. It is swapped with progressBar while a request is pending, and both
     * are assigned only in initTitleBar when no custom title bar exists.
     */
    private Button searchButton;
    private ProgressBar progressBar;

    // View
    private HsTabView tabView;
    private ImageView logoView;
    private LinearLayout normalAccountLayout;
    private LinearLayout tokenLayout;
    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private EditText validCodeInput;
    private ImageAffix captchaView;
    private CheckBox rememberCheckBox;
    private EditText dynamicTokenInput;
    /**
     * Numeric keyboard bound to whichever inputs are active; its login listener calls
     * handleRightHomeButton, and updateLoginLayout and errorResult change which inputs it is bound
     * to.
     */
    HsNumSoftKeyBoard keyboard;

    // Values
    private boolean needDynamicToken;
    /**
     * Counts errorResult callbacks; needDynamicToken above is true only between a 716044 error and
     * the next reply handled by hsHandleMessage.
     */
    private int errorCount;
    /**
     * account and password are read in prepareLogin, or in error() when the token step starts. In
     * token mode onLoginClick does not reread them, so the second submit resends the first step's
     * values.
     */
    private String account;
    private String password;
    /**
     * Comes from tradeType in prepareLogin and falls back to "7" when that value is empty or
     * tradeType is null.
     */
    private String opEntrustWay;
    /**
     * Set from the reply's "auth_product_type" parameter on a 716044 error, and reset to "" on
     * every hsHandleMessage. It chooses which packet field receives the token text and which hint
     * the token box shows.
     */
    private String safetyType; // 动态口令的安全方式

    /**
     * Current module, fetched from the data store by type value 1, 3 or 4 as tabs change. It
     * decides the packet type, the saved-account list, the remember keys and the page opened after
     * login.
     */
    private TradeType tradeType;

    private ProgressDialog loginProgressDialog;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // 先设置布局，然后再进行加载其他信息
        setContentView(R.layout.trade_fzzq_login_activity);
        // Reset before super.onWellebexCreate so the base class starts against a freshly reset
        // request sender.
        RequestSender.reset();
        super.onWellebexCreate(savedInstanceState);
        initViews();
        // The extras choose exactly one path: the timeout dialog, else the token-error dialog,
        // else the account prefill. When either dialog flag is true, no login parameters are
        // applied.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("ifshowdialog")) {
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this)
                        .setMessage(R.string.tip_trade_outtime).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Empty handlers; the positive button only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert.show();
            } else if (bundle.getBoolean("SHOW_TOKEN_ERROR")) {
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this)
                        .setMessage(R.string.tip_trade_token_error).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert.show();
            } else {
                String bundleAccount = bundle.getString("login_account");
                String bundleAccountType = bundle.getString("login_account_type");
                String bundleTradetype = bundle.getString("login_trade_type");
                applyLoginParams(bundleAccount, bundleAccountType, bundleTradetype);
            }
        }
    }

    /**
     * 处理基于外部页面跳转进行登录的相关参数
     * 
     * @param bundleAccount
     *            登录的账号
     * @param bundleAccountType
     *            即帐号类型
     * @param bundleTradetype
     *            交易模块类型
     */
    private void applyLoginParams(String bundleAccount, String bundleAccountType, String bundleTradetype) {
        // Only a non-empty module value changes the tab. For example "3" selects tab 1, while "1"
        // or "4" both select tab 0.
        if (StringUtils.isNotEmpty(bundleTradetype)) {// tradetype不为空才进行切换
            if (String.valueOf(3).equals(bundleTradetype)) {
                tabView.selectTab(1);// 选中信用交易
            } else {
                tabView.selectTab(0);// 选中普通交易
            }
        }

        // Only a non-empty account replaces what fillRecentAccount wrote during initViews, and
        // focus then moves to the password box.
        if (!StringUtils.isEmpty((CharSequence) bundleAccount)) {
            accountInput.setText(bundleAccount);// 文本中输入账号
            passwordInput.requestFocus();// 进入页面自动请求密码框的焦点

        }

    }

    /**
     * 根据记住的登录信息恢复勾选状态和交易模块
     */
    private void restoreRememberedState() {
        // Restores only the tab; the account itself comes from AccountUtils in fillRecentAccount,
        // so remembered state and the shown account can differ.
        DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
        String remember = dbUtils.getValue("fzzq_remember");
        String tradetype = dbUtils.getValue("fzzq_tradetype");
        // Only a stored flag of exactly "true" checks the box and allows the tab-1 switch for
        // stored type "3". fillRecentAccount then sets the checkbox again from the account list,
        // so an empty list unchecks it even when the flag was "true".
        if ("true".equals(remember)) {
            rememberCheckBox.setChecked(true);// 设置记住密码复选框是否被勾上
            if (String.valueOf(3).equals(tradetype)) {
                tabView.selectTab(1);// 选中信用交易
            }
        }
        fillRecentAccount();
    }

    /**
     * 填入当前交易模块最近登录的账号
     */
    private void fillRecentAccount() {
        String[] accounts = null;
        if (tradeType != null) {
            accounts = AccountUtils.getAccounts(tradeType.getTypeValue());
        }

        String account = null;
        // The first stored entry is used as the most recent account. With no tradeType, or a null
        // or empty list, account stays null, so the else branch unchecks the box and focuses the
        // account input.
        if (accounts != null && accounts.length > 0) {
            account = accounts[0];
        }

        if (!StringUtils.isEmpty((CharSequence) account)) {
            rememberCheckBox.setChecked(true);// 设置记住密码复选框是否被勾上
            accountInput.setText(account);
            passwordInput.requestFocus();// 进入页面自动请求密码框的焦点
        } else {
            rememberCheckBox.setChecked(false);
            accountInput.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() { // normal login view
        // Starts on type value 1, the same module switchToNormalLogin uses for the first tab.
        tradeType = PASApplication.getInstance2().getDataStore().getTradeType(1);

        tabView = (HsTabView) findViewById(R.id.tabview);
        // 添加tab
        tabView.addTab(R.string.fzzq_normal_login, R.id.sv);
        // Both tabs show the same content view; tabChangeListener tells them apart by these same
        // string resource ids.
        tabView.addTab(R.string.fzzq_margin_login, R.id.sv);
        // The third tab is added only when this function id is enabled; navigateAfterLogin opens
        // the same id for module 4.
        if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-24")) {
            tabView.addTab(R.string.fzzq_option_login, R.id.sv);
        }

        tabView.setOnTabChangeListener(tabChangeListener);

        logoView = (ImageView) findViewById(R.id.login_logo);

        // Layouts
        normalAccountLayout = (LinearLayout) findViewById(R.id.normal_account_layout);
        tokenLayout = (LinearLayout) findViewById(R.id.token_layout);

        accountInput = (AutoCompleteTextView) findViewById(R.id.fzzq_login_account);
        setupAccountAdapter();
        passwordInput = (EditText) findViewById(R.id.fzzq_login_pass);
        validCodeInput = (EditText) findViewById(R.id.fzzq_login_code);
        rememberCheckBox = (CheckBox) findViewById(R.id.remember);
        captchaView = (ImageAffix) findViewById(R.id.captcha_view);
        // Tapping the captcha calls invalidate, the same call resetFormOnUi makes after each
        // attempt.
        captchaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captchaView.invalidate();
            }
        });

        // Hidden until errorResult reaches MAX_ERROR_COUNT; checkValidCode skips validation while
        // the row is not shown.
        setValidationRowVisible(false);

        // 动态口令输入
        dynamicTokenInput = (EditText) findViewById(R.id.fzzq_login_token);
        // At start only the account and password boxes are bound; the token box and captcha box
        // are bound later, when their rows appear.
        keyboard = (HsNumSoftKeyBoard) findViewById(R.id.keyboard);
        keyboard.setActivity(this);
        keyboard.bindEditText(accountInput);
        keyboard.bindEditText(passwordInput);
        keyboard.setLoginListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleRightHomeButton();
            }
        });
        // Disabled until resetFormOnUi recomputes it from keyboard.allFieldsFilled().
        keyboard.setNextEnabled(false);

        // Link buttons
        findViewById(R.id.fzzq_login_booking).setOnClickListener(linkClickListener);
        findViewById(R.id.fzzq_login_help).setOnClickListener(linkClickListener);
        findViewById(R.id.fzzq_login_site_info).setOnClickListener(linkClickListener);
        // needDynamicToken is still false here, so this shows the account layout and the booking
        // and branch links.
        updateLoginLayout();
        // 恢复记住的登录信息
        restoreRememberedState();
    }

    /***
     * 更新账号输入框的历史账号下拉列表
     */
    private void setupAccountAdapter() {
        // Rebuilt on each tab switch from the current module's saved accounts; when no list is
        // returned, the existing adapter is left in place.
        String[] accounts = null;
        if (tradeType != null) {
            accounts = AccountUtils.getAccounts(tradeType.getTypeValue());
        }

        if (accounts != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.trade_login_account_dropdown_item, accounts);
            accountInput.setAdapter(adapter);
        }
    }

    /**
     * Each link opens an in-app web page through openLinkPage, with a title and an address.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.fzzq_login_booking:// 预约开户
                openLinkPage("预约开户", "http://www.securities.example/wzweb/preopen/index.action");
                break;
            case R.id.fzzq_login_site_info:// 网点信息
                openLinkPage("网点信息", "http://www.securities.example/wzweb/branche/searchSdeptList.action");
                break;
            case R.id.fzzq_login_help:// 使用帮助
                openLinkPage("使用帮助", "http://www.securities.example/wzweb/dynamicPass/toDynamicPassMain.action");
            default:
                break;
            }
        }
    };

    /**
     * 用来设置验证码行可见性
     * 
     * @param visible
     */
    private void setValidationRowVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.validation_row).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.validation_row).setVisibility(View.GONE);
        }
    }

    /**
     * Each tab handler clears the inputs, switches tradeType by type value and refreshes the
     * account and dropdown; unknown tab ids do nothing.
     */
    private HsTabView.OnTabChangeListener tabChangeListener = new HsTabView.OnTabChangeListener() {

        @Override
        public void onTabChanged(CharSequence tag, int tabId) {
            switch (tabId) {
            case R.string.fzzq_normal_login:
                switchToNormalLogin();
                break;

            case R.string.fzzq_margin_login:
                switchToMarginLogin();
                break;

            case R.string.fzzq_option_login:
                switchToOptionLogin();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The three switch methods differ only in the type value (4, 3, 1). clearInputs empties the
     * account first, so fillRecentAccount can refill it for the new module.
     */
    private void switchToOptionLogin() {
        clearInputs();
        tradeType = PASApplication.getInstance2().getDataStore().getTradeType(4);
        accountInput.setHint(R.string.fzzq_login_account);
        fillRecentAccount();
        setupAccountAdapter();

        // Focuses the token box only while the token layout is showing; tab switches do not reset
        // needDynamicToken, so the token step survives a tab change.
        if (tokenLayout.getVisibility() == View.VISIBLE && dynamicTokenInput.getVisibility() == View.VISIBLE) {
            dynamicTokenInput.requestFocus();
        }
    }

    private void switchToMarginLogin() {
        clearInputs();
        tradeType = PASApplication.getInstance2().getDataStore().getTradeType(3);
        accountInput.setHint(R.string.fzzq_login_account);
        fillRecentAccount();
        setupAccountAdapter();

        if (tokenLayout.getVisibility() == View.VISIBLE && dynamicTokenInput.getVisibility() == View.VISIBLE) {
            dynamicTokenInput.requestFocus();
        }
    }

    private void switchToNormalLogin() {
        clearInputs();
        tradeType = PASApplication.getInstance2().getDataStore().getTradeType(1);
        accountInput.setHint(R.string.fzzq_login_account);
        fillRecentAccount();
        setupAccountAdapter();

        if (tokenLayout.getVisibility() == View.VISIBLE && dynamicTokenInput.getVisibility() == View.VISIBLE) {
            dynamicTokenInput.requestFocus();
        }
    }

    /**
     * 更新登录布局
     */
    private void updateLoginLayout() {
        // Posted through runOnUiThread so it can be called from the response handler's error
        // callback as well as from initViews.
        runOnUiThread(new Runnable() {
            public void run() {
                if (needDynamicToken) {

                    normalAccountLayout.setVisibility(View.GONE);
                    tokenLayout.setVisibility(View.VISIBLE);
                    String hint = getSafetyHint(safetyType);
                    dynamicTokenInput.setHint(hint);
                    // In token mode the keyboard drops the account and password boxes and drives
                    // only the token input.
                    keyboard.clearEditTexts();
                    keyboard.bindEditText(dynamicTokenInput);
                    findViewById(R.id.fzzq_login_booking).setVisibility(View.GONE);// 预约开户
                    findViewById(R.id.fzzq_login_help).setVisibility(View.VISIBLE);// 使用帮助
                    findViewById(R.id.fzzq_login_site_info).setVisibility(View.GONE);// 网点信息
                } else {

                    normalAccountLayout.setVisibility(View.VISIBLE);
                    tokenLayout.setVisibility(View.GONE);
                    findViewById(R.id.fzzq_login_booking).setVisibility(View.VISIBLE);// 预约开户
                    findViewById(R.id.fzzq_login_help).setVisibility(View.GONE);// 使用帮助
                    findViewById(R.id.fzzq_login_site_info).setVisibility(View.VISIBLE);// 网点信息

                }

            }
        });
    }

    /**
     * Returns true without checking while the captcha row is not shown. Once it is shown, the
     * typed text must be non-empty and String.equals the captcha's code, so any difference in case
     * or spacing fails.
     */
    private boolean checkValidCode() {
        boolean result = false;
        String codeInput = String.valueOf(validCodeInput.getText());
        String codeGen = captchaView.getCode();
        if (validCodeInput.isShown()) {
            if (StringUtils.isEmpty((CharSequence) codeInput)) {
                showToast("验证码不能为空！");
                return result;
            }
            if (!codeInput.equals(codeGen)) {
                showToast("验证码不正确！");
                return result;
            }
        }
        return true;
    }

    /**
     * Used only in the token step; it skips prepareLogin, so no field rereading, keyboard-ready
     * check or captcha check happens there.
     */
    private void onLoginClick() {
        doLogin();
    }

    /**
     * Type values 1 and 4 send LoginPacket through RequestSender; any other non-null module sends
     * MarginLoginPacket through TradeRequestSender. The progress dialog is shown after either
     * branch.
     */
    private void doLogin() {// 开始发送请求进行连接服务器
        if (tradeType != null) {
            if ((tradeType.getTypeValue() == 1) || (tradeType.getTypeValue() == 4)) {
                sendNormalLogin();
            } else {
                sendMarginLogin();
            }
        }
        showLoginProgress();
    }

    /**
     * 发送普通登录请求
     */
    private void sendNormalLogin() {
        LoginPacket packet = new LoginPacket();
        packet.setAccountContent(account);
        packet.setPassword(password);
        packet.setAccountType("6");

        packet.setOpEntrustWay(opEntrustWay);

        // Outside the token step the safety value is "1". In the token step, safetyType "2" puts
        // the typed text in commPassword and safetyInfo, while "3" puts it in dynamicToken. Any
        // other non-empty type is sent with no text field, and an empty type falls back to "3"
        // plus dynamicToken. For example, type "2" with "123456" typed sends that text twice and
        // the value "2".
        if (needDynamicToken) {
            String safetyText = dynamicTokenInput.getText().toString();
            if (!StringUtils.isEmpty((CharSequence) safetyType)) {
                if (safetyType.equals("2")){
                    packet.setCommPassword(safetyText);
                    packet.setSafetyInfo(safetyText);
                }else if (safetyType.equals("3")){
                    packet.setDynamicToken(safetyText);
                }
                packet.setEtstSafety(safetyType);

            } else {
                packet.setEtstSafety("3");
                packet.setDynamicToken(safetyText);
            }
        } else {
            packet.setEtstSafety("1");
        }
        RequestSender.send(packet, responseHandler, false);
    }

    /**
     * 发送信用交易登录请求
     */
    private void sendMarginLogin() {
        MarginLoginPacket packet = new MarginLoginPacket();
        packet.setAccountContent(account);
        packet.setPassword(password);
        packet.setAccountType("6");

        packet.setOpEntrustWay(opEntrustWay);

        // Same rules as sendNormalLogin, using the margin packet's setter names.
        if (needDynamicToken) {
            String safetyText = dynamicTokenInput.getText().toString();
            if (!StringUtils.isEmpty((CharSequence) safetyType)) {
                if (safetyType.equals("2")){
                    packet.setCommunicationPassword(safetyText);
                    packet.setSafetyInfo(safetyText);
                }else if (safetyType.equals("3")){
                    packet.setDynamicToken(safetyText);
                }
                packet.setEntrustSafety(safetyType);

            } else {
                packet.setEntrustSafety("3");
                packet.setDynamicToken(safetyText);
            }
        } else {
            packet.setEntrustSafety("1");
        }
        TradeRequestSender.sendRequest(packet, responseHandler);
    }

    @Override
    public void handleRightHomeButton() {
        // The token step resends the stored account and password directly; otherwise prepareLogin
        // reads and validates the form first.
        if (needDynamicToken) {
            onLoginClick();
        } else {
            prepareLogin();
        }
    }

    private void prepareLogin() {
        account = String.valueOf(accountInput.getText());
        password = String.valueOf(passwordInput.getText());
        if (tradeType != null) {
            opEntrustWay = tradeType.getOpentrustway();
        }
        if (StringUtils.isEmpty((CharSequence) opEntrustWay)) {
            opEntrustWay = "7";
        }

        // The login proceeds only when the keyboard reports ready and checkValidCode passes.
        // Otherwise nothing is sent and no progress is shown, and only a captcha failure shows a
        // toast.
        if (keyboard.isLoginButtonReady()) {

            if (checkValidCode()) {
                doLogin();
            }
        }
    }

    /**
     * 处理网络访问正确回包,普通登陆,期权登陆
     * 
     * @param event
     */
    private void handleNormalLoginResult(NetworkEvent event) {
        // Parses the reply body; a missing fund account stops here with a toast, before any
        // session, remembered account or navigation.
        LoginPacket resPacket = new LoginPacket(event.getMessageBody());
        String fundAccount = resPacket.getFundAccount();
        if (StringUtils.isEmpty((CharSequence) fundAccount)) {
            showToast("柜台没有返回资金账号！");
            return;
        }

        String branchNo = resPacket.getBranchNo();
        String sessionNo = resPacket.getSessionNo();
        String clientId = resPacket.getClientId();
        String usercode = resPacket.getUserCode();

        // Falls back to the fund account when the reply carries no user code.
        if (StringUtils.isEmpty((CharSequence) usercode)) {
            usercode = fundAccount;
        }

        resPacket.getAccountName();
        // Joins the reply's login date and login time into the one string stored on the session.
        String loginDate = AccountUtils.formatLoginDate(resPacket.getLoginDate(), resPacket.getLoginTime());
        String userParam1 = resPacket.getUserParam1();
        String userParam2 = resPacket.getUserParam2();
        String userParam3 = resPacket.getUserParam3();
        // 保存登录信息
        saveSessionInfo(null, loginDate, fundAccount, branchNo, clientId, sessionNo, usercode, userParam1, userParam2, userParam3);

        // 保存记住的登录信息
        saveRememberedLogin();

        // 请求账户信息
        TradeRequestSender.recordLogin(fundAccount, "2", true);

        // 跳转到下一个页面
        if (!needDynamicToken) {//登陆后的跳转
            // hsHandleMessage clears needDynamicToken before dispatching, so this condition always
            // holds on this path. Navigation waits until AccountUtils reports the accounts loaded.
            AccountUtils.waitForAccountInfo(new AccountUtils.AccountCallback() {
                @Override
                public void onAccountsLoaded() {
                    navigateAfterLogin();
                }
            });
        }
    }

    /**
     * 保存记住的登录信息
     */
    private void saveRememberedLogin() {
        DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());

        // Holds the shared DbUtils instance while saving. saveRememberState runs before the
        // transaction begins, and the three key writes or removals commit together. The account
        // key ends in the type value, so margin login writes "fzzq_account3". Unchecking removes
        // the flag, this module's account key and the stored type.
        if (rememberCheckBox.isChecked()) {
            synchronized (dbUtils) {
                saveRememberState(dbUtils, true);
                dbUtils.getDatabase().beginTransaction();
                dbUtils.putValue("fzzq_remember", "true", null);
                dbUtils.putValue("fzzq_account" + tradeType.getTypeValue(), accountInput.getText().toString(), null);// 登录成功以后，设置保存账号@+交易模块
                dbUtils.putValue("fzzq_tradetype", String.valueOf(tradeType.getTypeValue()), null);
                dbUtils.getDatabase().setTransactionSuccessful();
                dbUtils.getDatabase().endTransaction();
            }
        } else {
            synchronized (dbUtils) {
                saveRememberState(dbUtils, false);
                dbUtils.getDatabase().beginTransaction();
                dbUtils.remove("fzzq_remember");
                dbUtils.remove("fzzq_account" + tradeType.getTypeValue());
                dbUtils.remove("fzzq_tradetype");
                dbUtils.getDatabase().setTransactionSuccessful();
                dbUtils.getDatabase().endTransaction();
            }
        }
    }

    /**
     * 保存登录账号记录
     * 
     * @param dbUtils
     * @param remember
     */
    private void saveRememberState(DbUtils dbUtils, boolean remember) {

        // Builds the record "account,typeValue,6"; for example account "12345678" on the margin
        // tab gives "12345678,3,6". A null dbUtils falls back to the singleton, and the local int
        // shadows the tradeType field.
        dbUtils = dbUtils == null ? DbUtils.getInstance(getApplicationContext()) : dbUtils;
        int tradeType = this.tradeType.getTypeValue();
        String account = accountInput.getText().toString() + "," + tradeType + "," + "6";
        AccountUtils.saveAccount(dbUtils, account, remember);

    }

    /**
     * Builds the Session from reply values plus the activity's own account, password and
     * tradeType. Normal login passes null for beginDate, so "init_date" maps to null; margin login
     * passes the reply's init date. addSession with true makes this session the active one.
     */
    private void saveSessionInfo(String beginDate, String loginDate, String fundAccount, String branchNo, String clientId, String sessionNo,
            String usercode, String userParam1, String userParam2, String userParam3) {
        // 保存session信息
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("init_date", beginDate);
        Session session = new Session();

        session.setUserInfo(userInfo);
        session.setFundAccount(fundAccount);
        session.setBranchNo(branchNo);
        session.setOpBranchNo(branchNo);
        session.setLoginDate(loginDate);
        session.setClientId(clientId);
        session.setAccountContent(account);
        session.setPassword(password);
        session.setTradeType(tradeType);
        session.setAccountName("客户编号");
        session.setAccountType("6");

        userInfo.put("SessionNo", sessionNo);
        userInfo.put("UserCode", usercode);
        userInfo.put("UserParam1", userParam1);
        userInfo.put("UserParam2", userParam2);
        userInfo.put("UserParam3", userParam3);

        PASApplication.getInstance2().getDataStore().addSession(session, true);// 保存当前session为激活的
    }

    /**
     * 处理网络访问正确回包 担保交易登陆
     * 
     * @param event
     */
    private void handleMarginLoginResult(NetworkEvent event) {
        // Same sequence as handleNormalLoginResult, but it stores the reply's init date and keeps
        // the user code as returned, with no fund-account fallback.
        MarginLoginPacket resPacket = new MarginLoginPacket(event.getMessageBody());

        String fundAccount = resPacket.getFundAccount();
        if (StringUtils.isEmpty((CharSequence) fundAccount)) {
            showToast("柜台没有返回资金账号！");
            return;
        }

        String branchNo = resPacket.getBranchNo();
        String clientId = resPacket.getClientId();

        String beginDate = resPacket.getInitDate();

        String loginDate = AccountUtils.formatLoginDate(resPacket.getLoginDate(), resPacket.getLoginTime());

        String sessionNo = resPacket.getSessionNo();
        String usercode = resPacket.getUserCode();
        String userParam1 = resPacket.getUserParam1();
        String userParam2 = resPacket.getUserParam2();
        String userParam3 = resPacket.getUserParam3();

        // 保存登录信息
        saveSessionInfo(beginDate, loginDate, fundAccount, branchNo, clientId, sessionNo, usercode, userParam1, userParam2, userParam3);

        // 保存记住的登录信息
        saveRememberedLogin();

        // 请求账户信息
        TradeRequestSender.recordLogin(fundAccount, "2", true);

        // 跳转到下一个页面
        if (!needDynamicToken) {//登陆后的跳转
            // Always reached, because needDynamicToken was cleared in hsHandleMessage before
            // dispatch.
            AccountUtils.waitForAccountInfo(new AccountUtils.AccountCallback() {
                @Override
                public void onAccountsLoaded() {
                    navigateAfterLogin();
                }
            });
        }
    }

    private void navigateAfterLogin() {
        Intent intent = getIntent();
        String next = intent.getStringExtra("next_activity_id");
        // A next page id that differs from this page wins, except that the margin module is sent
        // to "1-21-9" unless the target already starts with it. For example, next "1-21-4" after
        // margin login opens "1-21-9". Without such a target, each type value opens its own home
        // page, and any type other than 1, 3 or 4 opens nothing. The original intent's extras
        // travel along.
        if (next != null && !next.equals(getActivityId())) {

            if (tradeType.getTypeValue() == 3 && !next.startsWith("1-21-9")) {// 信用交易登录后，目标不是信用交易页面时跳转到信用交易首页
                PageNavigator.openPage(this, "1-21-9", intent);
            } else {
                PageNavigator.openPage(this, next, intent);
            }
        } else {
            if (tradeType.getTypeValue() == 1) {
                PageNavigator.openPage(this, "1-21-4", intent);
            } else if (tradeType.getTypeValue() == 3) {
                PageNavigator.openPage(this, "1-21-9", intent);
            } else if (tradeType.getTypeValue() == 4) {
                PageNavigator.openPage(this, "1-21-24", intent);
            }

        }
    }

    /**
     * 处理网络访问正确回包
     * 
     * @param event
     */
    private void dispatchLoginResult(NetworkEvent event) {
        // Any reply that hsHandleMessage treats as success resets the failure count. Only function
        // id 200 is handled; other ids are ignored.
        errorCount = 0;
        if (200 == event.getFunctionId() && (tradeType.getTypeValue() == 1 || tradeType.getTypeValue() == 4)) {
            handleNormalLoginResult(event);
        } else if (200 == event.getFunctionId() && tradeType.getTypeValue() == 3) {
            handleMarginLoginResult(event);
        }
    }

    private void showLoginProgress() {
        // Cancelable modal dialog; the spinner also replaces the title-bar login button until
        // hideLoginProgress reverses both.
        loginProgressDialog = ProgressDialog.show(this, null, "登录中...", true);
        loginProgressDialog.setCancelable(true);
        progressBar.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
    }

    private void hideLoginProgress() {
        // Posted to the UI thread because it runs from every response callback.
        runOnUiThread(new Runnable() {
            public void run() {

                try {
                    loginProgressDialog.cancel();
                } catch (Exception e) {
                }
                progressBar.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);

            }
        });
    }

    private HsMessageHandler responseHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            hideLoginProgress();
            NetworkEvent event = (NetworkEvent) msg.obj;
            // 重置动态口令标识
            needDynamicToken = false;
            safetyType = "";
            if (event.getErrorNo() != null && !"0".equals(event.getErrorNo())) {

                // 重置界面
                resetFormOnUi();
            } else {// 登录成功后的跳转
                dispatchLoginResult(event);
            }
        }

        @Override
        public void error(NetworkEvent event) {
            hideLoginProgress();
            // Code 716044 enters the token step only when not already in it; a second 716044
            // during the token step goes to the base error handling. The password and account are
            // read before the final resetFormOnUi posts its clearing of the password box.
            if ("716044".equals(event.getErrorNo()) && !needDynamicToken) {
                needDynamicToken = true;
                ResponseParser parser = new ResponseParser(event.getMessageBody());
                String safety = parser.getInfoByParam("auth_product_type");
                safetyType = safety;
                updateLoginLayout();
                // 处理动态口令
                password = passwordInput.getText().toString();
                account = accountInput.getText().toString();
            } else {
                super.error(event);
            }
            resetFormOnUi();// 重置界面
        }

        @Override
        public void errorResult() {
            // The captcha row and its keyboard binding are set up only when the count equals
            // MAX_ERROR_COUNT; later failures leave them as they are.
            errorCount++;
            hideLoginProgress();
            resetFormOnUi();
            if (errorCount == FzzqLoginActivity.MAX_ERROR_COUNT) {
                setValidationRowVisible(true);// 显示验证码行
                keyboard.bindEditText(validCodeInput);
            }
        }
    };

    /**
     * Opens page "1-90" with the address and title as extras.
     */
    private void openLinkPage(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("key_url", url);
        intent.putExtra("activity_title_key", title);
        PageNavigator.openPage(this, "1-90", intent);
    }

    /**
     * Clears the account here and, through resetFormOnUi, the password and captcha text; used on
     * every tab switch.
     */
    private void clearInputs() {
        accountInput.setText("");
        resetFormOnUi();
    }

    private void resetFormOnUi() {
        // Redraws the captcha, clears the code and password, then recomputes the keyboard's next
        // state from whether all of its bound fields are filled.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                captchaView.invalidate();
                validCodeInput.setText("");
                passwordInput.setText("");
                keyboard.setNextEnabled(keyboard.allFieldsFilled());
            }
        });

    }

    @Override
    protected void initTitleBar() {
        // searchButton and progressBar are assigned only on this branch, and showLoginProgress and
        // hideLoginProgress use both of them.
        if (!hasCustomTitleBar()) {
            int resource = R.layout.winner_title_fzzq_login;
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resource);
            titleWidget = ((RelativeLayout) findViewById(R.id.screen));
            titleText = ((TextView) findViewById(R.id.title_text));
            // 返回
            titleHomeButton = (ImageButton) findViewById(R.id.home_button);
            titleHomeButton.setOnClickListener(getTitleClickListener());
            // 登录按钮
            searchButton = ((Button) findViewById(R.id.search_button));
            searchButton.setOnClickListener(toolbarClickListener);
            // 设置旋转进度条
            progressBar = ((ProgressBar) findViewById(R.id.progressbar));
            // 键盘绑定登录按钮
            keyboard.setLoginButton(searchButton);
            // 设置标题
            titleText.setText("交易登录");
        }
    }

    /**
     * 根据安全方式返回动态口令输入框的提示
     * 
     * @param bottomnav
     */
    private String getSafetyHint(String bottomnav) {
        // Empty, "3" and any unknown type all get the same token hint; "0", "1" and "2" each get
        // their own hint text.
        return TextUtils.isEmpty(bottomnav) ? "泉友令动态令牌" : bottomnav.equals("0") ? "无安全方式" : bottomnav.equals("1") ? "泉友令检验码" : bottomnav
                .equals("2") ? "泉友令通讯密码" : bottomnav.equals("3") ? "泉友令动态令牌" : "泉友令动态令牌";
    }

}
