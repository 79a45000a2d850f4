/*
 * The HTTP methods build an HttpRequest from an id, a url, optional JSON parameters and optional
 * session header fields, attach a Listener and hand it to HttpUtils. The Listener parses the body
 * into the requested bean type and picks between the error and data callbacks. CodeInfo-based
 * quote methods put sub-packets into a QuoteComboPacket and send it through RequestSender with a
 * NetworkCallback. String-code quote methods write PacketWriter frames and send them as a
 * NioRequest through NetworkManager2.
 */
package com.wellebex.winner.pazq.business;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketWriter;
import com.wellebex.armo.sdk.a.a.c.y;
import com.wellebex.armo.sdk.common.packet.quote.RealTimePacket;
import com.wellebex.armo.sdk.common.packet.quote.SimpleQuotePacket;
import com.wellebex.armo.sdk.common.packet.quote.fields.FieldsPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.request.MsgF10RequestBean;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.net.http.HttpRequest;
import com.wellebex.winner.pazq.net.http.HttpResponse;
import com.wellebex.winner.pazq.net.http.HttpUtils;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.ui.quotation.bean.MsgReportContentResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：发出http请求，把响应解析成数据对象交给 DataRefreshListener。
 * 成功（状态1）回调 onDataRefresh；出错的响应（状态不是1）或没有响应时先回调 onReceiveError，
 * 未处理（返回false）时再以同样的数据回调 onDataRefresh。
 * 行情请求：按 CodeInfo 的经交易行情服务（组合包 36862，应答交给 NetworkEventListener），
 * 按代码串的经大智慧行情服务（2955、2990，应答交给 ContributeListener）。
 */
public class NetworkRequester {

	/** 个股研报、公告（列表和正文）的请求编号 */
	public static final int ID_REPORT = 3040;

	/**
	 * 个股研报、公告：params 带 securityCode（如 600000.SH）和 funcNo（10010 研报、10011 公告）；
	 * 另带 infoCode 时取这篇的正文。
	 */
	public static void request(DataRefreshListener listener, Map<String, String> params) {
		// Absent keys leave the matching bean field null, since Map.get returns null for them.
		MsgF10RequestBean bean = new MsgF10RequestBean();
		bean.securityCode = params.get("securityCode");
		bean.funcNo = params.get("funcNo");
		bean.infoCode = params.get("infoCode");
		// Only the presence of infoCode picks the response type: with it the reply is parsed as
		// one item's content, without it as a list. Example: {securityCode=600000.SH,
		// funcNo=10011} is parsed as a list of announcements.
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
		// Unlike post and put, GET attaches no parameter map, so everything must already be in the
		// url.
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

	/**
	 * Shared by post and put so both send and parse the same way.
	 */
	private static HttpRequest build(int httpId, String url, Object params, Map<String, List<String>> session,
			Class<? extends PABaseBean> type, DataRefreshListener listener) {
		HttpRequest request = new HttpRequest(httpId, url);
		// BeanFormatter.format turns a bean or a Map into the json that is sent; null params
		// leaves the parameter map null.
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
		/**
		 * The bean class the body is parsed into, which decides the concrete type the listener
		 * receives.
		 */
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
			// Only HTTP 200 with a body is parsed; any other status code, a missing body or a
			// parse returning null leaves bean null, which counts as a failure below.
			if (response.getResCode() == 200 && response.getResponseBody() != null) {
				bean = BeanFormatter.parse(response.getResponseBody(), type);
				if (bean != null) {
					// The response's header fields are kept on the bean so a caller can pass them
					// back as the session argument of a later get, post or put.
					bean.session = response.getRequestProperties();
				}
			}
			// With no listener the reply is parsed and then dropped.
			if (listener == null) {
				return;
			}
			int id = response.getHttpId();
			// Failure means a null bean or a PAResponseBaseBean whose status is not 1; beans of
			// other PABaseBean types count as success whatever they hold. Example: a
			// PAResponseBaseBean with status 0 is a failure.
			boolean failed = bean == null
					|| (bean instanceof PAResponseBaseBean && ((PAResponseBaseBean) bean).status != 1);
			// onReceiveError returning true consumes the failure; returning false passes the same
			// bean, possibly null, to onDataRefresh, so onDataRefresh must handle null and error
			// beans.
			if (failed && listener.onReceiveError(id, bean)) {
				return;
			}
			listener.onDataRefresh(id, bean);
		}
	}

	// ------------------------------------------------------------------ 行情

