/*
 * Serializable holder for a map from integer keys to MarketStockVo lists; it starts with an empty
 * map and the constructor swaps in the caller's map itself only when it is non-null.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarkePlateHolder implements Serializable {
    private static final long serialVersionUID = -7633030213189060253L;
    protected HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<>();

    public MarkePlateHolder(HashMap<Integer, ArrayList<MarketStockVo>> infoList) {
        if (infoList != null) {
            mList = infoList;
        }
    }

    public void setList(HashMap<Integer, ArrayList<MarketStockVo>> list) {
        mList = list;
    }

    public HashMap<Integer, ArrayList<MarketStockVo>> getStkInfoList() {
        return mList;
    }
}
