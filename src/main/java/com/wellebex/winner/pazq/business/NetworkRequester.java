package com.wellebex.winner.pazq.business;

import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.request.MsgF10RequestBean;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.net.http.HttpRequest;
import com.wellebex.winner.pazq.net.http.HttpResponse;
import com.wellebex.winner.pazq.net.http.HttpUtils;
import com.wellebex.winner.pazq.ui.quotation.bean.MsgReportContentResponseBean;

import java.util.List;
import java.util.Map;

/**
 * 网络请求：发出http请求，把响应解析成数据对象交给 DataRefreshListener。
 * 成功（状态1）回调 onDataRefresh；出错的响应（状态不是1）或没有响应时先回调 onReceiveError，
 * 未处理（返回false）时再以同样的数据回调 onDataRefresh。
 */
public class NetworkRequester {

	/** 个股研报、公告（列表和正文）的请求编号 */
	public static final int ID_REPORT = 3040;

	/**
	 * 个股研报、公告：params 带 securityCode（如 600000.SH）和 funcNo（10010 研报、10011 公告）；
	 * 另带 infoCode 时取这篇的正文。
	 */
	public static void request(DataRefreshListener listener, Map<String, String> params) {
		MsgF10RequestBean bean = new MsgF10RequestBean();
		bean.securityCode = params.get("securityCode");
		bean.funcNo = params.get("funcNo");
		bean.infoCode = params.get("infoCode");
		Class<? extends PABaseBean> type = bean.infoCode != null
				? MsgReportContentResponseBean.class : MsgReportResponseBean.class;
		post(ID_REPORT, UrlConstants.MSG_F10_INFO, bean, type, listener);
	}

	/** GET 请求 */
	public static void get(int httpId, String url, Class<? extends PABaseBean> type, DataRefreshListener listener) {
		get(httpId, url, null, type, listener);
	}

	/** GET 请求，带上一个响应给的会话头域（可为 null） */
	public static void get(int httpId, String url, Map<String, List<String>> session,
			Class<? extends PABaseBean> type, DataRefreshListener listener) {
		HttpRequest request = new HttpRequest(httpId, url);
		if (session != null) {
			request.setRequestProperties(session);
		}
		request.setHttpCallBack(new Listener(type, listener));
		HttpUtils.doHttpGet(request);
	}

	/** POST 请求，参数（数据对象或 Map）以 json 发出 */
	public static void post(int httpId, String url, Object params, Class<? extends PABaseBean> type,
			DataRefreshListener listener) {
		HttpUtils.doHttpPost(build(httpId, url, params, null, type, listener));
	}

	/** POST 请求，带上一个响应给的会话头域（可为 null） */
	public static void post(int httpId, String url, Object params, Map<String, List<String>> session,
			Class<? extends PABaseBean> type, DataRefreshListener listener) {
		HttpUtils.doHttpPost(build(httpId, url, params, session, type, listener));
	}

	/** PUT 请求，参数以 json 发出 */
	public static void put(int httpId, String url, Object params, Map<String, List<String>> session,
			Class<? extends PABaseBean> type, DataRefreshListener listener) {
		HttpUtils.doHttpPut(build(httpId, url, params, session, type, listener));
	}

	private static HttpRequest build(int httpId, String url, Object params, Map<String, List<String>> session,
			Class<? extends PABaseBean> type, DataRefreshListener listener) {
		HttpRequest request = new HttpRequest(httpId, url);
		request.setParasMap(params == null ? null : BeanFormatter.format(params));
		if (session != null) {
			request.setRequestProperties(session);
		}
		request.setHttpCallBack(new Listener(type, listener));
		return request;
	}

	/**
	 * 把响应解析成 type 的对象，按状态回调。
	 */
	static final class Listener extends HttpUtils.HttpListener {
		private final Class<? extends PABaseBean> type;
		private final DataRefreshListener listener;

		Listener(Class<? extends PABaseBean> type, DataRefreshListener listener) {
			this.type = type;
			this.listener = listener;
		}

		@Override
		protected void onPreGet() {
		}

		@Override
		protected void onPostGet(HttpResponse response) {
			PABaseBean bean = null;
			if (response.getResCode() == 200 && response.getResponseBody() != null) {
				bean = BeanFormatter.parse(response.getResponseBody(), type);
				if (bean != null) {
					bean.session = response.getRequestProperties();
				}
			}
			if (listener == null) {
				return;
			}
			int id = response.getHttpId();
			boolean failed = bean == null
					|| (bean instanceof PAResponseBaseBean && ((PAResponseBaseBean) bean).status != 1);
			if (failed && listener.onReceiveError(id, bean)) {
				return;
			}
			listener.onDataRefresh(id, bean);
		}
	}
}
