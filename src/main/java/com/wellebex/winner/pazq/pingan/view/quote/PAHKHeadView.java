/*
 * Shows a stock quote header with a portrait row (price, change, open, high, low, volume,
 * amplitude), a detail panel that can be toggled, and a landscape row, and keeps a static
 * ColligateDataModel in step with them. Data comes in three ways: setFiledData loads share counts,
 * earnings and the suspension flag; setRealTimeData takes a full packet or a Bundle; pushed
 * packets reach setAutoData through ReceiveAuto. Each packet path writes the values to the views
 * and to the shared model, and onResume and the landscape update read them back from there.
 * setFiledData has to run before the price paths, because market value and P/E use its share and
 * earnings fields, which start at 0. The previous and next buttons cycle through the user's stock
 * list and pass the chosen stock to a PageChanger.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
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

/**
 * 港股headview
 */
public class PAHKHeadView extends ColligateHeadView implements View.OnClickListener, AutoPushListener, ColligateDataView {

    // ************************公共头部控件**************************
    private View mainHeadView;
    private TextView stockNameTv;//股票名称
    private TextView currentPrice;//当前价格
    private TextView upDownValue;//涨跌值
    private TextView upDownPersent;//涨跌幅
    private TextView openPrice;//开盘
    /**
     * Last new price from a snapshot packet; it is copied into the stock before the UI work is
     * posted.
     */
    private float newPrice;
    private TextView lastCloseValue;//昨收
    private TextView zuigaoNew;//最高
    private TextView zuidiNew;//最低
    private TextView amount;//总量
    private TextView chengjiaoerNew;//成交额

    /**
     * Previous/next buttons; setStock hides both when the user's stock list has one entry or none.
     */
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * These detail views, like lastCloseValue and the P/E and market value fields, come from the
     * panel inflated in setStockDetailView and not from this view's own layout, so the update
     * paths null-check most of them.
     */
    private TextView neipanNew;
    private TextView waipanNew;
    private TextView amplitudeTv;
    private TextView weibiNew;
    private TextView weichaNew;
    private TextView xianliangNew;
    private TextView liangbiNew;

    private TextView shiyinglvNew;//市盈率
    private TextView liutongshizhiNew;//流通市值
    private TextView zongshizhiNew;//总市值


    private TextView upDownValueR4;//涨跌值第四栏
    private TextView upDownPersentR4;//涨跌幅第四栏


    /**
     * Price table whose padding initViews reads into top, bottom, left and right.
     */
    private View fatherView;
    int top;
    int bottom;
    int left;
    int right;
    /**
     * Receives the stock chosen by the previous/next buttons; while it is null the buttons still
     * pick a stock but nothing switches.
     */
    private PageChanger pageChanger;
    private View switchView;
    /**
     * financePerIncome and currentQuarter feed the P/E ratio; capitalization and
     * capitalizationTotal are share counts already multiplied by 10000 and are later multiplied by
     * the price to give market values. All are 0 until setFiledData runs, so market values show 0
     * and P/E shows -- before then.
     */
    private float financePerIncome;
    private float currentQuarter;
    private float capitalization;
    private float capitalizationTotal;

    /**
     * 五日成交量
     */
    private long fiveDayVol;
    // ************************公共头部控件**************************


    private String unit = "股";  //单位

    // ************************横屏头部控件**************************
    private View mainHeadViewLand;
    /**
     * Landscape header views, bound in initViewLan; setShowMode decides whether they or the
     * portrait header are visible.
     */
    private TextView stockNameLand;
    private TextView stockCodeLand;
    private TextView stockNewsLand;
    private TextView stockUpDownValueLand;
    private TextView stockUpDownRangeLand;
    private TextView stockMaxLand;
    private TextView stockMinLand;
    private TextView stockTodayLand;
    private TextView stockZhenfuLand;
    private TextView stockTotalVollumLand;
    // ************************横屏头部控件**************************

    private boolean isRecAutoData = true;//是否接收自动推送
    private StockInfo mStock; //股票对象
    private String[] stockDetailCum = new String[]{"最高", "最低", "内盘", "外盘", "委比", "委差", "现量", "量比", "成交额", "市盈率", "流通市值", "总市值"};

    /**
     * Set by setOrientationLandscape; setShowMode takes its own mode argument and does not read
     * this flag.
     */
    protected boolean isOrientationLandscape = false;
    /**
     * Suspension flag from the last fields packet. While it is nonzero, setCurrentPrice and
     * setCurrentPriceLan return early and the price paths put 停牌 in place of the change value. It
     * keeps its value until the next setFiledData.
     */
    protected int mStopFlag;

