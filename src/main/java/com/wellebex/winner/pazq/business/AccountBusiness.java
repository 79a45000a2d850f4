/*
 * Each method sends one HTTP request through NetworkRequester, with a fixed request number, a URL
 * from UrlConstants, a parameter map or request bean, and the response type. The request number
 * comes back as requestId in the DataRefreshListener callbacks, so a screen that makes several
 * calls tells the replies apart by it. Several methods only forward to another under a different
 * name. The get methods that take isRequest go through cached, which returns the stored copy at
 * once and refreshes it from the network. The session helpers read the current login from
 * PASApplication, and every password passes through encrypt before it is sent.
 */
package com.wellebex.winner.pazq.business;

import android.util.Base64;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.request.BindAccountRequestBean;
import com.wellebex.winner.pazq.data.bean.request.CYStatsRequestBean;
import com.wellebex.winner.pazq.data.bean.request.CheckLoginAndBindRequestBean;
import com.wellebex.winner.pazq.data.bean.request.GetSignInfoRequestBean;
import com.wellebex.winner.pazq.data.bean.request.GetZdAccountListRequestBean;
import com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean;
import com.wellebex.winner.pazq.data.bean.request.UpdateCertificateBean;
import com.wellebex.winner.pazq.pingan.beans.request.UserRequestBaseBean;
import com.wellebex.winner.pazq.data.bean.response.ActivateZDAccountListRequestBean;
import com.wellebex.winner.pazq.data.bean.response.AssetEvaluateResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.DownLoadPhotoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetForAppBean;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyFinanceResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.data.bean.response.LoadAdvertiseResponse;
import com.wellebex.winner.pazq.data.bean.response.LoginImageCodeResponseBean;
import com.wellebex.winner.pazq.data.bean.response.LoginOrCreateUseResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgLiCaiAll;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgStockAll;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.RenYiMenResponseBean;
import com.wellebex.winner.pazq.data.bean.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UpdateCertificateResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserInfoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserInvestmentTypeBean;
import com.wellebex.winner.pazq.data.bean.response.UserSignInfoBean;
import com.wellebex.winner.pazq.data.bean.response.VideoHomeResponseBean;
import com.wellebex.winner.pazq.data.bean.response.WLTPointsBean;
import com.wellebex.winner.pazq.data.bean.response.WxCheckLoginBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.WxRegisterBindResponseBean;
import com.wellebex.winner.pazq.data.bean.CouponInfoBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.trade.bean.AlreadyMarketStock;
import com.wellebex.winner.pazq.ui.trade.bean.WaitListedStock;
import com.wellebex.winner.pazq.ui.user.bean.AstockBean;
import com.wellebex.winner.pazq.ui.user.bean.GetMyAccountResponseBean;
import com.wellebex.winner.pazq.ui.user.bean.GlobalStockBean;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 账户相关的http请求：用户信息与资产、登录注册与绑定、资讯与直播列表。
 * 结果经 NetworkRequester 回调给 DataRefreshListener，请求编号即回调的 requestId。
 * 带 isRequest 的 get 方法先返回本地缓存（没有时为 null），isRequest 为 true 或没有缓存时再请求，
 * 成功的响应写回缓存。
 */
public class AccountBusiness {

	// ------------------------------------------------------------------ 用户信息

	/** 3001 用户基本信息（资料页） */
	public static UserInfoResponseBean getUserInfo(DataRefreshListener listener, boolean isRequest) {
		// Returns the cached copy (null on first use) at once. When a request is sent, the fresh
		// reply arrives later through the listener with requestId 3001.
		return cached(3001, "_USER_pt_user_info", UrlConstants.USER_INFO, new UserRequestBaseBean(),
				UserInfoResponseBean.class, listener, isRequest);
	}

