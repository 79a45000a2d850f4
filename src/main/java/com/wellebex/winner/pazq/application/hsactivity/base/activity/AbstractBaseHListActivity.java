/*
 * Base activity for a horizontally scrolling quote list that the quote server sorts and splits
 * into pages. requestData sends a one-off sort request for pageSize + 1 rows starting at
 * pageOffset. While the activity is resumed, it also registers a SortRequest for push updates.
 * mHandler matches each network reply by requestId or requestSeq, parses it into a sort packet,
 * updates the paging flags, the adapter, stockList and codeInfos, then refreshes the pager. Header
 * clicks and the pull pager change sortFieldId, sortAscending or pageOffset and call requestData
 * again. Subclasses fill the column arrays and listeners in initViews, which onWellebexCreate
 * calls before ensureMoreMenuDialog reads them.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.message.packet.quote.data.QuoteMacsSortPacket;
import com.wellebex.sdk.message.packet.quote.data.QuoteMultiSortPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.MoreMenuAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.application.widget.PullHListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.StockDDEActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.kline.KlineActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有水平滚动列表的Activity的基类
 */
public abstract class AbstractBaseHListActivity extends AbstractActivity implements AutoPushListener {

    public static final String LOG_TAG = AbstractBaseHListActivity.class.getSimpleName();
    public static final short INVALID_MARKET_TYPE = -1;

    public static final String INDEX_TYPE = "index_type";

    /**
     * 分时多功图菜单项
     */
    public static final int MENU_ITEM_FENSHI = Menu.FIRST;

    /**
     * 综合资料菜单项
     */
    public static final int MENU_ITEM_COLLIGATE = MENU_ITEM_FENSHI + 1;

    /**
     * K线菜单项
     */
    public static final int MENU_ITEM_KLINE = MENU_ITEM_COLLIGATE + 1;

    /**
     * 逐笔成交明细菜单项
     */
    public static final int MENU_ITEM_CHENGJIAOMINGXI = MENU_ITEM_KLINE + 1;

    /**
     * F10菜单项
     */
    public static final int MENU_ITEM_F10 = MENU_ITEM_CHENGJIAOMINGXI + 1;

    /**
     * Item ids for adding or removing the row's stock in the user's own list and for opening its
     * DDE page; they continue the consecutive run after MENU_ITEM_F10 and are matched in
     * onContextItemSelected.
     */
    public static final int MENU_ITEM_ADD_MY_STOCK = MENU_ITEM_F10 + 1;

    public static final int MENU_ITEM_DEL_MY_STOCK = MENU_ITEM_ADD_MY_STOCK + 1;
    
    public static final int MENU_ITEM_STOCK_DDE = MENU_ITEM_DEL_MY_STOCK + 1;
    
    
    /**
     * 当前显示数据的起始偏移量
     */
    protected short currentOffset = 0;

    /**
     * 待请求的页偏移量
     */
    protected short pageOffset;

    /**
     * 请求的列表区域大小
     */
    protected short pageSize = 20;
    /**
     * 当前排序字段在表头中所有字段中的序号
     */
    protected int sortColumnIndex = 3;

    /**
     * 当前排序的字段
     */
    protected int sortFieldId = 10057;

    /**
     * 排序字段ID与排序字段名称的对应表
     */
    protected SparseArray<String> columnTitles = new SparseArray<String>();

    /**
     * 排序顺序
     */
    protected byte sortAscending = 1;

    /**
     * 市场名称
     */
    protected String marketName = "";

    /**
     * 当前排序字段的名称
     */
    protected String sortFieldName = "";

    /**
     * 当前市场的ID
     */
    protected int marketType = INVALID_MARKET_TYPE;

    /**
     * 是否还有更多项可显示
     */
    protected boolean hasMore = false;

    /**
     * 是否有之前的项目可显示
     */
    protected boolean hasPrevious = false;

    /**
     * 是否使用默认的页面侦听器
     */
    protected boolean pageListenerEnabled = true;

    /**
     * 是否为列表注册上下文菜单
     */
    protected boolean contextMenuEnabled = true;

