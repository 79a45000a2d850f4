/*
 * An item view that shows one product code in a list or spinner built from an inflated single-text
 * layout, while also holding that product's other attributes as plain strings. The constructor
 * inflates the layout and finds the label before any setter can be called, and setStockCode is the
 * only setter that changes what is displayed. All other setters only store their value, and the
 * holder of the view reads back whichever fields have getters.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;

public class PinZhongSpinnerItemView extends BaseListItemView {

    /**
     * Found in initView right after inflation, so it is non-null once the constructor returns, and
     * setStockCode relies on that.
     */
    private TextView textView;
    private String stockCode;
    private String stockName;
    private String bondTerm;
    private String expireYearRate;
    private String preendYearRate;
    private String codePostponeFlag;
    private String buyFlag;
    private String lowBalance;
    private String highBalance;
    private String buyUnit;
    private String postponeName;
    private String enableQuota;
    private String exchangeType;
    private String endDateFlag;

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String mExchangeType) {
        exchangeType = mExchangeType;
    }

    public PinZhongSpinnerItemView(Context context) {
        super(context);
        // Must run in the constructor because setStockCode writes to textView, which this call
        // assigns.
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly under this item view, so
        // the findViewById below searches them.
        inflater.inflate(R.layout.trade_bjhg_pinzhongspinneritemview, this);
        textView = (TextView)findViewById(R.id.textview);
        setBackgroundResource(R.drawable.tabview_selector);
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String mStockCode) {
        this.stockCode = mStockCode;
        // The label shows the code, not the name; setting stockName later leaves the displayed
        // text unchanged.
        textView.setText(mStockCode);
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String mStockName) {
        this.stockName = mStockName;
    }

    public String getBondTerm() {
        return bondTerm;
    }

    public void setBondTerm(String mBondTerm) {
        this.bondTerm = mBondTerm;
    }

    public String getExpireYearRate() {
        return expireYearRate;
    }

    public void setExpireYearRate(String mExpireYearRate) {
        this.expireYearRate = mExpireYearRate;
    }

    public String getPreendYearRate() {
        return preendYearRate;
    }

    public void setPreendYearRate(String mPreendYearRate) {
        this.preendYearRate = mPreendYearRate;
    }

    public String getCodePostponeFlag() {
        return codePostponeFlag;
    }

    public void setCodePostponeFlag(String mCodePostponeFlag) {
        this.codePostponeFlag = mCodePostponeFlag;
    }

    public void setBuyFlag(String mBuyFlag) {
        this.buyFlag = mBuyFlag;
    }

    public void setLowBalance(String mLowBalance) {
        this.lowBalance = mLowBalance;
    }

    public void setHighBalance(String mHighBalance) {
        this.highBalance = mHighBalance;
    }

    public String getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(String mBuyUnit) {
        this.buyUnit = mBuyUnit;
    }

    public void setPostponeName(String mPostponeName) {
        this.postponeName = mPostponeName;
    }

    public String getEnableQuota() {
        return enableQuota;
    }

    public void setEnableQuota(String mEnableQuota) {
        this.enableQuota = mEnableQuota;
    }

    public String getEndDateFlag() {
        return endDateFlag;
    }

    public void setEndDateFlag(String mEndDateFlag) {
        this.endDateFlag = mEndDateFlag;
    }
}
