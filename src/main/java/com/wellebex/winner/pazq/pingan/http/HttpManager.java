/*
 * Builds and sends the app's HTTP requests for bank cards and transfers, user and login flows,
 * trading, home-page content, news and IM groups. Every method is static, and the class keeps no
 * fields or shared state. Each method builds a request bean, a parameter map, a header map or a
 * bare URL, and wraps it in an HttpRequest tagged with a numeric id. It then attaches the caller's
 * listener and passes the request to HttpUtils as a GET, POST or PUT. No method returns a value,
 * so any outcome reaches the caller only through that listener. Methods that send passwords read
 * the current Session from the application's data store and encrypt each password with
 * PasswordEncryptor, keyed on the first 16 characters of the session's login token.
 */
package com.wellebex.winner.pazq.pingan.http;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AdvertisingBean;
import com.wellebex.winner.pazq.pingan.beans.AssetEvaluateBean;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankSecuirtyAdvertise;
import com.wellebex.winner.pazq.pingan.beans.CommentRequestBean;
import com.wellebex.winner.pazq.pingan.beans.CouponInfoBean;
import com.wellebex.winner.pazq.pingan.beans.HotStockSearchBeans;
import com.wellebex.winner.pazq.pingan.beans.MsgF10RequestBean;
import com.wellebex.winner.pazq.pingan.beans.PersonCenterDataBean;
import com.wellebex.winner.pazq.pingan.beans.UpdateCertificateBean;
import com.wellebex.winner.pazq.pingan.beans.ZhinengStockBean;
import com.wellebex.winner.pazq.pingan.beans.request.ActivateZDAccountListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.AddBankRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.AssetEvaluateRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.BankRechargeRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.BankSecTransQueryRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.BindAccountRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.BindStockAccountRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CYStatsRequstBean;
import com.wellebex.winner.pazq.pingan.beans.request.ChangeMainCardRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.ChangeThirdBankRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckAccountBaseBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckLoginAndBindRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckRapidWithdrawRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckThirdBankBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckUserInfoAndLoginRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.FirstTransactionAwardPointsRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.GetUserPropertyListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.GetZdAccountListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.GuessYouLikeRequstBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMAddGroupRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMKickMemberRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMUserChatListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMUserRegInfoRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.ImgCodeRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.MsgCodeRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.MyBankRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.MyBankRequestBeanExpand;
import com.wellebex.winner.pazq.pingan.beans.request.OneKeyListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.PeopleRequstBean;
import com.wellebex.winner.pazq.pingan.beans.request.RenYiMenRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SaveCommImageRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SaveCommentRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SetLoginPwdRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SetUserNamePwdRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SingInfoRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SupportBankRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SupportBankRuleRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.TradeRequestBaseBean;
import com.wellebex.winner.pazq.pingan.beans.request.UserDetailInfoRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.UserRequestBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgLiCaiAll;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockAll;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.util.PasswordEncryptor;
import com.fenrenix.push.PushManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state, so constructing it serves no purpose; every entry point is a static
 * method. Ids fall loosely into ranges: the 1000s for bank cards and transfers, 2001 for new
 * stocks, and the 3000s for the rest. Some ids are reused by more than one method, as noted where
 * it happens, so code keyed only on the id sees the same value from each of those calls.
 */
public class HttpManager {