    /**
     * 排序请求
     */
    protected SortRequest sortRequest = null;

    /**
     * 行情请求ID
     */
    protected int requestId = 0;

    /**
     * 指定显示的页码，-1表示按偏移量计算
     */
    protected int pageNumber = -1;

    /**
     * 连续点击同一列时是否在升序后恢复默认排序
     */
    protected boolean resetSortOnSame = false;
    
    /**
     * 默认排序的字段
     */
    protected int defaultSortFieldId = 0;
    
    /**
     * Rolling sequence number for push requests, kept in 0..498 by applyTextScale; mHandler also
     * accepts replies whose event id equals its latest value.
     */
    private short requestSeq;

    /**
     * True between an onResume with autoRefresh on and the next onPause; only then does
     * requestData register a new push request.
     */
    private boolean autoRequestAdded = false;
    
    /**
     * StockInfo copy of the rows on the current page, rebuilt by fillStockList and handed to the
     * user data store when a row is clicked.
     */
    private List<StockInfo> stockList = new ArrayList<StockInfo>();
    /**
     * 是否开启自动刷新
     */
    protected boolean autoRefresh = true;
    
    /**
     * Casts the parent to ListView, so the list set up in onContentChanged must be a ListView
     * subclass.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };

    /**
     * 列表PULL HListView
     */
    protected PullHListView listView;

    /**
     * 列表适配器
     */
    protected StockListAdapter adapter;

    /**
     * 列表布局
     */
    private LinearLayout headerLayout;

    /**
     * 内容布局
     */
    private LinearLayout contentLayout;

    /**
     * Column names and types copied into arrays, with count taken from the names list.
     */
    protected ColumnInfo columnInfo;

    protected int[] columnIds;
    protected String[] columnNames;
    protected int defaultSortIndex;
    protected byte[] columnFlags;
    protected byte[] columnKinds;

    protected ArrayList<CodeInfo> codeList;

    protected List<CodeInfo> codeInfos;

    protected OnTitleClickedListener titleClickListener;

    public interface OnTitleClickedListener {
        public void onTitleClicked(int fieldId);
    }

    /**
     * Holds column names and types as arrays; count is the number of names given.
     */
    public class ColumnInfo {
        public String[] names;
        public Integer[] types;
        public int count;

        public ColumnInfo(List<String> names, List<Integer> types) {
            this.names = names.toArray(new String[] {});
            this.types = types.toArray(new Integer[] {});
            this.count = names.size();
        }
    }
    
