/*
 * Shared base for date-range query screens: it binds the common layout (date selector, result list
 * and empty-state view) and leaves both the request and the rendering of its TradeQuery reply to
 * subclasses through queryData and showQueryResult. initViews looks up the views, optionally
 * reveals a balance header, then creates queryHelper with this fragment as the network listener
 * and registers itself as the date widget's listener. A query starts either on first entry or
 * whenever the date widget calls loadSearchData, so subclasses only supply the request and the
 * display.
 */
package com.wellebex.winner.pazq.ui.trade.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.widget.DateSelectWidget;

/**
 * 新股查询
 */
public abstract class NewStockQueryBaseFragment extends BaseFragment implements NetworkCallback.NetworkEventListener,
        DateSelectWidget.LoadDataListener
{
    protected DateSelectWidget dateSelectWidget;
    protected LinearLayout nullViewLayout;
    protected TextView nullTextView;
    protected ListView stockListView;
    // 可申购余额
    protected TextView availableBalanceValue;
    protected LinearLayout availableBalanceHead;
    protected TextView yinzhengView;

    /**
     * Callback that subclasses pass to their requests; replies come back to this fragment's
     * onNetworkEvent and onError.
     */
    protected NetworkCallback queryHelper;

    @Override
    protected int getLayoutId()
    {
        return R.layout.new_stock_query_fragment;
    }

    @Override
    protected void initViews()
    {
        dateSelectWidget = (DateSelectWidget) rootView.findViewById(R.id.trade_stock_chosen_data_select);
        nullViewLayout = (LinearLayout) rootView.findViewById(R.id.new_stock_query_null_view);
        nullTextView = (TextView) rootView.findViewById(R.id.new_stock_query_null_text);
        stockListView = (ListView) rootView.findViewById(R.id.trade_stock_chosen_listview);

        // The balance header stays hidden unless a subclass overrides showBalanceHead to return
        // true; the null checks let layouts without these views pass through.
        if (showBalanceHead())
        {
            availableBalanceHead = (LinearLayout) rootView.findViewById(R.id.trade_stock_chosen_available_balance_head_item);
            if (availableBalanceHead != null)
            {
                availableBalanceHead.setVisibility(View.VISIBLE);
                availableBalanceValue = (TextView) rootView.findViewById(R.id.trade_stock_chosen_available_balance_value);
                yinzhengView = (TextView) rootView.findViewById(R.id.trade_stock_chosen_yinzheng);
                if (yinzhengView != null)
                {
                    yinzhengView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // 按当前账户类型跳转到不同页面
                            if (AccountUtil.getTradeAccountType() == 3)
                            {
                                // Account type 3 opens one page id and every other type opens the
                                // other; both ids go to PageNavigator unchanged.
                                PageNavigator.openPage(getActivity(), "5-21-6", null);
                            }
                            else
                            {
                                PageNavigator.openPage(getActivity(), "4-1", null);
                            }
                        }
                    });
                }
            }
        }

        // Must run after dateSelectWidget is looked up above, because initQueryHelper registers
        // the listener on it.
        initQueryHelper();
    }

    private void initQueryHelper()
    {
        queryHelper = new NetworkCallback(this);
        dateSelectWidget.setListener(this);
    }

    protected boolean showBalanceHead()
    {
        return false;
    }

    @Override
    protected void releaseResources()
    {

    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter)
    {
        // Later entries do nothing, so the list keeps its last result until the date widget
        // triggers a new query.
        if (isFirstEnter)
        {
            queryData();
        }
    }

    @Override
    public void loadSearchData()
    {
        queryData();
    }

    public abstract void queryData();

    protected abstract void showQueryResult(TradeQuery query);
}
