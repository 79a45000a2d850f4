/*
 * Base screen for a single-stock quote page. It reads the stock from the launching Intent and
 * builds a custom title bar with the name, code, flag icons and previous/next arrows, and
 * subclasses load another stock from the user's stock list through loadPreviousStock and
 * loadNextStock. Horizontal swipes, fed in by dispatchTouchEvent, move through the page ids in
 * pageIds by finishing this activity and opening the neighbour page, skipping disabled functions
 * and debouncing with a static timestamp. setStock fills pageIds and the stock field, which the
 * swipe and menu logic read, and the menus pick and disable entries by the stock's code type.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.navigation.AppConfig;
import com.wellebex.winner.pazq.application.navigation.MenuContent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.StockDDEActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.kline.KlineActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stockblock.StockBlockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.ColligateDataModel;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *          面向对象：个股页面
 *          功能说明：行情-个股-各类页面的抽象
 * </pre>
 */
public abstract class AbstractStockActivity extends AbstractActivity {

	public static final String tag = "AbstractStockActivity";
	/** 内容View的左右滑动Listener */
	protected GestureDetector gestureDetector;
	/** 待展示的个股 */
	protected StockInfo stock;

	/** 标题栏上的个股标记图标 **/
	protected ImageView stockFlagOneView;
	protected ImageView stockFlagTwoView;

    protected ImageButton shareButton2;

	private Intent intent;
	/**
	 * Set by onWellebexCreate, onNewIntent and onRestart, then consumed and cleared by onStart, so
	 * each start needs a fresh set.
	 */
	private boolean initialized;

	private ImageButton leftButton;
	private ImageButton rightButton;
	