	/** 个股行情：简要行情和实时行情，合在一个组合包里 */
	public static void requestQuote(CodeInfo codeInfo, NetworkCallback.NetworkEventListener listener) {
		// Both sub-packets carry the same CodeInfo and travel in one combo, so one send gives one
		// reply to the listener covering both.
		QuoteComboPacket combo = new QuoteComboPacket();
		SimpleQuotePacket simple = new SimpleQuotePacket();
		simple.setCodeInfo(codeInfo);
		combo.addPacket(simple);
		RealTimePacket realTime = new RealTimePacket();
		realTime.setCodeInfo(codeInfo);
		combo.addPacket(realTime);
		RequestSender.send(combo, new NetworkCallback(listener));
	}

	/** 个股的行情字段（如每手股数、名称、昨收），在组合包里应答 */
	public static void requestQuoteFields(CodeInfo codeInfo, List<Byte> fields, Object tag,
			NetworkCallback.NetworkEventListener listener) {
		RequestSender.send(fieldsCombo(codeInfo, fields), new NetworkCallback(listener));
	}

	/** 行情字段，连同实时行情（513）和简要信息（1041，涨跌停价）在一个组合包里应答 */
	public static void requestFields(CodeInfo codeInfo, List<Byte> fields, Object tag,
			NetworkCallback.NetworkEventListener listener) {
		// Starts from the fields-only combo and adds two sub-packets for the same code, so all
		// three answers come back in one reply.
		QuoteComboPacket combo = fieldsCombo(codeInfo, fields);
		y simple = new y();
		simple.setCodeInfo(codeInfo);
		combo.addPacket(simple);
		RealTimePacket realTime = new RealTimePacket();
		realTime.setCodeInfo(codeInfo);
		combo.addPacket(realTime);
		RequestSender.send(combo, new NetworkCallback(listener));
	}

	/** 只含这只股票行情字段包的组合包 */
	private static QuoteComboPacket fieldsCombo(CodeInfo codeInfo, List<Byte> fields) {
		QuoteComboPacket combo = new QuoteComboPacket();
		FieldsPacket packet = new FieldsPacket();
		packet.setCodeInfo(codeInfo);
		// Fields are added in list order; an empty list still sends a fields packet, and a null
		// list throws NullPointerException.
		for (Byte field : fields) {
			packet.addField(field);
		}
		combo.addPacket(packet);
		return combo;
	}

	/** 登记这只股票的行情主推 */
	public static void subscribe(CodeInfo codeInfo, NetworkCallback.NetworkEventListener listener) {
		// The registration takes a list, but only this one code is put in it.
		AutoDataPacket registration = new AutoDataPacket();
		List<CodeInfo> codes = new ArrayList<CodeInfo>();
		codes.add(codeInfo);
		registration.setCodeInfos(codes);
		RequestSender.send(registration, new NetworkCallback(listener));
	}

	/** 大智慧行情（2955）：codes 为市场加代码（如 SH600000），flags 选择返回的字段 */
	public static void requestStockData(List<String> codes, ContributeListener listener, int flags) {
		// The order of the writes is the frame layout: the fixed short, then flags as a short,
		// then the code strings.
		PacketWriter output = new PacketWriter(2955);
		output.writeShort(107);
		output.writeShort(flags);
		output.writeStringVector(codes);
		NioRequest request = new NioRequest(output);
		request.setResponseHandler(listener);
		NetworkManager2.getInstance().sendRequest(request);
	}

	/** 同 requestStockData */
	public static void requestQuote(List<String> codes, ContributeListener listener, int flags) {
		requestStockData(codes, listener, flags);
	}

	/**
	 * 自选股页的行情：大盘指数（2955，指数条的六个代码）和自选股列表（2990，带融资融券、债券报价标志），
	 * 一个请求发出，两个应答都交给 listener
	 */
	public static void requestQuotes(List<String> codes, ContributeListener listener) {
		// The index frame is written like requestStockData with flags 0, taking its codes from the
		// app's string-array resource.
		PacketWriter index = new PacketWriter(2955);
		index.writeShort(107);
		index.writeShort(0);
		index.writeStringVector(Arrays.asList(PASApplication.getInstance2().getResources()
				.getStringArray(R.array.index_quotation_widget_stock_codes)));
		// The stock frame writes an int after the fixed short where the 2955 frame writes a short,
		// then the caller's codes.
		PacketWriter stocks = new PacketWriter(2990);
		stocks.writeShort(107);
		stocks.writeInt(3);
		stocks.writeStringVector(codes);
		// Both frames go out in one NioRequest with a single handler, so listener receives both
		// replies and must tell them apart itself.
		NioRequest request = new NioRequest(new PacketWriter[] {index, stocks});
		request.setResponseHandler(listener);
		NetworkManager2.getInstance().sendRequest(request);
	}
}
