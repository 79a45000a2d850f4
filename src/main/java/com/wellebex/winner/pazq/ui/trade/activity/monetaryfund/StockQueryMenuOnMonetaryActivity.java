/*
 * Lists the money-market fund query menu entries, taken from MenuDataManager's shared instance,
 * with the title's back button hidden.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import android.os.Bundle;

import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 货币基金账户下查询tab
 */
public class StockQueryMenuOnMonetaryActivity extends BaseMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    @Override
    public List<EntryBean> getListData() {
        return MenuDataManager.getInstance().getMonetaryQueryMenus();
    }
}
