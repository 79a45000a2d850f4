/*
 * Shows a four-column quote table of AH stocks: a name, two price-and-change cells and a signed
 * value at three decimals. init lays out the screen and setupTable reads the intent extras and
 * wires the table listeners. sendtoRefresh (run from onResume, column clicks and pulls) sends one
 * type-2998 request and then registers the same request for timed repeats. handleResponse decodes
 * each reply into RowModel rows, and onDrawCell paints the price cells on two lines. marketVo
 * gates every request: while it is null nothing is sent.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.network.packet.ResponsePacket2.ResponseData;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.AHQuoteReader;
import com.android.dazhihui.ui.model.stock.market.MarketAHStockVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderConfig;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnContentScrollBottomListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnContentScrollChangeListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnDrawContentCellCallBack;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnLoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnTableLayoutClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.ui.widget.MarketPopupAdapter;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AHListScreen extends BaseActivity implements DzhHeader.HeaderChildListener, DzhHeader.HeaderCallback {

	/**
	 * Filled once from the "market_vo" extra; requestData and startAutoRequest send nothing while
	 * it stays null.
	 */
	private MarketVo marketVo;
	private TableLayoutGroup tableLayout;
	private DzhHeader header;
	/**
	 * Read from the "SortType" extra; any nonzero value reaches setSortColumn as true.
	 */
	private byte sortType = 0;
	
	/**
	 * Its length sets how many cells each row gets in handleResponse, so the four-element flag
	 * arrays below assume four headers.
	 */
	private String[] tableHeaders;
	private float textSizeLarge;
	private float textSizeSmall;
	/**
	 * Written into every request as the row count, and added to the start index when paging is
	 * checked.
	 */
	private final int pageSize = 20;//每页20只股票

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_tablelayout_activity);
		tableLayout = (TableLayoutGroup) findViewById(R.id.table_tableLayout);
		header = (DzhHeader) findViewById(R.id.tablelayout_title);
		header.setOnHeaderButtonClickListener(this);// 注册表头各按钮的点击监听器
		
		setupTable();
        header.init(this, this);
	}
	
	private void setupTable() {
		Bundle bd = getIntent().getExtras();
		// The null check keeps a market already held, so a second call does not reread the extras.
		if (bd != null && marketVo == null) {
			marketVo = bd.getParcelable("market_vo");
			sortType = bd.getByte("SortType", (byte) 0);
		}
		tableHeaders = getResources().getStringArray(R.array.ah_table_header);
		textSizeLarge = getResources().getDimension(R.dimen.text_size_16);
		textSizeSmall = getResources().getDimension(R.dimen.text_size_12);
		tableLayout.setContinuousLoading(true);
		tableLayout.setFirstColumnAlign(Paint.Align.LEFT);
		tableLayout.setColumnAlign(Paint.Align.CENTER);
		tableLayout.setColumnClickable(new boolean[] { false,false,false,false });
		// Columns 1 and 2 are the cells that handleResponse builds as "price<rate" text.
		tableLayout.setColumnDrawable(new boolean[] { false,true, true,false });
		tableLayout.setHeaderColumn(tableHeaders);
		// Column 1 starts as the sort column.
		tableLayout.setSortColumn(1, sortType != 0);
		tableLayout.setOnLoadingListener(new OnLoadingListener() {
			@Override
			public void onLoadMore(int beginIndex) {
				requestData(beginIndex, false);
			}

			@Override
			public void onRefresh() {
				
				requestData(0, false);
			}
		});

		tableLayout.setOnContentScrollChangeListener(new OnContentScrollChangeListener() {

			@Override
			public void onScrollChanged(int firstPosition, int lastPosition) {
				// Every scroll re-registers the periodic request, restarting its timer.
				startAutoRequest(firstPosition);
			}
		});

		/** 表格点击监听 */
		tableLayout.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {

			@Override
			public void onRowSelected(RowModel data) {
			}

			@Override
			public void onColumnClick(int column) {
				tableLayout.setSortColumn(column, sortType != 0);
				tableLayout.reset();
				sendtoRefresh();
			}

			@Override
			public void onRowClick(RowModel data, int selectedRow) {
				// Rebuilds a StockVo for every loaded row so the detail screen can move between
				// stocks; the clicked row is matched by reference and falls back to index 0 if
				// none matches.
				List<RowModel> dataModelList = tableLayout.getDataModel();
				int selectRow = 0;
				Vector<StockVo> stockVoList = new Vector<StockVo>();
				for (int i = 0; i < dataModelList.size(); i++) {
					RowModel dataModel = dataModelList.get(i);
					if (dataModel == data) {
						selectRow = i;
					}
					// texts[0] holds the name and tags[0] the code, as set in handleResponse.
					stockVoList.add(new StockVo(dataModel.texts[0], (String) dataModel.tags[0],
							dataModel.marketType, dataModel.isIndex));
				}

				Bundle bd = new Bundle();
				StockVo vo = stockVoList.get(selectRow);
				bd.putParcelable("stock_vo", vo);
				StockNavigator.openStockDetail(AHListScreen.this, stockVoList, selectRow,bd);
			}
		});

		tableLayout.setOnDrawContentCellCallBack(new OnDrawContentCellCallBack() {

			@Override
			public void onDrawCell(Canvas canvas, Paint paint, Rect rect, String data, int color) {
				
				// Cells without '<' draw nothing here. For "12.34<5.6", "12.34" is drawn at the
				// large size and "5.6" below it at the small size, both centred.
				if(data.contains("<")){
					
					String[] value = data.split("<");
					String str1 = value[0];
					String str2 = value[1];
					
					int xcenter = rect.left + rect.width()/2;
					paint.setFakeBoldText(false);
					
					paint.setColor(color);
					paint.setTextSize(textSizeLarge);
					// Splits the height left after both text sizes into three equal gaps. For a 90
					// px cell with sizes 16 and 12: temp = (90-28)/3 = 20, so the lines go at
					// top+20 and top+20*2+16 = top+56.
					int temp = (int) (rect.height() - textSizeLarge - textSizeSmall)/3;
					tableLayout.drawText(str1, xcenter, rect.top + temp,Paint.Align.CENTER, canvas, paint);
					paint.setTextSize(textSizeSmall);
					tableLayout.drawText(str2, xcenter, rect.top + temp*2+ (int)textSizeLarge, Paint.Align.CENTER,canvas, paint);
				}
			}
		});
		
		tableLayout.setOnContentScrollBottomListener(new OnContentScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				StringUtil.showToast("免费港股行情根据交易所规定只能展示前 "+20+" 只。");
			}
		});
	}

	@Override
	public void getTitle(DzhHeader title) {
		// Keeps the header instance handed back by DzhHeader.
		header = title;
	}

	@Override
	public void netException(RequestPacket request, Exception ex) {
		super.netException(request, ex);
		// Clears the header spinner once a request fails.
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
	protected void onResume() {
		// The table is refreshed before the base class resumes.
		sendtoRefresh();
		if (header != null) {
			header.setMoreRefresh(false);
			header.hideProgress();
		}
		
		super.onResume();
	}

	@Override
	public boolean OnChildClick(View v) {
		// The tag must be an Integer: 0 closes the screen, 3 opens the search page, 6 shares. Any
		// other tag does nothing, and the click is always reported as handled.
		int id =(Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		case 3:
			// 搜索
			Intent shareIntent =new Intent();
			shareIntent.putExtra("name", "dzh_stock");
			PageNavigator.openPage(this, "13-1-2",shareIntent);
			EventTracker.onEvent(this, "search", "market");
			break;
		case 6:
			ShareHelper.share(this, v);
			EventTracker.onEvent(this, "share", "market");
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, HeaderConfig obj) {
		MarketManager manager = MarketManager.getInstance();
		// A drop-down title is used only when the market's sub-market list exists and holds more
		// than one entry.
		if (marketVo != null && marketVo.hasSubMarket()
				&& manager.getSubMarkets(marketVo.getName()) != null
				&& manager.getSubMarkets(marketVo.getName()).size() > 1) {
			//有配置并且类型数量大于一
			obj.type = 8776;
			obj.text = marketVo.getName();
			obj.dropDownAdapter = new MarketPopupAdapter(context, manager.getSubMarkets(marketVo.getName()));
		} else {
			obj.type = 10280;

			if (marketVo != null) {
				// These two market types take their title from the option_target string.
				if (marketVo.getType() == 20296
						|| marketVo.getType() == 20297) {
					obj.text = getResources().getString(R.string.option_target);
				} else {
					obj.text = marketVo.getName();
				}
			}
			// Covers a null marketVo or an empty name.
			if (TextUtils.isEmpty(obj.text)) {
				obj.text = "市场列表";
			}
		}
	}

	/**
	 * 发送自动刷新请求
	 */
	private void startAutoRequest(int begin) {
		if (marketVo != null) {
			// The start index written and attached as user data is 0, so handleResponse always
			// places these rows at the top.
			int i = 0;
			PacketWriter output = new PacketWriter(2998);

			output.writeInt(i);
			output.writeInt(pageSize);
			output.writeByte(1);
			output.writeString("市场-AH股");
			NioRequest request = new NioRequest(output);
			// handleResponse reads this user data back for both the paging check and the insert
			// index.
			request.setUserData(i);
			registRequestListener(request);
			// Zero falls back to 3; the value is in seconds, so 5 becomes a 5000 ms period.
			int time = AppConfig.getInstance().getRefreshInterval();
			if(time == 0){
				time = 3;
			}
			setAutoRequestPeriod(time*1000);
			setAutoRequest(request);
		}
	}

	private void requestData(int beginIndex, boolean showDialog) {
		if (marketVo != null) {
			int i = 0;
			PacketWriter output = new PacketWriter(2998);
			
			output.writeInt(i);
			output.writeInt(pageSize);
			output.writeByte(1);
			output.writeString("市场-AH股");
			NioRequest request = new NioRequest(output);

			request.setUserData(i);
			registRequestListener(request);
			// One immediate send, then the same request is registered to repeat on a timer.
			sendRequest(request);
			startAutoRequest(i);
		}
	}

	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		try {
			// A reply that is not a ResponsePacket2 throws here; the catch below only prints the
			// stack trace.
			ResponsePacket2 resp = (ResponsePacket2) response;
			if (resp != null) {
				ResponseData respData = resp.getResponseData();
				if (respData == null) {
					return;
				}
				// Only replies of the type this screen requests are decoded.
				if (respData.type != 2998) {
					return;
				}
				byte[] bytes = respData.content;
				if (bytes == null || tableLayout == null) {
					return;
				}
				PacketReader in = new PacketReader(bytes);
				// The reply starts with three ints: the total count, the requested count
				// (skipped), and the number of rows that follow.
				int count = in.readInt();// 总个数
				in.readInt();// 请求个数
				int currentCount = in.readInt();// 实际个数
				AHQuoteReader vo = new AHQuoteReader();
				MarketAHStockVo marketAHStockVo;
				boolean hasMoreInfo = false;

				// 判断下拉加载页码是否越界
				if (request.getUserData() != null
						&& ((Integer) request.getUserData() + currentCount) < count) {
					hasMoreInfo = true;
					if (currentCount < 20) {
						if ((Integer) request.getUserData() + pageSize >= count) {
							hasMoreInfo = false;
						}
					}
				}
				tableLayout.setLoadingDown(hasMoreInfo);

				int[] colors;
				String[] data;
				List<RowModel> dataList = new ArrayList<RowModel>();
				for (int i = 0; i < currentCount; i++) {
					//TableLayoutGroup的数据Model
					RowModel dataModel = new RowModel();
					data = new String[tableHeaders.length];
					colors = new int[tableHeaders.length];
					marketAHStockVo = new MarketAHStockVo();
					// A failed read returns at once: rows decoded so far are dropped and the table
					// keeps its old data, though setLoadingDown has already run.
					if (!vo.read(in)) {
						return;
					}
					marketAHStockVo.setAzx(vo.azx);
					// The same rise colour from latest versus previous price is stored for both
					// the price and the change.
					marketAHStockVo.setAzxcolor(PriceFormat.getRiseColor(vo.azx, vo.azs));
					marketAHStockVo.setAzs(vo.azs);
					marketAHStockVo.setAws(vo.aws);
					marketAHStockVo.setAzfcolor(PriceFormat.getRiseColor(vo.azx, vo.azs));
					
					marketAHStockVo.setHzx(vo.hzx);
					marketAHStockVo.setHzxcolor(PriceFormat.getRiseColor(vo.hzx, vo.hzs));
					marketAHStockVo.setHzfcolor(PriceFormat.getRiseColor(vo.hzx, vo.hzs));
					marketAHStockVo.setHzs(vo.hzs);
					marketAHStockVo.setHws(vo.hws);
					
					marketAHStockVo.setYj(vo.yj);
					marketAHStockVo.setYjcolor(PriceFormat.getSignColor(vo.yj));
					
					marketAHStockVo.setAname(vo.name);
					marketAHStockVo.setStockName(vo.name);
					marketAHStockVo.setStockCode(vo.code);

					data[0] = marketAHStockVo.getAname();
					// The name column always uses a fixed opaque orange.
					colors[0] = 0xFFFF9C00;
					// Price and change rate are joined with '<' so that onDrawCell can split them
					// onto two lines.
					data[1] = marketAHStockVo.getHzx()+"<"+PriceFormat.formatRiseRate(marketAHStockVo.hzx, marketAHStockVo.hzs);
					colors[1] = PriceFormat.getRiseColor(vo.hzx, vo.hzs);
					
					data[2] = marketAHStockVo.getAzx()+"<"+PriceFormat.formatRiseRate(marketAHStockVo.azx, marketAHStockVo.azs);
					colors[2] = PriceFormat.getRiseColor(vo.azx, vo.azs);
					
					// The signed value is shown with three decimals and coloured by its sign.
					data[3] = PriceFormat.formatDecimal(marketAHStockVo.getYj(),3);
					colors[3] = PriceFormat.getSignColor(marketAHStockVo.getYj());

					dataModel.texts = data;
					dataModel.colors = colors;

					// 股票vo Data
					dataModel.code = marketAHStockVo.getStockCode();
					dataModel.highlighted = false;
					// tags[0] carries the code that onRowClick reads back into StockVo.
					dataModel.tags = new Object[] { marketAHStockVo.getStockCode() };
					// 是否指数
					dataModel.isIndex = false;
					// 市场分类
					dataModel.marketType = 1;
					dataList.add(dataModel);
				}
				
				// Rows go in at the request's start index; a request without user data leaves the
				// table unchanged.
				if (request.getUserData() != null) {
					int index = (Integer) request.getUserData();
					tableLayout.refreshData(dataList, index);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void sendtoRefresh() {
		// Always starts from row 0.
		requestData(0, true);
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if (lookface != null) {
			if (header != null) {
				header.refreshLookFace();
			}
			// Each case sets the background twice, and the list_bg colour is the one that stays.
			// Other LookFace values only refresh the header.
			switch (lookface) {
			case BLACK:
				tableLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_market_plate_list_bg));
				if (tableLayout != null) {
					tableLayout.setBackgroundColor(getResources().getColor(
							R.color.theme_black_market_list_bg));
					tableLayout.applyLookFace(lookface);
				}

				break;
			case WHITE:
				tableLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_market_plate_list_bg));
				if (tableLayout != null) {
					tableLayout.setBackgroundColor(getResources().getColor(
							R.color.theme_white_market_list_bg));
					tableLayout
							.applyLookFace(lookface);
				}
				break;
			}
		}

	}

}
