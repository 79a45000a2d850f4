/*
 * Menu of reverse-repo (逆回购) order entries taken from MenuDataManager. On create, if
 * StockCodeHelper has no BjhgPinZhong data yet, it is queried. The reply is parsed in
 * onNetworkEvent and stored both in StockCodeHelper and in the app session; once StockCodeHelper
 * holds it, later visits skip the query.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;

import com.wellebex.armo.sdk.packet.busi.trade.buyback.BjhgPinZhongQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;
import com.wellebex.winner.pazq.ui.trade.helper.StockCodeHelper;

import java.util.List;

/**
 * 逆回购下单
 */
public class StockBuyBackMenuActivity extends BaseMenuActivity implements NetworkCallback.NetworkEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query is sent only when the helper has no data, so repeated opens do not fetch it
        // again.
        if (!StockCodeHelper.hasBjhgPinZhong()) {
            TradeRequests.queryBjhgPinZhong(this);
        }
    }

    @Override
    public List<EntryBean> getListData() {
        return MenuDataManager.getInstance().getBuyBackEntries();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(true);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // Every event is parsed as the BjhgPinZhong reply, because queryBjhgPinZhong is the only
        // request this class issues.
        BjhgPinZhongQuery tradeQuery = new BjhgPinZhongQuery(event.getMessageBody());
        StockCodeHelper.setBjhgPinZhong(tradeQuery);
        //保存后台查询的逆回购数据
        PASApplication.getInstance2().getAppConfig().getSession().setBjhgPinZhong(tradeQuery);
    }

    @Override
    public boolean onError(NetworkEvent event) {
        return false;
    }
}