	/** 3011 用户详细信息（登录用户） */
	public static UserDetailInfoResponseBean getUserDetailInfo(DataRefreshListener listener, String userId, boolean isRequest) {
		// The cache key does not contain userId, so one entry is shared by every userId passed in,
		// and a reply for another user replaces it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return cached(3011, "_USER_user_detail_info", UrlConstants.USER_DETAIL_INFO, params,
				UserDetailInfoResponseBean.class, listener, isRequest);
	}

	/** 3011 刷新用户详细信息 */
	public static void requestUserDetailInfo(DataRefreshListener listener, String userId, boolean isRequest) {
		// The cached value returned by getUserDetailInfo is dropped. With isRequest false and a
		// cached copy present, nothing is sent and the listener is never called.
		getUserDetailInfo(listener, userId, isRequest);
	}

	/** 3011 刷新用户详细信息 */
	public static void queryUserDetailInfo(DataRefreshListener listener, String userId, boolean isRequest) {
		// Behaves the same as requestUserDetailInfo, including sending nothing when isRequest is
		// false and a cache exists.
		getUserDetailInfo(listener, userId, isRequest);
	}

	/** 3011 刷新用户详细信息 */
	public static void queryUserDetail(DataRefreshListener listener, String userId, boolean isRequest) {
		// Behaves the same as requestUserDetailInfo, including sending nothing when isRequest is
		// false and a cache exists.
		getUserDetailInfo(listener, userId, isRequest);
	}

	/** 3002 创业板开通状态 */
	public static CYStatusResponseBean getCyStatus(DataRefreshListener listener, boolean isRequest) {
		// Cached under its own user-scoped key; a status reply other than 1 is forwarded but not
		// stored.
		return cached(3002, "_USER_cy_status", UrlConstants.CY_STATUS, new CYStatsRequestBean(),
				CYStatusResponseBean.class, listener, isRequest);
	}

	/** 3002 创业板开通状态 */
	public static void requestGemStatus(DataRefreshListener listener, boolean isRequest) {
		// Nothing is sent when isRequest is false and a cached status exists.
		getCyStatus(listener, isRequest);
	}

	/** 3014 投资者类型（会员等级、风险等级、成长值） */
	public static UserInvestmentTypeBean getInvestmentType(DataRefreshListener listener, boolean isRequest) {
		return cached(3014, "_USER_investment_type", UrlConstants.USER_INVESTMENT_TYPE, new TradeRequestBaseBean(),
				UserInvestmentTypeBean.class, listener, isRequest);
	}

	/** 3013 头像 */
	public static void downloadHeadPhoto(DataRefreshListener listener) {
		// Not cached; every call posts again, and the reply goes only to the listener.
		NetworkRequester.post(3013, UrlConstants.DOWNLOAD_HEAD_PHOTO, new TradeRequestBaseBean(),
				DownLoadPhotoResponseBean.class, listener);
	}

	/** 3015 签到信息 */
	public static void querySignInfo(DataRefreshListener listener) {
		GetSignInfoRequestBean bean = new GetSignInfoRequestBean();
		// userId() gives an empty string when no one is logged in, so the request still goes out,
		// with an empty id.
		bean.userId = userId();
		NetworkRequester.post(3015, UrlConstants.USER_SIGN_INFO, bean, UserSignInfoBean.class, listener);
	}

	/** 3020 积分 */
	public static void queryWltPoints(DataRefreshListener listener, boolean isRequest) {
		Session session = session();
		// The user id is added straight after WLT_POINTS, and the other values follow as
		// &name=value pairs without URL encoding. With no session, tokenId and userCode are sent
		// empty.
		String url = UrlConstants.WLT_POINTS + userId()
				+ "&tokenId=" + (session == null ? "" : session.getPASession().getLoginToken())
				+ "&userCode=" + (session == null ? "" : session.getClientId())
				+ "&appName=AYLCAPP";
		NetworkRequester.get(3020, url, WLTPointsBean.class, listener);
	}

	/** 3051 理财券、体验金 */
	public static void queryCouponInfo(DataRefreshListener listener) {
		// The user id is added straight after COUPON_INFO, and it is empty when no one is logged
		// in.
		NetworkRequester.get(3051, UrlConstants.COUPON_INFO + userId(), CouponInfoBean.class, listener);
	}

	/** 3003 发送验证码到登录用户的手机 */
	public static void requestVerifyCode(DataRefreshListener listener) {
		// A plain GET with no parameters. The reply is parsed only as PAResponseBaseBean, which
		// carries the status.
		NetworkRequester.get(3003, UrlConstants.IDENTIFY_CODE, PAResponseBaseBean.class, listener);
	}

	/** 3004 修改身份证有效期，带验证码 */
	public static void updateCertificate(DataRefreshListener listener, String verifyCode, String expiredDate,
			String startDate, Map<String, List<String>> session) {
		// The two dates go in as key/value fields (id_exp_date, id_beg_date), and the code from
		// requestVerifyCode goes in as validatecode. The session map is passed on to
		// NetworkRequester.put as it is.
		UpdateCertificateBean bean = new UpdateCertificateBean();
		UserRequestBaseBean.Field expiry = new UserRequestBaseBean.Field();
		expiry.setKey("id_exp_date");
		expiry.setValue(expiredDate);
		UserRequestBaseBean.Field begin = new UserRequestBaseBean.Field();
		begin.setKey("id_beg_date");
		begin.setValue(startDate);
		ArrayList<UserRequestBaseBean.Field> fields = new ArrayList<UserRequestBaseBean.Field>();
		fields.add(expiry);
		fields.add(begin);
		bean.setField(fields);
		bean.setValidatecode(verifyCode);
		NetworkRequester.put(3004, UrlConstants.UPDATE_CERTIFICATE, bean, session,
				UpdateCertificateResponseBean.class, listener);
	}

	/** 3009 设置用户名和登录密码 */
	public static void setLoginPassword(DataRefreshListener listener, String userId, String userName, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("userName", userName);
		// The password is RSA-encrypted before it goes into the map, and a null password stays
		// null.
		params.put("password", encrypt(password));
		NetworkRequester.post(3009, UrlConstants.SET_USER_NAME_PWD, params, PAResponseBaseBean.class, listener);
	}

	/** 3030 中登账户（股东户）列表 */
	public static void requestZdAccountList(DataRefreshListener listener) {
		GetZdAccountListRequestBean bean = new GetZdAccountListRequestBean();
		NetworkRequester.post(3030, UrlConstants.ZD_ACCOUNT_LIST, bean, GetZdAccountListResponseBean.class, listener);
	}

	/** 3031 激活中登账户 */
	public static void activateAccount(DataRefreshListener listener, String account, String market) {
		ActivateZDAccountListRequestBean bean = new ActivateZDAccountListRequestBean();
		bean.body = new ActivateZDAccountListRequestBean.Body();
		bean.body.account = account;
		bean.body.market = market;
		// No session map is passed, while updateCertificate passes one.
		NetworkRequester.put(3031, UrlConstants.ACTIVATE_ZD_ACCOUNT, bean, null, PAResponseBaseBean.class, listener);
	}

	/** 3082 投资者资产评估 */
	public static void requestAssetEvaluate(DataRefreshListener listener) {
		NetworkRequester.post(3082, UrlConstants.QUERY_INVESTOR, new TradeRequestBaseBean(),
				AssetEvaluateResponseBean.class, listener);
	}

	// ------------------------------------------------------------------ 资产

	/** 3028 交易单点登录，响应的 session 供资产查询使用 */
	public static void requestTradeSso(DataRefreshListener listener) {
		Session session = session();
		// The session in this reply is the one passed to queryMyAssets, requestLiCaiAssets and
		// requestLiCaiAssetsForApp, so those calls come after this reply arrives. With no login,
		// loginName and tokenId are sent empty.
		String url = UrlConstants.CHECK_SSO_LOGIN + "?hostAppName=AYLCAPP"
				+ "&loginName=" + (session == null ? "" : session.getClientId())
				+ "&tokenId=" + (session == null ? "" : session.getPASession().getLoginToken());
		NetworkRequester.get(3028, url, TradeSsoResponseBean.class, listener);
	}

	/** 3021 我的资产（资金） */
	public static void requestMyAssets(DataRefreshListener listener) {
		NetworkRequester.post(3021, UrlConstants.MY_ASSETS, new TradeRequestBaseBean(), GetMyAssetsResponseBean.class, listener);
	}

	/** 3021 我的资产，在单点登录的会话中 */
	public static void queryMyAssets(DataRefreshListener listener, boolean isRequest, Map<String, List<String>> session) {
		// Uses the same request number, 3021, as requestMyAssets, so a listener that sends both
		// cannot tell the replies apart by requestId alone.
		NetworkRequester.post(3021, UrlConstants.MY_ASSETS, new TradeRequestBaseBean(), session,
				GetMyAssetsResponseBean.class, listener);
	}

	/** 3022 理财资产 */
	public static void requestLiCaiAssets(DataRefreshListener listener, Map<String, List<String>> session) {
		// A GET that carries only the session map; the same request runs under queryLicaiAssets.
		NetworkRequester.get(3022, UrlConstants.LICAI_ASSETS, session, GetLiCaiAssetsResponseBean.class, listener);
	}

	/** 3022 理财资产 */
	public static void queryLicaiAssets(DataRefreshListener listener, boolean isRequest, Map<String, List<String>> session) {
		requestLiCaiAssets(listener, session);
	}

	/** 3017 理财资产（持仓明细） */
	public static void requestLiCaiAssetsForApp(DataRefreshListener listener, boolean isRequest, Map<String, List<String>> session) {
		NetworkRequester.get(3017, UrlConstants.LICAI_ASSETS_FOR_APP, session, GetLiCaiAssetForAppBean.class, listener);
	}

	/** 3073 资金账户列表（主账户、可用、可取） */
	public static void requestMyAccount(DataRefreshListener listener) {
		NetworkRequester.post(3073, UrlConstants.MY_ACCOUNT, new TradeRequestBaseBean(), GetMyAccountResponseBean.class, listener);
	}

	/** 3079 理财持仓 */
	public static void requestMyFinance(DataRefreshListener listener) {
		// 3079 is also the request number of requestAstockLive, so a listener that sends both has
		// to tell the replies apart by the type of data.
		NetworkRequester.post(3079, UrlConstants.MY_FINANCE, new TradeRequestBaseBean(), GetMyFinanceResponseBean.class, listener);
	}

	// ------------------------------------------------------------------ 登录、注册、绑定

	/** 3063 登录图形验证码 */
	public static void requestPincodeImage(DataRefreshListener listener, String account) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", account);
		// The mobile number is sent both as mobileNo and as random.
		params.put("random", account);
		NetworkRequester.post(3063, UrlConstants.LOGIN_IMAGE_CODE, params, LoginImageCodeResponseBean.class, listener);
	}

	/** 3008 手机号注册并登录 */
	public static void registerByMobile(DataRefreshListener listener, String mobileNo, String mobileCode) {
		// Same parameters as verifyAndLogin; only the URL and request number differ.
		NetworkRequester.post(3008, UrlConstants.CREATE_USER_BY_MOBILE, mobileParams(mobileNo, mobileCode),
				LoginOrCreateUseResponseBean.class, listener);
	}

	/** 3066 手机号验证码登录（没有账户时注册） */
	public static void verifyAndLogin(DataRefreshListener listener, String mobileNo, String mobileCode) {
		NetworkRequester.post(3066, UrlConstants.LOGIN_OR_CREATE_BY_MOBILE, mobileParams(mobileNo, mobileCode),
				LoginOrCreateUseResponseBean.class, listener);
	}

	/** 3032 一账通注册并绑定（params 为注册信息） */
	public static void bindAccount(DataRefreshListener listener, Map<String, Object> params) {
		// params is posted as given, so the caller supplies every registration field.
		NetworkRequester.post(3032, UrlConstants.YZT_REGISTER_AND_BIND, params, RegisterAndBindResponseBean.class, listener);
	}

	/** 3033 一账通：资金账号登录并绑定 */
	public static void loginAndBind(DataRefreshListener listener, String account, String password) {
		CheckLoginAndBindRequestBean bean = new CheckLoginAndBindRequestBean();
		// timestamp is the current time in milliseconds, taken when the bean is built.
		bean.timestamp = String.valueOf(System.currentTimeMillis());
		bean.account = account;
		bean.password = encrypt(password);
		// accountType is fixed to "02" here, while createThirdAccount sends "03".
		bean.accountType = "02";
		NetworkRequester.post(3033, UrlConstants.YZT_CHECK_LOGIN_AND_BIND, bean, CheckLoginAndBindResponseBean.class, listener);
	}

	/** 3064 第三方（微信）账户注册 */
	public static void createThirdAccount(DataRefreshListener listener, String nickName, String thirdAccount,
			String mobileNo, String mobileCode) {
		// Starts from the mobile number and code, then adds the third-party fields to the same
		// map.
		Map<String, Object> params = mobileParams(mobileNo, mobileCode);
		params.put("nickName", nickName);
		params.put("thirdAccount", thirdAccount);
		params.put("accountType", "03");
		NetworkRequester.post(3064, UrlConstants.WX_REGISTER_AND_BIND, params, WxRegisterBindResponseBean.class, listener);
	}

	/** 3062 微信：资金账号登录并绑定 */
	public static void wxLoginAndBind(DataRefreshListener listener, String nickName, String openid, String account,
			String password, String pincode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickName", nickName);
		params.put("openid", openid);
		// The openid fills both openid and thirdAccount.
		params.put("thirdAccount", openid);
		params.put("account", account);
		params.put("password", encrypt(password));
		params.put("validationCode", pincode);
		NetworkRequester.post(3062, UrlConstants.WX_CHECK_LOGIN_AND_BIND, params, WxCheckLoginBindResponseBean.class, listener);
	}

	/** 3005 任意门登录信息 */
	public static void requestRenYiMenLogin(DataRefreshListener listener) {
		// appId is "1" when the environment setting equals "pro", and "2" for any other value,
		// including a missing one; calling equals on the literal keeps a null setting from
		// failing.
		String url = UrlConstants.RYM_INFO + "?userId=" + userId() + "&osType=a&appId="
				+ ("pro".equals(UrlConstants.setting("environment")) ? "1" : "2");
		NetworkRequester.get(3005, url, RenYiMenResponseBean.class, listener);
	}

	// ------------------------------------------------------------------ 资讯、直播、新股

	/** 3026 资讯列表（url 为 newsListUrl/MARKET_NEWS_URL 加参数） */
	public static void requestNews(DataRefreshListener listener, String url) {
		// url is used exactly as given, so the caller builds the full list address, including its
		// paging parameters.
		NetworkRequester.get(3026, url, MsgResponseBean.class, listener);
	}

	/** 3026 资讯列表 */
	public static void requestNewsList(DataRefreshListener listener, String url) {
		requestNews(listener, url);
	}

	/** 3026 市场资讯 */
	public static void requestMarketNews(DataRefreshListener listener, String url) {
		requestNews(listener, url);
	}

	/** 3027 个股资讯 */
	public static void requestStockNews(DataRefreshListener listener, String url) {
		NetworkRequester.get(3027, url, MsgStockAll.class, listener);
	}

	/** 3038 理财资讯 */
	public static void requestLiCaiNews(DataRefreshListener listener, String url) {
		// Shares request number 3038 and the response type with requestWechatNews, so the two
		// replies cannot be told apart by requestId.
		NetworkRequester.get(3038, url, MsgLiCaiAll.class, listener);
	}

	/** 3038 公众号文章 */
	public static void requestWechatNews(DataRefreshListener listener, String url) {
		NetworkRequester.get(3038, url, MsgLiCaiAll.class, listener);
	}

	/** 3079 A股直播 */
	public static void requestAstockLive(DataRefreshListener listener, String url) {
		// Shares request number 3079 with requestMyFinance.
		NetworkRequester.get(3079, url, AstockBean.class, listener);
	}

	/** 3080 环球直播 */
	public static void requestGlobalLive(DataRefreshListener listener, String url) {
		NetworkRequester.get(3080, url, GlobalStockBean.class, listener);
	}

	/** 3092 直播页广告 */
	public static void requestLiveAdvertise(DataRefreshListener listener, String url) {
		NetworkRequester.get(3092, url, LoadAdvertiseResponse.class, listener);
	}

	/** 3093 视频直播列表（url 为首页或下一页地址） */
	public static void requestLiveVideoList(DataRefreshListener listener, String url) {
		// The same request number serves the first page and every next page, so the listener has
		// to track which page it asked for.
		NetworkRequester.get(3093, url, VideoHomeResponseBean.class, listener);
	}

	/** 3074 待上市新股 */
	public static void requestNewStockList(DataRefreshListener listener, Map<String, Object> params) {
		NetworkRequester.post(3074, UrlConstants.WAIT_LISTED_STOCK, params, WaitListedStock.class, listener);
	}

	/** 3075 已上市新股 */
	public static void loadAlreadyMarket(DataRefreshListener listener, Map<String, Object> params) {
		NetworkRequester.post(3075, UrlConstants.ALREADY_MARKET_STOCK, params, AlreadyMarketStock.class, listener);
	}

	// ------------------------------------------------------------------ 内部

	static Session session() {
		// Returns null while the application instance or its configuration is not available; the
		// callers then put empty strings in its place.
		PASApplication app = PASApplication.getInstance2();
		return app == null || app.getAppConfig() == null ? null : app.getAppConfig().getSession();
	}

	static String userId() {
		Session session = session();
		// When a session exists, getPASession() is called on it without a check.
		String id = session == null ? null : session.getPASession().getUserId();
		// A missing id becomes "", so building a URL never inserts the word null.
		return id == null ? "" : id;
	}

	private static Map<String, Object> mobileParams(String mobileNo, String mobileCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", mobileNo);
		params.put("mobileCode", mobileCode);
		return params;
	}

	/**
	 * 先取缓存；isRequest 为 true 或没有缓存时请求，成功的响应写回缓存后再交给 listener。
	 */
	static <T extends PABaseBean> T cached(int httpId, final String key, String url, Object params,
			final Class<T> type, final DataRefreshListener listener, boolean isRequest) {
		// bean is whatever BeanFormatter.parse makes of the stored string, and a null result
		// counts as having no cache.
		final CacheManager cache = PASApplication.getInstance2().getDataManager();
		T bean = BeanFormatter.parse(cache.get(CacheManager.TYPE_USER, key), type);
		// With no listener, nothing is sent, even when isRequest is true or the cache is empty.
		if ((isRequest || bean == null) && listener != null) {
			// The wrapping listener stores the reply first and then forwards it, so by the time
			// the caller's listener runs, a get with isRequest false already sees the new data.
			NetworkRequester.post(httpId, url, params, type, new DataRefreshListener() {
				@Override
				public void onDataRefresh(int requestId, Object data) {
					// A reply is cached unless it is null or a PAResponseBaseBean whose status is
					// not 1. For example, status 0 is still forwarded to the listener but leaves
					// the old cache as it was. A non-null reply of any other type is always
					// cached.
					if (data != null && !(data instanceof PAResponseBaseBean && ((PAResponseBaseBean) data).status != 1)) {
						cache.put(CacheManager.TYPE_USER, key, BeanFormatter.format(data));
					}
					listener.onDataRefresh(requestId, data);
				}

				@Override
				public boolean onReceiveError(int requestId, PABaseBean errorBean) {
					// Errors are forwarded unchanged and never touch the cache.
					return listener.onReceiveError(requestId, errorBean);
				}
			});
		}
		// The value returned is the cache as it stood before this call, never the network reply.
		return bean;
	}

	/** 密码用配置的 RSA 公钥加密（Base64） */
	static String encrypt(String text) {
		// A null text is returned as null, with no encryption.
		if (text == null) {
			return null;
		}
		try {
			// The public key is decoded from RSA_KEY, a Base64 DER X.509 key, on every call.
			byte[] der = Base64.decode(UrlConstants.RSA_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			// PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, for example
			// 117 bytes with a 1024-bit key; longer UTF-8 input makes doFinal fail.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP keeps the Base64 output on one line, so it fits into a parameter or field as
			// it is.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a bad key, a missing algorithm or oversized input, is rethrown
			// unchecked, so a caller such as setLoginPassword stops with an exception and sends
			// nothing.
			throw new IllegalStateException("RSA 公钥不可用", e);
		}
	}
}
