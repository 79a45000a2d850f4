/*
 * Shows a single-page sortable futures quote list whose tabs come from the "futures_market" config
 * string, in the form 市场名:子市场名-代码,...#.... getTitles splits that string into marketInfos, one
 * entry per tab, and picks the first sub-market of the first entry as the default. Tab clicks,
 * showSubMarketMenu and selectMenuItem parse an entry's sub-markets into menu items that carry the
 * decoded code. handleHistoryMenuItem then resolves a display name through NumberFormats and calls
 * changeMarket. marketInfos is shared state: the click paths and the startup selection index into
 * it after getTitles has filled it. getFuntureshichangMoreMenus builds a separate type-sorted list
 * from market codes 0x4000–0x4EFF.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FuturesPaiming extends AbstractSinglePageHListActivity implements HListCallback {

	public static final String TAG = "PaimingStockActivity";
	private android.content.Intent intent;
    protected List<StockInfo> menuItemModels = new ArrayList<StockInfo>();
    
    public final static int MENU_MORE = 1;
    public static final int MENU_PAIXU = 2;
    public static final int MENU_SHICHANG = 3;
    private int defaultMenuType = MENU_MORE;
    
    protected int moreMenuType = defaultMenuType;
    public void setMoreMenuType(int type){
    	moreMenuType = type;
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		
		intent = getIntent();
		// When launched with an "index" extra, opens that tab's sub-market menu and selects its
		// first sub-market. The tab view's own tag picks the menu entry, while selectMenuItem maps
		// the index to entry index/2; for example, index 4 selects marketInfos[2].
		if(intent.hasExtra("index"))
		{
			int index = (Integer) intent.getIntExtra("index", 0);
			View v = tabWidget.getChildAt(index);
			showSubMarketMenu(v);	
			selectMenuItem(index);
		}
    }
    private void showSubMarketMenu(View v){
        ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        // Example: the entry "X:a-0x10,b-0x20" yields menu items a (code 16) and b (code 32). Each
        // comma-separated piece must have the form name-code.
        String[] market = marketInfos[(Integer)v.getTag()].split(":")[1].split(",");
        for(String s : market){
        	String[] item = s.split("-");
        	String name = item[0];
        	String code = item[1];
        	// Integer.decode accepts the "0x" hex prefix used in the config string.
        	items.add(new MenuItem2(R.string.mt_FShiChangs, name, 0, Integer.decode(code)));
        }
        MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
		// Shows the menu centred, 3 px below the tab's visible bottom edge, and marks the tab
		// selected.
		showMoreMenuAtCenter(rect.bottom + 3);
		showTitleMoreMenuDialog();
		tabWidget.setSelectedView(v);
    }
    /**
     * Takes the first sub-market of the chosen entry and applies it the same way
     * handleHistoryMenuItem does for a menu pick.
     */
    public void selectMenuItem(int type){
    	String[] market = marketInfos[type/2].split(":")[1].split(",");
        String name = market[0].split("-")[0];
        String code = market[0].split("-")[1];
    	MenuItem2 menuItem = new MenuItem2(R.string.mt_FShiChangs, name, 0,Integer.decode(code));
    	 int t = (Integer)menuItem.getData();
    	 // The short cast keeps the low 16 bits of the decoded code.
    	 short codeType = (short)t;
    	 SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(codeType);
    	 // Prefers the security-type name known to NumberFormats, otherwise falls back to the
    	 // configured sub-market name.
    	 if(secuType!=null){
    		 changeMarket(codeType, secuType.name.trim());
    		 tabWidget.refreshSelection();
    	 }else{
    		 changeMarket(codeType, menuItem.getTitle(this).toString());
    		 tabWidget.refreshSelection();
    	 }
    }
    @Override
    protected boolean handleHistoryMenuItem(View view, MenuItem2 menuItem) {
		boolean ret = true;
		// mt_FShiChangs items come from the tab menus built from marketInfos, with the code as
		// data. Any other item returns false.
		switch (menuItem.getTitleId()) {
		case R.string.mt_FShiChangs:
			 int t = (Integer)menuItem.getData();
			 short codeType = (short)t;
			 SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(codeType);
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
				// Only market codes from 0x4000 up to, but not including, 0x4F00 contribute
				// sub-markets.
				if(sMarket.type.code >= 0x4000 &&sMarket.type.code < 0x4F00)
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
							// Counts the items whose code is not greater than the new one and
							// inserts after them. This keeps the list sorted by code, with equal
							// codes in arrival order. Example: [0x10, 0x30] plus 0x20 gives temp
							// 1, so the list becomes [0x10, 0x20, 0x30].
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
		// columnNames, columnIds and columnDataTypes each hold 11 entries, one per column
		// position.
		columnNames = new String[] { "证券名称", "最新","涨跌","涨幅","日增","成交量","持仓" ,"今开","最高","最低","前结算"};		
		columnIds = new int[]{-1, 10170, 10177, 10178, -1, 10051, 10172, 10154, 10156, 10157, 10180};
		columnDataTypes = new byte[]{1,49,2, 77,98,84,50,46,47,48,72};
		columnDecimals = new byte[]{ 0,1,2, 3, 4,17,18,19,21,22,23,24};
		selectedColumnId = 10058;
		intent=getIntent();
		// A "title" extra replaces the market name; without it, marketName keeps its earlier
		// value.
		if(intent.hasExtra("title")){
			marketName=intent.getStringExtra("title");
		}
		defaultSortColumn = 0;
	}
	
	private TitleClickListener clickListener;
	@Override
	public TitleClickListener getOnClickListener() {
		if (clickListener == null) {
			clickListener = new TitleClickListener() {
				@Override
				public boolean onClick(View v) {
					// Parses the tab's entry like showSubMarketMenu, but shows the menu at the top
					// position and does not change the tab selection.
					Rect rect = new Rect();
					ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
					String[] market = marketInfos[(Integer)v.getTag()].split(":")[1].split(",");
			        for(String s : market){
			        	String[] item = s.split("-");
			        	String name = item[0];
			        	String code = item[1];
			        	items.add(new MenuItem2(R.string.mt_FShiChangs, name, 0, Integer.decode(code)));
			        }
			        MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
					v.getGlobalVisibleRect(rect);
					setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
					showMoreMenuAtTop(rect.bottom + 3);
					showTitleMoreMenuDialog();
					return false;
				}
			};
		}
		return clickListener;
	}
	String[] marketInfos;
	@Override
	public String[] getTitles() {
		
		//设置市场信息，格式为 市场名:子市场名-代码,...#...
		String marketinfo = getWinnerApplication().getConfigManager().getConfig("futures_market");
		// Example: "X:a-0x10,b-0x20#Y:c-0x30" gives tabs [X, Y], marketName "X" and marketType
		// 0x10.
		marketInfos = marketinfo.split("#");
		ArrayList<String> titles = new ArrayList<String>();
		for(int i = 0; i < marketInfos.length; i++)
		{
			String[] item = marketInfos[i].split(":");
        	String name = item[0];
        	titles.add(name);
		}
		marketName = marketInfos[0].split(":")[0];
		// Short.decode throws NumberFormatException for codes above 0x7FFF, unlike the
		// Integer.decode used for the menu items.
		marketType = Short.decode(marketInfos[0].split(":")[1].split(",")[0].split("-")[1]); 
		return titles.toArray(new String[0]);
	}

	@Override
	public ArrayList<Integer> getExcludeList() {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		arrayList.add(0);
		arrayList.add(1);
		arrayList.add(2);
		arrayList.add(3);
		return arrayList;
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public ViewGroup getView() {
		return null;
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
	}

}
