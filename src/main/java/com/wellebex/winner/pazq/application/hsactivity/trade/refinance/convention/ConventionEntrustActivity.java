/*
 * Lists today's convention entrusts (本日委托) as a paged list. Create assigns the function id and
 * layout before the base create and extraText after it. refreshView sends a ConventionEntrustQuery
 * carrying paging parameters and answers through networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;

import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionEntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 本日委托
 */
public class ConventionEntrustActivity extends TradePagingListActivity {
    @Override
    public void onWellebexCreate(Bundle bundle) {
        queryFunctionId = 9018;
        setContentView(R.layout.trade_stocklist_activity);
        super.onWellebexCreate(bundle);
        extraText = "1-21-22-2-3";
    }

    @Override
    protected boolean refreshView() {
        // The progress dialog is shown before the request goes out, so it covers the whole time
        // the reply is pending.
        this.showProgressDialog();
        ConventionEntrustQuery packet = new ConventionEntrustQuery();
        this.addPagingParams(packet);
        TradeRequestSender.sendRequest(packet, this.networkCallback, true);
        return true;
    }
}
