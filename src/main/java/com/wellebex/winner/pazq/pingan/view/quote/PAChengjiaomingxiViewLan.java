/*
 * Shows one stock's trade ticks as list rows, each with a time, a price, a volume in lots and two
 * colours. setTickData rebuilds the whole list from a TickPacket snapshot. Live pushes reach
 * ReceiveAuto, which passes matching packets to setAutoData; it appends one row each time the
 * cumulative volume changes. Both paths run their work through post and share the lot size and the
 * previous buy and sell prices that choose the volume colour. GetBaseTime turns a tick's time
 * index into a time of day using the session list stored by saveOpenCloseTime. Push registration
 * follows window visibility.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.packet.protocol.market.quote.TickPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.packet.protocol.market.quote.QuoteMarketInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.TickDetailItem;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.TickDetailAdapter;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;

import java.util.ArrayList;
import java.util.List;

public class PAChengjiaomingxiViewLan extends ReflashListView implements AutoPushListener{
	protected final int LIST_PADDING = 16;
	protected final int PADDING_V = 5; 
	protected Context mContext = null;
	protected StockInfo stockObj = null;
	/**
	 * Page size in rows. setTickData compares the snapshot size against it, and
	 * adjustMinxiList4SearchData recomputes it from the view height.
	 */
	protected int mCounts = 50;
	protected float mTextSize = 14;
	protected int mFontHeight = 0;
	protected float mNumWidth = 0;
	/**
	 * Set through setType, where 3 is stored as 1. Value 2 stops live appends in setAutoData and
	 * adds time-title rows in adjustMinxiList4SearchData.
	 */
	protected byte type;
	protected boolean hasNextPage;
	protected boolean canMove;
	protected TickDetailAdapter adapter;
	protected int column;
	protected int itemNum;
	protected int startIndex;
	protected int mItemHeight = 0;
	/**
	 * Buy and sell prices of the last tick with non-zero volume. Zero means no such tick yet,
	 * which forces a fixed volume colour.
	 */
	protected float preBuyPrice = 0;
	protected float preSellPrice = 0;
	protected List<OpenCloseTime> OpenCloseTimeList = null;
	protected List<TickDetailItem> mingXiList = null;
	/**
	 * Lot size used to divide raw volume. Zero means unknown: the first push or snapshot fills it,
	 * and later calls keep it unless setHand replaces it.
	 */
	protected int hand = 0;
	protected float mPrevClosePrice;
	protected static final int ITEM_PADDING = 5;
	/**
	 * Cumulative volume from the last handled push. An unchanged total means no new trade, so no
	 * row is added.
	 */
	protected long lastTotalAmount;
	/**
	 * Stack of per-page counts of real tick rows, excluding time titles. It grows by one entry in
	 * adjustMinxiList4SearchData and shrinks by two in showUpData.
	 */
	protected List<Short> offsetList = new ArrayList<Short>();
	protected GestureDetector gestureDetector;
	protected OnPageMovedListener onPageMovedListener;
	protected Bitmap lineHBitmap;
	protected Bitmap lineHScaleBitmap;
	protected Bitmap lineVOriginalBitmap;
	protected Bitmap lineVScaleBitmap;
	public PAChengjiaomingxiViewLan(Context context) {
		super(context);
		initView();
	}

	public PAChengjiaomingxiViewLan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PAChengjiaomingxiViewLan(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * The adapter wraps mingXiList itself, so changing that list and calling notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	private void initView(){
		setPullRefreshEnable(false);
		if(mingXiList == null){
			mingXiList = new ArrayList<TickDetailItem>();
		}
		adapter = new TickDetailAdapter(getContext(),mingXiList);
		if(adapter!=null)setAdapter(adapter);
	}
	
	public void setStock(StockInfo stock) {
		stockObj = stock;
		stockObj.getCodeInfo();
		// The refresh happens after stockObj is replaced, so getCodeInfos already returns the new
		// stock's code.
		AutoPushRegistry.refresh(this);
	}
	
	public void setAutoData(final QuoteRealTimePacket data){
		post(new Runnable(){
			@Override
			public void run() {
				if (data.matchesCode(stockObj.getCodeInfo())) {
					stockObj.setNewPrice(data.getNewPrice());

					stockObj.setPriceText(null);
					if (data != null && type != 2) {	
						// A row is added only when the total volume moves. For example, totals
						// 1000 then 1300 add a row; a repeated 1300 is ignored.
						if (lastTotalAmount != data.getTotalVolume()) {
							if (hand == 0) {
								hand = data.getHand();
							}
							// Integer division gives whole lots. A current volume of 250 with hand
							// 100 gives a row showing 2, while 50 gives 0, so no row is added but
							// the previous prices still update.
							if(data.getCurrentVolume() / hand > 0)
							{
								int iTime = GetBaseTime(data.getLastTime());
								String amount = String.valueOf(data.getCurrentVolume() / hand);
								int colorAmount = 0;
								// Volume colour rule: with no previous sell price, use the first
								// constant; with no previous buy price, use the second. A price at
								// or above the previous sell price gets the second, one at or
								// below the previous buy price gets the first, and anything in
								// between is compared with the current sell price.
								if(preSellPrice == 0) 		colorAmount = -16729520;
								else if(preBuyPrice == 0)	colorAmount = -1957058;
								else if(data.getNewPrice() >= preSellPrice) colorAmount = -1957058;  
								else if(data.getNewPrice() <= preBuyPrice)  colorAmount = -16729520;  
								else colorAmount = compareToCurrStroke(data.getNewPrice(),data.getSellPrice1());
								int colorPrice = ColorUtil.getUpDownColor(data.getNewPrice(), mPrevClosePrice);
								mingXiList.add(new TickDetailItem(iTime,data.getNewPriceStr(),amount, colorAmount,colorPrice));
							}
							// The previous prices move only on ticks that actually traded volume.
							if(data.getCurrentVolume() > 0){
								preBuyPrice = data.getNewPrice();
								preSellPrice = data.getSellPrice1();
							}
							lastTotalAmount = data.getTotalVolume();
						}
					}
				}

			}
		});

	}
	
	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
		// Only packets for the current stock are forwarded, but the adapter refresh below is
		// queued whatever the packet was.
		if (stockObj != null && rtdAutoPacket.matchesCode(stockObj.getCodeInfo())) {
			setAutoData(rtdAutoPacket);
		}
		
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
		
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}

	/**
	 * Returns null when no stock is set, otherwise a one-element list with the stock's code.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		List<CodeInfo> codeinfos = null;
		if (stockObj != null) {
			codeinfos = new ArrayList<CodeInfo>();
			codeinfos.add(stockObj.getCodeInfo());
		}
		return codeinfos;
	}

	/**
	 * Replaces every row with the packet's ticks when the packet matches codeInfo. It also
	 * refreshes the previous close price and the session times from stockObj, so setStock must
	 * have run first.
	 */
	public void setTickData(final TickPacket data,final CodeInfo codeInfo, final boolean isSearchData){
		post(new Runnable() {

			@Override
			public void run() {
				Log.d("ChengjiaomingxiView", "setTickData invoke");
				if (data != null && codeInfo != null) {
					if (data.matchesCode(codeInfo)) {
						if (mingXiList != null){
							mingXiList.removeAll(mingXiList);
						}
						mPrevClosePrice = stockObj.getPrevClosePrice();
						saveOpenCloseTime(stockObj);
						boolean setAmountColor = true;
						Log.d("ChengjiaomingxiView", "dataSize=" + data.getDataSize());
						{
							// With at least mCounts ticks, even the first tick is coloured against
							// the previous prices. With fewer, setPreviousIndex is called and the
							// first tick is compared with its own sell price.
							if(data.getDataSize() >= mCounts){
								setAmountColor = false;
							} else if(true == isSearchData || data.getDataSize() < mCounts){
								setAmountColor = true;
								data.setPreviousIndex();
							}
						}
						
						if (hand == 0) {
							hand = HandUtil.getHand(codeInfo);
						}
						while (data.hasNext()) {
							data.next();
							// Ticks with zero lots or a non-positive price produce no row.
							if((data.getVolume() / hand) > 0 && data.getPrice() > 0)
							{
								int iTime = GetBaseTime(data.getTime());
								String amount = StringUtils.formatNumber(String.valueOf((int)(data.getVolume() / hand)),0) ;
								int colorAmount = 0;
								if(setAmountColor){
									colorAmount = compareToCurrStroke(data.getPrice(), data.getSellPrice());
								}else{
									if(preSellPrice == 0) 		colorAmount = -16729520;
									else if(preBuyPrice == 0) 	colorAmount = -1957058;
									else if(data.getPrice() >= preSellPrice) colorAmount = -1957058;  
									else if(data.getPrice() <= preBuyPrice)  colorAmount = -16729520;  
									else colorAmount = compareToCurrStroke(data.getPrice(), data.getSellPrice());
								}
								int colorPrice = ColorUtil.getUpDownColor(data.getPrice(), mPrevClosePrice);
								
								// The price text uses the decimal format QuoteMarketInfo gives for
								// this code.
								String priceStr = QuoteMarketInfo.getDecimalFormat(codeInfo).format(
										data.getPrice());
								mingXiList.add(new TickDetailItem(iTime, priceStr,
										amount, colorAmount, colorPrice));
							}
							if(data.getVolume() > 0)
							{
								preBuyPrice = data.getBuyPrice();
								preSellPrice = data.getSellPrice();
							}
							// Only the first tick can take the own-sell-price colour path; every
							// later tick uses the previous prices.
							setAmountColor = false;
						}
						Log.d("ChengjiaomingxiView", "mingXiList="+mingXiList.size());
					}
				}else{
					Log.d("ChengjiaomingxiView", "setTickData invoke null");
				}
				// The adapter is notified even when the packet was null or did not match.
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	protected void showDownData() {
		// Asks the listener for the page at the newest recorded offset.
		if(onPageMovedListener != null && offsetList.size() > 0)
			onPageMovedListener.down(offsetList.get(offsetList.size()-1));
	}

	public void setOnPageMovedListener(OnPageMovedListener onPageMovedListener) {
		this.onPageMovedListener = onPageMovedListener;
	}

	protected void showUpData() {
		// Needs at least two offsets. With [50, 48, 50] it calls up(48) and leaves [50].
		if(onPageMovedListener != null && offsetList.size() > 1){
			onPageMovedListener.up(offsetList.get(offsetList.size()-2));
			offsetList.remove(offsetList.size()-1);
			offsetList.remove(offsetList.size()-1);
		}
		
	}

	public interface OnPageMovedListener {
		public void up(short offset);

		public void down(short offset);

	}

	public void setCounts(int counts) {
		mCounts = counts;
		
	}
	
	public int getCounts() {
		return mCounts;
		
	}
	
	public int getItemHeight() {
		return mItemHeight;
	}
	public int getViewHeight() {
		// column stays 0 until setType sets it, so setType must run before this. For example,
		// mCounts 50, column 2 and item height 40 give 25 * 40 = 1000.
		return mItemHeight * ( mCounts / column );
	}
	public void setTextSize(int sp) {
		mTextSize = sp;
	}
	
	protected void adjustMinxiList4SearchData(int previousSize) {
		startIndex = 0;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// mItemHeight must be non-zero. For example, a 400-pixel content height, item height 40
		// and column 3 give 30 rows.
		mCounts = (height / mItemHeight) * column;
		List<TickDetailItem> tempMingXiList = new ArrayList<TickDetailItem>();
		String previousTime = null;
		TickDetailItem mingxiItem = null, mingxiItem2 = null;
		int j = 0;
		int timeSize = 0;
		// j always equals the temp list's size, so each add appends. Times A, A, B become title A,
		// A, A, title B, B.
		if (type == 2) {// 每个新时间前插入一个时间标题项
			for (int i = 0; i < mingXiList.size(); i++, j++) {
				mingxiItem = mingXiList.get(i);
				if (!mingXiList.get(i).getTime().equals(previousTime)) {
					mingxiItem2 = new TickDetailItem(mingxiItem);
					mingxiItem2.setTimeTitle(true);
					// Counts only the titles that fall within the first mCounts rows, so the
					// offset below covers real ticks only.
					if (j < mCounts) {
						timeSize++;
					}
					tempMingXiList.add(j, mingxiItem2);
					tempMingXiList.add(++j, mingxiItem);
				} else {
					tempMingXiList.add(j, mingxiItem);
				}
				previousTime = mingxiItem.getTime();
			}
			mingXiList.clear();
			mingXiList.addAll(tempMingXiList);
		}
		if(mingXiList.size() > mCounts){
			// Records how many real ticks fill the first page and whether more rows remain.
			offsetList.add((short) (mCounts - timeSize));
			hasNextPage = true;
		}
		else{
			offsetList.add((short) (mingXiList.size() - timeSize));
			hasNextPage = false;
		}
		canMove = true;
		
	}

	protected int compareToCurrStroke(float price,float sellprice){
		// Strictly below the sell price gives the first colour. Equal or above gives the second.
		if (price < sellprice) {
			return -16729520;
		}
		return -1957058;
	}
	
	public void saveOpenCloseTime(StockInfo mStock) {
		// Also replaces stockObj. The session list is rebuilt as copies, with two fixed default
		// sessions when the market has none.
		stockObj = mStock;
		if (stockObj == null)
			return;
		CodeInfo codeInfo = stockObj.getCodeInfo();
		if (codeInfo == null)
			return;
		List<OpenCloseTime> tempOpenCloseTime = QuoteMarketInfo.getInstance().getOpenCloseTimes(
				stockObj.getCodeInfo());
		if (tempOpenCloseTime == null || tempOpenCloseTime.size() == 0) {
			tempOpenCloseTime = new ArrayList<OpenCloseTime>();
			tempOpenCloseTime.add(new OpenCloseTime(
					(short) 570, (short) 690));// 570-690
			tempOpenCloseTime.add(new OpenCloseTime(
					(short) 780, (short) 900));// 780-900
		}
		OpenCloseTimeList = new ArrayList<OpenCloseTime>();
		for (int i = 0; i < tempOpenCloseTime.size(); i++) {
			OpenCloseTime time = tempOpenCloseTime
					.get(i);
			OpenCloseTimeList
					.add(new OpenCloseTime(time.getOpenTime(),
							time.getCloseTime()));
		}
	}
	
	// 从开盘时间到收盘时间,连续计时.
	public int GetBaseTime(int aTime) {
		// aTime is a 1-based count of minutes across sessions. With the default sessions, aTime 1
		// maps to 570. aTime 130 gives i = 129, which overruns the first session by 9, so it maps
		// to 780 + 9 = 789. An index past every session, or a null list, yields 0.
		int nRealTime = 0;
		int i = aTime - 1;
		if (-1 == i && (4096 == stockObj.getCodeInfo().getCodeType() || 12288 == stockObj
				.getCodeInfo().getCodeType())) {
			return 565;
		} else if (null == OpenCloseTimeList) {

		} else {
			for (int i1 = 0; i1 < OpenCloseTimeList.size(); i1++) {
				OpenCloseTime time = OpenCloseTimeList
						.get(i1);
				int nTimeOffset = time.getCloseTime()
						- time.getOpenTime();
				if (time.getOpenTime() + i <= time.getCloseTime()) {
					nRealTime += time.getOpenTime() + i;
					break;
				} else {
					i -= nTimeOffset;
				}
			}
		}
		// Pulls negative results into range and wraps the value into one day of 24 * 60 minutes.
		if (nRealTime < 0) {
			nRealTime += 24 * 60;
		}
		nRealTime = nRealTime % (24 * 60);
		return nRealTime;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Receives pushes only while the window is visible.
		if(visibility == View.VISIBLE){
			AutoPushRegistry.register(this);
		}
		else {
			AutoPushRegistry.unregister(this);
		}
	}

	protected Bitmap getLineHorizontalBitmap() {
		if (lineHBitmap != null) {
			lineHBitmap.recycle();
		}
		// Decodes the line image again on each call, recycling the previous decode, and stretches
		// it to the width inside the padding.
		lineHBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hangqing_line);
		lineHScaleBitmap = Bitmap.createScaledBitmap(lineHBitmap,
				getWidth() - getPaddingLeft() - getPaddingRight(), lineHBitmap.getHeight(),
				true);
		return lineHScaleBitmap;
	}

	protected Bitmap getLineVerticalBitmap() {
		if (lineVScaleBitmap != null) {
			lineVScaleBitmap.recycle();
		}
		if (lineVOriginalBitmap != null) {
			lineVOriginalBitmap.recycle();
		}
		lineVOriginalBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hangqing_line1);
		// Stretches the vertical line to getViewHeight, so the same setType precondition applies.
		lineVScaleBitmap = Bitmap.createScaledBitmap(lineVOriginalBitmap,
				lineVOriginalBitmap.getWidth(), getViewHeight(), true);
		
		return lineVScaleBitmap;
	}
	
	protected void initFontHeight() {
		mNumWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_22);
	}
	
	public void setType(byte type) {
		this.type = type;
		// Type 1 uses 2 columns, type 2 uses 3, and type 3 is stored as 1 with a single column.
		// Any other value leaves column and itemNum unchanged.
		if(type == 1){
			column = 2;	
			itemNum = 3;
		}else if(type == 2){
			column = 3; 
			itemNum = 2;
		}
		else if(type == 3){
			this.type = 1;
			column = 1; 
			itemNum = 3;
		}
	}
	
	public void clearData() {
		// Keeps offsetList, so paging history survives. clearAllData below also clears it.
		if(mingXiList != null){
			mingXiList.clear();
			invalidate();
		}
	}
	public void clearAllData() {
		if(mingXiList != null){
			mingXiList.clear();
			offsetList.clear();
			invalidate();
		}
	}

	public void setHand(int mHand) {
		// Passing 0 lets the next push or snapshot work the lot size out again.
		hand = mHand;
	}
}
