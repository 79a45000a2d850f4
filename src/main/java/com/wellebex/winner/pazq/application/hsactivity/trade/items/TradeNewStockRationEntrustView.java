/*
 * Entrust form for new-stock ration subscription that also shows the account's available
 * subscription quota. Each time code info loads, a quota query goes out with the stock account and
 * exchange type, and mHandler receives the reply. The reply then comes back through
 * processOtherData, which reads its enable_amount field and posts it into the quota text. Clearing
 * the form also clears the quota.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class TradeNewStockRationEntrustView extends TradeNormalEntrustView {

    private TextView marketQuotaText;

    public TradeNewStockRationEntrustView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public TradeNewStockRationEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeNewStockRationEntrustView(Context context) {
        super(context);
    }

    @Override
    protected void inflate(Context context) {
        inflate(context, R.layout.trade_newstock_ration_entrust_view, this);
        loadViews();
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        marketQuotaText = (TextView) findViewById(R.id.market_quota_et);
    }

    @Override
    protected void onCodeInfoLoaded() {
        super.onCodeInfoLoaded();
        // Sent on every code load, so the quota shown follows the security currently entered.
        TradeRequestSender.queryNewStockQuota(getStockAccount(), mExchangeType, (Handler) mHandler);
    }

    @Override
    protected void processOtherData(NetworkEvent event) {
        super.processOtherData(event);
        // 28525：新股申购额度查询应答
        if (event.getFunctionId() == 28525) {
            BizPacket packet = new BizPacket(event.getMessageBody());
            final String amount = packet.getInfoByParam("enable_amount");
            // The value is captured first and the text update is posted to the view's thread,
            // because it is unknown which thread delivers the event.
            post(new Runnable() {
                public void run() {
                    marketQuotaText.setText(amount);
                }
            });
        }
    }

    @Override
    public void doClearData(boolean includeCode) {
        super.doClearData(includeCode);
        clearText(marketQuotaText);
    }
}
