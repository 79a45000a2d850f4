/*
 * Runs a date-range query through MatchNumRequest and fills the inherited list with one row per
 * returned record, reading stock code and name, serial number, occurred amount, exchange type name
 * and entrust date. queryData is called by the base class on first entry or when the date widget
 * asks for data; it reformats both dates and shows a loading indicator. The reply reaches
 * onNetworkEvent or onError through the inherited queryHelper. Both of those dismiss the indicator
 * before handing a TradeQuery or null to showQueryResult, and an empty or missing result switches
 * the screen to the empty-state message.
 */
package com.wellebex.winner.pazq.ui.trade.fragment;

import android.view.View;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.trade.adapter.MatchNumQueryAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.MatchNumQueryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配号查询
 */
public class MatchNumQueryFragment extends NewStockQueryBaseFragment
{
    @Override
    public void queryData()
    {
        String startTime = dateSelectWidget.getBeginDate();
        String endTime = dateSelectWidget.getEndDate();

        // Drops the separators at index 4 and 7, so a widget date shaped YYYY-MM-DD becomes
        // YYYYMMDD; each date string must be at least 10 characters or substring throws.
        startTime = startTime.substring(0, 4) + startTime.substring(5, 7) + startTime.substring(8, 10);
        endTime = endTime.substring(0, 4) + endTime.substring(5, 7) + endTime.substring(8, 10);

        LoadingUtil.showLoading(getActivity());
        MatchNumRequest.queryMatchNum(startTime, endTime, queryHelper);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event)
    {
        LoadingUtil.dismiss();
        TradeQuery query = new TradeQuery(event.getMessageBody());
        query.setFunctionId(event.getFunctionId());
        showQueryResult(query);
    }

    @Override
    public boolean onError(NetworkEvent event)
    {
        LoadingUtil.dismiss();
        // The list is cleared and the empty view shown only when the error carries text; an error
        // with empty info leaves the previous rows on screen. The method returns true in every
        // case.
        if (!StringUtil.isEmpty(event.getErrorInfo()))
        {
            StringUtil.showToast(event.getErrorInfo());
            showQueryResult(null);
        }

        return true;
    }

    @Override
    protected void showQueryResult(TradeQuery tradeQuery)
    {
        // A null query, from onError, and a reply with zero rows both take the empty-state branch.
        if (tradeQuery != null && 0 != tradeQuery.getRowCount())
        {
            List<MatchNumQueryBean> beans = new ArrayList<MatchNumQueryBean>();
            for (int i = 0; i < tradeQuery.getRowCount(); i++)
            {
                // setIndex moves the query's row cursor, so each following getInfoByParam reads
                // that named column from row i.
                tradeQuery.setIndex(i);
                MatchNumQueryBean bean = new MatchNumQueryBean();
                bean.setCode(tradeQuery.getInfoByParam("stock_code"));
                bean.setSerial_no(tradeQuery.getInfoByParam("serial_no"));
                bean.setOccur_amount(tradeQuery.getInfoByParam("occur_amount"));
                bean.setExchange_type_name(tradeQuery.getInfoByParam("exchange_type_name"));
                bean.setEntrust_date(tradeQuery.getInfoByParam("entrust_date"));
                bean.setName(tradeQuery.getInfoByParam("stock_name"));
                beans.add(bean);
            }
            MatchNumQueryAdapter adapter = new MatchNumQueryAdapter(getActivity(), beans);
            stockListView.setAdapter(adapter);
            nullViewLayout.setVisibility(View.GONE);
        }
        else
        {
            nullTextView.setText(getText(R.string.his_peihao_search_null_msg));
            nullViewLayout.setVisibility(View.VISIBLE);
            stockListView.setAdapter(null);
        }
    }
}