    /**
     * Shared by the search, left-arrow and right-arrow buttons. The left arrow steps to the
     * previous stock in the list and the right arrow to the next; both report the same tracking
     * event.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
	            case R.id.home_button:
	            	handleLeftHomeButton();
	            	break;
	            case R.id.search_button:
	            	handleRightHomeButton2(getClass().getName());
	            	EventTracker.onEvent(AbstractStockActivity.this, "search", "market");
	                break;
	            case R.id.left_button:
	            	ensureMoreMenuDialog();
	            	EventTracker.onEvent(getWinnerApplication().getBaseContext(), "triangle", "stock_detail");
	            	break;
	            case R.id.right_button:
	            	moveToNextStock();
	            	EventTracker.onEvent(getWinnerApplication().getBaseContext(), "triangle", "stock_detail");
	                break;
	            default:
	            	break;
            }
            
        }

    };

    /**
     * Ordered cycle of page ids that swipes walk through; getLeftPageId and getRightPageId wrap
     * around it. It stays empty until a non-null stock reaches setStock, and both lookups then
     * return null.
     */
    private List<String> pageIds = new ArrayList<String>();
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The stock comes from the "stock_key" extra; setStock runs before initialized is set, so
		// the menu and pageIds exist before onStart checks the flag.
		intent = getIntent();
		stock = (StockInfo) intent.getSerializableExtra("stock_key");
		setStock(stock);
		initialized = true;
	}

	@Override
	protected boolean hasCustomTitleBar() {
		// Every view looked up below must exist in abstract_stock_winner_title, since each is
		// dereferenced right away. Both flag icons start hidden and are shown only by
		// isActivityInMenu.
		int titleLayout = R.layout.abstract_stock_winner_title;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayout);
		titleWidget = (RelativeLayout) findViewById(R.id.screen);
		titleText = (TextView) findViewById(R.id.title_text);
		childTitleText = (TextView) findViewById(R.id.title_child);
		stockFlagOneView = (ImageView) findViewById(R.id.stock_flag_one_view);
		stockFlagTwoView = (ImageView) findViewById(R.id.stock_flag_two_view);
		stockFlagOneView.setVisibility(View.GONE);
		stockFlagTwoView.setVisibility(View.GONE);
		homeButton = (ImageButton) findViewById(R.id.home_button);
		homeButton.setOnClickListener(getTitleClickListener());
		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(clickListener);
		leftButton = (ImageButton) findViewById(R.id.left_button);
		rightButton = (ImageButton) findViewById(R.id.right_button);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		// A "title" extra wins over getCustomeTitle, but when a stock is set the runnable from
		// isActivityInMenu replaces it with the formatted stock name.
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			titleText.setText(title);
		} else {
			titleText.setText(getCustomeTitle().toString().trim());
		}

        shareButton2 = (ImageButton) findViewById(R.id.share_btn);
		isActivityInMenu();
		return true;
	}
	protected void isActivityInMenu(){
		// The body touches views, so it is posted to the UI thread; if the caller is already on
		// that thread it runs at once.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
				//个股行情左右箭头的判断
				//有个股行情数据
				if(stocks!=null&&stocks.size()>1&&stock!=null){
					// The left arrow hides only when the stock is first in the list and the right
					// arrow only when it is last, so a stock missing from the list shows both. In
					// a list of 3 with the stock at index 2, left shows and right hides.
					if(stocks.contains(stock)&&stocks.indexOf(stock)==0){//第一条
						leftButton.setVisibility(View.GONE);
					}else{
						leftButton.setVisibility(View.VISIBLE);
					}
					if(stocks.contains(stock)&&stocks.indexOf(stock)==stocks.size()-1){//最后一条
						rightButton.setVisibility(View.GONE);
					}else{
						rightButton.setVisibility(View.VISIBLE);
					}
					// The flag icons are updated only in this branch, so with a list of one stock
					// they keep their earlier state. Type 1 shows the rong drawable in the second
					// slot, 2 and 4 show tong there, 3 shows rong then tong, 0 hides both, and any
					// other value leaves them unchanged.
					int markType = stock.getCodeType();
					
					// 按个股标记类型显示标签图标
					switch (markType) {
					case 0:
						stockFlagOneView.setVisibility(View.GONE);
						stockFlagTwoView.setVisibility(View.GONE);
						break;
					case 1:
						stockFlagTwoView.setImageResource(R.drawable.rong);
						stockFlagTwoView.setVisibility(View.VISIBLE);
						stockFlagOneView.setVisibility(View.GONE);
						break;
					case 2:
						stockFlagTwoView.setImageResource(R.drawable.tong);
						stockFlagTwoView.setVisibility(View.VISIBLE);
						stockFlagOneView.setVisibility(View.GONE);
						break;
					case 3:
						stockFlagOneView.setImageResource(R.drawable.rong);
						stockFlagOneView.setVisibility(View.VISIBLE);
						stockFlagTwoView.setImageResource(R.drawable.tong);
						stockFlagTwoView.setVisibility(View.VISIBLE);
						break;
					case 4:
						stockFlagTwoView.setImageResource(R.drawable.tong);
						stockFlagTwoView.setVisibility(View.VISIBLE);
						stockFlagOneView.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					childTitleText.setVisibility(View.VISIBLE);
				}else{
					// A null list, a list of at most one stock, or a null stock leaves nothing to
					// step through, so both arrows hide.
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.GONE);
					childTitleText.setVisibility(View.VISIBLE);
				}
				if(stock!=null){
					titleText.setText(StringUtils.formatName(stock.getStockName()));
					childTitleText.setText(stock.getCode());
				}
			}
		});
	
	}
	
	/**
	 * initBottomMenu runs even for a null stock. A null stock keeps the current field unchanged.
	 */
	protected void setStock(StockInfo stock) {
		initBottomMenu();
		if (stock != null) {
			this.stock = stock;
			// pageIds depends on the stock's code info, so it is rebuilt only once a non-null
			// stock is stored.
			applyTextScale();
		}
	}
	private void applyTextScale() {
		// Clearing first keeps repeated calls from piling up ids. Every branch adds 1-6-1, 1-6-2
		// and 1-6-3 in that order, so the swipe cycle is the same three pages for index,
		// margin-market and other stocks.
		pageIds.clear();
		if(stock!=null){
			int type = stock.getCodeInfo()
					.getCodeType();
			if (StringUtils.isIndexType(type)) {// 指数
				pageIds.add("1-6-1");
				pageIds.add("1-6-2");
				pageIds.add("1-6-3");
			}else if(16384==stock.getCodeInfo().getMarket() && PASApplication.getInstance2().getConfigManager().getBoolean("margin_enabled")){
				// 融资融券标的信息
				pageIds.add("1-6-1");
				pageIds.add("1-6-2");
				pageIds.add("1-6-3");
			}else{// 其它
				pageIds.add("1-6-1");
				pageIds.add("1-6-2");
				pageIds.add("1-6-3");
			}
		}
	}
	/**
	 * 切换到列表中的上一只个股
	 */
	protected void ensureMoreMenuDialog() {
		// Index 0 is the fallback when the stock is null or not matched by code, so the step back
		// then lands on the last entry. An empty or null list opens nothing.
		int index = 0;
		List<StockInfo> stockList = PASApplication.getInstance2().getUserDataStore().getStockList();
		if(stockList!=null&&!stockList.isEmpty()){
			if(stock!=null){
				for (int i = 0; i < stockList.size(); i++) {
					if(stockList.get(i).getCodeInfo().isSameCode(stock.getCodeInfo())){
						index= i;
						break;
					}
				}
			}
			// Adding the size before subtracting keeps the modulo non-negative. With 4 stocks and
			// index 0: (0 + 4 - 1) % 4 = 3, the last one.
			StockInfo stockInfo = stockList.get((index +stockList.size()- 1) % stockList.size());
			loadPreviousStock(stockInfo);
		}
		
	}

	protected abstract void loadPreviousStock(StockInfo stock);
	
	/**
	 * Moves forward one place, wrapping around. An unmatched stock counts as index 0, so this
	 * opens entry 1. An empty list opens nothing.
	 */
	protected void moveToNextStock() {
		int index = 0;
		List<StockInfo> stockList = PASApplication.getInstance2().getUserDataStore().getStockList();

		if(stockList!=null&&stock!=null){
			for (int i = 0; i < stockList.size(); i++) {
				if(stockList.get(i).getCodeInfo().isSameCode(stock.getCodeInfo())){
					index= i;
					break;
				}
			}
		}
		if(stockList!=null&&!stockList.isEmpty()){
			// With 3 stocks and the current one at index 2: (2 + 1) % 3 = 0, so it wraps to the
			// first.
			StockInfo stockInfo = stockList.get((index + 1) % stockList.size());
			loadNextStock(stockInfo);
		}
		
		
	}


	protected abstract void loadNextStock(StockInfo stock);
	
	@Override
	protected List<MenuItem2> getMenuItems() {
		// When the base list is empty it is returned as is. Otherwise the stock's type picks a
		// fixed set from the menu config, checked in order: index, Hong Kong, fund that is not an
		// option, option, then default. A null stock keeps the base items.
		List<MenuItem2> items = super.getMenuItems();
		if (items.size() == 0) {
			return items;
		}
		MenuItem2[] itemsData = null;
		if (stock != null) {
			// 按个股类别取对应的菜单项
			MenuContent menuContent = AppConfig.getStructProvider()
					.getMenuContent(AppConfig.MENU_KEY);
			if (StringUtils.isIndexType(stock.getCodeType())) {
				itemsData = menuContent.indexItems;
			} else if (StringUtils.isHkStock(stock.getCodeType())) {
				itemsData = menuContent.hkItems;
			} else if (StringUtils.isFundType(stock.getCodeType())&&!StringUtils.isOptionType(stock.getCodeType())) {
				itemsData = menuContent.fundItems;
			}  else if (StringUtils.isOptionType(stock.getCodeType())) {
				itemsData = menuContent.optionItems;
			} else {
				itemsData = menuContent.defaultItems;
			}

		}
		if (itemsData != null) {
			items.clear();
			for (int i = 0; i < itemsData.length; i++) {
				items.add(itemsData[i]);
			}
		}
		return items;
	}
	
	protected void openLeftPage() {
		// The activity finishes before opening the neighbour, so swiping replaces the page rather
		// than stacking it. A null page id is passed on unchanged.
		finish();
		Log.d("guaji", "startRightActivity");
		if (getLeftPageId() != null) {
			Log.d(tag, "leftId="+getLeftPageId());
		}
		PageNavigator.openStockPage(AbstractStockActivity.this, getLeftPageId(), stock);

	}

	protected void openRightPage() {
		finish();
		Log.d("guaji", "startLeftActivity");
		if (getRightPageId() != null) {
			Log.d(tag, "rightId="+getRightPageId());
		}
		
		PageNavigator.openStockPage(AbstractStockActivity.this, getRightPageId(), stock);

	}

	
	
	protected String getLeftPageId() {
		
		// The current page must be in pageIds, or null comes back. The do-while steps at least
		// once and keeps going past ids for which isFunctionEnabled is false. With [1-6-1, 1-6-2,
		// 1-6-3] at 1-6-1: (0 + 3 - 1) % 3 = 2 gives 1-6-3, and if that is disabled the next step
		// gives 1-6-2.
		int index = pageIds.indexOf(getActivityId());
		
		if (index == -1) {
			return null;
		}
		ConfigManager manager = PASApplication.getInstance2().getConfigManager();
		String pageId;
		// 跳过被隐藏的页面
		do {
			index = (index + pageIds.size() - 1) % pageIds.size();
			pageId = pageIds.get(index);
		} while (!manager.isFunctionEnabled(pageId));
		return pageId;
	}

	protected String getRightPageId() {
		int index = pageIds.indexOf(getActivityId());
		if (index == -1) {
			return null;
		}
		ConfigManager manager = PASApplication.getInstance2().getConfigManager();
		
		String pageId;
		// 跳过被隐藏的页面
		do {
			// Same walk as getLeftPageId, one place forward; from 1-6-3 at index 2, (2 + 3 + 1) %
			// 3 = 0 gives 1-6-1.
			index = (index + pageIds.size() + 1) % pageIds.size();
			pageId = pageIds.get(index);
		} while (!manager.isFunctionEnabled(pageId));
		return pageId;
	}

	private static final int CIRCLE_DISTANCE_LIMIT_DP = 30;
	private static final int CIRCLE_VERTICAL_DISTANCE_LIMIT_DP = 10;
	// 切屏时长
	private static final long TOUCH_TIME_INTERVAL = 500;
	// 角度范围
	private static final float DIAGONAL_DISTANCE_LIMIT_DP = 120.0f;

	protected void initGestureDetector() {
		// gestureDetector stays null until this is called, and dispatchTouchEvent then skips
		// gesture handling.
		gestureDetector = new GestureDetector(this, gestureListener);
	}

	protected GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		// These limits are the dp constants converted to pixels by the screen density, so they
		// can be compared with pixel scroll distances.
		private float hDistanceLimit = CIRCLE_DISTANCE_LIMIT_DP * Resources.getSystem().getDisplayMetrics().density;
		private float vDistanceLimit = CIRCLE_VERTICAL_DISTANCE_LIMIT_DP * Resources.getSystem().getDisplayMetrics().density;
		private float dDistanceLimit = DIAGONAL_DISTANCE_LIMIT_DP * Resources.getSystem().getDisplayMetrics().density;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX and distanceY are the movement since the previous scroll callback, and
			// distanceX is positive when the finger moves left. At density 2 the limits are 60, 20
			// and 240 px. A step of dx 80, dy 10 passes and opens the right page; dx 80, dy 30 is
			// rejected because 80 - 30 = 50 < 240.
			boolean result = false;

			// The do-while(false) lets each failed check break straight to returning false.
			do {

				// A false from the subclass blocks the swipe before any page lookup.
				if (!cancelNotification()) {
					break;
				}

				// Swipes closer than 500 ms to the last switch are dropped, so one drag cannot
				// switch pages twice.
				if (System.currentTimeMillis()
						- AbstractStockActivity.this.lastSwitchTime < TOUCH_TIME_INTERVAL) {
					break;
				}

				// 滑动距离判断
				if (Math.abs(distanceX) < Math.abs(distanceY)) {
					break;
				}

				// A scroll with enough vertical movement must be strongly horizontal. The gap
				// between |dx| and |dy| must reach 120 dp.
				if (Math.abs(distanceY) > vDistanceLimit) {

					if (Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < dDistanceLimit) {
						break;
					}

				}
				// The timestamp is written only after a page opens, so rejected swipes never
				// restart the 500 ms window.
				if (distanceX > hDistanceLimit) {
					if (getLeftPageId() == null) {
						break;
					}
					// 横屏下相邻页为1-6-1时不响应滑动
					if (getRightPageId() != null  
							&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
							&& getRightPageId().equals("1-6-1")) {
						break;
					}
					
					System.err.println("right " + distanceX + " y: "
							+ distanceY);
					openRightPage();
					lastSwitchTime = System.currentTimeMillis();
					result = true;
				} else if (distanceX < -hDistanceLimit) {
					if (getRightPageId() == null) {
						break;
					}
					// 横屏下相邻页为1-6-1时不响应滑动
					if (getLeftPageId() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getLeftPageId().equals("1-6-1")) {
						break;
					}
					System.err.println("left " + distanceX + " y: "
							+ distanceY);
					openLeftPage();
					lastSwitchTime = System.currentTimeMillis();
					result = true;
				}
			} while (false);
			return result;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e1, velocityX, velocityX);
		}
	};

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Gestures are fed only when AppConfig.mode is 2. The event still goes to super either
		// way, so child views receive it too.
		if (AppConfig.mode == 2) {

			if (gestureDetector != null)
				gestureDetector.onTouchEvent(ev);

		}

		return super.dispatchTouchEvent(ev);
	}


	/**
	 * 处理入口事件
	 * 
	 * @param item
	 */
	@Override
	protected boolean handleHistoryMenuItem(View v,MenuItem2 item) {
		// Returns true only for title ids mapped here, so unmatched items are left for other
		// handling. The buy item calls openTrade with true and the sell item with false; the other
		// items open a stock page class for the same stock.
		boolean result = false;
		switch (item.getTitleId()) {
		case R.string.mt_composite:
			PageNavigator.openStockPage((Context) AbstractStockActivity.this, ColligateActivity.class, stock);
			result = true;
			break;
		case R.string.mt_StockBlock:
			PageNavigator.openStockPage((Context) AbstractStockActivity.this, StockBlockActivity.class, stock);
			result = true;
			break;
		case R.string.mt_MaiRu:
			PageNavigator.openTrade(AbstractStockActivity.this, stock, true,
					false, 0);
			result = true;
			break;
		case R.string.mt_MaiChu:
			PageNavigator.openTrade(AbstractStockActivity.this, stock,
					false, false, 0);
			result = true;
			break;
		case R.string.mt_FenShi:
			PageNavigator.openStockPage(AbstractStockActivity.this, FenshiActivity.class, stock);
			result = true;
			break;
		case R.string.mt_KXian:
			PageNavigator.openStockPage(AbstractStockActivity.this, KlineActivity.class, stock);
			result = true;
			break;
		case R.string.mt_GeZi:
			PageNavigator.openStockPage((Context) AbstractStockActivity.this, StockInformationMoreActivity.class, stock);
			result = true;
			break;
		case R.string.mt_F10:
			PageNavigator.openStockPage(AbstractStockActivity.this, NewF10QuoteActivity.class, stock);
			result = true;
			break;
		case R.string.mt_MingXi:
			PageNavigator.openStockPage((Context) AbstractStockActivity.this, ChengjiaomingxiActivity.class, stock);
			result = true;
			break;
		case R.string.menu_dde:
			PageNavigator.openStockPage(AbstractStockActivity.this, StockDDEActivity.class, stock);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	
	@Override
	protected void updateMenuButtonState(MenuItem2 item,Button view) {
		// 指数禁用部分页面
		if(stock!=null){
			// For index types, items jumping to 1-6-4 or 1-6-5 are disabled and deselected before
			// the super call, which receives the already-disabled item.
			int type = stock.getCodeInfo().getCodeType();
			boolean indexOrBlock = StringUtils.isIndexType(type);
			String pageId = item.getJumpId();
			if (indexOrBlock && ("1-6-5".equals(pageId) || "1-6-4".equals(pageId))) {
				item.setEnabled(false);
				view.setEnabled(false);
				view.setSelected(false);
			}
		}
		super.updateMenuButtonState(item,view);
	}
	
	
	@Override
	public void setMoreMenuItems(List<MenuItem2> moreMenuItems, int textSize,
			int numColumns) {
		if(stock!=null){
			// The same index-type rule as updateMenuButtonState, with 1-23-1 also disabled. The
			// items are changed in place before super receives the list.
			int type = stock.getCodeInfo().getCodeType();

			boolean indexOrBlock = StringUtils.isIndexType(type);
			String pageId = null;
			for (int i = 0; i < moreMenuItems.size(); i++) {
				pageId = moreMenuItems.get(i).getJumpId();
				if (indexOrBlock && ("1-6-5".equals(pageId) || "1-23-1".equals(pageId) 
						|| "1-6-4".equals(pageId))) {
					moreMenuItems.get(i).setEnabled(false);
				}
			}
		}
		
		super.setMoreMenuItems(moreMenuItems, textSize, numColumns);
	}

    /**
     * Static, so the debounce is shared by all instances: the page opened by a swipe sees the
     * switch time recorded by the one that finished.
     */
    private static long lastSwitchTime;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stock is read from the new Intent and setStock runs before isActivityInMenu, so the
        // title bar shows the new stock.
        stock = (StockInfo) intent.getSerializableExtra("stock_key");
        setStock(stock);
		isActivityInMenu();
        initialized = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart does not go through onWellebexCreate, so the flag must be set here or the
        // following onStart would throw.
        initialized = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Throws when none of onWellebexCreate, onNewIntent or onRestart set the flag; clearing it
        // afterwards makes each later start depend on one of them running again.
        if (!initialized) {
            throw new RuntimeException(
                    "must call super.onHundunCreate() or super.onNewIntent()");
        }
        initialized = false;
    }
	
	
	protected abstract boolean cancelNotification();

	protected boolean isStockChanged() {
		
		// Compares this activity's stock with the one held by the shared head data model. It
		// returns true when the model has no stock or when the code or code type differs; when the
		// model holds a stock, this stock must be non-null.
		ColligateDataModel dataModel = ColligateHeadView.getColligateHeadDataModle();
		if (dataModel.getStock() == null) {
			
				return true;
			} else if(!dataModel.getStock().getCode().equals(stock.getCode()) 
					|| dataModel.getStock().getCodeType() != stock.getCodeType()) {
				return true;
			}
		return false;
	}
}
