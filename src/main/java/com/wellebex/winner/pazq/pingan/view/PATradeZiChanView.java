/*
 * Shows the account's capital as swipeable pages, one per currency, in the fixed order CNY, USD,
 * HKD, each with a dot in an indicator row. request() and refreshData() send the same capital
 * query to mHandler. A response for function 405 is parsed into mBankCapital, turned into one bean
 * per currency by setMoneyInfo(), and then drawn onto the pages. A full request rebuilds the
 * flipper pages on the handler's queue and returns to page 0, while a refresh after the first
 * build only redraws the page in view. Slot i of mMoneyDatas backs page i, and the summed
 * profit/loss from the application object is shown only on the CNY page.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.home.components.GestureViewFliper;
import com.wellebex.winner.pazq.application.hsactivity.home.components.GestureViewFliper.OnFlipperChangedListener;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.beans.response.PATradeZiChanBean;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;

public class PATradeZiChanView extends LinearLayout {

    /**
     * Number of currency pages; it sizes every per-page view array, the indicator dots and
     * mMoneyDatas.
     */
    private final int mZiChanTypeNo = 3;

    private Context mContext;
    
    private GestureViewFliper mViewFlipper;
    
    private LinearLayout mIndicatorLayout;
    
    /**
     * Summed profit/loss text read from the application object; setMoneyInfo() copies it into the
     * CNY bean only.
     */
    private String mProfitLoss = "";
    
    private int mProfitLossColorId;
    
    /**
     * Currency codes compared with the response's currency type; the page labels drawn for them
     * are HKD, USD and CNY.
     */
    private final String hkType = "2", usType = "1", cnType = "0";

    private BankCapitalQuery mBankCapital;

    private TextView[] mTvTotalNumber = new TextView[mZiChanTypeNo];
    private TextView[] mTvMoneyType = new TextView[mZiChanTypeNo];
    private TextView[] mTvProfitLoss = new TextView[mZiChanTypeNo];
    private TextView[] mTvMarketValue = new TextView[mZiChanTypeNo];
    private TextView[] mTvFetchBalance = new TextView[mZiChanTypeNo];
    private TextView[] mTvEnableBalance = new TextView[mZiChanTypeNo];
    private TextView[] mTvYinzheng = new TextView[mZiChanTypeNo];
    private TextView[] mTvSearchAllHold = new TextView[mZiChanTypeNo];
    private ImageView[] mIvMoneyType = new ImageView[mZiChanTypeNo];
    private ImageView[] mIndicatorViews; 
    
    private View[] mViewPage = new View[mZiChanTypeNo];

    /**
     * Data behind each page, indexed like mViewPage; filled with empty beans in initView so click
     * handlers and updateProfitLoss have an object before any response arrives.
     */
    private PATradeZiChanBean[] mMoneyDatas = new PATradeZiChanBean[mZiChanTypeNo];
    /**
     * Scratch list that setMoneyInfo() rebuilds in CNY, USD, HKD order before copying it into
     * mMoneyDatas.
     */
    private ArrayList<PATradeZiChanBean> mMoneyList = new ArrayList<PATradeZiChanBean>();
    
    /**
     * Page position currently shown. It starts at 0, the CNY page, changes through
     * mViewPagerListener and is reset to 0 when the pages are rebuilt.
     */
    private int mCurrentIndex = 0;

    /**
     * Full-width layout params for the pages added to the flipper.
     */
    private LayoutParams zichanParam;
    /**
     * mFirstInitFinish is set once a full build has drawn the pages; mOnlyRefreshData marks a
     * refreshData() call. Both together decide whether a response rebuilds the pages or only
     * redraws the current one.
     */
    private boolean mFirstInitFinish;
    private boolean mOnlyRefreshData;

    /**
     * Reads the current summed profit/loss before building views, so the CNY bean created by the
     * first response carries it.
     */
    public PATradeZiChanView(Context context) {
        super(context);
        mContext = context;
        mProfitLoss = PASApplication.getInstance2().getSumProfitLoss();  
        mProfitLossColorId = PASApplication.getInstance2().getSumProfitLossColorId();
        initView();
        initListener();
    }

	public PATradeZiChanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mProfitLoss = PASApplication.getInstance2().getSumProfitLoss();  
        mProfitLossColorId = PASApplication.getInstance2().getSumProfitLossColorId();
        initView();
        initListener();
    }
    
    /**
     * 翻页使能关闭
     */
    private void initListener() {
        // Flipping stays disabled and the first listener does nothing until addViewPager enables
        // the flipper and installs mViewPagerListener.
        mViewFlipper.setAutoFlip(false);
        mViewFlipper.setEnabled(false);
        
        mViewFlipper.setOnFlipperChangedListener(new OnFlipperChangedListener() {
            @Override
            public void onFliperChanged(int currentItemIndex) {
            }
        });
        
        for(int i = 0; i < mZiChanTypeNo; i++) {
            // Each page has its own transfer and holdings buttons. The transfer handler reads the
            // shown page through mCurrentIndex rather than the loop variable, so it tracks the
            // currency that is on screen.
            mTvYinzheng[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before a response arrives this slot holds the empty bean from initView.
                    handlerYZTRTraceEvent(mMoneyDatas[mCurrentIndex].getMoneyType());
                    PageNavigator.openPage(mContext, "9-2-3");
                }
            });
            // Opens the holdings page with its title passed as an intent extra, then records the
            // all-positions event.
            mTvSearchAllHold[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("title","持仓");
                    PageNavigator.openPage(mContext, "9-00", intent);
                    EventTracker.onEvent(mContext, "allposition", "trade");
                }
            });
        }
    }
    
    /**
     * 根据币种类型跟踪银证转入事件
     * @param type
     */
    private void handlerYZTRTraceEvent(String type) {
        // A null type records nothing. "2" and "1" get their own event names, and any other code
        // falls through to the generic event.
        if(type != null) {
            if(hkType.equals(type)) {//全局键值统计
                EventTracker.onEvent(mContext, "transfermyassethkd", "trade");
            }
            else if(usType.equals(type)){
                EventTracker.onEvent(mContext, "transfermyassetusd", "trade");
            }
            else {
                EventTracker.onEvent(mContext, "transfermyasset", "trade");
            }
        }
    }
    
    private void initView() {
        // Inflating with this as parent attaches the layout to the view, so the flipper and
        // indicator row are found through the returned root.
        View mContainer = LayoutInflater.from(mContext).inflate(R.layout.pazq_trade_zichan_view, this);

        mIndicatorViews = new ImageView[mZiChanTypeNo];
        mViewFlipper = (GestureViewFliper) mContainer.findViewById(R.id.pazq_trade_zichan_viewfliper);
        mIndicatorLayout = (LinearLayout) mContainer.findViewById(R.id.pazq_trade_zichan_page_indicator);
        
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zichanParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Margins are in pixels and give each indicator dot horizontal spacing.
        lp.setMargins(8, 0, 8, 0);

        for(int i = 0; i < mZiChanTypeNo; i++) {
            // All three pages and their dots are built now, but only page 0 is added to the
            // flipper until data arrives.
            mViewPage[i] = LayoutInflater.from(mContext).inflate(R.layout.pazq_trade_zichan_page, null);
            mTvTotalNumber[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_totalnumber);
            mTvMoneyType[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_moneytype);
            mTvProfitLoss[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_total_profitloss);
            mTvMarketValue[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_marketvalue);
            mTvFetchBalance[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_fetchbalance);
            mTvYinzheng[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_yizheng);
            mTvEnableBalance[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_enablebalance);
            mIvMoneyType[i] = (ImageView) mViewPage[i].findViewById(R.id.pazq_trade_zichan_moneytype_image);
            mTvSearchAllHold[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_search_all_hold_stock);
            // Each dot starts in the unselected image; addViewPager switches dot 0 on when the
            // pages are rebuilt.
            mIndicatorViews[i] = new ImageView(mContext);
            mIndicatorViews[i].setImageResource(R.drawable.btn_radio_off_main);
            mIndicatorViews[i].setLayoutParams(lp);
        }

        mViewFlipper.addView(mViewPage[0], zichanParam);
        mViewFlipper.setDisallowIntercept(false);
        for(int i = 0; i < mZiChanTypeNo; i++) {
            // Empty beans here keep mMoneyDatas free of null slots until the first response fills
            // it.
            mMoneyDatas[i] = new PATradeZiChanBean();
        }

    }

    public void clear() {

    }

    /**
     * 请求全局资产接口
     */
    public void request() {
    	// Clearing both flags makes the next response take the full-build branch, even if an
    	// earlier build finished.
    	mOnlyRefreshData = false;
    	mFirstInitFinish = false;
        TradeRequestSender.queryCapital("0", false, mHandler);
    }

    /**
     * 刷新盈亏
     */
    public void updateProfitLoss() {
        // Writes to slot 0 because setMoneyInfo() always puts the CNY bean there. A value of "0"
        // or "--" is drawn in the neutral color, and any other value in the color supplied by the
        // application.
        mProfitLoss = PASApplication.getInstance2().getSumProfitLoss();
        mProfitLossColorId = PASApplication.getInstance2().getSumProfitLossColorId();
        mTvProfitLoss[0].setText(FormatUtils.formatValue(mProfitLoss));
        mMoneyDatas[0].setProfitLoss(mProfitLoss);
        if (!"0".equals(mProfitLoss) && !"--".equals(mProfitLoss)) {
            mTvProfitLoss[0].setTextColor(getResources().getColor(mProfitLossColorId));
        } else {
            mTvProfitLoss[0].setTextColor(getResources().getColor(R.color.c_111));
        }
    }

    private void initFirstPageData() {
    	// Redraws only the page in view; the other pages are drawn when the flipper moves to them.
    	String typeStr = mMoneyDatas[mCurrentIndex].getMoneyType();
    	mProfitLoss = PASApplication.getInstance2().getSumProfitLoss();
        mProfitLossColorId = PASApplication.getInstance2().getSumProfitLossColorId();
        // After setMoneyInfo(), slot k holds currency code k, so index equals mCurrentIndex. For
        // example, on page 2 the type is "2", which parses to 2, so both indexes address the HKD
        // page. 0 is passed as the fallback for a type that does not parse.
        int index = StringUtils.parseInt(typeStr, 0);
        if (hkType.equals(typeStr)) {
            mIvMoneyType[mCurrentIndex].setImageResource(R.drawable.paza_trade_zichan_view_hk);
            mTvMoneyType[mCurrentIndex].setText("港币账户HKD");
            mTvProfitLoss[index].setText("--");
            mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
        }
        else if (usType.equals(typeStr)) {
            mIvMoneyType[mCurrentIndex].setImageResource(R.drawable.pazq_trade_zichan_view_usd);
            mTvMoneyType[mCurrentIndex].setText("美元账户USD");
            mTvProfitLoss[index].setText("--");
            mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
        }
        else {
            mIvMoneyType[mCurrentIndex].setImageResource(R.drawable.pazq_trade_zichan_view_cny);
            mTvMoneyType[mCurrentIndex].setText("人民币账户CNY");
            String profitloss = mMoneyDatas[index].getProfitLoss();
            mTvProfitLoss[mCurrentIndex].setText(FormatUtils.formatValue(profitloss));
            if (!"0".equals(profitloss) && !"--".equals(profitloss)) {
                mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(mProfitLossColorId));
            } else {
                mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
            }
        }
        mTvTotalNumber[mCurrentIndex].setText(FormatUtils.formatValue(mMoneyDatas[index].getTotalNumber()));
        mTvMarketValue[mCurrentIndex].setText(FormatUtils.formatValue(mMoneyDatas[index].getMarketValue()));
        mTvFetchBalance[mCurrentIndex].setText(FormatUtils.formatValue(mMoneyDatas[index].getFetchBalance()));
        mTvEnableBalance[mCurrentIndex].setText(FormatUtils.formatValue(mMoneyDatas[index].getEnableBalance()));
    }

    /**
     * Receives the capital query result. Errors are ignored, and so is a message without a body or
     * with any function other than 405.
     */
    HsMessageHandler mHandler = new HsMessageHandler() {
        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
            int funcID = iNetworkEvent.getFunctionId();
            byte[] data = iNetworkEvent.getMessageBody();
            if (data != null) {
                switch (funcID) {
                    // 查询银行资金
                    case 405:
                    	// Refresh branch: the pages already exist, so the data is reparsed and
                    	// only the page in view is redrawn, and the user stays on that page.
                    	if(mOnlyRefreshData && mFirstInitFinish){
                    		mBankCapital = new BankCapitalQuery(data);
                    		setMoneyInfo();
                    		initFirstPageData();
                    	}else{
                    		// Full-build branch, taken on request() or when a refresh arrives
                    		// before the first build completed.
                    		mBankCapital = new BankCapitalQuery(data);
                            setMoneyInfo();
                            // Reset before drawing so the CNY page, which the rebuild shows first,
                            // is the one filled.
                            mCurrentIndex = 0;
                            // The rebuild is posted and runs later, but initFirstPageData can fill
                            // page 0 at once because its views already exist in the arrays.
                            addViewPager(mZiChanTypeNo);
                            initFirstPageData();
                            mFirstInitFinish = true;
                    	}
                        break;
                }
            }
        }

    };
    
    /**
     * 创建视图
     */
    private void addViewPager(final int listSize){
        // Runs through mHandler's queue, so the flipper and indicator changes happen after the
        // current message finishes.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mViewFlipper.setEnabled(true);
                mIndicatorLayout.removeAllViews();
                mViewFlipper.removeAllViews();
                // Page 0 is shown after a rebuild, so its dot starts selected. The other dots are
                // shown as not selected.
                mIndicatorViews[0].setImageResource(R.drawable.btn_radio_on_main);
                mIndicatorLayout.addView(mIndicatorViews[0]);
                // Page 0 is added with default params here; the other pages get zichanParam.
                mViewFlipper.addView(mViewPage[0]);
                
                for(int i=1; i<listSize; i++) {
                    mViewFlipper.addView(mViewPage[i],zichanParam);
                    mIndicatorViews[i].setImageResource(R.drawable.btn_radio_off_main);
                    mIndicatorLayout.addView(mIndicatorViews[i]);
                }
                // From here on, page changes go through mViewPagerListener, which tracks
                // mCurrentIndex and the dots.
                mViewFlipper.setOnFlipperChangedListener(mViewPagerListener);
                mViewFlipper.setDisallowIntercept(true);
            }
        });
    }

    /**
     * 设置信息
     */
    private void setMoneyInfo(int index){
        // Stores row index in the slot named by that row's currency code, so for example a row of
        // type "1" fills mMoneyDatas[1]. A null query or one with no rows changes nothing.
        if (mBankCapital != null && mBankCapital.getRowCount() != 0) {
            mBankCapital.setIndex(index);
            String typeStr = mBankCapital.getCurrencyType();
            int type = StringUtils.parseInt(typeStr, 0);
            mMoneyDatas[type].setTotalNumber(mBankCapital.getTotalNumber());
            mMoneyDatas[type].setMarketValue(mBankCapital.getMarketValue());
            mMoneyDatas[type].setFetchBalance(mBankCapital.getFetchBalance());
            mMoneyDatas[type].setEnableBalance(mBankCapital.getAvailableFunds());
            mMoneyDatas[type].setMoneyType(typeStr);
            mMoneyDatas[type].setProfitLoss(mProfitLoss);
        }
    }

    /**
     * 设置信息
     */
    private void setMoneyInfo() {
        // Every call leaves exactly three beans in CNY, USD, HKD order, so slot k has code k
        // whatever rows arrived.
        mMoneyList.clear();
        PATradeZiChanBean cnBean = null;
        PATradeZiChanBean hkBean = null;
        PATradeZiChanBean usBean = null;
        int moneyType = mBankCapital.getRowCount();

        // Rows whose type is not "0", "1" or "2" are skipped. A later row of the same type
        // replaces the earlier bean.
        for (int index = 0; index < moneyType; index++) {
            mBankCapital.setIndex(index);
            if (cnType.equals(mBankCapital.getCurrencyType())) {
                cnBean = new PATradeZiChanBean();
                cnBean.setTotalNumber(mBankCapital.getTotalNumber());
                cnBean.setMarketValue(mBankCapital.getMarketValue());
                cnBean.setFetchBalance(mBankCapital.getFetchBalance());
                cnBean.setEnableBalance(mBankCapital.getAvailableFunds());
                cnBean.setMoneyType(mBankCapital.getCurrencyType());
                cnBean.setProfitLoss(mProfitLoss);
                continue;
            }
            if (usType.equals(mBankCapital.getCurrencyType())) {
                usBean = new PATradeZiChanBean();
                usBean.setTotalNumber(mBankCapital.getTotalNumber());
                usBean.setMarketValue(mBankCapital.getMarketValue());
                usBean.setFetchBalance(mBankCapital.getFetchBalance());
                usBean.setEnableBalance(mBankCapital.getAvailableFunds());
                usBean.setMoneyType(mBankCapital.getCurrencyType());
                // Only the CNY bean takes the summed profit/loss; the USD and HKD beans show "--".
                usBean.setProfitLoss("--");
                continue;
            }
            if (hkType.equals(mBankCapital.getCurrencyType())) {
                hkBean = new PATradeZiChanBean();
                hkBean.setTotalNumber(mBankCapital.getTotalNumber());
                hkBean.setMarketValue(mBankCapital.getMarketValue());
                hkBean.setFetchBalance(mBankCapital.getFetchBalance());
                hkBean.setEnableBalance(mBankCapital.getAvailableFunds());
                hkBean.setMoneyType(mBankCapital.getCurrencyType());
                hkBean.setProfitLoss("--");
                continue;
            }
        }

        // A currency missing from the response gets a placeholder bean carrying only its code, so
        // its page still exists and is drawn as empty values. With zero rows, all three slots
        // become placeholders.
        if (cnBean != null) {
            mMoneyList.add(cnBean);
        } else {
            cnBean = new PATradeZiChanBean();
            cnBean.setMoneyType("0");
            mMoneyList.add(cnBean);
        }
        if (usBean != null) {
            mMoneyList.add(usBean);
        } else {
            usBean = new PATradeZiChanBean();
            usBean.setMoneyType("1");
            mMoneyList.add(usBean);
        }
        if (hkBean != null) {
            mMoneyList.add(hkBean);
        } else {
            hkBean = new PATradeZiChanBean();
            hkBean.setMoneyType("2");
            mMoneyList.add(hkBean);
        }
        
        // Overwrites all three slots; mMoneyList always holds three beans, matching the array
        // length.
        int index = 0;
        for (PATradeZiChanBean bean : mMoneyList) {
            mMoneyDatas[index++] = bean;
        }
    }
    
    private OnFlipperChangedListener mViewPagerListener = new OnFlipperChangedListener() {
        
        @Override
        public void onFliperChanged(int currentItemIndex) {
            // Uses currentItemIndex both as the page and as the mMoneyDatas slot, which holds
            // because pages were added in slot order.
            if(mIndicatorViews != null){
                mCurrentIndex = currentItemIndex; 
                // Same drawing rules as initFirstPageData: HKD and USD show "--" in the neutral
                // color, and CNY shows its stored profit/loss colored by its value.
                String type =  mMoneyDatas[currentItemIndex].getMoneyType();
                if (hkType.equals(type)) {
                    mIvMoneyType[currentItemIndex].setImageResource(R.drawable.paza_trade_zichan_view_hk);
                    mTvMoneyType[currentItemIndex].setText("港币账户HKD");
                    mTvProfitLoss[currentItemIndex].setText("--");
                    mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
                }
                else if (usType.equals(type)) {
                    mIvMoneyType[currentItemIndex].setImageResource(R.drawable.pazq_trade_zichan_view_usd);
                    mTvMoneyType[currentItemIndex].setText("美元账户USD");
                    mTvProfitLoss[currentItemIndex].setText("--");
                    mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
                }
                else {
                    mIvMoneyType[currentItemIndex].setImageResource(R.drawable.pazq_trade_zichan_view_cny);
                    mTvMoneyType[currentItemIndex].setText("人民币账户CNY");
                    String profitloss = mMoneyDatas[currentItemIndex].getProfitLoss();
                    mTvProfitLoss[mCurrentIndex].setText(FormatUtils.formatValue(profitloss));
                    if (!"0".equals(profitloss) && !"--".equals(profitloss)) {
                        mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(mProfitLossColorId));
                    } else {
                        mTvProfitLoss[mCurrentIndex].setTextColor(getResources().getColor(R.color.c_111));
                    }
                }
                mTvTotalNumber[currentItemIndex].setText(FormatUtils.formatValue(mMoneyDatas[currentItemIndex].getTotalNumber()));
                mTvMarketValue[currentItemIndex].setText(FormatUtils.formatValue(mMoneyDatas[currentItemIndex].getMarketValue()));
                mTvFetchBalance[currentItemIndex].setText(FormatUtils.formatValue(mMoneyDatas[currentItemIndex].getFetchBalance()));
                mTvEnableBalance[currentItemIndex].setText(FormatUtils.formatValue(mMoneyDatas[currentItemIndex].getEnableBalance()));
                // Only the dot for the page now shown uses the selected image.
                for (int i = 0; i < mIndicatorViews.length; i++) {
                    if (i == currentItemIndex) {
                        mIndicatorViews[i].setImageResource(R.drawable.btn_radio_on_main);
                    } else {
                        mIndicatorViews[i].setImageResource(R.drawable.btn_radio_off_main);
                    }
                }
            }else{
                return;
            }
        }
    };

	public void refreshData() {
		// The handler redraws just the current page if a full build has finished; otherwise this
		// response performs the full build.
		mOnlyRefreshData = true;
        TradeRequestSender.queryCapital("0", false, mHandler);
	}
    
}
