/*
 * Shows a fund's share structure as a table. onCreate takes the fund code and name from the
 * fragment arguments, and onCreateView builds the table with its header taken from a string array.
 * requestData sends a type 2314 packet holding the code; it runs on resume, on pull-down or
 * load-more, and on data updates while visible. handleResponse turns each five-number record into
 * a seven-column row and replaces the table content. The header reaches the fragment through
 * getTitle and shows progress while a request is pending.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金份额结构(基金的资金情况)
 *
 */

public class FundStructFragment extends BaseFragment implements DzhHeader.HeaderCallback {
	/**
	 * Its length sizes every row's text and color arrays; handleResponse writes indices 0 through
	 * 6, so fewer than seven entries makes the loop throw into the catch block.
	 */
	private String[] headerColumns = null;
	/**
	 * Stays null until getTitle runs, which is why every progress call checks it first.
	 */
	private DzhHeader header;
	private View rootView;
	private TableLayoutGroup tableLayout;
	protected String stockCode, stockName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();// 获取数据
		stockCode = bundle.getString("code");
		stockName = bundle.getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fundshare_layout, null);
		tableLayout = (TableLayoutGroup) rootView.findViewById(R.id.fundshare_table);
		headerColumns = getResources().getStringArray(R.array.fund_table_header_5);
		tableLayout.setContinuousLoading(false);
		tableLayout.setPullDownLoading(true);
		// 表格头部
		tableLayout.setHeaderColumn(headerColumns);
		// 表格上滑加载,下滑加载的监听.
		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void onLoadMore(int beginIndex) {
				requestData();
				tableLayout.finishLoading();
			}

			@Override
			public void onRefresh() {
				requestData();
				tableLayout.finishLoading();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		requestData();
	}

	private void requestData() {
		// 请求该基金的份额结构数据
		PacketWriter out = new PacketWriter(2314);
		out.writeString(stockCode);
		NioRequest packet = new NioRequest(out);
		sendRequest(packet);
		sendRequestQueued(packet);
		if (header != null) {
			header.setMoreRefresh(true);
			header.showProgress();
		}
	}

	@Override
	public void handleResponse(RequestPacket request, ResponsePacket responsePackage) {
		try {
			ResponsePacket2 response;
			if (responsePackage == null) {
				return;
			}
			response = (ResponsePacket2) responsePackage;
			ResponsePacket2.ResponseData data = response.getResponseData();
			// Only a response of the same type 2314 is parsed; anything else falls through to the
			// finally block.
			if (data != null && data.type == 2314) {

				PacketReader in = new PacketReader(data.content);
				// 获取记录数
				int length = in.readCount();

				// 创建数据List,准备后续填充数据
				List<TableLayoutGroup.RowModel> dataList = new ArrayList<TableLayoutGroup.RowModel>();
				// 填充数据
				for (int i = 0; i < length; i++) {

					String _data[] = new String[headerColumns.length];
					int _colors[] = new int[headerColumns.length];

					TableLayoutGroup.RowModel dataModel = new TableLayoutGroup.RowModel();

					// Each record is exactly five ints read in this order, so the read order must
					// match the response layout.
					int lp = in.readInt(); // 封闭式份额
					int init = in.readInt(); // 初始份额
					int buy = in.readInt(); // 总申购数
					int lvol = in.readInt(); // 流通份额
					int svol = in.readInt(); // 限售份额

					_data[0] = String.valueOf(lp);
					_colors[0] = -1;
					_data[1] = String.valueOf(init);
					_colors[1] = -1;
					_data[2] = String.valueOf(buy);
					_colors[2] = -1;
					_data[3] = String.valueOf(lvol);
					_colors[3] = -1;
					// Both shares are taken over their combined total; for example, 300
					// circulating and 100 restricted give 300 of 400 here and 100 of 400 in column
					// 6.
					_data[4] = PriceFormat.formatPercent(lvol, lvol + svol);
					_colors[4] = -1;
					_data[5] = String.valueOf(svol);
					_colors[5] = -1;
					_data[6] = PriceFormat.formatPercent(svol, lvol + svol);
					_colors[6] = -1;

					dataModel.texts = _data;
					dataModel.colors = _colors;
					dataList.add(dataModel);

				}
				// 填充数据
				tableLayout.clearData();
				tableLayout.refreshData(dataList, 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on a null response, on another packet type, or on a parse error, so progress is
			// always hidden once a response arrives.
			if (header != null) {
				header.hideProgress();
			}
		}
	}

	@Override
	public void onDataUpdated() {
		if (isVisible()) {
			requestData();
		}
	}

	@Override
	public void netException(RequestPacket request, Exception ex) {
		// A network error or a timeout also ends the progress that requestData started.
		super.netException(request, ex);
		if (header != null) {
			header.hideProgress();
		}
	}

	@Override
	public void handleTimeout(RequestPacket request) {
		super.handleTimeout(request);
		if (header != null) {
			header.hideProgress();
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.HeaderConfig obj) {

	}

	@Override
	public void getTitle(DzhHeader title) {
		header = title;
	}

	/**
	 * 设置夜间模式风格
	 */
	@Override
	public void setLookFace(LookFace lookface) {
		super.setLookFace(lookface);
		if (tableLayout != null) {
			tableLayout.applyLookFace(lookface);
		}
		// Only WHITE and BLACK set a background color; any other value keeps the current one.
		switch (lookface) {
		case WHITE:
			rootView.setBackgroundColor(0xfff3f3f7);
			break;
		case BLACK:
			rootView.setBackgroundColor(0xff111519);
			break;
		}
	}
}
