/*
 * Builds, in code, a stock title bar with three regions placed right to left inside a
 * RelativeLayout: a watchlist add/remove button at the right edge, a high/low column to its left,
 * and a large price over a change line that fills the rest. Every refresh method and the click
 * handler read the current StockVo from the StockChartContainer given to setHolder, so setHolder
 * must run before any of them. refreshStockState sets the button icon and label from watchlist
 * membership and the look face, then calls refreshAll, which redraws the high/low values and the
 * price/change line. A click on the button toggles membership through OptionalStockManager and
 * then runs refreshStockState so the whole bar reflects the new state.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.R;

/**
 * 股票图表标题：价格涨跌、最高最低值和自选按钮
 */
public class StockChartOtherTitle extends RelativeLayout implements View.OnClickListener {
    /**
     * Theme read on each refreshStockState call; it selects between the black-theme icons and the
     * white-theme icons.
     */
    private LookFace lookFace;
    // 添加自选按钮
    private LinearLayout addLayout;
    //添加图标
    private ImageView addIcon;
    //添加图标下文字
    private TextView addText;
    // 最高值
    private TextView highValue;
    // 最低值
    private TextView lowValue;
    // 大字显示的价格
    private TextView priceView;
    /**
     * Shows the change value and the change rate on one line, separated by four spaces.
     */
    private TextView changeView;
    // 灰色颜色
    private int grayColor = 0xFF808080;
    /**
     * Source of the data model for every refresh; it stays null until setHolder is called.
     */
    private StockChartContainer holder;

