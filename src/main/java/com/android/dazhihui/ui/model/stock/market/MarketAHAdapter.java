package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;

import java.util.List;

/**
 * The A+H list: A share name, A last price, H last price, premium of A over H.
 */
public class MarketAHAdapter extends MarketListAdapter {

    public MarketAHAdapter(List<MarketStockVo> list, Context context, DataCallback callback) {
        super(list, 0, context, callback);
    }

    @Override
    protected String[] cells(MarketStockVo vo) {
        if (!(vo instanceof MarketAHStockVo)) {
            return super.cells(vo);
        }
        MarketAHStockVo ah = (MarketAHStockVo) vo;
        return new String[]{ah.getAname(), ah.getAzx(), ah.getHzx(), ah.getYj() + "%"};
    }
}
