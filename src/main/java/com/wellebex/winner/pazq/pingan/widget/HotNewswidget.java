/*
 * Shows an auto-scrolling list of hot news headlines, one row tall, where each row can carry up to
 * two related stock links. loadData fetches through UserManager the first time and rebinds the
 * stored response on later calls; onDataRefresh stores the response for action 3077 and binds it.
 * bindData merges the results of every index group into one list and inflates a ListView. Its
 * adapter reports Integer.MAX_VALUE rows and wraps positions by the list size, so scrolling never
 * runs out. A pre-draw listener sets the list height to its first child's height, and a Handler
 * scrolls by that height every 3 seconds while the widget is attached.
 */
package com.wellebex.winner.pazq.pingan.widget;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.beans.response.HotNewsResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;

import java.util.ArrayList;
import java.util.List;

public class HotNewswidget extends LinearLayout  implements ViewTreeObserver.OnPreDrawListener, IDataCallBack {

    private HotNewsResponseBean responseBean;

    private ListView listView;

    private NewsAdapter adapter;

    /**
     * This is the same list object the adapter holds, so clearing and refilling it in bindData
     * changes the adapter's data as well.
     */
    private List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> results = new ArrayList<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean>();

    /**
     * Scratch field that bindData overwrites while it walks the index groups.
     */
    private HotNewsResponseBean.ResultBean.IndexBean currentIndex;

    /**
     * Scratch field that getView overwrites for each row it builds.
     */
    private List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean.RelatedStocksBean> relatedStocks;

    /**
     * Measured in onPreDraw and used as the scroll step, so each tick advances exactly one row.
     */
    private int itemHeight;

    /**
     * Non-null while the scroll loop is scheduled; reset to null on detach so the loop can be
     * restarted.
     */
    private ScrollHandler scrollHandler;

    public HotNewswidget(Context context) {
        super(context);
        init();
    }

    public HotNewswidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 滑动事件不分发
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the scroll loop after a detach and reattach, but only if a list has already
        // been built.
        if (listView != null && scrollHandler == null) {
            scrollHandler = new ScrollHandler();
            scrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollHandler != null) {
            // Removing every pending message stops the self-rescheduling loop. Nulling the field
            // lets onAttachedToWindow or bindData start a fresh loop.
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
        super.onDetachedFromWindow();
    }

    public void loadData() {
        // The first call fetches asynchronously. onDataRefresh stores the response, so later calls
        // rebind from memory without another request.
        if (responseBean == null) {
            UserManager.getHotNews(this);
            return;

        } else {
            bindData(responseBean.result);
        }
    }

