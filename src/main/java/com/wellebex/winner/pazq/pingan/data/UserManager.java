/*
 * Static entry point between screens and HttpManager. Each method builds an HttpListenerImpl from
 * a response bean class and the caller's IDataCallBack, fills in request fields, and starts one
 * request; the fresh result reaches the caller only through that callback. Many getters first read
 * a JSON string from the shared CacheManager, parse it with fastjson and return that older value
 * at once, and may also give the listener a cache key and mode. The login and bind flows chain two
 * requests. They first fetch a server timestamp or a login public key, and only inside that
 * callback build a signed, RSA-encrypted request carrying a random digit nonce.
 */
package com.wellebex.winner.pazq.pingan.data;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.DeviceInfoUtil;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AdvertisingBean;
import com.wellebex.winner.pazq.pingan.beans.AlreadyMarketStock;
import com.wellebex.winner.pazq.pingan.beans.AstockBean;
import com.wellebex.winner.pazq.pingan.beans.BankSecuirtyAdvertise;
import com.wellebex.winner.pazq.pingan.beans.CommentRequestBean;
import com.wellebex.winner.pazq.pingan.beans.CommentResponseBean;
import com.wellebex.winner.pazq.pingan.beans.CouponInfoBean;
import com.wellebex.winner.pazq.pingan.beans.FirstSearchBean;
import com.wellebex.winner.pazq.pingan.beans.GlobalStockBean;
import com.wellebex.winner.pazq.pingan.beans.HotStockSearchBeans;
import com.wellebex.winner.pazq.pingan.beans.IMChatListResponseBean;
import com.wellebex.winner.pazq.pingan.beans.IMUserRegResponseBean;
import com.wellebex.winner.pazq.pingan.beans.MsgF10RequestBean;
import com.wellebex.winner.pazq.pingan.beans.MsgF10ResponseBean;
import com.wellebex.winner.pazq.pingan.beans.MsgReportContentResponseBean;
import com.wellebex.winner.pazq.pingan.beans.MsgReportResponseBean;
import com.wellebex.winner.pazq.pingan.beans.PersonCenterDataBean;
import com.wellebex.winner.pazq.pingan.beans.ValidModificationBean;
import com.wellebex.winner.pazq.pingan.beans.WaitListedStock;
import com.wellebex.winner.pazq.pingan.beans.ZhinengStockBean;
import com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.ChiCangTypeBean;
import com.wellebex.winner.pazq.pingan.beans.request.ActivateZDAccountListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckLoginAndBindRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.CheckUserInfoAndLoginRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.FirstTransactionAwardPointsRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.GetUserPropertyListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.GetZdAccountListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMAddGroupRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMKickMemberRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMUserChatListRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.IMUserRegInfoRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SaveCommImageRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SaveCommentRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.SingInfoRequestBean;
import com.wellebex.winner.pazq.pingan.beans.request.TradeRequestBaseBean;
import com.wellebex.winner.pazq.pingan.beans.request.WxUserInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.AccessTokenResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.AssetEvaluateResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.BindAccountResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.BindStockAccountResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.DownLoadPhotoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.HotNewsResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.IMAddGroupReponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIWalfareBean;
import com.wellebex.winner.pazq.pingan.beans.response.LiCaiAssetForAppBean;
import com.wellebex.winner.pazq.pingan.beans.response.LoginImageCodeResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.LoginOrCreateUseResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgLiCaiAll;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockAll;
import com.wellebex.winner.pazq.pingan.beans.response.MyAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.SaveCommImageResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ServerTime;
import com.wellebex.winner.pazq.pingan.beans.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UpdateCertificateResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserInvestmentTypeBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserIsFirstTradeBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserSignInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.WLTPointsBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxCheckLoginBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxCheckUserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxGetLoginPublicKey;
import com.wellebex.winner.pazq.pingan.beans.response.WxRegisterBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxUserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.YZTTimeBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;
import com.wellebex.winner.pazq.data.model.PASession;
import com.wellebex.winner.pazq.util.RsaUtils;
import com.wellebex.winner.pazq.util.SignUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds no instance state: every member is static, and the only shared state is the cacheManager
 * below plus the current application session, which several methods read on their own.
 */
public class UserManager {

    /**
     * Resolved once, when the class is first loaded, from the application instance, so that
     * instance must exist before any UserManager method runs. The cache reads in this class go
     * through this one manager, except yztCheckLoginAndBind, which reaches the data manager's
     * memory cache directly.
     */
    private static CacheManager cacheManager = PASApplication.getInstance2().getDataManager();

    /**
     * 获取用户信息
     * <p>
     * 在需要获取数据的地方：先获取本地数据进行渲染，再判断是否刷新数据进行数据刷新。
     *
     * @param httpCallBack 数据刷新回调代理
     * @param isRequest    如果为true，进行网络请求刷新，否则直接获取本地缓存数据。
     */
    public static UserInfoResponseBean getUserInfo(IDataCallBack httpCallBack, boolean isRequest) {
        // Reads the cached JSON before any request is made, so the returned bean is whatever an
        // earlier response left under this key, and nothing may have been stored yet. Callers
        // render this value first and receive fresh data later through httpCallBack.
        String userInfoCache = cacheManager.get("_USER_pt_user_info");
        UserInfoResponseBean userInfoResponseBean = JSON.parseObject(userInfoCache, UserInfoResponseBean.class);
        if (isRequest) {
            HttpListenerImpl listener = new HttpListenerImpl(UserInfoResponseBean.class, httpCallBack);
            // Gives the listener the same key that was read above, so the request result is tied
            // to the cache slot this method returns from.
            listener.setCacheKey("_USER_pt_user_info");
            HttpManager.getUserInfo(listener);
        }
        return userInfoResponseBean;
    }

    /**
     * 获取用户创业同状态信息
     * <p>
     * 在需要获取数据的地方：先获取本地数据进行渲染，再判断是否刷新数据进行数据刷新。
     *
     * @param httpCallBack 数据刷新回调代理
     * @param isRequest    如果为true，进行网络请求刷新，否则直接获取本地缓存数据。
     */
    public static CYStatusResponseBean getChuangYeStatus(IDataCallBack httpCallBack, boolean isRequest) {
        // Passes mode 2 both to this read and to the listener below, together with the same key.
        // Every method here that passes a mode to the read keeps the two values in step, so change
        // them together.
        String userCYStatusCache = cacheManager.get(2, "_USER_cy_status");
        CYStatusResponseBean cyStatusBean = JSON.parseObject(userCYStatusCache, CYStatusResponseBean.class);
        if (isRequest) {
            HttpListenerImpl listener = new HttpListenerImpl(CYStatusResponseBean.class, httpCallBack);
            listener.setCacheMode(2);
            listener.setCacheKey("_USER_cy_status");
            HttpManager.getCYStatus(listener);
        }
        return cyStatusBean;
    }


    /**
     * 获取有效修改五项
     *
     * @param httpCallBack
     * @param isRequest
     * @return
     */
    public static ValidModificationBean getValidModification(IDataCallBack httpCallBack, boolean isRequest) {
        // Same cache-then-refresh flow as getChuangYeStatus, but with mode 1 for both the read and
        // the listener.
        String validModificationCache = cacheManager.get(1, "valid_modification");
        ValidModificationBean validModificationBean = JSON.parseObject(validModificationCache, ValidModificationBean.class);
        if (isRequest) {
            HttpListenerImpl listener = new HttpListenerImpl(ValidModificationBean.class, httpCallBack);
            listener.setCacheMode(1);
            listener.setCacheKey("valid_modification");
            HttpManager.getValidModification(listener);
        }
        return validModificationBean;
    }

    /**
     * method desc：获取验证码
     *
     * @param httpCallBack
     * @return
     */
    public static PAResponseBaseBean getIdentifyCode(IDataCallBack httpCallBack) {
        // Identify codes have no cached copy. The method returns null at once, and the outcome
        // arrives only through httpCallBack.
        HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
        HttpManager.getIdentifyCode(listener);
        return null;
    }

