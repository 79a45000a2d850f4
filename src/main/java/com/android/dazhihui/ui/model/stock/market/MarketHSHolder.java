/*
 * Serializable holder for a map from integer keys to MarketStockVo lists; the constructor begins
 * with an empty map and replaces it with the caller's map itself when that is non-null.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 沪深指数集合
 *
 */
public class MarketHSHolder implements Serializable {

    private static final long serialVersionUID = -5896596898004333917L;

    private HashMap<Integer, ArrayList<MarketStockVo>> mList;

    public MarketHSHolder(HashMap<Integer, ArrayList<MarketStockVo>> infoList) {
        mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

        if (infoList != null) {
            mList = infoList;
        }

    }

    /**
     * Stores the argument without a null check, so getStkInfoList returns null after
     * setList(null).
     */
    public void setList(HashMap<Integer, ArrayList<MarketStockVo>> list) {
        this.mList = list;
    }

    public HashMap<Integer, ArrayList<MarketStockVo>> getStkInfoList() {
        return mList;
    }
}
