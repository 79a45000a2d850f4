/*
 * Shows hot news as a one-row headline ticker that cycles through the headlines by itself.
 * refresh() either asks NewsRequester for data, with this widget as the listener, or rebuilds the
 * views from the cached response. onDataRefresh caches the response and calls bindNews, which
 * merges every index's results into newsList and inflates the block. onPreDraw then shrinks the
 * ListView to the height of its first row. AutoScrollHandler scrolls by that height every 3
 * seconds, and the adapter's huge count with modulo indexing makes the list loop. The widget stays
 * GONE until a bind succeeds, and drag gestures are swallowed, so only the auto-scroll moves the
 * list.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.NewsRequester;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻热点
 */

public class HotNewsWidget extends LinearLayout implements ViewTreeObserver.OnPreDrawListener, DataRefreshListener {
    private HotNewsResponseBean newsResponse;
    private ListView listView;
    private int listHeight;
    private NewsAdapter adapter;
    private AutoScrollHandler scrollHandler;
    private ArrayList<AppMainConfBean.HotNews> hotNewsList;
    private LookFace lookFace;
    private HotNewsResponseBean.ResultBean.IndexBean indexBean;
    private List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean.RelatedStocksBean> relatedStocks;
    private List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> newsList = new ArrayList();

    public HotNewsWidget(Context context) {
        super(context);
        init();
    }

    public HotNewsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returning false for ACTION_MOVE keeps drags away from the ListView and every other child, so
     * the row position is controlled only by AutoScrollHandler. Down and up events still pass
     * through, which keeps the item and stock click listeners working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //移除listview的触电事件
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setHotNewses(ArrayList<AppMainConfBean.HotNews> hotNewses) {
        hotNewsList = hotNewses;
    }

    /**
     * Starts hidden; bindNews is the only place that sets VISIBLE, so a widget that never receives
     * news takes no space.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    /**
     * The first call fetches data, and the answer arrives asynchronously in onDataRefresh. Once a
     * response is cached, later calls only rebuild the views from it without a new request. If the
     * cached result is null, bindNews just clears the child views.
     */
    public void refresh() {
        if (newsResponse == null) {
            NewsRequester.requestHotNews(this);
        } else {
            bindNews(newsResponse.result);
        }
    }

    public void setData(ArrayList<AppMainConfBean.HotNews> hotNewses) {
    }

