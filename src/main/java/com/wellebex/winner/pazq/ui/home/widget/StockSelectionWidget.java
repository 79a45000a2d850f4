/*
 * Shows one stock-picking strategy and the first stock it picked, fetched through CommentBusiness
 * with this widget as the reply listener. refresh requests when nothing is stored or the shown
 * data is older than the interval, getData keeps to one pending request, and onDataRefresh stores
 * the reply and rebuilds the children with showSelection. showSelection builds the row with
 * SelectionViewHolder and splits the stock code into marketSuffix and stockNumber, which the row's
 * detail click later joins to open the stock. Tapping the header opens the stock-picking page, and
 * the row's two inner areas open the strategy's technical page or the stock's detail.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.StockSelectionResponseBean;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockSelectionWidget extends LinearLayout implements View.OnClickListener, DataRefreshListener {

    private View headerView;    //头部view
    private View divider;
    private TextView moreView;
    /**
     * 10 minutes, that is 10 * 1000 * 60 = 600,000 ms, before refresh asks again.
     */
    private int refreshIntervalMinutes = 10;
    /**
     * Time in ms of the last non-empty reply shown; refresh only reads it once selectionResponse
     * is non-null.
     */
    private long lastRefreshTime;
    private boolean requesting;
    /**
     * Last stored 3045 reply; while it is null refresh always requests.
     */
    private StockSelectionResponseBean selectionResponse;
    private LookFace theme;
    /**
     * Assigned only by the one-argument constructor.
     */
    private static Context context;
    /**
     * Set in showSelection from the last two characters of the shown stock code and read at click
     * time by the detail listener.
     */
    private String marketSuffix;
    private String stockNumber;

    public StockSelectionWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StockSelectionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.stock_recommend_selection_widget_head, null);
        moreView = (TextView) headerView.findViewById(R.id.home_selection_more);
        headerView.setOnClickListener(this);
    }

    /**
     * Rebuilds all children as spacer, line, header, then one row preceded by a line, and a
     * closing line; a null reply leaves the current children untouched.
     */
    private void showSelection(StockSelectionResponseBean selectionResult) {
        int min = 1;
        if (selectionResult != null) {
            // Detaches the reused header, since adding a view that still has a parent throws
            // IllegalStateException.
            removeAllViews();
            // Kept in a field and created before the row, because SelectionViewHolder.bind
            // recolors it.
            divider = new View(getContext());
            divider.setBackgroundResource(R.color.banner_bg);
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
            addView(divider, lp2);
            addDivider();
            addView(headerView);
            // 只显示1条
            min = (1 > selectionResult.getResult().getStocks().size()) ? selectionResult.getResult().getStocks().size() : 1;
            for (int i = 0; i < min; i++) {
                if (selectionResult.getResult().getStocks().get(i) != null) {
                    addDivider();
                    // The holder wraps the whole result, not stock i; bind always shows stock 0,
                    // which matches because only index 0 is reached.
                    View view = createItemView(new SelectionHolder(selectionResult.getResult()));
                    addView(view);
                    String stockCode = selectionResult.getResult().getStocks().get(i).getCode();
                    // A code of "600000.SH" gives marketSuffix "SH" and stockNumber "600000"; the
                    // split expects one separator before a two-character market, and a code
                    // shorter than three characters makes substring throw.
                    marketSuffix = stockCode.substring(stockCode.length() - 2);
                    stockNumber = stockCode.substring(0, stockCode.length() - 3);
                }
            }
            addDivider();
        }
    }

    /**
     * Example: with data shown at time T, a call at T + 5 minutes does nothing and one at T + 11
     * minutes requests.
     */
    public void refresh() {
        if (selectionResponse == null) {
            getData();
        } else if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMinutes * 1000 * 60) {
            getData();
        }
    }

    /**
     * The flag is set even when a request is already pending, so repeated calls while waiting send
     * nothing more.
     */
    private void getData() {
        if (!requesting) {
            CommentBusiness.requestStockSelection(this);
        }
        requesting = true;
    }

    private void addDivider() {
        View view = new View(getContext());
        if (theme == LookFace.BLACK) {
            view.setBackgroundResource(R.color.c_333746);
        } else {
            view.setBackgroundResource(R.color.c_ededed);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(view, lp);
    }

    /**
     * Returns null when the result is null; showSelection only reaches here with a result whose
     * stock list is non-empty.
     */
    private View createItemView(SelectionHolder beanHolder) {

        View view = null;
        if (beanHolder.selection != null) {
            view = View.inflate(getContext(), R.layout.stock_recommend_selection_widget_item, null);
            SelectionViewHolder viewHolder = new SelectionViewHolder(view);
            viewHolder.bind(beanHolder.selection);
            view.setTag(beanHolder);
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the header is handled here; the row's taps go to the listeners bind sets on its
        // inner areas.
        if (v == headerView) {
            PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.STOCK_PICKING_URL, null);
            EventTracker.onEvent(getContext(), "stockpicking", "promotion");
        }
    }

    @Override
    public boolean onReceiveError(int whichRequest, PABaseBean result) {
        return false;
    }

    @Override
    public void onDataRefresh(int whichRequest, Object datalayer) {
        // Only code 3045 is handled; replies for other codes are ignored.
        switch (whichRequest) {
            case 3045:
                // Any 3045 reply ends the pending request.
                requesting = false;
                if (datalayer != null) {
                    selectionResponse = (StockSelectionResponseBean) datalayer;
                    // A null result or an empty stock list is stored but not shown, and it leaves
                    // the refresh time unchanged.
                    if (selectionResponse.getResult() != null && selectionResponse.getResult().getStocks().size() > 0) {
                        showSelection((StockSelectionResponseBean) datalayer);
                        lastRefreshTime = System.currentTimeMillis();
                        requesting = false;
                    }
                }
                break;

        }
    }

    /**
     * Wraps the strategy result and serves as the row view's tag.
     */
    private class SelectionHolder {
        public StockSelectionResponseBean.ResultBean selection;

        public SelectionHolder(StockSelectionResponseBean.ResultBean selection) {
            this.selection = selection;
        }
    }

    /**
     * Looks up the row's child views once; a null view leaves every field null.
     */
    private class SelectionViewHolder {
        public TextView nameText;
        public TextView successRateText;
        public TextView stockNameText;
        public TextView stockCodeText;
        public TextView priceText;
        public TextView changeRateText;
        public View lineView;
        public LinearLayout technicalLayout;
        public LinearLayout detailLayout;

        public SelectionViewHolder(View view) {
            if (view != null) {
                nameText = (TextView) view.findViewById(R.id.name);
                successRateText = (TextView) view.findViewById(R.id.successRate);
                stockNameText = (TextView) view.findViewById(R.id.stock_name);
                stockCodeText = (TextView) view.findViewById(R.id.stock_code);
                priceText = (TextView) view.findViewById(R.id.currPx);
                changeRateText = (TextView) view.findViewById(R.id.changeRate);
                technicalLayout = (LinearLayout) view.findViewById(R.id.technical_indicators);
                detailLayout = (LinearLayout) view.findViewById(R.id.stock_detail);
                lineView = view.findViewById(R.id.line);

            }
        }

        /**
         * An empty stock list leaves the row unfilled; otherwise only stock 0 is shown.
         */
        public void bind(final StockSelectionResponseBean.ResultBean bean) {
            if (bean != null && bean.getStocks().size() != 0) {
                // Percent format with two fraction digits: in a locale writing 0.6523 as "65.23%",
                // cutting the last four characters below leaves "65".
                NumberFormat nf = NumberFormat.getPercentInstance();
                DecimalFormat df = new DecimalFormat("0.00");
                nf.setMinimumFractionDigits(2);

                nameText.setText(bean.getName());
                String successRate = nf.format(bean.getSuccessRate());
                successRateText.setText(successRate.substring(0, successRate.length() - 4));

                stockNameText.setText(bean.getStocks().get(0).getName());
                String sCode = bean.getStocks().get(0).getCode();
                // Drops the last three characters, the same split that gives stockNumber in
                // showSelection.
                stockCodeText.setText(sCode.substring(0, sCode.length() - 3));

                // Zero change is gray, negative green, and positive red with a leading "+", since
                // the format writes "-" itself for negatives only: 0.0123 shows "+1.23%".
                if (bean.getStocks().get(0).getChangeRate() == 0) {
                    priceText.setTextColor(Color.parseColor("#333333"));
                    priceText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#333333"));
                    changeRateText.setText(nf.format(bean.getStocks().get(0).getChangeRate()));
                } else if (bean.getStocks().get(0).getChangeRate() < 0) {
                    priceText.setTextColor(Color.parseColor("#00ba50"));
                    priceText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#00ba50"));
                    changeRateText.setText(nf.format(bean.getStocks().get(0).getChangeRate()));
                } else {
                    priceText.setTextColor(Color.parseColor("#E2233E"));
                    priceText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#E2233E"));
                    changeRateText.setText("+" + nf.format(bean.getStocks().get(0).getChangeRate()));
                }

                // Opens the technical page for this strategy id, with the name URL-encoded into
                // two query parameters and also passed as the page title.
                technicalLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.TECHNICAL_STOCK_URL + "?tv=TECHNICAL&type="
                                        + bean.getId() + "&name=" + StringUtil.urlEncode(bean.getName()) + "&otitle=" + StringUtil.urlEncode(bean.getName()),
                                bean.getName());
                        EventTracker.onEvent(getContext(), "technologystock", "promotion");

                    }
                });

                detailLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new StockDetailLauncher();
                        // Reads marketSuffix and stockNumber when tapped, not when bound;
                        // showSelection writes them right after creating this row, so "SH" and
                        // "600000" give "SH600000".
                        StockDetailLauncher.open(getContext(), marketSuffix + stockNumber, bean.getStocks().get(0).getName());
                        EventTracker.onEvent(getContext(), "stockdetails", "promotion");
                    }
                });


                // In the dark theme only a zero change is recolored, so the red and green for
                // moves stay; the widget background, header text and spacer are recolored on each
                // bind too.
                if (theme == LookFace.BLACK) {

                    setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    moreView.setTextColor(getResources().getColor(R.color.c_ededed));
                    nameText.setTextColor(getResources().getColor(R.color.c_ededed));
                    stockNameText.setTextColor(getResources().getColor(R.color.c_ededed));
                    divider.setBackgroundColor(getResources().getColor(R.color.c_101419));
                    lineView.setBackgroundColor(getResources().getColor(R.color.c_333746));

                    if (bean.getStocks().get(0).getChangeRate() == 0) {
                        priceText.setTextColor(getResources().getColor(R.color.c_ededed));
                        changeRateText.setTextColor(getResources().getColor(R.color.c_ededed));
                    }
                } else {
                    setBackgroundColor(getResources().getColor(R.color.c_fff));
                    moreView.setTextColor(getResources().getColor(R.color.c_333));
                    nameText.setTextColor(getResources().getColor(R.color.c_111111));
                    stockNameText.setTextColor(getResources().getColor(R.color.c_111111));
                    divider.setBackgroundColor(getResources().getColor(R.color.banner_bg));
                    lineView.setBackgroundColor(getResources().getColor(R.color.c_ededed));
                    if (bean.getStocks().get(0).getChangeRate() == 0) {
                        priceText.setTextColor(getResources().getColor(R.color.c_333));
                        changeRateText.setTextColor(getResources().getColor(R.color.c_333));
                    }
                }
            }
        }
    }
}
