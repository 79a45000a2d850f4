package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.AHListScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreen;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A market tab of the market page: one section per entry of tabNames (title, "更多" opening
 * openMarketList(i), and the rows of the adapter createListAdapter(i)), above them pageCount rows
 * of index cells (the quotes stored under key tabNames.length of stockListsByType), a header the
 * subclass fills (addHeaderLayout) and a footer (popupLayoutId). A subclass sends its requests in
 * onRefresh and hands each tab's rows to messageHandler (what = tab index, obj = the list).
 * A tapped row or index cell opens the stock's chart, paging through its list.
 */
public abstract class MarketBaseFragment extends BaseFragment {

    /** Market kind of the tab (4 connect, 8 Shanghai/Shenzhen...). */
    protected int marketType;
    /** Titles of the tab's lists. */
    protected String[] tabNames = new String[0];
    /** Market code of each list, parallel to tabNames (null when the lists are not markets). */
    protected int[] marketCodes;
    /** Names of the index cells on top. */
    protected String[] indexCodes = new String[0];
    /** Rows of index cells (0: three cells a row). */
    protected int pageCount = 0;
    protected boolean isShConnect = false;
    /** Footer layout, 0 for none. */
    protected int popupLayoutId = 0;
    protected boolean[] pageLoadedFlags;
    protected String[] subtitles;
    protected View footerView;
    protected View popupContentView;
    protected NetworkManager2.RequestSender requestSender;
    /** The tab is shown to the user (its requests run). */
    protected boolean pageActive = false;
    protected boolean visibleToUser = false;

    /** Header views of the subclass; made on attach, shown above the lists. */
    protected LinearLayout addHeaderLayout;
    protected BaseAdapter[] gridAdapters;
    protected MarketListAdapter[] listAdapters;
    /** Lists by key; key tabNames.length holds the index cells' quotes. */
    protected Map<Integer, List<MarketStockVo>> stockListsByType = new HashMap<Integer, List<MarketStockVo>>();

    private View rootView;
    private ScrollView scrollView;
    private TextView loadingView;

    /** Opens the chart of a tapped row. */
    protected MarketListAdapter.DataCallback dataCallback = new MarketListAdapter.DataCallback() {
        @Override
        public void onItemClick(List<MarketStockVo> list, int position) {
            openStock(list, position);
        }
    };

