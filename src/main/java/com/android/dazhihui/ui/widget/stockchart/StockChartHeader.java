package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.wellebex.winner.pazq.R;

/**
 * Header bar for the stock chart screen. It shows either the title view with the price block, or a
 * centered name and code block, depending on the stock type.
 */
public class StockChartHeader
extends FrameLayout {
    private RelativeLayout container;
    private TextView priceText;
    private TextView changeText;
    private ImageView backButton = null;
    private LinearLayout priceLayout;
    private ImageView searchButton = null;
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView codeText;
    private ImageView tradeButton = null;
    private StockChartFragment.StockType stockType = StockChartFragment.StockType.STOCK;
    private String changeValue = "--";
    private String price = "--";
    private String changeRate = "--";
    private int highlightColor = -2849024;
    private int nameTextColor = -1;
    private int codeTextColor = -1;
    private int headerBackgroundColor = -13750218;
    /**
     * These three colors are static, so applyLookFace on any instance changes them for every
     * header. They are ARGB ints written as signed values.
     */
    public static int neutralColor = -6776680;
    public static int riseColor = -2293760;
    public static int fallColor = -15878144;
    private StockChartHeaderTitleView titleView;

    public StockChartHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public StockChartHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Works only when the type actually changes. Until a different type arrives, the layouts keep
     * the visibility they had at construction. 8 is GONE and 0 is VISIBLE.
     */
    public void setStockType(StockChartFragment.StockType type) {
        if (this.stockType != type) {
            this.stockType = type;
            // OTHERS and STOCK_HK show only the name and code block. Every other type shows the
            // title view and the price block.
            if (type == StockChartFragment.StockType.OTHERS || type == StockChartFragment.StockType.STOCK_HK) {
                this.titleView.setVisibility(8);
                this.nameLayout.setVisibility(0);
                this.priceLayout.setVisibility(8);
                this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
            } else {
                this.titleView.setVisibility(0);
                this.nameLayout.setVisibility(8);
                this.priceLayout.setVisibility(0);
                if (this.stockType == StockChartFragment.StockType.STOCKH) {
                    this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                } else {
                    this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                }
            }
        }
    }

    private void init(Context context) {
        // Runs before any child view exists. Only the colors take effect here, because the null
        // checks skip the icon updates.
        this.applyLookFace(AppConfig.getInstance().getLookFace());
        this.container = new RelativeLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
        this.addView(this.container, flp);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip40), -1);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 15 is CENTER_VERTICAL.
        rlp.addRule(9);
        rlp.addRule(15);
        this.backButton = new ImageView(context);
        this.backButton.setScaleType(ImageView.ScaleType.CENTER);
        this.backButton.setPadding(0, this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip4), this.getResources().getDimensionPixelSize(R.dimen.dip1), this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip4));
        this.backButton.setImageResource(com.gw.live.R.drawable.back_arrow);
        // The title view is placed RIGHT_OF this id, so the id must be set before the title view
        // is added.
        this.backButton.setId(StockChartFragment.BACK_BUTTON_ID);
        this.container.addView(this.backButton, rlp);
        RelativeLayout.LayoutParams rlp_back = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip48), -1);
        this.searchButton = new ImageView(context);
        this.searchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Rule 11 is ALIGN_PARENT_RIGHT.
        rlp_back.addRule(11);
        rlp_back.addRule(15);
        rlp_back.rightMargin = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip14);
        // Both height and width are replaced with 24dip, so the 48dip width from the constructor
        // does not apply.
        rlp_back.height = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp_back.width = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        this.searchButton.setImageResource(R.drawable.main_page_search_select);
        this.searchButton.setId(StockChartFragment.SEARCH_BUTTON_ID);
        this.container.addView(this.searchButton, rlp_back);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip48), -1);
        this.tradeButton = new ImageView(context);
        this.tradeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.tradeButton.setId(StockChartFragment.TRADE_BUTTON_ID);
        // Rule 0 is LEFT_OF, which places the trade button left of the search button. This depends
        // on the search button id set above.
        rlp1.addRule(0, StockChartFragment.SEARCH_BUTTON_ID);
        rlp1.addRule(15);
        rlp1.height = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp1.width = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp1.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.dip10);
        rlp1.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.dip10);
        this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
        this.container.addView(this.tradeButton, rlp1);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip150), -2);
        this.priceLayout = new LinearLayout(context);
        // Orientation 1 is vertical, and gravity 1 is CENTER_HORIZONTAL.
        this.priceLayout.setOrientation(1);
        this.priceLayout.setGravity(1);
        this.getResources().getDimensionPixelSize(R.dimen.dip5);
        this.priceLayout.setPadding(0, 0, 0, 0);
        // Rule 13 is CENTER_IN_PARENT. The name block below uses the same slot, and setStockType
        // keeps only one of the two visible.
        rlp3.addRule(13);
        this.container.addView(this.priceLayout, rlp3);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        this.priceText = new TextView(context);
        this.priceText.getPaint().setFakeBoldText(true);
        // Gravity 17 is CENTER.
        this.priceText.setGravity(17);
        this.priceText.setTextColor(neutralColor);
        this.priceText.setTextSize(20.0f);
        this.priceText.setText(this.price);
        this.priceLayout.addView(this.priceText, llp);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(-1, -2);
        this.changeText = new TextView(context);
        this.changeText.setGravity(17);
        this.changeText.setTextColor(neutralColor);
        this.changeText.setTextSize(14.0f);
        // The change value and the rate are separated by three spaces, for example "+0.35
        // 1.20%".
        this.changeText.setText(this.changeValue + "   " + this.changeRate);
        this.priceLayout.addView(this.changeText, llp1);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip130), -1);
        this.titleView = new StockChartHeaderTitleView(context);
        layout_params.addRule(15);
        layout_params.addRule(1, StockChartFragment.BACK_BUTTON_ID);
        this.container.addView(this.titleView, layout_params);
        RelativeLayout.LayoutParams rlp_index = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip150), -1);
        this.nameLayout = new LinearLayout(context);
        this.nameLayout.setOrientation(1);
        this.nameLayout.setGravity(17);
        rlp_index.addRule(13);
        this.container.addView(this.nameLayout, rlp_index);
        LinearLayout.LayoutParams llp_name = new LinearLayout.LayoutParams(-1, -2);
        this.nameText = new TextView(context);
        this.nameText.setGravity(17);
        this.nameText.setTextColor(-1);
        this.nameText.setTextSize(18.0f);
        this.nameLayout.addView(this.nameText, llp_name);
        LinearLayout.LayoutParams llp_value = new LinearLayout.LayoutParams(-1, -2);
        this.codeText = new TextView(context);
        this.codeText.setGravity(17);
        this.codeText.setTextColor(-1);
        this.codeText.setTextSize(14.0f);
        this.nameLayout.addView(this.codeText, llp_value);
    }

    /**
     * The listener goes to the four child views, not to the header itself. Callers tell the clicks
     * apart by the view ids from StockChartFragment.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.backButton.setOnClickListener(listener);
        this.searchButton.setOnClickListener(listener);
        this.tradeButton.setOnClickListener(listener);
        this.titleView.setOnClickListener(listener);
    }

    /**
     * A null vo leaves the header unchanged.
     */
    public void setArguments(StockVo vo) {
        if (vo != null) {
            StockChartFragment.StockType resolveType = PriceFormatter.resolveStockType(vo);
            this.setStockType(resolveType);
            // Both branches call refreshViews. The OTHERS and STOCK_HK branch sets only the
            // texts and the trade icon before that.
            if (this.stockType != StockChartFragment.StockType.OTHERS && this.stockType != StockChartFragment.StockType.STOCK_HK) {
                this.titleView.setStockVo(vo);
                this.titleView.setNameAndCode(vo.getStockName(), vo.getStockCode());
                this.titleView.setHasRong(vo.isLoanable());
                this.price = vo.getPriceText();
                this.changeRate = vo.getChangeRateText();
                this.changeValue = vo.getChangeValueText();
                // A positive change gets a leading "+", so "0.35" becomes "+0.35". Zero and
                // negative values keep their text. Text that does not parse becomes "--".
                if (!TextUtils.isEmpty(this.changeValue)) {
                    try {
                        Double dou = Double.parseDouble(this.changeValue);
                        if (dou > 0.0) {
                            this.changeValue = "+" + this.changeValue;
                        }
                    }
                    catch (Exception ex) {
                        this.changeValue = "--";
                    }
                } else {
                    this.changeValue = "--";
                }
                this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                this.refreshViews();
            } else {
                this.nameText.setText(vo.getStockName());
                this.codeText.setText(DebugLog.formatCode(vo.getStockCode()));
                // HK and index codes get a refresh icon in the trade button slot.
                if (DebugLog.isHkType(vo.getStockType(), vo.getMarketCode()) || DebugLog.isIndexType(vo.getStockType(), vo.getMarketCode())) {
                    this.tradeButton.setImageResource(com.gw.live.R.drawable.icon_refresh);
                } else {
                    this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                }
                this.refreshViews();
            }
        }
    }

    /**
     * WHITE selects one palette; any other look face, including null, selects the other. The trade
     * and search icons change only when the buttons already exist and the type is not STOCKH.
     */
    private void applyLookFace(LookFace lookface) {
        if (lookface == LookFace.WHITE) {
            neutralColor = -6776680;
            riseColor = -52480;
            fallColor = -14828971;
            this.highlightColor = -24064;
            this.nameTextColor = -1;
            this.codeTextColor = -4342081;
            this.headerBackgroundColor = -14072189;
            if (this.stockType != StockChartFragment.StockType.STOCKH) {
                if (this.tradeButton != null) {
                    this.tradeButton.setImageResource(R.drawable.theme_white_main_page_trade_select);
                }
                if (this.searchButton != null) {
                    this.searchButton.setImageResource(R.drawable.theme_white_main_page_search_select);
                }
            }
        } else {
            neutralColor = -6776680;
            riseColor = -2293760;
            fallColor = -15878144;
            this.highlightColor = -2849024;
            this.nameTextColor = -1;
            this.codeTextColor = -1;
            this.headerBackgroundColor = -13750218;
            if (this.stockType != StockChartFragment.StockType.STOCKH) {
                if (this.tradeButton != null) {
                    this.tradeButton.setImageResource(R.drawable.theme_black_main_page_trade_select);
                }
                if (this.searchButton != null) {
                    this.searchButton.setImageResource(R.drawable.theme_black_main_page_search_select);
                }
            }
        }
    }

    private void refreshViews() {
        // Empty or null texts fall back to "--" before display. The color check below relies on
        // this, so it never parses an empty value.
        if (TextUtils.isEmpty(this.price)) {
            this.price = "--";
        }
        if (TextUtils.isEmpty(this.changeValue)) {
            this.changeValue = "--";
        }
        if (TextUtils.isEmpty(this.changeRate)) {
            this.changeRate = "--";
        }
        this.priceText.setText(this.price);
        this.changeText.setText(this.changeValue + "   " + this.changeRate);
        // Color the price by the sign of the change value
        if (this.changeValue.equals("--") || Float.valueOf(this.changeValue).floatValue() == 0.0f) {
            this.priceText.setTextColor(neutralColor);
            this.changeText.setTextColor(neutralColor);
        } else if (Float.valueOf(this.changeValue).floatValue() > 0.0f) {
            this.priceText.setTextColor(riseColor);
            this.changeText.setTextColor(riseColor);
        } else {
            this.priceText.setTextColor(fallColor);
            this.changeText.setTextColor(fallColor);
        }
        this.nameText.setTextColor(this.nameTextColor);
        this.codeText.setTextColor(this.codeTextColor);
        // Asks the title view to redraw after its values were set in setArguments.
        this.titleView.postInvalidate();
        this.setBackgroundColor(this.headerBackgroundColor);
    }
}