    public StockChartOtherTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors build the same child views through initViews, so the bar is complete
        // whichever constructor inflation uses.
        initViews(context);
    }

    public StockChartOtherTitle(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        Resources res = getResources();
        // 添加自选按钮的部分
        addLayout = new LinearLayout(context);
        // The drawable resource number is reused as this view's id so the high/low column can
        // anchor LEFT_OF it; the rule at 98 must use the same value.
        addLayout.setId(R.mipmap.icon_addstock);
        addLayout.setOrientation(LinearLayout.VERTICAL);
        addLayout.setGravity(Gravity.CENTER);
        addLayout.setOnClickListener(this);
        LayoutParams rlp = new LayoutParams(
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip35),
                LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = res.getDimensionPixelSize(R.dimen.dip10);
        addView(addLayout, rlp);
        // 添加自选的图标
        addIcon = new ImageView(context);
        addIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addIcon.setImageResource(R.mipmap.icon_addstock);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip20),
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip20));
        llp.topMargin = res.getDimensionPixelSize(R.dimen.dip5);
        addLayout.addView(addIcon, llp);
        // 添加自选的文字
        addText = new TextView(context);
        addText.setGravity(Gravity.CENTER);
        addText.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        addText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addText.setText(R.string.addstock);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp1.topMargin = res.getDimensionPixelSize(R.dimen.dip1);
        llp1.bottomMargin = res.getDimensionPixelSize(R.dimen.dip5);
        addLayout.addView(addText, llp1);

        //最高最低值
        LinearLayout limitValueLayout = new LinearLayout(context);
        // Also reused as an id: the price panel anchors LEFT_OF this column at 159, which chains
        // the three regions from the right edge.
        limitValueLayout.setId(R.mipmap.icon_del);
        limitValueLayout.setGravity(Gravity.CENTER);
        limitValueLayout.setOrientation(LinearLayout.VERTICAL);
        // Full parent height, so the two rows are centered vertically within the bar.
        LayoutParams rlp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rlp1.rightMargin = res.getDimensionPixelSize(com.gw.live.R.dimen.dip20);
        rlp1.addRule(RelativeLayout.LEFT_OF, R.mipmap.icon_addstock);
        addView(limitValueLayout, rlp1);
        //最高值
        LinearLayout limitValueTLayout = new LinearLayout(context);
        limitValueTLayout.setGravity(Gravity.CENTER);
        limitValueTLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        limitValueLayout.addView(limitValueTLayout, llp2);
        TextView topPriceView = new TextView(context);
        topPriceView.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        topPriceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        topPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        topPriceView.setText("最高");
        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, res.getDimensionPixelSize(com.gw.live.R.dimen.dip20));
        llp3.rightMargin = res.getDimensionPixelSize(com.gw.live.R.dimen.dip20);
        limitValueTLayout.addView(topPriceView, llp3);
        highValue = new TextView(context);
        highValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        highValue.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        highValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        highValue.setText("--");
        // A fixed width keeps the column from shifting when the number of digits in the high value
        // changes.
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip55),
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip20));
        limitValueTLayout.addView(highValue, llp4);
        //最低值
        LinearLayout limitValueBLayout = new LinearLayout(context);
        limitValueBLayout.setGravity(Gravity.CENTER);
        limitValueBLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        limitValueLayout.addView(limitValueBLayout, llp5);
        TextView lowPriceView = new TextView(context);
        lowPriceView.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        lowPriceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lowPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lowPriceView.setText("最低");
        LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, res.getDimensionPixelSize(com.gw.live.R.dimen.dip20));
        llp6.rightMargin = res.getDimensionPixelSize(com.gw.live.R.dimen.dip20);
        limitValueBLayout.addView(lowPriceView, llp6);
        lowValue = new TextView(context);
        lowValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lowValue.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        lowValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lowValue.setText("--");
        LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip55),
                res.getDimensionPixelSize(com.gw.live.R.dimen.dip20));
        limitValueBLayout.addView(lowValue, llp7);

        // 老的左面板
        LinearLayout oldLeftLayout = new LinearLayout(context);
        oldLeftLayout.setOrientation(LinearLayout.VERTICAL);
        oldLeftLayout.setGravity(Gravity.CENTER);
        // MATCH_PARENT width combined with LEFT_OF makes the panel span from the left edge up to
        // the high/low column, minus the right margin.
        LayoutParams rlp2 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rlp2.rightMargin = res.getDimensionPixelSize(com.gw.live.R.dimen.dip20);
        rlp2.addRule(RelativeLayout.LEFT_OF, R.mipmap.icon_del);
        addView(oldLeftLayout, rlp2);
        // 价格框
        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        priceView.getPaint().setFakeBoldText(true);
        priceView.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        priceView.setGravity(Gravity.CENTER);
        priceView.setText("--");
        LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oldLeftLayout.addView(priceView, llp8);
        // 涨幅框
        changeView = new TextView(context);
        changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        changeView.setTextColor(grayColor);
        changeView.setGravity(Gravity.CENTER);
        // Placeholder in the same "value, four spaces, rate" shape that refreshPriceView writes.
        changeView.setText("--    --");
        LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oldLeftLayout.addView(changeView, llp9);

    }

    /**
     * Must be set before refreshLimitPrices, refreshPriceView, refreshStockState or a click,
     * because all of them dereference holder.
     */
    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    /**
     * 刷新最大最小价格显示框
     */
    public void refreshLimitPrices() {
        // With no data model, both values stay "--" and gray; otherwise each is formatted to the
        // stock's decimal length and colored by PriceFormatter from that price and the current
        // price.
        StockVo stockVo = holder.getDataModel();
        String zt = "--";
        String dt = "--";
        // 默认灰色
        int colorZt = getResources().getColor(com.gw.live.R.color.gray);
        int colorzd = getResources().getColor(com.gw.live.R.color.gray);
        if (stockVo != null) {
            zt = PriceFormatter.formatPrice(stockVo.getUpPrice(),
                    stockVo.getDecimalLen());
            colorZt = PriceFormatter.getPriceColor(stockVo.getUpPrice(),
                    stockVo.getCurrentPrice());
            dt = PriceFormatter.formatPrice(stockVo.getDpPrice(),
                    stockVo.getDecimalLen());
            colorzd = PriceFormatter.getPriceColor(stockVo.getDpPrice(),
                    stockVo.getCurrentPrice());
        }
        highValue.setText(zt);
        // Any text equal to the "--" placeholder is shown gray even when a color was computed, so
        // placeholder text is never tinted.
        if (zt.equals("--")) {
            highValue.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        } else {
            highValue.setTextColor(colorZt);
        }
        lowValue.setText(dt);
        if (dt.equals("--")) {
            lowValue.setTextColor(getResources().getColor(com.gw.live.R.color.gray));
        } else {
            lowValue.setTextColor(colorzd);
        }
    }

    /**
     * 刷新价格与涨跌显示
     */
    public void refreshPriceView() {
        // Missing or empty texts all fall back to "--"; a change value of a single "-" is also
        // treated as missing so it is never parsed as a number below.
        StockVo stockVo = holder.getDataModel();
        String stockPrice = "--";
        String zF = "--";
        String zFDetal = "--";
        if (stockVo != null) {
            stockPrice = stockVo.getPriceText();
            zF = stockVo.getChangeRateText();
            zFDetal = stockVo.getChangeValueText();
            if (zFDetal != null && zFDetal.equals("-")) {
                zFDetal = "--";
            }
        }
        if (TextUtils.isEmpty(stockPrice)) {
            stockPrice = "--";
        }
        if (TextUtils.isEmpty(zFDetal)) {
            zFDetal = "--";
        }
        if (TextUtils.isEmpty(zF)) {
            zF = "--";
        }
        priceView.setText(stockPrice);
        // For example, a change of "0.35" and a rate of "2.10%" display as "0.35    2.10%".
        changeView.setText(zFDetal + "    " + zF);
        // 涨跌幅显示
        boolean flat = zFDetal.equals("--") || (Float.valueOf(zFDetal) == 0.0f);
        if (flat) {
            priceView
                    .setTextColor(getResources().getColor(com.gw.live.R.color.gray));
            changeView.setTextColor(getResources().getColor(
                    com.gw.live.R.color.gray));
        } else {
            // For example, "-0.12" parses below zero and takes fallColor, while "0.35" takes
            // riseColor; both views always share one color.
            if (Float.valueOf(zFDetal) > 0) {
                priceView.setTextColor(StockChartHeader.riseColor);
                changeView.setTextColor(StockChartHeader.riseColor);
            } else {
                priceView.setTextColor(StockChartHeader.fallColor);
                changeView.setTextColor(StockChartHeader.fallColor);
            }
        }
    }

    /**
     * 刷新自选按钮
     */
    public void refreshStockState() {
        StockVo stockVo = holder.getDataModel();
        // Read again on every call, so a theme change takes effect at the next refresh.
        lookFace = AppConfig.getInstance().getLookFace();
        // With no data model, the icon and label keep their previous state, but the price texts
        // are still refreshed below.
        if (stockVo != null) {
            if (OptionalStockManager.getInstance()
                    .isOptional(stockVo.getStockCode())) {//已加自选
                if (lookFace == LookFace.BLACK) {
                    addIcon.setImageResource(R.mipmap.icon_del);
                } else {
                    addIcon.setImageResource(R.mipmap.icon_white_del);
                }
                addText.setText(R.string.delstock);
            } else {
                if (lookFace == LookFace.BLACK) {
                    addIcon.setImageResource(R.mipmap.icon_addstock);
                } else {
                    addIcon.setImageResource(R.mipmap.icon_white_add);
                }
                addText.setText(R.string.addstock);
            }
            addText.setTextColor(grayColor);
        }
        // Ends with a full refresh, so a single call updates the button, the limits and the price
        // line together.
        refreshAll();
    }

    /**
     * 刷新全部
     */
    public void refreshAll() {
        // The two refreshes are independent; each reads the data model from holder again.
        refreshLimitPrices();
        refreshPriceView();
    }

    @Override
    public void onClick(View v) {
        // Only addLayout registers this listener, but the check keeps other views from toggling
        // the watchlist.
        if (v == addLayout) {
            // 自选按钮
            StockVo stockVo = holder.getDataModel();
            if (stockVo != null) {
                if (OptionalStockManager.getInstance()
                        .isOptional(stockVo.getStockCode())) {//已经是自选
                    // removeStocks takes a list, so the single code is wrapped in a one-element
                    // list of MyStockCodeBean.
                    OptionalStockManager.getInstance()
                            .removeStocks(java.util.Collections.singletonList(new MyStockCodeBean(stockVo.getStockCode())));
                } else {
                    OptionalStockManager.getInstance()
                            .addStock(stockVo.getStockCode());
                }
            }
            // Runs even when there is no data model, so the bar is redrawn after every click.
            refreshStockState();
        }
    }
}
