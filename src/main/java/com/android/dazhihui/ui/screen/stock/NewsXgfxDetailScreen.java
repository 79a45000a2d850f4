/*
 * Shows the details of one new share issue as a two-column list. The activity takes a request
 * payload string from its launch intent, sends it as an ApiRequest, and turns the UTF-8 JSON
 * object in the reply into key/value rows. handleResponse appends to detailRows, and the anonymous
 * adapter reads from it, drawing each row with its key turned into a Chinese label through
 * TransXgfs. init calls initViews before requestDetail, so the adapter is attached to the list
 * before any rows can arrive.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.network.packet.DataResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ApiRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.wellebex.winner.pazq.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新股发行详情
 */
public class NewsXgfxDetailScreen extends BaseActivity {

	/**
	 * Intent extra key. Its string value is sent unchanged as the request data in requestDetail.
	 */
	public static final String DETAIL_JSON = "DETAIL_JSON";
	private DzhHeader header;
	/**
	 * Becomes null if the intent lacks the extra. requestDetail treats null like empty and sends
	 * nothing.
	 */
	private String detailJson = "";
	private ApiRequest detailRequest;
	/**
	 * Each entry is a {key, value} pair taken from one field of the response JSON.
	 */
	private List<String[]> detailRows = new ArrayList<String[]>();

	@Override
	public void init(Bundle savedInstanceState)

	{
		setContentView(R.layout.xgfx_detail_screen);
		Intent intent = getIntent();
		if (intent != null) {
			detailJson = intent.getStringExtra(DETAIL_JSON);
		}
		initViews();
		requestDetail();
	}

