/*
 * Builds a stock-chart title bar entirely in code. It places a back button on the left, a search
 * button on the right, a trade button left of search, a title view right of back, and two centered
 * blocks (price/change and name/code) that share one slot. setArguments resolves the StockVo's
 * type, lets setStockType pick which blocks are visible, fills the texts, and ends in
 * refreshViews, which applies "--" defaults and sign-based colors. The colors come from
 * applyLookFace, which init runs before creating any child view and which writes static fields
 * shared by every header instance.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
    /**
     * Starts as STOCK, so a first setStockType(STOCK) is a no-op and the price block, name block
     * and title view all stay visible as init left them.
     */
    private StockChartFragment.StockType stockType = StockChartFragment.StockType.STOCK;
    /**
     * These "--" placeholders are what init shows; the change text starts as "--   --".
     */
    private String changeValue = "--";
    private String price = "--";
    private String changeRate = "--";
    private int highlightColor = -2849024;
    private int nameTextColor = -1;
    private int codeTextColor = -1;
    private int headerBackgroundColor = -13750218;
    /**
     * These static color fields are public and shared. Each new header's applyLookFace, and the
     * look-face branch it takes, rewrites them for all instances, and refreshViews reads them at
     * paint time.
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
     * the visibility they had at construction.
     */
    public void setStockType(StockChartFragment.StockType type) {
        if (this.stockType != type) {
            this.stockType = type;
            // OTHERS and STOCK_HK show the centered name/code block; every other type shows the
            // title view plus the centered price block.
            if (type == StockChartFragment.StockType.OTHERS || type == StockChartFragment.StockType.STOCK_HK) {
                this.titleView.setVisibility(View.GONE);
                this.nameLayout.setVisibility(View.VISIBLE);
                this.priceLayout.setVisibility(View.GONE);
                this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
                this.nameLayout.setVisibility(View.GONE);
                this.priceLayout.setVisibility(View.VISIBLE);
                if (this.stockType == StockChartFragment.StockType.STOCKH) {
                    this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                } else {
                    this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                }
            }
        }
    }

    private void init(Context context) {
        // Runs while backButton, searchButton and tradeButton are still null, so only the color
        // fields change here. The icons actually shown come from the setImageResource calls
        // further down.
        this.applyLookFace(AppConfig.getInstance().getLookFace());
        this.container = new RelativeLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(this.container, flp);
        // The back button is dip40 wide, full height, and pinned to the left edge.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip40), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.backButton = new ImageView(context);
        this.backButton.setScaleType(ImageView.ScaleType.CENTER);
        this.backButton.setPadding(0, this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip4), this.getResources().getDimensionPixelSize(R.dimen.dip1), this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip4));
        this.backButton.setImageResource(com.gw.live.R.drawable.back_arrow);
        // The title view's RIGHT_OF rule below refers to this id.
        this.backButton.setId(StockChartFragment.BACK_BUTTON_ID);
        this.container.addView(this.backButton, rlp);
        RelativeLayout.LayoutParams rlp_back = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip48), RelativeLayout.LayoutParams.MATCH_PARENT);
        this.searchButton = new ImageView(context);
        this.searchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rlp_back.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp_back.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp_back.rightMargin = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip14);
        // These overwrite the dip48 width and MATCH_PARENT height given to the constructor, so the
        // search button ends up as a dip24 square with a dip14 right margin.
        rlp_back.height = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp_back.width = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        this.searchButton.setImageResource(R.drawable.main_page_search_select);
        this.searchButton.setId(StockChartFragment.SEARCH_BUTTON_ID);
        this.container.addView(this.searchButton, rlp_back);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip48), RelativeLayout.LayoutParams.MATCH_PARENT);
        this.tradeButton = new ImageView(context);
        this.tradeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.tradeButton.setId(StockChartFragment.TRADE_BUTTON_ID);
        // This places the trade button left of the search button and depends on the search button
        // id set above.
        rlp1.addRule(RelativeLayout.LEFT_OF, StockChartFragment.SEARCH_BUTTON_ID);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        // As with the search button, the dip48/MATCH_PARENT from the constructor are replaced,
        // giving a dip24 square with dip10 margins on both sides.
        rlp1.height = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp1.width = this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip24);
        rlp1.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.dip10);
        rlp1.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.dip10);
        this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
        this.container.addView(this.tradeButton, rlp1);
        // The price block is dip150 wide with wrapped height, centered in the bar.
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip150), RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.priceLayout = new LinearLayout(context);
        this.priceLayout.setOrientation(LinearLayout.VERTICAL);
        this.priceLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.getResources().getDimensionPixelSize(R.dimen.dip5);
        this.priceLayout.setPadding(0, 0, 0, 0);
        // The name block below uses the same slot, and setStockType keeps only one of the two
        // visible.
        rlp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.container.addView(this.priceLayout, rlp3);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.priceText = new TextView(context);
        this.priceText.getPaint().setFakeBoldText(true);
        this.priceText.setGravity(Gravity.CENTER);
        this.priceText.setTextColor(neutralColor);
        // setTextSize(float) uses scaled pixels, so this and the other sizes follow the user's
        // font scale.
        this.priceText.setTextSize(20.0f);
        this.priceText.setText(this.price);
        this.priceLayout.addView(this.priceText, llp);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.changeText = new TextView(context);
        this.changeText.setGravity(Gravity.CENTER);
        this.changeText.setTextColor(neutralColor);
        this.changeText.setTextSize(14.0f);
        // The three-space separator matches the format refreshViews uses, so the text keeps its
        // shape when refreshed.
        this.changeText.setText(this.changeValue + "   " + this.changeRate);
        this.priceLayout.addView(this.changeText, llp1);
        // The title view is dip130 wide and placed just right of the back button by its id.
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip130), RelativeLayout.LayoutParams.MATCH_PARENT);
        this.titleView = new StockChartHeaderTitleView(context);
        layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_params.addRule(RelativeLayout.RIGHT_OF, StockChartFragment.BACK_BUTTON_ID);
        this.container.addView(this.titleView, layout_params);
        // Same dip150 width and centering as the price block, but full height with centered
        // gravity, so the two-line name and code sit in the middle of the bar.
        RelativeLayout.LayoutParams rlp_index = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip150), RelativeLayout.LayoutParams.MATCH_PARENT);
        this.nameLayout = new LinearLayout(context);
        this.nameLayout.setOrientation(LinearLayout.VERTICAL);
        this.nameLayout.setGravity(Gravity.CENTER);
        rlp_index.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.container.addView(this.nameLayout, rlp_index);
        LinearLayout.LayoutParams llp_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.nameText = new TextView(context);
        this.nameText.setGravity(Gravity.CENTER);
        // White is only the starting color; refreshViews replaces it with nameTextColor and
        // codeTextColor.
        this.nameText.setTextColor(Color.WHITE);
        this.nameText.setTextSize(18.0f);
        this.nameLayout.addView(this.nameText, llp_name);
        LinearLayout.LayoutParams llp_value = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.codeText = new TextView(context);
        this.codeText.setGravity(Gravity.CENTER);
        this.codeText.setTextColor(Color.WHITE);
        this.codeText.setTextSize(14.0f);
        this.nameLayout.addView(this.codeText, llp_value);
    }

    /**
     * The listener goes to the four child views and not to the frame itself, so taps on empty
     * header space reach no listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.backButton.setOnClickListener(listener);
        this.searchButton.setOnClickListener(listener);
        this.tradeButton.setOnClickListener(listener);
        this.titleView.setOnClickListener(listener);
    }

    /**
     * A null StockVo is ignored and the header keeps whatever it showed before.
     */
    public void setArguments(StockVo vo) {
        if (vo != null) {
            StockChartFragment.StockType resolveType = PriceFormatter.resolveStockType(vo);
            // This has to run before the branch test, because the test reads this.stockType as
            // just set here.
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
                // Prefixes positive changes with a plus sign. For example, "0.35" parses to 0.35
                // and becomes "+0.35", "-0.20" stays as is, and text that does not parse, or an
                // empty or null value, becomes "--". refreshViews relies on this, since it parses
                // the value again.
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
                // This replaces whichever trade icon setStockType set.
                this.tradeButton.setImageResource(R.drawable.main_page_trade_select);
                this.refreshViews();
            } else {
                // The price, changeValue and changeRate fields are left as they were, so
                // refreshViews repaints the hidden price block from earlier values.
                this.nameText.setText(vo.getStockName());
                this.codeText.setText(DebugLog.formatCode(vo.getStockCode()));
                // Hong Kong and index securities get a refresh icon in the trade button's place;
                // other types of this branch get the trade icon.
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
     * Sets the shared static colors plus this instance's highlight, name, code and background
     * colors. Button icons change only when the buttons already exist and the type is not STOCKH.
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
            // For STOCKH the existing search and trade icons are kept.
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
        // TextUtils.isEmpty is true for null as well as "", so all three fields are non-null
        // afterwards and the equals and parse calls below cannot hit a null.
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
        // Name and code colors are applied on every refresh, so a look-face color set in
        // applyLookFace reaches these texts only through this method.
        this.nameText.setTextColor(this.nameTextColor);
        this.codeText.setTextColor(this.codeTextColor);
        // postInvalidate schedules a redraw of the title view on the UI thread instead of drawing
        // immediately.
        this.titleView.postInvalidate();
        // The whole bar's background takes the color chosen by applyLookFace.
        this.setBackgroundColor(this.headerBackgroundColor);
    }
}
