/*
 * Builds request beans for stock comments, home-page recommendations, search, verification codes
 * and IM groups, and sends each one through NetworkRequester with a fixed request number. The
 * recommendation and search methods go through cached or cachedGet. Those read the stored answer
 * first, start a request only when a listener is given, store answers that are not a failed
 * PAResponseBaseBean, and return the copy read before the request. Comment, image and group
 * requests take the user id from AccountBusiness, and comment and image uploads also carry the
 * device's ANDROID_ID.
 */
package com.wellebex.winner.pazq.business;

import android.content.Context;
import android.provider.Settings;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.request.GuessYouLikeRequestBean;
import com.wellebex.winner.pazq.data.bean.request.IMAddGroupRequestBean;
import com.wellebex.winner.pazq.data.bean.request.IMKickMemberRequestBean;
import com.wellebex.winner.pazq.data.bean.request.IMUserRegInfoRequestBean;
import com.wellebex.winner.pazq.data.bean.request.PeopleRequestBean;
import com.wellebex.winner.pazq.data.bean.request.SaveCommImageRequestBean;
import com.wellebex.winner.pazq.data.bean.request.SaveCommentRequestBean;
import com.wellebex.winner.pazq.data.bean.request.StockCommentRequestBean;
import com.wellebex.winner.pazq.data.bean.request.TradeRequestBaseBean;
import com.wellebex.winner.pazq.data.bean.response.CommentResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GuessYouLikeResponseBean;
import com.wellebex.winner.pazq.data.bean.response.IMUserRegResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.PeopleResponseBean;
import com.wellebex.winner.pazq.data.bean.response.SaveCommImageResponseBean;
import com.wellebex.winner.pazq.data.bean.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.data.bean.response.StockSelectionResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBeans;
import com.wellebex.winner.pazq.ui.search.bean.ZhinengStockBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论与首页内容的http请求：个股评论的读取和发表、首页推荐（资讯、牛人、智能选股、猜你喜欢）、
 * 热搜与智能选股、注册验证码，以及IM群组的加入和踢人。
 * 返回数据对象的方法先返回缓存（没有时为 null），新数据到达后回调 listener 并写回缓存。
 */
public class CommentBusiness {

	// ------------------------------------------------------------------ 评论

	/** 3041 个股评论：params 带 stockCode、stockType、pageNumber（从1开始）、pageSize */
	public static void requestComments(DataRefreshListener listener, Map<String, String> params) {
		StockCommentRequestBean bean = new StockCommentRequestBean();
		bean.body = new StockCommentRequestBean.Body();
		// A key missing from params leaves its field null, since Map.get returns null. Values are
		// copied as strings with no parsing or checks.
		bean.body.stockCode = params.get("stockCode");
		bean.body.stockType = params.get("stockType");
		bean.body.pageNumber = params.get("pageNumber");
		bean.body.pageSize = params.get("pageSize");
		NetworkRequester.post(3041, UrlConstants.COMMENT_INFO, bean, CommentResponseBean.class, listener);
	}

	/**
	 * 3054 发表评论：params 带 stockName、stockCode、codeType、commContent、pictureIds，
	 * 回复时另带 commentSourceId、commentParentId、parentUserId、parentUserType
	 */
	public static void submitComment(DataRefreshListener listener, Map<String, String> params) {
		SaveCommentRequestBean bean = new SaveCommentRequestBean();
		bean.body = new SaveCommentRequestBean.Body();
		// The caller's keys are renamed here: stockName, stockCode and codeType become the symbol
		// fields of the request body.
		bean.body.symbolName = params.get("stockName");
		bean.body.symbolCode = params.get("stockCode");
		bean.body.symbolType = params.get("codeType");
		bean.body.commentContent = params.get("commContent");
		bean.body.pictureIds = params.get("pictureIds");
		// For a new top-level comment these reply keys are absent and stay null, so one method
		// serves both posting and replying.
		bean.body.commentSourceId = params.get("commentSourceId");
		bean.body.commentParentId = params.get("commentParentId");
		bean.body.parentUserId = params.get("parentUserId");
		bean.body.parentUserType = params.get("parentUserType");
		bean.body.userId = AccountBusiness.userId();
		bean.body.deviceNum = deviceNum();
		NetworkRequester.post(3054, UrlConstants.SUBMIT_COMMENT, bean, SaveCommentResponseBean.class, listener);
	}

	/** 3054 发表评论（回复） */
	public static void saveComment(DataRefreshListener listener, Map<String, String> params) {
		// Only delegates, so both names send request 3054 with the same body.
		submitComment(listener, params);
	}

