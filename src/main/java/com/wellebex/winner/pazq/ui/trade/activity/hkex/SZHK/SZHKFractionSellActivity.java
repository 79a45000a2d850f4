/*
 * Entrust screen on HKEntrustBaseActivity that uses entrust type 1 and the shared SZ HK layout,
 * shows a back button, sends its entrust-risk query with the fixed exchange type "S", and adds
 * odd_flag "1" to every entrust packet it builds.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex.SZHK;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.hkex.HKEntrustBaseActivity;

public class SZHKFractionSellActivity extends HKEntrustBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntrustType(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout id is ignored; the shared trade_hk_sz_entrust_activity layout is
        // always used.
        super.setContentView(R.layout.trade_hk_sz_entrust_activity);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    	titleView.setBackVisible(true);
   }
    
    @Override
    protected void queryEntrustRisk(String code, String stockAccount, String entrustProp, String exchangeType, NetworkCallback.NetworkEventListener callBack) {
    	// The exchangeType argument is unused; the fixed "S" is passed in its place.
    	TradeRequests.queryHKEntrustRisk(code, stockAccount, entrustProp, "S", callBack);
     }
    
    @Override
    protected void initWidgets() {
    	TradeRequests.queryHKAccountInfo(entrustWidget.getStockAccount(), this);
    }
    
    @Override
    protected void setEntrustPacket() {
    	super.setEntrustPacket();
    	// Added after super.setEntrustPacket has filled the packet, so the base fields are already
    	// present when this flag joins them.
    	entrustPacket.setInfoByParam("odd_flag", "1");
    }
}