    /**
     * method desc：获取图片验证码
     *
     * @param httpCallBack
     * @return
     */
    public static PAResponseBaseBean getImgCode(IDataCallBack httpCallBack, String account) {
        // account says whose image code to fetch. As with the other code requests, the return
        // value is null and the result comes through the callback.
        HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
        HttpManager.getImgCode(listener, account);
        return null;
    }


    /**
     * Forwards the account with the verifyCode and cacheSn the caller supplies. Nothing is cached,
     * and the null return carries no data.
     */
    public static PAResponseBaseBean getMsgCode(IDataCallBack httpCallBack, String account, String verifyCode, String cacheSn) {
        HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
        HttpManager.getMsgCode(listener, account, verifyCode, cacheSn);
        return null;
    }



    /**
     * method desc：开户前置，设置用户名和密码
     *
     * @param httpCallBack
     * @param userName     用户名
     * @param loginPassword     登录密码
     * @throws Exception
     */
    public static void setUserNamePwd(final IDataCallBack httpCallBack, final String accountId,final String userName, final String loginPassword) throws Exception {
        // The credentials are not sent until a server timestamp arrives. getServerTime is called
        // with isRequest true, so a request is always made, and the cached ServerTime it returns
        // is ignored. The real request is built inside this callback.
        getServerTime(new IDataCallBack() {
            @Override
            public void onDataRefresh(int urlTag, Object holder) {
                // Expects the holder to be a ServerTime carrying results.timestamp. It is cast and
                // read without checks.
                ServerTime sf = (ServerTime) holder;
                String timestamp = sf.results.timestamp;
                // Appends the server timestamp after a "|" separator. For example, password
                // "abc123" with timestamp "T" gives "abc123|T", which is then RSA-encrypted with
                // the configured public key.
                String password  = loginPassword+"|"+timestamp;
                try {
                    password = RsaUtils.encrypt(password, AppConstants.UrlConstants.publicKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
                // Sends the encrypted string in place of the plain password, along with accountId
                // and userName captured from the outer call.
                HttpManager.setUserNamePwd(listener, accountId,userName, password);
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        },true);

    }

    /**
     * 上传证件照片
     * @param httpCallBack
     * @param sessionid session
     */
    public static void updateCertificate(IDataCallBack httpCallBack, String idType, String idNo,String  validDate,Map<String, List<String>> sessionid){
        // Forwards idType, idNo and validDate with the caller's sessionid map (string keys to
        // string lists) straight to HttpManager. Nothing is read from or written to the cache
        // here.
        HttpListenerImpl listener = new HttpListenerImpl(UpdateCertificateResponseBean.class, httpCallBack);
        HttpManager.updateCertificate(listener,idType,idNo,validDate,sessionid);
    }


    /**
     * method desc：设置登录密码
     * @param httpCallBack
     * @param password
     */
    public static void setLoginPwd(final IDataCallBack httpCallBack,final String accountId, final String password) {
        // Same two-step flow as setUserNamePwd. It waits for server time, encrypts
        // "password|timestamp" with the configured public key, then sends the result with
        // accountId.
        getServerTime(new IDataCallBack() {
            @Override
            public void onDataRefresh(int urlTag, Object holder) {
                ServerTime sf = (ServerTime) holder;
                // For password "p1" and timestamp "T", the plaintext before encryption is "p1|T".
                String timestamp = sf.results.timestamp;
                String encodeStr  = password+"|"+timestamp;
                try {
                    encodeStr = RsaUtils.encrypt(encodeStr, AppConstants.UrlConstants.publicKey);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
                HttpManager.setLoginPwd(listener,accountId,encodeStr);
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        }, true);

    }



    /**
     * 绑定证券账号
     *
     * @param httpCallBack
     */
    public static void bindStockAccount(IDataCallBack httpCallBack, String stockAccount, String stockName,
                                        String stockPassword) throws Exception {
        // Forwards the three fields to HttpManager. The listener parses the reply as
        // BindStockAccountResponseBean.
        HttpListenerImpl listener = new HttpListenerImpl(BindStockAccountResponseBean.class, httpCallBack);
        HttpManager.bindStockAccount(listener, stockAccount, stockName, stockPassword);
    }

    /**
     * 获取个人信息
     *
     * @param httpCallBack
     * @param timeStamp
     * @return
     */
    public static UserDetailInfoResponseBean getUserDetailInfo(IDataCallBack httpCallBack, String timeStamp, boolean isRequest) {

        // timeStamp is used only when a request is made. With isRequest false the method is a pure
        // read of the detail key.
        String userDetailCache = cacheManager.get("_USER_userDetailInfo");

        UserDetailInfoResponseBean userDetailInfoResponseBean = JSON.parseObject(userDetailCache, UserDetailInfoResponseBean.class);

        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(UserDetailInfoResponseBean.class, httpCallBack);

            // Ties the listener to the same detail key that was read above.
            listener.setCacheKey("_USER_userDetailInfo");

            HttpManager.getUserDetailInfo(listener, timeStamp);
        }

        return userDetailInfoResponseBean;

    }

    public static void downloadHeadPhoto(IDataCallBack callBack) {
        // Parses the reply as DownLoadPhotoResponseBean. This method keeps no cached copy.
        HttpListenerImpl listener = new HttpListenerImpl(DownLoadPhotoResponseBean.class, callBack);

        HttpManager.downloadHeadPhoto(listener);
    }

    public static void getWLTPoints(IDataCallBack callBack) {
        HttpListenerImpl listener = new HttpListenerImpl(WLTPointsBean.class, callBack);
        // getCurrentSession can be null, as checkSsoLogin's guard shows. Here the session and its
        // PA session are dereferenced without checks, so calling with no current session throws
        // NullPointerException.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        PASession paSession = session.getPASession();
        // Sends the PA session's user id, login token and user code, plus the network client's
        // session id.
        HttpManager.getWLTPoints(listener, paSession.getUserId(), paSession.getLoginToken(), paSession.getUserCode(), HsNetworkClient.getInstance().getSessionId());
    }

    public static MyAssetsBean getMyAssets(IDataCallBack httpCallBack) {
        // Returns the cached assets at once. Unlike the getters that take isRequest, it starts a
        // request on every call.
        String myAssetsCache = cacheManager.get("_USER_myAssets");
        MyAssetsBean myAssetsBean = JSON.parseObject(myAssetsCache, MyAssetsBean.class);
        HttpListenerImpl listener = new HttpListenerImpl(MyAssetsBean.class, httpCallBack);
        TradeRequestBaseBean requestBaseBean = new TradeRequestBaseBean();
        // Sends a freshly constructed TradeRequestBaseBean; no fields are set on it here.
        HttpManager.getMyAssets(listener, requestBaseBean);
        return myAssetsBean;
    }

    public static MyAssetsBean getMyStockAssets(IDataCallBack httpCallBack) {
        // Reads the same key as getMyAssets, so both return the same cached assets. Only the
        // HttpManager endpoint called below differs.
        String myAssetsCache = cacheManager.get("_USER_myAssets");
        MyAssetsBean myAssetsBean = JSON.parseObject(myAssetsCache, MyAssetsBean.class);
        HttpListenerImpl listener = new HttpListenerImpl(MyAssetsBean.class, httpCallBack);
        TradeRequestBaseBean requestBaseBean = new TradeRequestBaseBean();
        HttpManager.getMyStockAssets(listener, requestBaseBean);
        return myAssetsBean;
    }

    public static LICAIAssetsBean getLICAIAssets(IDataCallBack httpCallBack, boolean isRequest, Map<String, List<String>> sessionid) {
        // Returns the cached LICAI assets. With isRequest true it also requests them, forwarding
        // sessionid unchanged.
        String licaiAssetsCache = cacheManager.get("_USER_licaiAssets");
        LICAIAssetsBean licaiAssetsBean = JSON.parseObject(licaiAssetsCache, LICAIAssetsBean.class);
        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(LICAIAssetsBean.class, httpCallBack);
            TradeRequestBaseBean requestBaseBean = new TradeRequestBaseBean();
            HttpManager.getLiCaiAssets(listener, requestBaseBean, sessionid);
        }
        return licaiAssetsBean;
    }
    
    public static LICAIWalfareBean getLICAIWalfare(IDataCallBack httpCallBack, Map<String, List<String>> sessionid) {
        // Always returns null; the result arrives only through httpCallBack.
        LICAIWalfareBean licaiWalfareBean = null;
        HttpListenerImpl listener = new HttpListenerImpl(LICAIWalfareBean.class, httpCallBack);
        HttpManager.getLiCaiWalfare(listener, sessionid);
        return licaiWalfareBean;
    }

    public static void getLICAIAssetsForAPP(IDataCallBack httpCallBack, Map<String, List<String>> sessionid) {
        String licaiAssetsForAppCache = cacheManager.get("_USER_licaiAssetsForApp");
        // Starts a request on every call and delivers it to httpCallBack as LiCaiAssetForAppBean.
        HttpListenerImpl listener = new HttpListenerImpl(LiCaiAssetForAppBean.class, httpCallBack);
        TradeRequestBaseBean requestBaseBean = new TradeRequestBaseBean();
        HttpManager.getLICAIAssetsForAPP(listener, requestBaseBean, sessionid);
    }

    /**
     * Cache-only counterpart of getLICAIAssets: no request and no callback, just the parsed
     * contents of the same key.
     */
    public static LICAIAssetsBean getLocalLICAIAssets() {
        String licaiAssetsCache = cacheManager.get("_USER_licaiAssets");
        return JSON.parseObject(licaiAssetsCache, LICAIAssetsBean.class);
    }

    /**
     * 获取是否登录开户信息
     * @param httpCallBack
     * @param userInfo
     */
    public static void checkUserInfoAndLogin(IDataCallBack httpCallBack, String userInfo) {
        HttpListenerImpl listener = new HttpListenerImpl(CheckUserInfoAndLoginResponseBean.class, httpCallBack);
        CheckUserInfoAndLoginRequestBean requestBean = new CheckUserInfoAndLoginRequestBean();
        // Looks up the telephony service to read the device id. TelephonyManager.getDeviceId
        // requires the READ_PHONE_STATE permission.
        TelephonyManager manager =
                (TelephonyManager) PASApplication.getInstance2().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        requestBean.userInfo = userInfo;
        // accountType "02" and osType "a" are fixed values for every call of this method.
        requestBean.accountType = "02";
        requestBean.deviceId = manager.getDeviceId();
        requestBean.osType = "a";
        requestBean.appVersion = AppCacheConfig.appVersion;
        // appId is "2" when the environment is "fat" or "uat", and "1" for any other value. A null
        // environment also gives "1", because equals is called on the literal.
        requestBean.appId = "fat".equals(AppConstants.environment) ? "2" : "uat".equals(AppConstants.environment) ? "2" : "1";
        HttpManager.checkUserInfoAndLogin(listener, requestBean);
    }

    /**
     *  绑定一账通账号
     * @param httpCallBack
     * @param thirdAccount
     * @param accountId
     * @param accountPwd
     */
    public static void bindAccount(IDataCallBack httpCallBack, String thirdAccount, String accountId, String accountPwd) throws Exception {
        // Builds the sign inputs on the client with the local clock, unlike the yzt flows below,
        // which wait for a server timestamp.
        HttpListenerImpl listener = new HttpListenerImpl(BindAccountResponseBean.class, httpCallBack);
        Random random = new SecureRandom();
        String rd = "";
        //随机数
        for(int i = 0 ; i < 6;i++){
            // Concatenates six SecureRandom digits 0–9 as text, so leading zeros survive and the
            // nonce always has exactly six characters. For example, draws 0,4,8,2,1,3 give
            // "048213".
            rd+=random.nextInt(10);
        }
        //时间戳
        String ts = System.currentTimeMillis()+"";
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // The sign text combines the fixed key with thirdAccount, the nonce and the timestamp. rd
        // and ts are also sent in clear alongside the signature.
        String signtext = SignUtils.buildSignText("YZT_SIGN_KEY_PLACEHOLDER",thirdAccount,rd,ts);
        // The signature is the sign text RSA-encrypted with the first embedded public key, and the
        // password uses a second key on the next line. Both calls may throw, and the exception
        // propagates because the method declares Exception.
        String signature = RsaUtils.encrypt(signtext, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwC1OOs7Cj2P2RKQjgaiczvHFh0cvfpXq1RHQX84Mr4tXj5TrdPSfIXAxh/YUOENGqDNMEy3i0J0lS9YarIXn6LLOpTd96Q1boPTPCYyF+XYEgrw4g+89wpsG5cxoE3RRR//5f1g/oROznb2dvwjwBYI74tiePODGKCJd7Kf2p3wIDAQAB");
        accountPwd = RsaUtils.encrypt(accountPwd, "MIGfMA0GCSvOJMv3RVCUPNVYE3NBVOIOrBKThRNwTY4XDwGfOjv0ViLsxfZE4a/GoLwsWgeQJ4KbdpHQahT9egasqsGf0+q7ghJ0e5cfGBe5ysA6EGE/m2cj6TO2oWuB2E0q7c5NMoxZ0kVkXROr95sG8JiHQq5FmgVqUnm5dqTkqkFvUS0nbNPcPtqc0E9DAfpOHV0UFd1s34A7qRVKHISJ");
        HttpManager.bindAccount(listener, signature, rd, ts, thirdAccount, accountId, accountPwd);
    }

    public static void getYztTime(IDataCallBack httpCallBack){
        // Fetches the yzt server timestamp that yztCheckLoginAndBind and yztRegisterAndBind
        // consume. The result is not cached.
        HttpListenerImpl listener = new HttpListenerImpl(YZTTimeBean.class, httpCallBack);
        HttpManager.getYztTime(listener);
    }

    public static void yztCheckLoginAndBind(final IDataCallBack httpCallBack, final String loginName, final String loginPassword){

        // The bind request is built only after the time response arrives, inside this callback.
        UserManager.getYztTime(new IDataCallBack() {
            @Override
            public void onDataRefresh(int urlTag, Object holder) {
                YZTTimeBean yztTimeBean = (YZTTimeBean)holder;
                // Continues only on a non-null response whose returnCode is "0000". Otherwise an
                // error is logged and httpCallBack receives nothing.
                if(yztTimeBean != null && "0000".equals(yztTimeBean.returnCode)){

                    // Here the timestamp comes from the server response rather than the device
                    // clock.
                    String ts = yztTimeBean.data.timestamp;

                    HttpListenerImpl listener = new HttpListenerImpl(CheckLoginAndBindResponseBean.class, httpCallBack);
                    Random random = new SecureRandom();
                    String rd = "";
                    //随机数
                    for(int i = 0 ; i < 6;i++){
                        // Same six-digit nonce as bindAccount, e.g. "905112".
                        rd+=random.nextInt(10);
                    }
                    String thirdAccount = null;
                    // Depends on an earlier CheckUserInfoAndLoginResponseBean held in the
                    // in-memory cache under this key. If none is stored, the method logs and
                    // returns without a request, and httpCallBack is never called.
                    CheckUserInfoAndLoginResponseBean tempBean = (CheckUserInfoAndLoginResponseBean) PASApplication.getInstance2().getDataManager().getMemoryCache().get("_USER_yzt_check_user_info");
                    if(tempBean != null){
                        // thirdAccount comes from the cached response, not from the caller;
                        // loginName and loginPassword are used only as the login credentials.
                        thirdAccount = tempBean.data.userInfo.thirdAccount;
                    } else{
                        Log.e("anehttp", "没有获取到验证五项信息！");
                        return;
                    }
                    // Same sign scheme as bindAccount, but with the server timestamp.
                    String signtext = SignUtils.buildSignText("YZT_SIGN_KEY_PLACEHOLDER", thirdAccount, rd, ts);
                    String signature = null;
                    String encryptedPassword = null;
                    try {
                        signature = RsaUtils.encrypt(signtext, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwC1OOs7Cj2P2RKQjgaiczvHFh0cvfpXq1RHQX84Mr4tXj5TrdPSfIXAxh/YUOENGqDNMEy3i0J0lS9YarIXn6LLOpTd96Q1boPTPCYyF+XYEgrw4g+89wpsG5cxoE3RRR//5f1g/oROznb2dvwjwBYI74tiePODGKCJd7Kf2p3wIDAQAB");
                        // The password is encrypted alone, with no timestamp suffix, under the
                        // second embedded key.
                        encryptedPassword = RsaUtils.encrypt(loginPassword, "MIGfMA0GCSvOJMv3RVCUPNVYE3NBVOIOrBKThRNwTY4XDwGfOjv0ViLsxfZE4a/GoLwsWgeQJ4KbdpHQahT9egasqsGf0+q7ghJ0e5cfGBe5ysA6EGE/m2cj6TO2oWuB2E0q7c5NMoxZ0kVkXROr95sG8JiHQq5FmgVqUnm5dqTkqkFvUS0nbNPcPtqc0E9DAfpOHV0UFd1s34A7qRVKHISJ");
                    } catch (Exception e) {
                        Log.e("anehttp", "通过公钥加密异常！");
                        e.printStackTrace();
                    }

                    // Builds a new request param and copies each field of the cached rymParam into
                    // it one by one, rather than sending the response object itself.
                    CheckLoginAndBindRequestBean.RymParam rymParam = new CheckLoginAndBindRequestBean.RymParam();

                    rymParam.appId = tempBean.data.rymParam.appId;
                    rymParam.appVersion = tempBean.data.rymParam.appVersion;
                    rymParam.deviceId = tempBean.data.rymParam.deviceId;
                    rymParam.deviceToken = tempBean.data.rymParam.deviceToken;
                    rymParam.osType = tempBean.data.rymParam.osType;
                    rymParam.sessionSecret = tempBean.data.rymParam.sessionSecret;
                    rymParam.ssoTicket = tempBean.data.rymParam.ssoTicket;

                    // The nonce and server timestamp go out next to the signature built from them,
                    // with the encrypted password and copied rymParam.
                    HttpManager.yztCheckLoginAndBind(listener, loginName, encryptedPassword, ts, rd, thirdAccount, signature,rymParam);
                } else{
                    Log.e("anehttp", "没有获取到一账通服务器时间戳！");
                }
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        });
    }

    public static void yztRegisterAndBind(final IDataCallBack httpCallBack, final Map<String, Object> params){

        UserManager.getYztTime(new IDataCallBack() {
            @Override
            public void onDataRefresh(int urlTag, Object holder) {
                YZTTimeBean yztTimeBean = (YZTTimeBean)holder;
                // A failed time response takes no branch here: nothing is logged and httpCallBack
                // is never called.
                if(yztTimeBean != null && "0000".equals(yztTimeBean.returnCode)){

                    String ts = yztTimeBean.data.timestamp;

                    // ps refers to the caller's own map when one is passed, so the timestamp,
                    // random and signature entries put below are visible to the caller afterwards.
                    // A null map is replaced with a new one.
                    Map<String, Object> ps = params;
                    HttpListenerImpl listener = new HttpListenerImpl(RegisterAndBindResponseBean.class, httpCallBack);
                    Random random = new SecureRandom();
                    String rd = "";
                    //随机数
                    for(int i = 0 ; i < 6;i++){
                        rd+=random.nextInt(10);
                    }

                    if(ps == null){
                        ps = new HashMap<>();
                    }
                    // thirdAccount must be a String entry. A missing entry puts null into the sign
                    // text, and a non-String value throws ClassCastException.
                    String thirdAccount = (String)ps.get("thirdAccount");
                    String signtext = SignUtils.buildSignText("YZT_SIGN_KEY_PLACEHOLDER", thirdAccount, rd, ts);
                    String signature = null;
                    try {
                        signature = RsaUtils.encrypt(signtext, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwC1OOs7Cj2P2RKQjgaiczvHFh0cvfpXq1RHQX84Mr4tXj5TrdPSfIXAxh/YUOENGqDNMEy3i0J0lS9YarIXn6LLOpTd96Q1boPTPCYyF+XYEgrw4g+89wpsG5cxoE3RRR//5f1g/oROznb2dvwjwBYI74tiePODGKCJd7Kf2p3wIDAQAB");
                    } catch (Exception e) {
                        Log.e("anehttp", "通过公钥加密异常！");
                        e.printStackTrace();
                    }

                    // These three entries overwrite any keys of the same name the caller already
                    // placed in params.
                    ps.put("timestamp", ts);
                    ps.put("random", rd);
                    ps.put("signature", signature);

                    HttpManager.yztRegisterAndBind(listener, ps);

                }
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        });
    }

    public static ServerTime getServerTime(IDataCallBack httpCallBack, boolean isRequest){
        // Returns the cached ServerTime. setUserNamePwd and setLoginPwd pass true and use only the
        // callback value.
        String cache = cacheManager.get("serverTime");
        ServerTime serverTime = JSON.parseObject(cache, ServerTime.class);
        if(isRequest) {
            HttpListenerImpl listener = new HttpListenerImpl(ServerTime.class, httpCallBack);
            HttpManager.getServerTime(listener);
            listener.setCacheKey("serverTime");
        }
        return serverTime;
    }
    /**
     * method desc：单点登录校验
     *
     */
    public static void checkSsoLogin(IDataCallBack httpCallBack) {
        // With no current session, no request is made and httpCallBack is never called.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if(session != null){
            HttpListenerImpl listener = new HttpListenerImpl(TradeSsoResponseBean.class, httpCallBack);
            // pushId is fixed; pushSeq is twelve random digits built the same way as the six-digit
            // nonces, e.g. "307150992846".
            String pushId = "AYLCAPP";
            Random ra =new SecureRandom();
            String pushSeq = "";
            for (int i = 0; i < 12; i++) {
                pushSeq = pushSeq + ra.nextInt(10);
            }
            // The login number is the session's client id, the token comes from the PA session,
            // and the network client's session id is sent as deviceId.
            String loginNo = session.getClientId();
            String loginToken = session.getPASession().getLoginToken();
            String deviceId = HsNetworkClient.getInstance().getSessionId();
            HttpManager.checkSsoLogin(listener, pushId, pushSeq, loginNo, loginToken,deviceId);
        }

    }

    /**
     * 获取资讯信息
     * @param httpCallBack
     * @param requestString
     * @return
     */
    public static MsgResponseBean getMsgInfo(IDataCallBack httpCallBack, String requestString) {
        MsgResponseBean msgResponseBean = null;
        // Always returns null; the MsgResponseBean reaches the caller only through httpCallBack.
        HttpListenerImpl listener = new HttpListenerImpl(MsgResponseBean.class, httpCallBack);
        HttpManager.getMsgInfo(listener, requestString);

        return msgResponseBean;

    }
    public static AdvertisingBean getAdvertisingBean(IDataCallBack httpCallBack, String requestString) {
        String marketCache = cacheManager.get("splash_advertiding");
        AdvertisingBean advertisingBean = null;
        // The parse is wrapped in a try, so malformed cached text gives a null return instead of
        // an exception. The request below runs on every call, whatever the cache held.
        try {
            advertisingBean = JSON.parseObject(marketCache, AdvertisingBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpListenerImpl listener = new HttpListenerImpl(AdvertisingBean.class, httpCallBack);
        // Ties the listener to the same key read above.
        listener.setCacheKey("splash_advertiding");
        HttpManager.getAdvertisingInfo(listener, requestString);

        return advertisingBean;

    }
    public static HotStockSearchBeans getHotStockBean(IDataCallBack httpCallBack, String requestString) {
        // Reads with mode 4, and the listener below gets mode 4 and the same key, in step as
        // elsewhere.
        String marketCache = cacheManager.get(4, "hotStock");
        HotStockSearchBeans advertisingBean = null;
        try {
            // A parse failure is caught, and the method then returns null while still requesting
            // fresh data.
            advertisingBean = JSON.parseObject(marketCache, HotStockSearchBeans.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpListenerImpl listener = new HttpListenerImpl(HotStockSearchBeans.class, httpCallBack);
        listener.setCacheKey("hotStock");
        listener.setCacheMode(4);
        HttpManager.getHotStockInfo(listener, requestString);

        return advertisingBean;

    }

    /**
     * 获取证券资讯信息
     * @param httpCallBack
     * @param requestString
     * @return
     */
    public static MsgStockAll getMsgStockInfo(IDataCallBack httpCallBack, String requestString) {
        MsgStockAll msgStockAll = null;
        // Always returns null; the result reaches the caller through httpCallBack.
        HttpListenerImpl listener = new HttpListenerImpl(MsgStockAll.class, httpCallBack);
        HttpManager.getMsgStockInfo(listener, requestString);
        return msgStockAll;
    }

    /**
     * 获取理财资讯信息
     * @param httpCallBack
     * @param requestString
     * @return
     */
    public static MsgLiCaiAll getMsgLiCaiInfo(IDataCallBack httpCallBack, String requestString) {
        MsgLiCaiAll msgLiCaiAll = null;
        // Same request-only pattern as getMsgStockInfo, parsed as MsgLiCaiAll.
        HttpListenerImpl listener = new HttpListenerImpl(MsgLiCaiAll.class, httpCallBack);
        HttpManager.getMsgLiCaiInfo(listener, requestString);
        return msgLiCaiAll;
    }

    public static void getZDAccountList(IDataCallBack httpCallBack){
        HttpListenerImpl listener = new HttpListenerImpl(GetZdAccountListResponseBean.class, httpCallBack);
        GetZdAccountListRequestBean requestBean = new GetZdAccountListRequestBean();
        GetZdAccountListRequestBean.Body boby = new GetZdAccountListRequestBean.Body();

        // Needs a current session and its PA session; both are dereferenced without checks.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        PASession paSession = session.getPASession();

        // userType is fixed at "0"; the user name is the session's client name.
        boby.userType = "0";
        boby.userName = session.getClientName();
        boby.idType = paSession.getIdType();
        String idNo = paSession.getIdNo();
        // TextUtils.isEmpty treats null and "" alike, so either case falls back to the id number
        // in the session's user detail info.
        if(TextUtils.isEmpty(idNo)){
            idNo = session.getUserDetailInfo().getIdNo();
        }
        boby.idNo = idNo;
        // The branch number comes from the session rather than the PA session.
        boby.branchNo = session.getBranchNo();
        HttpManager.getZDAccountList(listener, boby);
    }

    public static void activateZDAccountList(IDataCallBack httpCallBack, String spId, String custId){
        HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
        // spId is sent as body.account and custId as body.market. Keep this mapping when changing
        // callers.
        ActivateZDAccountListRequestBean.Body body = new ActivateZDAccountListRequestBean.Body();
        body.account = spId;
        body.market = custId;
        HttpManager.activateZDAccountList(listener, body);
    }

    public static UserInvestmentTypeBean getUserInvestmentType(IDataCallBack httpCallBack, boolean isRequest){
        // Reads with mode 2 and the same key the listener is later given.
        String userInvestmentTypeCache = cacheManager.get(2, "_USER_userInvestmentType");
        UserInvestmentTypeBean userInvestmentTypeBean = JSON.parseObject(userInvestmentTypeCache, UserInvestmentTypeBean.class);
        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(UserInvestmentTypeBean.class, httpCallBack);
            GetUserPropertyListRequestBean.Body body = new GetUserPropertyListRequestBean.Body();
            body.ss = "app";
            // Asks for two properties in one call as a comma-separated list; ss is fixed to "app".
            body.type = "risk_clss,vip_clss";
            listener.setCacheMode(2);
            listener.setCacheKey("_USER_userInvestmentType");
            HttpManager.getUserInvestmentType(listener, body);
        }
        return userInvestmentTypeBean;
    }

    /**
     * 查询用户是否首次交易
     * @param httpCallBack
     * @param isRequest
     * @return
     */
    public static UserIsFirstTradeBean isFirstTrade(IDataCallBack httpCallBack, boolean isRequest){
        // The first-trade result is read from and written to its own key, with cache mode 2.
        String isFirstTradeCache = cacheManager.get(2, "_USER_isFirstTrade");
        // Parsed before any request, so the returned value reflects only an earlier stored
        // response.
        UserIsFirstTradeBean isFirstTradeBean = JSON.parseObject(isFirstTradeCache, UserIsFirstTradeBean.class);
        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(UserIsFirstTradeBean.class, httpCallBack);
            FirstTransactionAwardPointsRequestBean.Body body = new FirstTransactionAwardPointsRequestBean.Body();
            body.ss = "app";
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            // Without a current session, the body goes out with only ss set and no uid.
            if(session!=null){
                String paSession = session.getPASession().getUserId();
                body.uid = paSession;
            }
            listener.setCacheMode(2);
            listener.setCacheKey("_USER_isFirstTrade");
            HttpManager.isFirstTrade(listener, body);
        }
        return isFirstTradeBean;
    }

    /**
     * 获取用户签到打卡信息
     * @param httpCallBack
     * @param isRequest
     * @return
     */
    public static UserSignInfoBean getUserSingInfo(IDataCallBack httpCallBack, boolean isRequest){
        String userSignInfoCache = cacheManager.get("_USER_user_sign_info");
        UserSignInfoBean userSignInfoBean = JSON.parseObject(userSignInfoCache, UserSignInfoBean.class);
        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(UserSignInfoBean.class, httpCallBack);
            SingInfoRequestBean requestBaseBean = new SingInfoRequestBean();
            // Requires a current session with a PA session; the chain is dereferenced without
            // checks.
            requestBaseBean.userId = PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getUserId();
            HttpManager.getUserSignInfo(listener, requestBaseBean);
        }
        return userSignInfoBean;
    }

    public static BankSecuirtyAdvertise getBankSecuirtyAdvertise(IDataCallBack httpCallBack, String requestString) {
        // Always returns null; the advert data arrives through httpCallBack.
        BankSecuirtyAdvertise bankSecuirtyAdvertise = null;
        HttpListenerImpl listener = new HttpListenerImpl(BankSecuirtyAdvertise.class, httpCallBack);
        HttpManager.getBankSecuirtyAdvertise(listener, requestString);

        return bankSecuirtyAdvertise;

    }

    public static void getMsgF10Info(IDataCallBack httpCallBack, Map<String, String> params) {
        HttpListenerImpl listener = new HttpListenerImpl(MsgF10ResponseBean.class, httpCallBack);
        MsgF10RequestBean requestBean = new MsgF10RequestBean();
        // params must not be null; a missing key leaves the matching field null.
        requestBean.securityCode = params.get("securityCode");
        requestBean.funcNo = params.get("funcNo");
        HttpManager.getMsgF10Info(listener, requestBean);
    }

    public static void getMsgReportInfo(IDataCallBack httpCallBack, Map<String, String> params) {
        HttpListenerImpl listener = new HttpListenerImpl(MsgReportResponseBean.class, httpCallBack);
        MsgF10RequestBean requestBean = new MsgF10RequestBean();
        // Same request fields as getMsgF10Info, but sent to the report endpoint and parsed as
        // MsgReportResponseBean.
        requestBean.securityCode = params.get("securityCode");
        requestBean.funcNo = params.get("funcNo");
        HttpManager.getMsgReportInfo(listener, requestBean);
    }

    public static void getMsgReportContentInfo(IDataCallBack httpCallBack, Map<String, String> params) {
        HttpListenerImpl listener = new HttpListenerImpl(MsgReportContentResponseBean.class, httpCallBack);
        MsgF10RequestBean requestBean = new MsgF10RequestBean();
        requestBean.securityCode = params.get("securityCode");
        requestBean.funcNo = params.get("funcNo");
        // Differs from getMsgReportInfo in the extra infoCode field and in the bean class the
        // listener parses into, MsgReportContentResponseBean. It calls the same HttpManager
        // method.
        requestBean.infoCode = params.get("infoCode");
        HttpManager.getMsgReportInfo(listener, requestBean);
    }

    /**
     * 获取异构IM用户注册信息
     * @param httpCallBack
     * @param isRequest 如果为true，进行网络请求刷新，否则直接获取本地缓存数据。
     * @return
     */
    public static IMUserRegResponseBean getIMUserRegInfo(IDataCallBack httpCallBack, boolean isRequest) {
        String imUserRegInfosCache = cacheManager.get("_USER_imUserRegInfo");
        IMUserRegResponseBean imUserRegInfos = JSON.parseObject(imUserRegInfosCache, IMUserRegResponseBean.class);
        // Requests when forced or when nothing was parsed from the cache, but only if a callback
        // exists. Passing a null callback therefore makes this a cache-only read.
        if ((isRequest || imUserRegInfos == null) && httpCallBack != null) {
            HttpListenerImpl listener = new HttpListenerImpl(IMUserRegResponseBean.class, httpCallBack);
            IMUserRegInfoRequestBean requestBean = new IMUserRegInfoRequestBean();
            // The read above passes no mode, while the listener is set to mode 1.
            listener.setCacheMode(1);
            listener.setCacheKey("_USER_imUserRegInfo");

            HttpManager.getIMUserRegInfo(listener, requestBean);
        }
        return imUserRegInfos;
    }

    public static IMUserRegResponseBean getLocalIMUserRegInfo() {
        // Cache-only read of the key that getIMUserRegInfo fills; it never starts a request.
        String imUserRegInfosCache = cacheManager.get("_USER_imUserRegInfo");
        return JSON.parseObject(imUserRegInfosCache, IMUserRegResponseBean.class);
    }

    /**
     * 获取异构IM用户聊天列表信息
     * @param httpCallBack
     * @param isRequest 如果为true，进行网络请求刷新，否则直接获取本地缓存数据。
     * @return
     */
    public static IMChatListResponseBean getIMChatListByScene(IDataCallBack httpCallBack, boolean isRequest) {
        String imChatListInfosCache = cacheManager.get("_USER_imUserChatListInfo");
        IMChatListResponseBean imChatListInfos = JSON.parseObject(imChatListInfosCache, IMChatListResponseBean.class);
        // Same rule as getIMUserRegInfo: a cache miss triggers a request even when isRequest is
        // false, as long as a callback is given.
        if ((isRequest || imChatListInfos == null) && httpCallBack != null) {
            HttpListenerImpl listener = new HttpListenerImpl(IMChatListResponseBean.class, httpCallBack);
            IMUserChatListRequestBean requestBean = new IMUserChatListRequestBean();
            listener.setCacheMode(1);
            listener.setCacheKey("_USER_imUserChatListInfo");

            HttpManager.getIMUserChatListByScene(listener, requestBean);
        }
        return imChatListInfos;
    }

    /**
     * 获取异构IM用户聊天列表信息
     * @param httpCallBack
     * @param isRequest 如果为true，进行网络请求刷新，否则直接获取本地缓存数据。
     * @param scene
     * @return
     */
    public static IMChatListResponseBean getIMChatListByScene(IDataCallBack httpCallBack, boolean isRequest, String scene) {
        String imChatListInfosCache = cacheManager.get("_USER_imUserChatListInfo");
        IMChatListResponseBean imChatListInfos = JSON.parseObject(imChatListInfosCache, IMChatListResponseBean.class);
        // Shares the key and request with the two-argument overload. The request is built from the
        // same empty IMUserChatListRequestBean.
        if ((isRequest || imChatListInfos == null) && httpCallBack != null) {
            HttpListenerImpl listener = new HttpListenerImpl(IMChatListResponseBean.class, httpCallBack);
            IMUserChatListRequestBean requestBean = new IMUserChatListRequestBean();
            listener.setCacheMode(1);
            listener.setCacheKey("_USER_imUserChatListInfo");

            HttpManager.getIMUserChatListByScene(listener, requestBean);
        }
        return imChatListInfos;
    }

    /**
     * 获取本地异构IM用户聊天列表信息
     * @return
     */
    public static IMChatListResponseBean getLocalIMChatListByScene() {
        // Cache-only read of the chat-list key used by both overloads above.
        String imChatListInfosCache = cacheManager.get("_USER_imUserChatListInfo");
        return JSON.parseObject(imChatListInfosCache, IMChatListResponseBean.class);
    }

    public static CommentResponseBean getCommentInfo(IDataCallBack httpCallBack, Map<String, String> params) {
        // Always returns null; comments arrive through httpCallBack.
        CommentResponseBean commentResponseBean = null;
        HttpListenerImpl listener = new HttpListenerImpl(CommentResponseBean.class, httpCallBack);
        CommentRequestBean requestBean = new CommentRequestBean();
        CommentRequestBean.Body body = new CommentRequestBean.Body();
        // stockCode, stockType and the paging values are copied as strings from params unchanged;
        // a missing key gives a null field.
        body.stockCode = params.get("stockCode");
        body.stockType = params.get("stockType");
        body.pageNumber = params.get("pageNumber");
        body.pageSize = params.get("pageSize");

        HttpManager.getCommentInfo(listener, body);

        return commentResponseBean;
    }

    /**
     * 个人中心数据请求
     * @param httpCallBack
     * @return
     */
    public static PersonCenterDataBean getPersonCenterInfo(IDataCallBack httpCallBack, String userId) {

        PersonCenterDataBean personCenterDataBean = null;

        HttpListenerImpl listener = new HttpListenerImpl(PersonCenterDataBean.class, httpCallBack);

        // userId comes from the caller, not from the session. The return value is always null.
        HttpManager.getPersonCenterInfo(listener,userId);

        return personCenterDataBean;
    }


    /**
     * 获取优惠券信息
     * @param httpCallBack
     * @return
     */
    public static CouponInfoBean getCouponInfo(IDataCallBack httpCallBack, boolean isRequest, Map<String, List<String>> sessionid){
        String userInvestmentTypeCache = cacheManager.get("_USER_user_coupon_info");
        // Returns the cached coupon info. With isRequest true it also requests coupons, forwarding
        // sessionid unchanged.
        CouponInfoBean couponInfoBean = JSON.parseObject(userInvestmentTypeCache, CouponInfoBean.class);
        if(isRequest){
            HttpListenerImpl listener = new HttpListenerImpl(CouponInfoBean.class, httpCallBack);
            HttpManager.getCouponInfo(listener, sessionid);
        }


        return couponInfoBean;
    }


    /**
     * 搜索业务数据
     * @param httpCallBack
     * @param params
     */
    public static void getSearchBean(IDataCallBack httpCallBack, Map<String, Object> params){
        HttpListenerImpl listener = new HttpListenerImpl(FirstSearchBean.class, httpCallBack);
        // params is forwarded as-is; the reply is parsed as FirstSearchBean.
        HttpManager.getSearchInfo(listener, params);
    }

    /**
     * 获得热点列表
     * @param httpCallBack
     */
    public static  void getHotNews(IDataCallBack httpCallBack){

        HttpListenerImpl listener = new HttpListenerImpl(HotNewsResponseBean.class, httpCallBack);

        // Takes no parameters; the reply is parsed as HotNewsResponseBean.
        HttpManager.getHotNews(listener);
    }


    public static void getChiCangTypeBean(IDataCallBack httpCallBack, Map<String, Object> params)
    {

        HttpListenerImpl listener = new HttpListenerImpl(ChiCangTypeBean.class, httpCallBack);

        // params is forwarded untouched, and the reply is parsed as ChiCangTypeBean.
        HttpManager.getChiCangTypeInfo(listener, params);
    }

    public static void getWaitListedStockBean(IDataCallBack httpCallBack, Map<String, Object> params){

        HttpListenerImpl listener = new HttpListenerImpl(WaitListedStock.class, httpCallBack);

        // Same pass-through as getChiCangTypeBean, parsed as WaitListedStock.
        HttpManager.getWaitListedStockInfo(listener, params);
    }


    public static void getAccessToken(IDataCallBack httpCallBack, String code){

        HttpListenerImpl listener = new HttpListenerImpl(AccessTokenResponseBean.class, httpCallBack);
        // Builds the full request URL here from the app id, the secret, the caller's authorization
        // code and grant_type authorization_code, which is the OAuth 2.0 exchange of a code for a
        // token.
        String appid = "WX_APP_ID_PLACEHOLDER", secret = "WX_APP_SECRET_PLACEHOLDER";
        String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+appid+"&secret="+secret+"&code="+code+"&grant_type=authorization_code";
        HttpManager.getAccessToken(listener, requestUrl);
    }

    public static void getAlreadyMarketStockBean(IDataCallBack httpCallBack, Map<String, Object> params){

        HttpListenerImpl listener = new HttpListenerImpl(AlreadyMarketStock.class, httpCallBack);

        // Same pass-through pattern, parsed as AlreadyMarketStock.
        HttpManager.getAlreadyMarketStockInfo(listener, params);
    }



    public static void getWxUserInfo(IDataCallBack httpCallBack, String accessToken, String openid){

        HttpListenerImpl listener = new HttpListenerImpl(WxUserInfoResponseBean.class, httpCallBack);

        // Uses the access token and openid, which the access-token response supplies, to build the
        // user-info URL.
        String requestUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openid;
        HttpManager.getWxUserInfo(listener, requestUrl);
    }



    public static void WxCheckUserInfo(IDataCallBack httpCallBack, String nickName, String thirdAccount){

        Map<String, Object> ps = new HashMap<>();

        HttpListenerImpl listener = new HttpListenerImpl(WxCheckUserInfoResponseBean.class, httpCallBack);
        Random random = new SecureRandom();
        String rd = "";
        //随机数
        for(int i = 0 ; i < 6;i++){
            // Six-digit nonce, built as in bindAccount.
            rd+=random.nextInt(10);
        }
        if(ps == null){
            ps = new HashMap<>();
        }
        //时间戳
        String ts = System.currentTimeMillis()+"";
        // Signs thirdAccount with the Wx key, nonce and timestamp, then encrypts the sign text
        // with the Wx public key below.
        String signtext = SignUtils.buildSignText("WX_SIGN_KEY_PLACEHOLDER", thirdAccount, rd, ts);
        String signature = null , userInfo = null;
        // userInfo is the JSON form of a WxUserInfoBean holding nickName and thirdAccount,
        // RSA-encrypted with the same public key as the signature.
        WxUserInfoBean bean = new WxUserInfoBean();
        bean.nickName = nickName;
        bean.thirdAccount = thirdAccount;
        try {
            signature = RsaUtils.encrypt(signtext, AppConstants.WxConstants.publicKey);
            userInfo = RsaUtils.encrypt(JSON.toJSONString(bean), AppConstants.WxConstants.publicKey); //微信昵称和账号加密

        } catch (Exception e) {
            Log.e("anehttp", "通过公钥加密异常！");
            e.printStackTrace();
        }

        // accountType "10" and channel "PAZQAPP" are fixed values shared with the other Wx
        // requests.
        ps.put("accountType","10");
        ps.put("timestamp", ts);
        ps.put("random", rd);
        ps.put("signature", signature);
        ps.put("userInfo", userInfo);
        ps.put("channel","PAZQAPP");

        HttpManager.WxCheckUserInfo(listener, ps);
    }

    /**
     * 注册并绑定第三方平台接口
     * @param httpCallBack
     * @param nickName
     * @param thirdAccount
     * @param mobileNo
     * @param validCode
     */
    public static void WxRegisterAndBind(IDataCallBack httpCallBack, String nickName, String thirdAccount,
                                         String mobileNo, String validCode){
        HttpListenerImpl listener = new HttpListenerImpl(WxRegisterBindResponseBean.class, httpCallBack);
        Random random = new SecureRandom();
        String rd = "";
        //随机数
        for(int i = 0 ; i < 6;i++){
            rd+=random.nextInt(10);
        }
        Map<String, Object> ps = new HashMap<>();

        if(ps == null){
            ps = new HashMap<>();
        }

        //时间戳
        String ts = System.currentTimeMillis()+"";
        // Same sign scheme as WxCheckUserInfo, with thirdAccount, the nonce and the local
        // timestamp.
        String signtext = SignUtils.buildSignText("WX_SIGN_KEY_PLACEHOLDER", thirdAccount, rd, ts);

        String signature = null , userInfo = null;
        WxUserInfoBean bean = new WxUserInfoBean();
        bean.nickName = nickName;
        bean.thirdAccount = thirdAccount;
        try {
            signature = RsaUtils.encrypt(signtext, AppConstants.WxConstants.publicKey);
            userInfo = RsaUtils.encrypt(JSON.toJSONString(bean), AppConstants.WxConstants.publicKey); //微信昵称和账号加密

        } catch (Exception e) {
            Log.e("anehttp", "通过公钥加密异常！");
            e.printStackTrace();
        }

        // Sends the same six fields as WxCheckUserInfo.
        ps.put("accountType","10");
        ps.put("timestamp", ts);
        ps.put("random", rd);
        ps.put("signature", signature);
        ps.put("userInfo", userInfo);
        ps.put("channel","PAZQAPP");
        // Adds the mobile number and validCode to that set.
        ps.put("mobileNo",mobileNo);
        ps.put("validCode",validCode);

        HttpManager.WxRegisterAndBind(listener, ps);
    }


    /**
     * 从登陆页去校验登录，并且，绑定映射关系接口
     * @param httpCallBack
     * @param loginName
     * @param loginPassword
     */
    public static void WxCheckLoginAndBind(final IDataCallBack httpCallBack, final String nickName, final String thirdAccount,
                                           final String loginName, final String loginPassword, final String authCode){
        // Needs the login public key and server time first; every later step happens in this
        // callback.
        UserManager.getLoginPublicKeyCommon(new IDataCallBack() {
            @Override
            public void onDataRefresh(int urlTag, Object holder) {
                WxGetLoginPublicKey pk = ((WxGetLoginPublicKey)holder);

                // Continues only when the response exists and its status is 1. Otherwise nothing
                // is sent and httpCallBack is not called.
                if (pk != null && 1 == pk.status) {
                    // Uses two timestamps. ts from the server goes inside the encrypted loginInfo,
                    // while loginTs from the local clock is signed and sent as timestamp.
                    String ts = pk.results.timestamp;
                    String loginTs = System.currentTimeMillis() + "";
                    Map<String, Object> ps = new HashMap<>();

                    HttpListenerImpl listener = new HttpListenerImpl(WxCheckLoginBindResponseBean.class, httpCallBack);
                    Random random = new SecureRandom();
                    String rd = "";
                    //随机数
                    for (int i = 0; i < 6; i++) {
                        rd += random.nextInt(10);
                    }

                    if (ps == null) {
                        ps = new HashMap<>();
                    }
                    // The signature covers loginTs, not the server ts.
                    String signtext = SignUtils.buildSignText("WX_SIGN_KEY_PLACEHOLDER", thirdAccount, rd, loginTs);
                    String signature = null, userInfo = null,loins_info=null;
                    WxUserInfoBean bean = new WxUserInfoBean();
                    bean.nickName = nickName;
                    bean.thirdAccount = thirdAccount;
                    try {
                        signature = RsaUtils.encrypt(signtext, AppConstants.WxConstants.publicKey);
                        userInfo = RsaUtils.encrypt(JSON.toJSONString(bean), AppConstants.WxConstants.publicKey); //微信昵称和账号加密
                        // loginInfo is "loginName|loginPassword|ts" encrypted with the public key
                        // returned in the response, not the fixed Wx key. For example, "u", "p"
                        // and ts "T" give "u|p|T".
                        loins_info = RsaUtils.encrypt(loginName+"|"+loginPassword+"|"+ts,pk.results.publicKey);

                    } catch (Exception e) {
                        Log.e("anehttp", "通过公钥加密异常！");
                        e.printStackTrace();
                    }

                    ps.put("accountType","10");
                    ps.put("timestamp", loginTs);
                    ps.put("random", rd);
                    ps.put("signature", signature);
                    ps.put("userInfo", userInfo);
                    ps.put("channel","PAZQAPP");
                    ps.put("loginInfo",loins_info);
                    // authCode is sent under the verifyCode key.
                    ps.put("verifyCode",authCode);

                    HttpManager.WxCheckLoginAndBind(listener, ps);
                }

            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        });

    }

    /**
     * 获取登陆公钥、服务器时间信息
     * @param httpCallBack
     */
    public static void getLoginPublicKeyCommon(IDataCallBack httpCallBack){
        // Supplies the login public key and timestamp that WxCheckLoginAndBind consumes; channel
        // is fixed to "PAZQAPP".
        HttpListenerImpl listener = new HttpListenerImpl(WxGetLoginPublicKey.class, httpCallBack);
        Map<String, Object> ps = new HashMap<>();
        ps.put("channel", "PAZQAPP");
        HttpManager.getLoginPublicKeyCommon(listener, ps);
    }


    /**
     * 获取登录图片验证码
     * @param httpCallBack
     */
    public static void getAppLoginImageCodeCommon(IDataCallBack httpCallBack, String mobile){
        HttpListenerImpl listener = new HttpListenerImpl(LoginImageCodeResponseBean.class, httpCallBack);
        Map<String, Object> ps = new HashMap<>();
        ps.put("channel", "PAZQAPP");
        // The mobile number is sent under the key "name".
        ps.put("name", mobile);
        HttpManager.getLoginImageCodeByAccountType(listener, ps);
    }

    /**
     * 拿着验证码创建并登录账号
     * @param httpCallBack
     */
    public static void createUserByMobileNoWithLogin(IDataCallBack httpCallBack, String mobileNo, String mobileCode){
        Map<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("mobileCode", mobileCode);
        // userSource is fixed to "zqapp" for this and loginOrCreateUserByMobileNo.
        params.put("userSource", "zqapp");
        // Each utm value is looked up separately from FormatUtils.getUtmParams(); absent entries
        // are put as null values.
        params.put("aid", FormatUtils.getUtmParams().get("aid"));
        params.put("sid", FormatUtils.getUtmParams().get("sid"));
        params.put("ouid", FormatUtils.getUtmParams().get("ouid"));
        params.put("recommendCode", FormatUtils.getUtmParams().get("recommendCode"));

        HttpListenerImpl listener = new HttpListenerImpl(LoginOrCreateUseResponseBean.class, httpCallBack);
        HttpManager.createUserByMobileNoWithLogin(listener, params);
    }

    /**
     * 拿着验证码登录或创建账号
     * @param httpCallBack
     */
    public static void loginOrCreateUserByMobileNo(IDataCallBack httpCallBack, String mobileNo, String mobileCode){
        // Same parameter set as createUserByMobileNoWithLogin; only the HttpManager endpoint
        // differs.
        Map<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("mobileCode", mobileCode);
        params.put("userSource", "zqapp");
        params.put("aid", FormatUtils.getUtmParams().get("aid"));
        params.put("sid", FormatUtils.getUtmParams().get("sid"));
        params.put("ouid", FormatUtils.getUtmParams().get("ouid"));
        params.put("recommendCode", FormatUtils.getUtmParams().get("recommendCode"));
        HttpListenerImpl listener = new HttpListenerImpl(LoginOrCreateUseResponseBean.class, httpCallBack);
        HttpManager.loginOrCreateUserByMobileNo(listener, params);
    }


    /**
     * 获取智能荐股
     * @param httpCallBack
     * @param requestString
     * @return
     */
    public static ZhinengStockBean getZhinengStockBean(IDataCallBack httpCallBack, String requestString) {
        // Mode 4 and the "zhineng_stock" key are used both here and on the listener, as in
        // getHotStockBean.
        String marketCache = cacheManager.get(4, "zhineng_stock");
        ZhinengStockBean advertisingBean = null;
        try {
            // A parse failure is caught and yields a null return; the request below still runs.
            advertisingBean = JSON.parseObject(marketCache, ZhinengStockBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpListenerImpl listener = new HttpListenerImpl(ZhinengStockBean.class, httpCallBack);
        listener.setCacheKey("zhineng_stock");
        listener.setCacheMode(4);
        HttpManager.getZhinengStockInfo(listener, requestString);

        return advertisingBean;

    }

    public static void addIMGroup(IDataCallBack httpCallBack, String groupId){
        // The current user's PA userId is sent as userId. A current session is required, since it
        // is dereferenced without checks.
        String customId = PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getUserId();
        HttpListenerImpl listener = new HttpListenerImpl(IMAddGroupReponseBean.class, httpCallBack);
        IMAddGroupRequestBean requestBean = new IMAddGroupRequestBean();
        requestBean.userId = customId;
        requestBean.groupId = groupId;
        HttpManager.addIMGroup(listener, requestBean);
    }

    /**
     * 提交评论到后台
     * @param httpCallBack
     * @param commentMap
     */
    public static void submitComment(IDataCallBack httpCallBack, Map<String, String> commentMap){
        // The map keys differ from the bean fields: stockName→symbolName, stockCode→symbolCode,
        // codeType→symbolType and commContent→commentContent. The remaining keys keep their names.
        SaveCommentRequestBean requestBean = new SaveCommentRequestBean();
        requestBean.body = new SaveCommentRequestBean.Body();
        requestBean.body.symbolName = commentMap.get("stockName");
        requestBean.body.symbolCode = commentMap.get("stockCode");
        requestBean.body.symbolType = commentMap.get("codeType");
        requestBean.body.commentContent = commentMap.get("commContent");
        requestBean.body.pictureIds = commentMap.get("pictureIds");
        requestBean.body.commentSourceId = commentMap.get("commentSourceId");
        requestBean.body.commentParentId = commentMap.get("commentParentId");
        requestBean.body.parentUserId = commentMap.get("parentUserId");
        requestBean.body.parentUserType = commentMap.get("parentUserType");
        // The device number comes from DeviceInfoUtil, not from the map.
        requestBean.body.deviceNum = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
        HttpListenerImpl listener = new HttpListenerImpl(SaveCommentResponseBean.class, httpCallBack);

        HttpManager.submitComment(listener,requestBean);
    }

    /**
     * 上传图片到后台
     * @param httpCallBack
     * @param imageBytes
     * @param imageSize
     */
    public static void submitCommentImage(IDataCallBack httpCallBack, String imageBytes, String imageSize){
        SaveCommImageRequestBean requestBean = new SaveCommImageRequestBean();
        requestBean.body = new SaveCommImageRequestBean.Body();
        requestBean.body.deviceNum = DeviceInfoUtil.getInstance(PASApplication.getInstance2()).getDeviceNum();
        // The picture travels as a string with its size text, together with the device number.
        requestBean.body.picture = imageBytes;
        requestBean.body.pictureSize = imageSize;
        HttpListenerImpl listener = new HttpListenerImpl(SaveCommImageResponseBean.class, httpCallBack);
        HttpManager.submitCommentImage(listener,requestBean);
    }

    /**
     * 踢出成员
     * @param httpCallBack
     * @param groupId
     * @param kickId
     */
    public static void kickMember(IDataCallBack httpCallBack, String groupId, String kickId){
        // userId is the current user doing the kick, and customid is the member to remove.
        String customId = PASApplication.getInstance2().getDataStore().getCurrentSession().getPASession().getUserId();
        IMKickMemberRequestBean requestBean = new IMKickMemberRequestBean();
        requestBean.userId = customId;
        requestBean.groupId = groupId;
        requestBean.customid = kickId;
        HttpListenerImpl listener = new HttpListenerImpl(PAResponseBaseBean.class, httpCallBack);
        HttpManager.kickMember(listener, requestBean);
    }

    public static AstockBean getAstockInfo(IDataCallBack httpCallBack, String requestString) {
        // Always returns null; the data reaches the caller through httpCallBack.
        AstockBean respBean = null;
        HttpListenerImpl listener = new HttpListenerImpl(AstockBean.class, httpCallBack);
        HttpManager.getAstockInfo(listener, requestString);
        return respBean;
    }

    public static GlobalStockBean getGlobalInfo(IDataCallBack httpCallBack, String requestString) {
        // Same request-only pattern, parsed as GlobalStockBean.
        GlobalStockBean respBean = null;
        HttpListenerImpl listener = new HttpListenerImpl(GlobalStockBean.class, httpCallBack);
        HttpManager.getGlobalStockInfo(listener,requestString);
        return respBean;
    }

    //获取投资者信息
    public static void queryInvestor(IDataCallBack httpCallBack){
        // Parses the reply as AssetEvaluateResponseBean, the same class used for the photo upload
        // below.
        HttpListenerImpl listener = new HttpListenerImpl(AssetEvaluateResponseBean.class, httpCallBack);
        HttpManager.queryInvestor(listener);
    }

    //上传照片
    public static void assentEvaluateUploadPhotos(IDataCallBack httpCallBack,List list){
        // The raw list is forwarded unchanged to HttpManager.uploadFilesByAsset.
        HttpListenerImpl listener = new HttpListenerImpl(AssetEvaluateResponseBean.class, httpCallBack);
        HttpManager.uploadFilesByAsset(listener,list);
    }

}