	/** 3055 上传评论图片（Base64 和大小），响应带图片编号 */
	public static void submitCommentWithImage(DataRefreshListener listener, String picture, String pictureSize) {
		SaveCommImageRequestBean bean = new SaveCommImageRequestBean();
		bean.body = new SaveCommImageRequestBean.Body();
		bean.body.userId = AccountBusiness.userId();
		bean.body.deviceNum = deviceNum();
		bean.body.picture = picture;
		bean.body.pictureSize = pictureSize;
		// The picture text and its size are passed through as given. The doc comment says the
		// response carries the picture id, which callers then send as pictureIds in submitComment.
		NetworkRequester.post(3055, UrlConstants.SUBMIT_COMMENT_IMAGE, bean, SaveCommImageResponseBean.class, listener);
	}

	// ------------------------------------------------------------------ 首页

	/** 3035 首页资讯（推荐） */
	public static MsgResponseBean loadRecommendInfo(DataRefreshListener listener) {
		// A null params routes the call to cachedGet, so both home news lists are fetched with GET
		// and stored in the page cache.
		return cached(3035, "home_recommend_news", UrlConstants.HOME_PAZQ_STOCK_INFO, null, MsgResponseBean.class, listener);
	}

	/** 3035 首页资讯（市场要闻，前三条） */
	public static MsgResponseBean loadStockInfo(DataRefreshListener listener) {
		// Shares request number 3035 with the recommended news but has its own cache key, so
		// neither list overwrites the other's stored copy.
		return cached(3035, "home_stock_news", UrlConstants.MSG_INFO_URL + "&limit=3", null, MsgResponseBean.class, listener);
	}

	/** 3046 首页牛人推荐（两位） */
	public static PeopleResponseBean requestPeopleRecommend(DataRefreshListener listener) {
		PeopleRequestBean bean = new PeopleRequestBean();
		bean.body = new PeopleRequestBean.Body();
		bean.body.ps = 2;
		// A non-null bean sends this through AccountBusiness.cached rather than cachedGet.
		return cached(3046, "home_stock_people", UrlConstants.HOME_STOCK_PEOPLE, bean, PeopleResponseBean.class, listener);
	}

	/** 3045 首页智能选股 */
	public static StockSelectionResponseBean requestStockSelection(DataRefreshListener listener) {
		// An empty TradeRequestBaseBean is passed only so that params is non-null, which sends the
		// request down the AccountBusiness.cached path.
		return cached(3045, "home_stock_selection", UrlConstants.HOME_STOCK_SELECTION, new TradeRequestBaseBean(),
				StockSelectionResponseBean.class, listener);
	}

	/** 3047 首页猜你喜欢（第一页） */
	public static void requestGuessYouLike(DataRefreshListener listener) {
		GuessYouLikeRequestBean bean = new GuessYouLikeRequestBean();
		bean.body = new GuessYouLikeRequestBean.Body();
		bean.body.pn = 1;
		bean.body.ps = 3;
		// Not cached: the answer goes only to listener, and the method returns nothing.
		NetworkRequester.post(3047, UrlConstants.HOME_GUESS_YOU_LIKE, bean, GuessYouLikeResponseBean.class, listener);
	}

	// ------------------------------------------------------------------ 搜索

	/** 3070 热搜股票（url 为热搜地址） */
	public static HotStockSearchBeans NewsRequester(DataRefreshListener listener, String url) {
		// The cache key does not include url, so whichever url answered last is what the next call
		// returns first.
		return cachedGet(3070, "hotStock", url, HotStockSearchBeans.class, listener);
	}

	/** 3054 智能选股（url 为选股地址） */
	public static ZhinengStockBean requestStock(DataRefreshListener listener, String url) {
		// Shares request number 3054 with submitComment, so a page that sends both must tell the
		// answers apart by more than the request id.
		return cachedGet(3054, "zhineng_stock", url, ZhinengStockBean.class, listener);
	}

	// ------------------------------------------------------------------ 注册验证码

	/** 3006 图形验证码（verifyToken 为本次验证的随机串），响应的 session 随后续请求发出 */
	public static void requestPincode(DataRefreshListener listener, String verifyToken) {
		Map<String, Object> params = new HashMap<String, Object>();
		// sendVerifyCode sends its verifyToken under the same "random" field.
		params.put("random", verifyToken);
		NetworkRequester.post(3006, UrlConstants.IMG_CODE, params, PAResponseBaseBean.class, listener);
	}

