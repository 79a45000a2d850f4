/*
 * Shows a paged quote list for boards configured under "exit_market_type", fetching each board's
 * member codes once and paging through them locally. getTitles builds the tabs and the
 * title-to-code map. Each tab change ends in requestData, which either sends a block query or
 * hands a slice of the cached codes to the base class's quote request. The response handler fills
 * the cache and calls changeMarket again. onBeforeRefresh and onAfterRefresh keep pageOffset
 * consistent around that base request.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.block;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.protocol.packet.macs.MacsSpecialBlockQuery;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ExitMarketStockActivity extends AbstractBaseHListActivity implements HListCallback{

	private String currentTitle;
	/**
	 * Member codes keyed by tab title. Only the response handler fills it, so once a title has a
	 * list here, requestData never queries the server for that title again.
	 */
	private HashMap<String,ArrayList<CodeInfo>> marketStocksCache;
	private int titleCount = 3;
	/**
	 * Tab title to the block code read from config; requestData passes this code to the
	 * special-block query.
	 */
	private HashMap<String,String> marketCodes;
	ArrayList<String> subMarketList;
	ArrayList<String> titleList;
	private String otherTitle;
	/**
	 * Holds the real page start while pageOffset is zeroed for the base request; it is -1 until
	 * the first page is sliced.
	 */
	private short savedStartIndex;
	
	public ExitMarketStockActivity() {
		super();
		currentTitle = "退市板块";
		marketStocksCache = new HashMap<>();
		marketCodes = new HashMap<>();
		subMarketList = new ArrayList<>();
		titleList = new ArrayList<>();
		otherTitle = "其他";
		savedStartIndex = -1;
	}

	@Override
	protected void initViews() {
		sortFieldId = 0;
		columnNames = new String[]{"证券名称","最新","涨跌","涨幅","昨收","成交量","成交额","最高","最低","振幅","量比","换手","市盈","市净率"};
		columnIds = new int[]{-1,		  -1,    -1,	   -1,	-1,	   -1,	  -1,		-1,		  -1,	  -1,     -1,  	  -1,	 -1,    -1};
		columnFlags = new byte[]{ 1 ,		 49,     2,		 50,   51,	   	47,	   	48,		7,		  40,	  41,  	  14,	  12,	 3,    93,72};
		columnKinds = new byte[]{0, 			1,		2,		3,		4,		5,		6,		7,		22,		23,		10,		13,		12,		15,	  16};
		
		marketName = currentTitle;
	}

	TitleClickListener clickListener;
	@Override
	public TitleClickListener getOnClickListener() {
		if(clickListener == null)clickListener = new TitleClickListener() {
			@Override
			public boolean onClick(View v) {
				String title = ((TextView)v).getText().toString();
				if(title.equals(otherTitle)){//当点击“其他”按钮时
					Rect rect = new Rect();
					v.getGlobalVisibleRect(rect);
					// Places the drop-down menu 3 pixels below the visible bottom edge of the
					// tapped tab.
					setMoreMenuGravityY(rect.bottom + 3);
					showTitleMoreMenuDialog();
					return false;
				}
				// currentTitle must change before changeMarket, because requestData and the
				// response handler both use it as the cache key.
				currentTitle = title;
				changeMarket(-1,title);
				return true;
			}
		};
		return clickListener;
	}
	
	HsMessageHandler responseListener = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(final Message msg) {
		if(msg.obj instanceof NetworkEvent){
			// The dialog is dismissed before the id check, so a stale response also hides it.
			dismissProgressDialog();
			NetworkEvent event = (NetworkEvent)msg.obj;
			int responseCode = event.getEventId();
			// Only the reply to the latest request, whose id is kept in requestId, is used;
			// earlier replies are ignored.
			if (responseCode != requestId)
				return;
			switch(event.getFunctionId()){
			case 228:
				// Function 228 carries the block's member codes, which are collected in row order.
				MacsSpecialBlockQuery packet = new MacsSpecialBlockQuery(event.getMessageBody());
				packet.beforeFirst();
				ArrayList<CodeInfo> list = new ArrayList<>();
				while(packet.nextRow()){
					list.add(new CodeInfo(packet.getStockCode(), (short) packet.getCodeType()));
				}
				// The list is stored under the title current at arrival, and changeMarket runs
				// again so that requestData finds it in the cache.
				marketStocksCache.put(currentTitle, list);
				changeMarket(-1,currentTitle);
				break;
			}
		}
		}

		@Override
		public void errorResult() {
			StringUtils.showToast("获取失败");
		}
		
	};
	@Override
	protected void requestData() {
		ArrayList<CodeInfo> currentStocks = marketStocksCache.get(currentTitle);
		if(currentStocks == null){
			// No cached list yet, so the block's codes are queried; the page is built when
			// function 228 arrives.
			requestId = TradeRequestSender.requestSpecialBlock(responseListener, marketCodes.get(currentTitle));
		}
		else{
			int currentEndIndex;
			// Page length is the lesser of pageSize and the remaining count. For example,
			// with 45 codes, a start of 40 and 20 per page, the page holds 5.
			if(currentStocks.size() - pageOffset > pageSize)
				currentEndIndex = pageSize;
			else
				currentEndIndex = currentStocks.size() - pageOffset;
			// When pageOffset is at or beyond the end of the list, the count is zero or negative
			// and no request is made.
			if(currentEndIndex > 0){
				CodeInfo[] current = new CodeInfo[currentEndIndex];
				codeList = new ArrayList<>();
				System.arraycopy(currentStocks.toArray(new CodeInfo[0]),pageOffset,current,0,currentEndIndex);
				codeList = (new ArrayList<CodeInfo>(Arrays.asList(current)));
				// The real start is saved and pageOffset is zeroed because codeList already begins
				// at this page's first code. onAfterRefresh restores the saved value after the
				// base refresh.
				savedStartIndex = pageOffset;
				pageOffset = 0;
				super.requestData();
			}
		}
	}

	@Override
	protected void onAfterRefresh() {
		super.onAfterRefresh();
		pageOffset = savedStartIndex;
		currentOffset = pageOffset;
	}

	/**
	 * 刷新前检查是否有下一页
	 */
	@Override
	protected void onBeforeRefresh() {
		if(marketStocksCache.get(currentTitle) == null){
			hasMore = false;
		}else{
			// With 45 cached codes and 20 per page, an offset of 20 gives 45 > 40, so there is
			// more. An offset of 40 gives 45 > 60 is false, so there is none.
			hasMore = marketStocksCache.get(currentTitle).size() > pageOffset + pageSize ? true : false;
		}
	}

	@Override
	public ViewGroup getView() {
		return null;
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
		
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}
	
	/**
	 * 获取标题栏各项
	 */
	@Override
	public String[] getTitles() {
		// Config is a comma-separated list of "title-code" entries, and every entry needs a '-',
		// otherwise item[1] throws ArrayIndexOutOfBoundsException.
		String[] entries = getWinnerApplication().getConfigManager()
				.getConfig("exit_market_type").split(",");
		int i;
		for (i = 0; i < entries.length && i < titleCount; i++) {
			String[] item = entries[i].split("-");
			String title = item[0];
			String code = item[1];
			titleList.add(title);
			marketCodes.put(title, code);
		}
		
		// The first configured entry becomes both the current tab and the list title.
		this.currentTitle = this.marketName = entries[0].split("-")[0];//默认第一项
		
		//前3项之后的放入“其他”菜单
		for (i = 3; i < entries.length; i++) {
			subMarketList.add(entries[i]);
		}
		
		if(this.subMarketList.size() > 0){
			titleList.add(otherTitle);
			ArrayList<MenuItem2> items = new ArrayList<>();
			for (String s2 : subMarketList) {
				String[] item = s2.split("-");
				String title = item[0];
				String code = item[1];
				items.add(new MenuItem2(R.string.mt_stockSubMarket, title, 0, Integer.decode(code).intValue()));
			}
			MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
			setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
		}
		return titleList.toArray(new String[0]);
	}

	@Override
	public ArrayList<Integer> getExcludeList() {
		return null;
	}
}
