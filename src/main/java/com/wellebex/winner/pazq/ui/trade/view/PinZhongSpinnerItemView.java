/*
 * Spinner item view that holds the fields of one product entry as plain strings; only the stock
 * code is displayed. The constructor inflates the item layout into this view and caches its text
 * view. setStockCode both stores the code and writes it to that text view, while every other
 * setter only stores its value without parsing or checking it.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class PinZhongSpinnerItemView extends TableLayout {


    private TextView codeTextView;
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
        initView(context);
    }

    /**
     * Runs from the constructor, so codeTextView is set before setStockCode can write to it. The
     * layout is inflated with this view as its parent.
     */
    protected void initView(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_bjhg_pinzhongspinneritemview, this);
        codeTextView = (TextView) findViewById(R.id.textview);
        // The selector background gives the item its pressed and selected look.
        setBackgroundResource(R.drawable.tabview_selector);
    }

    public TextView getCodeTV() {
        return codeTextView;
    }

    /**
     * Replaces the text view that setStockCode writes to. The new view is not added to this
     * layout.
     */
    public void setCodeTV(TextView mCodeTV) {
        this.codeTextView = mCodeTV;
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * Stores the code and also displays it; the other setters do not touch the UI.
     */
    public void setStockCode(String mStockCode) {
        stockCode = mStockCode;
        codeTextView.setText(mStockCode);
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String mStockName) {
        stockName = mStockName;
    }

    public String getBondTerm() {
        return bondTerm;
    }

    public void setBondTerm(String mBondTerm) {
        bondTerm = mBondTerm;
    }

    public String getExpireYearRate() {
        return expireYearRate;
    }

    public void setExpireYearRate(String mExpireYearRate) {
        expireYearRate = mExpireYearRate;
    }

    public String getPreendYearRate() {
        return preendYearRate;
    }

    public void setPreendYearRate(String mPreendYearRate) {
        preendYearRate = mPreendYearRate;
    }

    public String getCodePostponeFlag() {
        return codePostponeFlag;
    }

    public void setCodePostponeFlag(String mCodePostponeFlag) {
        codePostponeFlag = mCodePostponeFlag;
    }

    public String getBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(String mBuyFlag) {
        buyFlag = mBuyFlag;
    }

    public String getLowBalance() {
        return lowBalance;
    }

    public void setLowBalance(String mLowBalance) {
        lowBalance = mLowBalance;
    }

    public String getHighBalance() {
        return highBalance;
    }

    public void setHighBalance(String mHighBalance) {
        highBalance = mHighBalance;
    }

    public String getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(String mBuyUnit) {
        buyUnit = mBuyUnit;
    }

    public String getPostponeName() {
        return postponeName;
    }

    public void setPostponeName(String mPostponeName) {
        postponeName = mPostponeName;
    }

    public String getEnableQuota() {
        return enableQuota;
    }

    /**
     * @param mEnableQuota 可用额度
     */
    public void setEnableQuota(String mEnableQuota) {
        this.enableQuota = mEnableQuota;
    }

    /**
     * The end-date flag is read and written through getmEndDateFlag and setmEndDateFlag.
     */
    public String getmEndDateFlag() {
        return endDateFlag;
    }

    public void setmEndDateFlag(String mEndDateFlag) {
        this.endDateFlag = mEndDateFlag;
    }
}