    private void bindData(HotNewsResponseBean.ResultBean resultBean) {
        // Old views are removed before the null check, so a null result leaves the widget empty
        // without changing its visibility.
        removeAllViews();
        if (resultBean == null) {
            return;
        }
        List<HotNewsResponseBean.ResultBean.IndexBean> index = resultBean.index;
        results.clear();
        // Groups are flattened in order: indexes with 2 and 3 results give a 5-item list, with the
        // first group's items first.
        if (index.size() > 0) {
            for (int i = 0; i < index.size(); i++) {
                currentIndex = index.get(i);
                if (currentIndex.results.size() > 0) {
                    for (int j = 0; j < currentIndex.results.size(); j++) {
                        results.add(currentIndex.results.get(j));
                    }
                }
            }
                // This check runs once, after all indexes are merged, so a single list is added.
                if (results.size() > 0) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.hotnews_layout, null);
                    listView = (ListView) view.findViewById(R.id.listView);
                    adapter = new NewsAdapter(results);
                    listView.setAdapter(adapter);
                    // The listener is attached to each newly built list, so row height is measured
                    // again after every bind.
                    listView.getViewTreeObserver().addOnPreDrawListener(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
                    addView(view, lp);
                    setVisibility(VISIBLE);

                    // The loop starts only once. If it is already running, ScrollHandler reads the
                    // listView field and simply scrolls the newly built list.
                    if (scrollHandler == null) {
                        scrollHandler = new ScrollHandler();
                        scrollHandler.sendEmptyMessageDelayed(0, 3000);
                    }

                }
        }

    }




    @Override
    public boolean onPreDraw() {
        try {
            // Runs before every draw, so the height follows the current first visible row. If the
            // list has no child yet the call throws, and the catch hides the whole widget.
            // Returning true lets the draw continue.
            itemHeight = listView.getChildAt(0).getHeight();
            android.view.ViewGroup.LayoutParams pl = listView.getLayoutParams();
            pl.height = itemHeight;
            listView.setLayoutParams(pl);
        } catch (Exception e) {
            setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void onTokenExpired(String resultCode) {

    }

    @Override
    public void onDataRefresh(int action, Object data) {
        // Only action 3077 with non-null data is handled. The response is stored even when it has
        // no index entries, so a later loadData call rebinds it.
        if (action == 3077) {
            if (data != null) {
                responseBean =(HotNewsResponseBean) data;
                if (responseBean.result != null && responseBean.result.index.size() > 0) {
                    bindData(responseBean.result);
                }

            }
        }

    }

    public class NewsAdapter extends BaseAdapter {

        List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> results;

        public NewsAdapter(List<HotNewsResponseBean.ResultBean.IndexBean.ResultsBean> results) {
            this.results = results;
        }

        @Override
        public int getCount() {
            // Reports an effectively endless list; getView folds every position back into the real
            // data.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Returns the wrapped index, not the bean: position 7 with 5 results gives 2.
            return position >= results.size() ? position % results.size() : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsViewHolder holder = null;
            // Recycled rows reuse the holder stored in the tag. All listeners are reassigned on
            // every call, so they always point at the row's current item.
            if (convertView == null) {
                holder = new NewsViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hotnews_item_layout, null);
                holder.title = (TextView) convertView.findViewById(R.id.textView);
                holder.impactStock1 = (TextView) convertView.findViewById(R.id.impactstock1);
                holder.impactStock2 = (TextView) convertView.findViewById(R.id.impactstock2);
                holder.affectStocks = (LinearLayout) convertView.findViewById(R.id.affect_stocks);
                holder.newsLayout = (LinearLayout) convertView.findViewById(R.id.hot_news_layout);
                holder.title.setBackgroundColor(getResources().getColor(R.color.my_replace_icon_text_ffffff));
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            // The position is mapped onto the real list by modulo: position 12 with 5 items shows
            // item 2.
            final String title = results.get(position % results.size()).title;
            final String url = results.get(position % results.size()).url.trim();
            relatedStocks = results.get(position % results.size()).relatedStocks;
            int stockType1 = 0;
            int stockType2 = 0;
            String stockName1 = "";
            String stockName2 = "";
            String stockCode1 = "";
            String stockCode2 = "";
            // Reading stops at the first failure, and the rest keep their defaults of "" and 0.
            // With one related stock only the first name is set; with none, both names stay empty.
            try {
                stockName1 = relatedStocks.get(0).stockName;
                stockCode1 = relatedStocks.get(0).stockCode;
                stockType1 = relatedStocks.get(0).stockType;
                stockName2 = relatedStocks.get(1).stockName;
                stockCode2 = relatedStocks.get(1).stockCode;
                stockType2 = relatedStocks.get(1).stockType;
            } catch (Exception e) {

            }
            // The stock row is hidden when both names are empty. Otherwise an empty name blanks
            // its TextView, so a recycled row never shows a stale stock.
            if (TextUtils.isEmpty(stockName1) && TextUtils.isEmpty(stockName2)) {
                holder.affectStocks.setVisibility(GONE);
            } else {
                holder.affectStocks.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(stockName1)) {
                    holder.impactStock1.setText(stockName1);
                } else {
                    holder.impactStock1.setText("");
                }
                if (!TextUtils.isEmpty(stockName2)) {
                    holder.impactStock2.setText(stockName2);
                } else {
                    holder.impactStock2.setText("");
                }
            }

            holder.title.setText(title);
            // Copied into final locals so the anonymous listeners capture this row's values and
            // not later ones.
            final  String finalStockCode = stockCode1;
            final String finalStockName = stockName1;
            final int finalStockType1 = stockType1;
            holder.impactStock1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockDetail(finalStockCode,finalStockName,finalStockType1);
                }
            });
            final String finalStockCode1 = stockCode2;
            final String finalStockName1 = stockName2;
            final int finalStockType = stockType2;
            holder.impactStock2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockDetail(finalStockCode1,finalStockName1,finalStockType);
                }
            });
            holder.newsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the trimmed news url with the headline as its title, then logs the
                    // click.
                    PageNavigator.openUrl(getContext(),url,title);
                    EventTracker.onEvent(getContext(), "marketfocus", "promotion");
                }
            });
            return convertView;
        }

    }

    /**
     * Builds a StockInfo from the code, type and name, then opens the stock detail page.
     */
    private void openStockDetail(String stockCode, String stockName, int stockType) {
        StockInfo mCurStock = new StockInfo();
        mCurStock.setCodeInfo(new CodeInfo(stockCode, stockType));
        mCurStock.setStockName(stockName);
        PageNavigator.openStockPage(getContext(), PAStockDetailActivity.class, mCurStock);
    }

    public class NewsViewHolder {
        TextView title;

        TextView impactStock1;

        TextView impactStock2;

        LinearLayout affectStocks;

        LinearLayout newsLayout;
    }

    /**
     * Each message relayouts the list, smoothly scrolls one row height over 500 ms and schedules
     * the next tick in 3 seconds. The loop ends only when onDetachedFromWindow clears the pending
     * messages.
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            listView.requestLayout();
            listView.smoothScrollBy(itemHeight, 500);
            scrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

}
