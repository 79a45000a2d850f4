/*
 * Shows a ranking of industry blocks and, on demand, the stocks inside one block, reusing a single
 * list for both views. loadMode records which view is active: 0 for the block ranking sent as
 * function 5011, and 1 for a block's members refreshed as function 5009. Tabs come from the
 * "block_market_type" config in getTitles. Tapping a ranking row, passing intent extras, or
 * calling loadBlockSingle switches to member view through ensureMoreMenu and
 * requestSubscribedData. Choosing a tab or menu item goes back through changeMarket, which
 * restores the ranking layout when member view is active. sortRequest is the single auto-refresh
 * request, and each path removes it before registering a new one.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.block;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.message.packet.quote.data.QuoteMacsSortPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业分类Activity
 */
public class RegionActivity extends AbstractBaseHListActivity implements HListCallback {

	/**
	 * 加载模式
	 */
	private byte loadMode = 0;
	
	/**
	 * Block or market sent with every sort request. It has an empty code for a market tab and the
	 * block's code in member view.
	 */
	private CodeInfo currentCodeInfo;
	
	/**
	 * marketType used for every member-view request.
	 */
	private short sortMode = (short)0xf00;
	
	/**
	 * Index of the last fixed tab, so up to maxTitleIndex + 1 (six) config entries become tabs.
	 */
	private int maxTitleIndex;
	{
		maxTitleIndex = 5;
	}
	
	ArrayList<String> subMarketList = new ArrayList<>();
	
	private String otherTitle = "其他";
	
