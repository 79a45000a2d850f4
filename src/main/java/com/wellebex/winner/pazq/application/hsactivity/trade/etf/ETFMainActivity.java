package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.EntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;

import java.util.HashMap;

/**
 * Base for ETF entrust pages. Subclasses build the packet, and submitting shows a confirmation
 * only after input validation passes.
 */
public abstract class ETFMainActivity extends EntrustActivity {
    /**
     * Maps the "activity_id" of the opened menu entry to the business type sent with the packet.
     */
    private static HashMap<String, String> businessTypeMap = new HashMap<String, String>();

    static {
        // Several menu entries share one business type; an id missing from this map yields null
        // from getBusinessType.
        businessTypeMap.put("1-21-13-1-2", "1");
        businessTypeMap.put("1-21-13-1-3", "1");
        businessTypeMap.put("1-21-13-1-4", "1");
        businessTypeMap.put("1-21-13-3-2", "2");
        businessTypeMap.put("1-21-13-3-1", "2");

        businessTypeMap.put("1-21-13-2-5", "3");
        businessTypeMap.put("1-21-13-2-6", "3");
        businessTypeMap.put("1-21-13-2-3", "3");
        businessTypeMap.put("1-21-13-2-1", "3");
        businessTypeMap.put("1-21-13-2-2", "3");
    }

    protected String activityId;
    /** the page's business name, as its title */
    protected String tradeTitle;
    /** whether a submit asks for confirmation first; pages that confirm in their own view turn it off */
    protected boolean needConfirm = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; it is null when the intent has no "activity_id" extra.
        activityId = getIntent().getStringExtra("activity_id");
    }

    protected String getBusinessType() {
        // Returns null for a missing or unmapped activityId.
        return businessTypeMap.get(activityId);
    }

    public abstract BizPacket getPacket();

    @Override
    public CharSequence getCustomeTitle() {
        return tradeTitle != null ? tradeTitle : super.getCustomeTitle();
    }

    /** The reply to the ETF entrust sent is this page's entrust reply. */
    @Override
    protected void sendTablePacket(BizPacket packet) {
        priceChangedRequestCode = packet.getFunctionId();
        super.sendTablePacket(packet);
    }

    /** The entrust number of an ETF entrust's reply. */
    @Override
    protected String getEntrustContractNo(NetworkEvent event) {
        return new BizPacket(event.getMessageBody()).getInfoByParam("entrust_no");
    }

    @Override
    protected void refreshData() {
        TradeRequestSender.queryStockAccounts(responseHandler, null, AccountUtils.getCurrentAccount());
    }

    @Override
    protected void doSubmit() {
        // getPacket runs only when validateInput returns true.
        if (validateInput()) {
            if (needConfirm) {
                showConfirmDialog(getPacket());
            } else {
                showProgressDialog();
                sendTablePacket(getPacket());
            }
        }
    }
}
