/*
 * Lists products from a code query in a table and offers one row action, buy. Choosing it reads
 * the row's "component_code" and opens page "1-21-23-1-1" with that code as an extra.
 * SZBjhgBuyBusiness reads the same extra at VIEW_INIT to preselect the product. The withdraw hooks
 * carry this action: the confirm text asks the user to confirm the purchase.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.content.Intent;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class SZBjhgBuyList extends AbstractTradeBusiness implements
        WithdrawListener {

    public SZBjhgBuyList(AbstractTradePage contx) {
        super(contx);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new BjhgCodeQuery();
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return "确定购买？";
    }

    @Override
    public void onSubmit(int position) {
        // The page is cast to WinnerTradeTablePage, so this business needs a table page; position
        // indexes that page's data set.
        TradeQueryResult record = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);
        Intent intent = new Intent();
        intent.putExtra("component_code", record.getInfoByParam("component_code"));
        PageNavigator.openPage(getContext(), "1-21-23-1-1", intent);
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
    }

    @Override
    public int getWithdrawFunctionId() {
        // Returns 0; onSubmit opens a page rather than sending a request of its own.
        return 0;
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        OptionAdapter optionAdapter = new OptionAdapter(getContext());
        optionAdapter.addOption("购买");
        return optionAdapter;
    }
}