	/**
	 * Tab title, with "板块" and anything after it stripped, to the config code string. The click
	 * listener looks it up by the displayed text, which matches because both use the stripped
	 * title.
	 */
	private HashMap<String,String> marketCodes = new HashMap<>();
	TitleClickListener clickListener;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent.hasExtra("bundle")) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if(bundle.containsKey("index")){
				int index = bundle.getInt("index", 0);
				// The "index" extra picks a tab by position and clicks it as if the user had.
				Button button = (Button)tabWidget.getChildAt(index);
				button.performClick();
				// Index 6 also opens a block's member list directly from the intent extras for
				// title, code, code type, sort field and direction.
				if(index == 6){
					String title = intent.getStringExtra("title_name");
					String code = intent.getStringExtra("code");
					int codeType = intent.getIntExtra("code_type", 0);
					CodeInfo codeInfo = new CodeInfo(code,codeType);
					int sequenceId = intent.getIntExtra("sequenceId", 0);
					byte upDownType = intent.getByteExtra("upDownType", (byte)0);
					openBlockSort(title, codeInfo, sequenceId,upDownType);
				}
			}
			// "TitleName" plus "CodeInfo" opens a single block's member list.
			if(bundle.containsKey("TitleName") && bundle.containsKey("CodeInfo")) {
				String title = bundle.getString("TitleName");
				String Info = bundle.getString("CodeInfo");
				CodeInfo codeInfo = new CodeInfo(Info);
				loadBlockSingle(title, codeInfo);
			}
		}
	}

	@Override
	protected boolean handleHistoryMenuItem(View v, MenuItem2 item) {
		switch(item.getTitleId()) {
		case R.string.mt_stockSubMarket:
			// Menu item data is the market code decoded in getTitles. Its SecuTypeInfo name is
			// used when one exists, and the menu title is used otherwise.
			int type = (Integer)item.getData();
			SecuTypeInfo secuTypeObj = NumberFormats.getInstance().getSecuTypeInfo((short)type);
			marketType = 0;
			if(secuTypeObj != null){
				currentCodeInfo = new CodeInfo("",(short)type);
				changeMarket((short)type, secuTypeObj.name.trim());
				// The tab selection is cleared because the chosen market is not one of the tabs.
				tabWidget.clearSelection();
			}else{
				currentCodeInfo = new CodeInfo("",(short)type);
				changeMarket((short)type, item.getTitle(this).toString());
				tabWidget.clearSelection();
			}
			
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		columnNames = new String[]{"板块名称","加权涨跌","领涨股","领涨涨幅","领跌股","领跌跌幅"};
		columnIds = new int[]{-1,-1,-1,-1,-1,-1};
		sortFieldId = -1;
		// Ranking columns start sorted by column 1, and refresh is driven by the auto request
		// registered in onResume.
		columnFlags = new byte[]{ 113,112,116,108,110,119,109,111,115,114};
		columnKinds = new byte[]{ 36,	 -1,  35,  42,  38,  48, 39};
		sortColumnIndex = 1;
		autoRefresh = false;
	}
	
	/**
	 * 执行请求
	 */
	@Override
	protected void requestData() {
		if(loadMode == 0)
			requestInitialData();
		else if(loadMode == 1)
			requestSubscribedData();
	}

	/**
	 * 重写onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The auto request's function follows the current view: 5011 for the ranking and 5009 for
		// a block's members.
		int trdFunc = 0;
		if(loadMode == 0)
			trdFunc = 5011;
		else if(loadMode == 1)
			trdFunc = 5009;
		// Removing the old auto request first keeps exactly one registered after each resume.
		if(sortRequest != null)
			RequestSender.removeAutoRequest(sortRequest);
		// Paging requests pageSize+1 rows. The extra row shows whether a next page exists.
		sortRequest = new SortRequest(marketType,
									   pageOffset, (short)(pageSize+1),
									   sortFieldId, sortAscending,
									   columnFlags, currentCodeInfo,
									   mHandler, applyTextScale(),trdFunc);
		RequestSender.addAutoRequest(sortRequest);
		showShareBtn();
	}

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Only ranking rows (function 5011) open a block. Member rows go to the base handler, and
    	// rows that are not sort packets are ignored.
    	if(this.adapter.getItem(position) instanceof QuoteMacsSortPacket){
    		QuoteMacsSortPacket packet = (QuoteMacsSortPacket)this.adapter.getItem(position);
    		if(packet.getFunctionId() == 5011){
    			openSortPacket(packet);
    		}else super.onListItemClick(l, v, position , id);
    	}
    }

	/**
	 * 切换到默认排序的列表信息
	 */
	private void ensureMoreMenu() {
		// Switches to the member-stock layout. sortFieldId 10057 pairs with column 3 ("涨幅"), whose
		// columnIds entry is 10057.
		columnNames = new String[]{"证券名称","最新","涨跌","涨幅","昨收","成交量","成交额","最高","最低","振幅","量比","换手","市盈","市净率"};
		columnIds = new int[]{ -1,	   10049,  10050,10057,    10059,  -1,	   10067,    10053,  10054,  10070,  10060,	-1,	   -1,	 -1};
		columnFlags = new byte[]{ 1 ,	 49,   2,		 50,	   14,	 12,	   51,		47,	  48,  	  7,	  40,	  41,	  8,	 3,	   93, 72};
		columnKinds = new byte[]{0, 	 1,	   2,		3,		4,		5,		6,		7,		22,		23,		10,		13,		12,		15,	  16};
		sortFieldId = 10057;
		sortColumnIndex = 3;
	}
	
	private void openSortPacket(QuoteMacsSortPacket packet){
		ensureMoreMenu();
		ensureMoreMenuDialog();

		marketType = sortMode;
		// Field 113 of the ranking row gives the block name for the title, and field 114 gives the
		// block code used below.
		marketName = packet.getSortFieldDataToStr((byte) 113);
		// Every entry into member view resets paging to the first page of 20.
		pageOffset = 0;
		currentOffset = 0;
		pageSize = 20;
		setCustomeTitle(buildTitle());
		currentCodeInfo = new CodeInfo(packet.getSortFieldDataToStr((byte) 114), packet.getCodeInfo().getCodeType());
		requestSubscribedData();
	}
	
	private void openBlockSort(String title, CodeInfo codeInfo,int sequenceId,byte upDownType){
		ensureMoreMenu();
		ensureMoreMenuDialog();

		marketType = sortMode;
		marketName = title;
		pageOffset = 0;
		currentOffset = 0;
		pageSize = 20;
		setCustomeTitle(buildTitle());
		currentCodeInfo = codeInfo;
		// Sort field and direction come from the caller instead of ensureMoreMenu's default.
		sortFieldId = sequenceId;
		sortAscending = upDownType;
		requestSubscribedData();
	}
	
	public void loadBlockSingle(final String title, CodeInfo codeInfo){
		ensureMoreMenu();
		ensureMoreMenuDialog();

		marketType = sortMode;
		marketName = title;
		pageOffset = 0;
		currentOffset = 0;
		pageSize = 20;
		setCustomeTitle(buildTitle());
		currentCodeInfo = codeInfo;
		requestSubscribedData();
	}
	
	/*
	 * 请求指行业分类榜
	 */
	private void requestInitialData() {
		loadMode = 0;
		// The previous auto request is dropped and the list emptied, so old rows are not shown
		// while the new reply is pending.
		RequestSender.removeAutoRequest(sortRequest);
		adapter.setCount(0);
		adapter.notifyDataSetChanged();
		if(marketType == -23295
				||marketType == -23291)
		{
			// One extra row is requested beyond pageSize so the reply can show whether a next page
			// exists.
			requestId = TradeRequestSender.sendSortRequestDesc(marketType, pageOffset,
											  (short)(pageSize+1),
											  sortFieldId, sortAscending, 
											  columnFlags, currentCodeInfo, mHandler);
		}else
		requestId = TradeRequestSender.sendSortRequestDesc(marketType, pageOffset,
										  (short)(pageSize+1),
										  sortFieldId, sortAscending, 
										  columnFlags, currentCodeInfo, mHandler);
	}

	/*
	 * 请求指行业涨幅信息
	 */
	private void requestSubscribedData() {
		loadMode = 1;
		RequestSender.removeAutoRequest(sortRequest);
		adapter.setCount(0);
		adapter.notifyDataSetChanged();
		// A one-shot request fills the list at once, and the auto request registered after it
		// keeps refreshing the same page as function 5009.
		requestId = TradeRequestSender.sendSortRequest(marketType, pageOffset,
										  (short)(pageSize+1),
										  sortFieldId, sortAscending, 
										  columnFlags, currentCodeInfo, mHandler);
		
		sortRequest = new SortRequest(marketType,
				  					   pageOffset, (short)(pageSize+1),
									   sortFieldId, sortAscending,
									   columnFlags, currentCodeInfo,
									   mHandler, applyTextScale(),5009);
		RequestSender.addAutoRequest(sortRequest);
	}
	
	@Override
	public TitleClickListener getOnClickListener() {
		if(clickListener == null)clickListener = new TitleClickListener() {
			@Override
			public boolean onClick(View v) {
				String title = ((TextView)v).getText().toString();
				if(title.equals(otherTitle)){//当点击“其他”按钮时
					Rect rect = new Rect();
					v.getGlobalVisibleRect(rect);
					setMoreMenuGravityY(rect.bottom + 3);
					showTitleMoreMenuDialog();
					return false;
				}
				// A tab selects a whole market, so the block code is empty and only the decoded
				// type is sent.
				marketType = 0;
				currentCodeInfo = new CodeInfo("",Integer.decode(marketCodes.get(title)).shortValue());
				changeMarket(Integer.decode(marketCodes.get(title)).shortValue(),title);
				return true;
			}
		};
		return clickListener;
	}

	@Override
	protected void changeMarket(int marketId, String marketName) {
		// Leaving member view restores the ranking columns before requestInitialData, because the
		// request sends columnFlags.
		if(loadMode == 1){//当当前为上面栏上的行业涨幅时要切换到行业分类
			initViews();
			ensureMoreMenuDialog();
			requestInitialData();
		}
		super.changeMarket(marketId, marketName);
	}
	
	/**
	 * 获取标题栏各项
	 */
	@Override
	public String[] getTitles() {
		String[] entries = getWinnerApplication().getConfigManager()
				.getConfig("block_market_type").split(",");
		ArrayList<String> titleList = new ArrayList<>();
		
		int i;
		// With ten config entries, indexes 0 to 5 become tabs and entries 6 to 9 go into the "其他"
		// menu.
		for (i = 0; i < entries.length && i < maxTitleIndex+1; i++) {
			String[] item = entries[i].split("-");
			String title = item[0];
			int startIndex = title.indexOf("板块");
			if(startIndex != -1)title = title.substring(0, startIndex);
			String code = item[1];
			titleList.add(title);
			marketCodes.put(title, code);
		}
		this.marketName = entries[0].split("-")[0];//默认第一项
		// The default market type is the first entry's code, decoded to a short.
		this.marketType = Integer.decode(entries[0].split("-")[1]).shortValue();
		currentCodeInfo = new CodeInfo("",marketType);
		//固定标题之后的放入“其他”菜单
		for (i = maxTitleIndex+1; i < entries.length; i++) {
			subMarketList.add(entries[i]);
		}
		
		if(this.subMarketList.size() > 0){
			titleList.add(this.otherTitle);
			ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
			for (String s2 : this.subMarketList) {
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
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		// Returns the tab indexes that exist. For example, four config entries give [0, 1, 2, 3],
		// and ten give [0 .. 5].
		for(int i=0;i<6;i++){
			if(i<this.getWinnerApplication().getConfigManager()
					.getConfig("block_market_type").split(",").length){
				arrayList.add(i);
			}
		}
		return arrayList;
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
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try{
			// A menuInfo that is not an adapter entry produces no context menu at all.
			info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		}catch(ClassCastException e){
			return;
		}
		if(this.adapter.getItem(info.position) instanceof QuoteMacsSortPacket){
    		QuoteMacsSortPacket packet = (QuoteMacsSortPacket)this.adapter.getItem(info.position);
    		// Ranking rows get no context menu; member rows and other items use the base menu.
    		if(packet.getFunctionId() == 5011){
    			return;
    		}else super.onCreateContextMenu(menu, v, menuInfo);
    	}else super.onCreateContextMenu(menu, v, menuInfo);
		
	}
}
