/*
 * Entrust page base for margin and HK-connect trades. On top of EntrustActivity it adds HK-page
 * detection and fields holding the latest CAS and VCM data for the current stock.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import com.wellebex.sdk.quote.model.CasInfo;
import com.wellebex.sdk.quote.model.VcmInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.PATradeHKEntrustView;

/**
 * 融资融券、港股通等交易的委托页面基类：与普通委托页面相同的委托框、行情及提交流程.
 */
public class HsEntrustActivity extends EntrustActivity {

    /** 港股通页面的委托框（其他页面为null），由isHk()取得 */
    protected PATradeHKEntrustView tradeHKEntrustView;
    /** 当前股票最近推送的市调机制（CAS）参考价 */
    protected CasInfo cas;
    /** 当前股票最近推送的市场波动调节机制（VCM）参考价 */
    protected VcmInfo vcm;

    /**
     * 是否港股通页面：页面布局的委托框为港股通委托框时是，并记下该委托框
     */
    protected boolean isHk() {
        // The view is looked up on every call. Once an HK view has been found the field stays set,
        // so later calls keep returning true.
        if (findViewById(R.id.tradenormalentrustview) instanceof PATradeHKEntrustView) {
            tradeHKEntrustView = (PATradeHKEntrustView) findViewById(R.id.tradenormalentrustview);
        }
        return tradeHKEntrustView != null;
    }
}