    /**
     * 当自动推送处理完后检查当前页面显示的代码是否存在这次返回来的包中
     */
    private boolean containsCode(final AutoDataPacket rtdAutoPacket){
    	// Returns false when codeInfos is null or empty, and stops at the first code the packet
    	// matches.
    	boolean contain = false;
    	if(codeInfos != null && codeInfos.size() > 0){
    		for(int i = 0; i < codeInfos.size(); i++){
    			CodeInfo code = codeInfos.get(i);
    			boolean hasCode = rtdAutoPacket.matchesCode(code);
    			if(hasCode){
    				contain = true;
    				break;
    			}
    		}
    	}
    	return contain;
    }

    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // Pushes are ignored until a page has been loaded into the adapter; the code check and
        // redraw run on the UI thread.
        if (adapter != null && adapter.getPacket() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(containsCode(rtdAutoPacket)){
                		// Passes the push data together with the current sort direction, the
                		// column kind one slot after sortColumnIndex and the field id at
                		// sortColumnIndex.
                		adapter.updateAutoData(rtdAutoPacket, sortAscending, columnKinds[sortColumnIndex + 1], Integer
                                .valueOf(columnIds[sortColumnIndex]));
                		adapter.notifyDataSetChanged();
                	}
                }
            });
        }

    }

    /**
     * 恢复Activity状态，忽略恢复过程中的异常
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from the default restore is printed and swallowed, so the activity goes on
        // without the saved view state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        return this.codeInfos;
    }

    /**
     * 生成下一个请求序号
     */
    protected short applyTextScale() {
        // Increments, then wraps with modulo 499: 497 gives 498, and 498 gives 499 % 499 = 0. Each
        // call therefore yields a new value in 0..498.
        requestSeq++;
        requestSeq %= 499;
        return requestSeq;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The list must use id R.id.HList; the header and content layouts are looked up but may be
        // absent.
        listView = (PullHListView) findViewById(R.id.HList);

        if (listView == null) {
            throw new RuntimeException(
                    "Your content must have a ListView or a HListView whose id attribute is "
                            + "'android.R.id.list' or 'R.id.HList'");
        }
        listView.setOnItemClickListener(itemClickListener);
        headerLayout = (LinearLayout) findViewById(R.id.list);
        contentLayout = (LinearLayout) findViewById(R.id.content);

    }

    /**
     * 每页显示的项目数量
     */
    public int getPageCount() {
        return pageSize;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Menu items from other menus carry no adapter menu info, so the failed cast makes
            // this call return false.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            // if the menu item doesn't belong to the context menus, we should
            // ignore this call.
            return false;
        }
        StockInfo minfo = new StockInfo();
        // Builds a StockInfo from the long-pressed row. Field 1 is the name. Fields 2 and 49 are
        // price strings divided by 1000, so "12340" gives 12.34. A parse failure is swallowed, and
        // if field 2 fails, field 49 is not read.
        QuoteMacsSortPacket quoteMacsSortPacket = (QuoteMacsSortPacket) adapter.getItem(info.position);
        minfo.setCodeInfo(quoteMacsSortPacket.getCodeInfo());
        minfo.setStockName(quoteMacsSortPacket.getSortFieldDataToStr((byte) 1));
        try{
        	String sNO = quoteMacsSortPacket.getSortFieldDataToStr((byte) 2);
        	minfo.setNewPrice(Float.parseFloat(sNO)/1000);
        	
        	sNO = quoteMacsSortPacket.getSortFieldDataToStr((byte) 49);
        	minfo.setPrevClosePrice(Float.parseFloat(sNO)/1000);
        }catch (Exception e) {

        }
        switch (item.getItemId()) {
        case MENU_ITEM_FENSHI:
            // 上下文菜单中“分时”菜单项被点击时触发的事件
            PageNavigator.openStockPage(this, FenshiActivity.class, minfo);
            break;
        case MENU_ITEM_COLLIGATE:
            // 上下文菜单中“综合”菜单项被点击时触发的事件
            PageNavigator.openStockPage(this, "1-6", minfo);
            break;
        case MENU_ITEM_KLINE:
            // 上下文菜单中“K线”菜单项被点击时触发的事件
             PageNavigator.openStockPage(this, KlineActivity.class, minfo);
            break;
        case MENU_ITEM_CHENGJIAOMINGXI:
            // 上下文菜单中“逐笔成交明细”菜单项被点击时触发的事件
            PageNavigator.openStockPage(this, ChengjiaomingxiActivity.class, minfo);
            break;
        case MENU_ITEM_F10:
            // 上下文菜单中“F10”菜单项被点击时触发的事件
            PageNavigator.openStockPage(this, NewF10QuoteActivity.class, minfo);
            break;
        case MENU_ITEM_ADD_MY_STOCK:
        	// The toast appears only when the store reports a change and the row has a code.
        	boolean added = PASApplication.getInstance2().getUserDataStore().addMyStock(minfo.getCodeInfo());
        	if(added && minfo.getCodeInfo() != null){
        		StringUtils.showToast(this, minfo.getStockName() + " 添加成功");
        	}
        	break;
        case MENU_ITEM_DEL_MY_STOCK:
        	boolean deleted = PASApplication.getInstance2().getUserDataStore().removeMyStock(minfo.getCodeInfo());
        	if(deleted && minfo.getCodeInfo() != null){
        		StringUtils.showToast(this, minfo.getStockName() + " 删除成功");
        	}
        	break;
        case MENU_ITEM_STOCK_DDE:
            //打开个股DDE
            openStockDetail(minfo);
            break;
         // Ids not listed here go to the default handling; every listed id returns true.
         default:
             return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * 保存当前列表中的股票后打开个股DDE
     */
    private void openStockDetail(StockInfo stockInfo) {
        // Walks every row of the packet that the adapter returns for position 0, moving its cursor
        // with setIndex. Rows with code type 0 are skipped. The list is stored before the DDE page
        // opens.
        QuoteMacsSortPacket tmpMacsPacket = (QuoteMacsSortPacket) adapter.getItem(0);
        ArrayList<StockInfo> stockInfos = new ArrayList<StockInfo>();
        int length = tmpMacsPacket.getDataSize();
        for (int i = 0; i < length; i++) {
            tmpMacsPacket.setIndex(i);
            CodeInfo codeInfo = tmpMacsPacket.getCodeInfo();
            if (codeInfo.getCodeType() != 0) {
                StockInfo sInfo = new StockInfo();
                sInfo.setStockName(tmpMacsPacket.getSortFieldDataToStr((byte) 1));
                sInfo.setCodeInfo(codeInfo);
                try {
                	String sNO = tmpMacsPacket.getSortFieldDataToStr((byte) 2);
                	sInfo.setNewPrice(Float.parseFloat(sNO)/ 1000);
                	
                	sNO = tmpMacsPacket.getSortFieldDataToStr((byte) 49);
                	sInfo.setPrevClosePrice(Float.parseFloat(sNO)/ 1000);
                } catch (Exception e) {

                }
                stockInfos.add(sInfo);
            }
        }
        PASApplication.getInstance2().getUserDataStore().setStocks(stockInfos);
        PageNavigator.openStockPage(this, StockDDEActivity.class, stockInfo);
    }

    // 外部订阅列表标题被点击事件
    public void setOnTitleClickedListener(OnTitleClickedListener l) {
        this.titleClickListener = l;
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Setting the content view triggers onContentChanged, which assigns listView before it is
        // used below.
        setContentView(R.layout.quote_index_activity);

        // The first request is queued on mHandler instead of run inline. When mHandler runs on
        // this thread, it goes out after pageSize, the column arrays and the adapter below are
        // set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        });

        // The page size comes from the config here; changeMarket later resets it to 20.
        loadListSize();

        if (contextMenuEnabled) {
            registerForContextMenu(listView);
        }
        listView.setTextFilterEnabled(false);
        listView.requestFocus();
        listView.requestFocusFromTouch();
        listView.setTitleBackground(R.color.quote_title_bg_color);
        listView.setTextColor3(ColorUtil.getColor(R.color.quote_title_text_color));
        initViews();
        ensureMoreMenuDialog();
        // pageListener is still null unless a subclass set it in initViews; with null,
        // setPageListener installs the default pager.
        if (pageListenerEnabled) {
            setPageListener(pageListener);
        }
    }

    /**
     * 向上翻页前被调用的钩子
     */
    protected void cancelNotification() {
    }

    /**
     * 向下翻页前被调用的钩子
     */
    protected void isActivityInMenu() {
    }

    // 分页控件事件
    private HListPageListener pageListener;

    public void setPageListener(HListPageListener pagerListener) {
        pageListener = pagerListener;
        // A null listener installs the default up/down pager, which works on the shared offset
        // fields.
        if (pageListener == null) {
            listView.setPagerListener(new HListPageListener() {
                @Override
                public void up() {
                    // On the first page, pulling up re-clicks the current sort header when a sort
                    // field and column are set, so the header click logic flips or resets the
                    // order. Otherwise it only shows a toast. refresh ends the pull in both cases.
                    if (currentOffset == 0) {
                        if (sortFieldId != 0 && sortColumnIndex != 0) {
                            listView.getChildView(sortColumnIndex).performClick();
                            StringUtils.showToast("切换排序");
                        } else {
                            StringUtils.showToast("已经是第一页");
                        }
                        listView.refresh();
                    } else {
                        // Moves back one page, for example from offset 40 to 20; currentOffset
                        // changes only when the reply arrives in mHandler.
                        pageOffset = (short) (currentOffset - pageSize);
                        cancelNotification();
                        requestData();
                    }
                }

                @Override
                public void down() {
                    // hasMore is set by computePageCount from the size of the last reply.
                    if (!hasMore) {
                        StringUtils.showToast("已经是最后一页了");
                        listView.refresh();
                    } else {
                        pageOffset = (short) (currentOffset + pageSize);
                        isActivityInMenu();
                        requestData();
                    }
                }
            });
        } else {
            listView.setPagerListener(pageListener);
        }
    }

    /**
     * 根据列信息初始化表头和列表适配器
     */
    protected void ensureMoreMenuDialog() {
        // Rebuilds the field-id-to-name map from the subclass arrays; ids of -1 mark columns that
        // cannot be sorted. columnNames must be at least as long as columnIds.
        columnTitles.clear();
        sortFieldName = "";
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] != -1) {
                    columnTitles.put(columnIds[i], columnNames[i]);
                }
            }
        }

        if (columnTitles.get(sortFieldId) != null) {
            sortFieldName = columnTitles.get(sortFieldId);
        }

        listView.setColumnCount(defaultSortIndex);
        listView.setTitles(columnNames, columnIds, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pre = sortFieldId;
                if (v instanceof TextView && v.getTag() != null) {
                    // The header view's tag holds its column index, which indexes columnIds.
                    int clickedIndex = (Integer) v.getTag();
                    if (columnIds[clickedIndex] != -1) {
                        if (columnTitles.get(sortFieldId) != null) {
                            // Restores the old sort column's plain name, removing the arrow that
                            // buildTitle appended.
                            listView.setTitleText(sortColumnIndex, columnTitles.get(sortFieldId));
                        }
                        sortColumnIndex = clickedIndex;
                        sortFieldId = columnIds[sortColumnIndex];
                        if (titleClickListener != null) {
                            titleClickListener.onTitleClicked(sortFieldId);
                        }
                        // A click on the same column toggles sortAscending between 1 (↓) and 0
                        // (↑). With resetSortOnSame, a click while already at 0 returns to column
                        // 0 and defaultSortFieldId instead. A click on a new column starts at 1.
                        // Paging restarts at offset 0 each time.
                        if (pre == sortFieldId) {
                            if (resetSortOnSame) {
                                if (sortAscending == 0 && sortFieldId != 0) {
                                    sortColumnIndex = 0;
                                    sortFieldId = defaultSortFieldId;
                                    sortFieldName = null;
                                } else {
                                    sortAscending ^= 1;
                                }
                            } else {
                                sortAscending ^= 1;
                            }
                        } else {
                            sortAscending = 1;
                        }
                        currentOffset = pageOffset = 0;
                        if (columnTitles.get(sortFieldId) != null) {
                            sortFieldName = columnTitles.get(sortFieldId);
                        }
                        setCustomeTitle(buildTitle());
                        requestData();
                    }
                }
            }
        });
        // The adapter is rebuilt on every call, so it must run after the subclass has set
        // columnKinds and defaultSortIndex.
        adapter = new StockListAdapter(this, columnKinds, defaultSortIndex);
        listView.setAdapter(adapter);
        // Adds about 6.67 dp of padding on the right and bottom of the list content.
        int v = StringUtils.dip2px(6.67f);
        listView.setContentPadding(0, 0, v, v);
    }

    /**
     * 加载页码大小
     */
    protected void loadListSize() {
        // Reads "list_size" from the config and narrows it to short.
        pageSize = (short) this.getWinnerApplication().getConfigManager().getInt("list_size");
    }

    /**
     * 请求行情列表数据
     */
    protected void requestData() {
    	// Drops any registered push request first; while the activity is resumed a new one is registered
    	// for the page and sort now asked for.
    	RequestSender.removeAutoRequest(sortRequest);
    	// Each re-registration takes a new sequence number from applyTextScale, so replies to the
    	// old push request stop matching requestSeq.
    	if (autoRequestAdded) {
    		sortRequest = new SortRequest(marketType, pageOffset, (short) (pageSize + 1), sortFieldId,
    				sortAscending, columnFlags, codeList, mHandler, applyTextScale());
    		RequestSender.addAutoRequest(sortRequest);
    	}
        // With no market and no code list, nothing is sent and the shown list is emptied instead.
        if (marketType == INVALID_MARKET_TYPE && (codeList == null || codeList.size() == 0)) {
            if (adapter != null) {
                adapter.setCount(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        } else {
            // One row more than the page is requested, so computePageCount can tell whether a next
            // page exists; the returned id is kept to match the reply.
            requestId = TradeRequestSender.sendSortRequest(marketType, pageOffset, (short) (pageSize + 1),
                    sortFieldId, sortAscending, columnFlags, codeList, mHandler);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// 开启自动推送
        if (autoRefresh) {
            // Registers push updates for the page and sort currently shown, and this activity for
            // ReceiveAuto packets.
            sortRequest = new SortRequest(marketType, pageOffset, (short) (pageSize + 1), sortFieldId,
                    sortAscending, columnFlags, codeList, mHandler, applyTextScale());
            RequestSender.addAutoRequest(sortRequest);
            autoRequestAdded = true;
        }
        AutoPushRegistry.register(this);
    }
    
    @Override
    protected void onPause() {
        // Cleared before removal, so a requestData during the pause does not register a new push
        // request.
        autoRequestAdded = false;
        if (sortRequest != null) {
            RequestSender.removeAutoRequest(sortRequest);
        }
        super.onPause();
        AutoPushRegistry.unregister(this);
    }

    /**
     * 数据刷新事件
     */
    protected void onDataUpdated() {

        // Runs after codeInfos has been replaced, so the registry is refreshed with the codes
        // getCodeInfos now returns.
        AutoPushRegistry.refresh(this);

    }

    /**
     * 更新分页相关的UI和变量的值
     * 
     * @param dataSize
     *            行情服返回的原始数据大小，比实际页面大１
     * @return 页面实际的数据大小
     */
    protected int computePageCount(int dataSize) {
        // With pageSize 20, a reply of 21 rows shows 20 and sets hasMore; a reply of 15 or 0 rows
        // shows all of them and clears hasMore. hasPrevious is true whenever currentOffset is not
        // 0.
        int count = 0;
        if (dataSize == pageSize + 1) {
            count = pageSize;
            hasMore = true;
        } else {
            count = dataSize;
            hasMore = false;
        }
        hasPrevious = currentOffset == 0 ? false : true;
        return count;
    }

    /**
     * 在更新列表数据之前被调用的事件
     */
    protected void onBeforeRefresh() {
    }

    /**
     * 在请求的页偏移生效后被调用的事件
     */
    protected void onAfterRefresh() {
    }

    /**
     * 用于处理事情通知等非标准行情返回结果的钩子
     * 
     * @param event
     *            事件
     */
    protected void onOtherEvent(NetworkEvent event) {
    }

    /**
     * 改变市场类型
     * 
     * @param marketType
     *            要改变到的市场
     * @param marketName
     *            市场的名称（用于展示时用）
     */
    protected void changeMarket(int marketType, String marketName) {
        // Switching market restarts at offset 0 with a fixed page size of 20 and rebuilds the
        // title before requesting.
        this.marketName = marketName;
        this.marketType = marketType;
        currentOffset = pageOffset = 0;
        pageSize = 20;
        setCustomeTitle(buildTitle());
        requestData();
    }
    
    /**
     * 填充列表数据
     * @param dataSortPacket 行情排序数据包
     * @param count 数据条数
     */
    protected void fillStockList(MacsSortPacket dataSortPacket, int count){
    	// Uses the same field reads as the context menu: field 1 is the name, and fields 2 and 49
    	// are divided by 1000, with parse errors swallowed.
    	stockList.clear();
    	for (int i = 0; i < count; i++) {
    		dataSortPacket.setIndex(i);
    		StockInfo stockInfo = new StockInfo();
    		stockInfo.setStockName(dataSortPacket.getSortFieldDataToStr((byte) 1));
    		stockInfo.setCodeInfo(dataSortPacket.getCodeInfo());
    		try{
            	String sNO = dataSortPacket.getSortFieldDataToStr((byte) 2);
            	stockInfo.setNewPrice(Float.parseFloat(sNO)/1000);
            	
            	sNO = dataSortPacket.getSortFieldDataToStr((byte) 49);
            	stockInfo.setPrevClosePrice(Float.parseFloat(sNO)/1000);
            }catch (Exception e) {

            }
    		
    		
    		stockList.add(stockInfo);
    	}
    }

    /**
     * 外部调用，修改排序顺序时触发
     * 
     * @param ascending
     *            是否是升序
     */
    protected void setSortOrder(byte ascending) {
        // Only the direction changes; the current page offset and sort field are kept.
        this.sortAscending = ascending;
        requestData();
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        StockInfo stockInfo = new StockInfo();
        // Looks the row up by id, not position. The page's stock list is saved to the user data
        // store before page "1-6" opens.
        if (adapter != null && adapter.getItem((int) id) instanceof QuoteMacsSortPacket) {
            QuoteMacsSortPacket quoteMacsSortPacket = (QuoteMacsSortPacket) adapter.getItem((int) id);
            stockInfo.setCodeInfo(quoteMacsSortPacket.getCodeInfo());
            stockInfo.setStockName(quoteMacsSortPacket.getSortFieldDataToStr((byte) 1));
            PASApplication.getInstance2().getUserDataStore().setStocks(stockList);
            PageNavigator.openStockPage(this, "1-6", stockInfo);
        }
    }

    /**
     * 构建标题
     */
    @Override
    public CharSequence getCustomeTitle() {
        return buildTitle();
    }

    protected String buildTitle() {
        // sortAscending 0 shows ↑ and any other value shows ↓. A sortFieldId of 0 shows the name
        // without an arrow. Updating the header is a side effect; the returned title is the market
        // name, or "" when it is null.
        String jt = "↓";

        if (sortAscending == 0) {
            jt = "↑";
        }

        if (sortFieldId == 0) {
            if (sortFieldName != null && sortFieldName.trim().length() != 0) {
                listView.setTitleText(sortColumnIndex, sortFieldName);
            }
        } else {
            if (null != sortFieldName && !("".equalsIgnoreCase(sortFieldName.trim()))) {
                listView.setTitleTextOnUiThread(sortColumnIndex, sortFieldName + jt);
            }
        }

        if (marketName == null) {
            marketName = "";
        }
        return marketName;
    }

    private GridView moreMenuGrid2;

    private Dialog moreMenuDialog2;

    public void setTitleMoreMenuItems(MenuItem2[] menus, int textsize, int leftPadding, int topPadding,
            int columns) {
        // The more-menu dialog is created on first use. setMoreMenuGravityY, dismissMoreMenu and
        // showTitleMoreMenuDialog need it to exist, so this method must run before them.
        ensureMoreMenu();

        ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        for (int i = 0; i < menus.length; i++) {
            items.add(menus[i]);
        }

        MoreMenuAdapter adapter = new MoreMenuAdapter(getApplicationContext(), items, textsize);
        adapter.setOnMenuItemClickListener(new MoreMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem2 menu, View view) {
                dismissMoreMenu();
                handleHistoryMenuItem(view, menu);
            }
        });

        moreMenuGrid2.setAdapter(adapter);
        // A column count of 0 keeps the count from the inflated layout.
        if (columns != 0) {
            moreMenuGrid2.setNumColumns(columns);
        }
    }

    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
            // Clicks on disabled item views are ignored; a null view is treated as enabled.
            if (view == null || view.isEnabled()) {
                dismissMoreMenu();
                handleHistoryMenuItem(view, item);
            }
        }
    };

    private void ensureMoreMenu() {
        // The grid and dialog are built once and reused for later menu item sets.
        if (moreMenuDialog2 == null) {
            moreMenuGrid2 = (GridView) LayoutInflater.from(this).inflate(
                    R.layout.winner_moremenu, null);
            moreMenuGrid2.setOnItemClickListener(moreMenuItemClickListener);
            moreMenuDialog2 = createMoreMenuDialog(moreMenuGrid2);
        }
    }

    protected void setMoreMenuGravityY(int y) {
        // Pins the dialog to the top of the window at vertical offset y.
        moreMenuDialog2.getWindow().getAttributes().gravity = Gravity.TOP;
        moreMenuDialog2.getWindow().getAttributes().y = y;
    }

    protected void dismissMoreMenu() {
        moreMenuDialog2.dismiss();
    }

    public void showTitleMoreMenuDialog() {
        moreMenuDialog2.show();
    }

    /**
     * 初始化组件的方法
     */
    protected abstract void initViews();

    public Handler mHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Ends the pull indicator for every message, whether or not it matches a request.
            listView.refresh();
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent networkEvent = (NetworkEvent) msg.obj;

                // 判断请求来源
                if (networkEvent.getEventId() == requestId || networkEvent.getEventId() == requestSeq) {
                    // 解析
                    MacsSortPacket packet = null;
                    switch (networkEvent.getFunctionId()) {
                    case 5019:
                    case 5011:
                    case 5009:
                        // Only a reply to the explicit request makes the requested offset current;
                        // push replies keep the current offset.
                        if (requestId == networkEvent.getEventId()) {
                            currentOffset = pageOffset;
                            onAfterRefresh();
                        }

                        // Function 5009 is parsed as a plain sort packet, 5011 and 5019 as
                        // multi-sort packets; both are read through their MacsSortPacket base type.
                        if (networkEvent.getFunctionId() == 5009) {
                            packet = new QuoteMacsSortPacket(networkEvent.getMessageBody());
                        } else {
                            packet = new QuoteMultiSortPacket(networkEvent.getMessageBody());
                        }

                        // The raw row count includes the extra probe row, which computePageCount
                        // drops.
                        int count = computePageCount(packet.getDataSize());
                        onBeforeRefresh();

                        // 列表数据、前后页标志、刷新UI等等
                        if (count == 0) {// 无数据情况不清adapter数据
                            // An empty reply fills the adapter only if it has no packet yet, so
                            // rows already shown are not wiped.
                            if (adapter != null && adapter.getPacket() == null) {
                                fillStockList(packet, count);
                                adapter.setData(packet, count);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            fillStockList(packet, count);
                            if (adapter != null) {
                                adapter.setData(packet, count);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        // Only replies to an explicit request scroll back to the top; push
                        // refreshes keep the scroll position.
                        if (requestId == networkEvent.getEventId()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(0);
                                }
                            });
                        }

                        codeInfos = StringUtils.toCodeInfoList(packet);
                        onDataUpdated();

                        if (sortRequest != null) {
                            // Moves the push request to the offset now shown and takes a new
                            // sequence number, which later push replies must carry to match.
                            sortRequest.setOffset(currentOffset, applyTextScale());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 更新分页控件
                                String tip;
                                // Without a fixed pageNumber, the page is derived from the offset:
                                // offset 40 with page size 20 gives 40 / 20 + 1 = 3.
                                int pageIndex = pageNumber;
                                if (pageNumber == -1) {
                                    pageIndex = (currentOffset / pageSize) + 1;
                                    tip = "第" + pageIndex + "页";
                                } else {
                                    tip = "第" + pageNumber + "页";
                                }
                                listView.setPullModes(pageIndex, hasPrevious, hasMore);

                                StringUtils.showToast(tip);

                            }
                        });
                        break;
                    default:
                        // Replies with other function ids are handed to the onOtherEvent hook.
                        onOtherEvent(networkEvent);
                        break;
                    }
                }
            }
        }

        @Override
        public void errorResult() {
            // On a failed request, only the pull indicator is reset; the shown data stays.
            listView.refresh();
        }
    };
    
}
