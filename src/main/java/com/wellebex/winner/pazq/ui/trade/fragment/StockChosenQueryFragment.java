/*
 * Queries the allotment numbers for the logged-in account over the date range set in the base
 * fragment's date widget, and lists them. queryData shows a loading indicator and sends the
 * request through MatchNumRequest, with queryHelper receiving the reply. onNetworkEvent or onError
 * then dismisses the indicator. A successful reply is wrapped in a StockChosenQueryPacket for
 * showQueryResult. That method parses the packet's JSON rows into beans for StockChosenAdapter, or
 * shows the empty view, and then writes the packet's message into the balance header text.
 */
package com.wellebex.winner.pazq.ui.trade.fragment;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.packet.trade.StockChosenQueryPacket;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.trade.adapter.StockChosenAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.StockChosenQueryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股通-配号查询
 */

public class StockChosenQueryFragment extends NewStockQueryBaseFragment {


    @Override
    public void queryData() {
        String begin = dateSelectWidget.getBeginDate();
        String end = dateSelectWidget.getEndDate();

        LoadingUtil.showLoading(getActivity());

        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        // The request is sent only when the login state is 2 and a session exists. Otherwise the
        // indicator is dismissed at once and no reply callback will follow.
        if (AccountUtil.getLoginState() == 2 && session != null) {
            // A trade type value of 3 sends "1" as the second argument, and any other type sends
            // "0". The user code and both dates are passed unchanged.
            if (session.getTradeType().getTypeValue() == 3) {
                MatchNumRequest.query(session.getUserInfo().get("UserCode")
                        , "1", begin, end, queryHelper);
            } else {
                MatchNumRequest.query(session.getUserInfo().get("UserCode")
                        , "0", begin, end, queryHelper);
            }
        } else {
            LoadingUtil.dismiss();
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent networkEvent) {
        LoadingUtil.dismiss();
        // The empty view is hidden before the result is shown, and showQueryResult shows it again
        // when there are no rows.
        nullViewLayout.setVisibility(View.GONE);
        StockChosenQueryPacket stockChosenQueryPacket = new StockChosenQueryPacket(networkEvent.getMessageBody());
        showQueryResult(stockChosenQueryPacket);
    }

    @Override
    public boolean onError(NetworkEvent networkEvent) {
        LoadingUtil.dismiss();
        String errorNo = networkEvent.getErrorNo();
        // This one error number is shown as a short "not found" toast. Every other error shows the
        // server's error text in a dialog. Returning true reports the error as handled.
        if ("-20121012".equals(errorNo)) {
            StringUtil.showToast(getString(R.string.stock_chosen_query_no_found_error));
        } else {
            DialogUtil.showMessage(getActivity(), networkEvent.getErrorInfo());
        }
        return true;
    }

    @Override
    protected void showQueryResult(TradeQuery tradeQuery) {
        StockChosenQueryPacket stockChosenQueryPacket = (StockChosenQueryPacket) tradeQuery;
        // chosenDatas is assigned inside the condition below, and only after the null and
        // record-count checks pass, so the JSON string is read only when there are records.
        String chosenDatas;
        //有数据
        if (stockChosenQueryPacket != null && stockChosenQueryPacket.getRecordCount() != 0
                && !StringUtil.isEmpty(chosenDatas = stockChosenQueryPacket.getChosenData())) {
            List<StockChosenQueryBean> data = new ArrayList<>();
            boolean parseFailed = false;
            // If parsing throws, the adapter gets the empty list created above. The list then
            // shows no rows and the empty view is shown with a message.
            try {
                data = JSONArray.parseArray(chosenDatas, StockChosenQueryBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                parseFailed = true;
                nullTextView.setText(getText(R.string.his_pay_search_null_msg));
                StringUtil.showToast(getString(R.string.stock_chosen_query_no_record_msg));
            }
            StockChosenAdapter stockChosenAdapter = new StockChosenAdapter(getActivity(), data);
            stockListView.setAdapter(stockChosenAdapter);
            // After a successful parse the empty view stays hidden, even when the parsed array has
            // no elements.
            nullViewLayout.setVisibility(parseFailed ? View.VISIBLE : View.GONE);
        } else { //无数据
            nullTextView.setText(getText(R.string.his_pay_search_null_msg));
            nullViewLayout.setVisibility(View.VISIBLE);
            // Removing the adapter clears rows left over from an earlier query.
            stockListView.setAdapter(null);
            StringUtil.showToast(getString(R.string.stock_chosen_query_no_record_msg));
        }

        availableBalanceValue.setText(stockChosenQueryPacket.getMessage());
    }

    @Override
    protected boolean showBalanceHead() {
        // Tells the base fragment to show the balance header, which holds availableBalanceValue,
        // the view this fragment fills with the reply message.
        return true;
    }
}
