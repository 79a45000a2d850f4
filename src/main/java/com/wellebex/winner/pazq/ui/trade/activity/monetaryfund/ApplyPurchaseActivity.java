/*
 * Places a money-market fund purchase order. bindFundResult stores the fund's purchase code and
 * market type, and queryMaxAmount passes that code to the max-purchase query. submitEntrust runs
 * the base step, then builds a FundPurchasePacket and sends it with the inherited handler. The
 * packet is filled from the inherited share amount, the amount view's text, the exchange type, the
 * account and the stock plate. entrustMode is set to 1 when the layout id is requested.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.packet.base.trade.fund.FundPurchasePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.data.bean.FunMoneyBean;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.math.BigDecimal;

public class ApplyPurchaseActivity extends MonetaryFundActivity
{
    /**
     * Copied from the fund result in bindFundResult. Until then it is null, and null is passed to
     * both the max-amount query and the packet.
     */
    private String purchaseCode;

    private String marketType;

    @Override
    protected void bindFundResult(FunMoneyBean.ResultBean resultBean)
    {
        purchaseCode = resultBean.getPurchaseCode();
        marketType = resultBean.getMarketType();
    }

    @Override
    public int getContentLayoutId()
    {
        // Set as a side effect of asking for the layout; the redeem screen sets 2 the same way.
        entrustMode = 1;
        return R.layout.activity_trade_apply_purchase;
    }

    @Override
    protected int getZeroShareTipResId()
    {
        return R.string.trade_monetary_fund_share_no_zero;
    }

    @Override
    public int getSubmitDialogLayoutId()
    {
        return R.layout.trade_apply_purchase_confirm_layout;
    }

    @Override
    public void submitEntrust()
    {
        super.submitEntrust();
        TradeRequestSender.sendRequest(buildPurchasePacket(), handler);
    }

    private TradeQuery buildPurchasePacket()
    {
        double amount = Double.valueOf(shareAmount);
        // A null purchaseCode compares false here, so the plain share amount is kept.
        if ("OFC".equals(purchaseCode))
        {// OFC 申购时金额按输入数量折算
            // For example, a share amount of 100 with "1.5" in the amount view gives 150. Text
            // that is not a number makes Double.valueOf throw before any packet is built.
            amount = shareAmount * Double.valueOf(moneyView.getText().toString());
        }

        FundPurchasePacket stockPacket = new FundPurchasePacket();
        stockPacket.setExchangeType(exchangeType);
        stockPacket.setStockCode(stock.getCode());
        // Sent in plain digits without a trailing ".0", so 200 is sent as "200", never "200.0" or
        // "1.0E7".
        stockPacket.setEntrustAmount(BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
        stockPacket.setEntrustBalance(moneyView.getText().toString());
        stockPacket.setEntrustType("1");
        stockPacket.setPurchaseCode(purchaseCode);
        stockPacket.setStockAccount(getAccount());
        // Only the Z and S plates get the flag. Any other value, including null, leaves it unset
        // because the literal-first equals returns false.
        if (isPlateZOrS())
        {
            stockPacket.setPlateFlag("1");
        }
        return stockPacket;
    }

    private boolean isPlateZOrS()
    {
        return "Z".equals(stockPlate) || "S".equals(stockPlate);
    }

    @Override
    public void queryMaxAmount(String price, String account)
    {
        super.queryMaxAmount(price, account);
        TradeRequests.queryMaxPurchaseAmount(stock.getCode(), account, price, purchaseCode, exchangeType, this);
    }

    @Override
    protected void initWidgets()
    {
        EventTracker.onEvent(this, AnalyticsKeys.MONETARY_PURCHASE, "function_trade_currencyfund");
        super.initWidgets();
    }
}
