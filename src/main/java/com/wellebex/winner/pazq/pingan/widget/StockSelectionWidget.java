/*
 * Shows the first stock of a stock-selection result under a spacer and a tappable header, and
 * opens the technical-selection page or a stock detail page. refresh() always calls loadData,
 * which takes the result from StockPeopleManager, draws it, and marks a request pending until a
 * 3069 reply reaches onDataRefresh. Drawing also stores the shown stock's trimmed code in
 * selectedCode. Tapping the detail area sends a query with that code through TradeRequestSender.
 * The reply comes back on handler, which opens the stock page only when exactly one row matches.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.pingan.beans.response.StockSelectionResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.StockPeopleManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockSelectionWidget extends LinearLayout implements View.OnClickListener, IDataCallBack {
    private StockSelectionResponseBean response;
    private View headView;
    /**
     * The shown stock's code without its last three characters. showSelection sets it and the
     * detail click reads it, so a tap before any successful draw sends null.
     */
    private String selectedCode;
    private int maxItems = 10;
    /**
     * True while a request is pending. loadData sends no new request while it is set, and only a
     * 3069 reply clears it.
     */
    private boolean requesting;

    private long lastUpdateTime;

    public StockSelectionWidget(Context context) {
        super(context);
        init();
    }

    public StockSelectionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.stock_recommend_selection_widget_head, null);
        headView.setOnClickListener(this);
    }

    /**
     * 显示选股
     *
     * @param responseBean
     */
    private void showSelection(StockSelectionResponseBean responseBean) {
        // Needs both the bean and its result; otherwise the current views stay as they are.
        if (responseBean != null && responseBean.getResult() != null) {

            removeAllViews();

            View viewline = new View(getContext());
            viewline.setBackgroundResource(R.color.banner_bg);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
            addView(viewline, lp2);

            addView(headView);
            //展示前一只股票
            int length = 1;
            // length becomes the smaller of 1 and the stock count: just the first stock, or no row
            // for an empty list.
            if (responseBean.getResult().getStocks().size() <= 1) {
                length = responseBean.getResult().getStocks().size();
            }
            for (int i = 0; i < length; i++) {
                if (responseBean.getResult().getStocks().get(i) != null) {
                    addDivider();
                    // The holder gets the whole result rather than stock i. bind always reads
                    // stocks.get(0), which is stock i here because only index 0 is visited.
                    View view = createItemView(new SelectionHolder(responseBean.getResult()));
                    addView(view);
                    String stockCode = responseBean.getResult().getStocks().get(i).getCode();
                    // Drops the last three characters: a code of length n keeps its first n−3. A
                    // code shorter than three characters throws StringIndexOutOfBoundsException.
                    selectedCode = stockCode.substring(0, stockCode.length() - 3);
                }
            }
        }
    }


    public void refresh() {
        // There is no time check: every call redraws the cached result, and a request is sent only
        // when none is pending.
        loadData();
    }

    private void loadData() {
        if (!requesting) {
            response = StockPeopleManager.getHomeStockSelection(this);
        }
        // Stays true until a 3069 reply arrives. Until then, loadData only
        // redraws the cached response.
        requesting = true;
        showSelection(response);
    }

    /**
     * 添加分割线
     */
    private void addDivider() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color._cccccc);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(view, lp);
    }

    private View createItemView(SelectionHolder beanHolder) {
        View view = null;
        if (beanHolder.result != null) {
            view = View.inflate(getContext(), R.layout.stock_recommend_selection_widget_item, null);
            SelectionViewHolder viewHolder = new SelectionViewHolder(view);
            viewHolder.bind(beanHolder.result);
            view.setTag(beanHolder);
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the header opens a page here. Taps on a row outside its technical and detail
        // sections reach this method and have no effect.
        if (view == headView) {
            PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.STOCK_PICKING_URL, null);
            EventTracker.onEvent(getContext(), "stockpicking", "promotion");
        }
    }


    @Override
    public void onTokenExpired(String actionAuth) {

    }


    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // 3069 is the response id this widget handles. Any 3069 reply ends the pending request;
        // a null result or an empty stock list is not shown.
        if (httpId == 3069) {
            requesting = false;
        }
        if (httpId == 3069 && responseBean != null) {
            // Stored even when it is not shown. A later loadData passes it to showSelection, which
            // for an empty stock list draws just the spacer and header.
            response = (StockSelectionResponseBean) responseBean;
            if (((StockSelectionResponseBean) responseBean).getResult() != null) {
                if (((StockSelectionResponseBean) responseBean).getResult().getStocks().size() > 0) {
                    showSelection((StockSelectionResponseBean) responseBean);
                    lastUpdateTime = System.currentTimeMillis();
                    requesting = false;
                }
            }
        }
    }

    private class SelectionHolder {
        public StockSelectionResponseBean.ResultBean result;

        public SelectionHolder(StockSelectionResponseBean.ResultBean bean) {
            result = bean;
        }
    }

    private class SelectionViewHolder {
        public TextView nameText;
        public TextView successRateText;
        public TextView stockNameText;
        public TextView stockCodeText;
        public TextView currPxText;
        public TextView changeRateText;
        public LinearLayout technicalLayout;
        public LinearLayout detailLayout;

        public SelectionViewHolder(View view) {
            if (view != null) {
                nameText = (TextView) view.findViewById(R.id.name);
                successRateText = (TextView) view.findViewById(R.id.successRate);
                stockNameText = (TextView) view.findViewById(R.id.stock_name);
                stockCodeText = (TextView) view.findViewById(R.id.stock_code);
                currPxText = (TextView) view.findViewById(R.id.currPx);
                changeRateText = (TextView) view.findViewById(R.id.changeRate);
                technicalLayout = (LinearLayout) view.findViewById(R.id.technical_indicators);
                detailLayout = (LinearLayout) view.findViewById(R.id.stock_detail);
            }
        }

        public void bind(final StockSelectionResponseBean.ResultBean bean) {
            if (bean != null && bean.getStocks().size() != 0) {

                // getPercentInstance multiplies by 100 and adds the percent sign. With at least
                // two fraction digits, 0.1234 becomes "12.34%" in locales that put the sign last.
                NumberFormat nf = NumberFormat.getPercentInstance();
                DecimalFormat df = new DecimalFormat("0.00");

                nf.setMinimumFractionDigits(2);
                nameText.setText(bean.getName());
                String odds = nf.format(bean.getSuccessRate());
                // The last character, the percent sign in such locales, is cut off, so the view
                // shows 12.34.
                successRateText.setText(odds.substring(0, odds.length() - 1));

                stockNameText.setText(bean.getStocks().get(0).getName());
                String sCode = bean.getStocks().get(0).getCode();
                stockCodeText.setText(sCode.substring(0, sCode.length() - 3));
                //根据涨跌幅选择颜色
                if (bean.getStocks().get(0).getChangeRate() == 0) {
                    currPxText.setTextColor(Color.parseColor("#333333"));
                    // The price always shows two decimals, so 12.5 shows as 12.50.
                    currPxText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#333333"));
                    changeRateText.setText(nf.format(bean.getStocks().get(0).getChangeRate()));
                } else if (bean.getStocks().get(0).getChangeRate() < 0) {
                    currPxText.setTextColor(Color.parseColor("#00ba50"));
                    currPxText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#00ba50"));
                    changeRateText.setText(nf.format(bean.getStocks().get(0).getChangeRate()));
                } else {
                    currPxText.setTextColor(Color.parseColor("#E2233E"));
                    currPxText.setText(df.format(bean.getStocks().get(0).getCurrPx()));
                    changeRateText.setTextColor(Color.parseColor("#E2233E"));
                    changeRateText.setText("+" + nf.format(bean.getStocks().get(0).getChangeRate()));
                }

                technicalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result id goes into type, and the name, encoded with
                        // FormatUtils.encode, goes into both name and otitle; the raw name is also
                        // passed as the last argument.
                        PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.TECHNICAL_SELECTION_URL
                                + "?tv=TECHNICAL&type=" + bean.getId() + "&name=" + FormatUtils.encode(bean.getName())
                                + "&otitle=" + FormatUtils.encode(bean.getName()), bean.getName());
                        EventTracker.onEvent(getContext(), "technologystock", "promotion");
                    }
                });

                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The permission state picks 256 or 4 as the second argument. The query
                        // uses the selectedCode from the latest draw, and its reply is delivered
                        // to handler.
                        boolean flag = PASApplication.getInstance2().isPermissionReady();
                        TradeRequestSender.queryStockCode(handler, flag ? 256 : 4, selectedCode);
                        EventTracker.onEvent(getContext(), "stockdetails", "promotion");
                    }
                });
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the widget.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            // Inside this Handler subclass, post resolves to Handler.post, so the work is queued
            // again on this handler's own looper rather than the view's.
            post(new Runnable() {
                @Override
                public void run() {
                    // Only NetworkEvent payloads with return code 0 are passed on; anything else
                    // is dropped.
                    if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                        NetworkEvent event = (NetworkEvent) msg.obj;
                        if (event.getReturnCode() == 0) {
                            int funcId = event.getFunctionId();
                            byte[] data = event.getMessageBody();
                            handleStockQuery(funcId, data);
                        }
                    }
                }
            });

        }
    };

    private void handleStockQuery(int funcId, byte[] data) {
        // Function id 217 is the only reply handled; every other id falls through to the empty
        // default.
        switch (funcId) {
            case 217: {
                StockQueryResponse aMacsStockExQuery = new StockQueryResponse(data);
                // Exactly one matching row is required, so zero or several rows open nothing.
                if (aMacsStockExQuery != null && aMacsStockExQuery.getAnsDataObj() != null
                        && aMacsStockExQuery.getRowCount() == 1) {

                    StockInfo mCurStock = new StockInfo();
                    // The stock is built from the reply's code and code type (narrowed to short),
                    // not from selectedCode.
                    mCurStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) aMacsStockExQuery.getCodeType()));
                    mCurStock.setStockName(aMacsStockExQuery.getStockName());

                    Intent mIntent = new Intent();
                    mIntent.putExtra("stock_key", mCurStock);
                    mIntent.putExtra("info_site", "FA");

                    // The target page receives the stock under "stock_key" and "FA" under
                    // "info_site".
                    PageNavigator.openPage(getContext(), "1-6", mIntent);

                }
            }
            break;

            default:
                break;
        }
    }
}
