/*
 * Places a money-market fund redemption. bindFundResult stores the fund's redemption code, which
 * both the max-redeem query and the redeem request send. submitEntrust runs the base step first
 * and then calls TradeRequests.redeemFund with this activity as the callback. entrustMode is set
 * to 2 when the layout id is requested.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.data.bean.FunMoneyBean;

public class RedeemFundActivity extends MonetaryFundActivity
{
    /**
     * Null until bindFundResult runs, and sent as it stands in both requests.
     */
    private String redemptionCode;

    @Override
    protected int getZeroShareTipResId()
    {
        return R.string.trade_monetary_fund_redeem_share_no_zero;
    }

    @Override
    protected void bindFundResult(FunMoneyBean.ResultBean resultBean)
    {
        redemptionCode = resultBean.getRedemptionCode();
    }

    @Override
    public int getContentLayoutId()
    {
        // Set as a side effect of asking for the layout, just as the purchase screen sets 1.
        entrustMode = 2;
        return R.layout.activity_redeem_fund;
    }

    @Override
    public int getSubmitDialogLayoutId()
    {
        return R.layout.trade_redeem_fund_confirm_layout;
    }

    @Override
    public void submitEntrust()
    {
        super.submitEntrust();
        // String.valueOf on a double gives e.g. "100.0" for 100, so the entered whole share count
        // is passed to redeem as it stands.
        TradeRequests.redeemFund(getAccount(), stock.getCode(), String.valueOf(shareAmount), moneyView.getText().toString(), exchangeType, redemptionCode, this);
    }

    @Override
    public void queryMaxAmount(String price, String account)
    {
        super.queryMaxAmount(price, account);
        // The account comes from getAccount rather than from the account argument, unlike the
        // purchase screen.
        TradeRequests.queryMaxRedeemAmount(getAccount(), exchangeType, stock.getCode(), price, redemptionCode, this);
    }

    @Override
    protected void initWidgets()
    {
        EventTracker.onEvent(this, AnalyticsKeys.MONETARY_REDEEM, "function_trade_currencyfund");
        super.initWidgets();
    }
}
