/*
 * Shows a sortable quote list for the markets whose type code lies in 0x8000–0x8FFE, as read from
 * the NumberFormats market list. getTitles turns the first three such markets into tabs and adds a
 * "其他" tab whose more-menu holds the rest; it also fills titleNames and marketTypeMap.
 * ensureMoreMenu takes the market from the intent extras, or else the first matching market, and
 * selects the matching tab. Tab clicks, more-menu picks and new intents all end in changeMarket
 * with a code and a display name.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SingleMarketInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForeignExchangeSortActivity extends AbstractBaseHListActivity implements HListCallback{
	public static final String TAG = "ForeignExchangeSortActivity";
	private boolean isFirstLaunch = true;
	protected List<StockInfo> menuItems = new ArrayList<StockInfo>();

	//点击事件
	TitleClickListener clickListener;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ensureMoreMenu();
		String tileInfos = this.buildTitle();
		setCustomeTitle(tileInfos);
		// Uses the marketType and marketName2 that ensureMoreMenu has just set from the new
		// intent.
		changeMarket(marketType,marketName2);

	}

	private String marketName2;
	//其它
	private String otherTitle = "其他";
	//市场名称与市场类型的对应
	private HashMap<String, Integer> marketTypeMap = new HashMap<String, Integer>();
	//更多菜单中的市场名称
	ArrayList<String> subMarketNames = new ArrayList<String>();
	//用于滚动条显示内容的个数
	private int maxVisibleCount=3;
	ArrayList<String> titleNames=new ArrayList<String>();

	/**
	 * Sets marketName, marketType and marketName2, and moves the tab selection when the intent
	 * names a market. A named market only finds its own tab once getTitles has filled titleNames.
	 */
	private void ensureMoreMenu() {
		Intent intent = getIntent();
		//得到当前要显示市场
		marketName2 = intent.getStringExtra("market_name");
		if(marketName2 == null){
			//未指定市场时取第一个符合范围的市场
			List<SingleMarketInfo> marketListInit = NumberFormats.getInstance().getMarketList();
			for (SingleMarketInfo marketData : marketListInit) {
				// Half-open range, so 0x8FFF itself is excluded. If no market matches, marketName
				// keeps its earlier value and marketName2 copies it.
				if ((marketData.type.code>= 0x8000)&&(marketData.type.code< 0x8FFF)) {
					marketName = marketData.name.trim();
					marketType = marketData.type.code;
					break;
				}
			}
			marketName2 = marketName;
		}
		else {
			int pos = 0;
			if(marketName2.equals("上证A股")||marketName2.equals("深证A股")){
				tabWidget.setSelectedIndex(pos);

			}else
			{
				// titleNames holds the three visible names and then "其他" at index 3
				// (maxVisibleCount). A market that is not on a visible tab therefore selects the
				// "其他" tab.
				pos=titleNames.indexOf(marketName2);
				if (pos==-1) {
					tabWidget.setSelectedIndex(maxVisibleCount);
				}else
				tabWidget.setSelectedIndex(pos);
			}

			marketName=marketName2;
			// 0x1101 is used only when the intent carries no "market_type" extra.
			marketType = intent.getShortExtra("market_type", (short) 0x1101);
		}
	}

	@Override
	public TitleClickListener getOnClickListener() {
			// Created once and reused for every later call.
			if (clickListener == null) {
				clickListener = new TitleClickListener() {
					@Override
					public boolean onClick(View v) {
						TextView tv = (TextView) v;
						String temp = tv.getText().toString();
						//其它处理
						if(temp.equals(otherTitle)){
							Rect rect = new Rect();
							v.getGlobalVisibleRect(rect);
							// The more menu opens 3 px below the clicked tab's visible bottom
							// edge, in screen coordinates.
							setMoreMenuGravityY(rect.bottom + 3);
							showTitleMoreMenuDialog();
						}else {
							// Only the names on the first three tabs have entries in
							// marketTypeMap. Overflow markets are reached through the more menu
							// instead.
							changeMarket(marketTypeMap.get(temp), temp);
							return true;
						}
						return false;
					}

				};
			}
		return clickListener;
		}

	/**
	 * 头部标签和内容标签
	 */
	@Override
	public String[] getTitles() {
		// 名称列表
		List<String> names = new ArrayList<String>();
		// 代码列表
		List<Integer> types = new ArrayList<Integer>();

		//得到市场类型信息
		List<SingleMarketInfo> marketListInit = NumberFormats.getInstance().getMarketList();
		for (SingleMarketInfo marketData : marketListInit) {
			if ((marketData.type.code >= 0x8000) && (marketData.type.code < 0x8FFF)) {
				names.add(marketData.name.trim());
				types.add(marketData.type.code);
			}
			// Rebuilt on every pass, so after the loop it holds all matching names and codes in
			// list order.
			columnInfo = new ColumnInfo(names,types);
		}

		if (columnInfo.count <= 0) {
			return null;
		} else {
			//默认显示第一个
			marketName = columnInfo.names[0];
			marketType = columnInfo.types[0];
			// Example: with five matching markets A–E, the titles become [A, B, C, 其他] and D and E
			// go to the more menu.
			for (int i=0;i<columnInfo.count;i++){
				if (i>=maxVisibleCount){
					break;
				}
				titleNames.add(columnInfo.names[i]);
				marketTypeMap.put(columnInfo.names[i],columnInfo.types[i]);
			}
			if(columnInfo.count>maxVisibleCount){
				titleNames.add(otherTitle);

				//如果多于3个，则超出部分放入更多菜单
				ArrayList aList = new ArrayList<MenuItem2>();
				for (int i=3;i<columnInfo.count;i++){
					subMarketNames.add(columnInfo.names[i]);
					aList.add(new MenuItem2(R.string.mt_stockSubMarket, columnInfo.names[i], 0, columnInfo.types[i]));
					// Called on each pass with the list built so far, so the last call leaves all
					// overflow markets in the menu.
					setTitleMoreMenuItems((MenuItem2[])aList.toArray(new MenuItem2[0]),20,3,3,3);
				}

			}

			return titleNames.toArray(new String[0]);
		}

	}


	@Override
	public ArrayList<Integer> getExcludeList() {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		// Index 3 is where getTitles puts the "其他" tab when there are more than three markets.
		arrayList.add(3);
		return arrayList;
	}



	@Override
	public ViewGroup getView() {
		return null;
	}



	@Override
	protected boolean handleHistoryMenuItem(View view, MenuItem2 menuItem) {
		boolean ret = true;
			int titleId = menuItem.getTitleId();
		switch (titleId) {
		case R.string.mt_ShiChang:
			ArrayList<MenuItem2> menuItemList = TradeAdapterFactory.getMarketMenuItems(4096);
				MenuItem2[] menuItems = new MenuItem2[menuItemList.size()];
				for (int i = 0; i < menuItems.length; i++) {
					menuItems[i] = menuItemList.get(i);
				}
				showMoreMenuDialog();
			break;
		case R.string.mt_stockSubMarket:
			// Item data is the market code stored by getTitles. The short cast keeps the low 16
			// bits, so for example 0x8001 becomes -32767.
			int t = (Integer)menuItem.getData();
			short codeType = (short)t;
			SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(codeType);
			// Uses the security-type name when NumberFormats knows the code, otherwise the menu
			// item's own title.
			if(secuType!=null){
				changeMarket(codeType, secuType.name.trim());
				tabWidget.refreshSelection();
			}else{
				changeMarket(codeType, menuItem.getTitle(this).toString());
				tabWidget.refreshSelection();
			}
			break;
		default:
			// Returns false for menu items not handled here.
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	protected void initViews() {
		columnNames = new String[]{"现价", "涨跌幅", "涨跌","买价","卖价", "昨收", "今开", "最高", "最低", "振幅"};
		// Entries are matched by position with columnNames, columnIds and columnKinds in the base
		// class. Keep the arrays aligned when adding columns.
		columnFlags = new byte[]{1, 49, 2, 79,46, 78, 50, 51, 47, 48,40,41, 53, 63};
		columnIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		columnKinds = new byte[] { 0, 1, 2,4,3,43,44,5,21,22,23,10};
		sortFieldId = 10058;
		defaultSortIndex = 2;
		// Runs after the column setup, so the first load uses the market taken from the intent.
		ensureMoreMenu();
	}



	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}


	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}

}