    /**
     * 要闻热点
     *
     * @param hotNewsBean
     */
    private void bindNews(HotNewsResponseBean.ResultBean hotNewsBean) {
        // Drops the previous spacer, divider and news block so repeated binds do not stack copies.
        removeAllViews();
        // addDivider and the adapter's getView read this field too, so it has to be set before
        // either of them runs.
        lookFace = AppConfig.getInstance().getLookFace();
        if (hotNewsBean != null) {
            List<HotNewsResponseBean.ResultBean.IndexBean> list = hotNewsBean.index;
            // The list is reused across binds; clearing it stops headlines from an earlier
            // response being repeated.
            newsList.clear();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    indexBean = list.get(i);
                    if (indexBean.results.size() > 0) {
                        for (int j = 0; j < indexBean.results.size(); j++) {
                            newsList.add(indexBean.results.get(j));
                        }
                    }

                    //添加到要闻热点
                    if (newsList.size() > 0 && i == list.size() - 1) {
                        View itemView = LayoutInflater.from(getContext()).inflate(
                                R.layout.hotnews_layout, null);
                        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.hot_news_layout);
                        listView = (ListView) itemView.findViewById(R.id.hot_news_listView);
                        ImageView hotNewsImg = (ImageView) itemView.findViewById(R.id.hot_news_img);
                        View line = itemView.findViewById(R.id.line);
                        if (lookFace == LookFace.BLACK) {
                            linearLayout.setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                            hotNewsImg.setImageResource(R.mipmap.investment_hot_img_white);
                            line.setBackgroundColor(getResources().getColor(R.color.c_333746));
                        } else {
                            linearLayout.setBackgroundColor(getResources().getColor(R.color.c_fff));
                            hotNewsImg.setImageResource(R.mipmap.investment_hot_img);
                            line.setBackgroundColor(getResources().getColor(R.color.c_ededed));
                        }
                        adapter = new NewsAdapter(newsList);
                        listView.setAdapter(adapter);
                        // The listener stays registered, so onPreDraw runs before every draw and
                        // reapplies the one-row height after each layout.
                        listView.getViewTreeObserver().addOnPreDrawListener(this);

                        // The order of addView calls sets the vertical order: a 10dp spacer, then
                        // a 1px divider, then the news block.
                        View viewline = new View(getContext());
                        viewline.setBackgroundResource(R.color.c_f5f5f5);
                        LayoutParams lp2 = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.margin_10dp));
                        addView(viewline, lp2);
                        addDivider();
                        addView(itemView);
                        setVisibility(View.VISIBLE);
                        // Only the first successful bind starts the loop. Later binds reuse it,
                        // and because the handler reads the listView and listHeight fields, it
                        // scrolls whichever list was bound most recently.
                        if (scrollHandler == null) {
                            scrollHandler = new AutoScrollHandler();
                            scrollHandler.sendEmptyMessageDelayed(0, 3000);
                        }

                    }
                }
            }
        }
    }

    /**
     * 绘制前把ListView的高度设为第一行的高度
     */
    @Override
    public boolean onPreDraw() {
        try {
            listHeight = listView.getChildAt(0).getHeight();
            ViewGroup.LayoutParams pl = listView.getLayoutParams();
            pl.height = listHeight;
            listView.setLayoutParams(pl);
        } catch (Exception e) {
            setVisibility(GONE);
        }
        return true;
    }

    /**
     * A 1px full-width line whose color depends on lookFace, so lookFace must be set before this
     * is called.
     */
    private void addDivider() {
        View view = new View(getContext());
        if (lookFace == LookFace.BLACK) {
            view.setBackgroundResource(R.color.c_333746);
        } else {
            view.setBackgroundResource(R.color.c_ededed);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(view, lp);
    }

    /**
     * Errors are not handled here; the method only returns false to the caller.
     */
    @Override
    public boolean onReceiveError(int httpId, PABaseBean bean) {
        return false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // Only httpId 3044 is handled. The response is cached even when its result is null or its
        // index is empty, so refresh() will not request it again. The views are bound only when
        // the index list is non-empty.
        switch (httpId) {
            case 3044:
                if (responseBean != null) {
                    newsResponse = (HotNewsResponseBean) responseBean;
                    if (newsResponse.result != null) {
                        if (newsResponse.result.index.size() > 0) {
                            bindNews(newsResponse.result);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each message scrolls the list up by one row height over 500 ms and schedules the next
     * message 3 seconds later. Once started, the loop keeps rescheduling itself. The handler is
     * tied to the looper of the thread that ran bindNews.
     */
    private class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            listView.requestLayout();
            listView.smoothScrollBy(listHeight, 500);
            scrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * getCount reports Integer.MAX_VALUE so the list never reaches its end. Each endless position
     * is mapped to a real headline with position % size; with 3 headlines, position 7 shows item
     * 1. This needs a non-empty list, and bindNews only creates the adapter when newsList has
     * items.
     */
    public class NewsAdapter extends BaseAdapter {
        List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> newsList;

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;   //将长度定位为大数字，可以循环滚动
        }

        public NewsAdapter(List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> newsList) {
            this.newsList = newsList;

        }

        @Override
        public Object getItem(int position) {
            // Returns the mapped index as an Integer rather than a bean. For example, position 5
            // with 3 items gives 2, and positions below the size pass through unchanged.
            return position >= newsList.size() ? position % newsList.size() : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsViewHolder holder = null;
            if (convertView == null) {
                holder = new NewsViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.hotnews_item_layout, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.hot_news_tv);
                holder.stockView1 = (TextView) convertView.findViewById(R.id.hot_news_impactstock1);
                holder.stockView2 = (TextView) convertView.findViewById(R.id.hot_news_impactstock2);
                holder.stocksLayout = (LinearLayout) convertView.findViewById(R.id.hot_news_affect_stocks);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hot_news_layout);
                if (lookFace == LookFace.BLACK) {
                    holder.titleView.setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    holder.titleView.setTextColor(getResources().getColor(R.color.c_ededed));
                } else {
                    holder.titleView.setBackgroundColor(getResources().getColor(R.color.c_fff));
                    holder.titleView.setTextColor(getResources().getColor(R.color.c_111111));
                }
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            // The modulo turns the endless adapter position into a real index in newsList.
            String title = newsList.get(position % newsList.size()).title;
            final String url = newsList.get(position % newsList.size()).url.trim();
            String stockName1 = "", stockName2 = "", stockCode1 = "", stockCode2 = "", dzhStockType1 = "", dzhStockType2 = "";
            relatedStocks = newsList.get(position % newsList.size()).relatedStocks;
            // Both stock entries are read inside one try block. With only one related stock,
            // get(1) throws after the first stock's values are set, so stock 1 is shown and stock
            // 2 stays empty. A null or empty list leaves all six values empty.
            try {
                stockName1 = relatedStocks.get(0).stockName;
                stockCode1 = relatedStocks.get(0).stockCode;
                dzhStockType1 = relatedStocks.get(0).dzhStockType;
                stockName2 = relatedStocks.get(1).stockName;
                stockCode2 = relatedStocks.get(1).stockCode;
                dzhStockType2 = relatedStocks.get(1).dzhStockType;
            } catch (Exception e) {
            }
            //没有相关个股
            if (TextUtils.isEmpty(stockName1) && TextUtils.isEmpty(stockName2)) {
                holder.stocksLayout.setVisibility(View.GONE);
            } else {
                holder.stocksLayout.setVisibility(View.VISIBLE);
                //影响个股1
                if (!TextUtils.isEmpty(stockName1)) {
                    holder.stockView1.setText(stockName1);
                } else {
                    holder.stockView1.setText("");
                }
                //影响个股2
                if (!TextUtils.isEmpty(stockName2)) {
                    holder.stockView2.setText(stockName2);
                } else {
                    holder.stockView2.setText("");
                }
            }
            holder.titleView.setText(title);
            // These copies exist because the anonymous listeners need final values. The stock is
            // opened by its type prefix plus code, and the display name is taken from the tapped
            // view's current text.
            final String finalStockCode1 = stockCode1;
            final String finalDzhStockType1 = dzhStockType1;
            // The listeners are set again on every getView call, so a recycled row opens the stock
            // of its current headline.
            holder.stockView1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StockDetailLauncher.open(getContext(), finalDzhStockType1 + finalStockCode1, ((TextView) v).getText().toString());
                }
            });
            final String finalStockCode2 = stockCode2;
            final String finalDzhStockType2 = dzhStockType2;
            holder.stockView2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StockDetailLauncher.open(getContext(), finalDzhStockType2 + finalStockCode2, ((TextView) v).getText().toString());
                }
            });
            // Tapping anywhere on the row opens the article URL with its title and records a
            // tracking event.
            holder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PageNavigator.openUrl(getContext(), url, title);
                    EventTracker.onEvent(getContext(), "marketfocus", "promotion");
                }
            });

            return convertView;
        }
    }

    public class NewsViewHolder {
        TextView titleView, stockView1, stockView2;
        LinearLayout stocksLayout, itemLayout;
    }
}