	protected void initViews() {
		// 获取ListView对象，通过调用setAdapter为ListView设置Adapter设置适配器
		ListView list = (ListView) findViewById(R.id.mList);
		list.setAdapter(adapter);
		header = (DzhHeader) findViewById(R.id.customHeader);
		header.init(this, new DzhHeader.HeaderCallback() {
			@Override
			public void getTitle(DzhHeader obj) {
			}

			@Override
			public void createTitleObj(Context mContext, DzhHeader.HeaderConfig obj) {
				obj.type = 40;
				obj.text = "新股发行";// 标题
				obj.listener = new DzhHeader.HeaderChildListener() {
					@Override
					public boolean OnChildClick(View v) {
						// Tag 0 is the back button and closes the screen. Other tags do nothing,
						// yet the click is still reported as handled.
						int tag = (Integer) v.getTag();
						switch (tag) {
						// 返回
						case 0:
							NewsXgfxDetailScreen.this.finish();
							break;
						default:
							break;
						}
						return true;
					}
				};
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {
		/**
		 * 数量
		 * 
		 * @return 长度
		 */
		@Override
		public int getCount() {
			// Guards against a null list, so the ListView sees zero rows instead of failing.
			return detailRows == null ? 0 : detailRows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 列表项控件缓存
		 */
		class ViewHolder {
			private TextView keyView;
			private TextView valueView;
		}

		/**
		 * 当前View被显示到 ListView时就会调用
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when the ListView has no recycled view to offer. Otherwise the
			// cached holder avoids repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xgfx_detail_item, parent, false);
				holder.keyView = (TextView) convertView.findViewById(R.id.keyName);
				holder.valueView = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] data = detailRows.get(position);
			if (null != data && data.length >= 2) {
				// A key with no matching TransXgfs constant gets an empty label, while its value
				// is still shown.
				holder.keyView.setText(TransXgfs.getNameByKey(data[0]));
				holder.valueView.setText(data[1]);
			} else {
				convertView = null;
			}
			return convertView;
		}
	};

	protected void requestDetail() {
		// With no payload, no request is made and the list stays empty.
		if (!TextUtils.isEmpty(detailJson)) {
			detailRequest = new ApiRequest();
			detailRequest.setData(detailJson);
			// Registering before sending lets the reply reach handleResponse on this screen.
			registRequestListener(detailRequest);
			sendRequest(detailRequest);
		}
	}

	@Override
	public void netException(RequestPacket data, Exception e) {

	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		header.refreshLookFace();
	}

	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		// Compares by identity, so replies to any other request object are ignored.
		if (detailRequest == request) {
			DataResponse resp = (DataResponse) response;
			byte[] bytes = resp.getData();
			String content;
			try {
				// UTF-8 is a charset every Java platform must support, so the outer catch is not
				// expected to run.
				content = new String(bytes, "UTF-8");
				DebugLog.debug("content: " + content);
				try {
					JSONObject dataMap = new JSONObject(content);
					Iterator<String> it = dataMap.keys();
					// Each field becomes one row, in the order the JSONObject iterator returns the
					// keys. For example, {"sprice":"10.5"} gives the row {"sprice","10.5"}, which
					// is shown as 发行价 and 10.5.
					while (it.hasNext()) {
						String key = it.next();
						String value = dataMap.getString(key);
						String[] data = { key, value };
						// Rows are appended to any rows already in the list, not replaced.
						detailRows.add(data);
						DebugLog.debug("result: " + value);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DebugLog.debug("===d: " + "Error" + " Response.");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 超时.
	 * 
	 * @param request
	 *            待超时的请求.
	 */
	@Override
	public void handleTimeout(RequestPacket request) {

	}

	/**
	 * Maps response field keys to Chinese display labels. Each constant's name matches its key
	 * string.
	 */
	public enum TransXgfs {

		aipe("aipe", "发行前市盈率"), bipe("bipe", "发行后市盈率"), djzjhj("djzjhj", "合计冻结资金(亿元)"),
		exchang2("exchang2", "市场信息"), fxfy("fxfy", "发行费用"), gpdm("gpdm", "股票代码"),
		gpdmqc("gpdmqc", "股票代码全称"), gpmc("gpmc", "股票名称"), id("id", "新股编号"), ipocost("ipocost", "发行费用"),
		ipofund("ipofund", "募资(亿元)"), ldate("ldate", "上市日"), offtfund("offtfund", "网下冻结资金(亿元)"),
		ofnum("ofnum", "网下发行量(万股)"), ofpnummax("ofpnummax", "网下拟配售数量上限"),
		ofpnummin("ofpnummin", "网下拟配售数量下限"), oipsdate("oipsdate", "网上申购日"), olaccpmax("olaccpmax", "上限"),
		olftfund("olftfund", "网上冻结资金(亿元)"), oliratio("oliratio", "中签率(%)"),
		olnum("olnum", "网上发行量(万股)"), olpimax("olpimax", "网上拟发行数量上限"),
		olpimin("olpimin", "网上拟发行数量下限"), olranndate("olranndate", "中签号公布日"),
		olratioanndate("olratioanndate", "中签率公布日"), olthawdate("olthawdate", "网上申购款解冻日"),
		pcode("pcode", "申购代码"), pnummax("pnummax", "拟发行数量上限"), pnummin("pnummin", "拟发行数量下限"),
		refundofpdate("refundofpdate", "网下配售申购资金退款日"), snum("snum", "发行量总额(万股)"),
		sprice("sprice", "发行价"), srzd("srzd", "首日涨跌"), sxje("sxje", "所需金额"), sxzh("sxzh", "所需账户"),
		sxzj("sxzj", "上限资金");

		private TransXgfs(String k, String v) {
			key = k;
			value = v;
		}

		/**
		 * Scans the constants in declaration order and returns the first label whose key matches.
		 * A null or unknown key returns "". For example, "ldate" gives 上市日. Both fxfy and ipocost
		 * give 发行费用.
		 */
		public static String getNameByKey(String key) {
			String valueString = "";
			TransXgfs[] values = values();
			for (TransXgfs value : values) {
				if (value.getKey().equals(key)) {
					valueString = value.getValue();
					break;
				}
			}
			return valueString;
		}

		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		/**
		 * Enum constants are single shared instances, so these setters change the key or label for
		 * every later lookup in the process.
		 */
		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