	/** 3007 发送短信验证码到 mobileNo（带图形验证码） */
	public static void sendVerifyCode(DataRefreshListener listener, String mobileNo, String pincode, String verifyToken) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", mobileNo);
		params.put("code", pincode);
		params.put("random", verifyToken);
		NetworkRequester.post(3007, UrlConstants.MSG_CODE, params, PAResponseBaseBean.class, listener);
	}

	// ------------------------------------------------------------------ IM 群组

	/** IM 用户注册信息；listener 为 null 时只取缓存 */
	public static IMUserRegResponseBean getRegisterBean(DataRefreshListener listener, boolean isRequest) {
		CacheManager cache = PASApplication.getInstance2().getDataManager();
		// Read from the user cache, not the page cache, under the same key that is passed to
		// AccountBusiness.cached below.
		IMUserRegResponseBean bean = BeanFormatter.parse(cache.get(CacheManager.TYPE_USER, "_USER_imUserRegInfo"),
				IMUserRegResponseBean.class);
		// A request starts when isRequest is true or nothing is cached, but only if a listener
		// exists. The return value is the cached copy either way.
		if ((isRequest || bean == null) && listener != null) {
			AccountBusiness.cached(3077, "_USER_imUserRegInfo", UrlConstants.IM_USER_REG_INFO, new IMUserRegInfoRequestBean(),
					IMUserRegResponseBean.class, listener, true);
		}
		return bean;
	}

	/** 3053 加入群组（查询能否进入群聊） */
	public static void queryGroupStatus(DataRefreshListener listener, String groupId) {
		IMAddGroupRequestBean bean = new IMAddGroupRequestBean();
		bean.userId = AccountBusiness.userId();
		bean.groupId = groupId;
		NetworkRequester.post(3053, UrlConstants.IM_ADD_GROUP, bean, PAResponseBaseBean.class, listener);
	}

	/** 3073 把成员踢出群组 */
	public static void kickGroupMember(DataRefreshListener listener, String groupId, String kickId) {
		IMKickMemberRequestBean bean = new IMKickMemberRequestBean();
		bean.userId = AccountBusiness.userId();
		bean.groupId = groupId;
		bean.customid = kickId;
		NetworkRequester.post(3073, UrlConstants.KICK_MEMBER, bean, PAResponseBaseBean.class, listener);
	}

	// ------------------------------------------------------------------ 内部

	/** POST 请求，先返回缓存，成功的响应写回缓存 */
	private static <T extends com.wellebex.winner.pazq.data.bean.PABaseBean> T cached(int httpId, String key, String url,
			Object params, Class<T> type, DataRefreshListener listener) {
		// Null params means there is no body to send, so the call falls back to the GET path.
		// Otherwise AccountBusiness.cached handles it.
		if (params == null) {
			return cachedGet(httpId, key, url, type, listener);
		}
		return AccountBusiness.cached(httpId, key, url, params, type, listener, true);
	}

	/** GET 请求，先返回缓存，成功的响应写回缓存 */
	private static <T extends com.wellebex.winner.pazq.data.bean.PABaseBean> T cachedGet(int httpId, final String key, String url,
			final Class<T> type, final DataRefreshListener listener) {
		final CacheManager cache = PASApplication.getInstance2().getDataManager();
		// Read before the request is sent, so the returned bean is the previous answer, or the
		// parse of an absent entry when nothing was stored.
		T bean = BeanFormatter.parse(cache.get(CacheManager.TYPE_PAGE, key), type);
		if (listener != null) {
			NetworkRequester.get(httpId, url, type, new DataRefreshListener() {
				@Override
				public void onDataRefresh(int requestId, Object data) {
					// Stored unless data is null or is a PAResponseBaseBean whose status is not 1.
					// For example, status 0 reaches listener but keeps the old cache entry. Other
					// types are stored with no status check.
					if (data != null && !(data instanceof PAResponseBaseBean && ((PAResponseBaseBean) data).status != 1)) {
						cache.put(CacheManager.TYPE_PAGE, key, BeanFormatter.format(data));
					}
					// listener is called for every answer, whether it was stored or not. Because
					// cachedGet only builds this wrapper when listener is non-null, there is no
					// null check here.
					listener.onDataRefresh(requestId, data);
				}

				@Override
				public boolean onReceiveError(int requestId, com.wellebex.winner.pazq.data.bean.PABaseBean errorBean) {
					// Errors are never cached; the page's answer decides whether the error counts
					// as handled.
					return listener.onReceiveError(requestId, errorBean);
				}
			});
		}
		return bean;
	}

	/** 本机的设备号 */
	private static String deviceNum() {
		Context context = PASApplication.getInstance2();
		// Returns "" when the application instance is null. Otherwise it returns
		// Settings.Secure.ANDROID_ID read through the application's ContentResolver.
		return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
