/*
 * Shows a quote header for one instrument in a portrait and a landscape layout: latest price with
 * its change and percentage, open, previous close, high, low, volume, traded value, turnover,
 * amplitude, rise/flat/fall counts and market values. setFiledData first keeps per-instrument
 * figures (share counts, earnings per share, quarter, limit prices) in fields. setRealTimeData and
 * setAutoData then write the views on the UI thread and copy the same figures into a static
 * ColligateDataModel shared by every instance; onResume and the landscape refresh read that model
 * back. Pushed packets arrive through ReceiveAuto while the view is registered with
 * AutoPushRegistry, which happens on setStock and whenever the window becomes visible. The
 * previous and next buttons step through the user's stock list and hand the chosen stock to a
 * PageChanger.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.protocol.packet.util.HandUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.model.ColligateDataModel;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PAHKIndexHeadView extends ColligateHeadView implements OnClickListener, AutoPushListener,ColligateDataView{

    /**
     * Wired to mTitleButtonOnClickListener in initViews; setStock shows both buttons only when the
     * user's stock list holds more than one entry.
     */
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * Gets the stock name in setStock and the no-data text in clearData.
     */
    private TextView stockNameTv;//股票名称

    private TextView lastCloseValue;// 昨收值
    private TextView openPrice;// 今开
    private TextView traysTv;
    private TextView outerplateTv;// 外盘
    private TextView amplitudeTv;// 振幅
    private TextView chengjiaoerNew;// 成交额
    private TextView zhangtingNew;// 涨停价
    private TextView dietingNew;// 跌停价
    private TextView huanshoulvNew; // 换手率
    private TextView zhangjiashuNew;// 涨家数
    private TextView pingjiashuNew; // 平家数
    private TextView diejiashuNew;// 跌家数
    private TextView liutongshizhiNew;// 流通市值
    private TextView earningsRatioTv;// 市盈率
    /**
     * The landscape views from here to stockTotalValueLand are looked up in initViewLan and
     * written by updateLanView, setCurrentPriceLan and onResumeLand; clearDataLand resets them to
     * "--".
     */
    private TextView stockNewsLand;//股票最新价
    private TextView stockUpDownValueLand;//股票涨跌额
    private TextView stockUpDownRangeLand;//股票涨跌幅
    private TextView stockMaxLand;//股票最高价
    private TextView stockMinLand;//股票最低价
    private TextView stockTodayLand;//股票今开价
    private TextView stockZhenfuLand;//股票振幅
    private TextView stockTotalVollumLand;//股票总成交量
    private TextView stockTotalValueLand;//股票成交额


    /**
     * The portrait price, change and percentage views; setCurrentPrice and setStock pick their
     * colour from the price's direction against the previous close.
     */
    private TextView currentPrice;
    private TextView upDownValue;
    private TextView upDownPersent;
    private TextView stockCodeLand;//股票代码
    private TextView stockNameLand;//股票名称
    private TextView amount;// 成交量
    private TextView zuigaoNew;// 最高
    private TextView zuidiNew;// 最低

    /**
     * A second pair of change and percentage views that setCurrentPrice fills with the same
     * strings as upDownValue and upDownPersent, but whose colour it leaves alone.
     */
    private TextView upDownValueR4;
    private TextView upDownPersentR4;

    private TextView zongshizhiNew; //总市值

    /**
     * Set in setFiledData to the circulating share count times 10000. It is the base passed to
     * getTurnoverRate and the factor multiplied by the new price to get the circulating value.
     * onResume overwrites it with the model's circulation value.
     */
    private float capitalization; // 流通市值
    /**
     * Total share count times 10000 from setFiledData; each real-time or pushed update multiplies
     * it by the new price to get the total value.
     */
    private float capitalizationTotal; // 总市值
    /**
     * With currentQuarter, feeds the dynamic price/earnings ratio; when their product is 0 the
     * ratio is not computed.
     */
    private float financePerIncome; // 每股收益
    private float currentQuarter; // 季度
    /**
     * Last new price taken from a real-time packet, also written onto the stock before the UI
     * update is posted.
     */
    private float newPrice; //最新价格

    /**
     * Gate for pushed data: ReceiveAuto forwards packets to setAutoData only while this is true;
     * toggled through setReceiveAutoData.
     */
    private boolean isRecAutoData = true;

    /**
     * Only stored by setOrientationLandscape.
     */
    protected boolean isOrientationLandscape = false;

    /**
     * Receives the neighbouring stock chosen by the previous and next buttons; when it is null the
     * clicks still compute a stock but nothing happens.
     */
    private PageChanger pageChanger;

    /**
     * Found in initViews; fatherView's four paddings are read into top, bottom, left and right at
     * that time.
     */
    private View switchView; // 切换view
    private View fatherView;
    private StockInfo mStock;

    /**
     * Portrait and landscape containers; setShowMode makes exactly one of them visible.
     */
    private View mainHeadView;
    private View mainHeadViewLand;
    private String stockDetailCum = "最高 最低 涨停  跌停  换手率  涨家数 平家数 跌家数 成交额  流通市值 总市值";

    /**
     * Limit prices formatted in setFiledData; both stay at their initial value until it runs, so
     * the limit views filled before that show it.
     */
    private String upLimit = "";
    private String downLimit = "";

    /**
     * Routes title clicks by view id; any other id falls through the switch and does nothing.
     */
    protected OnClickListener mTitleButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.next_button:
                    onNextButtonClicked();
                    break;
                case R.id.previous_button:
                    onPreviousButtonClicked();
                    break;
            }
        }
    };
    /**
     * Static, so every instance of this view reads and writes the same model, and onResume can
     * refill the views from whatever the last update stored, whichever instance made it.
     */
    private static ColligateDataModel colligateHeadDataModle= new ColligateDataModel();

    /**
     * Paddings of fatherView as they were right after inflation, captured in initViews.
     */
    int top;
    int bottom;
    int left;
    int right;


    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * view; setRealTimeData uses it to move view updates onto that thread.
     */
    Handler handler = new Handler();

    public PAHKIndexHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAHKIndexHeadView(Context context) {
        super(context);
    }

    /**
     * Returns the one static model shared by all instances.
     */
    public static synchronized ColligateDataModel getColligateHeadDataModle() {

        return colligateHeadDataModle;
    }
    /**
     * 前一支、后一支股票点击回调设置
     */
    public void setPageChanger(PageChanger pageChanger) {
        this.pageChanger = pageChanger;
    }

    @Override
    protected void onFinishInflate() {
        // Child views can only be found once inflation has finished, so all lookups start here.
        super.onFinishInflate();

        initViews();

    }
    @Override
    public void setStockDetailView() {
        // Inflated with no parent, so this only builds the detail panel into the inherited
        // stockDetailInfo and looks up its limit, turnover, count, previous-close and market-value
        // views; lastCloseValue comes from this panel, not from the main layout.
        stockDetailInfo = (LinearLayout)mInflater.inflate(R.layout.pazq_stock_detail_item_zhishu,null);
        zhangtingNew = (TextView) stockDetailInfo.findViewById(R.id.zhangting);
        dietingNew = (TextView) stockDetailInfo.findViewById(R.id.dieting);
        huanshoulvNew = (TextView) stockDetailInfo.findViewById(R.id.huanshoulv);

        zhangjiashuNew = (TextView) stockDetailInfo.findViewById(R.id.zhangjiashu);
        pingjiashuNew = (TextView) stockDetailInfo.findViewById(R.id.pingjiashu);
        diejiashuNew = (TextView) stockDetailInfo.findViewById(R.id.diejiashu);

         lastCloseValue = (TextView) stockDetailInfo.findViewById(R.id.zuoshou);

        liutongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.liutongshizhi);

        zongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.zongshizhi);

    }


    private void onPreviousButtonClicked() {
        // Looks up the current stock's position by code, then steps back one with wrap-around.
        List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
        if (stocks != null) {
            // Stays 0 when mStock is null or its code is not in the list, so the step goes from
            // the first entry.
            int index = 0;
            if (mStock != null) {
                for (int i=0; i<stocks.size(); i++) {
                    if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
                        index = i;
                        break;
                    }
                }
            }
            // Adding size before subtracting keeps the index non-negative: with 5 stocks and index
            // 0, (5 + 0 - 1) % 5 = 4, the last entry.
            StockInfo s = stocks.get((stocks.size() + index - 1) % stocks.size());
            if (pageChanger != null) {
                pageChanger.onPreviousButtonClicked(s);
            }
        }
    }
    @Override
    protected void onNextButtonClicked() {
        // Same search as onPreviousButtonClicked; a missing or unset stock leaves the index at 0,
        // so the next stock is the second entry.
        int index = 0;
        List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
        if (stocks != null && mStock != null) {
            for (int i=0; i<stocks.size(); i++) {
                if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
                    index = i;
                    break;
                }
            }
        }

        if (stocks != null) {
            // Wraps forward: with 5 stocks and index 4, (4 + 1) % 5 = 0, the first entry.
            StockInfo s = stocks.get((index + 1) % stocks.size());
            if (pageChanger != null) {
                pageChanger.onNextButtonClicked(s);
            }
        }

    }


    @Override
    public void setShowMode(int mode) {
        // Mode 2 selects the landscape container; every other value selects portrait.
        if(mode==2){
            mainHeadViewLand.setVisibility(View.VISIBLE);
            mainHeadView.setVisibility(View.GONE);
        }else{
            mainHeadViewLand.setVisibility(View.GONE);
            mainHeadView.setVisibility(View.VISIBLE);
        }

        // Called after either branch, so the inherited hindFuCeng runs on every mode change.
        hindFuCeng();
    }


    private void initViews() {
        // Order matters: the main layout views are found first, then initViewLan, then
        // setStockDetailView, which assigns the detail-panel views that onResume and the update
        // methods write.
        leftButton = (ImageButton) findViewById(R.id.previous_button);
        rightButton= (ImageButton) findViewById(R.id.next_button);

        stockNameTv = (TextView) findViewById(R.id.name);
        leftButton.setOnClickListener(mTitleButtonOnClickListener);
        rightButton.setOnClickListener(mTitleButtonOnClickListener);

        switchView = findViewById(R.id.switch_view);
        fatherView = findViewById(R.id.TableLayout_price_now);
        // Paddings are read before any other code here can change them.
        top = fatherView.getPaddingTop();
        bottom = fatherView.getPaddingBottom();
        left = fatherView.getPaddingLeft();
        right = fatherView.getPaddingRight();
        showDetailViewTky = (ImageView) findViewById(R.id.down_switch_imgbtn);
        // The arrow image toggles the detail panel through onClick.
        showDetailViewTky.setOnClickListener(this);
        mainHeadView = findViewById(R.id.quote_main_head_view);

        currentPrice = (TextView) findViewById(R.id.TV_price_current);
        upDownValue = (TextView) findViewById(R.id.TV_up_down_value);
        upDownPersent = (TextView) findViewById(R.id.TV_up_down_persent);
        chengjiaoerNew = (TextView) findViewById(R.id.TV_chengjiaoer_value);
        openPrice = (TextView) findViewById(R.id.TV_open_price_value);
        zuigaoNew = (TextView) findViewById(R.id.TV_max_value);
        zuidiNew = (TextView) findViewById(R.id.TV_min_value);
        amount = (TextView) findViewById(R.id.TV_total_amount_value);

        upDownValueR4 = (TextView) findViewById(R.id.TV_updown_value);
        upDownPersentR4 = (TextView) findViewById(R.id.TV_updown_persent_value);

        amplitudeTv = (TextView) findViewById(R.id.pazq_tv_quote_detail_head_amplitude);
        // Price clicks go to onClick too, whose switch only reacts to the detail toggle id.
        currentPrice.setOnClickListener(this);
        initViewLan();

        //修改详情控制台
        setStockDetailView();
    }
    @Override
    public void onResume() {
        // Refills the views from the shared model, once an earlier setRealTimeData has stored a
        // stock and a decimal format there.
        mStock = colligateHeadDataModle.getStock();
        setCurrentPrice(mStock);
        DecimalFormat formats = colligateHeadDataModle.getDecimalFormat();
        // Nothing is refilled while the model holds no stock yet.
        if(colligateHeadDataModle != null && mStock != null){
            // The format is the one setRealTimeData stored in the model for the current stock's
            // code.
            openPrice.setText(formats.format(colligateHeadDataModle.getOpenPrice()));
            // 昨收
            lastCloseValue.setText(mStock.getPrevClosePriceStr());
            // 最高
            if (zuigaoNew != null) {
                zuigaoNew.setText(formats.format(colligateHeadDataModle.getMaxPrice()));
            }
            // 最低
            if (zuidiNew != null) {
                zuidiNew.setText(formats.format(colligateHeadDataModle.getMinPrice()));
            }
            // 成交量
            amount.setText((colligateHeadDataModle.getVolume()) +this.cjlUnit);
            // 流通市值
            capitalization = colligateHeadDataModle.getCirculationValue();
            // 振幅
            amplitudeTv.setText(colligateHeadDataModle.getAmplitude());

            if (liutongshizhiNew != null) {
                // Market values are formatted with valueFormat and then shortened with a unit by
                // StringUtils.formatWithUnit with 2 as its second argument.
                liutongshizhiNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(colligateHeadDataModle.getCirculationValue()), 2));
            }
            if (zongshizhiNew != null) {
                zongshizhiNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(colligateHeadDataModle.getTotalValue()), 2));
            }
            // 换手率
            if (huanshoulvNew != null) {
                huanshoulvNew.setText(colligateHeadDataModle.getTurnoverRate());
            }

            // Landscape refresh reads the model's stock, which the surrounding check has made
            // non-null.
            onResumeLand();
        }

    }

    @Override
    public void setFiledData(StockInfo dd, QuoteFieldsPacket ansQuoteFieldsPocket) {
        // The stock is stored both here and in the shared model, so later pushed packets pass the
        // code match in ReceiveAuto.
        this.mStock = dd;
        colligateHeadDataModle.setStock(mStock);
        // Kind 2 takes the special circulating share figure, every other kind the ordinary one;
        // both are scaled by 10000, e.g. 1.5 becomes 15000.
        if (dd.getCodeInfo().getKind() == 2) {
            capitalization = ansQuoteFieldsPocket.getSpecialCirculatingShares() * 10000.0F;
        } else {
            capitalization = ansQuoteFieldsPocket.getCirculatingShares() * 10000.0F;
        }
        colligateHeadDataModle.setCirculationValue(capitalization);
        financePerIncome = ansQuoteFieldsPocket.getEarningsPerShare();//每股收益
        currentQuarter  = ansQuoteFieldsPocket.getCurrentQuarter();//季度

        // The model's total value holds the scaled share count until the next update multiplies it
        // by the price.
        capitalizationTotal = ansQuoteFieldsPocket.getTotalShares() * 10000.0F;//总市值
        colligateHeadDataModle.setTotalValue(capitalizationTotal);

        // Limit prices are divided by the code's price unit before formatting; e.g. 12340 with a
        // unit of 1000 gives 12.34 under a two-decimal format.
        float dw = StringUtils.getPriceUnit(dd.getCodeInfo());
        //		//涨停
        upLimit = NumberFormats.getPriceFormat(dd.getCodeInfo()).format(ansQuoteFieldsPocket.getUpLimitPrice()/dw);
        //		//跌停
        downLimit = NumberFormats.getPriceFormat(dd.getCodeInfo()).format(ansQuoteFieldsPocket.getDownLimitPrice()/dw);

    }

    /**
     * Fills the portrait price block from the stock; a null stock leaves the views as they are.
     */
    private void setCurrentPrice(StockInfo stockInfo) {
        if (stockInfo != null) {
            // A new price of exactly 0 is treated as no data, and all five price views get the
            // no_data text.
            if (stockInfo.getNewPrice() == 0) {
                currentPrice.setText(R.string.no_data);
                upDownPersent.setText(R.string.no_data);
                upDownValue.setText(R.string.no_data);
                upDownValueR4.setText(R.string.no_data);
                upDownPersentR4.setText(R.string.no_data);
            } else {
                //设置指数字体
                if (stockInfo.getNewPriceStr().length() < 6) {
                    currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large));
                } else if (stockInfo.getNewPriceStr().length() < 8) {
                    currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle));
                } else {
                    currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small));
                }
                // Both strings are absolute values; here price carries the percentage and rang the
                // change value, the opposite of setCurrentPriceLan.
                String price = StringUtils.formatAbs(stockInfo.getUpDownPercent()) ;
                String rang = StringUtils.formatAbs(stockInfo.getUpDownValue()) ;
                //是否需要进行正负处理
                int type = ColorUtil.getUpDownColor(stockInfo.getNewPrice(),stockInfo.getPrevClosePrice());
                // Only this colour value adds a minus sign; the other known value gets no plus
                // sign in portrait, and any other value falls back to c_fff.
                if(type == -16729520){
                    price = "-" +price;
                    rang = "-"+  rang;
                    currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                    upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                    upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                }else if (type == -1957058){
                    currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                    upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                    upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                }else{
                    currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
                    upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
                    upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
                }
                // Text is set after colour, and the R4 views receive the same strings without a
                // colour change.
                currentPrice.setText(stockInfo.getNewPriceStr());
                upDownPersent.setText(price);
                upDownValue.setText(rang);
                upDownPersentR4.setText(price);
                upDownValueR4.setText(rang);

            }

        }
    }

    @Override
    public void setAutoData(final AutoDataPacket ansQuoteAutoPacket) {

        // View.post runs the update on the UI thread; the code match is checked there because
        // mStock can change between the push and the run.
        post(new Runnable() {
            @Override
            public void run() {
                if (ansQuoteAutoPacket.matchesCode(mStock.getCodeInfo())) {
                    // Clearing the price text after setting the new price lets the stock rebuild
                    // its string from the new value.
                    mStock.setNewPrice(ansQuoteAutoPacket.getNewPrice());
                    mStock.setPriceText(null);
                    setCurrentPrice(mStock);

                    //				今开
                    openPrice.setText(ansQuoteAutoPacket.getOpenPriceStr());
                    // Open, high and low are stored in the model, but their colours only when both
                    // the price and the previous close are positive.
                    colligateHeadDataModle.setOpenPrice(ansQuoteAutoPacket.getOpenPrice());
                    if (ansQuoteAutoPacket.getOpenPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        // 今开
                        colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(ansQuoteAutoPacket.getOpenPrice(), mStock.getPrevClosePrice()));
                    }
                    //				昨收
                    lastCloseValue.setText(mStock.getPrevClosePriceStr());
                    // 最高
                    if (zuigaoNew != null) {
                        zuigaoNew.setText(ansQuoteAutoPacket.getMaxPriceStr());
                    }

                    colligateHeadDataModle.setMaxPrice(ansQuoteAutoPacket.getMaxPrice());
                    if (ansQuoteAutoPacket.getMaxPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(ansQuoteAutoPacket.getMaxPrice(), mStock.getPrevClosePrice()));
                    }
                    // 最低
                    if (zuidiNew != null) {
                        zuidiNew.setText(ansQuoteAutoPacket.getMinPriceStr());
                    }

                    colligateHeadDataModle.setMinPrice(ansQuoteAutoPacket.getMinPrice());
                    if (ansQuoteAutoPacket.getMinPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(ansQuoteAutoPacket.getMinPrice(), mStock.getPrevClosePrice()));
                    }

                    //				涨停
                    if (zhangtingNew != null) {
                        // The limit strings come from the last setFiledData call, not from this
                        // packet.
                        zhangtingNew.setText(upLimit);
                    }

                    //				跌停
                    if (dietingNew != null) {
                        dietingNew.setText(downLimit);
                    }

                    // Volume is divided by a lot size: by default the one HandUtils gives for the
                    // code, but code type 9729 or market 8192 use the packet's own value.
                    int getrealCountNum = HandUtils.getHand(mStock.getCodeInfo());//获取正确倍数
                    if (mStock.getCodeType() == 9729 || mStock.getCodeInfo().getMarket() == 8192) {
                        getrealCountNum = ansQuoteAutoPacket.getHand();
                    }
                    // A zero lot size becomes 1 so the division below cannot fail; e.g. a total of
                    // 1234500 with 100 gives 12345.
                    if (getrealCountNum == 0) {
                        getrealCountNum = 1;
                    }
                    long amountNew = ansQuoteAutoPacket.getTotalVolume() / getrealCountNum;

                    // The same formatted figure goes to the view, with cjlUnit, and to the model,
                    // without it.
                    amount.setText(StringUtils.formatWithUnit("" + amountNew, 2) + cjlUnit);
                    colligateHeadDataModle.setVolume(StringUtils.formatWithUnit("" + amountNew, 2));

                    //				换手率
                    if(huanshoulvNew != null)
                        huanshoulvNew.setText(FormatUtils.formatValue(ansQuoteAutoPacket.getTurnoverRate(capitalization)) + "%");
                    colligateHeadDataModle.setTurnoverRate(ansQuoteAutoPacket.getTurnoverRate(capitalization));

                    // Kind 0 keeps inner and outer volume as sent; other kinds divide them by the
                    // packet's lot size.
                    if (mStock.getCodeInfo().getKind() == 0) {
                        colligateHeadDataModle.setInnerVolume((float) ansQuoteAutoPacket.getInsideVolume());
                    } else {
                        colligateHeadDataModle.setInnerVolume((float) ansQuoteAutoPacket.getInsideVolume() / ansQuoteAutoPacket.getHand());
                    }

                    if (mStock.getCodeInfo().getKind() == 0) {
                        colligateHeadDataModle.setOuterVolume((float) ansQuoteAutoPacket.getOutsideVolume());
                    } else {
                        colligateHeadDataModle.setOuterVolume((float) ansQuoteAutoPacket.getOutsideVolume() / ansQuoteAutoPacket.getHand());
                    }

                    // The amplitude is computed by the packet against the previous close,
                    // formatted, and stored with a percent sign for the landscape view.
                    String zhenfu = String.valueOf(ansQuoteAutoPacket.getAmplitude(mStock.getPrevClosePrice()));
                    amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
                    colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(zhenfu) + "%");

                    //				市盈率(动)
                    //动态市盈率=(最新价/(每股收益/当前季度))/4
                    if ((ansQuoteAutoPacket.getCodeInfo().getMarket() != 4096 || ansQuoteAutoPacket.getCodeInfo().getKind() != 3) && 0 != financePerIncome * currentQuarter) {
                        String rateNumberFormats = NumberFormats.getPriceFormat(ansQuoteAutoPacket.getCodeInfo()).format((ansQuoteAutoPacket.getNewPrice() / financePerIncome * currentQuarter) / 4);
                        colligateHeadDataModle.setEarningsRatio(rateNumberFormats);
                    }

                    //				总市值
                    float rateTot = capitalizationTotal * ansQuoteAutoPacket.getNewPrice();
                    if (zongshizhiNew != null)
                        zongshizhiNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(rateTot), 2));
                    colligateHeadDataModle.setTotalValue(rateTot);

                    //				流通市值
                    float circulationMarket = capitalization * ansQuoteAutoPacket.getNewPrice();
                    if (liutongshizhiNew != null)
                        liutongshizhiNew.setText("" + StringUtils.formatWithUnit(NumberFormats.valueFormat.format(circulationMarket), 2));
                    colligateHeadDataModle.setCirculationValue(circulationMarket);

                    //				总成交额

                    if (chengjiaoerNew != null)
                        chengjiaoerNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(ansQuoteAutoPacket.getTotalMoney()), 2));

                    //				涨家数
                    if (zhangjiashuNew != null)
                        zhangjiashuNew.setText(String.valueOf(ansQuoteAutoPacket.getRiseCount()));

                    //				平家数
                    int pingjiashu = ansQuoteAutoPacket.getTotalCount() - ansQuoteAutoPacket.getRiseCount() - ansQuoteAutoPacket.getFallCount();
                    if (pingjiashu > 0) {
                        if (pingjiashuNew != null)
                            pingjiashuNew.setText(String.valueOf(pingjiashu));
                    } else {
                        pingjiashu = ansQuoteAutoPacket.getTotalCount() - ansQuoteAutoPacket.getRiseCount() - ansQuoteAutoPacket.getFallCount();
                        if (pingjiashu > 0) {
                            if (pingjiashuNew != null)
                                pingjiashuNew.setText(String.valueOf(pingjiashu));
                        } else {
                            if (pingjiashuNew != null)
                                pingjiashuNew.setText("0");
                        }
                    }
                    //				跌家数
                    if (diejiashuNew != null)
                        diejiashuNew.setText(String.valueOf(ansQuoteAutoPacket.getFallCount()));

                    //				换手率
                    if (huanshoulvNew != null)
                        huanshoulvNew.setText(FormatUtils.formatValue(ansQuoteAutoPacket.getTurnoverRate(capitalization)) + "%");
                    colligateHeadDataModle.setTurnoverRate(ansQuoteAutoPacket.getTurnoverRate(capitalization));

                    //更新横屏
                    updateLanView( mStock, ansQuoteAutoPacket);

                    //强制刷新
                    invalidate();

                }
            }
        });

    }

    @Override
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        // Stock, format and new price are stored before posting, so the model and the stock carry
        // them even if the posted update has not run yet.
        mStock = stock;
        colligateHeadDataModle.setStock(mStock);
        final DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock.getCodeInfo());
        colligateHeadDataModle.setDecimalFormat(decimalFormat);
        newPrice = ansQuoteRealTimePacket.getNewPrice();
        stock.setNewPrice(newPrice);

        // Posted through the handler so the view writes run on its thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setCurrentPrice(mStock);
                //				今开
                openPrice.setText(decimalFormat.format(ansQuoteRealTimePacket.getOpenPrice()));
                colligateHeadDataModle.setOpenPrice(ansQuoteRealTimePacket.getOpenPrice());
                // Colours for open, high and low are stored only when the packet price and the
                // previous close are both positive.
                if (ansQuoteRealTimePacket.getOpenPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    // 今开
                    colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getOpenPrice(), stock.getPrevClosePrice()));
                }

                //				昨收
                lastCloseValue.setText(stock.getPrevClosePriceStr());
                // 最高
                if (zuigaoNew != null) {
                    zuigaoNew.setText(decimalFormat.format(ansQuoteRealTimePacket.getMaxPrice()));
                }
                colligateHeadDataModle.setMaxPrice(ansQuoteRealTimePacket.getMaxPrice());
                if (ansQuoteRealTimePacket.getMaxPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getMaxPrice(), stock.getPrevClosePrice()));
                }
                // 最低
                if (zuidiNew != null) {
                    zuidiNew.setText(decimalFormat.format(ansQuoteRealTimePacket.getMinPrice()));
                }

                colligateHeadDataModle.setMinPrice(ansQuoteRealTimePacket.getMinPrice());
                if (ansQuoteRealTimePacket.getMinPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getMinPrice(), stock.getPrevClosePrice()));
                }

                //				涨停
                if (zhangtingNew != null) {
                    zhangtingNew.setText(upLimit);
                }

                //				跌停
                if (dietingNew != null) {
                    dietingNew.setText(downLimit);
                }
                // Lot size: default from HandUtils for the packet's code, replaced by the packet's
                // value for code type 9729, market 8192 or any code type
                // StringUtils.isSpecialMarketType accepts; 0 becomes 1 so the division is always
                // defined.
                int getrealCountNum = HandUtils.getHand(ansQuoteRealTimePacket.getCodeInfo());//获取正确倍数
                if (stock.getCodeType() == 9729 || stock.getCodeInfo().getMarket() == 8192) {
                    getrealCountNum = ansQuoteRealTimePacket.getHand();
                } else {
                    if (StringUtils.isSpecialMarketType(stock.getCodeType())) {
                        getrealCountNum = ansQuoteRealTimePacket.getHand();
                    }
                }
                if (getrealCountNum == 0) {
                    getrealCountNum = 1;
                }
                long amountNew = ansQuoteRealTimePacket.getTotalVolume() / getrealCountNum;

                amount.setText(StringUtils.formatWithUnit("" + amountNew, 2) + cjlUnit);
                colligateHeadDataModle.setVolume(StringUtils.formatWithUnit("" + amountNew, 2));

                //				成交额
                if (chengjiaoerNew != null)
                    chengjiaoerNew.setText(StringUtils.formatWithUnit(NumberFormats.PRICE_FORMAT.format(ansQuoteRealTimePacket.getTotalMoney()), 2));
                // 换手率
                if (huanshoulvNew != null)
                    huanshoulvNew.setText(FormatUtils.formatValue(ansQuoteRealTimePacket.getTurnoverRate(capitalization)) + "%");
                colligateHeadDataModle.setTurnoverRate(ansQuoteRealTimePacket.getTurnoverRate(capitalization));

                // Kind 0 stores inner and outer volume unchanged; other kinds divide them by the
                // packet's lot size.
                if (mStock.getCodeInfo().getKind() == 0) {
                    colligateHeadDataModle.setInnerVolume((float) ansQuoteRealTimePacket.getInsideVolume());
                } else {
                    colligateHeadDataModle.setInnerVolume((float) ansQuoteRealTimePacket.getInsideVolume() / ansQuoteRealTimePacket.getHand());
                }

                if (mStock.getCodeInfo().getKind() == 0) {
                    colligateHeadDataModle.setOuterVolume((float) ansQuoteRealTimePacket.getOutsideVolume());
                } else {
                    colligateHeadDataModle.setOuterVolume((float) ansQuoteRealTimePacket.getOutsideVolume() / ansQuoteRealTimePacket.getHand());
                }

                String zhenfu = String.valueOf(ansQuoteRealTimePacket.getAmplitude(mStock.getPrevClosePrice()));
                amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
                colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(zhenfu) + "%");

                //				市盈率(动)
                //动态市盈率=(最新价/(每股收益/当前季度))/4
                if ((ansQuoteRealTimePacket.getCodeInfo().getMarket() != 4096 || ansQuoteRealTimePacket.getCodeInfo().getKind() != 3) && 0 != financePerIncome * currentQuarter) {
                    String rateNumberFormats = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format((ansQuoteRealTimePacket.getNewPrice() / financePerIncome * currentQuarter) / 4);
                    colligateHeadDataModle.setEarningsRatio(rateNumberFormats);
                }
                //				涨家数
                if (zhangjiashuNew != null)
                    zhangjiashuNew.setText(String.valueOf(ansQuoteRealTimePacket.getRiseCount()));

                //				平家数
                int pingjiashu = ansQuoteRealTimePacket.getTotalCount() - ansQuoteRealTimePacket.getRiseCount() - ansQuoteRealTimePacket.getFallCount();
                if (pingjiashu > 0) {
                    if (pingjiashuNew != null)
                        pingjiashuNew.setText(String.valueOf(pingjiashu));
                } else {
                    pingjiashu = ansQuoteRealTimePacket.getTotalCount() - ansQuoteRealTimePacket.getRiseCount() - ansQuoteRealTimePacket.getFallCount();
                    if (pingjiashu > 0) {
                        if (pingjiashuNew != null)
                            pingjiashuNew.setText(String.valueOf(pingjiashu));
                    } else {
                        if (pingjiashuNew != null)
                            pingjiashuNew.setText("0");
                    }
                }
                //				跌家数
                if (diejiashuNew != null)
                    diejiashuNew.setText(String.valueOf(ansQuoteRealTimePacket.getFallCount()));

                //				总市值
                float rateTot = capitalizationTotal * ansQuoteRealTimePacket.getNewPrice();
                if (zongshizhiNew != null)
                    zongshizhiNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(rateTot), 2));
                colligateHeadDataModle.setTotalValue(rateTot);
                //				流通市值
                float circulationMarket = capitalization * ansQuoteRealTimePacket.getNewPrice();
                if (liutongshizhiNew != null)
                    liutongshizhiNew.setText(StringUtils.formatWithUnit(NumberFormats.valueFormat.format(circulationMarket), 2));
                colligateHeadDataModle.setCirculationValue(circulationMarket);
                //更新横屏
                updateLanView( stock, ansQuoteRealTimePacket);

                //强制刷新
                invalidate();

            }
        });


    }

    @Override
    public void addNeedRequestField(StockInfo stockInfo,List<Byte> result){
        result.add(Byte.valueOf((byte) 2));
        result.add(Byte.valueOf((byte) 3));
        result.add(Byte.valueOf((byte) 4));
        result.add(Byte.valueOf((byte) 5));
        result.add(Byte.valueOf((byte) 8));
        result.add(Byte.valueOf((byte) 41));
        result.add(Byte.valueOf((byte) 1));
        result.add(Byte.valueOf((byte) 77));
        // Kind 2 asks for 12, all other kinds for 14, the same kind split setFiledData uses for
        // circulating shares.
        if(stockInfo.getCodeInfo().getKind() == 2){
            result.add(Byte.valueOf((byte) 12));
        }else{
            result.add(Byte.valueOf((byte) 14));
        }
        // Market 4096 with kind 3 gets no further ids; other codes get 117 if
        // StringUtils.isSpecialCode accepts the code, otherwise 40 and 7.
        if(!(stockInfo.getCodeInfo().getMarket() == 4096 && stockInfo.getCodeInfo().getKind() == 3)){
            if(StringUtils.isSpecialCode(stockInfo.getCodeInfo().getCode())){
                result.add(Byte.valueOf((byte) 117));
            }else{
                result.add(Byte.valueOf((byte) 40));
                result.add(Byte.valueOf((byte) 7));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a stock is set.
        if (mStock != null) {
            int id = v.getId();
            switch (id) {

                case R.id.down_switch_imgbtn:
                    // Toggles the detail panel and swaps the arrow image; the tracking event fires
                    // only when the panel opens.
                    if(null != stockDetailInfo && stockDetailInfo.getVisibility() == View.VISIBLE){
                        showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_down));
                        stockDetailInfo.setVisibility(View.GONE);
                    }else{
                        showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_up));
                        stockDetailInfo.setVisibility(View.VISIBLE);
                        EventTracker.onEvent(getContext(),"floating", "stock_detail");
                    }

                    break;
            }

        }
    }

    @Override
    public void setRealTimeData(StockInfo dd, Bundle data) {

        // The previous close arrives as a string and is parsed with Float.valueOf, which throws if
        // the key is missing or not a number.
        dd.setPrevClosePrice(Float.valueOf(data.getString("prevClosePrice")).floatValue());

        // The new price comes from the closePrice float key; clearing the price text lets the
        // stock rebuild it before setCurrentPrice.
        dd.setNewPrice(data.getFloat("closePrice"));
        dd.setPriceText(null);
        setCurrentPrice(dd);

        //		今开
        openPrice.setText(data.getString("openPrice"));
//		涨幅
        upDownPersent.setText(data.getString("range"));
        //		最高
        if (zuigaoNew != null) {
            zuigaoNew.setText(data.getString("maxPrice"));
        }
        //		最低
        if (zuidiNew != null) {
            zuidiNew.setText(data.getString("minPrice"));
        }
//		成交量
        amount.setText(data.getString("amount")+cjlUnit);

        // 振幅
        String zhenfu = getZhenFu(dd.getPrevClosePrice(), StringUtils.toFloat(data.getString("maxPrice")), StringUtils.toFloat(data.getString("minPrice")));
        amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
//					更新 横竖屏
        updateLanView( dd, data);
    }

    /**
     * 清除视图
     */
    @Override
    public void clearData() {
        // Portrait views get the no_data string, while clearDataLand writes "--" into the
        // landscape views.
        String na = getResources().getString(R.string.no_data);
        stockNameTv.setText(na);
        openPrice.setText(na);
        lastCloseValue.setText(na);
        upDownPersent.setText(na);
        if (zuigaoNew != null) {
            zuigaoNew.setText(na);
        }
        if (zuidiNew != null) {
            zuidiNew.setText(na);
        }
        amount.setText(na);
        currentPrice.setText(na);
        upDownValue.setText(na);
        upDownValueR4.setText(na);
        amplitudeTv.setText(na); // 振幅
        if (zongshizhiNew != null) {
            zongshizhiNew.setText(na);
        } // 总市值
        if (liutongshizhiNew != null) {
            liutongshizhiNew.setText(na);
        } // 流通市值
        clearDataLand();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pushes are received only while the window is visible; any other visibility unregisters
        // the view.
        if (visibility == View.VISIBLE) {
            AutoPushRegistry.register(this);
        } else {
            AutoPushRegistry.unregister(this);
        }
    }

    @Override
    public void ReceiveAuto(AutoDataPacket ansQuoteAutoPacket) {
        // Three conditions must hold: the packet matches mStock's code, the receive flag is on,
        // and the model's stock has the same code as mStock.
        if (mStock != null && ansQuoteAutoPacket.matchesCode(mStock.getCodeInfo())) {
            if (isRecAutoData&&(colligateHeadDataModle.getStock()!=null)&&colligateHeadDataModle.getStock().getCode().equals(mStock.getCode())) {
                // Re-points the model at this view's stock before handing the packet on.
                colligateHeadDataModle.setStock(mStock);
                setAutoData(ansQuoteAutoPacket);
            }
        }
    }


    @Override
    public List<CodeInfo> getCodeInfos() {
        // Null when no stock is set, otherwise a one-element list with the stock's code info.
        List<CodeInfo> codes = null;
        if (mStock != null) {
            codes = new ArrayList<CodeInfo>();
            codes.add(mStock.getCodeInfo());
        }
        return codes;
    }

    @Override
    public void setReceiveAutoData(boolean isRecAutoData) {
        // Read back by getReceiveAutoDataJug and checked in ReceiveAuto.
        this.isRecAutoData = isRecAutoData;
    }

    @Override
    public boolean getReceiveAutoDataJug() {
        return this.isRecAutoData;
    }

    @Override
    public void setStock(StockInfo s) {
        this.mStock = s;
        // Buttons show only when the list has at least two stocks; with one stock or none they are
        // hidden.
        List<StockInfo> stocksList = PASApplication.getInstance2().getUserDataStore().getStockList();
        if (stocksList != null && stocksList.size() > 1 && mStock != null) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            stockNameTv.setText(mStock.getStockName());
        } else if(mStock != null){

            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            stockNameTv.setText(mStock.getStockName());
        }
        // A null s leaves the price in the plain colour, as the branches above leave the name.
        int type = s == null ? 0 : ColorUtil.getUpDownColor(s.getNewPrice(),s.getPrevClosePrice());
        // Uses the c_006441 and c_af292e colour resources rather than UP_DOWN_COLORS, and sets no
        // text.
        if(type == -16729520){
            currentPrice.setTextColor(getResources().getColor(R.color.c_006441));
            upDownPersent.setTextColor(getResources().getColor(R.color.c_006441));
            upDownValue.setTextColor(getResources().getColor(R.color.c_006441));
        }else if (type == -1957058){
            currentPrice.setTextColor(getResources().getColor(R.color.c_af292e));
            upDownPersent.setTextColor(getResources().getColor(R.color.c_af292e));
            upDownValue.setTextColor(getResources().getColor(R.color.c_af292e));
        }else{
            currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
            upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
            upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
        }
        // Registers on every call, whatever the window's visibility at that moment.
        AutoPushRegistry.register(this);
    }


    @Override
    public void setOrientationLandscape(boolean isOrientationLandscape) {
        this.isOrientationLandscape = isOrientationLandscape;
    }

    /**
     * Implemented by the host to move to the stock the view picked; this view does not switch the
     * stock itself.
     */
    public static interface PageChanger {
        public void onPreviousButtonClicked(StockInfo stock);

        public void onNextButtonClicked(StockInfo stock);

    }
    //横竖屏替换方案

    private void initViewLan(){

        // Looks up the landscape views; called from initViews before any update can write them.
        mainHeadViewLand = findViewById(R.id.head_land);
        stockNameLand = (TextView) findViewById(R.id.stock_name_land);
        stockCodeLand = (TextView) findViewById(R.id.stock_code_land);
        stockNewsLand = (TextView) findViewById(R.id.stock_news_land);
        stockUpDownValueLand = (TextView) findViewById(R.id.stock_updownvalue_land);
        stockUpDownRangeLand= (TextView) findViewById(R.id.stock_updownrange_land);
        stockMaxLand= (TextView) findViewById(R.id.stock_max_land);
        stockMinLand= (TextView) findViewById(R.id.stock_min_land);
        stockTodayLand= (TextView) findViewById(R.id.stock_now_land);
        stockZhenfuLand= (TextView) findViewById(R.id.stock_zhenfu_land);
        stockTotalVollumLand= (TextView) findViewById(R.id.stock_vollum_land);
        stockTotalValueLand= (TextView) findViewById(R.id.stock_vollumvalue_land);
    }

    private void onResumeLand() {
        // Reads the model's stock, so it relies on onResume having checked that stock for null.
        String stockName = colligateHeadDataModle.getStock().getStockName();
        // 按名称长度选择字号
        if(stockName.length()< 6){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        }else if(stockName.length()<8){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        }else{
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        //设置股票名称
        stockNameLand.setText(stockName);
        //设置股票code
        stockCodeLand.setText(colligateHeadDataModle.getStock().getCode());
        //设置最新价
        stockNewsLand.setText(colligateHeadDataModle.getStock().getNewPriceStr());
    }

    private void clearDataLand(){
        // Resets every landscape view to "--"; the font sizes are left as they were.
        stockNameLand.setText("--");
        stockCodeLand.setText("--");
        stockNewsLand.setText("--");
        stockUpDownValueLand.setText("--");
        stockUpDownRangeLand.setText("--");
        stockMaxLand.setText("--");
        stockMinLand.setText("--");
        stockTodayLand.setText("--");
        stockZhenfuLand.setText("--");
        stockTotalVollumLand.setText("--");
        stockTotalValueLand.setText("--");
    }

    /**
     * 更新横屏界面
     */
    private void updateLanView( StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket){
        // Uses the same name-length font rule as onResumeLand.
        String stockName = stock.getStockName();
        // 按名称长度选择字号
        if(stockName.length()< 6){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        }else if(stockName.length()<8){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        }else{
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        //设置股票名称
        stockNameLand.setText(stockName);
        //设置股票code
        stockCodeLand.setText(stock.getCode());

        setCurrentPriceLan(stock);
        //设置最大值
        stockMaxLand.setText((NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getMaxPrice())));
        //设置最小值
        stockMinLand.setText((NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getMinPrice())));
        //今开
        stockTodayLand.setText((NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getOpenPrice())));
        //设置振幅
        stockZhenfuLand.setText(colligateHeadDataModle.getAmplitude());
        //成交量
        stockTotalVollumLand.setText((colligateHeadDataModle.getVolume())+this.cjlUnit);
        //成交金额
        stockTotalValueLand.setText(StringUtils.formatWithUnit(NumberFormats.PRICE_FORMAT.format(ansQuoteRealTimePacket.getTotalMoney()), 2));
    }

    private void updateLanView( StockInfo stock,Bundle bundle){

        // Unlike the packet overload, the price block is set before the name and code.
        setCurrentPriceLan(stock);

        String stockName = stock.getStockName();
        // 按名称长度选择字号
        if(stockName.length()< 6){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        }else if(stockName.length()<8){
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        }else{
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        //设置股票名称
        stockNameLand.setText(stockName);
        //设置股票code
        stockCodeLand.setText(stock.getCode());

        //设置最大值
        stockMaxLand.setText(bundle.getString("maxPrice"));
        //设置最小值
        stockMinLand.setText(bundle.getString("minPrice"));
        //今开
        stockTodayLand.setText(bundle.getString("openPrice"));
        //设置振幅
        String zhenfu = getZhenFu(stock.getPrevClosePrice(), StringUtils.toFloat(bundle.getString("maxPrice")), StringUtils.toFloat(bundle.getString("minPrice")));
        stockZhenfuLand.setText(zhenfu+"%");
        //成交量
        stockTotalVollumLand.setText(bundle.getString("amount")+this.cjlUnit);
        // Traded value is mStock's new price times the parsed amount: price 10.5 with an amount of
        // 2000 gives 21000 before FormatUtils.formatAmount.
        double amount = StringUtils.toDouble(bundle.getString("amount"));
        stockTotalValueLand.setText(FormatUtils.formatAmount(mStock.getNewPrice() * amount) );

    }

    private void setCurrentPriceLan(StockInfo stockInfo) {
        // Nothing is written unless the inherited mStopFlag is 0; a zero new price shows no_data
        // in the three views.
        if (stockInfo != null && mStopFlag ==0) {
            if (stockInfo.getNewPrice() == 0) {
                stockNewsLand.setText(R.string.no_data);
                stockUpDownRangeLand.setText(R.string.no_data);
                stockUpDownValueLand.setText(R.string.no_data);
            } else {
                //设置指数字体
                if (stockInfo.getNewPriceStr().length() < 6) {
                    stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
                } else if (stockInfo.getNewPriceStr().length() < 8) {
                    stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
                } else {
                    stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
                }
                // Here rang carries the percentage and price the change value, the opposite of
                // setCurrentPrice.
                String rang = StringUtils.formatAbs(stockInfo.getUpDownPercent()) ;
                String price = StringUtils.formatAbs(stockInfo.getUpDownValue()) ;
                //是否需要进行正负处理
                int type = ColorUtil.getUpDownColor(stockInfo.getNewPrice(),stockInfo.getPrevClosePrice());
                // Landscape adds a sign on both known colour values, minus for one and plus for
                // the other; any other value gets no sign and the c_fff colour.
                if(type == -16729520){
                    price = "-" +price;
                    rang = "-"+  rang;
                    stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                    stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                    stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                }else if (type == -1957058){
                    price = "+" + price;
                    rang = "+"+ rang;
                    stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                    stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                    stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                }else{
                    stockNewsLand.setTextColor(getResources().getColor(R.color.c_fff));
                    stockUpDownRangeLand.setTextColor(getResources().getColor(R.color.c_fff));
                    stockUpDownValueLand.setTextColor(getResources().getColor(R.color.c_fff));
                }
                stockNewsLand.setText(stockInfo.getNewPriceStr());
                stockUpDownRangeLand.setText(rang);
                stockUpDownValueLand.setText(price);

            }

        }
    }


}
