/*
 * A list view that pages through the user's saved stock codes. reload picks the code list, resets
 * to the first page and calls loadPage. loadPage builds StockInfo objects for one page and passes
 * them, with their CodeInfos, to OnPageChangeListener. Swipes from MovePageListView arrive as
 * movePrevious and moveNext, which shift pageOffset by pageSize and load that page with a new
 * quote request whose id also goes to the listener.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.home.components.HomeIndexComponent;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexStockListView extends MovePageListView implements MovePageListView.PageMoveListener {
	public interface OnPageChangeListener {
		public void onStocksChanged(List<StockInfo> stockInfos, ArrayList<CodeInfo> stockInfos2, int requestID);
	}
	
	private String[] stockCodes;
	/**
	 * Maps each code to its stock name, saved from the previous page in reload, so the rebuilt
	 * StockInfo objects keep their names.
	 */
	private HashMap<String, String> extraMap; //额外保存的一些信息，比如名称
	
	private ArrayList<CodeInfo> stockInfos;
	private List<StockInfo> stocks;
	
	private OnPageChangeListener pageChangeListener;
	private Handler handler;
	private int pageOffset;
	private int pageSize;
	private int totalCount;

	public IndexStockListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setPageMoveListener(this);
	}

	public IndexStockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPageMoveListener(this);
	}

	public IndexStockListView(Context context) {
		super(context);
		this.setPageMoveListener(this);
	}

	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener){
		this.pageChangeListener = pageChangeListener;
	}
	
	@Override
	public void moveStop(int startPosition, int endPositon) {
	}

	@Override
	public void movePrevious() {
		// For example, with pageSize 10: at offset 10 it moves to 0 and loads. At offset 0 it
		// would go to -10, so it is clamped back to 0 and nothing reloads.
		pageOffset -= pageSize;
		if(pageOffset < 0){
			pageOffset = 0;
		}else{
			loadPage(false);
			this.setSelection(0);
		}
	}

	@Override
	public void moveNext() {
		// With 25 codes and pageSize 10, offsets 0, 10 and 20 are reachable. From 20 the test 30 <
		// 25 fails, so the page stays.
		if(pageOffset + pageSize < totalCount){
			pageOffset += pageSize;
			loadPage(false);
			this.setSelection(0);
		}
	}
	
	private int collectStockInfos(){
		if(stockInfos == null){
			stockInfos = new ArrayList<CodeInfo>();
		}else{
			stockInfos.clear();
		}
		
		for(StockInfo temp : stocks){
			stockInfos.add(temp.getCodeInfo());
		}
		
		return (stockInfos != null) ? 0 : -1;
	}
	
	public int requestQuotes(Handler handler){
		// Only the first handler ever given is kept for later page requests. This call's own
		// request still uses the handler passed in.
		if(this.handler == null){
			this.handler = handler;
		}
		
		// reload has already told the listener about the first page with request id -1; the quote
		// request below is the one for that page.
		reload();
		if(null != stocks && collectStockInfos() != -1){
			return TradeRequestSender.sendQuoteRequest(stockInfos, HomeIndexComponent.PAGE_TYPE, null, handler);
		}else{
			return -1;
		}
	}

	public void reload() {
		PASApplication app = PASApplication.getInstance2();
		pageSize = app.getConfigManager().getInt("list_size");
		pageOffset = 0;
		extraMap = null;
		
		//判断是否同步过my_stocks
		String nowSelectStrs = app.getUserDataStore().getString("use_macs_mystocks");
		// When the flag is "true", the codes come from the config's my_stocks. They are then
		// copied into the user store and the flag is set to "false", so later reloads read the
		// user store instead.
		if(nowSelectStrs.equals("true")){
			nowSelectStrs = app.getConfigManager().getString("my_stocks");
			if (nowSelectStrs !=null) {
				stockCodes = nowSelectStrs.split(",");
				
				
				app.getUserDataStore().putString("use_macs_mystocks", "false");
				
				//同步已选股
				app.getUserDataStore().putString("my_stocks",nowSelectStrs);
			}else{
				stockCodes = app.getUserDataStore().getMyStockCodes();
			}
		}else{
			stockCodes = app.getUserDataStore().getMyStockCodes();
		}
		totalCount = stockCodes == null ? 0 : stockCodes.length;
		if(stocks == null){
			stocks = new ArrayList<StockInfo>();
		}else if(stocks.size() > 0){
			extraMap = new HashMap<String, String>();
			for(StockInfo temp : stocks){
				extraMap.put(temp.getCode(), temp.getStockName());
			}
			
			stocks.clear();
		}
		
		loadPage(true);
	}

	private void loadPage(boolean isInit) {
		if(stockCodes != null && stockCodes.length > 0){
			stocks.clear();
			// Reads at most pageSize codes starting at pageOffset; for example, offset 20, size 10
			// and 25 codes reads indices 20 to 24. Codes that StringUtils.toCodeInfo cannot turn
			// into a CodeInfo are skipped, so a page may hold fewer entries.
			for (int i = pageOffset ;i < stockCodes.length && i - pageOffset < pageSize;i++) {
				String code = stockCodes[i];
				CodeInfo codeInfo = StringUtils.toCodeInfo(code);
				
				if(codeInfo != null){
					StockInfo info = new StockInfo();
					if (extraMap != null) {
						info.setStockName(extraMap.get(code));
					}
					info.setCodeInfo(codeInfo);
					stocks.add(info);
				}
			}
			
			collectStockInfos();
			if(pageChangeListener != null){
				// No request is sent on the initial load or for an empty page; the listener gets
				// -1 instead of a request id.
				if(isInit || stockInfos.size() == 0){
					pageChangeListener.onStocksChanged(stocks, stockInfos, -1);
				}else{
					pageChangeListener.onStocksChanged(stocks, stockInfos, 
							TradeRequestSender.sendQuoteRequest(stockInfos, HomeIndexComponent.PAGE_TYPE, null, handler));
				}
			}
		}
	}
	
	public ArrayList<CodeInfo> getStockInfos() {
		return stockInfos;
	}
}
