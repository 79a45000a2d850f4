/*
 * Shows a landscape header for one stock: name, code, price, change, change ratio, a detail view
 * and a close icon. Construction inflates the layout, binds the views and applies the app's
 * current theme. setStockVo stores the stock and copies its values into the views through
 * refreshData. applyLookFace sets one theme color on the name, code and change views, and
 * refreshData then copies the change view's color onto the price and ratio. The close icon reaches
 * the activity through the container given to setHolder, so setHolder must be called before the
 * icon can be tapped.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

/**
 * 横屏股票信息
 */
public class StockChartLandTitle extends BaseWidget implements View.OnClickListener {

    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView stockPriceView;
    private TextView priceChangeView;
    private TextView priceChangeRatioView;
    private ImageView closeView;
    private StockChartDetailView detailView;
    private StockVo stockData;
    /**
     * Container set by setHolder; onClick goes through it to reach the activity, so it must be set
     * before the close icon is tapped.
     */
    private StockChartContainer chartHolder;
    /**
     * Theme color picked in applyLookFace: c_111 for WHITE and white for every other theme.
     */
    private int textColor;

    public StockChartLandTitle(Context context) {
        super(context);
        initViews();
    }

    public StockChartLandTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.stock_chart_land_title, this);

        stockNameView = (TextView) findViewById(R.id.stock_chart_land_title_stock_name);
        stockCodeView = (TextView) findViewById(R.id.stock_chart_land_title_stock_code);
        stockPriceView = (TextView) findViewById(R.id.stock_chart_land_title_stock_price);
        priceChangeView = (TextView) findViewById(R.id.stock_chart_land_title_stock_price_change);
        priceChangeRatioView = (TextView) findViewById(R.id.stock_chart_land_title_stock_price_change_ratio);
        detailView = (StockChartDetailView) findViewById(R.id.stock_chart_land_title_stock_detail);
        detailView.setShowArrow(false);
        closeView = (ImageView) findViewById(R.id.stock_chart_land_title_close);
        closeView.setOnClickListener(this);

        // Runs last because it writes to detailView and the text views, which must already be
        // bound.
        applyLookFace(AppConfig.getInstance().getLookFace());
    }

    /**
     * 设置图所在holder
     * 
     * @param mCurrentContainer
     */
    public void setHolder(StockChartContainer mCurrentContainer) {
        // Only stores the reference; nothing is redrawn here.
        chartHolder = mCurrentContainer;
    }

    /**
     * 显示股票信息
     * 
     * @param stockVo
     */
    public void setStockVo(StockVo stockVo) {
        // stockVo must not be null, because refreshData reads from it right away.
        stockData = stockVo;
        refreshData();
    }

    /**
     * 刷新股票信息
     * 
     */
    private void refreshData() {

        // The detail view gets the same stock object before the header's own views are filled.
        detailView.setStockVo(stockData);

        String stockName = stockData.getStockName();
        String stockCode = stockData.getStockCode();
        int currentPrice = stockData.getLastPrice();
        int closePrice = stockData.getCurrentPrice();
        int decLength = stockData.getDecimalLen();
        // The price shown is getLastPrice, formatted with the stock's decimal length; the change
        // and the ratio below compare it against getCurrentPrice.
        String price = PriceFormat.formatPrice(currentPrice, decLength);
        String priceChangeRate = PriceFormat.formatChangeRate(currentPrice, closePrice);
        String priceChange = PriceFormat.formatChange(currentPrice, closePrice, decLength);

        stockNameView.setText(stockName);
        stockCodeView.setText(DebugLog.formatStockCode(stockCode));
        stockPriceView.setText(price);
        priceChangeView.setText(priceChange);
        priceChangeRatioView.setText(priceChangeRate);

        // 设置价格颜色
        int color = priceChangeView.getCurrentTextColor();
        // priceChangeView's color was last set by applyTextColors, so the price and ratio take the
        // theme color. After a theme change they keep the old color until the next setStockVo.
        stockPriceView.setTextColor(color);
        priceChangeRatioView.setTextColor(color);
    }

    /**
     * 切换主题
     * 
     * @param lookFace
     */
    public void applyLookFace(LookFace lookFace) {
        // The detail view is themed first, then the local text color is chosen and applied.
        detailView.applyLookFace(lookFace);
        if (lookFace == LookFace.WHITE) {
            textColor = ColorUtil.getColor(R.color.c_111);
        } else {
            textColor = ColorUtil.getColor(R.color.white);
        }
        // Recolors only name, code and change; price and ratio follow on the next refreshData.
        applyTextColors();
    }

    /**
     * 应用主题颜色
     */
    private void applyTextColors() {
        stockNameView.setTextColor(textColor);
        stockCodeView.setTextColor(textColor);
        priceChangeView.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; it requests portrait orientation on the activity reached
        // through chartHolder.
        if (v == closeView) {
            // 关闭按钮关闭横屏
            chartHolder.getHolder().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
