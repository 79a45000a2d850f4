package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;

import java.util.List;

/**
 * A ranking of the Shanghai/Shenzhen tab; the fourth column is the ranking's own value by type:
 * 1 five-minute rise, 2 net inflow, 3 turnover, 4 volume ratio, others the amount.
 */
public class MarketStockListAdapter extends MarketListAdapter {

    private final int sortType;

    public MarketStockListAdapter(List<MarketStockVo> list, int type, Context context, DataCallback callback, int sortType) {
        super(list, type, context, callback);
        this.sortType = sortType;
    }

    @Override
    protected String[] cells(MarketStockVo vo) {
        String[] c = super.cells(vo);
        switch (index) {
            case 1:
                c[3] = vo.getFiveZf();
                break;
            case 2:
                c[3] = vo.getJe();
                break;
            case 3:
                c[3] = vo.getHsl();
                break;
            case 4:
                c[3] = vo.getLb();
                break;
            default:
                break;
        }
        return c;
    }
}
