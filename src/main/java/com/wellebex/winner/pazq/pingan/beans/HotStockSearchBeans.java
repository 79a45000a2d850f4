/*
 * Wraps the list of hot stocks returned for search, exposed through a getter and a setter.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBean;

import java.util.ArrayList;

/**
 * 搜索热点股票
 */

public class HotStockSearchBeans extends PABaseBean {
    private ArrayList<HotStockSearchBean> hotstock;

    public ArrayList<HotStockSearchBean> getHotstock() {
        return hotstock;
    }

    public void setHotstock(ArrayList<HotStockSearchBean> hotstock) {
        this.hotstock = hotstock;
    }
}
