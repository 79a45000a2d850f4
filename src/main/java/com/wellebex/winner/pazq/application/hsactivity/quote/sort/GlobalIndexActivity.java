/*
 * Shows a sortable quote list for global indices: each market whose type code lies in
 * 0x5100–0x52FE and has a sub-type array becomes a tab. getTitles stores each tab's named
 * sub-markets in subMarketMap, keyed by market name, and picks the first sub-market of the first
 * market as the default. Clicking a tab shows that market's sub-markets as menu items carrying
 * their codes. handleHistoryMenuItem then resolves a display name and calls changeMarket.
 * marketNames, marketOrder and subMarketMap are filled by getTitles and read later by the click
 * listener and getExcludeList. getFuntureshichangMoreMenus builds a separate list of the same
 * markets' sub-types, sorted by code.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SingleMarketInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.quote.market.MarketManager;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.quote.code.CodeTypeUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class GlobalIndexActivity extends AbstractBaseHListActivity implements HListCallback{
	public static final String TAG = "GlobalIndexActivity";
	protected List<StockInfo> menuItems = new ArrayList<StockInfo>();

	public final static int MENU_MORE = 1;
	public static final int MENU_PAIXU = 2;
	public static final int MENU_SHICHANG = 3;

	private int initialMenuType = MENU_MORE;

	protected int moreMenuType = initialMenuType;

	public void setMoreMenuType(int type) {
		moreMenuType = type;
	}

	@Override
	protected boolean handleHistoryMenuItem(View view, MenuItem2 menuItem) {
		boolean ret = true;
		switch (menuItem.getTitleId()) {
			case R.string.mt_FShiChangs:
				// The code stored when the menu item was built. The short cast keeps its low 16
				// bits.
				int t = (Integer)menuItem.getData();
				short codeType = (short)t;
				SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(codeType);
				// Prefers the security-type name known to NumberFormats, otherwise the menu item's
				// own title.
				if(secuType!=null){
					changeMarket(codeType, secuType.name.trim());
					tabWidget.refreshSelection();
				}else{
					changeMarket(codeType, menuItem.getTitle(this).toString());
					tabWidget.refreshSelection();
				}
				break;
			case R.string.mt_ShiChang:
				List<MenuItem2> menuItemList = getFuntureshichangMoreMenus();
				MenuItem2[] menuItems = new MenuItem2[menuItemList.size()];
				for (int i = 0; i < menuItems.length; i++) {
					menuItems[i] = menuItemList.get(i);
				}
				showMoreMenuDialog();
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	public List<MenuItem2> getFuntureshichangMoreMenus(){
		//更多子市场菜单
		List<MenuItem2> mMenuItems = new LinkedList<MenuItem2>();
		List<SingleMarketInfo> sMarketList = NumberFormats.getInstance().getMarketList();
		// A null market list yields an empty menu list.
		if(sMarketList != null){
			for (SingleMarketInfo sMarket : sMarketList) {

				StringBuffer stringBuffer = new StringBuffer() ;
				if(sMarket.type.code >= 0x5100 &&sMarket.type.code < 0x52FF)
				{
					SecuTypeInfo[] secuTypeList = MarketManager.getInstance().getSecuTypesOfMarket(CodeTypeUtils.getMarketType(sMarket.type.code));

					if(secuTypeList!=null){
						for (SecuTypeInfo secuType:secuTypeList) {
							//排除名称为空的子市场
							if ((secuType == null)||(secuType.name == null)||(secuType.name.trim().length()<=0))
								continue;
							MenuItem2 menuItem = new MenuItem2(R.string.mt_FShiChangs, secuType.name.trim(), 0, secuType.type);

							stringBuffer.append(secuType.name.trim()+"-0x"+Integer.toHexString(secuType.type)+",");

							//排序,按照类型从小到大。
							int temp = 0;
							// Inserts after every item whose code is not greater than the new one.
							// This keeps ascending order, with ties in arrival order; for example,
							// [0x10, 0x30] plus 0x20 becomes [0x10, 0x20, 0x30].
							for (MenuItem2 m : mMenuItems) {
								if ((Integer) m.getData() <= secuType.type) {
									++temp;
								} else {
									break;
								}
							}

							mMenuItems.add(temp, menuItem);
						}

					}
				}
			}
		}
		return mMenuItems;
	}

	@Override
	protected void initViews() {
		columnNames = new String[]{"现价", "涨跌幅", "涨跌", "昨收","最高", "最低", "成交额", "买价", "卖价", "开盘", "振幅"};
        columnFlags = new byte[]{1, 49, 2, 79,46, 78, 50, 51, 47, 48,40,41, 53, 63};
        columnIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,-1,-1,-1};
        columnKinds = new byte[] { 0, 1, 2,4,3,5,22,23,7,43,44,21,10};
		sortFieldId = 10058;
		defaultSortIndex = 2;
		// getTitles may replace this name with the first sub-market's name.
		marketName="全球指数";

	}

	private ArrayList<String> marketNames;
	private TitleClickListener clickListener;
	/**
	 * Keeps the market-list order, because subMarketMap, as a TreeMap, iterates its keys in string
	 * order.
	 */
	private ArrayList<String> marketOrder=new ArrayList<String>();
	private TreeMap<String,ColumnInfo> subMarketMap=new TreeMap<String, ColumnInfo>();
	@Override
	public TitleClickListener getOnClickListener() {
		if (clickListener == null) {
			clickListener = new TitleClickListener() {
				@Override
				public boolean onClick(View v) {
					Rect rect = new Rect();
					ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
					// The tab's tag is its position in marketNames, and that name is the key into
					// subMarketMap.
					String temp=marketNames.toArray(new String[0])[(Integer)v.getTag()];
					ColumnInfo currentMarketList=subMarketMap.get(temp);
					for(int i = 0; i < currentMarketList.count; i++)
					{
						items.add(new MenuItem2(R.string.mt_FShiChangs, currentMarketList.names[i], 0,	currentMarketList.types[i]));
					}
					MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
					v.getGlobalVisibleRect(rect);
					setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
					// The menu opens 3 px below the clicked tab's visible bottom edge; the click
					// returns false.
					setMoreMenuGravityY(rect.bottom + 3);
					showTitleMoreMenuDialog();
					return false;
				}
			};
		}
		return clickListener;
	}
	@Override
	public String[] getTitles() {
		// Recreated on each call. marketOrder and subMarketMap are not cleared here.
		marketNames=new ArrayList<String>();
		if(NumberFormats.getInstance()!=null){
			//得到市场类型信息
			List<SingleMarketInfo> marketListTemp = NumberFormats.getInstance().getMarketList();
			for (SingleMarketInfo marketData : marketListTemp) {
				if ((marketData.type.code >= 0x5100) && (marketData.type.code < 0x52FF)) {
					List<String> names = new ArrayList<String>();
					List<Integer> types = new ArrayList<Integer>();
					//根据市场类型得到子市场对象数组

					SecuTypeInfo[] secuTypeList = MarketManager.getInstance().getSecuTypes(marketData.type.code, -0x10);
					// Markets with no sub-type array get no tab and no map entry. A market whose
					// sub-types are all unnamed still gets a tab, with an empty list.
					if(secuTypeList != null)
					{
						//先拿出来供后面处理
						marketNames.add(marketData.name.trim());
						for(SecuTypeInfo secuType:secuTypeList)
						{
							//排除名称为空的子市场
							if ((secuType == null)||(secuType.name == null)||(secuType.name.trim().length()<=0))
								continue;
							names.add(secuType.name.trim());
							types.add(secuType.type);
						}
						marketOrder.add(marketData.name.trim());
						// Two markets with the same trimmed name share one entry, and the later
						// one wins.
						subMarketMap.put(marketData.name.trim(), new ColumnInfo(names, types));
					}
				}
			}
		}
		// A first market without a named sub-market leaves the default market unset.
		if(subMarketMap.size() > 0 && subMarketMap.get(marketOrder.get(0)).count > 0)//默认取第一个市场的第一个子市场
		{
			// Example: if the first market's sub-markets are [p, q] with codes [1, 2], the screen
			// starts on p with code 1.
			marketName = subMarketMap.get(marketOrder.get(0)).names[0];
			marketType = subMarketMap.get(marketOrder.get(0)).types[0];
		}
		return marketNames.toArray(new String[0]);
	}

	@Override
	public ArrayList<Integer> getExcludeList() {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		// Adds one index per distinct market name, from 0 up to subMarketMap.size() - 1.
		for (int i = 0; i < subMarketMap.size(); i++) {
			arrayList.add(i);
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

}
