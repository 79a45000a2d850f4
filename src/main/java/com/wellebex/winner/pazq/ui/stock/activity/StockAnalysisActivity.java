/*
 * Shows a table of money-flow figures for the stocks in one saved group, whose name comes from the
 * launching intent. init wires the header and table listeners and loads the group's codes into
 * codeList. onResume resets the table, then sends one request covering every code. handleResponse
 * parses each stock's record into a reused RowModel in dataModels, places it by the current sort,
 * and pushes the list to the table. Column taps re-sort dataModels in place, and row taps open the
 * detail screen over the rows in their displayed order.
 */
package com.wellebex.winner.pazq.ui.stock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.network.packet.ResponsePacket2.ResponseData;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderChildListener;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderConfig;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class StockAnalysisActivity extends BaseActivity implements HeaderChildListener,HeaderCallback{


	/** 头 */
	private DzhHeader header;
	/** 股票列表 */
	private TableLayoutGroup tableLayout;
	/** 请求个股数据请求 */
	private NioRequest stockRequest;
	/** 请求个股的字段 */
	private int requestFlags =  0x9490;

	/** 表格表头 */
	private String[] headerTitles = null;

	/**
	 * Index of the column the rows are ordered by; -1 means no ordering, and setupTable puts it
	 * back to -1 on every resume.
	 */
	private int sortColumn = -1;

	/** 存储股票数据的列表 **/
	private List<RowModel> dataModels = new LinkedList<RowModel>();

	/**
	 * Saved stocks of the current group; codeList holds their code strings in the same order and
	 * is what gets sent to the server.
	 */
	private List<MyStockCodeBean> stockCodeBeans = new ArrayList<MyStockCodeBean>();
	/** 0为降序，1为升序 **/
	private byte sortOrder;
	/**
	 * Stays null when the activity was started without an intent, and then requestData sends
	 * nothing.
	 */
	private Vector<String> codeList;
	private String groupName;
	/**
	 * One flag per table column; sortData refuses any column that is out of range or flagged
	 * false.
	 */
	private boolean[] columnClickable;

	@Override
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.self_stock_activity);
		header = (DzhHeader) findViewById(R.id.tablelayout_title);
		header.setOnHeaderButtonClickListener(this);
		header.init(this, this);

		tableLayout = (TableLayoutGroup) findViewById(R.id.table_tableLayout);
		tableLayout.setContinuousLoading(true);
		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			@Override
			public void onLoadMore(int beginIndex) {
				// All rows arrive in one response, so there is never more to load and the spinner
				// is simply closed.
				tableLayout.finishLoading();
			}

			@Override
			public void onRefresh() {
				// With no codes there is nothing to fetch, so the pull-to-refresh is ended at once
				// instead of waiting for a response.
				if(!StringUtil.isEmptyList(codeList)){
					header.showProgress();
					requestData();
				}else{
					tableLayout.finishLoading();
				}
			}
		});
		tableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int firstPosition, int lastPosition) {
			}
		});
		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			
			@Override
			public void onRowClick(RowModel data, int selectedRow) {
				// The rows are read back from the table rather than from dataModels so the detail
				// screen can page through stocks in the order shown.
				List<RowModel> dataModelList = tableLayout.getDataModel();
				int selectRow = 0;
				Vector<StockVo> stockVoList = new Vector<StockVo>();
				for (int i = 0; i < dataModelList.size(); i++) {
					RowModel dataModel = dataModelList.get(i);
					// Matched by identity; if the clicked row is not in the list, selectRow stays
					// 0 and the first stock opens.
					if (dataModel == data) {
						selectRow = i;
					}
					stockVoList.add(new StockVo(dataModel.texts[0], (String) dataModel.tags[0], dataModel.type,
							dataModel.loanable));
				}
				Bundle bd = new Bundle();
				bd.putParcelable("stock_vo", stockVoList.get(selectRow));
				StockNavigator.openStockDetail(StockAnalysisActivity.this, stockVoList, selectRow, bd);

			}

			@Override
			public void onColumnClick(int column) {
				// Tapping the sorted column again flips the order (0 to 1, or 1 to 0); tapping
				// another column makes it the sort column with order 0, which sortData treats as
				// largest first.
				if (sortColumn == column) {
					sortOrder = sortOrder == 0 ? (byte) 1 : 0;
				} else {
					sortColumn = column;
					sortOrder = (byte) 0;
				}
				tableLayout.setSortColumn(column, sortOrder != 0);
				sortData();
			}

			@Override
			public void onRowSelected(RowModel data) {
				
			}
		});

		// The local store is loaded before loadStockGroup reads the saved group's stocks.
		LocalStorage mdb = LocalStorage.getInstance();
		mdb.load();

		loadStockGroup(getIntent());
	}

	@Override 
	public void onResume() {
		super.onResume();
		// Clearing rows and sort state before requesting means each return to the screen rebuilds
		// the table from a fresh response.
		setupTable();
		requestData();
	}

	// 设置表格
	private void setupTable() {
		DebugLog.log("", 1125);
		sortColumn = -1;

		headerTitles = getResources().getStringArray(R.array.sv_table_header);
		// Eight entries, one per column that handleResponse fills (indexes 0 to 7), all of them
		// sortable.
		columnClickable = new boolean[]{true, true, true, true, true , true, true, true};

		// Both the local row list and the widget's rows are emptied, so getDataModel will create
		// new rows on the next response.
		dataModels.clear();

		tableLayout.clearData();
		tableLayout.setHeaderColumn(headerTitles);
		tableLayout.setFirstColumnAlign(Paint.Align.LEFT);
		tableLayout.setColumnAlign(Paint.Align.CENTER);
		tableLayout.setColumnClickable(columnClickable);
		sortOrder = 0;
		// Passing -1 clears any sort marker left on the header.
		tableLayout.setSortColumn(sortColumn, sortOrder != 0);
	}

	private void loadStockGroup(Intent intent) {
		if (intent != null) {
			groupName = intent.getStringExtra("stock_current_group_name");
			// The result is not checked for null before its size is read in the loop below.
			stockCodeBeans = OptionalStockManager.getInstance().getGroupStocks(groupName);
			codeList = new Vector<String>();
			for (int i = 0; i < stockCodeBeans.size(); i++) {
				codeList.add(stockCodeBeans.get(i).getCodeInfo());
			}
		}
	}

		// 请求个股数据
	private void requestData() {
		// Without codes no packet is built and no request is sent.
		if (StringUtil.isEmptyList(codeList)) {
			return;
		}
		// The body is the sub-id 107, the field flags and the code list, and handleResponse
		// expects the same 107 and flags in the reply.
		PacketWriter output = new PacketWriter(2955);
		output.writeShort(107);
		output.writeShort(requestFlags);
		output.writeStringVector(codeList);
		// The request object is made, registered and set for auto-repeat only once, so later calls
		// just swap in the new packet and send it again.
		if (stockRequest == null) {
			stockRequest = new NioRequest();
			stockRequest.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
			registRequestListener(stockRequest);
			setAutoRequest(stockRequest);
		}
		stockRequest.setRequest(output);
		sendRequest(stockRequest);
	}


	
	private RowModel getDataModel(String code) {
		RowModel dataModel = null;
		for (RowModel tmp : dataModels) {
			// Rows are keyed by stock code in tags[0], so a code that repeats in one response
			// reuses the same row.
			if (code.equals(tmp.tags[0])) {
				dataModel = tmp;
				break;
			}
		}
		if (dataModel == null) {
			dataModel = new RowModel();
			dataModel.tags = new Object[] {code};
			String[] _data = new String[headerTitles.length];
			int[] _colors = new int[headerTitles.length];
			dataModel.texts = _data;
			dataModel.colors = _colors;
			dataModels.add(dataModel);
		}
		// Every column is reset to "--" and colour -1 even on a reused row, so any field the
		// parser skips shows as missing instead of stale.
		Arrays.fill(dataModel.texts, "--");
		Arrays.fill(dataModel.colors, -1);
		return dataModel;
	}

	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		ResponsePacket2 resp = (ResponsePacket2) response;
		if (resp == null)
			return;

		// The progress indicator is hidden as soon as any reply to this request arrives, even if
		// its content is later rejected.
		if (request == stockRequest) {
			header.hideProgress();
		}

		ResponseData respData = resp.getResponseData();
		if (respData == null)
			return;
		if (respData.type == 2955) {
			PacketReader in = new PacketReader(respData.content);
			// Reply header: sub-id, the flags the server answered with, a short that is skipped,
			// then the record count.
			int reqId = in.readShort();
			int reqType = in.readUnsignedShort();
			if (reqId != 107) {
				return;
			}
			in.readShort();
			int count = in.readShort();
			// Records are parsed only when the reply carries exactly the flags that were
			// requested; otherwise the layout below would not match the bytes.
			if (reqType == this.requestFlags) {
				for (int i = 0; i < count; i++) {
					String code = in.readString();
					RowModel dataModel = getDataModel(code);
					String[] _data = dataModel.texts;
					int[] _colors = dataModel.colors;

					_data[0] = in.readString(); // 名称
					_colors[0] = -25600; // 名称颜色
					int decLen = in.readByte(); // 小数位数
					int type = in.readByte(); // 股票类型
					// Every field is read in wire order, even when unused, to keep the reader
					// aligned with the next field.
					int cp = in.readInt();
					in.readInt();
					int lp = in.readInt(); // 最新价
					in.readInt();
					in.readInt();
					long cje = PriceFormat.decodeAmount(in.readInt()); // 成交金额
					long drlr = 0;
					long drlc = 0;
					int hs = 0; // 换手率
					// Each optional block exists only when its bit is set in reqType; 0x9490 has
					// bits 4, 7, 10, 12 and 15 set, so all four blocks checked here are read.
					if ((reqType >>> 4 & 1) != 0) {
						hs = in.readShort(); // 换手率
					}
					int bt = in.readByte();
					if ((reqType >>> 10 & 1) != 0) {
						in.readInt();
						in.readInt();
						in.readInt();
						in.readInt();
					}
					if ((reqType >>> 12 & 1) != 0) {
						int drlr_ = in.readInt();
						int drlc_ = in.readInt();
						int r5lr_ = in.readInt();
						int r5lc_ = in.readInt();
						int c5je_ = in.readInt();
						int r30lr_ = in.readInt();
						int r30lc_ = in.readInt();
						int c30je_ = in.readInt();
						// Only the first two of these eight values feed the table; the rest are
						// decoded and discarded.
						drlr = PriceFormat.decodeValue(drlr_);
						drlc = PriceFormat.decodeValue(drlc_);
						PriceFormat.decodeValue(r5lr_);
						PriceFormat.decodeValue(r5lc_);
						PriceFormat.decodeValue(c5je_);
						PriceFormat.decodeValue(r30lr_);
						PriceFormat.decodeValue(r30lc_);
						PriceFormat.decodeValue(c30je_);
					}
					// Net figure is inflow minus outflow; for example drlr 500 and drlc 300 give
					// je 200, and column 2 is the rate of |je| against the traded amount cje.
					long je = drlr - drlc;
					String zcje = PriceFormat.formatRate(Math.abs(je), cje);
					// When bt is exactly 1, the gold name colour set above is replaced by -1.
					if (bt == 1) {
						_colors[0] = -1;
					}
					_data[1] = DebugLog.formatVolume(je);
					_colors[1] = PriceFormat.getSignColor(je);
					_data[3] = DebugLog.formatVolume(drlr);
					_colors[3] = ColorUtil.getColor(R.color.trade_red);
					_data[4] = DebugLog.formatVolume(drlc);
					_colors[4] = ColorUtil.getColor(R.color.trade_green);
					_data[2] = zcje;
					// The ratio column takes the same sign colour as the net figure in column 1.
					_colors[2] = _colors[1];
					_data[5] = DebugLog.formatAmount(cje * 10000L); // 成交额
					_colors[5] = -16711681;
					// When the latest price cannot be formatted the column-7 figure is not
					// derived; otherwise it comes from the raw hs value offset by 10000 over a
					// base of 10000.
					if (PriceFormat.formatPrice(lp, decLen).equals("--")) {
						_data[7] = "--";
					} else {
						_data[7] = PriceFormat.formatRate(hs+10000, 10000);
					}
					if (!"--".equals(_data[7])) {
					}
					_colors[7] = -16711681;
					_data[6] = PriceFormat.formatRate(lp, cp);
					if (!"--".equals(_data[6])) {
					}
					_colors[6] = PriceFormat.getPriceColor(lp, cp);
					boolean loan = false;
					// The flag byte is read last because it sits at the end of each record when
					// bit 15 is set.
					if ((reqType >>> 15 & 1) != 0) {
						loan = (in.readByte() & 0x01) == 1; // 两融
					}
					dataModel.displayCode = DebugLog.formatCode(code);
					dataModel.type = type;
					dataModel.loanable = loan;
					if (bt > 0) {
						dataModel.highlighted = true;
					} else {
						dataModel.highlighted = false;
					}
					// Each record is placed by the current sort as it arrives, so a response keeps
					// the table ordered without a full re-sort.
					insertSortedRow(dataModel);
				}
			}
		}
		// The table is refreshed once per response, after all records are parsed, and only when
		// the group has codes.
		if(codeList !=null && codeList.size()>0){
			tableLayout.refreshData(dataModels, 0);
		}
	}

	@Override
	public void netException(RequestPacket request, Exception ex) {
		// Only failures of this screen's stock request hide the spinner and show the error toast.
		if (request == stockRequest) {
			header.hideProgress();
			showShortToast(R.string.request_data_exception);
		}
	}

	@Override
	public void handleTimeout(RequestPacket request) {
		if (request == stockRequest) {
			header.hideProgress();
		}
	}

	/**
	 * 按排序规则插入数据行
	 */
	private void insertSortedRow(RowModel dataModel) {
		// Column 0 holds names, and -1 means no sort, so in both cases the row stays where
		// getDataModel left it.
		if (sortColumn < 1 || sortColumn > 7) {
			return;
		}
		// The row is taken out and put back before the first row it beats, or at the end if it
		// beats none.
		dataModels.remove(dataModel);
		for (int i = 0; i < dataModels.size(); i++) {
			String s1 = dataModels.get(i).texts[sortColumn];
			String s2 = dataModel.texts[sortColumn];
			double v1 = 0;
			try {
				if (s1.endsWith("\u4e07")) {
					v1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000;
				} else if (s1.endsWith("\u4ebf")) {
					v1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 100000000;
				} else if (s1.endsWith("%")) {
					v1 = Double.parseDouble(s1.substring(0, s1.length() - 1));
				} else {
					v1 = Double.parseDouble(s1);
				}
			} catch (NumberFormatException ex) {
			}
			double v2 = 0;
			try {
				if (s2.endsWith("\u4e07")) {
					v2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000;
				} else if (s2.endsWith("\u4ebf")) {
					v2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 100000000;
				} else if (s2.endsWith("%")) {
					v2 = Double.parseDouble(s2.substring(0, s2.length() - 1));
				} else {
					v2 = Double.parseDouble(s2);
				}
			} catch (NumberFormatException ex) {
			}
			// With order 0 the row goes before the first row with a smaller value, giving largest
			// first; with order 1 it goes before the first larger one.
			if (sortOrder == 0) {
				if (v1 < v2) {
					dataModels.remove(dataModel);
					dataModels.add(i, dataModel);
					return;
				}
			} else {
				if (v1 > v2) {
					dataModels.remove(dataModel);
					dataModels.add(i, dataModel);
					return;
				}
			}
		}
		dataModels.add(dataModel);
	}

	private void sortData() {
		if (sortColumn < 0 || sortColumn >= columnClickable.length || !columnClickable[sortColumn]) {
			return;
		}
		// Exchange sort: each position i is compared with every later row and swapped when out of
		// order, so after pass i the best remaining value sits at i. Cells are parsed the same way
		// as in insertSortedRow.
		for (int i = 0; i < dataModels.size() - 1; i++) {
			for (int j = i + 1; j < dataModels.size(); j++) {
				String s1 = dataModels.get(i).texts[sortColumn];
				String s2 = dataModels.get(j).texts[sortColumn];
				double v1 = 0;
				try {
					if (s1.endsWith("\u4e07")) {
						v1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000;
					} else if (s1.endsWith("\u4ebf")) {
						v1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 100000000;
					} else if (s1.endsWith("%")) {
						v1 = Double.parseDouble(s1.substring(0, s1.length() - 1));
					} else {
						v1 = Double.parseDouble(s1);
					}
				} catch (NumberFormatException ex) {
				}
				double v2 = 0;
				try {
					if (s2.endsWith("\u4e07")) {
						v2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000;
					} else if (s2.endsWith("\u4ebf")) {
						v2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 100000000;
					} else if (s2.endsWith("%")) {
						v2 = Double.parseDouble(s2.substring(0, s2.length() - 1));
					} else {
						v2 = Double.parseDouble(s2);
					}
				} catch (NumberFormatException ex) {
				}
				// For example, with order 0 and values 3, 7, 5, the first pass swaps 3 and 7 and
				// then 7 stays, giving 7, 3, 5; the second pass gives 7, 5, 3.
				if (sortOrder == 0) {
					if (v1 < v2) {
						RowModel tmp = dataModels.get(i);
						dataModels.set(i, dataModels.get(j));
						dataModels.set(j, tmp);
					}
				} else {
					if (v1 > v2) {
						RowModel tmp = dataModels.get(i);
						dataModels.set(i, dataModels.get(j));
						dataModels.set(j, tmp);
					}
				}
			}
		}
		// The sorted list is pushed back to the widget from its first row.
		tableLayout.refreshData(dataModels, 0);
	}

	@Override
	public void getTitle(DzhHeader title) {
		header = title;
	}

	@Override
	public void createTitleObj(Context context, HeaderConfig obj) {
		// Sets the header style and its title text.
		obj.type = 8232;
		obj.text = "资金";
	}
	@Override
	public boolean OnChildClick(View v) {
		// Each header button carries an Integer tag: 0 closes, 2 refreshes, 3 opens another page,
		// and 6 shares; other tags do nothing, and the click is always reported as handled.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			finish();
			break;
		case 2: //刷新
			header.setMoreRefresh(true);
			header.showProgress();
			requestData();
			break;
		case 3:
			Intent intent = new Intent();
			intent.putExtra("name", "dzh_stock");
			PageNavigator.openPage(this, "13-1-2", intent);
			break;
		case 6: // 分享
			ShareHelper.share(this, v);
			break;
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.head_menu_left:
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// Only BLACK and WHITE change the colours; each null check skips a widget that has not
		// been created yet.
		if (lookface != null) {
			switch (lookface) {
			case BLACK:
				if (tableLayout != null) {
					tableLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
					tableLayout.applyLookFace(lookface);
				}
				if (header != null) {
					header.refreshLookFace();
				}
				break;
			case WHITE:
				if (tableLayout != null) {
					tableLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
					tableLayout.applyLookFace(lookface);
				}
				if (header != null) {
					header.refreshLookFace();
				}
				break;
			}
		}	
	}

}
