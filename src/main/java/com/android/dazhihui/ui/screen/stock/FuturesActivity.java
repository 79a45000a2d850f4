/*
 * Shows a futures quote table for one market, or for a sub-market picked from a header drop-down,
 * and opens a detail screen when a row is clicked. The market comes from the launching intent and
 * fills the market id, names and contract list. Every data request is message 2938, carrying the
 * market id, sort order, sort type, start row and row count. The same request goes out on first
 * load, on scroll, on refresh, on a sort change and on a contract switch. handleResponse decodes
 * each reply into row models and places them in the table at the start row stored on the request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.CategoryAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as both the header's child-click listener and its callback, so the header drives back
 * navigation, refresh, search, share and the contract drop-down.
 */
public class FuturesActivity extends BaseActivity implements DzhHeader.HeaderChildListener,
		DzhHeader.HeaderCallback {
	// 表头各列是否可点击排序
	boolean[] columnClickable = new boolean[] { false, false, true, false,
			false, false, false, false, false, false, false, false, false };
	/**
	 * Loaded from resources. resetState overwrites index 0 with the selected contract or market
	 * name, so the array is changed in place and pushed to the table again.
	 */
	String[] headerTitles;
	private String[] extraNames = null;
	// 预排序索引
	private int sortType = 0;
	// 预排序顺序，0，表示逆序，1，表示升序
	private int sortAscending = 1;
	// 请求数据页的大小
	private int pageSize = AppConfig.getInstance().getPageSize();
	/**
	 * Start row used by requestList. It is reset to 0 on every sort or contract change, while
	 * scroll requests pass their own start instead.
	 */
	private int listOffset = 0;
	private int pageIndex = 0;
	private String marketName = null;
	private String selectedName = null;
	private String[] contractNames = null;
	private int[] contractIds = null;
	/**
	 * Id sent with each request. When sub-markets exist it is the selected sub-market's id, and a
	 * negative value is masked to 16 bits before it is written.
	 */
	private int marketId;
	private boolean isSpecialType = true;
	// 表格窗体
	private TableLayoutGroup tableLayout;
	private DzhHeader header = null;
	private AppConfig appConfig;
	/**
	 * When true, requests carry an extra byte of 1 and each reply row holds depth levels that
	 * become two extra columns, giving 15 columns instead of 13.
	 */
	private boolean isBohai;

	{
		appConfig = AppConfig.getInstance();
		isBohai = false;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_tablelayout_activity); // 加载layout文件
		header = (DzhHeader) findViewById(R.id.tablelayout_title);
		header.setOnHeaderButtonClickListener(this);
		// initFromIntent runs before header.init, which receives this activity as its callback, so
		// marketName and contractNames are already set when the title is built. The first page is
		// requested only after both steps.
		initFromIntent();
		header.init(this, this);
		requestList(true);
	}

	private void initFromIntent() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		headerTitles = getResources().getStringArray(R.array.future_table_header);
		tableLayout = (TableLayoutGroup) findViewById(R.id.table_tableLayout);
		MarketVo vo = (MarketVo) bd.getParcelable("market_vo");
		// A market whose name equals this fixed string switches to the alternate header and a
		// 15-entry clickable mask, matching the 15 columns handleResponse builds in that mode.
		if (vo != null
				&& "\u6e24\u6d77\u5546\u54c1"
						.equals(vo.getName())) { // 兼容渤海
			headerTitles = getResources().getStringArray(
					R.array.future_table_header_bohai);
			columnClickable = new boolean[] { false, false, true, false, false,
					false, false, false, false, false, false, false, false,
					false, false };
			isBohai = true;
		}

		setupTable();

		// With no market, the contract fields stay null and marketId stays 0, so the header shows
		// the plain title.
		if (vo != null) {
			loadContracts();// 加载期货的合约字段
			resetState();
		}
	}

	// 初始化设置表格
	private void setupTable() {
		// 传入的数据：表头参数、表格参数
		tableLayout.setHeaderColumn(headerTitles);
		tableLayout.setColumnClickable(columnClickable);
		tableLayout.setContinuousLoading(true);// 开启连续滚动
		// 首次默认排序 首列
		tableLayout.setSortColumn(0, sortAscending != 0 ? true : false);
		tableLayout
				.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
					// 内容区域的可见范围改变了
					@Override
					public void onScrollChanged(int begin_visible, int count_visible) {
						// Each scroll asks for one page starting at the first visible row.
						requestRange(begin_visible, pageSize, true);
					}
				});
		tableLayout.setColumnClickable(columnClickable);
		// 期货表格添加监听事件
		tableLayout
				.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
					@Override
					public void onColumnClick(int column) {
						seqTable(column);
					}

					@Override
					public void onRowSelected(TableLayoutGroup.RowModel data) {
					}

					/**
					 * 点击进入个股页面
					 */
					@Override
					public void onRowClick(TableLayoutGroup.RowModel data,
							int selectedRow) {
						// The detail screen gets every loaded row as a StockVo list plus the
						// clicked position, found by reference identity. If the clicked row is not
						// in the list, index 0 is used.
						List<TableLayoutGroup.RowModel> dataModelList = tableLayout
								.getDataModel();
						selectedRow = 0;
						Vector<StockVo> stockVoList = new Vector<StockVo>();
						for (int i = 0; i < dataModelList.size(); i++) {
							TableLayoutGroup.RowModel dataModel = dataModelList
									.get(i);
							if (dataModel == data) {
								selectedRow = i;
							}
							stockVoList.add(new StockVo(
									dataModel.texts[0], // 名称
									dataModel.code, // 代码
									dataModel.type, // 类型
									dataModel.loanable,
									dataModel.texts[1],
									dataModel.texts[2],
									dataModel.texts[3]));
						}
						Bundle bd = new Bundle();
						bd.putParcelable("stock_vo", stockVoList.get(selectedRow));
						StockNavigator.openStockDetail(FuturesActivity.this, stockVoList,
								selectedRow, bd);
					}
				});
	}

	/**
	 * 加载期货合约
	 */
	private void loadContracts() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		MarketVo vo = (MarketVo) b.getParcelable("market_vo");
		ArrayList<MarketVo> list = null;
		if (vo != null) {
			marketName = null;
			contractNames = null;
			contractIds = null;
			marketId = 0;
			// With sub-markets, each one becomes a drop-down entry, the first is preselected, and
			// its type (7 or 8) sets isSpecialType. Otherwise the market itself is both the title
			// and the selection.
			if (vo.hasSubMarkets()) {
				MarketManager manager = MarketManager.getInstance();
				list = manager.getSubMarkets(vo.getName());
			}
			if (list != null && list.size() != 0) {
				contractNames = new String[list.size()];
				contractIds = new int[list.size()];
				for (int i = 0; i < list.size(); i++) {
					contractNames[i] = list.get(i).getName();
					contractIds[i] = list.get(i).getId();
				}
				marketName = vo.getName();
				selectedName = contractNames[0];
				marketId = contractIds[0];
				if (list.get(0).getType() == 7 || list.get(0).getType() == 8)
					isSpecialType = true;
				else {
					isSpecialType = false;
				}
			} else {
				marketName = vo.getName();
				marketId = vo.getId();
				selectedName = marketName;
				if ((vo.getType() == 7) || (vo.getType() == 8))
					isSpecialType = true;
				else
					isSpecialType = false;
			}
		}
	}

	/**
	 * 重置状态
	 */
	private void resetState() {
		sortType = 0;
		sortAscending = 1;
		listOffset = 0;
		pageIndex = 0;
		pageSize = AppConfig.getInstance().getPageSize();
		// Clears the loaded rows so data from the previous contract or sort does not mix with the
		// new pages.
		tableLayout.clearData();
		headerTitles[0] = selectedName;
		tableLayout.setHeaderColumn(headerTitles);
	}

	/**
	 * 请求数据
	 */
	private void requestList(boolean isBegin) {
		// Body layout: id (short), order byte, sort type byte, start (short), count (short), plus
		// a trailing byte 1 only in isBohai mode. handleResponse accepts only replies whose type
		// is this same 2938.
		PacketWriter outPacket = new PacketWriter(2938);
		int id = marketId;
		// Example: a marketId of -2 becomes 65534, keeping the same low 16 bits, so it fits the
		// unsigned short field.
		if (id < 0)
			id &= 65535;
		outPacket.writeShort(id);
		outPacket.writeByte(sortAscending);
		outPacket.writeByte(sortType);
		outPacket.writeShort(this.listOffset);
		outPacket.writeShort(this.pageSize);
		if (isBohai) {
			// 类型 0 基本表 1 兼容渤海
			outPacket.writeByte(1);
		}
		NioRequest request = new NioRequest(outPacket);
		registRequestListener(request);
		// The start offset travels on the request, so each reply is placed by its own request's
		// offset rather than by the current listOffset.
		request.setUserData(Integer.valueOf(listOffset));
		sendRequest(request);

	}

	/**
	 * 请求表格页面可见范围内的数据
	 */
	private void requestRange(int start_index, int count, boolean isBegin) {
		// 传入数据：市场ID、排序方式、排序的列、请求起点、数量，类型
		PacketWriter outPacket = new PacketWriter(2938);
		// Same layout as requestList, but the start and count come from the caller, and listOffset
		// is neither read nor changed.
		int id = marketId;
		if (id < 0)
			id &= 65535;
		outPacket.writeShort(id);
		outPacket.writeByte(sortAscending);
		outPacket.writeByte(sortType);
		outPacket.writeShort(start_index);
		outPacket.writeShort(count);
		if (isBohai) {
			// 类型 0 基本表 1 兼容渤海
			outPacket.writeByte(1);
		}
		NioRequest request = new NioRequest(outPacket);
		registRequestListener(request);
		request.setUserData(Integer.valueOf(start_index));
		sendRequest(request);
	}

	public void sendTable(int direction) {

	}

	// 点击按钮后响应点击消息
	@Override
	public boolean OnChildClick(View view) {
		// Tags: 0 closes, 2 refreshes the visible rows, 3 opens search, 6 shares. Any other tag
		// does nothing, yet the click is still reported as handled.
		switch ((Integer) view.getTag()) {
		case 0:
			finish();
			break;
		case 2:
			requestVisibleRows();
			break;
		case 3:
			Intent toSearch = new Intent();
			toSearch.putExtra("name", "dzh_stock");
			PageNavigator.openPage(this, "13-1-2", toSearch);
			EventTracker.onEvent(this,"search","market");
			break;
		case 6:
			ShareHelper.share(this, view);
			EventTracker.onEvent(this,"share","market");
			break;
		}
		return true;
	}

	/**
	 * Re-requests one page from the first visible row with the current sort, without clearing the
	 * table.
	 */
	private void requestVisibleRows() {
		int begin_visible = tableLayout
				.getContentVisibleBeginPosition();
		requestRange(begin_visible, pageSize, true);
	}

	// 创建标题栏对象
	@Override
	public void createTitleObj(Context context, DzhHeader.HeaderConfig cfg) {
		// A single contract whose name equals the market name, or an empty list, counts as no
		// contracts and gets header type 8744 with a plain title. Otherwise type 8776 shows a
		// drop-down built from the names and ids.
		if ((contractNames != null) && (contractNames.length == 1)
				&& (contractNames[0].equals(marketName))) {
			contractNames = null;
		}
		if ((contractNames != null) && (contractNames.length == 0))
			contractNames = null;
		if (contractNames == null) {
			cfg.type = 8744;
			cfg.text = marketName;
			cfg.titleFlag = false;
		} else {
			cfg.type = 8776;
			cfg.text = marketName;
			cfg.titleFlag = false;
			cfg.dropDownAdapter = new CategoryAdapter(context, contractIds,
					contractNames);
			cfg.dropDownListener = new AdapterView.OnItemClickListener() {
				// 切换合约
				@Override
				public void onItemClick(AdapterView<?> parent,
						View convertView, int position, long id) {
					// Switching contract takes the id at the chosen position, names the first
					// column after it, resets paging and sort, and reloads from offset 0.
					marketId = contractIds[position];
					if ((contractNames != null)
							&& (contractNames.length > position)) {
						selectedName = contractNames[position];
						resetState();
						requestList(true);
					}
				}
			};
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		try {
			ResponsePacket2 response2 = (ResponsePacket2) response;
			if (response2 == null) {
				return;
			}
			ResponsePacket2.ResponseData data = response2.getResponseData();
			if ((data == null) || (data.type != 2938))
				return;
			if (data.content == null)
				return;
			// Reply layout: an ignored short, the row count, then per row the code, the name, a
			// decimal-places byte, an ignored short and eleven ints, the seventh of which is
			// ignored. In isBohai mode a short count of depth levels follows, each level a price
			// plus an ignored int.
			PacketReader in = new PacketReader(data.content);
			in.readShort();
			int rows = in.readShort();
			int cols;

			// 渤海买卖档位的末档与首档价格
			int lastPrice = 0;
			int firstPrice = 0;

			int beginIndex = ((Integer) request.getUserData()).intValue();
			List<TableLayoutGroup.RowModel> dataList = new ArrayList<TableLayoutGroup.RowModel>();
			// The loop counts down, but rows are appended in the order they are read, so the list
			// keeps the server's order.
			for (int i = rows - 1; i >= 0; i--) {
				TableLayoutGroup.RowModel dataModel = new TableLayoutGroup.RowModel();
				// Reset for each row so that a row without depth levels shows 0 instead of the
				// previous row's prices.
				lastPrice = 0;
				firstPrice = 0;
				String[] cols_text;
				int[] cols_color;
				if (isBohai) {
					cols = 15;
					cols_text = new String[cols];
					cols_color = new int[cols];
				} else {
					cols = 13;
					cols_text = new String[cols];
					cols_color = new int[cols];
				}
				String id_value = in.readString();
				cols_text[0] = in.readString();
				cols_color[0] = -25600;
				int decimal;
				int newPrice;
				int zs;
				int up;
				int down;
				int sell;
				int buy;
				int vol;
				int settlement;
				int capital;
				int zc_vol;
				int value;
				try {
					decimal = in.readByte();
					in.readShort();
					newPrice = in.readInt();
					sell = in.readInt();
					zs = in.readInt();
					up = in.readInt();
					down = in.readInt();
					buy = in.readInt();
					in.readInt();
					vol = in.readInt();
					settlement = in.readInt();
					capital = in.readInt();
					zc_vol = in.readInt();
					value = settlement;
					if (isBohai) {
						int n = in.readShort();
						for (int j = 0; j < n; j++) {
							int price = in.readInt();
							in.readInt();
							// Example: three levels priced 101, 102 and 103 give firstPrice 101
							// and lastPrice 103. With one level, both take that price.
							if (j == 0) {
								firstPrice = price;
							}
							if (j + 1 == n) {
								lastPrice = price;
							}
						}
					}
				} catch (Exception e) {
					// If a row fails to decode, it is shown as all zeros with 2 decimals and the
					// loop moves on to the next row.
					decimal = 2; // 十进制小数
					newPrice = value = capital = zc_vol = settlement = vol = buy = down = up = zs = sell = 0;
				}
				// 未开盘
				if (settlement == 0)
					value = sell;
				cols_text[1] = PriceFormat.formatPrice(newPrice,
						decimal);
				cols_color[1] = PriceFormat.getPriceColor(newPrice,
						value);
				cols_text[2] = PriceFormat.formatChangePercent(newPrice, value);
				cols_color[2] = cols_color[1];
				cols_text[3] = PriceFormat.formatChange(newPrice, value,
						decimal);
				cols_color[3] = cols_color[1];
				// Column 4 is capital minus zc_vol, formatted with no decimals.
				cols_text[4] = PriceFormat.formatNumber(
						capital - zc_vol, 0);
				cols_color[4] = -1;
				cols_text[5] = DebugLog.formatLargeNumber(PriceFormat.toUnsignedValue(zs));
				cols_color[5] = -1;
				cols_text[6] = DebugLog.formatVolume(String.valueOf(capital));
				cols_color[6] = -1;
				cols_text[7] = PriceFormat.formatPrice(vol, decimal);
				cols_color[7] = PriceFormat.getPriceColor(vol,
						value);
				cols_text[8] = PriceFormat.formatPrice(settlement, decimal);
				cols_color[8] = PriceFormat.getPriceColor(settlement, value);
				cols_text[9] = PriceFormat.formatPrice(buy,
						decimal);
				cols_color[9] = -1;
				cols_text[10] = PriceFormat.formatPrice(up, decimal);
				cols_color[10] = PriceFormat.getPriceColor(up, value);
				cols_text[11] = PriceFormat.formatPrice(down, decimal);
				cols_color[11] = PriceFormat.getPriceColor(down, value);
				cols_text[12] = PriceFormat.formatPrice(sell,
						decimal);
				cols_color[12] = -1;
				if (isBohai) {
					// Moves columns 4–12 to 6–14, copying from the right end down so that no cell
					// is overwritten before it is copied. Columns 4 and 5 then take the last and
					// first depth prices.
					for (int j = 12; j > 3; j--) {
						cols_text[j + 2] = cols_text[j];
						cols_color[j + 2] = cols_color[j];
					}
					cols_text[4] = PriceFormat.formatPrice(lastPrice, decimal);
					cols_color[4] = -1;
					cols_text[5] = PriceFormat.formatPrice(firstPrice, decimal);
					cols_color[5] = -1;
				}
				dataModel.texts = cols_text;
				dataModel.colors = cols_color;
				dataModel.code = id_value;
				dataModel.type = 7;
				dataList.add(dataModel);
			}

			tableLayout.refreshData(dataList, beginIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs even when the reply is ignored or decoding throws, so the progress indicator
			// never stays visible.
			if (header != null)
				header.hideProgress();
		}
	}

	public void seqTable(int column) {
		DebugLog.debug(new StringBuilder().append("seqtable id = ")
				.append(column).toString());
		int id = 0;
		// Column 1 maps to sort type 4, column 2 to 1, and any other column to 0. A new sort type
		// starts at order 0, and clicking the same one again flips between 0 and 1. Example: from
		// type 0, clicking column 2 gives type 1 with order 0, and a second click gives order 1.
		switch (column) {
		case 1:
			id = 4;
			break;
		case 2:
			id = 1;
			break;
		}
		if (id != this.sortType)
			this.sortAscending = 0;
		else
			this.sortAscending = (this.sortAscending == 0 ? 1 : 0);
		this.sortType = id;
		// Paging restarts and old rows are cleared before the reload, so the table holds only rows
		// for the new order.
		this.listOffset = 0;
		this.pageIndex = 0;
		this.pageSize = AppConfig.getInstance().getPageSize();
		tableLayout.clearData();
		tableLayout.setSortColumn(2, sortAscending == 1 ? true : false);
		requestList(true);
	}

	@Override
	public void netException(RequestPacket command, Exception exception) {
		super.netException(command, exception);
		// Hides the progress indicator after the base class has handled the network error.
		if (header != null)
			header.hideProgress();
	}

	/**
	 * 请求超时处理
	 */
	@Override
	public void handleTimeout(RequestPacket request) {
		super.handleTimeout(request);
		// Hides the progress indicator after the base class has handled the timeout.
		if (header != null)
			header.hideProgress();

	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// A null face keeps whatever the base class applied. Only BLACK and WHITE recolour the
		// table and header.
		if (lookFace == null)
			return;
		switch (lookFace) {
		case BLACK:
			// 表格
			if (tableLayout != null) {
				int resId = R.color.theme_black_market_list_bg;
				tableLayout.setBackgroundColor(getResources().getColor(
						resId));
				tableLayout.applyLookFace(lookFace);
			}
			// 头部
			if (header != null) {
				header.refreshLookFace();
			}
			break;
		case WHITE:
			// 表格
			if (tableLayout != null) {
				int resId = R.color.theme_white_market_list_bg;
				tableLayout.setBackgroundColor(getResources().getColor(
						resId));
				tableLayout.applyLookFace(lookFace);
			}
			// 头部
			if (header != null) {
				header.refreshLookFace();
			}
			break;

		default:
			break;
		}
	}
}
