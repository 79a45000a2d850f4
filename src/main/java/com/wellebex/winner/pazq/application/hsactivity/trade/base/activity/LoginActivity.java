/*
 * Runs the trade login screen. It fills the trade-type and account-type spinners from the data
 * store's trade types, checks what the user typed, and builds a request packet that matches the
 * selected trade type's value: LoginPacket for 1 and 4, DxLoginPacket for 2, MarginLoginPacket for
 * 3. The packet goes out through TradeRequestSender, and mHandler is registered as the reply
 * target. When a trade login reply succeeds, mHandler parses it back into the same packet field,
 * builds a Session, stores it, and saves the account history in DbUtils. It then hands over to
 * finishLogin, which picks the next page. The fields currentTradeType, loginRequestId,
 * loginResponded and safetyItems tie each send to its reply, so doLogin or resetLogin must run
 * before a reply is parsed.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.data.packet.golden.GoldenIdeaPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginLoginPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.comm.data.packet.trade.account.SpecialUserVerifyPacket;
import com.wellebex.sdk.comm.data.packet.trade.account.UserMobileQueryPacket;
import com.wellebex.sdk.comm.data.packet.trade.special.DxLoginPacket;
import com.wellebex.sdk.comm.data.packet.user.UserLoginPacket;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.MarginRiskHelper;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.state.LoginStateHolder;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeAccount;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.GlobalKeys;
import com.wellebex.winner.pazq.util.StringUtils;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;

/**
 * 交易登录 主登录界面
 */
public class LoginActivity extends TradeAbstractActivity implements AbstractActivity.OwnTitleScreen, MySoftKeyBoard.MainLayoutHost, MySoftKeyBoard.KeyBoardCallBack, IDataCallBack
{
    /**
     * Database key, and also an intent extra name. mHandler appends tradeTypeIndex to it, so each
     * trade type keeps its own last account ("account0", "account1", ...).
     * handleAccountLoginSuccess writes it both with and without the suffix. onChildActivityResult
     * reads it as the extra that carries a chosen account.
     */
    public static final String KEY_ACCOUNT = "account";
    /**
     * Database key of the login history. The history is one comma-separated string of TradeAccount
     * save strings, and saveTradeAccountHistory keeps the newest entry first. findHistoryTradeType
     * reads it to guess a 12-digit account's trade type, and refreshAccountDropdown reads it to
     * fill the account suggestions.
     */
    public static final String KEY_TRADE_ACCOUNT = "winner_trade_account";
    /**
     * Database key, suffixed with tradeTypeIndex. Under it mHandler stores the account-type
     * spinner position as a decimal string after a successful trade login.
     */
    public static final String KEY_ACCTYPE = "acctype";
    /**
     * Database key holding tradeTypeIndex as a string. initTradeTypes reads it back to preselect
     * the last trade type when the launch intent's "tradeType" extra is 1 or missing.
     */
    public static final String KEY_TRADETYPE = "tradetype";
    /**
     * Request code that onActivityResult accepts. Any other code, or a RESULT_CANCELED result, is
     * ignored there.
     */
    public static final int GET_ACCOUNT = 0;

    /**
     * Extra login field that setViewCenter appends to the account-type list for hybrid launches
     * only. It is matched by its name. When the selected spinner item's text equals that name
     * during a hybrid launch, isUserAccountLogin turns on, and doLogin sends a UserLoginPacket
     * instead of a trade packet.
     */
    private static final TradeType.LoginField USER_ACCOUNT_INPUT = new TradeType.LoginField("用户账号", "1", "0");
    private Spinner accountTypeSpinner;
    private AutoCompleteTextView accountEdit;
    private EditText passwordEdit;
    private ImageView clearPwdButton;
    private EditText verifyCodeEdit;
    private TextView newAccountLink;
    private TextView loginProblemsLink;
    private Spinner tradeTypeSpinner;
    private TableRow tradeTypeRow;
    private TableRow tradeTypeSpinnerRow;
    private TableRow verifyRow;
    private Button loginButton;
    private ImageAffix captchaView;
    private ProgressDialog loginProgressDialog;
    private TextView loginTipView;
    private View gapView;
    private LinearLayout extraEntryLayout;
    private View middleGap;
    private TextView pwdTipView;
    private ImageView pwdShowButton;
    /**
     * Whether the password is shown in plain text. pwd_show flips it, and the eye icon and the
     * transformation method are switched to match.
     */
    private Boolean isPasswordVisble = false;
    /**
     * Counts consecutive failed replies that reach the failure branch of mHandler. At 3 or more,
     * the captcha row is shown and the password errors offer a recovery dialog. The success branch
     * for trade replies resets it to 0.
     */
    private int loginFailCount = 0;
    /**
     * Event id returned by TradeRequestSender.sendLogin for the latest trade login request.
     * mHandler builds a Session only for a reply whose event id equals this value or 0, so replies
     * to older requests are skipped.
     */
    private int loginRequestId = 0;
    /**
     * Event id of the latest user-account login request. handleAccountLoginSuccess compares it
     * against the reply the same way loginRequestId is used for trade logins.
     */
    private int accountLoginRequestId = 0;
    /**
     * Holds the outgoing user-account request, then handleAccountLoginSuccess replaces it with the
     * parsed reply.
     */
    private UserLoginPacket loginRequest;
    /**
     * Same object, two roles: doLogin fills it as the request for trade types 1 and 4, and
     * mHandler replaces it with the parsed reply. Later reads such as parsePASession and the
     * security dialog therefore see reply data.
     */
    private LoginPacket loginPacket;
    private DxLoginPacket dxLoginPacket;
    private MarginLoginPacket marginLoginPacket;
    /**
     * Trade type that decides which packet is built and parsed. The trade-type spinner, doLogin in
     * unified mode and resetLogin all change it, so a reply is parsed against whatever type was
     * current when it arrives.
     */
    private TradeType currentTradeType;
    /**
     * Routes finishLogin to margin pages and to the risk check. Sending a margin request sets it
     * to true, and the reply's asset_type can set it again: "1" makes it true, "0" makes it false.
     */
    private boolean isMarginAccount;
    /**
     * True when the login was started with trade type value 4. It is used together with asset_type
     * "0" to build the session's trade type, and in finishLogin to route to the 1-21-24 page.
     */
    private boolean isCreditAccount;
    /**
     * True when any of the five hybrid launch flags is set. It enables the user-account field and
     * the hybrid page jumps after login.
     */
    private boolean isHybrid;
    private boolean isHybridDt;
    private boolean isHybridIr;
    private boolean isHybridData;
    private boolean isHybridPc;
    private boolean isHybridMi;
    /**
     * Chosen by the account-type spinner listener. When true, doLogin takes the user-account path
     * and mHandler sends a reply with function id 20056 to handleAccountLoginSuccess.
     */
    private boolean isUserAccountLogin;
    /**
     * Filled only by onActivityResult, with the saved accounts whose type matches the returned
     * type.
     */
    private List<LoginAccount> accountList;
    private ScrollView scrollView;
    /**
     * Position of the selected trade type in the data store list. It is also the suffix of the
     * per-type database keys, so changing its meaning would orphan saved accounts.
     */
    private int tradeTypeIndex;
    private String sessionKey;
    /**
     * Error text from the latest trade login reply. It is null when the reply's error_no is "0",
     * and a non-empty value shows a toast instead of building a session.
     */
    private String errorMessage = null;
    /**
     * Title passed on to the hybrid page opened after login. It comes from the "HybridDtTitle"
     * extra.
     */
    private String hybridTitle;
    /**
     * Phone number from the mobile verification reply. The SMS requests use it, and the security
     * dialog shows it when the reply has no last operation IP.
     */
    private String userPhone;
    /**
     * ID type from the mobile verification reply. It is reused by requestSpecialVerify, so that
     * dialog has to have run first for the value to be set.
     */
    private String idType;
    /**
     * ID number typed into the mobile verification dialog. It is kept for the later special-verify
     * SMS request.
     */
    private String idNumber;
    /**
     * Launch intent kept so setViewCenter can clear "add_stock_account_login" after acting on it
     * once.
     */
    private Intent launchIntent;
    private Context context;
    // 调用方标志码
    private String nextActivityId;
    /**
     * Security verification methods parsed by fillSafetyItems. Only the first one's type is sent,
     * through firstSafetyType, as the entrust safety value. An empty list sends "0".
     */
    private List<SafetyItem> safetyItems = new ArrayList<SafetyItem>(4);

    /**
     * Order matters: the indices 0, 1 and 2 of this array are the cases handled in the
     * login-problems choice listener.
     */
    private String[] loginProblemItems = {"找回资金账号", "忘记资金账号密码", "忘记手机登录密码"};

    /**
     * When true, the back-key path calls resetRenYiMenLogin. That method pushes a LoginInfo with
     * status -1 and clears this flag.
     */
    public boolean isRenYiMenLogin = false;

    // 是否去掉融资融券登录入口，只保留统一登录
    private boolean isMarginEditRemoved = false;

