/*
 * Wraps a MinuteTradeCtrl, the first child of the layout root, and pushes trade data into it from
 * callers. updateTrade and setLargeTradeInfo do nothing until initViews has run. The control is
 * redrawn whenever the fragment becomes visible again.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;

public class TradeQueueFragment extends BaseFragment {

    private MinuteTradeCtrl tradeCtrl;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_queue_view;
    }

    @Override
    protected void initViews() {
        // Assumes the layout root is a ViewGroup whose first child is the trade control.
        tradeCtrl = (MinuteTradeCtrl) ((ViewGroup) rootView).getChildAt(0);
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {

    }

    public void updateTrade(StockVo.DetailCache cache, int[][] minFives) {
        if (cache == null || tradeCtrl == null) {
            return;
        }
        tradeCtrl.setTradeData(cache.names, cache.codes, cache.prices, cache.rates);
        tradeCtrl.setMinFiveData(minFives);
        // postInvalidate schedules the redraw, so this method may also be called off the UI
        // thread.
        tradeCtrl.postInvalidate();
    }

    public void setLargeTradeInfo(LargeTradeInfo tradeInfo){
        if (tradeCtrl != null) {
            tradeCtrl.setLargeTradeInfo(tradeInfo);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && tradeCtrl != null) {
            // Redraws data that was pushed while the fragment was hidden.
            tradeCtrl.postInvalidate();
        }
    }
}