    /**
     * 获取支持的银行列表
     *
     * @param listener
     */
    public static void getSupportedBank(HttpUtils.HttpListener listener) {
        // 请求头
        SupportBankRequestBean bean = new SupportBankRequestBean();
        // 请求链接和参数
        HttpRequest request = new HttpRequest(1001, AppConstants.UrlConstants.SUPPORT_BANK_LIST, bean);
        // The bean is sent exactly as its constructor leaves it; nothing is set on it here. The
        // request goes out under id 1001 to SUPPORT_BANK_LIST.
        request.setHttpCallBack(listener);
        // 发送Post请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取客户开通第三方支持银行限额规则
     */
    public static void getSupportedBankRule(HttpUtils.HttpListener listener) {
        // 请求头
        SupportBankRuleRequestBean bean = new SupportBankRuleRequestBean();
        // 请求链接和参数
        HttpRequest request = new HttpRequest(1014, AppConstants.UrlConstants.SUPPORT_BANK_RULE, bean);
        // Same shape as getSupportedBank; only the bean class, the id 1014 and the
        // SUPPORT_BANK_RULE URL differ.
        request.setHttpCallBack(listener);
        // 发送Post请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取银行开通协议模板
     * @param operatetype   操作类型
     * @param bankid        银行Id，支持银行列表获取时的BankId字段
     * @param listener      网络请求回调
     */
    public static void getBankProtocol(String operatetype, String bankid, HttpUtils.HttpListener listener) {
        // Both path segments are required. A null for either throws before any request exists, so
        // the listener is never attached to anything.
        if(operatetype == null || bankid == null) {
            throw new RuntimeException("参数operatetype和bankid不能为空！");
        }
        // Values are joined into the path without URL encoding: operatetype "2" and bankid "001"
        // give BANK_PROTOCOL + "/2/001", and a value containing "/" would add extra path segments.
        String url = AppConstants.UrlConstants.BANK_PROTOCOL + "/" + operatetype + "/" + bankid;
        // 请求链接和参数
        HttpRequest request = new HttpRequest(1002, url, null);
        // The body argument is null, so both inputs travel only in the path of this GET.
        request.setHttpCallBack(listener);
        // 发送Get请求
        HttpUtils.doHttpGet(request);
    }


    /**
     * 获取我的银行卡列表
     * @param listener
     */
    public static void getMyBankCardList(HttpUtils.HttpListener listener) {
        // 请求头
        MyBankRequestBean bean = new MyBankRequestBean();
        // 请求链接和参数
        HttpRequest request = new HttpRequest(1003, AppConstants.UrlConstants.MY_BANK_CARD_LIST, bean);
        // Posts a default-constructed MyBankRequestBean under id 1003; no card or account fields
        // are filled in here.
        request.setHttpCallBack(listener);
        // 发送Post请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取我的银行卡列表
     * @param listener
     */
    public static void getMyBankCardListExpand(HttpUtils.HttpListener listener) {
        // 请求头
        MyBankRequestBeanExpand bean = new MyBankRequestBeanExpand();
        // 请求链接和参数
        HttpRequest request = new HttpRequest(1003, AppConstants.UrlConstants.MY_BANK_CARD_LIST, bean);
        // Identical to getMyBankCardList except for the bean class: same id 1003, same
        // MY_BANK_CARD_LIST URL, same POST. Code keyed on the id cannot tell the two calls apart.
        request.setHttpCallBack(listener);
        // 发送Post请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 添加一个银行卡帐号
     *
     * @param bankpassword 银行卡密码
     * @param selectedBank 选择的银行
     * @param cardcount 我的银行卡数量
     */
    public static void addMyCardAccount(HttpUtils.HttpListener listener, String bankcardno,
                                        String bankpassword, BankInfoBean selectedBank, int cardcount) {
        // Falls back to a blank Session when none is current, so the getters below run on an
        // object rather than on null. What those getters return on a blank Session depends on that
        // class.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        AddBankRequestBean bean = new AddBankRequestBean();
        AddBankRequestBean.MyBody myBody = new AddBankRequestBean.MyBody();
        // 绑定第三方银行相关帮数
        AddBankRequestBean.MyBody.BindThirdBank bindThirdBank = new AddBankRequestBean.MyBody.BindThirdBank();
        // Starts empty so that, if encryption below fails, the request still goes out with an
        // empty fund password instead of aborting.
        String password = "";
        // The login token is the source of the encryption key: only its first 16 characters are
        // used, so a token "0123456789abcdefXYZ" gives the key "0123456789abcdef".
        String tokenid = mSession.getPASession().getLoginToken();
        // Any Throwable is swallowed and password keeps its empty value. This includes a
        // StringIndexOutOfBoundsException from a token shorter than 16 characters and a
        // NullPointerException from a null token.
        try {
            password = new PasswordEncryptor().encrypt(mSession.getPassword(), tokenid.substring(0, 16));
        } catch (Throwable e) {
        }
        // The encrypted session password, not the bank card password, goes into the third-bank
        // section.
        bindThirdBank.setZipwd(password);
        bindThirdBank.setRecommrntcode("");     // 推荐关系
        // 银行帐户
        AddBankRequestBean.MyBody.BankAccount bankAccount = new AddBankRequestBean.MyBody.BankAccount();
        // The fund account comes from the session. The card number and the bank name, id and
        // extorg come from the caller's inputs, so selectedBank must not be null.
        bankAccount.setAccount(mSession.getFundAccount());
        bankAccount.setCardno(bankcardno);
        bankAccount.setBankname(selectedBank.bankName);
        bankAccount.setBankid(selectedBank.bankId);
        bankAccount.setExtorg(selectedBank.extorg);
        // The card password uses the same 16-character key. If this encryption fails, the
        // exception is discarded and cardpwd is simply left unset while the request is still
        // built.
        try {
            bankAccount.setCardpwd(new PasswordEncryptor().encrypt(bankpassword, tokenid.substring(0, 16)));
        } catch (Throwable e) {
        }

        // Both sections are attached to the body before the body is placed on the bean; the order
        // in which they are set does not matter, only that both happen before sending.
        myBody.setBankAccount(bankAccount);
        myBody.setBindThirdBank(bindThirdBank);

        bean.setBody(myBody);

        // 请求链接和参数「添加银行卡帐号」
        HttpRequest request = new HttpRequest(1004, AppConstants.UrlConstants.ADD_BANK_CARD, bean);
        // Id 1004 and the ADD_BANK_CARD URL are used whichever HTTP method is chosen below.
        request.setHttpCallBack(listener);
        // 第一次绑卡走的是PUT请求，非第一次绑卡走的是post请求
        if (cardcount == 0) {
            // Only a cardcount of exactly 0 selects PUT; any other value, including a negative
            // one, falls through to POST. The caller's own count therefore decides the method, so
            // a stale count sends the other verb.
            HttpUtils.doHttpPut(request);
        } else {
            HttpUtils.doHttpPost(request);
        }
    }

    /**
     * 获取新股首发行
     */
    public static void getNewStocks(HttpUtils.HttpListener listener) {
        // 请求链接和参数
        HttpRequest request = new HttpRequest(2001, AppConstants.UrlConstants.NEW_STOCKS, null);
        // GET with a null body to the fixed NEW_STOCKS URL under id 2001; nothing from the session
        // is involved.
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 校验单点登录
     * @param listener
     * @param hostAppName       宿主应用名
     * @param requestSessionId  请求方SessionId
     * @param loginName         登录用户名
     * @param tokenId           令牌（口令）
     * @param hostSessionId     宿主应用SessionId
     */
    public static void checkSsoLogin(HttpUtils.HttpListener listener,
                                     String hostAppName,
                                     String requestSessionId,
                                     String loginName,
                                     String tokenId,
                                     String hostSessionId
    ) {
        // 请求链接和参数
        String url = AppConstants.UrlConstants.CHECK_SSO_LOGIN + "?hostAppName=" + hostAppName + "&requestSessionId=" + requestSessionId +
                "&loginName=" + loginName + "&tokenId=" + tokenId + "&hostSessionId=" + hostSessionId;
        // The URL above concatenates all five values raw into the query string without URL
        // encoding. A null argument becomes the literal text "null" through Java string
        // concatenation, and an "&" inside a value would split it into another parameter.
        HttpRequest request = new HttpRequest(3028, url, null);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    // --------------------------------- 用户模块 ------------------------------------------

    /**
     * 获取用户信息
     *
     * @param listener
     */
    public static void getUserInfo(HttpUtils.HttpListener listener) {
        // Posts a default UserRequestBaseBean under id 3001; no user fields are set by this
        // method.
        UserRequestBaseBean bean = new UserRequestBaseBean();
        HttpRequest request = new HttpRequest(3001, AppConstants.UrlConstants.USER_INFO, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取用户承认状态
     *
     * @param listener
     */
    public static void getCYStatus(HttpUtils.HttpListener listener) {
        // Same pattern as getUserInfo with a CYStatsRequstBean, id 3002 and the CY_STATUS URL.
        CYStatsRequstBean bean = new CYStatsRequstBean();
        HttpRequest request = new HttpRequest(3002, AppConstants.UrlConstants.CY_STATUS, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取有效期批量修改
     *
     * @param listener
     */
    public static void getValidModification(HttpUtils.HttpListener listener) {
        // Uses the two-argument HttpRequest constructor, so there is no body at all, only the id
        // 3048 and the URL, sent as GET.
        HttpRequest request = new HttpRequest(3048, AppConstants.UrlConstants.VALID_MODIFICATION);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }


    // --------------------------------- 任意门 模块 ------------------------------------------

    /**
     * 任意门跳转信息
     *
     * @param listener
     */
    public static void getRymInfoAction(HttpUtils.HttpListener listener) {
        // The bean is created up front, but it is used only if both login checks below pass.
        RenYiMenRequestBean bean = new RenYiMenRequestBean();
        // Without long-lived anydoor login info the method simply returns: no request is built and
        // the listener is never attached, so the caller gets no callback at all.
        LoginInfo loginInfo = PAAnydoorLogin.getInstance().getLongLoginInfo();
        if (loginInfo != null) {
            // Blank-Session fallback, as in addMyCardAccount, so the userId lookup below runs on
            // an object.
            Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (mSession == null) {
                mSession = new Session();
            }
            // The map is derived from the login info's SSO ticket and key, and only its
            // "timestamp" entry is used. A null map also ends the method with no request and no
            // callback.
            HashMap<String, String> map = PAAnydoorLogin.getInstance().getSSOSHA1(loginInfo.mamcSsoTicket,
                    loginInfo.key);
            if (map != null) {
                // appId defaults to 1 and becomes 2 only when AppConstants.environment equals
                // "fat" or "uat". Because equals is called on the literal, a null environment just
                // leaves 1.
                int appId = 1;
                if ("fat".equals(AppConstants.environment) || "uat".equals(AppConstants.environment)) {
                    appId = 2;
                }
                // Parameters are concatenated without encoding. osType is fixed at "a", deviceId
                // comes from PushManager, and appVersion comes from AppCacheConfig. For example,
                // environment "uat" with timestamp "T" yields
                // "...&timestamp=T&osType=a&appVersion=...&appId=2".
                String url = AppConstants.UrlConstants.RYM_INFO + "?userId=" + mSession.getPASession().getUserId() + "&deviceId="
                        + PushManager.getPushId(PASApplication.getInstance2()) + "&timestamp="
                        + map.get("timestamp") + "&osType=a&appVersion=" + AppCacheConfig.appVersion + "&appId=" + appId;
                // The bean travels with this GET under id 3005; every dynamic value is already in
                // the query string.
                HttpRequest request = new HttpRequest(3005, url, bean);
                request.setHttpCallBack(listener);
                HttpUtils.doHttpGet(request);
            }
        }
    }


    // --------------------------------- 银行卡模块 ------------------------------------------

    /**
     * 一键通
     *
     * @param listener    回调
     * @param fundpassword 资金密码
     */
    public static void setOneKeyList(HttpUtils.HttpListener listener, String fundpassword) {
        // Blank-Session fallback keeps the token and fund-account getters off a null reference.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        OneKeyListRequestBean bean = new OneKeyListRequestBean();
        OneKeyListRequestBean.MyBody myBody = new OneKeyListRequestBean.MyBody();

        // The key is again the first 16 characters of the login token, so it has to match the key
        // the other password methods here use.
        String tokenid = mSession.getPASession().getLoginToken();
        // If encryption fails, the exception is discarded and Zipwd stays unset, but the request
        // is still posted without it.
        try {
            myBody.setZipwd(new PasswordEncryptor().encrypt(fundpassword, tokenid.substring(0, 16)));
        } catch (Throwable e) {
        }
        // The fund account comes from the session, not from the caller, so only the password is
        // per call.
        myBody.setAccount(mSession.getFundAccount());
        bean.setBody(myBody);
        // Posts under id 1005 to ONE_KEY_LIST.
        HttpRequest request = new HttpRequest(1005,
                AppConstants.UrlConstants.ONE_KEY_LIST, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 设置主卡
     *
     * @param listener
     */
    public static void setMainCard(HttpUtils.HttpListener listener, MyBankCardResponseBean.BankBean selectedBankCard) {
        // Reuses AddBankRequestBean's body and account types inside a ChangeMainCardRequestBean.
        // No session, token or password is involved, only the identifying fields of the selected
        // card.
        ChangeMainCardRequestBean bean = new ChangeMainCardRequestBean();
        AddBankRequestBean.MyBody myBody = new AddBankRequestBean.MyBody();
        // 银行帐户
        AddBankRequestBean.MyBody.BankAccount bankAccount = new AddBankRequestBean.MyBody.BankAccount();
        // All five fields are copied straight from the card the caller selected; a null
        // selectedBankCard throws here before any request exists.
        bankAccount.setAccount(selectedBankCard.account);
        bankAccount.setCardno(selectedBankCard.cardno);
        bankAccount.setBankname(selectedBankCard.bankname);
        bankAccount.setBankid(selectedBankCard.bankid);
        bankAccount.setExtorg(selectedBankCard.extorg);

        myBody.setBankAccount(bankAccount);
        // The third-bank section is left null, so only the account section carries data.
        myBody.setBindThirdBank(null);
        bean.setBody(myBody);

        // 请求头和参数
        HttpRequest request = new HttpRequest(1006,
                AppConstants.UrlConstants.SET_MAIN_CARD, bean);
        // Sent as POST under id 1006 to SET_MAIN_CARD.
        request.setHttpCallBack(listener);

        HttpUtils.doHttpPost(request);
    }

    /**
     *校验是否快速提现
     *
     */
    public static void isFastWithdrawal(HttpUtils.HttpListener listener, int bankCode){
        // The integer bankCode is placed in the body by direct field assignment, then posted under
        // id 3068 to CHECK_RAPID_WITHDRAW.
        CheckRapidWithdrawRequestBean bean = new CheckRapidWithdrawRequestBean();
        CheckRapidWithdrawRequestBean.MyBody body = new CheckRapidWithdrawRequestBean.MyBody();
        body.bankCode = bankCode;
        bean.body = body;
        HttpRequest httpRequest = new HttpRequest(3068,AppConstants.UrlConstants.CHECK_RAPID_WITHDRAW,bean);
        httpRequest.setHttpCallBack(listener);
        //执行请求
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 删除银行卡
     */
    public static void removeCard(HttpUtils.HttpListener listener, MyBankCardResponseBean.BankBean selectedBankCard) {
        // Builds exactly the same body as setMainCard; only the id 1007 and the REMOVE_CARD URL
        // differ. A change to the card fields sent should be made in both methods.
        ChangeMainCardRequestBean bean = new ChangeMainCardRequestBean();
        AddBankRequestBean.MyBody myBody = new AddBankRequestBean.MyBody();
        // 银行帐户
        AddBankRequestBean.MyBody.BankAccount bankAccount = new AddBankRequestBean.MyBody.BankAccount();
        bankAccount.setAccount(selectedBankCard.account);
        bankAccount.setCardno(selectedBankCard.cardno);
        bankAccount.setBankname(selectedBankCard.bankname);
        bankAccount.setBankid(selectedBankCard.bankid);
        bankAccount.setExtorg(selectedBankCard.extorg);

        myBody.setBankAccount(bankAccount);
        myBody.setBindThirdBank(null);
        bean.setBody(myBody);

        HttpRequest request = new HttpRequest(1007,
                AppConstants.UrlConstants.REMOVE_CARD, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 银行转证券
     *
     */
    public static void bankSecurityIn(HttpUtils.HttpListener listener, String transferAmount,
                                      String fundpwd, MyBankCardResponseBean.BankBean bankCard) {
        // Blank-Session fallback; the token read below supplies the encryption key for both
        // password fields.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        String tokenid = mSession.getPASession().getLoginToken();
        BankRechargeRequestBean bean = new BankRechargeRequestBean();
        BankRechargeRequestBean.MyBody myBody = new BankRechargeRequestBean.MyBody();
        BankRechargeRequestBean.MyBody.BankAccount bankAccount = new BankRechargeRequestBean.MyBody.BankAccount();
        // Card fields come from the caller's selected card. The caller's fund password is
        // encrypted into cardpwd here and again into the transfer's account password below.
        bankAccount.setAccount(bankCard.account);
        bankAccount.setCardno(bankCard.cardno);
        bankAccount.setBankname(bankCard.bankname);
        // This encryption is not wrapped in a try, so a null or short token makes it throw out of
        // the method and no request is sent.
        bankAccount.setCardpwd(new PasswordEncryptor().encrypt(fundpwd, tokenid.substring(0, 16)));
        bankAccount.setBankid(bankCard.bankid);
        bankAccount.setExtorg(bankCard.extorg);

        myBody.setBankAccount(bankAccount);

        // 转账请求
        BankRechargeRequestBean.MyBody.Transfer transfer = new BankRechargeRequestBean.MyBody.Transfer();

        // 转入
        BankRechargeRequestBean.MyBody.Transfer.In in = new BankRechargeRequestBean.MyBody.Transfer.In();
        // The password type is looked up from the card's extorg. A result of 2 is sent as 3, and
        // any other value is sent unchanged: 1 becomes "1" and 2 becomes "3".
        int pwdType = AccountModel.getTransferPwdType(bankCard.extorg);
        if(pwdType == 2) {
            pwdType = 3;
        }
        // Concatenating with an empty string turns the int into its decimal text.
        in.setPwdtype("" + pwdType);
        // Same key as cardpwd. If this second encryption fails, it is ignored and accountpwd stays
        // unset, although the first one has already succeeded by this point.
        try {
            in.setAccountpwd(new PasswordEncryptor().encrypt(fundpwd, tokenid.substring(0, 16)));
        } catch (Throwable e) {
        }

        transfer.setIn(in);

        // 金额
        BankRechargeRequestBean.MyBody.Transfer.Amount mAmount = new BankRechargeRequestBean.MyBody.Transfer.Amount();
        // The amount string is passed through unchanged, with no parsing or range check, and the
        // currency is fixed at "0".
        mAmount.setAmount(transferAmount);
        mAmount.setCurrency("0");
        transfer.setAmount(mAmount);
        // 银行转证券(转入）
        myBody.setTransfer(transfer);
        bean.setBody(myBody);
        // Posted under id 1008 to BANK_TO_SECURITY.
        HttpRequest request = new HttpRequest(1008,
                AppConstants.UrlConstants.BANK_TO_SECURITY, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 证券转银行
     *
     */
    public static void bankSecurityOut(HttpUtils.HttpListener listener, String transferAmount,
                                       String fundpwd, MyBankCardResponseBean.BankBean bankCard) {
        // Mirrors bankSecurityIn with an Out section in place of In. No password type is set on
        // the outgoing section.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        String tokenid = mSession.getPASession().getLoginToken();
        BankRechargeRequestBean bean = new BankRechargeRequestBean();
        BankRechargeRequestBean.MyBody myBody = new BankRechargeRequestBean.MyBody();
        BankRechargeRequestBean.MyBody.BankAccount bankAccount = new BankRechargeRequestBean.MyBody.BankAccount();
        bankAccount.setAccount(bankCard.account);
        bankAccount.setCardno(bankCard.cardno);
        bankAccount.setBankname(bankCard.bankname);
        // Unwrapped, as in bankSecurityIn: a failure in this encryption propagates out and nothing
        // is sent.
        bankAccount.setCardpwd(new PasswordEncryptor().encrypt(fundpwd, tokenid.substring(0, 16)));
        bankAccount.setBankid(bankCard.bankid);
        bankAccount.setExtorg(bankCard.extorg);

        myBody.setBankAccount(bankAccount);

        BankRechargeRequestBean.MyBody.Transfer transfer = new BankRechargeRequestBean.MyBody.Transfer();

        // 转出
        BankRechargeRequestBean.MyBody.Transfer.Out out = new BankRechargeRequestBean.MyBody.Transfer.Out();
        // The same fund password is encrypted again for the Out section. A failure here is
        // swallowed, leaving accountpwd unset.
        try {
            out.setAccountpwd(new PasswordEncryptor().encrypt(fundpwd, tokenid.substring(0, 16)));
        } catch (Throwable e) {
        }

        transfer.setOut(out);

        BankRechargeRequestBean.MyBody.Transfer.Amount mAmount = new BankRechargeRequestBean.MyBody.Transfer.Amount();
        // Amount and currency are built exactly as for the inbound transfer.
        mAmount.setAmount(transferAmount);
        mAmount.setCurrency("0");
        transfer.setAmount(mAmount);
        // 证券转银行(转出）
        myBody.setTransfer(transfer);
        bean.setBody(myBody);
        // Posted under id 1009 to SECURITY_TO_BANK.
        HttpRequest request = new HttpRequest(1009,
                AppConstants.UrlConstants.SECURITY_TO_BANK, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 账户间转账（转出账户为银行卡对应的资金账户）
     *
     */
    public static void bankSecurityTransf(HttpUtils.HttpListener listener, String transferAmount,
                                          String transferInAccount, MyBankCardResponseBean.BankBean bankCard) {
        // Unlike the two transfers above, this method takes no password parameter; both encrypted
        // fields use the session's stored password.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        String tokenid = mSession.getPASession().getLoginToken();
        BankRechargeRequestBean bean = new BankRechargeRequestBean();
        BankRechargeRequestBean.MyBody myBody = new BankRechargeRequestBean.MyBody();
        BankRechargeRequestBean.MyBody.BankAccount bankAccount = new BankRechargeRequestBean.MyBody.BankAccount();
        bankAccount.setAccount(bankCard.account);
        bankAccount.setCardno(bankCard.cardno);
        bankAccount.setBankname(bankCard.bankname);
        // cardpwd is encrypted outside a try, so a failure propagates to the caller; the later
        // copy for the transfer section is wrapped.
        bankAccount.setCardpwd(new PasswordEncryptor().encrypt(mSession.getPassword(), tokenid.substring(0, 16)));
        bankAccount.setBankid(bankCard.bankid);
        bankAccount.setExtorg(bankCard.extorg);

        myBody.setBankAccount(bankAccount);

        BankRechargeRequestBean.MyBody.Transfer transfer = new BankRechargeRequestBean.MyBody.Transfer();

        // 账户间转账
        BankRechargeRequestBean.MyBody.Transfer.Transf transf = new BankRechargeRequestBean.MyBody.Transfer.Transf();
        try {
            transf.setAccountpwd(new PasswordEncryptor().encrypt(mSession.getPassword(), tokenid.substring(0, 16)));
        } catch (Throwable e) {
        }

        // Money is described as leaving the card's own account and entering the caller-given
        // account. Card account "A" with transferInAccount "B" sends "A" as outaccount and "B" as
        // inaccount.
        transf.setInaccount(transferInAccount);
        transf.setOutaccount(bankCard.account);

        transfer.setTransf(transf);

        // Amount and currency follow the same pattern as the other two transfers.
        BankRechargeRequestBean.MyBody.Transfer.Amount mAmount = new BankRechargeRequestBean.MyBody.Transfer.Amount();
        mAmount.setAmount(transferAmount);
        mAmount.setCurrency("0");
        transfer.setAmount(mAmount);
        myBody.setTransfer(transfer);
        bean.setBody(myBody);
        // Posted under id 1010 to ACCOUNT_TRANSFER.
        HttpRequest request = new HttpRequest(1010,
                AppConstants.UrlConstants.ACCOUNT_TRANSFER, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 校验帐户信息
     *
     */
    public static void checkAccountInfo(HttpUtils.HttpListener listener, String accountNo) {
        // The account number reaches the bean only through its constructor; posted under id 3053.
        CheckAccountBaseBean bean = new CheckAccountBaseBean(accountNo);
        HttpRequest request = new HttpRequest(3053,
                AppConstants.UrlConstants.CHECK_ACCOUNT_INFO, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 校验新第三方存管银行
     *
     */
    public static void checkNewThirdBank(HttpUtils.HttpListener listener, String account, String newExtOrg) {
        // The account and the new extorg both go through the bean's constructor, in that order;
        // posted under id 3064.
        CheckThirdBankBean bean = new CheckThirdBankBean(account, newExtOrg);
        HttpRequest request = new HttpRequest(3064,
                AppConstants.UrlConstants.CHECK_THIRD_BANK, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 更换第三方
     *
     */
    public static void changeThirdBank(HttpUtils.HttpListener listener, String account,
                                       String bankcardno, String bankpassword, String newExtOrg) {
        // Blank-Session fallback, as in the other password-bearing methods.
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession == null) {
            mSession = new Session();
        }
        // Two independent encryptions, each with its own fallback. If one fails, its value stays
        // "" while the other may still succeed, and the request is sent either way.
        String password = "";
        String tokenid = mSession.getPASession().getLoginToken();
        try {
            password = new PasswordEncryptor().encrypt(mSession.getPassword(), tokenid.substring(0, 16));
        } catch (Throwable e) {
        }
        String bankPwd = "";
        try {
            bankPwd = new PasswordEncryptor().encrypt(bankpassword, tokenid.substring(0, 16));
        } catch (Throwable e) {
        }
        // Constructor argument order matters: account, card number, encrypted bank password,
        // encrypted session password, new extorg. Swapping the two encrypted values would still
        // compile.
        ChangeThirdBankRequestBean bean = new ChangeThirdBankRequestBean(account,
                bankcardno, bankPwd, password, newExtOrg);
        // Posted under id 3065 to CHANGE_THIRD_BANK.
        HttpRequest request = new HttpRequest(3065,
                AppConstants.UrlConstants.CHANGE_THIRD_BANK, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }


    /**
     * 查询银证流水
     * 1011银行流水查询
     * 1012银行入金（银行转证券)查询
     * 1013银行出金(证券转银行)查询)
     *
     */
    public static void queryBankTransferHistory(HttpUtils.HttpListener listener, MyBankCardResponseBean.BankBean bankBean,
                                                int index, int pageMaxCount, int queryPeriod, int extfunc) {
        // The body, query and account types are borrowed from BankRechargeRequestBean and wrapped
        // in a BankSecTransQueryRequestBean.
        BankSecTransQueryRequestBean bean = new BankSecTransQueryRequestBean();
        BankRechargeRequestBean.MyBody body = new BankRechargeRequestBean.MyBody();
        BankRechargeRequestBean.MyBody.Query query = new BankRechargeRequestBean.MyBody.Query();
        BankRechargeRequestBean.MyBody.BankAccount bankAccount = new BankRechargeRequestBean.MyBody.BankAccount();
        // Only account, bankid, cardno and extorg are copied; the bank name and any password are
        // not sent for a query.
        bankAccount.setAccount(bankBean.account);
        bankAccount.setBankid(bankBean.bankid);
        bankAccount.setCardno(bankBean.cardno);
        bankAccount.setExtorg(bankBean.extorg);

        // index and pageMaxCount are passed through untouched, so paging arithmetic is the
        // caller's job; queryPeriod is sent as the cycle.
        query.setAccount(bankBean.account);
        query.setCount(pageMaxCount);
        query.setCycle(queryPeriod);
        query.setExtfunc(extfunc);
        query.setIndex(index);

        body.setBankAccount(bankAccount);
        body.setQuery(query);
        bean.setBody(body);
        //	（证券账户）银行证券流水通用（1011）
        //  （证券上水）银行转证券流水（1012  资金流水 查询）
        //  （证券下水）证券转银行流水（1013  资金流水查询）
        int httpid = 1011;
        // extfunc picks the id: 0 gives 1011, 1 gives 1012 and 2 gives 1013. Any other value, such
        // as 5, keeps the default 1011, yet the raw extfunc is still sent in the query.
        switch (extfunc) {
            case 0:
                httpid = 1011;
                break;
            case 1:
                httpid = 1012;
                break;
            case 2:
                httpid = 1013;
                break;
        }

        // All three ids post to the same BANK_TRANSFER_QUERY URL; only the id differs between the
        // query kinds.
        HttpRequest request = new HttpRequest(httpid,
                AppConstants.UrlConstants.BANK_TRANSFER_QUERY, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    // --------------------------------- 登录模块 ------------------------------------------

    /**
     * 3003 - 获取随机数 get
     *
     * @param listener
     */
    public static void getIdentifyCode(HttpUtils.HttpListener listener) {
        // No body; GET under id 3003 to IDENTIFY_CODE.
        HttpRequest request = new HttpRequest(3003, AppConstants.UrlConstants.IDENTIFY_CODE);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3006 — 获取图形验证码
     */
    public static void getImgCode(HttpUtils.HttpListener listener, String random) {
        // The caller's random value is the only field set on the bean before it is posted under id
        // 3006.
        ImgCodeRequestBean imgCodeRequestBean = new ImgCodeRequestBean();
        imgCodeRequestBean.setRandom(random);
        HttpRequest request = new HttpRequest(3006, AppConstants.UrlConstants.IMG_CODE, imgCodeRequestBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3007 — 获取短信 post
     */
    public static void getMsgCode(HttpUtils.HttpListener listener, String mobileNo, String code, String random) {
        // Mobile number, code and random are all caller-supplied and posted under id 3007 to
        // MSG_CODE.
        MsgCodeRequestBean msgCodeRequestBean = new MsgCodeRequestBean();
        msgCodeRequestBean.setCode(code);
        msgCodeRequestBean.setMobileNo(mobileNo);
        msgCodeRequestBean.setRandom(random);
        HttpRequest request = new HttpRequest(3007, AppConstants.UrlConstants.MSG_CODE, msgCodeRequestBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3009 - 用户名密码设置(用户名密码注册方式）
     *
     * @param listener
     * @param userId
     * @param password
     */
    public static void setUserNamePwd(HttpUtils.HttpListener listener, String userId,
                                      String userName, String password) {
        // The password is sent as given; unlike the bank methods, nothing here encrypts it or
        // reads the session.
        SetUserNamePwdRequestBean setUserNamePwdRequestBean = new SetUserNamePwdRequestBean();
        setUserNamePwdRequestBean.setUserId(userId);
        setUserNamePwdRequestBean.setPassword(password);
        setUserNamePwdRequestBean.setUserName(userName);
        HttpRequest request = new HttpRequest(3009, AppConstants.UrlConstants.SET_USER_NAME_PWD, setUserNamePwdRequestBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3029 - 重设登录密码
     *
     * @param listener
     * @param userId
     * @param newPassword
     */
    public static void setLoginPwd(HttpUtils.HttpListener listener, String userId, String newPassword) {
        // Fields are assigned directly, and newPassword is sent as given under id 3029.
        SetLoginPwdRequestBean setLoginPwdRequestBean = new SetLoginPwdRequestBean();
        setLoginPwdRequestBean.userId = userId;
        setLoginPwdRequestBean.newPassword = newPassword;
        HttpRequest request = new HttpRequest(3029, AppConstants.UrlConstants.SET_LOGIN_PWD, setLoginPwdRequestBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3004 - 修改身份证有效期 put
     *
     * @param listener
     * @param verifyCode
     * @param expiredDate
     */
    public static void updateCertificate(HttpUtils.HttpListener listener, String verifyCode, String expiredDate, String StartDate, Map<String, List<String>> sessionid) {
        // Two fields are sent in a fixed order, expiry first and start second, under the keys
        // "id_exp_date" and "id_beg_date".
        UpdateCertificateBean requesBean = new UpdateCertificateBean();
        UserRequestBaseBean.Field field = new UserRequestBaseBean.Field();
        field.setKey("id_exp_date");
        field.setValue(expiredDate);

        UserRequestBaseBean.Field beg = new UserRequestBaseBean.Field();
        beg.setKey("id_beg_date");
        beg.setValue(StartDate);

        // The list always holds exactly these two entries; the server receives no other fields
        // from this method.
        ArrayList<UserRequestBaseBean.Field> fields = new ArrayList<UserRequestBaseBean.Field>();
        fields.add(field);
        fields.add(beg);

        requesBean.setField(fields);
        // The verification code travels on the bean beside the field list.
        requesBean.setValidatecode(verifyCode);
        HttpRequest requst = new HttpRequest(3004, AppConstants.UrlConstants.UPDATE_CERTIFICATE, requesBean);
        requst.setHttpCallBack(listener);
        // Unlike most methods here, this one also installs the caller's map as request properties
        // before sending.
        requst.setRequestProperties(sessionid);
        // Sent as PUT, not POST, under id 3004.
        HttpUtils.doHttpPut(requst);
    }


    /**
     * 3010 - 股票账号绑定 post
     *
     * @param listener
     * @param userId
     * @param accountNo
     * @param password
     */
    public static void bindStockAccount(HttpUtils.HttpListener listener, String userId, String accountNo, String password) {
        // userId, accountNo and password are set as given, with no encryption, and posted under id
        // 3010.
        BindStockAccountRequestBean requestBean = new BindStockAccountRequestBean();
        requestBean.setUserId(userId);
        requestBean.setAccountNo(accountNo);
        requestBean.setPassword(password);
        HttpRequest requst = new HttpRequest(3010, AppConstants.UrlConstants.BIND_STOCK_ACCOUNT, requestBean);
        requst.setHttpCallBack(listener);
        HttpUtils.doHttpPost(requst);
    }

    /**
     * 3011 - 用户详细信息获取 post
     *
     * @param listener
     * @param userId
     */
    public static void getUserDetailInfo(HttpUtils.HttpListener listener, String userId) {
        // Only userId is set; posted under id 3011.
        UserDetailInfoRequestBean requestBean = new UserDetailInfoRequestBean();
        requestBean.setUserId(userId);
        HttpRequest requst = new HttpRequest(3011, AppConstants.UrlConstants.USER_DETAIL_INFO, requestBean);
        requst.setHttpCallBack(listener);
        HttpUtils.doHttpPost(requst);
    }

    /**
     * 3013 — 头像下载 post
     *
     * @param listener
     */
    public static void downloadHeadPhoto(HttpUtils.HttpListener listener) {
        // Posts a freshly constructed TradeRequestBaseBean with nothing set on it, under id 3013.
        HttpRequest req = new HttpRequest(3013, AppConstants.UrlConstants.DOWNLOAD_HEAD_PHOTO, new TradeRequestBaseBean());
        req.setHttpCallBack(listener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 3020 - 获取点数接口
     *
     * @param listener
     */
    public static void getWLTPoints(HttpUtils.HttpListener listener, String userId, String tokenId, String loginName, String hostSessionId) {

        // userId is appended directly to WLT_POINTS with no separator. tokenId, userCode (taken
        // from loginName), sessionId and a fixed appName then follow, joined by "&". Nothing is
        // URL-encoded, so a null shows up as "null".
        HttpRequest req = new HttpRequest(3020, AppConstants.UrlConstants.WLT_POINTS + userId +
                "&tokenId=" + tokenId +
                "&userCode=" + loginName +
                "&sessionId=" + hostSessionId +
                "&appName=AYLCAPP");
        req.setHttpCallBack(listener);
        HttpUtils.doHttpGet(req);
    }


    // --------------------------------- 交易模块 ------------------------------------------

    /**
     * 3021 - 我的资产获取（资金） post
     *
     * @param listener
     */
    public static void getMyAssets(HttpUtils.HttpListener listener, TradeRequestBaseBean requestBaseBean) {
        // The caller supplies the whole body; posted under id 3021 to MY_ASSETS.
        HttpRequest req = new HttpRequest(3021, AppConstants.UrlConstants.MY_ASSETS, requestBaseBean);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 获取我的股票资产
     */
    public static void getMyStockAssets(HttpUtils.HttpListener listener, TradeRequestBaseBean requestBaseBean) {
        // Same as getMyAssets but with id 3016 and MY_STOCK_ASSETS.
        HttpRequest req = new HttpRequest(3016, AppConstants.UrlConstants.MY_STOCK_ASSETS, requestBaseBean);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 3022 获取用户理财总计
     */
    public static void getLiCaiAssets(HttpUtils.HttpListener listener,
                                      TradeRequestBaseBean requesBaseBean, Map<String, List<String>> session) {
        // GET with no body; the session map goes along as request properties under id 3022.
        HttpRequest req = new HttpRequest(3022, AppConstants.UrlConstants.LICAI_ASSETS);
        req.setRequestProperties(session);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpGet(req);
    }

    /**
     * 3045 - 获取理财后管页面 get
     */
    public static void getLiCaiWalfare(HttpUtils.HttpListener listener, Map<String, List<String>> session) {
        // Same pattern as getLiCaiAssets: no body, the session map as request properties, id 3045.
        HttpRequest req = new HttpRequest(3045, AppConstants.UrlConstants.LICAI_WELFARE);
        req.setRequestProperties(session);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpGet(req);
    }

    /**
     * 3017 获取用户理财总计
     */
    public static void getLICAIAssetsForAPP(HttpUtils.HttpListener listener,
                                            TradeRequestBaseBean requesBaseBean, Map<String, List<String>> session) {
        // Same pattern again, with id 3017 and LICAI_ASSETS_FOR_APP.
        HttpRequest req = new HttpRequest(3017, AppConstants.UrlConstants.LICAI_ASSETS_FOR_APP);
        req.setRequestProperties(session);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpGet(req);
    }


    /**
     * 校验用户信息并登录
     */
    public static void checkUserInfoAndLogin(HttpUtils.HttpListener listener, CheckUserInfoAndLoginRequestBean checkUserInfoAndLoginRequestBean) {
        // The caller-built bean is posted as is under id 3023.
        HttpRequest req = new HttpRequest(3023, AppConstants.UrlConstants.CHECK_USER_INFO_AND_LOGIN, checkUserInfoAndLoginRequestBean);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 投资商机信息查询
     */
    public static void queryInvestor(HttpUtils.HttpListener listener) {
        // Posts a default TradeRequestBaseBean under id 3082 to QUERY_INVESTOR.
        TradeRequestBaseBean requestBaseBean = new TradeRequestBaseBean();
        HttpRequest request = new HttpRequest(3082, AppConstants.UrlConstants.QUERY_INVESTOR, requestBaseBean);
        request.setHttpCallBack(listener);
        //发起请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3081 - 资产评估批量上传 post
     */
    public static void uploadFilesByAsset(HttpUtils.HttpListener listener, List<AssetEvaluateBean> list) {
        // 请求头
        AssetEvaluateRequestBean bean = new AssetEvaluateRequestBean();
        // The array is sized exactly to the list, so an empty list posts a zero-length body array
        // and a null list throws here.
        int count = list.size();
        AssetEvaluateRequestBean.Body[] bodys = new AssetEvaluateRequestBean.Body[count];
        // Each AssetEvaluateBean is copied field by field into a new Body at the same index, so
        // three beans fill bodys[0] through bodys[2] in list order.
        for (int i = 0; i < count; i++) {
            AssetEvaluateRequestBean.Body body = new AssetEvaluateRequestBean.Body();
            AssetEvaluateBean amo = list.get(i);
            body.setGroupId(amo.getGroupId());
            body.setPictureName(amo.getPictureName());
            body.setPictureSize(amo.getPictureSize());
            body.setPictureType(amo.getPictureType());
            body.setPicture(amo.getPicture());

            bodys[i] = body;
        }
        // The filled array becomes the bean's body only after every slot has been set, so no null
        // entries are sent.
        bean.setBody(bodys);
        // 请求参数链接
        HttpRequest request = new HttpRequest(3081, AppConstants.UrlConstants.UPLOAD_ASSET_FILES, bean);
        // Posted under id 3081 to UPLOAD_ASSET_FILES.
        request.setHttpCallBack(listener);
        // 执行请求
        HttpUtils.doHttpPost(request);
    }



    // ----------------------------------------------登陆和绑定 -------------------------------------------

    /**
     * 和理财绑定帐号
     */
    public static void bindAccount(HttpUtils.HttpListener httpListener, String signature, String random,
                                   String timestamp, String thirdAccount, String account, String password) {
        // Caller values are assigned directly, while projectFlg and account_type are fixed
        // constants set on every call.
        BindAccountRequestBean bean = new BindAccountRequestBean();
        bean.signature = signature;
        bean.random = random;
        bean.timestamp = timestamp;
        bean.thirdAccount = thirdAccount;
        bean.account = account;
        bean.password = password;
        bean.projectFlg = "YIZHANGTONG_001";
        bean.account_type = "bankroll";

        // Posted under id 3024 to BIND_ACCOUNT.
        HttpRequest request = new HttpRequest(3024, AppConstants.UrlConstants.BIND_ACCOUNT, bean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 登录并绑定
     */
    public static void yztCheckLoginAndBind(HttpUtils.HttpListener httpListener, String account, String password,
                                            String timestamp, String random, String thirdAccount, String signature,
                                            CheckLoginAndBindRequestBean.RymParam rymParam) {
        // accountType is fixed at "02"; every other field, rymParam included, comes straight from
        // the caller.
        CheckLoginAndBindRequestBean bean = new CheckLoginAndBindRequestBean();
        bean.accountType = "02";
        bean.account = account;
        bean.password = password;
        bean.timestamp = timestamp;
        bean.random = random;
        bean.thirdAccount = thirdAccount;
        bean.signature = signature;
        bean.rymParam = rymParam;
        // Posted under id 3033 to YZT_CHECK_LOGIN_AND_BIND.
        HttpRequest req = new HttpRequest(3033, AppConstants.UrlConstants.YZT_CHECK_LOGIN_AND_BIND, bean);
        req.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 一账通注册并绑定
     *
     * @param httpListener
     */
    public static void yztRegisterAndBind(HttpUtils.HttpListener httpListener, Map<String, Object> params) {
        // No bean: the caller's map is set as params. Id 3032 is also used by getLicaiBannerData.
        HttpRequest req = new HttpRequest(3032, AppConstants.UrlConstants.YZT_REGISTER_AND_BIND);
        req.setParams(params);
        req.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 获取一账通服务器时间
     *
     * @param httpListener
     */
    public static void getYztTime(HttpUtils.HttpListener httpListener) {
        // POST with neither a body nor params under id 3036; the similar getServerTime below uses
        // GET.
        HttpRequest req = new HttpRequest(3036, AppConstants.UrlConstants.YZT_TIME);
        req.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(req);
    }


    /**
     * 获取服务器时间
     *
     * @param httpListener
     */
    public static void getServerTime(HttpUtils.HttpListener httpListener) {
        // GET with no body under id 3025.
        HttpRequest httpRequest = new HttpRequest(3025, AppConstants.UrlConstants.SERVER_TIME);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 获取观点精选资讯信息
     *
     * @param httpListener
     * @param url
     */
    public static void getMsgInfo(HttpUtils.HttpListener httpListener, String url) {
        // The URL is supplied entirely by the caller, and a fresh MsgResponseBean fills the third
        // constructor slot; sent under id 3026.
        MsgResponseBean responseBean = new MsgResponseBean();
        HttpRequest httpRequest = new HttpRequest(3026, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 获取股票相关的资讯消息
     *
     * @param httpListener
     * @param url
     */
    public static void getMsgStockInfo(HttpUtils.HttpListener httpListener, String url) {
        // Same pattern as getMsgInfo, with MsgStockAll and id 3027.
        MsgStockAll responseBean = new MsgStockAll();
        HttpRequest httpRequest = new HttpRequest(3027, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 获取一账通理财相关的资讯消息
     *
     * @param httpListener
     * @param url
     */
    public static void getMsgLiCaiInfo(HttpUtils.HttpListener httpListener, String url) {
        // Same pattern as getMsgInfo, with MsgLiCaiAll and id 3038.
        MsgLiCaiAll responseBean = new MsgLiCaiAll();
        HttpRequest httpRequest = new HttpRequest(3038, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 获取第三方托管账户列表
     */
    public static void getZDAccountList(HttpUtils.HttpListener httpListener, GetZdAccountListRequestBean.Body body) {
        // The caller's body is wrapped as is and posted under id 3030.
        GetZdAccountListRequestBean bean = new GetZdAccountListRequestBean();
        bean.body = body;
        HttpRequest req = new HttpRequest(3030, AppConstants.UrlConstants.ZD_ACCOUNT_LIST, bean);
        req.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 第三方托管资金帐号开通
     *
     * @param httpListener
     */
    public static void activateZDAccountList(HttpUtils.HttpListener httpListener, ActivateZDAccountListRequestBean.Body body) {
        // Wrapped like getZDAccountList but sent as PUT under id 3031.
        ActivateZDAccountListRequestBean bean = new ActivateZDAccountListRequestBean();
        bean.body = body;
        HttpRequest request = new HttpRequest(3031, AppConstants.UrlConstants.ACTIVATE_ZD_ACCOUNT, bean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPut(request);
    }

    /**
     * 3046 - 获取轮播图片
     *
     * @param httpListener
     * @param url
     */
    public static void getAdvertisingInfo(HttpListenerImpl httpListener, String url) {
        // The caller supplies the full URL, and an AdvertisingBean fills the third constructor
        // slot; sent under id 3046.
        AdvertisingBean responseBean = new AdvertisingBean();
        HttpRequest httpRequest = new HttpRequest(3046, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 3047 - 获取热搜股票
     *
     * @param httpListener
     * @param url
     */
    public static void getHotStockInfo(HttpListenerImpl httpListener, String url) {
        // Same pattern as getAdvertisingInfo, with HotStockSearchBeans and id 3047.
        HotStockSearchBeans responseBean = new HotStockSearchBeans();
        HttpRequest httpRequest = new HttpRequest(3047, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 3032 - 获取理财Banner广告
     */
    public static void getLicaiBannerData(HttpUtils.HttpListener listener) {
        // GET without a body under id 3032, the same id yztRegisterAndBind posts under.
        HttpRequest request = new HttpRequest(3032, AppConstants.UrlConstants.LICAI_BANNER);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3014 - 获取用户投资偏好 post
     */
    public static void getUserInvestmentType(HttpUtils.HttpListener listener, GetUserPropertyListRequestBean.Body body) {
        // The caller's body is wrapped and posted under id 3014.
        GetUserPropertyListRequestBean bean = new GetUserPropertyListRequestBean();
        bean.body = body;
        HttpRequest request = new HttpRequest(3014, AppConstants.UrlConstants.USER_INVESTMENT_TYPE, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3042 - 是否首次交易 post
     */
    public static void isFirstTrade(HttpUtils.HttpListener listener, FirstTransactionAwardPointsRequestBean.Body body) {
        // The caller's body is wrapped and posted under id 3042 to FIRST_TRADE.
        FirstTransactionAwardPointsRequestBean bean = new FirstTransactionAwardPointsRequestBean();
        bean.body = body;
        HttpRequest request = new HttpRequest(3042, AppConstants.UrlConstants.FIRST_TRADE, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3034 - 获取首页部分配置 get
     */
    public static void getHomeConfig(HttpUtils.HttpListener listener) {
        // GET without a body under id 3034.
        HttpRequest request = new HttpRequest(3034, AppConstants.UrlConstants.HOME_CONFIG);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3035 - 获取首页风云财经（东方财富） get
     */
    public static void getHomeStockInfo(HttpUtils.HttpListener listener) {
        // Fetches a fixed external URL written inline, not taken from AppConstants, with a limit
        // of 3 in its query. Id 3035 is shared with getHomePazqStockInfo.
        MsgResponseBean responseBean = new MsgResponseBean();
        HttpRequest request = new HttpRequest(3035,
                "http://open.eastmoney.com/data/API/PingAnInfo/EMImportInfoNews?limit=3", responseBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3035 - 获取首页风云财经 get
     */
    public static void getHomePazqStockInfo(HttpUtils.HttpListener listener) {
        // Same id 3035 and response bean type as getHomeStockInfo, but the URL comes from
        // AppConstants.
        MsgResponseBean responseBean = new MsgResponseBean();
        HttpRequest request = new HttpRequest(3035, AppConstants.UrlConstants.HOME_PAZQ_STOCK_INFO, responseBean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3049 - 增加焦点小白问 post
     */
    public static void getHomeStockPeople(HttpUtils.HttpListener listener, PeopleRequstBean.Body body) {
        // The caller's body is wrapped and posted under id 3049.
        PeopleRequstBean bean = new PeopleRequstBean();
        bean.body = body;
        HttpRequest request = new HttpRequest(3049, AppConstants.UrlConstants.HOME_STOCK_PEOPLE, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3069 - 获取首页精选 post
     */
    public static void getHomeStockSelection(HttpUtils.HttpListener listener) {
        // POST with no body or params under id 3069.
        HttpRequest request = new HttpRequest(3069, AppConstants.UrlConstants.HOME_STOCK_SELECTION);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3078 - 获取首页您或许感兴趣的 post
     */
    public static void getHomeGuessYouLike(HttpUtils.HttpListener listener) {
        // Every call sends the same fixed body: action 1, asc 0, ps 10, pn 0. The caller cannot
        // vary it.
        GuessYouLikeRequstBean bean = new GuessYouLikeRequstBean();
        GuessYouLikeRequstBean.Body myBody = new GuessYouLikeRequstBean.Body();
        myBody.action = 1;
        myBody.asc = 0;
        myBody.ps = 10;
        myBody.pn = 0;
        bean.body = myBody;
        // Posted under id 3078 to HOME_GUESS_YOU_LIKE.
        HttpRequest request = new HttpRequest(3078, AppConstants.UrlConstants.HOME_GUESS_YOU_LIKE, bean);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3043 - 获取首页入口配置信息 get
     */
    public static void getHomeIcon(HttpUtils.HttpListener listener) {
        // GET without a body under id 3043.
        HttpRequest request = new HttpRequest(3043, AppConstants.UrlConstants.HOME_ICON);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3015 - 获取用户签到信息 post
     */
    public static void getUserSignInfo(HttpUtils.HttpListener listener, SingInfoRequestBean requestBaseBean) {
        // The caller-built bean is posted under id 3015.
        HttpRequest req = new HttpRequest(3015, AppConstants.UrlConstants.USER_SIGN_INFO, requestBaseBean);
        req.setHttpCallBack(listener);
        HttpUtils.doHttpPost(req);
    }

    /**
     * 3037 - 获取银证广告
     */
    public static void getBankSecuirtyAdvertise(HttpUtils.HttpListener httpListener, String url) {
        // The caller's URL with a BankSecuirtyAdvertise in the third constructor slot, sent under
        // id 3037.
        BankSecuirtyAdvertise responseBean = new BankSecuirtyAdvertise();
        HttpRequest httpRequest = new HttpRequest(3037, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 3039 - 点击资讯F10 post
     */
    public static void getMsgF10Info(HttpUtils.HttpListener httpListener, MsgF10RequestBean bean) {
        // The caller's bean is posted under id 3039 to MSG_F10_INFO.
        HttpRequest httpRequest = new HttpRequest(3039, AppConstants.UrlConstants.MSG_F10_INFO, bean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3040 - 点击资讯研报 post
     */
    public static void getMsgReportInfo(HttpUtils.HttpListener httpListener, MsgF10RequestBean bean) {
        // Posts the same bean type to the same MSG_F10_INFO URL as getMsgF10Info; only the id 3040
        // sets the two apart.
        HttpRequest httpRequest = new HttpRequest(3040, AppConstants.UrlConstants.MSG_F10_INFO, bean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3077 - 获取IM用户注册信息
     */
    public static void getIMUserRegInfo(HttpUtils.HttpListener httpListener, IMUserRegInfoRequestBean bean) {
        // Posted under id 3077, which getHotNews also uses.
        HttpRequest httpRequest = new HttpRequest(3077, AppConstants.UrlConstants.IM_USER_REG_INFO, bean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3044 - 按场景获取聊天室 post
     */
    public static void getIMUserChatListByScene(HttpUtils.HttpListener httpListener, IMUserChatListRequestBean bean) {
        // The caller's bean is posted under id 3044.
        HttpRequest httpRequest = new HttpRequest(3044, AppConstants.UrlConstants.IM_USER_CHAT_LIST, bean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * Wraps the caller's comment body in a CommentRequestBean and posts it under id 3041 to
     * COMMENT_INFO.
     */
    public static void getCommentInfo(HttpUtils.HttpListener listener, CommentRequestBean.Body body) {
        // 请求头
        CommentRequestBean bean = new CommentRequestBean();

        bean.body = body;
        // 请求链接和参数
        HttpRequest request = new HttpRequest(3041, AppConstants.UrlConstants.COMMENT_INFO, bean);
        request.setHttpCallBack(listener);
        // 发送Post请求
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3052 - 根据关键字获取股票名字和代码
     *
     * @param httpListener
     */
    public static void getSearchInfo(HttpListenerImpl httpListener, Map<String, Object> params) {
        // The caller's map is sent as params with no bean. Id 3052 is shared with
        // getTradeSearchInfo, which posts to a different URL.
        HttpRequest httpRequest = new HttpRequest(3052, AppConstants.UrlConstants.SEARCH_INFO);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3052 - 根据关键字获取持仓的股票名字和代码
     *
     * @param httpListener
     */
    public static void getTradeSearchInfo(HttpListenerImpl httpListener, Map<String, Object> params) {
        // Same id 3052 as getSearchInfo, but posted to TRADE_SEARCH_INFO.
        HttpRequest httpRequest = new HttpRequest(3052, AppConstants.UrlConstants.TRADE_SEARCH_INFO);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * Posts the caller's params to the same SEARCH_INFO URL as getSearchInfo; only the id 3070
     * differs.
     */
    public static void getChiCangTypeInfo(HttpListenerImpl httpListener, Map<String, Object> params) {
        HttpRequest httpRequest = new HttpRequest(3070, AppConstants.UrlConstants.SEARCH_INFO);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);

    }

    /**
     * 3074 - 待上市股票信息
     *
     * @param httpListener
     * @param params
     */
    public static void getWaitListedStockInfo(HttpListenerImpl httpListener, Map<String, Object> params) {
        // The caller's params are posted under id 3074 to WAIT_LISTED_STOCK.
        HttpRequest httpRequest = new HttpRequest(3074, AppConstants.UrlConstants.WAIT_LISTED_STOCK);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3075 - 已上市股票信息
     *
     * @param httpListener
     * @param params
     */
    public static void getAlreadyMarketStockInfo(HttpListenerImpl httpListener, Map<String, Object> params) {
        // The caller's params are posted under id 3075 to ALREADY_MARKET_STOCK.
        HttpRequest httpRequest = new HttpRequest(3075, AppConstants.UrlConstants.ALREADY_MARKET_STOCK);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 获取热点新闻
     *
     * @param httpListener
     */
    public static void getHotNews(HttpListenerImpl httpListener) {
        // Builds the same params on every call: type "empty", indexNames as a one-element list
        // holding "invest_news", and scene "roll_news".
        Map<String, Object> params = new HashMap<String, Object>();
        List<String> list = new ArrayList<String>();
        list.add("invest_news");
        params.put("type", "empty");
        params.put("indexNames", list);
        params.put("scene", "roll_news");
        // Posted to SEARCH_INFO under id 3077, the id getIMUserRegInfo also uses.
        HttpRequest httpRequest = new HttpRequest(3077, AppConstants.UrlConstants.SEARCH_INFO);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3054 - 精选智能组合
     *
     * @param httpListener
     * @param url
     */
    public static void getZhinengStockInfo(HttpListenerImpl httpListener, String url) {
        // The caller's URL with a ZhinengStockBean in the third constructor slot, sent under id
        // 3054.
        ZhinengStockBean responseBean = new ZhinengStockBean();
        HttpRequest httpRequest = new HttpRequest(3054, url, responseBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 3050 - 获得个人中心
     *
     * @param httpListener
     * @param url
     */
    public static void getPersonCenterInfo(HttpListenerImpl httpListener, String url) {
        // The caller's URL with a PersonCenterDataBean, sent under id 3050.
        PersonCenterDataBean dataBean = new PersonCenterDataBean();
        HttpRequest httpRequest = new HttpRequest(3050, url, dataBean);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(httpRequest);
    }

    /**
     * 3051 - 获取优惠券
     */
    public static void getCouponInfo(HttpUtils.HttpListener listener, Map<String, List<String>> session) {
        // Created even on the path that ends up sending nothing.
        CouponInfoBean couponInfoBean = new CouponInfoBean();
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // Unlike the methods that fall back to a blank Session, this one sends nothing when there
        // is no current session, and the listener is then never attached.
        if (mSession != null) {
            String userId = mSession.getPASession().getUserId();
            // userId is appended directly to COUPON_INFO with no separator or encoding, so that
            // URL has to end where the id belongs.
            HttpRequest request = new HttpRequest(3051, AppConstants.UrlConstants.COUPON_INFO + userId, couponInfoBean);
            // The caller's session map is installed as request properties before sending.
            request.setRequestProperties(session);
            request.setHttpCallBack(listener);
            HttpUtils.doHttpGet(request);
        }
    }

    /**
     * 获取微信AccessToken
     */
    public static void getAccessToken(HttpListenerImpl httpListenerImpl, String url) {
        // The caller supplies the full URL; GET without a body under id 3055.
        HttpRequest request = new HttpRequest(3055, url);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 获取微信登录后用户信息
     * @param httpListenerImpl
     * @param url
     */
    public static void getWxUserInfo(HttpListenerImpl httpListenerImpl, String url) {
        // The caller supplies the full URL; GET without a body under id 3056.
        HttpRequest request = new HttpRequest(3056, url);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 校验用户是否已注册账号
     *
     * @param httpListenerImpl
     * @param param
     */
    public static void WxCheckUserInfo(HttpListenerImpl httpListenerImpl, Map<String, Object> param) {
        // The params map is posted under id 3057 to WX_CHECK_USER_INFO.
        HttpRequest request = new HttpRequest(3057, AppConstants.UrlConstants.WX_CHECK_USER_INFO);
        request.setParams(param);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 微信注册并绑定
     */
    public static void WxRegisterAndBind(HttpListenerImpl httpListenerImpl, Map<String, Object> param) {
        // The params map is posted under id 3061 to WX_REGISTER_AND_BIND.
        HttpRequest request = new HttpRequest(3061, AppConstants.UrlConstants.WX_REGISTER_AND_BIND);
        request.setParams(param);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 微信登录并绑定
     */
    public static void WxCheckLoginAndBind(HttpListenerImpl httpListenerImpl, Map<String, Object> param) {
        // The params map is posted under id 3058 to WX_CHECK_LOGIN_AND_BIND.
        HttpRequest request = new HttpRequest(3058, AppConstants.UrlConstants.WX_CHECK_LOGIN_AND_BIND);
        request.setParams(param);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取登录公钥随机数
     *
     * @param httpListenerImpl
     * @param param
     */
    public static void getLoginPublicKeyCommon(HttpListenerImpl httpListenerImpl, Map<String, Object> param) {
        // The params map is posted under id 3062 to LOGIN_PUBLIC_KEY.
        HttpRequest request = new HttpRequest(3062, AppConstants.UrlConstants.LOGIN_PUBLIC_KEY);
        request.setParams(param);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 获取登录验证码以及随机数
     *
     * @param httpListenerImpl
     * @param param
     */
    public static void getLoginImageCodeByAccountType(HttpListenerImpl httpListenerImpl, Map<String, Object> param) {
        // The params map is posted under id 3060 to LOGIN_IMAGE_CODE.
        HttpRequest request = new HttpRequest(3060, AppConstants.UrlConstants.LOGIN_IMAGE_CODE);
        request.setParams(param);
        request.setHttpCallBack(httpListenerImpl);
        HttpUtils.doHttpPost(request);
    }


    /**
     * 手机登录&&注册功能
     *
     * @param httpListener
     * @param params
     */
    public static void loginOrCreateUserByMobileNo(HttpUtils.HttpListener httpListener, Map<String, Object> params) {
        // The params map is posted under id 3063; the same map shape reaches
        // createUserByMobileNoWithLogin's endpoint under a different id.
        HttpRequest httpRequest = new HttpRequest(3063, AppConstants.UrlConstants.LOGIN_OR_CREATE_BY_MOBILE);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 手机号注册并登录
     *
     * @param httpListener
     * @param params
     */
    public static void createUserByMobileNoWithLogin(HttpUtils.HttpListener httpListener, Map<String, Object> params) {
        // The params map is posted under id 3008 to CREATE_USER_BY_MOBILE.
        HttpRequest httpRequest = new HttpRequest(3008, AppConstants.UrlConstants.CREATE_USER_BY_MOBILE);
        httpRequest.setParams(params);
        httpRequest.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(httpRequest);
    }

    /**
     * 3067 - 群组新增 post
     *
     * @param httpListener
     * @param requestBean
     */
    public static void addIMGroup(HttpUtils.HttpListener httpListener, IMAddGroupRequestBean requestBean) {
        // The caller's bean is posted under id 3067 to IM_ADD_GROUP.
        HttpRequest request = new HttpRequest(3067, AppConstants.UrlConstants.IM_ADD_GROUP, requestBean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3071 - 提交评论
     */
    public static void submitComment(HttpListenerImpl httpListener, SaveCommentRequestBean requestBean) {
        // The caller's bean is posted under id 3071 to SUBMIT_COMMENT.
        HttpRequest request = new HttpRequest(3071, AppConstants.UrlConstants.SUBMIT_COMMENT, requestBean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3072 - 上传图片
     */
    public static void submitCommentImage(HttpListenerImpl httpListener, SaveCommImageRequestBean requestBean) {
        // The caller's bean is posted under id 3072 to SUBMIT_COMMENT_IMAGE.
        HttpRequest request = new HttpRequest(3072, AppConstants.UrlConstants.SUBMIT_COMMENT_IMAGE, requestBean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3073 - 踢出群组成员
     */
    public static void kickMember(HttpListenerImpl httpListener, IMKickMemberRequestBean requestBean) {
        // The caller's bean is posted under id 3073 to KICK_MEMBER.
        HttpRequest request = new HttpRequest(3073, AppConstants.UrlConstants.KICK_MEMBER, requestBean);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpPost(request);
    }

    /**
     * 3076 - 获取任益公告
     */
    public static void getTuffyInfo(HttpUtils.HttpListener httpListener, String url) {
        // The full URL comes from the caller; GET without a body under id 3076.
        HttpRequest request = new HttpRequest(3076, url);
        request.setHttpCallBack(httpListener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3079 - 获取A股市场某只股票行情数据
     */
    public static void getAstockInfo(HttpUtils.HttpListener listener, String url) {
        // The full URL comes from the caller; GET without a body under id 3079.
        HttpRequest request = new HttpRequest(3079, url);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }

    /**
     * 3080 - 获取环球股指/黄金/商品等行情数据
     */
    public static void getGlobalStockInfo(HttpUtils.HttpListener listener, String url) {
        // The full URL comes from the caller; GET without a body under id 3080.
        HttpRequest request = new HttpRequest(3080, url);
        request.setHttpCallBack(listener);
        HttpUtils.doHttpGet(request);
    }
}