    /** Puts a tab's rows (obj) into the list of tab msg.what. */
    protected Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listAdapters != null && msg.what >= 0 && msg.what < listAdapters.length
                    && listAdapters[msg.what] != null) {
                @SuppressWarnings("unchecked")
                List<MarketStockVo> list = (List<MarketStockVo>) msg.obj;
                listAdapters[msg.what].setData(list);
            }
        }
    };

    /** Sends the tab's requests. */
    public abstract void onRefresh();

    /** The adapter of list index. */
    protected MarketListAdapter createListAdapter(int index) {
        return new MarketListAdapter(null, index, getActivity(), dataCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (addHeaderLayout == null) {
            addHeaderLayout = new LinearLayout(context);
            addHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        }
        onAttachContext(context);
    }

    /** Called on attach, after addHeaderLayout exists. */
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.market_base_layout, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.market_base_scroll);
        loadingView = (TextView) rootView.findViewById(R.id.market_base_loading);

        LinearLayout grid = (LinearLayout) rootView.findViewById(R.id.market_base_grid);
        if (pageCount == 0) {
            // three index cells a row unless the tab says otherwise
            pageCount = (indexCodes.length + 2) / 3;
        }
        gridAdapters = new BaseAdapter[pageCount];
        for (int i = 0; i < pageCount; i++) {
            gridAdapters[i] = new IndexGridAdapter(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bind(row, gridAdapters[i], null);
        }

        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.market_base_header);
        if (addHeaderLayout.getParent() != null) {
            ((ViewGroup) addHeaderLayout.getParent()).removeView(addHeaderLayout);
        }
        header.addView(addHeaderLayout);

        LinearLayout lists = (LinearLayout) rootView.findViewById(R.id.market_base_lists);
        listAdapters = new MarketListAdapter[tabNames.length];
        for (int i = 0; i < tabNames.length; i++) {
            View section = inflater.inflate(R.layout.market_base_section, lists, false);
            ((TextView) section.findViewById(R.id.market_section_title)).setText(tabNames[i]);
            final int index = i;
            section.findViewById(R.id.market_section_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarketList(index);
                }
            });
            listAdapters[i] = createListAdapter(i);
            final MarketListAdapter adapter = listAdapters[i];
            bind((LinearLayout) section.findViewById(R.id.market_section_list), adapter, adapter);
            lists.addView(section);
        }

        if (popupLayoutId != 0) {
            footerView = inflater.inflate(popupLayoutId, (ViewGroup) rootView.findViewById(R.id.market_base_footer), false);
            ((ViewGroup) rootView.findViewById(R.id.market_base_footer)).addView(footerView);
        }
        return rootView;
    }

    /** Shows an adapter's rows in a plain layout (the tab scrolls as a whole). */
    private void bind(final LinearLayout layout, final BaseAdapter adapter, final MarketListAdapter clicks) {
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                layout.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, layout);
                    final int position = i;
                    if (clicks != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clicks.onItemClick(position);
                            }
                        });
                    }
                    layout.addView(v);
                }
            }
        };
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    /** Opens the chart of list[position], paging through the list. */
    protected void openStock(List<MarketStockVo> list, int position) {
        Vector<StockVo> stocks = new Vector<StockVo>();
        for (MarketStockVo vo : list) {
            stocks.add(new StockVo(vo.getStockName(), vo.getStockCode(), vo.getType(), vo.isLoanable()));
        }
        StockNavigator.openStockDetail(getActivity(), stocks, position, null);
    }

    /** The index cells of one row. */
    private class IndexGridAdapter extends BaseAdapter {
        private final int page;

        IndexGridAdapter(int page) {
            this.page = page;
        }

        private List<MarketStockVo> quotes() {
            return stockListsByType.get(tabNames.length);
        }

        @Override
        public int getCount() {
            List<MarketStockVo> q = quotes();
            int perPage = Math.max(1, (indexCodes.length + Math.max(1, pageCount) - 1) / Math.max(1, pageCount));
            if (q == null) {
                return 0;
            }
            return Math.max(0, Math.min(perPage, q.size() - page * perPage));
        }

        @Override
        public Object getItem(int position) {
            int perPage = Math.max(1, (indexCodes.length + Math.max(1, pageCount) - 1) / Math.max(1, pageCount));
            return quotes().get(page * perPage + position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.market_base_grid_item, parent, false);
            final MarketStockVo vo = (MarketStockVo) getItem(position);
            ((TextView) v.findViewById(R.id.market_grid_name)).setText(vo.getStockName());
            TextView price = (TextView) v.findViewById(R.id.market_grid_price);
            price.setText(vo.getZx());
            price.setTextColor(vo.getColor());
            TextView rate = (TextView) v.findViewById(R.id.market_grid_rate);
            rate.setText(vo.getZf());
            rate.setTextColor(vo.getColor());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int perPage = Math.max(1, (indexCodes.length + Math.max(1, pageCount) - 1) / Math.max(1, pageCount));
                    openStock(quotes(), page * perPage + position);
                }
            });
            return v;
        }
    }

    /** Redraws the index cells. */
    protected void refreshGridViews() {
        if (gridAdapters != null) {
            for (BaseAdapter adapter : gridAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Opens the whole list of tab index: its market's list (the A+H list for AH shares). */
    public void openMarketList(int index) {
        if (marketCodes == null || index < 0 || index >= marketCodes.length) {
            return;
        }
        MarketVo vo = new MarketVo(tabNames[index].replaceAll(" ", ""), false, false, marketCodes[index]);
        Bundle bd = new Bundle();
        bd.putParcelable("market_vo", vo);
        Intent intent = new Intent(getActivity(), marketCodes[index] == 34 ? AHListScreen.class : MarketListScreen.class);
        intent.putExtras(bd);
        startActivity(intent);
    }

    public void registerRequest(RequestPacket request) {
        request.setResponseHandler(requestManager);
    }

    public void setAutoRequest(RequestPacket request) {
        requestManager.setAutoRequest(request);
    }

    public void setAutoRequestPeriod(long period) {
        setRefreshInterval(period);
    }

    /** Lets the auto requests run while the tab is shown. */
    public void startAutoRefresh() {
        if (pageActive) {
            requestManager.resume();
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Fetches the data again. */
    public void onDataReset() {
        onRefresh();
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        onRefresh();
    }

    /** The tab became the one shown: its requests run. */
    public void onFragmentShown() {
        pageActive = true;
        requestManager.resume();
        onShown();
    }

    /** Called after onFragmentShown. */
    public void onShown() {
    }

    /** The tab is no longer shown: its requests stop. */
    public void onFragmentHidden() {
        pageActive = false;
        requestManager.pause();
    }

    @Override
    public void pauseRequests() {
        super.pauseRequests();
        pageActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onFragmentShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean was = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && was != isVisibleToUser) {
            if (isVisibleToUser) {
                onFragmentShown();
            } else {
                onFragmentHidden();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pageActive = false;
        onPauseCleanup();
    }

    /** Called on pause. */
    protected void onPauseCleanup() {
    }

    public void scrollToTop(boolean smooth) {
        if (scrollView != null) {
            if (smooth) {
                scrollView.smoothScrollTo(0, 0);
            } else {
                scrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void setLookFace(LookFace face) {
        super.setLookFace(face);
        applyTheme(face);
    }

    /** Colours of the tab for a look. */
    public void applyTheme(LookFace lookface) {
        if (lookface == null || getActivity() == null || rootView == null) {
            return;
        }
        rootView.setBackgroundColor(getResources().getColor(lookface == LookFace.BLACK
                ? R.color.theme_black_market_bg : R.color.theme_white_market_bg));
    }
}