    // 标题栏上一只/下一只按钮
    protected View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id so one listener serves both title buttons; any other id is
            // ignored.
            switch (v.getId()) {
                case R.id.previous_button:
                    onPreviousButtonClicked();
                    break;
                case R.id.next_button:
                    onNextButtonClicked();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callback the host implements to switch to a neighbouring stock; this view only chooses which
     * stock that is.
     */
    public static interface PageChanger {
        public void onPreviousButtonClicked(StockInfo stock);

        public void onNextButtonClicked(StockInfo stock);
    }

    /**
     * Static, so every instance and every caller of getColligateHeadDataModle share one model, and
     * values written here outlive a single view.
     */
    private static ColligateDataModel colligateHeadDataModle = new ColligateDataModel();

    /**
     * Synchronized on the class and returns the shared model object itself.
     */
    public static synchronized ColligateDataModel getColligateHeadDataModle() {
        return colligateHeadDataModle;
    }

    public PAHKHeadView(Context context) {
        super(context);

    }

    public PAHKHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setPageChanger(PageChanger pageChanger) {
        this.pageChanger = pageChanger;
    }

    /**
     * Views are looked up only after inflation has finished, so every field bound in initViews is
     * null before this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Finds the current stock in the user's list by code and steps back one place with
     * wrap-around. If mStock is null or not in the list, index stays 0, so the last item is
     * chosen.
     */
    private void onPreviousButtonClicked() {
        List<StockInfo> list = PASApplication.getInstance2().getUserDataStore().getStockList();
        if (list != null) {
            int index = 0;
            if (mStock != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
                        index = i;
                        break;
                    }
                }
            }
            // Adding size before subtracting keeps the result non-negative: size 5 with current
            // index 0 gives (5 + 0 - 1) % 5 = 4.
            index = (list.size() + index - 1) % list.size();
            StockInfo stock = list.get(index);
            if (pageChanger != null)
                pageChanger.onPreviousButtonClicked(stock);
        }
    }

    @Override
    protected void onNextButtonClicked() {
        List<StockInfo> list = PASApplication.getInstance2().getUserDataStore().getStockList();
        int index = 0;
        if (list != null && mStock != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
                    index = i;
                    break;
                }
            }
        }

        if (list != null) {
            // Wraps to the start: size 5 with current index 4 gives (4 + 1) % 5 = 0.
            index = (index + 1) % list.size();
            StockInfo stock = list.get(index);
            if (pageChanger != null)
                pageChanger.onNextButtonClicked(stock);
        }
    }

    @Override
    public void setShowMode(int mode) {
        // Only ORIENTATION_LANDSCAPE shows the landscape header; any other value, undefined
        // included, shows the portrait one.
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mainHeadViewLand.setVisibility(View.VISIBLE);
            mainHeadView.setVisibility(View.GONE);
        } else {// 竖屏
            mainHeadViewLand.setVisibility(View.GONE);
            mainHeadView.setVisibility(View.VISIBLE);
        }
        hindFuCeng();
    }

    /**
     * Binds and wires the views in this layout, then inflates the detail panel so its views exist
     * before any data method runs. Views used later without null checks, such as openPrice,
     * amount, amplitudeTv and the change fields, must exist in the layout.
     */
    private void initViews() {
        leftButton = (ImageButton) findViewById(R.id.previous_button);
        rightButton = (ImageButton) findViewById(R.id.next_button);
        stockNameTv = (TextView) findViewById(R.id.name);


        leftButton.setOnClickListener(mTitleButtonOnClickListener);
        rightButton.setOnClickListener(mTitleButtonOnClickListener);

        switchView = findViewById(R.id.switch_view);
        fatherView = findViewById(R.id.TableLayout_price_now);
        // Padding is read once here, after inflation, so later changes to it on the layout are not
        // seen.
        top = fatherView.getPaddingTop();
        bottom = fatherView.getPaddingBottom();
        left = fatherView.getPaddingLeft();
        right = fatherView.getPaddingRight();

        // Arrow that opens and closes the detail panel; onClick handles it by id.
        showDetailViewTky = (ImageView) findViewById(R.id.down_switch_imgbtn);
        showDetailViewTky.setOnClickListener(this);

        mainHeadView = findViewById(R.id.quote_main_head_view);
        currentPrice = (TextView) findViewById(R.id.TV_price_current);
        upDownValue = (TextView) findViewById(R.id.TV_up_down_value);
        upDownPersent = (TextView) findViewById(R.id.TV_up_down_persent);
        chengjiaoerNew = (TextView) findViewById(R.id.TV_chengjiaoer_value);
        openPrice = (TextView) findViewById(R.id.TV_open_price_value);
        amount = (TextView) findViewById(R.id.TV_total_amount_value);

        upDownValueR4 = (TextView) findViewById(R.id.TV_updown_value);
        upDownPersentR4 = (TextView) findViewById(R.id.TV_updown_persent_value);

        amplitudeTv = (TextView) findViewById(R.id.pazq_tv_quote_detail_head_amplitude);

        zuigaoNew = (TextView) findViewById(R.id.TV_max_value);
        zuidiNew = (TextView) findViewById(R.id.TV_min_value);


        currentPrice.setOnClickListener(this);

        // The landscape views sit in the same layout, so they are bound now as well; switching
        // orientation only changes visibility.
        initViewLan();

        setStockDetailView();
    }

    /**
     * Redraws the header from the shared model, so a view that comes back or is recreated shows
     * the last values the data paths stored.
     */
    @Override
    public void onResume() {
        mStock = colligateHeadDataModle.getStock();
        setCurrentPrice(mStock);
        // The format is stored in the model by the snapshot setRealTimeData and is reused here for
        // open, high and low.
        DecimalFormat decimalFormat = colligateHeadDataModle.getDecimalFormat();
        // Nothing is redrawn until some path has put a stock into the model.
        if (colligateHeadDataModle != null && mStock != null) {
            openPrice.setText(decimalFormat.format(colligateHeadDataModle.getOpenPrice()));
            lastCloseValue.setText(mStock.getPrevClosePriceStr());
            if (zuigaoNew != null) {
                zuigaoNew.setText(decimalFormat.format(colligateHeadDataModle.getMaxPrice()));
            }
            if (zuidiNew != null) {
                zuidiNew.setText(decimalFormat.format(colligateHeadDataModle.getMinPrice()));
            }
            // The model's volume is already formatted with its magnitude unit by the packet paths,
            // so only the share unit is added here.
            amount.setText(colligateHeadDataModle.getVolume() + unit);

            if (neipanNew != null) {
                neipanNew.setText(StringUtils.formatWithUnit("" + colligateHeadDataModle.getInnerVolume(), 2));
            }
            if (waipanNew != null) {
                waipanNew.setText(StringUtils.formatWithUnit("" + colligateHeadDataModle.getOuterVolume(), 2));
            }

            amplitudeTv.setText(colligateHeadDataModle.getAmplitude());

            onResumeLand();
        }
    }


    /**
     * 切换到该股重新需要的实时数据
     *
     * @param stock
     * @param quoteFieldsPacket
     */
    @Override
    public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
        // Keeps the shared model pointing at the same stock as this view, which ReceiveAuto checks
        // before accepting pushes.
        this.mStock = stock;
        colligateHeadDataModle.setStock(mStock);

        // The flag is stored before anything is posted, so the posted runnable and all later price
        // updates see the new suspension state.
        mStopFlag = quoteFieldsPacket.getStopFlag();
        // Visibility changes go through the handler so they run on its looper thread and not on
        // the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A suspended stock hides the percent and shows 停牌 in grey in the change field; a
                // trading stock only gets the percent made visible again.
                if (mStopFlag != 0) {
                    upDownPersent.setVisibility(View.INVISIBLE);
                    upDownValue.setText("停牌");
                    upDownValue.setTextColor(getResources().getColor(R.color.c_999));
                    currentPrice.setTextColor(getResources().getColor(R.color.c_999));

                } else {
                    upDownPersent.setVisibility(View.VISIBLE);
                }
            }
        });


        // Earnings per share and the quarter count are used only by the P/E formula in the packet
        // paths.
        financePerIncome = quoteFieldsPacket.getEarningsPerShare();
        currentQuarter = quoteFieldsPacket.getCurrentQuarter();
        fiveDayVol = quoteFieldsPacket.getFiveDayVolume();

        // The sub type decides which share count is used: tradable shares for sub type 2,
        // circulating shares otherwise. addNeedRequestField requests field 12 or 14 by the same test,
        // so the two must be changed together.
        if (stock.getCodeInfo().getKind() == 2) {
            // Share counts are multiplied by 10000 before being stored; for example 1234.5 from
            // the packet becomes 12345000.
            capitalization = quoteFieldsPacket.getSpecialCirculatingShares() * 10000;
        } else {
            capitalization = quoteFieldsPacket.getCirculatingShares() * 10000;
        }
        // Until a price arrives, the model holds the share count here and not a market value; the
        // packet paths overwrite it with share count times price.
        colligateHeadDataModle.setCirculationValue(capitalization);

        financePerIncome = quoteFieldsPacket.getEarningsPerShare();
        currentQuarter = quoteFieldsPacket.getCurrentQuarter();
        capitalizationTotal = quoteFieldsPacket.getTotalShares() * 10000;
        fiveDayVol = quoteFieldsPacket.getFiveDayVolume();

        // Same as the circulating value: this stays a share count in the model until the first
        // price update.
        colligateHeadDataModle.setTotalValue(capitalizationTotal);
    }

    /**
     * Created on the thread that constructs the view; setFiledData and the snapshot
     * setRealTimeData post through it, while setAutoData uses View.post.
     */
    Handler handler = new Handler();

    /**
     * Paints price, change and percent in the portrait header and the fourth-row copies. It
     * returns without changing anything while suspended, so the 停牌 text set elsewhere stays.
     */
    private void setCurrentPrice(StockInfo stock) {
        if (stock == null || mStopFlag != 0) {
            return;
        }
        // A zero new price counts as no trade yet and puts the no-data string in all five fields.
        if (stock.getNewPrice() == 0.0f) {
            currentPrice.setText(R.string.no_data);
            upDownPersent.setText(R.string.no_data);
            upDownValue.setText(R.string.no_data);

            upDownValueR4.setText(R.string.no_data);
            upDownPersentR4.setText(R.string.no_data);
        } else {
            // Font size shrinks as the price string gets longer: under 6 characters large, 6 or 7
            // middle, 8 or more small. For example 12.34 has 5 characters and gets large; 1234.567
            // has 8 and gets small.
            if (stock.getNewPriceStr().length() < 6) {
                currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large));
            } else if (stock.getNewPriceStr().length() < 8) {
                currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle));
            } else {
                currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small));
            }
            // Both values are made absolute and only a fall gets a sign back, so a rise shows no
            // plus sign here, unlike the landscape header.
            String upDownPercent = StringUtils.formatAbs(stock.getUpDownPercent());
            String upDownV = StringUtils.formatAbs(stock.getUpDownValue());
            int color = ColorUtil.getUpDownColor(stock.getNewPrice(), stock.getPrevClosePrice());
            // The direction comes from comparing the colour that getUpDownColor returns with fixed
            // ARGB values; a colour matching neither value goes to the flat branch.
            if (color == 0xFF00BA50) {//跌
                upDownPercent = "-" + upDownPercent;
                upDownV = "-" + upDownV;
                currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
            } else if (color == 0xFFE2233E) {//涨
                currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
            } else {// 平
                currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
                upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
                upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
            }
            currentPrice.setText(stock.getNewPriceStr());
            upDownPersent.setText(upDownPercent);
            upDownValue.setText(upDownV);

            upDownPersentR4.setText(upDownPercent);
            upDownValueR4.setText(upDownV);

        }

    }

    /**
     * Applies a pushed packet on the UI thread through View.post. The code match is checked again
     * inside the runnable, because mStock can change between posting and running.
     */
    @Override
    public void setAutoData(final AutoDataPacket rtdAutoPacket) {
        post(new Runnable() {
            public void run() {
                if (rtdAutoPacket.matchesCode(mStock.getCodeInfo())) {
                    // Only the new price is copied into the stock; the previous close it already
                    // holds is the baseline for the change and colour.
                    mStock.setNewPrice(rtdAutoPacket.getNewPrice());
                    mStock.setPriceText(null);
                    setCurrentPrice(mStock);//现价，涨跌值，涨跌幅

                    openPrice.setText(rtdAutoPacket.getOpenPriceStr());
                    // Each value goes both to its view and to the shared model, so onResume and
                    // updateLanView can show it later.
                    colligateHeadDataModle.setOpenPrice(rtdAutoPacket.getOpenPrice());
                    // A colour is recomputed only when both prices are positive; otherwise the
                    // model keeps the colour it had.
                    if (rtdAutoPacket.getOpenPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(rtdAutoPacket.getOpenPrice(), mStock.getPrevClosePrice()));
                    }

                    lastCloseValue.setText(mStock.getPrevClosePriceStr());

                    if (zuigaoNew != null) {
                        zuigaoNew.setText(rtdAutoPacket.getMaxPriceStr());
                    }
                    colligateHeadDataModle.setMaxPrice(rtdAutoPacket.getMaxPrice());
                    if (rtdAutoPacket.getMaxPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(rtdAutoPacket.getMaxPrice(), mStock.getPrevClosePrice()));
                    }

                    if (zuidiNew != null) {
                        zuidiNew.setText(rtdAutoPacket.getMinPriceStr());
                    }
                    colligateHeadDataModle.setMinPrice(rtdAutoPacket.getMinPrice());
                    if (rtdAutoPacket.getMinPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(rtdAutoPacket.getMinPrice(), mStock.getPrevClosePrice()));
                    }

                    // The view gets the formatted total plus the share unit; the model gets the
                    // same string without the unit, which readers add again.
                    long nowtotal = rtdAutoPacket.getTotalVolume();
                    amount.setText(StringUtils.formatWithUnit("" + nowtotal, 2) + unit);
                    colligateHeadDataModle.setVolume(StringUtils.formatWithUnit("" + nowtotal, 2));
                    // Kind 0 shows the inside volume as it is; every other kind divides it by
                    // getHand, for example 50000 / 500 = 100.
                    if (mStock.getCodeInfo().getKind() == 0) {

                        if (neipanNew != null) {
                            neipanNew.setText(StringUtils.formatWithUnit("" + (float) rtdAutoPacket.getInsideVolume(), 2));
                        }
                        colligateHeadDataModle.setInnerVolume((float) rtdAutoPacket.getInsideVolume());
                    } else {
                        if (neipanNew != null) {
                            neipanNew.setText(StringUtils.formatWithUnit("" + (float) rtdAutoPacket.getInsideVolume() / rtdAutoPacket.getHand(), 2));
                        }
                        colligateHeadDataModle.setInnerVolume((float) rtdAutoPacket.getInsideVolume() / rtdAutoPacket.getHand());
                    }

                    if (mStock.getCodeInfo().getKind() == 0) {

                        if (waipanNew != null) {
                            waipanNew.setText(StringUtils.formatWithUnit("" + (float) rtdAutoPacket.getOutsideVolume(), 2));
                        }
                        colligateHeadDataModle.setOuterVolume((float) rtdAutoPacket.getOutsideVolume());
                    } else {
                        if (waipanNew != null) {
                            waipanNew.setText(StringUtils.formatWithUnit("" + (float) rtdAutoPacket.getOutsideVolume() / rtdAutoPacket.getHand(), 2));
                        }
                        colligateHeadDataModle.setOuterVolume((float) rtdAutoPacket.getOutsideVolume() / rtdAutoPacket.getHand());
                    }

                    // The packet computes the amplitude against the stock's previous close; the
                    // view and the model get the same formatted string with a percent sign.
                    String zhenfu = String.valueOf(rtdAutoPacket.getAmplitude(mStock.getPrevClosePrice()));
                    amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
                    colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(zhenfu) + "%");


                    if (weibiNew != null) {
                        weibiNew.setText(FormatUtils.formatValue(rtdAutoPacket.getEntrustRatio()) + "%");
                    }
                    if (weichaNew != null) {
                        weichaNew.setText(NumberFormats.DEFAULT_FORMAT.format(rtdAutoPacket.getEntrustDiff()));
                    }

                    // The lot size used for current volume becomes 1 when it is 1 or less, and
                    // also for code type 8192, so those codes show the raw current volume. For
                    // example a hand of 100 and a volume of 2500 gives 25.
                    int hands = rtdAutoPacket.getHand();
                    if (hands <= 1 || rtdAutoPacket.getCodeInfo().getCodeType() == 8192) {
                        // 如果每手股数小于1则，用1代替，避免除零错误
                        hands = 1;
                    }
                    if (xianliangNew != null) {
                        String currentVolFormat = NumberFormats.getPriceFormat(rtdAutoPacket.getCodeInfo()).format((float) rtdAutoPacket.getCurrentVolume() / hands);
                        xianliangNew.setText(StringUtils.formatWithUnit(currentVolFormat, 2));
                    }

                    if (liangbiNew != null) {
                        liangbiNew.setText(FormatUtils.formatValue(rtdAutoPacket.getVolumeRatio(fiveDayVol)));
                    }
                    // Suspended stocks get 停牌 in c_444444 here, while setFiledData uses c_999;
                    // whichever runs last decides the colour shown.
                    if (mStopFlag != 0) {
                        upDownPersent.setVisibility(View.INVISIBLE);
                        upDownValue.setText("停牌");
                        upDownValue.setTextColor(getResources().getColor(R.color.c_444444));
                        currentPrice.setTextColor(getResources().getColor(R.color.c_444444));

                    } else {
                        upDownPersent.setVisibility(View.VISIBLE);
                    }


                    // Market value is the scaled share count times the latest price: 12345000
                    // shares at 2.5 gives 30862500. It stays 0 before setFiledData has run.
                    float zongshizhi = capitalizationTotal * rtdAutoPacket.getNewPrice();
                    if (zongshizhiNew != null) {
                        zongshizhiNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(zongshizhi), 2));
                    }
                    colligateHeadDataModle.setTotalValue(zongshizhi);
                    float liutongshizhi = capitalization * rtdAutoPacket.getNewPrice();
                    if (liutongshizhiNew != null) {
                        liutongshizhiNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(liutongshizhi), 2));
                    }
                    colligateHeadDataModle.setCirculationValue(liutongshizhi);

                    if (chengjiaoerNew != null) {
                        chengjiaoerNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(rtdAutoPacket.getTotalMoney()), 2));
                    }

                    //mainhead
                    if (mStopFlag != 0) {

                        upDownPersent.setVisibility(View.INVISIBLE);
                        upDownValue.setText("停牌");
                        upDownValue.setTextColor(getResources().getColor(R.color.c_444444));
                        currentPrice.setTextColor(getResources().getColor(R.color.c_444444));


                    } else {
                        upDownPersent.setVisibility(View.VISIBLE);
                    }

                    // P/E is price / EPS * quarter / 4. For example price 10, EPS 0.5 and quarter
                    // 2 give 10 / 0.5 * 2 / 4 = 10. A zero EPS or quarter shows --, and then the
                    // model keeps its previous P/E.
                    if (0 != (financePerIncome * currentQuarter)) {
                        String pe = NumberFormats.getPriceFormat(rtdAutoPacket.getCodeInfo()).format(rtdAutoPacket.getNewPrice() / financePerIncome * currentQuarter / 4);
                        if (shiyinglvNew != null) {
                            shiyinglvNew.setText("" + pe);
                        }
                        colligateHeadDataModle.setPeRatio(pe);
                    } else if (shiyinglvNew != null) {
                        shiyinglvNew.setText("--");
                    }

                    // Runs after the model has been updated, because the landscape update reads
                    // high, low, open, amplitude and volume back from it.
                    updateLanView(mStock, rtdAutoPacket);
                    invalidate();
                }
            }
        });
    }

    /**
     * Snapshot counterpart of setAutoData. It first stores the stock and the price format for its
     * code in the model, then updates the views through the handler.
     */
    @Override
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        mStock = stock;
        colligateHeadDataModle.setStock(mStock);

        // The price format depends on the stock's code; onResume reuses it from the model.
        final DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock.getCodeInfo());
        colligateHeadDataModle.setDecimalFormat(decimalFormat);

        // The new price is written into the stock before posting, so setCurrentPrice inside the
        // runnable already sees it.
        newPrice = ansQuoteRealTimePacket.getNewPrice();
        stock.setNewPrice(newPrice);

        handler.post(new Runnable() {
            @Override
            public void run() {
                setCurrentPrice(PAHKHeadView.this.mStock);//现价，涨跌值，涨跌幅
                openPrice.setText(decimalFormat.format(ansQuoteRealTimePacket.getOpenPrice()));
                colligateHeadDataModle.setOpenPrice(ansQuoteRealTimePacket.getOpenPrice());
                if (ansQuoteRealTimePacket.getOpenPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getOpenPrice(), stock.getPrevClosePrice()));
                }

                lastCloseValue.setText(stock.getPrevClosePriceStr());
                if (zuigaoNew != null) {
                    zuigaoNew.setText(decimalFormat.format(ansQuoteRealTimePacket.getMaxPrice()));
                }
                colligateHeadDataModle.setMaxPrice(ansQuoteRealTimePacket.getMaxPrice());
                if (ansQuoteRealTimePacket.getMaxPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getMaxPrice(), stock.getPrevClosePrice()));
                }

                if (zuidiNew != null) {
                    zuidiNew.setText(decimalFormat.format(ansQuoteRealTimePacket.getMinPrice()));
                }
                colligateHeadDataModle.setMinPrice(ansQuoteRealTimePacket.getMinPrice());
                if (ansQuoteRealTimePacket.getMinPrice() > 0 && stock.getPrevClosePrice() > 0) {
                    colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getMinPrice(), stock.getPrevClosePrice()));
                }

                long nowtotal = ansQuoteRealTimePacket.getTotalVolume();
                amount.setText(StringUtils.formatWithUnit("" + nowtotal, 2) + unit);
                colligateHeadDataModle.setVolume(StringUtils.formatWithUnit("" + nowtotal, 2));
                // Same kind rule as the push path: kind 0 keeps raw inside and outside volume, and
                // other kinds divide by the lot size.
                if (mStock.getCodeInfo().getKind() == 0) {

                    if (neipanNew != null) {
                        neipanNew.setText(StringUtils.formatWithUnit("" + (float) ansQuoteRealTimePacket.getInsideVolume(), 2));
                    }
                    colligateHeadDataModle.setInnerVolume((float) ansQuoteRealTimePacket.getInsideVolume());
                } else {
                    if (neipanNew != null) {
                        neipanNew.setText(StringUtils.formatWithUnit("" + (float) ansQuoteRealTimePacket.getInsideVolume() / ansQuoteRealTimePacket.getHand(), 2));
                    }
                    colligateHeadDataModle.setInnerVolume((float) ansQuoteRealTimePacket.getInsideVolume() / ansQuoteRealTimePacket.getHand());
                }

                if (mStock.getCodeInfo().getKind() == 0) {

                    if (waipanNew != null) {
                        waipanNew.setText(StringUtils.formatWithUnit("" + (float) ansQuoteRealTimePacket.getOutsideVolume(), 2));
                    }
                    colligateHeadDataModle.setOuterVolume((float) ansQuoteRealTimePacket.getOutsideVolume());
                } else {
                    if (waipanNew != null) {
                        waipanNew.setText(StringUtils.formatWithUnit("" + (float) ansQuoteRealTimePacket.getOutsideVolume() / ansQuoteRealTimePacket.getHand(), 2));
                    }
                    colligateHeadDataModle.setOuterVolume((float) ansQuoteRealTimePacket.getOutsideVolume() / ansQuoteRealTimePacket.getHand());
                }

                String zhenfu = String.valueOf(ansQuoteRealTimePacket.getAmplitude(mStock.getPrevClosePrice()));
                amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
                colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(zhenfu) + "%");

                if (weibiNew != null) {
                    weibiNew.setText(FormatUtils.formatValue(ansQuoteRealTimePacket.getEntrustRatio()) + "%");
                }
                if (weichaNew != null) {
                    weichaNew.setText(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getEntrustDiff()));
                }


                // Same clamp as the push path: a lot size of 1 or less, or code type 8192, becomes
                // 1.
                int hands = ansQuoteRealTimePacket.getHand();
                if (hands <= 1 || ansQuoteRealTimePacket.getCodeInfo().getCodeType() == 8192) {
                    // 如果每手股数小于1则，用1代替，避免除零错误
                    hands = 1;
                }
                if (xianliangNew != null) {
                    String currentVolFormat = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format((float) ansQuoteRealTimePacket.getCurrentVolume() / hands);
                    xianliangNew.setText(StringUtils.formatWithUnit(currentVolFormat, 2));
                }

                if (liangbiNew != null) {
                    liangbiNew.setText(FormatUtils.formatValue(ansQuoteRealTimePacket.getVolumeRatio(fiveDayVol)));
                }

                // Same suspension handling as the push path, but with c_999 here; the block after
                // the market values repeats it with c_444444, and that one wins.
                if (mStopFlag != 0) {
                    upDownPersent.setVisibility(View.INVISIBLE);
                    upDownValue.setText("停牌");
                    upDownValue.setTextColor(getResources().getColor(R.color.c_999));
                    currentPrice.setTextColor(getResources().getColor(R.color.c_999));

                } else {
                    upDownPersent.setVisibility(View.VISIBLE);
                }
                // Share count times price, as in the push path; both values go to the view and the
                // model.
                float zongshizhi = capitalizationTotal * ansQuoteRealTimePacket.getNewPrice();
                if (zongshizhiNew != null) {
                    zongshizhiNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(zongshizhi), 2));
                }
                colligateHeadDataModle.setTotalValue(zongshizhi);
                float liutongshizhi = capitalization * ansQuoteRealTimePacket.getNewPrice();
                if (liutongshizhiNew != null) {
                    liutongshizhiNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(liutongshizhi), 2));
                }
                colligateHeadDataModle.setCirculationValue(liutongshizhi);
                if (chengjiaoerNew != null) {
                    chengjiaoerNew.setText("" + StringUtils.formatWithUnit(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getTotalMoney()), 2));
                }

                //mainhead
                if (mStopFlag != 0) {

                    upDownPersent.setVisibility(View.INVISIBLE);
                    upDownValue.setText("停牌");
                    upDownValue.setTextColor(getResources().getColor(R.color.c_444444));
                    currentPrice.setTextColor(getResources().getColor(R.color.c_444444));


                } else {
                    upDownPersent.setVisibility(View.VISIBLE);
                }

                //市盈率计算
                if ((ansQuoteRealTimePacket.getCodeInfo().getCodeType() != 4096 || ansQuoteRealTimePacket.getCodeInfo().getKind() != 3)
                        && 0 != (financePerIncome * currentQuarter)) {
                    // Unlike the push path, this path also skips P/E for code type 4096 with kind
                    // 3, the same test that makes addNeedRequestField leave out fields 117, 40 and
                    // 7.
                    String pe = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(ansQuoteRealTimePacket.getNewPrice() / financePerIncome * currentQuarter / 4);
                    if (shiyinglvNew != null) {
                        shiyinglvNew.setText("" + pe);
                    }
                    colligateHeadDataModle.setPeRatio(pe);
                } else {
                    if (shiyinglvNew != null) {
                        shiyinglvNew.setText("--");
                    }
                }
                updateLanView(stock, ansQuoteRealTimePacket);
                invalidate();
            }
        });


    }

    /**
     * Appends the field ids this header needs to the caller's list and does not check for ids
     * already present.
     */
    @Override
    public void addNeedRequestField(StockInfo stockInfo, List<Byte> list) {
        list.add((byte) 2);
        list.add((byte) 3);
        list.add((byte) 4);
        list.add((byte) 5);
        list.add((byte) 8);
        list.add((byte) 41);
        list.add((byte) 1);
        list.add((byte) 77);
        // This kind test must match the one in setFiledData that picks which share count becomes
        // capitalization.
        if (stockInfo.getCodeInfo().getKind() == 2) {
            list.add((byte) 12);
        } else {
            list.add((byte) 14);
        }
        // Stocks of code type 4096 and kind 3 get none of 117, 40 or 7; index codes get 117 alone,
        // and all others get 40 and 7.
        if (stockInfo.getCodeInfo().getCodeType() != 4096 || stockInfo.getCodeInfo().getKind() != 3) {
            if (StringUtils.isIndexCode(stockInfo.getCodeInfo().getCode())) {
                list.add((byte) 117);
            } else {
                list.add((byte) 40);
                list.add((byte) 7);
            }
        }

    }

    /*按钮点击事件*/
    @Override
    public void onClick(View v) {
        // Every click is ignored until a stock has been set.
        if (mStock == null)
            return;
        int id = v.getId();
        switch (id) {
            case R.id.down_switch_imgbtn:
                // Toggles the panel between GONE and VISIBLE and swaps the arrow to match; only
                // opening it logs an event.
                if (stockDetailInfo != null && stockDetailInfo.getVisibility() == View.VISIBLE) {
                    showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_down));
                    stockDetailInfo.setVisibility(View.GONE);
                } else {
                    showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_up));
                    stockDetailInfo.setVisibility(VISIBLE);
                    EventTracker.onEvent(getContext(), "floating", "stock_detail");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setStockDetailView() {
        // A new panel is inflated without a parent on each call, replacing the old panel and all
        // view references into it; this method does not attach it to any layout.
        stockDetailInfo = (LinearLayout) mInflater.inflate(R.layout.pazq_stock_detail_item_hk, null);

        neipanNew = (TextView) stockDetailInfo.findViewById(R.id.neipan);
        waipanNew = (TextView) stockDetailInfo.findViewById(R.id.waipan);
        weibiNew = (TextView) stockDetailInfo.findViewById(R.id.weibi);
        weichaNew = (TextView) stockDetailInfo.findViewById(R.id.weicha);
        xianliangNew = (TextView) stockDetailInfo.findViewById(R.id.xianliang);
        liangbiNew = (TextView) stockDetailInfo.findViewById(R.id.liangbi);
        // onResume and the price paths write the previous close here without a null check, so the
        // panel layout must contain this id.
        lastCloseValue = (TextView) stockDetailInfo.findViewById(R.id.zuoshou);
        shiyinglvNew = (TextView) stockDetailInfo.findViewById(R.id.shiyinglv);
        liutongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.liutongshizhi);
        zongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.zongshizhi);
    }

    /**
     * 实时数据变化的推送
     */
    @Override
    public void setRealTimeData(StockInfo stockInfo, Bundle bundle) {
        // The previous close arrives as a string and goes through Float.valueOf, which throws on a
        // missing or non-numeric value; the new price arrives as a float under closePrice.
        stockInfo.setPrevClosePrice(Float.valueOf(bundle.getString("prevClosePrice")));
        stockInfo.setNewPrice(bundle.getFloat("closePrice"));
        stockInfo.setPriceText(null);
        // Unlike the packet paths, this updates views directly without posting, so callers must be
        // on the UI thread.
        setCurrentPrice(stockInfo);
        openPrice.setText(bundle.getString("openPrice"));
        // The bundle's range string replaces the percent that setCurrentPrice has just written.
        upDownPersent.setText(bundle.getString("range"));
        if (zuigaoNew != null) {
            zuigaoNew.setText(bundle.getString("maxPrice"));
        }
        if (zuidiNew != null) {
            zuidiNew.setText(bundle.getString("minPrice"));
        }
        amount.setText(bundle.getString("amount") + unit);
        // The amplitude uses the previous close of the stock passed in.
        String zhenfu = getZhenFu(stockInfo.getPrevClosePrice(), StringUtils.toFloat(bundle.getString("maxPrice")), StringUtils
                .toFloat(bundle.getString("minPrice")));
        amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");

        updateLanView(stockInfo, bundle);
    }

    /**
     * 重置数据
     */
    @Override
    public void clearData() {
        // Resets the portrait and panel fields to the no-data string and the landscape fields to
        // --.
        String defaultStr = getResources().getString(R.string.no_data);

        stockNameTv.setText(defaultStr);
        openPrice.setText(defaultStr);
        lastCloseValue.setText(defaultStr);
        upDownPersent.setText(defaultStr);
        if (zuigaoNew != null)
            zuigaoNew.setText(defaultStr);
        if (zuidiNew != null)
            zuidiNew.setText(defaultStr);

        amount.setText(defaultStr);

        currentPrice.setText(defaultStr);
        // While suspended the change field keeps its 停牌 text.
        if (mStopFlag == 0) {
            upDownValue.setText(defaultStr);
        }

        upDownValueR4.setText(defaultStr);

        if (neipanNew != null)
            neipanNew.setText(defaultStr);
        if (waipanNew != null)
            waipanNew.setText(defaultStr);

        amplitudeTv.setText(defaultStr);
        clearDataLand();
    }

    /**
     * Push registration follows window visibility: the view registers while visible and
     * unregisters otherwise.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            AutoPushRegistry.register(this);
        } else {
            AutoPushRegistry.unregister(this);
        }
    }

    /**
     * A push is accepted only when a stock is set, the packet code matches, receiving is on, and
     * the shared model holds a stock with the same code. If another instance has moved the model
     * to a different stock, this one ignores pushes.
     */
    @Override
    public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
        if (mStock != null && rtdAutoPacket.matchesCode(mStock.getCodeInfo()) && isRecAutoData &&  colligateHeadDataModle.getStock() != null

                && colligateHeadDataModle.getStock().getCode().equals(mStock.getCode())) {

            // Puts this view's stock back into the model before applying the packet.
            colligateHeadDataModle.setStock(mStock);

            setAutoData(rtdAutoPacket);

        }
    }

    /**
     * 获取要自动推送的代码
     *
     * @return
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns null, not an empty list, before a stock is set; otherwise a list with just this
        // stock's code.
        List<CodeInfo> list = null;
        if (mStock != null) {
            list = new ArrayList<CodeInfo>();
            list.add(mStock.getCodeInfo());
        }
        return list;
    }

    /**
     * Turning this off makes ReceiveAuto drop packets but leaves the registration as it is.
     */
    @Override
    public void setReceiveAutoData(boolean isRecAutoData) {
        this.isRecAutoData = isRecAutoData;
    }

    @Override
    public boolean getReceiveAutoDataJug() {
        return isRecAutoData;
    }

    /**
     * Sets the name and button visibility, then colours the price views; it registers for pushes
     * only when the stock is not suspended.
     */
    @Override
    public void setStock(StockInfo stock) {
        mStock = stock;
        List<StockInfo> list = PASApplication.getInstance2().getUserDataStore().getStockList();
        // The buttons show only when the list has more than one stock; a null stock leaves the
        // name and buttons unchanged.
        if (list != null && list.size() > 1 && mStock != null) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            stockNameTv.setText(mStock.getStockName());
        } else if (mStock != null) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            stockNameTv.setText(mStock.getStockName());
        }
        // A null stock gives colour 0, which goes to the flat branch.
        int color = stock == null ? 0 : ColorUtil.getUpDownColor(stock.getNewPrice(), stock.getPrevClosePrice());
        if (mStopFlag == 0) {
            // These resource colours are not the ColorUtil.UP_DOWN_COLORS that setCurrentPrice
            // uses, so the next price update recolours the same views.
            if (color == 0xFF00BA50) {//跌
                currentPrice.setTextColor(getResources().getColor(R.color.c_006441));
                upDownPersent.setTextColor(getResources().getColor(R.color.c_006441));
                upDownValue.setTextColor(getResources().getColor(R.color.c_006441));
            } else if (color == 0xFFE2233E) {//涨
                currentPrice.setTextColor(getResources().getColor(R.color.c_af292e));
                upDownPersent.setTextColor(getResources().getColor(R.color.c_af292e));
                upDownValue.setTextColor(getResources().getColor(R.color.c_af292e));
            } else {// 平
                currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
                upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
                upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
            }

            // Registration also happens in onWindowVisibilityChanged, so a visible header can
            // register from both places.
            AutoPushRegistry.register(this);
        }
    }

    @Override
    public void setOrientationLandscape(boolean isOrientationLandscape) {
        this.isOrientationLandscape = isOrientationLandscape;
    }


    private void initViewLan() {
        mainHeadViewLand = findViewById(R.id.head_land);
        stockNameLand = (TextView) findViewById(R.id.stock_name_land);
        stockCodeLand = (TextView) findViewById(R.id.stock_code_land);
        stockNewsLand = (TextView) findViewById(R.id.stock_news_land);
        stockUpDownValueLand = (TextView) findViewById(R.id.stock_updownvalue_land);
        stockUpDownRangeLand = (TextView) findViewById(R.id.stock_updownrange_land);
        stockMaxLand = (TextView) findViewById(R.id.stock_max_land);
        stockMinLand = (TextView) findViewById(R.id.stock_min_land);
        stockTodayLand = (TextView) findViewById(R.id.stock_now_land);
        stockZhenfuLand = (TextView) findViewById(R.id.stock_zhenfu_land);
        stockTotalVollumLand = (TextView) findViewById(R.id.stock_vollum_land);
    }

    /**
     * Called only from onResume after the model's stock has been checked for null.
     */
    private void onResumeLand() {

        String name = colligateHeadDataModle.getStock().getStockName();
        // Unlike the portrait header, which sizes the price text by the price's length, this sizes
        // the name text by the stock name's length.
        if (name.length() < 6) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        } else if (name.length() < 8) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        } else {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        stockNameLand.setText(name);
        stockNameLand.setText(colligateHeadDataModle.getStock().getStockName());
        stockCodeLand.setText(colligateHeadDataModle.getStock().getCode());
        // Uses the stored stock's price string; change and range keep whatever the landscape
        // fields showed last.
        stockNewsLand.setText(colligateHeadDataModle.getStock().getNewPriceStr());
    }

    private void clearDataLand() {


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
    }


    /**
     * Reads high, low, open, amplitude and volume from the shared model, so it must run after the
     * caller has stored them; prices use the fixed PRICE_FORMAT and not the format for the stock's
     * code.
     */
    private void updateLanView(StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {

        String name = stock.getStockName();
        // Name sizing uses the same steps as the price: 5 characters or fewer large, 6 or 7
        // middle, 8 or more small.
        if (name.length() < 6) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        } else if (name.length() < 8) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        } else {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        stockNameLand.setText(name);
        stockCodeLand.setText(stock.getCode());
        setCurrentPriceLan(stock);

        stockMaxLand.setText(NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getMaxPrice()));
        stockMinLand.setText(NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getMinPrice()));
        stockTodayLand.setText(NumberFormats.PRICE_FORMAT.format(colligateHeadDataModle.getOpenPrice()));
        stockZhenfuLand.setText(colligateHeadDataModle.getAmplitude());
        stockTotalVollumLand.setText(colligateHeadDataModle.getVolume() + unit);
    }


    /**
     * Takes high, low, open and amount straight from the bundle and not from the model.
     */
    private void updateLanView(StockInfo stock, Bundle bundle) {
        setCurrentPriceLan(stock);

        String name = stock.getStockName();
        if (name.length() < 6) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
        } else if (name.length() < 8) {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
        } else {
            stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
        }
        stockNameLand.setText(name);
        stockCodeLand.setText(stock.getCode());


        stockMaxLand.setText(bundle.getString("maxPrice"));
        stockMinLand.setText(bundle.getString("minPrice"));

        stockTodayLand.setText(bundle.getString("openPrice"));
        // Same amplitude calculation as the portrait Bundle path, but the result is shown here
        // without passing through FormatUtils.formatValue.
        String zhenfu = getZhenFu(stock.getPrevClosePrice(), StringUtils.toFloat(bundle.getString("maxPrice")), StringUtils
                .toFloat(bundle.getString("minPrice")));
        stockZhenfuLand.setText(zhenfu + "%");
        stockTotalVollumLand.setText(bundle.getString("amount") + unit);
    }

    /**
     * Landscape counterpart of setCurrentPrice, with the same early return while suspended and the
     * same no-data handling for a zero price.
     */
    private void setCurrentPriceLan(StockInfo stock) {
        if (stock == null || mStopFlag != 0) {
            return;
        }
        if (stock.getNewPrice() == 0.0f) {
            stockNewsLand.setText(R.string.no_data);
            stockUpDownRangeLand.setText(R.string.no_data);
            stockUpDownValueLand.setText(R.string.no_data);
        } else {
            // Same length steps as the portrait price, but with the landscape font sizes.
            if (stock.getNewPriceStr().length() < 6) {
                stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_large_lan));
            } else if (stock.getNewPriceStr().length() < 8) {
                stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_middle_lan));
            } else {
                stockNewsLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_quote_index_small_lan));
            }
            // Here a rise gets a + prefix and a fall a - prefix, while a flat price gets no sign;
            // the portrait header adds only the minus.
            String rangeStr = StringUtils.formatAbs(stock.getUpDownPercent());
            String changeStr = StringUtils.formatAbs(stock.getUpDownValue());
            int color = ColorUtil.getUpDownColor(stock.getNewPrice(), stock.getPrevClosePrice());
            if (color == 0xFF00BA50) {//跌
                rangeStr = "-" + rangeStr;
                changeStr = "-" + changeStr;
                stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
                stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
            } else if (color == 0xFFE2233E) {//涨
                rangeStr = "+" + rangeStr;
                changeStr = "+" + changeStr;
                stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
                stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
            } else {// 平
                stockNewsLand.setTextColor(getResources().getColor(R.color.c_fff));
                stockUpDownRangeLand.setTextColor(getResources().getColor(R.color.c_fff));
                stockUpDownValueLand.setTextColor(getResources().getColor(R.color.c_fff));
            }

            stockNewsLand.setText(stock.getNewPriceStr());
            stockUpDownRangeLand.setText(rangeStr);
            stockUpDownValueLand.setText(changeStr);
        }
    }

}