    /**
     * Looks up the trade type at the chosen position, only when the data store has types. In that
     * case it refreshes the account suggestions even if the position is out of range.
     */
    AdapterView.OnItemSelectedListener tradeTypeSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (PASApplication.getInstance2().getDataStore().getTradeTypes() != null
                && PASApplication.getInstance2().getDataStore().getTradeTypes().size() != 0)
            {
                // Bounds guard: a position past the list end keeps the previous currentTradeType
                // instead of throwing.
                if (position < PASApplication.getInstance2().getDataStore().getTradeTypes().size())
                {
                    currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(position);
                }
                refreshAccountDropdown();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * 交易账户类别列表
     */
    public class LoginAccount
    {
        public String name; // 昵称
        public String id; // 用户id
        public String phone; // 手机
        public String idNo; // 身份证号码
        public String account; // 用户帐号
        public String type; // 帐号类型

        /**
         * Splits on "&" and needs at least six parts. For example, "n&i&p&d&a&t" sets name=n,
         * id=i, phone=p, idNo=d, account=a, type=t. With null input or fewer than six parts, every
         * field stays null.
         */
        public void parseFromString(String s)
        { // 解析
            if (s != null)
            {
                String[] strs = s.split("&");
                if (strs.length >= 6)
                {
                    this.name = strs[0];
                    this.id = strs[1];
                    this.phone = strs[2];
                    this.idNo = strs[3];
                    this.account = strs[4];
                    this.type = strs[5];
                }
            }
        }
    }

    /**
     * One listener shared by several views and dispatched on view id. The Intent made up front is
     * used only by the forget-password case.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.pwd_show:
                    // Flips between masked and plain password text, swapping the eye icon and
                    // logging which way the user switched.
                    if (isPasswordVisble)
                    {
                        isPasswordVisble = false;
                        pwdShowButton.setImageBitmap(BitmapResUtil.decodeResource(R.drawable.hide_pwd));
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        EventTracker.onEvent(LoginActivity.this, "notshow", "land");
                    }
                    else
                    {
                        isPasswordVisble = true;
                        pwdShowButton.setImageBitmap(BitmapResUtil.decodeResource(R.drawable.show_pwd));
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        EventTracker.onEvent(LoginActivity.this, "display", "land");
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    break;
                case R.id.captcha_view:
                    // Redraws the captcha view on tap. doLogin later compares the typed code with
                    // captchaView.getCode().
                    captchaView.invalidate();
                    break;
                case R.id.login_btn:
                    // The raw field text is passed as is, without trimming. resetLogin, by
                    // contrast, trims both values.
                    final String account = accountEdit.getText().toString();
                    final String password = passwordEdit.getText().toString();
                    doLogin(account, password);
                    EventTracker.onEvent(LoginActivity.this, "login", "land");
                    break;
                case R.id.login_clear_pwd:
                    passwordEdit.setText("");
                    break;
                case R.id.new_account_link:
                    // 开户
                    String cache = PASApplication.getInstance2().getDataManager().get(2,
                        "new_home_config");
                    AppMainConfBean mainConfBean = JSON.parseObject(cache, AppMainConfBean.class);
                    if (mainConfBean != null && mainConfBean.Switch != null)
                    {
                        if (mainConfBean.Switch.openAccount == 0)
                        {
                            ShareHelper.openAccount(LoginActivity.this, "", "", "", "");
                        }
                        else
                        {
                            ShareHelper.openAccountPage(LoginActivity.this);
                        }
                    }
                    else
                    {
                        ShareHelper.openAccount(LoginActivity.this, "", "", "", "");
                    }
                    EventTracker.onEvent(LoginActivity.this, "openaccount", "land");
                    break;
                case R.id.login_problems:
                    // 隐藏软键盘
                    hideSoftKeyBoards();
                    // The choice dialog is shown over the parent activity. Every pick ends in
                    // finish(), even one outside 0–2, because finish() follows the switch.
                    ChoiceDialogs.showChoiceDialog(getParent(), null, loginProblemItems, null, new OnItemSelectedListener()
                    {

                        @Override
                        public void onItemSelected(String selectText, int index)
                        {
                            switch (index)
                            {
                                case 0: // 找回资金账号
                                    EventTracker.onEvent(LoginActivity.this, "recovercapitalpassword", "land");
                                    PageNavigator.openUrl(LoginActivity.this, AppConstants.UrlConstants.FIND_FUND_ACCOUNT_URL,
                                        "找回资金账号");
                                    break;
                                case 1: // 忘记资金账号密码
                                    EventTracker.onEvent(LoginActivity.this, "forgetcapitalpassword", "land");
                                    PageNavigator.openUrl(LoginActivity.this, AppConstants.UrlConstants.FIND_FUND_PASSWORD_URL,
                                        "找回资金账号密码");
                                    break;
                                case 2: // 忘记手机登陆密码
                                    EventTracker.onEvent(LoginActivity.this, "forgetphonelandpassword", "land");
                                    PageNavigator.openUrl(LoginActivity.this, AppConstants.UrlConstants.FIND_MOBILE_PASSWORD_URL,
                                        "找回手机登陆密码");
                                    break;
                                default:
                                    break;
                            }

                            finish();
                        }
                    });
                    EventTracker.onEvent(LoginActivity.this, "passwordproblem", "land");
                    break;
                case R.id.forget_password_link: // 忘记密码
                    // Opens page 1-90 with the fund-password URL in "key_url", then closes the
                    // login screen.
                    intent.putExtra("key_url", AppConstants.UrlConstants.FIND_FUND_PASSWORD_URL);
                    PageNavigator.openPage(LoginActivity.this, "1-90", intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选中账号在账号列表中的位置
     */
    int selectedAccountIndex = 0;

    /**
     * True until initTradeTypes has run setViewCenter once. This lets a hybrid launch preselect
     * the user-account field on first display only; later trade-type changes select position 0.
     */
    private boolean isInitialLoad = true;

    /**
     * Set once a login reply has been accepted. While it is true, mHandler ignores every further
     * successful reply of any function id, until doLogin or finishLogin clears it.
     */
    private boolean loginResponded = false;

    /**
     * Receives every reply for requests sent with this handler: logins, SMS and special-verify
     * requests, golden idea queries and account info queries. msg.obj must be a NetworkEvent.
     * Success and failure are split on the return code, and success is then split by function id.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            final NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
            // Entered on success, on errors -50003 or -50007, or when resetLogin returns false.
            // Because of short-circuiting, resetLogin runs only for other failures. When it sends
            // a margin retry and returns true, this reply is dropped and the progress dialog stays
            // up until the retry's reply arrives.
            if (iNetworkEvent.getReturnCode() == 0 || "-50003".equals(iNetworkEvent.getErrorNo())
                || "-50007".equals(iNetworkEvent.getErrorNo()) || !resetLogin())
            {
                // Dismisses both the base class progress dialog and the login dialog. The login
                // dialog is only dismissed while the activity is alive, and then nulled so
                // onDestroy skips it.
                dismissProgressDialog();
                if (loginProgressDialog != null && loginProgressDialog.isShowing() && !isFinishing())
                {
                    loginProgressDialog.dismiss();
                    loginProgressDialog = null;
                }

                // The "type" entry is set only for trade values 1 and 3. It uses currentTradeType
                // at reply time, so after a resetLogin retry it reports the retried type.
                Map<String, String> loginMap = new HashMap<String, String>();
                if (currentTradeType.getTypeValue() == 1)
                {
                    loginMap.put("type", GlobalKeys.TYPE_NORMAL);
                }
                else if (currentTradeType.getTypeValue() == 3)
                {
                    loginMap.put("type", GlobalKeys.TYPE_MARGIN);
                }
                if (iNetworkEvent.getReturnCode() != 0)
                {
                    loginMap.put("result", GlobalKeys.RESULT_FAIL);
                }
                else
                {
                    loginMap.put("result", GlobalKeys.RESULT_SUCCESS);
                }
                EventTracker.onEvent(context, "login", "trade", loginMap);

                // I/O time is end minus start reported by the network event. For example, 1200 and
                // 1450 give "250", logged with the label "subsystem|function".
                long startIOTime = iNetworkEvent.getStartTime();
                long endIOTime = iNetworkEvent.getEndTime();
                long ioTime = endIOTime - startIOTime;
                String networkIOLabel = iNetworkEvent.getSubSystemNo() + "|" + iNetworkEvent.getFunctionId();
                Map<String, String> netIOMap = new HashMap<String, String>();
                netIOMap.put("returnCode", String.valueOf(iNetworkEvent.getReturnCode()));
                netIOMap.put("errCode", String.valueOf(iNetworkEvent.getErrorNo()));
                netIOMap.put("ioTime", String.valueOf(ioTime));
                EventTracker.onEvent(context, "networkIO", networkIOLabel, netIOMap);

                if (iNetworkEvent.getReturnCode() == 0)
                {
                    // Duplicate guard: once a login reply has been accepted, later successes are
                    // skipped here without touching the UI.
                    if (loginResponded)
                    {
                        return;
                    }

                    // The user-account path is taken only when that mode is active and the reply's
                    // function id is 20056. Other replies fall through to the trade handling
                    // below.
                    if (isUserAccountLogin && iNetworkEvent.getFunctionId() == 20056)
                    {
                        // 用户账号登录
                        handleAccountLoginSuccess(iNetworkEvent);
                    }
                    else
                    {
                        // Stores client_id from a 710030 reply as the web client id. Because
                        // 710030 has no branch of its own below, it then reaches the final else.
                        // That resets loginFailCount and the token, and returns at the function-id
                        // check.
                        if (iNetworkEvent.getFunctionId() == 710030)
                        {
                            BizPacket tablePacket = new BizPacket(iNetworkEvent.getMessageBody());
                            PASApplication.getInstance2().getDataStore().getCurrentSession().setWebClientId(tablePacket.getInfoByParam("client_id"));
                        }
                        // Non-login replies are handled first. The SMS, special-verify and
                        // mobile-check ids each call one helper and stop. The golden idea replies
                        // are handed to handleGoldenIdea on the UI thread.
                        if (iNetworkEvent.getFunctionId() == 65040)
                        {
                            showSmsSentToast(iNetworkEvent);
                        }
                        else if (iNetworkEvent.getFunctionId() == 28009)
                        {
                            requestSpecialVerify(iNetworkEvent);
                        }
                        else if (iNetworkEvent.getFunctionId() == 28363)
                        {// 手机校验
                            showMobileVerifyDialog(iNetworkEvent);
                        }
                        else if (iNetworkEvent.getFunctionId() == 710107)
                        {
                            // 金点子
                            runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_JOIN");
                                }
                            });
                        }
                        else if (iNetworkEvent.getFunctionId() == 710116)
                        {
                            // 金点子
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_UPDATE");
                                }
                            });
                        }
                        else if (710117 == iNetworkEvent.getFunctionId())
                        {
                            // 金点子
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_APPLY_CARD");
                                }
                            });
                        }
                        else
                        {
                            // Any other function id arrives here. The failure count and the token
                            // are updated before the id is checked, so even replies that then
                            // return early change them.
                            loginFailCount = 0;
                            String logonToken = iNetworkEvent.getLoginToken();
                            loginToken = iNetworkEvent.getLoginToken();
                            // The reply is parsed with the packet class matching both the trade
                            // type value and the function id. 1 or 4 take 200 or 28017, 2 takes
                            // 28017, and 3 takes 200. Any other pairing returns without changing
                            // state.
                            if ((1 == currentTradeType.getTypeValue() || 4 == currentTradeType.getTypeValue())
                                && (iNetworkEvent.getFunctionId() == 200 || iNetworkEvent.getFunctionId() == 28017))
                            {
                                loginPacket = new LoginPacket(iNetworkEvent.getMessageBody());
                                sessionKey = loginPacket.getSessionKey();
                                loginResponded = true;
                                errorMessage = loginPacket.getErrorNo().equals("0") ? null : loginPacket.getErrorInfo();
                            }
                            else if (2 == currentTradeType.getTypeValue()
                                && iNetworkEvent.getFunctionId() == 28017)
                            {
                                dxLoginPacket = new DxLoginPacket(
                                    iNetworkEvent.getMessageBody());
                                loginResponded = true;
                                errorMessage = dxLoginPacket.getErrorNo().equals("0") ? null : dxLoginPacket.getErrorInfo();
                            }
                            else if (3 == currentTradeType.getTypeValue()
                                && iNetworkEvent.getFunctionId() == 200)
                            {
                                marginLoginPacket = new MarginLoginPacket(iNetworkEvent.getMessageBody());
                                loginResponded = true;
                                errorMessage = marginLoginPacket.getErrorNo().equals("0") ? null : marginLoginPacket.getErrorInfo();
                            }
                            else
                            {
                                return;
                            }
                            // A reply with a non-zero error_no is shown as a short toast (duration
                            // 0 is Toast.LENGTH_SHORT). The password is cleared and the captcha
                            // redrawn, and no session is built.
                            if (!StringUtils.isEmpty(errorMessage))
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Error 716044 on a login reply carries a new
                                        // "auth_product_type". It refills safetyItems, so the next
                                        // doLogin sends the first listed method through
                                        // firstSafetyType.
                                        if ((iNetworkEvent.getFunctionId() == 200 || iNetworkEvent.getFunctionId() == 28017)
                                            && iNetworkEvent.getErrorNo().equals("716044"))
                                        {

                                            String safety = new ResponseParser(iNetworkEvent.getMessageBody())
                                                .getInfoByParam("auth_product_type");
                                            if (!StringUtils.isEmpty(safety))
                                            {
                                                if (safetyItems.size() > 0)
                                                {
                                                    safetyItems.clear();
                                                }
                                                fillSafetyItems(safety);
                                            }
                                        }
                                        Toast.makeText(LoginActivity.this, errorMessage, 0).show();
                                        passwordEdit.setText("");
                                        captchaView.invalidate();
                                    }
                                });
                            }
                            else if (iNetworkEvent.getEventId() == loginRequestId || iNetworkEvent.getEventId() == 0)
                            {
                                // Marks the reply as handled before any parsing, so later success
                                // replies are ignored even if a branch below returns early.
                                if (isFinishing())
                                {
                                    return;
                                }
                                else
                                {
                                    loginResponded = true;
                                }
                                // Each value starts null and is set only by the branch for the
                                // current trade type. Whatever a branch leaves unset goes into
                                // userinfo and the Session as null.
                                String alertString = null;
                                String fundAccount = null;
                                String branchno = null;
                                String initDate = null;
                                String loginDate = null;
                                String clientId = null;
                                String clientName = null;
                                String corpEndDate = null;
                                String corpRiskLevel = null;
                                String corpRiskLevelName = null;
                                String corpValidFlag = null;
                                String assetType = null;
                                String userParam1 = null;
                                String userParam2 = null;
                                String userParam3 = null;
                                String sessionNo = null;
                                String clientRights = null;
                                Map<String, String> userinfo = new HashMap<String, String>();
                                if ((1 == currentTradeType.getTypeValue() || 4 == currentTradeType.getTypeValue())
                                    && (iNetworkEvent.getFunctionId() == 200 || iNetworkEvent.getFunctionId() == 28017))
                                {

                                    fundAccount = loginPacket.getFundAccount();
                                    if (fundAccount != null && fundAccount.trim().length() <= 0)
                                    {
                                    }
                                    // When the reply has no branch number, the first four
                                    // characters of a fund account longer than 8 are used. For
                                    // example, "123456789012" gives "1234"; an 8-character account
                                    // leaves branchno null.
                                    String cuakhh = loginPacket.getBranchNo();
                                    if (cuakhh != null && cuakhh.trim().length() > 0)
                                    {
                                        branchno = cuakhh;
                                    }
                                    else if (fundAccount.length() > 8)
                                    {
                                        branchno = fundAccount.substring(0, 4);
                                    }
                                    // Falls back to the "session_num" field when the packet's
                                    // session number is empty.
                                    sessionNo = loginPacket.getSessionNo();
                                    if (StringUtils.isEmpty(sessionNo))
                                    {
                                        sessionNo = loginPacket.getInfoByParam("session_num");
                                    }
                                    userinfo.put("SessionNo", sessionNo);
                                    String usercode = loginPacket.getUserCode();
                                    if (!StringUtils.isEmpty(usercode))
                                    {
                                        userinfo.put("UserCode", usercode);
                                    }
                                    String clientid = loginPacket.getClientId();
                                    if (clientid != null && clientid.trim().length() > 0)
                                    {
                                        clientId = clientid;
                                    }
                                    String clientname = loginPacket.getClientName();
                                    if (clientname != null && clientname.trim().length() > 0)
                                    {
                                        clientName = clientname;
                                    }
                                    userParam1 = loginPacket.getUserParam1();
                                    userParam2 = loginPacket.getUserParam2();
                                    userParam3 = loginPacket.getUserParam3();
                                    alertString = loginPacket.getAlertInfo();
                                    String loginYear = loginPacket.getLoginDate();
                                    String loginTime = loginPacket.getLoginTime();
                                    // Date and time from the reply are merged by
                                    // AccountUtils.formatLoginDate into the single string saved as
                                    // the session's login date.
                                    loginDate = AccountUtils.formatLoginDate(loginYear, loginTime);
                                    corpEndDate = loginPacket.getCorpEndDate();
                                    corpRiskLevel = loginPacket.getCorpRiskLevel();
                                    corpRiskLevelName = loginPacket.getCorpRiskLevelName();
                                    corpValidFlag = loginPacket.getCorpValidFlag();
                                    assetType = loginPacket.getAssetType();
                                    clientRights = loginPacket.getClientRights();
                                }
                                else if (2 == currentTradeType.getTypeValue()
                                    && iNetworkEvent.getFunctionId() == 28017)
                                {
                                    // The type-2 and margin branches stop with a toast when the
                                    // reply lacks a fund account. loginResponded is already true
                                    // by then, so a later duplicate success is still ignored.
                                    fundAccount = dxLoginPacket.getFundAccount();
                                    if (fundAccount == null || fundAccount.trim().length() <= 0)
                                    {
                                        StringUtils.showToast("柜台没有返回资金账号！");
                                        return;
                                    }
                                    String cuakhh = dxLoginPacket.getBranchNo();
                                    if (cuakhh != null && cuakhh.trim().length() > 0)
                                    {
                                        branchno = cuakhh;
                                    }
                                    else if (fundAccount.length() > 8)
                                    {
                                        branchno = fundAccount.substring(0, 4);
                                    }
                                    initDate = dxLoginPacket.getInitDate();

                                    // Chained assignment: the type-2 session number goes both into
                                    // the local used below and into sessionNo, which the common
                                    // code writes again.
                                    String dxSessionNo = sessionNo = dxLoginPacket.getSessionNo();
                                    if (!StringUtils.isEmpty(dxSessionNo))
                                    {
                                        userinfo.put("SessionNo", dxSessionNo);
                                    }
                                    String usercode = dxLoginPacket.getUserCode();
                                    if (!StringUtils.isEmpty(usercode))
                                    {
                                        userinfo.put("UserCode", usercode);
                                    }
                                    String clientid = dxLoginPacket.getClientId();
                                    if (clientid != null && clientid.trim().length() > 0)
                                    {
                                        userinfo.put("client_id", clientid);
                                    }
                                    String clientname = dxLoginPacket.getClientName();
                                    if (clientname != null && clientname.trim().length() > 0)
                                    {
                                        clientName = clientname;
                                        userinfo.put("client_name", clientName);
                                    }
                                    alertString = dxLoginPacket.getAlertInfo();

                                    loginDate = AccountUtils.formatLoginDate(dxLoginPacket.getLoginDate(),
                                        dxLoginPacket.getLoginTime());

                                }
                                else if (3 == currentTradeType.getTypeValue()
                                    && iNetworkEvent.getFunctionId() == 200)
                                {
                                    fundAccount = marginLoginPacket.getFundAccount();
                                    if (fundAccount == null || fundAccount.trim().length() <= 0)
                                    {
                                        showToast("柜台没有返回资金账号！");
                                        return;
                                    }
                                    String cuakhh = marginLoginPacket.getBranchNo();
                                    if (cuakhh != null && cuakhh.trim().length() > 0)
                                    {
                                        branchno = cuakhh;
                                    }
                                    else if (fundAccount.length() > 8)
                                    {
                                        branchno = fundAccount.substring(0, 4);
                                    }
                                    sessionNo = marginLoginPacket.getSessionNo();
                                    if (!StringUtils.isEmpty(sessionNo))
                                    {
                                        userinfo.put("SessionNo", sessionNo);
                                    }
                                    String usercode = marginLoginPacket.getUserCode();
                                    if (!StringUtils.isEmpty(usercode))
                                    {
                                        userinfo.put("UserCode", usercode);
                                    }
                                    String clientid = marginLoginPacket.getClientId();
                                    if (clientid != null && clientid.trim().length() > 0)
                                    {
                                        clientId = clientid;
                                    }
                                    String clientname = marginLoginPacket.getClientName();
                                    if (clientname != null && clientname.trim().length() > 0)
                                    {
                                        clientName = clientname;
                                    }
                                    initDate = marginLoginPacket.getInitDate();
                                    alertString = marginLoginPacket.getInfoByParam("alert_info");
                                    String loginYear = marginLoginPacket.getLoginDate();
                                    String loginTime = marginLoginPacket.getLoginTime();
                                    loginDate = AccountUtils.formatLoginDate(loginYear, loginTime);
                                    assetType = marginLoginPacket.getAssetType();
                                    userParam1 = marginLoginPacket.getUserParam1();
                                    userParam2 = marginLoginPacket.getUserParam2();
                                    userParam3 = marginLoginPacket.getUserParam3();
                                    sessionNo = marginLoginPacket.getSessionNo();
                                }

                                // The account-type spinner position indexes getLoginInput(). This
                                // works because setViewCenter built the spinner adapter from that
                                // same, already filtered list.
                                int isd = accountTypeSpinner.getSelectedItemPosition();
                                userinfo.put("input_content", currentTradeType.getLoginInput().get(isd).type);
                                userinfo.put("content_type", currentTradeType.getLoginInput().get(isd).mode);
                                userinfo.put("init_date", initDate);
                                userinfo.put("corp_end_date", corpEndDate);
                                userinfo.put("corp_risk_level", corpRiskLevel);
                                userinfo.put("corp_risklevel_name", corpRiskLevelName);
                                userinfo.put("corp_valid_flag", corpValidFlag);
                                userinfo.put("UserParam1", userParam1);
                                userinfo.put("UserParam2", userParam2);
                                userinfo.put("UserParam3", userParam3);
                                // This unconditional put replaces any SessionNo added above, so
                                // the stored value is always the branch's sessionNo, null
                                // included.
                                userinfo.put("SessionNo", sessionNo);
                                // Saves the security method that was sent with the request, taken
                                // from the current safetyItems.
                                userinfo.put("entrust_safety", firstSafetyType());
                                userinfo.put("client_rights", clientRights);
                                Session session = new Session();
                                session.setUserInfo(userinfo);
                                session.setFundAccount(fundAccount);
                                session.setBranchNo(branchno);
                                session.setOpBranchNo(branchno);
                                session.setLoginDate(loginDate);
                                session.setClientId(clientId);
                                session.setClientName(clientName);
                                session.setAccountContent(accountEdit.getText().toString());
                                session.setPassword(passwordEdit.getText().toString());
                                session.setTokenId(logonToken);
                                // The clone lets asset_type relabel the session's trade type
                                // without changing currentTradeType. Later code in this method
                                // still routes on currentTradeType.
                                TradeType tradeType = currentTradeType.clone();
                                // asset_type "0" gives value 4 for a type-4 login and value 1
                                // otherwise; "1" gives value 3 and marks a margin account. Any
                                // other value keeps the clone as it was.
                                if (!StringUtils.isEmpty(assetType))
                                {
                                    if ("0".equals(assetType) && isCreditAccount)
                                    { // 个股期权
                                        isMarginAccount = false;
                                        tradeType.setTypeName("个股期权");
                                        tradeType.setTypeValue(4);
                                    }
                                    else if ("0".equals(assetType))
                                    { // 普通账户
                                        isMarginAccount = false;
                                        tradeType.setTypeName("普通交易");
                                        tradeType.setTypeValue(1);
                                        session.setAccountType("1");
                                        session.setAccountName("资金账号");
                                    }
                                    else if ("1".equals(assetType))
                                    { // 融资融券
                                        isMarginAccount = true;
                                        tradeType.setTypeName("融资融券");
                                        tradeType.setTypeValue(3);
                                        session.setAccountType("3");
                                        session.setAccountName("融资融券");
                                    }
                                }
                                session.setTradeType(tradeType);
                                // 股东账号：登录应答每一行为一个市场（exchange_type）的股东账号（stock_account）
                                com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult accountRows =
                                    new com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult(iNetworkEvent.getMessageBody());
                                HashMap<String, List<String>> stockAccounts = new HashMap<String, List<String>>();
                                for (int row = 0; row < accountRows.getRowCount(); row++)
                                {
                                    accountRows.setIndex(row);
                                    String exchangeType = accountRows.getInfoByParam("exchange_type");
                                    String stockAccount = accountRows.getInfoByParam("stock_account");
                                    if (!StringUtils.isEmpty(exchangeType) && !StringUtils.isEmpty(stockAccount))
                                    {
                                        if (!stockAccounts.containsKey(exchangeType))
                                        {
                                            stockAccounts.put(exchangeType, new ArrayList<String>());
                                        }
                                        stockAccounts.get(exchangeType).add(stockAccount);
                                    }
                                }
                                session.setStockAccountMap(stockAccounts);
                                // 保存普通交易和融资融券的登录信息对象
                                if (currentTradeType.getTypeValue() == 1)
                                {
                                    session.parsePASession(loginPacket);
                                }
                                else if (currentTradeType.getTypeValue() == 3)
                                {
                                    session.parsePASession(marginLoginPacket);
                                }
                                session.getPASession().setLoginToken(loginToken);
                                CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                                // Records that the last login kind was a trade login by replacing
                                // the cached "_USER_lastLoginType" value with "1".
                                cacheManager.remove("_USER_lastLoginType");
                                cacheManager.put("_USER_lastLoginType", "1");
                                // For a normal trade login while LoginState is 1, earlier sessions
                                // are dropped before adding the new one. With more than one
                                // session only the stock sessions are removed; otherwise the list
                                // is cleared.
                                if (currentTradeType.getTypeValue() == 1
                                    && LoginState.getState() == 1)
                                {
                                    if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1)
                                    {
                                        PASApplication.getInstance2().getDataStore().removeStockSessions();
                                    }
                                    else
                                    {
                                        PASApplication.getInstance2().getDataStore().getSessions().clear();
                                    }
                                }
                                PASApplication.getInstance2().getDataStore().addSession(session, true);
                                AccountUtils.notifyAccountsLoaded();

                                // Any "margin_guarantee_submit" setting other than 0 or 4 attaches
                                // an empty stock Session to the new current session.
                                int dbwType = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
                                if (dbwType != 0 && dbwType != 4)
                                {
                                    PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());
                                }
                                // At login level 2, waiting account info and the trade manager's
                                // packet are reset, so the next trade screens reload for the new
                                // account.
                                int loginLevel = LoginState.getState();
                                if (loginLevel == 2)
                                {
                                    AccountUtils.waitForAccountInfo(null);
                                    TradeManager2.getInstance().setTradePacket(null);
                                    TradeManager2.getInstance().reset();
                                }

                                // saveLoginRecord is posted to the UI thread. The three preference
                                // writes then run in one database transaction, locked on the
                                // shared DbUtils instance. setTransactionSuccessful must come
                                // before endTransaction, or the writes roll back.
                                DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                                saveLoginRecord(dbUtils);
                                synchronized (dbUtils)
                                {
                                    dbUtils.getDatabase().beginTransaction();
                                    dbUtils.putValue(KEY_ACCOUNT + tradeTypeIndex, accountEdit.getText().toString(), null);
                                    dbUtils.putValue(KEY_ACCTYPE + tradeTypeIndex,
                                        String.valueOf(accountTypeSpinner.getSelectedItemPosition()), null);
                                    dbUtils.putValue(KEY_TRADETYPE, String.valueOf(tradeTypeIndex), null);
                                    dbUtils.getDatabase().setTransactionSuccessful();
                                    dbUtils.getDatabase().endTransaction();
                                }
                                // Moves this account to the front of the history string read by
                                // the dropdown and by findHistoryTradeType.
                                saveTradeAccountHistory(true);
                                TradeRequestSender.recordLogin(fundAccount, "2", true);
                                MessageCenter.refresh(LoginActivity.this, null);

                                // Hybrid launches open the page named by the first set hybrid
                                // flag, in the order Dt, Ir, Data, Pc, Mi, and forward the web URL
                                // and title.
                                if (isHybrid)
                                {
                                    Intent intent = new Intent();
                                    String url = getIntent().getStringExtra("web_url");
                                    if (url != null)
                                    {
                                        intent.putExtra("web_url", url);
                                    }
                                    if (hybridTitle != null)
                                    {
                                        intent.putExtra("title", hybridTitle);
                                    }
                                    if (!isFinishing())
                                    {
                                        if (isHybridDt)
                                        {
                                            PageNavigator.openPage(LoginActivity.this, "1-24", intent);
                                        }
                                        else if (isHybridIr)
                                        {
                                            PageNavigator.openPage(LoginActivity.this, "1-25", intent);
                                        }
                                        else if (isHybridData)
                                        {
                                            PageNavigator.openPage(LoginActivity.this, "1-93", intent);
                                        }
                                        else if (isHybridPc)
                                        {
                                            PageNavigator.openPage(LoginActivity.this, "1-34", intent);
                                        }
                                        else if (isHybridMi)
                                        {
                                            PageNavigator.openPage(LoginActivity.this, "1-33", intent);
                                        }
                                    }
                                }
                                else
                                {
                                    // With function 1-21-20 enabled, a security info dialog is
                                    // filled from the reply before the login is finished.
                                    // Otherwise the alert message, if any, is shown first.
                                    if (getWinnerApplication().getConfigManager().isFunctionEnabled("1-21-20"))
                                    {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
                                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                        View v = layoutInflater.inflate(R.layout.safety_info, null);
                                        TextView reservedTextView = (TextView) v.findViewById(R.id.reserved_info);
                                        TextView lastLoginTimeTextView = (TextView) v.findViewById(R.id.last_login_time);
                                        TextView networkAddrTextView = (TextView) v.findViewById(R.id.network_addr);
                                        TextView macAddrTextView = (TextView) v.findViewById(R.id.mac_addr);
                                        TextView addrTextView = (TextView) v.findViewById(R.id.addr);
                                        TextView tipView = (TextView) v.findViewById(R.id.safety_info_tips);
                                        LinearLayout regonLayout = (LinearLayout) v.findViewById(R.id.regon_row);
                                        String services = getWinnerApplication().getConfigManager()
                                            .getConfig("sercices_telephone");
                                        // The tip text is a format string from resources, and the
                                        // configured service phone number is substituted into it.
                                        String tips = String.format(getText(R.string.safety_info_tips).toString(), services);
                                        tipView.setText(tips);

                                        String reservedInfo = null;
                                        String lastTime = null;
                                        String netAddr = null;
                                        String macAddr = null;
                                        String addr = null;
                                        if (1 == currentTradeType.getTypeValue()
                                            || 4 == currentTradeType.getTypeValue())
                                        {
                                            reservedInfo = loginPacket.getReserveInfo();
                                            lastTime = loginDate;
                                            // When the reply has no last operation IP, the phone
                                            // number from mobile verification is shown instead,
                                            // which may be null.
                                            netAddr = loginPacket.getLastOpIp() != null ? loginPacket.getLastOpIp() : userPhone;
                                            macAddr = loginPacket.getLastMacAddr();
                                            addr = loginPacket.getLastLoginRegion();
                                        }
                                        else if (3 == currentTradeType.getTypeValue())
                                        {
                                            reservedInfo = marginLoginPacket.getReserveInfo();
                                            lastTime = loginDate;
                                            netAddr = marginLoginPacket.getLastOpIp() != null ? marginLoginPacket.getLastOpIp() : userPhone;
                                            macAddr = marginLoginPacket.getLastMacAddr();
                                            addr = marginLoginPacket.getLastLoginRegion();
                                        }

                                        session.setUserReserveMesg(reservedInfo);
                                        session.setLastOpIp(netAddr);
                                        session.setLastMacAddr(macAddr);
                                        session.setLastLoginRegion(addr);
                                        reservedTextView.setText(reservedInfo);
                                        lastLoginTimeTextView.setText(lastTime);
                                        networkAddrTextView.setText(netAddr);
                                        macAddrTextView.setText(macAddr);
                                        addrTextView.setText(addr);
                                        alertDialog.setTitle("安全信息");
                                        alertDialog.setView(v);

                                        // The dialog can't be cancelled, so finishLogin runs only
                                        // through its confirm button.
                                        AlertDialog dialog = alertDialog.setCancelable(false).setPositiveButton(
                                            "确定", new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                    finishLogin(iNetworkEvent);
                                                }
                                            }).create();
                                        // When this flag is true the region row is hidden, and
                                        // margin logins skip the security dialog altogether.
                                        boolean isShow = PASApplication.getInstance2().getConfigManager().getBoolean("unified_ismiss_value");
                                        if (isShow)
                                        {
                                            regonLayout.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            regonLayout.setVisibility(View.VISIBLE);
                                        }

                                        // Chooses by the relabelled session type name, not
                                        // currentTradeType. A normal account shows the dialog. A
                                        // margin account with the flag set goes straight to
                                        // finishLogin, after any alert. Other names show no dialog
                                        // here.
                                        if (tradeType.getTypeName().equals("普通交易"))
                                        { // 普通账户
                                            dialog.show();
                                        }
                                        else if (tradeType.getTypeName().equals("融资融券"))
                                        { // 融资融券
                                            if (isShow)
                                            {
                                                if (!StringUtils.isEmpty(alertString))
                                                {
                                                    new AlertDialog.Builder(LoginActivity.this).setCancelable(false).setMessage(
                                                        alertString).setPositiveButton("确定", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            finishLogin(iNetworkEvent);
                                                        }
                                                    }).create().show();
                                                    return;
                                                }
                                                finishLogin(iNetworkEvent);
                                                return;
                                            }
                                            dialog.show();
                                        }
                                        // Alert text is shown as a separate message on top of the
                                        // security dialog, for the paths that didn't return above.
                                        if (!StringUtils.isEmpty(alertString))
                                        {
                                            DialogUtils.showMessage(LoginActivity.this, alertString);
                                        }
                                    }
                                    else
                                    {
                                        // 有提醒内容时先显示提醒，否则直接跳转
                                        if (!StringUtils.isEmpty(alertString))
                                        {
                                            DialogUtils.showMessage(LoginActivity.this, alertString,
                                                new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View arg0)
                                                    {
                                                        finishLogin(iNetworkEvent);
                                                    }
                                                });
                                        }
                                        else
                                        {
                                            finishLogin(iNetworkEvent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Failure branch. The third failure in a row reveals the captcha row, and
                    // doLogin then requires the typed code to match.
                    loginFailCount++;
                    if (loginFailCount >= 3)
                    {
                        verifyRow.setVisibility(View.VISIBLE);
                    }
                    // Failed golden idea replies are still handed to handleGoldenIdea, which reads
                    // error_no from the body and shows its own error dialog.
                    if (iNetworkEvent.getFunctionId() == 710107)
                    {
                        // 金点子
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_JOIN");
                            }
                        });
                    }
                    else if (iNetworkEvent.getFunctionId() == 710116)
                    {
                        // 金点子
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_UPDATE");
                            }
                        });
                    }
                    else if (710117 == iNetworkEvent.getFunctionId())
                    {
                        // 开通金点子
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                handleGoldenIdea(iNetworkEvent, "GOLDEN_IDEA_APPLY_CARD");
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same 716044 handling as the success branch: the reply's
                                // auth_product_type refills the security methods before the error
                                // is shown.
                                if ((iNetworkEvent.getFunctionId() == 200 || iNetworkEvent.getFunctionId() == 28017)
                                    && iNetworkEvent.getErrorNo().equals("716044"))
                                {// 若为安全加固需另处理

                                    String safety = new ResponseParser(iNetworkEvent.getMessageBody())
                                        .getInfoByParam("auth_product_type");
                                    if (!StringUtils.isEmpty(safety))
                                    {
                                        if (safetyItems.size() > 0)
                                        {
                                            safetyItems.clear();
                                        }
                                        fillSafetyItems(safety);
                                    }
                                }
                                // Error -50001 shows a plain message until the third failure. From
                                // then on it offers a link to the mobile-password page, with the
                                // typed account passed as the mobile parameter.
                                if ("-50001".equals(iNetworkEvent.getErrorNo()))
                                {
                                    if (loginFailCount >= 3)
                                    {
                                        // 提示找回密码或重新输入
                                        DialogUtils.showDialog(
                                            LoginActivity.this,
                                            null,
                                            "密码有误，请重新输入或找回密码",
                                            "找回密码",
                                            new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    // 跳到找回登录密码页面
                                                    PageNavigator.openUrl(
                                                        LoginActivity.this,
                                                        AppConstants.UrlConstants.FIND_MOBILE_PASSWORD_URL
                                                            + "?mobile="
                                                            + accountEdit.getText().toString(),
                                                        "找回手机登录密码");
                                                }
                                            },
                                            "重新输入", new View.OnClickListener()
                                            {

                                                @Override
                                                public void onClick(View v)
                                                {
                                                    passwordEdit.setText("");
                                                }
                                            });
                                    }
                                    else
                                    {
                                        DialogUtils.showMessage(LoginActivity.this, iNetworkEvent.getErrorInfo());
                                    }
                                }
                                else if ("-50003".equals(iNetworkEvent.getErrorNo())
                                    || "-50004".equals(iNetworkEvent.getErrorNo()))
                                {
                                    if (loginFailCount >= 3)
                                    {
                                        // 提示找回密码或重新输入
                                        DialogUtils.showDialog(
                                            LoginActivity.this,
                                            null,
                                            "密码有误，请重新输入或找回密码",
                                            "找回密码",
                                            new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    // 跳到找回密码页面
                                                    PageNavigator.openUrl(LoginActivity.this,
                                                        AppConstants.UrlConstants.FIND_FUND_PASSWORD_URL,
                                                        "找回资金账号密码");
                                                }
                                            },
                                            "重新输入", new View.OnClickListener()
                                            {

                                                @Override
                                                public void onClick(View v)
                                                {
                                                    passwordEdit.setText("");
                                                }
                                            });
                                    }
                                    else
                                    {
                                        DialogUtils.showMessage(LoginActivity.this, iNetworkEvent.getErrorInfo());
                                    }
                                }
                                else if ("-50005".equals(iNetworkEvent.getErrorNo()))
                                {// 用户账号不存在
                                    DialogUtils.showMessage(LoginActivity.this, iNetworkEvent.getErrorInfo());
                                }
                                else if ("-50006".equals(iNetworkEvent.getErrorNo()))
                                {// 手机号未设置登录密码
                                    DialogUtils.showDialog(
                                        LoginActivity.this,
                                        null,
                                        "当前手机号还未设置登录密码，是否立即设置",
                                        "立即设置",
                                        new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                // 跳到设置登录密码页面
                                                PageNavigator.openUrl(LoginActivity.this,
                                                    AppConstants.UrlConstants.FIND_MOBILE_PASSWORD_URL + "?mobile="
                                                        + accountEdit.getText().toString(),
                                                    "设置登录密码");
                                            }
                                        }, "取消", new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {

                                            }
                                        }, false);
                                }
                                else
                                {
                                    DialogUtils.showMessage(LoginActivity.this, iNetworkEvent.getErrorInfo());
                                }
                                // After any failure dialog the password is cleared and the captcha
                                // redrawn, so the next attempt starts fresh.
                                passwordEdit.setText("");
                                captchaView.invalidate();
                            }
                        });
                    }

                }
            }

        }
    };

    private boolean riskEvaluated = false;

    /**
     * Setup order matters. Intent flags and the margin-edit flag are read first. bindLoginViews
     * must run before initTradeTypes, which needs the spinners. Extras are then applied for
     * prefill and auto-login.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState)
    {
        // Feature id 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.common_login_layout);
        context = this;

        RequestSender.init();
        // 检查是否由混合任务拉起
        isHybridDt = getIntent().getExtras().getBoolean("isHybridDt");
        isHybridIr = getIntent().getExtras().getBoolean("isHybridIr");
        isHybridData = getIntent().getExtras().getBoolean("isHybridData");
        isHybridMi = getIntent().getExtras().getBoolean("isHybridMi");
        isHybridPc = getIntent().getExtras().getBoolean("isHybridPc");
        isHybrid = isHybridDt || isHybridIr || isHybridData || isHybridPc || isHybridMi;
        launchIntent = getIntent();
        hybridTitle = launchIntent.getExtras().getString("HybridDtTitle");
        nextActivityId = launchIntent.getStringExtra("next_activity_id");
        // Read before bindLoginViews, which uses it to decide whether the trade-type spinner row
        // is shown.
        isMarginEditRemoved = PASApplication.getInstance2().getConfigManager().getBoolean("remove_margin_login_edit");
        bindLoginViews();
        initTradeTypes();
        // Switching the account type decides the login path: the user-account field during a
        // hybrid launch turns on user-account login. The history suggestions are refreshed either
        // way.
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                TableRow row = (TableRow) findViewById(R.id.tradeTypeRow);
                if (USER_ACCOUNT_INPUT.name.equals(accountTypeSpinner.getSelectedItem().toString()) && isHybrid)
                {
                    isUserAccountLogin = true;
                }
                else
                {
                    isUserAccountLogin = false;
                }
                // 显示历史登陆账号
                refreshAccountDropdown();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        // Runs after bindLoginViews, since it binds the keyboard to the account, captcha and
        // password fields.
        initSoftKeyboard();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Only one of these applies: the timeout message, the token-error message, or
            // prefilling from notification extras.
            if (extras.getBoolean("ifshowdialog"))
            {
                DialogUtils.showMessage(this, R.string.tip_trade_outtime);
            }
            else if (extras.getBoolean("SHOW_TOKEN_ERROR"))
            {
                DialogUtils.showMessage(LoginActivity.this, R.string.tip_trade_token_error);
            }
            else
            {
                // 通知消息可以设置交易账号，交易类型，是否需要粘贴账号
                String account = extras.getString("login_account");
                String accountType = extras.getString("login_account_type");
                String tradeType = extras.getString("login_trade_type");
                String useClipBoard = extras.getString("useclipboard");

                // When "login_account" is missing, the account is taken from the "account" extra.
                if (account == null)
                {
                    // 兼容金点子，账号从account传入
                    account = extras.getString("account");
                }
                // With "useclipboard" equal to "1", clipboard text replaces any account passed in
                // the extras.
                if ("1".equals(useClipBoard))
                {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm.getText() != null)
                    {
                        account = cm.getText().toString();
                    }
                }

                // The trade type falls back to the "type" extra. prefillLogin accepts either a
                // numeric type value or a type name.
                if (tradeType == null)
                {
                    tradeType = extras.getString("type");
                }

                this.prefillLogin(account, accountType, tradeType);

                // With "type" equal to "1", the first trade type is selected and the clipboard
                // text is pasted after 200 ms. It is posted after the prefill runnable with the
                // same delay, so it runs later and its text wins.
                if (extras.getString("type") != null && "1".equals(extras.getString("type")))
                {
                    tradeTypeSpinner.setSelection(0);
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            accountEdit.setText(cmb.getText());
                            accountEdit.dismissDropDown();
                        }
                    }, 200);

                }
            }
        }

        isRenYiMenLogin = getIntent().getBooleanExtra("isRenYiMenLogin", false);

        // Auto-login: when "isLogin" is set, the passed account and password are filled in and
        // sent at once through doLogin.
        boolean isLogin = extras.getBoolean("isLogin");
        if (isLogin)
        {
            String password = extras.getString("password");
            String account = extras.getString("account");
            accountEdit.setText(account);
            accountEdit.dismissDropDown();
            passwordEdit.setText(password);
            doLogin(account, password);
        }

        EventTracker.onEvent(LoginActivity.this, "ordinarylanding", "land");
    }

    @Override
    public CharSequence getCustomeTitle()
    {
        String from = getIntent().getStringExtra("next_activity_id");
        // Launches with next_activity_id "1-18" get their own title, hybrid launches get the
        // user-login title, and all others the trade-login title.
        return ("1-18".equals(from) ? "金点子登录" : (isHybrid ? "用户登录" : "交易登录"));
    }

    /**
     * 预填登录
     * 
     * @param account 资金账号
     * @param accountType 账号类型对应LoginField的name
     * @param tradeType 交易类型
     */
    private void prefillLogin(final String account, String accountType, String tradeType)
    {
        // 默认选择交易类型
        if (!StringUtils.isEmpty(tradeType))
        {
            // A numeric tradeType is turned into the matching type's name. For example, "3"
            // becomes the name of the type whose value is 3. Non-numeric input stays -1, matches
            // nothing, and is used as a name directly.
            List<TradeType> tradeTypes = PASApplication.getInstance2().getDataStore().getTradeTypes();
            int tType = -1;
            try
            {
                tType = Integer.parseInt(tradeType);
            }
            catch (Exception e)
            {
            }
            for (int i = 0; i < tradeTypes.size(); i++)
            {
                if (tradeTypes.get(i).getTypeValue() == tType)
                {
                    tradeType = tradeTypes.get(i).getTypeName();
                    break;
                }
            }
            // The trade-type adapter holds names, so getPosition returns -1 for an unknown name
            // and the selection is left alone.
            @SuppressWarnings("unchecked")
            ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) tradeTypeSpinner.getAdapter();
            int position = adapter.getPosition(tradeType);
            if (position >= 0 && position < adapter.getCount())
            {
                tradeTypeSpinner.setSelection(position);
            }
        }

        // 选择账号种类
        if (!StringUtils.isEmpty(accountType))
        {
            // The account-type adapter holds LoginField objects, so each item's name is compared
            // with the requested account type.
            @SuppressWarnings("unchecked")
            ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) accountTypeSpinner.getAdapter();
            int position = -1;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                TradeType.LoginField loginInput = (TradeType.LoginField) adapter.getItem(i);
                if (accountType.equals(loginInput.name))
                {
                    position = i;
                    break;
                }
            }
            if (position >= 0 && position < adapter.getCount())
            {
                accountTypeSpinner.setSelection(position);
            }
        }

        // 预填账号
        if (!StringUtils.isEmpty(account))
        {
            // Filled 200 ms later so the text lands after the spinner selection callbacks. Those
            // callbacks call refreshAccountDropdown, which can fill an empty field with the first
            // history account.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    accountEdit.setText(account);
                    accountEdit.dismissDropDown();
                }
            }, 200);

        }
    }

    /**
     * 初始化软键盘及密码框焦点处理
     */
    private void initSoftKeyboard()
    {
        // The custom keyboard always serves the account and captcha fields. The "system_keyboard"
        // setting decides whether the password field uses the system input method or the custom
        // keyboard.
        scrollView = (ScrollView) findViewById(R.id.sv);
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(scrollView);
        secondSoftKeyBoard.bindEditText(accountEdit);
        secondSoftKeyBoard.bindEditText(verifyCodeEdit);
        if (PASApplication.getInstance2().getConfigManager().getBoolean("system_keyboard")
            || PASApplication.getInstance2().getConfigManager().getBoolean("system_keyboard"))
        {
            // System keyboard mode. Gaining focus hides the custom keyboard. Losing focus toggles
            // the input method if active and schedules a one-shot Timer that requests soft input
            // for the password 300 ms later, then hides it from this window.
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        if (secondSoftKeyBoard != null)
                        {
                            secondSoftKeyBoard.dismissKeyboard();
                        }
                    }
                    else
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive())
                        {
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    InputMethodManager inputManager = (InputMethodManager) passwordEdit.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(passwordEdit, 0);
                                    timer.cancel();
                                }
                            }, 300);
                        }
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });
        }
        else
        {
            // Custom keyboard mode, with a callback: onShowCallBack runs when the keyboard appears
            // for the password field.
            secondSoftKeyBoard.bindEditTextWithCallBack(passwordEdit, this);
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    // 如果是手机号
                    if (accountEdit.getText().length() == 11
                        && FormatUtils.matches("[0-9]*", accountEdit.getText().toString()))
                    {
                        if (!hasFocus)
                        {
                            secondSoftKeyBoard.dismissKeyboard();
                            pwdTipView.setVisibility(View.GONE);
                            middleGap.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            pwdTipView.setVisibility(View.VISIBLE);
                            middleGap.setVisibility(View.GONE);
                            pwdTipView.setText("您当前登录的是手机号,请输入对应的手机登录密码");
                        }
                    }
                    // 身份证号
                    else if (accountEdit.getText().length() == 15 || accountEdit.getText().length() == 18)
                    {
                        if (!hasFocus)
                        {
                            secondSoftKeyBoard.dismissKeyboard();
                            pwdTipView.setVisibility(View.GONE);
                            middleGap.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            pwdTipView.setVisibility(View.VISIBLE);
                            middleGap.setVisibility(View.GONE);
                            pwdTipView.setText("您当前是用身份证登录普通资金号，请输入股票交易密码");
                        }
                    }
                    else
                    {
                        if (!hasFocus)
                        {
                            secondSoftKeyBoard.dismissKeyboard();
                        }
                        pwdTipView.setVisibility(View.GONE);
                        middleGap.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides both keyboards whenever the screen is paused, so none stays open over the next
        // activity.
        hideSoftKeyBoards();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 重写右上角的安全按钮显示
     */
    @Override
    public void setRightHomeButtonText(ImageButton serachBtn)
    {
        // When function 1-31 is configured, the inherited searchButton gets a security icon chosen
        // by "safety_level": above 30 shows the upgraded icon. Otherwise the base class handles
        // the button.
        if (getWinnerApplication().getConfigManager().getFunctionMap().containsKey("1-31"))
        { // 判断是否需要显示
            if (searchButton != null)
            {
                if (PASApplication.getInstance2().getConfigManager().getInt("safety_level") > 30)
                {
                    searchButton.setImageResource(R.drawable.home_title_btn_anquanshengji);
                }
                else
                {
                    searchButton.setImageResource(R.drawable.home_title_btn_anquan);
                }
            }
        }
        else
        {
            super.setRightHomeButtonText(serachBtn);
        }
    }

    /**
     * 点击右上角安全按钮跳转
     */
    @Override
    public void handleRightHomeButton()
    {
        // The same "1-31" check decides whether the right button opens the security page or keeps
        // the base behaviour.
        if (getWinnerApplication().getConfigManager().getFunctionMap().containsKey("1-31"))
        { // 判断是否需要显示
            PageNavigator.openPage(this, "1-31");
        }
        else
        {
            super.handleRightHomeButton();
        }
    }

    /**
     * 初始化登录界面的视图
     */
    private void bindLoginViews()
    {
        loginTipView = (TextView) findViewById(R.id.login_tip);
        gapView = findViewById(R.id.gapview);
        extraEntryLayout = (LinearLayout) findViewById(R.id.login_extra_entry);
        tradeTypeRow = (TableRow) findViewById(R.id.tradeTypeRow);
        tradeTypeSpinnerRow = (TableRow) findViewById(R.id.tradeTypRow);

        // In unified mode the trade-type spinner row is hidden and a tip is shown, because doLogin
        // picks the trade type from the login history itself.
        if (!isMarginEditRemoved)
        {
            tradeTypeSpinnerRow.setVisibility(View.VISIBLE);
            loginTipView.setVisibility(View.GONE);
            gapView.setVisibility(View.VISIBLE);
        }
        else
        {
            tradeTypeSpinnerRow.setVisibility(View.GONE);
            loginTipView.setVisibility(View.VISIBLE);
            loginTipView.setText("支持普通交易和融资融券登录");
            gapView.setVisibility(View.GONE);
        }
        tradeTypeSpinner = (Spinner) findViewById(R.id.tradetypespinner);
        accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
        accountEdit = (AutoCompleteTextView) findViewById(R.id.accountedit);
        // Suggestions appear after one typed character.
        accountEdit.setThreshold(1);
        accountEdit.setText("");
        // History suggestions may carry a trade-type label in parentheses, which is cut off before
        // filling the field. For example, "123456789012(label)" becomes "123456789012".
        accountEdit.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String value = accountEdit.getAdapter().getItem(position).toString();
                if (value.contains("("))
                {
                    int index = value.indexOf("(");
                    value = value.substring(0, index);
                }
                accountEdit.setText(value);
                accountEdit.setSelection(accountEdit.getText().length());
            }
        });

        passwordEdit = (EditText) findViewById(R.id.password);
        clearPwdButton = (ImageView) findViewById(R.id.login_clear_pwd);
        verifyRow = (TableRow) findViewById(R.id.verify_row);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        captchaView = (ImageAffix) findViewById(R.id.captcha_view);
        captchaView.setOnClickListener(buttonClickListener);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(buttonClickListener);
        newAccountLink = (TextView) findViewById(R.id.new_account_link);
        newAccountLink.setOnClickListener(buttonClickListener);
        loginProblemsLink = (TextView) findViewById(R.id.login_problems);
        loginProblemsLink.setOnClickListener(buttonClickListener);
        middleGap = findViewById(R.id.middle_gap);
        pwdTipView = (TextView) findViewById(R.id.pwd_tip);

        clearPwdButton.setOnClickListener(buttonClickListener);
        pwdShowButton = (ImageView) findViewById(R.id.pwd_show);
        pwdShowButton.setOnClickListener(buttonClickListener);

        // The clear-password button is shown only while the password field has text.
        passwordEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if (TextUtils.isEmpty(charSequence))
                {
                    clearPwdButton.setVisibility(View.GONE);
                }
                else
                {
                    clearPwdButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    /**
     * Validates input and sends one login request. In unified mode it first picks the trade type.
     * It then takes either the user-account path or the trade path, and records the request id
     * that mHandler will match. Every validation failure returns without sending.
     */
    private void doLogin(String account, String password)
    {
        // 统一登录时根据历史记录确定交易类型
        if (isMarginEditRemoved)
        {
            // A 12-digit account with history type 3 uses the trade type at index 1. History -1
            // (none) or 1 uses index 0. Other history values keep the current type. Accounts that
            // aren't 12 digits always use index 0.
            if (isTwelveDigitAccount(account))
            {
                int trade = findHistoryTradeType(account);
                if (trade != -1 && trade != 1)
                {
                    if (trade == 3)
                    {
                        currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(1);
                    }
                }
                else
                {
                    currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                }
            }
            else
            {
                currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
            }
        }
        // Fixed branch number sent with every trade login packet; the user-account path uses
        // "10000" instead.
        String branchno = "1001";
        int isd = accountTypeSpinner.getSelectedItemPosition();
        if (isUserAccountLogin)
        {
            loginRequest = new UserLoginPacket();
            String branchNo = "10000";
            if (account.length() == 0)
            {
                DialogUtils.showMessage(this, R.string.longin_account_invalid_dialog_text);
            }
            else if (password.length() == 0)
            {
                DialogUtils.showMessage(this, R.string.longin_password_invalid_dialog_text);
            }
            else if (this.accountEdit.getText().length() == 8
                && FormatUtils.matches("[0-9]*", accountEdit.getText().toString()))
            {
                DialogUtils.showDialog(this, null,"示例券商资金号登录已统一升级为12位, 原8位资金号登录请使用您的开户身份证登录或者获取最新的12位资金号", "获取12位资金号", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        PageNavigator.openUrl(LoginActivity.this, AppConstants.UrlConstants.FIND_FUND_ACCOUNT_URL,
                            "找回资金账号");
                    }
                }, "身份证登录", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        passwordEdit.setText("");
                        accountEdit.setText("");
                        accountEdit.requestFocus();
                    }
                });
                return;
            }
            else
            {
                // 显示登录对话框
                loginProgressDialog = ProgressDialog.show(this, null, "登录中...", true);
                loginProgressDialog.setCancelable(true);
                loginRequest.setAccount(account);
                loginRequest.setPassword(password);
                loginRequest.setBranchNo(branchNo);

                // 用户账号登陆
                accountLoginRequestId = TradeRequestSender.sendLogin(loginRequest, mHandler);
            }
            // Cleared even when validation failed, so the next accepted reply isn't skipped as a
            // duplicate.
            loginResponded = false;
        }
        else
        {
            // 交易登录
            if (1 == currentTradeType.getTypeValue()
                || 4 == currentTradeType.getTypeValue())
            {
                // The packet for the current type is created and filled with version, safety
                // method, entrust way and branch before validation. This happens even when
                // validation then stops the send.
                loginPacket = new LoginPacket();
                loginPacket.setVersion(AppCacheConfig.appVersion);
            }
            else if (2 == currentTradeType.getTypeValue())
            {
                dxLoginPacket = new DxLoginPacket();
            }
            else if (3 == currentTradeType.getTypeValue())
            {
                marginLoginPacket = new MarginLoginPacket();
                marginLoginPacket.setVersion(AppCacheConfig.appVersion);
            }

            String safety = firstSafetyType();
            String input_verify_code = "";
            // A captcha code is read only while the captcha row is visible, which happens after
            // three failures; otherwise an empty code is sent.
            if (verifyRow.getVisibility() == View.VISIBLE)
            {
                input_verify_code = verifyCodeEdit.getText().toString();
            }
            if (1 == currentTradeType.getTypeValue()
                || 4 == currentTradeType.getTypeValue())
            {
                loginPacket.setEtstSafety(safety); // 委托验证方式
                loginPacket.setEntrustWay(currentTradeType.getOpentrustway()); // 委托方式
                loginPacket.setBranchNum(branchno);
            }
            else if (2 == currentTradeType.getTypeValue())
            {
                dxLoginPacket.setEntrustSafety(safety); // 委托验证方式
                dxLoginPacket.setOpEntrustWay(currentTradeType.getOpentrustway()); // 委托方式
                dxLoginPacket.setBranchNo(branchno);
            }
            else if (3 == currentTradeType.getTypeValue())
            {
                marginLoginPacket.setEntrustSafety(safety); // 委托验证方式
                marginLoginPacket.setOpEntrustWay(currentTradeType.getOpentrustway());
                marginLoginPacket.setBranchNo(branchno);
            }

            // Checks run in this order: empty account, empty password, password under 6
            // characters, missing captcha, wrong captcha (which also clears the password), then an
            // 8-digit numeric account. The first failing check shows its message.
            if (account.length() == 0)
            {
                DialogUtils.showMessage(this, R.string.longin_account_invalid_dialog_text);
            }
            else if (password.length() == 0)
            {
                DialogUtils.showMessage(this, R.string.longin_password_invalid_dialog_text);
            }
            else if (password.length() < 6)
            {
                DialogUtils.showMessage(this, R.string.longin_password_length_dialog_text);
            }
            else if (verifyRow.getVisibility() == View.VISIBLE && input_verify_code.length() == 0)
            {
                DialogUtils.showMessage(this, R.string.longin_verifycode_invalid_dialog_text);
            }
            else if (verifyRow.getVisibility() == View.VISIBLE && !input_verify_code.equals(captchaView.getCode()))
            {
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                DialogUtils.showMessage(this, R.string.longin_invalid_captcha_text);
            }
            else if (this.accountEdit.getText().length() == 8
                && FormatUtils.matches("[0-9]*", accountEdit.getText().toString()))
            {
                DialogUtils.showDialog(this, null,"示例券商资金号登录已统一升级为12位, 原8位资金号登录请使用您的开户身份证登录或者获取最新的12位资金号", "获取12位资金号", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        PageNavigator.openUrl(LoginActivity.this, AppConstants.UrlConstants.FIND_FUND_ACCOUNT_URL,
                            "找回资金账号");
                    }
                }, "身份证登录", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        passwordEdit.setText("");
                        accountEdit.setText("");
                        accountEdit.requestFocus();
                    }
                });
            }
            else
            {
                hideSoftKeyBoards();
                // 显示登录对话框
                loginProgressDialog = ProgressDialog.show(this, null, "登录中...", true);
                loginProgressDialog.setCancelable(true);
                isMarginAccount = false;
                // A type-4 login is marked as a credit account. isMarginAccount starts false and
                // becomes true only after a margin request is sent.
                isCreditAccount = 4 == currentTradeType.getTypeValue() ? true : false;

                // Terminal info takes the form "MA;MAC:<mac>;UUID:<device uuid>;OSV:<Android
                // release>;" and is sent with the type 1, 4 and 3 packets.
                String terminalInfo = "MA;";
                WifiManager info = (WifiManager) PASApplication.getInstance2().getSystemService(Context.WIFI_SERVICE);
                String temp = info.getConnectionInfo().getMacAddress();
                terminalInfo += "MAC:" + temp + ";";
                temp = PASApplication.getInstance2().getUserDataStore().getDeviceUuid();
                terminalInfo += "UUID:" + temp + ";";
                temp = Build.VERSION.RELEASE;
                terminalInfo += "OSV:" + temp + ";";

                if (1 == currentTradeType.getTypeValue()
                    || 4 == currentTradeType.getTypeValue())
                {
                    // 普通交易,个股期权
                    String loginInputType = currentTradeType.getLoginInput().get(isd).type;
                    loginPacket.setInputContent(currentTradeType.getLoginInput().get(isd).type);
                    loginPacket.setContentType(currentTradeType.getLoginInput().get(isd).mode);
                    loginPacket.setAccountContent(account);
                    loginPacket.setPassword(password);
                    loginPacket.setOpStation(getWinnerApplication().getUserDataStore().getOpStation());
                    loginPacket.setVerifyCode(input_verify_code);
                    // With "trust_login" enabled, the request is sent as subsystem 118 with
                    // function 28017. mHandler accepts 28017 as a trade login reply for types 1, 4
                    // and 2.
                    if (PASApplication.getInstance2().getConfigManager().getBoolean("trust_login"))
                    {
                        loginPacket.setSubSystemNo(118); // 子系统
                        loginPacket.setFunctionId(28017); // 功能号
                    }

                    // 15或18位按身份证登录
                    if (this.accountEdit.getText().length() == 15 || this.accountEdit.getText().length() == 18)
                    {
                        loginPacket.setInputContent("7");
                    }
                    loginPacket.setTerminalInfo(terminalInfo);

                    // 记录登录请求号
                    loginRequestId = TradeRequestSender.sendLogin(loginPacket, mHandler);
                }
                else if (2 == currentTradeType.getTypeValue())
                {
                    dxLoginPacket.setInputContent(currentTradeType.getLoginInput().get(isd).type);
                    dxLoginPacket.setAccountContent(account); // 登录信息
                    dxLoginPacket.setPassword(password); // 登录密码
                    dxLoginPacket.setOpStation(getWinnerApplication().getUserDataStore().getOpStation());
                    // 记录登录请求号
                    loginRequestId = TradeRequestSender.sendLogin(dxLoginPacket, mHandler);
                }
                else if (3 == currentTradeType.getTypeValue())
                {
                    marginLoginPacket.setInputContent(currentTradeType.getLoginInput().get(isd).type); // 登录信息类型
                    marginLoginPacket.setContentType(currentTradeType.getLoginInput().get(isd).mode);
                    marginLoginPacket.setAccountContent(account); // 登录信息
                    marginLoginPacket.setPassword(password); // 登录密码
                    marginLoginPacket.setOpStation(getWinnerApplication().getUserDataStore().getOpStation());
                    marginLoginPacket.setTerminalInfo(terminalInfo);

                    // 记录登录请求号
                    loginRequestId = TradeRequestSender.sendLogin(marginLoginPacket, mHandler);
                    isMarginAccount = true;
                }
                loginResponded = false;
            }
        }
    }

    /**
     * Retries a failed login as a margin login. This happens only in unified mode, with trade
     * value 1, a 12-digit account and no history entry for it. It switches currentTradeType to
     * index 1, so a second failure isn't retried as long as that type's value isn't 1.
     */
    public boolean resetLogin()
    {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (isMarginEditRemoved && 1 == currentTradeType.getTypeValue() && isTwelveDigitAccount(account)
            && findHistoryTradeType(account) == -1)
        {
            currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(1);

            marginLoginPacket = new MarginLoginPacket();
            marginLoginPacket.setVersion(AppCacheConfig.appVersion);

            String branchno = "1001";
            String safety = firstSafetyType();

            marginLoginPacket.setEntrustSafety(safety); // 委托验证方式
            marginLoginPacket.setOpEntrustWay(currentTradeType.getOpentrustway());
            marginLoginPacket.setBranchNo(branchno);

            isCreditAccount = 4 == currentTradeType.getTypeValue() ? true : false;

            String terminalInfo = "MA;";
            WifiManager info = (WifiManager) PASApplication.getInstance2().getSystemService(Context.WIFI_SERVICE);
            String temp = info.getConnectionInfo().getMacAddress();
            terminalInfo += "MAC:" + temp + ";";
            temp = PASApplication.getInstance2().getUserDataStore().getDeviceUuid();
            terminalInfo += "UUID:" + temp + ";";
            temp = Build.VERSION.RELEASE;
            terminalInfo += "OSV:" + temp + ";";

            // 按融资融券重新登录
            marginLoginPacket.setInputContent("1"); // 登录信息类型
            marginLoginPacket.setContentType("0");
            marginLoginPacket.setAccountContent(account); // 登录信息
            marginLoginPacket.setPassword(password); // 登录密码
            marginLoginPacket.setOpStation(PASApplication.getInstance2().getUserDataStore().getOpStation());
            marginLoginPacket.setTerminalInfo(terminalInfo);

            // 记录登录请求号
            loginRequestId = TradeRequestSender.sendLogin(marginLoginPacket, mHandler);
            isMarginAccount = true;
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result's action is "account&type", for example "123456789012&3". The saved
        // "all_accounts" list is filtered to that type. The trade-type spinner then moves to the
        // first type whose value, as a string, equals it.
        if (requestCode == GET_ACCOUNT && resultCode != RESULT_CANCELED)
        {
            String account = "";
            String type = "";
            String[] parts = data.getAction().split("&");
            if (parts != null && parts.length == 2)
            {
                account = parts[0];
                type = parts[1];
            }

            String savedAccounts = getWinnerApplication().getUserDataStore().getString("all_accounts");
            String[] allAccounts = savedAccounts == null ? null : savedAccounts.split(",");
            // Nothing is rebuilt when no saved accounts exist; the previous accountList is kept.
            if (allAccounts == null || allAccounts.length == 0)
                return;
            accountList = new ArrayList<LoginAccount>();
            for (int i = 0; i < allAccounts.length; i++)
            {
                LoginAccount loginAccount = new LoginAccount();
                loginAccount.parseFromString(allAccounts[i]);
                if (loginAccount.type.equals(type))
                { // 只保留当前选中的交易类型的账号
                    accountList.add(loginAccount);
                    if (loginAccount.account.equals(account))
                    {
                        selectedAccountIndex = accountList.size() - 1;
                    }
                }
            }

            if (PASApplication.getInstance2().getDataStore().getTradeTypes() != null)
            {
                for (int i = 0; i < PASApplication.getInstance2().getDataStore().getTradeTypes().size(); i++)
                {
                    if (type.equals(PASApplication.getInstance2().getDataStore().getTradeTypes().get(i).getTypeValue() + ""))
                    {
                        try
                        {
                            tradeTypeSpinner.setSelection(i);
                            return;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onChildActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1001 returns a chosen account under KEY_ACCOUNT, which fills the field without
        // showing suggestions.
        if (requestCode == 1001 && resultCode == RESULT_OK)
        {
            // 填充账号到输入框
            String account = data.getStringExtra(KEY_ACCOUNT);
            if (account != null)
            {
                accountEdit.setText(account);
                accountEdit.dismissDropDown();
            }
        }
    }

    /**
     * Builds the trade-type spinner and selects the start type. With no configured types it shows
     * a toast and finishes the activity.
     */
    private void initTradeTypes()
    {
        // 构造交易方式下拉列表
        if (PASApplication.getInstance2().getDataStore().getTradeTypes().size() == 0)
        {
            showToast("未配置交易！");
            finish();
        }
        else
        {
            currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);

            // 构造交易类型下拉列表
            if (PASApplication.getInstance2().getDataStore().getTradeTypes().size() > 0)
            {
                // Type names are added once each, in data store order. Spinner positions are used
                // directly as data store indices.
                ArrayList<CharSequence> typeNamesList = new ArrayList<CharSequence>();
                for (int i = 0; i < PASApplication.getInstance2().getDataStore().getTradeTypes().size(); i++)
                {
                    String typeName = PASApplication.getInstance2().getDataStore().getTradeTypes().get(i).getTypeName();
                    if (!typeNamesList.contains(typeName))
                    {
                        typeNamesList.add(typeName);
                    }
                }

                ArrayAdapter<CharSequence> tradetypeadapter = new ArrayAdapter<CharSequence>(this,
                    android.R.layout.simple_spinner_item, typeNamesList.toArray(new CharSequence[0]));
                tradetypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tradeTypeSpinner.setAdapter(tradetypeadapter);

                // 显示上一次保存的交易类型
                String tradeType = DbUtils.getInstance(getApplicationContext()).getValue(KEY_TRADETYPE);
                // A "tradeType" extra of 1, or a missing one, means "use the saved index". Any
                // other value is used as the index itself. For example, 3 selects position 3 if
                // the spinner has more than 3 items, and position 0 otherwise.
                int fromTradeType = getIntent().getIntExtra("tradeType", 1);

                if (fromTradeType == 1)
                {
                    if (tradeType != null)
                    {
                        try
                        {
                            tradeTypeIndex = Integer.parseInt(tradeType);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    tradeTypeIndex = fromTradeType;
                }

                if (tradeTypeSpinner.getCount() > tradeTypeIndex)
                {
                    tradeTypeSpinner.setSelection(tradeTypeIndex);
                    currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(tradeTypeIndex);
                }
                else
                {
                    tradeTypeSpinner.setSelection(0);
                    currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                }

                // Reacts only when the position changes, so the selection made just above doesn't
                // rerun setViewCenter. A real change rebuilds the account types and suggestions.
                tradeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (tradeTypeIndex != position)
                        {
                            tradeTypeIndex = position;
                            currentTradeType = PASApplication.getInstance2().getDataStore().getTradeTypes().get(position);

                            // 重新设置输入框可选项
                            setViewCenter();

                            // 显示历史登陆账号
                            refreshAccountDropdown();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
            }

            // Runs once for the start type before isInitialLoad is cleared. A hybrid launch can
            // therefore preselect the user-account field on this first call only.
            setViewCenter();

            isInitialLoad = false;
        }
    }

    /**
     * Filters currentTradeType's login fields in place, so the shared TradeType keeps only type
     * "1", plus type "7" for trade value 1. It also adds the user-account field for hybrid
     * launches. For example, fields of types 1, 2 and 7 under value 1 become 1 and 7.
     */
    public void setViewCenter()
    {
        ArrayList<TradeType.LoginField> inputList = currentTradeType.getLoginInput();
        ArrayList<TradeType.LoginField> newInputList = new ArrayList<TradeType.LoginField>(inputList);
        // 登录类型清空
        inputList.clear();
        for (TradeType.LoginField loginInput : newInputList)
        {
            if ("1".equals(loginInput.type))
            {
                inputList.add(loginInput);
            }
            // 普通交易增加身份证登录
            if (currentTradeType.getTypeValue() == 1 && "7".equals(loginInput.type))
            {
                inputList.add(loginInput);
            }
        }

        // The name check keeps the user-account field from being added twice when this runs again
        // for the same trade type.
        boolean containUserAccount = false;
        for (int i = 0; i < inputList.size(); i++)
        {
            if (USER_ACCOUNT_INPUT.name.equals(inputList.get(i).name))
            {
                containUserAccount = true;
            }
        }
        int userAccountPosition = 0;
        if (!containUserAccount && isHybrid)
        {
            inputList.add(USER_ACCOUNT_INPUT);
            userAccountPosition = inputList.size() - 1;
        }

        // 填充可用登录账户类型
        ArrayAdapter<TradeType.LoginField> loginInputAdapter = new ArrayAdapter<TradeType.LoginField>(this,
            android.R.layout.simple_spinner_item, inputList.toArray(new TradeType.LoginField[0]));
        loginInputAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(loginInputAdapter);

        // 清空用户名和密码框中的内容
        accountEdit.setText("");
        if (isHybrid && isInitialLoad)
        {
            accountTypeSpinner.setSelection(userAccountPosition);
        }
        else
        {
            accountTypeSpinner.setSelection(0);
        }
        passwordEdit.setText("");

        // 添加账号跳转到输入账号密码界面
        boolean isFromAddAccount = launchIntent.getBooleanExtra("add_stock_account_login", false);
        if (isFromAddAccount)
        {
            accountEdit.setText("");
            accountEdit.requestFocus();
            launchIntent.putExtra("add_stock_account_login", false);
            PASApplication.getInstance2().getDataStore().removeCurrentSession();
        }

        // 重新解析安全验证方式
        if (safetyItems.size() > 0)
        {
            safetyItems.clear();
        }
        String safety = currentTradeType.getEntrustsafety();
        fillSafetyItems(safety);
    }

    /**
     * Parses a "|"-separated list of security methods and appends the known codes 1, 2, 3 and 6 in
     * order. Unknown codes are skipped. A "0" anywhere clears the list and stops. For example,
     * "1|6" gives two items with "1" first, while "6|0" leaves the list empty.
     */
    private void fillSafetyItems(String safety)
    {
        if (!TextUtils.isEmpty(safety) && !safety.equals("0"))
        {
            String[] aySafety = safety.split("\\|");
            for (String safe : aySafety)
            {
                Map<String, String> safetyMap = new HashMap<String, String>(2);
                SafetyItem safetyObj = null;
                safetyMap.put("safety_type", safe);
                if (!TextUtils.isEmpty(safe))
                {
                    if (safe.equals("0"))
                    {
                        if (safetyItems.size() > 0)
                        {
                            safetyItems.clear();
                        }
                        return;
                    }

                    if (safe.equals("1"))
                    { // 验证码
                        safetyObj = new SafetyItem("验证码", safe);
                    }
                    else if (safe.equals("2"))
                    { // 通讯密码
                        safetyObj = new SafetyItem("通讯密码", safe);
                    }
                    else if (safe.equals("3"))
                    { // 动态口令
                        safetyObj = new SafetyItem("动态口令", safe);
                    }
                    else if (safe.equals("6"))
                    { // 短信密码
                        safetyObj = new SafetyItem("短信密码", safe);
                    }
                    if (safetyObj != null)
                    {
                        safetyItems.add(safetyObj);
                    }

                }

            }
        }
        else
        {
            if (safetyItems.size() > 0)
            {
                safetyItems.clear();
            }
        }
    }

    /**
     * 保存登陆记录
     * 
     * @param dbUtils
     */
    private void saveLoginRecord(final DbUtils dbUtils)
    {
        // 把登录的账号信息记录下来，用于交易账户管理
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the UI thread and reads the trade type and spinner state at that moment.
                // The saved entry is "fundAccount,typeValue,fieldName", for example
                // "123456789012,1,<field name>".
                int tradeType = currentTradeType.getTypeValue();
                StringBuilder strBuilder = new StringBuilder(PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
                strBuilder.append(",");
                strBuilder.append(tradeType);
                strBuilder.append(",");
                TradeType.LoginField inputType = currentTradeType.getLoginInput().get(accountTypeSpinner.getSelectedItemPosition());
                // An ID-number field ("7") is stored under the first login field's name, so the
                // saved entry is listed as an ordinary account.
                if ("7".equals(inputType.type))
                {
                    // 防止存储账号的时候作为身份证保存
                    inputType = currentTradeType.getLoginInput().get(0);
                }
                strBuilder.append(inputType.name);
                String account = strBuilder.toString();

                AccountUtils.saveAccount(dbUtils, account, true);
            }
        });
    }

    /**
     * 用户账号登录成功后的跳转与保存
     * 
     * @param iNetworkEvent
     */
    private void handleAccountLoginSuccess(INetworkEvent iNetworkEvent)
    {
        // The request field is replaced with the parsed reply. Navigation, the login flags and
        // persistence happen only when the reply's event id matches accountLoginRequestId or is 0.
        loginRequest = new UserLoginPacket(iNetworkEvent.getMessageBody());
        if (iNetworkEvent.getEventId() == accountLoginRequestId || iNetworkEvent.getEventId() == 0)
        {
            loginResponded = true;
            if (iNetworkEvent.getFunctionId() == 20056)
            {
                LoginStateHolder.userAccount = accountEdit.getText().toString();
            }

            Intent intent = new Intent();
            String url = getIntent().getStringExtra("web_url");
            if (url != null)
            {
                intent.putExtra("web_url", url);
            }
            if (hybridTitle != null)
            {
                intent.putExtra("title", hybridTitle);
            }
            // The hybrid page is chosen in the same order as the trade path. A toast is shown, the
            // user-login flag is set and the screen finishes, but only while the activity is still
            // alive.
            if (!isFinishing())
            {
                if (isHybridDt)
                {
                    PageNavigator.openPage(this, "1-24", intent);
                }
                else if (isHybridIr)
                {
                    PageNavigator.openPage(this, "1-25", intent);
                }
                else if (isHybridData)
                {
                    PageNavigator.openPage(this, "1-93", intent);
                }
                else if (isHybridPc)
                {
                    PageNavigator.openPage(this, "1-34", intent);
                }
                else if (isHybridMi)
                {
                    PageNavigator.openPage(this, "1-33", intent);
                }
                showToast("登录成功");
                LoginStateHolder.userLoggedIn = true;
                finish();
            }

            // The account is saved both under the plain key and under the per-type key, in one
            // transaction.
            DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
            saveLoginRecord(dbUtils);
            synchronized (dbUtils)
            {
                dbUtils.getDatabase().beginTransaction();
                dbUtils.putValue(KEY_ACCOUNT, accountEdit.getText().toString(), null);
                dbUtils.putValue(KEY_ACCOUNT + tradeTypeIndex, accountEdit.getText().toString(), null);
                dbUtils.getDatabase().setTransactionSuccessful();
                dbUtils.getDatabase().endTransaction();
            }

        }
    }

    /**
     * 是否是12位资金账号
     * 
     * @param account
     * @return
     */
    private boolean isTwelveDigitAccount(String account)
    {
        // True only for exactly 12 digits. For example, "123456789012" is true, while an 11-digit
        // string or "12345678901X" is false.
        boolean result = false;
        if (!TextUtils.isEmpty(account))
        {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(account);
            if (account.length() == 12 && m.matches())
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * 查找12位资金账号曾经登录过的类型
     * 
     * @param account
     * @return
     */
    private int findHistoryTradeType(String account)
    {
        // Returns the trade type of the first history entry for this account among entries whose
        // account kind is 3. Because newer entries come first, that is the latest type used. It
        // returns -1 when there is no match or no history.
        int type = -1;
        if (!TextUtils.isEmpty(account))
        {
            String histroy = DbUtils.getInstance(this).getValue(KEY_TRADE_ACCOUNT);
            int trade = currentTradeType.getTypeValue();
            if (histroy != null)
            {
                String[] accounts = histroy.split(",");
                for (String historyaccount : accounts)
                {
                    TradeAccount tradeAccount = TradeAccount.parse(historyaccount);
                    if (tradeAccount != null && FormatUtils.getAccountKind(tradeAccount.getAccount()) == 3)
                    {
                        String tempAccount = tradeAccount.getAccount();
                        if (account.trim().equals(tempAccount.trim()))
                        {
                            return tradeAccount.getTradeType();
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * 记录登录历史
     */
    private void saveTradeAccountHistory(boolean isRemember)
    {
        // An ID-number login ("7") is saved as type "1". The saved account is the session's fund
        // account for login type "5" or non-normal trades, and the typed text otherwise.
        int trade = currentTradeType.getTypeValue();
        String type = currentTradeType.getLoginInput().get(accountTypeSpinner.getSelectedItemPosition()).type;
        // 身份证登录的类型按资金账号保存
        if ("7".equals(type))
        {
            type = "1";
        }

        String branch = "";
        String account;
        String loginType = PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getLoginType();
        if ("5".equals(loginType) || trade != 1)
        {
            account = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
        }
        else
        {
            account = accountEdit.getText().toString();
        }
        String save = TradeAccount.toSaveString(trade, type, branch, account);
        String histroy = DbUtils.getInstance(this).getValue(KEY_TRADE_ACCOUNT);
        // A new entry is put in front. An existing one is moved to the front and its exact
        // duplicates removed. For example, history "B,A,C" with entry "A" becomes "A,B,C".
        if (histroy == null)
        {
            DbUtils.getInstance(this).putValue(KEY_TRADE_ACCOUNT, save, null);
        }
        else
        {
            if (histroy.indexOf(save) == -1)
            {
                save = save + "," + histroy;
                save = save.replace(",,", ",");
                DbUtils.getInstance(this).putValue(KEY_TRADE_ACCOUNT, save, null);
            }
            else
            {
                String[] items = histroy.split(",");
                String saveStr = save;
                for (String item : items)
                {
                    if (!save.equals(item))
                    {
                        saveStr += "," + item;
                    }
                }
                DbUtils.getInstance(this).putValue(KEY_TRADE_ACCOUNT, saveStr, null);
            }
        }
    }

    /**
     * 刷新账号下拉菜单
     */
    private void refreshAccountDropdown()
    {
        // Filters the history to the current trade type, or keeps all types in unified mode.
        // Kind-3 accounts are labelled with their trade type, so one account can appear once per
        // type. Nothing changes when there is no history.
        String histroy = DbUtils.getInstance(this).getValue(KEY_TRADE_ACCOUNT);
        List<String> accList;
        if (histroy != null)
        {
            int trade = currentTradeType.getTypeValue();
            String loginInputType = currentTradeType.getLoginInput().get(accountTypeSpinner.getSelectedItemPosition()).type;
            String[] accounts = histroy.split(",");
            accList = new ArrayList<String>();
            for (String account : accounts)
            {
                TradeAccount tradeAccount = TradeAccount.parse(account);
                if (null != tradeAccount)
                {
                    if ((isMarginEditRemoved || tradeAccount.getTradeType() == trade))
                    {
                        // 当前选择的交易类型和历史显示的账号交易一致
                        String tempAccount = tradeAccount.getAccount();
                        if (FormatUtils.getAccountKind(tradeAccount.getAccount()) == 3)
                        {
                            if (tradeAccount.getTradeType() == 1)
                            {
                                tempAccount += "(普通交易)";
                            }
                            else if (tradeAccount.getTradeType() == 3)
                            {
                                tempAccount += "(融资融券)";
                            }
                        }

                        // Duplicates are judged on the displayed text, label included.
                        if (!accList.contains(tempAccount))
                        {
                            accList.add(tempAccount);
                        }
                    }
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.trade_login_account_dropdown_item, accList);

            accountEdit.setAdapter(adapter);
            // When the field is empty, the first suggestion is filled in with its label removed,
            // without opening the list.
            if (accList.size() > 0 && TextUtils.isEmpty(accountEdit.getText().toString().trim()))
            {
                String value = accList.get(0);
                if (value.contains("("))
                {
                    int index = value.indexOf("(");
                    value = value.substring(0, index);
                }
                accountEdit.setText(value);
                accountEdit.setSelection(accountEdit.getText().length());
                accountEdit.dismissDropDown();
            }
        }
    }

    /**
     * Token from the latest successful trade reply, copied into the PA session of the new Session.
     */
    private String loginToken = "";

    private void trackUserId(String content)
    {
        // TalkingData 统计
        if (PASApplication.getInstance2().getConfigManager().getConfig("talkingdata_enabled").equals("true"))
        {
            try
            {
                String s = StringUtils.toDigestHex(content.getBytes());
                new HashMap<String, String>().put("userid", s);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * 融资融券风险测评
     * @param iNetworkEvent
     */
    private void startMarginRiskCheck(final INetworkEvent iNetworkEvent)
    {
        // After the risk check completes, riskEvaluated is set before finishLogin is called again,
        // so the second call skips the check and goes on to navigation.
        MarginRiskHelper helper = new MarginRiskHelper(LoginActivity.this,
            new MarginRiskHelper.RiskCheckCallback()
            {
                @Override
                public void onRiskChecked()
                {
                    riskEvaluated = true;
                    finishLogin(iNetworkEvent);
                }
            });
        helper.check();
    }

    /**
     * 登录完成
     * @param iNetworkEvent
     */
    private void finishLogin(final INetworkEvent iNetworkEvent)
    {
        // Clears app state and the trade account id on every call, including the one that only
        // starts the margin risk check.
        PASApplication.getInstance2().getStateManager().clear();
        TradeManager2.getInstance().setAccountId("");
        //判断是融资融券进行风险测评
        if (isMarginAccount && !riskEvaluated && PASApplication.getInstance2().getConfigManager().getConfig("margin_risk_evaluating_type").equals("1"))
        {
            startMarginRiskCheck(iNetworkEvent);
        }
        else
        {
            trackUserId(PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getAccountNo());
            // Cleared before the follow-up queries below, so their successful replies reach
            // mHandler instead of being dropped as duplicates.
            loginResponded = false;

            Intent intent = getIntent();
            // A "from_activity_id" reopens that page with the original intent; this branch doesn't
            // finish the login screen.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("from_activity_id")))
            {
                PageNavigator.openPage(LoginActivity.this, getIntent().getStringExtra("from_activity_id"), getIntent());
            }
            else
            {
                // 登录跳转
                String toActivityId = intent.getStringExtra("next_activity_id");
                // 融资融券账户先处理融资融券相关跳转
                if (isMarginAccount)
                {
                    if (!TextUtils.isEmpty(toActivityId) && LoginState.isMarginQueryFunction(toActivityId))
                    {
                        PageNavigator.openPage(this, "1-21-9", intent);
                        finish();
                        return;
                    }

                    else if (!TextUtils.isEmpty(toActivityId) && LoginState.isCreditHoldFunction(toActivityId))
                    {
                        if (toActivityId.equals("8-94-0-1"))
                        {
                            intent.putExtra("index", 3);
                        }
                        toActivityId = LoginState.toCreditFunctionId(toActivityId);
                        PageNavigator.openPage(getParent() != null ? getParent() : this, toActivityId, intent);
                        finish();
                        return;
                    }
                    else
                    {
                        // 跳转地址不在配置中时以网页方式打开
                        String url = intent.getStringExtra("key_url");
                        if (!TextUtils.isEmpty(url) && !LoginState.isLocalUrl(url))
                        {
                            PageNavigator.openUrl(this, intent.getStringExtra("key_url"), intent.getStringExtra("activity_title_key"));
                            finish();
                            return;
                        }
                        if (!TextUtils.isEmpty(toActivityId))
                        {
                            PageNavigator.openPage(getParent() != null ? getParent() : this, "8-94-0", intent);
                            finish();
                            return;
                        }
                    }
                }

                // Every branch of the chain below that doesn't return ends with finish() at the
                // bottom of this block.
                boolean finish = true;
                if (toActivityId != null)
                {
                    // Targets "current" and "is_fast_trade" close the screen and return to the
                    // caller.
                    if ("current".equals(toActivityId) || "is_fast_trade".equals(toActivityId))
                    {
                        finish();
                        return;
                    }
                    else if (toActivityId.equals("my_info_login_return")
                        || intent.getBooleanExtra("my_info_switch_account", false))
                    {
                        // 登录之后刷新交易账户中的信息
                        TradeRequestSender.queryAccountInfo(
                            PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId(),
                            PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount(), mHandler);
                        finish();
                    }
                    else if (toActivityId.equals("my_info_login"))
                    {
                        // 个人信息登录之后刷新交易账户中的信息
                        TradeRequestSender.queryAccountInfo(
                            PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId(),
                            PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount(), mHandler);
                        PageNavigator.openPage(this, "1-33", new Intent());
                        finish();
                    }
                    // 融资融券账号跳到融资融券界面
                    else if (isMarginAccount && !toActivityId.startsWith("1-21-9"))
                    {
                        PageNavigator.openPage(this, "1-21-9", intent);
                        finish();
                    }
                    else if (isCreditAccount && !toActivityId.startsWith("1-21-24"))
                    {
                        PageNavigator.openPage(this, "1-21-24", intent);
                        finish();
                    }
                    else if ("1-40-1".equals(toActivityId))
                    {
                        String job = intent.getStringExtra("trade_type");
                        if (job == null)
                        {
                            PageNavigator.openPage(this, toActivityId, intent);
                            finish();
                        }
                        else
                        {
                            if (job.equals("GOLDEN_IDEA_JOIN"))
                            {
                                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                TradeRequestSender.queryGoldenIdeaJoin(session.getFundAccount(), mHandler);
                            }
                            else if (job.equals("GOLDEN_IDEA_UPDATE"))
                            {
                                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                TradeRequestSender.queryGoldenIdeaUpdate(session.getFundAccount(), mHandler);
                            }
                            else if (job.equals("GOLDEN_IDEA_APPLY_CARD"))
                            {
                                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                // 开通金点子
                                TradeRequestSender.queryGoldenIdeaCard(session.getFundAccount(), mHandler);
                            }
                        }
                    }
                    else
                    {
                        // 普通交易通过父页面跳转
                        if (currentTradeType.getTypeValue() == 1)
                        {
                            if (toActivityId.equals("1-90")
                                || toActivityId.equals("8-94")
                                || toActivityId.equals("8-95")
                                || toActivityId.equals("8-93")
                                || toActivityId.equals("8-91"))
                            {

                                PageNavigator.openUrl(this, intent.getStringExtra("key_url"), intent.getStringExtra("activity_title_key"));
                            }
                            else
                            {
                                PageNavigator.openPage(getParent() != null ? getParent() : this, toActivityId, intent);
                            }
                        }
                        else
                        {
                            // 普通交易之外的账号交易直接跳转
                            PageNavigator.openPage(this, toActivityId, intent);
                        }
                        if (finish)
                        {
                            finish();
                        }
                    }
                }
                else
                {
                    // With no target, a trade login reply picks a default page by account kind:
                    // 1-21-9 for margin, 1-21-24 for credit, 1-21-4-0 otherwise.
                    if (200 == iNetworkEvent.getFunctionId()
                        || 28017 == iNetworkEvent.getFunctionId())
                    {
                        if (isMarginAccount)
                        {
                            toActivityId = "1-21-9";
                        }
                        else if (isCreditAccount)
                        {
                            toActivityId = "1-21-24";
                        }
                        else
                        {
                            toActivityId = "1-21-4-0";
                        }

                        // 普通交易通过父页面跳转
                        if (currentTradeType.getTypeValue() == 1)
                        {

                            if (toActivityId.equals("1-90")
                                || toActivityId.equals("8-94")
                                || toActivityId.equals("8-95")
                                || toActivityId.equals("8-93")
                                || toActivityId.equals("8-91"))
                            {

                                PageNavigator.openUrl(this, intent.getStringExtra("key_url"), intent.getStringExtra("activity_title_key"));
                            }
                            else
                            {
                                PageNavigator.openPage(getParent() != null ? getParent() : this, toActivityId, intent);
                            }
                        }
                        else
                        {
                            // 普通交易之外的账号交易直接跳转
                            PageNavigator.openPage(this, toActivityId, intent);
                        }
                    }
                    else if (28017 == iNetworkEvent.getFunctionId())
                    {
                        PageNavigator.openPage(this, "2-6", intent);
                    }
                }
                // The flag is still true here, so every path that reaches this point closes the
                // login screen.
                if (finish)
                {
                    finish();
                }
            }
        }
    }

    private void showMobileVerifyDialog(INetworkEvent iNetworkEvent)
    {
        // 手机校验
        UserMobileQueryPacket tradeUserMobileNoQuery = new UserMobileQueryPacket(iNetworkEvent.getMessageBody());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.trade_user_mobile_query, null);
        TextView phone = (TextView) v.findViewById(R.id.phone);
        final EditText editText = (EditText) v.findViewById(R.id.id_num);
        TextView id = (TextView) v.findViewById(R.id.id_type);
        this.userPhone = tradeUserMobileNoQuery.getMobile();
        this.idType = tradeUserMobileNoQuery.getIdType();
        // Characters at positions 3 to 6 are masked for numbers longer than 8. For example,
        // "12345678901" becomes "123****8901".
        char[] arr = userPhone.toCharArray();
        if (arr.length > 8)
        {
            arr[6] = '*';
            arr[5] = '*';
            arr[4] = '*';
            arr[3] = '*';
        }
        String tempPhoneNum = new String(arr);
        phone.setText(tempPhoneNum);
        // 证件类型转换为显示文字
        id.setText(StringUtils.formatIdType(idType));

        alertDialog.setTitle("获取短信密码");
        alertDialog.setView(v);
        alertDialog.setNegativeButton("取消", null);
        AlertDialog dialog = alertDialog.setPositiveButton("获取验证码", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String account = accountEdit.getText().toString();
                // The typed ID number is stored in the field so that requestSpecialVerify can send
                // it later.
                idNumber = editText.getText().toString();
                int isd = accountTypeSpinner.getSelectedItemPosition();
                TradeRequestSender.requestSmsVerifyCode(idNumber, idType, userPhone, account,
                    passwordEdit.getText().toString(), currentTradeType.getLoginInput().get(isd).type,
                    currentTradeType.getLoginInput().get(isd).mode, mHandler);

                dialog.dismiss();

                showProgressDialog();
            }
        }).create();
        dialog.show();
    }

    private void handleGoldenIdea(INetworkEvent iNetworkEvent, String type)
    {
        // A reply counts as success when error_no is empty or "0". Card opening goes to 1-47-1 and
        // finishes. The other jobs open next_activity_id with every row's pdt_id, each followed by
        // a comma. For example, rows A and B give "A,B,".
        GoldenIdeaPacket packet = new GoldenIdeaPacket(iNetworkEvent.getMessageBody());
        String errorNo = packet.getInfoByParam("error_no");
        if (TextUtils.isEmpty(errorNo) || errorNo.equals("0"))
        {
            if (type.equals("GOLDEN_IDEA_APPLY_CARD"))
            {
                // 开通金点子
                PageNavigator.openPage(this, "1-47-1");
                finish();
            }
            else
            {
                Intent intent = getIntent();
                // 目标activity
                String toActivityId = intent.getStringExtra("next_activity_id");
                String productType = "";
                for (int i = 0; i < packet.getRowCount(); i++)
                {
                    packet.setIndex(i);
                    // 所有产品id
                    productType += packet.getInfoByParam("pdt_id") + ",";
                }
                intent.putExtra("golden_idea_sign_type", productType);
                PageNavigator.openPage(LoginActivity.this, toActivityId, intent);
            }
        }
        else
        {
            // On error, "我的金点子" opens 1-40-2 and the confirm button closes the login screen.
            new AlertDialog.Builder(this).setTitle("提示").setMessage(packet.getErrorInfo()).setPositiveButton("我的金点子",
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PageNavigator.openPage(LoginActivity.this, "1-40-2");
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }

            }).show();
        }
    }

    protected void showSmsSentToast(INetworkEvent iNetworkEvent)
    {
        // Any success reply routed here only shows the SMS-sent toast; the body is not read.
        StringUtils.showToast("短信已发送");
    }

    protected void requestSpecialVerify(INetworkEvent iNetworkEvent)
    {
        // Sends an SMS verification request with the ID data saved by showMobileVerifyDialog, so
        // those fields are null if that dialog hasn't run. The fund account and client id come
        // from this reply.
        SpecialUserVerifyPacket tradeSpecialUserVerifyPacket = new SpecialUserVerifyPacket(iNetworkEvent.getMessageBody());
        TradeRequestSender.requestSmsVerifyCode(idNumber, idType, userPhone, "H1",
            firstSafetyType(), tradeSpecialUserVerifyPacket.getFundAccount(), tradeSpecialUserVerifyPacket.getClientId(), mHandler);
    }

    private String firstSafetyType()
    {
        // Returns "0" when no method is configured, and otherwise the first method's type. For
        // example, items parsed from "6|1" give "6".
        return safetyItems.isEmpty() ? "0" : safetyItems.get(0).getType();
    }

    @Override
    public void onShowCallBack()
    {
        // 如果是手机号
        if (accountEdit.getText().length() == 11 && FormatUtils.matches("[0-9]*", accountEdit.getText().toString()))
        {
            pwdTipView.setVisibility(View.VISIBLE);
            middleGap.setVisibility(View.GONE);
        }

    }

    /**
     * One security verification method: the name is the text shown by toString, and the type is
     * the code sent to the server.
     */
    public class SafetyItem
    {
        private String name;
        private String type;

        public String getType()
        {
            return this.type;
        }

        public SafetyItem(String name, String type)
        {
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With "home_tab_login", back hides an open keyboard or otherwise exits the app. Without
        // it, back hides an open keyboard. Every other case resets the flag checked by
        // resetRenYiMenLogin and goes to the base class. Returning true consumes the key.
        boolean flag = true;
        // 拦截homeactivity返回键
        if (PASApplication.getInstance2().getConfigManager().getBoolean("home_tab_login") && keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (softKeyBoard != null && softKeyBoard.isKeyboardShowing() || secondSoftKeyBoard != null
                && secondSoftKeyBoard.isKeyboardShowing())
            {
                hideSoftKeyBoards();
                middleGap.setVisibility(View.VISIBLE);
                pwdTipView.setVisibility(View.GONE);
                passwordEdit.setCursorVisible(false);
            }
            else
            {
                ShareHelper.exitApp(LoginActivity.this);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && (softKeyBoard != null && softKeyBoard.isKeyboardShowing() || secondSoftKeyBoard != null
            && secondSoftKeyBoard.isKeyboardShowing()))
        {
            hideSoftKeyBoards();
            middleGap.setVisibility(View.VISIBLE);
            pwdTipView.setVisibility(View.GONE);
            passwordEdit.setCursorVisible(false);
        }
        else
        {
            resetRenYiMenLogin();
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    public void resetRenYiMenLogin()
    {
        // Pushes a LoginInfo with status -1 once and clears the flag, so a repeated back press
        // doesn't send it again.
        if (isRenYiMenLogin)
        {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.status = -1;
            PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
            isRenYiMenLogin = false;
        }
    }

    @Override
    public void handleLeftHomeButton()
    {
        // With "home_tab_login", the left button hides any open keyboard and exits the app instead
        // of using the base navigation.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("home_tab_login"))
        {
            if (softKeyBoard != null && softKeyBoard.isKeyboardShowing() || secondSoftKeyBoard != null
                && secondSoftKeyBoard.isKeyboardShowing())
            {
                hideSoftKeyBoards();
            }
            ShareHelper.exitApp(LoginActivity.this);
        }
        else
        {
            super.handleLeftHomeButton();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A login dialog still showing is dismissed, so the destroyed activity doesn't leak its
        // window.
        if (loginProgressDialog != null && loginProgressDialog.isShowing())
        {
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }
}
